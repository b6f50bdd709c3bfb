/*
 * Edits one container health check service of a server, in view, edit or create mode chosen by
 * intent extras. onCreate parses the server and service JSON and the schedule template arrays,
 * then onShowContent labels the screen and fills it, either from a "ServiceInfos" GET (view and
 * edit) or from the passed ServiceInfo (create). The form is also cached through read and save
 * under a key built from the server id and a dot-stripped address or port, with monitorType 50 as
 * the type. Child pages for schedule templates (request 13) and robot skills
 * (REQUEST_SELECT_SKILL_DETAIL) return through onActivityResult, which in create mode rebuilds the
 * screen from ServiceInfo. onSaveEvent either PUTs the service to the server or, in create mode,
 * returns it to the caller as JSON.
 */
package com.dordeza.nimbuswatch.control;

import android.content.Intent;
import android.content.res.Configuration;
import android.text.InputFilter;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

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
 * Holds the editing state for one service: the bound widgets, the parallel schedule template
 * arrays and the robot and skill selection. The save, page-change and result paths read that state
 * back out of the widgets and fields rather than keeping a separate model.
 */
public class HealthCheckServiceMgmt_EditContent extends _editEventMenu implements
        IContentEditEvent {
    /**
     * Never reassigned here; it is only forwarded to child pages as the "isModify" extra.
     */
    private boolean isModify = true;
    /**
     * From the "isViewMode" extra; it shows the monitor panel instead of the settings panels,
     * hides the delete menu item, drops GetMode from the load query and skips the template and
     * apply-setting section of the fill.
     */
    private boolean isViewMode = false;
    /**
     * Holds the "ServerSeqId" extra, not a name; it prefixes every cache key and is parsed as the
     * integer ServerSeqId on save.
     */
    private String serverName;
    /**
     * Filled from the "ServerName" key of ServerInfo and written into the model's ServerIP; it
     * stays null if that key is missing, as the catch below it is empty.
     */
    private String serverIP;
    /**
     * Fixed type passed to every read and save, appended to the cache file name on delete and sent
     * as ServiceType "50".
     */
    private int monitorType = 50;
    /**
     * Parsed from the "ServerInfo" extra; supplies the starting template arrays and the address,
     * and is forwarded to child pages as a string.
     */
    private JSONObject ServerInfo;
    /**
     * Never set to true in this class; it is only forwarded as the "firstTime" extra.
     */
    private boolean firstTime = false;
    /**
     * Becomes true only after a fill completes; while false, onSaveEvent takes its cancel branch,
     * so a failed load lets Back close the screen without saving.
     */
    private boolean loadFinish = false;
    /**
     * Set when the loaded role is "reader"; it also sends onSaveEvent to the cancel branch.
     */
    private boolean blReadMode = false;
    /**
     * Suffix of the cache key to read from. It starts as the "Application_Pool" extra, becomes the
     * dot-stripped address after a fill, and becomes the dot-stripped port after each changePage.
     */
    private String orgFileName;
    /**
     * From the "ServiceSeqId" extra (0 when the extra is absent); used in the GET, PUT and DELETE
     * URLs.
     */
    private int serviceSeqId;

    /**
     * Bound in onShowContent, so these widget fields are null until it has run once.
     */
    TextView txt_last_checktime;
    TextView txt_last_excute_staus;

    TextView txt_last_staus;
    TextView txt_last_responsetime;
    TextView txt_last_message;
    EditText edt_server_port;
    EditText edt_display_name;
    EditText edt_container;
    /**
     * Points at the template row's field label, not its value view; see where it is bound in
     * onShowContent.
     */
    TextView txt_schedule_template;
    TextView txt_service_name;
    TextView txt_container_name;
    /**
     * Parallel arrays in the same order: full template objects and their TemplateScheduleId
     * values. The ids are sent on every save, the objects only in the create-mode result. They
     * stay null when neither the extras nor a fill set them.
     */
    private JSONArray TemplateScheduleModelSet;
    private JSONArray TemplateScheduleIdSet;
    private boolean isCreateMode;
    /**
     * The service passed by the caller. In create mode it is the source of each fill and receives
     * the form's edits before a child page opens.
     */
    JSONObject ServiceInfo;

    /**
     * Caller's list index of this service, -1 if not given; returned as ServicePosition on
     * create-mode save and as DeleteServicePosition on create-mode delete.
     */
    private int ServicePosition = -1;
    View configurepanel_keywords;
    View configurepanel_campid;
    EditText txt_keywords;
    TextView txt_skill;


    /**
     * Selected robot and skill ids and robot name. They are filled by a load, by onCovertData_RPA
     * or by a skill selection result, and copied out on save and page change.
     */
    String RobotId = "";
    String RobotName = "";
    String SkillId = "";

    /**
     * Reads all extras before onShowContent runs, because the fill and the template label depend
     * on the arrays and flags set here. A JSONException stops parsing at that point, is logged,
     * and the screen still builds with whatever was set.
     */
    @Override
    protected void onCreate() {
        setContentView(R.layout.content_healthcheckservice_editpanel);

        Intent intent = getIntent();
        isViewMode = intent.getBooleanExtra("isViewMode", false);
        isCreateMode = getIntent().getBooleanExtra("isCreateMode", false);
        try {
            ServerInfo = new JSONObject(getIntent().getStringExtra("ServerInfo"));
            if (getIntent().hasExtra("ServiceInfo")) {
                ServiceInfo = new JSONObject(getIntent().getStringExtra("ServiceInfo"));
                ServicePosition = getIntent().getIntExtra("ServicePosition", -1);
            }
            // isNull is true both for an absent key and an explicit JSON null, so either case
            // leaves the array unset.
            if (!ServerInfo.isNull("TemplateScheduleModelSet"))
                TemplateScheduleModelSet = ServerInfo.getJSONArray("TemplateScheduleModelSet");
            if (!ServerInfo.isNull("TemplateScheduleIdSet"))
                TemplateScheduleIdSet = ServerInfo.getJSONArray("TemplateScheduleIdSet");
            // In create mode a non-empty template list inside ServiceInfo replaces the one from
            // ServerInfo, and the id array is rebuilt from it. For example objects with
            // TemplateScheduleId 3 and 7 give ids [3, 7]. If ServiceInfo has no such array,
            // getJSONArray throws and the ServerInfo values remain.
            if (isCreateMode) {
                JSONArray TemplateScheduleModelArray = ServiceInfo.getJSONArray("TemplateScheduleModelSet");
                if (TemplateScheduleModelArray != null && TemplateScheduleModelArray.length() != 0) {
                    TemplateScheduleModelSet = TemplateScheduleModelArray;
                    TemplateScheduleIdSet = new JSONArray();
                    for (int i = 0; i < TemplateScheduleModelArray.length(); i++) {
                        TemplateScheduleIdSet.put(TemplateScheduleModelArray.getJSONObject(i).getInt("TemplateScheduleId"));
                    }
                }
            }
        } catch (JSONException e) {
            CommonFunction.putWarnLog(e);
        }
        // Initial cache key suffix for the first read in the load path.
        orgFileName = getIntent().getExtras().getString("Application_Pool");
        if (!isCreateMode) {
            // The title is replaced only for an existing service opened read-only that carries a
            // DisplayServiceName.
            if (isViewMode && ServiceInfo != null && ServiceInfo.has("DisplayServiceName")) {
                try {
                    setTitle(ServiceInfo.getString("DisplayServiceName"));
                } catch (JSONException e) {
                    CommonFunction.putWarnLog(e);
                }
            }
        }
        onShowDirection();
        onShowContent();
    }

    /**
     * The base menu is built first, so the delete item can be looked up; the null check covers
     * menus that lack it. In view mode deleting is not offered.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);
        if (isViewMode) {
            MenuItem delItem = menu.findItem(R.id.action_content_delete);
            if (delItem != null) {
                delItem.setVisible(false);
            }
        }
        return true;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
        } else {
        }
    }

    @Override
    public void onShowDirection() {
        if (getResources().getConfiguration().orientation != Configuration.ORIENTATION_LANDSCAPE)
            ;
        else
            ;
    }

    /**
     * Bound in onShowContent_RPA; its state is "Y" or "N" in every save and page change.
     */
    Switch switch_enablerpa;

    /**
     * Kept in fields so handlers can detach and reattach them around programmatic setChecked calls
     * without re-entering the change logic.
     */
    CompoundButton.OnCheckedChangeListener onCheckedChangeRPAListener;
    View.OnClickListener onCheckedRPAListener;

    /**
     * Labels the robot panels, binds their widgets and builds both listeners, but does not attach
     * the switch listener. The fill in onShowContent attaches it after setting the loaded state,
     * so this method must run before the fill or a null listener would be attached.
     */
    public void onShowContent_RPA() {

        ((TextView) findViewById(R.id.configurepanel_rpaenable).findViewById(R.id.txt_field)).setText(_mContext.getString(R.string.field_setting_rpaevent));
        ((TextView) findViewById(R.id.configurepanel_rpaenable).findViewById(R.id.txt_field2)).setText(_mContext.getString(R.string.field_setting_skill));
        ((TextView) findViewById(R.id.configurepanel_keywords).findViewById(R.id.txt_field)).setText(_mContext.getString(R.string.field_setting_keywords));

        // Despite the field name, this holds the RPA enable panel, which also carries the skill
        // name row.
        configurepanel_campid = findViewById(R.id.configurepanel_rpaenable);
        configurepanel_keywords = findViewById(R.id.configurepanel_keywords);
        switch_enablerpa = (Switch) configurepanel_campid.findViewById(R.id.swh_active);

        // Request code REQUEST_SELECT_SKILL_DETAIL is handled in onActivityResult, where the chosen robot and skill are
        // copied back.
        onCheckedRPAListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The two-argument changePage validates the form first, so the skill list opens
                // only when port and container are both filled.
                changePage(RPADetailContent_SelectList.class, REQUEST_SELECT_SKILL_DETAIL);
            }
        };

        txt_keywords = (EditText) configurepanel_keywords.findViewById(R.id.edt_value);
        txt_skill = (TextView) configurepanel_campid.findViewById(R.id.txt_value);

        // The second settings block is shown only when the value read with key "RPAEnable" and 103
        // contains "Y".
        if (cf.read(_mContext, "RPAEnable", 103).contains("Y")) {
            findViewById(R.id.other_setting_content2).setVisibility(View.VISIBLE);
        } else {
            findViewById(R.id.other_setting_content2).setVisibility(View.GONE);
        }

        // Every switch change is handed to a thread that immediately posts the work back to
        // _mHandler, so the body below runs on the UI thread.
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
                                    // Turning the switch on while the account's RPAEnable is "N"
                                    // first asks to enable it on the account; with an account
                                    // already enabled the rows are shown at once.
                                    if (getLoginModel().getRPAEnable().equals("N")) {
                                        showSimpleDialog(R.string.field_setting_enablerpa, R.string.field_setting_enablerpa_desc, new _dialogCommonFunction.dialogSimpleCallback() {
                                            @Override
                                            public void onCancelClick() {
                                                // The switch is put back without re-triggering this
                                                // listener; without the detach, setChecked would
                                                // call onCheckedChanged again and reopen the dialog.
                                                buttonView.setOnCheckedChangeListener(null);
                                                buttonView.setChecked(!isChecked);
                                                buttonView.setOnCheckedChangeListener(onCheckedChangeRPAListener);
                                            }

                                            @Override
                                            public void onOkClick() {
                                                // The account is updated in both modes; the rows are
                                                // shown once the server accepts it.
                                                {
                                                    showProcess(_mContext.getString(R.string.title_footer_message_savedata));
                                                    // The switch stays disabled and unlistened while the
                                                    // account update runs, so repeated taps cannot start
                                                    // a second request.
                                                    buttonView.setEnabled(false);
                                                    buttonView.setOnCheckedChangeListener(null);

                                                    Start(new Thread(new Runnable() {
                                                        @Override
                                                        public void run() {
                                                            try {
                                                                _loginModel model = getLoginModel();
                                                                model.setRPAEnable("Y");
                                                                model.setCAMPID(model.getCAMPID());
                                                                // Sends the whole login model, serialized by gson,
                                                                // as a PUT to users/ plus its UserSeqId.
                                                                JSONObject apiSave = onCallAPIProcess(ICommonFunction.httpType.Put, "users/" + model.getUserSeqId(), new JSONObject(gson.toJson(model)));
                                                                // Success means a non-null response without an
                                                                // "Error" key; only then is the login model stored
                                                                // and the rows shown.
                                                                if (apiSave != null && (!apiSave.has("Error"))) {
                                                                    try {
                                                                        model.setRPAEnable("Y");
                                                                        saveLoginModel(model);
                                                                        _mHandler.post(new Runnable() {
                                                                            @Override
                                                                            public void run() {
                                                                                txt_skill.setVisibility(View.VISIBLE);
                                                                                configurepanel_keywords.setVisibility(View.VISIBLE);
                                                                                configurepanel_campid.findViewById(R.id.txt_field2).setVisibility(View.VISIBLE);
                                                                                findViewById(R.id.configurepanel_rpaenable).setOnClickListener(onCheckedRPAListener);

                                                                                // The checked state is re-applied with the listener
                                                                                // detached, then the listener is restored and the
                                                                                // switch re-enabled.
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
                                                                    // On failure the switch is set back to off,
                                                                    // re-enabled and a failure notice is shown.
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
                                        });
                                    } else {
                                        // Showing the rows also makes the whole panel open the
                                        // skill list on tap.
                                        txt_skill.setVisibility(View.VISIBLE);
                                        configurepanel_keywords.setVisibility(View.VISIBLE);
                                        configurepanel_campid.findViewById(R.id.txt_field2).setVisibility(View.VISIBLE);
                                        findViewById(R.id.configurepanel_rpaenable).setOnClickListener(onCheckedRPAListener);
                                    }
                                } else {
                                    // Turning the switch off hides the skill rows and removes the
                                    // panel's click handler, but keeps RobotId, SkillId and the
                                    // texts, which are still saved.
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
     * Copies the robot state into the service sent on save: "Y" or "N" from the switch, ids and
     * robot name from the fields, skill name and keywords from the visible texts.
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
     * Fills the robot widgets and fields from JSON; getString throws on a missing key, so later
     * keys in this order are left unchanged.
     */
    public void onCovertData_RPA(JSONObject jobj) throws JSONException {
        txt_skill.setText(jobj.getString("SkillName"));
        txt_keywords.setText(jobj.getString("Skillkeywords"));
        RobotId = jobj.getString("RobotId");
        RobotName = jobj.getString("RobotName");
        SkillId = jobj.getString("SkillId");
    }

    /**
     * Same fields as onSaveEvent_RPA, written into the cached config model before a child page
     * opens.
     */
    protected void changePage_RPA(_iismgmtCofigModel data) {
        data.setSkillId(SkillId);
        data.setSkillName(txt_skill.getText().toString());
        data.setSkillkeywords(txt_keywords.getText().toString());
        data.setRobotId(RobotId);
        data.setRobotName(RobotName);
        data.setEnableRPA(switch_enablerpa.isChecked() ? "Y" : "N");
    }

    /**
     * Labels the screen for its mode, binds the widgets, sets limits and click handlers, then
     * fills the form. It runs from onCreate and again after each create-mode child result,
     * repeating all of this each time.
     */
    @Override
    public void onShowContent() {
        // View mode shows only the monitor panel with service and container names; the settings
        // panels are hidden.
        if (isViewMode) {
            findViewById(R.id.setting_content).setVisibility(View.GONE);
            findViewById(R.id.other_setting_content).setVisibility(View.GONE);
            findViewById(R.id.monitor_content).setVisibility(View.VISIBLE);
            ((TextView) findViewById(R.id.monitor_content_title).findViewById(R.id.txt_title))
                    .setText(R.string.title_healthcheck_target_container);

            ((TextView) findViewById(R.id.service_name).findViewById(R.id.txt_field)).setText(R.string.title_service_name);
            ((TextView) findViewById(R.id.container_name).findViewById(R.id.txt_field)).setText(R.string.title_healthcheck_target_container);

        } else {
            // Editing hides the last-check block; the last-modified rows are shown only for an
            // existing service.
            findViewById(R.id.last_info_content).setVisibility(View.GONE);
            if (isCreateMode) {
                findViewById(R.id.last_modify).setVisibility(View.GONE);
            } else {
                findViewById(R.id.last_modify).setVisibility(View.VISIBLE);
            }
        }
        //schedule_template
        findViewById(R.id.lnl_schedule_template).findViewById(R.id.txt_value).setVisibility(View.GONE);

        ((TextView) findViewById(R.id.pingmgmt_last_check_info)
                .findViewById(R.id.txt_title)).setText(R.string.field_title_last_check_info);

        ((TextView) findViewById(R.id.hint_pingmgmt_last_check_info)
                .findViewById(R.id.txt_hint)).setText(_mContext.getString(R.string.hint_last_check_info));
        ((TextView) findViewById(R.id.pingmgmt_last_check_time)
                .findViewById(R.id.txt_field)).setText(R.string.field_title_last_check_time);
        ((TextView) findViewById(R.id.pingmgmt_last_check_excute_status)
                .findViewById(R.id.txt_field)).setText(R.string.field_excute_status);
        ((TextView) findViewById(R.id.pingmgmt_last_check_status)
                .findViewById(R.id.txt_field)).setText(R.string.field_title_last_check_status);
        ((TextView) findViewById(R.id.pingmgmt_last_check_response_time)
                .findViewById(R.id.txt_field)).setText(R.string.field_title_last_check_response_time);
        ((TextView) findViewById(R.id.pingmgmt_last_check_message)
                .findViewById(R.id.txt_field)).setText(R.string.field_title_last_check_message);
        ((TextView) findViewById(R.id.setting_info)
                .findViewById(R.id.txt_title)).setText(R.string.title_container_healthcheck_hint);
        ((TextView) findViewById(R.id.setting_info)
                .findViewById(R.id.txt_desc)).setText(R.string.hint_healthcheck_container_healthcheck);
        // The description line is shown together with the hint set above it.
        findViewById(R.id.setting_info)
                .findViewById(R.id.txt_desc).setVisibility(View.VISIBLE);
        //cAdvisorPort
        ((TextView) findViewById(R.id.healthcheckmgmt_port)
                .findViewById(R.id.txt_field)).setText(R.string.field_db_port);
        //Display Name
        ((TextView) findViewById(R.id.pingmgmt_display_name)
                .findViewById(R.id.txt_field)).setText(R.string.field_title_pingmgmt_display_name);
        //cAdvisorPerformanceName
        ((TextView) findViewById(R.id.healthcheckmgmt_container)
                .findViewById(R.id.txt_field)).setText(R.string.title_healthcheck_target_container);
        //schedule_template
        ((TextView) findViewById(R.id.lnl_schedule_template)
                .findViewById(R.id.txt_field)).setText(R.string.field_title_scheduletemplate);

        ((TextView) findViewById(R.id.configure_notice_info).findViewById(R.id.txt_title)).setText(_mContext.getString(R.string.field_title_configure_notice_info));
        ((TextView) findViewById(R.id.swh_applyhost_monitorseting).findViewById(R.id.txt_field)).setText(_mContext.getString(R.string.field_server_apply_monitor_settings));
        //last modify
        ((TextView) findViewById(R.id.last_modify_title).findViewById(R.id.txt_title)).setText(R.string.field_title_lastinfo);
        ((TextView) findViewById(R.id.last_modify_user).findViewById(R.id.txt_field)).setText(R.string.field_modify_user);
        ((TextView) findViewById(R.id.last_modify_date).findViewById(R.id.txt_field)).setText(R.string.field_modify_date);

        // All views are looked up inside their row layouts, which reuse the same child ids, so
        // each value view is found under its own row id.
        txt_last_checktime = (TextView) findViewById(R.id.pingmgmt_last_check_time).findViewById(R.id.txt_value);
        txt_last_excute_staus = (TextView) findViewById(R.id.pingmgmt_last_check_excute_status).findViewById(R.id.txt_value);
        txt_last_staus = (TextView) findViewById(R.id.pingmgmt_last_check_status).findViewById(R.id.txt_value);
        txt_last_responsetime = (TextView) findViewById(R.id.pingmgmt_last_check_response_time).findViewById(R.id.txt_value);
        txt_last_message = (TextView) findViewById(R.id.pingmgmt_last_check_message).findViewById(R.id.txt_value);
        edt_server_port = (EditText) findViewById(R.id.healthcheckmgmt_port).findViewById(R.id.edt_value);
        edt_display_name = (EditText) findViewById(R.id.pingmgmt_display_name).findViewById(R.id.edt_value);
        edt_container = (EditText) findViewById(R.id.healthcheckmgmt_container).findViewById(R.id.edt_value);
        // The field label view is used because the row's value view was hidden above; the joined
        // template names are written into this label.
        txt_schedule_template = (TextView) findViewById(R.id.lnl_schedule_template).findViewById(R.id.txt_field);
        txt_service_name = (TextView) findViewById(R.id.service_name).findViewById(R.id.txt_value);
        txt_container_name = (TextView) findViewById(R.id.container_name).findViewById(R.id.txt_value);

        // Input caps: 50 characters for port and display name, 100 for the container.
        edt_server_port.setFilters(new InputFilter[]{new InputFilter.LengthFilter(50)});
        edt_display_name.setFilters(new InputFilter[]{new InputFilter.LengthFilter(50)});
        edt_container.setFilters(new InputFilter[]{new InputFilter.LengthFilter(100)});
        edt_display_name.setHint(R.string.hint_displayname);
        // The container cannot be typed here; it comes from the loaded or passed data, yet
        // RequirementValidation still requires it.
        edt_container.setEnabled(false);

        // A missing "ServerName" leaves serverIP null, and that null is written into saved models.
        try {
            serverIP = ServerInfo.getString("ServerName");
        } catch (JSONException e) {
        }
        serverName = getIntent().getExtras().getString("ServerSeqId");
        // Bundle.getInt returns 0 when the extra is absent.
        serviceSeqId = getIntent().getExtras().getInt("ServiceSeqId");
        // The text is read before this call's own fill below, so on a create-mode rerun it sees
        // the previous fill's message; the fill also calls setLastMessageClick with the message it
        // loads.
        if (findViewById(R.id.pingmgmt_last_check_message) != null)
            if (!txt_last_message.getText().toString().equals("")) {
                // Opens a message page titled with the display name and showing the full last
                // message.
                findViewById(R.id.pingmgmt_last_check_message).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent intent = new Intent(_mContext, Common_BlankMessageViewContent.class);
                        intent.putExtra("Title", edt_display_name.getText().toString());
                        intent.putExtra("Message", txt_last_message.getText().toString());
                        startActivity(intent);
                    }
                });
            } else {
                findViewById(R.id.pingmgmt_last_check_message).findViewById(R.id.img_touch).setVisibility(View.GONE);
            }

        // The single-argument changePage starts the template page with request code 13, handled in
        // onActivityResult.
        if (findViewById(R.id.lnl_schedule_template) != null)
            findViewById(R.id.lnl_schedule_template).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    changePage(ScheduleTemplate_SelectContent.class);
                }
            });

        ((Switch) findViewById(R.id.swh_applyhost_monitorseting).findViewById(R.id.swh_active)).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            // When the apply-server-setting switch is on, the service's own settings block is
            // hidden.
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                findViewById(R.id.lnl_settings_content).setVisibility(isChecked ? View.GONE : View.VISIBLE);
            }
        });

        // Creates the listeners that the fill below attaches; see onShowContent_RPA.
        onShowContent_RPA();
        if (!isCreateMode) {
            // View and edit modes load the service from the server on a worker thread, then fill
            // the widgets on the UI thread.
            showProcess(_mContext.getString(R.string.title_footer_message_loaddata));
            Start(new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        // For ServiceSeqId 12 the URL is
                        // "ServiceInfos/?ServiceSeqId=12&GetMode=GetSettingDetail" when editing
                        // and "ServiceInfos/?ServiceSeqId=12" in view mode. A null response makes
                        // toString throw; the outer catch logs it and hides the progress.
                        final String strMessage = onCallAPIProcess(ICommonFunction.httpType.Get, "ServiceInfos/?ServiceSeqId=" + serviceSeqId + (isViewMode ? "" : "&GetMode=GetSettingDetail"), null).toString();
                        // A failed load has already hidden the progress and shown the error. The screen
                        // stays unfilled, and Back closes it, as loadFinish stays false.
                        if (new JSONObject(strMessage).has("Error")) return;
                        // Cache text under the key from the extras, read only to enter the
                        // condition below.
                        final String tmpConfig = read(serverName + orgFileName, monitorType);
                        _mHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                _iismgmtCofigModel tmpModel = new _iismgmtCofigModel();
                                // strMessage has already been parsed as JSON, so it is non-empty
                                // and this branch always runs.
                                if (!tmpConfig.equals("") || !strMessage.equals("")) {
                                    JSONArray jSaveModels = new JSONArray();
                                    try {
                                        // Only the first "Result" entry is used. If it is missing
                                        // or unparsable, tmpModel stays a blank model and the fill
                                        // goes on with its values.
                                        jSaveModels = new JSONObject(strMessage).getJSONArray("Result");
                                        tmpModel = gson.fromJson(jSaveModels.getJSONObject(0).toString(), _iismgmtCofigModel.class);
                                        save(tmpModel, "", serverName + tmpModel.getServerIP().replace(".", ""), monitorType);
                                    } catch (Exception e) {
                                        CommonFunction.putWarnLog(e);
                                    }
                                    {
                                        // Points later reads at the key just written.
                                        orgFileName = tmpModel.getServerIP().replace(".", "");
                                        txt_last_checktime.setText(tmpModel.getLastCheckTime());
                                        txt_last_excute_staus.setText(tmpModel.getLastExcuteStatus());
                                        txt_last_staus.setText(tmpModel.getLastStatus());
                                        // Response time is numeric, so it is converted for
                                        // display.
                                        txt_last_responsetime.setText(String.valueOf(tmpModel.getLastResponseTime()));
                                        txt_last_message.setText(tmpModel.getLastMessage());
                                        setLastMessageClick(R.id.pingmgmt_last_check_message, tmpModel.getDisplayServiceName(), tmpModel.getLastMessage());
                                        edt_server_port.setText(tmpModel.getcAdvisorPort());
                                        edt_container.setText(tmpModel.getcAdvisorPerformanceName());
                                        edt_display_name.setText(tmpModel.getDisplayServiceName());
                                        ((TextView) findViewById(R.id.last_modify_user).findViewById(R.id.txt_value)).setText(tmpModel.getModifyUser());
                                        ((TextView) findViewById(R.id.last_modify_date).findViewById(R.id.txt_value)).setText(tmpModel.getModifyDate());
                                        String service_name = tmpModel.getServerIP();
                                        txt_service_name.setText(service_name + ":" + tmpModel.getcAdvisorPort());
                                        txt_container_name.setText(tmpModel.getcAdvisorPerformanceName());
                                    }
                                    txt_keywords.setText(tmpModel.getSkillkeywords());
                                    txt_skill.setText(tmpModel.getSkillName());
                                    RobotId = tmpModel.getRobotId();
                                    RobotName = tmpModel.getRobotName();
                                    SkillId = tmpModel.getSkillId();

                                    // Detached while the loaded state is applied, so restoring a
                                    // "Y" does not start the account update dialog.
                                    switch_enablerpa.setOnCheckedChangeListener(null);
                                    switch_enablerpa.setChecked(tmpModel.getEnableRPA().equals("Y"));
                                    if (tmpModel.getEnableRPA().equals("Y")) {
                                        // A stored "Y" is shown as off when the account's
                                        // RPAEnable is "N", so a later save sends "N" for
                                        // EnableRPA.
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

                                    // Only the editable screen shows the apply-setting switch and
                                    // the template names.
                                    if (!isViewMode) {
                                        boolean applymode = tmpModel.getApplyServerSetting().equals("Y");
                                        findViewById(R.id.lnl_settings_content).setVisibility(applymode ? View.GONE : View.VISIBLE);
                                        ((Switch) findViewById(R.id.swh_applyhost_monitorseting).findViewById(R.id.swh_active)).setChecked(applymode);

                                        java.util.ArrayList<_ScheduleTemplateModel> TemplateScheduleModelList = tmpModel.getTemplateScheduleModelSet();
                                        // The arrays are replaced only when the loaded list has
                                        // entries; an empty list keeps the ones from the extras.
                                        if (TemplateScheduleModelList.size() != 0) {
                                            TemplateScheduleModelSet = new JSONArray();
                                            TemplateScheduleIdSet = new JSONArray();
                                        }
                                        String strName = "";
                                        // Both arrays are appended in step, so index i of the ids
                                        // matches index i of the objects.
                                        for (int i = 0; i < TemplateScheduleModelList.size(); i++) {
                                            try {
                                                JSONObject jobj = new JSONObject(gson.toJson(TemplateScheduleModelList.get(i)));
                                                TemplateScheduleModelSet.put(jobj);
                                                TemplateScheduleIdSet.put(jobj.getInt("TemplateScheduleId"));
                                            } catch (JSONException e) {
                                                e.printStackTrace();
                                            }
                                        }
                                        // Names are joined with commas, e.g. "Daily,Weekend"; an
                                        // entry without TemplateScheduleName is skipped by its
                                        // catch.
                                        for (int i = 0; i < TemplateScheduleModelSet.length(); i++) {
                                            try {
                                                final JSONObject jchange = TemplateScheduleModelSet.getJSONObject(i);
                                                try {
                                                    if (!strName.equals(""))
                                                        strName += ",";
                                                    strName += jchange.getString("TemplateScheduleName");
                                                } catch (JSONException e) {
                                                    e.printStackTrace();
                                                }

                                            } catch (JSONException e) {
                                                e.printStackTrace();
                                            }
                                        }
                                        txt_schedule_template.setText(strName);
                                    }

                                    // A reader role disables every child view of the root and
                                    // flags read mode, so saving becomes a cancel.
                                    if (tmpModel.getRoleType().toLowerCase(Locale.ENGLISH).equals("reader")) {
                                        setChildEnable(_mRootView, false);
                                        blReadMode = true;
                                    }
                                    // Records the filled state that equalPageInfo compares against
                                    // in onSaveEvent.
                                    savePageInfo();
                                    // Set only after a complete fill, so an exception inside this
                                    // runnable leaves saving disabled.
                                    loadFinish = true;
                                    hideProcess();
                                }
                            }
                        });
                    } catch (Exception e) {
                        // Covers errors on the worker thread, including a null API response.
                        CommonFunction.putWarnLog(e);
                        hideProcess();
                    }
                }
            }));
        } else {
            // Create mode fills from the passed ServiceInfo without a network call, and caches it
            // under the address key as the load path does.
            _iismgmtCofigModel tmpModel = new _iismgmtCofigModel();
            try {
                tmpModel = gson.fromJson(ServiceInfo.toString(), _iismgmtCofigModel.class);
                save(tmpModel, "", serverName + tmpModel.getServerIP().replace(".", ""), monitorType);
            } catch (Exception e) {
                CommonFunction.putWarnLog(e);
            }
            {
                orgFileName = tmpModel.getServerIP().replace(".", "");
                txt_last_checktime.setText(tmpModel.getLastCheckTime());
                txt_last_excute_staus.setText(tmpModel.getLastExcuteStatus());
                txt_last_staus.setText(tmpModel.getLastStatus());
                txt_last_responsetime.setText(String.valueOf(tmpModel.getLastResponseTime()));
                txt_last_message.setText(tmpModel.getLastMessage());
                setLastMessageClick(R.id.pingmgmt_last_check_message, tmpModel.getDisplayServiceName(), tmpModel.getLastMessage());
                edt_server_port.setText(tmpModel.getcAdvisorPort());
                edt_container.setText(tmpModel.getcAdvisorPerformanceName());
                edt_display_name.setText(tmpModel.getDisplayServiceName());
                ((TextView) findViewById(R.id.last_modify_user).findViewById(R.id.txt_value)).setText(tmpModel.getModifyUser());
                ((TextView) findViewById(R.id.last_modify_date).findViewById(R.id.txt_value)).setText(tmpModel.getModifyDate());
                String service_name = tmpModel.getServerIP();
                txt_service_name.setText(service_name + ":" + tmpModel.getcAdvisorPort());
                txt_container_name.setText(tmpModel.getcAdvisorPerformanceName());
            }
            txt_keywords.setText(tmpModel.getSkillkeywords());
            txt_skill.setText(tmpModel.getSkillName());

            RobotId = tmpModel.getRobotId();
            RobotName = tmpModel.getRobotName();
            SkillId = tmpModel.getSkillId();

            switch_enablerpa.setOnCheckedChangeListener(null);
            switch_enablerpa.setChecked(tmpModel.getEnableRPA().equals("Y"));
            if (tmpModel.getEnableRPA().equals("Y")) {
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
                boolean applymode = tmpModel.getApplyServerSetting().equals("Y");
                findViewById(R.id.lnl_settings_content).setVisibility(applymode ? View.GONE : View.VISIBLE);
                ((Switch) findViewById(R.id.swh_applyhost_monitorseting).findViewById(R.id.swh_active)).setChecked(applymode);
                // Template names come from the arrays set in onCreate or by a template result.
                String strName = "";
                for (int i = 0; i < TemplateScheduleModelSet.length(); i++) {
                    try {
                        final JSONObject jchange = TemplateScheduleModelSet.getJSONObject(i);
                        try {
                            if (!strName.equals(""))
                                strName += ",";
                            strName += jchange.getString("TemplateScheduleName");
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                txt_schedule_template.setText(strName);
            }

            // The same reader check as the load path applies to the passed data.
            if (tmpModel.getRoleType().toLowerCase(Locale.ENGLISH).equals("reader")) {
                setChildEnable(_mRootView, false);
                blReadMode = true;
            }
            // Only the first fill records the page state; reruns after a child page keep that
            // snapshot.
            if (!loadFinish) {
                savePageInfo();
            }
            loadFinish = true;
            hideProcess();
        }
    }

    /**
     * Validates, caches the current form under the port key, passes the server, service, flags and
     * template ids as extras, and starts the target with request code 13. Nothing opens when
     * validation fails.
     */
    @Override
    protected void changePage(Class targetClass) {
        if (RequirementValidation()) {
            Intent intent = new Intent(_mContext, targetClass);
            try {
                // The port text with dots removed becomes the new cache key suffix, e.g. "8.080"
                // gives "8080".
                String appname = edt_server_port.getText().toString().replace(".", "");

                // Reads the cache under the old suffix and rewrites it under the new one. With
                // server "7", old key "7100005" and port "8080", the model is saved as "78080" and
                // orgFileName becomes "8080"; the old entry is left in place.
                String tmpConfig = read(serverName + orgFileName, monitorType);
                if (!tmpConfig.equals("")) {
                    _iismgmtCofigModel tmpModel = gson.fromJson(tmpConfig, _iismgmtCofigModel.class);
                    tmpModel.setServerIP(serverIP);
                    tmpModel.setcAdvisorPort(edt_server_port.getText().toString());
                    tmpModel.setcAdvisorPerformanceName(edt_container.getText().toString());
                    tmpModel.setDisplayServiceName(edt_display_name.getText().toString());
                    tmpModel.setServerName(serverName);
                    changePage_RPA(tmpModel);

                    orgFileName = appname;
                    save(tmpModel, "", serverName + appname, monitorType);
                } else if (!appname.equals("")) {
                    _iismgmtCofigModel tmpModel = new _iismgmtCofigModel();
                    tmpModel.setServerIP(serverIP);
                    tmpModel.setcAdvisorPort(edt_server_port.getText().toString());
                    tmpModel.setcAdvisorPerformanceName(edt_container.getText().toString());
                    tmpModel.setDisplayServiceName(edt_display_name.getText().toString());
                    tmpModel.setServerName(serverName);
                    changePage_RPA(tmpModel);

                    orgFileName = appname;
                    save(tmpModel, "", serverName + appname, monitorType);
                }
                intent.putExtra("ServerSeqId", serverName);
                intent.putExtra("Application_Pool", appname);
                intent.putExtra("Org_Application_Pool", orgFileName);
                intent.putExtra("ServerInfo", ServerInfo.toString());
                intent.putExtra("MonitorType", monitorType);
                intent.putExtra("ServiceSeqId", serviceSeqId);
                intent.putExtra("isModify", isModify);
                intent.putExtra("firstTime", firstTime);
                intent.putExtra("isCreateMode", isCreateMode);
                java.util.ArrayList<String> arrTemplateIDs = new ArrayList<String>();

                // Template ids are sent as strings; a getInt failure jumps to the outer catch, and
                // the page still opens with the extras added so far.
                for (int i = 0; i < TemplateScheduleIdSet.length(); i++) {
                    arrTemplateIDs.add(String.valueOf(TemplateScheduleIdSet.getInt(i)));
                }
                intent.putExtra("TemplateIDs", arrTemplateIDs);

                // The edits are copied into ServiceInfo because a create-mode result rebuilds the
                // whole screen from it.
                if (isCreateMode) {
                    try {
                        ServiceInfo.put("DisplayServiceName", edt_display_name.getText().toString());
                        ServiceInfo.put("ServerIP", serverIP);
                        ServiceInfo.put("cAdvisorPort", edt_server_port.getText().toString());
                        ServiceInfo.put("cAdvisorPerformanceName", edt_container.getText().toString());
                        ServiceInfo.put("ApplyServerSetting",
                                (((Switch) findViewById(R.id.swh_applyhost_monitorseting).findViewById(R.id.swh_active)).isChecked()
                                        ? "Y" : "N"));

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
            // 13 is the request code onActivityResult treats as a template selection.
            startActivityForResult(intent, 13);
        }
    }

    /**
     * Same as the single-argument changePage, with a caller-chosen request code; the RPA list uses
     * REQUEST_SELECT_SKILL_DETAIL.
     */
    @Override
    protected void changePage(Class targetClass, int requestCode) {
        if (RequirementValidation()) {
            Intent intent = new Intent(_mContext, targetClass);
            try {
                // Same cache rewrite as the single-argument changePage: read under the old suffix,
                // save under the dot-stripped port.
                String appname = edt_server_port.getText().toString().replace(".", "");

                String tmpConfig = read(serverName + orgFileName, monitorType);
                if (!tmpConfig.equals("")) {
                    _iismgmtCofigModel tmpModel = gson.fromJson(tmpConfig, _iismgmtCofigModel.class);
                    tmpModel.setServerIP(serverIP);
                    tmpModel.setcAdvisorPort(edt_server_port.getText().toString());
                    tmpModel.setcAdvisorPerformanceName(edt_container.getText().toString());
                    tmpModel.setDisplayServiceName(edt_display_name.getText().toString());
                    tmpModel.setServerName(serverName);
                    changePage_RPA(tmpModel);

                    orgFileName = appname;
                    save(tmpModel, "", serverName + appname, monitorType);
                } else if (!appname.equals("")) {
                    _iismgmtCofigModel tmpModel = new _iismgmtCofigModel();
                    tmpModel.setServerIP(serverIP);
                    tmpModel.setcAdvisorPort(edt_server_port.getText().toString());
                    tmpModel.setcAdvisorPerformanceName(edt_container.getText().toString());
                    tmpModel.setDisplayServiceName(edt_display_name.getText().toString());
                    tmpModel.setServerName(serverName);
                    changePage_RPA(tmpModel);

                    orgFileName = appname;
                    save(tmpModel, "", serverName + appname, monitorType);
                }

                intent.putExtra("ServerSeqId", serverName);
                intent.putExtra("Application_Pool", appname);
                intent.putExtra("Org_Application_Pool", orgFileName);
                intent.putExtra("ServerInfo", ServerInfo.toString());
                intent.putExtra("MonitorType", monitorType);
                intent.putExtra("ServiceSeqId", serviceSeqId);
                intent.putExtra("isModify", isModify);
                intent.putExtra("firstTime", firstTime);
                intent.putExtra("isCreateMode", isCreateMode);
                java.util.ArrayList<String> arrTemplateIDs = new ArrayList<String>();
                // Same string conversion of the template ids as the single-argument changePage.
                for (int i = 0; i < TemplateScheduleIdSet.length(); i++) {
                    arrTemplateIDs.add(String.valueOf(TemplateScheduleIdSet.getInt(i)));
                }
                intent.putExtra("TemplateIDs", arrTemplateIDs);
                // Same write-back as the single-argument changePage. The RPA selection page
                // returns through this overload, and the redraw would otherwise reset the RPA
                // state.
                if (isCreateMode) {
                    try {
                        ServiceInfo.put("DisplayServiceName", edt_display_name.getText().toString());
                        ServiceInfo.put("ServerIP", serverIP);
                        ServiceInfo.put("cAdvisorPort", edt_server_port.getText().toString());
                        ServiceInfo.put("cAdvisorPerformanceName", edt_container.getText().toString());
                        ServiceInfo.put("ApplyServerSetting",
                                (((Switch) findViewById(R.id.swh_applyhost_monitorseting).findViewById(R.id.swh_active)).isChecked()
                                        ? "Y" : "N"));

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
            // The caller's code decides which onActivityResult branch handles the reply.
            startActivityForResult(intent, requestCode);
        }
    }

    /**
     * Saves only after a finished fill, outside read mode, and when the page changed or the
     * service is new; otherwise it takes the cancel branch. A failed validation does nothing and
     * leaves the screen open.
     */
    @Override
    public void onSaveEvent() {
        if (loadFinish && !blReadMode && (!equalPageInfo() || isCreateMode)) {
            if (RequirementValidation()) {
                // Menu clicks stay off until the PUT finishes; create mode finishes the screen
                // instead.
                setMenuClickEnable(false);
                final String appname = edt_server_port.getText().toString().replace(".", "");
                _iismgmtCofigModel tmpModel = new _iismgmtCofigModel();
                // Starting from the cached model keeps values not on the form, such as
                // ServiceSeqId and MonitorEnable, which are copied into the service below.
                if (orgFileName != null && !orgFileName.equals("")) {
                    String tmpConfig = read(serverName + orgFileName, monitorType);
                    if (!tmpConfig.equals("")) {
                        tmpModel = gson.fromJson(tmpConfig, _iismgmtCofigModel.class);
                    }
                }
                tmpModel.setServerIP(serverIP);
                tmpModel.setcAdvisorPort(edt_server_port.getText().toString());
                tmpModel.setcAdvisorPerformanceName(edt_container.getText().toString());
                tmpModel.setDisplayServiceName(edt_display_name.getText().toString());
                tmpModel.setServerName(serverName);
                // AutoStart is forced to "Y" on every save.
                tmpModel.setAutoStart("Y");
                tmpModel.setApplyServerSetting(((Switch) findViewById(R.id.swh_applyhost_monitorseting).findViewById(R.id.swh_active)).isChecked() ? "Y" : "N");
                // The cache is rewritten under the port key, which the delete calls below rebuild
                // the same way.
                save(tmpModel, "", serverName + appname, monitorType);
                _ServiceInfosModel tmpService = new _ServiceInfosModel();
                tmpService.setServerIP(tmpModel.getServerIP());
                tmpService.setcAdvisorPort(tmpModel.getcAdvisorPort());
                tmpService.setcAdvisorPerformanceName(tmpModel.getcAdvisorPerformanceName());
                tmpService.setDisplayServiceName(tmpModel.getDisplayServiceName());
                tmpService.setServiceSeqId(tmpModel.getServiceSeqId());
                tmpService.setEnableMonitor(tmpModel.getMonitorEnable());
                tmpService.setServiceType(String.valueOf(monitorType));
                tmpService.setAutoStart(tmpModel.getAutoStart());
                // The server id extra is sent as an integer, so it must hold digits only.
                tmpService.setServerSeqId(Integer.parseInt(serverName));
                tmpService.setApplyServerSetting(tmpModel.getApplyServerSetting());
                onSaveEvent_RPA(tmpService);
                java.util.ArrayList<String> arrTemplateIDs = new ArrayList<String>();
                for (int i = 0; i < TemplateScheduleIdSet.length(); i++) {
                    try {
                        arrTemplateIDs.add(String.valueOf(TemplateScheduleIdSet.getInt(i)));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                tmpService.setTemplateScheduleIdSet(arrTemplateIDs);
                // An existing service is PUT to ServiceInfos/ plus its id, with the gson form of
                // the service as body.
                if (!isCreateMode) {
                    final String jsonData = gson.toJson(tmpService);
                    showProcess(_mContext.getString(R.string.title_footer_message_savedata));
                    Start(new Thread(new Runnable() {
                        @Override
                        public void run() {
                            boolean blSaved = false;
                            try {
                                JSONObject apiSave = onCallAPIProcess(ICommonFunction.httpType.Put, "ServiceInfos/" + serviceSeqId, new JSONObject(jsonData));
                                if (apiSave != null && (!apiSave.has("Error"))) {
                                    blSaved = true;
                                    // The file name is key, type and ".txt": server "7", port
                                    // "8080" and type 50 give "7808050.txt".
                                    deleteFile(serverName + appname + monitorType + ".txt");
                                    _mHandler.post(new Runnable() {
                                        @Override
                                        public void run() {
                                            // The caller receives RESULT_SAVED, posted to the UI
                                            // thread.
                                            setResult(RESULT_SAVED);
                                            finish();
                                        }
                                    });
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            // Progress and menu clicks are restored after either outcome; a
                            // failure also shows a notice and keeps the screen open.
                            hideProcess();
                            if (!blSaved) {
                                _mHandler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        showNoticeDialog(_mContext.getString(R.string.app_name), _mContext.getString(R.string.field_setting_fail));
                                    }
                                });
                            }
                            setMenuClickEnable(true);
                        }
                    }));
                } else {
                    // A new service carries full template objects as well as ids, because it is
                    // returned to the caller rather than sent to the server.
                    java.util.ArrayList<_ScheduleTemplateModel> arrScheduleTemplates = new ArrayList<_ScheduleTemplateModel>();
                    for (int i = 0; i < TemplateScheduleModelSet.length(); i++) {
                        try {
                            arrScheduleTemplates.add(gson.fromJson(TemplateScheduleModelSet.getString(i), _ScheduleTemplateModel.class));
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                    tmpService.setTemplateScheduleModelSet(arrScheduleTemplates);
                    // An empty display name falls back to the container name.
                    if (tmpModel.getDisplayServiceName().equals(""))
                        tmpService.setDisplayServiceName(tmpModel.getcAdvisorPerformanceName());
                    else
                        tmpService.setDisplayServiceName(tmpModel.getDisplayServiceName());
                    // The new service is returned as JSON with its list position; the cache file
                    // is not deleted on this path.
                    Intent intent = new Intent();
                    intent.putExtra("ServiceInfo", gson.toJson(tmpService));
                    intent.putExtra("ServicePosition", ServicePosition);
                    setResult(RESULT_OK, intent);
                    finish();
                }
            }
        } else {
            // Nothing to save: the cached file is removed and RESULT_CANCELED is returned.
            final String appname = edt_server_port.getText().toString().replace(".", "");
            // Same file name rule as after a successful PUT.
            deleteFile(serverName + appname + monitorType + ".txt");
            setResult(RESULT_CANCELED);
            finish();
        }
    }

    /**
     * Deletes the cached file and closes with RESULT_ERROR.
     */
    @Override
    protected void resumeActionAfterAlert() {
        final String appname = edt_server_port.getText().toString().replace(".", "");
        deleteFile(serverName + appname + monitorType + ".txt");
        setResult(RESULT_ERROR);
        finish();
    }

    /**
     * Shows the delete confirmation; an exception shows an error dialog with code 902.
     */
    @Override
    public void onDeleteEvent() {
        try {
            showSimpleDialog(R.string.menu_title_delete);
        } catch (Exception e) {
            showErrorDialog("Error", e.getMessage(), 902);
        }
    }

    /**
     * Removes the cached file first, whatever the outcome; a failure there is only shown as a
     * toast.
     */
    @Override
    public void showSimpleDialogResult(int titleId) {
        try {
            String appname = edt_server_port.getText().toString().replace(".", "");
            deleteFile(serverName + appname + monitorType + ".txt");
        } catch (Exception e) {
            Toast.makeText(this, e.getMessage(), Toast.LENGTH_SHORT).show();
        }
        if (!isCreateMode) {
            showProcess(_mContext.getString(R.string.title_footer_message_deletedata));
            Start(new Thread(new Runnable() {
                @Override
                public void run() {
                    boolean blDeleted = false;
                    try {
                        // An existing service is deleted with DELETE ServiceInfos/ plus its id; on
                        // success the screen closes with RESULT_DELETE from the worker thread.
                        JSONObject apiDelete = onCallAPIProcess(ICommonFunction.httpType.Delete, "ServiceInfos/" + serviceSeqId, null);
                        if (apiDelete != null && (!apiDelete.has("Error"))) {
                            blDeleted = true;
                            setResult(RESULT_DELETE);
                            finish();
                        }
                    } catch (JSONException e) {
                        CommonFunction.putWarnLog(e);
                    }
                    hideProcess();
                    // Failure keeps the screen open and shows a notice on the UI thread.
                    if (!blDeleted) {
                        _mHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                showNoticeDialog(_mContext.getString(R.string.app_name), _mContext.getString(R.string.field_setting_fail));
                            }
                        });
                    }
                }
            }));
        } else {
            // A new service has no server record, so only its list position is returned for the
            // caller to remove.
            Intent intent = new Intent();
            intent.putExtra("DeleteServicePosition", ServicePosition);
            setResult(RESULT_DELETE, intent);
            finish();
        }
    }

    /**
     * Copies the last check values, port, container and display name from JSON into the widgets,
     * then the robot fields. getString throws on a missing key, leaving later widgets unchanged.
     */
    @Override
    public void onCovertData(JSONObject jobj) throws JSONException {
        txt_last_checktime.setText(jobj.getString("LastCheckTime"));
        txt_last_excute_staus.setText(jobj.getString("LastExcuteStatus"));
        txt_last_staus.setText(jobj.getString("LastStatus"));
        txt_last_responsetime.setText(jobj.getString("LastResponseTime"));
        txt_last_message.setText(jobj.getString("LastMessage"));
        edt_server_port.setText(jobj.getString("cAdvisorPort"));
        edt_container.setText(jobj.getString("cAdvisorPerformanceName"));
        edt_display_name.setText(jobj.getString("DisplayServiceName"));
        onCovertData_RPA(jobj);
    }

    /**
     * Port and container are required. With both empty, both fields get an error, focus goes to
     * the port and false is returned; valid fields have their error cleared.
     */
    @Override
    protected boolean RequirementValidation() {
        boolean blRet = true;
        View focusView = null;

        if (edt_server_port.getText().toString().equals("")) {
            edt_server_port.setError(_mContext.getString(R.string.field_db_port) + _mContext.getString(R.string.validate_notnull_notempty));
            focusView = edt_server_port;
            blRet = false;
        } else {
            edt_server_port.setError(null);
        }

        if (edt_container.getText().toString().equals("")) {
            edt_container.setError(_mContext.getString(R.string.title_healthcheck_target_container) + _mContext.getString(R.string.validate_notnull_notempty));
            if (focusView == null)
                focusView = edt_container;
            blRet = false;
        } else {
            edt_container.setError(null);
        }

        if (focusView != null) {
            focusView.requestFocusFromTouch();
        }
        return blRet;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled results and results without data are ignored, and no rebuild follows.
        if (resultCode == RESULT_OK && data != null) {
            switch (requestCode) {
                case REQUEST_SELECT_SKILL_DETAIL:
                    // A skill result replaces the robot fields and texts, and copies them into
                    // ServiceInfo so a create-mode rebuild keeps them.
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
                // Template result: both arrays are rebuilt from the returned JSON strings, and the
                // names are joined for the label. Two strings with ids 3 and 7 give ids [3, 7] and
                // a label such as "Daily,Weekend"; an unparsable string is skipped.
                case 13:
                    if (data.hasExtra("TemplateScheduleStringArray")) {
                        TemplateScheduleIdSet = new JSONArray();
                        TemplateScheduleModelSet = new JSONArray();
                        String[] strTemplateArray = data.getStringArrayExtra("TemplateScheduleStringArray");
                        String strName = "";
                        for (int i = 0; i < strTemplateArray.length; i++) {
                            try {
                                JSONObject jobj = new JSONObject(strTemplateArray[i]);
                                TemplateScheduleModelSet.put(jobj);
                                TemplateScheduleIdSet.put(jobj.getInt("TemplateScheduleId"));
                                if (!strName.equals(""))
                                    strName += ",";
                                strName += jobj.getString("TemplateScheduleName");
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                        txt_schedule_template.setText(strName);
                    }
                    break;
            }
            // In create mode there is no server copy to reload. The whole screen is rebuilt from
            // ServiceInfo, which is why changePage and the REQUEST_SELECT_SKILL_DETAIL branch write the current edits into
            // ServiceInfo before this point.
            if (isCreateMode)
                onShowContent();
        }
    }

    public void onCovertData() {
    }
}
