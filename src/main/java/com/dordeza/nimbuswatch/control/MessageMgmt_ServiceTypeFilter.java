/*
 * A screen for choosing service-type codes: it shows each code's label as a checkbox row in one of
 * seven category lists and returns the ticked codes as a comma-joined string in its result intent
 * when Finish is pressed. onCreate reads the earlier selection, the locked codes and the
 * fromServer flag from the intent, fills the code-to-label map and sorts it by label, binds the
 * views and calls onGetDatas. onGetDatas builds the rows through onCovertData and attaches a
 * checkbox listener to every list's adapter. Every tick or untick edits the shared
 * selectedServiceItems list, and under fromServer it also sends a PUT that sets the visibility
 * flag of the matching saved server service-type record. In every list but the first, ticking a
 * code from needBuyList under fromServer is refused while cf.isInternal is set and MyPurchases,
 * which QueryPurchaseItems fills when onResume runs, lacks its key. onQuerySubmit rebuilds
 * filtered copies of the lists and attaches equivalent listeners to the new adapters.
 */
package com.dordeza.nimbuswatch.control;

import android.content.Intent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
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
import com.dordeza.nimbuswatch.interfaces.ICommonValues;
import com.dordeza.nimbuswatch.menu._searchfinishcancelMenu;
import com.dordeza.nimbuswatch.model._ServerServiceTypeModel;
import com.dordeza.nimbuswatch.model._fieldValueModel;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import util.IabHelper;
import util.IabResult;
import util.Purchase;
import util.SkuDetails;

/**
 * Registered as the XListView listener of all seven list views in onBindViews. Search, finish and
 * cancel events reach it through the overrides of the inherited menu base class, such as
 * onQuerySubmit and onFinishEvent.
 */
public class MessageMgmt_ServiceTypeFilter extends _searchfinishcancelMenu implements _mainListView.IXListViewListener {

    JSONArray saveResult;
    /**
     * Full row lists, one per category, each rebuilt as a new object by every onCovertData call.
     * An adapter made earlier keeps whatever list object it was given, so onGetDatas must create
     * new adapters after each rebuild. TAG_POSITION in the onGetDatas checkbox handlers indexes
     * these lists.
     */
    ArrayList<_fieldValueModel> listBasicDatas;
    ArrayList<_fieldValueModel> listWindowsDatas;
    ArrayList<_fieldValueModel> listSQLServerDatas;
    ArrayList<_fieldValueModel> listMySQLDatas;
    ArrayList<_fieldValueModel> listContainerDatas;
    ArrayList<_fieldValueModel> listOracleDatas;
    ArrayList<_fieldValueModel> listOthersDatas;
    // Declare View.
    _mainListView listViewBasic;
    /**
     * One list view per category, found in onBindViews. Their adapters are replaced twice over:
     * onGetDatas sets adapters over the full lists, and onQuerySubmit sets adapters over the
     * filtered lists.
     */
    _mainListView listViewWindows;
    _mainListView listViewSQLServer;
    _mainListView listViewMySQL;
    _mainListView listViewContainer;
    _mainListView listViewOracle;
    _mainListView listViewOthers;
    // Declare SearchView.
    SearchView sv_search;

    String saveFileName;
    String mUrl;
    int MonitorType;
    JSONObject ServerInfo;
    JSONObject dataJson;

    JSONObject sendJson;
    String PerformanceSearchType;
    boolean isCreateMode;
    /**
     * Codes that are ticked right now, in the order they were added; onFinishEvent joins them in
     * that order. It is a List rather than a Set, so add appends and remove takes away only the
     * first equal entry.
     */
    List<String> selectedServiceItems=new ArrayList<String>();
    /**
     * Maps each code to its display label. After onCreate the field holds the LinkedHashMap made
     * by sortByValues, so iterating it gives the codes ordered by label.
     */
    HashMap<String, String> serviceTypeDisplayMap=new HashMap<String, String>();
    /**
     * Comma-separated codes whose rows may not be unticked. Each onGetDatas and onQuerySubmit call
     * splits it again into the array its listeners capture.
     */
    String cannotSelectedServiceItemsString = "";
    /**
     * When true, each tick or untick also sends a PUT, and the default selection in onCreate is
     * left empty instead of holding every code.
     */
    Boolean fromServer = false;
    /**
     * JSON array text handed in by the caller. The checkbox handlers parse it again on every
     * change and take the element whose index equals the numeric code.
     */
    String saveServerServiceTypeResultList = "";

    HashMap<String, SkuDetails> PurchaseItemsDetail=new HashMap<String, SkuDetails>();
    /**
     * Only the keys matter: QueryPurchaseItems stores each purchase record as a key with a null
     * value, and the purchase gate calls containsKey. QueryPurchaseItems replaces the whole map,
     * and the handlers read the field each time they run, so they see the latest map.
     */
    HashMap<String, Purchase> MyPurchases=new HashMap<String, Purchase>();

    // Filtered data of each listview while a query is active.
    final ArrayList<_fieldValueModel> queryBasicDatas = new ArrayList<_fieldValueModel>();
    /**
     * Each entry is the same model object as in the matching full list, since onQuerySubmit adds
     * items taken from those lists. A tick recorded through a filtered adapter therefore also
     * changes the row that onCovertData built.
     */
    final ArrayList<_fieldValueModel> queryWindowsDatas = new ArrayList<_fieldValueModel>();
    final ArrayList<_fieldValueModel> querySQLServerDatas = new ArrayList<_fieldValueModel>();
    final ArrayList<_fieldValueModel> queryMySQLDatas = new ArrayList<_fieldValueModel>();
    final ArrayList<_fieldValueModel> queryContainerDatas = new ArrayList<_fieldValueModel>();
    final ArrayList<_fieldValueModel> queryOracleDatas = new ArrayList<_fieldValueModel>();
    final ArrayList<_fieldValueModel> queryOthersDatas = new ArrayList<_fieldValueModel>();
    /**
     * Empty means no search is active. It holds the text as submitted, before lowercasing; the
     * layout listener in onCovertData only tests whether it is empty to choose between full and
     * filtered row counts.
     */
    String queryTextValue = "";

    /**
     * Order matters here: the selection and the locked codes must be read first, because
     * onCovertData marks rows ticked from selectedServiceItems. The label map must be filled and
     * sorted before onGetDatas runs, and onBindViews must find the list views before onGetDatas
     * sets their adapters.
     */
    @Override
    protected void onCreate() {
        setContentView(R.layout.content_service_filter_new_listviewpanel);
        // Null or empty means no prior selection, and the default below then checks every type
        // (none when opened from a server).
        String selectedServiceItemsString = getIntent().getStringExtra("selectedServiceItemsString");
        // Both extras are optional. When absent, the fields keep their empty-string defaults, so
        // no code is locked and there is no saved server list to index.
        if (getIntent().hasExtra("cannotSelectedServiceItemsString"))
            cannotSelectedServiceItemsString = getIntent().getStringExtra("cannotSelectedServiceItemsString");
        if (getIntent().hasExtra("saveServerServiceTypeResultList"))
            saveServerServiceTypeResultList=getIntent().getStringExtra("saveServerServiceTypeResultList");
        // Read before the default-selection branch below, which depends on it.
        fromServer = getIntent().getBooleanExtra("fromServer", false);

        // Splits on commas in the order given: "01,05,13" gives three entries, "01", "05" and
        // "13". Trailing empty pieces are dropped by String.split. The entries are not checked
        // against the label map, so a code without a label stays in the selection but gets no row.
        if(selectedServiceItemsString != null && !selectedServiceItemsString.isEmpty()) {
            String[] itemList = selectedServiceItemsString.split(",");
            for (int i=0 ; i < itemList.length ;i++) {
                selectedServiceItems.add(itemList[i]);
            }
        } else if (!fromServer) {
            // The default holds exactly the 49 codes that serviceTypeDisplayMap is keyed by below,
            // so every row starts ticked. Under fromServer with no prior selection this branch is
            // skipped and every row starts unticked.
            selectedServiceItems.add("01");
            selectedServiceItems.add("02");
            selectedServiceItems.add("03");
            selectedServiceItems.add("04");
            selectedServiceItems.add("05");
            selectedServiceItems.add("06");
            selectedServiceItems.add("07");
            selectedServiceItems.add("08");
            selectedServiceItems.add("09");
            selectedServiceItems.add("10");
            selectedServiceItems.add("11");
            selectedServiceItems.add("12");
            selectedServiceItems.add("13");
            selectedServiceItems.add("14");
            selectedServiceItems.add("15");
            selectedServiceItems.add("16");
            selectedServiceItems.add("18");
            selectedServiceItems.add("19");
            selectedServiceItems.add("20");
            selectedServiceItems.add("21");
            selectedServiceItems.add("22");
            selectedServiceItems.add("23");
            selectedServiceItems.add("24");
            selectedServiceItems.add("25");
            selectedServiceItems.add("26");
            selectedServiceItems.add("27");
            selectedServiceItems.add("28");
            selectedServiceItems.add("29");
            selectedServiceItems.add("30");
            selectedServiceItems.add("31");
            selectedServiceItems.add("32");
            selectedServiceItems.add("33");
            selectedServiceItems.add("34");
            selectedServiceItems.add("35");
            selectedServiceItems.add("36");
            selectedServiceItems.add("37");
            selectedServiceItems.add("38");
            selectedServiceItems.add("39");
            selectedServiceItems.add("40");
            selectedServiceItems.add("41");
            selectedServiceItems.add("42");
            selectedServiceItems.add("43");
            selectedServiceItems.add("44");
            selectedServiceItems.add("45");
            selectedServiceItems.add("46");
            selectedServiceItems.add("48");
            selectedServiceItems.add("49");
            selectedServiceItems.add("50");
            selectedServiceItems.add("51");
        }

        // Each code gets its label from a string resource, so the labels follow the device
        // language. The same label later serves as the row text, the search text and the sort key.
        serviceTypeDisplayMap.put("01", _mContext.getString( R.string.title_controlcontent_pingservicemgmt ));
        serviceTypeDisplayMap.put("02", _mContext.getString( R.string.title_controlcontent_ipmonitormgmt ));
        serviceTypeDisplayMap.put("03", _mContext.getString( R.string.title_controlcontent_websitemgmt ));
        serviceTypeDisplayMap.put("04", _mContext.getString( R.string.title_controlcontent_servicemgmt ));
        serviceTypeDisplayMap.put("05", _mContext.getString( R.string.title_controlcontent_iismgmt ));
        serviceTypeDisplayMap.put("06", _mContext.getString( R.string.title_controlcontent_winschedulemgmt ));
        serviceTypeDisplayMap.put("07", _mContext.getString( R.string.title_controlcontent_eventlogmgmt ));
        serviceTypeDisplayMap.put("08", _mContext.getString( R.string.title_controlcontent_sqlconnectmgmt ));
        serviceTypeDisplayMap.put("09", _mContext.getString( R.string.title_controlcontent_sqllogfilemgmt ));
        serviceTypeDisplayMap.put("10", _mContext.getString( R.string.title_controlcontent_sqljobmgmt ));
        serviceTypeDisplayMap.put("11", _mContext.getString( R.string.title_controlcontent_sqllockmgmt ));
        serviceTypeDisplayMap.put("12", _mContext.getString( R.string.title_controlcontent_sqlexecutemgmt ));
        serviceTypeDisplayMap.put("13", _mContext.getString( R.string.title_controlcontent_performancemgmt ));
        serviceTypeDisplayMap.put("14", _mContext.getString( R.string.title_controlcontent_disksizemgmt ));
        serviceTypeDisplayMap.put("15", _mContext.getString( R.string.title_controlcontent_fixperformancemgmt ));
        serviceTypeDisplayMap.put("16", _mContext.getString( R.string.title_controlcontent_userdefinepushmessagemgmt ));
        serviceTypeDisplayMap.put("18", _mContext.getString( R.string.title_controlcontent_eventlogpromgmt ));
        serviceTypeDisplayMap.put("19", _mContext.getString( R.string.title_controlcontent_odbcconnectmgmt));
        serviceTypeDisplayMap.put("20", _mContext.getString( R.string.title_controlcontent_filetimemgmt));
        serviceTypeDisplayMap.put("21", _mContext.getString( R.string.title_controlcontent_webpostmgmt));
        serviceTypeDisplayMap.put("22", _mContext.getString( R.string.title_controlcontent_cephosddaemonomgmt));
        serviceTypeDisplayMap.put("23", _mContext.getString( R.string.title_controlcontent_snmpdisksizemgmt));
        serviceTypeDisplayMap.put("24", _mContext.getString( R.string.title_controlcontent_snmpfixperformancemgmt));
        serviceTypeDisplayMap.put("25", _mContext.getString( R.string.title_controlcontent_snmpnetworkinterface));
        serviceTypeDisplayMap.put("26", _mContext.getString( R.string.menu_title_maincharts_monitor_ipmi_sensor));
        serviceTypeDisplayMap.put("27", _mContext.getString( R.string.menu_title_maincharts_monitor_ipmi_osboot));
        serviceTypeDisplayMap.put("28", _mContext.getString( R.string.menu_title_maincharts_monitor_zabbix_alert));
        serviceTypeDisplayMap.put("29", _mContext.getString( R.string.menu_title_maincharts_monitor_mysql_connection));
        serviceTypeDisplayMap.put("30", _mContext.getString( R.string.menu_title_maincharts_monitor_mysqllockmgmt));
        serviceTypeDisplayMap.put("31", _mContext.getString( R.string.menu_title_maincharts_monitor_mysqlevent));
        serviceTypeDisplayMap.put("32", _mContext.getString( R.string.menu_title_maincharts_monitor_mysqlindicator));
        serviceTypeDisplayMap.put("33", _mContext.getString( R.string.menu_title_maincharts_monitor_smtp));
        serviceTypeDisplayMap.put("34", _mContext.getString( R.string.title_controlcontent_userdefinepushmessagedbmgmt ));
        serviceTypeDisplayMap.put("35", _mContext.getString( R.string.title_controlcontent_userdefinepushmessageodbcmgmt ));
        serviceTypeDisplayMap.put("36", _mContext.getString( R.string.title_controlcontent_userdefinepushmessagetxtmgmt ));
        serviceTypeDisplayMap.put("37", _mContext.getString( R.string.title_controlcontent_grafanamgmt ));
        serviceTypeDisplayMap.put("38", _mContext.getString( R.string.title_controlcontent_cadvisormgmt ));
        serviceTypeDisplayMap.put("39", _mContext.getString( R.string.title_controlcontent_webtestmgmt ));
        serviceTypeDisplayMap.put("40", _mContext.getString( R.string.title_controlcontent_userdefinepushmessagemailmgmt ));
        serviceTypeDisplayMap.put("41", _mContext.getString( R.string.menu_title_maincharts_monitor_oracle_connection ));
        serviceTypeDisplayMap.put("42", _mContext.getString( R.string.menu_title_maincharts_monitor_oracle_datafile ));
        serviceTypeDisplayMap.put("43", _mContext.getString( R.string.menu_title_maincharts_monitor_oracle_tablespace ));
        serviceTypeDisplayMap.put("44", _mContext.getString( R.string.menu_title_maincharts_monitor_oracle_job ));
        serviceTypeDisplayMap.put("45", _mContext.getString( R.string.menu_title_maincharts_monitor_oracle_lock ));
        serviceTypeDisplayMap.put("46", _mContext.getString( R.string.menu_title_maincharts_monitor_oracle_execute ));
        serviceTypeDisplayMap.put("48", _mContext.getString( R.string.title_shared_folder_monitorlist ));
        serviceTypeDisplayMap.put("49", _mContext.getString( R.string.title_messagequeue_monitorlist ));
        serviceTypeDisplayMap.put("50", _mContext.getString( R.string.title_healthcheck_monitorlist ));
        serviceTypeDisplayMap.put("51", _mContext.getString( R.string.title_process_monitorlist ));

        // The map is re-created with its codes in label order. Because onCovertData walks the keys
        // in this order, the rows in each category appear alphabetically by label.
        serviceTypeDisplayMap = sortByValues(serviceTypeDisplayMap);

        // Bind each of view on this page.
        onBindViews();

        // Build the list data and set it up to the listviews.
        onGetDatas(false);
    }

