/*
 * Robolectric tests of a memory's media screen. Each test seeds one memory named Beach, opens it
 * from the home grid, then opens its MediaFragment and drives the add menu, the grid of media
 * cells and the full-screen viewer. Pickers and the camera are answered through the shadow
 * activity, and results are checked both on screen and in the MEDIA_FILES column. The app writes
 * that column on its own thread, so rowMedia polls it until the expected number of entries
 * appears. openMedia sets the activity and memory fields, so it must run before any helper that
 * reads them.
 */
package com.lanlera.memories;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.ClipData;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lanlera.memories.Views.Activities.MainActivity;

import java.io.File;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowInstrumentation;
import org.robolectric.shadows.ShadowMediaPlayer;

import app.media.viewer.MediaFileFragment;
import app.media.viewer.MediaFragment;
import app.media.viewer.MediaViewerFragment;
import app.media.viewer.OpenedMemoryFragment;
import app.memories.storage.MemoriesDatabase;

public class MediaTest extends AppTest {

    /**
     * Set by openMedia; grant and the tests read it afterwards.
     */
    MainActivity activity;
    /**
     * The opened memory's detail screen, also set by openMedia. Tests reach the media slot and a
     * reopened MediaFragment through it.
     */
    OpenedMemoryFragment memory;

    @Test
    public void pickingTwoImagesFromTheGalleryPutsBothInTheGridAndTheRow() throws Exception {
        MediaFragment media = openMedia();
        assertEquals("Beach", media.toolbar.getTitle());

        // The add menu counts as open once the photo button has grown to full scale.
        assertEquals(1f, openAddMenu(media).photoFab.getScaleX(), 0.01);
        media.photoFab.performClick();
        // Storage permission is not yet held, so the first tap asks for it and shows no dialog.
        // grant answers that request, and the dialog then appears.
        assertNull(ShadowDialog.getLatestDialog());
        grant();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("Pick from gallery", ((TextView) dialog.findViewById(R.id.pick_text)).getText().toString());
        assertEquals(activity.getColor(R.color.red), ((TextView) dialog.findViewById(R.id.alert_dialog_title)).getCurrentTextColor());

        dialog.findViewById(R.id.pick_fab).performClick();
        idle(500);
        assertFalse(dialog.isShowing());
        // The pick intent asks the external image store for several images at once.
        Intent pick = shadowOf(activity).peekNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, pick.getData());
        assertTrue(pick.getBooleanExtra(Intent.EXTRA_ALLOW_MULTIPLE, false));
        File a = png("a.png", 0xff0000), b = png("b.png", 0x00ff00);
        Uri ua = galleryUri(a), ub = galleryUri(b);
        // Two picks come back as clip data. Each stored entry is the path, the type and the
        // gallery Uri's last path segment, with entries joined by __,__.
        ClipData clip = ClipData.newRawUri("", ua);
        clip.addItem(new ClipData.Item(ub));
        Intent data = new Intent();
        data.setClipData(clip);
        answer(activity, data);

