/*
 * Runs once after the first layout of a card: it removes itself, stores the background view's
 * width as the adapter's imageWidth and layoutSize, and makes the card square by setting its
 * height to that width.
 */
package app.memories.ui;

import android.view.ViewGroup;
import android.view.ViewTreeObserver;

public class ItemLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {

    public final MemoriesAdapter adapter;
    public final MemoriesAdapter.MemoryViewHolder holder;

    public ItemLayoutListener(MemoriesAdapter adapter, MemoriesAdapter.MemoryViewHolder holder) {
        this.adapter = adapter;
        this.holder = holder;
    }

    @Override
    public void onGlobalLayout() {
        holder.itemView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
        adapter.imageWidth = holder.backgroundView.getWidth();
        adapter.layoutSize = adapter.imageWidth;
        ViewGroup.LayoutParams params = holder.itemView.getLayoutParams();
        params.height = adapter.imageWidth;
        holder.itemView.setLayoutParams(params);
    }
}
