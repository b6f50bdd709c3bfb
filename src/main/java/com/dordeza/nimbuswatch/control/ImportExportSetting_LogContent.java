/*
 * Shows the signed-in user's import and export log as a scrollable list. onCreate binds the list
 * view first and then calls onGetDatas. onGetDatas shows a progress message and starts a worker
 * thread that sends a GET for ImportExportLog to the base URL built by getLinkAddress. A reply
 * without an Error key is turned into listDatas by onCovertData on the handler thread, and the
 * adapter is set from it. listDatas is the shared state that onQuerySubmit filters.
 * showSimpleDialogResult sends an Import request on another worker thread, using the fileName
 * field.
 */
package com.dordeza.nimbuswatch.control;

import android.content.Intent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.SearchView;

import com.dordeza.nimbuswatch.R;
import com.dordeza.nimbuswatch.adapter._fieldValueAdapter;
import com.dordeza.nimbuswatch.adapter._mainListView;
import com.dordeza.nimbuswatch.common.CommonFunction;
import com.dordeza.nimbuswatch.interfaces.ICommonFunction;
import com.dordeza.nimbuswatch.menu._searchContentMenu;
import com.dordeza.nimbuswatch.model._fieldValueModel;

import java.util.ArrayList;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ImportExportSetting_LogContent extends _searchContentMenu implements _mainListView.IXListViewListener {

    JSONObject sendJson;
    String mUrl;
    JSONObject ServerInfo;
    boolean isHost;
    _mainListView listView;

    ArrayList<_fieldValueModel> listDatas;
    SearchView sv_search;
    /**
     * File name sent in the Import request; it starts empty.
     */
    String fileName = "";

    @Override
    protected void onCreate() {
        // The layout must be set before onBindViews, because every view lookup below searches
        // inside it.
        setContentView(R.layout.listview_applylistpanel);

        onBindViews();
        onGetDatas();
    }

    @Override
    protected void onBindViews() {
        // All views are found under the apply_list container; the new-entry row and the hint title
        // are hidden, which leaves only the list.
        final View parent_view = findViewById(R.id.apply_list);

        View lnl_new = parent_view.findViewById(R.id.lnl_new);
        lnl_new.setVisibility(View.GONE);

        View lnl_hint_apply_service = parent_view.findViewById(R.id.hint_apply_service);
        ((TextView) lnl_hint_apply_service.findViewById(R.id.txt_title)).setVisibility(View.GONE);

        listView = ((_mainListView) parent_view.findViewById(R.id.listView));
        listView.setDivider(null); // remove split-line
        // Pull-to-load and pull-to-refresh are both off, so reloads here go through
        // onRefreshEvent, which showRefreshResult and onActivityResult call.
        listView.setPullLoadEnable(false);
        listView.setXListViewListener(this);
        listView.setPullRefreshEnable(false);
    }

    @Override
    public String getLinkAddress() {
        String DataLocation = "";
        String[] result = cf.getApiUrl().split("/");
        try {
            DataLocation = "/" + result[3] + "/api/";
        } catch (Exception ex) {
            CommonFunction.putWarnLog(ex);
        }
        return result[0] + "/" + result[1] + "/" + result[2] + DataLocation;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        boolean result = super.onCreateOptionsMenu(menu);
        MenuItem menu_item = menu.findItem(R.id.action_search);
        // The search action is hidden after the base class builds the menu, and the base class's
        // return value is passed on unchanged.
        menu_item.setVisible(false);
        return result;
    }

    public void onGetDatas() {
        // The address is computed on the calling thread before the worker starts.
        final String linkAddress = getLinkAddress();
        showProcess(_mContext.getString(R.string.title_footer_message_savedata));
        Thread getThread = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    final JSONObject result = onCallAPIProcess(ICommonFunction.httpType.Get, linkAddress, "ImportExportLog?UserId=" + getLoginModel().getUserId(), null);
                    // A null reply or one with an Error key only hides the progress message, so
                    // any adapter already set stays on screen.
                    if (result != null && !result.has("Error")) {
                        // Conversion and adapter setup are posted to _mHandler so that the list
                        // view is changed on the handler's thread and not on the worker thread.
                        _mHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                // onCovertData replaces listDatas, so it must run before the
                                // adapter is built from that list.
                                onCovertData(result);
                                listView.setAdapter(new _fieldValueAdapter(_mContext, R.layout.listview_row_fieldvalue_moreline, listDatas));
                                listView.getMyAdapter().setOnCheckBoxChangeListener(new _fieldValueAdapter.onCheckBoxChangeListener() {
                                    @Override
                                    public void onCheckBoxChange(CompoundButton compoundButton, CompoundButton.OnCheckedChangeListener onCheckedChangeListener, _fieldValueModel data, boolean isChecked, int position) {
                                    }
                                });
                                // The progress indicator is hidden here once the list is shown,
                                // after an error answer, or in the catch below when parsing fails.
                                hideProcess();
                            }
                        });
                    } else hideProcess();
                } catch (JSONException e) {
                    CommonFunction.putWarnLog(e);
                    hideProcess();
                }
            }
        });
        Start(getThread);
    }

    public void onCovertData(JSONObject result) {
        // A fresh list on each call keeps repeated loads from piling up duplicate rows.
        listDatas = new ArrayList<_fieldValueModel>();
        try {
            JSONArray array = result.getJSONArray("Result");
            for (int i = 0; i < array.length(); i++) {
                JSONObject info = (JSONObject) array.get(i);
                _fieldValueModel data = new _fieldValueModel();
                // LogType picks the row title: null gives "", "01" gives the export title, "02"
                // gives the import title, and any other code such as "03" gives the import title
                // followed by the clear title in parentheses.
                data.setField((info.isNull("LogType")) ? "" : info.getString("LogType").equals("01") ? _mContext.getString(R.string.title_setting_export) : info.getString("LogType").equals("02") ? _mContext.getString(R.string.title_setting_import): _mContext.getString(R.string.title_setting_import)+"("+_mContext.getString(R.string.title_setting_import_clear)+")");
                data.setValue((info.isNull("LogFileName")) ? "" : info.getString("LogFileName"));
                data.setValue2((info.isNull("CreateUser")) ? "" : info.getString("CreateUser"));
                data.setValue3((info.isNull("CreateDate")) ? "" : info.getString("CreateDate"));
                data.setID((info.isNull("LogIndex")) ? "" : info.getString("LogIndex"));
                // The row also keeps the whole raw JSON object as a string.
                data.setDatas(array.get(i).toString());
                // A missing LogResult counts as "01". A LogResult of "02" marks the row for an
                // alert and copies LogErrorMessage into value4.
                data.setAlertType((info.isNull("LogResult")) ? "01" : info.getString("LogResult"));
                if (!info.isNull("LogResult") && info.getString("LogResult").equals("02")){
                    data.setShowAlert(true);
                    data.setValue4((info.isNull("LogErrorMessage")) ? "" : info.getString("LogErrorMessage"));
                }
                listDatas.add(data);
            }
        } catch (JSONException e) {
            // If parsing fails partway, listDatas keeps the rows added so far; if Result is
            // missing, the list stays empty.
            e.printStackTrace();
        }
    }

    @Override
    public void showRefreshResult() {

        // A refresh request from the base class triggers a full reload from the server.
        onRefreshEvent();
    }

    @Override
    public void onQuerySubmit(String query) {
        // Before the first load has finished, listDatas is still null and the query is ignored.
        if (listDatas == null || listView == null)
            return;
        ArrayList<_fieldValueModel> querydatas = new ArrayList<>();
        // Lower-casing with Locale.ENGLISH keeps the match the same whatever the device language
        // is.
        if (query != null && !query.isEmpty())
            query = query.toLowerCase(Locale.ENGLISH);

        for (int i = 0; i < listDatas.size(); i++) {

            _fieldValueModel datas = listDatas.get(i);
            // A row matches when its title or its file name contains the query. An empty query
            // matches every row, because contains("") is true.
            if (datas.getField().toLowerCase(Locale.ENGLISH).contains(query) || datas.getValue().toLowerCase(Locale.ENGLISH).contains(query))
                querydatas.add(datas);
        }

        // The adapter is rebuilt over the filtered copy only; listDatas is left unchanged, so the
        // next query again filters the full set.
        listView.setAdapter(new _fieldValueAdapter(_mContext, R.layout.listview_row_fieldvalue_moreline, querydatas));

        listView.getMyAdapter().setOnCheckBoxChangeListener(new _fieldValueAdapter.onCheckBoxChangeListener() {
            @Override
            public void onCheckBoxChange(CompoundButton compoundButton, CompoundButton.OnCheckedChangeListener onCheckedChangeListener, _fieldValueModel data, boolean isChecked, int position) {
            }
        });
    }

    @Override
    public void onLoadMoreEvent() {
    }

    @Override
    public void onRefreshEvent() {
        // Reloads the whole list from the server.
        onGetDatas();
        return;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        super.onActivityResult(requestCode, resultCode, data);

        // A reload happens only for request code 1 with a ContactMail extra; any other result is
        // left to the base class.
        if (resultCode == RESULT_OK && data != null) {
            switch (requestCode) {
                case 1: // open new
                    if (data.hasExtra("ContactMail"))
                        onRefreshEvent();
                    break;
            }
        }
    }

    @Override
    public boolean onSaveEvent() {

        // The save action closes the screen and returns true to report that it was handled.
        finish();
        return true;
    }

    @Override
    protected void showSimpleDialogResult(int titleId) {
        final String linkAddress = getLinkAddress();
        showProcess(_mContext.getString(R.string.title_footer_message_savedata));
        Thread getThread = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // Sends Import with the current fileName and delete=Y, on a worker thread.
                    final JSONObject result = onCallAPIProcess(ICommonFunction.httpType.Get, linkAddress, "Import?fileName=" + fileName + "&delete=Y", null);
                    if (result != null && !result.has("Error")) {
                        _mHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                Toast.makeText(_mContext, R.string.title_setting_import_success, Toast.LENGTH_SHORT).show();
                            }
                        });
                    }
                } catch (JSONException e) {
                    CommonFunction.putWarnLog(e);
                }
                // The progress message is hidden after success, after an error reply and after a
                // JSONException; only the success toast goes through the handler.
                hideProcess();
            }
        });
        Start(getThread);
    }
}
