package com.dordeza.nimbuswatch.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.JsonSyntaxException;
import com.dordeza.nimbuswatch.R;
import com.dordeza.nimbuswatch.adapter._fieldValueAdapter;
import com.dordeza.nimbuswatch.adapter._mainListView;
import com.dordeza.nimbuswatch.adapter._mainScrollView;
import com.dordeza.nimbuswatch.common.CommonFunction;
import com.dordeza.nimbuswatch.common.clsCleanString;
import com.dordeza.nimbuswatch.interfaces.ICommonValues;
import com.dordeza.nimbuswatch.control.CephOSDDaemonMgmt_EditContent;
import com.dordeza.nimbuswatch.control.Common_NotificationContent_Batch;
import com.dordeza.nimbuswatch.control.Common_SettingContent_Batch;
import com.dordeza.nimbuswatch.control.ControlPanelContent_ListContent;
import com.dordeza.nimbuswatch.control.ControlPanelServer_StatusSwitch;
import com.dordeza.nimbuswatch.control.DiskSizeMgmt_EditContent;
import com.dordeza.nimbuswatch.control.EventlogMgmt_EditContent;
import com.dordeza.nimbuswatch.control.EventlogProMgmt_EditContent;
import com.dordeza.nimbuswatch.control.FileTimeMgmt_EditContent;
import com.dordeza.nimbuswatch.control.FixPerformanceMgmt_EditContent;
import com.dordeza.nimbuswatch.control.GrafanaMgmt_EditContent;
import com.dordeza.nimbuswatch.control.HealthCheckServiceMgmt_EditContent;
import com.dordeza.nimbuswatch.control.IISMgmt_EditContent;
import com.dordeza.nimbuswatch.control.IPMIOSBootMgmt_EditContent;
import com.dordeza.nimbuswatch.control.IPMISensorListMgmt_EditContent;
import com.dordeza.nimbuswatch.control.IPMonitorMgmt_EditContent;
import com.dordeza.nimbuswatch.control.MessageMgmt_ListView;
import com.dordeza.nimbuswatch.control.MessageQueueMgmt_EditContent;
import com.dordeza.nimbuswatch.control.MySQLConnectMgmt_EditContent;
import com.dordeza.nimbuswatch.control.MySQLEventMgmt_EditContent;
import com.dordeza.nimbuswatch.control.MySQLIndicatorMgmt_EditContent;
import com.dordeza.nimbuswatch.control.MySQLLockMgmt_EditContent;
import com.dordeza.nimbuswatch.control.ODBCConnectMgmt_EditContent;
import com.dordeza.nimbuswatch.control.OracleConnectMgmt_EditContent;
import com.dordeza.nimbuswatch.control.OracleDatafileMgmt_EditContent;
import com.dordeza.nimbuswatch.control.OracleExecuteMgmt_EditContent;
import com.dordeza.nimbuswatch.control.OracleJobMgmt_EditContent;
import com.dordeza.nimbuswatch.control.OracleLockMgmt_EditContent;
import com.dordeza.nimbuswatch.control.OracleTablespaceMgmt_EditContent;
import com.dordeza.nimbuswatch.control.PerformanceMgmt_EditContent;
import com.dordeza.nimbuswatch.control.PingServiceMgmt_EditContent;
import com.dordeza.nimbuswatch.control.ProcessMgmt_EditContent;
import com.dordeza.nimbuswatch.control.RancherMgmt_EditContent;
import com.dordeza.nimbuswatch.control.SMTPMgmt_EditContent;
import com.dordeza.nimbuswatch.control.SNMPDiskSizeMgmt_EditContent;
import com.dordeza.nimbuswatch.control.SNMPFixPerformanceMgmt_EditContent;
import com.dordeza.nimbuswatch.control.SNMPNetworkInterfaceMgmt_EditContent;
import com.dordeza.nimbuswatch.control.SQLConnectMgmt_EditContent;
import com.dordeza.nimbuswatch.control.SQLExecuteMgmt_EditContent;
import com.dordeza.nimbuswatch.control.SQLJobMgmt_EditContent;
import com.dordeza.nimbuswatch.control.SQLLockMgmt_EditContent;
import com.dordeza.nimbuswatch.control.SQLLogfileMgmt_EditContent;
import com.dordeza.nimbuswatch.control.ServerMgmt_CreateServerContent;
import com.dordeza.nimbuswatch.control.ServiceMgmt_EditContent;
import com.dordeza.nimbuswatch.control.SharedFolderMgmt_EditContent;
import com.dordeza.nimbuswatch.control.UserDefinePushMessageDBMgmt_EditContent;
import com.dordeza.nimbuswatch.control.UserDefinePushMessageMailMgmt_EditContent;
import com.dordeza.nimbuswatch.control.UserDefinePushMessageMgmt_EditContent;
import com.dordeza.nimbuswatch.control.UserDefinePushMessageODBCMgmt_EditContent;
import com.dordeza.nimbuswatch.control.UserDefinePushMessageTxtMgmt_EditContent;
import com.dordeza.nimbuswatch.control.WebPostMgmt_EditContent;
import com.dordeza.nimbuswatch.control.WebSiteMgmt_EditContent;
import com.dordeza.nimbuswatch.control.WebTestMgmt_EditContent;
import com.dordeza.nimbuswatch.control.WinScheduleMgmt_EditContent;
import com.dordeza.nimbuswatch.control.ZabbixAlertMgmt_EditContent;
import com.dordeza.nimbuswatch.control.cAdvisorMgmt_EditContent;
import com.dordeza.nimbuswatch.interfaces.ICommonFunction;
import com.dordeza.nimbuswatch.model._ServerInfosModel;
import com.dordeza.nimbuswatch.model._ServiceInfosModel;
import com.dordeza.nimbuswatch.model._fieldValueModel;
import com.dordeza.nimbuswatch.model._loginModel;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Registering as the list's IXListViewListener makes a pull-down on listView arrive in onRefresh
 * and a pull-up in onLoadMoreEvent. The other overridden event methods (search, edit mode, batch
 * setting, delete, query text) are inherited hooks that this class fills in, several of them by
 * reloading through onShowData or by handing work to serviceListContent.
 */
public class AnnouncementPanelFragment extends _extendFragment implements _mainListView.IXListViewListener {

    /**
     * Announcement list view. showFilterResult looks it up only when it is still null, while
     * onShowData looks it up again on every call, so any method that runs before either of them
     * sees null here and must check for it.
     */
    _mainListView listView;
    /**
     * Rows from the last converted announcement response. It is the full, unfiltered set:
     * onQueryTextSubmit filters a copy of it into a separate list, so clearing the search box can
     * rebuild the adapter from this field and show every row again.
     */
    private ArrayList<_fieldValueModel> listData;
    /**
     * Adapter currently bound to listView. It is replaced rather than updated whenever the data
     * changes (conversion, filtering, reset), so each new instance must also be passed to
     * listView.setAdapter before it shows anything.
     */
    _fieldValueAdapter customAdapter;
    /**
     * Inner controller for the server detail panel. It is built in onCreateView after rootView is
     * inflated, because its constructor reads child views from rootView straight away.
     */
    ServiceListContent serviceListContent;
    /**
     * ServerSeqId of the selected server row; -1 means nothing is selected. The refresh callback
     * keeps a matching row selected, falling back to the first row, and a successful server delete
     * resets it to -1.
     */
    int selectServerSeqId = -1;
    /**
     * Passed unchanged as the "isViewMode" extra to every editor and list screen opened from the
     * service panel.
     */
    public boolean isViewMode = true;
    /**
     * True between onResume and onStop. The refresh callback binds new rows only while it is set,
     * and onLoadMoreEvent sends no request when it is clear, so results that arrive after the
     * fragment stops are not bound.
     */
    boolean blMainFrgment;
    /**
     * Last raw API response written by the background threads (news GET, load-more GET,
     * ServiceInfos GET). Each call overwrites it whatever the outcome, so it can hold an error
     * object or null.
     */
    JSONObject tempJsonData = new JSONObject();
    /**
     * Read by the refresh callback to choose whether a server row is auto-selected;
     * onShowDirection sets it to true.
     */
    boolean blPortrait;
    /**
     * JSON of the server currently shown in the panel, set only by StartShowServiceData with a
     * non-null argument. Batch setting, the monitor switch, the server delete and every editor
     * intent read it, and batch setting does nothing while it is null.
     */
    JSONObject ServerInfo;

