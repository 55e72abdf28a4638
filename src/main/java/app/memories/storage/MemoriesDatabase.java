/*
 * Keeps memories in one SQLite table, MEMORIES_TABLE, and turns its rows back into MediaMemory
 * objects. Attachments are flattened to text: each MediaFile becomes "path,type,mediaId" through
 * getFilePath, several are joined with "__,__", and reading splits and parses them back into file
 * Uris. Colors are stored by name and converted to and from hex by the shared ColorHexPalette.
 * Flags are kept as the text "true" or "false", which every query compares as text, and reads sort
 * by descending POSITION so the newest row comes first.
 */
package app.memories.storage;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;
import android.provider.MediaStore;

import memories.ui.ColorHexPalette;
import memories.ui.MediaMemory;

import java.io.File;
import java.util.ArrayList;

public class MemoriesDatabase extends SQLiteOpenHelper {

    /**
     * Used by getFilePath to query the content resolver for a file path.
     */
    public final Context context;
    /**
     * Maps a memory's hex color to the name stored in COLOR, and back again on reads.
     */
    public final ColorHexPalette colorConverter;

    public MemoriesDatabase(Context context){
        // Version 1 of Memories.db; raising the number makes onUpgrade drop every stored memory.
        super(context,"Memories.db",null,1);
        this.context = context;
        this.colorConverter = new ColorHexPalette(context);
    }

    /**
     * Sets each memory's sortOrder to its index, so a list of three gets 0, 1 and 2; no row in the
     * table changes. removeItem later relies on sortOrder matching the list index.
     */
    public void updatePositions(ArrayList<MediaMemory> memories){
        for (int index = 0 ; index < memories.size() ; index++) {
            MediaMemory memory = memories.get(index);
            memory.sortOrder = index;
        }
    }

    /**
     * Rewrites every column but POSITION in the row whose POSITION equals updatedMemory.index,
     * which is joined into the SQL while the rest are bound. If no row has that position, nothing
     * changes. Flags become "true" or "false" through String.valueOf, matching the text the
     * queries compare against.
     */
    public void updateMemory(MediaMemory updatedMemory) {

        // values are bound as text; missing values are stored as "null"
        getWritableDatabase().execSQL("update " + "MEMORIES_TABLE" + " set TITLE = ?"
                + " , DATE = ?"
                + " , DESCRIPTION = ?"
                + " , COLOR = ?"
                + " , BACKGROUND_PHOTO = ?"
                + " , MEDIA_FILES = ?"
                + " , DELETED = ?"
                + " , FAVORED = ?"
                + " where POSITION = " + updatedMemory.index,
                new Object[]{
                        String.valueOf(updatedMemory.title),
                        String.valueOf(updatedMemory.date),
                        String.valueOf(updatedMemory.subtitle),
                        String.valueOf(colorConverter.getColorNameOf(updatedMemory.colorHex)),
                        String.valueOf(mediaFileToString(updatedMemory.media)),
                        String.valueOf(joinMediaFiles(mediaFilesToStrings(updatedMemory.mediaItems))),
                        String.valueOf(updatedMemory.deleted),
                        String.valueOf(updatedMemory.favourite)});

    }

    /**
     * Each entry is "path,type,mediaId". Any failure, such as a null array or element,
     * returns null for the whole array. joinMediaFiles then yields null, which String.valueOf
     * stores as "null".
     */
    public String[] mediaFilesToStrings(MediaFile[] mediaFiles){

        try {
            String[] parsed = new String[mediaFiles.length];
            for (int index = 0; index < mediaFiles.length; index++)
                parsed[index] = getFilePath(mediaFiles[index].uri) + "," + mediaFiles[index].type + "," + mediaFiles[index].mediaId;
            return parsed;
        }
        catch (Exception e){
            return null;
        }

    }

    /**
     * Same format as one entry of mediaFilesToStrings. A null mediaFile throws inside the try and
     * gives null, which is stored as "null". A MediaFile whose uri is null gives "null,type,id",
     * since concatenation writes a null path as "null".
     */
    public String mediaFileToString(MediaFile mediaFile) {

        try {
            String fileUri = getFilePath(mediaFile.uri);
            return fileUri + "," + mediaFile.type + "," + mediaFile.mediaId;
        }
        catch (Exception e){
            return null;
        }

    }

