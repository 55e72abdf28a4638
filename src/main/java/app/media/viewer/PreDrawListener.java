/*
 * Runs once, before host.rootView next draws, to close a memory screen with a colour reveal. It
 * pops the host's child back stack and starts the host's reveal layout in the memory's colour, or
 * in the deleted colour for a deleted memory. Normally the reveal is centred on the memory's
 * background image; when it ends, a circle drawable scales from 0.3 to 1, then the container, the
 * photo shape's colour and, if there is media, the image are restored. If the host is busy or that
 * path throws, a 500 ms reveal from below the layout replaces it. Both paths end by unlocking the
 * drawer and making recyclerView clickable.
 */
package app.media.viewer;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.view.View;
import android.view.ViewTreeObserver;

import androidx.drawerlayout.widget.DrawerLayout;
import androidx.interpolator.view.animation.FastOutSlowInInterpolator;
import androidx.recyclerview.widget.RecyclerView;
import androidx.vectordrawable.graphics.drawable.AnimatedVectorDrawableCompat;

import com.lanlera.memories.R;
import com.lanlera.memories.Views.Activities.MainActivity;
import com.lanlera.memories.Views.CustomViews.ImageShape;

import memories.ui.MediaMemory;

public class PreDrawListener implements ViewTreeObserver.OnPreDrawListener{

    public final View rootView;
    public final NavigationDrawerFragment host;

    /**
     * The memory being closed: its deleted flag and colorHex choose the reveal and tint colour,
     * and its media decides whether an image is loaded.
     */
    public final MediaMemory item;

    /**
     * Made clickable again at the end of either path.
     */
    public final RecyclerView recyclerView;

    public PreDrawListener(NavigationDrawerFragment host, View rootView, MediaMemory item,
                           RecyclerView recyclerView){
        this.host = host;
        this.rootView = rootView;
        this.item = item;

        this.recyclerView = recyclerView;
    }

