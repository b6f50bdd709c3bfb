/*
 * Creates a new contact group named by the GroupName intent extra. onShowContent loads every
 * contact with GET ContactMails?pagesize=10000 on a worker thread and shows them as checkbox rows.
 * The rows' selected flags ("Y"/"N") hold the choice, and contactMailMap maps each row id back to
 * its full contact JSON. On save, the checked rows become a list of contact strings, then an id
 * set, and the name and ids are sent with POST ContactGroups; the screen finishes with RESULT_OK
 * on success.
 */
package com.dordeza.nimbuswatch.control;

import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.TextView;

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

public class ContactGroup_SelectMember extends _createEventMenu implements IContentCreateEvent {

    private ListView listView;
    private String groupName;

    _fieldValueAdapter PeopleListAdapter;
    ArrayList<_fieldValueModel> PeopleListData;
    ArrayList<String> addContactMailList;

    /**
     * Maps the contact id string to that contact's JSON string. It is filled while loading and
     * read in onSaveEvent to rebuild the chosen contacts.
     */
    HashMap<String, String> contactMailMap;

    @Override
    protected void onCreate() {
        setContentView(R.layout.content_contact_group_addmutltipeoplepanel);
        onShowDirection();
        onShowContent();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        int orientation = newConfig.orientation;
        if (orientation == Configuration.ORIENTATION_LANDSCAPE) {

        } else {

        }
    }

    @Override
    public void onShowContent() {

        // This name is used as-is in the POST body. It is shown in the header only when it is
        // non-null and non-empty.
        groupName = getIntent().getExtras().getString("GroupName");

        // Emptied at the start of each onShowContent, before the rows are built.
        addContactMailList = new ArrayList<String>();

        if (groupName != null && !groupName.isEmpty()) {
            ((TextView) findViewById(R.id.txt_group_name)).setTextColor(Color.parseColor("#FFFFFF"));
            ((TextView) findViewById(R.id.txt_group_name)).setBackgroundColor(Color.parseColor("#30A2C5"));
            ((TextView) findViewById(R.id.txt_group_name)).setText(groupName);
            ((TextView) findViewById(R.id.txt_group_name)).setVisibility(View.VISIBLE);

        }

        findViewById(R.id.lnl_new).setVisibility(View.GONE);
        listView = (ListView) findViewById(R.id.listView);
        listView.setDivider(null);
        listView.setDividerHeight(0);

        showProcess(_mContext.getString(R.string.title_footer_message_loaddata));
        Start(new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // The large page size fetches every contact in one request. The response is
                    // expected to hold the contacts under "Result".
                    JSONObject resObj = onCallAPIProcess(ICommonFunction.httpType.Get, "ContactMails?pagesize=10000", null);
                    JSONArray PeopleJArray = resObj.getJSONArray("Result");

                    contactMailMap = new HashMap<String, String>();

                    PeopleListData = new ArrayList<_fieldValueModel>();
                    for (int i = 0; i < PeopleJArray.length(); i++) {

                        JSONObject rowObj = PeopleJArray.getJSONObject(i);
                        // The int id is turned into a string, for example 42 becomes "42", and
                        // serves as the row ID and the map key.
                        final String _seqId = String.valueOf(rowObj.getInt("ContactMailSeqId"));
                        final _fieldValueModel data = new _fieldValueModel();
                        data.setField(rowObj.getString("ContactName"));
                        data.setValue(rowObj.getString("ContactEMail"));
                        data.setID(_seqId);
                        // A row starts checked ("Y") only when its id matches an entry already in
                        // addContactMailList.
                        boolean isSelected = false;
                        if(addContactMailList != null) {
                            for (int j = 0; j < addContactMailList.size(); j++) {
                                try {
                                    JSONObject ContactMail = new JSONObject(addContactMailList.get(j));
                                    if (ContactMail.getString("ContactMailSeqId").equals(_seqId)) {
                                        isSelected = true;
                                        break;
                                    }
                                } catch (JSONException e) {
                                    CommonFunction.putWarnLog(e);
                                }
                            }
                        }
                        data.setSelected((isSelected ? "Y" : "N"));
                        data.setImageResourceId(R.drawable.img_user);
                        PeopleListData.add(data);
                        // Keeps the full row JSON so that onSaveEvent can turn the checked ids
                        // back into contact objects.
                        contactMailMap.put(_seqId, rowObj.toString());
                    }

                    // The adapter is created and attached through _mHandler. A JSONException while
                    // parsing skips this post, so the list stays empty.
                    _mHandler.post(new Runnable() {
                        public void run() {
                            PeopleListAdapter = new _fieldValueAdapter(ContactGroup_SelectMember.this, R.layout.listview_row_checkbox, PeopleListData);
                            listView.setAdapter(PeopleListAdapter);
                            PeopleListAdapter.setOnCheckBoxChangeListener(new _fieldValueAdapter.onCheckBoxChangeListener() {

                                @Override
                                public void onCheckBoxChange(CompoundButton chkbox,
                                                             CompoundButton.OnCheckedChangeListener listener, _fieldValueModel data, boolean isChecked, int position) {
                                }
                            });
                        }
                    });

                } catch (JSONException e) {
                    CommonFunction.putWarnLog(e);
                }

                // Posted after the adapter post when parsing succeeds, so the progress indicator
                // is hidden after the list is shown, and also when parsing fails.
                _mHandler.post(new Runnable() {
                    public void run() {

                        hideProcess();

                    }
                });
            }
        }));


    }

    @Override
    public void onSaveEvent() {
        // The menu stays disabled until the request finishes, so a second create cannot start
        // while the POST is in progress.
        setMenuClickEnable(false);
        showProcess(_mContext.getString(R.string.title_footer_message_savedata));
        Start(new Thread(new Runnable() {
            @Override
            public void run() {

                try {
                    // Rebuilds the selection from the rows' flags; for example, checking rows with
                    // ids 3 and 7 gives their two JSON strings and then ContactMailSeqIdSet [3,7].
                    addContactMailList = new ArrayList<String>();
                    for (int ii = 0; PeopleListData != null && ii < PeopleListData.size(); ii++) {
                        _fieldValueModel data = PeopleListData.get(ii);
                        if (data.getSelected().equals("Y")) {
                            addContactMailList.add(contactMailMap.get(data.getID()));
                        }
                    }

                    JSONArray ContactMailSeqIdSet = new JSONArray();
                    if(addContactMailList != null) {
                        for (int i = 0; i < addContactMailList.size(); i++) {
                            JSONObject ContactMail = new JSONObject(addContactMailList.get(i));
                            ContactMailSeqIdSet.put(ContactMail.getInt("ContactMailSeqId"));
                        }
                    }

                    // The body holds only the group name and the member ids.
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("ContactGroupName", groupName);
                    jsonObject.put("ContactMailSeqIdSet", ContactMailSeqIdSet);

                    JSONObject resObj = onCallAPIProcess(ICommonFunction.httpType.Post, "ContactGroups", jsonObject);

                    // Success means a non-null response with no "Error" key. On failure the screen
                    // stays open and the menu is enabled again.
                    if (resObj != null && !resObj.has("Error")) {
                        Intent intent = new Intent();
                        setResult(RESULT_OK, intent);
                        finish();
                    }
                } catch (JSONException e) {
                    CommonFunction.putWarnLog(e);
                }
                _mHandler.post(new Runnable() {
                    public void run() {
                        hideProcess();
                    }
                });
                setMenuClickEnable(true);
            }
        }));

    }

    @Override
    public void onShowDirection() {
        int orientation = this.getResources().getConfiguration().orientation;
    }

}
