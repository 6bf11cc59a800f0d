package nordabex.com.tdc.util

// Everyone who wants to hear of a new chat message
object NewMsgCallback {
    private val callbacks = mutableListOf<() -> Unit>()

    fun addCallback(callback: () -> Unit) {
        callbacks.add(callback)
    }

    fun removeCallback(callback: (() -> Unit)?) {
        callbacks.remove(callback)
    }

    fun notifyCallback() {
        callbacks.toList().forEach { it() }
    }
}
