package net.valvarex.quote.sdk

import java.lang.reflect.Modifier
import net.valvarex.quote.sdk.entity.Quotation

/**
 * Copies a push into a quotation: every value the push carries (a number that is not NaN, a text
 * that is not empty) replaces the target's.
 */
object DataCopy {
    fun copyPush(target: Quotation, push: Quotation) {
        var c: Class<*>? = Quotation::class.java
        while (c != null && c != Any::class.java) {
            for (field in c.declaredFields) {
                if (Modifier.isStatic(field.modifiers) || Modifier.isFinal(field.modifiers)) continue
                field.isAccessible = true
                val value = field.get(push)
                val carried = when (value) {
                    null -> false
                    is Double -> !value.isNaN()
                    is Float -> !value.isNaN()
                    is String -> value.isNotEmpty()
                    is Int -> field.name in listOf("marketId", "exchangeId", "dec") || value != 0
                    is Long -> value != 0L
                    is Boolean -> false
                    is Enum<*> -> false
                    is Collection<*> -> false
                    else -> false
                }
                if (carried) field.set(target, value)
            }
            c = c.superclass
        }
    }
}
