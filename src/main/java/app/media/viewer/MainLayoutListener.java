/*
 * Plays MainFragment's entrance once, on the first layout. The add button scales up from nothing
 * while the bottom navigation slides up from one bar height below, all over 500 ms, and the home
 * icon animation starts alongside. The listener removes itself before reading sizes, so it never
 * repeats.
 */
package app.media.viewer;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.view.ViewTreeObserver;

public class MainLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {

    public final MainFragment fragment;

    public MainLayoutListener(MainFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onGlobalLayout() {
        fragment.rootView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
        ObjectAnimator objectAnimatorX = ObjectAnimator.ofFloat(fragment.addMemoryButton, "scaleX", 0, 1);
        ObjectAnimator objectAnimatorY = ObjectAnimator.ofFloat(fragment.addMemoryButton, "scaleY", 0, 1);
        ObjectAnimator objectAnimator2 = ObjectAnimator.ofFloat(fragment.bottomNavigation, "translationY", (float) fragment.bottomNavigation.getHeight(), 0);
        AnimatorSet set = new AnimatorSet();
        set.play(objectAnimatorX).with(objectAnimatorY).with(objectAnimator2);
        set.setDuration(500);
        set.start();
        fragment.homeIconAnim.start();
    }
}
