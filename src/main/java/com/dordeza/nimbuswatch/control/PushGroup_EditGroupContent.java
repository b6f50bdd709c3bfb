/*
 * Edits an existing push group, chosen by the "UserGroupSeqId" intent extra. onShowContent binds
 * the views and fetches the group on a worker thread, then posts onCovertData to the main handler.
 * onCovertData fills the name and statistics and builds the member list on a second worker thread.
 * addUserList holds one JSON string per member and links loading, the member picker round trip and
 * saving. Saving PUTs the name and member ids only once loading has finished and something has
 * changed. Delete asks for confirmation first, and the caller gets RESULT_SAVED, RESULT_DELETE or
 * RESULT_CANCELED.
 */
package com.dordeza.nimbuswatch.control;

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

public class PushGroup_EditGroupContent extends _editEventMenu implements IContentEditEvent {
	/**
	 * Set only after the member list is built. A save before then just closes with
	 * RESULT_CANCELED.
	 */
	boolean blLoadFinish = false;	
	/**
	 * The page snapshot is taken on the first load only. Reloads after the picker returns keep the
	 * original baseline for equalPageInfo.
	 */
	boolean blFirstTimeLoad=true;	
	EditText edt_group_title;
	ListView lv_group_people;
	ImageView iv_edit_peoples;
	/**
	 * The group object from the GET. It is reused as the PUT body, with the name and member ids
	 * overwritten.
	 */
	JSONObject UserGroup;
	LinearLayout lnl_edit_peoples;
	TextView txt_server;
    TextView txt_service;
	ArrayList<_fieldValueModel> PeopleListData;
	/**
	 * Each entry is one user's JSON text, with at least UserId and UserName. It is null until the
	 * first load fills it from UserModelSet, or until the picker returns a list.
	 */
	ArrayList<String> addUserList;
	/**
	 * Set when the picker returns a list, so a save goes ahead even if equalPageInfo reports no
	 * change.
	 */
	boolean blMembersChanged;
	_fieldValueAdapter PeopleListAdapter;
	@Override
	protected void onCreate() {
		setContentView(R.layout.content_push_group_editpanel);
		onShowDirection();
		onShowContent();
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE){

		}else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT){
		
		}
	}
	@Override
	public void onShowDirection() {
		if(getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE){
		}
		else if(getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT){
	
		}
	}

	@Override
	public void onShowContent() {
		((TextView)findViewById(R.id.lnl_group_title).findViewById(R.id.txt_field)).setText(_mContext.getString(R.string.field_group_name));
	    ((TextView)findViewById(R.id.group_name).findViewById(R.id.txt_title)).setText(_mContext.getString(R.string.title_group));
	   
	    findViewById(R.id.lvl_selectedpeople).setVisibility(View.VISIBLE);
	    ((TextView)findViewById(R.id.group_selectedpeople).findViewById(R.id.txt_title)).setText(_mContext.getString(R.string.title_group_selectedpeople));
	    
	    findViewById(R.id.pushgroup_statistics).setVisibility(View.VISIBLE);
	    ((TextView)findViewById(R.id.pushgroup_statistics_title).findViewById(R.id.txt_title)).setText(R.string.field_title_pushgroup_title);
	    ((TextView)findViewById(R.id.pushgroup_statistics_server).findViewById(R.id.txt_field)).setText(R.string.field_title_mail_host);
	    ((TextView)findViewById(R.id.pushgroup_statistics_service).findViewById(R.id.txt_field)).setText(R.string.field_title_mail_service);
	    
	    findViewById(R.id.last_modify).setVisibility(View.VISIBLE);
		((TextView)findViewById(R.id.last_modify_title).findViewById(R.id.txt_title)).setText(R.string.field_title_lastinfo);
		((TextView)findViewById(R.id.last_modify_user).findViewById(R.id.txt_field)).setText(R.string.field_modify_user);
		((TextView)findViewById(R.id.last_modify_date).findViewById(R.id.txt_field)).setText(R.string.field_modify_date);
	    
		// The statistics rows show counts only, so their status icons are hidden.
		findViewById(R.id.pushgroup_statistics_server).findViewById(R.id.img_item_status).setVisibility(View.GONE);
		findViewById(R.id.pushgroup_statistics_service).findViewById(R.id.img_item_status).setVisibility(View.GONE);
	    txt_server = (TextView)findViewById(R.id.pushgroup_statistics_server).findViewById(R.id.txt_total);
	    txt_service = (TextView)findViewById(R.id.pushgroup_statistics_service).findViewById(R.id.txt_total);
	    
	    lnl_edit_peoples = (LinearLayout) findViewById(R.id.lnl_new);
	
	    edt_group_title = (EditText)findViewById(R.id.lnl_group_title).findViewById(R.id.edt_value);
	    lv_group_people = (ListView)findViewById(R.id.lv_selectpeople);
	    iv_edit_peoples = (ImageView) findViewById(R.id.btn_edit_peoples);
	    
        lv_group_people.setDividerHeight(0); 
        lv_group_people.setDivider(null);
        
        edt_group_title.setFilters(new InputFilter[] { new InputFilter.LengthFilter(100) });
		edt_group_title.setImeOptions(EditorInfo.IME_ACTION_DONE);
		// The add row and the edit icon open the same picker with request code 1. Each passes the
		// current member list and the group id.
		lnl_edit_peoples.setOnClickListener(new View.OnClickListener() {				   
			@Override
			public void onClick(View btn) {
				Intent intent = new Intent(_mContext,PushGroup_AddMultiPeopleContent.class);
				intent.putExtra("AddUserList", addUserList);
				intent.putExtra("UserGroupSeqId", getIntent().getStringExtra("UserGroupSeqId"));
				startActivityForResult(intent,1);
			}
		}); 		
		iv_edit_peoples.setOnClickListener(new View.OnClickListener() {				   
			@Override
			public void onClick(View btn) {
				Intent intent = new Intent(_mContext,PushGroup_AddMultiPeopleContent.class);
				intent.putExtra("AddUserList", addUserList);
				intent.putExtra("UserGroupSeqId", getIntent().getStringExtra("UserGroupSeqId"));
				startActivityForResult(intent,1);
			}
		}); 	
		showProcess(_mContext.getString(R.string.title_footer_message_loaddata));
		Start(new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					// If this throws, the click handlers below are not set, but onCovertData is
					// still posted.
					UserGroup = onCallAPIProcess(ICommonFunction.httpType.Get, "UserGroups/"+getIntent().getStringExtra("UserGroupSeqId"), null);
					// The handlers read UserGroup when clicked. isHost tells the list screen
					// whether to show the server list (true) or the service list (false).
					findViewById(R.id.pushgroup_statistics_server).setOnClickListener(new View.OnClickListener() { 				
						@Override
						public void onClick(View btn) {
							 Intent intent = new Intent(_mContext,ContactPeople_ApplyListContent.class);
						     intent.putExtra("ContactMail", UserGroup.toString());
						     intent.putExtra("isHost",true);
					         startActivityForResult(intent,1);					
						}
					});
					findViewById(R.id.pushgroup_statistics_service).setOnClickListener(new View.OnClickListener() { 					
						@Override
						public void onClick(View btn) {
							 Intent intent = new Intent(_mContext,ContactPeople_ApplyListContent.class);
						     intent.putExtra("ContactMail", UserGroup.toString());
						     intent.putExtra("isHost",false);
					    	 startActivityForResult(intent,0);						
						}
					});					  
				} catch (JSONException e) {
					CommonFunction.putWarnLog(e);
				}	   
				// The conversion writes to views, so it is posted to the main thread.
				_mHandler.post(new Runnable() {				
					@Override
					public void run() {
						try {
							onCovertData(UserGroup);	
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
		// An example: tapping save before loading ends, or with an unchanged name and no picker
		// result, skips the PUT and just closes as cancelled.
		if(blLoadFinish && (!equalPageInfo() || blMembersChanged)){
			if(RequirementValidation()){
				setMenuClickEnable(false);
				showProcess(_mContext.getString(R.string.title_footer_message_savedata));
				Start(new Thread(new Runnable() {			
					@Override
					public void run() {
						
						try {		
							// Member ids are rebuilt from addUserList. The entries
							// {"UserId":"u1",…} and {"UserId":"u2",…} give ["u1","u2"], and an
							// empty list gives []. An entry with no UserId throws and aborts the
							// whole save.
							JSONArray UserIdSet = new JSONArray();
							if(addUserList!=null){
								for(int i=0; i<addUserList.size(); i++){
									JSONObject UserData = new JSONObject(addUserList.get(i));  
									UserIdSet.put(UserData.getString("UserId"));
								}		
							}
							UserGroup.put("UserGroupName", edt_group_title.getText());
							UserGroup.put("GroupUserIdSet", UserIdSet);
							// The URL uses the UserGroupSeqId number from the loaded object, not
							// the intent extra.
							JSONObject result = onCallAPIProcess(ICommonFunction.httpType.Put, "UserGroups/"+UserGroup.getInt("UserGroupSeqId"), UserGroup);
						    if(result!=null && !result.has("Error")){
						    	// Result codes to the caller: RESULT_SAVED means saved, RESULT_DELETE means deleted, and
						    	// RESULT_CANCELED means closed without a change.
						    	setResult(RESULT_SAVED);
						  		finish();
						    }
						} catch (JSONException e) {
							CommonFunction.putWarnLog(e);
		     			}
						hideProcess();
						setMenuClickEnable(true);
					}
				}));			
			}
		}else{		
			setResult(RESULT_CANCELED);
			finish();
		}
	}
	@Override
	protected void resumeActionAfterAlert() {
		// After the alert, the screen closes as cancelled.
		super.resumeActionAfterAlert();	
		setResult(RESULT_CANCELED);
		finish();
	}
	
    @Override
	public void onDeleteEvent() {
    	// Deletion waits for confirmation. showSimpleDialogResult is the callback that performs
    	// it.
    	showSimpleDialog(R.string.menu_title_delete);		
	}

	@Override
	public void showSimpleDialogResult(int titleId) {
		// The delete runs whatever titleId is passed in.
		showProcess(_mContext.getString(R.string.title_footer_message_deletedata));								
		Start(new Thread(new Runnable() {			
			@Override
			public void run() {									
				JSONObject result = null;
				try {
					result = onCallAPIProcess(ICommonFunction.httpType.Delete, "UserGroups/"+getIntent().getStringExtra("UserGroupSeqId") , null);    
					if(result!=null && !result.has("Error")){
						 setResult(RESULT_DELETE); 
				 		 finish();		
				    }
				} catch (JSONException e) {		
					CommonFunction.putWarnLog(e);
				}
				// Reached on failure too, when the screen stays open.
				hideProcess();
			}
		}));
	}

	@Override
	public void onCovertData(final JSONObject response) throws JSONException {
		edt_group_title.setText(response.getString("UserGroupName"));	
		// Each statistics field holds JSON array text, and the count shown is its length. Three
		// elements give "3", and a JSON null gives "0".
		txt_server.setText(!response.isNull("MailStatisticsServer") ? String.valueOf(new JSONArray(response.getString("MailStatisticsServer")).length()) : "0");
		txt_service.setText(!response.isNull("MailStatisticsService") ? String.valueOf(new JSONArray(response.getString("MailStatisticsService")).length()) : "0");
		
		// The member list is built off the main thread. The modify-user and modify-date lines
		// after this block run at once, before that work finishes, and show "" when the server
		// sent null.
		showProcess(_mContext.getString(R.string.title_footer_message_loaddata));
		Start(new Thread(new Runnable() {
			@Override
			public void run() {
				try {	 
					PeopleListData = new ArrayList<_fieldValueModel>();
					// An edited member list takes precedence over the group's stored members
					if(addUserList!=null){		
						// A bad entry is logged and skipped, so the other members still show.
						for(int i=0; i<addUserList.size(); i++){
							 try {
								 JSONObject _userData = new JSONObject(addUserList.get(i));
								 String UserId = _userData.getString("UserId");
								 _fieldValueModel _UserData = new _fieldValueModel();
								 _UserData.setID(UserId);
								 _UserData.setField(_userData.getString("UserName"));
								 _UserData.setValue(_userData.getString("UserId"));		
								 _UserData.setImageResourceId(R.drawable.img_user);					 
								 PeopleListData.add(_UserData);
					    	 }catch(JSONException e){	    		
								CommonFunction.putWarnLog(e);
							}
						}			
					}else{		
						// First load: the stored members seed addUserList in the same JSON-string
						// form that the picker and the save use.
						addUserList = new ArrayList<String>();
						JSONArray UserModelSet = response.getJSONArray("UserModelSet");			
						for(int i=0; i<UserModelSet.length(); i++){
							 try {
								 JSONObject _userData = UserModelSet.getJSONObject(i);
								 String UserId = _userData.getString("UserId");
								 _fieldValueModel _UserData = new _fieldValueModel();
								 _UserData.setID(UserId);
								 _UserData.setField(_userData.getString("UserName"));
								 _UserData.setValue(_userData.getString("UserId"));					 
					        	 _UserData.setImageResourceId(R.drawable.img_user);
								 PeopleListData.add(_UserData);	
								 addUserList.add(_userData.toString());
					    	 }catch(JSONException e){	    			
								CommonFunction.putWarnLog(e);
							}					
						}
					}
					    // If UserModelSet is missing, this is skipped and the adapter keeps its
					    // earlier value, which is null on the first load.
					    PeopleListAdapter = new _fieldValueAdapter(_mContext, R.layout.listview_row_fieldvalue,  PeopleListData);				
				} catch (JSONException e) {	
					CommonFunction.putWarnLog(e);
				}
				_mHandler.post(new Runnable() {			
					@Override
					public void run() {
						if(PeopleListAdapter != null) {
				    		lv_group_people.setDividerHeight(0);
				    		lv_group_people.setDivider(null);
				    		lv_group_people.setAdapter(PeopleListAdapter);				    		     
				    	}	
						// The baseline is recorded only after the first full load, so later
						// changes can be detected.
						if(blFirstTimeLoad){
							savePageInfo();
							blFirstTimeLoad=false;
	           		    }
						blLoadFinish =true;   	 
					    hideProcess();
					}
				});
			}
		}));	
		
		((TextView)findViewById(R.id.last_modify_user).findViewById(R.id.txt_value)).setText(!response.getString("ModifyUser").equals("null")?response.getString("ModifyUser"):"");
	    ((TextView)findViewById(R.id.last_modify_date).findViewById(R.id.txt_value)).setText(!response.getString("ModifyDate").equals("null")?CommonFunction.converDateTime(response.getString("ModifyDate")):"");		
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);	 
		// Only RESULT_OK counts. Results from the statistics lists use the same path when they
		// return OK.
		if(resultCode == RESULT_OK){
			 // The returned list replaces the members. A reload then rebuilds the list from it,
			 // and the statistics are redrawn from the cached UserGroup.
			 if(data.hasExtra("AddUserList")){
				 addUserList = data.getStringArrayListExtra("AddUserList");  blMembersChanged = true;
			 }
			 try {
				onCovertData(UserGroup);
			} catch (JSONException e) {
				CommonFunction.putWarnLog(e);
			}
		}
	}

	@Override
	protected boolean RequirementValidation() {		
		EditText FocusView = null;
		boolean cancel = false;
		// This uses the same rule as the create screen: only an exactly empty name blocks the
		// save.
		if(edt_group_title.getText().toString().equals("")){
			FocusView = edt_group_title;
			edt_group_title.setError(_mContext.getString(R.string.field_group_name)+_mContext.getString(R.string.validate_notnull_notempty));
			cancel = true;
		}else{
			edt_group_title.setError(null);
		}
		if ( cancel && FocusView!=null) {
			FocusView.requestFocusFromTouch();
		}
		return !cancel;	
	}
}
