/*
 * Creates, views and edits one MySQL lock monitor entry of a server, and returns it to the caller
 * or sends it to the server API. onCreate reads the mode flags plus ServerInfo and ServiceInfo
 * JSON from the launching Intent, then onShowContent labels and binds the views. It then fills the
 * form, for an existing entry from a background GET of ServiceInfos and in create mode straight
 * from ServiceInfo. Form values are kept as a local draft through save/read under the key
 * serverName + file name + monitorType, and changePage refreshes that draft before each child
 * screen. onSaveEvent either PUTs the entry or, in create mode, hands its JSON back with
 * setResult. RPA state lives in RobotId, RobotName, SkillId and the skill and keyword views, and
 * is copied into every outgoing model.
 */
package com.dordeza.nimbuswatch.control;

import android.content.Intent;
import android.content.res.Configuration;
import android.text.InputFilter;
import android.text.InputType;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Switch;
import android.widget.TextView;

import com.dordeza.nimbuswatch.R;
import com.dordeza.nimbuswatch.adapter._fieldValueAdapter;
import com.dordeza.nimbuswatch.common.CommonFunction;
import com.dordeza.nimbuswatch.common._dialogCommonFunction;
import com.dordeza.nimbuswatch.interfaces.ICommonFunction;
import com.dordeza.nimbuswatch.interfaces.IContentEditEvent;
import com.dordeza.nimbuswatch.menu._editEventMenu;
import com.dordeza.nimbuswatch.model._DBLockInfoParaModel;
import com.dordeza.nimbuswatch.model._ScheduleTemplateModel;
import com.dordeza.nimbuswatch.model._ServiceInfosModel;
import com.dordeza.nimbuswatch.model._fieldValueModel;
import com.dordeza.nimbuswatch.model._iismgmtCofigModel;
import com.dordeza.nimbuswatch.model._loginModel;

