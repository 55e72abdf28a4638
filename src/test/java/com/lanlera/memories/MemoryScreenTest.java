/*
 * Drives the opened-memory screen end to end under Robolectric. Each test seeds memory rows,
 * starts the app with a saved profile and opens a card from the home grid or the trash. It then
 * works the screen's views, closes it, and checks both the stored row and the card it returns to.
 * The static helpers pair each user action with an idle wait long enough for its animation, so
 * open must come before the fragment is touched and close before the card is read. row queries the
 * memories table directly, so assertions see what was saved rather than what is shown.
 */
package com.lanlera.memories;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lanlera.memories.Views.Activities.MainActivity;
import com.lanlera.memories.Views.CustomViews.ImageShape;

import java.io.File;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import app.media.viewer.OpenedMemoryFragment;
import app.memories.storage.MemoriesDatabase;

/** The memory screen, opened from a card of the home grid, as its user works it. */
public class MemoryScreenTest extends AppTest {

    /**
     * The palette in the order the colour button cycles through it after red. shownColour reads
     * one of these back from the status bar, the navigation bar and the root background.
     */
    static final int RED = 0xFFF44336, YELLOW = 0xFFFFC107, GREEN = 0xFF4CAF50, BLUE = 0xFF2196F3;

    @Test
    public void editingKeepsTheNewTitleAndDescription() {
        insert("Day 1", "first", "2024/01/02", "red", false, false);
        MainActivity activity = start();
        OpenedMemoryFragment memory = open(activity, home(activity), 0);

        tap(memory.editFab);
        assertEquals("Day 1", memory.titleEdit.getText().toString());
        assertEquals("first", memory.descriptionEdit.getText().toString());
        memory.titleEdit.setText("Beach");
        memory.descriptionEdit.setText("Sand");
        tap(memory.editFab);
        assertEquals("Beach", memory.collapsingToolbar.getTitle().toString());
        assertEquals("Sand", memory.descriptionText.getText().toString());
        // The description is drawn in the memory's colour and must differ from the colour painted
        // behind it, or it would be unreadable.
        assertEquals(RED, memory.descriptionText.getCurrentTextColor());
        assertNotEquals(RED, behind(memory.descriptionText));
        close(memory, backArrow(memory));

        // The photo column holds the text "null", not SQL NULL, because Cursor.getString would
        // return a Java null for the latter and this comparison would fail; favoured and deleted
        // are stored as text as well.
        assertArrayEquals(new String[]{"Beach", "Sand", "2024/01/02", "red", "null", "false", "false"}, row(1));
        assertEquals("Beach", text(card(home(activity), 0), R.id.title));
    }

    @Test
    public void blankTitleKeepsTheOldOneAndPausingOrClosingWhileEditingClearsABlankOrNullDescription() {
        insert("Day 1", "first", "2024/01/02", "red", false, false);
        MainActivity activity = start();
        OpenedMemoryFragment memory = open(activity, home(activity), 0);

        tap(memory.editFab);
        // A spaces-only title is dropped when the edit is saved, and the previous title stays.
        memory.titleEdit.setText("  ");
        tap(memory.editFab);
        assertEquals("Day 1", memory.collapsingToolbar.getTitle().toString());
        tap(memory.editFab);
        memory.titleEdit.setText("Hike");
        // Pausing the activity while still editing saves the edit in progress; the literal
        // description "null" is stored as an empty string.
        memory.descriptionEdit.setText("null");
        controllers.get(0).pause();
        assertArrayEquals(new String[]{"Hike", "", "2024/01/02", "red", "null", "false", "false"}, row(1));
        // After resume the edit fields are still live, and closing with a spaces-only description
        // clears it the same way.
        controllers.get(0).resume();
        memory.titleEdit.setText("Walk");
        memory.descriptionEdit.setText("   ");
        close(memory, backArrow(memory));

        assertArrayEquals(new String[]{"Walk", "", "2024/01/02", "red", "null", "false", "false"}, row(1));
    }

