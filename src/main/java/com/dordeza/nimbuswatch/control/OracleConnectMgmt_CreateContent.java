/*
 * Screen for setting up an Oracle connection check on one server: the user enters a display name,
 * a SID and a table name, picks schedule templates and may turn on RPA skill settings. onCreate
 * reads the server JSON and both template arrays from the intent, then onShowContent labels the
 * layout, restores a draft keyed by server id plus the previous SID and wires the switches.
 * Opening the template picker through changePage first saves the current entries as a draft under
 * the dot-stripped SID, and the picker's result (request code 13) replaces both template arrays in
 * onActivityResult. onSaveEvent validates, saves the draft, builds a service-info model and, in a
 * Runnable handed to Start, either posts it to serviceinfos or, in create mode, sends it with the
 * server's connection fields to ServiceTestConnect and returns it as the activity result. Turning
 * the RPA switch on may first update the user record on the server when the stored login has RPA
 * off.
 */
package com.dordeza.nimbuswatch.control;

import android.content.Intent;
import android.content.res.Configuration;
import android.text.InputFilter;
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

public class OracleConnectMgmt_CreateContent extends _createEventMenu implements IContentCreateEvent {
    /**
     * Views below are looked up by onShowContent and onShowContent_RPA; as fields they stay null
     * until those run, so every handler that uses them relies on onCreate having finished.
     */
    EditText edt_display_name;
    EditText edt_database_table_name;
    Switch   switch_enablerpa;
    EditText txt_keywords;
    View       configurepanel_campid;
    View       configurepanel_keywords;
    TextView   txt_service_name;
    TextView   txt_schedule_template;
    TextView   txt_skill;
    EditText edt_database_name;
    /**
     * Kept in a field so code can detach and reattach this same listener around programmatic
     * setChecked calls, which would otherwise re-enter it.
     */
    CompoundButton.OnCheckedChangeListener onCheckedChangeRPAListener;
    /**
     * Set as the RPA row's click handler only while the switch is on; removed again when it is
     * turned off.
     */
    View.OnClickListener onCheckedRPAListener;
    /**
     * Server id from the ServerSeqId extra; it prefixes every draft key and onSaveEvent parses it
     * with Integer.parseInt, so it has to be a decimal integer string.
     */
    private String serverName;
    /**
     * Not reassigned anywhere here; passed to read and save, formatted into the analytics label
     * and sent as the service type.
     */
    private int    monitorType = 41;
    /**
     * Parallel arrays: the ids are sent with a save and forwarded to the template page, the models
     * supply the names shown and the models returned in create mode. onActivityResult case 13
     * replaces both together.
     */
    private JSONArray TemplateScheduleIdSet;
    private JSONArray TemplateScheduleModelSet;
    /**
     * Neither flag is reassigned here; changePage only forwards them to the next page as extras.
     */
    private boolean isModify = false;
    private boolean firstTime = true;
    /**
     * Key suffix of the draft this screen reads. It starts as the Application_Pool extra and
     * becomes the dot-stripped SID once changePage saves a draft.
     */
    private String orgFileName;
    private JSONObject ServerInfo;
    /**
     * Chooses the endpoint in onSaveEvent: false posts to serviceinfos, true runs
     * ServiceTestConnect and hands the model back.
     */
    private boolean isCreateMode;
    /**
     * Held in fields so the Runnable in onSaveEvent can read them; mUrl is only assigned inside
     * those Runnables.
     */
    private String jsonData;
    private String mUrl;
    /**
     * Set only in onActivityResult from the skill picker; SkillId is also sent to the picker as
     * robot_skill.
     */
    String RobotId="";
    String RobotName="";
    String SkillId ="";

    /**
     * Order matters: ServerInfo, both template arrays and orgFileName have to be set before
     * onShowContent, which reads all of them.
     */
    @Override
    protected void onCreate() {
        setContentView(R.layout.content_oracleconnectmgmt_editpanel);
        // A missing extra gives false, so the non-create path is the default.
        this.isCreateMode = getIntent().getBooleanExtra("isCreateMode", false);
        try {
            // Malformed JSON is logged and leaves ServerInfo or the arrays unset.
            ServerInfo = new JSONObject(getIntent().getStringExtra("ServerInfo"));
            // A key that is absent or holds JSON null leaves the matching array null.
            if (!ServerInfo.isNull("TemplateScheduleModelSet"))
                TemplateScheduleModelSet = ServerInfo.getJSONArray("TemplateScheduleModelSet");
            if (!ServerInfo.isNull("TemplateScheduleIdSet"))
                TemplateScheduleIdSet = ServerInfo.getJSONArray("TemplateScheduleIdSet");
        } catch (JSONException e) {
            CommonFunction.putWarnLog(e);
        }

        // getExtras() is dereferenced directly, so this screen expects to be started with extras.
        orgFileName = getIntent().getExtras().getString("Application_Pool");
        onShowDirection();
        onShowContent();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Checks the orientation of the screen
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {

        } else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {

        }

    }

