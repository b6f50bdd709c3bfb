/*
 * Edits one ODBC-based push-message monitor (service type 35) and its optional RPA skill binding,
 * in create, edit or view mode. onCreate reads ServerInfo, ServiceInfo, the schedule template
 * arrays and the mode flags from the intent, then onShowContent labels and binds every row and
 * fills the form, either from a GET on ServiceInfos for an existing service or straight from the
 * ServiceInfo JSON in create mode. While the screen is open the form is kept as a draft with save
 * and read, under serverName plus a key part held in orgFileName and monitorType. changePage
 * writes that draft, and in create mode ServiceInfo, before opening a sub-screen. onActivityResult
 * takes back the schedule templates, the SQL syntax or the robot skill. onSaveEvent either PUTs
 * the service and closes with RESULT_SAVED, or in create mode hands the built service back with
 * RESULT_OK; delete goes through a confirm dialog and showSimpleDialogResult.
 */
package com.dordeza.nimbuswatch.control;

import android.content.Intent;
import android.content.res.Configuration;
import android.text.InputFilter;
import android.text.InputType;
import android.text.method.PasswordTransformationMethod;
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
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements the IContentEditEvent callbacks (onShowContent, onSaveEvent, onDeleteEvent,
 * onCovertData and the rest) on top of _editEventMenu; helpers such as read, save, Start,
 * showProcess, hideProcess and onCallAPIProcess are called here but not defined in this class.
 */
public class UserDefinePushMessageODBCMgmt_EditContent extends _editEventMenu implements IContentEditEvent {

	/**
	 * Set from the isCreateMode extra. When true the service exists only in the caller's list:
	 * nothing is loaded from or sent to the server here, the form is filled from ServiceInfo, and
	 * save or delete results go back through the returned intent.
	 */
	private boolean isCreateMode;
	/**
	 * Set from the isViewMode extra. It shows the monitor panel instead of the settings panels,
	 * hides the delete menu item, drops GetMode from the load request and skips the apply-host and
	 * schedule setup.
	 */
	private boolean isViewMode;
	
	// Content Item
	EditText 			edt_display_name;
	/**
	 * Last-check result rows, filled from the loaded model in onShowContent or from a JSON object
	 * in onCovertData.
	 */
	TextView 			txt_last_checktime,
						txt_last_excute_staus,
						txt_last_staus,
						txt_last_responsetime,
						txt_last_message;
	
	
	/**
	 * ODBC connection inputs; the DSN field is disabled in onShowContent and only gets its text
	 * from loaded data.
	 */
	EditText 			edt_odbc_dsn_name,
						edt_odbc_userid,
						edt_odbc_pwd;
	/**
	 * Shows the SQL syntax as plain text; a click on its row opens the command screen, and the
	 * edited text comes back through onActivityResult.
	 */
	TextView 			edt_odbc_syntax;
	
	/**
	 * Bound to the schedule row's txt_field, so the joined template names written later replace
	 * that row's label text.
	 */
	TextView txt_schedule_template;
	
	/**
	 * Read-only mirrors of DSN and syntax shown in the view-mode monitor panel.
	 */
	TextView txt_monitor_db_odbc_dsn_name,
			 txt_monitor_db_odbc_syntax;

	//Robot
	View configurepanel_campid,configurepanel_keywords;
	TextView txt_skill;
	EditText txt_keywords;
	Switch switch_enablerpa ;

	/**
	 * Syntax text captured by savePageInfo and compared by equalPageInfo, since the base snapshot
	 * does not cover this TextView.
	 */
	String database_syntax;
	
	/**
	 * Second part of the draft key used with read and save. It starts as the Application_Pool
	 * extra, becomes the server IP without dots once the form is filled, and becomes the DSN
	 * without dots after changePage.
	 */
	private String orgFileName;
	/**
	 * Holds the ServerSeqId extra, not a host name. It prefixes every draft key and deleted file
	 * name, and onSaveEvent parses it as the integer server id.
	 */
	private String serverName;
	private int serviceSeqId;
	/**
	 * isModify and firstTime are not changed anywhere here; changePage only passes them on as
	 * extras.
	 */
	private boolean isModify = true;
	private boolean firstTime = false;
	/**
	 * Service type: sent as the string 35 on save, passed as the last argument to read and save,
	 * and part of the draft file name deleted on close.
	 */
	private int monitorType = 35;
	
	
	/**
	 * Becomes true once the form has been filled. While false, onSaveEvent closes without saving,
	 * so Back during loading or after a failed load just discards.
	 */
	private boolean loadFinish = false;
	/**
	 * Set when the loaded role is reader; together with disabling the whole view tree it turns
	 * onSaveEvent into a plain close.
	 */
	private boolean blReadMode = false;
	
	// get ServiceInfos
	JSONObject ServiceInfo;
	private JSONObject ServerInfo;
	/**
	 * Parallel arrays: schedule template objects and their TemplateScheduleId values, in the same
	 * order. The id array is what gets saved and sent to sub-screens; the model array supplies the
	 * names shown and the models returned in create mode.
	 */
	private JSONArray TemplateScheduleModelSet,TemplateScheduleIdSet;
	
	/**
	 * Position of this service in the caller's list, echoed back on create-mode save and delete;
	 * stays -1 when the ServicePosition extra is absent.
	 */
	private int ServicePosition = -1;

	/**
	 * Robot and skill identifiers from loaded data or the skill selection screen, copied into
	 * every draft, ServiceInfo update and saved service.
	 */
	String RobotId ="";
	String RobotName="";
	String SkillId="";

	/**
	 * Syntax returned by the command screen; stays empty until one comes back, and then takes
	 * priority in the create-mode fill.
	 */
	private String tempODBCSyntax = "";

    @Override
    protected void onCreate()
    {
        // The layout has to be in place before onShowContent, which looks up every row by id.
        setContentView(R.layout.content_userdefinepushmessageodbc_editpanel);
		isCreateMode = getIntent().getBooleanExtra("isCreateMode", false);
		
		// Any JSON failure in this block is only logged; the screen still renders with whatever
		// arrays were set before the failure.
		try {
			ServerInfo = new JSONObject(getIntent().getStringExtra("ServerInfo"));
			if(getIntent().hasExtra("ServiceInfo")){
				ServiceInfo = new JSONObject(getIntent().getStringExtra("ServiceInfo"));
				ServicePosition = getIntent().getIntExtra("ServicePosition", -1);
			}
			
			// The template arrays start from the server's settings when present and stay null
			// otherwise.
			if(!ServerInfo.isNull("TemplateScheduleModelSet"))
				TemplateScheduleModelSet = ServerInfo.getJSONArray("TemplateScheduleModelSet");
			if(!ServerInfo.isNull("TemplateScheduleIdSet"))
				TemplateScheduleIdSet = ServerInfo.getJSONArray("TemplateScheduleIdSet");
			
			// isCreateMode
			if(isCreateMode){
				JSONArray newTemplateScheduleModelSet = ServiceInfo.getJSONArray("TemplateScheduleModelSet");
				if(newTemplateScheduleModelSet != null && newTemplateScheduleModelSet.length() != 0){
					TemplateScheduleModelSet = newTemplateScheduleModelSet;
					
					TemplateScheduleIdSet = new JSONArray();
					for(int i=0;i<newTemplateScheduleModelSet.length();i++)
						TemplateScheduleIdSet.put(newTemplateScheduleModelSet.getJSONObject(i).getInt("TemplateScheduleId"));
				}
			}
		} catch (JSONException e) {
			CommonFunction.putWarnLog(e);
		}

		isViewMode = getIntent().getBooleanExtra("isViewMode", false);
		// Initial draft key part, replaced during the fill in onShowContent.
		orgFileName = getIntent().getExtras().getString("Application_Pool");

		// The title is replaced by the service name only when an existing service is viewed and
		// the name is present.
		if(!isCreateMode && isViewMode && ServiceInfo != null && ServiceInfo.has("DisplayServiceName")){
			try {
				setTitle(ServiceInfo.getString("DisplayServiceName"));
			} catch (JSONException e) {
				CommonFunction.putWarnLog(e);
			}
		}
		
		// Direction handling first, then content; onShowContent also starts the data load or the
		// create-mode fill.
		onShowDirection();
		onShowContent();
    }
    
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The base builds the menu first; in view mode the delete action is then hidden, with the
        // lookup null-checked in case the menu lacks that item.
        super.onCreateOptionsMenu(menu);
        
