/*
 * Sets up process-wide state when the app starts: it keeps a static application context, creates
 * notification channels, turns on Crashlytics crash reporting through Fabric, and registers a
 * TransmissionEventHandler on the shared Otto bus.
 */
package com.fenrelio.seatingconnect.main;

import android.app.Application;
import android.content.Context;

import com.crashlytics.android.Crashlytics;
import com.crashlytics.android.core.CrashlyticsCore;
import com.squareup.otto.Bus;
import com.fenrelio.seatingconnect.events.EventBusHolder;
import com.fenrelio.seatingconnect.events.TransmissionEventHandler;
import com.fenrelio.seatingconnect.util.NotificationHelper;

import io.fabric.sdk.android.Fabric;

/**
 * Application object to initialize stuff before Activities are loaded
 *
 */
public class App extends Application {

    /**
     * Null until onCreate runs; it is set first there, so anything started later in the process
     * can reach a Context without holding an Activity.
     */
    private static Context appContext;

    private TransmissionEventHandler transmissionEventHandler;
    /**
     * The shared bus from EventBusHolder, handed to the handler below.
     */
    private Bus bus = EventBusHolder.getBus();

    public static Context getAppContext() {
        return appContext;
    }

    private void initCrashlytics() {
        CrashlyticsCore core = new CrashlyticsCore.Builder()
                .disabled(false)
                .build();
        // disabled(false) keeps crash reporting on whenever Fabric starts here.
        Fabric.with(this, new Crashlytics.Builder().core(core).build());
    }

    @Override
    public void onCreate() {
        super.onCreate();
        appContext = this;

        NotificationHelper.createNotificationChannels();
        initCrashlytics();
        transmissionEventHandler = new TransmissionEventHandler(bus);
        bus.register(transmissionEventHandler);
        bus.register(this);
    }
}
