/*
 * Shows a checkbox list of items fetched from a server for one monitor type, and hands the checked
 * item IDs back to the calling activity. onCreate reads the intent extras and builds the request
 * body and cache key. onGetDatas then loads the response from an in-memory map, a saved file or
 * the network, and onCovertData turns it into row models for the adapter. Checkbox listeners keep
 * selectedItems in step and, when fromServer is set, send a visibility change per toggle on a
 * background thread. onQuerySubmit filters the rows, onAllSelected and onCancelSelected change
 * every row, and onFinishEvent rebuilds the selection from the row flags and returns it with
 * RESULT_OK.
 */
package com.dordeza.nimbuswatch.control;

import android.content.Intent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.core.view.MenuItemCompat;

import com.dordeza.nimbuswatch.R;
import com.dordeza.nimbuswatch.adapter._fieldValueAdapter;
import com.dordeza.nimbuswatch.adapter._mainListView;
import com.dordeza.nimbuswatch.common.CommonFunction;
import com.dordeza.nimbuswatch.interfaces.ICommonFunction;
import com.dordeza.nimbuswatch.menu._searchfinishcancelMenu;
import com.dordeza.nimbuswatch.model._ServerServiceTypeModel;
import com.dordeza.nimbuswatch.model._fieldValueModel;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import util.IabHelper;
import util.IabResult;
import util.Purchase;
import util.SkuDetails;

/**
 * Implements the list view listener so _mainListView can reach onRefresh and onLoadMoreEvent; pull
 * refresh and pull loading are switched off in onBindViews.
 */
public class MonitorDetailContent_MultiSelectList extends _searchfinishcancelMenu implements _mainListView.IXListViewListener {
    _mainListView listViewItems;
    /**
     * Request body built once in onCreate and reused unchanged for every fetch, refreshes
     * included.
     */
    JSONObject sendJson;
    /**
     * Relative endpoint whose page size asks for the whole list in one call, so loading more pages
     * is never needed.
     */
    String mUrl;
    SearchView sv_search;
    JSONArray saveResult;
    /**
     * Response currently rendered; null means nothing is loaded yet, and clearing it is how a
     * refresh forces a new fetch.
     */
    JSONObject dataJson;
    boolean isCreateMode;
    /**
     * Full set of row models built by onCovertData; the select-all, cancel and finish handlers all
     * work on this list rather than on a filtered one.
     */
    ArrayList<_fieldValueModel> listItemDatas;

    JSONObject ServerInfo;
    /**
     * Key for both the saved file and MonitorDetailLoadingMap (with MonitorType appended), so each
     * server, user, domain and process combination has its own cached list.
     */
    String saveFileName;
    String PerformanceSearchType;
    /**
     * IDs of checked rows, seeded from the SelectedItems extra and used by onCovertData to
     * preselect rows.
     */
    List<String> selectedItems = new ArrayList<String>();
    List<String> selectedItemsText = new ArrayList<String>();
    int MonitorType;

    /**
     * Comma-separated item IDs that may not be unchecked; it is split each time a checkbox
     * listener is attached.
     */
    String cannotSelectedServiceItemsString ="";
    /**
     * Gates the PUT calls made on each checkbox toggle.
     */
    Boolean fromServer = false;
    /**
     * JSON array text that those PUT calls index by the row ID.
     */
    String saveServerServiceTypeResultList = "";
    HashMap<String, SkuDetails> PurchaseItemsDetail = new HashMap<String, SkuDetails>();
    /**
     * Keys are purchased item codes; QueryPurchaseItems replaces the whole map and stores null
     * values.
     */
    HashMap<String, Purchase> MyPurchases = new HashMap<String, Purchase>();

    /**
     * Filled from the intent for MonitorType 6 and 10, but compared in onCovertData only for type
     * 6.
     */
    private ArrayList<String> UsedItems = new ArrayList<String>();

