package unnamed

/**
 * Mobile numbers as shown to others.
 */
object PhoneUtils {
    /** An 11-digit number with its middle four digits hidden ("138****8000"); others as given. */
    @JvmStatic
    fun maskMobile(mobile: String?): String {
        if (mobile == null) return ""
        return if (mobile.length == 11) mobile.substring(0, 3) + "****" + mobile.substring(7) else mobile
    }
}
