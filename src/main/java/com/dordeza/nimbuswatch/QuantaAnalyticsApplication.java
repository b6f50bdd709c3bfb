package com.dordeza.nimbuswatch;

import android.app.Application;
import android.content.Intent;

import com.google.android.gms.analytics.Tracker;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.security.ProviderInstaller;

/**
 * Application subclass that updates the security provider on startup.
 */
public class QuantaAnalyticsApplication extends Application {

    private Tracker mTracker;

    /**
     * ProviderInstaller reports success or failure to the listener asynchronously. On failure, a
     * Play services error notification is shown instead of a dialog, since the Application has no
     * activity.
     */
    private final void upgradeSecurityProvider() {
        ProviderInstaller.installIfNeededAsync(this, new ProviderInstaller.ProviderInstallListener() {
            @Override
            public void onProviderInstalled() {
                // Provider is up-to-date, app can make secure network calls.
            }

            @Override
            public void onProviderInstallFailed(int errorCode, Intent recoveryIntent) {
                // Provider installation failed, use GoogleApiAvailability to
                // prompt the user to install/update/enable Google Play services.
                GoogleApiAvailability.getInstance().showErrorNotification(getApplicationContext(), errorCode);
            }
        });
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // The provider upgrade starts at process start, before any activity makes network calls.
        upgradeSecurityProvider();
    }
}
