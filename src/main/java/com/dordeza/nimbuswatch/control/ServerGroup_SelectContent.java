/*
 * Lets the user pick one server group from a list that the "ServerGroups" API returns, rename
 * groups in place, and hand the chosen name back to the caller. onResume calls onGetData, which
 * loads the names on a worker thread and rebuilds both listData and the lookup list
 * allServerGroupIDs. It then posts onShowData to the handler, which shows a radio list with the
 * row matching the "ServerGroupID" extra marked. onEditEvent puts an editable adapter on the same
 * ListView, whose submits send PUT requests; onBackEvent puts the radio adapter back, and
 * onSaveEvent returns the radio adapter's selected ID under "ServerGroupName".
 */
package com.dordeza.nimbuswatch.control;

import android.content.Intent;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ListView;

import com.dordeza.nimbuswatch.R;
import com.dordeza.nimbuswatch.adapter._fieldValueAdapter;
import com.dordeza.nimbuswatch.common.CommonFunction;
import com.dordeza.nimbuswatch.common._dialogCommonFunction;
import com.dordeza.nimbuswatch.interfaces.ICommonFunction;
import com.dordeza.nimbuswatch.menu._serverGroupMenu;
import com.dordeza.nimbuswatch.model._fieldValueModel;

import java.util.ArrayList;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ServerGroup_SelectContent extends _serverGroupMenu {
    /**
     * Rows built by onGetData, each using the group name as field, ID and value. The radio and
     * edit adapters each get a shallow clone, so they share the row objects but not the list
     * itself.
     */
    public ArrayList<_fieldValueModel> listData;
    private ListView listView;
    /**
     * Compared case-insensitively wherever it is used; it stays empty unless the extra is present
     * or a radio row is picked, and it is also used as the screen title.
     */
    String selectServerGroupID = "";
    // Case-insensitive lookup of existing server group names
    ArrayList<String> allServerGroupIDs = new ArrayList<String>(){
        @Override
        public boolean contains(Object object) {
            // Both sides are lowercased with Locale.ENGLISH, so the result does not depend on the
            // device locale; for example "Web" matches a stored "web". The rename path uses this
            // to refuse names that differ only by case.
            String target = ((String)object).toLowerCase(Locale.ENGLISH);

            String[] elementData=this.toArray(new String[this.size()]);
            if (object==null){
                for (int index=0; index < this.size(); index++)
                    if (elementData[index]==null)
                        return true;
            }else{
                for (int index=0; index < this.size(); index++)
                    if (target.equals(elementData[index].toLowerCase(Locale.ENGLISH)))
                        return true;
            }
            return false;
        }

    };

    @Override
    protected void onCreate() {
        setContentView(R.layout.content_servergroup_select_viewpanel);
        // Without the extra, no row is marked selected and the title is empty.
        if (getIntent().hasExtra("ServerGroupID"))
            selectServerGroupID = getIntent().getStringExtra("ServerGroupID");

        setTitle(selectServerGroupID);
        onBindViews();
    }

    @Override
    protected void onBindViews() {
        listView = (ListView)findViewById(R.id.list_servergroup);
        listView.setDividerHeight(0);
        listView.setDivider(null);
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Data is reloaded on every resume, not only the first one, so the list is refreshed after
        // returning to this screen.
        sendGAScreen( _mContext.getString(R.string.page_setservergroup));
        onGetData();
    }

    public void onGetData(){
        showProcess(_mContext.getString(R.string.title_footer_message_loaddata));
        // The API call runs off the UI thread, and every view update is posted back through
        // _mHandler.
        Start(new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    JSONObject rootData = onCallAPIProcess(ICommonFunction.httpType.Get, "ServerGroups", null);
                    // A null response, or one containing "Error", leaves listData and the shown
                    // list as they were.
                    if ((rootData != null) && !rootData.has("Error")) {
                        JSONArray resultData = rootData.getJSONArray("Result");
                        listData = new ArrayList<>();
                        // Cleared before refilling so that names from an earlier load do not count
                        // as duplicates during renames.
                        allServerGroupIDs.clear();
                        for (int i = 0; i < resultData.length(); i++) {
                            // A bad element is logged and skipped, and the remaining rows still
                            // load.
                            try {
                                String strData = resultData.getString(i);
                                _fieldValueModel rowModel = new _fieldValueModel();
                                rowModel.setField(strData);
                                rowModel.setID(strData);
                                rowModel.setValue(strData);
                                rowModel.setMoreDetail(false);
                                rowModel.setShowAlert(false);
                                // "Y" marks the row equal to the passed group ignoring case; for
                                // example the extra "prod" marks the row "PROD".
                                rowModel.setSelected(selectServerGroupID.toLowerCase(Locale.ENGLISH).equals(strData.toLowerCase(Locale.ENGLISH))?"Y":"N");
                                listData.add(rowModel);
                                allServerGroupIDs.add(strData);
                            } catch (JSONException je) {
                                CommonFunction.putWarnLog(je);
                            }
                        }
                        // Posted only after the loop has finished, so the adapter is built from
                        // the complete listData on the UI thread.
                        _mHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                onShowData();
                                hideProcess();
                            }
                        });

                    }
                }catch (JSONException je){
                    CommonFunction.putWarnLog(je);
                    hideProcess();
                }
            }
        }));
    }

    _fieldValueAdapter radioAdapter;
    @Override
    protected void onShowData(){
        // The adapter gets a clone, so rows removed from listData in edit mode stay in the radio
        // list.
        radioAdapter = new _fieldValueAdapter(_mContext, R.layout.listview_row_servergroup_editview, (ArrayList<_fieldValueModel>)listData.clone());
        radioAdapter.setOnRadioButtonChangeListener(new _fieldValueAdapter.onRadioButtonChangeListener(){
            @Override
            public void onRadioButtonChange(CompoundButton compoundButton, CompoundButton.OnCheckedChangeListener checkCheckChangeListener, _fieldValueModel rowModel, int position){
                String targetValue = rowModel.getID();
                // If the picked ID equals the current selection ignoring case, the existing
                // spelling is kept.
                if (!selectServerGroupID.toLowerCase(Locale.ENGLISH).equals(targetValue.toLowerCase(Locale.ENGLISH))) {
                    selectServerGroupID = targetValue;
                }
                setTitle(selectServerGroupID);
            }
        });
        listView.setAdapter(radioAdapter);
    }

    @Override
    public void onEditEvent(){
        final ArrayList<_fieldValueModel> editData = (ArrayList<_fieldValueModel>)listData.clone();
        final _fieldValueAdapter adapter = new _fieldValueAdapter(_mContext, R.layout.listview_row_servergroup_editview, editData);
        adapter.setOnTextChangeListener(new _fieldValueAdapter.onTextChangeListener(){
            @Override
            public void onTextSubmit(final EditText editText, final _fieldValueModel rowModel, final int position){
                // The adapter's focus listener is detached while this submit is handled. Every
                // branch restores it, and the PUT branch does so only after the request has
                // finished.
                final View.OnFocusChangeListener defaultListener = editText.getOnFocusChangeListener();
                editText.setOnFocusChangeListener(null);
                final String changeName = editText.getText().toString();
                final String orgName = rowModel.getID();
                // An unchanged name, ignoring case, sends nothing.
                if (changeName.toLowerCase(Locale.ENGLISH).equals(orgName.toLowerCase(Locale.ENGLISH))) {
                    editText.setOnFocusChangeListener(defaultListener);
                }else if (allServerGroupIDs.contains(changeName)){
                    showNoticeDialog(_mContext.getString(R.string.app_name), _mContext.getString(R.string.validate_servergroup_exist), new _dialogCommonFunction.dialogNoticeCallback(){
                        @Override
                        public void onOkClick() {
                            editText.setText(orgName);
                        }
                    });
                    editText.setOnFocusChangeListener(defaultListener);
                }else {
                    // An empty name drops the row from listData and from the edit list, and still
                    // goes through the PUT below with an empty ServerGroupName.
                    if (changeName.equals("")){
                        listData.remove(rowModel);
                        editData.remove(rowModel);
                        adapter.notifyDataSetChanged();
                    }
                    showProcess(_mContext.getString(R.string.title_footer_message_savedata));
                    Start(new Thread(new Runnable() {
                        public void run() {
                            try {
                                // The field is updated before the request and reverted in the
                                // failure branch.
                                rowModel.setField(changeName);
                                // The URL still carries the original name, because setID changes
                                // only after a successful response.
                                String putUrl = "ServerGroups/"+rowModel.getID();
                                JSONObject postData = new JSONObject();
                                postData.put("ServerGroupName", changeName);
                                final JSONObject result = onCallAPIProcess(ICommonFunction.httpType.Put, putUrl, postData);
                                _mHandler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        // On success, the lookup list and the row's ID switch to
                                        // the new name, so a later rename of the same row
                                        // addresses it by that name.
                                        if ((result != null) && !result.has("Error")) {
                                            if (!changeName.equals(""))
                                                allServerGroupIDs.add(changeName);
                                            allServerGroupIDs.remove(orgName);
                                            rowModel.setField(changeName);
                                            rowModel.setID(changeName);
                                        } else {
                                            rowModel.setField(orgName);
                                            editText.setText(orgName);
                                        }
                                    }
                                });

                            } catch (JSONException je) {
                                je.printStackTrace();
                            }
                            // Runs after the request whether it succeeded or threw a
                            // JSONException.
                            hideProcess();

                            _mHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    editText.setOnFocusChangeListener(defaultListener);
                                }
                            });
                        }
                    }));
                }
            }

        });
        // Swapping in the edit adapter puts the list into edit mode until onBackEvent is called.
        listView.setAdapter(adapter);
    }

    @Override
    public void onBackEvent(){

        // The radio adapter is reused, not rebuilt, so it still holds the rows from its clone of
        // listData.
        listView.setAdapter(radioAdapter);
    }

    @Override
    public void onSaveEvent(){
        // When nothing is selected, finish runs without a result being set here.
        if ((radioAdapter != null) && (radioAdapter.getSelectedItem()!= null)){
            Intent intent = new Intent();
            intent.putExtra("ServerGroupName", radioAdapter.getSelectedItem().getID());
            setResult(RESULT_OK, intent);
        }
        finish();
    }
}