    /**
     * Sorts a map's entries by value and returns them in a LinkedHashMap, declared as HashMap,
     * which keeps that order when iterated. Keys stay unique because they come from one map. The
     * caller must keep the returned object rather than copy it into a plain HashMap, or the order
     * is lost.
     */
    private static HashMap sortByValues(HashMap map) {
        // The entries are copied into a list so Collections.sort can reorder them; a HashMap's
        // entry set has no order to sort in place.
        List list = new LinkedList(map.entrySet());
        // Defined Custom Comparator here
        Collections.sort(list, new Comparator() {
            // Compares values by their natural order. The values here are Strings, so "Event"
            // sorts before "Ping", and any capitalised label sorts before any lowercase one, since
            // String.compareTo works on character codes. Collections.sort is stable, so equal
            // labels keep the order the entry set produced.
            public int compare(Object o1, Object o2) {
                return ((Comparable) ((Map.Entry) (o1)).getValue())
                        .compareTo(((Map.Entry) (o2)).getValue());
            }
        });

        // Here I am copying the sorted list in HashMap
        // using LinkedHashMap to preserve the insertion order
        HashMap sortedHashMap = new LinkedHashMap();
        // Inserting in sorted order is what fixes the iteration order; a LinkedHashMap iterates in
        // insertion order.
        for (Iterator it = list.iterator(); it.hasNext();) {
            Map.Entry entry = (Map.Entry) it.next();
            sortedHashMap.put(entry.getKey(), entry.getValue());
        }
        return sortedHashMap;
    }

