/*
 * Acknowledges the registration at once by sending an empty string under "registerNewMsg".
 */
package nordabex.com.tdc.fragment

internal class SingleFragmentJavascriptKnifeRegisterNewMsgClosure(private val knife: SingleFragment.JavascriptKnife) : () -> Unit {

    override fun invoke() {
        knife.fragment.callbackWebviewResult("", "registerNewMsg")
    }
}
