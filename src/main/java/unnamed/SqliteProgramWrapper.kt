/*
 * Adapts a platform SQLiteProgram to the androidx SupportSQLiteProgram interface by forwarding
 * each bind, clear and close call unchanged to the wrapped program. The class is open so
 * subclasses can extend it.
 */
package unnamed

import android.database.sqlite.SQLiteProgram
import androidx.sqlite.db.SupportSQLiteProgram

open class SqliteProgramWrapper(private val delegate: SQLiteProgram) : SupportSQLiteProgram {
    override fun bindNull(index: Int) = delegate.bindNull(index)
    override fun bindString(index: Int, value: String) = delegate.bindString(index, value)
    override fun bindDouble(index: Int, value: Double) = delegate.bindDouble(index, value)
    override fun close() = delegate.close()
    override fun bindLong(index: Int, value: Long) = delegate.bindLong(index, value)
    override fun bindBlob(index: Int, value: ByteArray) = delegate.bindBlob(index, value)
    override fun clearBindings() = delegate.clearBindings()

}
