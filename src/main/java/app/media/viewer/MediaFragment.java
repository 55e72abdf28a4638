/*
 * Shows one memory's media as a two-column grid and lets the user open, delete and add items.
 * onCreateView binds the memory, builds the adapter with a click handler that either opens a
 * MediaViewerFragment or deletes the item already marked as selected, and wires an add button that
 * expands photo, video and voice buttons. Photo and video go through a storage permission check
 * and a take-or-pick dialog that stores a picker uri, capture action and request codes on the
 * fragment; onActivityResult maps the codes back to adapter.addMedia with the matching type.
 * previewFragment must be set before collapseChrome runs.
 */
package app.media.viewer;

import android.Manifest;
import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.ClipData;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.ColorStateList;
import android.database.Cursor;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.databinding.DataBindingUtil;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.lanlera.memories.R;
import com.lanlera.memories.Views.Activities.MainActivity;

import java.util.ArrayList;
import java.util.Arrays;

import memories.ui.MediaMemory;
import app.memories.ui.MediaAdapter;
import app.ui.memory.binding.ColoredItemBinding;
import app.ui.memory.binding.MediaListBinding;

public class MediaFragment extends Fragment {

    /**
     * Shared with the adapter, the detail fragment and the picker dialog binding; its colorHex
     * tints the toolbar icon and system bars.
     */
    public MediaMemory memory;
    public Toolbar toolbar;
    public RecyclerView mediaList;
    public FloatingActionButton addFab;
    public FloatingActionButton photoFab, videoFab, voiceFab;
    public FragmentManager fragmentManager;
    public FragmentTransaction fragmentTransaction;
    public View rootView, topView; //the top part which hides when it's in fullscreen mode
    public MediaViewerFragment detailFragment;
    /**
     * Read only in collapseChrome, which pops its back stack and updates its media switcher.
     */
    public OpenedMemoryFragment previewFragment;
    public MediaAdapter adapter;

    /**
     * True while the three add buttons are scaled to full size; each tap on addFab flips it.
     */
    public boolean fabMenuOpen;
    public boolean selectionActive; //true while a media item is opened in the detail view
    public boolean pickerRunning; //blocks opening a second picker while one is running
    public GridLayoutManager gridLayoutManager;

    /**
     * Filled by showPickerDialog for the chosen type; onActivityResult dispatches on the same
     * request codes (5 and 55 for image, 555 and 5555 for video).
     */
    public String captureAction;
    public Uri pickUri;
    public int pickRequestCode = 0;
    public int captureRequestCode = 0;
    /**
     * Static, so it is not tied to one fragment instance; onActivityResult parses it as a uri for
     * the capture codes 55 and 5555.
     */
    public static String capturePath;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // memory must be assigned before the view is created: the binding, the toolbar tint and
        // collapseChrome all read it.
        MediaListBinding binding = DataBindingUtil.inflate(inflater, R.layout.fragment_media, container, false);
        rootView = binding.getRoot();
        binding.setItem(memory);

