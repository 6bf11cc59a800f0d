/*
 * Wraps a Kotlin function as a Runnable whose run calls it once.
 */
package nordabex.com.tdc.fragment

class RefreshWebViewTask(val task: () -> Unit) : Runnable {
    override fun run() {
        task()
    }

}
