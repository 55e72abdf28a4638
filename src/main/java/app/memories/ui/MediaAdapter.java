/*
 * Binds a memory's list of MediaFile items to grid cards in a RecyclerView. It loads thumbnails
 * through the activity, marks video and audio cards with an icon and a duration, and lets one card
 * at a time be marked for deletion. Adding or removing an item updates the list and the view
 * first. A background thread then copies the whole list into the memory's mediaItems and writes
 * the memory through MemoriesDatabase. Each bound card carries its adapter position as its tag,
 * and SelectionToggleListener reads that tag to track selectedPosition.
 */
package app.memories.ui;

import android.database.Cursor;
import android.graphics.Color;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.provider.MediaStore;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import memories.ui.MediaMemory;
import app.memories.storage.MediaFile;
import app.memories.storage.MemoriesDatabase;

import com.lanlera.memories.R;
import com.lanlera.memories.Views.Activities.MainActivity;

import java.io.File;
import java.util.ArrayList;

public class MediaAdapter extends RecyclerView.Adapter<MediaAdapter.MediaViewHolder> {

    public LayoutInflater inflater;
    public ArrayList<MediaFile> items;
    public MainActivity activity;
    public View.OnClickListener clickListener;
    public MemoriesDatabase dataSaver;
    public MediaMemory memoryData;
    public RecyclerView recyclerView;
    /**
     * Adapter position of the card marked for deletion, or -1 when none is;
     * SelectionToggleListener sets and clears it.
     */
    public int selectedPosition = -1;
    /**
     * Thumbnail size in pixels, shared by every card; both stay 0 until LayoutReadyListener copies
     * in the size of the first measured thumbnail.
     */
    public int viewportWidth,viewportHeight;

    @androidx.annotation.NonNull
    @Override
    public MediaViewHolder onCreateViewHolder(@androidx.annotation.NonNull ViewGroup parent, int viewType) {
        View v = inflater.inflate(R.layout.media_file_sample,parent,false);
        return new MediaViewHolder(v);
    }

    /**
     * A recycled card may still show another item's selection overlay, so both overlay layers are
     * hidden before the view is reused.
     */
    @Override
    public void onViewRecycled(@androidx.annotation.NonNull MediaViewHolder holder) {
        holder.redLayer.setAlpha(0f);
        holder.deleteIcon.setAlpha(0f);
    }

