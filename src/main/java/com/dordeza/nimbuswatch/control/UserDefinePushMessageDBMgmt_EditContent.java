/*
 * Edits, views, creates or deletes one database push-message monitor of a server: its database
 * type, Oracle SID, the command to run, schedule templates, whether the server's monitor settings
 * apply, and optional RPA skill fields. onCreate reads the server and service JSON from the intent
 * and calls onShowContent. onShowContent binds the views and fills them, from a GET of
 * ServiceInfos in edit and view mode or from the passed ServiceInfo in create mode. Edits are
 * carried between sub-screens through save and read, under a key made of serverName plus the
 * suffix held in orgFileName, and the sub-screens' answers return through onActivityResult.
 * onSaveEvent builds a _ServiceInfosModel and either PUTs it or, in create mode, hands it back to
 * the caller; deletion goes through a confirmation dialog to showSimpleDialogResult.
 */
package com.dordeza.nimbuswatch.control;

import android.content.Intent;
import android.content.res.Configuration;
import android.text.InputFilter;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.Switch;
import android.widget.TextView;

import com.dordeza.nimbuswatch.R;
import com.dordeza.nimbuswatch.common.CommonFunction;
import com.dordeza.nimbuswatch.common._dialogCommonFunction;
import com.dordeza.nimbuswatch.interfaces.ICommonFunction;
import com.dordeza.nimbuswatch.interfaces.ICommonValues;
import com.dordeza.nimbuswatch.interfaces.IContentEditEvent;
import com.dordeza.nimbuswatch.menu._editEventMenu;
import com.dordeza.nimbuswatch.model._ScheduleTemplateModel;
import com.dordeza.nimbuswatch.model._ServiceInfosModel;
import com.dordeza.nimbuswatch.model._iismgmtCofigModel;
import com.dordeza.nimbuswatch.model._loginModel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The base class supplies save, read, showProcess, Start, _mHandler and the page snapshot. The
 * flags below select among three modes: create (isCreateMode, no server call), view (isViewMode,
 * summary layout) and edit (neither flag).
 */
public class UserDefinePushMessageDBMgmt_EditContent extends _editEventMenu implements IContentEditEvent  {
	private boolean isCreateMode;
	private boolean isViewMode;
	/**
	 * Never changed here; both changePage overloads only forward it as the isModify extra.
	 */
	private boolean isModify = true;
	/**
	 * Passed to every read and save, sent as the MonitorType extra and ServiceType, and appended
	 * to the file names removed with deleteFile.
	 */
	private int monitorType = 34;
	/**
	 * Never changed here; forwarded only as the firstTime extra.
	 */
	private boolean firstTime = false;
	/**
	 * Set once the form has been filled. Until then onSaveEvent discards and closes instead of
	 * saving.
	 */
	private boolean loadFinish = false;
	/**
	 * Set for the reader role; it makes onSaveEvent close without saving.
	 */
	private boolean blReadMode = false;
	/**
	 * Position of the entry in the caller's list, or -1 when there is no ServiceInfo extra. It is
	 * returned on a create-mode save and on delete.
	 */
	private int ServicePosition = -1;
	/**
	 * Parallel lists of the selected schedule templates. The IDs are sent on save and in the
	 * TemplateIDs extra; the full objects supply the joined names and are returned in create mode.
	 * onCreate, the server load and onActivityResult replace both together.
	 */
	private JSONArray TemplateScheduleIdSet;
	private JSONArray TemplateScheduleModelSet;
	private JSONObject ServerInfo;
	/**
	 * Holds the ServerSeqId extra, not a name. It is the prefix of every stored-model key and is
	 * parsed as an int on save.
	 */
	private String serverName;
	JSONObject ServiceInfo;
	private  int serviceSeqId;
	/**
	 * Suffix, after serverName, of the key that was last saved, so the next read finds the same
	 * model. It is the server IP without dots after a load, and the database type text after
	 * changePage.
	 */
	private String orgFileName;
	EditText edt_database_type;
	EditText edt_display_name;
	EditText edt_database_sid;
	TextView txt_database_executeline;
	TextView txt_last_checktime;
	TextView txt_last_excute_staus; 
	TextView txt_last_staus;
	TextView txt_last_responsetime;
	TextView txt_last_message;
	/**
	 * Command text at the last savePageInfo; equalPageInfo compares the current text against it.
	 */
	String database_executeline;
	TextView txt_schedule_template;
	TextView txt_monitor_db_name;
	TextView txt_monitor_db_sid;
	TextView txt_monitor_db_command;
	Switch switch_enablerpa;
	EditText txt_keywords;
	TextView txt_skill;
	View configurepanel_campid;
	View configurepanel_keywords;
	View.OnClickListener onCheckedRPAListener;
	CompoundButton.OnCheckedChangeListener onCheckedChangeRPAListener;
	/**
	 * Maps the stored DBType code to its display text. The reverse mapping is written inline
	 * wherever a model is built from the form.
	 */
	HashMap<String,String> dbTypeMap = new HashMap<>();
	/**
	 * RPA selection kept outside the views. It is filled from the model, from the JSON in
	 * onCovertData_RPA or from the skill picker, and copied into every saved model.
	 */
	String RobotId="";
	String RobotName="";
	String SkillId="";
	
	/**
	 * The mode flags and JSON extras must be read before onShowContent, which depends on
	 * ServerInfo, ServiceInfo and the template sets. A JSONException is only logged, so a
	 * malformed extra leaves the later fields at their previous values.
	 */
	protected void onCreate(){
		setContentView(R.layout.content_userdefinepushmessagedb_editpanel);
		isCreateMode = getIntent().getBooleanExtra("isCreateMode", false);
		
		// Codes as they appear in the model's DBType field: 01, 02 and 03.
		dbTypeMap.put("01", "SQL Server");
		dbTypeMap.put("02", "MySQL");
		dbTypeMap.put("03", "Oracle");
		
		try {
			// ServerInfo supplies the default template lists and, on save, the server IP.
			ServerInfo = new JSONObject(getIntent().getStringExtra("ServerInfo"));
			if(getIntent().hasExtra("ServiceInfo")){
				ServiceInfo = new JSONObject(getIntent().getStringExtra("ServiceInfo"));
				ServicePosition = getIntent().getIntExtra("ServicePosition", -1);				
			}
			if(!ServerInfo.isNull("TemplateScheduleModelSet")){
				TemplateScheduleModelSet = ServerInfo.getJSONArray("TemplateScheduleModelSet");
			}
			if(!ServerInfo.isNull("TemplateScheduleIdSet")){
				TemplateScheduleIdSet = ServerInfo.getJSONArray("TemplateScheduleIdSet");
			}
			// In create mode a non-empty template list in ServiceInfo wins over the server's, and
			// the ID list is rebuilt from it; for example, models with TemplateScheduleId 4 and 7
			// give the IDs [4,7].
			if(isCreateMode){
				JSONArray temp = ServiceInfo.getJSONArray("TemplateScheduleModelSet");
				if(temp!= null && temp.length() != 0){
					TemplateScheduleModelSet = temp;
					TemplateScheduleIdSet = new JSONArray();
					for (int j = 0; j < temp.length(); j++) {
						TemplateScheduleIdSet.put( temp.getJSONObject(j).getInt("TemplateScheduleId"));
					}
				}
			}
			
		} catch (JSONException e) {
			CommonFunction.putWarnLog(e);
		}

		
		// The title is set to the display name only when an existing entry is being viewed.
		isViewMode = getIntent().getBooleanExtra("isViewMode", false);
		if(!isCreateMode && isViewMode && ServiceInfo != null && ServiceInfo.has("DisplayServiceName")){
			try {
				setTitle(ServiceInfo.getString("DisplayServiceName"));
			} catch (JSONException e) {
				CommonFunction.putWarnLog(e);
			}
		}
		onShowDirection();
		onShowContent();
	}
	   
    @Override
	public boolean onCreateOptionsMenu(Menu menu) {
    	super.onCreateOptionsMenu(menu);
    	// View mode hides the delete action, so a viewed entry cannot be removed from this screen.
    	if(isViewMode){
    		MenuItem item = menu.findItem(R.id.action_content_delete);
        	if(item != null){
        		item.setVisible(false);
        	}
    	}
		return true;
	}

