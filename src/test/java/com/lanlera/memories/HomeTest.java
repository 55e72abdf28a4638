/*
 * Robolectric tests of the home grid and its add button. Each test seeds a profile and memory rows
 * through AppTest helpers, starts MainActivity, then checks the RecyclerView cards and the rows
 * MemoriesDatabase returns. The static helpers at the end are shared with other tests, which reach
 * the grid, a card's ImageShape and the add flow through them. tapAdd is used instead of a bare
 * click because the new memory is written by background threads, and the grid only changes after
 * they finish and the animations settle.
 */
package com.lanlera.memories;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.lanlera.memories.Views.Activities.MainActivity;
import com.lanlera.memories.Views.CustomViews.ImageShape;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import app.media.viewer.OpenedMemoryFragment;
import app.memories.storage.MemoriesDatabase;
import memories.ui.MediaMemory;

public class HomeTest extends AppTest {

    @Test
    public void homeShowsActiveMemoriesNewestFirstWithTheirCards() throws Exception {
        saveProfile("Ada");
        // The fifth flag is the favourite heart, seen on Beach's card. Old sets the last flag and
        // is the one row the grid leaves out, so four rows give three cards.
        insert("Beach", "sand", "2024/03/05", "blue", true, false);
        insert("Old", "gone", "2024/03/06", "green", false, true);
        insert("Hike", "hills", "2024/04/01", "red", false, false);
        insertParkWithAGreenPhoto();

        MainActivity activity = startApp();

        RecyclerView grid = grid(activity);
        assertEquals(3, grid.getAdapter().getItemCount());
        // Cards run by date, newest first: Park 2024/05/01, Hike 2024/04/01, then Beach
        // 2024/03/05, even though Park was inserted last.
        assertCard(grid, 0, "Park", "2024/05/01", false);
        assertCard(grid, 1, "Hike", "2024/04/01", false);
        assertCard(grid, 2, "Beach", "2024/03/05", true);
        // The colour names given to insert come back as fill colours: red as #F44336 and blue as
        // #2196F3.
        assertEquals(Color.parseColor("#F44336"), card(grid, 1).fillColor);
        assertEquals(Color.parseColor("#2196F3"), card(grid, 2).fillColor);
        // Park's card draws the decoded photo, so a pixel inside it is the pure green written to
        // the file. Hike has no background photo and so no drawable.
        assertEquals(Color.rgb(0, 255, 0), ((BitmapDrawable) card(grid, 0).getDrawable()).getBitmap().getPixel(5, 5));
        assertNull(card(grid, 1).getDrawable());
    }

    @Test
    public void addToANonEmptyListCreatesTheNextDayInTheNextColourAndOpensItForEditing() throws Exception {
        saveProfile("Ada");
        insert("Beach", "sand", "2024/03/05", "blue", false, false);
        insert("Hike", "hills", "2024/04/01", "red", false, false);
        MainActivity activity = startApp();
        // Starting the app records events too. Clearing them leaves only what the tap records for
        // the final assertion.
        FirebaseAnalytics.getInstance(activity).events.clear();

        tapAdd(activity);

        String today = new SimpleDateFormat("yyyy/MM/dd").format(new Date());
        // The new memory carries today's date, the newest of all, so it is at index 0.
        MediaMemory added = new MemoriesDatabase(activity).getActiveMemories().get(0);
        // The title numbers the day after the two active memories. After a red newest memory, the
        // colour is expected to be #FFC107.
        assertEquals("Day 3", added.title);
        assertEquals("#FFC107", added.colorHex);
        assertEquals(today, added.date);
        // stored with the leading space InsertMemoryThread gives every description
        assertEquals(" new", added.subtitle);
        RecyclerView grid = grid(activity);
        assertEquals(3, grid.getAdapter().getItemCount());
        assertCard(grid, 0, "Day 3", today, false);
        assertEquals(Color.parseColor("#FFC107"), card(grid, 0).fillColor);
        assertEquals("Hike", StartTest.cardTitle(grid, 1));
        // Adding also opens the new memory in the detail screen in editing mode, bound to the same
        // row by index.
        OpenedMemoryFragment screen = drawer(activity).memoryDetailFragment;
        assertTrue(screen.isResumed());
        assertTrue(screen.editing);
        assertTrue(screen.titleEdit.isShown());
        assertEquals("Day 3", screen.titleEdit.getText().toString());
        assertEquals(added.index, screen.memory.index);
        assertEquals(List.of("CreatedANewMemory"), FirebaseAnalytics.getInstance(activity).events);
    }

    @Test
    public void addToAnEmptyListCreatesDayOneInYellow() throws Exception {
        saveProfile("Ada");
        insert("Old", "gone", "2024/03/06", "green", false, true);
        MainActivity activity = startApp();

        tapAdd(activity);

        // Old is inactive, so it is not counted: the list holds only the new memory, numbered Day
        // 1.
        List<MediaMemory> active = new MemoriesDatabase(activity).getActiveMemories();
        assertEquals(1, active.size());
        assertEquals("Day 1", active.get(0).title);
        assertEquals("#FFC107", active.get(0).colorHex);
        assertEquals("Day 1", StartTest.cardTitle(grid(activity), 0));
    }

    /** The memory Park, newest of all, with a green photo as its background. */
    static void insertParkWithAGreenPhoto() throws Exception {
        // The photo is written first so that its absolute path can be stored. BACKGROUND_PHOTO
        // takes a path, a type and a trailing number, separated by commas.
        File photo = png("photo.png", 0x00FF00);
        insert("Park", "grass", "2024/05/01", "yellow", false, false);
        new MemoriesDatabase(RuntimeEnvironment.getApplication()).getWritableDatabase().execSQL(
                "update MEMORIES_TABLE set BACKGROUND_PHOTO = ? where TITLE = 'Park'",
                new Object[]{photo.getAbsolutePath() + ",image,1"});
    }

    /** Taps the add button, waits for the threads the tap starts, then for the animations. */
    static void tapAdd(MainActivity activity) throws InterruptedException {
        activity.findViewById(R.id.add_memory_button).performClick();
        // Joins every live thread whose class name starts with app., waiting up to five seconds
        // for each. This ensures the database writes started by the tap are done before the looper
        // is idled.
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            if (thread.getClass().getName().startsWith("app.")) {
                thread.join(5000);
            }
        }
        idle(3000);
    }

    static RecyclerView grid(MainActivity activity) {
        return drawer(activity).memoriesFragment.homeFragment.recyclerView;
    }

    /**
     * Works only for positions whose view holder is laid out; findViewHolderForAdapterPosition
     * returns null for any other position.
     */
    static ImageShape card(RecyclerView grid, int position) {
        return grid.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.background_photo);
    }

    static void assertCard(RecyclerView grid, int position, String title, String date, boolean favoured) {
        View item = grid.findViewHolderForAdapterPosition(position).itemView;
        assertEquals(title, ((TextView) item.findViewById(R.id.title)).getText().toString());
        assertEquals(date, ((TextView) item.findViewById(R.id.date)).getText().toString());
        // Favoured means the favourited icon is VISIBLE; INVISIBLE and GONE both count as not
        // favoured.
        assertEquals(favoured, item.findViewById(R.id.favourited).getVisibility() == View.VISIBLE);
    }
}
