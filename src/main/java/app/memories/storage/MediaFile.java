package app.memories.storage;

import android.net.Uri;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

/**
 * Stored as "path,type,mediaId", so a comma in the path breaks parsing.
 */
public class MediaFile implements Serializable {

    // Uri is not Serializable, so it is written as its string by writeObject.
    public transient Uri uri;
    public String type;
    public long mediaId;

    public MediaFile( Uri uri, String type, long mediaId){

        this.uri = uri;
        this.type = type;
        this.mediaId = mediaId;

    }

    private void writeObject(ObjectOutputStream out) throws IOException {
        out.defaultWriteObject();
        out.writeObject(uri == null ? null : uri.toString());
    }

    private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
        in.defaultReadObject();
        String text = (String) in.readObject();
        uri = text == null ? null : Uri.parse(text);
    }

}
