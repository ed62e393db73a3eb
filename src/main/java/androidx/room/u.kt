package androidx.room

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import androidx.sqlite.db.SupportSQLiteOpenHelper
import java.io.File
import java.io.InputStream
import java.util.concurrent.Callable
import java.util.concurrent.Executor

/**
 * Configuration class for a [j0].
 */
open class u @SuppressLint("LambdaLast") constructor(
    context: Context,
    @field:JvmField val b: String?,
    sqliteOpenHelperFactory: SupportSQLiteOpenHelper.b,
    migrationContainer: j0.d,
    migrations: List<j0.b>?,
    allowDestructiveMigration: Boolean,
    journalMode: j0.c,
    queryExecutor: Executor,
    transactionExecutor: Executor, intent: Intent?,
    @field:JvmField val k: Boolean, preventDowngrade: Boolean,
    migrationVersionSet: Set<Int>?, assetPath: String?, file: File?,
    prepackagedDatabaseCallback: Callable<InputStream>?,
    openCallback: j0.e?, typeConverters: List<Any>, autoMigrationSpecs: List<Any>
) {
    @JvmField
    var n: j0.e? = openCallback
    @JvmField
    val a: Context
    @JvmField
    val c: SupportSQLiteOpenHelper.b
    @JvmField
    val d: j0.d
    @JvmField
    val e: List<j0.b>?
    @JvmField
    val f: Boolean
    @JvmField
    val g: j0.c
    @JvmField
    val h: Executor
    @JvmField
    val i: Executor

    @JvmField
    val j: Intent?

    @JvmField
    val l: Boolean
    @JvmField
    val o: List<Any>
    @JvmField
    val p: List<Any>
    @JvmField
    val q: Boolean
    /**
     * Kept private and read only by a(), so callers test a version through a() and never read the
     * set.
     */
    private val m: Set<Int>?
    init {
        this.a = context
        this.c = sqliteOpenHelperFactory
        this.d = migrationContainer
        this.e = migrations
        this.f = allowDestructiveMigration
        this.g = journalMode
        this.h = queryExecutor
        this.i = transactionExecutor
        this.j = intent
        this.l = preventDowngrade
        this.m = migrationVersionSet
        this.o = typeConverters
        this.p = autoMigrationSpecs
        // True exactly when an intent was passed; a null intent gives false.
        this.q = intent != null
    }

    /**
     * Returns false for a downgrade when [l] is set. Otherwise returns true only when [k] is set
     * and [start] is not contained in the version set.
     * @param start The current version of the database
     * @param end The target version of the database
     */
    open fun a(start: Int, end: Int): Boolean {
        val isDowngrade = start > end
        // The downgrade check runs first, so l overrides k: a(5, 3) is false with l set even when
        // k is set.
        return if (isDowngrade && l) {
            false
        } else if (k) {
            // A null set lets every start version through. With m = {3} and k set, a(3, 5) is
            // false and a(2, 5) is true.
            m == null || !m.contains(start)
        } else {
            false
        }
    }
}
