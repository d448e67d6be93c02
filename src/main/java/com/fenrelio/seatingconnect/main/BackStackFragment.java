package com.fenrelio.seatingconnect.main;

import android.support.v4.a.i;

public class BackStackFragment extends i
{
    /**
     * Returns true only when it popped, and false when nothing was popped, so the caller handles
     * back itself.
     */
    public boolean popBackStack()
    {
        if (o().d() > 0)
        {
            o().b();
            return true;
        }

        return false;
    }
}
