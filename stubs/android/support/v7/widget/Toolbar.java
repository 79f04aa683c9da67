/* Stand-in for the support library's Toolbar: a RelativeLayout that layouts fill with children. */
package android.support.v7.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

public class Toolbar extends RelativeLayout {
    public Toolbar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
