package unnamed

/**
 * A mobile number as shown in the phone field: 11 digits grouped 3-4-4 ("138 0013 8000").
 */
object PhoneFormatter {
    @JvmStatic
    fun format(phone: String?): String {
        val digits = phone?.filter { it.isDigit() } ?: return ""
        if (digits.length != 11) return phone
        return "${digits.substring(0, 3)} ${digits.substring(3, 7)} ${digits.substring(7)}"
    }
}
