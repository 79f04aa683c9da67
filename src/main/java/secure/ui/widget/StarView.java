/*
 * Shows a five-star rating bar built from five star images plus a spacer view. On creation the
 * stars pop in with staggered scale animations and then turn empty. Pressing a star enlarges it;
 * releasing shrinks it back, after which the stars up to it are filled and the listener receives
 * its zero-based index.
 */
package secure.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.free.unblock.proxy.secure.vpn.R;

import java.util.ArrayList;
import java.util.List;

import secure.util.DisplayUtils;

public class StarView extends RelativeLayout {

	private Context context;
	private OnStarSelectedListener listener;
	private List<Animation> animations = new ArrayList<>();

	public interface OnStarSelectedListener {
		public void onStarSelected(int rating);
	}

	public StarView(Context context) {
		this(context, null);
	}

	public StarView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public StarView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
		setupStars();
	}

	private void setupStars() {
		for (int i = 0; i < 5; i++) {
			ImageView image = new ImageView(context);
			image.setImageResource(R.drawable.star_full);
			image.setVisibility(View.INVISIBLE);
			LayoutParams layoutParams = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
			// Stars sit 43dp apart starting 16dp from the left, so star i begins at 16dp + 43dp*i
			// and the last at 188dp.
			layoutParams.leftMargin = DisplayUtils.dpToPx(16.0F) + i * DisplayUtils.dpToPx(43.0F);
			layoutParams.addRule(CENTER_VERTICAL);
			addView(image, layoutParams);
		}
		// The spacer starts at 215dp and is 16dp wide, adding content out to 231dp; its height of
		// 100 is in pixels, not dp.
		LayoutParams layoutParams = new LayoutParams(DisplayUtils.dpToPx(16.0F), 100);
		layoutParams.leftMargin = 5 * DisplayUtils.dpToPx(43.0F);
		View view = new View(context);
		view.setLayoutParams(layoutParams);
		addView(view);
		bindTouchListeners();
	}

	private void bindTouchListeners() {
		// Runs from the constructor and relies on the five stars being children 0 to 4, ahead of
		// the spacer, which gets no tag or listener.
		animateStarsIn();
		for (int i = 0; i < 5; i++) {
			View view = getChildAt(i);
			// The tag is the star's index, read back later as the rating.
			view.setTag(i);
			view.setOnTouchListener((v, event) -> onStarTouch(v, event));
		}
	}

	private boolean onStarTouch(View view, MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			animateStar(view, 1.6f, (int) view.getTag());
		} else if (event.getAction() == MotionEvent.ACTION_UP) {
			animateStar(view, 1.0f, (int) view.getTag());
		}
		// Returning true consumes ACTION_DOWN, which Android requires for the same view to receive
		// the matching ACTION_UP.
		return true;
	}

	private void animateStar(View view, Float size, int rating) {
		ScaleAnimation scaleAnimation = new ScaleAnimation(1, size, 1, size, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
		animations.add(scaleAnimation);
		scaleAnimation.setDuration(200);
		scaleAnimation.setFillAfter(true);
		view.startAnimation(scaleAnimation);

		// Only the release animation back to scale 1.0 ends in a rating; the press to 1.6 is held
		// by fillAfter and reports nothing. Releasing the third star (tag 2) fills stars 0 to 2,
		// empties 3 and 4, and reports 2.
		if (size == 1.0f) {
			scaleAnimation.setAnimationListener(new Animation.AnimationListener() {
				@Override
				public void onAnimationStart(Animation animation) {

				}

				@Override
				public void onAnimationEnd(Animation animation) {

					// Stars 0 through rating are filled and the rest emptied, so a lower rating
					// after a higher one shows only its own stars.
					for (int i = 0; i < 5; i++) {
						((ImageView) getChildAt(i)).setImageResource(i <= rating ? R.drawable.star_full : R.drawable.star_null);
					}

					if (listener != null) {
						listener.onStarSelected(rating);
					}
				}

				@Override
				public void onAnimationRepeat(Animation animation) {

				}
			});
		}
	}

	private void animateStarsIn() {
		for (int i = 0; i < 5; i++) {
			View view = getChildAt(i);
			view.setVisibility(View.VISIBLE);
			ScaleAnimation scaleAnimation = new ScaleAnimation(0, 1, 0, 1, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
			animations.add(scaleAnimation);
			scaleAnimation.setDuration(600);
			// Offsets of 0 to 400ms stagger the stars, so the last one starts latest and finishes
			// at 1000ms, after all the others; that is why only it gets the end listener.
			scaleAnimation.setStartOffset(i * 100L);
			view.startAnimation(scaleAnimation);

			if (i == 4) {
				scaleAnimation.setAnimationListener(new Animation.AnimationListener() {
					@Override
					public void onAnimationStart(Animation animation) {

					}

					@Override
					public void onAnimationEnd(Animation animation) {

						for (int i = 0; i < 5; i++) {
							((ImageView) getChildAt(i)).setImageResource(R.drawable.star_null);
						}
					}

					@Override
					public void onAnimationRepeat(Animation animation) {

					}
				});
			}
		}
	}

	/**
	 * Overloads View.setOnTouchListener by parameter type: it only stores the rating callback and
	 * adds no touch handling.
	 */
	public void setOnTouchListener(OnStarSelectedListener listener) {
		this.listener = listener;
	}
}
