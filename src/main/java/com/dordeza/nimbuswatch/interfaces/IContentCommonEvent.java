/*
 * Declares three callbacks; onCovertData takes a JSONObject, and it and onShowContent may throw
 * JSONException.
 */
package com.dordeza.nimbuswatch.interfaces;

import org.json.JSONException;
import org.json.JSONObject;

public interface IContentCommonEvent {
    public void onShowDirection();
    public void onCovertData(JSONObject monitorResult) throws JSONException;
    public void onShowContent() throws JSONException;
}
