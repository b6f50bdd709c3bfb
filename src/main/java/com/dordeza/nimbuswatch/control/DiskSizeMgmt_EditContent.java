/*
 * Edits, views or creates one disk-size monitoring entry for a server: a disk, a free-space limit
 * in MB or percent, schedule templates, an apply-server-settings switch and optional RPA skill
 * data. onCreate parses the intent's ServerInfo and ServiceInfo JSON. onShowContent then labels
 * the layout, wires listeners and fills the form, either from a ServiceInfos GET on a worker
 * thread or, in create mode, directly from ServiceInfo. While the screen is open, each changePage
 * call writes the form into a local buffer through save, keyed by serverName plus orgFileName, and
 * the next step reads it back with read. onSaveEvent sends a PUT for an existing service or
 * returns the data in the result intent in create mode; the buffer file is deleted after a
 * successful PUT, on cancel, on delete and on exit after an alert.
 */
package com.dordeza.nimbuswatch.control;

import android.content.Intent;
import android.content.res.Configuration;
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
 * Holds the form state across picker round trips; the template arrays, orgFileName, ServiceInfo
 * and the RPA strings are read again when leaving, returning and saving.
 */
public class DiskSizeMgmt_EditContent extends _editEventMenu implements IContentEditEvent {
	/**
	 * Only forwarded as the isModify extra by both changePage overloads, together with firstTime;
	 * nothing in this class changes either value.
	 */
	private boolean isModify = true;
	/**
	 * Passed to every read and save of the buffer, appended to the buffer file name when deleting,
	 * and sent as ServiceType, as the text "14", on save.
	 */
	private int monitorType = 14;

	private boolean firstTime = false;
	
	/**
	 * Key suffix of the buffer last read or written. It starts as the Application_Pool extra,
	 * becomes the server IP without dots after a fill, and becomes the disk name without dots each
	 * time changePage runs, so the next read finds what the previous step saved.
	 */
	private String orgFileName;
	
	/**
	 * ServerInfo supplies the default templates and the ServerName sent on save.
	 */
	private JSONObject ServerInfo;
	/**
	 * The service passed in; in create mode it is the source of the form and is also where typed
	 * values are stored before a picker trip, so the rebuild after return keeps them.
	 */
	JSONObject ServiceInfo;
	/**
	 * Parallel arrays: template model objects in one and their TemplateScheduleId ints in the
	 * other, in the same order; wherever templates change, both are replaced together.
	 */
	private JSONArray TemplateScheduleModelSet, TemplateScheduleIdSet;

	private String serverName;
	private int serviceSeqId;
	private boolean isViewMode, isCreateMode;
	
	/**
	 * loadFinish turns true only once the form is filled, and blReadMode once a reader role is
	 * seen; onSaveEvent saves only when the first is true and the second is false.
	 */
	private boolean loadFinish = false, blReadMode = false;

	/**
	 * Spinner entries. Position 0 maps to DiskSizeType 0, with the limit held in DiskSizeMB, and
	 * position 1 to DiskSizeType 1, with the limit held in DiskSizePercen.
	 */
	private String[] smallest_unit = {"MB","%"};
	
	TextView txt_last_checktime;
	TextView txt_last_excute_staus;
	TextView txt_last_staus;
	TextView txt_last_responsetime;
	TextView txt_last_message;
	EditText edt_disk_name;
	EditText edt_display_name;
	EditText edt_smallest;
	Spinner sp_smallest_unit;
	TextView txt_monitor_disksize_name;
	TextView txt_monitor_disksize_notifylimit;
	TextView txt_schedule_template;
	
	/**
	 * Index of the service in the caller's list, -1 when the extra is absent; it is returned
	 * unchanged in the create-mode save and delete results.
	 */
	private int ServicePosition = -1;
	
	EditText txt_keywords;
	
	View configurepanel_campid,configurepanel_keywords;
	TextView txt_skill;
	Switch switch_enablerpa;
	String RobotId = "";//專為呼叫RPA使用
	String RobotName = "";//專為呼叫RPA使用
	String SkillId = "";

	/**
	 * Built in onShowContent_RPA but attached to switch_enablerpa only after the form is filled.
	 * It is detached around programmatic setChecked calls so those calls do not start the enable
	 * flow.
	 */
	CompoundButton.OnCheckedChangeListener onCheckedChangeRPAListener;
	View.OnClickListener onCheckedRPAListener;
	
	/**
	 * Reads the intent in a fixed order: ServerInfo, then the optional ServiceInfo with
	 * ServicePosition, then the default templates from ServerInfo, then, in create mode, the
	 * service's own templates. onShowContent runs only after that, because it reads all of these
	 * fields. A JSONException in the parsing is logged, and the rest of the try block is skipped.
	 */
	@Override
	protected void onCreate() {
		setContentView(R.layout.content_disksizemgmt_editpanel);
					
		isCreateMode = getIntent().getBooleanExtra("isCreateMode", false);
		try {
			this.ServerInfo = new JSONObject(getIntent().getStringExtra("ServerInfo"));
			
			if(getIntent().hasExtra("ServiceInfo")) {
				this.ServiceInfo = new JSONObject(getIntent().getStringExtra("ServiceInfo"));
				ServicePosition = getIntent().getIntExtra("ServicePosition", -1);
			}
			
			// isNull is also true for a missing key; in that case the template field stays null.
			if(!this.ServerInfo.isNull("TemplateScheduleModelSet"))
				this.TemplateScheduleModelSet = this.ServerInfo.getJSONArray("TemplateScheduleModelSet");
			if(!this.ServerInfo.isNull("TemplateScheduleIdSet"))
				this.TemplateScheduleIdSet = this.ServerInfo.getJSONArray("TemplateScheduleIdSet");

			// In create mode, use the schedule templates carried by the service
			if(isCreateMode) {
				// In create mode the service's own templates replace the defaults when the list is
				// non-empty; for example, templates with TemplateScheduleId 3 and 8 give
				// TemplateScheduleIdSet [3,8]. getJSONArray throws JSONException on a missing key,
				// which the catch below logs.
				JSONArray ServerPolls_Template = this.ServiceInfo.getJSONArray("TemplateScheduleModelSet");
				if(ServerPolls_Template != null && ServerPolls_Template.length() != 0) {
					TemplateScheduleModelSet = ServerPolls_Template;
					TemplateScheduleIdSet = new JSONArray();
					for(int i=0; i<ServerPolls_Template.length(); i++)
						TemplateScheduleIdSet.put(ServerPolls_Template.getJSONObject(i).getInt("TemplateScheduleId"));
				}
			} 

		} catch (JSONException e) {
			CommonFunction.putWarnLog(e);
		}
		
		isViewMode = getIntent().getBooleanExtra("isViewMode", false);
		isCreateMode = getIntent().getBooleanExtra("isCreateMode", false);

		// Initial buffer key suffix, used by the first read in the load thread.
		orgFileName = getIntent().getExtras().getString("Application_Pool");

		// Only an existing service opened in view mode gets its DisplayServiceName as the title.
		if(!isCreateMode) {
			if(isViewMode) {
				if(ServiceInfo != null && ServiceInfo.has("DisplayServiceName")) {
					try {
						setTitle(ServiceInfo.getString("DisplayServiceName"));
					} catch (JSONException e) {
						CommonFunction.putWarnLog(e);
					}
				}
			}
		}
		
		onShowDirection();
		onShowContent();
	}

