/*
 * Binds a memory and a colour palette to the landscape memory detail layout. The memory supplies
 * the date shown in titleText, the subtitle, the title for the toolbar and title field, whether
 * the edit button shows, and a colour for the button tints and the subtitle and note text. The
 * view model supplies the note hint and the hint's colour. Each setter records its bit under the
 * object's lock and requests a rebind, and executeBindings consumes those bits to update only the
 * affected views.
 */
package app.ui.memory.binding;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.widget.NestedScrollView;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import app.media.viewer.OpenedMemoryFragment;
import androidx.databinding.adapters.TextViewBindingAdapter;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.lanlera.memories.CircularRevealFrameLayout;
import com.lanlera.memories.R;

import memories.ui.ColorHexPalette;
import memories.ui.MediaMemory;

public class MemoryDetailLandBindingImpl extends MemoryDetailBinding {
	
	/**
	 * Maps views by id to slots 9 to 19 of the twenty-entry array from mapBindings; the lower
	 * slots are found through the layout's binding tags.
	 */
	public static final SparseIntArray viewIds = new SparseIntArray();
	
	static {
		viewIds.put(R.id.media_frame, 9);
		viewIds.put(R.id.memory_background, 10);
		viewIds.put(R.id.top_side, 11);
		viewIds.put(R.id.app_bar, 12);
		viewIds.put(R.id.collapsing, 13);
		viewIds.put(R.id.bot_side, 14);
		viewIds.put(R.id.nested_scroll_view, 15);
		viewIds.put(R.id.my_switcher, 16);
		viewIds.put(R.id.fabs, 17);
		viewIds.put(R.id.media_button, 18);
		viewIds.put(R.id.media_thumb, 19);
	}
	
	// Views
	public final CoordinatorLayout rootLayout;
	//region Fields
	public long dirtyFlags = -1;
	//endregion Fields
	
	
	//region Lifecycle
	public MemoryDetailLandBindingImpl(DataBindingComponent bindingComponent, View root) {
		this(bindingComponent, root, mapBindings(bindingComponent, root, 20, null, viewIds));
	}
	
	private MemoryDetailLandBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
		super(bindingComponent, root, 0, (AppBarLayout)bindings[12], (FrameLayout)bindings[14],
				(CollapsingToolbarLayout)bindings[13], (FloatingActionButton)bindings[6], (TextView)bindings[3],
				(TextView)bindings[4], (EditText)bindings[5], (FloatingActionButton)bindings[8],
				(LinearLayout)bindings[17], (ViewSwitcher)bindings[18], (FloatingActionButton)bindings[7],
				(CircularRevealFrameLayout)bindings[9], (ImageView)bindings[19], (ImageView)bindings[10],
				(ViewSwitcher)bindings[16], (NestedScrollView)bindings[15], (Toolbar)bindings[1],
				(EditText)bindings[2], (CoordinatorLayout)bindings[11]);
		saveButton.setTag(null);
		titleText.setTag(null);
		subtitleText.setTag(null);
		noteEdit.setTag(null);
		editButton.setTag(null);
		rootLayout = (CoordinatorLayout)bindings[0];
		rootLayout.setTag(null);
		cancelButton.setTag(null);
		toolbar.setTag(null);
		titleEdit.setTag(null);
		// Stores the binding on its root view so it can be fetched from there.
		root.setTag(R.id.dataBinding, this);
		
		synchronized (this) {
			// Bits: 1 view model, 2 item, 4 first pass; masks 5, 6 and 7 in executeBindings() combine them.
			dirtyFlags = 4;
		}
		requestRebind();
	}
	//endregion Lifecycle
	
	
	//region Overrides
	@Override public void setViewModel(ColorHexPalette viewModel) {
		this.viewModel = viewModel;
		synchronized (this) {
			// Marks the view-model bit, which drives the hint text and the hint colour in
			// executeBindings.
			dirtyFlags |= 1;
		}
		notifyPropertyChanged(1);
		super.requestRebind();
	}
	
	@Override
	public void setItem(MediaMemory item) {
		this.item = item;
		synchronized (this) {
			// Marks the item bit, which drives the texts, tints, visibility and hint colour.
			dirtyFlags |= 2;
		}
		notifyPropertyChanged(2);
		super.requestRebind();
	}
	
	@Override
	public void executeBindings() {
		long flags;
		synchronized (this) {
			flags = dirtyFlags;
			// Taken and cleared in one locked step, so a setter called during the pass leaves its
			// bit for the next one.
			dirtyFlags = 0;
		}
		
		ColorHexPalette viewModel = this.viewModel;
		
		MediaMemory memory = this.item;
		String descriptionHint = null;
		String date = null;
		String subtitle = null;
		boolean memoryDeleted = false;
		
		String title = null;
		int visibility = 0;
		String colorHex = null;
		int itemColorInt = 0;
		int hintColor = 0;
		ColorStateList tintList = null;
		if ((flags & 7) != 0) {
			// After only setViewModel, flags is 1: this block runs and the item block is skipped,
			// so only the hint and its colour change.
			if ((flags & 5) != 0) {
				Context context = viewModel == null ? null : viewModel.context;
				descriptionHint = OpenedMemoryFragment.randomDescriptionHint(context);
			}
			if ((flags & 6) != 0) {
				if (memory != null) {
					date = memory.date;
					subtitle = memory.subtitle;
					memoryDeleted = memory.deleted;
					title = memory.title;
				}
				flags |= memoryDeleted ? 16 : 8;
				// View.GONE for a deleted memory, so the edit button takes no space; otherwise,
				// and when no memory is set, it is VISIBLE.
				visibility = memoryDeleted ? View.GONE : View.VISIBLE;
			}
			
			if (memory != null) {
				// Read whenever any bit is set, since the hint colour needs it even when only the
				// view model changed.
				colorHex = memory.colorHex;
			}
			if ((flags & 6) != 0) {
				// A hex such as "#795548" parses to 0xFF795548, which is shared by the text
				// colours and a one-colour tint list.
				itemColorInt = Color.parseColor(colorHex);
				tintList = ColorStateList.valueOf(itemColorInt);
			}
			hintColor = Color.parseColor(viewModel == null ? null : viewModel.getLightHexOf(colorHex));
		}
		if ((flags & 6) != 0) {
			// setBackgroundTintList on View arrives in API 21, so earlier builds keep the layout's
			// tint.
			if (ViewDataBinding.getBuildSdkInt() >= 21) {
				saveButton.setBackgroundTintList(tintList);
				editButton.setBackgroundTintList(tintList);
				cancelButton.setBackgroundTintList(tintList);
			}
			TextViewBindingAdapter.setText(this.titleText, date);
			TextViewBindingAdapter.setText(this.subtitleText, subtitle);
			this.subtitleText.setTextColor(itemColorInt);
			this.noteEdit.setTextColor(itemColorInt);
			this.editButton.setVisibility(visibility);
			this.toolbar.setTitle(title);
			TextViewBindingAdapter.setText(this.titleEdit, title);
		}
		if ((flags & 5) != 0) {
			// Set only on bit 1 or 4, so a new memory keeps the hint already shown.
			this.noteEdit.setHint(descriptionHint);
		}
		if ((flags & 7) != 0) {
			this.noteEdit.setHintTextColor(hintColor);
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
			// Goes back to the first-pass bit, which every mask in executeBindings contains, so
			// the next pass redoes every view.
			dirtyFlags = 4;
		}
		requestRebind();
	}
	
	//endregion Overrides
}
