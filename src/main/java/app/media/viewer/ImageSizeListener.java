/*
 * Waits until the background image view is about to draw, when its width and height are known,
 * then asks the main activity to load the memory's media into it at that size.
 */
package app.media.viewer;

import android.view.ViewTreeObserver;

import com.lanlera.memories.Views.Activities.MainActivity;

//loads the memory's image once the image view has its size
public class ImageSizeListener implements ViewTreeObserver.OnPreDrawListener {

    public final OpenedMemoryFragment fragment;

    public ImageSizeListener(OpenedMemoryFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean onPreDraw(){
        // Removed at once so the load is requested only one time.
        fragment.backgroundImage.getViewTreeObserver().removeOnPreDrawListener(this);
        try {
            ((MainActivity) fragment.getActivity()).loadImage(fragment.memory.media, fragment.backgroundImage, fragment.backgroundImage.getWidth(), fragment.backgroundImage.getHeight());
        } catch (Exception e){
        }
        // Returning false cancels this draw pass, so the view draws on the next one.
        return false;
    }

}
