/*
 * Static helpers for encoding and hashing strings and files: AES-CBC with manual zero padding, RSA
 * public-key encryption, MD5 and SHA digests as lowercase hex, Base64, URL encoding and random
 * ids. Each method stands alone and keeps no state. Most of them catch their own exceptions and
 * return an empty string or null instead of throwing, while rsaEncrypt is the only one that
 * declares checked exceptions.
 */
package unnamed;

import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.KeyFactory;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.PublicKey;
import java.security.SecureRandom;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.X509EncodedKeySpec;
import java.util.Locale;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class CryptoUtils {

    /**
     * Renders each byte as two lowercase hex digits: masking with 0xff keeps negative bytes
     * positive, and a leading zero is added below 16, so byte 0x0A becomes "0a" and a 16-byte
     * digest gives 32 characters.
     */
    private static String toHex(byte[] b) {
        StringBuilder sb = new StringBuilder();
        for (byte aB : b) {
            String temp = Integer.toHexString(aB & 0xff);
            if (temp.length() == 1) {
                sb.append('0');
            }
            sb.append(temp);

        }
        return sb.toString();
    }

    public static String aesDecrypt(String source, String key, String vector) {
        return aesDecryptWithCharset(source, key, vector, "UTF-8");
    }

    /**
     * A key that is null or not 16 characters long returns null before any crypto work, whereas a
     * failure during decryption returns an empty string, so callers can tell the two cases apart.
     */
    public static String aesDecryptWithCharset(String source, String key, String vector, String charset) {
        try {
            if ((key == null) || (key.length() != 16)) { //AES密钥的长度应为16字节
                return null;
            }

            byte[] raw = key.getBytes(charset);
            SecretKeySpec skeySpec = new SecretKeySpec(raw, "AES");
            Cipher cipher = Cipher.getInstance("AES/CBC/NoPadding");
            // The vector's bytes become the IV, so under CBC they must also come to 16 bytes, or
            // init throws and the method returns an empty string.
            IvParameterSpec iv = new IvParameterSpec(vector.getBytes(charset));
            cipher.init(Cipher.DECRYPT_MODE, skeySpec, iv);

            // The source is Base64 text; with NoPadding, any zero bytes the encryptor appended
            // survive decryption and end up in the returned string.
            byte[] decodes = cipher.doFinal(Base64.decode(source.getBytes(charset), Base64.DEFAULT));
            String originalString = new String(decodes, charset);

            return originalString;
        } catch (UnsupportedEncodingException | NoSuchAlgorithmException | NoSuchPaddingException
                | InvalidAlgorithmParameterException | InvalidKeyException | IllegalBlockSizeException
                | BadPaddingException e) {
            e.printStackTrace();
            return "";
        }
    }

    /**
     * @Description : urlEncode 编码
     */
    public static String urlEncode(String text) {
        String result = "";
        try {
            // Null or empty input returns the empty string, and an unsupported encoding returns
            // the original text unchanged.
            if (!TextUtils.isEmpty(text)) {
                result = URLEncoder.encode(text, "utf-8");
            }
        } catch (UnsupportedEncodingException ignored) {
            result = text;
        }
        return result;
    }

    public static String aesEncrypt(String source, String key, String vector) {
        return aesEncryptWithCharset(source, key, vector, "UTF-8");
    }

    public static String aesEncryptWithCharset(String source, String key, String vector, String charset) {
        try {
            if ((key == null) || (key.length() != 16)) { //AES密钥的长度应为16字节
                return null;
            }

            byte[] raw = key.getBytes(charset);
            SecretKeySpec skeySpec = new SecretKeySpec(raw, "AES");
            Cipher cipher = Cipher.getInstance("AES/CBC/NoPadding");
            IvParameterSpec iv = new IvParameterSpec(vector.getBytes(charset));
            cipher.init(Cipher.ENCRYPT_MODE, skeySpec, iv);

            byte[] data = source.getBytes(charset);
            int sourceLen = data.length;
            // Rounds the byte length up to a multiple of 16 because NoPadding accepts only whole
            // blocks: 20 bytes gives 20/16*16 = 16 < 20, so 32, while exactly 32 stays 32. The new
            // array is zero-filled, so the tail after the copied bytes is zeros.
            int plainTextLen = sourceLen / 16 * 16 < sourceLen ? (sourceLen / 16 + 1) * 16 : sourceLen;
            byte[] plainText = new byte[plainTextLen];
            System.arraycopy(data, 0, plainText, 0, sourceLen);

            byte[] encrypted = cipher.doFinal(plainText);
            String encoded = Base64.encodeToString(encrypted, Base64.DEFAULT);
            return encoded;
        } catch (Exception e) {
            // Any exception, such as a bad vector length or charset, is logged and turned into an
            // empty string.
            e.printStackTrace();
            Log.e("EncryptUtil", "加密异常！");
            return "";
        }
    }

    public static String md5(String string) {
        String result;
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            // getBytes here uses the platform default charset, unlike the AES and SHA helpers,
            // which pass UTF-8.
            md.update(string.getBytes());
            result = toHex(md.digest());
        } catch (NoSuchAlgorithmException ex) {
            // If MD5 is unavailable, the decimal String.hashCode is returned instead, so the
            // result need not be a 32-character hex string.
            result = String.valueOf(string.hashCode());
        }
        return result.toLowerCase(Locale.CHINA);
    }


    /**
     * The key is Base64 text holding an X.509 public key; under PKCS#1 padding, input longer than
     * the key size allows makes doFinal throw.
     */
    public static byte[] rsaEncrypt(byte[] src, String publicKey)
            throws InvalidKeyException, NoSuchAlgorithmException,
            InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        X509EncodedKeySpec x509EncodedKeySpec = new X509EncodedKeySpec(
                Base64.decode(publicKey, Base64.DEFAULT));
        KeyFactory keyFactory = KeyFactory.getInstance("RSA");
        PublicKey key = keyFactory.generatePublic(x509EncodedKeySpec);

        // 对数据加密
        Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        cipher.init(Cipher.ENCRYPT_MODE, key);

        return cipher.doFinal(src);
    }

    /**
     * Both Base64 directions use the platform default charset, and Base64.DEFAULT inserts line
     * breaks into longer encoded output.
     */
    public static String base64Encode(String input) {
        return Base64.encodeToString(input.getBytes(), Base64.DEFAULT);
    }

    public static String base64Decode(String input) {
        return new String(Base64.decode(input, Base64.DEFAULT));
    }

    public static String fileToBase64(File file) {
        return fileToBase64(file, Base64.DEFAULT);
    }

    private static String fileToBase64(File file, int option) {
        String result = "";
        try (FileInputStream inputFile = new FileInputStream(file)) {
            // The buffer is sized from file.length() and filled by a single read; on any
            // exception, such as a missing file, the empty string is returned.
            byte[] buffer = new byte[(int) file.length()];
            inputFile.read(buffer);
            result = Base64.encodeToString(buffer, option);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    public static String sha(String text, int length) {
        try {
            // Requested lengths below 256 become SHA-256: 1 gives SHA-256 and 512 gives SHA-512,
            // while a name with no provider makes the method return null.
            MessageDigest messageDigest = MessageDigest.getInstance("SHA-" + Math.max(length, 256));
            messageDigest.update(text.getBytes("UTF-8"));
            byte[] digest = messageDigest.digest();
            StringBuffer hexString = new StringBuffer();
            for (byte aDigest : digest) {
                String temp = Integer.toHexString(aDigest & 0xff);
                if (temp.length() == 1) {
                    hexString.append('0');
                }
                hexString.append(temp);
            }
            return hexString.toString();
        } catch (NoSuchAlgorithmException | UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 生成随机带时间戳
     */
    public static String generateRandomId() {
        // Joins a random number from 0 to 9999, without zero padding, to the current epoch
        // milliseconds, so the id's length varies from call to call.
        return String.valueOf(new SecureRandom().nextInt(10000)) + System.currentTimeMillis();
    }

}
