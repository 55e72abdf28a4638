/*
 * Shows one memory in a full-screen detail view with a collapsing app bar, lets the user edit its
 * title, description, date, color and background image, and starts closing when the memory is
 * deleted or restored. memory, rv and navClickListener must be set before onCreateView, which
 * reads them directly while building the views, wiring the listeners and painting through
 * updateColors; onActivityCreated then opens edit mode for a new memory and queues the enter
 * animation. Edit mode is toggled by the edit FAB through startEditing and hideFabs, edits go into
 * the shared MediaMemory, and onPause saves it to MemoriesDatabase. Closing runs through
 * TitleSlideListener, SlideEndListener and ImageResetListener, which read this fragment's public
 * views.
 */
package app.media.viewer;

import android.Manifest;
import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.ColorStateList;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.core.widget.NestedScrollView;
import androidx.databinding.DataBindingUtil;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.RecyclerView;
import androidx.vectordrawable.graphics.drawable.AnimatedVectorDrawableCompat;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.lanlera.memories.R;
import com.lanlera.memories.Views.Activities.MainActivity;
import com.lanlera.memories.Views.CustomViews.ImageShape;

import java.util.Random;

import app.memories.storage.MediaFile;
import app.memories.storage.MemoriesDatabase;
import app.memories.storage.MemoryDate;
import app.memories.ui.MemoriesAdapter;
import app.ui.memory.binding.MemoryDetailBinding;
import memories.ui.ColorHexPalette;
import memories.ui.MediaMemory;

public class OpenedMemoryFragment extends Fragment{

    public AppBarLayout appBar;
    /**
     * color is the memory's background hex and textColor its light variant from palette; both are
     * passed to Color.parseColor whenever updateColors runs.
     */
    public String color, textColor;
    public MediaMemory memory;
    public View rootView, bottomSide;
    public TextView dateView, descriptionText;
    /**
     * mediaPicked is set once a MediaFragment has been added, and from then on permission and
     * activity results go to that fragment instead of the background picker. editing is true from
     * startEditing until the edit FAB commits, and tells onPause to copy the edit fields into the
     * memory.
     */
    public boolean mediaPicked, editing;
    public EditText titleEdit , descriptionEdit;
    public ViewSwitcher editSwitcher, mediaSwitcher;
    public ImageView backgroundImage, mediaThumb;
    public Menu optionsMenu;
    public Drawable backIcon;
    public MediaFragment mediaFragment;
    public View.OnClickListener navClickListener;
    public MemoriesDatabase memoryStore;
    public MemoryDate dateValues;
    public Toolbar toolbar;
    public CollapsingToolbarLayout collapsingToolbar;
    public FloatingActionButton editFab, colorFab, mediaFab;
    public LinearLayout fabs;
    public NestedScrollView scrollView;
    public MemoriesAdapter adapter;
    public ColorHexPalette palette;
    public View clickTarget;
    public FragmentTransaction transaction;
    public DatePickerDialog date_picker;
    public FragmentManager manager;
    /**
     * Last bottom margin given to titleEdit by the app bar offset listener, kept so layout is
     * requested only when it changes.
     */
    public float titleOffset;
    public RecyclerView rv;
    /**
     * Kept so startEditing can remove the previous keyboard listener before adding a new one.
     */
    public ViewTreeObserver.OnGlobalLayoutListener keyboardListener;

