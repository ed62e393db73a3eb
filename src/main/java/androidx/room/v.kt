package androidx.room

import androidx.sqlite.db.SupportSQLiteOpenHelper

/**
 * Provides the SupportSQLiteOpenHelper to delegate to.
 */
interface v {
    /**
     * The SupportSQLiteOpenHelper to delegate to.
     */
    val delegate: SupportSQLiteOpenHelper
}
