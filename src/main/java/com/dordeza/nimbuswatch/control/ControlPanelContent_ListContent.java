/*
 * Shows the service records of one monitor type on one server as a list, where each row can be
 * switched on or off, opened in its edit screen, or added to through a create screen. Each resume
 * reloads the data: onResume runs QueryPurchaseItems, then onGetData, then onCovertData, which
 * fills listData and saveResultList, and finally onShowData binds the adapter. Three intent flags
 * pick the mode. View mode is read-only and shows status text. Normal mode sends each change to
 * the API at once. Create mode edits TypeServiceInfoSet in memory and returns it from onSaveEvent.
 * Row IDs are indexes into saveResultList, which the click, switch and result handlers all rely
 * on.
 */
package com.dordeza.nimbuswatch.control;

import android.content.Intent;
import android.content.res.Resources;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.Toast;

import com.dordeza.nimbuswatch.R;
import com.dordeza.nimbuswatch.adapter._fieldValueAdapter;
import com.dordeza.nimbuswatch.adapter._mainListView;
import com.dordeza.nimbuswatch.common.CommonFunction;
import com.dordeza.nimbuswatch.common._dialogCommonFunction;
import com.dordeza.nimbuswatch.interfaces.ICommonFunction;
import com.dordeza.nimbuswatch.menu._refreshContentMenu;
import com.dordeza.nimbuswatch.model._ServerServiceTypeModel;
import com.dordeza.nimbuswatch.model._ServiceInfosModel;
import com.dordeza.nimbuswatch.model._fieldValueModel;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import util.IabHelper;
import util.IabResult;
import util.Purchase;

/**
 * Pull-to-refresh and load-more both reach onGetData through the IXListViewListener callbacks, so
 * either gesture reloads the whole list rather than a further page.
 */
public class ControlPanelContent_ListContent extends _refreshContentMenu implements _mainListView.IXListViewListener {
    _mainListView listView;
    /**
     * Two-digit type code such as "06". It is parsed with Integer.parseInt for the switch
     * statements, compared as text in onCovertData, and used as a key into cf.monitorTypesMap,
     * needBuyList and typeSkuMapPrivate.
     */
    String ServiceType;
    /**
     * ServerInfo comes from the intent and feeds the title, the extras sent to child screens and
     * the ListItems request body. ServerServiceTypeMap is optional and holds the type-level
     * EnableMonitor flag; when it is null, the switch handler treats the type as enabled.
     */
    JSONObject ServerInfo, ServerServiceTypeMap;
    /**
     * saveResultList is the record array behind the current rows, and a row's ID is its index
     * here. TypeServiceInfoSet is set only in create mode; it is the working copy that
     * onActivityResult edits and onSaveEvent returns.
     */
    JSONArray saveResultList, TypeServiceInfoSet;
    /**
     * Replaced by a new list on every successful onCovertData, so an adapter built earlier keeps
     * pointing at the previous list until onShowData rebinds.
     */
    ArrayList<_fieldValueModel> listData;
    /**
     * Read from ServerInfo in onCreate and used only to build the ServiceInfos query path. It
     * stays 0 if ServerInfo fails to parse.
     */
    int ServerSeqId;
    /**
     * In view mode, disabled records are hidden, rows show status values instead of switches, and
     * the "new" row is hidden.
     */
    boolean isViewMode;
    /**
     * In create mode, nothing is loaded from or saved to the API per record; all changes go into
     * TypeServiceInfoSet and are handed back through setResult.
     */
    boolean isCreateMode;

    /**
     * Holds names of records already present, filled only for types "06" and "10". It is passed to
     * the create screen as the UsedItems extra and cleared at the start of each conversion.
     */
    ArrayList<String> UsedItems = new ArrayList<String>();

    /**
     * Only containsKey is read, in onCreateMonitorEvent; QueryPurchaseItems fills it with item
     * keys mapped to null values.
     */
    HashMap<String, Purchase> MyPurchases = new HashMap<String, Purchase>();

    @Override
    protected void onCreate() {
        // The layout has to be set before onBindViews runs its findViewById calls at the end of
        // this method.
        setContentView(R.layout.content_blank_listviewpanel);
        Intent it = getIntent();
        ServiceType = it.getStringExtra("ServiceType");
        // Both flags default to false, which gives normal edit mode when the caller sets neither.
        isViewMode = it.getBooleanExtra("isViewMode", false);
        isCreateMode = it.getBooleanExtra("isCreateMode", false);

        // The type-level map is optional; a parse failure is logged and leaves the field null,
        // which later code reads as "type enabled".
        if(it.hasExtra("ServerServiceTypeMap")) {
            try {
                ServerServiceTypeMap = new JSONObject(it.getStringExtra("ServerServiceTypeMap"));
            } catch (JSONException e) {
                CommonFunction.putWarnLog(e);
            }
        }

        try {
            // The steps share one try block in order, so a failure at getInt leaves the title set
            // but ServerSeqId at 0, and TypeServiceInfoSet null.
            ServerInfo = new JSONObject(it.getStringExtra("ServerInfo"));
            setTitle(cf.monitorTypesMap.get(ServiceType));
            ServerSeqId = ServerInfo.getInt("ServerSeqId");
            if(isCreateMode) {
                // Only create mode receives the record set in the intent; other modes fetch
                // records from the API in onGetData.
                TypeServiceInfoSet = new JSONArray(it.getStringExtra("TypeServiceInfoSet"));
            }
        } catch (JSONException e) {
            CommonFunction.putWarnLog(e);
        }


        // Runs after the flags are read, because onBindViews hides the "new" row according to
        // isViewMode.
        onBindViews();
    }

