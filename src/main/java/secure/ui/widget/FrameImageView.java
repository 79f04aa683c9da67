/*
 * Plays an array of drawable resource ids as a frame animation by reposting one Runnable on the
 * view's queue. Each run advances frameIndex, shows that frame and reposts itself after
 * frameDelayMs, or after repeatDelayMs at the end of each pass, until the pass limit stops it and
 * the listener is told.
 */
package secure.ui.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;
import android.view.animation.Animation;

public class FrameImageView extends AppCompatImageView {

	private Drawable savedDrawable;

	public interface AnimationListener {

		void onRepeatsFinished();

	}

	private int frames[];
	// Starts before frame 0, so the first pass shows every frame from the first.
	private int frameIndex = -1;

	private AnimationListener animationListener;
	private long frameDelayMs = 70;

	private long repeatDelayMs = 500;
	/**
	 * Animation.INFINITE (-1) means loop with no limit; any other value stops once that many
	 * passes have completed.
	 */
	private int repeatCount = Animation.INFINITE; // repeat forever
	private int loopCount;

	public FrameImageView(Context context, AttributeSet attrs) {
		super(context, attrs);

	}

	public FrameImageView(Context context) {
		super(context);

	}

	public void setAnimationListener(AnimationListener animationListener) {
		this.animationListener = animationListener;
	}


	public void setRepeatNormalDelay() {
		this.repeatDelayMs = 70;
	}
	/**
	 * Must be called before start(): a null array makes the runner throw on frames.length, and an
	 * empty one leaves it idle with no listener call.
	 */
	public void setAnimationFrames(int[] frames) {
		this.frames = frames;
	}

	public void setRepeatCount(int repeatCount) {
		this.repeatCount = repeatCount;
	}

	/**
	 * Removing pending runs first keeps two chains from running at once; frameIndex and loopCount
	 * are not reset, so start() after stop() resumes mid-pass.
	 */
	public void start() {
		stop();
		captureDrawable();
		post(frameRunner);
	}

	public void stop() {
		removeCallbacks(frameRunner);
	}

	private Runnable frameRunner = new Runnable() {

		protected boolean pausing;

		// With three frames, runs show 0, 1 and 2; the fourth run raises frameIndex to 3, wraps it
		// to 0, counts a pass and sets pausing; the next run only clears pausing, so frame 0 is
		// shown after the pause.
		private void advanceFrame() {
			int length = frames.length;
			if (length == 0) {
				frameIndex = -1;
				return;
			}
			if (!pausing) {
				frameIndex++;
				if (frameIndex >= length) {
					pausing = true;
					loopCount++;
					frameIndex = frameIndex % length;
				}
			} else {
				pausing = false;
			}

		}

		@Override
		public void run() {
			advanceFrame();

			if (pausing) {

				postDelayed(frameRunner, repeatDelayMs);

			} else if (frameIndex != -1) {

				setImageResource(frames[frameIndex]);



				// A repeatCount of 0 ends on the very first frame, since loopCount 0 already meets
				// it.
				if (repeatCount != Animation.INFINITE && loopCount >= repeatCount) {
					// Passes and frame start over, so a later start plays all passes again.
					loopCount = 0;
					frameIndex = -1;
					notifyAnimationEnd();

				} else {


					postDelayed(frameRunner, frameDelayMs);
				}
			}

		}

	};

	private void captureDrawable() {
		savedDrawable = getDrawable();
	}

	private void notifyAnimationEnd() {
		if (this.animationListener != null)
			this.animationListener.onRepeatsFinished();
	}

}
