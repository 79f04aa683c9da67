/*
 * Tests FeedbackActivity end to end against the backend from Env.reset. Ticking rows in the
 * problem list enables or disables confirm, and confirm posts the ticked texts and shows a toast.
 * It also checks that FeedbackAdapter keeps each position's tick when a row view is rebound, and
 * covers the failure toasts and the contact, share and back controls. Toasts from background work
 * are awaited by polling ShadowToast.
 */
package secure.ui.feedback;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;

import com.free.unblock.proxy.secure.vpn.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import backend.BackendServer;
import secure.Env;
import secure.ui.feedback.adapter.FeedbackAdapter;

@RunWith(RobolectricTestRunner.class)
public class FeedbackTest {
    private BackendServer backend;
    private FeedbackActivity activity;
    private View confirm;

    @Before
    public void setUp() throws Exception {
        backend = Env.reset();
        activity = Robolectric.buildActivity(FeedbackActivity.class).setup().get();
        confirm = activity.findViewById(R.id.confirm);
    }

    /**
     * Clicks the checkbox in the row-th attached child of the list. The index counts views on
     * screen, not adapter positions.
     */
    private void tick(int row) {
        ((ViewGroup) activity.findViewById(R.id.recycler_view)).getChildAt(row)
                .findViewById(R.id.checkbox_state).performClick();
    }

    private void waitToast(int text) {
        // Polls until the newest toast shows the given string resource. The submit result arrives
        // off the test thread, so it can't be read at once.
        Env.until(() -> activity.getString(text).equals(ShadowToast.getTextOfLatestToast()));
    }

    /** Ticks drive confirm; confirm sends the ticked texts in tick order and shows the success toast. */
    @Test
    public void sendsTickedProblems() {
        assertFalse(confirm.isEnabled());
        // Rows 2, 0 and 1 are ticked, then row 1 again, which unticks it. Only rows 2 and 0
        // remain, and they are sent in that order.
        tick(2);
        tick(0);
        tick(1);
        tick(1);
        assertTrue(confirm.isEnabled());
        confirm.performClick();
        waitToast(R.string.msg_feedback_submit_success);
        // Each problem text ends in a newline and they are joined in tick order: row 2, then row
        // 0.
        assertEquals(List.of("Disconnects often\nCannot connect\n"), backend.feedbacks());
        tick(2);
        // Unticking both remaining rows leaves nothing selected, which disables confirm again.
        tick(0);
        assertFalse(confirm.isEnabled());
    }

    /** A row view bound again for another position shows that position's tick and keeps the first one's. */
    @Test
    public void recycledRowShowsItsOwnTick() {
        FeedbackAdapter adapter = new FeedbackAdapter(activity);
        // The listener does nothing, so the test checks only the adapter's own record of ticks.
        adapter.setItemStateListener(any -> { });
        // Builds one holder with no parent and reuses it for several positions, the way
        // RecyclerView recycles a row view.
        RecyclerView.ViewHolder row = adapter.onCreateViewHolder(null, 0);
        CheckBox box = row.itemView.findViewById(R.id.checkbox_state);
        adapter.onBindViewHolder(row, 0);
        box.performClick();
        // Rebinding to position 1 must clear the box, since position 1 was never ticked.
        adapter.onBindViewHolder(row, 1);
        assertFalse(box.isChecked());
        adapter.onBindViewHolder(row, 0);
        assertTrue(box.isChecked());
        // Position 0 stays selected after the rebinds; its text is "Cannot connect".
        assertEquals("Cannot connect\n", adapter.getSelectedProblems());
    }

    /** A refusal (c != 0) and no reply (backend down) each show their own toast. */
    @Test
    public void failureToasts() {
        // Hands a refusal straight to the task's result method, without any request.
        activity.new SubmitTask("").deliverResult("{\"c\":1,\"m\":\"no\"}");
        assertEquals(activity.getString(R.string.feedback_error_msg), ShadowToast.getTextOfLatestToast());
        backend.stop();
        // With the backend stopped, one tick is enough to enable confirm, and the send then gets
        // no reply.
        tick(3);
        confirm.performClick();
        waitToast(R.string.msg_feedback_submit_fail);
    }

    /** The contact line opens a mailto SENDTO, share opens a chooser with the share text, and a touch at the back arrow closes the screen. */
    @Test
    public void contactShareAndBack() {
        activity.findViewById(R.id.feedback_contact_us).performClick();
        Intent mail = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals("mailto", mail.getData().getScheme());
        activity.findViewById(R.id.share).performClick();
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(activity.getString(R.string.share_text), send.getStringExtra(Intent.EXTRA_TEXT));
        View back = activity.findViewById(R.id.back);
        // Window coordinates of the arrow, used to aim the touch at its centre.
        int[] at = new int[2];
        back.getLocationInWindow(at);
        // Drops the mail and share intents, so the null check below covers only the back touch.
        shadowOf(activity).clearNextStartedActivities();
        // A DOWN then an UP at the same point makes a tap.
        for (int action : new int[] {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
            activity.dispatchTouchEvent(MotionEvent.obtain(0, 0, action,
                    at[0] + back.getWidth() / 2f, at[1] + back.getHeight() / 2f, 0));
        }
        // Runs anything the tap posted to the main looper before finishing is checked.
        shadowOf(getMainLooper()).idle();
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertTrue(activity.isFinishing());
    }
}