	/**
	 * Hides delete in view mode. The null check covers a menu that lacks the item, since findItem
	 * then returns null.
	 */
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		super.onCreateOptionsMenu(menu);
		if (this.isViewMode) {
			MenuItem menuItem = menu.findItem(R.id.action_content_delete);
			if (menuItem != null) menuItem.setVisible(false);
		}
		return true;
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		switch (newConfig.orientation) {
			case Configuration.ORIENTATION_LANDSCAPE:
				break;
			case Configuration.ORIENTATION_PORTRAIT:
				break;
		}
	}

	@Override
	public void onShowDirection() {
		switch (this.getResources().getConfiguration().orientation) {
			case Configuration.ORIENTATION_LANDSCAPE:
				break;
			case Configuration.ORIENTATION_PORTRAIT:
		}
	}

	/**
	 * Labels and looks up the RPA rows and builds the two RPA listeners. The
	 * other_setting_content2 section is shown only when the stored RPAEnable value contains "Y".
	 * Neither listener is attached here: the switch listener is attached after the form is filled,
	 * and the row click listener only while RPA is on.
	 */
	public void onShowContent_RPA(){
		 ((TextView)findViewById(R.id.configurepanel_rpaenable).findViewById(R.id.txt_field)).setText(_mContext.getString(R.string.field_setting_rpaevent));
		 ((TextView)findViewById(R.id.configurepanel_rpaenable).findViewById(R.id.txt_field2)).setText(_mContext.getString(R.string.field_setting_skill));
		 ((TextView)findViewById(R.id.configurepanel_keywords).findViewById(R.id.txt_field)).setText(_mContext.getString(R.string.field_setting_keywords));
		 configurepanel_campid =  findViewById(R.id.configurepanel_rpaenable);
		 configurepanel_keywords =  findViewById(R.id.configurepanel_keywords);

		 switch_enablerpa = (Switch) configurepanel_campid.findViewById(R.id.swh_active);
		 // Opens the skill picker through the two-argument changePage, which first buffers the
		 // form and copies the RPA fields into ServiceInfo in create mode; the result arrives
		 // under REQUEST_SELECT_SKILL_DETAIL.
		 onCheckedRPAListener = new View.OnClickListener() {
			 @Override
			 public void onClick(View view) {
				 changePage(RPADetailContent_SelectList.class, REQUEST_SELECT_SKILL_DETAIL);
			 }
		 };
		 txt_keywords = (EditText) configurepanel_keywords.findViewById(R.id.edt_value);
		 txt_skill = (TextView)configurepanel_campid.findViewById(R.id.txt_value);
		 if(cf.read(_mContext,"RPAEnable",103).contains("Y")){
		   	findViewById(R.id.other_setting_content2).setVisibility(View.VISIBLE);
		 }else{
			 findViewById(R.id.other_setting_content2).setVisibility(View.GONE);
		 }

		 // Handles user toggles. Turning RPA on when the login model already has it enabled just
		 // shows the skill and keyword rows. When the login model has "N", a dialog asks first.
		 // Turning RPA off hides those rows and removes the row click.
		 onCheckedChangeRPAListener = new CompoundButton.OnCheckedChangeListener() {

			 @Override
			 public void onCheckedChanged(final CompoundButton buttonView, final boolean isChecked) {

				 // The worker thread only posts back to _mHandler, so the body runs on the main
				 // thread after the current event has finished.
				 Start(new Thread(new Runnable() {
					 @Override
					 public void run() {
						 _mHandler.post(new Runnable() {
							 @Override
							 public void run() {
								 if (isChecked) {
									 _loginModel loginModel = getLoginModel();
									 if (loginModel.getRPAEnable().equals("N")) {
										 showSimpleDialog(R.string.field_setting_enablerpa, R.string.field_setting_enablerpa_desc, new _dialogCommonFunction.dialogSimpleCallback() {
											 @Override
											 public void onCancelClick() {
												 // The switch is reverted with its listener detached,
												 // so this setChecked does not fire the listener
												 // again.
												 buttonView.setOnCheckedChangeListener(null);
												 buttonView.setChecked(!isChecked);
												 buttonView.setOnCheckedChangeListener(onCheckedChangeRPAListener);
											 }

											 @Override
											 public void onOkClick() {
												 // For an existing service the account flag is turned
												 // on at the server first; in create mode the rows
												 // are shown without any request.
												 if (!isCreateMode) {
													 showProcess(_mContext.getString(R.string.title_footer_message_savedata));
													 // The switch is disabled and unhooked during the
													 // request so a second toggle cannot start another
													 // one; both outcomes restore it.
													 buttonView.setEnabled(false);
													 buttonView.setOnCheckedChangeListener(null);
													 Start(new Thread(new Runnable() {
														 @Override
														 public void run() {
															 try {
																 JSONObject httpOutput;
																 _loginModel loginModel2 = getLoginModel();
																 loginModel2.setRPAEnable("Y");
																 loginModel2.setCAMPID(loginModel2.getCAMPID());
																 // Sends a PUT to users/{UserSeqId} with the whole
																 // login model serialized by gson; for example, user
																 // 12 gives the path users/12. A null reply, or one
																 // with an Error key, is treated as failure.
																 httpOutput = onCallAPIProcess(ICommonFunction.httpType.Put, "users/" + loginModel2.getUserSeqId(), new JSONObject(gson.toJson(loginModel2)));
																 if (httpOutput != null && !httpOutput.has("Error")) {
																	 try {
																		 // keep the stored login model in sync with the server
																		 loginModel2.setRPAEnable("Y");
																		 // Stores the updated login model, so later
																		 // getLoginModel calls, such as the RPA checks during
																		 // the form fill, see RPA as enabled.
																		 saveLoginModel(loginModel2);
																		 _mHandler.post(new Runnable() {
																			 @Override
																			 public void run() {
																				 txt_skill.setVisibility(View.VISIBLE);
																				 configurepanel_keywords.setVisibility(View.VISIBLE);
																				 configurepanel_campid.findViewById(R.id.txt_field2).setVisibility(View.VISIBLE);
																				 // Clicking the RPA row opens the skill picker, but
																				 // only while the switch is on.
																				 findViewById(R.id.configurepanel_rpaenable).setOnClickListener(onCheckedRPAListener);
																				 buttonView.setOnCheckedChangeListener(null);
																				 buttonView.setChecked(isChecked);
																				 buttonView.setEnabled(true);
																				 buttonView.setOnCheckedChangeListener(onCheckedChangeRPAListener);
																			 }
																		 });
																	 } catch (Exception e1) {
																		 CommonFunction.putWarnLog(e1);
																	 }
																 } else {
																	 _mHandler.post(new Runnable() {
																		 @Override
																		 public void run() {
																			 buttonView.setOnCheckedChangeListener(null);
																			 // isChecked is true on this path, so the failure
																			 // sets the switch back to off.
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
													 }));

												 } else {
												 	txt_skill.setVisibility(View.VISIBLE);
												 	configurepanel_keywords.setVisibility(View.VISIBLE);
												 	configurepanel_campid.findViewById(R.id.txt_field2).setVisibility(View.VISIBLE);
												 	findViewById(R.id.configurepanel_rpaenable).setOnClickListener(onCheckedRPAListener);
												 }
											 }
										 });
									 } else {
										 txt_skill.setVisibility(View.VISIBLE);
										 configurepanel_keywords.setVisibility(View.VISIBLE);
										 configurepanel_campid.findViewById(R.id.txt_field2).setVisibility(View.VISIBLE);
										 findViewById(R.id.configurepanel_rpaenable).setOnClickListener(onCheckedRPAListener);
									 }

								 } else {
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
	 * Copies the switch state, as "Y" or "N", and the skill, keyword, robot id and robot name
	 * values into the model that onSaveEvent sends.
	 */
	public void onSaveEvent_RPA(_ServiceInfosModel ServiceInfosModel){
		 ServiceInfosModel.setEnableRPA( (switch_enablerpa.isChecked()?"Y":"N"));
		 ServiceInfosModel.setRobotId(RobotId);
		 ServiceInfosModel.setRobotName(RobotName);
		 ServiceInfosModel.setSkillId(SkillId);
		 ServiceInfosModel.setSkillName(txt_skill.getText().toString());
		 ServiceInfosModel.setSkillkeywords(txt_keywords.getText().toString());
	}
	
	 /**
	  * Fills the RPA fields from a JSON object. getString throws JSONException on a missing key,
	  * and the fields after that key are then left unchanged.
	  */
	 public void onCovertData_RPA(JSONObject jsonObject) throws JSONException {
		 txt_skill.setText(jsonObject.getString("SkillName"));
		 txt_keywords.setText(jsonObject.getString("Skillkeywords"));
		 RobotId = jsonObject.getString("RobotId");
		 RobotName = jsonObject.getString("RobotName");
		 SkillId = jsonObject.getString("SkillId");
	 }
	 /**
	  * Same RPA copy as onSaveEvent_RPA, but into the buffered config model, so a picker trip
	  * keeps these values.
	  */
	 protected void changePage_RPA(_iismgmtCofigModel _iismgmtCofigModel){
		 _iismgmtCofigModel.setSkillId(SkillId);
		 _iismgmtCofigModel.setSkillName(txt_skill.getText().toString());
		 _iismgmtCofigModel.setSkillkeywords(txt_keywords.getText().toString());
		 _iismgmtCofigModel.setRobotId(RobotId);
		 _iismgmtCofigModel.setRobotName(RobotName);
		 _iismgmtCofigModel.setEnableRPA(switch_enablerpa.isChecked() ? "Y" : "N");

	 }
	/**
	 * Sets up and fills the whole form. View mode shows only the monitor summary and the
	 * last-check info. Edit and create modes show the settings, with the last-modified block shown
	 * only for an existing service. In create mode onActivityResult calls this again after each
	 * picker returns.
	 */
	@Override
	public void onShowContent() {
		if(this.isViewMode) {
			findViewById(R.id.setting_content).setVisibility(View.GONE);
			findViewById(R.id.other_setting_content).setVisibility(View.GONE);
			findViewById(R.id.monitor_content).setVisibility(View.VISIBLE);
			((TextView)findViewById(R.id.monitor_content_title).findViewById(R.id.txt_title)).setText(R.string.title_monitorlist);
			((TextView)findViewById(R.id.monitor_disksize_name).findViewById(R.id.txt_field)).setText(R.string.field_title_disk_name);
			((TextView)findViewById(R.id.monitor_disksize_notifylimit).findViewById(R.id.txt_field)).setText(R.string.field_title_limit_value);
		} else {
			findViewById(R.id.last_info_content).setVisibility(View.GONE);
			if(isCreateMode) findViewById(R.id.last_modify).setVisibility(View.GONE);
			else findViewById(R.id.last_modify).setVisibility(View.VISIBLE);
		}	
						
		// The template row shows the chosen names in its txt_field, which is set further down, so
		// its txt_value stays hidden.
		findViewById(R.id.lnl_schedule_template).findViewById(R.id.txt_value).setVisibility(View.GONE);

		((TextView)findViewById(R.id.disksizemgmt_last_check_info).findViewById(R.id.txt_title)).setText(R.string.field_title_last_check_info);
		((TextView)findViewById(R.id.hint_disksizemgmt_last_check_info).findViewById(R.id.txt_hint)).setText(_mContext.getString(R.string.hint_last_check_info));
		((TextView)findViewById(R.id.disksizemgmt_last_check_time).findViewById(R.id.txt_field)).setText(R.string.field_title_last_check_time);
		((TextView)findViewById(R.id.disksizemgmt_last_check_excute_status).findViewById(R.id.txt_field)).setText(R.string.field_title_last_check_status);
		((TextView)findViewById(R.id.disksizemgmt_last_check_status).findViewById(R.id.txt_field)).setText(R.string.field_excute_status);
		((TextView)findViewById(R.id.disksizemgmt_last_check_response_time).findViewById(R.id.txt_field)).setText(R.string.field_title_last_check_response_time);
		((TextView)findViewById(R.id.disksizemgmt_last_check_message).findViewById(R.id.txt_field)).setText(R.string.field_title_last_check_message);
		((TextView)findViewById(R.id.setting_info).findViewById(R.id.txt_title)).setText(R.string.title_disksizemgmt_monitorlist);
		((TextView)findViewById(R.id.disksizemgmt_disk_name).findViewById(R.id.txt_field)).setText(R.string.field_title_disk_name);
		((TextView)findViewById(R.id.disksizemgmt_display_name).findViewById(R.id.txt_field)).setText(R.string.field_title_display_name);
		((TextView)findViewById(R.id.disksizemgmt_smallest).findViewById(R.id.txt_field)).setText(R.string.field_title_smallest);
		((TextView)findViewById(R.id.disksizemgmt_hint).findViewById(R.id.txt_hint)).setText(R.string.hint_disksize_limit_value_lower);
		((TextView)findViewById(R.id.lnl_schedule_template).findViewById(R.id.txt_field)).setText(R.string.field_title_scheduletemplate);
		((TextView)findViewById(R.id.configure_notice_info).findViewById(R.id.txt_title)).setText(_mContext.getString(R.string.field_title_configure_notice_info));
		((TextView)findViewById(R.id.swh_applyhost_monitorseting).findViewById(R.id.txt_field)).setText(_mContext.getString(R.string.field_server_apply_monitor_settings));
		((TextView)findViewById(R.id.last_modify_title).findViewById(R.id.txt_title)).setText(R.string.field_title_lastinfo);
		((TextView)findViewById(R.id.last_modify_user).findViewById(R.id.txt_field)).setText(R.string.field_modify_user);
		((TextView)findViewById(R.id.last_modify_date).findViewById(R.id.txt_field)).setText(R.string.field_modify_date);
			
		this.txt_last_checktime = (TextView)findViewById(R.id.disksizemgmt_last_check_time).findViewById(R.id.txt_value);
		this.txt_last_excute_staus = (TextView)findViewById(R.id.disksizemgmt_last_check_excute_status).findViewById(R.id.txt_value);
		this.txt_last_staus = (TextView)findViewById(R.id.disksizemgmt_last_check_status).findViewById(R.id.txt_value);
		this.txt_last_responsetime = (TextView)findViewById(R.id.disksizemgmt_last_check_response_time).findViewById(R.id.txt_value);
		this.txt_last_message = (TextView)findViewById(R.id.disksizemgmt_last_check_message).findViewById(R.id.txt_value);
		this.edt_disk_name = (EditText)findViewById(R.id.disksizemgmt_disk_name).findViewById(R.id.edt_value);
		this.edt_display_name = (EditText)findViewById(R.id.disksizemgmt_display_name).findViewById(R.id.edt_value);
		this.edt_smallest = (EditText)findViewById(R.id.disksizemgmt_smallest).findViewById(R.id.edt_value);
		this.sp_smallest_unit = (Spinner)findViewById(R.id.disksizemgmt_smallest).findViewById(R.id.sp_time);
		this.txt_monitor_disksize_name = (TextView)findViewById(R.id.monitor_disksize_name).findViewById(R.id.txt_value);
		this.txt_monitor_disksize_notifylimit = (TextView)findViewById(R.id.monitor_disksize_notifylimit).findViewById(R.id.txt_value);
		// The spinner positions follow smallest_unit, so the selected position equals the
		// DiskSizeType stored in the model.
		this.sp_smallest_unit.setAdapter(new ArrayAdapter<String>(_mContext, R.layout.spinnerlayout, smallest_unit));
		// Length caps are 50 characters for the display name, 100 for the disk name and 28 for the
		// limit.
		this.edt_display_name.setFilters(new InputFilter[] {new InputFilter.LengthFilter(50)});
		this.txt_schedule_template = (TextView)findViewById(R.id.lnl_schedule_template).findViewById(R.id.txt_field);
		this.edt_disk_name.setFilters(new InputFilter[] {new InputFilter.LengthFilter(100)});
		this.edt_smallest.setFilters(new InputFilter[] {new InputFilter.LengthFilter(28)});
		// Shows a digit keyboard; RequirementValidation and the Double parses still deal with text
		// that is not a number.
		this.edt_smallest.setInputType(InputType.TYPE_CLASS_NUMBER);
		this.edt_display_name.setHint(R.string.hint_displayname);
		this.edt_disk_name.setHint("C:");
		this.edt_smallest.setHint(_mContext.getString(R.string.hint_please_input_integer));
		// the disk name is read-only
		this.edt_disk_name.setEnabled(false);
		this.edt_disk_name.setFocusable(false);
		// serverName holds the ServerSeqId extra, which onSaveEvent parses as an int.
		// Bundle.getInt gives serviceSeqId the value 0 when its extra is missing.
		this.serverName = getIntent().getExtras().getString("ServerSeqId");
		this.serviceSeqId = getIntent().getExtras().getInt("ServiceSeqId");

		if(findViewById(R.id.lnl_schedule_template) != null) {
			findViewById(R.id.lnl_schedule_template).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Opens the template picker with request code 13, after buffering the form.
					changePage(ScheduleTemplate_SelectContent.class);
				}
			});
		}
		
		((Switch)findViewById(R.id.swh_applyhost_monitorseting).findViewById(R.id.swh_active)).setOnCheckedChangeListener(new Switch.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				// When the service follows the server's monitor settings, its own settings block
				// is hidden.
				findViewById(R.id.lnl_settings_content).setVisibility(isChecked?View.GONE:View.VISIBLE);
			}
		});
				
		// Must run before the fill below, which uses switch_enablerpa, txt_skill, txt_keywords and
		// the RPA panels that this call looks up.
		onShowContent_RPA();

		// For an existing service the data is fetched on a worker thread, and the form is filled
		// on the main thread.
		if(!isCreateMode) {
			showProcess(this._mContext.getString(R.string.title_footer_message_loaddata));
			this.Start(new Thread(new Runnable() {
				@Override
				public void run() {
					try {
						// For example, serviceSeqId 37 in edit mode requests
						// ServiceInfos/?ServiceSeqId=37&GetMode=GetSettingDetail; view mode leaves
						// out GetMode.
						final String strMessage = onCallAPIProcess(ICommonFunction.httpType.Get, "ServiceInfos/?ServiceSeqId=" + serviceSeqId + (isViewMode?"":"&GetMode=GetSettingDetail"), null).toString();
						// A failed load has already hidden the progress and shown the error. The screen
						// stays unfilled, and Back closes it, as loadFinish stays false.
						if (new JSONObject(strMessage).has("Error")) return;
						// Reads the buffer under the key from the intent. Its text is only
						// compared with an empty string below; the form is filled from the server
						// reply.
						final String tmpConfig =  read(serverName + orgFileName, monitorType);
													
						_mHandler.post(new Runnable() {
							@Override
							public void run() {
								// If the reply cannot be parsed, the catch logs the error and the
								// form is filled from this default model.
								_iismgmtCofigModel _iismgmtCofigModel = new _iismgmtCofigModel();
								if(!tmpConfig.equals("") || !strMessage.equals("")) {
									JSONArray message = new JSONArray();		
									try {
										// The service is the first element of the Result array.
										message = new JSONObject(strMessage).getJSONArray("Result");
										_iismgmtCofigModel = gson.fromJson(message.getJSONObject(0).toString(), _iismgmtCofigModel.class);
										
										save(_iismgmtCofigModel, "", serverName + _iismgmtCofigModel.getServerIP().replace(".", ""), monitorType);
									} catch (Exception e) {
										CommonFunction.putWarnLog(e);
									}
									
									orgFileName = _iismgmtCofigModel.getServerIP().replace(".", "");
									txt_last_checktime.setText(_iismgmtCofigModel.getLastCheckTime());
									txt_last_excute_staus.setText(_iismgmtCofigModel.getLastExcuteStatus());
									txt_last_staus.setText(_iismgmtCofigModel.getLastStatus());
									txt_last_responsetime.setText(String.valueOf(_iismgmtCofigModel.getLastResponseTime()));
									txt_last_message.setText(_iismgmtCofigModel.getLastMessage());
									setLastMessageClick(R.id.disksizemgmt_last_check_message, _iismgmtCofigModel.getDisplayServiceName(), _iismgmtCofigModel.getLastMessage());
									edt_display_name.setText(_iismgmtCofigModel.getDisplayServiceName());	
									edt_disk_name.setText(_iismgmtCofigModel.getDiskName());
									// Position 0 or 1 selects MB or %, and the same type picks
									// which limit field fills the box.
									sp_smallest_unit.setSelection(_iismgmtCofigModel.getDiskSizeType());
									if(_iismgmtCofigModel.getDiskSizeType() == 0){
										edt_smallest.setText(_iismgmtCofigModel.getDiskSizeMB());
									}else if(_iismgmtCofigModel.getDiskSizeType() == 1){
										edt_smallest.setText(_iismgmtCofigModel.getDiskSizePercen()+"");
									}
						
									((TextView)findViewById(R.id.last_modify_user).findViewById(R.id.txt_value)).setText(_iismgmtCofigModel.getModifyUser());
									((TextView)findViewById(R.id.last_modify_date).findViewById(R.id.txt_value)).setText(_iismgmtCofigModel.getModifyDate());
									
									txt_monitor_disksize_name.setText(_iismgmtCofigModel.getDiskName());
									switch (_iismgmtCofigModel.getDiskSizeType()){
									// Summary text for view mode; for example, DiskSizeMB 500
									// shows "500 MB" and DiskSizePercen 20 shows "20 %".
									case 0:txt_monitor_disksize_notifylimit.setText(_iismgmtCofigModel.getDiskSizeMB()+" MB");
									break;
									case 1:txt_monitor_disksize_notifylimit.setText(_iismgmtCofigModel.getDiskSizePercen()+" %");
									break;
									}
									
									txt_keywords.setText(_iismgmtCofigModel.getSkillkeywords());
									txt_skill.setText(_iismgmtCofigModel.getSkillName());
									RobotId = _iismgmtCofigModel.getRobotId();
									RobotName = _iismgmtCofigModel.getRobotName();
									SkillId = _iismgmtCofigModel.getSkillId();
									// The listener is detached while the stored RPA state is
									// applied, so no enable dialog or user request starts.
									switch_enablerpa.setOnCheckedChangeListener(null);
									switch_enablerpa.setChecked(_iismgmtCofigModel.getEnableRPA().equals("Y"));
									if(_iismgmtCofigModel.getEnableRPA().equals("Y")){
										// A service saved with RPA on is still shown as off when
										// the user's account has RPA disabled, and its skill rows
										// are hidden.
										if(getLoginModel().getRPAEnable().equals("N")){
											switch_enablerpa.setChecked(false);
											txt_skill.setVisibility(View.GONE);
											configurepanel_campid.findViewById(R.id.txt_field2).setVisibility(View.GONE);
											configurepanel_keywords.setVisibility(View.GONE);
											findViewById(R.id.configurepanel_rpaenable).setOnClickListener(null);
										}else{
											txt_skill.setVisibility(View.VISIBLE);
											configurepanel_keywords.setVisibility(View.VISIBLE);
											configurepanel_campid.findViewById(R.id.txt_field2).setVisibility(View.VISIBLE);
											findViewById(R.id.configurepanel_rpaenable).setOnClickListener(onCheckedRPAListener);
										}
									}else{
										txt_skill.setVisibility(View.GONE);
										configurepanel_campid.findViewById(R.id.txt_field2).setVisibility(View.GONE);
										configurepanel_keywords.setVisibility(View.GONE);
										findViewById(R.id.configurepanel_rpaenable).setOnClickListener(null);
									}
									// From here on, toggles come from the user and run the enable
									// flow.
									switch_enablerpa.setOnCheckedChangeListener(onCheckedChangeRPAListener);

									if(!isViewMode) {	
										// The apply switch and templates are set only outside view
										// mode, where the settings block is visible.
										boolean ApplyServerSetting = _iismgmtCofigModel.getApplyServerSetting().equals("Y");
										findViewById(R.id.lnl_settings_content).setVisibility(ApplyServerSetting?View.GONE:View.VISIBLE);
										((Switch)findViewById(R.id.swh_applyhost_monitorseting).findViewById(R.id.swh_active)).setChecked(ApplyServerSetting);
										
										// Server templates replace the arrays from ServerInfo only
										// when the list is non-empty; an empty list keeps the
										// defaults.
										ArrayList<_ScheduleTemplateModel> _ScheduleTemplateModels = _iismgmtCofigModel.getTemplateScheduleModelSet();
										if(_ScheduleTemplateModels.size() != 0) {
											TemplateScheduleModelSet = new JSONArray();
											TemplateScheduleIdSet = new JSONArray();
										}
										for(int i=0; i<_ScheduleTemplateModels.size(); i++) {
											try {	
												JSONObject _ServicePoolsItem = new JSONObject(gson.toJson(_ScheduleTemplateModels.get(i)));
												TemplateScheduleModelSet.put(_ServicePoolsItem);
												TemplateScheduleIdSet.put(_ServicePoolsItem.getInt("TemplateScheduleId"));
											} catch (JSONException e) {
												e.printStackTrace();
											}
										}

										// Joins the template names with commas; for example, Daily
										// and Weekly give "Daily,Weekly". The result is written
										// over the row's label text.
										String template_name = "";
										for(int serlistidx=0;serlistidx<TemplateScheduleModelSet.length();serlistidx++)
										{
											try {
												JSONObject jobject = TemplateScheduleModelSet.getJSONObject(serlistidx);
												try {
													if(!template_name.equals(""))
														template_name += ",";
													template_name += jobject.getString("TemplateScheduleName");
												} catch (JSONException e) {
													e.printStackTrace();
												}
											} catch (JSONException e) {
												e.printStackTrace();
											}
										}
										txt_schedule_template.setText(template_name);			
									}
									
									//SecurityMode
									if(_iismgmtCofigModel.getRoleType().toLowerCase(Locale.ENGLISH).equals("reader")) {
										setChildEnable(_mRootView, false);
										blReadMode = true;
									}
									
									// The snapshot is taken after filling, so equalPageInfo in
									// onSaveEvent treats the loaded values as unchanged.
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
		} else {// create mode
			// In create mode the form is built from ServiceInfo on the main thread, and no request
			// is made.
			_iismgmtCofigModel _iismgmtCofigModel = new _iismgmtCofigModel();
				try {
					_iismgmtCofigModel = gson.fromJson(ServiceInfo.toString(), _iismgmtCofigModel.class);
					save(_iismgmtCofigModel, "", serverName + _iismgmtCofigModel.getServerIP().replace(".", ""), monitorType);
					
				} catch (Exception e) {
					CommonFunction.putWarnLog(e);
				}
				
				orgFileName = _iismgmtCofigModel.getServerIP().replace(".", "");
				txt_last_checktime.setText(_iismgmtCofigModel.getLastCheckTime());
				txt_last_excute_staus.setText(_iismgmtCofigModel.getLastExcuteStatus());
				txt_last_staus.setText(_iismgmtCofigModel.getLastStatus());
				txt_last_responsetime.setText(String.valueOf(_iismgmtCofigModel.getLastResponseTime()));
				txt_last_message.setText(_iismgmtCofigModel.getLastMessage());
				setLastMessageClick(R.id.disksizemgmt_last_check_message, _iismgmtCofigModel.getDisplayServiceName(), _iismgmtCofigModel.getLastMessage());
				edt_display_name.setText(_iismgmtCofigModel.getDisplayServiceName());	
				edt_disk_name.setText(_iismgmtCofigModel.getDiskName());
				sp_smallest_unit.setSelection(_iismgmtCofigModel.getDiskSizeType());
				if(_iismgmtCofigModel.getDiskSizeType() == 0){
					edt_smallest.setText(_iismgmtCofigModel.getDiskSizeMB()+"");
				}else if(_iismgmtCofigModel.getDiskSizeType() == 1){
					edt_smallest.setText(_iismgmtCofigModel.getDiskSizePercen()+"");
				}
				
				((TextView)findViewById(R.id.last_modify_user).findViewById(R.id.txt_value)).setText(_iismgmtCofigModel.getModifyUser());
				((TextView)findViewById(R.id.last_modify_date).findViewById(R.id.txt_value)).setText(_iismgmtCofigModel.getModifyDate());
				txt_monitor_disksize_name.setText(_iismgmtCofigModel.getDiskName());
				switch (_iismgmtCofigModel.getDiskSizeType()){
				case 0:txt_monitor_disksize_notifylimit.setText(_iismgmtCofigModel.getDiskSizeMB()+" MB");
				break;
				case 1:txt_monitor_disksize_notifylimit.setText(_iismgmtCofigModel.getDiskSizePercen()+" %");
				break;
				}

				txt_keywords.setText(_iismgmtCofigModel.getSkillkeywords());
				txt_skill.setText(_iismgmtCofigModel.getSkillName());
				RobotId = _iismgmtCofigModel.getRobotId();
				RobotName = _iismgmtCofigModel.getRobotName();
				SkillId = _iismgmtCofigModel.getSkillId();
				switch_enablerpa.setOnCheckedChangeListener(null);
				switch_enablerpa.setChecked(_iismgmtCofigModel.getEnableRPA().equals("Y"));
				if(_iismgmtCofigModel.getEnableRPA().equals("Y")){
						if(getLoginModel().getRPAEnable().equals("N")){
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
				}else{
					txt_skill.setVisibility(View.GONE);
					configurepanel_keywords.setVisibility(View.GONE);
					configurepanel_campid.findViewById(R.id.txt_field2).setVisibility(View.GONE);
					findViewById(R.id.configurepanel_rpaenable).setOnClickListener(null);
				}
				switch_enablerpa.setOnCheckedChangeListener(onCheckedChangeRPAListener);
				if(!isViewMode) {	
					boolean ApplyServerSetting = _iismgmtCofigModel.getApplyServerSetting().equals("Y");
					findViewById(R.id.lnl_settings_content).setVisibility(ApplyServerSetting?View.GONE:View.VISIBLE);
					((Switch)findViewById(R.id.swh_applyhost_monitorseting).findViewById(R.id.swh_active)).setChecked(ApplyServerSetting);
					
					String template_name = "";
					// Uses the templates chosen in onCreate or the last picker result.
					for(int serlistidx=0;serlistidx<TemplateScheduleModelSet.length();serlistidx++)
					{
						try {
							JSONObject jobject = TemplateScheduleModelSet.getJSONObject(serlistidx);
							try {
								if(!template_name.equals(""))
									template_name += ",";
								template_name += jobject.getString("TemplateScheduleName");
							} catch (JSONException e) {
								e.printStackTrace();
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
					txt_schedule_template.setText(template_name);		
				}
				
				//SecurityMode
				if(_iismgmtCofigModel.getRoleType().toLowerCase(Locale.ENGLISH).equals("reader"))
				{
					setChildEnable(_mRootView, false);
					blReadMode = true;
				}
				
				// Only the first fill takes the snapshot; the fills after a picker returns leave
				// it alone. Create mode saves regardless, through the isCreateMode term in
				// onSaveEvent.
				if(!loadFinish)
					savePageInfo();
				
				loadFinish = true;
				hideProcess();
		}
	}
	
	/**
	 * Leaves for a picker with request code 13, but only when validation passes; otherwise the
	 * field errors stay shown. The form is merged into the model buffered under the old key and
	 * saved under the disk name without dots. The extras give the picker the server, the key, the
	 * template ids and the mode. In create mode the display name and apply switch go into
	 * ServiceInfo, because the rebuild after return fills the form from it.
	 */
	@Override
	protected void changePage(Class activityClass) {
		if(RequirementValidation()) {
			Intent intent = new Intent(getApplicationContext(), activityClass);
			try {
				// The disk name with its dots removed is the new key suffix; for example, "C:"
				// stays "C:" and "vol.1" becomes "vol1".
				String AppPool = edt_disk_name.getText().toString().replace(".", "");				
				String displayName = edt_display_name.getText().toString();

				// Reads under the old key before orgFileName moves to the new one.
				String tmpConfig = read(serverName + orgFileName, monitorType);
				orgFileName = AppPool;
				// With no buffered text a fresh model is used, and nothing is saved when the key
				// suffix is empty.
				if(!tmpConfig.equals("")) {
					_iismgmtCofigModel _iismgmtCofigModel = gson.fromJson(tmpConfig, _iismgmtCofigModel.class);
					_iismgmtCofigModel.setMonitorEnable("Y");
					_iismgmtCofigModel.setServerName(serverName);
					// ServerIP is taken from the ServerName extra of this screen's intent.
					_iismgmtCofigModel.setServerIP(getIntent().getStringExtra("ServerName"));
					_iismgmtCofigModel.setDisplayServiceName(displayName);
					_iismgmtCofigModel.setDiskName(edt_disk_name.getText().toString());
					_iismgmtCofigModel.setDiskSizeType(sp_smallest_unit.getSelectedItemPosition());
					changePage_RPA(_iismgmtCofigModel);

					if(_iismgmtCofigModel.getDiskSizeType()==0){
						_iismgmtCofigModel.setDiskSizeMB(edt_smallest.getText().toString());
					}else if(_iismgmtCofigModel.getDiskSizeType()==1){
						// The percentage is truncated to an int; for example, "42.7" becomes 42. A
						// non-numeric value throws, the outer catch logs it, and the picker is
						// still started.
						_iismgmtCofigModel.setDiskSizePercen((int)Double.valueOf(edt_smallest.getText().toString()).doubleValue());
					}

					save(_iismgmtCofigModel, "", serverName + AppPool, monitorType);
					
				} else {				
					if(!AppPool.equals("")) {
						_iismgmtCofigModel _iismgmtCofigModel = new _iismgmtCofigModel();
						_iismgmtCofigModel.setMonitorEnable("Y");
						_iismgmtCofigModel.setServerName(serverName);
						_iismgmtCofigModel.setServerIP(getIntent().getStringExtra("ServerName"));
						_iismgmtCofigModel.setDisplayServiceName(displayName);
						_iismgmtCofigModel.setDiskName(edt_disk_name.getText().toString());
						_iismgmtCofigModel.setDiskSizeType(sp_smallest_unit.getSelectedItemPosition());
						changePage_RPA(_iismgmtCofigModel);
						
						if(_iismgmtCofigModel.getDiskSizeType()==0){
							_iismgmtCofigModel.setDiskSizeMB(edt_smallest.getText().toString());
						}else if(_iismgmtCofigModel.getDiskSizeType()==1){
							_iismgmtCofigModel.setDiskSizePercen((int)Double.valueOf(edt_smallest.getText().toString()).doubleValue());
						}

						save(_iismgmtCofigModel, "", serverName + AppPool, monitorType);
					}
				}
				
				intent.putExtra("ServerSeqId", serverName);
				intent.putExtra("Application_Pool", AppPool);
				// orgFileName already equals AppPool at this point, so both extras carry the same
				// key.
				intent.putExtra("Org_Application_Pool", orgFileName);
				intent.putExtra("ServerInfo", this.ServerInfo.toString());
				intent.putExtra("MonitorType", monitorType);
				intent.putExtra("ServiceSeqId", serviceSeqId);
				intent.putExtra("isModify", isModify);
				intent.putExtra("firstTime", firstTime);
				
				intent.putExtra("isCreateMode", isCreateMode);
				ArrayList<String> TemplateIDs = new ArrayList<>();
				// The ids go out as strings; for example, [3,8] becomes ["3","8"].
				for(int i=0; i<TemplateScheduleIdSet.length(); i++) {
					TemplateIDs.add(String.valueOf(TemplateScheduleIdSet.getInt(i)));
				}
				intent.putExtra("TemplateIDs", TemplateIDs);
	
				if(isCreateMode) {
					try {
						this.ServiceInfo.put("DisplayServiceName", edt_display_name.getText().toString());
						this.ServiceInfo.put("ApplyServerSetting", (((Switch)findViewById(R.id.swh_applyhost_monitorseting).findViewById(R.id.swh_active)).isChecked()?"Y":"N"));
					} catch (JSONException e) {
						CommonFunction.putWarnLog(e);
					}		
				}
			} catch(Exception e) {
				CommonFunction.putWarnLog(e);
			}
						
			// The picker is started even when an exception above was logged, with whatever extras
			// were set by then.
			startActivityForResult(intent, 13);
				
		}
	}
	
	/**
	 * Same buffering and extras as the one-argument version, but with the caller's request code;
	 * the skill picker uses it. In create mode it also stores the RPA switch and values into
	 * ServiceInfo, so they survive the rebuild after return.
	 */
	@Override
	protected void changePage(Class activityClass, int RequestCode) {
		if(RequirementValidation()) {
			Intent intent = new Intent(getApplicationContext(), activityClass);
			try {
				String AppPool = edt_disk_name.getText().toString().replace(".", "");

				String displayName = edt_display_name.getText().toString();

				String tmpConfig = read(serverName + orgFileName, monitorType);
				orgFileName = AppPool;
				if(!tmpConfig.equals("")) {
					_iismgmtCofigModel _iismgmtCofigModel = gson.fromJson(tmpConfig, _iismgmtCofigModel.class);
					_iismgmtCofigModel.setMonitorEnable("Y");
					_iismgmtCofigModel.setServerName(serverName);
					_iismgmtCofigModel.setServerIP(getIntent().getStringExtra("ServerName"));
					_iismgmtCofigModel.setDisplayServiceName(displayName);
					_iismgmtCofigModel.setDiskName(edt_disk_name.getText().toString());
					_iismgmtCofigModel.setDiskSizeType(sp_smallest_unit.getSelectedItemPosition());
					changePage_RPA(_iismgmtCofigModel);
					if(_iismgmtCofigModel.getDiskSizeType()==0){
						_iismgmtCofigModel.setDiskSizeMB(edt_smallest.getText().toString());
					}else if(_iismgmtCofigModel.getDiskSizeType()==1){
						_iismgmtCofigModel.setDiskSizePercen((int)Double.valueOf(edt_smallest.getText().toString()).doubleValue());
					}

					save(_iismgmtCofigModel, "", serverName + AppPool, monitorType);
					
				} else {				
					if(!AppPool.equals("")) {
						_iismgmtCofigModel _iismgmtCofigModel = new _iismgmtCofigModel();
						_iismgmtCofigModel.setMonitorEnable("Y");
						_iismgmtCofigModel.setServerName(serverName);
						_iismgmtCofigModel.setServerIP(getIntent().getStringExtra("ServerName"));
						_iismgmtCofigModel.setDisplayServiceName(displayName);
						_iismgmtCofigModel.setDiskName(edt_disk_name.getText().toString());
						_iismgmtCofigModel.setDiskSizeType(sp_smallest_unit.getSelectedItemPosition());
						changePage_RPA(_iismgmtCofigModel);
						if(_iismgmtCofigModel.getDiskSizeType()==0){
							_iismgmtCofigModel.setDiskSizeMB(edt_smallest.getText().toString());
						}else if(_iismgmtCofigModel.getDiskSizeType()==1){
							_iismgmtCofigModel.setDiskSizePercen((int)Double.valueOf(edt_smallest.getText().toString()).doubleValue());
						}
						save(_iismgmtCofigModel, "", serverName + AppPool, monitorType);
					}
				}
				
				intent.putExtra("ServerSeqId", serverName);
				intent.putExtra("Application_Pool", AppPool);
				intent.putExtra("Org_Application_Pool", orgFileName);
				intent.putExtra("ServerInfo", this.ServerInfo.toString());
				intent.putExtra("MonitorType", monitorType);
				intent.putExtra("ServiceSeqId", serviceSeqId);
				intent.putExtra("isModify", isModify);
				intent.putExtra("firstTime", firstTime);
				
				intent.putExtra("isCreateMode", isCreateMode);
				ArrayList<String> TemplateIDs = new ArrayList<>();
				for(int i=0; i<TemplateScheduleIdSet.length(); i++) {
					TemplateIDs.add(String.valueOf(TemplateScheduleIdSet.getInt(i)));
				}
				intent.putExtra("TemplateIDs", TemplateIDs);
	
				if(isCreateMode) {
					try {
						this.ServiceInfo.put("DisplayServiceName", edt_display_name.getText().toString());
						this.ServiceInfo.put("ApplyServerSetting", (((Switch)findViewById(R.id.swh_applyhost_monitorseting).findViewById(R.id.swh_active)).isChecked()?"Y":"N"));
						this.ServiceInfo.put("EnableRPA", (switch_enablerpa.isChecked()?"Y":"N"));
						this.ServiceInfo.put("SkillId", this.SkillId);
						this.ServiceInfo.put("SkillName", txt_skill.getText().toString());
						this.ServiceInfo.put("Skillkeywords", txt_keywords.getText().toString());
						this.ServiceInfo.put("RobotId", this.RobotId);
						this.ServiceInfo.put("RobotName", this.RobotName);
					} catch (JSONException e) {
						CommonFunction.putWarnLog(e);
					}		
				}
			} catch(Exception e) {
				CommonFunction.putWarnLog(e);
			}

			startActivityForResult(intent, RequestCode);
		}
	}
	
	/**
	 * Merges the form into the buffered model and either PUTs it to the server or returns it to
	 * the caller; an invalid form just shows its field errors.
	 */
	@Override
	public void onSaveEvent() {
		// Saving happens only after loading has finished, outside reader mode, and when something
		// changed or a new service is being created. Every other case discards the buffer file and
		// returns RESULT_CANCELED.
		if(loadFinish && !blReadMode && (!equalPageInfo() || isCreateMode)) {
			
			if(RequirementValidation()) {
				this.setMenuClickEnable(false);
				
				// The key under which the merged model is buffered and, after a successful PUT,
				// deleted.
				final String AppPool = edt_disk_name.getText().toString().replace(".", "");
				
				_iismgmtCofigModel _iismgmtCofigModel = new _iismgmtCofigModel();
				// With no previous key a fresh model is used; otherwise the buffered model is
				// used, so values held only there, such as ServiceSeqId and AutoStart, carry into
				// the request.
				if(this.orgFileName == null || this.orgFileName.equals("")) {
					_iismgmtCofigModel = new _iismgmtCofigModel();	
				} else {
					String tmpConfig = read(serverName + orgFileName, monitorType);
					if(!tmpConfig.equals(""))
						_iismgmtCofigModel = gson.fromJson(tmpConfig, _iismgmtCofigModel.class);
				}
				
				_iismgmtCofigModel.setMonitorEnable("Y");	
				_iismgmtCofigModel.setApplyServerSetting((((Switch)findViewById(R.id.swh_applyhost_monitorseting).findViewById(R.id.swh_active)).isChecked()?"Y":"N"));		
				_iismgmtCofigModel.setServerName(serverName);
				_iismgmtCofigModel.setDisplayServiceName(edt_display_name.getText().toString());				
				_iismgmtCofigModel.setDiskName(edt_disk_name.getText().toString());
				_iismgmtCofigModel.setDiskSizeType(sp_smallest_unit.getSelectedItemPosition());
				if(_iismgmtCofigModel.getDiskSizeType()==0){
					_iismgmtCofigModel.setDiskSizeMB(edt_smallest.getText().toString());
				}else if(_iismgmtCofigModel.getDiskSizeType()==1){
					_iismgmtCofigModel.setDiskSizePercen((int)Double.valueOf(edt_smallest.getText().toString()).doubleValue());
				}
				
				save(_iismgmtCofigModel, "", serverName + AppPool, monitorType);
				
				// Request body built from the merged model; only the limit field that matches the
				// type is copied.
				_ServiceInfosModel _ServiceInfosModel = new _ServiceInfosModel();

				_ServiceInfosModel.setDiskName(_iismgmtCofigModel.getDiskName());
				_ServiceInfosModel.setDiskSizeType(_iismgmtCofigModel.getDiskSizeType());
				if(_iismgmtCofigModel.getDiskSizeType()==0){
					_ServiceInfosModel.setDiskSizeMB(_iismgmtCofigModel.getDiskSizeMB());
				}else if(_iismgmtCofigModel.getDiskSizeType()==1){
					_ServiceInfosModel.setDiskSizePercen(_iismgmtCofigModel.getDiskSizePercen());
				}
				try {
					_ServiceInfosModel.setServerIP(ServerInfo.getString("ServerName"));
				} catch (JSONException e) {
					CommonFunction.putWarnLog(e);
				}
				_ServiceInfosModel.setServiceSeqId(_iismgmtCofigModel.getServiceSeqId());
				_ServiceInfosModel.setEnableMonitor(_iismgmtCofigModel.getMonitorEnable());
				_ServiceInfosModel.setServiceType(monitorType+"");
				_ServiceInfosModel.setAutoStart(_iismgmtCofigModel.getAutoStart());
				// serverName must be decimal integer text, such as "5"; otherwise
				// NumberFormatException leaves this method before any request.
				_ServiceInfosModel.setServerSeqId(Integer.parseInt(serverName));
				_ServiceInfosModel.setDisplayServiceName(_iismgmtCofigModel.getDisplayServiceName());
				_ServiceInfosModel.setApplyServerSetting(_iismgmtCofigModel.getApplyServerSetting());
				onSaveEvent_RPA(_ServiceInfosModel);
				
				ArrayList<String> TemplateScheduleIds = new ArrayList<>();
				// The ids are sent as strings; for example, [3,8] becomes ["3","8"].
				for(int i=0; i<TemplateScheduleIdSet.length(); i++) {
					try {
						TemplateScheduleIds.add(String.valueOf(TemplateScheduleIdSet.getInt(i)));
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
				_ServiceInfosModel.setTemplateScheduleIdSet(TemplateScheduleIds);
				
				if(!isCreateMode) {
					final String jsonData = gson.toJson(_ServiceInfosModel);	
					
					showProcess(_mContext.getString(R.string.title_footer_message_savedata));
					
					Start(new Thread(new Runnable() {
						@Override
						public void run() {
							try {													
								// Sends a PUT to ServiceInfos/{serviceSeqId}, for example
								// ServiceInfos/37, on the worker thread.
								JSONObject httpOutput = onCallAPIProcess(ICommonFunction.httpType.Put, "ServiceInfos/" + serviceSeqId, new JSONObject(jsonData));
								// On success the buffer file is deleted and the screen finishes
								// with RESULT_SAVED. On failure the screen stays open.
								if(httpOutput == null || httpOutput.has("Error")) showRequestFail();
								if(httpOutput != null && !httpOutput.has("Error")) {		
									// drop the local buffer file
									deleteFile(serverName + AppPool + monitorType + ".txt");
														
									_mHandler.post(new Runnable() {
										@Override
										public void run() {						
											setResult(RESULT_SAVED);
											finish();
										}
									});			
								}								
							} catch (Exception e) {
								e.printStackTrace();
								showRequestFail();
							}
							// The menu is re-enabled on both outcomes; on success the activity is
							// finishing anyway.
							setMenuClickEnable(true);	
						}
					}));
				} else {
					// In create mode the result carries the full template models as well as their
					// ids, and no request is made.
					ArrayList<_ScheduleTemplateModel> tmpTemplates = new ArrayList<>();
					for(int i=0; i<TemplateScheduleModelSet.length(); i++) {
						try {
							tmpTemplates.add(gson.fromJson(TemplateScheduleModelSet.getString(i), _ScheduleTemplateModel.class));
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
					_ServiceInfosModel.setTemplateScheduleModelSet(tmpTemplates);
					// An empty display name falls back to the disk name; for example, an empty
					// name with disk "D:" gives "D:".
					if(_iismgmtCofigModel.getDisplayServiceName().equals("")){
						_ServiceInfosModel.setDisplayServiceName(_iismgmtCofigModel.getDiskName());
					}else{
						_ServiceInfosModel.setDisplayServiceName(_iismgmtCofigModel.getDisplayServiceName());
					}
					
					Intent intent = new Intent();
					intent.putExtra("ServiceInfo", gson.toJson(_ServiceInfosModel));
					intent.putExtra("ServicePosition", ServicePosition);
					setResult(RESULT_OK, intent);
					finish();
				}
			}
		} else {
					
			// The cancel path deletes the buffer under the current disk name; for example,
			// serverName 5, disk C: and monitorType 14 delete 5C:14.txt.
			final String AppPool = edt_disk_name.getText().toString().replace(".", "");
			// drop the local buffer file
			deleteFile(serverName + AppPool + monitorType + ".txt");
			
			// Result codes used by this screen: RESULT_CANCELED means nothing saved, RESULT_SAVED means saved, RESULT_DELETE means
			// deleted, and RESULT_ERROR means closed after an alert.
			setResult(RESULT_CANCELED);
			finish();
		}
	}
	
	/**
	 * Runs after an alert; it discards the buffer and closes with RESULT_ERROR.
	 */
	@Override
	protected void resumeActionAfterAlert() {
		final String AppPool = edt_disk_name.getText().toString().replace(".", "");
		// drop the local buffer file
		deleteFile(serverName + AppPool + monitorType + ".txt");
		
		setResult(RESULT_ERROR);
		finish();
	}

	/**
	 * Posted to _mHandler because the callers run on worker threads; the progress is hidden before
	 * the notice appears.
	 */
	private void showRequestFail() {
		_mHandler.post(new Runnable() {
			@Override
			public void run() {
				hideProcess();
				showNoticeDialog(_mContext.getString(R.string.app_name), _mContext.getString(R.string.field_setting_fail));
			}
		});
	}

	@Override
	public void onDeleteEvent() {
		
		try {
			// This only shows the confirmation; the deletion itself runs in
			// showSimpleDialogResult, which also removes the buffer file.
			showSimpleDialog(R.string.menu_title_delete, R.string.alert_confirmcancel_message);
		} catch (Exception e) {
			// 902 is passed as the id of the error dialog.
			showErrorDialog("Error", _mContext.getString(R.string.alert_setdataerror), 902);	
			return;
		}
		
		// the buffer file is removed once the delete is confirmed
	}
	
	@Override
	protected void onCancelDialog(int id) {
		super.onCancelDialog(id);
		switch(id){
			default:
				break;
		}
	}
	
	/**
	 * Handles the confirmed delete. The buffer goes first, and a failure there is ignored. An
	 * existing service is deleted at the server on a worker thread, and the screen closes with
	 * RESULT_DELETE on success. In create mode nothing has been sent yet, so only the position
	 * goes back, as DeleteServicePosition.
	 */
	@Override
	protected void showSimpleDialogResult(int titleId) {
		switch(titleId){
			case R.string.menu_title_delete:
				try {
					final String AppPool = edt_disk_name.getText().toString().replace(".", "");
					// drop the local buffer file
					deleteFile(serverName + AppPool + monitorType + ".txt");
				} catch(Exception e) {}
				if(!isCreateMode) {
					showProcess(_mContext.getString(R.string.title_footer_message_deletedata));
					
					Start(new Thread(new Runnable() {
						@Override
						public void run() {
							try {
								// Sends a DELETE to ServiceInfos/{serviceSeqId}; a null reply or
								// one with an Error key shows the failure notice and keeps the
								// screen open.
								JSONObject httpOutput = onCallAPIProcess(ICommonFunction.httpType.Delete, "ServiceInfos/" + serviceSeqId, null);
								if(httpOutput == null || httpOutput.has("Error")) showRequestFail();
								if(httpOutput != null && !httpOutput.has("Error")) {	
									setResult(RESULT_DELETE);
									finish();
								}	
							} catch (JSONException e) {
								CommonFunction.putWarnLog(e);
								showRequestFail();
							}
						}
					}));
				} else {
					Intent intent = new Intent();
					intent.putExtra("DeleteServicePosition", ServicePosition);
					setResult(RESULT_DELETE, intent);
					finish();
				}
				break;
		}
	}
	
	/**
	 * Fills the last-check values and the display name from a result object, then the RPA fields;
	 * a missing key throws JSONException to the caller.
	 */
	@Override
	public void onCovertData(JSONObject result) throws JSONException {
		this.txt_last_checktime.setText(result.getString("LastCheckTime"));
		this.txt_last_excute_staus.setText(result.getString("LastExcuteStatus"));
		this.txt_last_staus.setText(result.getString("LastStatus"));
		this.txt_last_responsetime.setText(result.getString("LastResponseTime"));
		this.txt_last_message.setText(result.getString("LastMessage"));
		this.edt_display_name.setText(result.getString("DisplayServiceName"));
		onCovertData_RPA(result);
	}
	
	/**
	 * Checks that the disk name is non-empty and that the limit is non-empty and numeric; for %,
	 * the limit must also be between 0 and 100 inclusive. Every field is checked, so all errors
	 * show at once. Focus goes to the first field that was empty or unparsable, and any failure
	 * returns false.
	 */
	@Override
	protected boolean RequirementValidation() {
		boolean result = true;
		
		View vFocusView = null;
		
		if (edt_disk_name.getText().toString().equals("")) {
			edt_disk_name.setError(_mContext.getString(R.string.field_title_disk_name) + _mContext.getString(R.string.validate_notnull_notempty));
			vFocusView = edt_disk_name;
			result = false;
		} else 
			edt_disk_name.setError(null);

		if (edt_smallest.getText().toString().equals("")) {
			edt_smallest.setError(_mContext.getString(R.string.field_title_smallest) + _mContext.getString(R.string.validate_notnull_notempty));
			result = false;
			if(vFocusView == null) vFocusView = edt_smallest;
		} else {
			edt_smallest.setError(null);
			
			try {
				Double limit = Double.parseDouble(edt_smallest.getText().toString());
				// a percentage limit must lie between 0 and 100
				if(sp_smallest_unit.getSelectedItemPosition() == 1 && (limit < 0 || limit > 100)) {
					edt_smallest.setError(_mContext.getString(R.string.field_title_smallest) + _mContext.getString(R.string.validate_positive_percen));
					result = false;
				}
			} catch (NumberFormatException e){
				edt_smallest.setError(_mContext.getString(R.string.field_title_smallest) + _mContext.getString(R.string.validate_wrong_format));
				result = false;
				if(vFocusView == null) vFocusView = edt_smallest;
			}
		} 

		if(vFocusView!=null)
			vFocusView.requestFocusFromTouch();
		
		return result;
	}
	
	/**
	 * Only RESULT_OK with data is handled. Code 13 replaces both template arrays from the returned
	 * JSON strings and shows the joined names. The skill code takes the chosen skill and robot and
	 * also copies them into ServiceInfo. In create mode the form is then rebuilt from ServiceInfo.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		
		if (resultCode == RESULT_OK && data != null) {
			
			switch (requestCode) {
				case 13:
					if(data.hasExtra("TemplateScheduleStringArray")) {					
						TemplateScheduleIdSet = new JSONArray();
						TemplateScheduleModelSet = new JSONArray();
						
						// Each element is one template as JSON text; a malformed one is skipped,
						// and the others still apply.
						String[] TemplateScheduleStringArray = data.getStringArrayExtra("TemplateScheduleStringArray");
						String names = "";
						for(int i=0; i<TemplateScheduleStringArray.length; i++) {
							try {
								JSONObject _ScheduleTemplateModel = new JSONObject(TemplateScheduleStringArray[i]);
								TemplateScheduleModelSet.put(_ScheduleTemplateModel);
								TemplateScheduleIdSet.put(_ScheduleTemplateModel.getInt("TemplateScheduleId"));
								if(!names.equals("")) names += ",";
								names += _ScheduleTemplateModel.getString("TemplateScheduleName");
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
						
						txt_schedule_template.setText(names);	
					}
					break;
					case REQUEST_SELECT_SKILL_DETAIL:// returned from the RPA skill selection
						// Only a result that has robot_id updates the skill; the other extras are
						// read as given.
						if(data.hasExtra("robot_id")){
							txt_skill.setText(data.getStringExtra("robot_skill_name"));
							txt_keywords.setText(data.getStringExtra("robot_skill_keywords"));
							SkillId = data.getStringExtra("robot_skill");
							RobotId = data.getStringExtra("robot_id");
							RobotName = data.getStringExtra("robot_name");
							try {
								// ServiceInfo is updated in both modes; in create mode the rebuild
								// below reads these values back into the form.
								ServiceInfo.put("EnableRPA", (switch_enablerpa.isChecked()?"Y":"N"));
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
			
			if(isCreateMode) {
				// the typed limit value and unit are put back after the rebuild
				String tmpSmallest = edt_smallest.getText().toString();
				int tmpUnit = sp_smallest_unit.getSelectedItemPosition();
				// onShowContent refills the form from ServiceInfo, which does not hold the limit
				// or unit the user typed, so without the saved copies those edits would be lost.
				onShowContent();
				sp_smallest_unit.setSelection(tmpUnit);
				edt_smallest.setText(tmpSmallest);
			}
		}
	}
}
