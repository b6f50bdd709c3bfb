/*
 * Manages a two-tab list screen for contact people (tab 1) and contact groups (tab 2). Pages come
 * from the ContactMails and ContactGroups endpoints on worker threads, and each JSON row becomes a
 * _fieldValueModel on the main handler. A second handler post then builds or refreshes the adapter
 * and lets setLoadFinish decide on load-more and recreate the per-tab ContactBase editor, which
 * then shows the selected record. Row clicks, tab switches and the add action first run that
 * editor's onSaveData on a worker thread and go on only when it returns true. Edit mode, set by
 * StartShowContact, decides whether delete, save, dialog results and activity results reach the
 * editor.
 */
package com.dordeza.nimbuswatch.fragment;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.InputType;
import android.util.Patterns;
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
import com.dordeza.nimbuswatch.control.ContactGroup_AddMultiPeopleContent;
import com.dordeza.nimbuswatch.control.ContactGroup_CreateGroupContent;
import com.dordeza.nimbuswatch.control.ContactGroup_EditGroupContent;
import com.dordeza.nimbuswatch.control.ContactPeople_AddPeopleContent;
import com.dordeza.nimbuswatch.control.ContactPeople_EditContent;
import com.dordeza.nimbuswatch.interfaces.ICommonFunction;
import com.dordeza.nimbuswatch.model._fieldValueModel;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Also receives the list view's pull-to-refresh and load-more callbacks, which end in
 * onRefreshEvent and onLoadMoreEvent.
 */
public class ContactPanelFragment extends _extendFragment  implements _mainListView.IXListViewListener {
    /**
     * 1-based page last requested. onShowList resets it to 1 on reload, adds one on load-more and
     * steps back again if that page fails.
     */
    protected int _intPageIndex = 1;
    /**
     * TotalCount from the last successful response, counting all rows on the server. setLoadFinish
     * compares it with the page size and with the rows loaded.
     */
    protected int _intTotalCount = 0;
    /**
     * Layout of the open search dialog, kept in a field so the submit listener can read its
     * edt_value text after the dialog is built.
     */
    protected View _mQuerylayout;
    /**
     * Rows of the people tab. A reload replaces the list and a load-more appends to it.
     */
    public ArrayList<_fieldValueModel> PeopleListData;
    /**
     * Rows of the groups tab, with the same replace-on-reload and append-on-load-more rules as
     * PeopleListData.
     */
    public ArrayList<_fieldValueModel> GroupListData;
    /**
     * After a load this points at PeopleListData or GroupListData, or at a new empty list after a
     * failed reload. Row clicks, the search filter and setLoadFinish all read it.
     */
    public ArrayList<_fieldValueModel> listData;
    private _mainListView listView;
    /**
     * 1 selects people and 2 selects groups. Every switch in this class branches on it, and
     * showFilterResult maps 0 to 1.
     */
    private int tabSelect = 1;
    /**
     * Filter text applied locally by onQueryTextSubmit. The empty string means no filter, and any
     * other value is reapplied after each load.
     */
    private String mQueryString = "";
    /**
     * True while a record is shown in a detail panel. Save, delete, dialog results and activity
     * results go to contact only while it is set.
     */
    private boolean blEditMode;
    /**
     * Set to true by onShowDirection. While it is true, StartShowContact hides both detail panels
     * and both editors' onSaveData return true without a request.
     */
    private boolean blPortrait;
    /**
     * Delete menu item kept from onCreateOptionsMenu so StartShowContact can show or hide it
     * later. It stays null until the menu is built, so every use checks it first.
     */
    private MenuItem mi_delete;
    /**
     * Set once an activity result has been passed to contact, so the next onResume skips its
     * reload a single time.
     */
    private boolean blOnActivityResult = false;
    /**
     * Detail editor for the current tab. Every setLoadFinish call builds a new one, and it is null
     * until the first load finishes.
     */
    private ContactBase contact;
    /**
     * True between onResume and onStop. A load that completes outside that window leaves the list
     * view untouched.
     */
    private boolean blContactFrgment;
    /**
     * Action-bar search view taken from its menu item in onSearchEvent(MenuItem). It is null until
     * then, and setTab checks for that.
     */
    SearchView searchView;
    /**
     * Index into listData of the selected row. It is one less than that row's list view position.
     */
    int selectItemIndex = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        // Sets blPortrait before any list load or editor reads it.
        onShowDirection();
        rootView = inflater.inflate(R.layout.listview_contactpanel_edit, container, false);
        getArguments();
        getActivity();
        listView = (_mainListView) rootView.findViewById(R.id.listView);
        // Pull-to-refresh is on from the start, while load-more stays off until setLoadFinish
        // finds that more pages exist.
        listView.setPullRefreshEnable(true);
        listView.setPullLoadEnable(false);
        listView.setXListViewListener(this);
        listView.setDividerHeight(0);
        listView.setDivider(null);
        // The new-row area and the add button both start the same add flow through onCreateEvent.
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

    @Override
    public void onResume() {
        super.onResume();
        sendGAScreen(_mContext.getString(R.string.page_mailgroupmgmt));
        blContactFrgment = true;
        getConfigValue();

        // onActivityResult runs before onResume when returning from another activity. Skipping the
        // reload here stops StartShowContact from rebuilding the editor over what the result just
        // applied. The flag is then cleared so later resumes reload again.
        if (!blOnActivityResult) {
            onShowList(true);
        } else {
            blOnActivityResult = false;
        }

    }

    @Override
    public void onStop() {
        super.onStop();
        // Keeps loads that finish while the fragment is stopped from posting list updates.
        blContactFrgment = false;
    }

    
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        // The item is kept for later toggling. Its first visibility mirrors edit mode at the
        // moment the menu is built.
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
    
