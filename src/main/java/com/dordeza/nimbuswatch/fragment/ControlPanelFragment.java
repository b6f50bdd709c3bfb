/*
 * Shows the user's monitored servers as a filterable, pull-to-refresh list and, for a chosen
 * server, a detail pane of credential editors and monitor-type switches run by the inner
 * ServiceListContent. Blocking requests run on threads handed to Start, and their results come
 * back through _mHandler. The last list response is cached per user and tabPosition and also kept
 * in tempJsonData, so group and text filters can be reapplied without a request.
 * ServiceListContent shares ServerInfo, selectServerSeqId and blServiceMode with the outer class,
 * and most navigation first calls its saveServerInfo to store edited credentials. onResume drives
 * the start-up order: RefreshGroups, then the purchase lookup, then onShowData, which ends in
 * onRefreshEvent.
 */
package com.dordeza.nimbuswatch.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.InputType;
import android.text.method.PasswordTransformationMethod;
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
import android.widget.ListAdapter;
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
import com.dordeza.nimbuswatch.control.Common_NotificationContent_Batch;
import com.dordeza.nimbuswatch.control.Common_SettingContent_Batch;
import com.dordeza.nimbuswatch.control.ControlPanelContent;
import com.dordeza.nimbuswatch.control.ControlPanelContent_ListContent;
import com.dordeza.nimbuswatch.control.ControlPanelServer_StatusSwitch;
import com.dordeza.nimbuswatch.control.ControlPanelService_StatusSwitch;
import com.dordeza.nimbuswatch.control.MessageMgmt_ListView;
import com.dordeza.nimbuswatch.control.ScheduleTemplate_SelectContent;
import com.dordeza.nimbuswatch.control.ServerGroup_SelectContent;
import com.dordeza.nimbuswatch.control.ServerMgmt_CreateServerContent;
import com.dordeza.nimbuswatch.interfaces.ICommonFunction;
import com.dordeza.nimbuswatch.interfaces.ICommonValues;
import com.dordeza.nimbuswatch.model._ServerInfosModel;
import com.dordeza.nimbuswatch.model._ServerServiceTypeModel;
import com.dordeza.nimbuswatch.model._fieldValueModel;
import com.dordeza.nimbuswatch.model._loginModel;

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

public class ControlPanelFragment extends _extendFragment implements _mainListView.IXListViewListener
{

    /**
     * JSON of the server whose detail pane is shown. StartShowServiceData and the inner
     * onCovertData assign it, and showErrorDialog sets it to null. The service-status entry of
     * onEditModeEvent and onBatchSettingEvent check it for null before using it.
     */
    JSONObject ServerInfo;
    /**
     * Assigned only by onShowDirection, which always sets it to true. So a tapped row opens
     * ControlPanelContent as an activity, and the inline-selection branch in onRefreshEvent is not
     * taken.
     */
    boolean blPortrait;
    /**
     * Slot number passed to read and save. The cached list response is kept per tab, under the key
     * built the same way in onShowData and onRefreshEvent.
     */
    protected int tabPosition;

    private _mainListView listView;
    /**
     * Adapter for the rows now on screen. onCovertData and every text search in onQueryTextSubmit
     * replace it with a new instance rather than updating it. The search path copies the switch
     * listener over to the new instance.
     */
    _fieldValueAdapter customAdapter;
    /**
     * Rows built by the last onCovertData, already narrowed by searchGroup. onQueryTextSubmit
     * filters a clone of it, so clearing the query can restore every row.
     */
    private ArrayList<_fieldValueModel> listData;

    private Spinner sp_groups;
    /**
     * Spinner entries. Index 0 is always the localized 'all groups' label, so a group's index here
     * equals the position reported to onItemSelected.
     */
    private ArrayList<String> groups;

    /**
     * URL query suffix for the chosen group, encoded with Uri.encode; for example, group 'Web
     * Servers' gives '&ServerGroupName=Web%20Servers'. RefreshGroups resets it to empty, and so
     * does choosing the 'all' entry.
     */
    private String mQueryString = "";
    /**
     * Works as a multiplier, not an offset. Requests always ask for PageIndex=1 with PageSize =
     * maxCount × _intPageIndex, so with maxCount 20 the third pull reloads the first 60 rows.
     */
    protected int _intPageIndex = 1;//now Page No.
    /**
     * Set from the response's TotalCount, which counts servers before the local group filter.
     * setLoadFinish compares it with the loaded row count to decide on pull-to-load, and 0 puts
     * the list into its no-data state.
     */
    protected int _intTotalCount = 0;// Total Amount of Results
    /**
     * Last text query. onRefreshEvent reapplies it after a rebuild, setLoadFinish uses it to
     * decide the empty-list hint, and onSearchEvent prefills it into the dialog.
     */
    protected String searchString = "";
    /**
     * Chosen group name, or empty for all groups. onCovertData keeps only servers whose group
     * matches it, ignoring case.
     */
    protected String searchGroup = "";
    SearchView searchView;
    /**
     * True from onResume until onStop. onRefreshEvent rebuilds the adapter only while it is true,
     * and onLoadMoreEvent only sends its request while it is true.
     */
    private boolean blMainFrgment;

    /**
     * Captured in onCreateOptionsMenu and null until the menu exists. Every use of these two items
     * in this class checks for null first.
     */
    MenuItem mi_editmode;
    MenuItem mi_delete;

    /**
     * True while a server's detail pane is visible; StartShowServiceData sets and clears it. It
     * chooses the menu titles, which dialog onEditModeEvent opens, and whether onBatchSettingEvent
     * does anything.
     */
    boolean blServiceMode=false;
    ServiceListContent serviceListContent;
    /**
     * ServerSeqId of the last server opened, or -1 for none. onRefreshEvent uses it to select the
     * same row again after a reload, and a successful delete resets it to -1.
     */
    int selectServerSeqId = -1;

    /**
     * When true, an empty list hides the mask hint in setLoadFinish. The value is also passed as
     * an extra to ControlPanelContent_ListContent.
     */
    public boolean isViewMode=false;
    /**
     * Set by showNoticeDialog so that the next resumeActionAfterAlert skips reloading the service
     * pane. That call then clears it again.
     */
    boolean fromNotice=false;

    HashMap<String, SkuDetails> PurchaseItemsDetail=new HashMap<String, SkuDetails>();
    /**
     * Only the keys are used. QueryPurchaseItems fills them from a decrypted comma list with null
     * values, and the monitor-type checkbox handler calls containsKey to allow paid types.
     */
    HashMap<String, Purchase> MyPurchases=new HashMap<String, Purchase>();

    /**
     * Last server-list response kept by onRefreshEvent or onLoadMoreEvent. When chagnedItems is
     * set, onRefreshEvent filters this object again instead of calling the API.
     */
    JSONObject tempJsonData = new JSONObject();
    /**
     * Marks that only the local filter changed (group or text). onRefreshEvent then skips the
     * network and clears the flag. Paths that need fresh data, such as QueryPurchaseItems,
     * showRefreshResult and delete, set it to false first.
     */
    boolean chagnedItems = false;