    /**
     * A non-empty value switches on process mode: a file-key suffix, PerformanceInstanceName in
     * the request, the checkbox3 row layout and the SelectedItemsText result.
     */
    String processName = "";
    /**
     * Reads the extras, prepares the request and the cache key, then binds views and loads data;
     * onBindViews must run first because rendering in onGetDatas uses listViewItems.
     */
    @Override
    protected void onCreate(){
        setContentView(R.layout.content_service_filter_listviewpanel);
        // Hides the three type-specific sections and shows the footer time that onCovertData fills
        // with the fetch time.
        findViewById(R.id.lnl_windows).setVisibility(View.GONE);
        findViewById(R.id.lnl_sqlserver).setVisibility(View.GONE);
        findViewById(R.id.lnl_mysql).setVisibility(View.GONE);
        findViewById(R.id.txt_footer_time).setVisibility(View.VISIBLE);

        isCreateMode = getIntent().getBooleanExtra("isCreateMode", true);
        MonitorType = getIntent().getIntExtra("MonitorType", 0);
        // For other types UsedItems stays an empty list, so the size check in onCovertData fails.
        if (MonitorType == 6 || MonitorType == 10) {
            UsedItems = (ArrayList<String>) getIntent().getExtras().get("UsedItems");
        }
        if (getIntent().hasExtra("ProcessName"))
        {
            processName = getIntent().getStringExtra("ProcessName");
        }
        //檢查已選的項目
        if (getIntent().hasExtra("SelectedItems")) {
            String selectedItemsKeys = getIntent().getStringExtra("SelectedItems");
            if (!selectedItemsKeys.isEmpty()){
                // Example: "a\nb" gives [a, b]; wrapping it in a new ArrayList matters because
                // Arrays.asList is fixed-size and the listeners later add and remove IDs.
                selectedItems = new ArrayList<String>(Arrays.asList(selectedItemsKeys.split("\n")));
            }
        }
        try {

            sendJson = new JSONObject();

            // The type is zero-padded to two digits, e.g. MonitorType 6 becomes "06".
            sendJson.put("ServiceType", String.format("%02d", MonitorType));

            mUrl = "ListItems?PageSize=10000";

            // A malformed ServerInfo throws JSONException, which is caught below and leaves
            // saveFileName unset and sendJson with only ServiceType.
            ServerInfo = new JSONObject(getIntent().getStringExtra("ServerInfo"));
            if (ServerInfo != null) {

                if (processName.isEmpty()) {
                    // The key joins the server name with the decrypted user ID and domain; in
                    // process mode the process name is appended.
                    saveFileName = ServerInfo.getString("ServerName") + CommonFunction.DecryptAES(ServerInfo.getString("DomainUserId")) + CommonFunction.DecryptAES(ServerInfo.getString("Domain"));
                }
                else {
                    saveFileName = ServerInfo.getString("ServerName") + CommonFunction.DecryptAES(ServerInfo.getString("DomainUserId")) + CommonFunction.DecryptAES(ServerInfo.getString("Domain"))+processName;
                }
                if (isCreateMode) {


                    // Create mode sends the connection fields exactly as they are stored in
                    // ServerInfo, while saveFileName used the decrypted user and domain.
                    sendJson.put("ServerIP", ServerInfo.getString("ServerName"));
                    sendJson.put("UserName", ServerInfo.getString("DomainUserId"));
                    sendJson.put("UserPwd", ServerInfo.getString("DomainPWD"));
                    sendJson.put("Domain", ServerInfo.getString("Domain"));
                    if (!processName.isEmpty()){
                        sendJson.put("PerformanceInstanceName", processName);
                    }

                } else {

                    // Edit mode identifies the server only by ServerSeqId instead of sending
                    // connection fields.
                    String ServerSeqId = ServerInfo.getString("ServerSeqId");

                    sendJson.put("ServerSeqId", ServerSeqId);
                    if (!processName.isEmpty()){
                        sendJson.put("PerformanceInstanceName", processName);
                    }
                }

                if (saveFileName != null) {
                    // Dots are stripped from the key, e.g. "db.corp" + "admin" + "corp" becomes
                    // "dbcorpadmincorp".
                    saveFileName = saveFileName.replace(".", "");
                }
            }
        } catch (JSONException e) {
            // The failure is only logged; views are still bound and a load is still attempted.
            CommonFunction.putWarnLog(e);
        }
        onBindViews();
        onGetDatas(false);
    }

