/*
 * Keeps a bitmap cache in a headless fragment that its fragment manager holds on to across
 * configuration changes, so the cache outlives activity recreation. Callers go through
 * getOrCreate, which looks the fragment up by tag and adds a new one only when none is found.
 */
package app.media.viewer;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.LruCache;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

public class BitmapCacheFragment extends Fragment {

    /**
     * Stays null until a caller assigns it, and then lives as long as the retained fragment.
     */
    public LruCache<String, Bitmap> bitmapCache;

    public static BitmapCacheFragment getOrCreate(FragmentManager fragmentManager){
        BitmapCacheFragment fragment = (BitmapCacheFragment) fragmentManager.findFragmentByTag("RetainFragment");
        if (fragment == null){
            fragment = new BitmapCacheFragment();
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            transaction.add(fragment, "RetainFragment");
            // The commit schedules the add, so findFragmentByTag only sees the new fragment once
            // the transaction has run.
            transaction.commit();
        }
        return fragment;
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // mark this fragment as retained by its fragment manager
        setRetainInstance(true);
    }

}
