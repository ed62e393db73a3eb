/*
 * Static pass-through to CryptoCore for string encryption and decryption; encryptWithKey first
 * takes the raw key bytes from a CipherKey via getKey.
 */
package unnamed;

public class CryptoHelper {

    public static String encryptWithKey(String content, CipherKey cipherKey) {
        return CryptoCore.encrypt(content, cipherKey.getKey());
    }

    public static String encrypt(String content, byte[] key) {
        return CryptoCore.encrypt(content, key);
    }

    public static String decrypt(String content, byte[] key) {
        return CryptoCore.decrypt(content, key);
    }
}
