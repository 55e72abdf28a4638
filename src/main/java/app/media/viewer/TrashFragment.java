/*
 * Shows deleted memories in a two-column grid and lets the user filter them through an animated
 * search bar. onCreateView loads the deleted list into a MemoriesAdapter. It then wires a text
 * watcher and a toggle button, both of which swap the adapter's list and call
 * notifyDataSetChanged. searchOpen is the shared state that tells the button whether to open or
 * close the bar. Opening or closing animates the search container's horizontal scale while the
 * logo scales inversely.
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
import android.widget.LinearLayout;

import androidx.cardview.widget.CardView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.vectordrawable.graphics.drawable.AnimatedVectorDrawableCompat;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.lanlera.memories.R;

import java.util.ArrayList;

import memories.ui.MediaMemory;
import app.memories.storage.MemoriesDatabase;
import app.memories.ui.MemoriesAdapter;

public class TrashFragment extends Fragment {

    public RecyclerView recyclerView;
    public MemoriesAdapter adapter;
    /**
     * Read once in onCreateView and handed to the adapter, so a later change does not reach the
     * current adapter.
     */
    public View.OnClickListener clickListener;
    public AnimatedVectorDrawableCompat searchToDoneAnim;
    public AnimatedVectorDrawableCompat doneToSearchAnim;
    public CardView searchContainer;
    public EditText searchBar;
    public FloatingActionButton searchFab;
    /**
     * True while the search bar is shown; the button reads it to pick the open or close branch.
     */
    public boolean searchOpen = false;
    public LinearLayout logoContainer;

    public TrashFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_trash, container, false);
        recyclerView = view.findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new GridLayoutManager(requireContext(), 2));
        final MemoriesDatabase database = new MemoriesDatabase(requireContext());
        ArrayList<MediaMemory> memories = database.getDeletedMemories();
        adapter = new MemoriesAdapter(requireContext(), getActivity(), memories, 2, clickListener);
        recyclerView.setAdapter(adapter);

        searchFab = view.findViewById(R.id.search_fab);
        searchBar = view.findViewById(R.id.search_bar);
        searchContainer = view.findViewById(R.id.search_container);
        logoContainer = view.findViewById(R.id.logo_container);

        // Pivots depend on measured widths, which exist only after layout, so they are set just
        // before the first draw.
        view.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                // Removing the listener first makes this run once; returning true lets that draw
                // proceed.
                view.getViewTreeObserver().removeOnPreDrawListener(this);
                // The container scales around the search bar's width, and the logo scales from its
                // own left edge.
                searchContainer.setPivotX(searchBar.getWidth());
                logoContainer.setPivotX(0);
                return true;
            }
        });
        searchToDoneAnim = AnimatedVectorDrawableCompat.create(requireContext(), R.drawable.anim_search_to_done);
        doneToSearchAnim = AnimatedVectorDrawableCompat.create(requireContext(), R.drawable.anim_done_to_search);
        searchFab.setImageDrawable(searchToDoneAnim);

        searchBar.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                    int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                    int count) {
                // Empties the list the adapter currently holds, then the reference is replaced
                // with a fresh list from the database.
                adapter.memories.clear();
                // The blank test trims, but the query passed on keeps its spaces: "  " reloads all
                // deleted memories, while " cat " is searched with its spaces.
                if (!s.toString().trim().isEmpty()) {
                    adapter.memories = database.searchMemories(s.toString(), 2);
                    adapter.lastQuery = s.toString();
                } else {
                    adapter.memories = database.getDeletedMemories();
                }
                // notify the adapter's observers that the data changed
                adapter.notifyDataSetChanged();
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        searchFab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closing restores all deleted memories and clears lastQuery before collapsing the
                // bar.
                if (searchOpen) {
                    adapter.memories.clear();
                    adapter.lastQuery = null;
                    adapter.memories = database.getDeletedMemories();
                    adapter.notifyDataSetChanged();
                    searchOpen = false;
                    searchFab.setImageDrawable(doneToSearchAnim);
                    doneToSearchAnim.start();
                    ObjectAnimator searchContainerAnim =
                            ObjectAnimator.ofFloat(searchContainer, "scaleX", 0f);
                    searchContainerAnim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                        @Override
                        public void onAnimationUpdate(ValueAnimator animation) {
                            float currentScaleX = (float) animation.getAnimatedValue();
                            // The logo mirrors the container: at container scale 0.25 the logo
                            // sits at 0.75, reaching 1 when the container reaches 0.
                            logoContainer.setScaleX(1 - currentScaleX);
                        }
                    });
                    searchContainerAnim.start();
                    // Added right after start, before any frame ends it. It hides the bar and
                    // swaps the animated drawable for the static search icon.
                    searchContainerAnim.addListener(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationEnd(Animator animation) {
                            searchBar.setVisibility(View.GONE);
                            searchFab.setImageResource(R.drawable.ic_search);
                        }
                    });
                } else {
                    searchBar.setVisibility(View.VISIBLE);
                    searchOpen = true;
                    searchFab.setImageDrawable(searchToDoneAnim);
                    searchToDoneAnim.start();
                    ObjectAnimator searchContainerAnim =
                            ObjectAnimator.ofFloat(searchContainer, "scaleX", 1f);
                    searchContainerAnim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                        @Override
                        public void onAnimationUpdate(ValueAnimator animation) {
                            float currentScaleX = (float) animation.getAnimatedValue();
                            logoContainer.setScaleX(1 - currentScaleX);
                        }
                    });
                    searchContainerAnim.start();
                }
            }
        });
        return view;
    }
}
