/*
 * A screen for choosing one or more hosts from a list fetched from a monitoring server, with a
 * synthetic "All" row at the top. The server response is cached in the shared
 * MonitorDetailLoadingMap and in a file, both keyed by the server name with its dots removed plus
 * MonitorType. A background thread fetches when there is no cached copy, then posts back to
 * onGetDatas so the list is built on the UI thread. Checkbox changes rebuild zabbixHosts (IDs
 * joined by a separator character) and zabbixHostsDesc (labels joined by ", "), and onSaveEvent
 * returns both as the activity result.
 */
package com.dordeza.nimbuswatch.control;

import android.app.Activity;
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
import com.dordeza.nimbuswatch.common._dialogCommonFunction;
import com.dordeza.nimbuswatch.interfaces.ICommonFunction;
import com.dordeza.nimbuswatch.menu._searchContentMenu;
import com.dordeza.nimbuswatch.model._fieldValueModel;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ZabbixAlertMgmt_SelectItemContent extends _searchContentMenu implements _mainListView.IXListViewListener {
    /**
     * Full host list with the "All" row always at index 0; the checkbox listeners rely on that
     * position.
     */
    ArrayList<_fieldValueModel> listDatas;
    SearchView sv_search;
    /**
     * Raw "Result" array from the last converted response.
     */
    JSONArray saveResult;
    _mainListView listView;
    String PerformanceSearchType;
    JSONObject dataJson;
    int MonitorType = 28;
    String mUrl;
    JSONObject sendJson;
    boolean isCreateMode;
    String saveFileName;
    JSONObject ServerInfo;
    /**
     * Current selection, seeded from the launching intent and rewritten on every checkbox change.
     */
    String zabbixHosts, zabbixHostsDesc;

    @Override
    protected void onCreate() {
        setContentView(R.layout.content_blank_listviewpanel);
        // Read into a field here, but no other method here uses it.
        isCreateMode = getIntent().getBooleanExtra("isCreateMode", true);
        zabbixHosts = getIntent().getStringExtra("ZabbixHosts");
        zabbixHostsDesc = getIntent().getStringExtra("ZabbixHostsDesc");

        try {
            sendJson = new JSONObject();
            // %02d pads the type to two digits, so 28 stays "28" and 5 would become "05".
            sendJson.put("ServiceType", String.format("%02d", MonitorType));
            mUrl = "ListItems?PageSize=10000";
            sendJson.put("ZabbixServer", getIntent().getStringExtra("ZabbixServer"));
            sendJson.put("ZabbixAccount", getIntent().getStringExtra("ZabbixAccount"));
            sendJson.put("ZabbixPWD", getIntent().getStringExtra("ZabbixPWD"));
            // The server name doubles as the cache file name and map key prefix; dots are stripped
            // from it.
            saveFileName = getIntent().getStringExtra("ZabbixServer");
            if (saveFileName != null)
                saveFileName = saveFileName.replace(".", "");
        } catch (JSONException e) {
            CommonFunction.putWarnLog(e);
        }
        onBindViews();
        // A key present but mapped to null is the mark onSaveEvent leaves, so reopening after a
        // save forces a fresh fetch instead of reusing the cache.
        if (dataJson == null && MonitorDetailLoadingMap.containsKey(saveFileName + MonitorType) && MonitorDetailLoadingMap.get(saveFileName + MonitorType) == null)
            onGetDatas(true);
        else
            onGetDatas(false);
    }

    @Override
    protected void onBindViews() {
        if (getIntent().hasExtra("title")) {
            String title = getIntent().getStringExtra("title");
            setTitle(title);
            // The title view is looked up inside the header view, so the header layout must
            // contain txt_title.
            TextView txtView = ((TextView) findViewById(R.id.txt_header).findViewById(R.id.txt_title));
            txtView.setText(_mContext.getString(R.string.hint_select) + title.toUpperCase());
        }
        findViewById(R.id.txt_header).setVisibility(View.VISIBLE);
        findViewById(R.id.txt_footer).setVisibility(View.VISIBLE);
        // Hides the "new" panel and turns off pull-to-refresh and load-more; refreshing goes
        // through onRefreshEvent only.
        findViewById(R.id.lnl_new).setVisibility(View.GONE);

        listView = ((_mainListView) findViewById(R.id.listView));

        listView.setDivider(null);
        listView.setPullLoadEnable(false);
        listView.setXListViewListener(this);
        listView.setPullRefreshEnable(false);
        // The click handler only reads the tapped row; selection changes come from the checkbox
        // listener set in onGetDatas.
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, final View view, int position, long id) {
                Intent intent = new Intent();
                _fieldValueModel data = (_fieldValueModel) parent.getItemAtPosition(position);
            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        boolean isSuccess = super.onCreateOptionsMenu(menu);

        // The search item comes from the parent menu; the hint is set only if both the item and
        // its SearchView exist.
        MenuItem searchItem = menu.findItem(R.id.action_search);
        if (searchItem != null) {
            sv_search = (SearchView) MenuItemCompat.getActionView(searchItem);
            if (sv_search != null) {
                sv_search.setQueryHint(_mContext.getString(R.string.field_query_search_content));
            }
        }
        return isSuccess;
    }

    /**
     * Looks for data in this order: the dataJson field, the shared map, the cache file, then the
     * network. With isEnforce true the map and file are skipped, so only a network fetch can fill
     * dataJson.
     */
    public void onGetDatas(boolean isEnforce) {
        if (dataJson == null)
            dataJson = !isEnforce ? MonitorDetailLoadingMap.get(saveFileName + MonitorType) : null;
        if (dataJson == null) {
            String fileContent = read(saveFileName, MonitorType);
            if (!isEnforce && fileContent != null && !fileContent.equals("")) {
                // The file holds a JSON-encoded string, which is decoded first and then parsed as
                // an object; a successful parse is also put into the shared map.
                fileContent = gson.fromJson(fileContent, String.class);
                if (fileContent != null && !fileContent.equals("")) {
                    try {
                        dataJson = new JSONObject(fileContent);
                        MonitorDetailLoadingMap.put(saveFileName + MonitorType, dataJson);
                    } catch (JSONException e) {
                        CommonFunction.putWarnLog(e);
                    }
                }
            }

            if (dataJson == null) {
                showProcess(_mContext.getString(R.string.title_footer_message_loaddata));
                // Runs the request off the UI thread; nothing is drawn here until the posted
                // callback calls onGetDatas again.
                Thread thread = new Thread(new Runnable() {
                    @Override
                    public void run() {
                            JSONObject obj = null;
                            try {
                                obj = onCallAPIProcess(ICommonFunction.httpType.Post, mUrl, sendJson);
                                // A null response or one carrying "Error" ends the thread without
                                // caching or posting back.
                                if (obj == null || obj.has("Error"))
                                    return;
                                // Stamps the fetch time in milliseconds; onCovertData shows it in
                                // the footer.
                                obj.put("LastUpdateTime", String.valueOf(new Date().getTime()));
                                save(obj.toString(), "", saveFileName, MonitorType);

                                _dialogCommonFunction.MonitorDetailLoadingMap.put(saveFileName + MonitorType, obj);
                                _mHandler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        // Runs with isEnforce false and dataJson still null, so
                                        // this pass takes the object just stored in the map.
                                        onGetDatas(false);
                                        hideProcess();
                                    }
                                });
                            } catch (JSONException e) {
                                CommonFunction.putWarnLog(e);
                            }
                    }
                });
                Start(thread);
            }
        }
        if (dataJson != null) {
            if(dataJson.has("Error"))
                return;
            onCovertData(dataJson);

            // Each build creates a fresh adapter over listDatas, so row positions match listDatas
            // indexes here.
            listView.setAdapter(new _fieldValueAdapter(_mContext, R.layout.listview_row_checkbox2, listDatas));
            listView.getMyAdapter().setOnCheckBoxChangeListener(new _fieldValueAdapter.onCheckBoxChangeListener() {
                @Override
                public void onCheckBoxChange(CompoundButton buttonView, CompoundButton.OnCheckedChangeListener onCheckedChangeListener, _fieldValueModel item, boolean isChecked, int position) {
                    zabbixHosts="";
                    zabbixHostsDesc="";
                    // Checking or clearing "All" sets every row to the same state; when checking,
                    // every ID including "All" goes into the joined strings.
                    if(listDatas.get(position).getID().equals("All")){
                        for (int i=0;i<listDatas.size();i++){
                            listDatas.get(i).setSelected(isChecked?"Y":"N");
                            if(isChecked) {
                                zabbixHosts += listDatas.get(i).getID()+"\u9c7b";
                                zabbixHostsDesc += listDatas.get(i).getField() + ", ";
                            }
                        }
                        if(zabbixHosts.length()>0)
                            zabbixHosts=zabbixHosts.substring(0, zabbixHosts.length()-1);
                        if(zabbixHostsDesc.length()>0)
                            zabbixHostsDesc=zabbixHostsDesc.substring(0, zabbixHostsDesc.length()-2);
                        listView.getMyAdapter().notifyDataSetChanged();
                    }else {
                        listDatas.get(position).setSelected(isChecked?"Y":"N");
                        for (int i = 0; i < listDatas.size(); i++) {
                            if (listDatas.get(i).getSelected().equals("Y")) {
                                zabbixHosts += listDatas.get(i).getID() + "\u9c7b";
                                zabbixHostsDesc += listDatas.get(i).getField() + ", ";
                            }
                        }
                        if(zabbixHosts.length()>0)
                            zabbixHosts=zabbixHosts.substring(0, zabbixHosts.length()-1);
                        if(zabbixHostsDesc.length()>0)
                            zabbixHostsDesc=zabbixHostsDesc.substring(0, zabbixHostsDesc.length()-2);
                        // Keeps "All" in step with the hosts. With All plus three hosts (size 4),
                        // unchecking one host while All is on leaves three joined pieces, 4 > 3,
                        // so All is cleared and its prefix removed. Checking the last host while
                        // All is off gives three pieces, 4 − 1 == 3, so All is turned on and
                        // prepended.
                        if(listDatas.get(0).getID().equals("All") && listDatas.get(0).getSelected().equals("Y") && listDatas.size()> zabbixHosts.split("\u9c7b").length) {
                            listDatas.get(0).setSelected("N");
                            zabbixHosts=zabbixHosts.replace("All\u9c7b","");
                            zabbixHostsDesc = zabbixHostsDesc.replace(_mContext.getString(R.string.menu_title_maincharts_monitor_all)+", ","");
                        }else if(listDatas.get(0).getID().equals("All") && listDatas.get(0).getSelected().equals("N") && listDatas.size()-1== zabbixHosts.split("\u9c7b").length){
                            listDatas.get(0).setSelected("Y");
                            zabbixHosts="All\u9c7b"+zabbixHosts;
                            zabbixHostsDesc=_mContext.getString(R.string.menu_title_maincharts_monitor_all)+", "+zabbixHostsDesc;
                        }
                        listView.getMyAdapter().notifyDataSetChanged();
                    }
                }
            });
        }
    }

    /**
     * Rebuilds listDatas from the response and restores ticks from zabbixHosts. A missing
     * LastUpdateTime or Result throws and leaves the list as built so far.
     */
    public void onCovertData(JSONObject data) {
        try {
            long LastUpdateTime = Long.parseLong(data.getString("LastUpdateTime"));
            TextView txtView = ((TextView) findViewById(R.id.txt_footer));
            txtView.setText(_mContext.getString(R.string.field_gettime) + CommonFunction.converDateTime(LastUpdateTime));

            JSONArray items = data.getJSONArray("Result");
            saveResult = items;
            listDatas = new ArrayList<>();
                _fieldValueModel allItem= new _fieldValueModel();
                allItem.setField(_mContext.getString(R.string.menu_title_maincharts_monitor_all));
                allItem.setID("All");
                // "All" starts ticked only when the saved selection contains "All" as one of its
                // separated pieces.
                allItem.setSelected(zabbixHosts.isEmpty()?"N":(!Arrays.asList(zabbixHosts.split("\u9c7b")).contains("All")?"N":"Y"));
            listDatas.add(allItem);
            for (int i = 0; i < items.length(); i++) {
                try {
                    JSONObject item = items.getJSONObject(i);
                    _fieldValueModel hostRow = new _fieldValueModel();
                    if (item.has("DisplayText")) {
                        // Splits on the literal text "<BR>"; the escapes are needed because split
                        // takes a regular expression.
                        String[] val = item.getString("DisplayText").split("\\<BR\\>");
                        // Cases fall through with no break until case 1, so four or five parts
                        // fill value3, value, field and value2 in turn, and fewer parts fill only
                        // the later fields.
                        switch (val.length) {
                            case 5:
                            case 4: {
                                //其他圖型資訊
                                hostRow.setValue3( val[3]);
                            }
                            case 3: {
                                //圖型資訊
                                hostRow.setValue(val[2]);
                            }
                            case 2: {
                                //群組名稱資訊
                                hostRow.setField(val[1]);
                            }
                            case 1: {
                                hostRow.setValue2(val[0]);
                                break;
                            }
                        }
                        // value2 is cleared after the switch, whatever the switch set.
                        hostRow.setValue2("");
                        hostRow.setDatas(item.getString("DisplayText"));
                        // Rows with no DisplayText get no ID or Datas.
                        hostRow.setID(item.getString("Value"));
                    }
                    // A ticked "All" row ticks every host; otherwise a host is ticked only when
                    // its ID is one of the saved selection's pieces.
                    if(listDatas.get(0).getSelected().equals("Y")|| listDatas.get(0).getSelected() == "Y")
                        hostRow.setSelected("Y");
                    else {
                        if (!zabbixHosts.isEmpty() && Arrays.asList(zabbixHosts.split("\u9c7b")).contains(hostRow.getID()))
                            hostRow.setSelected("Y");
                        else
                            hostRow.setSelected("N");
                    }
                    listDatas.add(hostRow);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void showRefreshResult() {
        // The list's refresh callback reuses the forced reload.
        onRefreshEvent();
    }

    @Override
    public void onLoadMoreEvent() {

    }

    @Override
    public void onQuerySubmit(String query) {
        // Nothing to filter before the first successful load.
        if (listDatas == null || listView == null)
            return;

        ArrayList<_fieldValueModel> items = new ArrayList<>();
        if (query != null && !query.isEmpty())
            query = query.toLowerCase(Locale.ENGLISH);
        for (int i = 0; i < listDatas.size(); i++) {
            _fieldValueModel hostRow = listDatas.get(i);
            // Matches case-insensitively on the row's stored DisplayText.
            if (hostRow.getDatas().toLowerCase(Locale.ENGLISH).replace("\\<BR\\>", " ").contains(query))
                items.add(hostRow);
        }
        // The filtered adapter holds the same row objects as listDatas, so ticks made here show up
        // again in the full list.
        listView.setAdapter(new _fieldValueAdapter(_mContext, R.layout.listview_row_checkbox2, items));
        listView.getMyAdapter().setOnCheckBoxChangeListener(new _fieldValueAdapter.onCheckBoxChangeListener() {
            @Override
            public void onCheckBoxChange(CompoundButton buttonView, CompoundButton.OnCheckedChangeListener onCheckedChangeListener, _fieldValueModel item, boolean isChecked, int position) {
                zabbixHosts="";
                zabbixHostsDesc="";
                // Uses the callback's item rather than position, since positions refer to the
                // filtered list and not to listDatas.
                if(item.getID().equals("All")){
                    for (int i=0;i<listDatas.size();i++){
                        listDatas.get(i).setSelected(isChecked?"Y":"N");
                        if(isChecked) {
                            zabbixHosts += listDatas.get(i).getID()+"\u9c7b";
                            zabbixHostsDesc += listDatas.get(i).getField() + ", ";
                        }
                    }
                    if(zabbixHosts.length()>0)
                        zabbixHosts=zabbixHosts.substring(0, zabbixHosts.length()-1);
                    if(zabbixHostsDesc.length()>0)
                        zabbixHostsDesc=zabbixHostsDesc.substring(0, zabbixHostsDesc.length()-2);
                    listView.getMyAdapter().notifyDataSetChanged();
                }else {
                    item.setSelected(isChecked?"Y":"N");
                    // Rebuilds from the full listDatas, so hosts hidden by the filter stay part of
                    // the selection.
                    for (int i = 0; i < listDatas.size(); i++) {
                        if (listDatas.get(i).getSelected().equals("Y")) {
                            zabbixHosts += listDatas.get(i).getID() + "\u9c7b";
                            zabbixHostsDesc += listDatas.get(i).getField() + ", ";
                        }
                    }
                    if(zabbixHosts.length()>0)
                        zabbixHosts=zabbixHosts.substring(0, zabbixHosts.length()-1);
                    if(zabbixHostsDesc.length()>0)
                        zabbixHostsDesc=zabbixHostsDesc.substring(0, zabbixHostsDesc.length()-2);
                    // Same "All" syncing as in onGetDatas, counted against the full list.
                    if(listDatas.get(0).getID().equals("All") && listDatas.get(0).getSelected().equals("Y") && listDatas.size()> zabbixHosts.split("\u9c7b").length) {
                        listDatas.get(0).setSelected("N");
                        zabbixHosts=zabbixHosts.replace("All\u9c7b","");
                        zabbixHostsDesc = zabbixHostsDesc.replace(_mContext.getString(R.string.menu_title_maincharts_monitor_all)+", ","");
                    }else if(listDatas.get(0).getID().equals("All") && listDatas.get(0).getSelected().equals("N") && listDatas.size()-1== zabbixHosts.split("\u9c7b").length){
                        listDatas.get(0).setSelected("Y");
                        zabbixHosts="All\u9c7b"+zabbixHosts;
                        zabbixHostsDesc=_mContext.getString(R.string.menu_title_maincharts_monitor_all)+", "+zabbixHostsDesc;
                    }
                    listView.getMyAdapter().notifyDataSetChanged();
                }
            }
        });
    }

    @Override
    public void onRefreshEvent() {
        // Clearing dataJson lets onGetDatas reach the forced network fetch.
        dataJson = null;
        onGetDatas(true);
    }

    @Override
    public boolean onSaveEvent() {
        // Leaves the key present with a null value so the next onCreate forces a fresh fetch.
        MonitorDetailLoadingMap.put(saveFileName + MonitorType, null);
        Intent intent = new Intent();
        // An empty selection or one containing the "All" label is reported as the single "All"
        // label.
        intent.putExtra("ZabbixHostsDesc", zabbixHostsDesc.isEmpty()?_mContext.getString(R.string.menu_title_maincharts_monitor_all):
                zabbixHostsDesc.contains(_mContext.getString(R.string.menu_title_maincharts_monitor_all)+", ")?_mContext.getString(R.string.menu_title_maincharts_monitor_all):zabbixHostsDesc);
        // Likewise the IDs collapse to "All" when empty or when "All" is among them.
        intent.putExtra("ZabbixHosts", zabbixHosts.isEmpty()||zabbixHosts.contains("All\u9c7b")?"All":zabbixHosts);
        setResult(Activity.RESULT_OK, intent);
        finish();
        return true;
    }
}
