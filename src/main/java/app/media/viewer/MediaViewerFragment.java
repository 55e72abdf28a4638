/*
 * Shows a memory's media items full screen in a ViewPager, animated out of the tapped grid
 * thumbnail. onCreateView puts the pager in a rounded card. On the first pre-draw that card grows
 * from the thumbnail's size, position and radius to the full view while the grid fades out, and
 * then the next and back buttons open with a circular reveal. The fragment and its pager adapter
 * share one item list, so removals made through the adapter reach the page-selection code.
 * returnToGrid reverses the animation toward the current item's grid cell and pops the back stack
 * when it ends.
 */
package app.media.viewer;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewAnimationUtils;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;

import androidx.appcompat.app.AppCompatDelegate;
import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.lanlera.memories.R;

import java.util.ArrayList;
import java.util.Arrays;

import memories.ui.ColorHexPalette;
import memories.ui.MediaMemory;
import app.memories.storage.MediaFile;
import app.memories.ui.MediaAdapter;

public class MediaViewerFragment extends Fragment{
    public ViewPager pager;
    public MediaPagerAdapter pagerAdapter;

    /**
     * Set to the current page's fragment each time the play button is pressed or a drag begins.
     */
    public Fragment currentFragment;

    public FragmentManager fragmentManager;
    public MediaFragment gridFragment;
    public MediaMemory mediaInfo;
    public View thumbnailView;
    public RecyclerView gridView;

    public boolean transitionRunning = true;

    /**
     * Runs when the toolbar's navigation icon is tapped.
     */
    public View.OnClickListener listener;

    public FloatingActionButton nextButton;
    public FloatingActionButton backButton;

    /**
     * Filled from mediaInfo.mediaItems in onCreateView. The same list object becomes
     * pagerAdapter.items, so removing an entry there shifts the indexes that onPageSelected reads
     * here.
     */
    public ArrayList<MediaFile> mediaItems;

    public View contentView;
    public Toolbar toolbar;
    public CardView bottomNavigation;
    public View playButton;

    public CardView switcherContainer;

    /**
     * The grid's adapter; the delete handler removes the item from it as well as from the pager.
     */
    public MediaAdapter mediaAdapter;

