/*
 * Turns font data into read-only memory-mapped ByteBuffers, either from a raw resource or directly
 * from content URIs. A raw resource is copied through a uniquely named temp file in the cache
 * directory: loadFontFromResource runs createTempFile, copyResourceToFile (through
 * writeStreamToFile) and mmapFile in order, then deletes the file. buildFontMap maps each distinct
 * successful font URI through mapUriToBuffer. I/O failures come back as null rather than as
 * exceptions.
 */
package unnamed;

import android.content.ContentResolver;
import android.content.Context;
import android.content.res.Resources;
import android.net.Uri;
import android.os.CancellationSignal;
import android.os.ParcelFileDescriptor;
import android.os.StrictMode;
import android.util.Log;

import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.nio.channels.FileChannel;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class TypefaceUtil {

    public static ByteBuffer loadFontFromResource(Context context, Resources resources, int id) {
        // Returns null when no temp file could be made, when the copy failed or when mapping
        // failed.
        File tmpFile = createTempFile(context);
        if (tmpFile == null) {
            return null;
        }
        try {
            if (!copyResourceToFile(tmpFile, resources, id)) {
                return null;
            }
            return mmapFile(tmpFile);
        } finally {
            // The file is deleted on every path, including after a successful map, and the mapping
            // keeps the data readable after the file is removed.
            tmpFile.delete();
        }
    }

    public static void closeQuietly(Closeable stream) {
        // A null stream is allowed, and an IOException from close is dropped so it cannot replace
        // the caller's result.
        if (stream != null) {
            try {
                stream.close();
            } catch (IOException e) {
                // ignore
            }
        }
    }

    public static boolean copyResourceToFile(File file, Resources resources, int id) {
        InputStream in = null;
        // The resource stream is closed in finally even when writing fails.
        try {
            in = resources.openRawResource(id);
            return writeStreamToFile(file, in);
        } finally {
            closeQuietly(in);
        }
    }

    public static boolean writeStreamToFile(File file, InputStream in) {
        // Disk writes are allowed on this thread only for the copy, and the outer finally restores
        // the previous policy on every exit.
        StrictMode.ThreadPolicy oldPolicy = StrictMode.allowThreadDiskWrites();
        FileOutputStream out = null;
        try {
            try {
                // false truncates any existing contents instead of appending to them.
                out = new FileOutputStream(file, false);
                byte[] buffer = new byte[1024];
                int readLen;
                // Copies in 1024-byte chunks until read reports end of stream with -1.
                while ((readLen = in.read(buffer)) != -1) {
                    out.write(buffer, 0, readLen);
                }
                return true;
            } catch (IOException e) {
                Log.e("TypefaceCompatUtil",
                        "Error copying resource contents to temp file: " + e.getMessage());
                return false;
            } finally {
                closeQuietly(out);
            }
        } finally {
            StrictMode.setThreadPolicy(oldPolicy);
        }
    }

    public static File createTempFile(Context context) {
        File cacheDir = context.getCacheDir();
        if (cacheDir == null) {
            return null;
        }
        // Names combine process id, thread id and a counter, for example ".font1234-5678-0".
        // createNewFile succeeds only for a file that did not exist, so concurrent callers never
        // share a file, and after 100 taken names the method gives up with null.
        String prefix = ".font" + android.os.Process.myPid() + "-" + android.os.Process.myTid()
                + "-";
        for (int i = 0; i < 100; ++i) {
            File file = new File(cacheDir, prefix + i);
            try {
                if (file.createNewFile()) {
                    return file;
                }
            } catch (IOException e) {
                // Failed to create file, keep searching.
            }
        }
        return null;
    }

    public static ByteBuffer mapUriToBuffer(Context context, CancellationSignal cancellationSignal,
            Uri uri) {
        ContentResolver resolver = context.getContentResolver();
        // Both the descriptor and the stream are closed on exit, and the returned mapping stays
        // valid after its channel is closed; a null descriptor or any IOException yields null.
        try (ParcelFileDescriptor pfd = resolver.openFileDescriptor(uri, "r", cancellationSignal)) {
            if (pfd == null) {
                return null;
            }
            try (FileInputStream fis = new FileInputStream(pfd.getFileDescriptor())) {
                FileChannel channel = fis.getChannel();
                long size = channel.size();
                return channel.map(FileChannel.MapMode.READ_ONLY, 0, size);
            }
        } catch (IOException e) {
            return null;
        }
    }

    /**
     * Performs the same read-only whole-file mapping as mapUriToBuffer, but for a local file.
     */
    private static ByteBuffer mmapFile(File file) {
        try (FileInputStream fis = new FileInputStream(file)) {
            FileChannel channel = fis.getChannel();
            long size = channel.size();
            return channel.map(FileChannel.MapMode.READ_ONLY, 0, size);
        } catch (IOException e) {
            return null;
        }
    }

    public static Map<Uri, ByteBuffer> buildFontMap(Context context,
            FontsContractHelper.FontInfo[] fonts, final CancellationSignal cancellationSignal) {
        Map<Uri, ByteBuffer> out = new HashMap<>();
        // Fonts with a non-zero result code are skipped, and a URI seen twice is mapped only once.
        // Its value can be null when mapping failed, because containsKey still counts a null
        // entry. The returned map cannot be modified.
        for (FontsContractHelper.FontInfo font : fonts) {
            // only fonts with result code 0 are mapped
            if (font.getResultCode() != 0) {
                continue;
            }
            Uri uri = font.getUri();
            if (!out.containsKey(uri)) {
                out.put(uri, TypefaceUtil.mapUriToBuffer(context, cancellationSignal, uri));
            }
        }
        return Collections.unmodifiableMap(out);
    }
}
