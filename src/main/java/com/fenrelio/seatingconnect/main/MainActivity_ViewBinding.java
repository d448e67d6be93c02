/*
 * Fills MainActivity's five view fields from the given root view and clears them again on unbind.
 * The constructor looks up each id with findRequiredViewAsType, which fails with the quoted field
 * name when a view is missing or has another type.
 */
package com.fenrelio.seatingconnect.main;

import android.support.design.widget.BottomNavigationView;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.FloatingActionButton;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ProgressBar;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.fenrelio.seatingconnect.R;

public class MainActivity_ViewBinding implements Unbinder {
    /**
     * Null after unbind, which is how a second unbind is detected.
     */
    private MainActivity target;

    public MainActivity_ViewBinding(MainActivity target, View source) {
        this.target = target;

        target.coordinatorLayout = Utils.findRequiredViewAsType(source, R.id.myCoordinatorLayout, "field 'coordinatorLayout'", CoordinatorLayout.class);
        target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
        target.fab = Utils.findRequiredViewAsType(source, R.id.fab, "field 'fab'", FloatingActionButton.class);
        target.progressBarMain = Utils.findRequiredViewAsType(source, R.id.progressBarMain, "field 'progressBarMain'", ProgressBar.class);
        target.navigation = Utils.findRequiredViewAsType(source, R.id.navigation, "field 'navigation'", BottomNavigationView.class);
    }

    @Override
    public void unbind() {
        MainActivity target = this.target;
        // unbind works once only; the second call throws IllegalStateException.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Nulling the fields lets the views be collected while the activity object lives on.
        target.coordinatorLayout = null;
        target.toolbar = null;
        target.fab = null;
        target.progressBarMain = null;
        target.navigation = null;
    }
}
