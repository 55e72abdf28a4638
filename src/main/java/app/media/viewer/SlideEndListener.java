/*
 * Second step of closing, started when the description has slid out: it slides the bottom content
 * down and the app bar and background image up by their own heights while scaling the edit FAB to
 * zero over 500 ms. The views come from the fragment held by the TitleSlideListener, whose memory,
 * list and drawer ImageResetListener reads when this set ends.
 */
package app.media.viewer;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.view.View;

public class SlideEndListener extends AnimatorListenerAdapter {

    public final TitleSlideListener titleListener;

    @Override
    public void onAnimationEnd(Animator animator1) {

        // Start animation for content out.
        ObjectAnimator noContentDown =
                ObjectAnimator.ofFloat(titleListener.fragment.bottomSide,
                        "translationY", titleListener.fragment.bottomSide.getHeight());
        ObjectAnimator topSide =
                ObjectAnimator.ofFloat(titleListener.fragment.appBar,
                        "translationY", -titleListener.fragment.appBar.getHeight());
        ObjectAnimator background =
                ObjectAnimator.ofFloat(titleListener.fragment.backgroundImage,
                        "translationY", -titleListener.fragment.backgroundImage.getHeight());
        ObjectAnimator editFabAnimX =
                ObjectAnimator.ofFloat(titleListener.fragment.editFab, "scaleX", 0f);
        ObjectAnimator editFabAnimY =
                ObjectAnimator.ofFloat(titleListener.fragment.editFab, "scaleY", 0f);
        AnimatorSet anim = new AnimatorSet();
        anim.play(editFabAnimX).with(editFabAnimY)
                .with(noContentDown).with(topSide).with(background);

        // Fade contents.
        anim.setDuration(500);

        // Scale all fabs.
        if (titleListener.fragment.titleEdit.getVisibility() == View.VISIBLE) {
            titleListener.fragment.hideFabs();
        }
        // A thumbnail in the media switcher is not scaled by hideFabs, so it gets its own
        // scale-out joined to the same set.
        if (titleListener.fragment.mediaSwitcher.getCurrentView() != titleListener.fragment.mediaFab) {
            ObjectAnimator mediaFabAnimX =
                    ObjectAnimator.ofFloat(titleListener.fragment.mediaSwitcher.getCurrentView(), "scaleX", 0f);
            ObjectAnimator mediaFabAnimY =
                    ObjectAnimator.ofFloat(titleListener.fragment.mediaSwitcher.getCurrentView(), "scaleY", 0f);
            anim.play(noContentDown).with(topSide).with(background).with(editFabAnimX)
                    .with(editFabAnimY).with(mediaFabAnimX).with(mediaFabAnimY);
        }
        // The listener is added after start, before the 500 ms set ends, so ImageResetListener
        // still runs at its end.
        anim.start();

        // Share image bitmap with recycler adapter
        anim.addListener(new ImageResetListener(this));
    }


    public SlideEndListener(TitleSlideListener titleListener) {
        this.titleListener = titleListener;
    }
}
