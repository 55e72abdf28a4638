/*
 * Builds one page of the media viewer pager for a MediaFile and plays the file in place, working
 * with the parent MediaViewerFragment. onCreateView inflates the page and records its size after
 * layout. Depending on item.type, it then loads an image through MainActivity.loadImage at the
 * first draw, or prepares a MediaPlayer for video or audio. A video player draws into the
 * TextureView once that view's surface becomes available. A tap on the page either hides the
 * viewer's controls and starts playback on the page the pager shows, or reveals the controls and
 * pauses; the viewer's transitionRunning flag decides which. Completion listeners and
 * pausePlayback return a page to its paused state, and onDestroyView releases the players.
 */
package app.media.viewer;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.graphics.Color;
import android.graphics.SurfaceTexture;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Surface;
import android.view.TextureView;
import android.view.View;
import android.view.ViewAnimationUtils;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.vectordrawable.graphics.drawable.AnimatedVectorDrawableCompat;

import app.memories.storage.MediaFile;

import com.lanlera.memories.R;
import com.lanlera.memories.Views.Activities.MainActivity;

/**
 * One page of the media viewer pager. The page kind comes from item.type: "image", "video" or
 * "audio". Any other type sets up no media, but taps still toggle the viewer controls.
 */
public class MediaFileFragment extends Fragment implements TextureView.SurfaceTextureListener
{
    /**
     * Assigned from outside and needed before onCreateView, which reads item.type, item.uri and
     * viewer.mediaInfo.
     */
    public MediaFile item;
    /**
     * Only the player that matches the page type is created. The other stays null, which
     * onDestroyView checks before releasing.
     */
    public MediaPlayer audioPlayer, videoPlayer;
    /**
     * Both are 0 until the first layout or pre-draw callback fills them from rootView.
     */
    public int viewWidth, viewHeight;
    public View rootView, pageView;
    public TextureView videoView;

    public ImageView imageView;
    public ImageView extensionIcon;
    public MediaViewerFragment viewer;

    /**
     * True after a tap has started this page's player. pausePlayback does nothing while it is
     * false, so a second pause has no effect.
     */
    public boolean playing;

