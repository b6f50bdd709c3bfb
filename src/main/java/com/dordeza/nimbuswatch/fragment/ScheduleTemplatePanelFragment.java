/*
 * Shows a paged, pull-to-refresh list of schedule templates loaded from the TemplateSchedules API,
 * and sends taps and the create buttons to separate edit and create activities. onShowList fetches
 * a page on a worker thread, turns each template into a _fieldValueModel row on the UI handler,
 * then calls setLoadFinish. setLoadFinish decides whether more pages can load, keeps a blank
 * trailing row, wires item clicks and builds a fresh inner ScheduleContent. saveResultDatas keeps
 * the raw JSON of every loaded page in row order, and selectItemIndex indexes into it.
 * ScheduleContent.StartShowSchedule sets blEditMode, which gates the outer save, delete, dialog
 * and activity-result handling.
 */
package com.dordeza.nimbuswatch.fragment;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.SearchView;
import androidx.core.view.MenuItemCompat;

import com.dordeza.nimbuswatch.R;
import com.dordeza.nimbuswatch.adapter._fieldValueAdapter;
import com.dordeza.nimbuswatch.adapter._mainListView;
import com.dordeza.nimbuswatch.common.CommonFunction;
import com.dordeza.nimbuswatch.control.ScheduleTemplate_CreateContent;
import com.dordeza.nimbuswatch.control.ScheduleTemplate_EditContent;
import com.dordeza.nimbuswatch.interfaces.ICommonFunction;
import com.dordeza.nimbuswatch.interfaces.ICommonValues;
import com.dordeza.nimbuswatch.model._ScheduleTemplateModel;
import com.dordeza.nimbuswatch.model._fieldValueModel;

