/*
 * Android screen for creating, viewing or editing one SQL lock monitoring entry of a server, with
 * an optional RPA skill binding. onCreate parses the intent's JSON extras. onShowContent then
 * labels and binds the views and fills them from one of two sources: a background GET of the
 * service for existing entries, or the passed ServiceInfo JSON in create mode. The form is
 * mirrored into a local record, read and saved under serverName plus orgFileName, which changePage
 * updates before opening the template or skill picker; onActivityResult folds the picked values
 * back in. onSaveEvent either PUTs the service to the server or, in create mode, hands it back to
 * the caller in the result intent, while the delete and alert paths remove the local file and
 * finish with their own result codes.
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
import com.dordeza.nimbuswatch.interfaces.ICommonValues;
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

public class SQLLockMgmt_EditContent extends _editEventMenu implements IContentEditEvent {
	/**
	 * isViewMode shows the read-only monitor panel with the lock list instead of the settings
	 * form. isCreateMode means the service is not on the server yet, so its data comes from
	 * ServiceInfo and save or delete only return results to the caller.
	 */
	private boolean isViewMode, isCreateMode;
	private boolean isModify = true;
	/**
	 * Passed unchanged to read, save and the deleteFile names as the record type, sent as the
	 * ServiceType text on save, and forwarded to the pickers as the MonitorType extra.
	 */
	private int monitorType = 11;
	/**
	 * serverName holds the ServerSeqId extra as text and must parse as an integer when saving.
	 * orgFileName is the suffix of the key of the local record backing the form: first the
	 * Application_Pool extra, then the server IP without dots after loading, then the database
	 * name without dots after each changePage.
	 */
	private String serverName, orgFileName;
	private boolean firstTime = false;

	/**
	 * ServerInfo is the server JSON from the intent and is forwarded whole to the pickers.
	 * ServiceInfo is the service JSON, present only when the caller sends one; in create mode it
	 * is the live copy of the form.
	 */
	private JSONObject ServerInfo;
	JSONObject ServiceInfo;
	/**
	 * loadFinish becomes true only once the form has been filled, so a save before that is treated
	 * as unchanged and cancels. blReadMode is set for the reader role and also makes onSaveEvent
	 * cancel.
	 */
	private boolean loadFinish = false;
	private boolean blReadMode = false;
	/**
	 * ServicePosition is the caller's list index, -1 when no ServiceInfo came in; it is returned
	 * on create-mode save and on delete so the caller can update that row. serviceSeqId keys the
	 * GET, PUT and DELETE calls.
	 */
	private int ServicePosition = -1, serviceSeqId;
	/**
	 * Two parallel arrays kept in step: template JSON objects, and their TemplateScheduleId ints
	 * at the same index. Save and changePage send the ids; the name display and create-mode save
	 * use the objects.
	 */
	private JSONArray TemplateScheduleIdSet, TemplateScheduleModelSet;
	/**
	 * The current RPA robot and skill selection, empty until loaded or picked, sent with every
	 * save and every picker trip.
	 */
	String RobotId = "", RobotName = "", SkillId = "";

	EditText edt_display_name, edt_database_name, edt_locktime, edt_lockcount;
	ListView lv_locklist;
	TextView txt_last_checktime, txt_last_staus, txt_last_responsetime, txt_schedule_template, txt_last_excute_staus;
	TextView txt_monitor_db_name, txt_monitor_locktime_notifylimit, txt_monitor_locktime_locklimit;
	View configurepanel_campid, configurepanel_keywords;
	EditText txt_keywords;
	TextView txt_skill;
	Switch switch_enablerpa;
	/**
	 * The click listener is set on the RPA panel only while RPA is on. The switch's change
	 * listener is attached only after loaded state has been applied, so programmatic setChecked
	 * calls don't run it.
	 */
	View.OnClickListener onCheckedRPAListener;
	CompoundButton.OnCheckedChangeListener onCheckedChangeRPAListener;

	@Override
	protected void onCreate() {
		setContentView(R.layout.content_sqllockmgmt_editpanel);
		isCreateMode = getIntent().getBooleanExtra("isCreateMode", false);
		try {
			// The ServerInfo extra must be JSON; a parse failure is logged and the rest of this
			// block is skipped, leaving the template arrays unset.
			ServerInfo = new JSONObject(getIntent().getStringExtra("ServerInfo"));
			if (getIntent().hasExtra("ServiceInfo")) {
				ServiceInfo = new JSONObject(getIntent().getStringExtra("ServiceInfo"));
				ServicePosition = getIntent().getIntExtra("ServicePosition", -1);
			}
			// The template arrays start from the server's own selection; isNull skips keys that
			// are missing or hold JSON null.
			if (!ServerInfo.isNull("TemplateScheduleModelSet")) {
				TemplateScheduleModelSet = ServerInfo.getJSONArray("TemplateScheduleModelSet");
			}
			if (!ServerInfo.isNull("TemplateScheduleIdSet")) {
				TemplateScheduleIdSet = ServerInfo.getJSONArray("TemplateScheduleIdSet");
			}
			// In create mode a non-empty template list inside ServiceInfo replaces the server's.
			// The id array is rebuilt from each object's TemplateScheduleId so the two arrays line
			// up, e.g. templates with ids 3 and 7 give ids [3,7].
			if (isCreateMode) {
				JSONArray _jsonArray = ServiceInfo.getJSONArray("TemplateScheduleModelSet");
				if (_jsonArray != null) {
					if (_jsonArray.length() != 0) {
						TemplateScheduleModelSet = _jsonArray;
						TemplateScheduleIdSet = new JSONArray();
						for (int i = 0; i < _jsonArray.length(); i++) {
							TemplateScheduleIdSet.put(_jsonArray.getJSONObject(i).getInt("TemplateScheduleId"));
						}
					}
				}
			}
		} catch (JSONException e) {
			CommonFunction.putWarnLog(e);
		}
		isViewMode = getIntent().getBooleanExtra("isViewMode", false);
		// The key suffix of the local record to read before anything has been loaded.
		orgFileName = getIntent().getExtras().getString("Application_Pool");
		// The service name becomes the title only when viewing an existing service that has one.
		if (!isCreateMode && isViewMode && ServiceInfo != null
				&& ServiceInfo.has("DisplayServiceName")) {
			try {
				setTitle(ServiceInfo.getString("DisplayServiceName"));
			} catch (JSONException e) {
				CommonFunction.putWarnLog(e);
			}
		}
		// onShowContent must run after the extras above are parsed, since it reads ServiceInfo,
		// the template arrays and both mode flags.
		onShowDirection();
		onShowContent();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		super.onCreateOptionsMenu(menu);
		// The delete action is hidden in view mode and stays available in edit and create mode.
		if (isViewMode) {
			MenuItem temp = menu.findItem(R.id.action_content_delete);
			if (temp != null)
				temp.setVisible(false);
		}
		return true;
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
			// in landscape
		} else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
		}
	}

	@Override
	public void onShowDirection() {
		int nCurrentOrientation = getResources().getConfiguration().orientation;
		if (nCurrentOrientation == Configuration.ORIENTATION_LANDSCAPE) {
			// in landscape
		} else if (nCurrentOrientation == Configuration.ORIENTATION_PORTRAIT) {
		}
	}

	/**
	 * Labels and binds the RPA widgets and builds both RPA listeners. It must run before the form
	 * is filled, because both fill branches use txt_skill, txt_keywords, switch_enablerpa and the
	 * listeners.
	 */
	public void onShowContent_RPA() {
		((TextView) findViewById(R.id.configurepanel_rpaenable).findViewById(R.id.txt_field)).setText(_mContext.getString(R.string.field_setting_rpaevent));
		((TextView) findViewById(R.id.configurepanel_rpaenable).findViewById(R.id.txt_field2)).setText(_mContext.getString(R.string.field_setting_skill));
		((TextView) findViewById(R.id.configurepanel_keywords).findViewById(R.id.txt_field)).setText(_mContext.getString(R.string.field_setting_keywords));

		configurepanel_campid = findViewById(R.id.configurepanel_rpaenable);
		configurepanel_keywords = findViewById(R.id.configurepanel_keywords);
		switch_enablerpa = (Switch)configurepanel_campid.findViewById(R.id.swh_active);
		onCheckedRPAListener = new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Opening the skill picker goes through changePage with
				// REQUEST_SELECT_SKILL_DETAIL, which validates the form and saves the local record
				// first; the pick comes back in onActivityResult.
				changePage(RPADetailContent_SelectList.class, REQUEST_SELECT_SKILL_DETAIL);
			}
		};
		txt_keywords = (EditText) configurepanel_keywords.findViewById(R.id.edt_value);
		txt_skill = (TextView) configurepanel_campid.findViewById(R.id.txt_value);
		// The whole RPA section is shown only when the stored RPAEnable value contains Y.
		if (cf.read(_mContext, "RPAEnable", 103).contains("Y")) {
			findViewById(R.id.other_setting_content2).setVisibility(View.VISIBLE);
		} else {
			findViewById(R.id.other_setting_content2).setVisibility(View.GONE);
		}
		// The work hops through a thread onto _mHandler, so every view change happens on the main
		// thread. Turning the switch on while the login's RPAEnable is N first asks for
		// confirmation and enables RPA on the user account. Turning it on otherwise just shows the
		// skill fields, and turning it off hides them and drops the panel click.
		onCheckedChangeRPAListener = new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(final CompoundButton buttonView, final boolean isChecked) {
				Start(new Thread(new Runnable() {
					public void run() {
						_mHandler.post(new Runnable() {
							public void run() {
								if (isChecked) {
									if (getLoginModel().getRPAEnable()
											.equals("N")) {
										showSimpleDialog(
												R.string.field_setting_enablerpa,
												R.string.field_setting_enablerpa_desc,
												new _dialogCommonFunction.dialogSimpleCallback() {
													@Override
													public void onCancelClick() {
														// Cancel reverts the switch with the listener
														// detached, so the revert doesn't call this handler
														// again, and then reattaches it.
														buttonView.setOnCheckedChangeListener(null);
														buttonView
																.setChecked(!isChecked);
														buttonView
																.setOnCheckedChangeListener(onCheckedChangeRPAListener);
													}

													@Override
													public void onOkClick() {
														{
															showProcess(
																	_mContext
																			.getString(R.string.title_footer_message_savedata));
															// The switch is disabled and detached while the
															// account update runs, so further taps cannot start
															// a second request.
															buttonView
																	.setEnabled(false);
															buttonView
																	.setOnCheckedChangeListener(null);
															Start(new Thread(
																	new Runnable() {
																		@Override
																		public void run() {
																			try {
																				// The login model is set to Y before the PUT, so the
																				// serialised JSON sent to users/{UserSeqId} carries
																				// the enabled flag.
																				_loginModel loginModel = getLoginModel();
																				loginModel
																						.setRPAEnable("Y");
																				loginModel
																						.setCAMPID(loginModel
																								.getCAMPID());

																				final JSONObject jsonResult = onCallAPIProcess(
																						ICommonFunction.httpType.Put,
																						"users/"
																								+ loginModel
																			.getUserSeqId(),
																						new JSONObject(
																								ICommonValues.gson.toJson(loginModel)));

																				// Success means a non-null reply without an Error
																				// key; only then is the login model saved locally
																				// and the skill fields revealed.
																				if (jsonResult != null
																						&& !jsonResult
																								.has("Error")) {
																					try {
																						loginModel
																								.setRPAEnable("Y");
																						saveLoginModel(loginModel);
																						// Shows the skill and keywords fields and makes the
																						// panel open the skill picker. It also sets the
																						// switch on again with the listener detached,
																						// re-enables it and reattaches the listener.
																						_mHandler
																								.post(new Runnable() {
																									public void run() {
																										txt_skill.setVisibility(View.VISIBLE);
																										configurepanel_keywords.setVisibility(View.VISIBLE);
																										configurepanel_campid
																												.findViewById(
																														R.id.txt_field2)
																												.setVisibility(
																														View.VISIBLE);
																		findViewById(
																														R.id.configurepanel_rpaenable)
																												.setOnClickListener(
																														onCheckedRPAListener);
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
																						CommonFunction.putWarnLog(e);
																					}
																				} else {
																					// On failure the switch is turned back off without
																					// firing the handler, re-enabled, and a failure
																					// notice is shown.
																					_mHandler
																							.post(new Runnable() {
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
																				// hideProcess runs on this worker thread in both
																				// outcomes, after the UI updates have been posted.
																				hideProcess();
																			} catch (JSONException e1) {
																				CommonFunction.putWarnLog(e1);
																			}
																		}
																	}));
														}
													}
												});
									} else {
										// RPA is already enabled for the account, so the skill
										// fields are revealed and the panel opens the picker
										// without any dialog.
										txt_skill.setVisibility(View.VISIBLE);
										configurepanel_keywords.setVisibility(View.VISIBLE);
										configurepanel_campid
												.findViewById(R.id.txt_field2)
												.setVisibility(View.VISIBLE);
										findViewById(
												R.id.configurepanel_rpaenable)
												.setOnClickListener(
														onCheckedRPAListener);
									}
								} else {
									// Turning the switch off hides the skill name, keywords and
									// second label, and removes the panel click so no skill can be
									// picked.
									txt_skill.setVisibility(View.GONE);
									configurepanel_campid
											.findViewById(R.id.txt_field2)
											.setVisibility(View.GONE);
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
	}

	/**
	 * Copies the RPA state into the upload model: the switch as Y or N, the robot and skill ids
	 * and names, and the keywords as typed.
	 */
	public void onSaveEvent_RPA(_ServiceInfosModel m) {
		m.setEnableRPA(switch_enablerpa.isChecked() ? "Y"
				: "N");
		m.setRobotId(RobotId);
		m.setRobotName(RobotName);
		m.setSkillId(SkillId);
		m.setSkillName(txt_skill.getText().toString());
		m.setSkillkeywords(txt_keywords.getText().toString());
	}

	/**
	 * The reverse of onSaveEvent_RPA for a JSON object. getString throws JSONException when a key
	 * is missing, which stops before the later fields are set.
	 */
	public void onCovertData_RPA(JSONObject jsonObject) throws JSONException {
		txt_skill.setText(jsonObject.getString("SkillName"));
		txt_keywords.setText(jsonObject.getString("Skillkeywords"));
		RobotId = jsonObject.getString("RobotId");
		RobotName = jsonObject.getString("RobotName");
		SkillId = jsonObject.getString("SkillId");
	}

	/**
	 * Same fields as onSaveEvent_RPA but into the local config model, so the RPA selection
	 * survives the round trip to a picker.
	 */
	protected void changePage_RPA(_iismgmtCofigModel m) {
		m.setSkillId(SkillId);
		m.setSkillName(txt_skill.getText().toString());
		m.setSkillkeywords(txt_keywords.getText().toString());
		m.setRobotId(RobotId);
		m.setRobotName(RobotName);
		m.setEnableRPA(switch_enablerpa.isChecked() ? "Y"
				: "N");
	}

	@Override
	public void onShowContent() {
		// View mode shows only the monitor panel with the current values and lock list. Edit and
		// create modes show the settings form, with last-modify info only for a service that
		// already exists.
		if (isViewMode) {
			// The settings form and the extra settings are hidden, and the monitor panel takes
			// their place.
			findViewById(R.id.setting_content).setVisibility(View.GONE);
			findViewById(R.id.other_setting_content).setVisibility(View.GONE);
			findViewById(R.id.monitor_content).setVisibility(View.VISIBLE);

			((TextView) findViewById(R.id.monitor_content_title)
					.findViewById(R.id.txt_title))
					.setText(R.string.title_monitorlist);
			((TextView) findViewById(R.id.txt_monitor_db_name)
					.findViewById(R.id.txt_field))
					.setText(R.string.field_title_database_name);
			((TextView) findViewById(R.id.txt_monitor_locktime_notifylimit)
					.findViewById(R.id.txt_field))
					.setText(_mContext.getString(R.string.field_title_locktime)
									+ "("
								+ _mContext
										.getString(R.string.field_monitor_sec)
								+ ")");
			((TextView) findViewById(R.id.txt_monitor_locktime_locklimit)
					.findViewById(R.id.txt_field))
					.setText(_mContext
							.getString(R.string.field_title_lockcount));
		} else {
			findViewById(R.id.last_info_content).setVisibility(View.GONE);
			if (isCreateMode) {
				findViewById(R.id.last_modify).setVisibility(View.GONE);
			} else {
				findViewById(R.id.last_modify).setVisibility(View.VISIBLE);
			}
		}
		// The template row shows its label only; the chosen names are written into txt_field
		// later.
		findViewById(R.id.lnl_schedule_template)
				.findViewById(R.id.txt_value).setVisibility(View.GONE);
		((TextView) findViewById(R.id.sqllockmgmt_last_check_info)
				.findViewById(R.id.txt_title))
				.setText(R.string.field_title_last_check_info);
		((TextView) findViewById(R.id.hint_sqllockmgmt_last_check_info)
				.findViewById(R.id.txt_hint))
				.setText(_mContext.getString(R.string.hint_last_check_info));
		((TextView) findViewById(R.id.sqllockmgmt_last_check_time)
				.findViewById(R.id.txt_field))
				.setText(R.string.field_title_last_check_time);
		((TextView) findViewById(
				R.id.sqllockmgmt_last_check_excute_status).findViewById(
				R.id.txt_field)).setText(R.string.field_excute_status);
		((TextView) findViewById(R.id.sqllockmgmt_last_check_status)
				.findViewById(R.id.txt_field))
				.setText(R.string.field_title_last_check_status);
		((TextView) findViewById(
				R.id.sqllockmgmt_last_check_response_time).findViewById(
				R.id.txt_field))
				.setText(R.string.field_title_last_check_response_time);
		((TextView) findViewById(R.id.sqllockmgmt_locklist).findViewById(
				R.id.txt_title)).setText(R.string.field_title_locklist);

		((TextView) findViewById(R.id.setting_info).findViewById(
				R.id.txt_title))
				.setText(R.string.title_sqllockmgmt_monitorlist);
		((TextView) findViewById(R.id.sqllockmgmt_database_name)
				.findViewById(R.id.txt_field)).setText(R.string.field_title_database_name);
		((TextView) findViewById(R.id.sqllockmgmt_display_name)
				.findViewById(R.id.txt_field)).setText(R.string.field_title_display_name);
		((TextView) findViewById(R.id.sqllockmgmt_locktime)
				.findViewById(R.id.txt_field))
				.setText(_mContext.getString(R.string.field_title_locktime)
								+ "("
								+ _mContext
										.getString(R.string.field_monitor_sec)
								+ ")");
		((TextView) findViewById(R.id.sqllockmgmt_locknumber)
				.findViewById(R.id.txt_field))
				.setText(_mContext
						.getString(R.string.field_title_lockcount));
		((TextView) findViewById(R.id.lnl_schedule_template).findViewById(
				R.id.txt_field)).setText(R.string.field_title_scheduletemplate);
		((TextView) findViewById(R.id.configure_notice_info).findViewById(
				R.id.txt_title)).setText(_mContext.getString(R.string.field_title_configure_notice_info));
		((TextView) findViewById(R.id.swh_applyhost_monitorseting)
				.findViewById(R.id.txt_field)).setText(_mContext
				.getString(R.string.field_server_apply_monitor_settings));
		((TextView) findViewById(R.id.last_modify_title).findViewById(R.id.txt_title))
				.setText(R.string.field_title_lastinfo);
		((TextView) findViewById(R.id.last_modify_user)
				.findViewById(R.id.txt_field)).setText(R.string.field_modify_user);
		((TextView) findViewById(R.id.last_modify_date)
				.findViewById(R.id.txt_field)).setText(R.string.field_modify_date);

		txt_last_checktime = (TextView) findViewById(R.id.sqllockmgmt_last_check_time).findViewById(R.id.txt_value);
		txt_last_excute_staus = (TextView) findViewById(R.id.sqllockmgmt_last_check_excute_status).findViewById(R.id.txt_value);
		txt_last_staus = (TextView) findViewById(R.id.sqllockmgmt_last_check_status).findViewById(R.id.txt_value);
		txt_last_responsetime = (TextView) findViewById(R.id.sqllockmgmt_last_check_response_time).findViewById(R.id.txt_value);
		lv_locklist = (ListView) findViewById(R.id.lv_locklist);
		edt_database_name = (EditText) findViewById(R.id.sqllockmgmt_database_name).findViewById(R.id.edt_value);
		edt_database_name.setEnabled(false);
		edt_display_name = (EditText) findViewById(R.id.sqllockmgmt_display_name).findViewById(R.id.edt_value);
		edt_locktime = (EditText) findViewById(R.id.sqllockmgmt_locktime).findViewById(R.id.edt_value);
		edt_lockcount = (EditText) findViewById(R.id.sqllockmgmt_locknumber).findViewById(R.id.edt_value);
		txt_monitor_db_name = (TextView) findViewById(R.id.txt_monitor_db_name).findViewById(R.id.txt_value);
		txt_monitor_locktime_notifylimit = (TextView) findViewById(R.id.txt_monitor_locktime_notifylimit).findViewById(R.id.txt_value);
		txt_monitor_locktime_locklimit = (TextView) findViewById(R.id.txt_monitor_locktime_locklimit).findViewById(R.id.txt_value);
		// Input limits are 50 characters for the display name, 100 for the database name, and 28
		// numeric characters each for lock time and lock count. The numeric input type only picks
		// the keyboard; RequirementValidation checks only that these fields are non-empty.
		edt_display_name.setFilters(new InputFilter[] { new InputFilter.LengthFilter(
				50) });
		txt_schedule_template = (TextView) findViewById(R.id.lnl_schedule_template).findViewById(R.id.txt_field);
		edt_database_name.setFilters(new InputFilter[] { new InputFilter.LengthFilter(
				100) });
		edt_locktime.setFilters(new InputFilter[] { new InputFilter.LengthFilter(
				28) });
		edt_locktime.setInputType(InputType.TYPE_CLASS_NUMBER);
		edt_lockcount.setFilters(new InputFilter[] { new InputFilter.LengthFilter(
				28) });
		edt_lockcount.setInputType(InputType.TYPE_CLASS_NUMBER);

		edt_display_name.setHint(R.string.hint_displayname);
		edt_locktime.setHint(R.string.hint_please_input_integer);
		edt_lockcount.setHint(R.string.hint_please_input_integer);
		// The database name can't be edited or focused and comes only from loaded data.
		edt_database_name.setEnabled(false);
		edt_database_name.setFocusable(false);

		// Read each time onShowContent runs, including create-mode reruns after a picker returns.
		serverName = getIntent().getExtras().getString("ServerSeqId");
		serviceSeqId = getIntent().getExtras().getInt("ServiceSeqId");
		// Tapping the template row goes through changePage(Class), which validates and saves first
		// and then opens the picker with request code 13.
		if (findViewById(R.id.lnl_schedule_template) != null) {
			findViewById(R.id.lnl_schedule_template).setOnClickListener(
					new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							changePage(ScheduleTemplate_SelectContent.class);
						}
					});
		}
		Switch swh_applyhost_monitorseting = (Switch) findViewById(R.id.swh_applyhost_monitorseting)
				.findViewById(R.id.swh_active);
		// Checking the apply-host switch hides the per-service limits; unchecking shows them
		// again.
		swh_applyhost_monitorseting
				.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						findViewById(R.id.lnl_settings_content).setVisibility(
								isChecked ? View.GONE : View.VISIBLE);
					}
				});

		// Opens the lock detail screen with the row's Datas, which holds the gson JSON of one
		// _DBLockInfoParaModel. The index check skips positions past the last row.
		lv_locklist
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> adapterView,
							View view, int i, long l) {
						if (adapterView.getCount() - 1 >= i) {
							_fieldValueModel item;
							item = (_fieldValueModel) adapterView
									.getItemAtPosition(i);
							if (item != null) {
								Intent intent = new Intent(_mContext, SQLLockMgmt_LockDetail_ViewContent.class);
								String config = item.getDatas();
								intent.putExtra("DBLockInfoPara", config);
								SQLLockMgmt_EditContent.this.startActivity(intent);
							}
						}
					}
				});

		// The RPA views and listeners must exist before either fill branch below uses them.
		onShowContent_RPA();
		// An existing service is fetched on a worker thread and then applied on the main thread;
		// in create mode the form is filled at once from ServiceInfo.
		if (!isCreateMode) {
			showProcess(_mContext.getString(R.string.title_footer_message_loaddata));

			Start(new Thread(new Runnable() {
				@Override
				public void run() {
					try {
						// GetMode=GetSettingDetail is added only when editing. For example,
						// serviceSeqId 42 gives
						// ServiceInfos/?ServiceSeqId=42&GetMode=GetSettingDetail in edit mode and
						// ServiceInfos/?ServiceSeqId=42 in view mode.
						final String jsonResult = onCallAPIProcess(ICommonFunction.httpType.Get,
								"ServiceInfos/"
										+ "?ServiceSeqId="
										+ serviceSeqId
										+ (!isViewMode ? "&GetMode=GetSettingDetail"
												: ""),
								null).toString();
						// The local record under the current key is read here only to decide,
						// together with the reply, whether to go on.
						final String tmpConfig = read(serverName
								+ orgFileName, monitorType);
						_mHandler.post(new Runnable() {
							public void run() {
								_iismgmtCofigModel selectStepDetail = new _iismgmtCofigModel();
								// Continues if either source has data; if the reply fails to
								// parse, the catch hides the progress and leaves the form
								// unfilled.
								if (!tmpConfig.equals("") || !jsonResult.equals("")) {

									JSONArray resultSet = new JSONArray();
									try {
										resultSet = new JSONObject(jsonResult)
												.getJSONArray("Result");
										selectStepDetail = ICommonValues.gson.fromJson(resultSet
														.getJSONObject(0).toString(),
												_iismgmtCofigModel.class);
										save(selectStepDetail, "",
												serverName
														+ selectStepDetail.getServerIP().replace(".", ""),
												monitorType);
									} catch (Exception e) {
										CommonFunction.putWarnLog(e);
										hideProcess();
										return;
									}

									// orgFileName now points at the record just saved, so the next
									// read in changePage or onSaveEvent finds it.
									orgFileName = selectStepDetail.getServerIP().replace(".", "");
									txt_last_checktime.setText(selectStepDetail.getLastCheckTime());
									txt_last_excute_staus.setText(selectStepDetail.getLastExcuteStatus());
									txt_last_staus.setText(selectStepDetail.getLastStatus());
									txt_last_responsetime.setText(String.valueOf(selectStepDetail.getLastResponseTime()));
									edt_display_name.setText(selectStepDetail.getDisplayServiceName());
									edt_database_name.setText(selectStepDetail.getDBName());
									edt_locktime.setText(selectStepDetail.getDBWaitTimeSec());
									edt_lockcount.setText(selectStepDetail.getDBLockCount());
									((TextView) findViewById(R.id.last_modify_user)
											.findViewById(R.id.txt_value)).setText(selectStepDetail.getModifyUser());
									((TextView) findViewById(R.id.last_modify_date)
											.findViewById(R.id.txt_value)).setText(selectStepDetail.getModifyDate());

									// The monitor panel repeats the database name and both limits
									// for view mode.
									txt_monitor_db_name.setText(selectStepDetail.getDBName());
									txt_monitor_locktime_notifylimit.setText(selectStepDetail.getDBWaitTimeSec());
									txt_monitor_locktime_locklimit.setText(selectStepDetail.getDBLockCount());

									ArrayList<_fieldValueModel> thresholdlists = new ArrayList<_fieldValueModel>();

									// Starts empty, so a missing MobileAppMetadata leaves the lock
									// list with no rows.
									_DBLockInfoParaModel[] locklists = new _DBLockInfoParaModel[0];
									if (selectStepDetail.getMobileAppMetadata() != null) {
										if (selectStepDetail.getMobileAppMetadata() != null)
											locklists = selectStepDetail.getMobileAppMetadata().getDBLockInfoSet();
									}
									// Each lock becomes one row: the field comes from SPID and
									// BlkBy through a format string, the value from total elapsed
									// time, and Datas holds the item's JSON for the detail screen.
									for (int j = 0; j < locklists.length; j++) {
										_DBLockInfoParaModel item = locklists[j];
										_fieldValueModel thresholdlist = new _fieldValueModel();

										thresholdlist.setField(String.format(_mContext.getString(R.string.field_title_lockitem), item.getSPID(), item.getBlkBy()));
										thresholdlist.setValue(String.format(_mContext.getString(R.string.field_title_locktimeitem), item.getTotalElapsedTime()));
										thresholdlist.setDatas(ICommonValues.gson.toJson(item));

										thresholdlists.add(thresholdlist);
									}

									// The lock list section is otherwise left as the layout set
									// it.
									if (thresholdlists.size() > 0) { //有鎖定才顯示
										findViewById(R.id.sqlconnectmgmt_locklist_content).setVisibility(View.VISIBLE);
									}

									_fieldValueAdapter adapter = new _fieldValueAdapter(
											_mContext, R.layout.listview_row_messagenext,
											thresholdlists);
									lv_locklist.setAdapter(adapter);
									setListViewHeightBasedOnChildren(lv_locklist);

									txt_keywords.setText(selectStepDetail.getSkillkeywords());
									txt_skill.setText(selectStepDetail.getSkillName());
									RobotId = selectStepDetail.getRobotId();
									RobotName = selectStepDetail.getRobotName();
									SkillId = selectStepDetail.getSkillId();
									// The switch is set with its listener detached, so loading
									// never triggers the enable dialog or the account call.
									switch_enablerpa.setOnCheckedChangeListener(null);
									switch_enablerpa
											.setChecked(selectStepDetail
													.getEnableRPA()
													.equals("Y"));

									// A service stored with RPA on is still shown as off, with the
									// skill fields hidden and the panel click removed, when the
									// login's RPAEnable is N.
									if (selectStepDetail.getEnableRPA().equals(
											"Y")) {
										if (getLoginModel().getRPAEnable()
												.equals("N")) {
											switch_enablerpa.setChecked(false);
											txt_skill.setVisibility(View.GONE);
											configurepanel_keywords
													.setVisibility(View.GONE);
											configurepanel_campid
													.findViewById(
															R.id.txt_field2)
													.setVisibility(View.GONE);
											findViewById(
													R.id.configurepanel_rpaenable)
													.setOnClickListener(null);
										} else {
											txt_skill.setVisibility(View.VISIBLE);
											configurepanel_keywords
													.setVisibility(View.VISIBLE);
											configurepanel_campid
													.findViewById(
															R.id.txt_field2)
													.setVisibility(View.VISIBLE);
											findViewById(
													R.id.configurepanel_rpaenable)
													.setOnClickListener(
															onCheckedRPAListener);
										}
									} else {
										txt_skill.setVisibility(View.GONE);
										configurepanel_keywords
												.setVisibility(View.GONE);
										configurepanel_campid
												.findViewById(R.id.txt_field2)
												.setVisibility(View.GONE);
										findViewById(
												R.id.configurepanel_rpaenable)
												.setOnClickListener(null);
									}
									// The handler is attached only now that the loaded state is in
									// place.
									switch_enablerpa
											.setOnCheckedChangeListener(onCheckedChangeRPAListener);

									// The apply-host setting and templates belong to the edit form
									// only; view mode skips them.
									if (!isViewMode) {
										boolean isApplyServerSetting = selectStepDetail
												.getApplyServerSetting().equals(
														"Y");
										findViewById(R.id.lnl_settings_content)
												.setVisibility(
														isApplyServerSetting ? View.GONE
																: View.VISIBLE);
										((Switch) findViewById(
												R.id.swh_applyhost_monitorseting)
												.findViewById(R.id.swh_active))
												.setChecked(isApplyServerSetting);
										// A non-empty template list from the server replaces both
										// arrays; an empty one keeps the arrays set in onCreate.
										ArrayList<_ScheduleTemplateModel> list = selectStepDetail
												.getTemplateScheduleModelSet();
										if (list.size() != 0) {
											TemplateScheduleModelSet = new JSONArray();
											TemplateScheduleIdSet = new JSONArray();
										}
										String templatestring = "";
										for (int j = 0; j < list.size(); j++) {
											try {
												JSONObject obj = new JSONObject(
														ICommonValues.gson.toJson(list.get(j)));
												TemplateScheduleModelSet
														.put(obj);
												TemplateScheduleIdSet
														.put(obj.getInt("TemplateScheduleId"));
											} catch (JSONException e) {
												e.printStackTrace();
											}
										}

										// Joins the template names with commas, e.g. Daily and
										// Weekly become "Daily,Weekly"; an entry whose name fails
										// to read is left out.
										for (int j = 0; j < TemplateScheduleModelSet
												.length(); j++) {
											try {
												JSONObject obj = TemplateScheduleModelSet
														.getJSONObject(j);
												try {
													if (!templatestring
															.equals("")) {
														templatestring += ",";
													}
													templatestring += obj
															.getString("TemplateScheduleName");
												} catch (JSONException e) {
													e.printStackTrace();
												}
											} catch (JSONException e) {
												e.printStackTrace();
											}
										}
										txt_schedule_template
												.setText(templatestring);

									}
									// The reader role, compared case-insensitively, disables every
									// child view and sets blReadMode, so onSaveEvent refuses to
									// save.
									if (selectStepDetail.getRoleType()
											.toLowerCase(Locale.ENGLISH).equals(
													"reader")) {
										setChildEnable(_mRootView, false);
										blReadMode = true;
									}
									// Snapshot for equalPageInfo, taken after every field is
									// filled, so onSaveEvent sees only the user's own changes.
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
			})

			);
		} else {
			// In create mode the model comes from the ServiceInfo JSON, which changePage and
			// onActivityResult keep updated with typed and picked values.
			_iismgmtCofigModel selectStepDetail = new _iismgmtCofigModel();
			try {
				selectStepDetail = gson.fromJson(ServiceInfo.toString(),
						_iismgmtCofigModel.class);
				// As in the load branch, the model is saved under serverName plus the server IP
				// without dots; a failure is logged and the default model is used for the form.
				save(selectStepDetail,
						"",
						serverName
								+ selectStepDetail.getServerIP().replace(".", ""),
						monitorType);
			} catch (Exception e) {
				CommonFunction.putWarnLog(e);
			}
			orgFileName = selectStepDetail.getServerIP().replace(".", "");
			txt_last_checktime.setText(selectStepDetail.getLastCheckTime());
			txt_last_excute_staus.setText(selectStepDetail.getLastExcuteStatus());
			txt_last_staus.setText(selectStepDetail.getLastStatus());
			txt_last_responsetime.setText(String.valueOf(selectStepDetail.getLastResponseTime()));
			edt_display_name.setText(selectStepDetail.getDisplayServiceName());
			edt_database_name.setText(selectStepDetail.getDBName());
			edt_locktime.setText(selectStepDetail.getDBWaitTimeSec());
			edt_lockcount.setText(selectStepDetail.getDBLockCount());
			((TextView) findViewById(R.id.last_modify_user).findViewById(R.id.txt_value)).setText(selectStepDetail.getModifyUser());
			((TextView) findViewById(R.id.last_modify_date).findViewById(R.id.txt_value)).setText(selectStepDetail.getModifyDate());

			txt_monitor_db_name.setText(selectStepDetail.getDBName());
			txt_monitor_locktime_notifylimit.setText(selectStepDetail.getDBWaitTimeSec());
			txt_monitor_locktime_locklimit.setText(selectStepDetail.getDBLockCount());

			ArrayList<_fieldValueModel> thresholdlists = new ArrayList<_fieldValueModel>();

			_DBLockInfoParaModel[] locklists = new _DBLockInfoParaModel[0];
			if (selectStepDetail.getMobileAppMetadata() != null) {
				if (selectStepDetail.getMobileAppMetadata() != null)
					locklists = selectStepDetail.getMobileAppMetadata().getDBLockInfoSet();
			}
			// Rows here are built by concatenation instead of format strings: SPID, "lock by" and
			// BlkBy for the field, and the elapsed time with a seconds label for the value.
			for (int j = 0; j < locklists.length; j++) {
				_DBLockInfoParaModel item = locklists[j];
				_fieldValueModel thresholdlist = new _fieldValueModel();

				thresholdlist.setField(item.getSPID() + "lock by" + item.getBlkBy());
				thresholdlist.setValue(item.getTotalElapsedTime() + " (" + _mContext.getString(R.string.field_monitor_sec) + ")");
				thresholdlist.setDatas(gson.toJson(item));

				thresholdlists.add(thresholdlist);
			}

			if (thresholdlists.size() > 0) { //有鎖定才顯示
				findViewById(R.id.sqlconnectmgmt_locklist_content).setVisibility(View.VISIBLE);
			}

			_fieldValueAdapter adapter = new _fieldValueAdapter(
					_mContext, R.layout.listview_row_messagenext,
					thresholdlists);
			lv_locklist.setAdapter(adapter);
			txt_keywords.setText(selectStepDetail.getSkillkeywords());
			txt_skill.setText(selectStepDetail.getSkillName());
			RobotId = selectStepDetail.getRobotId();
			RobotName = selectStepDetail.getRobotName();
			SkillId = selectStepDetail.getSkillId();
			switch_enablerpa.setOnCheckedChangeListener(null);
			switch_enablerpa
					.setChecked(selectStepDetail
							.getEnableRPA()
							.equals("Y"));

			if (selectStepDetail.getEnableRPA().equals(
					"Y")) {
				if (getLoginModel().getRPAEnable()
						.equals("N")) {
					switch_enablerpa.setChecked(false);
					txt_skill.setVisibility(View.GONE);
					configurepanel_keywords
							.setVisibility(View.GONE);
					configurepanel_campid
							.findViewById(
									R.id.txt_field2)
							.setVisibility(View.GONE);
					findViewById(
							R.id.configurepanel_rpaenable)
							.setOnClickListener(null);
				} else {
					txt_skill.setVisibility(View.VISIBLE);
					configurepanel_keywords
							.setVisibility(View.VISIBLE);
					configurepanel_campid
							.findViewById(
									R.id.txt_field2)
							.setVisibility(View.VISIBLE);
					findViewById(
							R.id.configurepanel_rpaenable)
							.setOnClickListener(
									onCheckedRPAListener);
				}
			} else {
				txt_skill.setVisibility(View.GONE);
				configurepanel_keywords
						.setVisibility(View.GONE);
				configurepanel_campid
						.findViewById(R.id.txt_field2)
						.setVisibility(View.GONE);
				findViewById(
						R.id.configurepanel_rpaenable)
						.setOnClickListener(null);
			}
			switch_enablerpa
					.setOnCheckedChangeListener(onCheckedChangeRPAListener);

			// The template names here come from the arrays as set by onCreate or by the template
			// picker.
			if (!isViewMode) {
				boolean isApplyServerSetting = selectStepDetail
						.getApplyServerSetting().equals(
								"Y");
				findViewById(R.id.lnl_settings_content)
						.setVisibility(
								isApplyServerSetting ? View.GONE
										: View.VISIBLE);
				((Switch) findViewById(
						R.id.swh_applyhost_monitorseting)
						.findViewById(R.id.swh_active))
						.setChecked(isApplyServerSetting);

				String templatestring = "";
				for (int j = 0; j < TemplateScheduleModelSet
						.length(); j++) {
					try {
						JSONObject obj = TemplateScheduleModelSet
								.getJSONObject(j);
						try {
							if (!templatestring
									.equals("")) {
								templatestring += ",";
							}
							templatestring += obj
									.getString("TemplateScheduleName");
						} catch (JSONException e) {
							e.printStackTrace();
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
				txt_schedule_template
						.setText(templatestring);

			}
			if (selectStepDetail.getRoleType()
					.toLowerCase(Locale.ENGLISH).equals(
							"reader")) {
				setChildEnable(_mRootView, false);
				blReadMode = true;
			}
			// Only the first run takes the page snapshot, and reruns after a picker keep it;
			// create-mode saving does not depend on it, because onSaveEvent accepts isCreateMode
			// on its own.
			if (!loadFinish) {
				savePageInfo();
			}
			loadFinish = true;
			hideProcess();
		}
	}

	@Override
	protected void changePage(Class changeClass) {
		if (RequirementValidation()) {
			Intent intent = new Intent(getApplicationContext(), changeClass);
			try {
				String databaseName = edt_database_name.getText().toString().replace(".", "");
				String displayname = edt_display_name.getText().toString();
				String tmpConfig = read(serverName + orgFileName, monitorType);
				if (!tmpConfig.equals("")) {
					_iismgmtCofigModel selectStepDetail = gson.fromJson(tmpConfig, _iismgmtCofigModel.class);
					selectStepDetail.setServerName(serverName);
					// ServerIP takes the ServerName extra of the intent, not the ServerInfo JSON.
					selectStepDetail.setServerIP(getIntent().getStringExtra("ServerName"));
					selectStepDetail.setDisplayServiceName(displayname);
					selectStepDetail.setDBName(edt_database_name.getText().toString());
					selectStepDetail.setDBWaitTimeSec(edt_locktime.getText().toString());
					selectStepDetail.setDBLockCount(edt_lockcount.getText().toString());
					changePage_RPA(selectStepDetail);
					// The key moves to its database-name form, so later reads find the record just
					// saved.
					orgFileName = databaseName;
					save(selectStepDetail, "", serverName + databaseName, monitorType);
				} else if (!databaseName.equals("")) {
					_iismgmtCofigModel selectStepDetail = new _iismgmtCofigModel();
					selectStepDetail.setServerName(serverName);
					selectStepDetail.setServerIP(getIntent().getStringExtra("ServerName"));
					selectStepDetail.setDisplayServiceName(displayname);
					selectStepDetail.setDBName(edt_database_name.getText().toString());
					selectStepDetail.setDBWaitTimeSec(edt_locktime.getText().toString());
					selectStepDetail.setDBLockCount(edt_lockcount.getText().toString());
					changePage_RPA(selectStepDetail);
					orgFileName = databaseName;
					save(selectStepDetail, "", serverName + databaseName,	monitorType);
				}
				// The picker receives the key parts, the key now in use, the server JSON, the
				// modes and the template ids. The ids are sent as strings, e.g. [3,7] becomes
				// ["3","7"].
				intent.putExtra("ServerSeqId", serverName);
				intent.putExtra("Application_Pool", databaseName);
				intent.putExtra("Org_Application_Pool", orgFileName);
				intent.putExtra("ServerInfo", ServerInfo.toString());
				intent.putExtra("MonitorType", monitorType);
				intent.putExtra("ServiceSeqId", serviceSeqId);
				intent.putExtra("isModify", isModify);
				intent.putExtra("firstTime", firstTime);
				intent.putExtra("isCreateMode", isCreateMode);
				ArrayList<String> ids = new ArrayList<String>();
				for (int i = 0; i < TemplateScheduleIdSet.length(); i++) {
					ids.add(String.valueOf(TemplateScheduleIdSet.getInt(i)));
				}
				intent.putExtra("TemplateIDs", ids);
				// In create mode the typed values, apply-host flag and RPA fields are written back
				// into ServiceInfo so the onShowContent rerun after the result shows them again.
				if (isCreateMode) {
					try {
						ServiceInfo.put("DisplayServiceName", edt_display_name.getText().toString());
						ServiceInfo.put("DBWaitTimeSec", edt_locktime.getText().toString());
						ServiceInfo.put("DBLockCount", edt_lockcount.getText().toString());
						ServiceInfo.put("ApplyServerSetting",
								((Switch) findViewById(R.id.swh_applyhost_monitorseting)
										.findViewById(R.id.swh_active))
										.isChecked() ? "Y" : "N");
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
				// A failure while preparing is logged, and the picker still opens with whatever
				// extras were set by then.
				CommonFunction.putWarnLog(e);

			}
			// Request code 13 is the one onActivityResult treats as a template pick.
			startActivityForResult(intent, 13);
		}
	}

	@Override
	protected void changePage(Class changeClass, int requestCode) {
		if (RequirementValidation()) {
			Intent intent = new Intent(getApplicationContext(), changeClass);
			try {
				String databaseName = edt_database_name.getText().toString().replace(".", "");
				String displayname = edt_display_name.getText().toString();
				String tmpConfig = read(serverName + orgFileName,
						monitorType);
				if (!tmpConfig.equals("")) {
					_iismgmtCofigModel selectStepDetail = gson.fromJson(tmpConfig,
							_iismgmtCofigModel.class);

					selectStepDetail.setServerName(serverName);
					selectStepDetail.setServerIP(getIntent().getStringExtra("ServerName"));
					selectStepDetail.setDisplayServiceName(displayname);
					selectStepDetail.setDBName(edt_database_name.getText().toString());
					selectStepDetail.setDBWaitTimeSec(edt_locktime.getText().toString());
					selectStepDetail.setDBLockCount(edt_lockcount.getText().toString());
					changePage_RPA(selectStepDetail);
					orgFileName = databaseName;
					save(selectStepDetail, "", serverName + databaseName,
							monitorType);
				} else if (!databaseName.equals("")) {
					_iismgmtCofigModel selectStepDetail = new _iismgmtCofigModel();
					selectStepDetail.setServerName(serverName);
					selectStepDetail.setServerIP(getIntent().getStringExtra("ServerName"));
					selectStepDetail.setDisplayServiceName(displayname);
					selectStepDetail.setDBName(edt_database_name.getText().toString());
					selectStepDetail.setDBWaitTimeSec(edt_locktime.getText().toString());
					selectStepDetail.setDBLockCount(edt_lockcount.getText().toString());
					changePage_RPA(selectStepDetail);
					orgFileName = databaseName;
					save(selectStepDetail, "", serverName + databaseName, monitorType);
				}
				intent.putExtra("ServerSeqId", serverName);
				intent.putExtra("Application_Pool", databaseName);
				intent.putExtra("Org_Application_Pool", orgFileName);
				intent.putExtra("ServerInfo", ServerInfo.toString());
				intent.putExtra("MonitorType", monitorType);
				intent.putExtra("ServiceSeqId", serviceSeqId);
				intent.putExtra("isModify", isModify);
				intent.putExtra("firstTime", firstTime);
				intent.putExtra("isCreateMode", isCreateMode);
				ArrayList<String> ids = new ArrayList<String>();
				for (int i = 0; i < TemplateScheduleIdSet.length(); i++) {
					ids.add(String.valueOf(TemplateScheduleIdSet.getInt(i)));
				}
				intent.putExtra("TemplateIDs", ids);
				if (isCreateMode) {
					try {
						ServiceInfo.put("DisplayServiceName",
								edt_display_name.getText().toString());
						ServiceInfo.put("DBWaitTimeSec", edt_locktime.getText().toString());
						ServiceInfo.put("DBLockCount", edt_lockcount.getText().toString());
						ServiceInfo.put("ApplyServerSetting",
								((Switch) findViewById(
										R.id.swh_applyhost_monitorseting)
										.findViewById(R.id.swh_active))
										.isChecked() ? "Y" : "N");
						ServiceInfo.put("EnableRPA", switch_enablerpa.isChecked() ? "Y"
										: "N");
						ServiceInfo.put("SkillId", SkillId);
						ServiceInfo.put("SkillName", txt_skill.getText().toString());
						ServiceInfo.put("Skillkeywords",
								txt_keywords.getText().toString());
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

	@Override
	public void onSaveEvent() {
		// Saves only when the form is loaded and not read-only, and it has changed since the
		// snapshot or is new. Otherwise it removes the local file and finishes as canceled.
		if (loadFinish && !blReadMode && (!equalPageInfo() || isCreateMode)) {
			if (RequirementValidation()) {
				// The menu is disabled so a second save can't start while this one runs; the
				// worker thread re-enables it for an existing service.
				setMenuClickEnable(false);
				final String databaseName = edt_database_name.getText().toString().replace(".", "");
				_iismgmtCofigModel selectStepDetail = new _iismgmtCofigModel();
				// With no key suffix a fresh model is used. Otherwise a non-empty local record
				// supplies the stored fields, such as ServiceSeqId, monitor enable and auto start.
				if (orgFileName == null || orgFileName.equals("")) {
				} else {
					String tmpConfig = read(serverName + orgFileName, monitorType);
					if (!tmpConfig.equals("")) {
						selectStepDetail = gson.fromJson(tmpConfig, _iismgmtCofigModel.class);
					}
				}
				selectStepDetail.setServerName(serverName);
				selectStepDetail.setDisplayServiceName(edt_display_name.getText().toString());
				selectStepDetail.setDBName(edt_database_name.getText().toString());
				selectStepDetail.setDBWaitTimeSec(edt_locktime.getText().toString());
				selectStepDetail.setDBLockCount(edt_lockcount.getText().toString());
				selectStepDetail.setApplyServerSetting(((Switch) findViewById(R.id.swh_applyhost_monitorseting).findViewById(R.id.swh_active)).isChecked() ? "Y": "N");

				// The record is saved under the database-name key before any upload.
				save(selectStepDetail, "", serverName + databaseName, monitorType);

				_ServiceInfosModel serviceInfosModel = new _ServiceInfosModel();
				try {
					// ServerIP comes from the ServerInfo ServerName key; a missing key is logged
					// and leaves it unset.
					serviceInfosModel.setServerIP(ServerInfo.getString("ServerName"));
				} catch (JSONException e) {
					CommonFunction.putWarnLog(e);
				}
				serviceInfosModel.setServiceSeqId(selectStepDetail
						.getServiceSeqId());
				serviceInfosModel.setEnableMonitor(selectStepDetail
						.getMonitorEnable());
				// ServiceType is monitorType as text, so "11".
				serviceInfosModel.setServiceType("" + monitorType);
				serviceInfosModel.setAutoStart(selectStepDetail.getAutoStart());
				// serverName must be a decimal integer string; Integer.parseInt throws
				// NumberFormatException otherwise.
				serviceInfosModel.setServerSeqId(Integer.parseInt(serverName));
				serviceInfosModel.setDisplayServiceName(selectStepDetail
						.getDisplayServiceName());
				serviceInfosModel.setDBName(selectStepDetail.getDBName());
				serviceInfosModel.setDBWaitTimeSec(selectStepDetail
						.getDBWaitTimeSec());
				serviceInfosModel.setDBLockCount(selectStepDetail
						.getDBLockCount());
				serviceInfosModel.setApplyServerSetting(selectStepDetail
						.getApplyServerSetting());
				onSaveEvent_RPA(serviceInfosModel);
				ArrayList<String> ids = new ArrayList<String>();

				// Any id that fails to read is left out of the list.
				for (int i = 0; i < TemplateScheduleIdSet.length(); i++) {
					try {
						ids.add(String.valueOf(TemplateScheduleIdSet.getInt(i)));
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
				serviceInfosModel.setTemplateScheduleIdSet(ids);
				if (!isCreateMode) {
					final String jsonData = gson.toJson(serviceInfosModel);
					showProcess(_mContext
							.getString(R.string.title_footer_message_savedata));
					// For an existing service the PUT runs on a worker thread. Success finishes
					// with RESULT_SAVED; failure hides the progress and shows a notice, leaving
					// the screen open.
					Start(new Thread(new Runnable() {
						@Override
						public void run() {
							JSONObject jsonResult;
							try {
								jsonResult = onCallAPIProcess(ICommonFunction.httpType.Put,
										"ServiceInfos/" + serviceSeqId,
										new JSONObject(jsonData));

								if (jsonResult != null
										&& !jsonResult.has("Error")) {
									// The local file is named key plus monitor type plus .txt,
									// e.g. serverName 5 and database salesdb give
									// "5salesdb11.txt".
									deleteFile(serverName
											+ databaseName
											+ monitorType + ".txt");
									_mHandler.post(new Runnable() {
										public void run() {
											// Result codes seen by the caller: RESULT_SAVED saved to the
											// server, RESULT_DELETE deleted, RESULT_ERROR left after an alert, RESULT_CANCELED closed
											// without saving, RESULT_OK new service returned in
											// the intent.
											setResult(RESULT_SAVED);
											finish();
										}
									});
								} else {
									_mHandler.post(new Runnable() {
										public void run() {
											hideProcess();
											showNoticeDialog(_mContext.getString(R.string.app_name), _mContext.getString(R.string.field_setting_fail));
										}
									});
								}
							} catch (Exception e) {
								e.printStackTrace();
							}
							// Runs after either outcome and also after an exception, so the menu
							// works again when the screen stays open.
							setMenuClickEnable(true);
						}
					}));
				} else {
					// In create mode each stored template JSON is turned back into a model for the
					// caller, since the service is not on the server yet.
					ArrayList<_ScheduleTemplateModel> list = new ArrayList<_ScheduleTemplateModel>();
					for (int i = 0; i < TemplateScheduleModelSet.length(); i++) {
						try {
							_ScheduleTemplateModel step = gson.fromJson(
									TemplateScheduleModelSet.getString(i),
									_ScheduleTemplateModel.class);
							list.add(step);
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
					serviceInfosModel.setTemplateScheduleModelSet(list);
					// An empty display name defaults to the database name plus "_SQLLock", e.g.
					// sales becomes sales_SQLLock.
					if (selectStepDetail.getDisplayServiceName().equals("")) {
						serviceInfosModel.setDisplayServiceName(selectStepDetail.getDBName() + "_SQLLock");
					} else {
						serviceInfosModel.setDisplayServiceName(selectStepDetail.getDisplayServiceName());
					}
					// The caller gets the whole service as JSON together with its list position.
					Intent data = new Intent();
					data.putExtra("ServiceInfo",
							gson.toJson(serviceInfosModel));
					data.putExtra("ServicePosition", ServicePosition);
					setResult(RESULT_OK, data);
					finish();
				}
			}
		} else {
			// The form is unloaded, read-only or unchanged, so nothing is uploaded and the
			// database-name file is removed.
			final String databaseName = edt_database_name.getText()
					.toString().replace(".", "");
			deleteFile(serverName + databaseName
					+ monitorType + ".txt");
			setResult(RESULT_CANCELED);
			finish();
		}
	}

	@Override
	protected void resumeActionAfterAlert() {
		// After an alert the local file is removed and RESULT_ERROR ends the screen.
		final String databaseName = edt_database_name.getText().toString().replace(".", "");
		deleteFile(serverName + databaseName + monitorType + ".txt");
		setResult(RESULT_ERROR);
		finish();
	}

	@Override
	public void onDeleteEvent() {
		try {
			// The temp file is deleted only once the user confirms; the answer arrives in
			// showSimpleDialogResult.
			showSimpleDialog(R.string.menu_title_delete, R.string.alert_confirmcancel_message);
		} catch (Exception e) {
			// If the dialog can't be shown, an error dialog with code 902 appears instead and
			// nothing is deleted.
			showErrorDialog("Error", _mContext.getString(R.string.alert_setdataerror), 902);
			return;
		}
	}

	@Override
	protected void onCancelDialog(int cancelId) {
		super.onCancelDialog(cancelId);
	}

	@Override
	protected void showSimpleDialogResult(int clickId) {
		// Only the delete confirmation is handled; any other dialog id is ignored.
		if (clickId == R.string.menu_title_delete) {
			try {
				// A failure removing the local file is ignored, so the deletion still goes ahead.
				String databaseName = edt_database_name.getText().toString().replace(".", "");
				deleteFile(serverName + databaseName + monitorType + ".txt");
			} catch (Exception e) {
			}
			if (!isCreateMode) {
				showProcess(_mContext.getString(R.string.title_footer_message_deletedata));
				Start(new Thread(new Runnable() {
					@Override
					public void run() {
						JSONObject jsonResult;
						try {
							// For an existing service, DELETE ServiceInfos/{serviceSeqId} runs
							// here. Success finishes with RESULT_DELETE from this worker thread;
							// failure shows a notice on the main thread and keeps the screen.
							jsonResult = onCallAPIProcess(ICommonFunction.httpType.Delete,"ServiceInfos/" + serviceSeqId,null);
							if (jsonResult != null && !jsonResult.has("Error")) {
								setResult(RESULT_DELETE);
								finish();
							} else {
								_mHandler.post(new Runnable() {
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
			} else {
				// In create mode nothing is on the server, so the caller only gets the position of
				// the row to drop.
				Intent data = new Intent();
				data.putExtra("DeleteServicePosition", ServicePosition);
				setResult(RESULT_DELETE, data);
				finish();
			}
		}
	}

	@Override
	public void onCovertData(JSONObject jsonObject) throws JSONException {
		txt_last_checktime.setText(jsonObject.getString("LastCheckTime"));
		txt_last_excute_staus.setText(jsonObject.getString("LastExcuteStatus"));
		txt_last_staus.setText(jsonObject.getString("LastStatus"));
		txt_last_responsetime.setText(jsonObject.getString("LastResponseTime"));
		edt_display_name.setText(jsonObject.getString("DisplayServiceName"));
		onCovertData_RPA(jsonObject);
	}

	@Override
	protected boolean RequirementValidation() {
		EditText requirefield = null;
		boolean isValid = true;
		
		if (edt_database_name.getText().toString().equals("")) {
			edt_database_name.setError(_mContext
					.getString(R.string.field_title_database_name)
					+ _mContext.getString(R.string.validate_notnull_notempty));
			if (requirefield == null)
				requirefield = edt_database_name;
			isValid = false;
		} else
			edt_database_name.setError(null);
		
		if (edt_locktime.getText().toString().equals("")) {
			edt_locktime.setError(_mContext
					.getString(R.string.field_title_locktime)
					+ _mContext.getString(R.string.validate_notnull_notempty));
			if (requirefield == null)
				requirefield = edt_locktime;
			isValid = false;
		} else
			edt_locktime.setError(null);
		
		if (edt_lockcount.getText().toString().equals("")) {
			edt_lockcount.setError(_mContext
					.getString(R.string.field_title_lockcount)
					+ _mContext.getString(R.string.validate_notnull_notempty));
			if (requirefield == null)
				requirefield = edt_lockcount;
			isValid = false;
		} else
			edt_lockcount.setError(null);
		
		if (requirefield != null) {
			requirefield.requestFocusFromTouch();
		}
		
		return isValid;
	}

	@Override
	public void onActivityResult(final int requestCode,int resultCode, final Intent data) {
		// Only OK results that carry data are handled; request codes 13 and REQUEST_SELECT_SKILL_DETAIL match the ones
		// passed to changePage for templates and RPA skills.
		if (resultCode == RESULT_OK && data != null) {
			switch (requestCode) {

				case 13:
					// For a template pick, both arrays are replaced by the returned JSON strings
					// and the joined names are shown; work on an entry stops at the step that
					// throws.
					if (data.hasExtra("TemplateScheduleStringArray")) {
						TemplateScheduleIdSet = new JSONArray();
						TemplateScheduleModelSet = new JSONArray();
						String[] Templates = data.getStringArrayExtra("TemplateScheduleStringArray");
						String templatestring = "";
						for (int i = 0; i < Templates.length; i++) {
							try {
								JSONObject temp = new JSONObject(Templates[i]);
								TemplateScheduleModelSet.put(temp);
								TemplateScheduleIdSet.put(temp.getInt("TemplateScheduleId"));
								if (!templatestring.equals("")) {
									templatestring += ",";
								}
								templatestring += temp.getString("TemplateScheduleName");
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
						txt_schedule_template.setText(templatestring);
					}
					break;
				case REQUEST_SELECT_SKILL_DETAIL:
					// A skill pick is recognised by robot_id. The fields and ServiceInfo both take
					// the picked values, so a create-mode rerun of onShowContent, which rebuilds
					// from ServiceInfo, keeps them.
					if(data.hasExtra("robot_id")){
						txt_skill.setText(data.getStringExtra("robot_skill_name"));
						txt_keywords.setText(data.getStringExtra("robot_skill_keywords"));
						SkillId = data.getStringExtra("robot_skill");
						RobotId = data.getStringExtra("robot_id");
						RobotName = data.getStringExtra("robot_name");
						try {
							ServiceInfo.put("EnableRPA", switch_enablerpa.isChecked() ? "Y"
									: "N");
							ServiceInfo.put("SkillId", SkillId);
							ServiceInfo.put("SkillName", txt_skill.getText().toString());
							ServiceInfo.put("Skillkeywords",
									txt_keywords.getText().toString());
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

			// Create mode rebuilds the form from ServiceInfo, which changePage updated before
			// opening the picker; this also re-applies the apply-host and RPA state.
			if (isCreateMode) {
				onShowContent();
			}
		}
	}
}
