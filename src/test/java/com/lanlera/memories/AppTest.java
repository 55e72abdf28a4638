/*
 * Base class for the app's Robolectric scenarios. Its helpers start MainActivity, seed the profile
 * and the memories table directly, advance the main looper's clock, click views and answer gallery
 * requests. Every activity started is recorded in controllers and torn down after each test.
 * Gallery images are real PNG files whose absolute paths MediaStoreProvider hands back by index,
 * so the app's path lookup finds a file it can decode.
 */
package com.lanlera.memories;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;

import com.lanlera.memories.Views.Activities.MainActivity;

import java.awt.image.BufferedImage;
import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import javax.imageio.ImageIO;

import org.junit.After;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import app.media.viewer.NavigationDrawerFragment;
import app.memories.storage.MemoriesDatabase;
import app.memories.storage.UserProfile;

/**
 * Runs the app as its user does: starts MainActivity, lets time pass, and answers the gallery with
 * real image files through a media store that gives each content Uri's file path in _data, and no
 * row for a Uri it was not given.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

    /**
     * An instance field, so each test gets a fresh list and closes only its own activities.
     */
    final List<ActivityController<MainActivity>> controllers = new ArrayList<>();

    @After
    public void closeActivities() {
        for (ActivityController<MainActivity> controller : controllers) {
            // Walks the activity through pause, stop and destroy in lifecycle order.
            controller.pause().stop().destroy();
        }
    }

    /** Starts the app and waits past the welcome animation. */
    MainActivity startApp() {
        // setup() runs create, start and resume and makes the window visible; 3000 ms of idling
        // then takes the screen past the welcome page.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        controllers.add(controller);
        idle(3000);
        return controller.get();
    }

    static void saveProfile(String name) {
        // Saves the name with no photo.
        new UserProfile(RuntimeEnvironment.getApplication()).saveProfile(name, null);
    }

    /** Puts a memory in the database as the app stores it (colour by name, flags as text). */
    static void insert(String title, String description, String date, String color, boolean favoured, boolean deleted) {
        // Values follow the table's column order: null for the first column, then title,
        // description, date, colour, two columns set to the text 'null', and the flags as "true"
        // or "false".
        new MemoriesDatabase(RuntimeEnvironment.getApplication()).getWritableDatabase().execSQL(
                "insert into MEMORIES_TABLE values (null, ?, ?, ?, ?, 'null', 'null', ?, ?)",
                new Object[]{title, description, date, color, String.valueOf(favoured), String.valueOf(deleted)});
    }

    static NavigationDrawerFragment drawer(MainActivity activity) {
        // The cast only holds once the welcome page has been replaced by the drawer.
        return (NavigationDrawerFragment) activity.fragmentManager.findFragmentById(R.id.navHost);
    }

    /** Lets time pass. */
    static void idle(long millis) {
        // Advances the paused main looper's clock, running every task and animation frame due
        // within that span.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    static void click(Activity activity, int id) {
        View view = activity.findViewById(id);
        view.performClick();
        // 1500 ms after each click lets the transitions it starts finish before the next
        // assertion.
        idle(1500);
    }

    /** A real PNG file of one colour, as a gallery image. */
    static File png(String name, int color) throws Exception {
        File file = new File(RuntimeEnvironment.getApplication().getExternalFilesDir(null), name);
        // 40 x 30 pixels, all set to color given as 0xRRGGBB.
        BufferedImage image = new BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < 40; x++) {
            for (int y = 0; y < 30; y++) {
                image.setRGB(x, y, color);
            }
        }
        ImageIO.write(image, "png", file);
        return file;
    }

    /** The media store's content Uri for a file, as the gallery hands it back. */
    static Uri galleryUri(File file) {
        // Registers the provider under the media store's authority, so the app's queries for these
        // Uris reach MediaStoreProvider.
        Robolectric.setupContentProvider(MediaStoreProvider.class, MediaStore.AUTHORITY);
        return MediaStoreProvider.add(file);
    }

    /** Answers the activity's last request for a result with data. */
    static void answer(Activity activity, Intent data) {
        Intent request = shadowOf(activity).getNextStartedActivityForResult().intent;
        // A null data intent is delivered as RESULT_CANCELED, any other as RESULT_OK.
        shadowOf(activity).receiveResult(request, data == null ? Activity.RESULT_CANCELED : Activity.RESULT_OK, data);
        idle(1500);
    }

    /** The device's media store, reduced to the _ID and _data columns of the files it was given. */
    public static class MediaStoreProvider extends ContentProvider {
        /**
         * The position in this list is the Uri's id; the first file added gets id 0.
         */
        static final List<String> paths = new ArrayList<>();

        static Uri add(File file) {
            paths.add(file.getAbsolutePath());
            return Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, String.valueOf(paths.size() - 1));
        }

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            MatrixCursor cursor = new MatrixCursor(new String[]{MediaStore.MediaColumns._ID, MediaStore.MediaColumns.DATA});
            // The last path segment is read as an index; an index past the list gives a cursor
            // with no rows.
            int index = Integer.parseInt(uri.getLastPathSegment());
            if (index < paths.size()) cursor.addRow(new Object[]{uri.getLastPathSegment(), paths.get(index)});
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            // Every Uri is reported as a PNG image.
            return "image/png";
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }
}
