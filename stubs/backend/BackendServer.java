// Stand-in for the app's backend: the API server behind ApiEndpoints and the IP lookup service.
package backend;

import com.google.gson.Gson;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.Arrays;
import java.util.Base64;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import secure.network.ApiKeys;

/**
 * HTTP server on 127.0.0.1 written from ApiEndpoints' calls. Every API reply has HTTP status 200
 * and the shape of BaseResponseModel ({"c", "m", "d", "w"}): c 0 and no m on success, a non-zero c
 * and a message for a bad request. Server list and user status go out encrypted as
 * CryptoUtils.decryptString reads them. The data file's ca, cert, key and tls are placeholders.
 */
public class BackendServer {
    /** The parameters each path takes. */
    private static final Map<String, List<String>> PARAMS = Map.of(
            "/v1/servers", List.of(),
            "/v1/order", List.of("product_id", "token"),
            "/v1/status", List.of("type"),
            "/v1/log", List.of("type", "key", "target", "value"),
            "/v1/feedback", List.of("content"),
            "/v1/ip", List.of());
    /** Plan lengths in days. */
    private static final Map<String, Integer> PLANS = Map.of("1_month", 30, "3_months", 90, "12_months", 365);

    private final HttpServer server;
    private final List<Order> orders = new CopyOnWriteArrayList<>();
    private final List<String[]> logs = new CopyOnWriteArrayList<>();
    private final List<String> feedbacks = new CopyOnWriteArrayList<>();

    /** An accepted order; time in epoch milliseconds. */
    public record Order(String productId, String token, long time) {
    }

    private BackendServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    /** Starts a server on a free port of 127.0.0.1. */
    public static BackendServer start() {
        try {
            return new BackendServer();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public static void main(String[] args) {
        System.out.println("http://127.0.0.1:" + start().port());
    }

    public int port() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    /**
     * Points this JVM's api.url setting at this server, and plain HTTP (the IP lookup's fixed URL)
     * through it as a proxy. Loopback stays direct (the JVM's default http.nonProxyHosts).
     */
    public void pointJvmHere() {
        System.setProperty("api.url", "http://127.0.0.1:" + port());
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(port()));
    }

    public List<Order> orders() {
        return orders;
    }

    /** Each log as {type, key, target, value}. */
    public List<String[]> logs() {
        return logs;
    }

    public List<String> feedbacks() {
        return feedbacks;
    }

    private void handle(HttpExchange exchange) throws IOException {
        Map<String, Object> reply;
        try {
            reply = answer(exchange);
        } catch (Exception e) {
            reply = reply(1, e.toString(), null, 0);
        }
        byte[] body = new Gson().toJson(reply).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    /** Dispatches by path (absolute-URI proxy requests included); parameters from query and form body. */
    private Map<String, Object> answer(HttpExchange exchange) throws Exception {
        String path = exchange.getRequestURI().getPath();
        Map<String, String> p = params(exchange.getRequestURI().getRawQuery());
        p.putAll(params(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8)));
        List<String> known = PARAMS.get(path);
        if (known == null) {
            return reply(2, "unknown path " + path, null, 0);
        }
        for (String name : p.keySet()) {
            if (!known.contains(name)) {
                return reply(1, "unknown parameter " + name, null, 0);
            }
        }
        String type = p.getOrDefault("type", "");
        String content = p.getOrDefault("content", "");
        switch (path) {
            case "/v1/servers":
                try (InputStream in = BackendServer.class.getResourceAsStream("/backend/servers.json")) {
                    String json = new String(in.readAllBytes(), StandardCharsets.UTF_8);
                    return reply(0, null, encrypt(JsonParser.parseString(json).toString()), 3600);
                }
            case "/v1/order":
                return order(p.getOrDefault("product_id", ""), p.getOrDefault("token", ""));
            case "/v1/status":
                if (!type.matches("-?\\d+")) {
                    return reply(1, "type must be a number", null, 0);
                }
                return reply(0, null, encrypt(new Gson().toJson(status())), 600);
            case "/v1/log":
                if (type.isEmpty()) {
                    return reply(1, "missing log type", null, 0);
                }
                logs.add(new String[] {type, p.get("key"), p.get("target"), p.get("value")});
                return reply(0, null, null, 60);
            case "/v1/feedback":
                if (content.isEmpty()) {
                    return reply(1, "empty feedback", null, 0);
                }
                feedbacks.add(content);
                return reply(0, null, null, 0);
            default:
                // The IP lookup: plain JSON about the caller; without geo data its country is ZZ (unknown).
                Map<String, Object> info = new LinkedHashMap<>();
                info.put("ip", exchange.getRemoteAddress().getAddress().getHostAddress());
                info.put("country", "ZZ");
                return info;
        }
    }

    /** Accepts a known plan with a purchase token; a token already held is not added again. */
    private Map<String, Object> order(String productId, String token) {
        if (!PLANS.containsKey(productId)) {
            return reply(3, "unknown product " + productId, null, 0);
        }
        if (token.isEmpty()) {
            return reply(3, "missing purchase token", null, 0);
        }
        if (orders.stream().noneMatch(o -> o.token().equals(token))) {
            orders.add(new Order(productId, token, System.currentTimeMillis()));
        }
        return reply(0, null, null, 0);
    }

    /** UserStatusModel from the latest order: SVIP until it runs out, free otherwise. */
    private Map<String, Object> status() {
        long now = System.currentTimeMillis() / 1000;
        Order last = orders.isEmpty() ? null : orders.get(orders.size() - 1);
        long expiry = last == null ? 0 : last.time() / 1000 + PLANS.get(last.productId()) * 86400L;
        boolean vip = expiry > now;
        Map<String, Object> s = new LinkedHashMap<>();
        s.put("r_secs", vip ? expiry - now : 0);
        s.put("enable_rate", true);
        s.put("enable_signin", true);
        s.put("enable_facebook_share", true);
        s.put("enable_feedback_bonus", true);
        s.put("enable_rewarded_video", !vip);
        s.put("enable_ad", !vip);
        s.put("s_expiry", vip ? expiry : 0);
        s.put("type", vip ? 20 : 0);
        return s;
    }

    /** Null values are left out of the JSON. */
    private static Map<String, Object> reply(int c, String m, String d, int w) {
        Map<String, Object> r = new LinkedHashMap<>();
        r.put("c", c);
        r.put("m", m);
        r.put("d", d);
        r.put("w", w);
        return r;
    }

    private static Map<String, String> params(String form) {
        Map<String, String> map = new HashMap<>();
        for (String pair : form == null ? new String[0] : form.split("&")) {
            int eq = pair.indexOf('=');
            if (!pair.isEmpty()) {
                map.put(URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), StandardCharsets.UTF_8),
                        eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        return map;
    }

    /** URL-safe Base64 (padded, as android's encodeToString(URL_SAFE | NO_WRAP)) of IV + AES/CBC. */
    private static String encrypt(String text) throws Exception {
        byte[] iv = new byte[16];
        new SecureRandom().nextBytes(iv);
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(ApiKeys.key, "AES"), new IvParameterSpec(iv));
        byte[] encrypted = cipher.doFinal(text.getBytes(StandardCharsets.UTF_8));
        byte[] all = Arrays.copyOf(iv, 16 + encrypted.length);
        System.arraycopy(encrypted, 0, all, 16, encrypted.length);
        return Base64.getUrlEncoder().encodeToString(all);
    }
}
