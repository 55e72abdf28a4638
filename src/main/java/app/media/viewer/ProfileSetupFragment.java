/*
 * Builds the setup form. A tap on the photo opens the gallery picker under request code 5, and the
 * result comes back through onActivityResult, which keeps the chosen Uri and draws it with
 * MainActivity.loadImage. The done button checks the name, stores it with photoUri through
 * UserProfile and calls MainActivity.openMainScreen, so this fragment works only when MainActivity
 * hosts it.
 */
package app.media.viewer;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;

import app.memories.storage.MediaFile;
import app.memories.storage.UserProfile;
import com.lanlera.memories.R;
import com.lanlera.memories.Views.Activities.MainActivity;

/**
 * First start: asks for the user's name and, optionally, a photo from the gallery, saves them as
 * the profile and opens the main screen. A blank name is not saved.
 */
public class ProfileSetupFragment extends Fragment {

    public EditText nameEdit;
    public ImageView photoView;
    /**
     * Null until a pick succeeds, in which case the profile is saved without a photo.
     */
    public Uri photoUri;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_profile_setup, container, false);
        nameEdit = view.findViewById(R.id.profile_name);
        photoView = view.findViewById(R.id.profile_photo);
        photoView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                // The request code 5 must match the check in onActivityResult, or the picked image
                // is ignored.
                startActivityForResult(intent, 5);
            }
        });
        view.findViewById(R.id.profile_done).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String name = nameEdit.getText().toString();
                // A name of only spaces counts as blank, but a valid name is saved untrimmed, e.g.
                // " Ada " keeps its spaces.
                if (name.trim().isEmpty()) {
                    nameEdit.setError(getString(R.string.profile_name_needed));
                    return;
                }
                new UserProfile(requireContext()).saveProfile(name, photoUri);
                ((MainActivity) requireActivity()).openMainScreen();
            }
        });
        return view;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick, or a result without a Uri, leaves the earlier photoUri and picture in
        // place.
        if (requestCode == 5 && resultCode == Activity.RESULT_OK && data != null && data.getData() != null) {
            photoUri = data.getData();
            ((MainActivity) requireActivity()).loadImage(new MediaFile(photoUri, "image", 0L), photoView,
                    photoView.getWidth(), photoView.getHeight());
        }
    }
}
