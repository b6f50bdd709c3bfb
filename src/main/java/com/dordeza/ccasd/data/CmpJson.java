/*
 * Parses a server response holding a code, a message and a data string that is itself JSON text or
 * plain text, with the caller choosing its shape through a data-type constant. The constructor
 * fills the code and message and at most one of the object, array or string fields, and the other
 * fields stay null. Parse errors inside the JSONObject constructor are printed and swallowed, so a
 * null getter result can mean missing, empty or malformed data.
 */
package com.dordeza.ccasd.data;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CmpJson {

    /*
     *  response json format
     *  { "code":"%s", "message":"%s", "data":"%s" }
     */
    public static final String PARA_CODE = "code";
    public static final String PARA_MESSAGE = "message";
    public static final String PARA_DATA = "data";

    /**
     * Values for the dataType argument: "1" parses data as an object, "2" as an array, "3" keeps
     * it as text; any other value leaves all three data fields null.
     */
    public static final String PARA_DATA_TYPE_JSON_OBJECT = "1";
    public static final String PARA_DATA_TYPE_JSON_ARRAY = "2";
    public static final String PARA_DATA_TYPE_STRING = "3";

    public static final String PARA_DATAEXIST_CODE = "107";

    /*
     *  data json format
     *  { "result":"%s"}
     */
    public static final String PARA_DATA_RESULT = "result";

    /*
     * http response code
     */
    public static final String PARA_NO_AUTHORITY = "403";

    public static final String PARA_SUCCESS_CODE = "0";
    public static final String PARA_INPUTINVALID_CODE = "104";

    private String mCode;
    private String mMessage;
    private JSONObject mDataObject;
    private JSONArray mDataArray;
    private String mDataString;


    /**
     * Unlike the JSONObject overload, a response string that is not valid JSON throws
     * JSONException here.
     */
    public CmpJson(String responseString, String dataType) throws JSONException {
        this(new JSONObject(responseString), dataType);
    }

    public CmpJson(JSONObject responseObject, String dataType) {
        try {
            // getString throws when a key is absent: a missing code leaves every field null, and a
            // missing message leaves only mCode set.
            mCode = responseObject.getString(PARA_CODE);
            mMessage = responseObject.getString(PARA_MESSAGE);

            // dataType must be non-null, since equals is called on it.
            if (dataType.equals(PARA_DATA_TYPE_JSON_OBJECT)) {
                String dataString = responseObject.getString(PARA_DATA);
                // An empty data value such as "data":"" gives a null object rather than a parse
                // error.
                if (dataString != null && dataString.length() > 0) {
                    mDataObject = new JSONObject(dataString);
                } else {
                    mDataObject = null;
                }
            } else if (dataType.equals(PARA_DATA_TYPE_JSON_ARRAY)) {
                String dataString = responseObject.getString(PARA_DATA);
                if (dataString != null && dataString.length() > 0) {
                    mDataArray = new JSONArray(dataString);
                } else {
                    mDataArray = null;
                }
            } else if (dataType.equals(PARA_DATA_TYPE_STRING)) {
                mDataString = responseObject.getString(PARA_DATA);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    public String getCode() {
        return  mCode;
    }

    public String getMessage() {
        return  mMessage;
    }

    public JSONObject getData() {
        return mDataObject;
    }

    public JSONArray getArrayData() {
        return mDataArray;
    }

    public String getStringData() {
        return mDataString;
    }
}
