/*
 * Scenarios for finding memories: the search tab, the bottom bar, the drawer's pages, the
 * favourites and trash lists with their search bars, and the long-press card menu. Each test
 * starts from a profile and three red memories: Beach (active), Hike (favoured) and Old (in the
 * trash). Lists are read through titles(), drawer pages through pick() and page(), and stored rows
 * through column(), so an assertion can check the screen and the database together.
 */
package com.lanlera.memories;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.core.view.GravityCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.internal.NavigationMenuItemView;
import com.lanlera.memories.Views.Activities.MainActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import app.media.viewer.FavouriteFragment;
import app.media.viewer.MainFragment;
import app.media.viewer.NavigationDrawerFragment;
import app.media.viewer.SearchFragment;
import app.media.viewer.TrashFragment;
import app.memories.storage.MemoriesDatabase;

public class FindingTest extends AppTest {

    @Before
    public void memories() {
        saveProfile("Ada");
        insert("Beach", "sand", "2024/03/05", "red", false, false);
        // Hike's date is later than Beach's and it appears first on home; Old is deleted and
        // appears only in the trash.
        insert("Hike", "hills", "2024/04/01", "red", true, false);
        insert("Old", "dust", "2023/01/01", "red", false, true);
    }

    @Test
    public void searchTabFindsActiveMemoriesAndHomeBringsAllBack() {
        MainActivity activity = startApp();
        MainFragment main = drawer(activity).memoriesFragment;
        click(activity, R.id.search_button);
        // Page 1 of the main pager is the search tab.
        assertEquals(1, main.pager.getCurrentItem());
        SearchFragment search = main.searchFragment;
        // An empty query shows no cards.
        assertEquals(List.of(), titles(search.recyclerView));

        // Each row holds a query and then the titles it should show: "bea" finds Beach by title
        // regardless of case, "hills" by description, "2024/03" by date, while blanks, "zzz" and
        // the trashed "Old" find nothing.
        String[][] typed = {{"bea", "Beach"}, {"zzz"}, {"  "}, {"hills", "Hike"}, {"2024/03", "Beach"}, {"Old"}};
        for (String[] query : typed) {
            search.searchBar.setText(query[0]);
            // The query is the failure message; subList(1, ...) drops it, so {"zzz"} expects an
            // empty list.
            assertEquals(query[0], Arrays.asList(query).subList(1, query.length), titles(search.recyclerView));
        }

        InputMethodManager keyboard = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        // The keyboard is shown first so that leaving the tab can be seen to hide it.
        keyboard.showSoftInput(search.searchBar, 0);
        assertTrue(shadowOf(keyboard).isSoftInputVisible());
        click(activity, R.id.bottom_nav_home_button);
        assertEquals(0, main.pager.getCurrentItem());
        assertEquals(List.of("Hike", "Beach"), titles(main.homeFragment.recyclerView));
        assertFalse(shadowOf(keyboard).isSoftInputVisible());
    }

    @Test
    public void bottomBarHidesOnScrollDownAndShowsOnScrollUp() {
        // Eight extra memories make the home list long enough to scroll.
        for (int i = 0; i < 8; i++) insert("Day " + i, "", "2024/05/01", "red", false, false);
        MainActivity activity = startApp();
        MainFragment main = drawer(activity).memoriesFragment;
        RecyclerView home = main.homeFragment.recyclerView;
        assertTrue(main.bottomNavHeight > 0);

        home.scrollBy(0, 200);
        idle(1000);
        // Hidden means moved down by its own height, so its y equals bottomNavHeight; 0.5 px
        // allows for float rounding.
        assertEquals(main.bottomNavHeight, main.bottomNavigationContainer.getY(), 0.5f);
        home.scrollBy(0, -200);
        idle(1000);
        assertEquals(0, main.bottomNavigationContainer.getY(), 0.5f);
    }

