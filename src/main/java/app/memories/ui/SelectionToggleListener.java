/*
 * Toggles a card's deletion overlay on long press. At most one card stays selected, tracked
 * through the adapter's selectedPosition and the position tag each card gets when it is bound.
 */
package app.memories.ui;

import android.view.View;

import com.lanlera.memories.R;

public class SelectionToggleListener implements View.OnLongClickListener {
    public final MediaAdapter adapter;
    public final MediaAdapter.MediaViewHolder holder;

    public SelectionToggleListener(MediaAdapter adapter, MediaAdapter.MediaViewHolder holder) {
        this.adapter = adapter;
        this.holder = holder;
    }

    @Override
    public boolean onLongClick(View v) {
        // A long press on the card that is already selected clears the selection; the tag is the
        // position set in onBindViewHolder.
        if (adapter.selectedPosition == (int) (holder.itemView.getTag())) {
            holder.redLayer.animate().alpha(0f).setDuration(200).start();
            holder.deleteIcon.animate().alpha(0f).setDuration(200).start();
            adapter.selectedPosition = -1;
        } else {
            // Only one item stays selected. The previous one's overlay fades out before this one
            // fades in; scrolled off screen it has no view to fade.
            if (adapter.selectedPosition != -1) {
                View previousView = adapter.recyclerView.getLayoutManager().findViewByPosition(adapter.selectedPosition);
                if (previousView != null) previousView.findViewById(R.id.delete_icon).animate().alpha(0f).setDuration(200).start();
                if (previousView != null) previousView.findViewById(R.id.red_layer).animate().alpha(0f).setDuration(200).start();
            }

            // The red layer fades to 0.8 alpha and the icon to full alpha, each over 200 ms.
            holder.redLayer.animate().alpha(0.8f).setDuration(200).start();
            holder.deleteIcon.animate().alpha(1f).setDuration(200).start();
            adapter.selectedPosition = (int) (holder.itemView.getTag());
        }
        return true;
    }
}
