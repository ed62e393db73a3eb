/*
 * Server stand-in (test and local runs only, not part of the app): the JSON data files under the
 * data folder (stubs/server/data), read on demand and re-read when a file changes on disk.
 */
package standin;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class DataStore {
    private final File root;
    private final Map<String, Entry> cache = new ConcurrentHashMap<>();

    private static final class Entry {
        final long modified;
        final JsonElement json;

        Entry(long modified, JsonElement json) {
            this.modified = modified;
            this.json = json;
        }
    }

    public DataStore(File root) {
        this.root = root;
    }

    public File getRoot() {
        return root;
    }

    public File file(String relativePath) {
        return new File(root, relativePath);
    }

    /** The file's JSON (a copy the caller may change), or null when the file does not exist. */
    public JsonElement read(String relativePath) {
        File f = file(relativePath);
        if (!f.isFile()) {
            cache.remove(relativePath);
            return null;
        }
        Entry e = cache.get(relativePath);
        if (e == null || e.modified != f.lastModified()) {
            try {
                String text = new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8);
                e = new Entry(f.lastModified(), JsonParser.parseString(text));
                cache.put(relativePath, e);
            } catch (IOException | RuntimeException ex) {
                throw new IllegalStateException("data file " + f + ": " + ex.getMessage(), ex);
            }
        }
        return e.json.deepCopy();
    }

    /** Last change time of the file, 0 when it does not exist. */
    public long modified(String relativePath) {
        File f = file(relativePath);
        return f.isFile() ? f.lastModified() : 0L;
    }
}
