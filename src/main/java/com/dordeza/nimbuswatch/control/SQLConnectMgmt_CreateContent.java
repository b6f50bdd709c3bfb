/*
 * Adds a SQL connection monitor to a server. The user picks a database, types a table name, and
 * chooses schedule templates and optional RPA skill settings before saving. onCreate parses the
 * ServerInfo JSON extra and its template arrays. onShowContent then wires the form and reloads a
 * stored draft config, keyed by server id plus original name and monitor type. changePage and
 * onSaveEvent both validate first and write the form into a _iismgmtCofigModel draft keyed by
 * server id and the dot-stripped database name. onSaveEvent then builds a _ServiceInfosModel and
 * either posts it to serviceinfos or, in create mode, runs ServiceTestConnect and hands it back to
 * the caller. Picker results arrive in onActivityResult and update the template arrays, database
 * name or RPA fields that the save path later reads.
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

/**
 * Overrides the form hooks of _createEventMenu; members used here such as cf, gson, read, save,
 * Start and _mHandler are not declared in this class and are inherited.
 */
public class SQLConnectMgmt_CreateContent extends _createEventMenu implements IContentCreateEvent {
    
	EditText edt_display_name;
	EditText edt_database_name;
	EditText edt_database_table_name;
	private String serverName;
	private String jsonData;
	private boolean isCreateMode;
	
	TextView txt_service_name;
	TextView txt_schedule_template;
	private JSONObject ServerInfo;
	private JSONArray TemplateScheduleModelSet;
	/**
	 * Ids of the chosen schedule templates, kept in step with TemplateScheduleModelSet: both come
	 * from ServerInfo and are replaced together when the template picker returns.
	 */
	private JSONArray TemplateScheduleIdSet; 
	/**
	 * Passed to read and save as the storage type and to every picker; formatted with "%02d" it
	 * gives "08" in the analytics label, and "0"+monitorType gives the service type "08".
	 */
	private int monitorType = 8;
	
	private String mUrl;
	
	/**
	 * Neither flag is changed in the shown code; changePage forwards both unchanged to the next
	 * page.
	 */
	private boolean isModify = false;
	private boolean firstTime = true;
	/**
	 * Name part of the draft storage key serverName+orgFileName; it starts as the Application_Pool
	 * extra and moves to the dot-stripped database name each time changePage saves a draft, so the
	 * next read finds that draft.
	 */
	private String orgFileName;
	
	View configurepanel_campid;
	View configurepanel_keywords;
	
	Switch switch_enablerpa;
	EditText txt_keywords;
	TextView txt_skill;
	
	CompoundButton.OnCheckedChangeListener onCheckedChangeRPAListener;
	View.OnClickListener onCheckedRPAListener;
	
	/**
	 * Robot and skill ids from the skill picker; onSaveEvent_RPA copies them onto the service, and
	 * SkillId is sent back to the picker as the current selection.
	 */
	String RobotId = "";
	String RobotName = "";
	String SkillId = "";
	
	/**
	 * Loads the launch extras, then draws the form; onShowContent depends on the fields set here.
	 */
	@Override
	protected void onCreate() {
		setContentView(R.layout.content_sqlconnectmgmt_editpanel);
		
        // Chooses the save path in onSaveEvent: false posts to serviceinfos, true runs
        // ServiceTestConnect and returns the model to the caller.
        isCreateMode = this.getIntent().getBooleanExtra("isCreateMode", false);

        // A JSONException here is only logged and leaves the fields null; onShowContent and both
        // save paths read TemplateScheduleModelSet and TemplateScheduleIdSet, so ServerInfo must
        // carry both keys.
        try {
        	ServerInfo = new JSONObject(getIntent().getStringExtra("ServerInfo"));
        	if(!ServerInfo.isNull("TemplateScheduleModelSet"))
        		TemplateScheduleModelSet = ServerInfo.getJSONArray("TemplateScheduleModelSet");
        	if(!ServerInfo.isNull("TemplateScheduleIdSet"))
        		TemplateScheduleIdSet = ServerInfo.getJSONArray("TemplateScheduleIdSet");
        	
		} catch (JSONException e) {
			CommonFunction.putWarnLog(e);
		}
   	
        // orgFileName must be set before onShowContent, which uses it to look up a stored draft
        // for this monitor.
        orgFileName = getIntent().getExtras().getString("Application_Pool");
        onShowDirection();
        onShowContent();
	}
	