    @Override
    public View onCreateView(final LayoutInflater _inflater, ViewGroup _container, Bundle _savedInstanceState)
    {
        rootView = _inflater.inflate(R.layout.fragment_media_file, _container, false);

        try
        {
            // colorHex must be a form Color.parseColor accepts, such as #RRGGBB. A bad or null
            // value throws, and the background stays as inflated.
            rootView.setBackgroundColor(Color.parseColor(viewer.mediaInfo.colorHex));
        }

        catch (Exception ex) {}

        // The listener removes itself on its first call, so the size is read once, after the first
        // layout pass.
        rootView.getViewTreeObserver().addOnGlobalLayoutListener(
            new ViewTreeObserver.OnGlobalLayoutListener()
            {
                @Override
                public void onGlobalLayout()
                {
                    rootView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    viewWidth = rootView.getWidth();
                    viewHeight = rootView.getHeight();
                }
            }
        );

        imageView = (ImageView)rootView.findViewById(R.id.image_src);
        videoView = (TextureView)rootView.findViewById(R.id.video_src);
        extensionIcon = (ImageView)rootView.findViewById(R.id.extension_icon);

        // Every page registers, but only video pages create videoPlayer. On other pages,
        // onSurfaceTextureAvailable throws on the null player and its catch absorbs it.
        videoView.setSurfaceTextureListener(this);

        // Hides the viewer controls and starts playback on the current page, or reveals them and pauses it
        View.OnClickListener onClickListener = new View.OnClickListener()
        {
            @Override
            public void onClick(View _view)
            {
                // While transitionRunning is set, a tap hides the controls. Clearing the flag
                // first sends the next tap, even one during the 150 ms animation, to the reveal
                // branch.
                if (viewer.transitionRunning)
                {
                    viewer.transitionRunning = false;

                    // Each bar moves by its own height, the toolbar upward and the bottom bar
                    // downward, so both leave their edges completely.
                    ObjectAnimator hide_toolbar = ObjectAnimator.ofFloat(viewer.toolbar, "translationY", 0, -viewer.toolbar.getHeight());
                    ObjectAnimator hide_bottom_navigation = ObjectAnimator.ofFloat(viewer.bottomNavigation, "translationY", 0, viewer.bottomNavigation.getHeight());

                    // Example: a 1600 px contentView and a 1200 px switcherContainer give about
                    // 1.33, stretching the switcher vertically from its current scale to the
                    // content height.
                    float scaleRatio = (float)viewer.contentView.getHeight() / (float)viewer.switcherContainer.getHeight();
                    ObjectAnimator scale_switcher = ObjectAnimator.ofFloat(viewer.switcherContainer, "ScaleY", scaleRatio);

                    // Centre-to-corner distance, so the circle starts by covering the whole
                    // button. Example: a 48 by 48 px button gives hypot(24, 24), about 33. The
                    // back button reuses this same radius.
                    int nextButtonRadius = (int)Math.hypot(viewer.nextButton.getWidth() / 2, viewer.nextButton.getHeight() / 2);

                    AnimatorSet hideAnimatorSet = new AnimatorSet();

                    // Each circle shrinks from that radius to 0 around the button's pivot, which
                    // is the button's centre unless a pivot was set.
                    Animator nextButtonAnim = ViewAnimationUtils.createCircularReveal(viewer.nextButton, (int)viewer.nextButton.getPivotX(), (int)viewer.nextButton.getPivotY(), nextButtonRadius, 0);
                    Animator backButtonAnim = ViewAnimationUtils.createCircularReveal(viewer.backButton, (int)viewer.backButton.getPivotX(), (int)viewer.backButton.getPivotY(), nextButtonRadius, 0);

                    hideAnimatorSet.play(nextButtonAnim).with(backButtonAnim).with(hide_toolbar).with(hide_bottom_navigation).with(scale_switcher);
                    // All five animations run together, and the listener is called once the whole
                    // set ends.
                    hideAnimatorSet.addListener(new AnimatorEndListener(viewer));
                    hideAnimatorSet.setDuration(150);
                    hideAnimatorSet.start();

                    // Only video and audio pages touch playback. contains also matches any type
                    // that includes either word.
                    if (item.type.contains("video") | item.type.contains("audio"))
                    {
                        // Playback is started on the page currently shown by the pager
                        MediaFileFragment page = (MediaFileFragment)viewer.pagerAdapter.instantiateItem(viewer.pager, viewer.pager.getCurrentItem());

                        try
                        {
                            // An exception at any step skips the rest of this block, but playing
                            // is still set to true afterwards.
                            AnimatedVectorDrawableCompat play_anim = AnimatedVectorDrawableCompat.create(page.getContext(), R.drawable.anim_play_to_pause);

                            View playIcon = page.pageView.findViewById(R.id.play_icon);
                            playIcon.setBackground(play_anim);
                            play_anim.start();

                            TextView playText = page.pageView.findViewById(R.id.play_text);
                            playText.setText("Pause");

                            if (page.item.type.contains("video"))
                            {
                                page.videoPlayer.start();
                                // Hiding the still image and the play badge leaves the TextureView
                                // showing the running video.
                                page.imageView.setVisibility(View.GONE);
                                page.extensionIcon.setVisibility(View.GONE);
                            }

                            else if (page.item.type.contains("audio"))
                            {
                                page.audioPlayer.start();
                            }
                        }

                        catch (Exception ex) {}

                        page.playing = true;
                    }
                }

                else
                {
                    // The pause goes to the page the pager currently shows, which may not be the
                    // page that received the tap.
                    viewer.revealControls();

                    if (item.type.contains("video") | item.type.contains("audio"))
                    {
                        MediaFileFragment item = (MediaFileFragment)viewer.pagerAdapter.instantiateItem(viewer.pager, viewer.pager.getCurrentItem());
                        item.pausePlayback();
                    }
                }
            }
        };

        try
        {
            // A null item or item.type throws here, and the outer catch skips all media setup.
            // Types other than the three cases set up nothing.
            switch (item.type)
            {
                case "image":
                    final ViewTreeObserver viewTreeObserver = rootView.getViewTreeObserver();

                    // Waiting for the first pre-draw gives real sizes, which onCreateView cannot.
                    // The listener removes itself first so it runs once. Returning false cancels
                    // only that one draw.
                    viewTreeObserver.addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener()
                    {
                        @Override
                        public boolean onPreDraw()
                        {
                            rootView.getViewTreeObserver().removeOnPreDrawListener(this);
                            viewWidth = rootView.getWidth();
                            viewHeight = rootView.getHeight();
                            ((MainActivity) getActivity()).loadImage(item, imageView, viewWidth, viewHeight);
                            return false;
                        }
                    });

                    break;

                case "video":
                    videoView.setVisibility(View.VISIBLE);
                    videoPlayer = new MediaPlayer();

                    try
                    {
                        videoPlayer.setDataSource(getContext(), item.uri);
                        // prepare is synchronous, so the player is ready before the seek. If
                        // setDataSource or prepare throws, the player stays unprepared.
                        videoPlayer.prepare();
                        // Puts the player 1 ms in before any playback; onResume() repeats this for video
                        // pages.
                        videoPlayer.seekTo(1);
                    }

                    catch (Exception ex) {}

                    // The play badge sits over the video while it is paused. A tap hides it, and
                    // pausePlayback shows it again.
                    extensionIcon.setImageDrawable(getResources().getDrawable(R.drawable.ic_play));
                    // At the end of playback the page returns to the same state as a tap that
                    // reveals the controls.
                    videoPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener()
                    {
                        @Override
                        public void onCompletion(MediaPlayer _player)
                        {
                            viewer.revealControls();
                            pausePlayback();
                        }
                    });
                    break;

                case "audio":
                    audioPlayer = new MediaPlayer();

                    try
                    {
                        audioPlayer.setDataSource(getContext(), item.uri);
                        audioPlayer.prepare();
                    }

                    catch (Exception ex) {}

                    extensionIcon.setImageDrawable(getResources().getDrawable(R.drawable.ic_microphone));
                    // Makes the microphone badge at least 500 px on each side.
                    extensionIcon.setMinimumHeight(500);
                    extensionIcon.setMinimumWidth(500);
                    // At the end of playback the page behaves as if the controls had been revealed
                    // by a tap.
                    audioPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener()
                    {
                        @Override
                        public void onCompletion(MediaPlayer _player)
                        {
                            viewer.revealControls();
                            pausePlayback();
                        }
                    });
                    break;
            }
        }

        catch (Exception ex) {}

        rootView.setOnClickListener(onClickListener);

        return rootView;
    }

    @Override
    public void onDestroyView()
    {
        super.onDestroyView();
        // The players made with the page's view go with it.
        if (videoPlayer != null) videoPlayer.release();
        if (audioPlayer != null) audioPlayer.release();
    }

    @Override
    public void onResume()
    {
        super.onResume();

        // Each resume moves a video page back to 1 ms, near its start, whatever position it was
        // paused at. Any other type, or a missing player, changes nothing.
        try
        {
            if (item.type.equals("video"))
            {
                videoPlayer.seekTo(1);
            }
        }

        catch (Exception ex) {}
    }

    /**
     * Reverses what a tap starts: the icon runs the pause-to-play animation, the label becomes
     * Play, the player pauses, and for video the play badge reappears.
     */
    public void pausePlayback()
    {
        if (playing)
        {
            try
            {
                AnimatedVectorDrawableCompat pause_anim = AnimatedVectorDrawableCompat.create(getContext(), R.drawable.anim_pause_to_play);

                View playIcon = pageView.findViewById(R.id.play_icon);
                playIcon.setBackground(pause_anim);
                pause_anim.start();

                TextView pauseText = pageView.findViewById(R.id.play_text);
                pauseText.setText("Play");

                if (item.type.contains("video"))
                {
                    videoPlayer.pause();
                    extensionIcon.setVisibility(View.VISIBLE);
                }

                else if (item.type.contains("audio"))
                {
                    audioPlayer.pause();
                }
            }

            catch (Exception ex) {}

            // Cleared even when a step above threw, so the next tap can start playback again.
            playing = false;
        }
    }

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture _surfaceTexture, int _width, int _height)
    {
        // Wraps the TextureView's SurfaceTexture so the video player renders into this view.
        Surface surface = new Surface(_surfaceTexture);

        try
        {
            videoPlayer.setSurface(surface);

            // On each size report, the view height is set to the surface height captured when the
            // surface first became available; the width is left unchanged.
            videoPlayer.setOnVideoSizeChangedListener(new MediaPlayer.OnVideoSizeChangedListener()
            {
                @Override
                public void onVideoSizeChanged(MediaPlayer _mediaPlayer, int _videoWidth, int _videoHeight)
                {
                    ViewGroup.LayoutParams layoutParams = videoView.getLayoutParams();
                    layoutParams.height = _height;
                    videoView.requestLayout();
                }
            });
        }

        catch (Exception ex) {}
    }

    /**
     * Later size changes of the surface are not passed on to the player.
     */
    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture _surfaceTexture, int _width, int _height) {}

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture _surfaceTexture)
    {
        // Returning true lets the TextureView release the SurfaceTexture itself.
        return true;
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture _surfaceTexture) {}
}
