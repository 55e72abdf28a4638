/*
 * Shows favourited memories in a two-column grid and lets the user filter them through a search
 * bar that a floating button opens and closes. The list lives in the adapter's memories field.
 * Typing, opening and closing each replace its contents from the database and then notify the
 * adapter. One scaleX animator drives both panels: the search container grows while the logo
 * container shrinks by the same amount, and reversing it closes search. The searching flag records
 * which state the button is in.
 */
package app.media.viewer;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.EditText;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.vectordrawable.graphics.drawable.AnimatedVectorDrawableCompat;

import app.memories.storage.MemoriesDatabase;
import app.memories.ui.MemoriesAdapter;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.lanlera.memories.R;

import java.util.ArrayList;

import memories.ui.MediaMemory;

public class FavouriteFragment extends Fragment {

    public View rootView;
    public FloatingActionButton searchFab;
    public EditText searchBar;
    public View searchContainer;
    public View logoContainer;
    public MemoriesAdapter adapter;
    /**
     * True while the search bar is open. Only the floating button toggles it, and it reads the
     * flag to decide whether a tap opens or closes search.
     */
    public boolean searching;
    public AnimatedVectorDrawableCompat searchToDoneAnim, doneToSearchAnim;
    public RecyclerView recyclerView;
    /**
     * Read once, when the adapter is built in onCreateView, so assigning a new listener afterwards
     * does not reach the existing adapter.
     */
    public View.OnClickListener clickListener;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_favourite, container, false);
        searchFab = rootView.findViewById(R.id.search_fab);
        searchBar = rootView.findViewById(R.id.search_bar);
        searchContainer = rootView.findViewById(R.id.search_container);
        logoContainer = rootView.findViewById(R.id.logo_container);
        recyclerView = rootView.findViewById(R.id.recycler_view);
        recyclerView.setHasFixedSize(false);
        GridLayoutManager layoutManager = new GridLayoutManager(requireContext(), 2);
        recyclerView.setLayoutManager(layoutManager);
        MemoriesDatabase database = new MemoriesDatabase(requireContext());
        ArrayList<MediaMemory> favoredMemories = database.getFavoredMemories();
        // Built with flag 1, the same flag every searchMemories call in this fragment passes,
        // whereas the home list is built with 0.
        adapter = new MemoriesAdapter(requireContext(), getActivity(), favoredMemories, 1, clickListener);
        recyclerView.setAdapter(adapter);
        searchToDoneAnim = AnimatedVectorDrawableCompat.create(requireContext(), R.drawable.anim_search_to_done);
        doneToSearchAnim = AnimatedVectorDrawableCompat.create(requireContext(), R.drawable.anim_done_to_search);

        // Pivots need measured widths, so they are set on the first pre-draw after layout. The
        // listener removes itself so this runs only once.
        rootView.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                rootView.getViewTreeObserver().removeOnPreDrawListener(this);
                // The container scales around x equal to the bar's width, while the logo scales
                // around its own left edge.
                searchContainer.setPivotX(searchBar.getWidth());
                logoContainer.setPivotX(0);
                return true;
            }
        });

        searchBar.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Empties whatever list the adapter currently holds before either branch assigns a
                // new one.
                adapter.memories.clear();
                // Whitespace-only text counts as empty and restores all favourites. Other text is
                // searched untrimmed and is also kept in lastQuery.
                if (!s.toString().trim().isEmpty()) {
                    adapter.memories = database.searchMemories(s.toString(), 1);
                    //query changed
                    adapter.lastQuery = s.toString();
                } else {
                    adapter.memories = database.getFavoredMemories();
                }
                adapter.notifyDataSetChanged();
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        // A single target value means the animation runs from the container's scaleX at first
        // start up to 1 over 250 ms. reverse() plays it back toward that starting value.
        ObjectAnimator animator = ObjectAnimator.ofFloat(searchContainer, "scaleX", 1.0f);
        animator.setDuration(250);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float scaleValue = (float) animation.getAnimatedValue();
                // Mirrors the search container so the two scales always add up to 1. For example,
                // 0.25 for search gives 0.75 for the logo.
                logoContainer.setScaleX(1 - scaleValue);
            }
        });
        searchFab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closing search restores the favourites and clears lastQuery before animating
                // back.
                if (searching) {
                    adapter.memories.clear();
                    adapter.lastQuery = null;
                    adapter.memories.addAll(database.getFavoredMemories());
                    adapter.notifyDataSetChanged();
                    searching = false;
                    searchFab.setImageDrawable(doneToSearchAnim);
                    doneToSearchAnim.start();

                    // The end listener is added at close time and removed only when search
                    // reopens. This keeps the bar hidden until the collapse has finished instead
                    // of vanishing at once.
                    animator.reverse();
                    animator.addListener(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationEnd(Animator animation) {
                            searchBar.setVisibility(View.GONE);
                            // Replaces the finished animated drawable with the static search icon.
                            searchFab.setImageResource(R.drawable.ic_search);
                        }
                    });
                } else {
                    // Reopening with leftover text that is not blank reruns that search, so the
                    // list matches the bar.
                    if (!searchBar.getText().toString().trim().isEmpty()) {
                        adapter.memories.clear();
                        adapter.lastQuery = searchBar.getText().toString();
                        adapter.memories.addAll(database.searchMemories(adapter.lastQuery, 1));
                        adapter.notifyDataSetChanged();
                    }
                    // Made visible before the animation starts so the bar shows while the
                    // container expands.
                    searchBar.setVisibility(View.VISIBLE);
                    searching = true;
                    searchFab.setImageDrawable(searchToDoneAnim);
                    searchToDoneAnim.start();
                    // Drops the end listener added at close time, so finishing the expand
                    // animation does not hide the bar.
                    animator.removeAllListeners();
                    animator.start();
                }
            }
        });


        return rootView;
    }

}