    /**
     * Marks the layout as portrait on every call and returns the current root view. onCreateView
     * and onConfigurationChanged call it.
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
     * Loads one page for the current tab on a worker thread. reload true fetches page 1 and
     * replaces the tab's rows, and false fetches the next page and appends to them. Row parsing is
     * posted to the main handler, and a second post rebuilds or refreshes the adapter, reapplies
     * the search, recreates contact through setLoadFinish and shows the selected record. The
     * progress shown here is closed at the end of setLoadFinish.
     */
    public void onShowList(final boolean reload) {

        showProcess(_mContext.
                getString(R.string.title_footer_message_loaddata));

        Start(new Thread(new Runnable() {

            @Override
            public void run() {
                // Stays false unless a response without an Error key delivered its Result array.
                boolean blLoaded = false;
                // Example: after pages 1 and 2 have loaded, a load-more asks for page 3, while a
                // pull-to-refresh goes back to page 1.
                if (reload) {
                    _intPageIndex = 1;
                } else {
                    _intPageIndex += 1;
                }

                switch (tabSelect) {
                case 1: {
                    try {
                        // PageSize is the configured max count, the same value setLoadFinish
                        // compares TotalCount against.
                        JSONObject response = onCallAPIProcess(ICommonFunction.httpType.Get, "ContactMails?PageIndex=" + Integer.toString(_intPageIndex) + "&PageSize=" + _mConfigure.getMaxCount(), null);

                        if (response != null) {
                            if (!response.has("Error")) {
                                _intTotalCount = response.getInt("TotalCount");
                                final JSONArray contactMails = response.getJSONArray("Result");
                                blLoaded = true;
                                // The new list is created here on the worker thread, but rows are
                                // only added in the posted runnable. On load-more the existing
                                // list is kept and the new page is appended to it.
                                if (reload) {
                                    PeopleListData = new ArrayList<_fieldValueModel>();
                                }

                                _mHandler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        // A row that fails to parse is logged and skipped, and the
                                        // rest of the page is still added.
                                        for (int i = 0; i < contactMails.length(); i++) {
                                            try {
                                                JSONObject contactMail = contactMails.getJSONObject(i);
                                                _fieldValueModel model = new _fieldValueModel();
                                                model.setField(contactMail.getString("ContactName"));
                                                model.setValue(contactMail.getString("ContactEMail"));
                                                // ID holds ContactMailSeqId as text. Row clicks
                                                // later pass it as an extra to the edit activity.
                                                model.setID(String.valueOf(contactMail.getInt("ContactMailSeqId")));
                                                model.setImageResourceId(R.drawable.img_user);
                                                model.setMoreDetail(false);
                                                model.setShowAlert(false);
                                                model.setUnit("");
                                                // The whole JSON row is kept so the detail panel can
                                                // be filled later without another request.
                                                model.setDatas(contactMail.toString());
                                                PeopleListData.add(model);
                                            } catch (JSONException e) {
                                                CommonFunction.putWarnLog(e);
                                            }
                                        }

                                        // listData is switched to this tab's list only here, after
                                        // the rows are in it.
                                        listData = PeopleListData;
                                    }
                                });

                            }
                        }
                    } catch (JSONException e) {
                        CommonFunction.putWarnLog(e);
                    }

                }
                break;
                case 2: {
                    try {
                        JSONObject response = onCallAPIProcess(ICommonFunction.httpType.Get, "ContactGroups?PageIndex=" + Integer.toString(_intPageIndex) + "&PageSize=" + _mConfigure.getMaxCount(), null);

                        if (response != null) {
                            if (!response.has("Error")) {
                                _intTotalCount = response.getInt("TotalCount");
                                final JSONArray contactGroups = response.getJSONArray("Result");
                                blLoaded = true;

                                if (reload) {
                                    GroupListData = new ArrayList<_fieldValueModel>();
                                }

                                _mHandler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        for (int i = 0; i < contactGroups.length(); i++) {
                                            try {
                                                JSONObject contactGroup = contactGroups
                                                        .getJSONObject(i);
                                                _fieldValueModel model = new _fieldValueModel();
                                                model.setField(contactGroup.getString("ContactGroupName"));
                                                // Groups show no second value, and the member count
                                                // goes into Total instead.
                                                model.setValue("");
                                                model.setID(String.valueOf(contactGroup
                                                        .getInt("ContactGroupSeqId")));
                                                model.setImageResourceId(R.drawable.img_group);
                                                model.setMoreDetail(false);
                                                model.setShowAlert(false);
                                                model.setShowTotalIcon(true);
                                                model.setUnit("");
                                                model.setDatas(contactGroup.toString());
                                                // Total is the number of ids in ContactMailSeqIdSet.
                                                // For example, a group with three ids shows 3 beside
                                                // the group icon.
                                                model.setTotal(String.valueOf(contactGroup.getJSONArray("ContactMailSeqIdSet").length()));
                                                GroupListData.add(model);
                                            } catch (JSONException e) {
                                                CommonFunction.putWarnLog(e);
                                            }
                                        }
                                        // Like the people branch, listData moves to the group list
                                        // only after it is filled.
                                        listData = GroupListData;
                                    }
                                });

                            }
                        }
                    } catch (JSONException e) {
                        CommonFunction.putWarnLog(e);
                    }

                }
                break;
                }
                // A failed reload leaves an empty list, and a failed load-more asks for the same
                // page again next time.
                if (!blLoaded) {
                    if (reload) {
                        _intTotalCount = 0;
                        listData = new ArrayList<_fieldValueModel>();
                    } else {
                        _intPageIndex -= 1;
                    }
                }
                // This post is queued after the one above that fills listData, and the handler
                // runs them in order, so after a successful load the adapter below is built from
                // the freshly loaded rows.
                if (isAdded()) {
                    // A load that finishes after onStop does no UI work at all.
                    if (blContactFrgment) {
                        _mHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                _fieldValueAdapter adapter = null;
                                // A reload builds a new adapter over listData. A load-more keeps
                                // the current adapter and only notifies it, because the new rows
                                // were appended to the list listData points at.
                                if (reload) {
                                    adapter = new _fieldValueAdapter(
                                            _mContext,
                                            R.layout.listview_row_fieldvalue_nobottom,
                                            listData);
                                    listView.setAdapter(adapter);
                                } else {
                                    adapter = listView.getMyAdapter();
                                    adapter.notifyDataSetChanged();
                                }

                                // This must run before contact.StartShowContact below, because
                                // setLoadFinish is where contact is created for the current tab.
                                setLoadFinish(true);

                                // Reapplies an active filter to the fresh rows. This builds a
                                // filtered adapter and calls setLoadFinish a second time.
                                if (!mQueryString.equals("")) {
                                    onQueryTextSubmit(mQueryString);
                                }

                                JSONObject selectedData = null;

                                // Auto-selection only happens outside portrait and when at least
                                // one row exists.
                                if (!blPortrait && listView != null && listData != null && listData.size() > 0)
                                {
                                    try {
                                        if (listData.size() > 0) {
                                            // Clamps an out-of-range index. With 3 rows and
                                            // selectItemIndex 5, the first row is selected.
                                            if (listData.size() <= selectItemIndex) {
                                                selectItemIndex = 0;
                                            }
                                            selectedData = new JSONObject(listData.get(selectItemIndex).getDatas());
                                            // List positions are one higher than listData indexes,
                                            // so listData index 0 is checked at position 1.
                                            adapter.setSelectedIndex(selectItemIndex + 1);
                                            listView.setItemChecked(selectItemIndex + 1, true);
                                        }

                                    } catch (JSONException e) {
                                        CommonFunction.putWarnLog(e);
                                    }
                                }

                                // Null selectedData, as in portrait or on an empty list, leaves
                                // edit mode and hides both detail panels.
                                contact.StartShowContact(selectedData);
                            }
                        });
                    }
                }

            }
        }));

    }

    /**
     * Decides whether load-more stays on and pads the end of the list with a blank row when it is
     * off. It also updates the no-data state, wires row clicks, recreates contact for the current
     * tab and stops the refresh, load-more and progress indicators. blFinish false forces
     * load-more off, as used for filtered results. listData must be non-null and the list view
     * must already have an adapter.
     */
    public void setLoadFinish(boolean blFinish) {
        // Starts true only when rows exist and blFinish is set.
        boolean blResult = false;
        if (listData.size() > 0) {
            if (blFinish) {
                blResult = true;
            }
        }

        // Load-more needs more rows on the server than one page holds, and fewer rows loaded than
        // that total. With a max count of 20: TotalCount 45 with 20 loaded keeps it on, 45 loaded
        // turns it off, and TotalCount 15 turns it off at once.
        if (_intTotalCount > Integer.parseInt(_mConfigure.getMaxCount())) {
            if (listData.size() >= _intTotalCount) {
                blResult = false;
            } else {
                blResult = blResult && true;
            }
        } else {
            blResult = blResult && false;
        }

        listView.setPullLoadEnable(blResult);

        // Works on the adapter's own list, which after filtering is the filtered list rather than
        // listData.
        int _lastposition = listView.getMyAdapter().getCount() - 1;
        ArrayList<_fieldValueModel> dataList = listView.getMyAdapter().getDataList();

        // An empty adapter gets no blank row.
        if (_lastposition >= 0) {
            // The blank row is recognised by a single-space field. It is removed when load-more
            // comes back on, and added only once when load-more is off.
            if (blResult) {
                if (dataList.get(_lastposition).getField().equals(" ")) {
                    dataList.remove(_lastposition);
                }
            } else {
                if (!dataList.get(_lastposition).getField().equals(" ")) {
                    _fieldValueModel model = new _fieldValueModel();
                    model.setImageResourceId(0);
                    model.setField(" ");
                    model.setValue(" ");
                    model.setIsBlankRow(true);
                    dataList.add(model);
                }
            }
        }

        // No rows on the server shows the list's no-data state and resets paging to page 1.
        if (_intTotalCount == 0) {
            listView.setNoDataState(true);
            _intPageIndex = 1;
        } else {
            listView.setNoDataState(false);
        }

        listView.setDividerHeight(0);
        listView.setDivider(null);
        // A row click first tries to save the record being edited on a worker thread. The click is
        // acted on only if that save returns true.
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(final AdapterView<?> parent, final View view,
                                    final int finalPosition, long id) {

                Start(new Thread(new Runnable() {

                    @Override
                    public void run() {

                        boolean blResult = contact.onSaveData();
                        if (blResult) {
                            _mHandler.post(new Runnable() {
                                public void run() {
                                    int intPosition = finalPosition;
                                    try {
                                        _fieldValueAdapter adapter = listView.getMyAdapter();

                                        _fieldValueModel model = (_fieldValueModel) parent.getItemAtPosition(finalPosition);

                                        // Converts the list position to a listData index by
                                        // removing the one-row offset.
                                        intPosition = intPosition - 1;

                                        // Clicking the blank padding row re-checks the previously
                                        // selected row instead of changing the selection.
                                        if (model.getField().equals(" ") && model.getValue().equals(" ")) {
                                            listView.setItemChecked(adapter.getSelectedIndex(), true);
                                        } else {
                                            // Remembered so a later reload and a group save both
                                            // address this row.
                                            selectItemIndex = intPosition;
                                            Intent intent = null;
                                            switch (tabSelect) {
                                            case 1: {
                                                intent = new Intent(getActivity(), ContactPeople_EditContent.class);
                                                intent.putExtra("ContactMailSeqId", model.getID());
                                            }
                                            break;

                                            case 2: {
                                                intent = new Intent(getActivity(), ContactGroup_EditGroupContent.class);
                                                intent.putExtra("ContactGroupSeqId", model.getID());
                                            }
                                            break;
                                            }
                                            // Outside edit mode the record opens in its edit
                                            // activity with request code 1. In edit mode it is
                                            // shown in the side panel instead.
                                            if (!blEditMode) {
                                                startActivityForResult(intent, 1);
                                            } else {
                                                try {
                                                    contact.StartShowContact(new JSONObject(model.getDatas()));
                                                } catch (JSONException e) {
                                                    CommonFunction.putWarnLog(e);
                                                }
                                            }

                                            // Stores the raw list position, the same offset form
                                            // used when a row is selected automatically after a
                                            // load.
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

        // Every call builds a fresh editor, which binds the current tab's panel views again.
        switch (tabSelect) {
        case 1:
            contact = new ContactPeople();
            break;

        case 2:
            contact = new ContactGroup();
            break;

        }

        listView.stopRefresh();
        listView.stopLoadMore();
        // The refresh time shown is the current date and time as Date.toString formats it.
        listView.setRefreshTime("" + Calendar.getInstance().getTime());
        // Closes the progress opened by onShowList. This is the end of every successful UI pass of
        // a load.
        hideProcess();
    }

    /**
     * Switches to the tab numbered intChoice, with 0 treated as people. When an editor exists, its
     * pending changes are saved on a worker thread first, and the tab changes only if that save
     * returns true. With no editor the switch is immediate. While _mActivity is null the new tab
     * number is stored but nothing is loaded.
     */
    @Override
    public void showFilterResult(int intChoice) {
        tabSelect = intChoice;
        if (tabSelect == 0) {
            tabSelect = 1;
        }

        if (_mActivity != null) {
            if (contact != null) {
                Start(new Thread(new Runnable() {
                    @Override
                    public void run() {
                        boolean blResult = contact.onSaveData();

                        if (blResult) {
                            _mHandler.post(new Runnable() {
                                public void run() {
                                    setTab(tabSelect);
                                }
                            });
                        }
                    }
                }));

            } else {
                setTab(tabSelect);
            }
        }

    }

    /**
     * Clears the search and reloads page 1 for tab i. Clearing the search view's text is bracketed
     * by MainActivity's setOnQueryTextListenerEnable calls: off before the clear, and back on
     * after the new hint is set. For a value other than 1 or 2, only the text is cleared and an
     * empty hint is set.
     */
    private void setTab(int i) {
        String blName = "";
        if (searchView != null) {
            if (getActivity() instanceof MainActivity) ((MainActivity) getActivity()).setOnQueryTextListenerEnable(false);
            searchView.setQuery("", false);
        }

        switch (i) {
        case 1:

            mQueryString = "";
            blName = getString(R.string.field_query_contactname);

            onShowList(true);
            break;
        case 2:
            mQueryString = "";
            blName = getString(R.string.field_query_groupname);

            onShowList(true);
            break;
        }

        if (searchView != null) {
            searchView.setQueryHint(blName);

            if (getActivity() instanceof MainActivity) ((MainActivity) getActivity()).setOnQueryTextListenerEnable(true);
        }
    }

    @Override
    public void showFilterResult() {

    }

    /**
     * Opens a full-width search dialog for the current tab, prefilled with the current filter.
     * Submitting stores the text and reloads page 1, and onShowList then reapplies it as a local
     * filter. Each dialog view is labelled or wired only when the layout contains it.
     */
    @Override
    public void onSearchEvent() {

        final Dialog dialog = new Dialog(_mContext);
        final View.OnClickListener cancelListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        };
        final View.OnClickListener submitListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Read from the dialog's own layout, kept in _mQuerylayout when the dialog is
                // built below.
                mQueryString = ((EditText) _mQuerylayout.findViewById(R.id.edt_value)).getText().toString();
                dialog.dismiss();
                onShowList(true);
            }
        };

        LayoutInflater inflater = (LayoutInflater) _mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        _mQuerylayout = inflater.inflate(R.layout.view_dialog_search_one_field, null);

        // The no-title feature has to be requested before setContentView for it to apply.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(_mQuerylayout);
        WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
        // Stretches the dialog to the full width of the window.
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        dialog.getWindow().setAttributes(lp);
        if ((TextView) dialog.findViewById(R.id.txt_dialog_title) != null) {
            ((TextView) dialog.findViewById(R.id.txt_dialog_title)).setText(getString(R.string.title_search));
        }

        if ((Button) dialog.findViewById(R.id.btn_dialog_cancel) != null) {
            ((Button) dialog.findViewById(R.id.btn_dialog_cancel)).setOnClickListener(cancelListener);
        } //取消
        if ((Button) dialog.findViewById(R.id.btn_dialog_submit) != null) {
            ((Button) dialog.findViewById(R.id.btn_dialog_submit)).setOnClickListener(submitListener);
        }//提交

        if ((TextView) dialog.findViewById(R.id.txt_field) != null) {
            // The field label and the prefill both follow the current tab, naming either the
            // contact or the group.
            switch (tabSelect) {
            case 1:

                ((TextView) dialog.findViewById(R.id.txt_field)).setText(getString(R.string.field_query_contactname));
                ((EditText) dialog.findViewById(R.id.edt_value)).setText(mQueryString);
                break;
            case 2:
                ((TextView) dialog.findViewById(R.id.txt_field)).setText(getString(R.string.field_query_groupname));
                ((EditText) dialog.findViewById(R.id.edt_value)).setText(mQueryString);
                break;
            }
        }

        dialog.show();
    }

    /**
     * Opens the add-person or create-group activity for the current tab with request code 1. Any
     * pending edit is saved on a worker thread first. With no editor yet the save is skipped, and
     * a false save result means the add screen is not opened.
     */
    @Override
    public void onCreateEvent() {
        Start(new Thread(new Runnable() {
            @Override
            public void run() {
                boolean blResult = contact == null || contact.onSaveData();
                if (blResult) {
                    Intent intent = null;
                    switch (tabSelect) {
                    case 1:
                        intent = new Intent(getActivity(), ContactPeople_AddPeopleContent.class);
                        break;
                    case 2:
                        intent = new Intent(getActivity(), ContactGroup_CreateGroupContent.class);
                        break;
                    }
                    startActivityForResult(intent, 1);
                }
            }
        }));

    }

    /**
     * Another entry point to a full reload of page 1.
     */
    @Override
    public void showRefreshResult() {
        onShowList(true);
    }

    /**
     * Takes the action-bar SearchView from the menu item and sets its hint to match the tab.
     * setTab later clears and relabels the same view.
     */
    @Override
    public void onSearchEvent(MenuItem item) {
        super.onSearchEvent(item);
        searchView = (SearchView) MenuItemCompat.getActionView(item);

        switch (tabSelect) {
        case 1:

            searchView.setQueryHint(getString(R.string.field_query_contactname));
            break;
        case 2:
            searchView.setQueryHint(getString(R.string.field_query_groupname));
            break;
        }

    }

    /**
     * Filters on every keystroke by handing the text to the submit handler.
     */
    @Override
    public void onQueryTextChange(String newText) {
        onQueryTextSubmit(newText);
    }

    /**
     * Stores the query and sets a new adapter over listData filtered by it. An empty query
     * restores the full list. Nothing happens until the list view and listData exist, and any
     * failure is logged.
     */
    @Override
    public void onQueryTextSubmit(String query) {
        super.onQueryTextChange(query);
        mQueryString = query;
        if (listView != null) {
            if (listData != null) {
                try {

                    if (!query.equals("")) {
                        // Filters over a shallow copy, so the results hold the same model objects
                        // as listData.
                        ArrayList<_fieldValueModel> tempListData = (ArrayList<_fieldValueModel>) listData.clone();
                        ArrayList<_fieldValueModel> resultData = new ArrayList<_fieldValueModel>();

                        for (int i = 0; i < tempListData.size(); i++) {
                            _fieldValueModel model = tempListData.get(i);
                            String field = model.getField();
                            String value = model.getValue();

                            // Matching is a case-sensitive substring test on the field first, then
                            // on the value, and the blank padding row never matches. Example:
                            // query "an" matches a row named "Dan" but not one named "ANNA",
                            // unless that row's value contains "an".
                            if (field != null && field.contains(query) && !field.equals(" ")) {
                                resultData.add(model);
                                continue;
                            } else if (value != null && value.contains(query) && !value.equals(" ")) {
                                resultData.add(model);
                                continue;
                            }
                        }
                        listView.setAdapter(new _fieldValueAdapter(_mContext, R.layout.listview_row_fieldvalue_nobottom,
                                            resultData));
                        // Filtered results always turn load-more off, so paging never appends to a
                        // filtered view. When any row matched, the blank padding row is also
                        // added.
                        setLoadFinish(false);
                    } else {
                        listView.setAdapter(new _fieldValueAdapter(_mContext, R.layout.listview_row_fieldvalue_nobottom,
                                            listData));
                        // With the full list back, setLoadFinish decides on load-more as it does
                        // after a load.
                        setLoadFinish(true);
                    }
                } catch (Exception e) {
                    CommonFunction.putWarnLog(e);
                }
            }
        }
    }

    /**
     * Saves only in edit mode with an editor present, and only after the editor's validation
     * passes.
     */
    @Override
    public void onSaveEvent() {
        if (blEditMode) {
            if (contact != null) {
                if (contact.RequirementValidation()) {
                    contact.onSaveEvent();
                }
            }
        }
    }

    /**
     * Deletion goes to the editor only in edit mode. Only StartShowContact turns edit mode on, and
     * it always runs on contact, so contact is set by then.
     */
    @Override
    public void onDeleteEvent() {
        if (blEditMode) {
            contact.onDeleteEvent();
        }
    }

    /**
     * Dialog results reach the editor only in edit mode.
     */
    @Override
    protected void showSimpleDialogResult(int requestId) {
        if (blEditMode) {
            contact.showSimpleDialogResult(requestId);
        }
    }

    /**
     * Passes a RESULT_OK result to the editor only in edit mode, then sets blOnActivityResult so
     * the onResume that follows does not reload. Other results are dropped here, and the next
     * onResume reloads the list.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (blEditMode) {
            if (contact != null) {
                if (resultCode == RESULT_OK) {
                    contact.onActivityResult(requestCode, resultCode, data);
                    blOnActivityResult = true;
                }
            }
        }
    }

    /**
     * A pull-to-refresh gesture reloads page 1.
     */
    @Override
    public void onRefreshEvent() {
        onShowList(true);
    }

    /**
     * A load-more gesture fetches the next page and appends it.
     */
    @Override
    public void onLoadMoreEvent() {
        onShowList(false);
    }

    /**
     * Shared base for the per-tab detail editors. Each subclass binds one panel, tabRootView,
     * inside rootView and handles one record type against the server. StartShowContact here only
     * manages edit mode, the delete item and panel visibility, and the subclasses fill their
     * fields after calling it.
     */
    abstract class ContactBase {
        View tabRootView;

        public abstract void onSaveEvent();

        public abstract boolean RequirementValidation();

        public abstract void onDeleteEvent();

        /**
         * Callers run this on a worker thread. It returns true when nothing needs saving or the
         * save succeeded, and callers stop their action when it returns false.
         */
        public abstract boolean onSaveData();

        public abstract void onBindViews();

        /**
         * Fills the panel from one record's JSON.
         */
        public abstract void onCovertData(JSONObject data) throws JSONException;

        public abstract void showSimpleDialogResult(int requestId);

        /**
         * In portrait, or when data is null, this leaves edit mode and hides both panels and the
         * delete item. Otherwise it enters edit mode, shows the delete item and makes only the
         * current tab's panel visible.
         */
        public void StartShowContact(JSONObject data) {
            if (blPortrait) {
                blEditMode = false;

                if (mi_delete != null) {
                    mi_delete.setVisible(false);
                }

                if (rootView.findViewById(R.id.rlContactPeople) != null) {
                    rootView.findViewById(R.id.rlContactPeople).setVisibility(View.GONE);
                }

                if (rootView.findViewById(R.id.rlContactGrup) != null) {
                    rootView.findViewById(R.id.rlContactGrup).setVisibility(View.GONE);
                }
            } else {
                if (data != null) {
                    blEditMode = true;

                    if (mi_delete != null) {
                        mi_delete.setVisible(true);
                    }

                    switch (tabSelect) {
                    case 1:
                        if (rootView.findViewById(R.id.rlContactPeople) != null) {
                            rootView.findViewById(R.id.rlContactPeople).setVisibility(View.VISIBLE);
                        }

                        if (rootView.findViewById(R.id.rlContactGrup) != null) {
                            rootView.findViewById(R.id.rlContactGrup).setVisibility(View.GONE);
                        }
                        break;

                    case 2:
                        if (rootView.findViewById(R.id.rlContactPeople) != null) {
                            rootView.findViewById(R.id.rlContactPeople).setVisibility(View.GONE);
                        }

                        if (rootView.findViewById(R.id.rlContactGrup) != null) {
                            rootView.findViewById(R.id.rlContactGrup).setVisibility(View.VISIBLE);
                        }
                        break;
                    }

                } else {
                    blEditMode = false;

                    if (mi_delete != null) {
                        mi_delete.setVisible(false);
                    }

                    if (rootView.findViewById(R.id.rlContactPeople) != null) {
                        rootView.findViewById(R.id.rlContactPeople).setVisibility(View.GONE);
                    }

                    if (rootView.findViewById(R.id.rlContactGrup) != null) {
                        rootView.findViewById(R.id.rlContactGrup).setVisibility(View.GONE);
                    }
                }

            }
        }

        /**
         * Results are ignored by default. ContactGroup overrides this to take members chosen in
         * the picker.
         */
        public void onActivityResult(int requestCode, int resultCode, Intent data) {

        }
    }

    /**
     * Editor for one contact person: name, phone and email fields plus last-modified info, saved
     * with a PUT to ContactMails/{ContactMailSeqId}.
     */
    class ContactPeople extends ContactBase {
        /**
         * Record last shown. onSaveData writes the edited fields into it and sends the whole
         * object back.
         */
        JSONObject ContactMail;
        EditText edt_name;
        EditText edt_email;
        EditText edt_tel;

        /**
         * Binds its views on construction, so rootView must already hold the people panel.
         */
        public ContactPeople() {
            super();
            onBindViews();
        }

        public void onBindViews() {

            tabRootView = getRootView().findViewById(R.id.rlContactPeople);

            ((TextView) tabRootView.findViewById(R.id.field_name)
                    .findViewById(R.id.txt_field)).setText(_mContext.getString(R.string.field_name));
            ((TextView) tabRootView.findViewById(R.id.field_tel).findViewById(
                    R.id.txt_field)).setText(_mContext.getString(R.string.field_tel));
            ((TextView) tabRootView.findViewById(R.id.field_email).findViewById(R.id.txt_field)).setText(_mContext.getString(R.string.field_email));

            tabRootView.findViewById(R.id.last_modify).setVisibility(View.VISIBLE);
            ((TextView) tabRootView.findViewById(R.id.last_modify_title)
                    .findViewById(R.id.txt_title)).setText(R.string.field_title_lastinfo);
            ((TextView) tabRootView.findViewById(R.id.last_modify_user)
                    .findViewById(R.id.txt_field)).setText(R.string.field_modify_user);
            ((TextView) tabRootView.findViewById(R.id.last_modify_date)
                    .findViewById(R.id.txt_field)).setText(R.string.field_modify_date);

            edt_name = ((EditText) tabRootView.findViewById(R.id.field_name)
                    .findViewById(R.id.edt_value));
            edt_tel = ((EditText) tabRootView.findViewById(R.id.field_tel)
                    .findViewById(R.id.edt_value));
            edt_email = ((EditText) tabRootView.findViewById(R.id.field_email)
                    .findViewById(R.id.edt_value));

            // Caps input at 100 characters for name and phone, and at 500 for email.
            edt_name.setFilters(new InputFilter[]{new InputFilter.LengthFilter(100)});
            edt_tel.setFilters(new InputFilter[]{new InputFilter.LengthFilter(100)});
            edt_email.setFilters(new InputFilter[]{new InputFilter.LengthFilter(500)});

            // Sets the keyboard types: person name, phone pad and email address.
            edt_name.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PERSON_NAME);
            edt_tel.setInputType(InputType.TYPE_CLASS_PHONE);
            edt_email.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_WEB_EMAIL_ADDRESS);

        }

        /**
         * The base call sets edit mode and visibility first. The fields are refilled only when a
         * record is given, so null leaves the last values in place behind the hidden panel.
         */
        @Override
        public void StartShowContact(JSONObject data) {
            super.StartShowContact(data);

            if (data != null) {
                ContactMail = data;

                try {
                    onCovertData(ContactMail);
                } catch (JSONException e) {
                    CommonFunction.putWarnLog(e);
                }
            }

        }

        /**
         * Whole-string match against Android's Patterns.EMAIL_ADDRESS.
         */
        public boolean validateEmailAddress(CharSequence target) {
            Pattern emailPattern = Patterns.EMAIL_ADDRESS;
            return emailPattern.matcher(target).matches();
        }

        /**
         * Whole-string match against Android's Patterns.PHONE. RequirementValidation calls it only
         * for non-empty text.
         */
        public boolean validCellPhone(String number) {
            Pattern phonePattern = Patterns.PHONE;
            return phonePattern.matcher(number).matches();
        }

        @Override
        public void onCovertData(JSONObject data) throws JSONException {
            // org.json returns the text "null" for a JSON null. The checks below therefore turn a
            // missing phone, modifier or date into an empty field.
            edt_name.setText(data.getString("ContactName"));
            edt_tel.setText(!data.getString("ContactTel").equals("null") ? data.getString("ContactTel") : "");
            edt_email.setText(data.getString("ContactEMail"));

            ((TextView) tabRootView.findViewById(R.id.last_modify_user)
                    .findViewById(R.id.txt_value)).setText(!data.getString("ModifyUser").equals("null") ? data.getString("ModifyUser") : "");
            ((TextView) tabRootView.findViewById(R.id.last_modify_date)
                    .findViewById(R.id.txt_value)).setText(!data.getString("ModifyDate").equals("null") ? CommonFunction.converDateTime(data.getString("ModifyDate")) : "");

            // Taken after the fields are filled, so equalPageInfo in onSaveData compares later
            // edits against the record as shown.
            savePageInfo((ViewGroup) tabRootView);

        }

        /**
         * Checks all three fields, setting or clearing each error, and focuses the first failing
         * one in the order name, phone, email. Name is required. Phone is optional but must match
         * the phone pattern when given. Email is required and must match the email pattern.
         * Example: an empty name and an email with no @ set both errors, focus the name and return
         * false.
         */
        @Override
        public boolean RequirementValidation() {
            boolean cancel = false;
            View focusView = null;

            if (edt_name.getText().toString().equals("")) {
                edt_name.setError(_mContext.getString(R.string.field_name) + _mContext.getString(R.string.validate_notnull_notempty));
                focusView = edt_name;
                cancel = true;
            } else {
                edt_name.setError(null);
            }

            if (!edt_tel.getText().toString().equals("") && !validCellPhone(edt_tel.getText().toString())) {
                edt_tel.setError(_mContext.getString(R.string.field_tel) + _mContext.getString(R.string.validate_wrong_format));
                if (focusView == null) {
                    focusView = edt_tel;
                }
                cancel = true;
            } else {
                edt_tel.setError(null);
            }

            if (edt_email.getText().toString().equals("")) {
                edt_email.setError(_mContext.getString(R.string.field_email) + _mContext.getString(R.string.validate_notnull_notempty));
                if (focusView == null) {
                    focusView = edt_email;
                }
                cancel = true;
            } else if (!validateEmailAddress(edt_email.getText().toString())) {
                edt_email.setError(_mContext.getString(R.string.field_email) + _mContext.getString(R.string.validate_wrong_format));
                if (focusView == null) {
                    focusView = edt_email;
                }
                cancel = true;
            } else {
                edt_email.setError(null);
            }

            if (focusView != null) {
                focusView.requestFocusFromTouch();
            }

            return !cancel;
        }

        /**
         * Returns true without a request in portrait, when no record is shown, or when
         * equalPageInfo finds the panel unchanged. Otherwise it copies the three fields into
         * ContactMail and PUTs it to ContactMails/{ContactMailSeqId}. The result is true only when
         * a response came back without an Error key. ContactMail keeps the edited values even when
         * the request fails. It blocks on the network, so callers run it off the main thread.
         */
        @Override
        public boolean onSaveData() {
            boolean blResult = false;
            if (!blPortrait) {
                if (ContactMail != null) {
                    if (equalPageInfo((ViewGroup) tabRootView)) {
                        return true;
                    }

                    try {
                        ContactMail.put("ContactName", edt_name.getText());
                        ContactMail.put("ContactTel", edt_tel.getText());
                        ContactMail.put("ContactEMail", edt_email.getText());

                        JSONObject response = onCallAPIProcess(ICommonFunction.httpType.Put, "ContactMails/"
                                                           + ContactMail.getInt("ContactMailSeqId"), ContactMail);

                        if (response != null) {
                            if (!response.has("Error")) {
                                blResult = true;
                            }
                        }

                    } catch (JSONException e) {
                        CommonFunction.putWarnLog(e);
                    }

                } else {
                    return true;
                }
            } else {
                return true;
            }

            return blResult;
        }

        /**
         * After the user confirms, sends a DELETE for the shown person on a worker thread. It then
         * shows a toast or an error dialog on the main thread and reloads page 1 in either case.
         */
        public void onDeleteEvent() {
            showSimpleDialog(R.string.menu_title_delete, new dialogSimpleCallback() {
                @Override
                public void onOkClick() {
                    showProcess(_mContext.getString(R.string.title_footer_message_deletedata));
                    Start(new Thread(new Runnable() {

                        @Override
                        public void run() {
                            boolean blSuccess = false;
                            try {
                                JSONObject response = onCallAPIProcess(ICommonFunction.httpType.Delete, "ContactMails/" + ContactMail.getInt("ContactMailSeqId"), null);

                                if (response != null) {
                                    if (!response.has("Error")) {
                                        blSuccess = true;
                                    }
                                }
                            } catch (JSONException e) {
                                CommonFunction.putWarnLog(e);
                            }

                            // Copied into a final local so the posted runnable can read the
                            // outcome.
                            final boolean finalBlSuccess = blSuccess;
                            _mHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    if (finalBlSuccess) {
                                        Toast.makeText(_mContext, _mContext.
                                                       getString(R.string.alert_data_deleted), Toast.LENGTH_SHORT).show();
                                    } else {
                                        showSimpleDialog(R.string.alert_title_error, R.string.alert_dataerror);
                                    }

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
         * Validates on the calling thread, then saves on a worker thread. The save result is not
         * used here.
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

        @Override
        public void showSimpleDialogResult(int requestId) {
        }
    }

    /**
     * Editor for one contact group: its name, its member list and last-modified info. Members are
     * held as JSON strings in addContactMailList, with tmpContactMailList holding the members as
     * loaded, so onSaveData can tell whether they changed.
     */
    class ContactGroup extends ContactBase {
        EditText edt_group_title;
        ListView lv_group_people;
        LinearLayout lnl_edit_peoples;
        _fieldValueAdapter PeopleListAdapter;
        /**
         * Current members as JSON strings. onActivityResult replaces this list with the picker's
         * result, and the picker receives it as an extra.
         */
        ArrayList<String> addContactMailList;
        /**
         * Members as loaded from the record. The picker never touches this list, so comparing it
         * with addContactMailList shows whether members changed.
         */
        ArrayList<String> tmpContactMailList;
        /**
         * Member rows for lv_group_people. This is a separate list from the fragment's field of
         * the same name.
         */
        ArrayList<_fieldValueModel> PeopleListData;
        ImageView iv_edit_peoples;

        /**
         * Record last shown. Its ContactMailSet is taken out during a save and put back
         * afterwards.
         */
        JSONObject ContactGroup;

        public ContactGroup() {
            super();
            onBindViews();
        }

        public void onBindViews() {

            tabRootView = getRootView().findViewById(R.id.rlContactGrup);

            ((TextView) tabRootView.findViewById(R.id.group_name)
                    .findViewById(R.id.txt_title)).setText(_mContext.getString(R.string.title_group));

            tabRootView.findViewById(R.id.lvl_selectedpeople).setVisibility(View.VISIBLE);
            ((TextView) tabRootView.findViewById(R.id.group_selectedpeople)
                    .findViewById(R.id.txt_title)).setText(_mContext.getString(R.string.title_group_selectedpeople));

            tabRootView.findViewById(R.id.last_modify).setVisibility(View.VISIBLE);
            ((TextView) tabRootView.findViewById(R.id.last_modify_title)
                    .findViewById(R.id.txt_title)).setText(R.string.field_title_lastinfo);
            ((TextView) tabRootView.findViewById(R.id.last_modify_user)
                    .findViewById(R.id.txt_field)).setText(R.string.field_modify_user);
            ((TextView) tabRootView.findViewById(R.id.last_modify_date)
                    .findViewById(R.id.txt_field)).setText(R.string.field_modify_date);

            ((TextView) tabRootView.findViewById(R.id.lnl_group_title).
             findViewById(R.id.txt_field)).setText(_mContext.getString(R.string.field_group_name));

            // The panel's own lnl_new area and btn_edit_peoples image both open the member picker.
            lnl_edit_peoples = (LinearLayout) tabRootView.findViewById(R.id.lnl_new);
            edt_group_title = ((EditText) tabRootView.findViewById(R.id.lnl_group_title).findViewById(R.id.edt_value));
            lv_group_people = ((ListView) tabRootView.findViewById(R.id.lv_selectpeople));
            iv_edit_peoples = (ImageView) tabRootView.findViewById(R.id.btn_edit_peoples);

            lv_group_people.setDividerHeight(0);
            lv_group_people.setDivider(null);

            edt_group_title.setFilters(new InputFilter[]{new InputFilter.LengthFilter(100)});
            edt_group_title.setImeOptions(EditorInfo.IME_ACTION_DONE);

            // Saves pending edits on a worker thread, then opens the member picker with the
            // current members and the group id, using request code 1.
            lnl_edit_peoples.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    Start(new Thread(new Runnable() {
                        @Override
                        public void run() {
                            boolean blResult = contact.onSaveData();
                            if (blResult) {
                                try {
                                    Intent intent = new Intent(_mContext, ContactGroup_AddMultiPeopleContent.class);
                                    intent.putExtra("AddContactMailList", addContactMailList);
                                    intent.putExtra("ContactGroupSeqId", ContactGroup.getString("ContactGroupSeqId"));
                                    startActivityForResult(intent, 1);
                                } catch (JSONException e) {
                                    CommonFunction.putWarnLog(e);
                                }
                            }
                        }
                    }));
                }
            });

            // Same action as the new-member area above.
            iv_edit_peoples.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    Start(new Thread(new Runnable() {
                        @Override
                        public void run() {
                            boolean blResult = contact.onSaveData();
                            if (blResult) {
                                try {
                                    Intent intent = new Intent(_mContext, ContactGroup_AddMultiPeopleContent.class);
                                    intent.putExtra("AddContactMailList", addContactMailList);
                                    intent.putExtra("ContactGroupSeqId", ContactGroup.getString("ContactGroupSeqId"));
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

        @Override
        public void StartShowContact(JSONObject data) {
            super.StartShowContact(data);
            // Both lists are cleared before filling, so onCovertData rebuilds the members from the
            // record's ContactMailSet rather than from an earlier picker result.
            addContactMailList = null;
            tmpContactMailList = null;

            if (data != null) {
                ContactGroup = data;

                try {
                    onCovertData(ContactGroup);
                } catch (JSONException e) {
                    CommonFunction.putWarnLog(e);
                }
            }

        }

        /**
         * Fills the name, rebuilds the member rows and their adapter, fills last-modified info and
         * snapshots the panel. When addContactMailList is set after the picker, members come from
         * it and tmpContactMailList is left as it was. Otherwise both lists get the same JSON
         * strings from ContactMailSet, so they compare equal until the picker changes one.
         */
        @Override
        public void onCovertData(JSONObject data) throws JSONException {
            edt_group_title.setText(data.getString("ContactGroupName"));
            try {

                PeopleListData = new ArrayList<_fieldValueModel>();
                // A non-null list here means a picker result is waiting to be shown.
                if (addContactMailList != null) {
                    for (int i = 0; i < addContactMailList.size(); i++) {
                        try {
                            JSONObject contactMail = new JSONObject(addContactMailList.get(i));
                            // Read with getInt and turned into text, while the record branch below
                            // reads the same key as text directly.
                            String peopleID = String.valueOf(contactMail.getInt("ContactMailSeqId"));
                            _fieldValueModel model = new _fieldValueModel();
                            model.setID(peopleID);
                            model.setField(contactMail.getString("ContactName"));
                            model.setValue(contactMail.getString("ContactEMail"));
                            model.setImageResourceId(R.drawable.img_user);
                            PeopleListData.add(model);
                        } catch (JSONException e) {
                            // A picker entry that fails to parse is logged and left out of the
                            // displayed rows, though it stays in addContactMailList.
                            CommonFunction.putWarnLog(e);
                        }
                    }
                } else {
                    // First display of a record starts both lists fresh from its ContactMailSet.
                    addContactMailList = new ArrayList<String>();
                    tmpContactMailList = new ArrayList<String>();
                    JSONArray contactMails = data.getJSONArray("ContactMailSet");
                    for (int i = 0; i < contactMails.length(); i++) {
                        try {
                            JSONObject contactMail = contactMails.getJSONObject(i);
                            String peopleID = contactMail.getString("ContactMailSeqId");
                            _fieldValueModel model = new _fieldValueModel();
                            model.setID(peopleID);
                            model.setField(contactMail.getString("ContactName"));
                            model.setValue(contactMail.getString("ContactEMail"));
                            model.setImageResourceId(R.drawable.img_user);
                            PeopleListData.add(model);

                            // The same string goes into both lists, making them equal right after
                            // a load.
                            addContactMailList.add(contactMail.toString());
                            tmpContactMailList.add(contactMail.toString());
                        } catch (JSONException e) {
                            CommonFunction.putWarnLog(e);
                        }
                    }
                }

                PeopleListAdapter = new _fieldValueAdapter(_mContext,
                        R.layout.listview_row_fieldvalue, PeopleListData);

            } catch (JSONException e) {
                CommonFunction.putWarnLog(e);
            }
            if (PeopleListAdapter != null) {
                lv_group_people.setDividerHeight(0);
                lv_group_people.setDivider(null);
                lv_group_people.setAdapter(PeopleListAdapter);
            }

            ((TextView) tabRootView.findViewById(R.id.last_modify_user)
                    .findViewById(R.id.txt_value)).setText(!data.getString("ModifyUser").equals("null") ? data.getString("ModifyUser") : "");
            ((TextView) tabRootView.findViewById(R.id.last_modify_date)
                    .findViewById(R.id.txt_value)).setText(!data.getString("ModifyDate").equals("null") ? CommonFunction.converDateTime(data.getString("ModifyDate")) : "");

            // Taken after every refill, including the one after a picker result, so the member
            // comparison in onSaveData is what detects that change.
            savePageInfo((ViewGroup) tabRootView);
        }

        /**
         * Only the group name is required. An empty name sets its error, focuses it and returns
         * false.
         */
        @Override
        public boolean RequirementValidation() {

            boolean cancel = false;
            View focusView = null;

            if (edt_group_title.getText().toString().equals("")) {
                edt_group_title.setError(_mContext.getString(R.string.field_group_name)
                                         + _mContext.getString(R.string.validate_notnull_notempty));
                focusView = edt_group_title;
                cancel = true;
            } else {
                edt_group_title.setError(null);
            }

            if (focusView != null) {
                focusView.requestFocusFromTouch();
            }

            return !cancel;
        }

        /**
         * Returns true without a request in portrait, with no record shown, or when both the panel
         * and the member list are unchanged. Otherwise it PUTs the name and a ContactMailSeqIdSet
         * of member ids to ContactGroups/{ContactGroupSeqId}. On success the record and the
         * selected list row are updated on the main thread. On failure the old members are put
         * back, an error is shown and the list is reloaded.
         */
        @Override
        public boolean onSaveData() {
            boolean blResult = false;

            if (!blPortrait) {
                if (ContactGroup != null) {
                    if (equalPageInfo((ViewGroup) tabRootView)) {
                        // Both checks must pass to skip the request, so a rename alone or a member
                        // change alone still causes a save.
                        if (CommonFunction.isEqualArrayList(addContactMailList, tmpContactMailList)) {
                            return true;
                        }
                    }

                    showProcess(_mContext.getString(R.string.title_footer_message_savedata));

                    try {
                        // Example: members with ids 7 and 9 give a ContactMailSeqIdSet of [7,9]
                        // and a ContactMailSet holding both full member objects.
                        JSONArray ContactMailSet = new JSONArray();
                        JSONArray contactIdArray = new JSONArray();
                        if (addContactMailList != null) {
                            for (int i = 0; i < addContactMailList.size(); i++) {
                                JSONObject contactMail = new JSONObject(addContactMailList.get(i));
                                contactIdArray.put(contactMail.getInt("ContactMailSeqId"));
                                ContactMailSet.put(contactMail);
                            }
                        }
                        final String ContactGroupName = edt_group_title.getText().toString();
                        ContactGroup.put("ContactGroupName", ContactGroupName);
                        ContactGroup.put("ContactMailSeqIdSet", contactIdArray);
                        // The full member objects are removed so the request body carries only the
                        // ids. remove returns the old array so it can be restored if the request
                        // fails.
                        final JSONArray removedMailSet = (JSONArray) ContactGroup.remove("ContactMailSet");

                        JSONObject response = onCallAPIProcess(ICommonFunction.httpType.Put, "ContactGroups/"
                                                           + ContactGroup.getInt("ContactGroupSeqId"), ContactGroup);

                        if (response != null && !response.has("Error")) {
                            blResult = true;
                            _mHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    try {
                                        // Puts the new member objects back so a later display or
                                        // save of this record sees them.
                                        ContactGroup.put("ContactMailSet", ContactMailSet);
                                        _fieldValueAdapter adapter = listView.getMyAdapter();
                                        // selectItemIndex is a listData index, so the row clicked
                                        // last gets the new name and member count without a
                                        // reload.
                                        _fieldValueModel model = adapter.getItem(selectItemIndex);
                                        model.setField(ContactGroupName);
                                        model.setTotal(String.valueOf(ContactMailSet.length()));
                                        adapter.notifyDataSetChanged();

                                        Toast.makeText(_mContext, _mContext.
                                                       getString(R.string.alert_data_saved), Toast.LENGTH_SHORT).show();
                                    } catch (JSONException e) {
                                        CommonFunction.putWarnLog(e);
                                    }
                                }
                            });
                        } else {
                            // Failure restores the members the record had before this save.
                            ContactGroup.put("ContactMailSet", removedMailSet);
                            _mHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    showSimpleDialog(R.string.alert_title_error, R.string.alert_dataerror);
                                    onShowList(true);
                                }
                            });
                        }

                    } catch (JSONException e) {
                        CommonFunction.putWarnLog(e);
                    }

                    // Closes the progress opened above, whether the request succeeded, failed or
                    // threw while building the body.
                    hideProcess();
                } else {
                    return true;
                }
            } else {
                return true;
            }

            return blResult;
        }

        /**
         * Confirms, then sends a DELETE for the shown group on a worker thread. The result is
         * reported and page 1 reloaded on the main thread, as in the person editor.
         */
        @Override
        public void onDeleteEvent() {
            showSimpleDialog(R.string.menu_title_delete, new dialogSimpleCallback() {

                @Override
                public void onOkClick() {
                    showProcess(_mContext.
                                getString(R.string.title_footer_message_deletedata));
                    Start(new Thread(new Runnable() {

                        @Override
                        public void run() {
                            boolean blSuccess = false;
                            try {
                                JSONObject response = onCallAPIProcess(ICommonFunction.httpType.Delete, "ContactGroups/" + ContactGroup.getInt("ContactGroupSeqId"), null);
                                if (response != null) {
                                    if (!response.has("Error")) {
                                        blSuccess = true;
                                    }
                                }
                            } catch (JSONException e) {
                                CommonFunction.putWarnLog(e);
                            }

                            final boolean finalBlSuccess = blSuccess;
                            _mHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    if (finalBlSuccess) {
                                        // The deleted group's index would point at another group
                                        // after the reload, so selection starts again at the first
                                        // row.
                                        selectItemIndex = 0;
                                        Toast.makeText(_mContext, _mContext.
                                                       getString(R.string.alert_data_deleted), Toast.LENGTH_SHORT).show();
                                    } else {
                                        showSimpleDialog(R.string.alert_title_error, R.string.alert_dataerror);
                                    }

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
         * Validates the name first, then saves on a worker thread, ignoring the result.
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

        @Override
        public void onActivityResult(int requestCode, int resultCode, Intent data) {
            // Takes the picker's members as JSON strings and redraws the panel from the current
            // record. tmpContactMailList keeps the loaded members, so the next onSaveData sees the
            // change and sends it. The Intent must be non-null. If it has no AddContactMailList
            // extra, the list becomes null and the members are rebuilt from the record instead.
            addContactMailList = data.getStringArrayListExtra("AddContactMailList");
            try {
                onCovertData(ContactGroup);
            } catch (JSONException e) {
                CommonFunction.putWarnLog(e);
            }
        }

        @Override
        public void showSimpleDialogResult(int requestId) {

        }
    }
}
