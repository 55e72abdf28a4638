package app.memories.storage;

import android.net.Uri;

import java.io.Serializable;

/**
 * Stored as "path,name,lastModified", so a comma in the name breaks parsing.
 */
public class MediaFile implements Serializable {

    public Uri uri;
    public String name;
    public long lastModified;

    public MediaFile( Uri uri, String name, long lastModified){

        this.uri = uri;
        this.name = name;
        this.lastModified = lastModified;

    }

}
