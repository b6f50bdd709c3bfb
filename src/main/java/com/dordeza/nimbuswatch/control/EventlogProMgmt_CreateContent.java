/*
 * Builds the form for creating or editing an event-log monitor on one server and submits it to the
 * backend. onCreate reads ServerInfo JSON, the schedule template arrays, the server id and the
 * original draft key from intent extras, then onShowContent fills the labels, restores a saved
 * draft and wires the pickers and switches. changePage writes the current fields into the draft
 * before opening a sub-page, and onActivityResult applies what those pages return: log file name,
 * schedule templates, skill, or a new filter condition. onSaveEvent merges the draft, the fields,
 * ConditionDataMap and the RPA settings into a _ServiceInfosModel and posts it on a worker thread,
 * to "serviceinfos" when editing or to "ServiceTestConnect" in create mode.
 */
package com.dordeza.nimbuswatch.control;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.text.InputFilter;
import android.text.InputType;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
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

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class EventlogProMgmt_CreateContent extends _createEventMenu implements
		IContentCreateEvent {
	/**
	 * Parsed in onCreate from the ServerInfo extra. It is forwarded as text to every child page,
	 * and in create mode it supplies the Domain, DomainUserId and DomainPWD sent with the request.
	 */
	private JSONObject ServerInfo;
	/**
	 * Schedule template objects, each read for its TemplateScheduleName. onShowContent and the
	 * create-mode save call length() on it without a null check, so ServerInfo is expected to
	 * carry this key.
	 */
	private JSONArray TemplateScheduleModelSet;
	/**
	 * Integer template ids kept in step with TemplateScheduleModelSet. Both arrays are rebuilt
	 * together when the template picker returns under request code 13. The ids are sent to child
	 * pages and into the saved model as strings.
	 */
	private JSONArray TemplateScheduleIdSet;
	
	EditText edt_logfile_name;
	EditText edt_source_name;
	EditText edt_logid;
	EditText edt_service_display_name;
	TextView txt_service_name;
	TextView txt_schedule_template;
	JSONArray saveResultArray;
	/**
	 * Row that opens the filter-condition page. Its result comes back under
	 * REQUEST_ADD_EVENTLOG_CONDITIONS.
	 */
	LinearLayout eventlog_filter_conditions;
	/**
	 * Container for the condition rows that addCondition inflates. Each row is matched by ID to an
	 * entry in ConditionDataMap.
	 */
	LinearLayout eventlog_conditions;

	/**
	 * Sent as MonitorType to child pages, passed to read and save together with each draft key,
	 * appended to the file name deleted after a successful save, and used as ServiceType in the
	 * submitted model.
	 */
	private int monitorType = 18;

	/**
	 * Forwarded unchanged to child pages in changePage. It is not reassigned anywhere in this
	 * class.
	 */
	private boolean isModify = false;
	/**
	 * Forwarded unchanged to child pages in changePage. It is not reassigned anywhere in this
	 * class.
	 */
	private boolean firstTime = true;
	/**
	 * Set on the UI thread in onSaveEvent before the worker thread starts, and parsed back into a
	 * JSONObject by that thread.
	 */
	private String jsonData;
	private String mUrl;
	/**
	 * Suffix of the local draft key (serverName + orgFileName). It starts as the Application_Pool
	 * extra, which may be null. changePage replaces it with the sanitized file name so that later
	 * reads find the draft it just wrote.
	 */
	private String orgFileName;
	/**
	 * Chooses which endpoint onSaveEvent calls and whether turning the RPA switch on updates the
	 * user record. It is false when the extra is absent.
	 */
	private boolean isCreateMode;
	/**
	 * Holds the ServerSeqId extra. It is the prefix of every draft key, and onSaveEvent parses it
	 * with Integer.parseInt, so it must be a decimal integer string.
	 */
	private String serverName;
	
	/**
	 * Maps a row ID to its filter-condition JSON. onSaveEvent sends the values in HashMap
	 * iteration order, which is not the order the rows appear on screen.
	 */
	private HashMap<Integer,JSONObject> ConditionDataMap;

	@Override
	protected void onCreate() {

		// The layout has to be set before any findViewById call in onShowContent or
		// onShowContent_RPA.
		setContentView(R.layout.content_eventlogpromgmt_editpanel);
		// The map is created before onShowContent so that addCondition and onSaveEvent always find
		// it.
		ConditionDataMap = new HashMap<Integer,JSONObject>();
		isCreateMode = this.getIntent().getBooleanExtra("isCreateMode", false);
		// On a JSONException the template arrays stay null and serverName is never assigned,
		// because its read comes after the parse inside the same try block.
		try {
			ServerInfo = new JSONObject(getIntent().getStringExtra(
					"ServerInfo"));
			// isNull is true both for a missing key and for an explicit JSON null, so either case
			// leaves the array null.
			if(!ServerInfo.isNull("TemplateScheduleModelSet"))
				TemplateScheduleModelSet = ServerInfo.getJSONArray("TemplateScheduleModelSet");

			if(!ServerInfo.isNull("TemplateScheduleIdSet"))
				TemplateScheduleIdSet = ServerInfo.getJSONArray("TemplateScheduleIdSet");
			serverName = this.getIntent().getExtras().getString("ServerSeqId");
		} catch (JSONException e) {
			CommonFunction.putWarnLog(e);
		}

		// May be null or empty when no draft exists yet. onShowContent and onSaveEvent check both
		// cases before reading.
		orgFileName = this.getIntent().getExtras().getString("Application_Pool");

		// onShowContent depends on ServerInfo, serverName, orgFileName and the map set above, so
		// it must run after them.
		onShowDirection();
		onShowContent();
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {

		} else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {

		}
	}

	// //////////////////////////////////////////////////////////////////////
	// ///////////////////////
	// Content methods
	// //////////////////////////////////////////////////////////////////////
	// //////////////////////

	public void onShowContent_RPA() {
		((TextView) findViewById(R.id.configurepanel_rpaenable).findViewById(
				R.id.txt_field)).setText(_mContext
				.getString(R.string.field_setting_rpaevent));
		((TextView) findViewById(R.id.configurepanel_rpaenable).findViewById(
				R.id.txt_field2)).setText(_mContext
				.getString(R.string.field_setting_skill));

		((TextView) findViewById(R.id.configurepanel_keywords).findViewById(
				R.id.txt_field)).setText(_mContext
				.getString(R.string.field_setting_keywords));

		// These fields are used later by onSaveEvent_RPA and by the REQUEST_SELECT_SKILL_DETAIL result. onShowContent_RPA
		// must therefore run before either of them.
		configurepanel_campid = findViewById(R.id.configurepanel_rpaenable);
		// The keywords panel is hidden or shown as one unit, while the skill text and its label
		// are toggled separately inside the rpaenable panel.
		configurepanel_keywords = findViewById(R.id.configurepanel_keywords);
		switch_enablerpa = (Switch) configurepanel_campid
				.findViewById(R.id.swh_active);
		txt_keywords = (EditText) configurepanel_keywords
				.findViewById(R.id.edt_value);
		txt_skill = (TextView) configurepanel_campid
				.findViewById(R.id.txt_value);

		// The stored RPAEnable setting is tested with contains, so any stored value that includes
		// a Y shows the second settings block.
		if (cf.read(_mContext,"RPAEnable",103).contains("Y")) {
			findViewById(R.id.other_setting_content2).setVisibility(View.VISIBLE);
		} else {
			findViewById(R.id.other_setting_content2).setVisibility(View.GONE);
		}
		// Opens the skill picker with the current SkillId. The reply arrives in onActivityResult
		// under REQUEST_SELECT_SKILL_DETAIL. This listener is attached to the panel only while the switch is
		// on.
		onCheckedRPAListener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(EventlogProMgmt_CreateContent.this._mContext,RPADetailContent_SelectList.class);
				intent.putExtra("title",_mContext.getString(R.string.field_setting_skill));
				intent.putExtra("MonitorType", monitorType);
				intent.putExtra("ServerInfo", ServerInfo.toString());
				intent.putExtra("robot_skill", SkillId);
				intent.putExtra("isCreateMode", true);
				startActivityForResult(intent, REQUEST_SELECT_SKILL_DETAIL);
			}
		};

		// Brings the panels in line with the switch as inflated. onShowContent repeats this after
		// it restores the switch from a draft.
		if (switch_enablerpa.isChecked()) {
			txt_skill.setVisibility(View.VISIBLE);
			configurepanel_keywords.setVisibility(View.VISIBLE);
			configurepanel_campid.findViewById(R.id.txt_field2).setVisibility(
					View.VISIBLE);
			findViewById(R.id.configurepanel_rpaenable).setOnClickListener(
					onCheckedRPAListener);
		} else {
			txt_skill.setVisibility(View.GONE);
			configurepanel_campid.findViewById(R.id.txt_field2).setVisibility(
					View.GONE);
			configurepanel_keywords.setVisibility(View.GONE);
			findViewById(R.id.configurepanel_rpaenable).setOnClickListener(null);
		}
		// Each toggle starts a thread that only posts back to _mHandler, so all view changes run
		// through the handler. Turning the switch on while the login model's RPAEnable is exactly
		// "N" asks for confirmation first. Any other value shows the skill panels directly.
		onCheckedChangeRPAListener = new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(
					final CompoundButton buttonView, final boolean isChecked) {
				Start(new Thread(new Runnable() {
					@Override
					public void run() {
						_mHandler.post(new Runnable() {
							@Override
							public void run() {
								if (isChecked) {
									// Only the exact value "N" triggers the confirmation dialog.
									// Values such as "Y" or "" fall through to the else branch and
									// show the panels.
									if (getLoginModel().getRPAEnable().equals(
											"N")) {
										showSimpleDialog(
												R.string.field_setting_enablerpa,
												R.string.field_setting_enablerpa_desc,
												new _dialogCommonFunction.dialogSimpleCallback() {
													@Override
													public void onOkClick() {
														// The user record is updated only outside create
														// mode. In create mode the OK button only shows the
														// skill panels.
														if (!isCreateMode) {
															showProcess(_mContext
																	.getString(R.string.title_footer_message_savedata));
															// The switch is disabled and its listener detached
															// while the PUT runs, so the user cannot start a
															// second toggle or request.
															buttonView
																	.setEnabled(false);
															buttonView
																	.setOnCheckedChangeListener(null);
															Start(new Thread(
																	new Runnable() {
																		@Override
																		public void run() {
																			JSONObject json = null;
																			_loginModel tmpLoginModel;
																			try {
																				tmpLoginModel = getLoginModel();
																				// The login model is marked RPAEnable "Y" and CAMPID
																				// is set to its own value before the whole model is
																				// serialized and sent with PUT to users/{UserSeqId}.
																				tmpLoginModel
																						.setRPAEnable("Y");
																				tmpLoginModel
																						.setCAMPID(tmpLoginModel
																								.getCAMPID());
																				json = onCallAPIProcess(
																						ICommonFunction.httpType.Put,
																						"users/"
																								+ tmpLoginModel
																										.getUserSeqId(),
																						new JSONObject(
																								ICommonValues.gson.toJson(tmpLoginModel)));

																				// A response counts as success when it is non-null
																				// and has no "Error" key. Only then is the updated
																				// login model saved locally.
																				if (json != null
																						&& !json.has("Error")) {
																					try {
																						tmpLoginModel
																								.setRPAEnable("Y");
																						saveLoginModel(tmpLoginModel);

																						_mHandler
																								.post(new Runnable() {
																									@Override
																									public void run() {
																										txt_skill
																												.setVisibility(View.VISIBLE);
																										configurepanel_keywords
																												.setVisibility(View.VISIBLE);
																										configurepanel_campid
																												.findViewById(
																														R.id.txt_field2)
																												.setVisibility(
																														View.VISIBLE);
																										findViewById(
																												R.id.configurepanel_rpaenable)
																												.setOnClickListener(
																														onCheckedRPAListener);
																										// The listener is removed before setChecked and
																										// restored afterwards, so the programmatic change
																										// does not re-enter this listener and reopen the
																										// dialog.
																										buttonView
																												.setOnCheckedChangeListener(null);
																										buttonView
																												.setChecked(isChecked);
																										buttonView
																												.setEnabled(true);
																										buttonView
																												.setOnCheckedChangeListener(onCheckedChangeRPAListener);
																									}
																								});
																					} catch (Exception e) {
																						CommonFunction
																								.putWarnLog(e);
																					}
																				} else {
																					// On failure the switch goes back to its previous
																					// state, with the listener detached, is re-enabled,
																					// and a notice dialog reports the failure.
																					_mHandler
																							.post(new Runnable() {
																								@Override
																								public void run() {
																									buttonView
																											.setOnCheckedChangeListener(null);
																									buttonView
																											.setChecked(!isChecked);
																									buttonView
																											.setOnCheckedChangeListener(onCheckedChangeRPAListener);
																									buttonView
																											.setEnabled(true);
																									showNoticeDialog(
																											_mContext
																													.getString(R.string.app_name),
																											_mContext
																													.getString(R.string.field_setting_fail));
																								}
																							});
																				}
																				// Runs on the worker thread once either outcome has
																				// been posted, not after the posted UI work has run.
																				hideProcess();
																			} catch (JSONException e) {
																				CommonFunction
																						.putWarnLog(e);
																			}
																		}
																	}));
														} else {
															txt_skill
																	.setVisibility(View.VISIBLE);
															configurepanel_keywords
																	.setVisibility(View.VISIBLE);
															configurepanel_campid
																	.findViewById(R.id.txt_field2)
																	.setVisibility(View.VISIBLE);
															findViewById(R.id.configurepanel_rpaenable)
																	.setOnClickListener(onCheckedRPAListener);
														}
													}

													@Override
													public void onCancelClick() {
														// Cancel reverts the switch to its prior state
														// without firing the listener, so the panels stay as
														// they were.
														buttonView
																.setOnCheckedChangeListener(null);
														buttonView
																.setChecked(!isChecked);
														buttonView
																.setOnCheckedChangeListener(onCheckedChangeRPAListener);
													}
												});

									} else {
										txt_skill
												.setVisibility(View.VISIBLE);
										configurepanel_keywords
												.setVisibility(View.VISIBLE);
										configurepanel_campid.findViewById(
												R.id.txt_field2).setVisibility(
												View.VISIBLE);
										findViewById(R.id.configurepanel_rpaenable)
												.setOnClickListener(
														onCheckedRPAListener);
									}
								} else {
									// Turning the switch off only hides the skill views and
									// unbinds the picker. RobotId, RobotName and SkillId keep
									// their values, and onSaveEvent_RPA still sends them with
									// EnableRPA "N".
									txt_skill.setVisibility(View.GONE);
									configurepanel_campid.findViewById(
											R.id.txt_field2).setVisibility(
											View.GONE);
									configurepanel_keywords
											.setVisibility(View.GONE);
									findViewById(R.id.configurepanel_rpaenable)
											.setOnClickListener(null);
								}
							}
						});

					}
				}));
			}
		};
		// Clearing before setting guarantees that exactly one listener is attached.
		switch_enablerpa.setOnCheckedChangeListener(null);
		switch_enablerpa.setOnCheckedChangeListener(onCheckedChangeRPAListener);
	}

	/**
	 * RobotId, RobotName and SkillId stay empty strings until a REQUEST_SELECT_SKILL_DETAIL result fills them. Skill name
	 * and keywords are read from the views, which may come from the draft.
	 */
	public void onSaveEvent_RPA(_ServiceInfosModel tmpModel) {
		// The switch state is stored as the string "Y" or "N", not as a boolean.
		tmpModel.setEnableRPA(switch_enablerpa.isChecked() ? "Y" : "N");
		tmpModel.setRobotId(RobotId);
		tmpModel.setRobotName(RobotName);
		tmpModel.setSkillId(SkillId);
		tmpModel.setSkillName(txt_skill.getText().toString());
		tmpModel.setSkillkeywords(txt_keywords.getText().toString());
	}

	EditText txt_keywords;
	TextView txt_skill;
	Switch switch_enablerpa;
	View configurepanel_campid;
	View configurepanel_keywords;
	/**
	 * Filled only by a REQUEST_SELECT_SKILL_DETAIL result. If that result arrives without these
	 * extras, getStringExtra returns null and the field becomes null.
	 */
	String RobotId = "";
	String RobotName = "";
	String SkillId = "";

	View.OnClickListener onCheckedRPAListener;
	CompoundButton.OnCheckedChangeListener onCheckedChangeRPAListener;

	@Override
	public void onShowContent() {
		// The add button on the log file row opens the log file picker, which is wired further
		// down.
		View btn_add = findViewById(R.id.eventlogpromgmt_logfile_name)
				.findViewById(R.id.btn_add);

		btn_add.setVisibility(View.VISIBLE);

		// The schedule row's value view is hidden. The template names are written into its
		// txt_field label instead, which txt_schedule_template points to.
		View temp_txt_value = findViewById(R.id.lnl_schedule_template).findViewById(
				R.id.txt_value);
		temp_txt_value.setVisibility(View.GONE);

		((TextView) findViewById(R.id.eventlogpromgmt_last_check_info)
				.findViewById(R.id.txt_title)).setVisibility(View.GONE);
		findViewById(R.id.hint_eventlogpromgmt_last_check_info).setVisibility(
				View.GONE);

		((LinearLayout) findViewById(R.id.lnl_checkresult))
				.setVisibility(View.GONE);
		
		((TextView) findViewById(R.id.setting_info).findViewById(R.id.txt_title)).setText(getString(R.string.title_eventlogmgmt_monitorlist));

		findViewById(R.id.setting_info).findViewById(R.id.txt_desc)
				.setVisibility(View.VISIBLE);

		((TextView) findViewById(R.id.setting_info).findViewById(R.id.txt_desc))
				.setText(getString(R.string.hint_event_level));

		((TextView) findViewById(R.id.eventlogpromgmt_logfile_name)
				.findViewById(R.id.txt_field))
				.setText(R.string.field_title_eventlogmgmt_logfile_name);

		((TextView) findViewById(R.id.eventlogpromgmt_display_name)
				.findViewById(R.id.txt_field))
				.setText(R.string.field_title_eventlogmgmt_display_name);

		((TextView) findViewById(R.id.eventlogpromgmt_source_name)
				.findViewById(R.id.txt_field))
				.setText(R.string.field_title_eventlogmgmt_source_name);
		
		((TextView) findViewById(R.id.eventlogpromgmt_logid)
				.findViewById(R.id.txt_field))
				.setText(R.string.field_title_eventlogmgmt_logid);

		((TextView) findViewById(R.id.lnl_schedule_template)
				.findViewById(R.id.txt_field))
				.setText(R.string.field_title_scheduletemplate);

		((TextView) findViewById(R.id.eventlog_filter_conditions)
				.findViewById(R.id.txt_field))
				.setText(_mContext
						.getString(R.string.field_eventlog_filter_conditions));
		((TextView) findViewById(R.id.hint_eventlog_filter_conditions)
				.findViewById(R.id.txt_hint))
				.setText(_mContext
						.getString(R.string.hint_eventlog_filter_conditions));
		

		((TextView) findViewById(R.id.configure_notice_info)
				.findViewById(R.id.txt_title))
				.setText(_mContext
						.getString(R.string.field_title_configure_notice_info));

		// The rows share one layout, so each EditText is found as edt_value inside its own row
		// container.
		edt_logfile_name = (EditText) findViewById(
				R.id.eventlogpromgmt_logfile_name).findViewById(R.id.edt_value);
		edt_service_display_name = (EditText) findViewById(
				R.id.eventlogpromgmt_display_name).findViewById(R.id.edt_value);
		txt_schedule_template = (TextView) findViewById(
				R.id.lnl_schedule_template).findViewById(R.id.txt_field);
		
		edt_source_name = (EditText) findViewById(
				R.id.eventlogpromgmt_source_name).findViewById(R.id.edt_value);
		edt_logid = (EditText) findViewById(
				R.id.eventlogpromgmt_logid).findViewById(R.id.edt_value);
		
		eventlog_filter_conditions = (LinearLayout) findViewById(
				R.id.eventlog_filter_conditions);
		
		eventlog_conditions = (LinearLayout) findViewById(
				R.id.eventlog_conditions);

		edt_service_display_name.setHint(R.string.hint_displayname);
		edt_source_name.setHint(_mContext.getString(R.string.hint_eventlog));
		edt_logid.setHint(_mContext.getString(R.string.hint_eventlog));


		// Display name is capped at 50 characters, and source and log id at 100.
		edt_service_display_name
				.setFilters(new InputFilter[] { new InputFilter.LengthFilter(50) });
		edt_source_name
				.setFilters(new InputFilter[] { new InputFilter.LengthFilter(100) });
		edt_logid
				.setFilters(new InputFilter[] { new InputFilter.LengthFilter(100) });
		
		// Numeric input means the event code typed here is digits only.
		edt_logid.setInputType(InputType.TYPE_CLASS_NUMBER);

		if (findViewById(R.id.eventlogpromgmt_logfile_name).findViewById(
				R.id.btn_add) != null)
			findViewById(R.id.eventlogpromgmt_logfile_name)
					.findViewById(R.id.btn_add)
					.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {

							Intent intent = new Intent(_mContext,
									MonitorDetailContent_SelectList.class);
							// The button's grandparent is the log file row, so the picker title is
							// that row's field label.
							intent.putExtra("title",
									((TextView) ((ViewGroup) v.getParent()
											.getParent())
											.findViewById(R.id.txt_field))
											.getText());
							intent.putExtra("MonitorType", monitorType);
							intent.putExtra("ServerInfo", ServerInfo.toString());
							intent.putExtra("isCreateMode", isCreateMode);
							// REQUEST_SELECT_LOGFILE_DETAIL returns "RequestValue", which replaces the log file name
							// field.
							startActivityForResult(intent, REQUEST_SELECT_LOGFILE_DETAIL);
						}
					});

		// Stays a fresh model when no draft exists, so its defaults decide the
		// apply-server-setting switch further down.
		_iismgmtCofigModel iismgmtCofigModel = new _iismgmtCofigModel();
		// Must run before the draft restore below, which writes to txt_skill, txt_keywords and
		// switch_enablerpa.
		onShowContent_RPA();

		if (orgFileName != null && !orgFileName.equals("")) {
			// The draft key is the server id followed by the sanitized file name. For example,
			// serverName "12" and orgFileName "ApplicationLogsevtx" give "12ApplicationLogsevtx".
			// An empty string means no draft was found.
			String strSaveInfo = read(serverName + orgFileName,
					monitorType);

			if (!strSaveInfo.equals("")) {
				iismgmtCofigModel = gson.fromJson(strSaveInfo,
						_iismgmtCofigModel.class);

				txt_skill.setText(clsCleanString.cleanString(iismgmtCofigModel
						.getSkillName()));
				txt_keywords.setText(clsCleanString
						.cleanString(iismgmtCofigModel.getSkillkeywords()));
				// The listener is detached while the saved state is applied, so restoring "Y" does
				// not open the confirmation dialog or call the API. The visibility that the
				// listener would set is then applied by hand.
				switch_enablerpa.setOnCheckedChangeListener(null);
				switch_enablerpa.setChecked(iismgmtCofigModel.getEnableRPA().equals("Y"));
				switch_enablerpa.setOnCheckedChangeListener(onCheckedChangeRPAListener);
				int rpaVisibility = switch_enablerpa.isChecked() ? View.VISIBLE : View.GONE;
				txt_skill.setVisibility(rpaVisibility);
				configurepanel_keywords.setVisibility(rpaVisibility);
				configurepanel_campid.findViewById(R.id.txt_field2).setVisibility(rpaVisibility);
				findViewById(R.id.configurepanel_rpaenable).setOnClickListener(switch_enablerpa.isChecked() ? onCheckedRPAListener : null);
			}
		}
		
		// The schedule row goes through changePage, which validates the form and saves the draft
		// first, then opens the picker under request code 13.
		if (findViewById(R.id.lnl_schedule_template) != null)
			findViewById(R.id.lnl_schedule_template).setOnClickListener(
					new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							changePage(ScheduleTemplate_SelectContent.class);
						}
					});

		// Seeds the apply-server-setting switch from the draft or the fresh model. When it is on,
		// the per-monitor settings panel is hidden.
		boolean bApplyServerSetting = iismgmtCofigModel
				.getApplyServerSetting().equals("Y");
		((TextView) findViewById(R.id.swh_applyhost_monitorseting).findViewById(R.id.txt_field))
		.setText((_mContext.getString(R.string.field_server_apply_monitor_settings)));
		
		((TextView) findViewById(R.id.hint_retry_message).findViewById(R.id.txt_hint))
		.setText((_mContext.getString(R.string.field_notretry)));
		
		
		((TextView) findViewById(R.id.hint_other_message).findViewById(R.id.txt_hint))
		.setText((_mContext.getString(R.string.hint_monitortime)));
		
		
		findViewById(R.id.lnl_settings_content).setVisibility(
				bApplyServerSetting ? View.GONE : View.VISIBLE);

		((Switch) findViewById(R.id.swh_applyhost_monitorseting)
				.findViewById(R.id.swh_active)).setChecked(bApplyServerSetting);

		((Switch) findViewById(R.id.swh_applyhost_monitorseting)
				.findViewById(R.id.swh_active))
				.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
					// The listener only toggles the panel. changePage and onSaveEvent read the
					// switch again when they need its value.
					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						findViewById(R.id.lnl_settings_content)
								.setVisibility(
										isChecked ? View.GONE : View.VISIBLE);

					}
				});
		
		// Builds a comma-separated label. For example, names "Weekday" and "Night" give
		// "Weekday,Night". An entry that throws a JSONException contributes nothing.
		String strTemplateIDs = "";
		for (int i = 0; i < TemplateScheduleModelSet.length(); i++) {
			try {
				if(!strTemplateIDs.equals("")){
					strTemplateIDs += ",";
				}
				strTemplateIDs += TemplateScheduleModelSet.getJSONObject(i)
						.getString("TemplateScheduleName");
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		txt_schedule_template.setText(strTemplateIDs);
		
		saveResultArray = new JSONArray();
		
		
		// Goes through changePage like the schedule row, but the target class makes changePage use
		// REQUEST_ADD_EVENTLOG_CONDITIONS.
		eventlog_filter_conditions.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				changePage(EventlogProMgmt_Filter_Condition_CreateContent.class);
			}
		});
	}
	
	@Override
	protected void changePage(Class targetActivityClass) {
		// Nothing happens while the log file name is empty, because RequirementValidation fails
		// and shows the field error.
		if (RequirementValidation()) {

			Intent intent = new Intent(this.getApplicationContext(),
					targetActivityClass);
			try {
				String fileName = edt_logfile_name.getText().toString();
				String fileDisplayName = edt_logfile_name.getText().toString();
				// The sanitized name becomes the draft key suffix. For example,
				// "Application/Logs.evtx" becomes "ApplicationLogsevtx".
				String strFileName = fileName.replace("/", "").replace(".", "");
				// Reads with the current orgFileName. The write below uses the new key, and
				// orgFileName is moved to that key so later reads find it.
				String savedata = read(serverName + orgFileName, monitorType);

				intent.putExtra("ServerSeqId", serverName);
				intent.putExtra("Application_Pool", strFileName);
				intent.putExtra("Org_Application_Pool", orgFileName);
				intent.putExtra("ServerInfo", ServerInfo.toString());
				intent.putExtra("MonitorType", monitorType);
				intent.putExtra("isModify", isModify);
				intent.putExtra("firstTime", firstTime);
				// Child pages always receive isCreateMode true, whatever this screen's own mode
				// is.
				intent.putExtra("isCreateMode", true);

				ArrayList<String> strIDArray = new ArrayList<String>();
				// A JSONException from getInt is caught below. It skips the draft save, but the
				// page is still started with the extras set so far.
				for (int i = 0; i < this.TemplateScheduleIdSet.length(); i++) {
					strIDArray.add(String.valueOf(this.TemplateScheduleIdSet.getInt(i)));
				}
				intent.putExtra("TemplateIDs",
						strIDArray);

				// With an existing draft, only the visible fields are overwritten. The event code
				// is replaced only when the log id field is non-empty, so an empty field keeps the
				// saved code.
				if (!savedata.equals("")) {
					_iismgmtCofigModel iismgmtCofigModel = gson.fromJson(
							savedata, _iismgmtCofigModel.class);
					iismgmtCofigModel.setEventLogFile(fileName);
					if(!edt_logid.getText().toString().equals(""))
						iismgmtCofigModel.setEventLogCode(edt_logid.getText().toString());
					iismgmtCofigModel.setEventLogSource(edt_source_name.getText().toString());
					iismgmtCofigModel.setDisplayText(fileDisplayName);
					iismgmtCofigModel.setServerName(serverName);
					iismgmtCofigModel.setServerIP(getIntent()
							.getStringExtra("ServerName"));
					boolean bApplyServerSetting = ((Switch) findViewById(
							R.id.swh_applyhost_monitorseting).findViewById(
							R.id.swh_active)).isChecked();
					iismgmtCofigModel
							.setApplyServerSetting(bApplyServerSetting ? "Y"
									: "N");
					orgFileName = strFileName;
					save(iismgmtCofigModel, "", serverName
							+ strFileName, monitorType);
				} else {
					// A new draft is written only when the sanitized name is non-empty. For
					// example, "./" sanitizes to "" and nothing is saved. New drafts also record
					// the pushing user's id and name.
					if (!strFileName.equals("")) {
						_iismgmtCofigModel iismgmtCofigModel = new _iismgmtCofigModel();
						iismgmtCofigModel.setEventLogFile(fileName);
						if(!edt_logid.getText().toString().equals(""))
							iismgmtCofigModel.setEventLogCode(edt_logid.getText().toString());
						iismgmtCofigModel.setEventLogSource(edt_source_name.getText().toString());
						iismgmtCofigModel.setDisplayText(fileDisplayName);
						iismgmtCofigModel.setServerName(serverName);
						iismgmtCofigModel
								.setPushUser(getLoginModel().getUserId());
						iismgmtCofigModel.setPushUserName(getLoginModel()
								.getUserName());
						iismgmtCofigModel.setServerIP(getIntent()
								.getStringExtra("ServerName"));
						boolean bApplyServerSetting = ((Switch) findViewById(
								R.id.swh_applyhost_monitorseting)
								.findViewById(R.id.swh_active)).isChecked();
						iismgmtCofigModel
								.setApplyServerSetting(bApplyServerSetting ? "Y"
										: "N");
						orgFileName = strFileName;
						save(iismgmtCofigModel, "", serverName
								+ strFileName, monitorType);
					}
				}

			} catch (Exception e) {
				CommonFunction.putWarnLog(e);
			}
			// REQUEST_ADD_EVENTLOG_CONDITIONS is used for the filter-condition page and 13 for any other page.
			// onActivityResult branches on these codes.
			if(targetActivityClass.getSimpleName().equals(EventlogProMgmt_Filter_Condition_CreateContent.class.getSimpleName()))
				startActivityForResult(intent, REQUEST_ADD_EVENTLOG_CONDITIONS);
			else
				startActivityForResult(intent, 13);
		}
	}
	
    /**
     * Adds one deletable row showing s and stores Conditions under ID. Deleting the row removes
     * both the view and the map entry, because the row and ID are captured by the click handler.
     * Reusing an ID replaces the map value but leaves the older row on screen.
     */
    public void addCondition(final int ID,String s, final JSONObject Conditions) {
        final LinearLayout lnl_condition = (LinearLayout) getLayoutInflater().inflate(R.layout.listview_row_editbutton, null);
        ((TextView) lnl_condition.findViewById(R.id.txt_field)).setTextAppearance(_mContext,R.style.text_content_value_edit);
        ((TextView) lnl_condition.findViewById(R.id.txt_field)).setText(s);
        ((ImageView) lnl_condition.findViewById(R.id.img_touch)).setImageResource(R.drawable.ic_btn_deletelist);
        ((ImageView) lnl_condition.findViewById(R.id.img_touch)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            	ConditionDataMap.remove(ID);
                eventlog_conditions.removeView(lnl_condition);
            }
        });

        eventlog_conditions.addView(lnl_condition);
        ConditionDataMap.put(ID,Conditions);
    }

    @Override
	public void onSaveEvent() {
		// All saving is gated on the same single-field check that changePage uses.
		if (RequirementValidation()) {
			// The event label is the add-service label plus the monitor type as two digits. For
			// example, 18 gives "_18" and 5 would give "_05".
			sendGAEvent(
					_mContext.getString(R.string.category_button),
					String.format("%s_%02d", _mContext
							.getString(R.string.label_host_service_add),
							monitorType),
					_mContext.getString(R.string.action_host_service_add));
			// Menu clicks stay disabled until the worker thread finishes. Each worker re-enables
			// them at its end.
			setMenuClickEnable(false);
			
			String fileName = edt_logfile_name.getText().toString();
			String fileDisplayName = edt_logfile_name.getText().toString();
			String strFileName = fileName.replace("/", "").replace(".", "");
			_iismgmtCofigModel iismgmtCofigModel = new _iismgmtCofigModel();

			// Starting from the draft carries over fields this screen does not edit, such as
			// ServiceSeqId, MonitorEnable and AutoStart.
			if (orgFileName != null && !orgFileName.equals("")) {
				String savedata = read(serverName + orgFileName,
						monitorType);
				if (!savedata.equals("")) {
					iismgmtCofigModel = gson.fromJson(savedata,
							_iismgmtCofigModel.class);
				}
			}
			iismgmtCofigModel.setEventLogFile(fileName);
			// Unlike changePage, the event code is overwritten even when the log id field is
			// empty.
			iismgmtCofigModel.setEventLogCode(edt_logid.getText().toString());
			iismgmtCofigModel.setEventLogSource(edt_source_name.getText().toString());
			iismgmtCofigModel.setDisplayText(fileDisplayName);
			iismgmtCofigModel.setServerName(serverName);
			
			JSONArray tmpDataSet = new JSONArray();
			// EventDatas comes only from the rows currently in ConditionDataMap, replacing
			// whatever the draft held.
			for (Map.Entry<Integer, JSONObject> entry : ConditionDataMap.entrySet()) {
				tmpDataSet.put(entry.getValue());
			}
			iismgmtCofigModel.setEventDatas(tmpDataSet.toString());
			
			iismgmtCofigModel.setDisplayServiceName(edt_service_display_name
					.getText().toString());

			iismgmtCofigModel.setServerIP(getIntent()
					.getStringExtra("ServerName"));
			boolean bApplyServerSetting = ((Switch) findViewById(
					R.id.swh_applyhost_monitorseting).findViewById(
					R.id.swh_active)).isChecked();
			iismgmtCofigModel.setApplyServerSetting(bApplyServerSetting ? "Y"
					: "N");

			// The merged model is stored under the new key before the request. The worker deletes
			// a matching file only when the server reports success.
			save(iismgmtCofigModel, "", serverName + strFileName,
					monitorType);

			final _ServiceInfosModel model = new _ServiceInfosModel();
			model.setEventLogFile(iismgmtCofigModel.getEventLogFile());
			model.setEventLogCode(iismgmtCofigModel.getEventLogCode());
			model.setEventLogSource(iismgmtCofigModel.getEventLogSource());
			model.setEventDatas(iismgmtCofigModel.getEventDatas());
			model.setServerIP(iismgmtCofigModel.getServerIP());
			model.setServiceSeqId(iismgmtCofigModel.getServiceSeqId());
			model.setEnableMonitor(iismgmtCofigModel.getMonitorEnable());
			model.setServiceType(monitorType + "");
			model.setAutoStart(iismgmtCofigModel.getAutoStart());
			// serverName must be a decimal integer string here. Integer.parseInt throws on the UI
			// thread otherwise.
			model.setServerSeqId(Integer.parseInt(serverName));
			// Display name falls back to the source, then to the log file. For example, an empty
			// display name with source "Service Control Manager" uses the source.
			if (iismgmtCofigModel.getDisplayServiceName().equals("")) {
				if (!iismgmtCofigModel.getEventLogSource().equals(""))
					model.setDisplayServiceName(iismgmtCofigModel.getEventLogSource());
				else
					model.setDisplayServiceName(iismgmtCofigModel.getEventLogFile());
			} else {
				model.setDisplayServiceName(iismgmtCofigModel
						.getDisplayServiceName());
			}
			model.setServerIP(iismgmtCofigModel.getServerIP());
			model.setApplyServerSetting(iismgmtCofigModel
					.getApplyServerSetting());
			// The RPA fields come from the switch, the skill views and the ids returned by the
			// skill picker.
			onSaveEvent_RPA(model);
			ArrayList<String> strIDArray = new ArrayList<String>();

			for (int i = 0; i < this.TemplateScheduleIdSet.length(); i++) {
				try{
					strIDArray.add(String.valueOf(this.TemplateScheduleIdSet.getInt(i)));
				}catch (JSONException e) {
					e.printStackTrace();
				}
			}
			model.setTemplateScheduleIdSet(strIDArray);
			// The model is serialized on the UI thread, and the worker only parses this snapshot.
			jsonData = gson.toJson(model);
			
			// In edit mode the monitor is posted to "serviceinfos" and the activity finishes with
			// RESULT_FIRST_USER. In create mode it goes to "ServiceTestConnect" with domain credentials and
			// returns RESULT_OK plus a ServiceInfo extra.
			if (!isCreateMode) {
				// The progress indicator is shown before the worker starts and hidden at the end
				// of the worker.
				showProcess(_mContext
						.getString(R.string.title_footer_message_savedata));
				Start(new Thread(new Runnable() {
					@Override
					public void run() {
						try {
							mUrl = "serviceinfos";
							JSONObject json = onCallAPIProcess(ICommonFunction.httpType.Post,
									mUrl, new JSONObject(jsonData));
							// Success is a non-null response with no "Error" key. Anything else
							// shows the failure notice and leaves the activity open.
							if (json != null && !json.has("Error")) {
								_ServiceInfosModel emitModel = ICommonValues.gson.fromJson(json.toString(), _ServiceInfosModel.class);
								try {
									// The file name is the draft key plus the monitor type and
									// ".txt", for example "12ApplicationLogsevtx18.txt". A
									// deletion failure is only printed.
									deleteFile(serverName + strFileName
											+ monitorType + ".txt");
								} catch (Exception e2) {
									e2.printStackTrace();
								}
								
								// RESULT_FIRST_USER is returned to the caller on a successful
								// edit-mode save.
								setResult(RESULT_FIRST_USER);
								finish();
							} else {
								_mHandler.post(new Runnable() {
									@Override
									public void run() {
										showNoticeDialog(_mContext.getString(R.string.app_name),
												_mContext.getString(R.string.field_setting_fail));
									}
								});
							}
						} catch (JSONException e) {
							CommonFunction.putWarnLog(e);
						}
						// These run even after finish has been called on success.
						hideProcess();
						setMenuClickEnable(true);
					}
				}));
			} else {
				showProcess(_mContext
						.getString(R.string.title_footer_message_savedata));
				Start(new Thread(new Runnable() {
					@Override
					public void run() {
						try {
							// getString throws a JSONException if ServerInfo lacks any credential
							// key. The catch then logs it and no request is sent.
							JSONObject object = new JSONObject(jsonData);
							object.put("DomainUserId", ServerInfo.getString("DomainUserId"));
							object.put("DomainPWD", ServerInfo.getString("DomainPWD"));
							object.put("Domain", ServerInfo.getString("Domain"));
							mUrl = "ServiceTestConnect";
							
							JSONObject json = onCallAPIProcess(ICommonFunction.httpType.Post,
									mUrl, object);
							if (json != null && !json.has("Error")) {
								try {
									deleteFile(serverName + strFileName
											+ monitorType + ".txt");
								} catch (Exception e2) {
									e2.printStackTrace();
								}
								// Each entry's JSON text is converted to a _ScheduleTemplateModel,
								// so the caller receives full template objects instead of only the
								// ids.
								ArrayList<_ScheduleTemplateModel> _tmpModelSet = new ArrayList<_ScheduleTemplateModel>();
								for (int i = 0; i < TemplateScheduleModelSet.length(); i++) {
									try {
										_tmpModelSet.add(ICommonValues.gson.fromJson(TemplateScheduleModelSet.getString(i),_ScheduleTemplateModel.class));
									} catch (JSONException e) {
										e.printStackTrace();
									}
								}
								model.setTemplateScheduleModelSet(_tmpModelSet);
								
								Intent intent = new Intent();
								// The caller gets the whole model as JSON under "ServiceInfo" with
								// RESULT_OK.
								intent.putExtra("ServiceInfo", ICommonValues.gson.toJson(model));
								setResult(Activity.RESULT_OK,intent);
								finish();
							} else {
								_mHandler.post(new Runnable() {
									@Override
									public void run() {
										showNoticeDialog(_mContext.getString(R.string.app_name),
												_mContext.getString(R.string.field_setting_fail));
									}
								});
							}
						} catch (JSONException e) {
							CommonFunction.putWarnLog(e);
						}
						hideProcess();
						setMenuClickEnable(true);
					}
				}));
			}
		}
	}

	@Override
	public void onCancelEvent() {
		// Cancel returns RESULT_CANCELED without touching the draft.
		setResult(RESULT_CANCELED);
		finish();
	}

	@Override
	protected void resumeActionAfterAlert() {

	}

	@Override
	public void onShowDirection() {
		if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {

		} else if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {

		}
	}

	@Override
	protected boolean RequirementValidation() {
		// The log file name is the only required field. The error text is the field title followed
		// by the not-empty message, and focus moves to the field.
		boolean cancel = false;
		View focusView = null;

		if (edt_logfile_name.getText().toString().equals("")) {
			edt_logfile_name
					.setError(_mContext
							.getString(R.string.field_title_eventlogmgmt_logfile_name)
							+ _mContext
									.getString(R.string.validate_notnull_notempty));
			focusView = edt_logfile_name;
			cancel = true;
		} else {
			// Clears an error left over from an earlier failed attempt.
			edt_logfile_name.setError(null);
		}

		if (focusView != null) {
			focusView.requestFocusFromTouch();
		}
		return !cancel;

	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Cancelled results and results without data are ignored for every request code.
		if (resultCode == Activity.RESULT_OK && data != null) {
			if (requestCode == REQUEST_SELECT_LOGFILE_DETAIL) {
				if (data.hasExtra("RequestValue"))
					edt_logfile_name.setText(data.getStringExtra("RequestValue"));
			} else if (requestCode == 13) {
				// Both template arrays are replaced, not merged. Each array string is parsed as
				// one template object, and an entry that fails to parse is skipped.
				if (data.hasExtra("TemplateScheduleStringArray")) {
					TemplateScheduleIdSet = new JSONArray();
					TemplateScheduleModelSet = new JSONArray();
					String[] mStringArray = data.getStringArrayExtra("TemplateScheduleStringArray");
					String strTemplateIDs = "";
					for (int i = 0; i < mStringArray.length; i++) {
						
				        try {
				        	JSONObject tmp = new JSONObject(mStringArray[i]);
				        	TemplateScheduleModelSet.put(tmp);
				        	TemplateScheduleIdSet.put(tmp.getInt("TemplateScheduleId"));
				        	if(!strTemplateIDs.equals("")){
								strTemplateIDs += ",";
							}
				        	strTemplateIDs += tmp.getString("TemplateScheduleName");
				        } catch (JSONException e) {
				            e.printStackTrace();
				        }
				    }
					
				    txt_schedule_template.setText(strTemplateIDs);
				}
			} else if (requestCode == REQUEST_SELECT_SKILL_DETAIL) {
				// Skill results are applied only when robot_id is present. The other extras are
				// taken as given.
				if (data.hasExtra("robot_id")) {

					txt_skill.setText(data
							.getStringExtra("robot_skill_name"));
					txt_keywords.setText(data
							.getStringExtra("robot_skill_keywords"));

					SkillId = data.getStringExtra("robot_skill");
					RobotId = data.getStringExtra("robot_id");
					RobotName = data.getStringExtra("robot_name");
				}

			}
			// Checked separately from the chain above, after it, but still only for RESULT_OK with
			// data.
			if (requestCode == REQUEST_ADD_EVENTLOG_CONDITIONS) {
                // Both extras are required: the filter text labels the row and EventDatas becomes
                // its condition JSON.
                if (data.hasExtra("showFilterString") && data.hasExtra("EventDatas")) {

                    try {
                        // new conditions get a random negative key
                        SecureRandom random = new SecureRandom();
                        random.setSeed(new Date().getTime());
                        int conditionKey;
                        do {
                            // nextInt(1000) gives 0 to 999, so keys fall in -999 to 0. For
                            // example, a draw of 42 gives -42, and the loop draws again if -42 is
                            // already taken.
                            conditionKey = -Integer.valueOf(random.nextInt(1000));
                        } while (ConditionDataMap.containsKey(conditionKey));
                        addCondition(conditionKey, data.getStringExtra("showFilterString"),
                                new JSONObject(data.getStringExtra("EventDatas")));
                    } catch (Exception e) {
                        // Malformed EventDatas throws before addCondition runs, so no row is added
                        // and the error is only logged.
                        CommonFunction.putWarnLog(e);
                    }
                }
            }
		}
	}
}
