/*
 * Shows a searchable list of robot skills and returns the chosen one to the calling activity. The
 * data comes from a JSON POST to a fixed web endpoint and is cached in two places under the key
 * formed from saveFileName and MonitorType: the shared MonitorDetailLoadingMap and a save file.
 * onGetDatas checks the map first, then the file, and only then starts a background GetHttpCode
 * call. That call stores its result and reposts onGetDatas to the UI handler, where onCovertData
 * flattens each robot's active skills into rows. onQuerySubmit filters those rows, and clicking a
 * row puts the robot and skill details into the result intent and finishes.
 */
package com.dordeza.nimbuswatch.control;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.StrictMode;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.core.view.MenuItemCompat;

import com.dordeza.nimbuswatch.R;
import com.dordeza.nimbuswatch.adapter._fieldValueAdapter;
import com.dordeza.nimbuswatch.adapter._mainListView;
import com.dordeza.nimbuswatch.common.CommonFunction;
import com.dordeza.nimbuswatch.common.clsCleanString;
import com.dordeza.nimbuswatch.menu._searchContentMenu;
import com.dordeza.nimbuswatch.model._fieldValueModel;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.conn.HttpHostConnectException;
import org.apache.http.message.BasicHttpResponse;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RPADetailContent_SelectList extends _searchContentMenu implements _mainListView.IXListViewListener {
    _mainListView listView;
    String saveFileName;
    JSONArray saveResult;
    JSONObject dataJson;
    JSONObject sendJson;
    SearchView sv_search;
    ArrayList<_fieldValueModel> listDatas;
    int MonitorType;
    String PerformanceSearchType;
    boolean isCreateMode;
    String SkillId;
    String mUrl;
    JSONObject ServerInfo;
    private ArrayList<String> UsedItems = new ArrayList<String>();
    @Override
    protected void onCreate() {
        // saveFileName and MonitorType together make the cache key, "FixRPA" + 103 = "FixRPA103",
        // used for both the map entry and read/save.
        saveFileName = "FixRPA";
        MonitorType = 103;
        setContentView(R.layout.content_blank_listviewpanel);
        SkillId = getIntent().getStringExtra("robot_skill");
        // Defaults to true when the caller does not pass the extra.
        isCreateMode = getIntent().getBooleanExtra("isCreateMode", true);
        onBindViews();
        // A key that is present with a null value is taken to mean another load of the same data
        // is still running, so this waits for it instead of starting a second fetch.
        if (dataJson == null && MonitorDetailLoadingMap.containsKey(saveFileName + MonitorType) && MonitorDetailLoadingMap.get(saveFileName + MonitorType) == null) {
            //A load of the same data is already in progress; wait for it to finish.
            showProcess(_mContext.getString(R.string.title_footer_message_loaddata));
            Start(new Thread(new Runnable() {
                @Override
                public void run() {
                    //Busy-wait until the pending entry has been filled or removed.
                    while (MonitorDetailLoadingMap.containsKey(saveFileName + MonitorType) && MonitorDetailLoadingMap.get(saveFileName + MonitorType) == null) {
                    }
                    // Back on the UI thread, onGetDatas(false) picks up the filled map entry; if
                    // the entry was removed instead, it falls through to the file and then the
                    // network.
                    _mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            onGetDatas(false);
                            hideProcess();
                        }
                    });
                }
            }));
        } else onGetDatas(false);
    }

    @Override
    protected void onBindViews() {
        // The title extra is optional; when given, it fills both the activity title and the
        // upper-cased header text.
        if (getIntent().hasExtra("title")) {
            String title = getIntent().getStringExtra("title");
            setTitle(title);
            TextView txt_header = (TextView) (findViewById(R.id.txt_header)).findViewById(R.id.txt_title);
            txt_header.setText(title.toUpperCase());
        }
        findViewById(R.id.txt_header).setVisibility(View.VISIBLE);
        findViewById(R.id.txt_footer).setVisibility(View.VISIBLE);
        findViewById(R.id.lnl_new).setVisibility(View.GONE);
        listView = (_mainListView)findViewById(R.id.listView);
        listView.setDivider(null);
        // With loading more switched off, onLoadMoreEvent below has nothing to do.
        listView.setPullLoadEnable(false);
        listView.setXListViewListener(this);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The extras follow the row built in onCovertData: robot_id is the id prefix,
                // robot_skill the skill id, robot_skill_keywords the keywords, robot_name the
                // robot, and robot_skill_name the display text "skill(robot)".
                Intent returnIntent = new Intent();
                _fieldValueModel item = (_fieldValueModel)parent.getItemAtPosition(position);
                returnIntent.putExtra("robot_id", item.getID());
                returnIntent.putExtra("robot_skill", item.getValue());
                returnIntent.putExtra("robot_skill_keywords", item.getValue2());
                returnIntent.putExtra("robot_name", item.getValue3());
                returnIntent.putExtra("robot_skill_name", item.getDatas());
                setResult(Activity.RESULT_OK, returnIntent);
                finish();
            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        boolean showMenu = super.onCreateOptionsMenu(menu);
        MenuItem item = menu.findItem(R.id.action_search);
        if (item != null) {
            // The search view comes from the menu inflated by the superclass; if either the item
            // or its view is absent, no hint is set.
            sv_search = (SearchView) MenuItemCompat.getActionView(item);
            if (sv_search != null)
                sv_search.setQueryHint(_mContext.getString(R.string.field_query_search_content));
        }
        return showMenu;
    }

    /**
     * Draws the list from the first source that yields data: the in-memory map, then the save
     * file, then the network. When the network is used, this call ends without drawing, and the
     * reposted onGetDatas(false) draws once the map entry exists.
     */
    public void onGetDatas(final boolean isRefresh) {
        if (dataJson == null) {
            // A refresh skips the cached map entry so that the stale object is not reused.
            dataJson = !isRefresh ? MonitorDetailLoadingMap.get(saveFileName + MonitorType) : null;
        }
        if (dataJson == null) {
            String readValue = read(saveFileName, MonitorType);
            if (!isRefresh && readValue != null && !readValue.equals("")) {
                // The file holds the JSON text encoded as a JSON string, so gson first turns it
                // back into a plain String before JSONObject parses it.
                String jsondata = gson.fromJson(readValue, String.class);
                if (jsondata != null && !jsondata.equals("")) {
                    try {
                        dataJson = new JSONObject(jsondata);
                        // Storing the parsed object in the map lets later openings skip reading
                        // the file.
                        MonitorDetailLoadingMap.put(saveFileName + MonitorType, dataJson);
                    } catch (JSONException e) {
                        CommonFunction.putWarnLog(e);
                    }
                }
            }
            if (dataJson == null) {
                showProcess(_mContext.getString(R.string.title_footer_message_loaddata));
                Start(new Thread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            JSONObject params = new JSONObject();
                            // The request body carries only the logged-in user's campuserid.
                            params.put("campuserid", getLoginModel().getCAMPID());
                            JSONObject result = GetHttpCode(_mContext, params);
                            if (result != null && !result.has("Error")) {
                                // The fetch time in epoch milliseconds is added to the payload
                                // before saving, and onCovertData shows it in the footer.
                                result.put("LastUpdateTime", String.valueOf(new Date().getTime()));
                                save(result.toString(), "", saveFileName, MonitorType);
                                MonitorDetailLoadingMap.put(saveFileName + MonitorType, result);
                                _mHandler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        // Reentering with isRefresh false while dataJson is still
                                        // null makes the call read the entry just put in the map.
                                        onGetDatas(false);
                                        hideProcess();
                                    }
                                });
                            } else {
                                hideProcess();
                            }
                        } catch (JSONException e) {
                            CommonFunction.putWarnLog(e);
                            hideProcess();
                        }
                    }
                }));
            }
        }
        try {
            // getString throws JSONException when "message" is missing, and the catch below then
            // leaves the list undrawn; only data without "Error" and with a message lacking that
            // text is converted.
            if (dataJson != null && !dataJson.has("Error") && !dataJson.getString("message").contains("campuserid can't be empty")) {
                onCovertData(dataJson);
                // The full list uses the multi-line row layout, while search results use the
                // single-line one.
                listView.setAdapter(new _fieldValueAdapter(_mContext, R.layout.listview_row_fieldvalue_moreline, false, listDatas));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Posts postParams and always turns the outcome into a JSONObject. Failures become
     * {"Error":"True","StatusCode":n}, where timeouts give 408 and an unknown host or any other
     * exception gives 999. A successful body becomes the parsed object, or {"Result":[...]} when
     * the body is an array.
     */
    public JSONObject GetHttpCode(Context context, final JSONObject postParams) throws JSONException{
        InputStream is = null;
        int statusCode = 0;
        HttpResponse httpResponse;
        try {
            String postURL = "https://api.robot-service.example/aqapi/api/Watch/GetRobots";
            CommonFunction.putDebugLog(getClass(), String.format("POSTCode : %s\nSend:\n%s", postURL, postParams.toString()));
            // mHttpPost is only a source of the protocol version needed to build the
            // BasicHttpResponse values below.
            HttpPost mHttpPost = new HttpPost();
            URL url = new URL("https://api.robot-service.example/aqapi/api/Watch/GetRobots");
            HttpURLConnection conn = (HttpURLConnection) url.openConnection();
            conn.setRequestMethod("POST");
            conn.setRequestProperty("X-API-KEY", "YOUR_API_KEY");
            conn.setRequestProperty("Content-Type", "application/json");
            conn.setDoInput(true);
            conn.setDoOutput(true);
            conn.setUseCaches(false);
            OutputStream os = conn.getOutputStream();
            DataOutputStream wr = null;
            try {
                wr = new DataOutputStream(os);
                // The JSON text passes through clsCleanString.cleanString and is written as bytes
                // in the platform default charset.
                wr.write(clsCleanString.cleanString(postParams.toString()).getBytes());
                wr.flush();
            } catch (Exception e) {
                throw e;
            } finally {
                if (wr != null)
                    wr.close();
            }
            os.close();
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD) {
                StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
                StrictMode.setThreadPolicy(policy);
            }
            try {
                is = conn.getInputStream();
                String result = "";
                int postcode = conn.getResponseCode();
                if (is != null) {
                    InputStreamReader isr = new InputStreamReader(is, "UTF-8");
                    BufferedReader rd = new BufferedReader(isr);
                    String line = "";
                    //是否有得到伺服器回應的資料
                    while ((line = rd.readLine()) != null) {
                        // Each line keeps a trailing newline, which JSON parsing treats as
                        // whitespace.
                        result += line + '\n';

                    }
                }
                conn.disconnect();
                httpResponse = new BasicHttpResponse(mHttpPost.getProtocolVersion(), postcode, result);
            } catch (SocketTimeoutException e) {
                // Timeouts while reading are folded into status 408, like the connect-stage
                // timeouts caught further out.
                httpResponse = new BasicHttpResponse(mHttpPost.getProtocolVersion(), HttpStatus.SC_REQUEST_TIMEOUT, e.getMessage());
            } catch (HttpHostConnectException e) {
                httpResponse = new BasicHttpResponse(mHttpPost.getProtocolVersion(), HttpStatus.SC_REQUEST_TIMEOUT, e.getMessage());
            } catch (ConnectTimeoutException e) {
                httpResponse = new BasicHttpResponse(mHttpPost.getProtocolVersion(), HttpStatus.SC_REQUEST_TIMEOUT, e.getMessage());
            } finally {
                if (is != null)
                    try {
                        is.close();
                    } catch (Exception squish) {
                    }
                // The error stream is closed as well, since error responses deliver their data
                // there rather than through getInputStream.
                InputStream es = conn.getErrorStream();
                if (es != null)
                    try {
                        es.close();
                    } catch (Exception squish) {
                    }
                conn.disconnect();
            }
        } catch (UnknownHostException e) {
            // Unknown hosts and every uncategorised exception use status 999, which the check
            // below treats as an error.
            httpResponse = new BasicHttpResponse(new HttpPost().getProtocolVersion(), 999, e.getMessage());
        } catch (SocketTimeoutException e) {
            httpResponse = new BasicHttpResponse(new HttpPost().getProtocolVersion(), HttpStatus.SC_REQUEST_TIMEOUT, e.getMessage());
        } catch (HttpHostConnectException e) {
            httpResponse = new BasicHttpResponse(new HttpPost().getProtocolVersion(), HttpStatus.SC_REQUEST_TIMEOUT, e.getMessage());
        } catch (ConnectTimeoutException e) {
            httpResponse = new BasicHttpResponse(new HttpPost().getProtocolVersion(), HttpStatus.SC_REQUEST_TIMEOUT, e.getMessage());
        } catch (Exception e) {
            httpResponse = new BasicHttpResponse(new HttpPost().getProtocolVersion(), 999, e.getMessage());
        }
        JSONObject returnJson = new JSONObject("{}");
        statusCode = httpResponse.getStatusLine().getStatusCode();
        String responseData = "";
        try {
            responseData = httpResponse.getStatusLine().getReasonPhrase();
        } catch (Exception e) {
            CommonFunction.putWarnLog(e);
        }
        // Only 200, 201 and 204 count as success. For example, a read timeout gives 408, which
        // becomes {"Error":"True","StatusCode":408}.
        if (statusCode != HttpStatus.SC_OK && statusCode != HttpStatus.SC_CREATED && statusCode != HttpStatus.SC_NO_CONTENT) {
            try {
                returnJson = new JSONObject("{'Error':'True'}");
                returnJson.put("StatusCode", statusCode);
            } catch (JSONException e) {
            }
        } else if (responseData == null || responseData.equals("")) {
            // A success with no body, such as a 204, yields an empty object. onGetDatas then saves
            // it with only LastUpdateTime added.
            returnJson = new JSONObject("{}");
        } else {
            try {
                returnJson = new JSONObject(responseData);
            } catch (JSONException e) {
                // A body such as "[{...}]" is wrapped under "Result". If the text is neither an
                // object nor an array, the JSONException thrown here leaves the method and is
                // caught in onGetDatas.
                returnJson = new JSONObject().put("Result", new JSONArray(responseData));
            } catch (Exception e) {
                returnJson = new JSONObject("{}");
            }
        }
        return returnJson;
    }

    /**
     * Builds listDatas with one row per active skill per robot and refreshes the footer timestamp.
     * A missing "LastUpdateTime" or "data" aborts through the outer catch, which leaves the
     * previous listDatas in place.
     */
    public void onCovertData(JSONObject jsonDatas) {
        long LastUpdateTime;
        try {
            LastUpdateTime = Long.parseLong(jsonDatas.getString("LastUpdateTime"));
            TextView txt_footer = (TextView) findViewById(R.id.txt_footer);
            txt_footer.setText(_mContext.getString(R.string.field_gettime) + CommonFunction.converDateTime(LastUpdateTime));
            JSONArray results = jsonDatas.getJSONArray("data");
            // saveResult keeps the raw robot array alongside the flattened rows.
            saveResult = results;
            listDatas = new ArrayList<_fieldValueModel>();
            for (int i = 0; i < results.length(); i++) {
                try {
                    JSONObject result = results.getJSONObject(i);
                    if (result.has("robot_name")) {
                        String robot_name = result.getString("robot_name");
                        // Only the part before the first hyphen is kept, so an id "A1-B2" becomes
                        // "A1"; an id with no hyphen stays whole.
                        String robot_id = result.getString("robot_id").split("-")[0];
                        JSONArray lstSkill = result.getJSONArray("skills");
                        for (int j = 0; j < lstSkill.length();j++) {
                            _fieldValueModel model = new _fieldValueModel();
                            JSONObject item = lstSkill.getJSONObject(j);
                            // Skills whose status is anything but "Y" get no row.
                            if(item.getString("status").equals("Y")){
                                String skill_id = item.getString("skill_id");
                                String skill_name = item.getString("skill_name");
                                String skill_keywords = item.getString("skill_keywords");
                                // For a skill "Greet" on robot "R1", both the shown field and the
                                // searchable datas read "Greet(R1)".
                                model.setField(skill_name + "(" + robot_name + ")");
                                model.setValue(skill_id);
                                model.setValue2(skill_keywords);
                                model.setValue3(robot_name);
                                model.setDatas(skill_name + "(" + robot_name + ")");
                                model.setID(robot_id);
                                listDatas.add(model);
                            }
                        }
                    }
                } catch (JSONException e) {
                    // A malformed robot entry is skipped here, but rows already added from its
                    // earlier skills stay in the list.
                    e.printStackTrace();
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
    @Override
    public void showRefreshResult() {
        // Showing a refresh result triggers a fresh network load rather than reusing the cached
        // data.
        this.onRefreshEvent();
    }
    @Override
    public void onQuerySubmit(String query) {
        // Filtering always starts from the full listDatas, so each new query replaces the previous
        // filter instead of narrowing it. An empty query matches every row, because every string
        // contains "".
        if (listDatas != null && listView != null) {
            ArrayList<_fieldValueModel> listData_temp = new ArrayList<_fieldValueModel>();
            _fieldValueModel model;
            if (query != null && !query.isEmpty())
                query = query.toLowerCase(Locale.ENGLISH);
            for (int i = 0; i < listDatas.size(); i++) {
                model = listDatas.get(i);
                String content = model.getDatas();
                content = content.toLowerCase(Locale.ENGLISH);
                // The text is lower-cased with the English locale and "<br>" becomes a space, so
                // searching "greet(r1" matches "Greet(R1)".
                content = content.replace("<br>", " ");
                if (content.contains(query))
                    listData_temp.add(model);
            }
            listView.setAdapter(new _fieldValueAdapter(_mContext, R.layout.listview_row_fieldvalue, false, listData_temp));
        }

    }
    @Override
    public void onRefreshEvent() {
        // Clearing dataJson and passing isRefresh true bypasses both the map and the file, so only
        // the network is used. The reposted onGetDatas(false) then reads the new map entry.
        dataJson = null;
        onGetDatas(true);
    }
    /**
     * Empty because loading more is disabled on the list view in onBindViews.
     */
    @Override
    public void onLoadMoreEvent() {
    }
}
