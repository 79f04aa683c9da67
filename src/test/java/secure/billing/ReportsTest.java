/*
 * Tests the app's reporting paths against the backend that Env.reset returns: Analytics events as
 * logged under the "Flurry" tag, and ReportSender log uploads. Uploads are checked for throttling
 * by the stored interval and last send time, and for their single retry. Each upload runs on its
 * own thread, and send waits for it. The retry test swaps in a local HTTP server by setting the
 * api.url system property, so it can fail requests on purpose.
 */
package secure.billing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.sun.net.httpserver.HttpServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.net.InetSocketAddress;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.stream.Collectors;

import backend.BackendServer;
import secure.Env;

@RunWith(RobolectricTestRunner.class)
public class ReportsTest {
    private BackendServer backend;
    private final AppSettings settings = AppSettings.getInstance();

    @Before
    public void setUp() throws Exception {
        backend = Env.reset();
    }

    /** Submits a log and waits until its thread and any retry thread have ended. */
    private static void send(String type, boolean retry) {
        // Threads started from a thread join its group by default, so a retry thread that submit
        // starts is counted too, and activeCount only reaches 0 once both have ended.
        ThreadGroup group = new ThreadGroup(type);
        new Thread(group, () -> ReportSender.submit(type, "k", "t", "v", retry)).start();
        Env.until(() -> group.activeCount() == 0);
    }

    /** Events carry fast_connect, the disconnect type once then "passive", and AppSettings' times. */
    @Test
    public void analyticsEvents() {
        Analytics analytics = Analytics.getInstance();
        // Counts the Flurry lines that already exist, so the check below skips any lines logged
        // before this test.
        int earlier = ShadowLog.getLogsForTag("Flurry").size();
        analytics.setFastConnect(1);
        analytics.reportConnectionStarted("US", "a");
        // The start time is 5000 ms in the past. By the time the event ends, the elapsed seconds
        // may read 5 or 6, which is why the map below folds both into 5.
        settings.setConnectedStartTime(System.currentTimeMillis() - 5000);
        analytics.setDisconnectType("manual");
        analytics.reportConnectionEnded("US", "a");
        // The second end reports "passive" because the "manual" type applies to one end only.
        analytics.reportConnectionEnded("US", "a");
        settings.setCurrentDayConnectedTime(42);
        analytics.reportDailyConnectedTime("d");
        String ended = "endTimedEvent time_connected {server=US, addr=a, fast_connect=1, connected_time=5, disconn_type=";
        assertEquals(List.of("logEvent time_connected {server=US, addr=a, fast_connect=1}", ended + "manual}",
                ended + "passive}", "logEvent time_connected_all_day {date=d, connected_time=42}"),
                ShadowLog.getLogsForTag("Flurry").stream().skip(earlier)
                        .map(l -> l.msg.replaceAll("connected_time=[56],", "connected_time=5,"))
                        .collect(Collectors.toList()));
    }

    /** A sent log reaches the backend and stores the send time and the interval w it answers. */
    @Test
    public void logSentAndStored() {
        long before = System.currentTimeMillis();
        send("connect", true);
        // The backend stores each log as the type, "k", "t" and "v" fields in that order.
        assertEquals(List.of("connect", "k", "t", "v"), List.of(backend.logs().get(0)));
        // 60 is the interval that the backend's reply carries, stored in seconds.
        assertEquals(60, settings.getLogIntervalSecond());
        assertTrue(settings.getLastLogTimeMillis() >= before);
    }

    /** Logs inside the stored interval (a long one included) are skipped; after it they go out. */
    @Test
    public void throttle() {
        // "a" goes out and sets the last send time; "b" falls inside the 60 s interval and is
        // dropped.
        send("a", true);
        send("b", true);
        // 30 days is 2,592,000 s. In milliseconds that is 2,592,000,000, which is above
        // Integer.MAX_VALUE, so this case checks that a long interval still throttles and does not
        // wrap.
        settings.setLogIntervalSecond(30 * 86400);
        send("c", true);
        assertEquals(1, backend.logs().size());
        settings.setLogIntervalSecond(60);
        // Moving the last send 61 s back puts "d" just past the 60 s interval.
        settings.setLastLogTimeMillis(System.currentTimeMillis() - 61000);
        send("d", true);
        assertEquals("d", backend.logs().get(1)[0]);
    }

    /** A refused or unanswered log is sent once more only with retry, and stores nothing. */
    @Test
    public void retryOnce() throws Exception {
        List<String> hits = new CopyOnWriteArrayList<>();
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", x -> {
            // Keeps the first form field of the body, e.g. "type=down".
            String type = new String(x.getRequestBody().readAllBytes()).split("&")[0];
            hits.add(type);
            byte[] refusal = "{\"c\":1}".getBytes();
            // "down" gets HTTP 500. Every other type gets 200 with c=1, so one path fails at the
            // transport and the other is a server refusal.
            x.sendResponseHeaders(type.equals("type=down") ? 500 : 200, refusal.length);
            x.getResponseBody().write(refusal);
            x.close();
        });
        server.start();
        System.setProperty("api.url", "http://127.0.0.1:" + server.getAddress().getPort());
        send("down", false);
        send("refused", false);
        send("down", true);
        send("refused", true);
        server.stop(0);
        backend.pointJvmHere();
        // Without retry each type hits once; with retry "down" and "refused" each hit twice, in
        // send order.
        assertEquals(List.of("type=down", "type=refused", "type=down", "type=down", "type=refused",
                "type=refused"), hits);
        // A failed send never records a send time, so the stored value stays 0.
        assertEquals(0, settings.getLastLogTimeMillis());
    }
}