    /**
     * Inflates the service-list layout, hides the add-server row, then builds ServiceListContent.
     * That order matters because the ServiceListContent constructor calls findViewById on rootView
     * and would fail on a root that is not yet inflated. Loading data is left to onResume, which
     * calls onShowData.
     */
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        this.mInflater = inflater;
        onShowDirection();
        rootView = this.mInflater.inflate(
                R.layout.listview_controlpanel_servicelist, container, false);
        // The add-server row is set to GONE here even though onShowData later attaches a click
        // listener to it; a view that is GONE takes no layout space and gets no taps, so that
        // listener does not fire while this visibility holds.
        rootView.findViewById(R.id.lnl_new_server).setVisibility(View.GONE);
        serviceListContent = new ServiceListContent();
        return rootView;
    }

    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public void onResume() {
        // Each time the fragment comes back to the front, for instance after an editor screen
        // closes, the flag is raised and the list is reloaded, with the cached copy shown first so
        // the screen is not empty while the request runs.
        super.onResume();
        this.sendGAScreen(_mContext.getString(R.string.page_monitorresult));
        blMainFrgment = true;
        onShowData(true);
    }

    @Override
    public void onStop() {
        super.onStop();
        // Clearing the flag makes a refresh that is still running skip its row binding when it
        // returns after the fragment has stopped.
        blMainFrgment = false;
    }

    @Override
    public void showFilterResult() {

    }

    @Override
    public void showFilterResult(int filterType) {
        // Resets the list to an empty adapter before reloading, so rows from the earlier load are
        // not visible while the new ones arrive, then hides the server mask hint and reloads
        // through onShowData with the cache shown first.
        Context context = getActivity();
        // The adapter needs a context, so the reset step is skipped when _mContext is null; the
        // reload below has its own guard on rootView.
        if (_mContext != null) {
            listData = new ArrayList<_fieldValueModel>();
            customAdapter = new _fieldValueAdapter(this._mContext, R.layout.listview_row_fieldvalue_red_nobottom,
                    listData);
            if (listView == null) {
                listView = (_mainListView) rootView.findViewById(R.id.listView);
            }
            listView.setAdapter(customAdapter);
        }
        // onShowData and the serverMaskHint lookup both dereference rootView, so nothing is
        // reloaded before the view has been inflated.
        if (rootView != null) {
            rootView.findViewById(R.id.serverMaskHint).setVisibility(View.GONE);
            onShowData(true);
        }
    }

    /**
     * Builds, but does not show, the dialog for one announcement. The row JSON decides the mode:
     * forced-read and unread gives a dialog that cannot be dismissed from outside, whose positive
     * button sends a read mark; any other combination gives a cancelable dialog whose positive
     * button only closes it. The caller must call show on the result.
     */
    private AlertDialog getAlertDialog(final JSONObject jsonData, final _loginModel loginModel) {
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(this._mContext);
        WebView webView = new WebView(this._mContext);

        // The agree label is the default and is kept if a field lookup below throws; the button's
        // click handler tests this id, so in that case pressing it sends the read mark, while the
        // builder keeps its default cancelable setting.
        int btnPositive = R.string.hint_forced_read_agree;
        try {
            webView.getSettings().setDefaultTextEncodingName("utf-8");
            webView.getSettings().setBuiltInZoomControls(true);   //縮放
            // The HTML is passed through clsCleanString.cleanString before loading, with no base
            // URL. A missing NewsContent throws JSONException, which skips the mode checks below
            // and leaves the WebView blank.
            webView.loadDataWithBaseURL(null, clsCleanString.cleanString(jsonData.getString("NewsContent")), "text/html", "charset=UTF-8", null);

            // 判斷訊息是否必須顯示 = Y且未觀看
            if (jsonData.getString("IsForcedRead").equals("Y") && jsonData.getString("IsRead").equals("N")) {
                alertDialog.setCancelable(false);   //點擊Dialog以外不會關閉
            } else {
                alertDialog.setCancelable(true);
                // Switching the label to field_off also switches the behaviour, because the click
                // handler compares finalBtnPositive with this id and sends no request when they
                // match.
                btnPositive = R.string.field_off;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Build.SERIAL is read once when the dialog is built and captured by the button listener
        // for the DeviceId field sent with the read mark.
        String deviceId = Build.SERIAL;
        alertDialog.setView(webView);
        // btnPositive may be reassigned above, so a separate final copy is made for the anonymous
        // listener to capture.
        final int finalBtnPositive = btnPositive;
        alertDialog.setPositiveButton(btnPositive, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                try {
                    // Only the agree variant reports anything to the server; the close-only
                    // variant just lets the dialog dismiss.
                    if (finalBtnPositive != R.string.field_off) {
                        // The PUT body is the announcement row itself, with LoginAccount, NodeKey
                        // and DeviceId added. The path is built from NewsSqeId, so a row without a
                        // numeric NewsSqeId throws here and nothing is sent.
                        jsonData.put("LoginAccount", loginModel.getUserId());
                        jsonData.put("NodeKey", CommonFunction.NodeIdentityKey);
                        jsonData.put("DeviceId", deviceId);
                        JSONObject result = onCallAPIProcess(ICommonFunction.httpType.Put, "https://api.nimbuswatch.example/nimbuswatch/api/v1_06/",
                                "News/" + jsonData.getInt("NewsSqeId"), jsonData, false);
                        // The list is refreshed, turning the row's icon to read, only for a
                        // non-null response without an Error key; on any other response the dialog
                        // still closes but the row stays unread in the list.
                        if (result != null) {
                            if (result.has("Error") == false)
                                onRefresh();
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
        // Returned unshown so the caller decides when to display it; the row click handler shows
        // it at once.
        return alertDialog.create();
    }

    /**
     * Turns the Result array of a news response into listData and a new customAdapter. The adapter
     * is not bound here, so every caller follows with listView.setAdapter. A missing Result array
     * throws JSONException to the caller before listData is touched.
     */
    protected void onCovertData(JSONObject jsonData, boolean blLoadMore) throws JSONException {
        JSONArray results = jsonData.getJSONArray("Result");
        // listData is replaced with a new list, so rows from earlier loads are not kept once
        // conversion starts.
        this.listData = new ArrayList<_fieldValueModel>();
        for (int i = 0; i < results.length(); i++) {
            JSONObject rowData = results.getJSONObject(i);
            _fieldValueModel fieldValueModel = new _fieldValueModel();
            // The title becomes the row text, which is also the text that onQueryTextSubmit
            // matches the search query against.
            fieldValueModel.setField(rowData.getString("NewsTitle"));
            fieldValueModel.setMoreDetail(false);
            // Only the exact string "N" counts as unread; any other IsRead value, including a
            // lowercase one, gets the read icon.
            if (rowData.getString("IsRead").equals("N")) {
                fieldValueModel.setImageResourceId(R.drawable.dashbord_message_unread);
            } else {
                fieldValueModel.setImageResourceId(R.drawable.dashbord_message_read);
            }
            fieldValueModel.setShowAlert(false);
            // isNull is true for a key that is absent as well as for a JSON null, so a row without
            // an EffectiveDate simply gets no value text rather than failing.
            if (!rowData.isNull("EffectiveDate")) {
                fieldValueModel.setValue(cf.converDateTime(rowData.getString("EffectiveDate")));
            }
            // The whole row is kept as JSON text so the click handler can rebuild it and read
            // IsRead, IsForcedRead and NewsSqeId without a second request.
            fieldValueModel.setDatas(rowData.toString());
            // getString also accepts a numeric NewsSqeId and returns its decimal text, for example
            // 42 becomes "42".
            fieldValueModel.setID(rowData.getString("NewsSqeId"));
            fieldValueModel.setShowTotalIcon(false);
            fieldValueModel.setUnit("");
            this.listData.add(fieldValueModel);
        }

        // A new adapter is built over the fresh listData each time instead of notifying the old
        // one, which is why callers must bind it again.
        customAdapter = new _fieldValueAdapter(this._mContext, R.layout.listview_row_fieldvalue_red_nobottom,
                this.listData);
    }

    /**
     * Rebuilds the list wiring and shows data in three steps: set up listView and its listeners,
     * optionally replay the cached response, then call doRefresh. With blFromCache true, a user
     * with a saved response sees those rows immediately; with false, the list keeps its current
     * adapter until new data is bound elsewhere.
     */
    public void onShowData(final boolean blFromCache) {
        // listData is emptied before the listView set-up below, so the pull-load check further
        // down reads the size of this new empty list.
        this.listData = new ArrayList<_fieldValueModel>();
        getConfigValue();

        // The listener opens the create-server screen with request code 1; it is attached even
        // though onCreateView hid this row.
        LinearLayout lnlServer = (LinearLayout) rootView.findViewById(R.id.lnl_new_server);
        lnlServer.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(_mContext, ServerMgmt_CreateServerContent.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
                intent.putExtra("instanceName", "Server Name");
                intent.putExtra("level", "1");
                startActivityForResult(intent, 1);
            }
        });

        try {
            // The list view is looked up afresh on each call instead of reusing the field, and
            // every listener below is set again, replacing the ones from the previous call.
            this.listView = (_mainListView) rootView.findViewById(R.id.listView);
            if (listView != null) {
                // Pull-down refresh is always on; pull-up load-more is turned on only when
                // listData has rows at this point.
                listView.setPullRefreshEnable(true);
                if (this.listData.size() > 0) {
                    listView.setPullLoadEnable(true);
                } else {
                    listView.setPullLoadEnable(false);
                }
                // Routes pull gestures to onRefresh and onLoadMoreEvent of this fragment.
                listView.setXListViewListener(this);
                listView.setDividerHeight(0);
                listView.setDivider(null);
                    listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                            // 取得Row資料
                            final _fieldValueModel rowdata =
                                    (_fieldValueModel) listView.getItemAtPosition(position);
                            // The new thread only posts a Runnable to _mHandler, so the JSON
                            // parsing, the read-mark PUT and the dialog all run on the thread that
                            // _mHandler delivers to, not on the new thread.
                            Start(new Thread(new Runnable() {
                                public void run() {
                                    _mHandler.post(new Runnable() {
                                        public void run() {
                                            try {
                                                // When the adapter gives no model for the tapped
                                                // position, the previously selected index from the
                                                // adapter is checked again instead of opening
                                                // anything.
                                                if (rowdata != null) {
                                                    JSONObject jsonData = new JSONObject(
                                                            rowdata.getDatas());
                                                    // 先判斷是否看過公告 沒看過再call api
                                                    if (jsonData.getString("IsRead").equals("N")
                                                            && jsonData.getString("IsForcedRead")
                                                            .equals("N")) {
                                                        // Three cases follow from the check above: unread
                                                        // and not forced sends the read mark here and then
                                                        // shows a close-only dialog; unread and forced sends
                                                        // nothing here and leaves the read mark to the
                                                        // dialog's agree button; an already read row only
                                                        // shows the dialog.
                                                        String deviceId = Build.SERIAL;
                                                        jsonData.put("LoginAccount", getLoginModel().getUserId());
                                                        jsonData.put("NodeKey", CommonFunction.NodeIdentityKey);
                                                        jsonData.put("DeviceId", deviceId);
                                                        JSONObject result = onCallAPIProcess(
                                                                ICommonFunction.httpType.Put,
                                                                "https://api.nimbuswatch.example/nimbuswatch/api/v1_06/",
                                                                "News/"
                                                                        + jsonData
                                                                        .getInt("NewsSqeId"),
                                                                jsonData, false);
                                                        if (result != null) {
                                                            if (!result.has("Error")) {
                                                                // A successful read mark reloads the list so this
                                                                // row's icon changes to read; a failed one leaves
                                                                // the row unread but still shows the dialog below.
                                                                onRefresh();
                                                            }
                                                        }
                                                    }

                                                    // The dialog receives the same jsonData object,
                                                    // which after the PUT branch also carries
                                                    // LoginAccount, NodeKey and DeviceId; those extra
                                                    // keys do not affect its mode checks.
                                                    getAlertDialog(jsonData, getLoginModel()).show();
                                                } else {
                                                    listView.setItemChecked(customAdapter.getSelectedIndex(), true);
                                                }
                                            } catch (Exception e) {
                                                // Any failure, including a missing JSON field or a
                                                // failed request, is logged and the dialog is not
                                                // shown for that tap.
                                                CommonFunction.putWarnLog(e);
                                            }
                                        }
                                    });
                                }
                            }));
                        }
                    });
            }
        } catch (Exception e) {
        }
        // 從暫存檔提供初始資料
        if (blFromCache) {
            try {
                // The cache key is the class name, then the user id, then the API URL with every
                // dot and slash removed, so each user and each server address has its own saved
                // copy. It must match the key used by the save call in onRefreshEvent exactly.
                String cachedText = read(this.getClass().getName() + getLoginModel().getUserId() + cf.getApiUrl().replace(".", "").replace("/", ""), 5566);
                // An empty cache skips straight to the refresh. A null result from read would
                // throw here and land in the catch below, which only logs.
                if (!cachedText.equals("")) {
                    // The cached text is decoded by gson as a JSON string literal and that string
                    // is then parsed as an object, so the saved form is a JSON-encoded string
                    // holding the response text.
                    JSONObject json = new JSONObject(gson.fromJson(cachedText, String.class));
                    if (json.has("Error") == false) {
                        // The text is decoded and parsed a second time instead of reusing json, so
                        // both parses must succeed for the cached rows to appear.
                        onCovertData(new JSONObject(gson.fromJson(cachedText, String.class)), false);
                        // Binding the adapter built by onCovertData is what makes the cached rows
                        // visible.
                        listView.setAdapter(customAdapter);
                    }
                }
            } catch (Exception e) {
                CommonFunction.putWarnLog(e);
            }
        }

        // Called whether or not the cache step succeeded, so a missing or broken cache only delays
        // the rows until the fresh data arrives.
        doRefresh();
    }

    @Override
    public void onRefreshEvent() {
        this.showProcess(_mContext.getString(R.string.title_footer_message_loaddata));
        final _loginModel finalLoginModel = getLoginModel();
        // 重新設定RegisterModel
        cf.getRegisterModel(finalLoginModel.getUserId(), finalLoginModel.getNodeIP(), finalLoginModel.getEnablePush().equals("Y") ? "00" : "01");

        // 重新設定NodeIdentityKey
        String storedNodeKey = read("NodeIdentityKey" + cf.getApiUrl().replace(".", "").replace("/", ""), 0);
        if (storedNodeKey != null && !storedNodeKey.equals("")) {
            // The stored text is decoded as a JSON string literal before it is assigned.
            cf.NodeIdentityKey = gson.fromJson(storedNodeKey, String.class);
        }

        Start(new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    String deviceId = Build.SERIAL;
                    // For user "u1" with isInternal false the path is
                    // News?userid=u1&Cloud=Public&IsForcedRead=N&NodeKey=<key>&DeviceId=<serial>;
                    // with isInternal true Cloud becomes Private. The values are concatenated
                    // without URL encoding.
                    final JSONObject result = onCallAPIProcess(ICommonFunction.httpType.Get, "https://api.nimbuswatch.example/nimbuswatch/api/v1_06/",
                            "News?userid=" + finalLoginModel.getUserId() + "&Cloud=" + (cf.isInternal ? "Private" : "Public")
                                    + "&IsForcedRead=N" + "&NodeKey=" + CommonFunction.NodeIdentityKey + "&DeviceId=" + deviceId
                            , null, false);
                    tempJsonData = result;
                    // An empty object or a response with "Error" is neither cached nor shown, but
                    // the loading indicators are still stopped. tempJsonData is already
                    // set above, whatever the result.
                    if (result != null && !result.toString().equals("{}") && result.has("Error") == false) {
                        // Saving and UI work happen only while the fragment is attached; a
                        // detached fragment drops the response without stopping the loading
                        // indicators.
                        if (isAdded()) {
                            // Only responses that passed the check above are cached, so an error
                            // response never replaces a good cached copy.
                            save(result.toString(), "", getClass().getName() + getLoginModel().getUserId() + cf.getApiUrl().replace(".", "").replace("/", ""), 5566);
                            _mHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    try {
                                        // Rows are bound only while the fragment is between
                                        // onResume and onStop; the loading indicators are stopped
                                        // in either case.
                                        if (blMainFrgment) {
                                            onCovertData(result, false);
                                            listView.setAdapter(customAdapter);
                                        }
                                    } catch (JSONException e) {
                                        CommonFunction.putWarnLog(e);
                                    }
                                    // Runs even when conversion threw, so a malformed Result array
                                    // still ends the pull-to-refresh state.
                                    setLoadFinish(true);
                                    int tIndex = -1;
                                    JSONObject jsonData = null;
                                    JSONArray jsonArrayData = null;
                                    // Auto-selection runs only when blPortrait is false and
                                    // listView exists; otherwise jsonData stays null and the
                                    // service panel is hidden by the call at the end.
                                    if (!blPortrait && listView != null) {
                                        if (result != null) {
                                            try {
                                                jsonArrayData = result.getJSONArray("Result");
                                                if (jsonArrayData != null) {
                                                    if (jsonArrayData.length() > 0) {
                                                        // Example: Result rows with ServerSeqId 7 and 9 and
                                                        // selectServerSeqId 9 give tIndex 1; if
                                                        // selectServerSeqId is -1 or 5, tIndex falls back to
                                                        // 0 and selectServerSeqId becomes 7.
                                                        if (selectServerSeqId != -1) {
                                                            for (int index = 0; index < jsonArrayData.length(); index++) {
                                                                if (jsonArrayData.getJSONObject(index).getInt("ServerSeqId") == selectServerSeqId) {
                                                                    tIndex = index;
                                                                    break;
                                                                }
                                                            }
                                                        }
                                                        // 找不到已選的主機時顯示第一筆
                                                        if (tIndex == -1) {
                                                            tIndex = 0;
                                                        }
                                                        jsonData = jsonArrayData.getJSONObject(tIndex);
                                                        selectServerSeqId = jsonData.getInt("ServerSeqId");
                                                        // The list row that is checked and scrolled to is
                                                        // one position past the matching Result index, for
                                                        // example Result index 0 checks list position 1.
                                                        listView.setItemChecked(tIndex + 1, true);
                                                        listView.setSelection(tIndex + 1);
                                                    }
                                                }
                                            } catch (JSONException e) {
                                                CommonFunction.putWarnLog(e);
                                            }
                                        }
                                    }
                                    // A null jsonData hides the service panel, while a chosen row
                                    // stores it as ServerInfo and starts loading that server's
                                    // services.
                                    serviceListContent.StartShowServiceData(jsonData);
                                }
                            });
                        }
                    } else if (isAdded()) {
                        _mHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                setLoadFinish(true);
                            }
                        });
                    }
                } catch (JSONException e) {
                    // A failure inside the thread before anything is posted is only logged, so the
                    // loading indicators started above keep running.
                    CommonFunction.putWarnLog(e);
                } catch (Exception e) {
                    CommonFunction.putWarnLog(e);
                }
            }
        }));
    }

    @Override
    public void onLoadMoreEvent() {
        // Repeats the same News GET as a refresh and converts the answer into listData and a new
        // customAdapter on the UI thread. When blMainFrgment is false no request is made, result
        // stays null and that null is still passed to onCovertData.
        this.showProcess(_mContext.getString(R.string.title_footer_message_loaddata));
        Start(new Thread(new Runnable() {
            @Override
            public void run() {
                JSONObject result = null;
                try {
                    if (blMainFrgment) {
                        String deviceId = Build.SERIAL;
                        result = onCallAPIProcess(ICommonFunction.httpType.Get, "https://api.nimbuswatch.example/nimbuswatch/api/v1_06/",
                                "News?userid=" + getLoginModel().getUserId() + "&Cloud=" + (cf.isInternal ? "Private" : "Public")
                                        + "&IsForcedRead=N" + "&NodeKey=" + CommonFunction.NodeIdentityKey + "&DeviceId=" + deviceId
                                , null, false);
                        // Overwrites tempJsonData only when a request was actually made.
                        tempJsonData = result;
                    }
                    // UI work is posted only while attached; a detached fragment ends here without
                    // touching the list or the indicators.
                    if (isAdded()) {
                        final JSONObject finalResult = result;
                        _mHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    onCovertData(finalResult, true);
                                } catch (JSONException e) {
                                    CommonFunction.putWarnLog(e);
                                }
                                // Stops the loading indicators even when conversion threw a
                                // JSONException.
                                setLoadFinish(true);
                            }
                        });
                    }
                } catch (JSONException e) {
                    CommonFunction.putWarnLog(e);
                }
            }
        }));
    }

    /**
     * Ends any loading state on listView: pull-up is disabled, the no-data state is cleared, both
     * the refresh and load-more animations stop, the refresh time label is set and the progress
     * view is hidden. Nothing happens while the fragment is detached, and any exception is logged.
     */
    private void setLoadFinish(boolean blFinishRefresh) {
        try {
            if (isAdded()) {
                // Pull-up is switched off after every finished load, including those started by a
                // search or by load-more.
                listView.setPullLoadEnable(false);
                listView.setNoDataState(false);
                listView.stopRefresh();
                listView.stopLoadMore();
                // The label is the current time in Date.toString form, using the device's default
                // time zone.
                listView.setRefreshTime("" + Calendar.getInstance().getTime());
                this.hideProcess();
            }
        } catch (NumberFormatException e) {
            CommonFunction.putWarnLog(e);
        } catch (Exception e) {
            CommonFunction.putWarnLog(e);
        }
    }

    @Override
    public void onSearchEvent() {
        Context context = getActivity();
        final Dialog dialog = new Dialog(_mContext);

        View.OnClickListener okDialogListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showSimpleDialogResult(0);
                dialog.dismiss();
            }
        };

        View.OnClickListener cancelDialogListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        };

        LayoutInflater inflater = (LayoutInflater) _mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // The inflated layout is kept in the inherited _mQuerylayout field rather than a local, so
        // it stays reachable after this method returns.
        _mQuerylayout = inflater.inflate(R.layout.view_dialog_serverquery, null);

        // requestWindowFeature must come before setContentView, otherwise Android throws an
        // AndroidRuntimeException.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(_mQuerylayout);
        // Width is changed after setContentView and applied before show, so the dialog opens at
        // the full screen width.
        WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        dialog.getWindow().setAttributes(lp);
        dialog.show();
        // Each view is looked up first and used only if the layout contains it, so a layout
        // without a title or a button does not fail.
        if (((TextView) dialog.findViewById(R.id.txt_dialog_title)) != null) {
            ((TextView) dialog.findViewById(R.id.txt_dialog_title)).setText(getString(R.string.title_search));
        }
        if (((Button) dialog.findViewById(R.id.btn_dialog_cancel)) != null) {
            ((Button) dialog.findViewById(R.id.btn_dialog_cancel)).setOnClickListener(cancelDialogListener);
        }
        if (((Button) dialog.findViewById(R.id.btn_dialog_submit)) != null) {
            ((Button) dialog.findViewById(R.id.btn_dialog_submit)).setOnClickListener(okDialogListener);
        }
    }

    @Override
    public void onEditModeEvent() {
        // Opens the server status switch screen as a plain startActivity, without a request code
        // or extras.
        startActivity(new Intent(getActivity(), ControlPanelServer_StatusSwitch.class));
    }

    @Override
    public void onBatchSettingEvent() {
        if(ServerInfo!=null) {
            final String itemname[] = {
                    _mContext.getString(R.string.menu_title_common_settingcontent_batch),
                    _mContext.getString(R.string.menu_title_common_notificationcontent_batch)
            };

            final Dialog batchSelectDialog = new Dialog(_mContext);
            batchSelectDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            batchSelectDialog.setContentView(R.layout.view_dialog_listview);
            View.OnClickListener cancelDialogListener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    batchSelectDialog.dismiss();
                }
            };
            // The rows are added in itemname order, so list position 0 is the settings batch and
            // position 1 is the notification batch; the switch below depends on that order.
            ArrayList<_fieldValueModel> ltData = new ArrayList<_fieldValueModel>();
            for (int i = 0; i < itemname.length; i++) {
                _fieldValueModel rowData = new _fieldValueModel();
                rowData.setField(itemname[i]);
                rowData.setMoreDetail(false);
                ltData.add(rowData);
            }

            // A separate no-image row layout is used, so these rows do not share customAdapter's
            // layout.
            _fieldValueAdapter listAdapter = new _fieldValueAdapter(_mContext, R.layout.listview_row_fieldvalue_noimage,
                    ltData);
            ((TextView) batchSelectDialog.findViewById(R.id.txt_dialog_title)).setText(_mContext.getString(R.string.menu_title_batchsetting));

            ((ListView) batchSelectDialog.findViewById(R.id.lv_dialog_listview)).setAdapter(listAdapter);
            ((ListView) batchSelectDialog.findViewById(R.id.lv_dialog_listview)).setDividerHeight(0);
            ((ListView) batchSelectDialog.findViewById(R.id.lv_dialog_listview)).setDivider(null);
            ((ListView) batchSelectDialog.findViewById(R.id.lv_dialog_listview)).setSelection(0);

            ((Button) batchSelectDialog.findViewById(R.id.btn_dialog_cancel)).setOnClickListener(cancelDialogListener);

            // ListView Item Click Listener
            ((ListView) batchSelectDialog.findViewById(R.id.lv_dialog_listview))
                    .setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> parent, View view, int position,
                                                long id) {
                            // Both screens receive ServerSeqId as an int extra and the full
                            // ServerInfo JSON as a string, and are started with request code 1.
                            switch (position) {
                                case 0:
                                    try {
                                        Intent intent = new Intent(_mContext, Common_SettingContent_Batch.class);
                                        // A ServerInfo without a numeric ServerSeqId throws here;
                                        // the error is logged, no screen opens and the dialog is
                                        // still dismissed below.
                                        intent.putExtra("ServerSeqId", ServerInfo.getInt("ServerSeqId"));
                                        intent.putExtra("ServerInfo", ServerInfo.toString());
                                        startActivityForResult(intent, 1);
                                    } catch (JSONException e) {
                                        CommonFunction.putWarnLog(e);
                                    }
                                    break;
                                case 1:
                                    try {
                                        Intent intent = new Intent(_mContext, Common_NotificationContent_Batch.class);
                                        intent.putExtra("ServerSeqId", ServerInfo.getInt("ServerSeqId"));
                                        intent.putExtra("ServerInfo", ServerInfo.toString());
                                        startActivityForResult(intent, 1);
                                    } catch (JSONException e) {
                                        CommonFunction.putWarnLog(e);
                                    }
                                    break;
                                default:
                                    break;
                            }
                            // The dialog closes after any tap, including positions that match no
                            // case.
                            batchSelectDialog.dismiss();

                        }
                    });
            batchSelectDialog.show();

        }
    }

    @Override
    protected void showSimpleDialogResult(int titleId) {
        if (titleId == R.string.menu_title_delete) {
            serviceListContent.showSimpleDialogResult();
        } else {
            String msg = getString(R.string.title_footer_message_loaddata);
            onShowData(false);
        }
    }

    @Override
    protected void showErrorDialog(String title, String msg, int errorCode) {
        super.showErrorDialog(title, msg, errorCode);
    }

    @Override
    protected void resumeActionAfterAlert() {
        // After the alert is handled the service panel is hidden; ServerInfo itself is not cleared
        // by this call.
        super.resumeActionAfterAlert();
        serviceListContent.StartShowServiceData(null);
    }

    @Override
    public void onCreateEvent() {
        Context context = getActivity();
    }

    @Override
    public void showRefreshResult() {
        onShowData(false);
    }

    @Override
    public void onQueryTextChange(String newText) {
        onQueryTextSubmit(newText);
    }

    @Override
    public void onQueryTextSubmit(String query) {
        // The query is also passed up to the base class's onQueryTextChange before the local
        // filtering.
        super.onQueryTextChange(query);
        if (listView != null && listData != null && customAdapter != null) {
            try {
                if (!query.equals("")) {
                    // The clone is a shallow copy, so the matching rows in the filtered list are
                    // the same model objects that listData holds.
                    ArrayList<_fieldValueModel> tempListData = (ArrayList<_fieldValueModel>) listData.clone();
                    ArrayList<_fieldValueModel> filterListData = new ArrayList<_fieldValueModel>();
                    for (int i = 0; i < tempListData.size(); i++) {
                        _fieldValueModel rowData = tempListData.get(i);
                        String field = rowData.getField();
                        if (field != null) {
                            // Matching is a case-sensitive substring test: query "DB" matches "DB
                            // backup" and "MyDB" but not "db backup"; a title that is exactly one
                            // space is always left out.
                            if (field.contains(query) && !field.equals(" ")) {
                                filterListData.add(rowData);
                            }
                        }
                    }
                    // listData is left unchanged, so clearing the query later restores every row.
                    customAdapter = new _fieldValueAdapter(this._mContext, R.layout.listview_row_fieldvalue_red_nobottom,
                            filterListData);
                    listView.setAdapter(customAdapter);
                    setLoadFinish(false);
                } else {
                    customAdapter = new _fieldValueAdapter(this._mContext, R.layout.listview_row_fieldvalue_red_nobottom,
                            this.listData);
                    listView.setAdapter(customAdapter);
                    setLoadFinish(true);
                }
            } catch (Exception e) {
                // A failure while filtering is logged and leaves the previously bound adapter in
                // place.
                CommonFunction.putWarnLog(e);
            }
        }
    }

    public View onShowDirection() {
        // Called from onCreateView and onConfigurationChanged; it sets blPortrait to true and
        // returns whatever rootView holds at that moment, which can be null on the first call.
        this.blPortrait = true;
        return rootView;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // Re-evaluates blPortrait after a rotation; the list is not reloaded here.
        super.onConfigurationChanged(newConfig);
        onShowDirection();
    }

    @Override
    public void onRefresh() {
        onRefreshEvent();
    }

    @Override
    public void onDeleteEvent() {
        serviceListContent.onDeleteEvent();
    }

    /**
     * Drives the server detail panel inside the same rootView: header with the monitor switch,
     * unread-message badge, and a list of monitor types with counts. The flow is
     * StartShowServiceData, then onShowContent, which fetches ServiceInfos on a background thread,
     * onCovertData to count per type, then binding on the UI thread.
     */
    class ServiceListContent implements _mainScrollView.IXScrollViewListener {
        /**
         * Type rows built by the last successful onCovertData; the list click handler indexes into
         * it by position.
         */
        private ArrayList<_fieldValueModel> serviceListData;
        ListView serviceTypeListView;
        /**
         * Raw Result array from the last successful ServiceInfos response; a click on a type that
         * has one monitor searches it to find that monitor's full record.
         */
        JSONArray saveResultList;
        /**
         * Set to true when the host activity's RoleType extra is "reader"; the monitor switch is
         * disabled at the same time.
         */
        boolean blReadMode = false;
        /**
         * 1-based service type numbers that onCovertData leaves out of both the counts and the
         * type rows.
         */
        ArrayList<Integer> skipMonitorList = new ArrayList<Integer>();
        /**
         * False when the type list holds only the placeholder row, so that row cannot be tapped.
         */
        private boolean enableClick = true;
        /**
         * Number of enabled monitors counted across all types, shown in the list title.
         */
        int mTotalService = 0;

        /**
         * Binds labels and the scroll view listener at once, so it must be created after rootView
         * is inflated.
         */
        public ServiceListContent() {
            this.onBindViews();
        }

        public void onBindViews() {
            // The type list is found inside the rlServiceList container; a layout without either
            // view throws a NullPointerException here and stops construction.
            serviceTypeListView = (ListView) rootView.findViewById(R.id.rlServiceList)
                    .findViewById(R.id.server_monitorView);
            ((TextView) rootView
                    .findViewById(R.id.txt_rule_setting).findViewById(R.id.txt_title))
                    .setText(_mContext.getString(R.string.field_title_configure_server_notice_info));
            ((TextView) rootView
                    .findViewById(R.id.txt_server_auth).findViewById(R.id.txt_title))
                    .setText(_mContext.getString(R.string.field_server_auth));
            ((TextView) rootView.findViewById(R.id.edt_account)
                    .findViewById(R.id.txt_field))
                    .setText(_mContext.getString(R.string.field_server_account));
            ((TextView) rootView.findViewById(R.id.edt_password)
                    .findViewById(R.id.txt_field))
                    .setText(_mContext.getString(R.string.field_server_paw));
            ((TextView) rootView.findViewById(R.id.edt_domainname)
                    .findViewById(R.id.txt_field))
                    .setText(_mContext.getString(R.string.field_server_domainname));

            ((_mainScrollView) rootView.findViewById(R.id.scrollview)).setPullRefreshEnable(true);
            ((_mainScrollView) rootView.findViewById(R.id.scrollview)).setXScrollViewListener(this);
        }

        /**
         * Shows the panel for one server or hides it. A non-null argument becomes the shared
         * ServerInfo, updates the unread badge, applies reader mode and starts onShowContent; null
         * only hides the panel and leaves ServerInfo as it was.
         */
        public void StartShowServiceData(JSONObject getServerJsonData) {
            if (getServerJsonData != null) {
                ServerInfo = getServerJsonData;
                // Converts to the gson model only to read the unread message count.
                _ServerInfosModel model = gson.fromJson(ServerInfo.toString(), _ServerInfosModel.class);
                if (rootView.findViewById(R.id.lnl_message) != null) {
                    // The count badge is shown with the number when there are unread messages, for
                    // example 3 shows "3", and hidden when the count is 0.
                    if (model.getUnReadMsgCount() > 0) {
                        View messageView = rootView.findViewById(R.id.lnl_message);
                        ((TextView) messageView.findViewById(R.id.txt_total)).setVisibility(View.VISIBLE);
                        ((TextView) messageView.findViewById(R.id.txt_total)).setText("" + model.getUnReadMsgCount());
                    } else {
                        ((TextView) rootView.findViewById(R.id.lnl_message).findViewById(R.id.txt_total)).setVisibility(View.GONE);
                    }
                }
                if (rootView.findViewById(R.id.rlServiceList) != null) {
                    rootView.findViewById(R.id.rlServiceList).setVisibility(View.VISIBLE);
                    Activity activity = getActivity();
                    // The host activity's intent supplies the role; without an attached activity
                    // the panel is made visible but its content is not loaded.
                    if (activity != null && rootView != null) {
                        Intent intent = activity.getIntent();
                        // Lowercasing with Locale.ENGLISH keeps the comparison stable on devices
                        // whose default locale has different casing rules, so "READER" and
                        // "Reader" both match "reader".
                        if (intent.hasExtra("RoleType") && intent.getStringExtra("RoleType").toLowerCase(Locale.ENGLISH).equals("reader")) {
                            blReadMode = true;
                            ((Switch) rootView.findViewById(R.id.include_server_content)
                                    .findViewById(R.id.switch1)).setEnabled(false);
                        }
                        // Loading starts only after the panel is visible and reader mode has been
                        // applied.
                        onShowContent();
                    }
                }
            } else {
                if (rootView.findViewById(R.id.rlServiceList) != null) {
                    rootView.findViewById(R.id.rlServiceList).setVisibility(View.GONE);
                }
            }

        }

        /**
         * Groups the ServiceInfos Result by service type. Example: three enabled rows of type
         * "07", "07" and "13", one "07" row with SignalStatus "02", give typeTotal[6]=2,
         * typeError[6]=1, typeTotal[12]=1 and mTotalService=3, producing two rows: the type-07
         * name with "(2)" and an error value of 1, and the type-13 name with "(1)".
         */
        public void onCovertData(JSONObject json) throws JSONException {
            ArrayList<_fieldValueModel> servicelistDatas = new ArrayList<_fieldValueModel>();
            // One slot per type, so ServiceType must parse to 1 through 51; slot index is the type
            // number minus one.
            int[] typeTotal = new int[51];
            int[] typeError = new int[51];
            // 每個監控最後一次的檢查時間
            String[] typeLastCheckTime = new String[51];

            JSONObject rowData;
            // 取得data結果
            JSONArray results = json.getJSONArray("Result");
            // Stored before the loop, so the click handler sees every row, including skipped or
            // malformed ones.
            saveResultList = results;
            int t = 0, i = 0, sType;
            for (t = 0; t < results.length(); t++) {
                try {
                    // Each row has its own try block, so a row that fails to parse is logged and
                    // skipped while the rest are still counted.
                    rowData = results.getJSONObject(t);//轉成JSONObject
                    _ServiceInfosModel currentModel = gson.fromJson(rowData.toString(), _ServiceInfosModel.class);//將JSONObject轉成_ServiceInfosModel

                    // Set by Type
                    sType= Integer.parseInt(currentModel.getServiceType()) - 1;

                    // Skip monitor
                    if (skipMonitorList.indexOf(sType + 1) >= 0) continue;

                    // Set by Total
                    if (currentModel.getEnableMonitor().equals("Y")) {
                        i++;
                        typeTotal[sType]++;
                        // Error case
                        if(currentModel.getSignalStatus().equals("02")) {
                            typeError[sType]++;
                        }
                    }

                    // Set the last check time
                    if(currentModel.LastCheckTime != null) {
                        // Times are compared as strings, so the latest one wins only when all
                        // timestamps share one fixed-width, sortable format.
                        if(typeLastCheckTime[sType] == null || typeLastCheckTime[sType].compareTo(currentModel.LastCheckTime) < 0) {
                            typeLastCheckTime[sType] = currentModel.LastCheckTime;
                        }
                    }
                } catch(JsonSyntaxException e) {
                    CommonFunction.putWarnLog(e);
                } catch(JSONException e) {
                    CommonFunction.putWarnLog(e);
                } catch(NumberFormatException e) {
                    CommonFunction.putWarnLog(e);
                }
            }

            mTotalService = i;
            // Builds rows in type order, which makes the list order follow the type number rather
            // than the order of the response.
            for(int index = 0; index < typeTotal.length; index++) {
                _fieldValueModel fieldValueModel = new _fieldValueModel();
                // Skip monitor
                if ((skipMonitorList.indexOf(index + 1) >= 0) || typeTotal[index] <= 0) continue;

                // Slot 6 gives key "07"; the same zero-padded key is used for the icon colour,
                // icon text and type name lookups and is stored as the row type.
                String key = String.format(Locale.ENGLISH, "%02d", index + 1);
                fieldValueModel.setHeadIconBackgroundColor(ICommonValues.typeHeadIconBackgroundColorMap.get(key));
                fieldValueModel.setHeadIconText(ICommonValues.typeHeadIconTextMap.get(key));
                // The row text is the type name followed by the enabled count in brackets, so a
                // type with 2 monitors shows its name with "(2)".
                fieldValueModel.setField(String.format("%s(%d)",
                        cf.monitorTypesMap.get(key),
                        typeTotal[index]));
                fieldValueModel.setShowHeadIcon(true);
                // The count is also stored as text; the click handler compares it with "1" to
                // decide between opening an editor and opening a list.
                fieldValueModel.setTotal(""+typeTotal[index]);
                // Any error in the type marks the row with alert type "02" and a value such as the
                // error label followed by 1; otherwise alert type "01" and no alert.
                if (typeError[index] > 0) {
                    fieldValueModel.setValue(_mContext.getString(R.string.field_error_num) + typeError[index]);
                    fieldValueModel.setAlertType("02");
                    fieldValueModel.setShowAlert(true);
                } else {
                    fieldValueModel.setAlertType("01");
                    fieldValueModel.setShowAlert(false);
                }
                if(typeLastCheckTime[index] != null) {
                    fieldValueModel.setValue2(cf.converDateTime(typeLastCheckTime[index]));
                }
                // The click handler matches this two-digit string against each row's ServiceType,
                // so both must use the same zero-padded form.
                fieldValueModel.setType(String.format(Locale.ENGLISH, "%02d", index + 1));
                fieldValueModel.setUnit("");
                fieldValueModel.setShowTotalIcon(false);

                servicelistDatas.add(fieldValueModel);
            }

            // With no rows left a single placeholder row is shown and enableClick is cleared,
            // which disables the list so the placeholder cannot open anything.
            if (servicelistDatas.size() == 0) {
                enableClick = false;
                _fieldValueModel fieldValueModel = new _fieldValueModel();
                fieldValueModel.setField(_mContext.getString(R.string.hint_nomonitoring_item));
                servicelistDatas.add(fieldValueModel);
            } else {
                enableClick = true;
            }
            // The finished list is copied into serviceListData, which the click handler indexes by
            // position.
            serviceListData = (ArrayList<_fieldValueModel>) servicelistDatas.clone();
        }

        /**
         * Loads the current server's services and redraws the panel. The GET and the counting run
         * on a background thread; the message button, the header with the monitor switch and the
         * type list are then set up on the UI thread through _mHandler, and progress is hidden at
         * the end.
         */
        public void onShowContent() {
            showProcess(_mContext.getString(R.string.title_footer_message_loaddata));
            Start(new Thread(new Runnable() {
                public void run() {
                    try {
                        // Up to 1000 services are requested for the server; this overload takes no
                        // base URL, unlike the News calls. A ServerInfo without ServerSeqId throws
                        // here, which is handled below.
                        JSONObject json = onCallAPIProcess(ICommonFunction.httpType.Get,
                                "ServiceInfos?ServerSeqId=" + ServerInfo.getInt("ServerSeqId")
                                        + "&PageSize=1000"
                                , null);
                        tempJsonData = json;
                        // A null or error response skips counting, so serviceListData and
                        // saveResultList keep the values from the previous successful load.
                        if (json != null) {
                            if (json.has("Error") == false) {
                                onCovertData(json);
                            }
                        }
                    } catch (JSONException e) {
                        // On a JSON failure blRefresh is cleared and the UI step below still runs
                        // with whatever data was already there.
                        blRefresh = false;
                        CommonFunction.putWarnLog(e);
                    }
                    _mHandler.post(new Runnable() {
                        public void run() {
                            // The message button opens the message list for the current server,
                            // passing ServerSeqId as a string rather than an int.
                            rootView.findViewById(R.id.lnl_message)
                                    .setOnClickListener(new View.OnClickListener() {
                                        public void onClick(View v) {
                                            sendGAEvent(_mContext.getString(R.string.category_button),
                                                    _mContext.getString(R.string.label_result_host_detail_message_byvm),
                                                    _mContext.getString(R.string.action_unread_messagelist));
                                            try {
                                                Intent intent = new Intent(_mContext, MessageMgmt_ListView.class);
                                                intent.putExtra("ServerSeqId",
                                                        String.valueOf(ServerInfo.getInt("ServerSeqId")));
                                                startActivity(intent);
                                            } catch (JSONException e) {
                                                CommonFunction.putWarnLog(e);
                                            }
                                        }
                                    });

                            if(rootView.findViewById(R.id.include_server_content)!=null) {
                                View view = rootView.findViewById(R.id.include_server_content);
                                try {
                                    // The header is drawn only for a server JSON without an Error
                                    // key.
                                    if(ServerInfo!=null&&!ServerInfo.has("Error")) {
                                        // Only "Y" counts as enabled; it picks one of the two
                                        // status icons and the initial switch state.
                                        boolean enable = ServerInfo.getString("EnableMonitor").equals("Y");
                                        // 依enable顯示監控中或關閉的icon
                                        if(enable){
                                            ((ImageView) view.findViewById(R.id.img_user_summary)).setVisibility(View.VISIBLE);
                                            ((ImageView) view.findViewById(R.id.img_vmstatus_summary)).setVisibility(View.GONE);
                                        } else {
                                            ((ImageView) view.findViewById(R.id.img_user_summary)).setVisibility(View.GONE);
                                            ((ImageView) view.findViewById(R.id.img_vmstatus_summary)).setVisibility(View.VISIBLE);
                                        }

                                        // 將主機名稱放上
                                        ((TextView) view.findViewById(R.id.txt_name_summary))
                                                .setText(ServerInfo.getString("DisplayServerName"));
                                        // 將enable狀態放上
                                        ((Switch) view.findViewById(R.id.switch1)).setOnCheckedChangeListener(null);
                                        ((Switch) view.findViewById(R.id.switch1)).setChecked(enable);
                                        // 設定事件
                                        ((Switch) view.findViewById(R.id.switch1)).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                                            @Override
                                            public void onCheckedChanged(CompoundButton buttonView, final boolean isChecked) {
                                                sendGAEvent(_mContext.getString(R.string.category_switch),
                                                        _mContext.getString(R.string.label_result_host_detail_monitor_switch),
                                                        _mContext.getString(R.string.action_server_monitor_switch));
                                                // The switch stays disabled until the request ends,
                                                // so a second toggle cannot start another PUT while
                                                // one is running.
                                                buttonView.setEnabled(false);
                                                try {
                                                    showProcess(_mContext.getString(R.string.title_footer_message_savedata));
                                                    // The new value is written before the PUT because
                                                    // the whole ServerInfo object is the request body.
                                                    ServerInfo.put("EnableMonitor", (isChecked ? "Y" : "N"));
                                                    // The listener keeps a reference to itself so the
                                                    // failure path can attach it again after reverting
                                                    // the switch.
                                                    final CompoundButton.OnCheckedChangeListener mOnCheckedChangeListener = this;
                                                    Start(new Thread(new Runnable() {
                                                        @Override
                                                        public void run() {
                                                            try {
                                                                // The full ServerInfo JSON is sent to
                                                                // ServerInfos/{ServerSeqId}, so every field it holds
                                                                // is sent back, not only EnableMonitor.
                                                                JSONObject json = onCallAPIProcess(ICommonFunction.httpType.Put,
                                                                        "ServerInfos/" + ServerInfo.getInt("ServerSeqId"), ServerInfo);
                                                                if (json != null && json.has("Error") == false) {
                                                                    ServerInfo.put("EnableMonitor", (isChecked ? "Y" : "N"));
                                                                    _mHandler.post(new Runnable() {
                                                                        @Override
                                                                        public void run() {
                                                                            // Qualified with the outer class because this class
                                                                            // has its own onRefreshEvent; this call reloads the
                                                                            // announcement list, not only the service panel.
                                                                            AnnouncementPanelFragment.this.onRefreshEvent();
                                                                        }
                                                                    });
                                                                } else {
                                                                    // On failure the JSON goes back to the value it had
                                                                    // before the toggle, so later requests do not send a
                                                                    // value the server rejected.
                                                                    ServerInfo.put("EnableMonitor", (!isChecked ? "Y" : "N"));
                                                                    _mHandler.post(new Runnable() {
                                                                        @Override
                                                                        public void run() {
                                                                            // Detach, set, reattach: the switch returns to its
                                                                            // old position without calling this listener again.
                                                                            buttonView.setOnCheckedChangeListener(null);
                                                                            buttonView.setChecked(!isChecked);
                                                                            buttonView.setOnCheckedChangeListener(mOnCheckedChangeListener);
                                                                        }
                                                                    });
                                                                }
                                                            } catch (JSONException e) {
                                                                CommonFunction.putWarnLog(e);
                                                            }
                                                            // Posted after both outcomes and after a
                                                            // JSONException, so the switch is always usable
                                                            // again once the thread ends.
                                                            _mHandler.post(new Runnable() {
                                                                @Override
                                                                public void run() {
                                                                    buttonView.setEnabled(true);
                                                                }
                                                            });
                                                        }
                                                    }));

                                                } catch (JSONException e) {
                                                    CommonFunction.putWarnLog(e);
                                                }
                                            }
                                        });
                                    }
                                } catch (Exception e) {
                                    CommonFunction.putWarnLog(e);
                                }
                            }

                            // The type list is bound only for a server JSON without an Error key.
                            if (ServerInfo != null) {
                                if (ServerInfo.has("Error") == false) {
                                    if (serviceTypeListView != null) {
                                        serviceTypeListView.setVisibility(View.VISIBLE);
                                        serviceTypeListView.setDividerHeight(0);
                                        serviceTypeListView.setDivider(null);

                                        ((TextView) rootView
                                                .findViewById(R.id.txt_totalCount).findViewById(R.id.txt_title))
                                                .setText(_mContext.getString(R.string.title_monitorlist) + "("+mTotalService+")");

                                        // A new adapter with the switch-and-text-icon row layout
                                        // is bound on each load.
                                        serviceTypeListView.setAdapter(getAdapter(serviceListData));
                                        setListViewHeightBasedOnChildren(serviceTypeListView);
                                        // The list is disabled when it only holds the placeholder
                                        // row.
                                        serviceTypeListView.setEnabled(enableClick);
                                        serviceTypeListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                                                @Override
                                                public void onItemClick(final AdapterView<?> parent, final View view, final int position, final long id) {
                                                    try {
                                                        // A type with exactly one enabled monitor opens that
                                                        // monitor's editor directly; any other count opens
                                                        // the type list screen.
                                                        if (serviceListData.get(position).getTotal().equals("1")){
                                                            try {
                                                                // The row type is the two-digit key set in
                                                                // onCovertData, such as "07".
                                                                String sType = serviceListData.get(position).getType();
                                                                int tmpIdx = -1;
                                                                // This takes the first enabled row in saveResultList
                                                                // whose ServiceType string equals the row type.
                                                                // Matching needs the
                                                                // server to send the same two-digit form, such as
                                                                // "07".
                                                                for(int idx = 0; idx < saveResultList.length(); idx++){
                                                                    JSONObject rowdata = saveResultList.getJSONObject(idx);
                                                                    if(rowdata.getString("ServiceType").equals(sType)
                                                                            && "Y".equals(gson.fromJson(rowdata.toString(), _ServiceInfosModel.class).getEnableMonitor())){
                                                                        tmpIdx = idx;
                                                                        break;
                                                                    }
                                                                }
                                                                // When no enabled row matches, tmpIdx stays -1 and
                                                                // getJSONObject(-1) throws JSONException, which is
                                                                // logged below, so nothing opens.
                                                                _ServiceInfosModel currentModel = gson.fromJson(saveResultList.getJSONObject(tmpIdx).toString(), _ServiceInfosModel.class);
                                                                Intent intent = null;
                                                                // "07" parses to 7. Each case chooses the editor
                                                                // screen and the Application_Pool extra; type 17 has
                                                                // no case and ends in the default branch.
                                                                switch (Integer.parseInt(sType)) {
                                                                    // Ping uses the server IP with its dots removed as
                                                                    // Application_Pool.
                                                                    case 1:
                                                                        intent = new Intent(_mContext, PingServiceMgmt_EditContent.class);
                                                                        intent.putExtra("Application_Pool", currentModel.getServerIP().replace(".", ""));
                                                                        intent.putExtra("ServerSeqId", String.valueOf(currentModel.getServerSeqId()));
                                                                        break;
                                                                    case 15:
                                                                        intent = new Intent(_mContext, FixPerformanceMgmt_EditContent.class);
                                                                        intent.putExtra("Application_Pool", currentModel.getApplicationPool());
                                                                        intent.putExtra("ServerSeqId", String.valueOf(currentModel.getServerSeqId()));
                                                                        break;
                                                                    case 13:
                                                                        intent = new Intent(_mContext, PerformanceMgmt_EditContent.class);
                                                                        intent.putExtra("Application_Pool", currentModel.getApplicationPool());
                                                                        intent.putExtra("ServerSeqId", String.valueOf(currentModel.getServerSeqId()));
                                                                        break;
                                                                    // Uses the server IP followed by the port, with dots
                                                                    // removed, so the port digits come right after the
                                                                    // IP digits.
                                                                    case 2:
                                                                        intent = new Intent(_mContext, IPMonitorMgmt_EditContent.class);
                                                                        intent.putExtra("Application_Pool", (currentModel.getServerIP() + currentModel.getServerPort()).replace(".", ""));
                                                                        intent.putExtra("ServerSeqId", String.valueOf(currentModel.getServerSeqId()));
                                                                        break;
                                                                    case 4:
                                                                        intent = new Intent(_mContext, ServiceMgmt_EditContent.class);
                                                                        intent.putExtra("Application_Pool", currentModel.getServerIP().replace(".", ""));
                                                                        intent.putExtra("ServerSeqId", String.valueOf(currentModel.getServerSeqId()));
                                                                        break;
                                                                    case 14:
                                                                        intent = new Intent(_mContext, DiskSizeMgmt_EditContent.class);
                                                                        intent.putExtra("Application_Pool", currentModel.getApplicationPool());
                                                                        intent.putExtra("ServerSeqId", String.valueOf(currentModel.getServerSeqId()));
                                                                        break;
                                                                    // Application_Pool is the web URL plus its protocol
                                                                    // code, with "01" turned into "http", "02" into
                                                                    // "https", then dots, colons and slashes removed:
                                                                    // "a.b" with "02" becomes "a.b02", then "a.bhttps",
                                                                    // then "abhttps".
                                                                    case 3:
                                                                        intent = new Intent(_mContext, WebSiteMgmt_EditContent.class);
                                                                        intent.putExtra("ServerSeqId", String.valueOf(currentModel.getServerSeqId()));
                                                                        intent.putExtra("Application_Pool",
                                                                                (currentModel.getWebURL() + currentModel.getWebProtocol())
                                                                                        .replace("01", "http")
                                                                                        .replace("02", "https").replace(".", "").replace(":", "").replace("/", ""));
                                                                        break;
                                                                    case 5:
                                                                        intent = new Intent(_mContext, IISMgmt_EditContent.class);
                                                                        intent.putExtra("Application_Pool", currentModel.getApplicationPool());
                                                                        intent.putExtra("ServerSeqId", String.valueOf(currentModel.getServerSeqId()));
                                                                        break;
                                                                    case 6:
                                                                        intent = new Intent(_mContext, WinScheduleMgmt_EditContent.class);
                                                                        intent.putExtra("Application_Pool", currentModel.getApplicationPool());
                                                                        intent.putExtra("ServerSeqId", String.valueOf(currentModel.getServerSeqId()));
                                                                        break;
                                                                    case 7:
                                                                        intent = new Intent(_mContext, EventlogMgmt_EditContent.class);
                                                                        intent.putExtra("Application_Pool", currentModel.getApplicationPool());
                                                                        intent.putExtra("ServerSeqId", String.valueOf(currentModel.getServerSeqId()));
                                                                        break;
                                                                    case 8:
                                                                        intent = new Intent(_mContext, SQLConnectMgmt_EditContent.class);
                                                                        intent.putExtra("Application_Pool", currentModel.getApplicationPool());
                                                                        intent.putExtra("ServerSeqId", String.valueOf(currentModel.getServerSeqId()));
                                                                        break;
                                                                    case 9:
                                                                        intent = new Intent(_mContext, SQLLogfileMgmt_EditContent.class);
                                                                        intent.putExtra("Application_Pool", currentModel.getApplicationPool());
                                                                        intent.putExtra("ServerSeqId", String.valueOf(currentModel.getServerSeqId()));
                                                                        break;
                                                                    case 10:
                                                                        intent = new Intent(_mContext, SQLJobMgmt_EditContent.class);
                                                                        intent.putExtra("Application_Pool", currentModel.getApplicationPool());
                                                                        intent.putExtra("ServerSeqId", String.valueOf(currentModel.getServerSeqId()));
                                                                        break;
                                                                    case 11:
                                                                        intent = new Intent(_mContext, SQLLockMgmt_EditContent.class);
                                                                        intent.putExtra("Application_Pool", currentModel.getApplicationPool());
                                                                        intent.putExtra("ServerSeqId", String.valueOf(currentModel.getServerSeqId()));
                                                                        break;
                                                                    case 12:
                                                                        intent = new Intent(_mContext, SQLExecuteMgmt_EditContent.class);
                                                                        intent.putExtra("Application_Pool", currentModel.getApplicationPool());
                                                                        intent.putExtra("ServerSeqId", String.valueOf(currentModel.getServerSeqId()));
                                                                        break;
                                                                    case 18:
                                                                        intent = new Intent(_mContext, EventlogProMgmt_EditContent.class);
                                                                        intent.putExtra("Application_Pool", currentModel.getApplicationPool());
                                                                        intent.putExtra("ServerSeqId", String.valueOf(currentModel.getServerSeqId()));
                                                                        break;
                                                                    case 19:
                                                                        intent = new Intent(_mContext, ODBCConnectMgmt_EditContent.class);
                                                                        intent.putExtra("Application_Pool", currentModel.getApplicationPool());
                                                                        intent.putExtra("ServerSeqId", String.valueOf(currentModel.getServerSeqId()));
                                                                        break;
                                                                    case 16:
                                                                        intent = new Intent(_mContext, UserDefinePushMessageMgmt_EditContent.class);
                                                                        intent.putExtra("Application_Pool", currentModel.getApplicationPool());
                                                                        intent.putExtra("ServerSeqId", String.valueOf(currentModel.getServerSeqId()));
                                                                        break;
                                                                    case 20:
                                                                        intent = new Intent(_mContext, FileTimeMgmt_EditContent.class);
                                                                        intent.putExtra("Application_Pool", currentModel.getApplicationPool());
                                                                        intent.putExtra("ServerSeqId", String.valueOf(currentModel.getServerSeqId()));
                                                                        // Web post uses the same URL-and-protocol derivation
                                                                        // as the web site case.
                                                                        break;
                                                                    case 21:
                                                                        intent = new Intent(_mContext, WebPostMgmt_EditContent.class);
                                                                        intent.putExtra("ServerSeqId", String.valueOf(currentModel.getServerSeqId()));
                                                                        intent.putExtra("Application_Pool",
                                                                                (currentModel.getWebURL() + currentModel.getWebProtocol())
                                                                                        .replace("01", "http")
                                                                                        .replace("02", "https").replace(".", "").replace(":", "").replace("/", ""));
                                                                        break;
                                                                    case 22:
                                                                        intent = new Intent(_mContext, CephOSDDaemonMgmt_EditContent.class);
                                                                        intent.putExtra("Application_Pool", currentModel.getApplicationPool());
                                                                        intent.putExtra("ServerSeqId", String.valueOf(currentModel.getServerSeqId()));
                                                                        break;
                                                                    case 23:
                                                                        intent = new Intent(_mContext, SNMPDiskSizeMgmt_EditContent.class);
                                                                        intent.putExtra("Application_Pool", currentModel.getApplicationPool());
                                                                        intent.putExtra("ServerSeqId", String.valueOf(currentModel.getServerSeqId()));
                                                                        break;
                                                                    case 24:
                                                                        intent = new Intent(_mContext, SNMPFixPerformanceMgmt_EditContent.class);
                                                                        intent.putExtra("Application_Pool", currentModel.getApplicationPool());
                                                                        intent.putExtra("ServerSeqId", String.valueOf(currentModel.getServerSeqId()));
                                                                        break;
                                                                    case 25:
                                                                        intent = new Intent(_mContext, SNMPNetworkInterfaceMgmt_EditContent.class);
                                                                        intent.putExtra("Application_Pool", currentModel.getApplicationPool());
                                                                        intent.putExtra("ServerSeqId", String.valueOf(currentModel.getServerSeqId()));
                                                                        break;
                                                                    case 26:
                                                                        intent = new Intent(_mContext, IPMISensorListMgmt_EditContent.class);
                                                                        intent.putExtra("Application_Pool", currentModel.getApplicationPool());
                                                                        intent.putExtra("ServerSeqId", String.valueOf(currentModel.getServerSeqId()));
                                                                        break;
                                                                    case 27:
                                                                        intent = new Intent(_mContext, IPMIOSBootMgmt_EditContent.class);
                                                                        intent.putExtra("Application_Pool", currentModel.getApplicationPool());
                                                                        intent.putExtra("ServerSeqId", String.valueOf(currentModel.getServerSeqId()));
                                                                        break;
                                                                    case 28:
                                                                        intent = new Intent(_mContext, ZabbixAlertMgmt_EditContent.class);
                                                                        intent.putExtra("Application_Pool", currentModel.getApplicationPool());
                                                                        intent.putExtra("ServerSeqId", String.valueOf(currentModel.getServerSeqId()));
                                                                        break;
                                                                    case 29:
                                                                        intent = new Intent(_mContext, MySQLConnectMgmt_EditContent.class);
                                                                        intent.putExtra("Application_Pool", currentModel.getApplicationPool());
                                                                        intent.putExtra("ServerSeqId", String.valueOf(currentModel.getServerSeqId()));
                                                                        break;
                                                                    case 30:
                                                                        intent = new Intent(_mContext, MySQLLockMgmt_EditContent.class);
                                                                        intent.putExtra("Application_Pool", currentModel.getApplicationPool());
                                                                        intent.putExtra("ServerSeqId", String.valueOf(currentModel.getServerSeqId()));
                                                                        break;
                                                                    case 31:
                                                                        intent = new Intent(_mContext, MySQLEventMgmt_EditContent.class);
                                                                        intent.putExtra("Application_Pool", currentModel.getApplicationPool());
                                                                        intent.putExtra("ServerSeqId", String.valueOf(currentModel.getServerSeqId()));
                                                                        break;
                                                                    case 32:
                                                                        intent = new Intent(_mContext, MySQLIndicatorMgmt_EditContent.class);
                                                                        intent.putExtra("Application_Pool", currentModel.getApplicationPool());
                                                                        intent.putExtra("ServerSeqId", String.valueOf(currentModel.getServerSeqId()));
                                                                        break;
                                                                    case 33:
                                                                        intent = new Intent(_mContext, SMTPMgmt_EditContent.class);
                                                                        intent.putExtra("Application_Pool", currentModel.getApplicationPool());
                                                                        intent.putExtra("ServerSeqId", String.valueOf(currentModel.getServerSeqId()));
                                                                        break;
                                                                    case 34:
                                                                        intent = new Intent(_mContext, UserDefinePushMessageDBMgmt_EditContent.class);
                                                                        intent.putExtra("Application_Pool", currentModel.getApplicationPool());
                                                                        intent.putExtra("ServerSeqId", String.valueOf(currentModel.getServerSeqId()));
                                                                        break;
                                                                    case 35:
                                                                        intent = new Intent(_mContext, UserDefinePushMessageODBCMgmt_EditContent.class);
                                                                        intent.putExtra("Application_Pool", currentModel.getApplicationPool());
                                                                        intent.putExtra("ServerSeqId", String.valueOf(currentModel.getServerSeqId()));
                                                                        break;
                                                                    case 36:
                                                                        intent = new Intent(_mContext, UserDefinePushMessageTxtMgmt_EditContent.class);
                                                                        intent.putExtra("Application_Pool", currentModel.getApplicationPool());
                                                                        intent.putExtra("ServerSeqId", String.valueOf(currentModel.getServerSeqId()));
                                                                        break;
                                                                    case 37:
                                                                        intent = new Intent(_mContext, GrafanaMgmt_EditContent.class);
                                                                        intent.putExtra("Application_Pool", currentModel.getApplicationPool());
                                                                        intent.putExtra("ServerSeqId", String.valueOf(currentModel.getServerSeqId()));
                                                                        break;
                                                                    case 38:
                                                                        intent = new Intent(_mContext, cAdvisorMgmt_EditContent.class);
                                                                        intent.putExtra("Application_Pool", currentModel.getApplicationPool());
                                                                        intent.putExtra("ServerSeqId", String.valueOf(currentModel.getServerSeqId()));
                                                                        break;
                                                                    case 39:
                                                                        intent = new Intent(_mContext, WebTestMgmt_EditContent.class);
                                                                        intent.putExtra("Application_Pool", currentModel.getApplicationPool());
                                                                        intent.putExtra("ServerSeqId", String.valueOf(currentModel.getServerSeqId()));
                                                                        break;
                                                                    case 40:
                                                                        intent = new Intent(_mContext, UserDefinePushMessageMailMgmt_EditContent.class);
                                                                        intent.putExtra("Application_Pool", currentModel.getApplicationPool());
                                                                        intent.putExtra("ServerSeqId", String.valueOf(currentModel.getServerSeqId()));
                                                                        break;
                                                                    case 41:
                                                                        intent = new Intent(_mContext, OracleConnectMgmt_EditContent.class);
                                                                        intent.putExtra("Application_Pool", currentModel.getApplicationPool());
                                                                        intent.putExtra("ServerSeqId", String.valueOf(currentModel.getServerSeqId()));
                                                                        break;
                                                                    case 42:
                                                                        intent = new Intent(_mContext, OracleDatafileMgmt_EditContent.class);
                                                                        intent.putExtra("Application_Pool", currentModel.getApplicationPool());
                                                                        intent.putExtra("ServerSeqId", String.valueOf(currentModel.getServerSeqId()));
                                                                        break;
                                                                    case 43:
                                                                        intent = new Intent(_mContext, OracleTablespaceMgmt_EditContent.class);
                                                                        intent.putExtra("Application_Pool", currentModel.getApplicationPool());
                                                                        intent.putExtra("ServerSeqId", String.valueOf(currentModel.getServerSeqId()));
                                                                        break;
                                                                    case 44:
                                                                        intent = new Intent(_mContext, OracleJobMgmt_EditContent.class);
                                                                        intent.putExtra("Application_Pool", currentModel.getApplicationPool());
                                                                        intent.putExtra("ServerSeqId", String.valueOf(currentModel.getServerSeqId()));
                                                                        break;
                                                                    case 45:
                                                                        intent = new Intent(_mContext, OracleLockMgmt_EditContent.class);
                                                                        intent.putExtra("Application_Pool", currentModel.getApplicationPool());
                                                                        intent.putExtra("ServerSeqId", String.valueOf(currentModel.getServerSeqId()));
                                                                        break;
                                                                    case 46:
                                                                        intent = new Intent(_mContext, OracleExecuteMgmt_EditContent.class);
                                                                        intent.putExtra("Application_Pool", currentModel.getApplicationPool());
                                                                        intent.putExtra("ServerSeqId", String.valueOf(currentModel.getServerSeqId()));
                                                                        break;
                                                                    case 47:
                                                                        intent = new Intent(_mContext, RancherMgmt_EditContent.class);
                                                                        intent.putExtra("Application_Pool", currentModel.getApplicationPool());
                                                                        intent.putExtra("ServerSeqId", String.valueOf(currentModel.getServerSeqId()));
                                                                        break;
                                                                    case 48:
                                                                        intent = new Intent(_mContext, SharedFolderMgmt_EditContent.class);
                                                                        intent.putExtra("Application_Pool", currentModel.getApplicationPool());
                                                                        intent.putExtra("ServerSeqId", String.valueOf(currentModel.getServerSeqId()));
                                                                        break;
                                                                    case 49:
                                                                        intent = new Intent(_mContext, MessageQueueMgmt_EditContent.class);
                                                                        intent.putExtra("Application_Pool", currentModel.getApplicationPool());
                                                                        intent.putExtra("ServerSeqId", String.valueOf(currentModel.getServerSeqId()));
                                                                        break;
                                                                    case 50:
                                                                        intent = new Intent(_mContext, HealthCheckServiceMgmt_EditContent.class);
                                                                        intent.putExtra("Application_Pool", currentModel.getApplicationPool());
                                                                        intent.putExtra("ServerSeqId", String.valueOf(currentModel.getServerSeqId()));
                                                                        break;
                                                                    case 51:
                                                                        intent = new Intent(_mContext, ProcessMgmt_EditContent.class);
                                                                        intent.putExtra("Application_Pool", currentModel.getApplicationPool());
                                                                        intent.putExtra("ServerSeqId", String.valueOf(currentModel.getServerSeqId()));
                                                                        break;
                                                                    // Any type without a case, such as 17, shows a
                                                                    // not-available notice and leaves intent null, so
                                                                    // nothing is started.
                                                                    default:
                                                                        showNoticeDialog(_mContext.getString(R.string.app_name), _mContext.getString(R.string.alert_not_open));
                                                                        break;
                                                                }

                                                                // Every editor receives the same common extras on
                                                                // top of the per-type ones set in the switch.
                                                                if (intent != null) {
                                                                    try {
                                                                        // A ServerInfo without DisplayServerName throws
                                                                        // here; the error is logged and the remaining extras
                                                                        // are still added.
                                                                        intent.putExtra("ServiceSeqId", currentModel.getServiceSeqId());
                                                                        intent.putExtra("DisplayServerName", ServerInfo.getString("DisplayServerName"));
                                                                    } catch (JSONException e) {
                                                                        CommonFunction.putWarnLog(e);
                                                                    }
                                                                    // The full service record is passed as gson JSON, so
                                                                    // the editor does not need to fetch it again.
                                                                    intent.putExtra("ServiceInfo", gson.toJson(currentModel));
                                                                    intent.putExtra("isViewMode", isViewMode);
                                                                    intent.putExtra("instanceName", currentModel.getDisplayServiceName());
                                                                    intent.putExtra("ServerInfo", ServerInfo.toString());
                                                                    intent.putExtra("level", "1");
                                                                    // The editor is started without a request code, so
                                                                    // no result comes back to this fragment.
                                                                    intent.addFlags(Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
                                                                    startActivity(intent);
                                                                }
                                                            } catch (JSONException e) {
                                                                CommonFunction.putWarnLog(e);
                                                            }
                                                        }else {
                                                            // The type list screen receives the row's two-digit
                                                            // type, the view mode and the full ServerInfo JSON.
                                                            _fieldValueModel itemClicked = (_fieldValueModel) parent.getAdapter().getItem(position);
                                                            Intent intent = new Intent(_mContext, ControlPanelContent_ListContent.class);
                                                            intent.putExtra("isViewMode", isViewMode);
                                                            intent.putExtra("ServiceType", itemClicked.getType());
                                                            intent.putExtra("ServerInfo", ServerInfo.toString());
                                                            startActivity(intent);
                                                        }
                                                    } catch (Exception e) {
                                                        CommonFunction.putWarnLog(e);
                                                    }
                                                }
                                            });
                                    }
                                }
                            }
                            // Hides the progress view shown at the start of onShowContent.
                            setLoadFinish();
                        }
                    });
                }
            }));
        }

        private void setLoadFinish() {
            hideProcess();
        }

        /**
         * Builds a fresh adapter with the switch-and-text-icon row layout, so each load gets a new
         * one.
         */
        private _fieldValueAdapter getAdapter(ArrayList<_fieldValueModel> servicelistData) {
            return new _fieldValueAdapter(_mContext,
                    R.layout.listview_row_fieldvalue_switch_texticon, servicelistData);
        }

        /**
         * Asks for confirmation with the delete title; the outer showSimpleDialogResult sends that
         * title back to this class's showSimpleDialogResult.
         */
        protected void onDeleteEvent() {
            try {
                showSimpleDialog(R.string.menu_title_delete);
            } catch (Exception e) {
                // A failure opening the confirmation is shown as an error dialog instead of being
                // only logged.
                showErrorDialog("Error", _mContext.getString(R.string.alert_setdataerror), 902);
            }
        }

        /**
         * Deletes the current server on a background thread. On a response without an Error key,
         * the UI thread clears the selection, shows a toast and reloads the announcement list from
         * the cache; any other response shows nothing.
         */
        public void showSimpleDialogResult() {
            showProcess(_mContext.getString(R.string.title_footer_message_deletedata));
            Start(new Thread(new Runnable() {
                public void run() {
                    try {
                        // The server to delete is read from ServerInfo at the moment the thread
                        // runs, so it is the server shown in the panel.
                        JSONObject json = onCallAPIProcess(ICommonFunction.httpType.Delete,
                                "Serverinfos/" + ServerInfo.getInt("ServerSeqId")
                                , null);
                        if (json != null) {
                            if (json.has("Error") == false) {
                                _mHandler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        // The deleted server can no longer be selected, so the
                                        // selection is cleared before the reload.
                                        selectServerSeqId = -1;
                                        Toast.makeText(_mContext, R.string.alert_data_deleted, Toast.LENGTH_SHORT).show();
                                        onShowData(true);
                                    }
                                });
                            }
                        }
                    } catch (JSONException e) {
                        CommonFunction.putWarnLog(e);
                    }
                }
            }));
        }

        @Override
        public void onRefreshEvent() {
            // A pull on the panel's scroll view reloads only the current server's services and
            // leaves the announcement list as it is.
            onShowContent();
        }


    }
}
