/*
 * Shows the detail screen for one monitored server: a switch that turns monitoring on or off, an
 * unread-message badge, and a list that groups the server's services by type. Each row of that
 * list shows a count, an error count and the latest check time. onCreate reads the server id and
 * server JSON from the intent extras. onShowContent starts a worker thread that fetches the server
 * when needed, fetches its services and passes them to onCovertData, then posts back to the UI
 * thread to redraw. The fields ServerInfo, listData, saveResultList, mTotalService and enableClick
 * carry the worker's results into the UI step and the click handlers. Tapping a row opens either
 * one service's edit screen or a list of that type, and results from child screens are written
 * back into ServerInfo.
 */
package com.dordeza.nimbuswatch.control;

import android.app.Dialog;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Switch;
import android.widget.TextView;

import com.google.gson.JsonSyntaxException;
import com.dordeza.nimbuswatch.MainActivity;
import com.dordeza.nimbuswatch.R;
import com.dordeza.nimbuswatch.adapter._fieldValueAdapter;
import com.dordeza.nimbuswatch.adapter._mainScrollView;
import com.dordeza.nimbuswatch.common.CommonFunction;
import com.dordeza.nimbuswatch.interfaces.ICommonFunction;
import com.dordeza.nimbuswatch.interfaces.ICommonValues;
import com.dordeza.nimbuswatch.interfaces.IContentCommonEvent;
import com.dordeza.nimbuswatch.menu._controlContentMenu;
import com.dordeza.nimbuswatch.model._ServerInfosModel;
import com.dordeza.nimbuswatch.model._ServiceInfosModel;
import com.dordeza.nimbuswatch.model._fieldValueModel;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The screen answers the IContentCommonEvent callbacks (onShowContent, onCovertData, onSaveEvent,
 * showRefreshResult) and the scroll view's pull-to-refresh callback, onRefreshEvent. The menu base
 * class supplies _mContext, _mHandler, gson, cf, the request codes and the progress and dialog
 * helpers used throughout.
 */
public class ControlPanelContent_View extends _controlContentMenu implements IContentCommonEvent, _mainScrollView.IXScrollViewListener {

    /**
     * Server record from the intent or from a GET. An "Error" key marks a failed fetch, and every
     * user of the field checks for it. The switch handler and onActivityResult change this object
     * in place, and child screens receive its text as the "ServerInfo" extra.
     */
    JSONObject ServerInfo;
    /**
     * Comes from the "ServerSeqId" extra and is 0 when the bundle lacks it. onShowContent uses it
     * only to fetch the server when ServerInfo is unusable and the id is positive.
     */
    int ServerSeqId;
    /**
     * Set to true in onCreate for the reader role, which also disables the monitor switch. The
     * code here only ever sets this flag.
     */
    boolean blReadMode = false;
    ListView serviceTypeListView;
    /**
     * Chooses what onSaveEvent does: return to the main screen when this screen was opened from a
     * message, or just finish otherwise.
     */
    boolean blFromMessage = false;
    /**
     * Passed as the "isViewMode" extra to every child screen opened from the list. No code in this
     * class assigns it after this initialiser.
     */
    boolean isViewMode = true;
    /**
     * Becomes true once the message list has returned an unread count. After that, showServerInfo
     * stops overwriting the badge with the count stored in ServerInfo, so the newer count from
     * onActivityResult stays on screen.
     */
    boolean fromMessageActivityResult = false;
    /**
     * Holds 1-based service type numbers to leave out of the summary; both onCovertData loops
     * check it. This class only reads the list, so as written it is empty and no type is skipped.
     */
    ArrayList<Integer> skipMonitorList=new ArrayList<Integer>(){};

    @Override
    protected void onCreate() {
        // The layout must be set before onShowDirection and the findViewById calls below, because
        // they all look up views from it.
        setContentView(R.layout.content_control_viewpanel);
        try {
            // A missing bundle leaves ServerInfo null and ServerSeqId at 0, which makes
            // onShowContent skip both fetches.
            Bundle bundle = getIntent().getExtras();
            if (bundle != null) {
                blFromMessage = bundle.getBoolean("blFromMessage",false);
                ServerSeqId = bundle.getInt("ServerSeqId");
                String tmp = bundle.getString("ServerJSONObject");
                // An empty or missing JSON string leaves ServerInfo null, so onShowContent fetches
                // the server by id instead.
                if(tmp!=null && !tmp.equals("")) {
                    ServerInfo = new JSONObject(tmp);
                }
            }
        } catch (JSONException e) {
            // Malformed server JSON only gets logged. The id and the blFromMessage flag read
            // before it are kept, so the fetch by id can still recover the record.
            CommonFunction.putWarnLog(e);
        }

        // Sets the initial summary/name layout for the current orientation. Later rotations go
        // through onConfigurationChanged.
        onShowDirection();

        // The role is lower-cased with Locale.ENGLISH, so "Reader" or "READER" match on any device
        // locale. The hasExtra check runs first because getStringExtra would give null when the
        // extra is absent.
        if (getIntent().hasExtra("RoleType") && getIntent().getStringExtra("RoleType").toLowerCase(Locale.ENGLISH).equals("reader")) {
            blReadMode = true;
            // The switch is disabled only here. showServerInfo later sets its checked state and
            // listener but never re-enables it, so a reader cannot toggle monitoring.
            Switch s = (Switch) findViewById(R.id.include_server_content).findViewById(R.id.switch1);
            s.setEnabled(false);
        }
        // Labels and the refresh listener are bound after the read-mode check. The order between
        // the two does not matter, since they touch different views.
        onBindViews();
    }

    @Override
    protected void onBindViews() {
        // Kept in a field because the UI step in onShowContent fills it and sets its click
        // listener on every refresh.
        serviceTypeListView = (ListView) findViewById(R.id.server_monitorView);

        ((TextView)findViewById(R.id.txt_rule_setting).findViewById(R.id.txt_title)).setText(_mContext.getString(R.string.field_title_configure_server_notice_info));
        findViewById(R.id.lnl_schedule_template).findViewById(R.id.txt_field).setVisibility(View.GONE);
        findViewById(R.id.title_serverresult_unread_message).findViewById(R.id.img_serverresult_message).setVisibility(View.VISIBLE);
        // Converts 8 dp to pixels and rounds to nearest by adding 0.5 before the int cast. At a
        // density of 2.0 that is 8 × 2.0 + 0.5 = 16.5, giving 16 px of left and right padding.
        int dp = (int) (8 * getResources().getDisplayMetrics().density + 0.5f);
        ((LinearLayout)findViewById(R.id.title_serverresult_unread_message).findViewById(R.id.lnl_txt_field)).setPadding(dp, 0, dp, 0);

        ((ImageView) findViewById(R.id.include_server_content).findViewById(R.id.img_user_summary)).setImageResource(R.drawable.ic_menu_console);
        (findViewById(R.id.include_server_content).findViewById(R.id.img_vmstatus_summary)).setVisibility(View.GONE);
        ((TextView)findViewById(R.id.txt_server_auth).findViewById(R.id.txt_title)).setText(_mContext.getString(R.string.field_server_auth));
        ((TextView)findViewById(R.id.edt_account).findViewById(R.id.txt_field)).setText(_mContext.getString(R.string.field_server_account));
        ((TextView)findViewById(R.id.edt_password).findViewById(R.id.txt_field)).setText(_mContext.getString(R.string.field_server_paw));
        ((TextView)findViewById(R.id.edt_domainname).findViewById(R.id.txt_field)).setText(_mContext.getString(R.string.field_server_domainname));
        ((_mainScrollView)findViewById(R.id.scrollview)).setPullRefreshEnable(true);
        ((_mainScrollView)findViewById(R.id.scrollview)).setXScrollViewListener(this);
    }

