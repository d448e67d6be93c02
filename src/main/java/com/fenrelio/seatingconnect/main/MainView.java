package com.fenrelio.seatingconnect.main;

/**
 * Controls the floating action button of the main screen.
 *
 */
public interface MainView {
    /**
     * Will set the fab.button visibility to VISIBLE or GONE
     * @param show Whether to show the button
     */
    void setFabVisible(boolean show);

    /**
     * Will set the drawable src for the fab.button
     * @param icon the icon as an int
     */
    void setFabIcon(int icon);

    /**
     * Set the FABClick listener.
     * @param fabListener the listener
     */
    void setFabListener(FabClickListener fabListener);
}
