/*
 * Activity screen that creates or edits a fixed performance-counter monitor for one server. The
 * user picks a counter, enters a limit value, chooses schedule templates and can bind an RPA
 * skill. onCreate turns the API version into a number, builds the counter-to-label map and loads
 * server info and templates from the launching intent. onShowContent then wires the views and
 * restores a locally saved draft, keyed by server id plus counter name. changePage and onSaveEvent
 * both check the limit through RequirementValidation and save the draft first; onSaveEvent then
 * posts the service or, in create mode, tests the connection and returns the built service, while
 * onActivityResult feeds picked templates, skill and counter back into the shared fields.
 */
package com.dordeza.nimbuswatch.control;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.InputType;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;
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
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FixPerformanceMgmt_CreateContent extends _createEventMenu implements IContentCreateEvent {
    /**
     * isModify and firstTime are only read in changePage, where they are forwarded unchanged as
     * extras to the schedule template page.
     */
    private boolean isModify = false;
    private boolean firstTime = true;
    /**
     * Key of the selected counter, cpu until the counter selector returns another. It is the
     * lookup key for the label and unit, part of the draft file key after dots are removed, and it
     * decides whether the limit goes into the GB field.
     */
    private String performance_name = "cpu";
    TextView txt_fixperformance_display_name;
    EditText edt_display_name;
    EditText edt_limit_value;
    /**
     * Selected schedule templates are kept twice: the full JSON objects, used for display names
     * and result models, and their ids, sent with every save. Both are loaded from ServerInfo in
     * onCreate when present and are replaced together when request 13 returns.
     */
    private JSONArray TemplateScheduleModelSet, TemplateScheduleIdSet;
    TextView txt_schedule_template;
    /**
     * Maps each counter key to a localized label with its unit in parentheses.
     * RequirementValidation relies on a "%" in this label to enforce the 0 to 100 range, so the
     * unit text is part of validation.
     */
    HashMap<String, String> performanceDisplayMap = new HashMap<>();
    /**
     * serverName holds the ServerSeqId extra and is parsed as an int in onSaveEvent. orgFileName
     * is the counter part of the draft key and is moved to the new key after changePage saves.
     */
    private String serverName, orgFileName, jsonData;
    private JSONObject ServerInfo;
    private boolean isCreateMode;
    /**
     * Robot and skill ids filled only from the skill selector result; they stay empty strings, and
     * are sent that way, until a skill is picked.
     */
    String RobotId = "", RobotName = "", SkillId = "";
    TextView txt_service_name, txt_skill;
    EditText txt_keywords;
    /**
     * Digits-only version string: "v", "_" and "." are stripped, so "1.14" becomes "114", which is
     * then parsed and compared with 108 in several places.
     */
    private String currentAPIVersion;
    private String mUrl;
    /**
     * serviceType is the string sent in the service model; monitorType is passed to other pages
     * and is the type argument for draft read, save and the deleted draft's file name.
     */
    private String serviceType = "15";
    private int monitorType = 15;
    Switch switch_enablerpa;
    View configurepanel_campid;
    View configurepanel_keywords;
    /**
     * Order matters: the version string and the label map must exist before onShowDirection and
     * onShowContent run, because onShowContent parses the version and looks up the label for the
     * current counter.
     */
    @Override
    protected void onCreate() {
        setContentView(R.layout.content_fixperformancemgmt_editpanel);
        if (!isInternal) {
            // When isInternal is false a fixed version is used; stripping the separators gives
            // "114", which is above 108, so the newer branches apply.
            currentAPIVersion = "1.14".replace("v", "").replace("_", "").replace(".", "");
        } else {
            // The linked model's version is normalized the same way, so "v1.08" would give "108",
            // which is not above 108 and selects the older labels and integer-only limits.
            currentAPIVersion = getLinkModel().getVersion().replace("v", "").replace("_", "").replace(".", "");
        }
        // Above 108 the network counters are labelled in GB/sec and their limits are later stored
        // in the GB field; at 108 or below every throughput counter is labelled in bytes/sec.
        if (Integer.parseInt(currentAPIVersion) > 108) {
            performanceDisplayMap.put("cpu", _mContext.getString(R.string.menu_fixperformance_display_cpu) + "(" + "%" + ")");
            performanceDisplayMap.put("memory", _mContext.getString(R.string.menu_fixperformance_display_memory) + "(" + "%" + ")");
            performanceDisplayMap.put("network_received", _mContext.getString(R.string.menu_fixperformance_display_network_in) + "(" + "GB/sec" + ")");
            performanceDisplayMap.put("network_sent", _mContext.getString(R.string.menu_fixperformance_display_network_out) + "(" + "GB/sec" + ")");
            performanceDisplayMap.put("disk_write", _mContext.getString(R.string.menu_fixperformance_display_disk_in) + "(" + "bytes/sec" + ")");
            performanceDisplayMap.put("disk_read", _mContext.getString(R.string.menu_fixperformance_display_disk_out) + "(" + "bytes/sec" + ")");
        } else {
            performanceDisplayMap.put("cpu", _mContext.getString(R.string.menu_fixperformance_display_cpu) + "(" + "%" + ")");
            performanceDisplayMap.put("memory", _mContext.getString(R.string.menu_fixperformance_display_memory) + "(" + "%" + ")");
            performanceDisplayMap.put("network_received", _mContext.getString(R.string.menu_fixperformance_display_network_in) + "(" + "bytes/sec" + ")");
            performanceDisplayMap.put("network_sent", _mContext.getString(R.string.menu_fixperformance_display_network_out) + "(" + "bytes/sec" + ")");
            performanceDisplayMap.put("disk_write", _mContext.getString(R.string.menu_fixperformance_display_disk_in) + "(" + "bytes/sec" + ")");
            performanceDisplayMap.put("disk_read", _mContext.getString(R.string.menu_fixperformance_display_disk_out) + "(" + "bytes/sec" + ")");
        }

        // Defaults to false when absent; in onSaveEvent it picks between posting to serviceinfos
        // and testing the connection then returning a result.
        isCreateMode = getIntent().getBooleanExtra("isCreateMode", false);
        try {
            // ServerInfo arrives as a JSON string; the template arrays are taken only when their
            // keys exist and are not null, and a parse error is logged and leaves them unset.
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

        Bundle extras = getIntent().getExtras();
        // Missing or empty Application_Pool means there is no earlier draft to restore in
        // onShowContent.
        orgFileName = extras.getString("Application_Pool");
        onShowDirection();
        onShowContent();
    }

    /**
     * Both orientation cases only break, so a rotation handled here changes nothing beyond the
     * superclass call.
     */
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
     * Labels the RPA panel, grabs its switch, skill and keywords views, and sets their first
     * visibility before the listeners are installed. onShowContent calls this before restoring the
     * draft, so a restored switch state goes through the change listener below.
     */
    public void onShowContent_RPA() {
        TextView rpaLabel = (TextView) findViewById(R.id.configurepanel_rpaenable).findViewById(R.id.txt_field);
        rpaLabel.setText(_mContext.getString(R.string.field_setting_rpaevent));
        TextView skillLabel = (TextView) findViewById(R.id.configurepanel_rpaenable).findViewById(R.id.txt_field2);
        skillLabel.setText(_mContext.getString(R.string.field_setting_skill));
        TextView keywordsLabel = (TextView) findViewById(R.id.configurepanel_keywords).findViewById(R.id.txt_field);
        keywordsLabel.setText(_mContext.getString(R.string.field_setting_keywords));
        configurepanel_campid = findViewById(R.id.configurepanel_rpaenable);
        configurepanel_keywords = findViewById(R.id.configurepanel_keywords);
        switch_enablerpa = (Switch) configurepanel_campid.findViewById(R.id.swh_active);
        txt_keywords = (EditText) configurepanel_keywords.findViewById(R.id.edt_value);
        txt_skill = (TextView) configurepanel_campid.findViewById(R.id.txt_value);

        // The whole RPA block is shown only when the value read under the key RPAEnable contains
        // "Y"; otherwise it is gone regardless of the switch.
        if (cf.read(_mContext, "RPAEnable", 103).contains("Y")) {
            findViewById(R.id.other_setting_content2).setVisibility(View.VISIBLE);
        } else {
            findViewById(R.id.other_setting_content2).setVisibility(View.GONE);
        }
        // Opens the skill selector; its result comes back as REQUEST_SELECT_SKILL_DETAIL in onActivityResult.
        onCheckedRPAListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent1 = new Intent(_mContext, RPADetailContent_SelectList.class);
                intent1.putExtra("title", _mContext.getString(R.string.field_setting_skill));
                intent1.putExtra("MonitorType", monitorType);
                intent1.putExtra("ServerInfo", ServerInfo.toString());
                intent1.putExtra("robot_skill", SkillId);
                intent1.putExtra("isCreateMode", true);
                startActivityForResult(intent1, REQUEST_SELECT_SKILL_DETAIL);
            }
        };
        // The skill field, keywords panel and second label follow the switch, and the row opens
        // the skill selector only while the switch is on; with it off the row's click listener is
        // cleared.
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
        // Each change hops to a worker thread and straight back to the UI handler. Turning on
        // while the login model's RPAEnable is "N" asks for confirmation and enables RPA on the
        // user account first. Turning on when already enabled just reveals the skill fields, and
        // turning off hides them and removes the row click.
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
                                    if (getLoginModel().getRPAEnable().equals("N")) {
                                        showSimpleDialog(R.string.field_setting_enablerpa, R.string.field_setting_enablerpa_desc, new _dialogCommonFunction.dialogSimpleCallback() {
                                            @Override
                                            public void onCancelClick() {
                                                // The listener is detached before reverting, so the
                                                // programmatic setChecked does not re-enter this
                                                // callback and show the dialog again.
                                                buttonView.setOnCheckedChangeListener(null);
                                                buttonView.setChecked(!isChecked);
                                                buttonView.setOnCheckedChangeListener(onCheckedChangeRPAListener);
                                            }

                                            @Override
                                            public void onOkClick() {
                                                {
                                                    showProcess(_mContext.getString(R.string.title_footer_message_savedata));
                                                    // The switch is disabled and detached while the
                                                    // request runs, so the user cannot toggle it twice;
                                                    // both result branches re-enable it and reattach the
                                                    // listener.
                                                    buttonView.setEnabled(false);
                                                    buttonView.setOnCheckedChangeListener(null);
                                                    Start(new Thread(new Runnable() {
                                                        @Override
                                                        public void run() {
                                                            try {
                                                                _loginModel loginModel = getLoginModel();
                                                                loginModel.setRPAEnable("Y");
                                                                loginModel.setCAMPID(loginModel.getCAMPID());
                                                                String urlUser = "users/" + loginModel.getUserSeqId();
                                                                // PUT of the whole login model, serialized with
                                                                // gson, to users/ plus the user sequence id, e.g.
                                                                // users/42, with RPAEnable already set to "Y".
                                                                JSONObject jsonobj_respond = onCallAPIProcess(ICommonFunction.httpType.Put, urlUser, new JSONObject(gson.toJson(loginModel)));

                                                                // A call counts as successful only when the response
                                                                // is non-null and has no Error key; the same rule is
                                                                // used by both save paths in onSaveEvent.
                                                                if (jsonobj_respond != null && !jsonobj_respond.has("Error")) {
                                                                    try {
                                                                        loginModel.setRPAEnable("Y");
                                                                        // The login model is saved locally only after the
                                                                        // server accepts it, so a later toggle skips the
                                                                        // dialog.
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

                                                                    } catch (Exception e) {
                                                                        CommonFunction.putWarnLog(e);
                                                                    }
                                                                } else {
                                                                    _mHandler.post(new Runnable() {
                                                                        @Override
                                                                        public void run() {
                                                                            // On failure the switch goes back to off with the
                                                                            // listener detached, so the revert itself does not
                                                                            // reopen the dialog.
                                                                            buttonView.setOnCheckedChangeListener(null);
                                                                            buttonView.setChecked(!isChecked);
                                                                            buttonView.setOnCheckedChangeListener(onCheckedChangeRPAListener);
                                                                            buttonView.setEnabled(true);
                                                                            showNoticeDialog(_mContext.getString(R.string.app_name), _mContext.getString(R.string.field_setting_fail));
                                                                        }
                                                                    });
                                                                }
                                                                // Called from the worker thread once the success or
                                                                // failure UI work has been posted.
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
                                        // The account already has RPA enabled, so the fields are
                                        // revealed without any server call.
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
        // The listener is attached last, so the visibility set above runs without triggering it.
        switch_enablerpa.setOnCheckedChangeListener(null);
        switch_enablerpa.setOnCheckedChangeListener(onCheckedChangeRPAListener);
    }
    /**
     * Assigned in onShowContent_RPA; kept as fields so the callbacks can detach and reattach them
     * around programmatic switch changes.
     */
    View.OnClickListener onCheckedRPAListener;
    CompoundButton.OnCheckedChangeListener onCheckedChangeRPAListener;

    /**
     * Copies the RPA choice into the outgoing service model. The skill name and keywords come from
     * the shown text, so values restored from the draft are sent even when no new skill is picked,
     * while the ids come only from a selector result.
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
     * Labels the form, hides the last-check and result parts, sets hints and input limits by API
     * version, restores the draft's RPA fields, and wires the template row, counter row and
     * apply-host switch. It ends by showing the current counter label and the joined template
     * names.
     */
    @Override
    public void onShowContent() {
        // The template row's value view is hidden, so the chosen template names are shown in its
        // field view instead (see txt_schedule_template below).
        findViewById(R.id.lnl_schedule_template).findViewById(R.id.txt_value).setVisibility(View.GONE);
        findViewById(R.id.fixperformancemgmt_last_check_info).findViewById(R.id.txt_title).setVisibility(View.GONE);
        findViewById(R.id.hint_fixperformancemgmt_last_check_info).setVisibility(View.GONE);
        findViewById(R.id.lnl_checkresult).setVisibility(View.GONE);

        TextView listTitle = (TextView) findViewById(R.id.setting_info).findViewById(R.id.txt_title);
        listTitle.setText(R.string.title_fixperformancemgmt_monitorlist);

        TextView performanceNameLabel = (TextView) findViewById(R.id.fixperformancemgmt_performance_name).findViewById(R.id.txt_field);
        performanceNameLabel.setText(R.string.field_title_fixperformance_name);

        TextView displayNameLabel = (TextView) findViewById(R.id.fixperformancemgmt_display_name).findViewById(R.id.txt_field);
        displayNameLabel.setText(R.string.field_title_display_name);

        TextView limitValueLabel = (TextView) findViewById(R.id.fixperformancemgmt_limit_value).findViewById(R.id.txt_field);
        limitValueLabel.setText(R.string.field_title_limit_value);

        TextView limitValueHint = (TextView) findViewById(R.id.fixperformancemgmt_hintt).findViewById(R.id.txt_hint);
        limitValueHint.setText(R.string.hint_item_limit_value_higher);

        TextView scheduleTemplateLabel = (TextView) findViewById(R.id.lnl_schedule_template).findViewById(R.id.txt_field);
        scheduleTemplateLabel.setText(R.string.field_title_scheduletemplate);

        TextView noticeInfoTitle = (TextView) findViewById(R.id.configure_notice_info).findViewById(R.id.txt_title);
        noticeInfoTitle.setText(_mContext.getString(R.string.field_title_configure_notice_info));

        txt_fixperformance_display_name = (TextView) findViewById(R.id.fixperformancemgmt_performance_name).findViewById(R.id.txt_value);
        edt_display_name = (EditText) findViewById(R.id.fixperformancemgmt_display_name).findViewById(R.id.edt_value);
        edt_limit_value = (EditText) findViewById(R.id.fixperformancemgmt_limit_value).findViewById(R.id.edt_value);

        edt_display_name.setHint(R.string.hint_displayname);
        // The hint matches the parse in RequirementValidation: any positive decimal above 108,
        // whole numbers only at 108 or below.
        if (Integer.parseInt(currentAPIVersion) > 108) {
            edt_limit_value.setHint(_mContext.getString(R.string.hint_positive_double));
        } else {
            edt_limit_value.setHint(_mContext.getString(R.string.hint_please_input_integer));
        }

        // A numeric keyboard with decimals is set; RequirementValidation does the real numeric check.
        edt_limit_value.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
        // The display name is capped at 50 characters and the limit text at 28.
        edt_display_name.setFilters(new InputFilter[]{new InputFilter.LengthFilter(50)});
        // This is the same field view titled a few lines above; the joined template names set at
        // the end of this method replace that title.
        txt_schedule_template = (TextView) findViewById(R.id.lnl_schedule_template).findViewById(R.id.txt_field);
        edt_limit_value.setFilters(new InputFilter[]{new InputFilter.LengthFilter(28)});

        // Default model used when no draft exists; its apply-server-setting value decides the
        // apply-host switch further down.
        _iismgmtCofigModel iismgmtCofigModel = new _iismgmtCofigModel();
        Bundle extras = getIntent().getExtras();
        serverName = extras.getString("ServerSeqId");
        onShowContent_RPA();
        if (orgFileName != null && !orgFileName.equals("")) {
            // Draft key is server id plus counter key, e.g. ServerSeqId "7" and "cpu" give "7cpu",
            // read with monitorType; an empty string means nothing is stored. Only the RPA fields
            // are restored from it here, not the limit or display name.
            String jsonString = read(serverName + orgFileName, monitorType);
            if (!jsonString.equals("")) {
                iismgmtCofigModel = gson.fromJson(jsonString, _iismgmtCofigModel.class);
                txt_skill.setText(clsCleanString.cleanString(iismgmtCofigModel.getSkillName()));
                txt_keywords.setText(clsCleanString.cleanString(iismgmtCofigModel.getSkillkeywords()));
                // Set after the RPA listener is installed, so a state change here goes through
                // that listener's visibility and enable logic.
                switch_enablerpa.setChecked(iismgmtCofigModel.getEnableRPA().equals("Y"));
            }
        }

        if (findViewById(R.id.lnl_schedule_template) != null) {
            // Going through changePage means the row does nothing until the limit passes
            // validation, and the draft is saved before the template page opens.
            findViewById(R.id.lnl_schedule_template).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    changePage(ScheduleTemplate_SelectContent.class);
                }
            });
        }

        if (findViewById(R.id.fixperformancemgmt_performance_name) != null) {
            findViewById(R.id.fixperformancemgmt_performance_name).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Passes the current counter key; the choice returns under
                    // REQUEST_SELECT_FIXPERFORMANCE with a PerformanceName extra.
                    Intent intent = new Intent(_mContext, FixPerformanceMgmt_SelectItemContent.class);
                    intent.putExtra("PerformanceName", performance_name);
                    startActivityForResult(intent, REQUEST_SELECT_FIXPERFORMANCE);
                }
            });
        }

        // When the server's settings are applied ("Y") the counter-specific settings panel is
        // hidden; the switch then shows or hides that panel as it toggles.
        boolean applyMonitorSettings = iismgmtCofigModel.getApplyServerSetting().equals("Y");
        TextView tev_apply_host = (TextView) findViewById(R.id.swh_applyhost_monitorseting).findViewById(R.id.txt_field);
        tev_apply_host.setText(_mContext.getString(R.string.field_server_apply_monitor_settings));
        findViewById(R.id.lnl_settings_content).setVisibility((applyMonitorSettings) ? View.GONE : View.VISIBLE);

        ((Switch) findViewById(R.id.swh_applyhost_monitorseting).findViewById(R.id.swh_active))
                .setChecked(applyMonitorSettings);

        ((Switch) findViewById(R.id.swh_applyhost_monitorseting).findViewById(R.id.swh_active))
                .setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

                        findViewById(R.id.lnl_settings_content).setVisibility(isChecked ? View.GONE : View.VISIBLE);

                    }
                });

        // Shows the label for the current counter, cpu on first show.
        txt_fixperformance_display_name.setText(performanceDisplayMap.get(performance_name));
        String monitorTemplateName = "";
        // Template names are joined with commas, e.g. templates named A and B show "A,B"; an entry
        // that fails to parse is skipped with its stack trace printed.
        for (int index = 0; index < TemplateScheduleModelSet.length(); index++) {
            try {
                if (!monitorTemplateName.equals("")) {
                    monitorTemplateName += ",";
                }
                monitorTemplateName += TemplateScheduleModelSet.getJSONObject(index).getString("TemplateScheduleName");
            } catch (JSONException e1) {
                e1.printStackTrace();
            }
        }
        txt_schedule_template.setText(monitorTemplateName);
    }

    /**
     * Runs only when RequirementValidation passes. It sends server, counter and template context
     * to the target page, saves the draft under the current counter, and starts the page with
     * request code 13, which onActivityResult handles.
     */
    @Override
    protected void changePage(Class c) {
        if (RequirementValidation()) {
            Intent intent = new Intent(getApplicationContext(), c);
            try {
                // Dots are removed from the counter key before it becomes part of the draft key;
                // for dotless keys such as cpu the name is unchanged.
                String poolName = performance_name.replace(".", "");
                String jsonString = read(serverName + orgFileName, monitorType);
                intent.putExtra("ServerSeqId", serverName);
                intent.putExtra("Application_Pool", poolName);
                intent.putExtra("Org_Application_Pool", orgFileName);
                intent.putExtra("ServerInfo", ServerInfo.toString());
                intent.putExtra("MonitorType", monitorType);
                intent.putExtra("isModify", isModify);
                intent.putExtra("firstTime", firstTime);
                // The target page always receives isCreateMode as true, whatever this screen's own
                // mode is.
                intent.putExtra("isCreateMode", true);

                final ArrayList<String> mIds = new ArrayList<String>();
                for (int index = 0; index < TemplateScheduleIdSet.length(); index++) {
                    // getInt can throw; the outer catch only logs, so the page is still started at
                    // the end but without the later extras and without the draft save.
                    mIds.add(String.valueOf(TemplateScheduleIdSet.getInt(index)));
                }
                intent.putExtra("TemplateIDs", mIds);

                // An existing draft is updated with server, counter, limit and apply flag; with
                // none, a new draft with the push user's id and name is created, but only when the
                // counter key is non-empty.
                if (!jsonString.equals("")) {
                    _iismgmtCofigModel iismgmtCofigModel = gson.fromJson(jsonString, _iismgmtCofigModel.class);
                    iismgmtCofigModel.setServerName(serverName);
                    iismgmtCofigModel.setFixPerformanceName(performance_name);
                    // Only network counters above 108 store the limit in the GB field; every other
                    // counter or version uses the plain limit field. onSaveEvent uses the same
                    // rule.
                    if ((performance_name.equals("network_received") || performance_name.equals("network_sent")) && Integer.parseInt(currentAPIVersion) > 108) {
                        iismgmtCofigModel.setPerformanceCounterLimitValueGB(edt_limit_value.getText().toString());
                    } else {
                        iismgmtCofigModel.setPerformanceCounterLimitValue(edt_limit_value.getText().toString());
                    }
                    iismgmtCofigModel.setApplyServerSetting(((Switch) findViewById(R.id.swh_applyhost_monitorseting).findViewById(R.id.swh_active)).isChecked() ? "Y" : "N");
                    // The draft key moves to the current counter, so later reads in this screen
                    // find the draft just saved.
                    orgFileName = poolName;
                    save(iismgmtCofigModel, "", serverName + poolName, monitorType);
                } else if (!poolName.equals("")) {
                    _iismgmtCofigModel iismgmtCofigModel = new _iismgmtCofigModel();
                    iismgmtCofigModel.setServerName(serverName);
                    iismgmtCofigModel.setPushUser(getLoginModel().getUserId());
                    iismgmtCofigModel.setPushUserName(getLoginModel().getUserName());
                    iismgmtCofigModel.setFixPerformanceName(performance_name);
                    if ((performance_name.equals("network_received") || performance_name.equals("network_sent")) && Integer.parseInt(currentAPIVersion) > 108) {
                        iismgmtCofigModel.setPerformanceCounterLimitValueGB(edt_limit_value.getText().toString());
                    } else {
                        iismgmtCofigModel.setPerformanceCounterLimitValue(edt_limit_value.getText().toString());
                    }
                    iismgmtCofigModel.setApplyServerSetting(((Switch) findViewById(R.id.swh_applyhost_monitorseting).findViewById(R.id.swh_active)).isChecked() ? "Y" : "N");
                    orgFileName = poolName;
                    save(iismgmtCofigModel, "", serverName + poolName, monitorType);
                }
            } catch (Exception e) {
                CommonFunction.putWarnLog(e);
            }
            startActivityForResult(intent, 13);
        }
    }

    @Override
    protected void resumeActionAfterAlert() {

    }

    /**
     * Validates, logs an analytics event, disables the menu, merges the draft with the form, saves
     * it, and builds the service model. Outside create mode the model is posted to serviceinfos;
     * in create mode the connection is tested and the model is returned to the caller. The menu is
     * re-enabled on the worker thread.
     */
    @Override
    public void onSaveEvent() {
        if (RequirementValidation()) {
            // The label ends with the monitor type padded to two digits, e.g. 15 gives "_15" and 5
            // would give "_05".
            sendGAEvent(_mContext.getString(R.string.category_button), String.format("%s_%02d", _mContext.getString(R.string.label_host_service_add), monitorType), _mContext.getString(R.string.action_host_service_add));
            setMenuClickEnable(false);

            String poolName = performance_name.replace(".", "");
            _iismgmtCofigModel iismgmtCofigModel = new _iismgmtCofigModel();
            // Starting from the draft carries over values this screen never edits, such as service
            // sequence id, monitor enable and auto start; with no draft a fresh model is used.
            if (orgFileName != null && !orgFileName.equals("")) {
                String jsonString = read(serverName + orgFileName, monitorType);
                if (!jsonString.equals("")) {
                    iismgmtCofigModel = gson.fromJson(jsonString, _iismgmtCofigModel.class);
                }
            }
            iismgmtCofigModel.setServerName(serverName);
            iismgmtCofigModel.setDisplayServiceName(edt_display_name.getText().toString());
            // The server IP comes from the ServerName extra, not from ServerSeqId.
            iismgmtCofigModel.setServerIP(getIntent().getStringExtra("ServerName"));
            iismgmtCofigModel.setFixPerformanceName(performance_name);
            if ((performance_name.equals("network_received") || performance_name.equals("network_sent")) && Integer.parseInt(currentAPIVersion) > 108) {
                iismgmtCofigModel.setPerformanceCounterLimitValueGB(edt_limit_value.getText().toString());
            } else {
                iismgmtCofigModel.setPerformanceCounterLimitValue(edt_limit_value.getText().toString());
            }
            iismgmtCofigModel.setApplyServerSetting(((Switch) findViewById(R.id.swh_applyhost_monitorseting).findViewById(R.id.swh_active)).isChecked() ? "Y" : "N");
            // The draft is saved before any network call and deleted only on success, so a failed
            // save leaves it in place.
            save(iismgmtCofigModel, "", serverName + poolName, monitorType);

            final _ServiceInfosModel serviceInfosModel = new _ServiceInfosModel();
            serviceInfosModel.setFixPerformanceName(iismgmtCofigModel.getFixPerformanceName());
            if ((performance_name.equals("network_received") || performance_name.equals("network_sent")) && Integer.parseInt(currentAPIVersion) > 108) {
                serviceInfosModel.setPerformanceCounterLimitValueGB(iismgmtCofigModel.getPerformanceCounterLimitValueGB());
            } else {
                serviceInfosModel.setPerformanceCounterLimitValue(iismgmtCofigModel.getPerformanceCounterLimitValue());
            }
            serviceInfosModel.setServerIP(iismgmtCofigModel.getServerIP());
            serviceInfosModel.setServiceSeqId(iismgmtCofigModel.getServiceSeqId());
            serviceInfosModel.setEnableMonitor(iismgmtCofigModel.getMonitorEnable());
            serviceInfosModel.setServiceType(serviceType);
            serviceInfosModel.setAutoStart(iismgmtCofigModel.getAutoStart());
            // ServerSeqId must be a decimal integer string here, since it is parsed as an int.
            serviceInfosModel.setServerSeqId(Integer.parseInt(serverName));
            // An empty display name falls back to the counter key, e.g. "cpu".
            if (iismgmtCofigModel.getDisplayServiceName().equals("")) {
                serviceInfosModel.setDisplayServiceName(iismgmtCofigModel.getFixPerformanceName());
            } else {
                serviceInfosModel.setDisplayServiceName(iismgmtCofigModel.getDisplayServiceName());
            }

            serviceInfosModel.setServerIP(iismgmtCofigModel.getServerIP());
            serviceInfosModel.setApplyServerSetting(iismgmtCofigModel.getApplyServerSetting());
            onSaveEvent_RPA(serviceInfosModel);

            // Ids are sent as strings; an entry that fails getInt is skipped with its stack trace
            // printed.
            final ArrayList<String> mIds = new ArrayList<String>();
            for (int index = 0; index < TemplateScheduleIdSet.length(); index++) {
                try {
                    mIds.add(String.valueOf(TemplateScheduleIdSet.getInt(index)));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            serviceInfosModel.setTemplateScheduleIdSet(mIds);
            // Kept in a field so the worker threads below can read the serialized model.
            jsonData = gson.toJson(serviceInfosModel);

            // On success, which means a non-null response with no Error key, the draft file is
            // deleted and the activity finishes with RESULT_FIRST_USER. A null or error response
            // shows the failure notice, and in every case the progress indicator is hidden and the
            // menu re-enabled.
            if (!isCreateMode) {
                showProcess(_mContext.getString(R.string.title_footer_message_savedata));
                Start(new Thread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            mUrl = "serviceinfos";
                            JSONObject jsonobj_respond = onCallAPIProcess(ICommonFunction.httpType.Post, mUrl, new JSONObject(jsonData));
                            if (jsonobj_respond != null) {
                                if (!jsonobj_respond.has("Error")) {
                                    final _ServiceInfosModel _siModel = ICommonValues.gson.fromJson(jsonobj_respond.toString(), _ServiceInfosModel.class);

                                    try {
                                        // The draft is deleted under server id + counter + monitor
                                        // type + ".txt", e.g. 7, cpu and 15 give "7cpu15.txt".
                                        deleteFile(serverName + poolName + monitorType + ".txt");
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }

                                    setResult(RESULT_FIRST_USER);
                                    finish();
                                }
                            }
                            if (jsonobj_respond == null || jsonobj_respond.has("Error")) {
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
                        hideProcess();
                        setMenuClickEnable(true);
                    }
                }));
            } else {

                // Create mode: the serialized service gets the domain user, password and domain
                // from ServerInfo and is posted to ServiceTestConnect. On success the draft is
                // deleted, template models are attached and the model is returned as ServiceInfo
                // with RESULT_OK. A missing domain key in ServerInfo throws JSONException, which
                // is logged.
                showProcess(_mContext.getString(R.string.title_footer_message_savedata));
                Start(new Thread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            JSONObject hmAuth_Json = new JSONObject(jsonData);
                            hmAuth_Json.put("DomainUserId", ServerInfo.getString("DomainUserId"));
                            hmAuth_Json.put("DomainPWD", ServerInfo.getString("DomainPWD"));
                            hmAuth_Json.put("Domain", ServerInfo.getString("Domain"));

                            mUrl = "ServiceTestConnect";
                            JSONObject jsonobj_respond = onCallAPIProcess(ICommonFunction.httpType.Post, mUrl, hmAuth_Json);
                            if (jsonobj_respond != null) {
                                if (!jsonobj_respond.has("Error")) {
                                    try {
                                        deleteFile(serverName + poolName + monitorType + ".txt");
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }

                                    // Build the schedule template models for the result
                                    ArrayList<_ScheduleTemplateModel> result_Templates_Temp = new ArrayList<_ScheduleTemplateModel>();

                                    // getString on an array element gives that template object's
                                    // JSON text, which gson turns into a schedule template model.
                                    for (int i = 0; i < TemplateScheduleModelSet.length(); i++) {
                                        try {
                                            result_Templates_Temp.add(gson.fromJson(TemplateScheduleModelSet.getString(i), _ScheduleTemplateModel.class));
                                        } catch (JSONException e1) {
                                            e1.printStackTrace();
                                        }
                                    }

                                    serviceInfosModel.setTemplateScheduleModelSet(result_Templates_Temp);
                                    Intent resultIntent = new Intent();
                                    resultIntent.putExtra("ServiceInfo", ICommonValues.gson.toJson(serviceInfosModel));
                                    setResult(RESULT_OK, resultIntent);
                                    finish();
                                }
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


    /**
     * Finishing with RESULT_CANCELED discards the form and leaves any saved draft file in place.
     */
    @Override
    public void onCancelEvent() {
        setResult(RESULT_CANCELED);
        finish();
    }

    @Override
    public void onShowDirection() {
        // Both orientations fall through with no changes, so this only satisfies the interface.
        switch (getResources().getConfiguration().orientation) {
            case Configuration.ORIENTATION_LANDSCAPE:
                break;
            case Configuration.ORIENTATION_PORTRAIT:
                break;
        }
    }

    /**
     * Checks only the limit field and marks it with one error message. Empty text fails first.
     * Above 108 any decimal parses; at 108 or below only whole numbers parse, so "2.5" fails as
     * wrong format. Percent counters must fall within 0 to 100, then zero and negative values
     * fail; each later setError replaces the earlier message.
     */
    @Override
    protected boolean RequirementValidation() {
        boolean bIsValided = true;
        View focusView = null;

        if (edt_limit_value.getText().toString().equals("")) {
            bIsValided = false;
            edt_limit_value.setError(_mContext.getString(R.string.field_title_limit_value) + _mContext.getString(R.string.validate_notnull_notempty));
            focusView = edt_limit_value;
        } else {
            edt_limit_value.setError(null);
            try {
                // Parsed as an int and then converted, so at 108 or below "2.5" throws
                // NumberFormatException and lands in the wrong-format branch.
                Double editInt = Double.valueOf(0);
                if (Integer.parseInt(currentAPIVersion) > 108) {
                    editInt = Double.parseDouble(edt_limit_value.getText().toString());
                } else {
                    editInt = Double.parseDouble(String.valueOf(Integer.parseInt(edt_limit_value.getText().toString())));
                }

                // The unit is read from the label, so only counters labelled with "%" (cpu and
                // memory) get the 0 to 100 range check.
                if (performanceDisplayMap.get(performance_name).contains("%")) {
                    if (editInt > 100 || editInt < 0) {
                        bIsValided = false;
                        edt_limit_value.setError(_mContext.getString(R.string.field_title_limit_value) + _mContext.getString(R.string.validate_positive_percen));
                        focusView = edt_limit_value;
                    }
                }

                // For example, "0" passes the percent range but fails here; "-5" on cpu first gets
                // the percent error, which is then replaced by the less-than-zero error.
                if (editInt == 0) {
                    bIsValided = false;
                    edt_limit_value.setError(_mContext.getString(R.string.field_title_limit_value) + _mContext.getString(R.string.validate_notzero));
                    if (focusView == null)
                        focusView = edt_limit_value;
                } else if (editInt < 0) {
                    bIsValided = false;
                    edt_limit_value.setError(_mContext.getString(R.string.field_title_limit_value) + _mContext.getString(R.string.validate_less_than_zero));
                    if (focusView == null)
                        focusView = edt_limit_value;
                }
            } catch (NumberFormatException e) {
                bIsValided = false;
                edt_limit_value.setError(_mContext.getString(R.string.field_title_limit_value) + _mContext.getString(R.string.validate_wrong_format));
                if (focusView == null)
                    focusView = edt_limit_value;
            }
        }

        // Focus moves to the field only when an error was set, so the user lands on the message.
        if (focusView != null)
            focusView.requestFocusFromTouch();
        return bIsValided;
    }

    /**
     * Ignores anything but RESULT_OK with data. Code 13 replaces the template selection, the skill
     * request stores the picked skill and robot, and the counter request changes the current
     * counter and its label.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == RESULT_OK && data != null) {
            switch (requestCode) {
                case 13:
                    if (data.hasExtra("TemplateScheduleStringArray")) {
                        // Both arrays are rebuilt from scratch, so deselected templates drop out
                        // and an empty returned array clears the selection and the shown names.
                        TemplateScheduleIdSet = new JSONArray();
                        TemplateScheduleModelSet = new JSONArray();

                        String[] stringArrayExtra = data.getStringArrayExtra("TemplateScheduleStringArray");
                        String templatename = "";
                        for (int i = 0; i < stringArrayExtra.length; i++) {
                            try {
                                JSONObject hmAuth_Json = new JSONObject(stringArrayExtra[i]);
                                TemplateScheduleModelSet.put(hmAuth_Json);

                                // Each id comes from the template's own TemplateScheduleId,
                                // keeping the id list in step with the model list; an entry that
                                // fails to parse is skipped, though it may already have been added
                                // to the model list.
                                TemplateScheduleIdSet.put(hmAuth_Json.getInt("TemplateScheduleId"));
                                if (!templatename.equals("")) {
                                    templatename += ",";
                                }
                                templatename += hmAuth_Json.getString("TemplateScheduleName");
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }

                        txt_schedule_template.setText(templatename);
                    }
                    break;
                case REQUEST_SELECT_SKILL_DETAIL:
                    // Nothing changes unless a robot_id extra is present; otherwise the skill
                    // fields and ids keep their current values.
                    if (data.hasExtra("robot_id")) {
                        txt_skill.setText(data.getStringExtra("robot_skill_name"));
                        txt_keywords.setText(data.getStringExtra("robot_skill_keywords"));
                        SkillId = data.getStringExtra("robot_skill");
                        RobotId = data.getStringExtra("robot_id");
                        RobotName = data.getStringExtra("robot_name");
                    }
                    break;
            }

            switch (requestCode) {
                case REQUEST_SELECT_FIXPERFORMANCE:
                    if (data.hasExtra("PerformanceName")) {
                        // Only the counter and its label change; the entered limit stays and is
                        // checked against the new counter's unit on the next validation, and later
                        // saves use the new counter's draft key.
                        performance_name = data.getStringExtra("PerformanceName");
                        txt_fixperformance_display_name.setText(performanceDisplayMap.get(performance_name));
                    }
                    break;

            }
        }
    }
}
