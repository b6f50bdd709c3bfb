/*
 * Edits one ODBC connection monitor for a server and saves it. onCreate reads the ServerInfo JSON
 * and its schedule template arrays from the launching intent, then onShowContent labels and wires
 * the form, restores RPA values from a locally stored draft keyed by server id plus DSN, and
 * builds the RPA skill panel through onShowContent_RPA. changePage saves the form as a draft
 * before opening another screen, and onActivityResult writes values picked on child screens back
 * into fields and shared state (template arrays, skill and robot ids). onSaveEvent validates,
 * saves a draft and builds a _ServiceInfosModel. On a background thread it then either posts that
 * model to "serviceinfos" or, in create mode, posts a connection test to "ServiceTestConnect" and
 * returns the model to the caller. Background threads reach the UI only through _mHandler.post.
 */
package com.dordeza.nimbuswatch.control;

import android.content.Intent;
import android.content.res.Configuration;
import android.text.InputFilter;
import android.text.InputType;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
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

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Form screen whose save and cancel callbacks are onSaveEvent and onCancelEvent. Child screens are
 * started with request codes 104, 13, REQUEST_INPUT_ODBCSYNTAX and REQUEST_SELECT_SKILL_DETAIL,
 * and onActivityResult maps each code back to the field it fills.
 */
public class ODBCConnectMgmt_CreateContent extends _createEventMenu implements IContentCreateEvent {

    /**
     * Form views, bound in onShowContent, so they are null until it runs. changePage and
     * onSaveEvent read them directly.
     */
    EditText edt_display_name;
    TextView txt_schedule_template;
    EditText edt_odbc_dsn_name;
    EditText edt_odbc_userid;
    EditText edt_odbc_pwd;
    /**
     * A TextView, not an EditText. Its text comes only from ODBCConnectMgmt_CommandContent through
     * the REQUEST_INPUT_ODBCSYNTAX result.
     */
    TextView edt_odbc_syntax;
    EditText edt_odbc_response_time;

    /**
     * Parsed once in onCreate from the "ServerInfo" extra. It is forwarded as a string to every
     * child screen, and in create mode it supplies DomainUserId, DomainPWD and Domain for the
     * connection test.
     */
    private JSONObject ServerInfo;
    /**
     * Holds the "ServerSeqId" extra, set in onShowContent. It is the prefix of every draft key,
     * and onSaveEvent parses it as an int for ServerSeqId.
     */
    private String serverName;
    /**
     * Suffix of the draft key, first taken from the "Application_Pool" extra. changePage replaces
     * it with the dotless DSN after saving, so later reads find the new draft.
     */
    private String orgFileName;
    /**
     * Passed as MonitorType to child screens, used as the type argument of read and save, appended
     * to the draft file name, and sent as ServiceType in string form ("19").
     */
    private int monitorType = 19;

    /**
     * Parallel to TemplateScheduleIdSet. This array holds whole template JSON objects and the
     * other holds their TemplateScheduleId ints, and onActivityResult case 13 replaces both
     * together.
     */
    private JSONArray TemplateScheduleModelSet;
    private JSONArray TemplateScheduleIdSet;
    /**
     * isModify and firstTime are only forwarded as extras by changePage in this class.
     */
    private boolean isModify = false;
    private boolean firstTime = true;
    /**
     * Chooses the save path in onSaveEvent: false posts to "serviceinfos", true runs a connection
     * test and returns the model as the result.
     */
    private boolean isCreateMode;
    /**
     * Both are assigned in onSaveEvent. jsonData is serialized on the calling thread before the
     * worker starts, and the worker then parses it.
     */
    private String mUrl;
    private String jsonData;

    /**
     * Empty until the skill picker returns under REQUEST_SELECT_SKILL_DETAIL. onSaveEvent_RPA
     * copies them into the service model, and SkillId is also sent back to the picker as
     * "robot_skill".
     */
    String RobotId = "";
    String RobotName = "";
    String SkillId = "";

    /**
     * Views of the RPA panel, bound in onShowContent_RPA. configurepanel_campid is the
     * configurepanel_rpaenable row, which holds the switch, the skill text and the second label.
     */
    View configurepanel_campid;
    View configurepanel_keywords;
    Switch switch_enablerpa;
    TextView txt_skill;
    EditText txt_keywords;

