/*
 * Checks the first screens of MainActivity using helpers from AppTest. On a fresh install, the
 * logo shows first and the profile form appears after idling. With a saved profile, the main
 * screen shows the user's name and a grid of the stored memories.
 */
package com.lanlera.memories;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lanlera.memories.Views.Activities.MainActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

public class StartTest extends AppTest {

    @Test
    public void freshInstallShowsTheLogoThenProfileSetup() {
        // Stopping after start lets the first layout be checked before the activity is resumed and
        // made visible.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).create().start();
        controllers.add(controller);
        MainActivity activity = controller.get();
        assertNotNull(activity.findViewById(R.id.logo));
        assertNull(activity.findViewById(R.id.profile_name));
        controller.resume().visible();
        // The logo must be gone after this idle, so the welcome delay has to fit within it.
        idle(3000);
        assertNull(activity.findViewById(R.id.logo));
        // isShown is checked, not just presence, because the form could exist yet stay hidden.
        assertTrue(activity.findViewById(R.id.profile_name).isShown());
    }

    @Test
    public void savedProfileOpensTheMainScreenWithTheHomeGrid() {
        saveProfile("Ada");
        insert("Beach", "sand", "2024/03/05", "red", false, false);
        insert("Hike", "hills", "2024/04/01", "red", false, false);

        MainActivity activity = startApp();

        assertEquals("Ada", ((TextView) activity.findViewById(R.id.user_name)).getText().toString());
        RecyclerView grid = drawer(activity).memoriesFragment.homeFragment.recyclerView;
        assertEquals(2, grid.getAdapter().getItemCount());
        // Hike was inserted second and has the later date, and it is expected at position 0.
        assertEquals("Hike", cardTitle(grid, 0));
        assertEquals("Beach", cardTitle(grid, 1));
    }

    static String cardTitle(RecyclerView grid, int position) {
        // findViewHolderForAdapterPosition gives null for a position that is not laid out, which
        // would throw here.
        return ((TextView) grid.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.title)).getText().toString();
    }
}
