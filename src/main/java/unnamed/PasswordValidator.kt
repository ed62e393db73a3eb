package unnamed

/**
 * The password rule of the account, as the set-password page checks it: at least 6 characters,
 * at most 16, with no spaces.
 */
object PasswordValidator {
    @JvmStatic
    fun isValid(password: String?): Boolean =
        password != null && password.length in 6..16 && password.none { it.isWhitespace() }
}