    @Test
    public void drawerItemsSwitchThePageAndCloseTheDrawer() {
        MainActivity activity = startApp();
        NavigationDrawerFragment drawer = drawer(activity);
        click(activity, R.id.nav_button);
        // The drawer only slides while frames are drawn, so frames are drawn before checking that
        // it is open.
        drawFrames(activity);
        assertTrue(drawer.drawerLayout.isDrawerOpen(GravityCompat.START));

        // items and pages are paired by index: each drawer item must show the page at the same
        // position.
        int[] items = {R.id.nav_favourite_button, R.id.nav_trash_button, R.id.nav_home_button};
        Class<?>[] pages = {FavouriteFragment.class, TrashFragment.class, MainFragment.class};
        for (int i = 0; i < items.length; i++) {
            pick(activity, items[i]);
            assertEquals(pages[i], page(activity).getClass());
            // isShown checks that the page is visible, not only attached.
            assertTrue(page(activity).getView().isShown());
            assertFalse(drawer.drawerLayout.isDrawerOpen(GravityCompat.START));
        }
        // Back on home, the list is the same as at start.
        assertEquals(List.of("Hike", "Beach"), titles(drawer.memoriesFragment.homeFragment.recyclerView));
    }

    @Test
    public void favouritesListAndSearchOnlyFavourites() {
        MainActivity activity = startApp();
        pick(activity, R.id.nav_favourite_button);
        FavouriteFragment favourites = (FavouriteFragment) page(activity);
        // Only the favoured, not deleted, memory is listed.
        assertEquals(List.of("Hike"), titles(favourites.recyclerView));

        click(activity, R.id.search_fab);
        assertTrue(favourites.searchBar.isShown());
        favourites.searchBar.setText("bea");
        // Beach is active but not favoured, so searching favourites does not find it.
        assertEquals(List.of(), titles(favourites.recyclerView));
        favourites.searchBar.setText("hil");
        assertEquals(List.of("Hike"), titles(favourites.recyclerView));
        favourites.searchBar.setText("zzz");
        click(activity, R.id.search_fab);
        // Closing the search bar with "zzz" still typed brings back the full favourites list.
        assertEquals(List.of("Hike"), titles(favourites.recyclerView));
        assertFalse(favourites.searchBar.isShown());

        // Un-favoured while the list shows: it leaves the list.
        popupButton(favourites.recyclerView, 0, R.id.favourite_button);
        assertEquals(List.of(), titles(favourites.recyclerView));
        // The flag is stored as the text "false".
        assertEquals("false", column("Hike", "FAVORED"));
    }

    @Test
    public void trashListsDeletedSearchesThemAndOpensTheDeletedMenu() {
        MainActivity activity = startApp();
        pick(activity, R.id.nav_trash_button);
        TrashFragment trash = (TrashFragment) page(activity);
        // Only the deleted memory is listed.
        assertEquals(List.of("Old"), titles(trash.recyclerView));

        click(activity, R.id.search_fab);
        trash.searchBar.setText("bea");
        assertEquals(List.of(), titles(trash.recyclerView));
        trash.searchBar.setText("dus");
        assertEquals(List.of("Old"), titles(trash.recyclerView));
        click(activity, R.id.search_fab);

        // A tap opens the memory; 3000 ms covers its opening animation.
        trash.recyclerView.findViewHolderForAdapterPosition(0).itemView.performClick();
        idle(3000);
        Menu menu = ((Toolbar) activity.findViewById(R.id.opened_memory_toolbar)).getMenu();
        assertNotNull(menu.findItem(R.id.toolbar_restore));
        assertNotNull(menu.findItem(R.id.toolbar_delete));
        // A trashed memory's toolbar offers restore and delete, but not favourite.
        assertNull(menu.findItem(R.id.toolbar_favourite));
    }

    @Test
    public void longPressFavouriteMarksTheCardAndTheRow() {
        MainActivity activity = startApp();
        RecyclerView home = drawer(activity).memoriesFragment.homeFragment.recyclerView;
        // Position 1 is Beach, after Hike; its favourite mark starts hidden.
        View mark = home.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.favourited);
        assertEquals(View.INVISIBLE, mark.getVisibility());

        popupButton(home, 1, R.id.favourite_button);
        assertEquals(View.VISIBLE, mark.getVisibility());
        // After the mark's animation its scale is back at 1.
        assertEquals(1f, mark.getScaleX(), 0.01f);
        assertEquals("true", column("Beach", "FAVORED"));

