/*
 * Edits one database-size monitoring service for a server. It has a view mode that shows the
 * latest check result and the size limit, and an edit or create mode that collects the database
 * name, display name, size threshold in MB, schedule templates and optional RPA skill settings.
 * onCreate reads the server and service JSON from the Intent. onShowContent then labels the views
 * and fills them, either from a GET to ServiceInfos or, in create mode, from the ServiceInfo
 * extra, and keeps a local draft through save and read keyed by server id plus a dot-free name and
 * monitorType. changePage writes that draft before opening a picker, and onActivityResult folds
 * the picked templates or skill back in. onSaveEvent leaves without saving, PUTs the service, or
 * in create mode hands the built service back to the caller; deleting goes through a confirmation
 * dialog.
 */
package com.dordeza.nimbuswatch.control;

import android.content.Intent;
import android.content.res.Configuration;
import android.text.InputFilter;
import android.text.InputType;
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

public class SQLLogfileMgmt_EditContent extends _editEventMenu implements
		IContentEditEvent {

	/**
	 * Read-only views for the last-check rows, the view-mode monitor summary and the RPA skill
	 * name. txt_schedule_template is the txt_field of the schedule row, so its label text is
	 * replaced by the joined template names.
	 */
	TextView txt_last_checktime, txt_last_excute_staus, txt_last_staus,
			txt_last_responsetime, txt_last_message, txt_monitor_dbsize_notifylimit,
			txt_schedule_template, txt_database_name,txt_skill;
	/**
	 * Keywords entry inside the keywords panel. Its text goes into the draft model, the saved
	 * service model and ServiceInfo.
	 */
	EditText txt_keywords;
	EditText edt_display_name, edt_database_name, edt_database_sizemb;
	/**
	 * Parallel arrays of full template JSON objects and their TemplateScheduleId ints, kept in the
	 * same order. The ids go to pickers and to the saved service; the objects supply the names
	 * shown.
	 */
	private JSONArray TemplateScheduleModelSet, TemplateScheduleIdSet;
	android.widget.Switch switch_enablerpa;
	/**
	 * serverName holds the ServerSeqId extra. orgFileName is the dot-free suffix under which the
	 * current draft was last saved, so read(serverName + orgFileName, monitorType) finds it.
	 */
	private String serverName, orgFileName;
	/**
	 * isCreateMode means the service has no server record yet, so data flows through the
	 * ServiceInfo extra and the returned Intent instead of the API. isModify stays true and is
	 * only forwarded to pickers.
	 */
	private boolean isModify = true, isViewMode, isCreateMode;
	/**
	 * monitorType 9 is appended to draft names and forms ServiceType "09" on save.
	 */
	private int serviceSeqId, monitorType = 9;
	private JSONObject ServerInfo;
	/**
	 * Service JSON from the caller, null when the extra is absent. In create mode it is also
	 * rewritten with the typed values so that a re-render restores them.
	 */
	JSONObject ServiceInfo;
	/**
	 * loadFinish becomes true once the fields are filled; until then onSaveEvent only cancels.
	 * firstTime stays false and is only forwarded to pickers.
	 */
	private boolean firstTime = false, loadFinish = false;
	/**
	 * Set when the model's RoleType is reader; it makes onSaveEvent cancel instead of saving.
	 */
	private boolean blReadMode = false;
	/**
	 * Index of the service in the caller's list. It is echoed back on create-mode save and delete,
	 * and is -1 when not supplied.
	 */
	private int ServicePosition = -1;
	/**
	 * configurepanel_campid is the RPA enable row, which holds the switch, the skill value and a
	 * second label.
	 */
	View configurepanel_campid, configurepanel_keywords;
	/**
	 * Robot and skill ids chosen in the skill picker. They stay empty until loaded or picked and
	 * are written to the models as they are.
	 */
	String RobotId = "";
	String RobotName = "";
	String SkillId="";

	@Override
	protected void onCreate() {
		setContentView(R.layout.content_sqllogfilemgmt_editpanel);

		isCreateMode = getIntent().getBooleanExtra("isCreateMode", false);

		// JSON failures are only logged, so a partly parsed Intent leaves the remaining fields at
		// their defaults. A bad ServerInfo leaves both template arrays null.
		try {
			ServerInfo = new JSONObject(getIntent().getStringExtra("ServerInfo"));
			if (getIntent().hasExtra("ServiceInfo")) {
				ServiceInfo = new JSONObject(getIntent().getStringExtra(
						"ServiceInfo"));
				ServicePosition = getIntent().getIntExtra("ServicePosition", -1);
			}

			// The templates default to those attached to the server; edit mode may later replace
			// them with the service's own.
			if (!ServerInfo.isNull("TemplateScheduleModelSet")) {
				TemplateScheduleModelSet = ServerInfo
						.getJSONArray("TemplateScheduleModelSet");
			}
			if (!ServerInfo.isNull("TemplateScheduleIdSet")) {
				TemplateScheduleIdSet = ServerInfo
						.getJSONArray("TemplateScheduleIdSet");
			}

			// In create mode the templates carried in ServiceInfo win when non-empty, and the id
			// array is rebuilt from them so both arrays stay index-aligned. Example: objects with
			// ids 4 and 7 give TemplateScheduleIdSet [4,7].
			if (isCreateMode) {
				JSONArray tempArray = ServiceInfo
						.getJSONArray("TemplateScheduleModelSet");
				if (tempArray != null && tempArray.length() != 0) {
					TemplateScheduleModelSet = tempArray;
					TemplateScheduleIdSet = new JSONArray();
					for (int i = 0; i < tempArray.length(); i++) {
						TemplateScheduleIdSet.put(tempArray.getJSONObject(i)
								.getInt("TemplateScheduleId"));
					}
				}
			}
		} catch (JSONException e1) {
			CommonFunction.putWarnLog(e1);
		}
		isViewMode = getIntent().getBooleanExtra("isViewMode", false);
		// Initial draft suffix; onShowContent replaces it with the dot-free server IP once a model
		// is loaded.
		orgFileName = getIntent().getExtras().getString("Application_Pool");
		// The title becomes the service's display name only in view mode for an existing service.
		if (isCreateMode == false && isViewMode == true) {
			if (ServiceInfo != null) {
				try {
					if (ServiceInfo.has("DisplayServiceName"))
						setTitle(ServiceInfo.getString("DisplayServiceName"));
				} catch (JSONException e) {
					CommonFunction.putWarnLog(e);
				}
			}
		}

		// onShowContent must run after all extras are read, since it uses isViewMode,
		// isCreateMode, ServiceInfo and the template arrays.
		onShowDirection();
		onShowContent();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		super.onCreateOptionsMenu(menu);
		// In view mode the delete action is hidden; other modes keep the menu as
		// super.onCreateOptionsMenu left it.
		if (isViewMode) {

			MenuItem item = menu.findItem(R.id.action_content_delete);

			if (item != null) {
				item.setVisible(false);
			}
		}
		return true;
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);

		if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {

		} else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {

		}
	}

	@Override
	public void onShowDirection() {
		if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {

		} else if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {

		}
	}

	CompoundButton.OnCheckedChangeListener onCheckedChangeRPAListener;
	View.OnClickListener onCheckedRPAListener;

	/**
	 * Binds the RPA panel views and builds both RPA listeners. onShowContent calls it before
	 * filling data, because the fill code uses switch_enablerpa, txt_skill and
	 * onCheckedChangeRPAListener.
	 */
	public void onShowContent_RPA() {
		((TextView) findViewById(R.id.configurepanel_rpaenable)
				.findViewById(R.id.txt_field))
				.setText(_mContext
						.getString(R.string.field_setting_rpaevent));
		((TextView) findViewById(R.id.configurepanel_rpaenable)
				.findViewById(R.id.txt_field2))
				.setText(_mContext
						.getString(R.string.field_setting_skill));
		((TextView) findViewById(R.id.configurepanel_keywords)
				.findViewById(R.id.txt_field))
				.setText(_mContext
						.getString(R.string.field_setting_keywords));
		
		configurepanel_campid = findViewById(R.id.configurepanel_rpaenable);
		configurepanel_keywords = findViewById(R.id.configurepanel_keywords);
		switch_enablerpa = (Switch) configurepanel_campid.findViewById(R.id.swh_active);
		// Tapping the RPA row opens the skill picker, and the request code routes the answer to
		// the skill case in onActivityResult. This listener is attached to the row only while RPA
		// is on.
		onCheckedRPAListener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				changePage(RPADetailContent_SelectList.class, REQUEST_SELECT_SKILL_DETAIL);
			}
		};
		
		txt_keywords= (EditText)configurepanel_keywords.findViewById(R.id.edt_value);
		txt_skill = (TextView) configurepanel_campid
				.findViewById(R.id.txt_value);
		
		// The second settings block is visible only when cf.read for RPAEnable returns text
		// containing Y.
		if (cf.read(_mContext, "RPAEnable", 103).contains("Y"))
			findViewById(R.id.other_setting_content2).setVisibility(View.VISIBLE);
		else
			findViewById(R.id.other_setting_content2).setVisibility(View.GONE);
		
		// Turning the switch on while the login model's RPAEnable is N needs a confirmation and a
		// user update before the panel appears. In every other case the skill row, second label
		// and keywords are shown or hidden directly.
		onCheckedChangeRPAListener = new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(final CompoundButton buttonView,
					final boolean isChecked) {
				// The Runnable given to Start only posts back to _mHandler, so every view change
				// below happens inside the posted block.
				Start(new Thread(new Runnable() {
					@Override
					public void run() {
						_mHandler.post(new Runnable() {
							@Override
							public void run() {
								if (isChecked) {
									_loginModel loginModel = getLoginModel();
									if (loginModel.getRPAEnable().equals("N")) {	
										// Asks the user to enable RPA on the account before the
										// switch may stay on.
										showSimpleDialog(
												R.string.field_setting_enablerpa,R.string.field_setting_enablerpa_desc,
												new _dialogCommonFunction.dialogSimpleCallback() {
													@Override
													public void onCancelClick() {
														// Cancel restores the previous state. The listener
														// is detached first so that setChecked does not
														// re-enter this handler and show the dialog again.
														buttonView
																.setOnCheckedChangeListener(null);
														buttonView
																.setChecked(!isChecked);
														buttonView
																.setOnCheckedChangeListener(onCheckedChangeRPAListener);
													}

													@Override
													public void onOkClick() {
														{
															// While the update runs, the switch is disabled and
															// unhooked, so repeated taps cannot start a second
															// request.
															showProcess(_mContext
																	.getString(R.string.title_footer_message_savedata));
															buttonView.setEnabled(false);
															buttonView
																	.setOnCheckedChangeListener(null);
															Start(new Thread(
																	new Runnable() {
																		@Override
																		public void run() {
																			try {
																				// Takes the current login model, sets RPAEnable to Y
																				// and PUTs it as Gson JSON to users/<UserSeqId>; for
																				// example, user 42 goes to users/42.
																				_loginModel loginModel = getLoginModel();
																				loginModel.setRPAEnable("Y");
																				loginModel.setCAMPID(loginModel.getCAMPID());
																				JSONObject checkReturn = onCallAPIProcess(
																						ICommonFunction.httpType.Put,
																						"users/"
																								+ loginModel.getUserSeqId(),
																						new JSONObject(
																								ICommonValues.gson.toJson(loginModel)));

																				// A non-null reply without an Error key counts as
																				// success; only then is saveLoginModel called and
																				// the RPA details shown.
																				if (checkReturn != null
																						&& !checkReturn
																								.has("Error")) {
																					try {
																						loginModel.setRPAEnable("Y");
																						saveLoginModel(loginModel);

																						_mHandler
																								.post(new Runnable() {
																									@Override
																									public void run() {
																										txt_skill
																												.setVisibility(View.VISIBLE);
																										configurepanel_keywords
																												.setVisibility(View.VISIBLE);
																										configurepanel_campid.findViewById(R.id.txt_field2)
																											.setVisibility(View.VISIBLE);
																										findViewById(R.id.configurepanel_rpaenable)
																												.setOnClickListener(
																														onCheckedRPAListener);
																										// Re-applies the checked state with the listener
																										// detached, then re-enables and rehooks the switch.
																										buttonView.setOnCheckedChangeListener(null);
																										buttonView.setChecked(isChecked);
																										buttonView.setEnabled(true);
																										buttonView
																												.setOnCheckedChangeListener(onCheckedChangeRPAListener);
																									}
																								});
																					} catch (Exception e) {
																						CommonFunction.putWarnLog(e);
																					}
																				} else
																					_mHandler.post(new Runnable() {
																						@Override
																						public void run() {
																							buttonView.setOnCheckedChangeListener(null);
																							buttonView.setChecked(!isChecked);
																							buttonView.setOnCheckedChangeListener(onCheckedChangeRPAListener);
																							buttonView.setEnabled(true);
																							showNoticeDialog(
																									_mContext.getString(R.string.app_name),
																									_mContext.getString(R.string.field_setting_fail));
																						}
																					});

																				// The progress indicator is hidden after either
																				// outcome has been posted.
																				hideProcess();
																			} catch (JSONException e) {
																				CommonFunction.putWarnLog(e);
																			}

																		}
																	}));
														}
													}
												});
									} else {
										// The account already has RPA enabled, so the skill row,
										// label and keywords are shown, and the row now opens the
										// picker.
										txt_skill
										.setVisibility(View.VISIBLE);
										configurepanel_keywords
												.setVisibility(View.VISIBLE);
										configurepanel_campid.findViewById(R.id.txt_field2)
											.setVisibility(View.VISIBLE);
										findViewById(R.id.configurepanel_rpaenable)
												.setOnClickListener(
														onCheckedRPAListener);
									}
								} else {
									// Turning the switch off hides the RPA details and removes the
									// row's click handler, so the picker cannot be opened.
									txt_skill
									.setVisibility(View.GONE);
									configurepanel_campid.findViewById(R.id.txt_field2)
											.setVisibility(View.GONE);
									configurepanel_keywords
											.setVisibility(View.GONE);
									findViewById(R.id.configurepanel_rpaenable)
											.setOnClickListener(
													null);
								}
							}
						});
					}
				}));
			}
		};

	}

	
	/**
	 * Copies the switch state as Y or N, the RPA ids, the skill name and the keywords into the
	 * model that onSaveEvent sends.
	 */
	public void onSaveEvent_RPA(_ServiceInfosModel serviceModel){
		serviceModel.setEnableRPA(switch_enablerpa.isChecked() ? "Y" : "N");
		serviceModel.setRobotId(RobotId);
		serviceModel.setRobotName(RobotName);
		serviceModel.setSkillId(SkillId);
		serviceModel.setSkillName(txt_skill.getText().toString());
		serviceModel.setSkillkeywords(txt_keywords.getText().toString());
	}
	
	/**
	 * Maps the RPA keys of a service JSON onto the views and id fields; getString throws
	 * JSONException when a key is absent.
	 */
	public void onCovertData_RPA(JSONObject jsonobj) throws JSONException  {
		txt_skill.setText(jsonobj.getString("SkillName"));
		txt_keywords.setText(jsonobj.getString("Skillkeywords"));
		RobotId = jsonobj.getString("RobotId");
		RobotName = jsonobj.getString("RobotName");
		SkillId = jsonobj.getString("SkillId");
	}
	
	/**
	 * Puts the same RPA values as onSaveEvent_RPA into the draft model that changePage saves.
	 */
	protected void changePage_RPA(_iismgmtCofigModel model){
	
    model.setSkillId(SkillId);
    model.setSkillName(txt_skill.getText().toString());
    model.setSkillkeywords(txt_keywords.getText().toString());
    model.setRobotId(RobotId);
    model.setRobotName(RobotName);
	model.setEnableRPA(switch_enablerpa.isChecked() ? "Y" : "N");
	}
	
	@Override
	public void onShowContent() {
		// View mode shows only the monitor summary with its labels. Edit and create modes hide the
		// last-check block, and the last-modified block is hidden only when creating.
		if (isViewMode) {
			findViewById(R.id.setting_content).setVisibility(View.GONE);
			findViewById(R.id.other_setting_content).setVisibility(View.GONE);
			findViewById(R.id.monitor_content).setVisibility(View.VISIBLE);

			((TextView) findViewById(R.id.monitor_content_title)
					.findViewById(R.id.txt_title))
					.setText(R.string.title_monitorlist);
			((TextView) findViewById(R.id.txt_monitor_db_name)
					.findViewById(R.id.txt_field))
					.setText(R.string.field_title_database_name);
			((TextView) findViewById(R.id.txt_monitor_dbsize_notifylimit)
					.findViewById(R.id.txt_field))
					.setText(_mContext
							.getString(R.string.field_title_smallest) + "(MB)");
			
		} else {
			findViewById(R.id.last_info_content).setVisibility(View.GONE);
			if (isCreateMode) {
				findViewById(R.id.last_modify).setVisibility(View.GONE);
			} else {
				findViewById(R.id.last_modify).setVisibility(View.VISIBLE);
			}
		}
		// The schedule row's value view is hidden; the joined template names are written into its
		// txt_field through txt_schedule_template instead.
		findViewById(R.id.lnl_schedule_template)
				.findViewById(R.id.txt_value).setVisibility(View.GONE);
		// 上次檢查
		((TextView) findViewById(R.id.sqllogfilemgmt_last_check_info)
				.findViewById(R.id.txt_title))
				.setText(R.string.field_title_last_check_info);
		// 說明上次檢查
		((TextView) findViewById(R.id.hint_sqllogfilemgmt_last_check_info)
				.findViewById(R.id.txt_hint))
				.setText(_mContext.getString(R.string.hint_last_check_info));
		((TextView) findViewById(R.id.sqllogfilemgmt_last_check_time)
				.findViewById(R.id.txt_field))
				.setText(R.string.field_title_last_check_time);
		((TextView) findViewById(R.id.sqllogfilemgmt_last_check_status)
				.findViewById(R.id.txt_field))
				.setText(R.string.field_title_last_check_status);
		((TextView) findViewById(R.id.sqllogfilemgmt_last_check_excute_status)
				.findViewById(R.id.txt_field))
				.setText(R.string.field_excute_status);
		((TextView) findViewById(R.id.sqllogfilemgmt_last_check_response_time)
				.findViewById(R.id.txt_field))
				.setText(R.string.field_title_last_check_response_time);
		((TextView) findViewById(R.id.sqllogfilemgmt_last_check_message)
				.findViewById(R.id.txt_field))
				.setText(R.string.field_title_last_check_message);

		// 設定
		((TextView) findViewById(R.id.setting_info)
				.findViewById(R.id.txt_title))
				.setText(R.string.title_sqllogfilemgmt_monitorlist);

		((TextView) findViewById(R.id.sqllogfilemgmt_database_name)
				.findViewById(R.id.txt_field))
				.setText(R.string.field_title_database_name);
		((TextView) findViewById(R.id.sqllogfilemgmt_display_name)
				.findViewById(R.id.txt_field))
				.setText(R.string.field_title_display_name);
		((TextView) findViewById(R.id.sqllogfilemgmt_database_sizemb)
				.findViewById(R.id.txt_field))
				.setText(_mContext.getString(R.string.field_title_smallest) + "(MB)");
		((TextView) findViewById(R.id.sqllogfilemgmt_hint)
				.findViewById(R.id.txt_hint))
				.setText(_mContext
						.getString(R.string.hint_logfile_limit_value_higher));

		((TextView) findViewById(R.id.lnl_schedule_template)
				.findViewById(R.id.txt_field))
				.setText(R.string.field_title_scheduletemplate);

		((TextView) findViewById(R.id.configure_notice_info)
				.findViewById(R.id.txt_title))
				.setText(_mContext.getString(R.string.field_title_configure_notice_info));
		((TextView) findViewById(R.id.swh_applyhost_monitorseting)
				.findViewById(R.id.txt_field))
				.setText(_mContext.getString(R.string.field_server_apply_monitor_settings));
		((TextView) findViewById(R.id.last_modify_title)
				.findViewById(R.id.txt_title))
				.setText(R.string.field_title_lastinfo);

		((TextView) findViewById(R.id.last_modify_user)
				.findViewById(R.id.txt_field))
				.setText(R.string.field_modify_user);

		((TextView) findViewById(R.id.last_modify_date)
				.findViewById(R.id.txt_field))
				.setText(R.string.field_modify_date);
		// 上次檢查
		txt_last_checktime = (TextView) findViewById(
				R.id.sqllogfilemgmt_last_check_time).findViewById(
				R.id.txt_value);
		txt_last_excute_staus = (TextView) findViewById(
				R.id.sqllogfilemgmt_last_check_excute_status).findViewById(
				R.id.txt_value);
		txt_last_staus = (TextView) findViewById(
				R.id.sqllogfilemgmt_last_check_status)
				.findViewById(R.id.txt_value);
		txt_last_responsetime = (TextView) findViewById(
				R.id.sqllogfilemgmt_last_check_response_time).findViewById(
				R.id.txt_value);
		txt_last_message = (TextView) findViewById(
				R.id.sqllogfilemgmt_last_check_message).findViewById(
				R.id.txt_value);
		// 設定
		edt_database_name = (EditText) findViewById(
				R.id.sqllogfilemgmt_database_name).findViewById(
				R.id.edt_value);
		// The database name cannot be edited here, yet RequirementValidation still requires it to
		// be non-empty, so it must come from the loaded or passed-in model.
		edt_database_name.setEnabled(false);
		edt_display_name = (EditText) findViewById(
				R.id.sqllogfilemgmt_display_name).findViewById(R.id.edt_value);
		edt_database_sizemb = (EditText) findViewById(
				R.id.sqllogfilemgmt_database_sizemb).findViewById(
				R.id.edt_value);

		// 監控清單
		txt_database_name = (TextView) findViewById(R.id.txt_monitor_db_name)
				.findViewById(R.id.txt_value);
		txt_monitor_dbsize_notifylimit = (TextView) findViewById(R.id.txt_monitor_dbsize_notifylimit)
				.findViewById(R.id.txt_value);


		// The display name is capped at 50 characters; the database name and size are capped at
		// 100.
		edt_display_name.setFilters(new InputFilter[] { new InputFilter.LengthFilter(
				50) });
		// 設定
		txt_schedule_template = (TextView) findViewById(
				R.id.lnl_schedule_template).findViewById(R.id.txt_field);
		edt_database_name.setFilters(new InputFilter[] { new InputFilter.LengthFilter(
				100) });
		edt_database_sizemb.setFilters(new InputFilter[] { new InputFilter.LengthFilter(
				100) });
		// The number input type keeps the keyboard numeric; RequirementValidation still parses the
		// text with Double.parseDouble.
		edt_database_sizemb.setInputType(InputType.TYPE_CLASS_NUMBER);

		edt_display_name.setHint(R.string.hint_displayname);

		edt_database_sizemb.setHint(_mContext
				.getString(R.string.hint_please_input_integer));
		edt_database_name.setEnabled(false);
		edt_database_name.setFocusable(false);

		// serverName comes from the ServerSeqId extra and later feeds Integer.parseInt in
		// onSaveEvent, so it must be a decimal integer string.
		serverName = getIntent().getExtras().getString("ServerSeqId");
		// Bundle.getInt returns 0 when ServiceSeqId is absent, and that 0 would then be used in
		// the API paths.
		serviceSeqId = getIntent().getExtras().getInt("ServiceSeqId");

		if (findViewById(R.id.lnl_schedule_template) != null) {
			// Tapping the schedule row saves the draft and opens the template picker with request
			// code 13, which onActivityResult answers.
			findViewById(R.id.lnl_schedule_template).setOnClickListener(
					new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							changePage(ScheduleTemplate_SelectContent.class);
						}
					});
		}


		((Switch) findViewById(R.id.swh_applyhost_monitorseting)
				.findViewById(R.id.swh_active))
				.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
					// When apply-server-settings is on, the service's own settings block is
					// hidden, and it is shown when the switch is off.
					@Override
					public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
						findViewById(R.id.lnl_settings_content).setVisibility(
								isChecked ? View.GONE : View.VISIBLE);
					}
				});

		// Must come before the fill below, which reads the RPA views and attaches
		// onCheckedChangeRPAListener.
		onShowContent_RPA();

		
		// 讀取資料
		if (isCreateMode == false) {
			// Edit and view modes fetch the service. View mode requests the plain record and edit
			// mode appends GetMode=GetSettingDetail; for example, ServiceSeqId 15 in edit mode
			// requests ServiceInfos/?ServiceSeqId=15&GetMode=GetSettingDetail.
			showProcess(_mContext
					.getString(R.string.title_footer_message_loaddata));
			Start(new Thread(new Runnable() {
				@Override
				public void run() {

					try {
						final String strMessage = onCallAPIProcess(
								ICommonFunction.httpType.Get,
								"ServiceInfos/?ServiceSeqId=" + serviceSeqId
										+ (isViewMode ? "" : "&GetMode=GetSettingDetail"),
								null).toString();
					

						// Any draft saved under the current orgFileName is read too; it takes part
						// only in the emptiness check below.
						final String tmpConfig = read(serverName + orgFileName,
								monitorType);

						_mHandler.post(new Runnable() {
							@Override
							public void run() {
								_iismgmtCofigModel model = new _iismgmtCofigModel();
								// The page fills when either the draft or the reply is non-empty.
								// If parsing fails, the progress is hidden and the page stays
								// unfilled.
								if (!tmpConfig.equals("")
										|| !strMessage.equals("")) {
									JSONArray resultJSON = new JSONArray();
									try {
										resultJSON = (new JSONObject(
												strMessage)).getJSONArray("Result");
										model = gson.fromJson(resultJSON
												.getJSONObject(0).toString(),
												_iismgmtCofigModel.class);

										save(model, "", serverName
												+ model.getServerIP().replace(
														".", ""), monitorType);
									} catch (Exception e) {
										CommonFunction.putWarnLog(e);
										hideProcess();
										return;
									}

									// orgFileName now holds that key's suffix, so changePage and
									// onSaveEvent read the draft just written.
									orgFileName = model.getServerIP().replace(
											".", "");

									txt_last_checktime.setText(model
											.getLastCheckTime());
									txt_last_excute_staus.setText(model
											.getLastExcuteStatus());
									txt_last_staus.setText(model
											.getLastStatus());
									txt_last_responsetime.setText(String
											.valueOf(model
													.getLastResponseTime()));
									txt_last_message.setText(model
											.getLastMessage());
									setLastMessageClick(
											R.id.sqllogfilemgmt_last_check_message,
											model.getDisplayServiceName(),
											model.getLastMessage());

									edt_display_name.setText(model
											.getDisplayServiceName());
									edt_database_name.setText(model
											.getDBName());
									edt_database_sizemb.setText(model
											.getDBSizeMB());
									((TextView) findViewById(R.id.last_modify_user)
											.findViewById(R.id.txt_value))
											.setText(model.getModifyUser());
									((TextView) findViewById(R.id.last_modify_date)
											.findViewById(R.id.txt_value))
											.setText(model.getModifyDate());

									txt_database_name.setText(model
											.getDBName());
									txt_monitor_dbsize_notifylimit
											.setText(model.getDBSizeMB());
									txt_keywords.setText(model.getSkillkeywords());
									txt_skill.setText(model.getSkillName());
									RobotId = model.getRobotId();
									RobotName = model.getRobotName();
									SkillId = model.getSkillId();
									// The listener is detached while the switch is set from the
									// model, so filling the page never opens the confirmation
									// dialog or calls the users API. It is reattached once the
									// panel state is settled.
									switch_enablerpa
												.setOnCheckedChangeListener(null);
									switch_enablerpa.setChecked(model
												.getEnableRPA().equals("Y"));
									boolean enableRPA = model
												.getEnableRPA().equals("Y");
									// A service that has RPA on while the account's RPAEnable is N
									// is shown as off, with the RPA details hidden and the row not
									// clickable.
									if (enableRPA) {
											_loginModel loginModel = getLoginModel();
											
											if (loginModel.getRPAEnable().equals("N")) {
												switch_enablerpa.setChecked(false);
												txt_skill
												.setVisibility(View.GONE);
												configurepanel_campid.findViewById(R.id.txt_field2)
												.setVisibility(View.GONE);
												configurepanel_keywords
														.setVisibility(View.GONE);
												findViewById(R.id.configurepanel_rpaenable)
												.setOnClickListener(
														null);
												
											} else {
												txt_skill
												.setVisibility(View.VISIBLE);
												configurepanel_keywords
														.setVisibility(View.VISIBLE);
												configurepanel_campid.findViewById(R.id.txt_field2)
														.setVisibility(View.VISIBLE);
												findViewById(R.id.configurepanel_rpaenable)
														.setOnClickListener(
																onCheckedRPAListener);
											}											
									} else {
											txt_skill
											.setVisibility(View.GONE);
											configurepanel_keywords
													.setVisibility(View.GONE);
											configurepanel_campid.findViewById(R.id.txt_field2)
													.setVisibility(View.GONE);
											findViewById(R.id.configurepanel_rpaenable)
											.setOnClickListener(
													null);
										}
										
									switch_enablerpa
												.setOnCheckedChangeListener(onCheckedChangeRPAListener);
									

									// Apply-server-settings and templates are filled only outside
									// view mode. setChecked also fires the switch listener, which
									// sets the same visibility.
									if (isViewMode == false) {
										boolean checked = model
												.getApplyServerSetting()
												.equals("Y");
										findViewById(R.id.lnl_settings_content)
												.setVisibility(
														checked ? View.GONE
																: View.VISIBLE);
										((Switch) findViewById(
												R.id.swh_applyhost_monitorseting)
												.findViewById(R.id.swh_active))
												.setChecked(checked);

										// Server templates replace both arrays only when at least
										// one is returned; an empty list keeps the ones from
										// ServerInfo.
										ArrayList<_ScheduleTemplateModel> temp = model
												.getTemplateScheduleModelSet();  
										if (temp.size() != 0) {
											TemplateScheduleModelSet = new JSONArray();
											TemplateScheduleIdSet = new JSONArray();
										}
										String strScheduleTemplate = "";
										for (int i = 0; i < temp.size(); i++) {
											try {
												JSONObject tempJSON = new JSONObject(
														ICommonValues.gson.toJson(
																temp.get(i)));
												
												TemplateScheduleModelSet
														.put(tempJSON);
												TemplateScheduleIdSet
														.put(tempJSON
																.getInt("TemplateScheduleId"));
											} catch (JSONException e) {
												e.printStackTrace();
											}
										}
										// Names are joined with commas in array order, so Daily
										// and Weekly give "Daily,Weekly". An entry without
										// TemplateScheduleName is skipped.
										for (int i = 0; i < TemplateScheduleModelSet
												.length(); i++) {
											try {
												JSONObject jsonObject = TemplateScheduleModelSet
														.getJSONObject(i);
												try {
													if (!strScheduleTemplate
															.equals("")) {
														strScheduleTemplate += ",";
													}

													strScheduleTemplate += jsonObject
															.getString("TemplateScheduleName");
												} catch (JSONException e) {
													e.printStackTrace();
												}
											} catch (JSONException e) {
												e.printStackTrace();
											}
										}
										txt_schedule_template
												.setText(strScheduleTemplate);
									}
									// A reader role, compared in lower case with Locale.ENGLISH,
									// disables the page's child views and sets blReadMode, so
									// onSaveEvent will cancel.
									if (model
											.getRoleType()
											.toLowerCase(Locale.ENGLISH)
											.equals("reader")) {
										setChildEnable(_mRootView, false);
										blReadMode = true;
									}

									// savePageInfo runs only after every field is filled;
									// onSaveEvent's equalPageInfo check for existing services
									// depends on it.
									savePageInfo();
									loadFinish = true;
									hideProcess();
								}
							}
						});

					} catch (Exception e) {
						// A failed request or an unparsable reply is only logged here.
						CommonFunction.putWarnLog(e);
					}

				}
			}));
		} else {
			// Create mode fills the page from the ServiceInfo extra without a network call, and
			// does so again on every re-render from onActivityResult.
			_iismgmtCofigModel model = new _iismgmtCofigModel();
			try {
				model = gson.fromJson(ServiceInfo.toString(),
						_iismgmtCofigModel.class);

				// The passed-in service is saved as a draft under serverName plus the dot-free
				// ServerIP, the same key scheme as in edit mode.
				save(model, "",
						serverName
								+ model.getServerIP().replace(".", ""),
						monitorType);
			} catch (Exception e) {
				CommonFunction.putWarnLog(e);
			}
			orgFileName = model.getServerIP().replace(".", "");

			txt_last_checktime.setText(model.getLastCheckTime());
			txt_last_excute_staus.setText(model.getLastExcuteStatus());
			txt_last_staus.setText(model.getLastStatus());
			txt_last_responsetime.setText(String.valueOf(model
					.getLastResponseTime()));
			txt_last_message.setText(model.getLastMessage());
			setLastMessageClick(R.id.sqllogfilemgmt_last_check_message,
					model.getDisplayServiceName(), model.getLastMessage());

			edt_display_name.setText(model.getDisplayServiceName());
			edt_database_name.setText(model.getDBName());
			edt_database_sizemb.setText(model.getDBSizeMB());
			((TextView) findViewById(R.id.last_modify_user)
					.findViewById(R.id.txt_value)).setText(model
					.getModifyUser());
			((TextView) findViewById(R.id.last_modify_date)
					.findViewById(R.id.txt_value)).setText(model
					.getModifyDate());

			txt_database_name.setText(model.getDBName());
			txt_monitor_dbsize_notifylimit.setText(model.getDBSizeMB());
			
			txt_keywords.setText(model.getSkillkeywords());
			txt_skill.setText(model.getSkillName());
			RobotId = model.getRobotId();
			RobotName = model.getRobotName();
			SkillId = model.getSkillId();
			switch_enablerpa
						.setOnCheckedChangeListener(null);
			switch_enablerpa.setChecked(model
						.getEnableRPA().equals("Y"));
			boolean enableRPA = model
						.getEnableRPA().equals("Y");
			// The same rule as in edit mode applies: RPA on in the service but off on the account
			// shows the switch as off, with the details hidden.
			if (enableRPA) {
					_loginModel loginModel = getLoginModel();
					
					if (loginModel.getRPAEnable().equals("N")) {
						switch_enablerpa.setChecked(false);
						txt_skill
						.setVisibility(View.GONE);
						configurepanel_keywords
								.setVisibility(View.GONE);
						configurepanel_campid.findViewById(R.id.txt_field2)
								.setVisibility(View.GONE);
						findViewById(R.id.configurepanel_rpaenable)
						.setOnClickListener(
								null);
						
					} else {
						txt_skill
						.setVisibility(View.VISIBLE);
						configurepanel_keywords
								.setVisibility(View.VISIBLE);
						configurepanel_campid.findViewById(R.id.txt_field2)
								.setVisibility(View.VISIBLE);
						findViewById(R.id.configurepanel_rpaenable)
								.setOnClickListener(
										onCheckedRPAListener);
					}
					
			} else {
					txt_skill
					.setVisibility(View.GONE);
					configurepanel_keywords
							.setVisibility(View.GONE);
					configurepanel_campid.findViewById(R.id.txt_field2)
							.setVisibility(View.GONE);
					findViewById(R.id.configurepanel_rpaenable)
					.setOnClickListener(
							null);
				}
				
			switch_enablerpa
						.setOnCheckedChangeListener(onCheckedChangeRPAListener);

			if (isViewMode == false) {

				boolean checked = model.getApplyServerSetting().equals("Y");
				findViewById(R.id.lnl_settings_content).setVisibility(
						checked ? View.GONE : View.VISIBLE);
				((Switch) findViewById(R.id.swh_applyhost_monitorseting)
						.findViewById(R.id.swh_active)).setChecked(checked);
				String strScheduleTemplate = "";
				// The names come from TemplateScheduleModelSet as set in onCreate or by the
				// template picker.
				for (int i = 0; i < TemplateScheduleModelSet.length(); i++) {
					try {
						JSONObject jsonObject = TemplateScheduleModelSet
								.getJSONObject(i);
						try {
							if (!strScheduleTemplate.equals("")) {
								strScheduleTemplate += ",";
							}

							strScheduleTemplate += jsonObject
									.getString("TemplateScheduleName");
						} catch (JSONException e) {
							e.printStackTrace();
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
				txt_schedule_template.setText(strScheduleTemplate);
			}
			if (model.getRoleType().toLowerCase(Locale.ENGLISH)
					.equals("reader")) {
				setChildEnable(_mRootView, false);
				blReadMode = true;
			}
			// Only the first render calls savePageInfo, so re-renders after a picker do not
			// overwrite what it recorded.
			if (loadFinish == false) {
				savePageInfo();
			}
			loadFinish = true;
			hideProcess();
		}
	}

	/**
	 * Validates the fields, writes the draft with the typed values, then opens targetClass with
	 * request code 13 and the server, service, mode and template-id extras.
	 */
	@Override
	protected void changePage(final Class targetClass) {
		if (RequirementValidation()) {
			final Intent intent = new Intent(getApplicationContext(),
					targetClass);
			try {
				// Dots are stripped for the draft key, so sales.db becomes salesdb.
				String databaseName = edt_database_name.getText().toString()
						.replace(".", "");
				String tmpDisplayName = edt_display_name.getText().toString();

				// 儲存
				final String tmpConfig = read(serverName + orgFileName,
						monitorType);
				// An existing draft under the old suffix is updated and re-saved under the new
				// one. Without a draft a new model is built, but only when the database name is
				// non-empty.
				if (!tmpConfig.equals("")) {
					_iismgmtCofigModel tempModel = gson.fromJson(tmpConfig,
							_iismgmtCofigModel.class);

					tempModel.setServerName(serverName);
					tempModel.setServerIP(getIntent()
							.getStringExtra("ServerName"));
					tempModel.setDisplayServiceName(tmpDisplayName);
					tempModel.setDBName(edt_database_name.getText().toString());
					tempModel.setDBSizeMB(edt_database_sizemb.getText()
							.toString());
					changePage_RPA(tempModel);

					// Updating orgFileName keeps later reads pointed at the key just saved.
					orgFileName = databaseName;

					save(tempModel, "", serverName + databaseName, monitorType);
				} else {
					if (!databaseName.equals("")) {
						_iismgmtCofigModel tempModel = new _iismgmtCofigModel();

						tempModel.setServerName(serverName);
						tempModel.setServerIP(getIntent().getStringExtra(
								"ServerName"));
						tempModel.setDisplayServiceName(tmpDisplayName);
						tempModel.setDBName(edt_database_name.getText()
								.toString());
						tempModel.setDBSizeMB(edt_database_sizemb.getText()
								.toString());
						changePage_RPA(tempModel);
						orgFileName = databaseName;
						save(tempModel, "", serverName + databaseName,
								monitorType);
					}

				}
				// 傳送
				intent.putExtra("ServerSeqId", serverName);
				// Application_Pool and Org_Application_Pool both carry dot-free names, and after
				// either save branch above they hold the same value.
				intent.putExtra("Application_Pool", databaseName);
				intent.putExtra("Org_Application_Pool", orgFileName);
				intent.putExtra("ServerInfo", ServerInfo.toString());
				intent.putExtra("MonitorType", monitorType);
				intent.putExtra("ServiceSeqId", serviceSeqId);
				intent.putExtra("isModify", isModify);
				intent.putExtra("firstTime", firstTime);
				intent.putExtra("isCreateMode", isCreateMode);
				// Template ids travel as strings, so [4,7] becomes "4" and "7".
				ArrayList<String> tempList = new ArrayList<String>();
				for (int i = 0; i < TemplateScheduleIdSet.length(); i++) {
					tempList.add(String.valueOf(TemplateScheduleIdSet.getInt(i)));
				}

				intent.putExtra("TemplateIDs", tempList);
				// In create mode ServiceInfo is the data source when onShowContent runs again
				// after a result, so the typed display name, size, apply flag and RPA fields are
				// written back into it before leaving.
				if (isCreateMode) {
					try {
						ServiceInfo.put("DisplayServiceName", edt_display_name
								.getText().toString());
						ServiceInfo.put("DBSizeMB", edt_database_sizemb.getText().toString());
						ServiceInfo
								.put("ApplyServerSetting",
										((Switch) findViewById(
												R.id.swh_applyhost_monitorseting)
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
				CommonFunction.putWarnLog(e);
			}

			// 13 is the request code that the template case of onActivityResult handles.
			startActivityForResult(intent, 13);
		}
	}
	
	/**
	 * Works like changePage(Class) but with the caller's request code, so results from the skill
	 * picker reach the REQUEST_SELECT_SKILL_DETAIL case.
	 */
	@Override
	protected void changePage(final Class targetClass,final int requestIDs) {
		if (RequirementValidation()) {
			final Intent intent = new Intent(getApplicationContext(),
					targetClass);
			try {
				String databaseName = edt_database_name.getText().toString()
						.replace(".", "");
				String tmpDisplayName = edt_display_name.getText().toString();

				// 儲存
				final String tmpConfig = read(serverName + orgFileName,
						monitorType);
				if (!tmpConfig.equals("")) {
					_iismgmtCofigModel tempModel = gson.fromJson(tmpConfig,
							_iismgmtCofigModel.class);

					tempModel.setServerName(serverName);
					tempModel.setServerIP(getIntent()
							.getStringExtra("ServerName"));
					tempModel.setDisplayServiceName(tmpDisplayName);
					tempModel.setDBName(edt_database_name.getText().toString());
					tempModel.setDBSizeMB(edt_database_sizemb.getText()
							.toString());
					changePage_RPA(tempModel);

					orgFileName = databaseName;

					save(tempModel, "", serverName + databaseName, monitorType);
				} else {
					if (!databaseName.equals("")) {
						_iismgmtCofigModel tempModel = new _iismgmtCofigModel();

						tempModel.setServerName(serverName);
						tempModel.setServerIP(getIntent().getStringExtra(
								"ServerName"));
						tempModel.setDisplayServiceName(tmpDisplayName);
						tempModel.setDBName(edt_database_name.getText()
								.toString());
						tempModel.setDBSizeMB(edt_database_sizemb.getText()
								.toString());
						changePage_RPA(tempModel);
						orgFileName = databaseName;
						save(tempModel, "", serverName + databaseName,
								monitorType);
					}

				}
				// 傳送
				intent.putExtra("ServerSeqId", serverName);
				intent.putExtra("Application_Pool", databaseName);
				intent.putExtra("Org_Application_Pool", orgFileName);
				intent.putExtra("ServerInfo", ServerInfo.toString());
				intent.putExtra("MonitorType", monitorType);
				intent.putExtra("ServiceSeqId", serviceSeqId);
				intent.putExtra("isModify", isModify);
				intent.putExtra("firstTime", firstTime);
				intent.putExtra("isCreateMode", isCreateMode);
				ArrayList<String> tempList = new ArrayList<String>();
				for (int i = 0; i < TemplateScheduleIdSet.length(); i++) {
					tempList.add(String.valueOf(TemplateScheduleIdSet.getInt(i)));
				}

				intent.putExtra("TemplateIDs", tempList);
				// Create mode mirrors the typed fields into ServiceInfo for the re-render, as in
				// the one-argument overload.
				if (isCreateMode) {
					try {
						ServiceInfo.put("DisplayServiceName", edt_display_name
								.getText().toString());
						ServiceInfo.put("DBSizeMB", edt_database_sizemb.getText().toString());
						ServiceInfo
								.put("ApplyServerSetting",
										((Switch) findViewById(
												R.id.swh_applyhost_monitorseting)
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
				CommonFunction.putWarnLog(e);
			}
			startActivityForResult(intent,requestIDs);
		}
	}

	@Override
	public void onSaveEvent() {
		// Nothing is sent when the page never finished loading, is read-only, or is an unchanged
		// existing service; the draft is deleted and RESULT_CANCELED is returned. A new service is
		// never treated as unchanged.
		if (loadFinish == false || blReadMode || (equalPageInfo() && isCreateMode == false)) {
			String databaseName = edt_database_name.getText().toString()
					.replace(".", "");
			// The draft name joins serverName, the dot-free database name, monitorType and .txt,
			// so 12, salesdb and 9 give 12salesdb9.txt.
			deleteFile(serverName + databaseName + monitorType + ".txt");
			setResult(RESULT_CANCELED);
			finish();
		} else {
			// Invalid input keeps the page open with field errors; the menu is disabled only once
			// validation passes.
			if (RequirementValidation()) {
				setMenuClickEnable(false);
				final String databaseName = edt_database_name.getText().toString()
						.replace(".", "");

				// 儲存
				_iismgmtCofigModel tempModel = new _iismgmtCofigModel();
				// The model starts from the draft at the previous suffix when one exists, so
				// fields not on this page are kept, and the visible fields then overwrite it.
				if (orgFileName != null && !orgFileName.equals("")) {
					final String tmpConfig = read(serverName + orgFileName,
							monitorType);
					if (!tmpConfig.equals("")) {
						tempModel = gson.fromJson(tmpConfig,
								_iismgmtCofigModel.class);
					}
				}

				tempModel.setServerName(serverName);
				tempModel.setDisplayServiceName(edt_display_name.getText()
						.toString());
				tempModel.setDBName(edt_database_name.getText().toString());
				tempModel.setDBSizeMB(edt_database_sizemb.getText().toString());
				tempModel.setApplyServerSetting(((Switch) findViewById(
						R.id.swh_applyhost_monitorseting).findViewById(
						R.id.swh_active)).isChecked() ? "Y" : "N");
				save(tempModel, "", serverName + databaseName, monitorType);

				// The request body is a _ServiceInfosModel assembled from the draft; its ServerIP
				// comes from the ServerName key of ServerInfo.
				final _ServiceInfosModel serviceModel = new _ServiceInfosModel();
				try {
					serviceModel.setServerIP(ServerInfo.getString("ServerName"));
				} catch (JSONException e) {
					CommonFunction.putWarnLog(e);
				}
				serviceModel.setWindowsSchedule(tempModel.getWindowsSchedule());
				serviceModel.setServiceSeqId(tempModel.getServiceSeqId());
				serviceModel.setEnableMonitor(tempModel.getMonitorEnable());
				// ServiceType is a zero followed by monitorType, so 9 gives "09".
				serviceModel.setServiceType("0" + String.valueOf(monitorType));
				serviceModel.setAutoStart(tempModel.getAutoStart());
				// Integer.parseInt throws NumberFormatException here if serverName is not a plain
				// integer.
				serviceModel.setServerSeqId(Integer.parseInt(serverName));
				serviceModel.setDisplayServiceName(tempModel
						.getDisplayServiceName());
				serviceModel.setDBName(tempModel.getDBName());
				serviceModel.setDBSizeMB(tempModel.getDBSizeMB());
				serviceModel.setApplyServerSetting(tempModel
						.getApplyServerSetting());
				onSaveEvent_RPA(serviceModel);
				ArrayList<String> TemplateIDs = new ArrayList<String>();
				// Ids that cannot be read as ints are skipped.
				for (int i = 0; i < TemplateScheduleIdSet.length(); i++) {
					try {
						TemplateIDs.add(String.valueOf(TemplateScheduleIdSet
								.getInt(i)));
					} catch (JSONException e) {
						e.printStackTrace();
					}

				}
				serviceModel.setTemplateScheduleIdSet(TemplateIDs);

				if (isCreateMode == false) {
					// Existing services are sent with a PUT to ServiceInfos/<serviceSeqId>.
					final String jsonData = gson.toJson(serviceModel);

					showProcess(_mContext
							.getString(R.string.title_footer_message_savedata));
					Start(new Thread(new Runnable() {
						@Override
						public void run() {
							try {
								JSONObject checkReturn = onCallAPIProcess(
										ICommonFunction.httpType.Put,
										"ServiceInfos/" + serviceSeqId,
										new JSONObject(jsonData));

								// The draft is deleted only after the server accepts the PUT, so a
								// failed save keeps the local edits. RESULT_SAVED tells the
								// caller an existing service was updated.
								if (checkReturn != null
										&& !checkReturn.has("Error")) {
									deleteFile(serverName + databaseName
											+ monitorType + ".txt");
									_mHandler.post(new Runnable() {
										@Override
										public void run() {
											setResult(RESULT_SAVED);
											finish();
										}
									});
								} else {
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
							// Menu clicks are re-enabled after any outcome, including a caught
							// exception.
							setMenuClickEnable(true);
						}
					}));
				} else {
					// A new service is not sent. The full template models and the service JSON go
					// back to the caller with RESULT_OK and ServicePosition.
					ArrayList<_ScheduleTemplateModel> tempModel1 = new ArrayList<_ScheduleTemplateModel>();
					for (int i = 0; i < TemplateScheduleModelSet.length(); i++) {
						try {
							tempModel1.add(gson.fromJson(TemplateScheduleModelSet.getString(i),_ScheduleTemplateModel.class));
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}

					serviceModel.setTemplateScheduleModelSet(tempModel1);
					// An empty display name falls back to the database name plus _SQLLogFile, so
					// Sales gives Sales_SQLLogFile.
					if (tempModel.getDisplayServiceName().equals("")) {
						serviceModel.setDisplayServiceName(tempModel
								.getDBName() + "_SQLLogFile");
					} else {
						serviceModel.setDisplayServiceName(tempModel
								.getDisplayServiceName());
					}

					Intent returnIntent = new Intent();
					returnIntent.putExtra("ServiceInfo",
							gson.toJson(serviceModel));
					returnIntent.putExtra("ServicePosition", ServicePosition);
					setResult(RESULT_OK, returnIntent);
					finish();
				}
			}
		}
	}

	/**
	 * Drops the draft and returns RESULT_ERROR.
	 */
	@Override
	protected void resumeActionAfterAlert() {
		// The draft key uses the same dot-free database name as onSaveEvent.
		String databaseName = edt_database_name.getText().toString()
				.replace(".", "");
		deleteFile(serverName + databaseName + monitorType + ".txt");
		setResult(RESULT_ERROR);
		finish();
	}

	/**
	 * Only asks for confirmation; the deletion itself happens in showSimpleDialogResult. The local
	 * draft is removed there as well, after the user confirms.
	 */
	@Override
	public void onDeleteEvent() {
		try {
			showSimpleDialog(R.string.menu_title_delete,
					R.string.alert_confirmcancel_message);

		} catch (Exception e) {
			// If the dialog cannot be shown, an error dialog with id 902 is raised instead.
			showErrorDialog("Error",
					_mContext.getString(R.string.alert_setdataerror), 902);
			return;
		}
	}

	@Override
	protected void onCancelDialog(int iDialogId) {
		super.onCancelDialog(iDialogId);
	}

	@Override
	protected void showSimpleDialogResult(int iDialogId) {
		// Only the delete confirmation is handled; other dialog ids do nothing here.
		if (iDialogId == R.string.menu_title_delete) {
			// Errors while removing the draft are swallowed, so the deletion still proceeds.
			try {
				String databaseName = edt_database_name.getText().toString()
						.replace(".", "");
				deleteFile(serverName + databaseName + monitorType + ".txt");
			} catch (Exception e) {

			}
			if (isCreateMode == false) {
				showProcess(_mContext
						.getString(R.string.title_footer_message_deletedata));
				// Existing services are removed with a DELETE to ServiceInfos/<serviceSeqId>,
				// using the same success test as saving.
				Start(new Thread(new Runnable() {
					@Override
					public void run() {
						try {
							JSONObject checkReturn = onCallAPIProcess(
									ICommonFunction.httpType.Delete,
									"ServiceInfos/" + serviceSeqId, null);

							if (checkReturn != null
									&& !checkReturn.has("Error")) {
								setResult(RESULT_DELETE);
								finish();
							} else {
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
			} else {
				// A new service exists only in the caller's list, so only its position is
				// returned, under DeleteServicePosition.
				Intent returnIntent = new Intent();
				returnIntent.putExtra("DeleteServicePosition", ServicePosition);
				setResult(RESULT_DELETE, returnIntent);
				finish();
			}
		}
	}

	// 主要是JSON轉譯
	@Override
	public void onCovertData(JSONObject jsonobj) throws JSONException {

		// Each getString throws JSONException for a missing key; the exception reaches the caller
		// and leaves the later fields unset.
		txt_last_checktime.setText(jsonobj.getString("LastCheckTime"));
		txt_last_excute_staus.setText(jsonobj.getString("LastExcuteStatus"));
		txt_last_staus.setText(jsonobj.getString("LastStatus"));
		txt_last_responsetime.setText(jsonobj.getString("LastResponseTime"));
		txt_last_message.setText(jsonobj.getString("LastMessage"));
		edt_display_name.setText(jsonobj.getString("DisplayServiceName"));
		onCovertData_RPA(jsonobj);
	}

	@Override
	protected boolean RequirementValidation() {
		View focusView = null;
		boolean cancel = false;

		// Both fields are checked even after the first error, so each one shows its own message.
		if (edt_database_name.getText().toString().equals("")) {
			edt_database_name.setError(_mContext
					.getString(R.string.field_title_database_name)
					+ _mContext.getString(R.string.validate_notnull_notempty));
			focusView = edt_database_name;
			cancel = true;
		} else {
			edt_database_name.setError(null);
		}

		if (edt_database_sizemb.getText().toString().equals("")) {
			edt_database_sizemb.setError(_mContext
					.getString(R.string.field_title_limit_value)
					+ _mContext.getString(R.string.validate_notnull_notempty));
			if (focusView == null)
				focusView = edt_database_sizemb;
			cancel = true;
		} else {
			edt_database_sizemb.setError(null);
			try {

				// Any text Double.parseDouble accepts passes, such as 500 or 12.5; text like 1,000
				// fails with the wrong-format error.
				Double.parseDouble(edt_database_sizemb
						.getText().toString());
		
			} catch (NumberFormatException nfe) {
				
				edt_database_sizemb.setError(_mContext
						.getString(R.string.field_title_limit_value)
						+ _mContext.getString(R.string.validate_wrong_format));
				if (focusView == null)
					focusView = edt_database_sizemb;
				cancel = true;
			}
		}

		if (cancel) {
			// Focus the first field with an error.
			focusView.requestFocusFromTouch();
			// A false result stops both changePage overloads and the save path of onSaveEvent.
			return false;
		}

		return true;
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {

		// A cancelled picker or missing data changes nothing and does not trigger a re-render.
		if (resultCode == RESULT_OK && data != null) {
			switch (requestCode) {
			case 13:
				if (data.hasExtra("TemplateScheduleStringArray")) {
					// Both arrays are rebuilt from the picker's JSON strings in the same order,
					// and the label shows the joined names.
					TemplateScheduleIdSet = new JSONArray();
					TemplateScheduleModelSet = new JSONArray();
					String[] tempStringArray = data
							.getStringArrayExtra("TemplateScheduleStringArray");

					String strScheduleTemplate = "";
					for (int i = 0; i < tempStringArray.length; i++) {
						try {
							JSONObject tempJSON = new JSONObject(
									tempStringArray[i]);
							TemplateScheduleModelSet.put(tempJSON);
							TemplateScheduleIdSet.put(tempJSON
									.getInt("TemplateScheduleId"));

							if (!strScheduleTemplate.equals("")) {
								strScheduleTemplate += ",";
							}
							strScheduleTemplate += tempJSON
									.getString("TemplateScheduleName");
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
					txt_schedule_template.setText(strScheduleTemplate);
				}
				break;
			case REQUEST_SELECT_SKILL_DETAIL:
				// The skill answer is applied only when robot_id is present. It is mirrored into
				// ServiceInfo so that a create-mode re-render keeps it.
				if (data.hasExtra("robot_id")) {
					txt_skill.setText(data.getStringExtra("robot_skill_name"));
					txt_keywords.setText(data.getStringExtra("robot_skill_keywords"));
					SkillId = data.getStringExtra("robot_skill");
					RobotId = data.getStringExtra("robot_id");
					RobotName = data.getStringExtra("robot_name");
					
					try {
						ServiceInfo.put("EnableRPA", switch_enablerpa.isChecked() ? "Y" : "N");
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
			}

			// Create mode rebuilds the page from ServiceInfo, which changePage and the skill case
			// have just updated.
			if (isCreateMode) {
				onShowContent();
			}
		}
	}
}
