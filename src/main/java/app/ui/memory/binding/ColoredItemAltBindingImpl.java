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

public class ColoredItemAltBindingImpl extends ColoredItemBinding {
	
	// Views
	public final FrameLayout rootLayout;
	
	//region Fields
	public long dirtyFlags = -1;
	//endregion Fields
	
	
	//region Lifecycle
	public ColoredItemAltBindingImpl(DataBindingComponent components, View root) {
		// Slots 0 to 6 are read below, so the count must stay 7; slot 0 is the FrameLayout root.
		this(components, root, mapBindings(components, root, 7, null, null));
	}
	
	private ColoredItemAltBindingImpl(DataBindingComponent components, View root, Object[] bindings) {
		super(components, root, 0, (TextView)bindings[1], (TextView)bindings[6], (FloatingActionButton)bindings[2],
				(TextView)bindings[3], (FloatingActionButton)bindings[4], (TextView)bindings[5]);
		titleText.setTag(null);
		subtitleText.setTag(null);
		rootLayout = (FrameLayout)bindings[0];
		rootLayout.setTag(null);
		firstButton.setTag(null);
		detailText.setTag(null);
		secondButton.setTag(null);
		footerText.setTag(null);
		// Lets code holding only the root view fetch this binding via getTag(R.id.dataBinding).
		root.setTag(R.id.dataBinding, this);
		
		synchronized (this) {
			// Full-rebind bit; executeBindings() colours the views once an item is set.
			dirtyFlags = 2;
		}
		requestRebind();
	}
	//endregion Lifecycle
	
	
	//region Overrides
	@Override public void setItem(MediaMemory item) {
		this.item = item;
		synchronized (this) {
			// Item-changed bit, taken under the lock executeBindings() uses, so no update is lost between
			// passes.
			dirtyFlags |= 1;
		}
		notifyPropertyChanged(2);
		super.requestRebind();
	}
	
	@Override public void executeBindings() {
		long flags;
		// Read and reset together; later bits stay for the next pass.
		synchronized (this) {
			flags = dirtyFlags;
			dirtyFlags = 0;
		}
		
		MediaMemory memory = item;
		int itemColorInt = 0;
		ColorStateList tintList = null;
		// Bits 1 or 2, once an item is set. The one parsed int colours all four texts and, as a
		// single-state list, both button tints.
		if ((flags & 3) != 0 && memory != null) {
			String colorHex = memory == null ? null : memory.colorHex;
			itemColorInt = Color.parseColor(colorHex);
			tintList = ColorStateList.valueOf(itemColorInt);
		}
		if ((flags & 3) != 0 && memory != null) {
			titleText.setTextColor(itemColorInt);
			subtitleText.setTextColor(itemColorInt);
			detailText.setTextColor(itemColorInt);
			footerText.setTextColor(itemColorInt);
			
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
