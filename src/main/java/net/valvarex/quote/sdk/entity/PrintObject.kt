/*
 * Builds a debug string from an object's own instance fields.
 */
package net.valvarex.quote.sdk.entity

import java.lang.reflect.Modifier

/**
 * Prints an object's fields as "Name[field=value, ...]".
 */
class PrintObject(private val target: Any) {
    fun print(): String {
        val sb = StringBuilder(target.javaClass.simpleName).append('[')
        var first = true
        // Only fields declared on the object's own class are read, so inherited fields are left
        // out. For example, class P(val a: Int = 1) gives "P[a=1]".
        for (field in target.javaClass.declaredFields) {
            if (Modifier.isStatic(field.modifiers)) continue
            // Lets private fields be read by reflection.
            field.isAccessible = true
            if (!first) sb.append(", ")
            sb.append(field.name).append('=').append(field.get(target))
            first = false
        }
        return sb.append(']').toString()
    }
}
