package app.media.viewer;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.LruCache;

import androidx.fragment.app.Fragment;

public class BitmapCacheFragment extends Fragment {

    /**
     * Held on this fragment so cached bitmaps outlive activity recreation.
     */
    public LruCache<String, Bitmap> bitmapCache;

    /**
     * Looks up the fragment by the tag "RetainFragment" and adds a new one only when none is
     * found, so later calls reuse it.
     */
    public static BitmapCacheFragment getOrCreate(b.n.a.j fragmentManager){
        BitmapCacheFragment fragment = (BitmapCacheFragment) fragmentManager.b("RetainFragment");
        if (fragment == null){
            fragment = new BitmapCacheFragment();
            b.n.a.k fragmentManagerImpl = (b.n.a.k) fragmentManager;
            b.n.a.s transaction = new b.n.a.a_2(fragmentManagerImpl);
            transaction.e(0, fragment, "RetainFragment", 1);
            transaction.d();
        }
        return fragment;
    }

    /**
     * The retained flag keeps this fragment, and its cache, across configuration changes.
     */
    @Override
    public void B(Bundle bundle) {
        super.B(bundle);
        // mark this fragment as retained by its fragment manager
        B = true;
        b.n.a.k fragmentManager = s;
        if (fragmentManager != null) {
            if (!fragmentManager.a0()) {
                fragmentManager.F.b_4.add(this);
            }
        } else {
            C = true;
        }
    }

}