import java.util.ArrayList;
import java.util.Calendar;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ScheduleTemplatePanelFragment extends _extendFragment implements _mainListView.IXListViewListener {

    /**
     * Rows backing the list adapter. A reload replaces this with a new list, and onShowList(true)
     * then builds a new adapter over it.
     */
    public ArrayList<_fieldValueModel> listData = new ArrayList<_fieldValueModel>();
    /**
     * Raw template JSON for all loaded pages, in row order. Click positions are reduced by one
     * before they index into this array.
     */
    private JSONArray saveResultDatas;
    private _mainListView listView;
    private SearchView searchView;
    private ScheduleContent scheduleContent;
    private MenuItem mi_delete;
    /**
     * Set only by ScheduleContent.StartShowSchedule. It is true only when blPortrait is false and
     * a record was passed in.
     */
    private boolean blEditMode;
    /**
     * Set by onShowDirection, which runs from onCreateView and on every configuration change.
     */
    private boolean blPortrait;
    /**
     * Set after an edit-mode activity result is forwarded, so that the next onResume skips its
     * reload once and clears the flag.
     */
    private boolean blOnActivityResult = false;
    /**
     * True between onResume and onStop. The load callback only touches the list while this is set.
     */
    private boolean blScheduleTempalteFrgment;
    /**
     * Zero-based index into saveResultDatas. The matching list and adapter positions are this
     * value plus one.
     */
    int selectItemIndex = 0;
    /**
     * One-based page number sent as PageIndex. A reload resets it to 1, load-more increments it,
     * and an error response on load-more decrements it back.
     */
    protected int _intPageIndex = 1;
    /**
     * Copied from the response's TotalCount. setLoadFinish compares it with the page size and the
     * row count.
     */
    protected int _intTotalCount = 0;

    /**
     * Inflates the list layout and sets pull-to-refresh on. Load-more starts off; setLoadFinish
     * turns it on once TotalCount shows that more pages exist.
     */
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        onShowDirection();
        rootView = inflater.inflate(R.layout.listview_scheduletemplatepanel_edit, container, false);
        getArguments();
        getActivity();

        // widget
        listView = (_mainListView) rootView.findViewById(R.id.listView);

        // setup pull refresh
        listView.setPullRefreshEnable(true);
        // Kept off until the first response tells setLoadFinish whether TotalCount exceeds one
        // page.
        listView.setPullLoadEnable(false);
        listView.setXListViewListener(this);
        listView.setDividerHeight(0);
        listView.setDivider(null);

        // The new-row area and the add button both start the same create flow.
        rootView.findViewById(R.id.lnl_new).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onCreateEvent();
            }
        });

        rootView.findViewById(R.id.btn_add).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onCreateEvent();
            }
        });

        return rootView;
    }

    /**
     * Reloads the first page on each resume, except the one resume right after a forwarded
     * activity result; that resume only clears the flag.
     */
    @Override
    public void onResume() {
        super.onResume();
        sendGAScreen(_mContext.getString(R.string.page_schedultmgmt));
        blScheduleTempalteFrgment = true;
        getConfigValue();
        if (!blOnActivityResult)
            onShowList(true);
        else
            blOnActivityResult = false;
    }

    @Override
    public void onStop() {
        // Clearing the flag makes a background load that finishes after stop skip all list and
        // adapter updates.
        super.onStop();
        blScheduleTempalteFrgment = false;
    }

    /**
     * Hides the search item but keeps its SearchView. The delete item follows blEditMode, and
     * mi_delete is kept so StartShowSchedule can toggle it later.
     */
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);

        MenuItem searchItem = menu.findItem(R.id.action_search);
        if (searchItem != null) {
            searchItem.setVisible(false);
            searchView = (SearchView) MenuItemCompat.getActionView(searchItem);
        }

        mi_delete = menu.findItem(R.id.action_delete);
        if (blEditMode) {
            if (mi_delete != null)
                mi_delete.setVisible(true);
        } else {
            if (mi_delete != null)
                mi_delete.setVisible(false);
        }
    }

    /**
     * Sets blPortrait to true and returns rootView. From onCreateView it runs before this fragment
     * inflates rootView.
     */
    public View onShowDirection() {
        blPortrait = true;
        if (blPortrait) {

        } else {

        }

        return rootView;
    }

    /**
     * Re-evaluates the orientation flag when the configuration changes.
     */
    public void onConfigurationChanged(final Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        onShowDirection();
    }

    /**
     * Loads one page in the background. Example: with reload false and _intPageIndex 2, the index
     * becomes 3 and the request asks for PageIndex=3 with PageSize set to the configured max
     * count. If the response is null or has Error, the index goes back to 2, so the next pull
     * retries page 3. A JSONException skips that rollback.
     */
    public void onShowList(final boolean reload) {
        showProcess(_mContext.getString(R.string.title_footer_message_loaddata));
        Start(new Thread(new Runnable() {
            public void run() {
                if (reload)
                    _intPageIndex = 1;
                else
                    _intPageIndex++;
                try {
                    JSONObject jResult = onCallAPIProcess(ICommonFunction.httpType.Get, "TemplateSchedules?GetMode=GetSettingDetail&PageIndex=" + Integer.toString(_intPageIndex) + "&PageSize=" + _mConfigure.getMaxCount(), null);

                    // A response counts as valid only when it is non-null and has no Error key.
                    if (jResult != null && !jResult.has("Error")) {
                        _intTotalCount = jResult.getInt("TotalCount");
                        final JSONArray templates = jResult.getJSONArray("Result");

                        // A reload replaces both the raw array and the row list. Load-more appends
                        // the raw JSON here on the worker thread, and the matching rows are
                        // appended later on the handler.
                        if (reload) {
                            saveResultDatas = templates;
                            listData = new ArrayList<_fieldValueModel>();
                        } else {
                            for (int i = 0; i < templates.length(); i++) {
                                saveResultDatas.put(templates.get(i));
                            }
                        }

                        // Rows are built on the UI thread because listData backs the adapter the
                        // list is showing.
                        _mHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                for (int i = 0; i < templates.length(); i++) {
                                    try {
                                        String templateJson = templates.getString(i);
                                        _ScheduleTemplateModel sctModel = ICommonValues.gson.fromJson(templateJson, _ScheduleTemplateModel.class);

                                        _fieldValueModel vfModel = new _fieldValueModel();
                                        String name = sctModel.getTemplateScheduleName();
                                        // A template is marked as default through cf.putDefault
                                        // only when IsDefault equals "Y"; a null flag counts as
                                        // not default.
                                        if (sctModel.getIsDefault() != null && sctModel.getIsDefault().equals("Y"))
                                            name = cf.putDefault(name);
                                        vfModel.setField(name);
                                        // The first value line is the weekday text and the second
                                        // is the time range. The monitor summary goes in value2,
                                        // and the full JSON is kept as datas so a tap can hand it
                                        // to the edit activity.
                                        vfModel.setValue(sctModel.getDisplayWeekday(cf) + "\n" + sctModel.getDisplayTimeRange(_mContext));
                                        vfModel.setValue2(sctModel.getTemplateMonitorSetting().getMonitorSettingString(cf));
                                        vfModel.setID(String.valueOf(sctModel.getTemplateScheduleId()));
                                        vfModel.setMoreDetail(false);
                                        vfModel.setShowAlert(false);
                                        vfModel.setUnit("");
                                        vfModel.setDatas(templateJson);
                                        listData.add(vfModel);
                                    } catch (JSONException e) {
                                        CommonFunction.putWarnLog(e);
                                    }
                                }
                            }
                        });
                    } else if (!reload) {
                        _intPageIndex--;
                    }
                } catch (JSONException e) {
                    CommonFunction.putWarnLog(e);
                }
                // This post is queued on the same handler after the row-building post, so it runs
                // after the new rows are in place. It also runs after a failed response, so
                // setLoadFinish still stops the spinners.
                if (isAdded() && blScheduleTempalteFrgment) {
                    _mHandler.post(new Runnable() {
                        public void run() {
                            _fieldValueAdapter myAdapter;
                            // A reload binds a new adapter over the fresh listData. Load-more
                            // reuses the adapter already bound, which holds the same list the rows
                            // were appended to.
                            if (reload) {
                                myAdapter = new _fieldValueAdapter(_mContext, R.layout.listview_row_switch_multirow_nobottom, listData);
                                listView.setAdapter(myAdapter);
                            } else {
                                myAdapter = listView.getMyAdapter();
                            }

                            setLoadFinish();

                            JSONObject jSelectedRecord = null;
                            // Restores the selection in landscape. If the index is out of range it
                            // falls back to 0; for example, with 5 templates and selectItemIndex 7
                            // the first record is used. The list position is offset by one from
                            // the array index.
                            if (!blPortrait && listView != null) {
                                if (saveResultDatas != null && saveResultDatas.length() > 0) {
                                    try {
                                        if (saveResultDatas.length() > 0) {
                                            if (saveResultDatas.length() <= selectItemIndex)
                                                selectItemIndex = 0;
                                            jSelectedRecord = saveResultDatas.getJSONObject(selectItemIndex);
                                            myAdapter.setSelectedIndex(selectItemIndex + 1);

                                            listView.setItemChecked(selectItemIndex + 1, true);
                                        }
                                    } catch (JSONException e) {
                                        CommonFunction.putWarnLog(e);
                                    }
                                }
                            }
                            // setLoadFinish has just created a new scheduleContent. A null record
                            // here, always the case in portrait, turns edit mode off.
                            scheduleContent.StartShowSchedule(jSelectedRecord);
                        }
                    });
                }
            }
        }));
    }

    public String getLinkAddress() {
        String[] urlPattern = cf.getApiUrl().split("/");
        String apiPatten = "";
        try {
            apiPatten = "/" + urlPattern[3] + "/api/";
        } catch (Exception e) {
            CommonFunction.putWarnLog(e);
        }

        return urlPattern[0] + "/" + urlPattern[1] + "/" + urlPattern[2] + apiPatten;
    }


    /**
     * Load-more is enabled only when rows exist, TotalCount is above one page, and fewer rows than
     * TotalCount are loaded. Example: with a page size of 20, a total of 45 and 20 rows, it stays
     * on; at 45 rows it turns off.
     */
    public void setLoadFinish() {
        boolean showLoad = (listData.size() > 0);

        if ((_intTotalCount <= Integer.parseInt(_mConfigure.getMaxCount())) || (listData.size() >= _intTotalCount))
            showLoad = false;

        listView.setPullLoadEnable(showLoad);

        // A blank " " row is appended once no more pages can load, and removed while more can, so
        // at most one sits at the end.
        int iListSize = listData.size() - 1;
        if (iListSize >= 0) {
            if (showLoad) {
                if (listData.get(iListSize).getField().equals(" "))
                    listData.remove(iListSize);
            } else {
                if (!listData.get(iListSize).getField().equals(" ")) {
                    _fieldValueModel vfModel = new _fieldValueModel();
                    vfModel.setImageResourceId(0);
                    vfModel.setField(" ");
                    vfModel.setValue(" ");
                    vfModel.setIsBlankRow(true);
                    listData.add(vfModel);
                }
            }
        }

        // An empty result shows the no-data state and resets paging to the first page.
        if (_intTotalCount == 0) {
            listView.setNoDataState(true);
            _intPageIndex = 1;
        } else
            listView.setNoDataState(false);

        listView.setDividerHeight(0);
        listView.setDivider(null);
        // The click listener is set again on each load. Each tap first calls
        // scheduleContent.onSaveData on a worker thread, and only a true result lets the selection
        // change.
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(final AdapterView<?> parent, final View view, final int position, long id) {
                Start(new Thread(new Runnable() {
                    public void run() {
                        if (scheduleContent.onSaveData()) {
                            final int finalPosition = position;
                            _mHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    int _position = finalPosition;

                                    try {
                                        final _fieldValueAdapter myAdapter = listView.getMyAdapter();
                                        _fieldValueModel vfModel = (_fieldValueModel) parent.getItemAtPosition(_position);

                                        _position--;
                                        // Tapping the blank trailing row does not change the
                                        // selection; it re-checks the previously selected
                                        // position.
                                        if (vfModel.getField().equals(" ") && vfModel.getValue().equals(" ")) {
                                            listView.setItemChecked(myAdapter.getSelectedIndex(), true);
                                        } else {
                                            // The decremented position indexes saveResultDatas.
                                            // Outside edit mode the edit activity opens with
                                            // request code 1; in edit mode the record is shown in
                                            // place.
                                            selectItemIndex = _position;

                                            Intent intent = new Intent(getActivity(), ScheduleTemplate_EditContent.class);
                                            intent.putExtra("ScheduleTemplate", vfModel.getDatas());
                                            if (!blEditMode) {
                                                startActivityForResult(intent, 1);
                                            } else {
                                                try {
                                                    scheduleContent.StartShowSchedule(saveResultDatas.getJSONObject(_position));
                                                } catch (JSONException e) {
                                                    CommonFunction.putWarnLog(e);
                                                }
                                            }
                                            // The adapter keeps the raw list position, which is
                                            // one more than selectItemIndex.
                                            myAdapter.setSelectedIndex(position);
                                        }
                                    } catch (Exception e) {
                                        CommonFunction.putWarnLog(e);
                                    }
                                }
                            });
                        }
                    }
                }));
            }
        });

        // A new ScheduleContent on each load discards its user lists. The load callback then calls
        // StartShowSchedule on this new instance.
        scheduleContent = new ScheduleContent();

        // Stops both pull animations, stamps the refresh time and hides the progress started in
        // onShowList.
        listView.stopRefresh();
        listView.stopLoadMore();
        listView.setRefreshTime("" + Calendar.getInstance().getTime());
        hideProcess();
    }

    /**
     * Runs the pending-save check off the UI thread. It opens the create activity with an empty
     * template's JSON when no content exists yet or when onSaveData returns true.
     */
    @Override
    public void onCreateEvent() {
        Start(new Thread(new Runnable() {
            public void run() {

                if (scheduleContent == null || scheduleContent.onSaveData()) {
                    Intent intent = new Intent(getActivity(), ScheduleTemplate_CreateContent.class);
                    intent.putExtra("ScheduleTemplate", ICommonValues.gson.toJson(new _ScheduleTemplateModel()));
                    startActivityForResult(intent, REQUEST_CREATE_SCHEDULE_TEMPLATE);
                }
            }
        }));
    }

    @Override
    public void showFilterResult() {

    }

    /**
     * A refresh request reloads from the first page.
     */
    @Override
    public void showRefreshResult() {
        onShowList(true);
    }

    /**
     * Saves only in edit mode. Validation runs here and again inside ScheduleContent.onSaveEvent.
     */
    @Override
    public void onSaveEvent() {
        if (blEditMode) {
            if (scheduleContent != null) {
                if (scheduleContent.RequirementValidation())
                    scheduleContent.onSaveEvent();
            }
        }
    }

    @Override
    public void onDeleteEvent() {
        if (blEditMode)
            scheduleContent.onDeleteEvent();
    }

    /**
     * Dialog results are passed on to the content only in edit mode.
     */
    @Override
    protected void showSimpleDialogResult(int iAction) {
        if (blEditMode)
            scheduleContent.showSimpleDialogResult();
    }

    /**
     * Only successful results in edit mode are forwarded. The flag then stops the next onResume
     * from reloading over the returned user list.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (blEditMode && scheduleContent != null) {
            if (resultCode == RESULT_OK) {
                scheduleContent.onActivityResult(requestCode, resultCode, data);
                blOnActivityResult = true;
            }
        }
    }

    /**
     * A pull-down reloads page 1, and a pull-up loads the next page.
     */
    @Override
    public void onRefreshEvent() {
        onShowList(true);
    }

    @Override
    public void onLoadMoreEvent() {
        onShowList(false);
    }

    /**
     * Holds the state for the template selected in landscape. addUserList is the current user set
     * and tmpUserList the set as loaded; onSaveData compares the two to detect edits.
     */
    class ScheduleContent {
        View tabRootView;
        ListView lv_group_people;
        EditText edt_group_title;
        LinearLayout lnl_edit_peoples;
        ImageView iv_edit_peoples;
        TextView txt_schedule_title;
        JSONObject Schedule;
        ArrayList<_fieldValueModel> PeopleListData;
        ArrayList<String> addUserList;
        ArrayList<String> tmpUserList;
        _fieldValueAdapter PeopleListAdapter;

        public ScheduleContent() {
            onBindViews();
        }

        public void onBindViews() {
        }

        /**
         * Edit mode is turned on only in landscape with a record. It toggles the delete item and
         * the rlPushPeople panel together, and clears both user lists so onCovertData next reads
         * users from the record's JSON.
         */
        public void StartShowSchedule(JSONObject jScheduleData) {
            if (blPortrait || jScheduleData == null) {
                blEditMode = false;
                if (mi_delete != null)
                    mi_delete.setVisible(false);
                if (rootView.findViewById(R.id.rlPushPeople) != null)
                    rootView.findViewById(R.id.rlPushPeople).setVisibility(View.GONE);
            } else {
                blEditMode = true;
                if (mi_delete != null)
                    mi_delete.setVisible(true);
                if (rootView.findViewById(R.id.rlPushPeople) != null)
                    rootView.findViewById(R.id.rlPushPeople).setVisibility(View.VISIBLE);
            }
            addUserList = null;
            tmpUserList = null;
        }

        /**
         * If addUserList is already set, for example from an activity result, people rows come
         * from it. Otherwise they come from UserModelSet, and both lists are filled with the same
         * JSON strings. A ModifyUser or ModifyDate equal to the text "null" shows as empty.
         */
        public void onCovertData(JSONObject jScheduleData) throws JSONException {
            edt_group_title.setText(jScheduleData.getString("UserGroupName"));

            try {
                PeopleListData = new ArrayList<_fieldValueModel>();
                if (addUserList != null) {
                    for (int i = 0; i < addUserList.size(); i++) {
                        try {
                            JSONObject jUserModel = new JSONObject(addUserList.get(i));

                            String userId = jUserModel.getString("UserId");
                            _fieldValueModel vfModel = new _fieldValueModel();
                            vfModel.setID(userId);
                            vfModel.setField(jUserModel.getString("UserName"));
                            vfModel.setValue(jUserModel.getString("UserId"));
                            vfModel.setImageResourceId(R.drawable.img_user);
                            PeopleListData.add(vfModel);
                        } catch (JSONException e) {
                            CommonFunction.putWarnLog(e);
                        }
                    }
                } else {
                    addUserList = new ArrayList<String>();
                    tmpUserList = new ArrayList<String>();
                    JSONArray jArrUserModel = jScheduleData.getJSONArray("UserModelSet");
                    for (int i = 0; i < jArrUserModel.length(); i++) {
                        try {
                            JSONObject jUserModel = jArrUserModel.getJSONObject(i);
                            String userId = jUserModel.getString("UserId");

                            _fieldValueModel vfModel = new _fieldValueModel();
                            vfModel.setID(userId);
                            vfModel.setField(jUserModel.getString("UserName"));
                            vfModel.setValue(jUserModel.getString("UserId"));
                            vfModel.setImageResourceId(R.drawable.img_user);
                            PeopleListData.add(vfModel);
                            addUserList.add(jUserModel.toString());
                            tmpUserList.add(jUserModel.toString());
                        } catch (JSONException e) {
                            CommonFunction.putWarnLog(e);
                        }
                    }
                }
                PeopleListAdapter = new _fieldValueAdapter(_mContext, R.layout.listview_row_fieldvalue, PeopleListData);
            } catch (JSONException e) {
                CommonFunction.putWarnLog(e);
            }

            if (PeopleListAdapter != null) {
                lv_group_people.setDividerHeight(0);
                lv_group_people.setDivider(null);
                lv_group_people.setAdapter(PeopleListAdapter);
            }

            // last modify info
            ((TextView) tabRootView.findViewById(R.id.last_modify_user).findViewById(R.id.txt_value)).setText(!jScheduleData.getString("ModifyUser").equals("null") ? jScheduleData.getString("ModifyUser") : "");
            ((TextView) tabRootView.findViewById(R.id.last_modify_date).findViewById(R.id.txt_value)).setText(!jScheduleData.getString("ModifyDate").equals("null") ? CommonFunction.converDateTime(jScheduleData.getString("ModifyDate")) : "");

            // This snapshot of the page fields is what equalPageInfo in onSaveData compares
            // against.
            savePageInfo((ViewGroup) tabRootView);
        }

        /**
         * Returns false and puts an error on the title field when the title is empty. Otherwise it
         * clears any earlier error and returns true.
         */
        public boolean RequirementValidation() {
            boolean blAlertRequire = true;
            View focusView = null;
            if (edt_group_title.getText().toString().equals("")) {
                blAlertRequire = false;
                edt_group_title.setError(_mContext.getString(R.string.field_group_name) + _mContext.getString(R.string.validate_notnull_notempty));
                focusView = edt_group_title;
            } else
                edt_group_title.setError(null);

            if (focusView != null)
                focusView.requestFocusFromTouch();

            return blAlertRequire;
        }

        public void onSaveEvent() {
            if (RequirementValidation()) {
                Start(new Thread(new Runnable() {
                    public void run() {
                        onSaveData();
                    }
                }));
            }
        }

        /**
         * Portrait always returns true. In landscape it returns true when the page fields and user
         * list are unchanged since the snapshot; otherwise it shows progress, builds the user
         * arrays, hides progress and returns false, so callers such as item clicks and
         * onCreateEvent do nothing.
         */
        public boolean onSaveData() {
            if (blPortrait) {
                return true;
            } else {
                if (equalPageInfo((ViewGroup) tabRootView) && CommonFunction.isEqualArrayList(addUserList, tmpUserList))
                    return true;

                showProcess(_mContext.getString(R.string.title_footer_message_savedata));
                try {
                    JSONArray jArrUserModel = new JSONArray();
                    JSONArray jArrUserId = new JSONArray();
                    if (addUserList != null) {
                        for (int i = 0; i < addUserList.size(); i++) {
                            JSONObject jUserModel = new JSONObject(addUserList.get(i));
                            jArrUserId.put(jUserModel.getString("UserId"));
                            jArrUserModel.put(jUserModel);
                        }
                    }
                    edt_group_title.getText().toString();

                } catch (JSONException e) {
                    CommonFunction.putWarnLog(e);
                }
                hideProcess();
                return false;
            }
        }

        /**
         * Asks for confirmation first. On OK it shows progress and, on the handler, shows a
         * message and then reloads the first page.
         */
        public void onDeleteEvent() {
            showSimpleDialog(R.string.menu_title_delete, new dialogSimpleCallback() {
                public void onOkClick() {
                    showProcess(_mContext.getString(R.string.title_footer_message_deletedata));
                    Start(new Thread(new Runnable() {
                        public void run() {
                            _mHandler.post(new Runnable() {
                                public void run() {
                                    if (false) {
                                        selectItemIndex = 0;
                                        Toast.makeText(_mContext, _mContext.getString(R.string.alert_data_deleted), Toast.LENGTH_SHORT).show();
                                    } else
                                        showSimpleDialog(R.string.alert_title_error, R.string.alert_dataerror);

                                    onShowList(true);
                                }
                            });
                            // This runs on the worker thread right after posting, so it may run
                            // before the posted message and reload.
                            hideProcess();
                        }
                    }));
                }

                public void onCancelClick() {
                }
            });
        }

        /**
         * Replaces the current users with the returned AddUserList extra. onCovertData then builds
         * rows from it, and onSaveData can see that it differs from tmpUserList.
         */
        public void onActivityResult(int requestCode, int resultCode, Intent data) {
            addUserList = data.getStringArrayListExtra("AddUserList");
        }

        public void showSimpleDialogResult() {

        }
    }
}
