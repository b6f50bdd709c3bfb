/*
 * Shows a paged list of alert messages for one server, fetched from the AlertMessages endpoint and
 * filtered by read state through action bar tabs and by service type through a filter screen.
 * onRefreshEvent reloads all loaded pages in one request, onLoadMoreEvent fetches the next page
 * and appends it, and both end in setLoadFinish, which fetches the unread count, rewires item
 * clicks, relabels the unread tab and decides whether more pages can load. Clicking an unread
 * message first PUTs it back as read, then changePage opens it in a separate activity or in the
 * inner MessageViewContent panel. The fields _intPageIndex, blLoadMore, listData and
 * _intTotalCount are shared between worker threads and runnables posted to _mHandler. onSaveEvent
 * closes the screen and may first reopen MainActivity when the screen was opened from a
 * notification.
 */
package com.dordeza.nimbuswatch.control;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Build;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.fragment.app.FragmentTransaction;

import com.dordeza.nimbuswatch.MainActivity;
import com.dordeza.nimbuswatch.R;
import com.dordeza.nimbuswatch.adapter._fieldValueAdapter;
import com.dordeza.nimbuswatch.adapter._mainListView;
import com.dordeza.nimbuswatch.common.CommonFunction;
import com.dordeza.nimbuswatch.common.clsCleanString;
import com.dordeza.nimbuswatch.interfaces.ICommonFunction;
import com.dordeza.nimbuswatch.interfaces.IContentSelectEvent;
import com.dordeza.nimbuswatch.menu._messagelistContentMenu;
import com.dordeza.nimbuswatch.model._AlertMessagesModel;
import com.dordeza.nimbuswatch.model._adModel;
import com.dordeza.nimbuswatch.model._fieldValueModel;
import com.dordeza.nimbuswatch.model._linkModel;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Calendar;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Listens to its own action bar tabs and to the pull-to-refresh and load-more gestures of its
 * _mainListView.
 */