    /**
     * Runs on first start and again after every child screen returns, so the list is rebuilt each
     * time the user comes back from an edit or create screen.
     */
    protected void onResume() {
        super.onResume();
        // The detail list prefetch is skipped in view mode, since no create or edit screen is
        // opened with editable data there.
        if(!isViewMode) {
            getMonitorDetailList();
        }
        // onGetData is reached through QueryPurchaseItems on all three paths: after setup
        // finishes, after setup throws, or when setup is not started. blStartPurchase becomes true
        // only on a successful setup, so a failed setup is tried again on the next resume.
        if (!blStartPurchase && mHelper != null) {
            try {
                mHelper.startSetup(new IabHelper.OnIabSetupFinishedListener() {
                    public void onIabSetupFinished(IabResult result) {
                        if (result.isSuccess())
                            blStartPurchase = true;

                        // Called whether or not setup succeeded, so a billing failure never blocks
                        // the list from loading.
                        QueryPurchaseItems();
                    }
                });
            } catch (Exception e) {
                CommonFunction.putWarnLog(e);
                QueryPurchaseItems();
            }
        } else {
            QueryPurchaseItems();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The base menu is built first, and only the refresh item is then hidden.
        super.onCreateOptionsMenu(menu);

        // In create mode onGetData only rebuilds from TypeServiceInfoSet, so a refresh item would
        // bring in nothing new.
        if(isCreateMode) {
            MenuItem item = menu.findItem(R.id.action_refresh);
            if (item != null) item.setVisible(false);
        }
        return true;
    }

    @Override
    protected void onBindViews() {

        // View mode has no create action, so the "new" row is removed from the layout.
        if(isViewMode)
            findViewById(R.id.lnl_new).setVisibility(View.GONE);

        listView = (_mainListView) findViewById(R.id.listView);

        // Pull refresh is on and load more is off; the list is fetched in one page of up to 1000
        // records, so there is no further page to load.
        listView.setPullRefreshEnable(true);
        listView.setPullLoadEnable(false);
        listView.setXListViewListener(this);
        // Both calls are needed to remove the divider: a zero height alone can still leave a
        // drawable set.
        listView.setDividerHeight(0);
        listView.setDivider(null);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                try {
                    // The clicked row's model carries its record index as ID and its service type
                    // code as type; both are parsed as integers below.
                    _fieldValueModel item = (_fieldValueModel) parent.getItemAtPosition(position);
                    // Each row keeps its index into saveResultList as its ID (view mode leaves
                    // rows out). The header and the trailing blank row, whose field is a single
                    // space, are skipped.
                    int itemIdx = item == null || item.getID() == null ? -1 : Integer.parseInt(item.getID());
                    if (itemIdx >= 0 && !item.getField().equals(" ")) {
                        Intent it = null;
                        String application_pool = "";
                        switch (Integer.parseInt(item.getType())) {
                            // A JSONException while reading the field is logged and leaves
                            // application_pool as "", but the edit screen is still opened.
                            case 1:
                                it = new Intent(_mContext, PingServiceMgmt_EditContent.class);
                                try {
                                    application_pool = saveResultList.getJSONObject(itemIdx).getString("ServerIP").replace(".", "");
                                } catch (JSONException e) {
                                    CommonFunction.putWarnLog(e);
                                }
                             break;
                            case 2:
                                it = new Intent(_mContext, IPMonitorMgmt_EditContent.class);
                                try {
                                    application_pool = (saveResultList.getJSONObject(itemIdx).getString("ServerIP") + saveResultList.getJSONObject(itemIdx).getString("ServerPort")).replace(".", "");
                                } catch (JSONException e) {
                                    CommonFunction.putWarnLog(e);
                                }
                                break;
                            case 3:
                                it = new Intent(_mContext, WebSiteMgmt_EditContent.class);
                                try {
                                    application_pool = (saveResultList.getJSONObject(itemIdx).getString("WebURL") + saveResultList.getJSONObject(itemIdx).getString("WebProtocol")).replace("01", "http").replace("02", "https").replace(".", "").replace(":", "").replace("/", "");
                                } catch (JSONException e) {
                                    CommonFunction.putWarnLog(e);
                                }
                                break;
                            case 4:
                                it = new Intent(_mContext, ServiceMgmt_EditContent.class);
                                try {
                                    application_pool = saveResultList.getJSONObject(itemIdx).getString("WindowsService").replace(".", "");
                                } catch (JSONException e) {
                                    CommonFunction.putWarnLog(e);
                                }
                                break;
                            // Spaces are stripped as well as dots, so a pool named "Default
                            // App.Pool" becomes "DefaultAppPool".
                            case 5:
                                it = new Intent(_mContext, IISMgmt_EditContent.class);
                                try {
                                    application_pool = saveResultList.getJSONObject(itemIdx).getString("ApplicationPool").replace(".", "").replace(" ", "");
                                } catch (JSONException e) {
                                    CommonFunction.putWarnLog(e);
                                }
                                break;
                            case 6:
                                it = new Intent(_mContext, WinScheduleMgmt_EditContent.class);
                                try {
                                    application_pool = saveResultList.getJSONObject(itemIdx).getString("WindowsSchedule").replace(".", "");
                                } catch (JSONException e) {
                                    CommonFunction.putWarnLog(e);
                                }
                                break;
                            case 7:
                                it = new Intent(_mContext, EventlogMgmt_EditContent.class);
                                try {
                                    application_pool = saveResultList.getJSONObject(itemIdx).getString("EventLogFile").replace(".", "");
                                } catch (JSONException e) {
                                    CommonFunction.putWarnLog(e);
                                }
                                break;
                            case 8:
                                it = new Intent(_mContext, SQLConnectMgmt_EditContent.class);
                                try {
                                    application_pool = saveResultList.getJSONObject(itemIdx).getString("DBName").replace(".", "");
                                } catch (JSONException e) {
                                    CommonFunction.putWarnLog(e);
                                }
                                break;
                            case 9:
                                it = new Intent(_mContext, SQLLogfileMgmt_EditContent.class);
                                try {
                                    application_pool = saveResultList.getJSONObject(itemIdx).getString("DBName").replace(".", "");
                                } catch (JSONException e) {
                                    CommonFunction.putWarnLog(e);
                                }
                                break;
                            case 10:
                                it = new Intent(_mContext, SQLJobMgmt_EditContent.class);
                                try {
                                    application_pool = saveResultList.getJSONObject(itemIdx).getString("DBName").replace(".", "");
                                } catch (JSONException e) {
                                    CommonFunction.putWarnLog(e);
                                }
                                break;
                            case 11:
                                it = new Intent(_mContext, SQLLockMgmt_EditContent.class);
                                try {
                                    application_pool = saveResultList.getJSONObject(itemIdx).getString("DBName").replace(".", "");
                                } catch (JSONException e) {
                                    CommonFunction.putWarnLog(e);
                                }
                                break;
                            case 12:
                                it = new Intent(_mContext, SQLExecuteMgmt_EditContent.class);
                                try {
                                    application_pool = saveResultList.getJSONObject(itemIdx).getString("DBName").replace(".", "");
                                } catch (JSONException e) {
                                    CommonFunction.putWarnLog(e);
                                }
                                break;
                            case 13:
                                it = new Intent(_mContext, PerformanceMgmt_EditContent.class);
                                try {
                                    application_pool = saveResultList.getJSONObject(itemIdx).getString("PerformanceCategoryName").replace(".", "");
                                } catch (JSONException e) {
                                    CommonFunction.putWarnLog(e);
                                }
                                break;
                            case 14:
                                it = new Intent(_mContext, DiskSizeMgmt_EditContent.class);
                                try {
                                    application_pool = saveResultList.getJSONObject(itemIdx).getString("DiskName").replace(".", "");
                                } catch (JSONException e) {
                                    CommonFunction.putWarnLog(e);
                                }
                                break;
                            case 15:
                                it = new Intent(_mContext, FixPerformanceMgmt_EditContent.class);
                                try {
                                    application_pool = saveResultList.getJSONObject(itemIdx).getString("FixPerformanceName").replace(".", "");
                                } catch (JSONException e) {
                                    CommonFunction.putWarnLog(e);
                                }
                                break;
                            case 16:
                                it = new Intent(_mContext, UserDefinePushMessageMgmt_EditContent.class);
                                try {
                                    application_pool = saveResultList.getJSONObject(itemIdx).getString("ServerIP").replace(".", "") + "_UserDefine";
                                } catch (JSONException e) {
                                    CommonFunction.putWarnLog(e);
                                }
                                break;
                            // Slashes are removed before dots here, so a log path such as
                            // "App/Ops.log" becomes "AppOpslog".
                            case 18:
                                it = new Intent(_mContext, EventlogProMgmt_EditContent.class);
                                try {
                                    application_pool = saveResultList.getJSONObject(itemIdx).getString("EventLogFile").replace("/", "").replace(".", "");
                                } catch (JSONException e) {
                                    CommonFunction.putWarnLog(e);
                                }
                                break;
                            case 19:
                                it = new Intent(_mContext, ODBCConnectMgmt_EditContent.class);
                                try {
                                    application_pool = saveResultList.getJSONObject(itemIdx).getString("ODBCDSNName").replace(".", "");
                                } catch (JSONException e) {
                                    CommonFunction.putWarnLog(e);
                                }
                                break;
                            case 20:
                                it = new Intent(_mContext, FileTimeMgmt_EditContent.class);
                                try {
                                    application_pool = saveResultList.getJSONObject(itemIdx).getString("FileTimeFolderPath").replace(".", "");
                                } catch (JSONException e) {
                                    CommonFunction.putWarnLog(e);
                                }
                                break;
                            case 21:
                                it = new Intent(_mContext, WebPostMgmt_EditContent.class);
                                try {
                                    application_pool = (saveResultList.getJSONObject(itemIdx).getString("WebURL") + saveResultList.getJSONObject(itemIdx).getString("WebProtocol")).replace("01", "http").replace("02", "https").replace(".", "").replace(":", "").replace("/", "");
                                } catch (JSONException e) {
                                    CommonFunction.putWarnLog(e);
                                }
                                break;
                            case 22:
                                it = new Intent(_mContext, CephOSDDaemonMgmt_EditContent.class);
                                try {
                                    application_pool = saveResultList.getJSONObject(itemIdx).getString("ServerIP").replace(".", "") + "_CephOSDDaemon";
                                } catch (JSONException e) {
                                    CommonFunction.putWarnLog(e);
                                }
                                break;
                            // Cases 23 to 25 take different entry fields but share the "_SNMP"
                            // suffix.
                            case 23:
                                it = new Intent(_mContext, SNMPDiskSizeMgmt_EditContent.class);
                                try {
                                    application_pool = saveResultList.getJSONObject(itemIdx).getString("PhysicalStorageEntry").replace(".", "") + "_SNMP";
                                } catch (JSONException e) {
                                    CommonFunction.putWarnLog(e);
                                }
                                break;
                            case 24:
                                it = new Intent(_mContext, SNMPFixPerformanceMgmt_EditContent.class);
                                try {
                                    application_pool = saveResultList.getJSONObject(itemIdx).getString("SNMPPerformanceName").replace(".", "") + "_SNMP";
                                } catch (JSONException e) {
                                    CommonFunction.putWarnLog(e);
                                }
                                break;
                            case 25:
                                it = new Intent(_mContext, SNMPNetworkInterfaceMgmt_EditContent.class);
                                try {
                                    application_pool = saveResultList.getJSONObject(itemIdx).getString("NetInterfaceEntry").replace(".", "") + "_SNMP";
                                } catch (JSONException e) {
                                    CommonFunction.putWarnLog(e);
                                }
                                break;
                            case 26:
                                it = new Intent(_mContext, IPMISensorListMgmt_EditContent.class);
                                try {
                                    application_pool = saveResultList.getJSONObject(itemIdx).getString("IPMIManagementIP").replace(".", "") + (saveResultList.getJSONObject(itemIdx).getString("IPMIType").replace(".", "").equals("01") ? "_HDD" : "_PowerSupply");
                                } catch (JSONException e) {
                                    CommonFunction.putWarnLog(e);
                                }
                                break;
                            case 27:
                                it = new Intent(_mContext, IPMIOSBootMgmt_EditContent.class);
                                try {
                                    application_pool = saveResultList.getJSONObject(itemIdx).getString("IPMIManagementIP").replace(".", "") + "_OSBoot";
                                } catch (JSONException e) {
                                    CommonFunction.putWarnLog(e);
                                }
                                break;
                            case 28:
                                it = new Intent(_mContext, ZabbixAlertMgmt_EditContent.class);
                                try {
                                    application_pool = saveResultList.getJSONObject(itemIdx).getString("ZabbixServer").replace(".", "") + "_Zabbix";
                                } catch (JSONException e) {
                                    CommonFunction.putWarnLog(e);
                                }
                                break;
                            case 29:
                                it = new Intent(_mContext, MySQLConnectMgmt_EditContent.class);
                                try {
                                    application_pool = saveResultList.getJSONObject(itemIdx).getString("DBName").replace(".", "");
                                } catch (JSONException e) {
                                    CommonFunction.putWarnLog(e);
                                }
                                break;
                            case 30:
                                it = new Intent(_mContext, MySQLLockMgmt_EditContent.class);
                                try {
                                    application_pool = saveResultList.getJSONObject(itemIdx).getString("DBName").replace(".", "");
                                } catch (JSONException e) {
                                    CommonFunction.putWarnLog(e);
                                }
                                break;
                            case 31:
                                it = new Intent(_mContext, MySQLEventMgmt_EditContent.class);
                                try {
                                    application_pool = saveResultList.getJSONObject(itemIdx).getString("DBName").replace(".", "");
                                } catch (JSONException e) {
                                    CommonFunction.putWarnLog(e);
                                }
                                break;
                            case 32:
                                it = new Intent(_mContext, MySQLIndicatorMgmt_EditContent.class);
                                try {
                                    application_pool = saveResultList.getJSONObject(itemIdx).getString("MySQLIndicator").replace(".", "");
                                } catch (JSONException e) {
                                    CommonFunction.putWarnLog(e);
                                }
                                break;
                            case 33:
                                it = new Intent(_mContext, SMTPMgmt_EditContent.class);
                                try {
                                    application_pool = saveResultList.getJSONObject(itemIdx).getString("ServerIP").replace(".", "");
                                } catch (JSONException e) {
                                    CommonFunction.putWarnLog(e);
                                }
                                break;
                            case 34:
                                it = new Intent(_mContext, UserDefinePushMessageDBMgmt_EditContent.class);
                                try {
                                    application_pool = saveResultList.getJSONObject(itemIdx).getString("ServerIP").replace(".", "");
                                } catch (JSONException e) {
                                    CommonFunction.putWarnLog(e);
                                }
                                break;
                            case 35:
                                it = new Intent(_mContext, UserDefinePushMessageODBCMgmt_EditContent.class);
                                try {
                                    application_pool = saveResultList.getJSONObject(itemIdx).getString("ServerIP").replace(".", "");
                                } catch (JSONException e) {
                                    CommonFunction.putWarnLog(e);
                                }
                                break;
                            case 36:
                                it = new Intent(_mContext, UserDefinePushMessageTxtMgmt_EditContent.class);
                                try {
                                    application_pool = saveResultList.getJSONObject(itemIdx).getString("ServerIP").replace(".", "");
                                } catch (JSONException e) {
                                    CommonFunction.putWarnLog(e);
                                }
                                break;
                            case 37:
                                it = new Intent(_mContext, GrafanaMgmt_EditContent.class);
                                try {
                                    application_pool = saveResultList.getJSONObject(itemIdx).getString("ServerIP").replace(".", "");
                                } catch (JSONException e) {
                                    CommonFunction.putWarnLog(e);
                                }
                                break;
                            case 38:
                                it = new Intent(_mContext, cAdvisorMgmt_EditContent.class);
                                try {
                                    application_pool = saveResultList.getJSONObject(itemIdx).getString("ServerIP").replace(".", "");
                                } catch (JSONException e) {
                                    CommonFunction.putWarnLog(e);
                                }
                                break;
                            case 39:
                                it = new Intent(_mContext, WebTestMgmt_EditContent.class);
                                try {
                                    application_pool = saveResultList.getJSONObject(itemIdx).getString("ServerIP").replace(".", "");
                                } catch (JSONException e) {
                                    CommonFunction.putWarnLog(e);
                                }
                                break;
                            case 40:
                                it = new Intent(_mContext, UserDefinePushMessageMailMgmt_EditContent.class);
                                try {
                                    application_pool = saveResultList.getJSONObject(itemIdx).getString("ServerIP").replace(".", "");
                                } catch (JSONException e) {
                                    CommonFunction.putWarnLog(e);
                                }
                                break;
                            case 41:
                                it = new Intent(_mContext, OracleConnectMgmt_EditContent.class);
                                try {
                                    application_pool = saveResultList.getJSONObject(itemIdx).getString("DBName").replace(".", "");
                                } catch (JSONException e) {
                                    CommonFunction.putWarnLog(e);
                                }
                                break;
                            case 42:
                                it = new Intent(_mContext, OracleDatafileMgmt_EditContent.class);
                                try {
                                    application_pool = saveResultList.getJSONObject(itemIdx).getString("DBName").replace(".", "");
                                } catch (JSONException e) {
                                    CommonFunction.putWarnLog(e);
                                }
                                break;
                            case 43:
                                it = new Intent(_mContext, OracleTablespaceMgmt_EditContent.class);
                                try {
                                    application_pool = saveResultList.getJSONObject(itemIdx).getString("DBName").replace(".", "");
                                } catch (JSONException e) {
                                    CommonFunction.putWarnLog(e);
                                }
                                break;
                            case 44:
                                it = new Intent(_mContext, OracleJobMgmt_EditContent.class);
                                try {
                                    application_pool = saveResultList.getJSONObject(itemIdx).getString("DBName").replace(".", "");
                                } catch (JSONException e) {
                                    CommonFunction.putWarnLog(e);
                                }
                                break;
                            case 45:
                                it = new Intent(_mContext, OracleLockMgmt_EditContent.class);
                                try {
                                    application_pool = saveResultList.getJSONObject(itemIdx).getString("DBName").replace(".", "");
                                } catch (JSONException e) {
                                    CommonFunction.putWarnLog(e);
                                }
                                break;
                            case 46:
                                it = new Intent(_mContext, OracleExecuteMgmt_EditContent.class);
                                try {
                                    application_pool = saveResultList.getJSONObject(itemIdx).getString("DBName").replace(".", "");
                                } catch (JSONException e) {
                                    CommonFunction.putWarnLog(e);
                                }
                                break;
                            case 47:
                                it = new Intent(_mContext, RancherMgmt_EditContent.class);
                                try {
                                    application_pool = saveResultList.getJSONObject(itemIdx).getString("ServerIP").replace(".", "");
                                } catch (JSONException e) {
                                    CommonFunction.putWarnLog(e);
                                }
                                break;
                            case 48:
                                it = new Intent(_mContext, SharedFolderMgmt_EditContent.class);
                                try {
                                    application_pool = saveResultList.getJSONObject(itemIdx).getString("ServerIP").replace(".", "");
                                } catch (JSONException e) {
                                    CommonFunction.putWarnLog(e);
                                }
                                break;
                            case 49:
                                it = new Intent(_mContext, MessageQueueMgmt_EditContent.class);
                                try {
                                    application_pool = saveResultList.getJSONObject(itemIdx).getString("ServerIP").replace(".", "");
                                } catch (JSONException e) {
                                    CommonFunction.putWarnLog(e);
                                }
                                break;
                            case 50:
                                it = new Intent(_mContext, HealthCheckServiceMgmt_EditContent.class);
                                try {
                                    application_pool = saveResultList.getJSONObject(itemIdx).getString("ServerIP").replace(".", "");
                                } catch (JSONException e) {
                                    CommonFunction.putWarnLog(e);
                                }
                                break;
                            case 51:
                                it = new Intent(_mContext, ProcessMgmt_EditContent.class);
                                try {
                                    application_pool = saveResultList.getJSONObject(itemIdx).getString("ServerIP").replace(".", "");
                                } catch (JSONException e) {
                                    CommonFunction.putWarnLog(e);
                                }
                                break;
                            // Type 17 and any code above 51 fall here. They show a notice, leave
                            // it null, and open no screen.
                            default:
                                showNoticeDialog(_mContext.getString(R.string.app_name), _mContext.getString(R.string.alert_not_open));
                                break;
                        }

                        // Each extra is read in its own try block, so one missing key is logged
                        // without stopping the others or the launch.
                        if(it != null) {
                            try {
                                // ServiceSeqId is sent only when present, so the edit screen gets
                                // no extra instead of the getInt failing on a null value.
                                if(!saveResultList.getJSONObject(itemIdx).isNull("ServiceSeqId"))
                                    it.putExtra("ServiceSeqId", saveResultList.getJSONObject(itemIdx).getInt("ServiceSeqId"));
                            } catch (JSONException e) {
                                CommonFunction.putWarnLog(e);
                            }

                            try {
                                // ServerSeqId comes from the record, not from ServerInfo, and is
                                // passed as a string.
                                it.putExtra("ServerSeqId", String.valueOf(saveResultList.getJSONObject(itemIdx).getInt("ServerSeqId")));
                            } catch (JSONException e) {
                                CommonFunction.putWarnLog(e);
                            }

                            try {
                                it.putExtra("DisplayServerName", ServerInfo.getString("DisplayServerName"));
                            } catch (JSONException e) {
                                CommonFunction.putWarnLog(e);
                            }

                            try {
                                // The full record JSON is passed so the edit screen can fill its
                                // form without another request.
                                it.putExtra("ServiceInfo", saveResultList.getJSONObject(itemIdx).toString());
                            } catch (JSONException e) {
                                CommonFunction.putWarnLog(e);
                            }

                            it.putExtra("Application_Pool", application_pool);
                            it.putExtra("isViewMode", isViewMode);
                            // instanceName is the row's display name here, whereas
                            // createMonitorAction passes the type code under the same key.
                            it.putExtra("instanceName", item.getField());
                            it.putExtra("ServerInfo", ServerInfo.toString());
                            it.putExtra("level", "1");
                            it.putExtra("isCreateMode", isCreateMode);
                            // In create mode this index is what onActivityResult uses to replace
                            // or delete the entry in TypeServiceInfoSet.
                            it.putExtra("ServicePosition", itemIdx);

                            // The flag is added to both edit and create launches in this file.
                            it.addFlags(Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
                            if(isCreateMode) {
                                // REQUEST_MODIFY_SERVICEINFO is handled in onActivityResult only in create
                                // mode. Code 0 results are not acted on here, because onResume
                                // reloads the list anyway.
                                startActivityForResult(it, REQUEST_MODIFY_SERVICEINFO);
                            } else {
                                startActivityForResult(it, 0);
                            }
                        }
                    }
                } catch (NumberFormatException ex) {
                    CommonFunction.putWarnLog(ex);
                }
            }
        });

