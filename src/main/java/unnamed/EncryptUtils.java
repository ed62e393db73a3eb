package unnamed;

import com.cyvivio.app.base.AppConfig;

/**
 * Encrypts the app's cache files (AES, with a key and vector taken from the MD5 of the app code),
 * so their text is not stored in the clear.
 */
public final class EncryptUtils {
    private EncryptUtils() {
    }

    private static String secret() {
        return CryptoUtils.md5(AppConfig.getAppCode());
    }

    public static String encrypt(String text) {
        String s = secret();
        return CryptoUtils.aesEncrypt(text, s.substring(0, 16), s.substring(16, 32));
    }

    public static String decrypt(String text) {
        String s = secret();
        return CryptoUtils.aesDecrypt(text, s.substring(0, 16), s.substring(16, 32));
    }
}