public class MessageMgmt_ListView extends _messagelistContentMenu implements IContentSelectEvent,
        ActionBar.TabListener, _mainListView.IXListViewListener {
    /**
     * Captured in onCreateOptionsMenu and null until the menu exists, so MessageViewContent checks
     * both for null before changing their visibility.
     */
    MenuItem shareItem;
    MenuItem toserverItem;

    /**
     * Read from the launching intent and concatenated into every AlertMessages query; a missing
     * extra makes getStringExtra return null, which string concatenation turns into the text null.
     */
    protected String ServerSeqId = "";
    /**
     * Query fragment chosen by setTab: empty for all messages, &isRead=Y or &isRead=N, appended
     * right after ServerSeqId.
     */
    protected String mFilterString = "";
    /**
     * Number of pages loaded so far, starting at 1; onShowContent multiplies the configured max
     * count by it to size a single request that covers them all.
     */
    protected int _intPageIndex = 1;
    /**
     * TotalCount from the last list response; setLoadFinish uses it for the end-of-list and
     * no-data states, and onSaveEvent returns it under the UnReadCount key.
     */
    protected int _intTotalCount = 0;
    /**
     * Tab position last handled by onTabSelected; it starts at 0, so a selection of tab 0 is
     * ignored until another tab has been chosen.
     */
    protected int _mTabSelect = 0;
    /**
     * Tells onCovertData whether to append to listData (true) or build a new list (false); each
     * request path sets it before converting.
     */
    protected boolean blLoadMore = false;
    /**
     * Unread total from setLoadFinish's PageSize=0 query, shown in brackets on the third tab.
     */
    private int _intUnReadTotalCount = 0;
    /**
     * Lets the first setTab call only clear this flag without reloading, leaving the first load to
     * onResume.
     */
    private boolean blFirstTimeLoad = true;
    /**
     * Read by changePage: true starts MessageMgmt_ViewContent, false shows the message in the
     * inline panel.
     */
    private boolean blPortrait = false;
    /**
     * Service type selection returned by MessageMgmt_ServiceTypeFilter under request code 1010 and
     * sent as ServiceType in every query.
     */
    String selectedServiceItemsString = "";
    private MessageViewContent messageViewContent;
    /**
     * Rows bound to the list; replaced on refresh, extended in place on load more, and indexed by
     * click position minus one.
     */
    private ArrayList<_fieldValueModel> listData;
    private _mainListView listView;

    /**
     * The tabs are built before listView is looked up; if adding the selected tab triggers
     * onTabSelected, the resulting setTab call does not touch listView because blFirstTimeLoad is
     * still true.
     */
    @Override
    protected void onCreate() {
        setContentView(R.layout.content_messagemgmt_viewpanel_content);
        messageViewContent = new MessageViewContent();

        ServerSeqId = getIntent().getStringExtra("ServerSeqId");
        getCustomActionBar();

        onShowDirection();
        getConfigValue();
        listView = this.findViewById(R.id.listView);
        // Pull-to-refresh is on from the start, while pull-to-load is switched on later by
        // setLoadFinish only when rows exist and more remain on the server.
        listView.setPullRefreshEnable(true);
        listView.setXListViewListener(this);
        listView.setDividerHeight(0);
        listView.setDivider(null);
    }

    /**
     * Keeps the share and to-server items so the inline panel can show or hide them, and returns
     * whatever the superclass decided.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        boolean superClick = super.onCreateOptionsMenu(menu);
        shareItem = menu.findItem(R.id.action_share);
        toserverItem = menu.findItem(R.id.action_toserver);
        return superClick;
    }

    /**
     * Background requests may still be pending when the screen leaves the foreground, so any
     * visible progress indicator is dismissed here.
     */
    @Override
    protected void onStop() {
        super.onStop();
        hideProcess();
    }

    /**
     * Builds three tabs: position 0 for all messages, 1 for read and 2 for unread, with the unread
     * count in its label. Only the unread tab is added as selected. The count is 0 when the tabs
     * are built and is updated later by setLoadFinish.
     */
    protected void getCustomActionBar() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            ActionBar actionBar = getSupportActionBar();
            // Clearing first keeps a repeated call from adding a second set of tabs.
            actionBar.removeAllTabs();
            actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_TABS);
            actionBar.addTab(actionBar.newTab()
                    .setText(_mContext.getString(R.string.tab_message_all))
                    .setTabListener(this), 0, false);
            actionBar.addTab(actionBar.newTab()
                    .setText(_mContext.getString(R.string.tab_message_read))
                    .setTabListener(this), 1, false);
            actionBar.addTab(actionBar.newTab()
                    .setText(_mContext.getString(R.string.tab_message_unread) + "("
                            + Integer.toString(_intUnReadTotalCount) + ")")
                    .setTabListener(this), 2, true);
        }
    }

    /**
     * Reloads each time the screen becomes visible, so a filter chosen in onActivityResult, which
     * runs before onResume, and read states changed in the message view both take effect.
     */
    @Override
    protected void onResume() {
        super.onResume();
        onRefreshEvent();
    }

    @Override
    public void showRefreshResult() {
        onRefreshEvent();
    }

    /**
     * Sends the current selection so the filter screen can start from it; the result comes back
     * through onActivityResult with request code 1010.
     */
    @Override
    public void showFilterResult() {
        Intent intent = new Intent(_mContext, MessageMgmt_ServiceTypeFilter.class);
        intent.putExtra("selectedServiceItemsString", selectedServiceItemsString);
        startActivityForResult(intent, 1010);
    }

    /**
     * Only a RESULT_OK result with data and the expected extra replaces the filter. Nothing is
     * reloaded here; the refresh in onResume applies the new filter.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == RESULT_OK) {
            if (data != null) {
                switch (requestCode) {
                    case 1010:
                        if (data.hasExtra("selectedServiceItemsString")) {
                            selectedServiceItemsString = data.getStringExtra("selectedServiceItemsString");
                        }
                        break;
                }
            }
        }
    }

    /**
     * Reloads the list from the start: a worker thread requests page 1, sized to cover every page
     * loaded so far, and a posted runnable rebuilds listData, sets a new _fieldValueAdapter and
     * calls setLoadFinish. It also clears the inline panel through StartShowMessageData(null),
     * which hides the share and to-server items.
     */
    @Override
    public void onShowContent() {
        showProcess(_mContext.getString(R.string.title_footer_message_loaddata));
        Start(new Thread(new Runnable() {
            @Override
            public void run() {
                JSONObject jBody = null;

                try {
                    // Reset before the request so that onCovertData replaces the list instead of
                    // appending to it.
                    blLoadMore = false;
                    // With getMaxCount() returning 20 and _intPageIndex at 2, PageSize is 40 while
                    // PageIndex stays 1, so a single call returns the first 40 rows. A non-numeric
                    // max count makes parseInt throw, which is logged, and jBody stays null.
                    jBody = onCallAPIProcess(ICommonFunction.httpType.Get,
                            "AlertMessages?" +
                                    "ServerSeqId=" + ServerSeqId +
                                    mFilterString +
                                    "&PageIndex=" + "1" +
                                    "&PageSize=" + Integer.parseInt(_mConfigure.getMaxCount()) * _intPageIndex +
                                    "&ServiceType=" + selectedServiceItemsString +
                                    "&MessageCombine=true",
                            null);

                } catch (Exception ex) {
                    CommonFunction.putWarnLog(ex);
                }
                // Copied into a final local so the posted runnable can read it.
                final JSONObject finalResult = jBody;
                _mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        //fillData Handler
                        if (finalResult != null) {
                            // A response with an Error key leaves the list unchanged, but
                            // setLoadFinish still runs so the refresh indicators stop.
                            if (!finalResult.has("Error")) {
                                try {
                                    blLoadMore = false;
                                    onCovertData(finalResult);
                                    _fieldValueAdapter adapter = new _fieldValueAdapter(_mContext, R.layout.listview_row_fieldvalue_nobottom, listData);
                                    listView.setAdapter(adapter);

                                } catch (JSONException ex) {
                                    CommonFunction.putWarnLog(ex);
                                }
                            }
                        }
                        setLoadFinish();
                        messageViewContent.StartShowMessageData(null);
                    }
                });
            }
        }));
    }

    @Override
    public void onShowDirection() {
        blPortrait = true;
    }


    /**
     * Maps each Result element through Gson to _AlertMessagesModel and then to a _fieldValueModel
     * row. Without blLoadMore the rows go into a fresh list; with it they are appended to listData
     * itself. Every exception is logged and swallowed, so a bad response keeps the old list. If
     * the failure comes midway through a load-more, the rows already appended stay in the list.
     */
    @Override
    public void onCovertData(final JSONObject jBody) throws JSONException {
        try {
            // Makes sure listData exists even when the response is null or an error, so later size
            // checks and appends do not need a null check.
            if (listData == null)
                listData = new ArrayList<_fieldValueModel>();

            if (jBody != null) {
                if (!jBody.has("Error")) {
                    ArrayList<_fieldValueModel> listCnvData = null;
                    JSONObject jObject;

                    JSONArray jRet = jBody.getJSONArray("Result");
                    // Read with getString and then parsed, so both a JSON number and a numeric
                    // string work; a missing key throws before any row is converted.
                    _intTotalCount = Integer.parseInt(jBody.getString("TotalCount"));


                    if (!blLoadMore)
                        listCnvData = new ArrayList<_fieldValueModel>();
                    else
                        listCnvData = listData;

                    for (int i = 0; i < jRet.length(); i++) {
                        jObject = jRet.getJSONObject(i);
                        _AlertMessagesModel model = gson.fromJson(jObject.toString(), _AlertMessagesModel.class);
                        // Only the exact value Y counts as read; any other value gets the unread
                        // icon.
                        boolean isRead = model.getIsRead().equals("Y") ? true : false;

                        _fieldValueModel newModel = new _fieldValueModel();
                        // For service type 36, the text localhost in the content is replaced by a
                        // host: the fixed api.service.example/NIMBUSWatch path, or the login node
                        // IP when cf.isInternal is set. changePage makes the same replacement when
                        // opening the message.
                        if (model.getServiceType().equals("36")) {
                            String ip = "api.service.example/NIMBUSWatch";
                            if (cf.isInternal)
                                ip = cf.getLoginModel().getNodeIP();
                            newModel.setValue(model.getContentString().replace("localhost", ip));
                        } else {
                            newModel.setValue(model.getContentString());
                        }
                        newModel.setField(model.getMessageTitle());
                        newModel.setValue2(model.getCreateDate());
                        newModel.setImageResourceId(isRead ?
                                R.drawable.dashbord_message_read : R.drawable.dashbord_message_unread);
                        newModel.setMoreDetail(false);
                        newModel.setShowAlert(false);
                        newModel.setUnit("");
                        // ID holds MessageSeqId as text, and Datas keeps the raw row JSON, which
                        // the click handler parses back to mark the message read and open it.
                        newModel.setID("" + model.getMessageSeqId());
                        newModel.setDatas(jObject.toString());

                        listCnvData.add(newModel);
                    }

                    listData = listCnvData;
                }
            }
        } catch (JSONException ex) {
            CommonFunction.putWarnLog(ex);
        } catch (NumberFormatException ex) {
            CommonFunction.putWarnLog(ex);
        } catch (Exception ex) {
            CommonFunction.putWarnLog(ex);
        }
    }

    /**
     * Each known tab resets paging to the first page and sets the read filter; a position outside
     * 0 to 2 leaves both unchanged. After the first call, pull-to-load is switched off until the
     * reload's setLoadFinish decides again.
     */
    protected void setTab(int intPos) {
        switch (intPos) {
            case 0:
                _intPageIndex = 1;
                mFilterString = "";
                break;
            case 1:
                _intPageIndex = 1;
                mFilterString = "&isRead=Y";
                break;
            case 2:
                _intPageIndex = 1;
                mFilterString = "&isRead=N";
                break;
        }
        if (!blFirstTimeLoad) {
            listView.setPullLoadEnable(false);
            onRefreshEvent();
        } else {
            blFirstTimeLoad = false;
        }
    }

    /**
     * Shared entry point for pull-to-refresh, onResume, tab changes and the menu refresh; it goes
     * back to a single page before fetching.
     */
    @Override
    public void onRefreshEvent() {
        _intPageIndex = 1;
        onShowContent();
    }

    /**
     * Requests only the next page and appends it. For example, with a max count of 20 after the
     * first load, _intPageIndex becomes 2 and rows 21 to 40 are requested with PageIndex=2 and
     * PageSize=20. The index moves forward on the worker thread and, on failure, back on the UI
     * thread.
     */
    @Override
    public void onLoadMoreEvent() {
        Start(new Thread(new Runnable() {
            @Override
            public void run() {
                JSONObject jBody = null;
                try {
                    // The page index moves forward before the request and steps back if the
                    // request fails. Setting blLoadMore makes onCovertData append instead of
                    // replace.
                    _intPageIndex++;
                    blLoadMore = true;
                    jBody = onCallAPIProcess(ICommonFunction.httpType.Get,
                            "AlertMessages?" +
                                    "ServerSeqId=" + ServerSeqId +
                                    mFilterString +
                                    "&PageIndex=" + Integer.toString(_intPageIndex) +
                                    "&PageSize=" + _mConfigure.getMaxCount() +
                                    "&ServiceType=" + selectedServiceItemsString +
                                    "&MessageCombine=true",
                            null);
                } catch (JSONException ex) {
                    CommonFunction.putWarnLog(ex);
                }
                final JSONObject finalResult = jBody;
                _mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        //fillData Handler
                        if (finalResult == null || finalResult.has("Error")) {
                            _intPageIndex--;
                        }
                        if (finalResult != null) {
                            if (!finalResult.has("Error")) {
                                try {
                                    blLoadMore = true;
                                    onCovertData(finalResult);
                                    // The adapter was built on listData in onShowContent, and
                                    // onCovertData appended to that same list object, so a change
                                    // notification is enough and no new adapter is set.
                                    listView.getMyAdapter().notifyDataSetChanged();
                                } catch (JSONException ex) {
                                    CommonFunction.putWarnLog(ex);
                                }
                            }
                        }
                        setLoadFinish();
                    }
                });
            }
        }));
    }

    /**
     * Runs after every load and after a message is marked read. A worker thread queries unread
     * messages with PageSize 0 and uses only TotalCount. On success the UI thread reattaches the
     * item click listener, relabels the unread tab, decides whether pull-to-load stays on, shows
     * or clears the no-data state and stops the indicators. This query ignores the current tab's
     * read filter but keeps the service type filter.
     */
    private void setLoadFinish() {
        Start(new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    JSONObject jBody = onCallAPIProcess(ICommonFunction.httpType.Get,
                            "AlertMessages?" +
                                    "ServerSeqId=" + ServerSeqId +
                                    "&isread=N" +
                                    "&PageIndex=" + "1" +
                                    "&PageSize=" + "0" +
                                    "&ServiceType=" + selectedServiceItemsString +
                                    "&MessageCombine=true",
                            null);

                    if (jBody != null) {
                        if (!jBody.has("Error")) {
                            _intUnReadTotalCount = jBody.getInt("TotalCount");

                            _mHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    try {
                                        // A new listener is attached on every call. Click
                                        // positions are shifted down by one before indexing the
                                        // adapter and listData, so position 1 maps to the first
                                        // row.
                                        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                                            @Override
                                            public void onItemClick(AdapterView<?> parent, final View view,
                                                                    final int position, long id) {
                                                try {
                                                    _fieldValueModel valueModel = listView.getMyAdapter().getItem(position - 1);
                                                    final JSONObject updateData = new JSONObject(valueModel.getDatas());

                                                    // An unread message is first sent back with IsRead
                                                    // set to Y and its CreateDate removed from the body;
                                                    // a read message opens at once.
                                                    if (updateData.getString("IsRead").equals("N")) {
                                                        updateData.put("IsRead", "Y");
                                                        updateData.remove("CreateDate");
                                                        showProcess(_mContext.getString(R.string.title_footer_message_loaddata));
                                                        Start(new Thread(new Runnable() {
                                                            @Override
                                                            public void run() {
                                                                final JSONObject jBody;
                                                                try {
                                                                    jBody = onCallAPIProcess(ICommonFunction.httpType.Put,
                                                                            "AlertMessages/" + updateData.getInt("MessageSeqId"), updateData);
                                                                    if (jBody != null) {
                                                                        if (!jBody.has("Error")) {
                                                                            _mHandler.post(new Runnable() {
                                                                                @Override
                                                                                public void run() {
                                                                                    // On success the cached row and the visible row's
                                                                                    // icon switch to read without reloading the list.
                                                                                    // The message then opens, and setLoadFinish
                                                                                    // refreshes the unread count in the tab.
                                                                                    listData.get(position - 1)
                                                                                            .setImageResourceId(R.drawable.dashbord_message_read);
                                                                                    ImageView img = view.findViewById(R.id.img_item_icon);
                                                                                    img.setImageResource(R.drawable.dashbord_message_read);
                                                                                    changePage(updateData);
                                                                                    setLoadFinish();
                                                                                }
                                                                            });
                                                                            // The return skips the hideProcess post below,
                                                                            // because the setLoadFinish call above ends by
                                                                            // hiding progress.
                                                                            return;
                                                                        }
                                                                    }
                                                                } catch (JSONException ex) {
                                                                    CommonFunction.putWarnLog(ex);
                                                                }
                                                                // Reached after a null response, an Error key or a
                                                                // JSON failure: only the progress indicator is
                                                                // dismissed, and the message does not open.
                                                                _mHandler.post(new Runnable() {
                                                                    @Override
                                                                    public void run() {
                                                                        hideProcess();
                                                                    }
                                                                });
                                                            }
                                                        }));
                                                    } else {
                                                        changePage(updateData);
                                                    }
                                                } catch (JSONException ex) {
                                                    CommonFunction.putWarnLog(ex);
                                                }
                                            }
                                        });
                                        ActionBar actionBar = getSupportActionBar();
                                        if (actionBar.getTabCount() >= 2) {
                                            actionBar.getTabAt(2).setText(_mContext.getString(R.string.tab_message_unread) + "("
                                                    + Integer.toString(_intUnReadTotalCount) + ")");
                                        }
                                        // Hides the footer progress row only when the current
                                        // layout contains one.
                                        if (((LinearLayout) findViewById(R.id.lnl_footer_showprocess)) != null) {
                                            findViewById(R.id.lnl_footer_showprocess).setVisibility(View.GONE);
                                        }

                                        // Pull-to-load is switched on only when rows exist, then
                                        // off again when everything fits in one page or every row
                                        // is loaded. With a max count of 20, TotalCount 45 and 40
                                        // rows loaded it stays on; once 45 rows are loaded, 45 >=
                                        // 45 switches it off.
                                        if (listData != null && listData.size() > 0) {
                                            listView.setPullLoadEnable(true);
                                        } else {
                                            listView.setPullLoadEnable(false);
                                        }

                                        if (_intTotalCount <= Integer.parseInt(_mConfigure.getMaxCount()) || listData.size() >= _intTotalCount) {
                                            listView.setPullLoadEnable(false);
                                        }

                                        // A total of zero shows the empty state and sends paging
                                        // back to the first page.
                                        if (_intTotalCount == 0) {
                                            listView.setNoDataState(true);
                                            _intPageIndex = 1;
                                        } else {
                                            listView.setNoDataState(false);
                                        }

                                        listView.stopRefresh();
                                        listView.stopLoadMore();
                                        // The refresh label shows the current Date in its default
                                        // toString form.
                                        listView.setRefreshTime(Calendar.getInstance().getTime() + "");

                                        hideProcess();
                                    } catch (Resources.NotFoundException ex) {
                                        CommonFunction.putWarnLog(ex);
                                    } catch (NumberFormatException ex) {
                                        CommonFunction.putWarnLog(ex);
                                    } catch (Exception ex) {
                                        CommonFunction.putWarnLog(ex);
                                    }
                                }
                            });
                        }
                    }
                    // Failure path, including a null response: only the refresh and load-more
                    // indicators and the progress indicator are stopped.
                    if (jBody == null || jBody.has("Error")) {
                        _mHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                listView.stopRefresh();
                                listView.stopLoadMore();
                                hideProcess();
                            }
                        });
                    }
                } catch (JSONException ex) {
                    CommonFunction.putWarnLog(ex);
                }
            }
        }));
    }

    /**
     * Builds the message-view intent from the row JSON; any missing key throws, which is logged,
     * and nothing opens. For service type 36, the content is cut after its last full-width colon
     * and CheckMessage is appended, with localhost replaced and <p /> tags removed. For example,
     * 'Disk：80%' gives pos 4 and keeps 'Disk：'. Without such a colon, pos is -1 and only
     * CheckMessage remains. EnableRPA defaults to N when it is JSON null.
     */
    private void changePage(JSONObject updateData) {
        try {
            Intent intent = new Intent(_mContext, MessageMgmt_ViewContent.class);
            intent.putExtra("MessageSeqId", updateData.getString("MessageSeqId"));
            intent.putExtra("title", updateData.getString("MessageTitle"));
            if (updateData.getString("ServiceType").equals("36")) {
                int pos = updateData.getString("MessageContent").lastIndexOf("：");
                String checkMessage = updateData.getString("CheckMessage");
                String ip = "api.service.example/NIMBUSWatch";
                if (cf.isInternal)
                    ip = cf.getLoginModel().getNodeIP();
                checkMessage = checkMessage.replace("localhost", ip).replace("<p />", "");
                String message = updateData.getString("MessageContent");
                intent.putExtra("content", message.substring(0, pos + 1) + checkMessage);
            } else {
                intent.putExtra("content", updateData.getString("MessageContent"));
            }
            intent.putExtra("ServiceSeqId", updateData.getInt("ServiceSeqId"));
            intent.putExtra("ServerSeqId", updateData.getInt("ServerSeqId"));
            intent.putExtra("EnableRPA", updateData.isNull("EnableRPA") ? "N" : updateData.getString("EnableRPA"));
            intent.putExtra("ServiceMetadata", updateData.getString("ServiceMetadata"));

            // blPortrait selects a separate activity; otherwise the same intent only carries the
            // data for the inline panel.
            if (blPortrait) {
                startActivity(intent);
            } else {
                messageViewContent.StartShowMessageData(intent);
            }
        } catch (JSONException ex) {
            CommonFunction.putWarnLog(ex);
        }

    }

    /**
     * Returns _intTotalCount as UnReadCount with RESULT_OK, finishes the screen and always returns
     * true. When the intent has isNotify set to true, it may first start MainActivity. Outside
     * internal mode this happens when UserProfile10.txt in the app files directory has content. In
     * internal mode it happens when node.txt and the saved AdAccount both exist and GetHttpCode
     * returns true for the ads request.
     */
    @Override
    public boolean onSaveEvent() {
        boolean rtn = true;
        if (getIntent().getExtras().getBoolean("isNotify", false)) {
            BufferedReader in = null;
            if (!cf.isInternal) {
                // The whole file is read, but only whether it has any content matters below.
                File file = new File(_mContext.getFilesDir() + "/UserProfile10.txt");
                // Initialize the reader for this file.
                try {
                    in = new BufferedReader(new FileReader(file));
                    StringBuffer strBuffer = new StringBuffer();
                    String line;
                    while ((line = in.readLine()) != null) {
                        strBuffer.append(line + "\n");
                    }
                    try {
                        // Blocks the current thread for 500 ms before the content check.
                        Thread.sleep(500);
                    } catch (InterruptedException e) {
                        CommonFunction.putWarnLog(e);
                    }
                    // A missing or unreadable file goes to the IOException branch, so MainActivity
                    // is not started.
                    if (!strBuffer.toString().equals("")) {
                        Intent intent = new Intent(getApplicationContext(), MainActivity.class);
                        startActivity(intent);
                    }
                } catch (IOException e) {
                    System.out.print("cdsads");
                } finally {
                    if (in != null) {
                        try {
                            in.close();
                        } catch (Exception ex) {

                        }
                    }
                }
            } else {

                // Saved account JSON; an empty value skips the check below.
                String userData = read("AdAccount", Context.MODE_PRIVATE);

                String hostData = "";
                try {
                    in = new BufferedReader(new InputStreamReader(_mContext.openFileInput("node.txt")));
                    StringBuffer strBuffer = new StringBuffer();
                    String line;
                    while ((line = in.readLine()) != null) {
                        strBuffer.append(line + "\n");
                    }
                    hostData = strBuffer.toString();
                } catch (IOException e) {

                } finally {
                    if (in != null) {
                        try {
                            in.close();
                        } catch (Exception ex) {

                        }
                    }
                }
                if (!hostData.equals("")) {
                    _linkModel linkModel = gson.fromJson(hostData, _linkModel.class);
                    String ip = null;
                    if (linkModel != null)
                        ip = linkModel.getLinkAddress();
                    // Both the link and the account must be present. A new _adModel copies only
                    // the domain, user name and password, and is sent with the URI-encoded user
                    // name as userId.
                    if (linkModel != null && !userData.equals(""))
                    {
                        _adModel userModel = gson.fromJson(userData, _adModel.class);
                        _adModel adModel = new _adModel();
                        adModel.setDomainName(userModel.getDomainName());
                        adModel.setUserName(userModel.getUserName());
                        adModel.setPWD(userModel.getPWD());
                        String adstr = gson.toJson(adModel);
                        JSONObject json = null;
                        boolean re = false;
                        try {
                            json = new JSONObject(adstr);
                            re = GetHttpCode(ip, "ads/?userId=" + Uri.encode(userModel.getUserName()), json);
                        } catch (JSONException ex) {
                            CommonFunction.putWarnLog(ex);
                        }
                        if (re && !userData.equals("")) {
                            Intent intent = new Intent(getApplicationContext(), MainActivity.class);
                            startActivity(intent);
                        }
                    }
                }
            }
        }
        // Runs whether or not MainActivity was started, so the result is always delivered.
        Intent intent = new Intent();
        intent.putExtra("UnReadCount", _intTotalCount);
        setResult(RESULT_OK, intent);
        finish();
        return rtn;
    }

    /**
     * Inline message panel inside rlMessageViewContent; it keeps the last shown title, content and
     * server id for the share and to-server actions.
     */
    class MessageViewContent {
        private String MessageTitle, MessageContent;
        /**
         * This int shadows the outer String ServerSeqId within this class.
         */
        private int ServerSeqId;

        /**
         * A non-null intent fills and shows the panel and makes the share and to-server items
         * visible; null hides the panel and both items. The stored fields change only when the
         * panel exists in the layout. Progress is hidden in both cases.
         */
        public void StartShowMessageData(Intent intent) {
            if (intent != null) {
                if (findViewById(R.id.rlMessageViewContent) != null) {
                    findViewById(R.id.rlMessageViewContent).setVisibility(View.VISIBLE);
                    ServerSeqId = intent.getIntExtra("ServerSeqId", -1);
                    MessageTitle = intent.getStringExtra("title");
                    MessageContent = intent.getStringExtra("content");

                    TextView messageTitle = findViewById(R.id.txt_title);
                    messageTitle.setText(clsCleanString.cleanString(intent.getStringExtra("title")));

                    WebView messageMgmtViewWebView = SetWebView((WebView) _mRootView.findViewById(R.id.wv_webview));

                    String showContent = intent.getStringExtra("content");
                    // Newlines are turned into <p /> tags unless the content already contains
                    // them, so the WebView shows plain text with its line breaks.
                    if (!showContent.contains("<p />")) {
                        showContent = showContent.replace("\n", "<p />");
                    }
                    messageMgmtViewWebView.loadDataWithBaseURL(null, clsCleanString.cleanString(showContent), "text/html", "utf-8", null);
                }
                if (shareItem != null) {
                    shareItem.setVisible(true);
                }

                if (toserverItem != null) {
                    toserverItem.setVisible(true);
                }
            } else {
                if (findViewById(R.id.rlMessageViewContent) != null) {
                    findViewById(R.id.rlMessageViewContent).setVisibility(View.GONE);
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

        /**
         * Records an analytics event, then sends the title and content as plain text through a
         * chooser. MessageContent is set only after StartShowMessageData has shown a message, and
         * empty content shares nothing.
         */
        public void onShareEvent() {
            sendGAEvent(
                    _mContext.getString(R.string.category_button),
                    _mContext.getString(R.string.action_shareclick),
                    _mContext.getString(R.string.action_shareclick));

            if (!MessageContent.equals("")) {
                Intent sharingIntent = new Intent(
                        android.content.Intent.ACTION_SEND);
                sharingIntent.setType("text/plain");

                sharingIntent.putExtra(
                        android.content.Intent.EXTRA_SUBJECT,
                        MessageTitle);

                sharingIntent.putExtra(android.content.Intent.EXTRA_TEXT,
                        MessageContent);

                startActivity(Intent.createChooser(sharingIntent,
                        _mContext.getString(R.string.action_shareto)));
            }
        }

        /**
         * Records an analytics event and opens ControlPanelContent for the shown message's server.
         * A missing ServerSeqId extra stores -1, and nothing opens. FLAG_ACTIVITY_SINGLE_TOP
         * reuses an instance already at the top of the task instead of stacking another.
         */
        public void onToServerEvent() {
            sendGAEvent(
                    _mContext.getString(R.string.category_button),
                    _mContext.getString(R.string.action_connectserverclick),
                    _mContext.getString(R.string.action_connectserverclick));

            if (ServerSeqId >= 0) {
                Intent intent = new Intent(_mContext, ControlPanelContent.class);
                intent.putExtra("ServerSeqId", ServerSeqId);
                intent.putExtra("blFromMessage", true);
                intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                startActivity(intent);
            }
        }
    }

    /**
     * Sets blPortrait again; the list is not reloaded here.
     */
    @Override
    public void onConfigurationChanged(Configuration config) {
        super.onConfigurationChanged(config);
        onShowDirection();
    }

    @Override
    public void onTabReselected(ActionBar.Tab tab,
                                FragmentTransaction ft) {

    }

    /**
     * Acts only when the position differs from the one last handled, so reselecting the current
     * tab does not reload.
     */
    @Override
    public void onTabSelected(ActionBar.Tab tab,
                              FragmentTransaction ft) {
        if (_mTabSelect != tab.getPosition()) {
            _mTabSelect = tab.getPosition();
            setTab(tab.getPosition());
        }
    }

    @Override
    public void onTabUnselected(ActionBar.Tab tab,
                                FragmentTransaction ft) {

    }

    /**
     * Both menu actions go to the inline panel, which holds the data of the message shown last.
     */
    @Override
    public void onShareEvent() {
        messageViewContent.onShareEvent();
    }

    @Override
    public void onToServerEvent() {
        messageViewContent.onToServerEvent();
    }

}
