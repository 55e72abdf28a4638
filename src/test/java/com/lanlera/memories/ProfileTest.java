/*
 * Covers the profile setup shown on first start and the photo change from the main screen's
 * header. Setup takes a name and a gallery photo; done opens the main screen and saves both
 * through UserProfile, so a later start skips setup. A blank name is refused and no "userProfile"
 * file is written. Header photo changes go through a permission request, answered by
 * answerPermission with the intent the platform dialog would return, then through a gallery pick
 * answered with answer.
 */
package com.lanlera.memories;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanlera.memories.Views.Activities.MainActivity;

import java.io.File;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import app.memories.storage.UserProfile;

public class ProfileTest extends AppTest {

    @Test
    public void setupWithNameAndPhotoOpensTheMainScreenAndARestartGoesStraightThere() throws Exception {
        // png writes a small solid image, and galleryUri gives the content URI the gallery would
        // hand back for it.
        File photo = png("ada.png", 0xFF0000);
        MainActivity activity = startApp();
        ((EditText) activity.findViewById(R.id.profile_name)).setText("Ada");
        click(activity, R.id.profile_photo);
        answer(activity, new Intent().setData(galleryUri(photo)));
        // The picked photo already shows in setup before done is tapped.
        assertTrue(((ImageView) activity.findViewById(R.id.profile_photo)).getDrawable() instanceof BitmapDrawable);
        click(activity, R.id.profile_done);

        assertEquals("Ada", ((TextView) activity.findViewById(R.id.user_name)).getText().toString());
        assertTrue(((ImageView) activity.findViewById(R.id.profile_picture)).getDrawable() instanceof BitmapDrawable);
        assertEquals(photo.getAbsolutePath(), profile().photoPath);
        assertEquals("Ada", profile().name);

        // A second start skips setup entirely: the name field is absent and the header shows the
        // saved name.
        MainActivity again = startApp();
        assertNull(again.findViewById(R.id.profile_name));
        assertEquals("Ada", ((TextView) again.findViewById(R.id.user_name)).getText().toString());
    }

    @Test
    public void blankNameIsRefusedAndNothingIsSaved() {
        MainActivity activity = startApp();
        // Done is tried first with an empty name and then with spaces only; both are refused.
        click(activity, R.id.profile_done);
        ((EditText) activity.findViewById(R.id.profile_name)).setText("   ");
        click(activity, R.id.profile_done);

        assertTrue(activity.findViewById(R.id.profile_name).isShown());
        assertNull(activity.findViewById(R.id.user_name));
        assertFalse(new File(RuntimeEnvironment.getApplication().getFilesDir(), "userProfile").exists());
    }

    @Test
    public void headerPhotoChangeAsksPermissionThenKeepsTheNewPhotoAndTheName() throws Exception {
        saveProfile("Ada");
        File photo = png("new.png", 0x00FF00);
        MainActivity activity = startApp();
        // With no photo the header shows the name's first letter; once a photo is set it is GONE.
        assertEquals("A", ((TextView) activity.findViewById(R.id.i_dont_know_yet)).getText().toString());

        // Without the permission the gallery waits for the user's answer; a refusal opens nothing.
        editPhoto(activity);
        // A denied permission must not start the gallery.
        answerPermission(activity, PackageManager.PERMISSION_DENIED);
        assertNull(shadowOf(activity).getNextStartedActivityForResult());

        // Granted: the gallery opens, and a cancelled pick changes nothing.
        editPhoto(activity);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        answerPermission(activity, PackageManager.PERMISSION_GRANTED);
        // A null result stands for a cancelled pick: no drawable appears and photoPath stays null.
        answer(activity, null);
        assertNull(((ImageView) activity.findViewById(R.id.profile_picture)).getDrawable());
        assertNull(profile().photoPath);

        // With the permission held, edit opens the gallery at once.
        editPhoto(activity);
        // The picked photo replaces the letter, and the name is kept alongside the new path.
        answer(activity, new Intent().setData(galleryUri(photo)));

        assertTrue(((ImageView) activity.findViewById(R.id.profile_picture)).getDrawable() instanceof BitmapDrawable);
        assertEquals(View.GONE, activity.findViewById(R.id.i_dont_know_yet).getVisibility());
        assertEquals(photo.getAbsolutePath(), profile().photoPath);
        assertEquals("Ada", profile().name);
    }

    @Test
    public void aCancelledPermissionDialogOrAPhotoTheMediaStoreCannotFindKeepsTheProfile() throws Exception {
        saveProfile("Ada");
        MainActivity activity = startApp();
        editPhoto(activity);
        // A permission dialog answered as cancelled, with no data, opens nothing.
        shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
        idle(500);
        assertNull(shadowOf(activity).getNextStartedActivityForResult());

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        editPhoto(activity);
        galleryUri(png("known.png", 0));
        // A real image is registered, but the answer points at a media id with no matching row;
        // the profile must keep its name and still load on the next start.
        answer(activity, new Intent().setData(Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "999999")));
        assertEquals("Ada", profile().name);
        MainActivity again = startApp();
        assertEquals("Ada", ((TextView) again.findViewById(R.id.user_name)).getText().toString());
    }

    static void editPhoto(MainActivity activity) {
        // A long press on the header reveals the edit icon; 400 ms lets it appear before it is
        // clicked.
        activity.findViewById(R.id.bl).performLongClick();
        idle(400);
        click(activity, R.id.edit_icon);
    }

    /** The user answers the system's permission dialog. */
    static void answerPermission(MainActivity activity, int result) {
        // The permission request arrives as a started activity whose intent lists the requested
        // names. The reply carries the names and one result per name, as the system dialog returns
        // them.
        Intent request = shadowOf(activity).getNextStartedActivityForResult().intent;
        String[] names = request.getStringArrayExtra(PERMISSION_NAMES);
        assertArrayEquals(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, names);
        shadowOf(activity).receiveResult(request, Activity.RESULT_OK,
                new Intent().putExtra(PERMISSION_NAMES, names).putExtra(PERMISSION_RESULTS, new int[]{result}));
        idle(500);
    }

    /**
     * The extra keys the system permission request intent uses for names and results.
     */
    static final String PERMISSION_NAMES = "android.content.pm.extra.REQUEST_PERMISSIONS_NAMES";
    static final String PERMISSION_RESULTS = "android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS";

    static UserProfile profile() {
        // Loads the profile fresh from storage on each call, so assertions see what was saved.
        return new UserProfile(RuntimeEnvironment.getApplication()).loadProfile();
    }
}