    @Test
    public void colourButtonStepsThroughThePaletteAndARightSwipeStepsBack() {
        insert("Day 1", "first", "2024/01/02", "red", false, false);
        MainActivity activity = start();
        OpenedMemoryFragment memory = open(activity, home(activity), 0);
        tap(memory.editFab);

        // Starting from red, four taps give yellow, green, blue and then red again, which shows
        // that the palette wraps.
        for (int colour : new int[]{YELLOW, GREEN, BLUE, RED}) {
            tap(memory.colorFab);
            assertEquals(colour, shownColour(activity, memory));
        }
        // A right swipe (dx > 0) steps one colour back, here from red to blue.
        swipe(memory.scrollView, 300);
        assertEquals(BLUE, shownColour(activity, memory));
        close(memory, backArrow(memory));

        assertEquals("blue", row(1)[3]);
        // The card's shape fill follows the saved colour once the screen closes.
        assertEquals(BLUE, ((ImageShape) card(home(activity), 0).findViewById(R.id.background_photo)).fillColor);
    }

    @Test
    public void datePickedWhileEditingIsShownAndSaved() {
        insert("Day 1", "first", "2024/01/02", "red", false, false);
        MainActivity activity = start();
        OpenedMemoryFragment memory = open(activity, home(activity), 0);
        tap(memory.editFab);

        tap(memory.dateView);
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        assertTrue(picker.isShowing());
        // The picker's confirm button is tinted in the memory's colour.
        assertEquals(RED, picker.getButton(DatePickerDialog.BUTTON_POSITIVE).getCurrentTextColor());
        // DatePicker months are zero-based, so month 2 is March and the screen shows 2024/03/05.
        picker.updateDate(2024, 2, 5);
        tap(picker.getButton(DatePickerDialog.BUTTON_POSITIVE));
        assertEquals("2024/03/05", memory.dateView.getText().toString());
        close(memory, backArrow(memory));

        assertEquals("2024/03/05", row(1)[2]);
        assertEquals("2024/03/05", text(card(home(activity), 0), R.id.date));
    }

