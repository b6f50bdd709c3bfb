package com.google.android.gms.analytics;

/**
 * Stand-in for the Analytics tracker type (com.google.android.gms.analytics.Tracker); the app only
 * declares a field of this type.
 */
public class Tracker {
}