    public void onShowContent_RPA() {

        ((TextView) findViewById(R.id.configurepanel_rpaenable).findViewById(R.id.txt_field))
                .setText(_mContext.getString(R.string.field_setting_rpaevent));
        ((TextView) findViewById(R.id.configurepanel_rpaenable).findViewById(R.id.txt_field2))
                .setText(_mContext.getString(R.string.field_setting_skill));
        ((TextView) findViewById(R.id.configurepanel_keywords).findViewById(R.id.txt_field))
                .setText(_mContext.getString(R.string.field_setting_keywords));

        configurepanel_campid = findViewById(R.id.configurepanel_rpaenable);
        configurepanel_keywords = findViewById(R.id.configurepanel_keywords);
        switch_enablerpa =
                configurepanel_campid.findViewById(R.id.swh_active);
        txt_keywords =
                configurepanel_keywords.findViewById(R.id.edt_value);
        txt_skill =
                configurepanel_campid.findViewById(R.id.txt_value);
        // The other_setting_content2 block is shown only when the value read for RPAEnable
        // contains Y, so "Y" shows it and "N" hides it.
        if (cf.read(_mContext, "RPAEnable", 103).contains("Y"))
            findViewById(R.id.other_setting_content2).setVisibility(View.VISIBLE);
        else
            findViewById(R.id.other_setting_content2).setVisibility(View.GONE);

        onCheckedRPAListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the skill picker with request code REQUEST_SELECT_SKILL_DETAIL. Its result fills SkillId, RobotId,
                // RobotName, the skill name and the keywords.
                Intent intent = new Intent(_mContext,RPADetailContent_SelectList.class);
                intent.putExtra("title", _mContext.getString(R.string.field_setting_skill));
                intent.putExtra("MonitorType", monitorType);
                intent.putExtra("ServerInfo", ServerInfo.toString());
                intent.putExtra("robot_skill", SkillId);
                intent.putExtra("isCreateMode", true);
                startActivityForResult(intent, REQUEST_SELECT_SKILL_DETAIL);
            }
        };
        // Sets the skill rows from the switch as the layout leaves it; the draft restore in
        // onShowContent happens later and goes through the listener set up below.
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
        // Handles switch changes. Turning it off hides the skill rows at once; turning it on shows
        // them directly, or first asks for confirmation and updates the user record when the
        // stored login has RPA off.
        onCheckedChangeRPAListener = new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(final CompoundButton buttonView, final boolean isChecked) {
                // The Runnable only posts the real body back through _mHandler, so every view
                // change here runs on that handler's thread.
                Start(new Thread(new Runnable() {
                    @Override
                    public void run() {
                        _mHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                if (isChecked) {
                                    // Only a stored RPAEnable of exactly N asks for confirmation;
                                    // any other value goes to the else branch and shows the skill
                                    // rows.
                                    if (getLoginModel().getRPAEnable().equals("N")) {
                                        showSimpleDialog(R.string.field_setting_enablerpa,
                                                R.string.field_setting_enablerpa_desc,
                                                new _dialogCommonFunction.dialogSimpleCallback() {
                                                    @Override
                                                    public void onCancelClick() {
                                                        // Detaching first keeps setChecked from re-entering
                                                        // this listener and reopening the dialog; the switch
                                                        // goes back to unchecked.
                                                        buttonView.setOnCheckedChangeListener(null);
                                                        buttonView.setChecked(!isChecked);
                                                        buttonView.setOnCheckedChangeListener(onCheckedChangeRPAListener);
                                                    }

                                                    @Override
                                                    public void onOkClick() {
                                                        {
                                                            showProcess(_mContext.getString(R.string.title_footer_message_savedata));
                                                            // The switch stays disabled and without a listener
                                                            // until the request's outcome is posted back.
                                                            buttonView.setEnabled(false);
                                                            buttonView.setOnCheckedChangeListener(null);
                                                            Start(new Thread(new Runnable() {
                                                                @Override
                                                                public void run() {
                                                                    try {
                                                                        final _loginModel loginModel = getLoginModel();
                                                                        loginModel.setRPAEnable("Y");
                                                                        loginModel.setCAMPID(loginModel.getCAMPID());

                                                                        // PUT users/<UserSeqId> with the whole login model
                                                                        // as JSON, RPAEnable already set to Y; for user id 7
                                                                        // the path is users/7.
                                                                        JSONObject jObject = onCallAPIProcess(ICommonFunction.httpType.Put, "users/" + loginModel.getUserSeqId(),
                                                                                new JSONObject(gson.toJson(loginModel)));

                                                                        // Success means a non-null reply with no Error key;
                                                                        // only then is saveLoginModel called, so the stored
                                                                        // login is updated only after the server accepted
                                                                        // it.
                                                                        if (jObject != null && !jObject.has("Error")) {
                                                                            try {
                                                                                loginModel.setRPAEnable("Y");
                                                                                saveLoginModel(loginModel);

                                                                                _mHandler.post(new Runnable() {
                                                                                    @Override
                                                                                    public void run() {
                                                                                        txt_skill.setVisibility(View.VISIBLE);
                                                                                        configurepanel_keywords.setVisibility(View.VISIBLE);
                                                                                        configurepanel_campid.findViewById(R.id.txt_field2)
                                                                                                .setVisibility(View.VISIBLE);
                                                                                        findViewById(R.id.configurepanel_rpaenable)
                                                                                                .setOnClickListener(onCheckedRPAListener);
                                                                                        buttonView.setOnCheckedChangeListener(null);
                                                                                        // Sets the switch back to checked while detached,
                                                                                        // then reattaches the listener so later taps are
                                                                                        // handled again.
                                                                                        buttonView.setChecked(isChecked);
                                                                                        buttonView.setEnabled(true);
                                                                                        buttonView.setOnCheckedChangeListener(onCheckedChangeRPAListener);

                                                                                    }
                                                                                });
                                                                            } catch (Exception e) {
                                                                                CommonFunction.putWarnLog(e);
                                                                            }
                                                                        } else {
                                                                            // On a null reply or an Error key the switch goes
                                                                            // back to unchecked, is re-enabled and a failure
                                                                            // notice is shown; saveLoginModel is not called.
                                                                            _mHandler.post(new Runnable() {
                                                                                @Override
                                                                                public void run() {
                                                                                    buttonView.setOnCheckedChangeListener(null);
                                                                                    buttonView.setChecked(!isChecked);
                                                                                    buttonView.setOnCheckedChangeListener(onCheckedChangeRPAListener);
                                                                                    buttonView.setEnabled(true);
                                                                                    showNoticeDialog(
                                                                                            _mContext.getString(R.string.app_name),
                                                                                            _mContext.getString(R.string.field_setting_fail));
                                                                                }
                                                                            });
                                                                        }
                                                                        // Runs after both the success and the failure
                                                                        // branch.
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
                                        // RPA is already on for this login, so the skill rows
                                        // appear with no server call.
                                        txt_skill.setVisibility(View.VISIBLE);
                                        configurepanel_keywords.setVisibility(View.VISIBLE);
                                        configurepanel_campid.findViewById(R.id.txt_field2)
                                                .setVisibility(View.VISIBLE);
                                        findViewById(R.id.configurepanel_rpaenable)
                                                .setOnClickListener(onCheckedRPAListener);
                                    }
                                } else {
                                    // Turning the switch off hides the rows and removes the picker
                                    // handler; SkillId, RobotId and RobotName keep their values,
                                    // and onSaveEvent_RPA still copies them with EnableRPA N.
                                    txt_skill.setVisibility(View.GONE);
                                    configurepanel_campid.findViewById(R.id.txt_field2)
                                            .setVisibility(View.GONE);
                                    configurepanel_keywords.setVisibility(View.GONE);
                                    findViewById(R.id.configurepanel_rpaenable).setOnClickListener(null);
                                }

                            }

                        });
                    }
                }));

            }
        };

        // Replaces any listener from an earlier call with the shared one.
        switch_enablerpa.setOnCheckedChangeListener(null);
        switch_enablerpa.setOnCheckedChangeListener(onCheckedChangeRPAListener);
    }

    /**
     * RobotId, RobotName and SkillId stay "" unless a skill was picked through REQUEST_SELECT_SKILL_DETAIL. The
     * skill name and keywords are taken from whatever the text views show.
     */
    public void onSaveEvent_RPA(_ServiceInfosModel data) {
        data.setEnableRPA(switch_enablerpa.isChecked() ? "Y" : "N");
        data.setRobotId(RobotId);
        data.setRobotName(RobotName);
        data.setSkillId(SkillId);
        data.setSkillName(txt_skill.getText().toString());
        data.setSkillkeywords(txt_keywords.getText().toString());
    }

    /**
     * Fills labels, caches the edit fields, restores the RPA part of the draft and shows the
     * chosen template names; called once from onCreate.
     */
    @Override
    public void onShowContent() {
        // The template row's txt_value is hidden; the joined template names are written into its
        // txt_field instead (see txt_schedule_template below).
        findViewById(R.id.lnl_schedule_template).findViewById(R.id.txt_value).setVisibility(View.GONE);
        ((TextView) findViewById(R.id.sqlconnectmgmt_last_check_info).findViewById(R.id.txt_title))
                .setVisibility(View.GONE);
        findViewById(R.id.hint_sqlconnectmgmt_last_check_info)
                .setVisibility(View.GONE);
        ((LinearLayout) findViewById(R.id.lnl_checkresult))
                .setVisibility(View.GONE);
        ((TextView) findViewById(R.id.setting_info).findViewById(R.id.txt_title))
                .setText(R.string.title_oracleconnectmgmt_monitorlist);
        ((TextView) findViewById(R.id.sqlconnectmgmt_display_name).findViewById(R.id.txt_field))
                .setText(R.string.field_title_display_name);
        ((TextView) findViewById(R.id.sqlconnectmgmt_database_name).findViewById(R.id.txt_field))
                .setText("SID");
        ((TextView) findViewById(R.id.sqlconnectmgmt_database_table_name).findViewById(R.id.txt_field))
                .setText(R.string.field_title_database_table_name);
        ((TextView) findViewById(R.id.lnl_schedule_template).findViewById(R.id.txt_field))
                .setText(R.string.field_title_scheduletemplate);
        ((TextView) findViewById(R.id.configure_notice_info).findViewById(R.id.txt_title))
                .setText(_mContext.getString(R.string.field_title_configure_notice_info));

        edt_display_name = findViewById(R.id.sqlconnectmgmt_display_name).findViewById(R.id.edt_value);
        // Points at the row's txt_field, the same view that just got the template field title; the
        // joined names set at the end of this method overwrite that title.
        txt_schedule_template = findViewById(R.id.lnl_schedule_template).findViewById(R.id.txt_field);
        edt_database_name = findViewById(R.id.sqlconnectmgmt_database_name).findViewById(R.id.edt_value);
        edt_database_table_name = findViewById(R.id.sqlconnectmgmt_database_table_name).findViewById(R.id.edt_value);
        edt_display_name.setHint(R.string.hint_displayname);
        // Input caps: 50 characters for the display name, 100 each for SID and table name.
        edt_display_name.setFilters(new InputFilter[]{new InputFilter.LengthFilter(50)});
        edt_database_name.setFilters(new InputFilter[]{new InputFilter.LengthFilter(100)});
        edt_database_table_name.setFilters(new InputFilter[]{new InputFilter.LengthFilter(100)});

        // Default model used when no draft is found; its ApplyServerSetting sets the starting
        // state of the apply-host switch.
        _iismgmtCofigModel iismgmtObj = new _iismgmtCofigModel();
        serverName = getIntent().getExtras().getString("ServerSeqId");

        // Must run before the draft restore below, which writes into txt_skill, txt_keywords and
        // switch_enablerpa that are looked up there.
        onShowContent_RPA();

        // Only the skill name, keywords and RPA switch are taken from the draft here; the display
        // name, SID and table fields are not filled from it.
        if (orgFileName != null) {
            if (!orgFileName.equals("")) {
                final String orgDataInfo = read(serverName + orgFileName, monitorType);
                if (!orgDataInfo.equals("")) {
                    iismgmtObj = gson.fromJson(orgDataInfo, _iismgmtCofigModel.class);
                    txt_skill.setText(clsCleanString
                            .cleanString(iismgmtObj.getSkillName()));
                    txt_keywords.setText(clsCleanString
                            .cleanString(iismgmtObj.getSkillkeywords()));
                    // Because the listener is already attached, this setChecked runs
                    // onCheckedChangeRPAListener whenever it changes the value, just like a tap,
                    // so a draft with RPA on can open the confirmation dialog.
                    switch_enablerpa.setChecked(iismgmtObj.getEnableRPA().equals("Y") ? true : false);
                }
            }
        }
        if (findViewById(R.id.lnl_schedule_template) != null)
            findViewById(R.id.lnl_schedule_template).setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    // changePage validates first, so tapping the row does nothing until the SID
                    // and table name are filled in.
                    changePage(ScheduleTemplate_SelectContent.class);
                }
            });
        // When the apply-host switch is on, the per-service settings block is hidden; toggling it
        // shows or hides the block again.
        boolean applyServerSetting = iismgmtObj.getApplyServerSetting().equals("Y");

        ((TextView) findViewById(R.id.swh_applyhost_monitorseting).findViewById(R.id.txt_field))
                .setText(_mContext.getString(R.string.field_server_apply_monitor_settings));

        findViewById(R.id.lnl_settings_content).setVisibility((applyServerSetting) ? View.GONE : View.VISIBLE);
        ((Switch) findViewById(R.id.swh_applyhost_monitorseting).findViewById(R.id.swh_active)).setChecked(applyServerSetting);
        ((Switch) findViewById(R.id.swh_applyhost_monitorseting).findViewById(R.id.swh_active)).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                findViewById(R.id.lnl_settings_content).setVisibility((isChecked) ? View.GONE : View.VISIBLE);
            }
        });

        // Joins template names with commas, e.g. Daily and Night give "Daily,Night". An entry
        // without a name still gets its comma, so A, a nameless entry and B give "A,,B".
        String Schedule_Template_name = "";
        for (int j = 0; j < TemplateScheduleModelSet.length(); j++) {
            try {
                if (!Schedule_Template_name.equals("")) Schedule_Template_name += ",";
                Schedule_Template_name += TemplateScheduleModelSet.getJSONObject(j)
                        .getString("TemplateScheduleName");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        txt_schedule_template.setText(Schedule_Template_name);
    }

    /**
     * Saves the current entries as a draft, then opens the given page with the server, key,
     * template ids and flags as extras.
     */
    @Override
    protected void changePage(Class activityControl) {
        // Nothing happens unless both the SID and table name are non-empty.
        if (RequirementValidation()) {
            Intent i = new Intent(getApplicationContext(), activityControl);
            try {
                // Dots are removed to form the draft key, e.g. SID "ORCL.PROD" gives "ORCLPROD";
                // the raw SID is still what gets stored as DBName.
                String dbName = edt_database_name.getText().toString().replace(".", "");
                // Read under the old key before orgFileName is moved to the new one below.
                String orgnDataInfo = read(serverName + orgFileName, monitorType);
                i.putExtra("ServerSeqId", serverName);
                i.putExtra("Application_Pool", dbName);
                i.putExtra("Org_Application_Pool", orgFileName);
                i.putExtra("ServerInfo", ServerInfo.toString());
                i.putExtra("MonitorType", monitorType);
                i.putExtra("isModify", isModify);
                i.putExtra("firstTime", firstTime);
                i.putExtra("isCreateMode", true);

                // Template ids are sent as strings, e.g. JSON ids [3, 8] become ["3", "8"].
                ArrayList<String> templateIds = new ArrayList<>();
                for (int j = 0; j < TemplateScheduleIdSet.length(); j++)
                    templateIds.add(String.valueOf(TemplateScheduleIdSet.getInt(j)));
                i.putExtra("TemplateIDs", templateIds);

                // An existing draft keeps its other fields, gets the current SID, table and
                // apply-host flag, and is saved under the new key; the old-key draft is not
                // deleted here.
                if (!orgnDataInfo.equals("")) {
                    _iismgmtCofigModel iismgmtObj = gson.fromJson(orgnDataInfo, _iismgmtCofigModel.class);
                    iismgmtObj.setServerName(serverName);
                    iismgmtObj.setPushUserName(getLoginModel().getUserName());
                    iismgmtObj.setDBName(edt_database_name.getText().toString());
                    iismgmtObj.setDBTableName(edt_database_table_name.getText().toString());
                    iismgmtObj.setApplyServerSetting(((Switch) findViewById(R.id.swh_applyhost_monitorseting).findViewById(R.id.swh_active)).isChecked() ? "Y" : "N");
                    orgFileName = dbName;
                    save(iismgmtObj, "", serverName + orgFileName, monitorType);
                } else if (!dbName.equals("")) {
                    _iismgmtCofigModel iismgmtObj = new _iismgmtCofigModel();

                    iismgmtObj.setServerName(serverName);
                    iismgmtObj.setPushUser(getLoginModel().getUserId());
                    iismgmtObj.setPushUserName(getLoginModel().getUserName());
                    iismgmtObj.setDBName(edt_database_name.getText().toString());
                    iismgmtObj.setDBTableName(edt_database_table_name.getText().toString());
                    iismgmtObj.setApplyServerSetting(((Switch) findViewById(R.id.swh_applyhost_monitorseting).findViewById(R.id.swh_active)).isChecked() ? "Y" : "N");
                    // Later reads in this screen now use the new key.
                    orgFileName = dbName;
                    save(iismgmtObj, "", serverName + orgFileName, monitorType);
                }

            } catch (Exception e) {
                // Any failure while building extras or saving is only logged; the page below still
                // opens, possibly with fewer extras.
                CommonFunction.putWarnLog(e);
            }
            // Request code 13 is handled in onActivityResult, which replaces the template arrays
            // with the picker's choice.
            startActivityForResult(i, 13);
        }
    }

    /**
     * Validates, saves the draft, builds the service-info JSON and sends it inside a Runnable
     * passed to Start; the endpoint and the result depend on isCreateMode.
     */
    @Override
    public void onSaveEvent() {

        if (RequirementValidation()) {
            // The label is the host-service label plus the monitor type as two digits, so type 41
            // gives "<label>_41" and a type of 5 would give "<label>_05".
            sendGAEvent(_mContext.getString(R.string.category_button),
                    String.format("%s_%02d", _mContext.getString(R.string.label_host_service_add), monitorType),
                    _mContext.getString(R.string.action_host_service_add));
            // The menu stays disabled until the Runnable finishes; it is re-enabled on every path,
            // including a JSON error.
            setMenuClickEnable(false);
            final String dbName = edt_database_name.getText().toString().replace(".", "");
            String orgnDataInfo = "";
            _iismgmtCofigModel iismgmtObj = new _iismgmtCofigModel();

            if (orgFileName != null) {
                if (!orgFileName.equals("")) {
                    // The draft is read from the old key (orgFileName) but written under the key
                    // derived from the current SID. A successful save deletes both drafts.
                    orgnDataInfo = read(serverName + orgFileName, monitorType);
                    if (!orgnDataInfo.equals(""))
                        iismgmtObj = gson.fromJson(orgnDataInfo, _iismgmtCofigModel.class);
                }
            }
            // Current field values overwrite the draft's, then the result is saved under the new
            // dot-stripped key before the request, so a failed request leaves that draft in place.
            iismgmtObj.setServerName(serverName);
            iismgmtObj.setDisplayServiceName(edt_display_name.getText().toString());
            // The server address comes from the ServerName extra, separate from ServerSeqId.
            iismgmtObj.setServerIP(getIntent().getStringExtra("ServerName"));
            iismgmtObj.setDBName(edt_database_name.getText().toString());
            iismgmtObj.setDBTableName(edt_database_table_name.getText().toString());
            iismgmtObj.setApplyServerSetting(((Switch) findViewById(R.id.swh_applyhost_monitorseting).findViewById(R.id.swh_active)).isChecked() ? "Y" : "N");
            save(iismgmtObj, "", serverName + dbName, monitorType);

            final _ServiceInfosModel serviceinfo_model = new _ServiceInfosModel();
            serviceinfo_model.setDBName(iismgmtObj.getDBName());
            serviceinfo_model.setDBTableName(iismgmtObj.getDBTableName());
            serviceinfo_model.setServerIP(iismgmtObj.getServerIP());
            serviceinfo_model.setServiceSeqId(iismgmtObj.getServiceSeqId());
            serviceinfo_model.setEnableMonitor(iismgmtObj.getMonitorEnable());
            serviceinfo_model.setServiceType(String.valueOf(monitorType));
            serviceinfo_model.setAutoStart(iismgmtObj.getAutoStart());
            // Throws NumberFormatException when ServerSeqId is not a decimal integer; nothing here
            // catches it.
            serviceinfo_model.setServerSeqId(Integer.parseInt(serverName));
            // An empty display name falls back to raw SID, table and a suffix: SID "ORCL.PROD" and
            // table "LOGS" give "ORCL.PROD.LOGS_OracleConnect".
            if(iismgmtObj.getDisplayServiceName().equals("")) {
                serviceinfo_model.setDisplayServiceName(iismgmtObj.getDBName() + "." + iismgmtObj.getDBTableName() + "_OracleConnect");
            }else{
                serviceinfo_model.setDisplayServiceName(iismgmtObj.getDisplayServiceName());
            }
            serviceinfo_model.setServerIP(iismgmtObj.getServerIP());
            serviceinfo_model.setApplyServerSetting(iismgmtObj.getApplyServerSetting());
            // Adds the RPA switch state, picked robot and skill ids, and the skill name and
            // keywords shown on screen.
            onSaveEvent_RPA(serviceinfo_model);

            ArrayList<String> templateids = new ArrayList<String>();
            // An id that is not an int is printed and left out; the others are still sent.
            for (int i = 0; i < TemplateScheduleIdSet.length(); i++) {
                try {
                    templateids.add(String.valueOf(TemplateScheduleIdSet.getInt(i)));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            serviceinfo_model.setTemplateScheduleIdSet(templateids);

            jsonData = gson.toJson(serviceinfo_model);

            // Edit mode posts straight to serviceinfos; create mode only tests the connection and
            // hands the model back to the caller.
            if (!isCreateMode) {
                showProcess(_mContext.getString(R.string.title_footer_message_savedata));
                Start(new Thread(new Runnable() {
                    public void run() {
                        try {
                            mUrl = "serviceinfos";
                            // Success is a non-null reply with no Error key; anything else posts a
                            // failure notice and keeps the screen open.
                            JSONObject jObject = onCallAPIProcess(ICommonFunction.httpType.Post, mUrl, new JSONObject(jsonData));

                            if (jObject != null && !jObject.has("Error")) {
                                _ServiceInfosModel result = gson.fromJson(jObject.toString(), _ServiceInfosModel.class);

                                // The locally cached draft is no longer needed once saved
                                try {
                                    deleteFile(serverName + dbName + monitorType + ".txt");
                                    if (orgFileName != null && !orgFileName.equals("")) deleteFile(serverName + orgFileName + monitorType + ".txt");
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }

                                // RESULT_FIRST_USER tells the caller the service was saved through
                                // serviceinfos, as opposed to RESULT_OK from create mode.
                                setResult(RESULT_FIRST_USER);
                                finish();
                            } else {
                                _mHandler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        showNoticeDialog(
                                                _mContext.getString(R.string.app_name),
                                                _mContext.getString(R.string.field_setting_fail));
                                    }
                                });
                            }

                        } catch (JSONException e) {
                            CommonFunction.putWarnLog(e);
                        }

                        // Runs after success, failure or a JSON error, so the progress view is
                        // hidden and the menu comes back in every case.
                        hideProcess();
                        setMenuClickEnable(true);
                    }
                }));
            } else {

                showProcess(_mContext.getString(R.string.title_footer_message_savedata));
                Start(new Thread(new Runnable() {
                    public void run() {
                        try {

                            // The test call needs the server's connection fields; if ServerInfo
                            // lacks any of the four keys, getString throws JSONException, which is
                            // logged and no request is sent.
                            JSONObject jObject = new JSONObject(jsonData);
                            jObject.put("ServerMetaData", ServerInfo.getString("ServerMetaData"));
                            jObject.put("DBUserId", ServerInfo.getString("DBUserId"));
                            jObject.put("DBPWD", ServerInfo.getString("DBPWD"));
                            jObject.put("Port", ServerInfo.getString("Port"));
                            mUrl = "ServiceTestConnect";
                            jObject = onCallAPIProcess(ICommonFunction.httpType.Post, mUrl, jObject);

                            // On success both drafts are deleted, the same way as in the edit
                            // branch.
                            if (jObject != null && !jObject.has("Error")) {
                                try {
                                    deleteFile(serverName + dbName + monitorType + ".txt");
                                    if (orgFileName != null && !orgFileName.equals("")) deleteFile(serverName + orgFileName + monitorType + ".txt");
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }

                                // Entries of TemplateScheduleModelSet that fail to convert are
                                // printed and skipped; the rest go back with the model.
                                final ArrayList<_ScheduleTemplateModel> temp_templateManagementModel = new ArrayList<>();
                                for (int i = 0; i < TemplateScheduleModelSet.length(); i++) {
                                    try {
                                        temp_templateManagementModel.add(gson.fromJson(TemplateScheduleModelSet.getString(i), _ScheduleTemplateModel.class));
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                }

                                serviceinfo_model.setTemplateScheduleModelSet(temp_templateManagementModel);
                                Intent intent = new Intent();
                                intent.putExtra("ServiceInfo", gson.toJson(serviceinfo_model));
                                // The caller gets the full model, template models included, as
                                // JSON in the ServiceInfo extra.
                                setResult(RESULT_OK, intent);
                                finish();
                            } else {
                                _mHandler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        showNoticeDialog(
                                                _mContext.getString(R.string.app_name),
                                                _mContext.getString(R.string.field_setting_fail));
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
     * Cancelling leaves any saved drafts in place, so a later visit with the same key can pick
     * them up.
     */
    @Override
    public void onCancelEvent() {
        setResult(RESULT_CANCELED);
        finish();
    }

    @Override
    public void onShowDirection() {
        // Checks the orientation of the screen
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {

        } else if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {

        }
    }

    /**
     * Only empty strings fail: a SID or table name made only of spaces passes. Errors are set on
     * each empty field, and focus goes to the first one, the SID before the table.
     */
    @Override
    protected boolean RequirementValidation() {
        boolean legalValue = true;
        View focusView = null;
        if (edt_database_name.getText().toString().equals("")) {
            edt_database_name.setError("SID" + _mContext.getString(R.string.validate_notnull_notempty));
            focusView = edt_database_name;
            legalValue = false;
        } else edt_database_name.setError(null);
        if (edt_database_table_name.getText().toString().equals("")) {
            edt_database_table_name
                    .setError(
                            _mContext.getString(R.string.field_title_database_table_name) + _mContext.getString(R.string.validate_notnull_notempty));
            if (focusView == null) focusView = edt_database_table_name;
            legalValue = false;
        } else edt_database_table_name.setError(null);


        if (focusView != null)
            focusView.requestFocusFromTouch();

        return legalValue;
    }
    @Override
    protected void resumeActionAfterAlert() {

    }
    /**
     * Only RESULT_OK with non-null data is handled; any other result leaves the screen as it was.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == RESULT_OK && data != null) {
            final Intent fData = data;
            switch (requestCode) {
                case REQUEST_SELECT_DATABASE_DETAIL:
                    // The database picker's RequestValue replaces the SID text.
                    if (fData.hasExtra("RequestValue"))
                        edt_database_name.setText(fData.getStringExtra("RequestValue"));
                    break;

                case 13:
                    if (fData.hasExtra("TemplateScheduleStringArray")) {
                        // Both arrays are rebuilt from scratch from the picker's JSON strings, so
                        // a result with no entries clears the templates and the shown names.
                        TemplateScheduleIdSet = new JSONArray();
                        TemplateScheduleModelSet = new JSONArray();
                        final String[] TemplateScheduleStringArray = fData.getStringArrayExtra("TemplateScheduleStringArray");
                        String Schedule_Template_name = "";
                        for (int i = 0; i < TemplateScheduleStringArray.length; i++) {
                            try {
                                JSONObject jsonObject = new JSONObject(TemplateScheduleStringArray[i]);
                                TemplateScheduleModelSet.put(jsonObject);
                                // The model is added before its id is read, so an entry without
                                // TemplateScheduleId stays in the model set but is missing from
                                // the id set and the names.
                                TemplateScheduleIdSet.put(jsonObject.getInt("TemplateScheduleId"));
                                if (!Schedule_Template_name.equals("")) Schedule_Template_name += ",";
                                Schedule_Template_name += jsonObject.getString("TemplateScheduleName");
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                        txt_schedule_template.setText(Schedule_Template_name);
                    }
                    break;
                case REQUEST_SELECT_SKILL_DETAIL:
                    // Skill fields change only when robot_id is present; they are what
                    // onSaveEvent_RPA sends on the next save.
                    if (fData.hasExtra("robot_id")) {
                        txt_skill.setText(
                                fData.getStringExtra("robot_skill_name"));
                        txt_keywords.setText(
                                fData.getStringExtra("robot_skill_keywords"));
                        SkillId =
                                fData.getStringExtra("robot_skill");
                        RobotId =
                                fData.getStringExtra("robot_id");
                        RobotName =
                                fData.getStringExtra("robot_name");
                    }
                    break;
                default:
                    break;
            }
        }
    }
}