    /**
     * The header takes its title from the "title" extra, and the process hint text is shown only
     * when a ProcessName extra exists.
     */
    @Override
    protected void onBindViews() {

        if (getIntent().hasExtra("title")) {
            String title = getIntent().getStringExtra("title");
            setTitle(title);

            if (getIntent().hasExtra("ProcessName")) {
                ((TextView) findViewById(R.id.txt_header).findViewById(R.id.txt_desc)).setText(_mContext.getString(R.string.hint_item_limit_value_process_commandline));
                ((TextView) findViewById(R.id.txt_header).findViewById(R.id.txt_desc)).setVisibility(View.VISIBLE);
            }
            ((TextView) findViewById(R.id.txt_header).findViewById(R.id.txt_title)).setText(title);

        }

        // The header is always shown; the footer and the new-item area are hidden on this screen.
        findViewById(R.id.txt_header).setVisibility(View.VISIBLE);
        findViewById(R.id.txt_footer).setVisibility(View.GONE);
        findViewById(R.id.lnl_new).setVisibility(View.GONE);

        listViewItems = (_mainListView) findViewById(R.id.listView);
        listViewItems.setDivider(null);

        // Both pull gestures are disabled because the whole list arrives in one request.
        listViewItems.setPullLoadEnable(false);
        listViewItems.setXListViewListener(this);
        listViewItems.setPullRefreshEnable(false);

        // Selection changes come through the adapter's checkbox listener, which is set in
        // onGetDatas and onQuerySubmit.
        listViewItems.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                _fieldValueModel item = (_fieldValueModel) parent.getItemAtPosition(position);
            }

        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The base menu is set up first; the items below are made visible only if they exist in
        // that menu.
        boolean result = super.onCreateOptionsMenu(menu);

        MenuItem mnuSearch = menu.findItem(R.id.action_search);
        if (mnuSearch != null) {
            sv_search = (SearchView) MenuItemCompat.getActionView(mnuSearch);

            if (sv_search != null) {
                // The search hint is set on the action view; typed text reaches onQuerySubmit.
                sv_search.setQueryHint(_mContext.getString(R.string.field_query_search_content));

            }
        }

        MenuItem mnuRefresh = menu.findItem(R.id.action_content_refresh);
        if (mnuRefresh != null) {
            mnuRefresh.setVisible(true);
        }

        MenuItem miSelected = menu.findItem(R.id.action_selected_all);
        if (miSelected != null) {
            miSelected.setVisible(true);
        }
        MenuItem micanelSelected = menu.findItem(R.id.action_selected_cancel);
        if (micanelSelected != null) {
            micanelSelected.setVisible(true);
        }

