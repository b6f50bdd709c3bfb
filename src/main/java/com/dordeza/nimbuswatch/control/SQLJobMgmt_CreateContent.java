/*
 * Edits one SQL job monitor entry for a server: the user picks or types a job name, a display
 * name, schedule templates and optional RPA skill settings. onCreate reads the intent extras and
 * the ServerInfo JSON, then onShowContent wires the views and restores any draft stored under the
 * server id plus the original job name and monitorType. The picker screens report back through
 * onActivityResult, using separate request codes for the job, the skill and the schedule-template
 * page (13). onSaveEvent builds a service model and, on a worker thread, either posts it to
 * "serviceinfos" or, in create mode, tests the connection and hands the model back to the caller.
 * ServerInfo, the two template arrays and orgFileName are state shared across these methods.
 */
package com.dordeza.nimbuswatch.control;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.text.InputFilter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;

import com.dordeza.nimbuswatch.R;
import com.dordeza.nimbuswatch.common.CommonFunction;
import com.dordeza.nimbuswatch.common._dialogCommonFunction;
import com.dordeza.nimbuswatch.common.clsCleanString;
import com.dordeza.nimbuswatch.interfaces.ICommonFunction;
import com.dordeza.nimbuswatch.interfaces.ICommonValues;
import com.dordeza.nimbuswatch.interfaces.IContentCreateEvent;
import com.dordeza.nimbuswatch.menu._createEventMenu;
import com.dordeza.nimbuswatch.model._ScheduleTemplateModel;
import com.dordeza.nimbuswatch.model._ServiceInfosModel;
import com.dordeza.nimbuswatch.model._iismgmtCofigModel;
import com.dordeza.nimbuswatch.model._loginModel;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SQLJobMgmt_CreateContent  extends _createEventMenu implements IContentCreateEvent {

	EditText				edt_database_jobname;
	EditText				edt_display_name;
	private JSONObject ServerInfo;
	private boolean			isCreateMode;
	private String			jsonData;
	private String			mUrl;
	/**
	 * Sent as the model's ServiceType on save, while monitorType below is the numeric twin used as
	 * the draft storage key, in picker extras and in the analytics label.
	 */
	private String serviceType = "10";
	private int				monitorType = 10;
	/**
	 * Template objects and their ids are kept in step: both come from ServerInfo at start and are
	 * rebuilt together when the template page returns.
	 */
	private JSONArray TemplateScheduleModelSet;
	private JSONArray TemplateScheduleIdSet;
	View					configurepanel_campid;
	View					configurepanel_keywords;
	TextView				txt_skill;
	EditText				txt_keywords;
	Switch					switch_enablerpa;
	TextView				txt_service_name;
	CompoundButton.OnCheckedChangeListener onCheckedChangeRPAListener;
	View.OnClickListener	onCheckedRPAListener;
	/**
	 * Neither flag is changed here; both are only forwarded to the schedule-template page.
	 */
	private boolean			isModify = false;
	private boolean			firstTime = true;
	/**
	 * Passed to the job picker so it can tell which jobs are already monitored.
	 */
	private ArrayList<String> UsedItems = new ArrayList<String>();
	TextView				txt_schedule_template;

	/**
	 * Holds the "ServerSeqId" extra; onSaveEvent parses it with Integer.parseInt, so it must be
	 * numeric text.
	 */
	private String serverName;
	/**
	 * Key of the current local draft, taken from the "Application_Pool" extra; changePage moves it
	 * to the new dot-free job name so later reads hit the re-saved draft.
	 */
	private String orgFileName;
	/**
	 * Filled only by the skill picker or a restored draft, and copied into the model by
	 * onSaveEvent_RPA.
	 */
	String RobotId = "";
	String RobotName = "";
	String SkillId = "";
	
	@Override
	protected void onCreate() {
		setContentView(R.layout.content_sqljobmgmt_editpanel);

		// get callback value
		isCreateMode = getIntent().getBooleanExtra("isCreateMode", false);
		// Unchecked cast of the extra; a non-list value would fail here.
		UsedItems = (ArrayList<String>) getIntent().getExtras().get("UsedItems");
		try {
			ServerInfo = new JSONObject(getIntent().getStringExtra("ServerInfo"));
			// Each array is read only when its key is present and not JSON null; otherwise the
			// field stays null.
			if(!ServerInfo.isNull("TemplateScheduleModelSet")) TemplateScheduleModelSet = ServerInfo.getJSONArray("TemplateScheduleModelSet");
			if(!ServerInfo.isNull("TemplateScheduleIdSet")) TemplateScheduleIdSet = ServerInfo.getJSONArray("TemplateScheduleIdSet");
		} catch (JSONException e) {
			CommonFunction.putWarnLog(e);
		}

		// onShowContent runs last because it relies on ServerInfo and the template arrays parsed
		// above.
		onShowDirection();
		onShowContent();
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig){
		super.onConfigurationChanged(newConfig);

		if(Configuration.ORIENTATION_LANDSCAPE == newConfig.orientation) // landscape
		{           
		}
		else if(Configuration.ORIENTATION_PORTRAIT == newConfig.orientation) // portrait
		{   
		}
	}

	public void onShowContent_RPA() {
		((TextView)findViewById(R.id.configurepanel_rpaenable).findViewById(R.id.txt_field)).setText(_mContext.getString(R.string.field_setting_rpaevent));
		((TextView)findViewById(R.id.configurepanel_rpaenable).findViewById(R.id.txt_field2)).setText(_mContext.getString(R.string.field_setting_skill));
		((TextView)findViewById(R.id.configurepanel_keywords).findViewById(R.id.txt_field)).setText(_mContext.getString(R.string.field_setting_keywords));

		configurepanel_campid	= findViewById(R.id.configurepanel_rpaenable);
		configurepanel_keywords	= findViewById(R.id.configurepanel_keywords);

		switch_enablerpa		= (Switch)configurepanel_campid.findViewById(R.id.swh_active);
		txt_keywords			= (EditText)configurepanel_keywords.findViewById(R.id.edt_value);
		txt_skill				= (TextView)configurepanel_campid.findViewById(R.id.txt_value);

		// The stored RPAEnable flag decides whether the whole RPA settings block is shown; any
		// value containing "Y" shows it.
		String RPAEnable = cf.read(_mContext, "RPAEnable", 103);
		if(RPAEnable.contains("Y"))
			findViewById(R.id.other_setting_content2).setVisibility(View.VISIBLE);
		else
			findViewById(R.id.other_setting_content2).setVisibility(View.GONE);

		// Opens the skill picker, passing the current SkillId so it can mark the selection; the
		// result comes back as REQUEST_SELECT_SKILL_DETAIL.
		onCheckedRPAListener = new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(_mContext, RPADetailContent_SelectList.class);
				intent.putExtra("title", _mContext.getString(R.string.field_setting_skill));
				intent.putExtra("MonitorType", monitorType);
				intent.putExtra("ServerInfo", ServerInfo.toString());
				intent.putExtra("robot_skill",SkillId);
				intent.putExtra("isCreateMode", true);

				startActivityForResult(intent,REQUEST_SELECT_SKILL_DETAIL);
			}
		};

		// Sets the initial visibility from the switch's current state. A draft restored later in
		// onShowContent calls setChecked after the listener is attached, so the listener then
		// re-applies visibility for the restored state.
		if(!switch_enablerpa.isChecked())
		{
			txt_skill.setVisibility(View.GONE);
			configurepanel_campid.findViewById(R.id.txt_field2).setVisibility(View.GONE);
			configurepanel_keywords.setVisibility(View.GONE);

			findViewById(R.id.configurepanel_rpaenable).setOnClickListener(null);
		}
		else
		{
			txt_skill.setVisibility(View.VISIBLE);
			configurepanel_keywords.setVisibility(View.VISIBLE);
			configurepanel_campid.findViewById(R.id.txt_field2).setVisibility(View.VISIBLE);

			findViewById(R.id.configurepanel_rpaenable).setOnClickListener(onCheckedRPAListener);
		}

		onCheckedChangeRPAListener = new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(final CompoundButton buttonView, final boolean isChecked) {
				// The worker thread only posts back to _mHandler, so every view change below runs
				// on the main thread.
				Thread t = new Thread(new Runnable() {

					@Override
					public void run() {
						_mHandler.post(new Runnable() {

							@Override
							public void run() {
								if(isChecked) {
									// Turning the switch on for a user whose login model has RPA
									// disabled asks first and updates the user on the server;
									// otherwise the RPA fields are just shown.
									if(getLoginModel().getRPAEnable().equals("N")) {
										// RPA is off for this user: ask before turning it on
										showSimpleDialog(R.string.field_setting_enablerpa, R.string.field_setting_enablerpa_desc, new _dialogCommonFunction.dialogSimpleCallback() {

											@Override
											public void onCancelClick() {
												// The listener is detached while the switch is
												// reverted, so the reverted state does not trigger
												// this handler again.
												buttonView.setOnCheckedChangeListener(null);
												buttonView.setChecked(!isChecked);
												buttonView.setOnCheckedChangeListener(onCheckedChangeRPAListener);
											}

											@Override
											public void onOkClick() {
												{
													showProcess(_mContext.getString(R.string.title_footer_message_savedata));
													// The switch is disabled and unhooked for the
													// duration of the request, so repeated taps cannot
													// start a second update.
													buttonView.setEnabled(false);
													buttonView.setOnCheckedChangeListener(null);
													Thread thread = new Thread(new Runnable() {

														@Override
														public void run() {
															try {
																_loginModel loginModel = getLoginModel();
																loginModel.setRPAEnable("Y");
																loginModel.setCAMPID(loginModel.getCAMPID());
																// Sends the whole login model, with RPAEnable set to
																// "Y", as a PUT to users/<UserSeqId>.
																JSONObject jsonObj = onCallAPIProcess(ICommonFunction.httpType.Put, "users/" + loginModel.getUserSeqId(), new JSONObject(ICommonValues.gson.toJson(loginModel)));

																// A null reply or one carrying an "Error" key counts
																// as failure.
																if(jsonObj != null && !jsonObj.has("Error")) {
																	try {
																		loginModel.setRPAEnable("Y");
																		// The local login model is updated only after the
																		// server accepts the change, so a later toggle will
																		// skip the confirmation dialog.
																		saveLoginModel(loginModel);
																		_mHandler.post(new Runnable() {

																			@Override
																			public void run() {
																				txt_skill.setVisibility(View.VISIBLE);
																				configurepanel_keywords.setVisibility(View.VISIBLE);
																				configurepanel_campid.findViewById(R.id.txt_field2).setVisibility(View.VISIBLE);

																				findViewById(R.id.configurepanel_rpaenable).setOnClickListener(onCheckedRPAListener);

																				// The switch is set to on again with the listener
																				// detached, then re-enabled and re-hooked.
																				buttonView.setOnCheckedChangeListener(null);
																				buttonView.setChecked(isChecked);
																				buttonView.setEnabled(true);
																				buttonView.setOnCheckedChangeListener(onCheckedChangeRPAListener);
																			}
																		});
																	} catch (Exception e) {
																		CommonFunction.putWarnLog(e);
																	}
																}
																else {
																	// On failure the switch goes back to off and a
																	// failure notice is shown.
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
															} catch (JSONException e) {
																CommonFunction.putWarnLog(e);
															}
														}
													});
													Start(thread); // start thread
												}
											}
										});
									}
									else {
										txt_skill.setVisibility(View.VISIBLE);
										configurepanel_keywords.setVisibility(View.VISIBLE);
										configurepanel_campid.findViewById(R.id.txt_field2).setVisibility(View.VISIBLE);

										findViewById(R.id.configurepanel_rpaenable).setOnClickListener(onCheckedRPAListener);
									}
								}
								else {
									// Turning the switch off hides the skill and keywords fields
									// and removes the row's click handler, so the skill picker can
									// no longer be opened.
									txt_skill.setVisibility(View.GONE);
									configurepanel_campid.findViewById(R.id.txt_field2).setVisibility(View.GONE);
									configurepanel_keywords.setVisibility(View.GONE);

									findViewById(R.id.configurepanel_rpaenable).setOnClickListener(null);
								}
							}
						});
					}
				});
				Start(t); // start thread
			}
		};

		// Clears any listener before attaching this one, so the switch has exactly one handler.
		switch_enablerpa.setOnCheckedChangeListener(null);
		switch_enablerpa.setOnCheckedChangeListener(onCheckedChangeRPAListener);
	}

	/**
	 * Copies the RPA state into the outgoing model. The skill name comes from the visible text,
	 * while the ids come from the fields set by the picker or the draft.
	 */
	public void onSaveEvent_RPA(_ServiceInfosModel info) {
		info.setEnableRPA(switch_enablerpa.isChecked() ? "Y" : "N");
		info.setRobotId(RobotId);
		info.setRobotName(RobotName);
		info.setSkillId(SkillId);
		// Takes the skill name from the label's text, so it matches what the user last saw.
		info.setSkillName(txt_skill.getText().toString());
		info.setSkillkeywords(txt_keywords.getText().toString());
	}

	@Override
	public void onShowContent() {

		// The template row shows only its field label, which holds the joined template names
		// below.
		findViewById(R.id.lnl_schedule_template).findViewById(R.id.txt_value).setVisibility(View.GONE);
		((TextView)findViewById(R.id.sqljobmgmt_last_check_info).findViewById(R.id.txt_title)).setVisibility(View.GONE);
		findViewById(R.id.hint_sqljobmgmt_last_check_info).setVisibility(View.GONE);
		((LinearLayout)findViewById(R.id.lnl_checkresult)).setVisibility(View.GONE);
		((TextView)findViewById(R.id.setting_info).findViewById(R.id.txt_title)).setText(R.string.title_sqljobmgmt_monitorlist);
		((TextView)findViewById(R.id.sqljobmgmt_display_name).findViewById(R.id.txt_field)).setText(R.string.field_title_display_name);
		((TextView)findViewById(R.id.sqljobmgmt_database_jobname).findViewById(R.id.txt_field)).setText(R.string.field_title_database_jobname);
		((TextView)findViewById(R.id.lnl_schedule_template).findViewById(R.id.txt_field)).setText(R.string.field_title_scheduletemplate);
		((TextView)findViewById(R.id.configure_notice_info).findViewById(R.id.txt_title)).setText(_mContext.getString(R.string.field_title_configure_notice_info));

		findViewById(R.id.sqljobmgmt_database_jobname).findViewById(R.id.btn_add).setVisibility(View.VISIBLE);
		findViewById(R.id.sqljobmgmt_action).setVisibility(View.GONE);
		edt_database_jobname = ((EditText)findViewById(R.id.sqljobmgmt_database_jobname).findViewById(R.id.edt_value));
		edt_display_name = ((EditText)findViewById(R.id.sqljobmgmt_display_name).findViewById(R.id.edt_value));
		edt_display_name.setHint(R.string.hint_displayname);
		txt_schedule_template = ((TextView)findViewById(R.id.lnl_schedule_template).findViewById(R.id.txt_field));
		// Caps input at 50 characters for the display name and 100 for the job name.
		edt_display_name.setFilters(new InputFilter[] { new InputFilter.LengthFilter(50) });
		edt_database_jobname.setFilters(new InputFilter[] { new InputFilter.LengthFilter(100) });
		// A fresh model supplies the defaults, such as ApplyServerSetting, when no draft exists.
		_iismgmtCofigModel data = new _iismgmtCofigModel();

		serverName = getIntent().getExtras().getString("ServerSeqId");
		orgFileName = getIntent().getExtras().getString("Application_Pool");

		// RPA content
		onShowContent_RPA();

		// A draft is looked up only when an original name was passed in; an empty read result
		// means there is no draft.
		if(orgFileName != null && !orgFileName.equals("")){
			String savedata = read(serverName + orgFileName,monitorType);

			if(!savedata.equals("")){
				data = gson.fromJson(savedata, _iismgmtCofigModel.class);

				txt_skill.setText(clsCleanString.cleanString(data.getSkillName()));
				SkillId = data.getSkillId();
				RobotId = data.getRobotId();
				RobotName = data.getRobotName();
				txt_keywords.setText(clsCleanString.cleanString(data.getSkillkeywords()));
				// Fires the RPA listener attached above, which updates the field visibility to
				// match.
				switch_enablerpa.setChecked(data.getEnableRPA().equals("Y"));
			}
		}

		if(findViewById(R.id.sqljobmgmt_database_jobname).findViewById(R.id.btn_add) != null) {
			// The picker's title is the label text of this button's grandparent row; the chosen
			// job returns via REQUEST_SELECT_DATABASE_JOB_DETAIL.
			findViewById(R.id.sqljobmgmt_database_jobname).findViewById(R.id.btn_add).setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent intent = new Intent(_mContext, MonitorDetailContent_SelectList.class);
					intent.putExtra("title", ((TextView)((ViewGroup)v.getParent().getParent()).findViewById(R.id.txt_field)).getText());
					intent.putExtra("MonitorType", monitorType);
					intent.putExtra("ServerInfo", ServerInfo.toString());
					intent.putExtra("isCreateMode", isCreateMode);
					intent.putExtra("UsedItems",UsedItems);

					startActivityForResult(intent,REQUEST_SELECT_DATABASE_JOB_DETAIL);
				}
			});
		}

		if(findViewById(R.id.lnl_schedule_template) != null) {
			findViewById(R.id.lnl_schedule_template).setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Goes through changePage, so the template page opens only once a job name is
					// entered, and only after the draft has been saved.
					changePage(ScheduleTemplate_SelectContent.class);
				}
			});
		}

		// When the server-wide settings apply ("Y"), the per-service settings block is hidden; the
		// switch below toggles the same block.
		boolean check = data.getApplyServerSetting().equals("Y");
		((TextView)findViewById(R.id.swh_applyhost_monitorseting).findViewById(R.id.txt_field)).setText(_mContext.getString(R.string.field_server_apply_monitor_settings));
		((TextView)findViewById(R.id.hint_retry_message).findViewById(R.id.txt_hint)).setText(_mContext.getString(R.string.field_notretry));
		((TextView)findViewById(R.id.hint_other_message).findViewById(R.id.txt_hint)).setText(_mContext.getString(R.string.hint_monitortime));
		findViewById(R.id.lnl_settings_content).setVisibility(check ? View.GONE : View.VISIBLE);
		((Switch)findViewById(R.id.swh_applyhost_monitorseting).findViewById(R.id.swh_active)).setChecked(check);
		((Switch)findViewById(R.id.swh_applyhost_monitorseting).findViewById(R.id.swh_active)).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				findViewById(R.id.lnl_settings_content).setVisibility(isChecked ? View.GONE : View.VISIBLE);
			}
		});

		// Joins the template names with commas, for example "Daily" and "Weekend" give
		// "Daily,Weekend".
		String str = "";
		for(int i = 0;i<TemplateScheduleModelSet.length();i++) {
			try {
				if(!str.equals(""))
					str += ",";
				str += TemplateScheduleModelSet.getJSONObject(i).getString("TemplateScheduleName");
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		txt_schedule_template.setText(str);
	}

	@Override
	protected void changePage(Class fragment){
		if(RequirementValidation()){
			Intent intent = new Intent(getApplicationContext(), fragment);
			try {
				String jobname = edt_database_jobname.getText().toString();
				// Dots are stripped to form the storage key, for example "db.backup.job" becomes
				// "dbbackupjob".
				String filename = jobname.replace(".", "");
				// Reads the draft under the old key, before orgFileName is moved to the new name.
				String savedata = read(serverName + orgFileName,monitorType);
				intent.putExtra("ServerSeqId",serverName);
				intent.putExtra("Application_Pool",filename);
				intent.putExtra("Org_Application_Pool", orgFileName);
				intent.putExtra("ServerInfo",ServerInfo.toString());
				intent.putExtra("MonitorType", monitorType);
				intent.putExtra("isModify",isModify);
				intent.putExtra("firstTime",firstTime);
				intent.putExtra("isCreateMode", true);
				
				// Template ids travel as strings, for example the JSON ids [3,7] become ["3","7"].
				ArrayList<String> templateIDs = new ArrayList<>();
				for(int i = 0;i < TemplateScheduleIdSet.length();i++)
					templateIDs.add(String.valueOf(TemplateScheduleIdSet.getInt(i)));
				intent.putExtra("TemplateIDs", templateIDs);
			
				// An existing draft keeps its other fields and is re-saved under the new key.
				// Without a draft, a new one is created only when the key is non-empty, for
				// example a job name of only dots saves nothing.
				if(!savedata.equals("")){

					_iismgmtCofigModel data = gson.fromJson(savedata, _iismgmtCofigModel.class);

					data.setServerName(serverName);
					data.setDBJobName(jobname);
					data.setApplyServerSetting(((Switch)findViewById(R.id.swh_applyhost_monitorseting).
							findViewById(R.id.swh_active)).isChecked() ? "Y" : "N");
					
					orgFileName = filename;

					save(data,"",serverName + filename,monitorType);

				}
				else if(!filename.equals("")){

					_iismgmtCofigModel data = new _iismgmtCofigModel();

					data.setServerName(serverName);
					// The login user's id and name are stored on a new draft only; an existing
					// draft keeps its own.
					data.setPushUser(getLoginModel().getUserId());
					data.setPushUserName(getLoginModel().getUserName());
					data.setDBJobName(jobname);
					data.setApplyServerSetting(((Switch)findViewById(R.id.swh_applyhost_monitorseting).
							findViewById(R.id.swh_active)).isChecked() ? "Y" : "N");

					orgFileName = filename;

					save(data,"",serverName + filename,monitorType);
				}

			} catch (Exception e) {
				CommonFunction.putWarnLog(e);
			}
			// Request code 13 is matched by the template case in onActivityResult.
			startActivityForResult(intent, 13);
		}
	}

	@Override
	public void onSaveEvent() {

		if(RequirementValidation()) {
			// The label appends monitorType as two digits, for example monitorType 10 gives
			// "<label>_10".
			sendGAEvent(_mContext.getString(R.string.category_button), String.format("%s_%02d", _mContext.getString(R.string.label_host_service_add), monitorType), _mContext
					.getString(R.string.action_host_service_add));
			// Menu clicks stay disabled until the worker thread finishes, and both branches below
			// re-enable them at the end.
			setMenuClickEnable(false);
			String jobname = edt_database_jobname.getText().toString();
			String filename = jobname.replace(".", "");

			_iismgmtCofigModel data = new _iismgmtCofigModel();

			// Starting from the stored draft carries over fields this screen does not edit, such
			// as ServiceSeqId, MonitorEnable and AutoStart.
			if(orgFileName != null && !orgFileName.equals("")){
				String savedata = read(serverName + orgFileName,monitorType);
				if(!savedata.equals("")){
					data = gson.fromJson(savedata, _iismgmtCofigModel.class);
				}
			}

			data.setServerName(serverName);
			data.setDisplayServiceName(edt_display_name.getText().toString());
			// The IP comes from the "ServerName" extra, not from serverName, which holds the
			// sequence id.
			data.setServerIP(getIntent().getStringExtra("ServerName"));
			data.setDBJobName(jobname);
			data.setApplyServerSetting(((Switch)findViewById(R.id.swh_applyhost_monitorseting).
					findViewById(R.id.swh_active)).isChecked() ? "Y" : "N");

			// The draft is saved under the current job name before sending, so it survives a
			// failed request.
			save(data,"",serverName + filename,monitorType);

			_ServiceInfosModel model = new _ServiceInfosModel();

			model.setServerIP(data.getServerIP());
			model.setServiceSeqId(data.getServiceSeqId());
			model.setEnableMonitor(data.getMonitorEnable());
			model.setServiceType(serviceType);
			model.setAutoStart(data.getAutoStart());
			model.setServerSeqId(Integer.parseInt(serverName));

			// An empty display name defaults to the job name plus a suffix, for example "Backup"
			// gives "Backup_SQLJob".
			if(data.getDisplayServiceName().equals("")){
				model.setDisplayServiceName(data.getDBJobName() + "_SQLJob");
			}else{
				model.setDisplayServiceName(data.getDisplayServiceName());
			}

			model.setServerIP(data.getServerIP());
			model.setDBJobName(data.getDBJobName());
			model.setApplyServerSetting(data.getApplyServerSetting());

			onSaveEvent_RPA(model);

			ArrayList<String> templateIDs = new ArrayList<>();
			for(int i = 0;i < TemplateScheduleIdSet.length();i++)
				try {
					templateIDs.add(String.valueOf(TemplateScheduleIdSet.getInt(i)));
				} catch (JSONException e) {
					e.printStackTrace();
				}
			model.setTemplateScheduleIdSet(templateIDs);

			// Stored in a field so the worker threads below can read the serialized model.
			jsonData = gson.toJson(model);
			
			// Outside create mode the model is posted directly; in create mode the connection is
			// tested first and the model is returned to the caller instead.
			if(!isCreateMode) {
				showProcess(_mContext.getString(R.string.title_footer_message_savedata));
				Thread thread = new Thread(new Runnable() {

					@Override
					public void run() {
						try {
							mUrl = "serviceinfos";
							JSONObject jsonObj = onCallAPIProcess(ICommonFunction.httpType.Post, mUrl, new JSONObject(jsonData));

							// The failure and success checks are exact opposites, so exactly one
							// of the two branches runs.
							if(jsonObj == null || jsonObj.has("Error")) {
								hideProcess();
								_mHandler.post(new Runnable() {

									@Override
									public void run() {
										showNoticeDialog(_mContext.getString(R.string.app_name), _mContext.getString(R.string.field_setting_fail));
									}
								});
							}

							if(jsonObj != null && !jsonObj.has("Error")) {
								_ServiceInfosModel info = ICommonValues.gson.fromJson(jsonObj.toString(), _ServiceInfosModel.class);
								try {
									// Deletes the draft file under both the new and the original
									// key, for example server "7" and job "nightly" give
									// "7nightly10.txt".
									deleteFile(serverName + filename + monitorType + ".txt");
									if (orgFileName != null && !orgFileName.equals("")) deleteFile(serverName + orgFileName + monitorType + ".txt");
								} catch (Exception e) {
									e.printStackTrace();
								}

								// RESULT_FIRST_USER tells the caller the service was saved on the
								// server.
								setResult(RESULT_FIRST_USER);
								finish();
							}
						} catch (JSONException e) {
							CommonFunction.putWarnLog(e);
						}

						setMenuClickEnable(true);
					}
				});
				Start(thread); // start thread
			}
			else {
				showProcess(_mContext.getString(R.string.title_footer_message_savedata));
				Thread thread = new Thread(new Runnable() {

					@Override
					public void run() {
						try {
							JSONObject param = new JSONObject(jsonData);
							// The test call needs the server's connection details, which are added
							// from ServerInfo rather than from the model.
							param.put("ServerMetaData", ServerInfo.getString("ServerMetaData"));
							param.put("DBUserId", ServerInfo.getString("DBUserId"));
							param.put("DBPWD", ServerInfo.getString("DBPWD"));
							param.put("Port", ServerInfo.getString("Port"));

							mUrl = "ServiceTestConnect";
							JSONObject js = onCallAPIProcess(ICommonFunction.httpType.Post, mUrl, param);
							if(js == null || js.has("Error")) {
								hideProcess();
								_mHandler.post(new Runnable() {

									@Override
									public void run() {
										showNoticeDialog(_mContext.getString(R.string.app_name), _mContext.getString(R.string.field_setting_fail));
									}
								});
							}
							if(js != null && !js.has("Error")) {
								try {
									deleteFile(serverName + filename + monitorType + ".txt");
									if (orgFileName != null && !orgFileName.equals("")) deleteFile(serverName + orgFileName + monitorType + ".txt");
								} catch (Exception e) {
									e.printStackTrace();
								}
								
								ArrayList<_ScheduleTemplateModel> TemplateScheduleModel = new ArrayList<>();
								
								// Template objects are parsed back into models, so the caller
								// receives names as well as the ids set earlier; a malformed
								// element is skipped.
								for(int i = 0;i < TemplateScheduleModelSet.length();i++)
									try {
										TemplateScheduleModel.add(ICommonValues.gson.fromJson(TemplateScheduleModelSet.getString(i), _ScheduleTemplateModel.class));
									} catch (JSONException e) {
										e.printStackTrace();
									}
								
								model.setTemplateScheduleModelSet(TemplateScheduleModel);

								Intent intent = new Intent();
								// The model goes back to the caller as JSON under "ServiceInfo"
								// with RESULT_OK.
								intent.putExtra("ServiceInfo", ICommonValues.gson.toJson(model));
								setResult(Activity.RESULT_OK, intent);
								
								finish();
							}
						} catch (JSONException e) {
							CommonFunction.putWarnLog(e);
						}
						
						setMenuClickEnable(true);
					}
				});
				Start(thread);
			}
		}
	}

	@Override
	public void onCancelEvent() {
		// Leaves without touching the drafts, so a later visit with the same original name
		// restores them.
		setResult(Activity.RESULT_CANCELED);
		finish();
	}

	@Override
	public void onShowDirection() {
		if(Configuration.ORIENTATION_LANDSCAPE == getResources().getConfiguration().orientation) // landscape
		{
		}
		else if(Configuration.ORIENTATION_PORTRAIT == getResources().getConfiguration().orientation) // portrait
		{
		}
	}

	@Override
	protected void resumeActionAfterAlert() {
		
	}

	@Override
	protected boolean RequirementValidation(){
		boolean bRet = true;

		EditText verifyText = null;

		// The job name is the only required field; the display name may be empty because
		// onSaveEvent supplies a default.
		if(edt_database_jobname.getText().toString().equals(""))
		{
			bRet = false;
			verifyText = edt_database_jobname;
			edt_database_jobname.setError(_mContext.getString(R.string.field_title_database_jobname) + _mContext.getString(R.string.validate_notnull_notempty));
		}
		else
			edt_database_jobname.setError(null);

		if(verifyText != null)
		{
			// Moves focus to the failing field, so its error message is shown to the user.
			verifyText.requestFocusFromTouch();
		}

		return bRet;
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		// Cancelled or data-less results leave all state unchanged.
		if(resultCode == Activity.RESULT_OK && data != null)
		{

			switch(requestCode)
			{
			case REQUEST_SELECT_DATABASE_JOB_DETAIL:

				if(data.hasExtra("RequestValue"))
				{
					String selected = data.getStringExtra("RequestValue");
					// The chosen job only fills the text box; no draft is saved until changePage
					// or onSaveEvent runs.
					edt_database_jobname.setText(selected);
				}

				break;



			case REQUEST_SELECT_SKILL_DETAIL:

				// Skill fields are updated only when the picker returns a robot id, and all five
				// values are replaced together.
				if(data.hasExtra("robot_id"))
				{
					txt_skill.setText(data.getStringExtra("robot_skill_name"));
					txt_keywords.setText(data.getStringExtra("robot_skill_keywords"));
					SkillId = data.getStringExtra("robot_skill");
					RobotId = data.getStringExtra("robot_id");
					RobotName = data.getStringExtra("robot_name");
				}

				break;

			case 13:
				if(data.hasExtra("TemplateScheduleStringArray"))
				{
					// Both arrays are rebuilt from the returned JSON strings so ids and objects
					// stay in step; an element that fails to parse is left out of both, and of the
					// label.
					TemplateScheduleIdSet = new JSONArray();
					TemplateScheduleModelSet = new JSONArray();
					String[] array = data.getStringArrayExtra("TemplateScheduleStringArray");
					
					String str = "";
					for(int i = 0;i<array.length;i++) {
						try {
							JSONObject tt = new JSONObject(array[i]);
							TemplateScheduleModelSet.put(tt);
							TemplateScheduleIdSet.put(tt.getInt("TemplateScheduleId"));
							
							if(!str.equals(""))
								str += ",";
							str += tt.getString("TemplateScheduleName");
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
					txt_schedule_template.setText(str);
				}

				break;
			}
		}
	}
}