	/**
	 * Only the base handling has effect; both orientation branches are empty.
	 */
	@Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if(newConfig.orientation==Configuration.ORIENTATION_LANDSCAPE) {
        }
        else if(newConfig.orientation==Configuration.ORIENTATION_PORTRAIT) {                    
        }
    }
	
	
	/**
	 * Wires the RPA panel: binds the enable switch, skill text and keywords field, shows or hides
	 * the section from the stored RPAEnable flag, and installs the switch listener. onShowContent
	 * calls it before applying the stored config, because that step writes into these views.
	 */
	public void onShowContent_RPA()
    {
		((TextView)findViewById(R.id.configurepanel_rpaenable).findViewById(R.id.txt_field)).setText(_mContext.getString(R.string.field_setting_rpaevent));
		((TextView)findViewById(R.id.configurepanel_rpaenable).findViewById(R.id.txt_field2)).setText(_mContext.getString(R.string.field_setting_skill));
		((TextView)findViewById(R.id.configurepanel_keywords).findViewById(R.id.txt_field)).setText(_mContext.getString(R.string.field_setting_keywords));

		configurepanel_campid = findViewById(R.id.configurepanel_rpaenable);
		configurepanel_keywords = findViewById(R.id.configurepanel_keywords); 
		
		switch_enablerpa = (Switch) configurepanel_campid.findViewById(R.id.swh_active);
		txt_keywords = (EditText) configurepanel_keywords.findViewById(R.id.edt_value);
		txt_skill = (TextView) configurepanel_campid.findViewById(R.id.txt_value);
	
		// Any stored value containing "Y" shows the other_setting_content2 section; otherwise the
		// whole section is hidden.
		String RPAEnable = cf.read(_mContext, "RPAEnable", 103);
		if(RPAEnable.contains("Y"))
		{
			findViewById(R.id.other_setting_content2).setVisibility(View.VISIBLE);
		}
		else
		{
			findViewById(R.id.other_setting_content2).setVisibility(View.GONE);
		}
		
		// Opens the skill picker with the current SkillId; the choice comes back under
		// REQUEST_SELECT_SKILL_DETAIL and fills SkillId, RobotId, RobotName and the two text
		// fields.
		onCheckedRPAListener = new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {

				Intent intent = new Intent(_mContext,RPADetailContent_SelectList.class);
				intent.putExtra("title", _mContext.getString(R.string.field_setting_skill));
				intent.putExtra("MonitorType", monitorType);
				intent.putExtra("ServerInfo", ServerInfo.toString());
				intent.putExtra("robot_skill", SkillId);
				intent.putExtra("isCreateMode", true);
				startActivityForResult(intent, REQUEST_SELECT_SKILL_DETAIL);
			}
		};
		
		// Sets the starting state from the switch as laid out; a later setChecked that changes the
		// state runs the listener below, which repeats the same show or hide.
		if(switch_enablerpa.isChecked())
		{
			txt_skill.setVisibility(View.VISIBLE);
			configurepanel_keywords.setVisibility(View.VISIBLE);
			((TextView)(configurepanel_campid).findViewById(R.id.txt_field2)).setVisibility(View.VISIBLE);
			findViewById(R.id.configurepanel_rpaenable).setOnClickListener(onCheckedRPAListener);
		}
		else
		{
			txt_skill.setVisibility(View.GONE);
			((TextView)(configurepanel_campid).findViewById(R.id.txt_field2)).setVisibility(View.GONE);
			configurepanel_keywords.setVisibility(View.GONE);
			findViewById(R.id.configurepanel_rpaenable).setOnClickListener(null);
		}
		
		// The listener hands Start a thread whose only work is to post a runnable to _mHandler, so
		// the visibility changes, dialogs and the follow-up request all begin from that posted
		// runnable.
		onCheckedChangeRPAListener = new CompoundButton.OnCheckedChangeListener()
        {
			@Override
            public void onCheckedChanged(final CompoundButton buttonView, final boolean isChecked)
			{
                Start(new Thread(new Runnable() {
                    @Override
                    public void run() {
                        _mHandler.post(new Runnable() {
                            @Override
                            public void run() {
                        		if(isChecked)
                        		{
                        			// Only an account flag exactly equal to "N" asks the user to
                        			// enable RPA first; any other value shows the skill row and
                        			// keywords at once.
                        			if(getLoginModel().getRPAEnable().equals("N"))
                            		{
                                        showSimpleDialog(R.string.field_setting_enablerpa,
                                        		R.string.field_setting_enablerpa_desc,
                                        		new _dialogCommonFunction.dialogSimpleCallback() {
											@Override
											public void onOkClick() {
			                					{
			                						
			                						showProcess(_mContext.getString(R.string.title_footer_message_savedata));
			                						// Disabling the switch and detaching its listener
			                						// stops further taps from starting a second request
			                						// while the PUT runs.
			                						buttonView.setEnabled(false);

			                						buttonView.setOnCheckedChangeListener(null);
			                						
			                                        Start(new Thread(new Runnable() {
			                                            @Override
			                                            public void run() {
			                                            	try {
			                                                _loginModel loginModel = getLoginModel();
			                                                loginModel.setRPAEnable("Y");
			                                                loginModel.setCAMPID(loginModel.getCAMPID());
			                            					// Sends the whole login model, serialized by gson
			                            					// with RPAEnable set to "Y", as the body of a PUT to
			                            					// users/<user seq id>; success means a non-null
			                            					// reply without an "Error" key, the same test both
			                            					// save paths use.
			                            					JSONObject result = onCallAPIProcess(ICommonFunction.httpType.Put,"users/"+loginModel.getUserSeqId(), new JSONObject(gson.toJson(loginModel)));
			                            					
			                            					if(result != null && !result.has("Error"))
			                	            				{
			                            						try
			            										{
			                            								loginModel.setRPAEnable("Y");
			                            								// saveLoginModel is reached only after the server
			                            								// reply passed the success test.
			                            								saveLoginModel(loginModel);
			            										    _mHandler.post(new Runnable() {
			            								                @Override
			            								                public void run() {
			                            								txt_skill.setVisibility(View.VISIBLE);
		                												configurepanel_keywords.setVisibility(View.VISIBLE);
		                												((TextView)(configurepanel_campid).findViewById(R.id.txt_field2)).setVisibility(View.VISIBLE);
		                												findViewById(R.id.configurepanel_rpaenable).setOnClickListener(onCheckedRPAListener);
		                												// The listener is detached around setChecked so that
		                												// restoring the checked state does not call this
		                												// listener again and start another round; it is then
		                												// reattached.
		                												buttonView.setOnCheckedChangeListener(null);
		                												buttonView.setChecked(isChecked);
		                												buttonView.setEnabled(true);
		                												buttonView.setOnCheckedChangeListener(onCheckedChangeRPAListener);
			            								                }});
			            										}
			            										catch(Exception ex)
			            										{
			            											CommonFunction.putWarnLog(ex);
			            										}
			                	            				}
			                            					else
			                            					{
			                            						_mHandler.post(new Runnable() {
			                            			                @Override
			                            			                public void run() {
			                            			                	// On failure the switch is flipped back with the
			                            			                	// listener detached, re-enabled, and the failure
			                            			                	// notice is shown.
			                            			                	buttonView.setOnCheckedChangeListener(null);
				            												buttonView.setChecked(!isChecked);
				            												buttonView.setOnCheckedChangeListener(onCheckedChangeRPAListener);
				            												buttonView.setEnabled(true);
				            												showNoticeDialog(_mContext.getString(R.string.app_name),_mContext.getString(R.string.field_setting_fail));		
			                            			                }
			                            						});
								        					}
			                	            				
			                	            				
			            									hideProcess();
			            									
			                                            	}
			            									catch(JSONException ex)
			            									{
			            										CommonFunction.putWarnLog(ex);
			            									}
			                                            }
			                                        }));
			                					}
											}
											@Override
											public void onCancelClick() {

												// Declining the prompt reverts the switch the same
												// way, without any server call.
												buttonView.setOnCheckedChangeListener(null);
												buttonView.setChecked(!isChecked);
												buttonView.setOnCheckedChangeListener(onCheckedChangeRPAListener);
											}
                                        });
                            		}
                        			else
                        			{
                        				txt_skill.setVisibility(View.VISIBLE);
                						configurepanel_keywords.setVisibility(View.VISIBLE);
                						((TextView)(configurepanel_campid).findViewById(R.id.txt_field2)).setVisibility(View.VISIBLE);
                						findViewById(R.id.configurepanel_rpaenable).setOnClickListener(onCheckedRPAListener);
                        			}
                        		}
                        		else
                        		{
                        			// Unchecking needs no server call: it hides the skill row and
                        			// keywords and removes the panel's click handler, so the skill
                        			// picker cannot be opened.
                        			txt_skill.setVisibility(View.GONE);
                        			((TextView)(configurepanel_campid).findViewById(R.id.txt_field2)).setVisibility(View.GONE);
                					configurepanel_keywords.setVisibility(View.GONE);
                					findViewById(R.id.configurepanel_rpaenable).setOnClickListener(null);
                        		}
                            }
                        });
                    }
                }));
            }
        };
        switch_enablerpa.setOnCheckedChangeListener(null);
        switch_enablerpa.setOnCheckedChangeListener(onCheckedChangeRPAListener);
    }
	
	/**
	 * Copies the RPA choice onto the service as "Y"/"N". Robot and skill ids stay empty strings
	 * until the skill picker returns them (REQUEST_SELECT_SKILL_DETAIL).
	 */
	public void onSaveEvent_RPA(_ServiceInfosModel svmodel)
	{
		svmodel.setEnableRPA(switch_enablerpa.isChecked()?"Y":"N");
		svmodel.setRobotId(RobotId);
		svmodel.setRobotName(RobotName);
		svmodel.setSkillId(SkillId);
		
		// Skill name and keywords come from the visible fields, so text loaded from the stored
		// config or typed into the keywords box is what gets saved.
		svmodel.setSkillName(txt_skill.getText().toString());
		svmodel.setSkillkeywords(txt_keywords.getText().toString());
	}

	/**
	 * Labels and binds the form fields, restores a stored draft, hooks up the database and
	 * template pickers and the apply-host switch, and shows the selected template names.
	 */
	@Override
	public void onShowContent() {
		// get UI component
		findViewById(R.id.lnl_schedule_template).findViewById(R.id.txt_value).setVisibility(View.GONE);	

		((TextView)findViewById(R.id.sqlconnectmgmt_last_check_info).findViewById(R.id.txt_title)).setVisibility(View.GONE);	
		findViewById(R.id.hint_sqlconnectmgmt_last_check_info).setVisibility(View.GONE);	
		((LinearLayout)findViewById(R.id.lnl_checkresult)).setVisibility(View.GONE);		
		((TextView)findViewById(R.id.setting_info).findViewById(R.id.txt_title)).setText(R.string.title_sqlconnectmgmt_monitorlist);		
		((TextView)findViewById(R.id.sqlconnectmgmt_display_name).findViewById(R.id.txt_field)).setText(R.string.field_title_display_name);		
		((TextView)findViewById(R.id.sqlconnectmgmt_database_name).findViewById(R.id.txt_field)).setText(R.string.field_title_database_name);		
		((TextView)findViewById(R.id.sqlconnectmgmt_database_table_name).findViewById(R.id.txt_field)).setText(R.string.field_title_database_table_name);		
		((TextView)findViewById(R.id.lnl_schedule_template).findViewById(R.id.txt_field)).setText(R.string.field_title_scheduletemplate);	
		((TextView)findViewById(R.id.configure_notice_info).findViewById(R.id.txt_title)).setText(_mContext.getString(R.string.field_title_configure_notice_info));
		
		View addbtn = findViewById(R.id.sqlconnectmgmt_database_name).findViewById(R.id.btn_add);
		addbtn.setVisibility(View.VISIBLE);
		
		edt_display_name = (EditText)findViewById(R.id.sqlconnectmgmt_display_name).findViewById(R.id.edt_value);
		// txt_schedule_template is the label view of the template row, not its value view hidden
		// above, so the chosen template names replace the row's label text.
		txt_schedule_template = (TextView)findViewById(R.id.lnl_schedule_template).findViewById(R.id.txt_field);
		edt_database_name = (EditText)findViewById(R.id.sqlconnectmgmt_database_name).findViewById(R.id.edt_value);	
		// The database name cannot be typed; it is filled only from the picker result
		// (REQUEST_SELECT_DATABASE_DETAIL).
		edt_database_name.setEnabled(false);
		edt_database_table_name = (EditText)findViewById(R.id.sqlconnectmgmt_database_table_name).findViewById(R.id.edt_value);
        
		
		edt_display_name.setHint(R.string.hint_displayname);
		// Length limits: 50 characters for the display name, 100 each for the database and table
		// names.
		edt_display_name.setFilters(new InputFilter[]{
                new InputFilter.LengthFilter(50)
        });

		edt_database_name.setFilters(new InputFilter[]{
                new InputFilter.LengthFilter(100)
        });
		
		edt_database_table_name.setFilters(new InputFilter[]{
                new InputFilter.LengthFilter(100)
        });
		_iismgmtCofigModel config = new _iismgmtCofigModel();
        // ServerSeqId is kept as a string; it prefixes the draft storage key and is parsed as the
        // numeric server id in onSaveEvent.
        serverName =  this.getIntent().getExtras().getString("ServerSeqId");
		
        // Must run before the draft is applied below: it binds txt_skill, txt_keywords and
        // switch_enablerpa, which are written next, and installs the listener that setChecked may
        // fire.
        onShowContent_RPA();
		
		if(orgFileName!=null && !orgFileName.equals(""))
		{
			// An empty string from read is treated as no stored config, leaving config as a fresh
			// model.
			String jsonstring = read(serverName+orgFileName, monitorType);
			
			if(!jsonstring.equals(""))
			{
				config = gson.fromJson(jsonstring, _iismgmtCofigModel.class);
				
				txt_skill.setText(clsCleanString.cleanString(config.getSkillName()));
				txt_keywords.setText(clsCleanString.cleanString(config.getSkillkeywords()));
				// If this changes the switch to checked, the RPA listener runs and, when the
				// account flag is "N", shows the enable prompt.
				switch_enablerpa.setChecked(config.getEnableRPA().equals("Y"));
			}
		}

		//addbutton
		if(findViewById(R.id.sqlconnectmgmt_database_name).findViewById(R.id.btn_add)!=null)
		{
			findViewById(R.id.sqlconnectmgmt_database_name).findViewById(R.id.btn_add).setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(_mContext,MonitorDetailContent_SelectList.class);
					// The picker title is the label text of the button's grandparent row, which is
					// the database name label set above.
					intent.putExtra("title", ((TextView)((ViewGroup)v.getParent().getParent()).findViewById(R.id.txt_field)).getText());
					intent.putExtra("MonitorType", monitorType);
					intent.putExtra("ServerInfo", ServerInfo.toString());
					intent.putExtra("isCreateMode", isCreateMode);
					// The picked name comes back in the RequestValue extra.
					startActivityForResult(intent, REQUEST_SELECT_DATABASE_DETAIL);
				}
			});
		}
		if(findViewById(R.id.lnl_schedule_template)!=null)
		{
			findViewById(R.id.lnl_schedule_template).setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// changePage validates and saves a draft before opening the template page; its
					// result returns under request code 13.
					changePage(ScheduleTemplate_SelectContent.class);
				}
			});
		}
		
		// "Y" applies the host's settings and hides the local settings panel; the switch listener
		// keeps that panel in step afterwards.
		boolean applyhostsetting = config.getApplyServerSetting().equals("Y")?true:false;
		((TextView)findViewById(R.id.swh_applyhost_monitorseting).findViewById(R.id.txt_field)).setText(_mContext.getString(R.string.field_server_apply_monitor_settings));
		findViewById(R.id.lnl_settings_content).setVisibility(applyhostsetting?View.GONE:View.VISIBLE);
		((Switch)findViewById(R.id.swh_applyhost_monitorseting).findViewById(R.id.swh_active)).setChecked(applyhostsetting);
		((Switch)findViewById(R.id.swh_applyhost_monitorseting).findViewById(R.id.swh_active)).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				findViewById(R.id.lnl_settings_content).setVisibility(isChecked?View.GONE:View.VISIBLE);
			}
		});
		
		String TemplateScheduleName = "";
		// Joins template names with commas, e.g. "Daily" and "Weekly" give "Daily,Weekly"; an
		// entry that fails to parse is skipped. TemplateScheduleModelSet must be non-null here.
		for(int i=0;i<TemplateScheduleModelSet.length();i++)
		{
			try {
				if(!TemplateScheduleName.equals(""))
					TemplateScheduleName += ",";
				
				TemplateScheduleName += TemplateScheduleModelSet.getJSONObject(i).getString("TemplateScheduleName");
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		
		txt_schedule_template.setText(TemplateScheduleName);
	}

	/**
	 * Saves the form as a draft before leaving for another page, so it can be reloaded by
	 * orgFileName, and forwards the server, new and old names and template ids to that page.
	 */
	@Override
	protected void changePage(Class page) {
		if(!RequirementValidation())
			return;
		
		Intent intent = new Intent(getApplicationContext(), page);
		
		try
    	{
	    	// Dots are removed for the storage key, e.g. "HR.Main" becomes "HRMain"; the
	    	// unstripped text still goes into the config's DBName.
	    	String databaseName = edt_database_name.getText().toString().replace(".", "");
	    	String orgAppPool = orgFileName;

        	//from jsonstring to modelobject
        	String jsonstring = read(serverName+orgAppPool,monitorType);       	
        	
        	intent.putExtra("ServerSeqId", serverName);
	    	intent.putExtra("Application_Pool", databaseName);
	    	intent.putExtra("Org_Application_Pool", orgAppPool);
	    	intent.putExtra("ServerInfo",ServerInfo.toString());
	    	intent.putExtra("MonitorType", monitorType);
	    	intent.putExtra("isModify", isModify);
	    	intent.putExtra("firstTime", firstTime);
	    	intent.putExtra("isCreateMode", true);
	    	
	    	ArrayList<String> TemplateIDs = new ArrayList<String>();
	    	// Template ids are sent as strings, e.g. [3, 7] becomes ["3", "7"].
	    	for(int i=0;i<TemplateScheduleIdSet.length();i++)
			{
				TemplateIDs.add(String.valueOf(TemplateScheduleIdSet.getInt(i)));
			}

	    	intent.putExtra("TemplateIDs", TemplateIDs);
	    	
			// An existing draft is updated and written under the new name, keeping its other
			// fields; with no draft a new config is made only when the stripped name is non-empty,
			// so a name of only dots saves nothing.
			if(!jsonstring.equals(""))
			{
				_iismgmtCofigModel config = gson.fromJson(jsonstring, _iismgmtCofigModel.class);
				config.setServerName(serverName);
				config.setPushUserName(getLoginModel().getUserName());
				config.setDBName(edt_database_name.getText().toString());
				config.setDBTableName(edt_database_table_name.getText().toString());	
				config.setApplyServerSetting(((Switch)findViewById(R.id.swh_applyhost_monitorseting).findViewById(R.id.swh_active)).isChecked()?"Y":"N");
				// Moving orgFileName to the new name lets the read in onSaveEvent find the draft
				// just saved.
				orgFileName = databaseName;

				 
				 save(config, "", serverName+databaseName, monitorType);	
			}
			else if(!databaseName.equals(""))
			{
				_iismgmtCofigModel config = new _iismgmtCofigModel();
				config.setServerName(serverName);
				config.setPushUser(getLoginModel().getUserId());
				config.setPushUserName(getLoginModel().getUserName());
				config.setDBName(edt_database_name.getText().toString());
				config.setDBTableName(edt_database_table_name.getText().toString());
				config.setApplyServerSetting(((Switch)findViewById(R.id.swh_applyhost_monitorseting).findViewById(R.id.swh_active)).isChecked()?"Y":"N");
				orgFileName = databaseName;

				 save(config, "", serverName+databaseName, monitorType);	
			}		
		}
		catch (Exception ex)
		{
			CommonFunction.putWarnLog(ex);
		}
		
		
		// The page opens even if building the draft threw, carrying whatever extras were already
		// set.
		startActivityForResult(intent, 13);
	}

	/**
	 * Validates, merges the form into the stored draft, saves it, builds the service model and
	 * sends it on a worker thread; the menu stays disabled until the request ends.
	 */
	@Override
	public void onSaveEvent() {
		if(!RequirementValidation())
			return;
		
		sendGAEvent(_mContext.getString(R.string.category_button),
				String.format("%s_%02d", _mContext.getString(R.string.label_host_service_add), monitorType),
				_mContext.getString(R.string.action_host_service_add));
		
		setMenuClickEnable(false);
	
		final String databaseName = edt_database_name.getText().toString().replace(".", "");
		
		_iismgmtCofigModel config = new _iismgmtCofigModel();
		
		// Starts from the stored draft when one exists, so fields saved on earlier pages are kept;
		// the form values below then overwrite their own fields.
		if(orgFileName!=null && !orgFileName.equals(""))
		{
			String jsonstring = read(serverName+orgFileName,monitorType);
			
			if(!jsonstring.equals(""))
			{
				config = gson.fromJson(jsonstring, _iismgmtCofigModel.class);
			}	
		}		
		
		config.setServerName(serverName);
		config.setDisplayServiceName(edt_display_name.getText().toString());
	    
		// The server address comes from the ServerName extra, separate from the ServerSeqId held
		// in serverName.
		config.setServerIP(this.getIntent().getStringExtra("ServerName"));
		config.setDBName(edt_database_name.getText().toString());
		config.setDBTableName(edt_database_table_name.getText().toString());
		config.setApplyServerSetting(((Switch)findViewById(R.id.swh_applyhost_monitorseting).findViewById(R.id.swh_active)).isChecked()?"Y":"N");
		
		save(config, "", serverName+databaseName, monitorType);
		
		final _ServiceInfosModel serviceInfos = new _ServiceInfosModel();
		serviceInfos.setDBName(config.getDBName());
		serviceInfos.setDBTableName(config.getDBTableName());
		
		serviceInfos.setServerIP(config.getServerIP());
		serviceInfos.setServiceSeqId(config.getServiceSeqId());
		serviceInfos.setEnableMonitor(config.getMonitorEnable());
		serviceInfos.setServiceType("0"+monitorType);
		serviceInfos.setAutoStart(config.getAutoStart());
		// ServerSeqId must be numeric here, e.g. "12" becomes 12.
		serviceInfos.setServerSeqId(Integer.parseInt(serverName));
		// An empty display name falls back to database.table plus a suffix, e.g. "sales" and
		// "orders" give "sales.orders_SQLConnect".
		if(config.getDisplayServiceName().equals(""))
			serviceInfos.setDisplayServiceName(config.getDBName() + "." + config.getDBTableName()+"_SQLConnect");
		else
			serviceInfos.setDisplayServiceName(config.getDisplayServiceName());
		
		serviceInfos.setServerIP(config.getServerIP());
		serviceInfos.setApplyServerSetting(config.getApplyServerSetting());
		

		onSaveEvent_RPA(serviceInfos);
		
		ArrayList<String> TemplateIds = new ArrayList<String>();
		
		// Each id becomes a string; an entry that fails to read is skipped.
		for(int i=0;i<TemplateScheduleIdSet.length();i++)
		{
			try {
				TemplateIds.add(String.valueOf(TemplateScheduleIdSet.getInt(i)));
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		
		serviceInfos.setTemplateScheduleIdSet(TemplateIds);
		
		// jsonData is held in a field so the worker threads below can rebuild the request body
		// from it.
		jsonData = gson.toJson(serviceInfos);	
		
		if(isCreateMode == false)
		{
			showProcess(_mContext.getString(R.string.title_footer_message_savedata));
			Start(new Thread(new Runnable() {
                @Override
                public void run() {
            		try {
                        // Edit path: the service model is posted to serviceinfos.
                        mUrl = "serviceinfos";
    					JSONObject result = onCallAPIProcess(ICommonFunction.httpType.Post,mUrl, new JSONObject(jsonData));
    					
    					// Success sets RESULT_FIRST_USER and closes; otherwise the screen stays open.
    					if(result != null && !result.has("Error"))
        				{
							_ServiceInfosModel savedInfos = ICommonValues.gson.fromJson(result.toString(), _ServiceInfosModel.class);
    						
    						try
							{
								// The file name joins server id, stripped database name and
								// monitor type, e.g. "12", "sales" and 8 give "12sales8.txt".
								deleteFile(serverName+databaseName+monitorType+".txt");
							}
    						catch(Exception e)
							{
								e.printStackTrace();
							}
    						
    						setResult(RESULT_FIRST_USER);
    						finish();
        				}
    					else
    						showSaveFailNotice();
					}
					catch(JSONException e)
					{
						CommonFunction.putWarnLog(e);
						showSaveFailNotice();
					}
            		// Runs on every outcome, including after finish on success.
            		hideProcess();
                	setMenuClickEnable(true);
                }
            }));			
		}
		else
		{
			showProcess(_mContext.getString(R.string.title_footer_message_savedata));
			
			showProcess(_mContext.getString(R.string.title_footer_message_savedata));
			Start(new Thread(new Runnable() {
                @Override
                public void run() {
					try {
						// Create path: the service model plus the server's connection details from
						// ServerInfo is posted to ServiceTestConnect, not to serviceinfos.
						JSONObject jsonData_Connect = new JSONObject(jsonData);
						// ServerInfo must hold all four keys; a missing one throws JSONException,
						// which is logged and reported, and the screen stays open.
						jsonData_Connect.put("ServerMetaData",ServerInfo.getString("ServerMetaData"));
						jsonData_Connect.put("DBUserId",ServerInfo.getString("DBUserId"));
						jsonData_Connect.put("DBPWD",ServerInfo.getString("DBPWD"));
						jsonData_Connect.put("Port",ServerInfo.getString("Port"));
						
		            	mUrl = "ServiceTestConnect";
						JSONObject result = onCallAPIProcess(ICommonFunction.httpType.Post,mUrl, jsonData_Connect);
						
						if(result != null && !result.has("Error"))
	    				{
	    					
	    					try
	    					{
	    						deleteFile(serverName+databaseName+monitorType+".txt");
	    					}
	    					catch(Exception e)
	    					{
	    						e.printStackTrace();
	    					}
	    					
	    					// On success the chosen template models are attached, so the caller
	    					// receives the whole service, templates included, in the ServiceInfo
	    					// extra with RESULT_OK.
	    					ArrayList<_ScheduleTemplateModel> list = new ArrayList<_ScheduleTemplateModel>();
	    					
	    					for(int i=0;i<TemplateScheduleModelSet.length();i++)
	    					{
	    						try {
									// getString on an object element yields its JSON text, which
									// gson maps to the template model.
									_ScheduleTemplateModel model = ICommonValues.gson.fromJson(TemplateScheduleModelSet.getString(i), _ScheduleTemplateModel.class);
									list.add(model);
								} catch (JSONException e) {
									e.printStackTrace();
								}
	    					}
	    					
	    					serviceInfos.setTemplateScheduleModelSet(list);
	    					
	    					Intent intent = new Intent();
	    					intent.putExtra("ServiceInfo", ICommonValues.gson.toJson(serviceInfos));
	    					setResult(Activity.RESULT_OK, intent);
	    					SQLConnectMgmt_CreateContent.this.finish();
	    				}
						else
							showSaveFailNotice();
					} catch (JSONException e) {
						CommonFunction.putWarnLog(e);
						showSaveFailNotice();
					}
					
					hideProcess();
					setMenuClickEnable(true);
                }
            }));
		}
	}

	/**
	 * Posts through _mHandler because both save paths call it from their worker threads.
	 */
	private void showSaveFailNotice() {
		_mHandler.post(new Runnable() {
			@Override
			public void run() {
				showNoticeDialog(_mContext.getString(R.string.app_name),_mContext.getString(R.string.field_setting_fail));
			}
		});
	}

	/**
	 * Closes without saving; any draft written by changePage is left in place.
	 */
	@Override
	public void onCancelEvent() {
		setResult(RESULT_CANCELED);
		finish();
	}

	/**
	 * Both orientation branches are empty, so this has no effect.
	 */
	@Override
	public void onShowDirection() {
		if(getResources().getConfiguration().orientation==Configuration.ORIENTATION_LANDSCAPE) {
		}
		else if(getResources().getConfiguration().orientation==Configuration.ORIENTATION_PORTRAIT) {            		
		}
	}

	@Override
	protected void resumeActionAfterAlert() {
	}
	
    /**
     * Checks that database and table names are non-empty, marking each empty one and clearing old
     * errors on the other; both are always checked so all errors show at once, and focus goes to
     * the first failure, database name before table name.
     */
    @Override
    protected boolean RequirementValidation() {
    	View v = null;
        boolean validated = true;
        //database_name
        if(edt_database_name.getText().toString().equals(""))
        {
        	edt_database_name.setError(_mContext.getString(R.string.field_title_database_name)+_mContext.getString(R.string.validate_notnull_notempty));
        	v = edt_database_name;
        	validated = false;
        }
        else
        {
        	edt_database_name.setError(null);
        }
        
        //database_table_name
        if(edt_database_table_name.getText().toString().equals(""))
        {
        	edt_database_table_name.setError(_mContext.getString(R.string.field_title_database_table_name)+_mContext.getString(R.string.validate_notnull_notempty));
        	if(v == null)
        		v = edt_database_table_name;
        	validated = false;
        }
        else
        {
        	edt_database_table_name.setError(null);
        }
        
        if(v != null)
        	v.requestFocusFromTouch();
        
        return validated;
    }
    
    /**
     * Only RESULT_OK with data is handled; a cancelled picker leaves all state as it was.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        // See which child activity is calling us back.
    	if(resultCode == Activity.RESULT_OK && data!=null)
    	{
	        switch (requestCode)
	        {
	            // Template picker result: both arrays are rebuilt from scratch, so the new
	            // selection replaces the old, and the joined names are shown.
	            case 13: //selectContent Result
	            {
	            	if(data.hasExtra("TemplateScheduleStringArray"))
	            	{
	            		TemplateScheduleIdSet = new JSONArray();
	            		TemplateScheduleModelSet = new JSONArray();
	            		
	            		String[] TemplateScheduleModelStringArray = data.getStringArrayExtra("TemplateScheduleStringArray");
	            		String TemplateScheduleName = "";
	            		for(int i=0;i<TemplateScheduleModelStringArray.length;i++)
	            		{
	            			try {
								// An element that fails to parse is skipped and the rest are kept.
								JSONObject template = new JSONObject(TemplateScheduleModelStringArray[i]);
								TemplateScheduleModelSet.put(template);
								TemplateScheduleIdSet.put(template.getInt("TemplateScheduleId"));
				            	
								if(!TemplateScheduleName.equals(""))
									TemplateScheduleName += ",";
								
								TemplateScheduleName += template.getString("TemplateScheduleName");		            
							} catch (JSONException e) {
								e.printStackTrace();
							}
	            		}
	            		txt_schedule_template.setText(TemplateScheduleName);
	            	}
	            	break;
	            }
	            
	            // REQUEST_SELECT_DATABASE_DETAIL is the database picker; its value is the only way to fill the
	            // disabled name field.
	            case REQUEST_SELECT_DATABASE_DETAIL:
	            {
	            	if(data.hasExtra("RequestValue"))
	            	{
	            		edt_database_name.setText(data.getStringExtra("RequestValue"));
	            	}
	            	break;
	            }
	            case REQUEST_SELECT_SKILL_DETAIL:
				{
					// Only a reply carrying robot_id updates the skill fields; all five values are
					// then replaced together.
					if(data.hasExtra("robot_id")) {
						txt_skill.setText(data.getStringExtra("robot_skill_name"));
						txt_keywords.setText(data.getStringExtra("robot_skill_keywords"));
						SkillId = data.getStringExtra("robot_skill");
						RobotId = data.getStringExtra("robot_id");
						RobotName = data.getStringExtra("robot_name");
					}
					break;
				}
	            default: //Child return unknown result
	            {
	            	break;
	            }
            }
    	}
    }
}
