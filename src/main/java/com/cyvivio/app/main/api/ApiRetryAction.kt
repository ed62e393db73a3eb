package com.cyvivio.app.main.api

/**
 * Retry step handed to ApiResponsibility.retry: sends the request again through doAgain, with one
 * retry fewer left (as the request methods of ApiResponsibility do), given as text.
 */
class ApiRetryAction(
    private val doAgain: (String?) -> Unit,
    private val retryCount: Int
) : () -> Unit {
    override fun invoke() {
        doAgain((retryCount - 1).toString())
    }
}
