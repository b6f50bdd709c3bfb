/*
 * Drives the create and edit screen for a process-monitoring service of monitor type 51 on one
 * server. It reads server info and schedule templates from the launching intent, restores a
 * locally saved draft, and fills the process name, PIDs and measured item through picker
 * activities whose results return to onActivityResult under request codes 104, 102, 13 and
 * REQUEST_SELECT_SKILL_DETAIL. Before opening the schedule template picker, changePage validates
 * the form and saves it as a draft. onSaveEvent validates, saves the draft, builds a
 * _ServiceInfosModel and posts it on a background thread: to "serviceinfos" in edit mode, or to
 * "ServiceTestConnect" with domain credentials in create mode, where the model is handed back to
 * the caller. An optional RPA section can also switch RPA on for the logged-in user through a PUT
 * to the users endpoint.
 */
package com.dordeza.nimbuswatch.control;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.text.InputFilter;
import android.text.InputType;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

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

/**
 * The overridden hooks are called from the base menu activity. Only onCreate fixes an order here:
 * it calls onShowDirection and then onShowContent.
 */
public class ProcessMgmt_CreateContent extends _createEventMenu implements IContentCreateEvent{
	
	 private String serviceType = "51";
	 /**
	  * Sent to every picker as "MonitorType" and passed as the storage type to read and save. It
	  * is also appended to draft file names when they are deleted and formatted into the analytics
	  * label, where %02d gives "51".
	  */
	 private int monitorType = 51;
	 /**
	  * Parsed once from the "ServerInfo" extra and re-serialized into each picker intent. In
	  * create mode it also supplies DomainUserId, DomainPWD and Domain for the test-connect call.
	  */
	 private JSONObject ServerInfo;
	 /**
	  * Holds the full schedule template objects. Their names are joined for display, and
	  * onSaveEvent turns them into _ScheduleTemplateModel entries in create mode. Both arrays are
	  * replaced entirely when the template picker returns.
	  */
	 private JSONArray TemplateScheduleModelSet ;
	 /**
	  * Holds the template ids as ints. They become strings for the "TemplateIDs" extra and for
	  * setTemplateScheduleIdSet.
	  */
	 private JSONArray TemplateScheduleIdSet ;
	 /**
	  * Chooses the save endpoint in onSaveEvent. It also decides whether switching RPA on sends
	  * the user update to the server or only changes the UI.
	  */
	 private boolean isCreateMode;
	/**
	 * This flag and firstTime are only forwarded unchanged to the schedule template page in
	 * changePage.
	 */
	private boolean isModify = false;
	private boolean firstTime= true;
	
	/**
	 * These fields are bound in onShowContent. The name, PID and item fields are disabled there,
	 * so only picker results change them.
	 */
	EditText edt_process_name;
    EditText edt_process_details;
    EditText edt_process_item;
    EditText edt_threshold;
    EditText edt_display_name;
    TextView txt_service_name; 
    TextView txt_schedule_template; 
    
    
    /**
     * Holds the RPA enable row (configurepanel_rpaenable), which contains the switch, the skill
     * text and a second label. Tapping the row opens the skill picker only while RPA is on.
     */
    View configurepanel_campid; 
    View configurepanel_keywords;
    TextView txt_skill;
    EditText txt_keywords;
    
    Switch   switch_enablerpa;
    
    /**
     * The process-name half of the draft storage key. It starts as the "Application_Pool" extra
     * and is moved to the dot-stripped current name whenever changePage saves, so later reads in
     * this screen find the renamed draft.
     */
    private String orgFileName;
    /**
     * serverIP is taken from the "ServerName" extra and serverName from "ServerSeqId". serverName
     * prefixes every draft key and must parse as an integer when the service is saved.
     */
    private String serverIP;
    private String serverName;
    /**
     * The first string holds the raw newline-separated PID selection, sent back to the
     * multi-select picker so it can preselect. The second holds the selection's display text,
     * stored as ZabbixServer. The visible PID field shows only the line count.
     */
    String txt_process_details_process = "";
    String txt_process_details = "";
    
	/**
	 * jsonData and mUrl are kept as fields so the background runnables in onSaveEvent can read
	 * them.
	 */
	private String jsonData;
	private String mUrl;
	
