package app.memories.ui;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import memories.ui.MediaMemory;
import app.memories.storage.MemoriesDatabase;

/**
 * Inserts one memory row off the UI thread, then reads back the key that SQLite assigned to it.
 */
public class InsertMemoryThread extends Thread {

    public final MediaMemory memory;
    public final MemoriesAdapter adapter;

    public InsertMemoryThread(MemoriesAdapter adapter, MediaMemory memory){
        this.adapter = adapter;
        this.memory = memory;
    }

    @Override
    public void run(){
        //insert memory to database
        MediaMemory movie = memory;
        MemoriesDatabase database = adapter.database;
        SQLiteDatabase sqLiteDatabase = database.getWritableDatabase();

        // POSITION , TITLE , DESCRIPTION , DATE , COLOR , BACKGROUND_PHOTO , MEDIA_FILES , FAVORED , DELETED
        // values are bound as text; missing values are stored as "null"
        String query = "insert into " + "MEMORIES_TABLE" + " values (null , ? , ? , ? , ? , ? , ? , ? , ? )";
        // Order must match the column list above. The subtitle gets a leading space, so a null
        // subtitle is stored as " null".
        Object[] values = {
                String.valueOf(movie.title),
                " " + movie.subtitle,
                String.valueOf(movie.date),
                String.valueOf(database.colorConverter.getColorNameOf(movie.colorHex)),
                String.valueOf(database.mediaFileToString(movie.media)),
                String.valueOf(database.joinMediaFiles(database.mediaFilesToStrings(movie.mediaItems))),
                String.valueOf(movie.favourite),
                String.valueOf(movie.deleted)};

        //execute the query
        sqLiteDatabase.execSQL(query, values);

        // POSITION was bound as null, so INTEGER PRIMARY KEY assigns the next key. This takes the
        // last row of an unordered select as the new one.
        Cursor set = sqLiteDatabase.rawQuery("select position from " + "MEMORIES_TABLE", null);
        //move to last added position
        set.moveToLast();
        movie.index = set.getInt(0);
        set.close();
        //update sort order of the list after insertion of new row
        adapter.database.updatePositions(adapter.memories);
        // Set after updatePositions, so it overrides the list index that call gave this memory.
        memory.sortOrder = 0;
    }
}
