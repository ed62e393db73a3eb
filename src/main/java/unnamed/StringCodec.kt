package unnamed

import android.util.Base64

/**
 * Text form of a cache file: the content as Base64 of its UTF-8 bytes.
 */
object StringCodec {
    @JvmStatic
    fun encode(text: String): String =
        Base64.encodeToString(text.toByteArray(Charsets.UTF_8), Base64.NO_WRAP)

    @JvmStatic
    fun decode(text: String): String =
        String(Base64.decode(text.trim(), Base64.NO_WRAP), Charsets.UTF_8)
}
