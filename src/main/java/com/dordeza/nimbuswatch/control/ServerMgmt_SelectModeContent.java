/*
 * Lets the user choose how a new server entry is created: filled in by hand or copied from an
 * existing host as a template. The caller's ServerInfo and optional keepServerInfo arrive as JSON
 * strings in intent extras. Choosing the template mode loads the host list on a worker thread into
 * serverInfoList and the second spinner, whose positions line up. On finish, a cached
 * keepServerInfo is sent straight to ControlPanelContent_Create; otherwise a ServerInfos request
 * builds the payload first. That screen's result can refill keepServerInfo, and result code 1
 * closes this screen too.
 */
package com.dordeza.nimbuswatch.control;

import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.dordeza.nimbuswatch.R;
import com.dordeza.nimbuswatch.common.CommonFunction;
import com.dordeza.nimbuswatch.interfaces.ICommonFunction;
import com.dordeza.nimbuswatch.menu._nextContentMenu;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ServerMgmt_SelectModeContent extends _nextContentMenu {

    /**
     * Comma-separated IP list from the caller for creating several servers at once. It stays empty
     * when the extra is missing or empty, and it is passed unchanged to the create screen.
     */
    String selectedIPsString = "";
    /**
     * Host records from the last successful ServerBriefLists load. Index n matches entry n of the
     * apply spinner, which onFinishEvent relies on to read ServerSeqId. Null until template mode
     * has loaded once.
     */
    ArrayList<JSONObject> serverInfoList;
    Spinner sp_mode, sp_apply;
    /**
     * Names entered on the previous screen; onFinishEvent reads ServerName, DisplayServerName and
     * ServerGroupName from it.
     */
    JSONObject ServerInfo = null;
    /**
     * Ready-made payload for the create screen, taken from the launching intent or a RESULT_OK
     * return. When set, finishing skips the network request. Mode or host changes after the first
     * selection callback clear it, so an old payload is not reused.
     */
    JSONObject keepServerInfo = null;

    @Override
    protected void onCreate() {
        setContentView(R.layout.content_server_selectmodecontent);

        try {

            // A malformed extra leaves the field null and only logs a warning; the screen still
            // binds its views.
            if (this.getIntent().hasExtra("ServerInfo"))
                ServerInfo = new JSONObject(this.getIntent().getStringExtra("ServerInfo"));
            if (this.getIntent().hasExtra("keepServerInfo"))
                keepServerInfo = new JSONObject(this.getIntent().getStringExtra("keepServerInfo"));
        } catch (JSONException ex) {
            CommonFunction.putWarnLog(ex);
        }

        onBindViews();
    }

    @Override
    protected void onBindViews() {
        // Each spinner row is an included layout holding both an edit box and a spinner; only the
        // spinner is used here.
        findViewById(R.id.sp_mode).findViewById(R.id.edt_value).setVisibility(View.GONE);
        findViewById(R.id.sp_apply).findViewById(R.id.edt_value).setVisibility(View.GONE);
        findViewById(R.id.sp_mode).findViewById(R.id.sp_value).setVisibility(View.VISIBLE);
        findViewById(R.id.sp_apply).findViewById(R.id.sp_value).setVisibility(View.VISIBLE);

        // Position 0 is manual entry and position 1 is apply-from-host; every mode check in this
        // class compares against these indexes.
        String[] items = new String[]{_mContext.getString(R.string.tab_manually), _mContext.getString(R.string.tab_applyhost)};

        ((TextView) findViewById(R.id.txt_server_selectmode_title).findViewById(R.id.txt_title)).setText(_mContext.getString(R.string.field_selectmode));
        ((TextView) findViewById(R.id.txt_server_selectmode_title_hint).findViewById(R.id.txt_hint)).setText(_mContext.getString(R.string.hint_create_server_manually));
        ((TextView) findViewById(R.id.sp_mode).findViewById(R.id.txt_field)).setText(_mContext.getString(R.string.field_selectmode));
        ((TextView) findViewById(R.id.sp_apply).findViewById(R.id.txt_field)).setText(_mContext.getString(R.string.field_server_apply_template));

        try {

            // With a batch list, the banner shows the IP count: for example "a,b,c" splits into 3
            // and shows "(3)". Otherwise it falls back to the single server name, or it is hidden.
            if (this.getIntent().hasExtra("selectedIPsString") && !this.getIntent().getExtras().getString("selectedIPsString").equals("")) {
                selectedIPsString = this.getIntent().getExtras().getString("selectedIPsString");
                ((TextView) findViewById(R.id.txt_server_info)).setTextColor(Color.parseColor("#FFFFFF"));
                ((TextView) findViewById(R.id.txt_server_info)).setBackgroundColor(Color.parseColor("#30A2C5"));
                ((TextView) findViewById(R.id.txt_server_info)).setText(_mContext.getString(R.string.title_monitor_server_selected_count) + "(" + (selectedIPsString.isEmpty() ? "0" : selectedIPsString.split(",").length) + ")");
                ((TextView) findViewById(R.id.txt_server_info)).setVisibility(View.VISIBLE);
            } else if (ServerInfo != null && !ServerInfo.isNull("ServerName")) {
                ((TextView) findViewById(R.id.txt_server_info)).setTextColor(Color.parseColor("#FFFFFF"));
                ((TextView) findViewById(R.id.txt_server_info)).setBackgroundColor(Color.parseColor("#30A2C5"));
                ((TextView) findViewById(R.id.txt_server_info)).setText(ServerInfo.getString("ServerName"));
                ((TextView) findViewById(R.id.txt_server_info)).setVisibility(View.VISIBLE);
            } else {
                ((TextView) findViewById(R.id.txt_server_info)).setVisibility(View.GONE);
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }

        sp_mode = (Spinner) findViewById(R.id.sp_mode).findViewById(R.id.sp_value);
        sp_apply = (Spinner) findViewById(R.id.sp_apply).findViewById(R.id.sp_value);

        ArrayAdapter<String> adaptItem = new ArrayAdapter<String>(_mContext, R.layout.spinnerlayout, items);
        sp_mode.setAdapter(adaptItem);
        sp_mode.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            final AdapterView.OnItemSelectedListener listener = this;
            // Absorbs the callback the spinner fires for its initial position after the adapter is
            // set. Without it, a keepServerInfo passed in by the caller would be cleared before
            // the user touches anything.
            boolean firstTime = true;

            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

                // Picking template mode fetches up to 10000 hosts off the UI thread. The result is
                // applied through _mHandler because views may only be changed on the main thread.
                if (position == 1) {
                    showProcess(_mContext.getString(R.string.title_footer_message_loaddata));
                    Start(new Thread(new Runnable() {

                        @Override
                        public void run() {

                            ArrayList<String> serverNameList = new ArrayList<String>();
                            boolean isGetServer = false;
                            try {
                                // 取得Server資料
                                String url = "ServerBriefLists?pagesize=10000";
                                JSONObject jsonObject = onCallAPIProcess(ICommonFunction.httpType.Get, url, null);

                                // 錯誤處理
                                if (jsonObject != null && !jsonObject.has("Error")) {

                                    // 解析所有server name資訊
                                    JSONArray data = jsonObject.getJSONArray("Result");

                                    if (data.length() != 0) {

                                        serverInfoList = new ArrayList<JSONObject>();
                                        // Reloading drops any cached payload, so the create data
                                        // is rebuilt from the newly chosen host.
                                        keepServerInfo = null;

                                        // 加入serverNameList
                                        for (int n = 0; n < data.length(); n++) {

                                            // Both getString calls run before either add. A record
                                            // missing a name is therefore skipped in both lists,
                                            // and their positions stay aligned.
                                            try {

                                                JSONObject object = data.getJSONObject(n);
                                                serverNameList.add(object.getString("DisplayServerName") + "(" + object.getString("ServerName") + ")");
                                                serverInfoList.add(object);

                                            } catch (JSONException e) {
                                                CommonFunction.putWarnLog(e);
                                            }

                                        }

                                        isGetServer = true;

                                    } else {
                                        // An empty list shows a notice and leaves isGetServer
                                        // false, which makes the UI step fall back to manual mode.
                                        showNoticeDialog(_mContext.getString(R.string.app_name), _mContext.getString(R.string.alert_hosts_noexist));
                                    }
                                }

                            } catch (JSONException e) {
                                CommonFunction.putWarnLog(e);
                            }

                            // Copied into a final local so the posted Runnable can read it.
                            final boolean success = isGetServer;
                            _mHandler.post(new Runnable() {
                                public void run() {

                                    if (success) {

                                        ((TextView) findViewById(R.id.txt_server_selectmode_title_hint).findViewById(R.id.txt_hint)).setText(_mContext.getString(R.string.hint_field_applyServerRule));

                                        ArrayAdapter<String> adaptItem = new ArrayAdapter<String>(_mContext, R.layout.spinnerlayout, serverNameList);
                                        sp_apply.setAdapter(adaptItem);

                                        findViewById(R.id.sp_apply).setVisibility(View.VISIBLE);
                                        hideProcess();

                                    } else {
                                        // Resetting firstTime turns the callback fired by
                                        // setSelection(0) into a no-op. Falling back after a
                                        // failed load then does not clear keepServerInfo or change
                                        // the hint.
                                        firstTime = true;
                                        sp_mode.setSelection(0);
                                        hideProcess();
                                    }
                                }
                            });
                        }
                    }));

                } else {

                    // A real switch back to manual mode drops the cached payload, hides the host
                    // spinner and restores the manual hint.
                    if (!firstTime) {
                        keepServerInfo = null;
                        findViewById(R.id.sp_apply).setVisibility(View.GONE);
                        ((TextView) findViewById(R.id.txt_server_selectmode_title_hint).findViewById(R.id.txt_hint)).setText(_mContext.getString(R.string.hint_create_server_manually));
                    } else {
                        firstTime = false;
                    }
                }
            }

            public void onNothingSelected(AdapterView<?> parent) {
            }

        });

        sp_apply.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            // Same first-callback guard as the mode spinner: the callback fired when the adapter
            // is installed is ignored, and any later host choice clears keepServerInfo.
            boolean firshTime = true;

            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                if (!firshTime) {
                    keepServerInfo = null;
                } else {
                    firshTime = false;
                }
            }

            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
    }

    @Override
    protected void onFinishEvent() {

        // Validation only guards template mode's index into serverInfoList; the analytics event
        // records which mode was used.
        if (RequirementValidation()) {

            // send GA Event
            if (sp_mode.getSelectedItemPosition() == 0)
                sendGAEvent(_mContext.getString(R.string.category_button), _mContext.getString(R.string.label_newhost_server_mode_manully), _mContext.getString(R.string.action_newhost_server_mode));
            else
                sendGAEvent(_mContext.getString(R.string.category_button), _mContext.getString(R.string.label_newhost_server_mode_apply), _mContext.getString(R.string.action_newhost_server_mode));

            // A cached payload already holds the full create data, so it is sent without a
            // request; isFromTemplate still follows the current mode.
            if (keepServerInfo != null) {

                boolean isFromTemplate = (sp_mode.getSelectedItemPosition() == 0 ? false : true);

                Intent intent = new Intent(_mContext, ControlPanelContent_Create.class);
                intent.putExtra("ServerInfo", keepServerInfo.toString());
                intent.putExtra("isFromTemplate", isFromTemplate);                  // is from template
                intent.putExtra("selectedIPsString", selectedIPsString);            // multiple create sever IPs
                intent.putExtra("isFromSelectMode", true);                        // from select mode
                // ServerPingOK is relayed from this screen's own intent and defaults to true when
                // absent.
                intent.putExtra("ServerPingOK", getIntent().getBooleanExtra("ServerPingOK", true));
                startActivityForResult(intent, REQUEST_CREATE_SERVER);

            } else {

                showProcess(_mContext.getString(R.string.title_footer_message_loaddata));
                Start(new Thread(new Runnable() {

                    @Override
                    public void run() {

                        JSONObject jsonObject = null;
                        boolean isForTemplate = false;

                        try {

                            // getString throws if any of the three names is missing from
                            // ServerInfo. The catch below only logs, and no create screen opens.
                            String serverName = ServerInfo.getString("ServerName");
                            String DisplayServerName = ServerInfo.getString("DisplayServerName");
                            String ServerGroupName = ServerInfo.getString("ServerGroupName");
                            String url = "";

                            // Manual mode asks for record 0, e.g.
                            // ServerInfos/0?ServerName=My+Host&DisplayServerName=..., since
                            // URLEncoder turns spaces into plus signs. Template mode asks for the
                            // chosen host's ServerSeqId with getMode=ForTemplate.
                            if (sp_mode.getSelectedItemPosition() == 0) {

                                // 手動新增
                                url = String.format("ServerInfos/%d?ServerName=%s&DisplayServerName=%s", 0, URLEncoder.encode(serverName, "UTF-8"), URLEncoder.encode(DisplayServerName, "UTF-8"));

                            } else {
                                // 以主機新增
                                isForTemplate = true;
                                // The apply spinner position indexes serverInfoList directly,
                                // which relies on the aligned lists built during loading.
                                int seqId = serverInfoList.get(sp_apply.getSelectedItemPosition()).getInt("ServerSeqId");
                                url = String.format("ServerInfos/%d?getMode=ForTemplate&ServerName=%s&DisplayServerName=%s", seqId, URLEncoder.encode(serverName, "UTF-8"), URLEncoder.encode(DisplayServerName, "UTF-8"));

                            }

                            jsonObject = onCallAPIProcess(ICommonFunction.httpType.Get, url, null);

                            // A null response, or one carrying Error, shows a failure toast on the
                            // main thread and stays on this screen.
                            if (jsonObject == null || jsonObject.has("Error")) {
                                // 錯誤處理

                                _mHandler.post(new Runnable() {
                                    public void run() {
                                        Toast.makeText(_mContext, R.string.field_setting_fail, Toast.LENGTH_SHORT).show();
                                    }
                                });

                            } else {

                                // 進入建立主機server

                                jsonObject.put("ServerName", serverName);
                                // Together with the line above and the one below, this replaces
                                // the three names in the response with those from ServerInfo. A
                                // template fetched from another host then carries the new server's
                                // names, not the source host's.
                                jsonObject.put("DisplayServerName", DisplayServerName);
                                jsonObject.put("ServerGroupName", ServerGroupName);

                                Intent intent = new Intent(_mContext, ControlPanelContent_Create.class);
                                intent.putExtra("ServerInfo", jsonObject.toString());
                                intent.putExtra("isFromTemplate", isForTemplate);                // is from template
                                intent.putExtra("selectedIPsString", selectedIPsString);          // multiple create sever IPs
                                intent.putExtra("isFromSelectMode", true);                        // from select mode
                                intent.putExtra("ServerPingOK", getIntent().getBooleanExtra("ServerPingOK", true));
                                startActivityForResult(intent, REQUEST_CREATE_SERVER);
                            }

                        } catch (JSONException e) {
                            CommonFunction.putWarnLog(e);
                        } catch (UnsupportedEncodingException e1) {
                        }

                        // Runs after success, an error response or a caught exception alike, so
                        // the progress indicator is removed on each of those paths.
                        hideProcess();
                    }
                }));
            }
        }
    }

    @Override
    protected boolean RequirementValidation() {

        boolean validation = true;

        // Manual mode always passes. Template mode fails when the list is empty or the selected
        // position is past its end: with 3 hosts, position 2 passes and position 3 fails.
        if (sp_mode.getSelectedItemPosition() == 1 && (serverInfoList.size() <= 0 || serverInfoList.size() <= sp_apply.getSelectedItemPosition())) {
            validation = false;
        }

        return validation;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Result code 1 is passed up and closes this screen whichever request returned. It cannot
        // collide with RESULT_OK, which is -1.
        if (resultCode == 1) {

            // HOME
            setResult(1);
            this.finish();
            return;
        }

        // REQUEST_CREATE_SERVER is the request code used for ControlPanelContent_Create in onFinishEvent.
        if (requestCode == REQUEST_CREATE_SERVER) {
            if (resultCode == RESULT_OK) {

                // A successful create may hand back keepServerInfo; storing it lets the next
                // finish reopen the create screen without a new request. A parse failure only logs
                // and keeps the previous value.
                if (data != null && data.hasExtra("keepServerInfo")) {
                    try {
                        keepServerInfo = new JSONObject(data.getStringExtra("keepServerInfo"));
                    } catch (JSONException ex) {
                        CommonFunction.putWarnLog(ex);
                    }
                }
            }
        }
    }
}
