package app.memories.ui;

import android.view.ViewTreeObserver;

import app.memories.storage.MediaFile;

/**
 * Runs once per holder: it removes itself first, then records the first measured thumbnail size on
 * the adapter so later binds load directly.
 */
public class LayoutReadyListener implements ViewTreeObserver.OnPreDrawListener {
    public final MediaAdapter adapter;
    public final MediaAdapter.MediaViewHolder holder;
    public final MediaFile item;

    public LayoutReadyListener(MediaAdapter adapter, MediaAdapter.MediaViewHolder holder, MediaFile item) {
        this.adapter = adapter;
        this.holder = holder;
        this.item = item;
    }

    @Override
    public boolean onPreDraw() {
        // Remove the listener to avoid repeated callbacks
        holder.thumbnail.getViewTreeObserver().removeOnPreDrawListener(this);

        // Update width and height after layout is ready
        adapter.viewportWidth = holder.thumbnail.getWidth();
        adapter.viewportHeight = holder.thumbnail.getHeight();

        // Now load the thumbnail with the correct size
        adapter.activity.loadThumbnail(item, holder.thumbnail, adapter.viewportWidth, adapter.viewportHeight);

        // Returning false cancels this draw pass. The thumbnail request is made before the next
        // frame is drawn.
        return false;
    }
}
