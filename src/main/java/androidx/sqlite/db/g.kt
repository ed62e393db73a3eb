package androidx.sqlite.db

import android.database.Cursor
import android.database.SQLException
import android.os.CancellationSignal
import android.util.Pair
import java.io.Closeable

/**
 * A database abstraction used to run queries and statements.
 */
interface g : Closeable {
    /**
     * Runs the given SQL text and returns a cursor over the result.
     */
    fun D(sql: String): Cursor

    fun G()

    /**
     * Runs the given query and returns a cursor over the result.
     */
    fun L(query: i): Cursor

    fun O(): Boolean

    fun T(): Boolean

    val path: String?

    val isOpen: Boolean

    fun l()

    /**
     * A null result is distinct from an empty list, so callers must handle both.
     */
    fun m(): List<Pair<String, String>>?

    fun n(value: Int)

    /**
     * Executes the given SQL text.
     */
    @Throws(SQLException::class)
    fun o(sql: String)

    /**
     * Compiles the given SQL text into a statement.
     */
    fun r(sql: String): j

    /**
     * Runs the given query, passing the [CancellationSignal] on, and returns a cursor over the result.
     */
    fun u(query: i, cancellationSignal: CancellationSignal?): Cursor

    fun w()

    fun x()
}
