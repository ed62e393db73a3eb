/*
 * Holds an SQL string with an optional argument array. e() returns the string, and g() hands the
 * array to the companion's b. b walks the array and binds each element into the statement through
 * the private a, which picks the typed bind call from the value's runtime type.
 */
package androidx.sqlite.db

import android.annotation.SuppressLint

/**
 * An easy to use statement wrapper that can receive bind arguments.
 */
class a @JvmOverloads constructor(
    query: String,
    bindArgs: Array<Any?>? = null
) : i {
    private val a: String = query
    private val b: Array<Any?>? = bindArgs

    override fun e(): String {
        return a
    }

    override fun g(statement: h) {
        c.b(statement, b)
    }

    companion object c {
        /**
         * Binds the given arguments into the given sqlite statement.
         *
         * @param statement The statement to bind the arguments into
         * @param bindArgs The list of bind arguments
         */
        @JvmStatic
        @SuppressLint("SyntheticAccessor")
        fun b(statement: h, bindArgs: Array<Any?>?) {
            // A null array binds nothing and leaves the statement as it was.
            if (bindArgs == null) {
                return
            }
            val limit = bindArgs.size
            for (i in 0 until limit) {
                val bindArg = bindArgs[i]
                // Statement parameters count from 1, so element i goes to index i + 1;
                // arrayOf("x", 5) binds "x" at 1 and 5L at 2.
                a(statement, i + 1, bindArg)
            }
        }

        private fun a(statement: h, index: Int, bindArg: Any?) {
            if (bindArg == null) {
                statement.M(index)
                return
            }
            // Float widens to Double, and Int, Short and Byte widen to Long. Boolean binds as 1 or
            // 0.
            when (bindArg) {
                is Float -> statement.c(index, bindArg.toDouble())
                is Double -> statement.c(index, bindArg)
                is Long -> statement.f(index, bindArg)
                is Int -> statement.f(index, bindArg.toLong())
                is Short -> statement.f(index, bindArg.toLong())
                is Byte -> statement.f(index, bindArg.toLong())
                is String -> statement.a(index, bindArg)
                is ByteArray -> statement.h(index, bindArg)
                is Boolean -> statement.f(index, if (bindArg) 1 else 0.toLong())
                else -> {
                    // Any other type, such as Char or a List, stops the loop in b, and the values
                    // already bound stay bound; the message shows the 1-based index.
                    throw IllegalArgumentException(
                        "Cannot bind $bindArg at index $index"
                                + " Supported types: Null, ByteArray, Float, Double, Long, Int, Short, Byte,"
                                + " String"
                    )
                }
            }
        }
    }
}