        return result;
    }

    /**
     * Looks for data in the in-memory map, then the saved file, then the network, and renders
     * whatever it has; with isRefresh true the map and the file are skipped.
     */
    public void onGetDatas(final boolean isRefresh) {
        if (dataJson == null) {
            if (isRefresh) {
                // On refresh dataJson stays null, so the map lookup is skipped and the code falls
                // through to the network path.
                dataJson = null;
            } else {
                dataJson = MonitorDetailLoadingMap.get(saveFileName + MonitorType);
            }
        }
        if (dataJson == null) {
            // The file is read on every miss, but its text is used only when this is not a
            // refresh.
            String savedText = read(saveFileName, MonitorType);
            if (!isRefresh) {
                if (savedText != null && !savedText.equals("")) {
                    // The saved text is decoded with gson as a String and then parsed as JSON; a
                    // successful parse is also put in the map so the next call skips the file.
                    String result = gson.fromJson(savedText, String.class);
                    if (result != null && !result.equals("")) {
                        try {
                            dataJson = new JSONObject(result);
                            MonitorDetailLoadingMap.put(saveFileName + MonitorType, dataJson);
                        } catch (JSONException e) {
                            CommonFunction.putWarnLog(e);
                        }
                    }
                }
            }
            if (dataJson == null) {
                // Nothing usable was cached, so a progress message is shown and the request runs
                // on a separate thread through Start.
                showProcess(_mContext.getString(R.string.title_footer_message_loaddata));

                Start(new Thread(new Runnable() {
                    @Override
                    public void run() {
                        try {

                            JSONObject result = onCallAPIProcess(ICommonFunction.httpType.Post, mUrl, sendJson);
                            // Success means a non-null response without an Error key;
                            // LastUpdateTime is stamped in milliseconds so onCovertData can show
                            // when the data was fetched.
                            if (result != null && !result.has("Error")) {
                                result.put("LastUpdateTime", String.valueOf(new Date().getTime()));
                                save(result.toString(), "", saveFileName, MonitorType);
                                MonitorDetailLoadingMap.put(saveFileName + MonitorType, result);

                                _mHandler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        // This runs back on the handler, with isRefresh false, so
                                        // the map lookup finds the stored result and the list
                                        // renders.
                                        onGetDatas(false);
                                        hideProcess();
                                    }
                                });
                            } else {
                                // A failed fetch only hides the progress message; any list already
                                // shown stays as it was.
                                _mHandler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        hideProcess();
                                    }
                                });
                            }
                        } catch (JSONException e) {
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


        // While a fetch is pending dataJson is still null, so rendering is skipped until the
        // posted onGetDatas call runs.
        if (dataJson != null && !dataJson.has("Error")) {
            // The array is split once here and captured by the listener below.
            final String[] arrCannotSelectedServiceItems = cannotSelectedServiceItemsString.split(",");


            onCovertData(dataJson);
            if (processName.isEmpty()) {
                // Process mode uses a different row layout; the same choice is repeated wherever
                // the adapter is rebuilt.
                listViewItems.setAdapter(new _fieldValueAdapter(_mContext, R.layout.listview_row_checkbox2, listItemDatas));
            }
            else {
                listViewItems.setAdapter(new _fieldValueAdapter(_mContext, R.layout.listview_row_checkbox3, listItemDatas));
            }

            // The adapter shows the full list here, so position indexes listItemDatas.
            listViewItems.getMyAdapter().setOnCheckBoxChangeListener(new _fieldValueAdapter.onCheckBoxChangeListener() {
                @Override
                public void onCheckBoxChange(final CompoundButton buttonView, CompoundButton.OnCheckedChangeListener listener, final _fieldValueModel item, boolean isChecked, int position) {

                        if (!isChecked) {
                            // Unchecking a locked ID sets the box and the model back to checked
                            // and shows a notice; selectedItems is left unchanged.
                            if (Arrays.asList(arrCannotSelectedServiceItems).contains(item.getID())) {
                                listItemDatas.get(position).setSelected("Y");
                                buttonView.setChecked(true);
                                showNoticeDialog(_mContext.getString(R.string.field_setting_fail), _mContext.getString(R.string.alert_monitortype_exist_item));
                            } else {
                                if (fromServer)
                                {
                                    final String selectedService = item.getID();
                                    Start(new Thread(new Runnable() {
                                        @Override
                                        public void run() {
                                            try {

                                                JSONArray array = new JSONArray(saveServerServiceTypeResultList);
                                                // The row ID is parsed as an integer index into the
                                                // saved array, e.g. ID "3" picks element 3, which is
                                                // sent back with Visible "N" by PUT to
                                                // ServerServiceTypes/ plus its map sequence ID.
                                                _ServerServiceTypeModel serverServiceType = gson.fromJson(array.getString(Integer.parseInt(selectedService)), _ServerServiceTypeModel.class);
                                                serverServiceType.setVisible("N");
                                                onCallAPIProcess(ICommonFunction.httpType.Put, "ServerServiceTypes/" + serverServiceType.getServerServiceTypeMapSeqId(), new JSONObject(gson.toJson(serverServiceType)), false);

                                            } catch (JSONException e) {
                                                CommonFunction.putWarnLog(e);
                                            }
                                        }
                                    }));
                                }
                                // The ID is removed at once on the UI thread without waiting for
                                // the PUT, whose failure is only logged.
                                selectedItems.remove(item.getID());
                            }
                        } else {
                            try {
                                if (fromServer) {
                                    final String selectedService = item.getID();
                                    Start(new Thread(new Runnable() {
                                        @Override
                                        public void run() {
                                            try {

                                                JSONArray array = new JSONArray(saveServerServiceTypeResultList);
                                                // The same index lookup as above, sending Visible
                                                // "Y" for a newly checked row.
                                                _ServerServiceTypeModel serverServiceType = gson.fromJson(array.getString(Integer.parseInt(selectedService)), _ServerServiceTypeModel.class);
                                                serverServiceType.setVisible("Y");
                                                onCallAPIProcess(ICommonFunction.httpType.Put, "ServerServiceTypes/" + serverServiceType.getServerServiceTypeMapSeqId(), new JSONObject(gson.toJson(serverServiceType)), false);


                                            } catch (JSONException e) {
                                                CommonFunction.putWarnLog(e);
                                            }
                                        }
                                    }));
                                }
                                // These edits keep preselection correct if onCovertData rebuilds
                                // the rows after a refresh; the returned result is rebuilt from
                                // the row flags in onFinishEvent.
                                selectedItems.add(item.getID());
                            } catch (Exception ex) {
                                ex.getMessage();
                            }
                        }
                    }




            });

            // The basic section is hidden when the response has no rows.
            if (listItemDatas.size() == 0){
                findViewById(R.id.lnl_basic).setVisibility(View.GONE);
            }
            else {
                findViewById(R.id.lnl_basic).setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Converts a response into footer text and row models; rows replace listItemDatas only if the
     * top-level keys parse.
     */
    public void onCovertData(JSONObject jsonObj) {
        try {

            // A missing LastUpdateTime or Result key ends the conversion through the outer catch
            // before listItemDatas is replaced.
            long lastUpdateTicks = Long.parseLong(jsonObj.getString("LastUpdateTime"));
            String text = _mContext.getString(R.string.field_gettime) + CommonFunction.converDateTime(lastUpdateTicks);
            ((TextView) findViewById(R.id.txt_footer_time)).setText(text);

            JSONArray jsonResult = jsonObj.getJSONArray("Result");

            saveResult = jsonResult;
            // A new list each time, so rows from an earlier response are dropped.
            listItemDatas = new ArrayList<_fieldValueModel>();

            for(int i = 0; i < jsonResult.length(); i++) {
                try {
                    JSONObject item = jsonResult.getJSONObject(i);
                    _fieldValueModel itemModel = new _fieldValueModel();
                    if (item.has("DisplayText")) {
                        String displayText = item.getString("DisplayText");
                        // Splits on the literal, case-sensitive "<BR>", e.g.
                        // "Name<BR>Desc<BR>Path" gives three segments: field "Name", value "Desc",
                        // value2 "Path".
                        String[] arrText = displayText.split("\\<BR\\>");
                        // Cases fall through so every available segment is filled
                        switch (arrText.length) {
                            // Five segments are handled like four, so the fifth is ignored; more
                            // than five segments set none of these fields.
                            case 5:

                            case 4:
                                itemModel.setValue3(arrText[3]);
                            case 3:
                                itemModel.setValue2(arrText[2]);
                            case 2:
                                itemModel.setValue(arrText[1]);
                            case 1:
                                itemModel.setField(arrText[0]);
                                break;
                            default:break;
                        }

                        // For type 6 value3 is overwritten with a used flag: field "Backup" and
                        // value "TaskPath : \Jobs" form "Backup\Jobs", and a match in UsedItems
                        // gives "Y".
                        if(UsedItems.size() > 0 && MonitorType == 6)
                        {
                            if(UsedItems.contains(itemModel.getField() + itemModel.getValue().replace("TaskPath : " , "")))
                            {
                                itemModel.setValue3("Y");
                            }else{
                                itemModel.setValue3("N");
                            }
                        }

                        // The raw display text is kept so onQuerySubmit can search every segment.
                        itemModel.setDatas(displayText);

                        itemModel.setID(item.getString("Value"));
                        // Preselection is checked against the item ID.
                        if (selectedItems.contains(itemModel.getID())) {
                            itemModel.setSelected("Y");
                        } else {
                            itemModel.setSelected("N");
                        }
                    }
                    // Items without DisplayText are still added with no ID or text; a
                    // JSONException inside one item drops only that item.
                    listItemDatas.add(itemModel);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs the purchase lookup only when the intent carries a true fromServer extra.
        if (getIntent().getBooleanExtra("fromServer", false)){
            // When cf.isInternal is false, setup has not yet succeeded and mHelper exists, the
            // helper is set up first; its listener calls QueryPurchaseItems whether or not setup
            // succeeded.
            if (!cf.isInternal && !blStartPurchase && mHelper!=null) {
                //檢查是否有購買可選取付費項目 格式XXXX,XXXX,XXXX
                try {
                    mHelper.startSetup(new IabHelper.OnIabSetupFinishedListener() {
                        @Override
                        public void onIabSetupFinished(IabResult result) {
                            if (result.isSuccess()) {
                                // After a successful setup, later resumes skip setup and go
                                // straight to QueryPurchaseItems.
                                blStartPurchase = true;
                            }

                            QueryPurchaseItems();
                        }

                    });
                }catch (Exception ex){
                    CommonFunction.putWarnLog(ex);
                    // If setup throws, QueryPurchaseItems is skipped and the content is shown
                    // directly.
                    onShowContent();
                }
            }
            else {
                QueryPurchaseItems();
            }
        }
    }

    public void QueryPurchaseItems() {
        // When cf.isInternal is false the content is shown at once; otherwise the purchased item
        // list is fetched first.
        if (!cf.isInternal) {
            onShowContent();
        } else {
            Start(new Thread(new Runnable() {
                @Override
                public void run() {
                    String result = onCallWebForString(ICommonFunction.httpType.Get, cf.getApiUrl() + "PrivatePurchaseItems", null, false);
                    if (result != null && !result.equals("")) {
                        // The response is decrypted and split on commas, e.g. "A,B" gives keys A
                        // and B; if decryption returns null, the existing map is kept.
                        String dataRes = CommonFunction.DecryptAES(result);


                        if (dataRes != null) {
                            String[] arrRes = dataRes.split(",");
                            MyPurchases = new HashMap<String, Purchase>();
                            for (int i = 0; i < arrRes.length; i++) {
                                MyPurchases.put(arrRes[i], null);
                            }
                        }
                    }

                    // onShowContent is posted even for an empty or failed response, so the screen
                    // is always shown.
                    _mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            onShowContent();
                        }
                    });
                }
            }));
        }
    }

    @Override
    public void onQuerySubmit(String query) {
        // Filters the full row list by text and rebinds the adapter to the matches, then attaches
        // a listener for the filtered list.
        final ArrayList<_fieldValueModel> queryBasicDatas = new ArrayList<_fieldValueModel>();
        if (listItemDatas != null && listItemDatas != null) {

            if (query != null && !query.isEmpty()) {
                // Locale.ENGLISH keeps lowercasing independent of the device locale, where rules
                // such as the Turkish dotted i could break matching.
                query = query.toLowerCase(Locale.ENGLISH);
            }
            for (int i = 0; i < listItemDatas.size(); i++) {
                _fieldValueModel item = listItemDatas.get(i);
                // After lowercasing, the "<BR>" separators match "<br>" and become spaces, e.g.
                // "Name<BR>Path" becomes "name path", which the query "e p" matches.
                String strDatas = item.getDatas().toLowerCase(Locale.ENGLISH).replace("<br>", " ");
                if (strDatas.contains(query)) {
                    queryBasicDatas.add(item);
                }
            }

            if (queryBasicDatas.size() == 0){
                findViewById(R.id.lnl_basic).setVisibility(View.GONE);
            }
            else {
                findViewById(R.id.lnl_basic).setVisibility(View.VISIBLE);
            }
            if (processName.isEmpty()) {
                // queryBasicDatas holds the same model objects as listItemDatas, so a flag set on
                // a filtered row is also seen by onFinishEvent.
                listViewItems.setAdapter(new _fieldValueAdapter(_mContext, R.layout.listview_row_checkbox2, queryBasicDatas));
            }
            else {
                listViewItems.setAdapter(new _fieldValueAdapter(_mContext, R.layout.listview_row_checkbox3, queryBasicDatas));
            }
        }

        final String[] arrCannotSelectedServiceItems = cannotSelectedServiceItemsString.split(",");
        // The listener goes on the adapter just set, so position indexes queryBasicDatas rather
        // than the full list.
        listViewItems.getMyAdapter().setOnCheckBoxChangeListener(new _fieldValueAdapter.onCheckBoxChangeListener() {
            @Override
            public void onCheckBoxChange(final CompoundButton buttonView, CompoundButton.OnCheckedChangeListener listener, final _fieldValueModel item, boolean isChecked, int position) {

                if (!isChecked) {
                    if (Arrays.asList(arrCannotSelectedServiceItems).contains(item.getID())) {
                        // Locked IDs are reverted on the filtered row, which is the same object as
                        // in the full list.
                        queryBasicDatas.get(position).setSelected("Y");
                        buttonView.setChecked(true);
                        showNoticeDialog(_mContext.getString(R.string.field_setting_fail), _mContext.getString(R.string.alert_monitortype_exist_item));
                    } else {
                        if (fromServer)
                        {
                            final String selectedService = item.getID();
                            Start(new Thread(new Runnable() {
                                @Override
                                public void run() {
                                    try {

                                        // The same index scheme as the listener in onGetDatas: the
                                        // row ID picks an element of the saved service type array.
                                        JSONArray array = new JSONArray(saveServerServiceTypeResultList);
                                        _ServerServiceTypeModel serverServiceType = gson.fromJson(array.getString(Integer.parseInt(selectedService)), _ServerServiceTypeModel.class);
                                        serverServiceType.setVisible("N");
                                        onCallAPIProcess(ICommonFunction.httpType.Put, "ServerServiceTypes/" + serverServiceType.getServerServiceTypeMapSeqId(), new JSONObject(gson.toJson(serverServiceType)), false);


                                    } catch (JSONException e) {
                                        CommonFunction.putWarnLog(e);
                                    }

                                }
                            }));
                        }
                        selectedItems.remove(item.getID());
                    }
                } else {
                    if (fromServer) {
                        final String selectedService = item.getID();
                        Start(new Thread(new Runnable() {
                            @Override
                            public void run() {
                                try {

                                    JSONArray array = new JSONArray(saveServerServiceTypeResultList);
                                    _ServerServiceTypeModel serverServiceType = gson.fromJson(array.getString(Integer.parseInt(selectedService)), _ServerServiceTypeModel.class);
                                    serverServiceType.setVisible("Y");
                                    onCallAPIProcess(ICommonFunction.httpType.Put, "ServerServiceTypes/" + serverServiceType.getServerServiceTypeMapSeqId(), new JSONObject(gson.toJson(serverServiceType)), false);


                                } catch (JSONException e) {
                                    CommonFunction.putWarnLog(e);
                                }
                            }
                        }));
                    }
                    selectedItems.add(item.getID());
                }
            }
        });
    }

    @Override
    public void onRefreshEvent() {
        // Clearing dataJson makes onGetDatas skip the map and the file and fetch again; a
        // successful fetch overwrites both caches.
        dataJson = null;
        onGetDatas(true);
    }

    /**
     * Rebuilds the selection from every row's flag, not from the incremental selectedItems edits,
     * and returns it to the caller.
     */
    @Override
    public void onFinishEvent() {
        selectedItems = new ArrayList<String>();
        selectedItemsText = new ArrayList<String>();
        String SelectedOtherDatas = "";
        for (int i = 0; i < listItemDatas.size(); i++) {
            _fieldValueModel item = listItemDatas.get(i);

            if (item.getSelected().equals("Y")) {
                selectedItems.add(item.getID());
                if (!processName.isEmpty())
                {
                    selectedItemsText.add(item.getValue());
                }

                // The "TaskPath : " prefix is stripped and each entry ends in a newline, e.g.
                // "TaskPath : \a" adds "\a\n".
                SelectedOtherDatas += item.getValue().replace("TaskPath : " , "") + "\n";
            }
        }

        Intent resultIntent = new Intent();
        // Only type 6 returns SelectedOtherDatas, and only when something was selected; the
        // trailing newline is cut off, so "a\nb\n" is returned as "a\nb".
        if(MonitorType == 6)
        {
            if(!SelectedOtherDatas.isEmpty())
            {
                resultIntent.putExtra("SelectedOtherDatas", SelectedOtherDatas.substring(0,SelectedOtherDatas.length()-1));
            }
        }
        // The IDs are joined with "\n", the same format onCreate splits, so passing the value back
        // reopens the screen with the same rows checked.
        resultIntent.putExtra("SelectedItems", join("\n", selectedItems));

        if (!processName.isEmpty())
        {
            // In process mode the checked rows' value text is returned alongside the IDs, in the
            // same order.
            resultIntent.putExtra("SelectedItemsText", join("\n", selectedItemsText));
        }

        // The result is set before finish so the caller receives it.
        setResult(RESULT_OK, resultIntent);
        finish();
    }

    /**
     * Left empty because loading more pages is disabled in onBindViews.
     */
    @Override
    public void onLoadMoreEvent() {

    }

    @Override
    public void showRefreshResult() {

    }


    /**
     * Joins the entries with the glue string, e.g. ["x","y","z"] with "\n" gives "x\ny\nz"; an
     * empty list gives an empty string.
     */
    @Override
    public String join(String glueString, List<String> array) {

        String out = "";
        for (int i = 0; i < array.size(); i++) {
            if (out == "") {
                out = array.get(i);
            } else {
                out += glueString + array.get(i);
            }
        }


        return out;
    }


    @Override
    public void onAllSelected() {

        // Flags every row, including rows hidden by a search, then rebinds the adapter to the full
        // list, so any filter is cleared.
        for (int i = 0; i < listItemDatas.size(); i++) {
            _fieldValueModel item = listItemDatas.get(i);
            item.setSelected("Y");
        }
        if (processName.isEmpty()) {
            listViewItems.setAdapter(new _fieldValueAdapter(_mContext, R.layout.listview_row_checkbox2, listItemDatas));
        }
        else {
            listViewItems.setAdapter(new _fieldValueAdapter(_mContext, R.layout.listview_row_checkbox3, listItemDatas));
        }
    }

    @Override
    public void onCancelSelected() {

        // Clears every row's flag, including rows hidden by a search, and rebinds the full list
        // just as onAllSelected does.
        for (int i = 0; i < listItemDatas.size(); i++) {
            _fieldValueModel item = listItemDatas.get(i);
            item.setSelected("N");
        }
        if (processName.isEmpty()) {
            listViewItems.setAdapter(new _fieldValueAdapter(_mContext, R.layout.listview_row_checkbox2, listItemDatas));
        }
        else {
            listViewItems.setAdapter(new _fieldValueAdapter(_mContext, R.layout.listview_row_checkbox3, listItemDatas));
        }



    }

    @Override
    public void onRefresh() {
        // List view refresh callback that does the same as onRefreshEvent: it forces a network
        // fetch past both caches.
        dataJson = null;
        onGetDatas(true);
    }
}
