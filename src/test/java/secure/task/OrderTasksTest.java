/*
 * Drives PurchaseVerifyTask and UserStatusTask through handleResponse with hand-built replies and
 * records every callback in out. For status replies it also checks what AppSettings caches, using
 * CryptoUtils to build payloads the task can decrypt.
 */
package secure.task;

import static org.junit.Assert.assertEquals;

import com.free.unblock.proxy.secure.vpn.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import secure.billing.AppSettings;
import secure.model.UserStatusModel;
import secure.util.CryptoUtils;

@RunWith(RobolectricTestRunner.class)
public class OrderTasksTest {
    /**
     * JUnit makes a new instance for each test, so every test starts with an empty list.
     */
    private final List<String> out = new ArrayList<>();
    private final String fail = RuntimeEnvironment.getApplication().getString(R.string.msg_fail);

    /** Guards the order check reply: only code 0 passes, a server message keeps its code, else -1. */
    @Test
    public void purchaseVerifyReplies() {
        // No context is passed, so the test exercises only the reply handling.
        PurchaseVerifyTask t = new PurchaseVerifyTask(null, new PurchaseVerifyTask.PurchaseCallback() {
            public void onSuccess() { out.add("ok"); }
            public void onFail(String m, int c) { out.add(m + " " + c); }
        });
        // In order: empty, non-JSON, a refusal with a message, a refusal without one, and success.
        for (String s : new String[] {"", "<html>", "{\"c\":3,\"m\":\"missing purchase token\"}", "{\"c\":5}",
                "{\"c\":0}"}) {
            t.handleResponse(s);
        }
        // A refusal without m falls back to msg_fail with -1, the same as a reply that cannot be
        // parsed.
        assertEquals(List.of(fail + " -1", fail + " -1", "missing purchase token 3", fail + " -1", "ok"), out);
    }

    /** Guards the status reply: only a decrypted status under code 0 passes and is cached. */
    @Test
    public void userStatusReplies() {
        UserStatusTask t = new UserStatusTask(0, new UserStatusTask.UserStatusCallback() {
            public void onFail(String m) { out.add(m); }
            public void onSuccess(UserStatusModel u) { out.add(u.getType() + " " + u.getS_expiry()); }
        });
        String json = "{\"type\":20,\"s_expiry\":1700000000}";
        for (String s : new String[] {"", "<html>", "{\"c\":1,\"m\":\"type must be a number\"}",
                "{\"c\":0,\"d\":\"" + CryptoUtils.encryptString(json) + "\",\"w\":600}",
                "{\"c\":2,\"d\":\"" + CryptoUtils.encryptString("{\"type\":0}") + "\",\"w\":5}"}) {
            t.handleResponse(s);
        }
        assertEquals(List.of(fail, fail, "type must be a number", "20 1700000000", fail), out);
        // The cache keeps the decrypted JSON text exactly as the server sent it.
        assertEquals(json, AppSettings.getInstance().getUserStatusData());
        assertEquals(600, AppSettings.getInstance().getUserStatusIntervalSecond());
    }
}
