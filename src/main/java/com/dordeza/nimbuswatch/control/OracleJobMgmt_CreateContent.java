/*
 * Lets the user create or edit one database job monitor for a server: SID, job name, display name,
 * schedule templates, the apply-server-settings switch and optional RPA skill settings. onCreate
 * reads the intent (ServerInfo JSON with the two template arrays, UsedItems, isCreateMode), and
 * onShowContent builds the form, filling it from a locally saved draft when the Application_Pool
 * extra names one. The job, schedule-template and skill pickers report back through
 * onActivityResult. onSaveEvent saves the draft, builds a _ServiceInfosModel and either posts it
 * to serviceinfos or, in create mode, posts it with server credentials to ServiceTestConnect and
 * returns it to the caller.
 */
package com.dordeza.nimbuswatch.control;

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

public class OracleJobMgmt_CreateContent extends _createEventMenu implements IContentCreateEvent {
	TextView txt_service_name; 
    Switch switch_enablerpa;
    TextView txt_skill;
    EditText txt_keywords;
    /**
     * The same value is kept in two types: the string goes into the service model's ServiceType,
     * and the int keys the draft storage and the picker extras.
     */
    private String serviceType = "44";
	private int monitorType = 44;
	private boolean isCreateMode;
	/**
	 * isModify and firstTime are only forwarded as extras by changePage; nothing here changes
	 * them.
	 */
	private boolean isModify = false;
	private boolean firstTime = true;
	/**
	 * Job names already in use, passed unchanged to the job picker so it can take them into
	 * account.
	 */
	private ArrayList<String> UsedItems = new ArrayList<>();
	
	/**
	 * Parallel to TemplateScheduleIdSet: template objects here, their TemplateScheduleId values
	 * there. Both come from ServerInfo at start and are replaced together when request 13 returns.
	 */
	private JSONArray TemplateScheduleModelSet;
	private JSONArray TemplateScheduleIdSet;
	EditText edt_sid;
	View configurepanel_campid;
    View configurepanel_keywords;
    CompoundButton.OnCheckedChangeListener onCheckedChangeRPAListener;
    View.OnClickListener onCheckedRPAListener;
	/**
	 * Parsed from the ServerInfo extra; its JSON string is forwarded to every picker, and in
	 * create mode it supplies the credentials for the connection test.
	 */
	private JSONObject ServerInfo;
	EditText edt_database_jobname;
	EditText edt_display_name;
	TextView txt_schedule_template; 
	/**
	 * jsonData is the serialized service model built on the UI thread and read by the save worker
	 * thread; mUrl is the API path that worker posts to.
	 */
	private String mUrl,jsonData;
	/**
	 * serverName holds the ServerSeqId extra, not a host name, and must be a decimal integer
	 * because onSaveEvent parses it. orgFileName is the job key of the draft being edited;
	 * changePage replaces it with the current key.
	 */
	private String serverName,orgFileName;