    public String[] splitMediaFiles(String combinedPaths) {

        try {
            // The separator has no regex metacharacters, so split matches it literally. A stored
            // "null" gives the one-element array {"null"}, which parseMediaFiles turns into null;
            // a null input throws and returns null.
            return combinedPaths.split("__,__");
        }
        catch (Exception e){
            return null;
        }

    }

    /**
     * Returns null when the string has fewer than three fields or the id is not numeric, so a
     * stored "null" gives null. The Uri comes back as a file Uri built from the path.
     */
    public MediaFile parseMediaFile(String combinedData){

        // For "/sdcard/a.jpg,image,42" this gives the path /sdcard/a.jpg, the type image and the
        // id 42; fields after the third are ignored.
        try{
            // A comma inside the path shifts every later field.
            String[] splitData = combinedData.split(",");
            // The path becomes a file Uri, not the content Uri it was read from, so objects
            // rebuilt here carry file Uris.
            Uri uri = Uri.fromFile(new File(splitData[0]));
            String type = splitData[1];
            // A non-numeric id throws NumberFormatException, which returns null.
            long mediaId = Long.valueOf(splitData[2]);
            return new MediaFile(uri,type,mediaId);
        }
        catch (Exception e){
            return null;
        }

    }

    public MediaFile[] parseMediaFiles(String[] combinedData) {

        try{
            // If the first entry contains "null" anywhere, such as the stored text "null" or a
            // path holding that word, the whole array is null.
            if (combinedData[0].contains("null")) return null;
            MediaFile[] parsed = new MediaFile[combinedData.length];
            // Unlike parseMediaFile, one entry that fails to parse makes the whole result null
            // rather than leaving a gap.
            for (int index = 0 ; index < combinedData.length ; index++){
                String[] splitData = combinedData[index].split(",");
                Uri uri = Uri.fromFile(new File(splitData[0]));
                String type = splitData[1];
                long mediaId = Long.valueOf(splitData[2]);
                parsed[index] = new MediaFile(uri,type,mediaId);
            }
            return parsed;
        }
        catch (Exception e){
            return null;
        }

    }

    /**
     * Puts the separator between entries only, so {"a", "b"} gives "a__,__b". An empty array gives
     * an empty string, a null element is written as "null", and a null array returns null.
     */
    public String joinMediaFiles(String[] mediaFiles){

        try{
            String combinedString = "";
            for (int index = 0 ; index < mediaFiles.length ; index++) {
                combinedString += mediaFiles[index];
                if (index < mediaFiles.length - 1) combinedString += "__,__";
            }
            return combinedString;
        }
        catch (Exception e){
            return null;
        }

    }

    @Override
    public void onCreate(SQLiteDatabase db) {

        // Any exception while creating the table is ignored, and the database is then left without
        // MEMORIES_TABLE.
        try {

            // POSITION is an INTEGER PRIMARY KEY, so SQLite assigns it when an insert passes null.
            // FAVORED and DELETED are declared BOOLEAN but hold the text written by the insert and
            // update code.
            String query = "create table MEMORIES_TABLE (POSITION INTEGER PRIMARY KEY" //  the first item is the number and the id in the database
                    + " , TITLE  TEXT"
                    + ", DESCRIPTION TEXT"
                    + ", DATE TEXT"
                    + ", COLOR TEXT"
                    + " , BACKGROUND_PHOTO TEXT"
                    + " , MEDIA_FILES TEXT"
                    + " , FAVORED BOOLEAN"
                    + " , DELETED BOOLEAN)";

            //create a table
            db.execSQL(query);
        } catch (Exception ignored) {
        }

    }


    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

