package com.cyvivio.app.base

import com.cyvivio.app.base.AppContextHolder
import unnamed.UserSessionStore

/**
 * Who is logged in. The current customer id is the stored one while the session is a guest
 * session and -1 otherwise, so comparing the stored id with it tells whether the user is a guest.
 */
object LoginInfo {
    @JvmStatic
    fun currentCustomerId(): Int {
        val context = AppContextHolder.getInstance().context
        return if (UserSessionStore.isGuest(context)) UserSessionStore.getCustomerId(context) else -1
    }
}
