/*
 * Exposes the parent push message receiver under the internal package without adding any behavior.
 */
package com.dordeza.nimbuswatch.internal;

public class BaiduPushMessageReceiver extends com.dordeza.nimbuswatch.BaiduPushMessageReceiver {

}
