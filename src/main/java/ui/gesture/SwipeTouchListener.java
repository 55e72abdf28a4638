/*
 * Turns horizontal flings into swipe callbacks for the view it is attached to. Every touch event
 * first triggers the view's click and is then passed to a GestureDetector, whose fling handler
 * picks the direction. A right swipe calls the abstract onSwipeRight. A left swipe clicks the
 * host's leftSwipeView, which requires this listener to be a SwipeHost.MainSwipeHandler.
 */
package ui.gesture;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import app.media.viewer.SwipeHost;

public abstract class SwipeTouchListener implements View.OnTouchListener {

    public final GestureDetector gestureDetector;

    public SwipeTouchListener(Context ctx) {
        gestureDetector = new GestureDetector(ctx, new GestureFlingListener());
    }

    public final class GestureFlingListener extends GestureDetector.SimpleOnGestureListener {

        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            boolean result = false;
            final int SWIPE_DISTANCE_THRESHOLD = 100;
            final int SWIPE_VELOCITY_THRESHOLD = 100;
            try {
                float distanceY = e2.getY() - e1.getY();
                float distanceX = e2.getX() - e1.getX();
                // A fling counts only if it is mostly horizontal and goes beyond both 100 px and
                // 100 px/s. For example, dx 150, dy 40 and vx 300 is a right swipe, while dx -80
                // is ignored.
                if (Math.abs(distanceX) > Math.abs(distanceY)) {
                    if (Math.abs(distanceX) > SWIPE_DISTANCE_THRESHOLD & Math.abs(velocityX) > SWIPE_VELOCITY_THRESHOLD) {
                        if (distanceX > 0)
                            onSwipeRight();
                        else
                            ((SwipeHost.MainSwipeHandler) SwipeTouchListener.this).host.leftSwipeView.callOnClick();
                        result = true;
                    }
                }
            } catch (Exception ignored) {
            }
            return result;
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {


        v.performClick();
        return gestureDetector.onTouchEvent(event);
    }

    public abstract void onSwipeRight();

}
