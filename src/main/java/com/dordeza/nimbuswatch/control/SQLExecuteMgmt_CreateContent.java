/*
 * Edits one SQL count monitor for a server. The user picks a database and a view, an operator and
 * a count, schedule templates and optional RPA skill settings, and the form is kept as a local
 * draft keyed by server id plus database name. onCreate reads the launch extras, then
 * onShowContent builds the form, restores any draft and wires pickers whose results come back
 * through onActivityResult. changePage and onSaveEvent both validate and rewrite the draft. On
 * save, edit mode posts the service, and create mode runs a connection test and returns the
 * service to the caller; success in either deletes the draft files.
 */
package com.dordeza.nimbuswatch.control;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.InputType;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.Spinner;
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

public class SQLExecuteMgmt_CreateContent extends _createEventMenu implements IContentCreateEvent {

    /**
     * Ids of the chosen schedule templates, kept parallel to TemplateScheduleModelSet. Both come
     * from ServerInfo in onCreate and are rebuilt together from the template page result (request
     * 13). The ids go out as a list of strings, both to the template page and in the saved
     * service.
     */
    private JSONArray TemplateScheduleIdSet;
    /**
     * Launch payload parsed from the ServerInfo extra. It is passed on to every picker and, in
     * create mode, supplies ServerMetaData, DBUserId, DBPWD and Port for the connection test.
     */
    private JSONObject ServerInfo;
    /**
     * Holds the ServerSeqId extra, not a host name. It prefixes every draft key and is parsed with
     * Integer.parseInt as the service's server id, so it must be a plain decimal integer string.
     */
    private String serverName;
    private JSONArray TemplateScheduleModelSet;
    /**
     * Service JSON built in onSaveEvent before the worker thread starts; the thread reads it back
     * to build the request body.
     */
    private String jsonData;
    private String mUrl;

    private boolean isCreateMode;
    /**
     * Database-name key of the draft this screen loaded, taken from the Application_Pool extra.
     * changePage moves it to the current key after writing a draft, so a later save reads and
     * deletes the newest draft.
     */
    private String orgFileName;
    /**
     * Monitor type code 12. It is part of every draft read and save, the analytics label, the
     * picker extras and the ServiceType sent to the server as the string "12".
     */
    private int monitorType = 12;
    private boolean isModify = false;
    private boolean firstTime = true;


    TextView txt_service_name;
    TextView txt_database_executeline;
    EditText edt_database_name;
    EditText edt_display_name;
    TextView txt_schedule_template;
    Spinner sp_database_operator;
    EditText edt_database_validatecount;
    View configurepanel_campid;
    View configurepanel_keywords;
    Switch switch_enablerpa;
    EditText txt_keywords;
    TextView txt_skill;




    /**
     * Spinner choices for the success condition. List order is the spinner index, so a draft
     * restore finds the saved operator with indexOf, and the text of the selected item is what
     * gets saved.
     */
    private ArrayList<String> operators = new ArrayList<String>() {{
        add(">");
        add(">=");
        add("=");
        add("<=");
        add("<");
    }};

    /**
     * Skill selection from the RPA picker. These start as "" and are set only in onActivityResult,
     * so a draft restore brings back the skill name and keywords but not these ids.
     */
    String RobotId = "";
    String RobotName = "";
    String SkillId = "";
    @Override
    protected void onCreate() {
        setContentView(R.layout.content_sqlexecutemgmt_editpanel);
        // A missing extra means edit mode, which on save posts straight to serviceinfos instead of
        // running the connection test.
        isCreateMode = getIntent().getBooleanExtra("isCreateMode",false);
        try {
            // A parse failure is only logged, which leaves ServerInfo and both template arrays
            // unset for the rest of the screen.
            ServerInfo = new JSONObject(getIntent().getStringExtra("ServerInfo"));
            // Each array is read only when its key is present and not JSON null; otherwise the
            // field keeps its earlier value.
            if (!ServerInfo.isNull("TemplateScheduleModelSet")) TemplateScheduleModelSet = ServerInfo.getJSONArray("TemplateScheduleModelSet");
            if (!ServerInfo.isNull("TemplateScheduleIdSet")) TemplateScheduleIdSet = ServerInfo.getJSONArray("TemplateScheduleIdSet");
        } catch (JSONException e) {
            CommonFunction.putWarnLog(e);
        }
        Bundle bundle = getIntent().getExtras();
        // orgFileName has to be set before onShowContent runs, because that method uses it to find
        // the draft to restore.
        orgFileName = bundle.getString("Application_Pool");
        onShowDirection();
        onShowContent();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {

        } else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {

        }
    }


