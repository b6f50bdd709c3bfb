/*
 * Lists the export files available to the signed-in user and imports the one the user confirms.
 * onCreate binds the list view, which includes an item-click handler that stores the row's ID in
 * fileName and opens a confirmation dialog, and then calls onGetDatas. onGetDatas fetches
 * ExportFileList on a worker thread, and onCovertData turns each string in the reply's Result
 * array into one row of listDatas, which onQuerySubmit filters. showSimpleDialogResult reads
 * fileName, so it depends on a click having set it first, and sends an encoded Import request that
 * includes delete=Y and the user id.
 */
package com.dordeza.nimbuswatch.control;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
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

public class ImportSetting_ListContent extends _searchContentMenu implements _mainListView.IXListViewListener {

    JSONObject sendJson;
    String mUrl;
    JSONObject ServerInfo;
    boolean isHost;
    _mainListView listView;

    ArrayList<_fieldValueModel> listDatas;
    SearchView sv_search;
    /**
     * Empty until a row is clicked. The click handler and showSimpleDialogResult both use it.
     */
    String fileName = "";

    @Override
    protected void onCreate() {
        setContentView(R.layout.listview_applylistpanel);

        onBindViews();
        onGetDatas();
    }

    @Override
    protected void onBindViews() {
        // The new-entry row and the hint title are hidden, which leaves only the file list.
        final View parent_view = findViewById(R.id.apply_list);

        View lnl_new = parent_view.findViewById(R.id.lnl_new);
        lnl_new.setVisibility(View.GONE);

        View lnl_hint_apply_service = parent_view.findViewById(R.id.hint_apply_service);
        ((TextView) lnl_hint_apply_service.findViewById(R.id.txt_title)).setVisibility(View.GONE);

        listView = ((_mainListView) parent_view.findViewById(R.id.listView));
        listView.setDivider(null); // remove split-line
        // Pulling does not reload; reloads go through onRefreshEvent.
        listView.setPullLoadEnable(false);
        listView.setXListViewListener(this);
        listView.setPullRefreshEnable(false);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The clicked row's model comes from the current adapter, so after a search,
                // position refers to the filtered list.
                _fieldValueModel model = (_fieldValueModel) parent.getItemAtPosition(position);
                // The ID holds the same file name string that onCovertData set as the row title,
                // so the dialog result imports exactly the name the user tapped.
                fileName = model.getID();
                // Opens the import confirmation dialog with submit and cancel buttons, and passes
                // the file name as the last argument.
                showSimpleDialog(R.string.title_setting_import, R.string.alert_import_confirmcancel_message,R.string.btn_submit, R.string.btn_cancel,true,true, new Dialog(_mContext),true,null,model.getID());
            }
        });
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
        // The search action is hidden after the base class builds the menu.
        menu_item.setVisible(false);
        return result;
    }

    public void onGetDatas() {
        final String linkAddress = getLinkAddress();
        showProcess(_mContext.getString(R.string.title_footer_message_savedata));
        Thread getThread = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // Asks for this user's export files on the worker thread; the address was
                    // computed before the thread started.
                    final JSONObject result = onCallAPIProcess(ICommonFunction.httpType.Get, linkAddress, "ExportFileList?UserId=" + getLoginModel().getUserId(), null);
                    // A null reply or an Error key hides the progress message and leaves the list
                    // as it was.
                    if (result != null && !result.has("Error")) {
                        _mHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                onCovertData(result);
                                // Rows use the no-bottom layout, because each row shows a single
                                // name.
                                listView.setAdapter(new _fieldValueAdapter(_mContext, R.layout.listview_row_fieldvalue_nobottom, listDatas));
                                listView.getMyAdapter().setOnCheckBoxChangeListener(new _fieldValueAdapter.onCheckBoxChangeListener() {
                                    @Override
                                    public void onCheckBoxChange(CompoundButton compoundButton, CompoundButton.OnCheckedChangeListener onCheckedChangeListener, _fieldValueModel data, boolean isChecked, int position) {
                                    }
                                });
                                // Hidden once the list is shown, after an error answer, or in the
                                // catch when parsing fails.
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
        // The list is rebuilt from scratch on each load, so rows never accumulate.
        listDatas = new ArrayList<_fieldValueModel>();
        try {
            JSONArray array = result.getJSONArray("Result");
            for (int i = 0; i < array.length(); i++) {
                _fieldValueModel data = new _fieldValueModel();
                // Each array element is a file name. An element such as "settings.json" becomes
                // the title, the ID and the raw data, while the value stays "".
                data.setField(array.get(i).toString());
                data.setValue("");
                data.setID(array.get(i).toString());
                data.setDatas(array.get(i).toString());
                // The detail, alert and total-icon flags are all off, so a row shows only the
                // name.
                data.setMoreDetail(false);
                data.setShowAlert(false);
                data.setShowTotalIcon(false);
                listDatas.add(data);
            }
        } catch (JSONException e) {
            // A parse failure leaves the rows converted before it.
            e.printStackTrace();
        }
    }

    @Override
    public void showRefreshResult() {

        onRefreshEvent();
    }

    @Override
    public void onQuerySubmit(String query) {
        // A search before the first load completes does nothing.
        if (listDatas == null || listView == null)
            return;
        ArrayList<_fieldValueModel> querydatas = new ArrayList<>();
        if (query != null && !query.isEmpty())
            query = query.toLowerCase(Locale.ENGLISH);

        for (int i = 0; i < listDatas.size(); i++) {

            _fieldValueModel datas = listDatas.get(i);
            // Value is always "" here, so any non-empty query can only match the file name.
            if (datas.getField().toLowerCase(Locale.ENGLISH).contains(query) || datas.getValue().toLowerCase(Locale.ENGLISH).contains(query))
                querydatas.add(datas);
        }

        // Only the displayed adapter changes; listDatas keeps the full list for later searches.
        listView.setAdapter(new _fieldValueAdapter(_mContext, R.layout.listview_row_fieldvalue_nobottom, querydatas));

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
        onGetDatas();
        return;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        super.onActivityResult(requestCode, resultCode, data);

        // Only request code 1 with a ContactMail extra reloads the list.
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

        // The save action just closes the screen.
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
                    // Uri.encode escapes the name for the query string; for example, "my
                    // file.json" becomes "my%20file.json", and an & or = inside a name cannot
                    // split the parameters.
                    final JSONObject result = onCallAPIProcess(ICommonFunction.httpType.Get, linkAddress, "Import?fileName=" + Uri.encode(fileName) + "&delete=Y&UserId="+getLoginModel().getUserId(), null);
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
                // Runs on every outcome, including a JSONException, so the progress message never
                // stays up after the request ends.
                hideProcess();
            }
        });
        Start(getThread);
    }
}
