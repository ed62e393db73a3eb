package unnamed

/**
 * Also keeps obj in payload2, besides passing it to TaggedItem.
 */
class MessageEvent(type: Int = 0, what: Int = 0, obj: Any?) : TaggedItem(type, what, obj) {

    private var payload2: Any? = null

    init {
        this.payload2 = obj
    }


}
