/*
 * Shows every contact mail as a checkable row and returns the checked ones to the caller. A worker
 * thread fetches the list from ContactMails with a page size of 10000. Rows already named in the
 * AddContactMailList extra start checked, and each row's ID maps to the contact's raw JSON.
 * Results reach the UI thread through _mHandler. onSaveEvent turns the checked rows back into
 * those JSON strings, the same form in which the extra is read.
 */
package com.dordeza.nimbuswatch.control;

import android.content.Intent;
import android.content.res.Configuration;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ListView;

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

public class ContactGroup_AddMultiPeopleContent extends _createEventMenu implements IContentCreateEvent {
    _fieldValueAdapter PeopleListAdapter;
    private ListView listView;
    /**
     * Raw contact JSON strings: at first the ones passed in by the caller, then, in onSaveEvent,
     * the ones to return.
     */
    ArrayList<String> addContactMailList;
    /**
     * Maps each ContactMailSeqId, as text, to that contact's JSON; it is set on the UI thread once
     * loading ends.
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
        switch (newConfig.orientation) {
            case Configuration.ORIENTATION_LANDSCAPE:
                break;
            case Configuration.ORIENTATION_PORTRAIT:
                break;
            default:
                break;
        }
    }

    /**
     * Null until the load finishes; onSaveEvent relies on this to tell whether a list was ever
     * shown.
     */
    ArrayList<_fieldValueModel> PeopleListData;

    @Override
    public void onShowContent() {
        addContactMailList = getIntent().getStringArrayListExtra("AddContactMailList");
        findViewById(R.id.lnl_new).setVisibility(View.GONE);
        listView = (ListView) findViewById(R.id.listView);
        listView.setDivider(null);
        listView.setDividerHeight(0);
        showProcess(_mContext.getString(R.string.title_footer_message_loaddata));
        Start(new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    //mail
                    String strUrl = "ContactMails?pagesize=10000";
                    JSONObject jsonResult = onCallAPIProcess(ICommonFunction.httpType.Get, strUrl, null);
                    // A reply without a Result array throws JSONException, which is logged, and
                    // the spinner is still hidden below.
                    JSONArray contactArray = jsonResult.getJSONArray("Result");

                    final HashMap<String, String> mailMap = new HashMap<>();
                    final ArrayList<_fieldValueModel> peopleData = new ArrayList<_fieldValueModel>();
                    for (int i = 0; i < contactArray.length(); i++) {
                        JSONObject contact = contactArray.getJSONObject(i);
                        // The ID is kept as text so it can serve as the map key and be compared
                        // with the value read from the caller's JSON.
                        String ContactMailSeqId = String.valueOf(contact.getInt("ContactMailSeqId"));
                        _fieldValueModel mailitem = new _fieldValueModel();
                        mailitem.setField(contact.getString("ContactName"));
                        mailitem.setValue(contact.getString("ContactEMail"));
                        mailitem.setID(ContactMailSeqId);
                        //check
                        boolean isChecked = false;
                        if (addContactMailList != null) {
                            // Each passed entry is parsed again for every contact, and the IDs are
                            // compared as strings; an entry that fails to parse is logged and
                            // skipped.
                            for (int ii = 0; ii < addContactMailList.size(); ii++) {
                                try {
                                    JSONObject obj = new JSONObject(addContactMailList.get(ii));
                                    if (obj.getString("ContactMailSeqId").equals(ContactMailSeqId)) {
                                        isChecked = true;
                                        break;
                                    }
                                } catch (JSONException e) {
                                    CommonFunction.putWarnLog(e);
                                }
                            }
                        }
                        // Selection is stored as "Y" or "N", the form that onSaveEvent checks.
                        mailitem.setSelected((isChecked ? "Y" : "N"));
                        mailitem.setImageResourceId(R.drawable.img_user);
                        peopleData.add(mailitem);
                        // The whole contact object is kept so that onSaveEvent can return full
                        // contact JSON rather than just the ID.
                        mailMap.put(ContactMailSeqId, contact.toString());
                    }

                    // The fields and the adapter are set only inside this posted runnable, so the
                    // list and the data behind it change together on the UI thread.
                    _mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            contactMailMap = mailMap;
                            PeopleListData = peopleData;
                            PeopleListAdapter = new _fieldValueAdapter(ContactGroup_AddMultiPeopleContent.this, R.layout.listview_row_checkbox, PeopleListData);
                            listView.setAdapter(PeopleListAdapter);
                            PeopleListAdapter.setOnCheckBoxChangeListener(new _fieldValueAdapter.onCheckBoxChangeListener() {
                                @Override
                                public void onCheckBoxChange(CompoundButton view, CompoundButton.OnCheckedChangeListener listener, _fieldValueModel items, boolean isChecked, int position) {

                                }
                            });
                        }
                    });
                } catch (JSONException e) {
                    CommonFunction.putWarnLog(e);
                }

                // Posted after the load runnable, so the spinner hides after the list is set, and
                // it also hides when parsing failed.
                _mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        hideProcess();
                    }
                });
            }
        }));
    }

    @Override
    public void onShowDirection() {
        switch (getResources().getConfiguration().orientation) {
            case Configuration.ORIENTATION_LANDSCAPE:
                break;
            case Configuration.ORIENTATION_PORTRAIT:
                break;
            default:
                break;
        }
    }

    @Override
    public void onSaveEvent() {
        // Closing before the load finished returns no result.
        if (PeopleListData == null) {
            finish();
            return;
        }
        Intent intent = new Intent();
        addContactMailList = new ArrayList<String>();
        // Rows keep the API's order, so the returned list follows that order rather than the order
        // in which contacts were passed in.
        for (int i = 0; i < PeopleListData.size(); i++) {
            _fieldValueModel peopleitem = PeopleListData.get(i);
            if (peopleitem.getSelected().equals("Y"))
                addContactMailList.add(contactMailMap.get(peopleitem.getID()));
        }
        // The result is a whole new list: contacts that were passed in but left unchecked, or that
        // were missing from the fetch, are not in it.
        intent.putExtra("AddContactMailList", addContactMailList);
        setResult(RESULT_OK, intent);
        finish();
    }
}
