/*
 * Hosts a two-page pager holding the home and search lists, with a bottom navigation bar and an
 * add-memory button. Both child fragments are created here and given their click and scroll
 * listeners before the pager builds their views. Page swipes and button taps both end in
 * switchTab, which moves the pager, swaps the icons and clickability, and reloads the selected
 * list from the database. A shared scroll listener hides the bottom bar on downward scrolls and
 * brings it back on upward ones. New memories are added to the home adapter immediately and
 * written to storage on a separate thread.
 */
package app.media.viewer;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.recyclerview.widget.RecyclerView;
import androidx.vectordrawable.graphics.drawable.AnimatedVectorDrawableCompat;
import androidx.viewpager.widget.ViewPager;

import app.memories.storage.MemoriesDatabase;
import app.memories.ui.InsertMemoryThread;
import app.memories.ui.MemoriesAdapter;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.lanlera.memories.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import memories.ui.ColorHexPalette;
import memories.ui.MediaMemory;

public class MainFragment extends Fragment {

    public MemoriesDatabase memoryRepository;
    public ColorHexPalette palette;
    public HomeFragment homeFragment;
    public SearchFragment searchFragment;
    public View bottomNavigation;
    public View bottomNavigationContainer;
    public ImageView homeButton;
    public ImageView searchButton;
    /**
     * Records where the bar is, so each change of scroll direction starts one animation instead of
     * one per scroll event.
     */
    public boolean bottomBarHidden = false;
    public AnimatedVectorDrawableCompat homeIconAnim, homeIconReverseAnim;
    public AnimatedVectorDrawableCompat searchIconAnim, searchIconReverseAnim;
    public View rootView;
    public ViewPager pager;
    public FloatingActionButton addMemoryButton;
    /**
     * Set on the bottom bar's first layout and 0 until then.
     */
    public float bottomNavHeight;
    /**
     * Index of the selected page, 0 for home or 1 for search. The page listener and both buttons
     * write it.
     */
    public int currentTab;
    /**
     * Copied into homeFragment once, at the end of onCreateView. -1 means nothing is pending and
     * is the only value that lets onActivityCreated run the entrance animation.
     */
    public int pendingPosition = -1;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_main, container, false);
        memoryRepository = new MemoriesDatabase(requireContext());
        palette = new ColorHexPalette(requireContext());
        FragmentManager fragmentManager = getChildFragmentManager();
        bottomNavigation = rootView.findViewById(R.id.bottom_navigation);
        bottomNavigationContainer = rootView.findViewById(R.id.bottom_navigation_container);
        homeButton = rootView.findViewById(R.id.bottom_nav_home_button);
        searchButton = rootView.findViewById(R.id.search_button);
        pager = rootView.findViewById(R.id.pager);
        addMemoryButton = rootView.findViewById(R.id.add_memory_button);
        // The page count is fixed at 2, matching the two cases in getItem. Any other position returns
        // null.
        MainPagerAdapter sectionPagerAdapter = new MainPagerAdapter(fragmentManager, 2);
        pager.setAdapter(sectionPagerAdapter);
        ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }

            @Override
            public void onPageSelected(int i) {
                try {
                    // Keeps the buttons in step with swipes: selecting a page clicks the matching
                    // button, which runs switchTab. Any exception raised on that path is
                    // swallowed.
                    currentTab = i;
                    if (currentTab == 0)
                        homeButton.callOnClick();
                    else
                        searchButton.callOnClick();
                } catch (Exception ignored) {

                }

            }

            @Override
            public void onPageScrollStateChanged(int i) {
            }
        };
        pager.addOnPageChangeListener(pageChangeListener);
        homeIconAnim = AnimatedVectorDrawableCompat.create(requireContext(), R.drawable.anim_home_button);
        homeIconReverseAnim = AnimatedVectorDrawableCompat.create(requireContext(), R.drawable.anim_home_button_reverse);
        searchIconAnim = AnimatedVectorDrawableCompat.create(requireContext(), R.drawable.anim_search_button);
        searchIconReverseAnim = AnimatedVectorDrawableCompat.create(requireContext(), R.drawable.anim_search_button_reverse);
        homeButton.setImageDrawable(homeIconAnim);
        searchButton.setImageDrawable(searchIconAnim);
        // Created each time the view is created. The pager adapter returns these same instances
        // from getItem.
        homeFragment = new HomeFragment();
        searchFragment = new SearchFragment();
        homeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                currentTab = 0;
                switchTab(MainFragment.this, 0);
            }
        });
        // Home starts selected, so its button starts unclickable, matching what switchTab sets for
        // index 0.
        homeButton.setClickable(false);
        searchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                currentTab = 1;
                switchTab(MainFragment.this,  1);
            }
        });
        addMemoryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The creation date is formatted as year/month/day.
                String creationTS = new SimpleDateFormat("yyyy/MM/dd").format(new Date());
                String mem_color;
                // The colour comes from the palette as the one after the first active memory's
                // colour. Any exception, such as get(0) failing when there are no memories, falls
                // back to yellow.
                try {
                    mem_color  = palette.getNextHexColor(memoryRepository.getActiveMemories().get(0).colorHex);
                }catch (Exception e){
                    mem_color = palette.yellowHex;
                }
                // The title counts the existing active memories plus one. For example, 4 active
                // memories give "Day 5". The count is read before the insert thread is started.
                MediaMemory memory = new MediaMemory(0, 0, "Day " + (memoryRepository.getActiveMemories().size() + 1), "new", creationTS,null,null,
                       mem_color, false, false);
                MemoriesAdapter adapter = homeFragment.adapter;
                // Storage runs on its own thread while the adapter list is updated at once on the
                // UI thread, so the new card appears without waiting for the write.
                new InsertMemoryThread(adapter, memory).start();
                adapter.memories.add(0, memory);
                adapter.notifyItemRangeInserted(0, 1);
                // Counted after the local insert, so the count includes the new memory.
                final int memoriesNum = adapter.memories.size();
                homeFragment.recyclerView.scrollToPosition(0);
                ((NavigationDrawerFragment) MainFragment.this.getParentFragment()).openMemory(addMemoryButton, memory, homeFragment.recyclerView);
                // Analytics logging runs off the UI thread and sends the count as the MemoriesNum
                // parameter of a CreatedANewMemory event.
                new Thread() {
                    public void run() {
                        FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance(requireContext());
                        Bundle bundle = new Bundle();
                        bundle.putInt("MemoriesNum", memoriesNum);
                        mFirebaseAnalytics.logEvent("CreatedANewMemory", bundle);
                    }
                }.start();
            }
        });
        // Each card's tag holds its MediaMemory. It is passed to the parent
        // NavigationDrawerFragment together with the list it came from.
        homeFragment.clickListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ((NavigationDrawerFragment) getParentFragment()).openMemory(view, (MediaMemory) view.getTag(), homeFragment.recyclerView);
            }
        };
        searchFragment.clickListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ((NavigationDrawerFragment) getParentFragment()).openMemory(view, (MediaMemory) view.getTag(), searchFragment.recyclerView);
            }
        };

        // The bar's height is only known after layout, so it is read once on the first layout
        // pass.
        bottomNavigation.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                bottomNavigation.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                bottomNavHeight = bottomNavigation.getHeight();
            }
        });
        // Both lists share this one listener, and only the sign of dy matters: positive hides the
        // bar, negative shows it, and zero changes nothing.
        RecyclerView.OnScrollListener listener = new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                boolean hide = dy > 0;
                boolean show = dy < 0;
                if (hide & !bottomBarHidden) {
                    // Sets the container's y to the bar height, moving it down by that amount over
                    // 500 ms.
                    bottomNavigationContainer.animate().y(bottomNavHeight).setDuration(500).start();
                    bottomBarHidden = true;
                } else if (show & bottomBarHidden) {
                    bottomNavigationContainer.animate().y(0).setDuration(500).start();
                    bottomBarHidden = false;
                }
            }
        };
        homeFragment.scrollListener = listener;
        searchFragment.scrollListener = listener;

        homeFragment.pendingPosition = pendingPosition;
        return rootView;
    }


    /**
     * Serves the two fragments held by MainFragment. The page count comes from the constructor,
     * not from getItem.
     */
    public class MainPagerAdapter extends FragmentStatePagerAdapter {

        public int pageCount;

        public MainPagerAdapter(FragmentManager fm, int pageCount) {
            super(fm);
            this.pageCount = pageCount;
        }

        @Override
        public Fragment getItem(int position) {
            switch (position) {

                case 0:
                    return homeFragment;
                case 1:
                    return searchFragment;
                default:
                    return null;

            }
        }

        @Override
        public int getCount() {
            return pageCount;
        }



    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The add button and bottom bar entrance plays only on a fresh start with nothing pending.
        if (pendingPosition == -1) {
            rootView.getViewTreeObserver().addOnGlobalLayoutListener(new MainLayoutListener(this));
        }

    }

    /**
     * Selecting a tab reloads its list from the database. Home gets all active memories with
     * lastQuery cleared. Search passes flag 0 with null for an empty bar, otherwise the trimmed
     * text. The selected button becomes unclickable. Any other index does nothing.
     */
    public static void switchTab(MainFragment fragment, int index) {
        if (index == 0) {
            fragment.pager.setCurrentItem(0);
            fragment.homeButton.setClickable(false);
            fragment.searchButton.setClickable(true);
            // Each selection starts the forward animation on the chosen icon and the reverse
            // animation on the other.
            fragment.homeButton.setImageDrawable(fragment.homeIconAnim);
            fragment.homeIconAnim.start();
            fragment.searchButton.setImageDrawable(fragment.searchIconReverseAnim);
            fragment.searchIconReverseAnim.start();
            fragment.homeFragment.adapter.memories.clear();
            fragment.homeFragment.adapter.lastQuery = null;
            fragment.homeFragment.adapter.memories.addAll(fragment.memoryRepository.getActiveMemories());
            fragment.homeFragment.adapter.notifyDataSetChanged();
            InputMethodManager imm = (InputMethodManager) fragment.getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            // Leaving search hides the keyboard. If getView() is null, the NullPointerException is
            // swallowed and the keyboard stays.
            try {
                imm.hideSoftInputFromWindow(fragment.getView().getWindowToken(), 0);
            } catch (NullPointerException ignored) {
            }
        } else if (index == 1) {
            fragment.searchButton.setImageDrawable(fragment.searchIconAnim);
            fragment.homeButton.setImageDrawable(fragment.homeIconReverseAnim);
            fragment.searchButton.setClickable(false);
            fragment.homeButton.setClickable(true);
            fragment.searchIconAnim.start();
            fragment.homeIconReverseAnim.start();
            fragment.pager.setCurrentItem(1);

            fragment.searchFragment.adapter.memories.clear();
            // This test uses the raw text, so a bar holding only spaces counts as non-empty and is
            // searched with the trimmed, empty string.
            if (fragment.searchFragment.searchBar.getText().toString().isEmpty()) {
                fragment.searchFragment.adapter.memories.addAll(fragment.memoryRepository.searchMemories(null, 0));
            } else {
                fragment.searchFragment.adapter.memories.addAll(fragment.memoryRepository.searchMemories(fragment.searchFragment.searchBar.getText().toString().trim(), 0));
            }

            fragment.searchFragment.adapter.notifyDataSetChanged();
        }
    }

}
