/*
 * Mutable description attached to a behavior record, stored as "--" when absent.
 */
package com.cyvivio.app.main.stats

data class UserData(var description: String)
