/*
 * Pairs a swipe listener with the view its left swipe acts on: MainSwipeHandler builds its
 * SwipeHost from the view it is given, and the gesture code reaches that view through host.
 */
package app.media.viewer;

import android.content.Context;
import android.view.View;

import ui.gesture.SwipeTouchListener;

/**
 * Holds the view a left swipe clicks (see SwipeTouchListener); on the memory screen that is
 * OpenedMemoryFragment's clickTarget, which closes the memory.
 */
public class SwipeHost {

    public final View leftSwipeView;

    public SwipeHost(View leftSwipeView) {
        this.leftSwipeView = leftSwipeView;
    }

    /**
     * A SwipeTouchListener whose left swipe clicks host.leftSwipeView; subclasses handle the right
     * swipe.
     */
    public abstract static class MainSwipeHandler extends SwipeTouchListener {

        public final SwipeHost host;

        public MainSwipeHandler(Context ctx, View leftSwipeView) {
            super(ctx);
            host = new SwipeHost(leftSwipeView);
        }
    }
}
