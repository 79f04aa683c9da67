package secure.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.os.Binder;

import com.android.internal.os.RuntimeInit;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import secure.Env;
import secure.billing.AppSettings;
import secure.model.VpnServiceModel;
import secure.ui.home.VpnStatusFormatter;

@RunWith(RobolectricTestRunner.class)
public class HelpersTest {

    @Before
    public void setUp() throws Exception {
        Env.reset();
    }

    /** Encryption round-trips with a fresh IV each time; input shorter than an IV decrypts to null. */
    @Test
    public void crypto() {
        // The spaces around hello don't survive the round trip.
        String sealed = CryptoUtils.encryptString(" hello ");
        assertEquals("hello", CryptoUtils.decryptString(sealed));
        assertNotEquals(sealed, CryptoUtils.encryptString(" hello "));
        // Eight zero bytes are fewer than a 16-byte IV; the expected result is null, not an
        // exception.
        assertNull(CryptoUtils.decryptString(Base64Utils.encode(new byte[8])));
    }

    /** Where the framework fields that AppContext reads are missing, it still finds the running Application. */
    @Test
    public void appContextWithoutFrameworkFields() {
        RuntimeInit.setApplicationObject(new Binder());
        assertEquals(RuntimeEnvironment.getApplication(), AppContext.getApplication());
    }

    /** Durations: zero and below, h/m/s split, and hours wrapped into a day however many days pass. */
    @Test
    public void formatDuration() {
        assertEquals("00 : 00 : 00", TimeUtils.formatDuration(-1));
        // 3725 s = 1 h 2 min 5 s.
        assertEquals("01 : 02 : 05", TimeUtils.formatDuration(3725));
        // 90061 s is one day plus 3661 s; the day is dropped, leaving 01 : 01 : 01.
        assertEquals("01 : 01 : 01", TimeUtils.formatDuration(90061));
        // 176461 s is two days plus the same 3661 s.
        assertEquals("01 : 01 : 01", TimeUtils.formatDuration(176461));
    }

    /** Known states map to text, unknown ones pass through; the tls-auth block only with a tls value. */
    @Test
    public void statusAndConfigText() {
        assertEquals("Authenticating", VpnStatusFormatter.toStatusText("AUTH"));
        assertEquals("NEW_STATE", VpnStatusFormatter.toStatusText("NEW_STATE"));
        VpnServiceModel server = GsonHelper.getInstance().fromJson(
                "{conf:'C\\n',ca:'A\\n',cert:'B\\n',key:'K\\n',tls:' '}", VpnServiceModel.class);
        String base = "C\n<ca>\nA\n</ca>\n<cert>\nB\n</cert>\n<key>\nK\n</key>\n";
        // A tls of only a space gives no tls-auth block.
        assertEquals(base, VpnStatusFormatter.buildConfigText(server));
        server.setTls("T\n");
        assertEquals(base + "<tls-auth>\nT\n</tls-auth>\n", VpnStatusFormatter.buildConfigText(server));
    }

    /** An old install code wipes the settings once and stamps 12; setter values survive a load. */
    @Test
    public void settingsResetAndPersist() {
        AppSettings settings = AppSettings.getInstance();
        settings.setFirstLaunch(false);
        // 11 is below the current code 12, which makes loadSettings wipe the settings.
        PrefsStore.getInstance().putInt("old_install_code", 11);
        settings.loadSettings();
        assertTrue(settings.isFirstLaunch());
        assertEquals(12, PrefsStore.getInstance().getInt("old_install_code", 0));
        settings.setFirstLaunch(false);
        settings.setLogIntervalSecond(60);
        // The stored code is 12 now, so this load keeps the values just set.
        settings.loadSettings();
        assertFalse(settings.isFirstLaunch());
        assertEquals(60, settings.getLogIntervalSecond());
    }
}
