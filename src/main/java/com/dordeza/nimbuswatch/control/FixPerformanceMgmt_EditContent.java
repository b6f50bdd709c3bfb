package com.dordeza.nimbuswatch.control;

import android.content.Intent;
import android.content.res.Configuration;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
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
import com.dordeza.nimbuswatch.interfaces.IContentEditEvent;
import com.dordeza.nimbuswatch.menu._editEventMenu;
import com.dordeza.nimbuswatch.model._ScheduleTemplateModel;
import com.dordeza.nimbuswatch.model._ServiceInfosModel;
import com.dordeza.nimbuswatch.model._iismgmtCofigModel;
import com.dordeza.nimbuswatch.model._loginModel;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Screen for one fixed performance monitor; it overrides the edit menu events of _editEventMenu
 * (save, delete, page change, validation) and implements the IContentEditEvent callbacks.
 */
public class FixPerformanceMgmt_EditContent extends _editEventMenu implements IContentEditEvent {
	/**
	 * Taken from the isViewMode extra. When true, the setting blocks are hidden in favour of the
	 * monitor summary, the delete menu item is hidden, and the load request leaves out GetMode.
	 */
	private  boolean isViewMode;
	/**
	 * When true, the page is filled from the ServiceInfo extra instead of the server. Saving then
	 * returns the built service to the caller with RESULT_OK instead of sending a PUT, and a
	 * confirmed delete only reports ServicePosition back.
	 */
	private  boolean isCreateMode;//設定[新建固定效能監控]狀態下
	/**
	 * Never reassigned in this class; it is only forwarded to the next page as the isModify extra.
	 */
	private  boolean isModify = true;
	/**
	 * Passed with every save and read of the draft, used in the draft file name given to
	 * deleteFile, and sent as the ServiceType string of the saved service.
	 */
	private  int  monitorType = 15;//menu監控用型態
	private  String serverName; 
	/**
	 * Name part of the draft key that is read back. It starts as the Application_Pool extra,
	 * becomes the server IP without dots once content is filled, and becomes the performance name
	 * without dots whenever changePage saves a draft.
	 */
	private  String orgFileName;
	/**
	 * Identifies the service in the ServiceInfos GET query and in the PUT and DELETE paths; it is
	 * 0 when the ServiceSeqId extra is missing, as getInt defaults to 0.
	 */
	private  int  serviceSeqId;
	/**
	 * Never set to true here; it is only forwarded as the firstTime extra.
	 */
	private  boolean firstTime = false;
	/**
	 * Schedule template objects kept in step with TemplateScheduleIdSet. Their names are joined
	 * for the schedule row and, in create mode, they become the template models returned to the
	 * caller.
	 */
	private  JSONArray TemplateScheduleModelSet; 
	/**
	 * The TemplateScheduleId of each object in TemplateScheduleModelSet, in the same order. It
	 * becomes the TemplateIDs extra of the pickers and the id list of the saved service.
	 */
	private  JSONArray TemplateScheduleIdSet; 
	/**
	 * Set once content has been filled; until then onSaveEvent discards the draft and closes with
	 * RESULT_CANCELED instead of saving.
	 */
	private  boolean loadFinish = false;
	/**
	 * Set when the loaded role type is reader; onSaveEvent then only discards and closes.
	 */
	private  boolean blReadMode = false;
	/**
	 * Parsed from the ServerInfo extra. Its ServerName value becomes the ServerIP of the saved
	 * service, and its text is forwarded to every page changePage opens.
	 */
	private  JSONObject ServerInfo;
	/**
	 * Set only when the ServiceInfo extra was passed. In create mode it is the source of the page
	 * content, and changePage and onActivityResult write the current edits back into it so that a
	 * re-render keeps them.
	 */
	JSONObject ServiceInfo;
	/**
	 * Position of the service in the caller's list, handed back as ServicePosition on save or as
	 * DeleteServicePosition on delete; it stays -1 when no ServiceInfo extra was given.
	 */
	private  int ServicePosition = -1;
	
    /**
     * Counter key such as cpu or network_received. It selects entries in both maps below. With
     * dots removed, it is also the name part of the draft key and of the draft file deleted on
     * close.
     */
    private String performance_name = "";
    /**
     * Maps a counter key to its label plus a bracketed unit. RequirementValidation looks for a
     * percent sign in this label to decide whether the 0 to 100 range applies.
     */
    HashMap<String, String> performanceDisplayMap = new HashMap<>();
    /**
     * Maps a counter key to the unit text written after the limit in the summary. onSaveEvent
     * compares the network entries with the GB texts to decide which limit field gets the typed
     * value.
     */
    HashMap<String, String> performanceUnitMap = new HashMap<>();
	
	/**
	 * Reads the mode flags and JSON extras into fields before building the view, because
	 * onShowContent relies on ServerInfo, ServiceInfo, the schedule arrays and orgFileName.
	 */
	@Override
	protected void onCreate() {
		setContentView(R.layout.content_fixperformancemgmt_editpanel);

		
	  	// These byte-based entries are only defaults: once content is filled, onShowContent clears
	  	// both maps and rebuilds them with GB or byte units for the network counters.
	  	performanceDisplayMap.put("cpu", _mContext.getString(R.string.menu_fixperformance_display_cpu) + "(%)");
        performanceDisplayMap.put("memory", _mContext.getString(R.string.menu_fixperformance_display_memory) + "(%)");
        performanceDisplayMap.put("network_received", _mContext.getString(R.string.menu_fixperformance_display_network_in) + "(bytes/sec)");
        performanceDisplayMap.put("network_sent", _mContext.getString(R.string.menu_fixperformance_display_network_out) + "(bytes/sec)");
        performanceDisplayMap.put("disk_write", _mContext.getString(R.string.menu_fixperformance_display_disk_in) + "(bytes/sec)");
        performanceDisplayMap.put("disk_read", _mContext.getString(R.string.menu_fixperformance_display_disk_out) + "(bytes/sec)");
	  	
        performanceUnitMap.put("cpu", "% processor time");
        performanceUnitMap.put("memory", "% committed bytes in use");
        performanceUnitMap.put("network_received", "byte received/sec");
        performanceUnitMap.put("network_sent", "byte sent/sec");
        performanceUnitMap.put("disk_write", "disk write bytes/sec");
        performanceUnitMap.put("disk_read", "disk read bytes/sec");
		
		isCreateMode = getIntent().getBooleanExtra("isCreateMode", false);
		
		try {
			// A JSONException anywhere in this block is logged and skips the rest of it, so the
			// schedule arrays keep whatever was assigned before the failing step.
			ServerInfo = new JSONObject(getIntent().getStringExtra("ServerInfo"));
			
			if(getIntent().hasExtra("ServiceInfo"))
			{
				ServiceInfo = new JSONObject(getIntent().getStringExtra("ServiceInfo"));
				ServicePosition = getIntent().getIntExtra("ServicePosition", -1);
			}
			
			// ServerInfo supplies the default schedule templates; an absent or JSON null key
			// leaves the array null.
			if (!ServerInfo.isNull("TemplateScheduleModelSet")) {
				TemplateScheduleModelSet = ServerInfo.getJSONArray("TemplateScheduleModelSet");
			}
			
			if (!ServerInfo.isNull("TemplateScheduleIdSet")) {
				TemplateScheduleIdSet = ServerInfo.getJSONArray("TemplateScheduleIdSet");
			}
			
			// In create mode, a nonempty template list inside ServiceInfo replaces the server's
			// list. TemplateScheduleModelSet then refers to the same JSONArray held by
			// ServiceInfo, and the ids are rebuilt from it; for two templates with ids 3 and 7,
			// TemplateScheduleIdSet becomes [3,7].
			if(isCreateMode)
			{
				JSONArray tmpTemplateScheduleArray = ServiceInfo.getJSONArray("TemplateScheduleModelSet");
				
				if(tmpTemplateScheduleArray != null && tmpTemplateScheduleArray.length() != 0)
				{
					TemplateScheduleModelSet = tmpTemplateScheduleArray;
					TemplateScheduleIdSet = new JSONArray();
					
					for(int i = 0 ; i < tmpTemplateScheduleArray.length() ; i++)
					{
						TemplateScheduleIdSet.put(tmpTemplateScheduleArray.getJSONObject(i).getInt("TemplateScheduleId"));
					}
				}
			}
			
		} catch (JSONException e) {
			CommonFunction.putWarnLog(e);
		}
		
		isViewMode = getIntent().getBooleanExtra("isViewMode",false);
		// Initial draft name; onShowContent replaces it once the content is filled.
		orgFileName = getIntent().getExtras().getString("Application_Pool");
		
		// The title changes only for an existing service opened for viewing, and only when
		// ServiceInfo carries DisplayServiceName.
		if (!isCreateMode && isViewMode) {
			if(ServiceInfo != null && ServiceInfo.has("DisplayServiceName"))
			{
				try {
					setTitle(ServiceInfo.getString("DisplayServiceName"));
				} catch (JSONException e) {
					CommonFunction.putWarnLog(e);
				}
			}
		}
		
		// onShowContent labels every view and starts the fill, so it must run after setContentView
		// and after the extras above are read.
		onShowDirection();

		onShowContent();

	}
	
	/**
	 * Hides the delete action in view mode when the menu has one; returning true keeps the menu
	 * shown.
	 */
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		super.onCreateOptionsMenu(menu);

