/*
 * Edits one event-log monitoring entry for a server: log file name, event source, event id,
 * display name, schedule templates, the apply-host-settings switch and an optional RPA robot
 * skill. onCreate reads the intent into ServerInfo, ServiceInfo and the two template arrays, then
 * onShowContent labels the views, builds the RPA listeners through onShowContent_RPA and fills the
 * form, either from a GET of ServiceInfos for an existing entry or from ServiceInfo in create
 * mode. A cached config keyed by serverName plus a dot-stripped name is shared: loading and
 * changePage write it and onSaveEvent reads it back. onSaveEvent PUTs the entry or, in create
 * mode, returns it to the caller as JSON. Deletion goes through a confirmation dialog to
 * showSimpleDialogResult.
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
 * Save and delete menu actions reach this page as onSaveEvent and onDeleteEvent. Every exit path
 * sets a result code before finish, so the caller can tell saved, created, deleted, cancelled and
 * error apart.
 */
public class EventlogMgmt_EditContent extends _editEventMenu implements IContentEditEvent  {
	
	/**
	 * True when the entry is opened read-only. Settings panels are then hidden, the monitor
	 * summary is shown, the GET omits GetMode, and the delete menu item is hidden.
	 */
	private boolean isViewMode;
	EditText edt_logfile_name;
	EditText edt_service_display_name;
	TextView txt_last_checktime;
	TextView txt_last_excute_staus;
	TextView txt_last_staus;
	TextView txt_last_responsetime;
	TextView txt_last_message;
	TextView txt_monitor_logfile_name;
	TextView txt_monitor_logfile_source;
	TextView txt_monitor_logfile_logid;
	TextView txt_schedule_template;
	EditText edt_logid;
	EditText edt_source_name;
	/**
	 * Holds the ServerSeqId extra, not a name. It prefixes every cache key and deleted file name,
	 * and onSaveEvent parses it with Integer.parseInt, so a non-numeric value makes the save throw
	 * NumberFormatException.
	 */
	private String serverName;
	private String orgFileName;
	/**
	 * Used in the GET query and in the PUT and DELETE paths ServiceInfos/{id}. Bundle.getInt gives
	 * 0 when the extra is absent.
	 */
	private int serviceSeqId;
    /**
     * True for an entry the server does not hold yet. Data then comes from ServiceInfo, and save
     * and delete hand results back to the caller instead of calling the API.
     */
    private boolean isCreateMode;
    /**
     * isModify and firstTime are only forwarded as extras by both changePage variants.
     */
    private boolean isModify = true;
    /**
     * Appended to cache keys and deleted file names, sent as MonitorType, and turned into
     * ServiceType "07" by the "0" + monitorType prefix in onSaveEvent.
     */
    private int monitorType = 7;
    private boolean firstTime = false;
	/**
	 * Set once the form is filled. Until then onSaveEvent only discards the cache and cancels. In
	 * create mode it also stops savePageInfo from running again when onActivityResult rebuilds the
	 * form.
	 */
	private boolean loadFinish=false;
	/**
	 * Set for the reader role. onSaveEvent then takes the cancel path, whatever was changed.
	 */
	private boolean blReadMode=false;
    /**
     * Parsed from the ServerInfo extra. Its ServerName becomes the ServerIP sent on save, and the
     * whole object is forwarded to sub-pages.
     */
    private JSONObject ServerInfo ;
    /**
     * Stays -1 unless a ServiceInfo extra came with a position. It is returned to the caller by
     * the create-mode save and delete paths.
     */
    private int ServicePosition=-1;
    /**
     * Parallel arrays: template objects carrying TemplateScheduleName for display, and their
     * TemplateScheduleId ints, which are sent as strings in TemplateIDs and on save. The loaders,
     * the template picker result and the create-mode override each rebuild both together.
     */
    private JSONArray TemplateScheduleModelSet,TemplateScheduleIdSet;
    /**
     * Chosen robot and skill ids are held as plain strings, because the form shows only the skill
     * name and keywords. They come from the loaded model or the skill picker and leave through
     * onSaveEvent_RPA, changePage_RPA and ServiceInfo.
     */
    String RobotId="";
     String RobotName="";
    String SkillId="";
    /**
     * In create mode this is the only data source for the form. changePage and the skill picker
     * result write user choices back into it, so a rebuild by onShowContent keeps them.
     */
    JSONObject ServiceInfo;
    TextView txt_skill;
    EditText  txt_keywords;
     /**
      * configurepanel_campid is the RPA enable row, holding the switch, the skill caption
      * txt_field2 and the skill value.
      */
     View configurepanel_campid;
     View configurepanel_keywords;
    Switch switch_enablerpa;

