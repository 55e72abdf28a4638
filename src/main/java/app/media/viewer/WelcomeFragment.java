/*
 * Springs the logo's scale in on launch, then routes the user once the vertical spring settles. On
 * the end callback the code checks for a saved profile file. It then opens the main screen or puts
 * the profile setup fragment in the navigation host. Both paths cast the host to MainActivity.
 */
package app.media.viewer;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.dynamicanimation.animation.DynamicAnimation;
import androidx.dynamicanimation.animation.SpringAnimation;
import androidx.fragment.app.Fragment;

import app.memories.storage.UserProfile;
import com.lanlera.memories.R;
import com.lanlera.memories.Views.Activities.MainActivity;
import com.lanlera.memories.Views.CustomViews.TextShape;

public class WelcomeFragment extends Fragment {

    public UserProfile profileStore;

    public WelcomeFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_welcome, container, false);
        profileStore = new UserProfile(requireContext());
        final TextShape logo = view.findViewById(R.id.logo);
        // Springs SCALE_Y from 0 to 1 and carries the end listener, so navigation waits on this
        // one.
        final SpringAnimation opacity = new SpringAnimation(logo,
                DynamicAnimation.SCALE_Y, 1);
        final SpringAnimation scaleY = new SpringAnimation(logo,
                DynamicAnimation.SCALE_X, 1);
        scaleY.setStartValue(0f);
        // Stiffness 50 matches the library's very-low preset, a slow settle; both springs share it
        // so the axes grow together.
        scaleY.getSpring().setStiffness(50f);
        opacity.setStartValue(0f);
        opacity.getSpring().setStiffness(50f);
        DynamicAnimation.OnAnimationEndListener endListener = new DynamicAnimation.OnAnimationEndListener() {
            @Override
            public void onAnimationEnd(DynamicAnimation animation, boolean canceled, float value, float velocity) {
                // a profile exists if its file can be opened
                boolean profileExists = false;
                // Opening and closing the file is the existence test; any exception, including a
                // missing file, counts as no profile.
                try {
                    profileStore.context.openFileInput("userProfile").close();
                    profileExists = true;
                } catch (Exception e) {
                    // no saved profile
                }
                // The canceled flag is ignored, so a cancelled spring still navigates.
                if (profileExists) {
                    ((MainActivity) getActivity()).openMainScreen();
                } else {
                    MainActivity activity = (MainActivity) getActivity();
                    activity.fragmentTransaction = activity.fragmentManager.beginTransaction();
                    ProfileSetupFragment profileSetupFragment = new ProfileSetupFragment();
                    activity.fragmentTransaction.replace(R.id.navHost, profileSetupFragment);
                    activity.fragmentTransaction.commit();
                }
            }
        };
        opacity.addEndListener(endListener);
        scaleY.start();
        opacity.start();
        return view;
    }
}
