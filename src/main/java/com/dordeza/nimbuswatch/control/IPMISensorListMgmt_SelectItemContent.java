/*
 * Lets the user pick one of two IPMI sensor item types, fetches the per-sensor name and status
 * list an API returns for that type, and passes the selection and the statuses back to the caller.
 * onCreate reads the mode flags, the monitor type, the selection and any earlier result from the
 * intent, then calls onBindViews. onBindViews builds the radio rows, replays a result that was
 * passed in, and sets up the list. A row tap or onRefreshEvent builds sendJson and posts it on a
 * worker thread; replies come back through _mHandler, are stored in dataJsonResult and are
 * rendered by onCovertData. onSaveEvent writes the statuses in listDatas back into
 * dataJsonResult's "Result" array by index and returns it.
 */
package com.dordeza.nimbuswatch.control;

import android.content.Intent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;

import com.dordeza.nimbuswatch.R;
import com.dordeza.nimbuswatch.adapter._fieldValueAdapter;
import com.dordeza.nimbuswatch.adapter._mainListView;
import com.dordeza.nimbuswatch.common.CommonFunction;
import com.dordeza.nimbuswatch.common._dialogCommonFunction;
import com.dordeza.nimbuswatch.interfaces.ICommonFunction;
import com.dordeza.nimbuswatch.menu._searchContentMenu;
import com.dordeza.nimbuswatch.model._fieldValueModel;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class IPMISensorListMgmt_SelectItemContent extends _searchContentMenu implements _mainListView.IXListViewListener {
    _mainListView listView;
    SearchView sv_search;
    ArrayList<_fieldValueModel> listDatas;
    String sensor_item_name;
    String sensor_management_ip;

    /**
     * Index 0 ("01") is shown with the HDD label and index 1 ("02") with the power-supply label;
     * these codes are what gets sent as IPMIType and returned as SensorItemName.
     */
    String[] sensorItemsNameList = new String[]{"01", "02"};

    HashMap<String, String> sensorDisplayMap = new HashMap<>();
    /**
     * Sized to match sensorItemsNameList, because each row's click handler walks this array to
     * keep only one radio checked.
     */
    RadioButton[] radioButtons = new RadioButton[2];
    /**
     * sendJson, mUrl and saveFileName are rebuilt by each request path (row tap, replay, refresh),
     * and onGetDatas posts whatever the last path left in them.
     */
    JSONObject sendJson, ServerInfo , dataJson;
    String mUrl;

    int MonitorType;

    String PerformanceSearchType;
    String saveFileName;

    boolean isCreateMode;

    Boolean IsEdit = false; //判讀是否可以手動Refresh

    //API傳過來的資料
    JSONObject dataJsonResult;
    /**
     * Holds the last "Result" array read by onCovertData.
     */
    JSONArray saveResult;


    @Override
    protected void onCreate() {
        setContentView(R.layout.content_common_ipmi_sensorlist_select_viewpanel);

        //一般預設為true 表示建立IPMISensorList資訊 為false則表示為會由MonitorDetail則表示已存在IPMISensorList資訊
        isCreateMode = getIntent().getBooleanExtra("isCreateMode",true);

        // The monitor type is sent as a two-digit ServiceType, and only values 26 and 27 lead to a
        // request or a replay.
        MonitorType = getIntent().getIntExtra("MonitorType", 0);

        sensorDisplayMap.put("01", _mContext.getString(R.string.field_title_ipmi_item_hdd));
        sensorDisplayMap.put("02", _mContext.getString(R.string.field_title_ipmi_item_power_supply));

        sensor_item_name = getIntent().getStringExtra("SensorItemName");
        sensor_management_ip = getIntent().getStringExtra("SensorManagementIP");
        // getExtras() must not return null here, so the launching intent has to carry extras.
        IsEdit = getIntent().getExtras().getBoolean("IsEdit",false);

        //確認第一次新增完後，再push Activity是否已經有資料，就不用在Call一次DataJsonResult
        try {
            // The "IPMIResult" extra must be present, since equals is called on it. Its JSON array
            // is wrapped as {Result: ...}, giving the same shape the API reply has. A parse
            // failure is swallowed and leaves dataJsonResult null, so nothing is replayed.
            if(!getIntent().getStringExtra("IPMIResult").equals("")) {
                dataJsonResult = new JSONObject("{" +
                        "Result:" +
                        getIntent().getStringExtra("IPMIResult") +
                        "}");
            }
        } catch (JSONException e) {

        }
        // onBindViews relies on dataJsonResult, sensor_item_name and IsEdit already being set
        // above.
        onBindViews();
    }

    @Override
    protected void onBindViews() {
        TextView labTitle = findViewById(R.id.txt_select_title).findViewById(R.id.txt_title);
        labTitle.setText(_mContext.getString(R.string.field_title_ipmi_itmes_reonclick));

        TextView txtHeaderTitle = findViewById(R.id.txt_header).findViewById(R.id.txt_title);
        txtHeaderTitle.setText(_mContext.getString(R.string.field_title_ipmi_itme_result));

        TextView txtHeaderDesc = findViewById(R.id.txt_header).findViewById(R.id.txt_desc);
        txtHeaderDesc.setText(_mContext.getString(R.string.hint_ipmi_different_footer));
        txtHeaderDesc.setVisibility(View.VISIBLE);

        // In edit mode the selector title and the radio rows are hidden, so the refresh menu item
        // (left visible in onCreateOptionsMenu) is the only way to reload the list.
        if(IsEdit)
        {
            txtHeaderTitle.setText(_mContext.getString(R.string.field_title_ipmi_itme_result_withrefresh));
            findViewById(R.id.txt_select_title).setVisibility(View.GONE);
            findViewById(R.id.lnl_select_list).setVisibility(View.GONE);
        }

        LinearLayout listMain = findViewById(R.id.lnl_select_list);

        for (int i = 0; i < sensorItemsNameList.length; i++) {
            View view = View.inflate(_mContext, R.layout.listview_row_fieldvalue_radio, null);

            RadioButton radio = view.findViewById(R.id.rad_item);
            radioButtons[i] = radio;

            radio.setClickable(false);
            // sensor_item_name must be non-null here, because equals is called on it for each row.
            radio.setChecked(sensor_item_name.equals(sensorItemsNameList[i]));

            TextView field = view.findViewById(R.id.txt_field);
            field.setText(sensorDisplayMap.get(sensorItemsNameList[i]));

            TextView value = view.findViewById(R.id.txt_value);
            value.setVisibility(View.GONE);

            listMain.addView(view);

            view.setTag(i);
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int value = Integer.parseInt(v.getTag().toString());

                    try {
                        sendJson = new JSONObject();
                        // String.format pads to two digits, so 26 gives "26" and 5 would give
                        // "05". The cast boxes the int for the varargs call.
                        sendJson.put("ServiceType", String.format("%02d", (Object) MonitorType));
                        mUrl = "IPMIResult?PageSize=10000";

                        ServerInfo = new JSONObject(getIntent().getStringExtra("ServerInfo"));
                        if (ServerInfo != null) {
                            if (MonitorType == 26 || MonitorType == 27) {   //SensorList以及 Firmware
                                showProcess(_mContext.getString(R.string.title_footer_message_loaddata));
                                // The cache and save name is the server name plus the decrypted
                                // IPMI account, with dots stripped further below.
                                saveFileName = ServerInfo.getString("ServerName") + CommonFunction.DecryptAES(ServerInfo.getString("IPMIAccount"));
                                try {
                                    // Only create mode sends credentials and calls the API.
                                    // Otherwise sendJson just gains ServerSeqId, and no request is
                                    // started from here.
                                    if(isCreateMode) {
                                        sendJson.put("IPMIAccount", ServerInfo.getString("IPMIAccount"));
                                        sendJson.put("IPMIPWD", ServerInfo.getString("IPMIPWD"));
                                        sendJson.put("IPMIInterface", ServerInfo.getString("IPMIInterface"));
                                        // The tapped index picks the IPMI type: 0 sends "01" and 1
                                        // sends "02", matching sensorItemsNameList.
                                        sendJson.put("IPMIType", value == 0 ? "01" : "02");
                                        sendJson.put("IPMIManagementIP", sensor_management_ip);
                                        showProcess(_mContext.getString(R.string.title_footer_message_loaddata));

                                        // The HTTP call runs off the UI thread, and every view
                                        // update is posted back through _mHandler, since the list
                                        // and the progress display must be touched on the main
                                        // thread.
                                        Start(new Thread(new Runnable() {
                                            @Override
                                            public void run() {
                                                try {
                                                    final JSONObject result = onCallAPIProcess(ICommonFunction.httpType.Post, mUrl, sendJson);
                                                    // On a null reply or a reply containing "Error",
                                                    // only the progress display is hidden and the
                                                    // previous list stays on screen.
                                                    if (result != null && !result.has("Error")) {
                                                        _mHandler.post(new Runnable() {
                                                            @Override
                                                            public void run() {
                                                                dataJsonResult = result;
                                                                onCovertData(result);
                                                                hideProcess();
                                                            }
                                                        });
                                                    } else {
                                                        _mHandler.post(new Runnable() {
                                                            @Override
                                                            public void run() {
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
                                    else{
                                        //編輯模式狀況下，不會執行此動作，只需要SERVERSEQID即可
                                        sendJson.put("ServerSeqId", ServerInfo.getString("ServerSeqId"));
                                    }
                                } catch (JSONException e) {
                                    CommonFunction.putWarnLog(e);
                                }
                            }

                            if (saveFileName != null)
                                saveFileName = saveFileName.replace(".", "");
                        }
                    } catch (JSONException e) {
                        CommonFunction.putWarnLog(e);
                    }

                    // The radio state is updated right after the request is started, whatever the
                    // request's outcome.
                    for (int i = 0; i < radioButtons.length; i++) {
                        if (i != value)
                            radioButtons[i].setChecked(false);
                        else
                            radioButtons[i].setChecked(true);
                    }

                    // Storing the code string ("01" or "02") lets onRefreshEvent and onSaveEvent
                    // reuse the last tapped item.
                    sensor_item_name = sensorItemsNameList[value];
                }
            });
        }

        //已帶入的IPMIResult直接顯示
        if(dataJsonResult != null)
        {
            // This replay block mirrors the tap handler but makes no API call. Its worker thread
            // only posts the result that was already parsed in onCreate, so a result passed back
            // in is shown without asking the server again.
            try {
                sendJson = new JSONObject();
                sendJson.put("ServiceType", String.format("%02d", (Object) MonitorType));
                mUrl = "IPMIResult?PageSize=10000";

                ServerInfo = new JSONObject(getIntent().getStringExtra("ServerInfo"));
                if (ServerInfo != null) {
                    if (MonitorType == 26 || MonitorType == 27) {   //SensorList以及 Firmware
                        showProcess(_mContext.getString(R.string.title_footer_message_loaddata));
                        saveFileName = ServerInfo.getString("ServerName") + CommonFunction.DecryptAES(ServerInfo.getString("IPMIAccount"));
                        try {
                            if(isCreateMode) {
                                showProcess(_mContext.getString(R.string.title_footer_message_loaddata));

                                Start(new Thread(new Runnable() {
                                    @Override
                                    public void run() {
                                        try {
                                            // This is the object built from the "IPMIResult" extra
                                            // in onCreate, which is not null on this path.
                                            final JSONObject result = dataJsonResult;
                                            if (result != null && !result.has("Error")) {
                                                _mHandler.post(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        dataJsonResult = result;
                                                        onCovertData(result);
                                                        hideProcess();
                                                    }
                                                });
                                            }
                                        } catch (Exception e) {
                                            CommonFunction.putWarnLog(e);
                                        }

                                    }
                                }));
                            }
                            else{
                                //編輯模式狀況下，不會執行此動作，只需要SERVERSEQID即可
                                sendJson.put("ServerSeqId", ServerInfo.getString("ServerSeqId"));
                            }
                        } catch (JSONException e) {
                            CommonFunction.putWarnLog(e);
                        }
                    }

                    if (saveFileName != null)
                        saveFileName = saveFileName.replace(".", "");
                }
            } catch (JSONException e) {
                CommonFunction.putWarnLog(e);
            }
        }

        // A "title" extra sets the activity title and replaces the header text with the select
        // hint followed by the upper-cased title.
        if (getIntent().hasExtra("title")) {
            String title = getIntent().getStringExtra("title");
            setTitle(title);

            TextView txtTitle = findViewById(R.id.txt_header).findViewById(R.id.txt_title);
            txtTitle.setText(_mContext.getString(R.string.hint_select) + title.toUpperCase());
        }

        findViewById(R.id.txt_header).setVisibility(View.VISIBLE);
        findViewById(R.id.txt_footer).setVisibility(View.VISIBLE);

        // Pull-to-load and pull-to-refresh are both turned off, so the list changes only when
        // onCovertData or onGetDatas sets a new adapter.
        listView = (_mainListView) findViewById(R.id.listView);
        listView.setDivider(null);
        listView.setPullLoadEnable(false);
        listView.setPullRefreshEnable(false);
        listView.setXListViewListener(this);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        boolean b = super.onCreateOptionsMenu(menu);

        MenuItem menuItem_search = menu.findItem(R.id.action_search);
        // Search is always hidden on this screen, and refresh stays visible only in edit mode.
        menuItem_search.setVisible(false);

        if(!IsEdit) {   //如果不是由編輯開啟，則不開啟refresh按鈕
            MenuItem menuItem_refresh = menu.findItem(R.id.action_refresh);
            menuItem_refresh.setVisible(false);
        }
        return b;
    }

    /**
     * Paging is not used; requests ask for up to 10000 rows in one call.
     */
    @Override
    public void onLoadMoreEvent() {
    }

    /**
     * Search is hidden in onCreateOptionsMenu, so there is no query to handle.
     */
    @Override
    public void onQuerySubmit(String query) {

    }

    /**
     * When dataJson is null, this posts sendJson to mUrl on a worker thread. On success it stamps
     * the reply, saves it under saveFileName and MonitorType, caches it, and calls itself again on
     * the UI thread. When dataJson holds a reply without "Error", that reply is rendered instead.
     */
    public void onGetDatas(boolean IsShowDialog) {

        if (dataJson == null) {
            showProcess(_mContext.getString(R.string.title_footer_message_loaddata));

            Start(new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        JSONObject json = onCallAPIProcess(ICommonFunction.httpType.Post, mUrl, sendJson);

                        if (json != null && !json.has("Error")) {
                            // LastUpdateTime is the current time as epoch milliseconds in string
                            // form.
                            json.put("LastUpdateTime", String.valueOf((new Date()).getTime()));
                            save(json.toString(), "", saveFileName, MonitorType);

                            // The cache key is saveFileName with the monitor type appended. For
                            // example, a save name ending in "admin" with type 26 gives a key
                            // ending in "admin26".
                            _dialogCommonFunction.MonitorDetailLoadingMap.put(saveFileName + MonitorType, json);

                            _mHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    onGetDatas(false);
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

        if (dataJson != null && !dataJson.has("Error")) {
            onCovertData(dataJson);
            listView.setAdapter(new _fieldValueAdapter(_mContext, R.layout.listview_row_fieldvalue_texticon_nobottom, listDatas));
        }
    }

    // 將api回傳的資料轉換後顯示在ListView
    public void onCovertData(JSONObject dataJson) {
        JSONArray datas;

        try {
            // "Result" must be a JSON array; otherwise the outer catch skips all rendering, and
            // listDatas and the adapter keep their previous values.
            datas = dataJson.getJSONArray("Result");
            saveResult = datas;
            listDatas = new ArrayList<>();

            _fieldValueModel model;
            for (int i = 0; i < datas.length(); i++) {
                try {
                    final JSONObject data = datas.getJSONObject(i);
                    model = new _fieldValueModel();

                    // An entry without "name" is still added as an empty model, so position i in
                    // listDatas keeps matching position i in "Result", which onSaveEvent relies
                    // on.
                    if (data.has("name")) {
                        String name = data.getString("name");
                        String[] arryName = name.split("\\<BR\\>");

                        // status becomes the row value, and name is used as the field, datas and
                        // ID.
                        model.setValue(data.getString("status"));
                        model.setField(data.getString("name"));
                        model.setDatas(name);
                        model.setID(data.getString("name"));
                    }
                    listDatas.add(model);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            //沒有資料時顯示沒資料的錯誤資訊
            if(listDatas.size() == 0) {
                // An empty Result array still gets an empty adapter below, so old rows are cleared
                // as well as the notice being shown.
                showNoticeDialog(_mContext.getString(R.string.alert_getnodataerror),_mContext.getString(R.string.hint_ipmi_noresult_data));
            }
            _fieldValueAdapter adapter = new _fieldValueAdapter(_mContext, R.layout.listview_row_fieldvalue_title_edit, listDatas);
            listView.setAdapter(adapter);
            adapter.setOnTextChangeListener(new _fieldValueAdapter.onTextChangeListener() {
                @Override
                public void onTextSubmit(EditText editText, _fieldValueModel fieldValueModel, int position) {

                }
            });
        } catch (JSONException e1) {
            e1.printStackTrace();
        }
    }

    @Override
    public void showRefreshResult() {
        // The base class's refresh display is routed to the same request path as the refresh menu
        // item.
        onRefreshEvent();
    }

    @Override
    public void onRefreshEvent() {
        // This repeats the tap handler's request, but takes IPMIType from sensor_item_name, so the
        // last selected item code ("01" or "02") is sent.
        try {
            sendJson = new JSONObject();
            sendJson.put("ServiceType", String.format("%02d", (Object) MonitorType));
            mUrl = "IPMIResult?PageSize=10000";

            ServerInfo = new JSONObject(getIntent().getStringExtra("ServerInfo"));
            if (ServerInfo != null) {
                if (MonitorType == 26 || MonitorType == 27) {   //SensorList以及 Firmware
                    showProcess(_mContext.getString(R.string.title_footer_message_loaddata));
                    saveFileName = ServerInfo.getString("ServerName") + CommonFunction.DecryptAES(ServerInfo.getString("IPMIAccount"));
                    try {
                        if(isCreateMode) {
                            sendJson.put("IPMIAccount", ServerInfo.getString("IPMIAccount"));
                            sendJson.put("IPMIPWD", ServerInfo.getString("IPMIPWD"));
                            sendJson.put("IPMIInterface", ServerInfo.getString("IPMIInterface"));
                            sendJson.put("IPMIType", sensor_item_name);
                            sendJson.put("IPMIManagementIP", sensor_management_ip);
                            showProcess(_mContext.getString(R.string.title_footer_message_loaddata));

                            Start(new Thread(new Runnable() {
                                @Override
                                public void run() {
                                    try {
                                        final JSONObject result = onCallAPIProcess(ICommonFunction.httpType.Post, mUrl, sendJson);
                                        // Unlike the tap handler, nothing is posted when the reply
                                        // is null or contains "Error".
                                        if (result != null && !result.has("Error")) {
                                            _mHandler.post(new Runnable() {
                                                @Override
                                                public void run() {
                                                    dataJsonResult = result;
                                                    onCovertData(result);
                                                    hideProcess();
                                                }
                                            });
                                        }
                                    } catch (Exception e) {
                                        CommonFunction.putWarnLog(e);
                                    }

                                }
                            }));
                        }
                        else{
                            //編輯模式狀況下，不會執行此動作，只需要SERVERSEQID即可
                            sendJson.put("ServerSeqId", ServerInfo.getString("ServerSeqId"));
                        }
                    } catch (JSONException e) {
                        CommonFunction.putWarnLog(e);
                    }
                }

                if (saveFileName != null)
                    saveFileName = saveFileName.replace(".", "");
            }
        } catch (JSONException e) {
            CommonFunction.putWarnLog(e);
        }
    }

    @Override
    public boolean onSaveEvent() {
        Intent result = new Intent();
        try {
            result.putExtra("SensorItemName", sensor_item_name);
            //如果dataJsonResult 不為空的話 必定有資料 更改資料後 回傳 讓上一頁面用
            if(dataJsonResult != null) {
                // The statuses are copied back by index, so listDatas must hold at least as many
                // entries as "Result", which holds when onCovertData has rendered this same
                // result.
                JSONArray arrayList = dataJsonResult.getJSONArray("Result");
                for (int i = 0; i < arrayList.length(); i++) {
                    JSONObject jsonData = (JSONObject) arrayList.get(i);
                    jsonData.put("status", listDatas.get(i).getValue().toString());
                }
                // The array is returned under the same "IPMIResult" key that onCreate reads and
                // wraps back as "Result", so the result can be passed to this screen again.
                result.putExtra("IPMIResult", arrayList.toString());
            }
        }
        catch (JSONException e)
        {

        }
        // SensorItemName is returned even if building IPMIResult failed.
        setResult(RESULT_OK, result);
        // The screen closes whether or not building IPMIResult succeeded.
        finish();
        return true;
    }
}
