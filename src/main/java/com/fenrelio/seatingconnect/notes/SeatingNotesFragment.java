/*
 * Notes screen that loads the notes through ContactListLoader. It shows them with
 * SeatingNoteAdapter, or shows a placeholder text when there are none, and opens
 * AddNoteDialogFragment from the FAB. The notes list is shared with the adapter and refilled in
 * place on each load. The FAB listener is set in onResume and cleared in onPause. The status
 * receiver is registered in onStart and unregistered in onStop, and while registered it shows or
 * dismisses a chair-off alert.
 */
package com.fenrelio.seatingconnect.notes;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.fenrelio.seatingconnect.R;
import com.fenrelio.seatingconnect.loader.ContactListLoader;
import com.fenrelio.seatingconnect.main.ActivityAwareFragment;
import com.fenrelio.seatingconnect.main.App;
import com.fenrelio.seatingconnect.main.BroadcastActions;
import com.fenrelio.seatingconnect.main.FabClickListener;
import com.fenrelio.seatingconnect.model.Contact;

import java.util.ArrayList;
import java.util.List;

/*
    Show a list of seating notes using a RecycleView
 */
public class SeatingNotesFragment extends ActivityAwareFragment implements LoaderManager.LoaderCallbacks<List<Contact>>, FabClickListener {

    @BindView(R.id.no_notes) TextView noNotes;
    @BindView(R.id.recycler_view) RecyclerView recyclerView;
    /**
     * Shared by reference with the adapter, so it must be cleared and refilled, never replaced.
     */
    private List<Contact> notes = new ArrayList<>();
    /**
     * The chair-off alert now showing, or null; the receiver uses it to dismiss an old alert.
     */
    private AlertDialog alertDialog;

    @Override
    public Loader<List<Contact>> onCreateLoader(int id, Bundle args) {
        // The loader id and args are not used.
        return new ContactListLoader(getContext());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_seating_notes, container, false);
        ButterKnife.bind(this, root);
        // The FAB shown here is hidden again in onDestroyView.
        showFab();

        setFabIcon(R.drawable.ic_add_white_24dp);
        setActionBarTitle(getString(R.string.title_notes));

        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));

        return root;
    }

    @Override
    public void onFabClick() {
        // Add new seating note
        AddNoteDialogFragment addNoteDialog = new AddNoteDialogFragment();
        addNoteDialog.show(getFragmentManager(), "dialog");
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // initLoader reuses an existing loader with id 1 when the view is recreated, rather than
        // starting a new load.
        getLoaderManager().initLoader(1, null, this);
    }

    @Override
    public void onStart() {
        super.onStart();
        // register for chair status broadcasts
        registerStatusReceiver();
    }

    @Override
    public void onStop() {
        super.onStop();
        // Matches the registration in onStart, so broadcasts reach the receiver only while the
        // fragment is started.
        LocalBroadcastManager.getInstance(App.getAppContext()).unregisterReceiver(statusReceiver);
    }
    
    @Override
    public void onLoadFinished(Loader<List<Contact>> loader, List<Contact> data) {
        notes.clear();
        // The list is cleared first so that a null or empty result leaves no stale notes; the list
        // is then hidden behind the placeholder.
        if (data == null || data.size() == 0) {
            noNotes.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);
            return;
        }
        
        notes.addAll(data);

        // update adapter with new list of notes or create a new adapter with the new list of notes
        if (recyclerView.getAdapter() == null) {
            recyclerView.setAdapter(new SeatingNoteAdapter(notes));
            noNotes.setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);
        } else {
            noNotes.setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);
            recyclerView.getAdapter().notifyDataSetChanged();
        }
    }

    @Override
    public void onLoaderReset(Loader<List<Contact>> loader) { }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        hideFab();
    }

    @Override
    public void onResume() {
        super.onResume();
        // The FAB listener is set here and cleared in onPause(), so the host stops calling this fragment
        // after onPause().
        setFabListener(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        setFabListener(null);
    }

    // register for chair status broadcasts
    private void registerStatusReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction(BroadcastActions.CHAIR_OFF);
        filter.addAction(BroadcastActions.DEVICE_CONNECTED);
        // A TIME_TILL_NEXT_PRESSURE_RELIEF broadcast reaches the receiver but changes nothing
        // there.
        filter.addAction(BroadcastActions.TIME_TILL_NEXT_PRESSURE_RELIEF);

        LocalBroadcastManager.getInstance(App.getAppContext()).registerReceiver(statusReceiver, filter);
    }

    private BroadcastReceiver statusReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // CHAIR_OFF and DEVICE_CONNECTED first dismiss a shown alert, so at most one chair-off
            // alert exists; the relief timer leaves it. Only CHAIR_OFF then shows a new one.
            if (alertDialog != null && !intent.getAction().equals(BroadcastActions.TIME_TILL_NEXT_PRESSURE_RELIEF)) {
                alertDialog.dismiss();
                alertDialog = null;
            }
            if (intent.getAction().equals(BroadcastActions.CHAIR_OFF)) {
                if (context != null) {
                    // No alert is shown when getContext() returns null.
                    Context alertContext = getContext();
                    if (alertContext != null) {
                       AlertDialog.Builder alertDialogBuilder =  new AlertDialog.Builder(alertContext);
                        alertDialogBuilder.setTitle(getString(R.string.compliance_user_error_title));
                        alertDialogBuilder.setMessage(getString(R.string.chair_turned_off));

                        alertDialogBuilder.setPositiveButton(R.string.dialog_ok, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                // Clearing the field when OK is pressed keeps a later broadcast
                                // from dismissing a dialog that is already closed.
                                alertDialog = null;
                            }
                        });
                        // Stored so that the next CHAIR_OFF or DEVICE_CONNECTED broadcast can
                        // dismiss this alert.
                        alertDialog = alertDialogBuilder.create();
                        alertDialog.show();
                    }
                }
            }
        }
    };
}
