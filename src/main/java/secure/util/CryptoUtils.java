/*
 * Turns strings into and out of a Base64 token made of a random 16-byte IV followed by AES
 * ciphertext under ApiKeys.key, using AesCipher and Base64Utils. Every failure in either direction
 * is caught and reported as a null result.
 */
package secure.util;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.security.SecureRandom;

import secure.network.ApiKeys;

/**
 * Crypto utilities.
 *
 */

public class CryptoUtils {
    public static String encryptString(String input) {
        ByteArrayOutputStream bos = null;
        String result = null;
        try {
            byte[] ivData = randomBytes();
            // The input is trimmed and encoded in the platform default charset; "hello" becomes 5
            // bytes padded to 16 of ciphertext, so IV plus ciphertext is 32 bytes and the token is
            // 44 characters.
            byte[] encrypt = AesCipher.encrypt(input.trim().getBytes(), ApiKeys.key, ivData);
            bos = new ByteArrayOutputStream();
            bos.write(ivData, 0, ivData.length);
            bos.write(encrypt, 0, encrypt.length);
            bos.flush();
            result = Base64Utils.encode(bos.toByteArray());
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if(bos != null){
                try {
                    bos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return result;
    }

    public static String decryptString(String input) {
        ByteArrayInputStream bis = null;
        String result = null;
        try {
            byte[] binData = Base64Utils.decode(input);
            bis = new ByteArrayInputStream(binData);
            byte[] ivData = new byte[16];
            // Input that decodes to fewer than 16 bytes makes this size negative, which throws and
            // ends in null.
            byte[] encrypt = new byte[binData.length - 16];

            bis.read(ivData, 0, ivData.length);
            bis.read(encrypt, 0, encrypt.length);

            byte[] decrypt = AesCipher.decrypt(encrypt, ApiKeys.key, ivData);
            result = new String(decrypt);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if(bis != null){
                try {
                    bis.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return result;
    }

    private static byte[] randomBytes() {
        byte[] bytes = new byte[16];
        SecureRandom rand = new SecureRandom();
        rand.nextBytes(bytes);
        return bytes;
    }
}
