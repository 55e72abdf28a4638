package app.ui.memory.binding;

import android.view.View;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

import memories.ui.MediaMemory;

/**
 * Shared base for the two colored item layouts. Subclasses fill these view fields from their
 * bindings array and apply the item's colour in executeBindings().
 */
public abstract class ColoredItemBinding extends ViewDataBinding {
	
	public final TextView titleText;
	
	public final TextView subtitleText;
	
	public final FloatingActionButton firstButton;
	
	public final TextView detailText;
	
	public final FloatingActionButton secondButton;
	
	public final TextView footerText;
	
	public MediaMemory item;
	
	/**
	 * Argument order must match the casts in both subclass constructors, which pass bindings slots
	 * 1, 6, 2, 3, 4, 5 in this order.
	 */
	public ColoredItemBinding(Object bindingComponent, View root, int localFieldCount,
							  TextView titleText, TextView subtitleText, FloatingActionButton firstButton, TextView detailText,
							  FloatingActionButton secondButton, TextView footerText) {
		super(bindingComponent, root, localFieldCount);
		this.titleText = titleText;
		this.subtitleText = subtitleText;
		this.firstButton = firstButton;
		this.detailText = detailText;
		this.secondButton = secondButton;
		this.footerText = footerText;
	}
	
	public abstract void setItem(MediaMemory item);
	
	@Override
	public boolean setVariable(int variableId, Object variable) {
		// 2 is the item's id, as notified in setItem.
		if (variableId == 2) setItem((MediaMemory) variable);
		return variableId == 2;
	}
	
	@Override
	protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
		// No observable fields are bound.
		return false;
	}
}
