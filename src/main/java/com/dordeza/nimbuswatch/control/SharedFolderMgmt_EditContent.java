/*
 * Runs an Android screen that views, edits or creates one shared-folder monitor for a server.
 * onCreate reads the server, the service and the mode flags from the intent, then onShowContent
 * labels the layout and fills it, either from a GET to ServiceInfos on a worker thread or, in
 * create mode, from the ServiceInfo JSON passed in. Edits are kept as a draft through read and
 * save, keyed by the server id plus a folder path, and changePage refreshes that draft before it
 * opens the schedule-template or skill picker. onActivityResult applies the picker's results.
 * onSaveEvent either PUTs the service or, in create mode, returns its JSON to the caller; the RPA
 * switch can also PUT the user's login model.
 */
package com.dordeza.nimbuswatch.control;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Handler;
import android.text.InputFilter;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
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
 * Work that talks to the server runs on threads started through Start. Any view change made from
 * such a thread goes back through _mHandler to the main thread, except the setResult, finish and
 * menu calls made directly on the worker thread.
 */
public class SharedFolderMgmt_EditContent extends _editEventMenu implements IContentEditEvent {
    /**
     * Parsed from the required ServerInfo extra. It supplies the default schedule-template sets,
     * the ServerName sent as the server IP, the Domain fields added to the PUT body, and a copy
     * forwarded to each page this screen opens.
     */
    private JSONObject ServerInfo;
    /**
     * View mode hides the setting sections and the delete menu item, and onActivityResult ignores
     * every result while it is set.
     */
    private boolean isViewMode;
    /**
     * Create mode works only on the ServiceInfo JSON and makes no ServiceInfos request; the result
     * goes back to the caller as JSON.
     */
    private boolean isCreateMode;

    /**
     * Never changed here; it is only forwarded to the next page as the isModify extra.
     */
    private boolean isModify = true;
    /**
     * Used as the service type on save and as part of every draft key and draft file name.
     */
    private int monitorType = 48;
    /**
     * Never changed here; it is only forwarded as the firstTime extra.
     */
    private boolean firstTime = false;
    /**
     * Set only once the fields are filled. onSaveEvent saves nothing until it is true and closes
     * the screen as cancelled instead.
     */
    private boolean loadFinish = false;

    EditText edt_folder_path;
    EditText edt_display_name;
    TextView txt_last_checktime;
    TextView txt_last_excute_staus;
    TextView txt_last_staus;
    TextView txt_last_responsetime;
    TextView txt_last_message;
    TextView txt_schedule_template;

    /**
     * Holds the ServerSeqId extra as text. It prefixes every draft key and is parsed to an int
     * when the service is saved.
     */
    private String serverName;
    /**
     * The folder path the current draft is stored under. It starts from the Application_Pool extra
     * and moves to the typed path each time changePage saves the draft, so later reads find the
     * draft.
     */
    private String orgFileName;
    /**
     * -1 when the extra is missing. It goes into the ServiceInfos GET, PUT and DELETE paths.
     */
    private int serviceSeqId;
    /**
     * Template objects. They are kept in the same order as TemplateScheduleIdSet, and every place
     * that replaces one array replaces the other with it.
     */
    private JSONArray TemplateScheduleModelSet;
    private JSONArray TemplateScheduleIdSet;

    /**
     * Stays -1 unless a ServiceInfo extra came with a position. It is returned to the caller on a
     * create-mode save or delete.
     */
    private int ServicePosition = -1;

    JSONObject ServiceInfo;
    Switch switch_enablerpa;
    EditText txt_keywords;
    TextView txt_skill;
    View configurepanel_campid;
    View configurepanel_keywords;
    /**
     * Opens the robot skill picker. It is attached to the RPA panel only while the RPA switch is
     * on.
     */
    View.OnClickListener onCheckedRPAListener;
    /**
     * Attached to switch_enablerpa only after the loaded state has been applied, so that setting
     * the switch from data never runs it.
     */
    CompoundButton.OnCheckedChangeListener onCheckedChangeRPAListener;
    /**
     * Empty until a service is loaded or a skill is picked. These three values are copied into the
     * draft, the ServiceInfo JSON and the saved model together.
     */
    String RobotId = "";
    String RobotName = "";
    String SkillId = "";

    /**
     * The order matters: the intent extras and template sets must be in place before
     * onShowContent, because that method reads serverName, the modes, ServiceInfo and
     * TemplateScheduleModelSet.
     */
    @Override
    protected void onCreate() {
        setContentView(R.layout.content_sharedfoldermgmt_editpanel);
        _mHandler = new Handler();
        isViewMode = getIntent().getBooleanExtra("isViewMode", false);
        isCreateMode = getIntent().getBooleanExtra("isCreateMode", false);
        try {
            // A missing or malformed ServerInfo extra ends this try block at once, so the template
            // sets and ServicePosition keep their defaults.
            ServerInfo = new JSONObject(getIntent().getStringExtra("ServerInfo"));
            if (getIntent().hasExtra("ServiceInfo")) {
                ServiceInfo = new JSONObject(getIntent().getStringExtra("ServiceInfo"));
                // The position is read only when a ServiceInfo extra is present; otherwise it
                // stays -1.
                ServicePosition = getIntent().getIntExtra("ServicePosition", -1);
            }
            // isNull is true both for a missing key and for a JSON null. In either case the field
            // keeps its prior value, which is null the first time.
            if (!ServerInfo.isNull("TemplateScheduleModelSet")) {
                TemplateScheduleModelSet = ServerInfo.getJSONArray("TemplateScheduleModelSet");
            }
            if (!ServerInfo.isNull("TemplateScheduleIdSet")) {
                TemplateScheduleIdSet = ServerInfo.getJSONArray("TemplateScheduleIdSet");
            }
            if (isCreateMode) {
                // a new service brings its own schedule templates
                JSONArray serviceModelSet = ServiceInfo.getJSONArray("TemplateScheduleModelSet");
                // Only a non-empty list from the service replaces the server's sets. The id array
                // is rebuilt in the same order; for example, templates with ids 5 and 9 give
                // [5,9]. A service JSON without the key throws at the line above, and the catch
                // below leaves the server's sets in place.
                if (serviceModelSet != null && serviceModelSet.length() != 0) {
                    TemplateScheduleModelSet = serviceModelSet;
                    TemplateScheduleIdSet = new JSONArray();
                    for (int i = 0; i < serviceModelSet.length(); i++) {
                        TemplateScheduleIdSet.put(serviceModelSet.getJSONObject(i).getInt("TemplateScheduleId"));
                    }
                }
            }
        } catch (JSONException e) {
            CommonFunction.putWarnLog(e);
        }
        // May be null when the extra is absent. onSaveEvent checks for null and empty before
        // reading a draft with it.
        orgFileName = getIntent().getExtras().getString("Application_Pool");
        // Only a view of an existing service renames the screen. Create and edit keep the default
        // title.
        if (!isCreateMode && isViewMode && ServiceInfo != null && ServiceInfo.has("DisplayServiceName")) {
            try {
                setTitle(ServiceInfo.getString("DisplayServiceName"));
            } catch (JSONException e) {
                CommonFunction.putWarnLog(e);
            }
        }
        // onShowDirection has no effect in either orientation. onShowContent builds and fills the
        // page.
        onShowDirection();
        onShowContent();
    }

