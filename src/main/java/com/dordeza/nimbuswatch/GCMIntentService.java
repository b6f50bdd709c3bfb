package com.dordeza.nimbuswatch;

import android.content.Context;
import android.content.Intent;

import com.dordeza.ccasd.cmp.MyNotificationHelper;
import com.google.android.gcm.GCMBaseIntentService;

/**
 * Receives GCM pushes (AppPlatform "2") and shows them through the app's notification helper.
 * The flavour packages subclass it so that each package has its own GCMIntentService.
 */
public class GCMIntentService extends GCMBaseIntentService {

	@Override
	protected void onMessage(Context context, Intent intent) {
		MyNotificationHelper.getInstance().generateNotification(context, intent);
	}
}
