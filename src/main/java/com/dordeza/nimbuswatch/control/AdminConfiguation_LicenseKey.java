/*
 * Shows and edits a list of strings taken from the JSON passed in the starting intent as
 * "adminList": the "keyList" array when mode is "04", or the "admList" array when mode is "01".
 * onCreate parses the extras. onResume loads the chosen array on a worker thread and posts
 * onShowData to the handler, which fills the list view and wires the edit and add-row listeners.
 * Those listeners keep allServerGroupIDs in step with the rows, while allServerGroupIDsBak keeps
 * the values as loaded. onSaveEvent compares the two lists, posts a changed list to the "Admin"
 * endpoint and hands the JSON back to the caller as the activity result.
 */
package com.dordeza.nimbuswatch.control;

import android.content.Intent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.dordeza.nimbuswatch.R;
import com.dordeza.nimbuswatch.adapter._fieldValueAdapter;
import com.dordeza.nimbuswatch.common.CommonFunction;
import com.dordeza.nimbuswatch.interfaces.ICommonFunction;
import com.dordeza.nimbuswatch.menu._serverGroupMenu;
import com.dordeza.nimbuswatch.model._fieldValueModel;
import com.dordeza.nimbuswatch.model._loginModel;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AdminConfiguation_LicenseKey  extends _serverGroupMenu {
    public ArrayList<_fieldValueModel> listData;
    /**
     * Stays empty unless the intent carries "ServerGroupID". onGetData marks a row selected when
     * its value equals this, ignoring case.
     */
    String selectServerGroupID = "";
    // Case-insensitive contains
    ArrayList<String> allServerGroupIDs = new ArrayList<String>() {
        @Override
        public boolean contains(Object object) {
            // Lowercases the argument and each element with the English locale before comparing,
            // so a list holding "Key1" reports true for "KEY1". A null argument instead looks for
            // a null element. remove and indexOf do their own exact equals scan and do not go
            // through this method.
            boolean result = false;
            String lowerA = ((String) object).toLowerCase(Locale.ENGLISH);
            String[] arrayB = toArray(new String[size()]);
            if (object != null) {
                for (int i = 0; i < size(); i++) {
                    if (lowerA.equals(arrayB[i].toLowerCase(Locale.ENGLISH))) {
                        result = true;
                        break;
                    }
                }
            } else {
                for (int i = 0; i < size(); i++) {
                    if (arrayB[i] == null) {
                        result = true;
                        break;
                    }
                }
            }
            return result;
        }
    };


    private ListView listView;
    _fieldValueAdapter radioAdapter;

    /**
     * Parsed from the "adminList" extra and returned to the caller on save. It stays null if
     * parsing fails, in which case onGetData posts only hideProcess.
     */
    private JSONObject _sectionSetting;


    /**
     * Only "04" and "01" pick an array and a title. Any other value leaves the list empty.
     */
    private String mode = "";
    /**
     * Snapshot of the loaded values. onSaveEvent compares it with allServerGroupIDs to decide
     * whether anything changed.
     */
    ArrayList<String> allServerGroupIDsBak = new ArrayList<>();

    @Override
    protected void onCreate() {
        setContentView(R.layout.content_servergroup_select_viewpanel);
        if(getIntent().hasExtra("ServerGroupID"))
            selectServerGroupID = getIntent().getStringExtra("ServerGroupID");
        try {
            mode = getIntent().getStringExtra("mode");
            _sectionSetting = new JSONObject(getIntent().getStringExtra("adminList"));
        } catch (JSONException e) {
            e.printStackTrace();
        }

        onBindViews();
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The edit action from the shared menu is hidden here, since rows are edited in place.
        super.onCreateOptionsMenu(menu);
        MenuItem _itemStart = menu.findItem(R.id.action_content_edit);
        _itemStart.setVisible(false);
        return true;
    }

    @Override
    protected void onBindViews() {
        listView = (ListView) findViewById(R.id.list_servergroup);
        listView.setDividerHeight(0);
        listView.setDivider(null);

    }

    @Override
    protected void onResume() {
        super.onResume();
        sendGAScreen(_mContext.getString(R.string.page_setservergroup));
        onGetData();
    }


    public void onGetData() {

        showProcess(_mContext.getString(R.string.title_footer_message_loaddata));

        Start(new Thread(new Runnable() {
            @Override
            public void run() {
                try {

                    JSONObject jsonAdministrator = _sectionSetting;

                    // An "Error" key in the passed JSON is treated as a failed load: no rows are
                    // built and only the progress indicator is cleared.
                    if (jsonAdministrator!=null && !jsonAdministrator.has("Error")) {
                        JSONArray keyList = new JSONArray();
                        // Starts as an empty array, so an unknown mode gives zero rows instead of
                        // a missing-key exception.
                        if(mode.equals("04"))
                            keyList = jsonAdministrator.getJSONArray("keyList");
                        else if(mode.equals("01"))
                            keyList = jsonAdministrator.getJSONArray("admList");

                        listData = new ArrayList<_fieldValueModel>();
                        // Both lists are cleared before refilling, so calling onGetData again from
                        // a later onResume does not double the entries.
                        allServerGroupIDs.clear();
                        allServerGroupIDsBak.clear();

                        for (int i = 0; i < keyList.length(); i++) {
                            // A bad element is logged and skipped, and the loop moves on to the
                            // next index.
                            try {
                                String keyIndex = keyList.getString(i);
                                _fieldValueModel model = new _fieldValueModel();
                                model.setField(keyIndex);
                                model.setID(keyIndex);
                                model.setValue(keyIndex);
                                model.setMoreDetail(false);
                                model.setShowAlert(false);
                                // Each row uses the same string as field, ID and value. If
                                // selectServerGroupID is "abc", the entry "ABC" gets "Y".
                                model.setSelected(selectServerGroupID.toLowerCase(Locale.ENGLISH).equals(keyIndex.toLowerCase(Locale.ENGLISH)) ? "Y" : "N");
                                listData.add(model);
                                allServerGroupIDs.add(keyIndex);
                                allServerGroupIDsBak.add(keyIndex);
                            } catch (JSONException ex) {
                                CommonFunction.putWarnLog(ex);

                            }
                        }

                        // The list view may only be touched on the UI thread, so showing the data
                        // goes through the handler.
                        _mHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                onShowData();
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
                    _mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            hideProcess();
                        }
                    });
                }
            }
        }));

    }
    @Override
    protected void onShowData() {
        if(mode.equals("01")){
            setTitle(R.string.field_setting_admin_admin_list);
            ((TextView)findViewById(R.id.configurepanel_title_setting).findViewById(R.id.txt_title)).setText(_mContext.getString(R.string.field_setting_admin_admin_list));
            ((TextView)findViewById(R.id.configurepanel_title_setting).findViewById(R.id.txt_desc)).setVisibility(View.VISIBLE);
            ((TextView)findViewById(R.id.configurepanel_title_setting).findViewById(R.id.txt_desc)).setText(_mContext.getString(R.string.field_setting_admin_admin_list_desc));
        }
        else if(mode.equals("04")){
            ((TextView)findViewById(R.id.configurepanel_title_setting).findViewById(R.id.txt_title)).setText(_mContext.getString(R.string.field_setting_admin_license_key));
            ((TextView)findViewById(R.id.configurepanel_title_setting).findViewById(R.id.txt_desc)).setVisibility(View.VISIBLE);
            ((TextView)findViewById(R.id.configurepanel_title_setting).findViewById(R.id.txt_desc)).setText(_mContext.getString(R.string.field_setting_admin_license_key_desc));
        }

        // The adapter gets a shallow copy of listData. Rows added to listData later need a new
        // adapter, as the add-row handler builds one, but edits to a model are seen through both
        // lists because the model objects are shared.
        _fieldValueAdapter fieldExpandableAdapter = new _fieldValueAdapter(_mContext, R.layout.listview_row_servergroup_editview, (ArrayList<_fieldValueModel>) listData.clone());
        fieldExpandableAdapter.setOnTextChangeListener(new _fieldValueAdapter.onTextChangeListener() {
            @Override
            public void onTextSubmit(EditText text, _fieldValueModel model,int selectPosition) {
                // Adds the new text and then removes the old ID, each at most once. For ["a","b"],
                // editing "a" to "c" gives ["a","b","c"] and then ["b","c"]. Clearing "a" skips
                // the add and leaves ["b"].
                String textValue = text.getText().toString();
                String oldTextValue = model.getID();
                if(!textValue.equals(""))
                    allServerGroupIDs.add(textValue);
                allServerGroupIDs.remove(oldTextValue);
                model.setField(textValue);
                model.setID(textValue);
            }
        });
        listView.setAdapter(fieldExpandableAdapter);

        _mRootView.findViewById(R.id.lnl_new_server).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The worker thread only posts back to the handler, so the new row is built on the
                // UI thread.
                Start(new Thread(new Runnable() {
                    @Override
                    public void run() {
                        _mHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                _fieldValueModel model = new _fieldValueModel();
                                model.setField("");
                                // An empty ID is also added to allServerGroupIDs. When the row is
                                // first edited, its "" entry is removed and the typed text takes
                                // its place.
                                model.setID("");

                                model.setValue("");
                                model.setMoreDetail(false);
                                model.setShowAlert(false);
                                listData.add(model);
                                allServerGroupIDs.add("");
                                _fieldValueAdapter fieldExpandableAdapter = new _fieldValueAdapter(_mContext, R.layout.listview_row_servergroup_editview, (ArrayList<_fieldValueModel>) listData.clone());
                                fieldExpandableAdapter.setOnTextChangeListener(new _fieldValueAdapter.onTextChangeListener() {
                                    @Override
                                    public void onTextSubmit(EditText text, _fieldValueModel model,int selectPosition) {
                                        String textValue = text.getText().toString();
                                        String oldTextValue = model.getID();
                                        if(!textValue.equals(""))
                                            allServerGroupIDs.add(textValue);
                                        allServerGroupIDs.remove(oldTextValue);
                                        model.setField(textValue);
                                        model.setID(textValue);
                                    }
                                });
                                listView.setAdapter(fieldExpandableAdapter);
                            }
                        });
                    }
                }));
            }
        });
    }

    @Override
    public void onBackEvent() {
        listView.setAdapter(radioAdapter);

    }

    @Override
    public void onSaveEvent() {
        _mRootView.clearFocus();
        boolean isChange = false;

        ArrayList<String> nonEmptyIDs = new ArrayList<>();
        // Empty strings left by blank or cleared rows are dropped, and the remaining entries are
        // copied in order into a new list.
        for (Iterator<String> it = allServerGroupIDs.iterator(); it.hasNext(); ) {
            String f = it.next();
            if (f.equals("")) {
                it.remove();
            } else {
                nonEmptyIDs.add(f);
            }
        }
        // From here on the field holds a plain ArrayList, so the contains checks below compare
        // with exact equals.
        allServerGroupIDs = nonEmptyIDs;


        // If the sizes match, a change is any loaded value that is no longer present. Backup
        // ["a","b"] against ["b","a"] counts as unchanged. Against ["b","c"] it counts as changed
        // because "a" is gone.
        if(allServerGroupIDsBak.size()==allServerGroupIDs.size())
        {
            for(Integer i=0;i<allServerGroupIDsBak.size();i++) {
                if(!allServerGroupIDs.contains(allServerGroupIDsBak.get(i)))
                    isChange = true;
            }
        }
        else {
            isChange = true;
        }


        // If every row is blank or nothing changed, the original JSON goes back unchanged and no
        // request is sent.
        if (allServerGroupIDs.size() <=0 || !isChange) {

            Intent intent = new Intent();
            intent.putExtra("adminList",_sectionSetting.toString());
            setResult(RESULT_OK, intent);
            finish();
        }
        else {
            showProcess(_mContext.getString(R.string.title_footer_message_savedata));

            final _loginModel loginModel = getLoginModel();
            final String CheckVersinAddress = getLinkAddress();
            Start(new Thread(new Runnable() {
                @Override
                public void run() {
                    boolean isSuccess = false;
                    try {
                        // The HashSet removes duplicate entries before sending, so ["a","a","b"]
                        // is sent as two values. The list's order then follows the set's iteration
                        // order, not the row order.
                        HashSet<String> hs = new HashSet<String>();
                        hs.addAll(allServerGroupIDs);
                        allServerGroupIDs.clear();
                        allServerGroupIDs.addAll(hs);
                        JSONObject jsonBody = new JSONObject();
                        jsonBody.put("UserId", loginModel.getUserId());
                        if(mode.equals("04")) {
                            jsonBody.put("mode", "04");
                            jsonBody.put("keyList", new JSONArray(allServerGroupIDs));
                        }
                        else if(mode.equals("01")) {
                            jsonBody.put("mode", "01");
                            jsonBody.put("admList", new JSONArray(allServerGroupIDs));
                        }
                        // The call returns the HTTP status as a string, and only "201" counts as
                        // success.
                        String result = onCallWebForStatusCode(ICommonFunction.httpType.Post, CheckVersinAddress + "Admin", jsonBody, false);

                        if (result.equals("201")) {
                            JSONArray keyList = new JSONArray();
                            // Rebuilds the JSON array from the deduplicated set, so the JSON
                            // handed back holds what was sent.
                            for (int i = 0; i < hs.size(); i++) {
                                keyList.put(hs.toArray()[i]);
                            }

                            if(mode.equals("04")) {
                                _sectionSetting.put("keyList", keyList);
                            }
                            if(mode.equals("01")) {
                                _sectionSetting.put("admList", keyList);
                            }
                            isSuccess = true;

                        }

                        // The result is set even when the status is not "201". In that case
                        // returnResult is false and adminList still holds the JSON as loaded.
                        Intent intent2 = new Intent();
                        intent2.putExtra("adminList", _sectionSetting.toString());
                        intent2.putExtra("returnResult", isSuccess);
                        intent2.putExtra("mode", mode);
                        setResult(RESULT_OK, intent2);
                        finish();
                    } catch (JSONException ex) {
                        CommonFunction.putWarnLog(ex);
                    }

                    // Runs after both the normal path and a caught JSONException, so the progress
                    // indicator is always cleared.
                    hideProcess();
                }
            }));
        }
    }

}
