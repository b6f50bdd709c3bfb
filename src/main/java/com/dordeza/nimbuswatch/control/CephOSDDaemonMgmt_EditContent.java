/*
 * Edits one monitored service entry of monitor type 22 as an Android screen, in one of three modes
 * taken from intent extras: create, edit, or read-only view. In edit and view mode the form is
 * filled from a GET on ServiceInfos. In create mode it is filled from the ServiceInfo JSON the
 * caller passes. Each fill caches a config model through save/read under serverName + orgFileName
 * + monitorType, and page changes and saving rebuild from that cached copy. onCreate parses the
 * extras, then onShowContent binds the views (including the RPA panel from onShowContent_RPA)
 * before it fills them. Schedule templates and the robot/skill choice come back through
 * onActivityResult and are held in shared fields that saving reads: the two template arrays,
 * RobotId, RobotName and SkillId. Saving either PUTs the service and finishes with RESULT_SAVED,
 * or, in create mode, returns the built model to the caller.
 */
package com.dordeza.nimbuswatch.control;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.text.InputFilter;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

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
 * The base class hooks overridden here drive the screen: changePage, RequirementValidation,
 * onSaveEvent, onDeleteEvent, showSimpleDialogResult and resumeActionAfterAlert. All view fields
 * are null until onShowContent and onShowContent_RPA have run, so any method that touches them
 * must come after onCreate.
 */
public class CephOSDDaemonMgmt_EditContent extends _editEventMenu implements IContentEditEvent {
	/**
	 * Holds the "ServerSeqId" extra, not a name. It prefixes every cache key, and onSaveEvent
	 * parses it with Integer.parseInt, so it must be a decimal integer string.
	 */
	private String serverName;
    /**
     * Holds the "ServerName" extra. It only seeds the server IP field until loaded data overwrites
     * that field.
     */
    private String serverIP;
    private JSONObject ServerInfo;
    /**
     * Set only when the intent carries "ServiceInfo". Create mode reads it in onCreate and
     * onShowContent. changePage and the skill result write form values back into it so a later
     * re-fill keeps the user's edits.
     */
    JSONObject ServiceInfo;
    /**
     * The schedule ids, kept in step with TemplateScheduleModelSet at the same indexes. It is
     * rebuilt together with that array in onCreate, in the edit-mode load and in onActivityResult.
     */
    private JSONArray TemplateScheduleIdSet;
    /**
     * The full schedule template objects. Their "TemplateScheduleName" values build the
     * comma-joined label, and create mode returns them inside the saved model.
     */
    private JSONArray TemplateScheduleModelSet;
    /**
     * Never changed in this class; it is only forwarded as the "isModify" extra by changePage.
     */
    private boolean isModify = true;
    private String orgFileName;
    /**
     * Passed to every read/save call, appended to the cache file names that deleteFile removes,
     * and sent as the ServiceType string "22" on save.
     */
    private int monitorType = 22;
    private boolean firstTime = false;
    private boolean isViewMode;
	private boolean isCreateMode;
    /**
     * Becomes true only after the form has been filled and snapshotted. Until then onSaveEvent
     * discards the cache and cancels instead of saving, so a failed load can never be saved.
     */
    private boolean loadFinish = false;
    private int serviceSeqId;
    /**
     * Set when the loaded role is "reader". onSaveEvent then treats the save as a cancel.
     */
    private boolean blReadMode = false;
    /**
     * Index of the entry in the caller's list, taken from "ServicePosition". It is echoed back by
     * create-mode save and delete results, and stays -1 when the extra is absent.
     */
    private int ServicePosition = -1;
    EditText edt_server_ip, edt_display_name;
    TextView txt_schedule_template;
    TextView txt_last_checktime, txt_last_excute_staus, txt_last_staus, txt_last_responsetime, txt_last_message;
    Switch switch_enablerpa;
    TextView txt_service_name, txt_skill;
    View configurepanel_campid;
    EditText txt_keywords;
    View configurepanel_keywords;
    /**
     * These three ids hold the last robot/skill choice. They are filled by loading,
     * onCovertData_RPA or the skill picker result, and stay empty strings until then.
     */
    String RobotId = "";
    String RobotName = "";
    String SkillId = "";

    @Override
    protected void onCreate() {
    	// The layout must be set before onShowContent looks up any view id in it.
    	setContentView(R.layout.content_cephosddaemon_editpanel);
    	Intent intent = getIntent();
    	isViewMode = intent.getBooleanExtra("isViewMode", false);
    	isCreateMode = getIntent().getBooleanExtra("isCreateMode", false);
    	try {
    		// Any JSONException in this block is only logged. Later steps then run with whatever
    		// fields were set before the failure.
    		ServerInfo = new JSONObject(getIntent().getStringExtra("ServerInfo"));
			if(getIntent().hasExtra("ServiceInfo")){
                ServiceInfo = new JSONObject(getIntent().getStringExtra("ServiceInfo"));
                ServicePosition = getIntent().getIntExtra("ServicePosition", -1);
            }
			// isNull is true both for an absent key and for a JSON null, so either leaves the
			// array field unset here.
			if(!ServerInfo.isNull("TemplateScheduleModelSet"))
	    		TemplateScheduleModelSet = ServerInfo.getJSONArray("TemplateScheduleModelSet");
			if(!ServerInfo.isNull("TemplateScheduleIdSet")) {
	    		TemplateScheduleIdSet = ServerInfo.getJSONArray("TemplateScheduleIdSet");
	    	}
			// In create mode, a non-empty schedule list inside ServiceInfo replaces the one from
			// ServerInfo, and the id array is rebuilt from each object's "TemplateScheduleId". For
			// example, two objects with ids 3 and 7 give [3,7]. A missing array in ServiceInfo
			// throws, and the exception is caught and logged below.
			if(isCreateMode) {
				JSONArray ServiceInfoTemplateScheduleModelSet = ServiceInfo.getJSONArray("TemplateScheduleModelSet");
				if (ServiceInfoTemplateScheduleModelSet!= null && ServiceInfoTemplateScheduleModelSet.length() != 0) {
					TemplateScheduleModelSet = ServiceInfoTemplateScheduleModelSet;
		    		this.TemplateScheduleIdSet = new JSONArray();
		    		for(int index = 0 ; index < ServiceInfoTemplateScheduleModelSet.length(); index ++)
		    			this.TemplateScheduleIdSet.put(ServiceInfoTemplateScheduleModelSet.getJSONObject(index).getInt("TemplateScheduleId"));
					}
    		}
    	} catch (JSONException e) {
    		CommonFunction.putWarnLog(e);
    	}
    	// Initial cache-key suffix. onShowContent replaces it once a config model is filled.
    	this.orgFileName = getIntent().getExtras().getString("Application_Pool");
    	// Only an existing service opened read-only gets the stored display name as its title.
    	if(!isCreateMode && isViewMode && ServiceInfo != null && ServiceInfo.has("DisplayServiceName")) {
			try {
				setTitle(ServiceInfo.getString("DisplayServiceName"));
			} catch (JSONException e) {
				CommonFunction.putWarnLog(e);
			}
    	}
    	// onShowContent both binds the views and starts loading, so it must run last.
    	onShowDirection();
    	onShowContent();
    }
    
