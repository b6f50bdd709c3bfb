/*
 * Shows the servers as a pull-to-refresh list where each row has a monitoring switch, with an
 * "all" switch in a header row above the list. Each resume calls onShowData, which calls
 * onRefreshEvent. That method fetches one page of up to 1000 servers on a worker thread and hands
 * the result to _mHandler. There, onCovertData filters the rows by the SearchGroup and
 * SearchString intent extras and builds listData, and getAdapter binds the rows. setLoadFinish
 * then sets the list's load state and syncs the header switch. The header switch sends every
 * listed server ID to MonitorEnables and then reloads; a row switch sends a PUT for that one
 * server.
 */
package com.dordeza.nimbuswatch.control;

import android.content.Intent;
import android.content.res.Resources;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;

import com.dordeza.nimbuswatch.R;
import com.dordeza.nimbuswatch.adapter._fieldValueAdapter;
import com.dordeza.nimbuswatch.adapter._mainListView;
import com.dordeza.nimbuswatch.common.CommonFunction;
import com.dordeza.nimbuswatch.common._dialogCommonFunction;
import com.dordeza.nimbuswatch.interfaces.ICommonFunction;
import com.dordeza.nimbuswatch.interfaces.ICommonValues;
import com.dordeza.nimbuswatch.model._ServerInfosModel;
import com.dordeza.nimbuswatch.model._fieldValueModel;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The list view calls back into this activity for refresh and load-more. listData, customAdapter
 * and _intTotalCount are shared by the loader, the adapter callbacks and the header-switch logic.
 */
public class ControlPanelServer_StatusSwitch extends _dialogCommonFunction implements _mainListView.IXListViewListener {

    /**
     * Replaced by each getAdapter call. The item-click handler reads and writes its selected
     * index.
     */
    _fieldValueAdapter customAdapter;
    private _mainListView listView;
    /**
     * The rows now shown. onShowData replaces it, and onCovertData rebuilds it. The header switch
     * builds its ServerList from it.
     */
    private ArrayList<_fieldValueModel> listData;
    /**
     * True between onResume and onStop. A load result that arrives while this is false is dropped
     * and never touches the views.
     */
    private boolean blOnResume;
    /**
     * The full Result array from the latest load, kept before the search filters run.
     */
    JSONArray saveResultList;
    //Template: Total Count
    protected int _intTotalCount = 0;

    //首次執行事件
    @Override
    protected void onCreate() {

        setContentView(R.layout.content_common_status_switchpanel);

        ActionBar actionBar = getSupportActionBar();
        actionBar.setTitle(R.string.menu_title_controlcontent_serverstatus);
        actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_STANDARD);

        //Template: LoadMore Template
        listView = (_mainListView) findViewById(R.id.listView);
        // Starts with pull-to-refresh on and load-more off. setLoadFinish sets load-more again
        // after each load.
        listView.setDividerHeight(0);
        listView.setDivider(null);
        listView.setPullLoadEnable(false);
        listView.setPullRefreshEnable(true);
        listView.setXListViewListener(this);
        // Empty until the first load, so the header-switch logic has a list to read before any
        // data arrives.
        listData = new ArrayList<_fieldValueModel>();

        // The header row reuses the field/value row layout. Its txt_field gets the "all servers"
        // label, and setLoadFinish wires its swh_active switch.
        TextView _txtStatus = (TextView) findViewById(R.id.status_all).findViewById(R.id.txt_field);
        _txtStatus.setText(R.string.field_server_all);

