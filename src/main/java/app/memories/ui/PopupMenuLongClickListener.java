/*
 * Opens a small popup menu on a memory card when the card is long-pressed, and bounces the card up
 * and down until the popup closes. For a memory that is not deleted, the first button toggles
 * favourite, animates the card's favourite icon by scale and saves the memory. For a deleted
 * memory, the first button becomes an undo that calls removeItem for the card's position, clears
 * deleted and saves. The second button passes the memory tagged on the card's root view to
 * deleteMemory. The popup's two buttons are stored on the adapter as firstImage and secondImage,
 * replaced on each long press.
 */
package app.memories.ui;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.PopupWindow;

import com.lanlera.memories.R;

import memories.ui.MediaMemory;

public class PopupMenuLongClickListener implements View.OnLongClickListener{
        public final MemoriesAdapter memory;
        public final MemoriesAdapter.MemoryViewHolder holder;
        public final MediaMemory memoryData;
        /**
         * Adapter position captured when the listener was created; removeItem is called with this
         * value.
         */
        public final int position;

        public PopupMenuLongClickListener(MemoriesAdapter memory, MemoriesAdapter.MemoryViewHolder holder, MediaMemory memoryData, int position) {
            this.memory = memory;
            this.holder = holder;
            this.memoryData = memoryData;
            this.position = position;
        }

        @Override
        public boolean onLongClick(View v) {

            // Keeps bouncing the card until the popup is dismissed
            ObjectAnimator rise = ObjectAnimator.ofFloat(holder.itemView,"translationY",-20);
            ObjectAnimator unrise = ObjectAnimator.ofFloat(holder.itemView,"translationY",0);
            AnimatorSet layering = new AnimatorSet();
            // rise moves the card 20 up and unrise brings it back; restarting the set from
            // onAnimationEnd makes the pair loop.
            layering.play(rise).before(unrise);
            layering.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    layering.start();
                }
            });
            layering.start();



            PopupWindow popup = new PopupWindow(memory.context);
            @SuppressLint("InflateParams")
            View popupView  = memory.inflater.inflate(R.layout.custom_pop_menu,null);


            memory.firstImage = popupView.findViewById(R.id.favourite_button);
            memory.secondImage = popupView.findViewById(R.id.trash_button);

            // Deleted memories tint the menu with the palette's deleted shade and others with the
            // memory's own color; both strings must parse with Color.parseColor.
            if (memoryData.deleted) popupView.findViewById(R.id.root).setBackgroundTintList(ColorStateList.valueOf(Color.parseColor(memory.palette.deletedHex)));
            else popupView.findViewById(R.id.root).setBackgroundTintList(ColorStateList.valueOf(Color.parseColor(memoryData.colorHex)));
            popup.setFocusable(true);

            popupView.getViewTreeObserver().addOnPreDrawListener(new PopupPreDrawListener(memory,popupView,popup));

            popup.setContentView(popupView);

            // Removing the listener stops the restart, so the bounce ends after its current run
            // rather than at once.
            popup.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    layering.removeAllListeners();
                }
            });

            popup.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            if (!memoryData.deleted){
                if (memoryData.favourite) {
                    memory.firstImage.setImageDrawable(memory.context.getDrawable(R.drawable.ic_white_favourite_on));
                }
                memory.firstImage.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // remove holds the state before the tap. True means unfavouriting, so the
                        // icon shrinks from scale 1 to 0; false grows it from 0 to 1. The icon is
                        // made visible first so that the grow can be seen.
                        boolean remove = memoryData.favourite;
                        holder.favouriteIcon.setVisibility(View.VISIBLE);
                        ObjectAnimator removeX = ObjectAnimator.ofFloat(holder.favouriteIcon,"ScaleX", remove ? 1 : 0, remove ? 0 : 1);
                        ObjectAnimator removeY = ObjectAnimator.ofFloat(holder.favouriteIcon,"ScaleY", remove ? 1 : 0, remove ? 0 : 1);
                        AnimatorSet remover = new AnimatorSet();
                        remover.play(removeX).with(removeY);
                        remover.addListener(new AnimatorListenerAdapter() {
                            @Override
                            public void onAnimationEnd(Animator animation) {
                                holder.favouriteIcon.setVisibility(remove ? View.INVISIBLE : View.VISIBLE);
                                // Hidden at full size, so a later bind that shows it shows all of it.
                                holder.favouriteIcon.setScaleX(1);
                                holder.favouriteIcon.setScaleY(1);
                            }
                        });
                        remover.start();

                        // The flag flips only after the animation has started, and the animation
                        // has already read the old value through remove.
                        if (remove) memoryData.favourite = false;
                        else memoryData.favourite = true;

                        memory.database.updateMemory(memoryData);
                        // The second button reads this tag back to find the memory to delete.
                        holder.rootView.setTag(memoryData);
                        // In mode 1, a card that loses its favourite is also removed from the
                        // list.
                        if (memory.mode == 1 & remove) memory.removeItem(position);
                        popup.dismiss();
                    }
                });
            }
            else {
                memory.firstImage.setImageDrawable(memory.context.getDrawable(R.drawable.ic_undo));
                memory.firstImage.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Undo removes the card at the captured position, closes the popup, then
                        // clears deleted and saves the memory.
                        memory.removeItem(position);
                        popup.dismiss();
                        memoryData.deleted = false;
                        memory.database.updateMemory(memoryData);
                    }
                });
                // While the memory is deleted, the second button is tinted with the palette's red.
                memory.secondImage.setImageTintList(ColorStateList.valueOf(Color.parseColor(memory.palette.redHex)));
            }

            memory.secondImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    memory.deleteMemory((MediaMemory) holder.rootView.getTag());
                    popup.dismiss();
                }
            });
            // Shown below the card and shifted 48 pixels up.
            popup.showAsDropDown(v,0,-48);

            // Returning true consumes the long press, so no click follows it.
            return true;
        }
    }