    /**
     * Sets up the RPA section: labels, visibility of the skill row and keywords panel, a click
     * listener that opens the skill picker, and a switch listener that may first ask to turn RPA
     * on for the account. onShowContent calls it before restoring a draft, so the switch listener
     * is already attached when the draft sets the switch.
     */
    public void onShowContent_RPA() {
        TextView txt_field = (TextView) findViewById(R.id.configurepanel_rpaenable).findViewById(R.id.txt_field);
        txt_field.setText(_mContext.getString(R.string.field_setting_rpaevent));
        TextView txt_field2 = (TextView) findViewById(R.id.configurepanel_rpaenable).findViewById(R.id.txt_field2);
        txt_field2.setText(_mContext.getString(R.string.field_setting_skill));
        TextView txt_field3 = (TextView) findViewById(R.id.configurepanel_keywords).findViewById(R.id.txt_field);
        txt_field3.setText(_mContext.getString(R.string.field_setting_keywords));

        configurepanel_campid = findViewById(R.id.configurepanel_rpaenable);
        configurepanel_keywords =  findViewById(R.id.configurepanel_keywords);
        switch_enablerpa = (Switch) configurepanel_campid.findViewById(R.id.swh_active);
        txt_keywords = (EditText) configurepanel_keywords.findViewById(R.id.edt_value);
        txt_skill = (TextView) configurepanel_campid.findViewById(R.id.txt_value);
        // The whole RPA block is shown only when the locally stored RPAEnable value, read with
        // code 103, contains "Y".
        if (cf.read(_mContext, "RPAEnable", 103).contains("Y")) {
            findViewById(R.id.other_setting_content2).setVisibility(View.VISIBLE);
        } else {
            findViewById(R.id.other_setting_content2).setVisibility(View.GONE);
        }

        // Opening the skill picker passes the current SkillId under robot_skill. The result comes
        // back under REQUEST_SELECT_SKILL_DETAIL.
        onCheckedRPAListener = new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(_mContext, RPADetailContent_SelectList.class);
                intent.putExtra("title", _mContext.getString(R.string.field_setting_skill));
                intent.putExtra("MonitorType", monitorType);
                intent.putExtra("ServerInfo", ServerInfo.toString());
                intent.putExtra("robot_skill", SkillId);
                intent.putExtra("isCreateMode", true);
                startActivityForResult(intent, REQUEST_SELECT_SKILL_DETAIL);
            }
        };

        // This initial state follows the switch as it is now, before any draft restore. The same
        // show/hide pair is repeated inside the listener below.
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

        // The handler starts a new thread only to post back through _mHandler, so every view
        // change below runs on the handler's thread.
        onCheckedChangeRPAListener = new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(final CompoundButton buttonView, final boolean isChecked) {
                Start(new Thread(new Runnable() {
                    @Override
                    public void run() {
                        _mHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                if (isChecked) {
                                    // Turning the switch on for an account whose stored RPAEnable
                                    // is "N" asks for confirmation first. Turning it off, or on
                                    // for an account that is already enabled, just shows or hides
                                    // the skill row and keywords.
                                    if (getLoginModel().getRPAEnable().equals("N")) {
                                        showSimpleDialog(R.string.field_setting_enablerpa, R.string.field_setting_enablerpa_desc, new _dialogCommonFunction.dialogSimpleCallback() {
                                            @Override
                                            public void onCancelClick() {
                                                // The listener is detached around setChecked so that
                                                // reverting the switch does not run this handler
                                                // again. The same detach, set, reattach pattern is
                                                // used wherever code sets the switch.
                                                buttonView.setOnCheckedChangeListener(null);
                                                buttonView.setChecked(!isChecked);
                                                buttonView.setOnCheckedChangeListener(onCheckedChangeRPAListener);
                                            }

                                            @Override
                                            public void onOkClick() {
                                                // OK updates the account.
                                                {
                                                    showProcess(_mContext.getString(R.string.title_footer_message_savedata));
                                                    // The switch stays disabled and without a listener
                                                    // while the account update runs, so it cannot be
                                                    // toggled mid-request. Both are restored on success
                                                    // and on failure.
                                                    buttonView.setEnabled(false);
                                                    buttonView.setOnCheckedChangeListener(null);
                                                    Start(new Thread(new Runnable() {
                                                        @Override
                                                        public void run() {
                                                            try {
                                                                _loginModel loginModel = getLoginModel();
                                                                loginModel.setRPAEnable("Y");
                                                                loginModel.setCAMPID(loginModel.getCAMPID());
                                                                // Sends the whole login model as JSON with PUT to
                                                                // users/<UserSeqId>. Only a non-null response
                                                                // without an Error key counts as success.
                                                                JSONObject responseObj = onCallAPIProcess(ICommonFunction.httpType.Put,
                                                                        "users/" + loginModel.getUserSeqId(), new JSONObject(ICommonValues.gson.toJson(loginModel)));
                                                                if (responseObj != null && !responseObj.has("Error")) {
                                                                    try {
                                                                        loginModel.setRPAEnable("Y");
                                                                        // On success the login model is saved locally with
                                                                        // RPAEnable "Y", so the next toggle skips this
                                                                        // dialog.
                                                                        saveLoginModel(loginModel);
                                                                        _mHandler.post(new Runnable() {
                                                                            @Override
                                                                            public void run() {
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
                                                                    } catch (Exception e) {
                                                                        CommonFunction.putWarnLog(e);
                                                                    }
                                                                } else {
                                                                    _mHandler.post(new Runnable() {
                                                                        @Override
                                                                        public void run() {
                                                                            // On failure the switch goes back to off and a
                                                                            // notice reports that the setting failed.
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
                                    } else {

                                        txt_skill.setVisibility(View.VISIBLE);
                                        configurepanel_keywords.setVisibility(View.VISIBLE);
                                        configurepanel_campid.findViewById(R.id.txt_field2).setVisibility(View.VISIBLE);
                                        findViewById(R.id.configurepanel_rpaenable).setOnClickListener(onCheckedRPAListener);
                                    }

                                } else {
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

        switch_enablerpa.setOnCheckedChangeListener(null);
        switch_enablerpa.setOnCheckedChangeListener(onCheckedChangeRPAListener);
    }

    /**
     * Copies the RPA choice into the outgoing model. The ids are kept from the last skill pick
     * (REQUEST_SELECT_SKILL_DETAIL) and stay "" if none was made. The skill name and keywords come from the views.
     */
    public void onSaveEvent_RPA(_ServiceInfosModel m) {
        m.setEnableRPA(switch_enablerpa.isChecked() ? "Y" : "N");
        m.setRobotId(RobotId);
        m.setRobotName(RobotName);
        m.setSkillId(SkillId);
        m.setSkillName(txt_skill.getText().toString());
        m.setSkillkeywords(txt_keywords.getText().toString());
    }


    View.OnClickListener onCheckedRPAListener;
    CompoundButton.OnCheckedChangeListener onCheckedChangeRPAListener;

    /**
     * Builds the form. It sets field labels, hides unused parts of the shared layout, binds the
     * views and fills the operator spinner. It then sets up RPA, restores the draft for
     * orgFileName if there is one, and wires the pickers, the apply-host switch and the schedule
     * template summary.
     */
    @Override
    public void onShowContent() {
        findViewById(R.id.lnl_schedule_template).findViewById(R.id.txt_value).setVisibility(View.GONE);
        TextView txt_header = (TextView) findViewById(R.id.sqlexecutemgmt_last_check_info).findViewById(R.id.txt_title);
        txt_header.setVisibility(View.GONE);
        findViewById(R.id.hint_sqlexecutemgmt_last_check_info).setVisibility(View.GONE);
        (findViewById(R.id.lnl_checkresult)).setVisibility(View.GONE);

        txt_header = (TextView) findViewById(R.id.setting_info).findViewById(R.id.txt_title);
        txt_header.setText(R.string.title_sqlexecutemgmt_monitorlist);

        txt_header = (TextView) findViewById(R.id.monitor_condition_title).findViewById(R.id.txt_title);
        txt_header.setText(R.string.field_success_condition);

        txt_header = (TextView) findViewById(R.id.sqlexecutemgmt_display_name).findViewById(R.id.txt_field);
        txt_header.setText(R.string.field_title_display_name);

        txt_header = (TextView) findViewById(R.id.sqlexecutemgmt_database_name).findViewById(R.id.txt_field);
        txt_header.setText(R.string.field_title_database_name);

        txt_header = (TextView) findViewById(R.id.sqlexecutemgmt_database_executeline).findViewById(R.id.txt_field);
        txt_header.setText(R.string.field_title_database_executeline);

        txt_header = (TextView) findViewById(R.id.sqlexecutemgmt_database_operator).findViewById(R.id.txt_field);
        txt_header.setText(R.string.field_title_operator);

        txt_header = (TextView) findViewById(R.id.sqlexecutemgmt_database_validatecount).findViewById(R.id.txt_field);
        txt_header.setText(R.string.field_title_database_validatecount);

        txt_header = (TextView) findViewById(R.id.lnl_schedule_template).findViewById(R.id.txt_field);
        txt_header.setText(R.string.field_title_scheduletemplate);

        txt_header = (TextView) findViewById(R.id.sqlexecutemgmt_hint).findViewById(R.id.txt_hint);
        txt_header.setText(R.string.hint_sql_excute);

        txt_header = (TextView) findViewById(R.id.configure_notice_info).findViewById(R.id.txt_title);
        txt_header.setText(_mContext.getString(R.string.field_title_configure_notice_info));

        findViewById(R.id.sqlexecutemgmt_database_name).findViewById(R.id.btn_add).setVisibility(View.VISIBLE);
        findViewById(R.id.sqlexecutemgmt_database_operator).findViewById(R.id.sp_value).setVisibility(View.VISIBLE);
        findViewById(R.id.sqlexecutemgmt_database_operator).findViewById(R.id.edt_value).setVisibility(View.GONE);

        edt_display_name = (EditText) findViewById(R.id.sqlexecutemgmt_display_name).findViewById(R.id.edt_value);
        edt_database_name = (EditText) findViewById(R.id.sqlexecutemgmt_database_name).findViewById(R.id.edt_value);
        // The database name can only be filled from the picker result (REQUEST_SELECT_DATABASE_DETAIL), so it stays
        // the key the draft file is named after.
        edt_database_name.setEnabled(false);
        txt_schedule_template = (TextView) findViewById(R.id.lnl_schedule_template).findViewById(R.id.txt_field);
        txt_database_executeline = (TextView) findViewById(R.id.sqlexecutemgmt_database_executeline).findViewById(R.id.txt_value);
        sp_database_operator = (Spinner) findViewById(R.id.sqlexecutemgmt_database_operator).findViewById(R.id.sp_value);
        edt_database_validatecount = (EditText) findViewById(R.id.sqlexecutemgmt_database_validatecount).findViewById(R.id.edt_value);


        // The display name is capped at 50 characters; the database name and the count are capped
        // at 100.
        edt_display_name.setFilters(new InputFilter[] { new InputFilter.LengthFilter(50)});
        edt_database_name.setFilters(new InputFilter[] { new InputFilter.LengthFilter(100)});
        edt_database_validatecount.setFilters(new InputFilter[] { new InputFilter.LengthFilter(100)});

        edt_display_name.setHint(_mContext.getString(R.string.hint_displayname));
        edt_database_validatecount.setHint(_mContext.getString(R.string.hint_title_database_validatecount));

        // Numeric keyboard for the count. RequirementValidation still checks that the text parses
        // as a number.
        edt_database_validatecount.setInputType(InputType.TYPE_CLASS_NUMBER);

        ArrayAdapter adapter = new ArrayAdapter(_mContext, R.layout.spinnerlayout, operators);
        sp_database_operator.setAdapter(adapter);

        // Default model used when there is no draft. Its ApplyServerSetting value sets the initial
        // state of the apply-host switch further down.
        _iismgmtCofigModel model = new _iismgmtCofigModel();
        Bundle bundle = getIntent().getExtras();
        serverName = bundle.getString("ServerSeqId");

        onShowContent_RPA();

        if (orgFileName != null && !orgFileName.equals("")) {

            // An empty string from read is treated as no draft, and the form stays blank.
            String jsonstr = read(serverName + orgFileName, monitorType);
            if (!jsonstr.equals("")) {
                model = gson.fromJson(jsonstr, _iismgmtCofigModel.class);

                // The form fields, the RPA fields and the apply-host flag are restored from the
                // draft.
                edt_database_name.setText(clsCleanString.cleanString(model.getDBName()));
                if (!clsCleanString.cleanString(model.getDBExecuteCmd()).equals("")) {
                    // The stored command is the bare view name, and the field shows it wrapped in
                    // a count query. For example, Orders becomes Select Count(*) from (Select *
                    // from Orders) as QueryResult. Saving strips the wrapper off again.
                    txt_database_executeline.setText("Select Count(*) from (Select * from " + model.getDBExecuteCmd() + ") as QueryResult");
                }
                // An operator that is not in the list gives -1, and the spinner stays on its first
                // entry, ">".
                int operatorIndex = operators.indexOf(model.getDBOperator());
                if (operatorIndex >= 0) sp_database_operator.setSelection(operatorIndex);
                edt_database_validatecount.setText(clsCleanString.cleanString(model.getDBValidateCount()));
                edt_display_name.setText(clsCleanString.cleanString(model.getDisplayServiceName()));
                txt_skill.setText(clsCleanString.cleanString(model.getSkillName()));
                txt_keywords.setText(clsCleanString.cleanString(model.getSkillkeywords()));

                // The RPA listener is already attached, so this call runs it when the value
                // changes. For an account whose RPAEnable is "N", that can bring up the enable-RPA
                // dialog.
                switch_enablerpa.setChecked(model.getEnableRPA().equals("Y"));
            }
        }
        if (findViewById(R.id.sqlexecutemgmt_database_executeline) != null) {
            findViewById(R.id.sqlexecutemgmt_database_executeline).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A view can be picked only after a database is chosen. The picker receives
                    // the name as DBName and returns with request code 12.
                    if (edt_database_name.getText().toString().isEmpty()) {
                        showNoticeDialog(_mContext.getString(R.string.alert_getothererror), _mContext.getString(R.string.field_title_database_name) + _mContext.getString(R.string.validate_notnull_notempty));
                    } else {
                        Intent intent = new Intent(_mContext, MonitorDetailContent_SelectList.class);
                        intent.putExtra("title", _mContext.getString(R.string.field_title_database_view_name));
                        intent.putExtra("MonitorType", monitorType);
                        intent.putExtra("ServerInfo", ServerInfo.toString());
                        intent.putExtra("isCreateMode", isCreateMode);
                        intent.putExtra("DBName",edt_database_name.getText().toString());
                        startActivityForResult(intent, 12);
                    }

                }
            });
        }

        if (findViewById(R.id.sqlexecutemgmt_database_name).findViewById(R.id.btn_add) != null) {
            findViewById(R.id.sqlexecutemgmt_database_name).findViewById(R.id.btn_add).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(_mContext, MonitorDetailContent_SelectList.class);
                    // The picker title is the text of the txt_field label found two parents above
                    // the add button.
                    TextView txt_title = (TextView) (((View) v.getParent().getParent())).findViewById(R.id.txt_field);
                    intent.putExtra("title", txt_title.getText());
                    intent.putExtra("MonitorType", monitorType);
                    intent.putExtra("ServerInfo", ServerInfo.toString());
                    intent.putExtra("isCreateMode", isCreateMode);
                    startActivityForResult(intent, REQUEST_SELECT_DATABASE_DETAIL);
                }
            });
        }

        if (findViewById(R.id.lnl_schedule_template) != null) {
            findViewById(R.id.lnl_schedule_template).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Goes through changePage, so the form must pass validation before the
                    // schedule template page opens.
                    changePage(ScheduleTemplate_SelectContent.class);
                }
            });
        }

        // When the apply-host switch is on, the local settings panel is hidden; the listener keeps
        // the panel in step as the user toggles.
        boolean isApplyHostSetting = model.getApplyServerSetting().equals("Y");
        txt_header = (TextView) findViewById(R.id.swh_applyhost_monitorseting).findViewById(R.id.txt_field);
        txt_header.setText(_mContext.getString(R.string.field_server_apply_monitor_settings));
        findViewById(R.id.lnl_settings_content).setVisibility(isApplyHostSetting ? View.GONE : View.VISIBLE);
        Switch swh_applyhost_monitorseting = (Switch) findViewById(R.id.swh_applyhost_monitorseting).findViewById(R.id.swh_active);
        swh_applyhost_monitorseting.setChecked(isApplyHostSetting);
        ((Switch) findViewById(R.id.swh_applyhost_monitorseting).findViewById(R.id.swh_active)).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                findViewById(R.id.lnl_settings_content).setVisibility(isChecked ? View.GONE : View.VISIBLE);
            }
        });


        // The summary joins template names with commas; for example, Daily and Weekly become
        // Daily,Weekly. A JSONException from an entry is printed and the loop goes on.
        String displayStr_scheduletemplate = "";
        for (int i=0;i<TemplateScheduleModelSet.length();i++) {
            try {
                if (!displayStr_scheduletemplate.equals("")) displayStr_scheduletemplate +=",";
                displayStr_scheduletemplate += TemplateScheduleModelSet.getJSONObject(i).getString("TemplateScheduleName");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        txt_schedule_template.setText(displayStr_scheduletemplate);

    }

    /**
     * Validates the form, writes it into the draft under the new key, then opens moduleclass with
     * request code 13. It passes the server id, the new and old keys and the chosen template ids.
     */
    @Override
    protected void changePage(Class moduleclass) {
        if (RequirementValidation()) {
            Intent intent = new Intent(getApplicationContext(), moduleclass);

            try {
                // The draft key drops the dots from the database name. For example, serverName 7
                // and database my.db give the key 7mydb.
                String tmpFileName = edt_database_name.getText().toString().replace(".", "");//use appPool as name of file
                // Reads the draft under the old key, before orgFileName is moved to the new one.
                String jsonstr = read(serverName + orgFileName, monitorType);

                intent.putExtra("ServerSeqId", serverName);
                intent.putExtra("Application_Pool", tmpFileName);
                intent.putExtra("Org_Application_Pool", orgFileName);
                intent.putExtra("ServerInfo", ServerInfo.toString());
                intent.putExtra("MonitorType", monitorType);
                intent.putExtra("isModify", isModify);
                intent.putExtra("firstTime", firstTime);
                intent.putExtra("isCreateMode", true);
                ArrayList<String> TemplateID = new ArrayList<>();
                for (int i=0;i<TemplateScheduleIdSet.length();i++) {
                    TemplateID.add(String.valueOf(TemplateScheduleIdSet.getInt(i)));
                }
                intent.putExtra("TemplateIDs",TemplateID);


                // With an old draft, its other fields are kept and the form fields are written
                // over it. Without one, a fresh model is saved only when the database name gives a
                // non-empty key. Either way, orgFileName becomes the new key.
                if (!jsonstr.equals("")) {
                    _iismgmtCofigModel model = gson.fromJson(jsonstr, _iismgmtCofigModel.class);
                    model.setServerName(serverName);
                    model.setDBName(edt_database_name.getText().toString());
                    model.setDBExecuteCmd(txt_database_executeline.getText().toString().replace("Select Count(*) from (Select * from ","").replace(") as QueryResult",""));
                    model.setDBOperator(sp_database_operator.getSelectedItem().toString());
                    model.setDBValidateCount(edt_database_validatecount.getText().toString());
                    model.setApplyServerSetting(((Switch) findViewById(R.id.swh_applyhost_monitorseting).findViewById(R.id.swh_active)).isChecked() ? "Y" : "N");

                    orgFileName = tmpFileName;
                    save(model, "", serverName + tmpFileName, monitorType);
                } else if (!tmpFileName.equals("")) {
                    _iismgmtCofigModel model = new _iismgmtCofigModel();
                    model.setServerName(serverName);
                    model.setDBName(edt_database_name.getText().toString());
                    model.setDBExecuteCmd(txt_database_executeline.getText().toString().replace("Select Count(*) from (Select * from ","").replace(") as QueryResult",""));
                    model.setDBOperator(sp_database_operator.getSelectedItem().toString());
                    model.setDBValidateCount(edt_database_validatecount.getText().toString());
                    model.setApplyServerSetting(((Switch) findViewById(R.id.swh_applyhost_monitorseting).findViewById(R.id.swh_active)).isChecked() ? "Y" : "N");

                    orgFileName = tmpFileName;
                    save(model, "", serverName + tmpFileName, monitorType);
                }
            } catch (Exception e) {
                // A failure while building the extras or the draft is only logged, and the page
                // still opens below.
                CommonFunction.putWarnLog(e);
            }
            // Request 13 is handled in onActivityResult, which takes back the chosen templates.
            startActivityForResult(intent, 13);
        }
    }

    /**
     * Validates, records an analytics event, disables the menu and rebuilds the monitor model from
     * the draft plus the form. It saves that as a draft, copies it into a _ServiceInfosModel with
     * the RPA and template fields, and sends it on a worker thread. The menu is enabled again when
     * the thread finishes.
     */
    @Override
    public void onSaveEvent() {
        if (!RequirementValidation()) {
            return;
        }

        // The label is the host-service-add text plus the monitor type as two digits, so type 12
        // gives <label>_12 and type 5 would give <label>_05.
        sendGAEvent(_mContext.getString(R.string.category_button), String.format("%s_%02d", _mContext.getString(R.string.label_host_service_add), monitorType), _mContext.getString(R.string.action_host_service_add));
        setMenuClickEnable(false);

        String tmpFileName = edt_database_name.getText().toString().replace(".", "");//use appPool as name of file
        String jsonstr = "";
        _iismgmtCofigModel model = new _iismgmtCofigModel();
        if (orgFileName != null && !orgFileName.equals("")) {
            // Starts from the draft under the old key, so fields this form does not edit survive.
            // These include the service id, the monitor-enable flag and auto start, which are read
            // below. Without a draft, a new model is used.
            jsonstr = read(serverName + orgFileName, monitorType);

            if (!jsonstr.equals("")) {
                model = gson.fromJson(jsonstr, _iismgmtCofigModel.class);
            }
        }

        model.setDBName(edt_database_name.getText().toString());
        model.setDBExecuteCmd(txt_database_executeline.getText().toString().replace("Select Count(*) from (Select * from ","").replace(") as QueryResult",""));
        // DBValidateType is fixed to "01" for this screen.
        model.setDBValidateType("01");
        model.setDBOperator(sp_database_operator.getSelectedItem().toString());
        model.setDBValidateCount(edt_database_validatecount.getText().toString());
        model.setServerName(serverName);
        model.setDisplayServiceName(edt_display_name.getText().toString());
        // ServerIP takes the ServerName extra, while the model's server name takes the ServerSeqId
        // value.
        model.setServerIP(getIntent().getStringExtra("ServerName"));
        model.setApplyServerSetting(((Switch) findViewById(R.id.swh_applyhost_monitorseting).findViewById(R.id.swh_active)).isChecked() ? "Y" : "N");
        // The draft is written under the new key before the request, so the form is still on disk
        // if the request fails.
        save(model, "", serverName + tmpFileName, monitorType);

        final _ServiceInfosModel m = new _ServiceInfosModel();
        m.setServerIP(model.getServerIP());
        m.setServiceSeqId(model.getServiceSeqId());
        m.setEnableMonitor(model.getMonitorEnable());
        m.setServiceType(monitorType + "");
        m.setAutoStart(model.getAutoStart());
        // Integer.parseInt throws NumberFormatException if ServerSeqId is not a plain integer.
        m.setServerSeqId(Integer.parseInt(serverName));
        // An empty display name defaults to the database name plus _SQLExecute; for example, Sales
        // gives Sales_SQLExecute.
        if (model.getDisplayServiceName().equals("")) {
            m.setDisplayServiceName(model.getDBName() + "_SQLExecute");
        } else {
            m.setDisplayServiceName(model.getDisplayServiceName());
        }
        m.setServerIP(model.getServerIP());
        m.setDBName(model.getDBName());
        m.setDBExecuteCmd(model.getDBExecuteCmd());
        m.setDBOperator(model.getDBOperator());
        m.setDBValidateType(model.getDBValidateType());
        m.setDBValidateCount(model.getDBValidateCount());
        m.setApplyServerSetting(model.getApplyServerSetting());

        onSaveEvent_RPA(m);

            // Template ids are sent as strings. An id that is not an int is printed and skipped.
            ArrayList<String> TemplateIDs = new ArrayList<>();
            for (int i=0;i<TemplateScheduleIdSet.length();i++) {
                try {
                    TemplateIDs.add(String.valueOf(TemplateScheduleIdSet.getInt(i)));
                } catch (JSONException e) { e.printStackTrace();
                }
            }
            m.setTemplateScheduleIdSet(TemplateIDs);
            jsonData = gson.toJson(m);

        // Edit mode saves straight to serviceinfos. Create mode only tests the connection and
        // hands the service back to the caller.
        if(!isCreateMode) {//edit mode

            showProcess(_mContext.getString(R.string.title_footer_message_savedata));

            // Run the request on a background thread.
            Start(new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        mUrl = "serviceinfos";
                        // Call API.
                        JSONObject responseObj = onCallAPIProcess(ICommonFunction.httpType.Post, mUrl, new JSONObject(jsonData));
                        // Get API data.
                        if (responseObj != null && !responseObj.has("Error")) {
                            _ServiceInfosModel model = ICommonValues.gson.fromJson(responseObj.toString(), _ServiceInfosModel.class);
                            try {
                                // Both drafts, under the new key and the old key, are deleted once
                                // the server accepts. The names are the key plus the monitor type
                                // and .txt, for example 7mydb12.txt.
                                deleteFile(serverName + tmpFileName + monitorType + ".txt");
                                if (orgFileName != null && !orgFileName.equals("")) deleteFile(serverName + orgFileName + monitorType + ".txt");
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            // RESULT_FIRST_USER is a custom result code, not RESULT_OK, so the caller has to test
                            // for it.
                            setResult(RESULT_FIRST_USER);
                            finish();
                        } else {
                            _mHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    // On failure the screen stays open and the draft stays in
                                    // place.
                                    showNoticeDialog(_mContext.getString(R.string.app_name), _mContext.getString(R.string.field_setting_fail));
                                }
                            });
                        }
                    } catch (JSONException e) {
                        CommonFunction.putWarnLog(e);
                    }

                    // Runs after success, after failure and after a caught JSONException, so the
                    // progress indicator and the menu come back in each of those paths.
                    hideProcess();
                    setMenuClickEnable(true);
                }
            }));
        }
        else{  //create mode
            showProcess(_mContext.getString(R.string.title_footer_message_savedata));
            // Run the request on a background thread.
            Start(new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        // The connection test body is the service JSON plus the server's metadata,
                        // database user, password and port taken from ServerInfo. A missing key
                        // throws JSONException, which is only logged and shows no notice.
                        JSONObject testObj = new JSONObject(jsonData);
                        testObj.put("ServerMetaData",ServerInfo.getString("ServerMetaData"));

                        testObj.put("DBUserId",ServerInfo.getString("DBUserId"));
                        testObj.put("DBPWD",ServerInfo.getString("DBPWD"));
                        testObj.put("Port",ServerInfo.getString("Port"));

                        mUrl = "ServiceTestConnect";
                        // Call API.
                        JSONObject responseObj = onCallAPIProcess(ICommonFunction.httpType.Post, mUrl, testObj);

                        // Get API data.
                        if (responseObj != null && !responseObj.has("Error")) {
                            try {
                                deleteFile(serverName + tmpFileName + monitorType + ".txt");
                                if (orgFileName != null && !orgFileName.equals("")) deleteFile(serverName + orgFileName + monitorType + ".txt");
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            // The returned service carries the full template models; a model that
                            // fails to parse is printed and skipped.
                            ArrayList<_ScheduleTemplateModel> listModel = new ArrayList<_ScheduleTemplateModel>();
                            for (int i=0;i<TemplateScheduleModelSet.length();i++) {
                                try {
                                    listModel.add(ICommonValues.gson.fromJson(TemplateScheduleModelSet.getString(i), _ScheduleTemplateModel.class));
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                            m.setTemplateScheduleModelSet(listModel);

                            Intent intent = new Intent();
                            intent.putExtra("ServiceInfo",ICommonValues.gson.toJson(m));

                            // Returns RESULT_OK with the ServiceInfo JSON, where edit mode returns
                            // RESULT_FIRST_USER.
                            setResult(Activity.RESULT_OK, intent);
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

                    hideProcess();
                    setMenuClickEnable(true);
                }
            }));
        }
    }

    @Override
    public void onCancelEvent() {
        // Drafts stay on disk here; only a successful save deletes them.
        setResult(RESULT_CANCELED);
        finish();
    }

    @Override
    protected void resumeActionAfterAlert() {

    }

    @Override
    public void onShowDirection() {
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {

        } else if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {

        }
    }

    /**
     * Checks the database name, the execute line and the count. Each failure is marked, and focus
     * goes to the first failing text field in that order. The execute line is a TextView, so its
     * failure shows a dialog instead. Returns true only when every check passed.
     */
    @Override
    protected boolean RequirementValidation() {
        View focusView = null;
        boolean cancel = false;

        if (edt_database_name.getText().toString().equals("")) {
            edt_database_name.setError(_mContext.getString(R.string.field_title_database_name) + _mContext.getString(R.string.validate_notnull_notempty));
            cancel = true;
            focusView = edt_database_name;
        } else {
            edt_database_name.setError(null);
        }

        if (txt_database_executeline.getText().toString().equals("")) {
            showNoticeDialog(_mContext.getString(R.string.app_name), _mContext.getString(R.string.field_title_database_executeline) + _mContext.getString(R.string.validate_notnull_notempty));
            cancel = true;
        }

        if (edt_database_validatecount.getText().toString().equals("")) {
            edt_database_validatecount.setError(_mContext.getString(R.string.field_title_database_validatecount) + _mContext.getString(R.string.validate_notnull_notempty));
            cancel = true;
            if (focusView == null) {
                focusView = edt_database_validatecount;
            }
        } else {
            edt_database_validatecount.setError(null);

            try {
                // The parse only checks that the text is a number; for example, 12 passes. An
                // empty field is already caught above.
                double d = Double.parseDouble(edt_database_validatecount.getText().toString());
            } catch (NumberFormatException nfe) {
                edt_database_validatecount.setError(_mContext.getString(R.string.field_title_database_validatecount) + _mContext.getString(R.string.validate_positive_integer));
                cancel = true;
                if (focusView == null) {
                    focusView = edt_database_validatecount;
                }
            }
        }
        if (focusView != null) {
            focusView.requestFocusFromTouch();
        }
        return !cancel;
    }

    /**
     * Handles picker results. Only RESULT_OK with non-null data is used, so a cancelled picker
     * leaves the form as it was. Java requires distinct case labels, so
     * REQUEST_SELECT_DATABASE_DETAIL and REQUEST_SELECT_SKILL_DETAIL differ from 12 and 13.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == Activity.RESULT_OK && data != null) {
            switch (requestCode) {
                case 13:
                    if (data.hasExtra("TemplateScheduleStringArray")) {
                        // The template choice replaces both arrays outright, keeping ids and
                        // models in the same order.
                        TemplateScheduleIdSet = new JSONArray();
                        TemplateScheduleModelSet = new JSONArray();
                        String[] strings = data.getStringArrayExtra("TemplateScheduleStringArray");
                        String displayStr = "";
                        for (int i = 0; i < strings.length; i++) {
                            try {
                                JSONObject object = new JSONObject(strings[i]);
                                TemplateScheduleModelSet.put(object);
                                TemplateScheduleIdSet.put(object.getInt("TemplateScheduleId"));
                                if (!displayStr.equals("")) displayStr += ",";
                                displayStr += object.getString("TemplateScheduleName");
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                        txt_schedule_template.setText(displayStr);
                    }
                    break;
                case REQUEST_SELECT_DATABASE_DETAIL:
                    if (data.hasExtra("RequestValue")) {
                        // Picking a new database does not clear the execute line that was already
                        // picked.
                        edt_database_name.setText(data.getStringExtra("RequestValue"));
                    }
                    break;
                case 12:
                    if (data.hasExtra("RequestValue")) {
                        String str =  "Select Count(*) from (Select * from " + data.getStringExtra("RequestValue") + ") as QueryResult";
                        txt_database_executeline.setText(str);
                    }
                    break;

                case REQUEST_SELECT_SKILL_DETAIL:

                // The skill name and keywords refill the views, and the ids are kept for
                // onSaveEvent_RPA.
                if (data.hasExtra("robot_id")) {
                    txt_skill.setText(data.getStringExtra("robot_skill_name"));
                    txt_keywords.setText(data.getStringExtra("robot_skill_keywords"));
                    SkillId = data.getStringExtra("robot_skill");
                    RobotId = data.getStringExtra("robot_id");
                    RobotName = data.getStringExtra("robot_name");
                }
                break;
            }
        }
    }
}
