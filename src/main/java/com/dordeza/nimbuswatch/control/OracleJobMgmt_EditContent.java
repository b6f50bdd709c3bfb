/*
 * Edits one database job monitor entry of a server, in create, edit or view mode as chosen by
 * intent extras. onCreate reads the ServerInfo, ServiceInfo and schedule template arrays from the
 * intent. onShowContent then binds the views and fills them, either from a GET of ServiceInfos on
 * a worker thread or, in create mode, straight from ServiceInfo. Between pages the form state is
 * kept in a cache through read and save, keyed by serverName plus the suffix held in orgFileName,
 * and the schedule template and RPA skill pickers report back through onActivityResult.
 * onSaveEvent either PUTs the edited service or, in create mode, hands the built service back to
 * the caller, while delete and start, stop or restart requests go through confirmation dialogs and
 * showSimpleDialogResult.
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
 * Overrides changePage, RequirementValidation, onSaveEvent, onDeleteEvent and
 * showSimpleDialogResult. A confirmation opened with showSimpleDialog comes back to
 * showSimpleDialogResult under the title resource it was opened with, so a dialog title and its
 * switch case must stay in step.
 */
public class OracleJobMgmt_EditContent extends _editEventMenu implements IContentEditEvent
{
    /**
     * Read-only views for the last check result. They are bound in onShowContent and filled there
     * or in onCovertData.
     */
    TextView txt_last_checktime;
    TextView txt_last_excute_staus;
    TextView txt_last_staus;
    TextView txt_last_responsetime;
    TextView txt_last_message;

    /**
     * Form fields. onShowContent disables the job name and SID fields, so the user types only the
     * display name, which is capped at 50 characters.
     */
    EditText edt_display_name;
    EditText edt_database_jobname;
    EditText edt_sid;

    /**
     * Copies of the job name and SID shown in the monitor panel, which only view mode makes
     * visible.
     */
    TextView txt_monitor_db_jobname;
    TextView txt_monitor_db_sid;

    /**
     * Bound to the txt_field of the schedule row, not to its txt_value, which onShowContent hides.
     * It shows the chosen template names joined with commas.
     */
    TextView txt_schedule_template;

    /**
     * RPA on/off switch. onShowContent sets its state with the listener detached and only then
     * attaches onCheckedChangeRPAListener.
     */
    Switch switch_enablerpa;

    /**
     * Skill name label and keyword field of the RPA section. Both are written into the service
     * model on save and into ServiceInfo before a page change in create mode.
     */
    TextView txt_skill;
    EditText txt_keywords;

    ImageButton btn_run;
    ImageButton btn_stop;
    ImageButton btn_refresh;

    /**
     * Service id read from the "ServiceSeqId" extra. It forms the ServiceInfos API paths and the
     * ServiceId of action requests, and Bundle.getInt yields 0 when the extra is absent.
     */
    private int serviceSeqId;
    /**
     * Set from the "isCreateMode" extra. In create mode nothing is fetched from the server and a
     * save returns the new entry to the caller instead of PUTting it.
     */
    private boolean isCreateMode;
    /**
     * Set from the "isViewMode" extra. It shows the monitor panel, hides the settings panels and
     * leaves out the GetSettingDetail query part on load.
     */
    private boolean isViewMode;
    /**
     * Cache key suffix of the form's working copy, joined after serverName for read and save. It
     * starts as the "Application_Pool" extra, becomes the server IP without dots after a load, and
     * becomes the job name without dots after each page change.
     */
    private String orgFileName;
    /**
     * Holds the "ServerSeqId" extra. It prefixes every cache key and file name, and onSaveEvent
     * parses it as an integer server id.
     */
    private String serverName;
    /**
     * Only set here and passed unchanged to the next page as "isModify".
     */
    private boolean isModify = true;
    /**
     * Passed to every read and save, appended to cache file names, sent as ServiceType and
     * forwarded as "MonitorType".
     */
    private int monitorType = 44;
    /**
     * Only set here and forwarded as "firstTime".
     */
    private boolean firstTime = false;
    /**
     * Becomes true once the form has been filled. onSaveEvent closes the page without saving until
     * then, and create mode uses it to take the page snapshot only on the first render.
     */
    private boolean loadFinish = false;
    /**
     * Set by a start, stop or restart request so that resumeActionAfterAlert only clears it
     * instead of closing the page.
     */
    private boolean isAction = false;

    /**
     * Set when the role type is reader. The whole layout is then disabled and onSaveEvent never
     * saves.
     */
    private boolean blReadMode = false;

    /**
     * JSON objects of the chosen schedule templates. The loops that fill it also fill
     * TemplateScheduleIdSet in the same order, so entry i there is the TemplateScheduleId of entry
     * i here.
     */
    private JSONArray TemplateScheduleModelSet;
    /**
     * Ids of the chosen schedule templates. They are sent as "TemplateIDs" to the next page and as
     * the template id list on save.
     */
    private JSONArray TemplateScheduleIdSet;
    /**
     * Server record parsed from the "ServerInfo" extra. It is passed on unchanged to every next
     * page, and its "ServerName" becomes the service's ServerIP on save.
     */
    private JSONObject ServerInfo;
    /**
     * Service record parsed from the optional "ServiceInfo" extra. In create mode it is the source
     * the form is rendered from, so changePage and onActivityResult write the current RPA and
     * display values back into it.
     */
    JSONObject ServiceInfo;

    /**
     * Position from the "ServicePosition" extra. It is returned with a created entry or a
     * create-mode delete so the caller knows which row is meant.
     */
    private int ServicePosition = -1;   //for create mode

    /**
     * RPA robot and skill ids. They have no view of their own, so they live here between loading,
     * the skill picker and saving.
     */
    String RobotId = "";
    String RobotName = "";
    String SkillId = "";

    /**
     * The RPA enable row, holding the switch, the skill labels and the picker click target, and
     * the keyword row that is hidden while RPA is off.
     */
    View configurepanel_campid;
    View configurepanel_keywords;

    /**
     * Reads the extras and the schedule template arrays before the views are built, because
     * onShowContent and the later page changes depend on them.
     */
    @Override
    protected void onCreate()
    {
        setContentView(R.layout.content_oraclejobmgmt_editpanel);

        // Defaults to edit mode when the extra is missing.
        isCreateMode = getIntent().getBooleanExtra("isCreateMode", false);

        try
        {
            // The whole block shares one catch, so a JSONException stops the remaining parsing
            // steps, is logged, and onCreate carries on with what was read so far.
            ServerInfo = new JSONObject(getIntent().getStringExtra("ServerInfo"));
            // ServicePosition is read only together with ServiceInfo. Without that extra it stays
            // at -1.
            if (getIntent().hasExtra("ServiceInfo"))
            {
                ServiceInfo = new JSONObject(getIntent().getStringExtra("ServiceInfo"));
                ServicePosition = getIntent().getIntExtra("ServicePosition", -1);
            }
            // A JSON null or missing key leaves the arrays null, so later code depends on a caller
            // that supplies them or on create mode replacing them.
            if (!ServerInfo.isNull("TemplateScheduleModelSet"))
            {
                TemplateScheduleModelSet = ServerInfo.getJSONArray("TemplateScheduleModelSet");
            }

            if (!ServerInfo.isNull("TemplateScheduleIdSet"))
            {
                TemplateScheduleIdSet = ServerInfo.getJSONArray("TemplateScheduleIdSet");
            }

            // In create mode a non-empty template list inside ServiceInfo replaces the server's
            // list. The id list is rebuilt from it so the two arrays stay parallel.
            if (isCreateMode)
            {
                // getJSONArray throws JSONException when the key is missing, which skips the rest
                // of this block through the catch below.
                JSONArray scheduleSet = ServiceInfo.getJSONArray("TemplateScheduleModelSet");

                if (scheduleSet != null && scheduleSet.length() != 0)
                {
                    TemplateScheduleModelSet = scheduleSet;
                    TemplateScheduleIdSet = new JSONArray();
                    for (int i = 0; i < scheduleSet.length(); i++)
                    {
                        // Collects ids in list order, so templates with ids 3 and 8 give the id
                        // array [3, 8].
                        TemplateScheduleIdSet.put(scheduleSet.getJSONObject(i).getInt("TemplateScheduleId"));
                    }
                }
            }
        }
        catch (JSONException e)
        {
            CommonFunction.putWarnLog(e);
        }


        isViewMode = getIntent().getBooleanExtra("isViewMode", false);
        // Initial cache key suffix, which is replaced once the form has been filled.
        orgFileName = getIntent().getExtras().getString("Application_Pool");

        // Only an existing service opened for viewing gets its display name as the screen title,
        // and only when ServiceInfo carries that key.
        if(!isCreateMode && isViewMode && this.ServiceInfo != null && this.ServiceInfo.has("DisplayServiceName"))
        {
            try
            {
                setTitle(this.ServiceInfo.getString("DisplayServiceName"));
            }
            catch (JSONException e)
            {
                CommonFunction.putWarnLog(e);
            }
        }
        // onShowContent binds and fills every view, so it must run after the extras above have
        // been read.
        onShowDirection();
        onShowContent();
    }

