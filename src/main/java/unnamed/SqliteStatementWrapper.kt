package unnamed

import android.database.sqlite.SQLiteStatement
import androidx.sqlite.db.SupportSQLiteStatement

/**
 * Forwards every execute and simple query call unchanged, so row counts, insert row ids and query
 * results pass straight through.
 */
class SqliteStatementWrapper(private val delegate: SQLiteStatement) : SqliteProgramWrapper(delegate), SupportSQLiteStatement {

    override fun executeUpdateDelete(): Int {
        return delegate.executeUpdateDelete()
    }

    override fun executeInsert(): Long {
        return delegate.executeInsert()
    }

    override fun execute() {
        delegate.execute()
    }

    override fun simpleQueryForLong(): Long {
        return delegate.simpleQueryForLong()
    }

    override fun simpleQueryForString(): String? {
        return delegate.simpleQueryForString()
    }
}
