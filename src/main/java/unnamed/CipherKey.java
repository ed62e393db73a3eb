package unnamed;

/**
 * Supplies the raw bytes of a symmetric key (16, 24 or 32 bytes for AES).
 */
public interface CipherKey {
    byte[] getKey();
}
