/*
 * Supplies the concrete helper that NotificationHelper.getInstance creates and caches when no
 * instance exists yet.
 */
package com.dordeza.ccasd.cmp;

public interface NotificationHelperFactory {
    public NotificationHelper createNotificationHelper();
}