    @Nullable
    @Override
    @SuppressLint("ClickableViewAccessibility")
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {

        // memory is bound as the layout's item and the palette as its view model, so memory must
        // already be set here.
        MemoryDetailBinding binding = DataBindingUtil.inflate(inflater, R.layout.fragment_opened_memory, container, false);
        rootView = binding.getRoot();
        binding.setItem(memory);
        palette = new ColorHexPalette(getContext());
        binding.setViewModel(palette);

        setHasOptionsMenu(true);

        // rv must already hold a MemoriesAdapter; the delete, restore and favourite options change
        // the list through it.
        adapter = (MemoriesAdapter) rv.getAdapter();

        // Create Layout Components.
        collapsingToolbar = rootView.findViewById(R.id.collapsing);
        fabs = rootView.findViewById(R.id.fabs);
        editFab = rootView.findViewById(R.id.edit_fab);
        colorFab = rootView.findViewById(R.id.color_fab);
        mediaFab = rootView.findViewById(R.id.media_fab);
        bottomSide = rootView.findViewById(R.id.bot_side);
        editSwitcher = rootView.findViewById(R.id.my_switcher);
        mediaSwitcher = rootView.findViewById(R.id.media_button);
        mediaThumb = rootView.findViewById(R.id.media_thumb);
        descriptionEdit = rootView.findViewById(R.id.desc_edit);
        descriptionText = rootView.findViewById(R.id.desc);
        dateView = rootView.findViewById(R.id.date);
        titleEdit = rootView.findViewById(R.id.title_edit);
        scrollView = rootView.findViewById(R.id.nested_scroll_view);
        backgroundImage = rootView.findViewById(R.id.memory_background);

        // Toolbar setup
        toolbar = rootView.findViewById(R.id.opened_memory_toolbar);
        // manager stays for the fragment's life, while the transaction begun here is replaced each
        // time the media FAB adds a MediaFragment.
        manager = getActivity().getSupportFragmentManager();
        transaction = manager.beginTransaction();

        // Toolbar Setup.
        ((AppCompatActivity) getActivity()).setSupportActionBar(toolbar);
        ((AppCompatActivity) getActivity()).getSupportActionBar().setDisplayShowTitleEnabled(true);
        ((AppCompatActivity) getActivity()).getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // Back Navigation Icon Setup.
        backIcon = getResources().getDrawable(R.drawable.ic_back);
        // A memory with media that is not deleted keeps a half-transparent back icon over its
        // image; otherwise the title, its editor, the date and both collapsing title states go
        // white against the plain color, and the back icon is white in day mode or light grey in
        // night mode.
        if (!(memory.media == null) & !memory.deleted) {
            backIcon.setTint(getResources().getColor(R.color.half_transparent));
        } else {
            titleEdit.setTextColor(Color.WHITE);
            titleEdit.setBackgroundTintList(ColorStateList.valueOf(Color.WHITE));
            collapsingToolbar.setCollapsedTitleTextColor(Color.WHITE);
            collapsingToolbar.setExpandedTitleColor(Color.WHITE);
            dateView.setTextColor(Color.WHITE);
            if (AppCompatDelegate.getDefaultNightMode() != AppCompatDelegate.MODE_NIGHT_YES) {
                backIcon.setTint(Color.WHITE);
            } else {
                backIcon.setTint(getResources().getColor(R.color.light_grey));
            }
        }
        toolbar.setNavigationIcon(backIcon);
        // The back icon runs navClickListener, the same listener given to the swipe handler's
        // click target below.
        toolbar.setNavigationOnClickListener(navClickListener);
        toolbar.inflateMenu(R.menu.opened_memory_menu);
        // Captured once, in pixels, before any scrolling, so every offset change scales from the
        // full expanded size.
        final float titleSize = titleEdit.getTextSize();
        appBar = rootView.findViewById(R.id.app_bar);
        appBar.addOnOffsetChangedListener((AppBarLayout.OnOffsetChangedListener) (appBarLayout, verticalOffset) -> {
            // verticalOffset runs from 0 when fully expanded down to minus the total scroll range
            // when collapsed, so this is the collapsed fraction from 0 to 1.
            float percentageCollapse = (float) -verticalOffset / (float) appBarLayout.getTotalScrollRange();
            // Any collapse at all fades the date out in 50 ms and removes it from layout; it fades
            // back in, over 200 ms, only once the bar is fully expanded again with an offset of
            // exactly 0.
            if (percentageCollapse > 0.f) {
                rootView.findViewById(R.id.date).animate().alpha(0).setDuration(50).setListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        rootView.findViewById(R.id.date).setVisibility(View.GONE);
                        super.onAnimationEnd(animation);
                    }
                });
            } else {
                if (verticalOffset == 0) {
                    rootView.findViewById(R.id.date).animate().alpha(1).setDuration(200).setListener(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationStart(Animator animation) {
                            rootView.findViewById(R.id.date).setVisibility(View.VISIBLE);
                            super.onAnimationStart(animation);
                        }
                    });
                }
            }

            // Resize TextView
            float resizeFactor = ((1.0f + verticalOffset / (float) appBarLayout.getTotalScrollRange()));
            // resizeFactor is 1 expanded and 0 collapsed, and dividing by scaledDensity turns
            // pixels into the sp units setTextSize(float) takes. Example: a 60 px title at
            // scaledDensity 3 and offset -100 of 400 gives factor 0.75 and 15 sp; the check
            // against half the original, 10 sp, skips every factor below 0.5, so the title never
            // goes under half size.
            float titleSize1 = (titleSize * resizeFactor) / getResources().getDisplayMetrics().scaledDensity;
            if (titleSize1 >= (titleSize / getResources().getDisplayMetrics().scaledDensity) / 2.0F) {
                titleEdit.setTextSize(titleSize1);
            }

            // Animate offset to fake vertical bias
            float titleOffset = (resizeFactor) * titleSize;
            // The local titleOffset shadows the field. The margin is resizeFactor times the pixel
            // title size, so 0.75 of 60 px gives a 45 px bottom margin, and requestLayout runs
            // only when that differs from the value stored last time.
            if (this.titleOffset != titleOffset) {
                this.titleOffset = titleOffset;
                ((CollapsingToolbarLayout.LayoutParams) titleEdit.getLayoutParams()).bottomMargin = (int) titleOffset;
                titleEdit.requestLayout();
            }
        });
        // Loaded from the app's assets on each view creation; the one typeface is shared by both
        // collapsing title states and the title editor.
        Typeface myFont = Typeface.createFromAsset(getContext().getAssets(), "comicbd.ttf");
        collapsingToolbar.setCollapsedTitleTypeface(myFont);
        collapsingToolbar.setExpandedTitleTypeface(myFont);
        titleEdit.setTypeface(myFont);

        // Init Listeners.
        editFab.setOnClickListener(view -> {

            // Switch FAB image and edit fields.
            AnimatedVectorDrawableCompat startIcon;
            // The switcher showing the description text means display mode, so a tap enters
            // editing; otherwise it shows the editor and a tap commits the edits.
            if (editSwitcher.getCurrentView().getId() == R.id.desc) {

                // Morph fab into done.
                startIcon = AnimatedVectorDrawableCompat.create(getContext(), R.drawable.anim_edit_to_done);
                startEditing();
            } else {

                // Morph fab into edit.
                startIcon = AnimatedVectorDrawableCompat.create(getContext(), R.drawable.anim_done_to_edit);
                // Commit: the edited description goes back to the text view and the title editor
                // is hidden. A blank or whitespace-only title leaves memory.title unchanged and
                // puts it back in the toolbar, while the description is saved as typed, even when
                // empty.
                editing = false;
                descriptionText.setText(descriptionEdit.getText());
                editSwitcher.showPrevious();
                titleEdit.setVisibility(View.GONE);
                if (!titleEdit.getText().toString().trim().isEmpty()) {
                    collapsingToolbar.setTitle(titleEdit.getText());
                    memory.title = titleEdit.getText().toString();
                } else {
                    collapsingToolbar.setTitle(memory.title);
                }
                memory.subtitle = descriptionEdit.getText().toString();
                // hideFabs also makes the media and color FABs unclickable; date and app bar
                // clicks are turned off as well, so the date picker and image picker respond only
                // in edit mode.
                hideFabs();
                dateView.setClickable(false);
                appBar.setClickable(false);
            }
            editFab.setImageDrawable(startIcon);
            startIcon.start();
        });
        mediaFab.setOnClickListener(view -> {
            // mediaPicked stops a second tap from adding another MediaFragment; the one added goes
            // into media_frame on the back stack, with this memory and a reference back to this
            // fragment.
            if (!mediaPicked) {
                transaction = manager.beginTransaction();
                mediaPicked = true;
                mediaFragment = new MediaFragment();
                mediaFragment.memory = memory;
                mediaFragment.previewFragment = this;
                transaction.add(R.id.media_frame, mediaFragment);
                transaction.addToBackStack(null);
                transaction.commit();
            }
        });
        // Once a thumbnail has replaced the media FAB in the switcher, tapping it acts as a media
        // FAB tap.
        mediaThumb.setOnClickListener(view -> mediaFab.callOnClick());
        colorFab.setOnClickListener(view -> {
            // Advances to the palette's next color, records it on the memory and repaints
            // everything through updateColors.
            color = palette.getNextHexColor(color);
            textColor = palette.getLightHexOf(color);
            memory.colorHex = color;
            updateColors();
        });

        // Create Click Target.
        clickTarget = new View(getContext());
        // A view that is never added to the layout, carrying the same listener as the back icon,
        // handed to the swipe handler.
        clickTarget.setOnClickListener(navClickListener);

        // Init Swipe Listener.
        scrollView.setOnTouchListener(new SwipeHost.MainSwipeHandler(getContext(), clickTarget) {

            @Override
            public void onSwipeRight() {

                // Step back to the previous palette color.
                if (color.equalsIgnoreCase(palette.redHex)) {
                    color = palette.blueHex;
                } else if (color.equalsIgnoreCase(palette.yellowHex)) {
                    color = palette.redHex;
                } else if (color.equalsIgnoreCase(palette.greenHex)) {
                    color = palette.yellowHex;
                } else if (color.equalsIgnoreCase(palette.blueHex)) {
                    color = palette.greenHex;
                } else {
                    color = null;
                }
                textColor = palette.getLightHexOf(color);
                memory.colorHex = color;
                updateColors();
            }
        });

        // Init click Listeners.
        appBar.setOnClickListener(view -> {
            // Picking a background needs storage write permission. Without it the request goes out
            // under code 10 and onRequestPermissionsResult starts the gallery pick on a grant;
            // with it the gallery pick starts at once under request code 55, answered in
            // onActivityResult.
            if (ContextCompat.checkSelfPermission(getContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    != PackageManager.PERMISSION_GRANTED) {
                String[] permissions = {Manifest.permission.WRITE_EXTERNAL_STORAGE};
                requestPermissions(permissions, 10);
            } else {
                Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                startActivityForResult(intent, 55);
            }
        });
        dateView.setOnClickListener(view -> {
            // The dialog is shown before its buttons are tinted because getButton only returns
            // them once the dialog has been shown; both take the memory's current color.
            date_picker.show();
            date_picker.getButton(DatePickerDialog.BUTTON_POSITIVE).setTextColor(Color.parseColor(memory.colorHex));
            date_picker.getButton(DatePickerDialog.BUTTON_NEGATIVE).setTextColor(Color.parseColor(memory.colorHex));
        });

        // Disable views until activity and fragment is not ready.
        dateView.setClickable(false);
        // startEditing turns the date and app bar clicks back on; the media and color FABs stay
        // off here until edit mode.
        appBar.setClickable(false);
        mediaSwitcher.getCurrentView().setClickable(false);
        colorFab.setClickable(false);

        // Init visual appearances.
        color = memory.colorHex;
        textColor = palette.getLightHexOf(color);

        // Show Memory Media as Thumbnail if exists
        if (!(memory.media == null) & !memory.deleted) {
            // ImageSizeListener is queued only for a memory with media that is not deleted, the
            // same test used for the back icon tint.
            rootView.getViewTreeObserver().addOnPreDrawListener(new ImageSizeListener(this));
            try {
                // Only the first item whose type contains "image" gets a thumbnail. showNext then
                // moves the switcher off the media FAB; hideFabs, startEditing and updateColors
                // compare against it.
                for (int i = 0; i <= memory.mediaItems.length - 1; i++) {
                    String type = memory.mediaItems[i].type;
                    if (type.contains("image")) {
                        Bitmap thumb = MediaStore.Images.Thumbnails.getThumbnail(
                                getContext().getContentResolver(),
                                memory.mediaItems[i].mediaId,
                                MediaStore.Images.Thumbnails.MINI_KIND, new BitmapFactory.Options());
                        mediaThumb.setImageBitmap(thumb);
                        mediaSwitcher.showNext();
                        break;
                    }
                }
            } catch (Exception e) {
                // No Media
            }
        }
        // Paints the bars, FABs, text and background and builds the date picker; it has to come
        // after color and textColor are set above.
        updateColors();
        return rootView;
    }

    @Override
    public void onCreateOptionsMenu(@NonNull Menu menu, @NonNull MenuInflater inflater) {

        // A deleted memory always gets the deleted menu. Inside the else branch deleted is false,
        // so the white menu is chosen only when the memory has no media, matching the white back
        // icon.
        if (memory.deleted) {
            inflater.inflate(R.menu.deleted_opened_memory_menu, menu);
        } else {
            if ((memory.media == null) | memory.deleted) {
                inflater.inflate(R.menu.white_opened_memory_menu, menu);
            } else {
                inflater.inflate(R.menu.opened_memory_menu, menu);
            }
        }

        // Update favourite icon accordingly.
        if (memory.favourite) {
            // Item 0 is treated as the favourite toggle: a favourite memory shows the filled icon,
            // in its white form when there is no media, and starts checked so the toggle below
            // knows its state.
            if (memory.media != null) {
                menu.getItem(0).setIcon(getResources().getDrawable(R.drawable.ic_favourite_on));
            } else {
                menu.getItem(0).setIcon(getResources().getDrawable(R.drawable.ic_white_favourite_on));
            }
            menu.getItem(0).setChecked(true);
        }

        // Keep menu reference to switch icons.
        optionsMenu = menu;
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {

        Fragment targetFragment;
        // Every branch ends by returning true, so the selection is always consumed here.
        switch (item.getItemId()) {

            // Option to restore deleted item.
            case R.id.toolbar_restore:

                // Restore acts only on a deleted memory: it saves the cleared flag at once, marks
                // the drawer's list as changed, removes the item at memory.sortOrder from the
                // adapter and runs the close sequence. A memory that is not deleted is left as it
                // is.
                if (memory.deleted) {

                    // Update Memory
                    memory.deleted = false;
                    memoryStore = new MemoriesDatabase(getContext());
                    memoryStore.updateMemory(memory);
                    ((NavigationDrawerFragment) getParentFragment()).memoriesChanged = true;
                    adapter.removeItem(memory.sortOrder);

                    // Animate the memory closing.
                    targetFragment = getParentFragment();
                    scheduleCloseAnimation((NavigationDrawerFragment) targetFragment, rv, memory);
                    break;
                }
                return true;

            // Option to delete item.
            case R.id.toolbar_delete:

                // Delete also clears favourite and drops the memory from the adapter, while the
                // memory object is saved to the store in onPause. If the title editor is showing,
                // its text and the description are kept on the memory first.
                memory.deleted = true;
                memory.favourite = false;
                adapter.deleteMemory(memory);
                if (titleEdit.getVisibility() == View.VISIBLE) {
                    memory.title = titleEdit.getText().toString();
                    memory.subtitle = descriptionEdit.getText().toString();
                }
                ((NavigationDrawerFragment) getParentFragment()).memoriesChanged = true;

                // Animate the memory closing.
                targetFragment = getParentFragment();
                scheduleCloseAnimation((NavigationDrawerFragment) targetFragment, rv, memory);
                break;

            // Option to toggle favourite.
            case R.id.toolbar_favourite:
                // The item's checked state, not memory.favourite, decides the direction of the
                // toggle. Both icon sets have a white variant for memories without media.
                if (!item.isChecked()) {
                    if (memory.media != null) {
                        item.setIcon(getResources().getDrawable(R.drawable.ic_favourite_on));
                    } else {
                        item.setIcon(getResources().getDrawable(R.drawable.ic_white_favourite_on));
                    }
                    item.setChecked(true);
                    memory.favourite = true;
                } else {
                    item.setChecked(false);
                    memory.favourite = false;
                    if (memory.media != null) {
                        item.setIcon(getResources().getDrawable(R.drawable.ic_state_favourite));
                    } else {
                        item.setIcon(getResources().getDrawable(R.drawable.ic_white_favourite));
                    }
                    // The favourites list drops the memory.
                    if (adapter.mode == 1) {
                        adapter.deleteMemory(memory);
                        ((NavigationDrawerFragment) getParentFragment()).memoriesChanged = true;
                    }
                }
                break;
        }
        return true;
    }

    /**
     * Runs each time the fragment leaves the screen and always writes the memory back to
     * MemoriesDatabase, so changes made to the memory object reach the store here.
     */
    @Override
    public void onPause() {

        // Activity will be Invisible.
        if (editing) {

            // Updated memory from UI State.
            if (!titleEdit.getText().toString().trim().isEmpty()) {
                // Fields are copied only while editing: a blank title keeps the old one, and a
                // blank description or the literal text null is stored as an empty string.
                memory.title = titleEdit.getText().toString();
            }
            if (!(descriptionEdit.getText().toString().trim().isEmpty()) & !("null".equals(descriptionEdit.getText().toString()))) {
                memory.subtitle = descriptionEdit.getText().toString();
            } else {
                memory.subtitle = "";
            }
        }

        // Update the database.
        memoryStore = new MemoriesDatabase(getContext());
        memoryStore.updateMemory(memory);
        super.onPause();
    }

    /**
     * Repaints the window bars, FABs, description and background from color and textColor, and
     * rebuilds the date picker for the current color; both strings must be set first.
     */
    public final void updateColors() {

        // Load colors from strings.
        int color_int = Color.parseColor(color);
        int text_color = Color.parseColor(textColor);

        // Override stored color for deleted memories.
        if (memory.deleted) {
            // Deleted memories are painted with the palette's deleted color, while text_color
            // still comes from the stored color.
            color_int = Color.parseColor(palette.deletedHex);
        }

        // Paint status bars with colors.
        Window window = getActivity().getWindow();
        // FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS is required for the status and navigation bar colors
        // to take effect.
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(color_int);
        window.setNavigationBarColor(color_int);

        // Paint Background Components.
        editFab.setBackgroundTintList(ColorStateList.valueOf(color_int));
        colorFab.setBackgroundTintList(ColorStateList.valueOf(color_int));
        // The media FAB is tinted only while it is the switcher's current view, not once a
        // thumbnail has replaced it.
        if (mediaSwitcher.getCurrentView() == mediaFab) {
            mediaFab.setBackgroundTintList(ColorStateList.valueOf(color_int));
        }
        descriptionEdit.setBackgroundTintList(ColorStateList.valueOf(color_int));
        descriptionEdit.setTextColor(color_int);
        descriptionEdit.setHintTextColor(text_color);
        descriptionEdit.setHighlightColor(text_color);
        descriptionText.setTextColor(color_int);

        // Get DatePicker Dialog
        dateValues = new MemoryDate(memory.date);
        rootView.setBackgroundColor(color_int);
        // DatePicker months are 0-based, so the picked month is stored plus one and the dialog
        // below opens on month minus one: picking January gives 0, stored as 1. memory.date and
        // the date view take the string after the last formatDate.
        DatePickerDialog.OnDateSetListener listener = new DatePickerDialog.OnDateSetListener() {
            public void onDateSet(DatePicker view, int year, int month, int day) {
                dateValues.year = year;
                dateValues.formatDate();
                dateValues.month = month + 1;
                dateValues.formatDate();
                dateValues.day = day;
                dateValues.formatDate();
                memory.date = dateValues.date;
                dateView.setText(dateValues.date);
            }
        };

        // Init corresponding date picker dialog.
        if (color.equalsIgnoreCase(palette.redHex)) {
            date_picker = new DatePickerDialog(
                    getContext(), R.style.RedDatePickerDialogTheme, listener, dateValues.year, dateValues.month - 1, dateValues.day);
        } else if (color.equalsIgnoreCase(palette.blueHex)) {
            date_picker = new DatePickerDialog(
                    getContext(), R.style.BlueDatePickerDialogTheme, listener, dateValues.year, dateValues.month - 1, dateValues.day);
        } else if (color.equalsIgnoreCase(palette.yellowHex)) {
            date_picker = new DatePickerDialog(
                    getContext(), R.style.YellowDatePickerDialogTheme, listener, dateValues.year, dateValues.month - 1, dateValues.day);
        } else if (color.equalsIgnoreCase(palette.greenHex)) {
            date_picker = new DatePickerDialog(
                    getContext(), R.style.GreenDatePickerDialogTheme, listener, dateValues.year, dateValues.month - 1, dateValues.day);
        }

        // Paint Memory perhaps.
        try {
            ((ImageShape) rv.getLayoutManager()
                    .getChildAt(memory.sortOrder)).setPathColor(color_int);
        } catch (Exception e) {
        }
    }

    /**
     * Switches to the edit fields, scales the color FAB and, when shown, the media FAB in from
     * zero, and turns date and image picking on.
     */
    public final void startEditing() {

        // Start editing animation.
        editing = true;
        // showNext moves the switcher from the description text to its editor; the title is read
        // from the toolbar here, before the toolbar title is blanked further down.
        editSwitcher.showNext();
        titleEdit.setVisibility(View.VISIBLE);
        titleEdit.setText(collapsingToolbar.getTitle());
        descriptionEdit.setText(descriptionText.getText());

        // Show FABs.
        ObjectAnimator mediaScaleX = ObjectAnimator.ofFloat(mediaFab, "scaleX", 0f, 1f);
        ObjectAnimator mediaScaleY = ObjectAnimator.ofFloat(mediaFab, "scaleY", 0f, 1f);
        ObjectAnimator colorScaleX = ObjectAnimator.ofFloat(colorFab, "scaleX", 0f, 1f);
        ObjectAnimator colorScaleY = ObjectAnimator.ofFloat(colorFab, "scaleY", 0f, 1f);
        AnimatorSet anim = new AnimatorSet();
        AnimatorSet.Builder builder;
        // When a thumbnail has replaced the media FAB only the color FAB scales in; colorScaleY
        // joins either branch through the shared builder.
        if (mediaSwitcher.getCurrentView() == mediaFab) {
            builder = anim.play(mediaScaleX).with(colorScaleX).with(mediaScaleY);
        } else {
            builder = anim.play(colorScaleX);
        }
        builder.with(colorScaleY);
        anim.setDuration(200);
        anim.start();
        // Added after start but before the 200 ms run ends, so the listener still receives the end
        // callback.
        anim.addListener(new ClickableRestoreListener(this));

        // Update fabs clickable on Keyboard visibility, with one listener however often editing
        // starts.
        rootView.getViewTreeObserver().removeOnGlobalLayoutListener(keyboardListener);
        rootView.getViewTreeObserver().addOnGlobalLayoutListener(keyboardListener = new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // Extra height the window's root has over this fragment's root; with
                // SOFT_INPUT_ADJUST_RESIZE set in onActivityCreated, an open keyboard shrinks
                // rootView and raises this difference.
                float heightDiffer = (rootView.getRootView().getHeight() - rootView.getHeight());

                // Keyboard height threshold, 200dp in pixels.
                float keyboardThreshold = 0.0F;
                try {
                    keyboardThreshold = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 200.0F,
                            OpenedMemoryFragment.this.getContext().getResources().getDisplayMetrics());
                } catch (Exception e) {
                }
                // Above 200 dp, for example 600 px at density 3, the keyboard counts as open and
                // the FABs are hidden; if the threshold lookup throws it stays 0, so any positive
                // difference hides them.
                if (heightDiffer > keyboardThreshold) {
                    fabs.setVisibility(View.INVISIBLE);
                } else {
                    fabs.setVisibility(View.VISIBLE);
                }
            }
        });

        // Start editing fields.
        collapsingToolbar.setTitle(" ");
        // The toolbar title has just been set to a single space while titleEdit carries the text,
        // and the edit FAB now shows the done-to-edit drawable.
        editFab.setImageDrawable(getContext().getDrawable(R.drawable.anim_done_to_edit));
        dateView.setClickable(true);
        appBar.setClickable(true);
        scrollView.performClick();
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Start with editing state.
        if (memory.subtitle.equalsIgnoreCase("new")) {
            // The subtitle new, in any letter case, marks a freshly created memory, which opens
            // straight into edit mode with an empty description.
            memory.subtitle = "";
            descriptionText.setText("");
            startEditing();
        }

        // Resize the window for the soft keyboard.
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        // ADJUST_RESIZE is what lets the keyboard listener in startEditing see rootView shrink;
        // scheduleCloseAnimation switches to ADJUST_PAN when closing. EnterAnimationStarter is
        // queued for the next pre-draw.
        rootView.getViewTreeObserver().addOnPreDrawListener(new EnterAnimationStarter(this));
    }

    public static String randomDescriptionHint(Context context) {

        // Random generator.
        String hint = "";
        Random rand = new Random();
        // nextInt(9) plus one yields 1 to 9, choosing one of the nine hint strings with equal
        // odds.
        int n = rand.nextInt(9) + 1;
        switch (n) {

            // Get random hint.
            case 1:
                hint = context.getResources().getString(R.string.description_hint_1);
                break;
            case 2:
                hint = context.getResources().getString(R.string.description_hint_2);
                break;
            case 3:
                hint = context.getResources().getString(R.string.description_hint_3);
                break;
            case 4:
                hint = context.getResources().getString(R.string.description_hint_4);
                break;
            case 5:
                hint = context.getResources().getString(R.string.description_hint_5);
                break;
            case 6:
                hint = context.getResources().getString(R.string.description_hint_6);
                break;
            case 7:
                hint = context.getResources().getString(R.string.description_hint_7);
                break;
            case 8:
                hint = context.getResources().getString(R.string.description_hint_8);
                break;
            case 9:
                hint = context.getResources().getString(R.string.description_hint_9);
                break;
            default:
                return null;
        }
        return hint;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        // Routing depends on mediaPicked alone: once a MediaFragment exists a grant is forwarded
        // to it, otherwise a grant starts the same gallery pick as the app bar tap. A denial does
        // nothing.
        if (mediaPicked) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                mediaFragment.onRequestPermissionsResult(requestCode, permissions, grantResults);
            }
        } else {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                startActivityForResult(intent, 55);
            }
        }
    }

    /**
     * Scales the FABs to zero from their current size, making them unclickable first; when a
     * thumbnail has replaced the media FAB only the color FAB is scaled.
     */
    public final void hideFabs() {

        // Scale out Fabs.
        mediaSwitcher.getCurrentView().setClickable(false);
        colorFab.setClickable(false);
        ObjectAnimator mediaScaleX = ObjectAnimator.ofFloat(mediaFab, "scaleX", 0f);
        ObjectAnimator mediaScaleY = ObjectAnimator.ofFloat(mediaFab, "scaleY", 0f);
        ObjectAnimator colorScaleX = ObjectAnimator.ofFloat(colorFab, "scaleX", 0f);
        ObjectAnimator colorScaleY = ObjectAnimator.ofFloat(colorFab, "scaleY", 0f);
        AnimatorSet anim = new AnimatorSet();
        AnimatorSet.Builder builder;
        if (mediaSwitcher.getCurrentView() == mediaFab) {
            builder = anim.play(mediaScaleX).with(mediaScaleY).with(colorScaleX);
        } else {
            builder = anim.play(colorScaleX);
        }
        builder.with(colorScaleY);
        anim.setDuration(200);
        anim.start();
    }

    /**
     * Starts the closing sequence. The pre-draw wait means view heights are
     * measured before they are used as slide distances.
     */
    public void scheduleCloseAnimation(NavigationDrawerFragment drawerFragment, RecyclerView recyclerView, MediaMemory memory) {

        // Set interaction modes.
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);

        // Start the closing animation on the next pre-draw.
        rootView.getViewTreeObserver().addOnPreDrawListener(
                new TitleSlideListener(this, drawerFragment, recyclerView, memory));
    }

    /**
     * Returns the _ID from the first row of a query on uri, or 0 when uri is null or the resolver
     * returns no cursor.
     */
    public long queryImageId(Uri uri) {

        // Check uri format to avoid null.
        long imageId = 0L;
        if (uri == null) return imageId;

        // Get Projection
        String[] projection = {MediaStore.Images.Media._ID};

        // Query the uri with the projection
        Cursor cursor = getActivity().getContentResolver().query(uri, projection, null, null, null);
        if (cursor == null) return imageId;

        // Get Columns from Projection
        final int imageIdColumn = cursor.getColumnIndexOrThrow(MediaStore.Images.Media._ID);

        // Read the first row
        cursor.moveToFirst();
        imageId = cursor.getLong(imageIdColumn);

        // Close Cursor and return Values
        cursor.close();
        return imageId;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Add Media preview.
        if (mediaPicked) {
            // Routing depends on mediaPicked alone: once a MediaFragment exists an OK result is
            // forwarded to it, otherwise an OK result is a picked background image for this
            // memory. Results other than OK are ignored.
            if (resultCode == Activity.RESULT_OK) {
                mediaFragment.onActivityResult(requestCode, resultCode, data);
            }
        } else {
            if (resultCode == Activity.RESULT_OK) {

                // Create Uri for Async load.
                Uri selectedImage = data.getData();
                // Waits for pre-draw so backgroundImage has its laid-out width and height for
                // loadImage.
                backgroundImage.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
                    @Override
                    public boolean onPreDraw() {

                        // Activity is calling on pre-draw.
                        backgroundImage.getViewTreeObserver().removeOnPreDrawListener(this);

                        // Load Uri as Media file;
                        try {
                            ((MainActivity) getActivity()).loadImage(new MediaFile(
                                    selectedImage, "image", queryImageId(selectedImage)),
                                    backgroundImage, backgroundImage.getWidth(), backgroundImage.getHeight());
                        } catch (Exception e) {
                        }

                        // Update Opened Memory with new Media from gallery.
                        if (memory.media == null) {
                            // Runs only the first time a memory gets media: the white styling for
                            // no-media memories switches to the half-transparent tint and
                            // non-white menu icons, as onCreateView and onCreateOptionsMenu show
                            // for a memory with media. Item 0 is left alone for deleted memories.
                            int newTintColor = getResources().getColor(R.color.half_transparent);
                            backIcon.setTint(newTintColor);
                            toolbar.setNavigationIcon(backIcon);
                            collapsingToolbar.setExpandedTitleColor(newTintColor);
                            collapsingToolbar.setCollapsedTitleTextColor(newTintColor);
                            dateView.setTextColor(newTintColor);
                            titleEdit.setTextColor(newTintColor);
                            titleEdit.setBackgroundTintList(ColorStateList.valueOf(newTintColor));
                            if (!memory.deleted) {
                                if (!memory.favourite) {
                                    optionsMenu.getItem(0).setIcon(getResources().getDrawable(R.drawable.ic_state_favourite));
                                } else {
                                    optionsMenu.getItem(0).setIcon(getResources().getDrawable(R.drawable.ic_favourite_on));
                                }
                            }
                            optionsMenu.getItem(1).setIcon(R.drawable.ic_trash);
                        }

                        // memory.media is assigned only after the null check above, so that check
                        // still sees the old value; the image id is queried again for this
                        // MediaFile.
                        memory.media = new MediaFile(selectedImage, "image",
                                queryImageId(selectedImage));
                        // Returning false cancels the current draw pass.
                        return false;
                    }
                });
            }
        }
    }
}
