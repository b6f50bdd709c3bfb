/*
 * A settings screen for one monitored service entry of a server: it edits, views or creates a
 * record holding a port, a display name, an API key, schedule templates, an apply-host-settings
 * switch and a robot/skill section. onCreate parses the intent extras, then onShowContent binds
 * every view and fills the form, either from a GET to ServiceInfos for an existing service or, in
 * create mode, from the ServiceInfo JSON it was given. Before opening the schedule or skill
 * picker, changePage writes the form into a cached model through save, and in create mode into
 * ServiceInfo. onActivityResult merges the picker's answer back and, in create mode, redraws from
 * ServiceInfo. Saving either PUTs the service or hands its JSON back to the caller, and deleting
 * either calls DELETE or returns the list position; both depend on the shared template arrays, the
 * robot/skill strings, orgFileName and the loadFinish and blReadMode flags.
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
 * Implements the show, save, delete and convert hooks of IContentEditEvent on top of the
 * _editEventMenu base. The two intent flags pick the mode: view mode shows only the monitor panel,
 * and create mode works on a ServiceInfo passed in by the caller instead of one fetched from the
 * server.
 */
public class GrafanaMgmt_EditContent extends _editEventMenu implements IContentEditEvent {

    /**
     * isCreateMode means the service is not yet stored on the server, so save and delete report
     * back to the caller instead of calling the API. isViewMode shows the read-only monitor panel
     * and hides the delete menu item.
     */
    private boolean isCreateMode, isViewMode;
    /**
     * serverName holds the ServerSeqId extra, not a host name, and onSaveEvent parses it as an
     * int. orgFileName is the suffix of the cache key in use: it starts as the Application_Pool
     * extra, becomes IP plus port after a load, and becomes the cleaned API key once changePage
     * has run.
     */
    private String serverName, orgFileName;
    /**
     * -1 when the intent carries no ServiceSeqId. It is placed in the ServiceInfos GET, PUT and
     * DELETE URLs.
     */
    private int serviceSeqId;
    EditText edt_server_port, edt_display_name, edt_api_key;
    TextView txt_service_name;
    TextView txt_last_staus, txt_last_checktime, txt_last_excute_staus, txt_last_message,
            txt_last_responsetime, txt_schedule_template;
    /**
     * ServerInfo comes from the required ServerInfo extra and is passed on to the next page as a
     * string. ServiceInfo is only set when that extra is present; in create mode the form values
     * are written into it so that onShowContent can refill the form from it.
     */
    private JSONObject ServerInfo, ServiceInfo;
    /**
     * Full schedule template objects, each with at least TemplateScheduleId and
     * TemplateScheduleName. The names shown in the schedule row are joined from this array.
     */
    private JSONArray TemplateScheduleModelSet;
    /**
     * Only the TemplateScheduleId ints, in the same order as the model array whenever both are
     * rebuilt together. These ids are sent as strings in the TemplateIDs extra and in the saved
     * service.
     */
    private JSONArray TemplateScheduleIdSet;
    /**
     * Not changed anywhere in this class; it is only forwarded as the isModify extra.
     */
    private boolean isModify = true;
    /**
     * Used both as the service type sent on save and as part of every cache key and cache file
     * name.
     */
    private int monitorType = 37;
    /**
     * Not changed anywhere in this class; it is only forwarded as the firstTime extra.
     */
    private boolean firstTime = false;
    /**
     * Set to true only once the form has been filled. Until then onSaveEvent closes the screen
     * without saving anything.
     */
    private boolean loadFinish = false;
    /**
     * Set when the loaded role type is reader. All child views are then disabled, and onSaveEvent
     * closes the screen without saving.
     */
    private boolean blReadMode = false;
    /**
     * List position of the service in the caller, -1 by default. Create-mode save and delete
     * return it so the caller can update or remove that row.
     */
    private int ServicePosition = -1;

    /**
     * configurepanel_campid is the panel holding the RPA switch and the skill value.
     * configurepanel_keywords is shown only while RPA is on for this service.
     */
    View configurepanel_campid, configurepanel_keywords;
    TextView txt_skill;
    EditText txt_keywords;
    /**
     * Opens the skill picker. It is attached to the RPA panel only while the switch is on and the
     * account allows RPA, and it is removed when the switch goes off.
     */
    View.OnClickListener onCheckedRPAListener;
    /**
     * Built in onShowContent_RPA but attached to the switch only after the loaded value has been
     * applied, so setting the initial state does not open the enable dialog.
     */
    CompoundButton.OnCheckedChangeListener onCheckedChangeRPAListener;
    /**
     * The robot and skill chosen for this service. They stay empty until the load fills them or
     * the skill picker returns, and they are copied into every saved or cached model.
     */
    String RobotId = "", RobotName = "", SkillId = "";
    Switch switch_enablerpa;


    /**
     * Parses every extra before onShowContent runs, because the create-mode fill reads ServiceInfo
     * and TemplateScheduleModelSet.
     */
    @Override
    protected void onCreate() {
        setContentView(R.layout.content_grafanamonitor_editpanel);

        isViewMode = getIntent().getBooleanExtra("isViewMode", false);
        isCreateMode = getIntent().getBooleanExtra("isCreateMode", false);
        try {
            // A JSONException anywhere in this block is only logged, so the fields that were not
            // reached yet keep their earlier values.
            ServerInfo = new JSONObject(getIntent().getStringExtra("ServerInfo"));
            if (getIntent().hasExtra("ServiceInfo")) {
                ServiceInfo = new JSONObject(getIntent().getStringExtra("ServiceInfo"));
                ServicePosition = getIntent().getIntExtra("ServicePosition", ServicePosition);
            }
            // isNull is true both for a missing key and for an explicit JSON null, so the arrays
            // stay null unless the server info carries them.
            if (!ServerInfo.isNull("TemplateScheduleModelSet")) {
                TemplateScheduleModelSet = ServerInfo.getJSONArray("TemplateScheduleModelSet");
            }
            if (!ServerInfo.isNull("TemplateScheduleIdSet")) {
                TemplateScheduleIdSet = ServerInfo.getJSONArray("TemplateScheduleIdSet");
            }

            // In create mode a non-empty template list inside ServiceInfo replaces the server's,
            // and the id array is rebuilt from it; for example, templates with ids 4 and 9 give
            // TemplateScheduleIdSet [4,9].
            if (isCreateMode) {
                JSONArray template = ServiceInfo.getJSONArray("TemplateScheduleModelSet");
                if (template != null && template.length() != 0) {
                    TemplateScheduleModelSet = template;
                    TemplateScheduleIdSet = new JSONArray();
                    for (int i = 0; i < template.length(); i++) {
                        TemplateScheduleIdSet.put(template.getJSONObject(i).getInt("TemplateScheduleId"));
                    }
                }
            }
        } catch (JSONException e) {
            CommonFunction.putWarnLog(e);
        }

        // The starting cache key suffix. onShowContent replaces it as soon as it has a model.
        orgFileName = getIntent().getExtras().getString("Application_Pool");
        // Only an existing service opened in view mode gets its display name as the screen title.
        if (!isCreateMode && isViewMode) {
            if (ServiceInfo != null) {
                if (ServiceInfo.has("DisplayServiceName")) {
                    try {
                        setTitle(ServiceInfo.getString("DisplayServiceName"));
                    } catch (JSONException e) {
                        CommonFunction.putWarnLog(e);
                    }
                }
            }
        }
        onShowDirection();
        onShowContent();
    }

