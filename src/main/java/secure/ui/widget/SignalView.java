/*
 * Draws four vertical bars that grow taller from left to right, coloring the first level bars with
 * barColor and drawing the rest transparent.
 */
package secure.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.free.unblock.proxy.secure.vpn.R;

import secure.util.DisplayUtils;

public class SignalView extends View {
    private int level;
    private int barCount;

    private Paint paint;

    private Context context;

    /**
     * Holds a color resource id, not a color; onDraw resolves it through the resources on every
     * draw.
     */
    private int barColor = R.color.green_08;

    public SignalView(Context context, AttributeSet attrs, int level, int barColor) {
        super(context, attrs);
        this.context = context;
        this.level = level;
        this.barColor = barColor;
        initPaint();
    }

    public SignalView(Context context, int level) {
        this(context, null, level);
    }

    public SignalView(Context context, AttributeSet attrs, int level) {
        this(context, attrs, level, R.color.green_08);
    }

    private void initPaint() {
        paint = new Paint();
        paint.setColor(context.getResources().getColor(R.color.blue_76));
        paint.setStyle(Paint.Style.FILL);
        paint.setStrokeWidth(DisplayUtils.dpToPx(3.0F));
        // The bar count is fixed at 4 and also sets the height step in onDraw.
        barCount = 4;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        for (int i = 0; i < barCount; i++) {
            // A level of 0 or less leaves every bar transparent; 4 or more colors all of them.
            if (i < level) {
                paint.setColor(context.getResources().getColor(barColor));
            } else {
                paint.setColor(context.getResources().getColor(R.color.transparent));
            }
            // Each bar is a line drawn with the 3dp stroke, centered at x = 3dp*i + 2dp*(i+1),
            // which gives 2, 7, 12 and 17dp; it ends at 14dp and starts at 14dp*(3-i)/4, so bar 0
            // is 3.5dp tall and bar 3 spans the full 14dp.
            canvas.drawLine(i * DisplayUtils.dpToPx(3.0F) + (i + 1) * DisplayUtils.dpToPx(2.0F), DisplayUtils.dpToPx(14.0F) * (barCount - (i + 1)) * 1.0f / barCount, i * DisplayUtils.dpToPx(3.0F) + (i + 1) * DisplayUtils.dpToPx(2.0F), DisplayUtils.dpToPx(14.0F), paint);
        }
    }
}
