/*
 * Edits the settings of a web-test monitoring service for one server and sends them to a remote
 * API. The settings are a Python folder path, a test folder, a test file name, a timeout, a
 * display name, schedule templates and optional RPA skill settings. onCreate parses the ServerInfo
 * extra into schedule-template arrays, then onShowContent binds the views, restores RPA fields
 * from a locally stored draft and installs click and switch listeners. Picker screens return
 * through onActivityResult, told apart by request code. onSaveEvent validates, saves a draft keyed
 * by server id plus file name, builds a _ServiceInfosModel, and posts it on a worker thread to
 * serviceinfos or, in create mode, to ServiceTestConnect.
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

public class WebTestMgmt_CreateContent extends _createEventMenu implements IContentCreateEvent {
    /**
     * Request codes chosen_folder, filename and REQUEST_SELECT_SKILL_DETAIL must stay distinct, because onActivityResult tells the
     * returning screens apart only by them.
     */
    private static final int chosen_folder = 13;
    /**
     * Request code for the file picker started from the file-name row's add button; its
     * RequestValue result is copied into the file-name field.
     */
    private static final int filename = 104;
    /**
     * Chooses the save path in onSaveEvent: true posts to ServiceTestConnect and returns RESULT_OK
     * with a ServiceInfo extra, false posts to serviceinfos and returns RESULT_FIRST_USER. It is
     * false when the extra is absent.
     */
    private boolean isCreateMode;
    /**
     * Serialized service model, written on the calling thread in onSaveEvent and read back by the
     * worker thread started there; each save overwrites it.
     */
    private String jsonData;
    /**
     * Parsed from the ServerInfo extra; it is forwarded as a string to every picker screen, and in
     * create mode it supplies DomainUserId, DomainPWD and Domain for the request body.
     */
    private JSONObject ServerInfo;
    /**
     * Template schedule ids, kept in the same order as TemplateScheduleModelSet. It is set from
     * ServerInfo only when that key is present and not JSON null, and the template picker result
     * replaces it wholesale.
     */
    private JSONArray TemplateScheduleIdSet;
    /**
     * Template schedule JSON objects; their TemplateScheduleName values make up the comma-joined
     * label, and in create mode they are converted to _ScheduleTemplateModel objects for the
     * returned ServiceInfo.
     */
    private JSONArray TemplateScheduleModelSet;
    /**
     * Edit fields below are bound in onShowContent and stay null until it has run.
     */
    EditText edt_pyfile_name;
    EditText edt_pyfile_path;
    /**
     * Holds the Python folder path: it is bound to the row labelled with that title and saved as
     * WebTest_PythonPath.
     */
    EditText edt_server_ip;
    EditText edt_timeout;
    /**
     * Bound to the txt_field of the schedule-template row; its text is replaced by the
     * comma-joined template names on show and after the template picker returns.
     */
    TextView txt_schedule_template;

    /**
     * String form sent as ServiceType; monitorType is the int form used in draft storage keys, the
     * analytics label and picker extras.
     */
    private String serviceType = "39";
    private int monitorType = 39;
    /**
     * Endpoint path, assigned inside the worker thread right before each API call.
     */
    private String mUrl;
    /**
     * isModify and firstTime are never changed in this class; they are only forwarded as extras by
     * changePage.
     */
    private boolean isModify = false;
    private boolean firstTime = true;
    EditText edt_display_name;
    private String sensor_item_name = "";
    /**
     * Second half of the local draft key (serverName + orgFileName). It starts from the
     * Application_Pool extra, and changePage moves it to the dot-stripped file name it saved
     * under.
     */
    private String orgFileName;
    /**
     * Server sequence id from the ServerSeqId extra, used as the draft key prefix. onSaveEvent
     * parses it with Integer.parseInt, so a non-numeric value throws NumberFormatException there.
     */
    private String serverName;

    /**
     * Order matters: ServerInfo and the template arrays must be parsed before onShowContent, which
     * reads TemplateScheduleModelSet to build the schedule label.
     */
    @Override
    protected void onCreate() {
        setContentView(R.layout.content_webtestmgmt_editpanel);

        isCreateMode = getIntent().getBooleanExtra("isCreateMode", false);
        try {
            // A JSONException from malformed ServerInfo is only logged, leaving the template
            // arrays unset.
            ServerInfo = new JSONObject(getIntent().getStringExtra("ServerInfo"));
            // isNull is true both for a missing key and for a JSON null, so in either case the
            // array field keeps its previous value.
            if (!ServerInfo.isNull("TemplateScheduleModelSet")) {
                TemplateScheduleModelSet = ServerInfo.getJSONArray("TemplateScheduleModelSet");
            }

            if (!ServerInfo.isNull("TemplateScheduleIdSet")) {
                TemplateScheduleIdSet = ServerInfo.getJSONArray("TemplateScheduleIdSet");
            }
        } catch (JSONException e) {
            CommonFunction.putWarnLog(e);
        }
        // Application_Pool names the stored draft to reopen; an empty or null value means there is
        // no draft to restore.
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

    View configurepanel_keywords, configurepanel_campid;
    EditText txt_keywords;
    TextView txt_skill;
    Switch switch_enablerpa;

    /**
     * Sets up the RPA section: labels, view bindings, visibility of the second settings block, the
     * skill-picker click listener and the enable-switch listener. onShowContent calls it before
     * restoring the draft, because the restore writes into txt_skill, txt_keywords and
     * switch_enablerpa.
     */
    public void onShowContent_RPA() {
        ((TextView) findViewById(R.id.configurepanel_rpaenable).findViewById(R.id.txt_field)).setText(_mContext.getString(R.string.field_setting_rpaevent));
        ((TextView) findViewById(R.id.configurepanel_rpaenable).findViewById(R.id.txt_field2)).setText(_mContext.getString(R.string.field_setting_skill));

        ((TextView) findViewById(R.id.configurepanel_keywords).findViewById(R.id.txt_field)).setText(_mContext.getString(R.string.field_setting_keywords));

        // configurepanel_campid holds the RPA-enable panel, which also carries the skill label
        // (txt_field2) and skill value (txt_value).
        configurepanel_campid = findViewById(R.id.configurepanel_rpaenable);
        configurepanel_keywords = findViewById(R.id.configurepanel_keywords);
        switch_enablerpa = (Switch) configurepanel_campid.findViewById(R.id.swh_active);
        txt_keywords = (EditText) configurepanel_keywords.findViewById(R.id.edt_value);
        txt_skill = (TextView) configurepanel_campid.findViewById(R.id.txt_value);
        String campid = cf.read(_mContext, "RPAEnable", 103);
        // The second settings block is shown only when the RPAEnable value looked up here contains
        // a Y; any other value hides it.
        if (campid.contains("Y")) {
            findViewById(R.id.other_setting_content2).setVisibility(View.VISIBLE);
        } else {
            findViewById(R.id.other_setting_content2).setVisibility(View.GONE);
        }

        // Opening the skill picker forwards the current SkillId as robot_skill; the chosen robot
        // and skill come back under REQUEST_SELECT_SKILL_DETAIL.
        onCheckedRPAListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(_mContext, RPADetailContent_SelectList.class);

                intent.putExtra("title", _mContext.getString(R.string.field_setting_skill));
                intent.putExtra("MonitorType", monitorType);
                intent.putExtra("ServerInfo", ServerInfo.toString());
                intent.putExtra("robot_skill", SkillId);
                intent.putExtra("isCreateMode", true);
                startActivityForResult(intent, REQUEST_SELECT_SKILL_DETAIL);
            }
        };


        // Initial visibility follows the switch's current state: the skill row, the keywords panel
        // and the clickable panel are shown only when it is checked.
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

        // The change handler starts a thread whose only job is to post the real work to _mHandler,
        // so every view change below runs through that handler.
        onCheckedChangeRPAListener = new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(final CompoundButton buttonView, final boolean isChecked) {

                final Runnable start = new Runnable() {

                    @Override
                    public void run() {

                        final Runnable run = new Runnable() {

                            @Override
                            public void run() {
                                // Turning the switch on while the login model has RPAEnable "N"
                                // needs a confirmation and a server update. If RPA is already
                                // enabled, the panels are simply shown. Turning it off only hides
                                // them, with no server call.
                                if (isChecked) {
                                    if (getLoginModel().getRPAEnable().equals("N")) {
                                        showSimpleDialog(R.string.field_setting_enablerpa, R.string.field_setting_enablerpa_desc, new _dialogCommonFunction.dialogSimpleCallback() {
                                            @Override
                                            public void onOkClick() {
                                                // Confirming calls the server in both modes.
                                                {
                                                    showProcess(_mContext.getString(R.string.title_footer_message_savedata));
                                                    // Disabling the switch and detaching its listener
                                                    // stops another toggle during the request from
                                                    // starting a second dialog or request.
                                                    buttonView.setEnabled(false);
                                                    buttonView.setOnCheckedChangeListener(null);
                                                    Start(new Thread(new Runnable() {
                                                        @Override
                                                        public void run() {
                                                            try {
                                                                final _loginModel lm = getLoginModel();

                                                                // The flag is set before serializing, so the PUT to
                                                                // users/<UserSeqId> carries RPAEnable "Y" in the
                                                                // body built from the whole login model by Gson.
                                                                lm.setRPAEnable("Y");
                                                                lm.setCAMPID(lm.getCAMPID());
                                                                final JSONObject callObject = onCallAPIProcess(ICommonFunction.httpType.Put, "users/" + lm.getUserSeqId(), new JSONObject(gson.toJson(lm)));
                                                                // Success means a non-null response without an
                                                                // "Error" key; the same test is used by both save
                                                                // requests in onSaveEvent.
                                                                if (callObject != null && !callObject.has("Error")) {
                                                                    try {
                                                                        lm.setRPAEnable("Y");
                                                                        // The login model is stored locally only after the
                                                                        // server accepted it.
                                                                        saveLoginModel(lm);
                                                                        _mHandler.post(new Runnable() {
                                                                            public void run() {
                                                                                txt_skill.setVisibility(View.VISIBLE);
                                                                                configurepanel_keywords.setVisibility(View.VISIBLE);
                                                                                configurepanel_campid.findViewById(R.id.txt_field2).setVisibility(View.VISIBLE);
                                                                                findViewById(R.id.configurepanel_rpaenable).setOnClickListener(onCheckedRPAListener);
                                                                                // The switch is re-checked with its listener
                                                                                // detached so this handler is not re-entered, then
                                                                                // the listener is reattached.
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
                                                                    // On failure the switch is flipped back silently,
                                                                    // re-enabled, and a failure notice is shown; the
                                                                    // panels keep their earlier visibility.
                                                                    _mHandler.post(new Runnable() {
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
                                                // Cancelling reverts the switch with the listener
                                                // detached, so no second dialog opens and the panels
                                                // stay as they were.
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
                        };

                        _mHandler.post(run);
                    }
                };
                Start(new Thread(start));
            }
        };
        switch_enablerpa.setOnCheckedChangeListener(null);
        switch_enablerpa.setOnCheckedChangeListener(onCheckedChangeRPAListener);
    }

    View.OnClickListener onCheckedRPAListener;

    CompoundButton.OnCheckedChangeListener onCheckedChangeRPAListener;

    /**
     * RobotId, RobotName and SkillId are filled only by the skill picker result and are sent as
     * empty strings otherwise; the draft restore sets the skill name and keywords text but not
     * these three.
     */
    String RobotId = "";
    String RobotName = "";
    String SkillId = "";

    /**
     * Copies the RPA state into the outgoing model: EnableRPA is "Y" or "N" from the switch, the
     * skill name and keywords come from the visible text, and the ids come from the picker fields.
     */
    public void onSaveEvent_RPA(_ServiceInfosModel serviceInfosModel) {
        serviceInfosModel.setEnableRPA(switch_enablerpa.isChecked() ? "Y" : "N");
        serviceInfosModel.setRobotId(RobotId);
        serviceInfosModel.setRobotName(RobotName);
        serviceInfosModel.setSkillId(SkillId);
        serviceInfosModel.setSkillName(txt_skill.getText().toString());
        serviceInfosModel.setSkillkeywords(txt_keywords.getText().toString());
    }

    /**
     * Builds the form: hides the sections this screen doesn't use, sets titles, hints and length
     * limits, restores RPA fields from a stored draft, then wires the schedule row, the file
     * picker button and the apply-server-settings switch, and fills the schedule label.
     */
    @Override
    public void onShowContent() {
        // Hides the schedule row's value view and the last-check and check-result sections.
        findViewById(R.id.lnl_schedule_template).findViewById(R.id.txt_value).setVisibility(View.GONE);
        ((TextView) findViewById(R.id.fixperformancemgmt_last_check_info).findViewById(R.id.txt_title)).setVisibility(View.GONE);
        findViewById(R.id.hint_fixperformancemgmt_last_check_info).setVisibility(View.GONE);
        ((LinearLayout) findViewById(R.id.lnl_checkresult)).setVisibility(View.GONE);


        ((TextView) findViewById(R.id.setting_info).findViewById(R.id.txt_title)).setText(R.string.title_controlcontent_webtestmgmt);
        ((TextView) findViewById(R.id.setting_info).findViewById(R.id.txt_desc)).setText(R.string.hint_webtest_alert);
        findViewById(R.id.setting_info).findViewById(R.id.txt_desc).setVisibility(View.VISIBLE);

        ((TextView) findViewById(R.id.webtestmgmt_file_name).findViewById(R.id.txt_field)).setText(R.string.title_webtestmgmt_webtest_filename);
        ((TextView) findViewById(R.id.zabbixmgmt_display_name).findViewById(R.id.txt_field)).setText(R.string.field_title_display_name);
        ((TextView) findViewById(R.id.zabbixmgmt_server_ip).findViewById(R.id.txt_field)).setText(R.string.title_webtestmgmt_python_folder_path);
        ((TextView) findViewById(R.id.webtestmgmt_folder_path).findViewById(R.id.txt_field)).setText(R.string.title_webtestmgmt_webtest_folder_path);
        ((TextView) findViewById(R.id.webtestmgmt_timeout).findViewById(R.id.txt_field)).setText(R.string.title_webtestmgmt_webtest_timeout);
        ((TextView) findViewById(R.id.webtestmgmt_browser).findViewById(R.id.txt_field)).setText(R.string.title_webtestmgmt_webtest_browser);
        ((EditText) findViewById(R.id.webtestmgmt_browser).findViewById(R.id.edt_value)).setText("Chrome");
        ((EditText) findViewById(R.id.webtestmgmt_browser).findViewById(R.id.edt_value)).setEnabled(false);

        ((TextView) findViewById(R.id.lnl_schedule_template).findViewById(R.id.txt_field)).setText(R.string.field_title_scheduletemplate);

        ((TextView) findViewById(R.id.configure_notice_info).findViewById(R.id.txt_title)).setText(_mContext.getString(R.string.field_title_configure_notice_info));
        findViewById(R.id.configure_notice_info).findViewById(R.id.txt_desc).setVisibility(View.VISIBLE);
        ((TextView) findViewById(R.id.configure_notice_info).findViewById(R.id.txt_desc)).setText(_mContext.getString(R.string.hint_desc_webtest_less_than_30_min));

        // The add button on the file-name row opens the file picker, wired further down.
        findViewById(R.id.webtestmgmt_file_name).findViewById(R.id.btn_add).setVisibility(View.VISIBLE);
        edt_pyfile_name = (EditText) findViewById(R.id.webtestmgmt_file_name).findViewById(R.id.edt_value);
        edt_display_name = (EditText) findViewById(R.id.zabbixmgmt_display_name).findViewById(R.id.edt_value);
        edt_server_ip = (EditText) findViewById(R.id.zabbixmgmt_server_ip).findViewById(R.id.edt_value);
        edt_pyfile_path = (EditText) findViewById(R.id.webtestmgmt_folder_path).findViewById(R.id.edt_value);
        edt_timeout = (EditText) findViewById(R.id.webtestmgmt_timeout).findViewById(R.id.edt_value);

        edt_display_name.setHint(R.string.hint_displayname);
        // Length limits: display name 50, Python path 200, folder path 200, file name 50, timeout
        // 28 characters; each setFilters call replaces any earlier filters on that field.
        edt_display_name.setFilters(new InputFilter[]{new InputFilter.LengthFilter(50)});

        txt_schedule_template = (TextView) findViewById(R.id.lnl_schedule_template).findViewById(R.id.txt_field);



        edt_server_ip.setFilters(new InputFilter[]{new InputFilter.LengthFilter(200)});
        edt_pyfile_path.setFilters(new InputFilter[]{new InputFilter.LengthFilter(200)});
        edt_pyfile_name.setFilters(new InputFilter[]{new InputFilter.LengthFilter(50)});
        edt_server_ip.setHint(R.string.hint_title_webtestmgmt_python_folder_path);
        edt_pyfile_path.setHint(R.string.hint_title_webtestmgmt_webtest_folder_path);
        edt_pyfile_name.setHint(R.string.hint_title_webtestmgmt_webtest_filename);

        edt_timeout.setFilters(new InputFilter[]{new InputFilter.LengthFilter(28)});
        edt_timeout.setHint(_mContext.getString(R.string.hint_please_input_integer));
        // The number keyboard offers digits only, yet RequirementValidation still parses the text,
        // since up to 28 digits can exceed the int range. For example, 3000000000 fails
        // Integer.parseInt, so tryParse returns false.
        edt_timeout.setInputType(InputType.TYPE_CLASS_NUMBER);
        // A fresh model is used when there is no draft, so the ApplyServerSetting check below
        // reads the model's defaults in that case.
        _iismgmtCofigModel model = new _iismgmtCofigModel();
        serverName = getIntent().getExtras().getString("ServerSeqId");
        // Must run before the restore below, which needs txt_skill, txt_keywords and
        // switch_enablerpa bound.
        onShowContent_RPA();
        if (orgFileName != null && !orgFileName.equals("")) {

            // Drafts are keyed by server id plus file name, with monitorType passed along. For
            // example, server "12" and stored name "test1py" read key "12test1py". An empty string
            // means no draft.
            String fileContent = read(serverName + orgFileName,
                    monitorType);
            if (!fileContent.equals("")) {
                model = gson.fromJson(fileContent,
                        _iismgmtCofigModel.class);

                // Only the RPA fields are put back into views here. setChecked fires the switch
                // listener installed above whenever the stored value differs from the current
                // state.
                txt_skill.setText(clsCleanString.cleanString(model.getSkillName()));
                txt_keywords.setText(clsCleanString.cleanString(model.getSkillkeywords()));
                switch_enablerpa.setChecked(model.getEnableRPA().equals("Y"));
            }
        }

        if (findViewById(R.id.lnl_schedule_template) != null) {
            findViewById(R.id.lnl_schedule_template).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Tapping the schedule row goes through changePage, which validates the form
                    // and saves a draft before opening the template picker.
                    changePage(ScheduleTemplate_SelectContent.class);
                }
            });
        }

        if (findViewById(R.id.webtestmgmt_file_name).findViewById(R.id.btn_add) != null) {
            findViewById(R.id.webtestmgmt_file_name).findViewById(R.id.btn_add).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    boolean cancel = false;
                    View focusView = null;
                    // Only the folder path is required here, because it is passed to the file
                    // picker as Folder_path.
                    if (edt_pyfile_path.getText().toString().equals("")) {
                        edt_pyfile_path.setError(_mContext.getString(R.string.title_webtestmgmt_webtest_folder_path)
                                + _mContext.getString(R.string.validate_notnull_notempty));
                        focusView = edt_pyfile_path;
                        cancel = true;
                    } else {
                        edt_pyfile_path.setError(null);
                    }


                    if (focusView != null) {
                        focusView.requestFocusFromTouch();
                    }
                    if (!cancel) {
                        Intent intent = new Intent(_mContext, WebTestMgmt_SelectItemContent.class);
                        intent.putExtra("ServerInfo", ServerInfo.toString());
                        intent.putExtra("Folder_path", edt_pyfile_path.getText().toString());
                        startActivityForResult(intent, filename);
                    }
                }
            });
        }

        // ApplyServerSetting "Y" hides the per-service settings block; the switch listener below
        // then toggles that block live.
        boolean applyServerSetting = model.getApplyServerSetting().equals("Y");
        ((TextView) findViewById(R.id.swh_applyhost_monitorseting).findViewById(R.id.txt_field)).setText(_mContext.getString(R.string.field_server_apply_monitor_settings));
        findViewById(R.id.lnl_settings_content).setVisibility(applyServerSetting ? View.GONE : View.VISIBLE);

        ((Switch) findViewById(R.id.swh_applyhost_monitorseting).findViewById(R.id.swh_active)).setChecked(applyServerSetting);
        ((Switch) findViewById(R.id.swh_applyhost_monitorseting).findViewById(R.id.swh_active)).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean enable) {
                findViewById(R.id.lnl_settings_content).setVisibility(enable ? View.GONE : View.VISIBLE);
            }
        });

        // Joins the template names with commas, for example names Daily and Weekend give
        // "Daily,Weekend"; a JSONException on one entry is printed and the loop goes on.
        String Schedule_Template_Name = "";
        for (int i = 0; i < TemplateScheduleModelSet.length(); i++) {
            try {
                if (!Schedule_Template_Name.equals(""))
                    Schedule_Template_Name += ",";
                JSONObject Schedule_Template_model = TemplateScheduleModelSet.getJSONObject(i);
                Schedule_Template_Name += Schedule_Template_model.getString("TemplateScheduleName");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        txt_schedule_template.setText(Schedule_Template_Name);
    }

    /**
     * Validates, saves the current form as a draft under the new file-name key, passes the server,
     * file and template ids as extras, and opens the given screen under request code
     * chosen_folder. Its TemplateScheduleStringArray result is handled in onActivityResult.
     */
    @Override
    protected void changePage(Class activity) {
        if (RequirementValidation()) {
            Intent intent = new Intent(getApplicationContext(), activity);
            try {
                // Every dot is stripped to form the key, so "login.test.py" becomes "logintestpy";
                // a name of only dots, such as "...", becomes "" and no new draft is created for
                // it.
                String app_pool = edt_pyfile_name.getText().toString().replace(".", "");
                // Reads the draft under the old key, before orgFileName is moved to the new one.
                String fileContent = read(serverName + orgFileName, monitorType);

                intent.putExtra("ServerSeqId", serverName);
                intent.putExtra("Application_Pool", app_pool);
                intent.putExtra("Org_Application_Pool", orgFileName);
                intent.putExtra("ServerInfo", ServerInfo.toString());
                intent.putExtra("MonitorType", monitorType);
                intent.putExtra("isModify", isModify);
                intent.putExtra("firstTime", firstTime);
                intent.putExtra("isCreateMode", true);

                // Ids are passed as strings; a non-int entry throws JSONException into the catch
                // below, which only logs it, and the screen still opens with the extras added so
                // far.
                ArrayList<String> TemplateID = new ArrayList<>();
                for (int i = 0; i < TemplateScheduleIdSet.length(); i++) {
                    TemplateID.add(String.valueOf(TemplateScheduleIdSet.getInt(i)));
                }
                intent.putExtra("TemplateIDs", TemplateID);

                // An existing draft keeps its other fields and gets the current inputs. A new
                // draft also records the pushing user's id and name. Both are saved under
                // serverName + app_pool, and orgFileName then follows that key.
                if (!fileContent.equals("")) {
                    _iismgmtCofigModel model = gson.fromJson(fileContent, _iismgmtCofigModel.class);
                    model.setServerName(serverName);
                    model.setWebTest_Timout(edt_timeout.getText().toString());
                    model.setWebTest_FileName(edt_pyfile_name.getText().toString());
                    model.setWebTest_FolderPath(edt_pyfile_path.getText().toString());
                    model.setWebTest_PythonPath(edt_server_ip.getText().toString());
                    model.setApplyServerSetting(((Switch) findViewById(R.id.swh_applyhost_monitorseting).findViewById(R.id.swh_active)).isChecked() ? "Y" : "N");
                    orgFileName = app_pool;
                    save(model, "", serverName + app_pool, monitorType);
                } else {
                    if (!app_pool.equals("")) {
                        _iismgmtCofigModel model = new _iismgmtCofigModel();
                        model.setServerName(serverName);
                        model.setPushUser(getLoginModel().getUserId());
                        model.setPushUserName(getLoginModel().getUserName());
                        model.setWebTest_Timout(edt_timeout.getText().toString());
                        model.setWebTest_FileName(edt_pyfile_name.getText().toString());
                        model.setWebTest_FolderPath(edt_pyfile_path.getText().toString());
                        model.setWebTest_PythonPath(edt_server_ip.getText().toString());
                        model.setApplyServerSetting(((Switch) findViewById(R.id.swh_applyhost_monitorseting).findViewById(R.id.swh_active)).isChecked() ? "Y" : "N");
                        orgFileName = app_pool;
                        save(model, "", serverName + app_pool, monitorType);
                    }
                }
            } catch (Exception ex) {
                CommonFunction.putWarnLog(ex);
            }
            startActivityForResult(intent, chosen_folder);
        }
    }

    /**
     * Validates the form, logs an analytics event, saves a draft, builds a _ServiceInfosModel from
     * the draft plus current inputs, and sends it on a worker thread. On success the draft file is
     * deleted and the screen finishes with a result code that depends on isCreateMode.
     */
    @Override
    public void onSaveEvent() {
        if (RequirementValidation()) {
            // The label appends monitorType as two digits: 39 gives suffix "_39", and 5 would give
            // "_05".
            sendGAEvent(_mContext.getString(R.string.category_button),
                    String.format("%s_%02d",
                            _mContext.getString(R.string.label_host_service_add),
                            monitorType),
                    _mContext.getString(R.string.action_host_service_add));

            // The menu stays disabled until the worker thread ends, so a second tap cannot start a
            // second request; both branches re-enable it at the end of the thread.
            setMenuClickEnable(false);

            String app_pool = edt_pyfile_name.getText().toString().replace(".", "");

            _iismgmtCofigModel model = new _iismgmtCofigModel();
            // Starting from the stored draft carries over fields this screen has no input for,
            // such as ServiceSeqId, MonitorEnable, AutoStart and IPMIResult.
            if (orgFileName != null && !orgFileName.equals("")) {
                String fileContent = read(serverName + orgFileName, monitorType);
                if (!fileContent.equals("")) {
                    model = gson.fromJson(fileContent, _iismgmtCofigModel.class);
                }
            }
            model.setServerName(serverName);
            model.setDisplayServiceName(edt_display_name.getText().toString());
            // ServerIP comes from the ServerName extra, not from any field on this screen.
            model.setServerIP(getIntent().getStringExtra("ServerName"));
            model.setWebTest_Timout(edt_timeout.getText().toString());
            model.setWebTest_FileName(edt_pyfile_name.getText().toString());
            model.setWebTest_FolderPath(edt_pyfile_path.getText().toString());
            model.setWebTest_PythonPath(edt_server_ip.getText().toString());
            model.setApplyServerSetting(((Switch) findViewById(R.id.swh_applyhost_monitorseting).findViewById(R.id.swh_active)).isChecked() ? "Y" : "N");

            // The draft is saved before the request so the input survives a failed call; on
            // success the worker deletes serverName + app_pool + monitorType + ".txt".
            save(model, "", serverName + app_pool, monitorType);
            final _ServiceInfosModel createModel = new _ServiceInfosModel();
            createModel.setWebTest_Timout(model.getWebTest_Timout());
            createModel.setWebTest_FileName(model.getWebTest_FileName());
            createModel.setWebTest_FolderPath(model.getWebTest_FolderPath());
            createModel.setWebTest_PythonPath(model.getWebTest_PythonPath());
            createModel.setIPMIResult(model.getIPMIResult());

            createModel.setServerIP(model.getServerIP());
            createModel.setServiceSeqId(model.getServiceSeqId());
            createModel.setEnableMonitor(model.getMonitorEnable());
            createModel.setServiceType(serviceType);
            createModel.setAutoStart(model.getAutoStart());
            // serverName must be a decimal integer; otherwise Integer.parseInt throws
            // NumberFormatException here.
            createModel.setServerSeqId(Integer.parseInt(serverName));
            // An empty display name falls back to the file name as typed, dots included: display
            // "" with file "login.py" sends "login.py".
            if (model.getDisplayServiceName().equals("")) {
                createModel.setDisplayServiceName(model.getWebTest_FileName());
            } else {
                createModel.setDisplayServiceName(model.getDisplayServiceName());
            }
            createModel.setServerIP(model.getServerIP());
            createModel.setApplyServerSetting(model.getApplyServerSetting());

            onSaveEvent_RPA(createModel);

            // A non-int entry is printed and left out of the list.
            ArrayList<String> scheduleIDs = new ArrayList<>();
            for (int i = 0; i < TemplateScheduleIdSet.length(); i++) {
                try {
                    scheduleIDs.add(String.valueOf(TemplateScheduleIdSet.getInt(i)));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            createModel.setTemplateScheduleIdSet(scheduleIDs);
            // Stored in a field so the worker thread can rebuild the request from it.
            jsonData = gson.toJson(createModel);
            // Not in create mode, the service is posted to serviceinfos. If the response fails the
            // test, the screen stays open with the menu re-enabled and no message.
            if (!isCreateMode) {
                showProcess(_mContext.getString(R.string.title_footer_message_savedata));
                Start(new Thread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            mUrl = "serviceinfos";
                            JSONObject newjsonObject = new JSONObject(jsonData);

                            JSONObject responseObject = onCallAPIProcess(ICommonFunction.httpType.Post,
                                    mUrl, newjsonObject);

                            if ((responseObject != null) && !responseObject.has("Error")) {

                                _ServiceInfosModel _serviceInfosModel =
                                        gson.fromJson(responseObject.toString(), _ServiceInfosModel.class);
                                try {
                                    // A failed delete is only printed; the screen still closes.
                                    deleteFile(serverName + app_pool + monitorType + ".txt");

                                } catch (Exception ex) {
                                    ex.printStackTrace();
                                }

                                // RESULT_FIRST_USER (1) lets the caller tell a direct
                                // save apart from RESULT_OK in create mode.
                                setResult(RESULT_FIRST_USER);
                                finish();
                            }
                        } catch (JSONException ex) {
                            CommonFunction.putWarnLog(ex);
                        }

                        hideProcess();
                        setMenuClickEnable(true);
                    }
                }));
            } else {
                // Create mode posts the model to ServiceTestConnect with the server's domain
                // fields added and, on success, hands the model back to the caller instead of
                // storing it here.
                showProcess(_mContext.getString(R.string.title_footer_message_savedata));
                Start(new Thread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            JSONObject newjsonObject = new JSONObject(jsonData);
                            // Each getString throws JSONException when its key is missing; that is
                            // caught below, so no request is sent and the screen stays open.
                            newjsonObject.put("DomainUserId", ServerInfo.getString("DomainUserId"));
                            newjsonObject.put("DomainPWD", ServerInfo.getString("DomainPWD"));
                            newjsonObject.put("Domain", ServerInfo.getString("Domain"));

                            mUrl = "ServiceTestConnect";
                            JSONObject responseObject = onCallAPIProcess(ICommonFunction.httpType.Post,
                                    mUrl, newjsonObject);

                            if ((responseObject != null) && !responseObject.has("Error")) {
                                try {
                                    deleteFile(serverName + app_pool + monitorType + ".txt");

                                } catch (Exception ex) {
                                    ex.printStackTrace();
                                }
                                ArrayList<_ScheduleTemplateModel> scheduleTemplateModels = new ArrayList<>();
                                for (int i = 0; i < TemplateScheduleModelSet.length(); i++) {
                                    try {
                                        // This local jsonData is one template's JSON text and
                                        // hides the field of the same name.
                                        String jsonData = TemplateScheduleModelSet.getString(i);
                                        _ScheduleTemplateModel s = gson.fromJson(jsonData, _ScheduleTemplateModel.class);
                                        scheduleTemplateModels.add(s);
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                }
                                // Attaching the parsed templates lets the caller receive the full
                                // service, schedules included, in the ServiceInfo extra.
                                createModel.setTemplateScheduleModelSet(scheduleTemplateModels);
                                Intent intent = new Intent();
                                intent.putExtra("ServiceInfo", gson.toJson(createModel));
                                setResult(RESULT_OK, intent);
                                finish();
                            }
                        } catch (JSONException ex) {
                            CommonFunction.putWarnLog(ex);
                        }
                        setMenuClickEnable(true);
                    }
                }));
            }
        }
    }

    @Override
    public void onCancelEvent() {
        // Any drafts saved under this server's keys are left in place.
        setResult(RESULT_CANCELED);
        finish();
    }

    @Override
    protected void resumeActionAfterAlert() {
    }

    @Override
    public void onShowDirection() {
        int mOrientation = getResources().getConfiguration().orientation;
        if (mOrientation == Configuration.ORIENTATION_LANDSCAPE) {
        } else if (mOrientation == Configuration.ORIENTATION_PORTRAIT) {
        }
    }

    /**
     * Checks, without stopping early, that the Python path, folder path, file name and timeout are
     * filled and that the timeout is a non-negative int. Each bad field gets an error, and the
     * result is true only if every check passes. An empty timeout fails two checks, and the second
     * setError replaces the first message.
     */
    @Override
    protected boolean RequirementValidation() {
        boolean cancel = false;
        View focusView = null;
        if (edt_server_ip.getText().toString().equals("")) {
            edt_server_ip.setError(_mContext.getString(R.string.title_webtestmgmt_python_folder_path)
                    + _mContext.getString(R.string.validate_notnull_notempty));
            focusView = edt_server_ip;
            cancel = true;
        } else {
            edt_server_ip.setError(null);
        }


        if (edt_pyfile_path.getText().toString().equals("")) {
            edt_pyfile_path.setError(_mContext.getString(R.string.title_webtestmgmt_webtest_folder_path)
                    + _mContext.getString(R.string.validate_notnull_notempty));
            if (focusView == null) {
                focusView = edt_pyfile_path;
            }
            cancel = true;
        } else {
            edt_pyfile_path.setError(null);
        }


        if (edt_pyfile_path.getText().toString().equals("")) {
            edt_pyfile_path.setError(_mContext.getString(R.string.title_webtestmgmt_webtest_folder_path)
                    + _mContext.getString(R.string.validate_notnull_notempty));
            if (focusView == null) {
                focusView = edt_pyfile_path;
            }
            cancel = true;
        } else {
            edt_pyfile_path.setError(null);
        }
        if (edt_pyfile_name.getText().toString().equals("")) {
            edt_pyfile_name.setError(_mContext.getString(R.string.title_webtestmgmt_webtest_filename)
                    + _mContext.getString(R.string.validate_notnull_notempty));
            if (focusView == null) {
                focusView = edt_pyfile_name;
            }
            cancel = true;
        } else {
            edt_pyfile_name.setError(null);
        }
        if (edt_timeout.getText().toString().equals("")) {
            edt_timeout.setError(_mContext.getString(R.string.title_webtestmgmt_webtest_filename)
                    + _mContext.getString(R.string.validate_notnull_notempty));
            if (focusView == null) {
                focusView = edt_timeout;
            }
            cancel = true;
        } else {
            edt_timeout.setError(null);
        }
        // Examples: "30" and "0" pass, "-5" parses but is below zero, and "abc" or "" throw inside
        // tryParse, so all three of those fail.
        if (!tryParse(edt_timeout.getText().toString())) {
            edt_timeout.setError(_mContext.getString(R.string.title_webtestmgmt_webtest_timeout)
                    + _mContext.getString(R.string.validate_positive_integer));
            if (focusView == null) {
                focusView = edt_timeout;
            }
            cancel = true;
        } else {
            edt_timeout.setError(null);
        }
        // focus goes to the first invalid field
        if (focusView != null) {
            focusView.requestFocusFromTouch();
        }
        return !cancel;
    }

    /**
     * Returns true only for text that Integer.parseInt accepts with a value of zero or more;
     * out-of-range or non-numeric text and null throw NumberFormatException and yield false.
     */
    protected boolean tryParse(String value) {
        boolean result = false;
        Integer tryIntResult;
        try {
            tryIntResult = Integer.parseInt(value);
        } catch (NumberFormatException e) {
            result = false; // It was not valid
            return result;
        }
        result = (tryIntResult >= 0) ? true : false;
        return result;
    }

    /**
     * Only RESULT_OK results with data are handled; cancelled or empty returns leave the
     * selections unchanged.
     */
    @Override
    public void onActivityResult(int requestCode, final int resultCode, final Intent data) {
        if (resultCode == RESULT_OK) {
            if (data != null) {
                switch (requestCode) {
                    case chosen_folder:
                        // Both template arrays are rebuilt from the returned JSON strings, so an
                        // empty array clears the selection and the label. Each entry needs a
                        // TemplateScheduleId int and a TemplateScheduleName.
                        if (data.hasExtra("TemplateScheduleStringArray")) {
                            TemplateScheduleIdSet = new JSONArray();
                            TemplateScheduleModelSet = new JSONArray();
                            String[] TemplateScheduleStringArray = data.getStringArrayExtra("TemplateScheduleStringArray");
                            String Schedule_Template_Name = "";
                            for (int i = 0; i < TemplateScheduleStringArray.length; i++) {
                                try {
                                    JSONObject Schedule_Template_model = new JSONObject(TemplateScheduleStringArray[i]);
                                    TemplateScheduleModelSet.put(Schedule_Template_model);
                                    TemplateScheduleIdSet.put(Schedule_Template_model.getInt("TemplateScheduleId"));
                                    if (!Schedule_Template_Name.equals(""))
                                        Schedule_Template_Name += ",";
                                    Schedule_Template_Name += Schedule_Template_model.getString("TemplateScheduleName");
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                            txt_schedule_template.setText(Schedule_Template_Name);
                        }
                        break;
                    case filename:
                        if (data.hasExtra("RequestValue")) {
                            // The picked name goes in as returned; dots are stripped only when it
                            // is used as a draft key.
                            edt_pyfile_name.setText(data.getStringExtra("RequestValue"));
                        }
                        break;
                    case REQUEST_SELECT_SKILL_DETAIL:
                        // The robot and skill fields are updated only when robot_id is present;
                        // the displayed skill name and keywords are what onSaveEvent_RPA later
                        // sends.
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
}
