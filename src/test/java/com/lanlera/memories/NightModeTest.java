/*
 * Covers the drawer's night-mode switch. A tap changes AppCompat's default night mode, stores the
 * mode in the "nightMode" preferences and recreates MainActivity; tapSwitch fetches the new
 * instance from the last activity controller. The stored int is 2 for night and 1 for day. In
 * night mode the memory screen binds MemoryDetailLandBindingImpl for both a new and an opened
 * memory. A stored night mode is reapplied when the application's onCreate runs before a start.
 */
package com.lanlera.memories;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.res.Configuration;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatDelegate;
import androidx.appcompat.widget.Toolbar;
import androidx.databinding.DataBindingUtil;
import androidx.recyclerview.widget.RecyclerView;

import com.lanlera.memories.Views.Activities.MainActivity;
import com.lanlera.memories.Views.Activities.NightMode;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import app.media.viewer.OpenedMemoryFragment;
import app.memories.storage.MemoriesDatabase;
import app.ui.memory.binding.MemoryDetailLandBindingImpl;

public class NightModeTest extends AppTest {

    @Test
    public void theSwitchTurnsNightModeOnAndOffAndStoresIt() {
        saveProfile("Ada");
        MainActivity day = startApp();

        MainActivity night = tapSwitch(day);
        // The mode change recreates the activity, so the returned instance is a new one.
        assertNotSame(day, night);
        assertEquals(AppCompatDelegate.MODE_NIGHT_YES, AppCompatDelegate.getDefaultNightMode());
        assertEquals(2, storedMode());
        assertTrue(isNight(night));
        assertEquals(R.drawable.anim_night_mode_switch, shadowOf(nightSwitch(night).getDrawable()).getCreatedFromResId());

        MainActivity dayAgain = tapSwitch(night);
        assertEquals(AppCompatDelegate.MODE_NIGHT_NO, AppCompatDelegate.getDefaultNightMode());
        assertEquals(1, storedMode());
        assertTrue(!isNight(dayAgain));
    }

    @Test
    public void inNightModeTheMemoryScreenBindsItsNightLayoutAndAddingAndOpeningWork() {
        saveProfile("Ada");
        insert("Beach", "sand", "2024/03/05", "red", false, false);
        MainActivity activity = tapSwitch(startApp());

        click(activity, R.id.add_memory_button);
        OpenedMemoryFragment opened = drawer(activity).memoryDetailFragment;
        // The add button opens the screen in night mode with the land binding, already in editing
        // mode with the title field visible.
        assertTrue(DataBindingUtil.getBinding(opened.getView()) instanceof MemoryDetailLandBindingImpl);
        assertEquals(View.VISIBLE, opened.titleEdit.getVisibility());
        // The new memory is stored as "Day 2" and comes first among the active memories, ahead of
        // the seeded one.
        assertEquals("Day 2", new MemoriesDatabase(activity).getActiveMemories().get(0).title);

        backArrow(opened).performClick();
        idle(1500);
        RecyclerView grid = drawer(activity).memoriesFragment.homeFragment.recyclerView;
        // Position 1 is the seeded "Beach" memory, because the new memory sits at position 0.
        grid.findViewHolderForAdapterPosition(1).itemView.performClick();
        idle(1500);
        opened = drawer(activity).memoryDetailFragment;
        assertTrue(DataBindingUtil.getBinding(opened.getView()) instanceof MemoryDetailLandBindingImpl);
        assertEquals("Beach", opened.memory.title);
    }

    @Test
    public void theStoredModeIsKeptAcrossAStart() {
        saveProfile("Ada");
        RuntimeEnvironment.getApplication().getSharedPreferences("nightMode", Context.MODE_PRIVATE)
                .edit().putInt("isNightModeOn", 2).commit();
        // Clearing the in-memory mode means only the stored preference can turn night on; calling
        // the application's onCreate by hand reapplies it.
        AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_UNSPECIFIED);

        ((NightMode) RuntimeEnvironment.getApplication()).onCreate();
        MainActivity activity = startApp();

        assertEquals(AppCompatDelegate.MODE_NIGHT_YES, AppCompatDelegate.getDefaultNightMode());
        assertTrue(isNight(activity));
        assertEquals(R.drawable.anim_night_mode_switch, shadowOf(nightSwitch(activity).getDrawable()).getCreatedFromResId());
    }

    /** Taps the switch in the drawer menu and waits for the mode change; returns the recreated activity. */
    MainActivity tapSwitch(MainActivity activity) {
        nightSwitch(activity).performClick();
        // At 374 ms the last controller still holds the tapped activity, so the recreation is
        // checked to come only after the longer wait.
        idle(374);
        assertEquals(activity, controllers.get(controllers.size() - 1).get());
        idle(1500);
        return controllers.get(controllers.size() - 1).get();
    }

    static ImageView nightSwitch(MainActivity activity) {
        // The switch is the action view of the navigation menu item at index 4, so it depends on
        // the menu order.
        return drawer(activity).navigationView.getMenu().getItem(4).getActionView().findViewById(R.id.night_mode_switch);
    }

    static View backArrow(OpenedMemoryFragment opened) {
        Toolbar toolbar = opened.getView().findViewById(R.id.opened_memory_toolbar);
        for (int i = 0; i < toolbar.getChildCount(); i++) {
            if (toolbar.getChildAt(i) instanceof ImageButton) {
                return toolbar.getChildAt(i);
            }
        }
        // Returns null when the toolbar has no ImageButton, so the caller's click would throw.
        return null;
    }

    static int storedMode() {
        // Reads 0 when nothing has been stored.
        return RuntimeEnvironment.getApplication().getSharedPreferences("nightMode", Context.MODE_PRIVATE).getInt("isNightModeOn", 0);
    }

    static boolean isNight(MainActivity activity) {
        // Masks uiMode down to its night bits before comparing.
        return (activity.getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK) == Configuration.UI_MODE_NIGHT_YES;
    }
}
