/*
 * Shows alert messages from the "AlertMessages" API as a checkbox list, split into an unread tab
 * and a read tab. Selected rows can be marked read or deleted, and every message of the chosen
 * service types can be marked read or deleted, all through POSTs to "AllAlertMessages". A load
 * runs on a worker thread and posts its result to _mHandler, where onCovertData rebuilds listData
 * and modelMap from the response. setLoadFinish then wires the list listeners and fetches the
 * unread total that drives the badge, tab title and pull-to-load state. The flags chagnedItems,
 * refreshornot and switchPage decide whether onShowContent re-filters the cached tempJsonData or
 * calls the API again. Each row's selection value ("Y", "N" or null) drives resetActionBar and the
 * set of ids sent for setread and delete.
 */
package com.dordeza.nimbuswatch.fragment;

import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;

import com.dordeza.nimbuswatch.MainActivity;
import com.dordeza.nimbuswatch.R;
import com.dordeza.nimbuswatch.adapter._fieldValueAdapter;
import com.dordeza.nimbuswatch.adapter._mainListView;
import com.dordeza.nimbuswatch.common.CommonFunction;
import com.dordeza.nimbuswatch.common.clsCleanString;
import com.dordeza.nimbuswatch.control.ControlPanelContent;
import com.dordeza.nimbuswatch.control.MessageMgmt_ServiceTypeFilter;
import com.dordeza.nimbuswatch.control.MessageMgmt_ViewContent;
import com.dordeza.nimbuswatch.interfaces.ICommonFunction;
import com.dordeza.nimbuswatch.model._AlertMessagesModel;
import com.dordeza.nimbuswatch.model._fieldValueModel;
import com.dordeza.nimbuswatch.model._loginModel;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MessagePanelFragment extends _extendFragment implements _mainListView.IXListViewListener {

    /**
     * Replaced as a whole by onCovertData and holds only the rows of the current tab. Each row
     * carries its own selection value, which onRefreshEvent and onBackEvent reset.
     */
    private ArrayList<_fieldValueModel> listData;           //監控紀錄
    private _mainListView listView;

    protected String mFilterString = "";
    /**
     * Multiplies the page size rather than moving to a later page, because every list request asks
     * for page 1. With getMaxCount() "10" and index 2, the request asks for PageSize=100.
     */
    protected int _intPageIndex = 1;
    /**
     * TotalCount reported by the last parsed response. setLoadFinish compares it with the page
     * size and with listData.size() to decide pull-to-load and the no-data state.
     */
    protected int _intTotalCount = 0;
    protected boolean blLoadMore = false;
    /**
     * Filled from a separate PageSize=0 request in setLoadFinish, then written to the login model
     * and to the first tab's title.
     */
    private int _intUnReadTotalCount = 0;

    /**
     * The tab that last triggered a refresh. showFilterResult reloads only when the tab differs
     * from it, and resetActionBar shows the set-read item only while it is 1.
     */
    private int prevTabPosition = 1;
    /**
     * Links each row object in listData to its raw JSON so delete and set-read can read
     * MessageSeqId. It is looked up with the same row objects held in listData, and onCovertData
     * builds it again on each conversion.
     */
    private HashMap<_fieldValueModel, JSONObject> modelMap;
    private boolean blSelectMode = false; //是否為選擇顯示狀態, 控制是否顯示checkbox
    private boolean blPortrait = false;
    private MessageViewContent messageViewContent;

    /**
     * Captured in onCreateOptionsMenu. Any of them may be null when the menu lacks that id, so
     * each use in this class is null-checked first.
     */
    MenuItem searchItem, filterItem, deleteItem, refreshItem, setreadItem, allread, alldelete, shareItem, toserverItem;
    /**
     * When this is true and refreshornot is false, onShowContent re-filters tempJsonData locally
     * instead of making a network call.
     */
    boolean chagnedItems = false; // for setread refresh
    boolean refreshornot = false; // false = main loading process, true = after a confirmed action
    /**
     * True until the unread tab has been selected once after a refresh, so that first selection
     * fetches from the API instead of using the cache.
     */
    boolean switchPage = true;

    /**
     * Last response of the list query, written on the worker thread. Because that query sends no
     * read filter, one response holds both tabs' messages, and onCovertData can split it again for
     * either tab.
     */
    JSONObject tempJsonData = new JSONObject();
    /**
     * 1 means the unread tab and 2 means the read tab. onCovertData keeps only rows whose IsRead
     * matches it, and all-delete sends it as DeleteIsReadType.
     */
    Integer isReadTabPosition = 1;
    /**
     * Sent as the ServiceType value on every request. Starts empty and is replaced only by the
     * filter activity's result.
     */
    String selectedServiceItemsString = "";

    /**
     * Only builds the view. The first data load comes from onResume. Pull-to-load stays off until
     * setLoadFinish knows whether more rows exist.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        super.onCreateView(inflater, container, savedInstanceState);
        onShowDirection();

        rootView = inflater.inflate(R.layout.listview_messagepanel_viewpage, container, false);
        messageViewContent = new MessageViewContent();
        modelMap = new HashMap<_fieldValueModel, JSONObject>();

        getConfigValue(); //取得Config相關設定, 不要刪

        listView = (_mainListView) rootView.findViewById(R.id.listView);
        listView.setPullRefreshEnable(true);
        listView.setPullLoadEnable(false);
        listView.setNoDataState(false);
        // This fragment receives the list's pull-refresh and load-more callbacks (onRefreshEvent
        // and onLoadMoreEvent).
        listView.setXListViewListener(this);
        listView.setDividerHeight(0);
        listView.setDivider(null);
        return rootView;
    }

    /**
     * Called from onCreateView and onConfigurationChanged. Because blPortrait always ends up true,
     * changePage always opens a message in its own activity.
     */
    public void onShowDirection()
    {
        // Always shown as a single panel
        blPortrait = true;
    }

    @Override
    public void onStop() {
        super.onStop();
        // Closes any progress indicator left open by a background request still running when the
        // fragment stops.
        hideProcess();

    }

    /**
     * The all-read and all-delete entries are forced visible here. The selection-dependent items
     * are left to resetActionBar.
     */
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);

        searchItem = menu.findItem(R.id.action_search);
        refreshItem = menu.findItem(R.id.action_refresh);
        filterItem = menu.findItem(R.id.action_filter);
        allread = menu.findItem(R.id.action_allread);
        alldelete = menu.findItem(R.id.action_alldelete);
        setreadItem = menu.findItem(R.id.action_setread);
        deleteItem = menu.findItem(R.id.action_delete);
        shareItem = menu.findItem(R.id.action_share);
        toserverItem = menu.findItem(R.id.action_toserver);

        if(allread!=null){
            allread.setVisible(true);
        }

        if(alldelete!=null){
            alldelete.setVisible(true);
        }
    }

    @Override
    public void showFilterResult(int tabPosition) {
        isReadTabPosition = tabPosition;
        switch (tabPosition)
        {
            case 2: //已處理
                _intPageIndex = 1;
                mFilterString = "&isRead=Y";
                switchPage = false;
                chagnedItems = true;
                break;
            case 1: //未處理
                _intPageIndex = 1;
                mFilterString = "&isRead=N";
                if(switchPage){
                    chagnedItems = false;
                    switchPage = false;
                }else{
                    chagnedItems = true;
                }
                break;
        }

        // prevTabPosition starts at 1, so selecting the unread tab at startup does not reload
        // again on top of onResume's load.
        if (listView != null && prevTabPosition != tabPosition) {
            prevTabPosition = tabPosition;
            onRefreshEvent();
        }
    }

    /**
     * Reloads every time the fragment resumes, so a filter chosen in the filter activity takes
     * effect on this load.
     */
    @Override
    public void onResume() {
        super.onResume();
        sendGAScreen(_mContext.getString(R.string.page_messagemgmt));//Tracker
        onRefreshEvent();
    }

    @Override
    public void showRefreshResult() {
        // Clearing chagnedItems makes an explicit refresh always go to the network instead of the
        // cache.
        chagnedItems = false;
        onRefreshEvent();
    }

    @Override
    public void showFilterResult() {
        // The current selection is passed in so the filter activity can show it. The chosen value
        // comes back under request code 1010.
        Intent intent = new Intent(_mContext, MessageMgmt_ServiceTypeFilter.class);
        intent.putExtra("selectedServiceItemsString", selectedServiceItemsString);
        startActivityForResult(intent, 1010);
    }


    /**
     * Has two paths. The cached path runs synchronously on the UI thread and re-filters
     * tempJsonData for the current tab. The network path fetches the list on a worker thread and
     * converts it on the handler. Both paths end with setLoadFinish and hide the detail pane.
     */
    public void onShowContent(){
        showProcess(_mContext.getString(R.string.title_footer_message_loaddata));
        if(chagnedItems && !refreshornot){
            // after setread then waiting result
            try {
                onCovertData(tempJsonData);
                listView.setAdapter(new _fieldValueAdapter(_mContext, R.layout.listview_row_checkbox2, listData));
            } catch (JSONException e) {
                CommonFunction.putWarnLog(e);
            }
            setLoadFinish();
            // A null intent hides the detail pane along with the share and to-server items.
            messageViewContent.StartShowMessageData(null);
            chagnedItems = false;
            return;
        }

        // Start runs the network call off the UI thread. All view work below is posted back
        // through _mHandler.
        Start(new Thread(new Runnable() {
            public void run()
            {
                // api call
                refreshornot = false;
                JSONObject jsonObject = null;
                try
                {
            blLoadMore = false;
            // A single request with page 1 and a growing PageSize replaces paging. For example,
            // getMaxCount() "20" with page index 1 asks for 100 rows.
            jsonObject = onCallAPIProcess(ICommonFunction.httpType.Get, "AlertMessages?PageIndex=1&PageSize=" + Integer.parseInt(_mConfigure.getMaxCount()) * 5 * _intPageIndex + "&ServiceType=" + selectedServiceItemsString + "&MessageCombine=true", null);
            tempJsonData = jsonObject;
        }
        catch (JSONException e) {
            CommonFunction.putWarnLog(e);
        }


                // Skips all view work once the fragment is detached, because listView and
                // _mContext may no longer be usable.
                if (isAdded()) {
        // deal with the jsonObject
        final JSONObject finalResult = jsonObject;
        _mHandler.post(new Runnable() {
            @Override
            public void run() {
                // On a null response or one with an "Error" key, the old rows stay in place, but
                // setLoadFinish still runs so the refresh indicators stop.
                if (finalResult != null && finalResult.has("Error") == false)
                {
                    //covert data
                    try {
                        onCovertData(finalResult);
                        listView.setAdapter(new _fieldValueAdapter(_mContext, R.layout.listview_row_checkbox2, listData));
                    } catch (JSONException e) {
                        CommonFunction.putWarnLog(e);
                    }
                }
                setLoadFinish();
                messageViewContent.StartShowMessageData(null);
            }
        });
        }
        }
        }));
    }

    /**
     * Accepts a response with "Result" at the top level, or nested under "Path" when the top-level
     * "Result" is null or missing. It keeps only rows for the current tab and maps them into list
     * rows. Every exception is logged here rather than thrown, and listData is replaced only when
     * the loop finishes.
     */
    public void onCovertData(JSONObject jsonObject) throws JSONException {
        try {
            if (modelMap == null) {
                modelMap = new HashMap<_fieldValueModel, JSONObject>();
            }

            if (listData == null) {
                listData = new ArrayList<_fieldValueModel>();
            }
            if (jsonObject != null && jsonObject.has("Error") == false)
            {
                _intTotalCount = 0;
                JSONObject jsonPathObject;
                if (jsonObject.isNull("Result")) {
                    jsonPathObject = jsonObject.getJSONObject("Path");
                } else {
                    jsonPathObject = jsonObject;
                }
                JSONArray jsonArray = jsonPathObject.getJSONArray("Result");
                // TotalCount counts the server's messages, not the rows kept for this tab, so it
                // can be larger than listData.size().
                _intTotalCount = Integer.parseInt(jsonPathObject.getString("TotalCount"));
                modelMap = new HashMap<_fieldValueModel, JSONObject>();
                ArrayList<_fieldValueModel> inData =  new ArrayList<_fieldValueModel>();
                JSONObject object;

                for (int i = 0; i < jsonArray.length(); i++)
                {
                    object = jsonArray.getJSONObject(i);
                    _AlertMessagesModel model = gson.fromJson(object.toString(), _AlertMessagesModel.class);

                    boolean isReaded = model.getIsRead().equals("Y") ? true : false;
                    boolean isSameTab = false;

                    // A row is kept only when IsRead is present and equals the tab's value,
                    // ignoring case. On tab 1, IsRead "n" is kept and "Y" is dropped. On tab 2,
                    // the reverse holds.
                    if(model.getIsRead()!=null && model.getIsRead()!="")
                    {
                        isSameTab = true;
                    }

                    String isReadValue = "Y";
                    if (isReadTabPosition == 1) // unread tab
                    {
                        isReadValue = "N";
                    }

                    if(isSameTab==true)
                    {
                        if(model.getIsRead().toLowerCase(Locale.ENGLISH).equals(isReadValue.toLowerCase(Locale.ENGLISH)))
                        {
                            isSameTab = true;
                        }
                        else
                        {
                            isSameTab = false;
                        }
                    }


                    // add data as same tab
                    if(isSameTab)
                    {
                        _fieldValueModel tempModel = new _fieldValueModel();

                        // For service type "36", "localhost" in the content becomes the node IP
                        // when cf.isInternal is set, and the fixed external host path otherwise.
                        if (model.getServiceType().equals("36")) {
                            tempModel.setValue(model.getContentString().replace("localhost", cf.isInternal ? cf.getLoginModel().getNodeIP() : "api.monitor-host.example/NIMBUSWatch"));
                        } else
                            tempModel.setValue(model.getContentString());
                        tempModel.setField(model.getMessageTitle());
                        tempModel.setValue2(model.getCreateDate());
                        tempModel.setMoreDetail(false);
                        tempModel.setShowAlert(false);
                        tempModel.setUnit("");
                        tempModel.setSelected("N");
                        tempModel.setIsLayoutClickCheckBox(false);
                        // The raw JSON is stored on the row so a click can rebuild it, flip IsRead
                        // and open the message.
                        tempModel.setDatas(object.toString());
                        tempModel.setID(model.getMessageSeqId() + "");
                        // Rows whose role is "reader" get a null selection instead of "N". Since
                        // every selection check compares with "Y", these rows are not counted
                        // unless the adapter sets them to "Y".
                        if (object.has("RoleType") && object.getString("RoleType").toLowerCase(Locale.ENGLISH).equals("reader")) {
                            tempModel.setSelected(null);
                        }
                        inData.add(tempModel);
                        modelMap.put(tempModel, object);
                    }

                }
                // A new list object is assigned, so any adapter built earlier still points at the
                // old list. That is why every caller creates a new adapter afterwards.
                listData = inData;
            }
        }
        catch (JSONException e) {
            CommonFunction.putWarnLog(e);
        }
        catch (NumberFormatException e) {
            CommonFunction.putWarnLog(e);
        }
        catch (Exception e) {
            CommonFunction.putWarnLog(e);
        }
    }

    /**
     * Called after confirmed actions with false, which forces a network fetch. It also sets
     * switchPage so the next unread-tab selection fetches again.
     */
    public void onRefreshEventWithPara(Boolean changedSetting) {
        chagnedItems = changedSetting;
        switchPage = true;
        onRefreshEvent();
    }

    @Override
    public void onRefreshEvent() {
        _intPageIndex = 1;
        if (listView != null) {
            modelMap = new HashMap<_fieldValueModel, JSONObject>();

            if (listData == null) {
                listData = new ArrayList<_fieldValueModel>();
            }
            else
            {
        ArrayList<_fieldValueModel> inData = new ArrayList<_fieldValueModel>();

        for (int i = 0; i < listData.size(); i++)
        {
            listData.get(i).setSelected("N");
        }
            }
            listView.setAdapter(new _fieldValueAdapter(_mContext, R.layout.listview_row_checkbox2, listData));
            resetActionBar();
        }
        onShowContent();
    }

    @Override
    public void onLoadMoreEvent() {
        Start(new Thread(new Runnable() {
            public void run() {

                JSONObject jsonObject = null;
                try {
                    _intPageIndex++;
                    blLoadMore = true;
                    jsonObject = onCallAPIProcess(ICommonFunction.httpType.Get, "AlertMessages?PageIndex=1&PageSize=" + Integer.parseInt(_mConfigure.getMaxCount()) * 5 * _intPageIndex + "&ServiceType=" + selectedServiceItemsString + "&MessageCombine=true", null);
                    tempJsonData=jsonObject;
                } catch (JSONException e) {
                    CommonFunction.putWarnLog(e);
                }

                if (isAdded()) {
                    // deal with the jsonObject
                    final JSONObject finalResult = jsonObject;
                    _mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (finalResult != null && finalResult.has("Error") == false) {
                                //covert data
                                try {
                                    onCovertData(finalResult);
                                    listView.setAdapter(new _fieldValueAdapter(_mContext, R.layout.listview_row_checkbox2, listData));
                                } catch (JSONException e) {
                                    CommonFunction.putWarnLog(e);
                                }
                            }
                            setLoadFinish();
                        }
                    });
                }
            }
        }));
    }

    /**
     * Must run after every setAdapter, because each new adapter has no checkbox listener. It also
     * rewires item clicks and refreshes the unread total, the badge and the pull-to-load state.
     */
    private void setLoadFinish(){
        listView.getMyAdapter().setOnCheckBoxChangeListener(new _fieldValueAdapter.onCheckBoxChangeListener() {
            @Override
            public void onCheckBoxChange(CompoundButton buttonView, CompoundButton.OnCheckedChangeListener listener, _fieldValueModel _model, boolean isChecked, int position) {
                resetActionBar();
            }
        });

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                _fieldValueModel obj;
                try {
                    // Positions from the list view are one ahead of adapter indices here, so
                    // position 1 maps to item 0.
                    obj = listView.getMyAdapter().getItem(position - 1);
        final JSONObject updateData = new JSONObject(obj.getDatas());

        // An unread message is first marked read on the server, sending only its MessageSeqId. The
        // message opens only after the server reports success. The copy handed to changePage has
        // IsRead set to "Y" and no CreateDate.
        if (updateData.getString("IsRead").equals("N")) {
            updateData.put("IsRead", "Y");
            updateData.remove("CreateDate");
            showProcess(_mContext.getString(R.string.title_footer_message_loaddata));
            Start(new Thread(new Runnable() {
                public void run() {
                    try {

                        JSONObject jsonObject = new JSONObject();
                        JSONArray jsonArray = new JSONArray();
                        jsonArray.put(updateData.getInt("MessageSeqId"));
                        jsonObject.put("ActionType", "AllReaded");
                        jsonObject.put("MessageSeqIdSet", jsonArray);
                        jsonObject.put("ServiceType", selectedServiceItemsString);
                        jsonObject.put("MessageCombine", "true");

                        JSONObject tmpObject = onCallAPIProcess(ICommonFunction.httpType.Post, "AllAlertMessages", jsonObject);
                        if (tmpObject != null && tmpObject.has("Error") == false) {
                            // On success, the message opens on the UI thread and setLoadFinish
                            // runs again so the unread count drops. On failure, only the progress
                            // indicator is closed and the message stays closed.
                            _mHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    if (isAdded()) {
                                        changePage(updateData);
                                        setLoadFinish();
                                    }
                                }
                            });
                        } else {
                            hideProcess();
                        }
                    } catch (Exception e) {
                        CommonFunction.putWarnLog(e);
                        hideProcess();
                    }
                }

            }));
        } else {
            // Already-read messages open at once, with no network call.
            changePage(updateData);
        }
    }catch (JSONException e) {
        CommonFunction.putWarnLog(e);
    }

            }
        });

        showProcess(_mContext.getString(R.string.title_footer_message_loaddata));
        Start(new Thread(new Runnable() {
            public void run() {
                try
                {
                // PageSize=0 with isread=N and the same service filter asks only for the unread
                // TotalCount, not for rows.
                JSONObject jsonObject = onCallAPIProcess(ICommonFunction.httpType.Get, "AlertMessages?isread=N&PageIndex=1&PageSize=0&ServiceType=" + selectedServiceItemsString + "&MessageCombine=true", null);
                if (jsonObject != null && jsonObject.has("Error") == false)
                {
            _intUnReadTotalCount = jsonObject.getInt("TotalCount");
            if (isAdded()) {
                _mHandler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    // The count is saved to the login model and the account model, then pushed to
                    // the warning badge, the drawer, and the first tab's title in the form
                    // "label(count)".
                    _loginModel loginModel = getLoginModel();
                    loginModel.setWarningCount(_intUnReadTotalCount);
                    saveLoginModel(loginModel);

                    getAccountMgmtModel().setLoginModel(loginModel.getUserId(), loginModel.getNodeIP(), loginModel, _mContext);
                    cf.refreshWarningBadge();
                    MainActivity.getInstance().refreshDrawerWarningCount();
                    ((MainActivity) getActivity()).getSupportActionBar().getTabAt(0).setText(_mContext.getString(R.string.tab_message_unread) + "(" + Integer.toString(_intUnReadTotalCount) + ")");

                    // Load more is offered only when rows exist and the total exceeds one base
                    // page. With getMaxCount() "10", a total of 40 disables it (40 ≤ 50). A total
                    // of 120 with 50 rows shown enables it. It is disabled again once the row
                    // count reaches the total.
                    if (listData.size() > 0)
                        listView.setPullLoadEnable(true);
                    else
                        listView.setPullLoadEnable(false);
                    if ((_intTotalCount <= Integer.parseInt(_mConfigure.getMaxCount()) * 5) || (listData.size() >= _intTotalCount))
                        listView.setPullLoadEnable(false);

                    // An empty server result also resets the page multiplier, so the next load
                    // starts at the base size.
                    if (_intTotalCount == 0) {
                        listView.setNoDataState(true);
                        _intPageIndex = 1;
                    } else {
                        listView.setNoDataState(false);
                    }
                    listView.stopRefresh();
                    listView.stopLoadMore();
                    listView.setRefreshTime("" + Calendar.getInstance().getTime());
                    hideProcess();
                } catch (Resources.NotFoundException e) {
                    CommonFunction.putWarnLog(e);
                } catch (NumberFormatException e) {
                    CommonFunction.putWarnLog(e);
                } catch (Exception e) {
                    CommonFunction.putWarnLog(e);
                }
            }
        });
        }
        } else if (isAdded()) {
            // When the count request fails, only the list indicators and the progress indicator
            // stop. The badge and the tab title keep their old values.
            _mHandler.post(new Runnable() {
                @Override
                public void run() {
                    listView.stopRefresh();
                    listView.stopLoadMore();
                    hideProcess();
                }
            });
        }
        } catch (JSONException e) {
                CommonFunction.putWarnLog(e);
                }
            }
        }));
}


    private void changePage(JSONObject updateData) {
        if (isAdded()) {
            _AlertMessagesModel model = gson.fromJson(updateData.toString(), _AlertMessagesModel.class);
            Intent intent = new Intent(_mContext, MessageMgmt_ViewContent.class);
            intent.putExtra("MessageSeqId", String.valueOf(model.getMessageSeqId()));
            intent.putExtra("title", model.getMessageTitle());
            if (model.getServiceType().equals("36")) {
                String result = model.getMessageContent().substring(0, model.getMessageContent().lastIndexOf("：") + 1) + model.getMessageContent().substring(model.getMessageContent().lastIndexOf("：") + 1).replace("localhost", cf.isInternal ? cf.getLoginModel().getNodeIP() : "api.monitor-host.example/NIMBUSWatch");
                intent.putExtra("content", result);
            } else
                intent.putExtra("content", model.getMessageContent());
            intent.putExtra("ServiceSeqId", model.getServiceSeqId());
            intent.putExtra("ServerSeqId", model.getServerSeqId());
            intent.putExtra("EnableRPA", model.getEnableRPA());
            intent.putExtra("ServiceMetadata", model.getServiceMetadata());
            // blPortrait is set to true by onShowDirection, so this opens the separate activity.
            if (blPortrait) {
                //single panel
                startActivity(intent);
            } else {
                //dual panel
                messageViewContent.StartShowMessageData(intent);
            }
        }
    }

    @Override
    public void onAllReadEvent() {
        sendGAEvent(_mContext.getString(R.string.category_button), _mContext.getString(R.string.action_markmessage_asallreadclick), _mContext.getString(R.string.action_markmessage_asallreadclick));//Tracker
        showSimpleDialog(R.string.menu_title_allread, R.string.alert_confirmcancel_allread);
    }

    @Override
    public void onAllDeleteEvent() {
        sendGAEvent(_mContext.getString(R.string.category_button), _mContext.getString(R.string.action_markmessage_asalldeleteclick), _mContext.getString(R.string.action_markmessage_asalldeleteclick));//Tracker
        showSimpleDialog(R.string.menu_title_alldelete, R.string.alert_confirmcancel_alldelete);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Check if the result comes from the correct activity
        if (resultCode == RESULT_OK && data != null && requestCode == 1010) {
            if (data.hasExtra("selectedServiceItemsString")) {
                selectedServiceItemsString = data.getStringExtra("selectedServiceItemsString");
            }
        }
    }

    @Override
    protected void showSimpleDialogResult(final int intChoice) {
        if (intChoice != R.string.menu_title_cancel_notify) {
            Start(new Thread(new Runnable() {
                public void run() {
            if (intChoice == R.string.menu_title_delete) {
            showProcess(_mContext.getString(R.string.title_footer_message_deletedata));
            JSONObject jsonObject = new JSONObject();
            JSONArray jsonArray = new JSONArray();
            for (int i = 0; i < listData.size(); i++)
            {
            _fieldValueModel model = listData.get(i);
            if ("Y".equals(model.getSelected()))
            {
            try {
            jsonArray.put(modelMap.get(model).getInt("MessageSeqId"));
            } catch (JSONException e) {
            CommonFunction.putWarnLog(e);
            }
            }
            }
            try {
            jsonObject.put("ActionType", "AllDelete");
            jsonObject.put("MessageSeqIdSet", jsonArray);
            jsonObject.put("ServiceType", selectedServiceItemsString);
            jsonObject.put("MessageCombine", "true");
            JSONObject tmpObject = onCallAPIProcess(ICommonFunction.httpType.Post, "AllAlertMessages", jsonObject);

            if (tmpObject != null && tmpObject.has("Error") == false) {
            if (isAdded()) {
            _mHandler.post(new Runnable() {
            @Override
            public void run() {
            Toast.makeText(_mContext, R.string.alert_data_deleted, Toast.LENGTH_SHORT).show();
            // Setting refreshornot before the refresh makes onShowContent skip its cached branch,
            // so the deleted rows really disappear.
            refreshornot = true;
                onRefreshEventWithPara(false);
                }
            });
            }
            }
            } catch (JSONException e) {
                CommonFunction.putWarnLog(e);
                }
            } else {
            JSONObject jsonObject = new JSONObject();
            try {
            switch (intChoice) {
            case R.string.menu_title_allread:
                showProcess(getString(R.string.alert_running));
                jsonObject = new JSONObject();
                jsonObject.put("ActionType", "AllReaded");
                jsonObject.put("ServiceType", selectedServiceItemsString);
                jsonObject.put("MessageCombine", "true");
                break;
            case R.string.menu_title_alldelete:
                showProcess(getString(R.string.title_footer_message_deletedata));
                jsonObject = new JSONObject();
                jsonObject.put("ActionType", "AllDelete");
                jsonObject.put("ServiceType", selectedServiceItemsString);
                jsonObject.put("MessageCombine", "true");
                if (isReadTabPosition == 1) {
                    jsonObject.put("DeleteIsReadType", "N");
                } else {
                    jsonObject.put("DeleteIsReadType", "Y");
                }
                break;
            default:
                break;
            }
            JSONObject tmpObject = onCallAPIProcess(ICommonFunction.httpType.Post, "AllAlertMessages", jsonObject);

            if (tmpObject != null && tmpObject.has("Error") == false) {
            if (isAdded()) {
            _mHandler.post(new Runnable() {
            @Override
            public void run() {
            switch (intChoice) {
                case R.string.menu_title_allread:
                    Toast.makeText(_mContext, R.string.field_run_success, Toast.LENGTH_SHORT).show();
                    break;

                case R.string.menu_title_alldelete:
                    Toast.makeText(_mContext, R.string.alert_data_deleted, Toast.LENGTH_SHORT).show();
                    break;
            }
            refreshornot = true;
            onRefreshEventWithPara(false);
            }

            });
            }
            }
            } catch (JSONException e) {
            CommonFunction.putWarnLog(e);
            }

            }
                }
            }));
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        onShowDirection();
    }


    @Override
    public void onDeleteEvent() {
        sendGAEvent(_mContext.getString(R.string.category_button), _mContext.getString(R.string.action_markmessage_asdeleteclick), _mContext.getString(R.string.action_markmessage_asdeleteclick));//Tracker
        showSimpleDialog(R.string.menu_title_delete, R.string.alert_confirmcancel_deleteselect);
    }

    @Override
    public void onSetReadEvent() {
        sendGAEvent(_mContext.getString(R.string.category_button), _mContext.getString(R.string.action_markmessage_asreadclick), _mContext.getString(R.string.action_markmessage_asreadclick));//Tracker

        showProcess(_mContext.getString(R.string.alert_running));
        Start(new Thread(new Runnable() {
            public void run() {
                JSONObject jsonObject = new JSONObject();
                JSONArray jsonArray = new JSONArray();
                for (int i = 0; i < listData.size(); i++) {
                    _fieldValueModel model = listData.get(i);
                    if ("Y".equals(model.getSelected())) {
                        try {
                            jsonArray.put(modelMap.get(model).getInt("MessageSeqId"));
                        } catch (JSONException e) {
                            CommonFunction.putWarnLog(e);
            }
        }
        }
        JSONObject object;
        try {
            jsonObject.put("ActionType", "AllReaded");
            jsonObject.put("MessageSeqIdSet", jsonArray);
            jsonObject.put("ServiceType", selectedServiceItemsString);
            jsonObject.put("MessageCombine", "true");
            object = onCallAPIProcess(ICommonFunction.httpType.Post, "AllAlertMessages", jsonObject);
            if (object != null && object.has("Error") == false) {
                if (isAdded()) {
                    _mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(_mContext, R.string.field_run_success, Toast.LENGTH_SHORT).show();
                            refreshornot = true;
                            onRefreshEventWithPara(false);
                        }
                    });
                }
            }
        } catch (JSONException e) {
            CommonFunction.putWarnLog(e);
        }
    }
}));
        }

    /**
     * Counts rows whose selection is "Y". One or more switches the bar to standard navigation,
     * shows delete, shows set-read only on tab 1, and titles the bar with the count. For example,
     * three rows give the title "3 " plus the selected label. A count of zero restores tab
     * navigation, hides both items, and puts back the menu icon and section title.
     */
    public void resetActionBar() {
        // If there is any item in the selected mode.
        int seletedCount = 0;
        for (int i = 0; i < listData.size(); i++) {
            _fieldValueModel tempObj = listData.get(i);
            if ("Y".equals(tempObj.getSelected())) {
                seletedCount++;
            }
        }
        if (seletedCount > 0) {
            // There is one or more item selected
            blSelectMode = true;
            // Switch to standard navigation mode
            if (((MainActivity) getActivity()).getSupportActionBar().getNavigationMode() != ActionBar.NAVIGATION_MODE_STANDARD) {
                ((MainActivity) getActivity()).getSupportActionBar().setNavigationMode(ActionBar.NAVIGATION_MODE_STANDARD);
            }
            // To show;
            if (deleteItem != null) {
                deleteItem.setVisible(true);
            }
            if (prevTabPosition == 1) {
                if (setreadItem != null) {
                    setreadItem.setVisible(true);
                }
            } else {
                if (setreadItem != null) {
                    setreadItem.setVisible(false);
                }
            }
            ((MainActivity) getActivity()).setHomeItem(-1);
            ((MainActivity) getActivity()).getSupportActionBar().setTitle(String.valueOf(seletedCount) + " " + getString(R.string.field_selected));
        } else {
            blSelectMode = false;
            // Back to tab navigation mode
            if (((MainActivity) getActivity()).getSupportActionBar().getNavigationMode() != ActionBar.NAVIGATION_MODE_TABS) {
                ((MainActivity) getActivity()).getSupportActionBar().setNavigationMode(ActionBar.NAVIGATION_MODE_TABS);
            }
            // To disappear
            if (setreadItem != null) {
                setreadItem.setVisible(false);
            }
            if (deleteItem != null) {
                deleteItem.setVisible(false);
            }



            ((MainActivity) getActivity()).setHomeItem(R.drawable.ic_btn_menu);
            ((MainActivity) getActivity()).getSupportActionBar().setTitle(getString(R.string.menu_title_section3));
        }
    }

    @Override
    public void onBackEvent() {
        if (blSelectMode) {
            //目前是顯示選擇顯示狀態, 需先取消選單
            blSelectMode = false;

            for (int i = 0; i < listData.size(); i++) {
                _fieldValueModel model = listData.get(i);
                if ("Y".equals(model.getSelected())) {
                    model.setSelected("N");
                }
            }

            // Back to tab navigation mode
            if (((MainActivity) getActivity()).getSupportActionBar().getNavigationMode() != ActionBar.NAVIGATION_MODE_TABS) {
                ((MainActivity) getActivity()).getSupportActionBar().setNavigationMode(ActionBar.NAVIGATION_MODE_TABS);
            }
            // To disappear
            if (setreadItem != null) {
                setreadItem.setVisible(false);
            }
            if (deleteItem != null) {
                deleteItem.setVisible(false);
            }


            ((MainActivity) getActivity()).setHomeItem(R.drawable.ic_btn_menu);
            ((MainActivity) getActivity()).getSupportActionBar().setTitle(getString(R.string.menu_title_section3));

            listView.setAdapter(new _fieldValueAdapter(_mContext, R.layout.listview_row_checkbox2, listData));
            setLoadFinish();
        } else {
            super.onBackEvent();
        }
    }


    /**
     * Manages the message detail pane inside rootView. It caches the shown message's title,
     * content and ids for the share and to-server actions.
     */
    class MessageViewContent {
        private int ServerSeqId, ServiceSeqId;
        private String MessageTitle, MessageContent;

        public void StartShowMessageData(Intent intent) {
            // The cached fields are set only when the layout holds the detail pane. A null intent
            // hides the pane and its menu items.
            if (intent != null) {
                if (rootView.findViewById(R.id.rlMessageViewContent) != null) {
                    rootView.findViewById(R.id.rlMessageViewContent).setVisibility(View.VISIBLE);
                    ServerSeqId = intent.getIntExtra("ServerSeqId", -1);
                    ServiceSeqId = intent.getIntExtra("ServiceSeqId", -1);
                    MessageTitle = intent.getStringExtra("title");
                    MessageContent = intent.getStringExtra("content");
                    ((TextView) rootView.findViewById(R.id.txt_title)).setText(clsCleanString.cleanString(intent.getStringExtra("title")));
                    WebView wv_webview = SetWebView((WebView) rootView.findViewById(R.id.wv_webview));
                    String content = intent.getStringExtra("content");
                    // Content with no paragraph tag has each newline turned into "</p>", so "a\nb"
                    // becomes "a</p>b" and the line break survives in HTML.
                    if (!content.contains("</p>")) {
                        content = content.replace("\n", "</p>");
                    }
                    // Uses a null base URL. The content is passed through clsCleanString before
                    // loading, just as the title is.
                    wv_webview.loadDataWithBaseURL(null, clsCleanString.cleanString(content), "text/html", "utf-8", null);
                }
                if (shareItem != null) {
                    shareItem.setVisible(true);
                }
                if (toserverItem != null) {
                    toserverItem.setVisible(true);
                }
            } else {
                if (rootView.findViewById(R.id.rlMessageViewContent) != null) {
                    rootView.findViewById(R.id.rlMessageViewContent).setVisibility(View.GONE);
                }
                if (shareItem != null) {
                    shareItem.setVisible(false);
                }
                if (toserverItem != null) {
                    toserverItem.setVisible(false);
                }
            }
            hideProcess();
        }

        // Share item
        public void onShareEvent() {
            sendGAEvent(_mContext.getString(R.string.category_button), _mContext.getString(R.string.action_shareclick), _mContext.getString(R.string.action_shareclick));//Tracker
            // Shares only when the cached content is not empty. The title goes as the subject and
            // the content as plain text.
            if (!MessageContent.equals("")) {
                Intent share = new Intent(Intent.ACTION_SEND);
                share.setType("text/plain");
                share.putExtra(Intent.EXTRA_SUBJECT, MessageTitle);
                share.putExtra(android.content.Intent.EXTRA_TEXT, MessageContent);
                startActivity(Intent.createChooser(share, _mContext.getString(R.string.action_shareto)));
            }
        }

        // ToServer item
        public void onToServerEvent() {
            sendGAEvent(_mContext.getString(R.string.category_button), _mContext.getString(R.string.action_connectserverclick), _mContext.getString(R.string.action_connectserverclick));//Tracker
            // -1 is the default when no ServerSeqId extra was present, so no server screen opens
            // in that case. The flag and blFromMessage tell the control panel the caller.
            if (ServerSeqId >= 0) {
                Intent intent = new Intent(_mContext, ControlPanelContent.class);
                intent.putExtra("ServerSeqId", ServerSeqId);
                intent.putExtra("blFromMessage", true);
                intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                startActivity(intent);
            }
        }
    }

    @Override
    public void onToServerEvent() {
        messageViewContent.onToServerEvent();
    }

    @Override
    public void onShareEvent() {
        messageViewContent.onShareEvent();
    }
}
