/*
 * Lists push groups from the UserGroups API page by page, with pull-to-refresh, load-more and a
 * local text filter, and lets the user open, create, rename, re-member and delete groups.
 * onShowList fetches on a background thread and hands rows to the main thread through _mHandler.
 * setLoadFinish then sets the load-more state, wires row clicks and creates a fresh PushGroup
 * detail panel in contact. Before navigating, the code runs that panel's onSaveData so pending
 * edits go out by PUT; a false result cancels the step. listData, selectItemIndex, the page
 * counters and blEditMode are shared by the list code and the panel.
 */
package com.dordeza.nimbuswatch.fragment;

import static android.app.Activity.RESULT_OK;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.InputFilter;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.SearchView;
import androidx.core.view.MenuItemCompat;

import com.dordeza.nimbuswatch.MainActivity;
import com.dordeza.nimbuswatch.R;
import com.dordeza.nimbuswatch.adapter._fieldValueAdapter;
import com.dordeza.nimbuswatch.adapter._mainListView;
import com.dordeza.nimbuswatch.common.CommonFunction;
import com.dordeza.nimbuswatch.control.PushGroup_AddMultiPeopleContent;
import com.dordeza.nimbuswatch.control.PushGroup_CreateGroupContent;
import com.dordeza.nimbuswatch.control.PushGroup_EditGroupContent;
import com.dordeza.nimbuswatch.interfaces.ICommonFunction;
import com.dordeza.nimbuswatch.model._fieldValueModel;

import java.util.ArrayList;
import java.util.Calendar;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Fragment that owns the group list and acts as the pull-to-refresh and load-more listener for its
 * _mainListView; onRefreshEvent reloads from page one and onLoadMoreEvent appends the next page.
 */
