/*
 * An Android screen for adding one IP/port monitor to a server. The user enters a host, port,
 * display name and TCP/UDP protocol, picks schedule templates, and may attach an RPA robot skill.
 * Field values are kept as a local draft keyed by the ServerSeqId extra plus the host and port
 * with dots removed. The draft is reloaded on open when a key is passed in, and rewritten before
 * the schedule-template picker opens. The draft is deleted when the service is saved or the screen
 * is cancelled. Picker results come back through onActivityResult and replace the template arrays
 * or the robot and skill fields that onSaveEvent copies into a service model. In create mode that
 * model is returned to the caller as JSON; otherwise it is posted to the serviceinfos endpoint on
 * a worker thread.
 */
package com.dordeza.nimbuswatch.control;

import android.content.Intent;
import android.content.res.Configuration;
import android.text.InputFilter;
import android.text.InputType;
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

public class IPMonitorMgmt_CreateContent extends _createEventMenu implements IContentCreateEvent {
	// 存放TemplateScheduleModel 
	private JSONArray TemplateScheduleIdSet, TemplateScheduleModelSet;

	/**
	 * orgFileName is the key suffix (host plus port, dots removed) under which the draft was last
	 * read or saved; changePage and onSaveEvent move it to the current fields' key. serverName
	 * holds the ServerSeqId extra and is parsed as an int on save.
	 */
	private String jsonData, mUrl, serverName, orgFileName;
	private JSONObject ServerInfo;
	/**
	 * isModify and firstTime are never changed here; changePage only forwards them to the next
	 * page.
	 */
	private boolean isCreateMode, isModify = false, firstTime = true;
	/**
	 * These stay empty until the skill picker returns a robot_id; onSaveEvent_RPA copies them as
	 * they are.
	 */
	String RobotId = "", RobotName = "", SkillId = "";
	private String serviceType = "02";
	/**
	 * monitorType 2 is part of every draft key and file name, becomes the service type "02" on
	 * save, and the "_02" suffix of the analytics label.
	 */
	private int monitorType = 2;
	EditText edt_server, edt_display_name, edt_server_port, txt_keywords;
	ArrayList<String> protocols;
	Spinner swh_protocol;
	TextView txt_schedule_template, txt_service_name, txt_skill;
	Switch switch_enablerpa;
	View configurepanel_campid, configurepanel_keywords;
	View.OnClickListener onCheckedRPAListener;
	CompoundButton.OnCheckedChangeListener onCheckedChangeRPAListener;

	@Override
	protected void onCreate() {
		setContentView(R.layout.content_ipmonitor_editpanel);

		// Spinner positions follow this order, TCP at 0 and UDP at 1; the draft's WebProtocol
		// stores that position, so restoring a draft relies on the order.
		protocols = new ArrayList<>();
		protocols.add(_mContext.getString(R.string.field__spinner_ipmgmt_protocol_TCP));
		protocols.add(_mContext.getString(R.string.field__spinner_ipmgmt_protocol_UDP));
		isCreateMode = getIntent().getBooleanExtra("isCreateMode", false);
		try {
			// If the extra cannot be parsed, the exception is only logged and ServerInfo and the
			// template arrays stay unset; absent or null keys also leave the arrays unset.
			ServerInfo = new JSONObject(getIntent().getStringExtra("ServerInfo"));

			// 儲存預設的TemplateScheduleModel 
			if (!ServerInfo.isNull("TemplateScheduleModelSet")) {
				TemplateScheduleModelSet = ServerInfo.getJSONArray("TemplateScheduleModelSet");
			}

			// 儲存預設的TemplateScheduleId 
			if (!ServerInfo.isNull("TemplateScheduleIdSet")) {
				TemplateScheduleIdSet = ServerInfo.getJSONArray("TemplateScheduleIdSet");
			}
		} catch (JSONException e1) {
			CommonFunction.putWarnLog(e1);
		}

		// A non-empty Application_Pool extra names an existing draft that onShowContent reloads;
		// empty or absent means a blank form.
		orgFileName = getIntent().getExtras().getString("Application_Pool");

		// Runs after orgFileName and the template arrays are set, since onShowContent reads the
		// draft and lists template names from them.
		onShowDirection();
		onShowContent();
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);

