/*
 * Pairs a start and end version with a database migration step.
 */
package unnamed;

import androidx.sqlite.db.SupportSQLiteDatabase;

public abstract class Migration
{
    public int startVersion;
    public int endVersion;

    public abstract void migrate(SupportSQLiteDatabase database);
}
