/*
 * Holds a user's name and photo file path and saves the whole object by Java serialization to the
 * app-private file "userProfile"; loadProfile reads a new instance back from that file. The
 * context is transient, so it is not written, and a loaded instance has it as null.
 */
package app.memories.storage;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.util.Log;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

public class UserProfile implements Serializable {

    public String name;
    public String photoPath;
    public transient Context context;

    public UserProfile(Context context){
        this.context = context;
    }

    /**
     * The file is opened, which truncates it, only once the photo is looked up. If the lookup
     * fails, the stored profile stays, though name has already changed on this object.
     */
    public void saveProfile(String name, Uri photoUri){

        try {

            this.name = name;

            // Stays null when no photo is given or the resolver returns no cursor, so the saved
            // profile then has no photo path.
            String path = null;
            if (photoUri != null) {

                String[] projection = {MediaStore.Images.Media.DATA};
                Cursor cursor = context.getContentResolver().query(photoUri, projection, null, null, null);
                if (cursor != null) {
                    try {
                        int index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
                        cursor.moveToFirst();
                        path = cursor.getString(index);
                    } finally {
                        cursor.close();
                    }
                }

            }
            photoPath = path;

            // MODE_PRIVATE replaces any earlier file; the serialized fields are name and
            // photoPath.
            try (FileOutputStream fileOutputStream = context.openFileOutput("userProfile", Context.MODE_PRIVATE);
                 ObjectOutputStream objectOutputStream = new ObjectOutputStream(fileOutputStream)) {
                objectOutputStream.writeObject(this);
            }

        }
        catch (Exception e){
            Log.e(UserProfile.class.getName(), e.getMessage());
        }

    }

    /**
     * Returns a new object read from the file rather than filling this one. It is null when the
     * file is missing or cannot be read, and the error is logged.
     */
    public UserProfile loadProfile(){

        UserProfile userProfile = null;

        try {

            try (FileInputStream fileInputStream = context.openFileInput("userProfile");
                 ObjectInputStream objectInputStream = new ObjectInputStream(fileInputStream)) {
                userProfile = (UserProfile) objectInputStream.readObject();
            }

        }
        catch (Exception e){
            Log.e(UserProfile.class.getName(), e.getMessage());
        }

        return userProfile;

    }

}
