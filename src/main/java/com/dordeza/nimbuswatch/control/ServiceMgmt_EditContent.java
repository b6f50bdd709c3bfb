/*
 * Shows, edits or creates the monitoring entry for one service on a server, in three modes chosen
 * by intent extras: view mode shows the last check results with start, stop and restart buttons,
 * edit mode loads the settings from the server and saves them with a PUT, and create mode takes
 * its data from the "ServiceInfo" extra and hands the result back to the caller instead of calling
 * the server. onCreate parses the intent JSON first, then onShowContent binds every view, sets up
 * the RPA panel and fills the fields. Edits in progress are kept as a draft through read and save
 * under a key made of serverName plus a name part, and that draft is refreshed before any sub-page
 * opens. The flags loadFinish, blReadMode and isAction, and the template id and model arrays, are
 * shared state that decide how saving, closing and alerts behave.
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
import android.widget.ImageButton;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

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

import java.util.ArrayList;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ServiceMgmt_EditContent extends _editEventMenu implements IContentEditEvent {
    /**
     * Holds the "ServerSeqId" extra, not a display name. It prefixes every draft key and file
     * name, and onSaveEvent parses it with Integer.parseInt, so a save needs it to be a numeric
     * string.
     */
    private String serverName;
    /**
     * Read from the "ServiceSeqId" extra, so it is 0 when that extra is absent. It goes into the
     * GET query, the PUT and DELETE paths, and the "ServiceId" field of every start, stop and
     * restart request.
     */
    private int serviceSeqId;
    private String orgFileName;
    /**
     * isModify and firstTime are never changed in this class. They are only forwarded to sub-pages
     * as extras.
     */
    private boolean isModify = true;
    /**
     * Fixed value. It is passed to every read and save, appended to draft file names, forwarded as
     * the "MonitorType" extra, and prefixed with "0" to form the service type "04".
     */
    private int monitorType = 4;
    private boolean firstTime = false;
    /**
     * Parsed from the "ServerInfo" extra. It supplies the server's default template sets, the
     * "ServerName" used as the model's IP on save, and is forwarded whole to sub-pages.
     */
    private JSONObject ServerInfo;
    /**
     * Set only when the "ServiceInfo" extra is present. In create mode it is the source that
     * onShowContent fills the form from, and changePage and onActivityResult write the user's
     * edits back into it so a redraw keeps them.
     */
    JSONObject ServiceInfo;
    private boolean isViewMode;
    /**
     * Turns true only after the fields hold their loaded values. Until then onSaveEvent closes
     * without saving, and create mode uses it to take the page snapshot only once.
     */
    private boolean loadFinish = false;
    /**
     * Set just before a start, stop or restart request is posted. resumeActionAfterAlert reads it
     * to decide whether an alert should close the page.
     */
    private boolean isAction = false;
    /**
     * Set when the loaded role is "reader". From then on onSaveEvent only closes the page.
     */
    private boolean blReadMode = false;
    /**
     * Stays -1 unless "ServicePosition" comes with "ServiceInfo". Create-mode save and delete
     * return it so the caller can find the list entry.
     */
    private int ServicePosition = -1;
    private boolean isCreateMode;
    /**
     * TemplateScheduleModelSet holds template objects and TemplateScheduleIdSet holds their
     * TemplateScheduleId values. Both are rebuilt together in create mode, after a load and in
     * onActivityResult, so position i of the ids matches position i of the models.
     */
    private JSONArray TemplateScheduleModelSet;
    private JSONArray TemplateScheduleIdSet;

    /**
     * RPA panel views, bound in onShowContent_RPA. RobotId, RobotName and SkillId start empty and
     * are filled from the loaded model, from onCovertData_RPA or from the skill selector result.
     */
    View configurepanel_campid, configurepanel_keywords;
    Switch switch_enablerpa;
    TextView txt_skill;
    EditText txt_keywords;
    String RobotId = "", RobotName = "", SkillId = "";
    /**
     * onCheckedRPAListener is attached to the RPA row only while RPA is shown, so tapping the row
     * opens the selector only then. onCheckedChangeRPAListener is created in onShowContent_RPA and
     * attached only after the stored state is restored.
     */
    View.OnClickListener onCheckedRPAListener;
    CompoundButton.OnCheckedChangeListener onCheckedChangeRPAListener;

    @Override
    protected void onCreate() {
        // The layout must be set before onShowContent looks up its views. Both mode flags default
        // to false when their extras are absent.
        setContentView(R.layout.content_servicemgmt_editpanel);
        isViewMode = getIntent().getBooleanExtra("isViewMode", false);
        isCreateMode = getIntent().getBooleanExtra("isCreateMode", false);


        try {
            ServerInfo = new JSONObject(getIntent().getStringExtra("ServerInfo"));

            // ServicePosition is read only together with ServiceInfo, so it keeps -1 when the
            // caller sends no service.
            if (getIntent().hasExtra("ServiceInfo")) {
                ServiceInfo = new JSONObject(getIntent().getStringExtra("ServiceInfo"));
                ServicePosition = getIntent().getIntExtra("ServicePosition", -1);
            }
            // isNull is true for a missing key as well as for a JSON null, so either template
            // array stays null when the server has none.
            if (!ServerInfo.isNull("TemplateScheduleModelSet"))
                TemplateScheduleModelSet = ServerInfo.getJSONArray("TemplateScheduleModelSet");

            if (!ServerInfo.isNull("TemplateScheduleIdSet"))
                TemplateScheduleIdSet = ServerInfo.getJSONArray("TemplateScheduleIdSet");

            // In create mode the service's own templates replace the server defaults, and the id
            // array is rebuilt from each TemplateScheduleId. An empty array keeps the server sets.
            // A missing key throws JSONException, which the catch below logs.
            if (isCreateMode) {
                JSONArray json = ServiceInfo.getJSONArray("TemplateScheduleModelSet");

                if (json != null && json.length() != 0) {
                    TemplateScheduleModelSet = json;
                    TemplateScheduleIdSet = new JSONArray();
                    for (int i = 0; i < json.length(); i++) {
                        TemplateScheduleIdSet.put(json.getJSONObject(i).getInt("TemplateScheduleId"));
                    }
                }
            }

        } catch (JSONException e) {
            CommonFunction.putWarnLog(e);
        }

        // The initial draft key suffix. Loading data overwrites it later with the IP-based value.
        orgFileName = getIntent().getExtras().getString("Application_Pool");

        // Only an existing service in view mode gets its display name as the screen title.
        if (!isCreateMode && isViewMode && ServiceInfo != null && ServiceInfo.has("DisplayServiceName")) {
            try {
                setTitle(ServiceInfo.getString("DisplayServiceName"));
            } catch (JSONException e) {
                CommonFunction.putWarnLog(e);
            }
        }

        onShowDirection();
        // Must run after the intent is parsed, because it reads ServiceInfo, the template arrays
        // and the mode flags.
        onShowContent();
    }

    /**
     * Calls the base menu setup, then hides the delete action in view mode. Returning true keeps
     * the menu shown.
     */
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

        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {

        } else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {

        }
    }

    @Override
    public void onShowDirection() {
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {

        } else if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {

        }
    }

    /**
     * Sets up the RPA panel. Clicking it opens the robot and skill selector with REQUEST_SELECT_SKILL_DETAIL,
     * but only while the switch is on.
     */
    public void onShowContent_RPA() {
        ((TextView) findViewById(R.id.configurepanel_rpaenable).findViewById(R.id.txt_field)).setText(_mContext.getString(R.string.field_setting_rpaevent));
        ((TextView) findViewById(R.id.configurepanel_rpaenable).findViewById(R.id.txt_field2)).setText(_mContext.getString(R.string.field_setting_skill));
        ((TextView) findViewById(R.id.configurepanel_keywords).findViewById(R.id.txt_field)).setText(_mContext.getString(R.string.field_setting_keywords));


        // configurepanel_campid is the RPA enable row. It holds the switch, the skill label and
        // the second field title that the listener shows or hides.
        configurepanel_campid = findViewById(R.id.configurepanel_rpaenable);
        configurepanel_keywords = findViewById(R.id.configurepanel_keywords);

        switch_enablerpa = (Switch) configurepanel_campid.findViewById(R.id.swh_active);
        // changePage with a request code first validates the service name and saves the draft, so
        // the selector opens only when a service name is entered.
        onCheckedRPAListener = new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                changePage(RPADetailContent_SelectList.class, REQUEST_SELECT_SKILL_DETAIL);
            }
        };

        txt_keywords = (EditText) configurepanel_keywords.findViewById(R.id.edt_value);
        txt_skill = (TextView) configurepanel_campid.findViewById(R.id.txt_value);


        // The whole second settings section is shown only when the value read under "RPAEnable"
        // contains "Y". Otherwise it is removed from the layout.
        if (cf.read(_mContext, "RPAEnable", 103).contains("Y")) {
            findViewById(R.id.other_setting_content2).setVisibility(View.VISIBLE);
        } else {
            findViewById(R.id.other_setting_content2).setVisibility(View.GONE);
        }

        // Created here but not attached. The data load attaches it after setting the switch from
        // stored data, so that setting the switch does not show the enable dialog.
        onCheckedChangeRPAListener = new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(final CompoundButton buttonView, final boolean isChecked) {
                // The worker thread only posts back to the UI thread. All view changes in this
                // listener run on the main thread.
                Start(new Thread(new Runnable() {
                    public void run() {
                        _mHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                if (isChecked) {
                                    // RPA is still off for this account: ask to enable it on the server first
                                    if (getLoginModel().getRPAEnable().equals("N")) {
                                        showSimpleDialog(R.string.field_setting_enablerpa, R.string.field_setting_enablerpa_desc, new _dialogCommonFunction.dialogSimpleCallback() {
                                            @Override
                                            public void onCancelClick() {
                                                // The listener is detached while the switch is
                                                // reverted. Without that, setChecked would call this
                                                // listener again with the opposite value and hide
                                                // the panel a second time.
                                                buttonView.setOnCheckedChangeListener(null);
                                                buttonView.setChecked(!isChecked);
                                                buttonView.setOnCheckedChangeListener(onCheckedChangeRPAListener);

                                            }

                                            @Override
                                            public void onOkClick() {


                                                // For an existing service, enabling RPA first
                                                // updates the user's account on the server with a
                                                // PUT to users/<UserSeqId>. The switch is disabled
                                                // and detached while the request runs.
                                                if (!isCreateMode) {
                                                    showProcess(_mContext.getString(R.string.title_footer_message_savedata));
                                                    buttonView.setEnabled(false);
                                                    buttonView.setOnCheckedChangeListener(null);
                                                    Start(new Thread(new Runnable() {
                                                        public void run() {
                                                            try {

                                                                _loginModel loginmodel = getLoginModel();
                                                                loginmodel.setRPAEnable("Y");

                                                                loginmodel.setCAMPID(loginmodel.getCAMPID());
                                                                // The request body is the whole login model
                                                                // serialized by gson, with RPAEnable already set to
                                                                // "Y".
                                                                JSONObject json = onCallAPIProcess(ICommonFunction.httpType.Put, "users/" + loginmodel.getUserSeqId(), new JSONObject(ICommonValues.gson.toJson(loginmodel)));
                                                                if (json != null && !json.has("Error")) {
                                                                    try {
                                                                        loginmodel.setRPAEnable("Y");
                                                                        // The updated login model is stored locally before
                                                                        // the UI reacts, so later
                                                                        // getLoginModel().getRPAEnable() checks on this
                                                                        // screen read "Y".
                                                                        saveLoginModel(loginmodel);
                                                                        _mHandler.post(new Runnable() {
                                                                            @Override
                                                                            public void run() {
                                                                                txt_skill.setVisibility(View.VISIBLE);
                                                                                configurepanel_keywords.setVisibility(View.VISIBLE);
                                                                                configurepanel_campid.findViewById(R.id.txt_field2).setVisibility(View.VISIBLE);
                                                                                findViewById(R.id.configurepanel_rpaenable).setOnClickListener(onCheckedRPAListener);
                                                                                buttonView.setOnCheckedChangeListener(null);
                                                                                // Confirms the checked state with the listener
                                                                                // detached, then enables the switch and reattaches
                                                                                // the listener, so the user can change it again.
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
                                                                            buttonView.setOnCheckedChangeListener(null);
                                                                            // On a failed reply the switch goes back to off
                                                                            // without calling the listener, and a notice tells
                                                                            // the user the setting failed.
                                                                            buttonView.setChecked(!isChecked);
                                                                            buttonView.setOnCheckedChangeListener(onCheckedChangeRPAListener);
                                                                            buttonView.setEnabled(true);
                                                                            showNoticeDialog(_mContext.getString(R.string.app_name), _mContext.getString(R.string.field_setting_fail));
                                                                        }
                                                                    });
                                                                }
                                                                // Runs on the worker thread after either branch has
                                                                // posted its UI update. A JSONException thrown while
                                                                // building the body skips it.
                                                                hideProcess();
                                                            } catch (JSONException e) {
                                                                CommonFunction.putWarnLog(e);
                                                            }
                                                        }
                                                    }));
                                                } else {
                                                    // In create mode the panel is revealed without any
                                                    // server call. The account flag is left as it is.
                                                    txt_skill.setVisibility(View.VISIBLE);
                                                    configurepanel_keywords.setVisibility(View.VISIBLE);
                                                    configurepanel_campid.findViewById(R.id.txt_field2).setVisibility(View.VISIBLE);
                                                    findViewById(R.id.configurepanel_rpaenable).setOnClickListener(onCheckedRPAListener);
                                                }
                                            }
                                        });
                                    } else {
                                        // When the account already has RPA enabled, turning the
                                        // switch on only reveals the skill, keywords and second
                                        // title, and makes the row open the selector.
                                        txt_skill.setVisibility(View.VISIBLE);
                                        configurepanel_keywords.setVisibility(View.VISIBLE);
                                        configurepanel_campid.findViewById(R.id.txt_field2).setVisibility(View.VISIBLE);
                                        findViewById(R.id.configurepanel_rpaenable).setOnClickListener(onCheckedRPAListener);
                                    }

                                } else {
                                    // Turning RPA off hides the skill fields and removes the row's
                                    // click handler, so the selector cannot be opened.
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
     * Copies the RPA state into the model that onSaveEvent sends or returns. EnableRPA is "Y" or
     * "N" from the switch, and the skill name comes from the visible label.
     */
    public void onSaveEvent_RPA(_ServiceInfosModel apModel) {
        apModel.setEnableRPA(switch_enablerpa.isChecked() ? "Y" : "N");
        apModel.setRobotId(RobotId);
        apModel.setRobotName(RobotName);
        apModel.setSkillId(SkillId);
        apModel.setSkillName(txt_skill.getText().toString());
        apModel.setSkillkeywords(txt_keywords.getText().toString());
    }

    /**
     * Fills the RPA fields from JSON. getString throws on the first missing key, so fields after
     * it keep their old values. If "RobotId" is missing, for example, the skill name and keywords
     * are already replaced but the ids are not.
     */
    public void onCovertData_RPA(JSONObject json) throws JSONException {
        txt_skill.setText(json.getString("SkillName"));
        txt_keywords.setText(json.getString("Skillkeywords"));
        RobotId = json.getString("RobotId");
        RobotName = json.getString("RobotName");
        SkillId = json.getString("SkillId");
    }

    /**
     * Writes the same RPA values into the draft model that changePage saves before opening a
     * sub-page, so the sub-page and a later save read them back.
     */
    protected void changePage_RPA(_iismgmtCofigModel iismgmtcofigModel) {

        iismgmtcofigModel.setSkillId(SkillId);
        iismgmtcofigModel.setSkillName(txt_skill.getText().toString());
        iismgmtcofigModel.setSkillkeywords(txt_keywords.getText().toString());
        iismgmtcofigModel.setRobotId(RobotId);
        iismgmtcofigModel.setRobotName(RobotName);

        iismgmtcofigModel.setEnableRPA(switch_enablerpa.isChecked() ? "Y" : "N");

    }

    /**
     * Builds the screen for the current mode, binds every view and fills it, either from a
     * background GET for an existing service or at once from ServiceInfo in create mode.
     */
    @Override
    public void onShowContent() {

        // View mode hides both settings sections and shows the monitor section with the start,
        // stop and refresh buttons. Edit and create modes hide those buttons and the last check
        // info, and show last-modified details only for an existing service.
        if (isViewMode) {
            findViewById(R.id.setting_content).setVisibility(View.GONE);
            findViewById(R.id.other_setting_content).setVisibility(View.GONE);
            findViewById(R.id.monitor_content).setVisibility(View.VISIBLE);
            ((TextView) findViewById(R.id.monitor_content_title).findViewById(R.id.txt_title)).setText(R.string.title_monitorlist);

            ((TextView) findViewById(R.id.service_name).findViewById(R.id.txt_field)).setText(R.string.title_service_name);
            findViewById(R.id.servicemgmt_action).setVisibility(View.VISIBLE);

        } else {
            findViewById(R.id.servicemgmt_action).setVisibility(View.GONE);
            findViewById(R.id.last_info_content).setVisibility(View.GONE);

            if (isCreateMode) {
                findViewById(R.id.last_modify).setVisibility(View.GONE);
            } else {
                findViewById(R.id.last_modify).setVisibility(View.VISIBLE);
            }
        }

        // The template row's value view is hidden. txt_schedule_template is bound to the row's
        // field label below, so the joined template names replace that label.
        findViewById(R.id.lnl_schedule_template).findViewById(R.id.txt_value).setVisibility(View.GONE);
        ((TextView) findViewById(R.id.servicemgmt_last_check_info).findViewById(R.id.txt_title)).setText(R.string.field_title_last_check_info);
        ((TextView) findViewById(R.id.hint_servicemgmt_last_check_info).findViewById(R.id.txt_hint)).setText(_mContext.getString(R.string.hint_last_check_info));

        ((TextView) findViewById(R.id.servicemgmt_last_check_time).findViewById(R.id.txt_field)).setText(R.string.field_title_last_check_time);
        ((TextView) findViewById(R.id.servicemgmt_last_check_excute_status).findViewById(R.id.txt_field)).setText(R.string.field_excute_status);
        ((TextView) findViewById(R.id.servicemgmt_last_check_status).findViewById(R.id.txt_field)).setText(R.string.field_title_last_check_status);
        ((TextView) findViewById(R.id.servicemgmt_last_check_response_time).findViewById(R.id.txt_field)).setText(R.string.field_title_last_check_response_time);
        ((TextView) findViewById(R.id.servicemgmt_last_check_message).findViewById(R.id.txt_field)).setText(R.string.field_title_last_check_message);

        ((TextView) findViewById(R.id.setting_info).findViewById(R.id.txt_title)).setText(R.string.title_servicemgmt_monitorlist);
        ((TextView) findViewById(R.id.servicemgmt_service_name).findViewById(R.id.txt_field)).setText(R.string.field_title_servicemgmt_service_name);
        ((TextView) findViewById(R.id.servicemgmt_display_name).findViewById(R.id.txt_field)).setText(R.string.field_title_servicemgmt_display_name);
        ((TextView) findViewById(R.id.servicemgmt_auto_start).findViewById(R.id.txt_field)).setText(R.string.field_title_servicemgmt_auto_start);
        (findViewById(R.id.servicemgmt_auto_start).findViewById(R.id.txt_desc)).setVisibility(View.VISIBLE);
        ((TextView) findViewById(R.id.servicemgmt_auto_start).findViewById(R.id.txt_desc)).setText(R.string.hint_autostart);
        ((TextView) findViewById(R.id.lnl_schedule_template).findViewById(R.id.txt_field)).setText(R.string.field_title_scheduletemplate);
        ((TextView) findViewById(R.id.configure_notice_info).findViewById(R.id.txt_title)).setText(_mContext.getString(R.string.field_title_configure_notice_info));
        ((TextView) findViewById(R.id.swh_applyhost_monitorseting).findViewById(R.id.txt_field)).setText(_mContext.getString(R.string.field_server_apply_monitor_settings));
        ((TextView) findViewById(R.id.last_modify_title).findViewById(R.id.txt_title)).setText(R.string.field_title_lastinfo);
        ((TextView) findViewById(R.id.last_modify_user).findViewById(R.id.txt_field)).setText(R.string.field_modify_user);
        ((TextView) findViewById(R.id.last_modify_date).findViewById(R.id.txt_field)).setText(R.string.field_modify_date);


        txt_last_checktime = (TextView) findViewById(R.id.servicemgmt_last_check_time).findViewById(R.id.txt_value);
        txt_last_excute_staus = (TextView) findViewById(R.id.servicemgmt_last_check_excute_status).findViewById(R.id.txt_value);
        txt_last_staus = (TextView) findViewById(R.id.servicemgmt_last_check_status).findViewById(R.id.txt_value);
        txt_last_responsetime = (TextView) findViewById(R.id.servicemgmt_last_check_response_time).findViewById(R.id.txt_value);
        txt_last_message = (TextView) findViewById(R.id.servicemgmt_last_check_message).findViewById(R.id.txt_value);

        edt_service_name = (EditText) findViewById(R.id.servicemgmt_service_name).findViewById(R.id.edt_value);
        edt_service_display_name = (EditText) findViewById(R.id.servicemgmt_display_name).findViewById(R.id.edt_value);
        txt_schedule_template = (TextView) findViewById(R.id.lnl_schedule_template).findViewById(R.id.txt_field);
        swh_auto_start = (Switch) findViewById(R.id.servicemgmt_auto_start).findViewById(R.id.swh_active);
        txt_service_name = (TextView) findViewById(R.id.service_name).findViewById(R.id.txt_value);


        // The service name is capped at 100 characters and the display name at 50.
        edt_service_name.setFilters(new InputFilter[]{new InputFilter.LengthFilter(100)});
        edt_service_display_name.setFilters(new InputFilter[]{new InputFilter.LengthFilter(50)});

        edt_service_name.setHint(R.string.hint_servicemgmt_servicename);
        edt_service_display_name.setHint(R.string.hint_displayname);

        // The service name is not editable. It is filled only from loaded data, and it is still
        // the field that validation requires.
        edt_service_name.setEnabled(false);

        edt_service_name.setFocusable(false);


        btn_run = (ImageButton) findViewById(R.id.servicemgmt_action).findViewById(R.id.btn_run);
        btn_run.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each action button first disables all three buttons through the empty status,
                // then asks for confirmation. onCancelDialog restores them if the user declines,
                // and showSimpleDialogResult posts the action if the user confirms.
                setActionButtons("");
                showSimpleDialog(R.string.alert_title_start, R.string.alert_confirm_start);
            }
        });

        btn_stop = (ImageButton) findViewById(R.id.servicemgmt_action).findViewById(R.id.btn_stop);
        btn_stop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setActionButtons("");
                showSimpleDialog(R.string.alert_title_stop, R.string.alert_confirm_stop);
            }
        });

        btn_refresh = (ImageButton) findViewById(R.id.servicemgmt_action).findViewById(R.id.btn_refresh);
        btn_refresh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setActionButtons("");
                showSimpleDialog(R.string.alert_title_refresh, R.string.alert_confirm_refresh);
            }
        });

        // serverName comes from the "ServerSeqId" extra. getInt returns 0 if "ServiceSeqId" is
        // missing.
        serverName = getIntent().getExtras().getString("ServerSeqId");
        serverName = getIntent().getExtras().getString("ServerSeqId");
        serviceSeqId = getIntent().getExtras().getInt("ServiceSeqId");

        if (findViewById(R.id.lnl_schedule_template) != null) {
            // Opens the schedule template picker through changePage(Class). That call saves the
            // draft and uses request code 13, which onActivityResult reads back as the template
            // selection.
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
                // Turning on "apply host monitor settings" hides the service's own settings
                // section. Turning it off shows the section again.
                findViewById(R.id.lnl_settings_content).setVisibility(isChecked ? View.GONE : View.VISIBLE);
            }
        });

        // Must run before the data load below, because the load fills txt_skill and txt_keywords
        // and attaches onCheckedChangeRPAListener.
        onShowContent_RPA();


        // An existing service is fetched on a worker thread with a progress message. Create mode
        // fills the form at once from ServiceInfo.
        if (!isCreateMode) {
            showProcess(_mContext.getString(R.string.title_footer_message_loaddata));

            Start(new Thread(new Runnable() {
                public void run() {
                    try {
                        // For serviceSeqId 7, edit mode requests
                        // "ServiceInfos/?ServiceSeqId=7&GetMode=GetSettingDetail", while view mode
                        // sends only "ServiceInfos/?ServiceSeqId=7".
                        final String strMessage = onCallAPIProcess(ICommonFunction.httpType.Get, "ServiceInfos/?ServiceSeqId=" + serviceSeqId + (!isViewMode ? "&GetMode=GetSettingDetail" : ""), null).toString();
                        // A failed load has already hidden the progress and shown the error. The screen
                        // stays unfilled, and Back closes it, as loadFinish stays false.
                        if (new JSONObject(strMessage).has("Error")) return;

                        // The old draft under the key from the intent is read on the worker
                        // thread, before the UI update is posted.
                        final String tmpConfig = read(serverName + orgFileName, monitorType);

                        _mHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                _iismgmtCofigModel iismgmtcofigModel = new _iismgmtCofigModel();
                                // The form is filled only if the draft or the response text is
                                // non-empty.
                                if (!tmpConfig.equals("") || !strMessage.equals("")) {
                                    JSONArray jsonArr = new JSONArray();
                                    try {
                                        JSONObject jResult = new JSONObject(strMessage);
                                        jsonArr = jResult.getJSONArray("Result");
                                        // Only the first element of "Result" is used. A parse
                                        // failure is logged and leaves a default model, so the
                                        // lines below may then read default values.
                                        iismgmtcofigModel = ICommonValues.gson.fromJson(jsonArr.getJSONObject(0).toString(), _iismgmtCofigModel.class);
                                        // The loaded model is stored as the draft under serverName
                                        // plus the IP without dots, and orgFileName is reset to
                                        // that suffix so later reads find it.
                                        save(iismgmtcofigModel, "", serverName + iismgmtcofigModel.getServerIP().replace(".", ""), monitorType);
                                    } catch (Exception e) {
                                        CommonFunction.putWarnLog(e);
                                    }

                                    orgFileName = iismgmtcofigModel.getServerIP().replace(".", "");
                                    // AutoStart, like the other Y/N flags here, counts as on only
                                    // when it is exactly "Y".
                                    swh_auto_start.setChecked(iismgmtcofigModel.getAutoStart().equals("Y"));

                                    txt_last_checktime.setText(iismgmtcofigModel.getLastCheckTime());
                                    txt_last_excute_staus.setText(iismgmtcofigModel.getLastExcuteStatus());

                                    txt_last_staus.setText(iismgmtcofigModel.getLastStatus());
                                    txt_last_responsetime.setText(String.valueOf(iismgmtcofigModel.getLastResponseTime()));
                                    txt_last_message.setText(iismgmtcofigModel.getLastMessage());
                                    setLastMessageClick(R.id.servicemgmt_last_check_message, iismgmtcofigModel.getDisplayServiceName(), iismgmtcofigModel.getLastMessage());

                                    edt_service_name.setText(iismgmtcofigModel.getWindowsService());
                                    edt_service_display_name.setText(iismgmtcofigModel.getDisplayServiceName());
                                    ((TextView) findViewById(R.id.last_modify_user).findViewById(R.id.txt_value)).setText(iismgmtcofigModel.getModifyUser());
                                    ((TextView) findViewById(R.id.last_modify_date).findViewById(R.id.txt_value)).setText(iismgmtcofigModel.getModifyDate());

                                    final String windowName = iismgmtcofigModel.getWindowsService();
                                    txt_service_name.setText(windowName);

                                    txt_keywords.setText(iismgmtcofigModel.getSkillkeywords());
                                    txt_skill.setText(iismgmtcofigModel.getSkillName());
                                    RobotId = iismgmtcofigModel.getRobotId();
                                    RobotName = iismgmtcofigModel.getRobotName();
                                    SkillId = iismgmtcofigModel.getSkillId();
                                    // Detach the listener so restoring the saved state does not trigger it
                                    switch_enablerpa.setOnCheckedChangeListener(null);
                                    // When the service has RPA on but the account's RPAEnable is
                                    // "N", the switch is shown off and the skill fields hidden, so
                                    // turning it on goes through the account enable dialog.
                                    switch_enablerpa.setChecked(iismgmtcofigModel.getEnableRPA().equals("Y"));
                                    if (iismgmtcofigModel.getEnableRPA().equals("Y")) {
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

                                    // Edit mode only: restores the apply-server switch and the
                                    // section it hides, and rebuilds the template list.
                                    if (!isViewMode) {
                                        boolean applyservice = iismgmtcofigModel.getApplyServerSetting().equals("Y");
                                        findViewById(R.id.lnl_settings_content).setVisibility(applyservice ? View.GONE : View.VISIBLE);
                                        ((Switch) findViewById(R.id.swh_applyhost_monitorseting).findViewById(R.id.swh_active)).setChecked(applyservice);

                                        // The arrays are replaced only when the service has its
                                        // own templates. Otherwise the server defaults parsed in
                                        // onCreate stay.
                                        ArrayList<_ScheduleTemplateModel> templateArray = iismgmtcofigModel.getTemplateScheduleModelSet();
                                        if (templateArray.size() != 0) {
                                            TemplateScheduleModelSet = new JSONArray();
                                            TemplateScheduleIdSet = new JSONArray();
                                        }

                                        // Joins the template names with commas. Templates "Daily"
                                        // and "Weekend" show as "Daily,Weekend".
                                        String strFullName = "";
                                        for (int i = 0; i < templateArray.size(); i++) {
                                            try {
                                                JSONObject json = new JSONObject(ICommonValues.gson.toJson(templateArray.get(i)));
                                                TemplateScheduleModelSet.put(json);
                                                TemplateScheduleIdSet.put(json.getInt("TemplateScheduleId"));
                                            } catch (JSONException e) {
                                                e.printStackTrace();
                                            }
                                        }

                                        for (int i = 0; i < TemplateScheduleModelSet.length(); i++) {
                                            try {
                                                JSONObject template = TemplateScheduleModelSet.getJSONObject(i);
                                                try {
                                                    if (!strFullName.equals("")) strFullName += ",";
                                                    strFullName += template.getString("TemplateScheduleName");
                                                } catch (JSONException e) {
                                                    e.printStackTrace();
                                                }
                                            } catch (JSONException e) {
                                                e.printStackTrace();
                                            }
                                        }
                                        txt_schedule_template.setText(strFullName);
                                    }

                                    // Sets the action buttons from the last status: "Running"
                                    // enables stop and refresh, "Stopped" enables run, and
                                    // anything else disables all three.
                                    setActionButtons(iismgmtcofigModel.getLastStatus());

                                    // A "reader" role, compared case-insensitively, disables every
                                    // child of the root view and marks the page read-only, so
                                    // saving just closes it.
                                    if (iismgmtcofigModel.getRoleType().toLowerCase(Locale.ENGLISH).equals("reader")) {
                                        setChildEnable(_mRootView, false);
                                        blReadMode = true;
                                    }

                                    // savePageInfo is called only once every field holds the
                                    // loaded values, and before loadFinish turns true.
                                    savePageInfo();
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

            // Create mode parses ServiceInfo into the model and stores it as the draft. After
            // changePage or onActivityResult, ServiceInfo already holds the user's edits, so this
            // redraw shows them again.
            _iismgmtCofigModel iismgmtcofigModel = new _iismgmtCofigModel();
            try {
                iismgmtcofigModel = gson.fromJson(ServiceInfo.toString(), _iismgmtCofigModel.class);
                save(iismgmtcofigModel, "", serverName + iismgmtcofigModel.getServerIP().replace(".", ""), monitorType);
            } catch (Exception e) {
                CommonFunction.putWarnLog(e);
            }

            orgFileName = iismgmtcofigModel.getServerIP().replace(".", "");
            swh_auto_start.setChecked(iismgmtcofigModel.getAutoStart().equals("Y"));

            txt_last_checktime.setText(iismgmtcofigModel.getLastCheckTime());
            txt_last_excute_staus.setText(iismgmtcofigModel.getLastExcuteStatus());
            txt_last_staus.setText(iismgmtcofigModel.getLastStatus());
            txt_last_responsetime.setText(String.valueOf(iismgmtcofigModel.getLastResponseTime()));
            txt_last_message.setText(iismgmtcofigModel.getLastMessage());
            setLastMessageClick(R.id.servicemgmt_last_check_message, iismgmtcofigModel.getDisplayServiceName(), iismgmtcofigModel.getLastMessage());

            edt_service_name.setText(iismgmtcofigModel.getWindowsService());
            edt_service_display_name.setText(iismgmtcofigModel.getDisplayServiceName());
            ((TextView) findViewById(R.id.last_modify_user).findViewById(R.id.txt_value)).setText(iismgmtcofigModel.getModifyUser());
            ((TextView) findViewById(R.id.last_modify_date).findViewById(R.id.txt_value)).setText(iismgmtcofigModel.getModifyDate());

            final String windowName = iismgmtcofigModel.getWindowsService();
            txt_service_name.setText(windowName);
            txt_keywords.setText(iismgmtcofigModel.getSkillkeywords());
            txt_skill.setText(iismgmtcofigModel.getSkillName());
            RobotId = iismgmtcofigModel.getRobotId();
            RobotName = iismgmtcofigModel.getRobotName();
            SkillId = iismgmtcofigModel.getSkillId();
            // The listener is detached for the same reason as in the load branch: restoring the
            // stored RPA state must not open the enable dialog.
            switch_enablerpa.setOnCheckedChangeListener(null);
            switch_enablerpa.setChecked(iismgmtcofigModel.getEnableRPA().equals("Y"));
            if (iismgmtcofigModel.getEnableRPA().equals("Y")) {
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
                boolean applyservice = iismgmtcofigModel.getApplyServerSetting().equals("Y");
                findViewById(R.id.lnl_settings_content).setVisibility(applyservice ? View.GONE : View.VISIBLE);
                ((Switch) findViewById(R.id.swh_applyhost_monitorseting).findViewById(R.id.swh_active)).setChecked(applyservice);

                // Template names come from the arrays set in onCreate or replaced by
                // onActivityResult. No rebuild from the model happens in this branch.
                String strFullName = "";
                for (int i = 0; i < TemplateScheduleModelSet.length(); i++) {
                    try {
                        JSONObject template = TemplateScheduleModelSet.getJSONObject(i);
                        try {
                            if (!strFullName.equals("")) strFullName += ",";
                            strFullName += template.getString("TemplateScheduleName");
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                txt_schedule_template.setText(strFullName);
            }

            setActionButtons(iismgmtcofigModel.getLastStatus());

            if (iismgmtcofigModel.getRoleType().toLowerCase(Locale.ENGLISH).equals("reader")) {
                setChildEnable(_mRootView, false);
                blReadMode = true;
            }
            // onActivityResult calls onShowContent again in create mode. loadFinish is already
            // true then, so the snapshot from the first display is kept.
            if (!loadFinish)
                savePageInfo();

            loadFinish = true;

            hideProcess();
        }
    }

    /**
     * Opens a sub-page with request code 13 after validation. It first saves the current edits as
     * a draft so the sub-page can read them, then forwards keys, flags and template ids as extras.
     */
    protected void changePage(Class className) {
        if (RequirementValidation()) {
            Intent intent = new Intent(_mContext, className);
            try {
                // Dots are stripped to form the key suffix. "my.svc" becomes "mysvc". A name made
                // only of dots becomes empty, and then no new draft is created.
                String serviceName = edt_service_name.getText().toString().replace(".", "");
                String InputDisPName = edt_service_display_name.getText().toString();

                // Persist the current edits to the temp config before leaving the page
                String tmpConfig = read(serverName + orgFileName, monitorType);
                // An existing draft is updated with the form values. Without a draft, a new one is
                // built only when the key suffix is non-empty. Either way the draft is saved under
                // the current service name.
                if (!tmpConfig.equals("")) {
                    _iismgmtCofigModel iismgmtcofigModel = gson.fromJson(tmpConfig, _iismgmtCofigModel.class);
                    iismgmtcofigModel.setWindowsService(edt_service_name.getText().toString());
                    iismgmtcofigModel.setAutoStart(swh_auto_start.isChecked() ? "Y" : "N");
                    iismgmtcofigModel.setServerName(serverName);
                    // ServerIP is taken from the "ServerName" extra of this page's own intent.
                    iismgmtcofigModel.setServerIP(getIntent().getStringExtra("ServerName"));
                    iismgmtcofigModel.setDisplayServiceName(InputDisPName);
                    changePage_RPA(iismgmtcofigModel);
                    // Moves the draft key to the current service name, so the next read in this
                    // class finds the draft just saved.
                    orgFileName = serviceName;
                    save(iismgmtcofigModel, "", serverName + serviceName, monitorType);
                } else if (!serviceName.equals("")) {
                    _iismgmtCofigModel iismgmtcofigModel = new _iismgmtCofigModel();
                    iismgmtcofigModel.setWindowsService(edt_service_name.getText().toString());
                    iismgmtcofigModel.setAutoStart(swh_auto_start.isChecked() ? "Y" : "N");
                    iismgmtcofigModel.setServerName(serverName);
                    iismgmtcofigModel.setServerIP(getIntent().getStringExtra("ServerName"));
                    iismgmtcofigModel.setDisplayServiceName(InputDisPName);
                    changePage_RPA(iismgmtcofigModel);
                    orgFileName = serviceName;
                    save(iismgmtcofigModel, "", serverName + serviceName, monitorType);
                }

                intent.putExtra("ServerSeqId", serverName);
                intent.putExtra("Application_Pool", serviceName);
                // After a save, this equals serviceName. Without one, it still holds the previous
                // key.
                intent.putExtra("Org_Application_Pool", orgFileName);
                intent.putExtra("ServerInfo", ServerInfo.toString());
                intent.putExtra("MonitorType", monitorType);
                intent.putExtra("ServiceSeqId", serviceSeqId);

                intent.putExtra("isModify", isModify);
                intent.putExtra("firstTime", firstTime);
                intent.putExtra("isCreateMode", isCreateMode);

                ArrayList<String> TemplateIds = new ArrayList<>();
                // Template ids are sent as strings. A getInt failure is caught by the outer catch,
                // and the page still opens with the extras set so far.
                for (int i = 0; i < TemplateScheduleIdSet.length(); i++)
                    TemplateIds.add(String.valueOf(TemplateScheduleIdSet.getInt(i)));

                intent.putExtra("TemplateIDs", TemplateIds);

                // In create mode the form values are also written into ServiceInfo, because
                // onActivityResult redraws the form from it.
                if (isCreateMode) {
                    try {
                        ServiceInfo.put("AutoStart", swh_auto_start.isChecked() ? "Y" : "N");
                        ServiceInfo.put("DisplayServiceName", InputDisPName);
                        ServiceInfo.put("WindowsService", edt_service_name.getText().toString());
                        ServiceInfo.put("ApplyServerSetting", ((Switch) findViewById(R.id.swh_applyhost_monitorseting).findViewById(R.id.swh_active)).isChecked() ? "Y" : "N");
                    } catch (JSONException e) {
                        CommonFunction.putWarnLog(e);
                    }
                }
            } catch (Exception e) {
                CommonFunction.putWarnLog(e);
            }

            // The intent is started even if building the extras threw part way through.
            startActivityForResult(intent, 13);
        }
    }

    /**
     * Same as changePage(Class) but with the caller's request code. In create mode it also copies
     * the RPA fields into ServiceInfo, so a redraw after the skill selector keeps them.
     */
    protected void changePage(Class className, int requestCode) {
        if (RequirementValidation()) {
            Intent intent = new Intent(_mContext, className);
            try {
                String serviceName = edt_service_name.getText().toString().replace(".", "");
                String InputDisPName = edt_service_display_name.getText().toString();

                String tmpConfig = read(serverName + orgFileName, monitorType);
                if (!tmpConfig.equals("")) {
                    _iismgmtCofigModel iismgmtcofigModel = gson.fromJson(tmpConfig, _iismgmtCofigModel.class);
                    iismgmtcofigModel.setWindowsService(edt_service_name.getText().toString());
                    iismgmtcofigModel.setAutoStart(swh_auto_start.isChecked() ? "Y" : "N");
                    iismgmtcofigModel.setServerName(serverName);
                    iismgmtcofigModel.setServerIP(getIntent().getStringExtra("ServerName"));
                    iismgmtcofigModel.setDisplayServiceName(InputDisPName);
                    changePage_RPA(iismgmtcofigModel);
                    orgFileName = serviceName;
                    save(iismgmtcofigModel, "", serverName + serviceName, monitorType);
                } else if (!serviceName.equals("")) {
                    _iismgmtCofigModel iismgmtcofigModel = new _iismgmtCofigModel();
                    iismgmtcofigModel.setWindowsService(edt_service_name.getText().toString());
                    iismgmtcofigModel.setAutoStart(swh_auto_start.isChecked() ? "Y" : "N");
                    iismgmtcofigModel.setServerName(serverName);
                    iismgmtcofigModel.setServerIP(getIntent().getStringExtra("ServerName"));
                    iismgmtcofigModel.setDisplayServiceName(InputDisPName);
                    changePage_RPA(iismgmtcofigModel);
                    orgFileName = serviceName;
                    save(iismgmtcofigModel, "", serverName + serviceName, monitorType);
                }

                intent.putExtra("ServerSeqId", serverName);
                intent.putExtra("Application_Pool", serviceName);
                intent.putExtra("Org_Application_Pool", orgFileName);
                intent.putExtra("ServerInfo", ServerInfo.toString());
                intent.putExtra("MonitorType", monitorType);
                intent.putExtra("ServiceSeqId", serviceSeqId);

                intent.putExtra("isModify", isModify);
                intent.putExtra("firstTime", firstTime);
                intent.putExtra("isCreateMode", isCreateMode);

                ArrayList<String> TemplateIds = new ArrayList<>();
                for (int i = 0; i < TemplateScheduleIdSet.length(); i++)
                    TemplateIds.add(String.valueOf(TemplateScheduleIdSet.getInt(i)));
                intent.putExtra("TemplateIDs", TemplateIds);

                if (isCreateMode) {
                    try {
                        ServiceInfo.put("AutoStart", swh_auto_start.isChecked() ? "Y" : "N");
                        ServiceInfo.put("DisplayServiceName", InputDisPName);
                        ServiceInfo.put("WindowsService", edt_service_name.getText().toString());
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

    @Override
    public void onSaveEvent() {
        // The condition reads as "not loaded yet, or read-only, or (unchanged and not creating)",
        // because && binds tighter than ||. In any of these cases the page closes with RESULT_CANCELED
        // and saves nothing. A new service always goes on to validation, even
        // when nothing changed.
        if (!loadFinish || blReadMode || equalPageInfo() && !isCreateMode) {
            // The draft file for the current name is deleted before closing, so no edits are kept.
            String serviceName = edt_service_name.getText().toString().replace(".", "");

            deleteFile(serverName + serviceName + monitorType + ".txt");
            setResult(RESULT_CANCELED);
            finish();

        } else {

            // Builds the save model from the draft (or an empty model) plus the current form
            // values, and stores it as the draft under the current name before sending or
            // returning it.
            if (RequirementValidation()) {
                // The menu stays disabled while saving. The edit path enables it again after the
                // request, and the create path finishes the page.
                setMenuClickEnable(false);
                final String serviceName = edt_service_name.getText().toString().replace(".", "");

                _iismgmtCofigModel iismgmtcofigModel = new _iismgmtCofigModel();

                // Starts from the draft under the last key so values set on sub-pages, such as RPA
                // fields, carry into the save.
                if (orgFileName != null && !orgFileName.equals("")) {
                    String tmpConfig = read(serverName + orgFileName, monitorType);
                    if (!tmpConfig.equals(""))
                        iismgmtcofigModel = gson.fromJson(tmpConfig, _iismgmtCofigModel.class);
                }
                iismgmtcofigModel.setWindowsService(edt_service_name.getText().toString());
                iismgmtcofigModel.setAutoStart(swh_auto_start.isChecked() ? "Y" : "N");
                iismgmtcofigModel.setServerName(serverName);
                iismgmtcofigModel.setDisplayServiceName(edt_service_display_name.getText().toString());
                iismgmtcofigModel.setApplyServerSetting(((Switch) findViewById(R.id.swh_applyhost_monitorseting).findViewById(R.id.swh_active)).isChecked() ? "Y" : "N");

                save(iismgmtcofigModel, "", serverName + serviceName, monitorType);

                _ServiceInfosModel model = new _ServiceInfosModel();

                try {
                    // The IP comes from ServerInfo's "ServerName". If it is missing, the exception
                    // is logged and the IP stays unset.
                    model.setServerIP(ServerInfo.getString("ServerName"));
                } catch (JSONException e1) {
                    CommonFunction.putWarnLog(e1);
                }
                model.setWindowsService(iismgmtcofigModel.getWindowsService());
                model.setServiceSeqId(iismgmtcofigModel.getServiceSeqId());
                model.setEnableMonitor(iismgmtcofigModel.getMonitorEnable());
                // With monitorType 4 the service type is "04".
                model.setServiceType("0" + monitorType);
                model.setAutoStart(iismgmtcofigModel.getAutoStart());
                // Throws NumberFormatException if serverName is not numeric. Nothing here catches
                // it.
                model.setServerSeqId(Integer.parseInt(serverName));
                model.setDisplayServiceName(iismgmtcofigModel.getDisplayServiceName());
                model.setApplyServerSetting(iismgmtcofigModel.getApplyServerSetting());
                onSaveEvent_RPA(model);

                // Ids are sent as strings. An entry that fails getInt is skipped, and the rest are
                // kept.
                ArrayList<String> arTemplateIds = new ArrayList<>();

                for (int i = 0; i < TemplateScheduleIdSet.length(); i++) {
                    try {
                        arTemplateIds.add(String.valueOf(TemplateScheduleIdSet.getInt(i)));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                model.setTemplateScheduleIdSet(arTemplateIds);

                // An existing service is saved with a PUT. Only on success is the temp file
                // deleted and the page closed with RESULT_SAVED. On failure the page stays open and
                // the menu is re-enabled.
                if (!isCreateMode) {
                    // The model is serialized on the UI thread before the worker starts, so later
                    // form edits cannot change the request body.
                    final String jsonData = gson.toJson(model);
                    showProcess(_mContext.getString(R.string.title_footer_message_savedata));
                    Start(new Thread(new Runnable() {
                        public void run() {
                            try {
                                JSONObject json = onCallAPIProcess(ICommonFunction.httpType.Put, "ServiceInfos/" + serviceSeqId, new JSONObject(jsonData));
                                if (json == null || json.has("Error")) {
                                } else {
                                    // On success the draft for the saved name is deleted, and the
                                    // result is set on the main thread.
                                    deleteFile(serverName + serviceName + monitorType + ".txt");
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

                            setMenuClickEnable(true);
                        }
                    }));
                } else {
                    // New service: hand the result back to the caller instead of saving it on the server
                    ArrayList<_ScheduleTemplateModel> arTemplates = new ArrayList<_ScheduleTemplateModel>();

                    // Each template is read as JSON text and parsed with gson. A bad entry is
                    // skipped and the rest go back to the caller.
                    for (int i = 0; i < TemplateScheduleModelSet.length(); i++)
                        try {
                            _ScheduleTemplateModel scheduleTemplateModel = gson.fromJson(TemplateScheduleModelSet.getString(i), _ScheduleTemplateModel.class);
                            arTemplates.add(scheduleTemplateModel);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    model.setTemplateScheduleModelSet(arTemplates);

                    // An empty display name falls back to the service name. A service "svcA" with
                    // a blank display name is returned as "svcA".
                    if (iismgmtcofigModel.getDisplayServiceName().equals(""))
                        model.setDisplayServiceName(iismgmtcofigModel.getWindowsService());
                    else
                        model.setDisplayServiceName(iismgmtcofigModel.getDisplayServiceName());

                    Intent intent = new Intent();

                    // Returns the new service as JSON with its list position. Nothing is sent to
                    // the server here.
                    intent.putExtra("ServiceInfo", gson.toJson(model));
                    intent.putExtra("ServicePosition", ServicePosition);
                    setResult(RESULT_OK, intent);
                    finish();
                }
            }
        }
    }

    @Override
    protected void resumeActionAfterAlert() {
        // isAction is set by the start, stop and refresh requests. The alert that follows such a
        // request therefore clears the flag once instead of closing the page with RESULT_ERROR.
        if (!isAction) {
            // Any other alert deletes the draft for the current name and closes the page with
            // RESULT_ERROR.
            String serviceName = edt_service_name.getText().toString().replace(".", "");

            deleteFile(serverName + serviceName + monitorType + ".txt");
            setResult(RESULT_ERROR);
            finish();
        } else
            isAction = false;
    }

    @Override
    public void onDeleteEvent() {
        try {
            // showSimpleDialog only opens the confirmation. The actual delete, and the removal of
            // the temp file, run in showSimpleDialogResult once the user confirms.
            showSimpleDialog(R.string.menu_title_delete, R.string.alert_confirmcancel_message);
        } catch (Exception e) {
            // If the confirmation cannot be shown, an error dialog appears and nothing is deleted.
            showErrorDialog("Error", _mContext.getString(R.string.alert_setdataerror), 902);
            return;
        }
    }

    @Override
    protected void onCancelDialog(int titleId) {
        // Declining a confirmation puts the buttons back to the state that allowed that action.
        // Refresh and stop are enabled only when "Running", and start only when "Stopped".
        super.onCancelDialog(titleId);

        switch (titleId) {
            case R.string.alert_title_refresh: {
                setActionButtons("Running");
                break;
            }
            case R.string.alert_title_start: {
                setActionButtons("Stopped");
                break;
            }
            case R.string.alert_title_stop: {
                setActionButtons("Running");
                break;
            }
        }
    }

    @Override
    protected void showSimpleDialogResult(int titleId) {
        // Handles a confirmed dialog by its title id. Start, stop and restart each post a request
        // to "WindowsServices". Delete removes the draft and then the service, or only the list
        // entry in create mode.
        switch (titleId) {
            case R.string.alert_title_refresh: {
                try {
                    showProcess(_mContext.getString(R.string.title_footer_message_loaddata));
                    final JSONObject doAction = new JSONObject();
                    // The request body is {"ServiceId": serviceSeqId, "Action": "restart"}. Start
                    // and stop use the same shape with "start" and "stop".
                    doAction.put("ServiceId", serviceSeqId);
                    doAction.put("Action", "restart");

                    // Set before the request, so an alert raised while it runs clears the flag
                    // instead of closing the page.
                    isAction = true;

                    showProcess(_mContext.getString(R.string.alert_running));

                    Start(new Thread(new Runnable() {
                        public void run() {
                            try {
                                final JSONObject json = onCallAPIProcess(ICommonFunction.httpType.Post, "WindowsServices", doAction);

                                _mHandler.post(new Runnable() {
                                    public void run() {
                                        hideProcess();

                                        try {
                                            // On failure the buttons return to "Running", the
                                            // state refresh needs. On success a toast says the
                                            // request was sent, and the buttons stay disabled
                                            // until the status changes.
                                            if (json == null || json.has("Error"))
                                                setActionButtons("Running");
                                            else
                                                Toast.makeText(_mContext, R.string.alert_sendandwait, Toast.LENGTH_SHORT).show();
                                        } catch (Exception e) {
                                            CommonFunction.putWarnLog(e);
                                        }

                                        hideProcess();
                                    }
                                });
                            } catch (JSONException e) {
                                CommonFunction.putWarnLog(e);
                            }
                        }
                    }));
                } catch (JSONException e) {
                    CommonFunction.putWarnLog(e);
                }
                break;
            }
            case R.string.alert_title_start: {
                // Run is disabled at once. The buttons come back through setActionButtons only on
                // failure.
                btn_run.setEnabled(false);

                try {
                    final JSONObject doAction = new JSONObject();
                    doAction.put("ServiceId", serviceSeqId);
                    doAction.put("Action", "start");

                    isAction = true;

                    showProcess(_mContext.getString(R.string.alert_running));

                    Start(new Thread(new Runnable() {
                        public void run() {
                            try {
                                final JSONObject json = onCallAPIProcess(ICommonFunction.httpType.Post, "WindowsServices", doAction);
                                _mHandler.post(new Runnable() {
                                    public void run() {
                                        hideProcess();
                                        // A failed start restores the "Stopped" layout so the user
                                        // can try again.
                                        if (json == null || json.has("Error"))
                                            setActionButtons("Stopped");
                                        else
                                            Toast.makeText(_mContext, R.string.alert_sendandwait, Toast.LENGTH_SHORT).show();

                                        hideProcess();
                                    }
                                });
                            } catch (JSONException e) {
                                CommonFunction.putWarnLog(e);
                            }
                        }
                    }));
                } catch (JSONException e) {
                    CommonFunction.putWarnLog(e);
                }
                break;
            }
            case R.string.alert_title_stop: {
                // Stop is disabled at once, and a failed stop restores the "Running" layout.
                btn_stop.setEnabled(false);

                try {
                    final JSONObject doAction = new JSONObject();
                    doAction.put("ServiceId", serviceSeqId);
                    doAction.put("Action", "stop");

                    isAction = true;

                    showProcess(_mContext.getString(R.string.alert_running));

                    Start(new Thread(new Runnable() {
                        public void run() {
                            try {
                                final JSONObject json = onCallAPIProcess(ICommonFunction.httpType.Post, "WindowsServices", doAction);
                                _mHandler.post(new Runnable() {
                                    public void run() {
                                        hideProcess();
                                        if (json == null || json.has("Error"))
                                            setActionButtons("Running");
                                        else
                                            Toast.makeText(_mContext, R.string.alert_sendandwait, Toast.LENGTH_SHORT).show();

                                        hideProcess();
                                    }
                                });
                            } catch (JSONException e) {
                                CommonFunction.putWarnLog(e);
                            }

                        }
                    }));
                } catch (JSONException e) {
                    CommonFunction.putWarnLog(e);
                }
                break;
            }
            case R.string.menu_title_delete: {
                try {
                    // The draft for the current name is deleted first, and any error here is
                    // ignored.
                    String serviceName = edt_service_name.getText().toString().replace(".", "");
                    deleteFile(serverName + serviceName + monitorType + ".txt");
                } catch (Exception e) {
                }
                // An existing service is deleted on the server and closed with RESULT_DELETE. A new one
                // is only removed from the caller's list by its position.
                if (!isCreateMode) {
                    showProcess(_mContext.getString(R.string.title_footer_message_deletedata));
                    Start(new Thread(new Runnable() {
                        public void run() {
                            try {
                                // An existing service is deleted with a DELETE to
                                // ServiceInfos/<serviceSeqId>. On failure the page stays open.
                                JSONObject json = onCallAPIProcess(ICommonFunction.httpType.Delete, "ServiceInfos/" + serviceSeqId, null);
                                if (json == null || json.has("Error")) {

                                } else {
                                    // RESULT_DELETE tells the caller the service was deleted.
                                    setResult(RESULT_DELETE);
                                    finish();
                                }

                            } catch (JSONException e) {
                                CommonFunction.putWarnLog(e);
                            }
                        }
                    }));
                } else {
                    Intent intent = new Intent();

                    // A new service has no server record. The caller gets its list position under
                    // "DeleteServicePosition".
                    intent.putExtra("DeleteServicePosition", ServicePosition);
                    setResult(RESULT_DELETE, intent);
                    finish();
                }
            }
        }
    }

    @Override
    public void onCovertData(JSONObject json) throws JSONException {
        // Fills the form from a JSON object. getString throws on the first missing key, so later
        // fields, the action buttons and the RPA fields are then left unchanged.
        txt_last_checktime.setText(json.getString("LastCheckTime"));
        txt_last_excute_staus.setText(json.getString("LastExcuteStatus"));

        txt_last_staus.setText(json.getString("LastStatus"));
        txt_last_responsetime.setText(json.getString("LastResponseTime"));
        txt_last_message.setText(json.getString("LastMessage"));

        edt_service_name.setText(json.getString("WindowService"));
        edt_service_display_name.setText(json.getString("DisplayServiceName"));

        swh_auto_start.setChecked(json.getString("AutoStart").equals("Y"));

        // The buttons follow the status text just shown, so "Running" enables stop and refresh.
        setActionButtons(txt_last_staus.getText().toString());
        onCovertData_RPA(json);
    }

    /**
     * View references bound in onShowContent. The methods that use them must not run before that.
     */
    ImageButton btn_run, btn_stop, btn_refresh;
    TextView txt_last_checktime, txt_last_excute_staus, txt_last_staus, txt_last_message, txt_service_name, txt_schedule_template;
    TextView txt_last_responsetime;
    EditText edt_service_name, edt_service_display_name;

    Switch swh_auto_start;

    /**
     * Maps a status string to the three buttons and their icons. Only "Running" and "Stopped"
     * enable anything. Any other value, including the empty string the buttons pass while a
     * confirmation is open, disables all three.
     */
    public void setActionButtons(String stat) {
        if (stat.equals("Running")) {
            btn_run.setEnabled(false);
            btn_stop.setEnabled(true);
            btn_refresh.setEnabled(true);

            btn_run.setImageResource(R.drawable.ic_btn_play_disable);
            btn_stop.setImageResource(R.drawable.ic_btn_stop);
            btn_refresh.setImageResource(R.drawable.ic_btn_refresh_black);
        } else if (stat.equals("Stopped")) {
            btn_run.setEnabled(true);
            btn_stop.setEnabled(false);
            btn_refresh.setEnabled(false);

            btn_run.setImageResource(R.drawable.ic_btn_play);
            btn_stop.setImageResource(R.drawable.ic_btn_stop_disable);
            btn_refresh.setImageResource(R.drawable.ic_btn_refresh_disable);
        } else {
            btn_run.setEnabled(false);
            btn_stop.setEnabled(false);
            btn_refresh.setEnabled(false);

            btn_run.setImageResource(R.drawable.ic_btn_play_disable);
            btn_stop.setImageResource(R.drawable.ic_btn_stop_disable);
            btn_refresh.setImageResource(R.drawable.ic_btn_refresh_disable);
        }
    }

    /**
     * Only the service name is required. When it is empty, the field gets an error message and
     * focus, and false stops saving or leaving the page.
     */
    @Override
    protected boolean RequirementValidation() {
        boolean blResult = true;
        EditText firtToFocus = null;

        if (edt_service_name.getText().toString().equals("")) {
            edt_service_name.setError(_mContext.getString(R.string.field_title_servicemgmt_service_name) + _mContext.getString(R.string.validate_notnull_notempty));
            blResult = false;
            firtToFocus = edt_service_name;
        } else {
            edt_service_name.setError(null);
        }

        if (firtToFocus != null)
            firtToFocus.requestFocusFromTouch();

        return blResult;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results are handled only for RESULT_OK with data. Code 13 carries schedule templates and
        // REQUEST_SELECT_SKILL_DETAIL the RPA robot and skill selection.
        if (resultCode == RESULT_OK && data != null) {
            if (requestCode == 13) {
                // The selection replaces both template arrays completely. Entries that fail to
                // parse are skipped, and the rest are joined with commas for the label.
                if (data.hasExtra("TemplateScheduleStringArray")) {
                    TemplateScheduleIdSet = new JSONArray();
                    TemplateScheduleModelSet = new JSONArray();

                    String array[] = data.getStringArrayExtra("TemplateScheduleStringArray");
                    String strFullName = "";
                    for (int i = 0; i < array.length; i++) {
                        try {
                            JSONObject json = new JSONObject(array[i]);
                            TemplateScheduleModelSet.put(json);
                            TemplateScheduleIdSet.put(json.getInt("TemplateScheduleId"));

                            if (!strFullName.equals("")) strFullName += ",";
                            strFullName += json.getString("TemplateScheduleName");

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    txt_schedule_template.setText(strFullName);
                }
            } else if (requestCode == REQUEST_SELECT_SKILL_DETAIL) {
                // The selector result counts only when "robot_id" is present. The skill, keywords
                // and ids are then replaced and mirrored into ServiceInfo.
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
            }

            // Create mode redraws the form from ServiceInfo so the updated values appear. Edit
            // mode keeps the current views.
            if (isCreateMode) {
                onShowContent();
            }
        }
    }
}
