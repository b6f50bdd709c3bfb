/*
 * Provides the form for adding, viewing or editing one web test monitor that belongs to a server:
 * a Python path, a test folder and file, a timeout, a display name, schedule templates and
 * optional robot skill settings. onCreate parses the JSON extras first, and onShowContent then
 * labels the layout and fills it, either from a ServiceInfos GET on a worker thread or, in create
 * mode, straight from the ServiceInfo extra. As the user moves to picker screens, changePage
 * stores the current form with save under the server id plus the file name with its dots removed,
 * and onActivityResult takes the picks back. onSaveEvent validates the form and then either PUTs
 * the service or hands the built model back to the caller. onDeleteEvent confirms first and then
 * deletes on the server or returns the list position.
 */
package com.dordeza.nimbuswatch.control;

import android.content.Intent;
import android.content.res.Configuration;
import android.text.InputFilter;
import android.text.InputType;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.Switch;
import android.widget.TextView;

import com.dordeza.nimbuswatch.R;
import com.dordeza.nimbuswatch.common.CommonFunction;
import com.dordeza.nimbuswatch.common._dialogCommonFunction;
import com.dordeza.nimbuswatch.interfaces.ICommonFunction;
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
 * Edit screen for one web test service of a server. It has three modes: create (data comes from
 * and goes back to the ServiceInfo extra), view (read-only summary) and edit (loaded from and PUT
 * to ServiceInfos). Result codes: RESULT_CANCELED = left without saving, RESULT_SAVED = updated, RESULT_DELETE = deleted, RESULT_ERROR = after an
 * alert, RESULT_OK = new service returned to the caller.
 */
public class WebTestMgmt_EditContent extends _editEventMenu implements IContentEditEvent {
    /**
     * Both flags come from intent extras in onCreate and are only read after that. Create mode
     * takes precedence in onShowContent, onSaveEvent and showSimpleDialogResult, and view mode
     * only changes which panels are shown and whether a title is set.
     */
    private boolean isCreateMode, isViewMode;
    /**
     * Parsed only when the intent carries a ServiceInfo extra. In create mode it is the source
     * that onShowContent fills from, and changePage and the skill picker result write the form's
     * display name, apply switch and RPA values back into it so that a refresh shows them.
     */
    JSONObject ServiceInfo;
    TextView txt_skill;
    EditText edt_pyfile_name, edt_display_name, edt_server_ip, edt_pyfile_path, edt_timeout;
    TextView txt_monitor_sensor_item, txt_monitor_sensor_notifylimit;
    TextView txt_schedule_template;
    /**
     * Never changes here and is only passed on to the picker screens as the isModify extra.
     */
    private boolean isModify = true;
    /**
     * Passed to every read and save call, sent as the ServiceType text ("39") in the saved service
     * and appended to the name of each file given to deleteFile.
     */
    private int monitorType = 39;
    /**
     * Stays false and is only forwarded to picker screens as the firstTime extra.
     */
    private boolean firstTime = false;
    /**
     * Becomes true only once the form has been filled, either at the end of a successful load or
     * at the end of the create branch. onSaveEvent refuses to save until then and treats Back as a
     * cancel.
     */
    private boolean loadFinish = false;
    /**
     * Set when the loaded model's role is reader, after all widgets are disabled. While it is
     * true, onSaveEvent cancels instead of saving.
     */
    private boolean blReadMode = false;

    /**
     * The service's index in the caller's list, or -1 when the extra is missing. It is only echoed
     * back, as ServicePosition on a create-mode save and as DeleteServicePosition on a create-mode
     * delete.
     */
    private int ServicePosition = -1;
    private JSONObject ServerInfo;
    /**
     * Where this class fills the two arrays together (onCreate in create mode, the edit load and
     * the schedule picker result), entry i of the id set is the TemplateScheduleId of object i in
     * the model set. The ids are sent on save and passed to pickers as TemplateIDs.
     */
    private JSONArray TemplateScheduleModelSet, TemplateScheduleIdSet;

    /**
     * serverName actually holds the ServerSeqId extra and is parsed as an int on save. orgFileName
     * is the key suffix under which the current config was last saved. It starts as the
     * Application_Pool extra and is replaced by the server IP or the file name with its dots
     * removed.
     */
    private String serverName, orgFileName;
    /**
     * Read with getInt, so it is 0 when the extra is missing. It builds the GET query and the PUT
     * and DELETE paths.
     */
    private int serviceSeqId;
    TextView txt_last_checktime, txt_last_excute_staus, txt_last_staus;
    TextView txt_last_responsetime, txt_last_message;
    View configurepanel_campid, configurepanel_keywords;
    EditText txt_keywords;
    Switch switch_enablerpa;
    /**
     * Start empty and are filled from the loaded model, the ServiceInfo extra or the skill picker.
     * They are copied into every model that is saved or handed back.
     */
    String RobotId = "", RobotName = "", SkillId = "";
    /**
     * Built in onShowContent_RPA. It is attached to switch_enablerpa only after the loaded state
     * has been applied, so the initial setChecked calls never run it.
     */
    CompoundButton.OnCheckedChangeListener onCheckedChangeRPAListener;
    /**
     * Opens the skill picker. It is set as the click handler of the RPA row only while the switch
     * is on and the account has RPA enabled.
     */
    View.OnClickListener onCheckedRPAListener;

    /**
     * The order matters here: the intent's JSON must be parsed before onShowContent runs, because
     * the create branch there reads ServiceInfo and the schedule arrays.
     */
    @Override
    protected void onCreate() {
        setContentView(R.layout.content_webtestmgmt_editpanel);
        isCreateMode = getIntent().getBooleanExtra("isCreateMode", false);
        try {
            // The ServerInfo extra must be JSON text. A parse failure here jumps to the catch,
            // which logs it, and onCreate goes on with whatever fields were set before the
            // failure.
            ServerInfo = new JSONObject(getIntent().getStringExtra("ServerInfo"));
            if (getIntent().hasExtra("ServiceInfo")) {
                ServiceInfo = new JSONObject(getIntent().getStringExtra("ServiceInfo"));
                ServicePosition = getIntent().getIntExtra("ServicePosition", -1);
            }
            // isNull is true both for a missing key and for a JSON null, so in either case the
            // array stays null.
            if (!ServerInfo.isNull("TemplateScheduleModelSet")) {
                TemplateScheduleModelSet = ServerInfo.getJSONArray("TemplateScheduleModelSet");
            }
            if (!ServerInfo.isNull("TemplateScheduleIdSet")) {
                TemplateScheduleIdSet = ServerInfo.getJSONArray("TemplateScheduleIdSet");
            }

            // In create mode the service's own templates replace the server's, and the id set is
            // rebuilt from each TemplateScheduleId. For example, templates with ids 4 and 9 give
            // [4,9]. If the array is empty the server's arrays stay, and if the key is missing
            // getJSONArray throws and the catch logs it.
            if (isCreateMode) {
                JSONArray jstemp = ServiceInfo.getJSONArray("TemplateScheduleModelSet");
                if (jstemp != null && jstemp.length() != 0) {
                    TemplateScheduleModelSet = jstemp;
                    TemplateScheduleIdSet = new JSONArray();
                    for (int i = 0; i < jstemp.length(); i++) {
                        JSONObject t = jstemp.getJSONObject(i);
                        TemplateScheduleIdSet.put(t.getInt("TemplateScheduleId"));
                    }
                }
            }
        } catch (JSONException e) {
            CommonFunction.putWarnLog(e);
        }
        // Read outside the try, so a JSON failure above cannot skip setting the mode.
        isViewMode = getIntent().getBooleanExtra("isViewMode", false);
        // The first key suffix used by read. Both the load and the create branch replace it with
        // the server IP with its dots removed.
        orgFileName = getIntent().getExtras().getString("Application_Pool");
        // A title is set only when an existing service is opened read-only and its JSON carries
        // DisplayServiceName.
        if (!isCreateMode && isViewMode && ServiceInfo != null && ServiceInfo.has("DisplayServiceName")) {
            try {
                setTitle(ServiceInfo.getString("DisplayServiceName"));
            } catch (JSONException e) {
                CommonFunction.putWarnLog(e);
            }
        }

        onShowDirection();
        // Runs after onShowDirection. It binds and fills the form and, outside create mode, starts
        // the network load.
        onShowContent();
    }

