/*
 * Shows a two-column grid of memories filtered as the user types into a search bar. The view is
 * built on creation: a memories database object supplies the adapter's first result list, and each
 * text change clears the adapter's list and, for non-blank text, swaps in a fresh search result
 * before redrawing. clickListener and scrollListener are read only while the view is created, so
 * they need to be set before that.
 */
package app.media.viewer;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lanlera.memories.R;

import app.memories.storage.MemoriesDatabase;
import app.memories.ui.MemoriesAdapter;

public class SearchFragment extends Fragment {

    public MemoriesDatabase searcher;
    public RecyclerView recyclerView;
    public MemoriesAdapter adapter;
    public View.OnClickListener clickListener;
    public RecyclerView.OnScrollListener scrollListener;
    public EditText searchBar;

    /**
     * An empty public constructor is what the fragment framework uses when it recreates this
     * fragment.
     */
    public SearchFragment(){}


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        final View v = inflater.inflate(R.layout.fragment_search, container, false);
        recyclerView = (RecyclerView) v.findViewById(R.id.recycler_view);
        recyclerView.setOnScrollListener(scrollListener);
        RecyclerView.LayoutManager layoutManager = new GridLayoutManager(requireContext(), 2);
        recyclerView.setLayoutManager(layoutManager);
        searcher = new MemoriesDatabase(requireContext());
        // The first list comes from searchMemories with a null query, the same call that typing
        // later makes with real text.
        adapter = new MemoriesAdapter(requireContext(), getActivity(), searcher.searchMemories(null, 0), 0, clickListener);
        recyclerView.setAdapter(adapter);
        searchBar = v.findViewById(R.id.search_bar);
        searchBar.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Clearing first means blank or whitespace-only text leaves the grid empty, e.g.
                // typing a single space shows no memories.
                adapter.memories.clear();
                if(!s.toString().trim().isEmpty()) {
                    // The list is replaced with a new object, not refilled, so the next clear acts
                    // on this new list.
                    adapter.memories = searcher.searchMemories(s.toString(), 0);
                    // The adapter receives the query text as lastQuery.
                    adapter.lastQuery = s.toString();
                }
                // Runs in both branches, so the grid redraws after a clear too.
                adapter.notifyDataSetChanged();
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        searchBar.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int i, KeyEvent keyEvent) {
                // Any editor action, such as the keyboard's search or done key, only hides the
                // soft keyboard; returning true marks the action handled.
                InputMethodManager inputManager =
                        (InputMethodManager) requireContext().
                                getSystemService(Context.INPUT_METHOD_SERVICE);
                try {
                    inputManager.hideSoftInputFromWindow(getActivity().getCurrentFocus().getWindowToken(), 0);
                } catch (Exception e){
                }
                return true;
            }
        });
        return v;
    }

}