    /**
     * Inflation is left to the base class; this only hides the delete action in view mode.
     * Returning true keeps the menu shown.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);
        if (isViewMode) {
            MenuItem menu_action_content_delete = menu.findItem(R.id.action_content_delete);
            if (menu_action_content_delete != null) {
                menu_action_content_delete.setVisible(false);
            }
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
     * Labels the RPA rows, finds their views and builds both listeners. The switch listener is not
     * attached here; onShowContent attaches it after applying the loaded value.
     */
    public void onShowContent_RPA() {
        ((TextView) findViewById(R.id.configurepanel_rpaenable).findViewById(R.id.txt_field)).setText(_mContext.getString(R.string.field_setting_rpaevent));

        ((TextView) findViewById(R.id.configurepanel_rpaenable).findViewById(R.id.txt_field2)).setText(_mContext.getString(R.string.field_setting_skill));

        ((TextView) findViewById(R.id.configurepanel_keywords).findViewById(R.id.txt_field)).setText(_mContext.getString(R.string.field_setting_keywords));

        configurepanel_campid = findViewById(R.id.configurepanel_rpaenable);
        configurepanel_keywords = findViewById(R.id.configurepanel_keywords);

        // The switch that turns RPA on or off for this service. Its state becomes the EnableRPA
        // "Y" or "N" value in every saved or cached model.
        switch_enablerpa = (Switch) configurepanel_campid.findViewById(R.id.swh_active);

        onCheckedRPAListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Request code REQUEST_SELECT_SKILL_DETAIL is handled in onActivityResult, which stores the chosen robot
                // and skill.
                changePage(RPADetailContent_SelectList.class, REQUEST_SELECT_SKILL_DETAIL);
            }
        };

        // The keywords field and the skill name text are read back when the form is saved, so
        // their text is what gets stored.
        txt_keywords = (EditText) configurepanel_keywords.findViewById(R.id.edt_value);
        txt_skill = (TextView) configurepanel_campid.findViewById(R.id.txt_value);

        // The whole second settings section is shown only when the stored RPAEnable value contains
        // "Y"; otherwise it is gone.
        if (cf.read(_mContext, "RPAEnable", 103).contains("Y")) {
            findViewById(R.id.other_setting_content2).setVisibility(View.VISIBLE);
        } else {
            findViewById(R.id.other_setting_content2).setVisibility(View.GONE);
        }

        // When switched on and the account's RPAEnable is "N", asks to enable it for the account
        // first. When the account already allows RPA, it shows the skill views and makes the panel
        // open the picker. When switched off, it hides them and removes the panel's click.
        onCheckedChangeRPAListener = new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(final CompoundButton buttonView, final boolean isChecked) {
                // The handling runs as a Runnable posted to _mHandler from a thread started
                // through Start, so every view change below happens in that posted Runnable.
                Start(new Thread(new Runnable() {
                    @Override
                    public void run() {
                        _mHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                if (isChecked) {
                                    if (getLoginModel().getRPAEnable().equals("N")) {
                                        showSimpleDialog(R.string.field_setting_enablerpa, R.string.field_setting_enablerpa_desc, new _dialogCommonFunction.dialogSimpleCallback() {
                                            @Override
                                            public void onCancelClick() {
                                                // The listener is detached before the switch is
                                                // flipped back, so undoing the change does not call
                                                // this listener again and reopen the dialog.
                                                buttonView.setOnCheckedChangeListener(null);
                                                buttonView.setChecked(!isChecked);
                                                buttonView.setOnCheckedChangeListener(onCheckedChangeRPAListener);
                                            }

                                            @Override
                                            public void onOkClick() {
                                                // OK enables the account's RPA in create mode too.
                                                {
                                                    // The switch is disabled and detached while the
                                                    // request runs, so further taps cannot start a
                                                    // second update.
                                                    showProcess(_mContext.getString(R.string.title_footer_message_savedata));
                                                    buttonView.setEnabled(false);
                                                    buttonView.setOnCheckedChangeListener(null);
                                                    Start(new Thread(new Runnable() {
                                                        @Override
                                                        public void run() {
                                                            try {
                                                                // The account model is re-sent with RPAEnable set to
                                                                // "Y" as a PUT to users/{UserSeqId}, with gson
                                                                // turning the model into the JSON body.
                                                                _loginModel _User = getLoginModel();
                                                                _User.setRPAEnable("Y");
                                                                _User.setCAMPID(_User.getCAMPID());

                                                                JSONObject responseJson = onCallAPIProcess(ICommonFunction.httpType.Put, "users/" + _User.getUserSeqId(),
                                                                        new JSONObject(gson.toJson(_User)));
                                                                // A null response or one with an Error key counts as
                                                                // a failure and goes to the else branch, which turns
                                                                // the switch back off.
                                                                if (responseJson != null && !responseJson.has("Error")) {
                                                                    try {
                                                                        _User.setRPAEnable("Y");
                                                                        // Stores the updated account so that later
                                                                        // getLoginModel checks, including the one at load
                                                                        // time, see "Y".
                                                                        saveLoginModel(_User);
                                                                        _mHandler.post(new Runnable() {
                                                                            @Override
                                                                            public void run() {
                                                                                txt_skill.setVisibility(View.VISIBLE);
                                                                                configurepanel_keywords.setVisibility(View.VISIBLE);
                                                                                configurepanel_campid.findViewById(R.id.txt_field2).setVisibility(View.VISIBLE);
                                                                                findViewById(R.id.configurepanel_rpaenable).setOnClickListener(onCheckedRPAListener);
                                                                                buttonView.setOnCheckedChangeListener(null);
                                                                                // The switch is set with the listener detached, then
                                                                                // re-enabled and re-attached, so the saved state
                                                                                // does not start this dialog again.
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
                                                                            // On failure the switch goes back to its earlier
                                                                            // state without calling the listener, and is enabled
                                                                            // again before the failure notice appears.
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
                                        // The account already allows RPA, so the skill row, the
                                        // keywords panel and the picker click are made available
                                        // at once with no server call.
                                        txt_skill.setVisibility(View.VISIBLE);
                                        configurepanel_keywords.setVisibility(View.VISIBLE);
                                        configurepanel_campid.findViewById(R.id.txt_field2).setVisibility(View.VISIBLE);
                                        findViewById(R.id.configurepanel_rpaenable).setOnClickListener(onCheckedRPAListener);
                                    }
                                } else {
                                    // Hides every skill view and removes the picker click.
                                    // RobotId, RobotName and SkillId keep their values, so they
                                    // are still saved with EnableRPA "N".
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
     * Copies the RPA part of the form into the model sent on save. The skill name and keywords
     * come from the views' text, while the ids come from the fields set by the load or the picker.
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
     * Fills the RPA views and fields from JSON. getString throws on a missing key, so a partial
     * object stops partway, with the earlier views already set.
     */
    public void onCovertData_RPA(JSONObject jsonObject) throws JSONException {
        txt_skill.setText(jsonObject.getString("SkillName"));
        txt_keywords.setText(jsonObject.getString("Skillkeywords"));

        RobotId = jsonObject.getString("RobotId");
        RobotName = jsonObject.getString("RobotName");
        SkillId = jsonObject.getString("SkillId");
    }

    /**
     * Writes the same RPA values as onSaveEvent_RPA into the config model that changePage caches
     * before leaving the screen.
     */
    protected void changePage_RPA(_iismgmtCofigModel configModel) {
        configModel.setSkillId(SkillId);
        configModel.setSkillName(txt_skill.getText().toString());
        configModel.setSkillkeywords(txt_keywords.getText().toString());
        configModel.setRobotId(RobotId);
        configModel.setRobotName(RobotName);
        configModel.setEnableRPA(switch_enablerpa.isChecked() ? "Y" : "N");
    }

    /**
     * Binds labels, length filters and listeners, then fills the form: on a worker for an existing
     * service, or directly from ServiceInfo in create mode. In create mode onActivityResult calls
     * this again, which repeats the binding and refills the form from the updated ServiceInfo.
     */
    @Override
    public void onShowContent() {
        // View mode swaps the settings panels for the monitor panel and its service name row.
        if (isViewMode) {
            findViewById(R.id.setting_content).setVisibility(View.GONE);
            findViewById(R.id.other_setting_content).setVisibility(View.GONE);
            findViewById(R.id.monitor_content).setVisibility(View.VISIBLE);
            ((TextView) findViewById(R.id.monitor_content_title).findViewById(R.id.txt_title)).setText(R.string.title_monitorlist);
            ((TextView) findViewById(R.id.service_name).findViewById(R.id.txt_field)).setText(R.string.title_service_name);
        } else {
            // Edit and create hide the last check block. The last modify block appears only for a
            // service that already exists.
            findViewById(R.id.last_info_content).setVisibility(View.GONE);
            if (isCreateMode) {
                findViewById(R.id.last_modify).setVisibility(View.GONE);
            } else {
                findViewById(R.id.last_modify).setVisibility(View.VISIBLE);
            }
        }
        // The schedule row's value view is hidden; txt_schedule_template is bound to the row's
        // field view, so the joined template names replace that row's label text.
        findViewById(R.id.lnl_schedule_template).findViewById(R.id.txt_value).setVisibility(View.GONE);
        ((TextView) findViewById(R.id.ipmgmt_last_check_info).findViewById(R.id.txt_title)).setText(R.string.field_title_last_check_info);
        ((TextView) findViewById(R.id.hint_ipmgmt_last_check_info).findViewById(R.id.txt_hint)).setText(_mContext.getString(R.string.hint_last_check_info));
        ((TextView) findViewById(R.id.ipmgmt_last_check_time).findViewById(R.id.txt_field)).setText(R.string.field_title_last_check_time);
        ((TextView) findViewById(R.id.ipmgmt_last_check_excute_status).findViewById(R.id.txt_field)).setText(R.string.field_excute_status);
        ((TextView) findViewById(R.id.ipmgmt_last_check_status).findViewById(R.id.txt_field)).setText(R.string.field_title_last_check_status);
        ((TextView) findViewById(R.id.ipmgmt_last_check_response_time).findViewById(R.id.txt_field)).setText(R.string.field_title_last_check_response_time);
        ((TextView) findViewById(R.id.ipmgmt_last_check_message).findViewById(R.id.txt_field)).setText(R.string.field_title_last_check_message);
        ((TextView) findViewById(R.id.setting_info).findViewById(R.id.txt_title)).setText(R.string.title_grafanamgmt_section0);
        ((TextView) findViewById(R.id.setting_info).findViewById(R.id.txt_desc)).setText(R.string.hint_title_grafanamgmt);
        findViewById(R.id.setting_info).findViewById(R.id.txt_desc).setVisibility(View.VISIBLE);


        ((TextView) findViewById(R.id.ipmgmt_server_port).findViewById(R.id.txt_field)).setText(R.string.menu_title_maincharts_monitor_ip);

        ((TextView) findViewById(R.id.ipmgmt_display_name).findViewById(R.id.txt_field)).setText(R.string.field_title_ipmgmt_display_name);
        ((TextView) findViewById(R.id.grfanamgmt_api_key).findViewById(R.id.txt_field)).setText(R.string.field_title_grafanamgmt_api_key);
        ((TextView) findViewById(R.id.lnl_schedule_template).findViewById(R.id.txt_field)).setText(R.string.field_title_scheduletemplate);

        ((TextView) findViewById(R.id.configure_notice_info).findViewById(R.id.txt_title)).setText(_mContext.getString(R.string.field_title_configure_notice_info));
        ((TextView) findViewById(R.id.swh_applyhost_monitorseting).findViewById(R.id.txt_field)).setText(_mContext.getString(R.string.field_server_apply_monitor_settings));


        ((TextView) findViewById(R.id.last_modify_title).findViewById(R.id.txt_title)).setText(R.string.field_title_lastinfo);
        ((TextView) findViewById(R.id.last_modify_user).findViewById(R.id.txt_field)).setText(R.string.field_modify_user);
        ((TextView) findViewById(R.id.last_modify_date).findViewById(R.id.txt_field)).setText(R.string.field_modify_date);

        ((TextView) findViewById(R.id.grafanamgmt_hintt).findViewById(R.id.txt_hint)).setText(R.string.hint_footer_grafanamgmt);

        // The last check views are filled from the loaded model in both branches below.
        txt_last_checktime = (TextView) findViewById(R.id.ipmgmt_last_check_time).findViewById(R.id.txt_value);
        txt_last_excute_staus = (TextView) findViewById(R.id.ipmgmt_last_check_excute_status).findViewById(R.id.txt_value);
        txt_last_staus = (TextView) findViewById(R.id.ipmgmt_last_check_status).findViewById(R.id.txt_value);
        txt_last_responsetime = (TextView) findViewById(R.id.ipmgmt_last_check_response_time).findViewById(R.id.txt_value);
        txt_last_message = (TextView) findViewById(R.id.ipmgmt_last_check_message).findViewById(R.id.txt_value);

        // These three inputs are the required or editable settings. Port and API key are the two
        // fields checked by RequirementValidation.
        edt_server_port = (EditText) findViewById(R.id.ipmgmt_server_port).findViewById(R.id.edt_value);
        edt_display_name = (EditText) findViewById(R.id.ipmgmt_display_name).findViewById(R.id.edt_value);
        edt_api_key = (EditText) findViewById(R.id.grfanamgmt_api_key).findViewById(R.id.edt_value);

        txt_service_name = (TextView) findViewById(R.id.service_name).findViewById(R.id.txt_value);
        // Length
        InputFilter[] fArray_1 = new InputFilter[1];
        // Caps port input at 5 characters, enough for any port up to 65535. The display name is
        // capped at 50 and the API key at 200.
        fArray_1[0] = new InputFilter.LengthFilter(5);
        edt_server_port.setFilters(fArray_1);
        InputFilter[] fArray_2 = new InputFilter[1];
        fArray_2[0] = new InputFilter.LengthFilter(50);
        edt_display_name.setFilters(fArray_2);
        InputFilter[] fArray_3 = new InputFilter[1];
        fArray_3[0] = new InputFilter.LengthFilter(200);
        edt_api_key.setFilters(fArray_3);

        txt_schedule_template = (TextView) findViewById(R.id.lnl_schedule_template).findViewById(R.id.txt_field);

        // TYPE_CLASS_NUMBER with no signed or decimal flag gives a digits-only keyboard. The API
        // key gets a multi-line text input so long keys wrap.
        edt_server_port.setInputType(InputType.TYPE_CLASS_NUMBER);
        edt_server_port.setHint(_mContext.getString(R.string.hint_field_port_placeholder));
        edt_display_name.setHint(R.string.hint_displayname);
        edt_api_key.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_MULTI_LINE);
        edt_api_key.setSingleLine(false);

        // The ServerSeqId extra is read as a String. onSaveEvent passes it to Integer.parseInt, so
        // it must hold digits there.
        serverName = getIntent().getExtras().getString("ServerSeqId");

        serviceSeqId = getIntent().getExtras().getInt("ServiceSeqId", -1);

        // Tapping the schedule row goes through changePage(Class), which validates, caches the
        // form and starts the picker with request code 13.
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
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                // With host settings applied, the per-service settings block is hidden; switching
                // it off shows the block again.
                findViewById(R.id.lnl_settings_content).setVisibility(isChecked ? View.GONE : View.VISIBLE);
            }
        });

        // Must run before the fill below, because the fill writes into switch_enablerpa,
        // txt_skill, txt_keywords and the RPA panels that it binds.
        onShowContent_RPA();

        // An existing service is loaded from the server on a worker behind a progress message.
        if (!isCreateMode) {
            showProcess(_mContext.getString(R.string.title_footer_message_loaddata));
            Start(new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        // For example, service 12 in edit mode requests
                        // "ServiceInfos/?ServiceSeqId=12&GetMode=GetSettingDetail"; view mode
                        // leaves out the GetMode part.
                        final String strMessage = onCallAPIProcess(ICommonFunction.httpType.Get, "ServiceInfos/?ServiceSeqId=" + serviceSeqId + (isViewMode ? "" : "&GetMode=GetSettingDetail"), null).toString();
                        // A failed load has already hidden the progress and shown the error. The screen
                        // stays unfilled, and Back closes it, as loadFinish stays false.
                        if (new JSONObject(strMessage).has("Error")) return;
                        // The cached copy is read on the worker before the form is filled on the
                        // handler.
                        final String tmpConfig = read(serverName + orgFileName, monitorType);

                        _mHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                // If parsing below fails, this empty model is what fills the form.
                                _iismgmtCofigModel _Config = new _iismgmtCofigModel();

                                if (!tmpConfig.equals("") || !strMessage.equals("")) {

                                    JSONArray tempArry = new JSONArray();
                                    try {
                                        // Only the first element of Result is used. Any failure
                                        // parsing it or caching it is logged, and the fill goes on
                                        // with whatever _Config holds.
                                        JSONArray nRetValue = new JSONObject(strMessage).getJSONArray("Result");
                                        _Config = gson.fromJson(nRetValue.getJSONObject(0).toString(), _iismgmtCofigModel.class);
                                        save(_Config, "", serverName + (_Config.getServerIP() + _Config.getServerPort()).replace(".", "").replace("/", ""), monitorType);
                                    } catch (Exception e) {
                                        CommonFunction.putWarnLog(e);
                                    }
                                    // orgFileName is set to the suffix just used for save, so
                                    // later reads of serverName + orgFileName find this copy.
                                    orgFileName = (_Config.getServerIP() + _Config.getServerPort()).replace(".", "").replace("/", "");
                                    txt_last_checktime.setText(_Config.getLastCheckTime());
                                    txt_last_excute_staus.setText(_Config.getLastExcuteStatus());
                                    txt_last_staus.setText(_Config.getLastStatus());
                                    // valueOf turns the response time into text; it is not a
                                    // String like the other fields.
                                    txt_last_responsetime.setText(String.valueOf(_Config.getLastResponseTime()));
                                    txt_last_message.setText(_Config.getLastMessage());
                                    setLastMessageClick(R.id.ipmgmt_last_check_message, _Config.getDisplayServiceName(), _Config.getLastMessage());

                                    edt_server_port.setText(_Config.getGrafanaPort());
                                    edt_display_name.setText(_Config.getDisplayServiceName());
                                    edt_api_key.setText(_Config.getGrafanKey());

                                    ((TextView) findViewById(R.id.last_modify_user).findViewById(R.id.txt_value)).setText(_Config.getModifyUser());
                                    ((TextView) findViewById(R.id.last_modify_date).findViewById(R.id.txt_value)).setText(_Config.getModifyDate());

                                    String subject = _Config.getServerIP() + ":" + _Config.getGrafanaPort();
                                    txt_service_name.setText(subject);

                                    txt_keywords.setText(_Config.getSkillkeywords());
                                    txt_skill.setText(_Config.getSkillName());
                                    RobotId = _Config.getRobotId();
                                    RobotName = _Config.getRobotName();
                                    SkillId = _Config.getSkillId();
                                    // The listener is detached while the switch takes the loaded
                                    // value, so loading cannot open the enable dialog or send the
                                    // account update.
                                    switch_enablerpa.setOnCheckedChangeListener(null);
                                    switch_enablerpa.setChecked(_Config.getEnableRPA().equals("Y"));

                                    // When the service says "Y" but the account's RPAEnable is
                                    // "N", the switch is shown off and the skill views hidden.
                                    // Saving then sends EnableRPA "N", since it reads the switch.
                                    if (_Config.getEnableRPA().equals("Y")) {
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
                                    // Re-attached only after the loaded state is on screen, so
                                    // from now on a user toggle runs the listener.
                                    switch_enablerpa.setOnCheckedChangeListener(onCheckedChangeRPAListener);

                                    // The apply switch and schedule templates are shown only when
                                    // editing; view mode hides those panels.
                                    if (!isViewMode) {
                                        boolean applyServerSetting = _Config.getApplyServerSetting().equals("Y");
                                        findViewById(R.id.lnl_settings_content).setVisibility(applyServerSetting ? View.GONE : View.VISIBLE);
                                        ((Switch) findViewById(R.id.swh_applyhost_monitorseting).findViewById(R.id.swh_active)).setChecked(applyServerSetting);
                                        ArrayList<_ScheduleTemplateModel> ScheduleTemplates = _Config.getTemplateScheduleModelSet();
                                        if (ScheduleTemplates != null) {
                                            // Only a non-empty list replaces the arrays from
                                            // onCreate. With an empty list the names below still
                                            // come from whatever TemplateScheduleModelSet held
                                            // before.
                                            if (ScheduleTemplates.size() != 0) {
                                                TemplateScheduleModelSet = new JSONArray();
                                                TemplateScheduleIdSet = new JSONArray();
                                            }
                                            String scheduleNames = "";
                                            for (int i = 0; i < ScheduleTemplates.size(); i++) {
                                                try {
                                                    JSONObject templateData = new JSONObject(gson.toJson(ScheduleTemplates.get(i)));
                                                    TemplateScheduleModelSet.put(templateData);
                                                    TemplateScheduleIdSet.put(templateData.getInt("TemplateScheduleId"));
                                                } catch (JSONException e) {
                                                    e.printStackTrace();
                                                }
                                            }
                                            // Joins template names with commas, for example
                                            // "Daily" and "Night" give "Daily,Night". An entry
                                            // without a name is skipped by the inner catch.
                                            for (int i = 0; i < TemplateScheduleModelSet.length(); i++) {
                                                JSONObject tmpScheduleTemplateJSON;
                                                try {
                                                    tmpScheduleTemplateJSON = TemplateScheduleModelSet.getJSONObject(i);
                                                    try {
                                                        if (!scheduleNames.equals("")) {
                                                            scheduleNames += ",";
                                                        }
                                                        scheduleNames += tmpScheduleTemplateJSON.getString("TemplateScheduleName");
                                                    } catch (JSONException e) {
                                                        e.printStackTrace();
                                                    }
                                                } catch (JSONException e) {
                                                    e.printStackTrace();
                                                }
                                            }
                                            txt_schedule_template.setText(scheduleNames);
                                        }
                                    }

                                    // The comparison is case-insensitive under the English locale,
                                    // so "Reader" or "READER" also disables every child of the
                                    // root view.
                                    if (_Config.getRoleType().toLowerCase(Locale.ENGLISH).equals("reader")) {
                                        setChildEnable(_mRootView, false);
                                        blReadMode = true;
                                    }
                                    // Called only after every field is filled, just before
                                    // loadFinish turns true; onSaveEvent uses equalPageInfo to
                                    // decide whether anything changed.
                                    savePageInfo();
                                    loadFinish = true;
                                    hideProcess();
                                }
                            }
                        });
                    } catch (JSONException e) {
                        CommonFunction.putWarnLog(e);
                    }
                }
            }));
        } else {
            // Create mode builds the model from ServiceInfo, which changePage and onActivityResult
            // keep up to date, so a re-run of this method shows the user's latest values.
            _iismgmtCofigModel config = new _iismgmtCofigModel();
            try {
                config = gson.fromJson(ServiceInfo.toString(), _iismgmtCofigModel.class);
                // The key here removes only dots, while orgFileName below also removes slashes, so
                // the two differ whenever IP or port contains a slash.
                save(config, "", serverName + (config.getServerIP() + config.getServerPort()).replace(".", ""), monitorType);
            } catch (Exception e) {
                CommonFunction.putWarnLog(e);
            }
            orgFileName = (config.getServerIP() + config.getServerPort()).replace(".", "").replace("/", "");
            txt_last_checktime.setText(config.getLastCheckTime());
            txt_last_excute_staus.setText(config.getLastExcuteStatus());
            txt_last_staus.setText(config.getLastStatus());
            txt_last_responsetime.setText(String.valueOf(config.getLastResponseTime()));
            txt_last_message.setText(config.getLastMessage());
            setLastMessageClick(R.id.ipmgmt_last_check_message, config.getDisplayServiceName(), config.getLastMessage());

            edt_server_port.setText(config.getGrafanaPort());

            edt_display_name.setText(config.getDisplayServiceName());

            edt_api_key.setText(config.getGrafanKey());

            ((TextView) findViewById(R.id.last_modify_user).findViewById(R.id.txt_value)).setText(config.getModifyUser());
            ((TextView) findViewById(R.id.last_modify_date).findViewById(R.id.txt_value)).setText(config.getModifyDate());

            String subject = config.getServerIP() + ":" + config.getGrafanaPort();
            txt_service_name.setText(subject);

            txt_keywords.setText(config.getSkillkeywords());
            txt_skill.setText(config.getSkillName());

            RobotId = config.getRobotId();
            RobotName = config.getRobotName();
            SkillId = config.getSkillId();
            // Same detach, set and re-attach order as the load branch, so the initial value does
            // not trigger the enable dialog.
            switch_enablerpa.setOnCheckedChangeListener(null);
            switch_enablerpa.setChecked(config.getEnableRPA().equals("Y"));
            if (config.getEnableRPA().equals("Y")) {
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

            // Template names come from the arrays set in onCreate or by the case 13 result.
            if (!isViewMode) {
                boolean applyServerSetting = config.getApplyServerSetting().equals("Y");
                findViewById(R.id.lnl_settings_content).setVisibility(applyServerSetting ? View.GONE : View.VISIBLE);
                ((Switch) findViewById(R.id.swh_applyhost_monitorseting).findViewById(R.id.swh_active)).setChecked(applyServerSetting);
                String scheduleNames = "";

                for (int i = 0; i < TemplateScheduleModelSet.length(); i++) {
                    JSONObject tmpScheduleTemplateJSON;
                    try {
                        tmpScheduleTemplateJSON = TemplateScheduleModelSet.getJSONObject(i);
                        try {
                            if (!scheduleNames.equals("")) {
                                scheduleNames += ",";
                            }
                            scheduleNames += tmpScheduleTemplateJSON.getString("TemplateScheduleName");
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                txt_schedule_template.setText(scheduleNames);
            }

            if (config.getRoleType().toLowerCase(Locale.ENGLISH).equals("reader")) {
                setChildEnable(_mRootView, false);
                blReadMode = true;
            }
            // Only the first fill records the page info, so when onActivityResult re-runs this
            // method, the user's edits still count as changes.
            if (!loadFinish) {
                savePageInfo();
            }
            loadFinish = true;
            hideProcess();
        }
    }

    /**
     * Does nothing unless validation passes. It then caches the form, builds the extras and starts
     * the target with request code 13, which onActivityResult treats as the schedule template
     * picker.
     */
    @Override
    protected void changePage(Class targetClass) {
        if (RequirementValidation()) {
            Intent intent = new Intent(_mContext, targetClass);

            try {
                // The cache name comes from the API key with dots and slashes removed; for
                // example, "ab.c/d" becomes "abcd".
                String filename = edt_api_key.getText().toString().replace(".", "").replace("/", "");
                _iismgmtCofigModel _Config;

                // If a copy exists under the current key, it is updated with the form so fields
                // not on this screen are kept. Otherwise a new model is cached, but only when the
                // key name is not empty.
                String tmpConfig = read(serverName + orgFileName, monitorType);
                if (!tmpConfig.equals("")) {
                    _Config = gson.fromJson(tmpConfig, _iismgmtCofigModel.class);
                    // ServerIP and ServerName are both taken from the ServerName extra, not from
                    // ServerInfo.
                    _Config.setServerIP(getIntent().getStringExtra("ServerName"));
                    _Config.setGrafanaPort(edt_server_port.getText().toString());
                    _Config.setDisplayServiceName(edt_display_name.getText().toString());
                    _Config.setGrafanKey(edt_api_key.getText().toString());

                    _Config.setServerName(getIntent().getStringExtra("ServerName"));
                    changePage_RPA(_Config);

                    // From here on, the cache lives under the key-based name, so the next read of
                    // serverName + orgFileName finds this copy.
                    orgFileName = filename;
                    save(_Config, "", serverName + filename, monitorType);
                } else {
                    if (!filename.equals("")) {
                        _Config = new _iismgmtCofigModel();
                        _Config.setServerIP(getIntent().getStringExtra("ServerName"));
                        _Config.setGrafanaPort(edt_server_port.getText().toString());
                        _Config.setDisplayServiceName(edt_display_name.getText().toString());
                        _Config.setGrafanKey(edt_api_key.getText().toString());
                        _Config.setServerName(getIntent().getStringExtra("ServerName"));
                        changePage_RPA(_Config);

                        orgFileName = filename;
                        save(_Config, "", serverName + filename, monitorType);
                    }
                }

                intent.putExtra("ServerSeqId", serverName);
                // When either cache branch ran, orgFileName equals filename, so Application_Pool
                // and Org_Application_Pool carry the same value.
                intent.putExtra("Application_Pool", filename);
                intent.putExtra("Org_Application_Pool", orgFileName);
                intent.putExtra("ServerInfo", ServerInfo.toString());
                intent.putExtra("MonitorType", monitorType);
                intent.putExtra("ServiceSeqId", serviceSeqId);
                intent.putExtra("isModify", isModify);
                intent.putExtra("firstTime", firstTime);
                intent.putExtra("isCreateMode", isCreateMode);

                ArrayList<String> templateString = new ArrayList<String>();
                // Ids go out as strings, for example [4,9] becomes ["4","9"]. Any exception in
                // this block is logged by the outer catch, and the target still starts with the
                // extras already added.
                for (int i = 0; i < TemplateScheduleIdSet.length(); i++) {
                    templateString.add(String.valueOf(TemplateScheduleIdSet.getInt(i)));
                }
                intent.putExtra("TemplateIDs", templateString);
                // In create mode the form is also written into ServiceInfo, because onShowContent
                // refills from it when the picker returns.
                if (isCreateMode) {
                    try {

                        ServiceInfo.put("ServerIP", getIntent().getStringExtra("ServerName"));
                        ServiceInfo.put("ServerPort", edt_server_port.getText().toString());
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
            // Reached whenever validation passed, even if the cache or extras step above threw and
            // was logged.
            startActivityForResult(intent, 13);
        }
    }

    /**
     * Same caching and extras as changePage(Class), but the caller's request code goes to the
     * target, for example the skill picker started from the RPA panel.
     */
    @Override
    protected void changePage(Class targetClass, int requestCode) {
        if (RequirementValidation()) {
            Intent intent = new Intent(_mContext, targetClass);

            try {
                String filename = edt_api_key.getText().toString().replace(".", "").replace("/", "");
                _iismgmtCofigModel _Config;

                String tmpConfig = read(serverName + orgFileName, monitorType);
                if (!tmpConfig.equals("")) {
                    _Config = gson.fromJson(tmpConfig, _iismgmtCofigModel.class);
                    _Config.setServerIP(getIntent().getStringExtra("ServerName"));
                    _Config.setGrafanaPort(edt_server_port.getText().toString());
                    _Config.setDisplayServiceName(edt_display_name.getText().toString());
                    _Config.setGrafanKey(edt_api_key.getText().toString());
                    _Config.setServerName(getIntent().getStringExtra("ServerName"));
                    changePage_RPA(_Config);

                    orgFileName = filename;
                    save(_Config, "", serverName + filename, monitorType);
                } else {
                    if (!filename.equals("")) {
                        _Config = new _iismgmtCofigModel();
                        _Config.setServerIP(getIntent().getStringExtra("ServerName"));
                        _Config.setGrafanaPort(edt_server_port.getText().toString());
                        _Config.setDisplayServiceName(edt_display_name.getText().toString());
                        _Config.setGrafanKey(edt_api_key.getText().toString());
                        _Config.setServerName(getIntent().getStringExtra("ServerName"));
                        changePage_RPA(_Config);

                        orgFileName = filename;
                        save(_Config, "", serverName + filename, monitorType);
                    }
                }

                intent.putExtra("ServerSeqId", serverName);
                intent.putExtra("Application_Pool", filename);
                intent.putExtra("Org_Application_Pool", orgFileName);
                intent.putExtra("ServerInfo", ServerInfo.toString());
                intent.putExtra("MonitorType", monitorType);
                intent.putExtra("ServiceSeqId", serviceSeqId);
                intent.putExtra("isModify", isModify);
                intent.putExtra("firstTime", firstTime);
                intent.putExtra("isCreateMode", isCreateMode);

                ArrayList<String> templateString = new ArrayList<String>();
                for (int i = 0; i < TemplateScheduleIdSet.length(); i++) {
                    templateString.add(String.valueOf(TemplateScheduleIdSet.getInt(i)));
                }
                intent.putExtra("TemplateIDs", templateString);
                // Mirrors the create-mode writes in changePage(Class), so ServiceInfo holds the
                // form before the skill picker opens.
                if (isCreateMode) {
                    try {
                        ServiceInfo.put("ServerIP", getIntent().getStringExtra("ServerName"));
                        ServiceInfo.put("ServerPort", edt_server_port.getText().toString());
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
            // Request code REQUEST_SELECT_SKILL_DETAIL comes back as the robot and skill selection.
            startActivityForResult(intent, requestCode);
        }
    }

    /**
     * Closes without saving when the form never loaded, is read-only, or an existing service is
     * unchanged. Otherwise it validates, caches the form and either PUTs the service or returns it
     * to the caller in create mode.
     */
    @Override
    public void onSaveEvent() {
        if (!loadFinish || blReadMode || (equalPageInfo() && !isCreateMode)) {
            // The cache file name joins server, cleaned key, monitor type and ".txt"; for example,
            // server "7" and key "abcd" give "7abcd37.txt". Context.deleteFile removes that
            // app-private file.
            String filename = edt_api_key.getText().toString().replace(".", "").replace("/", "");
            deleteFile(serverName + filename + monitorType + ".txt");
            setResult(RESULT_CANCELED);
            finish();
        } else {
            // If validation fails, nothing is saved; the error is shown on the field and the
            // screen stays open.
            if (RequirementValidation()) {
                // The menu is disabled so a second save cannot start while this one runs. The
                // existing-service branch enables it again after its request.
                setMenuClickEnable(false);
                final String filename = edt_api_key.getText().toString().replace(".", "").replace("/", "");
                _iismgmtCofigModel _Config = new _iismgmtCofigModel();

                // Starting from the cached copy keeps values this form does not edit, such as
                // ServiceSeqId, MonitorEnable and AutoStart; without a copy they stay at the new
                // model's defaults.
                if (orgFileName != null && !orgFileName.equals("")) {
                    String tmpConfig = read(serverName + orgFileName, monitorType);
                    if (!tmpConfig.equals("")) {
                        _Config = gson.fromJson(tmpConfig, _iismgmtCofigModel.class);
                    }
                }
                try {
                    // ServerIP comes from ServerInfo's ServerName and ServerName is set to the
                    // server sequence id. A missing key only prints a trace, so the save goes on.
                    _Config.setServerIP(ServerInfo.getString("ServerName"));
                    _Config.setServerName(serverName);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                _Config.setGrafanaPort(edt_server_port.getText().toString());
                _Config.setDisplayServiceName(edt_display_name.getText().toString());
                _Config.setGrafanKey(edt_api_key.getText().toString());
                _Config.setApplyServerSetting(((Switch) findViewById(R.id.swh_applyhost_monitorseting).findViewById(R.id.swh_active)).isChecked() ? "Y" : "N");
                // Saved under the key-based name that the deleteFile calls on success, cancel and
                // error also use.
                save(_Config, "", serverName + filename, monitorType);

                // The request body copies the cached and edited model, adds the service type and
                // server id, then the RPA values and template ids.
                final _ServiceInfosModel serviceInfo = new _ServiceInfosModel();
                serviceInfo.setServerIP(_Config.getServerIP());
                serviceInfo.setGrafanaPort(_Config.getGrafanaPort());
                serviceInfo.setGrafanKey(_Config.getGrafanKey());
                serviceInfo.setDisplayServiceName(_Config.getDisplayServiceName());
                serviceInfo.setServiceSeqId(_Config.getServiceSeqId());
                serviceInfo.setEnableMonitor(_Config.getMonitorEnable());
                serviceInfo.setServiceType(String.valueOf(monitorType));
                serviceInfo.setAutoStart(_Config.getAutoStart());
                // parseInt throws NumberFormatException on a non-digit serverName.
                serviceInfo.setServerSeqId(Integer.parseInt(serverName));
                serviceInfo.setApplyServerSetting(_Config.getApplyServerSetting());

                onSaveEvent_RPA(serviceInfo);

                ArrayList<String> templateString = new ArrayList<String>();
                for (int i = 0; i < TemplateScheduleIdSet.length(); i++) {
                    try {
                        templateString.add(String.valueOf(TemplateScheduleIdSet.getInt(i)));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                serviceInfo.setTemplateScheduleIdSet(templateString);

                // For an existing service the body is sent as a PUT to
                // ServiceInfos/{serviceSeqId}.
                if (!isCreateMode) {
                    final String jsonData = gson.toJson(serviceInfo);
                    showProcess(_mContext.getString(R.string.title_footer_message_savedata));
                    Start(new Thread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                JSONObject responseJson = onCallAPIProcess(ICommonFunction.httpType.Put, "ServiceInfos/" + serviceSeqId, new JSONObject(jsonData));
                                // A null response and a response with an Error key both lead to
                                // the failure notice, and the screen stays open.
                                if (responseJson != null) {
                                    if (!responseJson.has("Error")) {
                                        // The cache file is deleted only after the server accepted
                                        // the change.
                                        deleteFile(serverName + filename + monitorType + ".txt");
                                        _mHandler.post(new Runnable() {
                                            @Override
                                            public void run() {
                                                // RESULT_SAVED tells the caller an existing service
                                                // was updated. RESULT_DELETE means deleted and RESULT_ERROR is used by
                                                // resumeActionAfterAlert.
                                                setResult(RESULT_SAVED);
                                                finish();
                                            }
                                        });
                                    } else {
                                        postFailNotice();
                                    }
                                } else {
                                    postFailNotice();
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            // Runs after any outcome, including a caught exception, so the menu is
                            // usable again.
                            setMenuClickEnable(true);
                        }
                    }));
                } else {
                    // In create mode full template objects are attached as well as ids, because
                    // the caller gets only this JSON. An entry that cannot be read is skipped.
                    ArrayList<_ScheduleTemplateModel> scheduleTemplates = new ArrayList<_ScheduleTemplateModel>();
                    for (int i = 0; i < TemplateScheduleModelSet.length(); i++) {
                        try {
                            scheduleTemplates.add(gson.fromJson(TemplateScheduleModelSet.getString(i), _ScheduleTemplateModel.class));
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                    serviceInfo.setTemplateScheduleModelSet(scheduleTemplates);
                    // An empty display name falls back to the model's ServerPort plus "_Port", for
                    // example "3000_Port".
                    if (_Config.getDisplayServiceName().equals("")) {
                        serviceInfo.setDisplayServiceName(_Config.getServerPort() + "_Port");
                    } else {
                        serviceInfo.setDisplayServiceName(_Config.getDisplayServiceName());
                    }
                    // Returns the service JSON and its list position with RESULT_OK, and makes no
                    // network call.
                    Intent intent = new Intent();
                    intent.putExtra("ServiceInfo", gson.toJson(serviceInfo));
                    intent.putExtra("ServicePosition", ServicePosition);

                    setResult(RESULT_OK, intent);
                    finish();
                }
            }
        }

    }

    /**
     * Discards the cached form and closes with RESULT_ERROR.
     */
    @Override
    protected void resumeActionAfterAlert() {
        String filename = edt_api_key.getText().toString().replace(".", "").replace("/", "");
        deleteFile(serverName + filename + monitorType + ".txt");
        setResult(RESULT_ERROR);
        finish();
    }

    /**
     * Called from worker threads. Hiding the progress and showing the failure notice both run
     * through _mHandler.
     */
    private void postFailNotice() {
        _mHandler.post(new Runnable() {
            @Override
            public void run() {
                hideProcess();
                showNoticeDialog(_mContext.getString(R.string.app_name), _mContext.getString(R.string.field_setting_fail));
            }
        });
    }

    /**
     * Opens the delete confirmation; showSimpleDialogResult carries out the delete. If opening the
     * dialog throws, the message appears in an error dialog instead.
     */
    @Override
    public void onDeleteEvent() {
        try {
            showSimpleDialog(R.string.menu_title_delete);
        } catch (Exception e) {
            showErrorDialog("Error", e.getMessage(), 902);
            return;
        }
    }

    /**
     * Called after the delete is confirmed. It first removes the cache file, ignoring any error,
     * then deletes on the server for an existing service or reports the position back in create
     * mode.
     */
    @Override
    protected void showSimpleDialogResult(int titleId) {
        try {
            String filename = edt_api_key.getText().toString().replace(".", "").replace("/", "");
            deleteFile(serverName + filename + monitorType + ".txt");
        } catch (Exception e) {

        }
        if (!isCreateMode) {
            showProcess(_mContext.getString(R.string.title_footer_message_deletedata));
            Start(new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        // An existing service is removed with DELETE ServiceInfos/{serviceSeqId}.
                        // Success closes with RESULT_DELETE, and a null or Error response shows
                        // the failure notice.
                        JSONObject responseJson = onCallAPIProcess(ICommonFunction.httpType.Delete, "ServiceInfos/" + serviceSeqId, null);
                        if (responseJson != null) {
                            if (!responseJson.has("Error")) {
                                // RESULT_DELETE tells the caller the service was deleted.
                                setResult(RESULT_DELETE);
                                finish();
                            } else {
                                postFailNotice();
                            }
                        } else {
                            postFailNotice();
                        }
                    } catch (JSONException e) {
                        CommonFunction.putWarnLog(e);
                    }
                }
            }));
        } else {
            // Nothing is stored on the server yet, so the caller only needs DeleteServicePosition
            // to drop its row.
            Intent intent = new Intent();
            intent.putExtra("DeleteServicePosition", ServicePosition);
            setResult(RESULT_DELETE, intent);
            finish();
        }
    }

    /**
     * Fills the last check views, port, display name and key, then the RPA part, from list JSON.
     * getString throws on the first missing key, so a partial object stops partway.
     */
    @Override
    public void onCovertData(JSONObject ListData) throws JSONException {
        txt_last_checktime.setText(ListData.getString("LastCheckTime"));
        txt_last_excute_staus.setText(ListData.getString("LastExcuteStatus"));
        txt_last_staus.setText(ListData.getString("LastStatus"));
        txt_last_responsetime.setText(ListData.getString("LastResponseTime"));
        txt_last_message.setText(ListData.getString("LastMessage"));

        edt_server_port.setText(ListData.getString("GrafanaPort"));
        edt_display_name.setText(ListData.getString("DisplayServiceName"));

        edt_api_key.setText(ListData.getString("GrafanKey"));

        onCovertData_RPA(ListData);
    }

    /**
     * Port and API key are required. Each empty one gets an error message, and focus goes to the
     * first empty one; for example, with both empty, both show errors and the port field gets
     * focus.
     */
    @Override
    protected boolean RequirementValidation() {
        View focusView = null;
        boolean cancel = false;
        // Clears the earlier error first, so a field that is now filled loses its message.
        edt_server_port.setError(null);
        if (edt_server_port.getText().toString().equals("")) {
            edt_server_port.setError(_mContext.getString(R.string.field_title_ipmgmt_server_port) + _mContext.getString(R.string.validate_notnull_notempty));
            focusView = edt_server_port;
            cancel = true;
        }
        edt_api_key.setError(null);
        if (edt_api_key.getText().toString().equals("")) {
            edt_api_key.setError(_mContext.getString(R.string.field_title_grafanamgmt_api_key) + _mContext.getString(R.string.validate_notnull_notempty));
            if (focusView == null) {
                focusView = edt_api_key;
                cancel = true;
            }
        }

        // requestFocusFromTouch also works while the device is in touch mode, moving the user to
        // the field to fix.
        if (focusView != null)
            focusView.requestFocusFromTouch();

        return !cancel;
    }

    /**
     * Ignores anything but RESULT_OK with data. Request 13 replaces the schedule templates, and
     * the skill request replaces the robot and skill values.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == RESULT_OK && data != null) {
            switch (requestCode) {
                // Both arrays are rebuilt from the picked JSON strings and the names are joined
                // with commas. An entry that fails to parse is skipped, while earlier entries
                // stay.
                case 13:
                    if (data.hasExtra("TemplateScheduleStringArray")) {
                        TemplateScheduleIdSet = new JSONArray();
                        TemplateScheduleModelSet = new JSONArray();
                        String[] values = data.getStringArrayExtra("TemplateScheduleStringArray");
                        String scheduleNames = "";
                        for (int i = 0; i < values.length; i++) {
                            JSONObject templateData;
                            try {
                                templateData = new JSONObject(values[i]);
                                TemplateScheduleModelSet.put(templateData);
                                TemplateScheduleIdSet.put(templateData.getInt("TemplateScheduleId"));
                                if (!scheduleNames.equals("")) {
                                    scheduleNames += ",";
                                }
                                scheduleNames += templateData.getString("TemplateScheduleName");
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                        txt_schedule_template.setText(scheduleNames);
                    }
                    break;
                case REQUEST_SELECT_SKILL_DETAIL:
                    // robot_id must be present; the skill name, keywords, skill id, robot id and
                    // robot name are then taken from the result extras.
                    if (data.hasExtra("robot_id")) {
                        txt_skill.setText(data.getStringExtra("robot_skill_name"));
                        txt_keywords.setText(data.getStringExtra("robot_skill_keywords"));
                        SkillId = data.getStringExtra("robot_skill");
                        RobotId = data.getStringExtra("robot_id");
                        RobotName = data.getStringExtra("robot_name");

                        try {
                            // Mirrors the new robot and skill into ServiceInfo, so a create-mode
                            // redraw through onShowContent keeps them.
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

            // Only create mode redraws, because its form is rebuilt from ServiceInfo; in edit mode
            // the views above were already updated directly.
            if (isCreateMode) {
                onShowContent();
            }
        }
    }
}
