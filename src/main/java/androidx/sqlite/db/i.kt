package androidx.sqlite.db

/**
 * An interface to abstract an SQLite query.
 */
interface i {
    /**
     * The SQL for the statement.
     */
    fun e(): String

    /**
     * Binds the query's arguments into the given statement.
     *
     * @param statement The statement to bind to.
     */
    fun g(statement: h)
}
