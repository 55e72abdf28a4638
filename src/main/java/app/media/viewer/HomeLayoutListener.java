/*
 * Plays the home screen's entrance animation once, on the first global layout after HomeFragment
 * registers it. The backdrop slides up from its own height and the nav button slides in from minus
 * its width, together over 250 ms. At the same time, springs grow the logo from scale 0 to 1 and
 * bring the memories view back to translationX 0.
 */
package app.media.viewer;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.view.ViewTreeObserver;

import androidx.dynamicanimation.animation.DynamicAnimation;
import androidx.dynamicanimation.animation.SpringAnimation;
import androidx.dynamicanimation.animation.SpringForce;

public class HomeLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
    public final HomeFragment fragment;

    public HomeLayoutListener(HomeFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onGlobalLayout() {
        // Removing the listener first makes this run once. Sizes read afterwards are valid because
        // layout has completed.
        fragment.rootView.getViewTreeObserver().removeOnGlobalLayoutListener(this);

        ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(fragment.backdropChild, "translationY", (float) fragment.backdropChild.getHeight(), 0);
        ObjectAnimator objectAnimator1 = ObjectAnimator.ofFloat(fragment.navButton, "translationX", -(float) fragment.navButton.getWidth(), 0);
        AnimatorSet set = new AnimatorSet();
        set.play(objectAnimator).with(objectAnimator1);
        set.setDuration(250);
        SpringAnimation springAnimationX = new SpringAnimation(fragment.logoView, DynamicAnimation.SCALE_X, 1f);
        springAnimationX.setStartValue(0f);
        springAnimationX.getSpring().setStiffness(50f);
        SpringAnimation springAnimationY = new SpringAnimation(fragment.logoView, DynamicAnimation.SCALE_Y, 1f);
        springAnimationY.setStartValue(0f);
        springAnimationY.getSpring().setStiffness(50f);
        // Starts from the view's current offset, so it only moves if that offset is not zero. The
        // damping ratio of 0.75 set below is under 1, so the spring overshoots slightly before
        // settling.
        SpringAnimation springAnimationMemoriesX = new SpringAnimation(fragment.memoriesView, DynamicAnimation.TRANSLATION_X, 0f);
        springAnimationMemoriesX.setStartValue(fragment.memoriesView.getTranslationX());
        springAnimationMemoriesX.getSpring().setStiffness(50f);
        SpringForce springAnimationX_finalValue = springAnimationMemoriesX.getSpring();
        springAnimationX_finalValue.setDampingRatio((float) 0.75f);
        springAnimationX.start();
        springAnimationY.start();
        springAnimationMemoriesX.start();
        set.start();
    }
}
