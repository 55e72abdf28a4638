package memories.ui;

import android.animation.ValueAnimator;

import com.lanlera.memories.CircularRevealFrameLayout;

/**
 * The animated value must be a Float, or the cast throws. This only stores alpha and does not
 * request a redraw.
 */
public class RevealAlphaUpdater implements ValueAnimator.AnimatorUpdateListener {

    public final CircularRevealFrameLayout layout;

    public RevealAlphaUpdater(CircularRevealFrameLayout layout) {
        this.layout = layout;
    }

    /**
     * <p>Notifies the occurrence of another frame of the animation.</p>
     *
     * @param animation The running animation.
     */
    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        layout.alpha = (Float) animation.getAnimatedValue();
    }
}
