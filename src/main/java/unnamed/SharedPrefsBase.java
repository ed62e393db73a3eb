package unnamed;

import android.content.Context;

/**
 * A group of settings kept in one private SharedPreferences file; subclasses load and save
 * their own keys in the file named by getFileName().
 */
public abstract class SharedPrefsBase {

    private final String fileName;

    /** The context is the one the file will be opened with; subclasses pass theirs to load and save. */
    protected SharedPrefsBase(Context context, String fileName) {
        this.fileName = fileName;
    }

    public String getFileName() {
        return fileName;
    }
}
