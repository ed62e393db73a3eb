package unnamed;

import android.database.Cursor;
import android.os.CancellationSignal;

import androidx.room.RoomDatabase;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteQuery;

/**
 * Runs a query of the hand-kept DAOs on a Room database.
 */
public final class DatabaseQueries {
    private DatabaseQueries() {
    }

    /**
     * Queries the database; with maybeCopy the rows are copied into memory and the database
     * cursor closed before returning.
     */
    public static Cursor query(RoomDatabase db, SupportSQLiteQuery query, boolean maybeCopy, CancellationSignal signal) {
        return DBUtil.query(db, query, maybeCopy, signal);
    }
}
