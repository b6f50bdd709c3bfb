/*
 * Shows a list of items fetched for one monitor type and server, and returns the item the user
 * picks to the calling screen through setResult. onCreate reads the intent extras, builds the
 * request body sendJson and the cache key saveFileName (both depend on MonitorType), binds the
 * views, then calls onGetDatas. onGetDatas looks for the list in this order: dataJson passed in
 * the intent, the shared MonitorDetailLoadingMap, the file saved under saveFileName, and finally a
 * background POST to ListItems. onCovertData turns the response's Result array into listDatas for
 * the adapter. The search box filters listDatas, and refresh discards dataJson to force a new
 * request, while a pick for MonitorType 13 may chain one more ListItems request before returning.
 */
package com.dordeza.nimbuswatch.control;

import android.content.Intent;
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
import com.dordeza.nimbuswatch.common._dialogCommonFunction;
import com.dordeza.nimbuswatch.interfaces.ICommonFunction;
import com.dordeza.nimbuswatch.menu._searchContentMenu;
import com.dordeza.nimbuswatch.model._fieldValueModel;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MonitorDetailContent_SelectList extends _searchContentMenu implements _mainListView.IXListViewListener {
    /**
     * sendJson is the request body built in onCreate, reused by every network load and copied by
     * the MonitorType 13 click handler. dataJson is the response currently shown, and ServerInfo
     * is parsed from the ServerInfo extra.
     */
    JSONObject sendJson, dataJson, ServerInfo;
    /**
     * PerformanceSearchType is set only for MonitorType 13 when the caller passes it, so null
     * marks the first level. saveFileName is both the name of the saved file and, with MonitorType
     * appended, the key into MonitorDetailLoadingMap.
     */
    String mUrl, PerformanceSearchType, saveFileName;
    /**
     * Holds the Result array of the last response converted by onCovertData.
     */
    JSONArray saveResult;

    int MonitorType;
    /**
     * Starts as an empty list so the size() check in onCovertData works when the caller passes no
     * UsedItems. It is replaced only for MonitorType 6 and 10.
     */
    private ArrayList<String> UsedItems = new ArrayList<String>();
    /**
     * Defaults to true. In create mode sendJson carries the connection fields from ServerInfo;
     * otherwise it carries only ServerSeqId.
     */
    boolean isCreateMode;

    /**
     * Rebuilt by each onCovertData call. onQuerySubmit filters it into a new list and never
     * changes it, so each search starts again from the full set.
     */
    ArrayList<_fieldValueModel> listDatas;
    _mainListView listView;
    SearchView sv_search;

    /**
     * Builds sendJson and saveFileName for the given MonitorType, binds the views, then either
     * waits for a load of the same key that is already running or calls onGetDatas directly. JSON
     * errors while building the request are only logged, so the screen still opens with whatever
     * fields were added before the failure.
     */
    @Override
    protected void onCreate() {
        setContentView(R.layout.content_blank_listviewpanel);

        isCreateMode = getIntent().getBooleanExtra("isCreateMode", true);
        MonitorType = getIntent().getIntExtra("MonitorType", 0);

        // The UsedItems extra is read only for these two types. onCovertData uses it only for type
        // 10.
        if(MonitorType == 6 || MonitorType == 10){
            UsedItems = (ArrayList<String>)getIntent().getExtras().get("UsedItems");
        }

        try {
            sendJson = new JSONObject();
            // Two-digit service code: MonitorType 5 becomes "05", and 13 stays "13".
            sendJson.put("ServiceType", String.format("%02d", MonitorType));

            // The whole list is asked for in one request. That is why pull-to-load-more is
            // disabled in onBindViews.
            mUrl = "ListItems?PageSize=10000";

            ServerInfo = new JSONObject(getIntent().getStringExtra("ServerInfo"));
            if (ServerInfo != null) {
                // These types identify the account by DomainUserId and Domain, both in the cache
                // key and in the create-mode request.
                if ((MonitorType >= 4 && MonitorType <= 6) || (MonitorType >= 13 && MonitorType <= 14) || MonitorType == 18 || MonitorType == 19|| MonitorType == 20 || MonitorType == 22  || MonitorType == 35 ||
                        MonitorType == 36 || MonitorType == 51) {
                    // A MonitorType 13 screen opened with PerformanceSearchType is a deeper level.
                    // Its list arrives already fetched in InstanceResult or CounterResult, so
                    // dataJson is set here and onGetDatas uses it without cache or network. Any
                    // other PerformanceSearchType leaves dataJson null.
                    if (MonitorType == 13 && getIntent().hasExtra("PerformanceSearchType")) {
                        PerformanceSearchType = getIntent().getStringExtra("PerformanceSearchType");

                        sendJson.put("PerformanceSearchType", PerformanceSearchType);

                        if (PerformanceSearchType.equals("Instance")) {
                            dataJson = new JSONObject(getIntent().getStringExtra("InstanceResult"));
                        } else if (PerformanceSearchType.equals("Counter")) {
                            dataJson = new JSONObject(getIntent().getStringExtra("CounterResult"));
                        }

                        // Fields are added only in nesting order: Instance is sent only when
                        // Category is also present.
                        if (getIntent().hasExtra("Category")) {
                            sendJson.put("PerformanceCategoryName", getIntent().getStringExtra("Category"));

                            if (getIntent().hasExtra("Instance")) {
                                sendJson.put("PerformanceInstanceName", getIntent().getStringExtra("Instance"));
                            }
                        }
                    }
                    // The key joins ServerName with the DecryptAES results of DomainUserId and
                    // Domain, so different accounts on one server keep separate cached lists.
                    saveFileName = ServerInfo.getString("ServerName") + cf.DecryptAES(ServerInfo.getString("DomainUserId")) + cf.DecryptAES(ServerInfo.getString("Domain"));

                    try {
                        // In create mode the credential fields are sent exactly as stored in
                        // ServerInfo; DecryptAES is applied only to the parts of the file name.
                        if (isCreateMode) {
                            sendJson.put("ServerIP", ServerInfo.getString("ServerName"));
                            sendJson.put("UserName", ServerInfo.getString("DomainUserId"));
                            sendJson.put("UserPwd", ServerInfo.getString("DomainPWD"));
                            sendJson.put("Domain", ServerInfo.getString("Domain"));
                        } else {
                            sendJson.put("ServerSeqId", ServerInfo.getString("ServerSeqId"));
                        }
                    } catch (JSONException e) {
                        CommonFunction.putWarnLog(e);
                    }
                } else if (MonitorType >= 8 && MonitorType <= 12) {
                    String DBName = getIntent().getStringExtra("DBName");
                    saveFileName = ServerInfo.getString("ServerName") + cf.DecryptAES(ServerInfo.getString("DBUserId"));
                    // Example: ServerName "Node.A", decrypted user "admin" and DBName "Sales" give
                    // "Node.AadminSales", which becomes "NodeAadminSales" after the dot removal
                    // below.
                    if (DBName != null && DBName.length() > 0) {
                        saveFileName += DBName;
                    }
                    try {
                        if (isCreateMode) {
                            sendJson.put("ServerIP", ServerInfo.getString("ServerName"));
                            sendJson.put("DBUserName", ServerInfo.getString("DBUserId"));
                            sendJson.put("DBUserPwd", ServerInfo.getString("DBPWD"));
                            if (DBName != null && DBName.length() > 0) {
                                sendJson.put("DBName", DBName);
                            }
                            sendJson.put("Port", ServerInfo.getString("Port"));

                            // ServerMetaData is forwarded only when it has a UseWinAuth field
                            // equal to "Y". Otherwise the request relies on the user name and
                            // password alone.
                            if(!ServerInfo.isNull("ServerMetaData")) {
                                if(!new JSONObject(ServerInfo.getString("ServerMetaData")).isNull("UseWinAuth")) {
                                    if(new JSONObject(ServerInfo.getString("ServerMetaData")).getString("UseWinAuth").equals("Y")){
                                        sendJson.put("ServerMetaData", ServerInfo.getString("ServerMetaData"));
                                    }
                                }
                            }
                        } else {
                            if (DBName != null && DBName.length() > 0) {
                                sendJson.put("DBName", DBName);
                            }
                            sendJson.put("ServerSeqId", ServerInfo.getString("ServerSeqId"));
                        }
                    } catch (JSONException e) {
                        CommonFunction.putWarnLog(e);
                    }
                } else if (MonitorType == 23 || MonitorType == 24 || MonitorType == 25) {
                    if (ServerInfo.getString("SNMPVersion").equals("0")) {
                        saveFileName = ServerInfo.getString("ServerName") + cf.DecryptAES(ServerInfo.getString("SNMPCommunity"));
                    } else {
                        saveFileName = ServerInfo.getString("ServerName") + cf.DecryptAES(ServerInfo.getString("SNMPSecurityName"));
                    }
                    try {
                        if (isCreateMode) {
                            sendJson.put("ServerIP", ServerInfo.getString("ServerName"));
                            sendJson.put("SNMPVersion", ServerInfo.getString("SNMPVersion"));
                            // A version other than "0" also sends the authentication and privacy
                            // settings along with the security name.
                            if (ServerInfo.getString("SNMPVersion").equals("0")) {
                                sendJson.put("SNMPCommunity", ServerInfo.getString("SNMPCommunity"));
                            } else {
                                sendJson.put("SNMPSecurityName", ServerInfo.getString("SNMPSecurityName"));
                                sendJson.put("SNMPAuthenticationDigests", ServerInfo.getString("SNMPAuthenticationDigests"));
                                sendJson.put("SNMPAuthSecret", ServerInfo.getString("SNMPAuthSecret"));
                                sendJson.put("SNMPPrivacyProtocols", ServerInfo.getString("SNMPPrivacyProtocols"));
                                sendJson.put("SNMPPrivSecret", ServerInfo.getString("SNMPPrivSecret"));
                            }
                        } else {
                            sendJson.put("ServerSeqId", ServerInfo.getString("ServerSeqId"));
                        }
                    } catch (JSONException e) {
                        CommonFunction.putWarnLog(e);
                    }
                } else if (MonitorType == 26 || MonitorType == 27) {
                    // The key uses IPMIAccount. The create-mode request sends the account,
                    // password and interface from ServerInfo.
                    saveFileName = ServerInfo.getString("ServerName") + cf.DecryptAES(ServerInfo.getString("IPMIAccount"));
                    try {
                        if (isCreateMode) {
                            sendJson.put("IPMIAccount", ServerInfo.getString("IPMIAccount"));
                            sendJson.put("IPMIPWD", ServerInfo.getString("IPMIPWD"));
                            sendJson.put("IPMIInterface", ServerInfo.getString("IPMIInterface"));
                        } else {
                            sendJson.put("ServerSeqId", ServerInfo.getString("ServerSeqId"));
                        }
                    } catch (JSONException e) {
                        CommonFunction.putWarnLog(e);
                    }
                } else if (MonitorType == 47) {
                    if (getIntent().hasExtra("RancherEnviroId")) {
                        saveFileName = ServerInfo.getString("ServerName") + cf.DecryptAES(ServerInfo.getString("DBUserId"));
                    } else {
                        saveFileName = ServerInfo.getString("ServerName") + cf.DecryptAES(ServerInfo.getString("DBUserId")) + "_02";
                    }
                    try {
                        if (isCreateMode) {
                            sendJson.put("ServerIP", ServerInfo.getString("ServerName"));
                            sendJson.put("ServerMetaData", ServerInfo.getString("ServerMetaData"));

                            if (getIntent().hasExtra("RancherEnviroId")) {
                                sendJson.put("RancherEnviroId", getIntent().getStringExtra("RancherEnviroId"));
                            }
                        } else {
                            sendJson.put("ServerSeqId", ServerInfo.getString("ServerSeqId"));
                        }
                    } catch (JSONException e) {
                        CommonFunction.putWarnLog(e);
                    }
                } else if (MonitorType == 49) {
                    // For selectSequence 3 a random number from 0 to 999 is placed in the key, so
                    // such a screen usually gets a new key and rarely reuses a saved list. Other
                    // sequences use a fixed literal segment and share one key per account.
                    if (getIntent().getIntExtra("selectSequence", 0) == 3) {
                        SecureRandom random = new SecureRandom();
                        random.setSeed(new Date().getTime());
                        Integer rand = random.nextInt(1000);
                        saveFileName = ServerInfo.getString("ServerName") + rand.toString() + cf.DecryptAES(new JSONObject(ServerInfo.getString("ServerMetaData")).getString("MessageQueueAccount"));
                    } else {
                        saveFileName = ServerInfo.getString("ServerName") + "fffe" + cf.DecryptAES(new JSONObject(ServerInfo.getString("ServerMetaData")).getString("MessageQueueAccount"));
                    }
                    try {
                        if (isCreateMode) {
                            sendJson.put("ServerIP", ServerInfo.getString("ServerName"));
                            sendJson.put("MessageQueueType", getIntent().getStringExtra("MessageQueueType"));
                            sendJson.put("MessageQueuePort", getIntent().getStringExtra("MessageQueuePort"));
                            // The vHost extra is sent only at selectSequence 3, the level whose
                            // entries onCovertData keeps as "Queue".
                            if (getIntent().getIntExtra("selectSequence", 0) == 3) {
                                sendJson.put("MessageQueuevHost", getIntent().getStringExtra("MessageQueuevHost"));
                            }
                            sendJson.put("ServerMetaData", ServerInfo.getString("ServerMetaData"));
                        } else {
                            sendJson.put("ServerSeqId", ServerInfo.getString("ServerSeqId"));
                        }
                    } catch (JSONException e) {
                        CommonFunction.putWarnLog(e);
                    }
                } else if (MonitorType == 50) {
                    // The key uses MessageQueueAccount read from the ServerMetaData JSON. The
                    // ContainerPort extra is sent as cAdvisorPort.
                    saveFileName = ServerInfo.getString("ServerName") + cf.DecryptAES(new JSONObject(ServerInfo.getString("ServerMetaData")).getString("MessageQueueAccount"));
                    try {
                        if (isCreateMode) {
                            sendJson.put("ServerIP", ServerInfo.getString("ServerName"));
                            sendJson.put("cAdvisorPort", getIntent().getStringExtra("ContainerPort"));
                        } else {
                            sendJson.put("ServerSeqId", ServerInfo.getString("ServerSeqId"));
                        }
                    } catch (JSONException e) {
                        CommonFunction.putWarnLog(e);
                    }
                } else if (MonitorType == 29 || MonitorType == 30 || MonitorType == 31 || MonitorType == 42 || MonitorType == 43 || MonitorType == 44) {
                    // Types 42 to 44 append the DBName they send, so each database keeps its own cached list.
                    saveFileName = ServerInfo.getString("ServerName") + cf.DecryptAES(ServerInfo.getString("DBUserId")) + (MonitorType >= 42 ? getIntent().getStringExtra("DBName") : "");
                    try {
                        if (isCreateMode) {
                            sendJson.put("ServerIP", ServerInfo.getString("ServerName"));
                            sendJson.put("DBUserName", ServerInfo.getString("DBUserId"));
                            sendJson.put("DBUserPwd", ServerInfo.getString("DBPWD"));
                            sendJson.put("Port", ServerInfo.getString("Port"));
                            if (MonitorType == 42 || MonitorType == 43 || MonitorType == 44) {
                                sendJson.put("DBName", getIntent().getStringExtra("DBName"));
                            }
                        } else {
                            sendJson.put("ServerSeqId", ServerInfo.getString("ServerSeqId"));
                        }
                    } catch (JSONException e) {
                        CommonFunction.putWarnLog(e);
                    }
                } else if (MonitorType == 38) {
                    // The key uses DBUserId, while the create-mode request sends the
                    // cAdvisorServer list and cAdvisorPort instead of database fields.
                    saveFileName = ServerInfo.getString("ServerName") + cf.DecryptAES(ServerInfo.getString("DBUserId"));
                    try {
                        if (isCreateMode) {
                            ArrayList<String> cAdvisorServer = (ArrayList<String>) getIntent().getExtras().get("cAdvisorServer");
                            String servers = "";
                            // Joins the server list with commas and no trailing comma:
                            // ["a","b","c"] gives "a,b,c", and an empty list gives "".
                            for (int i = 0; i < cAdvisorServer.size(); i++) {
                                if (i < cAdvisorServer.size() - 1) {
                                    servers += cAdvisorServer.get(i) + ",";
                                } else {
                                    servers += cAdvisorServer.get(i);
                                }
                            }

                            sendJson.put("cAdvisorServer", servers);
                            sendJson.put("cAdvisorPort", getIntent().getStringExtra("cAdvisorPort"));
                        } else {
                            sendJson.put("ServerSeqId", ServerInfo.getString("ServerSeqId"));
                        }
                    } catch (JSONException e) {
                        CommonFunction.putWarnLog(e);
                    }
                }

                // Dots are removed from the whole key, decrypted parts included, so "Node.A"
                // contributes "NodeA". Types that match no branch leave saveFileName null.
                if (saveFileName != null) {
                    saveFileName = saveFileName.replace(".", "");
                }
            }
        } catch (JSONException e) {
            CommonFunction.putWarnLog(e);
        }

        // Views must be bound first, because onGetDatas sets the list adapter and the footer text.
        onBindViews();

        // A key present in the map with a null value means another screen is still loading the
        // same list. A background thread waits until that changes, then posts onGetDatas(false) so
        // the stored result is read from the map. A dataJson passed in the intent skips this wait.
        if (dataJson == null && MonitorDetailLoadingMap.containsKey(saveFileName + MonitorType) && MonitorDetailLoadingMap.get(saveFileName + MonitorType) == null) {
            showProcess(_mContext.getString(R.string.title_footer_message_loaddata));
            Start(new Thread(new Runnable() {
                public void run() {
                    // Another screen is still loading this list; wait until its result is stored
                    while (_dialogCommonFunction.MonitorDetailLoadingMap.containsKey(saveFileName + MonitorType) && _dialogCommonFunction.MonitorDetailLoadingMap.get(saveFileName + MonitorType) == null) {
                    }

                    // onGetDatas touches views, so it is posted back through _mHandler instead of
                    // being run on the worker thread.
                    _mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            onGetDatas(false);
                            hideProcess();
                        }
                    });
                }
            }));
        } else {
            onGetDatas(false);
        }
    }

    /**
     * Sets the header from the title extra, hides lnl_new, and prepares the list view. Its item
     * click handler turns the picked row into the result Intent.
     */
    @Override
    protected void onBindViews() {
        if (getIntent().hasExtra("title")) {
            String title = getIntent().getStringExtra("title");
            this.setTitle(title);
            ((TextView) findViewById(R.id.txt_header).findViewById(R.id.txt_title)).setText(_mContext.getString(R.string.hint_select) + title.toUpperCase());
            // Only MonitorType 50 shows the extra description line under the title.
            if (MonitorType == 50) {
                findViewById(R.id.txt_header).findViewById(R.id.txt_desc).setVisibility(View.VISIBLE);
                ((TextView) findViewById(R.id.txt_header).findViewById(R.id.txt_desc)).setText(_mContext.getString(R.string.hint_healthcheck_target_container));
            }
        }
        findViewById(R.id.txt_header).setVisibility(View.VISIBLE);
        findViewById(R.id.txt_footer).setVisibility(View.VISIBLE);
        findViewById(R.id.lnl_new).setVisibility(View.GONE);

        listView = (_mainListView)findViewById(R.id.listView);
        listView.setDivider(null);
        // Load-more stays off because the whole list arrives at once; onLoadMoreEvent is therefore
        // empty.
        listView.setPullLoadEnable(false);
        listView.setXListViewListener(MonitorDetailContent_SelectList.this);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, final View view, int position, long id) {
                final Intent datas = new Intent();

                // The row comes from whatever adapter is set, so after a search it is taken from
                // the filtered list.
                _fieldValueModel itemValue = (_fieldValueModel) parent.getItemAtPosition(position);

                if (MonitorType == 6) {
                    // Returns the text after " : " in the second DisplayText segment: for
                    // "Name<BR>Path : abc" the split on <BR> gives "Path : abc", and the split on
                    // " : " gives "abc".
                    datas.putExtra("RequestOtherDatas", itemValue.getDatas().split("\\<BR\\>")[1].split(" : ")[1]);
                } else if (MonitorType == 47) {
                    datas.putExtra("RequestValue", itemValue.getDatas());
                } else if (MonitorType == 49) {
                    datas.putExtra("RequestValue", itemValue.getID());
                    datas.putExtra("selectSequence", getIntent().getIntExtra("selectSequence", 0));
                } else {
                    datas.putExtra("RequestValue", itemValue.getID());
                }

                // Type 13 is a three-level choice of category, instance and counter. A null
                // PerformanceSearchType means a category was picked, and "Instance" means an
                // instance was picked. Any other value means a counter was picked, which returns
                // at once without another request.
                if (MonitorType == 13) {
                    try {
                        // A copy made through toString, so the fields added below do not change
                        // sendJson, which a refresh of this screen still uses.
                        final JSONObject PerformaceSendJson = new JSONObject(sendJson.toString());
                        if (PerformanceSearchType == null) {
                            PerformaceSendJson.put("PerformanceSearchType", "Instance");
                            PerformaceSendJson.put("PerformanceCategoryName", itemValue.getID());

                            datas.putExtra("PerformanceCategoryName", itemValue.getID());
                        } else if (PerformanceSearchType.equals("Instance")) {
                            PerformaceSendJson.put("PerformanceSearchType", "Counter");
                            PerformaceSendJson.put("PerformanceInstanceName", itemValue.getID());
                            datas.putExtra("PerformanceInstanceName", itemValue.getID());
                        } else {
                            datas.putExtra("PerformanceCounterName", itemValue.getID());
                            setResult(RESULT_OK, datas); //-1=RESULT_OK
                            finish();
                            return;
                        }

                        showProcess(_mContext.getString(R.string.title_footer_message_loaddata));
                        Start(new Thread(new Runnable() {
                            public void run() {
                                boolean IsSuccess = false;
                                JSONObject result = null;

                                try {

                                    // Runs on the worker thread. The next level's list is fetched
                                    // here and handed to the caller in the result, so the next
                                    // screen can open without loading it.
                                    result = onCallAPIProcess(ICommonFunction.httpType.Post, "ListItems/", PerformaceSendJson);
                                    if (result != null) {
                                        if (!result.has("Error")) {
                                            if (PerformanceSearchType == null) {
                                                // A category with no instances (empty Result) is
                                                // queried again for counters and returned as
                                                // CounterResult, which lets the caller skip the
                                                // instance level. Each result is stamped with
                                                // LastUpdateTime so the next screen's footer can
                                                // show when it was fetched.
                                                if (result.getJSONArray("Result").length() == 0) {
                                                    PerformaceSendJson.put("PerformanceSearchType", "Counter");
                                                    result = onCallAPIProcess(ICommonFunction.httpType.Post, "ListItems/", PerformaceSendJson);
                                                    if (result != null && !result.has("Error")) {
                                                        result.put("LastUpdateTime", String.valueOf(new Date().getTime()));
                                                        datas.putExtra("CounterResult", result.toString());
                                                        IsSuccess = true;
                                                    }
                                                } else {
                                                    result.put("LastUpdateTime", String.valueOf(new Date().getTime()));
                                                    datas.putExtra("InstanceResult", result.toString());
                                                    IsSuccess = true;
                                                }
                                            } else if (PerformanceSearchType.equals("Instance")) {
                                                result.put("LastUpdateTime", String.valueOf(new Date().getTime()));
                                                datas.putExtra("CounterResult", result.toString());
                                                IsSuccess = true;
                                            }
                                        }
                                    }

                                    // The screen closes only when a list was obtained. Otherwise
                                    // the indicator is hidden and the user can pick again.
                                    if (IsSuccess) {
                                        setResult(RESULT_OK, datas); //-1=RESULT_OK
                                        finish();
                                    } else {
                                        hideProcess();
                                    }
                                } catch (JSONException e) {
                                    CommonFunction.putWarnLog(e);
                                }
                            }
                        }));
                    } catch (JSONException e) {
                        CommonFunction.putWarnLog(e);
                    }
                } else {
                    // Every type other than 13 returns the pick immediately.
                    setResult(RESULT_OK, datas); //-1=RESULT_OK
                    finish();
                }
            }
        });
    }

    /**
     * Menu items come from the superclass. Only the hint of the search view is set here, and
     * nothing happens when the action_search item or its view is absent.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        boolean rtn = super.onCreateOptionsMenu(menu);

        MenuItem sv_item = menu.findItem(R.id.action_search);
        if (sv_item != null) {
            sv_search = (SearchView) MenuItemCompat.getActionView(sv_item);

            if (sv_search != null) {
                sv_search.setQueryHint(_mContext.getString(R.string.field_query_search_content));
            }
        }

        return rtn;
    }

    /**
     * Looks for the list in this order, stopping at the first hit: the current dataJson,
     * MonitorDetailLoadingMap, the saved file, and a network request. With isRefresh true the map
     * and the file are skipped. The network path finishes by posting onGetDatas(false), which then
     * finds the result in the map.
     */
    public void onGetDatas(boolean isRefresh) {
        if (dataJson == null) {
            // A key whose value is still null, meaning the load is in progress, also yields null
            // here, so the code falls through to the file.
            dataJson = (isRefresh ? null : (!MonitorDetailLoadingMap.containsKey(saveFileName + MonitorType) ? null : MonitorDetailLoadingMap.get(saveFileName + MonitorType)));
        }

        if (dataJson == null) {
            String bindData = null;
            // The saved content is decoded with gson as a String before it is parsed as JSON, so
            // it must hold a JSON string value.
            String content = read(saveFileName, MonitorType);
            if (!isRefresh && content != null && !content.equals("")) {
                bindData = gson.fromJson(content, String.class);
                if (bindData != null && !bindData.equals("")) {
                    try {
                        dataJson = new JSONObject(bindData);
                        // The parsed file is also put into the map, so other screens with the same
                        // key reuse it without reading the file again.
                        MonitorDetailLoadingMap.put(saveFileName + MonitorType, dataJson);
                    } catch (JSONException e) {
                        CommonFunction.putWarnLog(e);
                    }
                }
            }

            // On success the thread stores the result in the map and posts onGetDatas(false),
            // which then finds it there. On a null or Error response only the loading indicator
            // is hidden and the list is not rebound.
            if (dataJson == null) {
                showProcess(_mContext.getString(R.string.title_footer_message_loaddata));
                Start(new Thread(new Runnable() {
                    public void run() {
                        try {
                            JSONObject result = onCallAPIProcess(ICommonFunction.httpType.Post, mUrl, sendJson);

                            if (result != null && !result.has("Error")) {
                                // The timestamp is added before saving, so both the file copy and
                                // the map copy carry the fetch time shown in the footer.
                                result.put("LastUpdateTime", String.valueOf(new Date().getTime()));
                                save(result.toString(), "", saveFileName, MonitorType);
                                // The map entry must be written before the posted onGetDatas runs,
                                // because that call reads the result from the map.
                                _dialogCommonFunction.MonitorDetailLoadingMap.put(saveFileName + MonitorType, result);

                                _mHandler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        onGetDatas(false);
                                        hideProcess();
                                    }
                                });
                            } else {
                                _mHandler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        hideProcess();
                                    }
                                });
                            }
                        } catch (JSONException e) {
                            // A parse failure also clears the indicator, so the screen does not
                            // stay in the loading state.
                            CommonFunction.putWarnLog(e);
                            _mHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    hideProcess();
                                }
                            });
                        }
                    }
                }));
            }
        }

        // This binds only a list found synchronously. When a request was started, dataJson is
        // still null here and the list is bound by the posted call. A response that contains Error
        // is never shown.
        if (dataJson != null && !dataJson.has("Error")) {
            onCovertData(dataJson);
            listView.setAdapter(new _fieldValueAdapter(_mContext, R.layout.listview_row_fieldvalue_moreline, listDatas));
        }
    }

    /**
     * Writes the fetch time into the footer, then turns each Result entry into a _fieldValueModel
     * by splitting its DisplayText on <BR>. A missing LastUpdateTime or Result is caught by the
     * outer catch, which leaves listDatas as it was.
     */
    public void onCovertData(JSONObject dataJson) {
        try {
            // LastUpdateTime is epoch milliseconds stored as a string, as written by the loaders
            // and by the MonitorType 13 click handler.
            long lastUpdateTime = Long.parseLong(dataJson.getString("LastUpdateTime"));
            ((TextView) findViewById(R.id.txt_footer)).setText(_mContext.getString(R.string.field_gettime) + CommonFunction.converDateTime(lastUpdateTime));

            JSONArray jsonArray = dataJson.getJSONArray("Result");
            saveResult = jsonArray;
            listDatas = new ArrayList<_fieldValueModel>();
            String fullString = "";
            _fieldValueModel model;

            // Each entry has its own catch, so an entry with bad JSON is dropped while the rest
            // are kept. An entry without DisplayText is still added, as an empty model.
            for (int i = 0; i < jsonArray.length(); i++) {
                try {
                    JSONObject jsonObject = jsonArray.getJSONObject(i);

                    model = new _fieldValueModel();
                    if (jsonObject.has("DisplayText")) {
                        fullString = jsonObject.getString("DisplayText");
                        // Example: "Disk C<BR>Used<BR>80%" splits into ["Disk C","Used","80%"].
                        String[] split = fullString.split("\\<BR\\>");

                        // For type 49 only entries whose second segment matches the current level
                        // are kept: "Node" for selectSequence 1, "vHost" for 2 and "Queue" for 3.
                        // All other types and sequences keep every entry.
                        if ((MonitorType == 49 && getIntent().getIntExtra("selectSequence", 0) == 1) ? !split[1].equals("Node") :
                                ((MonitorType == 49 && getIntent().getIntExtra("selectSequence", 0) == 2) ? !split[1].equals("vHost") :
                                        ((MonitorType == 49 && getIntent().getIntExtra("selectSequence", 0) == 3) ? !split[1].equals("Queue") : false))) {
                            continue;
                        }

                        // The cases fall through on purpose, and each one also fills the lower
                        // fields. With 3 segments, Value2=split[2], Value=split[1] and
                        // Field=split[0]. Five segments are handled like four, so the fifth is
                        // dropped, and more than five set nothing.
                        switch (split.length) {
                            case 5:
                            case 4:
                                model.setValue3(split[3]);
                            case 3:
                                model.setValue2(split[2]);
                            case 2:
                                model.setValue(split[1]);
                            case 1:
                                model.setField(split[0]);
                            default:
                                break;
                        }

                        // For type 10 with a UsedItems list, Value3 becomes "Y" or "N" depending
                        // on whether Field is already used. This replaces any fourth segment.
                        if(UsedItems.size() > 0 && MonitorType == 10){
                            if(UsedItems.contains(model.getField())){
                                model.setValue3("Y");
                            }else{
                                model.setValue3("N");
                            }
                        }

                        // Type 49 rows show only the name: the extra fields are cleared, and only
                        // a 4-segment Queue entry shows split[3] as its Value.
                        if(MonitorType == 49) {
                            model.setValue("");
                            model.setValue2("");
                            model.setValue3("");
                            if(getIntent().getIntExtra("selectSequence", 0) == 3 && split.length == 4) {
                                model.setValue(split[3]);
                            }
                        }

                        // Datas keeps the whole DisplayText, which search matches against and
                        // types 6 and 47 return. ID takes the entry's Value.
                        model.setDatas(fullString);
                        model.setID(jsonObject.getString("Value"));
                    }
                    listDatas.add(model);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            // An "All" row is put first whenever at least one type 49 entry survived the filter.
            // This happens for every selectSequence, and the row returns "All" as its ID.
            if(MonitorType == 49) {
                if (listDatas.size() > 0) {
                    model = new _fieldValueModel();
                    model.setField(_mContext.getString(R.string.msmq_option_node_all));
                    model.setDatas((_mContext.getString(R.string.msmq_option_node_all) + "<BR>" + "Node"));
                    model.setID("All");
                    listDatas.add(0, model);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Runs a full refresh that bypasses the map and the file cache.
     */
    @Override
    public void showRefreshResult() {
        onRefreshEvent();
    }

    /**
     * Intentionally empty, because load-more is disabled in onBindViews.
     */
    @Override
    public void onLoadMoreEvent() {

    }

    /**
     * Returns early when no list has been converted yet.
     */
    @Override
    public void onQuerySubmit(String querySearch) {
        if (listDatas == null || listView == null) {
            return;
        }

        ArrayList<_fieldValueModel> newList = new ArrayList<_fieldValueModel>();

        String rowText;
        _fieldValueModel model;

        // The query and the row text are both lower-cased with Locale.ENGLISH, and "<br>" is
        // replaced by a space after lower-casing. A query can therefore span segments: "disk c
        // used" matches "Disk C<BR>Used<BR>80%". An empty query matches every row.
        if (querySearch != null && !querySearch.isEmpty()) {
            querySearch = querySearch.toLowerCase(Locale.ENGLISH);
        }

        for (int i = 0; i < listDatas.size(); i++) {
            model = listDatas.get(i);
            rowText = model.getDatas().toLowerCase(Locale.ENGLISH).replace("<br>", " ");

            if (rowText.contains(querySearch)) {
                newList.add(model);
            }
        }

        // The filtered list gets a new adapter with the single-line row layout, unlike the
        // multi-line layout used by onGetDatas. listDatas is left untouched.
        listView.setAdapter(new _fieldValueAdapter(_mContext, R.layout.listview_row_fieldvalue, newList));
    }

    /**
     * Clearing dataJson makes onGetDatas ignore the list passed in the intent, and isRefresh true
     * skips the map and the file, so a new network request is always made.
     */
    @Override
    public void onRefreshEvent() {
        dataJson = null;
        onGetDatas(true);
    }

}
