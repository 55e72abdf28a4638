/*
 * Hosts the app's pages in navHost and serves every image load. loadImage and loadThumbnail turn a
 * MediaFile into a file path through pathOf, decode a bitmap or make a video frame, and keep it in
 * the LruCache held by BitmapCacheFragment. Because the cache lives in that fragment rather than
 * in the activity, it survives the activity being recreated. Setup fragments call openMainScreen
 * to swap in the drawer.
 */
package com.lanlera.memories.Views.Activities;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ThumbnailUtils;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.LruCache;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import app.media.viewer.BitmapCacheFragment;
import app.media.viewer.NavigationDrawerFragment;
import app.media.viewer.WelcomeFragment;
import app.memories.storage.MediaFile;
import app.memories.storage.MemoriesDatabase;
import com.lanlera.memories.R;

/**
 * The start: shows the welcome logo in navHost, then the main screen. Every image of the app is
 * loaded here and kept in the retained BitmapCacheFragment's cache.
 */
public class MainActivity extends AppCompatActivity {

    public FragmentManager fragmentManager;
    public FragmentTransaction fragmentTransaction;
    public BitmapCacheFragment bitmapCacheFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        fragmentManager = getSupportFragmentManager();
        // After recreation this returns the existing fragment with its cache, so the null check
        // keeps that cache instead of building a new one.
        bitmapCacheFragment = BitmapCacheFragment.getOrCreate(fragmentManager);
        if (bitmapCacheFragment.bitmapCache == null) {
            // The budget is in bytes because sizeOf counts each bitmap's bytes: an eighth of the
            // heap limit, e.g. 32 MB when maxMemory is 256 MB.
            bitmapCacheFragment.bitmapCache = new LruCache<String, Bitmap>((int) (Runtime.getRuntime().maxMemory() / 8)) {
                @Override
                protected int sizeOf(String key, Bitmap bitmap) {
                    return bitmap.getByteCount();
                }
            };
        }
        // Only on first creation: after recreation the fragment manager restores the current page,
        // and replacing it would restart the welcome screen.
        if (savedInstanceState == null) {
            fragmentTransaction = fragmentManager.beginTransaction();
            fragmentTransaction.replace(R.id.navHost, new WelcomeFragment());
            fragmentTransaction.commit();
        }
    }

    public void openMainScreen() {
        fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.replace(R.id.navHost, new NavigationDrawerFragment());
        fragmentTransaction.commit();
    }

    /** Decodes the image file of mediaFile at about width x height and shows it in imageView. */
    public void loadImage(MediaFile mediaFile, ImageView imageView, int width, int height) {
        String path = pathOf(mediaFile);
        // The size is part of the key, so one file loaded at two sizes makes two entries, e.g.
        // "/files/a.png@200x150".
        String key = path + "@" + width + "x" + height;
        Bitmap bitmap = bitmapCacheFragment.bitmapCache.get(key);
        if (bitmap == null && path != null) {
            BitmapFactory.Options options = new BitmapFactory.Options();
            // A bounds-only decode fills outWidth and outHeight without allocating pixels.
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(path, options);
            options.inSampleSize = 1;
            // Doubles the sample size while the next halving still covers both requested sides.
            // For 4000 x 3000 and 500 x 400: 2000/1500 passes, 1000/750 passes, then 500/375 fails
            // on height, so it stops at 4 and decodes 1000 x 750. A size of 0 keeps full
            // resolution.
            while (width > 0 && height > 0
                    && options.outWidth / (options.inSampleSize * 2) >= width
                    && options.outHeight / (options.inSampleSize * 2) >= height) {
                options.inSampleSize *= 2;
            }
            options.inJustDecodeBounds = false;
            bitmap = BitmapFactory.decodeFile(path, options);
            // A failed decode is not cached, and the view is given null.
            if (bitmap != null) {
                bitmapCacheFragment.bitmapCache.put(key, bitmap);
            }
        }
        imageView.setImageBitmap(bitmap);
    }

    /** A grid thumbnail: the image itself, a video's frame, and nothing for audio. */
    public void loadThumbnail(MediaFile mediaFile, ImageView imageView, int width, int height) {
        switch (mediaFile.type) {
            case "image":
                loadImage(mediaFile, imageView, width, height);
                break;
            case "video":
                String path = pathOf(mediaFile);
                // Video frames are keyed by path alone because MINI_KIND fixes the frame size
                // whatever width and height are.
                Bitmap frame = bitmapCacheFragment.bitmapCache.get(path);
                if (frame == null && path != null) {
                    frame = ThumbnailUtils.createVideoThumbnail(path, MediaStore.Images.Thumbnails.MINI_KIND);
                    if (frame != null) {
                        bitmapCacheFragment.bitmapCache.put(path, frame);
                    }
                }
                imageView.setImageBitmap(frame);
                break;
            // Any other type, audio included, clears the view.
            default:
                imageView.setImageBitmap(null);
                break;
        }
    }

    /** The file path of a file Uri, or the media store's DATA column of a content Uri. */
    public String pathOf(MediaFile mediaFile) {
        try {
            // A new database helper is opened for each lookup; any exception becomes null, which
            // both loaders treat as nothing to decode.
            return new MemoriesDatabase(this).getFilePath(mediaFile.uri);
        } catch (Exception e) {
            return null;
        }
    }
}
