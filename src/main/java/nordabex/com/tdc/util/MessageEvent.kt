package nordabex.com.tdc.util

// The one event that pages post to the home screen through EventBus
object MessageEvent {
    var message = ""
    var index: Int? = null
    var count: Int? = null
}
