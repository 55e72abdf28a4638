/*
 * Runs the screen's entrance animation once, just before the fragment's root view is first drawn,
 * when child views already have measured heights. It sets the background color, then slides the
 * bottom panel up and the app bar and background image down from off-screen, and grows the edit
 * button from zero, all together over 500 ms. The shown media view joins the growth unless it is
 * the media button. The description, moved above its place, slides back in only after the bottom
 * slide ends.
 */
package app.media.viewer;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.graphics.Color;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

//listener for initial animation start
public class EnterAnimationStarter implements ViewTreeObserver.OnPreDrawListener {

    public final OpenedMemoryFragment fragment;

    public EnterAnimationStarter(OpenedMemoryFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean onPreDraw() {
        // Unregistering first makes this run on the first pre-draw pass only, not on every frame.
        fragment.rootView.getViewTreeObserver().removeOnPreDrawListener(this);
        // Deleted memories take the palette's deleted color instead of the memory's own color.
        if (fragment.memory.deleted){
            fragment.rootView.setBackgroundColor(Color.parseColor(fragment.palette.deletedHex));
        } else {
            fragment.rootView.setBackgroundColor(Color.parseColor(fragment.memory.colorHex));
        }
        TextView descView = fragment.descriptionText;
        // Shifts the description up by its own height; the listener added below brings it back to
        // 0.
        descView.setTranslationY(-descView.getHeight());
        View bottomSide = fragment.bottomSide;
        // Starts the panel one full height below its place, e.g. a 200 px panel animates
        // translationY from 200 to 0.
        ObjectAnimator bottomSlideAnimator = ObjectAnimator.ofFloat(bottomSide, "translationY", bottomSide.getHeight(), 0f);
        LinearLayout appBar = fragment.appBar;
        ObjectAnimator topSlideAnimator = ObjectAnimator.ofFloat(appBar, "translationY", -appBar.getHeight(), 0f);
        ImageView backgroundImage = fragment.backgroundImage;
        ObjectAnimator backgroundSlideAnimator = ObjectAnimator.ofFloat(backgroundImage, "translationY", -backgroundImage.getHeight(), 0f);
        ObjectAnimator editFabScaleXAnimator = ObjectAnimator.ofFloat(fragment.editFab, "scaleX", 0f, 1f);
        ObjectAnimator editFabScaleYAnimator = ObjectAnimator.ofFloat(fragment.editFab, "scaleY", 0f, 1f);
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.play(bottomSlideAnimator).with(topSlideAnimator).with(backgroundSlideAnimator)
                .with(editFabScaleXAnimator).with(editFabScaleYAnimator);
        animatorSet.setDuration(500);
        // When the switcher shows the media button itself, the media view is left out of the
        // scale-up.
        if (fragment.mediaSwitcher.getCurrentView() != fragment.mediaFab) {
            ObjectAnimator mediaScaleXAnimator = ObjectAnimator.ofFloat(fragment.mediaSwitcher.getCurrentView(), "scaleX", 0f, 1f);
            ObjectAnimator mediaScaleYAnimator = ObjectAnimator.ofFloat(fragment.mediaSwitcher.getCurrentView(), "scaleY", 0f, 1f);
            // Playing the same animators again re-links them in this set and adds the two media
            // scale animators, so all start together.
            animatorSet.play(bottomSlideAnimator).with(topSlideAnimator).with(backgroundSlideAnimator)
                    .with(editFabScaleXAnimator).with(editFabScaleYAnimator)
                    .with(mediaScaleXAnimator).with(mediaScaleYAnimator);
        }
        animatorSet.start();

        // Attached after start, it still fires, because the end event comes when the bottom slide
        // finishes later.
        bottomSlideAnimator.addListener(new AnimatorListenerAdapter() {
            // listener to animate description slide after the rest
            @Override
            public void onAnimationEnd(Animator animation){
                // Given one value, the animator runs from the current translation, minus the
                // height, to 0 with the default duration.
                ObjectAnimator descSlideAnimator = ObjectAnimator.ofFloat(fragment.descriptionText, "translationY", 0f);
                descSlideAnimator.start();
            }
        });
        // Returning true lets this frame draw.
        return true;
    }
}