    /**
     * Requires thumbnailView, mediaInfo, listener, gridView, gridFragment, fragmentManager and
     * mediaAdapter to be set first. thumbnailView must be a CardView whose tag is an Integer index
     * into mediaInfo.mediaItems.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                  Bundle savedInstanceState) {
        // Used only to match mediaInfo.colorHex against the four palette colours when choosing the
        // pager's context.
        ColorHexPalette palette = new ColorHexPalette(requireContext());
        contentView = inflater.inflate(R.layout.fragment_opened_media, container, false);
        nextButton = contentView.findViewById(R.id.next);
        backButton = contentView.findViewById(R.id.back);

        // INVISIBLE rather than GONE keeps the buttons laid out, so their width and height are
        // known when the reveal radius is computed after the expansion.
        nextButton.setVisibility(View.INVISIBLE);
        backButton.setVisibility(View.INVISIBLE);

        float radius = ((CardView) thumbnailView).getRadius();

        bottomNavigation = contentView.findViewById(R.id.media_bottom_navigation);
        toolbar = contentView.findViewById(R.id.media_toolbar);

        Drawable backDrawable = getResources().getDrawable(R.drawable.ic_half_transparent_back);
        toolbar.setNavigationIcon(backDrawable);

        toolbar.setNavigationOnClickListener(listener);

        // Each of the four palette colours picks its own themed context for the pager. A colour
        // matching none of them leaves pager null, so mediaInfo.colorHex must be one of the four
        // for the calls below.
        if(mediaInfo.colorHex.equals(palette.greenHex))
            pager = new ViewPager(new ContextThemeWrapper(requireContext(), R.style.green_edge));
        else if(mediaInfo.colorHex.equals(palette.redHex))
            pager = new ViewPager(new ContextThemeWrapper(requireContext(), R.style.red_edge));
        else if(mediaInfo.colorHex.equals(palette.yellowHex))
            pager = new ViewPager(new ContextThemeWrapper(requireContext(), R.style.yellow_edge));
        else if(mediaInfo.colorHex.equals(palette.blueHex))
            pager = new ViewPager(new ContextThemeWrapper(requireContext(), R.style.blue_edge));

        // FragmentStatePagerAdapter adds its page fragments to the container by view id, so a
        // pager built in code needs an id before setAdapter.
        pager.setId(414141);

        // Only night mode replaces the pager's background.
        if(AppCompatDelegate.getDefaultNightMode() == AppCompatDelegate.MODE_NIGHT_YES){
            pager.setBackground(getResources().getDrawable(R.drawable.background_night_mode));
        }

        switcherContainer = contentView.findViewById(R.id.image_switcher_container);

        switcherContainer.addView(pager);

        // The doubled radius holds only until the pre-draw animation starts, which takes the
        // radius from the thumbnail's own value down to 1.
        switcherContainer.setRadius(radius * 2);

        // Sizes and positions are valid only after layout, so the expansion starts on the first
        // pre-draw. The listener unregisters itself first so the expansion runs just once.
        contentView.getViewTreeObserver()
                .addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {

                    @Override
                    public boolean onPreDraw() {
                        contentView.getViewTreeObserver().removeOnPreDrawListener(this);

                        // Starts the bottom bar pushed down by its own height, so it slides up
                        // into place.
                        ObjectAnimator toolbarAnimator = ObjectAnimator.ofFloat(bottomNavigation, "translationY",
                                bottomNavigation.getHeight(), 0);

                        // Width and height are animated through layout params rather than scale,
                        // so the card and the pager inside it are laid out again on each frame.
                        // For example, a 300 px tall thumbnail in a 1920 px view goes from 300 to
                        // 1920.
                        ValueAnimator heightAnimator = ValueAnimator.ofFloat(thumbnailView.getHeight(), contentView.getHeight());

                        heightAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                            @Override
                            public void onAnimationUpdate(ValueAnimator animator) {
                                float val = (float) animator.getAnimatedValue();
                                ViewGroup.LayoutParams params = switcherContainer.getLayoutParams();
                                params.height = (int) val;
                                switcherContainer.setLayoutParams(params);
                            }
                        });

                        ValueAnimator widthAnimator = ValueAnimator.ofFloat(thumbnailView.getWidth(), contentView.getWidth());

                        widthAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                            @Override
                            public void onAnimationUpdate(ValueAnimator animator) {
                                float val = (float) animator.getAnimatedValue();
                                ViewGroup.LayoutParams params = switcherContainer.getLayoutParams();
                                params.width = (int) val;
                                switcherContainer.setLayoutParams(params);
                            }
                        });

                        // Moves the card from the thumbnail's position to the top-left corner. Y
                        // adds the toolbar height: a thumbnail at Y 400 under a 56 px toolbar
                        // starts at 456 and ends at 0.
                        ObjectAnimator translationAnimatorX = ObjectAnimator.ofFloat(switcherContainer, "X",
                                thumbnailView.getX(),
                                0);

                        ObjectAnimator translationAnimatorY = ObjectAnimator.ofFloat(switcherContainer, "Y",
                                thumbnailView.getY() + toolbar.getHeight(),
                                0);

                        ObjectAnimator radiusAnimator = ObjectAnimator.ofFloat(switcherContainer, "radius",
                                ((CardView) thumbnailView).getRadius(), 1);

                        // Fades the grid behind the viewer to transparent; returnToGrid and the
                        // last-item delete set it back to 1.
                        ObjectAnimator alphaOut = ObjectAnimator.ofFloat(gridView, "alpha",
                                1f, 0);

                        AnimatorSet set = new AnimatorSet();
                        // All seven animators run together for 100 ms. The buttons are revealed
                        // only after the whole set ends, when the card has its final size.
                        set.play(toolbarAnimator).with(alphaOut).with(heightAnimator).with(widthAnimator)
                                .with(translationAnimatorX).with(translationAnimatorY)
                                .with(radiusAnimator);
                        set.setDuration(100);

                        set.addListener(new AnimatorListenerAdapter() {
                            @Override
                            public void onAnimationEnd(Animator animator) {
                                // This radius reaches the corners from the centre: a 56 × 56
                                // button gives hypot(28, 28) ≈ 39.6, truncated to 39. The back
                                // button reuses the next button's value.
                                int hypo = (int) Math.hypot(nextButton.getWidth()/2, nextButton.getHeight()/2);
                                AnimatorSet set1 = new AnimatorSet();

                                // Each reveal is centred on the button's pivot, which is its
                                // centre unless a pivot was set.
                                Animator circularReveal = ViewAnimationUtils.createCircularReveal(nextButton,
                                        (int) nextButton.getPivotX(), (int) nextButton.getPivotY(),
                                        0, hypo);

                                Animator circularReveal2 = ViewAnimationUtils.createCircularReveal(backButton,
                                        (int) backButton.getPivotX(), (int) backButton.getPivotY(),
                                        0, hypo);

                                set1.play(circularReveal).with(circularReveal2);

                                // The buttons are made visible before start so the reveal clipping
                                // is what shows them, growing from radius 0.
                                nextButton.setVisibility(View.VISIBLE);
                                backButton.setVisibility(View.VISIBLE);

                                set1.start();
                            }
                        });

                        set.start();

                        return true;
                    }
                });

        playButton = contentView.findViewById(R.id.play_button);

        mediaItems = new ArrayList<>();


        // The index lookup below needs mediaItems to be non-empty and the thumbnail's tag to be in
        // range.
        if(mediaInfo != null & mediaInfo.mediaItems != null){
            mediaItems.addAll(Arrays.asList(mediaInfo.mediaItems));
        }

        // The tapped thumbnail's tag is its index in the list. The play button shows only for an
        // item whose type contains video or audio, the same rule onPageSelected applies later.
        if(mediaItems.get((int) thumbnailView.getTag()).type.contains("video") |
                mediaItems.get((int) thumbnailView.getTag()).type.contains("audio"))
            playButton.setVisibility(View.VISIBLE);
        else
            playButton.setVisibility(View.GONE);

        toolbar.setTitle(mediaInfo.title);

        // The adapter gets mediaItems itself, not a copy, and uses the activity's fragment manager
        // for its pages.
        pagerAdapter = new MediaPagerAdapter(getActivity().getSupportFragmentManager(), mediaItems);
        pager.setAdapter(pagerAdapter);

        // Opens on the tapped item instead of the first one.
        pager.setCurrentItem( (int) thumbnailView.getTag());

        EmptyPageListener pageListener = new EmptyPageListener();
        // The transformer does nothing, so pages slide with the pager's default motion.
        pager.setPageTransformer(false, pageListener);

        // Keeps two pages on each side of the current one created.
        pager.setOffscreenPageLimit(2);
        pager.setNestedScrollingEnabled(false);

        View deleteButton = contentView.findViewById(R.id.delete_button);
        deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The index is captured before scrolling away. On the first page arrowScroll
                // cannot move left, so the viewer stays at index 0 and shows the next item once
                // the removal below runs.
                int position = pager.getCurrentItem();
                pager.arrowScroll(ViewPager.FOCUS_LEFT);

                // Handler() with no looper binds to the calling thread's looper, here the UI
                // thread, so the removal runs there 100 ms after the scroll request.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mediaAdapter.removeMedia(position);
                        mediaAdapter.notifyItemChanged(position);

                        // When the last item is removed, the grid's toolbar and full alpha are
                        // restored before fragmentManager.popBackStack() is called.
                        if(mediaAdapter.getItemCount() == 0){
                            gridFragment.toolbar.setVisibility(View.VISIBLE);
                            gridView.setAlpha(1f);
                            fragmentManager.popBackStack();
                        }

                        // instantiateItem returns the fragment already held for that position, or
                        // makes one, so destroyItem removes the page being deleted.
                        pagerAdapter.destroyItem(pager, position, pagerAdapter.instantiateItem(pager, position));

                        // Removing from items also shortens mediaItems, since both name the same
                        // list. Because getItemPosition returns POSITION_NONE,
                        // notifyDataSetChanged rebuilds every page: deleting index 1 of 3 leaves
                        // two pages showing the old items 0 and 2.
                        pagerAdapter.items.remove(position);
                        pagerAdapter.notifyDataSetChanged();
                    }
                }, 100);
            }
        });

        playButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // instantiateItem hands back the existing fragment for the current page, and
                // getItem only creates MediaFileFragment pages, so the cast holds. The press is
                // passed on as a click on that page's rootView.
                currentFragment = (Fragment) pagerAdapter.instantiateItem(pager, pager.getCurrentItem());
                ((MediaFileFragment) currentFragment).rootView.callOnClick();
            }
        });

        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                 // arrowScroll moves one page and does nothing past either end; the back button
                 // below behaves the same way.
                 pager.arrowScroll(ViewPager.FOCUS_RIGHT);
            }
        });

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                pager.arrowScroll(ViewPager.FOCUS_LEFT);
            }
        });

        ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }
            @Override
            public void onPageScrollStateChanged(int i) {
                // Playback on the current page pauses when the user starts dragging.
                if(i == ViewPager.SCROLL_STATE_DRAGGING){
                    // Looks up the page being dragged away from, which is still the current item
                    // when dragging starts.
                    currentFragment = (Fragment) pagerAdapter
                            .instantiateItem(pager, pager.getCurrentItem());
                    ((MediaFileFragment) currentFragment).pausePlayback();
                }
            }

            @Override
            public void onPageSelected(int i) {
                // i is the newly selected index into mediaItems, which stays aligned with the
                // adapter after deletions because they are one list.
                boolean isVideo = mediaItems.get(i).type.contains("video");

                if(mediaItems.get(i).type.contains("audio") | isVideo){
                    playButton.setVisibility(View.VISIBLE);
                }else{
                    playButton.setVisibility(View.GONE);
                }
            }
        };

        // register the page change listener on the pager
        pager.addOnPageChangeListener(pageChangeListener);

        return contentView;
    }

    /**
     * Scrolls the grid so the current pager item's cell is at the top, waits 100 ms so the layout
     * manager has laid that cell out, then shrinks the card onto it. The cell found becomes the
     * new thumbnailView.
     */
    public void returnToGrid(){
        GridLayoutManager layoutManager = gridFragment.gridLayoutManager;

        layoutManager.scrollToPositionWithOffset(pager.getCurrentItem(), 0);

        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                thumbnailView = gridFragment.gridLayoutManager.findViewByPosition(pager.getCurrentItem());

                // Single-value animators run from the current value, so the bar slides down by its
                // height and the card moves from wherever it is to the cell's X, Y and radius.
                ObjectAnimator toolbarAnimator = ObjectAnimator.ofFloat(bottomNavigation, "translationY",
                        bottomNavigation.getHeight());

                // Height shrinks from the full view to the cell, for example 1920 to 300 px,
                // through layout params as on opening.
                ValueAnimator heightAnimator = ValueAnimator
                        .ofFloat(contentView.getHeight(), thumbnailView.getHeight());

                heightAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator animator) {
                        float val = (float) animator.getAnimatedValue();
                        ViewGroup.LayoutParams params = switcherContainer.getLayoutParams();
                        params.height = (int) val;
                        switcherContainer.setLayoutParams(params);
                    }
                });

                ValueAnimator widthAnimator = ValueAnimator.ofFloat(contentView.getWidth(), thumbnailView.getWidth());

                widthAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator animator) {
                        float val = (float) animator.getAnimatedValue();
                        ViewGroup.LayoutParams params = switcherContainer.getLayoutParams();
                        params.width = (int) val;
                        switcherContainer.setLayoutParams(params);
                    }
                });

                ObjectAnimator translationAnimatorX = ObjectAnimator.ofFloat(switcherContainer, "X",
                        thumbnailView.getX());

                ObjectAnimator translationAnimatorY = ObjectAnimator.ofFloat(switcherContainer, "Y",
                        thumbnailView.getY() + toolbar.getHeight());

                ObjectAnimator radiusAnimator = ObjectAnimator.ofFloat(switcherContainer, "radius",
                        ((CardView) thumbnailView).getRadius());

                // Brings the grid back to full opacity while the card shrinks.
                ObjectAnimator alphaOut = ObjectAnimator.ofFloat(gridView, "alpha", 1f);

                AnimatorSet set = new AnimatorSet();

                set.play(toolbarAnimator).with(alphaOut).with(heightAnimator).with(widthAnimator)
                        .with(translationAnimatorX).with(translationAnimatorY)
                        .with(radiusAnimator);
                set.setDuration(100);

                set.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        // fragmentManager.popBackStack() runs only after the shrink finishes.
                        fragmentManager.popBackStack();
                        super.onAnimationEnd(animation);
                    }

                    @Override
                    public void onAnimationStart(Animator animator) {

                        // The buttons close while the shrink runs: each reveal goes from the
                        // half-diagonal radius down to 0 over the same 100 ms.
                        int hypo = (int) Math.hypot(nextButton.getWidth()/2, nextButton.getHeight()/2);
                        AnimatorSet set1 = new AnimatorSet();

                        Animator circularReveal = ViewAnimationUtils.createCircularReveal(nextButton,
                                (int) nextButton.getPivotX(), (int) nextButton.getPivotY(),
                                hypo, 0);

                        Animator circularReveal2 = ViewAnimationUtils.createCircularReveal(backButton,
                                (int) backButton.getPivotX(), (int) backButton.getPivotY(),
                                hypo, 0);

                        set1.play(circularReveal).with(circularReveal2);

                        set1.setDuration(100);
                        set1.start();
                    }
                });

                set.start();
            }
        }, 100);
    }

    /**
     * Brings back the toolbar, bottom bar, container scale and both buttons. Each animator starts
     * from the view's current translation or scale, so it ends at the rest state whatever state it
     * starts from.
     */
    public void revealControls(){
        transitionRunning = true;

        ObjectAnimator toolbarAnimator = ObjectAnimator.ofFloat(toolbar, "translationY",
                toolbar.getTranslationY(), 0);

        ObjectAnimator animator = ObjectAnimator.ofFloat(bottomNavigation, "translationY",
                bottomNavigation.getTranslationY(), 0);

        // Animates the container's ScaleY back to 1 from its current value.
        ObjectAnimator heightAnimator = ObjectAnimator.ofFloat(switcherContainer, "ScaleY", 1);

        int hypo = (int) Math.hypot(nextButton.getWidth()/2, nextButton.getHeight()/2);
        AnimatorSet set = new AnimatorSet();

        Animator circularReveal = ViewAnimationUtils.createCircularReveal(nextButton,
                (int) nextButton.getPivotX(), (int) nextButton.getPivotY(),
                0, hypo);

        Animator circularReveal2 = ViewAnimationUtils.createCircularReveal(backButton,
                (int) backButton.getPivotX(), (int) backButton.getPivotY(),
                0, hypo);

        set.play(circularReveal).with(circularReveal2).with(toolbarAnimator).with(animator).with(heightAnimator);

        // Visibility is set when the set starts, so the buttons are visible for the whole reveal
        // from radius 0.
        set.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                nextButton.setVisibility(View.VISIBLE);
                backButton.setVisibility(View.VISIBLE);
            }
        });


        // All five animators share the 150 ms duration.
        set.setDuration(150);
        set.start();
    }

    /**
     * An inner, not static, class, so getItem can give each page the viewer's playButton and the
     * viewer itself.
     */
    public class MediaPagerAdapter extends FragmentStatePagerAdapter{
        public ArrayList<MediaFile> items;
        public MediaPagerAdapter(FragmentManager fm, ArrayList<MediaFile> items) {
            super(fm);
            this.items = items;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // Only delegates; the play and drag handlers call it to fetch the existing page
            // fragment for a position.
            return super.instantiateItem(container, position);
        }

        // Recreate every page whenever the data set changes
        @Override
        public int getItemPosition(Object object) {
            // The delete handler depends on this: after an item is removed, no page keeps a stale
            // position and each page shows the shifted list.
            return POSITION_NONE;
        }

        @Override
        public Fragment getItem(int position) {
            // getCount() returns the same size, so position is already below it and the modulo leaves it
            // unchanged.
            int realPosition = position % items.size();
            // Each page gets its item, the viewer's play button as pageView, and a reference back
            // to the viewer.
            MediaFileFragment fragment = new MediaFileFragment();
            fragment.item = items.get(realPosition);
            fragment.pageView = playButton;
            fragment.viewer = MediaViewerFragment.this;
            return fragment;
        }

        @Override
        public int getCount() {
            // The size of the shared list, so it drops by one after each deletion.
            return items.size();
        }
    }

    /**
     * A no-op transformer: transformPage leaves every page unchanged.
     */
    public static class EmptyPageListener
            implements ViewPager.PageTransformer {
        @Override
        public void transformPage(View view, float v) {

        }
    }
}
