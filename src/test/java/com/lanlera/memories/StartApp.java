/*
 * Runs MainActivity under Robolectric with native graphics, so drawing into a Bitmap yields real
 * pixels. The start method drives the activity through its lifecycle and advances the main
 * looper's clock past the welcome animation. It dumps the view tree through print, optionally
 * fills in the profile form, and then saves the decor view as a PNG. The root fetched once stays
 * the same across the profile step, so the second dump shows whatever replaced the form.
 */
package com.lanlera.memories;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lanlera.memories.Views.Activities.MainActivity;

import java.io.FileOutputStream;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

/**
 * Starts the app the way its launcher does (the README's start command, not part of the test
 * suite): launches MainActivity, lets the welcome animation end, prints the visible views and
 * writes a screenshot to target/screen.png. With -Dname=NAME it also sets up the profile as a new
 * user does and shows the main screen.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        // setup() runs through resume and visible, which attaches the window and lays out the
        // decor view; without that, root would have zero width and height and createBitmap below
        // would throw.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        // The paused main looper only runs delayed tasks when its clock moves, so this runs
        // everything posted for the next three seconds without real waiting.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        View root = controller.get().getWindow().getDecorView();
        print(root, "");
        String name = System.getProperty("name");
        // When a saved profile skips the form, profile_name is absent and the typing step is
        // skipped instead of failing on the cast.
        if (name != null && controller.get().findViewById(R.id.profile_name) != null) {
            System.out.println("-- typing \"" + name + "\" and tapping Start --");
            ((TextView) controller.get().findViewById(R.id.profile_name)).setText(name);
            controller.get().findViewById(R.id.profile_done).performClick();
            // performClick runs the listener at once; this second idle lets any work it posted
            // finish before the dump.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
            print(root, "");
        }
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // The path is relative to the working directory, so a missing target folder makes this
        // throw. The stream is closed even if compress fails.
        try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screenshot: target/screen.png");
        controller.pause().stop().destroy();
    }

    /**
     * A hidden view returns before its children, since isShown is false for every descendant of a
     * hidden view anyway.
     */
    static void print(View view, String indent) {
        if (!view.isShown()) {
            return;
        }
        String id = "";
        try {
            // getResourceEntryName throws for ids that are not resources, such as ones generated
            // at run time, leaving id empty.
            id = view.getId() == View.NO_ID ? "" : view.getResources().getResourceEntryName(view.getId());
        } catch (Exception generatedId) {
            // ids made at run time have no name
        }
        String text = view instanceof TextView ? " \"" + ((TextView) view).getText() + "\"" : "";
        // Views with neither a name nor text print nothing, but their children are still visited
        // with two more spaces. A nameless layout holding a TextView thus shows only the TextView,
        // indented one level deeper.
        if (!id.isEmpty() || !text.isEmpty()) {
            System.out.println(indent + view.getClass().getSimpleName() + " " + id + text);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i), indent + "  ");
            }
        }
    }
}
