/*
 * Lists the server or service entries of one contact-mail record and lets the user search them.
 * The record arrives as a JSON string in the "ContactMail" extra and is parsed into
 * contactMailModel. The "isHost" extra picks which array becomes rows. onGetDatas rebuilds the
 * rows from the model and attaches a new adapter, and the search and refresh paths both go back
 * through it. Saving returns the model, serialized again, to the caller.
 */
package com.dordeza.nimbuswatch.control;

import android.content.Intent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.core.view.MenuItemCompat;

import com.dordeza.nimbuswatch.R;
import com.dordeza.nimbuswatch.adapter._fieldValueAdapter;
import com.dordeza.nimbuswatch.adapter._mainListView;
import com.dordeza.nimbuswatch.menu._searchContentMenu;
import com.dordeza.nimbuswatch.model._ContactMailModel;
import com.dordeza.nimbuswatch.model._fieldValueModel;

import java.util.ArrayList;
import java.util.Locale;

import org.json.JSONObject;

public class ContactPeople_ApplyListContent extends _searchContentMenu implements _mainListView.IXListViewListener {

    String mUrl;
    SearchView sv_search;
    /**
     * Read once in onCreate. It selects the server array (true) or the service array (false) for
     * titles, hints and rows.
     */
    boolean isHost;
    _mainListView listView;
    ArrayList<_fieldValueModel> listDatas;
    /**
     * The single source for the list rows and the value handed back by onSaveEvent;
     * onActivityResult can replace it.
     */
    _ContactMailModel contactMailModel;
    JSONObject ServerInfo;
    JSONObject sendJson;

    @Override
    protected void onCreate() {
        setContentView(R.layout.listview_applylistpanel);

        // A missing extra defaults to host mode.
        isHost = getIntent().getBooleanExtra("isHost", true);
        if (isHost) {
            setTitle(_mContext.getString(R.string.field_title_apply_host));
        } else {
            setTitle(_mContext.getString(R.string.field_title_apply_service));
        }
        contactMailModel = gson.fromJson(getIntent().getStringExtra("ContactMail"), _ContactMailModel.class);

        onBindViews();
        onGetDatas();
    }

    @Override
    protected void onBindViews() {
        // The add-new row is always hidden, and the search hint row is shown only in service mode.
        findViewById(R.id.apply_list).findViewById(R.id.lnl_new).setVisibility(View.GONE);
        ((TextView) findViewById(R.id.apply_list).findViewById(R.id.hint_apply_service).findViewById(R.id.txt_title))
                .setText(_mContext.getString(R.string.field_title_apply_service_search_hint));
        if (!isHost) {
            findViewById(R.id.apply_list).findViewById(R.id.hint_apply_service).setVisibility(View.VISIBLE);
        }
        listView = (_mainListView) findViewById(R.id.apply_list).findViewById(R.id.listView);
        // Pull-to-load and pull-to-refresh are both turned off, so onLoadMoreEvent is left empty.
        listView.setDivider(null);
        listView.setPullLoadEnable(false);
        listView.setXListViewListener(this);
        listView.setPullRefreshEnable(false);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        boolean result = super.onCreateOptionsMenu(menu);

        MenuItem item = menu.findItem(R.id.action_search);
        // The search item and its action view may be missing, so both are null-checked before the
        // hint is set.
        if (item != null) {
            sv_search = (SearchView) MenuItemCompat.getActionView(item);
            if (sv_search != null) {
                sv_search.setQueryHint(_mContext.getString(R.string.field_query_search_content));
            }
        }

        // Refresh is hidden, unlike search, and this lookup has no null check.
        menu.findItem(R.id.action_refresh).setVisible(false);
        return result;
    }

    /**
     * Rebuilds listDatas from contactMailModel each time and replaces the adapter, so any earlier
     * search filter is dropped. The checkbox listener is registered but does nothing.
     */
    public void onGetDatas() {
        onCovertData();
        listView.setAdapter(
                new _fieldValueAdapter(_mContext, R.layout.listview_row_fieldvalue_nobottom, listDatas));
        listView.getMyAdapter().setOnCheckBoxChangeListener(new _fieldValueAdapter.onCheckBoxChangeListener() {

            @Override
            public void onCheckBoxChange(CompoundButton buttonView, CompoundButton.OnCheckedChangeListener listener,
                                         _fieldValueModel data, boolean isChecked, int index) {

            }
        });
    }

