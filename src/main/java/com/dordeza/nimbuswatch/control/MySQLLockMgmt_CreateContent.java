/*
 * Runs an Android screen where the user adds a MySQL lock monitor to one server: a database name,
 * a lock time in seconds, a lock count, schedule templates and optional RPA skill settings.
 * onCreate reads the ServerInfo JSON and the draft name from the intent, and onShowContent then
 * builds the form and fills it from any saved draft. changePage saves the draft and opens the
 * template picker, and the database, skill and template pickers report back through
 * onActivityResult into the shared fields. onSaveEvent validates the form, builds a
 * _ServiceInfosModel and posts it on a worker thread, to "serviceinfos" when not in create mode or
 * to "ServiceTestConnect" when in create mode, then finishes with a result.
 */
package com.dordeza.nimbuswatch.control;

import android.content.Context;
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

/**
 * Holds the form state between the picker round trips. The template arrays, the skill ids and
 * orgFileName are changed by onActivityResult and changePage and read again by onSaveEvent.
 */
public class MySQLLockMgmt_CreateContent extends _createEventMenu implements IContentCreateEvent {

    /**
     * Input views looked up in onShowContent. Validation and saving read their text directly, so
     * they must be assigned before any menu event runs.
     */
    EditText edt_database_name;
    EditText edt_display_name;
    EditText edt_locktime;
    EditText edt_lockcount;
    TextView txt_schedule_template;
    private String serverName;
    /**
     * Fixed monitor type code. It goes into every draft read and save, into the ServiceType of the
     * saved model, into the GA label and into the picker intents.
     */
    private int monitorType = 30;
    /**
     * Neither flag changes in this class. Both are passed unchanged to the template picker in
     * changePage.
     */
    private boolean isModify = false;
    private boolean firstTime = true;
    /**
     * Set on the worker thread just before each API call to the endpoint that call uses.
     */
    private String mUrl;
    /**
     * Parsed from the "ServerInfo" extra and sent as a string to every picker. In create mode its
     * connection keys are also copied into the test-connect request.
     */
    private JSONObject ServerInfo;
    /**
     * Kept in step with TemplateScheduleModelSet: one holds the template ids and the other the
     * full template objects. Both are replaced together when the template picker returns.
     */
    private JSONArray TemplateScheduleIdSet;
    private JSONArray TemplateScheduleModelSet;
    /**
     * Serialized _ServiceInfosModel built on the UI thread in onSaveEvent and parsed again inside
     * the worker thread.
     */
    private String jsonData;
    /**
     * Read from the intent with a default of false. It decides which endpoint onSaveEvent posts to
     * and which result code it returns.
     */
    private boolean isCreateMode;
    /**
     * Name part of the draft key, which is built as serverName + orgFileName. It starts as the
     * "Application_Pool" extra and moves to the new name whenever changePage saves a draft.
     */
    private String orgFileName;

    // Robot (RPA) skill settings
    String RobotId = "";
    /**
     * Filled only from the skill picker result. Restoring a draft sets the skill name and keywords
     * text but leaves these three empty.
     */
    String RobotName = "";
    String SkillId = "";
    /**
     * RPA views found in onShowContent_RPA. The switch shows or hides the skill row and the
     * keywords row.
     */
    Switch switch_enablerpa;
    TextView txt_service_name;
    EditText txt_keywords;
    TextView txt_skill;
    View configurepanel_campid;
    View configurepanel_keywords;