        findViewById(R.id.status_all).setVisibility(View.VISIBLE);
    }
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_back);

        // _mContext is assigned here. The string lookups, toasts and intents in the callbacks
        // below read it.
        _mContext = this;

        return super.onCreateOptionsMenu(menu);
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        final int _menuItemID = item.getItemId();

        //判斷是哪一個MenuItem項目
        switch (_menuItemID) {
            case android.R.id.home:
                // Home only closes the screen while the base class's menuClickEnable flag is set;
                // otherwise the item goes to the superclass.
                if (menuClickEnable) {
                    finish();
                    return true;
                }
                break;
            default:
                break;
        }

        return super.onOptionsItemSelected(item);
    }
    //-----以下為Template預設事件處理----
    //Template: onResume
    public void onResume() {

        super.onResume();

        // The flag must be set before the load starts, or the posted result would be thrown away
        // in onRefreshEvent.
        blOnResume = true;
        // Every return to this screen reloads the list, including the return from the detail
        // screen opened by a row click.
        onShowData();
    }
    //Template: onStop
    public void onStop() {

        super.onStop();

        // Stops results from a load that is still running from being applied to the views.
        blOnResume = false;
    }
    //Template: onCovertData
    protected void onCovertData(JSONObject _jsonRowData) throws JSONException {

        // Both extras are read on every conversion. An empty SearchGroup turns the group filter
        // off. An empty SearchString matches every name, because contains("") is always true.
        String searchGroup = getIntent().getExtras().getString("SearchGroup");
        String searchString = getIntent().getExtras().getString("SearchString");

        JSONArray jArray = _jsonRowData.getJSONArray("Result");

        // TotalCount arrives as a string and is parsed. It is the server's count before filtering,
        // so it can be larger than listData's size.
        _intTotalCount = Integer.parseInt(_jsonRowData.getString("TotalCount"));
        listData = new ArrayList<_fieldValueModel>();
        // The filtered rows go into a fresh list, so rows from an earlier load never mix with this
        // one.
        saveResultList = jArray;

        for (int i = 0; i < jArray.length(); i++) {

            // The raw JSON of each server is kept on its row. The detail intent and the row-switch
            // PUT rebuild the full server object from it.
            String dataJson = jArray.getJSONObject(i).toString();
            _ServerInfosModel model = gson.fromJson(jArray.getJSONObject(i).toString(), _ServerInfosModel.class);

            //Filter by search group and search string
            boolean isServerGroupNull = true;
            // A row counts as having no group unless its group name is set. With a group search
            // active, rows with no group are always skipped.
            if (model.getServerGroupName() != null && model.getServerGroupName() != "") {
                isServerGroupNull = false;
            }
            // Groups match exactly, ignoring case. For example, a search for "Web" keeps a server
            // in group "WEB" but drops one in group "WebFarm".
            if (!searchGroup.isEmpty()
                    && (isServerGroupNull || !model.getServerGroupName().toLowerCase(Locale.ENGLISH).equals(searchGroup.toLowerCase(Locale.ENGLISH)))) {
                continue;
            }
            // The name filter ignores case, as the server list's search does, and rows without a
            // display name are always dropped.
            if (model.getDisplayServerName() == null || !model.getDisplayServerName().toLowerCase(Locale.ENGLISH).contains(searchString.toLowerCase(Locale.ENGLISH))) {
                continue;
            }

            _fieldValueModel _model = new _fieldValueModel();
            // The row label is the display name, which the filter above has already proven is not
            // null.
            _model.setField(model.getDisplayServerName());
            if (model.getLastCheckTime() != null) {
                // The value column shows the last check time as text. Servers never checked show
                // the cancel-status string instead.
                _model.setValue("" + model.getLastCheckTime());
            }
            else {
               _model.setValue(_mContext.getString((R.string.field_status_cancel)));
            }

            // Both branches set the same host image, so the monitor state doesn't change the icon.
            if (model.getEnableMonitor().equals("Y")) {
                _model.setImageResourceId(R.drawable.img_host);
            }
            else {
                _model.setImageResourceId(R.drawable.img_host);
            }

            // The switch state is the raw EnableMonitor value. setLoadFinish compares it with "Y".
            _model.setSwitchChecked(model.getEnableMonitor());
            // Rows whose role is "reader", in any case, get a disabled switch. Other roles keep
            // the adapter's default.
            if (model.getRoleType().toLowerCase(Locale.ENGLISH).equals("reader")) {
                _model.setSwitchEnable(false);
            }
            _model.setMoreDetail(false);
            // Only signal status "02" raises the alert marker. The status code is also copied into
            // the alert type and the row type for the adapter.
            if (model.getSignalStatus().equals("02")) {
                _model.setShowAlert(true);
            }
            else {
                _model.setShowAlert(false);
            }
            _model.setAlertType(model.getSignalStatus());
            _model.setType(model.getSignalStatus());
            _model.setUnit("");
            // The server's sequence id as a string. The header switch joins these ids into
            // ServerList.
            _model.setID(String.valueOf(model.getServerSeqId()));
            _model.setShowTotalIcon(false);
            _model.setDatas(dataJson);

            listData.add(_model);
        }

        try {

            // listView is set in onCreate, so this block only does nothing if the layout lacks it.
            if (listView != null) {

                listView.setPullRefreshEnable(true);
                // Load-more is turned on when any row survives the filter. The setLoadFinish call
                // that follows in onRefreshEvent sets it again from the counts.
                if (listData.size() > 0) {
                    listView.setPullLoadEnable(true);
                }
                else {
                    listView.setPullLoadEnable(false);
                }
                // The listener and divider settings are applied again on every conversion,
                // matching what onCreate set.
                listView.setXListViewListener(this);
                listView.setDividerHeight(0);
                listView.setDivider(null);

                //Item Click Event
                listView.setOnItemClickListener(
                        new AdapterView.OnItemClickListener() {

                            @Override
                            public void onItemClick(AdapterView<?> parent, final View itemView, final int position, long id) {

                                // The worker thread does no work itself; it only posts the click
                                // handling to _mHandler.
                                Start(new Thread(new Runnable() {

                                    @Override
                                    public void run() {

                                        _mHandler.post(new Runnable() {

                                            @Override
                                            public void run() {

                                                try {
                                                    _fieldValueModel _Items = (_fieldValueModel) listView.getItemAtPosition(position);
                                                    // A click on a position with no model, or on a row
                                                    // whose field is a single space, opens nothing. The
                                                    // previous selection is checked again instead.
                                                    if (_Items == null || _Items.getField().equals(" ")) {
                                                        listView.setItemChecked(customAdapter.getSelectedIndex(), true);
                                                        return;
                                                    }

                                                    Intent controlPanelContentIntent = new Intent(_mContext, ControlPanelContent.class);
                                                    controlPanelContentIntent.addFlags(Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
                                                    // The detail extras come from the row's stored
                                                    // server JSON. A missing ServerSeqId or RoleType
                                                    // throws, and the catch below logs it.
                                                    JSONObject _datas = new JSONObject(_Items.getDatas());
                                                    controlPanelContentIntent.putExtra("ServerSeqId", _datas.getInt("ServerSeqId"));
                                                    controlPanelContentIntent.putExtra("ServerJSONObject", _datas.toString());
                                                    controlPanelContentIntent.putExtra("RoleType", _datas.getString("RoleType"));
                                                    // Level "0" is passed as the starting depth for the
                                                    // detail screen.
                                                    controlPanelContentIntent.putExtra("level", "0");
                                                    // When the detail screen closes, onResume on this
                                                    // screen reloads the list, so changes made there
                                                    // show up.
                                                    startActivityForResult(controlPanelContentIntent, 1);
                                                    // The selected index is recorded only after the
                                                    // launch succeeds, so an ignored click later
                                                    // re-checks this row.
                                                    customAdapter.setSelectedIndex(position);
                                                } catch (Exception ex) {
                                                    CommonFunction.putWarnLog(ex);
                                                }

                                            }
                                        });
                                    }
                                }));
                            }
                        }
                );
            }
        } catch (Exception ex) {
            CommonFunction.putWarnLog(this.getClass(), ex.toString());
        }
    }
    //Template: onShowData
    public void onShowData() {

        // Starts from an empty list so the header switch and adapter never see stale rows while
        // the reload runs.
        listData = new ArrayList<_fieldValueModel>();
        getConfigValue();
        onRefreshEvent();
    }
    //Template: onRefreshEvent
    public void onRefreshEvent() {

        Start(new Thread(new Runnable() {
            @Override
            public void run() {

                try {
                    // One request with a page size of 1000. setLoadFinish uses the same 1000 limit
                    // to decide whether more rows exist.
                    final JSONObject serverData = onCallAPIProcess(ICommonFunction.httpType.Get, "serverinfos?PageSize=1000", null);
                    // An empty object ends the refresh with nothing posted, so setLoadFinish does
                    // not run for this load.
                    if (serverData.toString().equals("{}")) {
                        return;
                    }
                    // The conversion, adapter swap and load-finish steps run through _mHandler, in
                    // that order, because setLoadFinish reads the listData that onCovertData just
                    // built.
                    _mHandler.post(new Runnable() {

                        @Override
                        public void run() {

                            try {
                                if (blOnResume) {
                                    onCovertData(serverData);
                                    // A new adapter is built on each load, replacing customAdapter
                                    // and its row-switch listener.
                                    listView.setAdapter(getAdapter(listData));
                                    setLoadFinish(true);
                                }
                            } catch (JSONException e) {
                                CommonFunction.putWarnLog(e);
                            }
                        }

                    });
                } catch ( JSONException error) {
                    CommonFunction.putWarnLog(error);
                }
            }

        }));

    }
    /**
     * Load-more has no effect here, since all rows come from the single 1000-row page.
     */
    @Override
    public void onLoadMoreEvent() {

    }
    /**
     * Sets the list's load-more, no-data and refresh state after a load. It also syncs the header
     * switch to the rows and installs its listener.
     */
    private void setLoadFinish(boolean isSuccess) {

        try {
            boolean _blLoadFinish = false;
            //當前資料筆數量，大於0且從主機進行資料撈取後，才需要更新。
            if (listData.size() > 0 && isSuccess) {

                //當預設每頁PageSize=1000且已撈取的量小於總資料量則顯示讀取的更多按鈕。
                if ( _intTotalCount <= 1000 ) { _blLoadFinish = false; }
                else if (listData.size() < _intTotalCount) { _blLoadFinish = true; }
                else  { _blLoadFinish = false; }
            }
            listView.setPullLoadEnable(_blLoadFinish);

            // The no-data state follows the server's TotalCount, not the filtered rows. A search
            // that hides every row of a non-empty total does not show it.
            if ( _intTotalCount == 0 ) { listView.setNoDataState(true); }
            else { listView.setNoDataState(false); }

            listView.stopRefresh();
            listView.stopLoadMore();
            listView.setRefreshTime("" + Calendar.getInstance().getTime());


            // The header switch is on if any row's switch is "Y". For example, rows Y and N give
            // on, and an empty list gives off.
            boolean swh_Status = false;
            // The listener is removed before setChecked, so syncing the header switch from code
            // never fires a bulk update.
            for (int i = 0; i < listData.size(); i++) {
                if (listData.get(i).getSwitchChecked().equals("Y")) {
                    swh_Status = true;
                    break;
                }
            }

            ((Switch) findViewById(R.id.status_all).findViewById(R.id.swh_active)).setOnCheckedChangeListener(null);
            ((Switch) findViewById(R.id.status_all).findViewById(R.id.swh_active)).setChecked(swh_Status);

            ((Switch) findViewById(R.id.status_all).findViewById(R.id.swh_active)).setOnCheckedChangeListener(
                    new CompoundButton.OnCheckedChangeListener() {
                        @Override
                        public void onCheckedChanged(CompoundButton buttonView, final boolean isChecked) {

                            if (isChecked) { sendGAEvent(_mContext.getString(R.string.category_button), _mContext.getString(R.string.action_enableallmonitorclcik), _mContext.getString(R.string.action_enableallmonitorclcik)); }
                            else { sendGAEvent(_mContext.getString(R.string.category_button), _mContext.getString(R.string.action_disableallmonitorclcik), _mContext.getString(R.string.action_disableallmonitorclcik)); }
                            sendGAEvent(_mContext.getString(R.string.category_switch), _mContext.getString(R.string.label_result_host_all_monitor_switch), _mContext.getString(R.string.action_result_host_all_monitor_switch));

                            // The listener keeps a reference to itself, so the failure path can
                            // put it back after reverting the switch without firing it.
                            final CompoundButton.OnCheckedChangeListener onCheckedChangeListener = this;
                            //設置為Disable
                            buttonView.setEnabled(false);
                            showProcess(_mContext.getString(R.string.title_footer_message_savedata));
                            Start(new Thread(new Runnable() {
                                @Override
                                public void run() {
                                    try {

                                        //Create Json Object
                                        JSONObject _data = new JSONObject();
                                        // "Y" or "N" is applied to every server in listData,
                                        // meaning only the rows left after the search filters.
                                        _data.put("EnableMonitor", isChecked ? "Y" : "N");
                                        String _strListServer = "";
                                        for (int i = 0; i < listData.size(); i++) {
                                            // The IDs are joined with a trailing comma, so servers
                                            // 3 and 7 give "3,7,".
                                            _strListServer += (listData.get(i).getID() + ",");
                                        }
                                        _data.put("ServerList", _strListServer);
                                        // A null reply or one with an "Error" key counts as
                                        // failure.
                                        final JSONObject request = onCallAPIProcess(ICommonFunction.httpType.Post, "MonitorEnables", _data);

                                        if (request == null || request.has("Error")) {
                                            _mHandler.post(new Runnable() {
                                                @Override
                                                public void run() {
                                                    // On failure the switch goes back to its old state
                                                    // with the listener detached, so the revert sends no
                                                    // request.
                                                    buttonView.setOnCheckedChangeListener(null);
                                                    buttonView.setChecked(!isChecked);
                                                    buttonView.setOnCheckedChangeListener(onCheckedChangeListener);
                                                    hideProcess();
                                                }
                                            });
                                        } else {
                                            _mHandler.post(new Runnable() {
                                                @Override
                                                public void run() {
                                                    // On success the whole list reloads. That builds a
                                                    // new adapter and calls setLoadFinish again, which
                                                    // hides the progress indicator and resyncs this
                                                    // switch.
                                                    onShowData();
                                                }
                                            });
                                        }

                                    } catch (JSONException e) {
                                        // A JSON build error reverts the switch the same way and
                                        // also shows the failure toast.
                                        e.printStackTrace();
                                        _mHandler.post(new Runnable() {
                                            @Override
                                            public void run() {
                                                buttonView.setOnCheckedChangeListener(null);
                                                buttonView.setChecked(!isChecked);
                                                buttonView.setOnCheckedChangeListener(onCheckedChangeListener);
                                                hideProcess();
                                                Toast.makeText(_mContext, R.string.field_setting_fail, Toast.LENGTH_SHORT).show();
                                            }
                                        });
                                    }
                                    // This step is posted after either outcome's runnable, so it
                                    // runs after them on _mHandler and the switch is always
                                    // re-enabled.
                                    _mHandler.post(new Runnable() {
                                        @Override
                                        public void run() {
                                            buttonView.setEnabled(true);
                                        }
                                    });
                                }
                            }));
                        }
                    }
            );

            // This also closes any saving indicator opened by the header switch, because a
            // successful bulk update ends with a reload that reaches this point.
            hideProcess();

        } catch (NumberFormatException e) {
            CommonFunction.putWarnLog(e);
        } catch (Exception ex) {
            CommonFunction.putWarnLog(ex);
        }
    }
    /**
     * Syncs and wires the header switch like the overload above, but leaves the list's load and
     * refresh state alone. On failure it reverts the switch without a toast or hideProcess. A
     * JSONException here is only printed and leaves the switch as toggled.
     */
    private void setLoadFinish() {

        try {
            // Any "Y" row turns the header switch on; the listener is detached while it is set.
            boolean swh_Status = false;
            for (int i = 0; i < listData.size(); i++) {
                if (listData.get(i).getSwitchChecked().equals("Y")) {
                    swh_Status = true;
                    break;
                }
            }

            ((Switch) findViewById(R.id.status_all).findViewById(R.id.swh_active)).setOnCheckedChangeListener(null);
            ((Switch) findViewById(R.id.status_all).findViewById(R.id.swh_active)).setChecked(swh_Status);

            ((Switch) findViewById(R.id.status_all).findViewById(R.id.swh_active)).setOnCheckedChangeListener(
                    new CompoundButton.OnCheckedChangeListener() {
                        @Override
                        public void onCheckedChanged(CompoundButton buttonView, final boolean isChecked) {

                            if (isChecked) { sendGAEvent(_mContext.getString(R.string.category_button), _mContext.getString(R.string.action_enableallmonitorclcik), _mContext.getString(R.string.action_enableallmonitorclcik)); }
                            else { sendGAEvent(_mContext.getString(R.string.category_button), _mContext.getString(R.string.action_disableallmonitorclcik), _mContext.getString(R.string.action_disableallmonitorclcik)); }
                            sendGAEvent(_mContext.getString(R.string.category_switch), _mContext.getString(R.string.label_result_host_all_monitor_switch), _mContext.getString(R.string.action_result_host_all_monitor_switch));

                            final CompoundButton.OnCheckedChangeListener onCheckedChangeListener = this;
                            //設置為Disable
                            buttonView.setEnabled(false);
                            showProcess(_mContext.getString(R.string.title_footer_message_savedata));
                            Start(new Thread(new Runnable() {
                                @Override
                                public void run() {
                                    try {

                                        //Create Json Object
                                        JSONObject _data = new JSONObject();
                                        // The same bulk request as in the other overload: the ids
                                        // in listData joined with trailing commas, with "Y" or
                                        // "N".
                                        _data.put("EnableMonitor", isChecked ? "Y" : "N");
                                        String _strListServer = "";
                                        for (int i = 0; i < listData.size(); i++) {
                                            _strListServer += (listData.get(i).getID() + ",");
                                        }
                                        _data.put("ServerList", _strListServer);
                                        final JSONObject request = onCallAPIProcess(ICommonFunction.httpType.Post, "MonitorEnables", _data);

                                        if (request == null || request.has("Error")) {
                                            _mHandler.post(new Runnable() {
                                                @Override
                                                public void run() {
                                                    buttonView.setOnCheckedChangeListener(null);
                                                    buttonView.setChecked(!isChecked);
                                                    buttonView.setOnCheckedChangeListener(onCheckedChangeListener);
                                                }
                                            });
                                        } else {
                                            _mHandler.post(new Runnable() {
                                                @Override
                                                public void run() {
                                                    // Success reloads the list through onShowData, which
                                                    // then calls the boolean overload.
                                                    onShowData();
                                                }
                                            });
                                        }

                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                    _mHandler.post(new Runnable() {
                                        @Override
                                        public void run() {
                                            // Re-enabling is posted after the outcome runnable, so
                                            // the switch comes back last whatever happened.
                                            buttonView.setEnabled(true);
                                        }
                                    });
                                }
                            }));
                        }
                    }
            );

            hideProcess();

        } catch (NumberFormatException e) {
            CommonFunction.putWarnLog(e);
        }
    }

    //自定Adapter
    public _fieldValueAdapter getAdapter(final ArrayList<_fieldValueModel> listData) {

        // The listData parameter hides the field. Row callbacks look up the position in the list
        // passed here, which is the field's list at bind time.
        customAdapter = new _fieldValueAdapter(this, R.layout.listview_row_fieldvalue_switch, listData);
        customAdapter.setOnSwitchItemChangeListener(
                new _fieldValueAdapter.onSwitchItemChangeListener() {

                    @Override
                    public void onSwitchItemChange(CompoundButton buttonView, final CompoundButton.OnCheckedChangeListener onCheckedChangeListener, final _fieldValueModel _fieldValueModel, final boolean isChecked, final int position) {

                        // Each row toggle is reported through sendGAEvent before any request is
                        // sent.
                        sendGAEvent(_mContext.getString(R.string.category_switch), _mContext.getString(R.string.label_result_host_monitor_switch), _mContext.getString(R.string.action_server_monitor_switch));
                        //設置為Disable
                        buttonView.setEnabled(false);
                        Start(new Thread(new Runnable() {
                            @Override
                            public void run() {
                                try {

                                    //Create Json Object from the row's own server data
                                    _ServerInfosModel _serverModel = ICommonValues.gson.fromJson(listData.get(position).getDatas(), _ServerInfosModel.class);
                                    // The server object is rebuilt from the row's stored JSON.
                                    // Only EnableMonitor changes, and the whole object goes in the
                                    // PUT to ServerInfos/{ServerSeqId}.
                                    _serverModel.setEnableMonitor(isChecked ? "Y" : "N");
                                    final JSONObject request = onCallAPIProcess(ICommonFunction.httpType.Put, "ServerInfos/" + _serverModel.getServerSeqId(), new JSONObject(ICommonValues.gson.toJson(_serverModel)));

                                    _mHandler.post(new Runnable() {

                                        @Override
                                        public void run() {
                                            try {
                                                // Failure reverts this row's switch with its
                                                // listener detached, so the revert sends no second
                                                // PUT.
                                                if (request == null || request.has("Error")) {
                                                    buttonView.setOnCheckedChangeListener(null);
                                                    buttonView.setChecked(!isChecked);
                                                    Toast.makeText(_mContext, R.string.field_setting_fail, Toast.LENGTH_SHORT).show();
                                                    buttonView.setOnCheckedChangeListener(onCheckedChangeListener);
                                                }
                                                else {
                                                    Toast.makeText(_mContext, R.string.field_setting_success, Toast.LENGTH_SHORT).show();
                                                }
                                                // Both outcomes then recompute the header switch
                                                // from listData and stop the list's refresh
                                                // indicators.
                                                setLoadFinish(true);
                                            }
                                            catch (Resources.NotFoundException ex) {
                                                // A missing string resource is logged, and the row
                                                // switch is still re-enabled below.
                                                CommonFunction.putWarnLog(ex);
                                            }
                                            //設置為Enable
                                            buttonView.setEnabled(true);
                                        }
                                    });
                                }

                                catch (JSONException ex) {
                                    // A JSON error while building the request reverts the row,
                                    // shows the failure toast and re-enables the switch, all
                                    // through _mHandler.
                                    CommonFunction.putWarnLog(ex);
                                    _mHandler.post(new Runnable() {
                                        @Override
                                        public void run() {
                                            buttonView.setOnCheckedChangeListener(null);
                                            buttonView.setChecked(!isChecked);
                                            buttonView.setOnCheckedChangeListener(onCheckedChangeListener);
                                            Toast.makeText(_mContext, R.string.field_setting_fail, Toast.LENGTH_SHORT).show();
                                            buttonView.setEnabled(true);
                                        }
                                    });
                                }
                            }
                        }));
                    }
                }
        );

        // The caller installs this on the list. Its row listener stays active until the next load
        // replaces the adapter.
        return customAdapter;
    }
}
