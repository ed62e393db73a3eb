/*
 * Adapts android.widget.Filter to a cursor source held by a callbacks object. performFiltering
 * runs the query on the filter's worker thread and returns the cursor with its row count, and
 * publishResults hands a new cursor back through changeCursor.
 */
package unnamed;

import android.database.Cursor;
import android.widget.Filter;

class CursorFilter extends Filter {

    CursorFilterCallbacks callbacks;

    interface CursorFilterCallbacks {
        void changeCursor(Cursor cursor);
        Cursor getCursor();
        CharSequence convertToString(Cursor cursor);
        Cursor runQuery(CharSequence constraint);
    }

    CursorFilter (CursorFilterCallbacks callbacks) {
        this.callbacks = callbacks;
    }

    @Override
    public CharSequence convertResultToString(Object resultValue) {
        return callbacks.convertToString((Cursor)resultValue);
    }

    @Override
    protected FilterResults performFiltering(CharSequence constraint) {
        Cursor cursor = callbacks.runQuery(constraint);

        FilterResults results = new FilterResults();
        // A null query result becomes an empty result with count 0.
        if (cursor != null) {
            results.count = cursor.getCount();
            results.values = cursor;
        } else {
            results.count = 0;
            results.values = null;
        }
        return results;
    }

    @Override
    protected void publishResults(CharSequence constraint, FilterResults results) {
        Cursor oldCursor = callbacks.getCursor();

        // Null results and the cursor already in use are skipped, so changeCursor only ever
        // receives a different cursor.
        if (results.values != null && results.values != oldCursor) {
            callbacks.changeCursor((Cursor) results.values);
        }
    }
}