    @Override
	public boolean onCreateOptionsMenu(Menu menu) {
    	// The base class builds the menu first; the delete item is hidden afterwards for view mode
    	// only.
    	super.onCreateOptionsMenu(menu);
    	if(isViewMode) {
			MenuItem mi = menu.findItem(R.id.action_content_delete);
			if(mi != null)
				mi.setVisible(false);
		}
		return true;
	}
	
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		if(newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
			
		}
		else if(newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
			
		}
	}
	
	/** @see onShowDirection()
	 * 判斷目前螢幕方向來規劃頁面
	 * 
	 * */
	public void onShowDirection() {
		if(getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
			
		}
		else if(getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
			
		}
	}
	
	View.OnClickListener onCheckedRPAListener;
	CompoundButton.OnCheckedChangeListener onCheckedChangeRPAListener;

	public void onShowContent_RPA() {
		((TextView) findViewById(R.id.configurepanel_rpaenable).findViewById(R.id.txt_field)).setText(_mContext.getString(R.string.field_setting_rpaevent));
		((TextView) findViewById(R.id.configurepanel_rpaenable).findViewById(R.id.txt_field2)).setText(_mContext.getString(R.string.field_setting_skill));
		((TextView) findViewById(R.id.configurepanel_keywords).findViewById(R.id.txt_field)).setText(_mContext.getString(R.string.field_setting_keywords));
		// The RPA panel holds the enable switch, the skill value and a second caption. The
		// keywords panel holds an editable text field.
		configurepanel_campid = findViewById(R.id.configurepanel_rpaenable);
		configurepanel_keywords = findViewById(R.id.configurepanel_keywords);
		// The switch's checked-change listener is not attached here. The fill code attaches it
		// after setting the checked state, so the initial state cannot trigger the enable dialog.
		switch_enablerpa = ((Switch) configurepanel_campid.findViewById(R.id.swh_active));
		// Clicking the RPA row opens the robot/skill picker with REQUEST_SELECT_SKILL_DETAIL. The
		// fill code and the switch listener attach this only while RPA is shown as on.
		onCheckedRPAListener = new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				changePage(RPADetailContent_SelectList.class, REQUEST_SELECT_SKILL_DETAIL);
			}
		};
		txt_keywords = (EditText) (configurepanel_keywords.findViewById(R.id.edt_value));
		txt_skill = ((TextView) configurepanel_campid.findViewById(R.id.txt_value));
		// The check uses contains, so any stored value that includes "Y" shows the second settings
		// block; any other value hides it.
		if(cf.read(_mContext, "RPAEnable", 103).contains("Y")) {
			findViewById(R.id.other_setting_content2).setVisibility(View.VISIBLE);
		}else{
			findViewById(R.id.other_setting_content2).setVisibility(View.GONE);
		}
		// All view changes below are posted to _mHandler, so they run on the UI thread even though
		// the listener first starts a thread.
		onCheckedChangeRPAListener = new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(final CompoundButton buttonView, final boolean isChecked) {
				CephOSDDaemonMgmt_EditContent.this.Start(new Thread(new Runnable() {
					
					@Override
					public void run() {
						_mHandler.post(new Runnable() {
							
							@Override
							public void run() {
								if(isChecked)
								{
									// When the logged-in account has RPA off, turning the switch
									// on first asks to enable RPA for the whole account. Only a
									// successful update shows the skill panel.
									if(getLoginModel().getRPAEnable().equals("N"))
									{
										showSimpleDialog(R.string.field_setting_enablerpa,
												R.string.field_setting_enablerpa_desc, new _dialogCommonFunction.dialogSimpleCallback() {
													@Override
													public void onOkClick() {
														// OK enables the account's RPA in create mode
														// too.
														{
															showProcess(_mContext.getString(R.string.title_footer_message_savedata));
															// The switch is disabled and its listener removed
															// while the request runs. The later setChecked calls
															// therefore cannot re-enter this listener and raise
															// the dialog again.
															buttonView.setEnabled(false);
															buttonView.setOnCheckedChangeListener(null);
															Start(new Thread(new Runnable() {
																

																@Override
																public void run() {
																	try {
																		_loginModel loginModel = getLoginModel();
																		loginModel.setRPAEnable("Y");
																		loginModel.setCAMPID(loginModel.getCAMPID());
																		// The login model is sent as JSON with a PUT to
																		// "users/" + UserSeqId. A null result or an "Error"
																		// key counts as failure.
																		JSONObject value = onCallAPIProcess(ICommonFunction.httpType.Put, "users/" + loginModel.getUserSeqId(), new JSONObject(ICommonValues.gson.toJson(loginModel)));
																		if(value != null && !value.has("Error")) {
																			try {
																				loginModel.setRPAEnable("Y");
																				// The login model is stored locally only after the
																				// server accepted it, so later getLoginModel checks
																				// see "Y".
																				saveLoginModel(loginModel);
																				_mHandler.post(new Runnable() {
																					
																					@Override
																					public void run() {
																						txt_skill.setVisibility(View.VISIBLE);
																						configurepanel_keywords.setVisibility(View.VISIBLE);
																						configurepanel_campid.findViewById(R.id.txt_field2).setVisibility(View.VISIBLE);
																						findViewById(R.id.configurepanel_rpaenable).setOnClickListener(onCheckedRPAListener);
																						// The listener is detached around setChecked and
																						// reattached afterwards. This keeps the programmatic
																						// change from being treated as a user toggle.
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
																			// On failure, the switch goes back to its previous
																			// state with the listener detached, is re-enabled,
																			// and a failure notice is shown.
																			_mHandler.post(new Runnable() {
																				
																				@Override
																				public void run() {
																					buttonView.setOnCheckedChangeListener(null);
																					buttonView.setChecked(!isChecked);
																					buttonView.setOnCheckedChangeListener(onCheckedChangeRPAListener);
																					buttonView.setEnabled(true);
																					showNoticeDialog(_mContext.getString(R.string.app_name),
																				    		_mContext.getString(R.string.field_setting_fail));
																				}
																			});
																			
																		}
																		hideProcess();
																	} catch (JSONException e) {
																		CommonFunction.putWarnLog(e);
																	}
																}
															}));
														}
													}
													
													// Cancel reverts the toggle with the listener
													// detached. Otherwise the revert would fire this
													// listener again and hide the panel a second time.
													@Override
													public void onCancelClick() {
														buttonView.setOnCheckedChangeListener(null);
														buttonView.setChecked(!isChecked);
														buttonView.setOnCheckedChangeListener(onCheckedChangeRPAListener);
													}
												});
									}else
									{
										// The account already allows RPA, so the skill caption,
										// value and keywords are shown at once and the row opens
										// the picker.
										txt_skill.setVisibility(View.VISIBLE);
										configurepanel_keywords.setVisibility(View.VISIBLE);
										configurepanel_campid.findViewById(R.id.txt_field2).setVisibility(View.VISIBLE);
										findViewById(R.id.configurepanel_rpaenable).setOnClickListener(onCheckedRPAListener);
									}
								}
								else
								{
									// Turning RPA off hides the skill and keywords and unbinds the
									// row click. The stored RobotId, RobotName and SkillId values
									// are kept.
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
     * Copies the RPA state into the model sent on save. The switch becomes "Y" or "N"; the skill
     * name and keywords are read from the text views, and the ids from the fields.
     */
    public void onSaveEvent_RPA(_ServiceInfosModel service) {
		service.setEnableRPA(switch_enablerpa.isChecked() ? "Y" : "N");
    	service.setRobotId(RobotId);
		service.setRobotName(RobotName);
		service.setSkillId(SkillId);
		service.setSkillName(txt_skill.getText().toString());
		service.setSkillkeywords(txt_keywords.getText().toString());
	}
    
    /**
     * The reverse of onSaveEvent_RPA, reading from JSON. getString throws JSONException on the
     * first missing key, so the fields after that key keep their old values.
     */
    public void onCovertData_RPA(JSONObject value) throws JSONException {
		txt_skill.setText(value.getString("SkillName"));
		txt_keywords.setText(value.getString("Skillkeywords"));
		RobotId = value.getString("RobotId");
		RobotName = value.getString("RobotName");
		SkillId = value.getString("SkillId");
	}
    
    /**
     * Writes the RPA state into the cached config model before a page change, so it survives the
     * round trip through the cache file.
     */
    protected void changePage_RPA(_iismgmtCofigModel model){
    	model.setSkillId(SkillId);
		model.setSkillName(txt_skill.getText().toString());
		model.setSkillkeywords(txt_keywords.getText().toString());
		model.setRobotId(RobotId);
		model.setRobotName(RobotName);
		model.setEnableRPA(switch_enablerpa.isChecked() ? "Y" : "N");
    }
	
	/** @see onShowContent()
	 * 顯示各模式資訊
	 * 
	 * */
	public void onShowContent() {
		// View mode shows only the monitor panel. Edit and create mode hide the last-check block.
		// Create mode also hides last-modified, since there is no earlier edit.
		if(isViewMode) {
			findViewById(R.id.setting_content).setVisibility(View.GONE);
			findViewById(R.id.other_setting_content).setVisibility(View.GONE);
			findViewById(R.id.monitor_content).setVisibility(View.VISIBLE);
			((TextView)findViewById(R.id.monitor_content_title).findViewById(R.id.txt_title)).setText(R.string.title_monitorlist);
			((TextView)findViewById(R.id.service_name).findViewById(R.id.txt_field)).setText(R.string.title_service_name);
		}
		else {
			findViewById(R.id.last_info_content).setVisibility(View.GONE);
			if(isCreateMode)
				findViewById(R.id.last_modify).setVisibility(View.GONE);			
			else
				findViewById(R.id.last_modify).setVisibility(View.VISIBLE);
		}
		findViewById(R.id.lnl_schedule_template).findViewById(R.id.txt_value).setVisibility(View.GONE);
		((TextView)findViewById(R.id.pingmgmt_last_check_info).findViewById(R.id.txt_title)).setText(R.string.field_title_last_check_info);
		((TextView)findViewById(R.id.hint_pingmgmt_last_check_info).findViewById(R.id.txt_hint)).setText(_mContext.getString(R.string.hint_last_check_info));
		((TextView)findViewById(R.id.pingmgmt_last_check_time).findViewById(R.id.txt_field)).setText(R.string.field_title_last_check_time);
		((TextView)findViewById(R.id.pingmgmt_last_check_excute_status).findViewById(R.id.txt_field)).setText(R.string.field_title_last_check_status);
		((TextView)findViewById(R.id.pingmgmt_last_check_status).findViewById(R.id.txt_field)).setText(R.string.field_excute_status);
		((TextView)findViewById(R.id.pingmgmt_last_check_response_time).findViewById(R.id.txt_field)).setText(R.string.field_title_last_check_response_time);
		((TextView)findViewById(R.id.pingmgmt_last_check_message).findViewById(R.id.txt_field)).setText(R.string.field_title_last_check_message);
		((TextView)findViewById(R.id.setting_info).findViewById(R.id.txt_title)).setText(R.string.title_pingservicemgmt_monitorlist);
		((TextView)findViewById(R.id.cephosddaemonmgmt_server_ip).findViewById(R.id.txt_field)).setText(R.string.field_title_pingmgmt_server_ip);
		// The IP row is hidden in every mode, but its field still holds the value that
		// RequirementValidation requires and that saving sends.
		findViewById(R.id.cephosddaemonmgmt_server_ip).setVisibility(View.GONE);
		((TextView)findViewById(R.id.cephosddaemonmgmt_display_name).findViewById(R.id.txt_field)).setText(R.string.field_title_pingmgmt_display_name);
		((TextView)findViewById(R.id.lnl_schedule_template).findViewById(R.id.txt_field)).setText(R.string.field_title_scheduletemplate);
		((TextView)findViewById(R.id.configure_notice_info).findViewById(R.id.txt_title)).setText(_mContext.getString(R.string.field_title_configure_notice_info));
		((TextView)findViewById(R.id.swh_applyhost_monitorseting).findViewById(R.id.txt_field)).setText(_mContext.getString(R.string.field_server_apply_monitor_settings));
		((TextView)findViewById(R.id.last_modify_title).findViewById(R.id.txt_title)).setText(R.string.field_title_lastinfo);
		((TextView)findViewById(R.id.last_modify_user).findViewById(R.id.txt_field)).setText(R.string.field_modify_user);
		((TextView)findViewById(R.id.last_modify_date).findViewById(R.id.txt_field)).setText(R.string.field_modify_date);
		txt_last_checktime = ((TextView)findViewById(R.id.pingmgmt_last_check_time).findViewById(R.id.txt_value));
		txt_last_excute_staus = ((TextView)findViewById(R.id.pingmgmt_last_check_excute_status).findViewById(R.id.txt_value));
		txt_last_staus = ((TextView)findViewById(R.id.pingmgmt_last_check_status).findViewById(R.id.txt_value));
		txt_last_responsetime = ((TextView)findViewById(R.id.pingmgmt_last_check_response_time).findViewById(R.id.txt_value));
		txt_last_message= ((TextView)findViewById(R.id.pingmgmt_last_check_message).findViewById(R.id.txt_value));
		edt_server_ip = (EditText)findViewById(R.id.cephosddaemonmgmt_server_ip).findViewById(R.id.edt_value);
		edt_display_name = (EditText)findViewById(R.id.cephosddaemonmgmt_display_name).findViewById(R.id.edt_value);
		txt_schedule_template = (TextView)findViewById(R.id.lnl_schedule_template).findViewById(R.id.txt_field);
		txt_service_name = (TextView)findViewById(R.id.service_name).findViewById(R.id.txt_value);
		// Display names are limited to 50 characters.
		edt_display_name.setFilters(new InputFilter[]{new InputFilter.LengthFilter(50)});
		edt_display_name.setHint(R.string.hint_displayname);
		// The cache-key prefix comes from "ServerSeqId", and getInt returns 0 when "ServiceSeqId"
		// is absent.
		this.serverName = getIntent().getExtras().getString("ServerSeqId");
        this.serverIP =getIntent().getExtras().getString("ServerName");
        this.edt_server_ip.setText(this.serverIP); 
        this.serviceSeqId = getIntent().getExtras().getInt("ServiceSeqId");
        if(findViewById(R.id.pingmgmt_last_check_message) != null) {
        	// On the first call the message view has no text yet, so the touch icon is hidden.
        	// After loading, the fill code calls setLastMessageClick with the real message.
        	if(!txt_last_message.getText().toString().equals("")){
	        	findViewById(R.id.pingmgmt_last_check_message).setOnClickListener(new View.OnClickListener() {
	                
	                @Override
	                public void onClick(View v) {
	            		Intent intent = new Intent(_mContext, Common_BlankMessageViewContent.class);
	            		intent.putExtra("Title", edt_display_name.getText().toString());
	            		intent.putExtra("Message", txt_last_message.getText().toString());
	    				startActivity(intent);
	    			}
	    		});
        	}else{
        		findViewById(R.id.pingmgmt_last_check_message).findViewById(R.id.img_touch).setVisibility(View.GONE);
        	}
        }
        if(findViewById(R.id.lnl_schedule_template) != null) {
        	// The schedule row goes through changePage(Class). That caches the form and opens the
        	// schedule picker with request 13, which onActivityResult handles.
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
			// Applying the host's monitor settings hides the per-service settings block, and
			// clearing it shows the block again.
			findViewById(R.id.lnl_settings_content).setVisibility(isChecked ? View.GONE : View.VISIBLE);
			}
		});
		// The RPA views and listeners must exist before either fill path below uses
		// switch_enablerpa, txt_skill or onCheckedChangeRPAListener.
		onShowContent_RPA();
    	// Edit and view mode load from the server on a worker thread. Create mode fills
    	// synchronously from ServiceInfo.
    	if(!isCreateMode) {
    		showProcess(_mContext.getString(R.string.title_footer_message_loaddata));
    		Start(new Thread(new Runnable(){
    			
    			@Override
    			public void run() {
                    try {
                    	// Only edit mode appends GetMode=GetSettingDetail. For serviceSeqId 41
                    	// that gives "ServiceInfos/?ServiceSeqId=41&GetMode=GetSettingDetail"; in
                    	// view mode the query is only "ServiceInfos/?ServiceSeqId=41".
                    	final String strMessage = onCallAPIProcess(ICommonFunction.httpType.Get, "ServiceInfos/?ServiceSeqId=" + serviceSeqId + (!isViewMode ? "&GetMode=GetSettingDetail" : ""),
                    			null).toString();
                    	// A failed load has already hidden the progress and shown the error. The screen
                    	// stays unfilled, and Back closes it, as loadFinish stays false.
                    	if (new JSONObject(strMessage).has("Error")) return;
                    	final  String tmpConfig = read(serverName + orgFileName, monitorType);
    					_mHandler.post(new Runnable(){ 
    						public void run(){
    							_iismgmtCofigModel configModel = new _iismgmtCofigModel();
    							// strMessage is a JSONObject's toString, which is never empty, so
    							// this block runs on every successful load.
    							if(!tmpConfig.equals("") || !strMessage.equals("")) {
    								JSONArray jsonData = new JSONArray();
    								try {
    									// Only the first element of "Result" is used. If parsing
    									// fails, the empty model created above is used for the
    									// fill.
    									jsonData = (new JSONObject(strMessage)).getJSONArray("Result");
    									configModel = gson.fromJson(jsonData.getJSONObject(0).toString(), _iismgmtCofigModel.class);
    									// The loaded model is cached under serverName plus the IP
    									// without dots, before any field is shown.
    									save(configModel, "", serverName + configModel.getServerIP().replace(".", ""), monitorType);
    								} catch (Exception e) {
    									CommonFunction.putWarnLog(e);
    								}
				            		orgFileName = configModel.getServerIP().replace(".", "");
									txt_last_checktime.setText(configModel.getLastCheckTime());
									txt_last_excute_staus.setText(configModel.getLastExcuteStatus());
									txt_last_excute_staus.setText(configModel.getLastExcuteStatus());
									txt_last_staus.setText(configModel.getLastStatus());
									txt_last_responsetime.setText(String.valueOf(configModel.getLastResponseTime()));
									txt_last_message.setText(configModel.getLastMessage());
									setLastMessageClick(R.id.pingmgmt_last_check_message, configModel.getDisplayServiceName(), configModel.getLastMessage());
									edt_server_ip.setText(configModel.getServerIP());
									edt_display_name.setText(configModel.getDisplayServiceName());
									((TextView)findViewById(R.id.last_modify_user).findViewById(R.id.txt_value)).setText(configModel.getModifyUser());
									((TextView)findViewById(R.id.last_modify_date).findViewById(R.id.txt_value)).setText(configModel.getModifyDate());
									String ServiceName = configModel.getServerIP();
									txt_service_name.setText(ServiceName);

									txt_keywords.setText(configModel.getSkillkeywords());
									txt_skill.setText(configModel.getSkillName());
									RobotId = configModel.getRobotId();
									RobotName = configModel.getRobotName();
									SkillId = configModel.getSkillId();
									// The listener is detached while the stored state is applied
									// and reattached after the visibility is settled, so loading
									// never opens the account-enable dialog.
									switch_enablerpa.setOnCheckedChangeListener(null);
									switch_enablerpa.setChecked(configModel.getEnableRPA().equals("Y"));
									if(configModel.getEnableRPA().equals("Y"))
									{
										// A service stored with RPA "Y" is shown as off when the
										// account has RPA off. The panel is hidden and the row
										// click removed.
										if(getLoginModel().getRPAEnable().equals("N"))
										{

											switch_enablerpa.setChecked(false);
											txt_skill.setVisibility(View.GONE);
											configurepanel_keywords.setVisibility(View.GONE);
											configurepanel_campid.findViewById(R.id.txt_field2).setVisibility(View.GONE);
											findViewById(R.id.configurepanel_rpaenable).setOnClickListener(null);
										}else
										{
											txt_skill.setVisibility(View.VISIBLE);
											configurepanel_keywords.setVisibility(View.VISIBLE);
											configurepanel_campid.findViewById(R.id.txt_field2).setVisibility(View.VISIBLE);
											findViewById(R.id.configurepanel_rpaenable).setOnClickListener(onCheckedRPAListener);
										}
									}
									else
									{
										txt_skill.setVisibility(View.GONE);
										configurepanel_keywords.setVisibility(View.GONE);
										configurepanel_campid.findViewById(R.id.txt_field2).setVisibility(View.GONE);
										findViewById(R.id.configurepanel_rpaenable).setOnClickListener(null);
									}
									switch_enablerpa.setOnCheckedChangeListener(onCheckedChangeRPAListener);

									// In edit mode, a non-empty schedule list from the server
									// replaces both arrays taken from the intent. An empty list
									// keeps the intent's arrays, and the label is built from them.
									if(!isViewMode){
										boolean lnlSettingsIsChecked = configModel.getApplyServerSetting().equals("Y");
										findViewById(R.id.lnl_settings_content).setVisibility(lnlSettingsIsChecked ? View.GONE : View.VISIBLE);
										((Switch)findViewById(R.id.swh_applyhost_monitorseting).findViewById(R.id.swh_active)).setChecked(lnlSettingsIsChecked);
										ArrayList<_ScheduleTemplateModel> tmpTemplateScheduleModelSet = configModel.getTemplateScheduleModelSet();
										if(tmpTemplateScheduleModelSet.size() != 0) {
											TemplateScheduleModelSet = new JSONArray();
											TemplateScheduleIdSet = new JSONArray();
										}
										// Names are joined with commas in array order. For
										// example, "Daily" then "Weekly" gives "Daily,Weekly"; an
										// object without a name is skipped.
										String TemplateScheduleNameList = "";
										for(int indx = 0 ; indx < tmpTemplateScheduleModelSet.size(); indx ++) {
											JSONObject scheduleTemplate;
											try {
												scheduleTemplate = new JSONObject(ICommonValues.gson.toJson(tmpTemplateScheduleModelSet.get(indx)));
												TemplateScheduleModelSet.put(scheduleTemplate);
												TemplateScheduleIdSet.put(scheduleTemplate.getInt("TemplateScheduleId"));
											} catch (JSONException e) {
												e.printStackTrace();
											}										
										}										
										for(int indx = 0 ; indx < TemplateScheduleModelSet.length(); indx ++) {
				    						JSONObject schedule;
											try {
												schedule = TemplateScheduleModelSet.getJSONObject(indx);
												try {
				    							if(!TemplateScheduleNameList.equals(""))
				    								TemplateScheduleNameList += ",";
				    							TemplateScheduleNameList += schedule.getString("TemplateScheduleName");
				    							} catch (JSONException e) {
				    								e.printStackTrace();
				    							}
											} catch (JSONException e1) {
												e1.printStackTrace();
											}
				    					}
				    					txt_schedule_template.setText(TemplateScheduleNameList);
						        	}
									// The role is compared in lower case. A "Reader" role disables
									// every child view and makes onSaveEvent cancel.
									if(configModel.getRoleType().toLowerCase(Locale.ENGLISH).equals("reader")) {
										setChildEnable(_mRootView, false);
										blReadMode = true;
									}
									// The snapshot is taken after filling, so loaded values do not
									// count as changes when equalPageInfo runs in onSaveEvent.
									savePageInfo();
					            	loadFinish = true;
	    							hideProcess();
	            				}
    						}
    					});
						} catch (Exception e1) {
							CommonFunction.putWarnLog(e1);
							_mHandler.post(new Runnable(){
								public void run(){
									hideProcess();
									showNoticeDialog(_mContext.getString(R.string.app_name),
											_mContext.getString(R.string.field_setting_fail));
								}
							});
						}
				}
				
			}));
    		
    	}
    	else {
    		_iismgmtCofigModel configModel = new _iismgmtCofigModel();
    		try {
				// Create mode converts the caller's ServiceInfo into the config model and caches
				// it the same way the load path does.
				configModel = gson.fromJson(ServiceInfo.toString(), _iismgmtCofigModel.class);
				save(configModel, "", serverName + configModel.getServerIP().replace(".", ""), monitorType);
			} catch (Exception e) {
				CommonFunction.putWarnLog(e);
			}
    		orgFileName = configModel.getServerIP().replace(".", "");
    		txt_last_checktime.setText(configModel.getLastCheckTime());
			txt_last_excute_staus.setText(configModel.getLastExcuteStatus());
			txt_last_staus.setText(configModel.getLastStatus());
			txt_last_responsetime.setText(String.valueOf(configModel.getLastResponseTime()));
			txt_last_message.setText(configModel.getLastMessage());
			setLastMessageClick(R.id.pingmgmt_last_check_message, configModel.getDisplayServiceName(), configModel.getLastMessage());
			edt_server_ip.setText(configModel.getServerIP());
			edt_display_name.setText(configModel.getDisplayServiceName());
			((TextView)findViewById(R.id.last_modify_user).findViewById(R.id.txt_value)).setText(configModel.getModifyUser());
			((TextView)findViewById(R.id.last_modify_date).findViewById(R.id.txt_value)).setText(configModel.getModifyDate());
			String ServiceName = configModel.getServerIP();
			txt_service_name.setText(ServiceName);

			txt_keywords.setText(configModel.getSkillkeywords());
			txt_skill.setText(configModel.getSkillName());
			RobotId = configModel.getRobotId();
			RobotName = configModel.getRobotName();
			SkillId = configModel.getSkillId();
			switch_enablerpa.setOnCheckedChangeListener(null);
			switch_enablerpa.setChecked(configModel.getEnableRPA().equals("Y"));
			if(configModel.getEnableRPA().equals("Y"))
			{
				if(getLoginModel().getRPAEnable().equals("N"))
				{
					switch_enablerpa.setChecked(false);
					txt_skill.setVisibility(View.GONE);
					configurepanel_keywords.setVisibility(View.GONE);
					configurepanel_campid.findViewById(R.id.txt_field2).setVisibility(View.GONE);
					findViewById(R.id.configurepanel_rpaenable).setOnClickListener(null);
				}else
				{
					txt_skill.setVisibility(View.VISIBLE);
					configurepanel_keywords.setVisibility(View.VISIBLE);
					configurepanel_campid.findViewById(R.id.txt_field2).setVisibility(View.VISIBLE);
					findViewById(R.id.configurepanel_rpaenable).setOnClickListener(onCheckedRPAListener);
				}
			}
			else
			{
				txt_skill.setVisibility(View.GONE);
				configurepanel_keywords.setVisibility(View.GONE);
				configurepanel_campid.findViewById(R.id.txt_field2).setVisibility(View.GONE);
				findViewById(R.id.configurepanel_rpaenable).setOnClickListener(null);
			}
			switch_enablerpa.setOnCheckedChangeListener(onCheckedChangeRPAListener);

			if(!isViewMode){
				boolean lnlSettingsIsChecked = configModel.getApplyServerSetting().equals("Y");
				findViewById(R.id.lnl_settings_content).setVisibility(lnlSettingsIsChecked ? View.GONE : View.VISIBLE);
				((Switch)findViewById(R.id.swh_applyhost_monitorseting).findViewById(R.id.swh_active)).setChecked(lnlSettingsIsChecked);
				// Create mode labels the schedules already held in TemplateScheduleModelSet, taken
				// from onCreate or the picker result.
				String TemplateScheduleNameList = "";
				for(int indx = 0 ; indx < TemplateScheduleModelSet.length(); indx ++) {
					JSONObject schedule;
					try {
						schedule = TemplateScheduleModelSet.getJSONObject(indx);
						try {
						if(!TemplateScheduleNameList.equals(""))
							TemplateScheduleNameList += ",";
						TemplateScheduleNameList += schedule.getString("TemplateScheduleName");
						} catch (JSONException e) {
							e.printStackTrace();
						}
					} catch (JSONException e1) {
						e1.printStackTrace();
					}
				}
				txt_schedule_template.setText(TemplateScheduleNameList);
        	}
			if(configModel.getRoleType().toLowerCase(Locale.ENGLISH).equals("reader")) {
				setChildEnable(_mRootView, false);
				blReadMode = true;
			}
			// onActivityResult calls onShowContent again in create mode. Snapshotting only on the
			// first fill keeps the original page state as the comparison base.
			if(!loadFinish)
				savePageInfo();
        	loadFinish = true;
			hideProcess();
    	}
    }    
    
    /**
	 * @Override 
	 * 離開目前頁面進入
	 *  
	 */
	@Override
	protected void changePage(Class cls) {
		// Nothing happens unless the server IP passes validation. The form is then written to the
		// cache so the next screen and this screen's re-fill see the current values.
		if(RequirementValidation()) {
	    	Intent intent = new Intent(_mContext, cls);
	    	try {
	    		String strSaveFile = read(serverName + orgFileName, monitorType);
	    		// An existing cached model is updated in place, which keeps its other fields. With
	    		// no cache but a non-empty key suffix, a new model is cached that holds only the
	    		// form fields.
	    		if(!strSaveFile.equals("")){
	    			_iismgmtCofigModel configModel = gson.fromJson(strSaveFile, _iismgmtCofigModel.class);
		    		configModel.setServerIP(edt_server_ip.getText().toString());
		    		configModel.setDisplayServiceName(edt_display_name.getText().toString());
		    		configModel.setServerName(serverName);
					changePage_RPA(configModel);
		    		orgFileName = orgFileName;
		    		save(configModel,"", serverName + orgFileName, monitorType);
	    		}
	    		else if(!orgFileName.equals("")) {
					_iismgmtCofigModel configModel = new _iismgmtCofigModel();
					configModel.setServerIP(edt_server_ip.getText().toString());
					configModel.setDisplayServiceName(edt_display_name.getText().toString());
					configModel.setServerName(serverName);
					changePage_RPA(configModel);
					save(configModel, "", serverName + orgFileName, monitorType);
				}
	    		intent.putExtra("ServerSeqId", this.serverName);
	    		intent.putExtra("Application_Pool", orgFileName);
	    		intent.putExtra("Org_Application_Pool", orgFileName);
	    		intent.putExtra("ServerInfo", ServerInfo.toString());
	    		intent.putExtra("MonitorType", monitorType);
	    		intent.putExtra("ServiceSeqId", serviceSeqId);
	    		intent.putExtra("isModify", isModify);
	    		intent.putExtra("firstTime", firstTime);
	    		intent.putExtra("isCreateMode", isCreateMode);
	    		// The schedule ids travel as strings in the "TemplateIDs" list extra, in the same
	    		// order as TemplateScheduleIdSet.
	    		ArrayList<String> TemplateIDs = new ArrayList<String>();
	    		for(int i = 0; i < TemplateScheduleIdSet.length(); i++)
	    			TemplateIDs.add(String.valueOf(TemplateScheduleIdSet.getInt(i)));
    			intent.putExtra("TemplateIDs", TemplateIDs);
	    		// Create mode has no server record, so the form values are put into ServiceInfo.
	    		// onShowContent re-reads them from there after onActivityResult.
	    		if(isCreateMode) {
	    			try {
		    			ServiceInfo.put("DisplayServiceName", edt_display_name.getText().toString());
		    			ServiceInfo.put("ServerIP", edt_server_ip.getText().toString());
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
	    	}
	    	catch(Exception e) {
	    		CommonFunction.putWarnLog(e);
	    	}
			// Request code 13 is the one onActivityResult treats as the schedule template result.
			startActivityForResult(intent, 13);
		}
	}

	@Override
	protected void changePage(Class cls, final int requestcode) {
		if(RequirementValidation()) {
	    	Intent intent = new Intent(_mContext, cls);
	    	try {
	    		String strSaveFile = read(serverName + orgFileName, monitorType);
	    		if(!strSaveFile.equals("")){
	    			_iismgmtCofigModel configModel = gson.fromJson(strSaveFile, _iismgmtCofigModel.class);
		    		configModel.setServerIP(edt_server_ip.getText().toString());
		    		configModel.setDisplayServiceName(edt_display_name.getText().toString());
		    		configModel.setServerName(serverName);
					changePage_RPA(configModel);
		    		orgFileName = orgFileName;
		    		save(configModel,"", serverName + orgFileName, monitorType);
	    		}
	    		else if(!orgFileName.equals("")) {
					_iismgmtCofigModel configModel = new _iismgmtCofigModel();
					configModel.setServerIP(edt_server_ip.getText().toString());
					configModel.setDisplayServiceName(edt_display_name.getText().toString());
					configModel.setServerName(serverName);
					changePage_RPA(configModel);
					save(configModel, "", serverName + orgFileName, monitorType);
				}
	    		intent.putExtra("ServerSeqId", this.serverName);
	    		intent.putExtra("Application_Pool", orgFileName);
	    		intent.putExtra("Org_Application_Pool", orgFileName);
	    		intent.putExtra("ServerInfo", ServerInfo.toString());
	    		intent.putExtra("MonitorType", monitorType);
	    		intent.putExtra("ServiceSeqId", serviceSeqId);
	    		intent.putExtra("isModify", isModify);
	    		intent.putExtra("firstTime", firstTime);
	    		intent.putExtra("isCreateMode", isCreateMode);
	    		ArrayList<String> TemplateIDs = new ArrayList<String>();
	    		for(int i = 0; i < TemplateScheduleIdSet.length(); i++)
	    			TemplateIDs.add(String.valueOf(TemplateScheduleIdSet.getInt(i)));
    			intent.putExtra("TemplateIDs", TemplateIDs);
	    		if(isCreateMode) {
	    			try {
		    			ServiceInfo.put("DisplayServiceName", edt_display_name.getText().toString());
		    			ServiceInfo.put("ServerIP", edt_server_ip.getText().toString());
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
	    	}
	    	catch(Exception e) {
	    		CommonFunction.putWarnLog(e);
	    	}
			startActivityForResult(intent, requestcode);
		}
	}
	
	/**
	 * @Override 
	 * 離開目前頁面後，跳出對話框時的事件
	 *  
	 */
	@Override
	protected void resumeActionAfterAlert() {
		// Leaving after the alert discards the cached copy and ends with RESULT_ERROR.
		deleteFile(serverName + orgFileName + monitorType + ".txt");
		setResult(RESULT_ERROR);
		finish();
	}
	
	/**
	 * @Override 
	 * 按下工具列選單按鈕時的事件
	 *  
	 */
	@Override
	public void onSaveEvent() {

		// Saving needs a finished load, no reader role, and either a change since savePageInfo or
		// create mode; anything else discards the cached file and ends with RESULT_CANCELED.
		if(loadFinish && !blReadMode && (equalPageInfo() == false || isCreateMode)) {

			// Validation failure leaves the screen open with the field error shown.
			if(RequirementValidation()) {
		    	// Menu clicks are disabled for the rest of the save. The edit path re-enables them
		    	// after its request; the create path finishes instead.
		    	setMenuClickEnable(false);
		    	_iismgmtCofigModel configModel = new _iismgmtCofigModel();
				// Starting from the cached model carries over fields that the form does not show,
				// such as ServiceSeqId and MonitorEnable, into the saved service.
				if(orgFileName != null && !orgFileName .equals("")) {
					String strSaveFile = read(serverName + orgFileName, monitorType);
					if(!strSaveFile.equals(""))
						configModel = gson.fromJson(strSaveFile, _iismgmtCofigModel.class);
				}
	    		configModel.setServerIP(edt_server_ip.getText().toString());
	    		configModel.setDisplayServiceName(edt_display_name.getText().toString());
	    		configModel.setServerName(serverName);
	    		// AutoStart is always sent as "Y", whatever was loaded.
	    		configModel.setAutoStart("Y");
	    		configModel.setApplyServerSetting(((Switch)findViewById(R.id.swh_applyhost_monitorseting).findViewById(R.id.swh_active)).isChecked() ? "Y" : "N");
	    		save(configModel, "", serverName + orgFileName, monitorType);
				_ServiceInfosModel tempServiceInfosModel =  new _ServiceInfosModel();
	    		tempServiceInfosModel.setServerIP(configModel.getServerIP());
	    		tempServiceInfosModel.setDisplayServiceName(configModel.getDisplayServiceName());
	    		tempServiceInfosModel.setServiceSeqId(configModel.getServiceSeqId());
	    		tempServiceInfosModel.setEnableMonitor(configModel.getMonitorEnable());
	    		tempServiceInfosModel.setServiceType("" + monitorType);
	    		tempServiceInfosModel.setAutoStart(configModel.getAutoStart());
	    		// Throws NumberFormatException when serverName, the "ServerSeqId" extra, is not a
	    		// decimal integer.
	    		tempServiceInfosModel.setServerSeqId(Integer.parseInt(serverName));
	    		tempServiceInfosModel.setApplyServerSetting(configModel.getApplyServerSetting());
				onSaveEvent_RPA(tempServiceInfosModel);
	    		ArrayList<String> templateScheduleIdSetList = new ArrayList<String>();
	    		for(int indx = 0 ; indx < TemplateScheduleIdSet.length(); indx ++)
				{
					try {
						templateScheduleIdSetList.add(String.valueOf(TemplateScheduleIdSet.getInt(indx)));
					} catch (JSONException e1) {
						e1.printStackTrace();
					}
				}
	    		tempServiceInfosModel.setTemplateScheduleIdSet(templateScheduleIdSetList);
		    	if(!isCreateMode)
	    		{
		    		// The model is serialized on the UI thread before the worker starts, so the
		    		// request uses the form as it was when save was pressed.
		    		final String value = gson.toJson(tempServiceInfosModel);
	    			showProcess(_mContext.getString(R.string.title_footer_message_savedata));
		    		Start(new Thread(new Runnable() {
		    			
		    			@Override
		    			public void run() {
		    				JSONObject returnJSON;
		    				final Runnable onSaveFail = new Runnable() {
		    					public void run(){
		    						hideProcess();
		    						showNoticeDialog(_mContext.getString(R.string.app_name),
		    								_mContext.getString(R.string.field_setting_fail));
		    					}
		    				};
		    				try {
		    					returnJSON = onCallAPIProcess(ICommonFunction.httpType.Put, "ServiceInfos/" + serviceSeqId, new JSONObject(value));
								// Only a non-null reply without "Error" counts as success. The
								// cached file is then deleted and the screen finishes with
								// RESULT_SAVED; every other outcome shows the failure notice.
								if(returnJSON != null && !returnJSON.has("Error")) {
			    					deleteFile(serverName + orgFileName + monitorType + ".txt");

			    					_mHandler.post(new Runnable() {
			    						public void run(){
					    					setResult(RESULT_SAVED);
				    						finish();
		    							}
			    					});
	    						}
								else
									_mHandler.post(onSaveFail);
							} catch (Exception e) {
								e.printStackTrace();
								_mHandler.post(onSaveFail);
							}
		    				setMenuClickEnable(true);
		    			}	    			
		    		}));
		    	}
		    	else {
		    		// A new service has no server record yet, so the full schedule objects go back
		    		// to the caller along with their ids.
		    		ArrayList<_ScheduleTemplateModel> tmpScheduleTemplateModelList = new ArrayList<_ScheduleTemplateModel>();
		    		for(int i = 0; i < TemplateScheduleModelSet.length(); i++)
						try {
							tmpScheduleTemplateModelList.add(gson.fromJson(TemplateScheduleModelSet.getString(i), _ScheduleTemplateModel.class));
						} catch (JSONException e) {
							e.printStackTrace();
						}
		    		tempServiceInfosModel.setTemplateScheduleModelSet(tmpScheduleTemplateModelList);
		    		
		    		if(configModel.getDisplayServiceName().equals("")) {
		    			tempServiceInfosModel.setDisplayServiceName(edt_server_ip.getText().toString() + "_Ceph");
		    		}else {
		    			tempServiceInfosModel.setDisplayServiceName(configModel.getDisplayServiceName());
		    		}
		    		
		    		// The caller receives the model as JSON plus ServicePosition, so it can put
		    		// the entry back at the same index.
		    		Intent intent = new Intent();
					intent.putExtra("ServiceInfo",gson.toJson(tempServiceInfosModel));
					intent.putExtra("ServicePosition", ServicePosition);
					setResult(Activity.RESULT_OK, intent);
					finish();
		    	}
		    }
		}
		else{
			deleteFile(serverName + orgFileName + monitorType + ".txt");
			setResult(RESULT_CANCELED);
			finish();
		}
	}

	@Override
	public void onDeleteEvent() {
    	try {
    		// This only shows the confirmation; the delete itself runs in showSimpleDialogResult,
    		// which also removes the cached file.
    		showSimpleDialog(R.string.menu_title_delete);
    	} catch (Exception e) {
    		// The exception's message is shown in an error dialog.
    		showErrorDialog("Error", e.getMessage(), 902);
        }
	}
	
	/**
	 * @Override 
	 * 執行對話框後的事件
	 *  
	 */
	@Override
	public void showSimpleDialogResult(int titleId) {
		// In edit mode the service is deleted on the server and RESULT_DELETE is set only when no
		// "Error" comes back. In create mode nothing exists on the server, so only the position
		// goes back as "DeleteServicePosition".
		// The cached file, named from the current IP field without dots, is removed first.
    	try {
	    	// A failure to delete the cached file only shows a toast, and the delete itself still
	    	// goes ahead.
	    	deleteFile(serverName + (edt_server_ip.getText().toString()).replace(".", "") + monitorType + ".txt");
    	}catch (Exception e) {
    		Toast.makeText(CephOSDDaemonMgmt_EditContent.this, e.getMessage(), Toast.LENGTH_SHORT).show();
    	}
		if(!isCreateMode)
    	{
    		showProcess(_mContext.getString(R.string.title_footer_message_deletedata));
    		Start(new Thread(new Runnable() {
    			
    			@Override
    			public void run() {
    				JSONObject	returnJSON;
    				final Runnable onDeleteFail = new Runnable() {
    					public void run(){
    						hideProcess();
    						showNoticeDialog(_mContext.getString(R.string.app_name),
    								_mContext.getString(R.string.field_setting_fail));
    					}
    				};
					try {
						// Only a non-null reply without "Error" finishes with RESULT_DELETE; any
						// other reply, or a JSONException, shows the failure notice.
						returnJSON = onCallAPIProcess(ICommonFunction.httpType.Delete, "ServiceInfos/" + serviceSeqId, null);
						if(returnJSON != null && !returnJSON.has("Error")) {
							_mHandler.post(new Runnable() {
								public void run(){
									setResult(RESULT_DELETE);
					           		finish();
								}
							});
					    }
						else
							_mHandler.post(onDeleteFail);
					} catch (JSONException e) {
						CommonFunction.putWarnLog(e);
						_mHandler.post(onDeleteFail);
					}
    			}
    			
    		}));
    	}
    	else {
    		Intent intent = new Intent();
			intent.putExtra("DeleteServicePosition",ServicePosition);
			setResult(RESULT_DELETE,intent);
       		finish();
    	}
	}
	
	/**
	 * @Override 
	 * 離開目前頁面後仍保留之資訊
	 *  
	 */
	@Override
	public void onCovertData(JSONObject jsonData) throws JSONException {
		// Restores the form from cached JSON, key by key. A missing key throws JSONException and
		// leaves the later fields, including RPA, unchanged.
		txt_last_checktime.setText(jsonData.getString("LastCheckTime"));
		txt_last_excute_staus.setText(jsonData.getString("LastExcuteStatus"));
		txt_last_staus.setText(jsonData.getString("LastStatus"));
		txt_last_responsetime.setText(jsonData.getString("LastResponseTime"));
		txt_last_message.setText(jsonData.getString("LastMessage"));
		edt_server_ip.setText(jsonData.getString("ServerIP"));
		edt_display_name.setText(jsonData.getString("DisplayServiceName"));
		onCovertData_RPA(jsonData);
		}
	
	@Override
	protected boolean RequirementValidation() {
		boolean cancel = false;
		View focusView = null;
		if (edt_server_ip.getText().toString().equals("")) {
    		// The error text is the field's caption followed by the not-empty message. A valid
    		// value clears any earlier error.
    		edt_server_ip.setError(_mContext.getString(R.string.field_title_pingmgmt_server_ip) + _mContext.getString(R.string.validate_notnull_notempty));
			focusView = edt_server_ip;
			cancel = true;
	    }
		else {
			edt_server_ip.setError(null);
    	}
		if (cancel) {
			focusView.requestFocusFromTouch();
		}
		return cancel ? false : true;
	}
	
	@Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results count only with RESULT_OK and data; request 13 carries schedules and REQUEST_SELECT_SKILL_DETAIL carries
        // the robot and skill choice.
        if(resultCode == Activity.RESULT_OK && data != null) {
        	// Make sure the request was successful
            if (requestCode == 13){
            	// A schedule result replaces both arrays entirely, so deselected templates are
            	// dropped. For example, results with ids 2 and 5 give [2,5] and a label such as
            	// "A,B".
            	if(data.hasExtra("TemplateScheduleStringArray")) {
            		TemplateScheduleIdSet = new JSONArray();
        			TemplateScheduleModelSet = new JSONArray();
            		String[] TemplateScheduleStringArray = data.getStringArrayExtra("TemplateScheduleStringArray");
	            	String TemplateScheduleName = "";
	            	for(int index = 0; index < TemplateScheduleStringArray.length; index++) {
	            		JSONObject schedule;
						try {
							schedule = new JSONObject(TemplateScheduleStringArray[index]);
							TemplateScheduleModelSet.put(schedule);
		            		TemplateScheduleIdSet.put(schedule.getInt("TemplateScheduleId"));
		            		if(!TemplateScheduleName.equals(""))
		            			TemplateScheduleName += ",";
		            		TemplateScheduleName += schedule.getString("TemplateScheduleName");
						} catch (JSONException e) {
							e.printStackTrace();
						}
	            	}
	            	txt_schedule_template.setText(TemplateScheduleName);
	            }
            }
            else if (requestCode == REQUEST_SELECT_SKILL_DETAIL){
            	// The skill result is written into ServiceInfo as well as the fields. This happens
            	// in edit mode too, which needs ServiceInfo to have been passed in.
            	if(data.hasExtra("robot_id")) {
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
    		}
            // Create mode re-fills from ServiceInfo, where changePage saved the form, so the typed
            // values and the new choice are kept.
            if(isCreateMode)
            	onShowContent();
        }
	}

	@Override
	public void onCovertData() {
		
	}
}
