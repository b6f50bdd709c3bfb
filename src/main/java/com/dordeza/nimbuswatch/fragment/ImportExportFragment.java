/*
 * Shows a paged list of schedule template rows fetched from the "ExportFileList" endpoint and
 * tracks which row is selected. onShowList runs the request on a worker thread through Start, then
 * posts two runnables to _mHandler in order: the first turns each raw JSON row into a
 * _fieldValueModel, and the second binds or refreshes the adapter, calls setLoadFinish and hands
 * the selected raw row to ScheduleContent. listData and saveResultDatas are kept in the same
 * order, so a list position minus one indexes the raw rows. ScheduleContent sets blEditMode and
 * checks for pending edits before a row click or create can go ahead. It is recreated in
 * setLoadFinish, so most of its callers depend on a load having finished first.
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

/**
 * Registers as the list's listener, so a pull-down calls onRefreshEvent (reload from page one) and
 * scrolling to the end calls onLoadMoreEvent (append the next page).
 */
public class ImportExportFragment extends _extendFragment implements _mainListView.IXListViewListener {
    /**
     * Backing list of the adapter. A reload replaces it and a load-more appends to it.
     * setLoadFinish may end it with a blank row whose field is a single space.
     */
    public ArrayList<_fieldValueModel> listData = new ArrayList<>();
    private _mainListView listView;

    /**
     * Set to true by onShowDirection on every view creation and configuration change. While it is
     * true, StartShowSchedule stays out of edit mode and onSaveData reports nothing to save.
     */
    private boolean blPortrait;
    /**
     * Set only by StartShowSchedule. It decides whether a row click opens the edit activity or
     * shows the row inline, and it gates the delete menu, save, delete, dialog results and
     * forwarded activity results.
     */
    private boolean blEditMode;
    private SearchView searchView;

    private ImportExportFragment.ScheduleContent scheduleContent;

    private MenuItem mi_delete;

    /**
     * Raised when an activity result is forwarded in edit mode. Android delivers onActivityResult
     * before onResume, so the next onResume skips one reload and clears the flag.
     */
    private boolean blOnActivityResult = false;
    /**
     * True from onResume until onStop. onShowList's final UI post runs only while this is true and
     * the fragment is added, so a response that arrives after stop leaves the views alone.
     */
    private boolean blScheduleTempalteFrgment;

    /**
     * Raw JSON rows from the server, in the same order as listData. They are looked up by
     * selectItemIndex to show the selected template.
     */
    private JSONArray saveResultDatas;
    /**
     * Zero-based index into saveResultDatas. List positions are one higher, so list position 3
     * maps to index 2.
     */
    int selectItemIndex = 0;
    /**
     * One-based page number of the next request; a reload resets it to 1.
     */
    protected int _intPageIndex = 1;
    /**
     * TotalCount reported by the server for the whole list, not just the current page.
     */
    protected int _intTotalCount = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        // Called before inflating, so blPortrait is already set when onResume starts the first
        // load.
        onShowDirection();

        rootView = inflater.inflate(R.layout.listview_scheduletemplatepanel_edit, container, false);

        getArguments();

        getActivity();

        listView = (_mainListView) rootView.findViewById(R.id.listView);
        // Pull-to-refresh is on from the start. Load-more stays off until setLoadFinish compares
        // the loaded rows with the server total.
        listView.setPullRefreshEnable(true);
        listView.setPullLoadEnable(false);
        listView.setXListViewListener(this);
        listView.setDividerHeight(0);
        listView.setDivider(null);

