/*
 * Edits one Oracle datafile monitor for a server: the user gives a display name, SID, datafile,
 * metric and threshold, picks schedule templates and an optional RPA skill, and the screen either
 * sends the result to the server or hands it back to the caller. onCreate parses the ServerInfo
 * JSON and schedule arrays from the intent, then onShowContent builds the form, restores a locally
 * stored draft and wires the pickers, whose answers return through onActivityResult by request
 * code (100 metric, 104 datafile, 13 schedule templates, REQUEST_SELECT_SKILL_DETAIL skill).
 * Drafts are stored with read/save under serverName plus a database key and monitorType;
 * changePage writes one before opening the schedule page and onSaveEvent merges into it before
 * sending. onShowContent_RPA must run before the draft is restored, because the switch listener it
 * installs is what updates the RPA rows when the stored state is applied.
 */
package com.dordeza.nimbuswatch.control;

import android.app.Activity;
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
import com.dordeza.nimbuswatch.interfaces.ICommonValues;
import com.dordeza.nimbuswatch.interfaces.IContentCreateEvent;
import com.dordeza.nimbuswatch.menu._createEventMenu;
import com.dordeza.nimbuswatch.model._ScheduleTemplateModel;
import com.dordeza.nimbuswatch.model._ServiceInfosModel;
import com.dordeza.nimbuswatch.model._iismgmtCofigModel;
import com.dordeza.nimbuswatch.model._loginModel;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Screen controller driven by the _createEventMenu base: the base's menu calls onSaveEvent or
 * onCancelEvent, and helpers such as read, save, showProcess, Start and onCallAPIProcess come from
 * it.
 */
