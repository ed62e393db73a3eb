/*
 * Asks a list of image header parsers, in order, for an image's orientation or type and returns
 * the first answer that is not the unknown sentinel: -1 for orientation, ImageType.UNKNOWN for
 * type. Methods a and d read from a ParcelFileDescriptorRewinder, b and e from an InputStream, and
 * f from a ByteBuffer. Each wraps one parser query in an anonymous f_2 or g, and the private loops
 * c and g run that query over the parsers. Between parsers the descriptor is rewound, or the
 * stream is reset to its mark, so every parser reads the same leading bytes.
 */
package com.bumptech.glide.load;

import com.bumptech.glide.load.data.ParcelFileDescriptorRewinder;
import com.bumptech.glide.load.resource.bitmap.RecyclableBufferedInputStream;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.util.List;

import unnamed.ArrayPool;

public final class f {
    private interface f_2 {
        int a(ImageHeaderParser imageHeaderParser) throws IOException;
    }

    private interface g {
        ImageHeaderParser.ImageType a(ImageHeaderParser imageHeaderParser) throws IOException;
    }

    /**
     * Opens a fresh buffered stream on the rewound descriptor for each parser and closes it
     * afterward. It then rewinds again so the descriptor is back at its start for the next parser
     * and for the caller.
     */
    public static int a(List<ImageHeaderParser> parsers, ParcelFileDescriptorRewinder rewinder, final ArrayPool byteArrayPool) throws IOException {
        return c(parsers, new f_2() {
            @Override
            public int a(ImageHeaderParser parser) throws IOException {
                InputStream is = null;
                int orientation;
                try {
                    is = new RecyclableBufferedInputStream(new FileInputStream(rewinder.rewindAndGet().getFileDescriptor()), byteArrayPool);
                    orientation = parser.getOrientation(is, byteArrayPool);
                } catch (Throwable th) {
                    if (is != null) {
                        try {
                            is.close();
                        } catch (IOException e2) {
                        }
                    }
                    rewinder.rewindAndGet();
                    throw th;
                }
                try {
                    is.close();
                } catch (IOException e) {
                }
                rewinder.rewindAndGet();
                return orientation;
            }
        });
    }

    /**
     * A null stream yields -1 without asking any parser.
     */
    public static int b(List<ImageHeaderParser> parsers, InputStream is, ArrayPool byteArrayPool) throws IOException {
        InputStream toUse = is;
        if (is == null) {
            return -1;
        }
        // Parsers are reset to the mark between attempts, so a stream without mark support is
        // wrapped in a buffered stream backed by the pool.
        if (!is.markSupported()) {
            toUse = new RecyclableBufferedInputStream(is, byteArrayPool);
        }
        final InputStream finalIs = toUse;
        // The read limit of 5242880 bytes bounds how far a parser may read while the mark stays
        // valid under InputStream's contract.
        toUse.mark(5242880);
        final ArrayPool arrayPool = byteArrayPool;
        return c(parsers, new f_2() {
            @Override
            public int a(ImageHeaderParser parser) throws IOException {
                try {
                    int orientation = parser.getOrientation(finalIs, arrayPool);
                    return orientation;
                } finally {
                    // The reset is in finally, so even a parser that throws leaves the stream at
                    // the mark for the caller.
                    finalIs.reset();
                }
            }
        });
    }

    /**
     * Returns the first value other than -1, and gives -1 for an empty list or when every parser
     * answers -1. For example, if the first parser returns -1 and the second returns 6, the result
     * is 6 and a third parser is never called.
     */
    private static int c(List<ImageHeaderParser> parsers, f_2 parser) throws IOException {
        int i = 0;
        int size = parsers.size();
        while (i < size) {
            int orientation = parser.a(parsers.get(i));
            if (orientation == -1) {
                i++;
            } else {
                return orientation;
            }
        }
        return -1;
    }

    /**
     * Type counterpart of a, with the same per-parser open, close and rewind, including on
     * failure.
     */
    public static ImageHeaderParser.ImageType d(List<ImageHeaderParser> parsers, ParcelFileDescriptorRewinder rewinder, final ArrayPool byteArrayPool) throws IOException {
        return g(parsers, new g() {
            @Override
            public ImageHeaderParser.ImageType a(ImageHeaderParser parser) throws IOException {
                InputStream is = null;
                ImageHeaderParser.ImageType type;
                try {
                    is = new RecyclableBufferedInputStream(new FileInputStream(rewinder.rewindAndGet().getFileDescriptor()), byteArrayPool);
                    type = parser.getType(is);
                } catch (Throwable th) {
                    if (is != null) {
                        try {
                            is.close();
                        } catch (IOException e2) {
                        }
                    }
                    rewinder.rewindAndGet();
                    throw th;
                }
                try {
                    is.close();
                } catch (IOException e) {
                }
                rewinder.rewindAndGet();
                return type;
            }
        });
    }

    /**
     * Uses the same mark and reset scheme as b, but a null stream gives ImageType.UNKNOWN.
     */
    public static ImageHeaderParser.ImageType e(List<ImageHeaderParser> parsers, InputStream is, ArrayPool byteArrayPool) throws IOException {
        InputStream toUse = is;
        if (is == null) {
            return ImageHeaderParser.ImageType.UNKNOWN;
        }
        if (!is.markSupported()) {
            toUse = new RecyclableBufferedInputStream(is, byteArrayPool);
        }
        final InputStream finalIs = toUse;
        toUse.mark(5242880);
        return g(parsers, new g() {
            @Override
            public ImageHeaderParser.ImageType a(ImageHeaderParser parser) throws IOException {
                try {
                    ImageHeaderParser.ImageType type = parser.getType(finalIs);
                    return type;
                } finally {
                    finalIs.reset();
                }
            }
        });
    }

    /**
     * The buffer is handed straight to each parser, and nothing here restores its position between
     * parsers.
     */
    public static ImageHeaderParser.ImageType f(List<ImageHeaderParser> parsers, final ByteBuffer buffer) throws IOException {
        if (buffer == null) {
            return ImageHeaderParser.ImageType.UNKNOWN;
        }
        return g(parsers, new g() {
            @Override
            public ImageHeaderParser.ImageType a(ImageHeaderParser parser) throws IOException {
                return parser.getType(buffer);
            }
        });
    }

    /**
     * The first type that is not UNKNOWN wins; an empty list, or UNKNOWN from every parser, gives
     * UNKNOWN, and an exception from a parser stops the loop.
     */
    private static ImageHeaderParser.ImageType g(List<ImageHeaderParser> parsers, g parser) throws IOException {
        int i = 0;
        int size = parsers.size();
        while (i < size) {
            ImageHeaderParser.ImageType type = parser.a(parsers.get(i));
            if (type == ImageHeaderParser.ImageType.UNKNOWN) {
                i++;
            } else {
                return type;
            }
        }
        return ImageHeaderParser.ImageType.UNKNOWN;
    }
}
