/*
 * Encodes and decodes Base64 with the URL-safe alphabet ('-' and '_') and no line breaks; padding
 * is kept, and both directions must use the same flags.
 */
package secure.util;

/**
 * Base64 Utilities.
 *
 */

public class Base64Utils {

    public static String encode(byte[] data) {
        return android.util.Base64.encodeToString(data,
                android.util.Base64.URL_SAFE | android.util.Base64.NO_WRAP);
    }

    public static byte[] decode(String encoded) {
        return android.util.Base64.decode(encoded,
                android.util.Base64.URL_SAFE | android.util.Base64.NO_WRAP);
    }
}
