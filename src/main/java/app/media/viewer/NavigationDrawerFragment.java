/*
 * Builds a screen that puts list fragments inside a navigation drawer. onCreateView fills the
 * drawer header with the profile name and either an initial or a photo, commits MainFragment into
 * frame_layout, swaps fragments when a menu item is picked, and wires a night-mode switch that
 * saves the choice and changes mode after its animation. Tapping a memory in the favourites or
 * trash list calls openMemory: it shrinks the tapped view while a MemoryOpenThread builds the
 * detail fragment, then a circular colour reveal fills revealLayout. When the reveal's radius
 * animation ends, RevealColorListener waits for that thread and commits its transaction. Profile
 * photo picking goes through checkStoragePermission, onRequestPermissionsResult and
 * onActivityResult, all using request code 5.
 */
package app.media.viewer;

import android.Manifest;
import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.ColorInt;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.interpolator.view.animation.FastOutSlowInInterpolator;
import androidx.recyclerview.widget.RecyclerView;
import androidx.vectordrawable.graphics.drawable.AnimatedVectorDrawableCompat;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.navigation.NavigationView;
import com.lanlera.memories.CircularRevealFrameLayout;
import com.lanlera.memories.R;
import com.lanlera.memories.Views.Activities.MainActivity;
import com.lanlera.memories.Views.Activities.NightMode;

import memories.ui.ColorHexPalette;
import memories.ui.MediaMemory;
import memories.ui.RevealAlphaUpdater;
import memories.ui.RevealEndListener;
import memories.ui.RevealProgressUpdater;
import memories.ui.RevealRadiusUpdater;
import app.memories.ui.MemoriesAdapter;
import app.memories.storage.MediaFile;
import app.memories.storage.MemoriesDatabase;
import app.memories.storage.UserProfile;

import java.io.File;
import java.util.ArrayList;

/**
 * Most state is kept in public fields because anonymous listeners, MemoryOpenThread and the static
 * reveal listeners all read and write it through this instance.
 */
public class NavigationDrawerFragment extends Fragment {

    public boolean isBusy;
    public NavigationView navigationView;
    public ImageView memoryBackgroundImage;
    public CircularRevealFrameLayout revealLayout;
    /**
     * Screen position of the tapped view, filled by RevealPreDrawListener just before the reveal
     * starts.
     */
    public int[] revealLocation = null;
    /**
     * Shared by three steps: onCreateView commits the first transaction with it, MemoryOpenThread
     * replaces it with an open transaction, and RevealColorListener commits that one.
     */
    public FragmentTransaction fragmentTransaction;
    /**
     * Joined by RevealColorListener before it commits, so the detail transaction is complete when
     * it is used.
     */
    public Thread memoryOpenThread;
    /**
     * Kept so the next long press can remove the listener from the previous press before adding a
     * new one.
     */
    public DrawerLayout.DrawerListener profileDrawerListener;
    public DrawerLayout drawerLayout;
    public View memoryContainer;
    public MainFragment memoriesFragment;
    public TrashFragment memoryListFragment;
    public FavouriteFragment albumFragment;
    public CalendarFragment calendarFragment;
    public View nightModeTrigger;
    public boolean isNightMode;
    public View navHeaderView;
    /**
     * Created by MemoryOpenThread on each open; MemoryClickListener reads its edit fields when the
     * detail view is closed.
     */
    public OpenedMemoryFragment memoryDetailFragment;
    public UserProfile userProfile;
    public View rootView;
    public ImageView profileImage;
    /**
     * The shrink drawable of the current open, either ic_add on the button or the morph drawable
     * on a card; its intrinsic size sets the starting reveal radius.
     */
    public AnimatedVectorDrawableCompat memoryToCircleDrawable;
    public boolean isMemoryOpening;
    public ColorHexPalette themeColors;
    public FragmentManager childFragmentManager;
    public Window window;
    /**
     * Handed to MainFragment as pendingPosition; -1 unless a caller sets it before the view is
     * created.
     */
    public int defaultSelection = -1;
    public int profileImageWidth;
    public int profileImageHeight;
    public TextView profileInitial;
    public boolean memoriesChanged;

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with attachToRoot false, because the fragment manager attaches the returned
        // view itself.
        rootView = layoutInflater.inflate(R.layout.fragment_navigation_drawer, container, false);
        userProfile = new UserProfile(requireContext());
        revealLayout = rootView.findViewById(R.id.opened_memory_frame_layout);
        window = getActivity().getWindow();
        // Sets the default navigation bar colour; a memory reveal later replaces it with that
        // memory's colour.
        window.setNavigationBarColor(getResources().getColor(R.color.navigation_bar_color));
        themeColors = new ColorHexPalette(requireContext());

