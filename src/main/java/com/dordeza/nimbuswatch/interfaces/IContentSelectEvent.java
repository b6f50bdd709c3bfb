/*
 * Declares IContentCommonEvent's callbacks, except that onShowContent declares no JSONException
 * here, so implementers must handle it internally.
 */
package com.dordeza.nimbuswatch.interfaces;

import org.json.JSONException;
import org.json.JSONObject;

public interface IContentSelectEvent {
    public void onShowDirection();
    public void onCovertData(JSONObject monitorResult) throws JSONException;
    public void onShowContent();

}