    @Override
    public void onLoadMoreEvent() {
    }

    /**
     * One row per array entry. The template name goes in the field, the server or service name in
     * the value, and the notify user in both ID and Datas. Example: host mode with 3 server
     * entries gives 3 rows, and an empty array gives an empty list.
     */
    public void onCovertData() {
        listDatas = new ArrayList<_fieldValueModel>();
        for (int i = 0;
             i < (isHost ? contactMailModel.getMailStatisticsServer().length
                     : contactMailModel.getMailStatisticsService().length);
             i++) {
            _fieldValueModel data = new _fieldValueModel();
            if (isHost) {
                data.setField(contactMailModel.getMailStatisticsServer()[i].getTemplateName());
                data.setValue(contactMailModel.getMailStatisticsServer()[i].getServerName());
                data.setID(contactMailModel.getMailStatisticsServer()[i].getNotifyUser());
                data.setDatas(contactMailModel.getMailStatisticsServer()[i].getNotifyUser());
                data.setMoreDetail(false);
                data.setShowAlert(false);
                data.setShowTotalIcon(false);
                data.setUnit("");
            } else {
                data.setField(contactMailModel.getMailStatisticsService()[i].getTemplateName());
                data.setValue(contactMailModel.getMailStatisticsService()[i].getServiceName());
                data.setID(contactMailModel.getMailStatisticsService()[i].getNotifyUser());
                data.setDatas(contactMailModel.getMailStatisticsService()[i].getNotifyUser());
                data.setMoreDetail(false);
                data.setShowAlert(false);
                data.setShowTotalIcon(false);
                data.setUnit("");
            }
            listDatas.add(data);
        }
    }

    @Override
    public boolean onSaveEvent() {
        // Returns the current contactMailModel as JSON under "ContactMail" with RESULT_OK, whether
        // or not anything changed.
        Intent returnIntent = new Intent();
        returnIntent.putExtra("ContactMail", gson.toJson(contactMailModel));
        setResult(RESULT_OK, returnIntent);
        finish();
        return true;
    }

    @Override
    public void showRefreshResult() {
        onRefreshEvent();
    }

    /**
     * Filters the full listDatas every time, not the previously shown subset, so each query starts
     * over from all rows.
     */
    @Override
    public void onQuerySubmit(String newText) {
        if (listDatas != null && listView != null) {
            ArrayList<_fieldValueModel> newDatas = new ArrayList<_fieldValueModel>();
            if (newText != null && !newText.isEmpty()) {
                // Lowercases with a fixed locale so matching does not shift with the device
                // language. An empty query matches every row, because contains("") is true.
                newText = newText.toLowerCase(Locale.ENGLISH);
            }
            for (int i = 0; i < listDatas.size(); i++) {
                _fieldValueModel currentRow = listDatas.get(i);
                // A row is kept when either its field or its value contains the query. Example:
                // "web" keeps a row whose value is "WebServer01".
                if (currentRow.getField().toLowerCase(Locale.ENGLISH).contains(newText)
                        || currentRow.getValue().toLowerCase(Locale.ENGLISH).contains(newText)) {
                    newDatas.add(currentRow);
                }
            }
            listView.setAdapter(
                    new _fieldValueAdapter(_mContext, R.layout.listview_row_fieldvalue_nobottom, newDatas));
            listView.getMyAdapter().setOnCheckBoxChangeListener(new _fieldValueAdapter.onCheckBoxChangeListener() {

                @Override
                public void onCheckBoxChange(CompoundButton buttonView, CompoundButton.OnCheckedChangeListener listener,
                                             _fieldValueModel data, boolean isChecked, int index) {

                }
            });
        }
    }

    @Override
    public void onRefreshEvent() {
        onGetDatas();
    }

    /**
     * Only a RESULT_OK reply with data, request code 1 and a "ContactMail" extra is used. It
     * replaces the model and rebuilds the list, and every other result is ignored.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (resultCode) {
            case RESULT_OK: {
                if (data != null) {
                    switch (requestCode) {
                        case 1: {
                            if (data.hasExtra("ContactMail")) {
                                contactMailModel = gson.fromJson(data.getStringExtra("ContactMail"), _ContactMailModel.class);
                                onRefreshEvent();
                            }
                        }
                        break;
                    }
                }
            }
            break;
        }

    }
}
