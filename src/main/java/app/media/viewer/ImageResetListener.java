package app.media.viewer;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Context;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lanlera.memories.R;
import com.lanlera.memories.Views.CustomViews.ImageShape;

import memories.ui.MediaMemory;

/**
 * Last step of closing: finds the list card for the shared image, queues PreDrawListener, shows
 * the add FAB, restores the bar colors and hides the keyboard.
 */
public class ImageResetListener extends AnimatorListenerAdapter {

    public final SlideEndListener slideEnd;

    @Override
    public void onAnimationEnd(Animator animation) {
        TitleSlideListener titleListener = slideEnd.titleListener;
        NavigationDrawerFragment drawerFragment = titleListener.drawerFragment;
        RecyclerView recyclerView = titleListener.recyclerView;
        MediaMemory memory = titleListener.memory;

        // Find the memory card among the visible children.
        int firstVisible = ((GridLayoutManager) recyclerView.getLayoutManager()).findFirstVisibleItemPosition();
        // getChildAt indexes attached children only, so the first visible position is subtracted.
        // With sortOrder 7 and first visible 4, child 3 is used. An off-screen card is null.
        View card = recyclerView.getLayoutManager().getChildAt(memory.sortOrder - firstVisible);
        try {
            drawerFragment.memoryBackgroundImage = (ImageView) card.findViewById(R.id.background_image);
        } catch (NullPointerException e) {
            // With no card a fresh ImageShape stands in, and PreDrawListener receives the null
            // card.
            drawerFragment.memoryBackgroundImage = new ImageShape(drawerFragment.getContext());
        }
        drawerFragment.memoriesFragment.addMemoryButton.show();
        drawerFragment.rootView.getViewTreeObserver().addOnPreDrawListener(
                new PreDrawListener(drawerFragment, card, memory, recyclerView));

        // Restore the default system bar colors.
        drawerFragment.window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        drawerFragment.window.setStatusBarColor(drawerFragment.getResources().getColor(R.color.status_bar_color));
        drawerFragment.window.setNavigationBarColor(drawerFragment.getResources().getColor(R.color.navigation_bar_color));

        // Hide the soft keyboard.
        InputMethodManager inputManager =
                (InputMethodManager) drawerFragment.getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        // With no focused view the exception is swallowed and the keyboard is left as is.
        try {
            inputManager.hideSoftInputFromWindow(drawerFragment.getActivity().getCurrentFocus().getWindowToken(), 0);
        } catch (NullPointerException e) {
        }
    }

    public ImageResetListener(SlideEndListener slideEnd) {
        super();
        this.slideEnd = slideEnd;
    }
}
