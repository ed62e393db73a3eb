/*
 * Copies the context, database name, callback, no-backup-directory flag and data-loss-on-recovery
 * flag from each configuration into a new FrameworkSqliteOpenHelper.
 */
package unnamed

import androidx.sqlite.db.SupportSQLiteOpenHelper

/**
 * An implementation of [SupportSQLiteOpenHelper.Factory] which creates [FrameworkSqliteOpenHelper] instances.
 */
class FrameworkOpenHelperFactory : SupportSQLiteOpenHelper.Factory {
    override fun create(configuration: SupportSQLiteOpenHelper.Configuration): SupportSQLiteOpenHelper {
        return FrameworkSqliteOpenHelper(
            configuration.context,
            configuration.name,
            configuration.callback,
            configuration.useNoBackupDirectory,
            configuration.allowDataLossOnRecovery
        )
    }
}
