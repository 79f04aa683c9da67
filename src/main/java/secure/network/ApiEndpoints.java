package secure.network;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

/**
 * Calls of the API server. Each returns the reply body, or null when there is none (I/O error or
 * a status other than 200).
 */
public class ApiEndpoints {
    /**
     * Applied to connect and to each read separately, so one call can take longer than 10 s in
     * total.
     */
    private static final int TIMEOUT_MILLIS = 10000;

    public static String fetchServers() {
        return fetchUrl(baseUrl() + "/v1/servers");
    }

    public static String submitOrder(String productId, String purchaseToken) {
        return post("/v1/order", "product_id", productId, "token", purchaseToken);
    }

    /** Asks for the user status; type goes to the server unchanged. */
    public static String sendAction(int type) {
        // For example, type 3 posts the body "type=3".
        return post("/v1/status", "type", String.valueOf(type));
    }

    public static String sendLog(String type, String key, String target, String value) {
        return post("/v1/log", "type", type, "key", key, "target", target, "value", value);
    }

    public static String sendFeedback(String content) {
        return post("/v1/feedback", "content", content);
    }

    /** Plain GET of any URL. */
    public static String fetchUrl(String url) {
        return request(url, null);
    }

    /** The API address is a setting, read on each call; the production address is the default. */
    public static String baseUrl() {
        return System.getProperty("api.url", "https://api.vpnapp.example");
    }

    /** Posts the name/value pairs form-encoded; null values are left out. */
    private static String post(String path, String... pairs) {
        // Names go out unencoded and must already be form-safe. Values are encoded, so "a b&c" is
        // sent as "a+b%26c".
        StringBuilder body = new StringBuilder();
        try {
            // pairs alternate name and value; an odd count reads pairs[i + 1] out of range, and
            // the catch turns that into null.
            for (int i = 0; i < pairs.length; i += 2) {
                if (pairs[i + 1] != null) {
                    body.append(body.length() == 0 ? "" : "&").append(pairs[i]).append('=')
                            .append(URLEncoder.encode(pairs[i + 1], "UTF-8"));
                }
            }
        } catch (Exception e) {
            return null;
        }
        // With every value null the body is "" and the call is still a POST, since only a null
        // body means GET.
        return request(baseUrl() + path, body.toString());
    }

    /** GET when body is null, otherwise a form POST of body. */
    private static String request(String url, String body) {
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setConnectTimeout(TIMEOUT_MILLIS);
            conn.setReadTimeout(TIMEOUT_MILLIS);
            if (body != null) {
                conn.setRequestMethod("POST");
                conn.setDoOutput(true);
                conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
                // The body must be fully written before getResponseCode, which completes the
                // request.
                try (OutputStream out = conn.getOutputStream()) {
                    out.write(body.getBytes("UTF-8"));
                }
            }
            // Any other status, 201 and 204 included, counts as no reply.
            if (conn.getResponseCode() != 200) {
                return null;
            }
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            try (InputStream in = conn.getInputStream()) {
                byte[] buf = new byte[4096];
                for (int n; (n = in.read(buf)) != -1; ) {
                    bos.write(buf, 0, n);
                }
            }
            // Decoded once at the end, so multi-byte characters split across 4096-byte reads stay
            // intact.
            return bos.toString("UTF-8");
        } catch (Exception e) {
            return null;
        } finally {
            // Runs on every path, including the early null returns.
            if (conn != null) {
                conn.disconnect();
            }
        }
    }
}
