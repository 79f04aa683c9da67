/*
 * Robolectric tests for three custom views. StarView turns a press and release on a star into a
 * reported index and full or empty star images. FrameImageView steps through its frames for a set
 * number of passes. SignalView's bars are checked by drawing into a bitmap. Each test gets a fresh
 * Activity after Env.reset(), and time moves only when idle() runs the main looper.
 */
package secure.ui.widget;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import com.free.unblock.proxy.secure.vpn.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import secure.Env;
import secure.util.DisplayUtils;

@RunWith(RobolectricTestRunner.class)
public class WidgetsTest {
    private Activity activity;

    @Before
    public void setUp() throws Exception {
        Env.reset();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    /**
     * Runs every main-looper task that falls due within the given span, so delayed callbacks and
     * animations move forward only through this call.
     */
    private static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /**
     * Reads the resource id that each of the first five children's drawables was made from, so
     * these children must be ImageViews.
     */
    private static List<Integer> stars(StarView view) {
        List<Integer> ids = new ArrayList<>();
        for (int i = 0; i < 5; i++) {
            ids.add(shadowOf(((ImageView) view.getChildAt(i)).getDrawable()).getCreatedFromResId());
        }
        return ids;
    }

    /**
     * The event is at (0,0) with down and event times of 0, and it goes straight to the star
     * rather than through StarView's own dispatch.
     */
    private static void touch(View star, int action) {
        star.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, 0, 0, 0));
    }

    /** A press and release on star i reports i after the animation and shows exactly stars 0..i full. */
    @Test
    public void starRating() {
        StarView view = new StarView(activity);
        activity.setContentView(view);
        List<Integer> ratings = new ArrayList<>();
        // The cast gives the method reference the star-selection type, and each reported star
        // index is appended to ratings.
        view.setOnTouchListener((StarView.OnStarSelectedListener) ratings::add);
        idle(1500);
        int full = R.drawable.star_full;
        int empty = R.drawable.star_null;
        assertEquals(List.of(empty, empty, empty, empty, empty), stars(view));
        // Star 3 fills stars 0 to 3, then star 1 must clear stars 2 and 3. The 300 ms idle after
        // each release lets the report land before the next press.
        for (int star : new int[] {3, 1}) {
            touch(view.getChildAt(star), MotionEvent.ACTION_DOWN);
            idle(300);
            touch(view.getChildAt(star), MotionEvent.ACTION_UP);
            idle(300);
        }
        assertEquals(List.of(3, 1), ratings);
        assertEquals(List.of(full, full, empty, empty, empty), stars(view));
    }

    /** With repeatCount n the frames show in order from the first and the listener fires once, after n passes; a new start plays them all again. */
    @Test
    public void framePasses() {
        List<Integer> shown = new ArrayList<>();
        // The anonymous subclass records every frame the view sets, in order.
        FrameImageView view = new FrameImageView(activity) {
            @Override
            public void setImageResource(int id) {
                shown.add(id);
                super.setImageResource(id);
            }
        };
        activity.setContentView(view);
        int a = R.drawable.star_null;
        int b = R.drawable.star_full;
        // A one-element array so the lambda can change the count.
        int[] ends = {0};
        view.setAnimationFrames(new int[] {a, b});
        view.setRepeatCount(2);
        view.setAnimationListener(() -> ends[0]++);
        view.start();
        idle(5000);
        // Two passes of a, b give four frames, and a final a shows the view back on its first
        // frame.
        assertEquals(List.of(a, b, a, b, a), shown);
        assertEquals(1, ends[0]);
        // The second start appends the same five frames and fires once more, so start resets the
        // pass count.
        view.start();
        idle(5000);
        assertEquals(List.of(a, b, a, b, a, a, b, a, b, a), shown);
        assertEquals(2, ends[0]);
    }

    /** Level n colours the first n of the 4 bars in the bar colour and leaves the rest clear. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void signalBars() {
        SignalView view = new SignalView(activity, 2);
        int height = DisplayUtils.dpToPx(14);
        view.layout(0, 0, DisplayUtils.dpToPx(20), height);
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), height, Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        List<Integer> bars = new ArrayList<>();
        for (int i = 0; i < 4; i++) {
            // Samples the bottom row at 2, 7, 12 and 17 dp, one point per bar at a 5 dp pitch.
            bars.add(bitmap.getPixel(DisplayUtils.dpToPx(2 + 5 * i), height - 1));
        }
        int green = activity.getColor(R.color.green_08);
        // Bars past level 2 read 0, fully transparent.
        assertEquals(List.of(green, green, 0, 0), bars);
    }
}
