/*
 * Declares IContentCommonEvent's three callbacks plus onSaveEvent and onDeleteEvent. Only
 * onCovertData and onShowContent may throw JSONException.
 */
package com.dordeza.nimbuswatch.interfaces;

import org.json.JSONException;
import org.json.JSONObject;

public interface IContentEditEvent {
    public void onShowDirection();
    public void onCovertData(JSONObject monitorResult) throws JSONException;
    public void onShowContent() throws JSONException;
    public void onSaveEvent();
    public void onDeleteEvent();
}