    @Override
    protected void onCreate() {
        // Extras are parsed before onShowContent runs, because it reads ServerInfo, the template
        // arrays and orgFileName.
        setContentView(R.layout.content_odbcconnectmgmt_editpanel);
        Intent intent = getIntent();
        isCreateMode = intent.getBooleanExtra("isCreateMode", false);
        try {
            // If the extra does not parse, the exception is only logged, and ServerInfo and both
            // template arrays stay null. The arrays also stay null when their keys are absent or
            // JSON null.
            ServerInfo = new JSONObject(getIntent().getStringExtra("ServerInfo"));
            if (!ServerInfo.isNull("TemplateScheduleModelSet")) {
                TemplateScheduleModelSet = ServerInfo.getJSONArray("TemplateScheduleModelSet");
            }
            if (!ServerInfo.isNull("TemplateScheduleIdSet")) {
                TemplateScheduleIdSet = ServerInfo.getJSONArray("TemplateScheduleIdSet");
            }
        } catch (JSONException e) {
            CommonFunction.putWarnLog(e);
        }
        // May be null when the extra is missing. onShowContent tests for null or empty before
        // reading a draft with it.
        orgFileName = getIntent().getExtras().getString("Application_Pool");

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
     * Builds the RPA panel. It labels the rows, binds the views, shows or hides the second
     * settings block by a stored RPAEnable flag, and installs the skill-picker click listener and
     * the switch listener. onShowContent calls it before restoring the draft, so the draft's
     * setChecked already runs the listener.
     */
    public void onShowContent_RPA() {
        ((TextView) findViewById(R.id.configurepanel_rpaenable).findViewById(R.id.txt_field)).setText(_mContext.getString(R.string.field_setting_rpaevent));
        ((TextView) findViewById(R.id.configurepanel_rpaenable).findViewById(R.id.txt_field2)).setText(_mContext.getString(R.string.field_setting_skill));
        ((TextView) findViewById(R.id.configurepanel_keywords).findViewById(R.id.txt_field)).setText(_mContext.getString(R.string.field_setting_keywords));

        configurepanel_campid = findViewById(R.id.configurepanel_rpaenable);
        configurepanel_keywords = findViewById(R.id.configurepanel_keywords);
        switch_enablerpa = configurepanel_campid.findViewById(R.id.swh_active);
        txt_keywords = configurepanel_keywords.findViewById(R.id.edt_value);
        txt_skill = configurepanel_campid.findViewById(R.id.txt_value);

        // The block is shown only when the value read for key "RPAEnable" contains "Y".
        if (cf.read(_mContext, "RPAEnable", 103).contains("Y")) {
            findViewById(R.id.other_setting_content2).setVisibility(View.VISIBLE);
        } else {
            findViewById(R.id.other_setting_content2).setVisibility(View.GONE);
        }

        // Tapping the RPA row opens RPADetailContent_SelectList and passes the current SkillId.
        // The result is handled in onActivityResult under REQUEST_SELECT_SKILL_DETAIL and fills
        // the skill, keywords and robot fields.
        onCheckedRPAListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(_mContext, RPADetailContent_SelectList.class);
                intent.putExtra("title", _mContext.getString(R.string.field_setting_skill));
                intent.putExtra("MonitorType", monitorType);
                intent.putExtra("ServerInfo", ServerInfo.toString());
                intent.putExtra("robot_skill", SkillId);
                intent.putExtra("isCreateMode", true);
                startActivityForResult(intent, REQUEST_SELECT_SKILL_DETAIL);
            }
        };

        // Matches the panel to the switch's current state, before any draft value is applied. When
        // the restore changes the state later, the check listener updates the panel.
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

