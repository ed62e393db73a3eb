/*
 * Opt-in marker for functions that may throw; a call without opting in is a compile error, and the
 * marker is kept at runtime.
 */
package net.valvarex.quote.sdk

import kotlin.annotation.AnnotationRetention
import kotlin.annotation.AnnotationTarget
import kotlin.annotation.Retention
import kotlin.annotation.Target

@Target(AnnotationTarget.FUNCTION)
@RequiresOptIn(
    level = RequiresOptIn.Level.ERROR,
    message = "Maybe throw exceptions"
)
@Retention(AnnotationRetention.RUNTIME)
annotation class ThrowException
