package com.fenrelio.seatingconnect.views;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;

public class BluetoothLinearLayoutManager extends LinearLayoutManager {

    private final static String TAG = BluetoothLinearLayoutManager.class.getSimpleName();

    public BluetoothLinearLayoutManager(Context context, int orientation, boolean reverseLayout) {
        super(context, orientation, reverseLayout);
    }

    /**
     * A RecyclerView may throw an IndexOutOfBoundsException while laying out
     * its children. We catch it here to log the error but still continue.
     */
    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {

        // Any IndexOutOfBoundsException from the base layout pass is logged and dropped, so that
        // pass can stop part way and leave children only partly laid out instead of crashing the
        // app.
        try {

            super.onLayoutChildren(recycler, state);

        } catch (IndexOutOfBoundsException ioob) {

            Log.e(TAG, "Recyclerview " + IndexOutOfBoundsException.class.getSimpleName());
        }

    }
}