    /**
     * Delete is hidden in view mode. The null check covers a menu layout that has no delete item.
     * Returning true keeps the menu shown.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);
        if (isViewMode) {
            MenuItem item = menu.findItem(R.id.action_content_delete);
            if (item != null)
                item.setVisible(false);
        }
        return true;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Checks the orientation of the screen
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {

        } else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {

        }
    }

    @Override
    public void onShowDirection() {
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            ;
        } else if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {

        }
    }

    /**
     * Binds the RPA switch, skill text and keywords field, and builds both RPA listeners. It must
     * run before either fill path in onShowContent, because those paths use switch_enablerpa,
     * txt_skill and txt_keywords.
     */
    public void onShowContent_RPA() {
        ((TextView) findViewById(R.id.configurepanel_rpaenable).findViewById(R.id.txt_field)).setText(_mContext.getString(R.string.field_setting_rpaevent));
        ((TextView) findViewById(R.id.configurepanel_rpaenable).findViewById(R.id.txt_field2)).setText(_mContext.getString(R.string.field_setting_skill));
        ((TextView) findViewById(R.id.configurepanel_keywords).findViewById(R.id.txt_field)).setText(_mContext.getString(R.string.field_setting_keywords));

        configurepanel_campid = findViewById(R.id.configurepanel_rpaenable);
        configurepanel_keywords = findViewById(R.id.configurepanel_keywords);
        // configurepanel_campid is the RPA enable row: its swh_active is the switch, its txt_value
        // holds the skill name and its txt_field2 is the skill label.
        switch_enablerpa = (Switch) configurepanel_campid.findViewById(R.id.swh_active);
        onCheckedRPAListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                changePage(RPADetailContent_SelectList.class, REQUEST_SELECT_SKILL_DETAIL);
            }
        };
        txt_keywords = (EditText) configurepanel_keywords.findViewById(R.id.edt_value);
        txt_skill = (TextView) configurepanel_campid.findViewById(R.id.txt_value);
        // The whole RPA section is shown only when the text returned by cf.read contains "Y".
        // Otherwise it is GONE, but the switch and fields are still bound and saved.
        if (cf.read(_mContext, "RPAEnable", 103).contains("Y")) {
            findViewById(R.id.other_setting_content2).setVisibility(View.VISIBLE);
        } else {
            findViewById(R.id.other_setting_content2).setVisibility(View.GONE);
        }
        // Turning the switch on when the account's RPAEnable is "N" asks for confirmation first.
        // Turning it on when the account already allows RPA reveals the skill and keywords rows
        // and makes the row open the skill picker. Turning it off hides them and removes the click
        // handler.
        onCheckedChangeRPAListener = new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(final CompoundButton buttonView, final boolean isChecked) {
                // The work is wrapped in a thread that only posts back to _mHandler, so every
                // widget change below still runs on the main thread.
                Start(new Thread(new Runnable() {
                    public void run() {
                        _mHandler.post(new Runnable() {
                            public void run() {
                                if (isChecked) {
                                    if (getLoginModel().getRPAEnable().equals("N")) {
                                        showSimpleDialog(R.string.field_setting_enablerpa, R.string.field_setting_enablerpa_desc, new _dialogCommonFunction.dialogSimpleCallback() {
                                            @Override
                                            public void onCancelClick() {
                                                // The listener is detached while the switch is
                                                // flipped back, because setChecked would otherwise
                                                // fire this listener again and show the dialog a
                                                // second time.
                                                buttonView.setOnCheckedChangeListener(null);
                                                buttonView.setChecked(!isChecked);
                                                buttonView.setOnCheckedChangeListener(onCheckedChangeRPAListener);
                                            }

                                            @Override
                                            public void onOkClick() {
                                                // OK updates the account in both modes.
                                                {
                                                    // The switch is disabled and its listener detached
                                                    // while the account update runs, so the user cannot
                                                    // toggle it again mid-request. Both outcomes below
                                                    // re-enable and reattach it.
                                                    showProcess(_mContext.getString(R.string.title_footer_message_savedata));
                                                    buttonView.setEnabled(false);
                                                    buttonView.setOnCheckedChangeListener(null);
                                                    Start(new Thread(new Runnable() {
                                                        public void run() {
                                                            try {
                                                                _loginModel loginModel = getLoginModel();
                                                                loginModel.setRPAEnable("Y");
                                                                // Sets the CAMPID to its own current value before
                                                                // the model is serialised.
                                                                loginModel.setCAMPID(loginModel.getCAMPID());
                                                                // PUTs the whole login model as JSON to
                                                                // users/<UserSeqId>; for example, user 57 gives
                                                                // "users/57". A null response, or one with an Error
                                                                // key, reverts the switch and shows a failure
                                                                // notice.
                                                                JSONObject jsonObjClient2 = onCallAPIProcess(ICommonFunction.httpType.Put, "users/" + loginModel.getUserSeqId(), new JSONObject(gson.toJson(loginModel)));
                                                                if (jsonObjClient2 == null || jsonObjClient2.has("Error")) {
                                                                    _mHandler.post(new Runnable() {
                                                                        public void run() {
                                                                            buttonView.setOnCheckedChangeListener(null);
                                                                            buttonView.setChecked(!isChecked);
                                                                            buttonView.setOnCheckedChangeListener(onCheckedChangeRPAListener);
                                                                            buttonView.setEnabled(true);
                                                                            showNoticeDialog(_mContext.getString(R.string.app_name), _mContext.getString(R.string.field_setting_fail));
                                                                        }
                                                                    });

                                                                } else {
                                                                    try {
                                                                        // Once the PUT succeeds, the flag is persisted with
                                                                        // saveLoginModel. Later getLoginModel calls then
                                                                        // return "Y", and the next switch-on skips the
                                                                        // dialog.
                                                                        loginModel.setRPAEnable("Y");
                                                                        saveLoginModel(loginModel);
                                                                        _mHandler.post(new Runnable() {
                                                                            public void run() {
                                                                                txt_skill.setVisibility(View.VISIBLE);
                                                                                configurepanel_keywords.setVisibility(View.VISIBLE);
                                                                                configurepanel_campid.findViewById(R.id.txt_field2).setVisibility(View.VISIBLE);
                                                                                findViewById(R.id.configurepanel_rpaenable).setOnClickListener(onCheckedRPAListener);
                                                                                buttonView.setOnCheckedChangeListener(null);
                                                                                // Keeps the switch on, as the user chose, while the
                                                                                // listener is detached.
                                                                                buttonView.setChecked(isChecked);
                                                                                buttonView.setEnabled(true);
                                                                                buttonView.setOnCheckedChangeListener(onCheckedChangeRPAListener);
                                                                            }
                                                                        });
                                                                    } catch (Exception e) {
                                                                        CommonFunction.putWarnLog(e);
                                                                    }
                                                                }
                                                                // Runs on the worker thread after either outcome of
                                                                // the PUT.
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
                                        // The account already allows RPA, so the rows are revealed
                                        // directly with no server call.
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
    }

    /**
     * Copies the RPA state into the outgoing service: "Y" or "N" from the switch, the stored robot
     * and skill ids, and the skill name and keywords as they appear on screen.
     */
    public void onSaveEvent_RPA(_ServiceInfosModel serviceInfo) {
        serviceInfo.setEnableRPA(switch_enablerpa.isChecked() ? "Y" : "N");
        serviceInfo.setRobotId(RobotId);
        serviceInfo.setRobotName(RobotName);
        serviceInfo.setSkillId(SkillId);
        serviceInfo.setSkillName(txt_skill.getText().toString());
        serviceInfo.setSkillkeywords(txt_keywords.getText().toString());
    }

    /**
     * Fills the RPA widgets and fields from a JSON object. getString throws JSONException when a
     * key is missing, which stops the copy at that key and passes the exception to the caller.
     */
    public void onCovertData_RPA(JSONObject jsonObjClient) throws JSONException {
        txt_skill.setText(jsonObjClient.getString("SkillName"));
        txt_keywords.setText(jsonObjClient.getString("Skillkeywords"));
        RobotId = jsonObjClient.getString("RobotId");
        RobotName = jsonObjClient.getString("RobotName");
        SkillId = jsonObjClient.getString("SkillId");
    }

    /**
     * Mirrors onSaveEvent_RPA, but writes into the config model that changePage saves before a
     * picker opens, so the RPA state survives the trip.
     */
    protected void changePage_RPA(_iismgmtCofigModel iism) {
        iism.setSkillId(SkillId);
        iism.setSkillName(txt_skill.getText().toString());
        iism.setSkillkeywords(txt_keywords.getText().toString());
        iism.setRobotId(RobotId);
        iism.setRobotName(RobotName);
        iism.setEnableRPA(switch_enablerpa.isChecked() ? "Y" : "N");
    }

    /**
     * Has two phases: it sets labels, hints, filters and handlers, and then fills the form. It
     * runs from onCreate and again from onActivityResult in create mode. In that refresh the
     * create branch re-reads ServiceInfo, so values written into it by changePage or the skill
     * picker reappear.
     */
    @Override
    public void onShowContent() {
        // View mode hides both settings sections and shows a summary panel that reuses the monitor
        // rows, relabelled as file name and timeout.
        if (isViewMode) {
            findViewById(R.id.setting_content).setVisibility(View.GONE);
            findViewById(R.id.other_setting_content).setVisibility(View.GONE);
            findViewById(R.id.monitor_content).setVisibility(View.VISIBLE);
            ((TextView) findViewById(R.id.monitor_content_title).findViewById(R.id.txt_title)).setVisibility(View.GONE);
            ((TextView) findViewById(R.id.monitor_performance_item).findViewById(R.id.txt_field)).setText(R.string.title_webtestmgmt_webtest_filename);
            ((TextView) findViewById(R.id.monitor_performance_notifylimit).findViewById(R.id.txt_field)).setText(R.string.title_webtestmgmt_webtest_timeout);
        } else {
            // Editing hides the last-check panel. The last-modify block is also hidden in create
            // mode, since nothing has been saved yet.
            findViewById(R.id.last_info_content).setVisibility(View.GONE);
            if (isCreateMode) findViewById(R.id.last_modify).setVisibility(View.GONE);
            else findViewById(R.id.last_modify).setVisibility(View.VISIBLE);
        }
        // The schedule row's value view is hidden. The joined template names are shown in the
        // row's txt_field instead (see txt_schedule_template below).
        findViewById(R.id.lnl_schedule_template).findViewById(R.id.txt_value).setVisibility(View.GONE);
        ((TextView) findViewById(R.id.fixperformancemgmt_last_check_info).findViewById(R.id.txt_title)).setText(R.string.field_title_last_check_info);
        ((TextView) findViewById(R.id.hint_fixperformancemgmt_last_check_info).findViewById(R.id.txt_hint)).setText(_mContext.getString(R.string.hint_last_check_info));
        ((TextView) findViewById(R.id.fixperformancemgmt_last_check_time).findViewById(R.id.txt_field)).setText(R.string.field_title_last_check_time);
        ((TextView) findViewById(R.id.fixperformancemgmt_last_check_excute_status).findViewById(R.id.txt_field)).setText(R.string.field_excute_status);
        ((TextView) findViewById(R.id.fixperformancemgmt_last_check_status).findViewById(R.id.txt_field)).setText(R.string.field_title_last_check_status);
        ((TextView) findViewById(R.id.fixperformancemgmt_last_check_response_time).findViewById(R.id.txt_field)).setText(R.string.field_title_last_check_response_time);
        ((TextView) findViewById(R.id.fixperformancemgmt_last_check_message).findViewById(R.id.txt_field)).setText(R.string.field_title_last_check_message);
        ((TextView) findViewById(R.id.setting_info).findViewById(R.id.txt_title)).setText(R.string.title_controlcontent_webtestmgmt);
        ((TextView) findViewById(R.id.setting_info).findViewById(R.id.txt_desc)).setText(R.string.hint_webtest_alert);
        // The description line is forced visible because it may be hidden by default in the shared
        // row layout.
        findViewById(R.id.setting_info).findViewById(R.id.txt_desc).setVisibility(View.VISIBLE);
        ((TextView) findViewById(R.id.webtestmgmt_file_name).findViewById(R.id.txt_field)).setText(R.string.title_webtestmgmt_webtest_filename);
        ((TextView) findViewById(R.id.webtestmgmt_folder_path).findViewById(R.id.txt_field)).setText(R.string.title_webtestmgmt_webtest_folder_path);
        ((TextView) findViewById(R.id.webtestmgmt_timeout).findViewById(R.id.txt_field)).setText(R.string.title_webtestmgmt_webtest_timeout);

        ((TextView) findViewById(R.id.zabbixmgmt_display_name).findViewById(R.id.txt_field)).setText(R.string.field_title_display_name);
        ((TextView) findViewById(R.id.zabbixmgmt_server_ip).findViewById(R.id.txt_field)).setText(R.string.title_webtestmgmt_python_folder_path);
        ((TextView) findViewById(R.id.webtestmgmt_browser).findViewById(R.id.txt_field)).setText(R.string.title_webtestmgmt_webtest_browser);
        ((EditText) findViewById(R.id.webtestmgmt_browser).findViewById(R.id.edt_value)).setText("Chrome");
        ((EditText) findViewById(R.id.webtestmgmt_browser).findViewById(R.id.edt_value)).setEnabled(false);
        ((TextView) findViewById(R.id.lnl_schedule_template).findViewById(R.id.txt_field)).setText(R.string.field_title_scheduletemplate);
        ((TextView) findViewById(R.id.configure_notice_info).findViewById(R.id.txt_title)).setText(_mContext.getString(R.string.field_title_configure_notice_info));
        findViewById(R.id.configure_notice_info).findViewById(R.id.txt_desc).setVisibility(View.VISIBLE);
        ((TextView) findViewById(R.id.configure_notice_info).findViewById(R.id.txt_desc)).setText(_mContext.getString(R.string.hint_desc_webtest_less_than_30_min));
        ((TextView) findViewById(R.id.swh_applyhost_monitorseting).findViewById(R.id.txt_field)).setText(_mContext.getString(R.string.field_server_apply_monitor_settings));
        ((TextView) findViewById(R.id.last_modify_title).findViewById(R.id.txt_title)).setText(R.string.field_title_lastinfo);
        ((TextView) findViewById(R.id.last_modify_user).findViewById(R.id.txt_field)).setText(R.string.field_modify_user);
        ((TextView) findViewById(R.id.last_modify_date).findViewById(R.id.txt_field)).setText(R.string.field_modify_date);

        txt_last_checktime = (TextView) findViewById(R.id.fixperformancemgmt_last_check_time).findViewById(R.id.txt_value);
        txt_last_excute_staus = (TextView) findViewById(R.id.fixperformancemgmt_last_check_excute_status).findViewById(R.id.txt_value);
        txt_last_staus = (TextView) findViewById(R.id.fixperformancemgmt_last_check_status).findViewById(R.id.txt_value);
        txt_last_responsetime = (TextView) findViewById(R.id.fixperformancemgmt_last_check_response_time).findViewById(R.id.txt_value);
        txt_last_message = (TextView) findViewById(R.id.fixperformancemgmt_last_check_message).findViewById(R.id.txt_value);

        edt_pyfile_name = (EditText) findViewById(R.id.webtestmgmt_file_name).findViewById(R.id.edt_value);
        edt_display_name = (EditText) findViewById(R.id.zabbixmgmt_display_name).findViewById(R.id.edt_value);
        edt_server_ip = (EditText) findViewById(R.id.zabbixmgmt_server_ip).findViewById(R.id.edt_value);
        edt_pyfile_path = (EditText) findViewById(R.id.webtestmgmt_folder_path).findViewById(R.id.edt_value);
        edt_timeout = (EditText) findViewById(R.id.webtestmgmt_timeout).findViewById(R.id.edt_value);

        txt_monitor_sensor_item = (TextView) findViewById(R.id.monitor_performance_item).findViewById(R.id.txt_value);
        txt_monitor_sensor_notifylimit = (TextView) findViewById(R.id.monitor_performance_notifylimit).findViewById(R.id.txt_value);

        // Length caps: display name 50, Python path 200, test folder 200, file name 50 and timeout
        // 28 characters.
        edt_display_name.setFilters(new InputFilter[]{new InputFilter.LengthFilter(50)});
        // This is the row's field view, not its value view, so the joined schedule names replace
        // the row label.
        txt_schedule_template = (TextView) findViewById(R.id.lnl_schedule_template).findViewById(R.id.txt_field);
        edt_server_ip.setFilters(new InputFilter[]{new InputFilter.LengthFilter(200)});
        edt_pyfile_path.setFilters(new InputFilter[]{new InputFilter.LengthFilter(200)});
        edt_pyfile_name.setFilters(new InputFilter[]{new InputFilter.LengthFilter(50)});
        edt_timeout.setFilters(new InputFilter[]{new InputFilter.LengthFilter(28)});
        edt_server_ip.setHint(R.string.hint_title_webtestmgmt_python_folder_path);
        edt_pyfile_path.setHint(R.string.hint_title_webtestmgmt_webtest_folder_path);
        edt_pyfile_name.setHint(R.string.hint_title_webtestmgmt_webtest_filename);
        edt_timeout.setHint(_mContext.getString(R.string.hint_please_input_integer));
        // TYPE_CLASS_NUMBER brings up a numeric keyboard. The actual range check is tryParse in
        // RequirementValidation.
        edt_timeout.setInputType(InputType.TYPE_CLASS_NUMBER);
        // The Python path, file name and test folder cannot be typed in. They only show values
        // filled from the loaded model or the ServiceInfo extra.
        edt_server_ip.setEnabled(false);
        edt_pyfile_name.setEnabled(false);
        edt_pyfile_path.setEnabled(false);
        edt_display_name.setHint(R.string.hint_displayname);

        // Both extras are read through getExtras, so a missing ServerSeqId gives a null
        // serverName.
        serverName = getIntent().getExtras().getString("ServerSeqId");
        serviceSeqId = getIntent().getExtras().getInt("ServiceSeqId");

        // Opens the schedule template picker through the one-argument changePage, which uses
        // request code 13. That code is the one onActivityResult handles for templates.
        if (findViewById(R.id.lnl_schedule_template) != null) {
            findViewById(R.id.lnl_schedule_template).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    changePage(ScheduleTemplate_SelectContent.class);
                }
            });
        }

        ((Switch) findViewById(R.id.swh_applyhost_monitorseting).findViewById(R.id.swh_active)).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // When the switch is on, the service follows the server's monitor settings, so the
                // per-service settings block is hidden, and it is shown again when the switch is
                // turned off.
                findViewById(R.id.lnl_settings_content).setVisibility(isChecked ? View.GONE : View.VISIBLE);
            }
        });

        // Must come before either fill path below, because both use the RPA widgets this method
        // binds.
        onShowContent_RPA();
        if (!isCreateMode) {
            showProcess(_mContext.getString(R.string.title_footer_message_loaddata));
            Start(new Thread(new Runnable() {
                public void run() {
                    try {
                        // For example, service 812 in edit mode calls
                        // "ServiceInfos/?ServiceSeqId=812&GetMode=GetSettingDetail", while view
                        // mode omits GetMode. A null result makes toString throw, and the outer
                        // catch logs it.
                        Object refInfo = onCallAPIProcess(ICommonFunction.httpType.Get, "ServiceInfos/?ServiceSeqId=" + serviceSeqId + (isViewMode ? "" : "&GetMode=GetSettingDetail"), null);
                        final String strMessage = refInfo.toString();
                        // A failed load has already hidden the progress and shown the error. The screen
                        // stays unfilled, and Back closes it, as loadFinish stays false.
                        if (new JSONObject(strMessage).has("Error")) return;
                        // The stored config is read on the worker thread before posting, and only
                        // its emptiness is checked below.
                        final String tmpConfig = read(serverName + orgFileName, monitorType);
                        _mHandler.post(new Runnable() {
                            public void run() {
                                _iismgmtCofigModel model = new _iismgmtCofigModel();
                                // The form is filled unless both the stored config and the
                                // response text are empty.
                                if (!(tmpConfig.equals("") && strMessage.equals(""))) {
                                    JSONArray jsArray = new JSONArray();
                                    try {
                                        JSONObject jsObj = new JSONObject(strMessage);
                                        jsArray = jsObj.getJSONArray("Result");
                                        // Only the first element of Result is used. If parsing
                                        // fails, the catch logs it and the blank model created
                                        // above fills the form instead.
                                        model = gson.fromJson(jsArray.getJSONObject(0).toString(), _iismgmtCofigModel.class);
                                        save(model, "", serverName + model.getServerIP().replace(".", ""), monitorType);
                                    } catch (Exception e) {
                                        CommonFunction.putWarnLog(e);
                                    }
                                    orgFileName = model.getServerIP().replace(".", "");
                                    txt_last_checktime.setText(model.getLastCheckTime());
                                    txt_last_excute_staus.setText(model.getLastExcuteStatus());
                                    txt_last_staus.setText(model.getLastStatus());
                                    txt_last_responsetime.setText(String.valueOf(model.getLastResponseTime()));
                                    txt_last_message.setText(model.getLastMessage());
                                    setLastMessageClick(R.id.fixperformancemgmt_last_check_message, model.getDisplayServiceName(), model.getLastMessage());
                                    edt_display_name.setText(model.getDisplayServiceName());
                                    edt_server_ip.setText(model.getWebTest_PythonPath());
                                    edt_pyfile_path.setText(model.getWebTest_FolderPath());
                                    edt_pyfile_name.setText(model.getWebTest_FileName());
                                    edt_timeout.setText(model.getWebTest_Timout());
                                    ((TextView) findViewById(R.id.last_modify_user).findViewById(R.id.txt_value)).setText(model.getModifyUser());
                                    ((TextView) findViewById(R.id.last_modify_date).findViewById(R.id.txt_value)).setText(model.getModifyDate());
                                    // Joins folder and file with a backslash unless the folder
                                    // already ends in one. For example, "C:\tests" and "run.py"
                                    // give "C:\tests\run.py", while "C:\tests\" gives the same
                                    // result without doubling the backslash. An empty folder makes
                                    // lastIndexOf return -1, which equals length-1, so only
                                    // "run.py" is shown.
                                    txt_monitor_sensor_item.setText(edt_pyfile_path.getText().toString().lastIndexOf("\\") == edt_pyfile_path.getText().toString().length() - 1 ? edt_pyfile_path.getText().toString() + edt_pyfile_name.getText().toString() : edt_pyfile_path.getText().toString() + "\\" + edt_pyfile_name.getText().toString());
                                    txt_monitor_sensor_notifylimit.setText(edt_timeout.getText().toString());
                                    txt_keywords.setText(model.getSkillkeywords());
                                    txt_skill.setText(model.getSkillName());
                                    RobotId = model.getRobotId();
                                    RobotName = model.getRobotName();
                                    SkillId = model.getSkillId();
                                    // The listener is detached while the loaded state is applied,
                                    // so that neither the confirmation dialog nor the account PUT
                                    // runs during loading.
                                    switch_enablerpa.setOnCheckedChangeListener(null);
                                    switch_enablerpa.setChecked(model.getEnableRPA().equals("Y"));
                                    if (model.getEnableRPA().equals("Y")) {
                                        // A service saved with RPA on is still shown with the
                                        // switch off and its rows hidden while the account's RPA
                                        // flag is "N".
                                        if (getLoginModel().getRPAEnable().equals("N")) {
                                            switch_enablerpa.setChecked(false);
                                            txt_skill.setVisibility(View.GONE);
                                            configurepanel_keywords.setVisibility(View.GONE);
                                            configurepanel_campid.findViewById(R.id.txt_field2).setVisibility(View.GONE);
                                            findViewById(R.id.configurepanel_rpaenable).setOnClickListener(null);
                                        } else {
                                            txt_skill.setVisibility(View.VISIBLE);
                                            configurepanel_keywords.setVisibility(View.VISIBLE);
                                            configurepanel_campid.findViewById(R.id.txt_field2).setVisibility(View.VISIBLE);
                                            findViewById(R.id.configurepanel_rpaenable).setOnClickListener(onCheckedRPAListener);
                                        }
                                    } else {
                                        txt_skill.setVisibility(View.GONE);
                                        configurepanel_keywords.setVisibility(View.GONE);
                                        configurepanel_campid.findViewById(R.id.txt_field2).setVisibility(View.GONE);
                                        findViewById(R.id.configurepanel_rpaenable).setOnClickListener(null);
                                    }
                                    switch_enablerpa.setOnCheckedChangeListener(onCheckedChangeRPAListener);

                                    if (!isViewMode) {
                                        // A stored "Y" means the service follows the server
                                        // settings, so the settings block is hidden and the switch
                                        // is set to on.
                                        boolean blChecked = model.getApplyServerSetting().equals("Y");
                                        findViewById(R.id.lnl_settings_content).setVisibility(blChecked ? View.GONE : View.VISIBLE);
                                        ((Switch) findViewById(R.id.swh_applyhost_monitorseting).findViewById(R.id.swh_active)).setChecked(blChecked);
                                        ArrayList<_ScheduleTemplateModel> getTemplateScheduleModelSet = model.getTemplateScheduleModelSet();
                                        // The arrays from onCreate are replaced only when the
                                        // loaded service has its own templates. Otherwise the
                                        // server's templates stay and are joined below.
                                        if (getTemplateScheduleModelSet.size() != 0) {
                                            TemplateScheduleModelSet = new JSONArray();
                                            TemplateScheduleIdSet = new JSONArray();
                                        }
                                        // Template names are joined with commas and no spaces; for
                                        // example, "Weekday" and "Night" give "Weekday,Night".
                                        String ScheduleName = "";
                                        for (int i = 0; i < getTemplateScheduleModelSet.size(); i++) {
                                            try {
                                                JSONObject json = new JSONObject(gson.toJson(getTemplateScheduleModelSet.get(i)));
                                                TemplateScheduleModelSet.put(json);
                                                TemplateScheduleIdSet.put(json.getInt("TemplateScheduleId"));
                                            } catch (JSONException e) {
                                                e.printStackTrace();
                                            }
                                        }
                                        for (int i = 0; i < TemplateScheduleModelSet.length(); i++) {
                                            try {
                                                JSONObject jsTemp = TemplateScheduleModelSet.getJSONObject(i);
                                                try {
                                                    if (!ScheduleName.equals("")) {
                                                        ScheduleName += ",";
                                                    }
                                                    ScheduleName += jsTemp.getString("TemplateScheduleName");
                                                } catch (JSONException e) {
                                                    e.printStackTrace();
                                                }
                                            } catch (JSONException e) {
                                                e.printStackTrace();
                                            }
                                        }
                                        txt_schedule_template.setText(ScheduleName);
                                    }
                                    // A reader role is compared case-insensitively with a fixed
                                    // English locale. Every child of the root view is disabled,
                                    // and blReadMode makes onSaveEvent cancel instead of saving.
                                    if (model.getRoleType().toLowerCase(Locale.ENGLISH).equals("reader")) {
                                        setChildEnable(_mRootView, false);
                                        blReadMode = true;
                                    }
                                    // The snapshot must be taken after every field is filled,
                                    // because onSaveEvent compares it through equalPageInfo to
                                    // decide whether anything changed.
                                    savePageInfo();
                                    // Reached only on this fill path. If the load fails,
                                    // loadFinish stays false and onSaveEvent treats Back as a
                                    // cancel.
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
        } else {
            // The create branch runs synchronously on the main thread. It fills the form from the
            // ServiceInfo JSON, which may include values written back by changePage or the skill
            // picker.
            _iismgmtCofigModel model = new _iismgmtCofigModel();
            try {
                model = gson.fromJson(ServiceInfo.toString(), _iismgmtCofigModel.class);
                // Stores the model under the server id plus the IP with its dots removed, in the
                // same way as the edit load.
                save(model, "", serverName + model.getServerIP().replace(".", ""), monitorType);
            } catch (Exception e) {
                CommonFunction.putWarnLog(e);
            }
            orgFileName = model.getServerIP().replace(".", "");

            txt_last_checktime.setText(model.getLastCheckTime());
            txt_last_excute_staus.setText(model.getLastExcuteStatus());
            txt_last_staus.setText(model.getLastStatus());
            txt_last_responsetime.setText(String.valueOf(model.getLastResponseTime()));
            txt_last_message.setText(model.getLastMessage());
            setLastMessageClick(R.id.fixperformancemgmt_last_check_message, model.getDisplayServiceName(), model.getLastMessage());
            edt_display_name.setText(model.getDisplayServiceName());
            edt_server_ip.setText(model.getWebTest_PythonPath());
            edt_pyfile_path.setText(model.getWebTest_FolderPath());
            edt_pyfile_name.setText(model.getWebTest_FileName());
            edt_timeout.setText(model.getWebTest_Timout());
            ((TextView) findViewById(R.id.last_modify_user).findViewById(R.id.txt_value)).setText(model.getModifyUser());
            ((TextView) findViewById(R.id.last_modify_date).findViewById(R.id.txt_value)).setText(model.getModifyDate());
            txt_monitor_sensor_item.setText(edt_pyfile_path.getText().toString().lastIndexOf("\\") == edt_pyfile_path.getText().toString().length() - 1 ? edt_pyfile_path.getText().toString() + edt_pyfile_name.getText().toString() : edt_pyfile_path.getText().toString() + "\\" + edt_pyfile_name.getText().toString());
            txt_monitor_sensor_notifylimit.setText(edt_timeout.getText().toString());
            txt_keywords.setText(model.getSkillkeywords());
            txt_skill.setText(model.getSkillName());
            RobotId = model.getRobotId();
            RobotName = model.getRobotName();
            SkillId = model.getSkillId();
            switch_enablerpa.setOnCheckedChangeListener(null);
            switch_enablerpa.setChecked(model.getEnableRPA().equals("Y"));
            if (model.getEnableRPA().equals("Y")) {
                if (getLoginModel().getRPAEnable().equals("N")) {
                    switch_enablerpa.setChecked(false);
                    txt_skill.setVisibility(View.GONE);
                    configurepanel_keywords.setVisibility(View.GONE);
                    configurepanel_campid.findViewById(R.id.txt_field2).setVisibility(View.GONE);
                    findViewById(R.id.configurepanel_rpaenable).setOnClickListener(null);
                } else {
                    txt_skill.setVisibility(View.VISIBLE);
                    configurepanel_keywords.setVisibility(View.VISIBLE);
                    configurepanel_campid.findViewById(R.id.txt_field2).setVisibility(View.VISIBLE);
                    findViewById(R.id.configurepanel_rpaenable).setOnClickListener(onCheckedRPAListener);
                }
            } else {
                txt_skill.setVisibility(View.GONE);
                configurepanel_keywords.setVisibility(View.GONE);
                configurepanel_campid.findViewById(R.id.txt_field2).setVisibility(View.GONE);
                findViewById(R.id.configurepanel_rpaenable).setOnClickListener(null);
            }
            switch_enablerpa.setOnCheckedChangeListener(onCheckedChangeRPAListener);

            if (!isViewMode) {
                boolean blChecked = model.getApplyServerSetting().equals("Y");
                findViewById(R.id.lnl_settings_content).setVisibility(blChecked ? View.GONE : View.VISIBLE);
                ((Switch) findViewById(R.id.swh_applyhost_monitorseting).findViewById(R.id.swh_active)).setChecked(blChecked);
                String ScheduleName = "";
                // Joins the names of the templates that onCreate took from the service or the
                // server, for example "Weekday,Night".
                for (int i = 0; i < TemplateScheduleModelSet.length(); i++) {
                    try {
                        JSONObject jsTemp = TemplateScheduleModelSet.getJSONObject(i);
                        try {
                            if (!ScheduleName.equals("")) {
                                ScheduleName += ",";
                            }
                            ScheduleName += jsTemp.getString("TemplateScheduleName");
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                txt_schedule_template.setText(ScheduleName);
            }
            if (model.getRoleType().toLowerCase(Locale.ENGLISH).equals("reader")) {
                setChildEnable(_mRootView, false);
                blReadMode = true;
            }
            // The snapshot is taken only on the first pass, so a refresh after returning from a
            // picker does not reset the baseline. That keeps the picked changes counted as edits.
            if (!loadFinish) {
                savePageInfo();
            }
            loadFinish = true;
            hideProcess();
        }
    }

    /**
     * Does nothing if validation fails. Otherwise it saves the current form as a config, collects
     * the extras and opens cls with request code 13, so the result comes back to the template
     * branch of onActivityResult.
     */
    @Override
    protected void changePage(Class cls) {
        if (RequirementValidation()) {
            Intent intent = new Intent(getApplicationContext(), cls);
            try {
                // The key suffix is the file name with every dot removed; for example, "login.py"
                // gives "loginpy", and server "12" then saves under "12loginpy".
                String inputAppPoolName = edt_pyfile_name.getText().toString().replace(".", "");
                String inputDisplayName = edt_display_name.getText().toString();
                String tmpConfig = read(serverName + orgFileName, monitorType);
                // An existing config at the old key is updated, so that fields not on the form
                // carry over. A new model is built only if none is stored and the file name is not
                // empty. The config is then saved under the new key, and orgFileName moves to it.
                if (!tmpConfig.equals("")) {
                    _iismgmtCofigModel model = gson.fromJson(tmpConfig, _iismgmtCofigModel.class);
                    model.setServerName(serverName);
                    // The IP field takes the ServerName intent extra, not a value from the form.
                    model.setServerIP(getIntent().getStringExtra("ServerName"));
                    model.setDisplayServiceName(inputDisplayName);
                    model.setWebTest_FolderPath(edt_pyfile_path.getText().toString());
                    model.setWebTest_PythonPath(edt_server_ip.getText().toString());
                    model.setWebTest_FileName(edt_pyfile_name.getText().toString());
                    model.setWebTest_Timout(edt_timeout.getText().toString());
                    changePage_RPA(model);
                    orgFileName = inputAppPoolName;
                    save(model, "", serverName + inputAppPoolName, monitorType);
                } else if (!inputAppPoolName.equals("")) {
                    _iismgmtCofigModel model = new _iismgmtCofigModel();
                    model.setServerName(serverName);
                    model.setServerIP(getIntent().getStringExtra("ServerName"));
                    model.setDisplayServiceName(inputDisplayName);
                    model.setWebTest_FolderPath(edt_pyfile_path.getText().toString());
                    model.setWebTest_PythonPath(edt_server_ip.getText().toString());
                    model.setWebTest_FileName(edt_pyfile_name.getText().toString());
                    model.setWebTest_Timout(edt_timeout.getText().toString());
                    changePage_RPA(model);
                    orgFileName = inputAppPoolName;
                    save(model, "", serverName + inputAppPoolName, monitorType);
                }
                intent.putExtra("ServerSeqId", serverName);
                intent.putExtra("Application_Pool", inputAppPoolName);
                // After either save above, this equals inputAppPoolName.
                intent.putExtra("Org_Application_Pool", orgFileName);
                intent.putExtra("ServerInfo", ServerInfo.toString());
                intent.putExtra("MonitorType", monitorType);
                intent.putExtra("ServiceSeqId", serviceSeqId);
                intent.putExtra("isModify", isModify);
                intent.putExtra("firstTime", firstTime);
                intent.putExtra("isCreateMode", isCreateMode);
                // The ids are sent as strings; for example, [4,9] becomes ["4","9"].
                ArrayList<String> optionData = new ArrayList<String>();
                for (int i = 0; i < TemplateScheduleIdSet.length(); i++) {
                    optionData.add(String.valueOf(TemplateScheduleIdSet.getInt(i)));
                }
                intent.putExtra("TemplateIDs", optionData);
                // In create mode, form values are written into ServiceInfo because the refresh
                // after the picker returns fills the form from it.
                if (isCreateMode) {
                    try {
                        ServiceInfo.put("DisplayServiceName", edt_display_name.getText().toString());
                        ServiceInfo.put("ApplyServerSetting", ((Switch) findViewById(R.id.swh_applyhost_monitorseting).findViewById(R.id.swh_active)).isChecked() ? "Y" : "N");
                        ServiceInfo.put("EnableRPA", switch_enablerpa.isChecked() ? "Y" : "N");
                        ServiceInfo.put("SkillId", SkillId);
                        ServiceInfo.put("SkillName", txt_skill.getText().toString());
                        ServiceInfo.put("Skillkeywords", txt_keywords.getText().toString());
                        ServiceInfo.put("RobotId", RobotId);
                        ServiceInfo.put("RobotName", RobotName);
                    } catch (JSONException e) {
                        CommonFunction.putWarnLog(e);
                    }
                }
            } catch (Exception e) {
                CommonFunction.putWarnLog(e);
            }
            // The exception handler above only logs, so the picker opens even if building some
            // extras failed.
            startActivityForResult(intent, 13);
        }
    }

    /**
     * Identical to the one-argument version apart from the caller's request code. The RPA row uses
     * it with REQUEST_SELECT_SKILL_DETAIL, so the skill picker opens only while the required
     * fields pass validation.
     */
    @Override
    protected void changePage(Class cls, int requestCode) {
        if (RequirementValidation()) {
            Intent intent = new Intent(getApplicationContext(), cls);
            try {
                String inputAppPoolName = edt_pyfile_name.getText().toString().replace(".", "");
                String inputDisplayName = edt_display_name.getText().toString();
                String tmpConfig = read(serverName + orgFileName, monitorType);
                if (!tmpConfig.equals("")) {
                    _iismgmtCofigModel model = gson.fromJson(tmpConfig, _iismgmtCofigModel.class);
                    model.setServerName(serverName);
                    model.setServerIP(getIntent().getStringExtra("ServerName"));
                    model.setDisplayServiceName(inputDisplayName);
                    model.setWebTest_FolderPath(edt_pyfile_path.getText().toString());
                    model.setWebTest_PythonPath(edt_server_ip.getText().toString());
                    model.setWebTest_FileName(edt_pyfile_name.getText().toString());
                    model.setWebTest_Timout(edt_timeout.getText().toString());
                    changePage_RPA(model);
                    orgFileName = inputAppPoolName;
                    save(model, "", serverName + inputAppPoolName, monitorType);
                } else if (!inputAppPoolName.equals("")) {
                    _iismgmtCofigModel model = new _iismgmtCofigModel();
                    model.setServerName(serverName);
                    model.setServerIP(getIntent().getStringExtra("ServerName"));
                    model.setDisplayServiceName(inputDisplayName);
                    model.setWebTest_FolderPath(edt_pyfile_path.getText().toString());
                    model.setWebTest_PythonPath(edt_server_ip.getText().toString());
                    model.setWebTest_FileName(edt_pyfile_name.getText().toString());
                    model.setWebTest_Timout(edt_timeout.getText().toString());
                    changePage_RPA(model);
                    orgFileName = inputAppPoolName;
                    save(model, "", serverName + inputAppPoolName, monitorType);
                }
                intent.putExtra("ServerSeqId", serverName);
                intent.putExtra("Application_Pool", inputAppPoolName);
                intent.putExtra("Org_Application_Pool", orgFileName);
                intent.putExtra("ServerInfo", ServerInfo.toString());
                intent.putExtra("MonitorType", monitorType);
                intent.putExtra("ServiceSeqId", serviceSeqId);
                intent.putExtra("isModify", isModify);
                intent.putExtra("firstTime", firstTime);
                intent.putExtra("isCreateMode", isCreateMode);
                ArrayList<String> optionData = new ArrayList<String>();
                for (int i = 0; i < TemplateScheduleIdSet.length(); i++) {
                    optionData.add(String.valueOf(TemplateScheduleIdSet.getInt(i)));
                }
                intent.putExtra("TemplateIDs", optionData);
                if (isCreateMode) {
                    try {
                        ServiceInfo.put("DisplayServiceName", edt_display_name.getText().toString());
                        ServiceInfo.put("ApplyServerSetting", ((Switch) findViewById(R.id.swh_applyhost_monitorseting).findViewById(R.id.swh_active)).isChecked() ? "Y" : "N");
                        ServiceInfo.put("EnableRPA", switch_enablerpa.isChecked() ? "Y" : "N");
                        ServiceInfo.put("SkillId", SkillId);
                        ServiceInfo.put("SkillName", txt_skill.getText().toString());
                        ServiceInfo.put("Skillkeywords", txt_keywords.getText().toString());
                        ServiceInfo.put("RobotId", RobotId);
                        ServiceInfo.put("RobotName", RobotName);
                    } catch (JSONException e) {
                        CommonFunction.putWarnLog(e);
                    }
                }
            } catch (Exception e) {
                CommonFunction.putWarnLog(e);
            }
            startActivityForResult(intent, requestCode);
        }
    }

    /**
     * Saving happens only when the form is loaded, not read-only, and either changed or new, and
     * it passes validation. Failing validation leaves the screen open. Every other case deletes
     * the stored config and closes with RESULT_CANCELED.
     */
    @Override
    public void onSaveEvent() {
        if (loadFinish && !blReadMode) {
            if (!equalPageInfo() || isCreateMode) {
                if (RequirementValidation()) {
                    // The menu stays disabled until the worker thread below finishes in edit mode.
                    // In create mode the screen finishes at once.
                    setMenuClickEnable(false);
                    final String inputAppPoolName = edt_pyfile_name.getText().toString().replace(".", "");
                    _iismgmtCofigModel model = new _iismgmtCofigModel();
                    // The stored config at the old key is used as the base, so values not on the
                    // form, such as ServiceSeqId, MonitorEnable and AutoStart, reach the outgoing
                    // service.
                    if ((orgFileName != null) && (!orgFileName.equals(""))) {
                        String tmpConfig = read(serverName + orgFileName, monitorType);
                        if (!tmpConfig.equals("")) {
                            model = gson.fromJson(tmpConfig, _iismgmtCofigModel.class);
                        }
                    }
                    model.setWebTest_FolderPath(edt_pyfile_path.getText().toString());
                    model.setWebTest_PythonPath(edt_server_ip.getText().toString());
                    model.setWebTest_FileName(edt_pyfile_name.getText().toString());
                    model.setWebTest_Timout(edt_timeout.getText().toString());
                    model.setServerName(serverName);
                    model.setDisplayServiceName(edt_display_name.getText().toString());
                    model.setApplyServerSetting(((Switch) findViewById(R.id.swh_applyhost_monitorseting).findViewById(R.id.swh_active)).isChecked() ? "Y" : "N");
                    // The config is saved under the new file-name key before the request, for
                    // example "12loginpy".
                    save(model, "", serverName + inputAppPoolName, monitorType);
                    _ServiceInfosModel ServiceInfo = new _ServiceInfosModel();
                    ServiceInfo.setWebTest_FolderPath(model.getWebTest_FolderPath());
                    ServiceInfo.setWebTest_PythonPath(model.getWebTest_PythonPath());
                    ServiceInfo.setWebTest_FileName(model.getWebTest_FileName());
                    ServiceInfo.setWebTest_Timout(model.getWebTest_Timout());
                    try {
                        // The IP comes from ServerInfo's ServerName. A missing key is logged and
                        // the IP is left unset.
                        ServiceInfo.setServerIP(ServerInfo.getString("ServerName"));
                    } catch (JSONException e) {
                        CommonFunction.putWarnLog(e);
                    }
                    ServiceInfo.setServiceSeqId(model.getServiceSeqId());
                    ServiceInfo.setEnableMonitor(model.getMonitorEnable());
                    // Appending "" turns 39 into the text "39".
                    ServiceInfo.setServiceType(monitorType + "");
                    ServiceInfo.setAutoStart(model.getAutoStart());
                    // serverName must hold decimal digits; for example, "12" gives 12. Any other
                    // text makes parseInt throw NumberFormatException here.
                    ServiceInfo.setServerSeqId(Integer.parseInt(serverName));
                    ServiceInfo.setDisplayServiceName(model.getDisplayServiceName());
                    ServiceInfo.setApplyServerSetting(model.getApplyServerSetting());
                    onSaveEvent_RPA(ServiceInfo);
                    ArrayList<String> scheduleIds = new ArrayList<String>();
                    for (int i = 0; i < TemplateScheduleIdSet.length(); i++) {
                        try {
                            scheduleIds.add(String.valueOf(TemplateScheduleIdSet.getInt(i)));
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                    ServiceInfo.setTemplateScheduleIdSet(scheduleIds);
                    if (!isCreateMode) {
                        final String jsonData = gson.toJson(ServiceInfo);
                        showProcess(_mContext.getString(R.string.title_footer_message_savedata));
                        Start(new Thread(new Runnable() {
                            public void run() {
                                try {
                                    // PUTs to "ServiceInfos/<serviceSeqId>". On success the stored
                                    // config file is deleted and the screen closes with
                                    // RESULT_SAVED. A null response or one with an Error key
                                    // leaves the screen open, and only the menu is re-enabled.
                                    JSONObject jsonObjClient2 = onCallAPIProcess(ICommonFunction.httpType.Put, "ServiceInfos/" + serviceSeqId, new JSONObject(jsonData));
                                    if (jsonObjClient2 != null && !jsonObjClient2.has("Error")) {
                                        // The name joins the server id, the file name with its
                                        // dots removed, the monitor type and ".txt"; for example,
                                        // "12loginpy39.txt".
                                        deleteFile(serverName + inputAppPoolName + monitorType + ".txt");
                                        _mHandler.post(new Runnable() {
                                            public void run() {
                                                setResult(RESULT_SAVED);
                                                finish();
                                            }
                                        });
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                // Runs on the worker thread whatever the outcome, so a failed PUT
                                // still lets the user try again.
                                setMenuClickEnable(true);
                            }
                        }));
                    } else {
                        // The full template objects are rebuilt here because the caller keeps new
                        // services locally. Each array entry is turned into text and parsed by
                        // gson, and an entry that fails is logged and skipped.
                        ArrayList<_ScheduleTemplateModel> TemplateScheduleModels = new ArrayList<>();
                        for (int i = 0; i < TemplateScheduleModelSet.length(); i++) {
                            try {
                                _ScheduleTemplateModel tmp = gson.fromJson(TemplateScheduleModelSet.getString(i), _ScheduleTemplateModel.class);
                                TemplateScheduleModels.add(tmp);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                        ServiceInfo.setTemplateScheduleModelSet(TemplateScheduleModels);
                        // An empty display name falls back to the file name; for example, "" with
                        // "login.py" gives "login.py".
                        if (model.getDisplayServiceName().equals(""))
                            ServiceInfo.setDisplayServiceName(model.getWebTest_FileName());
                        else ServiceInfo.setDisplayServiceName(model.getDisplayServiceName());
                        Intent data = new Intent();
                        data.putExtra("ServiceInfo", gson.toJson(ServiceInfo));
                        data.putExtra("ServicePosition", ServicePosition);
                        // The caller receives the new service as JSON together with its list
                        // position. Nothing is sent to the server in create mode.
                        setResult(RESULT_OK, data);
                        finish();
                    }
                }
            } else {
                // Nothing changed on an existing service, so the stored config is removed and the
                // screen is left as cancelled.
                String inputAppPoolName = edt_pyfile_name.getText().toString().replace(".", "");
                deleteFile(serverName + inputAppPoolName + monitorType + ".txt");
                setResult(RESULT_CANCELED);
                finish();
            }
        } else {
            // Reached before loading finishes or in read-only mode.
            String inputAppPoolName = edt_pyfile_name.getText().toString().replace(".", "");
            deleteFile(serverName + inputAppPoolName + monitorType + ".txt");
            setResult(RESULT_CANCELED);
            finish();
        }
    }

    /**
     * Runs after an alert. It drops the stored config for the current file name and closes the
     * screen with RESULT_ERROR.
     */
    @Override
    protected void resumeActionAfterAlert() {
        String inputAppPoolName = edt_pyfile_name.getText().toString().replace(".", "");
        deleteFile(serverName + inputAppPoolName + monitorType + ".txt");
        setResult(RESULT_ERROR);
        finish();
    }

    /**
     * Only asks for confirmation. The answer arrives in showSimpleDialogResult under the request
     * id R.string.menu_title_delete. If the dialog cannot be shown, an error dialog with code 902
     * appears instead.
     */
    @Override
    public void onDeleteEvent() {
        try {
            showSimpleDialog(R.string.menu_title_delete, R.string.alert_confirmcancel_message);
        } catch (Exception e) {
            showErrorDialog("Error", _mContext.getString(R.string.alert_setdataerror), 902);
            return;
        }
    }

    @Override
    protected void onCancelDialog(int reqID) {
        super.onCancelDialog(reqID);
    }

    /**
     * Acts only on the delete confirmation. The stored config is removed first, and any error in
     * that step is ignored. An existing service is then deleted on the server, while a new one is
     * simply dropped by returning its position to the caller.
     */
    @Override
    protected void showSimpleDialogResult(int reqID) {
        if (reqID == R.string.menu_title_delete) {
            try {
                String inputAppPoolName = edt_pyfile_name.getText().toString().replace(".", "");
                deleteFile(serverName + inputAppPoolName + monitorType + ".txt");
            } catch (Exception e) {

            }
            if (!isCreateMode) {
                showProcess(_mContext.getString(R.string.title_footer_message_deletedata));
                Start(new Thread(new Runnable() {
                    public void run() {
                        try {
                            // DELETEs "ServiceInfos/<serviceSeqId>". Only a non-null response
                            // without an Error key sets RESULT_DELETE and finishes, and it does so
                            // from this worker thread.
                            JSONObject jsonObjClient2 = onCallAPIProcess(ICommonFunction.httpType.Delete, "ServiceInfos/" + serviceSeqId, null);
                            if (jsonObjClient2 != null && !jsonObjClient2.has("Error")) {
                                setResult(RESULT_DELETE);
                                finish();
                            }
                        } catch (JSONException e) {
                            CommonFunction.putWarnLog(e);
                        }
                    }
                }));
            } else {
                Intent data = new Intent();
                data.putExtra("DeleteServicePosition", ServicePosition);
                setResult(RESULT_DELETE, data);
                finish();
            }
        }
    }

    /**
     * Fills the last-check values, the display name and the RPA fields from a JSON object in that
     * order. A missing key throws JSONException to the caller and leaves the fields before it
     * already set.
     */
    @Override
    public void onCovertData(JSONObject jsonObjClient) throws JSONException {
        txt_last_checktime.setText(jsonObjClient.getString("LastCheckTime"));
        txt_last_excute_staus.setText(jsonObjClient.getString("LastExcuteStatus"));
        txt_last_staus.setText(jsonObjClient.getString("LastStatus"));
        txt_last_responsetime.setText(jsonObjClient.getString("LastResponseTime"));
        txt_last_message.setText(jsonObjClient.getString("LastMessage"));
        edt_display_name.setText(jsonObjClient.getString("DisplayServiceName"));
        onCovertData_RPA(jsonObjClient);
    }

    /**
     * Checks every rule and marks each failing field, then focuses the first one, in the order
     * Python path, test folder, file name, timeout. For example, an empty path and timeout mark
     * both fields and focus the path. An empty timeout also fails tryParse, so its message ends up
     * being the positive-integer one.
     */
    @Override
    protected boolean RequirementValidation() {
        boolean cancel = false;
        View focusView = null;
        if (edt_server_ip.getText().toString().equals("")) {
            edt_server_ip.setError(_mContext.getString(R.string.title_webtestmgmt_python_folder_path) + _mContext.getString(R.string.validate_notnull_notempty));
            focusView = edt_server_ip;
            cancel = true;
        } else {
            edt_server_ip.setError(null);
        }
        if (edt_pyfile_path.getText().toString().equals("")) {
            edt_pyfile_path.setError(_mContext.getString(R.string.title_webtestmgmt_webtest_folder_path) + _mContext.getString(R.string.validate_notnull_notempty));
            focusView = focusView != null ? focusView : edt_pyfile_path;
            cancel = true;
        } else {
            edt_pyfile_path.setError(null);
        }
        if (edt_pyfile_path.getText().toString().equals("")) {
            edt_pyfile_path.setError(_mContext.getString(R.string.title_webtestmgmt_webtest_folder_path) + _mContext.getString(R.string.validate_notnull_notempty));
            focusView = focusView != null ? focusView : edt_pyfile_path;
            cancel = true;
        } else {
            edt_pyfile_path.setError(null);
        }
        if (edt_pyfile_name.getText().toString().equals("")) {
            edt_pyfile_name.setError(_mContext.getString(R.string.title_webtestmgmt_webtest_filename) + _mContext.getString(R.string.validate_notnull_notempty));
            focusView = focusView != null ? focusView : edt_pyfile_name;
            cancel = true;
        } else {
            edt_pyfile_name.setError(null);
        }
        if (edt_timeout.getText().toString().equals("")) {
            edt_timeout.setError(_mContext.getString(R.string.title_webtestmgmt_webtest_filename) + _mContext.getString(R.string.validate_notnull_notempty));
            focusView = focusView != null ? focusView : edt_timeout;
            cancel = true;
        } else {
            edt_timeout.setError(null);
        }
        if (!tryParse(edt_timeout.getText().toString())) {
            edt_timeout.setError(_mContext.getString(R.string.title_webtestmgmt_webtest_timeout) + _mContext.getString(R.string.validate_positive_integer));
            focusView = focusView != null ? focusView : edt_timeout;
            cancel = true;
        } else {
            edt_timeout.setError(null);
        }
        // requestFocusFromTouch moves focus even when the device is in touch mode, so the first
        // error is brought into view.
        if (focusView != null) focusView.requestFocusFromTouch();
        return !cancel;
    }

    /**
     * Accepts any text that parses to an int of 0 or more. "30" and "0" pass, while "-5", "3.5",
     * "" and "2147483648" (past the int range) fail.
     */
    protected boolean tryParse(String s) {
        try {
            Integer i = Integer.valueOf(Integer.parseInt(s));
            if (i >= 0) {
                return true;
            } else {
                return false;
            }
        } catch (NumberFormatException e) {
            return false;
        }
    }

    /**
     * Only RESULT_OK with data is handled. Request 13 returns schedule templates, and
     * REQUEST_SELECT_SKILL_DETAIL returns a robot skill. Any other result leaves the form as it
     * is.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == RESULT_OK && data != null) {
            if (requestCode == 13) {
                // Each array entry is the JSON text of one template. Both sets are rebuilt
                // together and the names are joined, for example "Weekday,Night". An entry that
                // fails to parse is logged and skipped. Without the extra, the current selection
                // stays.
                if (data.hasExtra("TemplateScheduleStringArray")) {
                    TemplateScheduleIdSet = new JSONArray();
                    TemplateScheduleModelSet = new JSONArray();
                    String TemplateScheduleName = "";
                    String[] TemplateScheduleArray = data.getStringArrayExtra("TemplateScheduleStringArray");
                    for (int i = 0; i < TemplateScheduleArray.length; i++) {
                        try {
                            JSONObject json = new JSONObject(TemplateScheduleArray[i]);
                            TemplateScheduleModelSet.put(json);
                            TemplateScheduleIdSet.put(json.getInt("TemplateScheduleId"));
                            if (!TemplateScheduleName.equals("")) TemplateScheduleName += ",";
                            TemplateScheduleName += json.getString("TemplateScheduleName");
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                    txt_schedule_template.setText(TemplateScheduleName);
                }
            }
            else if(requestCode == REQUEST_SELECT_SKILL_DETAIL) {
                // The skill fields change only when a robot_id was returned.
                if(data.hasExtra("robot_id")) {
                    txt_skill.setText(data.getStringExtra("robot_skill_name"));
                    txt_keywords.setText(data.getStringExtra("robot_skill_keywords"));
                    SkillId = data.getStringExtra("robot_skill");
                    RobotId = data.getStringExtra("robot_id");
                    RobotName = data.getStringExtra("robot_name");
                    try {
                        // The pick is also written into ServiceInfo, so the create-mode refresh
                        // below shows it instead of the older values.
                        ServiceInfo.put("EnableRPA", switch_enablerpa.isChecked() ? "Y" : "N");
                        ServiceInfo.put("SkillId", SkillId);
                        ServiceInfo.put("SkillName", txt_skill.getText().toString());
                        ServiceInfo.put("Skillkeywords", txt_keywords.getText().toString());
                        ServiceInfo.put("RobotId", RobotId);
                        ServiceInfo.put("RobotName", RobotName);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }

            // Only create mode re-renders the form, from ServiceInfo. In edit mode the widgets
            // already hold the values set above.
            if (isCreateMode) {
                onShowContent();
            }
        }
    }
}
