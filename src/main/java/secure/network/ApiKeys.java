package secure.network;

import java.nio.charset.StandardCharsets;

/**
 * Keys shared with the API server.
 */
public class ApiKeys {
    /** AES-128 key of the encrypted reply payloads: exactly 16 bytes. */
    public static final byte[] key = "Vpn4pp#Secure!16".getBytes(StandardCharsets.US_ASCII);
}
