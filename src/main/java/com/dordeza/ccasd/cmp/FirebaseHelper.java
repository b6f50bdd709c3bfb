/*
 * Declares static push-registration hooks that take a context plus a token or NotificationHelper;
 * their bodies are empty, so calling any of them has no effect.
 */
package com.dordeza.ccasd.cmp;

import android.content.Context;

public class FirebaseHelper {
    private static void sendRegistrationToServer(final Context context, String token, String accountID, String solutionID, String serviceID, final String companyID) {
    }


    static void sendRegistrationToServer(final Context context, String token) {
    }

    public static void checkInstanceIdTokenRegister(final Context context, NotificationHelper pushhelper) {
    }


    public static void enableFirebaseMessaging(Context context, NotificationHelper helper) {
    }
}
