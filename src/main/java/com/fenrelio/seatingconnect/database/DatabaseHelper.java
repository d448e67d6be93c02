/*
 * Opens the app's SQLite database file seatconnect.db at schema version 1 through
 * SQLiteOpenHelper, and creates its single notes table when the file is first created.
 */
package com.fenrelio.seatingconnect.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.fenrelio.seatingconnect.main.App;

public class DatabaseHelper extends SQLiteOpenHelper {

    private static DatabaseHelper instance;

    public DatabaseHelper(Context context){
        super(context, "seatconnect.db", null, 1);
    }

    /**
     * Builds one shared helper lazily on the application context. It is synchronized so that two
     * first calls at the same time cannot create two helpers.
     */
    public static synchronized DatabaseHelper getInstance(){
        if(instance==null){
            instance = new DatabaseHelper(App.getAppContext());
        }
        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Each row has an autoincrementing id, a required title and text, and an optional integer
        // date.
        String sql = "CREATE TABLE notes_table (" +
                "_id INTEGER NOT NULL PRIMARY KEY AUTOINCREMENT , " +
                "title TEXT NOT NULL , " +
                "text TEXT NOT NULL , " +
                "date INTEGER " +
                ");";
        db.execSQL(sql);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }
}
