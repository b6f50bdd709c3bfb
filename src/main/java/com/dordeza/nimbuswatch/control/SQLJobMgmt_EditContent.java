/*
 * Drives one screen that shows, creates or edits a monitoring entry with a database job name, a
 * display name, schedule templates, an apply-server-settings switch and optional RPA skill fields.
 * Intent extras choose the mode: create mode fills the form from the passed ServiceInfo JSON,
 * while an existing entry is loaded on a worker thread with GET ServiceInfos and applied on the UI
 * thread through _mHandler. The form is mirrored into a local copy through read and save, keyed by
 * the server id plus a file name derived from an IP or job name, and monitor type 10. Child
 * screens for schedule templates and RPA skills are opened through changePage and return through
 * onActivityResult. Saving sends PUT ServiceInfos for existing entries or hands the model back to
 * the caller in create mode, deleting sends DELETE, and the start, stop and restart buttons POST
 * to WindowsServices after a confirm dialog.
 */
package com.dordeza.nimbuswatch.control;

import android.content.Intent;
import android.content.res.Configuration;
import android.text.InputFilter;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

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
 * Holds the bound views, the mode flags read from the launching intent and the RPA selection that
 * several methods copy into models, JSON and intents; most methods assume onShowContent has
 * already bound the views.
 */
public class SQLJobMgmt_EditContent extends _editEventMenu implements  IContentEditEvent{

    View configurepanel_keywords;
    /**
     * Bound to the RPA-enable row, which holds the switch, the skill value and a second label, and
     * which becomes clickable to open the skill picker while RPA is on and allowed.
     */
    View configurepanel_campid;
    /**
     * Read-only copy of the job name shown in the monitor section, which only view mode makes
     * visible.
     */
    TextView txt_monitor_db_jobname;
    /**
     * Filled from the loaded model and made non-editable in onShowContent; its text with dots
     * removed names the cache file, and RequirementValidation rejects it when empty.
     */
    EditText edt_database_jobname;
    EditText txt_keywords;
    TextView txt_skill;
    Switch switch_enablerpa;

    /**
     * Bound to the caption view of the schedule row rather than its value view, which
     * onShowContent hides; the comma-joined template names overwrite the caption text.
     */
    TextView txt_schedule_template;
    /**
     * These five fields show the last check result and are filled from the loaded model or, in
     * onCovertData, from JSON.
     */
    TextView txt_last_checktime;
    TextView txt_last_excute_staus;
    TextView txt_last_staus;
    TextView txt_last_responsetime;
    TextView txt_last_message;
    /**
     * Limited to 50 characters; when it is empty in create mode, onSaveEvent uses the job name
     * plus "_SQLJob" as the display name.
     */
    EditText edt_display_name;

    /**
     * Read from the ServiceSeqId extra; it names the entry in the GET, PUT and DELETE paths and is
     * sent as ServiceId for start, stop and restart.
     */
    private int serviceSeqId;
    /**
     * Holds the ServerSeqId extra as text; it prefixes every cache file name and is parsed with
     * Integer.parseInt in onSaveEvent, which throws NumberFormatException unless it is a decimal
     * integer.
     */
    private String serverName;
    /**
     * Parsed from the ServerInfo extra; it supplies default template arrays and ServerName, and is
     * passed unchanged to child screens.
     */
    private JSONObject ServerInfo;
    /**
     * Present only when the intent carried it; in create mode it is both the data source for the
     * form and the place edits are kept while a child screen is open.
     */
    JSONObject ServiceInfo;
    /**
     * Template ids kept index-aligned with TemplateScheduleModelSet; every place that rebuilds one
     * rebuilds the other, and its ints are turned into strings for intents and the saved model.
     */
    private JSONArray TemplateScheduleIdSet;
    private JSONArray TemplateScheduleModelSet;
    /**
     * Never changed here; it is only forwarded as the isModify extra.
     */
    private boolean isModify=true;
    /**
     * Type 10 is part of every cache key and deleted file name, and is sent as ServiceType in the
     * saved model.
     */
    private int monitorType = 10;
    /**
     * Suffix of the current cache key: first the Application_Pool extra, then the server IP
     * without dots after loading, then the job name without dots once changePage runs.
     */
    private String orgFileName;
    private boolean firstTime = false;
    /**
     * Stays false until the form is filled; onSaveEvent closes without saving while it is false,
     * and create-mode redraws use it to take the savePageInfo snapshot only once.
     */
    private boolean loadFinish = false;
    /**
     * Set just before a start, stop or restart request so resumeActionAfterAlert keeps the screen
     * open instead of closing with RESULT_ERROR.
     */
    private boolean isAction = false;
    /**
     * Set when the loaded role is reader; the form is then disabled and onSaveEvent only closes
     * the screen.
     */
    private boolean blReadMode = false;
    private boolean isViewMode;
    private boolean isCreateMode;
    /**
     * Stays -1 unless ServiceInfo came with a ServicePosition extra; it is handed back on
     * create-mode save and delete so the caller can find the list row.
     */
    private int ServicePosition = -1 ;
    /**
     * The action panel holding these buttons is hidden in onShowContent; their enabled state and
     * icons are set only through setActionButtons.
     */
    ImageButton btn_run;
    ImageButton btn_stop;
    ImageButton btn_refresh;