    /**
     * Sets up the header labels and the seven list views. It finds views only and attaches no
     * data; onGetDatas fills the adapters afterwards and decides which sections stay visible.
     */
    @Override
    protected void onBindViews() {
        // With a title extra, the activity title takes it as given, and the header label gets the
        // select hint followed by the title in upper case. For example, a title "disk" becomes the
        // hint plus "DISK", using the default locale's case rules.
        if(getIntent().hasExtra("title")){
            String title =  getIntent().getStringExtra("title");
            this.setTitle(title);
            TextView  mTxtTitle = findViewById(R.id.txt_header).findViewById(R.id.txt_title);
            mTxtTitle.setText(_mContext.getString( R.string.hint_select )+title.toUpperCase());
        }

        // Setting view of header.
        findViewById(R.id.txt_header).setVisibility(View.VISIBLE);
        // This finds the same header TextView as above and overwrites its text with the first
        // category's name, so the activity title is where a passed title stays visible.
        TextView mTxtTips = findViewById(R.id.txt_header).findViewById(R.id.txt_title);
        // cf.isInternal chooses between two label variants for each category. onCovertData makes
        // the same choice when comparing group names, so headers and row grouping follow one
        // setting.
        if(cf.isInternal) {
            mTxtTips.setText(_mContext.getString(R.string.field_monitor_module_basic));
        }
        else {
            mTxtTips.setText(_mContext.getString(R.string.field_monitor_module_basic_public));
        }
        // The remaining six headers follow the same pattern, each with its own header view and its
        // own pair of label resources.
        findViewById(R.id.txt_header_windows).setVisibility(View.VISIBLE);
        TextView  mTxtTips_windows = findViewById(R.id.txt_header_windows).findViewById(R.id.txt_title);
        if(cf.isInternal) {
            mTxtTips_windows.setText(_mContext.getString(R.string.field_monitor_module_win2012r2));
        }
        else {
            mTxtTips_windows.setText(_mContext.getString(R.string.field_monitor_module_win2012r2_public));
        }
        findViewById(R.id.txt_header_sqlserver).setVisibility(View.VISIBLE);
        TextView  mTxtTips_sqlserver = findViewById(R.id.txt_header_sqlserver).findViewById(R.id.txt_title);
        if(cf.isInternal) {
            mTxtTips_sqlserver.setText(_mContext.getString(R.string.field_monitor_module_sql2014));
        }
        else {
            mTxtTips_sqlserver.setText(_mContext.getString(R.string.field_monitor_module_sql2014_public));
        }
        findViewById(R.id.txt_header_mysql).setVisibility(View.VISIBLE);
        TextView  mTxtTips_mysql = findViewById(R.id.txt_header_mysql).findViewById(R.id.txt_title);
        if(cf.isInternal) {
            mTxtTips_mysql.setText(_mContext.getString(R.string.field_monitor_module_mysql));
        }
        else {
            mTxtTips_mysql.setText(_mContext.getString(R.string.field_monitor_module_mysql_public));
        }
        findViewById(R.id.txt_header_container).setVisibility(View.VISIBLE);
        TextView  mTxtTips_container = findViewById(R.id.txt_header_container).findViewById(R.id.txt_title);
        if(cf.isInternal) {
            mTxtTips_container.setText(_mContext.getString(R.string.field_monitor_module_container));
        }
        else {
            mTxtTips_container.setText(_mContext.getString(R.string.field_monitor_module_container_public));
        }
        findViewById(R.id.txt_header_oracle).setVisibility(View.VISIBLE);
        TextView  mTxtTips_oracle = findViewById(R.id.txt_header_oracle).findViewById(R.id.txt_title);
        if(cf.isInternal) {
            mTxtTips_oracle.setText(_mContext.getString(R.string.field_monitor_module_oracle));
        }
        else {
            mTxtTips_oracle.setText(_mContext.getString(R.string.field_monitor_module_oracle_public));
        }
        findViewById(R.id.txt_header_others).setVisibility(View.VISIBLE);
        TextView  mTxtTips_others = findViewById(R.id.txt_header_others).findViewById(R.id.txt_title);
        if(cf.isInternal) {
            mTxtTips_others.setText(_mContext.getString(R.string.field_monitor_module_others));
        }
        else {
            mTxtTips_others.setText(_mContext.getString(R.string.field_monitor_module_others_public));
        }

        // Setting view of footer.
        findViewById(R.id.txt_footer).setVisibility(View.GONE);
        findViewById(R.id.lnl_new).setVisibility(View.GONE);
        // Setting view of listview.
        listViewBasic = findViewById(R.id.listView);
        listViewBasic.setDivider(null);
        listViewBasic.setPullLoadEnable(false);
        listViewBasic.setXListViewListener(this);
        listViewBasic.setPullRefreshEnable(false);
        // Setting click event for listview row.
        listViewBasic.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The tapped row is cast but nothing else happens; ticking goes through the
                // adapter's checkbox listener set in onGetDatas, not through row clicks.
                _fieldValueModel model = (_fieldValueModel) parent.getItemAtPosition(position);
            }
        });
        // Second category. Its checkbox handler in onGetDatas is the first to apply the purchase
        // gate; the first list has no such gate.
        listViewWindows = findViewById(R.id.listView_windows);
        listViewWindows.setDivider(null);
        listViewWindows.setPullLoadEnable(false);
        listViewWindows.setXListViewListener(this);
        listViewWindows.setPullRefreshEnable(false);
        listViewWindows.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                _fieldValueModel model = (_fieldValueModel) parent.getItemAtPosition(position);
            }
        });
        // Third category, set up like the second, with the purchase gate applied in its checkbox
        // handler.
        listViewSQLServer = findViewById(R.id.listView_sqlserver);
        listViewSQLServer.setDivider(null);
        listViewSQLServer.setPullLoadEnable(false);
        listViewSQLServer.setXListViewListener(this);
        listViewSQLServer.setPullRefreshEnable(false);
        listViewSQLServer.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                _fieldValueModel model = (_fieldValueModel) parent.getItemAtPosition(position);
            }
        });
        // Fourth category; divider, pull settings, listener and click handling follow the same
        // steps as above.
        listViewMySQL = findViewById(R.id.listView_mysql);
        listViewMySQL.setDivider(null);
        listViewMySQL.setPullLoadEnable(false);
        listViewMySQL.setXListViewListener(this);
        listViewMySQL.setPullRefreshEnable(false);
        listViewMySQL.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                _fieldValueModel model = (_fieldValueModel) parent.getItemAtPosition(position);
            }
        });
        // Fifth category, set up like the others so all seven report to this screen as their
        // XListView listener.
        listViewContainer = findViewById(R.id.listView_container);
        listViewContainer.setDivider(null);
        listViewContainer.setPullLoadEnable(false);
        listViewContainer.setXListViewListener(this);
        listViewContainer.setPullRefreshEnable(false);
        listViewContainer.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                _fieldValueModel model = (_fieldValueModel) parent.getItemAtPosition(position);
            }
        });
        // Sixth category, same setup as the others.
        listViewOracle = findViewById(R.id.listView_oracle);
        listViewOracle.setDivider(null);
        listViewOracle.setPullLoadEnable(false);
        listViewOracle.setXListViewListener(this);
        listViewOracle.setPullRefreshEnable(false);
        listViewOracle.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                _fieldValueModel model = (_fieldValueModel) parent.getItemAtPosition(position);
            }
        });
        // Seventh category, which onCovertData fills with codes whose group label matches the last
        // category label.
        listViewOthers = findViewById(R.id.listView_others);
        listViewOthers.setDivider(null);
        listViewOthers.setPullLoadEnable(false);
        listViewOthers.setXListViewListener(this);
        listViewOthers.setPullRefreshEnable(false);
        listViewOthers.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                _fieldValueModel model = (_fieldValueModel) parent.getItemAtPosition(position);
            }
        });
    }

    /**
     * The superclass builds the menu first, so action_search exists before it is looked up. Both
     * null checks let the screen run with a menu that lacks the search item or its action view.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        boolean result = super.onCreateOptionsMenu(menu);

        // Set the hint of the SearchView in the menu.
        MenuItem searchItem = menu.findItem(R.id.action_search);
        if (searchItem != null){
            sv_search = (SearchView) MenuItemCompat.getActionView(searchItem);
            if (sv_search != null){
                sv_search.setQueryHint(_mContext.getString( R.string.field_query_search_content));
            }
        }
        return result;
    }

    /**
     * Method is used to get data for set up to listview of mainlistview.
     */
    public void onGetDatas(boolean blRefresh) {
        // Split once per call and captured by all seven listeners below, so they test the locked
        // codes as they stood when this method ran. For example, "03,07" locks codes "03" and "07"
        // against unticking.
        final String[] arrCannotSelectedServiceItems = cannotSelectedServiceItemsString.split(",");
        // Rebuilds the seven lists from serviceTypeDisplayMap and selectedServiceItems, so ticks
        // made earlier survive a rebuild. It also registers the layout listener that sizes each
        // list view.
        onCovertData(dataJson);
        // A new adapter is needed because onCovertData just replaced the list object; the listener
        // must then be attached to this adapter, since getMyAdapter returns whatever adapter is
        // current.
        _fieldValueAdapter mAdapter = new _fieldValueAdapter(_mContext, R.layout.listview_row_checkbox2, listBasicDatas);
        listViewBasic.setAdapter(mAdapter);

        listViewBasic.getMyAdapter().setOnCheckBoxChangeListener(new _fieldValueAdapter.onCheckBoxChangeListener() {
            @Override
            public void onCheckBoxChange(CompoundButton buttonView,
                                         CompoundButton.OnCheckedChangeListener mListener,
                                         _fieldValueModel model, boolean blChecked,
                                         int TAG_POSITION) {
                // blChecked false means the user unticked the row.
                if (!blChecked){
                    // A locked code cannot be unticked. The model is set back to "Y" before the
                    // checkbox is re-checked, so the adapter's data and the widget agree again,
                    // and a dialog explains why.
                    if (Arrays.asList(arrCannotSelectedServiceItems).contains(model.getID())) {
                        listBasicDatas.get( TAG_POSITION ).setSelected( "Y" );
                        buttonView.setChecked( true );
                        showNoticeDialog(_mContext.getString(R.string.field_setting_fail), _mContext.getString(R.string.alert_monitortype_exist_item));
                    } else {
                        // Under fromServer the change is also sent to the server. The work is
                        // wrapped in a Thread passed to Start, so parsing and the request are not
                        // done inline in the click handler.
                        if (fromServer) {
                            final String selectedService = model.getID();
                            Start( new Thread(new Runnable() {
                                @Override
                                public void run() {
                                    try {
                                        // The saved list is parsed fresh on each change, so every
                                        // PUT starts from the record as passed in the intent, not
                                        // from an earlier edited copy.
                                        JSONArray jsonArray = new JSONArray( saveServerServiceTypeResultList );
                                        // The numeric code is the array index: code "05" parses to
                                        // 5 and picks the sixth element. An index outside the
                                        // array makes getString throw JSONException, which is
                                        // caught and logged below, and then no request is sent.
                                        _ServerServiceTypeModel serverServiceTypeModel = ICommonValues.gson.fromJson( jsonArray.getString( Integer.parseInt( selectedService) ), _ServerServiceTypeModel.class);
                                        // "N" marks the record hidden; the whole record is then
                                        // serialised with gson and turned into a JSONObject for
                                        // the request body.
                                        serverServiceTypeModel.setVisible( "N" );
                                        JSONObject jsonData = new JSONObject(ICommonValues.gson.toJson(serverServiceTypeModel));
                                        // PUT to ServerServiceTypes/ followed by the record's map
                                        // sequence id, so the id comes from the parsed record, not
                                        // from the code.
                                        onCallAPIProcess( ICommonFunction.httpType.Put,"ServerServiceTypes/" + serverServiceTypeModel.getServerServiceTypeMapSeqId(), jsonData, false);
                                    } catch (JSONException ex) {
                                        CommonFunction.putWarnLog( ex );
                                    }
                                }
                            }));

                        }
                        // The local selection changes right away on the click path; whatever
                        // happens to the request started above, this removal stays.
                        selectedServiceItems.remove(model.getID());
                    }
                }
                else
                {
                    // Ticking in the first category has no purchase gate: under fromServer the
                    // record is sent with visibility "Y", and the code is added in either mode.
                    if (fromServer) {
                        final String selectedService = model.getID();
                        Start( new Thread(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    JSONArray jsonArray = new JSONArray( saveServerServiceTypeResultList );
                                    _ServerServiceTypeModel serverServiceTypeModel = ICommonValues.gson.fromJson( jsonArray.getString( Integer.parseInt( selectedService) ), _ServerServiceTypeModel.class);
                                    serverServiceTypeModel.setVisible( "Y" );
                                    JSONObject jsonData = new JSONObject(ICommonValues.gson.toJson(serverServiceTypeModel));
                                    onCallAPIProcess( ICommonFunction.httpType.Put,"ServerServiceTypes/" + serverServiceTypeModel.getServerServiceTypeMapSeqId(), jsonData, false);
                                } catch (JSONException ex) {
                                    CommonFunction.putWarnLog( ex );
                                }
                            }
                        }));

                    }
                    // Appended even if the code is already listed, since selectedServiceItems is a
                    // plain list.
                    selectedServiceItems.add(model.getID());
                }
            }
        });
        // Second category adapter over its fresh list. The handler below adds the purchase gate on
        // the tick path; the untick path matches the first list.
        _fieldValueAdapter mAdapterWindows = new _fieldValueAdapter(_mContext, R.layout.listview_row_checkbox2, listWindowsDatas);
        listViewWindows.setAdapter(mAdapterWindows);
        listViewWindows.getMyAdapter().setOnCheckBoxChangeListener(new _fieldValueAdapter.onCheckBoxChangeListener() {
            @Override
            public void onCheckBoxChange(CompoundButton buttonView,
                                         CompoundButton.OnCheckedChangeListener mListener,
                                         _fieldValueModel model, boolean blChecked,
                                         int TAG_POSITION) {
                if (!blChecked){
                    // Locked codes are re-ticked through listWindowsDatas at TAG_POSITION, since
                    // this adapter holds the full list.
                    if (Arrays.asList(arrCannotSelectedServiceItems).contains(model.getID())) {
                        listWindowsDatas.get( TAG_POSITION ).setSelected( "Y" );
                        buttonView.setChecked( true );
                        showNoticeDialog(_mContext.getString(R.string.field_setting_fail), _mContext.getString(R.string.alert_monitortype_exist_item));
                    } else {
                        // Untick under fromServer sends the record with visibility "N", as in the
                        // first list.
                        if (fromServer) {
                            final String selectedService = model.getID();
                            Start( new Thread(new Runnable() {
                                @Override
                                public void run() {
                                    try {
                                        JSONArray jsonArray = new JSONArray( saveServerServiceTypeResultList );
                                        _ServerServiceTypeModel serverServiceTypeModel = ICommonValues.gson.fromJson( jsonArray.getString( Integer.parseInt( selectedService) ), _ServerServiceTypeModel.class);
                                        serverServiceTypeModel.setVisible( "N" );
                                        JSONObject jsonData = new JSONObject(ICommonValues.gson.toJson(serverServiceTypeModel));
                                        onCallAPIProcess( ICommonFunction.httpType.Put,"ServerServiceTypes/" + serverServiceTypeModel.getServerServiceTypeMapSeqId(), jsonData, false);
                                    } catch (JSONException ex) {
                                        CommonFunction.putWarnLog( ex );
                                    }
                                }
                            }));

                        }
                        // The selection change happens outside the fromServer branch, so it
                        // applies in both modes.
                        selectedServiceItems.remove(model.getID());
                    }
                }
                else
                {
                    // Internal items that need a purchase stay disabled until bought.
                    if (fromServer)
                    {
                        final String selectedService = model.getID();
                        // The gate blocks only when cf.isInternal is true, the code is in
                        // needBuyList, and MyPurchases has no key equal to typeSkuMapPrivate's
                        // entry for the code. The middle clause reduces to the purchase test
                        // because the last clause already needs cf.isInternal. Example: internal,
                        // code X gated, X maps to key K, MyPurchases empty, so the tick is
                        // refused; once QueryPurchaseItems has stored K, the same tick is
                        // accepted.
                        if (!(ICommonValues.needBuyList.indexOf(model.getID())>=0 && (!cf.isInternal || !MyPurchases.containsKey(ICommonValues.typeSkuMapPrivate.get(model.getID()))) && cf.isInternal))
                        {
                            Start( new Thread(new Runnable() {
                                @Override
                                public void run() {
                                    try {
                                        JSONArray jsonArray = new JSONArray( saveServerServiceTypeResultList );
                                        _ServerServiceTypeModel serverServiceTypeModel = ICommonValues.gson.fromJson( jsonArray.getString( Integer.parseInt( selectedService) ), _ServerServiceTypeModel.class);
                                        serverServiceTypeModel.setVisible( "Y" );
                                        JSONObject jsonData = new JSONObject(ICommonValues.gson.toJson(serverServiceTypeModel));
                                        onCallAPIProcess( ICommonFunction.httpType.Put,"ServerServiceTypes/" + serverServiceTypeModel.getServerServiceTypeMapSeqId(), jsonData, false);
                                    } catch (JSONException ex) {
                                        CommonFunction.putWarnLog( ex );
                                    }
                                }
                            }));

                            // Added only on the allowed path, after the PUT is handed to Start; a
                            // refused tick returns before reaching the selection.
                            selectedServiceItems.add(model.getID());
                        }
                        else
                        {
                            // The refused tick is undone in the model first, then in the widget,
                            // so a redraw of the row does not tick it again.
                            listWindowsDatas.get( TAG_POSITION ).setSelected( "N" );
                            buttonView.setChecked( false );
                            // Picks one of two dialog texts by cf.isInternal, after the row has
                            // been reset.
                            if (cf.isInternal)
                                showNoticeDialog(_mContext.getString(R.string.app_name),_mContext.getString(R.string.alert_private_purchase_disable));
                            else
                                showNoticeDialog(_mContext.getString(R.string.app_name),_mContext.getString(R.string.alert_title_NeedScription_private));

                            // Returns so nothing below runs for a refused tick.
                            return;
                        }
                    }
                    else
                    {
                        // Without fromServer there is no gate and no request; the code is simply
                        // added.
                        selectedServiceItems.add(model.getID());
                    }
                }
            }
        });
        // Third category, wired the same way as the second: the locked-code check on untick, the
        // purchase gate on tick under fromServer, and reverts that index listSQLServerDatas.
        _fieldValueAdapter mAdapterSQLServer = new _fieldValueAdapter(_mContext, R.layout.listview_row_checkbox2, listSQLServerDatas);
        listViewSQLServer.setAdapter(mAdapterSQLServer);
        listViewSQLServer.getMyAdapter().setOnCheckBoxChangeListener(new _fieldValueAdapter.onCheckBoxChangeListener() {
            @Override
            public void onCheckBoxChange(CompoundButton buttonView,
                                         CompoundButton.OnCheckedChangeListener mListener,
                                         _fieldValueModel model, boolean blChecked,
                                         int TAG_POSITION) {
                if (!blChecked){
                    if (Arrays.asList(arrCannotSelectedServiceItems).contains(model.getID())) {
                        // TAG_POSITION is taken as an index into the full list held by this
                        // adapter.
                        listSQLServerDatas.get( TAG_POSITION ).setSelected( "Y" );
                        buttonView.setChecked( true );
                        showNoticeDialog(_mContext.getString(R.string.field_setting_fail), _mContext.getString(R.string.alert_monitortype_exist_item));
                    } else {
                        // Untick under fromServer sends visibility "N" for the element at the
                        // code's numeric index.
                        if (fromServer) {
                            final String selectedService = model.getID();
                            Start( new Thread(new Runnable() {
                                @Override
                                public void run() {
                                    try {
                                        JSONArray jsonArray = new JSONArray( saveServerServiceTypeResultList );
                                        _ServerServiceTypeModel serverServiceTypeModel = ICommonValues.gson.fromJson( jsonArray.getString( Integer.parseInt( selectedService) ), _ServerServiceTypeModel.class);
                                        serverServiceTypeModel.setVisible( "N" );
                                        JSONObject jsonData = new JSONObject(ICommonValues.gson.toJson(serverServiceTypeModel));
                                        onCallAPIProcess( ICommonFunction.httpType.Put,"ServerServiceTypes/" + serverServiceTypeModel.getServerServiceTypeMapSeqId(), jsonData, false);
                                    } catch (JSONException ex) {
                                        CommonFunction.putWarnLog( ex );
                                    }
                                }
                            }));

                        }
                        selectedServiceItems.remove(model.getID());
                    }
                }
                else
                {
                    // Internal items that need a purchase stay disabled until bought.
                    if (fromServer)
                    {
                        // Same gate as the second list; only cf.isInternal with an unbought
                        // needBuyList code blocks the tick.
                        if (!(ICommonValues.needBuyList.indexOf(model.getID())>=0 && (!cf.isInternal || !MyPurchases.containsKey(ICommonValues.typeSkuMapPrivate.get(model.getID()))) && cf.isInternal))
                        {
                            final String selectedService = model.getID();
                            Start( new Thread(new Runnable() {
                                @Override
                                public void run() {
                                    try {
                                        JSONArray jsonArray = new JSONArray( saveServerServiceTypeResultList );
                                        _ServerServiceTypeModel serverServiceTypeModel = ICommonValues.gson.fromJson( jsonArray.getString( Integer.parseInt( selectedService) ), _ServerServiceTypeModel.class);
                                        serverServiceTypeModel.setVisible( "Y" );
                                        JSONObject jsonData = new JSONObject(ICommonValues.gson.toJson(serverServiceTypeModel));
                                        onCallAPIProcess( ICommonFunction.httpType.Put,"ServerServiceTypes/" + serverServiceTypeModel.getServerServiceTypeMapSeqId(), jsonData, false);
                                    } catch (JSONException ex) {
                                        CommonFunction.putWarnLog( ex );
                                    }
                                }
                            }));
                            // Added after the request is handed off; the request's outcome does
                            // not change the list.
                            selectedServiceItems.add(model.getID());
                        }
                        else
                        {
                            // Undoes the refused tick in the row model and then on the checkbox.
                            listSQLServerDatas.get( TAG_POSITION ).setSelected( "N" );
                            buttonView.setChecked( false );
                            if (cf.isInternal)
                                showNoticeDialog(_mContext.getString(R.string.app_name),_mContext.getString(R.string.alert_private_purchase_disable));
                            else
                                showNoticeDialog(_mContext.getString(R.string.app_name),_mContext.getString(R.string.alert_title_NeedScription_private));

                            return;
                        }
                    }
                    else
                    {
                        selectedServiceItems.add(model.getID());
                    }
                }
            }
        });
        // Fourth category, same wiring, with reverts going to listMySQLDatas.
        _fieldValueAdapter mAdapterMySQL = new _fieldValueAdapter(_mContext, R.layout.listview_row_checkbox2, listMySQLDatas);
        listViewMySQL.setAdapter(mAdapterMySQL);
        listViewMySQL.getMyAdapter().setOnCheckBoxChangeListener(new _fieldValueAdapter.onCheckBoxChangeListener() {
            @Override
            public void onCheckBoxChange(CompoundButton buttonView,
                                         CompoundButton.OnCheckedChangeListener mListener,
                                         _fieldValueModel model, boolean blChecked,
                                         int TAG_POSITION) {
                if (!blChecked){
                    if (Arrays.asList(arrCannotSelectedServiceItems).contains(model.getID())) {
                        // Re-ticks a locked code so the model and checkbox stay "Y".
                        listMySQLDatas.get( TAG_POSITION ).setSelected( "Y" );
                        buttonView.setChecked( true );
                        showNoticeDialog(_mContext.getString(R.string.field_setting_fail), _mContext.getString(R.string.alert_monitortype_exist_item));
                    } else {
                        // Untick under fromServer sends the indexed record with visibility "N".
                        if (fromServer) {
                            final String selectedService = model.getID();
                            Start( new Thread(new Runnable() {
                                @Override
                                public void run() {
                                    try {
                                        JSONArray jsonArray = new JSONArray( saveServerServiceTypeResultList );
                                        _ServerServiceTypeModel serverServiceTypeModel = ICommonValues.gson.fromJson( jsonArray.getString( Integer.parseInt( selectedService) ), _ServerServiceTypeModel.class);
                                        serverServiceTypeModel.setVisible( "N" );
                                        JSONObject jsonData = new JSONObject(ICommonValues.gson.toJson(serverServiceTypeModel));
                                        onCallAPIProcess( ICommonFunction.httpType.Put,"ServerServiceTypes/" + serverServiceTypeModel.getServerServiceTypeMapSeqId(), jsonData, false);
                                    } catch (JSONException ex) {
                                        CommonFunction.putWarnLog( ex );
                                    }
                                }
                            }));

                        }
                        selectedServiceItems.remove(model.getID());
                    }
                }
                else
                {
                    // Internal items that need a purchase stay disabled until bought.
                    if (fromServer)
                    {
                        // Same purchase gate as the other gated lists.
                        if (!(ICommonValues.needBuyList.indexOf(model.getID())>=0 && (!cf.isInternal || !MyPurchases.containsKey(ICommonValues.typeSkuMapPrivate.get(model.getID()))) && cf.isInternal))
                        {
                            final String selectedService = model.getID();
                            Start( new Thread(new Runnable() {
                                @Override
                                public void run() {
                                    try {
                                        JSONArray jsonArray = new JSONArray( saveServerServiceTypeResultList );
                                        _ServerServiceTypeModel serverServiceTypeModel = ICommonValues.gson.fromJson( jsonArray.getString( Integer.parseInt( selectedService) ), _ServerServiceTypeModel.class);
                                        serverServiceTypeModel.setVisible( "Y" );
                                        JSONObject jsonData = new JSONObject(ICommonValues.gson.toJson(serverServiceTypeModel));
                                        onCallAPIProcess( ICommonFunction.httpType.Put,"ServerServiceTypes/" + serverServiceTypeModel.getServerServiceTypeMapSeqId(), jsonData, false);
                                    } catch (JSONException ex) {
                                        CommonFunction.putWarnLog( ex );
                                    }
                                }
                            }));

                            // The code joins the selection only on the allowed path.
                            selectedServiceItems.add(model.getID());
                        }
                        else
                        {
                            // Refused tick: the model is set to "N" before the checkbox is
                            // cleared.
                            listMySQLDatas.get( TAG_POSITION ).setSelected( "N" );
                            buttonView.setChecked( false );
                            if (cf.isInternal)
                                showNoticeDialog(_mContext.getString(R.string.app_name), _mContext.getString(R.string.alert_private_purchase_disable));
                            else
                                showNoticeDialog(_mContext.getString(R.string.app_name), _mContext.getString(R.string.alert_title_NeedScription_private));

                            return;
                        }
                    }
                    else
                    {
                        selectedServiceItems.add(model.getID());
                    }
                }
            }
        });
        // Fifth category, same wiring, with reverts going to listContainerDatas.
        _fieldValueAdapter mAdapterContainer = new _fieldValueAdapter(_mContext, R.layout.listview_row_checkbox2, listContainerDatas);
        listViewContainer.setAdapter(mAdapterContainer);
        listViewContainer.getMyAdapter().setOnCheckBoxChangeListener(new _fieldValueAdapter.onCheckBoxChangeListener() {
            @Override
            public void onCheckBoxChange(CompoundButton buttonView,
                                         CompoundButton.OnCheckedChangeListener mListener,
                                         _fieldValueModel model, boolean blChecked,
                                         int TAG_POSITION) {
                if (!blChecked){
                    if (Arrays.asList(arrCannotSelectedServiceItems).contains(model.getID())) {
                        // Locked code: the row is set back to ticked.
                        listContainerDatas.get( TAG_POSITION ).setSelected( "Y" );
                        buttonView.setChecked( true );
                        showNoticeDialog(_mContext.getString(R.string.field_setting_fail), _mContext.getString(R.string.alert_monitortype_exist_item));
                    } else {
                        // Untick under fromServer sends the indexed record with visibility "N".
                        if (fromServer) {
                            final String selectedService = model.getID();
                            Start( new Thread(new Runnable() {
                                @Override
                                public void run() {
                                    try {
                                        JSONArray jsonArray = new JSONArray( saveServerServiceTypeResultList );
                                        _ServerServiceTypeModel serverServiceTypeModel = ICommonValues.gson.fromJson( jsonArray.getString( Integer.parseInt( selectedService) ), _ServerServiceTypeModel.class);
                                        serverServiceTypeModel.setVisible( "N" );
                                        JSONObject jsonData = new JSONObject(ICommonValues.gson.toJson(serverServiceTypeModel));
                                        onCallAPIProcess( ICommonFunction.httpType.Put,"ServerServiceTypes/" + serverServiceTypeModel.getServerServiceTypeMapSeqId(), jsonData, false);
                                    } catch (JSONException ex) {
                                        CommonFunction.putWarnLog( ex );
                                    }
                                }
                            }));

                        }
                        selectedServiceItems.remove(model.getID());
                    }
                }
                else
                {
                    // Internal items that need a purchase stay disabled until bought.
                    if (fromServer)
                    {
                        // Same purchase gate as in the other gated lists.
                        if (!(ICommonValues.needBuyList.indexOf(model.getID())>=0 && (!cf.isInternal || !MyPurchases.containsKey(ICommonValues.typeSkuMapPrivate.get(model.getID()))) && cf.isInternal))
                        {
                            final String selectedService = model.getID();
                            Start( new Thread(new Runnable() {
                                @Override
                                public void run() {
                                    try {
                                        JSONArray jsonArray = new JSONArray( saveServerServiceTypeResultList );
                                        _ServerServiceTypeModel serverServiceTypeModel = ICommonValues.gson.fromJson( jsonArray.getString( Integer.parseInt( selectedService) ), _ServerServiceTypeModel.class);
                                        serverServiceTypeModel.setVisible( "Y" );
                                        JSONObject jsonData = new JSONObject(ICommonValues.gson.toJson(serverServiceTypeModel));
                                        onCallAPIProcess( ICommonFunction.httpType.Put,"ServerServiceTypes/" + serverServiceTypeModel.getServerServiceTypeMapSeqId(), jsonData, false);
                                    } catch (JSONException ex) {
                                        CommonFunction.putWarnLog( ex );
                                    }
                                }
                            }));

                            // Selection grows only after an allowed tick.
                            selectedServiceItems.add(model.getID());
                        }
                        else
                        {
                            // Reset for a refused tick, in the model and then on the widget.
                            listContainerDatas.get( TAG_POSITION ).setSelected( "N" );
                            buttonView.setChecked( false );
                            if (cf.isInternal)
                                showNoticeDialog(_mContext.getString(R.string.app_name), _mContext.getString(R.string.alert_private_purchase_disable));
                            else
                                showNoticeDialog(_mContext.getString(R.string.app_name), _mContext.getString(R.string.alert_title_NeedScription_private));

                            return;
                        }
                    }
                    else
                    {
                        selectedServiceItems.add(model.getID());
                    }
                }
            }
        });
        // Sixth category, same wiring, with reverts going to listOracleDatas.
        _fieldValueAdapter mAdapterOracle = new _fieldValueAdapter(_mContext, R.layout.listview_row_checkbox2, listOracleDatas);
        listViewOracle.setAdapter(mAdapterOracle);
        listViewOracle.getMyAdapter().setOnCheckBoxChangeListener(new _fieldValueAdapter.onCheckBoxChangeListener() {
            @Override
            public void onCheckBoxChange(CompoundButton buttonView,
                                         CompoundButton.OnCheckedChangeListener mListener,
                                         _fieldValueModel model, boolean blChecked,
                                         int TAG_POSITION) {
                if (!blChecked){
                    if (Arrays.asList(arrCannotSelectedServiceItems).contains(model.getID())) {
                        // Locked code: the row is set back to ticked.
                        listOracleDatas.get( TAG_POSITION ).setSelected( "Y" );
                        buttonView.setChecked( true );
                        showNoticeDialog(_mContext.getString(R.string.field_setting_fail), _mContext.getString(R.string.alert_monitortype_exist_item));
                    } else {
                        // Untick under fromServer sends visibility "N" for the record at the
                        // code's index.
                        if (fromServer) {
                            final String selectedService = model.getID();
                            Start( new Thread(new Runnable() {
                                @Override
                                public void run() {
                                    try {
                                        JSONArray jsonArray = new JSONArray( saveServerServiceTypeResultList );
                                        _ServerServiceTypeModel serverServiceTypeModel = ICommonValues.gson.fromJson( jsonArray.getString( Integer.parseInt( selectedService) ), _ServerServiceTypeModel.class);
                                        serverServiceTypeModel.setVisible( "N" );
                                        JSONObject jsonData = new JSONObject(ICommonValues.gson.toJson(serverServiceTypeModel));
                                        onCallAPIProcess( ICommonFunction.httpType.Put,"ServerServiceTypes/" + serverServiceTypeModel.getServerServiceTypeMapSeqId(), jsonData, false);
                                    } catch (JSONException ex) {
                                        CommonFunction.putWarnLog( ex );
                                    }
                                }
                            }));

                        }
                        selectedServiceItems.remove(model.getID());
                    }
                }
                else
                {
                    // Internal items that need a purchase stay disabled until bought.
                    if (fromServer)
                    {
                        // Same gate condition; purchased or non-gated codes go through.
                        if (!(ICommonValues.needBuyList.indexOf(model.getID())>=0 && (!cf.isInternal || !MyPurchases.containsKey(ICommonValues.typeSkuMapPrivate.get(model.getID()))) && cf.isInternal))
                        {
                            final String selectedService = model.getID();
                            Start( new Thread(new Runnable() {
                                @Override
                                public void run() {
                                    try {
                                        JSONArray jsonArray = new JSONArray( saveServerServiceTypeResultList );
                                        _ServerServiceTypeModel serverServiceTypeModel = ICommonValues.gson.fromJson( jsonArray.getString( Integer.parseInt( selectedService) ), _ServerServiceTypeModel.class);
                                        serverServiceTypeModel.setVisible( "Y" );
                                        JSONObject jsonData = new JSONObject(ICommonValues.gson.toJson(serverServiceTypeModel));
                                        onCallAPIProcess( ICommonFunction.httpType.Put,"ServerServiceTypes/" + serverServiceTypeModel.getServerServiceTypeMapSeqId(), jsonData, false);
                                    } catch (JSONException ex) {
                                        CommonFunction.putWarnLog( ex );
                                    }
                                }
                            }));

                            // Added to the selection after the PUT is handed to Start.
                            selectedServiceItems.add(model.getID());
                        }
                        else
                        {
                            // A refused tick leaves the model at "N" and the checkbox cleared.
                            listOracleDatas.get( TAG_POSITION ).setSelected( "N" );
                            buttonView.setChecked( false );
                            if (cf.isInternal)
                                showNoticeDialog(_mContext.getString(R.string.app_name), _mContext.getString(R.string.alert_private_purchase_disable));
                            else
                                showNoticeDialog(_mContext.getString(R.string.app_name), _mContext.getString(R.string.alert_title_NeedScription_private));

                            return;
                        }
                    }
                    else
                    {
                        selectedServiceItems.add(model.getID());
                    }
                }
            }
        });
        // Seventh category, same wiring, with reverts going to listOthersDatas.
        _fieldValueAdapter mAdapterOthers = new _fieldValueAdapter(_mContext, R.layout.listview_row_checkbox2, listOthersDatas);
        listViewOthers.setAdapter(mAdapterOthers);
        listViewOthers.getMyAdapter().setOnCheckBoxChangeListener(new _fieldValueAdapter.onCheckBoxChangeListener() {
            @Override
            public void onCheckBoxChange(CompoundButton buttonView,
                                         CompoundButton.OnCheckedChangeListener mListener,
                                         _fieldValueModel model, boolean blChecked,
                                         int TAG_POSITION) {
                if (!blChecked){
                    if (Arrays.asList(arrCannotSelectedServiceItems).contains(model.getID())) {
                        // Locked code: the row is set back to ticked.
                        listOthersDatas.get( TAG_POSITION ).setSelected( "Y" );
                        buttonView.setChecked( true );
                        showNoticeDialog(_mContext.getString(R.string.field_setting_fail), _mContext.getString(R.string.alert_monitortype_exist_item));
                    } else {
                        // Untick under fromServer sends visibility "N" for the indexed record.
                        if (fromServer) {
                            final String selectedService = model.getID();
                            Start( new Thread(new Runnable() {
                                @Override
                                public void run() {
                                    try {
                                        JSONArray jsonArray = new JSONArray( saveServerServiceTypeResultList );
                                        _ServerServiceTypeModel serverServiceTypeModel = ICommonValues.gson.fromJson( jsonArray.getString( Integer.parseInt( selectedService) ), _ServerServiceTypeModel.class);
                                        serverServiceTypeModel.setVisible( "N" );
                                        JSONObject jsonData = new JSONObject(ICommonValues.gson.toJson(serverServiceTypeModel));
                                        onCallAPIProcess( ICommonFunction.httpType.Put,"ServerServiceTypes/" + serverServiceTypeModel.getServerServiceTypeMapSeqId(), jsonData, false);
                                    } catch (JSONException ex) {
                                        CommonFunction.putWarnLog( ex );
                                    }
                                }
                            }));

                        }
                        selectedServiceItems.remove(model.getID());
                    }
                }
                else
                {
                    // Internal items that need a purchase stay disabled until bought.
                    if (fromServer)
                    {
                        // Same purchase gate as the other five gated lists.
                        if (!(ICommonValues.needBuyList.indexOf(model.getID())>=0 && (!cf.isInternal || !MyPurchases.containsKey(ICommonValues.typeSkuMapPrivate.get(model.getID()))) && cf.isInternal))
                        {
                            final String selectedService = model.getID();
                            Start( new Thread(new Runnable() {
                                @Override
                                public void run() {
                                    try {
                                        JSONArray jsonArray = new JSONArray( saveServerServiceTypeResultList );
                                        _ServerServiceTypeModel serverServiceTypeModel = ICommonValues.gson.fromJson( jsonArray.getString( Integer.parseInt( selectedService) ), _ServerServiceTypeModel.class);
                                        serverServiceTypeModel.setVisible( "Y" );
                                        JSONObject jsonData = new JSONObject(ICommonValues.gson.toJson(serverServiceTypeModel));
                                        onCallAPIProcess( ICommonFunction.httpType.Put,"ServerServiceTypes/" + serverServiceTypeModel.getServerServiceTypeMapSeqId(), jsonData, false);
                                    } catch (JSONException ex) {
                                        CommonFunction.putWarnLog( ex );
                                    }
                                }
                            }));

                            // Added after the request is handed off, as in the other lists.
                            selectedServiceItems.add(model.getID());
                        }
                        else
                        {
                            // Refused tick: the model is reset to "N", then the checkbox is
                            // cleared.
                            listOthersDatas.get( TAG_POSITION ).setSelected( "N" );
                            buttonView.setChecked( false );
                            if (cf.isInternal)
                                showNoticeDialog(_mContext.getString(R.string.app_name), _mContext.getString(R.string.alert_private_purchase_disable));
                            else
                                showNoticeDialog(_mContext.getString(R.string.app_name), _mContext.getString(R.string.alert_title_NeedScription_private));

                            return;
                        }
                    }
                    else
                    {
                        selectedServiceItems.add(model.getID());
                    }
                }
            }
        });

        // Hide the category of each listview that has no items.
        if (listBasicDatas.size()==0) {
            // Visibility is set both ways, so if a later call finds rows for a category hidden
            // earlier, its header and list are shown again.
            findViewById(R.id.txt_header).setVisibility(View.GONE);
            findViewById(R.id.listView).setVisibility(View.GONE);
        }
        else {
            findViewById(R.id.txt_header).setVisibility(View.VISIBLE);
            findViewById(R.id.listView).setVisibility(View.VISIBLE);
        }
        if (listWindowsDatas.size()==0) {
            findViewById(R.id.txt_header_windows).setVisibility(View.GONE);
            findViewById(R.id.listView_windows).setVisibility(View.GONE);
        }
        else {
            findViewById(R.id.txt_header_windows).setVisibility(View.VISIBLE);
            findViewById(R.id.listView_windows).setVisibility(View.VISIBLE);
        }
        if (listSQLServerDatas.size()==0) {
            findViewById(R.id.txt_header_sqlserver).setVisibility(View.GONE);
            findViewById(R.id.listView_sqlserver).setVisibility(View.GONE);
        }
        else {
            findViewById(R.id.txt_header_sqlserver).setVisibility(View.VISIBLE);
            findViewById(R.id.listView_sqlserver).setVisibility(View.VISIBLE);
        }
        if (listMySQLDatas.size()==0) {
            findViewById(R.id.txt_header_mysql).setVisibility(View.GONE);
            findViewById(R.id.listView_mysql).setVisibility(View.GONE);
        }
        else {
            findViewById(R.id.txt_header_mysql).setVisibility(View.VISIBLE);
            findViewById(R.id.listView_mysql).setVisibility(View.VISIBLE);
        }
        if (listContainerDatas.size()==0) {
            findViewById(R.id.txt_header_container).setVisibility(View.GONE);
            findViewById(R.id.listView_container).setVisibility(View.GONE);
        }
        else {
            findViewById(R.id.txt_header_container).setVisibility(View.VISIBLE);
            findViewById(R.id.listView_container).setVisibility(View.VISIBLE);
        }
        if (listOracleDatas.size()==0) {
            findViewById(R.id.txt_header_oracle).setVisibility(View.GONE);
            findViewById(R.id.listView_oracle).setVisibility(View.GONE);
        }
        else {
            findViewById(R.id.txt_header_oracle).setVisibility(View.VISIBLE);
            findViewById(R.id.listView_oracle).setVisibility(View.VISIBLE);
        }
        if (listOthersDatas.size()==0) {
            findViewById(R.id.txt_header_others).setVisibility(View.GONE);
            findViewById(R.id.listView_others).setVisibility(View.GONE);
        }
        else {
            findViewById(R.id.txt_header_others).setVisibility(View.VISIBLE);
            findViewById(R.id.listView_others).setVisibility(View.VISIBLE);
        }
    }

    /**
     * Builds the seven row lists from serviceTypeDisplayMap, selectedServiceItems and
     * cf.typeGroupNameMap; the dataJson parameter is not read. It also registers a layout listener
     * that sizes every list view once the header height is known.
     */
    public void onCovertData(JSONObject dataJson) {

        // Fresh lists every call, so rows left over from an earlier build never mix in; adapters
        // made earlier keep pointing at the old lists.
        listBasicDatas = new ArrayList<_fieldValueModel>();
        listWindowsDatas = new ArrayList<_fieldValueModel>();
        listSQLServerDatas = new ArrayList<_fieldValueModel>();
        listMySQLDatas = new ArrayList<_fieldValueModel>();
        listContainerDatas = new ArrayList<_fieldValueModel>();
        listOracleDatas = new ArrayList<_fieldValueModel>();
        listOthersDatas = new ArrayList<_fieldValueModel>();

        // Keys come out in label order, since the map is the sorted LinkedHashMap, so each
        // category's rows end up alphabetical.
        List<String> keys = new ArrayList<>(serviceTypeDisplayMap.keySet());
        // Maps each code to the label of the category it belongs to.
        HashMap<String, String> TypeGroupNameMap=cf.typeGroupNameMap;
        for(int i=0;i<keys.size();i++) {
            _fieldValueModel item = new _fieldValueModel();
            // Field and datas both get the label; datas is the text that onQuerySubmit searches.
            item.setField(serviceTypeDisplayMap.get(keys.get(i).toString()));
            item.setDatas(serviceTypeDisplayMap.get(keys.get(i).toString()));
            item.setID(keys.get(i).toString());
            // Rows start ticked exactly when their code is in the current selection, which is how
            // ticks survive a rebuild.
            item.setSelected(selectedServiceItems.contains(keys.get(i).toString()) ? "Y" : "N");
            // Each category is tested first by reference and then with equals, using the internal
            // or public label variant picked by cf.isInternal. Both tests send an item to the same
            // list. A code whose group label equals none of the seven labels is placed in no list
            // and gets no row.
            if (TypeGroupNameMap.get(keys.get(i).toString()) == (cf.isInternal?_mContext.getString(R.string.field_monitor_module_basic):_mContext.getString(R.string.field_monitor_module_basic_public)))
                listBasicDatas.add(item);
            else if (TypeGroupNameMap.get(keys.get(i).toString()).equals(cf.isInternal?_mContext.getString(R.string.field_monitor_module_basic):_mContext.getString(R.string.field_monitor_module_basic_public)))
                listBasicDatas.add(item);
            else if (TypeGroupNameMap.get(keys.get(i).toString()) == (cf.isInternal?_mContext.getString(R.string.field_monitor_module_win2012r2):_mContext.getString(R.string.field_monitor_module_win2012r2_public)))
                listWindowsDatas.add(item);
            else if (TypeGroupNameMap.get(keys.get(i).toString()).equals(cf.isInternal?_mContext.getString(R.string.field_monitor_module_win2012r2):_mContext.getString(R.string.field_monitor_module_win2012r2_public)))
                listWindowsDatas.add(item);
            else if (TypeGroupNameMap.get(keys.get(i).toString()) == (cf.isInternal?_mContext.getString(R.string.field_monitor_module_sql2014):_mContext.getString(R.string.field_monitor_module_sql2014_public)))
                listSQLServerDatas.add(item);
            else if (TypeGroupNameMap.get(keys.get(i).toString()).equals(cf.isInternal?_mContext.getString(R.string.field_monitor_module_sql2014):_mContext.getString(R.string.field_monitor_module_sql2014_public)))
                listSQLServerDatas.add(item);
            else if (TypeGroupNameMap.get(keys.get(i).toString()) == (cf.isInternal?_mContext.getString(R.string.field_monitor_module_mysql):_mContext.getString(R.string.field_monitor_module_mysql_public)))
                listMySQLDatas.add(item);
            else if (TypeGroupNameMap.get(keys.get(i).toString()).equals(cf.isInternal?_mContext.getString(R.string.field_monitor_module_mysql):_mContext.getString(R.string.field_monitor_module_mysql_public)))
                listMySQLDatas.add(item);
            else if (TypeGroupNameMap.get(keys.get(i).toString()) == (cf.isInternal?_mContext.getString(R.string.field_monitor_module_container):_mContext.getString(R.string.field_monitor_module_container_public)))
                listContainerDatas.add(item);
            else if (TypeGroupNameMap.get(keys.get(i).toString()).equals(cf.isInternal?_mContext.getString(R.string.field_monitor_module_container):_mContext.getString(R.string.field_monitor_module_container_public)))
                listContainerDatas.add(item);
            else if (TypeGroupNameMap.get(keys.get(i).toString()) == (cf.isInternal?_mContext.getString(R.string.field_monitor_module_oracle):_mContext.getString(R.string.field_monitor_module_oracle_public)))
                listOracleDatas.add(item);
            else if (TypeGroupNameMap.get(keys.get(i).toString()).equals(cf.isInternal?_mContext.getString(R.string.field_monitor_module_oracle):_mContext.getString(R.string.field_monitor_module_oracle_public)))
                listOracleDatas.add(item);
            else if (TypeGroupNameMap.get(keys.get(i).toString()) == (cf.isInternal?_mContext.getString(R.string.field_monitor_module_others):_mContext.getString(R.string.field_monitor_module_others_public)))
                listOthersDatas.add(item);
            else if (TypeGroupNameMap.get(keys.get(i).toString()).equals(cf.isInternal?_mContext.getString(R.string.field_monitor_module_others):_mContext.getString(R.string.field_monitor_module_others_public)))
                listOthersDatas.add(item);
        }

        // Get height of title of listview.
        findViewById(R.id.txt_header).findViewById(R.id.txt_title).getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            // Runs on the global layout passes of the header title until it has been measured,
            // then removes itself: each setLayoutParams below asks for another pass. Each call to
            // onCovertData registers one more listener.
            @Override
            public void onGlobalLayout() {
                // Get text height:
                texHeight = (int)(1.4 * findViewById(R.id.txt_header).findViewById(R.id.txt_title).getMeasuredHeight());

                // Set listview's height from the number of shown rows.
                ViewGroup.LayoutParams params = listViewBasic.getLayoutParams();
                // Height is the row height times the rows shown: the full count with no active
                // search, or the filtered count otherwise. For example, a measured header of 33 px
                // gives 1.4 × 33 = 46.2, cast to 46, and five rows give 230 px.
                params.height = texHeight*((queryTextValue.equals(""))? listBasicDatas.size():queryBasicDatas.size());
                listViewBasic.setLayoutParams(params);
                ViewGroup.LayoutParams params_windows = listViewWindows.getLayoutParams();
                params_windows.height = texHeight*((queryTextValue.equals(""))? listWindowsDatas.size():queryWindowsDatas.size());
                listViewWindows.setLayoutParams(params_windows);
                ViewGroup.LayoutParams params_sqlserver = listViewSQLServer.getLayoutParams();
                params_sqlserver.height = texHeight*((queryTextValue.equals(""))? listSQLServerDatas.size():querySQLServerDatas.size());
                listViewSQLServer.setLayoutParams(params_sqlserver);
                ViewGroup.LayoutParams params_mysql = listViewMySQL.getLayoutParams();
                params_mysql.height = texHeight*((queryTextValue.equals(""))? listMySQLDatas.size():queryMySQLDatas.size());
                listViewMySQL.setLayoutParams(params_mysql);
                ViewGroup.LayoutParams params_container = listViewContainer.getLayoutParams();
                params_container.height = texHeight*((queryTextValue.equals(""))? listContainerDatas.size():queryContainerDatas.size());
                listViewContainer.setLayoutParams(params_container);
                ViewGroup.LayoutParams params_oracle = listViewOracle.getLayoutParams();
                params_oracle.height = texHeight*((queryTextValue.equals(""))? listOracleDatas.size():queryOracleDatas.size());
                listViewOracle.setLayoutParams(params_oracle);
                ViewGroup.LayoutParams params_others = listViewOthers.getLayoutParams();
                params_others.height = texHeight*((queryTextValue.equals(""))? listOthersDatas.size():queryOthersDatas.size());
                listViewOthers.setLayoutParams(params_others);
                // texHeight stays 0 until the header has been measured, so the listener keeps
                // running on later passes until a nonzero height is found.
                if (texHeight > 0) findViewById(R.id.txt_header).findViewById(R.id.txt_title).getViewTreeObserver().removeOnGlobalLayoutListener(this);
            }
        });
    }

    /**
     * Row height in pixels, set by the layout listener in onCovertData. Until that listener has
     * run, onQuerySubmit computes zero-height lists; the listener stays registered while the value
     * is 0 and corrects them on the next layout pass.
     */
    int texHeight = 0;
    /**
     * Checks the purchased items when the page is opened from a server.
     */
    @Override
    protected void onResume() {
        // Purchase checks run only when the intent says fromServer. The extra is read again into a
        // local variable, so the field is not consulted here.
        super.onResume();
        Boolean fromServer = getIntent().getBooleanExtra( "fromServer", false );
        if (fromServer) {
            // Outside internal mode, when blStartPurchase is still false and mHelper exists, the
            // helper is set up first; any other case goes straight to QueryPurchaseItems.
            if (!cf.isInternal && !blStartPurchase && mHelper != null) {
                try {
                    mHelper.startSetup(new IabHelper.OnIabSetupFinishedListener() {
                        public void onIabSetupFinished(IabResult result) {
                            // The flag is set only on successful setup, so a failed setup is
                            // attempted again on the next resume. QueryPurchaseItems is called
                            // either way.
                            if (result.isSuccess()) {
                                blStartPurchase = true;
                            }
                            QueryPurchaseItems();
                        }
                    });
                } catch (Exception ex) {
                    // If setup throws, the error is logged and onShowContent is called directly,
                    // so the content is still shown.
                    CommonFunction.putWarnLog(ex);
                    onShowContent();
                }
            } else QueryPurchaseItems();
        }
    }

    /**
     * Outside internal mode it only calls onShowContent. In internal mode it loads purchase
     * records into MyPurchases and then calls onShowContent.
     */
    public void QueryPurchaseItems()
    {
        if (!cf.isInternal) onShowContent();
        else {
            // The GET is done inside a Thread passed to Start, and the result is sent back through
            // _mHandler.
            Start(new Thread(new Runnable() {
                @Override
                public void run() {
                    //get MyPurchases
                    String response = onCallWebForString(ICommonFunction.httpType.Get, cf.getApiUrl() + "PrivatePurchaseItems", null, false);
                    // A null or empty response leaves MyPurchases as it was, empty at first, so
                    // gated codes stay refused until a later call succeeds.
                    if (response != null && !response.equals("")) {
                        // The response body is passed through cf.DecryptAES; a null result also
                        // leaves MyPurchases unchanged.
                        String purchase_Items = cf.DecryptAES( response );

                        if (purchase_Items != null)
                        {
                            // Records are comma-separated: a decrypted "a,b" gives the keys "a"
                            // and "b".
                            String[] purchase_records = purchase_Items.split( "," );

                            // A new map replaces the old one instead of merging, so only the
                            // latest response's records count.
                            MyPurchases = new HashMap<String, Purchase>();
                            for (int i = 0; i < purchase_records.length; i++)
                                MyPurchases.put( purchase_records[i], null );
                        }
                    }

                    // onShowContent is posted through _mHandler rather than called from this
                    // thread.
                    _mHandler.post( new Runnable() {
                        @Override
                        public void run() {
                            onShowContent();
                        }
                    } );
                }
            } ));
        }
    }

    /**
     * Method is used to make a filter for getting result by key word when press to search button on panel heard.
     */
    @Override
    public void onQuerySubmit(String queryTextValue) {
        // Stores the raw text; lowercasing below changes only the parameter. For each built
        // category, the matching rows are collected, a new adapter is set over them, and the
        // header is hidden when there are none. Every adapter then gets a listener, since new
        // adapters start without one.
        this.queryTextValue = queryTextValue;
        // The filtered lists are cleared and refilled in place, so a layout listener still
        // registered, which reads these same list objects, sees the new rows.
        queryBasicDatas.clear();
        queryWindowsDatas.clear();
        querySQLServerDatas.clear();
        queryMySQLDatas.clear();
        queryContainerDatas.clear();
        queryOracleDatas.clear();
        queryOthersDatas.clear();

        if (listBasicDatas != null && listViewBasic != null) {
            // Make the query data.
            if (queryTextValue != null && !queryTextValue.isEmpty()) queryTextValue = queryTextValue.toLowerCase(Locale.ENGLISH);
            // Plain substring test: query "Disk" becomes "disk" and matches the label "Disk Size".
            // An empty query matches every row, so clearing the search restores the full lists.
            for (int i=0 ; i < listBasicDatas.size() ; i++){
                _fieldValueModel mData = listBasicDatas.get(i);
                // Replace the line-break tag with a space and check whether it contains the query string before adding to the query data.
                if (mData.getDatas().toLowerCase(Locale.ENGLISH).replace( "<br>", " " ).contains(queryTextValue)) queryBasicDatas.add(mData);
            }
            // Hides a category when nothing matched, and shows it again when a later search finds
            // rows.
            if (queryBasicDatas.size()==0) {
                findViewById(R.id.txt_header).setVisibility(View.GONE);
                findViewById(R.id.listView).setVisibility(View.GONE);
            }
            else {
                findViewById(R.id.txt_header).setVisibility(View.VISIBLE);
                findViewById(R.id.listView).setVisibility(View.VISIBLE);
            }
            // Setting the height of listview.
            ViewGroup.LayoutParams params = listViewBasic.getLayoutParams();
            // Uses the row height already measured; see texHeight for the case where no layout
            // pass has measured it yet.
            params.height = texHeight*queryBasicDatas.size();
            listViewBasic.setLayoutParams(params);
            // Set up query data to adapter and display it to listview.
            _fieldValueAdapter mAdapter = new _fieldValueAdapter(_mContext, R.layout.listview_row_checkbox2, queryBasicDatas);
            // The new adapter holds the filtered list, so TAG_POSITION in the listeners below
            // indexes the filtered rows.
            listViewBasic.setAdapter(mAdapter);
        }

        // The same filter, visibility, height and adapter steps repeat for the second category.
        if (listWindowsDatas != null && listViewWindows != null) {
            // Make the query data.
            if (queryTextValue != null && !queryTextValue.isEmpty()) queryTextValue = queryTextValue.toLowerCase(Locale.ENGLISH);
            for (int i=0 ; i < listWindowsDatas.size() ; i++){
                _fieldValueModel mData = listWindowsDatas.get(i);
                // Replace the line-break tag with a space and check whether it contains the query string before adding to the query data.
                if (mData.getDatas().toLowerCase(Locale.ENGLISH).replace( "<br>", " " ).contains(queryTextValue)) queryWindowsDatas.add(mData);
            }
            if (queryWindowsDatas.size()==0) {
                findViewById(R.id.txt_header_windows).setVisibility(View.GONE);
                findViewById(R.id.listView_windows).setVisibility(View.GONE);
            }
            else {
                findViewById(R.id.txt_header_windows).setVisibility(View.VISIBLE);
                findViewById(R.id.listView_windows).setVisibility(View.VISIBLE);
            }
            // Setting the height of listview.
            ViewGroup.LayoutParams params = listViewWindows.getLayoutParams();
            params.height = texHeight*queryWindowsDatas.size();
            listViewWindows.setLayoutParams(params);
            // Set up query data to adapter and display it to listview.
            _fieldValueAdapter mAdapter = new _fieldValueAdapter(_mContext, R.layout.listview_row_checkbox2, queryWindowsDatas);
            listViewWindows.setAdapter(mAdapter);
        }

        // Third category, filtered the same way.
        if (listSQLServerDatas != null && listViewSQLServer != null) {
            // Make the query data.
            if (queryTextValue != null && !queryTextValue.isEmpty()) queryTextValue = queryTextValue.toLowerCase(Locale.ENGLISH);
            for (int i=0 ; i < listSQLServerDatas.size() ; i++){
                _fieldValueModel mData = listSQLServerDatas.get(i);
                // Replace the line-break tag with a space and check whether it contains the query string before adding to the query data.
                if (mData.getDatas().toLowerCase(Locale.ENGLISH).replace( "<br>", " " ).contains(queryTextValue)) querySQLServerDatas.add(mData);
            }
            if (querySQLServerDatas.size()==0) {
                findViewById(R.id.txt_header_sqlserver).setVisibility(View.GONE);
                findViewById(R.id.listView_sqlserver).setVisibility(View.GONE);
            }
            else {
                findViewById(R.id.txt_header_sqlserver).setVisibility(View.VISIBLE);
                findViewById(R.id.listView_sqlserver).setVisibility(View.VISIBLE);
            }
            // Setting the height of listview.
            ViewGroup.LayoutParams params = listViewSQLServer.getLayoutParams();
            params.height = texHeight*querySQLServerDatas.size();
            listViewSQLServer.setLayoutParams(params);
            // Set up query data to adapter and display it to listview.
            _fieldValueAdapter mAdapter = new _fieldValueAdapter(_mContext, R.layout.listview_row_checkbox2, querySQLServerDatas);
            listViewSQLServer.setAdapter(mAdapter);
        }
        // Fourth category, filtered the same way.
        if (listMySQLDatas != null && listViewMySQL != null) {
            // Make the query data.
            if (queryTextValue != null && !queryTextValue.isEmpty()) queryTextValue = queryTextValue.toLowerCase(Locale.ENGLISH);
            for (int i=0 ; i < listMySQLDatas.size() ; i++){
                _fieldValueModel mData = listMySQLDatas.get(i);
                // Replace the line-break tag with a space and check whether it contains the query string before adding to the query data.
                if (mData.getDatas().toLowerCase(Locale.ENGLISH).replace( "<br>", " " ).contains(queryTextValue)) queryMySQLDatas.add(mData);
            }
            if (queryMySQLDatas.size()==0) {
                findViewById(R.id.txt_header_mysql).setVisibility(View.GONE);
                findViewById(R.id.listView_mysql).setVisibility(View.GONE);
            }
            else {
                findViewById(R.id.txt_header_mysql).setVisibility(View.VISIBLE);
                findViewById(R.id.listView_mysql).setVisibility(View.VISIBLE);
            }
            // Setting the height of listview.
            ViewGroup.LayoutParams params = listViewMySQL.getLayoutParams();
            params.height = texHeight*queryMySQLDatas.size();
            listViewMySQL.setLayoutParams(params);
            // Set up query data to adapter and display it to listview.
            _fieldValueAdapter mAdapter = new _fieldValueAdapter(_mContext, R.layout.listview_row_checkbox2, queryMySQLDatas);
            listViewMySQL.setAdapter(mAdapter);
        }
        // Fifth category, filtered the same way; the block runs once onCovertData has built its
        // list.
        if (listContainerDatas != null && listContainerDatas != null) {
            // Make the query data.
            if (queryTextValue != null && !queryTextValue.isEmpty()) queryTextValue = queryTextValue.toLowerCase(Locale.ENGLISH);
            for (int i=0 ; i < listContainerDatas.size() ; i++){
                _fieldValueModel mData = listContainerDatas.get(i);
                // Replace the line-break tag with a space and check whether it contains the query string before adding to the query data.
                if (mData.getDatas().toLowerCase(Locale.ENGLISH).replace( "<br>", " " ).contains(queryTextValue)) queryContainerDatas.add(mData);
            }
            if (queryContainerDatas.size()==0) {
                findViewById(R.id.txt_header_container).setVisibility(View.GONE);
                findViewById(R.id.listView_container).setVisibility(View.GONE);
            }
            else {
                findViewById(R.id.txt_header_container).setVisibility(View.VISIBLE);
                findViewById(R.id.listView_container).setVisibility(View.VISIBLE);
            }
            // Setting the height of listview.
            ViewGroup.LayoutParams params = listViewContainer.getLayoutParams();
            params.height = texHeight*queryContainerDatas.size();
            listViewContainer.setLayoutParams(params);
            // Set up query data to adapter and display it to listview.
            _fieldValueAdapter mAdapter = new _fieldValueAdapter(_mContext, R.layout.listview_row_checkbox2, queryContainerDatas);
            listViewContainer.setAdapter(mAdapter);
        }
        // Sixth category, filtered the same way.
        if (listOracleDatas != null && listOracleDatas != null) {
            // Make the query data.
            if (queryTextValue != null && !queryTextValue.isEmpty()) queryTextValue = queryTextValue.toLowerCase(Locale.ENGLISH);
            for (int i=0 ; i < listOracleDatas.size() ; i++){
                _fieldValueModel mData = listOracleDatas.get(i);
                // Replace the line-break tag with a space and check whether it contains the query string before adding to the query data.
                if (mData.getDatas().toLowerCase(Locale.ENGLISH).replace( "<br>", " " ).contains(queryTextValue)) queryOracleDatas.add(mData);
            }
            if (queryOracleDatas.size()==0) {
                findViewById(R.id.txt_header_oracle).setVisibility(View.GONE);
                findViewById(R.id.listView_oracle).setVisibility(View.GONE);
            }
            else {
                findViewById(R.id.txt_header_oracle).setVisibility(View.VISIBLE);
                findViewById(R.id.listView_oracle).setVisibility(View.VISIBLE);
            }
            // Setting the height of listview.
            ViewGroup.LayoutParams params = listViewOracle.getLayoutParams();
            params.height = texHeight*queryOracleDatas.size();
            listViewOracle.setLayoutParams(params);
            // Set up query data to adapter and display it to listview.
            _fieldValueAdapter mAdapter = new _fieldValueAdapter(_mContext, R.layout.listview_row_checkbox2, queryOracleDatas);
            listViewOracle.setAdapter(mAdapter);
        }
        // Seventh category, filtered the same way.
        if (listOthersDatas != null && listOthersDatas != null) {
            // Make the query data.
            if (queryTextValue != null && !queryTextValue.isEmpty()) queryTextValue = queryTextValue.toLowerCase(Locale.ENGLISH);
            for (int i=0 ; i < listOthersDatas.size() ; i++){
                _fieldValueModel mData = listOthersDatas.get(i);
                // Replace the line-break tag with a space and check whether it contains the query string before adding to the query data.
                if (mData.getDatas().toLowerCase(Locale.ENGLISH).replace( "<br>", " " ).contains(queryTextValue)) queryOthersDatas.add(mData);
            }
            if (queryOthersDatas.size()==0) {
                findViewById(R.id.txt_header_others).setVisibility(View.GONE);
                findViewById(R.id.listView_others).setVisibility(View.GONE);
            }
            else {
                findViewById(R.id.txt_header_others).setVisibility(View.VISIBLE);
                findViewById(R.id.listView_others).setVisibility(View.VISIBLE);
            }
            // Setting the height of listview.
            ViewGroup.LayoutParams params = listViewOthers.getLayoutParams();
            params.height = texHeight*queryOthersDatas.size();
            listViewOthers.setLayoutParams(params);
            // Set up query data to adapter and display it to listview.
            _fieldValueAdapter mAdapter = new _fieldValueAdapter(_mContext, R.layout.listview_row_checkbox2, queryOthersDatas);
            listViewOthers.setAdapter(mAdapter);
        }

        // Split again here, since the array in onGetDatas is local to that call.
        final String[] arrCannotSelectedServiceItems = cannotSelectedServiceItemsString.split(",");
        // The first list's handler repeats the onGetDatas version, but works on queryBasicDatas.
        // As there, ticking has no purchase gate.
        listViewBasic.getMyAdapter().setOnCheckBoxChangeListener(new _fieldValueAdapter.onCheckBoxChangeListener() {
            @Override
            public void onCheckBoxChange(CompoundButton buttonView,
                                         CompoundButton.OnCheckedChangeListener mListener,
                                         _fieldValueModel model, boolean blChecked,
                                         int TAG_POSITION) {
                if (!blChecked){
                    if (Arrays.asList(arrCannotSelectedServiceItems).contains(model.getID())) {
                        // TAG_POSITION now indexes the filtered list. The model there is the same
                        // object as in the full list, so both see the re-tick.
                        queryBasicDatas.get( TAG_POSITION ).setSelected( "Y" );
                        buttonView.setChecked( true );
                        showNoticeDialog(_mContext.getString(R.string.field_setting_fail), _mContext.getString(R.string.alert_monitortype_exist_item));
                    } else {
                        // Untick under fromServer sends visibility "N" for the element at the
                        // code's numeric index, as in onGetDatas.
                        if (fromServer) {
                            final String selectedService = model.getID();
                            Start( new Thread(new Runnable() {
                                @Override
                                public void run() {
                                    try {
                                        JSONArray jsonArray = new JSONArray( saveServerServiceTypeResultList );
                                        _ServerServiceTypeModel serverServiceTypeModel = ICommonValues.gson.fromJson( jsonArray.getString( Integer.parseInt( selectedService) ), _ServerServiceTypeModel.class);
                                        serverServiceTypeModel.setVisible( "N" );
                                        JSONObject jsonData = new JSONObject(ICommonValues.gson.toJson(serverServiceTypeModel));
                                        onCallAPIProcess( ICommonFunction.httpType.Put,"ServerServiceTypes/" + serverServiceTypeModel.getServerServiceTypeMapSeqId(), jsonData, false);
                                    } catch (JSONException ex) {
                                        CommonFunction.putWarnLog( ex );
                                    }
                                }
                            }));

                        }
                        // Selection edits happen on the click path, independent of the request.
                        selectedServiceItems.remove(model.getID());
                    }
                }
                else
                {
                    // Tick under fromServer sends visibility "Y"; no purchase check is made for
                    // this category.
                    if (fromServer) {
                        final String selectedService = model.getID();
                        Start( new Thread(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    JSONArray jsonArray = new JSONArray( saveServerServiceTypeResultList );
                                    _ServerServiceTypeModel serverServiceTypeModel = ICommonValues.gson.fromJson( jsonArray.getString( Integer.parseInt( selectedService) ), _ServerServiceTypeModel.class);
                                    serverServiceTypeModel.setVisible( "Y" );
                                    JSONObject jsonData = new JSONObject(ICommonValues.gson.toJson(serverServiceTypeModel));
                                    onCallAPIProcess( ICommonFunction.httpType.Put,"ServerServiceTypes/" + serverServiceTypeModel.getServerServiceTypeMapSeqId(), jsonData, false);
                                } catch (JSONException ex) {
                                    CommonFunction.putWarnLog( ex );
                                }
                            }
                        }));

                    }
                    // Appended as in onGetDatas, whether or not the code is already listed.
                    selectedServiceItems.add(model.getID());
                }
            }
        });
        // Second category on the filtered adapter: the same locked-code and purchase-gate rules,
        // with reverts going to queryWindowsDatas.
        listViewWindows.getMyAdapter().setOnCheckBoxChangeListener(new _fieldValueAdapter.onCheckBoxChangeListener() {
            @Override
            public void onCheckBoxChange(CompoundButton buttonView,
                                         CompoundButton.OnCheckedChangeListener mListener,
                                         _fieldValueModel model, boolean blChecked,
                                         int TAG_POSITION) {
                if (!blChecked){
                    if (Arrays.asList(arrCannotSelectedServiceItems).contains(model.getID())) {
                        // Re-ticks a locked code in the filtered row, which is the same object as
                        // the full-list row.
                        queryWindowsDatas.get( TAG_POSITION ).setSelected( "Y" );
                        buttonView.setChecked( true );
                        showNoticeDialog(_mContext.getString(R.string.field_setting_fail), _mContext.getString(R.string.alert_monitortype_exist_item));
                    } else {
                        // Untick under fromServer sends visibility "N" for the indexed record.
                        if (fromServer) {
                            final String selectedService = model.getID();
                            Start( new Thread(new Runnable() {
                                @Override
                                public void run() {
                                    try {
                                        JSONArray jsonArray = new JSONArray( saveServerServiceTypeResultList );
                                        _ServerServiceTypeModel serverServiceTypeModel = ICommonValues.gson.fromJson( jsonArray.getString( Integer.parseInt( selectedService) ), _ServerServiceTypeModel.class);
                                        serverServiceTypeModel.setVisible( "N" );
                                        JSONObject jsonData = new JSONObject(ICommonValues.gson.toJson(serverServiceTypeModel));
                                        onCallAPIProcess( ICommonFunction.httpType.Put,"ServerServiceTypes/" + serverServiceTypeModel.getServerServiceTypeMapSeqId(), jsonData, false);
                                    } catch (JSONException ex) {
                                        CommonFunction.putWarnLog( ex );
                                    }
                                }
                            }));

                        }
                        selectedServiceItems.remove(model.getID());
                    }
                }
                else
                {
                    if (fromServer)
                    {
                        final String selectedService = model.getID();
                        // Same gate as the unfiltered handler: only cf.isInternal together with an
                        // unbought needBuyList code refuses the tick.
                        if (!(ICommonValues.needBuyList.indexOf(model.getID())>=0 && (!cf.isInternal || !MyPurchases.containsKey(ICommonValues.typeSkuMapPrivate.get(model.getID()))) && cf.isInternal)) {
                            Start( new Thread(new Runnable() {
                                @Override
                                public void run() {
                                    try {
                                        JSONArray jsonArray = new JSONArray( saveServerServiceTypeResultList );
                                        _ServerServiceTypeModel serverServiceTypeModel = ICommonValues.gson.fromJson( jsonArray.getString( Integer.parseInt( selectedService) ), _ServerServiceTypeModel.class);
                                        serverServiceTypeModel.setVisible( "Y" );
                                        JSONObject jsonData = new JSONObject(ICommonValues.gson.toJson(serverServiceTypeModel));
                                        onCallAPIProcess( ICommonFunction.httpType.Put,"ServerServiceTypes/" + serverServiceTypeModel.getServerServiceTypeMapSeqId(), jsonData, false);
                                    } catch (JSONException ex) {
                                        CommonFunction.putWarnLog( ex );
                                    }
                                }
                            }));
                            // Added only after an allowed tick.
                            selectedServiceItems.add(model.getID());
                        }
                        else
                        {
                            // Undoing the refused tick through the filtered list also resets the
                            // shared model in the full list.
                            queryWindowsDatas.get( TAG_POSITION ).setSelected( "N" );
                            buttonView.setChecked( false );
                            if (cf.isInternal)
                                showNoticeDialog(_mContext.getString(R.string.app_name), _mContext.getString(R.string.alert_private_purchase_disable));
                            else
                                showNoticeDialog(_mContext.getString(R.string.app_name), _mContext.getString(R.string.alert_title_NeedScription_private));

                            return;
                        }
                    }
                    else
                    {
                        selectedServiceItems.add(model.getID());
                    }
                }
            }
        });
        // Third category on the filtered adapter, same rules, with reverts going to
        // querySQLServerDatas.
        listViewSQLServer.getMyAdapter().setOnCheckBoxChangeListener(new _fieldValueAdapter.onCheckBoxChangeListener() {
            @Override
            public void onCheckBoxChange(CompoundButton buttonView,
                                         CompoundButton.OnCheckedChangeListener mListener,
                                         _fieldValueModel model, boolean blChecked,
                                         int TAG_POSITION) {
                if (!blChecked){
                    if (Arrays.asList(arrCannotSelectedServiceItems).contains(model.getID())) {
                        // Re-ticks a locked code in the filtered row.
                        querySQLServerDatas.get( TAG_POSITION ).setSelected( "Y" );
                        buttonView.setChecked( true );
                        showNoticeDialog(_mContext.getString(R.string.field_setting_fail), _mContext.getString(R.string.alert_monitortype_exist_item));
                    } else {
                        // Untick under fromServer sends visibility "N" for the indexed record.
                        if (fromServer) {
                            final String selectedService = model.getID();
                            Start( new Thread(new Runnable() {
                                @Override
                                public void run() {
                                    try {
                                        JSONArray jsonArray = new JSONArray( saveServerServiceTypeResultList );
                                        _ServerServiceTypeModel serverServiceTypeModel = ICommonValues.gson.fromJson( jsonArray.getString( Integer.parseInt( selectedService) ), _ServerServiceTypeModel.class);
                                        serverServiceTypeModel.setVisible( "N" );
                                        JSONObject jsonData = new JSONObject(ICommonValues.gson.toJson(serverServiceTypeModel));
                                        onCallAPIProcess( ICommonFunction.httpType.Put,"ServerServiceTypes/" + serverServiceTypeModel.getServerServiceTypeMapSeqId(), jsonData, false);
                                    } catch (JSONException ex) {
                                        CommonFunction.putWarnLog( ex );
                                    }
                                }
                            }));

                        }
                        selectedServiceItems.remove(model.getID());
                    }
                }
                else
                {
                    if (fromServer)
                    {
                        // Same purchase gate as the other gated handlers.
                        if (!(ICommonValues.needBuyList.indexOf(model.getID())>=0 && (!cf.isInternal || !MyPurchases.containsKey(ICommonValues.typeSkuMapPrivate.get(model.getID()))) && cf.isInternal)) {
                            final String selectedService = model.getID();
                            Start( new Thread(new Runnable() {
                                @Override
                                public void run() {
                                    try {
                                        JSONArray jsonArray = new JSONArray( saveServerServiceTypeResultList );
                                        _ServerServiceTypeModel serverServiceTypeModel = ICommonValues.gson.fromJson( jsonArray.getString( Integer.parseInt( selectedService) ), _ServerServiceTypeModel.class);
                                        serverServiceTypeModel.setVisible( "Y" );
                                        JSONObject jsonData = new JSONObject(ICommonValues.gson.toJson(serverServiceTypeModel));
                                        onCallAPIProcess( ICommonFunction.httpType.Put,"ServerServiceTypes/" + serverServiceTypeModel.getServerServiceTypeMapSeqId(), jsonData, false);
                                    } catch (JSONException ex) {
                                        CommonFunction.putWarnLog( ex );
                                    }
                                }
                            }));

                            // The selection grows after the request is handed off.
                            selectedServiceItems.add(model.getID());
                        }
                        else
                        {
                            // A refused tick: the model is reset first, then the checkbox.
                            querySQLServerDatas.get( TAG_POSITION ).setSelected( "N" );
                            buttonView.setChecked( false );
                            if (cf.isInternal)
                                showNoticeDialog(_mContext.getString(R.string.app_name), _mContext.getString(R.string.alert_private_purchase_disable));
                            else
                                showNoticeDialog(_mContext.getString(R.string.app_name), _mContext.getString(R.string.alert_title_NeedScription_private));

                            return;
                        }
                    }
                    else
                    {
                        selectedServiceItems.add(model.getID());
                    }
                }
            }
        });
        // Fourth category on the filtered adapter, same rules, with reverts going to
        // queryMySQLDatas.
        listViewMySQL.getMyAdapter().setOnCheckBoxChangeListener(new _fieldValueAdapter.onCheckBoxChangeListener() {
            @Override
            public void onCheckBoxChange(CompoundButton buttonView,
                                         CompoundButton.OnCheckedChangeListener mListener,
                                         _fieldValueModel model, boolean blChecked,
                                         int TAG_POSITION) {
                if (!blChecked){
                    if (Arrays.asList(arrCannotSelectedServiceItems).contains(model.getID())) {
                        // Re-ticks a locked code in the filtered row.
                        queryMySQLDatas.get( TAG_POSITION ).setSelected( "Y" );
                        buttonView.setChecked( true );
                        showNoticeDialog(_mContext.getString(R.string.field_setting_fail), _mContext.getString(R.string.alert_monitortype_exist_item));
                    } else {
                        // Untick under fromServer sends visibility "N" for the indexed record.
                        if (fromServer) {
                            final String selectedService = model.getID();
                            Start( new Thread(new Runnable() {
                                @Override
                                public void run() {
                                    try {
                                        JSONArray jsonArray = new JSONArray( saveServerServiceTypeResultList );
                                        _ServerServiceTypeModel serverServiceTypeModel = ICommonValues.gson.fromJson( jsonArray.getString( Integer.parseInt( selectedService) ), _ServerServiceTypeModel.class);
                                        serverServiceTypeModel.setVisible( "N" );
                                        JSONObject jsonData = new JSONObject(ICommonValues.gson.toJson(serverServiceTypeModel));
                                        onCallAPIProcess( ICommonFunction.httpType.Put,"ServerServiceTypes/" + serverServiceTypeModel.getServerServiceTypeMapSeqId(), jsonData, false);
                                    } catch (JSONException ex) {
                                        CommonFunction.putWarnLog( ex );
                                    }
                                }
                            }));

                        }
                        selectedServiceItems.remove(model.getID());
                    }
                }
                else
                {
                    if (fromServer)
                    {
                        // Same purchase gate condition.
                        if (!(ICommonValues.needBuyList.indexOf(model.getID())>=0 && (!cf.isInternal || !MyPurchases.containsKey(ICommonValues.typeSkuMapPrivate.get(model.getID()))) && cf.isInternal)) {
                            final String selectedService = model.getID();
                            Start( new Thread(new Runnable() {
                                @Override
                                public void run() {
                                    try {
                                        JSONArray jsonArray = new JSONArray( saveServerServiceTypeResultList );
                                        _ServerServiceTypeModel serverServiceTypeModel = ICommonValues.gson.fromJson( jsonArray.getString( Integer.parseInt( selectedService) ), _ServerServiceTypeModel.class);
                                        serverServiceTypeModel.setVisible( "Y" );
                                        JSONObject jsonData = new JSONObject(ICommonValues.gson.toJson(serverServiceTypeModel));
                                        onCallAPIProcess( ICommonFunction.httpType.Put,"ServerServiceTypes/" + serverServiceTypeModel.getServerServiceTypeMapSeqId(), jsonData, false);
                                    } catch (JSONException ex) {
                                        CommonFunction.putWarnLog( ex );
                                    }
                                }
                            }));

                            // Added only on the allowed path.
                            selectedServiceItems.add(model.getID());
                        }
                        else
                        {
                            // Refused tick: the model is reset, then the widget.
                            queryMySQLDatas.get( TAG_POSITION ).setSelected( "N" );
                            buttonView.setChecked( false );
                            if (cf.isInternal)
                                showNoticeDialog(_mContext.getString(R.string.app_name), _mContext.getString(R.string.alert_private_purchase_disable));
                            else
                                showNoticeDialog(_mContext.getString(R.string.app_name), _mContext.getString(R.string.alert_title_NeedScription_private));

                            return;
                        }
                    }
                    else
                    {
                        selectedServiceItems.add(model.getID());
                    }
                }
            }
        });
        // Fifth category on the filtered adapter, same rules, with reverts going to
        // queryContainerDatas.
        listViewContainer.getMyAdapter().setOnCheckBoxChangeListener(new _fieldValueAdapter.onCheckBoxChangeListener() {
            @Override
            public void onCheckBoxChange(CompoundButton buttonView,
                                         CompoundButton.OnCheckedChangeListener mListener,
                                         _fieldValueModel model, boolean blChecked,
                                         int TAG_POSITION) {
                if (!blChecked){
                    if (Arrays.asList(arrCannotSelectedServiceItems).contains(model.getID())) {
                        // Re-ticks a locked code in the filtered row.
                        queryContainerDatas.get( TAG_POSITION ).setSelected( "Y" );
                        buttonView.setChecked( true );
                        showNoticeDialog(_mContext.getString(R.string.field_setting_fail), _mContext.getString(R.string.alert_monitortype_exist_item));
                    } else {
                        // Untick under fromServer sends visibility "N" for the indexed record.
                        if (fromServer) {
                            final String selectedService = model.getID();
                            Start( new Thread(new Runnable() {
                                @Override
                                public void run() {
                                    try {
                                        JSONArray jsonArray = new JSONArray( saveServerServiceTypeResultList );
                                        _ServerServiceTypeModel serverServiceTypeModel = ICommonValues.gson.fromJson( jsonArray.getString( Integer.parseInt( selectedService) ), _ServerServiceTypeModel.class);
                                        serverServiceTypeModel.setVisible( "N" );
                                        JSONObject jsonData = new JSONObject(ICommonValues.gson.toJson(serverServiceTypeModel));
                                        onCallAPIProcess( ICommonFunction.httpType.Put,"ServerServiceTypes/" + serverServiceTypeModel.getServerServiceTypeMapSeqId(), jsonData, false);
                                    } catch (JSONException ex) {
                                        CommonFunction.putWarnLog( ex );
                                    }
                                }
                            }));

                        }
                        selectedServiceItems.remove(model.getID());
                    }
                }
                else
                {
                    if (fromServer)
                    {
                        // Same purchase gate condition.
                        if (!(ICommonValues.needBuyList.indexOf(model.getID())>=0 && (!cf.isInternal || !MyPurchases.containsKey(ICommonValues.typeSkuMapPrivate.get(model.getID()))) && cf.isInternal)) {
                            final String selectedService = model.getID();
                            Start( new Thread(new Runnable() {
                                @Override
                                public void run() {
                                    try {
                                        JSONArray jsonArray = new JSONArray( saveServerServiceTypeResultList );
                                        _ServerServiceTypeModel serverServiceTypeModel = ICommonValues.gson.fromJson( jsonArray.getString( Integer.parseInt( selectedService) ), _ServerServiceTypeModel.class);
                                        serverServiceTypeModel.setVisible( "Y" );
                                        JSONObject jsonData = new JSONObject(ICommonValues.gson.toJson(serverServiceTypeModel));
                                        onCallAPIProcess( ICommonFunction.httpType.Put,"ServerServiceTypes/" + serverServiceTypeModel.getServerServiceTypeMapSeqId(), jsonData, false);
                                    } catch (JSONException ex) {
                                        CommonFunction.putWarnLog( ex );
                                    }
                                }
                            }));

                            // Added after an allowed tick.
                            selectedServiceItems.add(model.getID());
                        }
                        else
                        {
                            // Refused tick: the model is reset, then the widget.
                            queryContainerDatas.get( TAG_POSITION ).setSelected( "N" );
                            buttonView.setChecked( false );
                            if (cf.isInternal)
                                showNoticeDialog(_mContext.getString(R.string.app_name), _mContext.getString(R.string.alert_private_purchase_disable));
                            else
                                showNoticeDialog(_mContext.getString(R.string.app_name), _mContext.getString(R.string.alert_title_NeedScription_private));

                            return;
                        }
                    }
                    else
                    {
                        selectedServiceItems.add(model.getID());
                    }
                }
            }
        });
        // Sixth category on the filtered adapter, same rules, with reverts going to
        // queryOracleDatas.
        listViewOracle.getMyAdapter().setOnCheckBoxChangeListener(new _fieldValueAdapter.onCheckBoxChangeListener() {
            @Override
            public void onCheckBoxChange(CompoundButton buttonView,
                                         CompoundButton.OnCheckedChangeListener mListener,
                                         _fieldValueModel model, boolean blChecked,
                                         int TAG_POSITION) {
                if (!blChecked){
                    if (Arrays.asList(arrCannotSelectedServiceItems).contains(model.getID())) {
                        // Re-ticks a locked code in the filtered row.
                        queryOracleDatas.get( TAG_POSITION ).setSelected( "Y" );
                        buttonView.setChecked( true );
                        showNoticeDialog(_mContext.getString(R.string.field_setting_fail), _mContext.getString(R.string.alert_monitortype_exist_item));
                    } else {
                        // Untick under fromServer sends visibility "N" for the indexed record.
                        if (fromServer) {
                            final String selectedService = model.getID();
                            Start( new Thread(new Runnable() {
                                @Override
                                public void run() {
                                    try {
                                        JSONArray jsonArray = new JSONArray( saveServerServiceTypeResultList );
                                        _ServerServiceTypeModel serverServiceTypeModel = ICommonValues.gson.fromJson( jsonArray.getString( Integer.parseInt( selectedService) ), _ServerServiceTypeModel.class);
                                        serverServiceTypeModel.setVisible( "N" );
                                        JSONObject jsonData = new JSONObject(ICommonValues.gson.toJson(serverServiceTypeModel));
                                        onCallAPIProcess( ICommonFunction.httpType.Put,"ServerServiceTypes/" + serverServiceTypeModel.getServerServiceTypeMapSeqId(), jsonData, false);
                                    } catch (JSONException ex) {
                                        CommonFunction.putWarnLog( ex );
                                    }
                                }
                            }));

                        }
                        selectedServiceItems.remove(model.getID());
                    }
                }
                else
                {
                    if (fromServer)
                    {
                        // Same purchase gate condition.
                        if (!(ICommonValues.needBuyList.indexOf(model.getID())>=0 && (!cf.isInternal || !MyPurchases.containsKey(ICommonValues.typeSkuMapPrivate.get(model.getID()))) && cf.isInternal)) {
                            final String selectedService = model.getID();
                            Start( new Thread(new Runnable() {
                                @Override
                                public void run() {
                                    try {
                                        JSONArray jsonArray = new JSONArray( saveServerServiceTypeResultList );
                                        _ServerServiceTypeModel serverServiceTypeModel = ICommonValues.gson.fromJson( jsonArray.getString( Integer.parseInt( selectedService) ), _ServerServiceTypeModel.class);
                                        serverServiceTypeModel.setVisible( "Y" );
                                        JSONObject jsonData = new JSONObject(ICommonValues.gson.toJson(serverServiceTypeModel));
                                        onCallAPIProcess( ICommonFunction.httpType.Put,"ServerServiceTypes/" + serverServiceTypeModel.getServerServiceTypeMapSeqId(), jsonData, false);
                                    } catch (JSONException ex) {
                                        CommonFunction.putWarnLog( ex );
                                    }
                                }
                            }));

                            // Added after an allowed tick.
                            selectedServiceItems.add(model.getID());
                        }
                        else
                        {
                            // Refused tick: the model is reset, then the widget.
                            queryOracleDatas.get( TAG_POSITION ).setSelected( "N" );
                            buttonView.setChecked( false );
                            if (cf.isInternal)
                                showNoticeDialog(_mContext.getString(R.string.app_name), _mContext.getString(R.string.alert_private_purchase_disable));
                            else
                                showNoticeDialog(_mContext.getString(R.string.app_name), _mContext.getString(R.string.alert_title_NeedScription_private));

                            return;
                        }
                    }
                    else
                    {
                        selectedServiceItems.add(model.getID());
                    }
                }
            }
        });
        // Seventh category on the filtered adapter, same rules, with reverts going to
        // queryOthersDatas.
        listViewOthers.getMyAdapter().setOnCheckBoxChangeListener(new _fieldValueAdapter.onCheckBoxChangeListener() {
            @Override
            public void onCheckBoxChange(CompoundButton buttonView,
                                         CompoundButton.OnCheckedChangeListener mListener,
                                         _fieldValueModel model, boolean blChecked,
                                         int TAG_POSITION) {
                if (!blChecked){
                    if (Arrays.asList(arrCannotSelectedServiceItems).contains(model.getID())) {
                        // Re-ticks a locked code in the filtered row.
                        queryOthersDatas.get( TAG_POSITION ).setSelected( "Y" );
                        buttonView.setChecked( true );
                        showNoticeDialog(_mContext.getString(R.string.field_setting_fail), _mContext.getString(R.string.alert_monitortype_exist_item));
                    } else {
                        // Untick under fromServer sends visibility "N" for the indexed record.
                        if (fromServer) {
                            final String selectedService = model.getID();
                            Start( new Thread(new Runnable() {
                                @Override
                                public void run() {
                                    try {
                                        JSONArray jsonArray = new JSONArray( saveServerServiceTypeResultList );
                                        _ServerServiceTypeModel serverServiceTypeModel = ICommonValues.gson.fromJson( jsonArray.getString( Integer.parseInt( selectedService) ), _ServerServiceTypeModel.class);
                                        serverServiceTypeModel.setVisible( "N" );
                                        JSONObject jsonData = new JSONObject(ICommonValues.gson.toJson(serverServiceTypeModel));
                                        onCallAPIProcess( ICommonFunction.httpType.Put,"ServerServiceTypes/" + serverServiceTypeModel.getServerServiceTypeMapSeqId(), jsonData, false);
                                    } catch (JSONException ex) {
                                        CommonFunction.putWarnLog( ex );
                                    }
                                }
                            }));

                        }
                        selectedServiceItems.remove(model.getID());
                    }
                }
                else
                {
                    if (fromServer)
                    {
                        // Same purchase gate condition.
                        if (!(ICommonValues.needBuyList.indexOf(model.getID())>=0 && (!cf.isInternal || !MyPurchases.containsKey(ICommonValues.typeSkuMapPrivate.get(model.getID()))) && cf.isInternal)) {
                            final String selectedService = model.getID();
                            Start( new Thread(new Runnable() {
                                @Override
                                public void run() {
                                    try {
                                        JSONArray jsonArray = new JSONArray( saveServerServiceTypeResultList );
                                        _ServerServiceTypeModel serverServiceTypeModel = ICommonValues.gson.fromJson( jsonArray.getString( Integer.parseInt( selectedService) ), _ServerServiceTypeModel.class);
                                        serverServiceTypeModel.setVisible( "Y" );
                                        JSONObject jsonData = new JSONObject(ICommonValues.gson.toJson(serverServiceTypeModel));
                                        onCallAPIProcess( ICommonFunction.httpType.Put,"ServerServiceTypes/" + serverServiceTypeModel.getServerServiceTypeMapSeqId(), jsonData, false);
                                    } catch (JSONException ex) {
                                        CommonFunction.putWarnLog( ex );
                                    }
                                }
                            }));

                            // Added after an allowed tick.
                            selectedServiceItems.add(model.getID());
                        }
                        else
                        {
                            // Refused tick: the model is reset, then the widget.
                            queryOthersDatas.get( TAG_POSITION ).setSelected( "N" );
                            buttonView.setChecked( false );
                            if (cf.isInternal)
                                showNoticeDialog(_mContext.getString(R.string.app_name), _mContext.getString(R.string.alert_private_purchase_disable));
                            else
                                showNoticeDialog(_mContext.getString(R.string.app_name), _mContext.getString(R.string.alert_title_NeedScription_private));

                            return;
                        }
                    }
                    else
                    {
                        selectedServiceItems.add(model.getID());
                    }
                }
            }
        });
    }

    /**
     * Method is used to do some actions when refreshing is finished.
     */
    @Override public void showRefreshResult() {

    }

    /**
     * Method is used to do some actions when starting to refresh your information.
     */
    @Override public void onRefreshEvent() {
        // Initialize datas.
        dataJson = null;
        // Rebuilds every list and adapter from the current selection, so ticks already made are
        // kept; the search text stored in queryTextValue is left as it was.
        onGetDatas(true);
    }

    /**
     * Method is used to do some actions when starting to load more.
     */
    @Override
    public void onLoadMoreEvent() {

    }

    /**
     * Method is used to do some actions when pressing "Finish Button".
     */
    @Override
    public void onFinishEvent() {
        // Returns the selection as one comma-joined extra under the same key that onCreate reads,
        // so the next opening can restore it. For example, ticks "01" then "05" give "01,05".
        Intent i =new Intent();
        // Output all of currently selected items.
        i.putExtra("selectedServiceItemsString", join(",", selectedServiceItems));
        // RESULT_OK is set on this path only; leaving the screen any other way does not set this
        // intent as the result.
        setResult(RESULT_OK, i);
        finish();
    }

    /**
     * Join the string in the list and separate each of them by symbol.
     */
    @Override
    public String join(String symbol, List<String> list)
    {
        // Joins the items with symbol between them, without a leading separator: ["01","05","13"]
        // with "," gives "01,05,13". An empty list gives an empty string.
        String stringJoined = "";
        for (int i=0 ; i < list.size() ; i++)
        {
            // The first element starts the result; every later one is appended after symbol.
            if (stringJoined == "")
                stringJoined = list.get(i);
            else
                stringJoined = stringJoined + symbol + list.get(i);
        }
        // Built by repeated concatenation, which is fine for a few dozen codes.
        return stringJoined;
    }
}
