/*
 * Shows a form for creating or editing one database lock monitor (monitor type 45) on a server,
 * and submits it. onCreate parses the ServerInfo JSON and schedule-template arrays from the
 * intent, then onShowContent labels and binds the views and restores the RPA fields from a local
 * draft keyed by server id plus database name. changePage saves that draft and opens the schedule
 * template picker, and onActivityResult writes the picked templates, skill or database name back
 * into shared fields. onSaveEvent validates the form, saves the draft and builds a
 * _ServiceInfosModel. In edit mode it posts the model to serviceinfos; in create mode it posts it
 * to ServiceTestConnect and hands the model back to the caller. The template arrays, orgFileName,
 * serverName and the robot/skill fields are state shared by these steps, so onCreate must finish
 * before the others run.
 */
package com.dordeza.nimbuswatch.control;

import android.content.Intent;
import android.content.res.Configuration;
import android.text.InputFilter;
import android.text.InputType;
import android.view.View;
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

/**
 * Implements the create-event callbacks: onShowContent builds the form, onSaveEvent submits it and
 * onCancelEvent leaves with RESULT_CANCELED.
 */
public class OracleLockMgmt_CreateContent extends _createEventMenu implements IContentCreateEvent {
    //main component
    View configurepanel_keywords,configurepanel_campid;
    /**
     * Switch inside the RPA row; its checked state becomes EnableRPA ("Y"/"N") when saving.
     */
    Switch switch_enablerpa;
    /**
     * Keyword field for the RPA skill; filled from the draft or from the skill picker, and sent as
     * Skillkeywords.
     */
    EditText txt_keywords;
    /**
     * txt_schedule_template is bound to the label view of the schedule row, so it shows the joined
     * template names rather than a fixed caption.
     */
    TextView txt_service_name,txt_skill,txt_schedule_template;
    /**
     * The three inputs other than the display name are required by RequirementValidation; the
     * database name, with dots removed, also forms the draft key.
     */
    EditText edt_database_name, edt_display_name,edt_locktime,edt_lockcount;
    /**
     * Kept in a field so code can detach it before a programmatic setChecked and reattach it
     * afterwards; otherwise each revert would re-enter the listener and show the dialog again.
     */
    CompoundButton.OnCheckedChangeListener onCheckedChangeRPAListener;
    /**
     * Opens the skill picker; attached to the RPA row only while the switch is on, and removed
     * (set to null) when it is off.
     */
    View.OnClickListener onCheckedRPAListener;
    //----------

