/*
 * Edits one user-defined database push-message monitor: the database type, an Oracle SID, the SQL
 * command to run, schedule templates, the apply-server-settings switch and the RPA robot and skill
 * options. onCreate reads the server JSON and the template arrays from the launching intent.
 * onShowContent then wires the fields and restores a locally stored draft keyed by server id plus
 * file name. Sub-screens open through startActivityForResult, and onActivityResult folds their
 * results back into the fields and the backing state. changePage and onSaveEvent both validate
 * first and write the current draft back to storage. onSaveEvent then either posts the service to
 * "serviceinfos" or, in create mode, test-connects and hands the built model back to the caller;
 * network calls run on threads started through Start and touch the UI through _mHandler.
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
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UserDefinePushMessageDBMgmt_CreateContent extends _createEventMenu implements IContentCreateEvent {

    EditText edt_display_name;
    EditText edt_database_type;
    EditText edt_database_sid;
    TextView txt_database_executeline;
    TextView txt_schedule_template;
    /**
     * Ids of the chosen schedule templates, kept in the same order as TemplateScheduleModelSet.
     * They are loaded from ServerInfo in onCreate, replaced whole by a template picker result, and
     * turned into string lists in changePage and onSaveEvent.
     */
    private JSONArray TemplateScheduleIdSet;
    /**
     * Full template objects. Their "TemplateScheduleName" values are joined for display, and in
     * create mode they are converted to _ScheduleTemplateModel objects inside the returned result.
     */
    private JSONArray TemplateScheduleModelSet;
    /**
     * Holds the "ServerSeqId" extra. It prefixes every draft storage key and is parsed with
     * Integer.parseInt in onSaveEvent, so a non-numeric value throws there.
     */
    private String serverName;
    /**
     * Suffix of the draft storage key. It starts as the "Application_Pool" extra, and changePage
     * replaces it with the database-type text (dots removed) whenever it saves a draft.
     */
    private String orgFileName;
    private boolean isCreateMode;

    /**
     * The _ServiceInfosModel serialized in onSaveEvent. It is read again inside the worker thread,
     * which builds its request JSONObject from it.
     */
    private String jsonData;
    private String mUrl;
    /**
     * Passed as the monitor type to every read, save and sub-screen launch. It is also appended to
     * the draft file name on delete and formatted with two digits into the analytics label.
     */
    private int monitorType = 34;
    /**
     * This class never changes isModify or firstTime; changePage only forwards them as extras.
     */
    private boolean isModify = false;
    private boolean firstTime = true;
    private JSONObject ServerInfo;
    /**
     * Maps the two-digit database type codes used in storage and picker results to the names shown
     * in edt_database_type. The ternaries in changePage and onSaveEvent turn a name back into its
     * code.
     */
    HashMap<String, String> dbTypeMap = new HashMap<String, String>();
    // RPA Setting
    TextView txt_service_name;
    TextView txt_skill;
    EditText txt_keywords;
    Switch switch_enablerpa;
    /**
     * RobotId, RobotName and SkillId are set only by a REQUEST_SELECT_SKILL_DETAIL result and stay
     * empty otherwise. SkillId is also sent to the picker as the current selection.
     */
    String RobotId = "";
    String RobotName = "";
    String SkillId = "";
    /**
     * Both listeners are kept in fields so they can be detached and reattached around programmatic
     * setChecked calls.
     */
    android.view.View.OnClickListener onCheckedRPAListener;
    CompoundButton.OnCheckedChangeListener onCheckedChangeRPAListener;
    android.view.View configurepanel_campid;
    android.view.View configurepanel_keywords;

    @Override
    protected void onCreate() {
        // The layout must be set before any findViewById call in onShowContent or
        // onShowContent_RPA.
        setContentView(R.layout.content_userdefinepushmessagedb_editpanel);
        // The flag defaults to false when the extra is absent, which selects the "serviceinfos"
        // POST path in onSaveEvent.
        isCreateMode = getIntent().getBooleanExtra("isCreateMode", false);

        // These codes must match the ones produced by the name-to-code ternaries: "01", "02", and
        // "03" for any other name.
        dbTypeMap.put("01", "SQL Server");
        dbTypeMap.put("02", "MySQL");
        dbTypeMap.put("03", "Oracle");

        try {
            // If the extra is not valid JSON, the exception is logged and ServerInfo and both
            // template arrays keep their unset values.
            this.ServerInfo = new JSONObject(getIntent().getStringExtra("ServerInfo"));
            //For UI update
            if (!this.ServerInfo.isNull("TemplateScheduleModelSet")) {
                this.TemplateScheduleModelSet = this.ServerInfo.getJSONArray("TemplateScheduleModelSet");
            }

            //For direction get schedule template id and modify template id
            if (!this.ServerInfo.isNull("TemplateScheduleIdSet")) {
                this.TemplateScheduleIdSet = this.ServerInfo.getJSONArray("TemplateScheduleIdSet");
            }
        } catch (JSONException e) {
            CommonFunction.putWarnLog(e);
        }
        orgFileName = getIntent().getExtras().getString("Application_Pool");

        // onShowContent reads ServerInfo, TemplateScheduleModelSet and orgFileName, so it must run
        // after they are set above.
        onShowDirection();
        onShowContent();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        // Both branches are empty, so a rotation does nothing beyond the superclass handling.
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
        } else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
        }
    }

    /**
     * Builds the RPA section: it sets the labels, caches the views, shows the section according to
     * a stored flag, and attaches the skill-picker and switch listeners. onShowContent calls it
     * before restoring the draft, so the switch state read here is the layout default.
     */
    public void onShowContent_RPA() {
        ((TextView) findViewById(R.id.configurepanel_rpaenable).findViewById(R.id.txt_field)).setText(_mContext.getString(R.string.field_setting_rpaevent));
        ((TextView) findViewById(R.id.configurepanel_rpaenable).findViewById(R.id.txt_field2)).setText(_mContext.getString(R.string.field_setting_skill));
        ((TextView) findViewById(R.id.configurepanel_keywords).findViewById(R.id.txt_field)).setText(_mContext.getString(R.string.field_setting_keywords));
        this.configurepanel_campid = findViewById(R.id.configurepanel_rpaenable);
        this.configurepanel_keywords = findViewById(R.id.configurepanel_keywords);
        this.switch_enablerpa = (Switch) configurepanel_campid.findViewById(R.id.swh_active);
        this.txt_keywords = (EditText) configurepanel_keywords.findViewById(R.id.edt_value);
        this.txt_skill = (TextView) this.configurepanel_campid.findViewById(R.id.txt_value);
        // The whole RPA block is shown when the stored "RPAEnable" value contains "Y" anywhere,
        // and hidden otherwise.
        if (cf.read(_mContext, "RPAEnable", 103).contains("Y")) {
            findViewById(R.id.other_setting_content2).setVisibility(View.VISIBLE);
        } else {
            findViewById(R.id.other_setting_content2).setVisibility(View.GONE);
        }
        // Opens the skill picker with the current SkillId. It always passes isCreateMode true,
        // whatever mode this screen is in, and the answer arrives under
        // REQUEST_SELECT_SKILL_DETAIL.
        this.onCheckedRPAListener = new android.view.View.OnClickListener() {
            @Override
            public void onClick(android.view.View v) {
                Intent intent = new Intent(_mContext, RPADetailContent_SelectList.class);
                intent.putExtra("title", _mContext.getString(R.string.field_setting_skill));
                intent.putExtra("MonitorType", monitorType);
                intent.putExtra("ServerInfo", ServerInfo.toString());
                intent.putExtra("robot_skill", SkillId);
                // For edit page
                intent.putExtra("isCreateMode", true);
                startActivityForResult(intent, REQUEST_SELECT_SKILL_DETAIL);
            }
        };
        // Syncs visibility with the switch. The skill row is clickable only while the switch is
        // on, because its click listener is cleared when the switch is off.
        if (this.switch_enablerpa.isChecked()) {
            this.txt_skill.setVisibility(View.VISIBLE);
            this.configurepanel_keywords.setVisibility(View.VISIBLE);
            this.configurepanel_campid.findViewById(R.id.txt_field2).setVisibility(View.VISIBLE);
            findViewById(R.id.configurepanel_rpaenable).setOnClickListener(this.onCheckedRPAListener);
        } else {
            this.txt_skill.setVisibility(View.GONE);
            this.configurepanel_campid.findViewById(R.id.txt_field2).setVisibility(View.GONE);
            this.configurepanel_keywords.setVisibility(View.GONE);
            findViewById(R.id.configurepanel_rpaenable).setOnClickListener(null);
        }

        // On a toggle, a thread is started whose only job is to post back to the UI thread, so the
        // handling below runs on the main thread. Turning the switch on while the account's
        // RPAEnable is "N" asks for confirmation first; turning it off just hides the skill
        // fields.
        this.onCheckedChangeRPAListener = new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(final CompoundButton buttonView, final boolean isChecked) {
                Start(new Thread(new Runnable() {

                    @Override
                    public void run() {
                        _mHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                if (isChecked) {
                                    // Only the exact value "N" triggers the confirmation dialog;
                                    // any other value shows the skill fields directly.
                                    if (getLoginModel().getRPAEnable().equals("N")) {
                                        showSimpleDialog(R.string.field_setting_enablerpa, R.string.field_setting_enablerpa_desc, new _dialogCommonFunction.dialogSimpleCallback() {

                                            @Override
                                            public void onOkClick() {
                                                // OK enables the account's RPA in create mode too.
                                                {
                                                    showProcess(_mContext.getString(R.string.title_footer_message_savedata));
                                                    // The switch is disabled and its listener removed
                                                    // while the PUT runs. This prevents a second toggle
                                                    // and stops the later setChecked calls from
                                                    // re-entering this handler.
                                                    buttonView.setEnabled(false);
                                                    buttonView.setOnCheckedChangeListener(null);
                                                    Start(new Thread(new Runnable() {
                                                        @Override
                                                        public void run() {
                                                            try {
                                                                _loginModel loginModel = getLoginModel();
                                                                loginModel.setRPAEnable("Y");
                                                                loginModel.setCAMPID(loginModel.getCAMPID());
                                                                // The whole login model, with RPAEnable now "Y", is
                                                                // serialized and sent as a PUT to "users/" plus the
                                                                // user sequence id.
                                                                final JSONObject jsUserData = new JSONObject(gson.toJson(loginModel));
                                                                JSONObject jsPutValue = onCallAPIProcess(ICommonFunction.httpType.Put, "users/" + loginModel.getUserSeqId(),
                                                                        jsUserData);
                                                                // Success means a non-null response without an
                                                                // "Error" key. The model is then saved locally and
                                                                // the skill fields are shown. On failure, the switch
                                                                // is flipped back with its listener detached so the
                                                                // revert does not reopen the dialog.
                                                                if (jsPutValue != null && !jsPutValue.has("Error")) {
                                                                    try {
                                                                        loginModel.setRPAEnable("Y");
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
                                                                    } catch (Exception e2) {
                                                                        CommonFunction.putWarnLog(e2);
                                                                    }
                                                                } else {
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
                                                                // Runs after either branch on the worker thread. A
                                                                // JSONException thrown while building the request
                                                                // skips it.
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
                                                // Cancelling reverts the switch with the listener
                                                // detached, so the revert does not fire this handler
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
        // Clearing first guarantees that exactly this one listener is attached, even if the method
        // runs more than once.
        this.switch_enablerpa.setOnCheckedChangeListener(null);
        this.switch_enablerpa.setOnCheckedChangeListener(this.onCheckedChangeRPAListener);
    }

    public void onSaveEvent_RPA(_ServiceInfosModel savemode) {
        // The switch state is stored as "Y" or "N". The robot and skill ids come only from the
        // last picker result (REQUEST_SELECT_SKILL_DETAIL) and stay empty if none was made.
        savemode.setEnableRPA(switch_enablerpa.isChecked() ? "Y" : "N");
        savemode.setRobotId(RobotId);
        savemode.setRobotName(RobotName);
        savemode.setSkillId(SkillId);
        // The skill name and keywords are taken from the text views, so values restored from the
        // draft are sent even when no new pick was made.
        savemode.setSkillName(txt_skill.getText().toString());
        savemode.setSkillkeywords(txt_keywords.getText().toString());
    }

    @Override
    public void onShowContent() {
        // Hides the schedule row's value view, the last-check info and the check-result panel, so
        // only editing fields show on this screen.
        findViewById(R.id.lnl_schedule_template).findViewById(R.id.txt_value).setVisibility(View.GONE);
        ((TextView) findViewById(R.id.sqlexecutemgmt_last_check_info).findViewById(R.id.txt_title)).setVisibility(View.GONE);
        findViewById(R.id.hint_sqlexecutemgmt_last_check_info).setVisibility(View.GONE);
        ((LinearLayout) findViewById(R.id.lnl_checkresult)).setVisibility(View.GONE);

        ((TextView) findViewById(R.id.setting_info).findViewById(R.id.txt_title)).setText(R.string.title_userdefinepushmessagedbmgmt_monitorlist);
        //Database Content
        ((TextView) findViewById(R.id.sqlexecutemgmt_display_name).findViewById(R.id.txt_field)).setText(R.string.field_title_display_name);
        ((TextView) findViewById(R.id.sqlexecutemgmt_database_name).findViewById(R.id.txt_field)).setText(R.string.field_title_database_type);
        ((TextView) findViewById(R.id.sqlexecutemgmt_database_sid).findViewById(R.id.txt_field)).setText("SID");
        ((TextView) findViewById(R.id.sqlexecutemgmt_database_executeline).findViewById(R.id.txt_field)).setText(R.string.field_title_database_executeline);
        ((TextView) findViewById(R.id.lnl_schedule_template).findViewById(R.id.txt_field)).setText(R.string.field_title_scheduletemplate);
        ((TextView) findViewById(R.id.sqlexecutemgmt_hint).findViewById(R.id.txt_hint)).setText(R.string.hint_sqlexcute_userdefinepushmessage_database);

        ((TextView) findViewById(R.id.configure_notice_info).findViewById(R.id.txt_title)).setText(_mContext.getString(R.string.field_title_configure_notice_info));

        // Shows the add button on the database type row; its click handler below opens the type
        // picker.
        findViewById(R.id.sqlexecutemgmt_database_name).findViewById(R.id.btn_add).setVisibility(View.VISIBLE);

        edt_display_name = (EditText) findViewById(R.id.sqlexecutemgmt_display_name).findViewById(R.id.edt_value);
        edt_database_type = (EditText) findViewById(R.id.sqlexecutemgmt_database_name).findViewById(R.id.edt_value);
        edt_database_sid = (EditText) findViewById(R.id.sqlexecutemgmt_database_sid).findViewById(R.id.edt_value);
        // This is the schedule row's label view (txt_field), so the joined template names set at
        // the end of this method replace the label text set above.
        txt_schedule_template = (TextView) findViewById(R.id.lnl_schedule_template).findViewById(R.id.txt_field);
        txt_database_executeline = (TextView) findViewById(R.id.sqlexecutemgmt_database_executeline).findViewById(R.id.txt_value);

        // The display name field is disabled and starts empty unless the layout gives it text. In
        // that case onSaveEvent builds a default name.
        edt_display_name.setEnabled(false);
        // The length filters cap the display name at 50 characters, the database type at 100 and
        // the SID at 50.
        edt_display_name.setFilters(new InputFilter[]{new InputFilter.LengthFilter(50)});
        edt_database_type.setFilters(new InputFilter[]{new InputFilter.LengthFilter(100)});
        edt_database_sid.setFilters(new InputFilter[]{new InputFilter.LengthFilter(50)});
        edt_display_name.setHint(_mContext.getString(R.string.hint_displayname));


        // sql stays a fresh model when no draft exists, and the apply-server-setting check below
        // then reads that model's value.
        _iismgmtCofigModel sql = new _iismgmtCofigModel();
        serverName = getIntent().getExtras().getString("ServerSeqId");

        // The draft restore below does not set this field, so it shows "SQL Server" unless the
        // layout already filled it.
        if (edt_database_type.getText().toString().isEmpty()) {
            edt_database_type.setText("SQL Server");
        }

        // The SID row appears only for "Oracle"; with the default type it stays hidden.
        if (edt_database_type.getText().toString().equals("Oracle")) {
            findViewById(R.id.sqlexecutemgmt_database_sid).setVisibility(View.VISIBLE);
        } else {
            findViewById(R.id.sqlexecutemgmt_database_sid).setVisibility(View.GONE);
        }

        // The RPA views must exist before the draft restore below writes into txt_skill,
        // txt_keywords and switch_enablerpa.
        this.onShowContent_RPA();

        //----------RPA Settings Data
        if (orgFileName != null && !orgFileName.equals("")) {
            // The draft key is serverName + orgFileName under monitorType, and an empty string
            // from read means no draft. Only the RPA fields are restored here; setChecked fires
            // the RPA listener if it changes the switch state.
            String validateDatabase = read(serverName + orgFileName, monitorType);
            if (!validateDatabase.equals("")) {
                sql = gson.fromJson(validateDatabase, _iismgmtCofigModel.class);
                this.txt_skill.setText(clsCleanString.cleanString(sql.getSkillName()));
                this.txt_keywords.setText(clsCleanString.cleanString(sql.getSkillkeywords()));
                this.switch_enablerpa.setChecked(sql.getEnableRPA().equals("Y"));
            }
        }

        if (findViewById(R.id.sqlexecutemgmt_database_executeline) != null) {
            // Opens the command editor with the current command text; the edited command returns
            // under REQUEST_INPUT_DBEXECUTECMD.
            findViewById(R.id.sqlexecutemgmt_database_executeline).setOnClickListener(new android.view.View.OnClickListener() {
                @Override
                public void onClick(android.view.View v) {
                    Intent intent = new Intent(_mContext, SQLExecuteMgmt_CommandContent.class);
                    intent.putExtra("DBExecuteCmd", txt_database_executeline.getText().toString());
                    intent.putExtra("FromUserDefinePushMessageDatabase", true);
                    startActivityForResult(intent, REQUEST_INPUT_DBEXECUTECMD);
                }
            });
        }

        if (findViewById(R.id.sqlexecutemgmt_database_name).findViewById(R.id.btn_add) != null) {
            findViewById(R.id.sqlexecutemgmt_database_name).findViewById(R.id.btn_add).setOnClickListener(new android.view.View.OnClickListener() {
                @Override
                public void onClick(android.view.View v) {
                    Intent intent = new Intent(_mContext, MonitorDetailContent_SelectList.class);
                    // The picker title is the txt_field text of the view two parents above the
                    // button, which is the database type row label.
                    intent.putExtra("title", ((TextView) ((ViewGroup) v.getParent().getParent()).findViewById(R.id.txt_field)).getText());
                    intent.putExtra("MonitorType", monitorType);
                    intent.putExtra("ServerInfo", ServerInfo.toString());
                    //For edit page
                    intent.putExtra("isCreateMode", isCreateMode);
                    startActivityForResult(intent, REQUEST_SELECT_DATABASE_TYPE);
                }
            });
        }

        if (findViewById(R.id.lnl_schedule_template) != null) {
            findViewById(R.id.lnl_schedule_template).setOnClickListener(new android.view.View.OnClickListener() {
                @Override
                public void onClick(android.view.View v) {
                    // Goes through the overridden changePage, so validation and a draft save
                    // happen before the template selector opens.
                    changePage(ScheduleTemplate_SelectContent.class);
                }
            });
        }

        //Server Apply Monitor Settings
        boolean ApplyServerSetting = sql.getApplyServerSetting().equals("Y");

        ((TextView) findViewById(R.id.swh_applyhost_monitorseting).findViewById(R.id.txt_field)).setText(_mContext.getString(R.string.field_server_apply_monitor_settings));
        // A draft value of "Y" hides the detailed settings content, and the switch listener below
        // keeps that in step with later toggles.
        findViewById(R.id.lnl_settings_content).setVisibility(ApplyServerSetting ? View.GONE : View.VISIBLE);

        ((Switch) findViewById(R.id.swh_applyhost_monitorseting).findViewById(R.id.swh_active)).setChecked(ApplyServerSetting);

        ((Switch) findViewById(R.id.swh_applyhost_monitorseting).findViewById(R.id.swh_active)).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                findViewById(R.id.lnl_settings_content).setVisibility(isChecked ? View.GONE : View.VISIBLE);
            }
        });

        // Joins the template names with commas, so names "Daily" and "Night" give "Daily,Night".
        // An entry without a name is skipped with a stack trace.
        String ScheduleName = "";
        for (int i = 0; i < TemplateScheduleModelSet.length(); ++i) {
            try {
                String name = TemplateScheduleModelSet.getJSONObject(i).getString("TemplateScheduleName");
                if (!ScheduleName.equals("")) {
                    ScheduleName += ",";
                }

                ScheduleName += name;
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        txt_schedule_template.setText(ScheduleName);
    }

    @Override
    protected void changePage(Class classObj) {
        // Nothing happens when validation fails; RequirementValidation has already flagged the
        // fields.
        if (RequirementValidation()) {

            Intent intent = new Intent(getApplicationContext(), classObj);
            try {
                // The database-type text with dots removed becomes the new draft key suffix and
                // the "Application_Pool" extra. The old suffix goes out as "Org_Application_Pool".
                String newFile = edt_database_type.getText().toString().replace(".", "");

                // The existing draft is read under the old key before orgFileName is replaced
                // below.
                String validateDatabase = read(serverName + orgFileName, monitorType);
                intent.putExtra("ServerSeqId", serverName);
                intent.putExtra("Application_Pool", newFile);
                intent.putExtra("Org_Application_Pool", orgFileName);
                intent.putExtra("ServerInfo", ServerInfo.toString());
                intent.putExtra("MonitorType", monitorType);
                intent.putExtra("isModify", isModify);
                intent.putExtra("firstTime", firstTime);
                // For edit page
                intent.putExtra("isCreateMode", true);

                //Get Id list
                ArrayList<String> idArrayList = new ArrayList<String>();
                // Each id is turned into a string. A non-numeric entry makes getInt throw, and the
                // outer catch then skips the remaining extras and the draft save, but the activity
                // below still starts.
                for (int j = 0; j < TemplateScheduleIdSet.length(); ++j) {
                    idArrayList.add(String.valueOf(TemplateScheduleIdSet.getInt(j)));
                }
                intent.putExtra("TemplateIDs", idArrayList);

                // With an existing draft, its other fields are kept and the current values are
                // written over them. Without one, a new model is built, but only if newFile is not
                // empty. Either way orgFileName advances so later reads find the saved draft.
                if (!validateDatabase.equals("")) {
                    _iismgmtCofigModel sql = gson.fromJson(validateDatabase, _iismgmtCofigModel.class);
                    sql.setServerName(serverName);
                    // Maps the name to its code: "SQL Server" gives "01", "MySQL" gives "02", and
                    // any other text gives "03".
                    sql.setDBType(edt_database_type.getText().toString().equals("SQL Server") ? "01" : (edt_database_type.getText().toString().equals("MySQL") ? "02" : "03"));
                    sql.setDBName(edt_database_sid.getText().toString());
                    sql.setDBExecuteCmd(txt_database_executeline.getText().toString());
                    sql.setApplyServerSetting(((Switch) findViewById(R.id.swh_applyhost_monitorseting).findViewById(R.id.swh_active)).isChecked() ? "Y" : "N");

                    orgFileName = newFile;
                    save(sql, "", serverName + newFile, monitorType);
                } else {
                    if (!newFile.equals("")) {
                        _iismgmtCofigModel sql = new _iismgmtCofigModel();
                        sql.setServerName(serverName);
                        sql.setDBType(edt_database_type.getText().toString().equals("SQL Server") ? "01" : (edt_database_type.getText().toString().equals("MySQL") ? "02" : "03"));
                        sql.setDBName(edt_database_sid.getText().toString());
                        sql.setDBExecuteCmd(txt_database_executeline.getText().toString());
                        sql.setApplyServerSetting(((Switch) findViewById(R.id.swh_applyhost_monitorseting).findViewById(R.id.swh_active)).isChecked() ? "Y" : "N");

                        orgFileName = newFile;
                        save(sql, "", serverName + newFile, monitorType);
                    }
                }
            } catch (Exception e) {
                CommonFunction.putWarnLog(e);
            }
            // Request code 13 brings the template selection back through onActivityResult.
            startActivityForResult(intent, 13);
        }
    }

    @Override
    public void onSaveEvent() {
        // For example, a monitorType of 34 gives the analytics label suffix "_34" through the
        // "%02d" format.
        if (RequirementValidation()) {

            sendGAEvent(_mContext.getString(R.string.category_button), String.format("%s_%02d", _mContext.getString(R.string.label_host_service_add), monitorType),
                    _mContext.getString(R.string.action_host_service_add));
            // Menu clicks stay disabled until the worker thread below re-enables them at its end.
            setMenuClickEnable(false);

            String newFile = edt_database_type.getText().toString().replace(".", "");

            // Starts from the draft stored under orgFileName if there is one, then overwrites it
            // with the current field values and saves it under serverName + newFile.
            _iismgmtCofigModel sql = new _iismgmtCofigModel();
            if (orgFileName != null && !orgFileName.equals("")) {
                String validateDatabase = read(serverName + orgFileName, monitorType);
                if (!validateDatabase.equals("")) {
                    sql = gson.fromJson(validateDatabase, _iismgmtCofigModel.class);
                }
            }

            sql.setDBType(edt_database_type.getText().toString().equals("SQL Server") ? "01" : (edt_database_type.getText().toString().equals("MySQL") ? "02" : "03"));
            sql.setDBName(edt_database_sid.getText().toString());
            sql.setDBExecuteCmd(txt_database_executeline.getText().toString());
            sql.setDBValidateType("01");
            sql.setServerName(serverName);
            sql.setDisplayServiceName(edt_display_name.getText().toString());
            // The server address is taken from the "ServerName" extra, not from ServerInfo.
            sql.setServerIP(getIntent().getStringExtra("ServerName"));
            sql.setApplyServerSetting(((Switch) findViewById(R.id.swh_applyhost_monitorseting).findViewById(R.id.swh_active)).isChecked() ? "Y" : "N");

            save(sql, "", serverName + newFile, monitorType);

            //Create Class to save
            _ServiceInfosModel SaveModel = new _ServiceInfosModel();
            SaveModel.setServerIP(sql.getServerIP());
            SaveModel.setServiceSeqId(sql.getServiceSeqId());
            SaveModel.setEnableMonitor(sql.getMonitorEnable());
            SaveModel.setServiceType(monitorType + "");
            SaveModel.setAutoStart(sql.getAutoStart());
            SaveModel.setServerSeqId(Integer.parseInt(serverName));

            // An empty display name gets a default built from the server address and the type
            // name. For example, "db01" with type "02" gives "db01_MySQL_Push".
            if (sql.getDisplayServiceName().equals("")) {
                SaveModel.setDisplayServiceName(sql.getServerIP() + "_" + this.dbTypeMap.get(sql.getDBType()) + "_Push");
            } else {
                SaveModel.setDisplayServiceName(sql.getDisplayServiceName());
            }
            SaveModel.setServerIP(sql.getServerIP());
            SaveModel.setDBType(sql.getDBType());
            SaveModel.setDBExecuteCmd(sql.getDBExecuteCmd());
            SaveModel.setDBOperator(sql.getDBOperator());
            SaveModel.setDBValidateType(sql.getDBValidateType());
            SaveModel.setDBValidateCount(sql.getDBValidateCount());
            SaveModel.setApplyServerSetting(sql.getApplyServerSetting());
            SaveModel.setDBName(sql.getDBName());

            // The RPA fields are added to the model last, just before serialization.
            onSaveEvent_RPA(SaveModel);

            //Set Schedule template id
            ArrayList<String> idArrayList = new ArrayList<String>();
            for (int j = 0; j < TemplateScheduleIdSet.length(); ++j) {
                try {
                    idArrayList.add(String.valueOf(TemplateScheduleIdSet.getInt(j)));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            SaveModel.setTemplateScheduleIdSet(idArrayList);

            jsonData = gson.toJson(SaveModel);
            // When not in create mode, the model is POSTed to "serviceinfos". Success deletes the
            // draft file, sets RESULT_FIRST_USER and finishes. A null or "Error" response leaves
            // the screen open without a notice.
            if (!isCreateMode) {

                showProcess(_mContext.getString(R.string.title_footer_message_savedata));

                Start(new Thread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            mUrl = "serviceinfos";

                            JSONObject jsPutValue = onCallAPIProcess(ICommonFunction.httpType.Post, mUrl,
                                    new JSONObject(jsonData));
                            if (jsPutValue != null && !jsPutValue.has("Error")) {
                                _ServiceInfosModel returnValue = gson.fromJson(jsPutValue.toString(), _ServiceInfosModel.class);
                                try {
                                    // The deleted name is the draft key plus monitorType plus
                                    // ".txt". For example, server "7" and type "MySQL" give
                                    // "7MySQL34.txt".
                                    deleteFile(serverName + newFile + monitorType + ".txt");
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                setResult(RESULT_FIRST_USER);
                                finish();
                            }
                        } catch (JSONException e) {
                            CommonFunction.putWarnLog(e);
                            showSaveFailNotice();
                        }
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
                            final JSONObject jsUserData = new JSONObject(jsonData);
                            // Create mode does not persist anything. It test-connects with the
                            // server credentials taken from ServerInfo. If any of these four keys
                            // is missing, getString throws, the exception is logged, a failure
                            // notice is shown, and the screen stays open.
                            jsUserData.put("ServerMetaData", ServerInfo.getString("ServerMetaData"));
                            jsUserData.put("DBUserId", ServerInfo.getString("DBUserId"));
                            jsUserData.put("DBPWD", ServerInfo.getString("DBPWD"));
                            jsUserData.put("Port", ServerInfo.getString("Port"));

                            mUrl = "ServiceTestConnect";

                            JSONObject jsPutValue = onCallAPIProcess(ICommonFunction.httpType.Post, mUrl,
                                    jsUserData);
                            if (jsPutValue != null && !jsPutValue.has("Error")) {
                                try {
                                    deleteFile(serverName + newFile + monitorType + ".txt");
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                // The stored template objects are converted to models so the
                                // caller receives them inside the "ServiceInfo" extra.
                                ArrayList<_ScheduleTemplateModel> models = new ArrayList<_ScheduleTemplateModel>();
                                for (int j = 0; j < TemplateScheduleModelSet.length(); ++j) {
                                    try {
                                        models.add(gson.fromJson(TemplateScheduleModelSet.getString(j),
                                                _ScheduleTemplateModel.class));
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                }
                                SaveModel.setTemplateScheduleModelSet(models);

                                Intent returnIntent = new Intent();
                                returnIntent.putExtra("ServiceInfo", gson.toJson(SaveModel));

                                // RESULT_OK together with the serialized model lets the caller add
                                // this service itself, since this branch posts nothing to
                                // "serviceinfos".
                                setResult(RESULT_OK, returnIntent);

                                finish();

                            }
                        } catch (JSONException e) {
                            CommonFunction.putWarnLog(e);
                            showSaveFailNotice();
                        }
                        // This also runs after finish() on success, so the progress indicator is
                        // hidden and the menu re-enabled on every path that does not throw.
                        hideProcess();
                        setMenuClickEnable(true);
                    }
                }));
            }
        }
    }

    @Override
    public void onCancelEvent() {
        // Leaving discards edits to the caller's view, but drafts already written by changePage
        // remain in storage.
        setResult(RESULT_CANCELED);
        finish();
    }

    private void showSaveFailNotice() {
        // Posted to the UI thread because both callers run on worker threads.
        _mHandler.post(new Runnable() {
            @Override
            public void run() {
                showNoticeDialog(_mContext.getString(R.string.app_name), _mContext.getString(R.string.field_setting_fail));
            }
        });
    }

    @Override
    public void onShowDirection() {
        // Both orientation branches are empty, so this has no effect.
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {

        } else if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
        }
    }

    // Add Check Requirement
    @Override
    protected boolean RequirementValidation() {
        // Checks that the type is non-empty, that an Oracle SID is present, and that a command is
        // present. Field errors go on the EditTexts, and focus moves to the first failing one.
        EditText focusView = null;
        boolean cancel = false;
        boolean isDataValue = true;

        if (edt_database_type.getText().toString().equals("")) {
            edt_database_type.setError(_mContext.getString(R.string.field_title_database_type) + _mContext.getString(R.string.validate_notnull_notempty));
            focusView = edt_database_type;
            isDataValue = false;
        } else {
            edt_database_type.setError(null);
        }

        if (edt_database_type.getText().toString().equals("Oracle")) {
            if (edt_database_sid.getText().toString().equals("")) {
                edt_database_sid.setError("SID" + _mContext.getString(R.string.validate_notnull_notempty));
                // Keeps focus on the type field when both the type and the SID fail.
                if (focusView == null) {
                    focusView = edt_database_sid;
                }
                isDataValue = false;
            } else {
                edt_database_sid.setError(null);
            }
        }

        // The command is a TextView, so a missing command is reported in a dialog rather than as a
        // field error.
        if (txt_database_executeline.getText().toString().equals("")) {
            showNoticeDialog(_mContext.getString(R.string.app_name), _mContext.getString(R.string.field_title_database_executeline) + _mContext.getString(R.string.validate_notnull_notempty));
            isDataValue = false;
        }

        if (isDataValue == false) {
            cancel = true;
        }

        // cancel simply mirrors isDataValue; a false result blocks both changePage and
        // onSaveEvent.
        if (cancel) {
            if (focusView != null) {
                focusView.requestFocusFromTouch();
            }
            return false;
        }
        return true;
    }

    @Override
    protected void resumeActionAfterAlert() {
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == RESULT_OK) {
            if (data != null) {
                // Request codes: REQUEST_INPUT_DBEXECUTECMD is the command editor, 13 is schedule templates, REQUEST_SELECT_DATABASE_TYPE is the
                // database type list, and REQUEST_SELECT_SKILL_DETAIL is the RPA skill list. A result without RESULT_OK or
                // without data is ignored.
                switch (requestCode) {
                    case REQUEST_INPUT_DBEXECUTECMD:
                        if (data.hasExtra("DBExecuteCmd")) {
                            txt_database_executeline.setText(data.getStringExtra("DBExecuteCmd"));
                        }
                        break;
                    case 13:
                        if (data.hasExtra("TemplateScheduleStringArray")) {
                            // Both arrays are replaced even if every entry fails to parse, which
                            // leaves an empty selection and an empty label.
                            TemplateScheduleIdSet = new JSONArray();
                            TemplateScheduleModelSet = new JSONArray();
                            String TemplateIds[] = data.getStringArrayExtra("TemplateScheduleStringArray");
                            String ScheduleName = "";
                            for (int i = 0; i < TemplateIds.length; ++i) {
                                try {
                                    // Each returned string is a template JSON object carrying
                                    // "TemplateScheduleId" and "TemplateScheduleName", and entries
                                    // keep the picker's order.
                                    JSONObject obj = new JSONObject(TemplateIds[i]);

                                    TemplateScheduleModelSet.put(obj);
                                    TemplateScheduleIdSet.put(obj.getInt("TemplateScheduleId"));

                                    if (!ScheduleName.equals("")) {
                                        ScheduleName += ",";
                                    }

                                    ScheduleName += obj.getString("TemplateScheduleName");
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                            txt_schedule_template.setText(ScheduleName);
                        }
                        break;
                    case REQUEST_SELECT_DATABASE_TYPE:
                        if (data.hasExtra("RequestValue")) {
                            // The returned code is mapped to its name; for example, "03" becomes
                            // "Oracle" and shows the SID row.
                            edt_database_type.setText(this.dbTypeMap.get(data.getStringExtra("RequestValue")));

                            if (edt_database_type.getText().toString().equals("Oracle")) {
                                findViewById(R.id.sqlexecutemgmt_database_sid).setVisibility(View.VISIBLE);
                            } else {
                                findViewById(R.id.sqlexecutemgmt_database_sid).setVisibility(View.GONE);
                            }
                        }
                        break;
                    case REQUEST_SELECT_SKILL_DETAIL:
                        // The presence of "robot_id" gates the update, and all five robot and
                        // skill values are replaced together.
                        if (data.hasExtra("robot_id")) {
                            this.txt_skill.setText(data.getStringExtra("robot_skill_name"));
                            this.txt_keywords.setText(data.getStringExtra("robot_skill_keywords"));
                            this.SkillId = data.getStringExtra("robot_skill");
                            this.RobotId = data.getStringExtra("robot_id");
                            this.RobotName = data.getStringExtra("robot_name");
                        }
                        break;
                }
            }
        }
    }

}