        assertEquals(2, media.mediaList.getAdapter().getItemCount());
        assertNotNull(((ImageView) cell(media, 1).findViewById(R.id.image_src)).getDrawable());
        assertEquals(a.getPath() + ",image," + ua.getLastPathSegment() + "__,__" + b.getPath() + ",image," + ub.getLastPathSegment(), rowMedia(2));
    }

    @Test
    public void cancelAddsNothingAndTakingAPhotoAddsTheCameraFileWhenThereIsACameraFolder() throws Exception {
        grantStorage();
        MediaFragment media = openMedia();
        openAddMenu(media).photoFab.performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.cancel_button).performClick();
        idle(500);
        assertFalse(dialog.isShowing());
        assertEquals(0, media.mediaList.getAdapter().getItemCount());

        // Without the camera folder there is no file for the camera to fill, so no camera starts.
        media.photoFab.performClick();
        dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.take_fab).performClick();
        idle(500);
        assertFalse(dialog.isShowing());
        assertNull(shadowOf(activity).peekNextStartedActivityForResult());

        // The device's storage holds DCIM/Camera (the host keeps its public folders apart).
        ShadowEnvironment.setExternalStoragePublicDirectory(Environment.getExternalStorageDirectory().toPath());
        File camera = new File(Environment.getExternalStorageDirectory(), "DCIM/Camera");
        camera.mkdirs();
        media.photoFab.performClick();
        dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.findViewById(R.id.take_fab).performClick();
        idle(500);
        Intent take = shadowOf(activity).peekNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, take.getAction());
        Uri output = take.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // The app created an empty file in DCIM/Camera for the camera to fill, and the content Uri
        // it handed out names that file.
        File photo = camera.listFiles()[0];
        assertEquals("content://com.lanlera.memories.provider/camera/" + photo.getName(), output.toString());
        // Writes a real image over that empty file, as a camera would, before the result is
        // delivered.
        assertTrue(png("shot.png", 0x0000ff).renameTo(photo));
        answer(activity, new Intent());

        assertEquals(1, media.mediaList.getAdapter().getItemCount());
        // A camera shot has no gallery id, so its third field is 0.
        assertEquals(photo.getPath() + ",image,0", rowMedia(1));
    }

    @Test
    public void voicePicksAnAudioFileAndAddsItAsAudio() throws Exception {
        grantStorage();
        MediaFragment media = openMedia();
        openAddMenu(media).voiceFab.performClick();
        Intent pick = shadowOf(activity).peekNextStartedActivityForResult().intent;
        assertEquals(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, pick.getData());
        // Only the path and the audio type are checked, so the file's contents play no part.
        File voice = png("voice.wav", 0);
        answer(activity, new Intent().setData(galleryUri(voice)));

        assertEquals(1, media.mediaList.getAdapter().getItemCount());
        // Audio cells carry a media-type icon.
        assertNotNull(((ImageView) cell(media, 0).findViewById(R.id.media_type)).getDrawable());
        assertTrue(rowMedia(1).startsWith(voice.getPath() + ",audio,"));

        // a multiple selection arrives as clip data
        media.voiceFab.performClick();
        File second = png("second.wav", 0), third = png("third.wav", 0);
        ClipData clip = ClipData.newRawUri("", galleryUri(second));
        clip.addItem(new ClipData.Item(galleryUri(third)));
        Intent data = new Intent();
        data.setClipData(clip);
        answer(activity, data);
        assertEquals(3, media.mediaList.getAdapter().getItemCount());
        assertTrue(rowMedia(3).contains(second.getPath() + ",audio,"));
        assertTrue(rowMedia(3).contains(third.getPath() + ",audio,"));
    }

    @Test
    public void longPressMarksAndUnmarksAndTappingTheMarkedItemDeletesIt() throws Exception {
        File a = png("a.png", 0xff0000), b = png("b.png", 0x00ff00);
        MediaFragment media = openMedia(a.getPath() + ",image,7__,__" + b.getPath() + ",image,8");
        cell(media, 0).performLongClick();
        idle(500);
        // A long press marks a cell by fading its red layer to 0.8 alpha and showing the delete
        // icon. A second long press on the same cell clears the mark.
        assertEquals(0.8f, cell(media, 0).findViewById(R.id.red_layer).getAlpha(), 0.01);
        assertEquals(1f, cell(media, 0).findViewById(R.id.delete_icon).getAlpha(), 0.01);
        cell(media, 0).performLongClick();
        idle(500);
        assertEquals(0f, cell(media, 0).findViewById(R.id.red_layer).getAlpha(), 0.01);

        cell(media, 1).performLongClick();
        idle(500);
        // Tapping a marked cell deletes it instead of opening the viewer, so detailFragment stays
        // null and b leaves the stored row.
        cell(media, 1).performClick();
        idle(1000);
        assertEquals(1, media.mediaList.getAdapter().getItemCount());
        assertNull(media.detailFragment);
        assertEquals(a.getPath() + ",image,7", rowMedia(1));
    }

    @Test
    public void aMarkOnAScrolledGridFadesFromItsOwnItemAndMayBeScrolledAway() throws Exception {
        StringBuilder files = new StringBuilder();
        // Sixteen image entries, enough for the grid to scroll; entry i has the id i.
        for (int i = 0; i < 16; i++) {
            files.append(i == 0 ? "" : "__,__").append(png(i + ".png", 0xff0000).getPath()).append(",image,").append(i);
        }
        MediaFragment media = openMedia(files.toString());
        GridLayoutManager grid = (GridLayoutManager) media.mediaList.getLayoutManager();
        grid.scrollToPositionWithOffset(4, 0);
        idle(500);
        cell(media, 5).performLongClick();
        idle(500);
        // Tapping an unmarked cell clears the mark on 5 and opens the viewer on 6, the tapped
        // item, not the one at the top.
        cell(media, 6).performClick();
        idle(1500);
        assertEquals(0f, cell(media, 5).findViewById(R.id.red_layer).getAlpha(), 0.01);
        assertEquals(6, media.detailFragment.pager.getCurrentItem());
        navButton(media.detailFragment.toolbar).performClick();
        idle(1500);

        // back on the grid, which shows the item last seen at the top: marked, then scrolled
        // out of sight without a drag, which would clear the mark
        cell(media, 6).performLongClick();
        idle(500);
        grid.scrollToPositionWithOffset(12, 0);
        idle(500);
        cell(media, 12).performLongClick();
        idle(500);
        // The mark on 12 holds while the earlier mark on 6 is out of sight. Tapping 0 afterwards
        // opens it in the viewer rather than deleting anything.
        assertEquals(0.8f, cell(media, 12).findViewById(R.id.red_layer).getAlpha(), 0.01);
        grid.scrollToPositionWithOffset(0, 0);
        idle(500);
        cell(media, 0).performClick();
        idle(1500);
        assertEquals(0, media.detailFragment.pager.getCurrentItem());
    }

    @Test
    public void theViewerOpensOnTheTappedItemPagesAndDeletesTheShownOne() throws Exception {
        File a = png("a.png", 0xff0000), b = png("b.png", 0x00ff00), voice = png("voice.wav", 0);
        MediaFragment media = openMedia(a.getPath() + ",image,7__,__" + b.getPath() + ",image,8__,__" + voice.getPath() + ",audio,9");
        cell(media, 1).performClick();
        idle(1500);
        MediaViewerFragment viewer = media.detailFragment;
        assertTrue(viewer.isResumed());
        assertEquals(1, viewer.pager.getCurrentItem());
        assertEquals(View.GONE, viewer.playButton.getVisibility());
        // The audio page is taken now, before the deletion shifts the pages, so its player can be
        // checked once the viewer has closed.
        MediaFileFragment voicePage = (MediaFileFragment) viewer.pagerAdapter.instantiateItem(viewer.pager, 2);

        viewer.backButton.performClick();
        idle(1000);
        assertEquals(0, viewer.pager.getCurrentItem());
        viewer.nextButton.performClick();
        idle(1000);
        viewer.nextButton.performClick();
        idle(1000);
        assertEquals(2, viewer.pager.getCurrentItem());
        // The play button is shown only on the audio page.
        assertEquals(View.VISIBLE, viewer.playButton.getVisibility());

        viewer.backButton.performClick();
        idle(1000);
        // Going back from page 2 shows page 1, so the delete removes b and leaves a and the voice
        // entry in the row.
        viewer.contentView.findViewById(R.id.delete_button).performClick();
        idle(1000);
        assertEquals(2, viewer.pagerAdapter.getCount());
        assertEquals(2, media.mediaList.getAdapter().getItemCount());
        assertEquals(a.getPath() + ",image,7__,__" + voice.getPath() + ",audio,9", rowMedia(2));

        navButton(viewer.toolbar).performClick();
        idle(1500);
        assertFalse(viewer.isAdded());
        // Closing the viewer brings the grid back to full alpha.
        assertEquals(1f, media.mediaList.getAlpha(), 0.01);
        // the voice page is let go with its player
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(voicePage.audioPlayer).getState());
    }

    @Test
    public void deletingTheLastItemInTheViewerClosesIt() throws Exception {
        File a = png("a.png", 0xff0000);
        MediaFragment media = openMedia(a.getPath() + ",image,7");
        cell(media, 0).performClick();
        idle(1500);
        MediaViewerFragment viewer = media.detailFragment;
        viewer.contentView.findViewById(R.id.delete_button).performClick();
        idle(1500);
        assertFalse(viewer.isAdded());
        // With nothing left, the viewer closes itself and the column is empty, which rowMedia(0)
        // accepts on the first read.
        assertEquals(0, media.mediaList.getAdapter().getItemCount());
        assertEquals("", rowMedia(0));
    }

    @Test
    public void theBackArrowClosesTheMediaScreenAndTheSlotShowsTheFirstImage() throws Exception {
        File a = png("a.png", 0xff0000);
        MediaFragment media = openMedia("x.wav,audio,6__,__" + a.getPath() + ",image,7");
        navButton(media.toolbar).performClick();
        idle(1500);
        assertFalse(media.isAdded());
        // With an image among the entries, closing the screen leaves the slot on the thumbnail
        // view rather than the media button.
        assertEquals(memory.mediaThumb, memory.mediaSwitcher.getCurrentView());

        memory.mediaThumb.performClick();
        idle(1500);
        // Tapping the thumbnail builds a new MediaFragment, which loads both entries again.
        MediaFragment again = memory.mediaFragment;
        assertTrue(again != media && again.isResumed());
        assertEquals(2, again.mediaList.getAdapter().getItemCount());
    }

    @Test
    public void closingAfterEveryItemIsDeletedBringsTheMediaButtonBack() throws Exception {
        File a = png("a.png", 0xff0000);
        MediaFragment media = openMedia(a.getPath() + ",image,7");
        navButton(media.toolbar).performClick();
        idle(1500);
        memory.mediaThumb.performClick();
        idle(1500);
        media = memory.mediaFragment;
        cell(media, 0).performLongClick();
        idle(500);
        cell(media, 0).performClick();
        idle(500);
        // Waits for the deletion to be saved before closing; the returned value is not needed.
        rowMedia(0);
        navButton(media.toolbar).performClick();
        idle(1500);
        // With no media left, the slot goes back to the media button.
        assertEquals(memory.mediaFab, memory.mediaSwitcher.getCurrentView());
    }

    @Test
    public void aDeniedPermissionOrCancelledPickersAddNothing() throws Exception {
        MediaFragment media = openMedia();
        // the permission dialog is dismissed without an answer
        openAddMenu(media).photoFab.performClick();
        shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
        idle(500);
        assertNull(ShadowDialog.getLatestDialog());
        media.photoFab.performClick();
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[]{PackageManager.PERMISSION_DENIED});
        idle(500);
        assertNull(ShadowDialog.getLatestDialog());

        // With permission held, both pickers return no data, so nothing is added.
        grantStorage();
        media.photoFab.performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.pick_fab).performClick();
        answer(activity, null);
        media.videoFab.performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.pick_fab).performClick();
        answer(activity, null);
        assertEquals(0, media.mediaList.getAdapter().getItemCount());
        // rowMedia never accepts the string null, so this call polls for its full time and returns
        // the last value read.
        assertEquals("null", rowMedia(0));
    }

    /** Opens the memory Beach from the home grid and its media screen, as the user taps them. */
    MediaFragment openMedia(String... mediaFiles) {
        ShadowInstrumentation.getInstrumentation().setInTouchMode(true);
        saveProfile("Ada");
        insert("Beach", "sand", "2024/03/05", "red", false, false);
        // Each argument overwrites MEDIA_FILES on every row, which with one memory is Beach's.
        // With no argument, the column keeps what insert stored.
        for (String files : mediaFiles) {
            new MemoriesDatabase(RuntimeEnvironment.getApplication()).getWritableDatabase()
                    .execSQL("update MEMORIES_TABLE set MEDIA_FILES = ?", new Object[]{files});
        }
        activity = startApp();
        RecyclerView grid = drawer(activity).memoriesFragment.homeFragment.recyclerView;
        // Taps Beach's card and waits for the detail screen to open before its media button is
        // clicked.
        grid.findViewHolderForAdapterPosition(0).itemView.performClick();
        idle(3000);
        memory = drawer(activity).memoryDetailFragment;
        click(activity, R.id.media_fab);
        return memory.mediaFragment;
    }

    static MediaFragment openAddMenu(MediaFragment media) {
        media.addFab.performClick();
        idle(500);
        return media;
    }

    static View cell(MediaFragment media, int position) {
        return media.mediaList.findViewHolderForAdapterPosition(position).itemView;
    }

    static void grantStorage() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    /** The user allows the permission the app asked for last. */
    void grant() {
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        // The permission is granted in the shadow application first, so any permission check made
        // during the callback already sees it.
        grantStorage();
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[]{PackageManager.PERMISSION_GRANTED});
        idle(500);
    }

    static View navButton(Toolbar toolbar) {
        // Returns the first ImageButton child, which is the toolbar's navigation button on these
        // screens.
        for (int i = 0; ; i++) {
            if (toolbar.getChildAt(i) instanceof ImageButton) return toolbar.getChildAt(i);
        }
    }

    /** The memory's MEDIA_FILES, once the app's saving thread has written that many entries. */
    static String rowMedia(int entries) throws InterruptedException {
        String value = null;
        // Polls up to 40 times, 50 ms apart, about two seconds in all. For example,
        // "a,image,7__,__b,image,8" splits into 2 entries and matches rowMedia(2). An empty value
        // matches only zero entries, and the string null matches no count, so that case runs every
        // poll and is returned as read.
        for (int i = 0; i < 40; i++) {
            Cursor cursor = new MemoriesDatabase(RuntimeEnvironment.getApplication()).getReadableDatabase()
                    .rawQuery("select MEDIA_FILES from MEMORIES_TABLE", null);
            cursor.moveToFirst();
            value = cursor.getString(0);
            cursor.close();
            if (value.isEmpty() ? entries == 0 : !value.equals("null") && value.split("__,__").length == entries) break;
            Thread.sleep(50);
        }
        return value;
    }
}
