/*
 * Lists the hosts or services a schedule template is applied to, lets the user filter them by
 * name, and opens one for editing. The template arrives as JSON in the launching intent and is
 * parsed into a model. onCovertData flattens either its host array or its service array into row
 * models, and onGetDatas hands those rows to a fresh adapter. When a picked row's screen returns
 * OK with an updated template, the model is replaced and the list rebuilt. onSaveEvent returns the
 * current template to the caller and closes the screen.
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
import com.dordeza.nimbuswatch.interfaces.ICommonValues;
import com.dordeza.nimbuswatch.menu._searchContentMenu;
import com.dordeza.nimbuswatch.model._ScheduleTemplateModel;
import com.dordeza.nimbuswatch.model._fieldValueModel;

import java.util.ArrayList;
import java.util.Locale;

import org.json.JSONObject;

public class ScheduleTemplate_ApplyListContent extends _searchContentMenu implements _mainListView.IXListViewListener {
    /**
     * Picks which of the template's two arrays drives the title, the hint visibility, the row
     * mapping and the extras sent on a tap; it defaults to true when the extra is absent.
     */
    boolean isHost;
    JSONObject ServerInfo,sendJson;
    SearchView sv_search;

    _mainListView listView;
    ArrayList<_fieldValueModel> listDatas;
    String mUrl, PerformanceSearchType;
    _ScheduleTemplateModel scheduleTemplateModel;

    @Override
    protected void onCreate() {
        setContentView(R.layout.listview_applylistpanel);
        // Must be read before onBindViews and onGetDatas, because both branch on it.
        isHost = getIntent().getBooleanExtra("isHost",true);

        if(isHost) {
            setTitle(_mContext.getString(R.string.field_title_apply_host));
        }else
        {
            setTitle(_mContext.getString(R.string.field_title_apply_service));
        }
        // Parsed before onGetDatas, since onCovertData reads the host or service array from this
        // model.
        scheduleTemplateModel = gson.fromJson(getIntent().getStringExtra("ScheduleTemplate"), _ScheduleTemplateModel.class);

        onBindViews();
        onGetDatas();
    }

    @Override
    protected void onBindViews() {
        // The new-item row is always hidden; this screen only lists and edits existing
        // applications.
        findViewById(R.id.apply_list).findViewById(R.id.lnl_new).setVisibility(View.GONE);
        TextView hint_apply_service = (TextView) findViewById(R.id.apply_list).findViewById(R.id.hint_apply_service).findViewById(R.id.txt_title);
        hint_apply_service.setText(_mContext.getString(R.string.field_title_apply_service_search_hint));

        // The search hint panel is made visible only in service mode; otherwise it keeps whatever
        // visibility the layout gives it.
        if(!isHost) {
            findViewById(R.id.apply_list).findViewById(R.id.hint_apply_service).setVisibility(View.VISIBLE);
        }

        listView =(_mainListView)findViewById(R.id.apply_list).findViewById(R.id.listView);
        listView.setDivider(null);
        // Pull-to-load and pull-to-refresh are both off, so the list changes only through search,
        // the result of the detail screen, or showRefreshResult.
        listView.setPullLoadEnable(false);
        listView.setXListViewListener(this);
        listView.setPullRefreshEnable(false);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                Intent intent = new Intent();
                _fieldValueModel selected =
                        (_fieldValueModel) parent.getItemAtPosition(position);

                //show apply service/host content
                intent.setClass(_mContext, ScheduleTemplate_ApplyList_SelectContent.class);
                // getDatas holds the server sequence id in host mode and the service sequence id
                // in service mode, as filled by onCovertData, and the same value is sent under
                // both keys.
                intent.putExtra("isHost",isHost);
                intent.putExtra("ApplyDisplayName",selected.getField());
                intent.putExtra("ServerSeqId",selected.getDatas());
                intent.putExtra("ServiceSeqId",selected.getDatas());

                // The current template travels with the request so the detail screen edits the
                // latest copy, including changes from earlier round trips.
                intent.putExtra("ScheduleTemplate", ICommonValues.gson.toJson(scheduleTemplateModel));
                // Request code 1 is the one onActivityResult matches to take the edited template
                // back.
                startActivityForResult(intent, 1);
            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        // The parent builds the menu first, so the search and refresh items exist before they are
        // looked up here.
        boolean result = super.onCreateOptionsMenu(menu);

        MenuItem searchItem = menu.findItem(R.id.action_search);
        if (searchItem != null) {
            sv_search = (SearchView) MenuItemCompat.getActionView(searchItem);
            if (sv_search != null) {
                sv_search.setQueryHint(_mContext.getString(R.string.field_query_search_content));
            }
        }
        // Refresh is hidden because the list is rebuilt locally from the model and never fetched.
        menu.findItem(R.id.action_refresh).setVisible(false);
        return result;
    }

    @Override
    public void onLoadMoreEvent() {

    }

    @Override
    public void showRefreshResult() {
        // Rebuilds the rows from the current model through onRefreshEvent and onGetDatas.
        onRefreshEvent();
    }

    /**
     * Replaces the adapter rather than updating it, so any earlier search filter is dropped and
     * every row from the model is shown again.
     */
    public void onGetDatas() {
        onCovertData();
        listView.setAdapter(new _fieldValueAdapter(_mContext, R.layout.listview_row_fieldvalue_nobottom, listDatas));
        // The checkbox listener is empty, so checkbox changes on a row do not alter the model.
        listView.getMyAdapter().setOnCheckBoxChangeListener(new _fieldValueAdapter.onCheckBoxChangeListener() {
            @Override
            public void onCheckBoxChange(CompoundButton buttonView,
                                         CompoundButton.OnCheckedChangeListener chkListener, _fieldValueModel data,
                                         boolean isChecked, int position) {
            }
        });
    }

    public void onCovertData() {
        // A new list is built each time, so rows from an older model are never kept; an empty
        // array yields an empty list.
        listDatas = new ArrayList<_fieldValueModel>();

        int iSize = 0;
        if(isHost) {
            iSize = scheduleTemplateModel.getApplyHost().length;
        }else
        {
            iSize = scheduleTemplateModel.getApplyService().length;
        }

        for (int i = 0; i < iSize; i++) {
            _fieldValueModel oModel = new _fieldValueModel();
            if(isHost) {
                oModel.setField(scheduleTemplateModel.getApplyHost()[i].getDisplayServerName());
                oModel.setID(String.valueOf(scheduleTemplateModel.getApplyHost()[i].getTemplateScheduleId()));
                // The server sequence id is stored in datas and later sent to the detail screen on
                // a tap.
                oModel.setDatas(String.valueOf(scheduleTemplateModel.getApplyHost()[i].getServerSeqId()));
                oModel.setShowAlert(false);
                oModel.setMoreDetail(true);
                oModel.setShowTotalIcon(true);
                oModel.setUnit("");
                oModel.setTotal(String.valueOf(scheduleTemplateModel.getApplyHost()[i].getServerTemplateUse()));
            }else
            {
                oModel.setField(scheduleTemplateModel.getApplyService()[i].getDisplayServiceName());
                // In service mode the value column shows the server that hosts the service.
                oModel.setValue(String.valueOf(scheduleTemplateModel.getApplyService()[i].getDisplayServerName()));
                oModel.setID(String.valueOf(scheduleTemplateModel.getApplyService()[i].getTemplateScheduleId()));
                oModel.setDatas(String.valueOf(scheduleTemplateModel.getApplyService()[i].getServiceSeqId()));
                oModel.setShowAlert(false);
                oModel.setMoreDetail(true);
                oModel.setShowTotalIcon(true);
                oModel.setUnit("");
                oModel.setTotal(String.valueOf(scheduleTemplateModel.getApplyService()[i].getServiceTemplateUse()));
            }
            listDatas.add(oModel);
        }
    }

    @Override
    public void onQuerySubmit(String query) {

        // Searching before the list has been built does nothing.
        if (listDatas == null || listView == null)
            return;

        ArrayList<_fieldValueModel> listDatas_Filtered = new ArrayList<_fieldValueModel>();

        // Matching is case-insensitive: for the query "Web", a row named "WebServer01" is
        // lowercased to "webserver01", which contains "web", so it is kept, while "db01" is
        // dropped.
        if (query != null && !query.isEmpty()) {
            query = query.toLowerCase(Locale.ENGLISH);
        }
        for (int i = 0; i < listDatas.size(); i++) {

            _fieldValueModel oModel = listDatas.get(i);

            // Only the display name is matched; an empty query matches every row, because every
            // string contains the empty string.
            if (oModel.getField().toLowerCase(Locale.ENGLISH).contains(query)) {
                listDatas_Filtered.add(oModel);
            }
        }

        // The filtered copy goes into a new adapter while listDatas stays whole, so a later
        // refresh restores every row.
        listView.setAdapter(new _fieldValueAdapter(_mContext, R.layout.listview_row_fieldvalue_nobottom, listDatas_Filtered));
        listView.getMyAdapter().setOnCheckBoxChangeListener(new _fieldValueAdapter.onCheckBoxChangeListener() {
            @Override
            public void onCheckBoxChange(CompoundButton buttonView,
                                         CompoundButton.OnCheckedChangeListener chkListener, _fieldValueModel data,
                                         boolean isChecked, int position) {
            }
        });
    }

    @Override
    public void onRefreshEvent() {
        onGetDatas();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled detail screen leaves the model and the list unchanged.
        if (resultCode == RESULT_OK && data != null) {
            switch (requestCode) {
                case 1:
                    if (data.hasExtra("ScheduleTemplate"))
                    {
                        // The returned template replaces the whole model, and the list is rebuilt
                        // from it, which also clears any active filter.
                        scheduleTemplateModel = gson.fromJson(data.getStringExtra("ScheduleTemplate"), _ScheduleTemplateModel.class);
                        onRefreshEvent();
                    }
                    break;
            }
        }
    }

    @Override
    public boolean onSaveEvent() {
        Intent intent = new Intent();
        // Uses the same extra key as the input, so the caller can read back the possibly edited
        // template.
        intent.putExtra("ScheduleTemplate", gson.toJson(scheduleTemplateModel));
        setResult(RESULT_OK, intent);
        finish();
        return true;
    }
}
