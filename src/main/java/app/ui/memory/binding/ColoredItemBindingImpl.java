package app.ui.memory.binding;

import android.content.res.ColorStateList;
import android.graphics.Color;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.lanlera.memories.R;

import memories.ui.MediaMemory;

public class ColoredItemBindingImpl extends ColoredItemBinding {
	
	// Views
	public final FrameLayout rootLayout;
	
	//region Fields
	public long dirtyFlags = -1;
	//endregion Fields
	
	
	//region Lifecycle
	public ColoredItemBindingImpl(DataBindingComponent components, View root) {
		// The count 7 covers slots 0 to 6 read below; slot 0 must be the FrameLayout root.
		this(components, root, mapBindings(components, root, 7, null, null));
	}
	
	private ColoredItemBindingImpl(DataBindingComponent components, View root, Object[] bindings) {
		super(components, root, 0, (TextView)bindings[1], (TextView)bindings[6], (FloatingActionButton)bindings[2],
				(TextView)bindings[3], (FloatingActionButton)bindings[4], (TextView)bindings[5]);
		titleText.setTag(null);
		subtitleText.setTag(null);
		rootLayout = (FrameLayout)bindings[0];
		rootLayout.setTag(null);
		firstButton.setTag(null);
		detailText.setTag(null);
		footerText.setTag(null);
		secondButton.setTag(null);
		// Stores this binding on the root view under R.id.dataBinding so it can be got back from
		// the view alone.
		root.setTag(R.id.dataBinding, this);
		
		// Bit 2 marks a full rebind; executeBindings() applies nothing until an item is set.
		synchronized (this) {
			dirtyFlags = 2;
		}
		requestRebind();
	}
	//endregion Lifecycle
	
	
	//region Overrides
	@Override public void setItem(MediaMemory item) {
		this.item = item;
		synchronized (this) {
			// Bit 1 marks a changed item. It is set under the same lock executeBindings() clears with, so a
			// change made while views update is kept for the next pass.
			dirtyFlags |= 1;
		}
		notifyPropertyChanged(2);
		super.requestRebind();
	}
	
	@Override public void executeBindings() {
		long flags;
		// Snapshot and clear in one locked step; bits set after this wait for the next call.
		synchronized (this) {
			flags = dirtyFlags;
			dirtyFlags = 0;
		}
		
		MediaMemory item = this.item;
		
		int itemColorInt = 0;
		ColorStateList tintList = null;
		// Runs for bits 1 or 2 once an item is set. colorHex must be a string Color.parseColor
		// accepts, e.g. "#FF5722" gives 0xFFFF5722, an opaque colour.
		if ((flags & 3) != 0 && item != null) {
			String colorHex = (item != null) ? item.colorHex : null;
			itemColorInt = Color.parseColor(colorHex);
			tintList = ColorStateList.valueOf(itemColorInt);
		}
		if ((flags & 3) != 0 && item != null) {
			this.titleText.setTextColor(itemColorInt);
			
			this.subtitleText.setTextColor(itemColorInt);
			
			this.detailText.setTextColor(itemColorInt);
			
			this.footerText.setTextColor(itemColorInt);
			
			if (ViewDataBinding.getBuildSdkInt() >= 21) {
				firstButton.setBackgroundTintList(tintList);
				secondButton.setBackgroundTintList(tintList);
			}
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
			dirtyFlags = 2;
		}
		requestRebind();
	}
	
	//endregion Overrides
}
