/*
 * Lifecycle contract for timing and recording one user behavior.
 */
package com.cyvivio.app.main.stats

interface UserBehavior {

    fun start()

    fun statistics()

    fun statistics(userData: UserData?)

    fun finish()
}