    /**
     * View mode hides the delete item, so the entry cannot be deleted from the read-only screen.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        super.onCreateOptionsMenu(menu);

        if(isViewMode)
        {
            MenuItem item_delete = menu.findItem(R.id.action_content_delete);
            if (item_delete != null)
            {
                item_delete.setVisible(false);
            }
        }
        return true;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig)
    {
        super.onConfigurationChanged(newConfig);

        if(newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE)
        {

        }
        else if(newConfig.orientation == Configuration.ORIENTATION_PORTRAIT)
        {

        }
    }

    @Override
    public void onShowDirection()
    {
        if (this.getResources().getConfiguration().orientation != Configuration.ORIENTATION_LANDSCAPE)
        {

        }
        else if (this.getResources().getConfiguration().orientation != Configuration.ORIENTATION_PORTRAIT)
        {

        }
    }

    /**
     * Binds the RPA views and creates both RPA listeners. onShowContent calls it before filling
     * the form, because the fill code sets visibility on these views and attaches
     * onCheckedChangeRPAListener to the switch.
     */
    public void onShowContent_RPA()
    {
        ((TextView) findViewById(R.id.configurepanel_rpaenable).findViewById(R.id.txt_field)).setText(_mContext.getString(R.string.field_setting_rpaevent));

        ((TextView) findViewById(R.id.configurepanel_rpaenable).findViewById(R.id.txt_field2)).setText(_mContext.getString(R.string.field_setting_skill));

        ((TextView) findViewById(R.id.configurepanel_keywords).findViewById(R.id.txt_field)).setText(_mContext.getString(R.string.field_setting_keywords));

        configurepanel_campid = findViewById(R.id.configurepanel_rpaenable);
        configurepanel_keywords = findViewById(R.id.configurepanel_keywords);

        // The switch gets no listener here. onShowContent attaches one after setting the loaded
        // state, so the initial setChecked does not fire it.
        switch_enablerpa = (Switch) configurepanel_campid.findViewById(R.id.swh_active);
        // Clicking the RPA row opens the robot and skill picker. This listener is only attached
        // while the switch is on and the account has RPA enabled.
        onCheckedRPAListener = new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // REQUEST_SELECT_SKILL_DETAIL is the request code that onActivityResult handles as the robot/skill pick.
                changePage(RPADetailContent_SelectList.class, REQUEST_SELECT_SKILL_DETAIL);
            }
        };

        txt_keywords = (EditText) configurepanel_keywords.findViewById(R.id.edt_value);

        txt_skill = (TextView) configurepanel_campid.findViewById(R.id.txt_value);

        // The whole RPA section is shown only when the value read with key "RPAEnable" contains
        // "Y".
        if(cf.read(this._mContext, "RPAEnable", 103).contains("Y"))
            findViewById(R.id.other_setting_content2).setVisibility(View.VISIBLE);
        else
            findViewById(R.id.other_setting_content2).setVisibility(View.GONE);


        // Reacts to the user flipping the RPA switch. Every branch detaches this listener before
        // changing the switch from code and reattaches it afterwards, so those changes do not run
        // this logic again.
        onCheckedChangeRPAListener = new CompoundButton.OnCheckedChangeListener()
        {
            @Override
            public void onCheckedChanged(final CompoundButton buttonView, final boolean isChecked)
            {
                // The work is posted back to the UI thread from a new thread, so the dialog and
                // the visibility changes happen on the main thread.
                Start(new Thread(new Runnable()
                {
                    public void run()
                    {
                        _mHandler.post(new Runnable()
                        {
                            @Override
                            public void run()
                            {
                                if(isChecked)
                                {
                                    // Turning RPA on while the logged-in account has RPA off first
                                    // asks for confirmation and then enables RPA on the account
                                    // itself.
                                    if(getLoginModel().getRPAEnable().equals("N"))
                                    {
                                        showSimpleDialog(R.string.field_setting_enablerpa, R.string.field_setting_enablerpa_desc, new _dialogCommonFunction.dialogSimpleCallback() {
                                            @Override
                                            public void onOkClick() {

                                                {
                                                    showProcess(_mContext.getString(R.string.title_footer_message_savedata));
                                                    // The switch is disabled and unhooked while the
                                                    // account update runs, so further taps cannot start
                                                    // a second request.
                                                    buttonView.setEnabled(false);
                                                    buttonView.setOnCheckedChangeListener(null);
                                                    Start(new Thread(new Runnable() {
                                                        public void run()
                                                        {

                                                            try {
                                                                _loginModel loginModel = getLoginModel();
                                                                loginModel.setRPAEnable("Y");
                                                                loginModel.setCAMPID(loginModel.getCAMPID());
                                                                // PUTs the whole login model, serialized with gson,
                                                                // to users/<UserSeqId> with RPAEnable set to "Y".
                                                                JSONObject jsonReturn = onCallAPIProcess(ICommonFunction.httpType.Put, "users/" + loginModel.getUserSeqId(), new JSONObject(ICommonValues.gson.toJson(loginModel)));
                                                                // A call counts as successful only when it returns
                                                                // an object without an "Error" key. The same test is
                                                                // used for every API call on this page.
                                                                if (jsonReturn != null && !jsonReturn.has("Error")) {
                                                                    try {
                                                                        loginModel.setRPAEnable("Y");
                                                                        // The locally stored login model is updated only
                                                                        // after the server accepted the change, so later
                                                                        // getLoginModel checks see RPA as enabled.
                                                                        saveLoginModel(loginModel);
                                                                        _mHandler.post(new Runnable() {
                                                                            @Override
                                                                            public void run() {
                                                                                txt_skill.setVisibility(View.VISIBLE);
                                                                                configurepanel_keywords.setVisibility(View.VISIBLE);
                                                                                configurepanel_campid.findViewById(R.id.txt_field2).setVisibility(View.VISIBLE);
                                                                                findViewById(R.id.configurepanel_rpaenable).setOnClickListener(onCheckedRPAListener);

                                                                                // Re-applies the checked state with the listener
                                                                                // detached, re-enables the switch and then
                                                                                // reattaches the listener.
                                                                                buttonView.setOnCheckedChangeListener(null);
                                                                                buttonView.setChecked(isChecked);
                                                                                buttonView.setEnabled(true);
                                                                                buttonView.setOnCheckedChangeListener(onCheckedChangeRPAListener);
                                                                            }
                                                                        });
                                                                    }
                                                                    catch (Exception ex)
                                                                    {
                                                                        CommonFunction.putWarnLog(ex);
                                                                    }
                                                                }
                                                                else {
                                                                    _mHandler.post(new Runnable() {
                                                                        @Override
                                                                        public void run() {
                                                                            // On failure the switch is set back to off without
                                                                            // firing this listener again, and a notice reports
                                                                            // that the setting failed.
                                                                            buttonView.setOnCheckedChangeListener(null);
                                                                            buttonView.setChecked(!isChecked);
                                                                            buttonView.setOnCheckedChangeListener(onCheckedChangeRPAListener);
                                                                            buttonView.setEnabled(true);

                                                                            showNoticeDialog(_mContext.getString(R.string.app_name), _mContext.getString(R.string.field_setting_fail));
                                                                        }
                                                                    });
                                                                }
                                                                // Called from the worker thread after either branch
                                                                // has been posted. A JSONException skips it.
                                                                hideProcess();
                                                            }
                                                            catch (JSONException ex)
                                                            {
                                                                CommonFunction.putWarnLog(ex);
                                                            }
                                                        }
                                                    }));
                                                }
                                            }

                                            // Cancelling the dialog reverts the switch to its
                                            // previous state, again with the listener detached.
                                            @Override
                                            public void onCancelClick() {
                                                buttonView.setOnCheckedChangeListener(null);
                                                buttonView.setChecked(!isChecked);
                                                buttonView.setOnCheckedChangeListener(onCheckedChangeRPAListener);
                                            }
                                        });
                                    }
                                    else
                                    {
                                        // The account already has RPA, so only the skill label,
                                        // the keyword row and the picker click are turned on.
                                        txt_skill.setVisibility(View.VISIBLE);
                                        configurepanel_keywords.setVisibility(View.VISIBLE);
                                        configurepanel_campid.findViewById(R.id.txt_field2).setVisibility(View.VISIBLE);
                                        findViewById(R.id.configurepanel_rpaenable).setOnClickListener(onCheckedRPAListener);
                                    }
                                }
                                else
                                {
                                    // Turning RPA off hides the skill fields and removes the
                                    // picker click. The stored robot and skill values are kept and
                                    // still saved.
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
     * Created in onShowContent_RPA and reattached whenever code has changed the switch state with
     * the listener detached.
     */
    View.OnClickListener onCheckedRPAListener;
    CompoundButton.OnCheckedChangeListener onCheckedChangeRPAListener;
    /**
     * Copies the RPA state into the model that is PUT or returned on save, writing the switch
     * state as "Y" or "N".
     */
    public void onSaveEvent_RPA(_ServiceInfosModel serviceInfo)
    {
        serviceInfo.setEnableRPA(switch_enablerpa.isChecked() ? "Y" : "N");
        serviceInfo.setRobotId(RobotId);
        serviceInfo.setRobotName(RobotName);
        serviceInfo.setSkillId(SkillId);
        serviceInfo.setSkillName(txt_skill.getText().toString());
        serviceInfo.setSkillkeywords(txt_keywords.getText().toString());
    }

    /**
     * Fills the RPA fields from a service JSON. getString throws JSONException when any of the
     * five keys is missing, and the caller receives that exception.
     */
    public void onCovertData_RPA(JSONObject currentObj) throws JSONException
    {
        txt_skill.setText(currentObj.getString("SkillName"));
        txt_keywords.setText(currentObj.getString("Skillkeywords"));
        RobotId = currentObj.getString("RobotId");
        RobotName = currentObj.getString("RobotName");
        SkillId = currentObj.getString("SkillId");
    }

    /**
     * Writes the RPA state into the cached config before a page change, so the next page and later
     * reads of the cache see it.
     */
    protected void changePage_RPA(_iismgmtCofigModel configModel)
    {
        configModel.setSkillId(SkillId);
        configModel.setSkillName(txt_skill.getText().toString());
        configModel.setSkillkeywords(txt_keywords.getText().toString());
        configModel.setRobotId(RobotId);
        configModel.setRobotName(RobotName);
        configModel.setEnableRPA(switch_enablerpa.isChecked() ? "Y" : "N");
    }
    /**
     * Builds the screen for the current mode, binds the view fields and fills them. In create mode
     * onActivityResult calls it again to re-render from ServiceInfo after a picker returns.
     */
    @Override
    public void onShowContent()
    {
        if(isViewMode)
        {
            // View mode hides both settings panels and the retry hint and shows the monitor panel
            // with its own job name and SID labels.
            findViewById(R.id.setting_content).setVisibility(View.GONE);
            findViewById(R.id.other_setting_content).setVisibility(View.GONE);
            findViewById(R.id.monitor_content).setVisibility(View.VISIBLE);
            findViewById(R.id.hint_retry_message).setVisibility(View.GONE);

            ((TextView)findViewById(R.id.monitor_content_title).findViewById(R.id.txt_title)).setText(R.string.title_monitorlist);
            ((TextView)findViewById(R.id.txt_monitor_db_jobname).findViewById(R.id.txt_field)).setText(R.string.field_title_database_jobname);
            ((TextView)findViewById(R.id.txt_monitor_db_sid).findViewById(R.id.txt_field)).setText("SID");
        }
        else
        {

            // Edit and create modes hide the last check panel. The last-modify panel appears only
            // for an existing service, since a new entry has no modify record.
            findViewById(R.id.last_info_content).setVisibility(View.GONE);

            if(isCreateMode)
            {
                findViewById(R.id.last_modify).setVisibility(View.GONE);
            }
            else
            {
                findViewById(R.id.last_modify).setVisibility(View.VISIBLE);
            }
        }

        // The schedule row shows the chosen template names in txt_schedule_template, so its value
        // view is hidden.
        findViewById(R.id.lnl_schedule_template).findViewById(R.id.txt_value).setVisibility(View.GONE);
        findViewById(R.id.sqljobmgmt_action).setVisibility(View.GONE);

        ((TextView)findViewById(R.id.sqljobmgmt_last_check_info).findViewById(R.id.txt_title)).setText(R.string.field_title_last_check_info);
        ((TextView)findViewById(R.id.hint_sqljobmgmt_last_check_info).findViewById(R.id.txt_hint)).setText(_mContext.getString(R.string.hint_last_check_info));
        ((TextView)findViewById(R.id.sqljobmgmt_last_check_time).findViewById(R.id.txt_field)).setText(R.string.field_title_last_check_time);
        ((TextView)findViewById(R.id.sqljobmgmt_last_check_excute_status).findViewById(R.id.txt_field)).setText(R.string.field_excute_status);
        ((TextView)findViewById(R.id.sqljobmgmt_last_check_status).findViewById(R.id.txt_field)).setText(R.string.field_title_last_check_status);
        ((TextView)findViewById(R.id.sqljobmgmt_last_check_response_time).findViewById(R.id.txt_field)).setText(R.string.field_title_last_check_response_time);
        ((TextView)findViewById(R.id.sqljobmgmt_last_check_message).findViewById(R.id.txt_field)).setText(R.string.field_title_last_check_message);

        ((TextView)findViewById(R.id.setting_info).findViewById(R.id.txt_title)).setText(R.string.title_oraclejobmgmt_monitorlist);
        ((TextView)findViewById(R.id.oraclejobmgmt_sid).findViewById(R.id.txt_field)).setText("SID");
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

        ((TextView)findViewById(R.id.sqlexecutemgmt_hint).findViewById(R.id.txt_hint)).setText(R.string.hint_oracle_job);

        txt_last_checktime = (TextView)findViewById(R.id.sqljobmgmt_last_check_time).findViewById(R.id.txt_value);
        txt_last_excute_staus = (TextView)findViewById(R.id.sqljobmgmt_last_check_excute_status).findViewById(R.id.txt_value);
        txt_last_staus = (TextView)findViewById(R.id.sqljobmgmt_last_check_status).findViewById(R.id.txt_value);
        txt_last_responsetime = (TextView)findViewById(R.id.sqljobmgmt_last_check_response_time).findViewById(R.id.txt_value);
        txt_last_message = (TextView)findViewById(R.id.sqljobmgmt_last_check_message).findViewById(R.id.txt_value);

        edt_display_name = (EditText)findViewById(R.id.sqljobmgmt_display_name).findViewById(R.id.edt_value);
        txt_schedule_template = (TextView)findViewById(R.id.lnl_schedule_template).findViewById(R.id.txt_field);
        edt_sid = (EditText)findViewById(R.id.oraclejobmgmt_sid).findViewById(R.id.edt_value);
        edt_database_jobname = (EditText)findViewById(R.id.sqljobmgmt_database_jobname).findViewById(R.id.edt_value);

        txt_monitor_db_jobname = (TextView)findViewById(R.id.txt_monitor_db_jobname).findViewById(R.id.txt_value);
        txt_monitor_db_sid = (TextView)findViewById(R.id.txt_monitor_db_sid).findViewById(R.id.txt_value);
        // The job name and SID come from the loaded record and cannot be typed. The job name also
        // loses focus, so the user cannot place the cursor in it.
        edt_database_jobname.setEnabled(false);
        edt_database_jobname.setFocusable(false);
        edt_sid.setEnabled(false);
        // The display name is limited to 50 characters and the job name to 100.
        InputFilter.LengthFilter filter1 = new InputFilter.LengthFilter(50);
        InputFilter.LengthFilter filter2 = new InputFilter.LengthFilter(100);
        edt_display_name.setFilters(new InputFilter[]{filter1});
        edt_database_jobname.setFilters(new InputFilter[]{filter2});
        edt_display_name.setHint(R.string.hint_displayname);
        // serverName and serviceSeqId are read here and not in onCreate, so they are set before
        // the load below needs them.
        serverName = getIntent().getExtras().getString("ServerSeqId");
        serviceSeqId = getIntent().getExtras().getInt("ServiceSeqId");

        if(findViewById(R.id.lnl_schedule_template) != null)
        {
            // Tapping the schedule row goes through changePage(Class), which saves the form to the
            // cache and opens the template picker with request code 13.
            findViewById(R.id.lnl_schedule_template).setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View view)
                {
                    changePage(ScheduleTemplate_SelectContent.class);
                }
            });
        }

        ((Switch) findViewById(R.id.swh_applyhost_monitorseting).findViewById(R.id.swh_active)).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
        {
            @Override
            public void onCheckedChanged(CompoundButton button, boolean isChecked)
            {
                // Applying the host's monitor settings hides the service's own settings panel, and
                // turning it off shows the panel again.
                findViewById(R.id.lnl_settings_content).setVisibility(isChecked ? View.GONE : View.VISIBLE);
            }
        });

        // Must run before the fill code below, which uses the RPA views and listeners created
        // there.
        onShowContent_RPA();
        // An existing service is fetched from the server on a worker thread. A new one is filled
        // at once from ServiceInfo.
        if(!isCreateMode)
        {
            showProcess(_mContext.getString(R.string.title_footer_message_loaddata));
            Start(new Thread(new Runnable() {
                public void run() {
                    try {
                        // With serviceSeqId 57, edit mode requests
                        // "ServiceInfos/?ServiceSeqId=57&GetMode=GetSettingDetail", while view
                        // mode leaves out the GetMode part.
                        JSONObject jsonReturn = onCallAPIProcess(ICommonFunction.httpType.Get, "ServiceInfos/?ServiceSeqId=" + serviceSeqId + (isViewMode ? "" : "&GetMode=GetSettingDetail"), null);
                        // A failed load has already hidden the progress and shown the error. The screen
                        // stays unfilled, and Back closes it, as loadFinish stays false.
                        if (jsonReturn.has("Error")) return;

                        final String strReturn = jsonReturn.toString();
                        // Reads the cached copy under the current key. Here it is only used in the
                        // test below.
                        final String readValue = read(serverName + orgFileName, monitorType);
                        _mHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                _iismgmtCofigModel config = new _iismgmtCofigModel();
                                if (!readValue.equals("") || !strReturn.equals("")) {
                                    JSONArray ResultArray = new JSONArray();
                                    try {
                                        // Only the first entry of "Result" is used. If parsing
                                        // fails, the exception is logged and the blank model
                                        // created above is shown instead.
                                        ResultArray = new JSONObject(strReturn).getJSONArray("Result");

                                        config = ICommonValues.gson.fromJson(ResultArray.getJSONObject(0).toString(), _iismgmtCofigModel.class);

                                        save(config, "", serverName + config.getServerIP().replace(".", ""), monitorType);
                                    } catch (Exception ex) {
                                        CommonFunction.putWarnLog(ex);
                                    }
                                    // Points orgFileName at that key, so the next changePage or
                                    // onSaveEvent reads the copy just cached.
                                    orgFileName = config.getServerIP().replace(".", "");
                                    txt_last_checktime.setText(config.getLastCheckTime());
                                    txt_last_excute_staus.setText(config.getLastExcuteStatus());
                                    txt_last_staus.setText(config.getLastStatus());
                                    txt_last_responsetime.setText(String.valueOf(config.getLastResponseTime()));
                                    txt_last_message.setText(config.getLastMessage());
                                    // Makes the last message row open the full message, titled
                                    // with the display name.
                                    setLastMessageClick(R.id.sqljobmgmt_last_check_message, config.getDisplayServiceName(), config.getLastMessage());

                                    edt_display_name.setText(config.getDisplayServiceName());
                                    edt_database_jobname.setText(config.getDBJobName());
                                    edt_sid.setText(config.getDBName());

                                    ((TextView) findViewById(R.id.last_modify_user).findViewById(R.id.txt_value)).setText(config.getModifyUser());
                                    ((TextView) findViewById(R.id.last_modify_date).findViewById(R.id.txt_value)).setText(config.getModifyDate());

                                    txt_monitor_db_jobname.setText(config.getDBJobName());
                                    txt_monitor_db_sid.setText(config.getDBName());

                                    txt_keywords.setText(config.getSkillkeywords());
                                    txt_skill.setText(config.getSkillName());
                                    RobotId = config.getRobotId();
                                    RobotName = config.getRobotName();
                                    SkillId = config.getSkillId();

                                    // The switch state is set with the listener detached, so
                                    // loading a record with RPA on does not open the confirmation
                                    // dialog or send the account update.
                                    switch_enablerpa.setOnCheckedChangeListener(null);
                                    switch_enablerpa.setChecked(config.getEnableRPA().equals("Y"));
                                    if(config.getEnableRPA().equals("Y"))
                                    {
                                        // A record with RPA on under an account with RPA off is
                                        // shown as off, with the skill fields hidden and no picker
                                        // click.
                                        if(getLoginModel().getRPAEnable().equals("N"))
                                        {
                                            switch_enablerpa.setChecked(false);
                                            txt_skill.setVisibility(View.GONE);
                                            configurepanel_keywords.setVisibility(View.GONE);
                                            configurepanel_campid.findViewById(R.id.txt_field2).setVisibility(View.GONE);
                                            findViewById(R.id.configurepanel_rpaenable).setOnClickListener(null);
                                        }
                                        else {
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


                                    // The apply-server switch and the schedule templates exist
                                    // only on the settings screen, so view mode skips them.
                                    if (!isViewMode) {
                                        boolean tmpApplySetting = config.getApplyServerSetting().equals("Y");
                                        findViewById(R.id.lnl_settings_content).setVisibility(tmpApplySetting ? View.GONE : View.VISIBLE);

                                        ((Switch) findViewById(R.id.swh_applyhost_monitorseting).findViewById(R.id.swh_active)).setChecked(tmpApplySetting);

                                        ArrayList<_ScheduleTemplateModel> ScheduleTemplateModelSet = config.getTemplateScheduleModelSet();

                                        // A non-empty template list from the server replaces the
                                        // arrays from onCreate. An empty list keeps the
                                        // server-level arrays read from ServerInfo.
                                        if (ScheduleTemplateModelSet.size() != 0) {
                                            TemplateScheduleModelSet = new JSONArray();
                                            TemplateScheduleIdSet = new JSONArray();
                                        }

                                        String scheduleName = "";
                                        for (int j = 0; j < ScheduleTemplateModelSet.size(); j++) {
                                            try {
                                                // Each template model is turned into JSON through
                                                // gson, so the arrays hold the same shape as the
                                                // picker results in onActivityResult.
                                                JSONObject scheduleJsom = new JSONObject(ICommonValues.gson.toJson(ScheduleTemplateModelSet.get(j)));
                                                TemplateScheduleModelSet.put(scheduleJsom);
                                                TemplateScheduleIdSet.put(scheduleJsom.getInt("TemplateScheduleId"));
                                            } catch (JSONException e) {
                                                e.printStackTrace();
                                            }
                                        }

                                        // Joins template names with commas, so "Daily" and "Night"
                                        // give "Daily,Night".
                                        for (int i = 0; i < TemplateScheduleModelSet.length(); i++) {
                                            try {
                                                JSONObject jsonObject = TemplateScheduleModelSet.getJSONObject(i);
                                                try {
                                                    if (!scheduleName.equals("")) {
                                                        scheduleName += ",";
                                                    }

                                                    scheduleName += jsonObject.getString("TemplateScheduleName");
                                                } catch (JSONException e) {
                                                    e.printStackTrace();
                                                }
                                            } catch (JSONException e) {
                                                e.printStackTrace();
                                            }
                                        }
                                        txt_schedule_template.setText(scheduleName);
                                    }

                                    // The role is compared in lower case under the English locale,
                                    // so "Reader" and "READER" both switch the page to read-only.
                                    if(config.getRoleType().toLowerCase(Locale.ENGLISH).equals("reader"))
                                    {
                                        setChildEnable(_mRootView, false);
                                        blReadMode = true;
                                    }
                                    // Takes the snapshot that equalPageInfo later compares
                                    // against, after every field has been filled, so onSaveEvent
                                    // sees the loaded values as unchanged.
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
        }
        else
        {
            // Create mode fills the form on the UI thread from ServiceInfo. The progress, snapshot
            // and loadFinish steps below mirror the end of the load path.
            _iismgmtCofigModel config = new _iismgmtCofigModel();

            try
            {
                // ServiceInfo is mapped onto the config model with gson and cached under
                // serverName plus its IP without dots, the same key scheme as the load path.
                config = gson.fromJson(ServiceInfo.toString(), _iismgmtCofigModel.class);
                save(config, "", serverName + config.getServerIP().replace(".", ""), monitorType);
            }
            catch (Exception ex)
            {
                CommonFunction.putWarnLog(ex);
            }

            orgFileName = config.getServerIP().replace(".", "");
            txt_last_checktime.setText(config.getLastCheckTime());
            txt_last_excute_staus.setText(config.getLastExcuteStatus());
            txt_last_staus.setText(config.getLastStatus());
            txt_last_responsetime.setText(String.valueOf(config.getLastResponseTime()));
            txt_last_message.setText(config.getLastMessage());
            setLastMessageClick(R.id.sqljobmgmt_last_check_message, config.getDisplayServiceName(), config.getLastMessage());

            edt_display_name.setText(config.getDisplayServiceName());
            edt_database_jobname.setText(config.getDBJobName());
            edt_sid.setText(config.getDBName());

            ((TextView) findViewById(R.id.last_modify_user).findViewById(R.id.txt_value)).setText(config.getModifyUser());
            ((TextView) findViewById(R.id.last_modify_date).findViewById(R.id.txt_value)).setText(config.getModifyDate());

            txt_monitor_db_jobname.setText(config.getDBJobName());
            txt_monitor_db_sid.setText(config.getDBName());

            txt_keywords.setText(config.getSkillkeywords());
            txt_skill.setText(config.getSkillName());
            RobotId = config.getRobotId();
            RobotName = config.getRobotName();
            SkillId = config.getSkillId();

            // Same RPA state handling as the load path, with the listener detached while the state
            // is set.
            switch_enablerpa.setOnCheckedChangeListener(null);
            switch_enablerpa.setChecked(config.getEnableRPA().equals("Y"));
            if(config.getEnableRPA().equals("Y"))
            {
                if(getLoginModel().getRPAEnable().equals("N"))
                {
                    switch_enablerpa.setChecked(false);
                    txt_skill.setVisibility(View.GONE);
                    configurepanel_keywords.setVisibility(View.GONE);
                    configurepanel_campid.findViewById(R.id.txt_field2).setVisibility(View.GONE);
                    findViewById(R.id.configurepanel_rpaenable).setOnClickListener(null);
                }
                else {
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

            if(!isViewMode)
            {
                boolean tmpApplySetting = config.getApplyServerSetting().equals("Y");
                findViewById(R.id.lnl_settings_content).setVisibility(tmpApplySetting ? View.GONE : View.VISIBLE);

                ((Switch) findViewById(R.id.swh_applyhost_monitorseting).findViewById(R.id.swh_active)).setChecked(tmpApplySetting);

                // Template names come from the field arrays, which onActivityResult may have
                // replaced since onCreate, so a re-render shows the latest choice.
                String scheduleName = "";
                for(int i=0;i<TemplateScheduleModelSet.length();i++) {
                    try {
                        JSONObject jsonObject = TemplateScheduleModelSet.getJSONObject(i);
                        try {
                            if(!scheduleName.equals("")){scheduleName += ",";}

                            scheduleName += jsonObject.getString("TemplateScheduleName");
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                txt_schedule_template.setText(scheduleName);
            }

            if(config.getRoleType().toLowerCase(Locale.ENGLISH).equals("reader"))
            {
                setChildEnable(_mRootView, false);
                blReadMode = true;
            }

            // Only the first render takes the snapshot. A re-render after a picker keeps comparing
            // against the state at opening, although create mode saves either way.
            if(!loadFinish)
            {
                savePageInfo();
            }

            loadFinish = true;
            hideProcess();
        }

    }

    /**
     * Saves the form to the cache under a key derived from the job name and opens targetClass with
     * request code 13, which onActivityResult handles as a schedule template result. It returns
     * early without opening anything when validation fails.
     */
    @Override
    protected void changePage(Class targetClass)
    {
        if (!RequirementValidation())
            return;

        Intent newPage = new Intent(getApplicationContext(), targetClass);

        try
        {
            // Dots are removed for the cache key, so "SCOTT.BACKUP" becomes "SCOTTBACKUP".
            String jobName = (edt_database_jobname.getText().toString()).replace(".", "");
            String displayName = edt_display_name.getText().toString();
            // Looks for the working copy under the previous key. If one is found it is updated,
            // otherwise a new config is built as long as the job name key is not empty.
            String tmpConfig = read(serverName + orgFileName, monitorType);
            if (!tmpConfig.equals("")) {
                _iismgmtCofigModel config = gson.fromJson(tmpConfig, _iismgmtCofigModel.class);
                config.setServerName(serverName);
                // The config's ServerIP comes from the "ServerName" extra, not from ServerInfo.
                config.setServerIP(getIntent().getStringExtra("ServerName"));
                config.setDisplayServiceName(displayName);
                config.setDBJobName(edt_database_jobname.getText().toString());
                config.setDBName(edt_sid.getText().toString());
                changePage_RPA(config);

                // Moves orgFileName to the new key before saving, so later reads on this page find
                // the copy written next.
                orgFileName = jobName;

                save(config, "", serverName + jobName, monitorType);
            } else if (!jobName.equals("")) {

                // A job name made only of dots yields an empty key, and then nothing is cached and
                // orgFileName keeps its previous value.
                _iismgmtCofigModel config = new _iismgmtCofigModel();
                config.setServerName(serverName);
                config.setServerIP(getIntent().getStringExtra("ServerName"));
                config.setDisplayServiceName(displayName);
                config.setDBName(edt_sid.getText().toString());
                config.setDBJobName(edt_database_jobname.getText().toString());
                changePage_RPA(config);

                orgFileName = jobName;

                save(config, "", serverName + jobName, monitorType);
            }

            newPage.putExtra("ServerSeqId", serverName);
            newPage.putExtra("Application_Pool", jobName);
            // After either save branch this equals the new key, so the next page receives the key
            // that was just written.
            newPage.putExtra("Org_Application_Pool", orgFileName);
            newPage.putExtra("ServerInfo", ServerInfo.toString());
            newPage.putExtra("MonitorType", monitorType);
            newPage.putExtra("ServiceSeqId", serviceSeqId);
            newPage.putExtra("isModify", isModify);
            newPage.putExtra("firstTime", firstTime);
            newPage.putExtra("isCreateMode", isCreateMode);

            // Template ids are sent as strings. A JSONException here lands in the outer catch and
            // leaves the remaining extras unset.
            ArrayList<String> templateIDList = new ArrayList<>();
            for (int i = 0; i < TemplateScheduleIdSet.length(); i++) {
                templateIDList.add(String.valueOf(TemplateScheduleIdSet.getInt(i)));
            }

            newPage.putExtra("TemplateIDs", templateIDList);

            if(isCreateMode)
            {
                try
                {
                    // Create mode re-renders from ServiceInfo when the picker returns, so the
                    // display name, apply-server flag and RPA fields set so far are stored here.
                    // Otherwise they would be reset to the values ServiceInfo held before.
                    ServiceInfo.put("DisplayServiceName",  edt_display_name.getText().toString());
                    ServiceInfo.put("ApplyServerSetting", ((Switch) findViewById(R.id.swh_applyhost_monitorseting).findViewById(R.id.swh_active)).isChecked() ? "Y" : "N");
                    ServiceInfo.put("EnableRPA", switch_enablerpa.isChecked() ? "Y" : "N");
                    ServiceInfo.put("SkillId", SkillId);
                    ServiceInfo.put("SkillName", txt_skill.getText().toString());
                    ServiceInfo.put("Skillkeywords", txt_keywords.getText().toString());
                    ServiceInfo.put("RobotId", RobotId);
                    ServiceInfo.put("RobotName", RobotName);
                }
                catch (JSONException ex)
                {
                    CommonFunction.putWarnLog(ex);
                }
            }
        }
        catch (Exception ex)
        {
            CommonFunction.putWarnLog(ex);
        }
        // Runs even after an exception above was logged, so the page opens with whatever extras
        // were added so far.
        startActivityForResult(newPage, 13);
    }

    /**
     * Same steps as changePage(Class) but with a request code chosen by the caller. The RPA row
     * uses it with REQUEST_SELECT_SKILL_DETAIL so the result reaches the skill case of
     * onActivityResult.
     */
    @Override
    protected void changePage(Class targetClass, int requestCode)
    {
        if (!RequirementValidation())
            return;

        Intent newPage = new Intent(getApplicationContext(), targetClass);

        try
        {
            String jobName = (edt_database_jobname.getText().toString()).replace(".", "");
            String displayName = edt_display_name.getText().toString();
            String tmpConfig = read(serverName + orgFileName, monitorType);
            if (!tmpConfig.equals("")) {
                _iismgmtCofigModel config = gson.fromJson(tmpConfig, _iismgmtCofigModel.class);
                config.setServerName(serverName);
                config.setServerIP(getIntent().getStringExtra("ServerName"));
                config.setDisplayServiceName(displayName);
                config.setDBJobName(edt_database_jobname.getText().toString());
                config.setDBName(edt_sid.getText().toString());

                changePage_RPA(config);

                orgFileName = jobName;

                save(config, "", serverName + jobName, monitorType);
            } else if (!jobName.equals("")) {

                _iismgmtCofigModel config = new _iismgmtCofigModel();
                config.setServerName(serverName);
                config.setServerIP(getIntent().getStringExtra("ServerName"));
                config.setDisplayServiceName(displayName);
                config.setDBName(edt_sid.getText().toString());
                config.setDBJobName(edt_database_jobname.getText().toString());
                changePage_RPA(config);

                orgFileName = jobName;

                save(config, "", serverName + jobName, monitorType);
            }

            newPage.putExtra("ServerSeqId", serverName);
            newPage.putExtra("Application_Pool", jobName);
            newPage.putExtra("Org_Application_Pool", orgFileName);
            newPage.putExtra("ServerInfo", ServerInfo.toString());
            newPage.putExtra("MonitorType", monitorType);
            newPage.putExtra("ServiceSeqId", serviceSeqId);
            newPage.putExtra("isModify", isModify);
            newPage.putExtra("firstTime", firstTime);
            newPage.putExtra("isCreateMode", isCreateMode);

            ArrayList<String> templateIDList = new ArrayList<>();
            for (int i = 0; i < TemplateScheduleIdSet.length(); i++) {
                templateIDList.add(String.valueOf(TemplateScheduleIdSet.getInt(i)));
            }
            newPage.putExtra("TemplateIDs", templateIDList);

            if(isCreateMode)
            {
                try
                {
                    ServiceInfo.put("DisplayServiceName",  edt_display_name.getText().toString());
                    ServiceInfo.put("ApplyServerSetting", ((Switch) findViewById(R.id.swh_applyhost_monitorseting).findViewById(R.id.swh_active)).isChecked() ? "Y" : "N");
                    ServiceInfo.put("EnableRPA", switch_enablerpa.isChecked() ? "Y" : "N");
                    ServiceInfo.put("SkillId", SkillId);
                    ServiceInfo.put("SkillName", txt_skill.getText().toString());
                    ServiceInfo.put("Skillkeywords", txt_keywords.getText().toString());
                    ServiceInfo.put("RobotId", RobotId);
                    ServiceInfo.put("RobotName", RobotName);
                }
                catch (JSONException ex)
                {
                    CommonFunction.putWarnLog(ex);
                }
            }
        }
        catch (Exception ex)
        {
            CommonFunction.putWarnLog(ex);
        }
        // The request code is passed through unchanged and onActivityResult picks its branch by
        // it.
        startActivityForResult(newPage, requestCode);
    }


    @Override
    public void onSaveEvent()
    {
        // Saving runs only after loading has finished, never in reader mode, and only when the
        // page differs from the snapshot. Create mode always saves, because the new entry has to
        // be handed back to the caller. Otherwise the cached file is dropped and the page closes
        // with RESULT_CANCELED.
        if(loadFinish && !blReadMode && (!equalPageInfo() || isCreateMode))
        {
            // Validation failing leaves the page open with the error on the job name field.
            if (!RequirementValidation())
                return;

            // Menu clicks stay off while saving. Edit mode turns them back on after the PUT thread
            // ends, and create mode finishes the page instead.
            setMenuClickEnable(false);

            // Key of the updated working copy, the job name without dots, also used to delete the
            // cache file after a successful PUT.
            final String jobName = (edt_database_jobname.getText().toString()).replace(".", "");

            _iismgmtCofigModel config = new _iismgmtCofigModel();

            // Starts from the cached copy when one exists, so fields that are not on the form,
            // such as ServiceSeqId, MonitorEnable and AutoStart, survive into the model below.
            if(orgFileName != null && !orgFileName.equals("")) {

                final String tmpConfig = read(serverName + orgFileName, monitorType);
                if (!tmpConfig.equals("")) {
                    config = gson.fromJson(tmpConfig, _iismgmtCofigModel.class);
                }
            }

            // Only the form's own fields overwrite the cached values.
            config.setServerName(serverName);
            config.setDisplayServiceName(edt_display_name.getText().toString());
            config.setDBJobName(edt_database_jobname.getText().toString());
            config.setDBName(edt_sid.getText().toString());
            config.setApplyServerSetting(((Switch) findViewById(R.id.swh_applyhost_monitorseting).findViewById(R.id.swh_active)).isChecked() ? "Y" : "N");

            save(config, "", serverName + jobName, monitorType);

            final _ServiceInfosModel serviceInfo = new _ServiceInfosModel();

            try
            {
                // ServerIP is taken from ServerInfo's "ServerName" key. If it is missing, the
                // error is logged and ServerIP stays unset.
                serviceInfo.setServerIP(ServerInfo.getString("ServerName"));
            }
            catch (JSONException ex)
            {
                CommonFunction.putWarnLog(ex);
            }

            serviceInfo.setServiceSeqId(config.getServiceSeqId());
            serviceInfo.setEnableMonitor(config.getMonitorEnable());
            serviceInfo.setServiceType("" + monitorType);
            serviceInfo.setAutoStart(config.getAutoStart());
            // serverName must hold a decimal integer, since Integer.parseInt throws
            // NumberFormatException for anything else.
            serviceInfo.setServerSeqId(Integer.parseInt(serverName));
            serviceInfo.setDisplayServiceName(config.getDisplayServiceName());
            serviceInfo.setDBJobName(config.getDBJobName());
            serviceInfo.setDBName(config.getDBName());
            serviceInfo.setApplyServerSetting(config.getApplyServerSetting());

            onSaveEvent_RPA(serviceInfo);

            // A JSONException on one id is printed and that id is left out, while the others are
            // still sent.
            ArrayList<String> templateIDList = new ArrayList<String>();
            for (int i = 0; i < TemplateScheduleIdSet.length(); i++) {
                try {
                    templateIDList.add(String.valueOf(TemplateScheduleIdSet.getInt(i)));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            serviceInfo.setTemplateScheduleIdSet(templateIDList);


            if (!isCreateMode)
            {
                // The model is serialized on the UI thread before the worker starts, so the
                // request carries the form as it was at this moment.
                final String jsonData = gson.toJson(serviceInfo);
                showProcess(_mContext.getString(R.string.title_footer_message_savedata));
                Start(new Thread(new Runnable() {
                    public void run() {
                        try {
                            // PUTs the service to ServiceInfos/<serviceSeqId>.
                            JSONObject jsonReturn = onCallAPIProcess(ICommonFunction.httpType.Put, "ServiceInfos/" + serviceSeqId, new JSONObject(jsonData));
                            if (jsonReturn != null && !jsonReturn.has("Error")) {
                                // Deletes the cache file once the server has the data. For
                                // serverName "12", job key "SCOTTBACKUP" and monitorType 44 the
                                // name is "12SCOTTBACKUP44.txt".
                                deleteFile(serverName + jobName + monitorType + ".txt");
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
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                        // Runs on the worker thread after success, failure or an exception, so the
                        // menu becomes usable again in each case.
                        setMenuClickEnable(true);
                    }
                }));
            }
            else
            {
                // The caller of a new entry gets full template models, not just ids, so each
                // stored JSON string is mapped back to _ScheduleTemplateModel with gson.
                ArrayList<_ScheduleTemplateModel> _ScheduleTemplateModelSet = new ArrayList<>();
                for(int i=0;i<TemplateScheduleModelSet.length();i++)
                {
                    try {
                        _ScheduleTemplateModelSet.add(gson.fromJson(this.TemplateScheduleModelSet.getString(i), _ScheduleTemplateModel.class));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                serviceInfo.setTemplateScheduleModelSet(_ScheduleTemplateModelSet);
                // A new entry without a display name is named after its job, so job "BACKUP_JOB"
                // becomes "BACKUP_JOB_OracleJob".
                if(config.getDisplayServiceName().equals(""))
                {
                    serviceInfo.setDisplayServiceName(config.getDBJobName()+"_OracleJob");
                }
                else
                {
                    serviceInfo.setDisplayServiceName(config.getDisplayServiceName());
                }

                // Returns the new service as gson JSON together with its ServicePosition under
                // RESULT_OK, and nothing is sent to the server here.
                Intent _result = new Intent();
                _result.putExtra("ServiceInfo", gson.toJson(serviceInfo));
                _result.putExtra("ServicePosition", ServicePosition);
                setResult(RESULT_OK, _result);
                finish();
            }
            return;
        }
        // Closing without a save removes the cached working copy and returns RESULT_CANCELED.
        String jobName = edt_database_jobname.getText().toString();
        jobName = jobName.replace(".", "");
        // The key is computed from the current job name field in the same way as the save path.
        deleteFile(serverName + jobName + monitorType + ".txt");
        setResult(RESULT_CANCELED);
        finish();
    }

    @Override
    protected void resumeActionAfterAlert()
    {
        // When isAction was set by a start, stop or restart request, this call only clears it.
        // Otherwise the cached file is removed and the page closes with RESULT_ERROR.
        if (!isAction) {
            String jobName = edt_database_jobname.getText().toString();
            jobName = jobName.replace(".", "");
            deleteFile(serverName + jobName + monitorType + ".txt");
            setResult(RESULT_ERROR);
            finish();
        }
        else
            isAction = false;
    }

    @Override
    public void onDeleteEvent()
    {
        try
        {
            // Only opens the confirmation. The delete itself runs in the menu_title_delete case of
            // showSimpleDialogResult.
            showSimpleDialog(R.string.menu_title_delete, R.string.alert_confirmcancel_message);
        }
        catch (Exception ex)
        {
            // Shown if the confirmation dialog cannot be opened, with error code 902.
            showErrorDialog("Error", _mContext.getString(R.string.alert_setdataerror), 902);
            return;
        }
    }

    @Override
    protected void onCancelDialog(int titleId)
    {
        super.onCancelDialog(titleId);
    }

    /**
     * Runs the action of a confirmed dialog, chosen by its title resource. The refresh, stop and
     * start cases each POST an action request to WindowsServices for this service.
     */
    @Override
    protected void showSimpleDialogResult(int alertResCode) {
        switch (alertResCode) {
            case R.string.menu_title_delete: {

                // The cached file is removed once the delete is confirmed. Failures here are
                // ignored.
                try
                {
                    String jobName = edt_database_jobname.getText().toString();
                    jobName = jobName.replace(".", "");
                    deleteFile(serverName + jobName + monitorType + ".txt");
                }
                catch (Exception ex)
                {

                }

                // An existing service is deleted on the server, and the page closes with RESULT_DELETE
                // only when the call succeeds. A new entry was never sent, so only its
                // ServicePosition goes back under "DeleteServicePosition".
                if (!isCreateMode) {
                    showProcess(_mContext.getString(R.string.title_footer_message_deletedata));
                    Start(new Thread(new Runnable() {
                        public void run() {
                            try {
                                JSONObject jsonReturn = onCallAPIProcess(ICommonFunction.httpType.Delete, "ServiceInfos/" + serviceSeqId, null);
                                if (jsonReturn != null && !jsonReturn.has("Error")) {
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
                            } catch (final JSONException ex) {
                                CommonFunction.putWarnLog(ex);
                            }
                        }
                    }));
                } else {
                    Intent _result = new Intent();
                    _result.putExtra("DeleteServicePosition", ServicePosition);
                    setResult(RESULT_DELETE, _result);
                    finish();
                }
                break;
            }
            case R.string.alert_title_refresh: {
                try {
                    showProcess(_mContext.getString(R.string.title_footer_message_loaddata));
                    // The request body is {"ServiceId": serviceSeqId, "Action": "restart"}. The
                    // stop and start cases differ only in the Action value.
                    final JSONObject doAction = new JSONObject();

                    doAction.put("ServiceId", serviceSeqId);
                    doAction.put("Action", "restart");
                    // Set before the request so that resumeActionAfterAlert only clears it and
                    // keeps the page open.
                    isAction = true;
                    showProcess(_mContext.getString(R.string.alert_running));
                    Start(new Thread(new Runnable() {
                        public void run() {
                            try {
                                // On success a short toast asks the user to wait. On failure the
                                // progress is hidden and no message is shown.
                                final JSONObject jsonReturn = onCallAPIProcess(ICommonFunction.httpType.Post, "WindowsServices", doAction);
                                _mHandler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        hideProcess();
                                        try {
                                            if (jsonReturn != null && !jsonReturn.has("Error")) {
                                                Toast.makeText(getApplicationContext(), R.string.alert_sendandwait, Toast.LENGTH_SHORT).show();
                                            }
                                        } catch (Exception ex) {
                                            CommonFunction.putWarnLog(ex);
                                        }
                                        hideProcess();
                                    }
                                });
                            } catch (JSONException ex) {
                                CommonFunction.putWarnLog(ex);
                            }
                        }
                    }));
                } catch (JSONException ex) {
                    CommonFunction.putWarnLog(ex);
                }
                break;
            }
            case R.string.alert_title_stop: {
                btn_stop.setEnabled(false);

                try {
                    // Same request shape as the restart case, with Action "stop".
                    final JSONObject doAction = new JSONObject();

                    doAction.put("ServiceId", serviceSeqId);
                    doAction.put("Action", "stop");
                    isAction = true;
                    showProcess(_mContext.getString(R.string.alert_running));
                    Start(new Thread(new Runnable() {
                        public void run() {
                            try {
                                final JSONObject jsonReturn = onCallAPIProcess(ICommonFunction.httpType.Post, "WindowsServices", doAction);
                                _mHandler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        hideProcess();

                                        if (jsonReturn != null && !jsonReturn.has("Error")) {
                                            Toast.makeText(getApplicationContext(), R.string.alert_sendandwait, Toast.LENGTH_SHORT).show();
                                        }
                                        hideProcess();
                                    }
                                });
                            } catch (JSONException ex) {
                                CommonFunction.putWarnLog(ex);
                            }
                        }
                    }));
                } catch (JSONException ex) {
                    CommonFunction.putWarnLog(ex);
                }
                break;
            }
            case R.string.alert_title_start: {
                btn_run.setEnabled(false);

                try {
                    // Same request shape as the restart case, with Action "start".
                    final JSONObject doAction = new JSONObject();

                    doAction.put("ServiceId", serviceSeqId);
                    doAction.put("Action", "start");
                    isAction = true;
                    showProcess(_mContext.getString(R.string.alert_running));
                    Start(new Thread(new Runnable() {
                        public void run() {
                            try {
                                final JSONObject jsonReturn = onCallAPIProcess(ICommonFunction.httpType.Post, "WindowsServices", doAction);

                                _mHandler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        hideProcess();

                                        if (jsonReturn != null && !jsonReturn.has("Error")) {
                                            Toast.makeText(getApplicationContext(), R.string.alert_sendandwait, Toast.LENGTH_SHORT).show();
                                        }
                                        hideProcess();
                                    }
                                });
                            } catch (JSONException ex) {
                                CommonFunction.putWarnLog(ex);
                            }
                        }
                    }));
                } catch (JSONException ex) {
                    CommonFunction.putWarnLog(ex);
                }
                break;
            }
        }
    }

    /**
     * Fills the last check fields, the display name and the RPA fields from a service JSON. A
     * missing key throws JSONException to the caller and leaves the fields that follow unchanged.
     */
    @Override
    public void onCovertData(JSONObject CurrentObj) throws JSONException
    {
        txt_last_checktime.setText(CurrentObj.getString("LastCheckTime"));
        txt_last_excute_staus.setText(CurrentObj.getString("LastExcuteStatus"));
        txt_last_staus.setText(CurrentObj.getString("LastStatus"));
        // The response time is read with getString, so a numeric JSON value is shown as its text.
        txt_last_responsetime.setText(CurrentObj.getString("LastResponseTime"));
        txt_last_message.setText(CurrentObj.getString("LastMessage"));
        edt_display_name.setText(CurrentObj.getString("DisplayServiceName"));

        onCovertData_RPA(CurrentObj);
    }

    /**
     * Sets the enabled state and icon of the run, stop and refresh buttons from a status text.
     * "Running" enables stop and refresh, "Stopped" enables only run, and any other status
     * disables all three. status must not be null, since equals is called on it.
     */
    public void setActionButtons(String status)
    {
        if (status.equals("Running")) {
            btn_run.setEnabled(false);
            btn_stop.setEnabled(true);
            btn_refresh.setEnabled(true);
            btn_run.setImageResource(R.drawable.ic_btn_play_disable);
            btn_stop.setImageResource(R.drawable.ic_btn_stop);
            btn_refresh.setImageResource(R.drawable.ic_btn_refresh_black);
        } else if (status.equals("Stopped")) {
            btn_run.setEnabled(true);
            btn_stop.setEnabled(false);
            btn_refresh.setEnabled(false);
            btn_run.setImageResource(R.drawable.ic_btn_play);
            btn_stop.setImageResource(R.drawable.ic_btn_stop_disable);
            btn_refresh.setImageResource(R.drawable.ic_btn_refresh_disable);
        } else {
            btn_run.setEnabled(false);
            btn_stop.setEnabled(false);
            btn_refresh.setEnabled(false);
            btn_run.setImageResource(R.drawable.ic_btn_play_disable);
            btn_stop.setImageResource(R.drawable.ic_btn_stop_disable);
            btn_refresh.setImageResource(R.drawable.ic_btn_refresh_disable);
        }
    }

    /**
     * The job name is the only required field. An empty name puts an error on the field and moves
     * focus there, and any other value clears the error.
     */
    @Override
    protected boolean RequirementValidation()
    {
        boolean blResult = true;
        EditText editErrorFocus = null;

        if(edt_database_jobname.getText().toString().equals(""))
        {
            blResult = false;
            edt_database_jobname.setError(_mContext.getString(R.string.field_title_database_jobname) + _mContext.getString(R.string.validate_notnull_notempty));
            editErrorFocus = edt_database_jobname;
        }
        else
        {
            edt_database_jobname.setError(null);
        }

        if(editErrorFocus != null)
        {
            // Focus moves to the first field in error so the message is visible.
            editErrorFocus.requestFocusFromTouch();
        }

        return blResult;
    }

    /**
     * Handles picker results by request code. Anything other than RESULT_OK, or a result without
     * data, leaves the form unchanged.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        String strScheduleTemplate = "";

        if (resultCode == RESULT_OK) {
            if(data == null)
                return;

            switch (requestCode)
            {
                // schedule template selection
                case 13:
                    // A result without "TemplateScheduleStringArray" keeps the current selection.
                    // Otherwise both arrays are rebuilt from the returned JSON strings, so the new
                    // list replaces the old one entirely.
                    if(data.hasExtra("TemplateScheduleStringArray") ){
                        TemplateScheduleIdSet = new JSONArray();
                        TemplateScheduleModelSet = new JSONArray();

                        String[] TemplateScheduleStringArray = data.getStringArrayExtra("TemplateScheduleStringArray");
                        // An entry whose JSON fails to parse is printed and skipped, and the rest
                        // are still taken. The names are joined with commas for the label.
                        for(int i = 0; i < TemplateScheduleStringArray.length; i++){
                            try {
                                JSONObject scheduleJsom = new JSONObject(TemplateScheduleStringArray[i]);
                                TemplateScheduleModelSet.put(scheduleJsom);
                                TemplateScheduleIdSet.put(scheduleJsom.getInt("TemplateScheduleId"));

                                if(!strScheduleTemplate.equals(""))
                                {
                                    strScheduleTemplate += ",";
                                }

                                strScheduleTemplate += scheduleJsom.getString("TemplateScheduleName");

                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                        txt_schedule_template.setText(strScheduleTemplate);
                    }
                    break;

                // RPA robot/skill selection
                case REQUEST_SELECT_SKILL_DETAIL:
                {
                    // A result without "robot_id" leaves the RPA fields unchanged.
                    if(data.hasExtra("robot_id"))
                    {
                        txt_skill.setText(data.getStringExtra("robot_skill_name"));
                        txt_keywords.setText(data.getStringExtra("robot_skill_keywords"));
                        SkillId = data.getStringExtra("robot_skill");
                        RobotId = data.getStringExtra("robot_id");
                        RobotName = data.getStringExtra("robot_name");

                        try
                        {
                            // Copies the new choice into ServiceInfo, so the create-mode re-render
                            // below shows it instead of the previous values.
                            ServiceInfo.put("EnableRPA", switch_enablerpa.isChecked() ? "Y" : "N");
                            ServiceInfo.put("SkillId", SkillId);
                            ServiceInfo.put("SkillName", txt_skill.getText().toString());
                            ServiceInfo.put("Skillkeywords", txt_keywords.getText().toString());
                            ServiceInfo.put("RobotId", RobotId);
                            ServiceInfo.put("RobotName", RobotName);
                        }
                        catch (JSONException ex)
                        {
                            ex.printStackTrace();
                        }
                    }
                    break;
                }
            }
            // Create mode renders from ServiceInfo and the template arrays, so the form is rebuilt
            // to show the values the picker just set.
            if(this.isCreateMode)
            {
                onShowContent();
            }

        }
    }
}
