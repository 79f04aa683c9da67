/*
 * Feeds raw reply strings straight into ConfigTask.handleResponse and records each callback as
 * "code msg" or "configs". This checks how the task maps failures to codes without making any
 * network call.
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

import secure.Env;
import secure.model.ConfigModel;

@RunWith(RobolectricTestRunner.class)
public class ConfigTaskTest {

    /** An empty or undecryptable reply fails with code 1 and msg_fail, a server message with code 0 and its text. */
    @Test
    public void failureCodes() throws Exception {
        Env.reset();
        List<String> got = new ArrayList<>();
        ConfigTask task = new ConfigTask(new ConfigTask.ConfigCallback() {
            @Override
            public void onFail(int code, String msg) {
                got.add(code + " " + msg);
            }

            @Override
            public void onConfigs(List<ConfigModel> list) {
                got.add("configs");
            }
        });
        // An empty body cannot be parsed, so it takes the generic failure path.
        task.handleResponse("");
        // c is 0, but the d payload does not decrypt, so this also fails with code 1 instead of
        // delivering configs.
        task.handleResponse("{\"c\":0,\"d\":\"bm90IGVuY3J5cHRlZCBhdCBhbGwsIGp1c3QgdGV4dA==\"}");
        // A non-zero c that carries an m is reported with code 0 and the server's text.
        task.handleResponse("{\"c\":2,\"m\":\"maintenance\"}");
        String fail = RuntimeEnvironment.getApplication().getString(R.string.msg_fail);
        assertEquals(List.of("1 " + fail, "1 " + fail, "0 maintenance"), got);
    }
}
