package unnamed

/** One customer-service line: the name shown and the number it dials. */
data class Hotline(val name: String, val phoneNum: String)
