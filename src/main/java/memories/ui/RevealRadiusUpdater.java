package memories.ui;

import android.animation.ValueAnimator;

import com.lanlera.memories.CircularRevealFrameLayout;

/**
 * The animated value must be a Float, as ofFloat produces, or the cast throws. This only stores
 * the radius and does not invalidate.
 */
public class RevealRadiusUpdater implements ValueAnimator.AnimatorUpdateListener {

    public final CircularRevealFrameLayout layout;

    public RevealRadiusUpdater(CircularRevealFrameLayout layout) {
        this.layout = layout;
    }

    /**
     * <p>Notifies the occurrence of another frame of the animation.</p>
     *
     * @param animation The running animation.
     */
    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        layout.radius = (Float) animation.getAnimatedValue();
    }
}