    @Override
    public void onBindViewHolder(@androidx.annotation.NonNull MediaViewHolder holder, int position) {
        MediaFile item = items.get(position);

        // Wait for the first layout to learn the thumbnail size
        if (viewportWidth == 0 & viewportHeight == 0){
            // Until a size is known, each bind attaches its own one-shot listener, which loads the
            // thumbnail once the view is measured; later binds load directly with the shared size.
            holder.thumbnail.getViewTreeObserver().addOnPreDrawListener(new LayoutReadyListener(this,holder,item));
        }
        else activity.loadThumbnail(item,holder.thumbnail,viewportWidth,viewportHeight);

        // Each listed type resets both the icon and the duration text, so a reused view does not
        // keep the previous item's; any other type leaves them as they were.
        switch (item.type){
            case "image":
                    holder.typeIcon.setImageDrawable(null);
                    holder.durationText.setText("");
                    break;
            case "video":
                    holder.typeIcon.setImageDrawable(activity.getResources().getDrawable(R.drawable.ic_play));
                    holder.durationText.setText(formatDuration(item.uri));
                    break;
            case "audio":
                    holder.typeIcon.setImageDrawable(activity.getResources().getDrawable(R.drawable.ic_microphone));
                    holder.durationText.setText(formatDuration(item.uri));
                    // Only audio items set a text color here.
                    holder.durationText.setTextColor(Color.WHITE);
                    break;
            default:
                break;
        }

        holder.itemView.setOnClickListener(clickListener);

        //Selecting for delete animations
        holder.itemView.setOnLongClickListener(new SelectionToggleListener(this,holder));

        //Settings card BG
        holder.thumbnail.setBackgroundColor(Color.parseColor(memoryData.colorHex));

        //Settings tag
        holder.itemView.setTag(position);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Looks up the file-system path of uri through the MediaStore DATA column, falls back to the
     * uri's own path when the query gives no cursor, and appends a file-based uri for that path. A
     * null uri leaves path null, so new File throws and the catch only logs it, with nothing added
     * or saved.
     */
    public void addMedia(Uri uri, String type, long mediaId){
        try {
            String path;
            if (uri == null) {
                path = null;
            } else {
                String[] proj = {MediaStore.Images.Media.DATA};
                Cursor cursor = activity.getContentResolver().query(uri, proj, null, null, null);
                if (cursor == null) {
                    path = uri.getPath();
                } else {
                    try {
                        int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
                        // Only the first row is read, since the query is for a single uri.
                        cursor.moveToFirst();
                        path = cursor.getString(column_index);
                    } finally {
                        cursor.close();
                    }
                }
            }
            File originalFile = new File(path);
            items.add(new MediaFile(Uri.fromFile(originalFile),type,mediaId));
            notifyItemRangeInserted(getItemCount(),1);
            notifyDataSetChanged();
            // Saves off the UI thread, one save at a time. The array is copied from items when the
            // thread runs, not when it is started, so the last save holds every change.
            new Thread(){
                @Override
                public void run(){
                    synchronized (MediaAdapter.this) {
                        MediaFile[] updatedItems = new MediaFile[items.size()];
                        for (int i = 0; i < items.size(); i++){
                            updatedItems[i] = items.get(i);
                        }
                        memoryData.mediaItems = updatedItems;
                        dataSaver.updateMemory(memoryData);
                    }
                }

            }.start();
        } catch (Exception e) {
            String text;
            text = e.getMessage();

            Log.e(MediaAdapter.class.getName() , text);
        }

    }

    /**
     * Removing shifts every later card down one place, so the range from pos is rebound to refresh
     * the position tags that selection relies on; the list is then saved the same way addMedia
     * saves it.
     */
    public void removeMedia(int pos){
        items.remove(pos);
        notifyItemRangeRemoved(pos,1);
        notifyItemRangeChanged(pos,getItemCount());

        new Thread(){
            @Override
            public void run(){
                synchronized (MediaAdapter.this) {
                    MediaFile[] updatedItems = new MediaFile[items.size()];
                    for (int i = 0; i < items.size(); i++){
                        updatedItems[i] = items.get(i);
                    }
                    memoryData.mediaItems = updatedItems;
                    dataSaver.updateMemory(memoryData);
                }
            }

        }.start();
    }


    /**
     * items is kept by reference, so addMedia and removeMedia change the caller's list directly.
     */
    public MediaAdapter(ArrayList<MediaFile> items, MainActivity activity, MediaMemory memData, RecyclerView rv, View.OnClickListener listener) {
        this.inflater = LayoutInflater.from(activity);
        this.dataSaver = new MemoriesDatabase(activity);
        this.activity = activity;
        this.items = items;
        this.memoryData = memData;
        this.clickListener = listener;
        this.recyclerView = rv;
    }

    /**
     * Reads the duration in milliseconds and writes it as minutes and seconds with no zero
     * padding: 65000 ms gives 1 and 5, so "1:5". Any failure, such as an unreadable source or a
     * missing duration, is logged and gives null.
     */
    public final String formatDuration(Uri mediaUri) {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(activity, mediaUri);
            String timeString = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            long durationMs = Long.parseLong(timeString);
            long mins = durationMs / 1000 / 60;
            long secs = durationMs / 1000 % 60;
            return mins + ":" + secs;
        } catch (Exception e) {
            String text;
            text = e.getMessage();
            Log.e(MediaAdapter.class.getName() , text);
            return null;
        } finally {
            // released on every path, a failure included
            try {
                retriever.release();
            } catch (Exception ignored) {
            }
        }
    }

    /**
     * Looks up a card's views once, when the holder is created; redLayer and deleteIcon form the
     * selection overlay whose alpha the adapter and SelectionToggleListener change.
     */
    public static class MediaViewHolder extends RecyclerView.ViewHolder {
        public ImageView thumbnail, typeIcon,deleteIcon;
        public TextView durationText;
        public View redLayer;

        public MediaViewHolder(@androidx.annotation.NonNull View itemView) {
            super(itemView);

            thumbnail = itemView.findViewById(R.id.image_src);
            typeIcon = itemView.findViewById(R.id.media_type);
            durationText = itemView.findViewById(R.id.media_duration);
            deleteIcon = itemView.findViewById(R.id.delete_icon);
            redLayer = itemView.findViewById(R.id.red_layer);
        }
    }
}