    /**
     * These stay empty until the skill picker returns a result with "robot_id". onSaveEvent_RPA
     * copies them into the service model unchanged.
     */
    String RobotId ="";
    String RobotName ="";
    String SkillId ="";
	
	
	/**
	 * setContentView must come before any findViewById. isCreateMode defaults to false when the
	 * extra is absent.
	 */
	@Override
	protected void onCreate() {
	        // [Start]Get Passing Values
			setContentView(R.layout.content_processservice_editpanel);
			
			isCreateMode = getIntent().getBooleanExtra("isCreateMode", false);
			
			
			// A parse failure is only logged, leaving the template arrays unset.
			try {
				ServerInfo = new JSONObject(getIntent().getStringExtra("ServerInfo"));
				// isNull is true both for a missing key and for a JSON null, so each array is
				// assigned only when real data is present.
				if (!ServerInfo.isNull("TemplateScheduleModelSet")) 
				{
					TemplateScheduleModelSet= ServerInfo.getJSONArray("TemplateScheduleModelSet");
				}
				if (!ServerInfo.isNull("TemplateScheduleIdSet")) 
				{
					TemplateScheduleIdSet = ServerInfo.getJSONArray("TemplateScheduleIdSet");
				}
			} catch (JSONException e) {
				CommonFunction.putWarnLog(e);
			}
			
			 // A null or empty value means there is no saved draft to restore in onShowContent.
			 orgFileName = this.getIntent().getExtras().getString("Application_Pool");
			// [End]Get Passing Values
	        
	        this.onShowDirection();
	        // onShowContent binds every view field, so it has to run before any save, cancel or
	        // result handler touches them.
	        this.onShowContent();
	}
	
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
		} else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
		}
	}
	
	/**
	 * Binds the RPA views, sets their labels and installs the row-click and switch listeners. It
	 * must run before anything uses txt_skill, txt_keywords or switch_enablerpa, and onShowContent
	 * calls it before restoring the draft.
	 */
	public void onShowContent_RPA() {
		
		((TextView) findViewById(R.id.configurepanel_rpaenable).findViewById(R.id.txt_field)).setText(_mContext.getString(R.string.field_setting_rpaevent));
		((TextView) findViewById(R.id.configurepanel_rpaenable).findViewById(R.id.txt_field2)).setText(_mContext.getString(R.string.field_setting_skill));
		((TextView) findViewById(R.id.configurepanel_keywords).findViewById(R.id.txt_field)).setText(_mContext.getString(R.string.field_setting_keywords));
		
		configurepanel_campid    = findViewById(R.id.configurepanel_rpaenable);
		configurepanel_keywords  = findViewById(R.id.configurepanel_keywords);
		
		switch_enablerpa = ((Switch) configurepanel_campid.findViewById(R.id.swh_active));
		txt_keywords   = (EditText) configurepanel_keywords.findViewById(R.id.edt_value); 
		txt_skill    = (TextView) configurepanel_campid.findViewById(R.id.txt_value); 
		// The whole RPA block is shown only when the value read for "RPAEnable" contains "Y". Any
		// other value hides it.
		if(cf.read(_mContext,"RPAEnable",103).toString().contains("Y"))
		{
		      findViewById(R.id.other_setting_content2).setVisibility(View.VISIBLE);
		}else
		{
			  findViewById(R.id.other_setting_content2).setVisibility(View.GONE);
		}
		// The current SkillId is passed as "robot_skill" so the picker can mark the existing
		// choice. The picker always receives isCreateMode true, whatever this screen's mode is.
		onCheckedRPAListener = new OnClickListener() {
			@Override
			public void onClick(View view) {
				Intent intent = new Intent(_mContext, RPADetailContent_SelectList.class);
				intent.putExtra("title", _mContext.getString(R.string.field_setting_skill));
         		intent.putExtra("MonitorType", monitorType);
         		intent.putExtra("ServerInfo", ServerInfo.toString());
         		intent.putExtra("robot_skill", SkillId);
         		intent.putExtra("isCreateMode", true);
         		
	        	// Request code REQUEST_SELECT_SKILL_DETAIL is handled in onActivityResult, which keeps the returned skill,
	        	// keywords and robot IDs.
	        	startActivityForResult(intent,REQUEST_SELECT_SKILL_DETAIL);
			}
		};
		
			// This first sync uses the switch's state before any draft is restored. onShowContent
			// syncs the same views again after restoring.
			if (switch_enablerpa.isChecked()) {
				txt_skill.setVisibility(View.VISIBLE);
				configurepanel_keywords.setVisibility(View.VISIBLE);
				configurepanel_campid.findViewById(R.id.txt_field2).setVisibility(View.VISIBLE);
				findViewById(R.id.configurepanel_rpaenable).setOnClickListener(onCheckedRPAListener);
			} else {
				txt_skill.setVisibility(View.GONE);
				configurepanel_campid.findViewById(R.id.txt_field2).setVisibility(View.GONE);
				configurepanel_keywords.setVisibility(View.GONE);
				findViewById(R.id.configurepanel_rpaenable).setOnClickListener(null);
			}
			
			// The listener wraps its work in a Thread handed to Start, and that thread only posts
			// the real work back through _mHandler. All view changes below therefore run on the
			// handler's thread.
			onCheckedChangeRPAListener = new OnCheckedChangeListener() {
				
				public void onCheckedChanged(final CompoundButton buttonView, final boolean isChecked) {
					Start( new Thread(new Runnable() {
						
						@Override
						public void run() {
							_mHandler.post(new Runnable() {
								
								@Override
								public void run() {

									// Turning the switch on asks for confirmation only when the
									// login model's RPAEnable is exactly "N". Any other value
									// shows the skill fields at once. Turning it off hides them
									// and removes the row click.
									if (isChecked) {
										String result = getLoginModel().getRPAEnable();
										if (result.equals("N")) {
											showSimpleDialog(R.string.field_setting_enablerpa, R.string.field_setting_enablerpa_desc,
													new _dialogCommonFunction.dialogSimpleCallback() {
														// The listener is detached while reverting, so
														// setChecked does not call this callback again and
														// open a second dialog.
														public void onCancelClick() {
															buttonView.setOnCheckedChangeListener(null);
															buttonView.setChecked(!isChecked);
															buttonView.setOnCheckedChangeListener(onCheckedChangeRPAListener);
														}

														public void onOkClick() {
															// In edit mode the user's RPA flag is saved to the
															// server first. The switch is disabled and its
															// listener removed during the call so the user
															// cannot toggle it again mid-request. In create mode
															// only the UI changes.
															if (!isCreateMode) {
																showProcess(_mContext.getString(R.string.title_footer_message_savedata));
																buttonView.setEnabled(false);
																buttonView.setOnCheckedChangeListener(null);
																
																Start(new Thread(new Runnable() {

																	@Override
																	public void run() {
																		try {
																			// The whole login model is serialized with gson,
																			// with RPAEnable set to "Y", and sent as a PUT to
																			// users/ plus the user's sequence id.
																			_loginModel result = getLoginModel();
																			result.setRPAEnable("Y");
																			result.setCAMPID(result
																					.getCAMPID());

																			JSONObject res = onCallAPIProcess(
																					ICommonFunction.httpType.Put,
																					"users/"
																							+ result.getUserSeqId(),
																					new JSONObject(
																							ICommonValues.gson
																									.toJson(result)));
																			// A call counts as successful when the response is
																			// non-null and has no "Error" key. Only then is the
																			// login model saved locally and the skill fields
																			// revealed.
																			if (res != null
																					&& !res.has("Error")) {
																				try {
																					result.setRPAEnable("Y");
																					saveLoginModel(result);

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
																									// The listener is detached around setChecked so
																									// restoring the visible state does not fire the
																									// confirmation flow again.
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
																				// On failure the switch goes back to off and is
																				// re-enabled, and a notice dialog tells the user the
																				// setting failed.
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
																			// Reached after both the success and the failure
																			// branch, but not when a JSONException is thrown.
																			hideProcess();
																		} catch (JSONException e) {
																			CommonFunction
																					.putWarnLog(e);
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
											configurepanel_keywords
													.setVisibility(View.VISIBLE);
											configurepanel_campid.findViewById(
													R.id.txt_field2).setVisibility(
													View.VISIBLE);
											findViewById(
													R.id.configurepanel_rpaenable)
													.setOnClickListener(
															onCheckedRPAListener);
										}
									} else {
										txt_skill.setVisibility(View.GONE);
										configurepanel_campid.findViewById(
												R.id.txt_field2).setVisibility(
												View.GONE);
										configurepanel_keywords
												.setVisibility(View.GONE);
										findViewById(
												R.id.configurepanel_rpaenable)
												.setOnClickListener(null);
									}
								}
							});
						}
					}));
				};
			};
			switch_enablerpa.setOnCheckedChangeListener(null);
			switch_enablerpa.setOnCheckedChangeListener(onCheckedChangeRPAListener);
		}
			
	/**
	 * These listener instances are kept in fields so the handlers above can detach and reattach
	 * the same object.
	 */
	OnCheckedChangeListener onCheckedChangeRPAListener;
	OnClickListener onCheckedRPAListener;
	
	
	/**
	 * Copies the RPA state into the outgoing model. The flag becomes "Y" or "N" from the switch,
	 * the skill name and keywords come from the visible fields, and the ids come from the last
	 * skill picker result, or empty strings if none was picked.
	 */
	public void onSaveEvent_RPA(_ServiceInfosModel model ) {
		model.setEnableRPA(switch_enablerpa.isChecked()?"Y":"N");  
		model.setRobotId(RobotId);
		model.setRobotName(RobotName);
		model.setSkillId(SkillId);
		model.setSkillName(txt_skill.getText().toString());
		model.setSkillkeywords(txt_keywords.getText().toString());
	}
	
    /**
     * Sets labels and hints, binds and constrains the fields, wires the three picker buttons,
     * restores any draft, sets up the apply-server switch and fills in the schedule template
     * names.
     */
    @Override
    public void onShowContent(){
    	
    	
    	findViewById(R.id.lnl_schedule_template).findViewById(R.id.txt_value).setVisibility(View.GONE);

    	findViewById(R.id.lnl_schedule_template).findViewById(R.id.txt_value).setVisibility(View.GONE);
    	
    	((TextView) findViewById(R.id.pingmgmt_last_check_info).findViewById(R.id.txt_title)).setVisibility(View.GONE);
    	
    	findViewById(R.id.hint_pingmgmt_last_check_info).setVisibility(View.GONE);
    	
    	((LinearLayout) findViewById(R.id.pingmgmt_last_checkresult)).setVisibility(View.GONE);
    	
    	((TextView) findViewById(R.id.setting_info).findViewById(R.id.txt_title)).setText(R.string.title_container_process_hint);
        
        ((TextView)findViewById(R.id.setting_info).findViewById(R.id.txt_desc)).setText(R.string.hint_item_limit_value_higher_process);
        ((TextView)findViewById(R.id.setting_info).findViewById(R.id.txt_desc)).setVisibility(View.VISIBLE);
        
        ((TextView) findViewById(R.id.processmgmt_name).findViewById(R.id.txt_field)).setText(_mContext.getString(R.string.title_process_name));
        
        ((TextView) findViewById(R.id.processmgmt_details).findViewById(R.id.txt_field)).setText(_mContext.getString(R.string.title_process_pid));
        
        ((TextView) findViewById(R.id.processmgmt_item).findViewById(R.id.txt_field)).setText(_mContext.getString(R.string.title_process_item));
        
        ((TextView) findViewById(R.id.pingmgmt_display_name).findViewById(R.id.txt_field)).setText(_mContext.getString(R.string.field_title_pingmgmt_display_name));
        
        ((TextView) findViewById(R.id.lnl_schedule_template).findViewById(R.id.txt_field)).setText(_mContext.getString(R.string.field_title_scheduletemplate));
        
        ((TextView) findViewById(R.id.processmgmt_threshold).findViewById(R.id.txt_field)).setText(_mContext.getString(R.string.title_process_threshold));
        
        // The add buttons are shown on the three picker rows only. The edit fields in those rows
        // are disabled further down.
        findViewById(R.id.processmgmt_name).findViewById(R.id.btn_add).setVisibility(View.VISIBLE);
        
        findViewById(R.id.processmgmt_details).findViewById(R.id.btn_add).setVisibility(View.VISIBLE);
        
        findViewById(R.id.processmgmt_item).findViewById(R.id.btn_add).setVisibility(View.VISIBLE);
        
        ((TextView) findViewById(R.id.configure_notice_info).findViewById(R.id.txt_title)).setText(_mContext.getString(R.string.field_title_configure_notice_info));
        
		// Set content of edittext & textview
    	edt_process_name = (EditText) findViewById(R.id.processmgmt_name).findViewById(R.id.edt_value);
    	
    	edt_process_details = (EditText) findViewById(R.id.processmgmt_details).findViewById(R.id.edt_value);
    	
    	edt_process_item = (EditText) findViewById(R.id.processmgmt_item).findViewById(R.id.edt_value);
    	
		edt_display_name = (EditText) findViewById(R.id.pingmgmt_display_name).findViewById(R.id.edt_value); 
		
		edt_threshold = (EditText) findViewById(R.id.processmgmt_threshold).findViewById(R.id.edt_value); 
		txt_schedule_template = (TextView) findViewById(R.id.lnl_schedule_template).findViewById(R.id.txt_field); 
		
    	// Process name max len 200 characters should be allowed
    	edt_process_name.setFilters(new InputFilter[] { new InputFilter.LengthFilter(200) });
    	// The item field and the display name are both limited to 50 characters.
    	edt_process_item.setFilters(new InputFilter[] { new InputFilter.LengthFilter(50) });
    	edt_display_name.setFilters(new InputFilter[] { new InputFilter.LengthFilter(50) });
    	
    	// Selected values are filled in by the pickers only
    	edt_process_name.setEnabled(false);
    	// The PID field shows only a count written by the picker result, so it is never typed
    	// into.
    	edt_process_details.setEnabled(false);
    	edt_process_item.setEnabled(false);
    	
    	
		edt_display_name.setHint(R.string.hint_displayname);
    	
    	// This is the plain number input class with no decimal flag. RequirementValidation still
    	// parses the text as a double.
    	edt_threshold.setInputType(InputType.TYPE_CLASS_NUMBER);
    	
    	 // Set value event of button add
        if (findViewById(R.id.processmgmt_name).findViewById(R.id.btn_add) != null)
        	findViewById(R.id.processmgmt_name).findViewById(R.id.btn_add).setOnClickListener(new View.OnClickListener() {
        		
            @Override
            public void onClick(View v) {
            	
            	// The picker's title is copied from the row's label, found two parents up from the
            	// button. The result returns under request 104, where choosing a different name
            	// clears the PID selection.
            	Intent intent = new Intent(_mContext, MonitorDetailContent_SelectList.class);
            	intent.putExtra("title", ((TextView) ((ViewGroup)v.getParent().getParent()).findViewById(R.id.txt_field)).getText());
        		intent.putExtra("MonitorType", monitorType);
        		intent.putExtra("ServerInfo", ServerInfo.toString());
            	intent.putExtra("isCreateMode", true);
            	startActivityForResult(intent, 104);
            }
         
        });
        
		if (findViewById(R.id.processmgmt_details).findViewById(R.id.btn_add) != null)
			findViewById(R.id.processmgmt_details).findViewById(R.id.btn_add).setOnClickListener(new View.OnClickListener() {
				
			@Override
            public void onClick(View v) {
            	// PIDs belong to a process, so the PID picker opens only after a name is chosen.
            	// Otherwise an error is set on the name field, which is then focused.
            	boolean isCheck = true;
            	View focusView = null;
        		EditText edt_result;
        		
        		//process name
        		edt_result = edt_process_name;
                edt_result.setError(null);
                if (edt_result.getText().toString().equals("")) {
                    edt_result.setError(_mContext.getString(R.string.title_process_name) + _mContext.getString(R.string.validate_notnull_notempty));
                	isCheck = false;
                	focusView = edt_result;
                }
                
                if (focusView != null) {
                	focusView.requestFocusFromTouch();
                }
                
                // Go to process detail selection page
                if (isCheck == true) {
                	Intent intent = new Intent(_mContext, MonitorDetailContent_MultiSelectList.class);
                	
                	intent.putExtra("title", _mContext.getString(R.string.title_process_pid_title));
            		intent.putExtra("MonitorType", monitorType);
            		intent.putExtra("ServerInfo", ServerInfo.toString());
                	intent.putExtra("isCreateMode", isCreateMode);
                	
                	intent.putExtra("ProcessName", edt_process_name.getText().toString());
                	// The previous raw PID selection is passed in so it can be preselected. The
                	// result returns under request 102.
                	intent.putExtra("SelectedItems", txt_process_details_process); //put values which are selected
                	startActivityForResult(intent, 102);
                }
            }
         
        });
        
        if (findViewById(R.id.processmgmt_item).findViewById(R.id.btn_add) != null)
        	findViewById(R.id.processmgmt_item).findViewById(R.id.btn_add).setOnClickListener(new View.OnClickListener() {
        		
            @Override
            public void onClick(View v) {

            	Intent intent = new Intent(_mContext, ProcessMgmt_SelectItemContent.class);
            	
            	// The current item is sent as a code, for example the CPU label becomes "01" and
            	// the memory label "02", with "" when nothing is set. Its result also returns
            	// under 104 and is told apart by the "ProcessItem" extra.
            	String processItem = "";
            	if(edt_process_item.getText().toString().equals(_mContext.getString(R.string.process_option_cpu_usage)))
            		processItem = "01";
    			else if(edt_process_item.getText().toString().equals(_mContext.getString(R.string.process_option_memory_usage)))
    				processItem = "02";
            	
            	intent.putExtra("ProcessItem", processItem);
            	startActivityForResult(intent, 104);
            }
         
        });
    	
        
        // This stays a fresh model when no draft is restored, and the apply-server switch below
        // then reads its default value.
        _iismgmtCofigModel config = new _iismgmtCofigModel();
        serverName = this.getIntent().getExtras().getString("ServerSeqId");
        serverIP = this.getIntent().getExtras().getString("ServerName");
        // This must run before the draft is restored below, because it binds txt_skill,
        // txt_keywords and switch_enablerpa and registers the switch listener. The draft below
        // restores the switch with that listener detached, so no enable dialog appears.
        onShowContent_RPA();
        // The draft is looked up under serverName + orgFileName for this monitor type. An empty
        // result means nothing was saved.
        if(orgFileName != null && !orgFileName.equals(""))
		{
			String data = read(serverName + orgFileName , monitorType);
	        if(!data.equals(""))
	        {
	        	config = gson.fromJson(data, _iismgmtCofigModel.class);
	        	edt_process_name.setText(clsCleanString.cleanString(config.getPerformanceInstanceName()));
	        	// The PID count is the number of newline-separated entries, so "101 a\n202 b"
	        	// shows "2". An empty stored string still splits into one element and shows "1".
	        	edt_process_details.setText(String.valueOf(config.getZabbixServer().split("\n").length));
	        	txt_process_details = config.getZabbixServer();
	        	// Category codes are mapped back to the localized labels. Any code other than "01"
	        	// or "02" leaves the field empty, which RequirementValidation then rejects.
	        	edt_process_item.setText((config.getPerformanceCategoryName().equals("01"))?_mContext.getString(R.string.process_option_cpu_usage):
        			(config.getPerformanceCategoryName().equals("02"))?_mContext.getString(R.string.process_option_memory_usage):
    				"");
	        	edt_threshold.setText(clsCleanString.cleanString(config.getPerformanceCounterLimitValue()));
	        	edt_display_name.setText(clsCleanString.cleanString(config.getDisplayServiceName()));
	        	
	        	txt_skill.setText(clsCleanString.cleanString(config.getSkillName()));
	        	txt_keywords.setText(clsCleanString.cleanString(config.getSkillkeywords()));
	        	switch_enablerpa.setOnCheckedChangeListener(null);
	        	switch_enablerpa.setChecked(config.getEnableRPA().equals("Y"));
	        	switch_enablerpa.setOnCheckedChangeListener(onCheckedChangeRPAListener);
	        	// These views were first synced against the switch state before the restore, so
	        	// they are aligned again with the restored state here.
	        	int rpaVisibility = switch_enablerpa.isChecked() ? View.VISIBLE : View.GONE;
	        	txt_skill.setVisibility(rpaVisibility);
	        	configurepanel_keywords.setVisibility(rpaVisibility);
	        	configurepanel_campid.findViewById(R.id.txt_field2).setVisibility(rpaVisibility);
	        	findViewById(R.id.configurepanel_rpaenable).setOnClickListener(switch_enablerpa.isChecked() ? onCheckedRPAListener : null);

	        }
		}
        
        // changePage validates and saves a draft before the picker opens. If validation fails,
        // nothing happens.
        if (findViewById(R.id.lnl_schedule_template) != null) {
        	findViewById(R.id.lnl_schedule_template).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                	changePage(ScheduleTemplate_SelectContent.class);
                }
             
            });
		}
        // "Y" hides the settings block below. The switch's listener toggles it again on every
        // change, with checked meaning hidden.
        boolean applyserver = (config.getApplyServerSetting().equals("Y"))?true:false;
    	
	    ((TextView)findViewById(R.id.swh_applyhost_monitorseting).findViewById(R.id.txt_field)).setText(_mContext.getString(R.string.field_server_apply_monitor_settings));
	    findViewById(R.id.lnl_settings_content).setVisibility((applyserver)? View.GONE : View.VISIBLE);
	    ((Switch) findViewById(R.id.swh_applyhost_monitorseting).findViewById(R.id.swh_active)).setChecked(applyserver);
		((Switch) findViewById(R.id.swh_applyhost_monitorseting).findViewById(R.id.swh_active)).setOnCheckedChangeListener(new OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				findViewById(R.id.lnl_settings_content).setVisibility((isChecked)? View.GONE : View.VISIBLE);
			}});	
    	 
        String txt_schedule = "";
    	// Template names are joined with commas, so templates "Weekday" and "Night" become
    	// "Weekday,Night". Entries that fail to parse are skipped. txt_schedule_template is the
    	// row's txt_field, so this text replaces the label set above.
    	for(int i=0; i < TemplateScheduleModelSet.length(); i++) {
    		try {
    			
    			if(!txt_schedule.equals(""))
    			{
    				txt_schedule +=",";
    			}
    			txt_schedule+= TemplateScheduleModelSet.getJSONObject(i).getString("TemplateScheduleName");
			
			} catch (JSONException e) {
				e.printStackTrace();
			}
    	}
        
    	txt_schedule_template.setText(txt_schedule);
    }

    
    /**
     * Validates the form, saves it as a draft and opens the target with request code 13. The
     * template picker's result is handled in case 13 of onActivityResult.
     */
    @Override
    protected void changePage(Class target) {
    	
    	if(RequirementValidation())
    	{
	        // Create the intent
	        Intent intent = new Intent(_mContext, target);
	        	
	        	try {
	        		// Dots are removed only for the storage key, so "java.exe" is keyed as
	        		// "javaexe". The full name, dots included, is still stored in the config.
	        		String processName = edt_process_name.getText().toString().replace(".", "");
	        		// Get stored data
	        		String data = read(serverName + orgFileName , monitorType);
	
	        		intent.putExtra("ServerSeqId", serverName);
	        		intent.putExtra("Application_Pool", processName);
	        		intent.putExtra("Org_Application_Pool", orgFileName);
	        		intent.putExtra("ServerInfo", ServerInfo.toString());
	        		intent.putExtra("MonitorType", monitorType);
	        		intent.putExtra("isModify", isModify);
	        		intent.putExtra("firstTime", firstTime);
	        		intent.putExtra("isCreateMode", true);
	    	        
					// The int ids become strings, so 7 becomes "7".
					ArrayList<String> tempID = new ArrayList<String>();
					for (int i = 0; i < TemplateScheduleIdSet.length(); i++) {
							tempID.add(String.valueOf(TemplateScheduleIdSet.getInt(i)));
					}
					intent.putExtra("TemplateIDs", tempID);
					
	        		// An existing draft is updated in place, keeping fields this form does not
	        		// show. Otherwise a new draft is created and stamped with the logged-in user.
	        		// Nothing is saved when the dot-stripped name is empty.
	        		if(!data.equals(""))
	        		{
			        	_iismgmtCofigModel config = gson.fromJson(data, _iismgmtCofigModel.class);
			        	config.setPerformanceInstanceName(edt_process_name.getText().toString());
                        config.setZabbixServer(txt_process_details);
			        	
			        	config.setPerformanceCategoryName((edt_process_item.getText().toString().equals(_mContext.getString(R.string.process_option_cpu_usage))?"01":
                            (edt_process_item.getText().toString().equals(_mContext.getString(R.string.process_option_memory_usage))?"02":"")));
			        	
			        	config.setServerIP(serverIP);
			        	config.setPerformanceCounterLimitValue(edt_threshold.getText().toString());
			        	config.setDisplayServiceName(edt_display_name.getText().toString());
			        	config.setServerName(serverName);
			        	config.setApplyServerSetting(((Switch) findViewById(R.id.swh_applyhost_monitorseting).findViewById(R.id.swh_active)).isChecked()?"Y":"N");
			        	
			        	// orgFileName follows the new key so later reads in this screen find the
			        	// renamed draft.
			        	orgFileName = processName;
			        	save(config, "", serverName + processName, monitorType);
			        	
	        		}
	        		else if(!processName.equals(""))
	        		{
	        			_iismgmtCofigModel config = new _iismgmtCofigModel();
	        			config.setServerIP(serverIP);
			        	config.setPerformanceInstanceName(edt_process_name.getText().toString());
                        config.setZabbixServer(txt_process_details);
			        	config.setPerformanceCategoryName((edt_process_item.getText().toString().equals(_mContext.getString(R.string.process_option_cpu_usage))?"01":
                            (edt_process_item.getText().toString().equals(_mContext.getString(R.string.process_option_memory_usage))?"02":"")));
			        	config.setDisplayServiceName(edt_display_name.getText().toString());
			        	config.setServerName(serverName);
			        	config.setPerformanceCounterLimitValue(edt_threshold.getText().toString());
			        	config.setPushUser(getLoginModel().getUserId());
	        			config.setPushUserName(getLoginModel().getUserName());
	        			config.setApplyServerSetting(((Switch) findViewById(R.id.swh_applyhost_monitorseting).findViewById(R.id.swh_active)).isChecked()?"Y":"N");
			        	
	        			orgFileName = processName;
	        			save(config, "", serverName + processName, monitorType);
	        		}
	        		
	        		
	        	}
	        	catch (Exception e) {
	        		CommonFunction.putWarnLog(e);
				}
	
	        // Open the activity
	        startActivityForResult(intent, 13);

    	}
    }
    
    /**
     * Validates, stores the form as a draft and posts the service in the background. The menu is
     * disabled until that call returns.
     */
    @Override
    public void onSaveEvent(){
    	if(RequirementValidation())
    	{
	    	// The label is the host-service-add label plus the two-digit monitor type, for example
	    	// "<label>_51".
	    	sendGAEvent(_mContext.getString(R.string.category_button), 
	    				String.format("%s_%02d", _mContext.getString(R.string.label_host_service_add), monitorType), 
	    				_mContext.getString(R.string.action_host_service_add));
	    	
	    	setMenuClickEnable(false);
	    	
	    	String processName = edt_process_name.getText().toString().replace(".", "");
	    	_iismgmtCofigModel config = new _iismgmtCofigModel();
	    	// Starting from the draft keeps fields this form never edits, such as ServiceSeqId,
	    	// MonitorEnable and AutoStart, which are copied into the service model below.
	    	if(orgFileName != null && !orgFileName.equals(""))
			{
				String data = read(serverName + orgFileName , monitorType);
		        if(!data.equals(""))
		        {
		        	config = gson.fromJson(data, _iismgmtCofigModel.class);
		        }
			}
		        	config.setServerIP(serverIP);
		        	config.setPerformanceInstanceName(edt_process_name.getText().toString());
                    config.setZabbixServer(txt_process_details);
		        	config.setPerformanceCategoryName((edt_process_item.getText().toString().equals(_mContext.getString(R.string.process_option_cpu_usage))?"01":
                        (edt_process_item.getText().toString().equals(_mContext.getString(R.string.process_option_memory_usage))?"02":"")));
		        	config.setDisplayServiceName(edt_display_name.getText().toString());
		        	config.setPerformanceCounterLimitValue(edt_threshold.getText().toString());
		        	config.setServerName(serverName);
		        	config.setApplyServerSetting(((Switch) findViewById(R.id.swh_applyhost_monitorseting).findViewById(R.id.swh_active)).isChecked()?"Y":"N");
		        	// The draft is saved under the new key before posting, so the local copy
		        	// remains if the request fails.
		        	save(config, "", serverName + processName, monitorType);
	    		
	    		// Post to server
				_ServiceInfosModel serviceModel = new _ServiceInfosModel();
	
	    		serviceModel.setServerIP(config.getServerIP());
	    		serviceModel.setPerformanceInstanceName(config.getPerformanceInstanceName());
                serviceModel.setZabbixServer(config.getZabbixServer());
	    		serviceModel.setPerformanceCategoryName(config.getPerformanceCategoryName());
	    		serviceModel.setPerformanceCounterLimitValue(config.getPerformanceCounterLimitValue());
	    		
	    		
	    		// With no display name, one is built from the instance name plus a suffix.
	    		// Category "01" gives "_CPU" and anything else gives "_Memory", so "nginx" with
	    		// "02" becomes "nginx_Memory".
	    		if(config.getDisplayServiceName().equals(""))
	    			serviceModel.setDisplayServiceName(config.getPerformanceInstanceName()  + 
                        (config.getPerformanceCategoryName().equals("01")?"_CPU":"_Memory"));
	    		else
	    			serviceModel.setDisplayServiceName(config.getDisplayServiceName());
	    		
	    		
	    		serviceModel.setServiceSeqId(config.getServiceSeqId());
	    		serviceModel.setEnableMonitor(config.getMonitorEnable());
	    		serviceModel.setServiceType( String.valueOf(monitorType)); 
	    		serviceModel.setAutoStart(config.getAutoStart());
	    		// serverName comes from the "ServerSeqId" extra and must be a decimal integer
	    		// string, or parseInt throws NumberFormatException.
	    		serviceModel.setServerSeqId(Integer.parseInt(serverName));
	    		serviceModel.setApplyServerSetting(config.getApplyServerSetting());
	    		onSaveEvent_RPA(serviceModel);
	    		
	    		ArrayList<String> tempID = new ArrayList<String>();
	    		for(int i=0; i < TemplateScheduleIdSet.length(); i++) {
	    			try {
	    				tempID.add(String.valueOf(TemplateScheduleIdSet.getInt(i)));
	    			} catch (JSONException e) {
						e.printStackTrace();
					}
		    	}
	    		
	    		serviceModel.setTemplateScheduleIdSet(tempID);	
	    		// The model is serialized once here, and the background thread builds its JSON
	    		// from this string.
	    		jsonData = gson.toJson(serviceModel);
	    		
	    		// In edit mode the service is posted to "serviceinfos". On success the draft file,
	    		// such as "12javaexe51.txt" for server 12, is deleted and the screen finishes with
	    		// RESULT_FIRST_USER. On failure the screen stays open with the menu re-enabled.
	    		if (!isCreateMode) {
					showProcess(_mContext.getString(R.string.title_footer_message_savedata));
	    		
		    		Start(new Thread(new Runnable() {
						
						@Override
						public void run() {
							try {
								mUrl = "serviceinfos";
					    	    
								JSONObject jsonObject = new JSONObject(jsonData);
								jsonObject = onCallAPIProcess(ICommonFunction.httpType.Post, mUrl, jsonObject);
					         	if (jsonObject != null && !jsonObject.has("Error")){
					         		
					         		// Remove stored file
		         					try {
		         						deleteFile(serverName + processName + monitorType + ".txt");
									} catch (Exception e) {
										e.printStackTrace();
									}

					         		setResult(Activity.RESULT_FIRST_USER);
					         		finish();
					         	}
							} catch (JSONException e) {
								CommonFunction.putWarnLog(e);
							}
				         	hideProcess();
				         	setMenuClickEnable(true);
						}
					}));
	    		}
	    		else
	    		{
					showProcess(_mContext.getString(R.string.title_footer_message_savedata));
	    			
					Start(new Thread(new Runnable() {
						
						@Override
						public void run() {
							try {
								JSONObject jsonObject = new JSONObject(jsonData);
					         	// In create mode the domain user, password and domain from
					         	// ServerInfo are added before posting to "ServiceTestConnect".
					         	// getString throws JSONException when a key is missing, and that
					         	// exception is only logged.
					         	jsonObject.put("DomainUserId", ServerInfo.getString("DomainUserId"));
	        					
	        					jsonObject.put("DomainPWD", ServerInfo.getString("DomainPWD"));
	        					jsonObject.put("Domain", ServerInfo.getString("Domain"));
								
								mUrl = "ServiceTestConnect";
					    	    
								jsonObject = onCallAPIProcess(ICommonFunction.httpType.Post, mUrl, jsonObject);
								
								
								hideProcess();
								if (jsonObject != null && !jsonObject.has("Error"))
								{
	
									// Remove stored file
		         					try {
		         						deleteFile(serverName + processName + monitorType + ".txt");
									} catch (Exception e) {
										e.printStackTrace();
									}
					         		
		    	        			// On success the full template models are attached so the
		    	        			// caller receives the template names along with the ids. The
		    	        			// model returns as the "ServiceInfo" JSON extra with
		    	        			// RESULT_OK.
		    	        			ArrayList<_ScheduleTemplateModel> scheduletemplate = new ArrayList<_ScheduleTemplateModel>();
		    	    	        	for(int i=0; i < TemplateScheduleModelSet.length(); i++) {
		    	    	        		try {
		    	    	        			scheduletemplate.add(ICommonValues.gson.fromJson( TemplateScheduleModelSet.getString(i), _ScheduleTemplateModel.class));
		    							
		    						} catch (JSONException e) {
		    							e.printStackTrace();
		    						}
		    	    	    	}
		    	    	    
		    	    	    	
	    	    	    	serviceModel.setTemplateScheduleModelSet(scheduletemplate);
	    	    	    	Intent reIntent = new Intent();    
	    	            	reIntent.putExtra("ServiceInfo", ICommonValues.gson.toJson(serviceModel));                                                                                 
	    	            	setResult(Activity.RESULT_OK, reIntent);
	    	            	finish();
                            
								}
								
							} catch (JSONException e) {
								CommonFunction.putWarnLog(e);
							}
							
				         	setMenuClickEnable(true);
						}
					}));
	    		}
	}
    }
    
    /**
     * Deletes the draft under the current dot-stripped process name. A failure is shown as a
     * toast, and the screen always finishes with RESULT_CANCELED.
     */
    @Override
    public void onCancelEvent(){

    	// Remove temp file
    	try {
			String processName = edt_process_name.getText().toString().replace(".", "");
			deleteFile(serverName + processName + monitorType + ".txt");
		} catch (Exception e) {
			Toast.makeText(this, e.getMessage(), Toast.LENGTH_SHORT).show();
		}
    	
    	setResult(Activity.RESULT_CANCELED);
		finish();
    }
    
    @Override
	public void onShowDirection() {
        if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE)
        { 
        	
        } else if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT)
        {
        }
    }
    
	/**
	 * Checks every rule instead of stopping at the first failure, so each bad field gets its
	 * error. Focus goes to the first failing field in the order name, item, threshold.
	 */
	@Override
	protected boolean RequirementValidation() {
		boolean isCheck = true;
		View focusView = null;
		EditText edt_result;
		
		//process name
		edt_result = edt_process_name;
        edt_result.setError(null);
        if (edt_result.getText().toString().equals("")) {
            edt_result.setError(_mContext.getString(R.string.title_process_name) + _mContext.getString(R.string.validate_notnull_notempty));
        	isCheck = false;
        	focusView = edt_result;
        }
        
        edt_result = edt_process_item;
        edt_result.setError(null);
        if (edt_result.getText().toString().equals("")) {
            edt_result.setError(_mContext.getString(R.string.title_process_item) + _mContext.getString(R.string.validate_notnull_notempty));
        	isCheck = false;
        	focusView = (focusView != null)?focusView:edt_result;
        }
        
        edt_result = edt_threshold;
        edt_result.setError(null);
        if (edt_result.getText().toString().equals("")) {
            edt_result.setError(_mContext.getString(R.string.title_process_threshold) + _mContext.getString(R.string.validate_notnull_notempty));
        	isCheck = false;
        	focusView = (focusView != null)?focusView:edt_result;
        }
        else{
        	try {
        		 // Only the CPU item has a range, 0 to 100 inclusive: "150" fails for CPU but
        		 // passes for memory, and so does a negative memory value. Text that is not a
        		 // number, such as "abc", gets the format error.
        		 Double threshold = Double.parseDouble( edt_result.getText().toString() ) ;
        		 
        		 // CPU usage is a percentage
        		 if(edt_process_item.getText().toString().equals(_mContext.getString(R.string.process_option_cpu_usage)) 
					 && (threshold < 0.0 || threshold > 100.0))
        		 {
     				edt_result.setError(_mContext.getString(R.string.title_process_threshold) + _mContext.getString(R.string.validate_positive_percen));
 					isCheck = false;
 					focusView = (focusView != null)?focusView:edt_result;
        		 }
				
        	} catch (NumberFormatException nfe) { // not a valid double
			     
        		edt_result.setError(_mContext.getString(R.string.title_process_threshold) + _mContext.getString(R.string.validate_wrong_format));
				isCheck = false;
				focusView = (focusView != null)?focusView:edt_result;
        	}
        }
        
        if (focusView != null) {
        	focusView.requestFocusFromTouch();
        }
        
		return isCheck;
	}
    
    
	@Override
	protected void resumeActionAfterAlert() {
	}
    
	/**
	 * Only RESULT_OK with a non-null intent is handled. Cancelled pickers leave the form
	 * unchanged.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent intent) {

		
		if (resultCode == Activity.RESULT_OK && intent != null) {
        	switch (requestCode) {
            case 13:
                if (intent.hasExtra("TemplateScheduleStringArray")) {
                   
                	// Both arrays are rebuilt from the returned JSON strings, so an empty returned
                	// array clears every template.
                	TemplateScheduleIdSet = new JSONArray();
                	TemplateScheduleModelSet = new JSONArray();
                	
                	JSONObject working;
                	String[] arr = intent.getStringArrayExtra("TemplateScheduleStringArray");
                	String template_name = "";
                	for(int i=0; i < arr.length; i++) {
                		try {
                			working = new JSONObject(arr[i]);
                			TemplateScheduleModelSet.put(working);
                			TemplateScheduleIdSet.put(working.getInt("TemplateScheduleId"));
                			template_name += ((!template_name.equals("")) ? "," : "") + working.getString("TemplateScheduleName");
						} catch (JSONException e) {
							e.printStackTrace();
						}
                	}
                	txt_schedule_template.setText(template_name);
                	
                }
                break;
            case 102:
                // A "RequestValue" extra is written directly into the field. Otherwise
                // "SelectedItems" is counted by lines, so "101\n202\n303" shows 3, and both the
                // display text and the raw list are kept.
                if (intent.hasExtra("RequestValue")) {
                	
                	edt_process_details.setText(intent.getStringExtra("RequestValue"));
                	
                } else if (intent.hasExtra("SelectedItems")) {
                	
                	edt_process_details.setText( String.valueOf(intent.getStringExtra("SelectedItems").split("\n").length));
                	txt_process_details = intent.getStringExtra("SelectedItemsText");
                	txt_process_details_process = intent.getStringExtra("SelectedItems");
                }
                break;
            case 104:
                // Request 104 is shared by the name and item pickers and is told apart by which
                // extra is present. A new process name clears the PID selection, since those PIDs
                // belong to the previous process.
                if (intent.hasExtra("RequestValue")) {
                	
                	//if edit text is changed , then PID clear
                	if(!edt_process_name.getText().toString().equals(intent.getStringExtra("RequestValue")))
                	{
                		txt_process_details_process = "";
                		txt_process_details = "";
                		edt_process_details.setText("");
                	}
                	edt_process_name.setText(intent.getStringExtra("RequestValue"));
                }
                if (intent.hasExtra("ProcessItem")) 
                {
					// Codes are mapped back to labels: "01" gives the CPU label, "02" the memory
					// label, and any other code an empty field.
					String processItem = intent.getStringExtra("ProcessItem").equals("01")?_mContext.getString(R.string.process_option_cpu_usage):
									(intent.getStringExtra("ProcessItem").equals("02"))?_mContext.getString(R.string.process_option_memory_usage):
										"";
					
					edt_process_item.setText(processItem);
				}
                break;
            // The skill picker result is applied only when it carries "robot_id". The name and
            // keywords fill the visible fields, and the ids are kept for onSaveEvent_RPA.
            case REQUEST_SELECT_SKILL_DETAIL: 
                if (intent.hasExtra("robot_id")) 
                {                   
                	
                	 txt_skill.setText(intent.getStringExtra("robot_skill_name"));
                	 txt_keywords.setText(intent.getStringExtra("robot_skill_keywords"));
                    SkillId = intent.getStringExtra("robot_skill");
                    RobotId = intent.getStringExtra("robot_id");
                    RobotName = intent.getStringExtra("robot_name");
                }
                break;
            default:
        		break;
        	}
		} 
	}
    
}