		// Checks the orientation of the screen
		if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {

		} else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {

		}
	}

	public void onShowContent_RPA() {
		((TextView) findViewById(R.id.configurepanel_rpaenable).findViewById(R.id.txt_field)).setText(_mContext.getString(R.string.field_setting_rpaevent));
		((TextView) findViewById(R.id.configurepanel_rpaenable).findViewById(R.id.txt_field2)).setText(_mContext.getString(R.string.field_setting_skill));
		((TextView) findViewById(R.id.configurepanel_keywords).findViewById(R.id.txt_field)).setText(_mContext.getString(R.string.field_setting_keywords));
		configurepanel_campid = findViewById(R.id.configurepanel_rpaenable);
		configurepanel_keywords = findViewById(R.id.configurepanel_keywords);
		switch_enablerpa = (Switch) configurepanel_campid.findViewById(R.id.swh_active);
		txt_keywords = (EditText) configurepanel_keywords.findViewById(R.id.edt_value);
		txt_skill = (TextView) configurepanel_campid.findViewById(R.id.txt_value);

		// The whole RPA block is shown only when the stored RPAEnable setting contains "Y"; its
		// views are still wired below either way.
		if (cf.read(_mContext, "RPAEnable", 103).contains("Y")) {
			findViewById(R.id.other_setting_content2).setVisibility(View.VISIBLE);
		} else {
			findViewById(R.id.other_setting_content2).setVisibility(View.GONE);
		}

		// Tapping the RPA row opens the skill picker, passing the current SkillId and ServerInfo.
		onCheckedRPAListener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent infoPage = new Intent(_mContext, RPADetailContent_SelectList.class);
				infoPage.putExtra("title", _mContext.getString(R.string.field_setting_skill));
				infoPage.putExtra("MonitorType", monitorType);
				infoPage.putExtra("ServerInfo", ServerInfo.toString());
				infoPage.putExtra("robot_skill", SkillId);
				infoPage.putExtra("isCreateMode", true);
				// Request code REQUEST_SELECT_SKILL_DETAIL is matched in onActivityResult, which copies the chosen robot
				// and skill back into this screen.
				startActivityForResult(infoPage, REQUEST_SELECT_SKILL_DETAIL);
			}
		};
		// Matches the skill rows and row click to the switch's initial state; the listener below
		// repeats the same four changes whenever the switch flips.
		if (this.switch_enablerpa.isChecked()) {
			this.txt_skill.setVisibility(View.VISIBLE);
			this.configurepanel_keywords.setVisibility(View.VISIBLE);
			this.configurepanel_campid.findViewById(R.id.txt_field2).setVisibility(View.VISIBLE);
			findViewById(R.id.configurepanel_rpaenable).setOnClickListener(onCheckedRPAListener);
		} else {
			this.txt_skill.setVisibility(View.GONE);
			this.configurepanel_campid.findViewById(R.id.txt_field2).setVisibility(View.GONE);
			this.configurepanel_keywords.setVisibility(View.GONE);
			findViewById(R.id.configurepanel_rpaenable).setOnClickListener(null);
		}

		onCheckedChangeRPAListener = new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				// Copies kept for the dialog callbacks, which later revert or confirm the switch.
				final CompoundButton item_check = buttonView;
				final boolean item_isChecked = isChecked;
				// The worker thread only posts back to _mHandler, so all view changes below run on
				// the handler's thread.
				Start(new Thread(new Runnable() {
					public void run() {
						// 當作業完成時...
						_mHandler.post(new Runnable() {
							public void run() {
								if (isChecked) {
									_loginModel data = getLoginModel();
									// Turning RPA on for a user whose login record has RPAEnable
									// "N" first asks for confirmation; users already enabled go
									// straight to showing the skill rows.
									if (data.getRPAEnable().equals("N")) {
										showSimpleDialog(R.string.field_setting_enablerpa, R.string.field_setting_enablerpa_desc, new _dialogCommonFunction.dialogSimpleCallback() {
											@Override
											public void onCancelClick() {
												// The listener is detached while reverting so
												// setChecked does not re-enter this handler and
												// reopen the dialog.
												item_check.setOnCheckedChangeListener(null);
												item_check.setChecked(!item_isChecked);
												item_check.setOnCheckedChangeListener(onCheckedChangeRPAListener);
											}

											@Override
											public void onOkClick() {
												// The user record is updated only outside create
												// mode. In create mode, OK sends no request and only
												// shows the skill rows.
												if (!isCreateMode) {
													showProcess(_mContext.getString(R.string.title_footer_message_savedata));
													// The switch is disabled and unlistened during the
													// request so it cannot be toggled again until the
													// result is posted back.
													item_check.setEnabled(false);
													item_check.setOnCheckedChangeListener(null);
													Start(new Thread(new Runnable() {
														public void run() {
															try {
																_loginModel source = getLoginModel();
																source.setRPAEnable("Y");
																source.setCAMPID(source.getCAMPID());
																// PUT users/<UserSeqId> with the whole login model
																// serialized by gson and RPAEnable set to "Y". A
																// null reply or one containing an Error key counts
																// as failure.
																JSONObject _rev = onCallAPIProcess(ICommonFunction.httpType.Put, "users/" + source.getUserSeqId(), new JSONObject(ICommonValues.gson.toJson(source)));
																if (_rev != null && !_rev.has("Error")) {
																	try {
																		_loginModel data = source;
																		data.setRPAEnable("Y");
																		// Storing the updated login model means later checks
																		// through getLoginModel see "Y" and skip the dialog.
																		saveLoginModel(data);
																		_mHandler.post(new Runnable() {
																			public void run() {
																				IPMonitorMgmt_CreateContent.this.txt_skill.setVisibility(View.VISIBLE);
																				IPMonitorMgmt_CreateContent.this.configurepanel_keywords.setVisibility(View.VISIBLE);
																				IPMonitorMgmt_CreateContent.this.configurepanel_campid.findViewById(R.id.txt_field2).setVisibility(View.VISIBLE);
																				IPMonitorMgmt_CreateContent.this.findViewById(R.id.configurepanel_rpaenable).setOnClickListener(onCheckedRPAListener);
																				item_check.setOnCheckedChangeListener(null);
																				item_check.setChecked(item_isChecked);
																				item_check.setEnabled(true);
																				item_check.setOnCheckedChangeListener(onCheckedChangeRPAListener);
																			}
																		});
																	} catch (Exception e) {
																		CommonFunction.putWarnLog(e);
																	}
																} else {
																	_mHandler.post(new Runnable() {
																		public void run() {
																			// On failure the switch returns to off and is
																			// re-enabled, and a notice is shown.
																			item_check.setOnCheckedChangeListener(null);
																			item_check.setChecked(!item_isChecked);
																			item_check.setOnCheckedChangeListener(onCheckedChangeRPAListener);
																			item_check.setEnabled(true);
																			showNoticeDialog(_mContext.getString(R.string.app_name), _mContext.getString(R.string.field_setting_fail));
																		}
																	});
																}
																// Called from the worker thread after either branch.
																hideProcess();
															} catch (JSONException e) {
																CommonFunction.putWarnLog(e);
															}
														}
													}));
												} else {
													IPMonitorMgmt_CreateContent.this.txt_skill.setVisibility(View.VISIBLE);
													IPMonitorMgmt_CreateContent.this.configurepanel_keywords.setVisibility(View.VISIBLE);
													IPMonitorMgmt_CreateContent.this.configurepanel_campid.findViewById(R.id.txt_field2).setVisibility(View.VISIBLE);
													IPMonitorMgmt_CreateContent.this.findViewById(R.id.configurepanel_rpaenable).setOnClickListener(onCheckedRPAListener);
												}
											}
										});
									} else {
										IPMonitorMgmt_CreateContent.this.txt_skill.setVisibility(View.VISIBLE);
										IPMonitorMgmt_CreateContent.this.configurepanel_keywords.setVisibility(View.VISIBLE);
										IPMonitorMgmt_CreateContent.this.configurepanel_campid.findViewById(R.id.txt_field2).setVisibility(View.VISIBLE);
										IPMonitorMgmt_CreateContent.this.findViewById(R.id.configurepanel_rpaenable).setOnClickListener(onCheckedRPAListener);
									}
								} else {
									// Turning the switch off hides the skill and keyword rows and
									// removes the row click. RobotId, SkillId and the texts are
									// kept, and onSaveEvent_RPA still copies them with EnableRPA
									// "N".
									IPMonitorMgmt_CreateContent.this.txt_skill.setVisibility(View.GONE);
									IPMonitorMgmt_CreateContent.this.configurepanel_campid.findViewById(R.id.txt_field2).setVisibility(View.GONE);
									IPMonitorMgmt_CreateContent.this.configurepanel_keywords.setVisibility(View.GONE);
									findViewById(R.id.configurepanel_rpaenable).setOnClickListener(null);
								}
							}
						});
					}
				}));

			}
		};
		// Attached here, before onShowContent restores the draft. The setChecked call there runs
		// this handler whenever the stored value differs from the switch's current state.
		switch_enablerpa.setOnCheckedChangeListener(null);
		switch_enablerpa.setOnCheckedChangeListener(onCheckedChangeRPAListener);
	}

	/**
	 * Copies the RPA choices into the outgoing model. Robot and skill ids stay "" until a skill
	 * has been picked via request REQUEST_SELECT_SKILL_DETAIL.
	 */
	public void onSaveEvent_RPA(_ServiceInfosModel serviceInfosModel) {
		// Set to "Y" or "N" from the switch alone, whatever the account's RPA setting.
		serviceInfosModel.setEnableRPA(switch_enablerpa.isChecked() ? "Y" : "N");
		serviceInfosModel.setRobotId(RobotId);
		serviceInfosModel.setRobotName(RobotName);
		serviceInfosModel.setSkillId(SkillId);
		// Name and keywords are read back from the views, which hold either picker results or
		// values restored from the draft.
		serviceInfosModel.setSkillName(txt_skill.getText().toString());
		serviceInfosModel.setSkillkeywords(txt_keywords.getText().toString());
	}

	@Override
	public void onShowContent() {
		findViewById(R.id.lnl_schedule_template).findViewById(R.id.txt_value).setVisibility(View.GONE);
		findViewById(R.id.ipmgmt_last_check_info).setVisibility(View.GONE);
		findViewById(R.id.hint_ipmgmt_last_check_info).setVisibility(View.GONE);
		findViewById(R.id.ipmgmt_last_checkresult).setVisibility(View.GONE);
		((TextView) findViewById(R.id.setting_info).findViewById(R.id.txt_title)).setText(R.string.title_ipmonitormgmt_monitorlist);
		((TextView) findViewById(R.id.ipmgmt_server).findViewById(R.id.txt_field)).setText(R.string.field_title_ipmgmt_server_ip);
		((TextView) findViewById(R.id.ipmgmt_server_port).findViewById(R.id.txt_field)).setText(R.string.field_title_ipmgmt_server_port);
		((TextView) findViewById(R.id.ipmgmt_display_name).findViewById(R.id.txt_field)).setText(R.string.field_title_ipmgmt_display_name);
		((TextView) findViewById(R.id.ipmgmt_protocol).findViewById(R.id.txt_field)).setText(R.string.field_title_ipmgmt_protocol);
		((TextView) findViewById(R.id.lnl_schedule_template).findViewById(R.id.txt_field)).setText(R.string.field_title_scheduletemplate);
		((TextView) findViewById(R.id.configure_notice_info).findViewById(R.id.txt_title)).setText(_mContext.getString(R.string.field_title_configure_notice_info));

		edt_server = (EditText) findViewById(R.id.ipmgmt_server).findViewById(R.id.edt_value);
		edt_server_port = (EditText) findViewById(R.id.ipmgmt_server_port).findViewById(R.id.edt_value);
		edt_display_name = (EditText) findViewById(R.id.ipmgmt_display_name).findViewById(R.id.edt_value);
		txt_schedule_template = (TextView) findViewById(R.id.lnl_schedule_template).findViewById(R.id.txt_field);
		swh_protocol = (Spinner) findViewById(R.id.ipmgmt_protocol).findViewById(R.id.sp_time);

		// The ServerName extra pre-fills the host; a stored draft below overwrites it.
		edt_server.setText(getIntent().getStringExtra("ServerName"));

		// Length caps: host and display name 50 characters, port 5, so the port string parsed in
		// onSaveEvent has at most five characters.
		edt_server.setFilters(new InputFilter[] { new InputFilter.LengthFilter(50) });
		edt_server_port.setFilters(new InputFilter[] { new InputFilter.LengthFilter(5) });
		edt_display_name.setFilters(new InputFilter[] { new InputFilter.LengthFilter(50) });

		edt_server_port.setHint(_mContext.getString(R.string.hint_please_input_integer));
		edt_display_name.setHint(R.string.hint_displayname);
		edt_server_port.setInputType(InputType.TYPE_CLASS_NUMBER);

		ArrayAdapter<String> adapter2 = new ArrayAdapter<String>(this, R.layout.spinnerlayout, protocols);
		adapter2.setDropDownViewResource(R.layout.spinner_dropdown);
		swh_protocol.setAdapter(adapter2);

		onShowContent_RPA();

		_iismgmtCofigModel data = new _iismgmtCofigModel();

		// Prefixes every draft key. For example, seq id "12" with orgFileName "100058080" reads
		// key "12100058080".
		serverName = getIntent().getExtras().getString("ServerSeqId");

		if (orgFileName != null && !orgFileName.equals("")) {
			// An empty result is treated as no draft, and the blank model stays in place.
			String strData = read(serverName + orgFileName, monitorType);
			if (!strData.equals("")) {
				data = gson.fromJson(strData, _iismgmtCofigModel.class);

				edt_server.setText(clsCleanString.cleanString(data.getServerIP()));
				edt_server_port.setText(clsCleanString.cleanString(data.getServerPort()));
				edt_display_name.setText(clsCleanString.cleanString(data.getDisplayServiceName()));
				// WebProtocol holds "0" plus the spinner position saved by changePage, so "01"
				// parses to 1 and selects UDP.
				swh_protocol.setSelection(Integer.valueOf(data.getWebProtocol()));

				txt_skill.setText(clsCleanString.cleanString(data.getSkillName()));
				txt_keywords.setText(clsCleanString.cleanString(data.getSkillkeywords()));
				switch_enablerpa.setChecked(data.getEnableRPA().equals("Y") ? true : false);
			}
		}

		// Tapping the template row goes through changePage, which validates and saves the draft
		// before opening the picker.
		if (findViewById(R.id.lnl_schedule_template) != null) {
			findViewById(R.id.lnl_schedule_template).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					changePage(ScheduleTemplate_SelectContent.class);
				}
			});
		}

		// Comes from the draft when one was loaded, otherwise from the fresh model.
		boolean isEnable = data.getApplyServerSetting().equals("Y");

		((TextView) findViewById(R.id.swh_applyhost_monitorseting).findViewById(R.id.txt_field)).setText(_mContext.getString(R.string.field_server_apply_monitor_settings));
		// While the apply-host-settings switch is on, the per-service settings panel is hidden,
		// and the listener keeps it in step.
		findViewById(R.id.lnl_settings_content).setVisibility(isEnable ? View.GONE : View.VISIBLE);
		((Switch) findViewById(R.id.swh_applyhost_monitorseting).findViewById(R.id.swh_active)).setChecked(isEnable);
		((Switch) findViewById(R.id.swh_applyhost_monitorseting).findViewById(R.id.swh_active)).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				findViewById(R.id.lnl_settings_content).setVisibility(isChecked ? View.GONE : View.VISIBLE);
			}
		});

		// Joins template names with commas; for example, "Daily" and "Night" give "Daily,Night".
		String schedule = "";
		for (int z = 0; z < TemplateScheduleModelSet.length(); z++) {
			try {
				if (!schedule.equals("")) {
					schedule += ",";
				}
				schedule += TemplateScheduleModelSet.getJSONObject(z).getString("TemplateScheduleName");
			} catch (JSONException e) {
				e.printStackTrace();
			}

		}
		// 把選取的項目顯示提示出來 
		txt_schedule_template.setText(schedule);
	}

	@Override
	protected void changePage(Class targetClass) {
		// Nothing happens unless both host and port are filled in.
		if (RequirementValidation()) {
			Intent infoPage = new Intent(_mContext, targetClass);

			try {
				// 服務帳號 (IP Address + Port) 
				String pool = edt_server.getText().toString() + edt_server_port.getText().toString();
				pool = pool.replace(".", "");

				// Read under the old key before orgFileName is moved to the new one.
				String strData = read(serverName + orgFileName, monitorType);
				infoPage.putExtra("ServerSeqId", serverName);
				infoPage.putExtra("Application_Pool", pool);
				infoPage.putExtra("Org_Application_Pool", orgFileName);
				infoPage.putExtra("ServerInfo", ServerInfo.toString());
				infoPage.putExtra("MonitorType", monitorType);
				infoPage.putExtra("isModify", isModify);
				infoPage.putExtra("firstTime", firstTime);
				infoPage.putExtra("isCreateMode", true);
				ArrayList<String> TemplateIDs = new ArrayList<String>();
				// Ids are converted from ints to strings for the TemplateIDs extra. An exception
				// here goes to the catch, which logs it, and the page is still started.
				for (int z = 0; z < TemplateScheduleIdSet.length(); z++) {
					TemplateIDs.add(String.valueOf(TemplateScheduleIdSet.getInt(z)));
				}
				infoPage.putExtra("TemplateIDs", TemplateIDs);
				if (!strData.equals("")) {
					_iismgmtCofigModel data = gson.fromJson(strData, _iismgmtCofigModel.class);
					data.setServerIP(edt_server.getText().toString());
					data.setServerPort(edt_server_port.getText().toString());
					data.setDisplayServiceName(edt_display_name.getText().toString());
					// Stored as "0" plus the spinner position: TCP gives "00" and UDP gives "01",
					// which onShowContent reads back.
					data.setWebProtocol("0" + String.valueOf(swh_protocol.getSelectedItemPosition()));
					data.setServerName(serverName);
					boolean isEnable = ((Switch) findViewById(R.id.swh_applyhost_monitorseting).findViewById(R.id.swh_active)).isChecked();
					data.setApplyServerSetting(isEnable ? "Y" : "N");
					// orgFileName now names the new key, so onSaveEvent reads this saved draft.
					orgFileName = pool;
					save(data, "", serverName + pool, monitorType);
				} else {
					if (!pool.equals("")) {
						_iismgmtCofigModel data = new _iismgmtCofigModel();
						data.setServerIP(edt_server.getText().toString());
						data.setServerPort(edt_server_port.getText().toString());
						data.setDisplayServiceName(edt_display_name.getText().toString());
						data.setWebProtocol("0" + String.valueOf(swh_protocol.getSelectedItemPosition()));
						data.setServerName(serverName);
						// Only a new draft records the pushing user's id and name from the login
						// model.
						data.setPushUser(getLoginModel().getUserId());
						data.setPushUserName(getLoginModel().getUserName());
						boolean isEnable = ((Switch) findViewById(R.id.swh_applyhost_monitorseting).findViewById(R.id.swh_active)).isChecked();
						data.setApplyServerSetting(isEnable ? "Y" : "N");
						orgFileName = pool;
						save(data, "", serverName + pool, monitorType);
					}
				}
			} catch (Exception e) {
				CommonFunction.putWarnLog(e);
			}
			// Request code 13 is matched in onActivityResult, which rebuilds both template arrays
			// from the picker's reply.
			startActivityForResult(infoPage, 13);
		}
	}

	@Override
	public void onSaveEvent() {
		if (RequirementValidation()) {
			// The analytics label is the add-service label plus monitorType padded to two digits,
			// e.g. "_02".
			sendGAEvent(_mContext.getString(R.string.category_button), String.format("%s_%02d", _mContext.getString(R.string.label_host_service_add), monitorType),
					_mContext.getString(R.string.action_host_service_add));
			// The menu stays disabled until the POST finishes; in create mode the screen closes
			// instead.
			setMenuClickEnable(false);

			final String pool = (edt_server.getText().toString() + edt_server_port.getText().toString()).replace(".", "");

			_iismgmtCofigModel data = new _iismgmtCofigModel();

			// Starts from the stored draft when one exists, so its ServiceSeqId, MonitorEnable and
			// AutoStart carry into the service; otherwise they come from a fresh model.
			if (orgFileName != null && !orgFileName.equals("")) {
				String strData = read(serverName + orgFileName, monitorType);
				orgFileName = pool;
				if (!strData.equals("")) {
					data = gson.fromJson(strData, _iismgmtCofigModel.class);
				}
			}
			data.setServerIP(edt_server.getText().toString());
			data.setServerPort(edt_server_port.getText().toString());
			data.setDisplayServiceName(edt_display_name.getText().toString());
			// Unlike WebProtocol, TCPUDP stores the spinner's display text rather than its
			// position.
			data.setTCPUDP(swh_protocol.getSelectedItem().toString());
			data.setServerName(serverName);
			boolean isEnable = ((Switch) findViewById(R.id.swh_applyhost_monitorseting).findViewById(R.id.swh_active)).isChecked();
			data.setApplyServerSetting(isEnable ? "Y" : "N");
			// The draft is saved under the new key before submitting, so a failed POST leaves the
			// latest values stored.
			save(data, "", serverName + pool, monitorType);

			_ServiceInfosModel content = new _ServiceInfosModel();

			content.setServerIP(data.getServerIP());
			content.setServerPort(Integer.parseInt(data.getServerPort()));
			content.setTCPUDP(data.getTCPUDP());
			// An empty display name falls back to the port; for example, "8080" gives "8080_Port".
			if (data.getDisplayServiceName().equals("")) {
				content.setDisplayServiceName(data.getServerPort() + "_Port");
			} else {
				content.setDisplayServiceName(data.getDisplayServiceName());
			}
			content.setServiceSeqId(data.getServiceSeqId());
			content.setEnableMonitor(data.getMonitorEnable());
			// "0" + 2 gives the service type "02".
			content.setServiceType("0" + monitorType);
			content.setAutoStart(data.getAutoStart());
			content.setServerSeqId(Integer.parseInt(serverName));

			// The RPA fields come from the switch, the picker results and the text views.
			onSaveEvent_RPA(content);
			content.setApplyServerSetting(data.getApplyServerSetting());
			// 儲存選取的 Template Schedule jsonId
			ArrayList<String> TemplateScheduleJsonIds = new ArrayList<String>();
			for (int z = 0; z < TemplateScheduleIdSet.length(); z++) {
				try {
					TemplateScheduleJsonIds.add(String.valueOf(TemplateScheduleIdSet.getInt(z)));
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			content.setTemplateScheduleIdSet(TemplateScheduleJsonIds);

			jsonData = gson.toJson(content);
			// Outside create mode the service is created on the server; in create mode it is
			// returned to the caller instead.
			if (!isCreateMode) {
				showProcess(_mContext.getString(R.string.title_footer_message_savedata));
				Start(new Thread(new Runnable() {
					public void run() {
						try {
							mUrl = "serviceinfos";
							// POST to serviceinfos. A null reply or one with an Error key keeps
							// the screen open, and the menu is re-enabled below.
							JSONObject _rev = onCallAPIProcess(ICommonFunction.httpType.Post, mUrl, new JSONObject(jsonData));
							if (_rev != null && !_rev.has("Error")) {
								_ServiceInfosModel model = new _ServiceInfosModel();
								model = ICommonValues.gson.fromJson(_rev.toString(), _ServiceInfosModel.class);
								try {
									// The file name is the key plus monitorType plus ".txt"; for
									// example, key "12100058080" gives "121000580802.txt".
									deleteFile(serverName + pool + monitorType + ".txt");
								} catch (Exception ignored) {
									ignored.printStackTrace();
								}
								// RESULT_FIRST_USER marks a service created on the server, as
								// distinct from RESULT_OK, which carries a ServiceInfo in create
								// mode.
								setResult(RESULT_FIRST_USER);
								finish();
							}

						} catch (JSONException e) {
							CommonFunction.putWarnLog(e);
						}
						// Also runs on success, after finish has been called.
						hideProcess();
						setMenuClickEnable(true);
					}
				}));
			} else {
				try {
					deleteFile(serverName + pool + monitorType + ".txt");
				} catch (Exception e) {
					e.printStackTrace();
				}
				// 添加 schedule template 
				ArrayList<_ScheduleTemplateModel> TemplateScheduleSet = new ArrayList<_ScheduleTemplateModel>();

				// Each entry is converted to its JSON string and parsed by gson; an entry that
				// fails is skipped with a stack trace.
				for (int z = 0; z < TemplateScheduleModelSet.length(); z++) {
					try {
						TemplateScheduleSet.add(gson.fromJson(TemplateScheduleModelSet.getString(z), _ScheduleTemplateModel.class));
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}

				content.setTemplateScheduleModelSet(TemplateScheduleSet);

				Intent intent = new Intent();
				// The caller receives the whole service as JSON under ServiceInfo, template models
				// included.
				intent.putExtra("ServiceInfo", gson.toJson(content));
				setResult(RESULT_OK, intent);
				// Close window
				finish();
			}
		}
	}

	@Override
	public void onCancelEvent() {
		try {
			// Deletes the draft under the key built from the current field values; failures are
			// ignored so cancelling always closes the screen.
			String pool = edt_server.getText().toString() + edt_server_port.getText().toString();
			pool = pool.replace(".", "");
			deleteFile(serverName + pool + monitorType + ".txt");
		} catch (Exception ignored) {
		}
		setResult(RESULT_CANCELED);
		finish();
	}

	@Override
	public void onShowDirection() {
		if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {

		} else {
			switch (getResources().getConfiguration().orientation) {

			}

		}
	}

	@Override
	protected boolean RequirementValidation() {
		boolean value = true;
		View focusView = null;
		// Host and port are required. Each empty field gets its own error, and focus goes to the
		// first failing one, host before port.
		if (edt_server.getText().toString().equals("")) {
			edt_server.setError(_mContext.getString(R.string.field_title_pingmgmt_server_ip) + _mContext.getString(R.string.validate_notnull_notempty));
			focusView = edt_server;
			value = false;
		} else {
			edt_server.setError(null);
		}

		if (edt_server_port.getText().toString().equals("")) {
			edt_server_port.setError(_mContext.getString(R.string.field_title_ipmgmt_server_port) + _mContext.getString(R.string.validate_notnull_notempty));
			if (focusView == null) {
				focusView = edt_server_port;
			}
			value = false;
		} else {
			edt_server_port.setError(null);
		}
		if (focusView != null) {
			focusView.requestFocusFromTouch();
		}
		return value;
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Results that are not RESULT_OK, or that carry no data, leave everything unchanged.
		if (resultCode == RESULT_OK && data != null) {
			switch (requestCode) {
			case 13:
				// TemplateScheduleStringArray to TemplateScheduleSet,TemplateScheduleIdSet 
				if (data.hasExtra("TemplateScheduleStringArray")) {
					// Both arrays are rebuilt from scratch, so the reply replaces the earlier
					// selection. Each string is a JSON object with TemplateScheduleId and
					// TemplateScheduleName, and an entry that fails to parse is skipped.
					TemplateScheduleIdSet = new JSONArray();
					TemplateScheduleModelSet = new JSONArray();
					String[] TemplateScheduleStringArray = data.getStringArrayExtra("TemplateScheduleStringArray");
					String TemplateScheduleNames = "";
					for (int z = 0; z < TemplateScheduleStringArray.length; z++) {
						try {
							JSONObject json = new JSONObject(TemplateScheduleStringArray[z]);
							TemplateScheduleModelSet.put(json);
							TemplateScheduleIdSet.put(json.getInt("TemplateScheduleId"));
							if (!TemplateScheduleNames.equals("")) {
								TemplateScheduleNames += ",";
							}
							TemplateScheduleNames += json.getString("TemplateScheduleName");
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
					// 把選取的項目顯示提示出來 
					txt_schedule_template.setText(TemplateScheduleNames);
				}
				break;
			case REQUEST_SELECT_SKILL_DETAIL: {
				// Ignored unless robot_id is present; then skill name, keywords, skill id, robot
				// id and robot name are all overwritten together.
				if (data.hasExtra("robot_id")) {
					this.txt_skill.setText(data.getStringExtra("robot_skill_name"));
					this.txt_keywords.setText(data.getStringExtra("robot_skill_keywords"));
					SkillId = data.getStringExtra("robot_skill");
					RobotId = data.getStringExtra("robot_id");
					RobotName = data.getStringExtra("robot_name");
				}
			}
				break;
			}
		}
	}

	@Override
	protected void resumeActionAfterAlert() {

	}

}
