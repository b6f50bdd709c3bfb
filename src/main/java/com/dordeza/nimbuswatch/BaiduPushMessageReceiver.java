package com.dordeza.nimbuswatch;

import android.content.Context;

import com.baidu.android.pushservice.PushMessageReceiver;

/**
 * Keeps the Baidu push channel id, which the device registration sends as the DeviceToken when
 * AppPlatform is "4".
 */
public class BaiduPushMessageReceiver extends PushMessageReceiver {
	public static String BaiduDeviceToken = "";

	@Override
	public void onBind(Context context, int errorCode, String channelId) {
		if (errorCode == 0) {
			BaiduDeviceToken = channelId;
		}
	}
}
