package unnamed;

import android.util.Base64;

import java.nio.charset.StandardCharsets;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES (ECB, PKCS5 padding) over UTF-8 text with the raw key bytes; the cipher text is Base64
 * without line breaks. A bad key or input gives null.
 */
public final class CryptoCore {

    private static final String TRANSFORMATION = "AES/ECB/PKCS5Padding";

    private CryptoCore() {
    }

    public static String encrypt(String content, byte[] key) {
        try {
            Cipher cipher = Cipher.getInstance(TRANSFORMATION);
            cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key, "AES"));
            byte[] out = cipher.doFinal(content.getBytes(StandardCharsets.UTF_8));
            return Base64.encodeToString(out, Base64.NO_WRAP);
        } catch (Exception e) {
            PrintUtils.debugLog.e("CryptoCore", "encrypt failed: " + e);
            return null;
        }
    }

    public static String decrypt(String content, byte[] key) {
        try {
            Cipher cipher = Cipher.getInstance(TRANSFORMATION);
            cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key, "AES"));
            byte[] out = cipher.doFinal(Base64.decode(content, Base64.NO_WRAP));
            return new String(out, StandardCharsets.UTF_8);
        } catch (Exception e) {
            PrintUtils.debugLog.e("CryptoCore", "decrypt failed: " + e);
            return null;
        }
    }
}
