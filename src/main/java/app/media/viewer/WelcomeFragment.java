package app.media.viewer;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import app.memories.storage.UserProfile;
import com.lanlera.memories.R;
import com.lanlera.memories.Views.Activities.MainActivity;
import com.lanlera.memories.Views.CustomViews.TextShape;

/**
 * Animates the logo in, then opens the main screen if a saved profile exists, or profile setup
 * otherwise.
 */
public class WelcomeFragment extends Fragment {

    public UserProfile profileStore;

    public WelcomeFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_welcome, container, false);
        profileStore = new UserProfile(k());
        final TextShape logo = view.findViewById(R.id.logo);
        final b.m.a.d_2 opacity = new b.m.a.d_2(logo,
                b.m.a.b_2.o, 1);
        final b.m.a.d_2 scaleY = new b.m.a.d_2(logo,
                b.m.a.b_2.n, 1);
        scaleY.d(0f);
        scaleY.t.a(50f);
        opacity.d(0f);
        opacity.t.a(50f);
        b.m.a.b_2.i endListener = new b.m.a.b_2.i() {
            @Override
            public void a(b.m.a.b_2 animation, boolean canceled, float value, float velocity) {
                // a profile exists if its file can be opened
                boolean profileExists = false;
                // Any failure to open the profile file counts as no profile.
                try {
                    profileStore.context.openFileInput("userProfile");
                    profileExists = true;
                } catch (Exception e) {
                    // no saved profile
                }
                // Both branches cast the host, so this fragment must sit in MainActivity.
                if (profileExists) {
                    ((MainActivity) f()).openMainScreen();
                } else {
                    MainActivity activity = (MainActivity) f();
                    activity.fragmentTransaction = new b.n.a.a_2((b.n.a.k) activity.fragmentManager);
                    ProfileSetupFragment profileSetupFragment = new ProfileSetupFragment();
                    activity.fragmentTransaction.g(R.id.navHost, profileSetupFragment);
                    activity.fragmentTransaction.d();
                }
            }
        };
        // The listener is attached only to the opacity animation, and only once, so navigation
        // happens a single time.
        if (!opacity.k.contains(endListener)) {
            opacity.k.add(endListener);
        }
        scaleY.e();
        opacity.e();
        return view;
    }
}
