/*
 * Callback polled on each counting tick with the elapsed milliseconds, returning data for the
 * record.
 */
package com.cyvivio.app.main.stats

interface OnTimeCounterListener {

    fun onTimeCounted(time: Long): UserData?

}
