/*
 * Shows, edits or creates one event-log monitor entry for a server, with filter conditions,
 * schedule templates and optional RPA skill settings. onCreate parses the intent extras and calls
 * onShowContent. That method labels and binds the layout, then fills it from a background GET on
 * ServiceInfos or, in create mode, from the ServiceInfo extra. The form is mirrored through read
 * and save into a cache named from serverName, a dot-free file name and monitorType; changePage
 * updates it and onSaveEvent reads it back. onSaveEvent PUTs in edit mode or returns the model in
 * create mode, and onActivityResult merges sub-screen results.
 */
package com.dordeza.nimbuswatch.control;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.text.InputFilter;
import android.text.InputType;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;

import com.dordeza.nimbuswatch.R;
import com.dordeza.nimbuswatch.common.CommonFunction;
import com.dordeza.nimbuswatch.common._dialogCommonFunction;
import com.dordeza.nimbuswatch.interfaces.ICommonFunction;
import com.dordeza.nimbuswatch.interfaces.ICommonValues;
import com.dordeza.nimbuswatch.interfaces.IContentEditEvent;
import com.dordeza.nimbuswatch.menu._editEventMenu;
import com.dordeza.nimbuswatch.model._ScheduleTemplateModel;
import com.dordeza.nimbuswatch.model._ServiceInfosModel;
import com.dordeza.nimbuswatch.model._iismgmtCofigModel;
import com.dordeza.nimbuswatch.model._loginModel;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class EventlogProMgmt_EditContent extends _editEventMenu implements IContentEditEvent {

    /**
     * Settings-mode inputs, last-check labels and view-mode labels. They are all bound in
     * onShowContent, so nothing may touch them before that method has run once. In create mode
     * onShowContent runs again after each accepted sub-screen result and binds them again.
     */
    EditText edt_service_display_name;
    TextView txt_last_checktime;
    TextView txt_last_excute_staus;
    TextView txt_last_staus;
    TextView txt_last_responsetime;
    TextView txt_last_message;
    TextView txt_monitor_logfile_name;
    TextView txt_monitor_logfile_source;
    TextView txt_monitor_logfile_logid;
    EditText edt_logfile_name;
    EditText edt_source_name;
    EditText edt_logid;
    TextView txt_schedule_template;
    /**
     * Read from the isViewMode extra. When true, onShowContent hides the settings panels,
     * onCreateOptionsMenu hides delete, and addCondition gives rows no delete button.
     */
    private boolean isViewMode;
    /**
     * Holds the ServerSeqId extra, not a host name. It prefixes every cache name, and onSaveEvent
     * passes it to Integer.parseInt, so it must be numeric text such as "12".
     */
    private String serverName;
    private JSONObject ServerInfo;
    /**
     * Never reassigned in this class; it is only forwarded as the isModify extra to the
     * sub-screens opened from here.
     */
    private boolean isModify = true;
    JSONObject ServiceInfo;
    /**
     * Read from the ServiceSeqId extra. It builds the ServiceInfos URLs for the GET in
     * onShowContent and for the PUT and DELETE calls.
     */
    private int serviceSeqId;
    private boolean isCreateMode;
    /**
     * Stays -1 unless a ServiceInfo extra came with a ServicePosition. It is returned to the
     * caller in create mode, on save as ServicePosition and on delete as DeleteServicePosition.
     */
    private int ServicePosition = -1;
    /**
     * Appended to every cache name and sent as the MonitorType extra and as ServiceType on save.
     * With serverName "12" and file name "AppLog", the cache file deleted later is
     * "12AppLog18.txt".
     */
    private int monitorType = 18;
    /**
     * Never changed here; it is only forwarded as the firstTime extra.
     */
    private boolean firstTime = false;
    /**
     * Set only after the form has been filled and savePageInfo has taken its snapshot. onSaveEvent
     * refuses to save while it is false, so a Back press during or after a failed load closes the
     * screen instead.
     */
    private boolean loadFinish = false;
    /**
     * Set when the loaded role type is reader. It blocks saving and suppresses the delete button
     * on condition rows added after it is set.
     */
    private boolean blReadMode = false;
    /**
     * Name under which the form cache is currently stored. It starts as the Application_Pool
     * extra, becomes the server IP without dots after a load, and then becomes the event-log file
     * name without slashes and dots whenever changePage writes the cache.
     */
    private String orgFileName;
    LinearLayout eventlog_conditions;
    LinearLayout eventlog_filter_conditions;
    /**
     * Maps each condition row ID to its EventDatas JSON. Loaded rows use their array index (0, 1,
     * 2 and so on) and rows added here use values from -999 to 0. onSaveEvent sends the values in
     * HashMap iteration order, which need not match the order shown on screen.
     */
    private HashMap<Integer, JSONObject> ConditionDataMap;
    /**
     * These two arrays are kept in step: the TemplateScheduleId of the model at index i is the ID
     * at index i. Each place that rebuilds one also rebuilds the other. Both stay null if neither
     * ServerInfo nor the loaded service supplies templates.
     */
    private JSONArray TemplateScheduleModelSet;
    private JSONArray TemplateScheduleIdSet;
    /**
     * Collects the IDs of removed condition rows whose key is above zero, that is, rows loaded
     * from the server at an index of 1 or more.
     */
    private ArrayList<Integer> DeleteFilterIDList;

    /**
     * RPA widgets bound in onShowContent_RPA; configurepanel_campid is the panel that holds the
     * RPA switch and the skill name.
     */
    View configurepanel_campid;
    View configurepanel_keywords;
    Switch switch_enablerpa;
    EditText txt_keywords;
    TextView txt_skill;
    /**
     * RPA identifiers start empty. They are filled from the loaded model, from onCovertData_RPA or
     * from the skill picker result, and written out by onSaveEvent_RPA, changePage_RPA and the
     * create-mode branch of changePage.
     */
    String RobotId = "";

    String RobotName = "";
    String SkillId = "";
    /**
     * Kept in a field so code can detach it before calling setChecked and reattach it afterwards.
     * Without that, filling the form or reverting the switch would fire the account-update dialog
     * again.
     */
    CompoundButton.OnCheckedChangeListener onCheckedChangeRPAListener;
    View.OnClickListener onCheckedRPAListener;
    @Override
    protected void onCreate() {
        setContentView(R.layout.content_eventlogpromgmt_editpanel);
        ConditionDataMap = new HashMap<>();
        DeleteFilterIDList = new ArrayList<>();
        isViewMode = getIntent().getBooleanExtra("isViewMode", false);
        isCreateMode = getIntent().getBooleanExtra("isCreateMode", false);
        try {
            // A JSONException anywhere in this block is only logged and skips the remaining steps,
            // so the template arrays can stay unset.
            ServerInfo = new JSONObject(getIntent().getStringExtra("ServerInfo"));
            if (getIntent().hasExtra("ServiceInfo")) {
                ServiceInfo = new JSONObject(getIntent().getStringExtra("ServiceInfo"));
                ServicePosition = getIntent().getIntExtra("ServicePosition", -1);
            }

            // isNull is true both for a missing key and for an explicit JSON null, so either case
            // leaves the template arrays null.
            if (!ServerInfo.isNull("TemplateScheduleModelSet")) {
                TemplateScheduleModelSet = ServerInfo.getJSONArray("TemplateScheduleModelSet");
            }

            if (!ServerInfo.isNull("TemplateScheduleIdSet")) {
                TemplateScheduleIdSet = ServerInfo.getJSONArray("TemplateScheduleIdSet");
            }

            // In create mode, templates from the ServiceInfo extra replace those from ServerInfo
            // when there is at least one. The ID array is rebuilt from them:
            // [{TemplateScheduleId:4},{TemplateScheduleId:9}] gives [4,9]. If ServiceInfo has no
            // such array, getJSONArray throws and the catch below only logs it.
            if (isCreateMode) {
                JSONArray TemplateIds = ServiceInfo.getJSONArray("TemplateScheduleModelSet");
                if (TemplateIds != null && TemplateIds.length() != 0) {
                    TemplateScheduleModelSet = TemplateIds;
                    TemplateScheduleIdSet = new JSONArray();
                    for (int i = 0; i < TemplateIds.length(); i++) {
                        TemplateScheduleIdSet.put(TemplateIds.getJSONObject(i).getInt("TemplateScheduleId"));
                    }
                }
            }
        } catch (JSONException e) {
            CommonFunction.putWarnLog(e);
        }
        // The Application_Pool extra may be absent, which leaves orgFileName null. The save path
        // checks for that before reading the cache.
        orgFileName = getIntent().getExtras().getString("Application_Pool");
        // Only an existing entry shown read-only gets its display name as the title; edit and
        // create screens keep the default title.
        if (!isCreateMode && isViewMode) {
            if (ServiceInfo != null) {
                if (ServiceInfo.has("DisplayServiceName")) {
                    try {
                        this.setTitle(ServiceInfo.getString("DisplayServiceName"));
                    } catch (JSONException e) {
                        CommonFunction.putWarnLog(e);
                    }
                }
            }
        }
        // Called after setContentView, so the findViewById lookups in onShowContent can resolve.
        onShowDirection();
        onShowContent();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);
        if (isViewMode) {
            MenuItem menuItemDelete = menu.findItem(R.id.action_content_delete);
            if (menuItemDelete != null) {
                menuItemDelete.setVisible(false);
            }
        }
        return true;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (newConfig.orientation != Configuration.ORIENTATION_LANDSCAPE) {
            int orientation = newConfig.orientation;
        }
    }

    @Override
    public void onShowDirection() {
        if (this.getResources().getConfiguration().orientation != Configuration.ORIENTATION_LANDSCAPE) {
            int orientation = this.getResources().getConfiguration().orientation;
        }
    }

    /**
     * Must run before the form is filled, because the load code reads switch_enablerpa, txt_skill
     * and txt_keywords and installs onCheckedChangeRPAListener, which is only created here. Both
     * listeners are built but not attached; the fill code attaches them.
     */
    public void onShowContent_RPA(){
        ((TextView)(findViewById(R.id.configurepanel_rpaenable).findViewById(R.id.txt_field))).setText(_mContext.getString(R.string.field_setting_rpaevent));
        ((TextView)(findViewById(R.id.configurepanel_rpaenable).findViewById(R.id.txt_field2))).setText(_mContext.getString(R.string.field_setting_skill));
        ((TextView)(findViewById(R.id.configurepanel_keywords).findViewById(R.id.txt_field))).setText(_mContext.getString(R.string.field_setting_keywords));
        configurepanel_campid = findViewById(R.id.configurepanel_rpaenable);
        configurepanel_keywords = findViewById(R.id.configurepanel_keywords);
        switch_enablerpa = (Switch) configurepanel_campid.findViewById(R.id.swh_active);
        // Attached to the whole RPA panel only while RPA is on. Tapping the panel opens the skill
        // picker through the two-argument changePage, which first writes the form to the cache.
        onCheckedRPAListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // REQUEST_SELECT_SKILL_DETAIL returns the chosen robot and skill to onActivityResult.
                changePage(RPADetailContent_SelectList.class, REQUEST_SELECT_SKILL_DETAIL);
            }
        };
        txt_keywords = configurepanel_keywords.findViewById(R.id.edt_value);
        txt_skill = configurepanel_campid.findViewById(R.id.txt_value);

        // Shows the extra RPA panel only when the stored RPAEnable value contains Y; otherwise the
        // panel is removed from the layout.
        if(cf.read(_mContext,"RPAEnable",103).contains("Y")){
            findViewById(R.id.other_setting_content2).setVisibility(View.VISIBLE);
        }else{
            findViewById(R.id.other_setting_content2).setVisibility(View.GONE);
        }


        // Switch handler: the body is posted back to the UI thread. Turning RPA on while the
        // account's RPAEnable is N asks for confirmation first. If the account already allows RPA,
        // the skill fields simply appear. Turning RPA off hides the skill name, the keywords and
        // the second label, and detaches the panel click.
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
                                    if(getLoginModel().getRPAEnable().equals("N")) {
                                        showSimpleDialog(R.string.field_setting_enablerpa, R.string.field_setting_enablerpa_desc, new _dialogCommonFunction.dialogSimpleCallback() {
                                            @Override
                                            public void onCancelClick() {
                                                // Cancel puts the switch back. The listener is
                                                // detached around setChecked so that this reversal
                                                // does not reopen the dialog.
                                                buttonView.setOnCheckedChangeListener(null);
                                                buttonView.setChecked(!isChecked);
                                                buttonView.setOnCheckedChangeListener(onCheckedChangeRPAListener);
                                            }
                                            @Override
                                            public void onOkClick() {
                                                // The account update below runs in every mode.
                                                {
                                                    showProcess(_mContext.getString(R.string.title_footer_message_savedata));
                                                    // While the account update runs, the switch is
                                                    // disabled and has no listener, so a second tap
                                                    // cannot start a second request.
                                                    buttonView.setEnabled(false);
                                                    buttonView.setOnCheckedChangeListener(null);
                                                    Start(new Thread(new Runnable() {
                                                        @Override
                                                        public void run() {
                                                            try {
                                                                _loginModel loginModel = getLoginModel();
                                                                loginModel.setRPAEnable("Y");
                                                                loginModel.setCAMPID(loginModel.getCAMPID());
                                                                // Sends the whole login model, serialised with gson
                                                                // and with RPAEnable set to Y, as a PUT to
                                                                // users/{UserSeqId}. A response without an Error key
                                                                // counts as success.
                                                                JSONObject responseJSON = onCallAPIProcess(ICommonFunction.httpType.Put, "users/" + loginModel.getUserSeqId(), new JSONObject(gson.toJson(loginModel)));
                                                                if (responseJSON != null && !responseJSON.has("Error")) {
                                                                    try {
                                                                        loginModel.setRPAEnable("Y");
                                                                        // The login model is saved locally only after the
                                                                        // server accepts the change, so later checks of
                                                                        // getRPAEnable see Y and skip this dialog.
                                                                        saveLoginModel(loginModel);
                                                                        _mHandler.post(new Runnable() {
                                                                            @Override
                                                                            public void run() {
                                                                                txt_skill.setVisibility(View.VISIBLE);
                                                                                configurepanel_keywords.setVisibility(View.VISIBLE);
                                                                                configurepanel_campid.findViewById(R.id.txt_field2).setVisibility(View.VISIBLE);
                                                                                findViewById(R.id.configurepanel_rpaenable).setOnClickListener(onCheckedRPAListener);
                                                                                buttonView.setOnCheckedChangeListener(null);
                                                                                // Sets the switch to the requested state with the
                                                                                // listener detached, then enables it again so the
                                                                                // user can turn RPA off later.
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
                                                                            // On a failed or Error response the switch returns
                                                                            // to off, is enabled again and a failure notice is
                                                                            // shown.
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
                                    }else{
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
     * Copies the RPA switch state as Y or N, the robot and skill IDs, the skill name shown and the
     * keywords typed into the service model that onSaveEvent sends.
     */
    public void onSaveEvent_RPA(_ServiceInfosModel model){
        model.setEnableRPA(switch_enablerpa.isChecked()?"Y":"N");

        model.setRobotId(RobotId);
        model.setRobotName(RobotName);
        model.setSkillId(SkillId);
        model.setSkillName(txt_skill.getText().toString());
        model.setSkillkeywords(txt_keywords.getText().toString());
    }


    /**
     * Reads SkillName, Skillkeywords, RobotId, RobotName and SkillId. getString throws on any
     * missing key, which ends the caller's onCovertData with a JSONException.
     */
    public void onCovertData_RPA(JSONObject created) throws JSONException {
        txt_skill.setText(created.getString("SkillName"));
        txt_keywords.setText(created.getString("Skillkeywords"));
        RobotId= created.getString("RobotId");
        RobotName=  created.getString("RobotName");
        SkillId=  created.getString("SkillId");
    }

    /**
     * Writes the same RPA fields into the cached config model, so a sub-screen that reads the
     * cache sees the current skill choice.
     */
    protected void changePage_RPA(_iismgmtCofigModel model) {
        model.setSkillId(SkillId);
        model.setSkillName(txt_skill.getText().toString());
        model.setSkillkeywords(txt_keywords.getText().toString());
        model.setRobotId(RobotId);
        model.setRobotName(RobotName);
        model.setEnableRPA(switch_enablerpa.isChecked()?"Y":"N");
    }
    @Override
    public void onShowContent() {
        if (isViewMode) {
            findViewById(R.id.setting_content).setVisibility(View.GONE);
            findViewById(R.id.other_setting_content).setVisibility(View.GONE);

            findViewById(R.id.monitor_content).setVisibility(View.VISIBLE);
            findViewById(R.id.hint_retry_message).setVisibility(View.GONE);
            ((TextView) findViewById(R.id.monitor_content_title).findViewById(R.id.txt_title)).setText(R.string.title_monitorlist);

            ((TextView) findViewById(R.id.monitor_logfile_name).findViewById(R.id.txt_field)).setText(R.string.field_title_eventlogmgmt_logfile_name);
            ((TextView) findViewById(R.id.monitor_logfile_souce).findViewById(R.id.txt_field)).setText(R.string.field_title_eventlogmgmt_source_name);
            ((TextView) findViewById(R.id.monitor_logfile_logid).findViewById(R.id.txt_field)).setText(R.string.field_title_eventlogmgmt_logid);

        } else {
            findViewById(R.id.last_info_content).setVisibility(View.GONE);
            if (isCreateMode) {
                findViewById(R.id.last_modify).setVisibility(View.GONE);
            } else {
                findViewById(R.id.last_modify).setVisibility(View.VISIBLE);
            }
            // The add button beside the log file name is hidden outside view mode; filter
            // conditions are added through the img_touch control on the filter row instead.
            findViewById(R.id.eventlogpromgmt_logfile_name).findViewById(R.id.btn_add).setVisibility(View.GONE);
        }

        // The value text of the schedule row is hidden; txt_schedule_template is bound to the
        // row's txt_field, so the joined template names replace that label.
        findViewById(R.id.lnl_schedule_template).findViewById(R.id.txt_value).setVisibility(View.GONE);
        ((TextView) (findViewById(R.id.eventlogpromgmt_last_check_info).findViewById(R.id.txt_title))).setText(R.string.field_title_last_check_info);
        ((TextView) (findViewById(R.id.hint_eventlogpromgmt_last_check_info).findViewById(R.id.txt_hint))).setText(_mContext.getString(R.string.hint_last_check_info));
        ((TextView) (findViewById(R.id.eventlogpromgmt_last_check_time).findViewById(R.id.txt_field))).setText(R.string.field_title_last_check_time);
        ((TextView) (findViewById(R.id.eventlogpromgmt_last_check_excute_status).findViewById(R.id.txt_field))).setText(R.string.field_excute_status);
        ((TextView) (findViewById(R.id.eventlogpromgmt_last_check_status).findViewById(R.id.txt_field))).setText(R.string.field_title_last_check_status);
        ((TextView) (findViewById(R.id.eventlogpromgmt_last_check_response_time).findViewById(R.id.txt_field))).setText(R.string.field_title_last_check_response_time);
        ((TextView) (findViewById(R.id.eventlogpromgmt_last_check_message).findViewById(R.id.txt_field))).setText(R.string.field_title_last_check_message);

        ((TextView) (findViewById(R.id.setting_info).findViewById(R.id.txt_title))).setText(R.string.title_eventlogmgmt_monitorlist);
        // The same hint_event_level text appears both under the settings title and in the level
        // hint below.
        findViewById(R.id.setting_info).findViewById(R.id.txt_desc).setVisibility(View.VISIBLE);
        ((TextView) (findViewById(R.id.setting_info).findViewById(R.id.txt_desc))).setText(R.string.hint_event_level);
        ((TextView) (findViewById(R.id.hint_monitor_logfile_level).findViewById(R.id.txt_hint))).setText(R.string.hint_event_level);

        ((TextView) (findViewById(R.id.eventlogpromgmt_logfile_name).findViewById(R.id.txt_field))).setText(R.string.field_title_eventlogmgmt_logfile_name);
        ((TextView) (findViewById(R.id.eventlogpromgmt_display_name).findViewById(R.id.txt_field))).setText(R.string.field_title_eventlogmgmt_display_name);
        ((TextView) (findViewById(R.id.eventlogpromgmt_source_name).findViewById(R.id.txt_field))).setText(R.string.field_title_eventlogmgmt_source_name);
        ((TextView) (findViewById(R.id.eventlogpromgmt_logid).findViewById(R.id.txt_field))).setText(R.string.field_title_eventlogmgmt_logid);
        ((TextView) (findViewById(R.id.lnl_schedule_template).findViewById(R.id.txt_field))).setText(R.string.field_title_scheduletemplate);

        ((TextView) (findViewById(R.id.eventlog_filter_conditions).findViewById(R.id.txt_field))).setText(_mContext.getString(R.string.field_eventlog_filter_conditions));
        ((TextView) (findViewById(R.id.hint_eventlog_filter_conditions).findViewById(R.id.txt_hint))).setText(_mContext.getString(R.string.hint_eventlog_filter_conditions));

        ((TextView) (findViewById(R.id.configure_notice_info).findViewById(R.id.txt_title))).setText(_mContext.getString(R.string.field_title_configure_notice_info));
        ((TextView) (findViewById(R.id.swh_applyhost_monitorseting).findViewById(R.id.txt_field))).setText(_mContext.getString(R.string.field_server_apply_monitor_settings));

        ((TextView) (findViewById(R.id.hint_retry_message).findViewById(R.id.txt_hint))).setText(_mContext.getString(R.string.field_notretry));
        ((TextView) (findViewById(R.id.hint_other_message).findViewById(R.id.txt_hint))).setText(_mContext.getString(R.string.hint_monitortime));

        ((TextView) (findViewById(R.id.last_modify_title).findViewById(R.id.txt_title))).setText(R.string.field_title_lastinfo);
        ((TextView) (findViewById(R.id.last_modify_user).findViewById(R.id.txt_field))).setText(R.string.field_modify_user);
        ((TextView) (findViewById(R.id.last_modify_date).findViewById(R.id.txt_field))).setText(R.string.field_modify_date);

        // Last-check labels; they are filled from the loaded model or by onCovertData.
        txt_last_checktime = findViewById(R.id.eventlogpromgmt_last_check_time).findViewById(R.id.txt_value);
        txt_last_excute_staus = findViewById(R.id.eventlogpromgmt_last_check_excute_status).findViewById(R.id.txt_value);
        txt_last_staus = findViewById(R.id.eventlogpromgmt_last_check_status).findViewById(R.id.txt_value);
        txt_last_responsetime = findViewById(R.id.eventlogpromgmt_last_check_response_time).findViewById(R.id.txt_value);
        txt_last_message = findViewById(R.id.eventlogpromgmt_last_check_message).findViewById(R.id.txt_value);


        // The log file name field is read-only (see below). It is also the one required field in
        // RequirementValidation, so it must be filled from data.
        edt_logfile_name = findViewById(R.id.eventlogpromgmt_logfile_name).findViewById(R.id.edt_value);
        eventlog_filter_conditions = findViewById(R.id.eventlog_filter_conditions);
        eventlog_conditions = findViewById(R.id.eventlog_conditions);
        edt_service_display_name = findViewById(R.id.eventlogpromgmt_display_name).findViewById(R.id.edt_value);
        txt_schedule_template = findViewById(R.id.lnl_schedule_template).findViewById(R.id.txt_field);

        edt_source_name = findViewById(R.id.eventlogpromgmt_source_name).findViewById(R.id.edt_value);
        edt_logid = findViewById(R.id.eventlogpromgmt_logid).findViewById(R.id.edt_value);

        txt_monitor_logfile_name = findViewById(R.id.monitor_logfile_name).findViewById(R.id.txt_value);
        txt_monitor_logfile_source = findViewById(R.id.monitor_logfile_souce).findViewById(R.id.txt_value);
        txt_monitor_logfile_logid = findViewById(R.id.monitor_logfile_logid).findViewById(R.id.txt_value);


        // Length caps of 50 characters for the display name and 100 for the others are enforced
        // while typing; the event ID field also gets a numeric keyboard.
        edt_service_display_name.setFilters(new InputFilter[]{new InputFilter.LengthFilter(50)});
        edt_logfile_name.setFilters(new InputFilter[]{new InputFilter.LengthFilter(100)});
        edt_source_name.setFilters(new InputFilter[]{new InputFilter.LengthFilter(100)});
        edt_logid.setFilters(new InputFilter[]{new InputFilter.LengthFilter(100)});
        edt_logid.setInputType(InputType.TYPE_CLASS_NUMBER);

        edt_service_display_name.setHint(R.string.hint_displayname);
        edt_source_name.setHint(_mContext.getString(R.string.hint_eventlog));
        edt_logid.setHint(_mContext.getString(R.string.hint_eventlog));
        edt_logfile_name.setEnabled(false);
        edt_logfile_name.setFocusable(false);
        // Both IDs come from the extras bundle and are used by every later request and cache name;
        // getInt returns 0 if ServiceSeqId is absent.
        serverName = getIntent().getExtras().getString("ServerSeqId");
        serviceSeqId = getIntent().getExtras().getInt("ServiceSeqId");

        // Runs before the data fill below, which relies on the RPA fields and listener created
        // there.
        onShowContent_RPA();
        if (!this.isViewMode) {
            // The + control on the filter row opens the condition editor. Its result arrives in
            // onActivityResult under REQUEST_ADD_EVENTLOG_CONDITIONS and becomes a new row with a
            // negative key.
            eventlog_filter_conditions.findViewById(R.id.img_touch).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(EventlogProMgmt_EditContent.this, EventlogProMgmt_Filter_Condition_CreateContent.class);
                    intent.putExtra("ServerSeqId", serverName);
                    // Only dots are removed from the file name passed here. REQUEST_ADD_EVENTLOG_CONDITIONS
                    // returns the new filter condition.
                    intent.putExtra("Application_Pool", edt_logfile_name.getText().toString().replace(".", ""));
                    intent.putExtra("Org_Application_Pool", orgFileName);
                    intent.putExtra("ServerInfo", ServerInfo.toString());
                    intent.putExtra("MonitorType", monitorType);
                    intent.putExtra("ServiceSeqId", serviceSeqId);
                    intent.putExtra("isModify", isModify);
                    intent.putExtra("firstTime", firstTime);
                    startActivityForResult(intent, REQUEST_ADD_EVENTLOG_CONDITIONS);
                }
            });
        } else {
            eventlog_filter_conditions.findViewById(R.id.img_touch).setVisibility(View.GONE);
        }

        if (findViewById(R.id.lnl_schedule_template) != null) {
            // Opens the template selector through the one-argument changePage, which writes the
            // form to the cache and uses request code 13. onActivityResult handles that code by
            // rebuilding both template arrays.
            findViewById(R.id.lnl_schedule_template).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    changePage(ScheduleTemplate_SelectContent.class);
                }
            });
        }

        ((Switch) findViewById(R.id.swh_applyhost_monitorseting).findViewById(R.id.swh_active)).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean checked) {
                findViewById(R.id.lnl_settings_content).setVisibility(checked ? View.GONE : View.VISIBLE);
            }
        });

        // Existing entries load on a worker thread and post the fill to the UI thread; loadFinish
        // stays false until that fill ends.
        if (!isCreateMode) {

            showProcess(_mContext.getString(R.string.title_footer_message_loaddata));
            Start(new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        // For serviceSeqId 57 in edit mode this requests
                        // "ServiceInfos/?ServiceSeqId=57&GetMode=GetSettingDetail", while view
                        // mode omits GetMode. A null response throws on toString and ends in the
                        // catch below, which hides the progress and shows the failure notice.
                        String strMessage = onCallAPIProcess(ICommonFunction.httpType.Get, "ServiceInfos/?ServiceSeqId=" + serviceSeqId + (!isViewMode ? "&GetMode=GetSettingDetail" : ""), null).toString();
                        // A failed load has already hidden the progress and shown the error. The screen
                        // stays unfilled, and Back closes it, as loadFinish stays false.
                        if (new JSONObject(strMessage).has("Error")) return;
                        // The cache is read on the worker thread before posting. It is read under
                        // the initial orgFileName, before the fill below renames it.
                        final String tmpConfig = read(serverName + orgFileName, monitorType);

                        _mHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                _iismgmtCofigModel model = new _iismgmtCofigModel();
                                // strMessage holds serialised JSON and so is never empty here,
                                // which means this branch always runs.
                                if (!tmpConfig.equals("") || !strMessage.equals("")) {

                                    new JSONArray();
                                    try {
                                        JSONArray dataJSONArray;
                                        dataJSONArray = new JSONObject(strMessage).getJSONArray("Result");
                                        // Only the first element of Result is used. If parsing
                                        // fails, the catch logs it and the form is filled from a
                                        // blank model.
                                        model = gson.fromJson(dataJSONArray.getJSONObject(0).toString(), _iismgmtCofigModel.class);
                                        save(model, "", serverName + model.getServerIP().replace(".", ""), monitorType);
                                    } catch (Exception ex) {
                                        CommonFunction.putWarnLog(ex);
                                    }
                                    orgFileName = model.getServerIP().replace(".", "");
                                    txt_last_checktime.setText(model.getLastCheckTime());
                                    txt_last_excute_staus.setText(model.getLastExcuteStatus());
                                    txt_last_staus.setText(model.getLastStatus());
                                    txt_last_responsetime.setText(String.valueOf(model.getLastResponseTime()));
                                    txt_last_message.setText(model.getLastMessage());
                                    setLastMessageClick(R.id.eventlogpromgmt_last_check_message, model.getDisplayServiceName(), model.getLastMessage());
                                    // The log file field is set twice; the later call leaves it
                                    // holding the event-log file, not the service name.
                                    edt_logfile_name.setText(model.getWindowsService());
                                    edt_service_display_name.setText(model.getDisplayServiceName());
                                    edt_logfile_name.setText(model.getEventLogFile());
                                    edt_logid.setText(model.getEventLogCode());
                                    edt_source_name.setText(model.getEventLogSource());
                                    ((TextView) findViewById(R.id.last_modify_user).findViewById(R.id.txt_value)).setText(model.getModifyUser());
                                    ((TextView) findViewById(R.id.last_modify_date).findViewById(R.id.txt_value)).setText(model.getModifyDate());
                                    txt_monitor_logfile_name.setText(model.getEventLogFile());
                                    txt_monitor_logfile_source.setText(model.getEventLogSource());
                                    txt_monitor_logfile_logid.setText(model.getEventLogCode());
                                    txt_keywords.setText(model.getSkillkeywords());
                                    txt_skill.setText(model.getSkillName());
                                    RobotId= model.getRobotId();
                                    RobotName=  model.getRobotName();
                                    SkillId=  model.getSkillId();

                                    // The listener is detached while the switch is set from data,
                                    // so loading never triggers the account-update dialog.
                                    switch_enablerpa.setOnCheckedChangeListener(null);
                                    switch_enablerpa.setChecked(model.getEnableRPA().equals("Y"));
                                    // If the entry has RPA on but the account does not allow RPA,
                                    // the switch shows off and the skill fields are hidden.
                                    // RobotId, RobotName and SkillId keep their loaded values.
                                    if(model.getEnableRPA().equals("Y")){
                                        if(getLoginModel().getRPAEnable().equals("N")){
                                            switch_enablerpa.setChecked(false);
                                            txt_skill.setVisibility(View.GONE);
                                            configurepanel_keywords.setVisibility(View.GONE);
                                            configurepanel_campid.findViewById(R.id.txt_field2).setVisibility(View.GONE);
                                            findViewById(R.id.configurepanel_rpaenable).setOnClickListener(null);
                                        }else{
                                            txt_skill.setVisibility(View.VISIBLE);
                                            configurepanel_keywords.setVisibility(View.VISIBLE);
                                            configurepanel_campid.findViewById(R.id.txt_field2).setVisibility(View.VISIBLE);
                                            findViewById(R.id.configurepanel_rpaenable).setOnClickListener(onCheckedRPAListener);
                                        }

                                    }else{
                                        txt_skill.setVisibility(View.GONE);
                                        configurepanel_keywords.setVisibility(View.GONE);
                                        configurepanel_campid.findViewById(R.id.txt_field2).setVisibility(View.GONE);
                                        findViewById(R.id.configurepanel_rpaenable).setOnClickListener(null);
                                    }
                                    switch_enablerpa.setOnCheckedChangeListener(onCheckedChangeRPAListener);
                                    // Edit mode only. Templates from the loaded model replace the
                                    // arrays only when there is at least one; otherwise the arrays
                                    // from ServerInfo stay in place and are what the loop below
                                    // labels.
                                    if (!isViewMode) {
                                        boolean ApplyServerSetting = model.getApplyServerSetting().equals("Y");
                                        findViewById(R.id.lnl_settings_content).setVisibility(ApplyServerSetting ? View.GONE : View.VISIBLE);
                                        ((Switch) findViewById(R.id.swh_applyhost_monitorseting).findViewById(R.id.swh_active)).setChecked(ApplyServerSetting);

                                        ArrayList<_ScheduleTemplateModel> TmpTemplateScheduleSetModel = model.getTemplateScheduleModelSet();
                                        if (TmpTemplateScheduleSetModel.size() != 0) {
                                            TemplateScheduleModelSet = new JSONArray();
                                            TemplateScheduleIdSet = new JSONArray();
                                        }
                                        JSONObject stringObj;
                                        // Joins names with commas and no spaces: "Daily" and
                                        // "Weekend" give "Daily,Weekend".
                                        String tempStr = "";
                                        for (int i = 0; i < TmpTemplateScheduleSetModel.size(); i++) {
                                            try {
                                                stringObj = new JSONObject(gson.toJson(TmpTemplateScheduleSetModel.get(i)));
                                                TemplateScheduleModelSet.put(stringObj);
                                                TemplateScheduleIdSet.put(stringObj.getInt("TemplateScheduleId"));
                                            } catch (JSONException e) {
                                                e.printStackTrace();
                                            }
                                        }
                                        for (int i = 0; i < TemplateScheduleModelSet.length(); i++) {
                                            try {
                                                JSONObject element;
                                                element = TemplateScheduleModelSet.getJSONObject(i);
                                                try {
                                                    if (!tempStr.equals("")) {
                                                        tempStr += ",";
                                                    }
                                                    tempStr += element.getString("TemplateScheduleName");
                                                } catch (JSONException e) {
                                                    e.printStackTrace();
                                                }
                                            } catch (JSONException e) {
                                                e.printStackTrace();
                                            }
                                        }

                                        txt_schedule_template.setText(tempStr);
                                    }

                                    // This runs before the condition rows are added below, so
                                    // addCondition already sees blReadMode and adds no delete
                                    // buttons. setChildEnable disables every child under the root
                                    // view.
                                    if (model.getRoleType().toLowerCase(Locale.ENGLISH).equals("reader")) {
                                        setChildEnable(_mRootView, false);
                                        blReadMode = true;

                                        eventlog_filter_conditions.findViewById(R.id.img_touch).setVisibility(View.GONE);
                                    }

                                    new JSONArray();
                                    // EventDatas is a JSON string holding an array. Each element
                                    // becomes a row keyed by its index, with text such as "Level :
                                    // Error". A parse error stops at that element, and the rows
                                    // added so far stay.
                                    if (model.getEventDatas() != null && !model.getEventDatas().isEmpty()) {
                                        try {
                                            JSONArray EventDatasArray = new JSONArray(model.getEventDatas());
                                            for (int i = 0; i < EventDatasArray.length(); i++) {
                                                JSONObject tempJSON = (JSONObject) EventDatasArray.get(i);
                                                String showString = tempJSON.getString("EventDataName") + " : " + tempJSON.getString("EventDataValue");

                                                addCondition(i, showString, tempJSON);
                                            }
                                        } catch (Exception ex) {

                                        }
                                    }
                                    // The snapshot is taken after every field is filled, so
                                    // equalPageInfo in onSaveEvent reports a change only for edits
                                    // the user made. loadFinish is set only after the snapshot
                                    // exists.
                                    savePageInfo();
                                    loadFinish = true;
                                    hideProcess();
                                }
                            }

                        });
                    } catch (Exception ex) {
                        // Any failure before the UI post, including an unreadable response, ends
                        // here: the progress is hidden and a failure notice is shown on the UI
                        // thread.
                        CommonFunction.putWarnLog(ex);
                        _mHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                hideProcess();
                                showNoticeDialog(_mContext.getString(R.string.app_name), _mContext.getString(R.string.field_setting_fail));
                            }
                        });
                    }
                }
            }));

        } else {
            // Create mode fills synchronously from the ServiceInfo extra. changePage and
            // onActivityResult have written the current form values into that object, so this
            // re-fill keeps them.
            _iismgmtCofigModel model = new _iismgmtCofigModel();
            try {
                model = gson.fromJson(ServiceInfo.toString(), _iismgmtCofigModel.class);
                save(model, "", serverName + model.getServerIP().replace(".", ""), monitorType);
            } catch (Exception ex) {
                CommonFunction.putWarnLog(ex);
            }
            // As in the load path, the cache suffix becomes the server IP without dots, matching
            // the name used by the save just above.
            orgFileName = model.getServerIP().replace(".", "");
            txt_last_checktime.setText(model.getLastCheckTime());
            txt_last_excute_staus.setText(model.getLastExcuteStatus());
            txt_last_staus.setText(model.getLastStatus());
            txt_last_responsetime.setText(String.valueOf(model.getLastResponseTime()));
            txt_last_message.setText(model.getLastMessage());
            setLastMessageClick(R.id.eventlogpromgmt_last_check_message, model.getDisplayServiceName(), model.getLastMessage());
            edt_logfile_name.setText(model.getWindowsService());
            edt_service_display_name.setText(model.getDisplayServiceName());
            edt_logfile_name.setText(model.getEventLogFile());
            edt_logid.setText(model.getEventLogCode());
            edt_source_name.setText(model.getEventLogSource());
            ((TextView) findViewById(R.id.last_modify_user).findViewById(R.id.txt_value)).setText(model.getModifyUser());
            ((TextView) findViewById(R.id.last_modify_date).findViewById(R.id.txt_value)).setText(model.getModifyDate());
            model.getServerIP();
            txt_monitor_logfile_name.setText(model.getEventLogFile());
            txt_monitor_logfile_source.setText(model.getEventLogSource());
            txt_monitor_logfile_logid.setText(model.getEventLogCode());
            txt_keywords.setText(model.getSkillkeywords());
            txt_skill.setText(model.getSkillName());
            RobotId= model.getRobotId();
            RobotName=  model.getRobotName();
            SkillId=  model.getSkillId();
            switch_enablerpa.setOnCheckedChangeListener(null);
            switch_enablerpa.setChecked(model.getEnableRPA().equals("Y"));
            if(model.getEnableRPA().equals("Y")){
                if(getLoginModel().getRPAEnable().equals("N")){
                    switch_enablerpa.setChecked(false);
                    txt_skill.setVisibility(View.GONE);
                    configurepanel_keywords.setVisibility(View.GONE);
                    configurepanel_campid.findViewById(R.id.txt_field2).setVisibility(View.GONE);
                    findViewById(R.id.configurepanel_rpaenable).setOnClickListener(null);
                }else{
                    txt_skill.setVisibility(View.VISIBLE);
                    configurepanel_keywords.setVisibility(View.VISIBLE);
                    configurepanel_campid.findViewById(R.id.txt_field2).setVisibility(View.VISIBLE);
                    findViewById(R.id.configurepanel_rpaenable).setOnClickListener(onCheckedRPAListener);
                }
            }else{
                txt_skill.setVisibility(View.GONE);
                configurepanel_keywords.setVisibility(View.GONE);
                configurepanel_campid.findViewById(R.id.txt_field2).setVisibility(View.GONE);
                findViewById(R.id.configurepanel_rpaenable).setOnClickListener(null);
            }
            switch_enablerpa.setOnCheckedChangeListener(onCheckedChangeRPAListener);
            // Only the template names are relabelled here. Unlike the load path, the arrays built
            // in onCreate or onActivityResult are kept as they are.
            if (!isViewMode) {
                boolean ApplyServerSetting = model.getApplyServerSetting().equals("Y");
                findViewById(R.id.lnl_settings_content).setVisibility(ApplyServerSetting ? View.GONE : View.VISIBLE);
                ((Switch) findViewById(R.id.swh_applyhost_monitorseting).findViewById(R.id.swh_active)).setChecked(ApplyServerSetting);

                String tempStr = "";
                for (int i = 0; i < TemplateScheduleModelSet.length(); i++) {
                    try {
                        JSONObject element;
                        element = TemplateScheduleModelSet.getJSONObject(i);
                        try {
                            if (!tempStr.equals("")) {
                                tempStr += ",";
                            }
                            tempStr += element.getString("TemplateScheduleName");
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                txt_schedule_template.setText(tempStr);
            }

            // Role check as in the load path: reader disables the whole form before any condition
            // rows are added.
            if (model.getRoleType().toLowerCase(Locale.ENGLISH).equals("reader")) {
                setChildEnable(_mRootView, false);
                blReadMode = true;

                eventlog_filter_conditions.findViewById(R.id.img_touch).setVisibility(View.GONE);
            }

            new JSONArray();
            if (model.getEventDatas() != null && !model.getEventDatas().isEmpty()) {
                try {
                    JSONArray EventDatasArray = new JSONArray(model.getEventDatas());
                    for (int i = 0; i < EventDatasArray.length(); i++) {
                        JSONObject tempJSON = (JSONObject) EventDatasArray.get(i);
                        String showString = tempJSON.getString("EventDataName") + " : " + tempJSON.getString("EventDataValue");

                        addCondition(i, showString, tempJSON);
                    }
                } catch (Exception ex) {

                }
            }
            // Only the first pass takes the snapshot. Later passes from onActivityResult leave it
            // alone, so edits made on sub-screens still count as changes in onSaveEvent.
            if (!loadFinish) {
                savePageInfo();
            }
            loadFinish = true;
            hideProcess();
        }
    }

    @Override
    protected void changePage(Class targetClass) {
        if (RequirementValidation()) {
            Intent intent = new Intent(getApplicationContext(), targetClass);
            try {

                String EventLogFileName = edt_logfile_name.getText().toString();
                // 取代掉目錄的問題
                String tmpOrgFileName = EventLogFileName.replace("/", "").replace(".", "");
                String DisplayServiceName = edt_service_display_name.getText().toString();
                // Reads under the old name and saves under the new one, then moves orgFileName to
                // the new name. File "App.Log/Sub" is cached as "AppLogSub". If there is no cache
                // and the name is empty, nothing is written, but the target still opens.
                String tmpConfig = read(serverName + orgFileName, monitorType);
                if(!tmpConfig.equals("")) {
                    _iismgmtCofigModel model = gson.fromJson(tmpConfig, _iismgmtCofigModel.class);
                    model.setEventLogFile(EventLogFileName);
                    model.setEventLogCode(edt_logid.getText().toString());
                    model.setEventLogSource(edt_source_name.getText().toString());
                    model.setServerName(serverName);
                    // The model's ServerIP comes from the ServerName extra, unlike the load paths,
                    // which take it from the server's data.
                    model.setServerIP(getIntent().getStringExtra("ServerName"));
                    model.setDisplayServiceName(DisplayServiceName);
                    changePage_RPA(model);
                    orgFileName = tmpOrgFileName;
                    save(model, "", serverName + tmpOrgFileName, monitorType);
                }else if(!tmpOrgFileName.equals("")){
                    _iismgmtCofigModel model = new _iismgmtCofigModel();
                    model.setEventLogFile(EventLogFileName);
                    model.setEventLogCode(edt_logid.getText().toString());
                    model.setEventLogSource(edt_source_name.getText().toString());
                    model.setServerName(serverName);
                    model.setServerIP(getIntent().getStringExtra("ServerName"));
                    model.setDisplayServiceName(DisplayServiceName);
                    changePage_RPA(model);
                    orgFileName = tmpOrgFileName;
                    save(model, "", serverName + tmpOrgFileName, monitorType);
                }
                intent.putExtra("ServerSeqId", serverName);
                // Application_Pool carries the new cache suffix. Org_Application_Pool carries
                // orgFileName, which equals it when the cache was just written.
                intent.putExtra("Application_Pool", tmpOrgFileName);
                intent.putExtra("Org_Application_Pool", orgFileName);
                intent.putExtra("ServerInfo", ServerInfo.toString());
                intent.putExtra("MonitorType", monitorType);
                intent.putExtra("ServiceSeqId", serviceSeqId);
                intent.putExtra("isModify", isModify);
                intent.putExtra("firstTime", firstTime);
                intent.putExtra("isCreateMode", isCreateMode);
                // Template IDs are sent as strings; [4,9] becomes ["4","9"]. A null ID array
                // throws here, and the catch below still lets the target open without the later
                // extras.
                ArrayList<String> TemplateIDs = new ArrayList<>();
                for (int i = 0; i < TemplateScheduleIdSet.length(); i++) {
                    TemplateIDs.add(String.valueOf(TemplateScheduleIdSet.getInt(i)));
                }
                intent.putExtra("TemplateIDs", TemplateIDs);

                // In create mode the display name and apply-server choice are stored in
                // ServiceInfo, because onShowContent re-fills the form from that object after the
                // sub-screen returns.
                if (isCreateMode) {
                    try {
                        ServiceInfo.put("DisplayServiceName", edt_service_display_name.getText().toString());
                        ServiceInfo.put("ApplyServerSetting", ((Switch) findViewById(R.id.swh_applyhost_monitorseting).findViewById(R.id.swh_active)).isChecked() ? "Y" : "N");
                    } catch (JSONException e) {
                        CommonFunction.putWarnLog(e);
                    }
                }

            } catch (Exception ex) {
                CommonFunction.putWarnLog(ex);
            }
            startActivityForResult(intent, 13);
        }
    }

    @Override
    protected void changePage(Class targetClass, int requestCode) {
        if (RequirementValidation()) {
            Intent intent = new Intent(getApplicationContext(), targetClass);
            try {
                String EventLogFileName = edt_logfile_name.getText().toString();
                // 取代掉目錄的問題
                String tmpOrgFileName = EventLogFileName.replace("/", "").replace(".", "");
                String DisplayServiceName = edt_service_display_name.getText().toString();
                String tmpConfig = read(serverName + orgFileName, monitorType);
                if(!tmpConfig.equals("")) {
                    _iismgmtCofigModel model = gson.fromJson(tmpConfig, _iismgmtCofigModel.class);
                    model.setEventLogFile(EventLogFileName);
                    model.setEventLogCode(edt_logid.getText().toString());
                    model.setEventLogSource(edt_source_name.getText().toString());
                    model.setServerName(serverName);
                    model.setServerIP(getIntent().getStringExtra("ServerName"));
                    model.setDisplayServiceName(DisplayServiceName);
                    changePage_RPA(model);
                    orgFileName = tmpOrgFileName;
                    save(model, "", serverName + tmpOrgFileName, monitorType);
                }else if(!tmpOrgFileName.equals("")){
                    _iismgmtCofigModel model = new _iismgmtCofigModel();
                    model.setEventLogFile(EventLogFileName);
                    model.setEventLogCode(edt_logid.getText().toString());
                    model.setEventLogSource(edt_source_name.getText().toString());
                    model.setServerName(serverName);
                    model.setServerIP(getIntent().getStringExtra("ServerName"));
                    model.setDisplayServiceName(DisplayServiceName);
                    changePage_RPA(model);
                    orgFileName = tmpOrgFileName;
                    save(model, "", serverName + tmpOrgFileName, monitorType);
                }
                intent.putExtra("ServerSeqId", serverName);
                intent.putExtra("Application_Pool", tmpOrgFileName);
                intent.putExtra("Org_Application_Pool", orgFileName);
                intent.putExtra("ServerInfo", ServerInfo.toString());
                intent.putExtra("MonitorType", monitorType);
                intent.putExtra("ServiceSeqId", serviceSeqId);
                intent.putExtra("isModify", isModify);
                intent.putExtra("firstTime", firstTime);
                intent.putExtra("isCreateMode", isCreateMode);
                ArrayList<String> TemplateIDs = new ArrayList<>();
                for (int i = 0; i < TemplateScheduleIdSet.length(); i++) {
                    TemplateIDs.add(String.valueOf(TemplateScheduleIdSet.getInt(i)));
                }
                intent.putExtra("TemplateIDs", TemplateIDs);
                if (isCreateMode) {
                    try {

                        ServiceInfo.put("DisplayServiceName", edt_service_display_name.getText().toString());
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

            } catch (Exception ex) {
                CommonFunction.putWarnLog(ex);
            }
            startActivityForResult(intent, requestCode);
        }
    }


    /**
     * Adds one condition row to the list and records its JSON under ID in ConditionDataMap. The
     * text view takes ID as its view ID, so it may be negative.
     */
    public void addCondition(final int ID, String showString, final JSONObject EventDatasModel) {
        final LinearLayout lnl_headers = (LinearLayout) getLayoutInflater().inflate(R.layout.listview_row_editbutton, null);
        ((TextView) lnl_headers.findViewById(R.id.txt_field)).setText(showString);
        ((TextView) lnl_headers.findViewById(R.id.txt_field)).setId(ID);
        ImageView btnTouch = lnl_headers.findViewById(R.id.img_touch);
        // Rows get a delete button only when the screen is editable and the role is not reader;
        // otherwise the button is hidden.
        if (!blReadMode && !isViewMode) {
            btnTouch.setImageResource(R.drawable.ic_btn_deletelist);
            btnTouch.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View button) {
                    // Removing the map entry is what drops the condition from the next save;
                    // removing the view only updates the screen.
                    JSONObject tempModel = ConditionDataMap.remove(ID);
                    eventlog_conditions.removeView(lnl_headers);

                    // Only IDs above zero are recorded. New rows (-999 to 0) and the loaded row at
                    // index 0 are not.
                    if (ID > 0) {
                        DeleteFilterIDList.add(ID);
                    }
                }
            });
        } else {
            btnTouch.setVisibility(View.GONE);
        }
        eventlog_conditions.addView(lnl_headers);
        ConditionDataMap.put(ID, EventDatasModel);
    }

    @Override
    public void onSaveEvent() {
        // Saving needs four things: the load has finished, the role is not reader, and either the
        // form differs from the savePageInfo snapshot or this is create mode. In every other case
        // the cached file is dropped and the screen closes with RESULT_CANCELED.
        if (this.loadFinish && !blReadMode && (!equalPageInfo() || isCreateMode)) {
            // Validation failure leaves the screen open with the error shown on the log file
            // field.
            if (RequirementValidation()) {
                // Menu clicks are turned off so a second save cannot start while this one runs;
                // the edit path turns them back on at the end of its worker thread.
                setMenuClickEnable(false);
                String EventLogFileName = edt_logfile_name.getText().toString();
                // 取代掉目錄的問題
                final String EventFileName = EventLogFileName.replace("/", "").replace(".", "");
                _iismgmtCofigModel model = new _iismgmtCofigModel();
                // Starting from the cached model keeps values this screen never edits, such as
                // ServiceSeqId, MonitorEnable and AutoStart. Without a cache, those come from a
                // blank model.
                if (orgFileName != null && !orgFileName.equals("")) {
                    String tmpConfig = read(serverName + orgFileName, monitorType);
                    if (!tmpConfig.equals("")) {
                        model = gson.fromJson(tmpConfig, _iismgmtCofigModel.class);
                    }
                }

                model.setEventLogFile(EventLogFileName);
                model.setEventLogCode(edt_logid.getText().toString());
                model.setEventLogSource(edt_source_name.getText().toString());
                JSONArray temp = new JSONArray();
                // Every remaining condition, loaded or new, is serialised into one JSON array
                // string.
                for (Map.Entry<Integer, JSONObject> entry : ConditionDataMap.entrySet()) {
                    JSONObject mm = entry.getValue();
                    temp.put(mm);
                }
                model.setEventDatas(temp.toString());
                model.setWindowsService(edt_logfile_name.getText().toString());
                model.setServerName(serverName);

                model.setDisplayServiceName(edt_service_display_name.getText().toString());
                model.setApplyServerSetting(((Switch) findViewById(R.id.swh_applyhost_monitorseting).findViewById(R.id.swh_active)).isChecked() ? "Y" : "N");

                // The cache is written under the current file-name suffix before the request, so a
                // failed PUT leaves the edits cached.
                save(model, "", serverName + EventFileName, monitorType);
                final _ServiceInfosModel serviceModel = new _ServiceInfosModel();
                try {
                    // ServerIP is taken from the ServerName key of ServerInfo; a missing key is
                    // only logged.
                    serviceModel.setServerIP(ServerInfo.getString("ServerName"));
                } catch (JSONException e) {
                    CommonFunction.putWarnLog(e);
                }
                serviceModel.setEventLogFile(model.getEventLogFile());
                serviceModel.setEventLogCode(model.getEventLogCode());
                serviceModel.setEventLogSource(model.getEventLogSource());
                serviceModel.setEventDatas(model.getEventDatas());
                serviceModel.setServiceSeqId(model.getServiceSeqId());
                serviceModel.setEnableMonitor(model.getMonitorEnable());
                serviceModel.setServiceType(monitorType + "");

                serviceModel.setAutoStart(model.getAutoStart());
                // Integer.parseInt throws NumberFormatException if serverName is not numeric.
                serviceModel.setServerSeqId(Integer.parseInt(serverName));
                serviceModel.setDisplayServiceName(model.getDisplayServiceName());
                serviceModel.setApplyServerSetting(model.getApplyServerSetting());
                onSaveEvent_RPA(serviceModel);
                ArrayList<String> TemplateIDs = new ArrayList<>();
                for (int i = 0; i < TemplateScheduleIdSet.length(); i++) {
                    try {
                        TemplateIDs.add(String.valueOf(TemplateScheduleIdSet.getInt(i)));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                serviceModel.setTemplateScheduleIdSet(TemplateIDs);

                // Edit mode PUTs the model to ServiceInfos/{serviceSeqId} on a worker thread.
                // Create mode does no network call and returns the model to the caller.
                if (!isCreateMode) {
                    final String jsondata = gson.toJson(serviceModel);
                    showProcess(_mContext.getString(R.string.title_footer_message_savedata));
                    Start(new Thread(new Runnable() {
                        @Override
                        public void run() {
                            boolean saved = false;
                            try {
                                JSONObject response = onCallAPIProcess(ICommonFunction.httpType.Put, "ServiceInfos/" + serviceSeqId, new JSONObject(jsondata));
                                if (response != null) {
                                    // Only a response without an Error key counts as saved. In
                                    // that case the cache file is removed and RESULT_SAVED is set on
                                    // the UI thread; otherwise the screen stays open.
                                    if (!response.has("Error")) {
                                        saved = true;
                                        // The file name rebuilt here matches the cache name
                                        // written above: "12", "AppLog" and 18 give
                                        // "12AppLog18.txt".
                                        deleteFile(serverName + EventFileName + monitorType + ".txt");
                                        _mHandler.post(new Runnable() {
                                            @Override
                                            public void run() {
                                                setResult(RESULT_SAVED);
                                                finish();
                                            }
                                        });
                                    }
                                }
                            } catch (Exception ex) {
                                ex.printStackTrace();
                            }
                            // Copied to a final local so the posted Runnable can read the outcome.
                            final boolean saveSucceeded = saved;
                            _mHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    hideProcess();
                                    if (!saveSucceeded) {
                                        showNoticeDialog(_mContext.getString(R.string.app_name), _mContext.getString(R.string.field_setting_fail));
                                    }
                                }
                            });
                            // Menu clicks come back after every attempt, saved or not; on success
                            // finish has already been posted.
                            setMenuClickEnable(true);
                        }
                    }));
                } else {

                    // The template models are sent as objects rather than IDs, so the caller can
                    // show the template names without another request.
                    ArrayList<_ScheduleTemplateModel> TmpTemplateScheduleSetModel = new ArrayList<>();
                    for (int i = 0; i < TemplateScheduleModelSet.length(); i++) {
                        try {
                            TmpTemplateScheduleSetModel.add(gson.fromJson(TemplateScheduleModelSet.getString(i), _ScheduleTemplateModel.class));
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                    serviceModel.setTemplateScheduleModelSet(TmpTemplateScheduleSetModel);
                    // An empty display name falls back to the source name, and then to the log
                    // file name. Display "" with source "MyApp" gives "MyApp"; if both are empty,
                    // "AppLog" gives "AppLog".
                    if (model.getDisplayServiceName().equals("")) {
                        if (!model.getEventLogSource().equals("")) {
                            serviceModel.setDisplayServiceName(model.getEventLogSource());
                        } else {
                            serviceModel.setDisplayServiceName(model.getEventLogFile());
                        }

                    } else {
                        serviceModel.setDisplayServiceName(model.getDisplayServiceName());
                    }

                    Intent data = new Intent();
                    data.putExtra("ServiceInfo", gson.toJson(serviceModel));
                    data.putExtra("ServicePosition", ServicePosition);
                    // The caller receives the serialised service model and its list position with
                    // RESULT_OK.
                    setResult(Activity.RESULT_OK, data);
                    finish();
                }
            }
        } else {
            // The screen closes without saving: the cache for the current file name is removed and
            // RESULT_CANCELED is set.
            String EventLogFileName = edt_logfile_name.getText().toString();
            // 取代掉目錄的問題
            EventLogFileName = EventLogFileName.replace("/", "").replace(".", "");
            deleteFile(serverName + EventLogFileName + monitorType + ".txt");
            setResult(RESULT_CANCELED);
            finish();
        }
    }

    /**
     * Drops the cached form and closes with RESULT_ERROR.
     */
    @Override
    protected void resumeActionAfterAlert() {
        String EventLogFileName = edt_logfile_name.getText().toString();
        // 取代掉目錄的問題
        EventLogFileName = EventLogFileName.replace("/", "").replace(".", "");
        deleteFile(serverName + EventLogFileName + monitorType + ".txt");
        setResult(RESULT_ERROR);
        finish();
    }

    @Override
    public void onDeleteEvent() {
        try {
            // The actual delete, and the removal of the cache file, happen in
            // showSimpleDialogResult once the user confirms.
            showSimpleDialog(R.string.menu_title_delete, R.string.alert_confirmcancel_message);
        } catch (Exception ex) {
            showErrorDialog("Error", _mContext.getString(R.string.alert_setdataerror), 902);
            return;
        }
    }

    @Override
    protected void onCancelDialog(int ID) {
        super.onCancelDialog(ID);
    }

    @Override
    protected void showSimpleDialogResult(int ID) {
        // In edit mode the item is deleted on the server, and the screen closes with RESULT_DELETE only
        // on a response without an Error key. In create mode the list position is reported back
        // with RESULT_DELETE.
        if (ID == R.string.menu_title_delete) {
            try {
                String EventLogFileName = edt_logfile_name.getText().toString();
                // 取代掉目錄的問題
                EventLogFileName = EventLogFileName.replace("/", "").replace(".", "");
                // The cache file is removed as soon as deletion is confirmed, before the server
                // call and whatever its outcome; any exception is ignored.
                deleteFile(serverName + EventLogFileName + monitorType + ".txt");
            } catch (Exception ex) {
            }
            if (!isCreateMode) {
                showProcess(_mContext.getString(R.string.title_footer_message_deletedata));
                Start(new Thread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            // Sends DELETE to ServiceInfos/{serviceSeqId}. A null response or one
                            // with an Error key falls through to the failure notice below.
                            JSONObject response = onCallAPIProcess(ICommonFunction.httpType.Delete, "ServiceInfos/" + serviceSeqId, null);
                            if (response != null) {
                                if (!response.has("Error")) {
                                    setResult(RESULT_DELETE);
                                    finish();
                                    return;
                                }
                            }
                        } catch (JSONException e) {
                            CommonFunction.putWarnLog(e);
                        }
                        _mHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                hideProcess();
                                showNoticeDialog(_mContext.getString(R.string.app_name), _mContext.getString(R.string.field_setting_fail));
                            }
                        });
                    }
                }));
            } else {
                // A created entry exists only in the caller's list, so deleting it just returns
                // its position with RESULT_DELETE.
                Intent data = new Intent();
                data.putExtra("DeleteServicePosition", ServicePosition);
                setResult(RESULT_DELETE, data);
                finish();
            }
        }
    }

    @Override
    public void onCovertData(JSONObject created) throws JSONException {
        txt_last_checktime.setText(created.getString("LastCheckTime"));
        txt_last_excute_staus.setText(created.getString("LastExcuteStatus"));
        txt_last_staus.setText(created.getString("LastStatus"));
        txt_last_responsetime.setText(created.getString("LastResponseTime"));
        txt_last_message.setText(created.getString("LastMessage"));
        edt_logfile_name.setText(created.getString("WindowService"));
        edt_service_display_name.setText(created.getString("DisplayServiceName"));
        onCovertData_RPA(created);
        new JSONArray();
        if (!created.isNull("EventDatas")) {
            try {
                JSONArray EventDatasArray = new JSONArray(created.getString("EventDatas"));
                for (int i = 0; i < EventDatasArray.length(); i++) {
                    JSONObject tempJSON = (JSONObject) EventDatasArray.get(i);
                    String showString = tempJSON.getString("EventDataName") + " : " + tempJSON.getString("EventDataValue");

                    addCondition(i, showString, tempJSON);
                }
            } catch (Exception ex) {

            }
        }
    }

    @Override
    protected boolean RequirementValidation() {
        EditText focusView = null;
        boolean cancel = false;
        if (edt_logfile_name.getText().toString().equals("")) {
            cancel = true;
            edt_logfile_name.setError(_mContext.getString(R.string.field_title_eventlogmgmt_logfile_name) + _mContext.getString(R.string.validate_notnull_notempty));
            focusView = edt_logfile_name;
        } else {
            edt_logfile_name.setError(null);
        }
        if (focusView != null) {
            focusView.requestFocusFromTouch();
        }
        return !cancel;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == Activity.RESULT_OK && null != data) {
            switch (requestCode) {
                case REQUEST_SELECT_SKILL_DETAIL:{
                    // The picker's robot and skill replace the current ones. In create mode they
                    // are also stored into ServiceInfo so the re-fill below keeps them.
                    if (data.hasExtra("robot_id")) {
                        txt_skill.setText(data.getStringExtra("robot_skill_name"));
                        txt_keywords.setText(data.getStringExtra("robot_skill_keywords"));

                        SkillId = data.getStringExtra("robot_skill");
                        RobotId = data.getStringExtra("robot_id");
                        RobotName = data.getStringExtra("robot_name");
                        try {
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
                    break;
                }
                case REQUEST_ADD_EVENTLOG_CONDITIONS: {
                    if (data.hasExtra("showFilterString") && data.hasExtra("EventDatas")) {
                        try {
                            // The current time is added to the generator's seed before drawing the
                            // key.
                            SecureRandom rand = new SecureRandom();
                            rand.setSeed(new Date().getTime());
                            // New conditions get a key of minus rand.nextInt(1000), so a value
                            // from -999 to 0. Rows loaded from the server use their array index 0,
                            // 1, 2 and so on. A key already in ConditionDataMap is drawn again,
                            // so no entry is overwritten.
                            int randomNum = rand.nextInt((1000 - 1) + 1);
                            while (ConditionDataMap.containsKey(-randomNum)) {
                                randomNum = rand.nextInt((1000 - 1) + 1);
                            }
                            // The new row's key is negative, or 0 when 0 is drawn, so it cannot
                            // overwrite a loaded row at a positive index.
                            addCondition(-Integer.valueOf(randomNum), data.getStringExtra("showFilterString"), new JSONObject(data.getStringExtra("EventDatas")));
                        } catch (Exception ex) {
                            CommonFunction.putWarnLog(ex);
                        }
                    }
                    break;
                }
                case 13: {
                    // The returned template JSON strings replace both arrays. Each string gives
                    // one model and its ID, and the names are joined with commas into the label; a
                    // string that fails to parse is skipped.
                    if (data.hasExtra("TemplateScheduleStringArray")) {
                        TemplateScheduleIdSet = new JSONArray();
                        TemplateScheduleModelSet = new JSONArray();
                        String[] TmpTemplateScheduleSetModel = data.getStringArrayExtra("TemplateScheduleStringArray");
                        JSONObject stringObj;
                        String tempStr = "";
                        for (int i = 0; i < TmpTemplateScheduleSetModel.length; i++) {
                            try {
                                stringObj = new JSONObject(TmpTemplateScheduleSetModel[i]);
                                TemplateScheduleModelSet.put(stringObj);
                                TemplateScheduleIdSet.put(stringObj.getInt("TemplateScheduleId"));
                                if (!tempStr.equals("")) {
                                    tempStr += ",";
                                }
                                tempStr += stringObj.getString("TemplateScheduleName");
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }

                        }

                        txt_schedule_template.setText(tempStr);

                    }
                    break;

                }
                default:
                    break;
            }
            // In create mode the form is rebuilt from ServiceInfo, which changePage and the skill
            // branch updated, so the returned values show up.
            if (isCreateMode) {
                onShowContent();
            }
        }
    }
}
