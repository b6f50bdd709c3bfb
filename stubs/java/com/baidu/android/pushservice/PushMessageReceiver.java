package com.baidu.android.pushservice;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Stand-in for the Baidu push SDK's receiver superclass. The SDK reports the device's channel id
 * through onBind; no push service runs here, so onBind is never called by this stand-in.
 */
public abstract class PushMessageReceiver extends BroadcastReceiver {
    public abstract void onBind(Context context, int errorCode, String channelId);

    @Override
    public void onReceive(Context context, Intent intent) {
    }
}
