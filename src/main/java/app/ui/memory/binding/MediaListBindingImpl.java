/*
 * Binds one memory to the media list screen. Its title fills the toolbar, and one colour parsed
 * from its hex string tints the add, edit, sort and delete buttons and colours the toolbar title.
 * Construction maps the layout's views and queues a full pass with bit 2, and setItem adds bit 1
 * and requests a rebind. executeBindings snapshots and clears the bits under the lock, then writes
 * the views only when a bit is set and a memory is present.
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

public class MediaListBindingImpl extends MediaListBinding {
	
	/**
	 * Sends the views found by these ids to slots 6 to 8 of the nine-slot array mapBindings
	 * builds; the remaining slots are filled from binding tags.
	 */
	public static final SparseIntArray viewIds = new SparseIntArray();
	
	static {
		viewIds.put(R.id.opened_media_frame_layout, 6);
		viewIds.put(R.id.top, 7);
		viewIds.put(R.id.media_files_list, 8);
	}
	// Views
	public final RelativeLayout rootLayout;
	//region Fields
	public long dirtyFlags = -1;
	//endregion Fields
	
	
	//region Lifecycle
	public MediaListBindingImpl(DataBindingComponent components, View root) {
		this(components, root, mapBindings(components, root, 9, null, viewIds));
	}
	
	private MediaListBindingImpl(DataBindingComponent components, View root, Object[] bindings) {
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
		// Stores this binding on the root view so it can be fetched from that view later.
		root.setTag(R.id.dataBinding, this);
		
		synchronized (this) {
			// Full-rebind bit; executeBindings() tints and titles once an item is set.
			dirtyFlags = 0x2L;
		}
		requestRebind();
	}
	//endregion Lifecycle
	
	
	//region Overrides
	@Override
	public void setItem(MediaMemory item) {
		this.item = item;
		synchronized (this) {
			// Item-changed bit, set under the same lock executeBindings() clears with.
			dirtyFlags |= 0x1L;
		}
		notifyPropertyChanged(2);
		super.requestRebind();
	}
	
	@Override
	public void executeBindings() {
		long flags;
		synchronized (this) {
			// Copying and clearing happen in one locked step, so a setItem that lands mid-pass
			// sets a bit the next pass will still see.
			flags = dirtyFlags;
			dirtyFlags = 0;
		}
		
		MediaMemory memory = item;
		String colorHex = null;
		String title = null;
		int itemColorInt = 0;
		ColorStateList tintList = null;
		// Title and colour both come from the item, once one is set. The same int drives the
		// toolbar title colour and, as a single-state list, every button tint.
		if ((flags & 0x3L) != 0 && memory != null) {
			if (memory != null) {
				colorHex = memory.colorHex;
				title = memory.title;
			}
			// With colorHex "#E91E63", itemColorInt is 0xFFE91E63, and the tint list holds that
			// colour for every state.
			itemColorInt = Color.parseColor(colorHex);
			tintList = ColorStateList.valueOf(itemColorInt);
		}
		if ((flags & 0x3L) != 0 && memory != null) {
			if (ViewDataBinding.getBuildSdkInt() >= 21) {
				addButton.setBackgroundTintList(tintList);
				editButton.setBackgroundTintList(tintList);
				sortButton.setBackgroundTintList(tintList);
				deleteButton.setBackgroundTintList(tintList);
			}
			this.toolbar.setTitle(title);
			// Unlike the button tints, the title colour is applied on every API level.
			this.toolbar.setTitleTextColor(itemColorInt);
		}
	}
	
	@Override
	public boolean hasPendingBindings() {
		synchronized (this) {
			return dirtyFlags != 0;
		}
	}
	
	@Override
	public void invalidateAll() {
		synchronized (this) {
			dirtyFlags = 0x2L;
		}
		requestRebind();
	}
	
	//endregion Overrides
}