        // The "new" row and the add button both open the create screen through onCreateEvent.
        rootView.findViewById(R.id.lnl_new).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onCreateEvent();
            }
        });

        rootView.findViewById(R.id.btn_add).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onCreateEvent();
            }
        });

        return rootView;

    }

    @Override
    public void onResume() {
        super.onResume();
        // Reports a screen view under the schedule management page title.
        sendGAScreen(_mContext.getString(R.string.page_schedultmgmt));
        blScheduleTempalteFrgment = true;
        getConfigValue();
        // Reloads from page one on each resume, except the one resume that directly follows a
        // forwarded activity result.
        if (!blOnActivityResult) {
            onShowList(true);
        } else {
            blOnActivityResult = false;
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        blScheduleTempalteFrgment = false;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        // The search action is hidden here, but its action view is kept in searchView.
        MenuItem item = menu.findItem(R.id.action_search);
        if (item != null) {
            item.setVisible(false);
            searchView = (SearchView) MenuItemCompat.getActionView(item);
        }

        // The delete item is stored so StartShowSchedule can show or hide it later. Its visibility
        // here follows the current edit mode.
        mi_delete = menu.findItem(R.id.action_delete);
        if (blEditMode) {
            if (mi_delete != null) mi_delete.setVisible(true);
        } else {
            if (mi_delete != null) mi_delete.setVisible(false);
        }
    }

    /**
     * Always sets portrait mode, whatever the actual orientation, and returns the current
     * rootView.
     */
    public View onShowDirection() {
        blPortrait = true;
        return rootView;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {

        super.onConfigurationChanged(newConfig);
        onShowDirection();

    }

    /**
     * reload=true requests page 1 and replaces both lists; false requests the next page and
     * appends to them. For example, with a page size of 20 and a TotalCount of 45, the first call
     * gets rows 1-20 and two load-mores get rows 21-40 and 41-45.
     */
    public void onShowList(final boolean reload){
        showProcess(_mContext.getString(R.string.title_footer_message_loaddata));

        Start(new Thread(new Runnable() {
            @Override
            public void run() {
                if (reload) {
                    _intPageIndex = 1;
                } else {
                    _intPageIndex++;
                }
                final JSONArray templates;
                try {
                    // GET request whose page size comes from the configured max count. A null
                    // response or one with an "Error" key skips row building, but the finishing
                    // post below still runs.
                    JSONObject object = onCallAPIProcess(ICommonFunction.httpType.Get,
                           "ExportFileList/?PageIndex=" + Integer.toString(_intPageIndex) + "&PageSize=" + _mConfigure.getMaxCount(), null);
                    if (object != null && !object.has("Error")) {
                          // A missing TotalCount or Result key throws JSONException. It is logged
                          // by the outer catch, and the finish post still runs.
                          _intTotalCount = object.getInt("TotalCount");
                          templates = object.getJSONArray("Result");

                          // On reload the raw array and listData are both replaced, so indices
                          // restart at zero. On load-more the new raw rows are appended one by one
                          // so the indices carry on.
                          if (reload) {
                            saveResultDatas = templates;
                            listData = new ArrayList<>();
                          }
                          else {
                                for (int i = 0; i < templates.length(); i++) {
                                    saveResultDatas.put(templates.get(i));
                                }
                          }

                            // Rows are added on the handler thread because listData backs the
                            // adapter shown on screen.
                            _mHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    for (int i = 0; i < templates.length(); i++) {
                                        try {
                                            String vSchedule = templates.getString(i);
                                            // Each raw row is parsed with Gson into the template
                                            // model. vSchedule is also stored as the row's data so
                                            // the edit screen gets the exact server JSON.
                                            _ScheduleTemplateModel model = ICommonValues.gson.fromJson(vSchedule, _ScheduleTemplateModel.class);
                                            _fieldValueModel vModel  = new _fieldValueModel();
                                            String vStrTemplateName = model.getTemplateScheduleName();

                                            // The null check comes first because IsDefault may be
                                            // absent. Only the exact value "Y" marks the name as
                                            // default.
                                            if (model.getIsDefault()!=null&&model.getIsDefault().equals("Y"))
                                                vStrTemplateName = cf.putDefault(vStrTemplateName);
                                            vModel.setField(vStrTemplateName);
                                            // The value shows the weekday text and the time range
                                            // on two lines; value2 holds the monitor settings
                                            // text.
                                            vModel.setValue(model.getDisplayWeekday(cf) + "\n" + model
                                                    .getDisplayTimeRange(_mContext));
                                        vModel.setValue2(model.getTemplateMonitorSetting()
                                                .getMonitorSettingString(cf));
                                        vModel.setID(String.valueOf(model.getTemplateScheduleId()));
                                        vModel.setMoreDetail(false);
                                        vModel.setShowAlert(false);
                                        vModel.setUnit("");
                                        vModel.setDatas(vSchedule);
                                        listData.add(vModel);
                                    } catch (JSONException e) {
                                        CommonFunction.putWarnLog(e);
                                    }
                                }
                                // On load-more the existing adapter is refreshed here. On reload
                                // the adapter is created in the second post below.
                                if (!reload)
                                    listView.getMyAdapter().notifyDataSetChanged();
                            }
                        });
                    }
                }
                catch (JSONException e)
                {
                    CommonFunction.putWarnLog(e);
                }

                // Both posts go to the same handler with no delay, so this one runs after the rows
                // from the post above have been added.
                if (isAdded() && blScheduleTempalteFrgment)
                    _mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            _fieldValueAdapter adapter;

                            // On reload a new adapter wraps the freshly built listData. On
                            // load-more the existing adapter already holds the same list.
                            if (reload) {
                                adapter = new _fieldValueAdapter(_mContext, R.layout.listview_row_switch_multirow_nobottom, listData);
                                listView.setAdapter(adapter);
                            } else {
                                adapter = listView.getMyAdapter();
                            }

                            // setLoadFinish runs before notifyDataSetChanged, so the adapter
                            // refresh also picks up the blank trailing row it adds or removes.
                            setLoadFinish();
                            adapter.notifyDataSetChanged();
                            JSONObject Schedule = null;

                            // Only outside portrait mode and only when rows exist. Otherwise
                            // Schedule stays null and StartShowSchedule switches to view mode.
                            if (!blPortrait && listView != null && saveResultDatas != null && saveResultDatas.length() > 0) {
                                JSONObject jsonObject;
                                try {
                                    if (saveResultDatas.length() > 0) {
                                        // The kept selection is clamped. For example, a stored
                                        // index of 5 after a reload that returns 3 rows falls back
                                        // to 0.
                                        if (saveResultDatas.length() <= selectItemIndex)
                                            selectItemIndex = 0;
                                        jsonObject = saveResultDatas.getJSONObject(selectItemIndex);

                                        Schedule = jsonObject;

                                        // The adapter and the list are given the list position,
                                        // which is the data index plus one.
                                        adapter.setSelectedIndex(selectItemIndex + 1);
                                        listView.setItemChecked(selectItemIndex + 1, true);
                                    }
                                } catch (JSONException e) {
                                    CommonFunction.putWarnLog(e);
                                }
                            }
                            // scheduleContent was just recreated by setLoadFinish above, so it is
                            // not null here.
                            scheduleContent.StartShowSchedule(Schedule);
                        }
                    });
            }
        }));

    }

    /**
     * Load-more is enabled only when rows exist, the total is larger than one page, and fewer rows
     * than the total are loaded. With a page size of 20 and a total of 45, 20 loaded rows enable
     * it and 45 disable it; a total of 15 never enables it.
     */
    public void setLoadFinish() {
        boolean blHasEnablePullLoad = listData.size() > 0;
        // The configured max count is a string and is parsed here. A non-numeric value throws
        // NumberFormatException.
        if (_intTotalCount <= Integer.parseInt(_mConfigure.getMaxCount()) || listData.size() >= _intTotalCount) {
            blHasEnablePullLoad = false;
        }
        listView.setPullLoadEnable(blHasEnablePullLoad);

        // Keep a blank trailing row only while no further pages can be loaded
        int intLastIndex = listData.size() - 1;
        if (intLastIndex >= 0) {

            if (blHasEnablePullLoad) {
                // The blank row is recognised only by a field equal to a single space. It is
                // removed before more pages arrive so new rows are not placed after it.
                if (listData.get(intLastIndex).getField().equals(" "))
                    listData.remove(intLastIndex);

            } else {
                if (!listData.get(intLastIndex).getField().equals(" ")) {
                    _fieldValueModel vObjModelCell = new _fieldValueModel();
                    vObjModelCell.setImageResourceId(0);
                    vObjModelCell.setField(" ");
                    vObjModelCell.setValue(" ");
                    vObjModelCell.setIsBlankRow(true);
                    listData.add(vObjModelCell);
                }
            }

        }

        // A zero total shows the empty state and resets paging to page one.
        if (_intTotalCount == 0) {
            listView.setNoDataState(true);
            _intPageIndex = 1;
        } else {
            listView.setNoDataState(false);
        }
        listView.setDividerHeight(0);
        listView.setDivider(null);

        // The listener is set again on every load finish. A click first checks for pending inline
        // edits on a worker thread and acts on the UI thread only if onSaveData returns true.
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(final AdapterView<?> parent, View view, final int finalPosition, long id) {

                Start(new Thread(new Runnable() {
                    @Override
                    public void run() {

                        if (scheduleContent.onSaveData()) {
                            _mHandler.post(new Runnable() {
                                @Override
                                public void run() {

                                    int position = finalPosition;

                                    try {

                                        _fieldValueAdapter adapter = listView.getMyAdapter();
                                        _fieldValueModel vObjModel = (_fieldValueModel) parent.getItemAtPosition(position);
                                        // Turns the clicked list position into an index into
                                        // saveResultDatas.
                                        int index = position - 1;

                                        // A click on the blank trailing row re-checks the
                                        // previously selected position instead of moving the
                                        // selection.
                                        if (vObjModel.getField().equals(" ") && vObjModel.getValue().equals(" "))
                                            listView.setItemChecked(adapter.getSelectedIndex(), true);
                                        else {
                                            selectItemIndex = index;
                                            Intent intent = new Intent(getActivity(), ScheduleTemplate_EditContent.class);
                                            intent.putExtra("ScheduleTemplate", vObjModel.getDatas());

                                            // In view mode the row's raw JSON opens the edit
                                            // activity with request code 1. In edit mode the
                                            // matching raw row is shown inline.
                                            if (!blEditMode)
                                                startActivityForResult(intent, 1);
                                            else {
                                                try {
                                                    scheduleContent.StartShowSchedule(saveResultDatas.getJSONObject(index));
                                                } catch (JSONException e) {
                                                    CommonFunction.putWarnLog(e);
                                                }
                                            }

                                            // Stores the list position, not the data index, which
                                            // is why the blank-row branch can re-check it
                                            // directly.
                                            adapter.setSelectedIndex(finalPosition);
                                        }
                                    } catch (Exception ex) {
                                        CommonFunction.putWarnLog(ex);
                                    }
                                }
                            });
                        }
                    }
                }));
            }
        });

        // Recreated on every load finish. Clicks and StartShowSchedule dereference it, so they
        // rely on a load having finished first.
        scheduleContent = new ImportExportFragment.ScheduleContent();

        // Ends both the refresh and load-more animations whichever one started this load, and
        // stamps the refresh time with the current date.
        listView.stopRefresh();
        listView.stopLoadMore();
        listView.setRefreshTime("" + Calendar.getInstance().getTime());

        // Closes the progress indicator that onShowList opened.
        hideProcess();
    }

    /**
     * Runs on a worker thread. If no load has finished yet, scheduleContent is null and the
     * pending-edit check is skipped.
     */
    @Override
    public void onCreateEvent() {

        Start(new Thread(new Runnable() {
            @Override
            public void run() {

                if (scheduleContent == null || scheduleContent.onSaveData()) {

                    Intent intent = new Intent(getActivity(), ScheduleTemplate_CreateContent.class);

                    intent.putExtra("ScheduleTemplate", ICommonValues.gson.toJson(new _ScheduleTemplateModel()));
                    // REQUEST_CREATE_SCHEDULE_TEMPLATE opens the create screen, seeded with an empty
                    // serialized model.
                    startActivityForResult(intent, REQUEST_CREATE_SCHEDULE_TEMPLATE);
                }
            }
        }));
    }

    @Override
    public void showFilterResult() {
    }

    @Override
    public void showRefreshResult() {
        // A refresh request always reloads from page one.
        this.onShowList(true);
    }

    @Override
    public void onSaveEvent() {
        // Saves only in edit mode and only after validation passes; ScheduleContent.onSaveEvent
        // validates once more before saving.
        if (blEditMode && scheduleContent != null) {
            if (scheduleContent.RequirementValidation())
                scheduleContent.onSaveEvent();
        }
    }

    @Override
    public void onDeleteEvent() {
        if (blEditMode) {
            // Has no null check on scheduleContent, so it relies on edit mode having been set by a
            // finished load.
            scheduleContent.onDeleteEvent();
        }
    }

    @Override
    protected void showSimpleDialogResult(int vInt) {
        if (blEditMode) {
            scheduleContent.showSimpleDialogResult();
        }
    }

    @Override
    public void onActivityResult(final int requestCode, int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Forwarded only in edit mode with RESULT_OK. The flag then stops the following onResume
        // from reloading over the returned data.
        if (blEditMode) {
            if (scheduleContent != null) {
                if (resultCode == RESULT_OK) {
                    scheduleContent.onActivityResult(requestCode, resultCode, data);
                    blOnActivityResult = true;
                }
            }
        }
    }

    @Override
    public void onRefreshEvent() {
        // A pull-down refresh restarts from page one.
        onShowList(true);
    }

    @Override
    public void onLoadMoreEvent() {
        // Scrolling to the end requests the next page and appends it.
        onShowList(false);
    }

    /**
     * Holds the inline panel's state for the selected template. The user list is kept twice, as
     * addUserList and tmpUserList, so onSaveData can tell whether it has changed.
     */
    class ScheduleContent {

        /**
         * Current users as JSON strings. It may be replaced by the picker result in
         * onActivityResult.
         */
        ArrayList<String> addUserList;
        /**
         * Copy of the users as loaded, used as the baseline for change detection.
         */
        ArrayList<String> tmpUserList;
        JSONObject Schedule;

        EditText edt_group_title;

        LinearLayout lnl_edit_peoples;
        ImageView iv_edit_peoples;

        ListView lv_group_people;
        _fieldValueAdapter PeopleListAdapter;
        ArrayList<_fieldValueModel> PeopleListData;
        TextView txt_schedule_title;
        View tabRootView;

        public ScheduleContent() {
            onBindViews();
        }

        public void onBindViews() {
        }

        /**
         * A null schedule or portrait mode switches to view mode: the delete item is hidden and
         * the people panel is gone. Otherwise edit mode shows both.
         */
        public void StartShowSchedule(JSONObject vSchedule) {

            if (blPortrait || vSchedule == null) {
                blEditMode = false;
                if (mi_delete != null) mi_delete.setVisible(false);
                if (rootView.findViewById(R.id.rlPushPeople) != null)
                    rootView.findViewById(R.id.rlPushPeople).setVisibility(View.GONE);

            } else {

                blEditMode = true;

                if (mi_delete != null) mi_delete.setVisible(true);

                if (rootView.findViewById(R.id.rlPushPeople) != null)
                    rootView.findViewById(R.id.rlPushPeople).setVisibility(View.VISIBLE);

            }
            // Clearing both lists makes the next onCovertData rebuild them from the object's
            // UserModelSet.
            addUserList = null;
            tmpUserList = null;
        }

        /**
         * Fills the title and people list. If addUserList is already set, for example after a
         * picker result, those users are shown; otherwise both lists are built from UserModelSet.
         */
        public void onCovertData(JSONObject obj) throws JSONException {
            edt_group_title.setText(obj.getString("UserGroupName"));

            try {
                PeopleListData = new ArrayList<_fieldValueModel>();
                _fieldValueModel vModel;

                if (addUserList != null) {

                    // A user string that fails to parse is logged and skipped, and the remaining
                    // users are still shown.
                    for (int count = 0; count < addUserList.size(); count++) {
                        try {
                            JSONObject user = new JSONObject(addUserList.get(count));
                            String id = user.getString("UserId");
                            vModel = new _fieldValueModel();
                            vModel.setID(id);
                            vModel.setField(user.getString("UserName"));
                            vModel.setValue(user.getString("UserId"));
                            vModel.setImageResourceId(R.drawable.img_user);
                            PeopleListData.add(vModel);
                        } catch (JSONException e) {
                            CommonFunction.putWarnLog(e);
                        }
                    }

                } else {
                    // Both lists receive the same strings, so they compare equal until the user
                    // set changes.
                    addUserList = new ArrayList<String>();
                    tmpUserList = new ArrayList<String>();
                    JSONArray userList = obj.getJSONArray("UserModelSet");
                    for (int count = 0; count < userList.length(); count++) {
                        try {
                            JSONObject user = userList.getJSONObject(count);
                            String id = user.getString("UserId");
                            vModel = new _fieldValueModel();
                            vModel.setID(id);
                            vModel.setField(user.getString("UserName"));
                            vModel.setValue(user.getString("UserId"));
                            vModel.setImageResourceId(R.drawable.img_user);
                            PeopleListData.add(vModel);
                            addUserList.add(user.toString());
                            tmpUserList.add(user.toString());
                        } catch (JSONException e) {
                            CommonFunction.putWarnLog(e);
                        }
                    }
                }

                // A new adapter is built on each call, so the people list always reflects the
                // current PeopleListData.
                PeopleListAdapter = new _fieldValueAdapter(_mContext, R.layout.listview_row_fieldvalue, PeopleListData);

            } catch (JSONException e) {
                CommonFunction.putWarnLog(e);
            }

            if (PeopleListAdapter != null) {
                lv_group_people.setDividerHeight(0);
                lv_group_people.setDivider(null);
                lv_group_people.setAdapter(PeopleListAdapter);
            }


            ((TextView) tabRootView.findViewById(R.id.last_modify_user).findViewById(R.id.txt_value)).setText(!obj.getString("ModifyUser").equals("null") ? obj.getString("ModifyUser") : "");
            ((TextView) tabRootView.findViewById(R.id.last_modify_date).findViewById(R.id.txt_value)).setText(!obj.getString("ModifyDate").equals("null") ? CommonFunction.converDateTime(obj.getString("ModifyDate")) : "");

            // Records the panel's field values so that equalPageInfo in onSaveData can detect
            // edits later.
            savePageInfo((ViewGroup) tabRootView);

        }

        /**
         * Only checks that the title is not empty. On failure it sets an error on the field, moves
         * focus there and returns false.
         */
        public boolean RequirementValidation() {

            boolean result = true;
            View vFocusView = null;


            if (edt_group_title.getText().toString().equals("")) {
                edt_group_title.setError(_mContext.getString(R.string.field_group_name) + _mContext.getString(R.string.validate_notnull_notempty));
                vFocusView = edt_group_title;
                result = false;
            } else {
                edt_group_title.setError(null);
            }


            if (vFocusView != null) vFocusView.requestFocusFromTouch();
            return result;
        }

        /**
         * Asks for confirmation first. On OK it shows progress, posts the outcome to the UI thread
         * and then hides progress from the worker thread.
         */
        public void onDeleteEvent() {
            showSimpleDialog(R.string.menu_title_delete, new dialogSimpleCallback() {
                @Override
                public void onOkClick() {
                    showProcess(_mContext.getString(R.string.title_footer_message_deletedata));
                    Start(new Thread(new Runnable() {
                        @Override
                        public void run() {
                            _mHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    if (false) {
                                        selectItemIndex = 0;
                                        Toast.makeText(_mContext, _mContext.getString(R.string.alert_data_deleted), Toast
                                                .LENGTH_SHORT).show();
                                    } else {
                                        showSimpleDialog(R.string.alert_title_error, R.string.alert_dataerror);
                                    }
                                    // The list is reloaded from page one in both branches.
                                    onShowList(true);
                                }
                            });
                            hideProcess();
                        }
                    }));
                }

                @Override
                public void onCancelClick() {

                }
            });
        }

        /**
         * Validates on the calling thread and then runs onSaveData on a worker thread.
         */
        public void onSaveEvent() {
            if (RequirementValidation()) {
                Start(new Thread(new Runnable() {
                    @Override
                    public void run() {

                        onSaveData();
                    }
                }));
            }
        }

        /**
         * Returns true when there is nothing to save, either in portrait mode or when both the
         * fields and the user list are unchanged. Otherwise it builds the id and user arrays from
         * addUserList and returns false, which blocks row clicks and the create screen.
         */
        public boolean onSaveData() {
            if (!blPortrait) {
                // The user lists are compared with CommonFunction.isEqualArrayList against the
                // baseline taken when the data was loaded.
                if (equalPageInfo((ViewGroup) tabRootView) && CommonFunction.isEqualArrayList(addUserList, tmpUserList)) {
                    return true;
                } else {
                    showProcess(_mContext.getString(R.string.title_footer_message_savedata));
                    try {
                        JSONArray userJSONArr = new JSONArray();
                        JSONArray userObjArr = new JSONArray();

                        if (addUserList != null) {
                            for (int count = 0; count < addUserList.size(); count++) {
                                JSONObject obj = new JSONObject(addUserList.get(count));
                                userObjArr.put(obj.getString("UserId"));
                                userJSONArr.put(obj);
                            }
                        }

                        edt_group_title.getText().toString();
                    } catch (JSONException e) {
                        CommonFunction.putWarnLog(e);
                    }
                    hideProcess();
                    return false;
                }
            } else {
                return true;
            }
        }

        public void showSimpleDialogResult() {
        }

        /**
         * Replaces the current users with the picker's AddUserList extra. tmpUserList is
         * unchanged, so the two lists can now differ.
         */
        public void onActivityResult(int requestCode, int resultCode, final Intent data) {
            addUserList = data.getStringArrayListExtra("AddUserList");
        }

    }
}