		if (isViewMode) {	
	        MenuItem itemDelete = menu.findItem(R.id.action_content_delete);
	        if( itemDelete!=null ){ itemDelete.setVisible(false); }
		}
		return  true;
	}
	
	/**
	 * Only the superclass acts on a configuration change, because both orientation branches below
	 * are empty.
	 */
	@Override 
    public void onConfigurationChanged(Configuration newConfig) { 

        super.onConfigurationChanged(newConfig); 
  
        //检测屏幕的方向：纵向或横向  
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {  
        } else if(this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT){ 
        } 
	}

	/**
	 * Neither orientation branch has statements, so calling this changes nothing on screen.
	 */
	@Override
	public void onShowDirection() {
		if( this.getResources().getConfiguration().orientation== Configuration.ORIENTATION_LANDSCAPE ){
		} else{
		}
	}
	
    /**
     * Robot automation rows: configurepanel_campid is the row holding the enable switch and the
     * skill text, and configurepanel_keywords is the keyword row.
     */
    View configurepanel_campid;
    View configurepanel_keywords;

    TextView txt_skill;
    EditText txt_keywords;
    Switch switch_enablerpa;
    /**
     * Robot and skill picked for the service. They are filled from loaded data or from the robot
     * picker's result and are copied into the draft and saved models.
     */
    String RobotId = "";
    String RobotName = "";
    String SkillId = "";
    
	/**
	 * Labels and caches the robot rows and builds both listeners without attaching the check
	 * listener. onShowContent attaches it only after setting the switch from data, so that initial
	 * setChecked cannot trigger it; the click listener is attached to the row only while
	 * automation is on.
	 */
	@SuppressWarnings("deprecation")
	public void onShowContent_RPA(){

        ((TextView)findViewById(R.id.configurepanel_rpaenable).findViewById(R.id.txt_field)).setText( _mContext.getString(R.string.field_setting_rpaevent));
        ((TextView)findViewById(R.id.configurepanel_rpaenable).findViewById(R.id.txt_field2)).setText( _mContext.getString(R.string.field_setting_skill));
        ((TextView)findViewById(R.id.configurepanel_keywords).findViewById(R.id.txt_field)).setText( _mContext.getString(R.string.field_setting_keywords));			

        configurepanel_campid  = findViewById(R.id.configurepanel_rpaenable);
        configurepanel_keywords  = findViewById(R.id.configurepanel_keywords);			
        switch_enablerpa = (Switch) configurepanel_campid.findViewById(R.id.swh_active);
        
        txt_keywords = (EditText) configurepanel_keywords.findViewById(R.id.edt_value);
        txt_skill = (TextView) configurepanel_campid.findViewById(R.id.txt_value);
        
		// The second settings block is shown only when the stored RPAEnable value read here
		// contains Y.
		if(cf.read(_mContext, "RPAEnable",103).contains("Y"))
		{
	        findViewById(R.id.other_setting_content2).setVisibility(View.VISIBLE);
		}
		else
		{
	        findViewById(R.id.other_setting_content2).setVisibility(View.GONE);
		}
		
        // This is attached to the row only while RPA is on. It opens robot selection with request
        // code REQUEST_SELECT_SKILL_DETAIL.
        onCheckedRPAListener = new View.OnClickListener() {
            public void onClick(View v) {
            	changePage(RPADetailContent_SelectList.class,REQUEST_SELECT_SKILL_DETAIL);
            }
        };
        
 
        // Turning the switch on while the login account has RPAEnable set to N asks for
        // confirmation, then enables it on the account through a PUT. In every other case it only
        // shows or hides the skill and keyword rows and the row's click action.
        onCheckedChangeRPAListener = new CompoundButton.OnCheckedChangeListener(){
        	@Override
        	public void onCheckedChanged(final CompoundButton buttonView, final boolean isChecked) {
        		// The thread only posts the work to _mHandler, so the dialog and the view changes
        		// run through the handler instead of inside the check callback itself.
        		Start(new Thread(new Runnable() {
        			@Override
        			public void run() {
        				_mHandler.post(new Runnable() {
        					@Override
        					public void run() 
        					{
	        					if (isChecked == true)
	        					{
	        						if (getLoginModel().getRPAEnable().equals("N")) {
        								showSimpleDialog(R.string.field_setting_enablerpa, R.string.field_setting_enablerpa_desc, new _dialogCommonFunction.dialogSimpleCallback(){
        									public void onCancelClick(){
		        								// The listener is detached around setChecked so that
		        								// reverting the switch does not fire this callback
		        								// again and reopen the dialog.
		        								buttonView.setOnCheckedChangeListener(null);
	        									buttonView.setChecked(!isChecked);
	        									buttonView.setOnCheckedChangeListener(onCheckedChangeRPAListener);
        									}
        									public void onOkClick(){
        										
        										{
	        				        				
	        										showProcess(_mContext.getString(R.string.title_footer_message_savedata));
	        				        				
	        				        				// The switch is disabled and detached while the
	        				        				// request runs, so another toggle cannot start a
	        				        				// second request.
	        				        				buttonView.setEnabled(false);
	        				        				buttonView.setOnCheckedChangeListener(null); 
	        				        				Start(new Thread(new Runnable() {
	        															@Override
	        															public void run() {
	        							  								try {
	        							    			                    	_loginModel model = getLoginModel();
	        							    			                    	model.setRPAEnable("Y");
	        							    			                    	model.setCAMPID(model.getCAMPID());
	        							    			                    	// The request body is the whole login model
	        							    			                    	// serialized by gson with RPAEnable set to Y; it is
	        							    			                    	// sent to users/ plus the user's sequence id.
	        							    			                    	JSONObject jREST_Value = new JSONObject(gson.toJson(model));
	        							    								JSONObject rtnObject = onCallAPIProcess(ICommonFunction.httpType.Put, "users/"+model.getUserSeqId(), jREST_Value);
	        							    								// Success means a non-null reply without an Error
	        							    								// key; the updated model is then passed to
	        							    								// saveLoginModel before the rows are shown.
	        							    								if( rtnObject!=null && !rtnObject.has("Error") ){
	        							    			                    	try {
	        							    			                    		model.setRPAEnable("Y");
	        							    			                			saveLoginModel(model);
	        																		_mHandler.post(new Runnable() {
	        																			@Override
	        																			public void run() {
	        								        				        			txt_skill.setVisibility(View.VISIBLE);
	        								        				        			configurepanel_keywords.setVisibility(View.VISIBLE);
	        						        			                              	((TextView)configurepanel_campid.findViewById(R.id.txt_field2)).setVisibility(View.VISIBLE);
	        								        				        			findViewById(R.id.configurepanel_rpaenable).setOnClickListener(onCheckedRPAListener);

	        																		    // The switch is set on with the listener detached,
	        																		    // then re-enabled, and the listener is restored
	        																		    // last.
	        																		    buttonView.setOnCheckedChangeListener(null);
	        																			buttonView.setChecked(isChecked);
	        																			buttonView.setEnabled(true);
	        																			buttonView.setOnCheckedChangeListener(onCheckedChangeRPAListener);																					
	        																			}
	        																		});
	        							    			                   		} catch (Exception e) {
	        							    			                   			CommonFunction.putWarnLog(e);
	        							    			                   		}			    				        				        				
	        							            				}else{
	        																// On a failed reply the switch goes back to off and
	        																// is re-enabled, and the failure notice is shown.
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
	        						            }}));
        										}
        									}});  
	        							} else {
        			                    	// The account already has automation enabled, so the
        			                    	// rows are shown without any request.
        			                    	txt_skill.setVisibility(View.VISIBLE);
        						        	configurepanel_keywords.setVisibility(View.VISIBLE);
        						        	((TextView)configurepanel_campid.findViewById(R.id.txt_field2)).setVisibility(View.VISIBLE);
        						        	
        									findViewById(R.id.configurepanel_rpaenable).setOnClickListener(onCheckedRPAListener);
	        							}
	        					}else{
	        			        	// Switching off hides the skill value, its label and the
	        			        	// keyword row and removes the row's click action, so the robot
	        			        	// picker cannot be opened.
	        			        	txt_skill.setVisibility(View.GONE);
	        			        	((TextView)configurepanel_campid.findViewById(R.id.txt_field2)).setVisibility(View.GONE);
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
	
	//region RPA
		public void onCovertData_RPA(JSONObject dataObj) throws JSONException {
		    
			// Copies the skill, keywords and robot and skill ids from the data object. getString
			// throws JSONException when a key is missing, which stops the copy at that field.
			txt_skill.setText(dataObj.getString("SkillName"));
		    txt_keywords.setText(dataObj.getString("Skillkeywords"));

		    RobotId = dataObj.getString("RobotId");
		    RobotName = dataObj.getString("RobotName");
		    SkillId = dataObj.getString("SkillId");
		};
		
	    /**
	     * Built in onShowContent_RPA. onShowContent and the check listener attach and detach them
	     * as the switch and the account state change.
	     */
	    View.OnClickListener onCheckedRPAListener;  
	    CompoundButton.OnCheckedChangeListener onCheckedChangeRPAListener;

		/**
		 * Copies the switch state as Y or N, the robot and skill ids and the skill texts into the
		 * service model that onSaveEvent sends or returns.
		 */
		public void onSaveEvent_RPA(_ServiceInfosModel model )
		{
			model.setEnableRPA(switch_enablerpa.isChecked() ? "Y" : "N" );
			model.setRobotId(RobotId);
			model.setRobotName(RobotName);
			model.setSkillId(SkillId);
			model.setSkillName(txt_skill.getText().toString());		
			model.setSkillkeywords(txt_keywords.getText().toString());
		}
		
		/**
		 * Performs the same copy as onSaveEvent_RPA, but into the draft model that changePage
		 * saves before leaving the page.
		 */
		protected void changePage_RPA(_iismgmtCofigModel model)
		{
			model.setSkillId(SkillId);
			model.setSkillName(txt_skill.getText().toString());		
			model.setSkillkeywords(txt_keywords.getText().toString());
			
			model.setRobotId(RobotId);
			model.setRobotName(RobotName);
			model.setEnableRPA(switch_enablerpa.isChecked() ? "Y" : "N" );
			
		}
		//endregion 
		
	@Override
	public void onShowContent() {
		// onShowContent labels every row, caches the value views, sets input rules and listeners,
		// then fills the page: by a background GET for an existing service, or synchronously from
		// ServiceInfo in create mode. onActivityResult calls it again in create mode, so each step
		// here must tolerate repeating. View mode hides both setting blocks and shows the summary,
		// and tapping the performance name opens the item picker with the current counter key.
		if(isViewMode){
			findViewById(R.id.setting_content).setVisibility(View.GONE);
			findViewById(R.id.other_setting_content).setVisibility(View.GONE);
			findViewById(R.id.monitor_content).setVisibility(View.VISIBLE);
			((TextView)findViewById(R.id.monitor_content_title).findViewById(R.id.txt_title)).setText(R.string.title_monitorlist);
			((TextView)findViewById(R.id.monitor_performance_item).findViewById(R.id.txt_field)).setText(R.string.field_title_fixperformance_name);
			((TextView)findViewById(R.id.monitor_performance_notifylimit).findViewById(R.id.txt_field)).setText(R.string.field_title_limit_value);
			
			if (findViewById(R.id.fixperformancemgmt_performance_name) != null)
				findViewById(R.id.fixperformancemgmt_performance_name).setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {

						Intent intent = new Intent(_mContext, FixPerformanceMgmt_SelectItemContent.class);

						intent.putExtra("PerformanceName", performance_name);
						startActivityForResult(intent, REQUEST_SELECT_FIXPERFORMANCE);						
					}
				});
		}else{
			// Edit and create modes hide the last check block; the last modified block appears
			// only for an existing service.
			findViewById(R.id.last_info_content).setVisibility(View.GONE);
			if(isCreateMode){
				findViewById(R.id.last_modify).setVisibility(View.GONE);
			}else{
				findViewById(R.id.last_modify).setVisibility(View.VISIBLE);
			}
			
			findViewById(R.id.fixperformancemgmt_performance_name).findViewById(R.id.btn_add).setVisibility(View.GONE);
		}
		
		// The schedule row's value view is hidden. The joined schedule names go into its field
		// view through txt_schedule_template instead, replacing the label set a few lines below.
		findViewById(R.id.lnl_schedule_template).findViewById(R.id.txt_value).setVisibility(View.GONE);
		((TextView)findViewById(R.id.fixperformancemgmt_last_check_info).findViewById(R.id.txt_title)).setText(R.string.field_title_last_check_info);
		((TextView)findViewById(R.id.hint_fixperformancemgmt_last_check_info).findViewById(R.id.txt_hint)).setText(_mContext.getString(R.string.hint_last_check_info));
		((TextView)findViewById(R.id.fixperformancemgmt_last_check_time).findViewById(R.id.txt_field)).setText(R.string.field_title_last_check_time); 
		((TextView)findViewById(R.id.fixperformancemgmt_last_check_excute_status).findViewById(R.id.txt_field)).setText(R.string.field_excute_status); 
		((TextView)findViewById(R.id.fixperformancemgmt_last_check_status).findViewById(R.id.txt_field)).setText(R.string.field_title_last_check_status);
		((TextView)findViewById(R.id.fixperformancemgmt_last_check_response_time).findViewById(R.id.txt_field)).setText(R.string.field_title_last_check_response_time);
		((TextView)findViewById(R.id.fixperformancemgmt_last_check_message).findViewById(R.id.txt_field)).setText(R.string.field_title_last_check_message);
		((TextView)findViewById(R.id.setting_info).findViewById(R.id.txt_title)).setText(R.string.title_fixperformancemgmt_monitorlist);
		((TextView)findViewById(R.id.fixperformancemgmt_performance_name).findViewById(R.id.txt_field)).setText(R.string.field_title_fixperformance_name);
		((TextView)findViewById(R.id.fixperformancemgmt_display_name).findViewById(R.id.txt_field)).setText(R.string.field_title_display_name);
		((TextView)findViewById(R.id.fixperformancemgmt_limit_value).findViewById(R.id.txt_field)).setText(R.string.field_title_limit_value);
		
		((TextView)findViewById(R.id.fixperformancemgmt_hintt).findViewById(R.id.txt_hint)).setText(R.string.hint_item_limit_value_higher);	
		((TextView)findViewById(R.id.lnl_schedule_template).findViewById(R.id.txt_field)).setText(R.string.field_title_scheduletemplate);
		((TextView)findViewById(R.id.configure_notice_info).findViewById(R.id.txt_title)).setText( _mContext.getString(R.string.field_title_configure_notice_info));
		((TextView)findViewById(R.id.swh_applyhost_monitorseting).findViewById(R.id.txt_field)).setText( _mContext.getString(R.string.field_server_apply_monitor_settings));

		((TextView)findViewById(R.id.last_modify_title).findViewById(R.id.txt_title)).setText(R.string.field_title_lastinfo);
		((TextView)findViewById(R.id.last_modify_user).findViewById(R.id.txt_field)).setText(R.string.field_modify_user);
		((TextView)findViewById(R.id.last_modify_date).findViewById(R.id.txt_field)).setText(R.string.field_modify_date);
		
		// The value views cached here are used by the fill below, by RequirementValidation and by
		// changePage, so this caching must happen before any of them run.
		txt_last_checktime = ((TextView)findViewById(R.id.fixperformancemgmt_last_check_time).findViewById(R.id.txt_value)); // 最近檢查時間
		txt_last_excute_staus = ((TextView)findViewById(R.id.fixperformancemgmt_last_check_excute_status).findViewById(R.id.txt_value)); // 最近執行狀態
		txt_last_staus = ((TextView)findViewById(R.id.fixperformancemgmt_last_check_status).findViewById(R.id.txt_value)); // 最近狀態
		txt_last_responsetime = ((TextView)findViewById(R.id.fixperformancemgmt_last_check_response_time).findViewById(R.id.txt_value)); // 最近反應時間
		txt_last_message = ((TextView)findViewById(R.id.fixperformancemgmt_last_check_message).findViewById(R.id.txt_value)); // 最近訊息
		txt_fixperformance_display_name = ((TextView)findViewById(R.id.fixperformancemgmt_performance_name).findViewById(R.id.txt_value)); // 效能監視器項目
		edt_display_name = ((EditText)findViewById(R.id.fixperformancemgmt_display_name).findViewById(R.id.edt_value)); // 顯示名稱
		edt_limit_value = ((EditText)findViewById(R.id.fixperformancemgmt_limit_value).findViewById(R.id.edt_value)); // 通知極限值
		
		txt_monitor_performance_item = ((TextView)findViewById(R.id.monitor_performance_item).findViewById(R.id.txt_value));
		txt_monitor_performance_notifylimit = ((TextView)findViewById(R.id.monitor_performance_notifylimit).findViewById(R.id.txt_value));
		
		//region set EditText MAXLENGTH 
		edt_display_name.setFilters(new InputFilter[] { new InputFilter.LengthFilter(50) });
		txt_schedule_template = ((TextView)findViewById(R.id.lnl_schedule_template).findViewById(R.id.txt_field)); 
		// The limit is capped at 28 characters and the display name above at 50. The limit's
		// keyboard offers digits and a decimal point without a sign flag, and
		// RequirementValidation still checks sign and range.
		edt_limit_value.setFilters(new InputFilter[] { new InputFilter.LengthFilter(28) });
		//endregion
		
		edt_limit_value.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);	
		edt_display_name.setHint(R.string.hint_displayname); //顯示名稱
		edt_limit_value.setHint(_mContext.getString(R.string.hint_please_input_integer)); //通知極限值
		
		// serverName holds the ServerSeqId extra. onSaveEvent parses it with Integer.parseInt, so
		// it must be a decimal integer string.
		serverName = getIntent().getExtras().getString("ServerSeqId"); 
		serviceSeqId = (Integer) getIntent().getExtras().getInt("ServiceSeqId");
		
		// Tapping the schedule row goes through changePage, which validates the limit, saves the
		// draft and opens the template picker with request code 13.
		if (findViewById(R.id.lnl_schedule_template) != null)
			findViewById(R.id.lnl_schedule_template).setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					changePage(ScheduleTemplate_SelectContent.class);
				}
			});
		
		((Switch)findViewById(R.id.swh_applyhost_monitorseting).findViewById(R.id.swh_active)).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				// Applying the host's monitor settings hides this service's own settings block;
				// unchecking shows it again.
				findViewById(R.id.lnl_settings_content).setVisibility(isChecked ? View.GONE : View.VISIBLE);
			}
		});
		
		// Must come before the fill below, which writes into txt_skill, txt_keywords and
		// switch_enablerpa and attaches the listeners built there.
		onShowContent_RPA();
		
		// For an existing service the request runs on a background thread under a progress
		// message, and all view updates are posted to _mHandler.
		if (!isCreateMode) {
			showProcess(_mContext.getString(R.string.title_footer_message_loaddata));
			
			Start(new Thread(new Runnable() {
				@Override
				public void run() {
					try {
						// View mode leaves out GetMode. For example, ServiceSeqId 42 in edit mode
						// requests "ServiceInfos/?ServiceSeqId=42&GetMode=GetSettingDetail".
						final String strMessage = onCallAPIProcess(ICommonFunction.httpType.Get, "ServiceInfos/?ServiceSeqId=" + serviceSeqId + (isViewMode ? "" : "&GetMode=GetSettingDetail"), null).toString();
						// A failed load has already hidden the progress and shown the error. The screen
						// stays unfilled, and Back closes it, as loadFinish stays false.
						if (new JSONObject(strMessage).has("Error")) return;
				    	// Draft stored earlier under serverName plus orgFileName, read on the
				    	// background thread before switching to the handler.
				    	final String tmpConfig = read(serverName+orgFileName,monitorType);
				        
				    	_mHandler.post(new Runnable() {
				    	@Override
				    	public void run() {
				    		_iismgmtCofigModel dcModel;
				    	     if(!tmpConfig.equals("") || !strMessage.equals("")){
				    	    	 JSONArray Result = new JSONArray();
				    	    	 JSONObject jData;
				    	    	 dcModel = new _iismgmtCofigModel();
				    	    	 try {
				    	    		 // The first element of Result is taken as the service. It is
				    	    		 // turned into the config model and saved as a draft keyed by
				    	    		 // serverName plus its ServerIP without dots, so a ServerIP of
				    	    		 // a.b.c gives the name abc.
				    	    		 jData = new JSONObject(strMessage);
				    	    		    Result= jData.getJSONArray("Result");
				    	    		    JSONObject rtnObject= Result.getJSONObject(0);
				    	    		    dcModel = gson.fromJson(rtnObject.toString(), _iismgmtCofigModel.class);
				    	    		    save(dcModel, "", serverName+dcModel.getServerIP().replace(".", ""),monitorType);
				    	    		  } catch (Exception e) {
				    	    			  // If parsing fails, dcModel stays the empty model made
				    	    			  // above, and the fill continues with its values.
				    	    			  CommonFunction.putWarnLog(e);
				    	    		  }
				    	    	  // The draft name now follows the server IP, so changePage and
				    	    	  // onSaveEvent read the draft just saved.
				    	    	  orgFileName =  dcModel.getServerIP().replace(".", "");
				    	    	  txt_last_checktime.setText(dcModel.getLastCheckTime()); // 最近檢查時間
				    	    	  txt_last_excute_staus.setText(dcModel.getLastExcuteStatus()); // 最近執行狀態
				    	    	  txt_last_staus.setText(dcModel.getLastStatus()); // 最近狀態
				    	          txt_last_responsetime.setText(String.valueOf(dcModel.getLastResponseTime())); // 最近反應時間
				    	    	  txt_last_message.setText(dcModel.getLastMessage()); //最近訊息
				    	    	  setLastMessageClick(R.id.fixperformancemgmt_last_check_message, dcModel.getDisplayServiceName(), dcModel.getLastMessage());
				    	    	  edt_display_name.setText(dcModel.getDisplayServiceName()); //顯示名稱
				    	    	  // Lowercased with Locale.ENGLISH so the key matches the
				    	    	  // lowercase map keys whatever the device language.
				    	    	  performance_name = dcModel.getFixPerformanceName().toLowerCase(Locale.ENGLISH);
				    	    	  
				            		// A nonempty GB limit other than 0 means the limit is kept in
				            		// GB. In that case the edit field shows it with the decimal
				            		// hint, and the network entries of both maps switch to GB
				            		// units. For example, network_received with GB limit 2.5 shows
				            		// the summary 2.5 GB received/sec; otherwise the byte limit is
				            		// shown with units such as byte received/sec.
				            		if (!(dcModel.getPerformanceCounterLimitValueGB().isEmpty()) && !dcModel.getPerformanceCounterLimitValueGB().equals("0")) {
				    				  edt_limit_value.setText(dcModel.getPerformanceCounterLimitValueGB()); //通知極限值
				    				  edt_limit_value.setHint(_mContext.getString(R.string.hint_positive_double)); //通知極限值
				    				  
				    			  	  // Both maps are cleared and rebuilt so that later lookups by
				    			  	  // performance_name, in the summary, in RequirementValidation
				    			  	  // and in onSaveEvent, use the units chosen here.
				    			  	  performanceDisplayMap.clear();
							    	  performanceDisplayMap.put("cpu", _mContext.getString(R.string.menu_fixperformance_display_cpu) + "(%)");
							    	  performanceDisplayMap.put("memory", _mContext.getString(R.string.menu_fixperformance_display_memory) + "(%)");
							    	  performanceDisplayMap.put("network_received", _mContext.getString(R.string.menu_fixperformance_display_network_in) + "(GB/sec)");
							    	  performanceDisplayMap.put("network_sent", _mContext.getString(R.string.menu_fixperformance_display_network_out) + "(GB/sec)");
				    				  performanceDisplayMap.put("disk_write", _mContext.getString(R.string.menu_fixperformance_display_disk_in) + "(bytes/sec)");
				    				  performanceDisplayMap.put("disk_read", _mContext.getString(R.string.menu_fixperformance_display_disk_out) + "(bytes/sec)");
							    	  
							    	  performanceUnitMap.clear();
							    	  performanceUnitMap.put("cpu", "% processor time");
							    	  performanceUnitMap.put("memory", "% committed bytes in use");
								      performanceUnitMap.put("network_received", "GB received/sec");
								      performanceUnitMap.put("network_sent", "GB sent/sec");
								      performanceUnitMap.put("disk_write", "disk write bytes/sec");
								      performanceUnitMap.put("disk_read", "disk read bytes/sec");
				    				  
				    				  txt_monitor_performance_notifylimit.setText(String.format("%s %s", dcModel.getPerformanceCounterLimitValueGB(), performanceUnitMap.get(performance_name)));
				            		} else { 
				    				  edt_limit_value.setText(dcModel.getPerformanceCounterLimitValue()); //通知極限值
				    				  edt_limit_value.setHint(_mContext.getString(R.string.hint_please_input_integer)); //通知極限值
				    				  
				    				  performanceDisplayMap.clear();
				    			  	  performanceDisplayMap.put("cpu", _mContext.getString(R.string.menu_fixperformance_display_cpu) + "(%)");
							    	  performanceDisplayMap.put("memory", _mContext.getString(R.string.menu_fixperformance_display_memory) + "(%)");
							    	  performanceDisplayMap.put("network_received", _mContext.getString(R.string.menu_fixperformance_display_network_in) + "(bytes/sec)");
							    	  performanceDisplayMap.put("network_sent", _mContext.getString(R.string.menu_fixperformance_display_network_out) + "(bytes/sec)");
				    				  performanceDisplayMap.put("disk_write", _mContext.getString(R.string.menu_fixperformance_display_disk_in) + "(bytes/sec)");
				    				  performanceDisplayMap.put("disk_read", _mContext.getString(R.string.menu_fixperformance_display_disk_out) + "(bytes/sec)");
				    				  
				    				  performanceUnitMap.clear();
							    	  performanceUnitMap.put("cpu", "% processor time");
							    	  performanceUnitMap.put("memory", "% committed bytes in use");
								      performanceUnitMap.put("network_received", "byte received/sec");
								      performanceUnitMap.put("network_sent", "byte sent/sec");
								      performanceUnitMap.put("disk_write", "disk write bytes/sec");
								      performanceUnitMap.put("disk_read", "disk read bytes/sec");
				    				  
				    				  txt_monitor_performance_notifylimit.setText(String.format("%s %s", dcModel.getPerformanceCounterLimitValue(), performanceUnitMap.get(performance_name))); // 依performance_name帶入
				              	  }
				            		
			    				  // Looked up after the maps were rebuilt, so the bracketed unit
			    				  // matches the branch taken above.
			    				  txt_fixperformance_display_name.setText( performanceDisplayMap.get(performance_name) ); // 顯示名稱
						   		  
						   		  ((TextView)findViewById(R.id.last_modify_user).findViewById(R.id.txt_value)).setText(dcModel.getModifyUser()); //修改者
				    	    	  ((TextView)findViewById(R.id.last_modify_date).findViewById(R.id.txt_value)).setText(dcModel.getModifyDate()); //修改日期				    	    		  
						   		  
				    	    	  DecimalFormat df = new DecimalFormat("0.##");
				    	    		  
				    	    	  txt_monitor_performance_item.setText( performanceDisplayMap.get(performance_name)  );
				    	    
				    	          txt_keywords.setText(dcModel.getSkillkeywords());
				    	    
				        	      txt_skill.setText(dcModel.getSkillName());	
				        	      
				        	      RobotId = dcModel.getRobotId();
				        	      RobotName = dcModel.getRobotName();
				        	      SkillId = dcModel.getSkillId();
				        	     
				        	      // The listener is detached while the switch is set from data, so
				        	      // filling never opens the confirm dialog or sends the account
				        	      // PUT.
				        	      switch_enablerpa.setOnCheckedChangeListener(null);
				        	      switch_enablerpa.setChecked(dcModel.getEnableRPA().equals("Y"));
				        	      
				        	      if(dcModel.getEnableRPA().equals("Y"))
				        	      {
				        	    	  // If the account has automation off, the switch is forced
				        	    	  // off and the rows hidden, even when the service has
				        	    	  // EnableRPA set to Y.
				        	    	  if (getLoginModel().getRPAEnable().equals("N")) {
				        	    		  switch_enablerpa.setChecked(false);
					        				 txt_skill.setVisibility(View.GONE);
					       	                 configurepanel_keywords.setVisibility(View.GONE);
					       	                 ((TextView)configurepanel_campid.findViewById(R.id.txt_field2)).setVisibility(View.GONE);
					       	                 findViewById(R.id.configurepanel_rpaenable).setOnClickListener(null);
	        							} else {
	        			                    	txt_skill.setVisibility(View.VISIBLE);
	        						        	configurepanel_keywords.setVisibility(View.VISIBLE);
	        						        	((TextView)configurepanel_campid.findViewById(R.id.txt_field2)).setVisibility(View.VISIBLE);
	        						        	
	        									findViewById(R.id.configurepanel_rpaenable).setOnClickListener(onCheckedRPAListener);
		        							}
				        	      }else{
				        	    	  txt_skill.setVisibility(View.GONE);
				       	              configurepanel_keywords.setVisibility(View.GONE);
				       	              ((TextView)configurepanel_campid.findViewById(R.id.txt_field2)).setVisibility(View.GONE);
				       	              findViewById(R.id.configurepanel_rpaenable).setOnClickListener(null);
				        	      }
				        	      
				        	      // Reattached only after the switch and rows match the data; from
				        	      // here on, user toggles run the check listener.
				        	      switch_enablerpa.setOnCheckedChangeListener(onCheckedChangeRPAListener);	
				        	      
				    			// The apply-host switch and the schedule names are filled only
				    			// outside view mode.
				    			if(!isViewMode){
				    				boolean applyServerSetting = dcModel.getApplyServerSetting().equals("Y");
				    		    	 findViewById(R.id.lnl_settings_content).setVisibility(applyServerSetting ? View.GONE : View.VISIBLE);
				                    ((Switch)findViewById(R.id.swh_applyhost_monitorseting).findViewById(R.id.swh_active)).setChecked(applyServerSetting);

				                    ArrayList<_ScheduleTemplateModel> tmpTemplateScheduleidList = dcModel.getTemplateScheduleModelSet();
				                    
				                    // The arrays are replaced only when the service has templates;
				                    // an empty list keeps the arrays taken from ServerInfo.
				                    if(tmpTemplateScheduleidList.size() != 0)
				                    {
				                    	TemplateScheduleModelSet = new JSONArray(); 
				                    	TemplateScheduleIdSet = new JSONArray();
				                    }
				                    
				                    String strScheduleName="";
				                    
				                    // Each template is serialized by gson back to JSON, so both
				                    // arrays hold the same shape as those from the intent and from
				                    // the picker.
				                    for(int i=0 ; i < tmpTemplateScheduleidList.size() ; i++)
				                    {
				                    			try {
				                    	            JSONObject jsonObject = new JSONObject(gson.toJson(tmpTemplateScheduleidList.get(i)));
				                    				TemplateScheduleModelSet.put(jsonObject);
				                    				TemplateScheduleIdSet.put(jsonObject.getInt("TemplateScheduleId"));
				                    				
				                    			} catch (JSONException e1) {
				                    				e1.printStackTrace();
				                    			}
				                    }
				                    
					            	// Names are joined with commas and no spaces; for example,
					            	// templates named Weekday and Night give Weekday,Night.
					            	for(int i=0; i<TemplateScheduleModelSet.length();i++){
					            		try {
											JSONObject jsonObject = TemplateScheduleModelSet.getJSONObject(i);
											try {
												
												if(!strScheduleName.equals("")){
													strScheduleName=strScheduleName+",";
												}
												strScheduleName=strScheduleName+jsonObject.getString("TemplateScheduleName");
											} catch (JSONException e) {
												e.printStackTrace();
											}
										} catch (JSONException e) {
											e.printStackTrace();
										}
					            	}
					            	txt_schedule_template.setText(strScheduleName);
					    		}
				            	 // A reader role calls setChildEnable on the root view with false
				            	 // and sets blReadMode, so saving becomes discard-and-close.
				            	 if(dcModel.getRoleType().toLowerCase(Locale.ENGLISH).equals("reader")){
				                      setChildEnable(_mRootView,false);
			                      	  blReadMode = true;
				             	 }
				            	// The page snapshot is taken after every field is filled, so
				            	// equalPageInfo in onSaveEvent compares against the loaded state;
				            	// loadFinish is set only after it.
				            	savePageInfo();
				            	loadFinish = true;
				            	hideProcess();
				    	  	  }
				    	     }
				         });
					       } catch (Exception e) {
					    	   // Any exception in the request or the parsing is logged and
					    	   // reported through postRequestFailed, and loadFinish stays false.
					    	   CommonFunction.putWarnLog(e);
					    	   postRequestFailed();
					       }
					 }
			}));
		}else{
			
			// Create mode fills synchronously from ServiceInfo, following the same steps as the
			// loaded branch.
			_iismgmtCofigModel dcModel = new _iismgmtCofigModel();
	  		   try {
	  		     dcModel = gson.fromJson(ServiceInfo.toString(), _iismgmtCofigModel.class);
				save(dcModel, "", serverName+dcModel.getServerIP().replace(".", ""),monitorType);
	  		    } catch (Exception e) {
	  		    	CommonFunction.putWarnLog(e);
	  		    }
	    	  orgFileName =  dcModel.getServerIP().replace(".", "");
	    	  txt_last_checktime.setText(dcModel.getLastCheckTime()); // 最近檢查時間
	    	  txt_last_excute_staus.setText(dcModel.getLastExcuteStatus()); // 最近執行狀態
	    	  txt_last_staus.setText(dcModel.getLastStatus()); // 最近狀態
	          txt_last_responsetime.setText(String.valueOf(dcModel.getLastResponseTime())); // 最近反應時間
	    	  txt_last_message.setText(dcModel.getLastMessage()); //最近訊息
	    	  setLastMessageClick(R.id.fixperformancemgmt_last_check_message, dcModel.getDisplayServiceName(), dcModel.getLastMessage());
	    	  edt_display_name.setText(dcModel.getDisplayServiceName()); //顯示名稱
	    	  // Taken as given, without lowercasing, so ServiceInfo must already carry a lowercase
	    	  // key for the map lookups to find a label and unit.
	    	  performance_name = dcModel.getFixPerformanceName();
	    	  
    		  if (!(dcModel.getPerformanceCounterLimitValueGB().isEmpty()) && !dcModel.getPerformanceCounterLimitValueGB().equals("0")) {
				  edt_limit_value.setText(dcModel.getPerformanceCounterLimitValueGB()); //通知極限值
				  edt_limit_value.setHint(_mContext.getString(R.string.hint_positive_double)); //通知極限值
				  
			  	  performanceDisplayMap.clear();
		    	  performanceDisplayMap.put("cpu", _mContext.getString(R.string.menu_fixperformance_display_cpu) + "(%)");
		    	  performanceDisplayMap.put("memory", _mContext.getString(R.string.menu_fixperformance_display_memory) + "(%)");
		    	  performanceDisplayMap.put("network_received", _mContext.getString(R.string.menu_fixperformance_display_network_in) + "(GB/sec)");
		    	  performanceDisplayMap.put("network_sent", _mContext.getString(R.string.menu_fixperformance_display_network_out) + "(GB/sec)");
				  performanceDisplayMap.put("disk_write", _mContext.getString(R.string.menu_fixperformance_display_disk_in) + "(bytes/sec)");
				  performanceDisplayMap.put("disk_read", _mContext.getString(R.string.menu_fixperformance_display_disk_out) + "(bytes/sec)");
		    	  
		    	  performanceUnitMap.clear();
		    	  performanceUnitMap.put("cpu", "% processor time");
		    	  performanceUnitMap.put("memory", "% committed bytes in use");
			      performanceUnitMap.put("network_received", "GB received/sec");
			      performanceUnitMap.put("network_sent", "GB sent/sec");
			      performanceUnitMap.put("disk_write", "disk write bytes/sec");
			      performanceUnitMap.put("disk_read", "disk read bytes/sec");
				  
				  txt_monitor_performance_notifylimit.setText(String.format("%s %s", dcModel.getPerformanceCounterLimitValueGB(), performanceUnitMap.get(performance_name)));
    		  } else {
				  edt_limit_value.setText(dcModel.getPerformanceCounterLimitValue()); //通知極限值
				  edt_limit_value.setHint(_mContext.getString(R.string.hint_please_input_integer)); //通知極限值
				  
				  performanceDisplayMap.clear();
			  	  performanceDisplayMap.put("cpu", _mContext.getString(R.string.menu_fixperformance_display_cpu) + "(%)");
		    	  performanceDisplayMap.put("memory", _mContext.getString(R.string.menu_fixperformance_display_memory) + "(%)");
		    	  performanceDisplayMap.put("network_received", _mContext.getString(R.string.menu_fixperformance_display_network_in) + "(bytes/sec)");
		    	  performanceDisplayMap.put("network_sent", _mContext.getString(R.string.menu_fixperformance_display_network_out) + "(bytes/sec)");
				  performanceDisplayMap.put("disk_write", _mContext.getString(R.string.menu_fixperformance_display_disk_in) + "(bytes/sec)");
				  performanceDisplayMap.put("disk_read", _mContext.getString(R.string.menu_fixperformance_display_disk_out) + "(bytes/sec)");
				  
				  performanceUnitMap.clear();
		    	  performanceUnitMap.put("cpu", "% processor time");
		    	  performanceUnitMap.put("memory", "% committed bytes in use");
			      performanceUnitMap.put("network_received", "bytes received/sec");
			      performanceUnitMap.put("network_sent", "bytes sent/sec");
			      performanceUnitMap.put("disk_write", "disk write bytes/sec");
			      performanceUnitMap.put("disk_read", "disk read bytes/sec");
				  
				  txt_monitor_performance_notifylimit.setText(String.format("%s %s", dcModel.getPerformanceCounterLimitValue(), performanceUnitMap.get(performance_name))); // 依performance_name帶入
        	  }

			  txt_fixperformance_display_name.setText(performanceDisplayMap.get(performance_name) ); // 顯示名稱
	   		  
	   		  ((TextView)findViewById(R.id.last_modify_user).findViewById(R.id.txt_value)).setText(dcModel.getModifyUser()); //修改者
	    	  ((TextView)findViewById(R.id.last_modify_date).findViewById(R.id.txt_value)).setText(dcModel.getModifyDate()); //修改日期				    	    		  
	   		  
	    	  DecimalFormat df = new DecimalFormat("0.##");
	    	    		  
	    	  txt_monitor_performance_item.setText( performanceDisplayMap.get(performance_name) );
	    	  
          	  txt_keywords.setText(dcModel.getSkillkeywords());
    	      txt_skill.setText(dcModel.getSkillName());
    	      
    	      RobotId = dcModel.getRobotId();
    	      RobotName = dcModel.getRobotName();
    	      SkillId = dcModel.getSkillId();
    	      
    	      switch_enablerpa.setOnCheckedChangeListener(null);
    	      switch_enablerpa.setChecked(dcModel.getEnableRPA().equals("Y"));
    	      
    	      if(dcModel.getEnableRPA().equals("Y"))
    	      {
    	    	  if (getLoginModel().getRPAEnable().equals("N")) {
    	    		  switch_enablerpa.setChecked(false);
    				  txt_skill.setVisibility(View.GONE);
    	   	          configurepanel_keywords.setVisibility(View.GONE);
    	   	          ((TextView)configurepanel_campid.findViewById(R.id.txt_field2)).setVisibility(View.GONE);
    	   	          findViewById(R.id.configurepanel_rpaenable).setOnClickListener(null);
					} else {
	                    	txt_skill.setVisibility(View.VISIBLE);
				        	configurepanel_keywords.setVisibility(View.VISIBLE);
				        	((TextView)configurepanel_campid.findViewById(R.id.txt_field2)).setVisibility(View.VISIBLE);
				        	
							findViewById(R.id.configurepanel_rpaenable).setOnClickListener(onCheckedRPAListener);
					}
    	      }else{
	              txt_skill.setVisibility(View.GONE);
	              configurepanel_keywords.setVisibility(View.GONE);
	              ((TextView)configurepanel_campid.findViewById(R.id.txt_field2)).setVisibility(View.GONE);
	              findViewById(R.id.configurepanel_rpaenable).setOnClickListener(null);
    	      }
    	      switch_enablerpa.setOnCheckedChangeListener(onCheckedChangeRPAListener);	
   			  if(!isViewMode){
   				boolean applyServerSetting = dcModel.getApplyServerSetting().equals("Y");
   		    	 findViewById(R.id.lnl_settings_content).setVisibility(applyServerSetting ? View.GONE : View.VISIBLE);
	             ((Switch)findViewById(R.id.swh_applyhost_monitorseting).findViewById(R.id.swh_active)).setChecked(applyServerSetting);

                
                // The names come from the arrays set in onCreate or replaced by onActivityResult.
                String strScheduleName="";
                
                for(int i=0; i<TemplateScheduleModelSet.length();i++){
               		try {
						JSONObject jsonObject = TemplateScheduleModelSet.getJSONObject(i);
						try {
							
							if(!strScheduleName.equals("")){
								strScheduleName=strScheduleName+",";
							}
							strScheduleName=strScheduleName+jsonObject.getString("TemplateScheduleName");
						} catch (JSONException e) {
							e.printStackTrace();
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
               	}
               	txt_schedule_template.setText(strScheduleName);
    		   
   		     }
           	 // The reader check runs in create mode too, with the same effect as after a load.
           	 if(dcModel.getRoleType().toLowerCase(Locale.ENGLISH).equals("reader")){
                 setChildEnable(_mRootView,false);
             	 blReadMode = true;
           	 }
           	// onActivityResult re-renders through this branch, so the snapshot is taken only on
           	// the first pass, and later passes keep the original content for comparison.
           	if(!loadFinish){
           		savePageInfo();   
           	}
           	loadFinish = true;
           	hideProcess();
		} 	
	}

	/**
	 * Input fields for the display name and the notify limit, bound in onShowContent.
	 */
	EditText edt_display_name;
	EditText edt_limit_value;

	/**
	 * Value views of the last check block, bound in onShowContent and written by both fill
	 * branches and by onCovertData.
	 */
	TextView txt_last_checktime;
	TextView txt_last_excute_staus;
	TextView txt_last_staus;
	TextView txt_last_responsetime;
	TextView txt_last_message;
    TextView txt_fixperformance_display_name;
    /**
     * This is the schedule row's field view, so setting its text replaces the row's label with the
     * schedule names.
     */
    TextView txt_schedule_template;
	
    TextView txt_monitor_performance_item;
    TextView txt_monitor_performance_notifylimit;
    
	/**
	 * Validates the limit, stores the page as a draft, then opens targetClass with request code
	 * 13. An existing draft is updated; with no draft and a nonempty performance name a new one is
	 * made; with neither, nothing is saved, but the page still opens once validation passes.
	 */
	@Override
	protected void changePage(Class targetClass) {
		if(RequirementValidation()){
			Intent intent = new Intent(getApplicationContext(), targetClass);
			
			try {
				// Dots are stripped to form the draft name; a key such as cpu is unchanged.
				String appPoolName = performance_name.replace(".", "");
				String displayName = edt_display_name.getText().toString();
				_iismgmtCofigModel dcModel = new _iismgmtCofigModel();
	        	String tmpConfig = "";
	        	
	        	tmpConfig = read(serverName+orgFileName,monitorType);
				
	        	if(!tmpConfig.equals("")){
	    			dcModel = gson.fromJson(tmpConfig, _iismgmtCofigModel.class);
	    			dcModel.setServerName(serverName);
	    			// The ServerName extra is stored as the server IP of the draft.
	    			dcModel.setServerIP(getIntent().getStringExtra("ServerName"));
	    			dcModel.setDisplayServiceName( displayName );
	    			dcModel.setFixPerformanceName(performance_name);
	    			
	    			changePage_RPA(dcModel);
	    			
	    			// An existing draft keeps its unit choice: a GB limit that is set and not 0
	    			// receives the typed value, and otherwise the byte limit does.
	    			if (!(dcModel.getPerformanceCounterLimitValueGB().isEmpty()) && !dcModel.getPerformanceCounterLimitValueGB().equals("0"))
	    				dcModel.setPerformanceCounterLimitValueGB(edt_limit_value.getText().toString());
	    			else
	    				dcModel.setPerformanceCounterLimitValue(edt_limit_value.getText().toString());
	    			
	    			orgFileName = appPoolName;
	        		save(dcModel,"",serverName+appPoolName,monitorType);
	    		}else if(!appPoolName.equals("")) {
	    			dcModel = new _iismgmtCofigModel();
	    			dcModel.setServerName(serverName);
	    			dcModel.setServerIP(getIntent().getStringExtra("ServerName"));
	    			dcModel.setDisplayServiceName( displayName );
	    			dcModel.setFixPerformanceName(performance_name);

	    			changePage_RPA(dcModel);
	    			
	    			// A new draft puts network_received and network_sent limits in the GB field
	    			// and every other counter's limit in the byte field.
	    			if (!performance_name.equals("network_received") && !performance_name.equals("network_sent"))
	    				dcModel.setPerformanceCounterLimitValue(edt_limit_value.getText().toString());
	    			else
	    				dcModel.setPerformanceCounterLimitValueGB(edt_limit_value.getText().toString());
	    			
	    			// orgFileName follows the draft just written, so the next read finds it.
	    			orgFileName = appPoolName;
	        		save(dcModel,"",serverName+appPoolName,monitorType);
	    		}
				
				intent.putExtra("ServerSeqId", serverName);
				intent.putExtra("Application_Pool", appPoolName);
				intent.putExtra("Org_Application_Pool", orgFileName);
				intent.putExtra("ServerInfo", ServerInfo.toString());
				intent.putExtra("MonitorType", monitorType);
				intent.putExtra("ServiceSeqId", serviceSeqId);
				intent.putExtra("isModify", isModify);
				intent.putExtra("firstTime", firstTime);
				intent.putExtra("isCreateMode", isCreateMode);
				
				// Template ids travel as strings; for ids 3 and 7 the list holds "3" and "7".
				ArrayList<String> TemplateIDs = new ArrayList<String>();
				
				for (int i = 0; i < TemplateScheduleIdSet.length(); i++) {
					TemplateIDs.add(String.valueOf(TemplateScheduleIdSet.getInt(i)));
				}
				
				intent.putExtra("TemplateIDs", TemplateIDs);
				
				// In create mode the edits are copied into ServiceInfo, because onActivityResult
				// re-renders the page from it when the picker returns.
				if(isCreateMode)
				{
					try {
						ServiceInfo.put("DisplayServiceName", edt_display_name.getText().toString());
						ServiceInfo.put("ApplyServerSetting", ((Switch)findViewById(R.id.swh_applyhost_monitorseting).findViewById(R.id.swh_active)).isChecked() ? "Y" : "N");
						ServiceInfo.put("EnableRPA", switch_enablerpa.isChecked()? "Y" : "N");
						ServiceInfo.put("SkillId", SkillId);
						ServiceInfo.put("SkillName", txt_skill.getText().toString());
						ServiceInfo.put("Skillkeywords",  txt_keywords.getText().toString());
						ServiceInfo.put("RobotId",  RobotId);
						ServiceInfo.put("RobotName",  RobotName);
					} catch (JSONException e) {
						CommonFunction.putWarnLog(e);
					}
				}
			} catch (Exception e) {
				// A failure while building the draft or the extras is logged, and the page still
				// opens with whatever extras were added before it.
				CommonFunction.putWarnLog(e);
			}
			
			// 13 is the request code that onActivityResult reads schedule templates from.
			startActivityForResult(intent, 13);
		}
	}
	
	/**
	 * Same as changePage(Class) but forwards requestCode. The robot row uses it with
	 * REQUEST_SELECT_SKILL_DETAIL, so that picker also opens only when the limit is valid.
	 */
	@Override
	protected void changePage(Class targetClass, int requestCode) {
		if(RequirementValidation()){
			Intent intent = new Intent(getApplicationContext(), targetClass);
			
			try {
				String appPoolName = performance_name.replace(".", "");
				String displayName = edt_display_name.getText().toString();
				_iismgmtCofigModel dcModel = new _iismgmtCofigModel();
	        	String tmpConfig = "";
	        	
	        	tmpConfig = read(serverName+orgFileName,monitorType);
				
	        	if(!tmpConfig.equals("")){
	    			dcModel = gson.fromJson(tmpConfig, _iismgmtCofigModel.class);
	    			dcModel.setServerName(serverName);
	    			dcModel.setServerIP(getIntent().getStringExtra("ServerName"));
	    			dcModel.setDisplayServiceName( displayName );
	    			dcModel.setFixPerformanceName(performance_name);
	    			
	    			changePage_RPA(dcModel);
	    			
	    			if (!(dcModel.getPerformanceCounterLimitValueGB().isEmpty()) && !dcModel.getPerformanceCounterLimitValueGB().equals("0"))
	    				dcModel.setPerformanceCounterLimitValueGB(edt_limit_value.getText().toString());
	    			else
	    				dcModel.setPerformanceCounterLimitValue(edt_limit_value.getText().toString());
	    			
	    			orgFileName = appPoolName;
	        		save(dcModel,"",serverName+appPoolName,monitorType);
	    		}else if(!appPoolName.equals("")) {
	    			dcModel = new _iismgmtCofigModel();
	    			dcModel.setServerName(serverName);
	    			dcModel.setServerIP(getIntent().getStringExtra("ServerName"));
	    			dcModel.setDisplayServiceName( displayName );
	    			dcModel.setFixPerformanceName(performance_name);

	    			changePage_RPA(dcModel);
	    			
	    			if (!performance_name.equals("network_received") && !performance_name.equals("network_sent"))
	    				dcModel.setPerformanceCounterLimitValue(edt_limit_value.getText().toString());
	    			else
	    				dcModel.setPerformanceCounterLimitValueGB(edt_limit_value.getText().toString());
	    			
	    			orgFileName = appPoolName;
	        		save(dcModel,"",serverName+appPoolName,monitorType);
	    		}
				
				intent.putExtra("ServerSeqId", serverName);
				intent.putExtra("Application_Pool", appPoolName);
				intent.putExtra("Org_Application_Pool", orgFileName);
				intent.putExtra("ServerInfo", ServerInfo.toString());
				intent.putExtra("MonitorType", monitorType);
				intent.putExtra("ServiceSeqId", serviceSeqId);
				intent.putExtra("isModify", isModify);
				intent.putExtra("firstTime", firstTime);
				intent.putExtra("isCreateMode", isCreateMode);
				
				ArrayList<String> TemplateIDs = new ArrayList<String>();
				
				for (int i = 0; i < TemplateScheduleIdSet.length(); i++) {
					TemplateIDs.add(String.valueOf(TemplateScheduleIdSet.getInt(i)));
				}
				
				intent.putExtra("TemplateIDs", TemplateIDs);
				
				if(isCreateMode)
				{
					try {
						ServiceInfo.put("DisplayServiceName", edt_display_name.getText().toString());
						ServiceInfo.put("ApplyServerSetting", ((Switch)findViewById(R.id.swh_applyhost_monitorseting).findViewById(R.id.swh_active)).isChecked() ? "Y" : "N");
						ServiceInfo.put("EnableRPA", switch_enablerpa.isChecked()? "Y" : "N");
						ServiceInfo.put("SkillId", SkillId);	
	                  	ServiceInfo.put("SkillName", txt_skill.getText().toString());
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
			
			startActivityForResult(intent, requestCode);
		}
	}

	@Override
	public void onSaveEvent() {
		// Nothing is sent when content never loaded, the user is a reader, or an existing service
		// is unchanged. In those cases the draft file named serverName, the name without dots,
		// monitorType and .txt is deleted before closing with RESULT_CANCELED. Create mode skips
		// the unchanged test, so an untouched new service is still validated and returned.
		if(!loadFinish || blReadMode || (equalPageInfo() && !isCreateMode)){
			String appPoolName = performance_name.replace(".", "");
			deleteFile(serverName+appPoolName+monitorType+".txt");
			setResult(RESULT_CANCELED);
			finish();
			return;
		}
		
		if(RequirementValidation()){
			// Menu actions are disabled so a second save cannot start; the edit-mode request
			// thread enables them again when it ends.
			setMenuClickEnable(false);
			
			final String appPoolName = performance_name.replace(".", "");
			_iismgmtCofigModel dcModel = new _iismgmtCofigModel();
	        
	        // Starting from the draft carries over fields this page does not edit, such as
	        // ServiceSeqId, MonitorEnable and AutoStart, which are copied into the service model
	        // below.
	        if (orgFileName != null && !orgFileName.equals("")) {
	        	String tmpConfig = "";
	        	
	        	tmpConfig = read(serverName+orgFileName,monitorType);
			
	        	if(!tmpConfig.equals("")){
	        		dcModel = gson.fromJson(tmpConfig, _iismgmtCofigModel.class);
	    		} 
	        }
			dcModel.setFixPerformanceName(performance_name);
			
	        // The GB field is used only for a network counter whose unit map entry is in GB, as
	        // set during the fill. For example, network_sent filled with a GB limit maps to GB
	        // sent/sec and gets the typed value in the GB field, whereas cpu gets the byte field.
	        if ((performance_name.equals("network_received") || performance_name.equals("network_sent")) && (performanceUnitMap.get(performance_name).equals("GB received/sec") || performanceUnitMap.get(performance_name).equals("GB sent/sec")))
	        	dcModel.setPerformanceCounterLimitValueGB(edt_limit_value.getText().toString());
	        else
	        	dcModel.setPerformanceCounterLimitValue(edt_limit_value.getText().toString());
			
			dcModel.setServerName(serverName);
	    	dcModel.setDisplayServiceName( edt_display_name.getText().toString() );
	    	dcModel.setApplyServerSetting( ((Switch)findViewById(R.id.swh_applyhost_monitorseting).findViewById(R.id.swh_active)).isChecked() ? "Y" : "N" );
	    	// The draft is saved again under the current performance name before the service model
	    	// is built from it.
	    	save(dcModel,"",serverName+appPoolName,monitorType);			
	    	
	    	final _ServiceInfosModel temp_ServiceModel = new _ServiceInfosModel();
	    	
	    	temp_ServiceModel.setFixPerformanceName(dcModel.getFixPerformanceName());
	    	
            if ((performance_name.equals("network_received") || performance_name.equals("network_sent")) && (performanceUnitMap.get(performance_name).equals("GB received/sec") || performanceUnitMap.get(performance_name).equals("GB sent/sec")))
            	temp_ServiceModel.setPerformanceCounterLimitValueGB(dcModel.getPerformanceCounterLimitValueGB());
            else
            	temp_ServiceModel.setPerformanceCounterLimitValue(dcModel.getPerformanceCounterLimitValue());
			
			// ServerIP comes from ServerInfo; if the key is missing, the exception is logged and
			// the value is left unset.
			try {
				temp_ServiceModel.setServerIP(ServerInfo.getString("ServerName"));
			} catch (JSONException e1) {
				CommonFunction.putWarnLog(e1);
			}
			temp_ServiceModel.setServiceSeqId(dcModel.getServiceSeqId());
			temp_ServiceModel.setEnableMonitor(dcModel.getMonitorEnable());
			// monitorType is sent as its decimal text.
			temp_ServiceModel.setServiceType(monitorType+"");
			temp_ServiceModel.setAutoStart(dcModel.getAutoStart());
			// Integer.parseInt throws NumberFormatException if serverName is not an integer
			// string.
			temp_ServiceModel.setServerSeqId(Integer.parseInt(serverName));
			temp_ServiceModel.setDisplayServiceName(dcModel.getDisplayServiceName());
			temp_ServiceModel.setApplyServerSetting(dcModel.getApplyServerSetting());
			
			// Copies the robot fields and the switch state last, after the other fields.
			onSaveEvent_RPA(temp_ServiceModel);
			
			ArrayList<String> templateIDs = new ArrayList<String>();
			
			// Ids are copied as strings; a JSONException skips only that id.
			for(int i = 0 ; i < TemplateScheduleIdSet.length() ; i++)
			{
				try {
					templateIDs.add(String.valueOf(TemplateScheduleIdSet.getInt(i)));
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			
			temp_ServiceModel.setTemplateScheduleIdSet(templateIDs);
			
			// In edit mode the service is sent with PUT. Only a non-null reply without "Error"
			// deletes the draft and closes with RESULT_SAVED. Otherwise the page stays open.
			if(!isCreateMode)
			{
				final String jsonData = gson.toJson(temp_ServiceModel);
				
				showProcess(_mContext.getString(R.string.title_footer_message_savedata));
				Start(new Thread(new Runnable() {
							@Override
							public void run() {
								try {
									// The body is the gson form of the service model, and the PUT
									// path ends with serviceSeqId.
									JSONObject rtnObj = onCallAPIProcess(ICommonFunction.httpType.Put, "ServiceInfos/"+serviceSeqId, new JSONObject(jsonData));
									// A null reply or one with an Error key hides the progress
									// message and shows the failure notice through
									// postRequestFailed.
									if (rtnObj == null || rtnObj.has("Error")) postRequestFailed();
									
									if (rtnObj != null &&!rtnObj.has("Error")){
										deleteFile(serverName + appPoolName + monitorType + ".txt");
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
									postRequestFailed();
								}
								
								// Menu actions are re-enabled after the request, whether it
								// succeeded or failed.
								setMenuClickEnable(true);
							}
					}));
			}else{	
				// Create mode returns the service instead of sending it: each stored template
				// object is parsed back into a _ScheduleTemplateModel from its JSON text.
				ArrayList<_ScheduleTemplateModel> tmpTemplateModels = new ArrayList<_ScheduleTemplateModel>();
				
				for(int i = 0 ; i < TemplateScheduleModelSet.length() ; i++)
				{
					try {
						tmpTemplateModels.add(gson.fromJson(TemplateScheduleModelSet.getString(i), _ScheduleTemplateModel.class));
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
				
				temp_ServiceModel.setTemplateScheduleModelSet(tmpTemplateModels);
				
				// An empty display name falls back to the counter key, so a blank cpu monitor is
				// listed as cpu.
				if(dcModel.getDisplayServiceName().equals(""))
				{
					temp_ServiceModel.setDisplayServiceName(dcModel.getFixPerformanceName());
				}
				else
				{
					temp_ServiceModel.setDisplayServiceName(dcModel.getDisplayServiceName());
				}
								
				// The caller receives the service as JSON together with its list position and
				// RESULT_OK.
				Intent intent = new Intent();
				intent.putExtra("ServiceInfo", gson.toJson(temp_ServiceModel));
				intent.putExtra("ServicePosition", ServicePosition);
				setResult(RESULT_OK, intent);
				finish();
			}
		}
	}

	/**
	 * Discards the draft and closes with RESULT_ERROR.
	 */
	@Override
	protected void resumeActionAfterAlert() {
		String appPoolName = performance_name.replace(".", "");
		deleteFile(serverName+appPoolName+monitorType+".txt");
		setResult(RESULT_ERROR);
		finish();
	}

	/**
	 * Only asks for confirmation; the deletion itself happens in showSimpleDialogResult once the
	 * dialog with the delete title is confirmed.
	 */
	@Override
	public void onDeleteEvent() { 						
		try {
			showSimpleDialog(R.string.menu_title_delete, R.string.alert_confirmcancel_message);
		} catch (Exception e) {
			// If the dialog cannot be shown, an error dialog with code 902 appears instead, and
			// nothing is deleted.
			showErrorDialog("Error", _mContext.getString(R.string.alert_setdataerror),902);
			return;
		}
	}
	
	/**
	 * Callers run on background threads, so this posts to _mHandler, where it hides the progress
	 * message and shows the failure notice, leaving the page open.
	 */
	private void postRequestFailed() {
		_mHandler.post(new Runnable() {
			@Override
			public void run() {
				hideProcess();
				showNoticeDialog(_mContext.getString(R.string.app_name), _mContext.getString(R.string.field_setting_fail));
			}
		});
	}
	
	/**
	 * Only passes the result code on to the superclass.
	 */
	@Override
	protected void onCancelDialog(int ResultCode){
		super.onCancelDialog(ResultCode);
	}
	
	/**
	 * Receives the titleId of a confirmed simple dialog; only the delete title is acted on here.
	 */
	@Override
	protected void showSimpleDialogResult(int titleId) {
		
		// A confirmed delete in edit mode calls DELETE and closes with RESULT_DELETE on success. In
		// create mode it returns DeleteServicePosition with RESULT_DELETE so the caller can drop the
		// entry.
		if (titleId == R.string.menu_title_delete) {
			// Any exception from deleting the draft file is swallowed so that the deletion
			// continues.
			try {
				// The draft is removed once the deletion is confirmed.
				deleteFile(serverName + performance_name.replace(".", "") + monitorType + ".txt");
			} catch (Exception e) { ; };
			if(!isCreateMode)
			{
				showProcess(_mContext.getString(R.string.title_footer_message_deletedata));
				Start(new Thread(new Runnable() {
						@Override
						public void run() {
							try {
								JSONObject rtnObject = onCallAPIProcess(ICommonFunction.httpType.Delete, "ServiceInfos/"+serviceSeqId, null);
								// A null reply or one with an Error key leaves the page open with
								// the failure notice.
								if( rtnObject==null || rtnObject.has("Error")) postRequestFailed();
								
								if( rtnObject!=null && !rtnObject.has("Error")){							
									setResult(RESULT_DELETE);
									finish();
								}
								
							} catch (JSONException e) {
								CommonFunction.putWarnLog(e);
								postRequestFailed();
							}
						}
				}));
			}else{
				Intent intent = new Intent();
				intent.putExtra("DeleteServicePosition", ServicePosition);
				setResult(RESULT_DELETE, intent);
				finish();
			}
		}
	}

	/**
	 * Fills the last check values, the display name and the robot fields from a data object. A
	 * missing key throws JSONException out of this method and stops the fill at that field.
	 */
	@Override
	public void onCovertData(JSONObject dataObj) throws JSONException {
		txt_last_checktime.setText(dataObj.getString("LastCheckTime")); // 最近檢查時間
		txt_last_excute_staus.setText(dataObj.getString("LastExcuteStatus")); // 最近執行狀態
		txt_last_staus.setText(dataObj.getString("LastStatus")); // 最近狀態
		txt_last_responsetime.setText(dataObj.getString("LastResponseTime")); // 最近反應時間
		txt_last_message.setText(dataObj.getString("LastMessage"));
		edt_display_name.setText(dataObj.getString("DisplayServiceName"));
		
		onCovertData_RPA(dataObj);
	}
	
	/**
	 * Checks only the notify limit and marks its field with an error. The limit must be nonempty
	 * and parse as a double; for percent counters it must lie from 0 to 100; and it must be
	 * neither 0 nor negative. For cpu, 150 fails the range, 0 fails as zero and abc fails the
	 * format, while for a byte counter 1e3 parses as 1000 and passes.
	 */
	@Override
	protected boolean RequirementValidation() {
        boolean isValid = true;
        View focusView = null;

        // Reset errors.
        edt_limit_value.setError(null);

        String limit_value = edt_limit_value.getText().toString();

        if (TextUtils.isEmpty(limit_value)) {
            edt_limit_value.setError(_mContext.getString(R.string.field_title_limit_value) + _mContext.getString(R.string.validate_notnull_notempty));
            focusView = edt_limit_value;
            isValid = false;
        } else {
          edt_limit_value.setError(null); 
          try {
              Double locationvalue = Double.parseDouble(edt_limit_value.getText().toString());
        	  // performance_name must be a key of performanceDisplayMap here, and a percent sign
        	  // in its label, as for cpu and memory, turns on the range check. When a later check
        	  // also fails, its message replaces this one; for -5 on cpu, the negative message is
        	  // the one shown.
        	  if (performanceDisplayMap.get(performance_name).contains("%")) {
        	      if (locationvalue > 100||locationvalue < 0) {
                      edt_limit_value.setError(_mContext.getString(R.string.field_title_limit_value) + _mContext.getString(R.string.validate_positive_percen));
                      focusView = edt_limit_value;     
                      isValid = false;
        	      }
        	  }
              
              if (locationvalue == 0) {
            	edt_limit_value.setError(_mContext.getString(R.string.field_title_limit_value) + _mContext.getString(R.string.validate_notzero));
                focusView = edt_limit_value;
                isValid = false;
              } else if (locationvalue < 0) {
            	  edt_limit_value.setError(_mContext.getString(R.string.field_title_limit_value) + _mContext.getString(R.string.validate_less_than_zero));
                  focusView = edt_limit_value;
                  isValid = false;
              }
          } catch (NumberFormatException ex) { 
        	  edt_limit_value.setError(_mContext.getString(R.string.field_title_limit_value) + _mContext.getString(R.string.validate_wrong_format));
              focusView = edt_limit_value;
              isValid = false;
          }  
        }

        // Focus moves to the failing field so its error is visible.
        if (focusView != null) focusView.requestFocusFromTouch();

        return isValid;
    }

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only RESULT_OK with data is handled; request 13 carries schedules and REQUEST_SELECT_SKILL_DETAIL carries robot
		// selection.
		if (resultCode == RESULT_OK && data != null) {
			if(requestCode == 13){	
				// A template pick replaces both arrays and the shown names in the order returned;
				// an entry whose JSON cannot be parsed is skipped.
				if(data.hasExtra("TemplateScheduleStringArray"))
				{
					TemplateScheduleIdSet = new JSONArray();
					TemplateScheduleModelSet = new JSONArray();
					String[] tmpTemplateStringArray = data.getStringArrayExtra("TemplateScheduleStringArray");
					String strScheduleName = "";
					
					for(int i = 0 ; i < tmpTemplateStringArray.length ; i++)
					{
						try {
							JSONObject tmpJsonObject = new JSONObject(tmpTemplateStringArray[i]);
							TemplateScheduleModelSet.put(tmpJsonObject);
							TemplateScheduleIdSet.put(tmpJsonObject.getInt("TemplateScheduleId"));
							
							if(!strScheduleName.equals("")) strScheduleName = strScheduleName+",";
							
							strScheduleName += tmpJsonObject.getString("TemplateScheduleName");
							
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
					
					txt_schedule_template.setText(strScheduleName);
				}
			}else if(requestCode == REQUEST_SELECT_SKILL_DETAIL){
				
				// A robot pick updates the skill texts and ids and copies them into ServiceInfo,
				// so the create-mode re-render below keeps them.
				if(data.hasExtra("robot_id")){
					 txt_skill.setText(data.getStringExtra("robot_skill_name"));
					 txt_keywords.setText(data.getStringExtra("robot_skill_keywords"));
					 SkillId = data.getStringExtra("robot_skill");
					 RobotId = data.getStringExtra("robot_id");
					 RobotName = data.getStringExtra("robot_name");
				
					try {
						ServiceInfo.put("EnableRPA", switch_enablerpa.isChecked()? "Y" : "N");
						ServiceInfo.put("SkillId", SkillId);	
		                ServiceInfo.put("SkillName", txt_skill.getText().toString());
		                ServiceInfo.put("Skillkeywords",  txt_keywords.getText().toString());	
		                ServiceInfo.put("RobotId",  RobotId);
		                ServiceInfo.put("RobotName",  RobotName);
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}

			// Create mode re-renders from ServiceInfo, which would reset the limit field, so the
			// typed limit is saved first and written back afterwards.
			if(isCreateMode)
			{
				String typedLimit = edt_limit_value.getText().toString();
				onShowContent();
				edt_limit_value.setText(typedLimit);
			}
		}
	}
	
}
