package unnamed

/**
 * Also keeps obj in payload, besides passing it to TaggedItem.
 */
class MessageEvent(type: Int = 0, what: Int = 0, obj: Any?) : TaggedItem(type, what, obj) {

    private var payload: Any? = null

    init {
        this.payload = obj
    }


}