        // The "new" row goes through the purchase check in onCreateMonitorEvent before any create
        // screen opens.
        findViewById(R.id.lnl_new).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onCreateMonitorEvent();
            }
        });
    }

    public void onGetData() {
        // Outside create mode the records come from the API on a worker thread. For example,
        // ServerSeqId 12 and type "06" give
        // "ServiceInfos?ServerSeqId=12&ServiceType=06&PageSize=1000".
        if(!isCreateMode) {
            showProcess(_mContext.getString(R.string.title_footer_message_loaddata));
            Start(new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        String path = String.format("ServiceInfos?ServerSeqId=%d&ServiceType=%s&PageSize=1000", ServerSeqId, ServiceType);

                        final JSONObject result = onCallAPIProcess(ICommonFunction.httpType.Get, path, null);

                        // Conversion and binding touch views, so they are posted back to the main
                        // thread through _mHandler.
                        _mHandler.post(new Runnable() {
                            public void run() {
                                onCovertData(result);
                                onShowData();
                                hideProcess();
                            }
                        });
                    } catch (JSONException ex) {
                        CommonFunction.putWarnLog(ex);
                    }
                }
            }));
        } else {
            // Hides the progress indicator that QueryPurchaseItems may have shown for internal
            // logins before posting to onGetData.
            hideProcess();

            try {
                // Wrapping the set under "Result" lets onCovertData treat both sources the same.
                // Because org.json stores the array reference, saveResultList then becomes the
                // same array object as TypeServiceInfoSet, so row indexes match set indexes.
                JSONObject json = new JSONObject();
                json.put("Result", TypeServiceInfoSet);
                onCovertData(json);
                onShowData();
            } catch (JSONException e) {
                CommonFunction.putWarnLog(e);
            }
        }
    }

    public void onCovertData(JSONObject jObj) {
        // A null response or one with an "Error" key changes nothing, so the previous rows and
        // saveResultList stay in place.
        if (jObj != null && !jObj.has("Error")) {
            listData = new ArrayList<_fieldValueModel>();

            try {
                boolean EnableMonitor = true;

                // The type-level flag is read only outside view mode; a missing or non-string
                // value is logged and counted as enabled.
                if(!isViewMode && ServerServiceTypeMap != null) {
                    try {
                        EnableMonitor = ServerServiceTypeMap.getString("EnableMonitor").equals("Y");
                    } catch (JSONException e) {
                        CommonFunction.putWarnLog(e);
                        EnableMonitor = true;
                    }
                }

                // Replaced before the loop, so the row IDs set below always index into this array.
                saveResultList = jObj.getJSONArray("Result");
                
                UsedItems.clear();

                // Each record is handled in its own try block. A failing record is logged and
                // skipped, but i still advances, so the remaining IDs keep matching their
                // saveResultList positions.
                for (int i = 0; i < saveResultList.length(); i++) {
                    _fieldValueModel item = new _fieldValueModel();
                    try {
                        _ServiceInfosModel model = gson.fromJson(saveResultList.getString(i), _ServiceInfosModel.class);
                        // For type "06" the schedule name and path are joined into one string, and
                        // for type "10" the job name is used. These are the names the create
                        // screen receives as already used.
                        if(ServiceType.equals("06"))
                            UsedItems.add(model.getWindowsSchedule() + model.getWindowsSchedulePath());
                        else if(ServiceType.equals("10"))
                            UsedItems.add(model.getDBJobName());

                        item.setField(model.getDisplayServiceName());
                        // The index is stored as text; the click handler parses it back with
                        // Integer.parseInt.
                        item.setID(String.valueOf(i));
                        if (isViewMode) {
                            // View mode shows a record when EnableMonitor is null or "Y" and skips
                            // it otherwise. IDs can therefore have gaps: if record 1 is disabled,
                            // the rows carry IDs "0" and "2".
                            if (model.getEnableMonitor() == null || model.getEnableMonitor().equals("Y")) {
                                if(model.getLastMessage() != null) {
                                    // For type "36" the message text has "localhost" replaced:
                                    // internal logins get the login node IP, and other logins get
                                    // a fixed host string.
                                    if (model.getServiceType().equals("36"))
                                        item.setValue(model.getLastMessage().replace("localhost", cf.isInternal ? cf.getLoginModel().getNodeIP() : "api.service.example/NIMBUSWatch"));
                                    else
                                        item.setValue(model.getLastMessage());
                                }

                                // If there is no check time yet, the second value shows the
                                // field_status_cancel string instead.
                                if (model.getLastCheckTime() != null)
                                    item.setValue2(model.getLastCheckTime().toString());
                                else
                                    item.setValue2(_mContext.getString(R.string.field_status_cancel));
                                
                                // SignalStatus "02" turns on the alert marker; both branches turn
                                // on more detail. A null SignalStatus throws here, and the catch
                                // drops that record.
                                if(model.getSignalStatus().equals("02")) {
                                    item.setMoreDetail(true);
                                    item.setShowAlert(true);
                                } else {
                                    item.setMoreDetail(true);
                                    item.setShowAlert(false);
                                }

                                item.setAlertType(model.getSignalStatus());
                            }  else {
                                continue;
                            }
                        }

                        // When the whole type is disabled, every switch is drawn off, whatever the
                        // record's own EnableMonitor value is.
                        if(!EnableMonitor) {
                            item.setSwitchChecked("N");
                        } else {
                            item.setSwitchChecked(model.getEnableMonitor());
                        }

                        item.setShowHeadIcon(false);
                        item.setType(model.getServiceType());
                        item.setUnit("");
                        item.setShowTotalIcon(false);

                        listData.add(item);
                    } catch (Exception e) {
                        CommonFunction.putWarnLog(e);
                    }
                }

                // The hint view appears when no rows remain. In other modes a non-empty list gets
                // one trailing blank row whose field is a single space.
                if (listData.size() == 0) {
                    findViewById(R.id.serviceMaskHint).setVisibility(View.VISIBLE);
                } else {
                    if(!isViewMode) {
                        findViewById(R.id.serviceMaskHint).setVisibility(View.GONE);
                        _fieldValueModel item2 = new _fieldValueModel();
                        item2.setImageResourceId(0);
                        item2.setField(" ");
                        item2.setValue(" ");
                        item2.setIsBlankRow(true);
                        listData.add(item2);
                    }
                }
            } catch (JSONException e) {
                CommonFunction.putWarnLog(e);
            }
        }
    }

    /**
     * Same full reload as onGetData; it adds no separate refresh logic.
     */
    public void showRefreshResult() {
        onGetData();
    }

    /**
     * A new adapter is bound on every load, so scroll position and row state are rebuilt from
     * listData each time.
     */
    public void onShowData() {
        if (isViewMode) {
            listView.setAdapter(new _fieldValueAdapter(_mContext, R.layout.listview_row_fieldvalue_texticon_nobottom, listData));
        } else {
            // Only this layout has switches, so the switch listener is attached only outside view
            // mode.
            _fieldValueAdapter adapter = new _fieldValueAdapter(_mContext, R.layout.listview_row_fieldvalue_switch_texticon_nobottom, listData);
            listView.setAdapter(adapter);
            adapter.setOnSwitchItemChangeListener(new _fieldValueAdapter.onSwitchItemChangeListener() {
                @Override
                public void onSwitchItemChange(final CompoundButton buttonView, final CompoundButton.OnCheckedChangeListener onCheckedChangeListener, final _fieldValueModel data, final boolean isChecked, final int position) {
                    // The analytics label is suffixed with ServiceType, so each monitor type is
                    // counted on its own.
                    sendGAEvent(_mContext.getString(R.string.category_switch), _mContext.getString(R.string.label_host_service_monitor_types_switch) + "_" + ServiceType, _mContext.getString(R.string.action_host_service_monitor_types_switch));

                    boolean EnableMonitor = false;
                    /////////////// 判斷 主層狀態為啟動
                    try {
                        // A null map counts as enabled. A JSONException leaves the flag false,
                        // which sends the user to the enable dialog below.
                        EnableMonitor = ServerServiceTypeMap == null || ServerServiceTypeMap.getString("EnableMonitor").equals("Y");
                    } catch (JSONException e) {
                        CommonFunction.putWarnLog(e);
                    }
                    // When the type is off, turning on a record first asks to turn on the whole
                    // type. Cancel puts the switch back with the listener detached, so the revert
                    // does not call this handler again.
                    if (!EnableMonitor) {
                        showSimpleDialog(R.string.alert_title_monitor_status, R.string.alert_monitor_status, new _dialogCommonFunction.dialogSimpleCallback() {
                            @Override
                            public void onCancelClick() {
                                buttonView.setOnCheckedChangeListener(null);
                                buttonView.setChecked(!isChecked);
                                buttonView.setOnCheckedChangeListener(onCheckedChangeListener);
                            }

                            @Override
                            public void onOkClick() {
                                // Outside create mode the type is updated with a PUT to
                                // ServerServiceTypes using isChecked, then the record is updated
                                // with a second PUT only if the first one succeeded.
                                if(!isCreateMode) {
                                    showProcess(_mContext.getString(R.string.title_footer_message_savedata));

                                    // The switch is disabled and its listener detached for the
                                    // duration of the request. This keeps a revert after failure
                                    // from triggering another save; both are restored on the main
                                    // thread after the response.
                                    buttonView.setEnabled(false);
                                    buttonView.setOnCheckedChangeListener(null);
                                    
                                    
                                    Start(new Thread(new Runnable() {
                                        @Override
                                        public void run() {
                                            
                                            try {
                                                // The model is copied from the current map so that
                                                // only EnableMonitor changes in the body sent to the
                                                // server.
                                                final _ServerServiceTypeModel model = gson.fromJson(ServerServiceTypeMap.toString(), _ServerServiceTypeModel.class);
                                                model.setEnableMonitor(isChecked ? "Y" : "N");
                                                final JSONObject result = onCallAPIProcess(
                                                        ICommonFunction.httpType.Put,
                                                        "ServerServiceTypes/" + ServerServiceTypeMap.getInt("ServerServiceTypeMapSeqId"),
                                                        new JSONObject(gson.toJson(model)));
                                                JSONObject serviceResult = null;
                                                if (result != null && !result.has("Error")) {
                                                    _ServiceInfosModel serviceModel = gson.fromJson(saveResultList.get(position).toString(), _ServiceInfosModel.class);
                                                    serviceModel.setEnableMonitor(isChecked ? "Y" : "N");
                                                    // On this worker thread the service record
                                                    // comes from saveResultList at the adapter position.
                                                    // This relies on the adapter rows lining up one to
                                                    // one with saveResultList.
                                                    serviceResult = onCallAPIProcess(
                                                            ICommonFunction.httpType.Put,
                                                            "ServiceInfos/" + serviceModel.getServiceSeqId(),
                                                            new JSONObject(gson.toJson(serviceModel)));
                                                }
                                                final JSONObject finalServiceResult = serviceResult;
                                                _mHandler.post(new Runnable() {
                                                    public void run() {
                                                        try {
                                                            // Either failure puts the switch back and shows the
                                                            // fail toast. The type failure is checked first,
                                                            // because the record PUT was not sent in that case.
                                                            if (result == null || result.has("Error")) {
                                                                buttonView.setChecked(!isChecked);
                                                                Toast.makeText(_mContext, R.string.field_setting_fail, Toast.LENGTH_SHORT).show();
                                                            } else {
                                                                // The local map is updated once the type PUT
                                                                // succeeds, even if the record PUT then fails, so
                                                                // later toggles see the type as enabled.
                                                                ServerServiceTypeMap = new JSONObject(gson.toJson(model));
                                                                if (finalServiceResult == null || finalServiceResult.has("Error")) {
                                                                    buttonView.setChecked(!isChecked);
                                                                    Toast.makeText(_mContext, R.string.field_setting_fail, Toast.LENGTH_SHORT).show();
                                                                } else {
                                                                    // After both succeed the list reloads, so every row
                                                                    // shows the type's new state rather than the old
                                                                    // "all off" view.
                                                                    onRefreshEvent();
                                                                    Toast.makeText(_mContext, R.string.field_setting_success, Toast.LENGTH_SHORT).show();
                                                                }
                                                            }
                                                        } catch (Exception ex) {
                                                            CommonFunction.putWarnLog(ex);
                                                        }
                                                        buttonView.setOnCheckedChangeListener(onCheckedChangeListener);
                                                        buttonView.setEnabled(true);
                                                        hideProcess();
                                                    }
                                                });
                                            } catch (JSONException ex) {
                                                CommonFunction.putWarnLog(ex);
                                            }
                                        }
                                    }));
                                } else {
                                    try {
                                        // In create mode both flags are set to "Y" locally without
                                        // any request. The list is then rebuilt from
                                        // TypeServiceInfoSet, whose index matches the adapter
                                        // position.
                                        ServerServiceTypeMap.put("EnableMonitor", "Y");
                                        TypeServiceInfoSet.getJSONObject(position).put("EnableMonitor", "Y");
                                        onRefreshEvent();
                                    } catch (JSONException e) {
                                        CommonFunction.putWarnLog(e);
                                    }
                                }
                            }
                        });
                    } else {
                        // The type is already enabled, so only this record is updated with one PUT
                        // carrying the new EnableMonitor value.
                        if(!isCreateMode) {
                            showProcess(_mContext.getString(R.string.title_footer_message_savedata));


                            buttonView.setEnabled(false);
                            buttonView.setOnCheckedChangeListener(null);


                            Start(new Thread(new Runnable() {
                                @Override
                                public void run() {
                                    try {
                                        // The record is read from saveResultList at the adapter
                                        // position; this assumes no records were skipped during
                                        // conversion.
                                        _ServiceInfosModel model = gson.fromJson(saveResultList.getString(position), _ServiceInfosModel.class);
                                        model.setEnableMonitor(isChecked ? "Y" : "N");
                                        final JSONObject result = onCallAPIProcess(
                                                ICommonFunction.httpType.Put,
                                                "ServiceInfos/" + model.getServiceSeqId(),
                                                new JSONObject(gson.toJson(model)));
                                        _mHandler.post(new Runnable() {
                                            public void run() {
                                                try {
                                                    // On failure the switch is put back; on success it
                                                    // already shows the new state, so no reload follows.
                                                    if (result == null || result.has("Error")) {
                                                        buttonView.setChecked(!isChecked);
                                                        Toast.makeText(_mContext, R.string.field_setting_fail, Toast.LENGTH_SHORT).show();
                                                    } else {
                                                        Toast.makeText(_mContext, R.string.field_setting_success, Toast.LENGTH_SHORT).show();
                                                    }
                                                } catch (Resources.NotFoundException e) {
                                                    CommonFunction.putWarnLog(e);
                                                }
                                                buttonView.setOnCheckedChangeListener(onCheckedChangeListener);
                                                buttonView.setEnabled(true);
                                                hideProcess();
                                            }
                                        });
                                    } catch (JSONException ex) {
                                        CommonFunction.putWarnLog(ex);
                                    }
                                }
                            }));
                        }
                        else {
                            try {
                                // In create mode the choice is only written into the set, and it
                                // is returned later through onSaveEvent.
                                TypeServiceInfoSet.getJSONObject(position).put("EnableMonitor", isChecked ? "Y" : "N");
                            } catch (JSONException e) {
                                CommonFunction.putWarnLog(e);
                            }
                        }
                    }
                }
            });
        }
    }

    /**
     * hasPurchased becomes false only for an internal login whose type is in needBuyList and whose
     * SKU key is missing from MyPurchases. Every other case opens the create screen.
     */
    protected void onCreateMonitorEvent() {
        boolean hasPurchased = true;

        if (needBuyList.indexOf(ServiceType) >= 0 && (!cf.isInternal || !MyPurchases.containsKey(typeSkuMapPrivate.get(ServiceType))) && cf.isInternal)
            hasPurchased = false;
        else if(cf.isInternal)
            hasPurchased = true;

        if(hasPurchased) {
            createMonitorAction();
        } else {
            // Because a false result needs an internal login, the notice shown in that case is
            // alert_private_purchase_disable.
            if(!cf.isInternal)
                showNoticeDialog(_mContext.getString(R.string.app_name), _mContext.getString(R.string.alert_title_NeedScription_private));
            else if(cf.isInternal)
                showNoticeDialog(_mContext.getString(R.string.app_name), _mContext.getString(R.string.alert_private_purchase_disable));
        }
    }

    /**
     * Picks the create activity for the screen's own ServiceType. A code with no case, such as 17,
     * opens ControlPanelContent, and a non-numeric code makes Integer.parseInt throw.
     */
    protected void createMonitorAction() {
        Intent it;
        switch (Integer.parseInt(ServiceType)) {
            case 1:
                it = new Intent(_mContext, PingServiceMgmt_CreateContent.class);
                break;
            case 2:
                it = new Intent(_mContext, IPMonitorMgmt_CreateContent.class);
                break;
            case 3:
                it = new Intent(_mContext, WebSiteMgmt_CreateContent.class);
                break;
            case 4:
                it = new Intent(_mContext, ServiceMgmt_CreateContent.class);
                break;
            case 5:
                it = new Intent(_mContext, IISMgmt_CreateContent.class);
                break;
            case 6:
                it = new Intent(_mContext, WinScheduleMgmt_CreateContent.class);
                break;
            case 7:
                it = new Intent(_mContext, EventlogMgmt_CreateContent.class);
                break;
            case 8:
                it = new Intent(_mContext, SQLConnectMgmt_CreateContent.class);
                break;
            case 9:
                it = new Intent(_mContext, SQLLogfileMgmt_CreateContent.class);
                break;
            case 10:
                it = new Intent(_mContext, SQLJobMgmt_CreateContent.class);
                break;
            case 11:
                it = new Intent(_mContext, SQLLockMgmt_CreateContent.class);
                break;
            case 12:
                it = new Intent(_mContext, SQLExecuteMgmt_CreateContent.class);
                break;
            case 13:
                it = new Intent(_mContext, PerformanceMgmt_CreateContent.class);
                break;
            case 14:
                it = new Intent(_mContext, DiskSizeMgmt_CreateContent.class);
                break;
            case 15:
                it = new Intent(_mContext, FixPerformanceMgmt_CreateContent.class);
                break;
            case 16:
                it = new Intent(_mContext, UserDefinePushMessageMgmt_CreateContent.class);
                break;
            case 18:
                it = new Intent(_mContext, EventlogProMgmt_CreateContent.class);
                break;
            case 19:
                it = new Intent(_mContext, ODBCConnectMgmt_CreateContent.class);
                break;
            case 20:
                it = new Intent(_mContext, FileTimeMgmt_CreateContent.class);
                break;
            case 21:
                it = new Intent(_mContext, WebPostMgmt_CreateContent.class);
                break;
            case 22:
                it = new Intent(_mContext, CephOSDDaemonMgmt_CreateContent.class);
                break;
            case 23:
                it = new Intent(_mContext, SNMPDiskSizeMgmt_CreateContent.class);
                break;
            case 24:
                it = new Intent(_mContext, SNMPFixPerformanceMgmt_CreateContent.class);
                break;
            case 25:
                it = new Intent(_mContext, SNMPNetworkInterfaceMgmt_CreateContent.class);
                break;
            case 26:
                it = new Intent(_mContext, IPMISensorListMgmt_CreateContent.class);
                break;
            case 27:
                it = new Intent(_mContext, IPMIOSBootMgmt_CreateContent.class);
                break;
            case 28:
                it = new Intent(_mContext, ZabbixAlertMgmt_CreateContent.class);
                break;
            case 29:
                it = new Intent(_mContext, MySQLConnectMgmt_CreateContent.class);
                break;
            case 30:
                it = new Intent(_mContext, MySQLLockMgmt_CreateContent.class);
                break;
            case 31:
                it = new Intent(_mContext, MySQLEventMgmt_CreateContent.class);
                break;
            case 32:
                it = new Intent(_mContext, MySQLIndicatorMgmt_CreateContent.class);
                break;
            case 33:
                it = new Intent(_mContext, SMTPMgmt_CreateContent.class);
                break;
            case 34:
                it = new Intent(_mContext, UserDefinePushMessageDBMgmt_CreateContent.class);
                break;
            case 35:
                it = new Intent(_mContext, UserDefinePushMessageODBCMgmt_CreateContent.class);
                break;
            case 36:
                it = new Intent(_mContext, UserDefinePushMessageTxtMgmt_CreateContent.class);
                break;
            case 37:
                it = new Intent(_mContext, GrafanaMgmt_CreateContent.class);
                break;
            case 38:
                it = new Intent(_mContext, cAdvisorMgmt_CreateContent.class);
                break;
            case 39:
                it = new Intent(_mContext, WebTestMgmt_CreateContent.class);
                break;
            case 40:
                it = new Intent(_mContext, UserDefinePushMessageMailMgmt_CreateContent.class);
                break;
            case 41:
                it = new Intent(_mContext, OracleConnectMgmt_CreateContent.class);
                break;
            case 42:
                it = new Intent(_mContext, OracleDatafileMgmt_CreateContent.class);
                break;
            case 43:
                it = new Intent(_mContext, OracleTablespaceMgmt_CreateContent.class);
                break;
            case 44:
                it = new Intent(_mContext, OracleJobMgmt_CreateContent.class);
                break;
            case 45:
                it = new Intent(_mContext, OracleLockMgmt_CreateContent.class);
                break;
            case 46:
                it = new Intent(_mContext, OracleExecuteMgmt_CreateContent.class);
                break;
            case 47:
                it = new Intent(_mContext, RancherMgmt_CreateContent.class);
                break;
            case 48:
                it = new Intent(_mContext, SharedFolderMgmt_CreateContent.class);
                break;
            case 49:
                it = new Intent(_mContext, MessageQueueMgmt_CreateContent.class);
                break;
            case 50:
                it = new Intent(_mContext, HealthCheckServiceMgmt_CreateContent.class);
                break;
            case 51:
                it = new Intent(_mContext, ProcessMgmt_CreateContent.class);
                break;
            default:
                it = new Intent(_mContext, ControlPanelContent.class);
                break;
        }

        // A new record starts with an empty Application_Pool. ServerName and ServerSeqId come from
        // ServerInfo, and a failure there is logged without stopping the launch.
        try {
            it.putExtra("Application_Pool", "");
            it.putExtra("ServerName", ServerInfo.getString("ServerName"));
            it.putExtra("ServerSeqId", String.valueOf(ServerInfo.getInt("ServerSeqId")));
        } catch (JSONException e) {
            CommonFunction.putWarnLog(e);
        }

        it.addFlags(Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
        // Here instanceName carries the type code rather than a record name.
        it.putExtra("instanceName", ServiceType);
        it.putExtra("level", "1");
        it.putExtra("ServerInfo", ServerInfo.toString());
        it.putExtra("isCreateMode", isCreateMode);
        // The list is passed as a serializable ArrayList so the create screen can check new names
        // against the existing ones.
        it.putExtra("UsedItems", UsedItems);

        // Outside create mode the result code is 0, which onActivityResult ignores, because the
        // next onResume reloads the list from the server.
        if(isCreateMode) {
            // REQUEST_CREATE_SERVICEINFO marks a new record whose result is appended in onActivityResult.
            startActivityForResult(it, REQUEST_CREATE_SERVICEINFO);
        } else {
            startActivityForResult(it, 0);
        }
    }

    /**
     * External logins skip the purchase lookup and load the list at once.
     */
    public void QueryPurchaseItems() {
        if(!cf.isInternal) {
            onGetData();
        } else {
            // Internal logins fetch the purchased item list on a worker thread, then post
            // onGetData to the main thread whether or not the fetch succeeded.
            showProcess(_mContext.getString(R.string.title_footer_message_loaddata));
            Start(new Thread(new Runnable() {
                @Override
                public void run() {
                    String purchaseRecordStr = onCallWebForString(ICommonFunction.httpType.Get, cf.getApiUrl() + "PrivatePurchaseItems", null, false);
                    // A null or empty response, or a failed decryption, leaves the previous
                    // MyPurchases in place.
                    if(purchaseRecordStr != null && !purchaseRecordStr.equals("")) {
                        purchaseRecordStr = CommonFunction.DecryptAES(purchaseRecordStr);

                        if(purchaseRecordStr != null) {
                            // The decrypted text is split on commas, and each part becomes a key.
                            // For example, "skuA,skuB" gives two keys with null values. A new map
                            // is assigned, not the old one cleared, so readers on the main thread
                            // see either the old map or the full new one.
                            String[] items = purchaseRecordStr.split(",");
                            MyPurchases = new HashMap<String, Purchase>();
                            for(int i = 0; i < items.length; i++) {
                                MyPurchases.put(items[i], null);
                            }
                        }
                    }
                    _mHandler.post(new Runnable() {
                        public void run() {
                            onGetData();
                        }
                    });
                }
            }));
        }
    }

    /**
     * A completed purchase goes straight to the create screen without repeating the check in
     * onCreateMonitorEvent.
     */
    @Override
    public void onPurchaseSuccess(int requestId) {
        createMonitorAction();
    }

    /**
     * Pull-to-refresh reloads everything through onGetData.
     */
    @Override
    public void onRefreshEvent() {
        onGetData();
    }

    /**
     * Load more is switched off in onBindViews; if it fires, it reloads everything like refresh
     * does.
     */
    @Override
    public void onLoadMoreEvent() {
        onGetData();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only requestCode values used in create mode are handled; code 0 from the other modes
        // does nothing here.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case REQUEST_CREATE_SERVICEINFO:
                    // REQUEST_CREATE_SERVICEINFO returns a newly created record, which is appended to
                    // TypeServiceInfoSet. No explicit refresh is needed, because onResume runs on
                    // return and rebuilds the list from the set.
                    if (data != null && data.hasExtra("ServiceInfo")) {
                        try {
                            // objStr keeps a copy of the returned record, and each split entry
                            // below is built from it, so the copies do not share state.
                            JSONObject obj = new JSONObject(data.getStringExtra("ServiceInfo"));
                            String objStr = obj.toString();
                            // A type "05" result whose ApplicationPool holds several lines becomes
                            // one record per line. For example, "PoolA\nPoolB" adds two records,
                            // with the display name cut to at most 50 characters.
                            if(obj.getString("ServiceType").equals("05") && obj.getString("ApplicationPool").split("\n").length > 1) {
                                String[] ApplicationPool = obj.getString("ApplicationPool").split("\n");
                                for(int i = 0; i < ApplicationPool.length; i++) {
                                    JSONObject jObj = new JSONObject(objStr);
                                    jObj.put("ApplicationPool", ApplicationPool[i]);
                                    jObj.put("DisplayServiceName", ApplicationPool[i].length() > 50 ? ApplicationPool[i].substring(0, 50) : ApplicationPool[i]);
                                    TypeServiceInfoSet.put(jObj);
                                }
                            } else if(obj.getString("ServiceType").equals("04") && obj.getString("WindowsService").split("\n").length > 1) {
                                String[] WindowsService = obj.getString("WindowsService").split("\n");
                                for(int i = 0; i < WindowsService.length; i++) {
                                    JSONObject jObj = new JSONObject(objStr);
                                    jObj.put("WindowsService", WindowsService[i]);
                                    jObj.put("DisplayServiceName", WindowsService[i].length() > 50 ? WindowsService[i].substring(0, 50) : WindowsService[i]);
                                    jObj.put("ServiceName", WindowsService[i]);
                                    TypeServiceInfoSet.put(jObj);
                                }
                            } else if (obj.getString("ServiceType").equals("06") && obj.getString("WinScheduleName").split("\n").length > 1) {
                                String[] WinScheduleName = obj.getString("WinScheduleName").split("\n");
                                String[] SchedulePath = obj.getString("WindowsSchedulePath").split("\n");
                                for(int i = 0; i < WinScheduleName.length; i++) {
                                    JSONObject jObj = new JSONObject(objStr);
                                    jObj.put("WinScheduleName", WinScheduleName[i]);
                                    jObj.put("DisplayServiceName", WinScheduleName[i].length() > 50 ? WinScheduleName[i].substring(0, 50) : WinScheduleName[i]);
                                    jObj.put("WindowsSchedule", WinScheduleName[i]);
                                    jObj.put("WinSchedulePath", SchedulePath[i]);
                                    jObj.put("WindowsSchedulePath", SchedulePath[i]);
                                    TypeServiceInfoSet.put(jObj);
                                }
                            } else {
                                // A single record is added as it is, apart from its display name
                                // being cut to 50 characters.
                                obj.put("DisplayServiceName", obj.getString("DisplayServiceName").length() > 50 ? obj.getString("DisplayServiceName").substring(0, 50) : obj.getString("DisplayServiceName"));
                                TypeServiceInfoSet.put(obj);
                            }
                        } catch (JSONException e) {
                            CommonFunction.putWarnLog(e);
                        }
                    }
                    break;
                case REQUEST_MODIFY_SERVICEINFO:
                    // ServicePosition is the index sent by the click handler; a negative or
                    // missing value is ignored.
                    if (data != null && data.hasExtra("ServiceInfo") && data.hasExtra("ServicePosition")) {
                        try {
                            JSONObject obj = new JSONObject(data.getStringExtra("ServiceInfo"));
                            int position = data.getIntExtra("ServicePosition", -1);
                            if(position >= 0) {
                                // JSONArray.put with an index replaces the entry at that position
                                // instead of appending.
                                TypeServiceInfoSet.put(position, obj);
                            }
                        } catch (JSONException e) {
                            CommonFunction.putWarnLog(e);
                        }
                    }
                    break;
            }
        } else if (resultCode == RESULT_DELETE) {
            switch (requestCode) {
                case REQUEST_MODIFY_SERVICEINFO:
                    if (data != null && data.hasExtra("DeleteServicePosition")) {
                        int position = data.getIntExtra("DeleteServicePosition", -1);
                        if(position >= 0) {
                            // Removing shifts later entries down by one; the next onResume
                            // rebuilds the rows so IDs match the new positions.
                            remove(TypeServiceInfoSet, position);
                        }
                    }
                    break;
            }
        }
    }

    @Override
    public boolean onSaveEvent() {

        // Only create mode returns data; it expects TypeServiceInfoSet and ServerServiceTypeMap to
        // be set, since toString is called on both.
        if(isCreateMode) {
            Intent it = new Intent();
            it.putExtra("TypeServiceInfoSet", TypeServiceInfoSet.toString());
            it.putExtra("ServiceType", ServiceType);
            it.putExtra("ServerServiceTypeMap", ServerServiceTypeMap.toString());
            setResult(RESULT_OK, it);
        }

        // Every mode closes the screen and reports the event as handled.
        finish();
        return true;
    }

    /**
     * Prefetches the list of choosable items for this type from "ListItems" and caches it in
     * MonitorDetailLoadingMap under a key made of an instance string and the type code.
     */
    private void getMonitorDetailList() {
        Start(new Thread(new Runnable() {
            @Override
            public void run() {
                final JSONObject temp = new JSONObject();
                String instance = null;
                String path = null;
                int code = 0;

                try {
                    code = Integer.parseInt(ServiceType);
                    // The code is formatted back to two digits, so "6" and "06" both send "06".
                    temp.put("ServiceType", String.format("%02d", code));
                    path = "ListItems?PageSize=10000";

                    // Without ServerInfo there is no server to query, so the thread ends here
                    // before any request.
                    if(ServerInfo == null)
                        return;

                    // Types 4 to 6, 14, 19, 20, 22, 35, 36 and 51 use the domain account. Create
                    // mode sends the raw credentials from ServerInfo, since the server may not be
                    // saved yet; other modes send only ServerSeqId.
                    if(code >= 4 && code <= 6 || code == 14 || code == 19 || code == 20 || code == 22 || code == 35 || code == 36 || code == 51) {
                        // The instance string joins the server name with the decrypted values; it
                        // is used only to build the cache key.
                        instance = ServerInfo.getString("ServerName") + cf.DecryptAES(ServerInfo.getString("DomainUserId")) + cf.DecryptAES(ServerInfo.getString("Domain"));

                        try {
                            if (isCreateMode) {
                                temp.put("ServerIP", ServerInfo.getString("ServerName"));
                                temp.put("UserName", ServerInfo.getString("DomainUserId"));
                                temp.put("UserPwd", ServerInfo.getString("DomainPWD"));
                                temp.put("Domain", ServerInfo.getString("Domain"));
                            } else {
                                temp.put("ServerSeqId", ServerInfo.getString("ServerSeqId"));
                            }
                        } catch (JSONException e) {
                            CommonFunction.putWarnLog(e);
                        }
                    } else if (code >= 8 && code <= 12) {
                        instance = ServerInfo.getString("ServerName") + cf.DecryptAES(ServerInfo.getString("DBUserId"));

                        try {
                            if (isCreateMode) {
                                temp.put("ServerIP", ServerInfo.getString("ServerName"));
                                temp.put("DBUserName", ServerInfo.getString("DBUserId"));
                                temp.put("DBUserPwd", ServerInfo.getString("DBPWD"));
                                temp.put("Port", ServerInfo.getString("Port"));

                                // The metadata is sent only when it exists and its UseWinAuth
                                // value is "Y".
                                if(!ServerInfo.isNull("ServerMetaData"))
                                    if(!new JSONObject(ServerInfo.getString("ServerMetaData")).isNull("UseWinAuth")) {
                                        if (new JSONObject(ServerInfo.getString("ServerMetaData")).getString("UseWinAuth").equals("Y")) {
                                            temp.put("ServerMetaData", ServerInfo.getString("ServerMetaData"));
                                        }
                                    }
                            } else {
                                temp.put("ServerSeqId", ServerInfo.getString("ServerSeqId"));
                            }
                        } catch (JSONException e) {
                            CommonFunction.putWarnLog(e);
                        }
                    } else if (code >= 23 && code <= 25) {
                        // SNMPVersion "0" uses the community string for the key and the body. Any
                        // other version uses the security name and sends the digest, secret and
                        // privacy fields.
                        if (ServerInfo.getString("SNMPVersion").equals("0"))
                            instance = ServerInfo.getString("ServerName") + cf.DecryptAES(ServerInfo.getString("SNMPCommunity"));
                        else
                            instance = ServerInfo.getString("ServerName") + cf.DecryptAES(ServerInfo.getString("SNMPSecurityName"));

                        try {
                            if (isCreateMode) {
                                temp.put("ServerIP", ServerInfo.getString("ServerName"));
                                temp.put("SNMPVersion", ServerInfo.getString("SNMPVersion"));
                                if (ServerInfo.getString("SNMPVersion").equals("0")) {
                                    temp.put("SNMPCommunity", ServerInfo.getString("SNMPCommunity"));
                                } else {
                                    temp.put("SNMPSecurityName", ServerInfo.getString("SNMPSecurityName"));
                                    temp.put("SNMPAuthenticationDigests", ServerInfo.getString("SNMPAuthenticationDigests"));
                                    temp.put("SNMPAuthSecret", ServerInfo.getString("SNMPAuthSecret"));
                                    temp.put("SNMPPrivacyProtocols", ServerInfo.getString("SNMPPrivacyProtocols"));
                                    temp.put("SNMPPrivSecret", ServerInfo.getString("SNMPPrivSecret"));
                                }
                            } else {
                                temp.put("ServerSeqId", ServerInfo.getString("ServerSeqId"));
                            }
                        } catch (JSONException e) {
                            CommonFunction.putWarnLog(e);
                        }
                    } else if (code >= 26 && code <= 27) {
                        instance = ServerInfo.getString("ServerName") + cf.DecryptAES(ServerInfo.getString("DBUserId"));

                        try {
                            if (isCreateMode) {
                                temp.put("IPMIAccount", ServerInfo.getString("IPMIAccount"));
                                temp.put("IPMIPWD", ServerInfo.getString("IPMIPWD"));
                                temp.put("IPMIInterface", ServerInfo.getString("IPMIInterface"));
                            } else {
                                temp.put("ServerSeqId", ServerInfo.getString("ServerSeqId"));
                            }
                        } catch (JSONException e) {
                            CommonFunction.putWarnLog(e);
                        }
                    } else if (code >= 29 && code <= 31) {
                        instance = ServerInfo.getString("ServerName") + cf.DecryptAES(ServerInfo.getString("DBUserId"));

                        try {
                            if (isCreateMode) {
                                temp.put("ServerIP", ServerInfo.getString("ServerName"));
                                temp.put("DBUserName", ServerInfo.getString("DBUserId"));
                                temp.put("DBUserPwd", ServerInfo.getString("DBPWD"));
                                temp.put("Port", ServerInfo.getString("Port"));
                            } else {
                                temp.put("ServerSeqId", ServerInfo.getString("ServerSeqId"));
                            }
                        } catch (JSONException e) {
                            CommonFunction.putWarnLog(e);
                        }
                    }

                    // Dots are removed from the key. For example, a server "srv.test" whose joined
                    // credentials give "srv.testadm" becomes "srvtestadm", and type 6 then gives
                    // the cache key "srvtestadm6".
                    if (instance != null)
                        instance = instance.replace(".", "");

                    JSONObject result = _dialogCommonFunction.MonitorDetailLoadingMap.get(instance + code);

                    // Types outside the listed groups leave instance null, so no request is sent
                    // for them.
                    if (instance != null && path != null && code != 0) {
                        // A null entry is stored before the request starts, which lets other
                        // readers of the map see the key as loading.
                        _dialogCommonFunction.MonitorDetailLoadingMap.put(instance + code, null);
                        result = onCallAPIProcess(ICommonFunction.httpType.Post, path, temp, false);
                        // On success the response gets a LastUpdateTime in epoch milliseconds, is
                        // cached and is saved through save. On failure the key is removed, so the
                        // next attempt starts fresh.
                        if (result != null && !result.has("Error")) {
                            result.put("LastUpdateTime", String.valueOf(new Date().getTime()));
                            _dialogCommonFunction.MonitorDetailLoadingMap.put(instance + code, result);

                            save(result.toString(), "", instance, code);
                        } else {
                            _dialogCommonFunction.MonitorDetailLoadingMap.remove(instance + code);
                        }
                    }
                } catch (JSONException e) {
                    CommonFunction.putWarnLog(e);
                }
            }
        }));
    }

}
