/*
 * Base for the media list bindings. It holds the toolbar, the four action buttons and the memory
 * being shown, and sends the generic variable setter to setItem. A subclass hands the views up
 * from its mapped array.
 */
package app.ui.memory.binding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.appcompat.widget.Toolbar;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

import memories.ui.MediaMemory;

public abstract class MediaListBinding extends ViewDataBinding {
	
	public final FloatingActionButton addButton;
	
	public final Toolbar toolbar;
	
	public final FloatingActionButton editButton;
	
	public final FloatingActionButton sortButton;
	
	public final FloatingActionButton deleteButton;
	
	/**
	 * Set by the subclass's setItem and read by its executeBindings; null until a memory is given.
	 */
	public MediaMemory item;
	
	public MediaListBinding(Object bindingComponent, View root, int localFieldCount, FloatingActionButton addButton,
							RecyclerView mediafilesList, Toolbar toolbar, FrameLayout openedMediaFrameLayout,
							FloatingActionButton editButton, LinearLayout top, FloatingActionButton sortButton,
							FloatingActionButton deleteButton) {
		super(bindingComponent, root, localFieldCount);
		this.addButton = addButton;
		this.toolbar = toolbar;
		this.editButton = editButton;
		this.sortButton = sortButton;
		this.deleteButton = deleteButton;
	}
	
	public abstract void setItem(MediaMemory item);
	
	@Override
	public boolean setVariable(int variableId, Object variable) {
		// 2 is the item's id, as notified in setItem.
		if (variableId == 2) setItem((MediaMemory) variable);
		// True only for id 2, which tells the caller whether this binding took the variable; any
		// other id leaves the item unchanged.
		return variableId == 2;
	}
	
	@Override
	protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
		// No observable fields are bound.
		return false;
	}
}