    @Override
    public boolean onPreDraw() {
        // The listener must be registered on host.rootView's observer. Removing it first makes the
        // transition run once, on the first frame after registration.
        host.rootView.getViewTreeObserver().removeOnPreDrawListener(this);
        // The memory screen leaves with the back stack entry that opening it added.
        host.childFragmentManager.popBackStack();

        // Only the normal path hides the container and background image up front. Any exception
        // while doing so is ignored, and the reveal still runs.
        if (!host.isBusy) {
            try{
                rootView.findViewById(R.id.container).setVisibility(View.GONE);
                host.revealLayout.setVisibility(View.VISIBLE);
                host.memoryBackgroundImage.setVisibility(View.GONE);
            }catch(Exception ignored){}
        }

        AnimatedVectorDrawableCompat circleDrawable = AnimatedVectorDrawableCompat.create(host.requireContext(), R.drawable.anim_circle_to_memory);

        // The centre of the circle drawable's intrinsic size; a 48 × 48 drawable gives cx = cy =
        // 24.
        int cx = circleDrawable.getIntrinsicWidth() / 2;
        int cy = circleDrawable.getIntrinsicHeight() / 2;

        // If the add button was hidden, it is shown again with scale 1, no vertical offset and the
        // add icon.
        if(host.memoriesFragment.addMemoryButton.getVisibility() == View.GONE){
            host.memoriesFragment.addMemoryButton.setVisibility(View.VISIBLE);
            host.memoriesFragment.addMemoryButton.setScaleX(1);
            host.memoriesFragment.addMemoryButton.setScaleY(1);
            host.memoriesFragment.addMemoryButton.setTranslationY(0);
            host.memoriesFragment.addMemoryButton.setImageDrawable(host.getResources().getDrawable(R.drawable.ic_add));
        }

        // The same colour rule as the tint below: the theme's deleted colour wins over the
        // memory's own colour.
        int color = Color.parseColor(item.deleted? host.themeColors.deletedHex: item.colorHex);

        // Fills host.revealLocation with the background image's screen X and Y, which place the
        // reveal centre.
        host.memoryBackgroundImage.getLocationOnScreen(host.revealLocation);

        // The radii passed to startReveal. With cx = cy = 24, finalRadius is about 33.9. For a
        // 1080 × 1920 root, the integer halves give max(540, 960) = 960, so finalRadius3 = 960 +
        // 480 = 1440.
        float finalRadius = (float) Math.hypot(cx, cy);
        float finalRadius2 = Math.max(host.rootView.getWidth()/2, host.rootView.getHeight()/2);
        float finalRadius3 = finalRadius2 + finalRadius2/2f;

        host.revealLayout.setBackgroundColor(host.getResources().getColor(android.R.color.transparent));

        Animator animator;
        if(!host.isBusy) {
            try {
                // The centre is the root pivot X plus the image's screen X, and half the root
                // pivot Y plus the image's screen Y plus cy. With pivot (540, 960), location (100,
                // 200) and cy 24, that gives (640, 704). Duration is 300 ms.
                animator = host.revealLayout
                        .startReveal(finalRadius3,
                                finalRadius,
                                rootView.getPivotX() + host.revealLocation[0],

                                rootView.getPivotY()/2f + host.revealLocation[1] + cy,

                                300,
                                color);

                animator.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        host.memoryBackgroundImage.setVisibility(View.VISIBLE);
                        // The image is shown at 30% scale with the circle drawable as its
                        // background, tinted like the reveal, before growing to full size.
                        host.memoryBackgroundImage.setScaleX(0.3f);
                        host.memoryBackgroundImage.setScaleY(0.3f);
                        host.memoryBackgroundImage.setBackground(circleDrawable);

                        if(item.deleted)
                            host.memoryBackgroundImage.setBackgroundTintList(
                                    ColorStateList.valueOf(Color.parseColor(host.themeColors.deletedHex)));
                        else
                            host.memoryBackgroundImage.setBackgroundTintList(
                                    ColorStateList.valueOf(Color.parseColor(item.colorHex)));

                        ObjectAnimator scaleXAnimator = ObjectAnimator.ofFloat(host.memoryBackgroundImage, "ScaleX", 0.3f, 1f);
                        ObjectAnimator scaleYAnimator = ObjectAnimator.ofFloat(host.memoryBackgroundImage, "ScaleY", 0.3f, 1f);

                        AnimatorSet set = new AnimatorSet();
                        set.play(scaleXAnimator).with(scaleYAnimator);
                        set.setDuration(100);
                        // A 100 ms grow with fast-out-slow-in easing; the drawable's own animation
                        // starts alongside it.
                        set.setInterpolator(new FastOutSlowInInterpolator());
                        set.start();

                        circleDrawable.start();

                        // The listener is added after start and still receives the end event,
                        // since the set finishes on a later frame.
                        set.addListener(new AnimatorListenerAdapter() {
                            @Override
                            public void onAnimationEnd(Animator animation) {
                                // Once the grow ends, the drawer is unlocked and the circle
                                // background is dropped, ignoring any failure there. The list
                                // becomes clickable and the photo shape's path takes the reveal
                                // colour.
                                host.drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
                                try {
                                    host.memoryBackgroundImage.setBackground(null);
                                } catch (Exception ignored) {
                                }
                                recyclerView.setClickable(true);

                                ((ImageShape) rootView.findViewById(R.id.background_photo))
                                        .setPathColor(Color.parseColor(item.deleted ?
                                                host.themeColors.deletedHex :
                                                item.colorHex));

                                // With media, the image load waits for background_photo's next
                                // pre-draw so its width and height are measured. Returning false
                                // skips that one frame, and the listener removes itself so the
                                // load happens once.
                                if(item.media != null){
                                    rootView.findViewById(R.id.background_photo).getViewTreeObserver().addOnPreDrawListener(
                                            new ViewTreeObserver.OnPreDrawListener() {
                                                @Override
                                                public boolean onPreDraw() {
                                                    rootView.findViewById(R.id.background_photo).getViewTreeObserver().removeOnPreDrawListener(this);
                                                    ((MainActivity)(host.getActivity())).loadImage(item.media,
                                                            (ImageShape) rootView.findViewById(R.id.background_photo),
                                                            rootView.findViewById(R.id.background_photo).getWidth(),
                                                            rootView.findViewById(R.id.background_photo).getHeight());
                                                    return false;
                                                }
                                            });
                                }
                                // The container comes back whether or not there is media.
                                rootView.findViewById(R.id.container).setVisibility(View.VISIBLE);
                            }
                        });
                    }
                });

                // Lets the current frame draw; the animators drive the rest of the transition.
                return true;
            } catch (Exception skipped) {
                host.isBusy = false;
                // The fallback reveal is centred on the layout's pivot X and 100 px below its
                // bottom edge, runs 500 ms, and uses the same radii and colour.
                animator = host.revealLayout.startReveal(finalRadius3, finalRadius,
                        host.revealLayout.getPivotX(),
                        host.revealLayout.getHeight() + 100,
                        500,
                        color);

                animator.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        // Ends with the image at full scale, no background, the drawer unlocked
                        // and the list clickable, skipping the grow and image steps.
                        host.memoryBackgroundImage.setScaleY(1);
                        host.memoryBackgroundImage.setScaleX(1);
                        host.drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
                        host.memoryBackgroundImage.setBackground(null);
                        recyclerView.setClickable(true);
                    }
                });
            }
        }else {
            // For a busy host, this clears the flag and runs the same fallback reveal as the catch
            // branch.
            host.isBusy = false;
            animator = host.revealLayout
                    .startReveal(finalRadius3,
                            finalRadius,
                            host.revealLayout.getPivotX(),
                            host.revealLayout.getHeight() + 100, 500,
                            color);

            animator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    host.memoryBackgroundImage.setScaleY(1);
                    host.memoryBackgroundImage.setScaleX(1);
                    host.drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
                    host.memoryBackgroundImage.setBackground(null);
                    recyclerView.setClickable(true);
                }
            });
        }

        return true;
    }
}