    private String mUrl;
    /**
     * Parsed from the ServerInfo extra; passed on as a string to both pickers, and in create mode
     * it supplies ServerMetaData, DBUserId, DBPWD and Port to the test-connect call.
     */
    private JSONObject ServerInfo;
    /**
     * Used as the type argument to read/save, inside draft file names, as ServiceType, in the
     * analytics label and as the MonitorType extra.
     */
    private int monitorType = 45;
    /**
     * jsonData carries the serialized model from the UI thread to the upload thread; serverName is
     * the ServerSeqId extra; orgFileName is the database part of the current draft key.
     */
    private String jsonData,serverName,orgFileName;
    /**
     * isModify and firstTime are only forwarded to the template picker and are never reassigned in
     * this class; isCreateMode decides which endpoint onSaveEvent calls.
     */
    private boolean isModify = false,isCreateMode,firstTime = true;
    /**
     * Parallel arrays of template ids and template objects; both stay null when ServerInfo lacks
     * the keys, and onActivityResult replaces both together.
     */
    private JSONArray TemplateScheduleIdSet ,TemplateScheduleModelSet;
    /**
     * Empty until the skill picker returns; onSaveEvent_RPA sends them as they are.
     */
    String RobotId = "",RobotName = "",SkillId = "";
    @Override
    protected void onCreate() {
        // ServerInfo and the template arrays must be parsed before onShowContent runs, because it
        // reads TemplateScheduleModelSet to fill the schedule label.
        setContentView(R.layout.content_oraclelockmgmt_editpanel);
        // Defaults to false when the extra is missing, which selects the direct serviceinfos
        // upload.
        isCreateMode = getIntent().getBooleanExtra("isCreateMode",false);
        try {
            ServerInfo = new JSONObject(getIntent().getStringExtra("ServerInfo"));
            // isNull is true both for a missing key and for an explicit JSON null, so either case
            // leaves the array null.
            if (!ServerInfo.isNull("TemplateScheduleModelSet"))
                TemplateScheduleModelSet = ServerInfo.getJSONArray("TemplateScheduleModelSet");
            if (!ServerInfo.isNull("TemplateScheduleIdSet"))
                TemplateScheduleIdSet = ServerInfo.getJSONArray("TemplateScheduleIdSet");
        } catch (JSONException e) {
            // A parse failure is only logged; fields that were set before the failure keep their
            // values and the screen still opens.
            CommonFunction.putWarnLog(e);
        }

        // Key suffix of an existing draft; a null or empty value means onShowContent and
        // onSaveEvent start from a new model instead of reading a draft.
        orgFileName = getIntent().getExtras().getString("Application_Pool");
        // onShowDirection has empty branches for every orientation, so this call changes nothing.
        this.onShowDirection();
        this.onShowContent();
    }
    /**
     * Both orientation branches are empty; only the superclass handling takes effect.
     */
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        switch (newConfig.orientation) {
            case Configuration.ORIENTATION_PORTRAIT:

                break;
            default:

                break;
        }
    }
    /**
     * Labels the RPA rows, binds the switch, skill and keyword views, and installs the listener
     * that shows or hides the skill section and, when needed, enables RPA on the user account.
     */
    public void onShowContent_RPA(){
        ((TextView) findViewById(R.id.configurepanel_rpaenable).findViewById(R.id.txt_field)).setText(_mContext.getString(R.string.field_setting_rpaevent));
        ((TextView) findViewById(R.id.configurepanel_rpaenable).findViewById(R.id.txt_field2)).setText(_mContext.getString(R.string.field_setting_skill));
        ((TextView) findViewById(R.id.configurepanel_keywords).findViewById(R.id.txt_field)).setText(_mContext.getString(R.string.field_setting_keywords));
        // Despite its name this field holds the RPA enable row; the switch, skill text and second
        // label are looked up inside it.
        configurepanel_campid =  findViewById(R.id.configurepanel_rpaenable);
        configurepanel_keywords =  findViewById(R.id.configurepanel_keywords);

        switch_enablerpa = (Switch) configurepanel_campid.findViewById(R.id.swh_active);
        txt_keywords = (EditText) configurepanel_keywords.findViewById(R.id.edt_value);
        txt_skill = (TextView)configurepanel_campid.findViewById(R.id.txt_value);
        // The whole RPA block is visible only when the value stored under RPAEnable contains "Y";
        // otherwise it is GONE, though the switch is still bound and still saved.
        if(cf.read(_mContext,"RPAEnable", 103).contains("Y")){

            findViewById(R.id.other_setting_content2).setVisibility(View.VISIBLE);
        }else{
            findViewById(R.id.other_setting_content2).setVisibility(View.GONE);
        }
        //RPA Config
        onCheckedRPAListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent intent = new Intent(_mContext, RPADetailContent_SelectList.class);
                intent.putExtra("title",_mContext.getString(R.string.field_setting_skill));
                intent.putExtra("MonitorType",monitorType);
                intent.putExtra("ServerInfo",ServerInfo.toString());
                intent.putExtra("robot_skill", SkillId);
                intent.putExtra("isCreateMode", true);
                // Request code REQUEST_SELECT_SKILL_DETAIL is matched in onActivityResult, which fills the skill and robot
                // fields.
                startActivityForResult(intent,REQUEST_SELECT_SKILL_DETAIL);
            }
        };

        // Sets the starting visibility from the switch's current state. A draft loaded later by
        // onShowContent calls setChecked after the listener below is attached, so the listener
        // then updates the same views.
        if(switch_enablerpa.isChecked()){
            txt_skill.setVisibility(View.VISIBLE);
            configurepanel_keywords.setVisibility(View.VISIBLE);
            configurepanel_campid.findViewById(R.id.txt_field2).setVisibility(View.VISIBLE);
            findViewById(R.id.configurepanel_rpaenable).setOnClickListener(onCheckedRPAListener);
        }else{
            txt_skill.setVisibility(View.GONE);
            configurepanel_campid.findViewById(R.id.txt_field2).setVisibility(View.GONE);
            configurepanel_keywords.setVisibility(View.GONE);
            findViewById(R.id.configurepanel_rpaenable).setOnClickListener(null);
        }
        // The work runs in a thread whose only action is to post back to _mHandler, so every view
        // change here happens later on the handler's thread, not inside the click.
        onCheckedChangeRPAListener = new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(final CompoundButton buttonView, final boolean isChecked) {
                Start(new Thread(new Runnable() {
                    @Override
                    public void run() {
                        _mHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                if(isChecked){
                                    // If the logged-in account has RPA off ("N"), turning the
                                    // switch on first asks for confirmation and enables RPA on the
                                    // server; any other value shows the skill section at once.
                                    if (getLoginModel().getRPAEnable().equals("N")) {
                                        OracleLockMgmt_CreateContent.this.showSimpleDialog(R.string.field_setting_enablerpa, R.string.field_setting_enablerpa_desc, new _dialogCommonFunction.dialogSimpleCallback() {
                                            @Override
                                            public void onCancelClick() {
                                                // Cancel reverts the switch while the listener is
                                                // detached, so the revert does not trigger this
                                                // dialog again.
                                                buttonView.setOnCheckedChangeListener(null);
                                                buttonView.setChecked(!isChecked);
                                                buttonView.setOnCheckedChangeListener(onCheckedChangeRPAListener);
                                            }

                                            @Override
                                            public void onOkClick() {
                                                {
                                                    // The switch is disabled and its listener removed
                                                    // while the account update is in flight, so repeated
                                                    // taps cannot start a second request.
                                                    showProcess(_mContext.getString(R.string.title_footer_message_savedata));
                                                    buttonView.setEnabled(false);
                                                    buttonView.setOnCheckedChangeListener(null);
                                                    Start(new Thread(new Runnable() {
                                                        @Override
                                                        public void run() {
                                                            try {
                                                                _loginModel model = getLoginModel();
                                                                model.setRPAEnable("Y");
                                                                model.setCAMPID(model.getCAMPID());

                                                                // The login model, with RPAEnable now "Y", is
                                                                // serialized with gson and sent as a PUT to
                                                                // users/<UserSeqId>.
                                                                JSONObject httpJSON = new JSONObject(gson.toJson(model));
                                                                httpJSON = onCallAPIProcess(ICommonFunction.httpType.Put, "users/" + model.getUserSeqId(), httpJSON);

                                                                // Success means a non-null reply without an "Error"
                                                                // key; anything else takes the revert branch.
                                                                if (httpJSON != null && !httpJSON.has("Error")) {
                                                                    try {
                                                                        model.setRPAEnable("Y");
                                                                        // The local login model is saved only after the
                                                                        // server accepted the change, so the next toggle
                                                                        // skips the dialog.
                                                                        saveLoginModel(model);

                                                                        _mHandler.post(new Runnable() {
                                                                            @Override
                                                                            public void run() {
                                                                                txt_skill.setVisibility(View.VISIBLE);
                                                                                configurepanel_keywords.setVisibility(View.VISIBLE);
                                                                                configurepanel_campid.findViewById(R.id.txt_field2).setVisibility(View.VISIBLE);
                                                                                findViewById(R.id.configurepanel_rpaenable).setOnClickListener(onCheckedRPAListener);
                                                                                // The listener is detached again before setChecked
                                                                                // so restoring the state does not re-enter this
                                                                                // code; the switch is then re-enabled and the
                                                                                // listener reattached.
                                                                                buttonView.setOnCheckedChangeListener(null);
                                                                                buttonView.setChecked(isChecked);
                                                                                buttonView.setEnabled(true);
                                                                                buttonView.setOnCheckedChangeListener(onCheckedChangeRPAListener);
                                                                            }
                                                                        });
                                                                    } catch (Exception e) {
                                                                        CommonFunction.putWarnLog(e);
                                                                    }
                                                                } else {
                                                                    // On failure the switch goes back to off, is
                                                                    // re-enabled and a failure notice is shown; the RPA
                                                                    // views stay hidden.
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
                                                                // Called on the worker thread after either branch; a
                                                                // JSONException thrown earlier jumps past it to the
                                                                // catch.
                                                                hideProcess();
                                                            } catch (JSONException e) {
                                                                CommonFunction.putWarnLog(e);
                                                            }
                                                        }
                                                    }));
                                                }
                                            }
                                        });
                                    } else {
                                        // The account already allows RPA, so only the skill
                                        // section and the row's picker click are enabled.
                                        txt_skill.setVisibility(View.VISIBLE);
                                        configurepanel_keywords.setVisibility(View.VISIBLE);
                                        configurepanel_campid.findViewById(R.id.txt_field2).setVisibility(View.VISIBLE);
                                        findViewById(R.id.configurepanel_rpaenable).setOnClickListener(onCheckedRPAListener);
                                    }
                                }else{
                                    // Turning the switch off hides the skill and keyword rows and
                                    // removes the picker click; the stored SkillId and robot
                                    // fields are kept.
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
        // Re-applied on every call, so the switch ends up with this newly built listener.
        switch_enablerpa.setOnCheckedChangeListener(null);
        switch_enablerpa.setOnCheckedChangeListener(onCheckedChangeRPAListener);

    }
    /**
     * Copies the RPA state into the outgoing model: EnableRPA comes from the switch, and the skill
     * name and keywords come from whatever the views show.
     */
    public void onSaveEvent_RPA(_ServiceInfosModel newServiceInfosModel){
        // RobotId, RobotName and SkillId are set only by the picker result (REQUEST_SELECT_SKILL_DETAIL).
        // Otherwise they are sent as empty strings, even when a skill name came from the draft.
        newServiceInfosModel.setEnableRPA(switch_enablerpa.isChecked() ? "Y" : "N");
        newServiceInfosModel.setRobotId(RobotId);
        newServiceInfosModel.setRobotName(RobotName);
        newServiceInfosModel.setSkillId(SkillId);
        newServiceInfosModel.setSkillName(txt_skill.getText().toString());
        newServiceInfosModel.setSkillkeywords(txt_keywords.getText().toString());
    }
    /**
     * Labels and constrains the form, binds the inputs, loads the RPA fields and the apply-server
     * setting from a draft if one exists, and fills the schedule label from
     * TemplateScheduleModelSet.
     */
    @Override
    public void onShowContent() {

        // The value view of the schedule row is hidden because the row's label view is reused to
        // show the selected template names.
        findViewById(R.id.lnl_schedule_template).findViewById(R.id.txt_value).setVisibility(View.GONE);
        ((TextView) findViewById(R.id.sqllockmgmt_last_check_info).findViewById(R.id.txt_title)).setVisibility(View.GONE);
        findViewById(R.id.hint_sqllockmgmt_last_check_info).setVisibility(View.GONE);
        ((LinearLayout) findViewById(R.id.lnl_checkresult)).setVisibility(View.GONE);
        //title
        ((TextView) findViewById(R.id.setting_info).findViewById(R.id.txt_title)).setText(R.string.title_oraclelockmgmt_monitorlist);
        ((TextView) findViewById(R.id.sqllockmgmt_database_name).findViewById(R.id.txt_field)).setText("SID");
        ((TextView) findViewById(R.id.sqllockmgmt_display_name).findViewById(R.id.txt_field)).setText(R.string.field_title_display_name);
        ((TextView) findViewById(R.id.sqllockmgmt_locktime).findViewById(R.id.txt_field)).setText(_mContext.getString(R.string.field_title_locktime) + "("+_mContext.getString(R.string.field_monitor_sec)+")");
        ((TextView) findViewById(R.id.sqllockmgmt_locknumber).findViewById(R.id.txt_field)).setText(_mContext.getString(R.string.field_title_lockcount));
        ((TextView) findViewById(R.id.lnl_schedule_template).findViewById(R.id.txt_field)).setText(R.string.field_title_scheduletemplate);
        ((TextView) findViewById(R.id.configure_notice_info).findViewById(R.id.txt_title)).setText(_mContext.getString(R.string.field_title_configure_notice_info));
        ((TextView) findViewById(R.id.sqlexecutemgmt_hint).findViewById(R.id.txt_hint)).setText(R.string.hint_oracle_lock);
        //edittext
        edt_database_name = (EditText) findViewById(R.id.sqllockmgmt_database_name).findViewById(R.id.edt_value);
        edt_display_name = (EditText) findViewById(R.id.sqllockmgmt_display_name).findViewById(R.id.edt_value);
        edt_locktime = (EditText) findViewById(R.id.sqllockmgmt_locktime).findViewById(R.id.edt_value);
        edt_lockcount = (EditText) findViewById(R.id.sqllockmgmt_locknumber).findViewById(R.id.edt_value);
        edt_display_name.setHint(R.string.hint_displayname);
        edt_locktime.setHint(R.string.hint_please_input_integer);
        edt_lockcount.setHint(R.string.hint_please_input_integer);
        // Length caps: 50 characters for the display name, 100 for the database name and 28 for
        // each numeric field.
        edt_display_name.setFilters(new InputFilter[]{new InputFilter.LengthFilter(50)});
        //schedule template
        txt_schedule_template = (TextView) findViewById(R.id.lnl_schedule_template).findViewById(R.id.txt_field);
        edt_database_name.setFilters(new InputFilter[]{new InputFilter.LengthFilter(100)});
        edt_locktime.setFilters(new InputFilter[]{new InputFilter.LengthFilter(28)});
        // TYPE_CLASS_NUMBER without flags gives a digits-only keyboard, so no sign or decimal
        // point can be typed.
        edt_locktime.setInputType(InputType.TYPE_CLASS_NUMBER);
        edt_lockcount.setFilters(new InputFilter[]{new InputFilter.LengthFilter(28)});
        edt_lockcount.setInputType(InputType.TYPE_CLASS_NUMBER);
        // Stays a fresh model when there is no draft; its ApplyServerSetting value then decides
        // the switch below.
        _iismgmtCofigModel iisModel = new _iismgmtCofigModel();
        // serverName must be set before the draft lookup, because the draft key is serverName
        // followed by orgFileName.
        serverName = getIntent().getExtras().getString("ServerSeqId");
        // Must run before the draft is applied so the RPA views exist and the switch listener is
        // already attached.
        onShowContent_RPA();
        if (orgFileName != null && !orgFileName.equals("")) {
            // Example: ServerSeqId "12" and Application_Pool "ORCL" read the draft key "12ORCL"
            // under type 45; an empty string means there is no draft.
            String strData = read(serverName + orgFileName, monitorType);
            if (!strData.equals("")) {
                iisModel = gson.fromJson(strData, _iismgmtCofigModel.class);
                // Only the RPA fields and, below, ApplyServerSetting are taken from the draft; the
                // SID, display name, lock time and lock count inputs are not filled from it.
                txt_skill.setText(clsCleanString.cleanString(iisModel.getSkillName()));
                txt_keywords.setText(clsCleanString.cleanString(iisModel.getSkillkeywords()));
                // This setChecked fires the RPA listener. A draft with EnableRPA "Y" on an account
                // whose RPAEnable is "N" therefore shows the enable dialog as soon as the screen
                // opens.
                switch_enablerpa.setChecked(iisModel.getEnableRPA().equals("Y")? true:false);

            }
        }

        // Guards the click hookup in case the layout lacks the schedule row.
        if (findViewById(R.id.lnl_schedule_template) != null) {
            findViewById(R.id.lnl_schedule_template).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Goes through the overridden changePage, so the form must validate and the
                    // draft is saved before the picker opens.
                    changePage(ScheduleTemplate_SelectContent.class);
                }
            });
        }

        boolean bSame;
        // "Y" means the monitor follows the server's settings, so the per-monitor settings panel
        // is hidden.
        bSame = iisModel.getApplyServerSetting().equals("Y") ? true : false;

        ((TextView) findViewById(R.id.swh_applyhost_monitorseting).findViewById(R.id.txt_field)).setText(_mContext.getString(R.string.field_server_apply_monitor_settings));
        findViewById(R.id.lnl_settings_content).setVisibility(bSame ? View.GONE : View.VISIBLE);
        ((Switch) findViewById(R.id.swh_applyhost_monitorseting).findViewById(R.id.swh_active)).setChecked(bSame);
        ((Switch) findViewById(R.id.swh_applyhost_monitorseting).findViewById(R.id.swh_active)).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Keeps the settings panel in step with the switch: it is hidden while on and
                // shown while off.
                findViewById(R.id.lnl_settings_content).setVisibility(isChecked ? View.GONE : View.VISIBLE);
            }
        });

        String schedulName = "";
        // Joins the template names with commas, for example ["Weekday","Night"] gives
        // "Weekday,Night"; an entry that fails to parse is logged and skipped.
        for (int i = 0; i < TemplateScheduleModelSet.length(); i++) {
            try {
                if (!schedulName.equals("")) {
                    schedulName += ",";
                }
                schedulName += TemplateScheduleModelSet.getJSONObject(i).getString("TemplateScheduleName");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        txt_schedule_template.setText(schedulName);
    }

    /**
     * Validates the form, saves the current inputs to a draft under the new database key, passes
     * that key and the template ids to the target screen, and starts it with request code 13.
     */
    @Override
    protected void changePage(Class changeClass) {
        if (RequirementValidation()) {
            Intent intent = new Intent(getApplicationContext(), changeClass);
            try {
                // Dots are stripped to build the draft key, for example "ORCL.DB" becomes
                // "ORCLDB".
                String dbName = edt_database_name.getText().toString().replace(".", "");
                String fileName = serverName + orgFileName;
                // Reads the draft under the old key (orgFileName) before it is rewritten under the
                // new one.
                String strData = read(fileName, monitorType);
                intent.putExtra("ServerSeqId", serverName);

                // Sends the new key as Application_Pool and the previous key as
                // Org_Application_Pool.
                intent.putExtra("Application_Pool", dbName);
                intent.putExtra("Org_Application_Pool", orgFileName);
                intent.putExtra("ServerInfo", ServerInfo.toString());
                intent.putExtra("MonitorType", monitorType);
                intent.putExtra("isModify", isModify);
                intent.putExtra("firstTime", firstTime);
                intent.putExtra("isCreateMode", true);
                ArrayList<String> TemplateID = new ArrayList<String>();
                // A getInt failure jumps to the outer catch, which skips the draft save; the
                // activity is still started with the extras set so far.
                for (int i = 0; i < TemplateScheduleIdSet.length(); i++) {
                    TemplateID.add(String.valueOf(TemplateScheduleIdSet.getInt(i)));
                }
                intent.putExtra("TemplateIDs", TemplateID);

                // Updates an existing draft in place, so fields not edited on this form, such as
                // the display name and push user, are kept.
                if (!strData.equals("")) {
                    _iismgmtCofigModel iisModel = gson.fromJson(strData, _iismgmtCofigModel.class);
                    iisModel.setServerName(serverName);
                    iisModel.setDBName(edt_database_name.getText().toString());
                    iisModel.setDBWaitTimeSec(edt_locktime.getText().toString());
                    iisModel.setDBLockCount(edt_lockcount.getText().toString());


                    iisModel.setApplyServerSetting(((Switch) findViewById(R.id.swh_applyhost_monitorseting).findViewById(R.id.swh_active)).isChecked() ? "Y" : "N");
                    // orgFileName moves to the new key so later reads and the final cleanup find
                    // this draft; the file under the old key is left until a successful save
                    // deletes it.
                    orgFileName = dbName;
                    save(iisModel, "", serverName + dbName, monitorType);

                } else {
                    // Only a dots-only name such as "..." reaches this check empty after
                    // validation, and then no draft is written.
                    if (!dbName.equals("")) {

                        _iismgmtCofigModel iisModel = new _iismgmtCofigModel();
                        iisModel.setServerName(serverName);
                        // A new draft records the pushing user's id and name from the login model.
                        iisModel.setPushUser(getLoginModel().getUserId());
                        iisModel.setPushUserName(getLoginModel().getUserName());
                        iisModel.setDBName(edt_database_name.getText().toString());
                        iisModel.setDBWaitTimeSec(edt_locktime.getText().toString());
                        iisModel.setDBLockCount(edt_lockcount.getText().toString());
                        iisModel.setApplyServerSetting(((Switch) findViewById(R.id.swh_applyhost_monitorseting).findViewById(R.id.swh_active)).isChecked() ? "Y" : "N");
                        orgFileName = dbName;
                        save(iisModel, "", serverName + dbName, monitorType);
                    }
                }
            } catch (Exception e) {
                CommonFunction.putWarnLog(e);
            }
            // Request code 13 is matched in onActivityResult, which rebuilds the template arrays
            // from the result.
            startActivityForResult(intent, 13);
        }
    }

    /**
     * Validates, updates the draft, builds the outgoing _ServiceInfosModel and uploads it on a
     * worker thread; the chosen endpoint depends on isCreateMode.
     */
    @Override
    public void onSaveEvent() {
        if (RequirementValidation()) {
            // The analytics label pads the type to two digits with "%s_%02d", so type 45 gives
            // "<label>_45".
            sendGAEvent(_mContext.getString(R.string.category_button), String.format("%s_%02d", _mContext.getString(R.string.label_host_service_add), monitorType), _mContext.getString(R.string.action_host_service_add));
            // Menu clicks stay disabled until the worker thread reaches its final lines, so a
            // second save cannot start meanwhile.
            setMenuClickEnable(false);

            final String dbName = edt_database_name.getText().toString().replace(".", "");
            _iismgmtCofigModel iisModel = new _iismgmtCofigModel();
            // Starting from the existing draft keeps the values this form does not edit, such as
            // ServiceSeqId, MonitorEnable and AutoStart, for the outgoing model.
            if (orgFileName != null && !orgFileName.equals("")) {
                String strData = read(serverName + orgFileName, monitorType);
                if (!strData.equals("")) {
                    iisModel = gson.fromJson(strData, _iismgmtCofigModel.class);
                }
            }
            iisModel.setServerName(serverName);
            iisModel.setDisplayServiceName(edt_display_name.getText().toString());
            // The server IP comes from the "ServerName" extra, not from ServerInfo.
            iisModel.setServerIP(getIntent().getStringExtra("ServerName"));
            iisModel.setDBName(edt_database_name.getText().toString());
            iisModel.setDBWaitTimeSec(edt_locktime.getText().toString());
            iisModel.setDBLockCount(edt_lockcount.getText().toString());


            iisModel.setApplyServerSetting(((Switch) findViewById(R.id.swh_applyhost_monitorseting).findViewById(R.id.swh_active)).isChecked() ? "Y" : "N");
            // Saved under the new key before uploading, so a failed upload still leaves the inputs
            // in a draft.
            save(iisModel, "", serverName + dbName, monitorType);

            final _ServiceInfosModel newServiceInfosModel = new _ServiceInfosModel();
            newServiceInfosModel.setServerIP(iisModel.getServerIP());
            newServiceInfosModel.setServiceSeqId(iisModel.getServiceSeqId());
            newServiceInfosModel.setEnableMonitor(iisModel.getMonitorEnable());
            newServiceInfosModel.setServiceType("" + monitorType);
            newServiceInfosModel.setAutoStart(iisModel.getAutoStart());
            // ServerSeqId must be a decimal integer string; any other value makes parseInt throw
            // NumberFormatException.
            newServiceInfosModel.setServerSeqId(Integer.parseInt(serverName));
            // An empty display name defaults to the database name plus "_OracleLock", for example
            // "ORCL" gives "ORCL_OracleLock".
            if (iisModel.getDisplayServiceName().equals("")) {
                newServiceInfosModel.setDisplayServiceName(iisModel.getDBName() + "_OracleLock");
            } else {
                newServiceInfosModel.setDisplayServiceName(iisModel.getDisplayServiceName());
            }
            newServiceInfosModel.setServerIP(iisModel.getServerIP());
            newServiceInfosModel.setDBName(iisModel.getDBName());
            newServiceInfosModel.setDBWaitTimeSec(iisModel.getDBWaitTimeSec());
            newServiceInfosModel.setDBLockCount(iisModel.getDBLockCount());
            newServiceInfosModel.setApplyServerSetting(iisModel.getApplyServerSetting());
            onSaveEvent_RPA(newServiceInfosModel);


            // Template ids are sent as strings; an entry that cannot be read as an int is logged
            // and left out.
            ArrayList<String> TemplateList = new ArrayList<String>();
            for (int i = 0; i < TemplateScheduleIdSet.length(); i++) {
                try {
                    TemplateList.add(String.valueOf(TemplateScheduleIdSet.getInt(i)));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            newServiceInfosModel.setTemplateScheduleIdSet(TemplateList);
            // Serialized here on the UI thread; the worker thread reads jsonData through the
            // field.
            jsonData = gson.toJson(newServiceInfosModel);
            // Edit mode posts the model directly to serviceinfos. Create mode posts it with the
            // server's connection fields to ServiceTestConnect and returns it to the caller
            // without saving it.
            if (!isCreateMode) {
                showProcess(_mContext.getString(R.string.title_footer_message_savedata));
                Start(new Thread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            mUrl = "serviceinfos";
                            JSONObject httpJSON = new JSONObject(jsonData);
                            httpJSON = onCallAPIProcess(ICommonFunction.httpType.Post, mUrl, httpJSON);
                            if (httpJSON != null && !httpJSON.has("Error")) {
                                _ServiceInfosModel tmp = gson.fromJson(httpJSON.toString(), _ServiceInfosModel.class);
                                try {
                                    // Removes the draft files under both the new key and the
                                    // original key; each file name is key, type and ".txt", for
                                    // example "12ORCL45.txt".
                                    deleteFile(serverName + dbName + monitorType + ".txt");
                                    if (orgFileName != null && !orgFileName.equals("")) deleteFile(serverName + orgFileName + monitorType + ".txt");
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                // RESULT_FIRST_USER tells the caller the service was saved; finish
                                // is called from the worker thread.
                                setResult(RESULT_FIRST_USER);
                                finish();
                            } else {
                                _mHandler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        // Posted to _mHandler because a dialog must be shown from
                                        // the handler's thread, not the worker thread.
                                        showNoticeDialog(_mContext.getString(R.string.app_name), _mContext.getString(R.string.field_setting_fail));
                                    }
                                });
                            }
                        } catch (JSONException e) {
                            CommonFunction.putWarnLog(e);
                        }
                        // Reached after success, failure or a JSONException, so the progress view
                        // always closes and the menu is re-enabled.
                        hideProcess();
                        setMenuClickEnable(true);
                    }
                }));
            } else {
                showProcess(_mContext.getString(R.string.title_footer_message_savedata));
                Start(new Thread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            JSONObject httpJSON = new JSONObject(jsonData);

                            // getString throws if ServerInfo lacks any of these keys; the catch
                            // only logs it, so the test call is never sent.
                            httpJSON.put("ServerMetaData", ServerInfo.getString("ServerMetaData"));
                            httpJSON.put("DBUserId", ServerInfo.getString("DBUserId"));
                            httpJSON.put("DBPWD", ServerInfo.getString("DBPWD"));
                            httpJSON.put("Port", ServerInfo.getString("Port"));

                            mUrl = "ServiceTestConnect";
                            httpJSON = onCallAPIProcess(ICommonFunction.httpType.Post, mUrl, httpJSON);
                            // A failed test connection only hides the progress and re-enables the
                            // menu, without a notice dialog; the draft stays.
                            if (httpJSON != null && !httpJSON.has("Error")) {
                                try {
                                    deleteFile(serverName + dbName + monitorType + ".txt");
                                    if (orgFileName != null && !orgFileName.equals("")) deleteFile(serverName + orgFileName + monitorType + ".txt");
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                // The full template objects are attached so the caller receives
                                // names as well as ids; each entry is parsed from its string form.
                                ArrayList<_ScheduleTemplateModel> scheduleTemplateModelList = new ArrayList<_ScheduleTemplateModel>();
                                for (int i = 0; i < TemplateScheduleModelSet.length(); i++) {
                                    try {
                                        scheduleTemplateModelList.add(gson.fromJson(TemplateScheduleModelSet.getString(i), _ScheduleTemplateModel.class));
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                }
                                newServiceInfosModel.setTemplateScheduleModelSet(scheduleTemplateModelList);
                                Intent returnIntent = new Intent();
                                // The caller receives the assembled model as JSON under the
                                // "ServiceInfo" extra with RESULT_OK.
                                returnIntent.putExtra("ServiceInfo", gson.toJson(newServiceInfosModel));
                                setResult(RESULT_OK, returnIntent);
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
        }

    }

    /**
     * Leaves without deleting any draft, so a later visit with the same key can restore it.
     */
    @Override
    public void onCancelEvent() {
        setResult(RESULT_CANCELED);
        finish();
    }

    /**
     * Every orientation branch is empty; the method has no effect.
     */
    @Override
    public void onShowDirection() {
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {

        } else if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {

        } else {

        }
    }

    /**
     * Checks the SID, lock time and lock count for empty text, sets or clears each error, and
     * focuses the first failing field in that order. Example: SID and count empty → both show
     * errors and SID gets focus. The display name is optional.
     */
    @Override
    protected boolean RequirementValidation() {
        View errView = null;
        if (edt_database_name.getText().toString().equals("")) {
            edt_database_name.setError(_mContext.getString(R.string.field_title_database_name) + _mContext.getString(R.string.validate_notnull_notempty));
            errView = edt_database_name;
        } else {
            edt_database_name.setError(null);
        }
        if (edt_locktime.getText().toString().equals("")) {
            edt_locktime.setError(_mContext.getString(R.string.field_title_locktime) + _mContext.getString(R.string.validate_notnull_notempty));
            errView = (errView == null) ? edt_locktime : errView;
        } else {
            edt_locktime.setError(null);
        }
        if (edt_lockcount.getText().toString().equals("")) {
            edt_lockcount.setError(_mContext.getString(R.string.field_title_lockcount) + _mContext.getString(R.string.validate_notnull_notempty));
            errView = (errView == null) ? edt_lockcount : errView;
        } else {
            edt_lockcount.setError(null);
        }
        if (errView != null) {
            errView.requestFocusFromTouch();
            return false;
        } else {
            return true;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // See which child activity is calling us back.
        if (resultCode == RESULT_OK) {
            // Results other than RESULT_OK, or those without data, are ignored and leave all
            // fields unchanged.
            if (data != null) {
                switch (requestCode) {
                    // Schedule picker result: both template arrays are rebuilt from scratch. Each
                    // string must be a JSON object with TemplateScheduleId and
                    // TemplateScheduleName; an entry that fails to parse is logged and skipped.
                    case 13:
                        if (data.hasExtra("TemplateScheduleStringArray")) {
                            JSONObject tmpObject = null;
                            TemplateScheduleIdSet = new JSONArray();
                            TemplateScheduleModelSet = new JSONArray();
                            String[] TemplateScheduleStringArray = data.getStringArrayExtra("TemplateScheduleStringArray");
                            String scheduleStr = "";
                            for (int i = 0; i < TemplateScheduleStringArray.length; i++) {
                                try {
                                    tmpObject = new JSONObject(TemplateScheduleStringArray[i]);
                                    TemplateScheduleModelSet.put(tmpObject);
                                    TemplateScheduleIdSet.put(tmpObject.getInt("TemplateScheduleId"));
                                    if (!scheduleStr.equals("")) {
                                        scheduleStr += ",";
                                    }
                                    scheduleStr += tmpObject.getString("TemplateScheduleName");
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                            // The label shows the new comma-joined names; an empty selection
                            // clears it.
                            txt_schedule_template.setText(scheduleStr);
                        }
                        break;
                    // The skill picker returns the skill and robot fields only when "robot_id" is
                    // present; onSaveEvent_RPA later sends them.
                    case REQUEST_SELECT_SKILL_DETAIL:
                        if (data.hasExtra("robot_id")) {
                            txt_skill.setText(data.getStringExtra("robot_skill_name"));
                            txt_keywords.setText(data.getStringExtra("robot_skill_keywords"));
                            SkillId = data.getStringExtra("robot_skill");
                            RobotId = data.getStringExtra("robot_id");
                            RobotName = data.getStringExtra("robot_name");
                        }
                        break;
                    // Fills the SID input from the RequestValue extra; the other inputs are not
                    // touched.
                    case REQUEST_SELECT_DATABASE_DETAIL:
                        if (data.hasExtra("RequestValue")) {
                            edt_database_name.setText(data.getStringExtra("RequestValue"));
                        }
                        break;
                }
            }
        }
    }

    /**
     * Intentionally does nothing on this screen.
     */
    @Override
    protected void resumeActionAfterAlert() {

    }
}
