/*
 * Runs the screen where a SQL-execution monitor on one server is created, edited or viewed:
 * display name, database, a command shown as a count query, a comparison operator with an expected
 * count, schedule templates and an optional RPA skill binding. onCreate parses the ServerInfo and
 * ServiceInfo intent extras. onShowContent then binds the widgets and fills them, either from a
 * ServiceInfos GET for an existing entry or from the ServiceInfo JSON in create mode. While
 * editing, the form is mirrored into a local draft through save and read, keyed by serverName plus
 * orgFileName; changePage refreshes that draft before opening a picker, and onSaveEvent reads it
 * back before sending a PUT or handing the JSON back to the caller. Picker results come back
 * through onActivityResult, which updates the shared template arrays and the RPA ids, and in
 * create mode rebuilds the whole form.
 */
package com.dordeza.nimbuswatch.control;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.InputType;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.Spinner;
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
 * Overrides the edit hooks of _editEventMenu and IContentEditEvent; its onCreate takes no Bundle,
 * so it overrides the base class's own hook rather than Activity.onCreate.
 */
public class SQLExecuteMgmt_EditContent extends _editEventMenu implements IContentEditEvent {

	/**
	 * Edit fields bound in onShowContent, except txt_keywords, which onShowContent_RPA binds
	 * inside the keywords panel.
	 */
	EditText edt_display_name ,edt_database_name,edt_database_validatecount,txt_keywords;
	TextView txt_skill;
	/**
	 * txt_schedule_template is bound to the template row's txt_field rather than its txt_value.
	 * onShowContent hides txt_value, so the joined template names replace the row's label.
	 */
	TextView txt_schedule_template,txt_database_executeline;
	/**
	 * Backed by the operators list, so a spinner position equals an index in that list.
	 */
	Spinner sp_database_operator;
	/**
	 * Last-check result views; edit and create mode hide their panel, so they are only shown in
	 * view mode.
	 */
	TextView txt_last_checktime,txt_last_excute_staus,txt_last_staus,txt_last_responsetime,txt_last_message;
	/**
	 * Read-only summary shown only in view mode, filled from the same loaded values as the edit
	 * fields.
	 */
	TextView txt_monitor_db_name,txt_monitor_db_operator,txt_monitor_db_validatecount,txt_monitor_db_command;
	Switch switch_enablerpa;
	/**
	 * Holds the ServerSeqId extra, not a name; onSaveEvent parses it with Integer.parseInt, so it
	 * must be a decimal integer string.
	 */
	private String serverName;
	/**
	 * Suffix of the draft key read(serverName + orgFileName, monitorType). It starts as the
	 * Application_Pool extra, becomes the dot-stripped ServerIP after loading, and becomes the
	 * dot-stripped database name whenever changePage saves.
	 */
	private String orgFileName;
	/**
	 * Id of the service on the server, used in the GET, PUT and DELETE ServiceInfos URLs;
	 * Bundle.getInt yields 0 when the extra is missing.
	 */
	private int serviceSeqId;
	private boolean isCreateMode;
	private boolean isViewMode;
	/**
	 * Forwarded unchanged as the isModify extra by both changePage overloads; nothing in this
	 * class alters it.
	 */
	private boolean isModify = true;
	/**
	 * Sent as the MonitorType extra, passed as the type to read and save, included in draft file
	 * names, and stored as the ServiceType string on save.
	 */
	private int monitorType = 12;
	/**
	 * Forwarded as the firstTime extra; nothing in this class alters it.
	 */
	private boolean firstTime = false;
	/**
	 * Server record from the ServerInfo extra. It is forwarded as a string to every picker, and
	 * its ServerName value becomes the saved ServerIP.
	 */
	private JSONObject ServerInfo;
	/**
	 * Set only after the form has been filled. onSaveEvent requires it, so saving before the
	 * asynchronous load finishes, or after a failed parse, closes with RESULT_CANCELED.
	 */
	private boolean loadFinish = false;
	/**
	 * Set when the loaded role is reader; onSaveEvent then skips saving and takes the cancel path.
	 */
	private boolean blReadMode = false;
	/**
	 * Row index in the caller's list, -1 when not supplied; returned with the create-mode save and
	 * delete results.
	 */
	private int ServicePosition = -1;
	/**
	 * TemplateScheduleModelSet and TemplateScheduleIdSet are parallel arrays of template objects
	 * and their ids. onCreate, the load in onShowContent and request 13 in onActivityResult each
	 * replace them together.
	 */
	private JSONArray TemplateScheduleModelSet;
	private JSONArray TemplateScheduleIdSet;
	JSONObject ServiceInfo;
	/**
	 * The order matters: sp_database_operator positions map to these indexes, and indexOf restores
	 * the selection (e.g. "<=" gives position 3). A value not in the list gives -1.
	 */
	private ArrayList<String> operators = new ArrayList<String>() {
		{
			add(">");
			add(">=");
			add("=");
			add("<=");
			add("<");
		}
	};
	/**
	 * Despite its name, this holds the RPA enable row, which carries the switch, the skill text
	 * and a second label.
	 */
	View configurepanel_campid;
	View configurepanel_keywords;
	/**
	 * RobotId, RobotName and SkillId start empty. They are filled from the loaded config, from
	 * ServiceInfo in create mode, or from the skill picker result, and are copied into every saved
	 * model.
	 */
	String RobotId = "";
	String RobotName = "";
	String SkillId = "";
	/**
	 * Command text captured by savePageInfo, so equalPageInfo can also detect a changed command.
	 */
	String database_executeline;
	@Override
	protected void onCreate() {
		// Must come before onShowContent, since every findViewById there depends on this layout.
		setContentView(R.layout.content_sqlexecutemgmt_editpanel);
		isCreateMode = getIntent().getBooleanExtra("isCreateMode", false);

		try {
			// A JSONException at any step in this block is only logged, and later steps in the
			// block are skipped.
			ServerInfo = new JSONObject(getIntent().getStringExtra("ServerInfo"));
			// ServiceInfo is present when editing or creating from the caller's row;
			// ServicePosition then says which row it was.
			if(getIntent().hasExtra("ServiceInfo")) {
				ServiceInfo = new JSONObject(getIntent().getStringExtra("ServiceInfo"));
				ServicePosition = getIntent().getIntExtra("ServicePosition", -1);				
			}
			// Server-level template defaults; either array stays null when its key is missing or
			// JSON null.
			if (!ServerInfo.isNull("TemplateScheduleModelSet")) {
				TemplateScheduleModelSet = ServerInfo.getJSONArray("TemplateScheduleModelSet");
			}

			if (!ServerInfo.isNull("TemplateScheduleIdSet")) {
				TemplateScheduleIdSet = ServerInfo.getJSONArray("TemplateScheduleIdSet");
			}
			
			// In create mode a non-empty template list on the service itself replaces the server
			// defaults, and the id set is rebuilt from each TemplateScheduleId; e.g. models with
			// ids 3 and 7 give [3,7]. An empty list keeps the server arrays.
			if (isCreateMode) {
				JSONArray mTemplateScheduleModel = ServiceInfo.getJSONArray("TemplateScheduleModelSet");
				if (mTemplateScheduleModel != null && mTemplateScheduleModel.length() != 0) {					
					TemplateScheduleModelSet = mTemplateScheduleModel;						
					TemplateScheduleIdSet = new JSONArray();
					for (int i = 0; i < mTemplateScheduleModel.length(); i++) {
						TemplateScheduleIdSet.put(mTemplateScheduleModel.getJSONObject(i).getInt("TemplateScheduleId"));	
					}
				}
			}			
		} catch (JSONException e) {
			CommonFunction.putWarnLog(e);
		}

		// Read outside the try, so view mode holds even when the JSON parsing above failed.
		isViewMode = getIntent().getBooleanExtra("isViewMode", false);
		
		// Only an existing entry opened for viewing gets its DisplayServiceName as the title.
		if (!isCreateMode) {
			if (isViewMode) {
				if (ServiceInfo != null) {
					if (ServiceInfo.has("DisplayServiceName")) {
						try {
							setTitle(ServiceInfo.getString("DisplayServiceName"));
						} catch (JSONException e) {
							CommonFunction.putWarnLog(e);
						}
					}
				}
			}
		}	
		// onShowDirection runs before onShowContent; onShowContent builds and fills the screen.
		onShowDirection();
		onShowContent();
	}
	
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		super.onCreateOptionsMenu(menu);
		// View mode hides the delete action. The null check covers a menu that has no such item.
		if(isViewMode) {
			MenuItem deleteMenu = menu.findItem(R.id.action_content_delete);
			if(deleteMenu != null) {
				deleteMenu.setVisible(false);
			}			
		}
		return true;
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);

		// Checks the orientation of the screen
		if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {

		} else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {

		}
	}

	@Override
	public void onShowDirection() {
		int currentOrientation = getResources().getConfiguration().orientation;
		if (currentOrientation == Configuration.ORIENTATION_LANDSCAPE) {

		} else {

		}
	}
	
	/**
	 * Binds the RPA widgets and creates both RPA listeners. onShowContent calls it before filling
	 * the form, so the listeners exist when the loaders attach them and a null listener is never
	 * attached by mistake.
	 */
	public void onShowContent_RPA() {
		((TextView)findViewById(R.id.configurepanel_rpaenable).findViewById(R.id.txt_field)).setText(_mContext.getString(R.string.field_setting_rpaevent));
		((TextView)findViewById(R.id.configurepanel_rpaenable).findViewById(R.id.txt_field2)).setText(_mContext.getString(R.string.field_setting_skill));
		((TextView)findViewById(R.id.configurepanel_keywords).findViewById(R.id.txt_field)).setText(_mContext.getString(R.string.field_setting_keywords));
		configurepanel_campid = findViewById(R.id.configurepanel_rpaenable);
		configurepanel_keywords = findViewById(R.id.configurepanel_keywords);
		switch_enablerpa = (Switch)configurepanel_campid.findViewById(R.id.swh_active);
		// Opens the skill picker with REQUEST_SELECT_SKILL_DETAIL; it is attached to the RPA row
		// only while RPA is on for this entry.
		onCheckedRPAListener = new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				changePage(RPADetailContent_SelectList.class, REQUEST_SELECT_SKILL_DETAIL);
			}
		};
		txt_keywords = (EditText)configurepanel_keywords.findViewById(R.id.edt_value);

		txt_skill = (TextView)configurepanel_campid.findViewById(R.id.txt_value);
		// The whole RPA section shows only when the value stored under "RPAEnable" contains "Y";
		// otherwise it is GONE, but its widgets are still bound and saved.
		if(cf.read(_mContext, "RPAEnable", 103).contains("Y")){
			findViewById(R.id.other_setting_content2).setVisibility(View.VISIBLE);
		}else {
			findViewById(R.id.other_setting_content2).setVisibility(View.GONE);
		}	
        // Handles user toggles of the RPA switch. Each step runs through a started thread that
        // posts straight back to _mHandler, so all view changes happen through the handler.
        onCheckedChangeRPAListener =  new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(final CompoundButton buttonView, final boolean isChecked) {
				Start(new Thread(new Runnable() {
					
					@Override
					public void run() {
						_mHandler.post(new Runnable() {
							
							@Override
							public void run() {
								if (isChecked) {
									// Turning RPA on while the account's RPAEnable is "N" first
									// asks the user to enable RPA for the whole account.
									if(getLoginModel().getRPAEnable().equals("N")) {
										showSimpleDialog(R.string.field_setting_enablerpa, R.string.field_setting_enablerpa_desc, new _dialogCommonFunction.dialogSimpleCallback() {

											@Override
											public void onCancelClick() {
												// The listener is detached while the switch is
												// reverted, so the revert does not re-enter this
												// listener and show the dialog again.
												buttonView.setOnCheckedChangeListener(null);
												buttonView.setChecked(!isChecked);
												buttonView.setOnCheckedChangeListener(onCheckedChangeRPAListener);
												
											}

											@Override
											public void onOkClick() {				
												{
													// The switch is disabled and its listener removed
													// for the whole request, so more taps cannot start a
													// second account update.
													showProcess(_mContext.getString(R.string.title_footer_message_savedata));
													buttonView.setEnabled(false);
													buttonView.setOnCheckedChangeListener(null);
													Start(new Thread(new Runnable() {

														@Override
														public void run() {
															try {
																_loginModel loginModel = getLoginModel();
																loginModel.setRPAEnable("Y");
																loginModel.setCAMPID(loginModel.getCAMPID());
																// PUTs users/{UserSeqId} with the whole login model,
																// serialized by gson, with RPAEnable already set to
																// "Y"; setCAMPID writes back the value it already
																// held.
																JSONObject response = onCallAPIProcess(ICommonFunction.httpType.Put,"users/"+loginModel.getUserSeqId(), new JSONObject(ICommonValues.gson.toJson(loginModel)));
																// Success means a non-null response with no "Error"
																// key; the same test is used for every call in this
																// class.
																if (response != null && !response.has("Error")) {
																	try {
																		loginModel.setRPAEnable("Y");
																		// Stores the updated login model, so later
																		// getLoginModel calls return "Y" and this
																		// confirmation is not asked again.
																		saveLoginModel(loginModel);
																		 _mHandler.post(new Runnable() {
																			 @Override
																			 public void run() {	
																				 // Shows the skill and keywords panels and enables
																				 // the picker click. It then re-checks the switch
																				 // with the listener detached and restores the
																				 // listener and the enabled state.
																				 txt_skill.setVisibility(View.VISIBLE);
																				 configurepanel_keywords.setVisibility(View.VISIBLE);
																				 configurepanel_campid.findViewById(R.id.txt_field2).setVisibility(View.VISIBLE);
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
															
																}else {
																	_mHandler.post(new Runnable() {
																		@Override
																		public void run() {
																			// Failure path: the switch goes back off with its
																			// listener detached, is enabled again, and a failure
																			// notice is shown.
																			buttonView.setOnCheckedChangeListener(null);
																			buttonView.setChecked(!isChecked);
																			buttonView.setOnCheckedChangeListener(onCheckedChangeRPAListener);
																			buttonView.setEnabled(true);
																			showNoticeDialog(_mContext.getString(R.string.app_name), _mContext.getString(R.string.field_setting_fail));											
																		} 
																	 }); 
																}
																// Runs on the worker thread after either branch has
																// posted its UI work.
																hideProcess();
															} catch (JSONException e) {
																 CommonFunction.putWarnLog(e);
															}

														}
													}));
												}

											}
										}); 
									}else {
										// Account RPA is already enabled, so the panels appear at
										// once without a server call.
										txt_skill.setVisibility(View.VISIBLE);
										configurepanel_keywords.setVisibility(View.VISIBLE);
										configurepanel_campid.findViewById(R.id.txt_field2).setVisibility(View.VISIBLE);
										findViewById(R.id.configurepanel_rpaenable).setOnClickListener(onCheckedRPAListener);
									}								
								}else {
									// Switching off hides the panels and removes the picker click.
									// RobotId, SkillId and the texts are kept, so they are still
									// saved next to EnableRPA "N".
									txt_skill.setVisibility(View.GONE);
									configurepanel_campid.findViewById(R.id.txt_field2).setVisibility(View.GONE);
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
	 * Copies the RPA state into the model sent on save: EnableRPA comes from the switch as "Y" or
	 * "N", the ids from the fields, and the skill name and keywords from the widgets.
	 */
	public void onSaveEvent_RPA( _ServiceInfosModel serviceModel) {
		serviceModel.setEnableRPA(switch_enablerpa.isChecked() ? "Y" : "N");
		serviceModel.setRobotId(RobotId);
		serviceModel.setRobotName(RobotName);
		serviceModel.setSkillId(SkillId);
		serviceModel.setSkillName(txt_skill.getText().toString());
		serviceModel.setSkillkeywords(txt_keywords.getText().toString());
	}
	/**
	 * Both listener fields are created in onShowContent_RPA and stay null until it has run.
	 */
	CompoundButton.OnCheckedChangeListener onCheckedChangeRPAListener;
	View.OnClickListener onCheckedRPAListener;
	/**
	 * getString throws JSONException for a missing key. Because the texts are set first, a missing
	 * RobotId leaves the texts updated but the ids unchanged.
	 */
	public void onCovertData_RPA(JSONObject serviceInfo) throws JSONException {
		txt_skill.setText(serviceInfo.getString("SkillName"));
		txt_keywords.setText(serviceInfo.getString("Skillkeywords"));
		RobotId = serviceInfo.getString("RobotId");
		RobotName = serviceInfo.getString("RobotName");
		SkillId = serviceInfo.getString("SkillId");
	}
	/**
	 * Same copy as onSaveEvent_RPA, but into the draft config model that changePage saves before
	 * it opens a picker.
	 */
	protected void changePage_RPA(_iismgmtCofigModel configmodel) {
		configmodel.setSkillId(SkillId);
		configmodel.setSkillName(txt_skill.getText().toString());
		configmodel.setSkillkeywords(txt_keywords.getText().toString());
		configmodel.setRobotId(RobotId);
		configmodel.setRobotName(RobotName);
		configmodel.setEnableRPA(switch_enablerpa.isChecked() ? "Y" : "N");
	}
	@Override
	public void onShowContent() {
		// View mode shows only the monitor summary and hides both settings panels.
		if (isViewMode) {
			// 標頭
			findViewById(R.id.setting_content).setVisibility(View.GONE);
			findViewById(R.id.other_setting_content).setVisibility(View.GONE);
			findViewById(R.id.monitor_content).setVisibility(View.VISIBLE);
			((TextView) findViewById(R.id.monitor_content_title).findViewById(R.id.txt_title)).setText(R.string.title_monitorlist);
			((TextView) findViewById(R.id.txt_monitor_db_name).findViewById(R.id.txt_field)).setText(R.string.field_title_database_name);
			((TextView) findViewById(R.id.txt_monitor_db_operator).findViewById(R.id.txt_field)).setText(R.string.field_title_operator);
			((TextView) findViewById(R.id.txt_monitor_db_validatecount).findViewById(R.id.txt_field)).setText(R.string.field_title_database_validatecount);
			((TextView) findViewById(R.id.txt_monitor_db_command).findViewById(R.id.txt_field)).setText(R.string.field_title_database_executeline);
		
		} else {
			// Edit and create modes hide the last-check panel; the last-modify panel shows only
			// for an existing entry.
			findViewById(R.id.last_info_content).setVisibility(View.GONE);
			if(isCreateMode) {
				findViewById(R.id.last_modify).setVisibility(View.GONE);
			}else {
				findViewById(R.id.last_modify).setVisibility(View.VISIBLE);	
			}
			
		}
		
		// Hides the template row's value view; the joined names go into its field view through
		// txt_schedule_template.
		findViewById(R.id.lnl_schedule_template).findViewById(R.id.txt_value).setVisibility(View.GONE);
		
		((TextView) findViewById(R.id.sqlexecutemgmt_last_check_info).findViewById(R.id.txt_title)).setText(R.string.field_title_last_check_info);
		((TextView) findViewById(R.id.hint_sqlexecutemgmt_last_check_info).findViewById(R.id.txt_hint)).setText(_mContext.getString(R.string.hint_last_check_info));
		((TextView) findViewById(R.id.sqlexecutemgmt_last_check_time).findViewById(R.id.txt_field)).setText(R.string.field_title_last_check_time);
		((TextView) findViewById(R.id.sqlexecutemgmt_last_check_excute_status).findViewById(R.id.txt_field)).setText(R.string.field_excute_status);
		((TextView) findViewById(R.id.sqlexecutemgmt_last_check_status).findViewById(R.id.txt_field)).setText(R.string.field_title_last_check_status);
		((TextView) findViewById(R.id.sqlexecutemgmt_last_check_response_time).findViewById(R.id.txt_field)).setText(R.string.field_title_last_check_response_time);
		((TextView) findViewById(R.id.sqlexecutemgmt_last_check_message).findViewById(R.id.txt_field)).setText(R.string.field_title_last_check_message);

		((TextView) findViewById(R.id.setting_info).findViewById(R.id.txt_title)).setText(R.string.title_sqlexecutemgmt_monitorlist);
		((TextView) findViewById(R.id.monitor_condition_title).findViewById(R.id.txt_title)).setText(R.string.field_success_condition);
		((TextView) findViewById(R.id.sqlexecutemgmt_display_name).findViewById(R.id.txt_field)).setText(R.string.field_title_display_name);
		((TextView) findViewById(R.id.sqlexecutemgmt_database_name).findViewById(R.id.txt_field)).setText(R.string.field_title_database_name);
		
		((TextView) findViewById(R.id.sqlexecutemgmt_database_executeline).findViewById(R.id.txt_field)).setText(R.string.field_title_database_executeline);
		
		((TextView) findViewById(R.id.sqlexecutemgmt_database_operator).findViewById(R.id.txt_field)).setText(R.string.field_title_operator);
		((TextView) findViewById(R.id.sqlexecutemgmt_database_validatecount).findViewById(R.id.txt_field)).setText(R.string.field_title_database_validatecount);

		((TextView) findViewById(R.id.sqlexecutemgmt_hint).findViewById(R.id.txt_hint)).setText(R.string.hint_sql_excute);
		((TextView) findViewById(R.id.lnl_schedule_template).findViewById(R.id.txt_field)).setText(R.string.field_title_scheduletemplate);
		((TextView) findViewById(R.id.configure_notice_info).findViewById(R.id.txt_title)).setText(_mContext.getString(R.string.field_title_configure_notice_info));
		((TextView) findViewById(R.id.swh_applyhost_monitorseting).findViewById(R.id.txt_field)).setText(_mContext.getString(R.string.field_server_apply_monitor_settings));
		((TextView) findViewById(R.id.last_modify_title).findViewById(R.id.txt_title)).setText(R.string.field_title_lastinfo);		
		((TextView) findViewById(R.id.last_modify_user).findViewById(R.id.txt_field)).setText(R.string.field_modify_user);
		((TextView) findViewById(R.id.last_modify_date).findViewById(R.id.txt_field)).setText(R.string.field_modify_date);
		
		// The operator row reuses a generic row layout, so its spinner is shown and its text field
		// hidden.
		findViewById(R.id.sqlexecutemgmt_database_operator).findViewById(R.id.sp_value).setVisibility(View.VISIBLE);
		findViewById(R.id.sqlexecutemgmt_database_operator).findViewById(R.id.edt_value).setVisibility(View.GONE);
		// 監控紀錄
		txt_last_checktime = (TextView) findViewById(R.id.sqlexecutemgmt_last_check_time).findViewById(R.id.txt_value);
		txt_last_excute_staus = (TextView) findViewById(R.id.sqlexecutemgmt_last_check_excute_status).findViewById(R.id.txt_value);
		txt_last_staus = (TextView) findViewById(R.id.sqlexecutemgmt_last_check_status).findViewById(R.id.txt_value);
		txt_last_responsetime = (TextView) findViewById(R.id.sqlexecutemgmt_last_check_response_time).findViewById(R.id.txt_value);
		txt_last_message = (TextView) findViewById(R.id.sqlexecutemgmt_last_check_message).findViewById(R.id.txt_value);
		// 監控設定

		edt_display_name = (EditText) findViewById(R.id.sqlexecutemgmt_display_name).findViewById(R.id.edt_value);
		txt_schedule_template = (TextView) findViewById(R.id.lnl_schedule_template).findViewById(R.id.txt_field);
		edt_database_name = (EditText) findViewById(R.id.sqlexecutemgmt_database_name).findViewById(R.id.edt_value);
		// The database name cannot be typed; it comes from the loaded config or ServiceInfo, and
		// RequirementValidation still requires it to be non-empty.
		edt_database_name.setEnabled(false);
		txt_database_executeline = (TextView) findViewById(R.id.sqlexecutemgmt_database_executeline).findViewById(R.id.txt_value);
		sp_database_operator = (Spinner) findViewById(R.id.sqlexecutemgmt_database_operator).findViewById(R.id.sp_value);
		edt_database_validatecount = (EditText) findViewById(R.id.sqlexecutemgmt_database_validatecount).findViewById(R.id.edt_value);
		// 監控列表
		txt_monitor_db_name = (TextView) findViewById(R.id.txt_monitor_db_name).findViewById(R.id.txt_value);
		txt_monitor_db_operator = (TextView) findViewById(R.id.txt_monitor_db_operator).findViewById(R.id.txt_value);
		txt_monitor_db_validatecount = (TextView) findViewById(R.id.txt_monitor_db_validatecount).findViewById(R.id.txt_value);
		txt_monitor_db_command = (TextView) findViewById(R.id.txt_monitor_db_command).findViewById(R.id.txt_value);
		// Caps on typed length: 50 characters for the display name and 100 for the database name
		// and the count.
		edt_display_name.setFilters(new InputFilter[] { new InputFilter.LengthFilter(50) });
		edt_database_name.setFilters(new InputFilter[] { new InputFilter.LengthFilter(100) });
		edt_database_validatecount.setFilters(new InputFilter[] { new InputFilter.LengthFilter(100) });
		//hint
		edt_display_name.setHint(_mContext.getString(R.string.hint_displayname));
		edt_database_validatecount.setHint(_mContext.getString(R.string.hint_title_database_validatecount));
		
		// Only a number keyboard is offered; RequirementValidation still parses the text to be
		// sure it is numeric.
		edt_database_validatecount.setInputType(InputType.TYPE_CLASS_NUMBER);
		sp_database_operator.setAdapter(new ArrayAdapter(_mContext, R.layout.spinnerlayout, operators));
		edt_database_name.setEnabled(false);
		edt_database_name.setFocusable(false);
		if (findViewById(R.id.sqlexecutemgmt_database_executeline) != null) {
			// Opens MonitorDetailContent_SelectList with request code 12, passing the current
			// database name. Case 12 in onActivityResult wraps the returned RequestValue in the
			// count query.
			findViewById(R.id.sqlexecutemgmt_database_executeline).setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(_mContext, MonitorDetailContent_SelectList.class);
					intent.putExtra("title", _mContext.getString(R.string.field_title_database_view_name));
					intent.putExtra("MonitorType", monitorType); // 監控型態
					intent.putExtra("ServerInfo", ServerInfo.toString());
					intent.putExtra("isCreateMode", isCreateMode);
					intent.putExtra("DBName", edt_database_name.getText().toString());
					startActivityForResult(intent, 12);
					
				}
			});			
		}

	
		// serverName is assigned twice from the same key. orgFileName starts as the
		// Application_Pool extra until a load replaces it.
		Bundle bundle = getIntent().getExtras();
		serverName = bundle.getString("ServerSeqId");
		orgFileName = bundle.getString("Application_Pool");
		serverName = bundle.getString("ServerSeqId");
		serviceSeqId = getIntent().getExtras().getInt("ServiceSeqId");
        if (findViewById(R.id.lnl_schedule_template) != null)
            findViewById(R.id.lnl_schedule_template).setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    changePage(ScheduleTemplate_SelectContent.class);
                }
            });
         ((Switch) findViewById(R.id.swh_applyhost_monitorseting).findViewById(R.id.swh_active)).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

             @Override
             public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                 findViewById(R.id.lnl_settings_content).setVisibility(isChecked ? View.GONE : View.VISIBLE);
             }
         });
         // Must come before either loading branch, because both attach onCheckedChangeRPAListener
         // and onCheckedRPAListener.
         onShowContent_RPA();
		// An existing entry is fetched on a worker thread while a progress footer shows; create
		// mode fills the form from ServiceInfo at once.
		if (!isCreateMode) {
			showProcess(_mContext.getString(R.string.title_footer_message_loaddata));
			Start(new Thread(new Runnable() {

				@Override
				public void run() {
					try {
						// Builds the query from serviceSeqId; e.g. 42 in edit mode gives
						// "ServiceInfos/?ServiceSeqId=42&GetMode=GetSettingDetail", while view
						// mode sends only the id. Any exception here is caught and logged at the
						// outer catch.
						final String strMessage = onCallAPIProcess(ICommonFunction.httpType.Get, "ServiceInfos/?ServiceSeqId=" + serviceSeqId + (!isViewMode ? "&GetMode=GetSettingDetail" : ""), null).toString();
						// The draft is read only for the emptiness check below; the fields are
						// filled from the server response.
						final String tmpConfig = read(serverName + orgFileName, monitorType);
						_mHandler.post(new Runnable() {

							@Override
							public void run() {
								_iismgmtCofigModel configmodel = new _iismgmtCofigModel();
								// Proceeds when either the draft or the response text is
								// non-empty.
								if (!tmpConfig.equals("") || !strMessage.equals("")) {
	
									// store server info
									JSONArray jsonAry = new JSONArray();
									try {
										JSONObject Obj = new JSONObject(strMessage);
										jsonAry = Obj.getJSONArray("Result");
										// The first element of Result becomes the model. It is
										// saved at once as a draft keyed by serverName plus the
										// ServerIP with its dots removed.
										configmodel = ICommonValues.gson.fromJson(jsonAry.getJSONObject(0).toString(), _iismgmtCofigModel.class);
										save(configmodel, "", serverName + configmodel.getServerIP().replace(".", ""), monitorType);
									} catch (Exception e) {
										CommonFunction.putWarnLog(e);
										hideProcess();
										return;
									}
	
									// Aligns orgFileName with the key just saved, so the next
									// read(serverName + orgFileName) finds this draft.
									orgFileName = configmodel.getServerIP().replace(".", "");
									txt_last_checktime.setText(configmodel.getLastCheckTime());
									txt_last_excute_staus.setText(configmodel.getLastExcuteStatus());
									txt_last_staus.setText(configmodel.getLastStatus());
									txt_last_responsetime.setText(String.valueOf(configmodel.getLastResponseTime()));
									txt_last_message.setText(configmodel.getLastMessage());
									setLastMessageClick(R.id.sqlexecutemgmt_last_check_message, configmodel.getDisplayServiceName(), configmodel.getLastMessage());
	
									edt_display_name.setText(configmodel.getDisplayServiceName());
									edt_database_name.setText(configmodel.getDBName());
									txt_database_executeline.setText(configmodel.getDBExecuteCmd());
									// A command without a space is taken as a bare source name and
									// shown wrapped; e.g. "Orders" is shown as "Select Count(*)
									// from (Select * from Orders) as QueryResult". A command with
									// a space is shown as stored.
									if(!configmodel.getDBExecuteCmd().trim().contains(" ")) {
										String viewsql = "Select Count(*) from (Select * from "+configmodel.getDBExecuteCmd()+") as QueryResult";
										txt_database_executeline.setText(viewsql);
									}	
									// Restores the spinner from the stored operator through the
									// list index.
									sp_database_operator.setSelection(operators.indexOf(configmodel.getDBOperator()));
									edt_database_validatecount.setText(configmodel.getDBValidateCount());
									((TextView) findViewById(R.id.last_modify_user).findViewById(R.id.txt_value)).setText(configmodel.getModifyUser());
									((TextView) findViewById(R.id.last_modify_date).findViewById(R.id.txt_value)).setText(configmodel.getModifyDate());
							
									txt_monitor_db_name.setText(configmodel.getDBName());
									txt_monitor_db_operator.setText(configmodel.getDBOperator());
									txt_monitor_db_validatecount.setText(configmodel.getDBValidateCount());
									txt_monitor_db_command.setText(configmodel.getDBExecuteCmd());
									// The summary command follows the same wrapping rule as the
									// edit field.
									if(!configmodel.getDBExecuteCmd().trim().contains(" ")) {
										String viewsql = "Select Count(*) from (Select * from "+configmodel.getDBExecuteCmd()+") as QueryResult";
										txt_monitor_db_command.setText(viewsql);
									}
									txt_keywords.setText(configmodel.getSkillkeywords());
									txt_skill.setText(configmodel.getSkillName());
									RobotId = configmodel.getRobotId();
									RobotName = configmodel.getRobotName();
									SkillId = configmodel.getSkillId();
									// The listener is detached while the loaded state is applied,
									// so loading never triggers the enable dialog or the account
									// PUT; it is reattached once the panels are set.
									switch_enablerpa.setOnCheckedChangeListener(null);
									switch_enablerpa.setChecked(configmodel.getEnableRPA().equals("Y"));
									if(configmodel.getEnableRPA().equals("Y")) {
										// An entry stored with RPA on while the account has RPA
										// off is shown switched off, with its panels hidden.
										if(getLoginModel().getRPAEnable().equals("N")) {
											switch_enablerpa.setChecked(false);
											txt_skill.setVisibility(View.GONE);
											configurepanel_keywords.setVisibility(View.GONE);
											configurepanel_campid.findViewById(R.id.txt_field2).setVisibility(View.GONE);
											findViewById(R.id.configurepanel_rpaenable).setOnClickListener(null);
										}else {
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
					
									if (!isViewMode) {
										// ApplyServerSetting "Y" turns the switch on and hides
										// this entry's own settings.
										boolean bCheckTemplate = configmodel.getApplyServerSetting().equals("Y");
										findViewById(R.id.lnl_settings_content).setVisibility(bCheckTemplate ? View.GONE : View.VISIBLE);
										((Switch) findViewById(R.id.swh_applyhost_monitorseting).findViewById(R.id.swh_active)).setChecked(bCheckTemplate);
										ArrayList<_ScheduleTemplateModel> scheduleTemplateModel = configmodel.getTemplateScheduleModelSet();
										// A non-empty loaded template list replaces the arrays
										// from onCreate; an empty list leaves them as they were.
										if (scheduleTemplateModel.size() != 0) {											
											TemplateScheduleModelSet = new JSONArray();
											TemplateScheduleIdSet = new JSONArray();
										}

										String strCatagory = "";
										for (int i = 0; i < scheduleTemplateModel.size(); i++) {
											try {
												// Each gson template is turned back into JSON, so
												// both arrays hold the same shape that
												// onActivityResult case 13 produces.
												JSONObject jsonObject = new JSONObject(ICommonValues.gson.toJson(scheduleTemplateModel.get(i)));
												TemplateScheduleModelSet.put(jsonObject);
												TemplateScheduleIdSet.put(jsonObject.getInt("TemplateScheduleId"));
											} catch (JSONException e) {
												e.printStackTrace();
											}
										}
										
										// Joins the template names with commas; e.g. "Daily" and
										// "Weekly" give "Daily,Weekly".
										for (int j = 0; j < TemplateScheduleModelSet.length(); j++) {
											try {
												JSONObject j_content = TemplateScheduleModelSet.getJSONObject(j);
												try {
													if (!strCatagory.equals("")) {
														strCatagory = strCatagory + ",";
													}
													strCatagory = strCatagory + j_content.getString("TemplateScheduleName");
												} catch (JSONException e) {
													e.printStackTrace();
												}
											} catch (JSONException e1) {
												e1.printStackTrace();
											}
										}
										txt_schedule_template.setText(strCatagory);
									}				
									//Role Type = Reader  僅限讀取資料、不提供異動功能。  
									if (configmodel.getRoleType().toLowerCase(Locale.ENGLISH).equals( "reader" )) {
										setChildEnable(_mRootView, false);
										blReadMode = true;
									}
	
									// The snapshot is taken after filling, so equalPageInfo
									// compares later edits against the loaded values.
									savePageInfo();
									loadFinish = true;
									hideProcess();
								}
	
							}
						});
					} catch (Exception e) {
						CommonFunction.putWarnLog(e);
					}
				}
			}));

		} else {
			// Create mode fills the form synchronously from ServiceInfo. onActivityResult reruns
			// this branch after each returned result.
			_iismgmtCofigModel configmodel = new _iismgmtCofigModel();

			try {				
							
				// On failure the model stays a fresh empty instance, and the code below fills the
				// form from it.
				configmodel = gson.fromJson(ServiceInfo.toString(), _iismgmtCofigModel.class);
				save(configmodel, "", serverName + configmodel.getServerIP().replace(".", ""), monitorType);
			} catch (Exception e) {
				CommonFunction.putWarnLog(e);
			}

			orgFileName = configmodel.getServerIP().replace(".", "");
			txt_last_checktime.setText(configmodel.getLastCheckTime());
			txt_last_excute_staus.setText(configmodel.getLastExcuteStatus());
			txt_last_staus.setText(configmodel.getLastStatus());
			txt_last_responsetime.setText(String.valueOf(configmodel.getLastResponseTime()));
			txt_last_message.setText(configmodel.getLastMessage());
			setLastMessageClick(R.id.sqlexecutemgmt_last_check_message, configmodel.getDisplayServiceName(), configmodel.getLastMessage());

			edt_display_name.setText(configmodel.getDisplayServiceName());
			edt_database_name.setText(configmodel.getDBName());
			txt_database_executeline.setText(configmodel.getDBExecuteCmd());
			if(!configmodel.getDBExecuteCmd().trim().contains(" ")) {
				String viewsql = "Select Count(*) from (Select * from "+configmodel.getDBExecuteCmd()+") as QueryResult";
				txt_database_executeline.setText(viewsql);
		
			}	

			sp_database_operator.setSelection(operators.indexOf(configmodel.getDBOperator()));
			edt_database_validatecount.setText(configmodel.getDBValidateCount());
			((TextView) findViewById(R.id.last_modify_user).findViewById(R.id.txt_value)).setText(configmodel.getModifyUser());
			((TextView) findViewById(R.id.last_modify_date).findViewById(R.id.txt_value)).setText(configmodel.getModifyDate());
			txt_monitor_db_name.setText(configmodel.getDBName());
			txt_monitor_db_operator.setText(configmodel.getDBOperator());
			txt_monitor_db_validatecount.setText(configmodel.getDBValidateCount());
			txt_monitor_db_command.setText(configmodel.getDBExecuteCmd());
			if(!configmodel.getDBExecuteCmd().trim().contains(" ")) {
				String viewsql = "Select Count(*) from (Select * from "+configmodel.getDBExecuteCmd()+") as QueryResult";
				txt_monitor_db_command.setText(viewsql);
			}
			txt_keywords.setText(configmodel.getSkillkeywords());
			txt_skill.setText(configmodel.getSkillName());
			RobotId = configmodel.getRobotId();
			RobotName = configmodel.getRobotName();
			SkillId = configmodel.getSkillId();
			switch_enablerpa.setOnCheckedChangeListener(null);
			switch_enablerpa.setChecked(configmodel.getEnableRPA().equals("Y"));
			if(configmodel.getEnableRPA().equals("Y")) {
				if(getLoginModel().getRPAEnable().equals("N")) {
					switch_enablerpa.setChecked(false);
					txt_skill.setVisibility(View.GONE);
					configurepanel_keywords.setVisibility(View.GONE);
					configurepanel_campid.findViewById(R.id.txt_field2).setVisibility(View.GONE);
					findViewById(R.id.configurepanel_rpaenable).setOnClickListener(null);
				}else {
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
			
			if (!isViewMode) {

				boolean bCheckTemplate = configmodel.getApplyServerSetting().equals("Y");
				findViewById(R.id.lnl_settings_content).setVisibility(bCheckTemplate ? View.GONE : View.VISIBLE);
				((Switch) findViewById(R.id.swh_applyhost_monitorseting).findViewById(R.id.swh_active)).setChecked(bCheckTemplate);

				String strCatagory = "";
				// Uses the template arrays set in onCreate or replaced by request 13.
				for (int j = 0; j < TemplateScheduleModelSet.length(); j++) {
					try {
						JSONObject j_content = TemplateScheduleModelSet.getJSONObject(j);
						try {
							if (!strCatagory.equals("")) {
								strCatagory = strCatagory + ",";
							}
							strCatagory = strCatagory + j_content.getString("TemplateScheduleName");
						} catch (JSONException e) {
							e.printStackTrace();
						}
					} catch (JSONException e1) {
						e1.printStackTrace();
					}

				}
				txt_schedule_template.setText(strCatagory);
			}
			//Role Type = Reader  僅限讀取資料、不提供異動功能。  
			if (configmodel.getRoleType().toLowerCase(Locale.ENGLISH).equals("reader")) {
				setChildEnable(_mRootView, false);
				blReadMode = true;
			}			
			// Only the first pass takes the snapshot; reruns from onActivityResult keep the
			// original values, so edits still count as changes.
			if(!loadFinish) {
				savePageInfo();
			}
			loadFinish = true;
			hideProcess();
		}

	}

	@Override
	protected void changePage(Class ViewNextClass) {

		if (RequirementValidation()) {
			Intent intent = new Intent(this.getApplicationContext(), ViewNextClass);

			try {
				// The dot-stripped database name becomes the new draft key suffix; e.g. "sales.db"
				// gives "salesdb".
				String poolName = edt_database_name.getText().toString().replace(".", "");
				String displayName = edt_display_name.getText().toString();
				String tmpString = read(serverName + orgFileName, monitorType);

				// An existing draft is updated; with no draft, a new model is built, but only when
				// a database name exists.
				if (!tmpString.equals("")) {
					_iismgmtCofigModel configRPAmodel = gson.fromJson(tmpString, _iismgmtCofigModel.class);
					configRPAmodel.setServerName(serverName);
					configRPAmodel.setServerIP(getIntent().getStringExtra("ServerName"));
					configRPAmodel.setDisplayServiceName(displayName);
					configRPAmodel.setDBName(edt_database_name.getText().toString());
					// If the stored command has a space, the shown text is saved as-is. Otherwise
					// the wrapper is removed again, so "Select Count(*) from (Select * from
					// Orders) as QueryResult" saves as "Orders".
					if(configRPAmodel.getDBExecuteCmd().trim().contains(" ")) {
						configRPAmodel.setDBExecuteCmd(txt_database_executeline.getText().toString());
					}else {
						String viewsql = "Select Count(*) from (Select * from ";
						String viewsql2 = ") as QueryResult";
						viewsql = txt_database_executeline.getText().toString().replace(viewsql, "").replace(viewsql2, "");
						configRPAmodel.setDBExecuteCmd(viewsql);
					}
					configRPAmodel.setDBOperator(sp_database_operator.getSelectedItem().toString());
					configRPAmodel.setDBValidateCount(edt_database_validatecount.getText().toString());
					changePage_RPA(configRPAmodel);
					// orgFileName moves to the new key before saving, so the next read finds the
					// draft written on the next line.
					orgFileName = poolName;
					save(configRPAmodel, "", serverName + poolName, monitorType);
				} else if (!poolName.equals("")) {
					_iismgmtCofigModel configRPAmodel = new _iismgmtCofigModel();
					configRPAmodel.setServerName(serverName);
					configRPAmodel.setServerIP(getIntent().getStringExtra("ServerName"));
					configRPAmodel.setDisplayServiceName(displayName);
					configRPAmodel.setDBName(edt_database_name.getText().toString());
					if(configRPAmodel.getDBExecuteCmd().trim().contains(" ")) {
						configRPAmodel.setDBExecuteCmd(txt_database_executeline.getText().toString());
					}else {
						String viewsql = "Select Count(*) from (Select * from ";
						String viewsql2 = ") as QueryResult";
						viewsql = txt_database_executeline.getText().toString().replace(viewsql, "").replace(viewsql2, "");
						configRPAmodel.setDBExecuteCmd(viewsql);
					}
					configRPAmodel.setDBOperator(sp_database_operator.getSelectedItem().toString());
					configRPAmodel.setDBValidateCount(edt_database_validatecount.getText().toString());
					changePage_RPA(configRPAmodel);
					orgFileName = poolName;
					save(configRPAmodel, "", serverName + poolName, monitorType);
				}

				// ServerSeqId, both pool names, ServerInfo and the mode flags let the next page
				// work on the same draft.
				intent.putExtra("ServerSeqId", serverName);
				intent.putExtra("Application_Pool", poolName);
				intent.putExtra("Org_Application_Pool", orgFileName);
				intent.putExtra("ServerInfo", ServerInfo.toString());
				intent.putExtra("MonitorType", monitorType); // 監控型態
				intent.putExtra("ServiceSeqId", serviceSeqId);
				intent.putExtra("isModify", isModify);
				intent.putExtra("firstTime", firstTime);
				intent.putExtra("isCreateMode", isCreateMode);

				// Template ids travel as strings; e.g. [3,7] gives ["3","7"].
				ArrayList<String> selectedTemplates = new ArrayList<>();
				for (int i = 0; i < TemplateScheduleIdSet.length(); i++) {
					selectedTemplates.add(String.valueOf(TemplateScheduleIdSet.getInt(i)));
				}
				intent.putExtra("TemplateIDs", selectedTemplates);
				
				
				// Only the name, the apply switch and the RPA values are copied here; the command,
				// operator and count are copied into ServiceInfo in onActivityResult.
				if (isCreateMode) {					
					try {
						ServiceInfo.put("DisplayServiceName", edt_display_name.getText().toString());
						ServiceInfo.put("ApplyServerSetting", ((Switch) findViewById(R.id.swh_applyhost_monitorseting).findViewById(R.id.swh_active)).isChecked() ? "Y" : "N");
						ServiceInfo.put("EnableRPA",  switch_enablerpa.isChecked() ? "Y" : "N");
						ServiceInfo.put("SkillId",  SkillId);
						ServiceInfo.put("SkillName",  txt_skill.getText().toString());
						ServiceInfo.put("Skillkeywords",  txt_keywords.getText().toString());
						ServiceInfo.put("RobotId",  RobotId);
						ServiceInfo.put("RobotName",  RobotName);
						
					} catch (JSONException e) {
						CommonFunction.putWarnLog(e);
					}
				}		
			} catch (Exception e) {
				CommonFunction.putWarnLog(e);
			}

			// A RESULT_OK reply with TemplateScheduleStringArray is handled by case 13 in
			// onActivityResult.
			startActivityForResult(intent, 13);
		}
	}
    @Override
    protected void changePage(Class ViewNextClass, int requestCode) {

        if (RequirementValidation()) {
            Intent intent = new Intent(this.getApplicationContext(), ViewNextClass);

            try {
				String poolName = edt_database_name.getText().toString().replace(".", "");
                String displayName = edt_display_name.getText().toString();
                String tmpString = read(serverName + orgFileName, monitorType);

                if (!tmpString.equals("")) {
                    _iismgmtCofigModel configRPAmodel = gson.fromJson(tmpString, _iismgmtCofigModel.class);
                    configRPAmodel.setServerName(serverName);
                    configRPAmodel.setServerIP(getIntent().getStringExtra("ServerName"));
                    configRPAmodel.setDisplayServiceName(displayName);
                    configRPAmodel.setDBName(edt_database_name.getText().toString());
					if(configRPAmodel.getDBExecuteCmd().trim().contains(" ")) {
						configRPAmodel.setDBExecuteCmd(txt_database_executeline.getText().toString());
					}else {
						String viewsql = "Select Count(*) from (Select * from ";
						String viewsql2 = ") as QueryResult";
						viewsql = txt_database_executeline.getText().toString().replace(viewsql, "").replace(viewsql2, "");
						configRPAmodel.setDBExecuteCmd(viewsql);
					}
                    configRPAmodel.setDBOperator(sp_database_operator.getSelectedItem().toString());
                    configRPAmodel.setDBValidateCount(edt_database_validatecount.getText().toString());
                    changePage_RPA(configRPAmodel);
					orgFileName = poolName;
                    save(configRPAmodel, "", serverName + poolName, monitorType);
                } else if (!poolName.equals("")) {
                    _iismgmtCofigModel configRPAmodel = new _iismgmtCofigModel();
                    configRPAmodel.setServerName(serverName);
                    configRPAmodel.setServerIP(getIntent().getStringExtra("ServerName"));
                    configRPAmodel.setDisplayServiceName(displayName);
                    configRPAmodel.setDBName(edt_database_name.getText().toString());
					if(configRPAmodel.getDBExecuteCmd().trim().contains(" ")) {
						configRPAmodel.setDBExecuteCmd(txt_database_executeline.getText().toString());
					}else {
						String viewsql = "Select Count(*) from (Select * from ";
						String viewsql2 = ") as QueryResult";
						viewsql = txt_database_executeline.getText().toString().replace(viewsql, "").replace(viewsql2, "");
						configRPAmodel.setDBExecuteCmd(viewsql);
					}
                    configRPAmodel.setDBOperator(sp_database_operator.getSelectedItem().toString());
                    configRPAmodel.setDBValidateCount(edt_database_validatecount.getText().toString());
                    changePage_RPA(configRPAmodel);
					orgFileName = poolName;
                    save(configRPAmodel, "", serverName + poolName, monitorType);
                }
				
				intent.putExtra("ServerSeqId", serverName);
				intent.putExtra("Application_Pool", poolName);
				intent.putExtra("Org_Application_Pool", orgFileName);
				intent.putExtra("ServerInfo", ServerInfo.toString());
				intent.putExtra("MonitorType", monitorType); //監控型態
                intent.putExtra("ServiceSeqId", serviceSeqId);
                intent.putExtra("isModify", isModify);
                intent.putExtra("firstTime", firstTime);
                intent.putExtra("isCreateMode", isCreateMode);

                ArrayList<String> selectedTemplates = new ArrayList<>();
                for (int i = 0; i < TemplateScheduleIdSet.length(); i++) {
                    selectedTemplates.add(String.valueOf(TemplateScheduleIdSet.getInt(i)));
                }
                intent.putExtra("TemplateIDs", selectedTemplates);
				if (isCreateMode) {					
					try {
						ServiceInfo.put("DisplayServiceName", edt_display_name.getText().toString());
						ServiceInfo.put("ApplyServerSetting", ((Switch) findViewById(R.id.swh_applyhost_monitorseting).findViewById(R.id.swh_active)).isChecked() ? "Y" : "N");
						ServiceInfo.put("EnableRPA",  switch_enablerpa.isChecked() ? "Y" : "N");
						ServiceInfo.put("SkillId",  SkillId);
						ServiceInfo.put("SkillName",  txt_skill.getText().toString());
						ServiceInfo.put("Skillkeywords",  txt_keywords.getText().toString());

						ServiceInfo.put("RobotId",  RobotId);
						ServiceInfo.put("RobotName",  RobotName);				
					} catch (JSONException e) {
						CommonFunction.putWarnLog(e);
					}
				}		
			} catch (Exception e) {
				CommonFunction.putWarnLog(e);
			}

			// The caller's request code is passed through. REQUEST_SELECT_SKILL_DETAIL is the code used for the RPA skill
			// picker.
			startActivityForResult(intent, requestCode);
        }
    }
	@Override
	public void savePageInfo() {
		super.savePageInfo();
		database_executeline = txt_database_executeline.getText().toString();
	}
	
	@Override
	public boolean equalPageInfo() {
		// onSaveEvent calls this only after loadFinish, which is set after savePageInfo, so
		// database_executeline is set by then.
		return super.equalPageInfo()
				&& database_executeline.equals(txt_database_executeline.getText().toString());
	}	
	@Override
	public void onSaveEvent() {

		// Saves only when loading finished, the role is not reader, and the form changed or a new
		// entry is being created; all other cases remove the draft and close as cancelled.
		if (loadFinish && !blReadMode && (!equalPageInfo() || isCreateMode)) {
			if (RequirementValidation()) {
				// The menu stays disabled until the PUT thread finishes; the create path closes
				// the screen instead.
				setMenuClickEnable(false);
				final String poolName = edt_database_name.getText().toString().replace(".", "");				

				_iismgmtCofigModel configRPAmodel = new _iismgmtCofigModel();

				// Starts from the stored draft when one exists, so values set by the pickers are
				// kept; otherwise it starts from an empty model.
				if(orgFileName != null && !orgFileName.equals("")) {
					String tmpString = read(serverName + orgFileName, monitorType);
					// get stored servie info from folder
					if (!tmpString.equals("")) {
						configRPAmodel = gson.fromJson(tmpString, _iismgmtCofigModel.class);
					}
				}			

				configRPAmodel.setServerName(serverName);
				configRPAmodel.setDisplayServiceName(edt_display_name.getText().toString());
				configRPAmodel.setDBName(edt_database_name.getText().toString());
					// Here the wrapper is always removed; a command that never had it passes
					// unchanged, because replace finds nothing to remove.
					String viewsql = "Select Count(*) from (Select * from ";
					String viewsql2 = ") as QueryResult";
					viewsql = txt_database_executeline.getText().toString().replace(viewsql, "").replace(viewsql2, "");
					configRPAmodel.setDBExecuteCmd(viewsql);
				// The validate type is a fixed "01" for every entry saved here.
				configRPAmodel.setDBValidateType("01");
				configRPAmodel.setDBOperator(sp_database_operator.getSelectedItem().toString());
				configRPAmodel.setDBValidateCount(edt_database_validatecount.getText().toString());
				configRPAmodel.setApplyServerSetting(((Switch) findViewById(R.id.swh_applyhost_monitorseting).findViewById(R.id.swh_active)).isChecked() ? "Y" : "N");

				// The draft is stored under the current database-name key before the request.
				save(configRPAmodel, "", serverName + poolName, monitorType);
				final _ServiceInfosModel serviceModel = new _ServiceInfosModel();
				
				try {
					// The server's ServerName becomes the service's ServerIP; on failure it is
					// logged and the field left unset.
					serviceModel.setServerIP(ServerInfo.getString("ServerName"));					
				} catch (JSONException e) {
					CommonFunction.putWarnLog(e);
				}

				serviceModel.setWindowsSchedule(configRPAmodel.getWindowsSchedule());
				serviceModel.setServiceSeqId(configRPAmodel.getServiceSeqId());
				serviceModel.setEnableMonitor(configRPAmodel.getMonitorEnable());
				serviceModel.setServiceType(monitorType + "");
				serviceModel.setAutoStart(configRPAmodel.getAutoStart());
				// Throws NumberFormatException, not caught here, when serverName is not an integer
				// string.
				serviceModel.setServerSeqId(Integer.parseInt(serverName));
				serviceModel.setDisplayServiceName(configRPAmodel.getDisplayServiceName());

				serviceModel.setDBName(configRPAmodel.getDBName());
				serviceModel.setDBExecuteCmd(configRPAmodel.getDBExecuteCmd());
				serviceModel.setDBOperator(configRPAmodel.getDBOperator());
				serviceModel.setDBValidateType(configRPAmodel.getDBValidateType());
				serviceModel.setDBValidateCount(configRPAmodel.getDBValidateCount());
				serviceModel.setApplyServerSetting(configRPAmodel.getApplyServerSetting());
				// Adds the RPA fields from the current widgets and fields.
				onSaveEvent_RPA(serviceModel);
				ArrayList<String> scheduleTemplateIdSet = new ArrayList<>();
				for (int i = 0; i < TemplateScheduleIdSet.length(); i++) {
					try {
						scheduleTemplateIdSet.add(String.valueOf(TemplateScheduleIdSet.getInt(i)));
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
				serviceModel.setTemplateScheduleIdSet(scheduleTemplateIdSet);
		
				// An existing entry is sent to the server; a new one is returned to the caller,
				// which stores it.
				if (!isCreateMode) {

					final String jsonData = gson.toJson(serviceModel);
					showProcess(_mContext.getString(R.string.title_footer_message_savedata));
					Start(new Thread(new Runnable() {

						@Override
						public void run() {
							try {
								// PUTs ServiceInfos/{serviceSeqId} with the gson JSON of the
								// service model, on a worker thread.
								JSONObject response = onCallAPIProcess(ICommonFunction.httpType.Put, "ServiceInfos/" + serviceSeqId, new JSONObject(jsonData));
								if (response != null && !response.has("Error")) {
									// Success removes the local draft file before the screen
									// closes.
									deleteFile(serverName +  poolName + monitorType + ".txt");
									_mHandler.post(new Runnable() {

										@Override
										public void run() {

											// RESULT_SAVED marks a saved update. The other
											// outcomes use a separate code each: RESULT_CANCELED
											// when nothing changed, RESULT_DELETE for delete, RESULT_ERROR after an
											// alert.
											setResult(RESULT_SAVED);
											finish();
										}

									});
								} else {
									// Failure keeps the screen open with the form intact and shows
									// a notice.
									_mHandler.post(new Runnable() {
										@Override
										public void run() {
											hideProcess();
											showNoticeDialog(_mContext.getString(R.string.app_name), _mContext.getString(R.string.field_setting_fail));
										}
									});
								}

							} catch (Exception e) {
								e.printStackTrace();
							}
							// Re-enables the menu after either outcome; it runs on the worker
							// thread.
							setMenuClickEnable(true);
						}
					}));
				} else {
					
					ArrayList<_ScheduleTemplateModel> selectedTemplates = new ArrayList<>();
					for (int i = 0; i < TemplateScheduleModelSet.length(); i++) {
						try {
							// Template objects are rebuilt from their stored JSON strings, so the
							// caller gets full models rather than only ids.
							selectedTemplates.add(gson.fromJson(TemplateScheduleModelSet.getString(i), _ScheduleTemplateModel.class));
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
					serviceModel.setTemplateScheduleModelSet(selectedTemplates);
					// An empty display name defaults to the database name plus "_SQLExecute"; e.g.
					// "Sales" gives "Sales_SQLExecute".
					if(configRPAmodel.getDisplayServiceName().equals(""))
					serviceModel.setDisplayServiceName(configRPAmodel.getDBName()+"_SQLExecute");
					else
						serviceModel.setDisplayServiceName(configRPAmodel.getDisplayServiceName());					
					// Create mode hands the serialized model and its row position back with
					// RESULT_OK; no server call is made.
					Intent intent = new Intent();
					intent.putExtra("ServiceInfo", gson.toJson(serviceModel));
					intent.putExtra("ServicePosition", ServicePosition);					
					setResult(RESULT_OK, intent);
					finish();
				}
			}
		} else {
			// Nothing to save: the draft for the current database name is deleted and the screen
			// closes with RESULT_CANCELED.
			String poolName = edt_database_name.getText().toString().replace(".", "");
			deleteFile(serverName + poolName + monitorType + ".txt");
			setResult(RESULT_CANCELED);
			finish();
		}

	}

	/**
	 * After an alert, the draft is discarded and the screen closes with RESULT_ERROR.
	 */
	@Override
	protected void resumeActionAfterAlert() {
		// The draft file name joins serverName, the dot-stripped database name, monitorType and
		// ".txt"; e.g. "5", "salesdb" and 12 give "5salesdb12.txt".
		String poolName = edt_database_name.getText().toString().replace(".", "");
		deleteFile(serverName + poolName + monitorType + ".txt");
		setResult(RESULT_ERROR);
		finish();
	}
	@Override
	public void onDeleteEvent() {
        try {
            // The draft file is removed in showSimpleDialogResult, once the user confirms.
            showSimpleDialog(R.string.menu_title_delete, R.string.alert_confirmcancel_message);
        } catch (Exception e) {
            // If the dialog cannot be shown, an error dialog with code 902 appears instead.
            showErrorDialog("Error", _mContext.getString(R.string.alert_setdataerror), 902);
            return;
        }
	}

	@Override
	protected void onCancelDialog(int dialogId) {
		super.onCancelDialog(dialogId);
	}

	@Override
	protected void showSimpleDialogResult(int dialogId) {
		// Only the delete confirmation is handled; other dialog ids are ignored.
		if (dialogId == R.string.menu_title_delete) {
			try {
				String poolName = edt_database_name.getText().toString().replace(".", "");
				// A failure while deleting the draft is ignored so the delete can go on.
				deleteFile(serverName + poolName + monitorType + ".txt");
			} catch (Exception e) {
			}
			if (!isCreateMode) {
				showProcess(_mContext.getString(R.string.title_footer_message_deletedata));
				Start(new Thread(new Runnable() {

					@Override
					public void run() {
						try {
							// DELETEs ServiceInfos/{serviceSeqId} on a worker thread. On success
							// the result is set and the screen finishes from that thread.
							JSONObject response = onCallAPIProcess(ICommonFunction.httpType.Delete, "ServiceInfos/" + serviceSeqId, null);
							if (response != null && !response.has("Error")) {
								setResult(RESULT_DELETE);
								finish();
							} else {
								// Failure hides the progress and shows a notice; the screen stays
								// open.
								_mHandler.post(new Runnable() {
									@Override
									public void run() {
										hideProcess();
										showNoticeDialog(_mContext.getString(R.string.app_name), _mContext.getString(R.string.field_setting_fail));
									}
								});
							}
						} catch (JSONException e) {
							CommonFunction.putWarnLog(e);
						}

					}
				}));
			}else {			
				// A new entry exists only in the caller's list, so the caller is told which row to
				// drop.
				Intent intent = new Intent();
				intent.putExtra("DeleteServicePosition", ServicePosition);					
				setResult(RESULT_DELETE, intent);
				finish();
			}

		}
	}

	@Override
	public void onCovertData(JSONObject serviceInfo) throws JSONException {

		txt_last_checktime.setText(serviceInfo.getString("LastCheckTime"));
		txt_last_excute_staus.setText(serviceInfo.getString("LastExcuteStatus"));
		txt_last_staus.setText(serviceInfo.getString("LastStatus"));
		txt_last_responsetime.setText(serviceInfo.getString("LastResponseTime"));
		txt_last_message.setText(serviceInfo.getString("LastMessage"));

		edt_display_name.setText(serviceInfo.getString("DisplayServiceName"));
		onCovertData_RPA(serviceInfo);
	}

	@Override
	protected boolean RequirementValidation() {
		boolean blChecked = true;
		View focusView = null;
		

		if (edt_database_name.getText().toString().equals("")) {
			edt_database_name.setError(_mContext.getString(R.string.field_title_database_name) + _mContext.getString(R.string.validate_notnull_notempty));
			focusView = edt_database_name;
			blChecked = false;
		} else {
			edt_database_name.setError(null);

		}

		
		// An empty command has no inline error field, so a notice dialog reports it and focus is
		// not moved.
		if (txt_database_executeline.getText().toString().equals("")) {
			showNoticeDialog(_mContext.getString(R.string.app_name), _mContext.getString(R.string.field_title_database_executeline) + _mContext.getString(R.string.validate_notnull_notempty));
			blChecked = false;
			
		}
		
		if (edt_database_validatecount.getText().toString().equals("")) {
			edt_database_validatecount.setError(_mContext.getString(R.string.field_title_database_validatecount) + _mContext.getString(R.string.validate_notnull_notempty));
			if (focusView == null)
				focusView = edt_database_validatecount;
			blChecked = false;
		} else {
			edt_database_validatecount.setError(null);

			try {
				// The count must parse as a double; e.g. "5" passes and "abc" gets the
				// validate_positive_integer error.
				Double.parseDouble(edt_database_validatecount.getText().toString());
			} catch (NumberFormatException e) {
				edt_database_validatecount.setError(_mContext.getString(R.string.field_title_database_validatecount) + _mContext.getString(R.string.validate_positive_integer));
				blChecked = false;
				if (focusView == null)
					focusView = edt_database_validatecount;
			}
		}

		if (focusView != null)
			focusView.requestFocusFromTouch();
		return blChecked;

	}
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent intent) {
		// Results other than RESULT_OK, or results without data, change nothing.
		if (resultCode == RESULT_OK  && intent != null) {
				
			switch (requestCode) {
			case 12:
				if (intent.hasExtra("RequestValue")) {	
					
					// Case 12 wraps the picked name in the count query, the same form the loaders
					// show.
					String viewsql = "Select Count(*) from (Select * from "+intent.getStringExtra("RequestValue")+") as QueryResult";
					txt_database_executeline.setText(viewsql );
				}		
				break;
			case 13:
				if (intent.hasExtra("TemplateScheduleStringArray")) {
					// Case 13 replaces both template arrays and the label together. A JSON error
					// on one entry is printed, and the loop moves on.
					TemplateScheduleIdSet = new JSONArray();
					TemplateScheduleModelSet = new JSONArray();
					String[] TemplateScheduleStringArray = intent.getStringArrayExtra("TemplateScheduleStringArray");
					String strCatagory = "";
					for (int i = 0; i < TemplateScheduleStringArray.length; i++) {
						try {						
							JSONObject jsonObject = new JSONObject(TemplateScheduleStringArray[i]);
							TemplateScheduleModelSet.put(jsonObject);
							TemplateScheduleIdSet.put(jsonObject.getInt("TemplateScheduleId"));
							if (!strCatagory.equals("")) {
								strCatagory = strCatagory + ",";
							}
							strCatagory = strCatagory + jsonObject.getString("TemplateScheduleName");
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
					txt_schedule_template.setText(strCatagory);
				}		
				break;
			case REQUEST_SELECT_SKILL_DETAIL:
				// Case REQUEST_SELECT_SKILL_DETAIL stores the picked skill and robot in the fields
				// and widgets, and copies them into ServiceInfo.
				if (intent.hasExtra("robot_id")) {
					txt_skill.setText(intent.getStringExtra("robot_skill_name"));
					txt_keywords.setText(intent.getStringExtra("robot_skill_keywords"));
					SkillId = intent.getStringExtra("robot_skill");
					RobotId = intent.getStringExtra("robot_id");
					RobotName = intent.getStringExtra("robot_name");
					try {
					
						ServiceInfo.put("EnableRPA",  switch_enablerpa.isChecked() ? "Y" : "N");
						ServiceInfo.put("SkillId",  SkillId);
						ServiceInfo.put("SkillName",  txt_skill.getText().toString());
						ServiceInfo.put("Skillkeywords",  txt_keywords.getText().toString());
	
						ServiceInfo.put("RobotId",  RobotId);
						ServiceInfo.put("RobotName",  RobotName);
					
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}	
	              
				break;

			default:
				break;
			}
			
			 // In create mode the whole form is rebuilt from ServiceInfo after every returned
			 // result. This is why changePage, the REQUEST_SELECT_SKILL_DETAIL case and this block copy the edited values
			 // into ServiceInfo before they are needed.
			 if (isCreateMode) {
				 try {
					 ServiceInfo.put("DisplayServiceName", edt_display_name.getText().toString());
					 ServiceInfo.put("ApplyServerSetting", ((Switch) findViewById(R.id.swh_applyhost_monitorseting).findViewById(R.id.swh_active)).isChecked() ? "Y" : "N");
					 ServiceInfo.put("EnableRPA",  switch_enablerpa.isChecked() ? "Y" : "N");
					 ServiceInfo.put("Skillkeywords",  txt_keywords.getText().toString());
					 // The command is stored without the count-query wrapper, so the create-mode
					 // rebuild shows it wrapped again only when it has no space.
					 ServiceInfo.put("DBExecuteCmd", txt_database_executeline.getText().toString().replace("Select Count(*) from (Select * from ", "").replace(") as QueryResult", ""));
					 ServiceInfo.put("DBOperator", sp_database_operator.getSelectedItem().toString());
					 ServiceInfo.put("DBValidateCount", edt_database_validatecount.getText().toString());
				 } catch (JSONException e) {
					 CommonFunction.putWarnLog(e);
				 }
				 // Rebinds the views and listeners and refills them from ServiceInfo; savePageInfo
				 // is skipped because loadFinish is already true.
				 onShowContent();
			}
		}
	}
}