    @Override
    protected void onResume() {
        // Runs on the first show and on every return from a child screen, so edits made elsewhere
        // are reloaded. Android calls onActivityResult before this, so values written there are in
        // ServerInfo when the refresh starts.
        super.onResume();
        showProcess(_mContext.getString(R.string.title_footer_message_loaddata));
        doRefresh();
    }

    MenuItem mi_edit,mi_delete;
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The base class inflates the menu first; the items looked up below exist only if its menu
        // resource defines them.
        boolean flag = super.onCreateOptionsMenu(menu);
        mi_edit = menu.findItem(R.id.action_editmode);
        if (mi_edit != null) {
            mi_edit.setIcon(R.drawable.ic_btn_edit);
            // The menu may be built after the load below has already found the server.
            mi_edit.setVisible(ServerInfo != null && !ServerInfo.has("Error"));
        }
        // The delete action is always hidden on this screen, whatever the load state.
        mi_delete = menu.findItem(R.id.action_content_delete);
        if(mi_delete != null) {
            mi_delete.setVisible(false);
        }
        return flag;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Landscape shows the compact name row and hides the summary block; portrait does the
        // reverse. The null checks cover layouts that lack either view. Any other orientation
        // value leaves both views as they are.
        if(newConfig.orientation==Configuration.ORIENTATION_LANDSCAPE) {
            if (findViewById(R.id.lnl_serversummary) != null && findViewById(R.id.lnl_servername) != null) {
                findViewById(R.id.lnl_serversummary).setVisibility(View.GONE);
                findViewById(R.id.lnl_servername).setVisibility(View.VISIBLE);
            }
        }
        else if(newConfig.orientation==Configuration.ORIENTATION_PORTRAIT) {
            if (findViewById(R.id.lnl_serversummary) != null && findViewById(R.id.lnl_servername) != null) {
                findViewById(R.id.lnl_serversummary).setVisibility(View.VISIBLE);
                findViewById(R.id.lnl_servername).setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onShowDirection() {
        // Applies the same rule as onConfigurationChanged but reads the current configuration,
        // which sets the initial state from onCreate before any rotation happens.
        if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            if (findViewById(R.id.lnl_serversummary) != null && findViewById(R.id.lnl_servername) != null) {
                findViewById(R.id.lnl_serversummary).setVisibility(View.GONE);
                findViewById(R.id.lnl_servername).setVisibility(View.VISIBLE);
            }
        } else if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            if (findViewById(R.id.lnl_serversummary) != null && findViewById(R.id.lnl_servername) != null) {
                findViewById(R.id.lnl_serversummary).setVisibility(View.VISIBLE);
                findViewById(R.id.lnl_servername).setVisibility(View.GONE);
            }
        }
    }

