package app.media.viewer;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.view.ViewTreeObserver;

/**
 * One-shot entrance animation that needs measured sizes. It removes itself first. The backdrop
 * then slides up from its own height and the nav button slides in from its negative width,
 * together over 250 ms.
 */
public class HomeLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
    public final HomeFragment fragment;

    public HomeLayoutListener(HomeFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onGlobalLayout() {
        fragment.rootView.getViewTreeObserver().removeOnGlobalLayoutListener(this);

        ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(fragment.backdropChild, "translationY", (float) fragment.backdropChild.getHeight(), 0);
        ObjectAnimator objectAnimator1 = ObjectAnimator.ofFloat(fragment.navButton, "translationX", -(float) fragment.navButton.getWidth(), 0);
        AnimatorSet set = new AnimatorSet();
        set.play(objectAnimator).with(objectAnimator1);
        set.setDuration(250);
        b.m.a.d_2 springAnimationX = new b.m.a.d_2(fragment.logoView, b.m.a.b_2.n, 1f);
        springAnimationX.d(0f);
        springAnimationX.t.a(50f);
        b.m.a.d_2 springAnimationY = new b.m.a.d_2(fragment.logoView, b.m.a.b_2.o, 1f);
        springAnimationY.d(0f);
        springAnimationY.t.a(50f);
        b.m.a.d_2 springAnimationMemoriesX = new b.m.a.d_2(fragment.memoriesView, b.m.a.b_2.m, 0f);
        springAnimationMemoriesX.d(fragment.memoriesView.getTranslationX());
        springAnimationMemoriesX.t.a(50f);
        b.m.a.e_2 springAnimationX_finalValue = springAnimationMemoriesX.t;
        springAnimationX_finalValue.b = (float) 0.75f;
        springAnimationX_finalValue.c = false;
        // These three are started separately and are not part of the 250 ms set.
        springAnimationX.e();
        springAnimationY.e();
        springAnimationMemoriesX.e();
        set.start();
    }
}
