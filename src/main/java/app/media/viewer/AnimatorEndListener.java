/*
 * Hides the viewer's next and back buttons completely once the animation this listener is attached
 * to ends, reaching them through the MediaViewerFragment it was given.
 */
package app.media.viewer;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

public class AnimatorEndListener extends AnimatorListenerAdapter {
    public final MediaViewerFragment owner;

    public AnimatorEndListener(MediaViewerFragment owner){
        this.owner = owner;
    }


    @Override
    public void onAnimationEnd(Animator animation) {
        owner.nextButton.setVisibility(View.GONE);
        owner.backButton.setVisibility(View.GONE);
    }
}