        if(isViewMode){
	        MenuItem saveMenu = menu.findItem(R.id.action_content_delete);
	        if(saveMenu != null)
	        	saveMenu.setVisible(false);
        }
        
        
        // Returning true keeps the menu shown.
        return true;
    }
    
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
	    super.onConfigurationChanged(newConfig);
	    
	    if(newConfig.orientation==Configuration.ORIENTATION_LANDSCAPE){

	    }
	    else if(newConfig.orientation==Configuration.ORIENTATION_PORTRAIT){

	    }
    }
    
    /**---------------------
     * Interface
     ---------------------**/
    @Override
	public void onShowDirection() {
		if(getResources().getConfiguration().orientation==Configuration.ORIENTATION_LANDSCAPE){

    	}
    	else if(getResources().getConfiguration().orientation==Configuration.ORIENTATION_PORTRAIT){

    	}
	}
	


	View.OnClickListener onCheckedRPAListener;
	CompoundButton.OnCheckedChangeListener onCheckedChangeRPAListener;

	/**
	 * Labels the RPA rows, finds their views and builds the two RPA listeners without attaching
	 * them. onShowContent attaches them only after the switch has been set from data, so filling
	 * the form never triggers the enable dialog.
	 */
	public void onShowContent_RPA() {
		((TextView) findViewById(R.id.configurepanel_rpaenable).findViewById(R.id.txt_field))
				.setText(_mContext.getString(R.string.field_setting_rpaevent));
		((TextView) findViewById(R.id.configurepanel_rpaenable).findViewById(R.id.txt_field2))
				.setText(_mContext.getString(R.string.field_setting_skill));

		((TextView) findViewById(R.id.configurepanel_keywords).findViewById(R.id.txt_field))
				.setText(_mContext.getString(R.string.field_setting_keywords));

		configurepanel_campid=findViewById(R.id.configurepanel_rpaenable);
		configurepanel_keywords=findViewById(R.id.configurepanel_keywords);
		switch_enablerpa = (Switch) configurepanel_campid.findViewById(R.id.swh_active);
		// Click handler for the RPA row; it is attached only while the switch is on and the
		// account has RPA enabled, and detached otherwise.
		onCheckedRPAListener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// REQUEST_SELECT_SKILL_DETAIL returns the chosen robot and skill.
				changePage(RPADetailContent_SelectList.class,REQUEST_SELECT_SKILL_DETAIL);
			};
		};
		txt_keywords = (EditText) configurepanel_keywords.findViewById(R.id.edt_value);
		txt_skill = (TextView) configurepanel_campid.findViewById(R.id.txt_value);

		// The whole RPA block is visible only when the stored RPAEnable value contains Y.
		if(cf.read(_mContext, "RPAEnable", 103).contains("Y"))
			findViewById(R.id.other_setting_content2).setVisibility(View.VISIBLE);
		else
			findViewById(R.id.other_setting_content2).setVisibility(View.GONE);
		// Switch handler. Turning it on while the account's RPAEnable is N asks to enable RPA for
		// the account first; turning it on otherwise reveals the skill and keyword rows and the
		// row click; turning it off hides them and detaches the click.
		onCheckedChangeRPAListener = new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(final CompoundButton buttonView, final boolean isChecked) {
				// The thread does no work itself; it only posts the checks and view changes to
				// _mHandler.
				Start(new Thread((new Runnable() {
					public void run() {
						_mHandler.post(new Runnable() {
							public void run() {
								if(isChecked) {
									if(getLoginModel().getRPAEnable().equals("N")) {
										showSimpleDialog(R.string.field_setting_enablerpa, R.string.field_setting_enablerpa_desc,new _dialogCommonFunction.dialogSimpleCallback() {
											@Override
											public void onCancelClick() {
												// Detaching before setChecked keeps the revert from
												// calling this listener again, which would reopen
												// the dialog.
												buttonView.setOnCheckedChangeListener(null);
												buttonView.setChecked(!isChecked);
												buttonView.setOnCheckedChangeListener(onCheckedChangeRPAListener);
											}
											@Override
											public void onOkClick() {
												// OK enables the account's RPA in create mode too.
												{
													showProcess(_mContext.getString(R.string.title_footer_message_savedata));
													// The switch is disabled and detached while the
													// request runs, so it can't be toggled again until
													// the PUT has an answer.
													buttonView.setEnabled(false);
													buttonView.setOnCheckedChangeListener(null);
													Start(new Thread(new Runnable() {
														@Override
														public void run() {
															try {
																_loginModel model =  getLoginModel();
																model.setRPAEnable("Y");
																model.setCAMPID(model.getCAMPID());
																// PUTs the whole login model, serialized with gson,
																// to users/<UserSeqId>. A null result or one
																// carrying an Error key counts as failure.
																JSONObject result = onCallAPIProcess(ICommonFunction.httpType.Put,"users/" + model.getUserSeqId(),
																		new JSONObject(ICommonValues.gson.toJson(model)));
																if(result != null && !result.has("Error")){
																	try{
																		model.setRPAEnable("Y");
																		// The login model is stored locally only after the
																		// server accepts, so later getLoginModel checks see
																		// Y and no longer ask.
																		saveLoginModel(model);
																		_mHandler.post(new Runnable() {
																			@Override
																			public void run() {
																				txt_skill.setVisibility(View.VISIBLE);
																				configurepanel_keywords.setVisibility(View.VISIBLE);
																				configurepanel_campid.findViewById(R.id.txt_field2).setVisibility(View.VISIBLE);
																				// Same view changes as the plain enable path below,
																				// plus restoring the switch state with the listener
																				// detached.
																				findViewById(R.id.configurepanel_rpaenable).setOnClickListener(onCheckedRPAListener);
																				buttonView.setOnCheckedChangeListener(null);
																				buttonView.setChecked(isChecked);
																				buttonView.setEnabled(true);
																				buttonView.setOnCheckedChangeListener(onCheckedChangeRPAListener);
																			}
																		});
																	}catch (Exception ex){
																		CommonFunction.putWarnLog(ex);
																	}
																}
																else {
																	// On failure the switch goes back to its previous
																	// state with the listener detached, is re-enabled,
																	// and a notice tells the user.
																	_mHandler.post(new Runnable() {
																		@Override
																		public void run() {
																			buttonView.setOnCheckedChangeListener(null);
																			buttonView.setChecked(!isChecked);
																			buttonView.setOnCheckedChangeListener(onCheckedChangeRPAListener);
																			buttonView.setEnabled(true);
																			showNoticeDialog(_mContext.getString(R.string.app_name),_mContext.getString(R.string.field_setting_fail));
																		}
																	});
																}
																// Runs after either branch; a JSONException while
																// building the request skips it and is only logged.
																hideProcess();
															}catch (JSONException e) {
																CommonFunction.putWarnLog(e);
															}
														}
													}));
												}
											}
										});
									}else {
										txt_skill.setVisibility(View.VISIBLE);
										configurepanel_keywords.setVisibility(View.VISIBLE);
										configurepanel_campid.findViewById(R.id.txt_field2).setVisibility(View.VISIBLE);
										findViewById(R.id.configurepanel_rpaenable).setOnClickListener(onCheckedRPAListener);
									}
								}else {
									txt_skill.setVisibility(View.GONE);
									configurepanel_campid.findViewById(R.id.txt_field2).setVisibility(View.GONE);
									configurepanel_keywords.setVisibility(View.GONE);
									findViewById(R.id.configurepanel_rpaenable).setOnClickListener(null);
								}
							}
						});
					}
				})));
			}
		};
	}

	public void onSaveEvent_RPA(_ServiceInfosModel model){
		// Copies the RPA state into the service sent on save; the switch maps to Y or N, and the
		// skill name and keywords are read from their views.
		model.setEnableRPA((switch_enablerpa.isChecked() ? "Y" : "N"));
		model.setRobotId(RobotId);
		model.setRobotName(RobotName);
		model.setSkillId(SkillId);
		model.setSkillName(txt_skill.getText().toString());
		model.setSkillkeywords(txt_keywords.getText().toString());
	}
	/**
	 * Reads all five RPA keys in order; a missing key throws JSONException to the caller and
	 * leaves the later fields unchanged.
	 */
	public void onCovertData_RPA(JSONObject json) throws JSONException {
		txt_skill.setText(json.getString("SkillName"));
		txt_keywords.setText(json.getString("Skillkeywords"));
		RobotId=json.getString("RobotId");
		RobotName=json.getString("RobotName");
		SkillId=json.getString("SkillId");
	}
	/**
	 * Same fields as onSaveEvent_RPA, written into the draft model before a page change.
	 */
	protected void changePage_RPA(_iismgmtCofigModel model) {
		model.setSkillId(SkillId);
		model.setSkillName(txt_skill.getText().toString());
		model.setSkillkeywords(txt_keywords.getText().toString());
		model.setRobotId(RobotId);
		model.setRobotName(RobotName);
		model.setEnableRPA((switch_enablerpa.isChecked() ? "Y" : "N"));
	}

	@Override
	public void onShowContent() {
		// View mode shows only the monitor panel. Edit and create hide the last-check block, and
		// create also hides the last-modified block.
		if(isViewMode){
			findViewById(R.id.setting_content).setVisibility(View.GONE);
			findViewById(R.id.other_setting_content).setVisibility(View.GONE);
			findViewById(R.id.monitor_content).setVisibility(View.VISIBLE);
			
        	((TextView)findViewById(R.id.monitor_content_title).findViewById(R.id.txt_title)).setText(R.string.title_monitorlist);
			((TextView)findViewById(R.id.monitor_db_odbc_dsn_name).findViewById(R.id.txt_field)).setText(R.string.field_title_odbc_dsn_name);
			((TextView)findViewById(R.id.monitor_db_odbc_syntax).findViewById(R.id.txt_field)).setText(R.string.field_title_odbc_syntax);
		}else{
	        findViewById(R.id.last_info_content).setVisibility(View.GONE);
	        if(isCreateMode)
	        	findViewById(R.id.last_modify).setVisibility(View.GONE);
	        else
	        	findViewById(R.id.last_modify).setVisibility(View.VISIBLE);
		}
        // The schedule row's value view is hidden; txt_schedule_template below uses the row's
        // field view instead.
        findViewById(R.id.lnl_schedule_template).findViewById(R.id.txt_value).setVisibility(View.GONE);
        ((TextView)findViewById(R.id.sqlconnectmgmt_last_check_info).findViewById(R.id.txt_title)).setText(R.string.field_title_last_check_info);
        ((TextView)findViewById(R.id.hint_sqlconnectmgmt_last_check_info).findViewById(R.id.txt_hint)).setText(_mContext.getString(R.string.hint_last_check_info));
		((TextView)findViewById(R.id.sqlconnectmgmt_last_check_time).findViewById(R.id.txt_field)).setText(R.string.field_title_last_check_time);
		((TextView)findViewById(R.id.sqlconnectmgmt_last_check_excute_status).findViewById(R.id.txt_field)).setText(R.string.field_excute_status);
		((TextView)findViewById(R.id.sqlconnectmgmt_last_check_status).findViewById(R.id.txt_field)).setText(R.string.field_title_last_check_status);
		((TextView)findViewById(R.id.sqlconnectmgmt_last_check_response_time).findViewById(R.id.txt_field)).setText(R.string.field_title_last_check_response_time);
		((TextView)findViewById(R.id.sqlconnectmgmt_last_check_message).findViewById(R.id.txt_field)).setText(R.string.field_title_last_check_message);
		
        ((TextView)findViewById(R.id.setting_info).findViewById(R.id.txt_title)).setText(R.string.title_userdefinepushmessageodbcmgmt_monitorlist);
        ((TextView)findViewById(R.id.odbcconnectmgmt_display_name).findViewById(R.id.txt_field)).setText(R.string.field_title_display_name);
		((TextView)findViewById(R.id.odbcconnectmgmt_dsn_name).findViewById(R.id.txt_field)).setText(R.string.field_title_odbc_dsn_name);
		((TextView)findViewById(R.id.odbcconnectmgmt_userid).findViewById(R.id.txt_field)).setText(R.string.field_title_odbc_userid);
		((TextView)findViewById(R.id.odbcconnectmgmt_pwd).findViewById(R.id.txt_field)).setText(R.string.field_title_odbc_pwd);
		((TextView)findViewById(R.id.odbcconnectmgmt_syntax).findViewById(R.id.txt_field)).setText(R.string.field_title_odbc_syntax);
		
        ((TextView)findViewById(R.id.lnl_schedule_template).findViewById(R.id.txt_field)).setText(R.string.field_title_scheduletemplate);
        ((TextView)findViewById(R.id.configure_notice_info).findViewById(R.id.txt_title)).setText(_mContext.getString(R.string.field_title_configure_notice_info));
        ((TextView)findViewById(R.id.swh_applyhost_monitorseting).findViewById(R.id.txt_field)).setText(_mContext.getString(R.string.field_server_apply_monitor_settings));
		
		((TextView)findViewById(R.id.last_modify_title).findViewById(R.id.txt_title)).setText(R.string.field_title_lastinfo);
		((TextView)findViewById(R.id.last_modify_user).findViewById(R.id.txt_field)).setText(R.string.field_modify_user);
		((TextView)findViewById(R.id.last_modify_date).findViewById(R.id.txt_field)).setText(R.string.field_modify_date);
		((TextView)findViewById(R.id.sqlexecutemgmt_hint).findViewById(R.id.txt_hint)).setText(R.string.hint_sqlexcute_userdefinepushmessage_database);
		

		txt_last_checktime = ((TextView)findViewById(R.id.sqlconnectmgmt_last_check_time).findViewById(R.id.txt_value));
		txt_last_excute_staus  = ((TextView)findViewById(R.id.sqlconnectmgmt_last_check_excute_status).findViewById(R.id.txt_value));
		txt_last_staus = ((TextView)findViewById(R.id.sqlconnectmgmt_last_check_status).findViewById(R.id.txt_value));
		txt_last_responsetime = ((TextView)findViewById(R.id.sqlconnectmgmt_last_check_response_time).findViewById(R.id.txt_value));
		txt_last_message = ((TextView)findViewById(R.id.sqlconnectmgmt_last_check_message).findViewById(R.id.txt_value));
		
		edt_display_name = ((EditText)findViewById(R.id.odbcconnectmgmt_display_name).findViewById(R.id.edt_value));
		txt_schedule_template = ((TextView)findViewById(R.id.lnl_schedule_template).findViewById(R.id.txt_field));
		edt_odbc_dsn_name = ((EditText)findViewById(R.id.odbcconnectmgmt_dsn_name).findViewById(R.id.edt_value));
		edt_odbc_userid = ((EditText)findViewById(R.id.odbcconnectmgmt_userid).findViewById(R.id.edt_value));
		edt_odbc_pwd = ((EditText)findViewById(R.id.odbcconnectmgmt_pwd).findViewById(R.id.edt_value));
		edt_odbc_syntax = ((TextView)findViewById(R.id.odbcconnectmgmt_syntax).findViewById(R.id.txt_value));
		
		txt_monitor_db_odbc_dsn_name = ((TextView)findViewById(R.id.monitor_db_odbc_dsn_name).findViewById(R.id.txt_value));
		txt_monitor_db_odbc_syntax = ((TextView)findViewById(R.id.monitor_db_odbc_syntax).findViewById(R.id.txt_value));
		
		// Display names are capped at 50 characters, the connection fields at 100.
		edt_display_name.setFilters(new InputFilter[] { new InputFilter.LengthFilter(50) });
		edt_display_name.setHint(R.string.hint_displayname);
		
		edt_odbc_dsn_name.setFilters(new InputFilter[] { new InputFilter.LengthFilter(100) });
		// The DSN can't be typed here; it comes from loaded data or ServiceInfo, yet
		// RequirementValidation still needs it non-empty before any page change or save.
		edt_odbc_dsn_name.setEnabled(false);
		
		edt_odbc_userid.setFilters(new InputFilter[] { new InputFilter.LengthFilter(100) });
		
		edt_odbc_pwd.setFilters(new InputFilter[] { new InputFilter.LengthFilter(100) });
		// Masks the password and asks the keyboard for no suggestions.
		edt_odbc_pwd.setTransformationMethod(PasswordTransformationMethod.getInstance());
		edt_odbc_pwd.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD | InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);

		// Both extras are read again on every render; getInt gives 0 when ServiceSeqId is absent.
		serverName = getIntent().getExtras().getString("ServerSeqId");
		serviceSeqId = getIntent().getExtras().getInt("ServiceSeqId");

		// Rows are null-checked before their click handlers are attached.
		if(findViewById(R.id.odbcconnectmgmt_syntax) != null)
			findViewById(R.id.odbcconnectmgmt_syntax).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Opens the command screen with the current syntax text.
					Intent intent = new Intent(_mContext, ODBCConnectMgmt_CommandContent.class);
					intent.putExtra("ODBCSyntax", edt_odbc_syntax.getText().toString());
					// REQUEST_INPUT_ODBCSYNTAX returns the edited syntax in the "ODBCSyntax" extra.
					startActivityForResult(intent,REQUEST_INPUT_ODBCSYNTAX);
				}
			});
		
		if(findViewById(R.id.lnl_schedule_template) != null)
			findViewById(R.id.lnl_schedule_template).setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Goes through changePage, which validates, writes the draft and starts with
					// request code 13, the case onActivityResult reads templates from.
					changePage(ScheduleTemplate_SelectContent.class);
				}
			});
		
		
		((Switch)findViewById(R.id.swh_applyhost_monitorseting).findViewById(R.id.swh_active)).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				// While the host's settings are applied, the per-service settings are hidden.
				findViewById(R.id.lnl_settings_content).setVisibility(isChecked ? View.GONE : View.VISIBLE);
			}
		});

		//RPA Setting
		onShowContent_RPA();
		// Existing service: load from the server on a thread. Create mode: fill straight from
		// ServiceInfo in the else branch.
		if(!isCreateMode){
			showProcess(_mContext.getString(R.string.title_footer_message_loaddata));
			
			Start(new Thread(new Runnable() {
				@Override
				public void run() {
					try {
						// Edit asks for setting detail and view does not; for example ServiceSeqId
						// 42 in edit gives ServiceInfos/?ServiceSeqId=42&GetMode=GetSettingDetail.
						final String strMessage = onCallAPIProcess(ICommonFunction.httpType.Get,
								"ServiceInfos/?ServiceSeqId=" + serviceSeqId + (!isViewMode ? "&GetMode=GetSettingDetail" : ""),
								null).toString();
						// A failed load has already hidden the progress and shown the error. The screen
						// stays unfilled, and Back closes it, as loadFinish stays false.
						if (new JSONObject(strMessage).has("Error")) return;
						// The stored draft is read on the thread before posting; it only takes
						// part in the emptiness test below.
						final String tmpConfig = read(serverName + orgFileName, monitorType);

						_mHandler.post(new Runnable() {
							@Override
							public void run() {
								_iismgmtCofigModel model=new _iismgmtCofigModel();
								// The fill runs when either the draft or the response text is
								// non-empty.
								if(!tmpConfig.equals("") || !strMessage.equals("")){
									JSONArray jsonArray = new JSONArray();
									try{
										JSONObject jobj = new JSONObject(strMessage);
										jsonArray = jobj.getJSONArray("Result");
										// Only the first element of Result is used. A parse
										// failure is logged and the fill goes on with the new
										// empty model.
										model =  ICommonValues.gson.fromJson(jsonArray.getJSONObject(0).toString(), _iismgmtCofigModel.class);
										save(model, "", serverName + model.getServerIP().replace(".",""), monitorType);
									} catch (Exception ex) {
										CommonFunction.putWarnLog(ex);
									}

									// Keeps orgFileName in step with the save above, so later read
									// calls find that draft.
									orgFileName = model.getServerIP().replace(".","");
							
									txt_last_checktime.setText(model.getLastCheckTime());
									txt_last_excute_staus.setText(model.getLastExcuteStatus());
									txt_last_staus.setText(model.getLastStatus());
									// The response time is turned into text with String.valueOf.
									txt_last_responsetime.setText(String.valueOf(model.getLastResponseTime()));
									txt_last_message.setText(model.getLastMessage());
									setLastMessageClick(R.id.sqlconnectmgmt_last_check_message, model.getDisplayServiceName(), model.getLastMessage());
									edt_display_name.setText(model.getDisplayServiceName());
									edt_odbc_dsn_name.setText(model.getODBCDSNName());
									edt_odbc_userid.setText(model.getODBCUserId());
									edt_odbc_pwd.setText(model.getODBCPwd());
									edt_odbc_syntax.setText(model.getODBCSQLSyntax());
									((TextView)findViewById(R.id.last_modify_user).findViewById(R.id.txt_value)).setText(model.getModifyUser());
									((TextView)findViewById(R.id.last_modify_date).findViewById(R.id.txt_value)).setText(model.getModifyDate());
									
									txt_monitor_db_odbc_dsn_name.setText(model.getODBCDSNName());
									txt_monitor_db_odbc_syntax.setText(model.getODBCSQLSyntax());
							
									txt_keywords.setText(model.getSkillkeywords());
									txt_skill.setText(model.getSkillName());
									RobotId=model.getRobotId();
									RobotName=model.getRobotName();
									SkillId=model.getSkillId();
									// The listener is detached while the switch is set from data,
									// so loading never opens the enable dialog or starts a thread;
									// it is reattached after.
									switch_enablerpa.setOnCheckedChangeListener(null);
									switch_enablerpa.setChecked(model.getEnableRPA().equals("Y"));
									boolean RPAEnable= model.getEnableRPA().equals("Y");
									// A service saved with RPA on is still shown off, with its
									// rows hidden, when the account's RPAEnable is N.
									if(RPAEnable) {
										if(getLoginModel().getRPAEnable().equals("N")) {
											switch_enablerpa.setChecked(false);
											txt_skill.setVisibility(View.GONE);
											configurepanel_keywords.setVisibility(View.GONE);
											configurepanel_campid.findViewById(R.id.txt_field2).setVisibility(View.GONE);
											findViewById(R.id.configurepanel_rpaenable).setOnClickListener(null);
										}else{
											txt_skill.setVisibility(View.VISIBLE);
											configurepanel_keywords.setVisibility(View.VISIBLE);
											configurepanel_campid.findViewById(R.id.txt_field2).setVisibility(View.VISIBLE);
											findViewById(R.id.configurepanel_rpaenable).setOnClickListener(onCheckedRPAListener);
										}
									}else {
										txt_skill.setVisibility(View.GONE);
										configurepanel_keywords.setVisibility(View.GONE);
										configurepanel_campid.findViewById(R.id.txt_field2).setVisibility(View.GONE);
										findViewById(R.id.configurepanel_rpaenable).setOnClickListener(null);
									}
									switch_enablerpa.setOnCheckedChangeListener(onCheckedChangeRPAListener);
									// The apply-host switch and schedule names are set only
									// outside view mode, where those rows are visible.
									if(!isViewMode){
										boolean isEnable = model.getApplyServerSetting().equals("Y");
										findViewById(R.id.lnl_settings_content).setVisibility(isEnable ? View.GONE : View.VISIBLE);
										((Switch)findViewById(R.id.swh_applyhost_monitorseting).findViewById(R.id.swh_active)).setChecked(isEnable);
										
										ArrayList<_ScheduleTemplateModel> modelSet = model.getTemplateScheduleModelSet();
										// The arrays are replaced only when the server returns
										// templates; otherwise those set in onCreate are kept.
										if(modelSet.size() != 0){
											TemplateScheduleModelSet = new JSONArray();
											TemplateScheduleIdSet = new JSONArray();
										}
										JSONObject jobj = null;
										for(int i=0;i<modelSet.size();i++){
											try {
												// Each template model is turned back into JSON, so
												// both arrays hold the same shape as in onCreate and
												// in the case 13 result.
												jobj = new JSONObject(ICommonValues.gson.toJson(modelSet.get(i)));
												TemplateScheduleModelSet.put(jobj);
												TemplateScheduleIdSet.put(jobj.getInt("TemplateScheduleId"));
											} catch (JSONException e) {
												e.printStackTrace();
											}
										}
										
										// Joins template names with commas; Daily and Weekly give
										// Daily,Weekly.
										String strValue = "";
										for(int i=0; i<TemplateScheduleModelSet.length(); i++){
											try {
												JSONObject jSonObject = TemplateScheduleModelSet.getJSONObject(i);
											
												try {
													if(!strValue.equals(""))
														strValue += ",";
													strValue += jSonObject.getString("TemplateScheduleName");
												} catch (JSONException e) {
													e.printStackTrace();
												}
											} catch (JSONException e) {
												e.printStackTrace();
											}
										}
										
										txt_schedule_template.setText(strValue);
									}
									
									// A reader role, in any letter case, disables every child of
									// the root view and turns save into close.
									if(model.getRoleType().toLowerCase(Locale.ENGLISH).equals("reader")){
										setChildEnable(_mRootView, false);
										blReadMode = true;
									}
									
									// The equalPageInfo baseline is taken after the fill, so an
									// untouched form compares equal.
									savePageInfo();
									// From here onSaveEvent can save instead of just closing.
									loadFinish = true;
									hideProcess();
								}
							}
						});
						
					} catch (Exception ex) {
						CommonFunction.putWarnLog(ex);
					}
				}
			}));
		}else{
			// Create mode fills from the ServiceInfo extra, whose fields changePage and the skill
			// result update before each rebuild.
			_iismgmtCofigModel model=new _iismgmtCofigModel();
			try {
				model =  gson.fromJson(ServiceInfo.toString(), _iismgmtCofigModel.class);
				// Stored as the draft under serverName plus the server IP without dots, as in the
				// server branch.
				save(model, "", serverName + model.getServerIP().replace(".",""), monitorType);
			} catch (Exception ex) {
				CommonFunction.putWarnLog(ex);
			}
			
			orgFileName = model.getServerIP().replace(".","");
			
			txt_last_checktime.setText(model.getLastCheckTime());
			txt_last_excute_staus.setText(model.getLastExcuteStatus());
			txt_last_staus.setText(model.getLastStatus());
			txt_last_responsetime.setText(String.valueOf(model.getLastResponseTime()));
			txt_last_message.setText(model.getLastMessage());
			setLastMessageClick(R.id.sqlconnectmgmt_last_check_message, model.getDisplayServiceName(), model.getLastMessage());
			edt_display_name.setText(model.getDisplayServiceName());
			edt_odbc_dsn_name.setText(model.getODBCDSNName());
			edt_odbc_userid.setText(model.getODBCUserId());
			edt_odbc_pwd.setText(model.getODBCPwd());

			// Prefer the syntax returned by the command screen (REQUEST_INPUT_ODBCSYNTAX). Without this, the
			// create-mode re-render would put the syntax from ServiceInfo back over the user's
			// edit.
			if(tempODBCSyntax==null || tempODBCSyntax.isEmpty())
				edt_odbc_syntax.setText(model.getODBCSQLSyntax());
			else
				edt_odbc_syntax.setText(tempODBCSyntax);
			((TextView)findViewById(R.id.last_modify_user).findViewById(R.id.txt_value)).setText(model.getModifyUser());
			((TextView)findViewById(R.id.last_modify_date).findViewById(R.id.txt_value)).setText(model.getModifyDate());
			
			// The view-mode mirror takes the syntax from ServiceInfo directly, not from
			// tempODBCSyntax.
			txt_monitor_db_odbc_dsn_name.setText(model.getODBCDSNName());
			txt_monitor_db_odbc_syntax.setText(model.getODBCSQLSyntax());
			txt_keywords.setText(model.getSkillkeywords());
			txt_skill.setText(model.getSkillName());
			RobotId=model.getRobotId();
			RobotName=model.getRobotName();
			SkillId=model.getSkillId();
			// Same guarded switch setup as the server branch: detached while set, hidden when the
			// account's RPAEnable is N, reattached after.
			switch_enablerpa.setOnCheckedChangeListener(null);
			switch_enablerpa.setChecked( model.getEnableRPA().equals("Y"));
			if( model.getEnableRPA().equals("Y")) {
				if(getLoginModel().getRPAEnable().equals("N")) {
					switch_enablerpa.setChecked(false);
					txt_skill.setVisibility(View.GONE);
					configurepanel_keywords.setVisibility(View.GONE);
					configurepanel_campid.findViewById(R.id.txt_field2).setVisibility(View.GONE);
					findViewById(R.id.configurepanel_rpaenable).setOnClickListener(null);
				}else{
					txt_skill.setVisibility(View.VISIBLE);
					configurepanel_keywords.setVisibility(View.VISIBLE);
					configurepanel_campid.findViewById(R.id.txt_field2).setVisibility(View.VISIBLE);
					findViewById(R.id.configurepanel_rpaenable).setOnClickListener(onCheckedRPAListener);
				}
			}else {
				txt_skill.setVisibility(View.GONE);
				configurepanel_keywords.setVisibility(View.GONE);
				configurepanel_campid.findViewById(R.id.txt_field2).setVisibility(View.GONE);
				findViewById(R.id.configurepanel_rpaenable).setOnClickListener(null);
			}
			switch_enablerpa.setOnCheckedChangeListener(onCheckedChangeRPAListener);
			// Schedule names come from the arrays set in onCreate or replaced by the case 13
			// result.
			if(!isViewMode){
				boolean isEnable = model.getApplyServerSetting().equals("Y");
				findViewById(R.id.lnl_settings_content).setVisibility(isEnable ? View.GONE : View.VISIBLE);
				((Switch)findViewById(R.id.swh_applyhost_monitorseting).findViewById(R.id.swh_active)).setChecked(isEnable);
				
				JSONObject jSonObject = null;
				String strValue = "";
				for(int i=0; i<TemplateScheduleModelSet.length(); i++){
					try {
						jSonObject = TemplateScheduleModelSet.getJSONObject(i);
					
						try {
							if(!strValue.equals(""))
								strValue += ",";
							strValue += jSonObject.getString("TemplateScheduleName");
						} catch (JSONException e) {
							e.printStackTrace();
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
				
				txt_schedule_template.setText(strValue);
			}
			
			// Reader role: same lock as in the server branch.
			if(model.getRoleType().toLowerCase(Locale.ENGLISH).equals("reader")){
				setChildEnable(_mRootView, false);
				blReadMode = true;
			}
			// Only the first render takes the equalPageInfo baseline; rebuilds after a result keep
			// the first one.
			if(!loadFinish)
				savePageInfo();
			loadFinish = true;
			hideProcess();
		}
		
	}

	@Override
	protected void changePage(Class cls) {
		if (!RequirementValidation())
			return;

		Intent intent = new Intent(getApplicationContext(), cls);
		try {
			// Draft key part built from the DSN without dots; sales.db gives salesdb.
			String strApplicationPoolValue = edt_odbc_dsn_name.getText().toString().replace(".","");
			String strDisplayName = edt_display_name.getText().toString();
			
			// When a draft exists under the current key it is updated; otherwise a new model is
			// built, as long as the DSN is set.
			String tmpConfig = read(serverName + orgFileName, monitorType);
			if(!tmpConfig.equals("")){
				_iismgmtCofigModel model =  gson.fromJson(tmpConfig, _iismgmtCofigModel.class);
				model.setServerName(serverName);
				// ServerIP takes the ServerName extra of this screen's intent.
				model.setServerIP(getIntent().getStringExtra("ServerName"));
				model.setDisplayServiceName(strDisplayName);
				model.setODBCDSNName(edt_odbc_dsn_name.getText().toString());
				model.setODBCUserId(edt_odbc_userid.getText().toString());
				model.setODBCPwd(edt_odbc_pwd.getText().toString());
				model.setODBCSQLSyntax(edt_odbc_syntax.getText().toString());
				changePage_RPA(model);
				// orgFileName moves to the DSN key, so the next read finds the draft just written.
				orgFileName = strApplicationPoolValue;
				save(model, "", serverName + strApplicationPoolValue ,monitorType);
			}
			else if(!strApplicationPoolValue.equals("")){
				_iismgmtCofigModel model = new _iismgmtCofigModel();
				model.setServerName(serverName);
				model.setServerIP(getIntent().getStringExtra("ServerName"));
				model.setDisplayServiceName(strDisplayName);
				model.setODBCDSNName(edt_odbc_dsn_name.getText().toString());
				model.setODBCUserId(edt_odbc_userid.getText().toString());
				model.setODBCPwd(edt_odbc_pwd.getText().toString());
				model.setODBCSQLSyntax(edt_odbc_syntax.getText().toString());
				changePage_RPA(model);
				orgFileName = strApplicationPoolValue;
				save(model, "", serverName + strApplicationPoolValue ,monitorType);
			}
			
			// The sub-screen gets both the new and the previous key part, the ids and the mode
			// flags.
			intent.putExtra("ServerSeqId", serverName);
			intent.putExtra("Application_Pool", strApplicationPoolValue);
			intent.putExtra("Org_Application_Pool", orgFileName);
			intent.putExtra("ServerInfo", ServerInfo.toString());
			intent.putExtra("MonitorType", monitorType);
			intent.putExtra("ServiceSeqId", serviceSeqId);
			intent.putExtra("isModify", isModify);
			intent.putExtra("firstTime", firstTime);
			intent.putExtra("isCreateMode", isCreateMode);

			// Ids are sent as strings; [3,7] gives "3" and "7".
			ArrayList<String> idSet = new ArrayList<>();
			for(int i=0;i<TemplateScheduleIdSet.length();i++)
				idSet.add(String.valueOf(TemplateScheduleIdSet.getInt(i)));
			intent.putExtra("TemplateIDs", idSet);

			// Create mode keeps edits in ServiceInfo because onActivityResult rebuilds the form
			// from it; DSN, user id, password and syntax are not written here.
			if(isCreateMode){
				try {
					ServiceInfo.put("DisplayServiceName", edt_display_name.getText().toString());
					ServiceInfo.put("ApplyServerSetting", ((Switch)findViewById(R.id.swh_applyhost_monitorseting).findViewById(R.id.swh_active)).isChecked() ? "Y" : "N");
					ServiceInfo.put("EnableRPA", switch_enablerpa.isChecked() ? "Y" : "N");
					ServiceInfo.put("SkillId", SkillId);
					ServiceInfo.put("SkillName", txt_skill.getText().toString());
					ServiceInfo.put("Skillkeywords", txt_keywords.getText().toString());
					ServiceInfo.put("RobotId", RobotId);
					ServiceInfo.put("RobotName", RobotName);
				} catch (JSONException e) {
					CommonFunction.putWarnLog(e);
				}
			}
		} catch (Exception e) {
			CommonFunction.putWarnLog(e);
		}
		// Request code 13 is the one onActivityResult reads schedule templates from.
		startActivityForResult(intent, 13);
	}
	@Override
	protected void changePage(Class cls, int RequestCode) {
		if (!RequirementValidation())
			return;

		Intent intent = new Intent(getApplicationContext(), cls);
		try {
			String strApplicationPoolValue = edt_odbc_dsn_name.getText().toString().replace(".","");
			String strDisplayName = edt_display_name.getText().toString();

			String tmpConfig = read(serverName + orgFileName, monitorType);
			if(!tmpConfig.equals("")){
				_iismgmtCofigModel model =  gson.fromJson(tmpConfig, _iismgmtCofigModel.class);
				model.setServerName(serverName);
				model.setServerIP(getIntent().getStringExtra("ServerName"));
				model.setDisplayServiceName(strDisplayName);
				model.setODBCDSNName(edt_odbc_dsn_name.getText().toString());
				model.setODBCUserId(edt_odbc_userid.getText().toString());
				model.setODBCPwd(edt_odbc_pwd.getText().toString());
				model.setODBCSQLSyntax(edt_odbc_syntax.getText().toString());
				changePage_RPA(model);
				orgFileName = strApplicationPoolValue;
				save(model, "", serverName + strApplicationPoolValue ,monitorType);
			}
			else if(!strApplicationPoolValue.equals("")){
				_iismgmtCofigModel model = new _iismgmtCofigModel();
				model.setServerName(serverName);
				model.setServerIP(getIntent().getStringExtra("ServerName"));
				model.setDisplayServiceName(strDisplayName);
				model.setODBCDSNName(edt_odbc_dsn_name.getText().toString());
				model.setODBCUserId(edt_odbc_userid.getText().toString());
				model.setODBCPwd(edt_odbc_pwd.getText().toString());
				model.setODBCSQLSyntax(edt_odbc_syntax.getText().toString());
				changePage_RPA(model);
				orgFileName = strApplicationPoolValue;
				save(model, "", serverName + strApplicationPoolValue ,monitorType);
			}

			intent.putExtra("ServerSeqId", serverName);
			intent.putExtra("Application_Pool", strApplicationPoolValue);
			intent.putExtra("Org_Application_Pool", orgFileName);
			intent.putExtra("ServerInfo", ServerInfo.toString());
			intent.putExtra("MonitorType", monitorType);
			intent.putExtra("ServiceSeqId", serviceSeqId);
			intent.putExtra("isModify", isModify);
			intent.putExtra("firstTime", firstTime);
			intent.putExtra("isCreateMode", isCreateMode);

			ArrayList<String> idSet = new ArrayList<>();
			for(int i=0;i<TemplateScheduleIdSet.length();i++)
				idSet.add(String.valueOf(TemplateScheduleIdSet.getInt(i)));
			intent.putExtra("TemplateIDs", idSet);

			if(isCreateMode){
				try {
					ServiceInfo.put("DisplayServiceName", edt_display_name.getText().toString());
					ServiceInfo.put("ApplyServerSetting", ((Switch)findViewById(R.id.swh_applyhost_monitorseting).findViewById(R.id.swh_active)).isChecked() ? "Y" : "N");
					ServiceInfo.put("EnableRPA", switch_enablerpa.isChecked() ? "Y" : "N");
					ServiceInfo.put("SkillId", SkillId);
					ServiceInfo.put("SkillName", txt_skill.getText().toString());
					ServiceInfo.put("Skillkeywords", txt_keywords.getText().toString());
					ServiceInfo.put("RobotId", RobotId);
					ServiceInfo.put("RobotName", RobotName);
				} catch (JSONException e) {
					CommonFunction.putWarnLog(e);
				}
			}
		} catch (Exception e) {
			CommonFunction.putWarnLog(e);
		}
		startActivityForResult(intent, RequestCode);
	}

	@Override
	public void savePageInfo() {
		// Adds the syntax text to the base snapshot taken after the form is filled.
		super.savePageInfo();
		database_syntax = edt_odbc_syntax.getText().toString();
	}
	
	@Override
	public boolean equalPageInfo() {
		// Equal only when the base check passes and the syntax text is unchanged.
		if(super.equalPageInfo()){
			return database_syntax.equals(edt_odbc_syntax.getText().toString());
		}
		return false;
	}
	
	@Override
	public void onSaveEvent() {
		// Closes with RESULT_CANCELED and deletes the draft file when loading hasn't finished, the
		// user is a reader, or an existing service is unchanged; create mode skips the unchanged
		// test. ServerSeqId 7, DSN sales.db and type 35 give the file 7salesdb35.txt.
		if(!loadFinish || blReadMode || (equalPageInfo() && !isCreateMode)){
			String strApplicationPoolValue = edt_odbc_dsn_name.getText().toString().replace(".","");
			deleteFile(serverName + strApplicationPoolValue + monitorType + ".txt");
			setResult(RESULT_CANCELED);
			finish();
			return;
		}

		// Validation comes after the early close, so discarding never needs a DSN.
		if (!RequirementValidation())
			return;
		
		// Menu clicks are blocked during the save; the PUT thread turns them back on when it ends,
		// and create mode finishes the screen.
		setMenuClickEnable(false);
		final String strApplicationPoolValue = edt_odbc_dsn_name.getText().toString().replace(".","");
		_iismgmtCofigModel model = new _iismgmtCofigModel();
		
		// Starts from the draft when one exists under the current key, so fields not on this form,
		// such as ServiceSeqId and AutoStart, carry over.
		if(orgFileName != null && !orgFileName.equals("")){
			String tmpConfig = read(serverName + orgFileName, monitorType);
			if(!tmpConfig.equals("")){
				model = gson.fromJson(tmpConfig, _iismgmtCofigModel.class);
			}
		}
		model.setServerName(serverName);
		model.setDisplayServiceName(edt_display_name.getText().toString());
		model.setODBCDSNName(edt_odbc_dsn_name.getText().toString());
		model.setODBCUserId(edt_odbc_userid.getText().toString());
		model.setODBCPwd(edt_odbc_pwd.getText().toString());
		model.setODBCSQLSyntax(edt_odbc_syntax.getText().toString());
		model.setApplyServerSetting((((Switch)findViewById(R.id.swh_applyhost_monitorseting).findViewById(R.id.swh_active)).isChecked() ? "Y" : "N"));
		// Writes the draft under the DSN key before building the request.
		save(model, "", serverName + strApplicationPoolValue ,monitorType);

		_ServiceInfosModel modelService = new _ServiceInfosModel();
		
		try {
			// ServerIP comes from ServerInfo's ServerName; a missing key is only logged.
			modelService.setServerIP(ServerInfo.getString("ServerName"));
		} catch (JSONException e) {
			CommonFunction.putWarnLog(e);
		}
		modelService.setODBCDSNName(model.getODBCDSNName());
		modelService.setODBCUserId(model.getODBCUserId());
		modelService.setODBCPwd(model.getODBCPwd());
		modelService.setODBCSQLSyntax(model.getODBCSQLSyntax());
		// ServiceSeqId, monitor enable and auto start come only from the draft model; with no
		// draft they are whatever a new model holds.
		modelService.setServiceSeqId(model.getServiceSeqId());
		modelService.setEnableMonitor(model.getMonitorEnable());
		modelService.setServiceType(String.valueOf(monitorType));
		modelService.setAutoStart(model.getAutoStart());
		// serverName must hold an integer string; otherwise parseInt throws NumberFormatException
		// out of this method.
		modelService.setServerSeqId(Integer.parseInt(serverName ));
		modelService.setDisplayServiceName(model.getDisplayServiceName());
		modelService.setApplyServerSetting(model.getApplyServerSetting());
		onSaveEvent_RPA(modelService);
		ArrayList<String> idSet = new ArrayList<>();
		// Ids go out as strings in array order; an unreadable entry is skipped.
		for(int i=0;i<TemplateScheduleIdSet.length();i++){
			try {
				idSet.add(String.valueOf(TemplateScheduleIdSet.getInt(i)));
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		modelService.setTemplateScheduleIdSet(idSet);
		
		// Existing service: PUT the service JSON to ServiceInfos/<serviceSeqId> on a thread.
		if(!isCreateMode){
			final String jsonData = gson.toJson(modelService);
			
			showProcess(_mContext.getString(R.string.title_footer_message_savedata));
			
			Start(new Thread(new Runnable() {
				@Override
				public void run() {
					try {
						JSONObject result = onCallAPIProcess(ICommonFunction.httpType.Put,"ServiceInfos/" + serviceSeqId,
								new JSONObject(jsonData));
						if(result != null && !result.has("Error")){
							// The draft is deleted and the screen closed with RESULT_SAVED only on
							// success. On failure the screen stays open.
							deleteFile(serverName + strApplicationPoolValue + monitorType + ".txt");
									
							_mHandler.post(new Runnable() {
								@Override
								public void run() {
									setResult(RESULT_SAVED);
									finish();
								}
							});
						}
					} catch (Exception e) {
						// On any error the screen stays open, and the menu is turned back on
						// below.
						e.printStackTrace();
					}

					setMenuClickEnable(true);
				}
			}));
		}else{
			// Create mode: nothing is sent; the full template models go along so the caller can
			// show them.
			ArrayList<_ScheduleTemplateModel> modelSet = new ArrayList<>(); 
			for(int i=0;i<TemplateScheduleModelSet.length();i++){
				try {
					modelSet.add(gson.fromJson(TemplateScheduleModelSet.getString(i), _ScheduleTemplateModel.class));
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			modelService.setTemplateScheduleModelSet(modelSet);
			
			// A blank display name defaults to the DSN plus _ODBC_Push; DSN Sales gives
			// Sales_ODBC_Push.
			if(model.getDisplayServiceName().equals("")){
				String servicename = (model.getODBCDSNName() + "_ODBC_Push");
				modelService.setDisplayServiceName(servicename);
			}else
				modelService.setDisplayServiceName(model.getDisplayServiceName());
			
			// Returned with RESULT_OK; the caller gets the service as JSON and its list position.
			Intent intent = new Intent();
			intent.putExtra("ServiceInfo", gson.toJson(modelService));
			intent.putExtra("ServicePosition", ServicePosition);

			setResult(RESULT_OK, intent);
			finish();
		}
	}
	
	@Override
	protected void resumeActionAfterAlert(){
		// Discard the draft and return RESULT_ERROR to the caller.
		String strApplicationPoolValue = edt_odbc_dsn_name.getText().toString().replace(".","");
		deleteFile(serverName + strApplicationPoolValue + monitorType + ".txt");
		setResult(RESULT_ERROR);
		finish();
	}
	
	@Override
	public void onDeleteEvent() {
		try {
			// Only asks for confirmation; the delete, with the draft file, runs in
			// showSimpleDialogResult.
			showSimpleDialog(R.string.menu_title_delete, R.string.alert_confirmcancel_message);
		} catch (Exception e) {
			// If the confirmation dialog can't be shown, an error dialog reports it instead.
			showErrorDialog("Error", _mContext.getString(R.string.alert_setdataerror), 902);
			return;
		}
	}
	
	@Override
	protected void onCancelDialog(int requestCode) {
		super.onCancelDialog(requestCode);
	}
	
	@Override
	protected void showSimpleDialogResult(int requestCode) {
		// Existing service: DELETE on the server, then RESULT_DELETE. In create mode return the list
		// position so the caller can drop the entry.
		if(requestCode == R.string.menu_title_delete){
			try {
				// Errors while removing the draft file are ignored, so the delete itself still
				// goes on.
				String strApplicationPoolValue = edt_odbc_dsn_name.getText().toString().replace(".","");
				deleteFile(serverName + strApplicationPoolValue + monitorType + ".txt");
			} catch (Exception e) {
			}
			if(!isCreateMode){
				showProcess(_mContext.getString(R.string.title_footer_message_deletedata));
				
				Start(new Thread(new Runnable() {
					@Override
					public void run() {
						try {
							JSONObject result = onCallAPIProcess(ICommonFunction.httpType.Delete,"ServiceInfos/" +serviceSeqId,
									null);
							// Closes with RESULT_DELETE only when the server accepts; otherwise
							// the screen stays open.
							if(result != null && !result.has("Error")){
								setResult(RESULT_DELETE);
								finish();
							}
						} catch (JSONException e) {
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
		}
	}
	@Override
	public void onCovertData(JSONObject json) throws JSONException {
		txt_last_checktime.setText(json.getString("LastCheckTime"));
		txt_last_excute_staus.setText(json.getString("LastExcuteStatus"));
		txt_last_staus.setText(json.getString("LastStatus"));
		txt_last_responsetime.setText(json.getString("LastResponseTime"));
		txt_last_message.setText(json.getString("LastMessage"));

		edt_display_name.setText(json.getString("DisplayServiceName"));

		onCovertData_RPA(json);
	}
	
	@Override
	protected boolean RequirementValidation() {
		EditText view = null;
		boolean cancel = false;
		
		if (edt_odbc_dsn_name.getText().toString().equals("")) {
			edt_odbc_dsn_name.setError(
					_mContext.getString(R.string.field_title_odbc_dsn_name)
							+ _mContext.getString(R.string.validate_notnull_notempty));
			view = edt_odbc_dsn_name;
			cancel = true;
		} else {
			edt_odbc_dsn_name.setError(null);
		
		}

		if (cancel) {
			// Focus the field with the error.
			view.requestFocusFromTouch();
		
			return false;
		} else {
			return true;
		}
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) 
	{
		// Cancelled results and results without data are ignored, so the create-mode rebuild below
		// does not run for them.
		if(resultCode!=RESULT_OK || data == null)
		{
			return;
		}

	    switch(requestCode) { 
		    case 13:
		    	// Schedule selection: both arrays are replaced, not merged, and the names are
		    	// joined with commas, e.g. Daily and Weekly give Daily,Weekly.
		    	if(data.hasExtra("TemplateScheduleStringArray")){
		    		TemplateScheduleIdSet = new JSONArray();
		    		TemplateScheduleModelSet = new JSONArray();
		    		String[] TemplateScheduleStringArray = data.getStringArrayExtra("TemplateScheduleStringArray");
		    		
		    		JSONObject jobj = null;
		    		String strValue = "";
		    		for(int i=0;i<TemplateScheduleStringArray.length;i++){
						try {
							jobj = new JSONObject(TemplateScheduleStringArray[i]);
							TemplateScheduleModelSet.put(jobj);
							TemplateScheduleIdSet.put(jobj.getInt("TemplateScheduleId"));
						
			    			if(!strValue.equals(""))
			    				strValue += ",";
			    			strValue += jobj.getString("TemplateScheduleName");
						} catch (JSONException e) {
							e.printStackTrace();
						}
			    	}		
		    		
		    		txt_schedule_template.setText(strValue);
		    	}
		    	break;

			case REQUEST_INPUT_ODBCSYNTAX:
				// tempODBCSyntax keeps the value across the create-mode rebuild below, which would
				// otherwise show ServiceInfo's syntax.
				if(data.hasExtra("ODBCSyntax")){
					tempODBCSyntax=data.getStringExtra("ODBCSyntax");
					edt_odbc_syntax.setText(data.getStringExtra("ODBCSyntax"));
				}
				break;
			case REQUEST_SELECT_SKILL_DETAIL:
				// Acts only when robot_id is present; the other extras are read as they are.
				if(data.hasExtra("robot_id")){
					txt_skill.setText(data.getStringExtra("robot_skill_name"));
					txt_keywords.setText(data.getStringExtra("robot_skill_keywords"));
					SkillId=data.getStringExtra("robot_skill");
					RobotId=data.getStringExtra("robot_id");
					RobotName=data.getStringExtra("robot_name");
					try {
						// Mirrors the pick into ServiceInfo so the create-mode rebuild shows it.
						ServiceInfo.put("EnableRPA", (switch_enablerpa.isChecked() ? "Y" : "N"));
						ServiceInfo.put("SkillId", SkillId);
						ServiceInfo.put("SkillName", txt_skill.getText().toString());
						ServiceInfo.put("Skillkeywords", txt_keywords.getText().toString());
						ServiceInfo.put("RobotId", RobotId);
						ServiceInfo.put("RobotName", RobotName);
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
				break;
	
		    default:
	        	break;
	    }

		// In create mode the screen is rebuilt from ServiceInfo after every returned result. For
		// that reason changePage and REQUEST_SELECT_SKILL_DETAIL write the current values into ServiceInfo first,
		// and tempODBCSyntax keeps the picked syntax. The typed DSN, user id and password are not
		// in ServiceInfo, so they are put back after the re-render.
		if(isCreateMode){
			// The typed values are saved before onShowContent, which sets these fields from
			// ServiceInfo, and put back right after.
			String typedDSN = edt_odbc_dsn_name.getText().toString();
			String typedUserId = edt_odbc_userid.getText().toString();
			String typedPwd = edt_odbc_pwd.getText().toString();
			onShowContent();
			edt_odbc_dsn_name.setText(typedDSN);
			edt_odbc_userid.setText(typedUserId);
			edt_odbc_pwd.setText(typedPwd);
		}
	}
	
}
