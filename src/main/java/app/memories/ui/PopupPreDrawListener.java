/*
 * Just before the view's next draw, it removes itself, sets the popup to wrap content in both
 * directions with no elevation, and returns true so that the draw goes ahead.
 */
package app.memories.ui;

import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.PopupWindow;

public class PopupPreDrawListener implements ViewTreeObserver.OnPreDrawListener {

    public final View view;
    public final PopupWindow popup;

    public PopupPreDrawListener(MemoriesAdapter adapter, View view, PopupWindow popup) {
        this.view = view;
        this.popup = popup;
    }

    @Override
    public boolean onPreDraw() {
        view.getViewTreeObserver().removeOnPreDrawListener(this);
        popup.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        popup.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        popup.setElevation(0);
        return true;
    }
}
