/*
 * Shows memory cards in a RecyclerView and deletes memories from both the table and the list. Each
 * bind fills in the title, date and favourite icon, plays a scale-in spring, sizes the card square
 * and loads its image or color. Card size comes from the first measured card through
 * ItemLayoutListener; until then, images are posted with ImageLoadTask. Clicks go to the listener
 * passed in, with the bound memory as the root view's tag, and long clicks go to a
 * PopupMenuLongClickListener.
 */
package app.memories.ui;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.dynamicanimation.animation.DynamicAnimation;
import androidx.dynamicanimation.animation.SpringAnimation;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.lanlera.memories.R;
import com.lanlera.memories.Views.Activities.MainActivity;
import com.lanlera.memories.Views.CustomViews.ImageShape;

import memories.ui.ColorHexPalette;
import memories.ui.MediaMemory;
import app.memories.storage.MemoriesDatabase;

import java.util.ArrayList;

public class MemoriesAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public View.OnClickListener clickListener;
    public ArrayList<MediaMemory> memories;
    public MemoriesDatabase database;
    public LayoutInflater inflater;
    public Context context;
    public ColorHexPalette palette;
    public ImageView firstImage;
    public ImageView secondImage;
    public MainActivity activity;
    /**
     * In mode 2, deleteMemory removes rows for good; any other mode only marks them deleted.
     */
    public int mode;
    public String lastQuery;
    /**
     * Both stay 0 until ItemLayoutListener measures a card, and from then on both hold that card's
     * width.
     */
    public int layoutSize, imageWidth;

    public MemoriesAdapter(Context context, FragmentActivity activity, ArrayList<MediaMemory> memories, int mode, View.OnClickListener clickListener) {
        super();
        inflater = LayoutInflater.from(context);
        database = new MemoriesDatabase(context);
        this.context = context;
        this.memories = memories;
        // The activity must be a MainActivity, or this cast throws ClassCastException.
        this.activity = (MainActivity) activity;
        this.mode = mode;
        this.clickListener = clickListener;
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int type) {

        final int resId = R.layout.memory_sample;
        View v = inflater.inflate(resId, parent, false);
        return new MemoryViewHolder(v);

    }


    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder viewHolder, int position) {
        MemoryViewHolder holder = (MemoryViewHolder) viewHolder;

        //memory at this position
        final MediaMemory memory = memories.get(position);

        // init color palette
        palette = new ColorHexPalette(context);

        //init animations to be used in binding
        SpringAnimation alphaAnimation = new SpringAnimation(holder.itemView, DynamicAnimation.SCALE_Y, 1f);
        // Both scales spring from 0 to 1 with stiffness 50, so each bound card grows into place.
        SpringAnimation translateAnimation = new SpringAnimation(holder.itemView, DynamicAnimation.SCALE_X, 1f);
        translateAnimation.setStartValue(0f);
        translateAnimation.getSpring().setStiffness(50f);
        alphaAnimation.setStartValue(0f);
        alphaAnimation.getSpring().setStiffness(50f);
        translateAnimation.start();
        alphaAnimation.start();


        holder.titleView.setText(memory.title);
        holder.dateView.setText(memory.date);
        holder.favouriteIcon.setVisibility(memory.favourite ? View.VISIBLE : View.INVISIBLE);


        //handle long clicks
        holder.itemView.setOnLongClickListener(new PopupMenuLongClickListener(this, holder, memory, position));


        // Until a card is measured, every bind adds its own one-shot listener; afterwards the
        // height is set directly. The single & evaluates both sides, which gives the same result
        // as && here.
        if (imageWidth == 0 & layoutSize == 0)
            holder.itemView.getViewTreeObserver().addOnGlobalLayoutListener(new ItemLayoutListener(this, holder));
        else {
            ViewGroup.LayoutParams params = holder.itemView.getLayoutParams();
            params.height = imageWidth;
            holder.itemView.setLayoutParams(params);
        }


        // Clears any image a recycled view may still show before the new one loads.
        holder.backgroundView.setImageDrawable(null);

        // Deleted cards show only the palette's deleted color, with no image.
        if (memory.deleted) ((ImageShape) holder.backgroundView).setPathColor(Color.parseColor(palette.deletedHex));

        else {

            if (memory.media != null) {

                // Before the size is known, the load is posted to the view instead of run now.
                if (imageWidth == 0 & layoutSize == 0)
                    holder.backgroundView.post(new ImageLoadTask(this, memory, holder));
                else activity.loadImage(memory.media, holder.backgroundView, 600, 600);

            }

            else ((ImageShape) holder.backgroundView).setPathColor(Color.parseColor(memory.colorHex));

        }

        //set the tag of the root view to the memory being bound
        holder.rootView.setTag(memory);

        //update positions in database
        database.updatePositions(memories);

    }


    @Override
    public int getItemCount() {
        return memories.size();
    }



    public class MemoryViewHolder extends RecyclerView.ViewHolder {

        public TextView titleView, dateView;
        public ImageView favouriteIcon, backgroundView;
        public View rootView;

        public MemoryViewHolder(View v) {

            super(v);

            titleView = v.findViewById(R.id.title);
            dateView = v.findViewById(R.id.date);
            favouriteIcon = v.findViewById(R.id.favourited);
            rootView = v.findViewById(R.id.root);
            backgroundView = v.findViewById(R.id.background_photo);

            //set click listener to root view, handled by the onClickListener passed while creating this adapter
            //the tag of the view was set during binding the data
            rootView.setOnClickListener(clickListener);

        }

    }

    /**
     * Uses movie.sortOrder as the list index, so it must match the memory's current position;
     * updatePositions keeps it that way after each bind and removal. Marking a row deleted also
     * clears FAVORED, so the row leaves the favoured list too.
     */
    public void deleteMemory(MediaMemory movie) {

        //delete row with this id, or mark it as deleted
        if (mode == 2) database.getWritableDatabase().execSQL("DELETE FROM " + "MEMORIES_TABLE" + " where POSITION = " + movie.index);
        else database.getWritableDatabase().execSQL("update " + "MEMORIES_TABLE" + " set FAVORED = \"false\", DELETED = \"true\" where POSITION = " + movie.index);

        //remove from list
        removeItem(movie.sortOrder);

    }

    public void removeItem(int pos) {
        memories.remove(pos);
        notifyItemRemoved(pos);
        // Rebinds the items from pos onward, so the positions handed to their long-click listeners
        // match again. sortOrder is then renumbered: removing index 1 of four shifts the last two
        // from 2 and 3 to 1 and 2.
        notifyItemRangeChanged(pos,memories.size());
        database.updatePositions(memories);
    }
}
