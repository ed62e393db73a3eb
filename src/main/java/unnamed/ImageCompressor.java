/*
 * Builder holds the settings. launch copies the source, calls onStart on the caller's thread, then
 * runs compress on a new thread per launch and posts onSuccess or onError to the main looper.
 * compress either returns its input unchanged, or decodes with a power-of-two sample, scales down,
 * writes a new JPEG and recycles the bitmap.
 */
package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * Compresses a picked image before upload: with(context).load(file).ignoreBy(kb).filter(f)
 * .setListener(l).launch(). On a background thread the image is scaled down to at most
 * MAX_SIDE pixels on its longer side and written as JPEG into the cache; files not larger than
 * ignoreBy KB, or that the filter refuses, are handed on as they are. Listener calls come on the
 * main thread.
 */
public final class ImageCompressor {
    static final int MAX_SIDE = 1280;
    static final int QUALITY = 80;

    private ImageCompressor() {
    }

    public static Builder with(Context context) {
        return new Builder(context);
    }

    public static class Builder {
        private final Context context;
        private File source;
        /**
         * compress compares the file length against kb * 1024L in long arithmetic, so with the
         * default 100, a file of 102400 bytes or less is returned as it is.
         */
        private int ignoreByKb = 100;
        private CompressFilter filter;
        private CompressListener listener;

        Builder(Context context) {
            this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        }

        public Builder load(File file) {
            this.source = file;
            return this;
        }

        public Builder ignoreBy(int kb) {
            this.ignoreByKb = kb;
            return this;
        }

        public Builder filter(CompressFilter filter) {
            this.filter = filter;
            return this;
        }

        public Builder setListener(CompressListener listener) {
            this.listener = listener;
            return this;
        }

        public void launch() {
            final Handler main = new Handler(Looper.getMainLooper());
            // The source is read once here, so a load call after launch doesn't change the file
            // this run compresses. The listener, by contrast, is read when each callback runs.
            final File file = source;
            if (listener != null) {
                listener.onStart();
            }
            new Thread(() -> {
                try {
                    final File result = compress(file);
                    main.post(() -> {
                        if (listener != null) {
                            listener.onSuccess(result);
                        }
                    });
                } catch (final Exception e) {
                    // Any Exception, including the IOExceptions thrown by compress, reaches
                    // onError on the main thread.
                    main.post(() -> {
                        if (listener != null) {
                            listener.onError(e);
                        }
                    });
                }
            }, "ImageCompressor").start();
        }

        File compress(File file) throws IOException {
            if (file == null || !file.exists()) {
                throw new IOException("图片不存在: " + file);
            }
            if ((filter != null && !filter.apply(file.getPath())) || file.length() <= ignoreByKb * 1024L) {
                return file;
            }
            BitmapFactory.Options bounds = new BitmapFactory.Options();
            bounds.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(file.getPath(), bounds);
            int sample = 1;
            // Doubles the sample while the halved longer side still reaches MAX_SIDE. For
            // 4000×3000, 4000/2 = 2000 ≥ 1280 gives 2, then 4000/4 = 1000 < 1280 stops, so it
            // decodes near 2000×1500. If the bounds decode failed, the sides are -1 and the sample
            // stays 1.
            while (Math.max(bounds.outWidth, bounds.outHeight) / (sample * 2) >= MAX_SIDE) {
                sample *= 2;
            }
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inSampleSize = sample;
            Bitmap bitmap = BitmapFactory.decodeFile(file.getPath(), options);
            if (bitmap == null) {
                throw new IOException("无法读取图片: " + file);
            }
            int longer = Math.max(bitmap.getWidth(), bitmap.getHeight());
            // Exact scaling after the coarse sample: 2000×1500 gives scale 0.64 and 1280×960.
            if (longer > MAX_SIDE) {
                float scale = MAX_SIDE / (float) longer;
                Bitmap scaled = Bitmap.createScaledBitmap(bitmap, Math.round(bitmap.getWidth() * scale),
                        Math.round(bitmap.getHeight() * scale), true);
                // createScaledBitmap can return the same bitmap, which must not be recycled while
                // it is still in use.
                if (scaled != bitmap) {
                    bitmap.recycle();
                    bitmap = scaled;
                }
            }
            // The output is always a JPEG in the cache directory, named from the time and the
            // source name, for example compress_<millis>_a.png.jpg.
            File out = new File(context.getCacheDir(), "compress_" + System.currentTimeMillis() + "_" + file.getName() + ".jpg");
            try (OutputStream stream = new FileOutputStream(out)) {
                bitmap.compress(Bitmap.CompressFormat.JPEG, QUALITY, stream);
            } finally {
                bitmap.recycle();
            }
            return out;
        }
    }
}
