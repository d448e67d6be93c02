package com.fenrelio.seatingconnect.main;

/**
 * Listener for clicks on the floating action button.
 *
 */
public interface FabClickListener {
    /**
     * Called when the floating action button is clicked.
     */
    void onFabClick();
}