    @Override
    protected void onCreate() {
        setContentView(R.layout.content_sqllockmgmt_editpanel);
        // A missing extra is treated as edit mode (false), which posts to "serviceinfos" on save.
        isCreateMode = getIntent().getBooleanExtra("isCreateMode", false);
        try {
            ServerInfo = new JSONObject(getIntent().getStringExtra("ServerInfo"));
            // Each template array is assigned only when its key holds a non-null value in
            // ServerInfo. A JSON parse failure is logged and not rethrown.
            if (!ServerInfo.isNull("TemplateScheduleModelSet")) {
                TemplateScheduleModelSet = ServerInfo.getJSONArray("TemplateScheduleModelSet");
            }
            if (!ServerInfo.isNull("TemplateScheduleIdSet")) {
                TemplateScheduleIdSet = ServerInfo.getJSONArray("TemplateScheduleIdSet");
            }
        } catch (JSONException e) {
            CommonFunction.putWarnLog(e);
        }
        // The "Application_Pool" extra names an existing draft. It is stored in orgFileName before
        // onShowContent runs, because onShowContent reads the draft under that name.
        String orgDBName = getIntent().getExtras().getString("Application_Pool");
        orgFileName = orgDBName;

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
        }

    }

    /**
     * Sets up the RPA section: it labels the rows, shows the section according to the stored
     * RPAEnable value, sets visibility from the switch, and then attaches the click listener and
     * the switch listener. onShowContent calls it before restoring the draft, so a draft that
     * checks the switch goes through the switch listener below.
     */
    public void onShowContent_RPA() {
        ((TextView) findViewById(R.id.configurepanel_rpaenable).findViewById(R.id.txt_field)).setText(_mContext.getString(R.string.field_setting_rpaevent));
        ((TextView) findViewById(R.id.configurepanel_rpaenable).findViewById(R.id.txt_field2)).setText(_mContext.getString(R.string.field_setting_skill));
        ((TextView) findViewById(R.id.configurepanel_keywords).findViewById(R.id.txt_field)).setText(_mContext.getString(R.string.field_setting_keywords));

        configurepanel_campid = findViewById(R.id.configurepanel_rpaenable);
        configurepanel_keywords = findViewById(R.id.configurepanel_keywords);
        switch_enablerpa = (Switch) configurepanel_campid.findViewById(R.id.swh_active);

        txt_keywords = (EditText) configurepanel_keywords.findViewById(R.id.edt_value);
        txt_skill = (TextView) configurepanel_campid.findViewById(R.id.txt_value);


        // The whole RPA section is shown only when the stored value contains "Y". Otherwise the
        // section is hidden whatever state the switch is in.
        if (cf.read(_mContext, "RPAEnable", 103).contains("Y")) {
            findViewById(R.id.other_setting_content2).setVisibility(View.VISIBLE);
        } else {
            findViewById(R.id.other_setting_content2).setVisibility(View.GONE);
        }

        // Opens the skill picker. Its answer comes back on request code REQUEST_SELECT_SKILL_DETAIL in onActivityResult.
        onCheckedRPAListener =
                new View.OnClickListener() {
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
        // Sets the first visibility from the switch's layout default. The skill row is clickable
        // only while the switch is on, and turning it off removes the click listener so the picker
        // cannot open.
        if (switch_enablerpa.isChecked()) {
            txt_skill.setVisibility(View.VISIBLE);
            configurepanel_keywords.setVisibility(View.VISIBLE);
            configurepanel_campid.findViewById(R.id.txt_field2).setVisibility(View.VISIBLE);
            findViewById(R.id.configurepanel_rpaenable).setOnClickListener(this.onCheckedRPAListener);
        } else {
            txt_skill.setVisibility(View.GONE);
            configurepanel_campid.findViewById(R.id.txt_field2).setVisibility(View.GONE);
            configurepanel_keywords.setVisibility(View.GONE);
            findViewById(R.id.configurepanel_rpaenable).setOnClickListener(null);
        }

        // The listener starts a thread that only posts back to _mHandler, so all view changes and
        // dialogs run on the main thread. Turning the switch on for a login whose RPAEnable is "N"
        // needs a confirmation and a server update. Any other on-state just shows the skill rows,
        // and the off-state hides them.
        onCheckedChangeRPAListener =
                new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(final CompoundButton buttonView, final boolean isChecked) {

                        Start(new Thread(new Runnable() {
                            @Override
                            public void run() {
                                _mHandler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (isChecked) {
                                            // If the login has RPA turned off ("N"), the user must
                                            // confirm first. The user record is then updated before
                                            // the skill panels appear.
                                            if (getLoginModel().getRPAEnable().equals("N")) {
                                                showSimpleDialog(R.string.field_setting_enablerpa, R.string.field_setting_enablerpa_desc, new _dialogCommonFunction.dialogSimpleCallback() {
                                                    @Override
                                                    public void onOkClick() {
                                                        {
                                                            // While the PUT runs, the switch is disabled and its
                                                            // listener removed, so the user cannot toggle it
                                                            // again and no later setChecked re-enters this
                                                            // listener.
                                                            showProcess(_mContext.getString(R.string.title_footer_message_savedata));
                                                            buttonView.setEnabled(false);
                                                            buttonView.setOnCheckedChangeListener(null);
                                                            Start(new Thread(new Runnable() {
                                                                @Override
                                                                public void run() {
                                                                    JSONObject jsonResultOpject;
                                                                    try {
                                                                        _loginModel mLoginModel = getLoginModel();
                                                                        mLoginModel.setRPAEnable("Y");
                                                                        mLoginModel.setCAMPID(mLoginModel.getCAMPID());
                                                                        // Sends the whole login model, serialized by gson,
                                                                        // as a PUT to users/<UserSeqId>. A non-null response
                                                                        // without an "Error" key counts as success.
                                                                        jsonResultOpject =
                                                                                onCallAPIProcess(ICommonFunction.httpType.Put, "users/" + mLoginModel.getUserSeqId(), new JSONObject(gson.toJson(mLoginModel)));
                                                                        if (jsonResultOpject != null && !jsonResultOpject.has("Error")) {
                                                                            try {
                                                                                mLoginModel.setRPAEnable("Y");
                                                                                // On success the updated login model is saved
                                                                                // locally before the skill rows are shown.
                                                                                saveLoginModel(mLoginModel);
                                                                                _mHandler.post(new Runnable() {
                                                                                    @Override
                                                                                    public void run() {
                                                                                        txt_skill.setVisibility(View.VISIBLE);
                                                                                        configurepanel_keywords.setVisibility(View.VISIBLE);
                                                                                        configurepanel_campid.findViewById(R.id.txt_field2).setVisibility(View.VISIBLE);
                                                                                        findViewById(R.id.configurepanel_rpaenable).setOnClickListener(onCheckedRPAListener);
                                                                                        // setChecked runs with the listener detached, so it
                                                                                        // does not start the enable flow a second time. The
                                                                                        // listener is then attached again and the switch
                                                                                        // re-enabled.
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
                                                                            // On failure the switch goes back to off with the
                                                                            // listener detached, is re-enabled, and a failure
                                                                            // notice appears.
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
                                                                        // Runs after both the success and the failure
                                                                        // branch, inside the try.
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
                                                        // Cancel reverts the switch with the listener
                                                        // detached, so the revert does not open the dialog
                                                        // again.
                                                        buttonView.setOnCheckedChangeListener(null);
                                                        buttonView.setChecked(!isChecked);
                                                        buttonView.setOnCheckedChangeListener(onCheckedChangeRPAListener);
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
        // The switch listener is attached only after the first visibility setup, so that setup
        // does not trigger the listener.
        switch_enablerpa.setOnCheckedChangeListener(null);
        switch_enablerpa.setOnCheckedChangeListener(onCheckedChangeRPAListener);
    }

    View.OnClickListener onCheckedRPAListener;

    CompoundButton.OnCheckedChangeListener onCheckedChangeRPAListener;

    /**
     * Copies the RPA state into the outgoing model. The enable flag becomes "Y" or "N" from the
     * switch, the ids come from the last skill picker result, and the skill name and keywords come
     * from the shown text.
     */
    public void onSaveEvent_RPA(_ServiceInfosModel obj) {
        obj.setEnableRPA(switch_enablerpa.isChecked() ? "Y" : "N");
        obj.setRobotId(RobotId);
        obj.setRobotName(RobotName);
        obj.setSkillId(SkillId);
        obj.setSkillName(txt_skill.getText().toString());
        obj.setSkillkeywords(txt_keywords.getText().toString());

    }


    @Override
    public void onShowContent() {
        // Hides the last-check and check-result parts of the shared layout, because this screen
        // only edits settings.
        findViewById(R.id.lnl_schedule_template).findViewById(R.id.txt_value).setVisibility(View.GONE);
        ((TextView) findViewById(R.id.sqllockmgmt_last_check_info).findViewById(R.id.txt_title)).setVisibility(View.GONE);
        findViewById(R.id.hint_sqllockmgmt_last_check_info).setVisibility(View.GONE);
        ((LinearLayout) findViewById(R.id.lnl_checkresult)).setVisibility(View.GONE);
        ((TextView) findViewById(R.id.setting_info).findViewById(R.id.txt_title)).setText(R.string.title_mysqllockmgmt_monitorlist);
        ((TextView) findViewById(R.id.sqllockmgmt_database_name).findViewById(R.id.txt_field)).setText(R.string.field_title_database_name);
        ((TextView) findViewById(R.id.sqllockmgmt_display_name).findViewById(R.id.txt_field)).setText(R.string.field_title_display_name);
        ((TextView) findViewById(R.id.sqllockmgmt_locktime).findViewById(R.id.txt_field)).setText(_mContext.getString(R.string.field_title_locktime) + "(" + _mContext.getString(R.string.field_monitor_sec) + ")");
        ((TextView) findViewById(R.id.sqllockmgmt_locknumber).findViewById(R.id.txt_field)).setText(_mContext.getString(R.string.field_title_lockcount));
        ((TextView) findViewById(R.id.lnl_schedule_template).findViewById(R.id.txt_field)).setText(R.string.field_title_scheduletemplate);
        ((TextView) findViewById(R.id.configure_notice_info).findViewById(R.id.txt_title)).setText(_mContext.getString(R.string.field_title_configure_notice_info));

        // The add button opens the database picker.
        findViewById(R.id.sqllockmgmt_database_name).findViewById(R.id.btn_add).setVisibility(View.VISIBLE);
        edt_database_name = (EditText) findViewById(R.id.sqllockmgmt_database_name).findViewById(R.id.edt_value);
        // The database name cannot be typed. It is set only through the add button's picker
        // (REQUEST_SELECT_DATABASE_DETAIL).
        edt_database_name.setEnabled(false);

        // Each field row uses the same layout, so every input is found as edt_value inside its own
        // row.
        edt_display_name = (EditText) findViewById(R.id.sqllockmgmt_display_name).findViewById(R.id.edt_value);
        edt_locktime = (EditText) findViewById(R.id.sqllockmgmt_locktime).findViewById(R.id.edt_value);
        edt_lockcount = (EditText) findViewById(R.id.sqllockmgmt_locknumber).findViewById(R.id.edt_value);

        edt_display_name.setHint(R.string.hint_displayname);
        edt_locktime.setHint(R.string.hint_please_input_integer);
        edt_lockcount.setHint(R.string.hint_please_input_integer);

        // Length limits: display name 50, database name 100, and both lock fields 28 characters.
        // The lock fields use a number-only keyboard.
        edt_display_name.setFilters(new InputFilter[]{new InputFilter.LengthFilter(50)});

        // This is the template row's label view. It is given a title above, but at the end of this
        // method it is overwritten with the comma-joined template names.
        txt_schedule_template = (TextView) findViewById(R.id.lnl_schedule_template).findViewById(R.id.txt_field);

        edt_database_name.setFilters(new InputFilter[]{new InputFilter.LengthFilter(100)});
        edt_locktime.setFilters(new InputFilter[]{new InputFilter.LengthFilter(28)});
        edt_locktime.setInputType(InputType.TYPE_CLASS_NUMBER);
        edt_lockcount.setFilters(new InputFilter[]{new InputFilter.LengthFilter(28)});
        edt_lockcount.setInputType(InputType.TYPE_CLASS_NUMBER);

        // Stays a fresh model when there is no draft. The apply-server-setting switch below is
        // then set from this model's default value.
        _iismgmtCofigModel objModel = new _iismgmtCofigModel();
        // Holds the "ServerSeqId" extra. onSaveEvent parses it as an int, so it must be a decimal
        // integer string, and it is also the prefix of every draft key.
        serverName = getIntent().getExtras().getString("ServerSeqId");

        // Must run before the draft is restored, because the restore writes into txt_skill,
        // txt_keywords and switch_enablerpa.
        onShowContent_RPA();

        // Restores the form fields, the skill fields and the RPA switch from the draft. An empty
        // string from read means no draft exists.
        if (orgFileName != null && !orgFileName.equals("")) {
            // The draft key is the server id followed by the draft name; for example, server "12"
            // and draft "mydb" give "12mydb" under monitor type 30. An empty string means no draft
            // exists.
            String orgData = read((serverName + orgFileName), monitorType);
            if (!orgData.equals("")) {
                objModel = gson.fromJson(orgData, _iismgmtCofigModel.class);
                // Each stored value passes through clsCleanString.cleanString before it is shown.
                edt_database_name.setText(clsCleanString.cleanString(objModel.getDBName()));
                edt_display_name.setText(clsCleanString.cleanString(objModel.getDisplayServiceName()));
                edt_locktime.setText(clsCleanString.cleanString(objModel.getDBWaitTimeSec()));
                edt_lockcount.setText(clsCleanString.cleanString(objModel.getDBLockCount()));
                txt_skill.setText(clsCleanString.cleanString(objModel.getSkillName()));
                txt_keywords.setText(clsCleanString.cleanString(objModel.getSkillkeywords()));
                // The listener is already attached, so a draft with EnableRPA "Y" runs the switch
                // listener, including its confirmation dialog when the login has RPA off.
                switch_enablerpa.setChecked(objModel.getEnableRPA().equals("Y") ? true : false);
            }
        }


        // The row layout may have no add button, so the listener is attached only when the button
        // exists.
        if (findViewById(R.id.sqllockmgmt_database_name).findViewById(R.id.btn_add) != null) {
            findViewById(R.id.sqllockmgmt_database_name).findViewById(R.id.btn_add).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(_mContext, MonitorDetailContent_SelectList.class);
                    // The picker title is the row's label text, found through the button's
                    // parent's parent.
                    intent.putExtra("title", ((TextView) ((ViewGroup) view.getParent().getParent()).findViewById(R.id.txt_field)).getText());
                    intent.putExtra("MonitorType", monitorType);
                    intent.putExtra("ServerInfo", ServerInfo.toString());
                    intent.putExtra("isCreateMode", true);
                    startActivityForResult(intent, REQUEST_SELECT_DATABASE_DETAIL);
                }
            });
        }

        if (findViewById(R.id.lnl_schedule_template) != null) {
            findViewById(R.id.lnl_schedule_template).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Goes through the overridden changePage, which validates the form and saves a
                    // draft before opening the template picker.
                    changePage(ScheduleTemplate_SelectContent.class);
                }
            });
        }
        // "Y" means the host's monitor settings apply, so the per-monitor settings panel is
        // hidden. The switch listener keeps the panel's visibility matched to the switch.
        boolean isApplyserver = objModel.getApplyServerSetting().equals("Y") ? true : false;
        ((TextView) findViewById(R.id.swh_applyhost_monitorseting).findViewById(R.id.txt_field)).setText(_mContext.getString(R.string.field_server_apply_monitor_settings));
        findViewById(R.id.lnl_settings_content).setVisibility(isApplyserver ? View.GONE : View.VISIBLE);
        ((Switch) findViewById(R.id.swh_applyhost_monitorseting).findViewById(R.id.swh_active)).setChecked(isApplyserver);
        ((Switch) findViewById(R.id.swh_applyhost_monitorseting).findViewById(R.id.swh_active)).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isApply) {
                findViewById(R.id.lnl_settings_content).setVisibility(isApply ? View.GONE : View.VISIBLE);
            }
        });


        // Joins the template names with commas and no spaces; for example, names "Weekday" and
        // "Night" give "Weekday,Night". An entry that fails to parse is skipped.
        String templateDatas = "";
        for (int k = 0; k < TemplateScheduleModelSet.length(); k++) {
            if (!templateDatas.equals("")) {
                templateDatas += ",";
            }
            try {
                JSONObject objTemp = TemplateScheduleModelSet.getJSONObject(k);
                templateDatas += objTemp.getString("TemplateScheduleName");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        txt_schedule_template.setText(templateDatas);
    }

    /**
     * Opens the template picker only after validation passes. Before that it saves the current
     * form as a draft under the new name and passes both the old and new names, so the picker
     * screen can find the draft. The result comes back as request code 13.
     */
    @Override
    protected void changePage(Class cls) {
        if (RequirementValidation()) {
            Context mContext = getApplicationContext();
            Intent intent = new Intent(mContext, cls);

            try {
                // The new draft name is the database name with every dot removed; for example,
                // "sales.db" becomes "salesdb".
                String fileName = edt_database_name.getText().toString().replace(".", "");
                // The old draft is read before orgFileName is changed below, so it comes from the
                // key the screen was opened or last saved with.
                String orgData = read((serverName + orgFileName), monitorType);

                intent.putExtra("ServerSeqId", serverName);
                intent.putExtra("Application_Pool", fileName);
                intent.putExtra("Org_Application_Pool", orgFileName);
                intent.putExtra("ServerInfo", ServerInfo.toString());
                intent.putExtra("MonitorType", monitorType);
                intent.putExtra("isModify", isModify);
                intent.putExtra("firstTime", firstTime);
                intent.putExtra("isCreateMode", true);


                // Template ids are sent as strings. If anything in this try throws, the exception
                // is logged and the picker still opens with the extras set so far.
                ArrayList<String> templateIDs = new ArrayList<>();
                for (int k = 0; k < TemplateScheduleIdSet.length(); k++) {
                    templateIDs.add(String.valueOf(TemplateScheduleIdSet.getInt(k)));
                }
                intent.putExtra("TemplateIDs", templateIDs);

                // With an existing draft, only the server, database, lock and apply fields are
                // updated, so other stored values are kept. Without a draft, a new model with the
                // push user is created, but only when the name is not empty after dots are
                // removed; for example, a database name of ".." passes validation but saves no
                // draft.
                if (!orgData.equals("")) {
                    _iismgmtCofigModel objModel = gson.fromJson(orgData, _iismgmtCofigModel.class);
                    objModel.setServerName(serverName);
                    objModel.setDBName(edt_database_name.getText().toString());
                    objModel.setDBWaitTimeSec(edt_locktime.getText().toString());
                    objModel.setDBLockCount(edt_lockcount.getText().toString());
                    objModel.setApplyServerSetting(((Switch) findViewById(R.id.swh_applyhost_monitorseting).findViewById(R.id.swh_active)).isChecked() ? "Y" : "N");
                    // After this save, later reads use the new key.
                    orgFileName = fileName;
                    save(objModel, "", (serverName + fileName), monitorType);
                } else if (!fileName.equals("")) {
                    _iismgmtCofigModel objModel = new _iismgmtCofigModel();
                    objModel.setServerName(serverName);
                    objModel.setPushUser(getLoginModel().getUserId());
                    objModel.setPushUserName(getLoginModel().getUserName());
                    objModel.setDBName(edt_database_name.getText().toString());
                    objModel.setDBWaitTimeSec(edt_locktime.getText().toString());
                    objModel.setDBLockCount(edt_lockcount.getText().toString());
                    objModel.setApplyServerSetting(((Switch) findViewById(R.id.swh_applyhost_monitorseting).findViewById(R.id.swh_active)).isChecked() ? "Y" : "N");
                    orgFileName = fileName;
                    save(objModel, "", (serverName + fileName), monitorType);
                }
            } catch (Exception ex) {
                CommonFunction.putWarnLog(ex);
            }

            startActivityForResult(intent, 13);
        }
    }

    /**
     * Validates the form, merges it into the draft, saves the draft under the new name, and then
     * builds the outgoing _ServiceInfosModel. The network call runs on a worker thread, and menu
     * clicks stay disabled until that thread ends.
     */
    @Override
    public void onSaveEvent() {
        if (RequirementValidation()) {
            // The GA label joins the label string and the monitor type padded to two digits, which
            // gives "<label>_30" here.
            sendGAEvent(_mContext.getString(R.string.category_button), String.format("%s_%02d", _mContext.getString(R.string.label_host_service_add), monitorType), _mContext.getString(R.string.action_host_service_add));
            setMenuClickEnable(false);

            final String fileName = edt_database_name.getText().toString().replace(".", "");
            _iismgmtCofigModel objModel = new _iismgmtCofigModel();

            // Starting from the draft keeps values the form does not edit, such as ServiceSeqId,
            // MonitorEnable and AutoStart, which are copied into the outgoing model below.
            if (orgFileName != null && !orgFileName.equals("")) {
                String orgData = read((serverName + orgFileName), monitorType);
                if (!orgData.equals("")) {
                    objModel = gson.fromJson(orgData, _iismgmtCofigModel.class);
                }
            }

            objModel.setServerName(serverName);
            objModel.setDisplayServiceName(edt_display_name.getText().toString());
            objModel.setServerIP(getIntent().getStringExtra("ServerName"));
            objModel.setDBName(edt_database_name.getText().toString());
            objModel.setDBWaitTimeSec(edt_locktime.getText().toString());
            objModel.setDBLockCount(edt_lockcount.getText().toString());
            objModel.setApplyServerSetting(((Switch) findViewById(R.id.swh_applyhost_monitorseting).findViewById(R.id.swh_active)).isChecked() ? "Y" : "N");

            // The draft is saved before the network call and deleted only after a successful
            // response, so a failed save leaves the draft in place.
            save(objModel, "", (serverName + fileName), monitorType);

            final _ServiceInfosModel obj = new _ServiceInfosModel();
            obj.setServerIP(objModel.getServerIP());
            obj.setServiceSeqId(objModel.getServiceSeqId());
            obj.setEnableMonitor(objModel.getMonitorEnable());
            obj.setServiceType(monitorType + "");
            obj.setAutoStart(objModel.getAutoStart());
            // Throws NumberFormatException if the ServerSeqId extra is not an integer string.
            obj.setServerSeqId(Integer.parseInt(serverName));

            // An empty display name falls back to the database name plus "_MySQLLock"; for
            // example, "sales" becomes "sales_MySQLLock".
            if (objModel.getDisplayServiceName().equals("")) {
                obj.setDisplayServiceName(objModel.getDBName() + "_MySQLLock");
            } else {
                obj.setDisplayServiceName(objModel.getDisplayServiceName());
            }

            obj.setServerIP(objModel.getServerIP());
            obj.setDBName(objModel.getDBName());
            obj.setDBWaitTimeSec(objModel.getDBWaitTimeSec());
            obj.setDBLockCount(objModel.getDBLockCount());
            obj.setApplyServerSetting(objModel.getApplyServerSetting());
            onSaveEvent_RPA(obj);

            // Ids that fail to read are skipped, so the list can be shorter than the array.
            ArrayList<String> templateArr = new ArrayList<>();
            for (int k = 0; k < TemplateScheduleIdSet.length(); k++) {
                try {
                    templateArr.add(String.valueOf(TemplateScheduleIdSet.getInt(k)));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            obj.setTemplateScheduleIdSet(templateArr);

            // Stored in a field so the worker thread can rebuild the request JSON from it.
            jsonData = gson.toJson(obj);
            // Edit mode posts the service to "serviceinfos" and finishes with RESULT_FIRST_USER.
            // Create mode posts to "ServiceTestConnect" and returns the built model to the caller
            // with RESULT_OK. Both treat a null response or an "Error" key as failure and show a
            // notice.
            if (!isCreateMode) {
                showProcess(_mContext.getString(R.string.title_footer_message_savedata));
                Start(new Thread(new Runnable() {
                    @Override
                    public void run() {
                        JSONObject jsonResultOpject;

                        try {
                            mUrl = "serviceinfos";
                            jsonResultOpject = onCallAPIProcess(ICommonFunction.httpType.Post, mUrl, new JSONObject(jsonData));
                            if (jsonResultOpject != null && !jsonResultOpject.has("Error")) {
                                _ServiceInfosModel mServiceInfosModel = gson.fromJson(jsonResultOpject.toString(), _ServiceInfosModel.class);

                                try {
                                    // Context.deleteFile on a name made of the server id, the
                                    // draft name, the monitor type and ".txt"; for example, "12"
                                    // and "salesdb" give "12salesdb30.txt". Errors are printed and
                                    // ignored.
                                    deleteFile((serverName + fileName + monitorType + ".txt"));
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                setResult(RESULT_FIRST_USER);
                                finish();
                            } else {
                                hideProcess();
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
                        // Runs at the end of the worker on both the success and failure paths, and
                        // also after a logged JSONException.
                        setMenuClickEnable(true);
                    }
                }));
            } else {
                showProcess(_mContext.getString(R.string.title_footer_message_savedata));
                Start(new Thread(new Runnable() {
                    @Override
                    public void run() {
                        JSONObject jsonResultOpject;

                        try {
                            // Adds the server's connection fields to the request. Each of the four
                            // keys must exist in ServerInfo, otherwise getString throws, the error
                            // is logged and no notice is shown.
                            JSONObject objSave = new JSONObject(jsonData);
                            objSave.put("ServerMetaData", ServerInfo.getString("ServerMetaData"));
                            objSave.put("DBUserId", ServerInfo.getString("DBUserId"));
                            objSave.put("DBPWD", ServerInfo.getString("DBPWD"));
                            objSave.put("Port", ServerInfo.getString("Port"));

                            mUrl = "ServiceTestConnect";
                            jsonResultOpject = onCallAPIProcess(ICommonFunction.httpType.Post, mUrl, objSave);
                            if (jsonResultOpject != null && !jsonResultOpject.has("Error")) {
                                try {
                                    deleteFile((serverName + fileName + monitorType + ".txt"));
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                _ScheduleTemplateModel mScheduleTemplateModelModel;
                                ArrayList<_ScheduleTemplateModel> templates = new ArrayList<>();

                                // Template objects are parsed into models and attached, so the
                                // caller gets full templates along with the ids already set.
                                for (int k = 0; k < TemplateScheduleModelSet.length(); k++) {
                                    try {
                                        mScheduleTemplateModelModel = gson.fromJson(TemplateScheduleModelSet.getString(k), _ScheduleTemplateModel.class);
                                        templates.add(mScheduleTemplateModelModel);
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                }
                                obj.setTemplateScheduleModelSet(templates);

                                // The caller receives the full service model as JSON in the
                                // "ServiceInfo" extra.
                                Intent intent = new Intent();
                                intent.putExtra("ServiceInfo", gson.toJson(obj));
                                setResult(RESULT_OK, intent);
                                finish();
                            } else {
                                hideProcess();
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
                        setMenuClickEnable(true);
                    }
                }));
            }
        }
    }

    @Override
    public void onCancelEvent() {
        // Leaves without saving. Any draft on disk is left as it is.
        setResult(RESULT_CANCELED);
        finish();
    }

    @Override
    public void onShowDirection() {
        switch (getResources().getConfiguration().orientation) {
            case Configuration.ORIENTATION_LANDSCAPE:

                break;
            case Configuration.ORIENTATION_PORTRAIT:

                break;
        }
    }

    /**
     * Requires the database name, lock time and lock count to be non-empty. It sets or clears each
     * field's error and focuses the first failing field in that order; for example, with only the
     * lock time and lock count empty, the focus goes to the lock time. It returns true only when
     * all three have text.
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
        if (edt_locktime.getText().toString().equals("")) {
            edt_locktime.setError(_mContext.getString(R.string.field_title_locktime) + _mContext.getString(R.string.validate_notnull_notempty));
            focusView = focusView == null ? edt_locktime : focusView;
            cancel = true;
        } else {
            edt_locktime.setError(null);
        }

        if (edt_lockcount.getText().toString().equals("")) {
            edt_lockcount.setError(_mContext.getString(R.string.field_title_lockcount) + _mContext.getString(R.string.validate_notnull_notempty));
            focusView = focusView == null ? edt_lockcount : focusView;
            cancel = true;
        } else {
            edt_lockcount.setError(null);
        }

        if (focusView != null)
            focusView.requestFocusFromTouch();

        return !cancel;
    }

    /**
     * Only RESULT_OK with data is handled. Request codes: 13 template picker, REQUEST_SELECT_DATABASE_DETAIL database picker,
     * REQUEST_SELECT_SKILL_DETAIL skill picker.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == RESULT_OK && data != null) {
            switch (requestCode) {
                case 13:
                    if (data.hasExtra("TemplateScheduleStringArray")) {
                        // A new template selection replaces both arrays; it does not merge with
                        // them. Entries that fail to parse are left out of all three outputs,
                        // because the put calls and the name append are in the same try.
                        TemplateScheduleIdSet = new JSONArray();
                        TemplateScheduleModelSet = new JSONArray();
                        String[] temps = data.getStringArrayExtra("TemplateScheduleStringArray");
                        String selectItems = "";
                        for (int k = 0; k < temps.length; k++) {
                            try {
                                JSONObject jsonObject = new JSONObject(temps[k]);
                                TemplateScheduleModelSet.put(jsonObject);
                                TemplateScheduleIdSet.put(jsonObject.getInt("TemplateScheduleId"));
                                if (!selectItems.equals("")) {
                                    selectItems += ",";
                                }
                                selectItems += jsonObject.getString("TemplateScheduleName");
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                        txt_schedule_template.setText(selectItems);
                    }
                    break;
                case REQUEST_SELECT_DATABASE_DETAIL:
                    // The picked database name goes into the disabled field. This is the only way
                    // the field gets a value besides the draft restore.
                    if (data.hasExtra("RequestValue"))
                        edt_database_name.setText(data.getStringExtra("RequestValue"));
                    break;
                case REQUEST_SELECT_SKILL_DETAIL:
                    // Applied only when "robot_id" is present. The name, keywords, skill id, robot
                    // id and robot name are then all overwritten from the result.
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

    @Override
    protected void resumeActionAfterAlert() {

    }
}
