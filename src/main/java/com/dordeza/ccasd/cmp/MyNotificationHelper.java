/*
 * Concrete notification helper for this app. It supplies fixed platform and service codes and
 * renders each push through the base class's default notification, with its own icon and
 * MessageMgmt_ViewContent as the activity opened on tap. getInstance reuses the process-wide
 * singleton kept by NotificationHelper, or creates this subclass through a factory when none
 * exists yet.
 */
package com.dordeza.ccasd.cmp;

import android.content.Context;
import android.os.Bundle;

import com.dordeza.nimbuswatch.R;
import com.dordeza.nimbuswatch.control.MessageMgmt_ViewContent;

public class MyNotificationHelper extends NotificationHelper {

    public static MyNotificationHelper getInstance() {
        if (hasInstance()) {
            // The cast assumes the stored singleton is this subclass; if another subclass was
            // created first, it throws ClassCastException.
            return (MyNotificationHelper) getNotificationHelper();
        } else {
            return (MyNotificationHelper) getInstance(new NotificationHelperFactory() {
                @Override
                public NotificationHelper createNotificationHelper() {
                    return new MyNotificationHelper();
                }
            });
        }
    }

    @Override
    public String getRegisterAppPlatform() {
        return "2";
    }

    @Override
    public String getRegisterServiceId() {
        return "22";
    }

    @Override
    public void generateNotification(Context context, Bundle data) {
        super.generateDefaultNotification(context, data, R.drawable.button_submit_camp, R.drawable.button_submit_camp, MessageMgmt_ViewContent.class);
    }

}
