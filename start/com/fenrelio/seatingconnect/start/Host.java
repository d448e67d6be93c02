// Android's part that Robolectric leaves to its caller: launch MainActivity from the launcher
// intent, and when the app starts and binds BleService, create the real service and hand its
// binder to the app's own bindService. It holds nothing that the app itself should hold.
package com.fenrelio.seatingconnect.start;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.IBinder;
import android.os.Looper;

import com.fenrelio.seatingconnect.ble.BleService;
import com.fenrelio.seatingconnect.main.MainActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.util.ReflectionHelpers;

public class Host {
    public final Application app = RuntimeEnvironment.getApplication();
    public ActivityController<MainActivity> activity;
    private final ServiceController<BleService> service = Robolectric.buildService(BleService.class);
    private boolean created;
    private boolean bound;
    private boolean unbound;

    public Host() {
        IBinder binder = ReflectionHelpers.getField(service.get(), "binder");
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, BleService.class), binder);
    }

    /** Launches the app as the launcher would and returns its activity. */
    public MainActivity launch() {
        Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        activity = Robolectric.buildActivity(MainActivity.class, launcher).create().start().resume().visible();
        serve();
        return activity.get();
    }

    /** Does what Android does for the service requests the app has made since the last call, then runs the main looper. */
    public BleService serve() {
        Intent started;
        while ((started = shadowOf(app).getNextStartedService()) != null) {
            if (!created) service.create();
            created = true;
            service.withIntent(started).startCommand(0, 1);
        }
        boolean wanted = !shadowOf(app).getBoundServiceConnections().isEmpty();
        if (created && wanted && !bound) {
            if (unbound) service.rebind(); else service.bind();
            bound = true;
        } else if (created && !wanted && bound) {
            service.unbind();
            bound = false;
            unbound = true;
        }
        shadowOf(Looper.getMainLooper()).idle();
        return service.get();
    }
}
