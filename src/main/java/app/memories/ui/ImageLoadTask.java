/*
 * Loads a memory's media into a card's background view through the activity's loadImage at 600 by
 * 600, as a Runnable that the adapter posts to that view.
 */
package app.memories.ui;

import memories.ui.MediaMemory;

public class ImageLoadTask implements Runnable {

    public final MemoriesAdapter adapter;
    public final MediaMemory memory;
    public final MemoriesAdapter.MemoryViewHolder holder;

    public ImageLoadTask(MemoriesAdapter adapter, MediaMemory memory, MemoriesAdapter.MemoryViewHolder holder) {
        this.adapter = adapter;
        this.memory = memory;
        this.holder = holder;
    }

    @Override
    public void run() {
        adapter.activity.loadImage(memory.media, holder.backgroundView, 600, 600);
    }
}
