/*
 * First step of closing, queued by scheduleCloseAnimation as a one-shot pre-draw listener: it
 * slides the description up by its own height and chains SlideEndListener to the end of that
 * slide. Its fields carry the fragment, drawer fragment, list and memory for the later steps.
 */
package app.media.viewer;

import android.animation.ObjectAnimator;
import android.view.ViewTreeObserver;

import androidx.recyclerview.widget.RecyclerView;

import memories.ui.MediaMemory;

public class TitleSlideListener implements ViewTreeObserver.OnPreDrawListener {

    public final OpenedMemoryFragment fragment;
    public final MediaMemory memory;
    public final NavigationDrawerFragment drawerFragment;
    public final RecyclerView recyclerView;

    @Override
    public boolean onPreDraw() {

        // Activity is calling onPreDraw.
        fragment.rootView.getViewTreeObserver().removeOnPreDrawListener(this);

        // Slide the description out.
        ObjectAnimator fade = ObjectAnimator.ofFloat(
                fragment.descriptionText, "translationY", -fragment.descriptionText.getHeight());
        fade.start();
        fade.addListener(new SlideEndListener(this));
        // Returning true lets the current frame draw.
        return true;
    }

    public TitleSlideListener(OpenedMemoryFragment fragment,
                       NavigationDrawerFragment drawerFragment,
                       RecyclerView recyclerView, MediaMemory memory) {
        this.fragment = fragment;
        this.memory = memory;
        this.drawerFragment = drawerFragment;
        this.recyclerView = recyclerView;
    }
}