        //reset all the records
        String query = "DROP table if EXISTS " + "MEMORIES_TABLE";
        // Every stored memory is lost on any version change; onCreate then rebuilds the empty
        // table.
        db.execSQL(query);
        onCreate(db);

    }

    public ArrayList<MediaMemory> getActiveMemories(){

        ArrayList<MediaMemory> allMovies = new ArrayList<MediaMemory>();
        SQLiteDatabase sqlDatabase = getWritableDatabase();
        // IS NOT "true" also matches rows whose DELETED is SQL NULL, which the = "false" test in
        // searchMemories would not match. Negating position sorts the highest first.
        String query = "select * from " + "MEMORIES_TABLE" + " where " + "DELETED" + " IS NOT " + "\"true\"" + " order by -position";

        //add all items in table to list in order

        Cursor myCursor = sqlDatabase.rawQuery(query, null);
        // Each row maps to a MediaMemory with deleted forced to false. Attachments go through
        // split and then parse, so a stored "null" gives null media items.
        while (myCursor.moveToNext()) {

            //add the memory title , description , date , photo
            //add the memory id added by database
            MediaMemory movie = new MediaMemory(myCursor.getInt(myCursor.getColumnIndex("POSITION")), 0
                    , myCursor.getString(myCursor.getColumnIndex("TITLE"))
                    , myCursor.getString(myCursor.getColumnIndex("DESCRIPTION"))
                    , myCursor.getString(myCursor.getColumnIndex("DATE"))
                    , parseMediaFile(myCursor.getString(myCursor.getColumnIndex("BACKGROUND_PHOTO")))
                    , parseMediaFiles(splitMediaFiles(myCursor.getString(myCursor.getColumnIndex("MEDIA_FILES"))))
                    , colorConverter.getHexOf(myCursor.getString((myCursor.getColumnIndex("COLOR"))))
                    , Boolean.valueOf(myCursor.getString(myCursor.getColumnIndex("FAVORED")))
                    , false);
            allMovies.add(movie);

        }
        myCursor.close();
        return allMovies;

    }

    public ArrayList<MediaMemory> getFavoredMemories(){

        ArrayList<MediaMemory> allMovies = new ArrayList<MediaMemory>();
        SQLiteDatabase sqlDatabase = getWritableDatabase();
        // Favoured rows are selected whatever DELETED holds. deleteMemory clears FAVORED when it
        // marks a row deleted, which keeps such rows out of this list.
        String query = "select * from " + "MEMORIES_TABLE" + " where " + "FAVORED" + " = " + "\"true\"" + " order by -position";

        //add all items in table to list in order

        Cursor myCursor = sqlDatabase.rawQuery(query, null);
        while (myCursor.moveToNext()) {

            //add the memory title , description , date , photo
            //add the memory id added by database
            MediaMemory movie = new MediaMemory(myCursor.getInt(myCursor.getColumnIndex("POSITION")), 0
                    , myCursor.getString(myCursor.getColumnIndex("TITLE"))
                    , myCursor.getString(myCursor.getColumnIndex("DESCRIPTION"))
                    , myCursor.getString(myCursor.getColumnIndex("DATE"))
                    , parseMediaFile(myCursor.getString(myCursor.getColumnIndex("BACKGROUND_PHOTO")))
                    , parseMediaFiles(splitMediaFiles(myCursor.getString(myCursor.getColumnIndex("MEDIA_FILES"))))
                    , colorConverter.getHexOf(myCursor.getString((myCursor.getColumnIndex("COLOR"))))
                    , Boolean.valueOf(myCursor.getString(myCursor.getColumnIndex("FAVORED")))
                    , Boolean.valueOf(myCursor.getString(myCursor.getColumnIndex("DELETED"))));
            allMovies.add(movie);

        }
        myCursor.close();

        return allMovies;

    }

    public ArrayList<MediaMemory> getDeletedMemories(){

        ArrayList<MediaMemory> allMovies = new ArrayList<MediaMemory>();
        SQLiteDatabase sqlDatabase = getWritableDatabase();
        String query = "select * from " + "MEMORIES_TABLE" + " where " + "DELETED" + " = " + "\"true\"" + " order by -position";


        //add all items in table to list in order


        Cursor myCursor = sqlDatabase.rawQuery(query, null);
        // Attachments are not parsed for this list: media items are passed as null, favourite as
        // false and deleted as true.
        while (myCursor.moveToNext()) {

            //add the memory title , description , date , photo
            //add the memory id added by database
            MediaMemory movie = new MediaMemory(myCursor.getInt(myCursor.getColumnIndex("POSITION")), 0
                    , myCursor.getString(myCursor.getColumnIndex("TITLE"))
                    , myCursor.getString(myCursor.getColumnIndex("DESCRIPTION"))
                    , myCursor.getString(myCursor.getColumnIndex("DATE"))
                    , parseMediaFile(myCursor.getString(myCursor.getColumnIndex("BACKGROUND_PHOTO")))
                    , null
                    , colorConverter.getHexOf(myCursor.getString((myCursor.getColumnIndex("COLOR"))))
                    , false
                    , true);
            allMovies.add(movie);

        }
        myCursor.close();
        return allMovies;

    }

    /**
     * Returns the DATA column of the first row the content resolver gives for the Uri, and
     * uri.getPath() when the resolver returns no cursor. With an empty cursor, moveToFirst fails
     * and getString throws; the to-string callers catch that and return null. The finally block
     * closes the cursor on both the return and the throw.
     */
    public final String getFilePath(Uri uri) {
        if( uri == null ) return null;
        String[] projection = { MediaStore.Images.Media.DATA };
        Cursor cursor = context.getContentResolver().query(uri, projection, null, null, null);
        if (cursor != null) {
            try {
                int cindex = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
                cursor.moveToFirst();
                return cursor.getString(cindex);
            } finally {
                cursor.close();
            }
        }
        else return uri.getPath();
    }

    /**
     * Searches title, description and date with LIKE, which in SQLite ignores ASCII case, so "sea"
     * finds "Seaside"; a % or _ in the keyword acts as a wildcard. mode must be 0, 1 or 2, since
     * only those cases set the cursor.
     */
    public ArrayList<MediaMemory> searchMemories(String keyword, int mode) {

        ArrayList<MediaMemory> allMovies = new ArrayList<MediaMemory>();
        SQLiteDatabase sqlDatabase = getWritableDatabase();
        String query = "";

        // the keyword is bound as a LIKE pattern
        String pattern = "%" + keyword + "%";
        Cursor myCursor = null;

        //modes: 0 for active memories; 1 for favoured memories; 2 for deleted memories
        switch (mode){
            case 0:
                // AND binds tighter than OR, so the state test is repeated in each branch. Mode 0
                // requires DELETED = "false" exactly, unlike getActiveMemories.
                query = "select * from " + "MEMORIES_TABLE" + " where DELETED = \"false\" AND TITLE Like ? OR DELETED = \"false\" AND DESCRIPTION like ? OR  DELETED = \"false\" AND DATE Like ? order by -position";
                myCursor = sqlDatabase.rawQuery(query, new String[]{pattern, pattern, pattern});
                break;
            case 1:
                query = "select * from " + "MEMORIES_TABLE" + " where FAVORED = \"true\" AND TITLE Like ? OR FAVORED = \"true\" AND DESCRIPTION like ? OR FAVORED = \"true\" AND DATE Like ? order by -position";
                myCursor = sqlDatabase.rawQuery(query, new String[]{pattern, pattern, pattern});
                break;
            case 2:
                query = "select * from " + "MEMORIES_TABLE" + " where DELETED = \"true\" AND TITLE Like ? OR DELETED = \"true\" AND DESCRIPTION like ? OR DELETED = \"true\" AND DATE Like ? order by -position";
                myCursor = sqlDatabase.rawQuery(query, new String[]{pattern, pattern, pattern});
                break;
        }

        //add matches to memories list

        while (myCursor.moveToNext()) {

            //add the memory title , description , date , photo
            //add the memory id added by database
            MediaMemory movie = new MediaMemory(myCursor.getInt(myCursor.getColumnIndex("POSITION")), 0
                    , myCursor.getString(myCursor.getColumnIndex("TITLE"))
                    , myCursor.getString(myCursor.getColumnIndex("DESCRIPTION"))
                    , myCursor.getString(myCursor.getColumnIndex("DATE"))
                    , parseMediaFile(myCursor.getString(myCursor.getColumnIndex("BACKGROUND_PHOTO")))
                    , parseMediaFiles(splitMediaFiles(myCursor.getString(myCursor.getColumnIndex("MEDIA_FILES"))))
                    , colorConverter.getHexOf(myCursor.getString((myCursor.getColumnIndex("COLOR"))))
                    , Boolean.valueOf(myCursor.getString(myCursor.getColumnIndex("FAVORED")))
                    , Boolean.valueOf(myCursor.getString(myCursor.getColumnIndex("DELETED"))));
            allMovies.add(movie);

        }

        //close the cursor
        myCursor.close();
        return allMovies;

    }

}