import java.util.ArrayList;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MySQLLockMgmt_EditContent extends _editEventMenu implements IContentEditEvent {

	Switch switch_enablerpa;
	TextView txt_schedule_template, txt_skill;
	/**
	 * txt_keywords is an editable field in the keywords panel, despite its name.
	 */
	EditText edt_display_name,edt_database_name,edt_locktime,edt_lockcount,txt_keywords;
	TextView txt_last_checktime,txt_last_excute_staus,txt_last_staus,txt_last_responsetime;
	ListView lv_locklist;
	TextView txt_monitor_db_name,txt_monitor_locktime_notifylimit,txt_monitor_locktime_locklimit;
	View configurepanel_campid,configurepanel_keywords;
	/**
	 * Chooses where the form is filled from (ServiceInfo instead of the API) and how a save ends
	 * (result Intent instead of PUT).
	 */
	private boolean isCreateMode;	
	/**
	 * Set in onCreate; shows the read-only monitor panel, hides the setting panels and the delete
	 * menu item, and drops GetMode from the GET request.
	 */
	private boolean isViewMode;
	/**
	 * Second part of the draft key. It starts as the "Application_Pool" extra, becomes the server
	 * IP without dots once data is loaded, and becomes the database name without dots after
	 * changePage writes a draft.
	 */
	private String orgFileName;	
	/**
	 * Never changed here; only forwarded as the "isModify" extra.
	 */
	private boolean isModify = true;
	/**
	 * Holds the "ServerSeqId" extra, not a name. It prefixes every draft key and is parsed as an
	 * int in onSaveEvent.
	 */
	private String serverName;
	private int serviceSeqId;
	/**
	 * Sent as ServiceType on save, passed to read/save as the type argument, and appended to the
	 * draft file name in deleteFile.
	 */
	private int monitorType = 30;
	private boolean firstTime = false;
	private JSONObject ServerInfo;
	/**
	 * Parallel to TemplateScheduleIdSet: the id at index i belongs to the template object at index
	 * i. Every place that replaces one array replaces the other too.
	 */
	private JSONArray TemplateScheduleModelSet;
	private JSONArray TemplateScheduleIdSet;
	/**
	 * Stays false until the form has been filled; onSaveEvent then treats Back as a cancel instead
	 * of a save.
	 */
	private boolean loadFinish = false;	
	/**
	 * Set when the loaded RoleType is "reader"; onSaveEvent then closes without saving.
	 */
	private boolean blReadMode = false;
	/**
	 * In create mode this is the working copy of the new entry. changePage and the skill pick
	 * write form values into it, and onShowContent redraws the form from it.
	 */
	JSONObject ServiceInfo;
	/**
	 * -1 unless given; echoed back to the caller on a create-mode save or delete so it can find
	 * its list entry.
	 */
	private int ServicePosition = -1;
	/**
	 * Empty until filled by a load, onCovertData_RPA or a skill pick; sent unchanged on save.
	 */
	String RobotId = "", RobotName = "", SkillId = "";
	
	/**
	 * Reads all Intent state before the views are filled. onShowContent depends on ServerInfo,
	 * ServiceInfo and the template arrays set here.
	 */
	@Override
	protected void onCreate() {
		setContentView(R.layout.content_sqllockmgmt_editpanel);
		isCreateMode = getIntent().getBooleanExtra("isCreateMode", false);
		try {
			ServerInfo = new JSONObject(getIntent().getStringExtra("ServerInfo"));
			if (getIntent().hasExtra("ServiceInfo")) {
				ServiceInfo = new JSONObject(getIntent().getStringExtra("ServiceInfo"));
				ServicePosition = getIntent().getIntExtra("ServicePosition", -1);
			}
			// isNull is true both for a missing key and for a JSON null, so either case leaves the
			// field untouched.
			if (!ServerInfo.isNull("TemplateScheduleModelSet")) {
				TemplateScheduleModelSet = ServerInfo.getJSONArray("TemplateScheduleModelSet");
			}
			if (!ServerInfo.isNull("TemplateScheduleIdSet")) {
				TemplateScheduleIdSet = ServerInfo.getJSONArray("TemplateScheduleIdSet");
			}			
			// Only a non-empty template list replaces the ServerInfo one. The ids are rebuilt from
			// each object's TemplateScheduleId so the two arrays stay aligned.
			if (isCreateMode) {
				// 新增模式: 以ServiceInfo中的排程樣板為預設值
				JSONArray arrayServiceInfos = ServiceInfo.getJSONArray("TemplateScheduleModelSet");
				if (arrayServiceInfos != null && arrayServiceInfos.length() != 0) {
					TemplateScheduleModelSet = arrayServiceInfos;
					TemplateScheduleIdSet = new JSONArray();
					for (int i=0; i<arrayServiceInfos.length(); i++) {
						TemplateScheduleIdSet.put(arrayServiceInfos.getJSONObject(i).getInt("TemplateScheduleId"));
					}
				}
			}
		} catch (JSONException e) {
			CommonFunction.putWarnLog(e);
		}
		isViewMode = getIntent().getBooleanExtra("isViewMode", false);
		// Initial draft-key part, used by the first read in the load thread before any data
		// arrives.
		orgFileName = getIntent().getExtras().getString("Application_Pool");
		
		// The title changes only when an existing entry is opened read-only and ServiceInfo has a
		// DisplayServiceName.
		if (!isCreateMode && isViewMode) {
			if (ServiceInfo != null) {
				if (ServiceInfo.has("DisplayServiceName")) {
					try {
						setTitle(ServiceInfo.getString("DisplayServiceName"));
					} catch (JSONException e) {
						CommonFunction.putWarnLog(e);
					}
				}		//if
			}		//if
		}		//if
		// onShowDirection does nothing visible. onShowContent must run last because it looks up
		// the views of the layout set above.
		onShowDirection();
		onShowContent();
	}
	
	/**
	 * In view mode the delete item is hidden; returning true keeps the menu shown.
	 */
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		super.onCreateOptionsMenu(menu);
		if (isViewMode) {
			MenuItem menuItem = menu.findItem(R.id.action_content_delete);
			if (menuItem != null) {
				menuItem.setVisible(false);
			}
		}
		return true;
	}
	/**
	 * Both orientation branches are empty, so a rotation only reaches the superclass.
	 */
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		switch(newConfig.orientation)
		{
		case Configuration.ORIENTATION_LANDSCAPE:
			//門市橫放
			break;
		case Configuration.ORIENTATION_PORTRAIT:
			//門市直放
			break;
		}
	}
	
	/**
	 * Called once from onCreate; like onConfigurationChanged, no orientation branch changes the
	 * screen.
	 */
	@Override
	public void onShowDirection() {
		switch(getResources().getConfiguration().orientation)
		{
		case Configuration.ORIENTATION_LANDSCAPE:
			//門市橫放
			break;
		case Configuration.ORIENTATION_PORTRAIT:
			//門市直放
			break;
		}
	}
	
	/**
	 * Binds the RPA panel views and builds the two RPA listeners. onShowContent calls it before
	 * filling the form, because the fill code uses switch_enablerpa, txt_skill and both listeners.
	 */
	public void onShowContent_RPA()
	{		
		((TextView)findViewById(R.id.configurepanel_rpaenable).findViewById(R.id.txt_field)).setText(_mContext.getString(R.string.field_setting_rpaevent));
		((TextView)findViewById(R.id.configurepanel_rpaenable).findViewById(R.id.txt_field2)).setText(_mContext.getString(R.string.field_setting_skill));
		((TextView)findViewById(R.id.configurepanel_keywords).findViewById(R.id.txt_field)).setText(_mContext.getString(R.string.field_setting_keywords));
		// configurepanel_campid is the RPA enable panel; it holds the switch, the skill text and
		// the second label.
		configurepanel_campid = findViewById(R.id.configurepanel_rpaenable);
		configurepanel_keywords = findViewById(R.id.configurepanel_keywords);
		switch_enablerpa = (Switch)configurepanel_campid.findViewById(R.id.swh_active);
		
		// Attached to the panel only while RPA is on. Tapping the panel opens the skill list, and
		// onActivityResult handles what it returns.
		onCheckedRPAListener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// REQUEST_SELECT_SKILL_DETAIL is the request code handled in onActivityResult for the skill pick.
				changePage(RPADetailContent_SelectList.class,REQUEST_SELECT_SKILL_DETAIL);
			}
		};
		
		txt_keywords = (EditText) configurepanel_keywords.findViewById(R.id.edt_value);
		txt_skill = (TextView) configurepanel_campid.findViewById(R.id.txt_value);
		
		// The whole RPA section is shown only when the stored "RPAEnable" setting read with type
		// 103 contains "Y".
		if(cf.read(_mContext, "RPAEnable", 103).contains("Y"))
			findViewById(R.id.other_setting_content2).setVisibility(View.VISIBLE);
		else
			findViewById(R.id.other_setting_content2).setVisibility(View.GONE);
		
		// Listener for the RPA switch. It starts a thread whose only work is to post back to
		// _mHandler, so the visible changes happen on the UI thread. Turning the switch on for an
		// account whose RPAEnable is "N" first asks for confirmation and updates the account. An
		// enabled account just reveals the fields, and turning the switch off hides them.
		onCheckedChangeRPAListener = new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(final CompoundButton buttonView, final boolean isChecked) {
				Thread thread = new Thread(new Runnable() {
					@Override
					public void run() {
						_mHandler.post(new Runnable() {
							@Override
							public void run() {
								if(isChecked)
								{
									// An account with RPAEnable "N" must be switched on server
									// side (PUT users/{id}) before the service can use RPA.
									if(getLoginModel().getRPAEnable().equals("N"))
									{
										showSimpleDialog(R.string.field_setting_enablerpa, R.string.field_setting_enablerpa_desc, new _dialogCommonFunction.dialogSimpleCallback() {
											@Override
											public void onOkClick() {
												{
													showProcess(_mContext.getString(R.string.title_footer_message_savedata));
												
													// The switch is disabled and its listener removed
													// for the duration of the request, so a second tap
													// cannot start another PUT.
													buttonView.setEnabled(false);
													buttonView.setOnCheckedChangeListener(null);
													Thread thread = new Thread(new Runnable() {
														@Override
														public void run() {
																try{
																	_loginModel model = getLoginModel();
																	model.setRPAEnable("Y");
																	model.setCAMPID(model.getCAMPID());
																	// The request body is the whole login model
																	// serialised by gson, with RPAEnable already set to
																	// "Y".
																	JSONObject json = onCallAPIProcess(ICommonFunction.httpType.Put, "users/"+model.getUserSeqId(), new JSONObject(gson.toJson(model)));
																	
																	// Success means a response exists and has no "Error"
																	// key; anything else reverts the switch.
																	if ((json != null)&&(!json.has("Error"))) {
																		try{
																			model.setRPAEnable("Y");
																			// The account change is stored locally only after
																			// the server accepted it, so the next RPA toggle
																			// skips the dialog.
																			saveLoginModel(model);
																			
																			_mHandler.post(new Runnable(){
																				@Override
																				public void run(){
																					txt_skill.setVisibility(View.VISIBLE);
																					configurepanel_keywords.setVisibility(View.VISIBLE);
																					(configurepanel_campid.findViewById(R.id.txt_field2)).setVisibility(View.VISIBLE);
																					
																					View view = findViewById(R.id.configurepanel_rpaenable);
																					view.setOnClickListener(onCheckedRPAListener);
			
																					// The listener is removed before setChecked, so
																					// setting the state from code does not call this
																					// listener again and open another dialog. It is
																					// reattached afterwards.
																					buttonView.setOnCheckedChangeListener(null);
																					buttonView.setChecked(isChecked);				
																					buttonView.setEnabled(true);
																					buttonView.setOnCheckedChangeListener(onCheckedChangeRPAListener);
																				}
																			});
																		}catch(Exception ex)
																		{
																			CommonFunction.putWarnLog(ex);
																		}
																	}
																	else
																	{
																		_mHandler.post(new Runnable() {
																			@Override
																			public void run() {
																				buttonView.setOnCheckedChangeListener(null);
																				// Puts the switch back to its state before the tap,
																				// which is off here.
																				buttonView.setChecked(!isChecked);
																				buttonView.setOnCheckedChangeListener(onCheckedChangeRPAListener);
																				buttonView.setEnabled(true);
																				showNoticeDialog(_mContext.getString(R.string.app_name), _mContext.getString(R.string.field_setting_fail));
																			}
																		});						
																	}
																	// Runs on the worker thread after either outcome has
																	// been posted.
																	hideProcess();
																}catch(JSONException e)
																{
																	CommonFunction.putWarnLog(e);
																}
														}
													});
													Start(thread);
												}
												}
											
											@Override
											public void onCancelClick() {
												// Cancel also reverts the switch with the listener
												// detached, so no second dialog opens.
												buttonView.setOnCheckedChangeListener(null);
												buttonView.setChecked(!isChecked);
												buttonView.setOnCheckedChangeListener(onCheckedChangeRPAListener);
											}
										});
									}
									else
									{
										// The account already has RPA, so the skill fields and
										// panel click are enabled without a server call.
										txt_skill.setVisibility(View.VISIBLE);
										configurepanel_keywords.setVisibility(View.VISIBLE);
										(configurepanel_campid.findViewById(R.id.txt_field2)).setVisibility(View.VISIBLE);
										
										View view = findViewById(R.id.configurepanel_rpaenable);
										view.setOnClickListener(onCheckedRPAListener);
									}
								}
								else
								{									
									// Turning off hides the skill fields and removes the panel
									// click, so no skill can be picked while RPA is off.
									txt_skill.setVisibility(View.GONE);
									(configurepanel_campid.findViewById(R.id.txt_field2)).setVisibility(View.GONE);
									configurepanel_keywords.setVisibility(View.GONE);
									
									View view = findViewById(R.id.configurepanel_rpaenable);
									view.setOnClickListener(null);
								}
							}
						});
					}
				});
				Start(thread);
			}
		};
	}
	
	/**
	 * Both listeners are null until onShowContent_RPA runs; the fill code reattaches
	 * onCheckedChangeRPAListener after setting the switch.
	 */
	CompoundButton.OnCheckedChangeListener onCheckedChangeRPAListener;
	View.OnClickListener onCheckedRPAListener;
	
	/**
	 * Copies the RPA state into the model sent on save. EnableRPA comes from the switch as "Y" or
	 * "N", not from the loaded value.
	 */
	public void onSaveEvent_RPA(_ServiceInfosModel model)
	{
		model.setEnableRPA(switch_enablerpa.isChecked() ? "Y" : "N");
		model.setRobotId(RobotId);
		model.setRobotName(RobotName);
		model.setSkillId(SkillId);
		model.setSkillName(txt_skill.getText().toString());
		model.setSkillkeywords(txt_keywords.getText().toString());
	}
	
	/**
	 * getString throws when a key is missing, so a missing RobotId stops before RobotId, RobotName
	 * and SkillId, while the two texts set above are already changed.
	 */
	public void onCovertData_RPA(JSONObject object) throws JSONException
	{
		txt_skill.setText(object.getString("SkillName"));
		txt_keywords.setText(object.getString("Skillkeywords"));
		
		RobotId = object.getString("RobotId");
		RobotName = object.getString("RobotName");
		SkillId = object.getString("SkillId");
	}
	
	/**
	 * Same values as onSaveEvent_RPA, written into the draft model that changePage saves before
	 * leaving the screen.
	 */
	protected void changePage_RPA(_iismgmtCofigModel model)
	{
		model.setSkillId(SkillId);
		model.setSkillName(txt_skill.getText().toString());
		model.setSkillkeywords(txt_keywords.getText().toString());
		model.setRobotId(RobotId);
		model.setRobotName(RobotName);
		model.setEnableRPA(switch_enablerpa.isChecked() ? "Y" : "N");
	}
	
	/**
	 * Labels and binds all views, attaches listeners and then fills the form. An existing entry is
	 * loaded by a background GET; create mode fills synchronously from ServiceInfo. In create mode
	 * onActivityResult calls this again to redraw after a child screen returns.
	 */
	@Override
	public void onShowContent() {
		// View mode shows only the read-only monitor summary: database name and the two lock
		// thresholds.
		if (isViewMode) {
			findViewById(R.id.setting_content).setVisibility(View.GONE);
			findViewById(R.id.other_setting_content).setVisibility(View.GONE);
			findViewById(R.id.monitor_content).setVisibility(View.VISIBLE);
			
			((TextView)findViewById(R.id.monitor_content_title).findViewById(R.id.txt_title)).setText(R.string.title_monitorlist);
			((TextView)findViewById(R.id.txt_monitor_db_name).findViewById(R.id.txt_field)).setText(R.string.field_title_database_name);
			((TextView)findViewById(R.id.txt_monitor_locktime_notifylimit).findViewById(R.id.txt_field)).setText(_mContext.getString(R.string.field_title_locktime) +"("+ _mContext.getString(R.string.field_monitor_sec) +")");
			((TextView)findViewById(R.id.txt_monitor_locktime_locklimit).findViewById(R.id.txt_field)).setText(_mContext.getString(R.string.field_title_lockcount));
		} else {
			findViewById(R.id.last_info_content).setVisibility(View.GONE);
			
			// Last-modified info exists only for entries already saved on the server.
			if (isCreateMode) {
				findViewById(R.id.last_modify).setVisibility(View.GONE);
			} else {
				findViewById(R.id.last_modify).setVisibility(View.VISIBLE);
			}
		}
		// The row's value view is hidden; txt_schedule_template, bound below to the row's field
		// view, shows the joined template names in place of the label set further down.
		findViewById(R.id.lnl_schedule_template).findViewById(R.id.txt_value).setVisibility(View.GONE);

		((TextView)findViewById(R.id.sqllockmgmt_last_check_info).findViewById(R.id.txt_title)).setText(R.string.field_title_last_check_info);
		((TextView)findViewById(R.id.hint_sqllockmgmt_last_check_info).findViewById(R.id.txt_hint)).setText(_mContext.getString(R.string.hint_last_check_info));
		((TextView)findViewById(R.id.sqllockmgmt_last_check_time).findViewById(R.id.txt_field)).setText(R.string.field_title_last_check_time);
		((TextView)findViewById(R.id.sqllockmgmt_last_check_excute_status).findViewById(R.id.txt_field)).setText(R.string.field_excute_status);		
		((TextView)findViewById(R.id.sqllockmgmt_last_check_status).findViewById(R.id.txt_field)).setText(R.string.field_title_last_check_status);
		((TextView)findViewById(R.id.sqllockmgmt_last_check_response_time).findViewById(R.id.txt_field)).setText(R.string.field_title_last_check_response_time);
		((TextView)findViewById(R.id.sqllockmgmt_locklist).findViewById(R.id.txt_title)).setText(R.string.field_title_locklist_mysql);
		((TextView)findViewById(R.id.setting_info).findViewById(R.id.txt_title)).setText(R.string.title_mysqllockmgmt_monitorlist);
		((TextView)findViewById(R.id.sqllockmgmt_database_name).findViewById(R.id.txt_field)).setText(R.string.field_title_database_name);
		((TextView)findViewById(R.id.sqllockmgmt_display_name).findViewById(R.id.txt_field)).setText(R.string.field_title_display_name);
		((TextView)findViewById(R.id.sqllockmgmt_locktime).findViewById(R.id.txt_field)).setText(_mContext.getString(R.string.field_title_locktime) + "("+ _mContext.getString(R.string.field_monitor_sec) +")");
		((TextView)findViewById(R.id.sqllockmgmt_locknumber).findViewById(R.id.txt_field)).setText(_mContext.getString(R.string.field_title_lockcount));	
		((TextView)findViewById(R.id.lnl_schedule_template).findViewById(R.id.txt_field)).setText(R.string.field_title_scheduletemplate);
		
		((TextView)findViewById(R.id.configure_notice_info).findViewById(R.id.txt_title)).setText(_mContext.getString(R.string.field_title_configure_notice_info));
		((TextView)findViewById(R.id.swh_applyhost_monitorseting).findViewById(R.id.txt_field)).setText(_mContext.getString(R.string.field_server_apply_monitor_settings));

		((TextView)findViewById(R.id.last_modify_title).findViewById(R.id.txt_title)).setText(R.string.field_title_lastinfo);
		((TextView)findViewById(R.id.last_modify_user).findViewById(R.id.txt_field)).setText(R.string.field_modify_user);
		((TextView)findViewById(R.id.last_modify_date).findViewById(R.id.txt_field)).setText(R.string.field_modify_date);
		
		txt_last_checktime = (TextView)findViewById(R.id.sqllockmgmt_last_check_time).findViewById(R.id.txt_value);
		txt_last_excute_staus = (TextView)findViewById(R.id.sqllockmgmt_last_check_excute_status).findViewById(R.id.txt_value);
		txt_last_staus = (TextView)findViewById(R.id.sqllockmgmt_last_check_status).findViewById(R.id.txt_value);
		txt_last_responsetime = (TextView)findViewById(R.id.sqllockmgmt_last_check_response_time).findViewById(R.id.txt_value);
		
		lv_locklist = (ListView)findViewById(R.id.lv_locklist);
		
		edt_database_name = (EditText)findViewById(R.id.sqllockmgmt_database_name).findViewById(R.id.edt_value);
		// The database name can never be typed here; it only comes from the loaded model or
		// ServiceInfo.
		edt_database_name.setEnabled(false);
		edt_display_name = (EditText)findViewById(R.id.sqllockmgmt_display_name).findViewById(R.id.edt_value);
		
		edt_locktime = (EditText)findViewById(R.id.sqllockmgmt_locktime).findViewById(R.id.edt_value);
		edt_lockcount = (EditText)findViewById(R.id.sqllockmgmt_locknumber).findViewById(R.id.edt_value);						
		txt_monitor_db_name = (TextView)findViewById(R.id.txt_monitor_db_name).findViewById(R.id.txt_value);
		txt_monitor_locktime_notifylimit = (TextView)findViewById(R.id.txt_monitor_locktime_notifylimit).findViewById(R.id.txt_value);
		txt_monitor_locktime_locklimit = (TextView)findViewById(R.id.txt_monitor_locktime_locklimit).findViewById(R.id.txt_value);

		// Display name is capped at 50 characters, database name at 100, and the two thresholds at
		// 28 digits each.
		edt_display_name.setFilters(new InputFilter[] { new InputFilter.LengthFilter(50)});
		txt_schedule_template = (TextView)findViewById(R.id.lnl_schedule_template).findViewById(R.id.txt_field);
		
		edt_database_name.setFilters(new InputFilter[] { new InputFilter.LengthFilter(100)});
		edt_locktime.setFilters(new InputFilter[] { new InputFilter.LengthFilter(28)});
		// Number input limits the keyboard to digits; the values are still stored and sent as
		// strings.
		edt_locktime.setInputType(InputType.TYPE_CLASS_NUMBER);
		edt_lockcount.setFilters(new InputFilter[] { new InputFilter.LengthFilter(28)});
		edt_lockcount.setInputType(InputType.TYPE_CLASS_NUMBER);						
		edt_display_name.setHint(R.string.hint_displayname);
		edt_locktime.setHint(R.string.hint_please_input_integer);
		edt_lockcount.setHint(R.string.hint_please_input_integer);
		edt_database_name.setEnabled(false);
		edt_database_name.setFocusable(false);
		serverName = getIntent().getExtras().getString("ServerSeqId");
		
		// getInt gives 0 when the extra is missing, and that value then goes into the GET, PUT and
		// DELETE paths.
		serviceSeqId = getIntent().getExtras().getInt("ServiceSeqId");
		
		// The null check lets a layout without the schedule row skip the listener.
		if (findViewById(R.id.lnl_schedule_template) != null) {
			findViewById(R.id.lnl_schedule_template).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					changePage(ScheduleTemplate_SelectContent.class);
				}
			});
		}
		((Switch)findViewById(R.id.swh_applyhost_monitorseting).findViewById(R.id.swh_active)).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				findViewById(R.id.lnl_settings_content).setVisibility(isChecked ? View.GONE : View.VISIBLE);
			}
		});
		lv_locklist.setOnItemClickListener(new ListView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int locationinListview, long id) {
				// Positions past the last row are ignored.
				if (parent.getCount() -1 >= locationinListview) {
					_fieldValueModel parachild = (_fieldValueModel) parent.getItemAtPosition(locationinListview);
					if (parachild != null) {
						Intent intent = new Intent(_mContext, SQLLockMgmt_LockDetail_ViewContent.class);
						// Hands the detail screen the lock's full JSON, which the fill code stored
						// with setDatas.
						intent.putExtra("DBLockInfoPara", parachild.getDatas());
						startActivity(intent);
					}
				}
			}
        }); 
		
		// Must come before the fill below, which sets switch_enablerpa and reattaches the RPA
		// listeners.
		onShowContent_RPA();
		
		// Only entries that already exist on the server are fetched; the progress shown here is
		// hidden only at the end of a successful fill.
		if (!isCreateMode) {
			showProcess(_mContext.getString(R.string.title_footer_message_loaddata));										
			Thread thread = new Thread(new Runnable() {
				@Override
				public void run() {
					try {
						// With serviceSeqId 7 in edit mode the path is
						// "ServiceInfos/?ServiceSeqId=7&GetMode=GetSettingDetail"; in view mode it
						// is "ServiceInfos/?ServiceSeqId=7".
						JSONObject jsonObject = onCallAPIProcess(ICommonFunction.httpType.Get, "ServiceInfos/?ServiceSeqId=" + serviceSeqId + (!isViewMode ? "&GetMode=GetSettingDetail" : ""), null);
						// A failed load has already hidden the progress and shown the error. The screen
						// stays unfilled, and Back closes it, as loadFinish stays false.
						if (jsonObject.has("Error")) return;
						final String strMessage = jsonObject.toString();
						// The draft is read on the worker thread; it only feeds the condition
						// below.
						final String tmpConfig = read(serverName + orgFileName, monitorType);						
						_mHandler.post(new Runnable() {
							@Override
							public void run() {																								
								_iismgmtCofigModel model = new _iismgmtCofigModel();
								// strMessage is the text of a JSONObject, so it is never empty and
								// this block always runs.
								if (!tmpConfig.equals("") || !strMessage.equals("")) {									
								    JSONArray jsonArrary = new JSONArray();
								    try{
										JSONObject buildinginfo = new JSONObject(strMessage); 
										jsonArrary = buildinginfo.getJSONArray("Result");
										model = gson.fromJson(jsonArrary.getJSONObject(0).toString(), _iismgmtCofigModel.class);
										save(model, "", serverName + model.getServerIP().replace(".", ""), monitorType);
								    }catch(Exception ex)
								    {
								    	CommonFunction.putWarnLog(ex);
								    }								
									// From here on, changePage and onSaveEvent read the draft
									// saved just above.
									orgFileName = model.getServerIP().replace(".", "");
									
									txt_last_checktime.setText(model.getLastCheckTime());
									txt_last_excute_staus.setText(model.getLastExcuteStatus());
									txt_last_staus.setText(model.getLastStatus());
									// Converted with String.valueOf because setText needs text;
									// the others already are strings.
									txt_last_responsetime.setText(String.valueOf(model.getLastResponseTime()));									
									edt_display_name.setText(model.getDisplayServiceName());
									edt_database_name.setText(model.getDBName());
									edt_locktime.setText(model.getDBWaitTimeSec());
									edt_lockcount.setText(model.getDBLockCount());	
									
									((TextView)findViewById(R.id.last_modify_user).findViewById(R.id.txt_value)).setText(model.getModifyUser());
									((TextView)findViewById(R.id.last_modify_date).findViewById(R.id.txt_value)).setText(model.getModifyDate());
									
									txt_monitor_db_name.setText(model.getDBName());
									txt_monitor_locktime_notifylimit.setText(model.getDBWaitTimeSec());
									txt_monitor_locktime_locklimit.setText(model.getDBLockCount());
									
									ArrayList<_fieldValueModel> array = new ArrayList<_fieldValueModel>();
									_DBLockInfoParaModel[] parachildset = new _DBLockInfoParaModel[0];
									// Each lock becomes one row, with SPID and blocker in the
									// field, elapsed time in the value, and the lock's JSON kept
									// for the detail screen.
									if ((model.getMobileAppMetadata() != null) && (model.getMobileAppMetadata() != null)) {
										parachildset = model.getMobileAppMetadata().getDBLockInfoSet();
									}
									for(int i = 0; i < parachildset.length; i++)
								    {
										_DBLockInfoParaModel parachild = parachildset[i];
										_fieldValueModel  msgmgmtModel = new _fieldValueModel();
										msgmgmtModel.setField(String.format(_mContext.getString(R.string.field_title_lockitem), parachild.getSPID(), parachild.getBlkBy()));
										msgmgmtModel.setValue(String.format(_mContext.getString(R.string.field_title_locktimeitem), parachild.getTotalElapsedTime()));
										msgmgmtModel.setDatas(gson.toJson(parachild));
										array.add(msgmgmtModel);
								    }
									// The lock list section is only made visible when at least one
									// lock exists.
									if (array.size() > 0) {
										findViewById(R.id.sqlconnectmgmt_locklist_content).setVisibility(View.VISIBLE);
									}
									_fieldValueAdapter adapter = new _fieldValueAdapter(_mContext, R.layout.listview_row_messagenext, array);
									lv_locklist.setAdapter(adapter);
									// Sizes the list to all of its rows; the create-mode branch
									// does not do this.
									setListViewHeightBasedOnChildren(lv_locklist);									
									txt_keywords.setText(model.getSkillkeywords());
									txt_skill.setText(model.getSkillName());
									RobotId = model.getRobotId();
									RobotName = model.getRobotName();
									SkillId = model.getSkillId();
									// The RPA listener is detached while the loaded state is
									// applied, so filling the form never opens the confirmation
									// dialog or sends the account PUT.
									switch_enablerpa.setOnCheckedChangeListener(null);
									switch_enablerpa.setChecked(model.getEnableRPA().equals("Y"));						
									
									if(model.getEnableRPA().equals("Y"))
									{
										// A service with RPA on, on an account without RPA, shows
										// the switch off and hides the fields; a later save then
										// sends EnableRPA "N" from the switch.
										if(getLoginModel().getRPAEnable().equals("N"))
										{
											switch_enablerpa.setChecked(false);
											
											txt_skill.setVisibility(View.GONE);
											configurepanel_keywords.setVisibility(View.GONE);
											(configurepanel_campid.findViewById(R.id.txt_field2)).setVisibility(View.GONE);
											
											View view = findViewById(R.id.configurepanel_rpaenable);
											view.setOnClickListener(null);
										}
										else
										{
											txt_skill.setVisibility(View.VISIBLE);
											configurepanel_keywords.setVisibility(View.VISIBLE);
											(configurepanel_campid.findViewById(R.id.txt_field2)).setVisibility(View.VISIBLE);
											
											View view = findViewById(R.id.configurepanel_rpaenable);
											view.setOnClickListener(onCheckedRPAListener);
										}
									}
									else
									{
										txt_skill.setVisibility(View.GONE);
										configurepanel_keywords.setVisibility(View.GONE);
										(configurepanel_campid.findViewById(R.id.txt_field2)).setVisibility(View.GONE);
										
										View view = findViewById(R.id.configurepanel_rpaenable);
										view.setOnClickListener(null);
									}
									switch_enablerpa.setOnCheckedChangeListener(onCheckedChangeRPAListener);
									// Schedule templates are shown only when editing. Server
									// templates replace both arrays only when at least one is
									// returned; otherwise the arrays from onCreate stay.
									if (!isViewMode) {
										boolean isUseServer = model.getApplyServerSetting().equals("Y");
										findViewById(R.id.lnl_settings_content).setVisibility(isUseServer ? View.GONE : View.VISIBLE);
										((Switch)findViewById(R.id.swh_applyhost_monitorseting).findViewById(R.id.swh_active)).setChecked(isUseServer);								
										ArrayList<_ScheduleTemplateModel> ScheduleTemplateModelSet_Set = model.getTemplateScheduleModelSet();
										if(ScheduleTemplateModelSet_Set.size() != 0)
							    		{
											TemplateScheduleModelSet = new JSONArray();
											TemplateScheduleIdSet = new JSONArray();
							    		}						
										String templateName = "";
										for (int i=0; i<ScheduleTemplateModelSet_Set.size(); i++) {
											try {												
												JSONObject jObject = new JSONObject(gson.toJson(ScheduleTemplateModelSet_Set.get(i)));
												TemplateScheduleModelSet.put(jObject);
												TemplateScheduleIdSet.put(jObject.getInt("TemplateScheduleId"));
											} catch (JSONException e) {
												e.printStackTrace();
											}
										}
										// Names are joined with commas, e.g. "Daily" and "Weekend"
										// give "Daily,Weekend".
										for (int i=0; i<TemplateScheduleModelSet.length(); i++) {
											try {
												JSONObject jObject = TemplateScheduleModelSet.getJSONObject(i);
												try {
													if (!templateName.equals("")) {
														templateName += ",";
													}
													templateName += jObject.getString("TemplateScheduleName");
												} catch (JSONException e) {
													e.printStackTrace();
												}
											} catch (JSONException e) {
												e.printStackTrace();
											}
										}
										txt_schedule_template.setText(templateName);							
									}
									
									// RoleType is compared in lower case with Locale.ENGLISH, so
									// "Reader" also counts. All child views are disabled and
									// saving becomes a plain close.
									if (model.getRoleType().toLowerCase(Locale.ENGLISH).equals("reader")) {
										setChildEnable(_mRootView, false);
										blReadMode = true;									
									}									
									// The snapshot is taken after the form is filled, so
									// equalPageInfo in onSaveEvent compares the user's edits with
									// the loaded values.
									savePageInfo();			
									loadFinish = true;
									hideProcess();
								}
							}
						});
					} catch (Exception ex) {
						CommonFunction.putWarnLog(ex);
					}
				}
			});
			Start(thread);
		} else {
			// Create mode builds the same model from ServiceInfo without a network call and keeps
			// it as the draft under the IP key, as the load path does.
			_iismgmtCofigModel model = new _iismgmtCofigModel();
			try {								
				model = gson.fromJson(ServiceInfo.toString(), _iismgmtCofigModel.class);
				save(model, "", serverName + model.getServerIP().replace(".", ""), monitorType);
		    }catch(Exception ex)
		    {
		    	CommonFunction.putWarnLog(ex);
		    }
			orgFileName = model.getServerIP().replace(".", "");				
			txt_last_checktime.setText(model.getLastCheckTime());
			txt_last_excute_staus.setText(model.getLastExcuteStatus());
			txt_last_staus.setText(model.getLastStatus());
			txt_last_responsetime.setText(String.valueOf(model.getLastResponseTime()));								
			edt_display_name.setText(model.getDisplayServiceName());
			edt_database_name.setText(model.getDBName());
			edt_locktime.setText(model.getDBWaitTimeSec());
			edt_lockcount.setText(model.getDBLockCount());				
			((TextView)findViewById(R.id.last_modify_user).findViewById(R.id.txt_value)).setText(model.getModifyUser());
			((TextView)findViewById(R.id.last_modify_date).findViewById(R.id.txt_value)).setText(model.getModifyDate());				
			txt_monitor_db_name.setText(model.getDBName());
			txt_monitor_locktime_notifylimit.setText(model.getDBWaitTimeSec());
			txt_monitor_locktime_locklimit.setText(model.getDBLockCount());
				
			ArrayList<_fieldValueModel> array = new ArrayList<_fieldValueModel>();
			_DBLockInfoParaModel[] parachildset = new _DBLockInfoParaModel[0];
			if ((model.getMobileAppMetadata() != null) && (model.getMobileAppMetadata() != null)) {
				parachildset = model.getMobileAppMetadata().getDBLockInfoSet();
			}
			for(int i = 0; i < parachildset.length; i++)
		    {
				_DBLockInfoParaModel parachild = parachildset[i];
				_fieldValueModel  msgmgmtModel = new _fieldValueModel();
				// Rows here are built by string concatenation rather than the format strings of
				// the loaded branch.
				msgmgmtModel.setField(parachild.getSPID() + "lock by" + parachild.getBlkBy());
				msgmgmtModel.setValue(parachild.getTotalElapsedTime() + " (" + _mContext.getString(R.string.field_monitor_sec) + ")");
				msgmgmtModel.setDatas(gson.toJson(parachild));
				array.add(msgmgmtModel);
		    }
			if (array.size() > 0) {
				findViewById(R.id.sqlconnectmgmt_locklist_content).setVisibility(View.VISIBLE);
			}
			_fieldValueAdapter adapter = new _fieldValueAdapter(_mContext, R.layout.listview_row_messagenext, array);
			lv_locklist.setAdapter(adapter);
			txt_keywords.setText(model.getSkillkeywords());
			txt_skill.setText(model.getSkillName());
			RobotId = model.getRobotId();
			RobotName = model.getRobotName();
			SkillId = model.getSkillId();
			switch_enablerpa.setOnCheckedChangeListener(null);
			switch_enablerpa.setChecked(model.getEnableRPA().equals("Y"));
			
			if(model.getEnableRPA().equals("Y"))
			{
				if(getLoginModel().getRPAEnable().equals("N"))
				{
					switch_enablerpa.setChecked(false);
					
					txt_skill.setVisibility(View.GONE);
					configurepanel_keywords.setVisibility(View.GONE);
					(configurepanel_campid.findViewById(R.id.txt_field2)).setVisibility(View.GONE);
					
					View view = findViewById(R.id.configurepanel_rpaenable);
					view.setOnClickListener(null);
				}
				else
				{
					txt_skill.setVisibility(View.VISIBLE);
					configurepanel_keywords.setVisibility(View.VISIBLE);
					(configurepanel_campid.findViewById(R.id.txt_field2)).setVisibility(View.VISIBLE);
					
					View view = findViewById(R.id.configurepanel_rpaenable);
					view.setOnClickListener(onCheckedRPAListener);
				}
			}
			else
			{
				txt_skill.setVisibility(View.GONE);
				configurepanel_keywords.setVisibility(View.GONE);
				(configurepanel_campid.findViewById(R.id.txt_field2)).setVisibility(View.GONE);
				
				View view = findViewById(R.id.configurepanel_rpaenable);
				view.setOnClickListener(null);
			}
			switch_enablerpa.setOnCheckedChangeListener(onCheckedChangeRPAListener);
			if (!isViewMode) {
				boolean isUseServer = model.getApplyServerSetting().equals("Y");
				findViewById(R.id.lnl_settings_content).setVisibility(isUseServer ? View.GONE : View.VISIBLE);
				((Switch)findViewById(R.id.swh_applyhost_monitorseting).findViewById(R.id.swh_active)).setChecked(isUseServer);								
								
				String templateName = "";					
				// Uses the template arrays from onCreate or from the last template pick, since no
				// server data exists yet.
				for (int i=0; i<TemplateScheduleModelSet.length(); i++) {
					try {
						JSONObject jObject = TemplateScheduleModelSet.getJSONObject(i);
						try {
							if (!templateName.equals("")) {
								templateName += ",";
							}
							templateName += jObject.getString("TemplateScheduleName");
						} catch (JSONException e) {
							e.printStackTrace();
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
				txt_schedule_template.setText(templateName);							
			}							
			if (model.getRoleType().toLowerCase(Locale.ENGLISH).equals("reader")) {
				setChildEnable(_mRootView, false);
				blReadMode = true;
			}							
			// onActivityResult runs this branch again in create mode. The snapshot is taken only
			// on the first fill, so later redraws do not reset what equalPageInfo compares
			// against.
			if (!loadFinish) {
				savePageInfo();
			}
			loadFinish = true;
			hideProcess();
		}						
	}
	
	/**
	 * Leaves for a child screen only after RequirementValidation passes. It first writes the form
	 * into the draft so the child screen and a later save see the current values, then passes
	 * keys, flags and template ids as extras.
	 */
	@Override
	protected void changePage(Class className, final int requestCode) {
		if (RequirementValidation()) {
			Intent intent = new Intent(getApplicationContext(), className);
			try {
				// Dots are removed for the draft key, e.g. "shop.db" becomes "shopdb"; the model
				// itself keeps the text as typed.
				String dbName = edt_database_name.getText().toString().replace(".", "");
				String displayServiceName = edt_display_name.getText().toString();
				// The earlier draft is reused when present, which keeps model fields the form does
				// not show. Without it a new model is built, but only for a non-empty key.
				String tmpConfig = read(serverName + orgFileName, monitorType);
				if (!tmpConfig.equals("")) {
					_iismgmtCofigModel model = gson.fromJson(tmpConfig, _iismgmtCofigModel.class);
					model.setServerName(serverName);
					// ServerIP takes the "ServerName" extra of this screen's Intent.
					model.setServerIP(getIntent().getStringExtra("ServerName"));
					model.setDisplayServiceName(displayServiceName);
					model.setDBName(edt_database_name.getText().toString());
					model.setDBWaitTimeSec(edt_locktime.getText().toString());
					model.setDBLockCount(edt_lockcount.getText().toString());
					changePage_RPA(model);
					// The draft is moved to the database-name key, and orgFileName follows it so
					// later reads find this draft.
					orgFileName = dbName;
					save(model, "", serverName + dbName, monitorType);											
				} else {
					if (!dbName.equals("")) {
						_iismgmtCofigModel model = new _iismgmtCofigModel();
						model.setServerName(serverName);
						model.setServerIP(getIntent().getStringExtra("ServerName"));
						model.setDisplayServiceName(displayServiceName);
						model.setDBName(edt_database_name.getText().toString());
						model.setDBWaitTimeSec(edt_locktime.getText().toString());
						model.setDBLockCount(edt_lockcount.getText().toString());					
						changePage_RPA(model);
						orgFileName = dbName;
						save(model, "", serverName + dbName, monitorType);
					}
				}
				intent.putExtra("ServerSeqId", serverName);
				intent.putExtra("Application_Pool", dbName);
				intent.putExtra("Org_Application_Pool", orgFileName);
				intent.putExtra("ServerInfo", ServerInfo.toString());
				intent.putExtra("MonitorType", monitorType);
				intent.putExtra("ServiceSeqId", serviceSeqId);
				intent.putExtra("isModify", isModify);
				intent.putExtra("firstTime", firstTime);
				intent.putExtra("isCreateMode", isCreateMode);
				
				ArrayList<String> tmpList = new ArrayList<String>();
				// Ids travel as strings, e.g. [3,8] becomes ["3","8"].
				for (int i=0; i<TemplateScheduleIdSet.length(); i++) {
					tmpList.add(String.valueOf(TemplateScheduleIdSet.getInt(i)));
				}
				intent.putExtra("TemplateIDs", tmpList);
				// In create mode the form is mirrored into ServiceInfo, which onShowContent
				// redraws from when onActivityResult calls it.
				if (isCreateMode) {
					try {
						ServiceInfo.put("DisplayServiceName",edt_display_name.getText().toString());
						ServiceInfo.put("DBWaitTimeSec",edt_locktime.getText().toString());
						ServiceInfo.put("DBLockCount",edt_lockcount.getText().toString());
						ServiceInfo.put("ApplyServerSetting",((Switch)findViewById(R.id.swh_applyhost_monitorseting).findViewById(R.id.swh_active)).isChecked() ? "Y" : "N");
						ServiceInfo.put("EnableRPA",switch_enablerpa.isChecked() ? "Y" : "N");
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
			startActivityForResult(intent, requestCode);
		}
	}

	/**
	 * Back and save both arrive here. A screen that never loaded, a read-only one, or an existing
	 * entry with no changes closes as cancelled after deleting its draft. Create mode always goes
	 * on to save.
	 */
	@Override
	public void onSaveEvent() {
		if ((!loadFinish)||(blReadMode)||(equalPageInfo()&&!isCreateMode)) {
			String dbName = edt_database_name.getText().toString().replace(".", "");
			// The file removed is serverName + dbName + monitorType + ".txt", e.g. "5" + "shopdb"
			// + "30" gives "5shopdb30.txt".
			deleteFile(serverName + dbName + monitorType + ".txt");
			setResult(RESULT_CANCELED);
			finish();
			return;
		}
		
		if (RequirementValidation()) {
			// The menu stays disabled while saving so a second tap cannot send another save; the
			// PUT thread turns it back on.
			setMenuClickEnable(false);
			final String dbName = edt_database_name.getText().toString().replace(".", "");
			_iismgmtCofigModel model = new _iismgmtCofigModel();
			// Starting from the draft keeps values such as ServiceSeqId, MonitorEnable and
			// AutoStart, which the form does not show.
			if (orgFileName != null) {
				if (!orgFileName.equals("")) {
					String tmpConfig = read(serverName + orgFileName, monitorType);
					if (!tmpConfig.equals("")) model = gson.fromJson(tmpConfig, _iismgmtCofigModel.class);
				}
			}
			model.setServerName(serverName);			
			model.setDisplayServiceName(edt_display_name.getText().toString());			
			model.setDBName(edt_database_name.getText().toString());
			model.setDBWaitTimeSec(edt_locktime.getText().toString());
			model.setDBLockCount(edt_lockcount.getText().toString());			
			model.setApplyServerSetting(((Switch)findViewById(R.id.swh_applyhost_monitorseting).findViewById(R.id.swh_active)).isChecked() ? "Y" : "N");
			save(model, "", serverName + dbName, monitorType);	
			
			_ServiceInfosModel _ServiceInfosModel = new _ServiceInfosModel();
			try {
				// ServerIP comes from ServerInfo's "ServerName"; on a JSONException it is left
				// unset and the save continues.
				_ServiceInfosModel.setServerIP(ServerInfo.getString("ServerName"));
			} catch (JSONException e) {
				CommonFunction.putWarnLog(e);
			}
			_ServiceInfosModel.setServiceSeqId(model.getServiceSeqId());
			_ServiceInfosModel.setEnableMonitor(model.getMonitorEnable());
			_ServiceInfosModel.setServiceType(monitorType+"");
			_ServiceInfosModel.setAutoStart(model.getAutoStart());			
			// serverName must hold a decimal integer; parseInt throws otherwise, and nothing here
			// catches it.
			_ServiceInfosModel.setServerSeqId(Integer.parseInt(serverName));
			_ServiceInfosModel.setDisplayServiceName(model.getDisplayServiceName());		
			_ServiceInfosModel.setDBName(model.getDBName());
			_ServiceInfosModel.setDBWaitTimeSec(model.getDBWaitTimeSec());
			_ServiceInfosModel.setDBLockCount(model.getDBLockCount());
			_ServiceInfosModel.setApplyServerSetting(model.getApplyServerSetting());
			
			onSaveEvent_RPA(_ServiceInfosModel);
			
			ArrayList<String> array = new ArrayList<String>();
			for (int i=0; i<TemplateScheduleIdSet.length(); i++) {
				try {
					array.add(String.valueOf(TemplateScheduleIdSet.getInt(i)));
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			_ServiceInfosModel.setTemplateScheduleIdSet(array);
			// Existing entries are sent as PUT ServiceInfos/{serviceSeqId}. Success deletes the
			// draft and closes with RESULT_SAVED; failure hides progress and shows a notice.
			if (!isCreateMode) {				
				final String jsonData = gson.toJson(_ServiceInfosModel);
				showProcess(_mContext.getString(R.string.title_footer_message_savedata));					
				Thread thread = new Thread(new Runnable() {
					@Override
					public void run() {
						try {								
							JSONObject json = onCallAPIProcess(ICommonFunction.httpType.Put, "ServiceInfos/" + serviceSeqId, new JSONObject(jsonData));
							if ((json != null)&&(!json.has("Error"))) {
								deleteFile(serverName + dbName + monitorType + ".txt");
								_mHandler.post(new Runnable(){
									@Override
									public void run(){
										setResult(RESULT_SAVED);
										finish();				
									}
								});					
							} else {
								_mHandler.post(new Runnable(){
									@Override
									public void run(){
										hideProcess();
										showNoticeDialog(_mContext.getString(R.string.app_name), _mContext.getString(R.string.field_setting_fail));
									}
								});
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
						// Runs on the worker thread after either outcome.
						setMenuClickEnable(true);					
					}
				});
				Start(thread);
			} else {
				// Create mode sends nothing; the full template objects are rebuilt from the text
				// of each stored JSON object and returned to the caller.
				ArrayList<_ScheduleTemplateModel> TemplateScheduleModelSet_Set = new ArrayList<_ScheduleTemplateModel>();
				
				for (int i=0; i<TemplateScheduleModelSet.length(); i++) {
					try {
						TemplateScheduleModelSet_Set.add(gson.fromJson(TemplateScheduleModelSet.getString(i), _ScheduleTemplateModel.class));
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
				_ServiceInfosModel.setTemplateScheduleModelSet(TemplateScheduleModelSet_Set);
				
				// An empty display name becomes DBName + "_MySQLLock", e.g. "shop" gives
				// "shop_MySQLLock".
				if (model.getDisplayServiceName().equals("")) {
					_ServiceInfosModel.setDisplayServiceName(model.getDBName() + "_MySQLLock");
				} else {
					_ServiceInfosModel.setDisplayServiceName(model.getDisplayServiceName());
				}
				Intent intent = new Intent();
				intent.putExtra("ServiceInfo", gson.toJson(_ServiceInfosModel));
				intent.putExtra("ServicePosition", ServicePosition);
				setResult(RESULT_OK, intent);
				finish();
			}
		}
	}
	
	/**
	 * Removes the local draft and closes with RESULT_ERROR.
	 */
	@Override
	protected void resumeActionAfterAlert() {
		// The draft name uses the current database text with dots removed, the same as the other
		// deleteFile calls.
		String dbName = edt_database_name.getText().toString().replace(".", "");
		deleteFile(serverName + dbName + monitorType + ".txt");
		setResult(RESULT_ERROR);
		finish();
	}

	/**
	 * Only shows the confirmation; the delete itself runs in showSimpleDialogResult. The local
	 * draft is removed there too, once the delete is confirmed.
	 */
	@Override
	public void onDeleteEvent() {
		try {			
			showSimpleDialog(R.string.menu_title_delete, R.string.alert_confirmcancel_message);	
		} catch (Exception e) {						
			showErrorDialog("Error", _mContext.getString(R.string.alert_setdataerror), 902);  
			return;
		}			
	}	
	@Override
	protected void onCancelDialog(int messageResId) {
		// Only delegates; this screen adds nothing on cancel.
		super.onCancelDialog(messageResId);
	}

	/**
	 * RESULT_DELETE means deleted; in create mode nothing exists on the server, so the caller gets
	 * DeleteServicePosition to drop its entry.
	 */
	@Override
	protected void showSimpleDialogResult(int dialogTag) {
		// Only the delete confirmation is handled; other dialog tags are ignored.
		if (dialogTag == R.string.menu_title_delete) {
			try {
				String dbName = edt_database_name.getText().toString().replace(".", "");
				// The draft is removed before the server call, so it is gone even if the delete
				// then fails.
				deleteFile(serverName + dbName + monitorType + ".txt");
			} catch (Exception e) {
			
			}
			if (!isCreateMode) {
				showProcess(_mContext.getString(R.string.title_footer_message_deletedata));					
				Thread thread = new Thread(new Runnable() {
					@Override
					public void run() {
						try {								
							// setResult and finish run on the worker thread after a response
							// without "Error".
							JSONObject json = onCallAPIProcess(ICommonFunction.httpType.Delete, "ServiceInfos/" + serviceSeqId, null);
							if ((json != null)&&(!json.has("Error"))) {
								setResult(RESULT_DELETE);
								finish();
							} else {
								_mHandler.post(new Runnable(){
									@Override
									public void run(){
										hideProcess();
										showNoticeDialog(_mContext.getString(R.string.app_name), _mContext.getString(R.string.field_setting_fail));
									}
								});
							}
						} catch (JSONException e) {
							CommonFunction.putWarnLog(e);
						}
					}
				});
				Start(thread);
			} else {
				Intent intent = new Intent();
				intent.putExtra("DeleteServicePosition", ServicePosition);
				setResult(RESULT_DELETE, intent);
				finish();
			}
        }		
	}
	
	/**
	 * Fills status fields and the display name from JSON. getString throws on a missing key, so
	 * the fields after it stay unchanged and the RPA part is not reached.
	 */
	@Override
	public void onCovertData(JSONObject object) throws JSONException {
		txt_last_checktime.setText(object.getString("LastCheckTime"));
		txt_last_excute_staus.setText(object.getString("LastExcuteStatus"));
		txt_last_staus.setText(object.getString("LastStatus"));
		txt_last_responsetime.setText(object.getString("LastResponseTime"));								
		edt_display_name.setText(object.getString("DisplayServiceName"));											
		onCovertData_RPA(object);
	}
	
	/**
	 * Checks database name, lock time and lock count in that order, setting or clearing each
	 * error. Focus goes to the first field that failed: with only the name filled, both threshold
	 * errors show, focus goes to lock time, and the result is false.
	 */
	@Override
	protected boolean RequirementValidation() {
		boolean flag_return = true;		
		View focusView = null;		
		if (edt_database_name.getText().toString().equals("")) {
			edt_database_name.setError(_mContext.getString(R.string.field_title_database_name) + _mContext.getString(R.string.validate_notnull_notempty));
			focusView = edt_database_name;
			flag_return = false;
		} else {
			edt_database_name.setError(null);
		}	
		if (edt_locktime.getText().toString().equals("")) {
			edt_locktime.setError(_mContext.getString(R.string.field_title_locktime) + _mContext.getString(R.string.validate_notnull_notempty));										
			if (focusView == null) focusView = edt_locktime;
			flag_return = false;
		} else {
			edt_locktime.setError(null);
		}	
		if (edt_lockcount.getText().toString().equals("")) {
			edt_lockcount.setError(_mContext.getString(R.string.field_title_lockcount) + _mContext.getString(R.string.validate_notnull_notempty));	
			if (focusView == null) focusView = edt_lockcount;
			flag_return = false;
		} else {
			edt_lockcount.setError(null);
		}
		if (focusView != null) 
			focusView.requestFocusFromTouch();
		return flag_return;
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only RESULT_OK with data is handled: 13 is the schedule template pick, REQUEST_SELECT_SKILL_DETAIL the RPA skill
		// pick.
		if (resultCode == RESULT_OK) {
			if (data != null) {
				switch (requestCode) {				
					case 13:
						if (data.hasExtra("TemplateScheduleStringArray")) {
							// Both arrays are replaced only when the extra is present. Each string
							// is one template JSON object, and the names are joined with commas as
							// in onShowContent.
							TemplateScheduleIdSet = new JSONArray();
							TemplateScheduleModelSet = new JSONArray();
							String[] aryResults = data.getStringArrayExtra("TemplateScheduleStringArray");
							String strTemplateName = "";
							for (int i=0; i<aryResults.length; i++) {
								try {
									JSONObject jObject = new JSONObject(aryResults[i]);
									TemplateScheduleModelSet.put(jObject);
									TemplateScheduleIdSet.put(jObject.getInt("TemplateScheduleId"));
									if (!strTemplateName.equals("")) {strTemplateName+=",";}
									strTemplateName += jObject.getString("TemplateScheduleName");
								} catch (JSONException e) {
									e.printStackTrace();
								}
							}
							txt_schedule_template.setText(strTemplateName);
						}
						break;	
					case REQUEST_SELECT_SKILL_DETAIL:
							// The skill pick counts only when it has "robot_id". The values are
							// also written into ServiceInfo, so a create-mode redraw keeps them.
							if (data.hasExtra("robot_id")) {
								txt_skill.setText(data.getStringExtra("robot_skill_name"));
								txt_keywords.setText(data.getStringExtra("robot_skill_keywords"));
								SkillId = data.getStringExtra("robot_skill");
								RobotId = data.getStringExtra("robot_id");
								RobotName = data.getStringExtra("robot_name");
								try {
									ServiceInfo.put("EnableRPA",switch_enablerpa.isChecked() ? "Y" : "N");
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
				}
				// Create mode redraws the whole form from ServiceInfo, which changePage updated
				// before leaving, so earlier edits come back.
				if (isCreateMode) {
					onShowContent();
				}
			}
		}
	}

}
