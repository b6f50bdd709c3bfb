/*
 * Edits an existing contact group whose id arrives in the ContactGroupSeqId intent extra.
 * onShowContent fetches the group with GET ContactGroups/<id> on a worker thread and posts
 * onCovertData, which fills the name, two counts and the modify info, then builds the member list
 * on a second worker thread. The member list is changed through
 * ContactGroup_AddMultiPeopleContent, whose result comes back through onActivityResult as JSON
 * strings in addContactMailList. Save sends a PUT with the name and member ids, and delete sends a
 * DELETE after a dialog. The flags blLoadFinish, blFirstTimeLoad and blMembersChanged decide
 * whether a save request is made at all.
 */
package com.dordeza.nimbuswatch.control;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.text.InputFilter;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.dordeza.nimbuswatch.R;
import com.dordeza.nimbuswatch.adapter._fieldValueAdapter;
import com.dordeza.nimbuswatch.common.CommonFunction;
import com.dordeza.nimbuswatch.interfaces.ICommonFunction;
import com.dordeza.nimbuswatch.interfaces.IContentEditEvent;
import com.dordeza.nimbuswatch.menu._editEventMenu;
import com.dordeza.nimbuswatch.model._fieldValueModel;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ContactGroup_EditGroupContent extends _editEventMenu implements IContentEditEvent {
	EditText edt_group_title;
	TextView txt_server, txt_service;
	LinearLayout lnl_edit_peoples;
	ImageView iv_edit_peoples;

    /**
     * Becomes true only when the member list step of onCovertData has posted back, even if
     * building the list failed; until then onSaveEvent cancels and closes without a request.
     */
    boolean blLoadFinish = false;
    /**
     * Makes sure savePageInfo takes its baseline only once, so the reloads after the member picker
     * returns do not overwrite the snapshot that equalPageInfo compares against.
     */
    boolean blFirstTimeLoad = true;
	/**
	 * Holds the GET response, or null if the call returned null; onSaveEvent later writes the new
	 * name and id set into this same object and sends it as the PUT body.
	 */
	JSONObject ContactGroup;

	ListView lv_group_people;
    ArrayList<_fieldValueModel> PeopleListData;
    _fieldValueAdapter PeopleListAdapter;
	/**
	 * Each entry is a contact serialized as a JSON string with ContactMailSeqId, ContactName and
	 * ContactEMail. It is null until the first onCovertData seeds it from ContactMailSet, and it
	 * is replaced when the picker returns.
	 */
	ArrayList<String> addContactMailList;
	/**
	 * Set when the picker returns a list, so a save still goes ahead when equalPageInfo reports
	 * the page unchanged.
	 */
	boolean blMembersChanged;

	@Override
	protected void onCreate() {
		setContentView(R.layout.content_contact_group_editpanel);

		onShowDirection();
		onShowContent();
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		int orientation = newConfig.orientation;
		if(orientation == Configuration.ORIENTATION_LANDSCAPE)
	    {
	    	
	    }
	    else
	    {
	    	
	    }
	}

	@Override
	public void onShowDirection() {
		int orientation = this.getResources().getConfiguration().orientation;
		if(orientation == Configuration.ORIENTATION_LANDSCAPE)
	    {
	    	
	    }
	    else
	    {
	    	
	    }
	}

	@Override
	public void onShowContent() {
        ((TextView) findViewById(R.id.lnl_group_title).findViewById(R.id.txt_field)).setText(_mContext.getString(R.string.field_group_name));

        ((TextView) findViewById(R.id.group_name).findViewById(R.id.txt_title)).setText(_mContext.getString(R.string.title_group));
        findViewById(R.id.lvl_selectedpeople).setVisibility(View.VISIBLE);
        ((TextView) findViewById(R.id.group_selectedpeople).findViewById(R.id.txt_title)).setText(_mContext.getString(R.string.title_group_selectedpeople));
        findViewById(R.id.mail_statistics).setVisibility(View.VISIBLE);
        ((TextView) findViewById(R.id.mail_statistics_title).findViewById(R.id.txt_title)).setText(R.string.field_title_mailgroup_title);
        ((TextView) findViewById(R.id.mail_statistics_server).findViewById(R.id.txt_field)).setText(R.string.field_title_mail_host);
        ((TextView) findViewById(R.id.mail_statistics_service).findViewById(R.id.txt_field)).setText(R.string.field_title_mail_service);
        findViewById(R.id.last_modify).setVisibility(View.VISIBLE);
        ((TextView) findViewById(R.id.last_modify_title).findViewById(R.id.txt_title)).setText(R.string.field_title_lastinfo);
        ((TextView) findViewById(R.id.last_modify_user).findViewById(R.id.txt_field)).setText(R.string.field_modify_user);
        ((TextView) findViewById(R.id.last_modify_date).findViewById(R.id.txt_field)).setText(R.string.field_modify_date);

        // The two statistics rows show only a count, so their status icons are hidden.
        findViewById(R.id.mail_statistics_server).findViewById(R.id.img_item_status).setVisibility(View.GONE);
        findViewById(R.id.mail_statistics_service).findViewById(R.id.img_item_status).setVisibility(View.GONE);

		// These txt_total views receive the array lengths computed in onCovertData.
		txt_server = (TextView) findViewById(R.id.mail_statistics_server).findViewById(R.id.txt_total);
		txt_service = (TextView) findViewById(R.id.mail_statistics_service).findViewById(R.id.txt_total);
		
        lnl_edit_peoples = (LinearLayout) findViewById(R.id.lnl_new);
        edt_group_title = (EditText) findViewById(R.id.lnl_group_title).findViewById(R.id.edt_value);

        lv_group_people = (ListView) findViewById(R.id.lv_selectpeople);
        iv_edit_peoples = (ImageView) findViewById(R.id.btn_edit_peoples);
        lv_group_people.setDividerHeight(0);
        lv_group_people.setDivider(null);

        // Caps the group name at 100 characters and gives the keyboard a Done action.
        edt_group_title.setFilters(new InputFilter[]{new InputFilter.LengthFilter(100)});
        edt_group_title.setImeOptions(EditorInfo.IME_ACTION_DONE);

        // The row and the icon below open the picker with the same extras and request code 1, and
        // its result is handled in onActivityResult. The list passed along is null if loading has
        // not finished yet.
        lnl_edit_peoples.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ContactGroup_EditGroupContent.this, ContactGroup_AddMultiPeopleContent.class);
                intent.putExtra("AddContactMailList", addContactMailList);
                String _seqId = getIntent().getStringExtra("ContactGroupSeqId");
                intent.putExtra("ContactGroupSeqId", _seqId);
                startActivityForResult(intent, 1);
            }
        });
        iv_edit_peoples.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ContactGroup_EditGroupContent.this, ContactGroup_AddMultiPeopleContent.class);
                intent.putExtra("AddContactMailList", addContactMailList);
                String _seqId = getIntent().getStringExtra("ContactGroupSeqId");
                intent.putExtra("ContactGroupSeqId", _seqId);
                startActivityForResult(intent, 1);
            }
        });

        // This progress indicator is hidden either in the null-group branch below or at the end of
        // the member list thread in onCovertData.
        showProcess(_mContext.getString(R.string.title_footer_message_loaddata));

        Start(new Thread(new Runnable() {
            @Override
            public void run() {

                try {
                    String _seqId = getIntent().getStringExtra("ContactGroupSeqId");
                    // Builds the route from the extra; for example, a seqId of "12" gives
                    // "ContactGroups/12".
                    ContactGroup = onCallAPIProcess(ICommonFunction.httpType.Get, "ContactGroups"+"/"+_seqId, null);
                    // The statistics rows become clickable only once the GET has returned. Each
                    // row passes the whole group JSON to ContactPeople_ApplyListContent, and the
                    // host row sets isHost to true while the service row sets it to false.
                    findViewById(R.id.mail_statistics_server).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(_mContext, ContactPeople_ApplyListContent.class);
                            intent.putExtra("ContactMail", ContactGroup.toString());
                            intent.putExtra("isHost", true);
                            startActivityForResult(intent, 1);

                        }
                    });
                    findViewById(R.id.mail_statistics_service).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(_mContext, ContactPeople_ApplyListContent.class);
                            intent.putExtra("ContactMail", ContactGroup.toString());
                            intent.putExtra("isHost", false);
                            startActivityForResult(intent, 1);
                        }
                    });

                } catch (JSONException e) {
                    CommonFunction.putWarnLog(e);
                }

                // UI updates are posted through _mHandler. A null group only hides the progress,
                // so blLoadFinish stays false and Save just closes the screen.
                _mHandler.post(new Runnable() {
                    public void run() {
                        if (ContactGroup == null) {
                            hideProcess();
                            return;
                        }
                        try {
                            onCovertData(ContactGroup);
                        } catch (JSONException e) {
                            CommonFunction.putWarnLog(e);
                        }
                    }
                });
            }
        }));


	}

	@Override
	public void onSaveEvent() {
        // If nothing has loaded, or the page matches the first-load snapshot and the members were
        // not replaced, the screen closes with RESULT_CANCELED and sends no request.
        if(!blLoadFinish || (equalPageInfo() && !blMembersChanged)){
            setResult(Activity.RESULT_CANCELED);
            this.finish();
            return;
        }
        // Validation runs only when there is something to save. A failure keeps the screen open
        // and shows the field error.
        if (!RequirementValidation())
			return;

        // The menu is disabled so a second save cannot start while this request runs; it is
        // enabled again at the end of the thread.
        setMenuClickEnable(false);
		showProcess(_mContext.getString(R.string.title_footer_message_savedata));
		Start(new Thread(new Runnable() {

			@Override
			public void run() {
				try {
					// Rebuilds the id set from addContactMailList; for example, entries with ids 5
					// and 9 give [5,9]. A malformed entry throws JSONException, which skips the
					// PUT and goes straight to the cleanup.
					JSONArray ContactMailSeqIdSet = new JSONArray();
                    if(addContactMailList != null) {
                        for (int i = 0; i < addContactMailList.size(); i++) {
                            JSONObject ContactMail = new JSONObject(addContactMailList.get(i));
                            ContactMailSeqIdSet.put(ContactMail.getInt("ContactMailSeqId"));
                        }
                    }
					ContactGroup.put("ContactGroupName", edt_group_title.getText());
					ContactGroup.put("ContactMailSeqIdSet", ContactMailSeqIdSet);

					// The PUT route takes ContactGroupSeqId from the loaded body, not from the
					// intent extra.
					JSONObject resObj = onCallAPIProcess(ICommonFunction.httpType.Put, "ContactGroups"+"/"+String.valueOf(ContactGroup.getInt("ContactGroupSeqId")), ContactGroup);

					// A save counts as successful when the response is non-null and has no "Error"
					// key. Otherwise the screen stays open for another try.
					if(resObj!=null && !resObj.has("Error")) {
						// group updated
						setResult(RESULT_SAVED);
						finish();
					}
				} catch (JSONException e) {
					CommonFunction.putWarnLog(e);
				}
				
				// Runs after both success and failure, so the progress indicator and the menu are
				// always restored.
				hideProcess();
                setMenuClickEnable(true);
			}
		}));

	}

    @Override
    protected void resumeActionAfterAlert(){
        super.resumeActionAfterAlert();
        setResult(Activity.RESULT_CANCELED);
        this.finish();
    }

	@Override
	public void onDeleteEvent() {
		// Only asks for confirmation; the deletion itself happens in showSimpleDialogResult.
		showSimpleDialog(R.string.menu_title_delete);
	}

	@Override
	public void showSimpleDialogResult(int titleId) {
		// Sends DELETE to ContactGroups/<intent seqId> and finishes with RESULT_DELETE only when
		// the response is non-null and has no "Error" key.
		showProcess(_mContext.getString(R.string.title_footer_message_deletedata));
		Start(new Thread(new Runnable() {

			@Override
			public void run() {
				try {
					String _seqId = getIntent().getStringExtra("ContactGroupSeqId");
					JSONObject resObj = onCallAPIProcess(ICommonFunction.httpType.Delete, "ContactGroups"+"/"+_seqId, null);

					if(resObj!=null && !resObj.has("Error")) {
						// group deleted
						setResult(RESULT_DELETE);
						finish();
					}
				} catch (JSONException e) {
			        CommonFunction.putWarnLog(e);
				}
				hideProcess();
			}
		}));
		
	}

	@Override
	public void onCovertData(JSONObject Obj) throws JSONException {
		edt_group_title.setText(Obj.getString("ContactGroupName"));
		String MailStatisticsServer;
		// The field holds a JSON array as a string, and its length is shown; for example, a field
		// with two objects shows "2", and a null field shows "0". A string that does not parse
		// throws out of this method before the member list and modify info are updated.
		MailStatisticsServer = Obj.isNull("MailStatisticsServer") ? "0" : String
				.valueOf(new JSONArray(Obj.getString("MailStatisticsServer")).length());
		txt_server.setText(MailStatisticsServer);
		
		String MailStatisticsService;
		MailStatisticsService = Obj.isNull("MailStatisticsService") ? "0" : String
				.valueOf(new JSONArray(
                        Obj.getString("MailStatisticsService")).length());
		
		txt_service.setText(MailStatisticsService);

        showProcess(_mContext.getString(R.string.title_footer_message_loaddata));
        // A final copy so the anonymous Runnable can read the object.
        final JSONObject tmpObj = Obj;
        Start(new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    PeopleListData = new ArrayList<_fieldValueModel>();

                    // A non-null list means the picker has run or a reload happened, so the rows
                    // come from it. Otherwise this is the first load, so the rows come from
                    // ContactMailSet, which also seeds addContactMailList. A bad entry is logged
                    // and skipped without dropping the others.
                    if(addContactMailList != null) {
                        for (int i = 0; i < addContactMailList.size(); i++) {
                            try {
                                JSONObject ContactMail = new JSONObject(addContactMailList.get(i));
                                String _seqId = String.valueOf(ContactMail.getInt("ContactMailSeqId"));
                                final _fieldValueModel data = new _fieldValueModel();
                                data.setID(_seqId);
                                data.setField(ContactMail.getString("ContactName"));
                                data.setValue(ContactMail.getString("ContactEMail"));
                                data.setImageResourceId(R.drawable.img_user);
                                PeopleListData.add(data);
                            }catch (JSONException e) {
                                CommonFunction.putWarnLog(e);
                            }
                        }
                    }
                    else{
                        addContactMailList = new ArrayList<String>();
                        // If ContactMailSet is missing, the outer catch handles it, leaving
                        // addContactMailList empty and the adapter unchanged.
                        JSONArray ContactMails = tmpObj.getJSONArray("ContactMailSet");

                        for (int i = 0; i < ContactMails.length(); i++) {
                            try {
                                JSONObject ContactMail = ContactMails.getJSONObject(i);
                                String _seqId = ContactMail.getString("ContactMailSeqId");
                                final _fieldValueModel data = new _fieldValueModel();
                                data.setID(_seqId);
                                data.setField(ContactMail.getString("ContactName"));
                                data.setValue(ContactMail.getString("ContactEMail"));
                                data.setImageResourceId(R.drawable.img_user);
                                PeopleListData.add(data);
                                addContactMailList.add(ContactMail.toString());
                            } catch (JSONException e) {
                                CommonFunction.putWarnLog(e);
                            }
                        }
                    }

                    PeopleListAdapter = new _fieldValueAdapter(
                            _mContext,
                            R.layout.listview_row_fieldvalue, PeopleListData);

                } catch (JSONException e) {
                    CommonFunction.putWarnLog(e);
                }

                _mHandler.post(new Runnable() {
                    public void run() {
                        // A null adapter means building the list failed, so the list keeps its
                        // earlier adapter, or none at all.
                        if (PeopleListAdapter != null) {
                            lv_group_people.setDividerHeight(0);
                            lv_group_people.setDivider(null);
                            lv_group_people.setAdapter(PeopleListAdapter);
                        }

                        // The baseline is taken after the first list is shown, so equalPageInfo
                        // compares against the state as loaded.
                        if (blFirstTimeLoad) {
                            savePageInfo();
                            blFirstTimeLoad = false;
                        }

                        blLoadFinish = true;
                        hideProcess();
                    }
                });
            }
        }));
		((TextView) findViewById(R.id.last_modify_user).findViewById(R.id.txt_value)).setText(!Obj.getString("ModifyUser").equals("null") ? Obj.getString("ModifyUser") : "");
        ((TextView) findViewById(R.id.last_modify_date).findViewById(R.id.txt_value)).setText(!Obj.getString("ModifyDate").equals("null") ? CommonFunction.converDateTime(Obj.getString("ModifyDate")) : "");
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only RESULT_OK is acted on, and both called screens use request code 1. The member list
		// is replaced only when the AddContactMailList extra is present.
		switch (resultCode) {
		case Activity.RESULT_OK: {
			if(data.hasExtra("AddContactMailList"))
				{ addContactMailList = data.getStringArrayListExtra("AddContactMailList"); blMembersChanged = true; }

			try {
				// Redraws from the group object held since load, without fetching it again, so the
				// name field, counts and modify info are set from it once more.
				onCovertData(ContactGroup);
			} catch (JSONException e) {
				CommonFunction.putWarnLog(e);
			}
			break;
		}
		default: {
			break;
		}
		}
	}
	
	@Override
	protected boolean RequirementValidation() {
		boolean bl_result = true;
		EditText edt = null;

		if (edt_group_title.getText().toString().equals("")) {
			bl_result = false;
			edt = edt_group_title;
			edt_group_title.setError(_mContext.getString(R.string.field_group_name) + _mContext.getString(R.string.validate_notnull_notempty));
		} else
			edt_group_title.setError(null);

		// Focuses the failing field so the error is visible.
		if (edt != null)
			edt.requestFocusFromTouch();

		return bl_result;
	}

}