        pick(activity, R.id.nav_favourite_button);
        // The favourites page now lists both, in the same order as home.
        assertEquals(List.of("Hike", "Beach"), titles(((FavouriteFragment) page(activity)).recyclerView));
    }

    @Test
    public void longPressTrashMovesToTrashAndFromTrashDeletesForGood() {
        MainActivity activity = startApp();
        RecyclerView home = drawer(activity).memoriesFragment.homeFragment.recyclerView;
        // Position 0 is Hike; trashing it also clears its favoured flag.
        popupButton(home, 0, R.id.trash_button);
        assertEquals(List.of("Beach"), titles(home));
        assertEquals("true", column("Hike", "DELETED"));
        assertEquals("false", column("Hike", "FAVORED"));

        pick(activity, R.id.nav_trash_button);
        RecyclerView trash = ((TrashFragment) page(activity)).recyclerView;
        // Hike appears in the trash after Old.
        assertEquals(List.of("Old", "Hike"), titles(trash));

        popupButton(trash, 1, R.id.trash_button);
        assertEquals(List.of("Old"), titles(trash));
        // Trashing from the trash removes the row, so column() finds no row and gives null.
        assertNull(column("Hike", "DELETED"));
    }

    @Test
    public void undoOnATrashedCardMakesItActiveAgain() {
        MainActivity activity = startApp();
        pick(activity, R.id.nav_trash_button);
        RecyclerView trash = ((TrashFragment) page(activity)).recyclerView;
        // In the trash, the card menu's favourite_button slot restores the memory and sets DELETED
        // to "false".
        popupButton(trash, 0, R.id.favourite_button);
        assertEquals(List.of(), titles(trash));
        assertEquals("false", column("Old", "DELETED"));

        pick(activity, R.id.nav_home_button);
        // Old comes back to home, at the top of the list.
        assertEquals(List.of("Old", "Hike", "Beach"), titles(drawer(activity).memoriesFragment.homeFragment.recyclerView));
    }

    /** The titles on the cards the list shows, in order. */
    static List<String> titles(RecyclerView list) {
        // findViewHolderForAdapterPosition gives null for a row that isn't laid out, so every card
        // of the list must be on screen.
        idle(1500);
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            View card = list.findViewHolderForAdapterPosition(i).itemView;
            titles.add(((TextView) card.findViewById(R.id.title)).getText().toString());
        }
        return titles;
    }

    static Fragment page(MainActivity activity) {
        // The drawer's pages are child fragments in frame_layout.
        return drawer(activity).getChildFragmentManager().findFragmentById(R.id.frame_layout);
    }

    /** Opens the drawer and taps the menu row of the item. */
    static void pick(MainActivity activity, int itemId) {
        click(activity, R.id.nav_button);
        drawFrames(activity);
        menuRow(drawer(activity).navigationView, itemId).performClick();
        drawFrames(activity);
    }

    /** Robolectric lays the window out but never draws it, and a drawer slides only while drawn. */
    static void drawFrames(MainActivity activity) {
        // 60 frames of 16 ms give about one second of drawing onto a 320 x 470 canvas.
        Canvas canvas = new Canvas(Bitmap.createBitmap(320, 470, Bitmap.Config.ARGB_8888));
        for (int frame = 0; frame < 60; frame++) {
            idle(16);
            activity.getWindow().getDecorView().draw(canvas);
        }
    }

    static View menuRow(View view, int itemId) {
        // Depth-first search of the navigation view for the row bound to itemId; null if no row
        // matches.
        if (view instanceof NavigationMenuItemView && ((NavigationMenuItemView) view).getItemData().getItemId() == itemId) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View row = menuRow(((ViewGroup) view).getChildAt(i), itemId);
                if (row != null) return row;
            }
        }
        return null;
    }

    /**
     * Long-presses the card at the position and taps a button of its menu. The card bounces until
     * the menu closes, so until then frames are run one by one: idle() would never end.
     */
    static void popupButton(RecyclerView list, int position, int buttonId) {
        assertTrue(list.findViewHolderForAdapterPosition(position).itemView.performLongClick());
        // Twenty single tasks are enough to show the popup without waiting for the bounce to end.
        for (int frame = 0; frame < 20; frame++) shadowOf(Looper.getMainLooper()).runOneTask();
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        popup.getContentView().findViewById(buttonId).performClick();
        idle(1500);
    }

    static String column(String title, String column) {
        try (Cursor row = new MemoriesDatabase(RuntimeEnvironment.getApplication()).getReadableDatabase()
                .rawQuery("select " + column + " from MEMORIES_TABLE where TITLE = ?", new String[]{title})) {
            return row.moveToFirst() ? row.getString(0) : null;
        }
    }
}
