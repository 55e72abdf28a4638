/*
 * Holds one memory's state: its text, a cover media file, its media list, a color hex, and
 * favourite and deleted flags. The adapters change these fields in place before saving the memory.
 */
package memories.ui;

import app.memories.storage.MediaFile;

public class MediaMemory {

    public int index, sortOrder;
    public String title;

    public String subtitle;
    public String date;

    public MediaFile media;
    public String colorHex;
    public boolean favourite;

    public boolean deleted;

    public MediaFile[] mediaItems;


    public MediaMemory(int index, int sortOrder, String title, String subtitle, String date, MediaFile media, MediaFile[] items, String hex, boolean favourite, boolean deleted) {
        this.index = index;
        this.sortOrder = sortOrder;
        this.title = title;
        this.subtitle = subtitle;
        this.date = date;
        this.media = media;
        this.mediaItems = items;
        this.colorHex = hex;
        this.favourite = favourite;
        this.deleted = deleted;
    }

}
