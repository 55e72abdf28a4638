/*
 * Ends a circular reveal: when the animation finishes, it clears the layout's animating flag and
 * asks for a redraw with the flag off.
 */
package memories.ui;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

import com.lanlera.memories.CircularRevealFrameLayout;

public class RevealEndListener extends AnimatorListenerAdapter {

    public final CircularRevealFrameLayout layout;

    public RevealEndListener(CircularRevealFrameLayout layout) {
        this.layout = layout;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        layout.animating = false;
        layout.invalidate();
    }
}
