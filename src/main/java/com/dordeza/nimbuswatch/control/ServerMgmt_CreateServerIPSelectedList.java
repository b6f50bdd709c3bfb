/*
 * Lets the user pick addresses from a scanned range and hands the choice back to the calling
 * screen. onShowContent reads the StartIP, EndIP and selectedIPsString extras and fetches IPScans
 * for that range on a worker thread. The resulting row list is posted to the UI thread, where it
 * becomes IPAddressListData behind a checkbox ListView. Select-all, cancel-all and search work on
 * that list in memory. onFinishEvent or onSaveEvent gather the rows marked "Y", join them with
 * commas and return them as the selectedIPsString extra with RESULT_OK.
 */
package com.dordeza.nimbuswatch.control;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.Menu;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ListView;

import com.dordeza.nimbuswatch.R;
import com.dordeza.nimbuswatch.adapter._fieldValueAdapter;
import com.dordeza.nimbuswatch.common.CommonFunction;
import com.dordeza.nimbuswatch.interfaces.ICommonFunction;
import com.dordeza.nimbuswatch.interfaces.IContentCreateEvent;
import com.dordeza.nimbuswatch.menu._searchfinishcancelMenu;
import com.dordeza.nimbuswatch.model._fieldValueModel;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ServerMgmt_CreateServerIPSelectedList extends _searchfinishcancelMenu implements IContentCreateEvent {

    private String endIP;
    private String startIP;
    /**
     * Full scan result, one row per returned address, with ID and field both set to the address
     * text. It stays null until the load posts it, and the null guards in the menu handlers test
     * exactly that.
     */
    ArrayList<_fieldValueModel> IPAddressListData;
    _fieldValueAdapter IPAddressListAdapter;
    private ListView listView;
    ArrayList<String> selectedIPList;
    /**
     * Maps each scanned address to itself, so the lookups in onFinishEvent and onSaveEvent give
     * back the row's own ID.
     */
    HashMap<String, String> ipMap;

    /**
     * Comma-separated preselection from the caller; onShowContent replaces it with the intent
     * extra.
     */
    String selectedIPsString = "";
    @Override
    protected void onCreate() {
        setContentView(R.layout.content_push_group_addmutltipeoplepanel);
        onShowDirection();
        onShowContent();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);
        menu.findItem(R.id.action_selected_all).setVisible(true);
        menu.findItem(R.id.action_selected_cancel).setVisible(true);
        return true;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
        } else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
        }
    }
    /**
     * Marks every row "Y" and installs a fresh adapter over the full list so the checkboxes
     * redraw; a filtered search view is replaced by the whole list.
     */
    @Override
    public void onAllSelected(){
        if (IPAddressListData == null) return;
        for (int i = 0; i< IPAddressListData.size(); i++){
            IPAddressListData.get(i).setSelected("Y");
        }
        IPAddressListAdapter = new _fieldValueAdapter(this, R.layout.listview_row_checkbox, IPAddressListData);
        listView.setAdapter(IPAddressListAdapter);

    }

    /**
     * Mirror of onAllSelected with "N", likewise rebuilding the adapter over the full list.
     */
    @Override
    public void onCancelSelected(){
        if (IPAddressListData == null) return;
        for (int i = 0; i< IPAddressListData.size(); i++){
            IPAddressListData.get(i).setSelected("N");
        }
        IPAddressListAdapter = new _fieldValueAdapter(this, R.layout.listview_row_checkbox, IPAddressListData);
        listView.setAdapter(IPAddressListAdapter);
    }


    @Override
    public void onShowDirection() {
        if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
        } else if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
        }
    }

    @Override
    public void onShowContent() {
        Bundle extra = getIntent().getExtras();
        startIP = extra.getString("StartIP");
        endIP =  extra.getString("EndIP");
        selectedIPsString =  extra.getString("selectedIPsString");
        selectedIPList = new ArrayList<>();
        findViewById(R.id.lnl_new).setVisibility(View.GONE);

        listView = (ListView) findViewById(R.id.listView);

        listView.setDivider(null);
        listView.setDividerHeight(0);
        showProcess(_mContext.getString(R.string.title_footer_message_loaddata));
        // The scan and parsing run off the UI thread and fill only local collections; the fields
        // and adapter are touched only inside the posted runnable.
        Start(new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    JSONObject json = onCallAPIProcess(ICommonFunction.httpType.Get, "IPScans/?startip="+startIP+"&endip="+ endIP, null);
                    JSONArray array = json.getJSONArray("Result");
                    final HashMap<String, String> loadedMap = new HashMap<String, String>();
                    final ArrayList<_fieldValueModel> loadedList = new ArrayList<>();
                    for (int i = 0; i < array.length(); i++) {
                        _fieldValueModel model = new _fieldValueModel();
                        model.setField(array.getString(i));
                        model.setID(array.getString(i));
                        // A row starts checked only when its address equals a whole token of the
                        // comma list: with selectedIPsString "a,c" and scan results a, b, c, rows
                        // a and c get "Y" and b gets "N".
                        model.setSelected(Arrays.asList(selectedIPsString.split(",")).contains((array.getString(i))) ? "Y" : "N");
                        loadedList.add(model);
                        loadedMap.put(array.getString(i), array.getString(i));
                    }
                    _mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            // Map and list are published together after the loop ends, so the menu
                            // handlers never see a half-built list.
                            ipMap = loadedMap;
                            IPAddressListData = loadedList;
                            IPAddressListAdapter = new _fieldValueAdapter(ServerMgmt_CreateServerIPSelectedList.this, R.layout.listview_row_checkbox, IPAddressListData);
                            listView.setAdapter(IPAddressListAdapter);
                            IPAddressListAdapter.setOnCheckBoxChangeListener(new _fieldValueAdapter.onCheckBoxChangeListener() {
                                @Override
                                public void onCheckBoxChange(CompoundButton buttonView, CompoundButton.OnCheckedChangeListener listener, _fieldValueModel model, boolean isChecked, int pos) {

                                }
                            });

                        }
                    });
                } catch (JSONException e) {
                    // On a malformed response the error is only logged and the fields stay null,
                    // so the select, search and finish handlers do nothing.
                    CommonFunction.putWarnLog(e);
                }

                // Posted after the data runnable and reached on both success and a logged JSON
                // error, so the progress indicator is dismissed either way.
                _mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        hideProcess();
                    }
                });
            }
        }));


    }
    /**
     * Puts the delimiter between items and none at the ends: for ["a","b","c"] and "," it returns
     * "a,b,c", and for an empty list it returns "".
     */
    @Override
    public String join(String delimiter, List<String> objs) {
        String ret = "";
        for (int i = 0; i < objs.size(); i++) {
            if (ret == "") {
                ret = objs.get(i);
            } else {
                ret = ret + delimiter + objs.get(i);
            }
        }
        return ret;
    }

    /**
     * Collects the checked rows in list order, returns them as one comma string under
     * selectedIPsString with RESULT_OK, and closes the screen. Menu clicks are disabled first so a
     * second tap cannot start another pass.
     */
    @Override
    public void onFinishEvent() {
        if (IPAddressListData == null) return;
        setMenuClickEnable(false);
        showProcess(_mContext.getString(R.string.title_footer_message_savedata));
        selectedIPList = new ArrayList<>();
        for (int i = 0; i < IPAddressListData.size(); i++) {
            _fieldValueModel IPAddressModel = IPAddressListData.get(i);
            if (IPAddressModel.getSelected().equals("Y")){
                selectedIPList.add(ipMap.get(IPAddressModel.getID()));

            }
        }

        Intent intent = new Intent();
        intent.putExtra("selectedIPsString", join(",", selectedIPList));
        ServerMgmt_CreateServerIPSelectedList.this.setResult(RESULT_OK, intent);
        ServerMgmt_CreateServerIPSelectedList.this.finish();
        hideProcess();

    }

    /**
     * Keeps rows whose address contains the query, lower-casing both sides with Locale.ENGLISH, so
     * "AB" matches "xab1". The filtered adapter holds the same model objects as IPAddressListData,
     * which itself is left whole, so a later select-all or finish still covers every scanned row.
     */
    @Override
    public void onQuerySubmit(String query) {
        if (IPAddressListData == null || IPAddressListData == null) return;
        ArrayList<_fieldValueModel> querylist = new ArrayList<>();
        if (query != null && !query.isEmpty()) {
            query = query.toLowerCase(Locale.ENGLISH);
        }

        for (int i = 0; i < IPAddressListData.size(); i++) {
            _fieldValueModel model = IPAddressListData.get(i);
            String tmpname = model.getID().toLowerCase(Locale.ENGLISH);
            if (tmpname.contains(query)) {
                querylist.add(model);
            }
        }
        _fieldValueAdapter listViewAdapter = new _fieldValueAdapter(_mContext, R.layout.listview_row_checkbox, querylist);
        listView.setAdapter(listViewAdapter);
    }

    /**
     * Same collection and result as onFinishEvent, reached through the save action instead of
     * finish.
     */
    @Override
    public void onSaveEvent() {
        if (IPAddressListData == null) return;
        setMenuClickEnable(false);
        showProcess(_mContext.getString(R.string.title_footer_message_savedata));
        selectedIPList = new ArrayList<>();
        for (int i = 0; i < IPAddressListData.size(); i++) {
            _fieldValueModel IPAddressModel = IPAddressListData.get(i);
            if (IPAddressModel.getSelected().equals("Y")){
                selectedIPList.add(ipMap.get(IPAddressModel.getID()));

            }
        }
        Intent intent = new Intent();
        intent.putExtra("selectedIPsString", join(",", selectedIPList));
        ServerMgmt_CreateServerIPSelectedList.this.setResult(RESULT_OK, intent);
        ServerMgmt_CreateServerIPSelectedList.this.finish();
        hideProcess();
    }

}
