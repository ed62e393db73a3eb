package unnamed;

import android.database.Cursor;

import androidx.room.util.CursorUtil;

/**
 * Column lookup by name for the hand-kept DAOs.
 */
public final class CursorColumns {
    private CursorColumns() {
    }

    /**
     * Index of the named column in the cursor; throws IllegalArgumentException when the cursor
     * has no such column.
     */
    public static int indexOf(Cursor cursor, String name) {
        return CursorUtil.getColumnIndexOrThrow(cursor, name);
    }
}
