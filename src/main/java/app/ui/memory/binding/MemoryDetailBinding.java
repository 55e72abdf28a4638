/*
 * Base for the memory detail bindings. It keeps the eight views that subclasses update, the colour
 * palette view model and the memory being shown, and it dispatches the generic variable setter to
 * setViewModel or setItem by id. The constructor receives many views but stores only the save,
 * edit and cancel buttons, the two texts, the two edit fields and the toolbar.
 */
package app.ui.memory.binding;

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
import androidx.databinding.ViewDataBinding;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.lanlera.memories.CircularRevealFrameLayout;

import memories.ui.ColorHexPalette;
import memories.ui.MediaMemory;

public abstract class MemoryDetailBinding extends ViewDataBinding {
	
	// Views
	public final FloatingActionButton saveButton;
	public final TextView titleText;
	public final TextView subtitleText;
	public final EditText noteEdit;
	public final FloatingActionButton editButton;
	public final FloatingActionButton cancelButton;
	public final Toolbar toolbar;
	public final EditText titleEdit;
	
	/**
	 * Supplies the context and the palette hex that subclasses use for the note hint and its
	 * colour; null until setViewModel.
	 */
	public ColorHexPalette viewModel;
	/**
	 * The memory whose date, subtitle, title, deleted flag and colour the subclasses show; null
	 * until setItem.
	 */
	public MediaMemory item;
	
	//region Lifecycle
	public MemoryDetailBinding(Object bindingComponent, View root, int localFieldCount, AppBarLayout appBar, FrameLayout botSide,
							   CollapsingToolbarLayout collapsing, FloatingActionButton saveButton, TextView titleText,
							   TextView subtitleText, EditText noteEdit, FloatingActionButton editButton,
							   LinearLayout fabs, ViewSwitcher mediaButton, FloatingActionButton cancelButton,
							   CircularRevealFrameLayout mediaFrame, ImageView mediaThumb, ImageView memoryBackground,
							   ViewSwitcher mySwitcher, NestedScrollView nestedScrollView, Toolbar toolbar,
							   EditText titleEdit, CoordinatorLayout topSide) {
		super(bindingComponent, root, localFieldCount);
		this.saveButton = saveButton;
		this.titleText = titleText;
		this.subtitleText = subtitleText;
		this.noteEdit = noteEdit;
		this.editButton = editButton;
		this.cancelButton = cancelButton;
		this.toolbar = toolbar;
		this.titleEdit = titleEdit;
	}
	//endregion Lifecycle
	
	public abstract void setViewModel(ColorHexPalette viewModel);
	
	public abstract void setItem(MediaMemory item);
	
	@Override
	public boolean setVariable(int variableId, Object variable) {
		// Ids as the subclasses notify them: 1 the view model, 2 the item.
		if (variableId == 1) setViewModel((ColorHexPalette) variable);
		else if (variableId == 2) setItem((MediaMemory) variable);
		// True for the two handled ids only, so a caller can tell whether the variable was taken.
		return variableId == 1 || variableId == 2;
	}
	
	@Override
	protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
		// No observable fields are bound.
		return false;
	}
}