        ImageView navigationButton = rootView.findViewById(R.id.nav_button);
        drawerLayout = rootView.findViewById(R.id.drawer_layout);
        navigationButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                drawerLayout.openDrawer(GravityCompat.START);
            }
        });



        navigationView = rootView.findViewById(R.id.nav_view);

        // Inflated with no parent, so no layout params come from the XML root and they are set by
        // hand on the next line.
        navHeaderView = layoutInflater.inflate(R.layout.nav_header, null);
        navHeaderView.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
        navHeaderView.findViewById(R.id.close_drawer_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                drawerLayout.closeDrawer(GravityCompat.START, true);
            }
        });


        CardView profilePictureCardView = navHeaderView.findViewById(R.id.bl);
        profileImage = navHeaderView.findViewById(R.id.profile_picture);
        // A long press on the photo card shows a grey layer and an edit icon over it; tapping the
        // icon hides them again and starts the photo picker.
        profilePictureCardView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                View grayLayer = navHeaderView.findViewById(R.id.grey_layer);
                ImageView editIcon = navHeaderView.findViewById(R.id.edit_icon);
                editIcon.setVisibility(View.VISIBLE);
                grayLayer.animate().alpha(1).setDuration(300).start();
                editIcon.animate().alpha(1).setDuration(300).start();
                editIcon.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        grayLayer.animate().alpha(0).setDuration(300).start();
                        editIcon.setVisibility(View.GONE);
                        // When permission is missing the request is sent and the picker is opened
                        // later from onRequestPermissionsResult instead.
                        if (checkStoragePermission(NavigationDrawerFragment.this, 5)) {
                            Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                            startActivityForResult(intent, 5);
                        }
                    }
                });
                DrawerLayout.SimpleDrawerListener drawerListener = new DrawerLayout.SimpleDrawerListener() {
                    @Override
                    public void onDrawerStateChanged(int i) {
                        // Any drag, open or close of the drawer while the overlay is fully shown
                        // fades it away, so it never stays up over a moving drawer.
                        if (grayLayer.getAlpha() == 1) {
                            grayLayer.animate().alpha(0).setDuration(300).start();
                            editIcon.animate().alpha(0).setDuration(300).start();
                            editIcon.setVisibility(View.GONE);
                        }
                    }
                };
                // register the listener with the drawer, in place of the one of an earlier press
                drawerLayout.removeDrawerListener(profileDrawerListener);
                drawerLayout.addDrawerListener(profileDrawerListener = drawerListener);
                // Returning false reports the long click as not consumed.
                return false;
            }
        });


        // attach the header view to the navigation menu
        navigationView.addHeaderView(navHeaderView);
        // The first child of the NavigationView is its menu view; its left, top and right padding
        // are set to zero and its bottom padding is kept.
        ViewGroup menuView = (ViewGroup) navigationView.getChildAt(0);
        menuView.setPadding(0, 0, 0, menuView.getPaddingBottom());
        // With no saved photo path the first letter of the saved name is shown. That needs a
        // non-empty name, because charAt(0) throws on an empty string.
        if (userProfile.loadProfile().photoPath == null) {
            profileInitial = navHeaderView.findViewById(R.id.i_dont_know_yet);
            profileInitial.setText(String.valueOf(userProfile.loadProfile().name.charAt(0)));
        } else {
            // Posted so that the image view has been laid out; before layout its width and height
            // are still 0, and the loader is given that size.
            profileImage.post(new Runnable() {
                @Override
                public void run() {
                    profileImageWidth = profileImage.getWidth();
                    profileImageHeight = profileImage.getHeight();
                    ((MainActivity) getActivity()).loadImage(new MediaFile(Uri.fromFile(new File(userProfile.loadProfile().photoPath)), "image", 223L), profileImage, profileImageWidth, profileImageHeight);
                }
            });

        }
        final TextView name = navHeaderView.findViewById(R.id.user_name);
        name.setText(userProfile.loadProfile().name);

        childFragmentManager = getChildFragmentManager();
        // The first screen is set up in one transaction: MainFragment replaces frame_layout and
        // the change goes on the back stack.
        fragmentTransaction = childFragmentManager.beginTransaction();
        memoriesFragment = new MainFragment();
        memoryListFragment = new TrashFragment();
        calendarFragment = new CalendarFragment();
        albumFragment = new FavouriteFragment();

        // Favourites and trash get click listeners that route a tapped item to openMemory with
        // that fragment's own RecyclerView. Each tag must hold the item's MediaMemory.
        albumFragment.clickListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openMemory(view, (MediaMemory) view.getTag(), albumFragment.recyclerView);
            }
        };
        memoryListFragment.clickListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openMemory(view, (MediaMemory) view.getTag(), memoryListFragment.recyclerView);
            }
        };


        fragmentTransaction.replace(R.id.frame_layout, memoriesFragment);

        // Set before commit, because the transaction runs later and the fragment reads the value
        // only once it is created.
        memoriesFragment.pendingPosition = defaultSelection;

        navigationView.setCheckedItem(R.id.nav_home_button);

        fragmentTransaction.addToBackStack(null);
        fragmentTransaction.commit();

        navigationView.setNavigationItemSelectedListener(new NavigationView.OnNavigationItemSelectedListener() {
            @Override
            public boolean onNavigationItemSelected(MenuItem item) {
                // Home, favourites and trash are shown in frame_layout; any other item is not handled.
                Fragment shown = null;
                // Home gets a fresh MainFragment each time, stored back in memoriesFragment.
                // Favourites and trash reuse their single instances, so the click listeners set
                // above stay on them.
                if (item.getItemId() == R.id.nav_home_button) shown = memoriesFragment = new MainFragment();
                else if (item.getItemId() == R.id.nav_favourite_button) shown = albumFragment;
                else if (item.getItemId() == R.id.nav_trash_button) shown = memoryListFragment;
                if (shown == null) return false;
                childFragmentManager.beginTransaction().replace(R.id.frame_layout, shown).commit();
                drawerLayout.closeDrawer(GravityCompat.START, true);
                return true;
            }
        });

        // The switch is taken by position: it is the action view of the fifth menu item.
        MenuItem nightModeSwitchItem = navigationView.getMenu().getItem(4);
        View view = nightModeSwitchItem.getActionView();
        final ImageView nightModeSwitch = view.findViewById(R.id.night_mode_switch);
        SharedPreferences nightMode = getActivity().getSharedPreferences("nightMode", Context.MODE_PRIVATE);
        // Only a stored MODE_NIGHT_YES counts as night mode. A missing key falls back to
        // MODE_NIGHT_NO, so a first run starts in day mode.
        isNightMode = nightMode.getInt("isNightModeOn", AppCompatDelegate.MODE_NIGHT_NO) == AppCompatDelegate.MODE_NIGHT_YES;
        // The animation is chosen from the current mode, so it plays the switch from the present
        // state toward the other one.
        final AnimationDrawable drawable = (AnimationDrawable) getActivity().getResources().getDrawable(isNightMode ? R.drawable.anim_night_mode_switch : R.drawable.anim_day_mode_switch);
        nightModeSwitch.setImageDrawable(drawable);
        nightModeSwitch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                nightModeTrigger.callOnClick();
            }
        });

        // Each click on the switch is forwarded to nightModeTrigger. The field is read when the
        // click happens, after it has been assigned below.
        nightModeSwitch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                nightModeTrigger.callOnClick();
            }
        });

        nightModeTrigger = new View(requireContext()); //it's invisible

        // Created on the main thread, so the delayed runnable also runs on the main thread.
        final Handler handler = new Handler();
        nightModeTrigger.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                drawable.start();
                // The 375 ms delay lets the switch animation play before the mode change. The
                // runnable stores the opposite of isNightMode and then calls the matching
                // NightMode method.
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        nightMode.edit().putInt("isNightModeOn", isNightMode ? AppCompatDelegate.MODE_NIGHT_NO : AppCompatDelegate.MODE_NIGHT_YES).apply();
                        if (isNightMode) {
                            NightMode.setDayMode();
                        } else {
                            NightMode.setNightMode();
                        }
                    }
                },375);


            }
        });

        return rootView;
    }

    public void openMemory(View v, MediaMemory memory, RecyclerView recyclerView) {
        // Reset on each open so that a button open leaves it null; MemoryClickListener uses that
        // null to decide whether card views need restoring.
        memoryBackgroundImage = null;
        InputMethodManager imm = (InputMethodManager) requireContext().getSystemService(Activity.INPUT_METHOD_SERVICE);
        // Hides the soft keyboard. When no view has focus, getCurrentFocus returns null, the call
        // throws, and the catch skips it.
        try {
            //Find the currently focused view, so we can grab the correct window token from it.
            View view = getActivity().getCurrentFocus();
            //noinspection ConstantConditions
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        } catch (Exception ignored) {
        }
        // The clickable flag of the RecyclerView guards against a second open. It is cleared at
        // once, so further taps are ignored until something sets it back.
        if (recyclerView.isClickable()) {
            recyclerView.setClickable(false);
            // The detail fragment and its transaction are built on this thread while the shrink
            // animation runs. The commit waits for it in RevealColorListener.
            memoryOpenThread = new MemoryOpenThread(this, recyclerView, memory);
            memoryOpenThread.start();
            // The drawer is locked closed so it cannot be pulled open over the opening memory.
            drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
            isMemoryOpening = true;
            // Both scale animators start with no target; the branch below gives them the tapped
            // view or the card's background image.
            ObjectAnimator xAnim = ObjectAnimator.ofFloat(null, "ScaleX", 1, 0.3f);
            ObjectAnimator yAnim = ObjectAnimator.ofFloat(null, "ScaleY", 1, 0.3f);
            // A floating action button shrinks itself with the ic_add drawable. A list card hides
            // its content container and shrinks its background image, which gets the morph
            // drawable tinted with the memory's colour, or the theme's deleted colour when the
            // memory is deleted.
            if (v instanceof FloatingActionButton) {
                memoryToCircleDrawable = AnimatedVectorDrawableCompat.create(requireContext(), R.drawable.ic_add);
                ((FloatingActionButton) v).setImageDrawable(memoryToCircleDrawable);
                xAnim.setTarget(v);
                yAnim.setTarget(v);
            } else {
                memoryContainer = v.findViewById(R.id.container);
                memoryContainer.setVisibility(View.GONE);
                memoryToCircleDrawable = AnimatedVectorDrawableCompat.create(requireContext(), R.drawable.anim_memory_to_circle);
                memoryBackgroundImage = v.findViewById(R.id.background_image);
                memoryBackgroundImage.setBackground(memoryToCircleDrawable);
                if (memory.deleted) {
                    //noinspection ConstantConditions
                    memoryBackgroundImage.setBackgroundTintList(ColorStateList.valueOf(Color.parseColor(themeColors.deletedHex)));
                } else {
                    //noinspection ConstantConditions
                    memoryBackgroundImage.setBackgroundTintList(ColorStateList.valueOf(Color.parseColor(memory.colorHex)));
                }
                xAnim.setTarget(memoryBackgroundImage);
                yAnim.setTarget(memoryBackgroundImage);
            }
            // Scales the target from 1 to 0.3 on both axes over 100 ms while the vector drawable
            // animates.
            AnimatorSet set = new AnimatorSet();
            set.play(xAnim).with(yAnim);
            int REVEAL_DURATION = 100;
            set.setDuration(REVEAL_DURATION);
            memoryToCircleDrawable.start();
            set.setInterpolator(new FastOutSlowInInterpolator());
            set.start();

            // Added after start, but the end callback still comes later on the main thread, so it
            // is not missed.
            set.addListener(new RevealAnimationListener(this, v, memory));
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        try {
            // A null data, or any failure in this block, falls into the catch and leaves the photo
            // and profile unchanged.
            final Uri uri = data.getData();
            profileImage.post(new Runnable() {
                @Override
                public void run() {
                    ((MainActivity) getActivity()).loadImage(new MediaFile(uri, "image", 222L), profileImage, profileImage.getWidth(), profileImage.getHeight());
                    // The initial exists only when the profile had no photo at startup; once a
                    // picture is chosen it is hidden.
                    if (profileInitial != null) {
                        profileInitial.setVisibility(View.GONE);
                    }
                }
            });
            // Saves the picked URI with the current name, so the photo path branch in onCreateView
            // loads it on the next start.
            userProfile.saveProfile(userProfile.loadProfile().name, uri);
        } catch (Exception ignored) {
        }

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // When the first result is granted, the picker is opened as the edit icon would have done.
        // A denied or empty result does nothing.
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
            startActivityForResult(intent, 5);
        }
    }

    /**
     * Holds the tapped list, its adapter and the memory so it can build the detail fragment off
     * the main thread. It assigns the detail fragment of the enclosing instance.
     */
    private class MemoryOpenThread extends Thread {
        private final NavigationDrawerFragment owner;
        private final RecyclerView recyclerView;
        private final MediaMemory memory;

        @Override
        public void run() {
            final MemoriesAdapter memoriesAdapter = (MemoriesAdapter) recyclerView.getAdapter();
            memoryDetailFragment = new OpenedMemoryFragment();

            // Gives the detail fragment its close action, which saves edits and refreshes the list
            // through this adapter.
            memoryDetailFragment.navClickListener = new MemoryClickListener(this, memoriesAdapter);
            memoryDetailFragment.rv = recyclerView;
            memoryDetailFragment.memory = memory;
            // The new transaction replaces the field and is left open here; RevealColorListener
            // waits for this thread and makes its final call when the reveal ends.
            fragmentTransaction = childFragmentManager.beginTransaction();
            fragmentTransaction.add(R.id.opened_memory_frame_layout, memoryDetailFragment, null);
            fragmentTransaction.addToBackStack(null);
        }

        /**
         * Runs when the detail view is closed. It saves any edits to the database, refreshes the
         * list and starts the close animation.
         */
        private class MemoryClickListener implements View.OnClickListener {
            private final MemoryOpenThread thread;
            private final MemoriesAdapter memoriesAdapter;

            @Override
            public void onClick(View view) {
                thread.owner.isMemoryOpening = false;
                view.setClickable(false);
                // A blank title keeps the old one. A blank description, or one that is the literal
                // text "null", clears the subtitle to "". For example, "  " gives "".
                if (thread.owner.memoryDetailFragment.editing) {
                    if (!thread.owner.memoryDetailFragment.titleEdit.getText().toString().trim().isEmpty())
                        thread.memory.title = thread.owner.memoryDetailFragment.titleEdit.getText().toString();
                    if (!thread.owner.memoryDetailFragment.descriptionEdit.getText().toString().trim().isEmpty() & !"null".equals(thread.owner.memoryDetailFragment.descriptionEdit.getText().toString()))
                        thread.memory.subtitle = thread.owner.memoryDetailFragment.descriptionEdit.getText().toString();
                    else
                        thread.memory.subtitle = "";
                }
                final MemoriesDatabase db = new MemoriesDatabase(thread.owner.requireContext());
                db.updateMemory(thread.memory);
                // notify the adapter's observers that this item changed
                memoriesAdapter.notifyItemRangeChanged(thread.memory.sortOrder, 1);
                // Only a card open set memoryBackgroundImage. This restores the container and
                // image that openMemory hid, removes the morph drawable and resets the 0.3 scale
                // to 1.
                if (thread.owner.memoryBackgroundImage != null) {
                    thread.owner.memoryContainer.setVisibility(View.VISIBLE);
                    thread.owner.memoryBackgroundImage.setVisibility(View.VISIBLE);
                    thread.owner.memoryBackgroundImage.setBackground(null);
                    thread.owner.memoryBackgroundImage.setScaleX(1);
                    thread.owner.memoryBackgroundImage.setScaleY(1);
                }
                thread.owner.memoryDetailFragment.scheduleCloseAnimation(thread.owner, thread.recyclerView, thread.memory);
                // When the list is showing search results, the same query and mode are run again
                // so the edited memory shows its new state in the results.
                if (memoriesAdapter.lastQuery != null) {
                    memoriesAdapter.memories.clear();
                    memoriesAdapter.memories = db.searchMemories(memoriesAdapter.lastQuery, memoriesAdapter.mode);
                    // notify the adapter's observers that the whole data set changed
                    memoriesAdapter.notifyDataSetChanged();
                }
            }

            MemoryClickListener(MemoryOpenThread owner, MemoriesAdapter memoriesAdapter) {
                this.thread = owner;
                this.memoriesAdapter = memoriesAdapter;
            }
        }

        MemoryOpenThread(NavigationDrawerFragment owner, RecyclerView recyclerView, MediaMemory memory) {
            this.owner = owner;
            this.recyclerView = recyclerView;
            this.memory = memory;
        }
    }

    /**
     * Static so that it holds the fragment only through owner. It also keeps the tapped view and
     * memory for the reveal.
     */
    private static class RevealAnimationListener extends AnimatorListenerAdapter {
        private final NavigationDrawerFragment owner;
        private final View view;
        private final MediaMemory memory;

        @Override
        public void onAnimationEnd(Animator animation) {
            // The reveal is set up in a pre-draw callback, so positions and sizes are read from
            // the next laid-out frame.
            owner.rootView.getViewTreeObserver().addOnPreDrawListener(new RevealPreDrawListener(this));
        }

        RevealAnimationListener(NavigationDrawerFragment owner, View view, MediaMemory memory) {
            this.owner = owner;
            this.view = view;
            this.memory = memory;
        }

        private static class RevealPreDrawListener implements ViewTreeObserver.OnPreDrawListener {
            @Override
            public boolean onPreDraw() {
                // Removed first so the setup runs only once, even though later frames would call
                // it again.
                listener.owner.rootView.getViewTreeObserver().removeOnPreDrawListener(this);
                listener.owner.revealLocation = new int[2];
                listener.view.getLocationOnScreen(listener.owner.revealLocation);
                int halfWidth = listener.owner.memoryToCircleDrawable.getIntrinsicWidth() / 2,
                        halfHeight = listener.owner.memoryToCircleDrawable.getIntrinsicHeight() / 2;
                // The reveal starts at the half-diagonal of the shrink drawable. A 48×48 drawable
                // gives half sizes 24 and 24, so the start radius is about 33.9.
                float startRadius = (float) Math.hypot(halfWidth, halfHeight);
                // Integer halves of the root size. For a 1080×1920 root, maxRadius is max(540,
                // 960) = 960 and endRadius is 960 + 480 = 1440, enough to cover the screen from an
                // off-centre start.
                float maxRadius = Math.max(listener.owner.rootView.getWidth() / 2, listener.owner.rootView.getHeight() / 2);
                float endRadius = maxRadius + maxRadius / 2;
                @ColorInt int revealColor;
                if (listener.memory.deleted) {
                    revealColor = Color.parseColor(listener.owner.themeColors.deletedHex);
                } else {
                    //noinspection ConstantConditions
                    revealColor = Color.parseColor(listener.memory.colorHex);
                }
                float centerX, centerY;
                // A button is hidden and the circle starts at the root's pivot X, half its pivot Y
                // above its screen top. For a card at (100, 400) with pivot (150, 120) and
                // halfHeight 24, the centre is (250, 484).
                if (listener.view instanceof FloatingActionButton) {
                    listener.view.setVisibility(View.GONE);
                    centerY = listener.owner.revealLocation[1] - listener.view.getPivotY() / 2;
                    centerX = listener.owner.rootView.getPivotX();
                } else {
                    listener.owner.memoryBackgroundImage.setVisibility(View.GONE);
                    centerX = listener.owner.revealLocation[0] + listener.view.getPivotX();
                    centerY = listener.owner.revealLocation[1] + halfHeight + listener.view.getPivotY() / 2;
                }
                CircularRevealFrameLayout revealLayout = listener.owner.revealLayout;
                // Seeds the layout with the first circle and the reveal colour, then invalidates
                // it so the circle is drawn before any animator ticks.
                revealLayout.revealing = true; //set revealing
                revealLayout.centerX = centerX;
                revealLayout.centerY = centerY;
                revealLayout.radius = startRadius;
                revealLayout.paint.setColor(revealColor);
                revealLayout.invalidate();
                final long FAST_REVEAL_DURATION = 300;
                ValueAnimator radiusAnim = ValueAnimator.ofFloat(startRadius, endRadius);
                // The x and y animators move the centre from the tap point to the root view's
                // pivot, while the radius animator grows the circle. Each one drives revealLayout
                // through its own updater class.
                ValueAnimator xAnim = ValueAnimator.ofFloat(centerX, revealLayout.getRootView().getPivotX());
                xAnim.addUpdateListener(new RevealRadiusUpdater(revealLayout));
                ValueAnimator yAnim = ValueAnimator.ofFloat(centerY, revealLayout.getRootView().getPivotY());
                yAnim.addUpdateListener(new RevealAlphaUpdater(revealLayout));
                yAnim.setInterpolator(new AccelerateDecelerateInterpolator());
                radiusAnim.addUpdateListener(new RevealProgressUpdater(revealLayout));
                AnimatorSet firstReveal = new AnimatorSet();
                firstReveal.play(xAnim).with(yAnim);
                // The x and y animators run for 150 ms (300 * 0.5), while the radius grows for the
                // full 300 ms.
                firstReveal.setDuration((long) (FAST_REVEAL_DURATION * 0.5));
                radiusAnim.setDuration(FAST_REVEAL_DURATION);
                radiusAnim.start();
                firstReveal.start();
                // Both end listeners are attached to the radius animator, the longer of the
                // animations, so they fire once the whole reveal has finished.
                radiusAnim.addListener(new RevealEndListener(revealLayout));
                radiusAnim.addListener(new RevealColorListener(this, revealColor));
                // Setting system bar colours has effect only while the window draws its own bar
                // backgrounds, so the flag is added before the colours change.
                listener.owner.window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                // The status and navigation bars take the reveal colour, so they match the opened
                // memory.
                if (listener.memory.deleted) {
                    //noinspection ConstantConditions
                    listener.owner.window.setStatusBarColor(Color.parseColor(listener.owner.themeColors.deletedHex));
                    //noinspection ConstantConditions
                    listener.owner.window.setNavigationBarColor(Color.parseColor(listener.owner.themeColors.deletedHex));
                } else {
                    //noinspection ConstantConditions
                    listener.owner.window.setStatusBarColor(Color.parseColor(listener.memory.colorHex));
                    //noinspection ConstantConditions
                    listener.owner.window.setNavigationBarColor(Color.parseColor(listener.memory.colorHex));
                }
                return true;
            }

            private final RevealAnimationListener listener;

            private static class RevealColorListener extends AnimatorListenerAdapter {
                private final RevealPreDrawListener preDraw;
                private final int color;

                @Override
                public void onAnimationEnd(Animator animation) {
                    // A solid background keeps the area filled with the reveal colour after the
                    // animated circle stops.
                    preDraw.listener.owner.revealLayout.setBackgroundColor(color);
                    // This is the last call on the transaction that MemoryOpenThread stored in
                    // fragmentTransaction, so it runs only after the reveal has finished, and
                    // only once that thread has built it.
                    try {
                        // Blocks the main thread until MemoryOpenThread has finished building the
                        // transaction. If interrupted, it commits anyway.
                        preDraw.listener.owner.memoryOpenThread.join();
                    } catch (InterruptedException ignored) {
                    }
                    preDraw.listener.owner.fragmentTransaction.commit();
                }

                RevealColorListener(RevealPreDrawListener preDraw, @ColorInt int color) {
                    this.preDraw = preDraw;
                    this.color = color;
                }
            }

            RevealPreDrawListener(RevealAnimationListener listener) {
                this.listener = listener;
            }
        }
    }

    /**
     * Returns true only when WRITE_EXTERNAL_STORAGE is already granted. Otherwise it sends the
     * permission request with the given code and returns false, and the answer arrives in
     * onRequestPermissionsResult.
     */
    public static boolean checkStoragePermission(NavigationDrawerFragment fragment, int requestCode) {
        boolean hasPermission = true;
        if (ContextCompat.checkSelfPermission(fragment.requireContext(), android.Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            fragment.requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, requestCode);
            hasPermission = false;
        }
        return hasPermission;
    }

}
