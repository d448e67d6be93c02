/*
 * Loads the notes list off the main thread through NotesRepository and caches it in notes, so a
 * restarted loader hands back the last list at once. The first onStartLoading registers a local
 * broadcast receiver. Each DB_NOTE_UPDATED or DB_NOTE_ERROR broadcast then marks the content as
 * changed. onReset cancels any load, drops the cache and unregisters the receiver, so a later
 * start registers a fresh receiver and loads again.
 */
package com.fenrelio.seatingconnect.loader;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.AsyncTaskLoader;
import android.support.v4.content.LocalBroadcastManager;

import com.fenrelio.seatingconnect.main.BroadcastActions;
import com.fenrelio.seatingconnect.model.Contact;
import com.fenrelio.seatingconnect.notes2.NotesRepository;

import java.util.List;

/**
 * Loads the notes in the background and loads them again whenever NotesRepository reports a
 * change (DB_NOTE_UPDATED or DB_NOTE_ERROR).
 */
public class ContactListLoader extends AsyncTaskLoader<List<Contact>> {
    /**
     * Last list handed to deliverResult. Null means nothing has been loaded since creation or the
     * last reset, which forces a load on start.
     */
    private List<Contact> notes;
    private BroadcastReceiver receiver;

    public ContactListLoader(Context context) {
        super(context);
    }

    @Override
    public List<Contact> loadInBackground() {
        return new NotesRepository().loadNotes();
    }

    @Override
    public void deliverResult(List<Contact> data) {
        // The list is cached even while stopped, so the next onStartLoading can deliver it without
        // reloading.
        notes = data;
        if (isStarted()) {
            super.deliverResult(data);
        }
    }

    /**
     * Registered here and unregistered in onReset.
     */
    @Override
    protected void onStartLoading() {
        if (notes != null) {
            deliverResult(notes);
        }
        // The null check stops repeated starts from registering a second receiver for the same
        // actions.
        if (receiver == null) {
            receiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    // onContentChanged reloads at once if the loader is started. Otherwise it sets
                    // the flag that takeContentChanged reads on the next start.
                    onContentChanged();
                }
            };
            IntentFilter filter = new IntentFilter();
            filter.addAction(BroadcastActions.DB_NOTE_UPDATED);
            filter.addAction(BroadcastActions.DB_NOTE_ERROR);
            LocalBroadcastManager.getInstance(getContext()).registerReceiver(receiver, filter);
        }
        // Loads when a change arrived while stopped, or when there is no cached list yet.
        if (takeContentChanged() || notes == null) {
            forceLoad();
        }
    }

    @Override
    protected void onStopLoading() {
        cancelLoad();
    }

    @Override
    protected void onReset() {
        super.onReset();
        onStopLoading();
        // Clearing the cache makes the next start load from scratch instead of delivering stale
        // data.
        notes = null;
        if (receiver != null) {
            LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(receiver);
            receiver = null;
        }
    }
}