    @Override
    protected void onCreate() {
        // The layout must be set before onShowContent looks up views, which is why it comes first.
        setContentView(R.layout.content_sqljobmgmt_editpanel);
        isCreateMode = getIntent().getBooleanExtra("isCreateMode",false);
        try {
            // ServerInfo must be valid JSON; a parse failure jumps to the catch, skipping
            // ServiceInfo and both template arrays.
            ServerInfo= new JSONObject(getIntent().getStringExtra("ServerInfo"));
            if (getIntent().hasExtra("ServiceInfo")) {
                // ServicePosition is read only alongside ServiceInfo, so it stays -1 when no
                // ServiceInfo was passed.
                ServiceInfo = new JSONObject(getIntent().getStringExtra("ServiceInfo"));
                ServicePosition = getIntent().getIntExtra("ServicePosition",-1);
            }
            // isNull is true for a missing key as well as a JSON null, so the arrays stay unset
            // unless ServerInfo holds them.
            if(!ServerInfo.isNull("TemplateScheduleModelSet"))
                TemplateScheduleModelSet = ServerInfo.getJSONArray("TemplateScheduleModelSet");
            if(!ServerInfo.isNull("TemplateScheduleIdSet"))
                TemplateScheduleIdSet = ServerInfo.getJSONArray("TemplateScheduleIdSet");
            // In create mode the templates travel inside ServiceInfo and take priority over the
            // server defaults, but only when that array is non-empty.
            if(isCreateMode) {
               // getJSONArray throws if ServiceInfo has no such key; the catch below then leaves
               // the arrays taken from ServerInfo, and the steps after the catch still run.
               JSONArray scheduleModelSet =  ServiceInfo.getJSONArray("TemplateScheduleModelSet");
               if(scheduleModelSet!=null && scheduleModelSet.length()!=0) {
                   TemplateScheduleModelSet =scheduleModelSet;
                   TemplateScheduleIdSet = new JSONArray();
                   // Builds the id list in the same order as the models, for example models with
                   // TemplateScheduleId 3 and 8 give [3,8].
                   for (int i = 0; i< scheduleModelSet.length(); i++)
                       TemplateScheduleIdSet.put(scheduleModelSet.getJSONObject(i).getInt("TemplateScheduleId"));
               }
            }
        } catch (JSONException e) {
            CommonFunction.putWarnLog(e);
        }
        isViewMode = getIntent().getBooleanExtra("isViewMode",false);
        // Used as the initial cache key suffix; a non-create load replaces it with the server IP
        // without dots.
        orgFileName=getIntent().getExtras().getString("Application_Pool");
        // Only existing entries opened in view mode get the display name as the title; create and
        // edit screens keep the default title.
        if(!isCreateMode && isViewMode && ServiceInfo!=null) {
            if(ServiceInfo.has("DisplayServiceName"))
                try {
                    setTitle(ServiceInfo.getString("DisplayServiceName"));
                } catch (JSONException e) {
                    CommonFunction.putWarnLog(e);
                }
        }

        // onShowDirection does nothing for either orientation, so onShowContent alone builds and
        // fills the page.
        onShowDirection();
        onShowContent();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The base class inflates the menu first, so the delete item can then be looked up and
        // hidden.
        super.onCreateOptionsMenu(menu);
        // View mode hides delete; the null check lets this run when the inflated menu lacks that
        // item.
        if (isViewMode){
            MenuItem menu_content_delete = menu.findItem(R.id.action_content_delete);
            if(menu_content_delete!=null)
                menu_content_delete.setVisible(false);
        }

        return true;
    }


    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Both orientation branches are empty, so apart from the base call a rotation changes
        // nothing here.
        if(newConfig.orientation== Configuration.ORIENTATION_LANDSCAPE) {

        }else if (newConfig.orientation==Configuration.ORIENTATION_PORTRAIT){

        }
    }

    @Override
    public void onShowDirection(){
        if(getResources().getConfiguration().orientation== Configuration.ORIENTATION_LANDSCAPE) {
        }else if (getResources().getConfiguration().orientation==Configuration.ORIENTATION_PORTRAIT){

        }
    }

    /**
     * Labels the RPA rows, binds the RPA views and builds both RPA listeners without attaching
     * them; onShowContent attaches the switch listener after filling the form, and the click
     * listener is attached only while RPA is on.
     */
    public void onShowContent_RPA(){
        ((TextView)findViewById(R.id.configurepanel_rpaenable).findViewById(R.id.txt_field)).setText(_mContext.getString(R.string.field_setting_rpaevent));
        ((TextView)findViewById(R.id.configurepanel_rpaenable).findViewById(R.id.txt_field2)).setText(_mContext.getString(R.string.field_setting_skill));
        ((TextView)findViewById(R.id.configurepanel_keywords).findViewById(R.id.txt_field)).setText(_mContext.getString(R.string.field_setting_keywords));
        configurepanel_campid = findViewById(R.id.configurepanel_rpaenable);
        configurepanel_keywords = findViewById(R.id.configurepanel_keywords);
        switch_enablerpa = (Switch) configurepanel_campid.findViewById(R.id.swh_active);
        // The picker is opened through changePage with a request code, which first validates the
        // job name and writes the cache, so a blank job name keeps the picker closed.
        onCheckedRPAListener=new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // REQUEST_SELECT_SKILL_DETAIL is handled in onActivityResult, which stores the robot and
                // skill chosen there.
                changePage(RPADetailContent_SelectList.class,REQUEST_SELECT_SKILL_DETAIL);
            }
        };
        txt_keywords = (EditText) configurepanel_keywords.findViewById(R.id.edt_value);
        txt_skill = (TextView) configurepanel_campid.findViewById(R.id.txt_value);
        // The other_setting_content2 section is shown only when the value stored under RPAEnable
        // contains "Y".
        if(cf.read(_mContext,"RPAEnable",103).contains("Y")){
            findViewById(R.id.other_setting_content2).setVisibility(View.VISIBLE);
        }else {
            findViewById(R.id.other_setting_content2).setVisibility(View.GONE);
        }
        // Reacts to user toggles of the RPA switch; every programmatic setChecked in this class
        // first removes this listener, so those changes never reach it.
        onCheckedChangeRPAListener  = new CompoundButton.OnCheckedChangeListener(){
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked){
                // The worker thread only posts straight back to _mHandler, so the dialog and all
                // view changes below run on the handler's thread.
                Start(new Thread(new Runnable() {
                    @Override
                    public void run() {
                        _mHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                // Turning RPA on for a user whose login model has RPAEnable "N"
                                // needs confirmation and a server update first; a user already
                                // enabled takes the else branch.
                                if(isChecked){
                                    if(getLoginModel().getRPAEnable().equals("N"))
                                        showSimpleDialog(R.string.field_setting_enablerpa, R.string.field_setting_enablerpa_desc, new _dialogCommonFunction.dialogSimpleCallback() {
                                            @Override
                                            public void onCancelClick() {
                                                // The listener is detached around the revert so that
                                                // setChecked does not call this listener again and
                                                // reopen the dialog.
                                                buttonView.setOnCheckedChangeListener(null);
                                                buttonView.setChecked(!isChecked);
                                                buttonView.setOnCheckedChangeListener(onCheckedChangeRPAListener);
                                            }

                                            @Override
                                            public void onOkClick() {
                                                {
                                                    // The switch is disabled and detached while the
                                                    // request runs, so it cannot be toggled again until
                                                    // the reply has been handled.
                                                    showProcess(_mContext.getString(R.string.title_footer_message_savedata));
                                                    buttonView.setEnabled(false);
                                                    buttonView.setOnCheckedChangeListener(null);
                                                    Start(new Thread(new Runnable() {
                                                        @Override
                                                        public void run() {
                                                            try {
                                                                _loginModel _loginModel = getLoginModel();
                                                                _loginModel.setRPAEnable("Y");
                                                                _loginModel.setCAMPID(_loginModel.getCAMPID());
                                                                // Sends the login model, serialized with gson and
                                                                // now marked RPAEnable "Y", as a PUT to users/ plus
                                                                // the user's id; a non-null reply without an "Error"
                                                                // key counts as success.
                                                                JSONObject returnJson = onCallAPIProcess(ICommonFunction.httpType.Put, "users/" + _loginModel.getUserSeqId(), new JSONObject(gson.toJson(_loginModel)));
                                                                if (returnJson!=null &&!returnJson.has("Error")) {
                                                                    try {
                                                                        _loginModel.setRPAEnable("Y");
                                                                        // Persisting the updated login model makes later
                                                                        // getLoginModel checks see RPAEnable "Y", so the
                                                                        // next toggle skips this dialog.
                                                                        saveLoginModel(_loginModel);
                                                                        _mHandler.post(new Runnable() {
                                                                            @Override
                                                                            public void run() {
                                                                                // On success the skill value, keywords row and
                                                                                // second label appear, the row opens the picker, and
                                                                                // the switch is set on, enabled and listened to
                                                                                // again.
                                                                                txt_skill.setVisibility(View.VISIBLE);
                                                                                configurepanel_keywords.setVisibility(View.VISIBLE);
                                                                                configurepanel_campid.findViewById(R.id.txt_field2).setVisibility(View.VISIBLE);
                                                                                findViewById(R.id.configurepanel_rpaenable).setOnClickListener(onCheckedRPAListener);
                                                                                buttonView.setOnCheckedChangeListener(null);
                                                                                buttonView.setChecked(isChecked);
                                                                                buttonView.setEnabled(true);
                                                                                buttonView.setOnCheckedChangeListener(onCheckedChangeRPAListener);
                                                                            }
                                                                        });
                                                                    } catch (Exception ex) {
                                                                        CommonFunction.putWarnLog(ex);
                                                                    }
                                                                } else {
                                                                    _mHandler.post(new Runnable() {
                                                                        @Override
                                                                        public void run() {
                                                                            // On failure the switch returns to off with the
                                                                            // listener detached, is re-enabled and a failure
                                                                            // notice is shown.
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
                                                        }
                                                    }));
                                                }
                                            }
                                        });

                                    else {
                                        // For a user already allowed, the RPA fields and the
                                        // picker click are enabled straight away, with no request.
                                        txt_skill.setVisibility(View.VISIBLE);
                                        configurepanel_keywords.setVisibility(View.VISIBLE);
                                        configurepanel_campid.findViewById(R.id.txt_field2).setVisibility(View.VISIBLE);
                                        findViewById(R.id.configurepanel_rpaenable).setOnClickListener(onCheckedRPAListener);
                                    }
                                }else{
                                    // Turning RPA off hides the skill, keywords and second label
                                    // and removes the row's click, so the picker can no longer
                                    // open; the stored ids stay as they are.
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
   * Built in onShowContent_RPA and attached to the RPA row only while RPA is on and allowed.
   */
  View.OnClickListener onCheckedRPAListener;
    CompoundButton.OnCheckedChangeListener onCheckedChangeRPAListener;
    /**
     * The robot and skill chosen in the picker or loaded from the model; empty until then, and
     * copied out by onSaveEvent_RPA, changePage_RPA and the create-mode ServiceInfo updates.
     */
    String RobotId="";
    String RobotName="";
    String SkillId="";
    /**
     * Copies the RPA state into the model sent on save: the switch as "Y" or "N", the stored ids
     * and the visible skill name and keywords.
     */
    public void onSaveEvent_RPA(_ServiceInfosModel _ServiceInfosModel){
        _ServiceInfosModel.setEnableRPA(switch_enablerpa.isChecked()?"Y":"N");
        _ServiceInfosModel.setRobotId(RobotId);
        _ServiceInfosModel.setRobotName(RobotName);
        _ServiceInfosModel.setSkillId(SkillId);
        _ServiceInfosModel.setSkillName(txt_skill.getText().toString());
        _ServiceInfosModel.setSkillkeywords(txt_keywords.getText().toString());
    }
    /**
     * getString throws JSONException when a key is missing, so values set before the missing key
     * stay set and later ones are skipped.
     */
    public void onCovertData_RPA(JSONObject servicejsonObject)throws JSONException{
        txt_skill.setText(servicejsonObject.getString("SkillName"));
        txt_keywords.setText(servicejsonObject.getString("Skillkeywords"));
        RobotId = servicejsonObject.getString("RobotId");
        RobotName = servicejsonObject.getString("RobotName");
        SkillId = servicejsonObject.getString("SkillId");

    }
    /**
     * Same RPA copy as onSaveEvent_RPA but into the cache model written before a child screen
     * opens, so the selection survives in the cache.
     */
    protected void changePage_RPA(_iismgmtCofigModel configModel){
        configModel.setSkillId(SkillId);
        configModel.setSkillName(txt_skill.getText().toString());
        configModel.setSkillkeywords(txt_keywords.getText().toString());
        configModel.setRobotId(RobotId);
        configModel.setRobotName(RobotName);
        configModel.setEnableRPA(switch_enablerpa.isChecked()?"Y":"N");
    }
    /**
     * Sets up the page for the current mode, binds views and listeners, then fills the form; in
     * create mode it reruns after each successful child result, rebinding views and rebuilding
     * listeners each time.
     */
    @Override
    public void onShowContent() {

        // View mode shows only the read-only monitor section and hides both settings sections and
        // the retry hint.
        if (isViewMode){
            findViewById(R.id.setting_content).setVisibility(View.GONE);
            findViewById(R.id.other_setting_content).setVisibility(View.GONE);
            findViewById(R.id.monitor_content).setVisibility(View.VISIBLE);
            findViewById(R.id.hint_retry_message).setVisibility(View.GONE);
            ((TextView) findViewById(R.id.monitor_content_title).findViewById(R.id.txt_title)).setText(R.string.title_monitorlist);
            ((TextView)findViewById(R.id.txt_monitor_db_jobname).findViewById(R.id.txt_field)).setText(R.string.field_title_database_jobname);
        }else {
            // In edit and create mode the last-check block is hidden, and the last-modified block
            // appears only for an entry that already exists.
            findViewById(R.id.last_info_content).setVisibility(View.GONE);
            if (isCreateMode)
                findViewById(R.id.last_modify).setVisibility(View.GONE);
            else
                findViewById(R.id.last_modify).setVisibility(View.VISIBLE);
        }
        // The value view of the schedule row is hidden because the template names are written into
        // its caption view instead.
        findViewById(R.id.lnl_schedule_template).findViewById(R.id.txt_value).setVisibility(View.GONE);
        // The action panel is hidden, so the start, stop and refresh handlers below are set up but
        // cannot be reached from this layout.
        findViewById(R.id.sqljobmgmt_action).setVisibility(View.GONE);
        ((TextView) findViewById(R.id.sqljobmgmt_last_check_info).findViewById(R.id.txt_title)).setText(R.string.field_title_last_check_info);
        ((TextView) findViewById(R.id.hint_sqljobmgmt_last_check_info).findViewById(R.id.txt_hint)).setText(_mContext.getString(R.string.hint_last_check_info));
        ((TextView) findViewById(R.id.sqljobmgmt_last_check_time).findViewById(R.id.txt_field)).setText(R.string.field_title_last_check_time);
        ((TextView) findViewById(R.id.sqljobmgmt_last_check_excute_status).findViewById(R.id.txt_field)).setText(R.string.field_excute_status);
        ((TextView) findViewById(R.id.sqljobmgmt_last_check_status).findViewById(R.id.txt_field)).setText(R.string.field_title_last_check_status);
        ((TextView) findViewById(R.id.sqljobmgmt_last_check_response_time).findViewById(R.id.txt_field)).setText(R.string.field_title_last_check_response_time);
        ((TextView) findViewById(R.id.sqljobmgmt_last_check_message).findViewById(R.id.txt_field)).setText(R.string.field_title_last_check_message);
        ((TextView)findViewById(R.id.setting_info).findViewById(R.id.txt_title)).setText(R.string.title_sqljobmgmt_monitorlist);
        ((TextView)findViewById(R.id.sqljobmgmt_display_name).findViewById(R.id.txt_field)).setText(R.string.field_title_display_name);
        ((TextView)findViewById(R.id.sqljobmgmt_database_jobname).findViewById(R.id.txt_field)).setText(R.string.field_title_database_jobname);
        ((TextView)findViewById(R.id.lnl_schedule_template).findViewById(R.id.txt_field)).setText(R.string.field_title_scheduletemplate);
        ((TextView)findViewById(R.id.configure_notice_info).findViewById(R.id.txt_title)).setText(_mContext.getString(R.string.field_title_configure_notice_info));
        ((TextView)findViewById(R.id.swh_applyhost_monitorseting).findViewById(R.id.txt_field)).setText(_mContext.getString(R.string.field_server_apply_monitor_settings));
        ((TextView)findViewById(R.id.hint_retry_message).findViewById(R.id.txt_hint)).setText(_mContext.getString(R.string.field_notretry));
        ((TextView)findViewById(R.id.hint_other_message).findViewById(R.id.txt_hint)).setText(_mContext.getString(R.string.hint_monitortime));

        ((TextView) findViewById(R.id.last_modify_title).findViewById(R.id.txt_title)).setText(R.string.field_title_lastinfo);
        ((TextView) findViewById(R.id.last_modify_user).findViewById(R.id.txt_field)).setText(R.string.field_modify_user);
        ((TextView) findViewById(R.id.last_modify_date).findViewById(R.id.txt_field)).setText(R.string.field_modify_date);

        // Each row is an included layout, so views are found by row id first and then by the
        // shared child ids txt_field, txt_value or edt_value.
        txt_last_checktime = (TextView) findViewById(R.id.sqljobmgmt_last_check_time).findViewById(R.id.txt_value);
        txt_last_excute_staus =(TextView)findViewById(R.id.sqljobmgmt_last_check_excute_status).findViewById(R.id.txt_value);
        txt_last_staus = (TextView) findViewById(R.id.sqljobmgmt_last_check_status).findViewById(R.id.txt_value);
        txt_last_responsetime = (TextView) findViewById(R.id.sqljobmgmt_last_check_response_time).findViewById(R.id.txt_value);
        txt_last_message = (TextView) findViewById(R.id.sqljobmgmt_last_check_message).findViewById(R.id.txt_value);
        edt_display_name = (EditText)findViewById(R.id.sqljobmgmt_display_name).findViewById(R.id.edt_value);
        txt_schedule_template = (TextView)findViewById(R.id.lnl_schedule_template).findViewById(R.id.txt_field);
        edt_database_jobname =  (EditText) findViewById(R.id.sqljobmgmt_database_jobname).findViewById(R.id.edt_value);
        txt_monitor_db_jobname = (TextView) findViewById(R.id.txt_monitor_db_jobname).findViewById(R.id.txt_value);
        // The job name is shown but cannot be edited or focused here; it only changes through
        // loaded data.
        edt_database_jobname.setEnabled(false);
        edt_database_jobname.setFocusable(false);
        // Caps the display name at 50 characters and the job name at 100.
        edt_display_name.setFilters(new InputFilter[]{new InputFilter.LengthFilter(50)});
        edt_database_jobname.setFilters(new InputFilter[]{new InputFilter.LengthFilter(100)});
        edt_display_name.setHint(R.string.hint_displayname);
        btn_run = (ImageButton)findViewById(R.id.sqljobmgmt_action).findViewById(R.id.btn_run);
        btn_run.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // All three buttons are disabled before the confirm dialog; onCancelDialog
                // restores them on cancel, and showSimpleDialogResult runs the action on confirm.
                setActionButtons("");
                showSimpleDialog(R.string.alert_title_start, R.string.alert_confirm_start);
            }
        });

        btn_stop = (ImageButton) findViewById(R.id.sqljobmgmt_action).findViewById(R.id.btn_stop);
        btn_stop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            setActionButtons("");
                showSimpleDialog(R.string.alert_title_stop, R.string.alert_confirm_stop);
            }
        });
        btn_refresh = (ImageButton) findViewById(R.id.sqljobmgmt_action).findViewById(R.id.btn_refresh);
        btn_refresh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                setActionButtons("");
                showSimpleDialog(R.string.alert_title_refresh, R.string.alert_confirm_refresh);
            }
        });
        // ServerSeqId is stored as a string in serverName; ServiceSeqId is read as an int.
        serverName = getIntent().getExtras().getString("ServerSeqId");
        serviceSeqId = getIntent().getExtras().getInt("ServiceSeqId");
        if(findViewById(R.id.lnl_schedule_template)!=null)
            findViewById(R.id.lnl_schedule_template).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Uses the one-argument changePage, which opens the template picker with
                    // request code 13, the code handled in onActivityResult.
                    changePage(ScheduleTemplate_SelectContent.class);
                }
            });



        ((Switch)findViewById(R.id.swh_applyhost_monitorseting).findViewById(R.id.swh_active)).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Checking the apply-host switch hides the per-entry settings, since the server's
                // settings then apply; unchecking shows them again.
                findViewById(R.id.lnl_settings_content).setVisibility(isChecked? View.GONE: View.VISIBLE);

            }
        });
        // The RPA views must be bound before either fill path below writes to txt_skill,
        // txt_keywords and switch_enablerpa.
        onShowContent_RPA();
        // An existing entry is fetched from the server; create mode fills the form from
        // ServiceInfo without a request.
        if (!isCreateMode) {
            showProcess(_mContext.getString(R.string.title_footer_message_loaddata));
            Start(new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        // Edit mode adds GetMode=GetSettingDetail, so with serviceSeqId 42 the
                        // path is ServiceInfos/?ServiceSeqId=42&GetMode=GetSettingDetail, while
                        // view mode sends only the id.
                        String strMessage = onCallAPIProcess(ICommonFunction.httpType.Get, "ServiceInfos/?ServiceSeqId=" + serviceSeqId+(!isViewMode?"&GetMode=GetSettingDetail":""), null).toString();
                        // Reads the cached copy under the current key before switching to the UI
                        // thread; it only takes part in deciding whether to fill the form.
                        final String tmpConfig = read(serverName + orgFileName, monitorType);

                        _mHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                // Starts as an empty model so that, in this method's flow, it is
                                // always replaced by the parsed reply before use.
                                _iismgmtCofigModel configModel = new _iismgmtCofigModel();
                                // This block runs when either the server reply or the cached file
                                // is non-empty. Only the first element of Result is used. If
                                // parsing fails, the exception is logged, the progress hidden and
                                // the form left unfilled.
                                if (!tmpConfig.equals("") || !strMessage.equals("")) {
                                    JSONArray jsonArray = new JSONArray();
                                    try {
                                        // The reply must hold a Result array; any parse failure is
                                        // handled by the catch below, which stops the fill.
                                        jsonArray = new JSONObject(strMessage).getJSONArray("Result");
                                        configModel = gson.fromJson(jsonArray.getJSONObject(0).toString(), _iismgmtCofigModel.class);
                                        save(configModel, "", serverName + configModel.getServerIP().replace(".", ""), monitorType);
                                    } catch (Exception ex) {
                                        CommonFunction.putWarnLog(ex);
                                        hideProcess();
                                        return;
                                    }
                                    // From here the cache key suffix is the IP without dots,
                                    // matching the file just saved.
                                    orgFileName = configModel.getServerIP().replace(".", "");
                                    txt_last_checktime.setText(configModel.getLastCheckTime());
                                    txt_last_excute_staus.setText(configModel.getLastExcuteStatus());
                                    txt_last_staus.setText(configModel.getLastStatus());
                                    txt_last_responsetime.setText(String.valueOf(configModel.getLastResponseTime()));
                                    txt_last_message.setText(configModel.getLastMessage());
                                    setLastMessageClick(R.id.sqljobmgmt_last_check_message,configModel.getDisplayServiceName(),configModel.getLastMessage());
                                    edt_display_name.setText(configModel.getDisplayServiceName());
                                    edt_database_jobname.setText(configModel.getDBJobName());
                                    ((TextView) findViewById(R.id.last_modify_user).findViewById(R.id.txt_value)).setText(configModel.getModifyUser());
                                    ((TextView) findViewById(R.id.last_modify_date).findViewById(R.id.txt_value)).setText(configModel.getModifyDate());
                                    txt_monitor_db_jobname .setText(configModel.getDBJobName());
                                    txt_keywords.setText(configModel.getSkillkeywords());
                                    txt_skill.setText(configModel.getSkillName());
                                    RobotId = configModel.getRobotId();
                                    RobotName = configModel.getRobotName();
                                    SkillId = configModel.getSkillId();
                                    // The RPA listener is detached while the switch is set from
                                    // data, so loading never triggers the enable dialog or the
                                    // users request.
                                    switch_enablerpa.setOnCheckedChangeListener(null);
                                    switch_enablerpa.setChecked(configModel.getEnableRPA().equals("Y"));
                                    if (configModel.getEnableRPA().equals("Y")) {
                                         // An entry saved with RPA on is still shown as off, with
                                         // its fields hidden, when the current login has RPAEnable
                                         // "N".
                                         if (getLoginModel().getRPAEnable().equals("N")){
                                             switch_enablerpa.setChecked(false);
                                             txt_skill.setVisibility(View.GONE);
                                             configurepanel_keywords.setVisibility(View.GONE);
                                             configurepanel_campid.findViewById(R.id.txt_field2).setVisibility(View.GONE);
                                             findViewById(R.id.configurepanel_rpaenable).setOnClickListener(null);
                                         }else {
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
                                    // Re-attached only after the switch holds its loaded state, so
                                    // only later user toggles reach it.
                                    switch_enablerpa.setOnCheckedChangeListener(onCheckedChangeRPAListener);
                                    if (!isViewMode){
                                        // Setting this switch also fires the apply-host listener,
                                        // which sets the same settings visibility as the line
                                        // above.
                                        boolean isApplyServerSeting =  configModel.getApplyServerSetting().equals("Y");
                                        findViewById(R.id.lnl_settings_content).setVisibility(isApplyServerSeting?View.GONE:View.VISIBLE);
                                        ((Switch)findViewById(R.id.swh_applyhost_monitorseting).findViewById(R.id.swh_active)).setChecked(isApplyServerSeting);
                                        ArrayList<_ScheduleTemplateModel> templateScheduleModelSet = configModel.getTemplateScheduleModelSet();
                                        // Server templates replace the ServerInfo defaults only
                                        // when the entry has at least one; an empty list keeps the
                                        // arrays set in onCreate.
                                        if(templateScheduleModelSet.size()!=0){
                                            TemplateScheduleModelSet = new JSONArray();
                                            TemplateScheduleIdSet = new JSONArray();
                                        }
                                        String temp ="";
                                        for(int i =0;i<templateScheduleModelSet.size();i++){
                                            try {
                                                JSONObject _ScheduleTemplateModel = new JSONObject(gson.toJson(templateScheduleModelSet.get(i)));
                                                TemplateScheduleModelSet.put(_ScheduleTemplateModel);
                                                TemplateScheduleIdSet.put(_ScheduleTemplateModel.getInt("TemplateScheduleId"));
                                            } catch (JSONException e) {
                                                e.printStackTrace();
                                            }
                                        }
                                        // Joins the template names with commas, for example
                                        // "Daily" and "Weekly" give "Daily,Weekly"; a model
                                        // without a name is skipped.
                                        for(int i =0;i<TemplateScheduleModelSet.length();i++){
                                            try {
                                                JSONObject _ScheduleTemplateModel = TemplateScheduleModelSet.getJSONObject(i);

                                                try {
                                                    if (!temp.equals("")) temp += ",";
                                                    temp += _ScheduleTemplateModel.getString("TemplateScheduleName");
                                                } catch (JSONException e) {
                                                    e.printStackTrace();
                                                }
                                            } catch (JSONException e) {
                                                e.printStackTrace();
                                            }
                                        }
                                        txt_schedule_template.setText(temp);
                                    }

                                    // A reader role disables every child of the root view and
                                    // marks read mode, so onSaveEvent only closes the screen.
                                    if(configModel.getRoleType().toLowerCase(Locale.ENGLISH).equals("reader")){
                                        setChildEnable(_mRootView,false);
                                        blReadMode=true;
                                    }
                                    // The snapshot is taken after all fields are set, so
                                    // equalPageInfo in onSaveEvent compares against the loaded
                                    // state.
                                    savePageInfo();
                                    loadFinish=true;
                                    hideProcess();
                                }
                            }
                        });
                    } catch (Exception e) {
                        CommonFunction.putWarnLog(e);
                    }
                }
            }));
        }else {
            // Create mode fills from ServiceInfo; if gson or save throws, the empty model is used
            // for the fields below.
            _iismgmtCofigModel configModel = new _iismgmtCofigModel();
            try {
                configModel = gson.fromJson(ServiceInfo.toString(), _iismgmtCofigModel.class);
                // Writes the cache under serverName plus the IP without dots, the same key rule as
                // the loaded path.
                save(configModel, "", serverName + configModel.getServerIP().replace(".", ""), monitorType);
            } catch (Exception ex) {
                CommonFunction.putWarnLog(ex);
            }
            orgFileName = configModel.getServerIP().replace(".", "");
            txt_last_checktime.setText(configModel.getLastCheckTime());
            txt_last_excute_staus.setText(configModel.getLastExcuteStatus());
            txt_last_staus.setText(configModel.getLastStatus());
            txt_last_responsetime.setText(String.valueOf(configModel.getLastResponseTime()));
            txt_last_message.setText(configModel.getLastMessage());
            setLastMessageClick(R.id.sqljobmgmt_last_check_message,configModel.getDisplayServiceName(),configModel.getLastMessage());
            edt_display_name.setText(configModel.getDisplayServiceName());
            edt_database_jobname.setText(configModel.getDBJobName());
            ((TextView) findViewById(R.id.last_modify_user).findViewById(R.id.txt_value)).setText(configModel.getModifyUser());
            ((TextView) findViewById(R.id.last_modify_date).findViewById(R.id.txt_value)).setText(configModel.getModifyDate());
            txt_monitor_db_jobname .setText(configModel.getDBJobName());
            txt_keywords.setText(configModel.getSkillkeywords());
            txt_skill.setText(configModel.getSkillName());
            RobotId = configModel.getRobotId();
            RobotName = configModel.getRobotName();
            SkillId = configModel.getSkillId();
            switch_enablerpa.setOnCheckedChangeListener(null);
            // The same guarded switch setup as the loaded path, so redraws after child screens do
            // not fire the enable dialog.
            switch_enablerpa.setChecked(configModel.getEnableRPA().equals("Y"));
            if (configModel.getEnableRPA().equals("Y")) {
                if (getLoginModel().getRPAEnable().equals("N")){
                    switch_enablerpa.setChecked(false);
                    txt_skill.setVisibility(View.GONE);
                    configurepanel_keywords.setVisibility(View.GONE);
                    configurepanel_campid.findViewById(R.id.txt_field2).setVisibility(View.GONE);
                    findViewById(R.id.configurepanel_rpaenable).setOnClickListener(null);
                }else {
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
            if (!isViewMode){
                boolean isApplyServerSeting =  configModel.getApplyServerSetting().equals("Y");
                findViewById(R.id.lnl_settings_content).setVisibility(isApplyServerSeting?View.GONE:View.VISIBLE);
                ((Switch)findViewById(R.id.swh_applyhost_monitorseting).findViewById(R.id.swh_active)).setChecked(isApplyServerSeting);

                // Lists the template names from the arrays set in onCreate or replaced in
                // onActivityResult, so a redraw shows the latest choice.
                String temp ="";
                for(int i =0;i<TemplateScheduleModelSet.length();i++){
                    try {
                        JSONObject _ScheduleTemplateModel = TemplateScheduleModelSet.getJSONObject(i);

                        try {
                            if (!temp.equals("")) temp += ",";
                            temp += _ScheduleTemplateModel.getString("TemplateScheduleName");
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                txt_schedule_template.setText(temp);
            }
            // Only create mode sets the button states from the last status here; buttons stay as
            // they were in the loaded path.
            setActionButtons(configModel.getLastStatus());
            if(configModel.getRoleType().toLowerCase(Locale.ENGLISH).equals("reader")){
                setChildEnable(_mRootView,false);
                blReadMode=true;
            }
            // The snapshot is taken only on the first fill; redraws after child screens keep the
            // first state for equalPageInfo.
            if(!loadFinish) {
                savePageInfo();
            }
            loadFinish=true;
            hideProcess();
        }
    }


    /**
     * Before opening a child screen, saves the form into the cache under the new job-name key and
     * passes the key, server data, mode flags and template ids; the activity starts only if the
     * job name passes validation.
     */
    @Override
    protected void changePage(Class _class) {
        if (RequirementValidation()) {
            Intent intent = new Intent(getApplicationContext(), _class);
            try {

                // With dots removed, for example job "db.backup" gives the file name "dbbackup".
                String newFileName = edt_database_jobname.getText().toString().replace(".", "");
                String displayName = edt_display_name.getText().toString();
                // Reads the cache under the old key; when it exists its fields are updated and
                // saved under the new key, otherwise a new model is saved if the new name is
                // non-empty.
                String tmpConfig = read(serverName + orgFileName, monitorType);
                if (!tmpConfig.equals("")) {
                    _iismgmtCofigModel config = gson.fromJson(tmpConfig, _iismgmtCofigModel.class);
                    // The ServerName extra is stored as the server IP in this model.
                    config.setServerName(serverName);
                    config.setServerIP(getIntent().getStringExtra("ServerName"));
                    config.setDisplayServiceName(displayName);
                    config.setDBJobName(edt_database_jobname.getText().toString());
                    changePage_RPA(config);
                    // orgFileName is moved to the new key before the extras are added, so
                    // Org_Application_Pool and Application_Pool carry the same name whenever
                    // either branch ran.
                    orgFileName = newFileName;
                    save(config, "", serverName + newFileName, monitorType);
                }else if(!newFileName.equals("")) {
                    _iismgmtCofigModel config = new _iismgmtCofigModel();
                    config.setServerName(serverName);
                    config.setServerIP(getIntent().getStringExtra("ServerName"));
                    config.setDisplayServiceName(displayName);
                    config.setDBJobName(edt_database_jobname.getText().toString());
                    changePage_RPA(config);
                    orgFileName = newFileName;
                    save(config, "", serverName + newFileName, monitorType);
                }
                intent.putExtra("ServerSeqId", serverName);
                intent.putExtra("Application_Pool", newFileName);
                intent.putExtra("Org_Application_Pool", orgFileName);
                intent.putExtra("ServerInfo", ServerInfo.toString());
                intent.putExtra("MonitorType", monitorType);
                intent.putExtra("ServiceSeqId", serviceSeqId);
                intent.putExtra("isModify", isModify);
                intent.putExtra("firstTime", firstTime);
                intent.putExtra("isCreateMode",isCreateMode);
                // Ids are passed as strings, for example [3,8] becomes "3" and "8".
                ArrayList<String> TemplateIDs = new ArrayList<String>();
                for (int i = 0;i< TemplateScheduleIdSet.length();i++)
                    TemplateIDs.add(String.valueOf(TemplateScheduleIdSet.getInt(i)));
                intent.putExtra("TemplateIDs", TemplateIDs);
                // These values are written back into ServiceInfo because create mode redraws the
                // page from it after the child returns. Without this, the typed display name, the
                // host-setting switch and the RPA fields would be reset.
                if(isCreateMode){
                    try {
                        ServiceInfo.put("DisplayServiceName",edt_display_name.getText().toString());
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
            } catch (Exception e) {
                CommonFunction.putWarnLog(e);
            }

            // Code 13 matches the template case in onActivityResult; if an extra step threw, the
            // activity still starts with the extras added so far.
            startActivityForResult(intent, 13);
        }
    }
    /**
     * Same steps as the one-argument changePage but started with the caller's request code, which
     * the RPA picker uses with REQUEST_SELECT_SKILL_DETAIL.
     */
    @Override
    protected void changePage(Class _class, int requestCode) {
        if (RequirementValidation()) {
            Intent intent = new Intent(getApplicationContext(), _class);
            try {
                String newFileName = edt_database_jobname.getText().toString().replace(".", "");
                String displayName = edt_display_name.getText().toString();
                String tmpConfig = read(serverName + orgFileName, monitorType);

                if (!tmpConfig.equals("")) {
                    _iismgmtCofigModel config = gson.fromJson(tmpConfig, _iismgmtCofigModel.class);
                    config.setServerName(serverName);
                    config.setServerIP(getIntent().getStringExtra("ServerName"));
                    config.setDisplayServiceName(displayName);
                    config.setDBJobName(edt_database_jobname.getText().toString());
                    changePage_RPA(config);
                    orgFileName = newFileName;
                    save(config, "", serverName + newFileName, monitorType);
                } else if(!newFileName.equals("")) {
                    _iismgmtCofigModel config = new _iismgmtCofigModel();
                    config.setServerName(serverName);
                    config.setServerIP(getIntent().getStringExtra("ServerName"));
                    config.setDisplayServiceName(displayName);
                    config.setDBJobName(edt_database_jobname.getText().toString());
                    changePage_RPA(config);
                    orgFileName = newFileName;
                    save(config, "", serverName + newFileName, monitorType);
                }
                intent.putExtra("ServerSeqId", serverName);
                intent.putExtra("Application_Pool", newFileName);
                intent.putExtra("Org_Application_Pool", orgFileName);
                intent.putExtra("ServerInfo", ServerInfo.toString());
                intent.putExtra("MonitorType", monitorType);
                intent.putExtra("ServiceSeqId", serviceSeqId);
                intent.putExtra("isModify", isModify);
                intent.putExtra("firstTime", firstTime);
                intent.putExtra("isCreateMode",isCreateMode);

                ArrayList<String> TemplateIDs = new ArrayList<String>();
                for (int i = 0;i< TemplateScheduleIdSet.length();i++)
                    TemplateIDs.add(String.valueOf(TemplateScheduleIdSet.getInt(i)));
                intent.putExtra("TemplateIDs", TemplateIDs);
                if(isCreateMode){
                    try {
                        ServiceInfo.put("DisplayServiceName",edt_display_name.getText().toString());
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
            } catch (Exception e) {
                CommonFunction.putWarnLog(e);
            }

            startActivityForResult(intent, requestCode);
        }

    }



    @Override
    public void onSaveEvent() {
        // The screen closes without saving while the load has not finished, in read-only mode, or
        // when an existing entry still matches the snapshot taken by savePageInfo. The cache file
        // for the current job name is removed and RESULT_CANCELED is returned. Create mode skips the
        // unchanged test, so a new entry is always handed back.
        if(!loadFinish || blReadMode || (equalPageInfo() && !isCreateMode)){
            // The file removed is built from serverName, the job name without dots, 10 and ".txt",
            // for example "7dbbackup10.txt".
            String newFileName = edt_database_jobname.getText().toString().replace(".", "");
            deleteFile(serverName + newFileName + monitorType + ".txt");
            setResult(RESULT_CANCELED);
            finish();
            return;
        }
        // A blank job name shows the field error and keeps the screen open without saving.
        if (!RequirementValidation()) {
            return;
        }
        // Menu clicks stay disabled until the PUT finishes in edit mode; create mode finishes the
        // screen instead.
        setMenuClickEnable(false);
        final String newFileName = edt_database_jobname.getText().toString().replace(".", "");
        _iismgmtCofigModel config = new _iismgmtCofigModel();
        // The cached copy under the current key is used as the base so values not on this form
        // carry over; otherwise a new model is used.
        if (orgFileName != null && !orgFileName.equals("")) {
            String tmpConfig = read(serverName + orgFileName, monitorType);
            if (!tmpConfig.equals("")) {
                config = gson.fromJson(tmpConfig, _iismgmtCofigModel.class);
            }
        }
        config.setServerName(serverName);
        config.setDisplayServiceName(edt_display_name.getText().toString());
        config.setDBJobName(edt_database_jobname.getText().toString());
        config.setApplyServerSetting(((Switch)findViewById(R.id.swh_applyhost_monitorseting).findViewById(R.id.swh_active)).isChecked()?"Y":"N");
        // Saved under the job-name key so the cache file matches the name deleted on success.
        save(config, "", serverName + newFileName, monitorType);

        _ServiceInfosModel serviceModel = new _ServiceInfosModel();
        try {
            // ServerInfo's ServerName becomes the model's ServerIP; a missing key is logged and
            // the field left unset.
            serviceModel.setServerIP(ServerInfo.getString("ServerName"));
        } catch (JSONException e) {
            CommonFunction.putWarnLog(e);
        }
        serviceModel.setServiceSeqId(config.getServiceSeqId());
        serviceModel.setEnableMonitor(config.getMonitorEnable());
        // Sends the monitor type as the string "10".
        serviceModel.setServiceType(monitorType+"");
        serviceModel.setAutoStart(config.getAutoStart());
        serviceModel.setServerSeqId(Integer.parseInt(serverName));

        serviceModel.setDisplayServiceName(config.getDisplayServiceName());
        serviceModel.setDBJobName(config.getDBJobName());
        serviceModel.setApplyServerSetting(config.getApplyServerSetting());
        // Adds the RPA fields from the views and the stored ids.
        onSaveEvent_RPA(serviceModel);
        ArrayList<String> TemplateIDs = new ArrayList<String>();
        for (int i = 0;i< TemplateScheduleIdSet.length();i++) {
            try {
                TemplateIDs.add(String.valueOf(TemplateScheduleIdSet.getInt(i)));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        serviceModel.setTemplateScheduleIdSet(TemplateIDs);
        // Existing entries are saved to the server; create mode returns the model to the caller
        // and sends nothing.
        if(!isCreateMode) {
            final String jsonData = gson.toJson(serviceModel);
            showProcess(_mContext.getString(R.string.title_footer_message_savedata));
            Start(new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        // The serialized model goes to ServiceInfos/ plus the id as a PUT, for
                        // example ServiceInfos/42.
                        JSONObject returnJson = onCallAPIProcess(ICommonFunction.httpType.Put, "ServiceInfos/" + serviceSeqId, new JSONObject(jsonData));

                        // On success the cache file is removed and RESULT_SAVED is returned. On an
                        // error reply or no reply the screen stays open.
                        if (returnJson!=null &&!returnJson.has("Error")) {
                            deleteFile(serverName + newFileName + monitorType + ".txt");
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
                    // Runs after success, failure or an exception, so menu clicks come back even
                    // when the screen stays open.
                    setMenuClickEnable(true);
                }
            }));

        }else{
            // Template models are rebuilt from their JSON strings; one that fails to parse is left
            // out.
            ArrayList<_ScheduleTemplateModel> templateScheduleModels = new ArrayList<_ScheduleTemplateModel>();
            for(int i =0;i<TemplateScheduleModelSet.length();i++)
                try {

                    templateScheduleModels.add(gson.fromJson(TemplateScheduleModelSet.getString(i),_ScheduleTemplateModel.class));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            serviceModel.setTemplateScheduleModelSet(templateScheduleModels);
            if (config.getDisplayServiceName().equals(""))//若等於空字串，得到config中資料的Tag為DBJobName_SQLJob。
                serviceModel.setDisplayServiceName(config.getDBJobName()+"_SQLJob");
            else// 得到config中資料的Tag為初始化的值。
                serviceModel.setDisplayServiceName(config.getDisplayServiceName());

            // The caller gets the model as JSON and the list position, -1 for a newly created
            // entry.
            Intent intent = new Intent();
            intent.putExtra("ServiceInfo", gson.toJson(serviceModel));
            intent.putExtra("ServicePosition", ServicePosition);
            setResult(RESULT_OK,intent);
            finish();
        }
    }
    /**
     * After an alert closes with no service action pending, the screen closes with RESULT_ERROR and
     * the cache file is removed. After a start, stop or restart, the flag is cleared and the
     * screen stays open.
     */
    protected void resumeActionAfterAlert() {
        if (!isAction) {
            String newFileName = edt_database_jobname.getText().toString().replace(".", "");
            deleteFile(serverName + newFileName + monitorType + ".txt");
            setResult(RESULT_ERROR);
            finish();
        }else {
            isAction = false;
        }
    }



    /**
     * Only the confirm dialog is shown here; the delete itself runs in showSimpleDialogResult. The
     * cache file for the current job name is removed there, once the delete is confirmed.
     */
    public void onDeleteEvent() {
        try {
            showSimpleDialog(R.string.menu_title_delete, R.string.alert_confirmcancel_message);
        } catch (Exception e) {
            // If the confirm dialog cannot be shown, an error dialog appears and nothing is
            // deleted.
            showErrorDialog("Error", _mContext.getString(R.string.alert_setdataerror), 902);
            return;
        }
    }

    /**
     * A cancelled action dialog undoes the all-disabled state set by the button click.
     */
    protected void onCancelDialog(int messageId) {
        super.onCancelDialog(messageId);
        // Cancelling start restores the stopped layout with only run enabled; cancelling stop or
        // refresh restores the running layout with stop and refresh enabled.
        switch (messageId){
            case R.string.alert_title_start:
                setActionButtons("Stopped");
                break;
            case R.string.alert_title_stop:
                setActionButtons("Running");
                break;
            case R.string.alert_title_refresh:
                setActionButtons("Running");
                break;
        }
    }

    /**
     * Handles confirmed dialogs. Delete sends DELETE for an existing entry (RESULT_DELETE) or returns
     * DeleteServicePosition in create mode. Start, stop and restart POST to WindowsServices with
     * ServiceId and Action.
     */
    protected void showSimpleDialogResult(int messageId) {
        switch (messageId) {
            case R.string.menu_title_delete:
                // Cache removal comes first and any error there is ignored, so the delete goes
                // ahead either way.
                try {
                    String newFileName = edt_database_jobname.getText().toString().replace(".", "");
                    deleteFile(serverName + newFileName +monitorType+ ".txt");
                } catch (Exception e) {
                }
                // An existing entry is deleted on the server; a create-mode entry has no server
                // copy, so only the caller's list row is dropped.
                if (!isCreateMode) {
                    showProcess(_mContext.getString(R.string.title_footer_message_deletedata));
                    Start(new Thread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                JSONObject returnJson = onCallAPIProcess(ICommonFunction.httpType.Delete, "ServiceInfos/" + serviceSeqId, null);

                                // A non-null reply without an "Error" key counts as deleted;
                                // otherwise the screen stays open with a failure notice.
                                if (returnJson!=null &&!returnJson.has("Error")) {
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
                    // RESULT_DELETE carries the list position so the caller can remove the unsaved
                    // row.
                    Intent intent = new Intent();
                    intent.putExtra("DeleteServicePosition", ServicePosition);
                    setResult(RESULT_DELETE,intent);
                    finish();
                }
                break;
            case R.string.alert_title_refresh:
                try {
                    // The progress message is shown twice; the second, the running text, replaces
                    // the first.
                    showProcess(_mContext.getString(R.string.title_footer_message_loaddata));
                    final JSONObject doAction = new JSONObject();
                    doAction.put("ServiceId", serviceSeqId);
                    doAction.put("Action","restart");
                    // Marks an action so the alert handler keeps the screen open rather than
                    // closing with RESULT_ERROR.
                    isAction =true;
                    showProcess(_mContext.getString(R.string.alert_running));
                    Start(new Thread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                final JSONObject returnJson = onCallAPIProcess(ICommonFunction.httpType.Post, "WindowsServices", doAction);
                                _mHandler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        hideProcess();
                                        try {
                                            // Success shows a toast and leaves all buttons
                                            // disabled; failure returns them to the running
                                            // layout.
                                            if (returnJson!=null &&!returnJson.has("Error"))
                                                Toast.makeText(getApplicationContext(), R.string.alert_sendandwait, Toast.LENGTH_SHORT).show();
                                                else
                                                setActionButtons("Running");
                                        } catch (Exception e) {
                                            CommonFunction.putWarnLog(e);
                                        }
                                        hideProcess();
                                    }
                                });
                            } catch (JSONException e) {
                                CommonFunction.putWarnLog(e);
                            }
                        }
                    }));
                } catch (JSONException e) {
                    CommonFunction.putWarnLog(e);
                }

                break;
            case R.string.alert_title_start:
                // Start is disabled at once, matching the disabled state set by the click.
                btn_run.setEnabled(false);
                try {

                    final JSONObject doAction = new JSONObject();
                    doAction.put("ServiceId", serviceSeqId);
                    doAction.put("Action","start");
                    isAction =true;
                    showProcess(_mContext.getString(R.string.alert_running));
                    Start(new Thread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                final JSONObject returnJson = onCallAPIProcess(ICommonFunction.httpType.Post, "WindowsServices", doAction);
                                _mHandler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        hideProcess();
                                        // On failure the stopped layout returns so start can be
                                        // tried again; on success the buttons stay disabled.
                                        if (returnJson!=null &&!returnJson.has("Error"))
                                            Toast.makeText(getApplicationContext(), R.string.alert_sendandwait, Toast.LENGTH_SHORT).show();
                                        else
                                            setActionButtons("Stopped");

                                        hideProcess();
                                    }
                                });
                            } catch (JSONException e) {
                                CommonFunction.putWarnLog(e);
                            }
                        }
                    }));
                } catch (JSONException e) {
                    CommonFunction.putWarnLog(e);
                }
                break;
            case R.string.alert_title_stop:
                // Stop is disabled at once; on failure the running layout returns.
                btn_stop.setEnabled(false);
                try {
                    final JSONObject doAction = new JSONObject();
                    doAction.put("ServiceId", serviceSeqId);
                    doAction.put("Action","stop");
                    isAction =true;
                    showProcess(_mContext.getString(R.string.alert_running));
                    Start(new Thread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                final JSONObject returnJson = onCallAPIProcess(ICommonFunction.httpType.Post, "WindowsServices", doAction);
                                _mHandler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        hideProcess();
                                        if (returnJson!=null &&!returnJson.has("Error"))
                                            Toast.makeText(getApplicationContext(), R.string.alert_sendandwait, Toast.LENGTH_SHORT).show();
                                        else
                                            setActionButtons("Running");
                                        hideProcess();
                                    }
                                });
                            } catch (JSONException e) {
                                CommonFunction.putWarnLog(e);
                            }
                        }
                    }));
                } catch (JSONException e) {
                    CommonFunction.putWarnLog(e);
                }
                break;

        }


    }

    /**
     * Fills the last-check fields, the display name and the RPA fields from service JSON; any
     * missing key throws JSONException and stops the fill at that key.
     */
    public void onCovertData(JSONObject servicejsonObject) throws JSONException {
        txt_last_checktime.setText(servicejsonObject.getString("LastCheckTime"));
        txt_last_excute_staus.setText(servicejsonObject.getString("LastExcuteStatus"));
        txt_last_staus.setText(servicejsonObject.getString("LastStatus"));
        txt_last_responsetime.setText(servicejsonObject.getString("LastResponseTime"));
        txt_last_message.setText(servicejsonObject.getString("LastMessage"));
        edt_display_name.setText(servicejsonObject.getString("DisplayServiceName"));
        // The button state follows the status text just set, so "Running" or "Stopped" must match
        // exactly.
        setActionButtons(txt_last_staus.getText().toString());
        onCovertData_RPA(servicejsonObject);
    }
    /**
     * Only "Running" and "Stopped" are recognized: running enables stop and refresh, stopped
     * enables only run, and any other text, including "", disables all three with matching icons.
     */
    public void setActionButtons(String status){

        if(status.equals("Running")){
            btn_run.setEnabled(false);
            btn_stop.setEnabled(true);
            btn_refresh.setEnabled(true);
            btn_run.setImageResource(R.drawable.ic_btn_play_disable);
            btn_stop.setImageResource(R.drawable.ic_btn_stop);
            btn_refresh.setImageResource(R.drawable.ic_btn_refresh_black);
        }else if(status.equals("Stopped")){
            btn_run.setEnabled(true);
            btn_stop.setEnabled(false);
            btn_refresh.setEnabled(false);
            btn_run.setImageResource(R.drawable.ic_btn_play);
            btn_stop.setImageResource(R.drawable.ic_btn_stop_disable);
            btn_refresh.setImageResource(R.drawable.ic_btn_refresh_disable);
        }else {
            btn_run.setEnabled(false);
            btn_stop.setEnabled(false);
            btn_refresh.setEnabled(false);
            btn_run.setImageResource(R.drawable.ic_btn_play_disable);
            btn_stop.setImageResource(R.drawable.ic_btn_stop_disable);
            btn_refresh.setImageResource(R.drawable.ic_btn_refresh_disable);
        }
    }
    /**
     * The job name is the only required field; an empty one gets an error message and the focus,
     * and the method returns false.
     */
    protected boolean RequirementValidation() {
        EditText focusView = null;
        boolean cancel = false;

        if (edt_database_jobname.getText().toString().equals("")) {
            cancel = true;
            focusView = edt_database_jobname;
            edt_database_jobname.setError(_mContext.getString(R.string.field_title_database_jobname) + _mContext.getString(R.string.validate_notnull_notempty));
        } else {
            edt_database_jobname.setError(null);
        }

        // Either branch of this check ends the method, so the result is false exactly when the job
        // name is empty.
        if (focusView != null) {
            cancel = false;
            focusView.requestFocusFromTouch();
            return cancel;
        }
        return true;
    }
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled results and results without data change nothing, including the create-mode
        // redraw.
        if(resultCode!= RESULT_OK || data==null) return;
        switch (requestCode) {
            case 13:
                // Both arrays are replaced together from the returned JSON strings so ids and
                // models stay index-aligned.
                if (data.hasExtra("TemplateScheduleStringArray")){
                    TemplateScheduleIdSet = new JSONArray();
                    TemplateScheduleModelSet = new JSONArray();
                    String[] strArray = data.getStringArrayExtra("TemplateScheduleStringArray");
                    String temp="";
                    // An entry that throws partway stops at that point, keeping whatever was added
                    // before the failing call, and the loop continues with the next entry.
                    for(int i =0;i<strArray.length;i++) {
                        try {
                            JSONObject _ScheduleTemplateModel = new JSONObject(strArray[i]);
                            TemplateScheduleModelSet.put(_ScheduleTemplateModel);
                            TemplateScheduleIdSet.put(_ScheduleTemplateModel.getInt("TemplateScheduleId"));
                            if(!temp.equals("")) temp+=",";
                            temp +=_ScheduleTemplateModel.getString("TemplateScheduleName");

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                    txt_schedule_template.setText(temp);
                }

                break;
            // The chosen robot and skill are applied only when robot_id is present, then copied
            // into ServiceInfo so the create-mode redraw keeps them.
            case REQUEST_SELECT_SKILL_DETAIL:
                if (data.hasExtra("robot_id")){
                    txt_skill.setText(data.getStringExtra("robot_skill_name"));
                    txt_keywords.setText(data.getStringExtra("robot_skill_keywords"));
                    SkillId = data.getStringExtra("robot_skill");
                    RobotId = data.getStringExtra("robot_id");
                    RobotName = data.getStringExtra("robot_name");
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
        // Create mode has no server copy, so the page is redrawn from ServiceInfo. This is why
        // changePage and case REQUEST_SELECT_SKILL_DETAIL write the edited values into ServiceInfo first. The redraw is
        // reached only when the child returned RESULT_OK with data.
        if(isCreateMode)
            onShowContent();
    }
}
