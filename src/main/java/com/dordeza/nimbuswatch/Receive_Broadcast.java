/*
 * Starts QueueService when connectivity changes, boot completes, a package is added, media is
 * mounted, the user is present, or power is connected or disconnected, so that queued posts are
 * retried. Any other action is ignored.
 */
package com.dordeza.nimbuswatch;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;

import com.dordeza.nimbuswatch.common.CommonFunction;

public class Receive_Broadcast extends BroadcastReceiver {
    CommonFunction cf;

    @Override
    public void onReceive(final Context context, final Intent intent) {
        CommonFunction.putWarnLog(getClass(), intent.getAction());
        if (cf == null) {
            cf = new CommonFunction(context);
        }

        switch (intent.getAction()) {
            case ConnectivityManager.CONNECTIVITY_ACTION:
            case Intent.ACTION_BOOT_COMPLETED:
            case Intent.ACTION_PACKAGE_ADDED:
            case Intent.ACTION_MEDIA_MOUNTED:
            case Intent.ACTION_USER_PRESENT:
            case Intent.ACTION_POWER_CONNECTED:
            case Intent.ACTION_POWER_DISCONNECTED:
                context.startService(new Intent(context, QueueService.class));
                break;
        }
    }
}
