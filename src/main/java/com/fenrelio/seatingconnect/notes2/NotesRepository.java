/*
 * Stores notes in the notes_table SQLite table and uses the Contact model as the row type: name
 * maps to title, email to text, and phone number to date. Every write goes through the shared
 * DatabaseHelper and then sends a local DB_NOTE_UPDATED broadcast so listeners can reload. Save
 * and update also send DB_NOTE_ERROR when they catch a failure. Reads return the rows ordered by
 * the date column.
 */
package com.fenrelio.seatingconnect.notes2;

import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.support.v4.content.LocalBroadcastManager;

import com.fenrelio.seatingconnect.database.DatabaseHelper;
import com.fenrelio.seatingconnect.main.App;
import com.fenrelio.seatingconnect.main.BroadcastActions;
import com.fenrelio.seatingconnect.model.Contact;

import java.util.ArrayList;
import java.util.List;

public class NotesRepository{

    public NotesRepository(){
    }

    public List<Contact> loadNotes(){
        final List<Contact> noteList = new ArrayList<>();
        SQLiteDatabase db = DatabaseHelper.getInstance().getReadableDatabase();
        // Rows come back with the smallest date value first, since ORDER BY defaults to ascending.
        String query = "SELECT  *  FROM notes_table ORDER BY date";
        Cursor cursor = db.rawQuery(query, null);

        // On an empty table moveToFirst returns false, so an empty list is returned.
        if (cursor.moveToFirst()) {
            do {
                Contact note = new Contact();
                note.setContactId(cursor.getLong(cursor.getColumnIndex("_id")));
                note.setName(cursor.getString(cursor.getColumnIndex("title")));
                note.setEmail(cursor.getString(cursor.getColumnIndex("text")));
                note.setPhoneNumber(cursor.getLong(cursor.getColumnIndex("date")));
                noteList.add(note);
            } while (cursor.moveToNext());
        }
        cursor.close();

        return noteList;
    }

    public void saveNote(Contact note){
        SQLiteDatabase db = DatabaseHelper.getInstance().getWritableDatabase();
        db.beginTransaction();
        try{
            ContentValues content = new ContentValues();
            content.put("title", note.getName());
            content.put("text", note.getEmail());
            content.put("date", note.getPhoneNumber());
            // insert returns the new row id, or -1 on failure. A failure is turned into an
            // exception so the transaction is never marked successful.
            long status = db.insert("notes_table", null, content);

            if (status != -1) {
                db.setTransactionSuccessful();
            } else {
                throw new RuntimeException("Error inserting note");
            }
        }catch(IllegalStateException ex){
            ex.printStackTrace();
            //+ reload data
            broadcastNotesError();
        } catch (RuntimeException ex) {
            ex.printStackTrace();
            // A failed insert sends DB_NOTE_ERROR; a successful one does not.
            broadcastNotesError();
        }finally{
            // endTransaction commits only if setTransactionSuccessful was reached; otherwise the
            // insert is rolled back.
            db.endTransaction();
        }
        // This is sent even after a failure, so listeners get an error broadcast followed by an
        // update broadcast.
        broadcastNotesChanged();
    }

    public void updateNote(Contact note){
        SQLiteDatabase db = DatabaseHelper.getInstance().getWritableDatabase();
        db.beginTransaction();
        try{
            ContentValues cv = new ContentValues();
            cv.put("title", note.getName());
            cv.put("text", note.getEmail());
            cv.put("date",note.getPhoneNumber());
            // Which row to update, based on the ID
            String selection = "_id =?";
            String[] selectionArgs = { String.valueOf(note.getContactId())};

            // The count of affected rows is ignored, so an id that matches nothing still commits
            // and broadcasts a change.
            db.update("notes_table",cv,selection,selectionArgs);
            db.setTransactionSuccessful();
        }catch(IllegalStateException ex){
            ex.printStackTrace();
            //+ reload data
            broadcastNotesError();
        }
        finally{
            db.endTransaction();
        }
        broadcastNotesChanged();
    }

    public void deleteNote(Contact note){
        SQLiteDatabase db = DatabaseHelper.getInstance().getWritableDatabase();
        // Define 'where' part of query.
        String selection = "_id = ?";
        // Specify arguments in placeholder order.
        String[] selectionArgs = { String.valueOf(note.getContactId()) };
        // Issue SQL statement.
        db.delete("notes_table", selection, selectionArgs);

        // Delete runs without an explicit transaction and broadcasts a change whether or not a row
        // was removed.
        broadcastNotesChanged();
    }

    private void broadcastNotesChanged(){
        Intent intent  = new Intent(BroadcastActions.DB_NOTE_UPDATED);
        LocalBroadcastManager.getInstance(App.getAppContext()).sendBroadcast(intent);
    }

    private void broadcastNotesError(){
        Intent intent  = new Intent(BroadcastActions.DB_NOTE_ERROR);
        LocalBroadcastManager.getInstance(App.getAppContext()).sendBroadcast(intent);
    }

}