public class OracleDatafileMgmt_CreateContent extends _createEventMenu
        implements
        IContentCreateEvent {
    /**
     * Monitor kind used in the draft storage keys, picker extras, the analytics label and the
     * service type sent to the server.
     */
    private int monitorType = 42;
    /**
     * Forwarded unchanged to the schedule template page as "isModify"; nothing here sets it.
     */
    private boolean isModify = false;
    /**
     * Forwarded unchanged to the schedule template page as "firstTime"; nothing here sets it.
     */
    private boolean firstTime = true;
    EditText edt_display_name, edt_database_name, edt_datafiles_name, edt_metrics, edt_threshold;
    TextView txt_schedule_template;

    View configurepanel_campid;
    View configurepanel_keywords;

    Switch switch_enablerpa;
    EditText txt_keywords;
    TextView txt_service_name;
    TextView txt_skill;

    // 利用 API 丟上去的資訊
    //TemplateScheduleInfo
    private JSONObject ServerInfo;
    /**
     * Full schedule template objects; the TemplateScheduleName values are joined for display and
     * the objects are returned with the service in create mode.
     */
    private JSONArray TemplateScheduleModelSet;
    /**
     * Ids parallel to TemplateScheduleModelSet; request 13 rebuilds both arrays together so they
     * stay in step, and the ids are sent as strings.
     */
    private JSONArray TemplateScheduleIdSet;

    /**
     * Chooses the save path in onSaveEvent: false posts to "serviceinfos", true tests the
     * connection and returns the model to the caller.
     */
    private boolean isCreateMode;

    /**
     * Maps a metric code to its label; used to show the picked metric and as the fallback display
     * name when the user leaves that field empty.
     */
    HashMap<String, String> metricsDisplayMap = new HashMap<String, String>();
    /**
     * Metric code sent with the monitor; starts at "04" but edt_metrics starts empty, so
     * validation still forces a pick through request 100.
     */
    private String metrics_name = "04";

    @Override
    protected void onCreate() {
        // Layout must be set before any findViewById call in onShowContent and onShowContent_RPA.
        setContentView(R.layout.content_oracledatafilemgmt_editpanel);
        isCreateMode = this.getIntent().getBooleanExtra("isCreateMode", false);
        // Three metric codes are known here; "06" also hides the threshold row when picked.
        metricsDisplayMap.put("04", _mContext.getString(R.string.field__oracledatafilemgmt_metrics_average_read_time_ms));
        metricsDisplayMap.put("05", _mContext.getString(R.string.field__oracledatafilemgmt_metrics_average_write_time_ms));
        metricsDisplayMap.put("06", _mContext.getString(R.string.field__oracledatafilemgmt_metrics_status));

        try {
            // A JSONException from the parse or either array is logged and onCreate continues,
            // leaving the arrays unset.
            ServerInfo = new JSONObject(this.getIntent().getStringExtra("ServerInfo"));

            if (!ServerInfo.isNull("TemplateScheduleModelSet")) {
                TemplateScheduleModelSet = ServerInfo.getJSONArray("TemplateScheduleModelSet");
            }

            if (!ServerInfo.isNull("TemplateScheduleIdSet")) {
                TemplateScheduleIdSet = ServerInfo.getJSONArray("TemplateScheduleIdSet");
            }
        } catch (JSONException e) {
            CommonFunction.putWarnLog(e);
        }

        // Key suffix of an earlier draft for this monitor; null or empty means there is no draft
        // to restore.
        orgFileName = this.getIntent().getExtras().getString("Application_Pool");

        // Direction is handled before content so the layout is in place when the views are looked
        // up.
        onShowDirection();
        onShowContent();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) { // 如果是方向，橫向

        } else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) { // 如果是方向，直向
        }
    }


    /**
     * Sets up the RPA section: labels, the skill picker row and the enable switch whose listener
     * keeps the skill and keyword rows shown only while RPA is on.
     */
    public void onShowContent_RPA() {
        TextView txtField = (TextView) findViewById(R.id.configurepanel_rpaenable).findViewById(R.id.txt_field);
        txtField.setText(_mContext.getString(R.string.field_setting_rpaevent));

        txtField = (TextView) findViewById(R.id.configurepanel_rpaenable).findViewById(R.id.txt_field2);
        txtField.setText(_mContext.getString(R.string.field_setting_skill));

        txtField = (TextView) findViewById(R.id.configurepanel_keywords).findViewById(R.id.txt_field);
        txtField.setText(_mContext.getString(R.string.field_setting_keywords));

        configurepanel_campid = findViewById(R.id.configurepanel_rpaenable);
        configurepanel_keywords = findViewById(R.id.configurepanel_keywords);


        switch_enablerpa = (Switch) configurepanel_campid.findViewById(R.id.swh_active);
        txt_keywords = (EditText) configurepanel_keywords.findViewById(R.id.edt_value);
        txt_skill = (TextView)configurepanel_campid.findViewById(R.id.txt_value);


        // Account-level RPA flag from cf; the whole RPA section is shown only when the stored
        // value contains "Y".
        final String RPAEnable = cf.read(_mContext, "RPAEnable", 103);

        if (RPAEnable.contains("Y")) {
            findViewById(R.id.other_setting_content2).setVisibility(View.VISIBLE);
        } else {
            findViewById(R.id.other_setting_content2).setVisibility(View.GONE);
        }

        // Opens the skill picker; its result comes back as REQUEST_SELECT_SKILL_DETAIL.
        onCheckedRPAListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(_mContext, RPADetailContent_SelectList.class);
                intent.putExtra("title", _mContext.getString(R.string.field_setting_skill));
                intent.putExtra("MonitorType", monitorType);
                intent.putExtra("ServerInfo", ServerInfo.toString());
                // Passes the current skill so the picker can start from it; the picked values come
                // back in onActivityResult.
                intent.putExtra("robot_skill", SkillId);
                intent.putExtra("isCreateMode", true);
                startActivityForResult(intent, REQUEST_SELECT_SKILL_DETAIL);
            }
        };

        // Initial layout follows the switch's current state; a draft restored later changes the
        // switch and goes through the listener below instead.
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

        // Kept in a field so code that flips the switch programmatically can detach it first and
        // reattach it after, avoiding a second trigger.
        onCheckedChangeRPAListener = new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(final CompoundButton buttonView, final boolean isChecked) {
                // The new thread only posts its body to _mHandler, so every view change below runs
                // through that handler.
                Thread t = new Thread(new Runnable() {
                    @Override
                    public void run() {
                        _mHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                // Turning on needs account-level RPA; if the account has it the
                                // rows appear at once, otherwise the user must confirm enabling it
                                // first.
                                if (isChecked) {
                                    final _loginModel login = getLoginModel();

                                    // If the account does not have RPA yet, the user must confirm
                                    // enabling it first. This updates the user record on the
                                    // server.
                                    if (login.getRPAEnable().equals("N")) {
                                        showSimpleDialog(
                                                R.string.field_setting_enablerpa,
                                                R.string.field_setting_enablerpa_desc,
                                                new _dialogCommonFunction.dialogSimpleCallback() {
                                                    @Override
                                                    public void onOkClick() {
                                                        {
                                                            showProcess(_mContext.getString(R.string.title_footer_message_savedata));
                                                            // Disables the switch and drops its listener while
                                                            // the request is in flight so taps cannot start
                                                            // another update.
                                                            buttonView.setEnabled(false);
                                                            buttonView.setOnCheckedChangeListener(null);

                                                            // Network work runs on a thread started by Start;
                                                            // view updates are posted back through _mHandler.
                                                            Start(new Thread(new Runnable() {
                                                                @Override
                                                                public void run() {
                                                                    try {
                                                                        _loginModel login = getLoginModel();
                                                                        login.setRPAEnable("Y");
                                                                        login.setCAMPID(login.getCAMPID());
                                                                        String LoginData = ICommonValues.gson.toJson(login);
                                                                        // The user record is updated with a PUT to "users/"
                                                                        // plus the user's sequence id, sending the whole
                                                                        // login model as JSON.
                                                                        String mUrl = "users/" + login.getUserSeqId();
                                                                        JSONObject jsonResponse = onCallAPIProcess(ICommonFunction.httpType.Put, mUrl, new JSONObject(LoginData));
                                                                        // A null response or one carrying an "Error" key
                                                                        // counts as failure.
                                                                        if (jsonResponse != null && !jsonResponse.has("Error")) {
                                                                            try {
                                                                                login.setRPAEnable("Y");
                                                                                // Saving the updated login means the next toggle
                                                                                // sees RPAEnable "Y" and skips the confirmation
                                                                                // dialog.
                                                                                saveLoginModel(login);

                                                                                _mHandler.post(new Runnable() {
                                                                                    @Override
                                                                                    public void run() {
                                                                                        txt_skill.setVisibility(View.VISIBLE);
                                                                                        configurepanel_keywords.setVisibility(View.VISIBLE);
                                                                                        configurepanel_campid.findViewById(R.id.txt_field2).setVisibility(View.VISIBLE);

                                                                                        findViewById(R.id.configurepanel_rpaenable).setOnClickListener(onCheckedRPAListener);

                                                                                        // Listener is detached so setChecked does not
                                                                                        // re-enter this handler, then reattached once the
                                                                                        // switch is back in its checked state.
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
                                                                                    buttonView.setOnCheckedChangeListener(null);
                                                                                    // On failure the switch is put back to its previous
                                                                                    // state, with the listener detached so the revert is
                                                                                    // not treated as a user change.
                                                                                    buttonView.setChecked(!isChecked);
                                                                                    buttonView.setOnCheckedChangeListener(onCheckedChangeRPAListener);
                                                                                    buttonView.setEnabled(true);

                                                                                    showNoticeDialog(_mContext.getString(R.string.app_name), _mContext.getString(R.string.field_setting_fail));
                                                                                }
                                                                            });
                                                                        }
                                                                        // Called from the worker thread after either branch;
                                                                        // a JSONException skips it and is only logged.
                                                                        hideProcess();
                                                                    } catch (JSONException e) {
                                                                        CommonFunction.putWarnLog(e);
                                                                    }
                                                                }
                                                            }));
                                                        }
                                                    }

                                                    @Override
                                                    public void onCancelClick() {
                                                        // Cancelling the dialog undoes the toggle without
                                                        // re-running this listener.
                                                        buttonView.setOnCheckedChangeListener(null);
                                                        buttonView.setChecked(!isChecked);
                                                        buttonView.setOnCheckedChangeListener(onCheckedChangeRPAListener);
                                                    }
                                                }
                                        );
                                    } else {
                                        txt_skill.setVisibility(View.VISIBLE);
                                        configurepanel_keywords.setVisibility(View.VISIBLE);
                                        configurepanel_campid.findViewById(R.id.txt_field2).setVisibility(View.VISIBLE);

                                        findViewById(R.id.configurepanel_rpaenable).setOnClickListener(onCheckedRPAListener);

                                    }
                                } else {
                                    // Turning off hides the skill and keyword rows and removes the
                                    // picker click, but keeps the chosen skill values for saving.
                                    txt_skill.setVisibility(View.GONE);
                                    configurepanel_campid.findViewById(R.id.txt_field2).setVisibility(View.GONE);

                                    configurepanel_keywords.setVisibility(View.GONE);
                                    findViewById(R.id.configurepanel_rpaenable).setOnClickListener(null);
                                }
                            }
                        });
                    }
                });

                Start(t);
            }
        };

        // Clears any earlier listener before installing this one so exactly one listener is
        // attached.
        switch_enablerpa.setOnCheckedChangeListener(null);
        switch_enablerpa.setOnCheckedChangeListener(onCheckedChangeRPAListener);
    }

    /**
     * Copies the RPA state into the outgoing model: "Y" or "N" from the switch, robot and skill
     * ids from the last skill pick, and the skill name and keywords as shown on screen.
     */
    public void onSaveEvent_RPA(_ServiceInfosModel serviceInfo) {
        serviceInfo.setEnableRPA((switch_enablerpa.isChecked()) ? "Y" : "N");
        serviceInfo.setRobotId(RobotId);
        serviceInfo.setRobotName(RobotName);
        serviceInfo.setSkillId(SkillId);
        serviceInfo.setSkillName(txt_skill.getText().toString());
        serviceInfo.setSkillkeywords(txt_keywords.getText().toString());
    }

    @Override
    public void onShowContent() {
        TextView txtField = null;

        // hide schedule template value
        View lnl_result = findViewById(R.id.lnl_schedule_template).findViewById(R.id.txt_value);
        // Only the label of the schedule template row is used; the joined template names are
        // written into that label at the end of this method.
        lnl_result.setVisibility(View.GONE);

        // hide last check info
        txtField = (TextView) findViewById(R.id.sqlconnectmgmt_last_check_info).findViewById(R.id.txt_title);
        txtField.setVisibility(View.GONE);
        findViewById(R.id.hint_sqlconnectmgmt_last_check_info).setVisibility(View.GONE);
        LinearLayout lnl_checkresult = (LinearLayout) findViewById(R.id.lnl_checkresult);
        lnl_checkresult.setVisibility(View.GONE);

        // set title
        txtField = (TextView) findViewById(R.id.setting_info).findViewById(R.id.txt_title);
        txtField.setText(R.string.title_oracledatafilemgmt_monitorlist);
        //display name

        txtField = (TextView) findViewById(R.id.sqlconnectmgmt_display_name).findViewById(R.id.txt_field);
        txtField.setText(R.string.field_title_display_name);
        //資料庫名稱
        txtField = (TextView) findViewById(R.id.sqlconnectmgmt_database_name).findViewById(R.id.txt_field);
        // The database row is labelled with the literal "SID"; its value is what the datafile
        // picker and validation require.
        txtField.setText("SID");
        // datafile name
        txtField = (TextView) findViewById(R.id.sqlconnectmgmt_datafiles_name).findViewById(R.id.txt_field);
        txtField.setText(R.string.title_oracledatafilemgmt_datafiles_name);
        // metrics
        txtField = (TextView) findViewById(R.id.sqlconnectmgmt_metrics).findViewById(R.id.txt_field);
        txtField.setText(R.string.title_oracledatafilemgmt_metrics);
        // threshold

        txtField = (TextView) findViewById(R.id.sqlconnectmgmt_database_table_name).findViewById(R.id.txt_field);
        txtField.setText(R.string.title_oracledatafilemgmt_threshold);
        // schedule template

        txtField = (TextView) findViewById(R.id.lnl_schedule_template).findViewById(R.id.txt_field);
        txtField.setText(R.string.field_title_scheduletemplate);
        // notice info title
        txtField = (TextView) findViewById(R.id.configure_notice_info).findViewById(R.id.txt_title);
        txtField.setText(_mContext.getString(R.string.field_title_configure_notice_info));
        // show the picker buttons
        findViewById(R.id.sqlconnectmgmt_datafiles_name).findViewById(R.id.btn_add).setVisibility(View.VISIBLE);
        findViewById(R.id.sqlconnectmgmt_metrics).findViewById(R.id.btn_add).setVisibility(View.VISIBLE);

        // set hint
        txtField = (TextView) findViewById(R.id.sqlexecutemgmt_hint).findViewById(R.id.txt_hint);
        txtField.setText(R.string.hint_oracle_datafile);

        edt_display_name = (EditText) findViewById(R.id.sqlconnectmgmt_display_name).findViewById(R.id.edt_value);
        txt_schedule_template = (TextView) findViewById(R.id.lnl_schedule_template).findViewById(R.id.txt_field);
        edt_database_name = (EditText) findViewById(R.id.sqlconnectmgmt_database_name).findViewById(R.id.edt_value);
        edt_datafiles_name = (EditText) findViewById(R.id.sqlconnectmgmt_datafiles_name).findViewById(R.id.edt_value);
        edt_metrics = (EditText) findViewById(R.id.sqlconnectmgmt_metrics).findViewById(R.id.edt_value);
        edt_threshold = (EditText) findViewById(R.id.sqlconnectmgmt_database_table_name).findViewById(R.id.edt_value);

        edt_display_name.setHint(R.string.hint_displayname);

        edt_display_name.setFilters(new InputFilter[]{
                new InputFilter.LengthFilter(50)});

        edt_datafiles_name.setFilters(new InputFilter[]{
                new InputFilter.LengthFilter(200)});

        edt_metrics.setFilters(new InputFilter[]{
                new InputFilter.LengthFilter(100)});

        edt_database_name.setFilters(new InputFilter[]{
                new InputFilter.LengthFilter(100)});

        edt_threshold.setFilters(new InputFilter[]{
                new InputFilter.LengthFilter(28)});

        // Threshold is numeric input only, up to 28 characters.
        edt_threshold.setInputType(InputType.TYPE_CLASS_NUMBER);
        // Metric text cannot be typed; it is filled only from the metric picker result.
        edt_metrics.setEnabled(false);

        //get content
        _iismgmtCofigModel _serviceInfo = new _iismgmtCofigModel();

        // Server sequence id; it prefixes every draft key and must be a decimal integer for
        // onSaveEvent's parseInt.
        serverName = this.getIntent().getExtras().getString("ServerSeqId");

        // Installs the RPA switch listener before the draft below sets the switch, so the restored
        // state updates the skill rows through that listener.
        onShowContent_RPA();

        if (orgFileName != null && !orgFileName.equals("")) {
            // Draft lookup uses serverName plus orgFileName under monitorType; an empty string
            // means no draft was found.
            String service_content = read(serverName + orgFileName, monitorType);
            if (!service_content.equals("")) {
                _serviceInfo = gson.fromJson(service_content, _iismgmtCofigModel.class);

                txt_skill.setText(clsCleanString.cleanString(_serviceInfo.getSkillName()));
                txt_keywords.setText(clsCleanString.cleanString(_serviceInfo.getSkillkeywords()));
                // Only the RPA fields are restored from the draft; setChecked fires the listener
                // installed above when the state changes.
                switch_enablerpa.setChecked(_serviceInfo.getEnableRPA().equals("Y"));
            }
        }

        if (findViewById(R.id.sqlconnectmgmt_datafiles_name).findViewById(R.id.btn_add) != null) {
            findViewById(R.id.sqlconnectmgmt_datafiles_name).findViewById(R.id.btn_add).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    boolean nextPage = true;
                    EditText requestFocusBox = null;

                    // The datafile picker needs a SID to list datafiles for, so an empty SID shows
                    // an error and focuses that field instead.
                    if (nextPage && edt_database_name.getText().toString().equals("")) {
                        nextPage = false;
                        edt_database_name.setError("SID" + _mContext.getString(R.string.validate_notnull_notempty));
                        requestFocusBox = edt_database_name;
                    } else {
                        edt_database_name.setError(null);
                    }

                    if (requestFocusBox != null) {
                        requestFocusBox.requestFocusFromTouch();
                    }

                    if (nextPage) {
                        // pick a datafile of the given SID
                        Intent intent = new Intent(_mContext, MonitorDetailContent_SelectList.class);
                        // Title comes from the row's own label: the button's grandparent is the
                        // row container holding txt_field.
                        intent.putExtra("title", ((TextView) ((ViewGroup) v.getParent().getParent()).findViewById(R.id.txt_field)).getText());
                        intent.putExtra("MonitorType", monitorType);
                        intent.putExtra("ServerInfo", ServerInfo.toString());
                        intent.putExtra("isCreateMode", true);
                        intent.putExtra("DBName", edt_database_name.getText().toString());
                        // Request 104 returns the chosen datafile in "RequestValue".
                        startActivityForResult(intent, 104);
                    }
                }
            });
        }

        if (findViewById(R.id.sqlconnectmgmt_metrics).findViewById(R.id.btn_add) != null) {
            findViewById(R.id.sqlconnectmgmt_metrics).findViewById(R.id.btn_add).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(_mContext, OracleDatafileMgmt_SelectItemContent.class);
                    // Sends the current metric code; the choice returns through request 100 as
                    // "MetricsName".
                    intent.putExtra("MetricsName", metrics_name);
                    startActivityForResult(intent, 100);
                }
            });
        }

        if (findViewById(R.id.lnl_schedule_template) != null) {
            findViewById(R.id.lnl_schedule_template).setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    // changePage validates the form and saves a draft before opening the schedule
                    // template page.
                    changePage(ScheduleTemplate_SelectContent.class);
                }
            });
        }

        // Draft value, or the fresh model's value when there is no draft; "Y" means the server's
        // own monitor settings apply, so the local settings block is hidden.
        boolean isSwitchOn = _serviceInfo.getApplyServerSetting().equals("Y");

        ((TextView) findViewById(R.id.swh_applyhost_monitorseting).findViewById(R.id.txt_field)).setText(_mContext.getString(R.string.field_server_apply_monitor_settings));

        findViewById(R.id.lnl_settings_content).setVisibility((isSwitchOn) ? View.GONE : View.VISIBLE);
        (((Switch) findViewById(R.id.swh_applyhost_monitorseting).findViewById(R.id.swh_active))).setChecked(isSwitchOn);
        (((Switch) findViewById(R.id.swh_applyhost_monitorseting).findViewById(R.id.swh_active))).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Keeps the settings block hidden exactly while the switch is on.
                findViewById(R.id.lnl_settings_content).setVisibility((isChecked) ? View.GONE : View.VISIBLE);
            }
        });

        String scheduleName = "";
        // Joins template names with commas, e.g. names "Daily" and "Weekend" give "Daily,Weekend";
        // an entry without a name is skipped after its comma decision.
        for (int i = 0; i < TemplateScheduleModelSet.length(); i++) {
            try {
                if (!scheduleName.equals(""))
                    scheduleName = scheduleName + ",";

                scheduleName = scheduleName + TemplateScheduleModelSet.getJSONObject(i).getString("TemplateScheduleName");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        txt_schedule_template.setText(scheduleName);
    }


    @Override
    protected void changePage(Class _class) {
        // Invalid input keeps the user on this page, with errors set by RequirementValidation.
        if (RequirementValidation()) {

            Intent intent = new Intent(getApplicationContext(), _class);

            String dbName = "";

            try {
                // Dots are removed to form the draft key, e.g. SID "orcl.prod" gives "orclprod";
                // the model still stores the SID as typed.
                dbName = edt_database_name.getText().toString().replace(".", "");
                String service_info = read(serverName + orgFileName, monitorType);

                intent.putExtra("ServerSeqId", serverName);
                intent.putExtra("Application_Pool", dbName);
                intent.putExtra("Org_Application_Pool", orgFileName);
                intent.putExtra("ServerInfo", ServerInfo.toString());
                intent.putExtra("MonitorType", monitorType);
                intent.putExtra("isModify", isModify);
                intent.putExtra("firstTime", firstTime);

                intent.putExtra("isCreateMode", true);

                // Template ids go out as strings; a JSONException here jumps to the catch below,
                // so later extras and the draft save are skipped.
                ArrayList<String> ids = new ArrayList<>();
                for (int i = 0; i < TemplateScheduleIdSet.length(); i++) {
                    ids.add(String.valueOf(TemplateScheduleIdSet.getInt(i)));
                }
                intent.putExtra("TemplateIDs", ids);

                // Existing draft found under the old key: it is updated and stored again under the
                // new key.
                if (!service_info.equals("")) {
                    _iismgmtCofigModel _serviceInfo = gson.fromJson(service_info, _iismgmtCofigModel.class);
                    _serviceInfo.setServerName(serverName);
                    _serviceInfo.setPushUserName(getLoginModel().getUserName());
                    _serviceInfo.setDBName(edt_database_name.getText().toString());
                    _serviceInfo.setOracleDatafileName(edt_datafiles_name.getText().toString());
                    _serviceInfo.setOracleMetrics(metrics_name);
                    _serviceInfo.setOracleThreshold(edt_threshold.getText().toString());
                    _serviceInfo.setApplyServerSetting(((Switch)(findViewById(R.id.swh_applyhost_monitorseting).findViewById(R.id.swh_active))).isChecked()?"Y":"N");
                    // orgFileName moves to the new key so onSaveEvent and later pages read the
                    // draft just stored.
                    orgFileName = dbName;
                    save(_serviceInfo, "", serverName + dbName, monitorType);
                } else if (!dbName.equals("")) {
                    _iismgmtCofigModel _serviceInfo = new _iismgmtCofigModel();

                    _serviceInfo.setServerName(serverName);
                    _serviceInfo.setPushUser(getLoginModel().getUserId());
                    _serviceInfo.setPushUserName(getLoginModel().getUserName());
                    _serviceInfo.setDBName(edt_database_name.getText().toString());
                    _serviceInfo.setOracleDatafileName(edt_datafiles_name.getText().toString());
                    _serviceInfo.setOracleMetrics(metrics_name);
                    _serviceInfo.setOracleThreshold(edt_threshold.getText().toString());
                    _serviceInfo.setApplyServerSetting(((Switch)(findViewById(R.id.swh_applyhost_monitorseting).findViewById(R.id.swh_active))).isChecked()?"Y":"N");
                    orgFileName = dbName;

                    save(_serviceInfo, "", serverName + dbName, monitorType);
                }
            } catch (Exception e) {
                CommonFunction.putWarnLog(e);
            }

            startActivityForResult(intent, 13);

        }
    }

    @Override
    public void onSaveEvent() {
        if (RequirementValidation()) {
            sendGAEvent(_mContext.getString(R.string.category_button),
                    String.format("%s_%02d", _mContext.getString(R.string.label_host_service_add), monitorType),
                    _mContext.getString(R.string.action_host_service_add));

            // Blocks further menu taps so a second save cannot start while this one runs; both
            // branches re-enable it when their thread ends.
            setMenuClickEnable(false);

            // Same dot-stripped key as changePage, e.g. "orcl.prod" becomes "orclprod".
            String dbName = edt_database_name.getText().toString().replace(".", "");
            _iismgmtCofigModel _serviceInfo = new _iismgmtCofigModel();

            // Starting from the draft keeps values stored earlier, such as the service sequence id
            // and push user, that the form does not hold.
            if (orgFileName != null && !orgFileName.equals("")) {
                String service_content = read(serverName + orgFileName, monitorType);

                if (!service_content.equals("")) {
                    _serviceInfo = gson.fromJson(service_content, _iismgmtCofigModel.class);
                }
            }

            _serviceInfo.setServerName(serverName);
            _serviceInfo.setDisplayServiceName(edt_display_name.getText().toString());
            // Server address comes from the "ServerName" extra, separate from the sequence id in
            // serverName.
            _serviceInfo.setServerIP(this.getIntent().getStringExtra("ServerName"));
            _serviceInfo.setDBName(edt_database_name.getText().toString());
            _serviceInfo.setOracleDatafileName(edt_datafiles_name.getText().toString());
            _serviceInfo.setOracleMetrics(metrics_name);
            _serviceInfo.setOracleThreshold(edt_threshold.getText().toString());
            _serviceInfo.setApplyServerSetting(((Switch)(findViewById(R.id.swh_applyhost_monitorseting).findViewById(R.id.swh_active))).isChecked()?"Y":"N");
            save(_serviceInfo, "", serverName + dbName, monitorType);

            _ServiceInfosModel serviceInfo = new _ServiceInfosModel();

            serviceInfo.setDBName(_serviceInfo.getDBName());
            serviceInfo.setOracleDatafileName(_serviceInfo.getOracleDatafileName());
            serviceInfo.setOracleMetrics(_serviceInfo.getOracleMetrics());
            serviceInfo.setOracleThreshold(_serviceInfo.getOracleThreshold());
            serviceInfo.setServerIP(_serviceInfo.getServerIP());
            serviceInfo.setServiceSeqId(_serviceInfo.getServiceSeqId());
            serviceInfo.setEnableMonitor(_serviceInfo.getMonitorEnable());
            serviceInfo.setServiceType(String.valueOf(monitorType));
            serviceInfo.setAutoStart(_serviceInfo.getAutoStart());
            // serverName must be a decimal integer string, otherwise parseInt throws
            // NumberFormatException.
            serviceInfo.setServerSeqId(Integer.parseInt(serverName));
            // An empty display name falls back to the metric's label, e.g. code "05" gives the
            // average write time label.
            if (_serviceInfo.getDisplayServiceName().equals(""))
                serviceInfo.setDisplayServiceName(metricsDisplayMap.get(_serviceInfo.getOracleMetrics()));
            else
                serviceInfo.setDisplayServiceName(_serviceInfo.getDisplayServiceName());

            serviceInfo.setServerIP(_serviceInfo.getServerIP());
            serviceInfo.setApplyServerSetting(_serviceInfo.getApplyServerSetting());
            onSaveEvent_RPA(serviceInfo);

            // Get TemplateSchedule IDs
            ArrayList<String> ids = new ArrayList<String>();
            // A non-integer entry is printed and skipped, so the id list may be shorter than the
            // array.
            for (int i = 0; i < TemplateScheduleIdSet.length(); i++) {
                try {
                    ids.add(String.valueOf(TemplateScheduleIdSet.getInt(i)));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            serviceInfo.setTemplateScheduleIdSet(ids);

            // Stored in a field so the worker thread below can read the JSON body.
            jsonData = gson.toJson(serviceInfo);

            // isCreateMode false posts the service directly; true only tests the connection and
            // hands the model back.
            if (!isCreateMode) {
                showProcess(_mContext.getString(R.string.title_footer_message_savedata));

                Start(new Thread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            mUrl = "serviceinfos";
                            // Posts the service model to "serviceinfos"; a null response or an
                            // "Error" key is treated as failure.
                            JSONObject jsonResponse = onCallAPIProcess(ICommonFunction.httpType.Post, mUrl, new JSONObject(jsonData));
                            if (jsonResponse != null && !jsonResponse.has("Error")) {
                                _ServiceInfosModel _serviceInfoModel = ICommonValues.gson.fromJson(jsonResponse.toString(),
                                        _ServiceInfosModel.class);
                                try {
                                    // Deletes the files named from serverName, the database key,
                                    // the monitor type and ".txt", for both the new and the
                                    // original key.
                                    deleteFile(serverName + dbName + monitorType + ".txt");
                                    if (orgFileName != null && !orgFileName.equals("")) deleteFile(serverName + orgFileName + monitorType + ".txt");
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }

                                // Caller is told the service was stored, with no data attached.
                                setResult(RESULT_FIRST_USER);
                                finish();
                            } else {
                                _mHandler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        // Failure keeps the form open and shows a notice; the menu
                                        // is re-enabled below.
                                        hideProcess();
                                        showNoticeDialog(_mContext.getString(R.string.app_name), _mContext.getString(R.string.field_setting_fail));
                                    }
                                });
                            }
                        } catch (JSONException e) {
                            CommonFunction.putWarnLog(e);
                        }

                        setMenuClickEnable(true);
                    }
                }));
            } else {
                showProcess(_mContext.getString(R.string.title_footer_message_savedata));

                Start(new Thread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            JSONObject data = null;
                            JSONObject jsonResponse = null;
                            data = new JSONObject(jsonData);
                            // Connection details come from ServerInfo; a missing key throws
                            // JSONException, so the test is skipped and the catch only logs it.
                            data.put("ServerMetaData", ServerInfo.getString("ServerMetaData"));
                            data.put("DBUserId", ServerInfo.getString("DBUserId"));
                            data.put("DBPWD", ServerInfo.getString("DBPWD"));
                            data.put("Port", ServerInfo.getString("Port"));
                            mUrl = "ServiceTestConnect";
                            // "ServiceTestConnect" checks the settings with the server's
                            // credentials before the model is returned.
                            jsonResponse = onCallAPIProcess(ICommonFunction.httpType.Post, mUrl, data);


                            if (jsonResponse != null && !jsonResponse.has("Error")) {
                                try {
                                    deleteFile(serverName + dbName + monitorType + ".txt");
                                    if (orgFileName != null && !orgFileName.equals("")) deleteFile(serverName + orgFileName + monitorType + ".txt");
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }

                                // Each template object is converted from its JSON string to a
                                // model; one that fails to parse is left out.
                                ArrayList<_ScheduleTemplateModel> TemplateScheduleModelModels = new ArrayList<>();
                                for(int i = 0 ; i < TemplateScheduleModelSet.length(); i++) {
                                    try {

                                        _ScheduleTemplateModel item = ICommonValues.gson.fromJson(TemplateScheduleModelSet.getString(i),
                                                _ScheduleTemplateModel.class);
                                        TemplateScheduleModelModels.add(item);
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                }

                                serviceInfo.setTemplateScheduleModelSet(TemplateScheduleModelModels);
                                Intent intent = new Intent();
                                // The caller receives the full model as JSON in "ServiceInfo" with
                                // RESULT_OK.
                                intent.putExtra("ServiceInfo", ICommonValues.gson.toJson(serviceInfo));
                                setResult(Activity.RESULT_OK, intent);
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
                        setMenuClickEnable(true);
                    }
                }));
            }
        }
    }

    @Override
    public void onCancelEvent() {
        setResult(Activity.RESULT_CANCELED);
        finish();
    }

    @Override
    public void onShowDirection() {
        if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            // land

        } else if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            // por

        }
    }

    @Override
    protected boolean RequirementValidation() {
        boolean nextPage = true;
        EditText requestFocusBox = null;
        if (edt_database_name.getText().toString().equals("")) {
            nextPage = false;
            edt_database_name.setError("SID" + _mContext.getString(R.string.validate_notnull_notempty));
            requestFocusBox = edt_database_name;
        } else {
            edt_database_name.setError(null);
        }

        if (edt_datafiles_name.getText().toString().equals("")) {
            nextPage = false;
            edt_datafiles_name.setError(_mContext.getString(R.string.title_oracledatafilemgmt_datafiles_name) + _mContext.getString(R.string.validate_notnull_notempty));
            if (requestFocusBox == null)
                requestFocusBox = edt_datafiles_name;
        } else {
            edt_datafiles_name.setError(null);
        }

        if (edt_metrics.getText().toString().equals("")) {
            nextPage = false;
            edt_metrics.setError(_mContext.getString(R.string.title_oracledatafilemgmt_metrics) + _mContext.getString(R.string.validate_notnull_notempty));
            if (requestFocusBox == null)
                requestFocusBox = edt_metrics;
        } else {
            edt_metrics.setError(null);
        }

        // the threshold is only checked while it is shown
        if (findViewById(R.id.sqlconnectmgmt_database_table_name).getVisibility() == View.VISIBLE) {
            if (edt_threshold.getText().toString().equals("")) {
                nextPage = false;
                edt_threshold.setError(_mContext.getString(R.string.title_oracledatafilemgmt_threshold) + _mContext.getString(R.string.validate_notnull_notempty));
                if (requestFocusBox == null)
                    requestFocusBox = edt_threshold;
            } else {
                edt_threshold.setError(null);
            }
        }

        if (requestFocusBox != null) {
            requestFocusBox.requestFocusFromTouch();
        }

        return nextPage;
    }

    @Override
    protected void resumeActionAfterAlert() {

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent returnedIntent) {
        if (resultCode == Activity.RESULT_OK && returnedIntent != null) {
            String[] TemplateScheduleStringArray = null;
            switch (requestCode) {

                case 13:
                    // Both schedule arrays are replaced from the returned strings, and the label
                    // shows their names joined with commas.
                    if (returnedIntent.hasExtra("TemplateScheduleStringArray")) {
                        TemplateScheduleIdSet = new JSONArray();
                        TemplateScheduleModelSet = new JSONArray();

                        String scheduleName = "";

                        TemplateScheduleStringArray = returnedIntent.getStringArrayExtra("TemplateScheduleStringArray");
                        for (int i = 0; i < TemplateScheduleStringArray.length; i++) {
                            try {
                                JSONObject temp = new JSONObject(TemplateScheduleStringArray[i]);

                                TemplateScheduleModelSet.put(temp);
                                // A string that fails to parse or lacks a field is printed and
                                // skipped; the model may already be added before getInt fails,
                                // leaving the arrays out of step.
                                TemplateScheduleIdSet.put(temp.getInt("TemplateScheduleId"));

                                if (!scheduleName.equals(""))
                                    scheduleName = scheduleName + ",";

                                scheduleName = scheduleName + temp.getString("TemplateScheduleName");
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }

                        txt_schedule_template.setText(scheduleName);
                    }
                    break;

                case 100:
                    if (returnedIntent.hasExtra("MetricsName")) {
                        // Stores the code for saving and shows its label; a code missing from
                        // metricsDisplayMap gives null text.
                        metrics_name = returnedIntent.getStringExtra("MetricsName");
                        edt_metrics.setText(metricsDisplayMap.get(metrics_name));
                        // Metric "06" hides the threshold row; any other code shows it again.
                        if (metrics_name.equals("06"))
                            findViewById(R.id.sqlconnectmgmt_database_table_name).setVisibility(View.GONE);
                        else
                            findViewById(R.id.sqlconnectmgmt_database_table_name).setVisibility(View.VISIBLE);
                    }
                    break;
                case 104:
                    if (returnedIntent.hasExtra("RequestValue")) {
                        edt_datafiles_name.setText(returnedIntent.getStringExtra("RequestValue"));
                    }
                    break;

                case REQUEST_SELECT_SKILL_DETAIL:
                    // The picked skill is kept only when a robot id is returned; ids feed
                    // onSaveEvent_RPA and the skill id is passed back into the next pick.
                    if (returnedIntent.hasExtra("robot_id")) {
                        txt_skill.setText(returnedIntent.getStringExtra("robot_skill_name"));
                        txt_keywords.setText(returnedIntent.getStringExtra("robot_skill_keywords"));
                        SkillId = returnedIntent.getStringExtra("robot_skill");
                        RobotId = returnedIntent.getStringExtra("robot_id");
                        RobotName = returnedIntent.getStringExtra("robot_name");
                    }
                    break;
            }
        }
    }

    /**
     * Robot and skill values from the last skill pick, empty until one is made.
     */
    String RobotId = "";
    String RobotName = "";
    String SkillId = "";
    /**
     * Switch and row listeners shared between onShowContent_RPA and its callbacks, which detach
     * and reattach them around programmatic changes.
     */
    CompoundButton.OnCheckedChangeListener onCheckedChangeRPAListener;
    View.OnClickListener onCheckedRPAListener;

    /**
     * Key suffix of the current draft; it starts as the "Application_Pool" extra and changePage
     * moves it to the dot-stripped SID.
     */
    private String orgFileName;
    private String serverName;
    /**
     * Endpoint path set on the worker thread just before each call in onSaveEvent.
     */
    private String mUrl;
    /**
     * JSON body built in onSaveEvent and read by its worker threads.
     */
    private String jsonData;
}
