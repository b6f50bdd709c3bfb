/*
 * Lets the user pick members for a named push group and posts that group to the server. onCreate
 * loads the layout and calls onShowContent. That method reads the GroupName extra, shows it as a
 * header, and on a background thread fetches users for this package. It builds one checkbox row
 * per user and fills userMap from UserId to that user's raw JSON. onSaveEvent later collects the
 * rows marked "Y", looks up their JSON in userMap, and posts the group name with their UserIds.
 * Each worker thread posts hideProcess to _mHandler when it ends, even after a JSONException.
 */
package com.dordeza.nimbuswatch.control;

import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.TextView;

import com.dordeza.nimbuswatch.MainActivity;
import com.dordeza.nimbuswatch.R;
import com.dordeza.nimbuswatch.adapter._fieldValueAdapter;
import com.dordeza.nimbuswatch.common.CommonFunction;
import com.dordeza.nimbuswatch.interfaces.ICommonFunction;
import com.dordeza.nimbuswatch.interfaces.IContentCreateEvent;
import com.dordeza.nimbuswatch.menu._createEventMenu;
import com.dordeza.nimbuswatch.model._fieldValueModel;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PushGroup_SelectMember extends _createEventMenu implements IContentCreateEvent {

    /**
     * Shared by the adapter and the save step. Each model holds UserName as its field and UserId
     * as both value and ID, with selection kept as "Y" or "N".
     */
    _fieldValueAdapter PeopleListAdapter;
    ArrayList<_fieldValueModel> PeopleListData;

    private ListView listView;
    /**
     * Holds user JSON strings. It is emptied in onShowContent and rebuilt from the selected rows
     * in onSaveEvent.
     */
    ArrayList<String> addUserList;
    /**
     * Maps UserId to the user's full JSON text from the users API. If a UserId repeats, the map
     * keeps the last entry while both rows still appear.
     */
    HashMap<String, String> userMap;
    private String groupName;

    @Override
    protected void onCreate() {

        setContentView(R.layout.content_push_group_addmutltipeoplepanel);

        onShowDirection();
        onShowContent();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        @SuppressWarnings("unused")
        int screenSize = (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) ? Configuration.ORIENTATION_LANDSCAPE : Configuration.ORIENTATION_PORTRAIT;
    }

    @Override
    public void onShowContent() {

        // A null or empty GroupName leaves the header hidden, yet that same value is still sent as
        // UserGroupName on save.
        groupName = getIntent().getExtras().getString("GroupName");
        addUserList = new ArrayList<String>();
        if (groupName != null && groupName.isEmpty() == false) {
            ((TextView) findViewById(R.id.txt_group_name)).setTextColor(Color.parseColor("#FFFFFF"));
            ((TextView) findViewById(R.id.txt_group_name)).setBackgroundColor(Color.parseColor("#30A2C5"));
            ((TextView) findViewById(R.id.txt_group_name)).setText(groupName);
            ((TextView) findViewById(R.id.txt_group_name)).setVisibility(View.VISIBLE);
        }
        findViewById(R.id.lnl_new).setVisibility(View.GONE);


        listView = (ListView) findViewById(R.id.listView);
        listView.setDivider(null);
        listView.setDividerHeight(0);
        // The loading message stays up until the worker thread posts hideProcess.
        showProcess(_mContext.getString(R.string.title_footer_message_loaddata));
        //Thread
        Start(new Thread(new Runnable() {

            public void run() {
                try {

                    String packageName = _mContext.getPackageName();
                    String userId = getLoginModel().getUserId();
                    // Asks the users API for one page of size 1000, filtered by this app's package
                    // name.
                    String apiName = "users/?PackageName=" + packageName + "&pagesize=1000";
                    JSONObject dataObj = onCallAPIProcess(ICommonFunction.httpType.Get, apiName, null);
                    // If the Result key is missing, getJSONArray throws JSONException. That skips
                    // building the list, but the indicator is still hidden below.
                    JSONArray contentArray = dataObj.getJSONArray("Result");

                    userMap = new HashMap<String, String>();

                    PeopleListData = new ArrayList<_fieldValueModel>();
                    for (int i = 0; i < contentArray.length(); i++) {
                        JSONObject obj = contentArray.getJSONObject(i);
                        String People_ID = obj.getString("UserId");
                        _fieldValueModel data = new _fieldValueModel();
                        data.setField(obj.getString("UserName"));
                        data.setValue(People_ID);
                        data.setID(People_ID);
                        // A row starts as "Y" only when its UserId equals the UserId parsed from
                        // some string in addUserList; strings that fail to parse are logged and
                        // skipped. addUserList is emptied just before this thread starts, so rows
                        // normally start as "N".
                        int addFlag = 0;
                        if (addUserList != null) {
                            for (int j = 0; j < addUserList.size(); j++) {
                                try {
                                    JSONObject jsonObject = new JSONObject(addUserList.get(j));
                                    String memberId = jsonObject.getString("UserId");
                                    if (memberId.equals(People_ID)) {
                                        addFlag = 1;
                                        break;
                                    }
                                } catch (JSONException e) {
                                    CommonFunction.putWarnLog(e);
                                }
                            }
                        }

                        data.setSelected(addFlag != 0 ? "Y" : "N");
                        data.setImageResourceId(R.drawable.img_user);
                        PeopleListData.add(data);

                        userMap.put(People_ID, obj.toString());
                    }

                    // The adapter is created and attached through _mHandler rather than from this
                    // worker thread.
                    _mHandler.post(new Runnable() {
                        public void run() {
                            PeopleListAdapter = new _fieldValueAdapter(PushGroup_SelectMember.this, R.layout.listview_row_checkbox, PeopleListData);
                            listView.setAdapter(PeopleListAdapter);

                            // Handler Call back from Adapter
                            PeopleListAdapter.setOnCheckBoxChangeListener(new _fieldValueAdapter.onCheckBoxChangeListener() {
                                @Override
                                public void onCheckBoxChange(CompoundButton buttonView, CompoundButton.OnCheckedChangeListener onCheckedChangeListener, _fieldValueModel model, boolean isChecked, int position) {
                                }
                            });
                        }
                    });

                } catch (JSONException e) {

                    CommonFunction.putWarnLog(e);

                }
                // Posted after the try block, so this runs on failure too. On success it is queued
                // behind the adapter post.
                _mHandler.post(new Runnable() {
                    public void run() {
                        hideProcess();
                    }
                });
            }
        }));
        // +++++++++++++++++ Thread +++++++++++++++++
    }


    @Override
    public void onSaveEvent() {
        // Menu clicks stay disabled while the save runs and are re-enabled at the end, whatever
        // the outcome.
        setMenuClickEnable(false);
        showProcess(_mContext.getString(R.string.title_footer_message_savedata));

        Start(new Thread(new Runnable() {
            public void run() {
                try {
                    // Each "Y" row's ID is mapped back to its stored JSON. If the user list never
                    // loaded, PeopleListData is null and the group is posted with no members.
                    addUserList = new ArrayList<String>();
                    _fieldValueModel data;
                    for (int i = 0; PeopleListData != null && i < PeopleListData.size(); i++) {
                        data = PeopleListData.get(i);
                        if (data.getSelected().equals("Y")) {
                            String m_peopleID = data.getID();
                            addUserList.add(userMap.get(m_peopleID));
                        }
                    }
                    // Each stored string is parsed again to extract UserId. For example, selecting
                    // users 7 and 9 sends GroupUserIdSet ["7","9"] alongside UserGroupName.
                    JSONArray dataSet = new JSONArray();
                    if (addUserList != null) {
                        for (int i = 0; i < addUserList.size(); i++) {
                            JSONObject jsonObject = new JSONObject(addUserList.get(i));
                            String memberId = jsonObject.getString("UserId");
                            dataSet.put(memberId);
                        }
                    }
                    JSONObject groupobj = new JSONObject();
                    groupobj.put("UserGroupName", groupName);
                    groupobj.put("GroupUserIdSet", dataSet);
                    JSONObject dataObj = onCallAPIProcess(ICommonFunction.httpType.Post, "UserGroups", groupobj);

                    // The save counts as done only when a response arrives without an Error key.
                    // Then MainActivity is reordered to the front with Position set to MENU_PUSH;
                    // otherwise the user stays on this screen.
                    if (dataObj != null) {
                        if (dataObj.has("Error") == false) {
                            Intent intent = new Intent(_mContext, MainActivity.class);
                            intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                            int m_position = MENU_PUSH;
                            intent.putExtra("Position", m_position);
                            startActivity(intent);
                        }
                    }

                } catch (JSONException e) {

                    CommonFunction.putWarnLog(e);
                }

                setMenuClickEnable(true);
                _mHandler.post(new Runnable() {
                    public void run() {
                        hideProcess();
                    }
                });
            }
        }));

    }

    @Override
    public void onShowDirection() {
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {

        } else {

        }
    }

}