	@Override
	protected void onCreate() {
		setContentView(R.layout.content_eventlogmgmt_editpanel);

	    Intent intent = getIntent();
        // Both flags default to false, so an intent without them opens an existing entry for
        // editing.
        isViewMode = intent.getBooleanExtra("isViewMode",false);
        isCreateMode = getIntent().getBooleanExtra("isCreateMode",false);
        try {
            ServerInfo = new JSONObject( getIntent().getStringExtra("ServerInfo"));
             // Without a ServiceInfo extra, ServiceInfo stays null and ServicePosition stays -1.
             if(getIntent().hasExtra("ServiceInfo")) {
                 ServiceInfo=new JSONObject( getIntent().getStringExtra("ServiceInfo"));
                 ServicePosition=getIntent().getIntExtra("ServicePosition", -1);
             }

            // isNull is true for a missing key and for JSON null, so either case leaves that array
            // null.
            if(!ServerInfo.isNull("TemplateScheduleModelSet")){
                TemplateScheduleModelSet=ServerInfo.getJSONArray("TemplateScheduleModelSet");
            }
            if(!ServerInfo.isNull("TemplateScheduleIdSet")){
                TemplateScheduleIdSet=ServerInfo.getJSONArray("TemplateScheduleIdSet");
            }
            // In create mode getJSONArray throws JSONException when ServiceInfo lacks the key; the
            // catch logs it and the server-level sets stay. A non-empty list replaces both sets,
            // with IDs rebuilt from each entry's TemplateScheduleId. An empty list keeps the
            // server's sets.
            if(isCreateMode){
                JSONArray UpdateTemplateScheduleModelSet = ServiceInfo.getJSONArray("TemplateScheduleModelSet");
                if(UpdateTemplateScheduleModelSet != null && UpdateTemplateScheduleModelSet.length() != 0){
                    this.TemplateScheduleModelSet = UpdateTemplateScheduleModelSet ;
                    this.TemplateScheduleIdSet = new JSONArray();
                    for(int i = 0;i < UpdateTemplateScheduleModelSet.length();i ++){
                        this.TemplateScheduleIdSet.put(UpdateTemplateScheduleModelSet.getJSONObject(i).getInt("TemplateScheduleId"));
                    }
                }
            }
        } catch (JSONException e) {
            CommonFunction.putWarnLog(e);
        }
		// Initial cache key suffix. Filling the form overwrites it with the dot-stripped server
		// IP.
		orgFileName=getIntent().getExtras().getString("Application_Pool");

		// The title shows the display name only for an existing entry opened read-only.
		if(!isCreateMode && isViewMode && ServiceInfo!=null&&ServiceInfo.has("DisplayServiceName")){
            try {
                setTitle(ServiceInfo.getString("DisplayServiceName"));
            } catch (JSONException e) {
                CommonFunction.putWarnLog(e);
            }
        }
		// onShowContent comes last because it relies on ServerInfo, ServiceInfo and the template
		// sets read above.
		onShowDirection();
		onShowContent();
		
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		super.onCreateOptionsMenu(menu);
		// Deleting is not offered in view mode, so the delete item is hidden there.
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
		} else{
		} 
	}

	@Override
	public void onShowDirection() {
		if(getResources().getConfiguration().orientation==Configuration.ORIENTATION_LANDSCAPE){

		}else if(getResources().getConfiguration().orientation==Configuration.ORIENTATION_PORTRAIT){
		}
	}

    /**
     * Labels the RPA rows, keeps references to their views and builds both RPA listeners without
     * attaching the switch listener. onShowContent attaches it only after setting the switch from
     * data, so filling the form never starts the confirmation flow.
     */
    public void onShowContent_RPA(){
        ((TextView)(findViewById(R.id.configurepanel_rpaenable).findViewById(R.id.txt_field))).setText(_mContext.getString(R.string.field_setting_rpaevent));
        ((TextView)(findViewById(R.id.configurepanel_rpaenable).findViewById(R.id.txt_field2))).setText(_mContext.getString(R.string.field_setting_skill));
        ((TextView)(findViewById(R.id.configurepanel_keywords).findViewById(R.id.txt_field))).setText(_mContext.getString(R.string.field_setting_keywords));
        configurepanel_campid= findViewById(R.id.configurepanel_rpaenable);
        configurepanel_keywords= findViewById(R.id.configurepanel_keywords);

        switch_enablerpa=((Switch)configurepanel_campid.findViewById(R.id.swh_active));
        onCheckedRPAListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // REQUEST_SELECT_SKILL_DETAIL returns the chosen robot and skill, which onActivityResult
                // applies.
                changePage(RPADetailContent_SelectList.class,REQUEST_SELECT_SKILL_DETAIL);

            }
        };
        txt_keywords=((EditText)configurepanel_keywords.findViewById(R.id.edt_value));
        txt_skill=((TextView)configurepanel_campid.findViewById(R.id.txt_value));
        // The whole RPA section is shown only when the RPAEnable value read here contains Y.
        // Otherwise it is removed from layout.
        String rpa= cf.read(_mContext,"RPAEnable",103);
        if(rpa.contains("Y")) {
            findViewById(R.id.other_setting_content2).setVisibility(View.VISIBLE);
        }else {
            findViewById(R.id.other_setting_content2).setVisibility(View.GONE);
        }
        // Turning the switch on: if the login model's RPAEnable is N, a confirmation dialog
        // decides; otherwise the skill rows appear and the row opens the picker. Turning it off
        // hides the skill value, keywords and caption, and clears the row's click listener so the
        // picker cannot open. The work is posted back through _mHandler, where views are touched.
        onCheckedChangeRPAListener=new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(final CompoundButton buttonView, final boolean isChecked) {
                Start(new Thread(new Runnable(){
                    @Override
                    public void run() {
                        _mHandler.post(new Runnable(){
                            @Override
                            public void run() {
                                if(isChecked)
                                {
                                    if(getLoginModel().getRPAEnable().equals("N")) {
                            // RPA is off for the user account: ask before enabling it on the server
                            showSimpleDialog(R.string.field_setting_enablerpa, R.string.field_setting_enablerpa_desc,
                            new _dialogCommonFunction.dialogSimpleCallback(){
                                @Override
                                public void onCancelClick() {
                                    // Cancel puts the switch back. The listener is detached during
                                    // setChecked so the revert does not re-enter this handler. The
                                    // same detach, set, reattach pattern is used wherever code
                                    // sets the switch.
                                    buttonView.setOnCheckedChangeListener(null);
                                    buttonView.setChecked(!isChecked);
                                    buttonView.setOnCheckedChangeListener(onCheckedChangeRPAListener);
                                }

                                @Override
                                public void onOkClick() {
                                    // In create mode OK sends nothing. The switch stays on, and
                                    // the skill rows are shown.
                                    if (!isCreateMode) {
                                        // The switch is disabled and its listener removed until
                                        // the request ends, so a second toggle cannot start
                                        // another update meanwhile.
                                        showProcess(_mContext.getString(R.string.title_footer_message_savedata));
                                        buttonView.setEnabled(false);
                                        buttonView.setOnCheckedChangeListener(null);
                                        Start(new Thread(new Runnable() {
                                            @Override
                                            public void run() {
                                                try {

                                                    // The login model is sent with RPAEnable set to Y as
                                                    // the body of a PUT to users/{UserSeqId}, serialized
                                                    // by gson.
                                                    _loginModel model = getLoginModel();
                                                    model.setRPAEnable("Y");
                                                    model.setCAMPID(model.getCAMPID());

                                                    JSONObject json = onCallAPIProcess(ICommonFunction.httpType.Put,
                                                            "users/" + model.getUserSeqId(), new JSONObject(gson.toJson(model)));
                                                    // Success means a non-null reply without an Error
                                                    // key. The updated login model is then saved, and
                                                    // the skill rows and picker are enabled.
                                                    if ((json != null) && (!json.has("Error"))) {
                                                        try {
                                                            model.setRPAEnable("Y");
                                                            saveLoginModel(model);
                                                            _mHandler.post(new Runnable() {
                                                                @Override
                                                                public void run() {
                                                                    txt_skill.setVisibility(View.VISIBLE);
                                                                    configurepanel_keywords.setVisibility(View.VISIBLE);
                                                                    configurepanel_campid.findViewById(R.id.txt_field2).setVisibility(View.VISIBLE);
                                                                    findViewById(R.id.configurepanel_rpaenable).setOnClickListener(onCheckedRPAListener);

                                                                    buttonView.setOnCheckedChangeListener(null);
                                                                    // The switch is re-set with its listener detached,
                                                                    // then enabled and reattached, so the handler does
                                                                    // not run a second time.
                                                                    buttonView.setChecked(isChecked);
                                                                    buttonView.setEnabled(true);
                                                                    buttonView.setOnCheckedChangeListener(onCheckedChangeRPAListener);

                                                                }
                                                            });

                                                        } catch (Exception ex) {
                                                            CommonFunction.putWarnLog(ex);
                                                        }

                                                    } else {
                                                        // On a failed reply the switch goes back to off, is
                                                        // enabled again, and a failure notice is shown.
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
                                                    // The progress indicator is hidden after either
                                                    // reply branch.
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
                            }
                        });


                    }
                }));
            }
        };
    }

    /**
     * Copies the RPA state into the model sent on save: Y or N from the switch, the held robot and
     * skill ids, and the shown skill name and keywords.
     */
    public void onSaveEvent_RPA(_ServiceInfosModel model){
        model.setEnableRPA(switch_enablerpa.isChecked()?"Y":"N");
        model.setRobotId(RobotId);
        model.setRobotName(RobotName);
        model.setSkillId(SkillId);
        model.setSkillName(txt_skill.getText().toString());
        model.setSkillkeywords(txt_keywords.getText().toString());

    }
    /**
     * getString throws JSONException when a key is missing, so any absent one of these five keys
     * ends onCovertData, with the earlier fields already set.
     */
    public void onCovertData_RPA(JSONObject object) throws JSONException {
        txt_skill.setText(object.getString("SkillName"));
        txt_keywords.setText(object.getString("Skillkeywords"));
        RobotId=(object.getString("RobotId"));
        RobotName=(object.getString("RobotName"));
        SkillId=(object.getString("SkillId"));

    }
    /**
     * Puts the same RPA state into the cached config model, so the config that changePage saves
     * carries the current RPA choices.
     */
    protected void changePage_RPA(_iismgmtCofigModel model) {
        model.setSkillId((SkillId));
        model.setSkillName(txt_skill.getText().toString());
        model.setSkillkeywords(txt_keywords.getText().toString());
        model.setRobotId( RobotId);
        model.setRobotName( RobotName);
        model.setEnableRPA(switch_enablerpa.isChecked()?"Y":"N");
    }
    /**
     * Opens the skill picker. It is attached to the RPA row only while the switch is on and RPA is
     * allowed, and cleared otherwise.
     */
    View.OnClickListener onCheckedRPAListener;

    /**
     * Kept in a field so handlers can reattach it after setting the switch silently.
     */
    CompoundButton.OnCheckedChangeListener onCheckedChangeRPAListener;
	@Override
	public void onShowContent() {
		// Called from onCreate and again by onActivityResult in create mode, so every step must
		// bear repeating. Listeners are replaced by each set call, not added. View mode hides the
		// editable panels and the retry hint and shows the monitor summary.
		if (isViewMode) {
			findViewById(R.id.setting_content).setVisibility(View.GONE);
			findViewById(R.id.other_setting_content).setVisibility(View.GONE);
			findViewById(R.id.monitor_content).setVisibility(View.VISIBLE);
			findViewById(R.id.hint_retry_message).setVisibility(View.GONE);
			((TextView)(findViewById(R.id.monitor_content_title).findViewById(R.id.txt_title))).setText(R.string.title_monitorlist);
			((TextView)(findViewById(R.id.monitor_logfile_name).findViewById(R.id.txt_field))).setText(R.string.field_title_eventlogmgmt_logfile_name);
			((TextView)(findViewById(R.id.monitor_logfile_souce).findViewById(R.id.txt_field))).setText(R.string.field_title_eventlogmgmt_source_name);
			((TextView)(findViewById(R.id.monitor_logfile_logid).findViewById(R.id.txt_field))).setText(R.string.field_title_eventlogmgmt_logid);
		} else {
			// In edit and create mode the last-check block is hidden. The last-modified block is
			// shown only for an entry the server already holds.
			findViewById(R.id.last_info_content).setVisibility(View.GONE);

            if(isCreateMode){
                findViewById(R.id.last_modify).setVisibility(View.GONE);
            }else{
                findViewById(R.id.last_modify).setVisibility(View.VISIBLE);
            }
		}
        // The schedule row's value view is hidden because selected template names are written into
        // its field view instead.
        findViewById(R.id.lnl_schedule_template).findViewById(R.id.txt_value).setVisibility(View.GONE);

		((TextView)(findViewById(R.id.eventlogmgmt_last_check_info).findViewById(R.id.txt_title))).setText(R.string.field_title_last_check_info);
		((TextView)(findViewById(R.id.hint_eventlogmgmt_last_check_info).findViewById(R.id.txt_hint))).setText(_mContext.getString(R.string.hint_last_check_info));
		((TextView)(findViewById(R.id.eventlogmgmt_last_check_time).findViewById(R.id.txt_field))).setText(R.string.field_title_last_check_time);
		((TextView)(findViewById(R.id.eventlogmgmt_last_check_excute_status).findViewById(R.id.txt_field))).setText(R.string.field_excute_status);
		((TextView)(findViewById(R.id.eventlogmgmt_last_check_status).findViewById(R.id.txt_field))).setText(R.string.field_title_last_check_status);
		((TextView)(findViewById(R.id.eventlogmgmt_last_check_response_time).findViewById(R.id.txt_field))).setText(R.string.field_title_last_check_response_time);
		((TextView)(findViewById(R.id.eventlogmgmt_last_check_message).findViewById(R.id.txt_field))).setText(R.string.field_title_last_check_message);
		((TextView)(findViewById(R.id.setting_info).findViewById(R.id.txt_title))).setText(R.string.title_eventlogmgmt_monitorlist);
        findViewById(R.id.setting_info).findViewById(R.id.txt_desc).setVisibility(View.VISIBLE);
        ((TextView)(findViewById(R.id.setting_info).findViewById(R.id.txt_desc))).setText(R.string.hint_event_level);
        ((TextView)(findViewById(R.id.hint_monitor_logfile_level).findViewById(R.id.txt_hint))).setText(R.string.hint_event_level);

		((TextView)(findViewById(R.id.eventlogmgmt_logfile_name).findViewById(R.id.txt_field))).setText(R.string.field_title_eventlogmgmt_logfile_name);
		((TextView)(findViewById(R.id.eventlogmgmt_display_name).findViewById(R.id.txt_field))).setText(R.string.field_title_eventlogmgmt_display_name);
		((TextView)(findViewById(R.id.eventlogmgmt_source_name).findViewById(R.id.txt_field))).setText(R.string.field_title_eventlogmgmt_source_name);
		((TextView)(findViewById(R.id.eventlogmgmt_logid).findViewById(R.id.txt_field))).setText(R.string.field_title_eventlogmgmt_logid);
		((TextView)(findViewById(R.id.lnl_schedule_template).findViewById(R.id.txt_field))).setText(R.string.field_title_scheduletemplate);

		((TextView)(findViewById(R.id.configure_notice_info).findViewById(R.id.txt_title))).setText(_mContext.getString(R.string.field_title_configure_notice_info));
		((TextView)(findViewById(R.id.swh_applyhost_monitorseting).findViewById(R.id.txt_field))).setText(_mContext.getString(R.string.field_server_apply_monitor_settings));
		((TextView)(findViewById(R.id.hint_retry_message).findViewById(R.id.txt_hint))).setText(_mContext.getString(R.string.field_notretry));
		((TextView)(findViewById(R.id.hint_other_message).findViewById(R.id.txt_hint))).setText(_mContext.getString(R.string.hint_monitortime));

		((TextView)(findViewById(R.id.last_modify_title).findViewById(R.id.txt_title))).setText(R.string.field_title_lastinfo);
		((TextView)(findViewById(R.id.last_modify_user).findViewById(R.id.txt_field))).setText(R.string.field_modify_user);
		((TextView)(findViewById(R.id.last_modify_date).findViewById(R.id.txt_field))).setText(R.string.field_modify_date);
		
		txt_last_checktime = (TextView)(findViewById(R.id.eventlogmgmt_last_check_time).findViewById(R.id.txt_value));
		txt_last_excute_staus = (TextView)(findViewById(R.id.eventlogmgmt_last_check_excute_status).findViewById(R.id.txt_value));
		txt_last_staus = (TextView)(findViewById(R.id.eventlogmgmt_last_check_status).findViewById(R.id.txt_value));
		txt_last_responsetime = (TextView)(findViewById(R.id.eventlogmgmt_last_check_response_time).findViewById(R.id.txt_value));
		txt_last_message = (TextView)(findViewById(R.id.eventlogmgmt_last_check_message).findViewById(R.id.txt_value));
		edt_logfile_name = (EditText)(findViewById(R.id.eventlogmgmt_logfile_name).findViewById(R.id.edt_value));
		edt_service_display_name = (EditText) (findViewById(R.id.eventlogmgmt_display_name).findViewById(R.id.edt_value));
		// This is the row's txt_field, the same view labeled a few lines up. Once template names
		// are known they replace that label text.
		txt_schedule_template = (TextView)(findViewById(R.id.lnl_schedule_template).findViewById(R.id.txt_field));
		edt_source_name = (EditText)(findViewById(R.id.eventlogmgmt_source_name).findViewById(R.id.edt_value));
		edt_logid = (EditText)(findViewById(R.id.eventlogmgmt_logid).findViewById(R.id.edt_value));
		txt_monitor_logfile_name = (TextView)(findViewById(R.id.monitor_logfile_name).findViewById(R.id.txt_value));
		txt_monitor_logfile_source = (TextView)(findViewById(R.id.monitor_logfile_souce).findViewById(R.id.txt_value));
		txt_monitor_logfile_logid = (TextView)(findViewById(R.id.monitor_logfile_logid).findViewById(R.id.txt_value));

		// Length caps: 50 characters for the display name and 100 each for log file, source and
		// event id.
		edt_service_display_name.setFilters(new InputFilter[]{new InputFilter.LengthFilter(50)});
		edt_logfile_name.setFilters(new InputFilter[]{new InputFilter.LengthFilter(100)});
		edt_source_name.setFilters(new InputFilter[]{new InputFilter.LengthFilter(100)});
		edt_logid.setFilters(new InputFilter[]{new InputFilter.LengthFilter(100)});


		// TYPE_CLASS_NUMBER without signed or decimal flags gives a digits-only keyboard for the
		// event id.
		edt_logid.setInputType(InputType.TYPE_CLASS_NUMBER);

		edt_service_display_name.setHint(R.string.hint_displayname);
		edt_source_name.setHint(_mContext.getString(R.string.hint_eventlog));
		edt_logid.setHint(_mContext.getString(R.string.hint_eventlog));

		// The log file name cannot be edited here and comes only from loaded data.
		// RequirementValidation still demands it, so an entry without one can neither be saved nor
		// open a sub-page.
		edt_logfile_name.setEnabled(false);
		edt_logfile_name.setFocusable(false);
		// ServerSeqId
		serverName = getIntent().getExtras().getString("ServerSeqId");

		serviceSeqId = getIntent().getExtras().getInt("ServiceSeqId");
		
		// The schedule row opens the template picker through changePage(Class), whose request code
		// 13 brings the selection back to onActivityResult.
		if(findViewById(R.id.lnl_schedule_template)!=null){

			findViewById(R.id.lnl_schedule_template).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					changePage(ScheduleTemplate_SelectContent.class);
				}
			});
		}

        ((Switch)(findViewById(R.id.swh_applyhost_monitorseting).findViewById(R.id.swh_active))).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // When the entry applies the host's monitor settings, its own settings block is
                // hidden.
                findViewById(R.id.lnl_settings_content).setVisibility(isChecked?View.GONE:View.VISIBLE);
            }
        });
        // Must run before the fill code below, which uses txt_skill, txt_keywords,
        // switch_enablerpa and the listener fields this call assigns.
        onShowContent_RPA();

        // Existing entry: the GET runs on a worker thread and the form is filled in a Runnable
        // posted through _mHandler.
        if (!isCreateMode) {
            showProcess(_mContext.getString(R.string.title_footer_message_loaddata));
            Start(new Thread(new Runnable(){
                @Override
                public void run(){
                    try{
                        // GetMode is added only outside view mode. serviceSeqId 42 in edit mode
                        // gives ServiceInfos/?ServiceSeqId=42&GetMode=GetSettingDetail, and in
                        // view mode ServiceInfos/?ServiceSeqId=42.
                        String strMessage = onCallAPIProcess(ICommonFunction.httpType.Get,
                                "ServiceInfos/?ServiceSeqId=" + serviceSeqId + (!isViewMode ? "&GetMode=GetSettingDetail" : ""), null).toString();
                        // A failed load has already hidden the progress and shown the error. The screen
                        // stays unfilled, and Back closes it, as loadFinish stays false.
                        if (new JSONObject(strMessage).has("Error")) return;

                        String tmpConfig = read(serverName+orgFileName,monitorType);
                        _mHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                _iismgmtCofigModel model = new _iismgmtCofigModel();
                                // Filling goes ahead unless both the cached config and the reply
                                // text are empty strings.
                                if (!(tmpConfig.equals("") && strMessage.equals(""))) {

                                    JSONArray result = new JSONArray();
                                    try {
                                        // Only the first element of Result is used. If parsing
                                        // fails, the error is logged and the empty model created
                                        // above is kept.
                                        result = new JSONObject(strMessage).getJSONArray("Result");
                                        model = gson.fromJson(result.getJSONObject(0).toString(), _iismgmtCofigModel.class);
                                        save(model,"",serverName+model.getServerIP().replace(".",""),monitorType);
                                    } catch (Exception ex) {
                                        CommonFunction.putWarnLog(ex);
                                    }
                                    orgFileName=model.getServerIP().replace(".","");
                                    txt_last_checktime.setText(model.getLastCheckTime());
                                    txt_last_excute_staus.setText(model.getLastExcuteStatus());
                                    txt_last_staus.setText(model.getLastStatus());
                                    txt_last_responsetime.setText(String.valueOf(model.getLastResponseTime()));
                                    txt_last_message.setText(model.getLastMessage());
                                    setLastMessageClick(R.id.eventlogmgmt_last_check_message, model.getDisplayServiceName(), model.getLastMessage());
                                    edt_logfile_name.setText(model.getWindowsService());
                                    edt_service_display_name.setText(model.getDisplayServiceName());
                                    edt_logfile_name.setText(model.getEventLogFile());
                                    edt_logid.setText(model.getEventLogCode());
                                    edt_source_name.setText(model.getEventLogSource());

                                    ((TextView) findViewById(R.id.last_modify_user).findViewById(R.id.txt_value)).setText(model.getModifyUser());
                                    ((TextView) findViewById(R.id.last_modify_date).findViewById(R.id.txt_value)).setText(model.getModifyDate());
                                    txt_monitor_logfile_name.setText(model.getEventLogFile());
                                    txt_monitor_logfile_source.setText(model.getEventLogSource());
                                    txt_monitor_logfile_logid.setText(model.getEventLogCode());
                                    txt_keywords.setText(model.getSkillkeywords());
                                    txt_skill.setText(model.getSkillName());
                                    RobotId = model.getRobotId();
                                    RobotName = model.getRobotName();
                                    SkillId = model.getSkillId();
                                    // The listener is removed while the switch is set, so filling
                                    // it neither opens the dialog nor sends a PUT. If the entry
                                    // has RPA on but the login model says N, the switch is shown
                                    // off and the skill rows are hidden.
                                    switch_enablerpa.setOnCheckedChangeListener(null);
                                    switch_enablerpa.setChecked(model.getEnableRPA().equals("Y")?true:false);
                                    if (model.getEnableRPA().equals("Y")) {
                                        if (getLoginModel().getRPAEnable().equals("N")) {
                                            switch_enablerpa.setChecked(false);
                                            txt_skill.setVisibility(View.GONE);
                                            configurepanel_keywords.setVisibility(View.GONE);
                                            configurepanel_campid.findViewById(R.id.txt_field2).setVisibility(View.GONE);
                                            findViewById(R.id.configurepanel_rpaenable).setOnClickListener(null);
                                        } else {
                                            txt_skill.setVisibility(View.VISIBLE);
                                            configurepanel_keywords.setVisibility(View.VISIBLE);
                                            configurepanel_campid.findViewById(R.id.txt_field2).setVisibility(View.VISIBLE);
                                            findViewById(R.id.configurepanel_rpaenable).setOnClickListener(onCheckedRPAListener);
                                        }
                                    } else {
                                        txt_skill.setVisibility(View.GONE);
                                        configurepanel_keywords.setVisibility(View.GONE);
                                        configurepanel_campid.findViewById(R.id.txt_field2).setVisibility(View.GONE);
                                        findViewById(R.id.configurepanel_rpaenable).setOnClickListener(null);
                                    }
                                    switch_enablerpa.setOnCheckedChangeListener(onCheckedChangeRPAListener);
                                    if(!isViewMode) {
                                        // The apply-host switch and the visibility of the settings
                                        // block follow ApplyServerSetting being Y.
                                        boolean isSameAsHost = model.getApplyServerSetting().equals("Y");
                                        findViewById(R.id.lnl_settings_content).setVisibility(isSameAsHost?View.GONE:View.VISIBLE);
                                        ((Switch) findViewById(R.id.swh_applyhost_monitorseting).findViewById(R.id.swh_active)).setChecked(isSameAsHost);
                                        // Templates from the reply replace both sets only when the
                                        // list is non-empty. An empty list keeps the sets read in
                                        // onCreate.
                                        ArrayList<_ScheduleTemplateModel> templates =  model.getTemplateScheduleModelSet();
                                        if(templates.size() != 0){
                                            TemplateScheduleModelSet = new JSONArray();
                                            TemplateScheduleIdSet = new JSONArray();
                                        }
                                        for(int i = 0;i < templates.size();i ++){
                                            try {
                                                JSONObject templateJson = new JSONObject(gson.toJson(templates.get(i)));
                                                TemplateScheduleModelSet.put(templateJson);
                                                TemplateScheduleIdSet.put(templateJson.getInt("TemplateScheduleId"));
                                            } catch (JSONException e) {
                                                e.printStackTrace();
                                            }
                                        }
                                        // Template names are joined with commas; templates Daily
                                        // and Weekend show as Daily,Weekend.
                                        String str = "";
                                        for (int ix=0;ix<TemplateScheduleModelSet.length();ix++)
                                        {
                                            try {
                                                JSONObject object=TemplateScheduleModelSet.getJSONObject(ix);
                                                try {
                                                    if (!str.equals(""))
                                                        str+=",";
                                                    str += object.getString("TemplateScheduleName");
                                                } catch (JSONException e) {
                                                    e.printStackTrace();
                                                }
                                            } catch (JSONException e) {
                                                e.printStackTrace();
                                            }
                                        }
                                        txt_schedule_template.setText(str);

                                    }
                                    // The role is compared after lowercasing with Locale.ENGLISH,
                                    // so Reader and READER also match. Every child view is
                                    // disabled and blReadMode makes onSaveEvent cancel.
                                    if(model.getRoleType().toLowerCase(Locale.ENGLISH).equals("reader")){
                                        setChildEnable(_mRootView,false);
                                        blReadMode=true;
                                    }
                                    // savePageInfo runs after every field is filled, and
                                    // loadFinish is set only then, so onSaveEvent acts only on a
                                    // complete form.
                                    savePageInfo();
                                    loadFinish=true;
                                    hideProcess();
                                }
                            }
                        });
                    }catch(Exception ex){
                        // Any exception on the worker is logged and the progress hidden.
                        // loadFinish stays false, so Back only cancels.
                        CommonFunction.putWarnLog(ex);
                        hideProcess();
                    }
                }
            }));

        }else{
            // Create mode fills synchronously from ServiceInfo. If parsing fails, the empty model
            // is kept and the error logged.
            _iismgmtCofigModel model = new _iismgmtCofigModel();

            try {
                model = gson.fromJson(ServiceInfo.toString(), _iismgmtCofigModel.class);
                save(model,"",serverName+model.getServerIP().replace(".",""),monitorType);
            } catch (Exception ex) {
                CommonFunction.putWarnLog(ex);
            }
            orgFileName=model.getServerIP().replace(".","");
            txt_last_checktime.setText(model.getLastCheckTime());
            txt_last_excute_staus.setText(model.getLastExcuteStatus());
            txt_last_staus.setText(model.getLastStatus());
            txt_last_responsetime.setText(String.valueOf(model.getLastResponseTime()));
            txt_last_message.setText(model.getLastMessage());
            setLastMessageClick(R.id.eventlogmgmt_last_check_message, model.getDisplayServiceName(), model.getLastMessage());
            edt_logfile_name.setText(model.getWindowsService());
            edt_service_display_name.setText(model.getDisplayServiceName());
            edt_logfile_name.setText(model.getEventLogFile());
            edt_logid.setText(model.getEventLogCode());
            edt_source_name.setText(model.getEventLogSource());

            ((TextView) findViewById(R.id.last_modify_user).findViewById(R.id.txt_value)).setText(model.getModifyUser());
            ((TextView) findViewById(R.id.last_modify_date).findViewById(R.id.txt_value)).setText(model.getModifyDate());
            model.getServerIP();
            txt_monitor_logfile_name.setText(model.getEventLogFile());
            txt_monitor_logfile_source.setText(model.getEventLogSource());
            txt_monitor_logfile_logid.setText(model.getEventLogCode());
            txt_keywords.setText(model.getSkillkeywords());
            txt_skill.setText(model.getSkillName());
            RobotId = model.getRobotId();
            RobotName = model.getRobotName();
            SkillId = model.getSkillId();
            switch_enablerpa.setOnCheckedChangeListener(null);
            switch_enablerpa.setChecked(model.getEnableRPA().equals("Y")?true:false);
            if (model.getEnableRPA().equals("Y")) {
                if (getLoginModel().getRPAEnable().equals("N")) {
                    switch_enablerpa.setChecked(false);
                    txt_skill.setVisibility(View.GONE);
                    configurepanel_keywords.setVisibility(View.GONE);
                    configurepanel_campid.findViewById(R.id.txt_field2).setVisibility(View.GONE);
                    findViewById(R.id.configurepanel_rpaenable).setOnClickListener(null);
                } else {
                    txt_skill.setVisibility(View.VISIBLE);
                    configurepanel_keywords.setVisibility(View.VISIBLE);
                    configurepanel_campid.findViewById(R.id.txt_field2).setVisibility(View.VISIBLE);
                    findViewById(R.id.configurepanel_rpaenable).setOnClickListener(onCheckedRPAListener);
                }
            } else {
                txt_skill.setVisibility(View.GONE);
                configurepanel_keywords.setVisibility(View.GONE);
                configurepanel_campid.findViewById(R.id.txt_field2).setVisibility(View.GONE);
                findViewById(R.id.configurepanel_rpaenable).setOnClickListener(null);
            }
            switch_enablerpa.setOnCheckedChangeListener(onCheckedChangeRPAListener);
            if(!isViewMode) {
                boolean isSameAsHost = model.getApplyServerSetting().equals("Y");
                findViewById(R.id.lnl_settings_content).setVisibility(isSameAsHost?View.GONE:View.VISIBLE);
                ((Switch) findViewById(R.id.swh_applyhost_monitorseting).findViewById(R.id.swh_active)).setChecked(isSameAsHost);
                // Names come from the template sets chosen in onCreate or by the picker, and are
                // joined with commas as above.
                String str = "";
                for (int ix=0;ix<TemplateScheduleModelSet.length();ix++)
                {
                    try {
                        JSONObject object=TemplateScheduleModelSet.getJSONObject(ix);
                        try {
                            if (!str.equals(""))
                                str+=",";
                            str += object.getString("TemplateScheduleName");
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                txt_schedule_template.setText(str);

            }
            if(model.getRoleType().toLowerCase(Locale.ENGLISH).equals("reader")){
                setChildEnable(_mRootView,false);
                blReadMode=true;
            }
            // Only the first build records page info. A rebuild from onActivityResult keeps the
            // original state for equalPageInfo, so create-mode edits still count as changes.
            if(!loadFinish)
                savePageInfo();
            loadFinish=true;
            hideProcess();
        }


	}

	/**
	 * Nothing opens when validation fails. Otherwise the current form is written to the cache
	 * under the log file key before the sub-page opens, and key values go along as extras.
	 */
	@Override
	protected void changePage(Class c) {
		if (RequirementValidation()) {
			Intent intent = new Intent(getApplicationContext(), c);
			try {
				// The cache key suffix is the log file name without dots: App.Log gives AppLog.
				String eventlog_file=edt_logfile_name.getText().toString();
				String sub_application_pool=eventlog_file.replace(".","");
				String service_name=edt_service_display_name.getText().toString();
				String tmpConfig = read(serverName+orgFileName,monitorType);
				// With a cached config, its other settings are kept and the form values laid over
				// them. Without one, a fresh model is built, but only when the suffix is
				// non-empty.
				if (!tmpConfig.equals("")){
					_iismgmtCofigModel model = gson.fromJson(tmpConfig, _iismgmtCofigModel.class);
					model.setEventLogFile(eventlog_file);
					model.setEventLogCode(edt_logid.getText().toString());
					model.setEventLogSource(edt_source_name.getText().toString());
					model.setServerName(serverName);
					// ServerIP comes from this page's ServerName extra.
					model.setServerIP(getIntent().getStringExtra("ServerName"));
					model.setDisplayServiceName(service_name);

                    changePage_RPA(model);
					// orgFileName moves to the new key, so onSaveEvent and the next changePage
					// read the entry just saved.
					orgFileName = sub_application_pool;
					save(model,"",serverName+sub_application_pool,monitorType);
				}else{
					if(!sub_application_pool.equals("")) {
						_iismgmtCofigModel model = new _iismgmtCofigModel();
						model.setEventLogFile(eventlog_file);
						model.setEventLogCode(edt_logid.getText().toString());
						model.setEventLogSource(edt_source_name.getText().toString());
						model.setServerName(serverName);
						model.setServerIP(getIntent().getStringExtra("ServerName"));
						model.setDisplayServiceName(service_name);

                        changePage_RPA(model);
						orgFileName = sub_application_pool;
						save(model,"",serverName+sub_application_pool,monitorType);
					}
				}
				intent.putExtra("ServerSeqId", serverName);
				intent.putExtra("Application_Pool", sub_application_pool);
                intent.putExtra("Org_Application_Pool", orgFileName);
                intent.putExtra("ServerInfo",ServerInfo.toString());
				intent.putExtra("MonitorType", monitorType);
				intent.putExtra("ServiceSeqId", serviceSeqId);
				intent.putExtra("isModify",isModify);
				intent.putExtra("firstTime",firstTime);

                intent.putExtra("isCreateMode", isCreateMode);

                // Template IDs travel as strings: [3, 7] becomes ["3", "7"].
                ArrayList<String> tmp = new ArrayList<>();
                for(int i = 0;i < TemplateScheduleIdSet.length();i ++){
                    tmp.add(String.valueOf(TemplateScheduleIdSet.getInt(i)));
                }
                intent.putExtra("TemplateIDs",tmp);
                // In create mode the display name and apply-host choice go into ServiceInfo, so
                // the rebuild in onActivityResult shows them again.
                if(isCreateMode){
                    try {
                        ServiceInfo.put("DisplayServiceName",service_name);
                        ServiceInfo.put("ApplyServerSetting",((Switch)findViewById(R.id.swh_applyhost_monitorseting).findViewById(R.id.swh_active)).isChecked()?"Y":"N");
                    } catch (JSONException e) {
                        CommonFunction.putWarnLog(e);
                    }
                }
			} catch (Exception ex) {
				CommonFunction.putWarnLog(ex);
			}
			
			// Request code 13 routes the result to the template branch of onActivityResult.
			startActivityForResult(intent,13);
		}
	}

    /**
     * Same steps as changePage(Class), with a request code the caller picks. In create mode the
     * RPA fields also go into ServiceInfo, since the skill picker opened through this variant
     * brings back a rebuild.
     */
    @Override
    protected void changePage(Class c,int requestCode) {
        if (RequirementValidation()) {
            Intent intent = new Intent(getApplicationContext(), c);
            try {
                String eventlog_file=edt_logfile_name.getText().toString();
                String sub_application_pool=eventlog_file.replace(".","");
                String service_name=edt_service_display_name.getText().toString();
                String tmpConfig = read(serverName+orgFileName,monitorType);
                if (!tmpConfig.equals("")){
                    _iismgmtCofigModel model = gson.fromJson(tmpConfig, _iismgmtCofigModel.class);
                    model.setEventLogFile(eventlog_file);
                    model.setEventLogCode(edt_logid.getText().toString());
                    model.setEventLogSource(edt_source_name.getText().toString());
                    model.setServerName(serverName);
                    model.setServerIP(getIntent().getStringExtra("ServerName"));
                    model.setDisplayServiceName(service_name);

                    changePage_RPA(model);
                    orgFileName = sub_application_pool;
                    save(model,"",serverName+sub_application_pool,monitorType);
                }else{
                    if(!sub_application_pool.equals("")) {
                        _iismgmtCofigModel model = new _iismgmtCofigModel();
                        model.setEventLogFile(eventlog_file);
                        model.setEventLogCode(edt_logid.getText().toString());
                        model.setEventLogSource(edt_source_name.getText().toString());
                        model.setServerName(serverName);
                        model.setServerIP(getIntent().getStringExtra("ServerName"));
                        model.setDisplayServiceName(service_name);

                        changePage_RPA(model);
                        orgFileName = sub_application_pool;
                        save(model,"",serverName+sub_application_pool,monitorType);
                    }
                }
                intent.putExtra("ServerSeqId", serverName);
                intent.putExtra("Application_Pool", sub_application_pool);
                intent.putExtra("Org_Application_Pool", orgFileName);
                intent.putExtra("ServerInfo",ServerInfo.toString());
                intent.putExtra("MonitorType", monitorType);
                intent.putExtra("ServiceSeqId", serviceSeqId);
                intent.putExtra("isModify",isModify);
                intent.putExtra("firstTime",firstTime);

                intent.putExtra("isCreateMode", isCreateMode);

                ArrayList<String> tmp = new ArrayList<>();
                for(int i = 0;i < TemplateScheduleIdSet.length();i ++){
                    tmp.add(String.valueOf(TemplateScheduleIdSet.getInt(i)));
                }
                intent.putExtra("TemplateIDs",tmp);
                if(isCreateMode){
                    try {
                        ServiceInfo.put("DisplayServiceName",service_name);
                        ServiceInfo.put("ApplyServerSetting",((Switch)findViewById(R.id.swh_applyhost_monitorseting).findViewById(R.id.swh_active)).isChecked()?"Y":"N");
                        ServiceInfo.put("EnableRPA",switch_enablerpa.isChecked()?"Y":"N");
                        ServiceInfo.put("SkillId",SkillId);
                        ServiceInfo.put("SkillName",txt_skill.getText().toString());
                        ServiceInfo.put("Skillkeywords",txt_keywords.getText().toString());
                        ServiceInfo.put("RobotId",RobotId);
                        ServiceInfo.put("RobotName",RobotName);
                    } catch (JSONException e) {
                        CommonFunction.putWarnLog(e);
                    }
                }
            } catch (Exception ex) {
                CommonFunction.putWarnLog(ex);
            }

            startActivityForResult(intent,requestCode);
        }

    }
	@Override
	public void onSaveEvent() {
		// Nothing is saved until loading has finished and the page is not read-only. In every
		// other case the cached file is deleted and the page closes with RESULT_CANCELED.
		if(loadFinish&&!blReadMode) {
			// equalPageInfo decides whether anything changed. Create mode always goes on, since
			// the new entry must reach the caller even without edits.
			if(!equalPageInfo() || isCreateMode) {
				// If validation fails the page stays open, with the error shown on the log file
				// field.
				if (RequirementValidation()) {
					// Menu actions are disabled during the save. The PUT path enables them again
					// when it ends, and the create path finishes the page instead.
					setMenuClickEnable(false);
					String eventlog_file = edt_logfile_name.getText().toString();
					String sub_application_pool = eventlog_file.replace(".", "");

					_iismgmtCofigModel model = new _iismgmtCofigModel();
					// The cached config under the current key is the starting point when there is
					// one, so settings set on sub-pages are kept.
					if (orgFileName != null && !orgFileName.equals("")) {
						String tmpConfig = read(serverName + orgFileName, monitorType);
						if (!tmpConfig.equals("")) {
							model = gson.fromJson(tmpConfig, _iismgmtCofigModel.class);
						}
					}

					model.setEventLogFile(eventlog_file);
					model.setEventLogCode(edt_logid.getText().toString());
					model.setEventLogSource(edt_source_name.getText().toString());
					// WindowsService gets the log file name too.
					model.setWindowsService(edt_logfile_name.getText().toString());
					model.setServerName(serverName);
					model.setDisplayServiceName(edt_service_display_name.getText().toString());
					model.setApplyServerSetting(((Switch)findViewById(R.id.swh_applyhost_monitorseting).findViewById(R.id.swh_active)).isChecked()?"Y":"N");
					// The merged config is cached under the key of the current log file name.
					save(model, "", serverName + sub_application_pool, monitorType);

					final _ServiceInfosModel serviceInfos = new _ServiceInfosModel();

					try {
						// ServerIP comes from ServerInfo's ServerName. If that key is missing, the
						// error is logged and the IP stays unset.
						serviceInfos.setServerIP(ServerInfo.getString("ServerName"));
					} catch (JSONException e) {
						CommonFunction.putWarnLog(e);
					}
					serviceInfos.setEventLogFile(model.getEventLogFile());
					serviceInfos.setEventLogCode(model.getEventLogCode());
					serviceInfos.setEventLogSource(model.getEventLogSource());
					serviceInfos.setServiceSeqId(model.getServiceSeqId());
					serviceInfos.setEnableMonitor(model.getMonitorEnable());
					serviceInfos.setServiceType("0" + monitorType);
					serviceInfos.setAutoStart(model.getAutoStart());
					// Integer.parseInt turns the ServerSeqId string held in serverName into the
					// numeric id.
					serviceInfos.setServerSeqId(Integer.parseInt(serverName));
					serviceInfos.setDisplayServiceName(model.getDisplayServiceName());
					serviceInfos.setApplyServerSetting(model.getApplyServerSetting());

                    onSaveEvent_RPA( serviceInfos);
                    // Template IDs are sent as strings. An entry that cannot be read as an int is
                    // skipped.
                    ArrayList<String> tmp = new ArrayList<>();
                    for(int i = 0;i < TemplateScheduleIdSet.length();i ++){
                        try {
                            tmp.add(String.valueOf(TemplateScheduleIdSet.getInt(i)));
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                    serviceInfos.setTemplateScheduleIdSet(tmp);
                    if (!isCreateMode) {
					final String jsonData = gson.toJson(serviceInfos);
					showProcess(_mContext.getString(R.string.title_footer_message_savedata));
					Start(new Thread(new Runnable() {
						@Override
						public void run() {
							// The saved flag lets one failure notice cover a null reply, an Error
							// reply and a thrown exception alike.
							boolean saved = false;
							try {
								JSONObject jsonObject = onCallAPIProcess(ICommonFunction.httpType.Put,
                                        "ServiceInfos/" + serviceSeqId, new JSONObject(jsonData));
								if ((jsonObject != null) && (!jsonObject.has("Error"))) {
									saved = true;
									// The cached file is deleted only after the server accepted
									// the update.
									deleteFile(serverName + sub_application_pool + monitorType + ".txt");
									_mHandler.post(new Runnable() {
										@Override
										public void run() {
											// RESULT_SAVED tells the caller an existing service was
											// updated on the server.
											setResult(RESULT_SAVED);
											finish();
										}
									});

								}
							} catch (Exception ex) {
								ex.printStackTrace();
							}
							// The progress indicator and menu are restored on both outcomes. On
							// success finish has already been posted.
							hideProcess();
							if (!saved) {
								_mHandler.post(new Runnable() {
									@Override
									public void run() {
										showNoticeDialog(_mContext.getString(R.string.app_name),
												_mContext.getString(R.string.field_setting_fail));
									}
								});
							}
							setMenuClickEnable(true);
						}
					}));
                    }else{
                        // A new entry is returned with full template objects as well as IDs. Each
                        // element is read as a string and parsed by gson, and unreadable ones are
                        // skipped.
                        ArrayList<_ScheduleTemplateModel> scheduleTemplateModels = new ArrayList<>();
                        for(int i =0;i < TemplateScheduleModelSet.length();i ++) {
                            try {
                                scheduleTemplateModels.add(gson.fromJson(TemplateScheduleModelSet.getString(i),_ScheduleTemplateModel.class));

                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                        serviceInfos.setTemplateScheduleModelSet(scheduleTemplateModels);
                        // Display name fallback: empty name with source Application Error gives
                        // Application Error; if both are empty, the log file name is used.
                        if(model.getDisplayServiceName().equals("")){
                            if(!model.getEventLogSource().equals("")){
                                serviceInfos.setDisplayServiceName(model.getEventLogSource());
                            }else{
                                serviceInfos.setDisplayServiceName(model.getEventLogFile());
                            }
                        }else{
                            serviceInfos.setDisplayServiceName(model.getDisplayServiceName());
                        }
                        // The caller gets the entry as JSON under ServiceInfo, plus its
                        // ServicePosition, with RESULT_OK.
                        Intent intent = new Intent();
                        intent.putExtra("ServiceInfo",gson.toJson(serviceInfos));
                        intent.putExtra("ServicePosition",ServicePosition);
                        setResult(RESULT_OK ,intent);
                        finish();
                    }
                }
			} else {
				// Nothing changed: the cache for the current log file name is deleted before
				// closing.
				String eventlog_file = edt_logfile_name.getText().toString();
				String sub_application_pool = eventlog_file.replace(".", "");
				deleteFile(serverName + sub_application_pool + monitorType + ".txt");
				// RESULT_CANCELED means nothing changed. The cached file for this log file name is
				// discarded.
				setResult(RESULT_CANCELED);
				finish();
			}
		}else{
			String eventlog_file = edt_logfile_name.getText().toString();
			String sub_application_pool = eventlog_file.replace(".", "");
			deleteFile(serverName + sub_application_pool + monitorType + ".txt");
			setResult(RESULT_CANCELED);
			finish();

		}
	}

	@Override
	protected void resumeActionAfterAlert(){
			String eventlog_file = edt_logfile_name.getText().toString();
			String sub_application_pool = eventlog_file.replace(".", "");
			deleteFile(serverName + sub_application_pool + monitorType + ".txt");

		// RESULT_ERROR closes the page after an alert. The cached file is discarded first.
		setResult(RESULT_ERROR);
		finish();
	}
	
	/**
	 * Only asks for confirmation; the answer arrives in showSimpleDialogResult with id
	 * menu_title_delete. If showing the dialog throws, an error dialog with 902 appears and
	 * nothing is deleted.
	 */
	@Override
	public void onDeleteEvent() {
		try{
			showSimpleDialog(R.string.menu_title_delete,
					R.string.alert_confirmcancel_message);
		}catch(Exception ex){
			showErrorDialog("Error", _mContext.getString(R.string.alert_setdataerror), 902);
			return;
		}
	}
	@Override
	protected void onCancelDialog(int id){
		super.onCancelDialog(id);
	}
	@Override
	protected void showSimpleDialogResult(int id) {
		// Only the delete confirmation is handled here. Other dialog ids do nothing.
		if (id == R.string.menu_title_delete) {
			// The cached file is removed once the user confirms.
			try{
				// A failure while deleting the cached file is ignored, so deletion still goes
				// ahead.
				String eventlog_file=edt_logfile_name.getText().toString();
				String sub_application_pool=eventlog_file.replace(".","");
				deleteFile(serverName+sub_application_pool+monitorType+".txt");
			}catch(Exception ex){
			}

			// An unsaved service has no server record. The caller is told which position to drop,
			// using DeleteServicePosition with RESULT_DELETE.
			if (!isCreateMode){
				showProcess(_mContext.getString(R.string.title_footer_message_deletedata));
			Start(new Thread(new Runnable(){
				@Override
				public void run() {
					try {

						JSONObject jsonObject = onCallAPIProcess(ICommonFunction.httpType.Delete,
								"ServiceInfos/" + serviceSeqId, null);
						// RESULT_DELETE is set only when the server reply is non-null with no "Error"
						// key. Otherwise the page stays open.
						if ((jsonObject != null) && (!jsonObject.has("Error"))) {
							setResult(RESULT_DELETE);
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
					// The progress indicator is hidden after either reply branch. A JSONException
					// is logged and the page stays open.
					hideProcess();
				}
			}));
			}else{
                Intent intent = new Intent();
                intent.putExtra("DeleteServicePosition",ServicePosition);
                setResult(RESULT_DELETE ,intent);
                finish();
            }

		}
	}

	/**
	 * Fills fields from a JSON object. The log file name comes from the WindowService key, and any
	 * missing key throws JSONException, leaving earlier fields set. The RPA fields are read last.
	 */
	@Override
	public void onCovertData(JSONObject object) throws JSONException{
		txt_last_checktime.setText(object.getString("LastCheckTime"));
		txt_last_excute_staus.setText(object.getString("LastExcuteStatus"));
		txt_last_staus.setText(object.getString("LastStatus"));
		txt_last_responsetime.setText(object.getString("LastResponseTime"));
		txt_last_message.setText(object.getString("LastMessage"));
		edt_logfile_name.setText(object.getString("WindowService"));
		edt_service_display_name.setText(object.getString("DisplayServiceName"));
        onCovertData_RPA(object);

	}

	@Override
	protected boolean RequirementValidation() {
		// Only the log file name is required. Its error is set when empty and cleared otherwise,
		// and focus moves to the failing field.
		View errorView = null;
		boolean isValidate = true;
		if (edt_logfile_name.getText().toString().equals("")) {
			isValidate = false;
			// The message is the field label followed by the not-empty text.
			edt_logfile_name.setError(_mContext.getString(R.string.field_title_eventlogmgmt_logfile_name)
					+ _mContext.getString(R.string.validate_notnull_notempty));
			errorView = edt_logfile_name;
		}else{
			edt_logfile_name.setError(null);
		}

		if (errorView != null) {
			errorView.requestFocusFromTouch();
		}

		return isValidate;
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Results are used only when the sub-page returned RESULT_OK with data. Anything else
		// leaves the form as it is.
		if(resultCode==RESULT_OK && data != null) {
			switch (requestCode) {
				case 13:
					// The picker's selection replaces both sets entirely; an empty array clears
					// them and the shown names. Each string is parsed as JSON and skipped if it
					// fails; two entries named Daily and Weekend show as Daily,Weekend.
					if(data.hasExtra("TemplateScheduleStringArray")) {

						TemplateScheduleIdSet = new JSONArray();
						TemplateScheduleModelSet = new JSONArray();
						String str = "";
						String[] TemplateScheduleStringArray = data.getStringArrayExtra("TemplateScheduleStringArray");
						for (int i = 0; i < TemplateScheduleStringArray.length; i++) {
							try {
								JSONObject object = new JSONObject(TemplateScheduleStringArray[i]);

								TemplateScheduleModelSet.put(object);
								TemplateScheduleIdSet.put(object.getInt("TemplateScheduleId"));
								try {
									if (!str.equals(""))
										str += ",";
									str += object.getString("TemplateScheduleName");

								} catch (JSONException e) {
									e.printStackTrace();
								}

							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
						txt_schedule_template.setText(str);
					}
					break;
                case REQUEST_SELECT_SKILL_DETAIL:
                    // A skill is applied only when the reply carries robot_id. Name, keywords and
                    // ids are taken over and copied into ServiceInfo, so a create-mode rebuild
                    // shows them.
                    if(data.hasExtra("robot_id")) {
                        txt_skill.setText(data.getStringExtra("robot_skill_name"));
                        txt_keywords.setText(data.getStringExtra("robot_skill_keywords"));
                         SkillId=data.getStringExtra("robot_skill");
                         RobotId=data.getStringExtra("robot_id");
                         RobotName=data.getStringExtra("robot_name");

                        try {
                            ServiceInfo.put("EnableRPA",switch_enablerpa.isChecked()?"Y":"N");
                            ServiceInfo.put("SkillId",SkillId);
                            ServiceInfo.put("SkillName",txt_skill.getText().toString());
                            ServiceInfo.put("Skillkeywords",txt_keywords.getText().toString());
                            ServiceInfo.put("RobotId",RobotId);
                            ServiceInfo.put("RobotName",RobotName);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                    break;
			}
			// In create mode the form is rebuilt from ServiceInfo, which changePage and the REQUEST_SELECT_SKILL_DETAIL
			// branch keep up to date. The typed source and log id are put back after the rebuild.
			if(isCreateMode){
				String tmpSource = edt_source_name.getText().toString();
				String tmpLogId = edt_logid.getText().toString();
				onShowContent();
				edt_source_name.setText(tmpSource);
				edt_logid.setText(tmpLogId);
			}
		}
	}

}
