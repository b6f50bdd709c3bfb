/*
 * Shows a searchable list of items fetched from the server for one folder path, and returns the
 * first column of the tapped row to the calling screen. onCreate builds the request from the
 * ServerInfo and Folder_path extras and derives a cache key. onGetDatas then looks for the
 * response in MonitorDetailLoadingMap, then in the on-disk copy, and otherwise calls the server on
 * a worker thread that stores the result and calls onGetDatas again on the UI thread. onCovertData
 * turns the response into row models, and onQuerySubmit filters them into shownDatas, which the
 * click handler indexes.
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
import com.dordeza.nimbuswatch.menu._searchContentMenu;
import com.dordeza.nimbuswatch.model._fieldValueModel;

import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WebTestMgmt_SelectItemContent extends _searchContentMenu implements _mainListView.IXListViewListener {

    /**
     * Sent to the server as ServiceType and appended to saveFileName to form both the disk and
     * MonitorDetailLoadingMap key, so entries cached under another value are not found.
     */
    int MonitorType=39;
    JSONObject ServerInfo;

    JSONObject sendJson;
    JSONObject dataJson;
    ArrayList<_fieldValueModel> listDatas;
    ArrayList<_fieldValueModel> shownDatas;
    JSONArray saveResult;
    _mainListView listView;
    String mUrl;
    SearchView sv_search;
    String saveFileName;
    boolean isCreateMode;

    @Override
    protected void onCreate() {
        setContentView(R.layout.content_blank_listviewpanel);
        try {
            ServerInfo = new JSONObject(getIntent().getStringExtra("ServerInfo"));
            if (ServerInfo != null) {
                sendJson = new JSONObject();
                // The whole list is requested in a single page of up to 10000 items; load-more is
                // disabled in onBindViews, so nothing beyond that is ever fetched.
                mUrl="ListItems?PageSize=10000";
                sendJson.put("ServerIP", ServerInfo.getString("ServerName"));
                sendJson.put("UserName", ServerInfo.getString("DomainUserId"));
                sendJson.put("UserPwd", ServerInfo.getString("DomainPWD"));
                sendJson.put("Domain", ServerInfo.getString("Domain"));
                sendJson.put("ServiceType", MonitorType);
                sendJson.put("WebTest_FolderPath", getIntent().getStringExtra("Folder_path"));
                // The key is the server name, an underscore and the hash of the folder path, with
                // dots stripped; e.g. server "web.local" and a path hashing to 98765 give
                // "weblocal_98765", and an absent path hashes the string "null".
                saveFileName = ServerInfo.getString("ServerName") + "_" + ("" + getIntent().getStringExtra("Folder_path")).hashCode();
                if (saveFileName != null) {
                    saveFileName = saveFileName.replace(".", "");
                }
            }
        } catch (JSONException e) {
            CommonFunction.putWarnLog(e);
        }

        onBindViews();

        // A key present in the map but mapped to null is the mark left by a row click or a save,
        // so this case skips both caches and re-fetches; otherwise cached data may be reused.
        if (dataJson == null && MonitorDetailLoadingMap.containsKey(saveFileName + MonitorType) && MonitorDetailLoadingMap.get(saveFileName + MonitorType) == null) {
            onGetDatas(true);
        } else {
            onGetDatas(false);
        }
    }

    @Override
    protected void onBindViews() {
        if (getIntent().hasExtra("title")) {
            String title = getIntent().getStringExtra("title");
            setTitle(title);
            View header = findViewById(R.id.txt_header);
            TextView tv_title = (TextView) header.findViewById(R.id.txt_title);
            tv_title.setText(_mContext.getString(R.string.hint_select) + title.toUpperCase());
        }

        findViewById(R.id.txt_header).setVisibility(View.GONE);

        findViewById(R.id.txt_footer).setVisibility(View.VISIBLE);
        findViewById(R.id.lnl_new).setVisibility(View.GONE);

        listView = (_mainListView) findViewById(R.id.listView);
        listView.setDivider(null);
        // Paging and pull-to-refresh are both off, so refreshes come only through onRefreshEvent
        // or showRefreshResult.
        listView.setPullLoadEnable(false);
        listView.setXListViewListener(this);
        listView.setPullRefreshEnable(false);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                // Leaving null under the key makes the next opening of this screen reload from the
                // server, as onCreate checks for exactly that.
                MonitorDetailLoadingMap.put(saveFileName + MonitorType, null);
                Intent intent = new Intent();
                // The list view reports positions one higher than the shown rows' indexes, so
                // position 1 is the first data row.
                intent.putExtra("RequestValue", shownDatas.get(position - 1).getField());
                // Only the chosen row's first column goes back, under RequestValue; checkbox state
                // is not returned.
                setResult(RESULT_OK, intent);
                finish();
            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        boolean mCheck = super.onCreateOptionsMenu(menu);
        MenuItem item = menu.findItem(R.id.action_search);
        if (item != null) {
            sv_search = (SearchView) MenuItemCompat.getActionView(item);
            if (sv_search != null) {
                sv_search.setQueryHint(_mContext.getString(R.string.field_query_search_content));
            }
        }

        return mCheck;
    }

    public void onGetDatas(boolean isReload) {
        if (dataJson == null) {
            // A reload ignores the in-memory copy; otherwise a response already stored under the
            // key is reused.
            dataJson = isReload ? null : MonitorDetailLoadingMap.get(saveFileName + MonitorType);
        }
        if (dataJson == null) {
            String Data = read(saveFileName, MonitorType);
            // The disk copy is used only when not reloading and non-empty; its text is decoded
            // with Gson as a JSON string before being parsed, and a parse failure just falls
            // through to the network fetch.
            if (!isReload && Data != null && !Data.equals("")) {
                String json = gson.fromJson(Data, String.class);
                if (json != null && !json.equals("")) {
                    try {
                        dataJson = new JSONObject(json);
                        MonitorDetailLoadingMap.put(saveFileName + MonitorType, dataJson);
                    } catch (JSONException e) {
                        CommonFunction.putWarnLog(e);
                    }
                }
            }

            if (dataJson == null) {
                showProcess(_mContext.getString(R.string.title_footer_message_loaddata));
                // The request runs off the UI thread; on a null response or one carrying "Error"
                // it returns without posting anything back.
                Thread thd = new Thread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            JSONObject dataJSONObject = onCallAPIProcess(ICommonFunction.httpType.Post, mUrl, sendJson);
                            if (dataJSONObject == null || dataJSONObject.has("Error"))
                                return;

                            // Stamped in milliseconds since the epoch; onCovertData reads it back
                            // for the footer and cannot convert a response without it.
                            dataJSONObject.put("LastUpdateTime", String.valueOf(new Date().getTime()));

                            save(dataJSONObject.toString(), "", saveFileName, MonitorType);
                            MonitorDetailLoadingMap.put(saveFileName + MonitorType, dataJSONObject);
                            // Views may only be touched on the UI thread, so rendering is posted;
                            // dataJson is still null and isReload is false there, so onGetDatas
                            // picks the fresh entry up from the map.
                            _mHandler.post(new Runnable() {
                                public void run() {
                                    onGetDatas(false);
                                    hideProcess();
                                }
                            });


                        } catch (JSONException e) {
                            CommonFunction.putWarnLog(e);
                        }
                    }
                });
                Start(thd);
            }
        }

        // Also runs on the first pass when a cache hit, so a cached list renders at once with no
        // progress dialog.
        if (dataJson != null && !dataJson.has("Error")) {
            onCovertData(dataJson);

            // shownDatas must refer to the list the adapter holds, because the click handler
            // indexes it.
            shownDatas = listDatas;
            listView.setAdapter(new _fieldValueAdapter(_mContext, R.layout.listview_row_checkbox2, listDatas));
            listView.getMyAdapter().setOnCheckBoxChangeListener(new _fieldValueAdapter.onCheckBoxChangeListener() {
                @Override
                public void onCheckBoxChange(CompoundButton buttonView, CompoundButton.OnCheckedChangeListener onCheckedChangeListener, _fieldValueModel data, boolean isChecked, int position) {
                    // A row whose ID is "All" sets every row's selection to Y or N; other rows
                    // change only themselves. position is applied to listDatas, which matches the
                    // adapter only while the list is unfiltered.
                    if (listDatas.get(position).getID().equals("All")) {
                        for (int i = 0; i < listDatas.size(); i++) {
                            listDatas.get(i).setSelected(isChecked ? "Y" : "N");
                        }
                        listView.getMyAdapter().notifyDataSetChanged();
                    } else {
                        listDatas.get(position).setSelected(isChecked ? "Y" : "N");
                        listView.getMyAdapter().notifyDataSetChanged();
                    }
                }
            });
        }
    }

    public void onCovertData(JSONObject dataJSONObject) {
        try {
            // The timestamp is parsed first, so a response without LastUpdateTime throws before
            // listDatas is rebuilt and the previous list stays in place.
            long lastUpdateTime = Long.parseLong(dataJSONObject.getString("LastUpdateTime"));
            TextView tv_footer = (TextView) findViewById(R.id.txt_footer);
            tv_footer.setText(_mContext.getString(R.string.field_gettime) + CommonFunction.converDateTime(lastUpdateTime));

            JSONArray array = dataJSONObject.getJSONArray("Result");
            saveResult = array;

            listDatas = new ArrayList<_fieldValueModel>();
            _fieldValueModel allItem = new _fieldValueModel();
            allItem.setField(_mContext.getString(R.string.menu_title_maincharts_monitor_all));

            for (int i = 0; i < array.length(); i++) {
                try {
                    JSONObject item = array.getJSONObject(i);
                    _fieldValueModel itemRow = new _fieldValueModel();
                    if (item.has("DisplayText")) {
                        String displayText = item.getString("DisplayText");
                        // The separator is the literal "<BR>" (angle brackets escaped for the
                        // regex), matched case-sensitively; e.g. "Home<BR>200<BR>1.2s" splits into
                        // three parts.
                        String[] titles = displayText.split("\\<BR\\>");
                        // cases fall through so every available column is filled
                        switch (titles.length) {
                            // With five parts the fifth is dropped, and with more than five no
                            // column is set; continuing the example, three parts set Value2 to
                            // "1.2s", Value to "200" and Field to "Home".
                            case 5:
                            case 4:
                                itemRow.setValue3(titles[3]);
                            case 3:
                                itemRow.setValue2(titles[2]);
                            case 2:
                                itemRow.setValue(titles[1]);
                            case 1:
                                itemRow.setField(titles[0]);
                        }
                        // The unsplit text is kept for onQuerySubmit and the item's Value becomes
                        // the row ID; items lacking DisplayText are still added, as rows with
                        // nothing set.
                        itemRow.setDatas(displayText);
                        itemRow.setID(item.getString("Value"));
                    }
                    listDatas.add(itemRow);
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
        onRefreshEvent();
    }


    @Override
    public void onLoadMoreEvent() {

    }

    @Override
    public void onQuerySubmit(String newText) {
        if (listDatas != null && listView != null) {
            ArrayList<_fieldValueModel> searchList = new ArrayList<_fieldValueModel>();
            if (newText != null && !newText.isEmpty()) {
                // Lower-casing both sides with a fixed locale makes the match case-insensitive
                // whatever the device language.
                newText = newText.toLowerCase(Locale.ENGLISH);
            }
            for (int i = 0, len = listDatas.size(); i < len; i++) {
                _fieldValueModel itemRow = listDatas.get(i);
                // Lower-casing first lets "<BR>" match the "<br>" replace, so separators become
                // spaces, the tag text never matches a query and a query can span two columns; an
                // empty query keeps every row, since every string contains "".
                String datas = itemRow.getDatas().toLowerCase(Locale.ENGLISH).replace("<br>", " ");
                if (datas.contains(newText)) {
                    searchList.add(itemRow);
                }
            }
            shownDatas = searchList;
            listView.setAdapter(new _fieldValueAdapter(_mContext, R.layout.listview_row_checkbox2, searchList));
            // This listener only redraws and does not apply the "All" rule or set selections as
            // the full list's listener does.
            listView.getMyAdapter().setOnCheckBoxChangeListener(new _fieldValueAdapter.onCheckBoxChangeListener() {
                @Override
                public void onCheckBoxChange(CompoundButton buttonView, CompoundButton.OnCheckedChangeListener onCheckedChangeListener, _fieldValueModel data, boolean isChecked, int position) {
                    listView.getMyAdapter().notifyDataSetChanged();
                }
            });
        }
    }

    @Override
    public void onRefreshEvent() {
        // Clearing dataJson and passing true skips the memory and disk copies, forcing a server
        // call.
        dataJson = null;
        onGetDatas(true);
    }

    @Override
    public boolean onSaveEvent() {
        // Marks the cache stale like a row click, then closes with RESULT_OK but no RequestValue
        // extra.
        MonitorDetailLoadingMap.put(saveFileName + MonitorType, null);
        Intent intent = new Intent();
        setResult(RESULT_OK, intent);
        finish();
        return true;
    }
}
