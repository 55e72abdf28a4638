/*
 * Shows active memories in a two-column grid, using scroll and click listeners that the parent
 * assigns to public fields before the view is created. pendingPosition chooses the start-up
 * behaviour. -1 plays the entrance animation through HomeLayoutListener. -2 clicks the parent's
 * add-memory button once the list is laid out. Any other value scrolls to that index and then
 * opens the memory there. Each case runs once, because the layout listeners remove themselves and
 * the value is reset to -1.
 */
package app.media.viewer;

import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.memories.storage.MemoriesDatabase;
import app.memories.ui.MemoriesAdapter;
import com.lanlera.memories.R;
import memories.ui.MediaMemory;

public class HomeFragment extends Fragment {


    public View rootView;
    public RecyclerView recyclerView;
    public MemoriesAdapter adapter;
    public RecyclerView.OnScrollListener scrollListener;
    public View backdropChild;
    public ImageView navButton;
    public View.OnClickListener clickListener;
    public View logoView;
    public View memoriesView;
    public int pendingPosition = -1;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // With nothing pending, the entrance animation is queued. Otherwise the logo and memories
        // views are put straight into the states that animation would end in.
        if (pendingPosition == -1) {
            rootView.getViewTreeObserver().addOnGlobalLayoutListener(new HomeLayoutListener(this));
        } else {
            logoView.setScaleX(1);
            memoriesView.setTranslationX(0);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_home, container, false);
        navButton = getActivity().findViewById(R.id.nav_button);
        backdropChild = rootView.findViewById(R.id.backdrop_child);
        recyclerView = rootView.findViewById(R.id.recycler_view);
        GridLayoutManager layoutManager = new GridLayoutManager(requireContext(), 2);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addOnScrollListener(scrollListener);
        MemoriesDatabase database = new MemoriesDatabase(requireContext());
        adapter = new MemoriesAdapter(requireContext(), getActivity(), database.getActiveMemories(), 0, clickListener);
        recyclerView.setAdapter(adapter);
        logoView = rootView.findViewById(R.id.logo);
        memoriesView = rootView.findViewById(R.id.emories);

        recyclerView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                recyclerView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                // -2 asks for a new memory to be created
                if (pendingPosition == -2) {
                    ((MainFragment) getParentFragment()).addMemoryButton.callOnClick();
                    pendingPosition = -1;
                    return;
                }
                if (pendingPosition == -1) {
                    return;
                }
                // The memory is fetched from the database at the pending index, and its sortOrder
                // is set to that index, which is also the adapter position scrolled to.
                final MediaMemory memory = database.getActiveMemories().get(pendingPosition);
                memory.sortOrder = pendingPosition;
                recyclerView.scrollToPosition(memory.sortOrder);
                // The 160 ms delay lets the scroll settle before the first visible position is
                // read. The opened view is the child at sortOrder minus firstVisible. For example,
                // pending 7 with first visible 4 uses child 3.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {

                        int firstVisible = layoutManager.findFirstVisibleItemPosition();
                        ((NavigationDrawerFragment) getParentFragment().getParentFragment()).openMemory(recyclerView.getChildAt(memory.sortOrder - firstVisible), memory, recyclerView);
                    }
                }, 160);
                // Reset right away, before the delayed open runs.
                pendingPosition = -1;
            }
        });


        return rootView;
    }

}