    /**
     * Starts the forced-read news check, inflates the layout and builds the group spinner.
     * ServiceListContent is created only after inflation because its constructor looks up every
     * editor inside rootView.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        super.onCreateView(inflater, container, savedInstanceState);
        this.mInflater = inflater;
        // rootView is not inflated yet, so the returned view is ignored. Only the blPortrait
        // assignment matters here.
        onShowDirection();
        final _loginModel finalLoginModel = getLoginModel();
        // The third argument maps the login model's push flag: 'Y' becomes '00', and any other
        // value becomes '01'.
        cf.getRegisterModel(finalLoginModel.getUserId(),finalLoginModel.getNodeIP(),(finalLoginModel.getEnablePush().equals("Y")?"00":"01"));

        // The key removes every '.' and '/' from the API URL: 'x.y/z/' becomes 'xyz', giving
        // 'NodeIdentityKeyxyz'. The stored value is Gson-encoded, so it is decoded back to a
        // String before use.
        String tempData = read("NodeIdentityKey" + cf.getApiUrl().replace(".", "").replace("/", ""), 0);

        // When the cache entry is null or empty, CommonFunction.NodeIdentityKey keeps the value it
        // already had.
        if (tempData != null && !tempData.equals(""))
            CommonFunction.NodeIdentityKey = gson.fromJson(tempData, String.class);

        // Runs off the UI thread because onCallAPIProcess waits for the response. Each dialog is
        // created through _mHandler, not on this thread.
        Start(new Thread(new Runnable()
        {
            public void run()
            {
                        try {
                            String android_id = Build.SERIAL;
                            // The request asks only for forced-read items. It sends 'Private' or
                            // 'Public' depending on cf.isInternal, along with the node key and the
                            // device serial from Build.SERIAL.
                            JSONObject result = onCallAPIProcess(ICommonFunction.httpType.Get, "https://news.monitor-service.example/nimbuswatch/api/v1_06/",
                                    "News?userid=" +finalLoginModel .getUserId() + "&Cloud=" + (cf.isInternal?"Private":"Public") + "&IsForcedRead=Y"
                                            + "&NodeKey=" + CommonFunction.NodeIdentityKey+"&DeviceId="+android_id, null, false);


                            // A null result or one with an Error key is dropped without any
                            // message, so a failed news request shows no dialog.
                            if (result != null && !result.has("Error"))
                            {
                                JSONArray newsResultList = result.getJSONArray("Result");
                                if (newsResultList != null) {
                                    for (int i = 0; i < newsResultList.length(); i++) {

                                        // Only entries with a non-null NewsContent produce a
                                        // dialog. Each one is posted on its own, so several
                                        // forced-read items open several dialogs.
                                        if (!newsResultList.getJSONObject(i).isNull("NewsContent")) {
                                            final JSONObject finalJSONObject = newsResultList.getJSONObject(i);
                                            //若單是強制性公告，彈出視窗后上傳公告状态
                                            _mHandler.post(new Runnable()
                                            {
                                                public void run()
                                                {
                                                    getAlertDialog(finalJSONObject,finalLoginModel).show();
                                                }
                                            });
                                        }
                                    }
                                }
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
            }
        }));


        // Inflation happens after the news thread has started. The thread only builds dialogs
        // through _mHandler and does not touch rootView.
        rootView = this.mInflater.inflate(R.layout.listview_controlpanel_servicelist, container, false);

        TextView txtServerinfo = rootView.findViewById(R.id.lnl_serverinfo).findViewById(R.id.txt_field);
        txtServerinfo.setText(_mContext.getString(R.string.field_serverinfo));

        // Shows the server-info row, rule settings, permission blocks and the 'new monitor' row.
        // The summary block include_server_content and the message row start hidden.
        rootView.findViewById(R.id.lnl_serverinfo).setVisibility(View.VISIBLE);
        rootView.findViewById(R.id.rule_setting_content).setVisibility(View.VISIBLE);
        rootView.findViewById(R.id.include_server_content).setVisibility(View.GONE);
        rootView.findViewById(R.id.lnl_message).setVisibility((View.GONE));
        rootView.findViewById(R.id.windows_permission_content).setVisibility((View.VISIBLE));
        rootView.findViewById(R.id.db_permission_content).setVisibility((View.VISIBLE));
        rootView.findViewById(R.id.lnl_create_monitortype).setVisibility((View.VISIBLE));


        // The constructor binds the labels and editors and wires the scroll view's
        // pull-to-refresh. StartShowServiceData later decides whether the pane is visible.
        serviceListContent = new ServiceListContent();

        sp_groups = rootView.findViewById(R.id.sp_groups);
        sp_groups.setVisibility(View.VISIBLE);

        // Seeded with only the 'all' entry so the spinner works before RefreshGroups replaces its
        // adapter in onResume.
        groups = new ArrayList<String>();
        groups.add(_mContext.getString(R.string.tab_group_all));
        sp_groups.setAdapter(new ArrayAdapter<String>(_mContext, R.layout.spinnerlayout, groups));

        return rootView;
    }

    /**
     * Builds a dialog that cannot be cancelled and shows one news item's HTML in a WebView. The
     * agree button is the only way out, and its handler reports the read back using the same item
     * JSON.
     */
    private AlertDialog getAlertDialog(final JSONObject jsonData,final _loginModel loginModel) {
        AlertDialog.Builder builder = new AlertDialog.Builder(_mContext);
        WebView webView = new WebView(_mContext);
        // A missing NewsContent throws JSONException, which is only printed. The dialog is still
        // returned and shown, with an empty WebView.
        try {
            //設定uft-8語系
            webView.getSettings().setDefaultTextEncodingName("utf-8");
            //設定可應用Webview內建縮放
            webView.getSettings().setBuiltInZoomControls(true);
            //設定Webview要顯示的網頁內容
            webView.loadDataWithBaseURL(null, clsCleanString.cleanString(jsonData.getString("NewsContent")), "text/html", "charset=UTF-8", null);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // setCancelable(false) ignores back presses and taps outside the dialog, so the positive
        // button is the only way to close it.
        builder.setCancelable(false);
        String android_id = Build.SERIAL;
        builder.setView(webView);
        // The acknowledgement runs on a worker thread. It adds LoginAccount, NodeKey and DeviceId
        // into jsonData in place, then sends that object as the body of PUT News/{NewsSqeId}.
        builder.setPositiveButton(R.string.hint_forced_read_agree, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                Start(new Thread(new Runnable()
                {
                    public void run()
                    {
                try {
                    String android_id = Build.SERIAL;
                    jsonData.put("LoginAccount", loginModel.getUserId());
                    jsonData.put("NodeKey", CommonFunction.NodeIdentityKey);
                    jsonData.put("DeviceId", android_id);
                    JSONObject result = onCallAPIProcess(ICommonFunction.httpType.Put, "https://news.monitor-service.example/nimbuswatch/api/v1_06/",
                            "News/" + jsonData.getInt("NewsSqeId"), jsonData, false);

                    if (result != null && !result.has("Error")) {

                    } else {

                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                    }
                }));

            }
        });
        return builder.create();
    }

    /**
     * Sets the search hint and the menu items from blServiceMode. The edit-mode item is hidden
     * here, and delete is visible only while a server's pane is shown. StartShowServiceData
     * applies the same titles and visibility when the mode changes later.
     */
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater)
    {
        super.onCreateOptionsMenu(menu, inflater);

        final MenuItem item = menu.findItem(R.id.action_search);
        if (item != null)
        {
            searchView = (SearchView) MenuItemCompat.getActionView(item);
            searchView.setQueryHint(_mContext.getString(R.string.field_query_displayservername));
        }

        mi_editmode = menu.findItem(R.id.action_editmode);
        mi_delete = menu.findItem(R.id.action_delete);

        if (mi_editmode!=null)
            mi_editmode.setVisible(false);
        

        if (blServiceMode) {
            if (mi_editmode!=null) {
                mi_editmode.setTitle(R.string.menu_title_controlcontent_status);
            }
            if (mi_delete!=null) {
                mi_delete.setVisible(true);
            }
        } else
        {
            if (mi_editmode != null) {
                mi_editmode.setTitle(R.string.menu_title_controlcontent_serverstatus);
            }
            if (mi_delete!=null)
            {
                mi_delete.setVisible(false);
            }
        }
    }
    /**
     * Every resume reloads the groups and the list. The billing helper is set up until
     * blStartPurchase records one success. Once setup reports back, or fails at once, control
     * reaches onShowData(true).
     */
    @Override
    public void onResume() {
        super.onResume();
        sendGAScreen(_mContext.getString(R.string.page_serverconfigeration));

        //查詢使用者的Group
        RefreshGroups();
        blMainFrgment=true;
        showProcess(_mContext.getString(R.string.title_footer_message_loaddata));

        // Billing setup runs only when cf.isInternal is false and no setup has succeeded yet. The
        // callback calls QueryPurchaseItems whatever the result, so a failed setup still shows the
        // list.
        if (!cf.isInternal && !blStartPurchase)
        {
            try {
                mHelper.startSetup(new IabHelper.OnIabSetupFinishedListener()
                {
                    public void onIabSetupFinished(IabResult result)
                    {
                        if (result.isSuccess())
                        {
                            blStartPurchase = true;
                        }
                        QueryPurchaseItems();
                    }
                });
            }
            catch (Exception ex)
            {
                // If startSetup throws at once, QueryPurchaseItems is skipped. chagnedItems is
                // cleared and the list is shown directly, which is the same result
                // QueryPurchaseItems reaches when cf.isInternal is false.
                CommonFunction.putWarnLog(ex);
                chagnedItems = false;
                onShowData(true);
            }
        }
        else
        {
            QueryPurchaseItems();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        blMainFrgment=false;
    }

    /**
     * When cf.isInternal is false, nothing is fetched and onShowData(true) runs right away.
     * Otherwise the purchase list is fetched and decrypted on a worker thread. onShowData(true) is
     * then posted whether or not the fetch worked.
     */
    public void QueryPurchaseItems()
    {
        chagnedItems = false;
        if (!cf.isInternal)
        {
            onShowData(true);
        }
        else
        {
            showProcess(_mContext.getString(R.string.title_footer_message_loaddata));
            Start(new Thread(new Runnable()
            {
                @Override
                public void run()
                {
                    String result = onCallWebForString(ICommonFunction.httpType.Get, cf.getApiUrl() + "PrivatePurchaseItems", null, false);
                    if (result != null && !result.equals(""))
                    {
                        // The response is decrypted into a comma-separated string; for example,
                        // 'a,b' gives the keys 'a' and 'b'. MyPurchases is replaced only when the
                        // fetch returned text and decryption returned non-null, so a failure keeps
                        // the earlier keys.
                        result = CommonFunction.DecryptAES(result);
                        if (result != null)
                        {
                            String[] resultList = result.split(",");
                            MyPurchases = new HashMap<String, Purchase>();
                            for (int i = 0; i < resultList.length; i++)
                            {
                                MyPurchases.put(resultList[i], null);
                            }
                        }
                    }
                    _mHandler.post(new Runnable()
                    {
                        public void run()
                        {
                            onShowData(true);
                        }
                    });
                }
            }));
        }

    }

    /**
     * Turns one server-list response into rows, applies the group filter locally, and creates a
     * new adapter with a switch handler. It does not attach the adapter; every caller calls
     * listView.setAdapter(customAdapter) right after.
     */
    protected void onCovertData(JSONObject jsonResult, boolean blLoadMore) throws JSONException
    {
        JSONArray jArray = jsonResult.getJSONArray("Result");

        // _intTotalCount takes the server's count, not the number of rows left after the group
        // filter. So with a group chosen, setLoadFinish can see a total larger than the rows
        // shown.
        _intTotalCount = Integer.parseInt(jsonResult.getString("TotalCount"));

        ArrayList<_fieldValueModel> tempListData = new ArrayList<_fieldValueModel>();

        for (int i = 0; i < jArray.length(); i++)
        {
            JSONObject object = jArray.getJSONObject(i);
            _ServerInfosModel model = gson.fromJson(object.toString(), _ServerInfosModel.class);

            // A server without a group passes only when no group filter is set. Otherwise both
            // names are lower-cased with Locale.ENGLISH, so a server in 'Web' matches a chosen
            // 'WEB'.
            boolean blGroup=false;
            if (model.getServerGroupName()==null || model.getServerGroupName()=="")
            {
                blGroup=true;
            }
            if (searchGroup.isEmpty() || (!blGroup && model.getServerGroupName().toLowerCase(Locale.ENGLISH).equals(searchGroup.toLowerCase(Locale.ENGLISH))))
            {
                _fieldValueModel tempModel = new _fieldValueModel();
                tempModel.setField(model.getDisplayServerName());
                tempModel.setMoreDetail(false);
                tempModel.setImageResourceId(R.drawable.img_host);
                tempModel.setSwitchChecked(model.getEnableMonitor());
                tempModel.setUnit("");
                // The raw server JSON is stored in the row, so the click and switch handlers can
                // rebuild the model without another request.
                tempModel.setDatas(object.toString());
                tempModel.setID(""+model.getServerSeqId());
                tempListData.add(tempModel);
            }
        }

        listData = tempListData;
        customAdapter = new _fieldValueAdapter(_mContext, R.layout.listview_row_fieldvalue_switch_nobottom, listData);
        // A switch change is saved at once. The switch is disabled and its listener removed so the
        // user cannot toggle again, and so a revert after failure does not send a second save.
        customAdapter.setOnSwitchItemChangeListener(new _fieldValueAdapter.onSwitchItemChangeListener()
        {
            @Override
            public void onSwitchItemChange(final CompoundButton buttonView, final CompoundButton.OnCheckedChangeListener mOnCheckedChangeListener, final _fieldValueModel rowModel, final boolean isChecked, int position)
            {
                sendGAEvent(_mContext.getString(R.string.category_switch), _mContext.getString(R.string.label_hostlist_server_monitor_switch), _mContext.getString(R.string.action_server_monitor_switch));
                showProcess(_mContext.getString(R.string.title_footer_message_savedata));
                buttonView.setEnabled(false);
                buttonView.setOnCheckedChangeListener(null);
                Start(new Thread(new Runnable()
                {
                    public void run()
                    {
                        try
                        {
                            final _ServerInfosModel changedModel = gson.fromJson(rowModel.getDatas(), _ServerInfosModel.class);
                            changedModel.setEnableMonitor(isChecked ? "Y" : "N");
                            // Only EnableMonitor differs from the row's stored JSON. The whole
                            // model goes back as the body of PUT ServerInfos/{id}.
                            final JSONObject result = onCallAPIProcess(ICommonFunction.httpType.Put, "ServerInfos/" + changedModel.getServerSeqId(), new JSONObject(gson.toJson(changedModel)));

                            _mHandler.post(new Runnable()
                            {
                                public void run()
                                {
                                    try
                                    {
                                        // On success, a full onRefreshEvent runs, so the row's
                                        // stored JSON picks up the saved EnableMonitor from the
                                        // server.
                                        if (result != null && !result.has("Error"))
                                        {
                                            Toast.makeText(_mContext, R.string.field_setting_success, Toast.LENGTH_SHORT).show();
                                            onRefreshEvent();
                                        }
                                        else
                                        {
                                            // The revert happens while the listener is still
                                            // removed, so it sends no request.
                                            buttonView.setChecked(!isChecked);
                                            Toast.makeText(_mContext, R.string.field_setting_fail, Toast.LENGTH_SHORT).show();
                                        }
                                    }
                                    catch (Resources.NotFoundException e)
                                    {
                                        CommonFunction.putWarnLog(e);
                                    }
                                    // Runs for both outcomes: the listener and enabled state come
                                    // back and the progress shown before the request is hidden.
                                    buttonView.setOnCheckedChangeListener(mOnCheckedChangeListener);
                                    buttonView.setEnabled(true);
                                    hideProcess();
                                }
                            });
                        }
                        catch (JSONException e)
                        {
                            CommonFunction.putWarnLog(e);
                        }
                    }
                }));
            }
        });
    }

    /**
     * Empties listData and wires the list and the add-server row. It shows the cached response at
     * once when loadCache is true, then calls onRefreshEvent. That call either fetches fresh data
     * or, when chagnedItems is set, filters tempJsonData again.
     */
    public void onShowData(boolean loadCache)
    {
        listData = new ArrayList<_fieldValueModel>();

        //查詢使用者設定檔
        getConfigValue();


        ((LinearLayout)rootView.findViewById(R.id.lnl_new_server)).setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                // Edited credentials are saved first, on a worker thread. The create-server screen
                // opens only if saveServerInfo returns true, meaning it saved or had nothing to
                // save.
                Start(new Thread(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        if (serviceListContent.saveServerInfo())
                        {
                            Intent intent = new Intent(_mContext, ServerMgmt_CreateServerContent.class);
                            intent.addFlags(Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
                            intent.putExtra("instanceName", "Server Name");
                            intent.putExtra("level", "1");
                            startActivityForResult(intent, 1);
                        }
                    }
                }));
            }
        });
        try
        {
            //取得listView
            listView = (_mainListView) rootView.findViewById(R.id.listView);

            if (listView != null)
            {
                listView.setPullRefreshEnable(true);
                // listData was emptied at the top of this method, so load-more starts off here.
                // setLoadFinish turns it on once the rows and TotalCount are known.
                if (listData.size() > 0)
                {
                    listView.setPullLoadEnable(true);
                }
                else
                {
                    listView.setPullLoadEnable(false);
                }
                listView.setXListViewListener(this);// 監聽函數
                listView.setDividerHeight(0);
                listView.setDivider(null);

                listView.setOnItemClickListener(new AdapterView.OnItemClickListener()
                {

                    @Override
                    public void onItemClick(final AdapterView<?> parent, View view, final int position, long id)
                    {
                        // A tap first saves edited credentials off the UI thread, then handles the
                        // row through _mHandler. If the save fails, the tap does nothing.
                        Start(new Thread(new Runnable()
                        {
                            @Override
                            public void run()
                            {
                                if (serviceListContent.saveServerInfo())
                                {
                                    _mHandler.post(new Runnable()
                                    {
                                        @Override
                                        public void run()
                                        {
                                            try
                                            {
                                                _fieldValueModel selectedItem = (_fieldValueModel) listView.getItemAtPosition(position);

                                                // A field holding a single space marks the blank
                                                // padding row that setLoadFinish appends. Tapping it
                                                // only re-checks the index that was selected before.
                                                if (selectedItem != null && !selectedItem.getField().equals(" "))
                                                {
                                                    Intent detailIntent = new Intent(_mContext, ControlPanelContent.class);
                                                    detailIntent.addFlags(Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);

                                                    JSONObject jData = new JSONObject(selectedItem.getDatas());
                                                    // Storing the id lets onRefreshEvent find the same
                                                    // server again after the list reloads.
                                                    selectServerSeqId = jData.getInt("ServerSeqId");
                                                    detailIntent.putExtra("ServerSeqId", selectServerSeqId);
                                                    detailIntent.putExtra("ServerJSONObject", jData.toString());
                                                    detailIntent.putExtra("RoleType", jData.getString("RoleType"));
                                                    detailIntent.putExtra("level", "0");

                                                    // With blPortrait always true, the detail opens as
                                                    // an activity with request code 1. The other branch
                                                    // would show the server inline through
                                                    // StartShowServiceData.
                                                    if (blPortrait)
                                                    {
                                                        startActivityForResult(detailIntent, 1);
                                                    }
                                                    else
                                                    {
                                                        serviceListContent.StartShowServiceData(jData);
                                                    }

                                                    // 維持被選取的item狀態
                                                    customAdapter.setSelectedIndex(position);
                                                }
                                                else
                                                {
                                                    listView.setItemChecked(customAdapter.getSelectedIndex(), true);
                                                }
                                            }
                                            catch (Exception e)
                                            {
                                                CommonFunction.putWarnLog(e);
                                            }

                                        }
                                    });
                                }

                            }
                        }));
                    }
                });
            }

        }
        catch (Exception e)
        {
            CommonFunction.putWarnLog(this.getClass(), e.toString());
        }

        if (loadCache)
        {
            try
            {
                //取得快取資料
                String tempData = read(cf.getApiUrl().replace(".", "").replace("/", "") + getLoginModel().getUserId(), tabPosition);
                // The cache holds the last valid list response for this user and tab. It is
                // Gson-encoded, so it is decoded to a String before parsing. An empty entry or one
                // with an Error key is skipped, and any exception (a null entry included) is
                // logged.
                if (!tempData.equals("") && !(new JSONObject(gson.fromJson(tempData, String.class))).has("Error"))
                {
                    JSONObject jsonResult = new JSONObject(gson.fromJson(tempData, String.class));
                    onCovertData(jsonResult, false);
                    listView.setAdapter(customAdapter);
                    setLoadFinish(true);
                }
            }
            catch (Exception ex)
            {
                CommonFunction.putWarnLog(ex);
            }
        }
        // Always runs, so cached rows are replaced either by a live response or by a fresh filter
        // of tempJsonData.
        onRefreshEvent();
    }

    /**
     * Clears the group filter and rebuilds the spinner from GET ServerGroups. If the request fails
     * or returns Error, the spinner keeps its old entries and listener.
     */
    public void RefreshGroups()
    {
        searchGroup = "";
        mQueryString="";
        chagnedItems = false;

        Start(new Thread(new Runnable()
        {
            public void run()
            {
                // 取得所有群組
                JSONObject tempResult;
                try
                {
                    tempResult = onCallAPIProcess(ICommonFunction.httpType.Get, "ServerGroups", null, false);
                    if (tempResult != null && !tempResult.has("Error"))
                    {
                        final JSONArray groupJArray = tempResult.getJSONArray("Result");
                        _mHandler.post(new Runnable()
                        {
                            public void run()
                            {
                                try
                                {
                                    ArrayList<String> tempArray = new ArrayList<String>();
                                    // Index 0 stays the 'all' entry, so the positions line up with
                                    // the onItemSelected handler below.
                                    tempArray.add(_mContext.getString(R.string.tab_group_all));
                                    for (int i = 0; i < groupJArray.length(); i++)
                                    {
                                        try
                                        {
                                            tempArray.add(groupJArray.getString(i));
                                        }
                                        catch (JSONException e)
                                        {
                                            e.printStackTrace();
                                        }
                                    }
                                    groups = tempArray;
                                    // The old listener is removed before the adapter is replaced,
                                    // so the old handler does not react to the new entries.
                                    sp_groups.setOnItemSelectedListener(null);
                                    sp_groups.setAdapter(new ArrayAdapter<String>(_mContext, R.layout.spinnerlayout, groups));
                                    sp_groups.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener()
                                    {
                                        // A spinner reports an initial selection once its adapter
                                        // and listener are in place. This flag ignores that first
                                        // callback so setup does not filter the list again.
                                        boolean firshTime = true;

                                        @Override
                                        public void onItemSelected(AdapterView<?> parent, View view, int position, long id)
                                        {
                                            try
                                            {
                                                if (!firshTime)
                                                {
                                                    sendGAEvent(_mContext.getString(R.string.category_button), _mContext.getString(R.string.action_queryserver_bygroupclick), _mContext.getString(R.string.action_queryserver_bygroupclick));
                                                    // A real choice resets paging and sets chagnedItems,
                                                    // so onShowData's onRefreshEvent filters
                                                    // tempJsonData locally without a request. For
                                                    // example, picking 'DB' at position 2 sets
                                                    // searchGroup to 'DB' and mQueryString to
                                                    // '&ServerGroupName=DB'.
                                                    _intPageIndex = 1;
                                                    if (position != 0)
                                                    {
                                                        searchGroup = groups.get(position);
                                                        mQueryString = "&ServerGroupName=" + Uri.encode(searchGroup);
                                                    }
                                                    else
                                                    {
                                                        searchGroup = "";
                                                        mQueryString = "";
                                                    }
                                                    chagnedItems = true;
                                                    onShowData(false);
                                                }
                                                else
                                                {
                                                    firshTime = false;
                                                }
                                            }
                                            catch (Exception ex)
                                            {
                                                CommonFunction.putWarnLog(ex);
                                            }
                                        }

                                        @Override
                                        public void onNothingSelected(AdapterView<?> parent)
                                        {
                                        }
                                    });
                                }
                                catch (Exception e)
                                {
                                    CommonFunction.putWarnLog(e);
                                }
                            }
                        });
                    }
                }
                catch (JSONException e)
                {
                    CommonFunction.putWarnLog(e);
                }
            }
        }));
    }

    /**
     * Has two paths. With chagnedItems false, it fetches the first page on a worker thread, caches
     * it, rebuilds the list and updates the detail pane. With chagnedItems true, it filters
     * tempJsonData again on the calling thread and hides the service pane.
     */
    @Override
    public void onRefreshEvent()
    {

        showProcess(_mContext.getString(R.string.title_footer_message_loaddata));

        if (!chagnedItems)
        {
            Start(new Thread(new Runnable()
            {
                public void run()
                {
                    try {
                        // Resetting to 1 makes PageSize equal to maxCount, dropping rows added by
                        // load-more; for example, getMaxCount() '20' asks for 20 rows.
                        _intPageIndex = 1;
                        final JSONObject jsonResult = onCallAPIProcess(ICommonFunction.httpType.Get, "serverinfos?&PageIndex=" + _intPageIndex + "&PageSize=" + Integer.parseInt(_mConfigure.getMaxCount()) * _intPageIndex, null);

                        tempJsonData = jsonResult;

                        // A null, empty, Error or late response (fragment no longer added) only
                        // stops the pull-to-refresh spinner and hides progress. Nothing is cached
                        // and the earlier rows stay.
                        if (jsonResult == null || jsonResult.toString().equals("{}") || (jsonResult.has("Error")) || !isAdded()) {
                            _mHandler.post(new Runnable() {
                                public void run() {
                                    listView.stopRefresh();
                                    hideProcess();
                                }
                            });
                            return;
                        }

                        String key = cf.getApiUrl().replace(".", "").replace("/", "") + getLoginModel().getUserId();
                        // Only responses that passed the check above reach the cache, under the
                        // same key that onShowData reads back.
                        save(jsonResult.toString(), "", key, tabPosition);

                        _mHandler.post(new Runnable() {
                            public void run() {
                                try {
                                    if (blMainFrgment) {
                                        onCovertData(jsonResult, false);

                                        listView.setAdapter(customAdapter);
                                    }

                                } catch (JSONException e) {
                                    CommonFunction.putWarnLog(e);
                                }
                                setLoadFinish(true);

                                //Search Settings
                                if (!searchString.equals("")) {
                                    onQueryTextSubmit(searchString);
                                }

                                // jData stays null unless the inline layout is in use.
                                // StartShowServiceData(null) then hides the service pane and turns
                                // service mode off.
                                JSONObject jData = null;
                                if (!blPortrait && listView != null && jsonResult != null) {
                                    try {
                                        JSONArray jsonArray = jsonResult.getJSONArray("Result");
                                        if (jsonArray.length() > 0) {
                                            //還沒選過的話 先選第一筆
                                            int selectPosition = 0;

                                            if (selectServerSeqId != -1) //本來已有選值
                                            {
                                                for (int i = 0; i < jsonArray.length(); i++) {
                                                    if (jsonArray.getJSONObject(i).getInt("ServerSeqId") == selectServerSeqId) {
                                                        selectPosition = i;
                                                        break;
                                                    }
                                                }
                                            }

                                            // If the remembered server is not in the new response,
                                            // selectPosition stays 0 and the first server is
                                            // selected instead.
                                            jData = jsonArray.getJSONObject(selectPosition);
                                            selectServerSeqId = jData.getInt("ServerSeqId");
                                            //listView加上header造成的offset
                                            listView.setItemChecked(selectPosition + 1, true);
                                            listView.setSelection(selectPosition + 1);
                                            //維持被選取的item狀態
                                            customAdapter.setSelectedIndex(selectPosition + 1);
                                        }
                                    } catch (JSONException e) {
                                        CommonFunction.putWarnLog(e);
                                    }
                                }
                                serviceListContent.StartShowServiceData(jData);
                            }
                        });
                    }
                    catch (JSONException e)
                    {
                        CommonFunction.putWarnLog(e);
                    }
                    catch (Exception ex)
                    {
                        CommonFunction.putWarnLog(ex);
                    }
                }
            }));
        }
        else
        {
            // Local path with no request. The last response is filtered again by onCovertData with
            // the current searchGroup, then by the text query.
            try
            {
                if (blMainFrgment)
                {
                    onCovertData(tempJsonData, false);

                    listView.setAdapter(customAdapter);
                }

            }
            catch (JSONException e)
            {
                CommonFunction.putWarnLog(e);
            }
            setLoadFinish(true);

            //Search Settings
            if (!searchString.equals(""))
            {
                onQueryTextSubmit(searchString);
            }
            // After a filter change, any open service pane is closed and service mode is turned
            // off.
            serviceListContent.StartShowServiceData(null);
            // The flag is cleared here, so the next refresh goes back to the network.
            chagnedItems = false;
        }

    }

    /**
     * Load-more does not append. Each pull replaces the whole list with one larger response, so
     * row order and switch states come from a single result.
     */
    @Override
    public void onLoadMoreEvent()
    {
        showProcess(_mContext.getString(R.string.title_footer_message_loaddata));
        Start(new Thread(new Runnable()
        {
            public void run()
            {
                try
                {
                    // Raised before the request; with 20 rows per page, the second pull asks for
                    // PageSize=40. A failed request leaves the index raised.
                    _intPageIndex++;
                    JSONObject jsonResult = null;
                    if (blMainFrgment)
                    {
                        // Reloads everything from the first page with a page size covering all loaded pages
                        jsonResult = onCallAPIProcess(ICommonFunction.httpType.Get, "serverinfos?&PageIndex=1&PageSize=" + Integer.parseInt(_mConfigure.getMaxCount()) * _intPageIndex, null);

                        tempJsonData = jsonResult;
                    }

                    // Results are posted only while the fragment is added. A null or Error result
                    // leaves the list and its footer unchanged.
                    if (isAdded())
                    {
                        final JSONObject finalResult = jsonResult;
                        _mHandler.post(new Runnable()
                        {
                            @Override
                            public void run() {
                                if (finalResult != null && !finalResult.has("Error")) {
                                    try {
                                        onCovertData(finalResult, true);
                                        listView.setAdapter(customAdapter);
                                    } catch (JSONException e) {
                                        CommonFunction.putWarnLog(e);
                                    }
                                    setLoadFinish(true);
                                }
                            }
                        });

                    }
                }
                catch (JSONException e)
                {
                    CommonFunction.putWarnLog(e);
                }
            }
        }));
    }

    /**
     * Finishes any list update. It shows or hides the empty-list hint, decides whether
     * pull-to-load stays on, keeps a blank padding row at the end when it is off, stops both list
     * indicators and hides progress.
     */
    private void setLoadFinish(boolean blLoadMore)
    {
        try
        {
            if (isAdded())
            {
                if (listData.size() > 0)
                {
                    rootView.findViewById(R.id.serverMaskHint).setVisibility(View.GONE);
                }
                else
                {
                    // An empty list forces load-more off. The mask hint appears only when
                    // isViewMode is false and neither a text nor a group filter is active.
                    blLoadMore = false;

                    if (isViewMode)
                    {
                        rootView.findViewById(R.id.serverMaskHint).setVisibility(View.GONE);
                    }
                    else if (searchString.equals("") && searchGroup.equals(""))
                        rootView.findViewById(R.id.serverMaskHint).setVisibility(View.VISIBLE);
                    else
                        rootView.findViewById(R.id.serverMaskHint).setVisibility(View.GONE);
                }
                // Load-more needs more servers than one page and fewer loaded than exist.
                // TotalCount 45 with maxCount 20 and 40 rows keeps the requested value; 45 rows
                // loaded, or TotalCount 15, turns it off.
                if (_intTotalCount > Integer.parseInt(_mConfigure.getMaxCount()) && listData.size() < _intTotalCount)
                {
                    listView.setPullLoadEnable(blLoadMore);
                }
                else
                {
                    blLoadMore = false;
                    listView.setPullLoadEnable(blLoadMore);
                }

                //取得最後一筆的位置
                int lastItemPosition = listView.getMyAdapter().getCount() - 1;
                ArrayList<_fieldValueModel> orgList = customAdapter.getDataList();
                // With load-more on, a trailing blank row is removed so the load footer follows
                // the last server. With it off, one blank row (field ' ') is added unless the last
                // row already is one.
                if (lastItemPosition >= 0)
                {
                    if (blLoadMore)
                    {
                        if (orgList.get(lastItemPosition).getField().equals(" "))
                        {
                            orgList.remove(lastItemPosition);
                            customAdapter.notifyDataSetChanged();
                        }
                    }
                    else if (!orgList.get(lastItemPosition).getField().equals(" "))
                    {
                        _fieldValueModel mFVModel = new _fieldValueModel();
                        mFVModel.setImageResourceId(0);
                        mFVModel.setField(" ");
                        mFVModel.setValue(" ");
                        mFVModel.setIsBlankRow(true);
                        orgList.add(mFVModel);
                        customAdapter.notifyDataSetChanged();
                    }
                }

                // A total of 0 also resets paging, so the next load starts again from one page
                // size.
                if (_intTotalCount == 0)
                {
                    listView.setNoDataState(true);
                    _intPageIndex = 1;
                }
                else
                {
                    listView.setNoDataState(false);
                }
                listView.stopRefresh();
                listView.stopLoadMore();
                // 设置最后一次刷新的时间

                listView.setRefreshTime("" + Calendar.getInstance().getTime());

                hideProcess();
            }

        }
        catch (NumberFormatException e)
        {
            // A maxCount that is not numeric throws when parsed and ends up here, skipping the
            // remaining steps.
            CommonFunction.putWarnLog(e);
        }
        catch (Exception e)
        {
            CommonFunction.putWarnLog(e);
        }
    }

    /**
     * Opens the text search dialog. Its layout is kept in _mQuerylayout, which
     * showSimpleDialogResult reads on submit, and the field is prefilled with the current
     * searchString.
     */
    @Override
    public void onSearchEvent()
    {
        getActivity();
        final Dialog dialog = new Dialog(_mContext);

        View.OnClickListener cancelListener = new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        };

        View.OnClickListener submitListener = new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // Submit passes 0 as the title id, which showSimpleDialogResult treats as a search
                // rather than a delete.
                showSimpleDialogResult(0);
                dialog.dismiss();
            }
        };

        LayoutInflater inflater = (LayoutInflater) _mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        _mQuerylayout = inflater.inflate(R.layout.view_dialog_serverquery, null);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(_mQuerylayout);
        WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
        lp.width = android.view.WindowManager.LayoutParams.FILL_PARENT;

        dialog.getWindow().setAttributes(lp);
        dialog.show();

        // Each control is looked up and checked for null, so the dialog still opens if the layout
        // lacks one of them.
        if ((TextView) dialog.findViewById(R.id.txt_dialog_title) != null)
        {
            ((TextView) dialog.findViewById(R.id.txt_dialog_title)).setText(getString(R.string.title_search));
        }

        if ((Button) dialog.findViewById(R.id.btn_dialog_cancel) != null)
        {
            ((Button) dialog.findViewById(R.id.btn_dialog_cancel)).setOnClickListener(cancelListener);
        }

        if ((Button) dialog.findViewById(R.id.btn_dialog_submit) != null)
        {
            ((Button) dialog.findViewById(R.id.btn_dialog_submit)).setOnClickListener(submitListener);
        }

        if ((EditText) dialog.findViewById(R.id.et_queryinputname) != null)
        {
            ((EditText) dialog.findViewById(R.id.et_queryinputname)).setText(searchString);
        }
    }

    /**
     * Outside service mode, it saves and then opens the server status screen. In service mode, it
     * offers server status and service status in a list dialog.
     */
    @Override
    public void onEditModeEvent()
    {
        if (!blServiceMode)
        {
            Start(new Thread(new Runnable()
            {
                @Override
                public void run() {
                    if (serviceListContent.saveServerInfo()) {
                        Intent intent = new Intent(getActivity(), ControlPanelServer_StatusSwitch.class);
                        startActivity(intent);
                    }
                }
            }));
        }
        else
        {
            final String[] StatusApps = new String[2];
            StatusApps[0] = _mContext.getString(R.string.menu_title_controlcontent_serverstatus);
            StatusApps[1] = _mContext.getString(R.string.menu_title_controlcontent_servicestatus);
            final Dialog dialog = new Dialog(_mContext);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(R.layout.view_dialog_listview);
            dialog.show();

            View.OnClickListener cancelListener = new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    dialog.dismiss();
                }
            };

            ArrayList<_fieldValueModel> mDataArray = new ArrayList<_fieldValueModel>();
            _fieldValueModel mFVModel = new _fieldValueModel();

            for (int i = 0; i < StatusApps.length; i++)
            {
                mFVModel = new _fieldValueModel();
                mFVModel.setField(StatusApps[i]);
                mFVModel.setValue("");
                mFVModel.setMoreDetail(false);
                mDataArray.add(mFVModel);
            }

            _fieldValueAdapter customAdapter = new _fieldValueAdapter(_mContext, R.layout.listview_row_fieldvalue_noimage, mDataArray);

            ((TextView) dialog.findViewById(R.id.txt_dialog_title)).setText(_mContext.getString(R.string.menu_title_controlcontent_status));

            ((ListView) dialog.findViewById(R.id.lv_dialog_listview)).setAdapter(customAdapter);
            ((ListView) dialog.findViewById(R.id.lv_dialog_listview)).setDividerHeight(0);
            ((ListView) dialog.findViewById(R.id.lv_dialog_listview)).setDivider(null);

            ((ListView) dialog.findViewById(R.id.lv_dialog_listview)).setSelection(0);

            ((ListView) dialog.findViewById(R.id.lv_dialog_listview)).setOnItemClickListener(new AdapterView.OnItemClickListener()
            {
                @Override
                public void onItemClick(final AdapterView<?> parent, View view, final int position, long id)
                {
                    Start(new Thread(new Runnable()
                    {
                        @Override
                        public void run()
                        {
                            _fieldValueModel mFVMSelect = (_fieldValueModel) parent.getSelectedItem();

                            Intent detailIntent = null;

                            // position + 1 maps row 0 to case 1 (server status) and row 1 to case
                            // 2 (service status). Service status needs ServerInfo; without it
                            // detailIntent stays null and nothing opens.
                            int tempInt = position + 1;
                            switch (tempInt)
                            {
                                case 1:
                                    detailIntent = new Intent(_mContext, ControlPanelServer_StatusSwitch.class);
                                    break;
                                case 2:
                                    if (ServerInfo != null)
                                    {
                                        try
                                        {
                                            detailIntent = new Intent(_mContext, ControlPanelService_StatusSwitch.class);
                                            Bundle bundle = new Bundle();
                                            bundle.putString("ServerJSONObject", ServerInfo.toString());
                                            detailIntent.putExtras(bundle);
                                            detailIntent.putExtra("EnableMonitor", ServerInfo.getString("EnableMonitor"));
                                        }
                                        catch (JSONException e)
                                        {
                                            CommonFunction.putWarnLog(e);
                                        }

                                    }
                                    break;
                                default:
                                    detailIntent = new Intent(_mContext, ControlPanelServer_StatusSwitch.class);
                                    break;
                            }
                            // Credentials are saved before navigating. If the save fails, the
                            // chosen screen is not opened, although the dialog was already
                            // dismissed.
                            if (detailIntent != null)
                            {
                                if (serviceListContent.saveServerInfo())
                                {
                                    startActivityForResult(detailIntent, 1);
                                }
                            }
                        }
                    }));
                    dialog.dismiss();
                }
            });

            ((Button) dialog.findViewById(R.id.btn_dialog_cancel)).setOnClickListener(cancelListener);
        }
    }

    /**
     * Does something only while a server's pane is shown. The chosen row opens batch settings or
     * batch notifications, passing the server id and the full server JSON after saving edits.
     */
    @Override
    public void onBatchSettingEvent()
    {
        if (blServiceMode && ServerInfo != null)
        {
            final String[] OptionApps = new String[2];
            OptionApps[0] = _mContext.getString(R.string.menu_title_common_settingcontent_batch);
            OptionApps[1] = _mContext.getString(R.string.menu_title_common_notificationcontent_batch);
            final Dialog dialog = new Dialog(_mContext);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(R.layout.view_dialog_listview);

            View.OnClickListener cancelListener = new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    dialog.dismiss();
                }
            };

            ArrayList<_fieldValueModel> mDataArray = new ArrayList<_fieldValueModel>();
            _fieldValueModel mFVModel = new _fieldValueModel();

            for (int i = 0; i < OptionApps.length; i++)
            {
                mFVModel = new _fieldValueModel();
                mFVModel.setField(OptionApps[i]);
                mFVModel.setMoreDetail(false);
                mDataArray.add(mFVModel);
            }

            _fieldValueAdapter customAdapter = new _fieldValueAdapter(_mContext, R.layout.listview_row_fieldvalue_noimage, mDataArray);

            ((TextView) dialog.findViewById(R.id.txt_dialog_title)).setText(_mContext.getString(R.string.menu_title_batchsetting));

            ((ListView) dialog.findViewById(R.id.lv_dialog_listview)).setAdapter(customAdapter);
            ((ListView) dialog.findViewById(R.id.lv_dialog_listview)).setDividerHeight(0);
            ((ListView) dialog.findViewById(R.id.lv_dialog_listview)).setDivider(null);

            ((ListView) dialog.findViewById(R.id.lv_dialog_listview)).setSelection(0);

            ((Button) dialog.findViewById(R.id.btn_dialog_cancel)).setOnClickListener(cancelListener);

            ((ListView) dialog.findViewById(R.id.lv_dialog_listview)).setOnItemClickListener(new AdapterView.OnItemClickListener()
            {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, final int position, long id)
                {
                    Start(new Thread(new Runnable() {
                        @Override
                        public void run() {
                            // The dialog is dismissed only after a successful save, so a failed
                            // save leaves it open for another try.
                            if (serviceListContent.saveServerInfo()) {
                                _mHandler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        Intent detailIntent = null;

                                        // Positions 0 and 1 follow the order of OptionApps:
                                        // settings first, then notifications.
                                        switch (position) {
                                            case 0:
                                                try {
                                                    detailIntent = new Intent(_mContext, Common_SettingContent_Batch.class);
                                                    detailIntent.putExtra("ServerSeqId", ServerInfo.getInt("ServerSeqId"));
                                                    detailIntent.putExtra("ServerInfo", ServerInfo.toString());
                                                    startActivityForResult(detailIntent, 1);
                                                } catch (JSONException e) {
                                                    CommonFunction.putWarnLog(e);
                                                }
                                                break;
                                            case 1:
                                                try {
                                                    detailIntent = new Intent(_mContext, Common_NotificationContent_Batch.class);
                                                    detailIntent.putExtra("ServerSeqId", ServerInfo.getInt("ServerSeqId"));
                                                    detailIntent.putExtra("ServerInfo", ServerInfo.toString());
                                                    startActivityForResult(detailIntent, 1);
                                                } catch (JSONException e) {
                                                    CommonFunction.putWarnLog(e);
                                                }
                                                break;
                                            default:
                                                break;
                                        }
                                        dialog.dismiss();
                                    }
                                });
                            }
                        }
                    }));
                }
            });

            dialog.show();
        }
    }

    /**
     * Shared result hook. The delete title id goes to the service pane's delete request. Any other
     * id, such as 0 from the search dialog, takes the typed text as searchString and filters
     * locally through chagnedItems.
     */
    @Override
    protected void showSimpleDialogResult(int titleId)
    {
        if (titleId==R.string.menu_title_delete)
        {
            serviceListContent.showSimpleDialogResult();
        }
        else
        {
            _intPageIndex = 1;
            String footerMsg = getString(R.string.title_footer_message_loaddata);
            searchString = ((EditText) _mQuerylayout.findViewById(R.id.et_queryinputname)).getText().toString();
            // The group part is rebuilt from searchGroup, so a text search keeps the active group.
            mQueryString = "&ServerGroupName=" + Uri.encode(searchGroup);
            chagnedItems = true;
            onShowData(false);
        }
    }

    @Override
    public void onCreateEvent()
    {
        getActivity();
    }

    /**
     * Forces a network reload of the first page by clearing chagnedItems before calling
     * onShowData.
     */
    @Override
    public void showRefreshResult()
    {
        _intPageIndex = 1;
        chagnedItems = false;
        onShowData(false);
    }

    /**
     * Each keystroke is handled as a submit, so the list filters while the user types.
     */
    @Override
    public void onQueryTextChange(String newText)
    {
        onQueryTextSubmit(newText);
    }

    /**
     * Filters the loaded rows in memory by a case-sensitive substring of the display name: 'db'
     * matches 'db-01' but not 'DB-02'. The query is kept in searchString so later rebuilds apply
     * it again.
     */
    @Override
    public void onQueryTextSubmit(String query)
    {
        super.onQueryTextChange(query);
        searchString = query;
        if (listView != null && listData != null && customAdapter != null)
        {
            try
            {
                if (!query.equals(""))
                {
                    // A clone is filtered, so listData keeps every row and an empty query can
                    // restore them all.
                    ArrayList<_fieldValueModel> tempList = (ArrayList<_fieldValueModel>) listData.clone();
                    ArrayList<_fieldValueModel> sdList = new ArrayList<_fieldValueModel>();
                    for (int i = 0; i < tempList.size(); i++)
                    {
                        _fieldValueModel tempModel = tempList.get(i);
                        String tempData = tempModel.getField();
                        if (tempData != null && tempData.contains(query) && !tempData.equals(" "))
                        {
                            sdList.add(tempModel);
                        }
                    }

                    // A new adapter is built for the matching rows; copying the switch listener
                    // keeps the monitor switches saving in the filtered view.
                    _fieldValueAdapter.onSwitchItemChangeListener mOnSwitchItemChangeListener = customAdapter.getOnSwitchItemChangeListener();

                    customAdapter = new _fieldValueAdapter(_mContext, R.layout.listview_row_fieldvalue_switch_nobottom, sdList);
                    customAdapter.setOnSwitchItemChangeListener(mOnSwitchItemChangeListener);

                    listView.setAdapter(customAdapter);
                    // false keeps pull-to-load off while a query is active; the empty-query branch
                    // passes true instead.
                    setLoadFinish(false);
                }
                else
                {
                    _fieldValueAdapter.onSwitchItemChangeListener mOnSwitchItemChangeListener = customAdapter.getOnSwitchItemChangeListener();
                    customAdapter = new _fieldValueAdapter(_mContext, R.layout.listview_row_fieldvalue_switch_nobottom, listData);
                    customAdapter.setOnSwitchItemChangeListener(mOnSwitchItemChangeListener);
                    listView.setAdapter(customAdapter);
                    setLoadFinish(true);
                }
            }
            catch(Exception ex)
            {
                CommonFunction.putWarnLog(ex);
            }
        }
    }

    public View onShowDirection()
    {
        // The layout is always treated as portrait
        blPortrait = true;

        return rootView;
    }

    /**
     * A rotation only calls onShowDirection again, which keeps blPortrait true. The layout is not
     * inflated again here.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig)
    {
        super.onConfigurationChanged(newConfig);
        onShowDirection();
    }

    //Start Show Service Data
    @Override
    protected void resumeActionAfterAlert()
    {
        // After an alert closes, the pane is reloaded for ServerInfo unless the alert came from
        // showNoticeDialog. If showErrorDialog had cleared ServerInfo, this call hides the pane
        // and turns service mode off.
        super.resumeActionAfterAlert();

        if (!fromNotice)
        {
            serviceListContent.StartShowServiceData(ServerInfo);
        }
        else
        {
            fromNotice=false;
        }

    }

    @Override
    protected void showNoticeDialog(String title, String content)
    {
        // The flag is set before the base call, so it is in place whenever the notice's close
        // leads to resumeActionAfterAlert.
        fromNotice=true;
        super.showNoticeDialog(title, content);
    }

    @Override
    public void onDeleteEvent() {
        serviceListContent.onDeleteEvent();
    }

    @Override
    public void onPurchaseSuccess(int requestType) {
        serviceListContent.onPurchaseSuccess(requestType);
    }

    @Override
    public void onSaveEvent()
    {
        if (serviceListContent!=null)
        {
            serviceListContent.onSaveEvent();
        }
    }

    @Override
    protected void showErrorDialog(String errorTitle, String errorContent, int ErrorCode)
    {
        super.showErrorDialog(errorTitle, errorContent, ErrorCode);
        // Cleared after every error dialog. The paths that check ServerInfo for null then treat
        // the server as unavailable.
        ServerInfo=null;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);

        if (serviceListContent != null)
        {
            // Forwarded so that the group picker opened from the server info dialog can fill
            // edt_servergroup.
            serviceListContent.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void showFilterResult()
    {
    }

    /**
     * Manages the detail pane for one server. It holds the credential editors, the monitor-type
     * list with its switches, and the dialogs that edit the server and its types. It reads and
     * writes the outer ServerInfo.
     */
    class ServiceListContent implements _mainScrollView.IXScrollViewListener
    {
        View ServiceRootView;
        Switch swh_windows_setpermission, swh_db_setpermission, swh_snmp_setpermission,swh_ipmi_setpermission;

        EditText edt_account, edt_password, edt_domainname;
        EditText edt_db_account, edt_db_password, edt_db_port;
        EditText edt_community, edt_snmp_username, edt_snmp_auth_pwd, edt_snmp_priv_pwd;
        EditText edt_ipmi_account, edt_ipmi_password,edt_ipmi_interface;
        TextView txt_schedule_template;
        Spinner sp_version, sp_auth_method, sp_priv_method;
        private ArrayList<String> versions;
        private ArrayList<String> authMethod;
        private ArrayList<String> privMethod;
        ListView serviceTypeListView;
        EditText edt_servergroup;

        /**
         * Set when the hosting activity's intent carries RoleType 'reader'. The summary switch is
         * then disabled.
         */
        boolean blReadMode = false;

        /**
         * Server service types placed at the index equal to their ServiceType number, not in
         * arrival order, so a type code is a direct index. Indices with no type hold null.
         */
        JSONArray saveServerServiceTypeResultList;
        /**
         * ServiceInfoSet from the last loaded record, or an empty array when the record has no
         * such key.
         */
        JSONArray saveServiceResultList;

        /**
         * Snapshot of the editors taken by savePageInfo after each load. equalPageInfo compares
         * the current text against it to decide whether saveServerInfo must send anything.
         */
        String saveAccount, savePWD, saveDomain, saveDBAccount, saveDBPWD, saveDBPort, saveIPMIAccount, saveIPMIPWD, saveIPMIInterface;
        String saveSNMPVersion, saveSNMPCommunity, saveSNMPSecurityName, saveSNMPAuthenticationDigests, saveSNMPAuthSecret, saveSNMPPrivacyProtocols, saveSNMPPrivSecret;

        /**
         * False while a record is loading, so saveServerInfo returns true without sending.
         * onShowContent sets it true right after the snapshot is taken.
         */
        boolean blLoadFinish = false;

        /**
         * Rows of the monitor-type list, rebuilt by onCovertData. A single hint row replaces them
         * when no type is visible.
         */
        private ArrayList<_fieldValueModel> serviceListData;

        /**
         * ServiceType numbers whose visible and enabled state keeps the matching credential switch
         * on. They are looked up by index in saveServerServiceTypeResultList.
         */
        int[] needWinPermissionList = {4, 5, 6, 7, 13, 14, 15, 18, 19, 20, 22};
        int[] needDBPermissionList = {8, 9, 10, 11, 12};
        int[] needSNMPPermissionList = {23,24,25};

        /**
         * Empty, so the skip checks in onCovertData and onCreateMonitorTypeEvent never match and
         * every type passes them.
         */
        ArrayList<String> skipMonitorList = new ArrayList<String>()
        {
        };

        /**
         * Turned off when the list holds only the hint row; onShowContent then disables taps on
         * the list.
         */
        private boolean enableClick = true;
        /**
         * Sum of ServiceCount over the visible types, shown in the list title as '(n)'.
         */
        int mTotalService = 0;

        /**
         * Binding happens in the constructor, so an instance can only be created after rootView
         * has been inflated.
         */
        public ServiceListContent()
        {
            onBindViews();
        }

        /**
         * Looks up every label and editor inside rootView's included rows, using each row's
         * txt_field label and its edt_value or sp_select control. It sets length limits, input
         * types and masking, and wires the scroll view's pull-to-refresh to this class.
         */
        protected void onBindViews()
        {
            ServiceRootView = rootView.findViewById(R.id.rlServiceList);


            TextView txtRuleSetting = rootView.findViewById(R.id.txt_rule_setting).findViewById(R.id.txt_title);
            txtRuleSetting.setText(_mContext.getString(R.string.field_title_configure_server_notice_info));
            rootView.findViewById(R.id.lnl_schedule_template).findViewById(R.id.txt_value).setVisibility(View.GONE);

            // The index in versions becomes the stored SNMPVersion: '0' for the first entry, '1'
            // for the second. saveServerInfo and equalPageInfo branch on those two values.
            versions = new ArrayList<String>();
            versions.add(_mContext.getString(R.string.field__spinner_snmp_version_12c));
            versions.add(_mContext.getString(R.string.field__spinner_snmp_version_3));

            // authMethod and privMethod are matched by text. StartShowServiceData selects the
            // index of the stored string, and saveServerInfo sends the display string at the
            // selected index.
            authMethod =  new ArrayList<>();
            authMethod.add(_mContext.getString(R.string.field__spinner_snmp_auth_method_none));
            authMethod.add(_mContext.getString(R.string.field__spinner_snmp_auth_method_md5));
            authMethod.add(_mContext.getString(R.string.field__spinner_snmp_auth_method_sha1));

            privMethod = new ArrayList<>();
            privMethod.add(_mContext.getString(R.string.field__spinner_snmp_priv_method_none));
            privMethod.add(_mContext.getString(R.string.field__spinner_snmp_priv_method_aes256));
            privMethod.add(_mContext.getString(R.string.field__spinner_snmp_priv_method_tripledes));

            TextView txtServerAuth = rootView.findViewById(R.id.txt_server_auth).findViewById(R.id.txt_title);
            txtServerAuth.setText(_mContext.getString(R.string.field_server_auth));
            TextView txtServerAuthHint = rootView.findViewById(R.id.txt_server_auth_hint).findViewById(R.id.txt_hint);
            txtServerAuthHint.setText(_mContext.getString(R.string.hint_server_account));

            TextView txtDBAuth = rootView.findViewById(R.id.txt_db_auth).findViewById(R.id.txt_title);
            txtDBAuth.setText(_mContext.getString(R.string.field_db_auth));
            TextView txtDBAuthHint = rootView.findViewById(R.id.txt_db_auth_hint).findViewById(R.id.txt_hint);
            txtDBAuthHint.setText(_mContext.getString(R.string.hint_db_account));

            TextView winPermit = rootView.findViewById(R.id.swh_windows_setpermission).findViewById(R.id.txt_field);
            winPermit.setText(_mContext.getString(R.string.field_server_setpermission));

            TextView dbPermit = rootView.findViewById(R.id.swh_db_setpermission).findViewById(R.id.txt_field);
            dbPermit.setText(_mContext.getString(R.string.field_db_setpermission));


            TextView txtSnmpAuth = rootView.findViewById(R.id.txt_snmp_auth).findViewById(R.id.txt_title);
            txtSnmpAuth.setText(_mContext.getString(R.string.field_snmp_auth));
            TextView txtSNMPAuthHint=  rootView.findViewById(R.id.txt_snmp_auth_hint).findViewById(R.id.txt_hint);
            txtSNMPAuthHint.setText(_mContext.getString(R.string.hint_snmp_account));

            TextView snmpPermit = rootView.findViewById(R.id.swh_snmp_setpermission).findViewById(R.id.txt_field);
            snmpPermit.setText(_mContext.getString(R.string.field_snmp_setpermission));

            TextView ipmiAccount = rootView.findViewById(R.id.edt_ipmi_account).findViewById(R.id.txt_field);
            ipmiAccount.setText(_mContext.getString(R.string.field_title_ipmi_account));
            TextView ipmiPassword = rootView.findViewById(R.id.edt_ipmi_password).findViewById(R.id.txt_field);
            ipmiPassword.setText(_mContext.getString(R.string.field_title_ipmi_paw));
            TextView ipmiInterface = rootView.findViewById(R.id.edt_ipmi_interface).findViewById(R.id.txt_field);
            ipmiInterface.setText(_mContext.getString(R.string.field_title_ipmi_interface));

            TextView EdtAccount = rootView.findViewById(R.id.edt_account).findViewById(R.id.txt_field);
            EdtAccount.setText(_mContext.getString(R.string.field_server_account));
            TextView EdtPassword = rootView.findViewById(R.id.edt_password).findViewById(R.id.txt_field);
            EdtPassword.setText(_mContext.getString(R.string.field_server_paw));
            TextView EdtDomain = rootView.findViewById(R.id.edt_domainname).findViewById(R.id.txt_field);
            EdtDomain.setText(_mContext.getString(R.string.field_server_domainname));

            TextView EdtDbAccount = rootView.findViewById(R.id.edt_db_account).findViewById(R.id.txt_field);
            EdtDbAccount.setText(_mContext.getString(R.string.field_db_account));
            TextView EdtDbPassword = rootView.findViewById(R.id.edt_db_password).findViewById(R.id.txt_field);
            EdtDbPassword.setText(_mContext.getString(R.string.field_db_paw));
            TextView EdtDbPort= rootView.findViewById(R.id.edt_db_port).findViewById(R.id.txt_field);
            EdtDbPort.setText(_mContext.getString(R.string.field_db_port));


            TextView txtNewMonitor = rootView.findViewById(R.id.lnl_create_monitortype).findViewById(R.id.txt_field);
            txtNewMonitor.setText(_mContext.getString(R.string.menu_title_new_monitor));
            txtNewMonitor.setTextColor(Color.parseColor("#0077FF"));

            final TextView txtVersion = rootView.findViewById(R.id.spinner_version).findViewById(R.id.txt_field);
            txtVersion.setText(_mContext.getString(R.string.field_snmp_version));

            final TextView txtCommunity = rootView.findViewById(R.id.edt_community).findViewById(R.id.txt_field);
            txtCommunity.setText(_mContext.getString(R.string.field_snmp_community));
            final TextView txtSnmpUsername = rootView.findViewById(R.id.edt_snmp_username).findViewById(R.id.txt_field);
            txtSnmpUsername.setText(_mContext.getString(R.string.field_snmp_username));
            final TextView txtSpinnerSnmpAuth = rootView.findViewById(R.id.spinner_snmp_auth).findViewById(R.id.txt_field);
            txtSpinnerSnmpAuth.setText(_mContext.getString(R.string.field_snmp_auth_method));
            final TextView txtSnmpAuthPwd = rootView.findViewById(R.id.edt_snmp_auth_pwd).findViewById(R.id.txt_field);
            txtSnmpAuthPwd.setText(_mContext.getString(R.string.field_snmp_auth_pwd));
            final TextView txtSpinnerSnmpPriv = rootView.findViewById(R.id.spinner_snmp_priv).findViewById(R.id.txt_field);
            txtSpinnerSnmpPriv.setText(_mContext.getString(R.string.field_snmp_priv_method));
            final TextView txtSnmpPrivPwd = rootView.findViewById(R.id.edt_snmp_priv_pwd).findViewById(R.id.txt_field);
            txtSnmpPrivPwd.setText(_mContext.getString(R.string.field_snmp_priv_pwd));

            final TextView txtIpmiAccount = rootView.findViewById(R.id.edt_ipmi_account).findViewById(R.id.txt_field);
            txtIpmiAccount.setText(_mContext.getString(R.string.field_title_ipmi_account));
            final TextView txtIpmiPassword = rootView.findViewById(R.id.edt_ipmi_password).findViewById(R.id.txt_field);
            txtIpmiPassword.setText(_mContext.getString(R.string.field_title_ipmi_paw));
            final TextView txtIpmiInterface = rootView.findViewById(R.id.edt_ipmi_interface).findViewById(R.id.txt_field);
            txtIpmiInterface.setText(_mContext.getString(R.string.field_title_ipmi_interface));

            serviceTypeListView = (ListView) ServiceRootView.findViewById(R.id.server_monitorView);

            edt_account = (EditText) rootView.findViewById(R.id.edt_account).findViewById(R.id.edt_value);
            edt_password = (EditText) rootView.findViewById(R.id.edt_password).findViewById(R.id.edt_value);
            edt_domainname = (EditText) rootView.findViewById(R.id.edt_domainname).findViewById(R.id.edt_value);

            edt_db_account = (EditText) rootView.findViewById(R.id.edt_db_account).findViewById(R.id.edt_value);
            edt_db_password = (EditText) rootView.findViewById(R.id.edt_db_password).findViewById(R.id.edt_value);
            edt_db_port = (EditText) rootView.findViewById(R.id.edt_db_port).findViewById(R.id.edt_value);


            edt_community = (EditText) rootView.findViewById(R.id.edt_community).findViewById(R.id.edt_value);
            sp_version = rootView.findViewById(R.id.spinner_version).findViewById(R.id.sp_select);
            edt_snmp_username = (EditText)  rootView.findViewById(R.id.edt_snmp_username).findViewById(R.id.edt_value);
            edt_snmp_auth_pwd = (EditText)  rootView.findViewById(R.id.edt_snmp_auth_pwd).findViewById(R.id.edt_value);
            edt_snmp_priv_pwd = (EditText) rootView.findViewById(R.id.edt_snmp_priv_pwd).findViewById(R.id.edt_value);
            sp_version = rootView.findViewById(R.id.spinner_version).findViewById(R.id.sp_select);
            sp_auth_method = (Spinner) rootView.findViewById(R.id.spinner_snmp_auth).findViewById(R.id.sp_select);
            sp_priv_method = (Spinner) rootView.findViewById(R.id.spinner_snmp_priv).findViewById(R.id.sp_select);

            edt_ipmi_account = (EditText) rootView.findViewById(R.id.edt_ipmi_account).findViewById(R.id.edt_value);
            edt_ipmi_password = (EditText) rootView.findViewById(R.id.edt_ipmi_password).findViewById(R.id.edt_value);
            edt_ipmi_interface = (EditText) rootView.findViewById(R.id.edt_ipmi_interface).findViewById(R.id.edt_value);

            txt_schedule_template = (TextView) rootView.findViewById(R.id.lnl_schedule_template).findViewById(R.id.txt_field);

            swh_windows_setpermission = (Switch) rootView.findViewById(R.id.swh_windows_setpermission).findViewById(R.id.swh_active);
            swh_db_setpermission = (Switch) rootView.findViewById(R.id.swh_db_setpermission).findViewById(R.id.swh_active);
            swh_snmp_setpermission = (Switch) rootView.findViewById(R.id.swh_snmp_setpermission).findViewById(R.id.swh_active);
            swh_ipmi_setpermission = (Switch) rootView.findViewById(R.id.swh_ipmi_setpermission).findViewById(R.id.swh_active);
            txt_schedule_template.setVisibility(View.VISIBLE);

            // Account, password, domain, SNMP and IPMI fields accept at most 50 characters. The
            // database port takes at most 5 characters, which fits 65535.
            edt_account.setFilters(new InputFilter[] {new InputFilter.LengthFilter(50)});
            edt_password.setFilters(new InputFilter[] {new InputFilter.LengthFilter(50)});
            edt_domainname.setFilters(new InputFilter[] {new InputFilter.LengthFilter(50)});

            edt_db_account.setFilters(new InputFilter[] {new InputFilter.LengthFilter(50)});
            edt_db_password.setFilters(new InputFilter[] {new InputFilter.LengthFilter(50)});
            edt_db_port.setFilters(new InputFilter[]{new InputFilter.LengthFilter(5)});

            edt_community.setFilters(new InputFilter[] {new InputFilter.LengthFilter(50)});
            edt_snmp_username.setFilters(new InputFilter[] {new InputFilter.LengthFilter(50)});
            edt_snmp_auth_pwd.setFilters(new InputFilter[] {new InputFilter.LengthFilter(50)});
            edt_snmp_priv_pwd.setFilters(new InputFilter[] {new InputFilter.LengthFilter(50)});

            edt_ipmi_account.setFilters(new InputFilter[] {new InputFilter.LengthFilter(50)});
            edt_ipmi_password.setFilters(new InputFilter[] {new InputFilter.LengthFilter(50)});
            edt_ipmi_interface.setFilters(new InputFilter[] {new InputFilter.LengthFilter(50)});

            ArrayAdapter<String> adapter = new ArrayAdapter<String>(rootView.getContext(), R.layout.spinnerlayout, versions);
            sp_version.setAdapter(adapter);

            ArrayAdapter<String> adapter_Auth = new ArrayAdapter<String>(rootView.getContext(), R.layout.spinnerlayout, authMethod);
            sp_auth_method.setAdapter(adapter_Auth);

            ArrayAdapter<String> adapter_Priv = new ArrayAdapter<String>(rootView.getContext(), R.layout.spinnerlayout, privMethod);
            sp_priv_method.setAdapter(adapter_Priv);

            edt_db_port.setInputType(InputType.TYPE_CLASS_NUMBER);

            // The password, community and SNMP secret fields are masked and have word suggestions
            // turned off.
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

            ((_mainScrollView) rootView.findViewById(R.id.scrollview)).setPullRefreshEnable(true);
            ((_mainScrollView) rootView.findViewById(R.id.scrollview)).setXScrollViewListener(ServiceListContent.this);
        }

        /**
         * With a server JSON, it fills every editor from the record, puts the menu into service
         * mode and starts onShowContent. With null, it leaves service mode and hides the pane.
         * blLoadFinish is cleared first so no save runs against half-filled fields.
         */
        public void StartShowServiceData(final JSONObject serverInfo)
        {
            if (serverInfo != null)
            {

                blLoadFinish = false;
                ServerInfo = serverInfo;
                _ServerInfosModel serverInfoModel = gson.fromJson(ServerInfo.toString(), _ServerInfosModel.class);

                edt_account.setText(serverInfoModel.getDomainUserId());
                edt_password.setText(serverInfoModel.getDomainPWD());
                edt_domainname.setText(serverInfoModel.getDomain());

                edt_db_account.setText(serverInfoModel.getDBUserId());
                edt_db_password.setText(serverInfoModel.getDBPWD());
                edt_db_port.setText(serverInfoModel.getDBPort());


                edt_community.setText(serverInfoModel.getSNMPCommunity());
                edt_snmp_username.setText(serverInfoModel.getSNMPSecurityName());
                edt_snmp_auth_pwd.setText(serverInfoModel.getSNMPAuthSecret());
                edt_snmp_priv_pwd.setText(serverInfoModel.getSNMPPrivSecret());
                // SNMPVersion holds the spinner position as text, so '1' selects the second entry
                // of versions.
                sp_version.setSelection(Integer.valueOf(serverInfoModel.getSNMPVersion()));
                // indexOf returns -1 when the stored text is not among the options.
                sp_auth_method.setSelection(Integer.valueOf(authMethod.indexOf(serverInfoModel.getSNMPAuthenticationDigests())));
                sp_priv_method.setSelection(Integer.valueOf(privMethod.indexOf(serverInfoModel.getSNMPPrivacyProtocols())));

                edt_ipmi_account.setText(serverInfoModel.getIPMIAccount());
                edt_ipmi_password.setText(serverInfoModel.getIPMIPWD());
                edt_ipmi_interface.setText(serverInfoModel.getIPMIInterface());


                // The unread badge is written only when the count is greater than zero.
                if (rootView.findViewById(R.id.lnl_message) != null && serverInfoModel.getUnReadMsgCount()>0)
                {
                    View messageView = rootView.findViewById(R.id.lnl_message);
                    ((TextView) messageView.findViewById(R.id.txt_total)).setVisibility(View.VISIBLE);
                    ((TextView) messageView.findViewById(R.id.txt_total)).setText("" + serverInfoModel.getUnReadMsgCount());
                }
                try
                {
                    String ServerName = ServerInfo.getString("DisplayServerName");
                    // isNull guards the group, so a server without one shows an empty group rather
                    // than the text 'null'.
                    String GroupName = (ServerInfo.isNull("ServerGroupName")?"":ServerInfo.getString("ServerGroupName"));
                    String ShowValue = _mContext.getString(R.string.field_displayname) + ":" + ServerName + "\n" + _mContext.getString(R.string.field_group_name) + ":" + GroupName;

                    ((TextView) rootView.findViewById(R.id.lnl_serverinfo).findViewById(R.id.txt_value)).setText(ShowValue);

                    rootView.findViewById(R.id.lnl_serverinfo).setOnClickListener(new View.OnClickListener()
                    {
                        @Override
                        public void onClick(View v)
                        {
                            ServiceListContent.this.showServerInfoDialog();
                        }});
                }
                catch (Exception e)
                {
                    CommonFunction.putWarnLog(e);
                }
                if (mi_editmode!=null)
                    mi_editmode.setVisible(false);
                
                if (ServiceRootView != null)
                {
                    if (mi_editmode!=null)
                        mi_editmode.setTitle(R.string.menu_title_controlcontent_status);

                    if (mi_delete != null) {
                        mi_delete.setVisible(true);
                    }

                    blServiceMode = true;
                    ServiceRootView.setVisibility(View.VISIBLE);
                    // The reader check reads the hosting activity's intent, not the fragment's
                    // arguments, and needs both the activity and rootView.
                    Activity mActivity = getActivity();
                    if (mActivity != null && rootView!=null)
                    {
                        if (mActivity.getIntent().hasExtra("RoleType") && mActivity.getIntent().getStringExtra("RoleType").toLowerCase(Locale.ENGLISH).equals("reader"))//Read Mode
                        {
                            blReadMode = true;
                            ((Switch) rootView.findViewById(R.id.include_server_content).findViewById(R.id.switch1)).setEnabled(false);
                        }

                        // Loading starts only when an activity is attached. Without one, the
                        // editors are filled but the type list is not loaded.
                        onShowContent();
                    }
                }
            }
            else
            {
                if (mi_editmode != null) {
                    mi_editmode.setTitle(R.string.menu_title_controlcontent_serverstatus);
                }

                if (mi_delete != null) {
                    mi_delete.setVisible(false);
                }

                blServiceMode = false;

                if (ServiceRootView != null)
                {
                    ServiceRootView.setVisibility(View.GONE);
                }
            }
        }

        /**
         * Replaces ServerInfo with the full record and indexes its service types. It posts the
         * schedule label and the Windows and database switch setup through _mHandler, and rebuilds
         * serviceListData from the visible types.
         */
        public void onCovertData(final JSONObject serverInfo) throws JSONException
        {
            ServerInfo = serverInfo;
            serviceListData = new ArrayList<_fieldValueModel>();

            //==Start ServerServiceTypeSet

            JSONArray jsonArray = serverInfo.getJSONArray("ServerServiceTypeSet");
            //因為監控類別的serviceType是流水的,因此找的時候不可用jsonArray來找
            saveServerServiceTypeResultList = new JSONArray();
            for (int i = 0; i < jsonArray.length(); i++)
            {
                try
                {
                    JSONObject object = jsonArray.getJSONObject(i);
                    // JSONArray.put(index, value) pads the indices it skips. Types 4 and 8 give an
                    // array of length 9 with null at 0–3 and 5–7, and the isNull checks below
                    // depend on that.
                    saveServerServiceTypeResultList.put(Integer.parseInt(object.getString("ServiceType")), object);
                }
                catch (Exception ex)
                {
                    CommonFunction.putWarnLog(ex);
                }
            }

            //==Start ServiceInfoSet
            try
            {
                // A record without ServiceInfoSet falls back to an empty array instead of failing.
                saveServiceResultList = serverInfo.getJSONArray("ServiceInfoSet");
            }
            catch (JSONException e)
            {
                saveServiceResultList = new JSONArray();
            }

            //==Start TemplateScheduleModelSet
            JSONArray jsonTempArray = serverInfo.getJSONArray("TemplateScheduleModelSet");
            // Schedule names are joined with commas; 'Weekday' and 'Night' give 'Weekday,Night'.
            // An entry that fails to parse is skipped, but its comma is already added.
            String ShowValue = "";
            for (int i = 0; i < jsonTempArray.length(); i++)
            {
                try
                {
                    if (!ShowValue.equals(""))
                    {
                        ShowValue += ",";
                    }
                    JSONObject object = jsonTempArray.getJSONObject(i);
                    ShowValue += object.getString("TemplateScheduleName");
                }
                catch (JSONException e)
                {
                    e.printStackTrace();
                }
            }

            final String TemplateScheduleName = ShowValue;

            // These UI updates are posted, so the schedule label and the Windows and database
            // switches change after this method returns. The SNMP listener and version spinner
            // below are wired at once.
            _mHandler.post(new Runnable() {
                public void run() {

                    txt_schedule_template.setText(TemplateScheduleName);

                    rootView.findViewById(R.id.lnl_schedule_template).setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v)
                        {
                            Start(new Thread(new Runnable()
                            {
                                @Override
                                public void run() {
                                    // The schedule picker gets the selected template ids as
                                    // strings, read from ServerInfo.TemplateScheduleIdSet, and
                                    // opens in edit mode for this server.
                                    if (serviceListContent.saveServerInfo()) {
                                        try {
                                            int ServerSeqId = serverInfo.getInt("ServerSeqId");
                                            final JSONArray TemplateScheduleIdSet = ServerInfo.getJSONArray("TemplateScheduleIdSet");
                                            ArrayList<String> templateIDs = new ArrayList<String>();
                                            for (int i = 0; i < TemplateScheduleIdSet.length(); i++) {
                                                templateIDs.add(String.valueOf(TemplateScheduleIdSet.getInt(i)));
                                            }

                                            Intent detailIntent = new Intent(_mContext, ScheduleTemplate_SelectContent.class);
                                            detailIntent.putExtra("TemplateIDs", templateIDs);//已選的排程
                                            detailIntent.putExtra("ServerSeqId", ServerSeqId);
                                            detailIntent.putExtra("isCreateMode", false);
                                            detailIntent.putExtra("isServerMode", true);
                                            startActivityForResult(detailIntent, 1);
                                        } catch (JSONException e) {
                                            CommonFunction.putWarnLog(e);
                                        }
                                    }
                                }
                            }));
                        }
                    });

                    // Windows Permission
                    boolean blCheckIsStm = false;

                    // The Windows switch starts checked when any listed type is visible and
                    // enabled, and its details section is shown only then. The database block
                    // below follows the same rule.
                    for (int i=0; i < needWinPermissionList.length; i++)
                    {
                        try {
                            if (!saveServerServiceTypeResultList.isNull(needWinPermissionList[i])) {
                                JSONObject tempServerServiceTypeJObject = saveServerServiceTypeResultList.getJSONObject(needWinPermissionList[i]);


                                String Visible = tempServerServiceTypeJObject.getString("Visible");
                                String EnableMonitor = tempServerServiceTypeJObject.getString("EnableMonitor");
                                if (Visible.equals("Y") && EnableMonitor.equals("Y"))
                                {
                                    blCheckIsStm = true;
                                    break;
                                }
                            }
                        } catch (JSONException e) {
                            CommonFunction.putWarnLog(e);
                        }
                    }
                    swh_windows_setpermission.setChecked(blCheckIsStm);
                    rootView.findViewById(R.id.lnl_windows_permissions_content).setVisibility(blCheckIsStm ? View.VISIBLE : View.GONE);

                    // DB Permission
                    blCheckIsStm = false;
                    for (int i=0; i < needDBPermissionList.length; i++)
                    {
                        try {
                            if (!saveServerServiceTypeResultList.isNull(needDBPermissionList[i])) {
                                JSONObject tempServerServiceTypeJObject = saveServerServiceTypeResultList.getJSONObject(needDBPermissionList[i]);
                                String Visible = tempServerServiceTypeJObject.getString("Visible");
                                String EnableMonitor = tempServerServiceTypeJObject.getString("EnableMonitor");
                                if (Visible.equals("Y") && EnableMonitor.equals("Y"))
                                {
                                    blCheckIsStm = true;
                                    break;
                                }
                            }
                        } catch (JSONException e) {
                            CommonFunction.putWarnLog(e);
                        }
                    }

                    swh_db_setpermission.setChecked(blCheckIsStm);
                    rootView.findViewById(R.id.lnl_db_permissions_content).setVisibility(blCheckIsStm ? View.VISIBLE : View.GONE);

                    // Window Permission
                    swh_windows_setpermission.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
                    {
                        @Override
                        public void onCheckedChanged(CompoundButton button, boolean isChecked)
                        {
                            // Turning a switch off is refused while a listed type is still visible
                            // and enabled. The scan runs again, the switch is set back on, and a
                            // notice explains why. Turning it on only shows the details section.
                            boolean tempNeedCheck = isChecked;

                            if (!isChecked)
                            {
                                boolean blCheckIsStm = false;

                                for (int i = 0; i < needWinPermissionList.length; i++) {
                                    try {
                                        if (!saveServerServiceTypeResultList.isNull(needWinPermissionList[i])) {
                                            JSONObject tempServerServiceTypeJObject = saveServerServiceTypeResultList.getJSONObject(needWinPermissionList[i]);

                                            String Visible = tempServerServiceTypeJObject.getString("Visible");
                                            String EnableMonitor = tempServerServiceTypeJObject.getString("EnableMonitor");
                                            if (Visible.equals("Y") && EnableMonitor.equals("Y")) {
                                                blCheckIsStm = true;
                                                break;
                                            }
                                        }
                                    } catch (JSONException e) {
                                        CommonFunction.putWarnLog(e);
                                    }
                                }

                                swh_windows_setpermission.setChecked(blCheckIsStm);
                                rootView.findViewById(R.id.lnl_windows_permissions_content).setVisibility(blCheckIsStm ? View.VISIBLE : View.GONE);


                                tempNeedCheck = blCheckIsStm;
                                if (blCheckIsStm) {
                                    showNoticeDialog(_mContext.getString(R.string.title_close_failed), _mContext.getString(R.string.alert_need_win_permission_close));
                                    button.setChecked(true);
                                }
                            }

                            // When turning off, tempNeedCheck takes the scan result, so the
                            // section stays visible exactly when the switch was forced back on.
                            rootView.findViewById(R.id.lnl_windows_permissions_content).setVisibility(tempNeedCheck ? View.VISIBLE : View.GONE);
                        }
                    });

                    // DB Permission
                    swh_db_setpermission.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
                    {
                        @Override
                        public void onCheckedChanged(CompoundButton button, boolean isChecked)
                        {
                            boolean tempNeedCheck = isChecked;

                            if (!isChecked)
                            {
                                boolean blCheckIsStm = false;
                                for (int i = 0; i < needDBPermissionList.length; i++) {
                                    try {
                                        if (!saveServerServiceTypeResultList.isNull(needDBPermissionList[i])) {
                                            JSONObject tempServerServiceTypeJObject = saveServerServiceTypeResultList.getJSONObject(needDBPermissionList[i]);

                                            String Visible = tempServerServiceTypeJObject.getString("Visible");
                                            String EnableMonitor = tempServerServiceTypeJObject.getString("EnableMonitor");
                                            if (Visible.equals("Y") && EnableMonitor.equals("Y")) {
                                                blCheckIsStm = true;
                                                break;
                                            }
                                        }
                                    } catch (JSONException e) {
                                        CommonFunction.putWarnLog(e);
                                    }
                                }

                                swh_db_setpermission.setChecked(blCheckIsStm);

                                tempNeedCheck = blCheckIsStm;
                                if (blCheckIsStm) {
                                    showNoticeDialog(_mContext.getString(R.string.title_close_failed), _mContext.getString(R.string.alert_need_db_permission_close));
                                    button.setChecked(true);
                                }
                            }

                            rootView.findViewById(R.id.lnl_db_permissions_content).setVisibility(tempNeedCheck ? View.VISIBLE : View.GONE);
                        }
                    });
                }
            });

            // SNMP Permission
            swh_snmp_setpermission.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton button, boolean isChecked) {
                    // Same refusal rule for SNMP, scanning needSNMPPermissionList. This listener
                    // is attached directly rather than inside the posted runnable.
                    boolean tempNeedCheck = isChecked;

                    if (!isChecked) {
                        boolean blCheckIsStm = false;

                        try {
                            for (int i = 0; i < needSNMPPermissionList.length; i++) {
                                if (!saveServerServiceTypeResultList.isNull(needSNMPPermissionList[i])) {
                                    JSONObject tempServerServiceTypeJObject = saveServerServiceTypeResultList.getJSONObject(needSNMPPermissionList[i]);

                                    String Visible = tempServerServiceTypeJObject.getString("Visible");
                                    String EnableMonitor = tempServerServiceTypeJObject.getString("EnableMonitor");
                                    if (Visible.equals("Y") && EnableMonitor.equals("Y")) {
                                        blCheckIsStm = true;
                                        break;
                                    }
                                }
                            }
                            swh_snmp_setpermission.setChecked(blCheckIsStm);
                            rootView.findViewById(R.id.lnl_snmp_permissions_content).setVisibility(blCheckIsStm ? View.VISIBLE : View.GONE);

                        }
                        catch(JSONException e)
                        {
                            CommonFunction.putWarnLog(e);
                        }

                        tempNeedCheck = blCheckIsStm;
                        if (blCheckIsStm) {
                            showNoticeDialog(_mContext.getString(R.string.title_close_failed), _mContext.getString(R.string.alert_need_snmp_permission_close));
                            button.setChecked(true);
                        }
                    }

                    rootView.findViewById(R.id.lnl_snmp_permissions_content).setVisibility(tempNeedCheck ? View.VISIBLE : View.GONE);
                }

            });

            //SNMP version select
            sp_version.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView parent, View view, int position, long id) {

                    // Position 0 shows the version-2 group with the community and hides the
                    // version-3 fields; position 1 does the reverse.
                    if(position==0){
                        rootView.findViewById(R.id.lnl_snmp_version_2).setVisibility(View.VISIBLE);
                        rootView.findViewById(R.id.lnl_snmp_version_3).setVisibility(View.GONE);
                    }
                    else if(position==1){
                        rootView.findViewById(R.id.lnl_snmp_version_2).setVisibility(View.GONE);
                        rootView.findViewById(R.id.lnl_snmp_version_3).setVisibility(View.VISIBLE);
                    }
                }
                @Override
                public void onNothingSelected(AdapterView parent) {
                }
            });


            //Start setting ListData
            mTotalService = 0;

            for (int i = 0; i < jsonArray.length(); i++)
            {
                try
                {
                    String tempValue = jsonArray.getJSONObject(i).toString();
                    _ServerServiceTypeModel serviceModel = gson.fromJson(tempValue, _ServerServiceTypeModel.class);

                    // indexOf compares String type codes, so any entry in skipMonitorList must
                    // match ServiceType exactly.
                    if (skipMonitorList.indexOf(serviceModel.getServiceType()) >= 0)
                        continue;

                    // Hidden types are left out of both the list and mTotalService.
                    if (!serviceModel.getVisible().equals("Y"))
                        continue;

                    mTotalService += serviceModel.getServiceCount();

                    _fieldValueModel tempModel = new _fieldValueModel();
                    tempModel.setHeadIconBackgroundColor(ICommonValues.typeHeadIconBackgroundColorMap.get(serviceModel.getServiceType()));
                    tempModel.setHeadIconText(ICommonValues.typeHeadIconTextMap.get(serviceModel.getServiceType()));
                    // The label is the type name from CommonFunction.monitorTypesMap followed by
                    // the count; a name 'X' with ServiceCount 3 gives 'X(3)'.
                    tempModel.setField(String.format("%s(%d)", CommonFunction.monitorTypesMap.get(serviceModel.getServiceType()), serviceModel.getServiceCount()));
                    tempModel.setShowHeadIcon(true);
                    // The description appears only for enabled types; disabled types show an empty
                    // value.
                    if (serviceModel.getEnableMonitor().equals("Y"))
                        tempModel.setValue(serviceModel.getDescription());
                    else
                        tempModel.setValue("");
                    tempModel.setTotal("" + serviceModel.getServiceCount());
                    tempModel.setSwitchChecked(serviceModel.getEnableMonitor());
                    tempModel.setType(serviceModel.getServiceType());
                    tempModel.setUnit("");
                    tempModel.setShowTotalIcon(false);
                    tempModel.setDatas(tempValue);
                    serviceListData.add(tempModel);

                }
                catch (JsonSyntaxException ex)
                {
                    // A type that fails to parse is logged and left out; the other types still
                    // load.
                    CommonFunction.putWarnLog(ex);
                }
                catch (JSONException ex)
                {
                    CommonFunction.putWarnLog(ex);
                }
                catch (NumberFormatException e)
                {
                    CommonFunction.putWarnLog(e);
                }
            }
            // With no visible type, one hint row is added and enableClick is turned off, so
            // onShowContent disables the list.
            if (serviceListData.size() == 0)
            {
                enableClick = false;
                //Add Mask Text
                _fieldValueModel tempModel = new _fieldValueModel();
                tempModel.setField(_mContext.getString(R.string.hint_nomonitoring_item));
                serviceListData.add(tempModel);
            }
            else
            {
                enableClick = true;
            }
        }

        //Init Server Monitor Datas
        public void onShowContent()
        {
            // Reloads the current server by id on a worker thread, then posts two runnables in
            // order: onCovertData for a good response, then the view wiring. A handler runs posts
            // from one thread in order, so the wiring sees the rebuilt serviceListData.
            showProcess(_mContext.getString(R.string.title_footer_message_loaddata));

            // Reset before the request, so a failed load shows an empty list rather than the
            // previous server's types.
            serviceListData = new ArrayList<_fieldValueModel>();

            Start(new Thread(new Runnable()
            {
                public void run()
                {
                    JSONObject jsonResult;
                    try
                    {
                        // Here ServerInfo is still the list row JSON set by StartShowServiceData;
                        // only its ServerSeqId is used.
                        jsonResult = onCallAPIProcess(ICommonFunction.httpType.Get, "ServerInfos/" + ServerInfo.getInt("ServerSeqId"), null);
                        if (jsonResult != null && !jsonResult.has("Error"))
                        {
                            final JSONObject finalObject = jsonResult;

                            _mHandler.post(new Runnable() {
                                public void run() {
                                    try {
                                        onCovertData(finalObject);
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                }
                            });
                        }

                    }
                    catch (JSONException e)
                    {
                        CommonFunction.putWarnLog(e);
                    }
                    // Posted whatever the load result, so the click handlers, summary and list are
                    // wired even when the request failed.
                    _mHandler.post(new Runnable() {
                        public void run() {
                            // The message screen receives the server id as a String, while the
                            // other screens here receive it as an int.
                            rootView.findViewById(R.id.lnl_message).setOnClickListener(new View.OnClickListener() {

                                @Override
                                public void onClick(View v)
                                {
                                    Start(new Thread(new Runnable()
                                    {
                                        @Override
                                        public void run()
                                        {
                                            if (serviceListContent.saveServerInfo())
                                            {

                                                Intent detailIntent;

                                                try
                                                {
                                                    detailIntent = new Intent(_mContext, MessageMgmt_ListView.class);
                                                    detailIntent.putExtra("ServerSeqId", String.valueOf(ServerInfo.getInt("ServerSeqId")));

                                                    startActivity(detailIntent);
                                                }
                                                catch (JSONException e)
                                                {
                                                    CommonFunction.putWarnLog(e);
                                                }
                                            }
                                        }
                                    }));
                                }
                            });

                            //Hook Create Monitor Type Event
                            rootView.findViewById(R.id.lnl_create_monitortype).setOnClickListener(new View.OnClickListener()
                            {
                                @Override
                                public void onClick(View v) {
                                    // The add-monitor dialog opens through _mHandler only after
                                    // edited credentials have been saved.
                                    Start(new Thread(new Runnable() {
                                        @Override
                                        public void run() {
                                            if (serviceListContent.saveServerInfo()) {
                                                _mHandler.post(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        onCreateMonitorTypeEvent();
                                                    }
                                                });
                                            }
                                        }
                                    }));
                                }
                            });

                            //For Summary
                            if (rootView.findViewById(R.id.include_server_content) != null)
                            {
                                View parent = rootView.findViewById(R.id.include_server_content);

                                try
                                {
                                    // The summary reflects EnableMonitor: one icon when enabled,
                                    // another when disabled, plus the display name and the switch.
                                    if (ServerInfo != null && !ServerInfo.has("Error"))
                                    {
                                        // The switch's listener is removed while its state is
                                        // loaded, so showing the current value sends no PUT.
                                        boolean EnableMonitor=ServerInfo.getString("EnableMonitor").equals("Y");

                                        if (EnableMonitor) {
                                            ((ImageView) parent.findViewById(R.id.img_user_summary)).setVisibility(View.VISIBLE);
                                            ((ImageView) parent.findViewById(R.id.img_vmstatus_summary)).setVisibility(View.GONE);
                                        } else {
                                            ((ImageView) parent.findViewById(R.id.img_user_summary)).setVisibility(View.GONE);
                                            ((ImageView) parent.findViewById(R.id.img_vmstatus_summary)).setVisibility(View.VISIBLE);
                                        }


                                        ((TextView) parent.findViewById(R.id.txt_name_summary)).setText(ServerInfo.getString("DisplayServerName"));

                                        ((Switch) parent.findViewById(R.id.switch1)).setOnCheckedChangeListener(null);
                                        ((Switch) parent.findViewById(R.id.switch1)).setChecked(EnableMonitor);
                                        ((Switch) parent.findViewById(R.id.switch1)).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
                                        {
                                            @Override
                                            public void onCheckedChanged(final CompoundButton buttonView, final boolean isChecked)
                                            {
                                                // The new value is written into ServerInfo before
                                                // the request and undone if the PUT fails. The
                                                // switch stays disabled until the request returns.
                                                buttonView.setEnabled(false);

                                                try
                                                {
                                                    showProcess(_mContext.getString(R.string.title_footer_message_savedata));
                                                    ServerInfo.put("EnableMonitor", isChecked ? "Y" : "N");
                                                    final CompoundButton.OnCheckedChangeListener mOnCheckedChangeListener = this;
                                                    Start(new Thread(new Runnable()
                                                    {
                                                        @Override
                                                        public void run()
                                                        {
                                                            try
                                                            {
                                                                // The whole ServerInfo object, nested sets included,
                                                                // is sent as the body.
                                                                JSONObject result = onCallAPIProcess(ICommonFunction.httpType.Put, "ServerInfos/" + ServerInfo.getInt("ServerSeqId"), ServerInfo);

                                                                if (result != null && !result.has("Error"))
                                                                {

                                                                    _mHandler.post(new Runnable()
                                                                    {
                                                                        public void run()
                                                                        {
                                                                            // Success refreshes the outer list, which reads
                                                                            // EnableMonitor again for every row.
                                                                            ControlPanelFragment.this.onRefreshEvent();
                                                                        }
                                                                    });
                                                                }
                                                                else
                                                                {
                                                                    ServerInfo.put("EnableMonitor", isChecked ? "N" : "Y");
                                                                    _mHandler.post(new Runnable()
                                                                    {
                                                                        public void run()
                                                                        {
                                                                            // The revert runs with the listener removed, so it
                                                                            // sends no second PUT. mOnCheckedChangeListener is
                                                                            // this same listener instance.
                                                                            buttonView.setOnCheckedChangeListener(null);
                                                                            buttonView.setChecked(!isChecked);
                                                                            buttonView.setOnCheckedChangeListener(mOnCheckedChangeListener);
                                                                        }
                                                                    });
                                                                }
                                                            }
                                                            catch (JSONException e)
                                                            {
                                                                CommonFunction.putWarnLog(e);
                                                            }
                                                            _mHandler.post(new Runnable()
                                                            {
                                                                public void run()
                                                                {
                                                                    // Re-enabled after either outcome of the request.
                                                                    buttonView.setEnabled(true);
                                                                }
                                                            });
                                                        }
                                                    }));
                                                }
                                                catch (JSONException e)
                                                {
                                                    CommonFunction.putWarnLog(e);
                                                }
                                            }

                                        });
                                    }
                                }
                                catch (Exception e)
                                {
                                    CommonFunction.putWarnLog(e);
                                }
                            }


                            if (ServerInfo != null && !ServerInfo.has("Error"))
                            {
                                if (serviceTypeListView != null)
                                {
                                    serviceTypeListView.setVisibility(View.VISIBLE);
                                    serviceTypeListView.setDividerHeight(0);
                                    serviceTypeListView.setDivider(null);
                                    ((TextView) rootView.findViewById(R.id.txt_totalCount).findViewById(R.id.txt_title)).setText(_mContext.getString(R.string.title_monitorlist) + "(" + mTotalService + ")");
                                    // getAdapter builds its rows from a clone of serviceListData,
                                    // so the type switches edit the clone's row objects.
                                    serviceTypeListView.setAdapter(getAdapter(serviceListData));
                                    // The snapshot is taken after StartShowServiceData filled the
                                    // editors, making the loaded values the baseline. Setting
                                    // blLoadFinish next lets saveServerInfo compare against it.
                                    savePageInfo();
                                    blLoadFinish = true;
                                    // The list sits inside the scroll view, so its height is fixed
                                    // to the total height of its rows.
                                    setListViewHeightBasedOnChildren(serviceTypeListView);
                                    serviceTypeListView.setEnabled(enableClick);
                                    serviceTypeListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                                        @Override
                                        public void onItemClick(final AdapterView<?> parent, View view, final int position, long id)
                                        {
                                            // Before opening a type's service list, the
                                            // credentials that its ServiceType needs are checked.
                                            // A missing set shows a notice, focuses the first
                                            // field of that set and turns its switch on.
                                            if (serviceListData.size() > position)
                                            {
                                                //Check Permission
                                                boolean blPermission = true;
                                                int checkPosition = 0;
                                                // The row's type code decides which credentials are
                                                // required. For example, type 9 needs the database
                                                // switch on plus an account and a password; if
                                                // either is empty, checkPosition becomes 2 and the
                                                // database notice is shown.
                                                int templateType = Integer.parseInt(serviceListData.get(position).getType());

                                                // Win, DB, SNMP, IPMI
                                                switch (templateType)
                                                {
                                                    case 4:
                                                    case 5:
                                                    case 6:
                                                    case 7:
                                                    case 13:
                                                    case 14:
                                                    case 15:
                                                    case 18:
                                                    case 19:
                                                    case 20:
                                                    case 22:
                                                    case 35:
                                                    case 36:
                                                    case 39:
                                                    case 48:
                                                    case 51:
                                                        // This group lists more codes than
                                                        // needWinPermissionList. Types 35, 36, 39, 48 and 51
                                                        // need Windows credentials to open, but they do not
                                                        // stop the Windows switch from being turned off.
                                                        if (!swh_windows_setpermission.isChecked() || edt_account.getText().toString().equals("") || edt_password.getText().toString().equals(""))
                                                        {
                                                            blPermission = false;
                                                            checkPosition = 1;
                                                        }
                                                        break;
                                                    case 8:
                                                    case 9:
                                                    case 10:
                                                    case 11:
                                                    case 12:
                                                    case 34:
                                                        if (!swh_db_setpermission.isChecked() || edt_db_account.getText().toString().equals("") || edt_db_password.getText().toString().equals(""))
                                                        {
                                                            blPermission = false;
                                                            checkPosition = 2;
                                                        }
                                                        break;

                                                    case 23:
                                                    case 24:
                                                    case 25:
                                                        // For SNMP, the required field depends on the
                                                        // version spinner: position 0 needs the community,
                                                        // position 1 needs the security name.
                                                        if (!swh_snmp_setpermission.isChecked() || (edt_community.getText().toString().equals("") && sp_version.getSelectedItemPosition() == 0) || (edt_snmp_username.getText().toString().equals("") && sp_version.getSelectedItemPosition() == 1))
                                                        {
                                                            blPermission = false;
                                                            checkPosition = 3;
                                                        }
                                                        break;

                                                    case 26:
                                                    case 27:
                                                        if (!swh_ipmi_setpermission.isChecked() || edt_ipmi_account.getText().toString().equals("") || edt_ipmi_password.getText().toString().equals("")|| edt_ipmi_interface.getText().toString().equals(""))
                                                        {
                                                            blPermission = false;
                                                            checkPosition = 4;
                                                        }
                                                        break;
                                                    default:
                                                        break;
                                                }

                                                if (!blPermission) {
                                                    switch (checkPosition) {
                                                        case 1:
                                                            showNoticeDialog(_mContext.getString(R.string.app_name), _mContext.getString(R.string.alert_need_win_permission));
                                                            edt_account.requestFocus();
                                                            swh_windows_setpermission.setChecked(true);
                                                            break;
                                                        case 2:
                                                            showNoticeDialog(_mContext.getString(R.string.app_name), _mContext.getString(R.string.alert_need_db_permission));
                                                            edt_db_account.requestFocus();
                                                            swh_db_setpermission.setChecked(true);
                                                            break;
                                                        case 3:
                                                            showNoticeDialog(_mContext.getString(R.string.app_name), _mContext.getString(R.string.alert_need_snmp_permission));
                                                            if(sp_version.getSelectedItemPosition()==0)
                                                                edt_community.requestFocus();
                                                            else
                                                                edt_snmp_username.requestFocus();
                                                            swh_snmp_setpermission.setChecked(true);
                                                            break;
                                                        case 4:
                                                            showNoticeDialog(_mContext.getString(R.string.app_name), _mContext.getString(R.string.hint_server_ipmi_account));
                                                            edt_ipmi_account.requestFocus();
                                                            swh_ipmi_setpermission.setChecked(true);
                                                            break;
                                                        default:
                                                            break;
                                                    }
                                                }
                                                else
                                                {
                                                    // Navigation waits for saveServerInfo. The screen
                                                    // receives the row's enable flag, its type, the full
                                                    // ServerInfo, the row's type JSON and isViewMode.
                                                    Start(new Thread(new Runnable() {
                                                        @Override
                                                        public void run() {
                                                            if (serviceListContent.saveServerInfo()) {
                                                                _fieldValueModel mFVMItem = (_fieldValueModel) parent.getAdapter().getItem(position);

                                                                Intent detailIntent = new Intent(_mContext, ControlPanelContent_ListContent.class);
                                                                detailIntent.putExtra("isTypeEnable", mFVMItem.getSwitchChecked());
                                                                detailIntent.putExtra("isViewMode", isViewMode);
                                                                detailIntent.putExtra("ServiceType", mFVMItem.getType());

                                                                detailIntent.putExtra("ServerInfo", ServerInfo.toString());
                                                                detailIntent.putExtra("ServerServiceTypeMap", mFVMItem.getDatas());
                                                                startActivity(detailIntent);
                                                            }
                                                        }
                                                    }));
                                                }
                                            }
                                        }



                                    });
                                }
                            }
                            setLoadFinish();
                        }
                    });

                }
            }));
        }

        //Start Server Info Modify
        protected void showServerInfoDialog()
        {
            // Edits the display name and group in a dialog. The group can be typed or picked
            // through ServerGroup_SelectContent, whose result onActivityResult writes into
            // edt_servergroup.
            try
            {
                final String serverName = ServerInfo.getString("ServerName");
                final String displayName = ServerInfo.getString("DisplayServerName");
                String serverGroupName = ServerInfo.getString("ServerGroupName");
                // org.json's getString returns the text 'null' for a JSON null, so that value is
                // turned into an empty group. A missing key throws and is printed.
                if (serverGroupName.equals("null"))
                {
                    serverGroupName = "";
                }
                final Dialog dialog = new Dialog(_mContext);
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog.setContentView(R.layout.view_dialog_configure_server);

                ((TextView) dialog.findViewById(R.id.txt_servername).findViewById(R.id.txt_field)).setText(_mContext.getString(R.string.field_title_server_ip));
                ((TextView) dialog.findViewById(R.id.edt_serverdisplayname).findViewById(R.id.txt_field)).setText(_mContext.getString(R.string.field_displayname));
                ((TextView) dialog.findViewById(R.id.edt_servergroup).findViewById(R.id.txt_field)).setText(_mContext.getString(R.string.field_servergroup));

                final TextView ServerName = (TextView) dialog.findViewById(R.id.txt_servername).findViewById(R.id.txt_value);
                final EditText Edt_serverdisplayname = (EditText) dialog.findViewById(R.id.edt_serverdisplayname).findViewById(R.id.edt_value);
                final ImageView Img_touch = (ImageView) dialog.findViewById(R.id.img_touch);
                // Kept as a field rather than a local so onActivityResult can reach this editor
                // after the picker returns.
                edt_servergroup = (EditText) dialog.findViewById(R.id.edt_servergroup).findViewById(R.id.edt_value);

                Edt_serverdisplayname.setHint(_mContext.getString(R.string.hint_displayname));

                Img_touch.setOnClickListener(new View.OnClickListener()
                {

                    @Override
                    public void onClick(View v)
                    {
                        Intent intent = new Intent(_mContext, ServerGroup_SelectContent.class);
                        intent.putExtra("ServerGroupID", edt_servergroup.getText().toString());
                        // The same request code is checked in onActivityResult
                        startActivityForResult(intent, REQUEST_SELECT_GROUP);
                    }
                });

                View.OnClickListener cancelListener = new View.OnClickListener()
                {
                    @Override
                    public void onClick(View view)
                    {
                        dialog.dismiss();
                    }
                };

                View.OnClickListener submitListener = new View.OnClickListener()
                {
                    @Override
                    public void onClick(View view)
                    {
                        sendGAEvent(_mContext.getString(R.string.category_button), _mContext.getString(R.string.label_host_server_info_edit), _mContext.getString(R.string.action_host_server_info_edit));
                        String inputValue = Edt_serverdisplayname.getText().toString();
                        // An empty display name keeps the dialog open and shows an error on the
                        // field. Otherwise the dialog closes before the request is sent.
                        if (!inputValue.equals(""))
                        {
                            showProcess(_mContext.getString(R.string.title_footer_message_savedata));
                            dialog.dismiss();
                            Start(new Thread(new Runnable()
                            {
                                @Override
                                public void run()
                                {
                                    String Displayname = Edt_serverdisplayname.getText().toString();
                                    try
                                    {
                                        if (ServerInfo.has("ServerSeqId"))
                                        {
                                            // The PUT carries only these five keys, with FuncMode
                                            // '01', rather than the whole ServerInfo.
                                            JSONObject jsonData = new JSONObject();
                                            jsonData.put("ServerName", serverName);
                                            jsonData.put("DisplayServerName", Displayname);
                                            jsonData.put("ServerGroupName", edt_servergroup.getText().toString());
                                            jsonData.put("EnableMonitor", ServerInfo.getString("EnableMonitor"));
                                            jsonData.put("FuncMode", "01");

                                            final JSONObject result = onCallAPIProcess(ICommonFunction.httpType.Put, "ServerInfos/" + ServerInfo.getInt("ServerSeqId"), jsonData);

                                            if (result != null && !result.has("Error"))
                                            {
                                                try
                                                {
                                                    _mHandler.post(new Runnable()
                                                    {
                                                        public void run()
                                                        {
                                                            try
                                                            {
                                                                Toast.makeText(_mContext, R.string.field_setting_success, Toast.LENGTH_SHORT).show();

                                                                // Success reloads the outer list, which also
                                                                // refreshes the shown name and group.
                                                                ControlPanelFragment.this.onRefreshEvent();
                                                            }
                                                            catch (Exception e)
                                                            {
                                                                CommonFunction.putWarnLog(e);
                                                            }
                                                        }
                                                    });
                                                }
                                                catch (Exception e)
                                                {
                                                    CommonFunction.putWarnLog(e);
                                                }
                                            }

                                        }
                                    }
                                    catch (JSONException e)
                                    {
                                        CommonFunction.putWarnLog(e);
                                    }
                                    // Progress is hidden after the request, whether it succeeded
                                    // or not.
                                    hideProcess();
                                }
                            }));
                        }
                        else
                        {
                            Edt_serverdisplayname.setError(getString(R.string.field_setting_displayname) + getString(R.string.validate_notnull_notempty));
                        }
                    }
                };

                ((TextView) dialog.findViewById(R.id.txt_dialog_title)).setText(R.string.field_servergroup);
                Edt_serverdisplayname.setText(displayName);
                ServerName.setText(serverName);
                edt_servergroup.setText(serverGroupName);

                Edt_serverdisplayname.requestFocusFromTouch();
                ((Button) dialog.findViewById(R.id.btn_dialog_cancel)).setOnClickListener(cancelListener);
                ((Button) dialog.findViewById(R.id.btn_dialog_submit)).setOnClickListener(submitListener);
                //set the width of dialog to full screen
                WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
                lp.width = android.view.WindowManager.LayoutParams.FILL_PARENT;
                dialog.getWindow().setAttributes(lp);
                dialog.show();
            }
            catch (JSONException e)
            {
                e.printStackTrace();
            }
        }

        //Start Add Monitor Type
        protected void onCreateMonitorTypeEvent()
        {
            // Lets the user show or hide monitor types with checkboxes. Each change is sent at
            // once on its own thread, runningCount tracks requests in flight, and closing the
            // dialog waits for them before reloading the pane.
            ArrayList<_fieldValueModel> listTypeData = new ArrayList<_fieldValueModel>();

            ArrayList<_fieldValueModel> listWithOutSubData = new ArrayList<_fieldValueModel>();

            for (int i = 0; i < saveServerServiceTypeResultList.length(); i++)
            {
                try
                {
                    // Only indices that hold a type are listed, in ServiceType order. A row starts
                    // checked when the type's Visible is 'Y'.
                    if (!saveServerServiceTypeResultList.isNull(i))
                    {

                        JSONObject jsonObject = saveServerServiceTypeResultList.getJSONObject(i);

                        final String type = jsonObject.getString("ServiceType");
                        if (skipMonitorList.indexOf(type) >= 0)
                            continue;
                        final String tempValue = jsonObject.toString();

                        _ServerServiceTypeModel serverServiceTypeModel = gson.fromJson(tempValue, _ServerServiceTypeModel.class);

                        _fieldValueModel mFVModelSub = new _fieldValueModel();

                        mFVModelSub.setField(CommonFunction.monitorTypesMap.get(type));

                        mFVModelSub.setValue(CommonFunction.typeGroupNameMap.get(type));

                        mFVModelSub.setSelected(serverServiceTypeModel.getVisible());

                        mFVModelSub.setType(type);
                        // Total keeps the ServiceCount, so hiding a type that still has services
                        // can be refused below.
                        mFVModelSub.setTotal("" + serverServiceTypeModel.getServiceCount());
                        listTypeData.add(mFVModelSub);
                    }

                }
                catch (JSONException e)
                {
                    CommonFunction.putWarnLog(e);
                }
            }

            //將無subType的dataModel塞在最後
            for (int i = 0; i < listWithOutSubData.size(); i++)
            {
                listTypeData.add(listWithOutSubData.get(i));
            }

            final Dialog dialog = new Dialog(_mContext);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(R.layout.view_dialog_listview);
            dialog.show();


            // Raised before each request thread starts and lowered when it ends, so a value above
            // 0 means updates are still in flight.
            final AtomicInteger runningCount = new AtomicInteger(0);

            View.OnClickListener cancelListener = new View.OnClickListener()
            {

                @Override
                public void onClick(View view)
                {
                    dialog.dismiss();

                    // The wait runs on a worker thread. onShowContent is posted only after every
                    // pending update has finished.
                    if (runningCount.get()>0)
                    {
                        showProcess(_mContext.getString(R.string.alert_running));
                    }

                    Start(new Thread(new Runnable() {
                        @Override
                        public void run() {
                            // Wait until all pending updates are finished
                            while (runningCount.get()>0)
                            {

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

            _fieldValueAdapter customAdapter = new _fieldValueAdapter(_mContext, R.layout.listview_row_checkbox_button, listTypeData);
            customAdapter.setOnButtonClickListener(new _fieldValueAdapter.onButtonClickListener()
            {
                @Override
                public void onButtonClick(_fieldValueModel rowModel, int position)
                {
                }
            });

            customAdapter.setOnCheckBoxChangeListener(new _fieldValueAdapter.onCheckBoxChangeListener()
            {
                @Override
                public void onCheckBoxChange(final CompoundButton buttonView, final CompoundButton.OnCheckedChangeListener mOnCheckedChangeListener, final _fieldValueModel rowModel, final boolean isChecked, int positon)
                {
                    boolean blCanPurchase = true;

                    // Types in ICommonValues.needBuyList are allowed when cf.isInternal is false,
                    // or when MyPurchases holds the typeSkuMapPrivate key for the type. Types not
                    // on that list are always allowed.
                    if (ICommonValues.needBuyList.indexOf(rowModel.getType())>=0)//Need Purchase
                    {
                        if (!cf.isInternal || MyPurchases.containsKey(ICommonValues.typeSkuMapPrivate.get(rowModel.getType())))
                        {
                            blCanPurchase=true;
                        }
                        else
                        {
                            blCanPurchase=false;
                        }
                    }

                    // A refused change restores both the checkbox and the row's selected flag with
                    // the listener removed, so the revert sends nothing. The notice text then
                    // depends on cf.isInternal.
                    if (!blCanPurchase)
                    {
                        buttonView.setOnCheckedChangeListener(null);
                        buttonView.setChecked(!isChecked);
                        rowModel.setSelected(isChecked ? "N" : "Y");
                        buttonView.setOnCheckedChangeListener(mOnCheckedChangeListener);

                        //需要提醒付費
                        if (cf.isInternal)
                        {
                            showNoticeDialog(_mContext.getString(R.string.app_name), _mContext.getString(R.string.alert_private_purchase_disable));
                        }
                        else
                        {
                            showNoticeDialog(_mContext.getString(R.string.app_name), _mContext.getString(R.string.alert_title_NeedScription_private));
                        }
                    }
                    else
                    {
                        // Hiding a type is refused while its total is not '0'; a total of '3'
                        // reverts the checkbox. Showing a type, or hiding one with total '0', is
                        // sent.
                        if (!isChecked && !rowModel.getTotal().equals("0"))
                        {
                            buttonView.setOnCheckedChangeListener(null);
                            buttonView.setChecked(!isChecked);
                            rowModel.setSelected(isChecked ? "N" : "Y");
                            buttonView.setOnCheckedChangeListener(mOnCheckedChangeListener);
                            showNoticeDialog(_mContext.getString(R.string.field_setting_fail), _mContext.getString(R.string.alert_monitortype_exist_item));
                        }
                        else
                        {
                            runningCount.incrementAndGet();
                            Start(new Thread(new Runnable()
                            {
                                public void run()
                                {
                                    try
                                    {
                                        // The type is found by its code in
                                        // saveServerServiceTypeResultList, and only Visible
                                        // changes in the PUT body.
                                        _ServerServiceTypeModel serverServiceTypeModel = gson.fromJson(saveServerServiceTypeResultList.getString(Integer.parseInt(rowModel.getType())), _ServerServiceTypeModel.class);

                                        serverServiceTypeModel.setVisible(isChecked ? "Y" : "N");

                                        onCallAPIProcess(ICommonFunction.httpType.Put, "ServerServiceTypes/" + serverServiceTypeModel.getServerServiceTypeMapSeqId(), new JSONObject(gson.toJson(serverServiceTypeModel)), false);
                                    }
                                    catch (JSONException e)
                                    {
                                        CommonFunction.putWarnLog(e);
                                    }

                                    // Runs after the catch, so a JSON failure still lowers the
                                    // counter and the closing wait can finish.
                                    runningCount.decrementAndGet();
                                }
                            }));
                        }
                    }

                }
            });

            ((TextView) dialog.findViewById(R.id.txt_dialog_title)).setText(_mContext.getString(R.string.menu_title_new_monitor));
            ((ListView) dialog.findViewById(R.id.lv_dialog_listview)).setAdapter(customAdapter);
            ((ListView) dialog.findViewById(R.id.lv_dialog_listview)).setDividerHeight(0);
            ((ListView) dialog.findViewById(R.id.lv_dialog_listview)).setDivider(null);

            ((ListView) dialog.findViewById(R.id.lv_dialog_listview)).setSelection(0);

            ((Button) dialog.findViewById(R.id.btn_dialog_cancel)).setText(_mContext.getString(R.string.btn_submit));

            ((Button) dialog.findViewById(R.id.btn_dialog_cancel)).setOnClickListener(cancelListener);
        }

        /**
         * This replaces the outer setLoadFinish inside the pane and only hides the progress
         * indicator.
         */
        private void setLoadFinish()
        {
            hideProcess();
        }

        /**
         * Builds the monitor-type adapter over a clone of serviceListData and attaches the switch
         * handler that saves EnableMonitor for one type.
         */
        private _fieldValueAdapter getAdapter(ArrayList<_fieldValueModel> mDataList)
        {
            ArrayList<_fieldValueModel> listData = (ArrayList<_fieldValueModel>) serviceListData.clone();
            final _fieldValueAdapter tempadapter = new _fieldValueAdapter(_mContext, R.layout.listview_row_fieldvalue_switch_texticon, listData);

            tempadapter.setOnSwitchItemChangeListener(new _fieldValueAdapter.onSwitchItemChangeListener()
            {
                @Override
                public void onSwitchItemChange(final CompoundButton buttonView, final CompoundButton.OnCheckedChangeListener mOnCheckedChangeListener, final _fieldValueModel rowModel, final boolean isChecked, int positon)
                {
                    sendGAEvent(_mContext.getString(R.string.category_switch), _mContext.getString(R.string.label_host_server_monitor_types_switch) + "_" + rowModel.getType(), _mContext.getString(R.string.action_host_server_monitor_types_switch));

                    try
                    {
                        // The row's type code is used directly as the index into
                        // saveServerServiceTypeResultList, matching the layout onCovertData built.
                        final _ServerServiceTypeModel serverServiceTypeModel = gson.fromJson(saveServerServiceTypeResultList.getString(Integer.parseInt(rowModel.getType())), _ServerServiceTypeModel.class);
                        final int serviceType = Integer.parseInt(serverServiceTypeModel.getServiceType());

                        if (!saveServerServiceTypeResultList.isNull(serviceType))
                        {
                            showProcess(_mContext.getString(R.string.title_footer_message_savedata));
                            // Disabling the switch and removing its listener stops a second
                            // toggle, or a later revert, from sending another request.
                            buttonView.setEnabled(false);
                            buttonView.setOnCheckedChangeListener(null);
                            Start(new Thread(new Runnable()
                            {
                                public void run()
                                {
                                    try
                                    {
                                        serverServiceTypeModel.setEnableMonitor(isChecked ? "Y" : "N");
                                        final JSONObject result = onCallAPIProcess(ICommonFunction.httpType.Put, "ServerServiceTypes/" + serverServiceTypeModel.getServerServiceTypeMapSeqId(), new JSONObject(gson.toJson(serverServiceTypeModel)));
                                        _mHandler.post(new Runnable()
                                        {
                                            public void run()
                                            {
                                                try
                                                {
                                                    if (result != null && !result.has("Error"))
                                                    {

                                                        // On success, the row shows the type's description
                                                        // only when the type is now enabled.
                                                        if (serverServiceTypeModel.getEnableMonitor().equals("Y"))
                                                        {
                                                            rowModel.setValue(serverServiceTypeModel.getDescription());

                                                        }
                                                        else
                                                        {
                                                            rowModel.setValue("");
                                                        }

                                                        // After a successful change, whether on or off, the
                                                        // credentials for the type's group are checked and
                                                        // the user is prompted if they are missing. The
                                                        // saved change stays either way.
                                                        switch (serviceType) {
                                                            case 4:
                                                            case 5:
                                                            case 6:
                                                            case 7:
                                                            case 13:
                                                            case 14:
                                                            case 15:
                                                            case 18:
                                                            case 19:
                                                            case 20:
                                                            case 22:
                                                            case 35:
                                                            case 36:
                                                            case 39:
                                                            case 48:
                                                            case 51:
                                                                if (!swh_windows_setpermission.isChecked()
                                                                        || edt_account.getText().toString().equals("")
                                                                        || edt_password.getText().toString().equals("")) {
                                                                    showNoticeDialog(_mContext.getString(R.string.app_name), _mContext.getString(R.string.alert_need_win_permission));
                                                                    edt_account.requestFocus();
                                                                    swh_windows_setpermission.setChecked(true);
                                                                }
                                                                break;
                                                            case 8:
                                                            case 9:
                                                            case 10:
                                                            case 11:
                                                            case 12:
                                                            case 34:
                                                                if (!swh_db_setpermission.isChecked()
                                                                        || edt_db_account.getText().toString().equals("")
                                                                        || edt_db_password.getText().toString().equals("")) {
                                                                    showNoticeDialog(_mContext.getString(R.string.app_name), _mContext.getString(R.string.alert_need_db_permission));
                                                                    edt_db_account.requestFocus();
                                                                    swh_db_setpermission.setChecked(true);
                                                                }
                                                                break;

                                                            case 23:
                                                            case 24:
                                                            case 25:
                                                                if (!swh_snmp_setpermission.isChecked() || (edt_community.getText().toString().equals("") && sp_version.getSelectedItemPosition() == 0) || (edt_snmp_username.getText().toString().equals("") && sp_version.getSelectedItemPosition() == 1)) {
                                                                    showNoticeDialog(_mContext.getString(R.string.app_name), _mContext.getString(R.string.alert_need_snmp_permission));
                                                                    if(sp_version.getSelectedItemPosition()==0)
                                                                        edt_community.requestFocus();
                                                                    else
                                                                        edt_snmp_username.requestFocus();
                                                                    swh_snmp_setpermission.setChecked(true);
                                                                }
                                                                break;

                                                            case 26:
                                                            case 27:
                                                                if (!swh_ipmi_setpermission.isChecked() || edt_ipmi_account.getText().toString().equals("") || edt_ipmi_password.getText().toString().equals("")|| edt_ipmi_interface.getText().toString().equals("")) {
                                                                    showNoticeDialog(_mContext.getString(R.string.app_name), _mContext.getString(R.string.hint_server_ipmi_account));
                                                                    edt_ipmi_account.requestFocus();
                                                                    swh_ipmi_setpermission.setChecked(true);
                                                                }
                                                                break;

                                                            default:
                                                                break;
                                                        }

                                                        try {
                                                            // The cached type JSON and the row's stored data get
                                                            // the new EnableMonitor, so a later open of this
                                                            // type sees it without a reload.
                                                            saveServerServiceTypeResultList.getJSONObject(serviceType).put("EnableMonitor", isChecked ? "Y" : "N");
                                                            rowModel.setDatas(saveServerServiceTypeResultList.getJSONObject(serviceType).toString());
                                                        } catch (JSONException e) {
                                                            CommonFunction.putWarnLog(e);
                                                        }

                                                        tempadapter.notifyDataSetChanged();
                                                        Toast.makeText(_mContext, R.string.field_setting_success, Toast.LENGTH_SHORT).show();
                                                    }
                                                    else
                                                    {
                                                        // On failure, the switch is reverted while its
                                                        // listener is still removed, so no request is sent.
                                                        buttonView.setChecked(!isChecked);
                                                        Toast.makeText(_mContext, R.string.field_setting_fail, Toast.LENGTH_SHORT).show();
                                                    }
                                                }
                                                catch (Resources.NotFoundException e)
                                                {
                                                    CommonFunction.putWarnLog(e);
                                                }

                                                buttonView.setOnCheckedChangeListener(mOnCheckedChangeListener);
                                                buttonView.setEnabled(true);
                                                hideProcess();
                                            }
                                        });
                                    }
                                    catch (JSONException e)
                                    {
                                        CommonFunction.putWarnLog(e);
                                    }
                                }
                            }));
                        }
                    }
                    catch (JSONException e)
                    {
                        CommonFunction.putWarnLog(e);
                    }
                }
            });
            return tempadapter;
        }

        /**
         * Asks for confirmation using the delete title. The outer showSimpleDialogResult routes
         * that title id to the delete request below.
         */
        protected void onDeleteEvent()
        {
            try
            {
                showSimpleDialog(R.string.menu_title_delete);
            }
            catch (Exception e)
            {
                // Any exception while showing the dialog becomes an error dialog, which also
                // clears ServerInfo.
                showErrorDialog("Error", _mContext.getString(R.string.alert_setdataerror), 902);
            }
        }

        /**
         * Deletes the current server by id on a worker thread. On success it forgets the selection
         * and reloads the list, first from cache and then from the network.
         */
        public void showSimpleDialogResult()
        {
            showProcess(_mContext.getString(R.string.title_footer_message_deletedata));

            Start(new Thread(new Runnable()
            {
                public void run()
                {
                    try
                    {
                        JSONObject resultObject = onCallAPIProcess(ICommonFunction.httpType.Delete, "Serverinfos/" + ServerInfo.getInt("ServerSeqId"), null);
                        if (resultObject != null && !resultObject.has("Error"))
                        {
                            _mHandler.post(new Runnable()
                            {
                                public void run()
                                {
                                    // Clearing the id stops onRefreshEvent from looking for the
                                    // deleted server, so it falls back to the first row.
                                    selectServerSeqId=-1;
                                    //Alert delete successfully
                                    Toast.makeText(_mContext, R.string.alert_data_deleted, Toast.LENGTH_SHORT).show();

                                    //Reload Data
                                    chagnedItems = false;
                                    onShowData(true);
                                }
                            });
                        }
                    }
                    catch (JSONException e)
                    {
                        CommonFunction.putWarnLog(e);
                    }
                }
            }));
        }

        /**
         * Measures each row without limits and adds up the heights plus the dividers between rows;
         * three rows of 60 px with divider height 0 give 180 px. A null list or adapter leaves the
         * layout unchanged.
         */
        public void setListViewHeightBasedOnChildren(ListView listView)
        {
            if (listView == null) {
                return;
            }
            ListAdapter listAdapter = listView.getAdapter();
            if (listAdapter == null) {
                return;
            }
            int totalHeight = 0;
            for (int i = 0, len = listAdapter.getCount(); i < len; i++) {
                View listItem = listAdapter.getView(i, null, listView);
                int w = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
                int h = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
                listItem.measure(w, h);
                totalHeight += listItem.getMeasuredHeight();
            }
            ViewGroup.LayoutParams params = listView.getLayoutParams();
            // There is one divider fewer than there are rows; with zero rows and divider height 0,
            // the height becomes 0.
            params.height = totalHeight + (listView.getDividerHeight() * (listAdapter.getCount() - 1));
            listView.setLayoutParams(params);
        }

        /**
         * saveServerInfo waits for its PUT, so it runs on a worker thread here.
         */
        public void onSaveEvent() {
            Start(new Thread(new Runnable()
            {
                public void run() {
                    saveServerInfo();
                }
            }));
        }

        /**
         * Pull-to-refresh on the pane reloads only the current server, not the outer list.
         */
        @Override
        public void onRefreshEvent() {
            onShowContent();
        }

        /**
         * Waits for a PUT, so it must run off the UI thread; every caller in this class starts it
         * inside Start(new Thread(...)). It returns true when nothing needs saving (not loaded, no
         * server, or fields unchanged). It returns false when the PUT fails or the payload cannot
         * be built, and callers then skip their navigation.
         */
        public boolean saveServerInfo()
        {
            if (blLoadFinish && ServerInfo!=null && !equalPageInfo())
            {
                boolean blSaveSuccessful = true;

                showProcess(_mContext.getString(R.string.title_footer_message_savedata));
                //加密舊資料傳回
                try
                {
                    // Works on a copy, so ServerInfo changes only after the server accepts the
                    // update.
                    JSONObject serverInfoJson = new JSONObject(ServerInfo.toString());
                    // Credentials pass through cf.EncryptAES before sending, while Port and
                    // IPMIInterface go as plain text.
                    serverInfoJson.put("DomainUserId", cf.EncryptAES(edt_account.getText().toString()));
                    serverInfoJson.put("DomainPWD", cf.EncryptAES(edt_password.getText().toString()));
                    serverInfoJson.put("Domain", cf.EncryptAES(edt_domainname.getText().toString()));
                    serverInfoJson.put("DBUserId", cf.EncryptAES(edt_db_account.getText().toString()));
                    serverInfoJson.put("DBPWD", cf.EncryptAES(edt_db_password.getText().toString()));
                    serverInfoJson.put("Port", edt_db_port.getText().toString());
                    // SNMPVersion is sent as the spinner position. Version '0' sends only the
                    // community; version '1' sends the security name, both method texts and both
                    // secrets.
                    serverInfoJson.put("SNMPVersion", String.valueOf(sp_version.getSelectedItemPosition()));
                    if(sp_version.getSelectedItemPosition()==0){
                        serverInfoJson.put("SNMPCommunity", cf.EncryptAES(edt_community.getText().toString()));
                    }
                    else{
                        serverInfoJson.put("SNMPSecurityName", cf.EncryptAES(edt_snmp_username.getText().toString()));
                        serverInfoJson.put("SNMPAuthenticationDigests", String.valueOf(authMethod.get(sp_auth_method.getSelectedItemPosition())));
                        serverInfoJson.put("SNMPAuthSecret", cf.EncryptAES(edt_snmp_auth_pwd.getText().toString()));
                        serverInfoJson.put("SNMPPrivacyProtocols", String.valueOf(privMethod.get(sp_priv_method.getSelectedItemPosition())));
                        serverInfoJson.put("SNMPPrivSecret", cf.EncryptAES(edt_snmp_priv_pwd.getText().toString()));
                    }
                    serverInfoJson.put("IPMIAccount", cf.EncryptAES(edt_ipmi_account.getText().toString()));
                    serverInfoJson.put("IPMIPWD", cf.EncryptAES(edt_ipmi_password.getText().toString()));
                    serverInfoJson.put("IPMIInterface", edt_ipmi_interface.getText().toString());


                    // The nested sets are removed from the copy, so only the server's own fields
                    // are sent.
                    serverInfoJson.remove("ServiceInfoSet");
                    serverInfoJson.remove("ServerServiceTypeSet");



                    JSONObject result = onCallAPIProcess(ICommonFunction.httpType.Put, "ServerInfos/" + serverInfoJson.getInt("ServerSeqId"), serverInfoJson);

                    if (result != null && !result.has("Error"))
                    {
                        try
                        {
                            // The sent values are copied into ServerInfo, so later PUTs of the
                            // whole object, such as the summary switch, match what was saved.
                            ServerInfo.put("DomainUserId", cf.EncryptAES(edt_account.getText().toString()));
                            ServerInfo.put("DomainPWD", cf.EncryptAES(edt_password.getText().toString()));
                            ServerInfo.put("Domain", cf.EncryptAES(edt_domainname.getText().toString()));
                            ServerInfo.put("DBUserId", cf.EncryptAES(edt_db_account.getText().toString()));
                            ServerInfo.put("DBPWD", cf.EncryptAES(edt_db_password.getText().toString()));

                            if(sp_version.getSelectedItemPosition()==0){
                                ServerInfo.put("SNMPCommunity", cf.EncryptAES(edt_community.getText().toString()));
                            }
                            else{
                                ServerInfo.put("SNMPSecurityName", cf.EncryptAES(edt_snmp_username.getText().toString()));
                                ServerInfo.put("SNMPAuthenticationDigests", String.valueOf(authMethod.get(sp_auth_method.getSelectedItemPosition())));
                                ServerInfo.put("SNMPAuthSecret", cf.EncryptAES(edt_snmp_auth_pwd.getText().toString()));
                                ServerInfo.put("SNMPPrivacyProtocols", String.valueOf(privMethod.get(sp_priv_method.getSelectedItemPosition())));
                                ServerInfo.put("SNMPPrivSecret", cf.EncryptAES(edt_snmp_priv_pwd.getText().toString()));
                            }

                            ServerInfo.put("Port", edt_db_port.getText().toString());

                            ServerInfo.put("IPMIAccount", cf.EncryptAES(edt_ipmi_account.getText().toString()));
                            ServerInfo.put("IPMIPWD", cf.EncryptAES(edt_ipmi_password.getText().toString()));
                            ServerInfo.put("IPMIInterface", edt_ipmi_interface.getText().toString());
                        }
                        catch (JSONException e)
                        {
                            CommonFunction.putWarnLog(e);
                        }
                    }
                    else
                    {
                        blSaveSuccessful = false;
                    }
                }
                catch (JSONException e)
                {
                    blSaveSuccessful = false;
                    CommonFunction.putWarnLog(e);
                }
                // Progress is shown and hidden only on the path that actually sends a request.
                hideProcess();
                return blSaveSuccessful;
            }
            return true;
        }

        /**
         * Records the editor text and the spinner positions as strings. It is called after each
         * load, so the loaded state becomes the baseline for equalPageInfo.
         */
        public void savePageInfo()
        {
            saveAccount = edt_account.getText().toString();
            savePWD = edt_password.getText().toString();
            saveDomain = edt_domainname.getText().toString();
            saveDBAccount = edt_db_account.getText().toString();
            saveDBPWD = edt_db_password.getText().toString();
            saveDBPort = edt_db_port.getText().toString();

            saveSNMPVersion=String.valueOf(sp_version.getSelectedItemPosition());
            saveSNMPCommunity = edt_community.getText().toString();
            saveSNMPSecurityName = edt_snmp_username.getText().toString();
            saveSNMPAuthenticationDigests = String.valueOf(sp_auth_method.getSelectedItemPosition());
            saveSNMPAuthSecret = edt_snmp_auth_pwd.getText().toString();
            saveSNMPPrivacyProtocols =String.valueOf( sp_priv_method.getSelectedItemPosition());
            saveSNMPPrivSecret =edt_snmp_priv_pwd.getText().toString();

            saveIPMIAccount = edt_ipmi_account.getText().toString();
            saveIPMIPWD = edt_ipmi_password.getText().toString();
            saveIPMIInterface = edt_ipmi_interface.getText().toString();
        }

        /**
         * Returns true when nothing relevant changed. All shared fields must match, then only the
         * fields of the selected SNMP version are compared. With version 0, editing the version-3
         * auth secret still returns true, so no save is sent.
         */
        public boolean equalPageInfo()
        {
            try
            {
                String account = edt_account.getText().toString();
                String password = edt_password.getText().toString();
                String domainname = edt_domainname.getText().toString();
                String dbaccount = edt_db_account.getText().toString();
                String dbpassword = edt_db_password.getText().toString();
                String dbport = edt_db_port.getText().toString();


                String snmpVersion = String.valueOf(sp_version.getSelectedItemPosition());
                String community = edt_community.getText().toString();
                String snmpSecurityName = edt_snmp_username.getText().toString();
                String snmpAuthenticationDigests = String.valueOf(sp_auth_method.getSelectedItemPosition());
                String snmpAuthSecret = edt_snmp_auth_pwd.getText().toString();
                String snmpPrivacyProtocols =String.valueOf( sp_priv_method.getSelectedItemPosition());
                String snmpPrivSecret =edt_snmp_priv_pwd.getText().toString();

                String ipmiAccount = edt_ipmi_account.getText().toString();
                String ipmiPWD = edt_ipmi_password.getText().toString();
                String ipmiInterface = edt_ipmi_interface.getText().toString();

                if (account.equals(saveAccount) && password.equals(savePWD) && domainname.equals(saveDomain) && dbaccount.equals(saveDBAccount) && dbpassword.equals(saveDBPWD)&&dbport.equals(saveDBPort)
                    &&snmpVersion.equals(saveSNMPVersion)&&ipmiAccount.equals(saveIPMIAccount)&&ipmiPWD.equals(saveIPMIPWD)&&ipmiInterface.equals(saveIPMIInterface))
                {
                   // Any version text other than '0' or '1' falls through and returns false.
                   if (snmpVersion.equals("0")){
                       if(community.equals(saveSNMPCommunity))
                           return true;
                   }
                   else if(snmpVersion.equals("1")){
                       if(snmpSecurityName.equals(saveSNMPSecurityName) && snmpAuthenticationDigests.equals(saveSNMPAuthenticationDigests) && snmpAuthSecret.equals(saveSNMPAuthSecret) && snmpPrivacyProtocols.equals(saveSNMPPrivacyProtocols) && snmpPrivSecret.equals(saveSNMPPrivSecret))
                          return true;
                   }


                }
            }
            catch (Exception e)
            {
                // An exception counts as a change, so saveServerInfo goes on to attempt a save.
                CommonFunction.putWarnLog(e);
            }
            return false;
        }

        public void onPurchaseSuccess(int requestCode)
        {
        }

        public void onActivityResult(int requestCode, int resultCode, Intent data)
        {
            // Only the group picker's result is handled, and only with a loaded server, RESULT_OK
            // and a ServerGroupName extra.
            if (ServerInfo!= null && resultCode == RESULT_OK && data != null && requestCode == REQUEST_SELECT_GROUP && data.hasExtra("ServerGroupName"))
            {
                edt_servergroup.setText(data.getStringExtra("ServerGroupName"));
            }
        }
    }
}