    @Test
    public void backgroundPhotoFromTheGalleryIsShownSavedAndOnTheCard() throws Exception {
        insert("Day 1", "first", "2024/01/02", "red", false, false);
        MainActivity activity = start();
        OpenedMemoryFragment memory = open(activity, home(activity), 0);
        tap(memory.editFab);

        // the permission dialog is dismissed without an answer: nothing opens
        tap(memory.appBar);
        // The first tap starts an activity for result; answering it as cancelled with no data must
        // not start the gallery.
        shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
        idle(500);
        assertNull(shadowOf(activity).getNextStartedActivityForResult());

        tap(memory.appBar);
        // The second tap records a permission request on the shadow. It is granted at application
        // level and then answered through onRequestPermissionsResult, which starts the gallery
        // pick.
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertArrayEquals(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, request.requestedPermissions);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(request.requestedPermissions);
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[]{PackageManager.PERMISSION_GRANTED});
        idle(500);
        Intent gallery = shadowOf(activity).peekNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, gallery.getAction());
        assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, gallery.getData());
        File photo = png("beach.png", 0x3366CC);
        Uri picked = galleryUri(photo);
        answer(activity, new Intent().setData(picked));
        // The device lays the window out again when the gallery hands back to the app.
        activity.getWindow().getDecorView().requestLayout();
        idle(500);
        assertEquals(photo.getAbsolutePath(), shownFile(memory.backgroundImage));
        close(memory, backArrow(memory));

        // The photo column joins the file path, the word image and the picked URI's last segment
        // (the media id) with commas.
        assertEquals(photo.getAbsolutePath() + ",image," + picked.getLastPathSegment(), row(1)[4]);
        assertEquals(photo.getAbsolutePath(), shownFile(card(home(activity), 0).findViewById(R.id.background_photo)));
    }

    @Test
    public void favouriteTogglesItsIconAndIsSavedWithTheCardMark() {
        insert("Day 1", "first", "2024/01/02", "red", true, false);
        MainActivity activity = start();
        // un-favoured from the card's menu first, which shrinks the card's mark away
        FindingTest.popupButton(home(activity), 0, R.id.favourite_button);
        OpenedMemoryFragment memory = open(activity, home(activity), 0);

        // The memory starts un-favoured, so three taps turn it on, off and on; each tap checks the
        // menu item's checked state and the icon resource it was built from.
        for (boolean favoured : new boolean[]{true, false, true}) {
            tap(memory.toolbar.findViewById(R.id.toolbar_favourite));
            assertEquals(favoured, memory.optionsMenu.findItem(R.id.toolbar_favourite).isChecked());
            assertEquals(favoured ? R.drawable.ic_white_favourite_on : R.drawable.ic_white_favourite,
                    shadowOf(memory.optionsMenu.findItem(R.id.toolbar_favourite).getIcon()).getCreatedFromResId());
        }
        close(memory, backArrow(memory));

        // Index 5 is FAVORED.
        assertEquals("true", row(1)[5]);
        // opened and closed once more, the card is bound again in the holder that was un-favoured
        memory = open(activity, home(activity), 0);
        close(memory, backArrow(memory));
        // After a rebind the mark is fully visible at scale 1 again, so the earlier shrink does
        // not persist in the reused holder.
        View mark = card(home(activity), 0).findViewById(R.id.favourited);
        assertEquals(View.VISIBLE, mark.getVisibility());
        assertEquals(1f, mark.getScaleX(), 0.01f);
    }

    @Test
    public void deleteMovesItToTheTrashAndRestoreBringsItBack() {
        insert("Day 1", "first", "2024/01/02", "red", true, false);
        MainActivity activity = start();
        OpenedMemoryFragment memory = open(activity, home(activity), 0);

        // Deleting from the home grid is a soft delete: the row stays with DELETED set to "true",
        // and the card leaves the grid.
        close(memory, memory.toolbar.findViewById(R.id.toolbar_delete));
        assertEquals(0, home(activity).getAdapter().getItemCount());
        assertArrayEquals(new String[]{"Day 1", "first", "2024/01/02", "red", "null", "false", "true"}, row(1));

        RecyclerView trash = trash(activity);
        assertEquals("Day 1", text(card(trash, 0), R.id.title));
        memory = open(activity, trash, 0);
        // Restoring clears DELETED; the memory shows on the home grid only after navigating back
        // to it.
        close(memory, memory.toolbar.findViewById(R.id.toolbar_restore));
        assertEquals(0, trash.getAdapter().getItemCount());
        assertEquals("false", row(1)[6]);
        tap(drawer(activity).navigationView.findViewById(R.id.nav_home_button));
        assertEquals("Day 1", text(card(home(activity), 0), R.id.title));
    }

    @Test
    public void deleteFromTheTrashDeletesForGood() {
        // The final argument inserts the memory already deleted, so it appears only in the trash.
        insert("Old", "gone", "2024/01/02", "red", false, true);
        MainActivity activity = start();
        RecyclerView trash = trash(activity);
        OpenedMemoryFragment memory = open(activity, trash, 0);

        // Deleting from the trash removes the row entirely, so row returns null.
        close(memory, memory.toolbar.findViewById(R.id.toolbar_delete));

        assertEquals(0, trash.getAdapter().getItemCount());
        assertNull(row(1));
    }

    @Test
    public void leftSwipeClosesOntoTheCardAndAnotherMemoryOpensWithItsOwnData() {
        insert("Day 1", "first", "2024/01/02", "red", false, false);
        insert("Day 2", "second", "2024/01/03", "green", false, false);
        MainActivity activity = start();
        // Grid position 1 holds "Day 1", the row stored at POSITION 1, because the newer "Day 2"
        // sits at position 0.
        OpenedMemoryFragment memory = open(activity, home(activity), 1);
        tap(memory.editFab);
        memory.titleEdit.setText("Beach");

        // A left swipe closes the screen and saves the pending title; 3000 ms covers the closing
        // animation back onto the card.
        swipe(memory.scrollView, -300);
        idle(3000);
        assertFalse(memory.isVisible());
        assertTrue(card(home(activity), 1).findViewById(R.id.container).isShown());
        // The card's background image is back at full scale after the closing animation.
        assertEquals(1f, card(home(activity), 1).findViewById(R.id.background_image).getScaleX(), 0);
        assertEquals("Beach", row(1)[0]);
        assertEquals("Beach", text(card(home(activity), 1), R.id.title));

        // The other memory must open with its own title, description, date and colour, not the
        // edited values.
        OpenedMemoryFragment other = open(activity, home(activity), 0);
        assertEquals("Day 2", other.collapsingToolbar.getTitle().toString());
        assertEquals("second", other.descriptionText.getText().toString());
        assertEquals("2024/01/03", other.dateView.getText().toString());
        assertEquals(GREEN, shownColour(activity, other));
    }

    /**
     * Without a saved profile the app shows its profile setup instead of the home grid.
     */
    MainActivity start() {
        saveProfile("Ada");
        return startApp();
    }

    static RecyclerView home(MainActivity activity) {
        // The home grid is the recycler inside the memories pager.
        return drawer(activity).memoriesFragment.pager.findViewById(R.id.recycler_view);
    }

    /** Opens the drawer and its trash item. */
    static RecyclerView trash(MainActivity activity) {
        // Opens the drawer first, because the trash button lives in its navigation view.
        tap(drawer(activity).rootView.findViewById(R.id.nav_button));
        tap(drawer(activity).navigationView.findViewById(R.id.nav_trash_button));
        return drawer(activity).memoryListFragment.recyclerView;
    }

    static View card(RecyclerView grid, int position) {
        // The card must already be bound and laid out; for any other position the holder is null
        // and this throws.
        return grid.findViewHolderForAdapterPosition(position).itemView;
    }

    static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    /** Taps a card and waits past the reveal; returns the memory screen it shows. */
    static OpenedMemoryFragment open(MainActivity activity, RecyclerView grid, int position) {
        // 3000 ms lets the reveal animation finish before visibility is asserted.
        card(grid, position).performClick();
        idle(3000);
        OpenedMemoryFragment memory = drawer(activity).memoryDetailFragment;
        assertTrue(memory.isVisible());
        return memory;
    }

    static void tap(View view) {
        // performClick returns false when no click listener is set, so a tap on a dead view fails
        // here; 1500 ms lets any resulting animation settle.
        assertTrue(view.performClick());
        idle(1500);
    }

    /** Taps what closes the memory and waits for the animation back onto its card. */
    static void close(OpenedMemoryFragment memory, View closer) {
        tap(closer);
        idle(3000);
        assertFalse(memory.isVisible());
    }

    static View backArrow(OpenedMemoryFragment memory) {
        // The toolbar's navigation button has no id, so it is found as the first ImageButton
        // child.
        for (int i = 0; i < memory.toolbar.getChildCount(); i++) {
            if (memory.toolbar.getChildAt(i) instanceof ImageButton) {
                return memory.toolbar.getChildAt(i);
            }
        }
        throw new AssertionError("no back arrow");
    }

    /** A fling across the view, right for dx > 0, left for dx < 0. */
    static void swipe(View view, float dx) {
        // For dx = 300 the touch starts at x = 10 and moves in five 10 ms steps of 60 px to x =
        // 310; for dx = -300 it runs from 310 to 10. y stays fixed, so the gesture is a purely
        // horizontal 60 ms fling.
        long down = SystemClock.uptimeMillis();
        float x = dx > 0 ? 10 : 310, y = 300;
        view.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int step = 1; step <= 5; step++) {
            view.dispatchTouchEvent(MotionEvent.obtain(down, down + step * 10, MotionEvent.ACTION_MOVE, x + dx * step / 5, y, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(down, down + 60, MotionEvent.ACTION_UP, x + dx, y, 0));
        idle(1500);
    }

    /** The colour the screen shows: the same on its background and the status bar. */
    static int shownColour(MainActivity activity, OpenedMemoryFragment memory) {
        // All three surfaces must agree; any mismatch fails here before the colour is returned.
        int colour = activity.getWindow().getStatusBarColor();
        assertEquals(colour, activity.getWindow().getNavigationBarColor());
        assertEquals(colour, ((ColorDrawable) memory.rootView.getBackground()).getColor());
        return colour;
    }

    /** The colour drawn behind a view: the first plain colour background among it and its parents. */
    static int behind(View view) {
        // Assumes some ancestor has a plain colour background; climbing past the view tree would
        // fail the cast.
        while (!(view.getBackground() instanceof ColorDrawable)) {
            view = (View) view.getParent();
        }
        return ((ColorDrawable) view.getBackground()).getColor();
    }

    static String shownFile(View image) {
        // Robolectric's shadow bitmap records the path it was decoded from, which identifies the
        // shown image; any drawable other than a BitmapDrawable fails the cast.
        return shadowOf(((BitmapDrawable) ((ImageView) image).getDrawable()).getBitmap()).getCreatedFromPath();
    }

    /** The memory row as stored: title, description, date, colour, photo, favoured, deleted. */
    static String[] row(int position) {
        // The column order matches the insert arguments. Returns null when no row has that
        // POSITION, and try-with-resources closes the cursor.
        try (Cursor cursor = new MemoriesDatabase(RuntimeEnvironment.getApplication()).getReadableDatabase().rawQuery(
                "select TITLE, DESCRIPTION, DATE, COLOR, BACKGROUND_PHOTO, FAVORED, DELETED from MEMORIES_TABLE where POSITION = "
                        + position, null)) {
            if (!cursor.moveToFirst()) {
                return null;
            }
            String[] row = new String[7];
            for (int i = 0; i < 7; i++) {
                row[i] = cursor.getString(i);
            }
            return row;
        }
    }
}