	@Override
    public void onConfigurationChanged(Configuration newConfig) {
    	super.onConfigurationChanged(newConfig);
        if(newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE)
        {
        }
        else if(newConfig.orientation == Configuration.ORIENTATION_PORTRAIT)
        {
        }
    }
    
    @Override
    public void onShowDirection(){
    	if(getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE){
    	}
    	else if(getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT){
    		
    	}
    }
	  
	/**
	 * Binds and labels every view, installs listeners and fills the form. In create mode
	 * onActivityResult calls it again after each returned result. A repeated run replaces the
	 * listeners rather than adding to them, since setOnClickListener and
	 * setOnCheckedChangeListener hold one listener each.
	 */
	public void onShowContent(){
		// View mode shows only the monitor summary panel. The other modes show the settings panels
		// and, except in create mode, the last-modified block.
		if(isViewMode){
			findViewById(R.id.setting_content).setVisibility(View.GONE);
			findViewById(R.id.other_setting_content).setVisibility(View.GONE);
			findViewById(R.id.monitor_content).setVisibility(View.VISIBLE);
			((TextView)findViewById(R.id.monitor_content_title).findViewById(R.id.txt_title)).setText(R.string.title_monitorlist);
			((TextView)findViewById(R.id.txt_monitor_db_name).findViewById(R.id.txt_field)).setText(R.string.field_title_database_type);
			((TextView)findViewById(R.id.txt_monitor_db_sid).findViewById(R.id.txt_field)).setText("SID");
			((TextView)findViewById(R.id.txt_monitor_db_command).findViewById(R.id.txt_field)).setText(R.string.field_title_database_executeline);
		}else{
			// The last-check block is hidden whenever the screen is editing or creating.
			findViewById(R.id.last_info_content).setVisibility(View.GONE);
			//set LastInfo
			if(isCreateMode){
				findViewById(R.id.last_modify).setVisibility(View.GONE);
			}else {
				findViewById(R.id.last_modify).setVisibility(View.VISIBLE);
			}
		}
		// The template row shows the joined names in its field view, set later, so its value view
		// is hidden.
		findViewById(R.id.lnl_schedule_template).findViewById(R.id.txt_value).setVisibility(View.GONE);
		((TextView)findViewById(R.id.sqlexecutemgmt_last_check_info).findViewById(R.id.txt_title)).setText(R.string.field_title_last_check_info);
		((TextView)findViewById(R.id.hint_sqlexecutemgmt_last_check_info).findViewById(R.id.txt_hint)).setText(_mContext.getString(R.string.hint_last_check_info));
		((TextView)findViewById(R.id.sqlexecutemgmt_last_check_time).findViewById(R.id.txt_field)).setText(R.string.field_title_last_check_time);
		((TextView)findViewById(R.id.sqlexecutemgmt_last_check_excute_status).findViewById(R.id.txt_field)).setText(R.string.field_excute_status);
		((TextView)findViewById(R.id.sqlexecutemgmt_last_check_status).findViewById(R.id.txt_field)).setText(R.string.field_title_last_check_status);
		((TextView)findViewById(R.id.sqlexecutemgmt_last_check_response_time).findViewById(R.id.txt_field)).setText(R.string.field_title_last_check_response_time);
		((TextView)findViewById(R.id.sqlexecutemgmt_last_check_message).findViewById(R.id.txt_field)).setText(R.string.field_title_last_check_message);
		((TextView)findViewById(R.id.setting_info).findViewById(R.id.txt_title)).setText(R.string.title_userdefinepushmessagedbmgmt_monitorlist);
		((TextView)findViewById(R.id.sqlexecutemgmt_display_name).findViewById(R.id.txt_field)).setText(R.string.field_title_display_name);
		((TextView)findViewById(R.id.sqlexecutemgmt_database_name).findViewById(R.id.txt_field)).setText(R.string.field_title_database_type);
		((TextView)findViewById(R.id.sqlexecutemgmt_database_sid).findViewById(R.id.txt_field)).setText("SID");
		((TextView)findViewById(R.id.sqlexecutemgmt_database_executeline).findViewById(R.id.txt_field)).setText(R.string.field_title_database_executeline);
		((TextView)findViewById(R.id.sqlexecutemgmt_hint).findViewById(R.id.txt_hint)).setText(R.string.hint_sqlexcute_userdefinepushmessage_database);
		((TextView)findViewById(R.id.lnl_schedule_template).findViewById(R.id.txt_field)).setText(R.string.field_title_scheduletemplate);
		((TextView)findViewById(R.id.configure_notice_info).findViewById(R.id.txt_title)).setText(_mContext.getString(R.string.field_title_configure_notice_info));
		((TextView)findViewById(R.id.swh_applyhost_monitorseting).findViewById(R.id.txt_field)).setText(_mContext.getString(R.string.field_server_apply_monitor_settings));
		//set LastInfo
		((TextView)findViewById(R.id.last_modify_title).findViewById(R.id.txt_title)).setText(R.string.field_title_lastinfo);
		((TextView)findViewById(R.id.last_modify_user).findViewById(R.id.txt_field)).setText(R.string.field_modify_user);
		((TextView)findViewById(R.id.last_modify_date).findViewById(R.id.txt_field)).setText(R.string.field_modify_date);
		
		txt_last_checktime =  (TextView)findViewById(R.id.sqlexecutemgmt_last_check_time).findViewById(R.id.txt_value);
		txt_last_excute_staus =  (TextView)findViewById(R.id.sqlexecutemgmt_last_check_excute_status).findViewById(R.id.txt_value); 
		txt_last_staus =  (TextView)findViewById(R.id.sqlexecutemgmt_last_check_status).findViewById(R.id.txt_value);
		txt_last_responsetime =  (TextView)findViewById(R.id.sqlexecutemgmt_last_check_response_time).findViewById(R.id.txt_value);
		txt_last_message =  (TextView)findViewById(R.id.sqlexecutemgmt_last_check_message).findViewById(R.id.txt_value);
		edt_display_name = (EditText)findViewById(R.id.sqlexecutemgmt_display_name).findViewById(R.id.edt_value);
		txt_schedule_template = (TextView)findViewById(R.id.lnl_schedule_template).findViewById(R.id.txt_field);
		edt_database_type = (EditText)findViewById(R.id.sqlexecutemgmt_database_name).findViewById(R.id.edt_value);
		edt_database_sid = (EditText)findViewById(R.id.sqlexecutemgmt_database_sid).findViewById(R.id.edt_value);
		txt_database_executeline = (TextView)findViewById(R.id.sqlexecutemgmt_database_executeline).findViewById(R.id.txt_value);
		txt_monitor_db_name = (TextView)findViewById(R.id.txt_monitor_db_name).findViewById(R.id.txt_value);
		txt_monitor_db_sid = (TextView)findViewById(R.id.txt_monitor_db_sid).findViewById(R.id.txt_value);
		txt_monitor_db_command= (TextView)findViewById(R.id.txt_monitor_db_command).findViewById(R.id.txt_value);
	
		// Input caps: display name 50 characters, database type 100, SID 50.
		edt_display_name.setFilters(new InputFilter[]{new InputFilter.LengthFilter(50)});
		edt_database_type.setFilters(new InputFilter[]{new InputFilter.LengthFilter(100)});
		edt_database_sid.setFilters(new InputFilter[]{new InputFilter.LengthFilter(50)});
		
		edt_display_name.setHint(_mContext.getString(R.string.hint_displayname));
		// Type and SID are filled only from the model and cannot be typed into;
		// RequirementValidation still checks them.
		edt_database_type.setEnabled(false);
		edt_database_type.setFocusable(false);
		edt_database_sid.setEnabled(false);
		edt_database_sid.setFocusable(false);
		// The command is edited on a separate screen. The current text is passed in, and the new
		// text comes back through onActivityResult.
		if(findViewById(R.id.sqlexecutemgmt_database_executeline) != null) {
	    	findViewById(R.id.sqlexecutemgmt_database_executeline).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent newIntent = new Intent(UserDefinePushMessageDBMgmt_EditContent.this._mContext, SQLExecuteMgmt_CommandContent.class);
					newIntent.putExtra("DBExecuteCmd", txt_database_executeline.getText().toString());
					newIntent.putExtra("FromUserDefinePushMessageDatabase", true);
					// REQUEST_INPUT_DBEXECUTECMD is handled in onActivityResult, which copies back
					// DBExecuteCmd.
					startActivityForResult(newIntent, REQUEST_INPUT_DBEXECUTECMD);
				}
	    	});
		}
		// Intent extras: ServerSeqId becomes the storage key prefix, Application_Pool the starting
		// key suffix, and ServiceSeqId the entry id used in the API paths.
		serverName = getIntent().getExtras().getString("ServerSeqId");
		orgFileName = getIntent().getExtras().getString("Application_Pool");
		serverName = getIntent().getExtras().getString("ServerSeqId");
		serviceSeqId = getIntent().getExtras().getInt("ServiceSeqId");
		if(findViewById(R.id.lnl_schedule_template) != null) {
			// The template picker opens through changePage, so it opens only when
			// RequirementValidation passes, and only after the current edits have been saved.
			findViewById(R.id.lnl_schedule_template).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					changePage(ScheduleTemplate_SelectContent.class);
				}
			});
		}
		((Switch)findViewById(R.id.swh_applyhost_monitorseting).findViewById(R.id.swh_active)).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener(){
			@Override
			public void onCheckedChanged(CompoundButton buttonView,boolean isChecked) {
				findViewById(R.id.lnl_settings_content).setVisibility(isChecked ? View.GONE : View.VISIBLE);
			};
		});
		// The RPA views and listeners must exist before either fill path below, because both set
		// txt_keywords, txt_skill and switch_enablerpa.
		onShowContent_RPA();
		// Edit and view modes load the entry from the server on a worker thread; create mode fills
		// the form at once from the ServiceInfo extra.
		if(!isCreateMode){
        	showProcess(_mContext.getString(R.string.title_footer_message_loaddata));
           	Start(new Thread(new Runnable() {
           		public void run() {
               		try {
               			// View mode asks for the plain entry, while edit mode adds
               			// GetMode=GetSettingDetail; for example, serviceSeqId 15 in edit mode
               			// requests ServiceInfos/?ServiceSeqId=15&GetMode=GetSettingDetail.
               			JSONObject json = onCallAPIProcess(ICommonFunction.httpType.Get, "ServiceInfos/?ServiceSeqId=" +
               					serviceSeqId + ((isViewMode)?"":"&GetMode=GetSettingDetail"), null);
               			// A failed load has already hidden the progress and shown the error. The screen
               			// stays unfilled, and Back closes it, as loadFinish stays false.
               			if (json.has("Error")) return;
               			final String strMessage = json.toString();
           			 	// The stored copy is read off the main thread. The view updates then run
           			 	// through _mHandler, because Android views may only be changed on the main
           			 	// thread.
           			 	final String tmpConfig = read(serverName+orgFileName, monitorType);
           				_mHandler.post(new Runnable() {
                       		public void run() {
           						_iismgmtCofigModel dataModel = new _iismgmtCofigModel();
           						if (!tmpConfig.equals("") || !strMessage.equals("")) {
           				 			JSONArray Result = new JSONArray();
           				 			try{
           				 				JSONObject obj = new JSONObject(strMessage);    			
           				 				Result = obj.getJSONArray("Result");
           				 				dataModel = gson.fromJson(Result.getJSONObject(0).toString(),_iismgmtCofigModel.class);
           				 				save(dataModel, "", serverName+dataModel.getServerIP().replace(".", ""), monitorType);
           				 			}catch(Exception e){
           				 				CommonFunction.putWarnLog(e);
           				 			}
           				 			// orgFileName must match that suffix so that changePage and
           				 			// onSaveEvent read back the same model.
           				 			orgFileName = dataModel.getServerIP().replace(".", "");
           				 			txt_last_checktime.setText(dataModel.getLastCheckTime());
           				 			txt_last_excute_staus.setText(dataModel.getLastExcuteStatus());
           				 			txt_last_staus.setText(dataModel.getLastStatus());
           				 			txt_last_responsetime.setText(String.valueOf(dataModel.getLastResponseTime()));
           				 			txt_last_message.setText(dataModel.getLastMessage());
	   							setLastMessageClick(R.id.sqlexecutemgmt_last_check_message,
										dataModel.getDisplayServiceName(), dataModel.getLastMessage());
           				 			edt_display_name.setText(dataModel.getDisplayServiceName());
           				 			edt_database_type.setText(dbTypeMap.get(dataModel.getDBType()));
           				 			// The SID row is shown only for Oracle, and
           				 			// RequirementValidation requires a SID in that case.
           				 			if(edt_database_type.getText().toString().equals("Oracle")){
           				 				findViewById(R.id.sqlexecutemgmt_database_sid).setVisibility(View.VISIBLE);
           				 			}else {
           				 				findViewById(R.id.sqlexecutemgmt_database_sid).setVisibility(View.GONE);
           				 			}
           				 			edt_database_sid.setText(dataModel.getDBName());
           				 			txt_database_executeline.setText(dataModel.getDBExecuteCmd());
           				 			((TextView)findViewById(R.id.last_modify_user).findViewById(R.id.txt_value)).setText(dataModel.getModifyUser());
           				 			((TextView)findViewById(R.id.last_modify_date).findViewById(R.id.txt_value)).setText(dataModel.getModifyDate());
           				 			
           				 			txt_monitor_db_name.setText(dbTypeMap.get(dataModel.getDBType()));
           				 			txt_monitor_db_sid.setText(dataModel.getDBName());
           				 			txt_monitor_db_command.setText(dataModel.getDBExecuteCmd());
           				 			
           				 			txt_keywords.setText(dataModel.getSkillkeywords());
           				 			txt_skill.setText(dataModel.getSkillName());
           				 			RobotId = dataModel.getRobotId();
           				 			RobotName=dataModel.getRobotName();
           				 			SkillId=dataModel.getSkillId();
           				 			
           				 			// The change listener is detached while the switch is set from
           				 			// data, so loading neither runs the enable flow nor asks to
           				 			// enable RPA; it is reattached below.
           				 			switch_enablerpa.setOnCheckedChangeListener(null);
           				 			switch_enablerpa.setChecked(dataModel.getEnableRPA().equals("Y"));
           				 			if(dataModel.getEnableRPA().equals("Y")){
           				 				// If the account has RPA disabled, the stored Y is
           				 				// overridden in the view: the switch is turned off, skill
           				 				// and keywords are hidden, and the row no longer opens the
           				 				// skill picker.
           				 				if(getLoginModel().getRPAEnable().equals("N")){
	                    					switch_enablerpa.setChecked(false);
	                    					
	                    					txt_skill.setVisibility(View.GONE);
	                    					configurepanel_keywords.setVisibility(View.GONE);
		                    				((TextView)configurepanel_campid.findViewById(R.id.txt_field2)).setVisibility(View.GONE);
	                    					
	                    					findViewById(R.id.configurepanel_rpaenable).setOnClickListener(null);
			                    		}else {
		                    				txt_skill.setVisibility(View.VISIBLE);
		                    				configurepanel_keywords.setVisibility(View.VISIBLE);
		                    				((TextView)configurepanel_campid.findViewById(R.id.txt_field2)).setVisibility(View.VISIBLE);
		                    				
		                    				findViewById(R.id.configurepanel_rpaenable).setOnClickListener(onCheckedRPAListener);
			                    		}
		                    		}else{
		                    			txt_skill.setVisibility(View.GONE);
		                    			configurepanel_keywords.setVisibility(View.GONE);
			                    		((TextView)configurepanel_campid.findViewById(R.id.txt_field2)).setVisibility(View.GONE);
			                    		
			                    		findViewById(R.id.configurepanel_rpaenable).setOnClickListener(null);
			                    	}
			                    	switch_enablerpa.setOnCheckedChangeListener(onCheckedChangeRPAListener);
           				 			if(!isViewMode){
           				 				// An ApplyServerSetting of Y hides the per-monitor
           				 				// settings, the same way the switch listener does.
           				 				boolean ApplyServerSetting = dataModel.getApplyServerSetting().equals("Y");
               				 			findViewById(R.id.lnl_settings_content).setVisibility(ApplyServerSetting ? View.GONE : View.VISIBLE);
               				 			((Switch)findViewById(R.id.swh_applyhost_monitorseting).findViewById(R.id.swh_active)).setChecked(ApplyServerSetting);
               				 			ArrayList<_ScheduleTemplateModel> tmpScheduleTemplateModelSet = dataModel.getTemplateScheduleModelSet(); 
               				 			// The server's templates replace those from ServerInfo
               				 			// only when the entry has at least one; otherwise the
               				 			// defaults stay.
               				 			if(tmpScheduleTemplateModelSet.size() != 0){
               				 				TemplateScheduleModelSet = new JSONArray();
               				 				TemplateScheduleIdSet = new JSONArray();
               				 			}
               				 			
               				 			// Names are joined with commas in list order, e.g. Daily
               				 			// and Weekly give Daily,Weekly; entries that cannot be
               				 			// read are skipped.
               				 			String TemplateName = "";
                       				 	for(int j = 0;j<tmpScheduleTemplateModelSet.size();j++){

                       						try {
												JSONObject obj = new JSONObject(ICommonValues.gson.toJson(tmpScheduleTemplateModelSet.get(j)));	
												TemplateScheduleModelSet.put(obj);
												TemplateScheduleIdSet.put(obj.getInt("TemplateScheduleId"));
											} catch (JSONException e) {
												e.printStackTrace();
											}
                       				 	}
                       				 	for(int j = 0;j<TemplateScheduleModelSet.length();j++){
                       				 		JSONObject obj;
                       				 		try {
                       				 			obj = TemplateScheduleModelSet.getJSONObject(j);
											} catch (JSONException e) {
												e.printStackTrace();
												continue;
											}
                       				 		try {
                       				 			if(!TemplateName.equals("")){
                       				 				TemplateName = TemplateName +",";
                       				 			}
                       				 			TemplateName = TemplateName +obj.getString("TemplateScheduleName");
											} catch (JSONException e) {
												e.printStackTrace();
											}
                       				 	}
                       				 	
               				 			txt_schedule_template.setText(TemplateName);
           				 			}
           				 			// The reader role, compared case-insensitively, disables every
           				 			// child view and turns save into a plain close.
           				 			if(dataModel.getRoleType().toLowerCase(Locale.ENGLISH).equals("reader")){
           				 				setChildEnable(_mRootView, false);
           				 				blReadMode = true;
           				 			}
           				 			// The snapshot is taken after every field is filled, so
           				 			// equalPageInfo reports a change only for edits made later.
           				 			savePageInfo();
           				 			loadFinish = true;
           				 			hideProcess();
           				 		}
           					}
           				});
           	  	  		}catch (Exception e) {
           	  	  			 CommonFunction.putWarnLog(e);
           		  	  	}
           			}
           		}));	
		}else{
			// In create mode the entry comes from ServiceInfo, which changePage and
			// onActivityResult keep in step with the form.
			_iismgmtCofigModel dataModel = new _iismgmtCofigModel();
			try{
				// If the conversion throws, the warning is logged and the form is filled from an
				// empty model.
				dataModel = ICommonValues.gson.fromJson(ServiceInfo.toString(), _iismgmtCofigModel.class);
				save(dataModel, "", serverName+dataModel.getServerIP().replace(".", ""), monitorType);
			}catch(Exception e){
				CommonFunction.putWarnLog(e);
			}
			orgFileName = dataModel.getServerIP().replace(".", "");
			txt_last_checktime.setText(dataModel.getLastCheckTime());
			txt_last_excute_staus.setText(dataModel.getLastExcuteStatus());
			txt_last_staus.setText(dataModel.getLastStatus());
			txt_last_responsetime.setText(String.valueOf(dataModel.getLastResponseTime()));
			txt_last_message.setText(dataModel.getLastMessage());
   			setLastMessageClick(R.id.sqlexecutemgmt_last_check_message,
					dataModel.getDisplayServiceName(), dataModel.getLastMessage());
			edt_display_name.setText(dataModel.getDisplayServiceName());
			edt_database_type.setText(dbTypeMap.get(dataModel.getDBType()));
			if(edt_database_type.getText().toString().equals("Oracle")){
	 			findViewById(R.id.sqlexecutemgmt_database_sid).setVisibility(View.VISIBLE);
	 		}else {
	 			findViewById(R.id.sqlexecutemgmt_database_sid).setVisibility(View.GONE);
	 		}
			edt_database_sid.setText(dataModel.getDBName());
			txt_database_executeline.setText(dataModel.getDBExecuteCmd());
			((TextView)findViewById(R.id.last_modify_user).findViewById(R.id.txt_value)).setText(dataModel.getModifyUser());
			((TextView)findViewById(R.id.last_modify_date).findViewById(R.id.txt_value)).setText(dataModel.getModifyDate());
			
			txt_monitor_db_name.setText(dbTypeMap.get(dataModel.getDBType()));
   			txt_monitor_db_sid.setText(dataModel.getDBName());
   			txt_monitor_db_command.setText(dataModel.getDBExecuteCmd());
   			
			txt_keywords.setText(dataModel.getSkillkeywords());
 			txt_skill.setText(dataModel.getSkillName());
 			RobotId = dataModel.getRobotId();
 			RobotName=dataModel.getRobotName();
 			SkillId=dataModel.getSkillId();
 			
 			switch_enablerpa.setOnCheckedChangeListener(null);
 			switch_enablerpa.setChecked(dataModel.getEnableRPA().equals("Y"));
 			if(dataModel.getEnableRPA().equals("Y")){
 				if(getLoginModel().getRPAEnable().equals("N")){
                	switch_enablerpa.setChecked(false);
                	
                	txt_skill.setVisibility(View.GONE);
                	configurepanel_keywords.setVisibility(View.GONE);
            		((TextView)configurepanel_campid.findViewById(R.id.txt_field2)).setVisibility(View.GONE);
                	
                	findViewById(R.id.configurepanel_rpaenable).setOnClickListener(null);
           		}else {
          			txt_skill.setVisibility(View.VISIBLE);
          			configurepanel_keywords.setVisibility(View.VISIBLE);
	        		((TextView)configurepanel_campid.findViewById(R.id.txt_field2)).setVisibility(View.VISIBLE);
	        		
	        		findViewById(R.id.configurepanel_rpaenable).setOnClickListener(onCheckedRPAListener);
           		}
           	}else{
           		txt_skill.setVisibility(View.GONE);
            	configurepanel_keywords.setVisibility(View.GONE);
        		((TextView)configurepanel_campid.findViewById(R.id.txt_field2)).setVisibility(View.GONE);
        		
        		findViewById(R.id.configurepanel_rpaenable).setOnClickListener(null);
       		}
 			switch_enablerpa.setOnCheckedChangeListener(onCheckedChangeRPAListener);
			// The templates come from the sets prepared in onCreate or by the last
			// onActivityResult.
			if(!isViewMode){
	 			boolean ApplyServerSetting = dataModel.getApplyServerSetting().equals("Y");
	 			findViewById(R.id.lnl_settings_content).setVisibility(ApplyServerSetting ? View.GONE : View.VISIBLE);
	 			((Switch)findViewById(R.id.swh_applyhost_monitorseting).findViewById(R.id.swh_active)).setChecked(ApplyServerSetting);
	 			String TemplateName = "";
				for(int j = 0;j<TemplateScheduleModelSet.length();j++){
					JSONObject obj;
					try {
						obj = TemplateScheduleModelSet.getJSONObject(j);
					} catch (JSONException e) {
						e.printStackTrace();
						continue;
					}
					try {
						if(!TemplateName.equals("")){
							TemplateName = TemplateName +",";
						}
						TemplateName = TemplateName +obj.getString("TemplateScheduleName");
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
	 			txt_schedule_template.setText(TemplateName);
			}
			if(dataModel.getRoleType().toLowerCase(Locale.ENGLISH).equals("reader")){
				setChildEnable(_mRootView, false);
				blReadMode = true;
			}
			// The snapshot is taken only on the first fill, so rebuilds after sub-screen results
			// keep the original baseline.
			if(!loadFinish){
				savePageInfo();
			}
			loadFinish = true;
			hideProcess();
		}
	}
	
	/**
	 * Saves the current form into the stored model and then opens the given screen with request
	 * code 13; onActivityResult handles that code as a template selection. Nothing happens when
	 * RequirementValidation fails.
	 */
	protected void changePage(Class classs)
    {
		if(RequirementValidation()){
			Intent intent = new Intent(getApplicationContext(), classs);
	    	try{
				// The key suffix is the database type text without dots; for example, SQL Server
				// gives the key serverName followed by SQL Server.
				String databaseType = edt_database_type.getText().toString().replace(".", "");
				String DisplayServiceName = edt_display_name.getText().toString();
				String tmpConfig = read(serverName+orgFileName, monitorType);
			 	// An existing stored model is updated so that its other fields survive. Without
			 	// one a new model is built, but only when a type is set.
			 	if (!tmpConfig.equals("")) {
			 		_iismgmtCofigModel dataModel = gson.fromJson(tmpConfig,_iismgmtCofigModel.class);
					//edit
					dataModel.setServerName(serverName);
					dataModel.setServerIP(getIntent().getStringExtra("ServerName"));
					dataModel.setDisplayServiceName(DisplayServiceName);
					// Display text back to code: SQL Server becomes 01, MySQL becomes 02, and
					// anything else becomes 03.
					dataModel.setDBType(edt_database_type.getText().toString().equals("SQL Server") ? "01" :
						edt_database_type.getText().toString().equals("MySQL") ? "02": "03");
					dataModel.setDBName(edt_database_sid.getText().toString());
					dataModel.setDBExecuteCmd(txt_database_executeline.getText().toString());
					changePage_RPA(dataModel);
					// orgFileName follows the new key so the next read finds this save.
					orgFileName = databaseType;
					save(dataModel, "", serverName+ databaseType, monitorType);
				}
				else{
					if(!databaseType.equals("")){
						_iismgmtCofigModel dataModel = new _iismgmtCofigModel();
						dataModel.setServerName(serverName);
						dataModel.setServerIP(getIntent().getStringExtra("ServerName"));
						dataModel.setDisplayServiceName(DisplayServiceName);
						dataModel.setDBType(edt_database_type.getText().toString().equals("SQL Server") ? "01" :
							edt_database_type.getText().toString().equals("MySQL") ? "02": "03");
						dataModel.setDBName(edt_database_sid.getText().toString());
						dataModel.setDBExecuteCmd(txt_database_executeline.getText().toString());
						changePage_RPA(dataModel);
						orgFileName = databaseType;
						save(dataModel, "", serverName+ databaseType, monitorType);
					}
				}
			 	intent.putExtra("ServerSeqId", serverName);
			 	intent.putExtra("Application_Pool", databaseType);
			 	// When a model was saved above, Org_Application_Pool and Application_Pool carry
			 	// the same value, because orgFileName was just set to databaseType.
			 	intent.putExtra("Org_Application_Pool", orgFileName);
	      	  	intent.putExtra("ServerInfo", ServerInfo.toString());
	      	    intent.putExtra("MonitorType", monitorType);
	      	    intent.putExtra("ServiceSeqId", serviceSeqId);
	      	    intent.putExtra("isModify", isModify);
	      	    intent.putExtra("firstTime", firstTime);
	      	    intent.putExtra("isCreateMode", isCreateMode);
	      	    // The IDs are sent as text, e.g. the numbers 4 and 7 become the strings "4" and
	      	    // "7".
	      	    ArrayList<String> TemplateIDs = new ArrayList<String>();
	      	    for(int j = 0;j<TemplateScheduleIdSet.length();j++){
	      	    	TemplateIDs.add(String.valueOf(TemplateScheduleIdSet.getInt(j)));
	      	    }
	     	    intent.putExtra("TemplateIDs", TemplateIDs);
	     	   // In create mode the form is written into ServiceInfo before leaving, because
	     	   // onShowContent rebuilds the form from ServiceInfo when the result comes back.
	     	   if(isCreateMode){
		 	   	   	try {
		 	   	   	ServiceInfo.put("DisplayServiceName", edt_display_name.getText().toString());
					ServiceInfo.put("ApplyServerSetting", ((Switch)findViewById(R.id.swh_applyhost_monitorseting).
							findViewById(R.id.swh_active)).isChecked()?"Y":"N");
					ServiceInfo.put("EnableRPA", switch_enablerpa.isChecked()?"Y":"N");
					ServiceInfo.put("SkillId", SkillId);
					ServiceInfo.put("SkillName", txt_skill.getText().toString());
					ServiceInfo.put("Skillkeywords", txt_keywords.getText().toString());
					ServiceInfo.put("RobotId", RobotId);
					ServiceInfo.put("RobotName", RobotName);
					} catch (JSONException e) {
			 	   	  CommonFunction.putWarnLog(e);
			 	   	}
	     	   }
	    	} catch(Exception e){
	    		CommonFunction.putWarnLog(e);
	    	}
	        startActivityForResult(intent,13);
		}
    }
	
	/**
	 * Same as changePage(Class), but the caller chooses the request code. It is used with REQUEST_SELECT_SKILL_DETAIL for
	 * the RPA skill picker.
	 */
	protected void changePage(Class classs, int requestCode){
		if(RequirementValidation()){
			Intent intent = new Intent(getApplicationContext(), classs);
	    	try{
				String databaseType = edt_database_type.getText().toString().replace(".", "");
				String DisplayServiceName = edt_display_name.getText().toString();
				String tmpConfig = read(serverName+orgFileName, monitorType);
			 	if (!tmpConfig.equals("")) {
			 		_iismgmtCofigModel dataModel = gson.fromJson(tmpConfig,_iismgmtCofigModel.class);
					//edit
					dataModel.setServerName(serverName);
					dataModel.setServerIP(getIntent().getStringExtra("ServerName"));
					dataModel.setDisplayServiceName(DisplayServiceName);
					dataModel.setDBType(edt_database_type.getText().toString().equals("SQL Server") ? "01" :
						edt_database_type.getText().toString().equals("MySQL") ? "02": "03");
					dataModel.setDBName(edt_database_sid.getText().toString());
					dataModel.setDBExecuteCmd(txt_database_executeline.getText().toString());
					changePage_RPA(dataModel);
					orgFileName = databaseType;
					save(dataModel, "", serverName+ databaseType, monitorType);
				}
				else{
					if(!databaseType.equals("")){
						_iismgmtCofigModel dataModel = new _iismgmtCofigModel();
						dataModel.setServerName(serverName);
						dataModel.setServerIP(getIntent().getStringExtra("ServerName"));
						dataModel.setDisplayServiceName(DisplayServiceName);
						dataModel.setDBType(edt_database_type.getText().toString().equals("SQL Server") ? "01" :
							edt_database_type.getText().toString().equals("MySQL") ? "02": "03");
						dataModel.setDBName(edt_database_sid.getText().toString());
						dataModel.setDBExecuteCmd(txt_database_executeline.getText().toString());
						changePage_RPA(dataModel);
						orgFileName = databaseType;
						save(dataModel, "", serverName+ databaseType, monitorType);
					}
				}
			 	intent.putExtra("ServerSeqId", serverName);
			 	intent.putExtra("Application_Pool", databaseType);
			 	intent.putExtra("Org_Application_Pool", orgFileName);
	      	  	intent.putExtra("ServerInfo", ServerInfo.toString());
	      	    intent.putExtra("MonitorType", monitorType);
	      	    intent.putExtra("ServiceSeqId", serviceSeqId);
	      	    intent.putExtra("isModify", isModify);
	      	    intent.putExtra("firstTime", firstTime);
	      	    intent.putExtra("isCreateMode", isCreateMode);
	      	    ArrayList<String> TemplateIDs = new ArrayList<String>();
	      	    for(int j = 0;j<TemplateScheduleIdSet.length();j++){
	      	    	TemplateIDs.add(String.valueOf(TemplateScheduleIdSet.getInt(j)));
	      	    }
	     	    intent.putExtra("TemplateIDs", TemplateIDs);
	     	   if(isCreateMode){
		 	   	   	try {
		 	   	   	ServiceInfo.put("DisplayServiceName", edt_display_name.getText().toString());
					ServiceInfo.put("ApplyServerSetting", ((Switch)findViewById(R.id.swh_applyhost_monitorseting).
							findViewById(R.id.swh_active)).isChecked()?"Y":"N");
					ServiceInfo.put("EnableRPA", switch_enablerpa.isChecked()?"Y":"N");
					ServiceInfo.put("SkillId", SkillId);
					ServiceInfo.put("SkillName", txt_skill.getText().toString());
					ServiceInfo.put("Skillkeywords", txt_keywords.getText().toString());
					ServiceInfo.put("RobotId", RobotId);
					ServiceInfo.put("RobotName", RobotName);
					} catch (JSONException e) {
			 	   	  CommonFunction.putWarnLog(e);
			 	   	}
	     	   }
	    	} catch(Exception e){
	    		CommonFunction.putWarnLog(e);
	    	}
	        // Unlike the other overload, the caller sets the request code; onActivityResult
	        // handles REQUEST_SELECT_SKILL_DETAIL for the skill picker.
	        startActivityForResult(intent,requestCode);
		}
	}
	
	/**
	 * The command is shown in a TextView and changed only through the command screen. Its text is
	 * added to the base snapshot so that such a change counts as well.
	 */
	public void savePageInfo(){
		super.savePageInfo();
		database_executeline = txt_database_executeline.getText().toString();
	}
	
	/**
	 * The page counts as equal only when the base snapshot and the command text are both
	 * unchanged. savePageInfo must run first, since database_executeline stays null until it does.
	 */
	public boolean equalPageInfo(){
		 return super.equalPageInfo() &&
				 database_executeline.equals(txt_database_executeline.getText().toString());
	}
	
	/**
	 * Discards and closes when loading has not finished, when the user is a reader, or when an
	 * existing entry is unchanged; equalPageInfo is evaluated only when the first two checks pass.
	 * Otherwise it validates, merges the form into the stored model, and sends or returns it.
	 */
	public void onSaveEvent(){
		if(!loadFinish || blReadMode || (equalPageInfo() && !isCreateMode)){
			String databaseType = edt_database_type.getText().toString().replace(".", "");
			// The file named from serverName, the type text, monitorType and .txt is removed
			// before the screen closes with RESULT_CANCELED.
			deleteFile(serverName+databaseType+monitorType+".txt");
			setResult(RESULT_CANCELED);
    		finish();
		}else if(RequirementValidation()){
			// Menu clicks are turned off. The edit-mode path turns them back on after its request,
			// and create mode finishes the screen.
			setMenuClickEnable(false);
			String databaseType = edt_database_type.getText().toString().replace(".", "");
			
			_iismgmtCofigModel dataModel = new _iismgmtCofigModel();
			// The stored model under the current suffix supplies fields the form does not show,
			// such as the schedule, the enable flag and auto-start.
			if (orgFileName != null && !orgFileName.equals("")) {
				String tmpConfig = read(serverName+orgFileName, monitorType);
			 	if (!tmpConfig.equals("")) {
			 		dataModel = gson.fromJson(tmpConfig,_iismgmtCofigModel.class);
				}
			}
			dataModel.setServerName(serverName);
			dataModel.setDisplayServiceName(edt_display_name.getText().toString());
			dataModel.setDBType(edt_database_type.getText().toString().equals("SQL Server") ? "01" :
				edt_database_type.getText().toString().equals("MySQL") ? "02": "03");
			dataModel.setDBName(edt_database_sid.getText().toString());
			dataModel.setDBExecuteCmd(txt_database_executeline.getText().toString());   
			// The validate type is set to 01 on every save from this screen.
			dataModel.setDBValidateType("01");
			dataModel.setApplyServerSetting(((Switch)findViewById(R.id.swh_applyhost_monitorseting).
    	  			findViewById(R.id.swh_active)).isChecked() ? "Y" :"N");
			save(dataModel, "", serverName+databaseType, monitorType);
			
			// The API model copies the merged fields, except the server IP, which comes from
			// ServerInfo rather than from the stored model.
			final _ServiceInfosModel tmpCreateMonitorServiceModel = new _ServiceInfosModel();
	  		try {
				tmpCreateMonitorServiceModel.setServerIP(ServerInfo.getString("ServerName"));
			} catch (JSONException e) {
				CommonFunction.putWarnLog(e);
			}
			tmpCreateMonitorServiceModel.setWindowsSchedule(dataModel.getWindowsSchedule());
			tmpCreateMonitorServiceModel.setServiceSeqId(dataModel.getServiceSeqId());
			tmpCreateMonitorServiceModel.setEnableMonitor(dataModel.getMonitorEnable());
			tmpCreateMonitorServiceModel.setServiceType(monitorType+"");
			tmpCreateMonitorServiceModel.setAutoStart(dataModel.getAutoStart());
	  		// ServerSeqId must be a numeric string, otherwise Integer.parseInt throws
	  		// NumberFormatException.
	  		tmpCreateMonitorServiceModel.setServerSeqId(Integer.parseInt(serverName));
	  		tmpCreateMonitorServiceModel.setDisplayServiceName(dataModel.getDisplayServiceName());
	  		tmpCreateMonitorServiceModel.setDBType(dataModel.getDBType());
	  		tmpCreateMonitorServiceModel.setDBExecuteCmd(dataModel.getDBExecuteCmd());
						tmpCreateMonitorServiceModel.setDBOperator(dataModel.getDBOperator());
						tmpCreateMonitorServiceModel.setDBValidateType(dataModel.getDBValidateType());
						tmpCreateMonitorServiceModel.setDBValidateCount(dataModel.getDBValidateCount());
			tmpCreateMonitorServiceModel.setDBName(dataModel.getDBName());
	  		tmpCreateMonitorServiceModel.setApplyServerSetting(dataModel.getApplyServerSetting());
	  		onSaveEvent_RPA(tmpCreateMonitorServiceModel);
	  			// The template IDs are sent as strings; entries that cannot be read are skipped.
	  			ArrayList<String> TemplateScheduleIdList = new ArrayList<String>();
	  			for(int i = 0;i< TemplateScheduleIdSet.length();i++){
	  				try {
	  					TemplateScheduleIdList.add(String.valueOf(TemplateScheduleIdSet.getInt(i)));
	  				} catch (JSONException e) {
	  					e.printStackTrace();
	  				}
	  			}
	  		tmpCreateMonitorServiceModel.setTemplateScheduleIdSet(TemplateScheduleIdList);
	  		if(isCreateMode){
	  			ArrayList<_ScheduleTemplateModel> TemplateScheduleModelList = new ArrayList<_ScheduleTemplateModel>();
	  			for(int i = 0;i< TemplateScheduleModelSet.length();i++){
	  				try {
	  					TemplateScheduleModelList.add(gson.fromJson(TemplateScheduleModelSet.getString(i), _ScheduleTemplateModel.class));
	  				} catch (JSONException e) {
	  					e.printStackTrace();
	  				}
	  			}

		 		tmpCreateMonitorServiceModel.setTemplateScheduleModelSet(TemplateScheduleModelList);
	  			
	  			if(dataModel.getDisplayServiceName().equals("")){
	  				tmpCreateMonitorServiceModel.setDisplayServiceName(dataModel.getServerIP() +"_"+
	  						dbTypeMap.get(dataModel.getDBType())+"_Push");
	  			}else {
	  				tmpCreateMonitorServiceModel.setDisplayServiceName(dataModel.getDisplayServiceName());
				}
	  			
  				Intent intent = new Intent();
  				intent.putExtra("ServiceInfo", gson.toJson(tmpCreateMonitorServiceModel));
  				intent.putExtra("ServicePosition", ServicePosition);
  				// Create mode only returns the built model and its list position (RESULT_OK)
  				// to the caller; no API call is made here.
  				setResult(RESULT_OK, intent);
  				finish();
	  		}else{
	  			// Edit mode PUTs the model to ServiceInfos/{serviceSeqId} on a worker thread.
	  			final String jsonData = gson.toJson(tmpCreateMonitorServiceModel);
	        	showProcess(_mContext.getString(R.string.title_footer_message_savedata));
           	  	Start(new Thread(new Runnable() {
           		public void run() {
           	  	  		try {
           	  	  			
           	  	  			// The stored model is deleted and RESULT_SAVED returned only when the
           	  	  			// response exists and has no "Error" key. Otherwise the screen stays
           	  	  			// open.
           	  	  			JSONObject json = onCallAPIProcess(ICommonFunction.httpType.Put, "ServiceInfos/"+serviceSeqId, new JSONObject(jsonData));
           	  	  			if(json != null && !json.has("Error")){
           	  	  				
           	  	  			deleteFile(serverName+databaseType+monitorType+".txt");
           	  	 			_mHandler.post(new Runnable() {
           	  					public void run() {
           	  						setResult(RESULT_SAVED);
           	  						finish();
           	  					}
           	  				});	
           	  			}
           	  	  		}catch (Exception e) {
           	  	  			e.printStackTrace();
           		  	  	}
           			 	// Runs on the worker thread after the request, whether or not the request
           			 	// succeeded.
           			 	setMenuClickEnable(true);
           			}
           		}));
	  		}
		}
	}
	
	protected void resumeActionAfterAlert()
	{
		// Discards the stored model and closes with RESULT_ERROR.
		String databaseType = edt_database_type.getText().toString().replace(".", "");
		deleteFile(serverName+databaseType+monitorType+".txt");
		setResult(RESULT_ERROR);
		finish();
	}
	
	/**
	 * Only asks for confirmation. The deletion runs in showSimpleDialogResult when the dialog
	 * reports menu_title_delete.
	 */
	public void onDeleteEvent(){
     	try{
     		showSimpleDialog(R.string.menu_title_delete, R.string.alert_confirmcancel_message);
    	}catch(Exception e){
    		showErrorDialog("Error", _mContext.getString(R.string.alert_setdataerror),
     			 902);
        	return;		
    	}
	}
	
	protected void onCancelDialog(int DialogType){
		super.onCancelDialog(DialogType);
	}

	/**
	 * The dialog's title resource id arrives as the result, and only the delete title is handled.
	 */
	protected void showSimpleDialogResult(int alertResult){
			  switch (alertResult) {
		        case R.string.menu_title_delete:
		        	// The stored model is removed once the delete is confirmed.
		        	try{
		        		String databaseType = edt_database_type.getText().toString().replace(".", "");
		        		deleteFile(serverName+databaseType+monitorType+".txt");
		        	}catch(Exception e){}
		        	// An existing entry is deleted on the server. A created entry that was never
		        	// saved is only removed from the caller's list through DeleteServicePosition.
		        	if(!isCreateMode){
		        	showProcess(_mContext.getString(R.string.title_footer_message_deletedata));
	           	  	Start(new Thread(new Runnable() {
	           		public void run() {
	           	  	  		try {
	           	  	  			JSONObject json = onCallAPIProcess(ICommonFunction.httpType.Delete, "ServiceInfos/" + serviceSeqId, null);
	           	  	  			// RESULT_DELETE is set only when the DELETE response exists and has no
	           	  	  			// "Error" key.
	           	  	  			if(json != null && !json.has("Error")){
	           	  	  				setResult(RESULT_DELETE);
	           	  	  				finish();
	           	  	  			}
	           	  	  		}catch (JSONException e) {
	           	  	  			CommonFunction.putWarnLog(e);
	           		  	  	}
	           			 }
				    	}));
		        	}else{
		        		Intent intent = new Intent();
		 		 		intent.putExtra("DeleteServicePosition", ServicePosition);
		 				setResult(RESULT_DELETE, intent);
		 				finish();
		        	}
				break;
			}
	}
	
    /**
     * Copies the last-check fields, the display name and the RPA fields from a service JSON.
     * org.json's getString throws JSONException for a missing key, which stops the copy at that
     * field.
     */
    public void onCovertData(JSONObject json) throws JSONException{
		txt_last_checktime.setText(json.getString("LastCheckTime"));
		txt_last_excute_staus.setText(json.getString("LastExcuteStatus"));
		txt_last_staus.setText(json.getString("LastStatus"));
		txt_last_responsetime.setText(json.getString("LastResponseTime"));
		txt_last_message.setText(json.getString("LastMessage"));
		edt_display_name.setText(json.getString("DisplayServiceName"));
		onCovertData_RPA(json);
	}
    
    /**
     * Marks each missing required value and returns false if any is missing. Every check runs, so
     * all the errors are shown at once.
     */
    protected boolean RequirementValidation(){
		boolean isOK = true;
		EditText view2Focus = null;
		if (edt_database_type.getText().toString().equals("")) {
			isOK = false;
			edt_database_type.setError(_mContext.getString(R.string.field_title_database_type) + _mContext.getString(R.string.validate_notnull_notempty));
			view2Focus = edt_database_type;
		}else{
			edt_database_type.setError(null);
		}
		// A SID is required only when the type is Oracle.
		if(edt_database_type.getText().toString().equals("Oracle")){
			if (edt_database_sid.getText().toString().equals("")) {
				isOK = false;
				edt_database_sid.setError("SID" + _mContext.getString(R.string.validate_notnull_notempty));
				// Focus goes to the first failing field in form order, with the type before the
				// SID.
				view2Focus = view2Focus == null? edt_database_sid:view2Focus;
			}else{
				edt_database_sid.setError(null);
			}
		}
		// The command is a TextView filled from another screen, so a missing command is reported
		// in a notice dialog instead of an inline error.
		if (txt_database_executeline.getText().toString().equals("")) {
			isOK = false;
			showNoticeDialog(_mContext.getString(R.string.app_name), _mContext.getString(R.string.field_title_database_executeline) + _mContext.getString(R.string.validate_notnull_notempty));
		}
  	  if (view2Focus != null) view2Focus.requestFocusFromTouch();
  	  return isOK;
	}
    
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Request codes: REQUEST_INPUT_DBEXECUTECMD is the command editor, 13 the schedule template picker and REQUEST_SELECT_SKILL_DETAIL the RPA
		// skill picker. Only RESULT_OK with data is handled.
		if (resultCode == RESULT_OK && data != null){
			switch (requestCode) {
			case REQUEST_INPUT_DBEXECUTECMD:				
				if(data.hasExtra("DBExecuteCmd")){
					txt_database_executeline.setText(data.getStringExtra("DBExecuteCmd"));
				}
				break;
			case 13:
				if(data.hasExtra("TemplateScheduleStringArray")){
					
	     		// The selection replaces both template lists entirely, so an empty array clears
	     		// them.
	     		TemplateScheduleIdSet = new JSONArray();
	     		TemplateScheduleModelSet = new JSONArray();
	     		String TemplateName = "";
				String[] TemplateScheduleArray = data.getStringArrayExtra("TemplateScheduleStringArray");
					for(int i = 0;i<TemplateScheduleArray.length;i++){
						try {
							JSONObject obj = new JSONObject(TemplateScheduleArray[i]);	
							TemplateScheduleModelSet.put(obj);
							TemplateScheduleIdSet.put(obj.getInt("TemplateScheduleId"));
							if(!TemplateName.equals("")){
								TemplateName = TemplateName +",";
							}
							TemplateName = TemplateName +obj.getString("TemplateScheduleName");
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
					txt_schedule_template.setText(TemplateName);
					
				}
				break;
				case REQUEST_SELECT_SKILL_DETAIL:
					// The skill result is applied only when it includes a robot id. ServiceInfo is
					// updated as well, so a create-mode rebuild keeps the choice.
					if(data.hasExtra("robot_id")){
						txt_skill.setText(data.getStringExtra("robot_skill_name"));
						txt_keywords.setText(data.getStringExtra("robot_skill_keywords"));
						SkillId = data.getStringExtra("robot_skill");
						RobotId = data.getStringExtra("robot_id");
						RobotName = data.getStringExtra("robot_name");
						try {
		  					ServiceInfo.put("EnableRPA", switch_enablerpa.isChecked()?"Y":"N");
		  					ServiceInfo.put("SkillId", SkillId);
		  					ServiceInfo.put("SkillName", txt_skill.getText().toString());
		  					ServiceInfo.put("Skillkeywords", txt_keywords.getText().toString());
		  					ServiceInfo.put("RobotId", RobotId);
		  					ServiceInfo.put("RobotName", RobotName);
		  					
		  				}catch(JSONException e){
		  					e.printStackTrace();
		  				}
					}
				break;
			}
			// In create mode the whole screen is rebuilt from ServiceInfo after every returned
			// result. Any value not already written into ServiceInfo (as changePage, case REQUEST_SELECT_SKILL_DETAIL
			// and this block do) is replaced by ServiceInfo's value.
			if(isCreateMode){
				try {
					ServiceInfo.put("DisplayServiceName", edt_display_name.getText().toString());
					ServiceInfo.put("ApplyServerSetting", ((Switch)findViewById(R.id.swh_applyhost_monitorseting).
							findViewById(R.id.swh_active)).isChecked()?"Y":"N");
					ServiceInfo.put("EnableRPA", switch_enablerpa.isChecked()?"Y":"N");
					ServiceInfo.put("Skillkeywords", txt_keywords.getText().toString());
					ServiceInfo.put("DBExecuteCmd", txt_database_executeline.getText().toString());
				} catch (JSONException e) {
					CommonFunction.putWarnLog(e);
				}
				onShowContent();
			}
		}
	};
	
	/**
	 * Binds the RPA row and the keywords row, and builds the two listeners that the fill paths
	 * attach. The RPA section is shown only when the stored RPAEnable setting contains Y.
	 */
	public void onShowContent_RPA(){
		//Enable RPA Setting
		((TextView)findViewById(R.id.configurepanel_rpaenable).findViewById(R.id.txt_field)).setText(_mContext.getString(R.string.field_setting_rpaevent));
		((TextView)findViewById(R.id.configurepanel_rpaenable).findViewById(R.id.txt_field2)).setText(_mContext.getString(R.string.field_setting_skill));
		((TextView)findViewById(R.id.configurepanel_keywords).findViewById(R.id.txt_field)).setText(_mContext.getString(R.string.field_setting_keywords));
		
		configurepanel_campid = findViewById(R.id.configurepanel_rpaenable);
		configurepanel_keywords = findViewById(R.id.configurepanel_keywords);
		
		switch_enablerpa = (Switch)configurepanel_campid.findViewById(R.id.swh_active);

		// Clicking the RPA row opens the skill picker through changePage, so validation and a save
		// of the form run first.
		onCheckedRPAListener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				changePage(RPADetailContent_SelectList.class,REQUEST_SELECT_SKILL_DETAIL);
			}
		};	
		
		txt_keywords = (EditText)configurepanel_keywords.findViewById(R.id.edt_value);
		txt_skill = (TextView)configurepanel_campid.findViewById(R.id.txt_value);
		if(cf.read(_mContext, "RPAEnable", 103).contains("Y")){
   			findViewById(R.id.other_setting_content2).setVisibility(View.VISIBLE);
   		}else{
   			findViewById(R.id.other_setting_content2).setVisibility(View.GONE);
   		}

		// The work is posted back to _mHandler from a started thread, so it runs on the main
		// thread after the current event.
		onCheckedChangeRPAListener = new CompoundButton.OnCheckedChangeListener()
        {
			@Override
			public void onCheckedChanged(final CompoundButton buttonView, final boolean isChecked) {
				Start(new Thread(new Runnable() {
		          	public void run() {
						_mHandler.post(new Runnable() {
							public void run() {
								if(isChecked){
									if(getLoginModel().getRPAEnable().equals("N")){
										// RPA is disabled for the account: ask before enabling it on the server
										showSimpleDialog(R.string.field_setting_enablerpa, R.string.field_setting_enablerpa_desc, new _dialogCommonFunction.dialogSimpleCallback(){

											@Override
											public void onCancelClick() {
												// Cancel restores the previous state with the
												// listener detached, so the revert does not start
												// this flow again.
												buttonView.setOnCheckedChangeListener(null);
												buttonView.setChecked(!isChecked);
												buttonView.setOnCheckedChangeListener(onCheckedChangeRPAListener);
											}

											@Override
											public void onOkClick() {
												// OK enables the account's RPA in create mode too.
												{
													showProcess(_mContext.getString(R.string.title_footer_message_savedata));
													// The switch is disabled and its listener detached
													// while the account update runs.
													buttonView.setEnabled(false);
													buttonView.setOnCheckedChangeListener(null);
													Start(new Thread(new Runnable() {
														public void run() 
														{
															try
															{
																_loginModel tmpLoginModel = getLoginModel();
																
																tmpLoginModel.setRPAEnable("Y");
																tmpLoginModel.setCAMPID(tmpLoginModel.getCAMPID());
																
																// The whole login model is sent to users/{UserSeqId}
																// with RPAEnable set to Y.
																JSONObject json = onCallAPIProcess(ICommonFunction.httpType.Put, "users/" + tmpLoginModel.getUserSeqId(), new JSONObject(ICommonValues.gson.toJson(tmpLoginModel)));

																if(json != null && !json.has("Error")){
																	try {
																		tmpLoginModel.setRPAEnable("Y");
																		// Only on success is the updated login model stored
																		// and the skill fields revealed, with the switch
																		// left on.
																		saveLoginModel(tmpLoginModel);
																		_mHandler.post(new Runnable() {
																			@Override
																			public void run() {
																				txt_skill.setVisibility(View.VISIBLE);
																				configurepanel_keywords.setVisibility(View.VISIBLE);
																				((TextView)configurepanel_campid.findViewById(R.id.txt_field2)).setVisibility(View.VISIBLE);
																				
																				findViewById(R.id.configurepanel_rpaenable).setOnClickListener(onCheckedRPAListener);
																				buttonView.setOnCheckedChangeListener(null);
																				buttonView.setChecked(isChecked);
																				buttonView.setEnabled(true);
																				buttonView.setOnCheckedChangeListener(onCheckedChangeRPAListener);
																			}
																		});
																	} catch (Exception e) {
																		CommonFunction.putWarnLog(e);
																	}
																}else{
																	// On an Error response or a null response, the
																	// switch is turned back off and a failure notice is
																	// shown.
																	_mHandler.post(new Runnable() {
																		@Override
																		public void run() {
																			buttonView.setOnCheckedChangeListener(null);
																			buttonView.setChecked(!isChecked);
																			buttonView.setOnCheckedChangeListener(onCheckedChangeRPAListener);
																			buttonView.setEnabled(true);
																			showNoticeDialog(_mContext.getString(R.string.app_name), _mContext.getString(R.string.field_setting_fail));
																		}
																	});
																}
																hideProcess();
															}
															catch (JSONException e)
															{
																CommonFunction.putWarnLog(e);
															}
														}
													}));
												}
											}
										});
									}else{
										txt_skill.setVisibility(View.VISIBLE);
										configurepanel_keywords.setVisibility(View.VISIBLE);
										((TextView)configurepanel_campid.findViewById(R.id.txt_field2)).setVisibility(View.VISIBLE);
										
										findViewById(R.id.configurepanel_rpaenable).setOnClickListener(onCheckedRPAListener);
									}
								}else{
									// Unchecking hides the skill and keywords fields and stops the
									// row from opening the picker; the stored skill values are
									// left as they are.
									txt_skill.setVisibility(View.GONE);
									((TextView)configurepanel_campid.findViewById(R.id.txt_field2)).setVisibility(View.GONE);
									configurepanel_keywords.setVisibility(View.GONE);
									
									findViewById(R.id.configurepanel_rpaenable).setOnClickListener(null);
								}
							}
						});
					}
				}));
			}
		};
	}
	
	/**
	 * Copies the RPA state into the API model at save time, writing the switch state as Y or N.
	 */
	public void onSaveEvent_RPA(_ServiceInfosModel ServiceInfo) {
		ServiceInfo.setEnableRPA(switch_enablerpa.isChecked()?"Y":"N");
		ServiceInfo.setRobotId(RobotId);
		ServiceInfo.setRobotName(RobotName);
		ServiceInfo.setSkillId(SkillId);
		ServiceInfo.setSkillName(txt_skill.getText().toString());
		ServiceInfo.setSkillkeywords(txt_keywords.getText().toString());
	}
	
	/**
	 * A missing key throws JSONException, which leaves the later fields unchanged.
	 */
	public void onCovertData_RPA(JSONObject json) throws JSONException {
		txt_skill.setText(json.getString("SkillName"));
		txt_keywords.setText(json.getString("Skillkeywords"));
		
		RobotId = json.getString("RobotId");
		RobotName= json.getString("RobotName");
		SkillId = json.getString("SkillId");
		
	}
	
	/**
	 * Does the same RPA copy as onSaveEvent_RPA, but into the stored model before the screen
	 * leaves for a sub-screen.
	 */
	protected void changePage_RPA(_iismgmtCofigModel dataModel) {
		dataModel.setSkillId(SkillId);
		dataModel.setSkillName(txt_skill.getText().toString());
		dataModel.setSkillkeywords(txt_keywords.getText().toString());
		dataModel.setRobotId(RobotId);
		dataModel.setRobotName(RobotName);
		dataModel.setEnableRPA(switch_enablerpa.isChecked() ? "Y" : "N");
	}
	
	
}