    /**
     * Binds the RPA panel views and builds both RPA listeners. It does not attach the switch
     * listener; onShowContent attaches it after setting the switch from data, so loading a service
     * never opens the confirmation dialog.
     */
    public void onShowContent_RPA() {
        ((TextView) findViewById(R.id.configurepanel_rpaenable).findViewById(R.id.txt_field)).setText(_mContext.getString(R.string.field_setting_rpaevent));
        ((TextView) findViewById(R.id.configurepanel_rpaenable).findViewById(R.id.txt_field2)).setText(_mContext.getString(R.string.field_setting_skill));
        ((TextView) findViewById(R.id.configurepanel_keywords).findViewById(R.id.txt_field)).setText(_mContext.getString(R.string.field_setting_keywords));
        // configurepanel_campid holds the same view as R.id.configurepanel_rpaenable, which
        // contains both the switch and the skill text.
        configurepanel_campid=findViewById(R.id.configurepanel_rpaenable);
        configurepanel_keywords=findViewById(R.id.configurepanel_keywords);
        switch_enablerpa=(Switch)configurepanel_campid.findViewById(R.id.swh_active);
        onCheckedRPAListener=new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // REQUEST_SELECT_SKILL_DETAIL is handled by the robot selection case in onActivityResult.
                changePage(RPADetailContent_SelectList.class,REQUEST_SELECT_SKILL_DETAIL);
            }
        };
        txt_keywords = (EditText) configurepanel_keywords.findViewById(R.id.edt_value);
        txt_skill = (TextView) configurepanel_campid.findViewById(R.id.txt_value);

        // The whole second settings block is shown only when the stored RPAEnable value contains a
        // Y; any other value, including an empty one, hides it.
        String RPAEnable = cf.read(_mContext, "RPAEnable", 103);
        if (RPAEnable.contains("Y")) {
            findViewById(R.id.other_setting_content2).setVisibility(View.VISIBLE);
        } else {
            findViewById(R.id.other_setting_content2).setVisibility(View.GONE);
        }
        // Each toggle starts a thread whose only work is to post back to the main thread, so every
        // branch below runs on the UI thread. The branches are: turned on while the login model
        // has RPA off, which asks for confirmation; turned on otherwise, which shows the panels;
        // turned off, which hides them.
        onCheckedChangeRPAListener = new CompoundButton.OnCheckedChangeListener() {
            public void onCheckedChanged(final CompoundButton buttonView, boolean isChecked) {
                Start(new Thread(new Runnable() {

                    @Override
                    public void run() {
                        _mHandler.post(new Runnable() {

                            @Override
                            public void run() {
                                if (isChecked) {
                                    if (getLoginModel().getRPAEnable().equals("N")) {
                                        // Confirms that the user wants RPA enabled on the account,
                                        // since the login model says N.
                                        showSimpleDialog(R.string.field_setting_enablerpa, R.string.field_setting_enablerpa_desc, new _dialogCommonFunction.dialogSimpleCallback() {
                                            @Override
                                            public void onCancelClick() {
                                                // The listener is detached while the switch is
                                                // flipped back, so the revert does not start this
                                                // handler again.
                                                buttonView.setOnCheckedChangeListener(null);
                                                buttonView.setChecked(!isChecked);
                                                buttonView.setOnCheckedChangeListener(onCheckedChangeRPAListener);
                                            }

                                            @Override
                                            public void onOkClick() {
                                                // In create mode OK makes no request: the switch stays
                                                // checked and the panels are shown.
                                                if(!isCreateMode) {
                                                    // Outside create mode, OK enables RPA on the user's
                                                    // account. The switch is disabled and detached while
                                                    // the request runs, so it cannot be toggled twice.
                                                    showProcess(_mContext.getString(R.string.title_footer_message_savedata));
                                                    buttonView.setEnabled(false);
                                                    buttonView.setOnCheckedChangeListener(null);
                                                    Start(new Thread(new Runnable() {
                                                        @Override
                                                        public void run() {
                                                            try {
                                                                boolean success = false;
                                                                _loginModel model = getLoginModel();
                                                                model.setRPAEnable("Y");
                                                                model.setCAMPID(model.getCAMPID());
                                                                // PUTs the whole login model, serialised by gson, to
                                                                // users/{UserSeqId}.
                                                                JSONObject jsonresult = onCallAPIProcess(ICommonFunction.httpType.Put, "users/" + model.getUserSeqId(), new JSONObject(gson.toJson(model)));
                                                                // Success means a non-null response with no Error
                                                                // key.
                                                                if (jsonresult != null) {
                                                                    if (!jsonresult.has("Error")) {
                                                                        success = true;
                                                                    }
                                                                }
                                                                if (success) {
                                                                    try {
                                                                        // Storing the updated login model makes later checks
                                                                        // of getRPAEnable, here and in onShowContent, see Y,
                                                                        // so the dialog is not shown again.
                                                                        model.setRPAEnable("Y");
                                                                        saveLoginModel(model);
                                                                        _mHandler.post(new Runnable() {

                                                                            @Override
                                                                            public void run() {
                                                                                txt_skill.setVisibility(View.VISIBLE);
                                                                                configurepanel_keywords.setVisibility(View.VISIBLE);
                                                                                configurepanel_campid.findViewById(R.id.txt_field2).setVisibility(View.VISIBLE);
                                                                                findViewById(R.id.configurepanel_rpaenable).setOnClickListener(onCheckedRPAListener);
                                                                                // The switch is set to its checked state while
                                                                                // detached, then re-enabled and re-attached, which
                                                                                // returns it to normal use.
                                                                                buttonView.setOnCheckedChangeListener(null);
                                                                                buttonView.setChecked(isChecked);
                                                                                buttonView.setEnabled(true);
                                                                                buttonView.setOnCheckedChangeListener(onCheckedChangeRPAListener);
                                                                            }
                                                                        });
                                                                    } catch (Exception ex) {
                                                                        CommonFunction.putWarnLog(ex);
                                                                    }
                                                                }
                                                                else
                                                                {
                                                                    _mHandler.post(new Runnable() {

                                                                        @Override
                                                                        public void run() {
                                                                            // On failure the switch goes back to off without
                                                                            // firing, and a notice reports the failure.
                                                                            buttonView.setOnCheckedChangeListener(null);
                                                                            buttonView.setChecked(!isChecked);
                                                                            buttonView.setOnCheckedChangeListener(onCheckedChangeRPAListener);
                                                                            buttonView.setEnabled(true);
                                                                            showNoticeDialog(_mContext.getString(R.string.app_name), _mContext.getString(R.string.field_setting_fail));
                                                                        }
                                                                    });
                                                                }
                                                                // Called from the worker thread after either
                                                                // outcome.
                                                                hideProcess();
                                                            } catch (JSONException e) {
                                                                CommonFunction.putWarnLog(e);
                                                            }
                                                        }
                                                    }));
                                                } else {
                                                    // Same panel changes as the success path, but the
                                                    // account is left unchanged.
                                                    txt_skill.setVisibility(View.VISIBLE);
                                                    configurepanel_keywords.setVisibility(View.VISIBLE);
                                                    configurepanel_campid.findViewById(R.id.txt_field2).setVisibility(View.VISIBLE);
                                                    findViewById(R.id.configurepanel_rpaenable).setOnClickListener(onCheckedRPAListener);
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
                                    // Turning the switch off hides the skill, keyword and second
                                    // field rows and removes the picker click. The stored skill
                                    // values are kept.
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
     * Copies the RPA state into the model that is sent or returned on save. The switch becomes "Y"
     * or "N", and the skill name and keywords are read from their views.
     */
    public void onSaveEvent_RPA(_ServiceInfosModel _model) {
        _model.setEnableRPA(switch_enablerpa.isChecked()?"Y":"N");
        _model.setRobotId(RobotId);
        _model.setRobotName(RobotName);
        _model.setSkillId(SkillId);
        _model.setSkillName(txt_skill.getText().toString());
        _model.setSkillkeywords(txt_keywords.getText().toString());
    }

    /**
     * getString throws JSONException on a missing key, so the fields after the first missing one
     * stay unchanged.
     */
    public void onCovertData_RPA(JSONObject jObject) throws JSONException {
        txt_skill.setText(jObject.getString("SkillName"));
        txt_keywords.setText(jObject.getString("Skillkeywords"));
        RobotId = jObject.getString("RobotId");
        RobotName = jObject.getString("RobotName");
        SkillId = jObject.getString("SkillId");
    }

    /**
     * Puts the same RPA values into the draft model, so a picker round trip does not lose them.
     */
    protected void changePage_RPA(_iismgmtCofigModel model) {
        model.setSkillId(SkillId);
        model.setSkillName(txt_skill.getText().toString());
        model.setSkillkeywords(txt_keywords.getText().toString());
        model.setRobotId(RobotId);
        model.setRobotName(RobotName);
        model.setEnableRPA(switch_enablerpa.isChecked()?"Y":"N");
    }

    /**
     * Labels every row, binds the field views, and fills them. It loads from the server for an
     * existing service and from ServiceInfo in create mode. onActivityResult calls it again in
     * create mode, so every step here must be safe to repeat.
     */
    public void onShowContent() {
        // View mode shows only the monitor section. Edit and create hide the last-check block, and
        // the last-modified block appears only when editing an existing service.
        if (isViewMode) {
            findViewById(R.id.setting_content).setVisibility(View.GONE);
            findViewById(R.id.other_setting_content).setVisibility(View.GONE);
            findViewById(R.id.monitor_content).setVisibility(View.VISIBLE);
            ((TextView) findViewById(R.id.monitor_content_title).findViewById(R.id.txt_title)).setText(R.string.title_monitorlist);
            ((TextView) findViewById(R.id.service_folder_path).findViewById(R.id.txt_field)).setText(R.string.field_folder_path_unc);
        } else {
            findViewById(R.id.last_info_content).setVisibility(View.GONE);
            if (isCreateMode) {
                findViewById(R.id.last_modify).setVisibility(View.GONE);
            } else {
                findViewById(R.id.last_modify).setVisibility(View.VISIBLE);
            }
        }
        // The template row's value view is hidden because the chosen template names are written
        // into its txt_field, which txt_schedule_template binds to below.
        findViewById(R.id.lnl_schedule_template).findViewById(R.id.txt_value).setVisibility(View.GONE);

        ((TextView) findViewById(R.id.websitemgmt_last_check_info).findViewById(R.id.txt_title)).setText(R.string.field_title_last_check_info);
        ((TextView) findViewById(R.id.hint_websitemgmt_last_check_info).findViewById(R.id.txt_hint)).setText(_mContext.getString(R.string.hint_last_check_info));
        ((TextView) findViewById(R.id.setting_info).findViewById(R.id.txt_title)).setText(R.string.field_title_website_content);
        ((TextView) findViewById(R.id.websitemgmt_last_checktime).findViewById(R.id.txt_field)).setText(_mContext.getString(R.string.field_title_last_check_time));
        ((TextView) findViewById(R.id.websitemgmt_last_excute_status).findViewById(R.id.txt_field)).setText(_mContext.getString(R.string.field_excute_status));

        ((TextView) findViewById(R.id.websitemgmt_last_status).findViewById(R.id.txt_field)).setText(_mContext.getString(R.string.field_title_last_check_status));
        ((TextView) findViewById(R.id.websitemgmt_last_responsetime).findViewById(R.id.txt_field)).setText(_mContext.getString(R.string.field_title_last_check_response_time));
        ((TextView) findViewById(R.id.websitemgmt_last_message).findViewById(R.id.txt_field)).setText(_mContext.getString(R.string.field_title_last_check_message));

        ((TextView) findViewById(R.id.setting_info).findViewById(R.id.txt_title)).setText(R.string.title_sharedfoldermgmt_monitorlist);
        // The title set here replaces the setting_info title set a few lines above, and the
        // description row is made visible for it.
        findViewById(R.id.setting_info).findViewById(R.id.txt_desc).setVisibility(View.VISIBLE);
        ((TextView) findViewById(R.id.setting_info).findViewById(R.id.txt_desc)).setText(R.string.title_sharedfoldermgmt_monitorlist_desc);
        ((TextView) findViewById(R.id.filetimemgmt_folderpath).findViewById(R.id.txt_field)).setText(_mContext.getString(R.string.field_folder_path_unc));
        ((TextView) findViewById(R.id.lnl_schedule_template).findViewById(R.id.txt_field)).setText(R.string.field_title_scheduletemplate);
        ((TextView) findViewById(R.id.configure_notice_info).findViewById(R.id.txt_title)).setText(_mContext.getString(R.string.field_title_configure_notice_info));
        ((TextView) findViewById(R.id.filetimemgmt_displayname).findViewById(R.id.txt_field)).setText(_mContext.getString(R.string.field_monitor_name));

        ((TextView) findViewById(R.id.configure_notice_info).findViewById(R.id.txt_title)).setText(_mContext.getString(R.string.field_title_configure_notice_info));
        ((TextView) findViewById(R.id.swh_applyhost_monitorseting).findViewById(R.id.txt_field)).setText(_mContext.getString(R.string.field_server_apply_monitor_settings));
        ((TextView) findViewById(R.id.last_modify_title).findViewById(R.id.txt_title)).setText(R.string.field_title_lastinfo);
        ((TextView) findViewById(R.id.last_modify_user).findViewById(R.id.txt_field)).setText(R.string.field_modify_user);
        ((TextView) findViewById(R.id.last_modify_date).findViewById(R.id.txt_field)).setText(R.string.field_modify_date);

        // These fields receive the last-check values from the model or from onCovertData.
        txt_last_checktime = (TextView) findViewById(R.id.websitemgmt_last_checktime).findViewById(R.id.txt_value);
        txt_last_excute_staus = (TextView) findViewById(R.id.websitemgmt_last_excute_status).findViewById(R.id.txt_value);
        txt_last_staus = (TextView) findViewById(R.id.websitemgmt_last_status).findViewById(R.id.txt_value);
        txt_last_responsetime = (TextView) findViewById(R.id.websitemgmt_last_responsetime).findViewById(R.id.txt_value);
        txt_last_message = (TextView) findViewById(R.id.websitemgmt_last_message).findViewById(R.id.txt_value);

        ((LinearLayout) findViewById(R.id.windows_permission_content)).setVisibility(View.GONE);

        edt_folder_path = (EditText) findViewById(R.id.filetimemgmt_folderpath).findViewById(R.id.edt_value);
        edt_display_name = (EditText) findViewById(R.id.filetimemgmt_displayname).findViewById(R.id.edt_value);
        txt_schedule_template = (TextView) findViewById(R.id.lnl_schedule_template).findViewById(R.id.txt_field);
        // txt_service_folder_path is the UNC row shown in view mode. It mirrors the folder path
        // field after filling.
        txt_service_folder_path = (TextView) findViewById(R.id.service_folder_path).findViewById(R.id.txt_value);

        edt_folder_path.setHint(R.string.hint_folderpath);
        edt_display_name.setHint(R.string.hint_displayname);

        // The folder path is capped at 300 characters and the display name at 50. Any earlier
        // filters on these fields are replaced.
        edt_folder_path.setFilters(new InputFilter[]{new InputFilter.LengthFilter(300)});
        edt_display_name.setFilters(new InputFilter[]{new InputFilter.LengthFilter(50)});

        // ServerSeqId is read as a string. ServiceSeqId defaults to -1.
        serverName = getIntent().getExtras().getString("ServerSeqId");
        serviceSeqId = getIntent().getExtras().getInt("ServiceSeqId", -1);

        // Opening the template picker goes through changePage, so the path must pass
        // RequirementValidation first.
        if (findViewById(R.id.lnl_schedule_template) != null) {
            findViewById(R.id.lnl_schedule_template).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    changePage(ScheduleTemplate_SelectContent.class);
                }
            });
        }

        // When this switch is on the service uses the server's own monitor settings, so the local
        // settings block is hidden.
        Switch applyServerSetting = (Switch) findViewById(R.id.swh_applyhost_monitorseting).findViewById(R.id.swh_active);
        applyServerSetting.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                findViewById(R.id.lnl_settings_content).setVisibility(isChecked ? View.GONE : View.VISIBLE);
            }
        });
        // The RPA views must be bound before either fill path below writes to txt_skill,
        // txt_keywords and switch_enablerpa.
        onShowContent_RPA();
        // For an existing service the data comes from the server. The request and the draft read
        // run off the main thread, and only the view updates are posted back.
        if (!isCreateMode) {
            showProcess(_mContext.getString(R.string.title_footer_message_loaddata));
            Start(new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        // For example, ServiceSeqId 42 in edit mode requests
                        // ServiceInfos/?ServiceSeqId=42&GetMode=GetSettingDetail; view mode sends
                        // no GetMode. If the call returns null, toString throws and the outer
                        // catch logs it, so loadFinish stays false.
                        String strMessage = onCallAPIProcess(ICommonFunction.httpType.Get, "ServiceInfos/?ServiceSeqId=" + serviceSeqId + (!isViewMode ? "&GetMode=GetSettingDetail" : ""), null).toString();
                        // A failed load has already hidden the progress and shown the error. The screen
                        // stays unfilled, and Back closes it, as loadFinish stays false.
                        if (new JSONObject(strMessage).has("Error")) return;
                        // Reads the draft under orgFileName. It is used only in the test below.
                        final String tmpConfig = read(serverName + orgFileName, monitorType);

                        _mHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                JSONArray jsonGetARR = new JSONArray();
                                _iismgmtCofigModel model = new _iismgmtCofigModel();
                                // A successful response is never empty, so the fill block runs
                                // after each successful load.
                                if (!tmpConfig.equals("") || !strMessage.equals("")) {
                                    try {
                                        JSONObject jsonresult = new JSONObject(strMessage);
                                        jsonGetARR = jsonresult.getJSONArray("Result");

                                        // Only the first element of Result is used. If parsing
                                        // fails, model stays a new _iismgmtCofigModel and the
                                        // fields are filled from its default values.
                                        model = gson.fromJson(jsonGetARR.getJSONObject(0).toString(), _iismgmtCofigModel.class);

                                        // The draft is stored under the server id plus the loaded
                                        // folder path, not under orgFileName.
                                        save(model, "", serverName + model.getFileTimeFolderPath(), monitorType);
                                    } catch (Exception ex) {
                                        CommonFunction.putWarnLog(ex);
                                    }

                                    txt_last_checktime.setText(model.getLastCheckTime());
                                    txt_last_excute_staus.setText(model.getLastExcuteStatus());
                                    txt_last_staus.setText(model.getLastStatus());
                                    txt_last_responsetime.setText(String.valueOf(model.getLastResponseTime()));
                                    txt_last_message.setText(model.getLastMessage());
                                    setLastMessageClick(R.id.websitemgmt_last_message, model.getDisplayServiceName(), model.getLastMessage());

                                    edt_folder_path.setText(model.getFileTimeFolderPath());
                                    edt_display_name.setText(model.getDisplayServiceName());

                                    ((TextView) findViewById(R.id.last_modify_user).findViewById(R.id.txt_value)).setText(model.getModifyUser());
                                    ((TextView) findViewById(R.id.last_modify_date).findViewById(R.id.txt_value)).setText(model.getModifyDate());

                                    String result = model.getDisplayServiceName();
                                    // Copies the path as shown in the edit field into the
                                    // view-mode UNC row.
                                    txt_service_folder_path.setText(edt_folder_path.getText().toString());
                                }

                                // The RPA fields are filled even when the block above is skipped.
                                txt_keywords.setText(model.getSkillkeywords());
                                txt_skill.setText(model.getSkillName());
                                RobotId=model.getRobotId();
                                RobotName=model.getRobotName();
                                SkillId=model.getSkillId();
                                // Detaching first means setChecked below does not open the dialog
                                // or send a request.
                                switch_enablerpa.setOnCheckedChangeListener(null);
                                switch_enablerpa.setChecked(model.getEnableRPA().equals("Y") == true);
                                boolean isCheck = model.getEnableRPA().equals("Y") == true ? true : false;
                                if (isCheck) {
                                    // A service stored with RPA on is shown with the switch off
                                    // and the panels hidden when the login model has RPA off.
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
                                // Only from here on do user toggles reach the RPA handler.
                                switch_enablerpa.setOnCheckedChangeListener(onCheckedChangeRPAListener);

                                // Only the edit page shows the apply-server switch and the
                                // template names.
                                if (!isViewMode) {
                                    boolean applyServerSetting = model.getApplyServerSetting().equals("Y");
                                    findViewById(R.id.lnl_settings_content).setVisibility(applyServerSetting ? View.GONE : View.VISIBLE);
                                    Switch applyServerSettingSwitch = (Switch) findViewById(R.id.swh_applyhost_monitorseting).findViewById(R.id.swh_active);
                                    // This also fires the listener attached in this method, which
                                    // sets the same visibility as the line above.
                                    applyServerSettingSwitch.setChecked(applyServerSetting);

                                    ArrayList<_ScheduleTemplateModel> modelArrayList = model.getTemplateScheduleModelSet();

                                    // A non-empty list from the server replaces both sets. An
                                    // empty one keeps the sets taken from ServerInfo in onCreate.
                                    if (modelArrayList.size() != 0) {
                                        TemplateScheduleModelSet = new JSONArray();
                                        TemplateScheduleIdSet = new JSONArray();
                                    }

                                    String ScheduleName = "";
                                    // Each template goes through gson into a JSONObject, so the
                                    // model array and the id array grow together in the same
                                    // order.
                                    for (int i = 0; i < modelArrayList.size(); i++) {
                                        try {
                                            JSONObject jObj = new JSONObject(gson.toJson(modelArrayList.get(i)));
                                            TemplateScheduleModelSet.put(jObj);
                                            TemplateScheduleIdSet.put(jObj.getInt("TemplateScheduleId"));
                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                        }
                                    }

                                    // Joins the names with commas; for example, Daily and Weekend
                                    // give "Daily,Weekend".
                                    for (int i = 0; i < TemplateScheduleModelSet.length(); i++) {
                                        try {
                                            JSONObject jObject = TemplateScheduleModelSet.getJSONObject(i);
                                            try {
                                                if (!ScheduleName.equals("")) {
                                                    ScheduleName += ",";
                                                }
                                                ScheduleName += jObject.getString("TemplateScheduleName");
                                            } catch (JSONException e) {
                                                e.printStackTrace();
                                            }
                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                        }
                                    }

                                    txt_schedule_template.setText(ScheduleName);
                                }

                                // Locale.ENGLISH keeps the lowercase match independent of the
                                // device locale. A reader gets every child of the root view
                                // disabled.
                                if (model.getRoleType().toLowerCase(Locale.ENGLISH).equals("reader")) {
                                    setChildEnable(_mRootView, false);
                                }

                                // The page is recorded only after every field is filled.
                                // onSaveEvent compares against it through equalPageInfo to decide
                                // whether anything changed.
                                savePageInfo();
                                loadFinish = true;
                                hideProcess();
                            }
                        });
                    } catch (Exception e) {
                        CommonFunction.putWarnLog(e);
                    }
                }
            }));
        } else {
            // Create mode fills from the ServiceInfo JSON instead of the server. On the first call
            // the folder field is still empty, so the draft key is the server id alone; on a
            // repeat call after a picker it includes the typed path.
            _iismgmtCofigModel model = new _iismgmtCofigModel();
            try {
                model = gson.fromJson(ServiceInfo.toString(), _iismgmtCofigModel.class);
                save(model, "", serverName + edt_folder_path.getText().toString(), monitorType);
            } catch (Exception ex) {
                CommonFunction.putWarnLog(ex);
            }

            txt_last_checktime.setText(model.getLastCheckTime());
            txt_last_excute_staus.setText(model.getLastExcuteStatus());
            txt_last_staus.setText(model.getLastStatus());
            txt_last_responsetime.setText(String.valueOf(model.getLastResponseTime()));
            txt_last_message.setText(model.getLastMessage());
            setLastMessageClick(R.id.websitemgmt_last_message, model.getDisplayServiceName(), model.getLastMessage());

            edt_folder_path.setText(model.getFileTimeFolderPath());
            edt_display_name.setText(model.getDisplayServiceName());

            ((TextView) findViewById(R.id.last_modify_user).findViewById(R.id.txt_value)).setText(model.getModifyUser());
            ((TextView) findViewById(R.id.last_modify_date).findViewById(R.id.txt_value)).setText(model.getModifyDate());

            String result = model.getDisplayServiceName();
            txt_service_folder_path.setText(edt_folder_path.getText().toString());


            txt_keywords.setText(model.getSkillkeywords());
            txt_skill.setText(model.getSkillName());
            RobotId=model.getRobotId();
            RobotName=model.getRobotName();
            SkillId=model.getSkillId();
            switch_enablerpa.setOnCheckedChangeListener(null);
            switch_enablerpa.setChecked(model.getEnableRPA().equals("Y") == true);
            boolean isCheck = model.getEnableRPA().equals("Y") == true ? true : false;
            if (isCheck) {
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
            // TemplateScheduleModelSet here holds either the service's own templates from onCreate
            // or the latest picker result.
            if (!isViewMode) {
                boolean applyHostSetting = model.getApplyServerSetting().equals("Y");

                findViewById(R.id.lnl_settings_content).setVisibility(applyHostSetting ? View.GONE : View.VISIBLE);
                Switch applyServerSettingSwitch = (Switch) findViewById(R.id.swh_applyhost_monitorseting).findViewById(R.id.swh_active);
                applyServerSettingSwitch.setChecked(applyHostSetting);

                String ScheduleName = "";
                for (int i = 0; i < TemplateScheduleModelSet.length(); i++) {
                    try {
                        JSONObject jObject = TemplateScheduleModelSet.getJSONObject(i);
                        try {
                            if (!ScheduleName.equals("")) {
                                ScheduleName += ",";
                            }
                            ScheduleName += jObject.getString("TemplateScheduleName");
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
            }

            // On repeat calls from onActivityResult the page record is kept from the first fill,
            // so create-mode saves still see the earlier state.
            if (!loadFinish) {
                savePageInfo();
            }

            loadFinish = true;
            hideProcess();
        }
    }

    /**
     * Bound in onShowContent and used by both fill paths.
     */
    TextView txt_service_folder_path;

    /**
     * Validates the path, moves the draft to the typed path, and opens cls with request code 13,
     * which onActivityResult handles as a template selection.
     */
    @Override
    protected void changePage(Class cls) {
        if (RequirementValidation()) {
            Intent pagechange = new Intent(_mContext, cls);
            try {
                String folderPath = edt_folder_path.getText().toString();
                // Reads the draft under the path it was last saved with, which may differ from the
                // path now typed.
                String tmpConfig = read(serverName + orgFileName, monitorType);


                // An existing draft is updated with the current edits. Otherwise a new model is
                // built. folderPath is never empty here, since validation rejects an empty path,
                // so the else branch runs whenever no draft was found.
                if (!tmpConfig.equals("")) {
                    _iismgmtCofigModel model = gson.fromJson(tmpConfig, _iismgmtCofigModel.class);
                    model.setFileTimeFolderPath(edt_folder_path.getText().toString());
                    model.setDisplayServiceName(edt_display_name.getText().toString());
                    model.setServerName(serverName);
                    changePage_RPA(model);
                    // For example, with server id 7 and a draft under \\srv\a, typing \\srv\b
                    // reads key 7\\srv\a and saves key 7\\srv\b; orgFileName then points to
                    // \\srv\b.
                    orgFileName = folderPath;
                    save(model, "", serverName + folderPath, monitorType);
                } else if (!folderPath.equals("")) {
                    _iismgmtCofigModel model = new _iismgmtCofigModel();
                    model.setFileTimeFolderPath(edt_folder_path.getText().toString());
                    model.setDisplayServiceName(edt_display_name.getText().toString());
                    model.setServerName(serverName);
                    changePage_RPA(model);
                    orgFileName = folderPath;
                    save(model, "", serverName + folderPath, monitorType);
                }

                pagechange.putExtra("ServerSeqId", serverName);
                // Because one branch above always sets orgFileName to folderPath, both extras
                // normally carry the same path.
                pagechange.putExtra("Application_Pool", folderPath);
                pagechange.putExtra("Org_Application_Pool", orgFileName);

                pagechange.putExtra("ServerInfo", ServerInfo.toString());
                pagechange.putExtra("MonitorType", monitorType);
                pagechange.putExtra("ServiceSeqId", serviceSeqId);
                pagechange.putExtra("isModify", isModify);
                pagechange.putExtra("firstTime", firstTime);
                pagechange.putExtra("isCreateMode", isCreateMode);

                // The ids are sent as strings; for example, [5,9] becomes ["5","9"]. An exception
                // anywhere in this try block is only logged, and the page still opens with
                // whatever extras were added.
                ArrayList<String> templateIDs = new ArrayList<String>();
                for (int i = 0; i < TemplateScheduleIdSet.length(); i++) {
                    templateIDs.add(String.valueOf(TemplateScheduleIdSet.getInt(i)));
                }
                pagechange.putExtra("TemplateIDs", templateIDs);

                // In create mode the edits are written into ServiceInfo. onActivityResult then
                // reruns onShowContent, which rebuilds the page from this JSON, so the edits
                // survive the round trip.
                if (isCreateMode) {
                    try {
                        ServiceInfo.put("FileTimeFolderPath", edt_folder_path.getText().toString());
                        ServiceInfo.put("DisplayServiceName", edt_display_name.getText().toString());
                        Switch applyServerSetting = (Switch) findViewById(R.id.swh_applyhost_monitorseting).findViewById(R.id.swh_active);
                        ServiceInfo.put("ApplyServerSetting", applyServerSetting.isChecked() ? "Y" : "N");
                        ServiceInfo.put("EnableRPA", switch_enablerpa.isChecked()?"Y":"N");
                        ServiceInfo.put("SkillId", SkillId);
                        ServiceInfo.put("SkillName", txt_skill.getText().toString());
                        ServiceInfo.put("Skillkeywords", txt_keywords.getText().toString());
                        ServiceInfo.put("RobotId",RobotId);
                        ServiceInfo.put("RobotName",RobotName);
                    } catch (JSONException e) {
                        CommonFunction.putWarnLog(e);
                    }
                }
            } catch (Exception e) {
                CommonFunction.putWarnLog(e);
            }
            startActivityForResult(pagechange, 13);
        }
    }

    /**
     * Does the same as changePage(Class) but passes the caller's request code. The skill picker
     * uses it with REQUEST_SELECT_SKILL_DETAIL.
     */
    @Override
    protected void changePage(Class cls,int requestCode) {
        if (RequirementValidation()) {
            Intent pagechange = new Intent(_mContext, cls);
            try {
                String folderPath = edt_folder_path.getText().toString();
                String tmpConfig = read(serverName + orgFileName, monitorType);


                if (!tmpConfig.equals("")) {
                    _iismgmtCofigModel model = gson.fromJson(tmpConfig, _iismgmtCofigModel.class);
                    model.setFileTimeFolderPath(edt_folder_path.getText().toString());
                    model.setDisplayServiceName(edt_display_name.getText().toString());
                    model.setServerName(serverName);
                    changePage_RPA(model);
                    orgFileName = folderPath;
                    save(model, "", serverName + folderPath, monitorType);
                } else if (!folderPath.equals("")) {
                    _iismgmtCofigModel model = new _iismgmtCofigModel();
                    model.setFileTimeFolderPath(edt_folder_path.getText().toString());
                    model.setDisplayServiceName(edt_display_name.getText().toString());
                    model.setServerName(serverName);
                    changePage_RPA(model);
                    orgFileName = folderPath;
                    save(model, "", serverName + folderPath, monitorType);
                }

                pagechange.putExtra("ServerSeqId", serverName);
                pagechange.putExtra("Application_Pool", folderPath);
                pagechange.putExtra("Org_Application_Pool", orgFileName);

                pagechange.putExtra("ServerInfo", ServerInfo.toString());
                pagechange.putExtra("MonitorType", monitorType);
                pagechange.putExtra("ServiceSeqId", serviceSeqId);
                pagechange.putExtra("isModify", isModify);
                pagechange.putExtra("firstTime", firstTime);
                pagechange.putExtra("isCreateMode", isCreateMode);

                ArrayList<String> templateIDs = new ArrayList<String>();
                for (int i = 0; i < TemplateScheduleIdSet.length(); i++) {
                    templateIDs.add(String.valueOf(TemplateScheduleIdSet.getInt(i)));
                }
                pagechange.putExtra("TemplateIDs", templateIDs);

                if (isCreateMode) {
                    try {
                        ServiceInfo.put("FileTimeFolderPath", edt_folder_path.getText().toString());
                        ServiceInfo.put("DisplayServiceName", edt_display_name.getText().toString());
                        Switch applyServerSetting = (Switch) findViewById(R.id.swh_applyhost_monitorseting).findViewById(R.id.swh_active);
                        ServiceInfo.put("ApplyServerSetting", applyServerSetting.isChecked() ? "Y" : "N");
                        ServiceInfo.put("EnableRPA", switch_enablerpa.isChecked()?"Y":"N");
                        ServiceInfo.put("SkillId", SkillId);
                        ServiceInfo.put("SkillName", txt_skill.getText().toString());
                        ServiceInfo.put("Skillkeywords", txt_keywords.getText().toString());
                        ServiceInfo.put("RobotId",RobotId);
                        ServiceInfo.put("RobotName",RobotName);
                    } catch (JSONException e) {
                        CommonFunction.putWarnLog(e);
                    }
                }
            } catch (Exception e) {
                CommonFunction.putWarnLog(e);
            }
            // The result reaches onActivityResult under requestCode.
            startActivityForResult(pagechange, requestCode);
        }
    }

    /**
     * Saves only after loading has finished and the page has changed, or always in create mode.
     * Otherwise it deletes the draft file and finishes with RESULT_CANCELED, which includes the
     * case where the load failed.
     */
    @Override
    public void onSaveEvent() {
        if (loadFinish && (!equalPageInfo() || isCreateMode)) {
            if (RequirementValidation()) {
                // The menu stays disabled until the PUT thread ends. In create mode the screen
                // finishes instead.
                setMenuClickEnable(false);
                String folderPath = edt_folder_path.getText().toString();
                _iismgmtCofigModel model = new _iismgmtCofigModel();
                // Starting from the stored draft keeps the loaded fields this page does not show,
                // such as the file-time settings and AutoStart, so they are sent back unchanged.
                if (orgFileName != null && !orgFileName.equals("")) {
                    String tmpConfig = read(serverName + orgFileName, monitorType);
                    if (!tmpConfig.equals("")) {
                        model = gson.fromJson(tmpConfig, _iismgmtCofigModel.class);
                    }
                }
                model.setFileTimeFolderPath(edt_folder_path.getText().toString());
                model.setDisplayServiceName(edt_display_name.getText().toString());
                model.setServerName(serverName);
                Switch applyServerSetting = (Switch) findViewById(R.id.swh_applyhost_monitorseting).findViewById(R.id.swh_active);
                model.setApplyServerSetting(applyServerSetting.isChecked() ? "Y" : "N");

                save(model, "", serverName + folderPath, monitorType);

                _ServiceInfosModel sModel = new _ServiceInfosModel();
                try {
                    // The server's ServerName is sent as the service's server IP.
                    sModel.setServerIP(ServerInfo.getString("ServerName"));
                } catch (JSONException e) {
                    CommonFunction.putWarnLog(e);
                }

                // An empty monitor name is replaced with the path plus a suffix; for example,
                // \\srv\share becomes \\srv\share_UNCConnectionCheck.
                if (model.getDisplayServiceName().equals("")) {
                    sModel.setDisplayServiceName(edt_folder_path.getText().toString() + "_UNCConnectionCheck");
                } else {
                    sModel.setDisplayServiceName(model.getDisplayServiceName());
                }


                sModel.setFileTimeFolderPath(model.getFileTimeFolderPath());
                sModel.setFileTimeType(model.getFileTimeType());
                sModel.setFileTimeLimits(model.getFileTimeLimits());
                sModel.setFileTimeLimitsUnit(model.getFileTimeLimitsUnit());
                sModel.setFileTimeContainsubfolders(model.getFileTimeContainsubfolders());
                sModel.setServiceSeqId(model.getServiceSeqId());
                sModel.setEnableMonitor(model.getMonitorEnable());
                sModel.setServiceType(String.valueOf(monitorType));
                sModel.setAutoStart(model.getAutoStart());
                // serverName must be a decimal integer string. Otherwise parseInt throws
                // NumberFormatException, and nothing in this method catches it.
                sModel.setServerSeqId(Integer.parseInt(serverName));
                sModel.setApplyServerSetting(model.getApplyServerSetting());
                onSaveEvent_RPA(sModel);
                // A failing id is skipped. The rest are sent in order.
                ArrayList<String> templateIDs = new ArrayList<String>();
                for (int i = 0; i < TemplateScheduleIdSet.length(); i++) {
                    try {
                        templateIDs.add(String.valueOf(TemplateScheduleIdSet.getInt(i)));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                sModel.setTemplateScheduleIdSet(templateIDs);

                // Editing an existing service: the model is PUT with the server's domain user,
                // password and domain added to the body.
                if (!isCreateMode) {
                    final String jsonData = gson.toJson(sModel);

                    showProcess(_mContext.getString(R.string.title_footer_message_savedata));
                    Start(new Thread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                boolean success = false;
                                JSONObject jObj = new JSONObject(jsonData);
                                jObj.put("DomainUserId", ServerInfo.getString("DomainUserId"));
                                jObj.put("DomainPWD", ServerInfo.getString("DomainPWD"));
                                jObj.put("Domain", ServerInfo.getString("Domain"));

                                JSONObject jsonresult = onCallAPIProcess(ICommonFunction.httpType.Put, "ServiceInfos/" + serviceSeqId, jObj);
                                if (jsonresult != null) {
                                    if (!jsonresult.has("Error")) {
                                        success = true;
                                    }
                                }

                                // Only a successful PUT removes the draft file for the current
                                // path and closes the screen with result code 1. On failure the
                                // screen stays open.
                                if (success) {
                                    try {
                                        deleteFile(serverName + folderPath + monitorType + ".txt");
                                    } catch (Exception ex) {
                                        ex.printStackTrace();
                                    }

                                    setResult(1);
                                    finish();
                                }
                            } catch (Exception ex) {
                                ex.printStackTrace();
                            }
                            // Re-enables the menu from the worker thread after either outcome,
                            // including after an exception.
                            setMenuClickEnable(true);
                        }
                    }));
                } else {
                    // In create mode the full template objects are returned with the ids, so the
                    // caller can send the new service later.
                    ArrayList<_ScheduleTemplateModel> modelArrayList = new ArrayList<_ScheduleTemplateModel>();
                    for (int i = 0; i < TemplateScheduleModelSet.length(); i++) {
                        try {
                            modelArrayList.add(gson.fromJson(TemplateScheduleModelSet.getString(i), _ScheduleTemplateModel.class));
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    sModel.setTemplateScheduleModelSet(modelArrayList);

                    // The create-mode name replaces the one chosen above: an empty name becomes
                    // the bare path, without the suffix.
                    if (model.getDisplayServiceName().equals("")) {
                        sModel.setDisplayServiceName(edt_folder_path.getText().toString());
                    } else {
                        sModel.setDisplayServiceName(model.getDisplayServiceName());
                    }
                    Intent resultIntent = new Intent();
                    // The caller receives the service as JSON together with its list position,
                    // which is -1 if none was given.
                    resultIntent.putExtra("ServiceInfo", gson.toJson(sModel));
                    resultIntent.putExtra("ServicePosition", ServicePosition);
                    setResult(RESULT_OK, resultIntent);
                    finish();
                }
            }
        } else {
            // Closing without a save also deletes the draft file for the current path.
            String folderPath = edt_folder_path.getText().toString();
            deleteFile(serverName + folderPath + monitorType + ".txt");

            setResult(RESULT_CANCELED);
            finish();
        }
    }

    @Override
    protected void resumeActionAfterAlert() {
        // The file name is built from the path now typed. A draft stored under an older
        // orgFileName is not removed.
        String folderPath = edt_folder_path.getText().toString();
        deleteFile(serverName + folderPath + monitorType + ".txt");

        // RESULT_ERROR marks a close after an alert. The draft for the current path is discarded
        // first.
        setResult(RESULT_ERROR);
        finish();
    }

    /**
     * Only asks for confirmation. Any failure while showing the dialog shows an error dialog
     * instead.
     */
    @Override
    public void onDeleteEvent() {
        try {
            // The delete itself, and the removal of the draft, run in showSimpleDialogResult once
            // the user confirms.
            showSimpleDialog(R.string.menu_title_delete);
        } catch (Exception ex) {
            showErrorDialog("Error", _mContext.getString(R.string.alert_setdataerror), 902);
            return;
        }
    }

    /**
     * buttonIndex is not read, so every call removes the draft and continues with the delete.
     */
    @Override
    protected void showSimpleDialogResult(int buttonIndex) {
            try {
                // A failure to delete the draft file is ignored, and the delete goes on.
                deleteFile(serverName + edt_folder_path.getText().toString() + monitorType + ".txt");
            } catch (Exception ex) {

            }
            // An existing service is deleted on the server with DELETE
            // ServiceInfos/{ServiceSeqId}. If the response is null or has an Error key, the screen
            // stays open.
            if (!isCreateMode) {
                showProcess(_mContext.getString(R.string.title_footer_message_deletedata));
                Start(new Thread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            JSONObject jsonresult = onCallAPIProcess(ICommonFunction.httpType.Delete, "ServiceInfos/" + serviceSeqId, null);
                            if (jsonresult != null) {
                                if (!jsonresult.has("Error")) {
                                    // RESULT_DELETE marks a deletion. The create-mode branch uses
                                    // the same code, with the list position.
                                    setResult(RESULT_DELETE);
                                    finish();
                                }
                            }
                        } catch (JSONException e) {
                            CommonFunction.putWarnLog(e);
                        }
                    }
                }));
            } else {
                // A service that only exists in the caller's list is removed by returning its
                // position.
                Intent resultIntent = new Intent();
                resultIntent.putExtra("DeleteServicePosition", ServicePosition);
                setResult(RESULT_DELETE, resultIntent);
                finish();
            }
    }

    /**
     * Fills the last-check rows, the path, the name and the RPA values from one service JSON.
     * getString throws on the first missing key, so later fields stay unchanged; a numeric
     * LastResponseTime is returned as text.
     */
    @Override
    public void onCovertData(JSONObject jObject) throws JSONException {
        txt_last_checktime.setText(jObject.getString("LastCheckTime"));
        txt_last_excute_staus.setText(jObject.getString("LastExcuteStatus"));
        txt_last_staus.setText(jObject.getString("LastStatus"));
        txt_last_responsetime.setText(jObject.getString("LastResponseTime"));
        txt_last_message.setText(jObject.getString("LastMessage"));

        edt_folder_path.setText(jObject.getString("FileTimeFolderPath"));
        edt_display_name.setText(jObject.getString("DisplayServiceName"));
        onCovertData_RPA(jObject);
    }

    /**
     * Both orientation branches are empty, so the layout is the same in either orientation.
     */
    @Override
    public void onShowDirection() {
        if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {

        } else if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {

        }
    }

    /**
     * The configuration change is passed to the superclass. Both orientation branches are empty.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {

        } else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {

        }
    }

    /**
     * Requires a non-empty path that contains two backslashes in a row anywhere. For example,
     * \\srv\share passes, srv\share fails with a format error, and an empty field fails with a
     * not-empty error. It gates both changePage methods and onSaveEvent.
     */
    @Override
    protected boolean RequirementValidation() {
        boolean isSuccess = false;
        View focusView = null;

        if (edt_folder_path.getText().toString().equals("")) {
            edt_folder_path.setError(_mContext.getString(R.string.field_folder_path_unc) + _mContext.getString(R.string.validate_notnull_notempty));
            focusView = edt_folder_path;
        } else if (!edt_folder_path.getText().toString().contains("\\\\")) {
            edt_folder_path.setError(_mContext.getString(R.string.field_folder_path_unc) + _mContext.getString(R.string.validate_wrong_format));
            focusView = edt_folder_path;
        } else {
            edt_folder_path.setError(null);
            isSuccess = true;
        }

        // On failure focus moves to the folder field so the error is visible.
        if (focusView != null) {
            focusView.requestFocusFromTouch();
        }
        return isSuccess;
    }

    /**
     * View mode hides the delete action when the menu has one.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);
        if (isViewMode) {
            MenuItem delete_item = menu.findItem(R.id.action_content_delete);
            if (delete_item != null) {
                delete_item.setVisible(false);
            }
        }
        return true;
    }

    /**
     * Results apply only when they are RESULT_OK, the screen is not in view mode, and data is
     * non-null. Other results change nothing.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == RESULT_OK && !isViewMode) {
            if (data != null) {

                switch (requestCode) {
                    case REQUEST_SELECT_SKILL_DETAIL:
                        // A skill pick updates the views, the three ids and the RPA keys in
                        // ServiceInfo, so the create-mode refill by onShowContent shows the new
                        // skill.
                        if(data.hasExtra("robot_id")) {
                            txt_skill.setText(data.getStringExtra("robot_skill_name"));
                            txt_keywords.setText(data.getStringExtra("robot_skill_keywords"));
                            SkillId=data.getStringExtra("robot_skill");
                            RobotId=data.getStringExtra("robot_id");
                            RobotName=data.getStringExtra("robot_name");
                            try {
                                ServiceInfo.put("EnableRPA", switch_enablerpa.isChecked()?"Y":"N");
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
                    case 13:
                    // Code 13 comes from changePage(Class). Without the string array the previous
                    // selection is kept.
                    if (data.hasExtra("TemplateScheduleStringArray")) {
                        // Both sets are rebuilt from the returned JSON strings, in order, and the
                        // names are joined with commas for display.
                        TemplateScheduleIdSet = new JSONArray();
                        TemplateScheduleModelSet = new JSONArray();

                        String[] ScheduleArray = data.getStringArrayExtra("TemplateScheduleStringArray");

                        String ScheduleName = "";
                        for (int i = 0; i < ScheduleArray.length; i++) {
                            try {
                                JSONObject jObject = new JSONObject(ScheduleArray[i]);
                                TemplateScheduleModelSet.put(jObject);
                                TemplateScheduleIdSet.put(jObject.getInt("TemplateScheduleId"));

                                try {
                                    if (!ScheduleName.equals("")) {
                                        ScheduleName += ",";
                                    }
                                    ScheduleName += jObject.getString("TemplateScheduleName");
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }

                        txt_schedule_template.setText(ScheduleName);
                    }
                        break;
                }

                // In create mode the page is rebuilt from ServiceInfo, which changePage and the
                // skill case above have updated.
                if (isCreateMode) {
                    onShowContent();
                }
            }
        }
    }
}
