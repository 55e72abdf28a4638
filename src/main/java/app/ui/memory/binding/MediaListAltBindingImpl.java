/*
 * Binds one memory to a media list screen. The memory's title goes into the toolbar, and its
 * colour tints the add, edit, sort and delete buttons. The constructor maps the layout's views
 * into fields and queues a first pass. setItem stores the memory, marks bit 1 and asks for a
 * rebind. executeBindings takes and clears the dirty bits under the object's lock, then pushes the
 * values to the views. Here the toolbar title keeps the colour the layout gives it.
 */
package app.ui.memory.binding;

import android.content.res.ColorStateList;
import android.graphics.Color;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.Toolbar;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.lanlera.memories.R;

import memories.ui.MediaMemory;

public class MediaListAltBindingImpl extends MediaListBinding {
	
	public final RelativeLayout rootLayout;
	
	public long dirtyFlags = -1;
	
	/**
	 * Views with these ids go to slots 6, 7 and 8 of the nine-slot array that mapBindings fills;
	 * the other slots come from the layout's binding tags.
	 */
	public static final SparseIntArray viewIds = new SparseIntArray();
	
	static {
		viewIds.put(R.id.opened_media_frame_layout, 6);
		viewIds.put(R.id.top, 7);
		viewIds.put(R.id.media_files_list, 8);
	}
	
	//region Lifecycle
	public MediaListAltBindingImpl(DataBindingComponent components, View root) {
		this(components, root, mapBindings(components, root, 9, null, viewIds));
	}
	
	private MediaListAltBindingImpl(DataBindingComponent components, View root, Object[] bindings) {
		super(components, root, 0, (FloatingActionButton)bindings[2], (RecyclerView)bindings[8], (Toolbar)bindings[1],
				(FrameLayout)bindings[6], (FloatingActionButton)bindings[4], (LinearLayout)bindings[7],
				(FloatingActionButton)bindings[3], (FloatingActionButton)bindings[5]);
		addButton.setTag(null);
		rootLayout = (RelativeLayout)bindings[0];
		rootLayout.setTag(null);
		toolbar.setTag(null);
		editButton.setTag(null);
		sortButton.setTag(null);
		deleteButton.setTag(null);
		// Stores this binding on its root view so it can be looked up from that view.
		root.setTag(R.id.dataBinding, this);
		
		synchronized (this) {
			// Full-rebind bit; the buttons are tinted once an item is set.
			dirtyFlags = 2;
		}
		requestRebind();
	}
	//endregion Lifecycle
	
	
	//region Overrides
	@Override public void setItem(MediaMemory item) {
		this.item = item;
		synchronized (this) {
			// Item-changed bit; the shared lock keeps it from being lost while executeBindings() runs.
			dirtyFlags |= 1;
		}
		notifyPropertyChanged(2);
		super.requestRebind();
	}
	
	@Override public void executeBindings() {
		long flags;
		synchronized (this) {
			flags = dirtyFlags;
			dirtyFlags = 0;
		}
		
		MediaMemory memory = item;
		String colorHex = null;
		String title = null;
		ColorStateList tintList = null;
		// Bits 1 or 2, once an item is set. Tints the four buttons and sets the title; the title
		// colour is left as the layout gives it.
		if ((flags & 3) != 0 && memory != null) {
			if (memory != null) {
				colorHex = memory.colorHex;
				title = memory.title;
			}
			// Color.parseColor reads colorHex; "#4CAF50", say, gives 0xFF4CAF50 and a list holding
			// that one colour for every state.
			tintList = ColorStateList.valueOf(Color.parseColor(colorHex));
		}
		if ((flags & 3) != 0 && memory != null) {
			// View.setBackgroundTintList exists from API 21, so on older builds the buttons keep
			// the tint the layout gives.
			if (ViewDataBinding.getBuildSdkInt() >= 21) {
				addButton.setBackgroundTintList(tintList);
				editButton.setBackgroundTintList(tintList);
				sortButton.setBackgroundTintList(tintList);
				deleteButton.setBackgroundTintList(tintList);
			}
			this.toolbar.setTitle(title);
		}
	}
	
	@Override
	public boolean hasPendingBindings() {
		synchronized (this) {
			// True from construction until the first executeBindings, and again after any setItem
			// or invalidateAll.
			return dirtyFlags != 0;
		}
	}
	
	@Override
	public void invalidateAll() {
		synchronized (this) {
			dirtyFlags = 2;
		}
		requestRebind();
	}
	
	//endregion Overrides
}
