package secure.util;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Aes Cipher to encrypt/decrypt.
 *
 */

public class AesCipher {

    /**
     * Encrypt the specified message and returns the encrypted text.
     *
     * @param key     16-byte key used for encryption.
     * @param iv      16-byte iv used for encryption.
     * @param message payload to be encrypted.
     * @return null if given key is null, otherwise encrypted message.
     * @throws Exception when error occurred while encrypting the given message.
     */

    public static byte[] encrypt(byte[] message, byte[] key, byte[] iv) throws Exception {
        // Keys that are not exactly 16 bytes return null instead of throwing, so callers must
        // handle null. This restricts AES to 128-bit keys.
        if (null == key || 16 != key.length) {
            return null;
        }

        SecretKeySpec spec = new SecretKeySpec(key, "AES");
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        // CBC needs a 16-byte IV, and any other length makes init throw. A fresh IV per message
        // keeps equal plaintexts from encrypting alike.
        IvParameterSpec param = new IvParameterSpec(iv);
        cipher.init(Cipher.ENCRYPT_MODE, spec, param);
        return cipher.doFinal(message);
    }

    /**
     * Decrypts the specified cipher and returns the decrypted text.
     *
     * @param key    16-byte key used for decryption.
     * @param iv     16-byte iv used for decryption.
     * @param cipher message to be decrypted.
     * @return null if given key is null, otherwise decrypted cipher, but may be
     * corrupted content.
     * @throws Exception when error occurred while decrypting the given cipher.
     */
    public static byte[] decrypt(byte[] cipher, byte[] key, byte[] iv)
            throws Exception {
        // Same key-length rule as encrypt. A null return here surfaces later as a failure in the
        // caller.
        if (null == key || 16 != key.length) {
            return null;
        }

        SecretKeySpec spec = new SecretKeySpec(key, "AES");
        Cipher cipherInst = Cipher.getInstance("AES/CBC/PKCS5Padding");
        IvParameterSpec param = new IvParameterSpec(iv);
        cipherInst.init(Cipher.DECRYPT_MODE, spec, param);
        // A wrong key or IV usually throws BadPaddingException. It can still return garbage bytes
        // if the padding happens to look valid.
        return cipherInst.doFinal(cipher);
    }
}
