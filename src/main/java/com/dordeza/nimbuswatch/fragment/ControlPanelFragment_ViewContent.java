/*
 * Drives the control panel's server list screen. It fetches server records on worker threads,
 * filters them by group and by display name, caches the last good response per user and endpoint,
 * and opens per-server screens when a row is tapped. The nested ServiceListContent shows one
 * selected server's monitor types, credential fields and monitor switch. ServerInfo is the JSON
 * record that both classes read and write. Responses flow from worker threads started with Start
 * into onCovertData, then back to the UI thread through _mHandler, where the adapter is attached
 * and setLoadFinish settles the refresh and load-more state. onCreateView must run before
 * ServiceListContent is built, and onResume then loads groups, purchases and data in that order.
 */
package com.dordeza.nimbuswatch.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.PowerManager;
import android.provider.Settings;
import android.text.InputFilter;
import android.text.InputType;
import android.text.method.PasswordTransformationMethod;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.SearchView;
import androidx.core.view.MenuItemCompat;

import com.google.gson.JsonSyntaxException;
import com.dordeza.nimbuswatch.R;
import com.dordeza.nimbuswatch.adapter._fieldValueAdapter;
import com.dordeza.nimbuswatch.adapter._mainListView;
import com.dordeza.nimbuswatch.adapter._mainScrollView;
import com.dordeza.nimbuswatch.common.CommonFunction;
import com.dordeza.nimbuswatch.common.clsCleanString;
import com.dordeza.nimbuswatch.control.CephOSDDaemonMgmt_EditContent;
import com.dordeza.nimbuswatch.control.Common_NotificationContent_Batch;
import com.dordeza.nimbuswatch.control.Common_SettingContent_Batch;
import com.dordeza.nimbuswatch.control.ControlPanelContent_ListContent;
import com.dordeza.nimbuswatch.control.ControlPanelContent_View;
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
import com.dordeza.nimbuswatch.control.ServerGroup_SelectContent;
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
import com.dordeza.nimbuswatch.interfaces.ICommonValues;
import com.dordeza.nimbuswatch.model._ServerInfosModel;
import com.dordeza.nimbuswatch.model._ServerServiceTypeModel;
import com.dordeza.nimbuswatch.model._ServiceInfosModel;
import com.dordeza.nimbuswatch.model._fieldValueModel;
import com.dordeza.nimbuswatch.model._loginModel;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Locale;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import util.IabHelper;
import util.IabResult;
import util.Purchase;
import util.SkuDetails;

/**
 * List fragment that also takes the pull-to-refresh and load-more callbacks of _mainListView.
 * onRefresh forwards to onRefreshEvent, and onLoadMoreEvent grows the requested page size instead
 * of fetching a next page.
 */
