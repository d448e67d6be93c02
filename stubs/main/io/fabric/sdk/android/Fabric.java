// Stand-in for the crash-reporting SDK entry point (service not served here); it only holds what it is given.
package io.fabric.sdk.android;

import android.content.Context;

public class Fabric {
    private static Fabric instance;

    private final Context context;
    private final Object[] kits;

    private Fabric(Context context, Object[] kits) {
        this.context = context;
        this.kits = kits;
    }

    public static Fabric with(Context context, Object... kits) {
        instance = new Fabric(context, kits);
        return instance;
    }
}
