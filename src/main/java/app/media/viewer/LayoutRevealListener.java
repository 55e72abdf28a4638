/*
 * Plays the opening animation of the media screen once its views have been measured: the add
 * button grows from nothing to full size while the top part slides down into place, all over 250
 * ms.
 */
package app.media.viewer;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.view.ViewTreeObserver;

public class LayoutRevealListener implements ViewTreeObserver.OnGlobalLayoutListener {

    public final MediaFragment fragment;

    public LayoutRevealListener(MediaFragment fragment) {
        this.fragment = fragment;
    }

    @Override public void onGlobalLayout() {
        //Remove listener
        fragment.rootView.getViewTreeObserver().removeOnGlobalLayoutListener(this);

        //Declare the animations
        ObjectAnimator fabScaleX = ObjectAnimator.ofFloat(fragment.addFab, "scaleX", 0f, 1f);
        ObjectAnimator fabScaleY = ObjectAnimator.ofFloat(fragment.addFab, "scaleY", 0f, 1f);
        // Starts one measured height above its laid-out place, e.g. a 200 px top part goes from
        // -200 to 0, which is why this waits for layout.
        ObjectAnimator topTranslateY = ObjectAnimator.ofFloat(fragment.topView, "translationY", -fragment.topView.getHeight(), 0f);

        //Set an animation set
        AnimatorSet showAnim = new AnimatorSet();
        showAnim.setDuration(250);
        showAnim.play(fabScaleX).with(fabScaleY).with(topTranslateY);

        //Run the animation set
        showAnim.start();
    }
}
