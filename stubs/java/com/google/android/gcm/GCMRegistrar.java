package com.google.android.gcm;

import android.content.Context;

/**
 * Stand-in for the GCM client's registrar (com.google.android.gcm.GCMRegistrar). Nothing here
 * registers with a push service, so the device has no registration id.
 */
public final class GCMRegistrar {
    private GCMRegistrar() {
    }

    public static String getRegistrationId(Context context) {
        return "";
    }
}