	@Override
	protected void onCreate() {
		setContentView(R.layout.content_oraclejobmgmt_editpanel);

		// isCreateMode decides where onSaveEvent sends the model: ServiceTestConnect when true,
		// serviceinfos otherwise.
		isCreateMode = getIntent().getBooleanExtra("isCreateMode", false);
		UsedItems = (ArrayList<String>) getIntent().getExtras().get("UsedItems");
		try{
			ServerInfo = new JSONObject(getIntent().getStringExtra("ServerInfo"));
			// Either array stays null when ServerInfo lacks it or has it as JSON null.
			if(!ServerInfo.isNull("TemplateScheduleModelSet")){
				TemplateScheduleModelSet = ServerInfo.getJSONArray("TemplateScheduleModelSet");
			}
			if(!ServerInfo.isNull("TemplateScheduleIdSet")){
				TemplateScheduleIdSet = ServerInfo.getJSONArray("TemplateScheduleIdSet");
			}
		}catch (JSONException e) {
			CommonFunction.putWarnLog(e);
		}
		// onShowContent must run after ServerInfo and the template arrays are set, because it
		// reads them to fill the schedule label and the pickers.
		onShowDirection();
		onShowContent();
	}
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		switch (newConfig.orientation) {
			case Configuration.ORIENTATION_LANDSCAPE:
				break;
			case Configuration.ORIENTATION_PORTRAIT:
				break;
			default:
				break;
		}
	}
    public void onShowContent_RPA(){
        ((TextView)this.findViewById(R.id.configurepanel_rpaenable).findViewById(R.id.txt_field)).setText(_mContext.getString(R.string.field_setting_rpaevent));
        ((TextView)this.findViewById(R.id.configurepanel_rpaenable).findViewById(R.id.txt_field2)).setText(_mContext.getString(R.string.field_setting_skill));
        ((TextView)this.findViewById(R.id.configurepanel_keywords).findViewById(R.id.txt_field)).setText(_mContext.getString(R.string.field_setting_keywords));
        // Views bound here are used by the listeners below and by the draft loading in
        // onShowContent, so this method must run before that loading.
        configurepanel_campid = this.findViewById(R.id.configurepanel_rpaenable);
        configurepanel_keywords = this.findViewById(R.id.configurepanel_keywords);
        switch_enablerpa = (Switch)configurepanel_campid.findViewById(R.id.swh_active);
        txt_keywords = (EditText)configurepanel_keywords.findViewById(R.id.edt_value);
        txt_skill = (TextView)configurepanel_campid.findViewById(R.id.txt_value);

        // Checks with contains, so any returned value that includes a "Y" shows the RPA section.
        if(cf.read(_mContext,"RPAEnable",103).contains("Y")){
            this.findViewById(R.id.other_setting_content2).setVisibility(View.VISIBLE);
        }else{
            this.findViewById(R.id.other_setting_content2).setVisibility(View.GONE);
        }

        // Attached to the RPA row only while the switch is on; a tap opens the skill picker with
        // the current SkillId preselected.
        onCheckedRPAListener = new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                Intent detailIntent = new Intent(_mContext,RPADetailContent_SelectList.class);
                detailIntent.putExtra("title",_mContext.getString(R.string.field_setting_skill));
                detailIntent.putExtra("MonitorType", monitorType);
                detailIntent.putExtra("ServerInfo", ServerInfo.toString());
                detailIntent.putExtra("robot_skill", SkillId);
                detailIntent.putExtra("isCreateMode",true);
                // Request code REQUEST_SELECT_SKILL_DETAIL is handled in onActivityResult and fills the skill fields and
                // robot ids.
                startActivityForResult(detailIntent, REQUEST_SELECT_SKILL_DETAIL); //详情页
            }
        };

        // Sets the starting visibility to match the switch before any listener is attached,
        // because the listener only reacts to later changes.
        if(switch_enablerpa.isChecked()){
            txt_skill.setVisibility(View.VISIBLE);
            configurepanel_keywords.setVisibility(View.VISIBLE);
            configurepanel_campid.findViewById(R.id.txt_field2).setVisibility(View.VISIBLE);
            this.findViewById(R.id.configurepanel_rpaenable).setOnClickListener(onCheckedRPAListener);
        }else{
            txt_skill.setVisibility(View.GONE);
            configurepanel_campid.findViewById(R.id.txt_field2).setVisibility(View.GONE);
            configurepanel_keywords.setVisibility(View.GONE);
            this.findViewById(R.id.configurepanel_rpaenable).setOnClickListener(null);
        }

        // The worker thread does nothing but post a runnable to _mHandler, so every view change
        // and dialog below runs inside that posted runnable.
        onCheckedChangeRPAListener = new Switch.OnCheckedChangeListener(){
            @Override
            public void onCheckedChanged(CompoundButton buttonView,final boolean isChecked) {
                Start(new Thread(new Runnable() {
                    @Override
                    public void run() {
                        _mHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                if(isChecked){
                                    // Turning RPA on needs the user's account flag; when the login
                                    // model says "N" the user must confirm enabling it first.
                                    if(getLoginModel().getRPAEnable().equals("N")){
                                        showSimpleDialog(R.string.field_setting_enablerpa, R.string.field_setting_enablerpa_desc, new _dialogCommonFunction.dialogSimpleCallback() {
                                            @Override
                                            public void onCancelClick() {
                                                // The listener is detached while the switch is reset
                                                // to off, so the reset does not fire this listener
                                                // again and reopen the dialog.
                                                buttonView.setOnCheckedChangeListener(null);
                                                buttonView.setChecked(!isChecked);
                                                buttonView.setOnCheckedChangeListener(onCheckedChangeRPAListener);
                                            }

                                            @Override
                                            public void onOkClick() {
                                                // The user's RPA flag goes to the server.
                                                {
                                                    showProcess(_mContext.getString(R.string.title_footer_message_savedata));
                                                    // The switch is disabled and left without a listener
                                                    // until the server answers, so the user cannot
                                                    // toggle it mid-request.
                                                    buttonView.setEnabled(false);
                                                    buttonView.setOnCheckedChangeListener(null);
                                                    Start(new Thread(new Runnable() {
                                                        @Override
                                                        public void run() {
                                                            try{
                                                                _loginModel _loginModel = getLoginModel();
                                                                _loginModel.setRPAEnable("Y");
                                                                _loginModel.setCAMPID(_loginModel.getCAMPID());

                                                                // PUT users/{UserSeqId} with the whole login model
                                                                // as JSON, now carrying RPAEnable "Y".
                                                                JSONObject responseJson = onCallAPIProcess(ICommonFunction.httpType.Put, "users/" + _loginModel.getUserSeqId(), new JSONObject(gson.toJson(_loginModel)));

                                                                // A null response or one with an "Error" key counts
                                                                // as a failure and takes the revert branch.
                                                                if(responseJson!=null && !responseJson.has("Error")){
                                                                    try{
                                                                        // oldmodel is the same object as _loginModel, so the
                                                                        // saved login model is the one just sent.
                                                                        _loginModel oldmodel = _loginModel;
                                                                        oldmodel.setRPAEnable("Y");
                                                                        saveLoginModel(oldmodel);

                                                                        _mHandler.post(new Runnable() {
                                                                            @Override
                                                                            public void run() {
                                                                                txt_skill.setVisibility(View.VISIBLE);
                                                                                configurepanel_keywords.setVisibility(View.VISIBLE);
                                                                                configurepanel_campid.findViewById(R.id.txt_field2).setVisibility(View.VISIBLE);
                                                                                OracleJobMgmt_CreateContent.this.findViewById(R.id.configurepanel_rpaenable).setOnClickListener(onCheckedRPAListener);
                                                                                // Sets the checked state again with no listener
                                                                                // attached, then restores the listener and
                                                                                // re-enables the switch, ending the disabled period
                                                                                // started in onOkClick.
                                                                                buttonView.setOnCheckedChangeListener(null);
                                                                                buttonView.setChecked(isChecked);
                                                                                buttonView.setEnabled(true);
                                                                                buttonView.setOnCheckedChangeListener(onCheckedChangeRPAListener);
                                                                            }
                                                                        });
                                                                    }catch(Exception ex1){
                                                                        CommonFunction.putWarnLog(ex1);
                                                                    }
                                                                }else{
                                                                    _mHandler.post(new Runnable() {
                                                                        @Override
                                                                        public void run() {
                                                                            // On failure the switch goes back to off without
                                                                            // re-triggering this listener and becomes usable
                                                                            // again before the notice appears.
                                                                            buttonView.setOnCheckedChangeListener(null);
                                                                            buttonView.setChecked(!isChecked);
                                                                            buttonView.setOnCheckedChangeListener(onCheckedChangeRPAListener);
                                                                            buttonView.setEnabled(true);
                                                                            showNoticeDialog(_mContext.getString(R.string.app_name), _mContext.getString(R.string.field_setting_fail));
                                                                        }
                                                                    });
                                                                }
                                                                hideProcess();
                                                            }catch(JSONException e){
                                                                CommonFunction.putWarnLog(e);
                                                            }
                                                        }
                                                    }));
                                                }
                                            }
                                        });
                                    }else{
                                        // The account already has RPA enabled, so the skill fields
                                        // and the row's picker are shown at once, without a server
                                        // call.
                                        txt_skill.setVisibility(View.VISIBLE);
                                        configurepanel_keywords.setVisibility(View.VISIBLE);
                                        configurepanel_campid.findViewById(R.id.txt_field2).setVisibility(View.VISIBLE);
                                        OracleJobMgmt_CreateContent.this.findViewById(R.id.configurepanel_rpaenable).setOnClickListener(onCheckedRPAListener);
                                    }
                                }else{
                                    // Turning the switch off hides the skill fields and removes
                                    // the picker from the row. SkillId, RobotId and RobotName keep
                                    // their values, and onSaveEvent_RPA still sends them with
                                    // EnableRPA "N".
                                    txt_skill.setVisibility(View.GONE);
                                    configurepanel_campid.findViewById(R.id.txt_field2).setVisibility(View.GONE);
                                    configurepanel_keywords.setVisibility(View.GONE);
                                    OracleJobMgmt_CreateContent.this.findViewById(R.id.configurepanel_rpaenable).setOnClickListener(null);
                                }
                            }
                        });
                    }
                }));
            }
        };

        // From here on, any setChecked on this switch, including the one done when a draft loads,
        // goes through onCheckedChangeRPAListener.
        switch_enablerpa.setOnCheckedChangeListener(null);
        switch_enablerpa.setOnCheckedChangeListener(onCheckedChangeRPAListener);
    }

    /**
     * These start empty and change only through REQUEST_SELECT_SKILL_DETAIL. A save without picking a skill sends
     * empty strings.
     */
    String RobotId = "",RobotName = "",SkillId="";
    /**
     * Copies the RPA state into the outgoing service model. The skill name and keywords come from
     * the visible fields, which the skill picker result or the draft fills, and the ids come from
     * the fields above.
     */
    public void onSaveEvent_RPA(_ServiceInfosModel serviceInfosModel){
        serviceInfosModel.setEnableRPA(switch_enablerpa.isChecked()?"Y":"N");
        serviceInfosModel.setRobotId(RobotId);
        serviceInfosModel.setRobotName(RobotName);
        serviceInfosModel.setSkillId(SkillId);
        serviceInfosModel.setSkillName(txt_skill.getText().toString());
        serviceInfosModel.setSkillkeywords(txt_keywords.getText().toString());
    }

	@Override
	public void onShowContent() {
		// The schedule-template row hides its value view; txt_schedule_template below is bound to
		// the row's txt_field instead.
		this.findViewById(R.id.lnl_schedule_template).findViewById(R.id.txt_value).setVisibility(View.GONE);
		((TextView) this.findViewById(R.id.sqljobmgmt_last_check_info).findViewById(R.id.txt_title)).setVisibility(View.GONE);
		this.findViewById(R.id.hint_sqljobmgmt_last_check_info).setVisibility(View.GONE);
		((LinearLayout)this.findViewById(R.id.lnl_checkresult)).setVisibility(View.GONE);
		
		((TextView)this.findViewById(R.id.setting_info).findViewById(R.id.txt_title)).setText(R.string.title_oraclejobmgmt_monitorlist);
		((TextView)this.findViewById(R.id.sqljobmgmt_display_name).findViewById(R.id.txt_field)).setText(R.string.field_title_display_name);
		((TextView)this.findViewById(R.id.oraclejobmgmt_sid).findViewById(R.id.txt_field)).setText("SID");
		((TextView)this.findViewById(R.id.sqljobmgmt_database_jobname).findViewById(R.id.txt_field)).setText(R.string.field_title_database_jobname);
		((TextView)this.findViewById(R.id.lnl_schedule_template).findViewById(R.id.txt_field)).setText(R.string.field_title_scheduletemplate);
		((TextView)this.findViewById(R.id.configure_notice_info).findViewById(R.id.txt_title)).setText(_mContext.getString(R.string.field_title_configure_notice_info));
		// The add button on the job-name row opens the job picker; the separate action row is
		// hidden.
		this.findViewById(R.id.sqljobmgmt_database_jobname).findViewById(R.id.btn_add).setVisibility(View.VISIBLE);
		this.findViewById(R.id.sqljobmgmt_action).setVisibility(View.GONE);	
		((TextView) this.findViewById(R.id.sqlexecutemgmt_hint).findViewById(R.id.txt_hint)).setText(R.string.hint_oracle_job);

		edt_sid = (EditText)this.findViewById(R.id.oraclejobmgmt_sid).findViewById(R.id.edt_value);
		edt_database_jobname = (EditText)this.findViewById(R.id.sqljobmgmt_database_jobname).findViewById(R.id.edt_value);
		edt_display_name = (EditText)this.findViewById(R.id.sqljobmgmt_display_name).findViewById(R.id.edt_value);
		edt_display_name.setHint(R.string.hint_displayname);
		// This is the same txt_field that just got the field_title_scheduletemplate label, so the
		// joined template names at the end of this method replace that label.
		txt_schedule_template = (TextView)this.findViewById(R.id.lnl_schedule_template).findViewById(R.id.txt_field);

		// Input caps: 50 characters for the display name, 100 each for the job name and SID.
		edt_display_name.setFilters(new InputFilter[]{new InputFilter.LengthFilter(50)});
		edt_database_jobname.setFilters(new InputFilter[]{new InputFilter.LengthFilter(100)});
		edt_sid.setFilters(new InputFilter[]{new InputFilter.LengthFilter(100)});
		
		_iismgmtCofigModel model = new _iismgmtCofigModel();
		serverName = getIntent().getExtras().getString("ServerSeqId");
		orgFileName = getIntent().getExtras().getString("Application_Pool");

        // Must come before the draft is loaded, since that load writes to txt_skill, txt_keywords
        // and switch_enablerpa, which this call binds.
        onShowContent_RPA();

		// A draft is looked up only when Application_Pool is non-empty. It is read under
		// serverName + orgFileName, for example "12" + "SCHEMAJOB1".
		if(!(orgFileName==null || orgFileName.equals(""))){
			String json = read((serverName + orgFileName),(monitorType));
			
			if(!json.equals("")){
				model = gson.fromJson(json, _iismgmtCofigModel.class);
                txt_skill.setText(clsCleanString.cleanString(model.getSkillName()));
                txt_keywords.setText(clsCleanString.cleanString(model.getSkillkeywords()));
                edt_sid.setText(clsCleanString.cleanString(model.getDBName()));
                edt_database_jobname.setText(clsCleanString.cleanString(model.getDBJobName()));
                edt_display_name.setText(clsCleanString.cleanString(model.getDisplayServiceName()));
                // If the draft has EnableRPA "Y", this call goes through the RPA listener and runs
                // the enable flow, including the confirmation dialog when the account flag is "N".
                switch_enablerpa.setChecked(model.getEnableRPA().equals("Y"));
			}
		}
		// findViewById returns null when the layout has no btn_add under this row; the listener is
		// attached only when the button exists.
		if(this.findViewById(R.id.sqljobmgmt_database_jobname).findViewById(R.id.btn_add)!=null){
			this.findViewById(R.id.sqljobmgmt_database_jobname).findViewById(R.id.btn_add).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					boolean cancel = false;
					EditText focusView = null;
					// The job picker needs a SID, so an empty SID shows an error on that field and
					// the picker does not open.
					if(edt_sid.getText().toString().equals("")) {
						edt_sid.setError("SID" + _mContext.getString(R.string.validate_notnull_notempty));
						focusView = edt_sid;
						cancel = true;
					}
					else{
						edt_sid.setError(null);
					}
					if(focusView != null){
						focusView.requestFocusFromTouch();
					}
					if(!cancel){
						Intent detailIntent = new Intent(_mContext,MonitorDetailContent_SelectList.class);
						// The picker title is the txt_field of the button's grandparent, which is
						// the job-name row's label.
						detailIntent.putExtra("title", ((TextView)((ViewGroup)v.getParent().getParent()).findViewById(R.id.txt_field)).getText());
						detailIntent.putExtra("MonitorType", monitorType);
						detailIntent.putExtra("ServerInfo", ServerInfo.toString());
						detailIntent.putExtra("isCreateMode",true);
						detailIntent.putExtra("UsedItems",UsedItems);
						// The SID typed so far is sent as DBName so the picker can list jobs for
						// that database.
						detailIntent.putExtra("DBName",edt_sid.getText().toString());
						// REQUEST_SELECT_DATABASE_JOB_DETAIL returns the chosen job name under "RequestValue".
						startActivityForResult(detailIntent, REQUEST_SELECT_DATABASE_JOB_DETAIL); //详情页
					}
				}
			});
		}
		
		if(this.findViewById(R.id.lnl_schedule_template)!=null){
			// Tapping the schedule row goes through changePage, which validates the form and saves
			// a draft before opening the template selector.
			this.findViewById(R.id.lnl_schedule_template).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					changePage(ScheduleTemplate_SelectContent.class);
				}
			});
		}

		// ApplyServerSetting "Y" means the server-wide settings apply, so the per-monitor settings
		// block starts hidden; the switch listener below hides or shows it on each toggle.
		boolean isChecked = model.getApplyServerSetting().equals("Y");

		((TextView) this.findViewById(R.id.swh_applyhost_monitorseting).findViewById(R.id.txt_field)).setText(_mContext.getString(R.string.field_server_apply_monitor_settings));
		((TextView) this.findViewById(R.id.hint_retry_message).findViewById(R.id.txt_hint)).setText(_mContext.getString(R.string.field_notretry));
		((TextView) this.findViewById(R.id.hint_other_message).findViewById(R.id.txt_hint)).setText( _mContext.getString(R.string.hint_monitortime));
		this.findViewById(R.id.lnl_settings_content).setVisibility(isChecked ? View.GONE : View.VISIBLE);

		((Switch) this.findViewById(R.id.swh_applyhost_monitorseting).findViewById(R.id.swh_active)).setChecked(isChecked);

		((Switch) this.findViewById(R.id.swh_applyhost_monitorseting).findViewById(R.id.swh_active)).setOnCheckedChangeListener(new Switch.OnCheckedChangeListener()
		{
			@Override
			public void onCheckedChanged(CompoundButton buttonView,final boolean isChecked)
			{
				OracleJobMgmt_CreateContent.this.findViewById(R.id.lnl_settings_content).setVisibility(isChecked?View.GONE: View.VISIBLE);
			}
		});


		// Joins template names with commas, for example Weekday and Night give "Weekday,Night". A
		// name that cannot be read is skipped, and the comma is added only after the first name.
		String txtScheduleTmp ="";
		for(int i=0;i<TemplateScheduleModelSet.length();i++){
			try {
				if(!txtScheduleTmp.equals("")){
					txtScheduleTmp += ",";
				}
				txtScheduleTmp +=TemplateScheduleModelSet.getJSONObject(i).getString("TemplateScheduleName");
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		txt_schedule_template.setText(txtScheduleTmp);

	}
	@Override
	protected void changePage(Class<?> cls) {
		// Nothing is saved or opened unless SID and job name are both filled.
		if(RequirementValidation()){
			Intent detailIntent = new Intent(getApplicationContext(), cls);
			try{
				String job = edt_database_jobname.getText().toString();
				// Dots are removed from the job name to form the storage key, for example
				// "SCHEMA.JOB1" becomes "SCHEMAJOB1". A job name made only of dots gives an empty
				// key, and then no new draft is created.
				String jobKey = job.replace(".", "");
				// Reads the draft under the previous key, orgFileName, before that key is replaced
				// below.
				String json = read((serverName + orgFileName),(monitorType));
				
				detailIntent.putExtra("ServerSeqId", serverName);
				// The Application_Pool extra carries the new job key, and Org_Application_Pool
				// carries the key of the draft that was opened.
				detailIntent.putExtra("Application_Pool", jobKey);
				detailIntent.putExtra("Org_Application_Pool", orgFileName);
				detailIntent.putExtra("ServerInfo", ServerInfo.toString());
				detailIntent.putExtra("MonitorType", monitorType);
				detailIntent.putExtra("isModify", isModify);
				detailIntent.putExtra("firstTime", firstTime);
				detailIntent.putExtra("isCreateMode",true);

				ArrayList<String> sids = new ArrayList<String>();
				// Template ids go across as strings, for example [3, 7] becomes ["3", "7"].
				for(int i=0;i<TemplateScheduleIdSet.length();i++){
					sids.add(String.valueOf(TemplateScheduleIdSet.getInt(i)));
				}
				detailIntent.putExtra("TemplateIDs", sids);
				// An existing draft keeps its other fields and only the server, SID, job and
				// switch values are updated. Otherwise a new draft is started with the logged-in
				// user as PushUser. In both cases it is saved under the new key, and orgFileName
				// follows that key so later reads find it.
				if(!json.equals("")){
					_iismgmtCofigModel model = gson.fromJson(json, _iismgmtCofigModel.class);
					model.setServerName(serverName);
					model.setDBName(edt_sid.getText().toString());
					model.setDBJobName(job);
					model.setApplyServerSetting(((Switch)OracleJobMgmt_CreateContent.this.findViewById(R.id.swh_applyhost_monitorseting).findViewById(R.id.swh_active)).isChecked()?"Y":"N");
					orgFileName = jobKey;
					save(model,"",(serverName + jobKey),(monitorType));
				}else if(!jobKey.equals("")){
					_iismgmtCofigModel model = new _iismgmtCofigModel();
					model.setServerName(serverName);
					model.setPushUser(getLoginModel().getUserId());
					model.setPushUserName(getLoginModel().getUserName());
					model.setDBJobName(job);
					model.setDBName(edt_sid.getText().toString());
					model.setApplyServerSetting(((Switch)OracleJobMgmt_CreateContent.this.findViewById(R.id.swh_applyhost_monitorseting).findViewById(R.id.swh_active)).isChecked()?"Y":"N");
					orgFileName = jobKey;
					save(model,"",(serverName + jobKey),(monitorType));
				}
			}catch(Exception e){
				CommonFunction.putWarnLog(e);
			}
			// Request code 13 is the schedule-template request that onActivityResult handles. The
			// page opens even if saving the draft threw.
			startActivityForResult(detailIntent, 13); //详情页
		}
	}
	@Override
	protected void resumeActionAfterAlert() {

	}
	@Override
	public void onSaveEvent() {
		if(RequirementValidation()){
			// The event label ends with the monitor type as at least two digits: %02d turns 44
			// into "44" and 5 into "05".
			sendGAEvent(_mContext.getString(R.string.category_button), String.format("%s_%02d", _mContext.getString(R.string.label_host_service_add), monitorType), _mContext.getString(R.string.action_host_service_add));

			// Menu clicks stay disabled until the save thread ends, which blocks a second save
			// while one is in flight.
			setMenuClickEnable(false);

			String job = edt_database_jobname.getText().toString();
			final String jobKey = job.replace(".", "");
			_iismgmtCofigModel model = new _iismgmtCofigModel();
			
			// Starts from the opened draft, if any, so fields not shown on this form, such as
			// ServiceSeqId, MonitorEnable and AutoStart, carry into the service model.
			if(!(orgFileName==null || orgFileName.equals(""))){
				String json = read((serverName + orgFileName),monitorType);
				if(!json.equals("")){
					model = gson.fromJson(json, _iismgmtCofigModel.class);
				}
			}
			model.setServerName(serverName);
			model.setDisplayServiceName(edt_display_name.getText().toString());
			// ServerIP comes from the ServerName extra, which is a different extra from the
			// ServerSeqId kept in serverName.
			model.setServerIP(getIntent().getStringExtra("ServerName"));
			model.setDBJobName(job);
			model.setDBName(edt_sid.getText().toString());			
			model.setApplyServerSetting(((Switch)this.findViewById(R.id.swh_applyhost_monitorseting).findViewById(R.id.swh_active)).isChecked()?"Y":"N");
			// The draft is stored under the new job key before the network call, so the form can
			// be reopened from it if the call fails.
			save(model,"",(serverName + jobKey),monitorType);


			final _ServiceInfosModel serviceInfos = new _ServiceInfosModel();
			serviceInfos.setServerIP(model.getServerIP());
			serviceInfos.setServiceSeqId(model.getServiceSeqId());
			serviceInfos.setEnableMonitor(model.getMonitorEnable());
			serviceInfos.setServiceType(serviceType);
			serviceInfos.setAutoStart(model.getAutoStart());
			// Throws NumberFormatException unless ServerSeqId is a plain decimal integer string.
			serviceInfos.setServerSeqId(Integer.parseInt(serverName));
			// An empty display name falls back to the job name plus "_OracleJob", for example
			// "DAILY_PURGE_OracleJob".
			if(model.getDisplayServiceName().equals("")){
				serviceInfos.setDisplayServiceName(model.getDBJobName() + "_OracleJob");
			}
			else{
				serviceInfos.setDisplayServiceName(model.getDisplayServiceName());
			}
			serviceInfos.setServerIP(model.getServerIP());
			serviceInfos.setDBJobName(model.getDBJobName());
			serviceInfos.setDBName(model.getDBName());
			serviceInfos.setApplyServerSetting(model.getApplyServerSetting());

            onSaveEvent_RPA(serviceInfos);

			ArrayList<String> sids = new ArrayList<String>();
			// Template ids are sent as strings; an id that cannot be read is skipped.
			for(int i=0;i<TemplateScheduleIdSet.length();i++){
				try {
					sids.add(String.valueOf(TemplateScheduleIdSet.getInt(i)));
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			serviceInfos.setTemplateScheduleIdSet(sids);

			// Serialized here so the worker thread only needs this string and the final locals.
			jsonData = gson.toJson(serviceInfos);

			if(!isCreateMode){
				showProcess(_mContext.getString(R.string.title_footer_message_savedata));
				Start(new Thread(new Runnable() {
		            @Override
		            public void run() {
		            	try{
		            		mUrl = "serviceinfos";
		                    // Edit path: POST serviceinfos. Success means a non-null response
		                    // without an "Error" key.
		                    JSONObject responseJson = onCallAPIProcess(ICommonFunction.httpType.Post, mUrl, new JSONObject(jsonData));
		            		
		                    if (responseJson != null && !responseJson.has("Error")) {
		                        _ServiceInfosModel service = gson.fromJson(responseJson.toString(), _ServiceInfosModel.class);
		
		                    	try {
		                    		// Removes both draft files, the one under the new key and the
		                    		// one that was opened, for example "12SCHEMAJOB144.txt". Draft
		                    		// files stay only when the save fails.
		                    		deleteFile(serverName + jobKey + monitorType +".txt");
		                    		if (orgFileName != null && !orgFileName.equals("")) deleteFile(serverName + orgFileName + monitorType + ".txt");
								} catch (Exception e) {
									e.printStackTrace();
								}
		                    	// RESULT_FIRST_USER marks a save done on the server, while create
		                    	// mode returns RESULT_OK with the model, so the caller can tell
		                    	// the two apart.
		                    	setResult(RESULT_FIRST_USER);
		                        finish();
		                    }
		              }catch(JSONException e){
		                   CommonFunction.putWarnLog(e);
		              }
		              
		              // Runs on failure as well as after finish, so a failed save leaves the form
		              // open with the menu usable again.
		              hideProcess();
		              setMenuClickEnable(true);
		           }
		      }));
			}else{
				showProcess(_mContext.getString(R.string.title_footer_message_savedata));
				Start(new Thread(new Runnable() {
		            @Override
		            public void run() {
		            	try{

							// Create path: the service JSON is extended with ServerMetaData,
							// DBUserId, DBPWD and Port from ServerInfo. A missing key throws
							// JSONException, which is logged, and nothing is sent.
							JSONObject jsonData2 = new JSONObject(jsonData);
							jsonData2.put("ServerMetaData", ServerInfo.getString("ServerMetaData"));
							jsonData2.put("DBUserId",ServerInfo.getString("DBUserId"));
							jsonData2.put("DBPWD",ServerInfo.getString("DBPWD"));
							jsonData2.put("Port", ServerInfo.getString("Port"));

							//oracle job
		            		mUrl = "ServiceTestConnect";
		                    // Only a connection test runs here; the monitor itself is not stored
		                    // on the server by this page.
		                    JSONObject responseJson = onCallAPIProcess(ICommonFunction.httpType.Post, mUrl, jsonData2);
		            		
		                    if (responseJson != null && !responseJson.has("Error")) {

		                    	try {
		                    		deleteFile(serverName + jobKey + monitorType +".txt");
		                    		if (orgFileName != null && !orgFileName.equals("")) deleteFile(serverName + orgFileName + monitorType + ".txt");
								} catch (Exception e) {
									e.printStackTrace();
								}

								// Each stored template object is turned back into a
								// _ScheduleTemplateModel so the caller gets full templates, not
								// only ids.
								ArrayList<_ScheduleTemplateModel> templatemodel= new ArrayList<_ScheduleTemplateModel>();
								for(int i=0;i<TemplateScheduleModelSet.length();i++){
									try {
										templatemodel.add(gson.fromJson(TemplateScheduleModelSet.getString(i), _ScheduleTemplateModel.class));
									} catch (JSONException e) {
										e.printStackTrace();
									}
								}
								serviceInfos.setTemplateScheduleModelSet(templatemodel);

								Intent data = new Intent();
								// The caller receives the whole service model as JSON under
								// "ServiceInfo".
								data.putExtra("ServiceInfo", gson.toJson(serviceInfos));
								setResult(RESULT_OK,data);
		                        finish();
		                    }
		              }catch(JSONException e){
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
		// Drafts are not deleted on cancel, so reopening with the same Application_Pool restores
		// the entered values.
		setResult(RESULT_CANCELED);
		finish();
	}
	@Override
	public void onShowDirection() {
		switch (this.getResources().getConfiguration().orientation) {
		case Configuration.ORIENTATION_LANDSCAPE:
		    break;
		case Configuration.ORIENTATION_PORTRAIT:
			break;
		default:
		    break;
		}
	}
	@Override
	protected boolean RequirementValidation() {
		View focusView = null;
		boolean cancel = false;
		
		// Checks SID first, then job name, and clears each field's error once it is filled. Focus
		// goes to the first empty field, for example SID when both are empty.
		if(edt_sid.getText().toString().equals("")) {
			edt_sid.setError("SID" + _mContext.getString(R.string.validate_notnull_notempty));
			focusView = edt_sid;
			cancel = true;
		}
		else{
			edt_sid.setError(null);
		}

		if(edt_database_jobname.getText().toString().equals("")) {
			edt_database_jobname.setError(_mContext.getString(R.string.field_title_database_jobname) + _mContext.getString(R.string.validate_notnull_notempty));
			if(focusView == null)
				focusView = edt_database_jobname;
			cancel = true;
		}
		else{
			edt_database_jobname.setError(null);
		}

		if(focusView != null){
			focusView.requestFocusFromTouch();
		}

		return !cancel;
	}
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Results other than RESULT_OK, or ones without data, leave the form unchanged.
		if(resultCode== RESULT_OK && data != null){
			if(requestCode == 13){
				// The returned templates replace both arrays completely, so deselected templates
				// drop out. Each entry is a JSON object string carrying TemplateScheduleId and
				// TemplateScheduleName.
				if(data.hasExtra("TemplateScheduleStringArray")){
					TemplateScheduleIdSet = new JSONArray();
					TemplateScheduleModelSet = new JSONArray();
					String[] templatearray = data.getStringArrayExtra("TemplateScheduleStringArray");

					String scheduletemplatenames = "";
					for (int i=0;i<templatearray.length;i++){
						try {
							JSONObject object = new JSONObject(templatearray[i]);
							TemplateScheduleModelSet.put(object);
							TemplateScheduleIdSet.put(object.getInt("TemplateScheduleId"));
							if(!scheduletemplatenames.equals("")){
								scheduletemplatenames += ",";
							}
							scheduletemplatenames += object.getString("TemplateScheduleName");
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
					// Writes over the row label the same way onShowContent does; an empty
					// selection leaves it blank.
					txt_schedule_template.setText(scheduletemplatenames);
				}
			}
			else if(requestCode == REQUEST_SELECT_DATABASE_JOB_DETAIL){
				// Only the job name is filled; the SID stays as typed.
				if(data.hasExtra("RequestValue")){
					edt_database_jobname.setText(data.getStringExtra("RequestValue"));
				}
			}
			else if(requestCode == REQUEST_SELECT_SKILL_DETAIL && data.hasExtra("robot_id")) {
				// Accepted only when "robot_id" is present. The name and keywords go to the
				// visible fields, and the ids are kept for onSaveEvent_RPA.
				txt_skill.setText(data.getStringExtra("robot_skill_name"));
				txt_keywords.setText(data.getStringExtra("robot_skill_keywords"));

				SkillId = data.getStringExtra("robot_skill");
				RobotId = data.getStringExtra("robot_id");
				RobotName = data.getStringExtra("robot_name");
			}
		}
	}
}
