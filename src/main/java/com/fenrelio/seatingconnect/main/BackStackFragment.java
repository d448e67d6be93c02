/*
 * Lets a host handle Back by popping this fragment's child back stack first: it returns true when
 * an entry was queued for popping and false when that stack is empty.
 */
package com.fenrelio.seatingconnect.main;

import android.support.v4.app.Fragment;

public class BackStackFragment extends Fragment
{
    public boolean popBackStack()
    {
        if (getChildFragmentManager().getBackStackEntryCount() > 0)
        {
            getChildFragmentManager().popBackStack();
            return true;
        }

        return false;
    }
}