        toolbar = rootView.findViewById(R.id.media_toolbar);
        Drawable backIcon = getResources().getDrawable(R.drawable.ic_light_grey_back);
        // Only the forced light mode tints the back arrow with the memory colour; other night
        // modes keep the light grey drawable.
        if(AppCompatDelegate.getDefaultNightMode() == AppCompatDelegate.MODE_NIGHT_NO)
            backIcon.setTint(Color.parseColor(memory.colorHex));
        toolbar.setNavigationIcon(backIcon);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The back arrow goes through collapseChrome so the hide animation plays before
                // the back stack is popped.
                collapseChrome();
            }
        });

        mediaList = rootView.findViewById(R.id.media_files_list);
        topView = rootView.findViewById(R.id.top);

        gridLayoutManager = new GridLayoutManager(getContext(), 2);
        mediaList.setLayoutManager(gridLayoutManager);

        ArrayList mediaItems = new ArrayList<>();
        try {
            // A null mediaItems array makes Arrays.asList throw; the catch leaves the grid empty
            // instead of failing.
            mediaItems.addAll(Arrays.asList(memory.mediaItems));
        }
        catch(Exception e){}

        // Each item view's tag holds its position; adapter.selectedPosition is the item marked for
        // deletion, or -1. With item 3 marked, tapping item 5 opens the viewer and clears the
        // mark, while tapping item 3 deletes it.
        adapter = new MediaAdapter(mediaItems, (MainActivity) getActivity(), memory, mediaList, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // the view is the currently clicked custom item view
                if (((Integer)view.getTag() != adapter.selectedPosition) & !selectionActive) {
                    // Set before the transaction so any tap while the viewer is open falls into
                    // the else branch, which returns at once.
                    selectionActive = true;
                    fragmentManager = getActivity().getSupportFragmentManager();
                    fragmentTransaction = fragmentManager.beginTransaction();
                    detailFragment = new MediaViewerFragment();
                    detailFragment.thumbnailView = view;                                        //the clicked item view
                    detailFragment.mediaInfo = memory;
                    detailFragment.gridView = mediaList;                                        //the recyclerview
                    detailFragment.mediaAdapter = adapter;
                    detailFragment.fragmentManager = fragmentManager;                           //the fragment manager
                    detailFragment.gridFragment = MediaFragment.this;                                            //mediaFragment reference
                    // The viewer's return icon goes back to the grid and clears selectionActive,
                    // so grid taps work again.
                    detailFragment.listener = new View.OnClickListener() {       //changing the return icon's behaviour
                        @Override
                        public void onClick(View view) {
                            detailFragment.returnToGrid();                                      //get back to the grid view
                            selectionActive = false;
                        }
                    };

                    // Kept on the back stack so the system back key also leaves the viewer.
                    fragmentTransaction.addToBackStack(null);
                    fragmentTransaction.replace(R.id.opened_media_frame_layout, detailFragment);
                    fragmentTransaction.commit();
                    // With nothing marked there is no overlay to fade; the early return skips only
                    // the reset below, which would rewrite -1.
                    if (adapter.selectedPosition == -1) return;
                    // hide the red background and the trash icon of the selected position's view;
                    // scrolled off screen it has none to fade
                    View selected = gridLayoutManager.findViewByPosition(adapter.selectedPosition);
                    if (selected != null) selected.findViewById(R.id.red_layer).animate().alpha(0).setDuration(200).start();
                    if (selected != null) selected.findViewById(R.id.delete_icon).animate().alpha(0).setDuration(200).start();
                } else { //the selected item was clicked again: delete it
                    if(selectionActive) return; //delete icon is no longer clickable from the gridView while inside MediaViewerFragment
                    ((ImageView)view.findViewById(R.id.delete_icon)).setImageResource(R.drawable.ic_white_trash_on);
                    view.findViewById(R.id.delete_icon).animate().alpha(0).setDuration(200).start();
                    view.findViewById(R.id.red_layer).animate().alpha(0).setDuration(200).start();
                    adapter.removeMedia((int) view.getTag());
                }

                // After opening or deleting, no item stays marked.
                adapter.selectedPosition = -1;
            }
        });
        mediaList.setAdapter(adapter);

        photoFab = rootView.findViewById(R.id.photo_fab);
        videoFab = rootView.findViewById(R.id.video_fab);
        voiceFab = rootView.findViewById(R.id.voice_fab);

        mediaList.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                // Starting a drag drops the deletion mark. The child index is the marked position
                // minus the first visible position, e.g. position 7 with 4 first visible is child
                // 3.
                if (newState == RecyclerView.SCROLL_STATE_DRAGGING && adapter.selectedPosition!=-1) {
                    int firstVisiblePos = gridLayoutManager.findFirstVisibleItemPosition();
                    gridLayoutManager.getChildAt(adapter.selectedPosition - firstVisiblePos).findViewById(R.id.red_layer).animate().alpha(0).setDuration(200).start();
                    gridLayoutManager.getChildAt(adapter.selectedPosition - firstVisiblePos).findViewById(R.id.delete_icon).animate().alpha(0).setDuration(200).start();
                    adapter.selectedPosition = -1;
                }

            }
        });

        addFab = rootView.findViewById(R.id.add_fab);
        addFab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Each tap turns the button a further 135 degrees, whether the menu opens or
                // closes.
                view.animate().rotationBy(45 + 90);

                if(fabMenuOpen) {
                    fabMenuOpen = false;
                    // Single-value animators start from the current scale, so a tap in
                    // mid-animation continues from where the buttons are.
                    ObjectAnimator photoScaleX = ObjectAnimator.ofFloat(photoFab, "scaleX", 0f);
                    ObjectAnimator videoScaleX = ObjectAnimator.ofFloat(videoFab, "scaleX", 0f);
                    ObjectAnimator voiceScaleX = ObjectAnimator.ofFloat(voiceFab, "scaleX", 0f);
                    ObjectAnimator photoScaleY = ObjectAnimator.ofFloat(photoFab, "scaleY", 0f);
                    ObjectAnimator videoScaleY = ObjectAnimator.ofFloat(videoFab, "scaleY", 0f);
                    ObjectAnimator voiceScaleY = ObjectAnimator.ofFloat(voiceFab, "scaleY", 0f);

                    AnimatorSet animVisibleFABs = new AnimatorSet();
                    animVisibleFABs.play(photoScaleX).with(videoScaleX).with(voiceScaleX).with(photoScaleY).with(videoScaleY).with(voiceScaleY);
                    animVisibleFABs.setDuration(250);

                    // Clickability changes only when the 250 ms shrink ends, so the buttons stay
                    // tappable while they close.
                    animVisibleFABs.addListener(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationEnd(Animator animation) {
                            photoFab.setClickable(false);
                            videoFab.setClickable(false);
                            voiceFab.setClickable(false);
                        }
                    });

                    animVisibleFABs.start();
                }
                else{
                    fabMenuOpen = true;
                    ObjectAnimator photoScaleX = ObjectAnimator.ofFloat(photoFab, "scaleX", 1f);
                    ObjectAnimator videoScaleX = ObjectAnimator.ofFloat(videoFab, "scaleX", 1f);
                    ObjectAnimator voiceScaleX = ObjectAnimator.ofFloat(voiceFab, "scaleX", 1f);
                    ObjectAnimator photoScaleY = ObjectAnimator.ofFloat(photoFab, "scaleY", 1f);
                    ObjectAnimator videoScaleY = ObjectAnimator.ofFloat(videoFab, "scaleY", 1f);
                    ObjectAnimator voiceScaleY = ObjectAnimator.ofFloat(voiceFab, "scaleY", 1f);

                    AnimatorSet animInvisibleFABs = new AnimatorSet();
                    animInvisibleFABs.play(photoScaleX).with(videoScaleX).with(voiceScaleX).with(photoScaleY).with(videoScaleY).with(voiceScaleY);
                    animInvisibleFABs.setDuration(250);

                    // The buttons become tappable only after they have grown fully.
                    animInvisibleFABs.addListener(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationEnd(Animator animation) {
                            photoFab.setClickable(true);
                            videoFab.setClickable(true);
                            voiceFab.setClickable(true);
                        }
                    });

                    animInvisibleFABs.start();

                }
            }
        });

        photoFab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Codes 1, 11 and 111 tell onRequestPermissionsResult which button asked; the
                // pickerRunning check keeps a second tap from opening another dialog.
                if(!ensureStoragePermission(MediaFragment.this, 1)
                        ||pickerRunning) return;
                pickerRunning = true;
                showPickerDialog(MediaFragment.this, "image");

            }
        });

        videoFab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(!ensureStoragePermission(MediaFragment.this, 11)||
                        pickerRunning) return;
                pickerRunning = true;
                showPickerDialog(MediaFragment.this, "video");
            }
        });

        voiceFab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(!ensureStoragePermission(MediaFragment.this, 111)||
                        pickerRunning) return;
                pickerRunning = true;
                // Voice has no take-or-pick dialog: it goes straight to the audio picker with
                // request code 55555. startActivityForResult returns at once, so the flag is
                // cleared right away.
                Intent pickIntent = new Intent(Intent.ACTION_PICK, MediaStore.Audio.Media.EXTERNAL_CONTENT_URI);
                pickIntent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true);
                startActivityForResult(pickIntent, 55555);
                pickerRunning = false;
            }
        });

        // Matches the closed menu state fabMenuOpen starts in, so the buttons can't be tapped
        // before the first expand.
        photoFab.setClickable(false);
        videoFab.setClickable(false);
        voiceFab.setClickable(false);

        return rootView;
    }

    /**
     * Returns true only when WRITE_EXTERNAL_STORAGE is already granted; otherwise it requests it
     * with requestId as the code and returns false, so the caller stops and the answer arrives in
     * onRequestPermissionsResult.
     */
    public static boolean ensureStoragePermission(MediaFragment media, int requestId) {
        if(ContextCompat.checkSelfPermission(media.getContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED){
            media.requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, requestId);
            return false;
        }
        return true;
    }

    /**
     * Builds a bottom-aligned dialog with a transparent window from custom_alert_dialog bound to
     * the memory, then fills its labels, icons and the fragment's picker fields for the type. A
     * mediaType other than image or video keeps the layout's labels and whatever picker fields
     * were set before.
     */
    public static void showPickerDialog(MediaFragment media, String mediaType) {
        AlertDialog.Builder takeOrPickDialog = new AlertDialog.Builder(media.getContext());

        final ViewGroup rootView = media.rootView.findViewById(android.R.id.content);
        // The content view serves only as the parent for layout parameters; attachToRoot is false,
        // so the dialog view is not added to the screen.
        ColoredItemBinding binding = DataBindingUtil.inflate(media.getLayoutInflater(), R.layout.custom_alert_dialog, rootView, false);
        binding.setItem(media.memory);
        View takePickDialog = binding.getRoot();
        takeOrPickDialog.setView(takePickDialog);
        takeOrPickDialog.setCancelable(true);

        AlertDialog alertDialog = takeOrPickDialog.create();
        Window window = alertDialog.getWindow();
        // Window attributes are set before show so the dialog first appears at the bottom.
        window.getAttributes().gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        takePickDialog.findViewById(R.id.cancel_button).setBackground(new ColorDrawable(Color.TRANSPARENT));
        alertDialog.show();
        takePickDialog.findViewById(R.id.cancel_button).setOnClickListener(new DismissClickListener(media, alertDialog));

        // The dialog is cancelable, so this listener also runs when it is closed by the back key
        // or an outside tap, not only by the cancel button.
        alertDialog.setOnDismissListener(new ResetFlagDismissListener(media));

        if(mediaType.equals("image")) {
            ((FloatingActionButton) takePickDialog.findViewById(R.id.take_fab)).setImageDrawable(media.getResources().getDrawable(R.drawable.ic_camera));
            ((FloatingActionButton) takePickDialog.findViewById(R.id.pick_fab)).setImageDrawable(media.getResources().getDrawable(R.drawable.ic_photo));
            ((TextView) takePickDialog.findViewById(R.id.take_text)).setText("Take a photo");
            ((TextView) takePickDialog.findViewById(R.id.alert_dialog_title)).setText("Pick a photo");
            ((TextView) takePickDialog.findViewById(R.id.pick_text)).setText("Pick from gallery");

            media.pickUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
            media.captureAction = MediaStore.ACTION_IMAGE_CAPTURE;
            media.pickRequestCode = 5;
            media.captureRequestCode = 55;
        } else if (mediaType.equals("video")) {
            ((FloatingActionButton) takePickDialog.findViewById(R.id.take_fab)).setImageDrawable(media.getResources().getDrawable(R.drawable.ic_video_camera));
            ((FloatingActionButton) takePickDialog.findViewById(R.id.pick_fab)).setImageDrawable(media.getResources().getDrawable(R.drawable.ic_video));
            ((TextView) takePickDialog.findViewById(R.id.take_text)).setText("Take a Video");
            ((TextView) takePickDialog.findViewById(R.id.alert_dialog_title)).setText("Pick a Video");
            ((TextView) takePickDialog.findViewById(R.id.pick_text)).setText("Pick from gallery");

            media.pickUri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
            media.captureAction = MediaStore.ACTION_VIDEO_CAPTURE;
            media.pickRequestCode = 555;
            media.captureRequestCode = 5555;
        }

        // Wired after the type branch, once the fragment holds the capture action, uri and codes
        // for this type.
        takePickDialog.findViewById(R.id.take_fab).setOnClickListener(new CaptureClickListener(media, mediaType, alertDialog));

        takePickDialog.findViewById(R.id.pick_fab).setOnClickListener(new PickClickListener(media, alertDialog));
    }

    /**
     * Closes the media screen. The system bars take the memory colour, the add menu shrinks away
     * and the top part slides off the screen, then the screen is popped from the back stack.
     */
    public void collapseChrome() {
        Window window = getActivity().getWindow();

        // Status and navigation bar colours take effect only on a window that draws its system bar
        // backgrounds.
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);

        window.setStatusBarColor(Color.parseColor(memory.colorHex));
        window.setNavigationBarColor(Color.parseColor(memory.colorHex));

        // The hide waits for the next layout pass so topView has a measured height to slide by.
        rootView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                rootView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                //it's called again and again each time the layout is recreated


                ObjectAnimator hideScaleX = ObjectAnimator.ofFloat(addFab, "scaleX", 0f);
                ObjectAnimator hideScaleY = ObjectAnimator.ofFloat(addFab, "scaleY", 0f);
                // Moves the top part up by its full height, e.g. 200 px ends at -200, off the top
                // of the screen.
                ObjectAnimator hideTranslateY = ObjectAnimator.ofFloat(topView, "translationY", -topView.getHeight());

                ObjectAnimator hidePhotoFabScaleX = ObjectAnimator.ofFloat(photoFab, "scaleX", 0f);
                ObjectAnimator hideVideoFabScaleX = ObjectAnimator.ofFloat(videoFab, "scaleX", 0f);
                ObjectAnimator hideVoiceFabScaleX = ObjectAnimator.ofFloat(voiceFab, "scaleX", 0f);
                ObjectAnimator hidePhotoFabScaleY = ObjectAnimator.ofFloat(photoFab, "scaleY", 0f);
                ObjectAnimator hideVideoFabScaleY = ObjectAnimator.ofFloat(videoFab, "scaleY", 0f);
                ObjectAnimator hideVoiceFabScaleY = ObjectAnimator.ofFloat(voiceFab, "scaleY", 0f);

                AnimatorSet hideAnim = new AnimatorSet();
                hideAnim.setDuration(250);
                hideAnim.play(hideScaleX).with(hideScaleY).with(hideTranslateY).with(hidePhotoFabScaleX).with(hideVideoFabScaleX).with(hideVoiceFabScaleX)
                        .with(hideScaleY).with(hidePhotoFabScaleY).with(hideVideoFabScaleY).with(hideVoiceFabScaleY);
                hideAnim.start();

                // Runs when the 250 ms hide finishes: the preview screen is popped back to and its
                // media switcher brought in line with the items left.
                hideAnim.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animator) {
                        OpenedMemoryFragment preview = previewFragment;
                        int i = 0;
                        preview.mediaPicked = false;
                        preview.manager.popBackStack();
                        try {
                            // When the switcher shows the add button and items exist, the first
                            // image-type item gets a mini thumbnail, e.g. items of type audio,
                            // image, video pick index 1; with no image the switcher is left as it
                            // is.
                            if (preview.mediaSwitcher.getCurrentView() == preview.mediaFab) {
                                if (preview.memory.mediaItems != null) {
                                    // show the thumbnail of the first image
                                    for (; i <= preview.memory.mediaItems.length - 1; i++) {
                                        if (preview.memory.mediaItems[i].type.contains("image")) {
                                            preview.mediaSwitcher.showNext();
                                            preview.mediaSwitcher.getCurrentView().setScaleY(1f);
                                            preview.mediaThumb.setImageBitmap(MediaStore.Images.Thumbnails.getThumbnail(preview.getContext()
                                                    .getContentResolver(), preview.memory.mediaItems[i].mediaId, MediaStore.Images.Thumbnails.MINI_KIND,
                                                    new BitmapFactory.Options()));
                                            return;
                                        }
                                    }
                                    return;
                                }
                            } else if (preview.memory.mediaItems.length == 0) {
                                preview.mediaSwitcher.showPrevious();
                                preview.mediaFab.setBackgroundTintList(ColorStateList.valueOf(Color.parseColor(preview.color)));
                            }
                        } catch (Exception e) {}
                    }
                });
            }
        });
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Registered here because onCreateView has already set rootView; the listener plays the
        // reveal after the first layout.
        rootView.getViewTreeObserver().addOnGlobalLayoutListener(new LayoutRevealListener(this));

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Only one permission is requested, so only the first result is read; a cancelled request
        // has none. A grant replays the click for codes 1 and 11; other codes only return.
        if(grantResults.length == 0 || grantResults[0] != PackageManager.PERMISSION_GRANTED) return;
        switch (requestCode) {
            case 1:
                // Re-runs the button's click handler, which now passes the permission check and
                // opens the dialog.
                photoFab.callOnClick();
                break;
            case 11:
                videoFab.callOnClick();
                break;
        }
    }

    /**
     * Returns the MediaStore _ID of the first row for the uri. Returns 0 for a null uri, a null
     * cursor or no row.
     */
    public final long getMediaId(Uri uri) {
        if(uri == null) return 0;
        String[] projection = {
                MediaStore.MediaColumns._ID
        };
        // Only the _ID column is asked for, since that is all the caller needs.
        Cursor cursor = getContext().getContentResolver().query(uri, projection, null, null, null);
        if(cursor==null) return 0;
        int columnIndex = cursor.getColumnIndexOrThrow(MediaStore.MediaColumns._ID);
        // Move to first row; with none, as for a uri gone from the media store, the id is 0
        long filePath = cursor.moveToFirst() ? cursor.getLong(columnIndex) : 0;
        cursor.close();
        return filePath;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled or failed picks return another result code and add nothing.
        if (resultCode == Activity.RESULT_OK){

            switch (requestCode) {
                case 5:
                    try {
                        // A multi-select result carries ClipData with one uri per item; a single
                        // pick has no ClipData, so getItemCount throws and the catch adds the
                        // single uri from getData instead.
                        ClipData mClipData = data.getClipData();
                        for (int i = 0; i < mClipData.getItemCount(); i++) {
                            ClipData.Item item = mClipData.getItemAt(i);
                            Uri uri = item.getUri();
                            adapter.addMedia(uri, "image", getMediaId(uri));
                        }
                    } catch (Exception e) {
                        Uri uri = data.getData();
                        adapter.addMedia(uri, "image", getMediaId(uri));
                    }
                    break;
                case 55:
                    // A capture result is read from the static capturePath, parsed once for the
                    // adapter and once for the id lookup.
                    adapter.addMedia(Uri.parse(capturePath), "image", getMediaId(Uri.parse(capturePath)));
                    break;
                case 555:
                    try {
                        // Same multi-or-single handling as images, typed as video.
                        ClipData mClipData = data.getClipData();
                        for (int i = 0; i < mClipData.getItemCount(); i++) {
                            ClipData.Item item = mClipData.getItemAt(i);
                            Uri uri = item.getUri();
                            adapter.addMedia(uri, "video", getMediaId(uri));
                        }
                    } catch (Exception e) {
                        Uri uri = data.getData();
                        adapter.addMedia(uri, "video", getMediaId(uri));
                    }
                    break;
                case 5555:
                    adapter.addMedia(Uri.parse(capturePath), "video", getMediaId(Uri.parse(capturePath)));
                    break;
                case 55555:
                    try {
                        // The voice picker allows multiple selection, so audio uses the same
                        // ClipData-or-single-uri handling.
                        ClipData mClipData = data.getClipData();
                        for (int i = 0; i < mClipData.getItemCount(); i++) {
                            ClipData.Item item = mClipData.getItemAt(i);
                            Uri uri = item.getUri();
                            adapter.addMedia(uri, "audio", getMediaId(uri));
                        }
                    } catch (Exception e) {
                        Uri uri = data.getData();
                        adapter.addMedia(uri, "audio", getMediaId(uri));
                    }
                    break;
            }
        }
    }
}
