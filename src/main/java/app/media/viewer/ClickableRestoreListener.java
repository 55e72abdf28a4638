/*
 * Once an animation it listens to ends, makes the fragment's shown media view and its color button
 * clickable again.
 */
package app.media.viewer;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

//listener to restore clickable view attribute after the animation ends
public class ClickableRestoreListener extends AnimatorListenerAdapter {

    public final OpenedMemoryFragment fragment;

    public ClickableRestoreListener(OpenedMemoryFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        // The switcher's current view is read at end time, so whichever child is showing then gets
        // restored.
        fragment.mediaSwitcher.getCurrentView().setClickable(true);
        fragment.colorFab.setClickable(true);
    }
}