public class ControlPanelFragment_ViewContent extends _extendFragment implements
        _mainListView.IXListViewListener {
    /**
     * Looked up again in each onShowData call and read by setLoadFinish and the selection code, so
     * it stays null until onShowData has run once.
     */
    private _mainListView listView;
    /**
     * Rows built from the last response after the group filter. The name search in
     * onQueryTextSubmit filters a copy and leaves this list whole, so clearing the search restores
     * it.
     */
    private ArrayList<_fieldValueModel> listData;
    /**
     * Action-bar search box; set in onCreateOptionsMenu only when the menu contains the search
     * item, otherwise it stays null.
     */
    SearchView searchView;
    private String mFilterString = "";
    /**
     * Group part of the serverinfos query: either empty or '&ServerGroupName=' followed by the
     * encoded group name, and it is prefixed to the paging parameters in every list request.
     */
    private String mQueryString = "";
    /**
     * Multiplier for the requested page size. Requests always ask for page 1 with PageSize = max
     * count × _intPageIndex, so a value of 3 with a max count of 20 asks for 60 rows in one
     * response.
     */
    protected int _intPageIndex = 1;
    /**
     * TotalCount from the last converted response. setLoadFinish compares it with the row count
     * and the page maximum to decide whether load-more stays on, and a value of 0 sets the no-data
     * state.
     */
    protected int _intTotalCount = 0;
    /**
     * Current name search text. It is reapplied after each network refresh, passed to the
     * status-switch screen, and checked by setLoadFinish to decide whether an empty list shows the
     * hint.
     */
    protected String searchString = "";
    /**
     * Group picked in the spinner, empty for all groups; onCovertData compares it with each
     * server's group name ignoring case.
     */
    protected String searchGroup = "";
    /**
     * True between onResume and onStop. Posted results replace the adapter only while it is set,
     * and onLoadMoreEvent makes no request while it is clear.
     */
    private boolean blMainFrgment;
    /**
     * Menu items are kept so StartShowServiceData and onCreateOptionsMenu can change their
     * visibility after the menu has been built.
     */
    MenuItem mi_editmode;
    MenuItem mi_delete;
    /**
     * True while a server is shown in the service panel. It gates the delete menu item and the
     * batch-setting dialog, and StartShowServiceData sets and clears it.
     */
    boolean blServiceMode = false;
    /**
     * JSON record of the selected server, shared with ServiceListContent. StartShowServiceData
     * sets it, and the monitor switch and saveServerInfo change its fields in place.
     */
    JSONObject ServerInfo;
    /**
     * ServerSeqId of the last selected row, -1 for none. onRefreshEvent looks for it in a new
     * response to keep the same server selected, and a successful delete resets it to -1.
     */
    int selectServerSeqId = -1;
    private Spinner sp_groups;
    /**
     * Spinner entries. Index 0 is always the 'all groups' label, so a spinner position p above 0
     * maps to groups.get(p) as the chosen group.
     */
    private ArrayList<String> groups;
    /**
     * Adapter for the server rows, replaced on every conversion and search. Its selected index
     * restores the list check when a tap hits a non-row item.
     */
    _fieldValueAdapter customAdapter;
    /**
     * Passed on to every child screen as isViewMode, and while set it keeps the empty-list hint
     * hidden.
     */
    public boolean isViewMode = false;
    /**
     * Panel for the selected server. Its constructor binds views under rootView, so it can only be
     * built after the layout is inflated.
     */
    ServiceListContent serviceListContent;
    /**
     * Set by showNoticeDialog so that the next resumeActionAfterAlert skips reloading the service
     * panel once, then it is cleared there.
     */
    boolean fromNotice = false;
    /**
     * Chooses between opening a tapped server in its own screen (true) and showing it in the side
     * panel (false). onShowDirection sets it to true on creation and on each configuration change.
     */
    boolean blPortrait;
    HashMap<String, SkuDetails> PurchaseItemsDetail = new HashMap<>();
    /**
     * Purchased item ids as keys. For internal builds QueryPurchaseItems fills the keys from the
     * server with null values, and onCreateMonitorTypeEvent only tests key presence.
     */
    HashMap<String, Purchase> MyPurchases = new HashMap<>();
    /**
     * Set when the group spinner changes. onRefreshEvent then re-filters tempJsonData instead of
     * calling the server, and clears the flag afterwards.
     */
    boolean chagnedItems = false;
    boolean switchPage = true;
    /**
     * Builds the screen. It restores NodeIdentityKey from storage, asks to ignore battery
     * optimization when power saving is on, inflates the layout and sets section visibility. It
     * builds the service panel and sets up the group spinner with only the 'all' entry until
     * RefreshGroups fills it.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState)
    {
        super.onCreateView(inflater, container, savedInstanceState);
        this.mInflater = inflater;
        // Runs before inflation, so the rootView it returns is still null and is ignored; only its
        // effect on blPortrait matters here.
        onShowDirection();
        // The storage key folds in the API address with dots and slashes removed, so each endpoint
        // keeps its own value. For example 'a.b/c/' becomes 'abc'.
        String NodeIdentityKey = read("NodeIdentityKey" + cf.getApiUrl()
                .replace(".", "").replace("/", ""), 0);
        // The stored value is a Gson-encoded string, so it is decoded once more before use. A
        // missing or empty value leaves cf.NodeIdentityKey as it was.
        if (NodeIdentityKey != null && !NodeIdentityKey.equals("")) {
            NodeIdentityKey = gson.fromJson(NodeIdentityKey, String.class);
            cf.NodeIdentityKey = NodeIdentityKey;
        }
        // Power-save state and battery-optimization exemption exist from API 23 (M) on, so older
        // devices skip this whole block.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
            PowerManager pm;
            try {
                pm = (PowerManager) getContext().getSystemService(Context.POWER_SERVICE);

                // Both methods are looked up and called by reflection. Any failure, such as a
                // missing method or a null result in the Boolean cast, lands in the outer catch
                // and only prints the trace.
                Method isPowerSaveMode = pm.getClass().getMethod("isPowerSaveMode");
                Method isIgnoringBatteryOptimizations = pm.getClass().getMethod("isIgnoringBatteryOptimizations", String.class);

                // The exemption is checked for this app's own package name.
                boolean isSaving = (Boolean) isPowerSaveMode.invoke(pm);
                boolean isIgnor = (Boolean) isIgnoringBatteryOptimizations.invoke(pm, getContext().getPackageName());
                // Only when power saving is on and the app is not exempt does it show the hint
                // toast and open the system request to exempt this package.
                if (isSaving && !isIgnor) {
                    Toast toast = Toast.makeText(getContext(), R.string.hint_dont_use_power_save, Toast.LENGTH_LONG);
                    toast.setGravity(Gravity.BOTTOM, 0, 0);
                    toast.show();
                    try {
                        // The settings request has its own try, so a device without that screen
                        // still shows the toast and the view is still built.
                        Intent intent = new Intent(Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS);
                        intent.setData(Uri.parse("package:" + getContext().getPackageName()));
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(intent);
                    } catch(Exception e){
                        e.printStackTrace();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Inflated without attaching to container; the view is returned and the fragment manager
        // adds it.
        rootView = mInflater.inflate(R.layout.listview_controlpanel_servicelist,
                container, false);

        ((TextView) rootView
                .findViewById(R.id.lnl_serverinfo)
                .findViewById(R.id.txt_field))
                .setText(_mContext
                        .getString(R.string.field_serverinfo));
        // Section visibility for this screen: server info, rule settings, both permission blocks
        // and the create-monitor row are shown, while the single-server header and the message row
        // are hidden.
        rootView.findViewById(R.id.lnl_serverinfo).setVisibility(View.VISIBLE);
        rootView.findViewById(R.id.rule_setting_content).setVisibility(View.VISIBLE);
        rootView.findViewById(R.id.include_server_content).setVisibility(View.GONE);
        rootView.findViewById(R.id.lnl_message).setVisibility(View.GONE);
        rootView.findViewById(R.id.windows_permission_content).setVisibility(View.VISIBLE);
        rootView.findViewById(R.id.db_permission_content).setVisibility(View.VISIBLE);
        rootView.findViewById(R.id.lnl_create_monitortype).setVisibility(View.VISIBLE);
        // Must come after rootView is set, because the constructor calls onBindViews, which looks
        // up every panel view under rootView.
        serviceListContent = new ServiceListContent();
        // The spinner's selection listener is attached only in RefreshGroups, so choices made
        // before the groups load do nothing.
        sp_groups = ((Spinner) rootView.findViewById(R.id.sp_groups));
        sp_groups.setVisibility(View.VISIBLE);
        // Starts with only the 'all groups' label so the spinner has a valid entry before
        // RefreshGroups replaces the list.
        groups = new ArrayList<>();
        groups.add(_mContext
                .getString(R.string.tab_group_all));
        sp_groups.setAdapter(new ArrayAdapter(
                _mContext, R.layout.spinnerlayout, groups));
        return rootView;
    }

    /**
     * Builds a dialog that shows the HTML in NewsContent and, when the user agrees, sends the same
     * record back with the login account, node key and device id added. The dialog cannot be
     * cancelled, so the agree button is the only way to close it.
     */
    private AlertDialog getAlertDialog(final JSONObject jsonData, final _loginModel loginModel){
        AlertDialog.Builder builder = new AlertDialog.Builder(_mContext);
        WebView view = new WebView(_mContext);
        try {
            view.getSettings().setDefaultTextEncodingName("utf-8");
            view.getSettings().setBuiltInZoomControls(true);
            // The content is passed through clsCleanString.cleanString before loading. A missing
            // NewsContent is caught below and leaves the WebView empty, but the dialog is still
            // built.
            String content = clsCleanString.cleanString(jsonData.getString("NewsContent"));
            view.loadDataWithBaseURL(null, content, "text/html", "charset=UTF-8", null);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        builder.setCancelable(false);
        String deviceId = Build.SERIAL;
        builder.setView(view);
        // The agree handler runs the request directly in the click callback and only logs JSON
        // errors.
        builder.setPositiveButton(R.string.hint_forced_read_agree, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(final DialogInterface dialogInterface, int which) {
                try {
                    final String deviceId = Build.SERIAL;
                // The JSONObject passed in is changed in place and then sent as the PUT body, with
                // NewsSqeId from the same object forming the request path.
                jsonData.put("LoginAccount", loginModel.getUserId());
                jsonData.put("NodeKey", cf.NodeIdentityKey);
                jsonData.put("DeviceId", deviceId);
                // The request goes to a fixed base address instead of the one from cf.getApiUrl(),
                // with the path 'News/' plus the NewsSqeId value.
                JSONObject data = onCallAPIProcess(ICommonFunction.httpType.Put, "https://api.service.example/nimbuswatch/api/v1_06/", "News/" + jsonData.getInt("NewsSqeId"), jsonData, false);

                        if (data != null) {
                            data.has("Error");
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
            }
        });
        AlertDialog dialog =  builder.create();

        return dialog;
    }
    /**
     * Sets up the menu: the search hint names the display-name query, the edit item becomes the
     * server-status entry, and delete is shown only while a server is open in the panel.
     */
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);

        // The search item may be absent from the inflated menu, in which case searchView keeps its
        // previous value.
        MenuItem item = menu.findItem(R.id.action_search);
        if (item != null) {
            searchView = (SearchView) MenuItemCompat
                    .getActionView(item);
            searchView.setQueryHint(_mContext
                    .getString(R.string.field_query_displayservername));
        }

        mi_editmode = menu.findItem(R.id.action_editmode);
        mi_delete = menu.findItem(R.id.action_delete);
        if(mi_editmode != null) {
            mi_editmode.setIcon(R.drawable.ic_btn_edit);
            mi_editmode.setTitle(R.string.menu_title_controlcontent_serverstatus);
            mi_editmode.setVisible(true);
        }
        // blServiceMode is also changed later by StartShowServiceData, which hides mi_delete
        // directly when the panel closes.
        if(blServiceMode)
        {
            if(mi_delete != null)
                mi_delete.setVisible(true);
        }
        else
        {
            if(mi_delete != null)
                mi_delete.setVisible(false);
        }
    }
    /**
     * Every resume reloads everything. Groups are fetched again, which also clears any group
     * filter, then purchase state is loaded, and QueryPurchaseItems ends in onShowData(true).
     */
    @Override
    public void onResume() {
        super.onResume();
        // Reports the screen name to analytics on each resume.
        sendGAScreen(_mContext
                .getString(R.string.page_serverconfigeration));
        // RefreshGroups resets searchGroup and mQueryString before the data load starts, so the
        // list comes back unfiltered by group after each resume.
        RefreshGroups();
        // Set before the data load so that posted results are applied to the list.
        blMainFrgment = true;

        // Billing setup is started only for non-internal builds and only until one setup succeeds.
        // Later resumes then go straight to QueryPurchaseItems.
        if(!cf.isInternal && !blStartPurchase)
        {
            try {
                mHelper.startSetup(new IabHelper.OnIabSetupFinishedListener() {
                    public void onIabSetupFinished(IabResult result) {
                        // The flag is set only on success, so a failed setup is tried again on the
                        // next resume; purchases are queried either way.
                        if (result.isSuccess()) {
                            blStartPurchase = true;
                        }
                        QueryPurchaseItems();
                    }
                });
            }
            catch (Exception ex)
            {
                // If setup throws, the purchase query is skipped and the list is shown from cache
                // and network straight away.
                CommonFunction.putWarnLog(ex);
                chagnedItems = false;
                onShowData(true);
            }
        }
        else
        {
            // Internal builds, and builds whose billing setup already succeeded, come here
            // directly.
            QueryPurchaseItems();
        }
    }
    @Override
    public void onStop() {
        super.onStop();
        // Clearing the flag stops posted results from replacing the adapter and makes
        // onLoadMoreEvent skip its request while the screen is stopped.
        blMainFrgment = false;
    }
    /**
     * Loads purchase state, then shows the list. Non-internal builds go straight to
     * onShowData(true). Internal builds first fetch the private purchase list on a worker thread,
     * then post onShowData to the UI thread whether or not the fetch worked.
     */
    public void QueryPurchaseItems()
    {
        // Reset so the coming refresh goes to the network instead of re-filtering the stored
        // response.
        chagnedItems = false;
        if(!cf.isInternal)
        {
            onShowData(true);
        }
        else
        {
            Start(new Thread( new Runnable() {
                @Override
                public void run() {
                    // The response arrives as plain text rather than JSON, and a null or empty
                    // reply keeps the old MyPurchases.
                    String data = onCallWebForString(ICommonFunction.httpType.Get, cf.getApiUrl() + "PrivatePurchaseItems", null, false);
                    if (data != null && !data.equals("")) {
                        // The reply is passed through cf.DecryptAES; a null result keeps the old
                        // MyPurchases.
                        data = cf.DecryptAES(data);
                        if(data != null)
                        {
                            // Ids are comma-separated, so 'A,B' gives the keys A and B. Values
                            // stay null because only key presence is tested later.
                            String[] ids = data.split(",");
                            // A fresh map replaces the old one, so ids missing from this reply are
                            // no longer treated as purchased.
                            MyPurchases = new HashMap<String,Purchase>();
                            for(int i=0; i<ids.length; i++)
                                MyPurchases.put(ids[i], null);
                        }
                    }
                    // onShowData touches views, so it is posted to the UI thread.
                    _mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            onShowData(true);
                        }
                    });
                }
            }));
        }
    }
    /**
     * Turns a serverinfos response into listData rows and a fresh adapter, keeping only servers in
     * searchGroup when a group is set. It does not attach the adapter, so each caller calls
     * listView.setAdapter(customAdapter) afterwards. A missing Result or TotalCount throws
     * JSONException, and a non-numeric TotalCount throws NumberFormatException.
     */
    protected void onCovertData(JSONObject data, boolean blLoadMore) throws JSONException{
        JSONArray array = data.getJSONArray("Result");
        // TotalCount comes from the server, not from the rows kept here. A group filter can
        // therefore leave fewer rows than this count.
        _intTotalCount = Integer.parseInt(data.getString("TotalCount"));
        // Replaced rather than cleared, so an adapter built earlier keeps its old list until it is
        // swapped.
        listData = new ArrayList<_fieldValueModel>();
        for (int j = 0; j < array.length(); j++) {
            JSONObject serverItem = array.getJSONObject(j);
            _ServerInfosModel serverinfoModel = gson.fromJson(serverItem.toString(), _ServerInfosModel.class);
            _fieldValueModel vmModel = new _fieldValueModel();

            // isGroupFilter is false when the record has no group name, so such a server never
            // matches a chosen group.
            boolean isGroupFilter = true;
            if(serverinfoModel.getServerGroupName() == null || serverinfoModel.getServerGroupName() == "")
            {
                isGroupFilter = false;
            }
            // With no group chosen, every server is kept. Otherwise a row is kept only when the
            // names match ignoring case, so group 'web' keeps a server in 'Web'.
            if(searchGroup.isEmpty())
            {
                // Row mapping: the title is the display name, and the switch mirrors
                // EnableMonitor.
                vmModel.setField(serverinfoModel.getDisplayServerName());
                vmModel.setMoreDetail(false);
                vmModel.setImageResourceId(R.drawable.ic_server_on);
                vmModel.setSwitchChecked(serverinfoModel.getEnableMonitor());
                // The value shows the last check time, or the 'cancel' status text when the server
                // has none.
                if(serverinfoModel.getLastCheckTime() != null)
                    vmModel.setValue(serverinfoModel.getLastCheckTime());
                else
                    vmModel.setValue(getString(R.string.field_status_cancel));
                if(serverinfoModel.getEnableMonitor().equals("Y")) {
                    vmModel.setImageResourceId(R.drawable.img_host);
                }
                else {
                    vmModel.setImageResourceId(R.drawable.img_host);
                }
                // SignalStatus '02' is the value that raises the row alert. The same code is
                // stored as the row's alert type and type.
                if(serverinfoModel.getSignalStatus().equals("02"))
                    vmModel.setShowAlert(true);
                else
                    vmModel.setShowAlert(false);
                vmModel.setAlertType(serverinfoModel.getSignalStatus());
                vmModel.setType(serverinfoModel.getSignalStatus());
                // The unread message count is the row total, and its badge icon shows only when
                // the count is above zero.
                vmModel.setTotal("" + serverinfoModel.getUnReadMsgCount());
                // The full server JSON rides on the row, so a tap can rebuild ServerInfo without a
                // second request.
                vmModel.setDatas(serverItem.toString());
                // The row id is the ServerSeqId as text.
                vmModel.setID("" + serverinfoModel.getServerSeqId());
                if(serverinfoModel.getUnReadMsgCount() > 0)
                    vmModel.setShowTotalIcon(true);
                else
                    vmModel.setShowTotalIcon(false);
                vmModel.setUnit("");
                listData.add(vmModel);
            }
            else if(isGroupFilter && searchGroup.toLowerCase(Locale.ENGLISH).equals(serverinfoModel.getServerGroupName().toLowerCase(Locale.ENGLISH)))
            {
                // Same row mapping as the unfiltered branch. A change to one branch must be made
                // in both, or filtered and unfiltered rows will differ.
                vmModel.setField(serverinfoModel.getDisplayServerName());
                vmModel.setMoreDetail(false);
                vmModel.setImageResourceId(R.drawable.ic_server_on);
                vmModel.setSwitchChecked(serverinfoModel.getEnableMonitor());
                if(serverinfoModel.getLastCheckTime() != null)
                    vmModel.setValue(serverinfoModel.getLastCheckTime());
                else
                    vmModel.setValue(getString(R.string.field_status_cancel));
                if(serverinfoModel.getEnableMonitor().equals("Y")) {
                    vmModel.setImageResourceId(R.drawable.img_host);
                }
                else {
                    vmModel.setImageResourceId(R.drawable.img_host);
                }
                if(serverinfoModel.getSignalStatus().equals("02"))
                    vmModel.setShowAlert(true);
                else
                    vmModel.setShowAlert(false);
                vmModel.setAlertType(serverinfoModel.getSignalStatus());
                vmModel.setType(serverinfoModel.getSignalStatus());
                vmModel.setTotal("" + serverinfoModel.getUnReadMsgCount());
                vmModel.setDatas(serverItem.toString());
                vmModel.setID("" + serverinfoModel.getServerSeqId());
                if(serverinfoModel.getUnReadMsgCount() > 0)
                    vmModel.setShowTotalIcon(true);
                else
                    vmModel.setShowTotalIcon(false);
                vmModel.setUnit("");
                listData.add(vmModel);
            }
        }

        // The adapter is built on listData itself and uses the red, no-bottom-border row layout
        // that onQueryTextSubmit also uses.
        customAdapter = new _fieldValueAdapter(_mContext,
                R.layout.listview_row_fieldvalue_red_nobottom, listData);
    }
    /**
     * Prepares the list view and starts a load. It rebinds the new-server button and the row-tap
     * handler, shows cached data when blCanReadLocalData is true, and then calls doRefresh.
     * Callers pass true on resume or after a delete, and false after a group or search change.
     */
    public void onShowData(boolean blCanReadLocalData) {
        // Reset here, so setLoadFinish sees an empty list until a conversion runs again.
        listData = new ArrayList<_fieldValueModel>();
        getConfigValue();
        ((LinearLayout)rootView.findViewById(R.id.lnl_new_server)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // saveServerInfo can make a network request, so the check runs on a worker thread.
                // The create-server screen opens only when it returns true.
                Start(new Thread(new Runnable() {
                    @Override
                    public void run() {
                        if (serviceListContent.saveServerInfo()) {
                            Intent intent = new Intent(_mContext, ServerMgmt_CreateServerContent.class);
                            intent.addFlags(Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
                            intent.putExtra("instanceName", "Server Name");
                            intent.putExtra("level", "1");
                            // Uses request code 1, the same code as the server detail screen and
                            // both batch screens.
                            startActivityForResult(intent, 1);
                        }
                    }
                }));
            }
        });

        try {
            // Looked up on every call, since rootView is the only holder of the list view.
            listView = (_mainListView) rootView
                    .findViewById(R.id.listView);
            if (listView != null) {
                listView.setPullRefreshEnable(true);
                // listData was just reset, so load-more starts off here. setLoadFinish turns it on
                // once rows and totals allow.
                if(listData.size() > 0)
                    listView.setPullLoadEnable(true);
                else
                    listView.setPullLoadEnable(false);
                // This fragment receives the list's refresh and load-more callbacks.
                listView.setXListViewListener(this);
                listView.setDividerHeight(0);
                listView.setDivider(null);
                listView
                        .setOnItemClickListener(new AdapterView.OnItemClickListener() {
                            @Override
                            public void onItemClick(AdapterView<?> parent, View view,
                                                    int position, long id) {
                                try {
                                    // A null item means a header or footer row was tapped; then
                                    // the previous selection is checked again.
                                    _fieldValueModel item = (_fieldValueModel) listView
                                            .getItemAtPosition(position);
                                    if (item != null) {
                                        final Intent intent = new Intent(_mContext,
                                                ControlPanelContent_View.class);
                                        intent.addFlags(Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
                                        // This local ServerInfo shadows the field. The field
                                        // itself changes only in StartShowServiceData.
                                        JSONObject ServerInfo = new JSONObject(item.getDatas());
                                        // The tapped id is remembered so the next refresh can
                                        // reselect the same server.
                                        selectServerSeqId = ServerInfo.getInt("ServerSeqId");
                                        intent.putExtra("ServerSeqId", selectServerSeqId);
                                        intent.putExtra("ServerJSONObject", ServerInfo.toString());
                                        intent.putExtra("RoleType", ServerInfo.getString("RoleType"));
                                        intent.putExtra("level", "0");
                                        // blPortrait true opens the server in its own screen at
                                        // level 0; otherwise the side panel shows it in place.
                                        if(blPortrait)
                                        {
                                            startActivityForResult(intent, 1);
                                        }
                                        else
                                        {
                                            serviceListContent.StartShowServiceData(ServerInfo);
                                        }
                                        // Kept on the adapter so that a later tap on a non-row
                                        // item can restore this check.
                                        customAdapter.setSelectedIndex(position);
                                    }
                                    else
                                    {
                                        listView.setItemChecked(customAdapter.getSelectedIndex(), true);
                                    }
                                }
                                catch (Exception ex)
                                {
                                    CommonFunction.putWarnLog(ex);
                                }
                            }
                        });
            }
        } catch (Exception e) {
        }

        // Cached rows are shown only when asked, so filter changes do not briefly show the
        // unfiltered cache.
        if(blCanReadLocalData)
        {
            try {
                // The cache key is the class name + user id + API address with dots and slashes
                // removed, the same key onRefreshEvent saves under. Each user and endpoint
                // therefore has its own cached list.
                String data = read(this.getClass().getName() + getLoginModel().getUserId() +cf.getApiUrl().replace(".","").replace("/",""), 0);
                // The stored text is Gson-encoded JSON, so it is decoded and then parsed, and a
                // cached error response is skipped. Any failure here, such as a null read, is
                // logged and the network load still runs.
                if (!data.equals("") && !(new JSONObject(gson.fromJson(data, String.class))).has("Error")){
                    onCovertData(new JSONObject(gson.fromJson(data, String.class)), false);
                    listView.setAdapter(customAdapter);
                }
            } catch (Exception e) {
                CommonFunction.putWarnLog(e);
            }
        }
        // Runs whether or not cached data was shown.
        doRefresh();
    }
    /**
     * Clears the group filter and reloads the group spinner. A worker thread fetches ServerGroups.
     * On success the UI thread rebuilds the entries with 'all' first and reattaches the selection
     * listener; a failed or error response leaves the spinner as it was.
     */
    public void RefreshGroups(){
        searchGroup = "";
        mQueryString = "";
        chagnedItems = false;
        Start(new Thread( new Runnable() {
            @Override
            public void run() {
                try {
                    // A JSON error while reading the reply is logged, and the spinner keeps its
                    // old entries.
                    JSONObject data = onCallAPIProcess(ICommonFunction.httpType.Get, "ServerGroups", null, false);
                    if (data != null && !data.has("Error")) {
                        final JSONArray groupJArray = data.getJSONArray("Result");
                        _mHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    // A bad entry is skipped with a trace, so the spinner keeps
                                    // the other groups.
                                    ArrayList<String> groupsNew = new ArrayList<String>();
                                    groupsNew.add(_mContext.getString(R.string.tab_group_all));
                                    for (int i = 0; i < groupJArray.length(); i++) {
                                        try {
                                            groupsNew.add(groupJArray.getString(i));

                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                        }
                                    }
                                    // groups is swapped before the adapter is set, because the
                                    // listener reads groups.get(position).
                                    groups = groupsNew;
                                    // The listener is removed before the new adapter is set, so
                                    // resetting the adapter cannot run the old listener's filter
                                    // logic.
                                    sp_groups
                                            .setOnItemSelectedListener(null);
                                    sp_groups
                                            .setAdapter(new ArrayAdapter(
                                                    _mContext, R.layout.spinnerlayout, groups));
                                    sp_groups
                                            .setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                                                // The spinner fires onItemSelected once after a new
                                                // adapter is set. This flag swallows that first
                                                // call, so only user choices reload the list.
                                                boolean firshTime = true;
                                                @Override
                                                public void onItemSelected(
                                                        AdapterView<?> parent, View view,
                                                        int position, long id) {
                                                    try{
                                                    // Each real choice is reported to analytics before
                                                    // the list reloads.
                                                    if(!firshTime) {
                                                        sendGAEvent(_mContext.getString(R.string.category_button),
                                                                _mContext.getString(R.string.action_queryserver_bygroupclick),
                                                                _mContext.getString(R.string.action_queryserver_bygroupclick));
                                                        // The page index goes back to 1, so the next request
                                                        // asks for one page.
                                                        _intPageIndex = 1;
                                                        // Position 0 is the 'all' entry and clears the
                                                        // filter. Picking 'Web Servers' gives
                                                        // '&ServerGroupName=Web%20Servers'.
                                                        if (position != 0) {
                                                            searchGroup = groups.get(position);
                                                            // The group name is encoded before it is appended to the query.
                                                            mQueryString = "&ServerGroupName=" + Uri.encode(searchGroup);
                                                        } else {
                                                            searchGroup = "";
                                                            mQueryString = "";
                                                        }
                                                        // Tells onRefreshEvent to re-filter the last
                                                        // response in tempJsonData rather than request it
                                                        // again.
                                                        chagnedItems = true;
                                                        // false skips the cache, so only the re-filtered
                                                        // rows appear.
                                                        onShowData(false);
                                                    }
                                                    else
                                                    { firshTime = false;}
                                                    } catch (Exception ex) {
                                                        CommonFunction.putWarnLog(ex);
                                                    }
                                                }

                                                @Override
                                                public void onNothingSelected(
                                                        AdapterView<?> parent) {

                                                }
                                            });
                                } catch (Exception ex) {
                                    CommonFunction.putWarnLog(ex);
                                }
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
     * Last serverinfos response from onRefreshEvent or onLoadMoreEvent. The group-change path in
     * onRefreshEvent converts it again without a request.
     */
    JSONObject tempJsonData = new JSONObject();
    /**
     * Reloads the list. Normally a worker thread fetches one page with the group query and caches
     * a good response. The UI thread then applies it, reapplies the name search and, when
     * blPortrait is false, reselects a server. When chagnedItems is set, it only re-filters
     * tempJsonData on the UI thread and hides the service panel.
     */
    @Override
    public void onRefreshEvent() {
        if(!chagnedItems) {
            Start(new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        // The page index resets to 1, so a refresh always returns to a single page
                        // even after several load-more calls.
                        _intPageIndex = 1;

                        // With mQueryString '&ServerGroupName=Web' and a max count of 20, the path
                        // is
                        // 'serverinfos?&ServerGroupName=Web&PageIndex=1&PageSize=20&MessageCombine=true'.
                        // A non-numeric max count throws, and the catch below logs it.
                        final JSONObject data = onCallAPIProcess(ICommonFunction.httpType.Get, "serverinfos?" + mQueryString + "&PageIndex=1&PageSize=" + Integer.parseInt(_mConfigure.getMaxCount()) * _intPageIndex + "&MessageCombine=true", null);
                        // Stored before the error check, so tempJsonData can also hold an error
                        // response.
                        tempJsonData = data;
                        if (!(data.toString()).equals("{}") && data != null) {
                            // An error response stops the indicators and returns. The cached list
                            // and the adapter stay as they were.
                            if(data.has("Error"))
                            {
                                _mHandler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        setLoadFinish(true);
                                    }
                                });
                                return;
                            }
                            // isAdded guards the save and the posting after the fragment is
                            // detached.
                            if (isAdded()) {
                                // Only good responses reach this save, under the same key that
                                // onShowData reads.
                                save(data.toString(), "", ControlPanelFragment_ViewContent.this.getClass().getName() + getLoginModel().getUserId() + cf.getApiUrl().replace(".", "").replace("/", ""), 0);
                                _mHandler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        try {
                                            // After onStop the list is not replaced, but the
                                            // indicators below are still stopped.
                                            if(blMainFrgment) {
                                                onCovertData(data, false);
                                                listView.setAdapter(customAdapter);
                                            }
                                        } catch (JSONException e) {
                                            CommonFunction.putWarnLog(e);
                                        }
                                        // setLoadFinish runs before the search is reapplied, and
                                        // onQueryTextSubmit runs it again for the filtered view.
                                        setLoadFinish(true);
                                        if (!searchString.equals("")) {
                                            onQueryTextSubmit(searchString);
                                        }
                                        // Stays null in portrait, which makes the call at the end
                                        // hide the service panel.
                                        JSONObject selectJsonObj = null;
                                        if (!blPortrait && listView != null && data != null) //平板要選取第一筆為預設值
                                        {
                                            try {
                                                JSONArray array = data.getJSONArray("Result");
                                                if (array.length() > 0) {
                                                    // The first row is the default when the remembered
                                                    // id is not in the new response, for example after
                                                    // that server was deleted.
                                                    int selectIndex = 0;
                                                    // A linear scan of the raw Result array, not of
                                                    // listData, so the index counts servers that the
                                                    // group filter dropped too.
                                                    if (selectServerSeqId != -1) {
                                                        for (int j = 0; j < array.length(); j++) {
                                                            JSONObject serverItem = array.getJSONObject(j);
                                                            if (serverItem.getInt("ServerSeqId") == selectServerSeqId) {
                                                                selectIndex = j;
                                                                break;
                                                            }
                                                        }
                                                    }
                                                    // The chosen record becomes the new remembered
                                                    // selection.
                                                    selectJsonObj = array.getJSONObject(selectIndex);
                                                    selectServerSeqId = selectJsonObj.getInt("ServerSeqId");
                                                    // Positions passed to the list are the array index
                                                    // plus one.
                                                    listView.setItemChecked(selectIndex + 1, true);
                                                    listView.setSelection(selectIndex + 1);
                                                }
                                            } catch (JSONException e) {
                                                CommonFunction.putWarnLog(e);
                                            }
                                        }
                                        // Gets null in portrait or when the result is empty, which
                                        // hides the panel and turns service mode off.
                                        serviceListContent.StartShowServiceData(selectJsonObj);
                                    }
                                });
                            }
                        }
                    } catch (JSONException e) {
                        CommonFunction.putWarnLog(e);
                    } catch (Exception e) {
                        CommonFunction.putWarnLog(e);
                    }
                }
            }));
        }
        else
        {
            // Runs on the calling thread with no request, because the group spinner calls this
            // path from the UI thread through onShowData.
            try {
                if (blMainFrgment) {
                    // Converts the previous response again with the new searchGroup.
                    onCovertData(tempJsonData, false);
                    listView.setAdapter(customAdapter);
                }
            } catch (JSONException e) {
                CommonFunction.putWarnLog(e);
            }
            // Passing true lets setLoadFinish decide load-more from the totals and row count.
            setLoadFinish(true);
            if (!searchString.equals("")) {
                onQueryTextSubmit(searchString);
            }
            // The selected server may not be in the filtered list, so the panel is hidden.
            serviceListContent.StartShowServiceData(null);
            // Cleared so the next refresh goes back to the network.
            chagnedItems = false;
        }
    }

    /**
     * Loads more by asking for a bigger first page instead of the next one. Each call raises
     * _intPageIndex and requests PageIndex=1 with PageSize = max × index, so with max 20 the
     * second call asks for 40 rows, and the whole list is rebuilt from that response.
     */
    @Override
    public void onLoadMoreEvent() {
        Start(new Thread( new Runnable() {
            @Override
            public void run() {
                try{
                    // Raised before the request, so a failed call still leaves the larger
                    // multiplier for the next load-more.
                    _intPageIndex++;
                    final JSONObject data;
                    // After onStop no request is made; data stays null and only setLoadFinish runs
                    // on the UI thread.
                    if(blMainFrgment) {
                        // Unlike the refresh path, this request sends no MessageCombine parameter.
                        data = onCallAPIProcess(ICommonFunction.httpType.Get, "serverinfos?" + mQueryString + "&PageIndex=1&PageSize=" + Integer.parseInt(_mConfigure.getMaxCount()) * _intPageIndex, null);
                        tempJsonData = data;
                    }
                    else
                        data = null;
                    if (isAdded())
                        _mHandler.post(new Runnable() {
                            @Override
                            public void run() {

                                try {
                                    // A null reply leaves the current rows and only stops the
                                    // indicators.
                                    if (data != null) {
                                        onCovertData(data, true);
                                        listView.setAdapter(customAdapter);
                                    }
                                } catch (JSONException e) {
                                    CommonFunction.putWarnLog(e);
                                }
                                setLoadFinish(true);
                            }
                        });
                }catch (JSONException e) {
                    CommonFunction.putWarnLog(e);
                }
            }
        }));
    }
    /**
     * Settles the list after a load. It shows the 'no servers' hint only for an empty list with no
     * view mode, search or group, decides whether load-more stays on, sets the no-data state,
     * stops both indicators and hides the progress view. enablePullLoad is the caller's wish, and
     * this method can only turn it off.
     */
    private void setLoadFinish(boolean enablePullLoad) {
        try {
            if (isAdded()) {
                // listData is the group-filtered list, not the search result, so a search with no
                // hits still hides the hint while rows exist.
                if (listData.size() > 0)
                    rootView.findViewById(R.id.serverMaskHint)
                            .setVisibility(View.GONE);
                else
                {
                        // View mode never shows the hint. An empty list caused by a search or
                        // group filter hides it too, since servers may exist outside the filter.
                        if (isViewMode)
                        rootView.findViewById(R.id.serverMaskHint)
                                .setVisibility(View.GONE);
                    else if (searchString.equals("")
                            && searchGroup.equals(""))
                        rootView.findViewById(R.id.serverMaskHint)
                                .setVisibility(View.VISIBLE);
                    else
                        rootView.findViewById(R.id.serverMaskHint)
                                .setVisibility(View.GONE);
                    // An empty list always turns load-more off.
                    enablePullLoad = false;
                }

                // Load-more stays on only while there is more than one page and fewer rows than
                // TotalCount. With total 45 and max 20, 40 rows keep it on and 45 rows turn it
                // off. A non-numeric max count throws before the indicators stop and is logged
                // below.
                if (_intTotalCount <= Integer.parseInt(_mConfigure
                        .getMaxCount())
                        || listData.size() >= _intTotalCount)
                    enablePullLoad = false;
                listView.setPullLoadEnable(enablePullLoad);
                // With nothing on the server, the page index also goes back to 1.
                if(_intTotalCount==0) {
                    listView.setNoDataState(true);
                    _intPageIndex = 1;
                }
                else
                    listView.setNoDataState(false);
                // Both indicators are stopped whichever gesture started the load.
                listView.stopRefresh();
                listView.stopLoadMore();
                listView.setRefreshTime(""
                        + Calendar.getInstance().getTime());
                hideProcess();
            }
        } catch (NumberFormatException ex) {
            CommonFunction.putWarnLog(ex);
        } catch (Exception ex2)
        {
            CommonFunction.putWarnLog(ex2);
        }
    }

    /**
     * Opens the search dialog, pre-filled with searchString. Its layout is kept in _mQuerylayout
     * because showSimpleDialogResult reads the typed text from there when submit calls it with 0.
     */
    @Override
    public void onSearchEvent() {
        getActivity();
        final Dialog dialog = new Dialog(_mContext);
        View.OnClickListener cancelListener = new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        };

        View.OnClickListener submitListener = new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // 0 is not the delete id, so showSimpleDialogResult takes its search branch.
                showSimpleDialogResult(0);
                dialog.dismiss();
            }
        };
        LayoutInflater inflater = (LayoutInflater) _mContext
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated with no parent and stored in a base field that outlives the dialog.
        _mQuerylayout = inflater.inflate(R.layout.view_dialog_serverquery,null);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(_mQuerylayout);

        // Width is set to fill the screen before the dialog is shown.
        Window window = dialog.getWindow();
        WindowManager.LayoutParams wl = window.getAttributes();
        wl.width = WindowManager.LayoutParams.MATCH_PARENT;
        dialog.getWindow().setAttributes(wl);
        dialog.show();

        TextView tvTitle = dialog.findViewById(R.id.txt_dialog_title);
        if (tvTitle != null)
            ((TextView) dialog.findViewById(R.id.txt_dialog_title))
                    .setText(getString(R.string.title_search));
        Button btnCancel = dialog
                .findViewById(R.id.btn_dialog_cancel);
        if (btnCancel != null)
            ((Button) dialog.findViewById(R.id.btn_dialog_cancel))
                    .setOnClickListener(cancelListener);
        Button btnSubmit = dialog
                .findViewById(R.id.btn_dialog_submit);
        if (btnSubmit != null)
            ((Button) dialog.findViewById(R.id.btn_dialog_submit))
                    .setOnClickListener(submitListener);
        // Each view is null-checked, so a layout without one of them still opens the dialog.
        EditText etInput = dialog
                .findViewById(R.id.et_queryinputname);

        if (etInput != null)
            ((EditText) dialog.findViewById(R.id.et_queryinputname))
                    .setText(searchString);
    }

    @Override
    public void showFilterResult() {
    }

    /**
     * Opens the status-switch screen with the current group and search, so it shows the same
     * servers.
     */
    @Override
    public void onEditModeEvent() {
        Intent intent = new Intent(_mContext, ControlPanelServer_StatusSwitch.class);
        intent.putExtra("SearchGroup", searchGroup);
        intent.putExtra("SearchString", searchString);
        startActivity(intent);
    }

    /**
     * Offers the batch-setting and batch-notification screens for the server in the panel. Nothing
     * happens unless service mode is on and ServerInfo is set, since both screens need its
     * ServerSeqId.
     */
    @Override
    public void onBatchSettingEvent() {
        if(blServiceMode)
        {
            if(ServerInfo == null)
                return;
            // The order of menuItems fixes the positions: 0 is the settings batch and 1 is the
            // notification batch.
            final String[] menuItems = new String[]{_mContext.getString(R.string.menu_title_common_settingcontent_batch),
                    _mContext.getString(R.string.menu_title_common_notificationcontent_batch)};
            final Dialog dialog = new Dialog(_mContext);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(R.layout.view_dialog_listview);
            View.OnClickListener cancelListener = new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            };

            // Rows carry only a title, in the same order as menuItems.
            ArrayList<_fieldValueModel> itemData = new ArrayList<_fieldValueModel>();
            for (int i = 0; i < menuItems.length; i++) {
                _fieldValueModel item = new _fieldValueModel();
                item.setField(menuItems[i]);
                item.setMoreDetail(false);
                itemData.add(item);
            }
            _fieldValueAdapter customAdapter = new _fieldValueAdapter(_mContext,
                    R.layout.listview_row_fieldvalue_noimage, itemData);

            ((TextView) dialog.findViewById(R.id.txt_dialog_title))
                    .setText(_mContext
                            .getString(R.string.menu_title_batchsetting));

            ((ListView) dialog.findViewById(R.id.lv_dialog_listview))
                    .setAdapter(customAdapter);

            ((ListView) dialog.findViewById(R.id.lv_dialog_listview))
                    .setDividerHeight(0);
            ((ListView) dialog.findViewById(R.id.lv_dialog_listview))
                    .setDivider(null);
            ((ListView) dialog.findViewById(R.id.lv_dialog_listview))
                    .setSelection(0);
            ((Button) dialog.findViewById(R.id.btn_dialog_cancel))
                    .setOnClickListener(cancelListener);
            ((ListView) dialog.findViewById(R.id.lv_dialog_listview))
                    .setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> parent,
                                                View view, int position, long id) {
                            // Both cases pass the same ServerSeqId and the whole record as extras,
                            // with request code 1.
                            switch (position) {
                                case 0: {
                                    try {
                                        Intent intent = new Intent(_mContext, Common_SettingContent_Batch.class);
                                        intent.putExtra("ServerSeqId", ServerInfo.getInt("ServerSeqId"));
                                        intent.putExtra("ServerInfo", ServerInfo.toString());
                                        startActivityForResult(intent, 1);
                                    }
                                    catch(JSONException ex)
                                    {
                                        CommonFunction.putWarnLog(ex);
                                    }
                                    break;
                                }
                                case 1: {
                                    try {
                                        Intent intent = new Intent(_mContext, Common_NotificationContent_Batch.class);
                                        intent.putExtra("ServerSeqId", ServerInfo.getInt("ServerSeqId"));
                                        intent.putExtra("ServerInfo", ServerInfo.toString());
                                        startActivityForResult(intent, 1);
                                    }
                                    catch(JSONException ex)
                                    {
                                        CommonFunction.putWarnLog(ex);
                                    }
                                    break;
                                }
                            }
                            // Any tap closes the dialog, including one whose JSON read failed and
                            // was only logged.
                            dialog.dismiss();
                        }
                    });
            dialog.show();
        }
    }

    /**
     * Delegates to the panel, which asks for confirmation first.
     */
    @Override
    public void onDeleteEvent() {
        serviceListContent.onDeleteEvent();
    }

    /**
     * Handles dialog results. R.string.menu_title_delete, the id the panel's confirmation uses,
     * deletes the selected server; any other value applies the search dialog.
     */
    @Override
    protected void showSimpleDialogResult(int result) {
        if(result == R.string.menu_title_delete)
            serviceListContent.showSimpleDialogResult();
        else {
            _intPageIndex = 1;
            String message = getString(R.string.title_footer_message_loaddata);
            // _mQuerylayout is set in onSearchEvent, so this branch relies on that dialog having
            // been opened.
            EditText et_name = (EditText) _mQuerylayout
                    .findViewById(R.id.et_queryinputname);
            // The typed text becomes the name filter that onQueryTextSubmit applies after the
            // reload.
            searchString = et_name.getText().toString();
            // The group part is rebuilt from searchGroup; an empty group gives '&ServerGroupName='
            // with no value.
            mQueryString = "&ServerGroupName=" + Uri.encode(searchGroup);
            onShowData(false);
        }

    }
    @Override
    public void onCreateEvent() {
        getActivity();
    }
    /**
     * Full reload after returning. The page index and the re-filter flag are reset so
     * onRefreshEvent goes to the network.
     */
    @Override
    public void showRefreshResult() {
        _intPageIndex = 1;
        chagnedItems = false;
        onShowData(false);
    }
    /**
     * Each keystroke runs the same filter as submit.
     */
    @Override
    public void onQueryTextChange(String newText) {
        onQueryTextSubmit(newText);
    }
    /**
     * Filters the current rows by display name, ignoring case, without a request. It works on a
     * copy of listData and sets a new adapter, so clearing the query restores the full
     * group-filtered list. Nothing happens until listView, listData and customAdapter all exist.
     */
    @Override
    public void onQueryTextSubmit(final String query) {
        // The base class handler runs first.
        super.onQueryTextChange(query);
        _intPageIndex = 1;
        searchString = query;
        // Before the first load these are null, and the query is only stored in searchString for
        // the next refresh to apply.
        if(listView != null && listData != null && customAdapter != null) {
            try {
                if (!query.equals("")) {
                    ArrayList<_fieldValueModel> tempData = (ArrayList<_fieldValueModel>) listData.clone();
                    ArrayList<_fieldValueModel> resultListData = new ArrayList<_fieldValueModel>();
                    for (int i = 0; i < tempData.size(); i++) {
                        _fieldValueModel itemModel = tempData.get(i);
                        String field = itemModel.getField();
                        // Substring match, so 'web' matches 'WebSrv01'. Rows whose title is null
                        // or a single space are left out.
                        if (field != null && field.toLowerCase(Locale.ENGLISH)
                                .contains(query.toLowerCase(Locale.ENGLISH))
                                && !field.equals(" "))
                            resultListData.add(itemModel);
                    }

                    // Uses the same row layout as onCovertData, so filtered rows look the same.
                    customAdapter = new _fieldValueAdapter(_mContext,
                            R.layout.listview_row_fieldvalue_red_nobottom,
                            resultListData);
                    listView.setAdapter(customAdapter);
                    // false keeps load-more off for a filtered view. An empty query passes true
                    // and lets setLoadFinish decide from the totals.
                    setLoadFinish(false);
                } else {
                    customAdapter = new _fieldValueAdapter(_mContext,
                            R.layout.listview_row_fieldvalue_red_nobottom,
                            listData);
                    listView.setAdapter(customAdapter);
                    setLoadFinish(true);
                }
            } catch (Exception e) {
                CommonFunction.putWarnLog(e);
            }
        }
    }

    /**
     * Panel for one server. It binds the credential fields, shows the monitor-type summary from
     * ServiceInfos, runs the monitor switch, and saves or deletes the server. It works on the
     * outer ServerInfo and uses the outer helpers, so it must be built after rootView exists. Its
     * own pull-to-refresh reloads only the panel.
     */
    class ServiceListContent implements _mainScrollView.IXScrollViewListener {
        /**
         * The panel container, shown or hidden by StartShowServiceData.
         */
        View ServiceRootView;
        ListView serviceTypeListView;
        /**
         * Credential inputs; saveServerInfo reads each of them when saving.
         */
        EditText edt_account,edt_community , edt_domainname ,edt_password , edt_db_account , edt_db_password,edt_db_port, edt_snmp_username, edt_snmp_auth_pwd, edt_snmp_priv_pwd;
        EditText edt_ipmi_account, edt_ipmi_password,edt_ipmi_interface,edt_messagequeue_account,edt_messagequeue_password,edt_messagequeue_domain;
        EditText edt_rancher_account,edt_rancher_password,edt_rancher_port;
        Spinner sp_version;
        Spinner sp_auth_method;
        Spinner sp_priv_method;
        EditText edt_servergroup;
        TextView txt_schedule_template;
        Switch swh_windows_setpermission,swh_db_setpermission,swh_snmp_setpermission,swh_ipmi_setpermission,swh_messagequeue_setpermission, swh_rancher_setpermission;
        /**
         * saveResultList holds the last ServiceInfos Result array and is searched when a type row
         * is tapped.
         */
        JSONArray saveResultList,saveServerServiceTypeResultList,saveServiceResultList;
        /**
         * Rows for the monitor-type list, or a single placeholder row when no type has an enabled
         * service.
         */
        private ArrayList<_fieldValueModel> serviceListData;

        /**
         * Set when the host activity's RoleType is 'reader', which also disables the monitor
         * switch.
         */
        boolean blReadMode = false;
        /**
         * saveServerInfo returns true without saving while this is false.
         */
        boolean blLoadFinish = false;

        /**
         * Spinner lists. saveServerInfo reads positions and labels back from them, so their order
         * is part of what gets saved.
         */
        private ArrayList<String> versions;
        private ArrayList<String> authMethod;
        private ArrayList<String> privMethod;

        // Need Windows Permission 'true' Switch Value List
        int[] needWinPermissionList = new int[] {4, 5, 6, 7, 13, 14, 15, 18, 19, 20, 22};

        // Need DB Permission 'true' Switch Value List
        int[] needDBPermissionList = new int[] {8, 9, 10, 11, 12};

        // Need SNMP Permission 'true' Switch Value List
        int[] needSNMPPermissionList = new int[] {23, 24, 25};

        // No Need Monitor Type 'true' Switch Value List
        ArrayList<Integer> skipMonitorList = new ArrayList<Integer>() {};

        /**
         * Binding happens in the constructor, so every view the panel uses must exist in the
         * inflated layout.
         */
        public ServiceListContent() {
            onBindViews();
        }

        /**
         * Looks up and labels every field of the panel, fills the SNMP spinners, sets length
         * limits and password masking, and hooks the scroll view's pull-to-refresh to this class.
         */
        public void onBindViews() {
            ServiceRootView = rootView.findViewById(R.id.rlServiceList);
            // 規則設定區域
            ((TextView) rootView
                    .findViewById(R.id.txt_rule_setting)
                    .findViewById(R.id.txt_title))
                    .setText(_mContext.getString(R.string.field_title_configure_server_notice_info));
            ((TextView) rootView
                    .findViewById(R.id.lnl_schedule_template)
                    .findViewById(R.id.txt_value)).setVisibility(View.GONE);

            // Spinner Version List
            versions = new ArrayList<String>();
            // Position 0 is the '12c' entry and position 1 the '3' entry. saveServerInfo sends the
            // position as SNMPVersion and uses it to choose between the community field and the
            // other SNMP fields.
            versions.add(_mContext.getString(R.string.field__spinner_snmp_version_12c));
            versions.add(_mContext.getString(R.string.field__spinner_snmp_version_3));

            // Spinner Auth Method List
            authMethod = new ArrayList<String>();
            // The chosen label text, not its position, is sent as SNMPAuthenticationDigests, so
            // these strings reach the server as they are.
            authMethod.add(_mContext.getString(R.string.field__spinner_snmp_auth_method_none));
            authMethod.add(_mContext.getString(R.string.field__spinner_snmp_auth_method_md5));
            authMethod.add(_mContext.getString(R.string.field__spinner_snmp_auth_method_sha1));

            // Spinner Priv Method List
            privMethod = new ArrayList<String>();
            // As with the auth list, the label text is sent as SNMPPrivacyProtocols.
            privMethod.add(_mContext.getString(R.string.field__spinner_snmp_priv_method_none));
            privMethod.add(_mContext.getString(R.string.field__spinner_snmp_priv_method_aes256));
            privMethod.add(_mContext.getString(R.string.field__spinner_snmp_priv_method_tripledes));

            ((TextView) rootView
                    .findViewById(R.id.txt_server_auth)
                    .findViewById(R.id.txt_title))
                    .setText(_mContext.getString(R.string.field_server_auth));
            ((TextView) rootView
                    .findViewById(R.id.txt_server_auth_hint)
                    .findViewById(R.id.txt_hint))
                    .setText(_mContext.getString(R.string.hint_server_account));
            ((TextView) rootView
                    .findViewById(R.id.txt_db_auth)
                    .findViewById(R.id.txt_title))
                    .setText(_mContext.getString(R.string.field_db_auth));
            ((TextView) rootView
                    .findViewById(R.id.txt_db_auth_hint)
                    .findViewById(R.id.txt_hint))
                    .setText(_mContext.getString(R.string.hint_db_account));
            ((TextView) rootView
                    .findViewById(R.id.swh_windows_setpermission)
                    .findViewById(R.id.txt_field))
                    .setText(_mContext.getString(R.string.field_server_setpermission));
            ((TextView) rootView
                    .findViewById(R.id.swh_db_setpermission)
                    .findViewById(R.id.txt_field))
                    .setText(_mContext.getString(R.string.field_db_setpermission));
            ((TextView) rootView
                    .findViewById(R.id.txt_snmp_auth)
                    .findViewById(R.id.txt_title))
                    .setText(_mContext.getString(R.string.field_snmp_auth));
            ((TextView) rootView
                    .findViewById(R.id.txt_snmp_auth_hint)
                    .findViewById(R.id.txt_hint))
                    .setText(_mContext.getString(R.string.hint_snmp_account));
            ((TextView) rootView
                    .findViewById(R.id.swh_snmp_setpermission)
                    .findViewById(R.id.txt_field))
                    .setText(_mContext.getString(R.string.field_snmp_setpermission));
            ((TextView) rootView
                    .findViewById(R.id.txt_ipmi_auth)
                    .findViewById(R.id.txt_title))
                    .setText(_mContext.getString(R.string.field_ipmi_server_auth));
            ((TextView) rootView
                    .findViewById(R.id.txt_ipmi_auth_hint)
                    .findViewById(R.id.txt_hint))
                    .setText(_mContext.getString(R.string.hint_ipmi_account));
            ((TextView) rootView
                    .findViewById(R.id.swh_ipmi_setpermission)
                    .findViewById(R.id.txt_field))
                    .setText(_mContext.getString(R.string.server_ipmi_information_competence));
            ((TextView) rootView
                    .findViewById(R.id.txt_messagequeue_auth)
                    .findViewById(R.id.txt_title))
                    .setText(_mContext.getString(R.string.field_messagequeue_server_auth));
            ((TextView) rootView
                    .findViewById(R.id.txt_messagequeue_auth_hint)
                    .findViewById(R.id.txt_hint))
                    .setText(_mContext.getString(R.string.hint_messagequeue_account));
            ((TextView) rootView
                    .findViewById(R.id.swh_messagequeue_setpermission)
                    .findViewById(R.id.txt_field))
                    .setText(_mContext.getString(R.string.server_messagequeue_information_competence));
            ((TextView) rootView
                    .findViewById(R.id.edt_account)
                    .findViewById(R.id.txt_field))
                    .setText(_mContext.getString(R.string.field_server_account));
            ((TextView) rootView
                    .findViewById(R.id.edt_password)
                    .findViewById(R.id.txt_field))
                    .setText(_mContext.getString(R.string.field_server_paw));
            ((TextView) rootView
                    .findViewById(R.id.edt_domainname)
                    .findViewById(R.id.txt_field))
                    .setText(_mContext.getString(R.string.field_server_domainname));
            ((TextView) rootView
                    .findViewById(R.id.edt_db_account)
                    .findViewById(R.id.txt_field))
                    .setText(_mContext.getString(R.string.field_db_account));
            ((TextView) rootView
                    .findViewById(R.id.edt_db_password)
                    .findViewById(R.id.txt_field))
                    .setText(_mContext.getString(R.string.field_db_paw));
            ((TextView) rootView
                    .findViewById(R.id.edt_db_port)
                    .findViewById(R.id.txt_field))
                    .setText(_mContext.getString(R.string.field_db_port));
            ((TextView) rootView
                    .findViewById(R.id.lnl_create_monitortype)
                    .findViewById(R.id.txt_field))
                    .setText(_mContext.getString(R.string.menu_title_new_monitor));
            ((TextView) rootView
                    .findViewById(R.id.lnl_create_monitortype)
                    .findViewById(R.id.txt_field))
                    .setTextColor(Color.parseColor("#0077FF"));

            ((TextView) rootView
                    .findViewById(R.id.spinner_version)
                    .findViewById(R.id.txt_field))
                    .setText(_mContext.getString(R.string.field_snmp_version));
            ((TextView) rootView
                    .findViewById(R.id.edt_community)
                    .findViewById(R.id.txt_field))
                    .setText(_mContext.getString(R.string.field_snmp_community));
            ((TextView) rootView
                    .findViewById(R.id.edt_snmp_username)
                    .findViewById(R.id.txt_field))
                    .setText(_mContext.getString(R.string.field_snmp_username));
            ((TextView) rootView
                    .findViewById(R.id.spinner_snmp_auth)
                    .findViewById(R.id.txt_field))
                    .setText(_mContext.getString(R.string.field_snmp_auth_method));
            ((TextView) rootView
                    .findViewById(R.id.edt_snmp_auth_pwd)
                    .findViewById(R.id.txt_field))
                    .setText(_mContext.getString(R.string.field_snmp_auth_pwd));
            ((TextView) rootView
                    .findViewById(R.id.spinner_snmp_priv)
                    .findViewById(R.id.txt_field))
                    .setText(_mContext.getString(R.string.field_snmp_priv_method));
            ((TextView) rootView
                    .findViewById(R.id.edt_snmp_priv_pwd)
                    .findViewById(R.id.txt_field))
                    .setText(_mContext.getString(R.string.field_snmp_priv_pwd));

            ((TextView) rootView
                    .findViewById(R.id.edt_ipmi_account)
                    .findViewById(R.id.txt_field))
                    .setText(_mContext.getString(R.string.field_title_ipmi_account));

            ((TextView) rootView
                    .findViewById(R.id.edt_ipmi_password)
                    .findViewById(R.id.txt_field))
                    .setText(_mContext.getString(R.string.field_title_ipmi_paw));

            ((TextView) rootView
                    .findViewById(R.id.edt_ipmi_interface)
                    .findViewById(R.id.txt_field))
                    .setText(_mContext.getString(R.string.field_title_ipmi_interface));

            ((TextView) rootView
                    .findViewById(R.id.edt_messagequeue_account)
                    .findViewById(R.id.txt_field))
                    .setText(_mContext.getString(R.string.field_title_messagequeue_account));

            ((TextView) rootView
                    .findViewById(R.id.edt_messagequeue_password)
                    .findViewById(R.id.txt_field))
                    .setText(_mContext.getString(R.string.field_title_messagequeue_paw));

            ((TextView) rootView
                    .findViewById(R.id.edt_messagequeue_domain)
                    .findViewById(R.id.txt_field))
                    .setText(_mContext.getString(R.string.field_title_messagequeue_domain));

            // The type list is found inside the panel container; the other fields are found
            // directly under rootView.
            serviceTypeListView = (ListView) ServiceRootView
                    .findViewById(R.id.server_monitorView);
            edt_account = (EditText) rootView
                    .findViewById(R.id.edt_account)
                    .findViewById(R.id.edt_value);
            edt_password = (EditText) rootView
                    .findViewById(R.id.edt_password)
                    .findViewById(R.id.edt_value);
            edt_domainname = (EditText) rootView
                    .findViewById(R.id.edt_domainname)
                    .findViewById(R.id.edt_value);
            edt_db_account = (EditText) rootView
                    .findViewById(R.id.edt_db_account)
                    .findViewById(R.id.edt_value);
            edt_db_password = (EditText) rootView
                    .findViewById(R.id.edt_db_password)
                    .findViewById(R.id.edt_value);
            edt_db_port = (EditText) rootView
                    .findViewById(R.id.edt_db_port)
                    .findViewById(R.id.edt_value);
            edt_community = (EditText) rootView
                    .findViewById(R.id.edt_community)
                    .findViewById(R.id.edt_value);
            // Each SNMP field sits inside a labelled row, so the inner edit or select view is
            // looked up within it.
            sp_version = (Spinner) rootView.findViewById(R.id.spinner_version).findViewById(R.id.sp_select);
            edt_snmp_username = (EditText) rootView.findViewById(R.id.edt_snmp_username).findViewById(R.id.edt_value);
            edt_snmp_auth_pwd = (EditText) rootView.findViewById(R.id.edt_snmp_auth_pwd).findViewById(R.id.edt_value);
            edt_snmp_priv_pwd = (EditText) rootView.findViewById(R.id.edt_snmp_priv_pwd).findViewById(R.id.edt_value);
            sp_version = (Spinner) rootView.findViewById(R.id.spinner_version).findViewById(R.id.sp_select);
            sp_auth_method = (Spinner) rootView.findViewById(R.id.spinner_snmp_auth).findViewById(R.id.sp_select);
            sp_priv_method = (Spinner) rootView.findViewById(R.id.spinner_snmp_priv).findViewById(R.id.sp_select);

            edt_ipmi_account = (EditText) rootView
                    .findViewById(R.id.edt_ipmi_account)
                    .findViewById(R.id.edt_value);
            edt_ipmi_password = (EditText) rootView
                    .findViewById(R.id.edt_ipmi_password)
                    .findViewById(R.id.edt_value);
            edt_ipmi_interface = (EditText) rootView
                    .findViewById(R.id.edt_ipmi_interface)
                    .findViewById(R.id.edt_value);
            edt_messagequeue_account = (EditText) rootView
                    .findViewById(R.id.edt_messagequeue_account)
                    .findViewById(R.id.edt_value);
            edt_messagequeue_password = (EditText) rootView
                    .findViewById(R.id.edt_messagequeue_password)
                    .findViewById(R.id.edt_value);
            edt_messagequeue_domain = (EditText) rootView
                    .findViewById(R.id.edt_messagequeue_domain)
                    .findViewById(R.id.edt_value);
            txt_schedule_template = (TextView) rootView
                    .findViewById(R.id.lnl_schedule_template)
                    .findViewById(R.id.txt_field);
            swh_windows_setpermission = (Switch)rootView
                    .findViewById(R.id.swh_windows_setpermission)
                    .findViewById(R.id.swh_active);

            swh_db_setpermission = (Switch)rootView
                    .findViewById(R.id.swh_db_setpermission)
                    .findViewById(R.id.swh_active);

            swh_snmp_setpermission = (Switch)rootView
                    .findViewById(R.id.swh_snmp_setpermission)
                    .findViewById(R.id.swh_active);

            swh_ipmi_setpermission = (Switch)rootView
                    .findViewById(R.id.swh_ipmi_setpermission)
                    .findViewById(R.id.swh_active);

            swh_messagequeue_setpermission = (Switch)rootView
                    .findViewById(R.id.swh_messagequeue_setpermission)
                    .findViewById(R.id.swh_active);

            txt_schedule_template.setVisibility(View.VISIBLE);
            // Each text field is limited to 50 characters, and the port to 5.
            edt_account.setFilters(new InputFilter[] { new InputFilter.LengthFilter(50) });
            edt_password.setFilters(new InputFilter[] { new InputFilter.LengthFilter(50) });
            edt_domainname.setFilters(new InputFilter[] { new InputFilter.LengthFilter(50) });
            edt_db_account.setFilters(new InputFilter[] { new InputFilter.LengthFilter(50) });
            edt_db_password.setFilters(new InputFilter[] { new InputFilter.LengthFilter(50) });
            // With digits-only input and a 5-character limit, the largest port that can be typed
            // is 99999.
            edt_db_port.setFilters(new InputFilter[] { new InputFilter.LengthFilter(5) });
            edt_community.setFilters(new InputFilter[] {new InputFilter.LengthFilter(50) });
            edt_snmp_username.setFilters(new InputFilter[] {new InputFilter.LengthFilter(50) });
            edt_snmp_auth_pwd.setFilters(new InputFilter[] {new InputFilter.LengthFilter(50) });
            edt_snmp_priv_pwd.setFilters(new InputFilter[] {new InputFilter.LengthFilter(50) });

            edt_ipmi_account.setFilters(new InputFilter[] { new InputFilter.LengthFilter(50) });
            edt_ipmi_password.setFilters(new InputFilter[] { new InputFilter.LengthFilter(50) });
            edt_ipmi_interface.setFilters(new InputFilter[] { new InputFilter.LengthFilter(50) });
            edt_messagequeue_account.setFilters(new InputFilter[] { new InputFilter.LengthFilter(50) });
            edt_messagequeue_password.setFilters(new InputFilter[] { new InputFilter.LengthFilter(50) });
            edt_messagequeue_domain.setFilters(new InputFilter[] { new InputFilter.LengthFilter(50) });

            // The three spinners use the same row layout as the group spinner.
            ArrayAdapter adapter = new ArrayAdapter<String>(rootView.getContext(), R.layout.spinnerlayout, versions);
            sp_version.setAdapter(adapter);

            ArrayAdapter authMethodAdapter = new ArrayAdapter<String>(rootView.getContext(), R.layout.spinnerlayout, authMethod);
            sp_auth_method.setAdapter(authMethodAdapter);

            ArrayAdapter privMethodAdapter = new ArrayAdapter<String>(rootView.getContext(), R.layout.spinnerlayout, privMethod);
            sp_priv_method.setAdapter(privMethodAdapter);

            edt_db_port.setInputType(InputType.TYPE_CLASS_NUMBER);

            // Passwords and the community string are masked and turn off suggestions.
            edt_password.setTransformationMethod(PasswordTransformationMethod.getInstance());
            edt_password.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD | InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);
            edt_db_password.setTransformationMethod(PasswordTransformationMethod.getInstance());
            edt_db_password.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD | InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);
            edt_community.setTransformationMethod(PasswordTransformationMethod.getInstance());
            edt_community.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD | InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);
            edt_snmp_auth_pwd.setTransformationMethod(PasswordTransformationMethod.getInstance());
            edt_snmp_auth_pwd.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD | InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);
            edt_snmp_priv_pwd.setTransformationMethod(PasswordTransformationMethod.getInstance());
            edt_snmp_priv_pwd.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD | InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);

            ((_mainScrollView)rootView.findViewById(R.id.scrollview)).setPullRefreshEnable(true);
            ((_mainScrollView)rootView.findViewById(R.id.scrollview)).setXScrollViewListener(this);
        }

        /**
         * Shows or hides the panel. With a record, it stores it as ServerInfo, updates the unread
         * badge, turns on service mode, applies the reader role and loads the service types. With
         * null, it hides the panel and the delete item and turns service mode off.
         */
        public void StartShowServiceData(JSONObject serverInfo) {
            // Records come from a row tap, a refresh reselection or resumeActionAfterAlert.
            if(serverInfo != null) {
                ServerInfo = serverInfo;
                _ServerInfosModel serverInfosModel = gson.fromJson(ServerInfo.toString(), _ServerInfosModel.class);
                if(rootView.findViewById(R.id.lnl_message) != null) {
                    // The badge shows the unread count only when it is above zero.
                    if (serverInfosModel.getUnReadMsgCount() > 0) {
                        View messageView = rootView.findViewById(R.id.lnl_message);
                        ((TextView) messageView.findViewById(R.id.txt_total)).setVisibility(View.VISIBLE);
                        ((TextView) messageView.findViewById(R.id.txt_total)).setText("" + serverInfosModel.getUnReadMsgCount());
                    } else {
                        ((TextView) rootView
                                .findViewById(R.id.lnl_message)
                                .findViewById(R.id.txt_total)).setVisibility(View.GONE);
                    }
                }
                // Service mode is set before the content load, so the menu and batch settings act
                // on this server right away.
                if(rootView.findViewById(R.id.rlServiceList) != null) {
                    blServiceMode = true;
                    rootView.findViewById(R.id.rlServiceList).setVisibility(View.VISIBLE);
                    Activity activity = getActivity();
                    // Needs a live activity. When detached, the panel stays visible but no content
                    // load starts.
                    if (activity != null && rootView != null) {
                        // The role comes from the host activity's intent, not from the server
                        // record, and 'reader' in any letter case disables the switch.
                        if (activity.getIntent().hasExtra("RoleType")) {
                            if (activity.getIntent().getStringExtra("RoleType").toLowerCase(Locale.ENGLISH).equals("reader")) {
                                blReadMode = true;
                                ((Switch)rootView
                                        .findViewById(R.id.include_server_content)
                                        .findViewById(R.id.switch1)).setEnabled(false);
                            }
                        }
                        onShowContent();
                    }
                }
            }
            else
            {
                // null also arrives from the group-change refresh and from portrait reloads.
                // Turning service mode off keeps delete and batch settings from acting on a hidden
                // server.
                if(mi_delete != null)
                    mi_delete.setVisible(false);
                blServiceMode = false;
                if(rootView.findViewById(R.id.rlServiceList) != null) {
                    rootView.findViewById(R.id.rlServiceList).setVisibility(View.GONE);
                }
            }
        }
        /**
         * Summarizes ServiceInfos into one row per monitor type. It counts enabled services,
         * counts those in error and keeps the latest check time per type. Results go to
         * serviceListData, mTotalService and enableClick, and saveResultList keeps the raw array
         * for the tap handler.
         */
        public void onCovertData(JSONObject data) throws JSONException {
            ArrayList<_fieldValueModel> resultListData = new ArrayList<_fieldValueModel>();
            // Per-type tallies for the service panel. Slot j holds service type code j+1, so these
            // arrays cover type codes 1 to 51. A code of "05" lands in slot 4.
            int statusCount[] = new int[51];
            int statusError[] = new int[51];
            String LastCheckTime[] = new String[51];
            // A missing Result throws to the caller before any field changes, so the previous rows
            // stay.
            JSONArray array = data.getJSONArray("Result");
            saveResultList = array;
            int monitorTotalCount = 0;
            // Each item has its own try, so one bad record is logged and the rest are still
            // counted.
            for (int j = 0; j < array.length(); j++) {
                try {
                    _ServiceInfosModel serviceinfoModel = gson.fromJson(array.getJSONObject(j).toString(), _ServiceInfosModel.class);
                    // ServiceType is a numeric code string, so '05' gives index 4. A non-numeric
                    // code is logged and the item is skipped.
                    int index = Integer.parseInt(serviceinfoModel.getServiceType()) - 1;

                    // skipMonitorList holds type codes, so index + 1 is what is tested.
                    if (skipMonitorList.indexOf(index + 1) >= 0)
                        continue;
                    // Only enabled services count toward totals and errors; a disabled one can
                    // still supply a check time below.
                    if(serviceinfoModel.getEnableMonitor().equals("Y")) {
                        monitorTotalCount++;
                        statusCount[index]++;
                        if (serviceinfoModel.getSignalStatus().equals("02"))
                            statusError[index]++;
                    }
                    if(serviceinfoModel.LastCheckTime != null) {
                        // Times are compared as strings, so the later one wins only while all
                        // share one fixed-width format.
                        if (LastCheckTime[index] == null || LastCheckTime[index].compareTo(serviceinfoModel.LastCheckTime) < 0) {
                            LastCheckTime[index] = serviceinfoModel.LastCheckTime;
                        }
                    }
                } catch (JsonSyntaxException ex) {
                    CommonFunction.putWarnLog(ex);
                } catch (JSONException ex) {
                    CommonFunction.putWarnLog(ex);
                } catch (NumberFormatException ex) {
                    CommonFunction.putWarnLog(ex);
                }
            }
            // Total of enabled services across all types, shown in the list title.
            mTotalService = monitorTotalCount;
            // One pass over all 51 slots, which keeps rows in type-code order.
            for (int j = 0; j < statusCount.length; j++) {
                _fieldValueModel vmModel = new _fieldValueModel();
                if (skipMonitorList.indexOf(j + 1) >= 0)
                    continue;
                // Types with no enabled service get no row.
                if (statusCount[j] > 0) {
                    // The type code comes back as two digits, so slot 4 gives '05', the key for
                    // the icon colour, icon text and name maps.
                    String type = String.format(Locale.ENGLISH, "%02d", j + 1);
                    vmModel.setHeadIconBackgroundColor(ICommonValues.typeHeadIconBackgroundColorMap.get(type));
                    vmModel.setHeadIconText(ICommonValues.typeHeadIconTextMap.get(type));
                    // The title is the type name followed by its count, such as 'Name(3)' for
                    // three enabled services.
                    vmModel.setField(String.format("%s(%d)", cf.monitorTypesMap.get(type), statusCount[j]));
                    vmModel.setShowHeadIcon(true);
                    vmModel.setTotal("" + statusCount[j]);
                    // Any error in the type marks the whole row with alert type '02' and the error
                    // count; otherwise the alert type is '01'.
                    if (statusError[j] > 0) {
                        vmModel.setValue(_mContext.getString(R.string.field_error_num) + statusError[j]);
                        vmModel.setAlertType("02");
                        vmModel.setShowAlert(true);
                    } else {
                        vmModel.setAlertType("01");
                        vmModel.setShowAlert(false);
                    }
                    // The latest time is shown through cf.converDateTime only when some service of
                    // the type had one.
                    if(LastCheckTime[j] != null)
                    {
                        vmModel.setValue2(cf.converDateTime(LastCheckTime[j]));
                    }
                    vmModel.setType(String.format(Locale.ENGLISH, "%02d", j + 1));
                    vmModel.setUnit("");
                    vmModel.setShowTotalIcon(false);
                    resultListData.add(vmModel);
                }
            }
            // With no rows, a single placeholder is shown and taps are turned off, since the
            // placeholder has no type or total.
            if(resultListData.size() == 0)
            {
                enableClick = false;
                _fieldValueModel item = new _fieldValueModel();
                item.setField(_mContext.getString(R.string.hint_nomonitoring_item));
                resultListData.add(item);
            }
            else
            {
                enableClick = true;
            }
            serviceListData = (ArrayList<_fieldValueModel>) resultListData.clone();
        }

        /**
         * Loads the selected server's services on a worker thread, up to 1000 in one page. Then,
         * on the UI thread, it wires the message row, the monitor switch and the type list. The UI
         * part runs even when the request failed, using the rows from the last good load.
         */
        public void onShowContent() {
            Start(new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        // Needs ServerInfo with a ServerSeqId; without one, the JSON error is
                        // logged and the UI part still runs.
                        JSONObject data = onCallAPIProcess(ICommonFunction.httpType.Get, "ServiceInfos?ServerSeqId=" + ServerInfo.getInt("ServerSeqId") + "&PageSize=1000", null);
                        if (data != null && !data.has("Error")) {
                            onCovertData(data);
                        }
                    }catch( JSONException ex){
                        blRefresh = false;
                        CommonFunction.putWarnLog(ex);
                    }

                    // All view work below is posted, since this runs on the worker thread.
                    _mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            // The message row opens the message list for this server, with the id
                            // sent as a string extra.
                            rootView
                                    .findViewById(R.id.lnl_message)
                                    .setOnClickListener(
                                            new View.OnClickListener() {
                                                @Override
                                                public void onClick(View v) {
                                                    sendGAEvent(_mContext.getString(R.string.category_button),
                                                            _mContext.getString(R.string.label_result_host_detail_message_byvm),
                                                            _mContext.getString(R.string.action_unread_messagelist));
                                                    try {
                                                        Intent intent = new Intent(_mContext,
                                                                MessageMgmt_ListView.class);
                                                        intent.putExtra("ServerSeqId", String.valueOf(ServerInfo.getInt("ServerSeqId")));
                                                        startActivity(intent);
                                                    }catch (JSONException ex){
                                                        CommonFunction.putWarnLog(ex);
                                                    }
                                                }
                                            });
                            // The single-server header may be absent from the layout, and then it
                            // is skipped.
                            if (rootView.findViewById(R.id.include_server_content) != null) {
                                View server_content_view = rootView.findViewById(R.id.include_server_content);
                                try {
                                    if (ServerInfo != null && !ServerInfo.has("Error")) {

                                        // EnableMonitor 'Y' shows the on icon; anything else shows
                                        // the off icon and leaves the switch unchecked.
                                        boolean blEnableMonitor = ServerInfo.getString("EnableMonitor").equals("Y");
                                        if (blEnableMonitor) {
                                            ((ImageView) server_content_view
                                                    .findViewById(R.id.img_user_summary))
                                                    .setVisibility(View.VISIBLE);
                                            ((ImageView) server_content_view
                                                    .findViewById(R.id.img_vmstatus_summary))
                                                    .setVisibility(View.GONE);
                                        } else {
                                            ((ImageView) server_content_view
                                                    .findViewById(R.id.img_user_summary))
                                                    .setVisibility(View.GONE);
                                            ((ImageView) server_content_view
                                                    .findViewById(R.id.img_vmstatus_summary))
                                                    .setVisibility(View.VISIBLE);
                                        }
                                        ((TextView) server_content_view
                                                .findViewById(R.id.txt_name_summary))
                                                .setText(ServerInfo.getString("DisplayServerName"));
                                        ((Switch) server_content_view
                                                .findViewById(R.id.switch1))
                                                .setOnCheckedChangeListener(null);
                                        ((Switch) server_content_view
                                                .findViewById(R.id.switch1))
                                                .setChecked(blEnableMonitor);
                                        ((Switch) server_content_view
                                                .findViewById(R.id.switch1))
                                                .setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                                                    @SuppressWarnings("unused")
                                                    @Override
                                                    public void onCheckedChanged(
                                                            final CompoundButton buttonView,
                                                            final boolean isChecked) {
                                                        sendGAEvent(_mContext
                                                                        .getString(R.string.category_switch),
                                                                _mContext
                                                                        .getString(R.string.label_result_host_detail_monitor_switch),
                                                                _mContext
                                                                        .getString(R.string.action_server_monitor_switch));
                                                        // The switch is disabled until the request ends, so
                                                        // a second tap cannot start a second update.
                                                        buttonView.setEnabled(false);
                                                        final CompoundButton.OnCheckedChangeListener mOnCheckedChangeListener = this;
                                                        try {
                                                            showProcess(_mContext
                                                                    .getString(R.string.title_footer_message_savedata));
                                                            // ServerInfo is changed before the request so the
                                                            // PUT body carries the new value. On failure the
                                                            // value is set back.
                                                            ServerInfo.put("EnableMonitor", isChecked ? "Y" : "N");

                                                            Start(new Thread(new Runnable() {
                                                                @Override
                                                                public void run() {
                                                                    try {
                                                                        // The whole ServerInfo record is the PUT body.
                                                                        final JSONObject data = onCallAPIProcess(ICommonFunction.httpType.Put, "ServerInfos/" + ServerInfo.getInt("ServerSeqId"), ServerInfo);
                                                                        // On success the outer list reloads, so the row
                                                                        // shows the new state.
                                                                        if (data != null && !data.has("Error")) {
                                                                            ServerInfo.put("EnableMonitor", isChecked ? "Y" : "N");
                                                                            _mHandler.post(new Runnable() {
                                                                                @Override
                                                                                public void run() {
                                                                                    ControlPanelFragment_ViewContent.this.onRefreshEvent();
                                                                                }
                                                                            });
                                                                        }
                                                                        else {
                                                                            // Restores the old EnableMonitor value after an
                                                                            // error reply or a null reply.
                                                                            ServerInfo.put("EnableMonitor", isChecked ? "N" : "Y");
                                                                            _mHandler.post(new Runnable() {
                                                                                @Override
                                                                                public void run() {
                                                                                    // The listener is detached while the switch is set
                                                                                    // back, so undoing the change does not send another
                                                                                    // request.
                                                                                    buttonView.setOnCheckedChangeListener(null);
                                                                                    buttonView.setChecked(!isChecked);
                                                                                    buttonView.setOnCheckedChangeListener(mOnCheckedChangeListener);
                                                                                }
                                                                            });
                                                                        }

                                                                    } catch (JSONException e) {
                                                                        CommonFunction.putWarnLog(e);
                                                                    }


                                                                    // Posted after the try, so the switch is enabled
                                                                    // again on success, on failure and on JSON errors
                                                                    // alike.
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
                                } catch (Exception ex) {
                                    CommonFunction.putWarnLog(ex);
                                }
                            }
                            // The type list is shown only for a valid record, and the title shows
                            // the enabled-service total in parentheses.
                            if (ServerInfo != null && !ServerInfo.has("Error") && serviceTypeListView != null) {
                                serviceTypeListView.setVisibility(View.VISIBLE);
                                serviceTypeListView.setDividerHeight(0);
                                serviceTypeListView.setDivider(null);
                                ((TextView) rootView.findViewById(R.id.txt_totalCount).findViewById(R.id.txt_title)).setText(_mContext.getString(R.string.title_monitorlist) + "(" + mTotalService + ")");
                                // A new adapter with the switch-and-text-icon row layout is built
                                // on each load.
                                serviceTypeListView.setAdapter(getAdapter(serviceListData));
                                // The list height is computed from its rows by
                                // setListViewHeightBasedOnChildren.
                                setListViewHeightBasedOnChildren(serviceTypeListView);
                                // Taps are off while only the placeholder row is shown.
                                serviceTypeListView.setEnabled(enableClick);
                                serviceTypeListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                                    @Override
                                    public void onItemClick(AdapterView<?> parent,
                                                            View view, int position, long id) {
                                        try {
                                            if (serviceListData.get(position).getTotal().equals("1"))//只有serviceType列表上開啟的數量為1時才開啟細項設定頁
                                            {
                                                try {
                                                    String type = serviceListData.get(position).getType();
                                                    int selectIndex = -1;
                                                    // Takes the first service in saveResultList whose
                                                    // ServiceType equals the row's two-digit type.
                                                    for (int j = 0; j < saveResultList.length(); j++) {
                                                        if (saveResultList.getJSONObject(j).getString("ServiceType").equals(type)) {
                                                            selectIndex = j;
                                                            break;
                                                        }
                                                    }
                                                    // When nothing matches, index -1 makes getJSONObject
                                                    // throw JSONException, which is logged, and no
                                                    // screen opens.
                                                    final _ServiceInfosModel ServiceInfo = gson.fromJson(saveResultList.getJSONObject(selectIndex).toString(), _ServiceInfosModel.class);

                                                    Intent intent = null;
                                                    // Each type code opens its own edit screen. Most
                                                    // pass the service's ApplicationPool, and a few
                                                    // build the key from address fields.
                                                    switch (Integer.parseInt(type)) {
                                                        case 1:
                                                            intent = new Intent(_mContext, PingServiceMgmt_EditContent.class);
                                                            intent.putExtra("Application_Pool", ServiceInfo.getServerIP().replace(".", ""));
                                                            intent.putExtra("ServerSeqId", String.valueOf(ServiceInfo.getServerSeqId()));
                                                            break;
                                                        case 2:
                                                            intent = new Intent(_mContext, IPMonitorMgmt_EditContent.class);
                                                            intent.putExtra("Application_Pool", (ServiceInfo.getServerIP() + ServiceInfo.getServerPort()).replace(".", ""));
                                                            intent.putExtra("ServerSeqId", String.valueOf(ServiceInfo.getServerSeqId()));
                                                            break;
                                                        case 3:
                                                            intent = new Intent(_mContext, WebSiteMgmt_EditContent.class);
                                                            intent.putExtra("ServerSeqId", String.valueOf(ServiceInfo.getServerSeqId()));
                                                            // The URL key appends the protocol code, turns '01'
                                                            // into 'http' and '02' into 'https', then strips
                                                            // dots, colons and slashes. 'a.com' with '02'
                                                            // becomes 'acomhttps'.
                                                            intent.putExtra("Application_Pool", (ServiceInfo.getWebURL() + ServiceInfo.getWebProtocol()).replace("01","http").replace("02","https").replace(".","").replace(":","").replace("/",""));
                                                            break;
                                                        case 4:
                                                            intent = new Intent(_mContext, ServiceMgmt_EditContent.class);
                                                            intent.putExtra("Application_Pool", (ServiceInfo.getServerIP()).replace(".", ""));
                                                            intent.putExtra("ServerSeqId", String.valueOf(ServiceInfo.getServerSeqId()));
                                                            break;
                                                        case 5:
                                                            intent = new Intent(_mContext, IISMgmt_EditContent.class);
                                                            intent.putExtra("Application_Pool", ServiceInfo.getApplicationPool());
                                                            intent.putExtra("ServerSeqId", String.valueOf(ServiceInfo.getServerSeqId()));
                                                            break;
                                                        case 6:
                                                            intent = new Intent(_mContext, WinScheduleMgmt_EditContent.class);
                                                            intent.putExtra("Application_Pool", ServiceInfo.getApplicationPool());
                                                            intent.putExtra("ServerSeqId", String.valueOf(ServiceInfo.getServerSeqId()));
                                                            break;
                                                        case 7:
                                                            intent = new Intent(_mContext, EventlogMgmt_EditContent.class);
                                                            intent.putExtra("Application_Pool", ServiceInfo.getApplicationPool());
                                                            intent.putExtra("ServerSeqId", String.valueOf(ServiceInfo.getServerSeqId()));
                                                            break;
                                                        case 8:
                                                            intent = new Intent(_mContext, SQLConnectMgmt_EditContent.class);
                                                            intent.putExtra("Application_Pool", ServiceInfo.getApplicationPool());
                                                            intent.putExtra("ServerSeqId", String.valueOf(ServiceInfo.getServerSeqId()));
                                                            break;
                                                        case 9:
                                                            intent = new Intent(_mContext, SQLLogfileMgmt_EditContent.class);
                                                            intent.putExtra("Application_Pool", ServiceInfo.getApplicationPool());
                                                            intent.putExtra("ServerSeqId", String.valueOf(ServiceInfo.getServerSeqId()));
                                                            break;
                                                        case 10:
                                                            intent = new Intent(_mContext, SQLJobMgmt_EditContent.class);
                                                            intent.putExtra("Application_Pool", ServiceInfo.getApplicationPool());
                                                            intent.putExtra("ServerSeqId", String.valueOf(ServiceInfo.getServerSeqId()));
                                                            break;
                                                        case 11:
                                                            intent = new Intent(_mContext, SQLLockMgmt_EditContent.class);
                                                            intent.putExtra("Application_Pool", ServiceInfo.getApplicationPool());
                                                            intent.putExtra("ServerSeqId", String.valueOf(ServiceInfo.getServerSeqId()));
                                                            break;
                                                        case 12:
                                                            intent = new Intent(_mContext, SQLExecuteMgmt_EditContent.class);
                                                            intent.putExtra("Application_Pool", ServiceInfo.getApplicationPool());
                                                            intent.putExtra("ServerSeqId", String.valueOf(ServiceInfo.getServerSeqId()));
                                                            break;
                                                        case 13:
                                                            intent = new Intent(_mContext, PerformanceMgmt_EditContent.class);
                                                            intent.putExtra("Application_Pool", ServiceInfo.getApplicationPool());
                                                            intent.putExtra("ServerSeqId", String.valueOf(ServiceInfo.getServerSeqId()));
                                                            break;
                                                        case 14:
                                                            intent = new Intent(_mContext, DiskSizeMgmt_EditContent.class);
                                                            intent.putExtra("Application_Pool", ServiceInfo.getApplicationPool());
                                                            intent.putExtra("ServerSeqId", String.valueOf(ServiceInfo.getServerSeqId()));
                                                            break;
                                                        case 15:
                                                            intent = new Intent(_mContext, FixPerformanceMgmt_EditContent.class);
                                                            intent.putExtra("Application_Pool", ServiceInfo.getApplicationPool());
                                                            intent.putExtra("ServerSeqId", String.valueOf(ServiceInfo.getServerSeqId()));
                                                            break;
                                                        case 16:
                                                            intent = new Intent(_mContext, UserDefinePushMessageMgmt_EditContent.class);
                                                            intent.putExtra("Application_Pool", ServiceInfo.getApplicationPool());
                                                            intent.putExtra("ServerSeqId", String.valueOf(ServiceInfo.getServerSeqId()));
                                                            break;
                                                        case 18:
                                                            intent = new Intent(_mContext, EventlogProMgmt_EditContent.class);
                                                            intent.putExtra("Application_Pool", ServiceInfo.getApplicationPool());
                                                            intent.putExtra("ServerSeqId", String.valueOf(ServiceInfo.getServerSeqId()));
                                                            break;
                                                        case 19:
                                                            intent = new Intent(_mContext, ODBCConnectMgmt_EditContent.class);
                                                            intent.putExtra("Application_Pool", ServiceInfo.getApplicationPool());
                                                            intent.putExtra("ServerSeqId", String.valueOf(ServiceInfo.getServerSeqId()));
                                                            break;
                                                        case 20:
                                                            intent = new Intent(_mContext, FileTimeMgmt_EditContent.class);
                                                            intent.putExtra("Application_Pool", ServiceInfo.getApplicationPool());
                                                            intent.putExtra("ServerSeqId", String.valueOf(ServiceInfo.getServerSeqId()));
                                                            break;
                                                        case 21:
                                                            intent = new Intent(_mContext, WebPostMgmt_EditContent.class);
                                                            intent.putExtra("ServerSeqId", String.valueOf(ServiceInfo.getServerSeqId()));
                                                            intent.putExtra("Application_Pool", (ServiceInfo.getWebURL() + ServiceInfo.getWebProtocol()).replace("01","http").replace("02","https").replace(".","").replace(":","").replace("/",""));
                                                            break;
                                                        case 22:
                                                            intent = new Intent(_mContext, CephOSDDaemonMgmt_EditContent.class);
                                                            intent.putExtra("Application_Pool", ServiceInfo.getApplicationPool());
                                                            intent.putExtra("ServerSeqId", String.valueOf(ServiceInfo.getServerSeqId()));
                                                            break;
                                                        case 23:
                                                            intent = new Intent(_mContext, SNMPDiskSizeMgmt_EditContent.class);
                                                            intent.putExtra("Application_Pool", ServiceInfo.getApplicationPool());
                                                            intent.putExtra("ServerSeqId", String.valueOf(ServiceInfo.getServerSeqId()));
                                                            break;
                                                        case 24:
                                                            intent = new Intent(_mContext, SNMPFixPerformanceMgmt_EditContent.class);
                                                            intent.putExtra("Application_Pool", ServiceInfo.getApplicationPool());
                                                            intent.putExtra("ServerSeqId", String.valueOf(ServiceInfo.getServerSeqId()));
                                                            break;
                                                        case 25:
                                                            intent = new Intent(_mContext, SNMPNetworkInterfaceMgmt_EditContent.class);
                                                            intent.putExtra("Application_Pool", ServiceInfo.getApplicationPool());
                                                            intent.putExtra("ServerSeqId", String.valueOf(ServiceInfo.getServerSeqId()));
                                                            break;
                                                        case 26:
                                                            intent = new Intent(_mContext, IPMISensorListMgmt_EditContent.class);
                                                            intent.putExtra("Application_Pool", ServiceInfo.getApplicationPool());
                                                            intent.putExtra("ServerSeqId", String.valueOf(ServiceInfo.getServerSeqId()));
                                                            break;
                                                        case 27:
                                                            intent = new Intent(_mContext, IPMIOSBootMgmt_EditContent.class);
                                                            intent.putExtra("Application_Pool", ServiceInfo.getApplicationPool());
                                                            intent.putExtra("ServerSeqId", String.valueOf(ServiceInfo.getServerSeqId()));
                                                            break;
                                                        case 28:
                                                            intent = new Intent(_mContext, ZabbixAlertMgmt_EditContent.class);
                                                            intent.putExtra("Application_Pool", ServiceInfo.getApplicationPool());
                                                            intent.putExtra("ServerSeqId", String.valueOf(ServiceInfo.getServerSeqId()));
                                                            break;
                                                        case 29:
                                                            intent = new Intent(_mContext, MySQLConnectMgmt_EditContent.class);
                                                            intent.putExtra("Application_Pool", ServiceInfo.getApplicationPool());
                                                            intent.putExtra("ServerSeqId", String.valueOf(ServiceInfo.getServerSeqId()));
                                                            break;
                                                        case 30:
                                                            intent = new Intent(_mContext, MySQLLockMgmt_EditContent.class);
                                                            intent.putExtra("Application_Pool", ServiceInfo.getApplicationPool());
                                                            intent.putExtra("ServerSeqId", String.valueOf(ServiceInfo.getServerSeqId()));
                                                            break;
                                                        case 31:
                                                            intent = new Intent(_mContext, MySQLEventMgmt_EditContent.class);
                                                            intent.putExtra("Application_Pool", ServiceInfo.getApplicationPool());
                                                            intent.putExtra("ServerSeqId", String.valueOf(ServiceInfo.getServerSeqId()));
                                                            break;
                                                        case 32:
                                                            intent = new Intent(_mContext, MySQLIndicatorMgmt_EditContent.class);
                                                            intent.putExtra("Application_Pool", ServiceInfo.getApplicationPool());
                                                            intent.putExtra("ServerSeqId", String.valueOf(ServiceInfo.getServerSeqId()));
                                                            break;
                                                        case 33:
                                                            intent = new Intent(_mContext, SMTPMgmt_EditContent.class);
                                                            intent.putExtra("Application_Pool", ServiceInfo.getApplicationPool());
                                                            intent.putExtra("ServerSeqId", String.valueOf(ServiceInfo.getServerSeqId()));
                                                            break;
                                                        case 34:
                                                            intent = new Intent(_mContext, UserDefinePushMessageDBMgmt_EditContent.class);
                                                            intent.putExtra("Application_Pool", ServiceInfo.getApplicationPool());
                                                            intent.putExtra("ServerSeqId", String.valueOf(ServiceInfo.getServerSeqId()));
                                                            break;
                                                        case 35:
                                                            intent = new Intent(_mContext, UserDefinePushMessageODBCMgmt_EditContent.class);
                                                            intent.putExtra("Application_Pool", ServiceInfo.getApplicationPool());
                                                            intent.putExtra("ServerSeqId", String.valueOf(ServiceInfo.getServerSeqId()));
                                                            break;
                                                        case 36:
                                                            intent = new Intent(_mContext, UserDefinePushMessageTxtMgmt_EditContent.class);
                                                            intent.putExtra("Application_Pool", ServiceInfo.getApplicationPool());
                                                            intent.putExtra("ServerSeqId", String.valueOf(ServiceInfo.getServerSeqId()));
                                                            break;
                                                        case 37:
                                                            intent = new Intent(_mContext, GrafanaMgmt_EditContent.class);
                                                            intent.putExtra("Application_Pool", ServiceInfo.getApplicationPool());
                                                            intent.putExtra("ServerSeqId", String.valueOf(ServiceInfo.getServerSeqId()));
                                                            break;
                                                        case 38:
                                                            intent = new Intent(_mContext, cAdvisorMgmt_EditContent.class);
                                                            intent.putExtra("Application_Pool", ServiceInfo.getApplicationPool());
                                                            intent.putExtra("ServerSeqId", String.valueOf(ServiceInfo.getServerSeqId()));
                                                            break;
                                                        case 39:
                                                            intent = new Intent(_mContext, WebTestMgmt_EditContent.class);
                                                            intent.putExtra("Application_Pool", ServiceInfo.getApplicationPool());
                                                            intent.putExtra("ServerSeqId", String.valueOf(ServiceInfo.getServerSeqId()));
                                                            break;
                                                        case 40:
                                                            intent = new Intent(_mContext, UserDefinePushMessageMailMgmt_EditContent.class);
                                                            intent.putExtra("Application_Pool", ServiceInfo.getApplicationPool());
                                                            intent.putExtra("ServerSeqId", String.valueOf(ServiceInfo.getServerSeqId()));
                                                            break;
                                                        case 41:
                                                            intent = new Intent(_mContext, OracleConnectMgmt_EditContent.class);
                                                            intent.putExtra("Application_Pool", ServiceInfo.getApplicationPool());
                                                            intent.putExtra("ServerSeqId", String.valueOf(ServiceInfo.getServerSeqId()));
                                                            break;
                                                        case 42:
                                                            intent = new Intent(_mContext, OracleDatafileMgmt_EditContent.class);
                                                            intent.putExtra("Application_Pool", ServiceInfo.getApplicationPool());
                                                            intent.putExtra("ServerSeqId", String.valueOf(ServiceInfo.getServerSeqId()));
                                                            break;
                                                        case 43:
                                                            intent = new Intent(_mContext, OracleTablespaceMgmt_EditContent.class);
                                                            intent.putExtra("Application_Pool", ServiceInfo.getApplicationPool());
                                                            intent.putExtra("ServerSeqId", String.valueOf(ServiceInfo.getServerSeqId()));
                                                            break;
                                                        case 44:
                                                            intent = new Intent(_mContext, OracleJobMgmt_EditContent.class);
                                                            intent.putExtra("Application_Pool", ServiceInfo.getApplicationPool());
                                                            intent.putExtra("ServerSeqId", String.valueOf(ServiceInfo.getServerSeqId()));
                                                            break;
                                                        case 45:
                                                            intent = new Intent(_mContext, OracleLockMgmt_EditContent.class);
                                                            intent.putExtra("Application_Pool", ServiceInfo.getApplicationPool());
                                                            intent.putExtra("ServerSeqId", String.valueOf(ServiceInfo.getServerSeqId()));
                                                            break;
                                                        case 46:
                                                            intent = new Intent(_mContext, OracleExecuteMgmt_EditContent.class);
                                                            intent.putExtra("Application_Pool", ServiceInfo.getApplicationPool());
                                                            intent.putExtra("ServerSeqId", String.valueOf(ServiceInfo.getServerSeqId()));
                                                            break;
                                                        case 47:
                                                            intent = new Intent(_mContext, RancherMgmt_EditContent.class);
                                                            intent.putExtra("Application_Pool", ServiceInfo.getApplicationPool());
                                                            intent.putExtra("ServerSeqId", String.valueOf(ServiceInfo.getServerSeqId()));
                                                            break;
                                                        case 48:
                                                            intent = new Intent(_mContext, SharedFolderMgmt_EditContent.class);
                                                            intent.putExtra("Application_Pool", ServiceInfo.getApplicationPool());
                                                            intent.putExtra("ServerSeqId", String.valueOf(ServiceInfo.getServerSeqId()));
                                                            break;
                                                        case 49:
                                                            intent = new Intent(_mContext, MessageQueueMgmt_EditContent.class);
                                                            intent.putExtra("Application_Pool", ServiceInfo.getApplicationPool());
                                                            intent.putExtra("ServerSeqId", String.valueOf(ServiceInfo.getServerSeqId()));
                                                            break;
                                                        case 50:
                                                            intent = new Intent(_mContext, HealthCheckServiceMgmt_EditContent.class);
                                                            intent.putExtra("Application_Pool", ServiceInfo.getApplicationPool());
                                                            intent.putExtra("ServerSeqId", String.valueOf(ServiceInfo.getServerSeqId()));
                                                            break;
                                                        case 51:
                                                            intent = new Intent(_mContext, ProcessMgmt_EditContent.class);
                                                            intent.putExtra("Application_Pool", ServiceInfo.getApplicationPool());
                                                            intent.putExtra("ServerSeqId", String.valueOf(ServiceInfo.getServerSeqId()));
                                                            break;
                                                        // Codes without a case, such as 17, show a 'not
                                                        // open' notice. showNoticeDialog also sets
                                                        // fromNotice, so the panel does not reload when the
                                                        // alert closes.
                                                        default:
                                                            showNoticeDialog(_mContext
                                                                            .getString(R.string.app_name),
                                                                    _mContext
                                                                            .getString(R.string.alert_not_open));
                                                            break;
                                                    }

                                                    // Every edit screen gets the service id, the server
                                                    // name, the service as JSON, view mode, the service
                                                    // name as instanceName, the server record and level
                                                    // '1'.
                                                    if (intent != null) {
                                                        try {
                                                            intent.putExtra("ServiceSeqId", ServiceInfo.getServiceSeqId());
                                                            intent.putExtra("DisplayServerName", ServerInfo.getString("DisplayServerName"));
                                                        } catch (JSONException ex) {
                                                            CommonFunction.putWarnLog(ex);
                                                        }

                                                        // The service is passed as Gson JSON of the parsed
                                                        // model, not as the raw array entry.
                                                        intent.putExtra("ServiceInfo", gson.toJson(ServiceInfo));
                                                        intent.putExtra("isViewMode", isViewMode);
                                                        intent.putExtra("instanceName", ServiceInfo.getDisplayServiceName());
                                                        intent.putExtra("ServerInfo", ServerInfo.toString());
                                                        intent.putExtra("level", "1");
                                                        intent.addFlags(Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
                                                        startActivity(intent);
                                                    }
                                                } catch (JSONException ex) {
                                                    CommonFunction.putWarnLog(ex);
                                                }
                                            } else {
                                                // When a type has several enabled services, the
                                                // type's list screen opens instead, filtered by the
                                                // row's type.
                                                _fieldValueModel row = (_fieldValueModel) parent
                                                        .getAdapter().getItem(
                                                                position);
                                                // Opened without a request code, so no result comes
                                                // back to this fragment.
                                                Intent intent = new Intent(_mContext, ControlPanelContent_ListContent.class);
                                                intent.putExtra("isViewMode", isViewMode);
                                                intent.putExtra("ServiceType", row.getType());
                                                intent.putExtra("ServerInfo", ServerInfo.toString());
                                                startActivity(intent);
                                            }
                                        } catch (Exception ex) {
                                            CommonFunction.putWarnLog(ex);
                                        }
                                    }
                                });
                            }
                            // Hides the progress view whether or not the load worked.
                            setLoadFinish();
                        }
                    });
                }
            }));
        }

        /**
         * Shows a dialog for editing the selected server's display name and group, with the server
         * name read-only. Submit sends both with FuncMode '01' and refreshes the outer list on
         * success. A missing field in ServerInfo aborts before the dialog is built.
         */
        protected void showServerInfoDialog() {
            try {
                final String Name = ServerInfo.getString("ServerName");
                final String DisplayName = ServerInfo.getString("DisplayServerName");
                String Group = ServerInfo.getString("ServerGroupName");
                // A JSON null comes back from getString as the text 'null', which is shown as an
                // empty group.
                if (Group.equals("null"))
                    Group = "";
                final Dialog dialog = new Dialog(_mContext);
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog.setContentView(R.layout.view_dialog_configure_server);

                ((TextView) dialog
                        .findViewById(R.id.txt_servername)
                        .findViewById(R.id.txt_field))
                        .setText(_mContext
                                .getString(R.string.field_title_server_ip));
                ((TextView) dialog
                        .findViewById(R.id.edt_serverdisplayname)
                        .findViewById(R.id.txt_field))
                        .setText(_mContext
                                .getString(R.string.field_displayname));
                ((TextView) dialog
                        .findViewById(R.id.edt_servergroup)
                        .findViewById(R.id.txt_field))
                        .setText(_mContext
                                .getString(R.string.field_servergroup));

                TextView txt_name = (TextView) dialog
                        .findViewById(R.id.txt_servername)
                        .findViewById(R.id.txt_value);
                final EditText edt_displayname = (EditText) dialog
                        .findViewById(R.id.edt_serverdisplayname)
                        .findViewById(R.id.edt_value);
                ImageView img_touch = (ImageView) dialog
                        .findViewById(R.id.img_touch);
                // Stored in the field edt_servergroup, which the group picker's tap handler reads.
                edt_servergroup = (EditText) dialog
                        .findViewById(R.id.edt_servergroup)
                        .findViewById(R.id.edt_value);

                edt_displayname.setHint(_mContext
                        .getString(R.string.hint_displayname));
                // The picker gets the current text as ServerGroupID and returns its choice through
                // the fragment's result callback.
                img_touch.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(_mContext,
                                ServerGroup_SelectContent.class);
                        intent.putExtra("ServerGroupID", edt_servergroup.getText().toString());
                        // REQUEST_SELECT_GROUP identifies the group picker's result.
                        ControlPanelFragment_ViewContent.this
                                .startActivityForResult(intent, REQUEST_SELECT_GROUP);
                    }
                });

                View.OnClickListener cancelListener = new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                };

                // Submit validates, closes the dialog, and sends the update on a worker thread.
                View.OnClickListener submitListener = new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        sendGAEvent(_mContext
                                        .getString(R.string.category_button),
                                _mContext
                                        .getString(R.string.label_host_server_info_edit),
                                _mContext
                                        .getString(R.string.action_host_server_info_edit));
                        // An empty display name is rejected in place and the dialog stays open.
                        if (edt_displayname.getText().toString().equals("")) {
                            edt_displayname
                                    .setError(getString(R.string.field_setting_displayname)
                                            + getString(R.string.validate_notnull_notempty));
                        } else {
                            // The progress view appears before the dialog closes, so the screen is
                            // never idle in between.
                            showProcess(_mContext
                                    .getString(R.string.title_footer_message_savedata));
                            dialog.dismiss();
                            Start(new Thread(new Runnable() {
                                @Override
                                public void run() {
                                    // Read on the worker thread after the dialog closed, from
                                    // views that still hold the typed text.
                                    final String DisplayName = edt_displayname.getText().toString();
                                    try {
                                        // Without a ServerSeqId nothing is sent, but hideProcess
                                        // still runs.
                                        if (ServerInfo.has("ServerSeqId")) {
                                            JSONObject item = new JSONObject();
                                            item.put("ServerName", Name);
                                            item.put("DisplayServerName", DisplayName);
                                            item.put("ServerGroupName", edt_servergroup.getText().toString());
                                            item.put("EnableMonitor", ServerInfo.getString("EnableMonitor"));
                                            // FuncMode '01' is sent with this partial record of
                                            // name, display name, group and monitor state.
                                            item.put("FuncMode", "01");
                                            final JSONObject updateData = onCallAPIProcess(ICommonFunction.httpType.Put, "ServerInfos/" + ServerInfo.getInt("ServerSeqId"), item);
                                            if (updateData != null && !updateData.has("Error")) {
                                                try {
                                                    _mHandler.post(new Runnable() {
                                                        @Override
                                                        public void run() {
                                                            try {
                                                                Toast.makeText(
                                                                        _mContext,
                                                                        R.string.field_setting_success,
                                                                        Toast.LENGTH_SHORT).show();
                                                                ControlPanelFragment_ViewContent.this.onRefreshEvent();
                                                            } catch (Exception ex) {
                                                                CommonFunction.putWarnLog(ex);
                                                            }

                                                        }
                                                    });
                                                } catch (Exception ex) {
                                                    CommonFunction.putWarnLog(ex);
                                                }


                                            }
                                        }
                                    } catch (JSONException ex) {
                                        CommonFunction.putWarnLog(ex);
                                    }
                                    // Runs after a success, an error reply and a JSON error alike.
                                    hideProcess();
                                }
                            }));
                        }
                    }
                };
                ((TextView) dialog
                        .findViewById(R.id.txt_dialog_title))
                        .setText(R.string.field_servergroup);
                // The fields are filled after the listeners are built and before the dialog is
                // shown.
                edt_displayname.setText(DisplayName);
                txt_name.setText(Name);
                edt_servergroup.setText(Group);
                edt_displayname.requestFocusFromTouch();
                ((Button) dialog
                        .findViewById(R.id.btn_dialog_cancel))
                        .setOnClickListener(cancelListener);
                ((Button) dialog
                        .findViewById(R.id.btn_dialog_submit))
                        .setOnClickListener(submitListener);
                // Width is set to fill the screen before show.
                Window window = dialog.getWindow();
                WindowManager.LayoutParams wl = window.getAttributes();
                wl.width = WindowManager.LayoutParams.MATCH_PARENT;
                dialog.getWindow().setAttributes(wl);
                dialog.show();
            } catch (JSONException e1) {
                e1.printStackTrace();
            }
        }

        /**
         * Lets the user choose which monitor types the server shows. It lists every type from
         * saveServerServiceTypeResultList with a checkbox, and sends each change as its own PUT on
         * a worker thread, counted in runningCount. Closing waits on a worker thread until all
         * PUTs finish, then reloads the panel with onShowContent.
         */
        protected void onCreateMonitorTypeEvent() {
            // A shared counter that the nested anonymous classes can change.
            final AtomicInteger runningCount = new AtomicInteger(0);
            // Local rows for this dialog only; they do not touch the outer listData.
            ArrayList<_fieldValueModel> listData = new ArrayList<_fieldValueModel>();
            ArrayList<_fieldValueModel> onQryData = new ArrayList<_fieldValueModel>();
            // Each entry is read by position, and a JSON error in one entry is logged and skipped.
            for (int i = 0; i < saveServerServiceTypeResultList.length(); i++) {
                try {
                    // Null entries in the array are skipped.
                    if(saveServerServiceTypeResultList.isNull(i))
                        continue;
                    JSONObject serviceTypeItem = saveServerServiceTypeResultList.getJSONObject(i);
                    String ServiceType = serviceTypeItem.getString("ServiceType");

                    if (skipMonitorList.indexOf(ServiceType) >= 0)
                        continue;
                    String datas = serviceTypeItem.toString();
                    _ServerServiceTypeModel model = gson.fromJson(datas, _ServerServiceTypeModel.class);
                    _fieldValueModel fieldvalue = new _fieldValueModel();
                    // A row shows the type name, its group name, the checked state from Visible,
                    // and the service count as its total.
                    fieldvalue.setField(cf.monitorTypesMap.get(ServiceType));
                    fieldvalue.setValue(cf.typeGroupNameMap.get(ServiceType));
                    fieldvalue.setSelected(model.getVisible());
                    fieldvalue.setType(ServiceType);
                    fieldvalue.setTotal("" + model.getServiceCount());
                    listData.add(fieldvalue);
                } catch (JSONException ex) {
                    CommonFunction.putWarnLog(ex);
                }
            }
            // onQryData is appended after the type rows.
            for (int i = 0; i < onQryData.size(); i++) {
                listData.add(onQryData.get(i));
            }

            // The dialog is shown before its list and buttons are wired, which all happens in this
            // same call.
            final Dialog dialog = new Dialog(_mContext);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(R.layout.view_dialog_listview);
            dialog.show();

            // The close button is the dialog's cancel button with the submit label.
            View.OnClickListener closeListener = new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    // The progress text appears only if a PUT is still running at close.
                    if (runningCount.get() > 0)
                        showProcess(_mContext.getString(R.string.alert_running));
                    // The wait runs off the UI thread, and onShowContent is posted back once the
                    // count reaches zero.
                    Start(new Thread(new Runnable() {
                        @Override
                        public void run() {
                            // wait until all pending visibility updates have finished
                            while (runningCount.get() > 0) {
                            }
                            _mHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    onShowContent();
                                }
                            });
                        }
                    }));
                }
            };

            // Check-box rows, whose state comes from each row model's selected value.
            _fieldValueAdapter customAdapter_ServiceType = new _fieldValueAdapter(_mContext,
                    R.layout.listview_row_checkbox_button, listData);
            // Button taps do nothing in this dialog.
            customAdapter_ServiceType.setOnButtonClickListener(new _fieldValueAdapter.onButtonClickListener() {
                @Override
                public void onButtonClick(_fieldValueModel rowModel, int pos) {
                }
            });
            // Every checkbox change lands here with the row model and the listener, so the change
            // can be undone without firing again.
            customAdapter_ServiceType.setOnCheckBoxChangeListener(new _fieldValueAdapter.onCheckBoxChangeListener() {
                @Override
                public void onCheckBoxChange(final CompoundButton buttonView, final CompoundButton.OnCheckedChangeListener mListener, final _fieldValueModel rowModel, final boolean isChecked, int pos) {
                    // needBuy is true when the change is allowed: the type is not in needBuyList,
                    // the build is not internal, or the type's private item id is a key in
                    // MyPurchases. An internal build with a listed type and no matching key blocks
                    // the change.
                    boolean needBuy =  (ICommonValues.needBuyList.indexOf(rowModel.getType()) < 0) || !cf.isInternal || MyPurchases.containsKey(ICommonValues.typeSkuMapPrivate.get(rowModel.getType()));
                    if(!needBuy)
                    {
                        // The check is undone with the listener detached so the undo does not
                        // count as a change, and the row model is set back to match.
                        buttonView.setOnCheckedChangeListener(null);
                        buttonView.setChecked(!isChecked);
                        rowModel.setSelected(isChecked?"N":"Y");
                        buttonView.setOnCheckedChangeListener(mListener);
                        // Internal builds get the private-purchase notice; other builds get the
                        // subscription notice.
                        if(cf.isInternal)
                            showNoticeDialog(_mContext
                                            .getString(R.string.app_name),
                                    _mContext
                                            .getString(R.string.alert_private_purchase_disable));
                        else
                            showNoticeDialog(_mContext
                                            .getString(R.string.app_name),
                                    _mContext
                                            .getString(R.string.alert_title_NeedScription_private));
                    }
                    else if(isChecked || rowModel.getTotal().equals("0"))
                    {
                        // Counted before the thread starts, so a close right after the tap still
                        // waits for it.
                        runningCount.incrementAndGet();
                        Start(new Thread(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    // The entry is read at the index equal to the numeric type, so
                                    // type '05' reads index 5.
                                    _ServerServiceTypeModel ServiceTypeModel = gson.fromJson(saveServerServiceTypeResultList.getString(Integer.parseInt(rowModel.getType())), _ServerServiceTypeModel.class);
                                    // Visible becomes 'Y' or 'N' from the new checkbox state and
                                    // is sent with the rest of the model to
                                    // ServerServiceTypes/<map id>.
                                    ServiceTypeModel.setVisible(isChecked?"Y":"N");

                                    JSONObject item = onCallAPIProcess(ICommonFunction.httpType.Put, "ServerServiceTypes/"
                                            + ServiceTypeModel.getServerServiceTypeMapSeqId(),
                                            new JSONObject(gson.toJson(ServiceTypeModel)), false);
                                } catch (JSONException e) {
                                    CommonFunction.putWarnLog(e);
                                }
                                // Placed after the try, so the count drops on success and on JSON
                                // errors.
                                runningCount.decrementAndGet();
                            }
                        }));
                    }
                    else
                    {
                        // Unchecking a type that still has services is refused: the box is set
                        // back and a notice says that items exist.
                        buttonView.setOnCheckedChangeListener(null);
                        buttonView.setChecked(!isChecked);
                        rowModel.setSelected(isChecked?"N":"Y");
                        buttonView.setOnCheckedChangeListener(mListener);
                        showNoticeDialog(_mContext
                                        .getString(R.string.field_setting_fail),
                                _mContext
                                        .getString(R.string.alert_monitortype_exist_item));
                    }
                }
            });

            ((TextView) dialog.findViewById(R.id.txt_dialog_title)).setText(_mContext
                    .getString(R.string.menu_title_new_monitor));
            ((ListView) dialog.findViewById(R.id.lv_dialog_listview)).setAdapter(customAdapter_ServiceType);
            ((ListView) dialog.findViewById(R.id.lv_dialog_listview)).setDividerHeight(0);
            ((ListView) dialog.findViewById(R.id.lv_dialog_listview)).setDivider(null);
            ((ListView) dialog.findViewById(R.id.lv_dialog_listview)).setSelection(0);
            ((Button) dialog.findViewById(R.id.btn_dialog_cancel)).setText(_mContext.getString(R.string.btn_submit));
            ((Button) dialog.findViewById(R.id.btn_dialog_cancel))
                    .setOnClickListener(closeListener);
        }

        private void setLoadFinish() {
            hideProcess();
        }

        /**
         * Enabled-service count from the last onCovertData, shown as '(n)' in the list title.
         */
        int mTotalService = 0;

        private _fieldValueAdapter getAdapter(
                ArrayList<_fieldValueModel> listData) {
            return new _fieldValueAdapter(_mContext, R.layout.listview_row_fieldvalue_switch_texticon,
                    listData);
        }

        /**
         * False only while the type list shows its placeholder row.
         */
        private boolean enableClick = true;
        /**
         * Asks for confirmation with R.string.menu_title_delete as the id, which the outer
         * showSimpleDialogResult routes to the delete below. If showing the dialog throws, an
         * error dialog with code 902 appears instead.
         */
        protected void onDeleteEvent() {
            try {
                showSimpleDialog(R.string.menu_title_delete);
            }
            catch (Exception ex)
            {
                showErrorDialog("Error",
                        _mContext
                                .getString(R.string.alert_setdataerror),
                        902);
            }
        }
        /**
         * Deletes the selected server on a worker thread. On success it clears the remembered
         * selection and reloads the list with cache, so the next refresh selects the first server.
         */
        public void showSimpleDialogResult() {
            showProcess(_mContext
                    .getString(R.string.title_footer_message_deletedata));
            Start(new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        // The path uses 'Serverinfos/' plus the selected ServerSeqId, with no
                        // body.
                        JSONObject deleteResult = onCallAPIProcess(ICommonFunction.httpType.Delete, "Serverinfos/" + ServerInfo.getInt("ServerSeqId"), null);
                        if (deleteResult != null && !deleteResult.has("Error")) {
                            _mHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    // -1 makes onRefreshEvent fall back to the first row.
                                    selectServerSeqId = -1;
                                    Toast.makeText(_mContext,
                                            R.string.alert_data_deleted, Toast.LENGTH_SHORT).show();
                                    onShowData(true);
                                }
                            });
                        }
                    } catch (JSONException ex) {
                        CommonFunction.putWarnLog(ex);
                    }
                }
            }));
        }

        /**
         * The panel's own pull-to-refresh reloads only the service types, not the server list.
         */
        @Override
        public void onRefreshEvent() {
            onShowContent();
        }

        /**
         * Saves the credential fields before the caller moves to the create-server screen; true
         * means the caller may go on. It returns true with nothing sent when the panel never
         * finished loading, no server is selected, or equalPageInfo returns true. Otherwise it
         * sends a copy of ServerInfo with the fields passed through cf.EncryptAES, and on success
         * writes the same values into ServerInfo.
         */
        public boolean saveServerInfo() {
            // While loading is not marked finished, the caller goes on without a save.
            if(!blLoadFinish)
                return true;
            // With no server selected there is nothing to save.
            if(ServerInfo == null)
                return true;
            // A one-element array holds the result returned at the end. It starts false, so a
            // failed or rejected save returns false.
            final boolean[] blSave = new boolean[1];
            // equalPageInfo returning true skips the request and counts as saved.
            if(equalPageInfo())
            {
                blSave[0] = true;

            }
            else
            {
                // This runs on the caller's worker thread, so the request below blocks only that
                // thread.
                showProcess(_mContext.getString(R.string.title_footer_message_savedata));
                try {
                    // The PUT body is a copy of ServerInfo taken here.
                    JSONObject itemdata = new JSONObject(ServerInfo.toString());
                    itemdata.put("DomainUserId", cf.EncryptAES(edt_account.getText().toString()));
                    itemdata.put("DomainPWD", cf.EncryptAES(edt_password.getText().toString()));
                    itemdata.put("Domain", cf.EncryptAES(edt_domainname.getText().toString()));
                    itemdata.put("DBUserId", cf.EncryptAES(edt_db_account.getText().toString()));
                    itemdata.put("DBPWD", cf.EncryptAES(edt_db_password.getText().toString()));
                    itemdata.put("Port", edt_db_port.getText().toString());
                    // SNMPVersion is the spinner position. Position 0 sends only the community
                    // string; other positions send the v3 user, methods and secrets.
                    itemdata.put("SNMPVersion", String.valueOf(sp_version.getSelectedItemPosition()));
                    if(sp_version.getSelectedItemPosition() == 0){ //if version selected 12c
                        itemdata.put("SNMPCommunity", cf.EncryptAES(edt_community.getText().toString()));
                    }
                    else{
                        itemdata.put("SNMPSecurityName", cf.EncryptAES(edt_snmp_username.getText().toString()));
                        itemdata.put("SNMPAuthenticationDigests", authMethod.get(sp_auth_method.getSelectedItemPosition()));
                        itemdata.put("SNMPAuthSecret", cf.EncryptAES(edt_snmp_auth_pwd.getText().toString()));
                        itemdata.put("SNMPPrivacyProtocols", privMethod.get(sp_priv_method.getSelectedItemPosition()));
                        itemdata.put("SNMPPrivSecret", cf.EncryptAES(edt_snmp_priv_pwd.getText().toString()));

                    }
                    JSONObject itemMetaData = new JSONObject();
                    itemMetaData.put("RancherAccessKey", cf.EncryptAES(edt_rancher_account.getText().toString()));
                    itemMetaData.put("RancherSecretKey", cf.EncryptAES(edt_rancher_password.getText().toString()));
                    itemMetaData.put("RancherPort", edt_rancher_port.getText().toString());
                    itemMetaData.put("MessageQueueAccount", cf.EncryptAES(edt_messagequeue_account.getText().toString()));
                    itemMetaData.put("MessageQueuePwd", cf.EncryptAES(edt_messagequeue_password.getText().toString()));
                    itemMetaData.put("MessageQueueDomain", cf.EncryptAES(edt_messagequeue_domain.getText().toString()));
                    ServerInfo.put("ServerMetaData", itemMetaData.toString());
                    // The nested service and type sets are dropped from the body, so only the
                    // server's own fields are sent.
                    itemdata.remove("ServiceInfoSet");
                    itemdata.remove("ServerServiceTypeSet");
                    // The record id for the path is read from the copy.
                    final JSONObject data = onCallAPIProcess(ICommonFunction.httpType.Put, "ServerInfos/" + itemdata.getInt("ServerSeqId"), itemdata);
                    // On success the same values are written into ServerInfo, so it matches what
                    // was saved.
                    if (data != null && !data.has("Error")) {
                        blSave[0] = true;

                        ServerInfo.put("DomainUserId", cf.EncryptAES(edt_account.getText().toString()));
                        ServerInfo.put("DomainPWD", cf.EncryptAES(edt_password.getText().toString()));
                        ServerInfo.put("Domain", cf.EncryptAES(edt_domainname.getText().toString()));
                        ServerInfo.put("DBUserId", cf.EncryptAES(edt_db_account.getText().toString()));
                        ServerInfo.put("DBPWD", cf.EncryptAES(edt_db_password.getText().toString()));
                        if(sp_version.getSelectedItemPosition() == 0){ //if version selected 12c
                            ServerInfo.put("SNMPCommunity", cf.EncryptAES(edt_community.getText().toString()));
                        }else{ //if version selected v3
                            ServerInfo.put("SNMPSecurityName", cf.EncryptAES(edt_snmp_username.getText().toString()));
                            ServerInfo.put("SNMPAuthenticationDigests", authMethod.get(sp_auth_method.getSelectedItemPosition()));
                            ServerInfo.put("SNMPAuthSecret", cf.EncryptAES(edt_snmp_auth_pwd.getText().toString()));
                            ServerInfo.put("SNMPPrivacyProtocols", privMethod.get(sp_priv_method.getSelectedItemPosition()));
                            ServerInfo.put("SNMPPrivSecret", cf.EncryptAES(edt_snmp_priv_pwd.getText().toString()));
                        }
                        ServerInfo.put("Port", edt_db_port.getText().toString());
                        ServerInfo.put("IPMIAccount", cf.EncryptAES(edt_ipmi_account.getText().toString()));
                        ServerInfo.put("IPMIPWD", cf.EncryptAES(edt_ipmi_password.getText().toString()));
                        ServerInfo.put("IPMIInterface", edt_ipmi_interface.getText().toString());
                    }
                } catch (JSONException ex) {
                    CommonFunction.putWarnLog(ex);
                }
                hideProcess();
            }
            return blSave[0];
        }

        public void onPurchaseSuccess(final int LatestSeconds){

        }
    }
    /**
     * Always sets blPortrait to true and returns rootView, which is still null when called from
     * onCreateView.
     */
    public View onShowDirection(){
        blPortrait = true;
        return rootView;
    }
    /**
     * Runs again on rotation, so blPortrait stays true.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        onShowDirection();
    }
    /**
     * After an alert closes, the panel reloads for the current ServerInfo. If the alert was a
     * notice from showNoticeDialog, the flag is cleared instead and nothing reloads.
     */
    @Override
    protected void resumeActionAfterAlert() {
        super.resumeActionAfterAlert();
        if(!fromNotice)
            serviceListContent.StartShowServiceData(ServerInfo);
        else
            fromNotice = false;
    }

    @Override
    protected void showNoticeDialog(String title, String message) {
        fromNotice = true; //prevent 'resumeActionAfterAlert' from retrieve data from server
        super.showNoticeDialog(title, message);
    }


    @Override
    protected void showErrorDialog(String title, String message, int code) {
        super.showErrorDialog(title, message, code);
    }

    /**
     * Routes onRefresh to onRefreshEvent, the same handler as pull-to-refresh.
     */
    @Override
    public void onRefresh() {
        onRefreshEvent();
    }
}
