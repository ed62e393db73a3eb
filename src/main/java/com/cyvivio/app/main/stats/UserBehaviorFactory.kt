/*
 * Builds UserBehavior instances, each of them a StatisticsUserBehavior. The two-argument overload
 * passes no listener, so its records carry the "--" description unless one is given to statistics.
 */
package com.cyvivio.app.main.stats

import android.content.Context

object UserBehaviorFactory {

    fun create(
        context: Context,
        behaviorType: UserBehaviorType,
        onTimeCounterListener: OnTimeCounterListener? = null
    ): UserBehavior {
        return StatisticsUserBehavior(context, behaviorType, onTimeCounterListener)
    }

    fun create(
        context: Context,
        behaviorType: UserBehaviorType
    ): UserBehavior {
        return create(context, behaviorType, null)
    }
}