    /**
     * Summary rows for the list. onCovertData writes them on the worker thread and the UI step
     * replaces them with a sorted copy. The field is null until the first successful conversion.
     */
    private  ArrayList<_fieldValueModel> listData;
    /**
     * The raw "Result" array from the last services reply. The single-service click path searches
     * it for the full entry, because the summary rows keep only counts.
     */
    JSONArray saveResultList;
    /**
     * Number of monitored services across all counted types, shown as "(n)" in the list title. It
     * keeps its previous value when a services fetch fails.
     */
    int mTotalService=0;
    @Override
    public void onCovertData(JSONObject in_JSONObject) throws JSONException {
        // This local list shadows the field. The field is replaced only at the end, so a
        // JSONException thrown by getJSONArray leaves the previous rows in place.
        ArrayList<_fieldValueModel> listData = new ArrayList<_fieldValueModel>();
        // The arrays are sized 51 and indexed by type number minus one, so index 0 is type 01 and
        // index 50 is type 51. A type above 51 fails the length check below.
        int[] errorNum = new int[51];
        int[] serviceTotalNum = new int[51];
        String[] lastCheckTime = new String[51];
        int sum=0;

        // A reply without a "Result" array throws a JSONException out of this method.
        // onShowContent catches and logs it, and saveResultList keeps the previous array.
        JSONArray resultJSONArray = in_JSONObject.getJSONArray("Result");
        saveResultList=resultJSONArray;

        for (int i = 0; i < resultJSONArray.length(); i++) {
            try {
                // Each entry is converted on its own, so one malformed entry is logged by the
                // catches below and the loop moves on to the next one.
                _ServiceInfosModel inputModel = gson.fromJson(resultJSONArray.getJSONObject(i).toString(), _ServiceInfosModel.class);
                // Turns the two-digit type string into an array index; for example "05" parses to
                // 5 and gives index 4.
                int serviceType = Integer.parseInt(inputModel.getServiceType())-1;
                // Skipped types and types above 51 contribute nothing, not even a check time.
                if (skipMonitorList.indexOf(serviceType + 1) >= 0 || errorNum.length <= serviceType)
                    continue;
                // Only entries with EnableMonitor "Y" count toward the total, the per-type count
                // and the error count. Unmonitored entries can still set the check time below.
                if (inputModel.getEnableMonitor().equals("Y")) {
                    sum++;
                    serviceTotalNum[serviceType]++;
                    // Signal status "02" counts as an error for that type. The same code marks a
                    // row's alert type further down.
                    if (inputModel.getSignalStatus().equals("02")) {
                        errorNum[serviceType]++;
                    }
                }
                // Keeps the greatest LastCheckTime per type by plain String.compareTo, so it picks
                // the value that sorts last as text. Entries without a time are ignored.
                if (inputModel.LastCheckTime != null && (lastCheckTime[serviceType] == null || lastCheckTime[serviceType].compareTo(inputModel.LastCheckTime) < 0))
                    lastCheckTime[serviceType] = inputModel.LastCheckTime;
            } catch (JsonSyntaxException e) {
                CommonFunction.putWarnLog(e);
            } catch (JSONException e) {
                CommonFunction.putWarnLog(e);
            } catch (NumberFormatException e) {
                CommonFunction.putWarnLog(e);
            } catch (Exception e) {
                CommonFunction.putWarnLog(e);
            }
        }
        // Written only after the whole loop, so the UI never reads a partly counted total from
        // this pass.
        mTotalService=sum;
        for (int i = 0; i < serviceTotalNum.length; i++) {
            _fieldValueModel data = new _fieldValueModel();
            // A type gets a row only when it is not skipped and has at least one monitored
            // service. A type whose entries are all unmonitored gets no row, even if a check time
            // was recorded for it.
            if(skipMonitorList.indexOf(i+1) < 0 &&  serviceTotalNum[i] > 0) {
                // Index 4 becomes "05". This key must match those in the icon, text and type-name
                // maps.
                String typeIndex = String.format(Locale.ENGLISH, "%02d",i + 1);
                data.setHeadIconBackgroundColor(typeHeadIconBackgroundColorMap.get(typeIndex));
                data.setHeadIconText(typeHeadIconTextMap.get(typeIndex));
                // The label reads as the type name followed by the count in brackets, for example
                // "<name>(3)". sortByValues orders rows by this text.
                data.setField(String.format("%s(%d)", cf.monitorTypesMap.get(typeIndex), serviceTotalNum[i]));
                data.setShowHeadIcon(true);
                // The count is stored as text; the click handler compares it with "1" to choose
                // between opening one service and opening a list.
                data.setTotal("" + serviceTotalNum[i]);

                // A row with errors shows the error label with its count and alert type "02";
                // otherwise it gets "01" and the alert is hidden.
                if (errorNum[i] > 0) {
                    data.setValue(_mContext.getString(R.string.field_error_num) + errorNum[i]);
                    data.setAlertType("02");
                    data.setShowAlert(true);
                } else {
                    data.setAlertType("01");
                    data.setShowAlert(false);
                }

                // The check time is shown only when some entry of the type had one, after
                // cf.converDateTime formats it.
                if (lastCheckTime[i] != null) {
                    data.setValue2(cf.converDateTime(lastCheckTime[i]));
                }
                // Same two-digit code as typeIndex. The click handler matches it against each
                // entry's "ServiceType" and parses it to pick the edit screen.
                data.setType(String.format(Locale.ENGLISH, "%02d",i + 1));
                data.setUnit("");
                data.setShowTotalIcon(false);
                listData.add(data);
            }
        }
        // With no rows, a single hint row is shown and enableClick turns false. The list is then
        // disabled, so the hint row, which has no type or total, never reaches the click handler.
        if (listData.size() == 0) {
            enableClick = false;
            _fieldValueModel data = new _fieldValueModel();
            data.setField(_mContext.getString(R.string.hint_nomonitoring_item));
            listData.add(data);
        }else{
            enableClick = true;
        }

        // The field receives a shallow copy of the finished list; the rows themselves are shared
        // objects.
        this.listData = (ArrayList<_fieldValueModel>) listData.clone();
    }
    /**
     * Set by onCovertData and applied to the list in the UI step; it is false only when the hint
     * row is the sole row.
     */
    private boolean enableClick = true;
    /**
     * Returns a new list sorted ascending by each row's field text. The input list is left
     * unchanged. Null or empty input gives a new empty list, which lets the UI step pass a
     * never-filled field safely.
     */
    private static ArrayList<_fieldValueModel> sortByValues( ArrayList<_fieldValueModel> in_List) {
        if(in_List!=null && in_List.size()>0) {
            // Copies into a LinkedList before sorting, so the sort reorders only the copy. The raw
            // types need the casts below.
            List list = new LinkedList(in_List);
            Collections.sort(list, new Comparator() {
                @Override
                public int compare(Object o1, Object o2) {
                    _fieldValueModel m1=(_fieldValueModel)o1;
                    _fieldValueModel m2=(_fieldValueModel)o2;
                    // Maps compareTo to -1, 1 or 0. Because the text starts with the type name,
                    // rows sort by name, and equal names by the text of their count.
                    if(m1.getField().compareTo(m2.getField())< 0) {
                        return -1;
                    }
                    if(m1.getField().compareTo(m2.getField())> 0) {
                        return 1;
                    }
                    return 0;
                }
            });
            ArrayList<_fieldValueModel> out_List=new ArrayList<_fieldValueModel>();
            for (Object aList : list) {
                out_List.add((_fieldValueModel)aList);
            }
            return out_List;
        }
        return new ArrayList<_fieldValueModel>();
    }
    @Override
    public void onShowContent() {
        showServerInfo();
        showProcess(_mContext.getString(R.string.title_footer_message_loaddata));

        // Both API calls run off the UI thread. Every view change goes back through _mHandler.
        Thread threadLoadData = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // The server is fetched by id only when no JSON was passed in or the last
                    // fetch failed, and the id is positive. getInt gives 0 when the extra is missing.
                    if ((ServerInfo == null || ServerInfo.has("Error")) && ServerSeqId > 0) {
                        ServerInfo = onCallAPIProcess(ICommonFunction.httpType.Get, "ServerInfos/" + ServerSeqId,null);
                    }
                    // Services are fetched only for a usable server record. Without one, the UI
                    // step below still runs, but it only rebinds the message row and ends the
                    // progress display.
                    if (ServerInfo != null && !ServerInfo.has("Error")) {
                        // The menu item must be changed on the UI thread. The null check covers a
                        // menu that has not been built yet; onCreateOptionsMenu applies the same
                        // rule when it is.
                        _mHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                if (mi_edit != null) mi_edit.setVisible(true);
                            }
                        });
                        // The id comes from the server JSON rather than the ServerSeqId field, so
                        // it works when the record came from the intent and the field is 0. Only
                        // this one request is made.
                        JSONObject retJSONObject = onCallAPIProcess(ICommonFunction.httpType.Get, "ServiceInfos?ServerSeqId=" + ServerInfo.getString("ServerSeqId") + "&PageSize=1000", null);
                        // On a failed reply, onCovertData is skipped. listData, saveResultList and
                        // mTotalService keep their values from the previous load, or stay unset on
                        // the first load.
                        if (retJSONObject != null && !retJSONObject.has("Error")) {
                            onCovertData(retJSONObject);
                        }
                    }
                } catch (JSONException e) {
                    CommonFunction.putWarnLog(e);
                }
                // Posted on every path, so the progress display always ends through setLoadFinish.
                _mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // Redraws the header with the fetched record, including the title, badge
                        // and switch.
                        showServerInfo();

                        // The listener is replaced on every refresh. REQUEST_MESSAGE is the one
                        // onActivityResult checks for the unread count.
                        findViewById(R.id.lnl_message).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                // Without a server record there is no id to pass on, so the tap
                                // does nothing.
                                if (ServerInfo == null) return;
                                sendGAEvent(_mContext.getString(R.string.category_button), _mContext.getString(R.string.label_result_host_detail_message_byvm), _mContext.getString(R.string.action_unread_messagelist));
                                try {
                                    Intent intent = new Intent(_mContext, MessageMgmt_ListView.class);
                                    // The message list receives the id as a String extra, unlike
                                    // the int extra this screen itself reads.
                                    intent.putExtra("ServerSeqId", String.valueOf(ServerInfo.getInt("ServerSeqId")));
                                    startActivityForResult(intent, REQUEST_MESSAGE);
                                } catch (JSONException e) {
                                    CommonFunction.putWarnLog(e);
                                }
                            }
                        });
                        // The list is built only for a usable server record. The title line inside
                        // uses mTotalService from the last successful conversion.
                        if (ServerInfo != null && !ServerInfo.has("Error")) {
                            if (serviceTypeListView != null) {
                                serviceTypeListView.setVisibility(View.VISIBLE);
                                serviceTypeListView.setDividerHeight(0);
                                serviceTypeListView.setDivider(null);
                                ((TextView) findViewById(R.id.txt_totalCount).findViewById(R.id.txt_title))
                                        .setText(_mContext.getString(R.string.title_monitorlist) + "(" + mTotalService + ")");

                                // Replaces the field with a sorted copy. On a first load with a
                                // failed services fetch, the field is null and this gives an empty
                                // list.
                                listData = sortByValues(listData);
                                serviceTypeListView.setAdapter(getAdapter(listData));
                                setListViewHeightBasedOnChildren(serviceTypeListView);

                                // A disabled list delivers no item clicks, which keeps the hint
                                // row out of the handler below.
                                serviceTypeListView.setEnabled(enableClick);
                                serviceTypeListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                                    @Override
                                    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                                        // getTotal holds the monitored count as text, so "1" means
                                        // exactly one monitored service of this type.
                                        if (((_fieldValueModel) adapterView.getAdapter().getItem(position)).getTotal().equals("1")) {
                                            try {
                                                Intent intent = null;
                                                String serviceType = ((_fieldValueModel) adapterView.getAdapter().getItem(position)).getType();
                                                // A single service of this type opens its edit screen directly
                                                int obj_Index = -1;
                                                // This takes the first monitored entry of the
                                                // matching type from the full reply, the one the
                                                // count of 1 stands for.
                                                for (int i = 0; i < saveResultList.length(); i++) {
                                                    // Matches on the raw "ServiceType" string, so only
                                                    // entries whose code is written in the same
                                                    // two-digit form as the row's type are found.
                                                    JSONObject service = saveResultList.getJSONObject(i);
                                                    if (service.getString("ServiceType").equals(serviceType) && service.getString("EnableMonitor").equals("Y")) {
                                                        obj_Index = i;
                                                        break;
                                                    }
                                                }
                                                // If nothing matched, obj_Index is still -1 and
                                                // getJSONObject(-1) throws a JSONException. The
                                                // outer catch logs it, and no screen opens.
                                                final _ServiceInfosModel obj = ICommonValues.gson.fromJson(saveResultList.getJSONObject(obj_Index).toString(), _ServiceInfosModel.class);
                                                // Each type number opens its own edit screen. Type
                                                // 17 has no case and falls to the default notice, as
                                                // does any number without a case.
                                                switch (Integer.parseInt(serviceType)) {
                                                    case 1: {//"PingService":
                                                        intent = new Intent(_mContext, PingServiceMgmt_EditContent.class);
                                                        intent.putExtra("Application_Pool", obj.getServerIP().replace(".", ""));
                                                        intent.putExtra("ServerSeqId", String.valueOf(obj.getServerSeqId()));
                                                        break;
                                                    }
                                                    case 2: {//"IPMonitor":
                                                        intent = new Intent(_mContext, IPMonitorMgmt_EditContent.class);
                                                        intent.putExtra("Application_Pool", (obj.getServerIP() + obj.getServerPort()).replace(".", ""));
                                                        intent.putExtra("ServerSeqId", String.valueOf(obj.getServerSeqId()));
                                                        break;
                                                    }
                                                    case 3: {//"WebSite":
                                                        intent = new Intent(_mContext, WebSiteMgmt_EditContent.class);
                                                        intent.putExtra("ServerSeqId", String.valueOf(obj.getServerSeqId()));
                                                        // The URL and the protocol code are joined first.
                                                        // "01" becomes "http" and "02" becomes "https"
                                                        // anywhere in the joined text, then dots, colons and
                                                        // slashes are stripped. For example, URL "a.b/c"
                                                        // with code "02" gives "abchttps".
                                                        intent.putExtra("Application_Pool", (obj.getWebURL() + obj.getWebProtocol()).replace("01", "http").replace("02", "https").replace(".", "").replace(":", "").replace("/", ""));
                                                        break;
                                                    }
                                                    case 4: {//"ServiceMgmt":
                                                        intent = new Intent(_mContext, ServiceMgmt_EditContent.class);
                                                        intent.putExtra("Application_Pool", obj.getServerIP().replace(".", ""));
                                                        intent.putExtra("ServerSeqId", String.valueOf(obj.getServerSeqId()));
                                                        break;
                                                    }
                                                    case 5: {//"IISMgmt":
                                                        intent = new Intent(_mContext, IISMgmt_EditContent.class);
                                                        // From here on most types pass the entry's
                                                        // ApplicationPool unchanged as "Application_Pool";
                                                        // only the ping, IP, web and web-post cases build it
                                                        // from other fields.
                                                        intent.putExtra("Application_Pool", obj.getApplicationPool());
                                                        intent.putExtra("ServerSeqId", String.valueOf(obj.getServerSeqId()));
                                                        break;
                                                    }
                                                    case 6: {//"WinScheduleMgmt":
                                                        intent = new Intent(_mContext, WinScheduleMgmt_EditContent.class);
                                                        intent.putExtra("Application_Pool", obj.getApplicationPool());
                                                        intent.putExtra("ServerSeqId", String.valueOf(obj.getServerSeqId()));
                                                        break;
                                                    }
                                                    case 7: {//"EventlogMgmt":
                                                        intent = new Intent(_mContext, EventlogMgmt_EditContent.class);
                                                        intent.putExtra("Application_Pool", obj.getApplicationPool());
                                                        intent.putExtra("ServerSeqId", String.valueOf(obj.getServerSeqId()));
                                                        break;
                                                    }
                                                    case 8: {//"SQLConnectMgmt":
                                                        intent = new Intent(_mContext, SQLConnectMgmt_EditContent.class);
                                                        intent.putExtra("Application_Pool", obj.getApplicationPool());
                                                        intent.putExtra("ServerSeqId", String.valueOf(obj.getServerSeqId()));
                                                        break;
                                                    }
                                                    case 9: {//"SQLLogfileMgmt":
                                                        intent = new Intent(_mContext, SQLLogfileMgmt_EditContent.class);
                                                        intent.putExtra("Application_Pool", obj.getApplicationPool());
                                                        intent.putExtra("ServerSeqId", String.valueOf(obj.getServerSeqId()));
                                                        break;
                                                    }
                                                    case 10: {//"SQLJobMgmt":
                                                        intent = new Intent(_mContext, SQLJobMgmt_EditContent.class);
                                                        intent.putExtra("Application_Pool", obj.getApplicationPool());
                                                        intent.putExtra("ServerSeqId", String.valueOf(obj.getServerSeqId()));
                                                        break;
                                                    }
                                                    case 11: {//"SQLLockMgmt":
                                                        intent = new Intent(_mContext, SQLLockMgmt_EditContent.class);
                                                        intent.putExtra("Application_Pool", obj.getApplicationPool());
                                                        intent.putExtra("ServerSeqId", String.valueOf(obj.getServerSeqId()));
                                                        break;
                                                    }
                                                    case 12: {//"SQLExecuteMgmt":
                                                        intent = new Intent(_mContext, SQLExecuteMgmt_EditContent.class);
                                                        intent.putExtra("Application_Pool", obj.getApplicationPool());
                                                        intent.putExtra("ServerSeqId", String.valueOf(obj.getServerSeqId()));
                                                        break;
                                                    }
                                                    case 13: {//"PerformanceMgmt":
                                                        intent = new Intent(_mContext, PerformanceMgmt_EditContent.class);
                                                        intent.putExtra("Application_Pool", obj.getApplicationPool());
                                                        intent.putExtra("ServerSeqId", String.valueOf(obj.getServerSeqId()));
                                                        break;
                                                    }
                                                    case 14: {//"DiskSizeMgmt":
                                                        intent = new Intent(_mContext, DiskSizeMgmt_EditContent.class);
                                                        intent.putExtra("Application_Pool", obj.getApplicationPool());
                                                        intent.putExtra("ServerSeqId", String.valueOf(obj.getServerSeqId()));
                                                        break;
                                                    }
                                                    case 15: {//"FixPerformanceMgmt":
                                                        intent = new Intent(_mContext, FixPerformanceMgmt_EditContent.class);
                                                        intent.putExtra("Application_Pool", obj.getApplicationPool());
                                                        intent.putExtra("ServerSeqId", String.valueOf(obj.getServerSeqId()));
                                                        break;
                                                    }
                                                    case 16: {//"UserDefinePushMessage":
                                                        intent = new Intent(_mContext, UserDefinePushMessageMgmt_EditContent.class);
                                                        intent.putExtra("Application_Pool", obj.getApplicationPool());
                                                        intent.putExtra("ServerSeqId", String.valueOf(obj.getServerSeqId()));
                                                        break;
                                                    }
                                                    case 18: {//"EventlogProMgmt"
                                                        intent = new Intent(_mContext, EventlogProMgmt_EditContent.class);
                                                        intent.putExtra("Application_Pool", obj.getApplicationPool());
                                                        intent.putExtra("ServerSeqId", String.valueOf(obj.getServerSeqId()));
                                                        break;
                                                    }
                                                    case 19: {//"ODBCConnectMgmt"
                                                        intent = new Intent(_mContext, ODBCConnectMgmt_EditContent.class);
                                                        intent.putExtra("Application_Pool", obj.getApplicationPool());
                                                        intent.putExtra("ServerSeqId", String.valueOf(obj.getServerSeqId()));
                                                        break;
                                                    }
                                                    case 20: {//"FileTimeMgmt"
                                                        intent = new Intent(_mContext, FileTimeMgmt_EditContent.class);
                                                        intent.putExtra("Application_Pool", obj.getApplicationPool());
                                                        intent.putExtra("ServerSeqId", String.valueOf(obj.getServerSeqId()));
                                                        break;
                                                    }
                                                    case 21: {//"WebPostMgmt"
                                                        intent = new Intent(_mContext, WebPostMgmt_EditContent.class);
                                                        intent.putExtra("ServerSeqId", String.valueOf(obj.getServerSeqId()));
                                                        // Builds the key the same way as the website case,
                                                        // from the URL and the protocol code.
                                                        intent.putExtra("Application_Pool", (obj.getWebURL() + obj.getWebProtocol()).replace("01", "http").replace("02", "https").replace(".", "").replace(":", "").replace("/", ""));
                                                        break;
                                                    }
                                                    case 22: {//"Ceph OSD Daemon"
                                                        intent = new Intent(_mContext, CephOSDDaemonMgmt_EditContent.class);
                                                        intent.putExtra("Application_Pool", obj.getApplicationPool());
                                                        intent.putExtra("ServerSeqId", String.valueOf(obj.getServerSeqId()));
                                                        break;
                                                    }
                                                    case 23: {//"SNMP硬碟空間"
                                                        intent = new Intent(_mContext, SNMPDiskSizeMgmt_EditContent.class);
                                                        intent.putExtra("Application_Pool", obj.getApplicationPool());
                                                        intent.putExtra("ServerSeqId", String.valueOf(obj.getServerSeqId()));
                                                        break;
                                                    }
                                                    case 24: {//"SNMPPF"
                                                        intent = new Intent(_mContext, SNMPFixPerformanceMgmt_EditContent.class);
                                                        intent.putExtra("Application_Pool", obj.getApplicationPool());
                                                        intent.putExtra("ServerSeqId", String.valueOf(obj.getServerSeqId()));
                                                        break;
                                                    }
                                                    case 25: {//"SNMP網路流量"
                                                        intent = new Intent(_mContext, SNMPNetworkInterfaceMgmt_EditContent.class);
                                                        intent.putExtra("Application_Pool", obj.getApplicationPool());
                                                        intent.putExtra("ServerSeqId", String.valueOf(obj.getServerSeqId()));
                                                        break;
                                                    }
                                                    case 26: {//"IPMI硬體設備"
                                                        intent = new Intent(_mContext, IPMISensorListMgmt_EditContent.class);
                                                        intent.putExtra("Application_Pool", obj.getApplicationPool());
                                                        intent.putExtra("ServerSeqId", String.valueOf(obj.getServerSeqId()));
                                                        break;
                                                    }
                                                    case 27: {//"IPMIOSBootMgmt"
                                                        intent = new Intent(_mContext, IPMIOSBootMgmt_EditContent.class);
                                                        intent.putExtra("Application_Pool", obj.getApplicationPool());
                                                        intent.putExtra("ServerSeqId", String.valueOf(obj.getServerSeqId()));
                                                        break;
                                                    }
                                                    case 28: {//"ZabbixAlertMgmt"
                                                        intent = new Intent(_mContext, ZabbixAlertMgmt_EditContent.class);
                                                        intent.putExtra("Application_Pool", obj.getApplicationPool());
                                                        intent.putExtra("ServerSeqId", String.valueOf(obj.getServerSeqId()));
                                                        break;
                                                    }
                                                    case 29: {//"MySQLConnectMgmt"
                                                        intent = new Intent(_mContext, MySQLConnectMgmt_EditContent.class);
                                                        intent.putExtra("Application_Pool", obj.getApplicationPool());
                                                        intent.putExtra("ServerSeqId", String.valueOf(obj.getServerSeqId()));
                                                        break;
                                                    }
                                                    case 30: {//"MySQLLockMgmt"
                                                        intent = new Intent(_mContext, MySQLLockMgmt_EditContent.class);
                                                        intent.putExtra("Application_Pool", obj.getApplicationPool());
                                                        intent.putExtra("ServerSeqId", String.valueOf(obj.getServerSeqId()));
                                                        break;
                                                    }
                                                    case 31: {//"MySQLEventMgmt"
                                                        intent = new Intent(_mContext, MySQLEventMgmt_EditContent.class);
                                                        intent.putExtra("Application_Pool", obj.getApplicationPool());
                                                        intent.putExtra("ServerSeqId", String.valueOf(obj.getServerSeqId()));
                                                        break;
                                                    }
                                                    case 32: {//"MySQLIndicatorMgmt"
                                                        intent = new Intent(_mContext, MySQLIndicatorMgmt_EditContent.class);
                                                        intent.putExtra("Application_Pool", obj.getApplicationPool());
                                                        intent.putExtra("ServerSeqId", String.valueOf(obj.getServerSeqId()));
                                                        break;
                                                    }
                                                    case 33: {//"SMTPMgmt"
                                                        intent = new Intent(_mContext, SMTPMgmt_EditContent.class);
                                                        intent.putExtra("Application_Pool", obj.getApplicationPool());
                                                        intent.putExtra("ServerSeqId", String.valueOf(obj.getServerSeqId()));
                                                        break;
                                                    }
                                                    case 34: {//"UserDefinePushMessageDBMgmt"
                                                        intent = new Intent(_mContext, UserDefinePushMessageDBMgmt_EditContent.class);
                                                        intent.putExtra("Application_Pool", obj.getApplicationPool());
                                                        intent.putExtra("ServerSeqId", String.valueOf(obj.getServerSeqId()));
                                                        break;
                                                    }
                                                    case 35: {//"UserDefinePushMessageODBCMgmt"
                                                        intent = new Intent(_mContext, UserDefinePushMessageODBCMgmt_EditContent.class);
                                                        intent.putExtra("Application_Pool", obj.getApplicationPool());
                                                        intent.putExtra("ServerSeqId", String.valueOf(obj.getServerSeqId()));
                                                        break;
                                                    }
                                                    case 36: {//"UserDefinePushMessageTxtMgmt"
                                                        intent = new Intent(_mContext, UserDefinePushMessageTxtMgmt_EditContent.class);
                                                        intent.putExtra("Application_Pool", obj.getApplicationPool());
                                                        intent.putExtra("ServerSeqId", String.valueOf(obj.getServerSeqId()));
                                                        break;
                                                    }
                                                    case 37: {//"GrafanaMgmt"
                                                        intent = new Intent(_mContext, GrafanaMgmt_EditContent.class);
                                                        intent.putExtra("Application_Pool", obj.getApplicationPool());
                                                        intent.putExtra("ServerSeqId", String.valueOf(obj.getServerSeqId()));
                                                        break;
                                                    }
                                                    case 38: {//"cAdvisorMgmt"
                                                        intent = new Intent(_mContext, cAdvisorMgmt_EditContent.class);
                                                        intent.putExtra("Application_Pool", obj.getApplicationPool());
                                                        intent.putExtra("ServerSeqId", String.valueOf(obj.getServerSeqId()));
                                                        break;
                                                    }
                                                    case 39: {//"WebTestMgmt"
                                                        intent = new Intent(_mContext, WebTestMgmt_EditContent.class);
                                                        intent.putExtra("Application_Pool", obj.getApplicationPool());
                                                        intent.putExtra("ServerSeqId", String.valueOf(obj.getServerSeqId()));
                                                        break;
                                                    }
                                                    case 40: {//"UserDefinePushMessageMailMgmt"
                                                        intent = new Intent(_mContext, UserDefinePushMessageMailMgmt_EditContent.class);
                                                        intent.putExtra("Application_Pool", obj.getApplicationPool());
                                                        intent.putExtra("ServerSeqId", String.valueOf(obj.getServerSeqId()));
                                                        break;
                                                    }
                                                    case 41: {//"OracleConnectMgmt"
                                                        intent = new Intent(_mContext, OracleConnectMgmt_EditContent.class);
                                                        intent.putExtra("Application_Pool", obj.getApplicationPool());
                                                        intent.putExtra("ServerSeqId", String.valueOf(obj.getServerSeqId()));
                                                        break;
                                                    }
                                                    case 42: {//"OracleDatafileMgmt"
                                                        intent = new Intent(_mContext, OracleDatafileMgmt_EditContent.class);
                                                        intent.putExtra("Application_Pool", obj.getApplicationPool());
                                                        intent.putExtra("ServerSeqId", String.valueOf(obj.getServerSeqId()));
                                                        break;
                                                    }
                                                    case 43: {//"OracleTablespaceMgmt"
                                                        intent = new Intent(_mContext, OracleTablespaceMgmt_EditContent.class);
                                                        intent.putExtra("Application_Pool", obj.getApplicationPool());
                                                        intent.putExtra("ServerSeqId", String.valueOf(obj.getServerSeqId()));
                                                        break;
                                                    }
                                                    case 44: {//"OracleJobMgmt"
                                                        intent = new Intent(_mContext, OracleJobMgmt_EditContent.class);
                                                        intent.putExtra("Application_Pool", obj.getApplicationPool());
                                                        intent.putExtra("ServerSeqId", String.valueOf(obj.getServerSeqId()));
                                                        break;
                                                    }
                                                    case 45: {//"OracleLockMgmt"
                                                        intent = new Intent(_mContext, OracleLockMgmt_EditContent.class);
                                                        intent.putExtra("Application_Pool", obj.getApplicationPool());
                                                        intent.putExtra("ServerSeqId", String.valueOf(obj.getServerSeqId()));
                                                        break;
                                                    }
                                                    case 46: {//"OracleExecuteMgmt"
                                                        intent = new Intent(_mContext, OracleExecuteMgmt_EditContent.class);
                                                        intent.putExtra("Application_Pool", obj.getApplicationPool());
                                                        intent.putExtra("ServerSeqId", String.valueOf(obj.getServerSeqId()));
                                                        break;
                                                    }
                                                    case 47: {//"RancherMgmt"
                                                        intent = new Intent(_mContext, RancherMgmt_EditContent.class);
                                                        intent.putExtra("Application_Pool", obj.getApplicationPool());
                                                        intent.putExtra("ServerSeqId", String.valueOf(obj.getServerSeqId()));
                                                        break;
                                                    }
                                                    case 48: {//"SharedFolderMgmt"
                                                        intent = new Intent(_mContext, SharedFolderMgmt_EditContent.class);
                                                        intent.putExtra("Application_Pool", obj.getApplicationPool());
                                                        intent.putExtra("ServerSeqId", String.valueOf(obj.getServerSeqId()));
                                                        break;
                                                    }
                                                    case 49: {//"MessageQueueMgmt"
                                                        intent = new Intent(_mContext, MessageQueueMgmt_EditContent.class);
                                                        intent.putExtra("Application_Pool", obj.getApplicationPool());
                                                        intent.putExtra("ServerSeqId", String.valueOf(obj.getServerSeqId()));
                                                        break;
                                                    }
                                                    case 50: {//"HealthCheckServiceMgmt"
                                                        intent = new Intent(_mContext, HealthCheckServiceMgmt_EditContent.class);
                                                        intent.putExtra("Application_Pool", obj.getApplicationPool());
                                                        intent.putExtra("ServerSeqId", String.valueOf(obj.getServerSeqId()));
                                                        break;
                                                    }
                                                    case 51: {//ProcessMgmt
                                                        intent = new Intent(_mContext, ProcessMgmt_EditContent.class);
                                                        intent.putExtra("Application_Pool", obj.getApplicationPool());
                                                        intent.putExtra("ServerSeqId", String.valueOf(obj.getServerSeqId()));
                                                        break;
                                                    }
                                                    // An unknown type leaves intent null, so the common
                                                    // extras and the launch below are skipped.
                                                    default:
                                                        showNoticeDialog(_mContext.getString(R.string.app_name), _mContext.getString(R.string.alert_not_open));
                                                        break;
                                                }
                                                // The extras below are shared by every edit screen.
                                                // A JSONException while reading the display name is
                                                // logged, and the remaining extras are still added.
                                                if (intent != null) {
                                                    try {
                                                        intent.putExtra("ServiceSeqId", obj.getServiceSeqId());
                                                        intent.putExtra("DisplayServerName", ServerInfo.getString("DisplayServerName"));
                                                    } catch (JSONException e) {
                                                        CommonFunction.putWarnLog(e);
                                                    }
                                                    // The whole entry travels as gson JSON, so the edit
                                                    // screen needs no fetch of its own to show it.
                                                    intent.putExtra("ServiceInfo", gson.toJson(obj));
                                                    intent.putExtra("isViewMode", isViewMode);
                                                    intent.putExtra("instanceName", obj.getDisplayServiceName());
                                                    intent.putExtra("ServerInfo", ServerInfo.toString());
                                                    // Level "1" is sent to edit screens opened from
                                                    // here; onEditModeEvent sends "0" to its own screen.
                                                    intent.putExtra("level", "1");
                                                    intent.addFlags(Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
                                                    // Started without a request code, so
                                                    // onActivityResult receives nothing from these edit
                                                    // screens. onResume reloads the data when the user
                                                    // returns.
                                                    startActivity(intent);
                                                }
                                            } catch (JSONException e) {
                                                CommonFunction.putWarnLog(e);
                                            }
                                        } else {
                                            // Types with more than one monitored service open a
                                            // list screen filtered by the two-digit type code.
                                            final _fieldValueModel selectData = (_fieldValueModel) adapterView.getAdapter().getItem(position);
                                            Intent intent = new Intent(_mContext, ControlPanelContent_ListContent.class);
                                            intent.putExtra("isViewMode", isViewMode);
                                            intent.putExtra("ServiceType", selectData.getType());
                                            intent.putExtra("ServerInfo", ServerInfo.toString());
                                            startActivity(intent);
                                        }
                                    }
                                });
                            }
                        }
                        // Runs whether or not the list was built, so the progress shown in
                        // onResume and onShowContent is always hidden.
                        setLoadFinish();
                    }
                });
            }
        });
        // Start runs the worker; everything the user sees afterwards comes from the posts above.
        Start(threadLoadData);

    }

    /**
     * Fills the header from ServerInfo: the title, the unread badge and the monitor switch.
     * Nothing happens while ServerInfo is null or the include view is absent. An "Error" record
     * changes nothing.
     */
    public void showServerInfo() {
        if (ServerInfo != null && findViewById(R.id.include_server_content) != null) {
            View view = findViewById(R.id.include_server_content);
            try {
                if (ServerInfo != null && !ServerInfo.has("Error")) {
                    // Parses a new model on each call, so the switch listener below always holds a
                    // model built from the latest ServerInfo.
                    final _ServerInfosModel serverInfosModel = gson.fromJson(ServerInfo.toString(), _ServerInfosModel.class);
                    setTitle(serverInfosModel.getDisplayServerName());
                    // isOn sets the switch below. The old listener is removed before setChecked,
                    // so restoring the state on screen does not trigger a save.
                    final boolean isOn = serverInfosModel.getEnableMonitor().equals("Y");
                    // The server's stored count is used only until the message list has returned a
                    // count of its own. A count of 0 or less hides the badge.
                    if (findViewById(R.id.lnl_message) != null && !fromMessageActivityResult) {
                        if (serverInfosModel.getUnReadMsgCount() > 0) {
                            View messageLayout = findViewById(R.id.lnl_message);
                            ((TextView) messageLayout.findViewById(R.id.txt_total)).setVisibility(View.VISIBLE);
                            ((TextView) messageLayout.findViewById(R.id.txt_total)).setText("" + serverInfosModel.getUnReadMsgCount());
                        } else {
                            ((TextView) findViewById(R.id.lnl_message).findViewById(R.id.txt_total)).setVisibility(View.GONE);
                        }
                    }

                    ((TextView) view.findViewById(R.id.txt_name_summary)).setText(_mContext.getString(R.string.field_message_monitor));
                    ((Switch) view.findViewById(R.id.switch1)).setOnCheckedChangeListener(null);
                    ((Switch) view.findViewById(R.id.switch1)).setChecked(isOn);
                    ((Switch) view.findViewById(R.id.switch1)).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                        @Override
                        public void onCheckedChanged(final CompoundButton buttonView, final boolean isChecked) {
                            // Only a user toggle reaches this listener, because every setChecked
                            // call made by the code runs with the listener detached.
                            sendGAEvent(_mContext.getString(R.string.category_switch),
                                    _mContext.getString(R.string.label_result_host_detail_monitor_switch),
                                    _mContext.getString(R.string.action_server_monitor_switch));
                            // The switch stays disabled while the PUT runs, which blocks a second
                            // toggle before the first one finishes.
                            buttonView.setEnabled(false);
                            showProcess(_mContext.getString(R.string.title_footer_message_savedata));
                            // The whole server model is sent with the new flag, not just the flag
                            // itself.
                            serverInfosModel.setEnableMonitor((isChecked) ? "Y" : "N");
                            // The listener keeps a reference to itself so the failure path can
                            // re-attach it after reverting the switch without a save.
                            final CompoundButton.OnCheckedChangeListener mOnCheckedChangeListener = this;
                            Thread thread = new Thread(new Runnable() {
                                @Override
                                public void run() {
                                    try {
                                        JSONObject retJSONObject = onCallAPIProcess(ICommonFunction.httpType.Put, "ServerInfos/" + (serverInfosModel.getServerSeqId()), new JSONObject(gson.toJson(serverInfosModel)));
                                        if (retJSONObject != null && !retJSONObject.has("Error")) {
                                            // On success the flag is written into ServerInfo and a
                                            // refresh runs, so later redraws see the saved state.
                                            ServerInfo.put("EnableMonitor", (isChecked) ? "Y" : "N");
                                            _mHandler.post(new Runnable() {
                                                @Override
                                                public void run() {
                                                    doRefresh();
                                                }
                                            });
                                        } else {
                                            // Save failed: revert the switch without triggering the listener
                                            ServerInfo.put("EnableMonitor", (!isChecked) ? "Y" : "N");
                                            _mHandler.post(new Runnable() {
                                                @Override
                                                public void run() {
                                                    buttonView.setOnCheckedChangeListener(null);
                                                    buttonView.setChecked(!isChecked);
                                                    buttonView.setOnCheckedChangeListener((mOnCheckedChangeListener));
                                                }
                                            });
                                        }
                                    } catch (JSONException e) {
                                        CommonFunction.putWarnLog(e);
                                    }
                                    // Posted on every path, including after a JSONException, so
                                    // the switch never stays disabled after a toggle.
                                    _mHandler.post(new Runnable() {
                                        @Override
                                        public void run() {
                                            buttonView.setEnabled(true);
                                        }
                                    });
                                }
                            });
                            Start(thread);
                        }
                    });

                }
            } catch (Exception e) {
                // Any failure while reading the record, such as a missing field, is logged and the
                // header stays as it was.
                CommonFunction.putWarnLog(e);
            }
        }
    }

    @Override
    protected void resumeActionAfterAlert() {
        // Adds nothing to the base class behaviour.
        super.resumeActionAfterAlert();
    }

    @Override
    public void showRefreshResult() {
        // Both this callback and the pull refresh reload the data in the same way.
        doRefresh();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A child screen that returns no data intent changes nothing here.
        if(data != null) {
            // REQUEST_MESSAGE is the message list. A missing count defaults to -1, which hides the
            // badge like a count of 0.
            if (requestCode == REQUEST_MESSAGE && data.hasExtra("UnReadCount") && findViewById(R.id.lnl_message) != null) {
                // Once this flag is set, showServerInfo stops writing the server's count into the
                // badge, so the count returned here stays on screen.
                fromMessageActivityResult = true;
                int unRead = data.getIntExtra("UnReadCount",-1);
                if (unRead > 0) {
                    View messageLayout = findViewById(R.id.lnl_message);
                    ((TextView) messageLayout.findViewById(R.id.txt_total)).setVisibility(View.VISIBLE);
                    ((TextView) messageLayout.findViewById(R.id.txt_total)).setText("" + unRead);
                } else {
                    ((TextView) findViewById(R.id.lnl_message).findViewById(R.id.txt_total)).setVisibility(View.GONE);
                }
            }
            // Results from the edit and batch screens are not filtered by request code. Any child
            // screen that returns these extras updates ServerInfo, and the refresh from onResume
            // then shows them.
            if (data.hasExtra("EnableMonitor")) {
                try {
                    ServerInfo.put("EnableMonitor",data.getStringExtra("EnableMonitor"));
                }catch(JSONException e){
                    CommonFunction.putWarnLog(e);
                }
            }
            // The new name reaches the title on the next showServerInfo call, which the refresh
            // started in onResume triggers.
            if (data.hasExtra("DisplayServerName")) {
                try {
                    ServerInfo.put("DisplayServerName",data.getStringExtra("DisplayServerName"));
                }catch(JSONException e){
                    CommonFunction.putWarnLog(e);
                }
            }
        }
    }
    @Override
    public void onSaveEvent() {
        // When this screen was opened from a message, it goes back to the main screen at position
        // 2 instead of simply closing.
        if(blFromMessage) {
            getLoginModel();
            Intent intent = new Intent(_mContext, MainActivity.class);
            // REORDER_TO_FRONT brings an existing MainActivity instance forward rather than
            // stacking a new one on top.
            intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
            intent.putExtra("Position", 2);
            startActivity(intent);
        } else {
            finish();
        }
    }


    @Override
    protected void onEditModeEvent() {
        // Opens the editable form of this server and gives it the same extras that onCreate reads:
        // id, JSON and role.
        Intent intent = new Intent(_mContext, ControlPanelContent.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
        try {
            // The record text is parsed into a separate object, and the extras are read from that
            // object.
            JSONObject tmp=new JSONObject(ServerInfo.toString());
            intent.putExtra("ServerSeqId", tmp.getInt("ServerSeqId"));
            intent.putExtra("ServerJSONObject", tmp.toString());
            // isNull is true for a missing key as well as for a JSON null, so the role becomes ""
            // in both cases.
            intent.putExtra("RoleType", tmp.isNull("RoleType")?"":tmp.getString("RoleType"));
            intent.putExtra("level", "0");
            // The edit screen's result comes back through onActivityResult, which copies
            // EnableMonitor and DisplayServerName into ServerInfo.
            startActivityForResult(intent,1);
        }catch(JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onBatchSttingEvent() {
        // The list row positions follow this array: 0 is settings batch and 1 is notification
        // batch.
        String[] dialog_type = {
                _mContext.getString(R.string.menu_title_common_settingcontent_batch),
                _mContext.getString(R.string.menu_title_common_notificationcontent_batch)};
        // A plain dialog without a title bar; its own title view is set from a string resource
        // below.
        final Dialog batchSelectDialog = new Dialog(this);
        batchSelectDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        batchSelectDialog.setContentView(R.layout.view_dialog_listview);
        View.OnClickListener btnCancelOnClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                batchSelectDialog.dismiss();
            }
        };

        // This local list holds only the two dialog rows and has no link to the summary field of
        // the same name.
        ArrayList<_fieldValueModel> listData = new ArrayList<_fieldValueModel>();
        for (int i = 0; i < dialog_type.length; i++) {
            _fieldValueModel inputValue = new _fieldValueModel();
            inputValue.setField(dialog_type[i]);
            inputValue.setMoreDetail(false);
            listData.add(inputValue);
        }
        _fieldValueAdapter adapter = new _fieldValueAdapter(this, R.layout.listview_row_fieldvalue_noimage, listData);
        ((TextView) batchSelectDialog.findViewById(R.id.txt_dialog_title)).setText(_mContext.getString(R.string.menu_title_batchsetting));
        ((ListView) batchSelectDialog.findViewById(R.id.lv_dialog_listview)).setAdapter(adapter);
        ((ListView) batchSelectDialog.findViewById(R.id.lv_dialog_listview)).setDividerHeight(0);
        ((ListView) batchSelectDialog.findViewById(R.id.lv_dialog_listview)).setDivider(null);
        ((ListView) batchSelectDialog.findViewById(R.id.lv_dialog_listview)).setSelection(0);
        ((Button) batchSelectDialog.findViewById(R.id.btn_dialog_cancel)).setOnClickListener(btnCancelOnClickListener);
        ((ListView) batchSelectDialog.findViewById(R.id.lv_dialog_listview)).setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, final int position, long id) {
                // Each option opens its batch screen with the server id and record. Results come
                // back through onActivityResult with request code 1.
                switch (position) {
                    case 0: {
                        try {
                            final Intent intent = new Intent(_mContext, Common_SettingContent_Batch.class);
                            intent.putExtra("ServerSeqId", ServerInfo.getInt("ServerSeqId"));
                            intent.putExtra("ServerInfo", ServerInfo.toString());
                            startActivityForResult(intent, 1);
                        } catch (JSONException e) {
                            CommonFunction.putWarnLog(e);
                        }
                        break;
                    }
                    case 1: {
                        try {
                            final Intent intent = new Intent(_mContext, Common_NotificationContent_Batch.class);
                            intent.putExtra("ServerSeqId", ServerInfo.getInt("ServerSeqId"));
                            intent.putExtra("ServerInfo", ServerInfo.toString());
                            startActivityForResult(intent, 1);
                        } catch (JSONException e) {
                            CommonFunction.putWarnLog(e);
                        }
                        break;
                    }
                    default: {
                        break;
                    }
                }
                // The dialog closes after any tap, including on a position without a case.
                batchSelectDialog.dismiss();
            }
        });
        batchSelectDialog.show();
    }

    /**
     * Looks the list up again by id instead of using the field, and ends the progress display
     * started for the load.
     */
    private void setLoadFinish() {
        final ListView listView = (ListView) findViewById(R.id.server_monitorView);
        listView.setDividerHeight(0);
        listView.setDivider(null);
        hideProcess();
    }

    /**
     * Every summary row uses the text-icon row layout, which shows the head icon text and colour
     * set in onCovertData.
     */
    private _fieldValueAdapter getAdapter(ArrayList<_fieldValueModel> listData) {
        return new _fieldValueAdapter(_mContext, R.layout.listview_row_fieldvalue_texticon, listData);
    }

    @Override
    public void onRefreshEvent() {
        doRefresh();
    }
}