        // Start runs a thread that only posts back to _mHandler, so the body runs later on the
        // handler's thread. Checking the switch while the account's RPAEnable is "N" first asks to
        // enable RPA for the account. Otherwise checking shows the skill panel and unchecking
        // hides it.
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
                                    // This is the account-level flag from the login model, not the
                                    // switch's value for this monitor.
                                    if (getLoginModel().getRPAEnable().equals("N")) {
                                        showSimpleDialog(R.string.field_setting_enablerpa, R.string.field_setting_enablerpa_desc, new _dialogCommonFunction.dialogSimpleCallback() {
                                            @Override
                                            public void onOkClick() {
                                                // Confirming sends the account update with RPAEnable "Y".
                                                {
                                                    // The switch is disabled and its listener detached
                                                    // for the whole request. This blocks a second
                                                    // toggle, and it lets the later programmatic
                                                    // setChecked run without re-entering this handler.
                                                    showProcess(_mContext.getString(R.string.title_footer_message_savedata));
                                                    buttonView.setEnabled(false);
                                                    buttonView.setOnCheckedChangeListener(null);
                                                    Start(new Thread(new Runnable() {
                                                        @Override
                                                        public void run() {
                                                            try {
                                                                _loginModel _Model = getLoginModel();
                                                                _Model.setRPAEnable("Y");
                                                                _Model.setCAMPID(_Model.getCAMPID());
                                                                // PUTs the whole login model, serialized by gson, to
                                                                // "users/" plus the user's sequence id. For example,
                                                                // seq id 42 gives "users/42".
                                                                JSONObject jsonObject = onCallAPIProcess(ICommonFunction.httpType.Put, "users/" + _Model.getUserSeqId(), new JSONObject(ICommonValues.gson.toJson(_Model)));
                                                                // Success means a non-null response with no "Error"
                                                                // key, the same test every API call in this class
                                                                // uses.
                                                                if (jsonObject != null && !jsonObject.has("Error")) {
                                                                    try {
                                                                        _Model.setRPAEnable("Y");
                                                                        saveLoginModel(_Model);
                                                                        _mHandler.post(new Runnable() {

                                                                            @Override
                                                                            public void run() {
                                                                                txt_skill.setVisibility(View.VISIBLE);
                                                                                configurepanel_keywords.setVisibility(View.VISIBLE);
                                                                                configurepanel_campid.findViewById(R.id.txt_field2).setVisibility(View.VISIBLE);
                                                                                findViewById(R.id.configurepanel_rpaenable).setOnClickListener(onCheckedRPAListener);
                                                                                // Detach, set, enable, reattach: calling setChecked
                                                                                // with the listener attached would run this handler
                                                                                // again and start another request.
                                                                                buttonView.setOnCheckedChangeListener(null);
                                                                                buttonView.setChecked(isChecked);
                                                                                buttonView.setEnabled(true);
                                                                                buttonView.setOnCheckedChangeListener(onCheckedChangeRPAListener);
                                                                            }
                                                                        });
                                                                    } catch (Exception er) {
                                                                        CommonFunction.putWarnLog(er);
                                                                    }
                                                                } else {
                                                                    // On failure the switch goes back to !isChecked
                                                                    // without firing the listener, is re-enabled, and a
                                                                    // failure notice is shown.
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
                                                // Cancel reverts the switch silently. It was never
                                                // disabled on this path, so only the listener swap
                                                // is needed.
                                                buttonView.setOnCheckedChangeListener(null);
                                                buttonView.setChecked(!isChecked);
                                                buttonView.setOnCheckedChangeListener(onCheckedChangeRPAListener);
                                            }
                                        });
                                    } else {
                                        // The account already has RPA enabled, so the panel is
                                        // shown and the row becomes clickable without any request.
                                        txt_skill.setVisibility(View.VISIBLE);
                                        configurepanel_keywords.setVisibility(View.VISIBLE);
                                        configurepanel_campid.findViewById(R.id.txt_field2).setVisibility(View.VISIBLE);
                                        findViewById(R.id.configurepanel_rpaenable).setOnClickListener(onCheckedRPAListener);
                                    }
                                } else {
                                    // Unchecking hides the skill and keyword views and removes the
                                    // row's click listener, so tapping no longer opens the picker.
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

        // Clears and then installs the listener. Calls to setChecked from now on, including the
        // draft restore in onShowContent, go through it.
        switch_enablerpa.setOnCheckedChangeListener(null);
        switch_enablerpa.setOnCheckedChangeListener(onCheckedChangeRPAListener);
    }

    /**
     * Kept as fields so the handlers can detach and reattach this same instance around
     * programmatic setChecked calls.
     */
    CompoundButton.OnCheckedChangeListener onCheckedChangeRPAListener;
    View.OnClickListener onCheckedRPAListener;

    public void onSaveEvent_RPA(_ServiceInfosModel _Model) {
        // The switch state is stored as the string "Y" or "N", not as a boolean.
        _Model.setEnableRPA(switch_enablerpa.isChecked() ? "Y" : "N");
        _Model.setRobotId(RobotId);
        _Model.setRobotName(RobotName);
        _Model.setSkillId(SkillId);
        // The skill name is taken from the displayed text. RobotId, RobotName and SkillId stay
        // empty unless the skill picker (REQUEST_SELECT_SKILL_DETAIL) has returned.
        _Model.setSkillName(txt_skill.getText().toString());
        _Model.setSkillkeywords(txt_keywords.getText().toString());
    }

    @Override
    public void onShowContent() {
        // The eye icon next to the password field is always shown, and its click handler is
        // installed further down.
        findViewById(R.id.im_showpassword).setVisibility(View.VISIBLE);
        findViewById(R.id.lnl_schedule_template).findViewById(R.id.txt_value).setVisibility(View.GONE);
        // 移除 Last Check Info - Title
        TextView txt_title_last_check_info = findViewById(R.id.sqlconnectmgmt_last_check_info).findViewById(R.id.txt_title);
        txt_title_last_check_info.setVisibility(View.GONE);

        // 移除 Last Check Info - txt_result_message、imv_result_state
        findViewById(R.id.hint_sqlconnectmgmt_last_check_info).setVisibility(View.GONE);
        LinearLayout lnl_checkresult = findViewById(R.id.lnl_checkresult);
        lnl_checkresult.setVisibility((View.GONE));

        // Title - Monitor List
        TextView txt_sqlconnectmgmt_monitorlist = findViewById(R.id.setting_info).findViewById(R.id.txt_title);
        txt_sqlconnectmgmt_monitorlist.setText(R.string.title_odbcconnectmgmt_monitorlist);

        TextView txt_sql_syntax = findViewById(R.id.odbcconnectmgmt_condition).findViewById(R.id.txt_title);
        txt_sql_syntax.setText(R.string.field_hint_title_sql_syntax);

        // Field - Display Name
        TextView txt_service_display_name = findViewById(R.id.odbcconnectmgmt_display_name).findViewById(R.id.txt_field);
        txt_service_display_name.setText(R.string.field_title_display_name);

        TextView txt_odbc_dsn_name = findViewById(R.id.odbcconnectmgmt_dsn_name).findViewById(R.id.txt_field);
        txt_odbc_dsn_name.setText(R.string.field_title_odbc_dsn_name);

        TextView txt_odbc_userid = findViewById(R.id.odbcconnectmgmt_userid).findViewById(R.id.txt_field);
        txt_odbc_userid.setText(R.string.field_title_odbc_userid);

        TextView txt_odbc_pwd = findViewById(R.id.odbcconnectmgmt_pwd).findViewById(R.id.txt_field);
        txt_odbc_pwd.setText(R.string.field_title_odbc_pwd);

        TextView txt_odbc_syntax = findViewById(R.id.odbcconnectmgmt_syntax).findViewById(R.id.txt_field);
        txt_odbc_syntax.setText(R.string.field_title_odbc_syntax);

        TextView txt_odbc_response_time = findViewById(R.id.odbcconnectmgmt_response_time).findViewById(R.id.txt_field);
        txt_odbc_response_time.setText(R.string.field_title_odbc_response_time);

        TextView txt_schedule_template_title = findViewById(R.id.lnl_schedule_template).findViewById(R.id.txt_field);
        txt_schedule_template_title.setText(R.string.field_title_scheduletemplate);
        // Shows the add button on the DSN row. Its click handler below opens the DSN picker.
        findViewById(R.id.odbcconnectmgmt_dsn_name).findViewById(R.id.btn_add).setVisibility(View.VISIBLE);

        edt_display_name = findViewById(R.id.odbcconnectmgmt_display_name).findViewById(R.id.edt_value);
        txt_schedule_template = findViewById(R.id.lnl_schedule_template).findViewById(R.id.txt_field);
        edt_odbc_dsn_name = findViewById(R.id.odbcconnectmgmt_dsn_name).findViewById(R.id.edt_value);
        edt_odbc_userid = findViewById(R.id.odbcconnectmgmt_userid).findViewById(R.id.edt_value);
        edt_odbc_pwd = findViewById(R.id.odbcconnectmgmt_pwd).findViewById(R.id.edt_value);
        edt_odbc_syntax = findViewById(R.id.odbcconnectmgmt_syntax).findViewById(R.id.txt_value);
        edt_odbc_response_time = findViewById(R.id.odbcconnectmgmt_response_time).findViewById(R.id.edt_value);
        // 使用 Hint 取代原始的說明，並且設定輸入範圍
        edt_display_name.setHint(R.string.hint_displayname);
        // Length limits: 50 characters for the display name, 100 for DSN, user id and password,
        // and 28 for the response time, which accepts only numbers.
        edt_display_name.setFilters(new InputFilter[]{new InputFilter.LengthFilter(50)});
        edt_odbc_dsn_name.setFilters(new InputFilter[]{new InputFilter.LengthFilter(100)});

        edt_odbc_userid.setFilters(new InputFilter[]{new InputFilter.LengthFilter(100)});

        edt_odbc_pwd.setFilters(new InputFilter[]{new InputFilter.LengthFilter(100)});
        edt_odbc_pwd.setTransformationMethod(PasswordTransformationMethod.getInstance()); // 密碼遮蔽
        // The input type marks the field as a password with suggestions off. The transformation
        // method masks it, and the eye icon swaps only the transformation method.
        edt_odbc_pwd.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD | InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);

        edt_odbc_response_time.setFilters(new InputFilter[]{new InputFilter.LengthFilter(28)});
        edt_odbc_response_time.setInputType(InputType.TYPE_CLASS_NUMBER);

        _iismgmtCofigModel model = new _iismgmtCofigModel();
        // serverName is set here rather than in onCreate, so changePage and onSaveEvent depend on
        // onShowContent having run first.
        serverName = getIntent().getExtras().getString("ServerSeqId");

        //enablerpa
        onShowContent_RPA();
        // The draft key is serverName followed by orgFileName. For example, ServerSeqId "12" and
        // Application_Pool "salesdb" read the draft "12salesdb". Only the skill name, keywords and
        // RPA switch are copied into the form here.
        if (orgFileName != null && !orgFileName.equals("")) {
            String jsonString = read(serverName + orgFileName, monitorType);
            // The code treats an empty string from read as "no draft stored".
            if (!jsonString.equals("")) {
                model = gson.fromJson(jsonString, _iismgmtCofigModel.class);
                txt_skill.setText(clsCleanString.cleanString(model.getSkillName()));
                txt_keywords.setText(clsCleanString.cleanString(model.getSkillkeywords()));
                // The check listener is already installed, so this call runs it. A draft with "Y"
                // may open the account-enable dialog if the login model still has RPAEnable "N".
                switch_enablerpa.setChecked(model.getEnableRPA().equals("Y") ? true : false);
            }
        }
        // Password Show/Hidden
        findViewById(R.id.im_showpassword).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (findViewById(R.id.im_showpassword).getTag().equals("0")) {
                    findViewById(R.id.im_showpassword).setTag("1");
                    ((ImageView) findViewById(R.id.im_showpassword)).setImageResource(R.drawable.ic_visibility);
                    edt_odbc_pwd.setTransformationMethod(null);
                } else {
                    findViewById(R.id.im_showpassword).setTag("0");
                    ((ImageView) findViewById(R.id.im_showpassword)).setImageResource(R.drawable.ic_visibility_off);
                    edt_odbc_pwd.setTransformationMethod(PasswordTransformationMethod.getInstance());
                }
            }
        });

        // Opens MonitorDetailContent_SelectList to pick a DSN, and request code 104 writes the
        // choice into the DSN field. The title comes from the txt_field found two parents above
        // the button, so it depends on the row's layout nesting.
        if (findViewById(R.id.odbcconnectmgmt_dsn_name).findViewById(R.id.btn_add) != null)
            findViewById(R.id.odbcconnectmgmt_dsn_name).findViewById(R.id.btn_add)
                    .setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent();
                            intent.setClass(_mContext, MonitorDetailContent_SelectList.class);
                            TextView tv = ((ViewGroup) v.getParent().getParent()).findViewById(R.id.txt_field);
                            intent.putExtra("title", tv.getText());
                            intent.putExtra("MonitorType", monitorType);
                            intent.putExtra("ServerInfo", ServerInfo.toString());
                            intent.putExtra("isCreateMode", isCreateMode);
                            startActivityForResult(intent, 104);
                        }
                    });
        // Goes through changePage, so opening the template screen first requires a DSN and saves
        // the current form as a draft.
        if (findViewById(R.id.lnl_schedule_template) != null)
            findViewById(R.id.lnl_schedule_template)
                    .setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            changePage(ScheduleTemplate_SelectContent.class);
                        }
                    });

        // "Y" means the server's own monitor settings apply, so lnl_settings_content is hidden.
        // The switch listener below keeps that in step when the user toggles it.
        boolean isSettingServerEnable = model.getApplyServerSetting().equals("Y") ? true : false;
        ((TextView) findViewById(R.id.swh_applyhost_monitorseting).findViewById(R.id.txt_field)).setText(_mContext.getString(R.string.field_server_apply_monitor_settings));
        findViewById(R.id.lnl_settings_content).setVisibility(isSettingServerEnable ? View.GONE : View.VISIBLE);
        ((Switch) findViewById(R.id.swh_applyhost_monitorseting).findViewById(R.id.swh_active)).setChecked(isSettingServerEnable);
        ((Switch) findViewById(R.id.swh_applyhost_monitorseting).findViewById(R.id.swh_active)).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                findViewById(R.id.lnl_settings_content).setVisibility(isChecked ? View.GONE : View.VISIBLE);
            }
        });

        // Joins the template names with commas. For example, templates named "Daily" and "Weekly"
        // give "Daily,Weekly", and an empty array leaves the text empty.
        String templateNames = "";
        for (int i = 0; i < TemplateScheduleModelSet.length(); i++) {
            try {
                if (!templateNames.equals("")) {
                    templateNames += ",";
                }
                templateNames += TemplateScheduleModelSet.getJSONObject(i).getString("TemplateScheduleName");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        txt_schedule_template.setText(templateNames);

        // Opens the command editor with the current syntax text. The edited text comes back under
        // REQUEST_INPUT_ODBCSYNTAX.
        if (findViewById(R.id.odbcconnectmgmt_syntax) != null)
            findViewById(R.id.odbcconnectmgmt_syntax)
                    .setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent();
                            intent.setClass(_mContext, ODBCConnectMgmt_CommandContent.class);
                            intent.putExtra("ODBCSyntax", edt_odbc_syntax.getText().toString());
                            startActivityForResult(intent, REQUEST_INPUT_ODBCSYNTAX);
                        }
                    });
    }

    @Override
    protected void changePage(Class _class) {
        if (RequirementValidation()) {
            Intent intent = new Intent(getApplicationContext(), _class);
            try {
                // Dots are removed from the DSN before it is used as a key. For example,
                // "sales.db" becomes "salesdb" for both the draft key and the Application_Pool
                // extra.
                String strODBCDSNName = edt_odbc_dsn_name.getText().toString().replace(".", "");
                // Reads the draft under the old key orgFileName, which may differ from the new
                // dotless DSN key used for saving.
                String jsonString = read(serverName + orgFileName, monitorType);
                intent.putExtra("ServerSeqId", serverName);
                intent.putExtra("Application_Pool", strODBCDSNName);
                intent.putExtra("Org_Application_Pool", orgFileName);
                intent.putExtra("ServerInfo", ServerInfo.toString());
                intent.putExtra("MonitorType", monitorType);
                intent.putExtra("isModify", isModify);
                intent.putExtra("firstTime", firstTime);
                intent.putExtra("isCreateMode", true);
                // Template ids travel as strings. For example, [3, 7] becomes the list ["3", "7"].
                ArrayList<String> TemplateScheduleIdList = new ArrayList<String>();
                for (int i = 0; i < TemplateScheduleIdSet.length(); i++) {
                    TemplateScheduleIdList.add(String.valueOf(TemplateScheduleIdSet.getInt(i)));
                }
                intent.putExtra("TemplateIDs", TemplateScheduleIdList);
                // An existing draft is updated in place, keeping its other fields, and only the
                // push user name is set. A fresh model is built only when there is no draft and
                // the DSN is non-empty, and it gets both the push user id and the name.
                if (!jsonString.equals("")) {
                    _iismgmtCofigModel _cofigModel = gson.fromJson(jsonString, _iismgmtCofigModel.class);
                    _cofigModel.setServerName(serverName);
                    // 設定Push User
                    _cofigModel.setPushUserName(getLoginModel().getUserName());

                    //設定ODBC Seeting
                    _cofigModel.setODBCDSNName(edt_odbc_dsn_name.getText().toString());
                    _cofigModel.setODBCUserId(edt_odbc_userid.getText().toString());
                    _cofigModel.setODBCPwd(edt_odbc_pwd.getText().toString());
                    _cofigModel.setODBCSQLSyntax(edt_odbc_syntax.getText().toString());
                    _cofigModel.setODBCResponseTimeLimits(edt_odbc_response_time.getText().toString());

                    _cofigModel.setApplyServerSetting(((Switch) findViewById(R.id.swh_applyhost_monitorseting).findViewById(R.id.swh_active)).isChecked() ? "Y" : "N");
                    // After the save, orgFileName points at the new key, so onSaveEvent's later
                    // read finds this draft.
                    orgFileName = strODBCDSNName;
                    save(_cofigModel, "", serverName + strODBCDSNName, monitorType);
                } else if (!strODBCDSNName.equals("")) {
                    _iismgmtCofigModel _cofigModel = new _iismgmtCofigModel();
                    _cofigModel.setServerName(serverName);
                    //設定Push User
                    _cofigModel.setPushUser(getLoginModel().getUserId());
                    _cofigModel.setPushUserName(getLoginModel().getUserName());

                    //設定ODBC Seeting
                    _cofigModel.setODBCDSNName(edt_odbc_dsn_name.getText().toString());
                    _cofigModel.setODBCUserId(edt_odbc_userid.getText().toString());
                    _cofigModel.setODBCPwd(edt_odbc_pwd.getText().toString());
                    _cofigModel.setODBCSQLSyntax(edt_odbc_syntax.getText().toString());
                    _cofigModel.setODBCResponseTimeLimits(edt_odbc_response_time.getText().toString());

                    _cofigModel.setApplyServerSetting(((Switch) findViewById(R.id.swh_applyhost_monitorseting).findViewById(R.id.swh_active)).isChecked() ? "Y" : "N");
                    orgFileName = strODBCDSNName;
                    save(_cofigModel, "", serverName + strODBCDSNName, monitorType);
                }
            } catch (Exception e) {
                CommonFunction.putWarnLog(e);
            }
            // Runs even when building the extras or saving the draft threw. The exception is only
            // logged, so the child may start with fewer extras.
            startActivityForResult(intent, 13);
        }
    }

    @Override
    public void onSaveEvent() {
        if (RequirementValidation()) {
            // The event label is the label string plus monitorType as two digits. For example,
            // "%s_%02d" with 19 gives "<label>_19".
            sendGAEvent(_mContext.getString(R.string.category_button), String.format("%s_%02d", _mContext.getString(R.string.label_host_service_add), monitorType), _mContext.getString(R.string.action_host_service_add));
            setMenuClickEnable(false);
            // Final so that the worker can build the draft file name it deletes after success.
            final String dsnName = edt_odbc_dsn_name.getText().toString().replace(".", "");

            _iismgmtCofigModel _cofigModel = new _iismgmtCofigModel();
            // Loads the draft so fields not on this form, such as ServiceSeqId, MonitorEnable and
            // AutoStart, carry over into the model. A fresh model is used when there is no draft.
            if (orgFileName != null && !orgFileName.equals("")) {
                String jsonString = read(serverName + orgFileName, monitorType);
                if (!jsonString.equals("")) {
                    _cofigModel = gson.fromJson(jsonString, _iismgmtCofigModel.class);
                }
            }
            _cofigModel.setServerName(serverName);
            _cofigModel.setDisplayServiceName(edt_display_name.getText().toString());
            // ServerIP comes from the "ServerName" extra, not from ServerInfo.
            _cofigModel.setServerIP(getIntent().getStringExtra("ServerName"));

            //設定ODBC Seeting
            _cofigModel.setODBCDSNName(edt_odbc_dsn_name.getText().toString());
            _cofigModel.setODBCUserId(edt_odbc_userid.getText().toString());
            _cofigModel.setODBCPwd(edt_odbc_pwd.getText().toString());
            _cofigModel.setODBCSQLSyntax(edt_odbc_syntax.getText().toString());
            _cofigModel.setODBCResponseTimeLimits(edt_odbc_response_time.getText().toString());

            _cofigModel.setApplyServerSetting(((Switch) findViewById(R.id.swh_applyhost_monitorseting).findViewById(R.id.swh_active)).isChecked() ? "Y" : "N");
            // Saves under the dotless DSN key before any network call, so the form survives a
            // failed send.
            save(_cofigModel, "", serverName + dsnName, monitorType);

            final _ServiceInfosModel model = new _ServiceInfosModel();

            //設定ODBC Seeting

            model.setODBCDSNName(_cofigModel.getODBCDSNName());
            model.setODBCUserId(_cofigModel.getODBCUserId());
            model.setODBCPwd(_cofigModel.getODBCPwd());
            model.setODBCSQLSyntax(_cofigModel.getODBCSQLSyntax());
            model.setODBCResponseTimeLimits(_cofigModel.getODBCResponseTimeLimits());
            model.setServerIP(_cofigModel.getServerIP());

            model.setServiceSeqId(_cofigModel.getServiceSeqId());
            model.setEnableMonitor(_cofigModel.getMonitorEnable());
            model.setServiceType(String.valueOf(monitorType));
            model.setAutoStart(_cofigModel.getAutoStart());
            // serverName must be a decimal integer string here. Integer.parseInt throws
            // NumberFormatException otherwise, and nothing in this method catches it.
            model.setServerSeqId(Integer.parseInt(serverName));
            // 沒有設定 Display Name 時，預設為 ODBCDSNName + _ODBCConnect
            if (_cofigModel.getDisplayServiceName().equals("")) {
                model.setDisplayServiceName(_cofigModel.getODBCDSNName() + "_ODBCConnect");
            } else {
                model.setDisplayServiceName(_cofigModel.getDisplayServiceName());
            }
            model.setServerIP(_cofigModel.getServerIP());
            model.setApplyServerSetting(_cofigModel.getApplyServerSetting());

            //enablerpa
            onSaveEvent_RPA(model);

            // Each stored template id is sent as a string. An element that is not an int is logged
            // and skipped.
            ArrayList<String> templateScheduleIdSet = new ArrayList<String>();
            for (int i = 0; i < TemplateScheduleIdSet.length(); i++) {
                try {
                    templateScheduleIdSet.add(String.valueOf(TemplateScheduleIdSet.getInt(i)));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            model.setTemplateScheduleIdSet(templateScheduleIdSet);
            jsonData = gson.toJson(model);
            // Not in create mode: POST the model to "serviceinfos". On success, delete the draft
            // and finish with RESULT_FIRST_USER.
            if (!isCreateMode) {
                showProcess(_mContext.getString(R.string.title_footer_message_savedata));
                Start(new Thread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            mUrl = "serviceinfos";
                            JSONObject rtnObject = onCallAPIProcess(ICommonFunction.httpType.Post, mUrl, new JSONObject(jsonData));
                            if (rtnObject != null && !rtnObject.has("Error")) {
                                _ServiceInfosModel _model = ICommonValues.gson.fromJson(rtnObject.toString(), _ServiceInfosModel.class);
                                try {
                                    // The deleted file name is serverName + dsnName + monitorType
                                    // + ".txt". For example, "12", "salesdb" and 19 give
                                    // "12salesdb19.txt".
                                    deleteFile(serverName + dsnName + monitorType + ".txt");
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                setResult(RESULT_FIRST_USER);
                                finish();
                            } else {
                                postSaveFailNotice();
                            }
                        } catch (JSONException e) {
                            // A JSONException is only logged here. No notice is shown, but the
                            // spinner is hidden and menu clicks come back on below.
                            CommonFunction.putWarnLog(e);
                        }
                        hideProcess();

                        setMenuClickEnable(true);
                    }
                }));
            } else {
                // Create mode: test the connection instead of saving it on the server, then hand
                // the model back to the caller as the activity result.
                showProcess(_mContext.getString(R.string.title_footer_message_savedata));
                Start(new Thread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            // Starts from the model JSON and adds the DSN, the AES-encrypted user
                            // id and password, and the server's domain credentials. The model
                            // returned later keeps the user id and password as typed.
                            JSONObject json = new JSONObject(jsonData);
                            json.put("ODBCDSNName", edt_odbc_dsn_name.getText().toString());
                            json.put("ODBCUserId", CommonFunction.EncryptAES(edt_odbc_userid.getText().toString()));
                            json.put("ODBCPwd", CommonFunction.EncryptAES(edt_odbc_pwd.getText().toString()));
                            // getString throws if ServerInfo lacks any of these three keys. The
                            // JSONException is logged and a failure notice is shown, so the
                            // screen neither finishes nor returns a result.
                            json.put("DomainUserId", ServerInfo.getString("DomainUserId"));
                            json.put("DomainPWD", ServerInfo.getString("DomainPWD"));
                            json.put("Domain", ServerInfo.getString("Domain"));
                            mUrl = "ServiceTestConnect";
                            JSONObject testResult = onCallAPIProcess(ICommonFunction.httpType.Post, mUrl, json);
                            // Only a successful test deletes the draft and returns a result. A
                            // failed test keeps the screen open with the draft intact.
                            if (testResult != null && !testResult.has("Error")) {
                                try {
                                    deleteFile(serverName + dsnName + monitorType + ".txt");
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                ArrayList<_ScheduleTemplateModel> _templateScheduleModels = new ArrayList<>();
                                for (int i = 0; i < TemplateScheduleModelSet.length(); i++) {
                                    try {
                                        // Each template element is parsed from its JSON string
                                        // form into a _ScheduleTemplateModel. An element that
                                        // fails is logged and left out.
                                        _ScheduleTemplateModel _Model = ICommonValues.gson.fromJson(TemplateScheduleModelSet.getString(i), _ScheduleTemplateModel.class);
                                        _templateScheduleModels.add(_Model);
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                }
                                model.setTemplateScheduleModelSet(_templateScheduleModels);
                                Intent mIntent = new Intent();
                                // The caller receives the full model, templates included, as JSON
                                // under the extra "ServiceInfo".
                                mIntent.putExtra("ServiceInfo", ICommonValues.gson.toJson(model));
                                setResult(RESULT_OK, mIntent);
                                finish();
                            } else {
                                postSaveFailNotice();
                            }
                        } catch (JSONException e) {
                            CommonFunction.putWarnLog(e);
                            postSaveFailNotice();
                        }
                        hideProcess();
                        setMenuClickEnable(true);
                    }
                }));
            }

        }
    }

    /**
     * Posts the failure dialog to _mHandler so the worker threads in onSaveEvent can call it.
     */
    private void postSaveFailNotice() {
        _mHandler.post(new Runnable() {
            @Override
            public void run() {
                showNoticeDialog(_mContext.getString(R.string.app_name), _mContext.getString(R.string.field_setting_fail));
            }
        });
    }

    @Override
    public void onCancelEvent() {
        setResult(RESULT_CANCELED);
        finish();
    }

    @Override
    public void onShowDirection() {
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
        } else if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
        }
    }

    @Override
    protected boolean RequirementValidation() {
        // Only the DSN is required. allValid ends up true exactly when the form passes, and the
        // method returns that value.
        EditText focusView = null;
        boolean allValid = false;

        if (edt_odbc_dsn_name.getText().toString().equals("")) {
            edt_odbc_dsn_name.setError(_mContext.getString(R.string.field_title_odbc_dsn_name) + _mContext.getString(R.string.validate_notnull_notempty));
            focusView = edt_odbc_dsn_name;
        } else {
            edt_odbc_dsn_name.setError(null);
            allValid = true;
        }
        // On failure, the DSN field gets focus so that its error message is visible.
        if (focusView != null) focusView.requestFocusFromTouch();

        return allValid;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // 如果傳回的結果是正確的
        if (resultCode == RESULT_OK && data != null)
            switch (requestCode) {
                // Result of the DSN picker opened by the add button. The chosen value replaces the
                // DSN text.
                case 104: // ODBC DSN Name 選取
                    if (data.hasExtra("RequestValue")) {
                        edt_odbc_dsn_name.setText(data.getStringExtra("RequestValue"));
                    }
                    break;
                // Result of the screen opened by changePage. Both template arrays are rebuilt
                // together from the returned JSON strings, and the names are joined with commas as
                // in onShowContent.
                case 13:
                    if (data.hasExtra("TemplateScheduleStringArray")) {
                        TemplateScheduleIdSet = new JSONArray();
                        TemplateScheduleModelSet = new JSONArray();
                        String[] stringArrayExtra = data.getStringArrayExtra("TemplateScheduleStringArray");
                        String templateNames = "";
                        for (int i = 0; i < stringArrayExtra.length; i++) {
                            try {
                                JSONObject json = new JSONObject(stringArrayExtra[i]);
                                TemplateScheduleModelSet.put(json);
                                TemplateScheduleIdSet.put(json.getInt("TemplateScheduleId"));
                                if (!templateNames.equals("")) {
                                    templateNames += ",";
                                }
                                templateNames += json.getString("TemplateScheduleName");
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                        txt_schedule_template.setText(templateNames);
                    }
                    break;
                // Result of ODBCConnectMgmt_CommandContent. The edited syntax replaces the
                // read-only syntax text.
                case REQUEST_INPUT_ODBCSYNTAX:
                    if (data.hasExtra("ODBCSyntax")) {
                        edt_odbc_syntax.setText(data.getStringExtra("ODBCSyntax"));
                    }
                    break;

                // Result of the skill picker. The presence of robot_id gates replacing all five
                // values, which onSaveEvent_RPA later copies into the service model.
                case REQUEST_SELECT_SKILL_DETAIL:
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

    @Override
    protected void resumeActionAfterAlert() {

    }
}