public class PushGroupPanelFragment extends _extendFragment implements
        _mainListView.IXListViewListener {
    // 是否為編輯模式
    // Whether it is edit mode
    private boolean blEditMode;
    /**
     * Set to true by onShowDirection on every create and configuration change, which makes
     * StartShowContact keep edit mode off and PushGroup.onSaveData return true without saving.
     */
    private boolean blPortrait;
    /**
     * Rows of every loaded page in server order, possibly ending with one blank padding row whose
     * field is a single space; the unfiltered adapter shows this list directly.
     */
    public ArrayList<_fieldValueModel> listData = new ArrayList<_fieldValueModel>();
    /**
     * True between onResume and onStop; a list load that finishes while this is false does not
     * touch the views.
     */
    private boolean blPushGroupFrgment;
    /**
     * Detail panel for the selected group; replaced by a new PushGroup each time setLoadFinish
     * runs, so it is null only before the first load completes.
     */
    private ContactBase contact;
    private _mainListView listView;
    /**
     * Search field chosen by showFilterResult: 1 labels the dialog with contact name, 2 with group
     * name.
     */
    private int tabSelect = 1;
    /**
     * Current filter text; an empty string means no filter, and onShowList re-applies any
     * non-empty value after each load.
     */
    private String mQueryString = "";
    /**
     * One-shot flag set by onActivityResult so the following onResume skips its reload, which
     * would replace contact and discard the members just picked.
     */
    private boolean blOnActivityResult = false;
    /**
     * Delete action looked up in onCreateOptionsMenu; shown only while in edit mode.
     */
    private MenuItem mi_delete;
    // 搜尋物件
    // search view
    SearchView searchView;

    /**
     * Zero-based index into listData of the selected group; list view positions are this plus one.
     */
    int selectItemIndex = 0;
    /**
     * One-based page last requested; reset to 1 on reload, and rolled back after a failed
     * load-more so the same page is retried.
     */
    protected int _intPageIndex = 1;
    /**
     * TotalCount reported by the server for the whole query, compared with the page size and the
     * loaded row count to decide whether load-more stays on.
     */
    protected int _intTotalCount = 0;
    /**
     * View inflated for the search dialog; kept in a field so the submit listener can read its
     * edit text.
     */
    protected View _mQuerylayout;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // onShowDirection runs before the layout is inflated, so the view it returns is whatever
        // rootView holds at that point and only the blPortrait flag matters here.
        super.onCreateView(inflater, container, savedInstanceState);
        onShowDirection();

        // Inflate the layout
        rootView = inflater.inflate(R.layout.listview_pushgrouppanel_edit,
                container, false);
        getArguments();

        getActivity();

        // list view
        listView = (_mainListView) rootView.findViewById(R.id.listView);
        // Pull-to-refresh is on from the start, but load-more stays off until setLoadFinish finds
        // more rows on the server.
        listView.setPullRefreshEnable(true);
        listView.setPullLoadEnable(false);
        // Routes pull gestures to onRefreshEvent and onLoadMoreEvent.
        listView.setXListViewListener(this);
        listView.setDividerHeight(0);
        listView.setDivider(null);

        // 新增
        // new
        rootView.findViewById(R.id.lnl_new).setOnClickListener(
                new View.OnClickListener() {
                    public void onClick(View v) {
                        onCreateEvent();
                    }
                });
        rootView.findViewById(R.id.btn_add).setOnClickListener(
                new View.OnClickListener() {
                    public void onClick(View v) {
                        onCreateEvent();
                    }
                });
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reports the screen name, then marks the fragment active so background loads may update
        // the list.
        sendGAScreen(_mContext.getString(R.string.page_pushgroupmgmt));
        blPushGroupFrgment = true;

        // Configuration is read before the list loads, since the page size used by onShowList and
        // setLoadFinish comes from _mConfigure.getMaxCount().
        getConfigValue();
        // After a picker result the reload is skipped once and the flag is cleared, so the next
        // resume reloads again.
        if (!blOnActivityResult) {
            onShowList(true);
        } else {
            blOnActivityResult = false;
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // Clearing the flag stops a load still running in the background from posting adapter and
        // panel updates.
        blPushGroupFrgment = false;

    }

    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        // The item can be missing from the menu, hence the null checks before toggling its
        // visibility.
        mi_delete = menu.findItem(R.id.action_delete);

        if (blEditMode) {
            if (mi_delete != null) {
                mi_delete.setVisible(true);
            }
        } else {
            if (mi_delete != null) {
                mi_delete.setVisible(false);
            }
        }
    }

    // 設定顯示方向
    // Set the display direction
    public View onShowDirection() {
        View _mView;
        // 一律以直向模式顯示
        // Always shown in portrait mode
        blPortrait = true;

        // Returns rootView unchanged; no separate layout is chosen per orientation.
        _mView = rootView;
        return _mView;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Re-applies the portrait-only flag after rotation.
        onShowDirection();
    }

    /**
     * Loads one page of groups: reload true restarts at page one and replaces listData, false
     * appends the next page. Example with page size 20 and TotalCount 45: a reload asks for page
     * 1, then two load-more calls ask for pages 2 and 3.
     */
    public void onShowList(final boolean reload) {
        // The progress indicator is hidden by setLoadFinish, which runs only when the fragment is
        // still added and active.
        showProcess(_mContext.getString(R.string.title_footer_message_loaddata));

        // 取得列表資料

        Start(new Thread(new Runnable() {
            public void run() {
                if (reload) {
                    _intPageIndex = 1;
                } else {
                    _intPageIndex++;
                }
                try {

                    // Pages through the group list with PageIndex and PageSize query parameters; a
                    // null result or one carrying an Error key counts as failure.
                    JSONObject obj = onCallAPIProcess(ICommonFunction.httpType.Get, "UserGroups?"
                            + "PageIndex=" + Integer.toString(_intPageIndex) + "&PageSize="
                            + _extendFragment._mConfigure.getMaxCount(), null);

                    if (obj != null && !obj.has("Error")) {
                        // parse result
                        // ---
                        _intTotalCount = obj.getInt("TotalCount");
                        final JSONArray userGroups = obj.getJSONArray("Result");

                        // A new list object is assigned on reload, so the adapter built later must
                        // be created on this new list rather than reused.
                        if (reload) {
                            listData = new ArrayList<_fieldValueModel>();
                        }

                        // Rows are added on the main thread; this post and the adapter post below
                        // go to the same handler in order, so every row is in listData before the
                        // adapter step reads it.
                        _mHandler.post(new Runnable() {
                            public void run() {
                                for (int intRowID = 0; intRowID < userGroups
                                        .length(); intRowID++) {
                                    try {
                                        JSONObject model = userGroups
                                                .getJSONObject(intRowID);

                                        // parse result
                                        // ---
                                        _fieldValueModel tmpData = new _fieldValueModel();
                                        // The row keeps the group name as its field, the
                                        // UserGroupSeqId as its ID, the whole group JSON as its
                                        // data for the detail panel, and the member count as its
                                        // total. For example, a UserModelSet of three users shows
                                        // a total of 3.
                                        tmpData.setField(model
                                                .getString("UserGroupName"));
                                        tmpData.setValue("");
                                        tmpData.setID(String
                                                .valueOf(model
                                                        .getInt("UserGroupSeqId")));
                                        tmpData.setImageResourceId(R.drawable.img_group);
                                        tmpData.setMoreDetail(false);
                                        tmpData.setShowAlert(false);
                                        tmpData.setShowTotalIcon(true);
                                        tmpData.setUnit("");
                                        tmpData.setDatas(model.toString());
                                        tmpData.setTotal(String.valueOf(model
                                                .getJSONArray("UserModelSet")
                                                .length()));
                                        listData.add(tmpData);

                                    } catch (JSONException e) {
                                        CommonFunction.putWarnLog(e);
                                    }
                                }
                            }
                        });
                    } else if (!reload) {
                        // Undo the increment from the start of this run so the next load-more asks
                        // for the same page again.
                        _intPageIndex--;
                    }
                } catch (JSONException e) {
                    CommonFunction.putWarnLog(e);
                }

                if (isAdded() && blPushGroupFrgment) {
                    _mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            _fieldValueAdapter adapter;

                            // A reload needs a new adapter on the new listData; appending only has
                            // to notify the existing adapter.
                            if (reload) {
                                adapter = new _fieldValueAdapter(_mContext,
                                        R.layout.listview_row_fieldvalue_nobottom, listData);
                                listView.setAdapter(adapter);
                            } else {
                                adapter = listView.getMyAdapter();
                                adapter.notifyDataSetChanged();
                            }

                            // Must run before StartShowContact below, because setLoadFinish
                            // assigns contact.
                            setLoadFinish(true);
                            // Re-filters the new data with the active query, which swaps in a
                            // filtered adapter.
                            if (!mQueryString.equals("")) {
                                onQueryTextSubmit(mQueryString);
                            }

                            JSONObject data = null;

                            // Landscape path: choose the selected row's group JSON for the panel,
                            // falling back to the first row if the old index is past the end. For
                            // example, with selectItemIndex 7 and only 5 rows it resets to 0 and
                            // checks list position 1.
                            if (!blPortrait) {
                                if (listView != null
                                        && listData != null
                                        && listData.size() > 0) {
                                    try {
                                        if (listData.size() > 0) {
                                            if (listData.size() <= selectItemIndex) {
                                                selectItemIndex = 0;
                                            }
                                            data = new JSONObject(listData.get(selectItemIndex).getDatas());
                                            adapter.setSelectedIndex(selectItemIndex + 1);
                                            listView.setItemChecked(selectItemIndex + 1, true);
                                        }
                                    } catch (JSONException e) {
                                        CommonFunction.putWarnLog(e);
                                    }
                                }
                            }

                            // data stays null in portrait, so the panel leaves edit mode and hides
                            // its detail view.
                            contact.StartShowContact(data);
                        }
                    });
                }
            }
        }));
    }

    /**
     * 設定缺正載入狀態
     *
     * Set the positive load status
     */
    public void setLoadFinish(boolean blIsNotAddBlack) {
        // 設定缺正載入狀態
        boolean blLoadMore;

        // listview 螢幕上要可以填滿一頁以上才會顯示 載入更多
        // listview The screen can be filled with more than one page to show more
        if (listData.size() > 0 && blIsNotAddBlack == true) {
            blLoadMore = true;
        } else {
            blLoadMore = false;
        }

        // Load-more is also off when everything fits in one page or all rows are loaded. Example
        // with page size 20: TotalCount 45 and 20 rows keeps it on; TotalCount 45 and 45 rows, or
        // TotalCount 18, turns it off.
        if ((_intTotalCount <= Integer.parseInt(_mConfigure.getMaxCount()))
                || (listData.size() >= _intTotalCount)) {
            blLoadMore = false;
        }

        listView.setPullLoadEnable(blLoadMore);

        // 是否空白列
        // Blank column
        int _listSize = listData.size() - 1;

        // When more rows can load, a trailing blank row is dropped so appended pages follow the
        // real rows; when nothing more loads, one blank row is appended, and the field check keeps
        // it from being added twice.
        if (_listSize >= 0) {
            if (blLoadMore) {
                // 有載入更多 如果有空白列 則移除
                // Load more if there is a blank column, remove
                if (listData.get(_listSize).getField().equals(" "))
                    listData.remove(_listSize);
            } else {
                // 沒有載入更多 如果不是空白列 則新增一空白
                // No loading more If not a blank line, add a blank
                if (!listData.get(_listSize).getField().equals(" ")) {
                    _fieldValueModel tmpData = new _fieldValueModel();
                    tmpData.setImageResourceId(0);
                    tmpData.setField(" ");
                    tmpData.setValue(" ");
                    tmpData.setIsBlankRow(true);
                    listData.add(tmpData);
                }
            }
        }

        // An empty server result shows the no-data state and restarts paging at page one.
        if (_intTotalCount == 0) {
            listView.setNoDataState(true);
            _intPageIndex = 1;
        } else {
            listView.setNoDataState(false);
        }

        listView.setDividerHeight(0);
        listView.setDivider(null);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(final AdapterView<?> parent, final View view, final int position,
                                    long id) {
                // The panel's pending edits are saved off the main thread before the click is
                // handled; if saving fails the click does nothing.
                Start(new Thread(new Runnable() {
                    public void run() {
                        if (contact.onSaveData()) {
                            _mHandler.post(new Runnable() {
                                public void run() {
                                    try {
                                        final int finalPosition = position;
                                        final _fieldValueAdapter adapter = listView.getMyAdapter();
                                        _fieldValueModel item = (_fieldValueModel) parent.getItemAtPosition(finalPosition);
                                        // Position 0 is not a data row, so list position n maps to
                                        // listData index n - 1.
                                        final int itemPosition = finalPosition - 1;// 資料index 是 position-1

                                        // Clicking the blank padding row keeps the previous
                                        // selection checked instead of selecting the blank row.
                                        if (item.getField().equals(" ") && item.getValue().equals(" "))// 加入空白列
                                        {
                                            listView.setItemChecked(adapter.getSelectedIndex(),
                                                    true);
                                        } else {
                                            selectItemIndex = itemPosition;

                                            Intent intent = new Intent(getActivity(), PushGroup_EditGroupContent.class);
                                            intent.putExtra("UserGroupSeqId", item.getID());

                                            // Outside edit mode the group opens in the edit screen
                                            // by its UserGroupSeqId; in edit mode the side panel
                                            // shows it instead.
                                            if (!blEditMode) {
                                                startActivityForResult(intent, 1);
                                            } else {
                                                try {
                                                    contact.StartShowContact(new JSONObject(listData.get(selectItemIndex).getDatas()));
                                                } catch (JSONException e) {
                                                    CommonFunction.putWarnLog(e);
                                                }
                                            }

                                            //背景色
                                            adapter.setSelectedIndex(finalPosition);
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

        // A new panel is built on every call, rebinding its views and listeners and dropping any
        // member list held by the previous panel.
        contact = new PushGroup();

        listView.stopRefresh();
        listView.stopLoadMore();
        // Shows the current time as the last refresh time on the pull header.
        listView.setRefreshTime("" + Calendar.getInstance().getTime());

        hideProcess();

    }

    /**
     * Switches the filter tab, treating 0 as tab 1, clears the query and reloads, but only after
     * pending edits are saved.
     */
    public void showFilterResult(int intTab) {
        Activity activity = getActivity();
        intTab = intTab == 0 ? 1 : intTab;
        tabSelect = intTab;

        if (activity != null) {
            mQueryString = "";
            Start(new Thread(new Runnable() {
                public void run() {
                    if (contact.onSaveData()) {
                        _mHandler.post(new Runnable() {
                            public void run() {
                                String queryHint = getString(R.string.field_query_groupname);
                                if (searchView != null) {
                                    // The MainActivity query listener is turned off while the
                                    // search text is cleared, so clearing does not start a filter
                                    // of its own, and is turned back on after the reload starts.
                                    if (getActivity() instanceof MainActivity) ((MainActivity) getActivity()).setOnQueryTextListenerEnable(false);
                                    searchView.setQuery("", false);
                                }

                                onShowList(true);

                                if (searchView != null) {
                                    searchView.setQueryHint(queryHint);
                                    if (getActivity() instanceof MainActivity) ((MainActivity) getActivity()).setOnQueryTextListenerEnable(true);
                                }

                            }
                        });
                    }

                }
            }));

        }

    }

    public void showFilterResult() {
    }

    /**
     * Opens a dialog with one text field for the query; submit stores the text and reloads, and
     * onShowList then filters the new rows with it.
     */
    public void onSearchEvent() {
        final Dialog QueryDialog = new Dialog(_mContext);
        View.OnClickListener cancelEvent = new View.OnClickListener() {
            public void onClick(View v) {
                QueryDialog.dismiss();
            }
        };

        View.OnClickListener submitEvent = new View.OnClickListener() {
            public void onClick(View v) {
                EditText edt_value = (EditText) _mQuerylayout.findViewById(R.id.edt_value);
                mQueryString = edt_value.getText().toString();
                QueryDialog.dismiss();
                onShowList(true);
            }
        };

        // Inflated with a null parent and kept in _mQuerylayout so submitEvent can read the typed
        // text.
        _mQuerylayout = ((LayoutInflater) _mContext
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(
                R.layout.view_dialog_search_one_field, null);

        // 自定义对话框
        QueryDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        QueryDialog.setContentView(_mQuerylayout);

        WindowManager.LayoutParams params = QueryDialog.getWindow().getAttributes();
        // Widens the dialog to the full window width.
        params.width = WindowManager.LayoutParams.FILL_PARENT;
        QueryDialog.getWindow().setAttributes(params);

        // 自定义对话框标题
        if (((TextView) QueryDialog.findViewById(R.id.txt_dialog_title)) != null) {
            ((TextView) QueryDialog.findViewById(R.id.txt_dialog_title))
                    .setText(getString(R.string.title_search));
        }
        // 自定义对话框按钮
        if (((Button) QueryDialog.findViewById(R.id.btn_dialog_cancel)) != null) {
            ((Button) QueryDialog.findViewById(R.id.btn_dialog_cancel))
                    .setOnClickListener(cancelEvent);
        }

        if (((Button) QueryDialog.findViewById(R.id.btn_dialog_submit)) != null) {
            ((Button) QueryDialog.findViewById(R.id.btn_dialog_submit))
                    .setOnClickListener(submitEvent);
        }
        // 自定义对话框內容
        if (((TextView) QueryDialog.findViewById(R.id.txt_field)) != null) {
            // The label depends on tabSelect and the field is prefilled with the current query;
            // any other tab value leaves both untouched.
            switch (tabSelect) {
                case 1:
                    ((TextView) QueryDialog.findViewById(R.id.txt_field))
                            .setText(getString(R.string.field_query_contactname));
                    ((EditText) QueryDialog.findViewById(R.id.edt_value))
                            .setText(mQueryString);
                    break;
                case 2:
                    ((TextView) QueryDialog.findViewById(R.id.txt_field))
                            .setText(getString(R.string.field_query_groupname));
                    ((EditText) QueryDialog.findViewById(R.id.edt_value))
                            .setText(mQueryString);
                    break;
                default:
            }
        }
        // 显示对话框
        QueryDialog.show();
    }

    /**
     * Saves pending edits on a background thread and then opens the create-group screen with
     * request code 1; before the first load contact is null and the screen opens directly.
     */
    public void onCreateEvent() {
        Start(new Thread(new Runnable() {
            public void run() {
                if (contact == null || contact.onSaveData()) {
                    Intent intent = new Intent(getActivity(),
                            PushGroup_CreateGroupContent.class);

                    startActivityForResult(intent, 1);
                }
            }
        }));
    }

    public void showRefreshResult() {
        onShowList(true);
    }

    public void onSearchEvent(MenuItem item) {
        super.onSearchEvent(item);

        // Keeps the menu's SearchView so showFilterResult can clear its text and reset its hint.
        searchView = (SearchView) MenuItemCompat.getActionView(item);
        String queryHint = getString(R.string.field_query_groupname);

        searchView.setQueryHint(queryHint);
    }

    /**
     * Every keystroke filters immediately through the submit path.
     */
    public void onQueryTextChange(String newText) {
        onQueryTextSubmit(newText);
    }

    /**
     * Filters the loaded rows locally without a server call. A non-empty query keeps the rows
     * whose field or value contains it with case-sensitive matching, so "Ops" matches "DevOps" but
     * not "ops", and never the blank row. An empty query restores the full list.
     */
    public void onQueryTextSubmit(String query) {
        super.onQueryTextChange(query);
        mQueryString = query;

        if (listView != null && listData != null) {
            try {
                if (!query.equals("")) {
                    // 避免对listData排序时 原始数据跟着改变 造成无法还原
                    @SuppressWarnings("unchecked")
                    ArrayList<_fieldValueModel> tmpData = (ArrayList<_fieldValueModel>) listData
                            .clone();
                    ArrayList<_fieldValueModel> queryData = new ArrayList<_fieldValueModel>();
                    for (int i = 0; i < tmpData.size(); i++) {
                        _fieldValueModel model = tmpData.get(i);
                        String strField = model.getField();
                        String strValue = model.getValue();

                        if (strField != null && strField.contains(query)
                                && !strField.equals(" ")) {
                            queryData.add(model);
                        } else if (strValue != null && strValue.contains(query)
                                && !strValue.equals(" ")) {
                            queryData.add(model);
                        }
                    }

                    listView.setAdapter(new _fieldValueAdapter(_mContext,
                            R.layout.listview_row_fieldvalue_nobottom, queryData));
                    // A filtered view turns load-more off; the full list turns it back on where
                    // the page counts allow.
                    setLoadFinish(false);
                } else {
                    listView.setAdapter(new _fieldValueAdapter(_mContext,
                            R.layout.listview_row_fieldvalue_nobottom, listData));
                    setLoadFinish(true);
                }
            } catch (Exception ex) {
                CommonFunction.putWarnLog(ex);
            }
        }
    }

    //儲存 Save
    public void onSaveEvent() {
        // Saving needs edit mode, a panel and a non-empty group name.
        if (blEditMode && contact != null && contact.RequirementValidation()) {
            contact.onSaveEvent();
        }
    }

    //刪除 Delete
    public void onDeleteEvent() {
        if (blEditMode) {
            contact.onDeleteEvent();
        }
    }

    protected void showSimpleDialogResult(int intWhich) {
        if (blEditMode) {
            contact.showSimpleDialogResult(intWhich);
        }
    }

    /**
     * Results from the create, edit and picker screens arrive here; only a RESULT_OK result in
     * edit mode is passed to the panel.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (blEditMode && contact != null && resultCode == RESULT_OK) {
            contact.onActivityResult(requestCode, resultCode, data);
            // Tells the onResume that follows to skip its reload, which would rebuild the panel
            // and lose the picked members.
            blOnActivityResult = true;
        }
    }

    @Override
    public void onRefreshEvent() {
        onShowList(true);
    }

    @Override
    public void onLoadMoreEvent() {
        onShowList(false);
    }

    /**
     * Detail panel for the selected group. StartShowContact decides edit mode, and subclasses bind
     * views, load data, validate and save. onSaveData returns true when the caller may go on,
     * either because nothing needed saving or the save worked.
     */
    abstract class ContactBase {
        View tabRootView;

        public void StartShowContact(JSONObject data) {
            // Edit mode is on only in landscape with a group to show; otherwise the delete action
            // and the member panel are hidden.
            if (blPortrait || data == null) {
                blEditMode = false;
                if (mi_delete != null) {
                    mi_delete.setVisible(false);
                }

                if (rootView.findViewById(R.id.rlPushPeople) != null) {
                    rootView.findViewById(R.id.rlPushPeople).setVisibility(View.GONE);
                }
            } else {
                blEditMode = true;
                if (mi_delete != null) {
                    mi_delete.setVisible(true);
                }

                if (rootView.findViewById(R.id.rlPushPeople) != null) {
                    rootView.findViewById(R.id.rlPushPeople).setVisibility(View.VISIBLE);
                }
            }
        }

        public abstract void onBindViews();

        public abstract void onCovertData(JSONObject data) throws JSONException;

        public abstract boolean RequirementValidation();

        public abstract boolean onSaveData();

        public abstract void onSaveEvent();

        public abstract void onDeleteEvent();

        public abstract void showSimpleDialogResult(int intWhich);

        /**
         * Default ignores activity results; PushGroup overrides it to take the picked members.
         */
        public void onActivityResult(int requestCode, int resultCode, Intent data) {
        }
    }

    /**
     * Panel for one push group. It holds the group's JSON and two member lists of JSON strings:
     * addUserList is the list being edited, and tmpUserList is a snapshot loaded from the server.
     * onSaveData compares the two lists to detect changes.
     */
    class PushGroup extends ContactBase {
        /**
         * Rows shown in the member list, rebuilt by each onCovertData.
         */
        ArrayList<_fieldValueModel> PeopleListData;
        _fieldValueAdapter PeopleListAdapter;
        /**
         * JSON of the shown group; onSaveData edits it in place for the PUT body.
         */
        JSONObject UserGroup;
        ArrayList<String> addUserList;
        EditText edt_group_title;
        LinearLayout lnl_edit_peoples;
        ListView lv_group_people;
        ImageView iv_edit_peoples;

        ArrayList<String> tmpUserList;

        public PushGroup() {
            // Binding in the constructor means each new panel attaches fresh listeners to the same
            // views.
            onBindViews();
        }

        public void onBindViews() {
            // Looks up the panel inside the fragment's root view, so the layout must be inflated
            // before any panel is built.
            tabRootView = getRootView().findViewById(R.id.rlPushPeople);
            ((TextView) tabRootView.findViewById(R.id.group_name)
                    .findViewById(R.id.txt_title))
                    .setText(_mContext.getString(R.string.title_group));
            tabRootView.findViewById(R.id.lvl_selectedpeople).setVisibility(View.VISIBLE);
            ((TextView) tabRootView.findViewById(R.id.group_selectedpeople)
                    .findViewById(R.id.txt_title))
                    .setText(_mContext.getString(R.string.title_group_selectedpeople));
            // 最後異動人員與日期
            // Last change of personnel and date
            tabRootView.findViewById(R.id.last_modify).setVisibility(View.VISIBLE);
            ((TextView) tabRootView.findViewById(R.id.last_modify_title).findViewById(R.id.txt_title)).setText(R.string.field_title_lastinfo);
            ((TextView) tabRootView.findViewById(R.id.last_modify_user).findViewById(R.id.txt_field)).setText(R.string.field_modify_user);
            ((TextView) tabRootView.findViewById(R.id.last_modify_date).findViewById(R.id.txt_field)).setText(R.string.field_modify_date);

            ((TextView) tabRootView.findViewById(R.id.lnl_group_title)
                    .findViewById(R.id.txt_field))
                    .setText(_mContext.getString(R.string.field_group_name));
            lnl_edit_peoples = (LinearLayout) tabRootView.findViewById(R.id.lnl_new);
            edt_group_title = (EditText) tabRootView.findViewById(R.id.lnl_group_title)
                    .findViewById(R.id.edt_value);
            lv_group_people = (ListView) tabRootView.findViewById(R.id.lv_selectpeople);
            iv_edit_peoples = (ImageView) tabRootView.findViewById(R.id.btn_edit_peoples);

            lv_group_people.setDividerHeight(0);
            lv_group_people.setDivider(null);

            // Limits the group name to 100 characters.
            edt_group_title.setFilters(new InputFilter[]{new InputFilter.LengthFilter(100)});
            edt_group_title.setImeOptions(EditorInfo.IME_ACTION_DONE);

            // Both the add row and the edit icon save pending edits and then open the multi-people
            // picker with the current member list and the group ID, using request code 1.
            lnl_edit_peoples.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Start(new Thread(new Runnable() {
                        public void run() {
                            if (contact.onSaveData()) {
                                try {
                                    Intent intent = new Intent(_mContext, PushGroup_AddMultiPeopleContent.class);
                                    intent.putExtra("AddUserList", addUserList);
                                    // Reads the ID from UserGroup, so a click before any group is
                                    // shown reaches getString on a null group.
                                    intent.putExtra("UserGroupSeqId", UserGroup.getString("UserGroupSeqId"));
                                    startActivityForResult(intent, 1);
                                } catch (JSONException e) {
                                    CommonFunction.putWarnLog(e);
                                }
                            }
                        }
                    }));

                }
            });

            iv_edit_peoples.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Start(new Thread(new Runnable() {
                        public void run() {
                            if (contact.onSaveData()) {
                                try {
                                    Intent intent = new Intent(_mContext, PushGroup_AddMultiPeopleContent.class);
                                    intent.putExtra("AddUserList", addUserList);
                                    intent.putExtra("UserGroupSeqId", UserGroup.getString("UserGroupSeqId"));
                                    startActivityForResult(intent, 1);
                                } catch (JSONException e) {
                                    CommonFunction.putWarnLog(e);
                                }
                            }
                        }
                    }));
                }
            });
        }

        public void StartShowContact(JSONObject data) {
            // Clearing both lists makes onCovertData reload members from the group's UserModelSet
            // and take a new change snapshot.
            super.StartShowContact(data);
            addUserList = null;
            tmpUserList = null;
            if (data != null) {
                UserGroup = data;

                try {
                    onCovertData(UserGroup);
                } catch (JSONException e) {
                    CommonFunction.putWarnLog(e);
                }
            }
        }


        /**
         * Fills the panel from a group JSON: name, member rows and last-modified info, then saves
         * the page state as the baseline for change checks.
         */
        public void onCovertData(JSONObject data) throws JSONException {
            edt_group_title.setText(data.getString("UserGroupName"));

            //已選人選
            //Selected candidates
            try {
                PeopleListData = new ArrayList<_fieldValueModel>();

                // A non-null addUserList means members came back from the picker; they are shown
                // as they are and tmpUserList is left alone, so onSaveData can see the change.
                if (addUserList != null) {
                    for (int i = 0; i < addUserList.size(); i++) {
                        try {
                            JSONObject user = new JSONObject(addUserList.get(i));
                            String id = user.getString("UserId");
                            _fieldValueModel tmpData = new _fieldValueModel();
                            tmpData.setID(id);
                            tmpData.setField(user.getString("UserName"));
                            tmpData.setValue(user.getString("UserId"));
                            tmpData.setImageResourceId(R.drawable.img_user);
                            PeopleListData.add(tmpData);
                        } catch (JSONException e) {
                            CommonFunction.putWarnLog(e);
                        }
                    }
                } else {
                    //填充 已選人選
                    //Fill selected candidate
                    addUserList = new ArrayList<>();
                    tmpUserList = new ArrayList<>();

                    JSONArray UserModelSet = data.getJSONArray("UserModelSet");
                    for (int i = 0; i < UserModelSet.length(); i++) {
                        try {
                            JSONObject user = UserModelSet.getJSONObject(i);

                            String id = user.getString("UserId");
                            _fieldValueModel tmpData = new _fieldValueModel();
                            tmpData.setID(id);
                            tmpData.setField(user.getString("UserName"));
                            tmpData.setValue(user.getString("UserId"));
                            tmpData.setImageResourceId(R.drawable.img_user);
                            PeopleListData.add(tmpData);

                            addUserList.add(user.toString());
                            tmpUserList.add(user.toString());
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

            //Last modify User
            ((TextView) tabRootView.findViewById(R.id.last_modify_user)
                    .findViewById(R.id.txt_value))
                    .setText(!data.getString("ModifyUser").equals("null") ? data.getString("ModifyUser") : "");
            ((TextView) tabRootView.findViewById(R.id.last_modify_date)
                    .findViewById(R.id.txt_value))
                    .setText(!data.getString("ModifyDate").equals("null") ? CommonFunction.converDateTime(data.getString("ModifyDate")) : "");

            // 儲存目前頁面資訊
            // Save current page information

            savePageInfo((ViewGroup) tabRootView);
        }

        /**
         * Only the group name is required: an empty name sets an error on the field, moves focus
         * to it and returns false.
         */
        public boolean RequirementValidation() {
            boolean blRequirementOK = true;
            EditText failedItem = null;


            if (edt_group_title.getText().toString().equals("")) {
                blRequirementOK = false;
                edt_group_title
                        .setError(_mContext.getString(R.string.field_group_name)
                                + _mContext
                                .getString(R.string.validate_notnull_notempty));

                if (failedItem == null) {
                    failedItem = edt_group_title;
                }
            } else {
                edt_group_title.setError(null);
            }

            if (failedItem != null) {
                failedItem.requestFocusFromTouch();
            }
            return blRequirementOK;
        }

        /**
         * Validates on the calling thread, then saves in the background.
         */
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
         * Sends the edited group to the server with PUT and returns true when nothing changed or
         * the save worked. Callers run it off the main thread, and views are only updated through
         * _mHandler.
         */
        public boolean onSaveData() {
            // 若是直向模式 略過
            // If it is portrait mode, skip
            if (blPortrait)
                return true;

            // 儲存目前頁面資訊 並且 有異動時 才更新
            // Save current page information and update only when there is a change
            if (equalPageInfo((ViewGroup) tabRootView) && cf.isEqualArrayList(addUserList, tmpUserList)) {
                return true;
            }

            // Start show process dialog
            // ---
            showProcess(_mContext.getString(R.string.title_footer_message_savedata));


            boolean blSuccess = false;

            try {
                final JSONArray UserModelSet = new JSONArray();
                JSONArray GroupUserIdSet = new JSONArray();
                // Builds both the ID array for the request and the full member array used to
                // restore the local JSON afterwards.
                if (addUserList != null) {
                    for (int i = 0; i < addUserList.size(); i++) {
                        JSONObject user = new JSONObject(addUserList.get(i));
                        String userId = user.getString("UserId");
                        GroupUserIdSet.put(userId);
                        UserModelSet.put(user);
                    }
                }

                final String UserGroupName = edt_group_title.getText().toString();
                UserGroup.put("UserGroupName", UserGroupName);
                UserGroup.put("GroupUserIdSet", GroupUserIdSet);
                // UserModelSet is taken out so the body sends members only as GroupUserIdSet; the
                // removed array is kept for the failure path.
                JSONArray removedUserModelSet = (JSONArray) UserGroup.remove("UserModelSet");
                JSONObject obj = onCallAPIProcess(ICommonFunction.httpType.Put,
                        "UserGroups/" + UserGroup.getInt("UserGroupSeqId"), UserGroup);
                if (obj != null && !obj.has("Error")) {
                    blSuccess = true;

                    _mHandler.post(new Runnable() {
                        public void run() {
                            try {
                                // 更新List裡的該筆資料
                                // Update the list of the data
                                UserGroup.put("UserModelSet", UserModelSet);
                                _fieldValueAdapter adapter = listView.getMyAdapter();
                                _fieldValueModel model = adapter.getItem(selectItemIndex);
                                model.setField(UserGroupName);
                                model.setTotal(UserModelSet.length() + "");

                                adapter.notifyDataSetChanged();

                                Toast.makeText(_mContext, _mContext.getString(R.string.alert_data_saved), Toast.LENGTH_SHORT).show();
                            } catch (JSONException e) {
                                CommonFunction.putWarnLog(e);
                            }
                        }
                    });
                } else {
                    // On failure the old member array is restored, an error is shown and the list
                    // reloads from the server.
                    UserGroup.put("UserModelSet", removedUserModelSet);

                    _mHandler.post(new Runnable() {
                        public void run() {
                            showSimpleDialog(R.string.alert_title_error,
                                    R.string.alert_dataerror);
                            onShowList(true);
                        }
                    });
                }
            } catch (JSONException e) {
                CommonFunction.putWarnLog(e);
            }

            // Stop show process dialog
            // ---
            hideProcess();

            // false after a rejected PUT or a JSON error, which stops the click or navigation that
            // asked for the save.
            return blSuccess;
        }

        /**
         * Asks for confirmation, then deletes the shown group on a background thread and reloads
         * the list whether or not the delete worked.
         */
        public void onDeleteEvent() {
            showSimpleDialog(R.string.menu_title_delete,
                    new _extendFragment.dialogSimpleCallback() {

                        public void onOkClick() {
                            showProcess(_mContext.getString(R.string.title_footer_message_deletedata));

                            Start(new Thread(new Runnable() {
                                public void run() {
                                    boolean blSuccess = false;

                                    try {
                                        JSONObject obj = onCallAPIProcess(ICommonFunction.httpType.Delete,
                                                "UserGroups/" + UserGroup.getInt("UserGroupSeqId"), null);
                                        if (obj != null && !obj.has("Error")) {
                                            blSuccess = true;
                                        }

                                    } catch (JSONException e) {
                                        CommonFunction.putWarnLog(e);
                                    }
                                    final boolean finalBlSuccess = blSuccess;
                                    _mHandler.post(new Runnable() {
                                        public void run() {
                                            if (finalBlSuccess) {
                                                // The deleted row is gone, so the selection goes
                                                // back to the first group.
                                                selectItemIndex = 0;
                                                Toast.makeText(
                                                        _mContext,
                                                        _mContext
                                                                .getString(R.string.alert_data_deleted),
                                                        Toast.LENGTH_SHORT).show();
                                            } else {
                                                showSimpleDialog(
                                                        R.string.alert_title_error,
                                                        R.string.alert_dataerror);
                                            }
                                            onShowList(true);
                                        }
                                    });
                                    hideProcess();
                                }
                            }));
                        }

                        public void onCancelClick() {
                        }
                    });
        }

        public void showSimpleDialogResult(int intWhich) {
        }

        /**
         * Takes the picked members from the result and redraws the panel. tmpUserList still holds
         * the server snapshot, so the next onSaveData finds the change.
         */
        public void onActivityResult(int requestCode, int resultCode, Intent data) {
            addUserList = data.getStringArrayListExtra("AddUserList");
            try {
                onCovertData(UserGroup);
            } catch (JSONException e) {
                CommonFunction.putWarnLog(e);
            }
        }
    }
}
