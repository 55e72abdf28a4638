package memories.ui;

import android.animation.ValueAnimator;

import com.lanlera.memories.CircularRevealFrameLayout;

/**
 * The animated value must be a Float. This is the only updater that invalidates, so each progress
 * step is drawn.
 */
public class RevealProgressUpdater implements ValueAnimator.AnimatorUpdateListener {

    public final CircularRevealFrameLayout layout;

    public RevealProgressUpdater(CircularRevealFrameLayout layout) {
        this.layout = layout;
    }

    /**
     * <p>Notifies the occurrence of another frame of the animation.</p>
     *
     * @param animation The running animation.
     */
    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        layout.progress = (Float) animation.getAnimatedValue();
        layout.invalidate();
    }
}
