package unnamed

import android.database.sqlite.SQLiteStatement
import androidx.sqlite.db.SupportSQLiteStatement

/**
 * Forwards both execute calls unchanged, so row counts and insert row ids pass straight through.
 */
class SqliteStatementWrapper(private val delegate: SQLiteStatement) : SqliteProgramWrapper(delegate), SupportSQLiteStatement {

    override fun executeUpdateDelete(): Int {
        return delegate.executeUpdateDelete()
    }

    override fun executeInsert(): Long {
        return delegate.executeInsert()
    }
}
