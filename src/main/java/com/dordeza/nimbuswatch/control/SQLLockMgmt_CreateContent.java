/*
 * Edits the settings of one SQL lock monitor: database name, display name, lock wait time in
 * seconds, lock count, schedule templates, an apply-server-settings switch and optional RPA skill
 * settings. onCreate reads the intent extras and must run before onShowContent, which binds the
 * views, loads any local draft stored under server id plus key, and wires the pickers. changePage
 * and onSaveEvent both save the draft through save(), and onActivityResult writes picker results
 * back into the views and fields. onSaveEvent builds a _ServiceInfosModel and, on a background
 * thread, posts it to "serviceinfos" in edit mode or to "ServiceTestConnect" in create mode. On
 * success it deletes the draft file and finishes.
 */
package com.dordeza.nimbuswatch.control;

import android.content.Intent;
import android.content.res.Configuration;
import android.text.InputFilter;
import android.text.InputType;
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

public class SQLLockMgmt_CreateContent extends _createEventMenu implements
        IContentCreateEvent
{

    /**
     * Reads the extras before any view work, because onShowContent and the pickers depend on
     * ServerInfo, the template arrays and orgFileName. A malformed ServerInfo string is only
     * logged, and the screen still builds.
     */
    @Override
    protected void onCreate()
    {
        setContentView(R.layout.content_sqllockmgmt_editpanel);

        // With no extra this defaults to false, which sends saves down the edit-mode path to
        // "serviceinfos".
        isCreateMode = getIntent().getBooleanExtra("isCreateMode", false);
        try
        {
            ServerInfo = new JSONObject(getIntent().getStringExtra("ServerInfo"));
            // Each array is taken only when the key is present and not JSON null. Otherwise the
            // field keeps its earlier value.
            if(!ServerInfo.isNull("TemplateScheduleModelSet")){
                TemplateScheduleModelSet = ServerInfo.getJSONArray("TemplateScheduleModelSet");
            }
            if(!ServerInfo.isNull("TemplateScheduleIdSet")){
                TemplateScheduleIdSet = ServerInfo.getJSONArray("TemplateScheduleIdSet");
            }
        }
        catch (JSONException e)
        {
            CommonFunction.putWarnLog(e);
        }
        // This extra is the key of an existing draft. An empty or missing value means no draft is
        // loaded in onShowContent.
        orgFileName = getIntent().getExtras().getString("Application_Pool");
        onShowDirection();
        onShowContent();
    }

    /**
     * Both orientation cases are empty, so only the superclass handling takes effect.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig)
    {
        super.onConfigurationChanged(newConfig);
        switch (newConfig.orientation)
        {
            case Configuration.ORIENTATION_LANDSCAPE:
                break;
            case Configuration.ORIENTATION_PORTRAIT:
                break;
        }
    }

    /**
     * Type code for this monitor. It is passed to both pickers and to read/save/deleteFile,
     * becomes the ServiceType string "11", and is the number formatted into the analytics label.
     */
    private int monitorType = 11;
    /**
     * Holds the "ServerSeqId" extra, not a display name. It prefixes every draft key and must
     * parse as an int in onSaveEvent.
     */
    private String serverName;
    /**
     * Draft key appended to serverName. It starts as the "Application_Pool" extra and is replaced
     * by the current dotless database name each time changePage saves a draft.
     */
    private String orgFileName;
    /**
     * Parsed server JSON. It is forwarded to both pickers as a string and supplies the connection
     * fields added to the create-mode request.
     */
    private JSONObject ServerInfo;
    /**
     * Full template objects. Their names fill the schedule label, and in create mode they are
     * attached to the returned ServiceInfo.
     */
    private JSONArray TemplateScheduleModelSet;
    /**
     * Integer template ids, sent as strings in the "TemplateIDs" extra and in the saved model.
     */
    private JSONArray TemplateScheduleIdSet;
    private String mUrl;
    /**
     * Serialized _ServiceInfosModel, built on the calling thread and parsed again inside the save
     * thread.
     */
    private String jsonData;
    /**
     * Never changed in this class. It is only forwarded to the schedule template screen.
     */
    private boolean isModify = false;
    private boolean isCreateMode;
    private boolean firstTime = true;

    EditText edt_database_name;
    EditText edt_display_name;
    TextView txt_service_name;
    EditText edt_locktime;
    EditText edt_lockcount;
    TextView txt_schedule_template;

    Switch switch_enablerpa;
    EditText txt_keywords;
    TextView txt_skill;
    View configurepanel_campid;
    View configurepanel_keywords;

    /**
     * Robot and skill ids come from the draft or from the skill picker, and onSaveEvent_RPA copies
     * them into the saved model.
     */
    String RobotId = "";
    String RobotName = "";
    String SkillId = "";
    /**
     * Binds the RPA section: the enable switch, the skill label and the keyword field. It decides
     * whether the section appears at all and installs the switch listener that may ask the account
     * to turn RPA on. It must run before a draft sets the switch, so that loading a checked draft
     * also goes through the listener.
     */
    public void onShowContent_RPA() {
        ((TextView) findViewById(R.id.configurepanel_rpaenable).findViewById(R.id.txt_field)).
                setText(_mContext.getString(R.string.field_setting_rpaevent));
        ((TextView) findViewById(R.id.configurepanel_rpaenable).findViewById(R.id.txt_field2)).
                setText(_mContext.getString(R.string.field_setting_skill));
        ((TextView) findViewById(R.id.configurepanel_keywords).findViewById(R.id.txt_field)).
                setText(_mContext.getString(R.string.field_setting_keywords));

        configurepanel_campid = findViewById(R.id.configurepanel_rpaenable);
        configurepanel_keywords = findViewById(R.id.configurepanel_keywords);
        switch_enablerpa = (Switch) configurepanel_campid.findViewById(R.id.swh_active);
        txt_keywords = (EditText)configurepanel_keywords.findViewById(R.id.edt_value);
        txt_skill = (TextView)configurepanel_campid.findViewById(R.id.txt_value);

        //check whether RPA is enabled
        if(cf.read(_mContext, "RPAEnable", 103).contains("Y")){
            findViewById(R.id.other_setting_content2).setVisibility(View.VISIBLE);
        }else{
            findViewById(R.id.other_setting_content2).setVisibility(View.GONE);
        }

        // Opens the skill picker. It is attached to the RPA row only while the switch is on, so
        // tapping the row does nothing when RPA is off.
        onCheckedRPAListener = new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                Intent intent = new Intent(_mContext, RPADetailContent_SelectList.class);
                intent.putExtra("title", _mContext.getString(R.string.field_setting_skill));
                intent.putExtra("MonitorType", monitorType);
                intent.putExtra("ServerInfo", ServerInfo.toString());
                intent.putExtra("robot_skill", SkillId);
                intent.putExtra("isCreateMode", true);
                // Handled in onActivityResult under REQUEST_SELECT_SKILL_DETAIL. The current SkillId is
                // passed so the picker can mark it.
                startActivityForResult(intent, REQUEST_SELECT_SKILL_DETAIL);
            }
        };

        // Sets the starting visibility from the switch's current state. The listener is attached
        // afterwards, so this step does not trigger it.
        if (switch_enablerpa.isChecked())
        {
            txt_skill.setVisibility(View.VISIBLE);
            configurepanel_keywords.setVisibility(View.VISIBLE);
            configurepanel_campid.findViewById(R.id.txt_field2).setVisibility(View.VISIBLE);
            findViewById(R.id.configurepanel_rpaenable).setOnClickListener(onCheckedRPAListener);
        }
        else
        {
            txt_skill.setVisibility(View.GONE);
            configurepanel_campid.findViewById(R.id.txt_field2).setVisibility(View.GONE);
            configurepanel_keywords.setVisibility(View.GONE);
            findViewById(R.id.configurepanel_rpaenable).setOnClickListener(null);
        }

        // Turning the switch on shows the skill row and keywords if the account already has RPA.
        // When the account value is exactly "N", a confirmation dialog appears first. Turning it
        // off hides them.
        onCheckedChangeRPAListener = new CompoundButton.OnCheckedChangeListener()
        {
            @Override
            public void onCheckedChanged(final CompoundButton buttonView, final boolean isChecked)
            {
                // The thread body only posts a Runnable to _mHandler, so every view change and
                // dialog below runs through that handler.
                Start(new Thread(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        _mHandler.post(new Runnable()
                        {
                            @Override
                            public void run()
                            {
                                if(isChecked)
                                {
                                    // Only the exact value "N" asks for confirmation. Any other
                                    // value is treated as already enabled.
                                    if(getLoginModel().getRPAEnable().equals("N"))
                                    {
                                        showSimpleDialog(R.string.field_setting_enablerpa, R.string.field_setting_enablerpa_desc, new _dialogCommonFunction.dialogSimpleCallback() {
                                            @Override
                                            public void onCancelClick()
                                            {
                                                // The listener is detached while the switch is
                                                // reverted, so setChecked does not re-enter this
                                                // listener and reopen the dialog.
                                                buttonView.setOnCheckedChangeListener(null);
                                                buttonView.setChecked(!isChecked);
                                                buttonView.setOnCheckedChangeListener(onCheckedChangeRPAListener);
                                            }

                                            @Override
                                            public void onOkClick()
                                            {
                                                // OK runs the account update (PUT users/<UserSeqId>).
                                                {
                                                    showProcess(_mContext.getString(R.string.title_footer_message_savedata));
                                                    // The switch is disabled and detached while the
                                                    // account update runs, so a second tap cannot start
                                                    // another request.
                                                    buttonView.setEnabled(false);
                                                    buttonView.setOnCheckedChangeListener(null);
                                                    Start(new Thread(new Runnable()
                                                    {
                                                        @Override
                                                        public void run()
                                                        {
                                                            try
                                                            {
                                                                _loginModel loginModel = getLoginModel();
                                                                loginModel.setRPAEnable("Y");
                                                                loginModel.setCAMPID(loginModel.getCAMPID());
                                                                JSONObject jsonObject = new JSONObject(gson.toJson(loginModel));
                                                                JSONObject result = onCallAPIProcess(ICommonFunction.httpType.Put, "users/" + loginModel.getUserSeqId(), jsonObject);
                                                                // Success means a non-null reply without an "Error"
                                                                // key. Only then is the login model saved locally
                                                                // with RPAEnable "Y".
                                                                if (result != null && !result.has("Error"))
                                                                {
                                                                    try
                                                                    {
                                                                        loginModel.setRPAEnable("Y");
                                                                        saveLoginModel(loginModel);
                                                                        _mHandler.post(new Runnable()
                                                                        {
                                                                            @Override
                                                                            public void run()
                                                                            {
                                                                                txt_skill.setVisibility(View.VISIBLE);
                                                                                configurepanel_keywords.setVisibility(View.VISIBLE);
                                                                                configurepanel_campid.findViewById(R.id.txt_field2).setVisibility(View.VISIBLE);
                                                                                findViewById(R.id.configurepanel_rpaenable).setOnClickListener(onCheckedRPAListener);
                                                                                // The switch is set again with the listener
                                                                                // detached. This shows the checked state without
                                                                                // running this handler a second time, and then the
                                                                                // switch is re-enabled.
                                                                                buttonView.setOnCheckedChangeListener(null);
                                                                                buttonView.setChecked(isChecked);
                                                                                buttonView.setEnabled(true);
                                                                                buttonView.setOnCheckedChangeListener(onCheckedChangeRPAListener);
                                                                            }
                                                                        });
                                                                    }
                                                                    catch (Exception e)
                                                                    {
                                                                        CommonFunction.putWarnLog(e);
                                                                    }
                                                                }
                                                                else
                                                                {
                                                                    _mHandler.post(new Runnable()
                                                                    {
                                                                        @Override
                                                                        public void run()
                                                                        {
                                                                            // On failure the switch flips back to off without
                                                                            // firing the listener, is re-enabled, and a failure
                                                                            // notice is shown.
                                                                            buttonView.setOnCheckedChangeListener(null);
                                                                            buttonView.setChecked(!isChecked);
                                                                            buttonView.setOnCheckedChangeListener(onCheckedChangeRPAListener);
                                                                            buttonView.setEnabled(true);
                                                                            showNoticeDialog(_mContext.getString(R.string.app_name), _mContext.getString(R.string.field_setting_fail));
                                                                        }
                                                                    });
                                                                }
                                                                // Runs on the worker thread after either branch has
                                                                // posted its UI update.
                                                                hideProcess();
                                                            }
                                                            catch (JSONException e)
                                                            {
                                                                CommonFunction.putWarnLog(e);
                                                            }
                                                        }
                                                    }));

                                                }
                                            }
                                        });
                                    }
                                    else
                                    {
                                        // The account already allows RPA, so the skill row,
                                        // keywords and row click are enabled at once with no
                                        // request.
                                        txt_skill.setVisibility(View.VISIBLE);
                                        configurepanel_keywords.setVisibility(View.VISIBLE);
                                        configurepanel_campid.findViewById(R.id.txt_field2).setVisibility(View.VISIBLE);
                                        findViewById(R.id.configurepanel_rpaenable).setOnClickListener(onCheckedRPAListener);
                                    }
                                }
                                else
                                {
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

        // The listener is cleared and then set, so the switch ends up with exactly the one RPA
        // listener.
        switch_enablerpa.setOnCheckedChangeListener(null);
        switch_enablerpa.setOnCheckedChangeListener(onCheckedChangeRPAListener);
    }

    /**
     * Kept in fields so the handlers above can detach and reattach the same listener instances.
     */
    View.OnClickListener onCheckedRPAListener;
    CompoundButton.OnCheckedChangeListener onCheckedChangeRPAListener;

    /**
     * Copies the RPA state into the outgoing model. EnableRPA is "Y" or "N" from the switch, and
     * the skill name is read from the visible label, not kept separately.
     */
    public void onSaveEvent_RPA(_ServiceInfosModel serviceInfosModel)
    {
        serviceInfosModel.setEnableRPA((switch_enablerpa.isChecked() ? "Y" : "N"));
        serviceInfosModel.setRobotId(RobotId);
        serviceInfosModel.setRobotName(RobotName);
        serviceInfosModel.setSkillId(SkillId);
        serviceInfosModel.setSkillName(txt_skill.getText().toString());
        serviceInfosModel.setSkillkeywords(txt_keywords.getText().toString());
    }
    
    /**
     * Labels and binds every field, applies input limits, then loads the draft for serverName +
     * orgFileName if one exists. It wires the database picker, the schedule template row and the
     * apply-server switch, and finally shows the joined template names.
     */
    @Override
    public void onShowContent()
    {
        // The schedule row's value view is hidden. The template names are written into its field
        // label instead.
        findViewById(R.id.lnl_schedule_template).findViewById(R.id.txt_value).setVisibility(View.GONE);
        ((TextView)findViewById(R.id.sqllockmgmt_last_check_info).findViewById(R.id.txt_title)).setVisibility(View.GONE);
        findViewById(R.id.hint_sqllockmgmt_last_check_info).setVisibility(View.GONE);
        ((LinearLayout)findViewById(R.id.lnl_checkresult)).setVisibility(View.GONE);
        ((TextView) findViewById(R.id.setting_info).findViewById(R.id.txt_title)).setText(R.string.title_sqllockmgmt_monitorlist);
        ((TextView) findViewById(R.id.sqllockmgmt_database_name)
                .findViewById(R.id.txt_field))
                .setText(R.string.field_title_database_name);
        ((TextView) findViewById(R.id.sqllockmgmt_display_name)
                .findViewById(R.id.txt_field))
                .setText(R.string.field_title_display_name);
        ((TextView) findViewById(R.id.sqllockmgmt_locktime)
                .findViewById(R.id.txt_field))
                .setText(_mContext.getString(R.string.field_title_locktime) + "(" + _mContext.getString(R.string.field_monitor_sec) + ")");
        ((TextView) findViewById(R.id.sqllockmgmt_locknumber)
                .findViewById(R.id.txt_field))
                .setText(_mContext.getString(R.string.field_title_lockcount));
        ((TextView) findViewById(R.id.lnl_schedule_template)
                .findViewById(R.id.txt_field)).setText(R.string.field_title_scheduletemplate);
        ((TextView) findViewById(R.id.configure_notice_info).findViewById(R.id.txt_title)).setText(_mContext.getString(R.string.field_title_configure_notice_info));

        findViewById(R.id.sqllockmgmt_database_name)
                .findViewById(R.id.btn_add).setVisibility(View.VISIBLE);
        edt_database_name = (EditText) findViewById(R.id.sqllockmgmt_database_name)
                .findViewById(R.id.edt_value);
        // The database name cannot be typed in. It is filled only by the picker behind btn_add
        // (REQUEST_SELECT_DATABASE_DETAIL).
        edt_database_name.setEnabled(false);
        edt_display_name = (EditText) findViewById(R.id.sqllockmgmt_display_name)
                .findViewById(R.id.edt_value);
        edt_locktime = (EditText) findViewById(R.id.sqllockmgmt_locktime)
                .findViewById(R.id.edt_value);
        edt_lockcount = (EditText) findViewById(R.id.sqllockmgmt_locknumber)
                .findViewById(R.id.edt_value);

        edt_display_name.setHint(R.string.hint_displayname);
        edt_locktime.setHint(R.string.hint_please_input_integer);
        edt_lockcount.setHint(R.string.hint_please_input_integer);

        // Limits: display name up to 50 characters, database name up to 100, and each numeric
        // field up to 28 digits with a number keyboard.
        edt_display_name.setFilters(new InputFilter[]{new InputFilter.LengthFilter(50)});

        txt_schedule_template = (TextView)findViewById(R.id.lnl_schedule_template)
                .findViewById(R.id.txt_field);

        edt_database_name.setFilters(new InputFilter[]{new InputFilter.LengthFilter(
                100)});
        edt_locktime.setFilters(new InputFilter[]{new InputFilter.LengthFilter(28)});
        edt_locktime.setInputType(InputType.TYPE_CLASS_NUMBER);
        edt_lockcount.setFilters(new InputFilter[]{new InputFilter.LengthFilter(28)});
        edt_lockcount.setInputType(InputType.TYPE_CLASS_NUMBER);

        // Stays a fresh model when there is no draft. The apply-server switch further down reads
        // its state from this object in both cases.
        _iismgmtCofigModel serviceItem = new _iismgmtCofigModel();

        serverName = getIntent().getExtras().getString("ServerSeqId");
        // Called before the draft is applied, so setChecked on the RPA switch below goes through
        // its listener and updates the RPA rows.
        onShowContent_RPA();
        if (orgFileName != null && !orgFileName.equals(""))
        {
            // The key is server id plus draft name. For example, server "5" with draft "salesdb"
            // reads "5salesdb" for monitor type 11. An empty result means nothing is stored.
            String tmpFileContent = read(serverName + orgFileName, monitorType);
            if (!tmpFileContent.equals(""))
            {
                serviceItem = gson.fromJson(tmpFileContent, _iismgmtCofigModel.class);

                edt_database_name.setText(clsCleanString.cleanString(serviceItem.getDBName()));
                edt_display_name.setText(clsCleanString.cleanString(serviceItem.getDisplayServiceName()));
                edt_locktime.setText(clsCleanString.cleanString(serviceItem.getDBWaitTimeSec()));
                edt_lockcount.setText(clsCleanString.cleanString(serviceItem.getDBLockCount()));
                txt_skill.setText(clsCleanString.cleanString(serviceItem.getSkillName()));
                SkillId = serviceItem.getSkillId();
                RobotId = serviceItem.getRobotId();
                RobotName = serviceItem.getRobotName();
                txt_keywords.setText(clsCleanString.cleanString(serviceItem.getSkillkeywords()));
                // Only "Y" checks the switch. Because the listener is already attached, a change
                // here runs the same path as a user tap, including the confirmation dialog when
                // the account value is "N".
                switch_enablerpa.setChecked(serviceItem.getEnableRPA().equals("Y"));
            }
        }

        if (findViewById(R.id.sqllockmgmt_database_name)
                .findViewById(R.id.btn_add) != null)
        {
            findViewById(R.id.sqllockmgmt_database_name)
                    .findViewById(R.id.btn_add).setOnClickListener(
                    new View.OnClickListener()
                    {
                        @Override
                        public void onClick(View v)
                        {
                            Intent intent = new Intent(_mContext,
                                    MonitorDetailContent_SelectList.class);
                            // The picker title is the label of the row that holds the button,
                            // found through the button's grandparent, so it matches the database
                            // name label.
                            intent.putExtra("title", ((TextView)((ViewGroup)v.getParent().getParent()).findViewById(R.id.txt_field))
                                    .getText());
                            intent.putExtra("MonitorType", monitorType);
                            intent.putExtra("ServerInfo", ServerInfo.toString());
                            intent.putExtra("isCreateMode", isCreateMode);
                            startActivityForResult(intent,
                                    REQUEST_SELECT_DATABASE_DETAIL);
                        }
                    });
        }

        if (findViewById(R.id.lnl_schedule_template) != null)
        {
            findViewById(R.id.lnl_schedule_template).setOnClickListener(
                    new View.OnClickListener()
                    {
                        @Override
                        public void onClick(View v)
                        {
                            // Goes through the overridden changePage, so the fields are validated
                            // and the draft is saved before the template screen opens.
                            changePage(ScheduleTemplate_SelectContent.class);
                        }
                    });
        }

        // "Y" hides the per-monitor settings section, and the switch below toggles that same
        // section.
        boolean applyServer = serviceItem.getApplyServerSetting().equals("Y");
        ((TextView) findViewById(R.id.swh_applyhost_monitorseting)
                .findViewById(R.id.txt_field)).setText(_mContext.getString(R.string.field_server_apply_monitor_settings));
        findViewById(R.id.lnl_settings_content).setVisibility(applyServer ? View.GONE : View.VISIBLE);
        ((Switch) findViewById(R.id.swh_applyhost_monitorseting)
                .findViewById(R.id.swh_active)).setChecked(applyServer);
        ((Switch) findViewById(R.id.swh_applyhost_monitorseting)
                .findViewById(R.id.swh_active)).
                setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
        {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
            {
                 findViewById(R.id.lnl_settings_content).setVisibility(isChecked ? View.GONE : View.VISIBLE);
            }
        });
        String scheduleName = "";
        // Template names are joined with commas and no spaces. For example, "Daily" and "Weekend"
        // become "Daily,Weekend". An entry that fails to parse is skipped, and with no templates
        // the label ends up empty.
        for(int i = 0;i < TemplateScheduleModelSet.length(); i++){
            try
            {
                String name = TemplateScheduleModelSet.getJSONObject(i).getString("TemplateScheduleName");
                if (!scheduleName.equals("")) {
                    scheduleName += ",";
                }
                scheduleName += name;
            }
            catch (JSONException e)
            {
                e.printStackTrace();
            }
        }

        txt_schedule_template.setText(scheduleName);
    }

    /**
     * Validates, writes the current inputs into a draft keyed by the dotless database name, then
     * opens the given screen with request code 13, which onActivityResult treats as the schedule
     * result. The screen is still opened if building the extras or the draft throws, because the
     * catch only logs.
     */
    @Override
    protected void changePage(Class changeClass)
    {
        if (RequirementValidation())
        {
            Intent it = new Intent(getApplicationContext(),
                    changeClass);
            try
            {
                // Dots are removed to form the key. For example, "sales.db" becomes "salesdb",
                // giving the draft name "5salesdb" on server "5".
                String isKey = edt_database_name.getText().toString().replace(".", "");
                String tmpFileName = serverName + orgFileName;
                String tmpFileContent = read(tmpFileName, monitorType);

                it.putExtra("ServerSeqId", serverName);
                it.putExtra("Application_Pool", isKey);
                it.putExtra("Org_Application_Pool", orgFileName);
                it.putExtra("ServerInfo", ServerInfo.toString());
                it.putExtra("MonitorType", monitorType);
                it.putExtra("isModify", isModify);
                it.putExtra("firstTime", firstTime);
                it.putExtra("isCreateMode", true);
                ArrayList<String> templateIds = new ArrayList<>();
                // A non-integer id throws into the outer catch. The "TemplateIDs" extra and the
                // draft save are then skipped.
                for(int i = 0;i < TemplateScheduleIdSet.length(); i++){
                    templateIds.add(String.valueOf(TemplateScheduleIdSet.getInt(i)));
                }
                it.putExtra("TemplateIDs", templateIds);
                // An existing draft is updated in place, keeping fields this screen does not edit.
                // Only the server, the database, both lock fields and the apply switch are written
                // here.
                if (!tmpFileContent.equals(""))
                {
                    _iismgmtCofigModel serviceItem = gson
                            .fromJson(tmpFileContent,
                                    _iismgmtCofigModel.class);
                    serviceItem.setServerName(serverName);
                    serviceItem.setDBName(edt_database_name
                            .getText().toString());
                    serviceItem.setDBWaitTimeSec(edt_locktime
                            .getText().toString());
                    serviceItem.setDBLockCount(edt_lockcount
                            .getText().toString());
                    serviceItem.setApplyServerSetting((((Switch) findViewById(
                            R.id.swh_applyhost_monitorseting)
                            .findViewById(R.id.swh_active)).isChecked()) ? "Y" : "N");
                    // After saving, the draft name follows the new key, so onSaveEvent and later
                    // calls read the draft just written.
                    orgFileName = isKey;
                    save(serviceItem, "", serverName + isKey, monitorType);
                }
                else if (!isKey.equals(""))
                {
                    _iismgmtCofigModel serviceItem = new _iismgmtCofigModel();
                    serviceItem.setServerName(serverName);

                    serviceItem.setPushUser(getLoginModel().getUserId());
                    serviceItem.setPushUserName(getLoginModel().getUserName());
                    serviceItem.setDBName(edt_database_name
                            .getText().toString());
                    serviceItem.setDBWaitTimeSec(edt_locktime
                            .getText().toString());
                    serviceItem.setDBLockCount(edt_lockcount
                            .getText().toString());
                    serviceItem.setApplyServerSetting((((Switch) findViewById(
                            R.id.swh_applyhost_monitorseting)
                            .findViewById(R.id.swh_active)).isChecked()) ? "Y" : "N");
                    orgFileName = isKey;
                    save(serviceItem, "", serverName + isKey, monitorType);
                }
            }
            catch (Exception e)
            {
                CommonFunction.putWarnLog(e);
            }

            startActivityForResult(it,
                    13);
        }
    }

    /**
     * Validates, records an analytics event, saves the draft, then builds the service model and
     * sends it on a background thread. Menu clicks stay disabled until that thread finishes.
     */
    @Override
    public void onSaveEvent()
    {
        if(RequirementValidation()){
            // The label is the string plus "_" and the type padded to two digits, so type 11 gives
            // "_11" and a single-digit type would give, for example, "_05".
            sendGAEvent(_mContext.getString(R.string.category_button),
                    String.format("%s_%02d",
                            _mContext
                                    .getString(R.string.label_host_service_add),
                            monitorType),
                    _mContext.getString(R.string.action_host_service_add));
            setMenuClickEnable(false);
            final String isKey = edt_database_name.getText().toString().replace(".", "");
            _iismgmtCofigModel serviceItem = new _iismgmtCofigModel();
            // Starting from the stored draft carries over fields this screen never shows, such as
            // ServiceSeqId, MonitorEnable and AutoStart, into the outgoing model.
            if (orgFileName != null && !orgFileName.equals(""))
            {
                String tmpFileContent = read(serverName + orgFileName, monitorType);
                if (!tmpFileContent.equals(""))
                {
                    serviceItem = gson.fromJson(tmpFileContent, _iismgmtCofigModel.class);
                }
            }
            serviceItem.setServerName(serverName);

            serviceItem.setDisplayServiceName(edt_display_name.getText().toString());
            // The server IP comes from the "ServerName" extra, separate from serverName, which
            // holds the sequence id.
            serviceItem.setServerIP(getIntent().getStringExtra("ServerName"));
            serviceItem.setDBName(edt_database_name.getText().toString());
            serviceItem.setDBWaitTimeSec(edt_locktime.getText().toString());
            serviceItem.setDBLockCount(edt_lockcount.getText().toString());
            serviceItem.setApplyServerSetting((((Switch) findViewById(R.id.swh_applyhost_monitorseting)
                    .findViewById(R.id.swh_active)).isChecked()) ? "Y" : "N");
            // The draft is saved before the request, so the inputs remain on the device if the
            // request fails. It is deleted only after success.
            save(serviceItem, "", serverName + isKey, monitorType);
            final _ServiceInfosModel serviceInfosModel = new _ServiceInfosModel();
            serviceInfosModel.setServerIP(serviceItem.getServerIP());
            serviceInfosModel.setServiceSeqId(serviceItem.getServiceSeqId());
            serviceInfosModel.setEnableMonitor(serviceItem.getMonitorEnable());
            serviceInfosModel.setServiceType(monitorType + "");
            serviceInfosModel.setAutoStart(serviceItem.getAutoStart());
            // ServerSeqId must be a decimal integer string. Otherwise parseInt throws
            // NumberFormatException.
            serviceInfosModel.setServerSeqId(Integer.parseInt(serverName));
            // An empty display name falls back to the database name plus "_SQLLock". For example,
            // "sales.db" becomes "sales.db_SQLLock".
            if (serviceItem.getDisplayServiceName().equals(""))
            {
                serviceInfosModel.setDisplayServiceName(serviceItem.getDBName() + "_SQLLock");
            }
            else
            {
                serviceInfosModel.setDisplayServiceName(serviceItem.getDisplayServiceName());
            }
            serviceInfosModel.setServerIP(serviceItem.getServerIP());
            serviceInfosModel.setDBName(serviceItem.getDBName());
            serviceInfosModel.setDBWaitTimeSec(serviceItem.getDBWaitTimeSec());
            serviceInfosModel.setDBLockCount(serviceItem.getDBLockCount());
            serviceInfosModel.setApplyServerSetting(serviceItem.getApplyServerSetting());
            onSaveEvent_RPA(serviceInfosModel);
            //templateSchedule section
            ArrayList<String> templateScheduleIdSet = new ArrayList<String>();
            // Ids are sent as strings. An entry that is not an integer is skipped and the rest are
            // kept.
            for(int i = 0;i < TemplateScheduleIdSet.length(); i++){
                try
                {
                    templateScheduleIdSet.add(String.valueOf(TemplateScheduleIdSet.getInt(i)));
                }
                catch (JSONException e)
                {
                    e.printStackTrace();
                }
            }
            serviceInfosModel.setTemplateScheduleIdSet(templateScheduleIdSet);
            jsonData = gson.toJson(serviceInfosModel);
            //send data to server
            if(!isCreateMode) {
                showProcess(_mContext.getString(R.string.title_footer_message_savedata));
                Start(new Thread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            mUrl = "serviceinfos";
                            JSONObject jsonObject = new JSONObject(jsonData);
                            JSONObject result = onCallAPIProcess(ICommonFunction.httpType.Post, mUrl, jsonObject);
                            // Success means a non-null reply without an "Error" key. Any other
                            // reply shows the failure notice and leaves the screen open.
                            if (result != null && !result.has("Error")) {
                                _ServiceInfosModel resultModel = gson.fromJson(result.toString(), _ServiceInfosModel.class);
                                try {
                                    // The deleted file name is server id, key, type and ".txt".
                                    // For example, "5salesdb11.txt".
                                    String filename = serverName + isKey + monitorType + ".txt";
                                    deleteFile(filename);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                // The caller gets RESULT_FIRST_USER after an edit-mode save. Create
                                // mode returns RESULT_OK with a ServiceInfo extra instead.
                                setResult(RESULT_FIRST_USER);
                                finish();
                            } else {
                                _mHandler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        showNoticeDialog(_mContext.getString(R.string.app_name), _mContext.getString(R.string.field_setting_fail));
                                    }
                                });
                            }
                        } catch (JSONException e) {
                            CommonFunction.putWarnLog(e);
                        }
                        // This sits outside the try, so the progress indicator is hidden and the
                        // menu is re-enabled after success, failure and parse errors alike.
                        hideProcess();
                        setMenuClickEnable(true);
                    }
                }));
            }else{
                showProcess(_mContext.getString(R.string.title_footer_message_savedata));
                Start(new Thread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            JSONObject jsonObject = new JSONObject(jsonData);
                            // If ServerInfo lacks any of these four keys, getString throws. The
                            // error is only logged and no request is sent.
                            jsonObject.put("ServerMetaData", ServerInfo.getString("ServerMetaData"));
                            jsonObject.put("DBUserId", ServerInfo.getString("DBUserId"));
                            jsonObject.put("DBPWD", ServerInfo.getString("DBPWD"));
                            jsonObject.put("Port", ServerInfo.getString("Port"));
                            mUrl = "ServiceTestConnect";
                            JSONObject result = onCallAPIProcess(ICommonFunction.httpType.Post, mUrl, jsonObject);
                            if (result != null && !result.has("Error"))
                            {
                                try {
                                    String filename = serverName + isKey + monitorType +  ".txt";
                                    deleteFile(filename);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                // The full template objects are attached so the caller gets them
                                // with the ServiceInfo extra. Entries that fail to parse are
                                // skipped.
                                ArrayList<_ScheduleTemplateModel> scheduleTemplateModels = new ArrayList<>();
                                for(int i = 0;i < TemplateScheduleModelSet.length(); i++){
                                    try
                                    {
                                        _ScheduleTemplateModel scheduleTemplateModel = gson.fromJson(TemplateScheduleModelSet.getString(i),
                                                _ScheduleTemplateModel.class);
                                        scheduleTemplateModels.add(scheduleTemplateModel);
                                    }
                                    catch (JSONException e)
                                    {
                                        e.printStackTrace();
                                    }
                                }
                                serviceInfosModel.setTemplateScheduleModelSet(scheduleTemplateModels);
                                Intent intent = new Intent();
                                intent.putExtra("ServiceInfo", gson.toJson(serviceInfosModel));
                                setResult(RESULT_OK, intent);
                                finish();
                            }
                            else
                            {
                                _mHandler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        showNoticeDialog(_mContext.getString(R.string.app_name), _mContext.getString(R.string.field_setting_fail));
                                    }
                                });
                            }
                        } catch (JSONException e) {
                            CommonFunction.putWarnLog(e);
                        }
                        hideProcess();
                        setMenuClickEnable(true);
                    }
                }));
            }

        }
    }

    /**
     * Closes the screen without sending anything to the server.
     */
    @Override
    public void onCancelEvent()
    {
        // The local draft is left as it is.
        setResult(RESULT_CANCELED);
        finish();
    }

    @Override
    public void onShowDirection()
    {
        // Neither branch has a body, so the layout is the same in both orientations.
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE)
        {

        }
        else if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE)
        {

        }
    }

    @Override
    protected void resumeActionAfterAlert() {

    }

    /**
     * Checks the database name, lock time and lock count for empty text. Each empty field gets its
     * own error message and clears any earlier one when filled. Focus goes to the first failing
     * field in that order. For example, with the database name filled and both lock fields empty,
     * both get errors, focus lands on lock time, and the result is false.
     */
    @Override
    protected boolean RequirementValidation()
    {
        boolean result = true;
        View focusView = null;
        // Check for an empty database name.
        if (edt_database_name.getText().toString().equals(""))
        {
            edt_database_name.setError(_mContext.getString(R.string.field_title_database_name) + _mContext.getString(R.string.validate_notnull_notempty));
            focusView = edt_database_name;
            result = false;
        }
        else
        {
            edt_database_name.setError(null);
        }

        if (edt_locktime.getText().toString().equals(""))
        {
            edt_locktime.setError(_mContext.getString(R.string.field_title_locktime) + _mContext.getString(R.string.validate_notnull_notempty));
            if (focusView == null)
            {
                focusView = edt_locktime;
            }
            result = false;
        }
        else
        {
            edt_locktime.setError(null);
        }

        if (edt_lockcount.getText().toString().equals(""))
        {
            edt_lockcount.setError(_mContext.getString(R.string.field_title_lockcount) + _mContext.getString(R.string.validate_notnull_notempty));
            if (focusView == null)
            {
                focusView = edt_lockcount;
            }
            result = false;
        }
        else
        {
            edt_lockcount.setError(null);
        }

        if (focusView != null)
        {
            focusView.requestFocusFromTouch();
        }
        return result;
    }

    /**
     * Handles three request codes: the skill picker, the database picker, and 13 from changePage
     * for schedule templates. Anything cancelled or without data is ignored.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        if (resultCode != RESULT_OK || data == null)
        {
            return;
        }

        if(requestCode == REQUEST_SELECT_SKILL_DETAIL){
            // The skill fields change only when "robot_id" is present, so a reply without it
            // leaves the earlier skill selection in place.
            if (data.hasExtra("robot_id"))
            {
                txt_skill.setText(data.getStringExtra("robot_skill_name"));
                txt_keywords.setText(data.getStringExtra("robot_skill_keywords"));
                SkillId = data.getStringExtra("robot_skill");
                RobotId = data.getStringExtra("robot_id");
                RobotName = data.getStringExtra("robot_name");
            }
        }else if (requestCode == REQUEST_SELECT_DATABASE_DETAIL)
        {
            if (data.hasExtra("RequestValue"))
            {
                edt_database_name.setText(data.getStringExtra("RequestValue"));
            }
        }
        else if (requestCode == 13)
        {
            String scheduleName = "";
            if (data.hasExtra("TemplateScheduleStringArray"))
            {
                TemplateScheduleIdSet = new JSONArray();
                TemplateScheduleModelSet = new JSONArray();
                String[] tempSchedule = data.getStringArrayExtra("TemplateScheduleStringArray");
                for(int i = 0;i < tempSchedule.length; i++){
                    try
                    {
                        JSONObject jsonObject = new JSONObject(tempSchedule[i]);
                        TemplateScheduleModelSet.put(jsonObject);
                        TemplateScheduleIdSet.put(jsonObject.getInt("TemplateScheduleId"));
                        if (!scheduleName.equals(""))
                        {
                            scheduleName += ",";
                        }
                        scheduleName += jsonObject.getString("TemplateScheduleName");
                    }
                    catch (JSONException e)
                    {
                        e.printStackTrace();
                    }
                }
                // The label changes only when "TemplateScheduleStringArray" was returned.
                // Otherwise the previous names remain.
                txt_schedule_template.setText(scheduleName);
            }
        }
    }
}
