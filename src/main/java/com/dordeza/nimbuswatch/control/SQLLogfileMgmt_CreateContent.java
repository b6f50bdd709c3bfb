/*
 * Edits one SQL log-file monitor entry for a host and returns it to the calling screen. onCreate
 * parses the ServerInfo extra into the schedule-template arrays. onShowContent then builds the
 * form, restores any draft stored under the ServerSeqId extra plus the original name, and wires
 * pickers for the database, schedule templates and RPA skill, whose results come back through
 * onActivityResult. changePage writes the current fields to that draft before opening another
 * screen. onSaveEvent validates, merges the draft with the fields and posts the result on a worker
 * thread: outside create mode it stores the service through serviceinfos, and in create mode it
 * only tests it through ServiceTestConnect and hands the JSON back.
 */
package com.dordeza.nimbuswatch.control;

import android.content.Intent;
import android.content.res.Configuration;
import android.text.InputFilter;
import android.text.InputType;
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

public class SQLLogfileMgmt_CreateContent extends _createEventMenu implements IContentCreateEvent {

    /**
     * Sent to each picker and to changePage as MonitorType, and formatted into the service type
     * and the analytics label: "0" + 9 gives "09", and "%02d" of 9 also gives "09".
     */
    private int monitorType = 9;
    /**
     * Neither this flag nor firstTime changes here; changePage only forwards both as extras.
     */
    private boolean isModify = false;
    private boolean firstTime = true;
    /**
     * Filled from ServerInfo in onCreate and replaced wholesale when the template screen returns
     * under request 13; changePage and onSaveEvent read its entries as ints.
     */
    private JSONArray TemplateScheduleIdSet;
    /**
     * Template objects whose TemplateScheduleName values are joined for the label; in create mode
     * they are converted to _ScheduleTemplateModel and attached to the returned service.
     */
    private JSONArray TemplateScheduleModelSet;
    /**
     * Parsed from the extra in onCreate and forwarded as a string to every picker; in create mode
     * its ServerMetaData, DBUserId, DBPWD and Port values are copied into the test request.
     */
    private JSONObject ServerInfo;
    /**
     * Chooses the save path in onSaveEvent: true tests through ServiceTestConnect and returns
     * RESULT_OK with JSON, false posts to serviceinfos and returns RESULT_FIRST_USER.
     */
    private boolean isCreateMode;
    /**
     * orgFileName is the suffix of the draft key. It starts as the Application_Pool extra and is
     * moved to the dot-stripped database name after changePage saves, so later reads find the
     * draft just written. jsonData and mUrl carry values from onSaveEvent into its worker thread.
     */
    private String jsonData, mUrl, serverName, orgFileName;
    /**
     * Assigned in onShowContent; changePage, onSaveEvent and RequirementValidation read them, so
     * they are usable only after onShowContent has run.
     */
    EditText edt_database_name, edt_display_name, edt_database_sizemb;
    TextView txt_schedule_template;
    CompoundButton.OnCheckedChangeListener onCheckedChangeRPAListener;

    View.OnClickListener onCheckedRPAListener;
    View configurepanel_campid, configurepanel_keywords;
    Switch switch_enablerpa;
    EditText txt_keywords;
    TextView txt_service_name, txt_skill;

    /**
     * Empty until the skill picker returns; SkillId is also sent back to the picker as
     * robot_skill.
     */
    String RobotId = "", RobotName = "", SkillId = "";

    @Override
    protected void onCreate() {
        setContentView(R.layout.content_sqllogfilemgmt_editpanel);
        // Defaults to false when the caller did not pass the extra.
        isCreateMode = getIntent().getBooleanExtra("isCreateMode", false);
        try {
            // If the extra is not valid JSON, the exception is logged and the template arrays stay
            // unset.
            ServerInfo = new JSONObject(getIntent().getStringExtra("ServerInfo"));
            // org.json isNull is true both for a missing key and for an explicit JSON null, so
            // either case leaves the array unset.
            if (!ServerInfo.isNull("TemplateScheduleModelSet"))
                TemplateScheduleModelSet = ServerInfo.getJSONArray("TemplateScheduleModelSet");
            if (!ServerInfo.isNull("TemplateScheduleIdSet"))
                TemplateScheduleIdSet = ServerInfo.getJSONArray("TemplateScheduleIdSet");

        } catch (JSONException e) {
            CommonFunction.putWarnLog(e);
        }
        // A null or empty value means there is no earlier draft to restore.
        orgFileName = getIntent().getExtras().getString("Application_Pool");
        // onShowContent runs last because it needs orgFileName and the template arrays set above.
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
     * Labels the RPA rows, caches the switch, skill and keywords views, and wires the switch so
     * that turning it on reveals the skill row and, if the account has RPA off, first enables it
     * on the server.
     */
    public void onShowContent_RPA() {
        ((TextView) findViewById(R.id.configurepanel_rpaenable).findViewById(R.id.txt_field))
                .setText(_mContext.getString(R.string.field_setting_rpaevent));
        ((TextView) findViewById(R.id.configurepanel_rpaenable).findViewById(R.id.txt_field2))
                .setText(_mContext.getString(R.string.field_setting_skill));
        ((TextView) findViewById(R.id.configurepanel_keywords).findViewById(R.id.txt_field))
                .setText(_mContext.getString(R.string.field_setting_keywords));
        configurepanel_campid = findViewById(R.id.configurepanel_rpaenable);
        configurepanel_keywords = findViewById(R.id.configurepanel_keywords);
        switch_enablerpa = (Switch) configurepanel_campid.findViewById(R.id.swh_active);
        txt_keywords = (EditText) configurepanel_keywords.findViewById(R.id.edt_value);
        txt_skill = (TextView) configurepanel_campid.findViewById(R.id.txt_value);
        // The whole RPA section is shown only when the stored RPAEnable text contains "Y".
        if (cf.read(_mContext, "RPAEnable", 103).contains("Y")) {
            findViewById(R.id.other_setting_content2).setVisibility(View.VISIBLE);

        } else {
            findViewById(R.id.other_setting_content2).setVisibility(View.GONE);
        }

        // Opens the skill picker. Its result comes back under REQUEST_SELECT_SKILL_DETAIL and fills the
        // skill, keywords and robot ids.
        onCheckedRPAListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = null;
                intent = new Intent(_mContext, RPADetailContent_SelectList.class);
                intent.putExtra("title", _mContext.getString(R.string.field_setting_skill));
                intent.putExtra("MonitorType", monitorType);
                intent.putExtra("ServerInfo", ServerInfo.toString());
                intent.putExtra("robot_skill", SkillId);
                intent.putExtra("isCreateMode", true);
                startActivityForResult(intent, REQUEST_SELECT_SKILL_DETAIL);
            }
        };
        // The switch state at this point sets the starting visibility. The row gets a click
        // handler only while RPA is on, so the skill picker cannot open while it is off.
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
        // Each change starts a thread that only posts back to _mHandler, so the view and dialog
        // work below runs on the handler's thread.
        onCheckedChangeRPAListener = new Switch.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(final CompoundButton buttonView, final boolean isChecked) {
                Start(new Thread(new Runnable() {
                    @Override
                    public void run() {
                        _mHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                // Turning on checks the saved login model; turning off just hides
                                // the skill, keywords and label and removes the row click.
                                if (isChecked) {
                                    // RPA is off for the account: ask to enable it on the server first
                                    if (getLoginModel().getRPAEnable().equals("N")) {
                                        showSimpleDialog(R.string.field_setting_enablerpa, R.string.field_setting_enablerpa_desc, new _dialogCommonFunction.dialogSimpleCallback() {

                                            @Override
                                            public void onOkClick() {
                                                // Confirming sends PUT users/{UserSeqId} with RPAEnable
                                                // "Y". It saves the login model locally only after the
                                                // response has no "Error" key.
                                                {
                                                    showProcess(_mContext.getString(R.string.title_footer_message_savedata));
                                                    // The switch is disabled and detached from this
                                                    // listener while the request runs, so resetting its
                                                    // position afterwards does not re-enter this code.
                                                    buttonView.setEnabled(false);
                                                    buttonView.setOnCheckedChangeListener(null);
                                                    Start(new Thread(new Runnable() {
                                                        @Override
                                                        public void run() {
                                                            try {
                                                                JSONObject jobParam;
                                                                String Url;
                                                                _loginModel model = getLoginModel();
                                                                model.setRPAEnable("Y");
                                                                model.setCAMPID(model.getCAMPID());
                                                                // The whole login model, with RPAEnable now "Y", is
                                                                // serialized with gson as the request body.
                                                                jobParam = new JSONObject(ICommonValues.gson.toJson(model));
                                                                Url = "users" + "/" + model.getUserSeqId();
                                                                jobParam = onCallAPIProcess(ICommonFunction.httpType.Put, Url, jobParam);
                                                                if (jobParam != null && !jobParam.has("Error")) {
                                                                    try {
                                                                        model.setRPAEnable("Y");
                                                                        saveLoginModel(model);
                                                                        _mHandler.post(new Runnable() {
                                                                            @Override
                                                                            public void run() {
                                                                                // only visible as RPA ON
                                                                                txt_skill.setVisibility(View.VISIBLE);
                                                                                configurepanel_keywords.setVisibility(View.VISIBLE);
                                                                                configurepanel_campid.findViewById(R.id.txt_field2).setVisibility(View.VISIBLE);
                                                                                findViewById(R.id.configurepanel_rpaenable).setOnClickListener(onCheckedRPAListener);

                                                                                // The listener is detached around setChecked, so
                                                                                // confirming the on position does not start another
                                                                                // round, then it is re-attached.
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
                                                                            buttonView.setOnCheckedChangeListener(null);
                                                                            // The failure path puts the switch back to off, the
                                                                            // position it had before the user turned it on, and
                                                                            // shows a failure notice.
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
                                                // Cancelling the dialog silently returns the switch
                                                // to off, with the listener detached so no request
                                                // is sent.
                                                buttonView.setOnCheckedChangeListener(null);
                                                buttonView.setChecked(!isChecked);
                                                buttonView.setOnCheckedChangeListener(onCheckedChangeRPAListener);

                                            }
                                        });
                                    } else {
                                        // only visible as RPA ON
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
        switch_enablerpa.setOnCheckedChangeListener(null);
        // Attached before onShowContent restores a draft, so a restored EnableRPA of "Y" runs this
        // listener as if the user had turned the switch on.
        switch_enablerpa.setOnCheckedChangeListener(onCheckedChangeRPAListener);
    }

    /**
     * RobotId, RobotName and SkillId are set only from a REQUEST_SELECT_SKILL_DETAIL result. A restored draft fills the
     * skill name and keywords but leaves these as empty strings.
     */
    public void onSaveEvent_RPA(_ServiceInfosModel model) {
        model.setEnableRPA(switch_enablerpa.isChecked() ? "Y" : "N");
        model.setRobotId(RobotId);
        model.setRobotName(RobotName);
        model.setSkillId(SkillId);
        // The skill name comes from the view, so it may be a value restored from a draft rather
        // than one just picked.
        model.setSkillName(txt_skill.getText().toString());
        model.setSkillkeywords(txt_keywords.getText().toString());
    }

    @Override
    public void onShowContent() {
        findViewById(R.id.lnl_schedule_template).findViewById(R.id.txt_value).setVisibility(View.GONE);
        ((TextView) findViewById(R.id.sqllogfilemgmt_last_check_info).findViewById(R.id.txt_title)).setVisibility(View.GONE);
        findViewById(R.id.hint_sqllogfilemgmt_last_check_info).setVisibility(View.GONE);
        ((LinearLayout) findViewById(R.id.lnl_checkresult)).setVisibility(View.GONE);

        ((TextView) findViewById(R.id.setting_info).findViewById(R.id.txt_title)).setText(R.string.title_sqllogfilemgmt_monitorlist);
        ((TextView) findViewById(R.id.sqllogfilemgmt_database_name).findViewById(R.id.txt_field)).setText(R.string.field_title_database_name);
        ((TextView) findViewById(R.id.sqllogfilemgmt_display_name).findViewById(R.id.txt_field)).setText(R.string.field_title_display_name);
        ((TextView) findViewById(R.id.sqllogfilemgmt_database_sizemb).findViewById(R.id.txt_field)).setText(_mContext.getString(R.string.field_title_smallest) + "(MB)");
        ((TextView) findViewById(R.id.sqllogfilemgmt_hint).findViewById(R.id.txt_hint)).setText(_mContext.getString(R.string.hint_logfile_limit_value_higher));

        ((TextView) findViewById(R.id.lnl_schedule_template).findViewById(R.id.txt_field)).setText(R.string.field_title_scheduletemplate);
        ((TextView) findViewById(R.id.configure_notice_info).findViewById(R.id.txt_title)).setText(_mContext.getString(R.string.field_title_configure_notice_info));
        // The add button is the only way to fill the database name, which is disabled below.
        findViewById(R.id.sqllogfilemgmt_database_name).findViewById(R.id.btn_add).setVisibility(View.VISIBLE);

        edt_database_name = (EditText) findViewById(R.id.sqllogfilemgmt_database_name).findViewById(R.id.edt_value);
        // The database name cannot be typed. It is filled only from the picker result
        // (REQUEST_SELECT_DATABASE_DETAIL).
        edt_database_name.setEnabled(false);
        edt_display_name = (EditText) findViewById(R.id.sqllogfilemgmt_display_name).findViewById(R.id.edt_value);
        edt_database_sizemb = (EditText) findViewById(R.id.sqllogfilemgmt_database_sizemb).findViewById(R.id.edt_value);

        edt_display_name.setHint(R.string.hint_displayname);
        txt_schedule_template = (TextView) findViewById(R.id.lnl_schedule_template).findViewById(R.id.txt_field);
        edt_database_sizemb.setHint(_mContext.getString(R.string.hint_please_input_integer));

        // Limits are 100 characters for the database name, 50 for the display name and 100 for the
        // size text.
        edt_database_name.setFilters(new InputFilter[]{new InputFilter.LengthFilter(100)});
        edt_display_name.setFilters(new InputFilter[]{new InputFilter.LengthFilter(50)});
        edt_database_sizemb.setFilters(new InputFilter[]{new InputFilter.LengthFilter(100)});
        // TYPE_CLASS_NUMBER without decimal or signed flags gives a digit keyboard;
        // RequirementValidation still parses the text as a double.
        edt_database_sizemb.setInputType(InputType.TYPE_CLASS_NUMBER);

        // Stays a fresh model when there is no draft, and the apply-server switch below then takes
        // its first state from that fresh model.
        _iismgmtCofigModel model = new _iismgmtCofigModel();
        // Holds the ServerSeqId extra. It prefixes every draft key, and onSaveEvent parses it with
        // Integer.parseInt, so it must be numeric.
        serverName = getIntent().getExtras().getString("ServerSeqId");
        // Must run before the draft restore because it assigns txt_skill, txt_keywords and
        // switch_enablerpa.
        onShowContent_RPA();
        if (orgFileName != null && !orgFileName.equals("")) {
            // The draft key is the id followed by the name, for example "12" and "master" give
            // "12master".
            String nStr = read(serverName + orgFileName, monitorType);
            // An empty string means no draft. Only the RPA fields are copied back into views;
            // model keeps the restored apply-server flag for the switch below.
            if (!nStr.equals("")) {
                model = gson.fromJson(nStr, _iismgmtCofigModel.class);
                txt_skill.setText(clsCleanString.cleanString(model.getSkillName()));
                txt_keywords.setText(clsCleanString.cleanString(model.getSkillkeywords()));
                switch_enablerpa.setChecked(model.getEnableRPA().equals("Y"));
            }
        }

        if (findViewById(R.id.sqllogfilemgmt_database_name).findViewById(R.id.btn_add) != null) {
            findViewById(R.id.sqllogfilemgmt_database_name).findViewById(R.id.btn_add).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = null;
                    intent = new Intent(_mContext, MonitorDetailContent_SelectList.class);
                    // The picker title is the row's label, found two parents above the clicked
                    // button.
                    intent.putExtra("title", ((TextView) ((ViewGroup) v.getParent().getParent()).findViewById(R.id.txt_field)).getText());
                    intent.putExtra("MonitorType", monitorType);
                    intent.putExtra("ServerInfo", ServerInfo.toString());
                    intent.putExtra("isCreateMode", isCreateMode);
                    // The chosen name comes back under REQUEST_SELECT_DATABASE_DETAIL as
                    // RequestValue.
                    startActivityForResult(intent, REQUEST_SELECT_DATABASE_DETAIL);
                }
            });
        }

        if (findViewById(R.id.lnl_schedule_template) != null) {
            // Goes through changePage, so the form must validate and the draft is saved before the
            // template screen opens.
            findViewById(R.id.lnl_schedule_template).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    changePage(ScheduleTemplate_SelectContent.class);
                }
            });
        }

        // When the switch is on, the per-monitor settings panel is hidden because host-level
        // settings apply; the listener below keeps that in step.
        boolean equals = model.getApplyServerSetting().equals("Y");
        ((TextView) findViewById(R.id.swh_applyhost_monitorseting).findViewById(R.id.txt_field)).setText(_mContext.getString(R.string.field_server_apply_monitor_settings));
        ((TextView) findViewById(R.id.swh_applyhost_monitorseting).findViewById(R.id.txt_field)).setText(_mContext.getString(R.string.field_server_apply_monitor_settings));
        findViewById(R.id.lnl_settings_content).setVisibility(equals ? View.GONE : View.VISIBLE);
        ((Switch) findViewById(R.id.swh_applyhost_monitorseting).findViewById(R.id.swh_active)).setChecked(equals);

        ((Switch) findViewById(R.id.swh_applyhost_monitorseting).findViewById(R.id.swh_active)).setOnCheckedChangeListener(new Switch.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                findViewById(R.id.lnl_settings_content).setVisibility(isChecked ? View.GONE : View.VISIBLE);
            }
        });
        // Joins the template names with commas, for example "Daily" and "Weekly" give
        // "Daily,Weekly"; an entry that fails to parse is skipped.
        String ScheduleName = "";
        for (int i = 0; i < TemplateScheduleModelSet.length(); i++) {
            try {
                if (!ScheduleName.equals(""))
                    ScheduleName += ",";
                ScheduleName += TemplateScheduleModelSet.getJSONObject(i).getString("TemplateScheduleName");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        txt_schedule_template.setText(ScheduleName);
    }

    /**
     * Opens pageClass only after the form validates, saving the current fields as a draft first so
     * they survive the trip to the other screen.
     */
    @Override
    protected void changePage(Class pageClass) {
        if (!RequirementValidation())
            return;
        Intent tabIntent;
        tabIntent = new Intent(getApplicationContext(), pageClass);
        try {
            // Dots are stripped for the draft key, so "db.prod" becomes "dbprod"; onSaveEvent
            // strips them the same way, so both use one key.
            String tmp = edt_database_name.getText().toString().replace(".", "");
            // The earlier draft is read under the old name, while the new save below uses the new
            // name.
            String nStr = read(serverName + orgFileName, monitorType);
            tabIntent.putExtra("ServerSeqId", serverName);
            tabIntent.putExtra("Application_Pool", tmp);
            // The other screen gets both the new and the original name.
            tabIntent.putExtra("Org_Application_Pool", orgFileName);
            tabIntent.putExtra("ServerInfo", ServerInfo.toString());
            tabIntent.putExtra("MonitorType", monitorType);
            tabIntent.putExtra("isModify", isModify);
            tabIntent.putExtra("firstTime", firstTime);
            // This extra is always true here, whatever isCreateMode holds.
            tabIntent.putExtra("isCreateMode", true);

            ArrayList<String> TemplateIDs = new ArrayList<String>();
            // Template ids travel as strings; a bad entry throws and lands in the catch below.
            for (int idx = 0; idx < TemplateScheduleIdSet.length(); idx++)
                TemplateIDs.add(String.valueOf(TemplateScheduleIdSet.getInt(idx)));
            tabIntent.putExtra("TemplateIDs", TemplateIDs);
            // With a draft, it is updated with the current name, size and apply flag and saved
            // under the new key, keeping its other fields.
            if (!nStr.equals("")) {
                _iismgmtCofigModel model = gson.fromJson(nStr, _iismgmtCofigModel.class);
                model.setServerName(serverName);
                model.setDBName(edt_database_name.getText().toString());
                model.setDiskSizeMB(edt_database_sizemb.getText().toString());
                model.setApplyServerSetting(((Switch) findViewById(R.id.swh_applyhost_monitorseting).findViewById(R.id.swh_active)).isChecked() ? "Y" : "N");
                // orgFileName follows the new key, so the next read in onSaveEvent or changePage
                // finds this draft.
                orgFileName = tmp;
                save(model, "", serverName + tmp, monitorType);
            } else {
                // Without a draft, a new one is created only when the stripped name is non-empty.
                if (!tmp.equals("")) {
                    _iismgmtCofigModel model = new _iismgmtCofigModel();
                    model.setServerName(serverName);
                    model.setDBName(edt_database_name.getText().toString());
                    model.setDiskSizeMB(edt_database_sizemb.getText().toString());
                    model.setApplyServerSetting(((Switch) findViewById(R.id.swh_applyhost_monitorseting).findViewById(R.id.swh_active)).isChecked() ? "Y" : "N");
                    orgFileName = tmp;
                    save(model, "", serverName + tmp, monitorType);
                }
            }

        } catch (Exception e) {
            // Any failure while building extras or saving is logged, and the page still opens.
            CommonFunction.putWarnLog(e);
        }
        // Request 13 is matched in onActivityResult, which reads the chosen templates back.
        startActivityForResult(tabIntent, 13);
    }

    /**
     * Validates, builds the service from the draft and the form, then sends it on a worker thread;
     * the menu stays disabled until that thread ends.
     */
    @Override
    public void onSaveEvent() {
        if (RequirementValidation()) {
            // The label is the add label plus the monitor type in two digits, for example
            // "<label>_09".
            sendGAEvent(_mContext.getString(R.string.category_button), String.format("%s_%02d", _mContext.getString(R.string.label_host_service_add), monitorType), _mContext.getString(R.string.action_host_service_add));
            setMenuClickEnable(false);
            String application_pool_name = edt_database_name.getText().toString().replace(".", "");
            String nStr;
            _iismgmtCofigModel model = new _iismgmtCofigModel();
            // Starting from the draft carries over fields not on this form, such as ServiceSeqId,
            // MonitorEnable and AutoStart, which are read below.
            if (orgFileName != null && !orgFileName.equals("")) {
                nStr = read(serverName + orgFileName, monitorType);
                if (!nStr.equals("")) {
                    model = gson.fromJson(nStr, _iismgmtCofigModel.class);
                }
            }
            model.setDBName(edt_database_name.getText().toString());
            // The size text goes into both DBSizeMB and DiskSizeMB.
            model.setDBSizeMB(edt_database_sizemb.getText().toString());
            model.setDiskSizeMB(edt_database_sizemb.getText().toString());
            model.setServerName(serverName);
            model.setDisplayServiceName(edt_display_name.getText().toString());
            // ServerIP comes from the ServerName extra, unlike serverName, which holds
            // ServerSeqId.
            model.setServerIP(getIntent().getStringExtra("ServerName"));
            model.setApplyServerSetting(((Switch) findViewById(R.id.swh_applyhost_monitorseting).findViewById(R.id.swh_active)).isChecked() ? "Y" : "N");
            // The draft is saved before the network call, and only a successful response deletes
            // the file below.
            save(model, "", serverName + application_pool_name, monitorType);

            _ServiceInfosModel _ServiceInfos = new _ServiceInfosModel();
            _ServiceInfos.setServerIP(model.getServerIP());
            _ServiceInfos.setServiceSeqId(model.getServiceSeqId());
            _ServiceInfos.setEnableMonitor(model.getMonitorEnable());
            // "0" plus 9 gives a service type of "09".
            _ServiceInfos.setServiceType("0" + Integer.toString(monitorType));
            _ServiceInfos.setAutoStart(model.getAutoStart());
            _ServiceInfos.setServerSeqId(Integer.parseInt(serverName));
            // A blank display name falls back to the database name plus a suffix, for example
            // "sales" gives "sales_SQLLogFile".
            if (model.getDisplayServiceName().equals(""))
                _ServiceInfos.setDisplayServiceName(model.getDBName() + "_SQLLogFile");
            else
                _ServiceInfos.setDisplayServiceName(model.getDisplayServiceName());
            _ServiceInfos.setServerIP(model.getServerIP());
            _ServiceInfos.setDBName(model.getDBName());
            _ServiceInfos.setDBSizeMB(model.getDBSizeMB());
            _ServiceInfos.setApplyServerSetting(model.getApplyServerSetting());
            onSaveEvent_RPA(_ServiceInfos);

            // Ids are copied as strings; an entry that fails to parse is skipped.
            ArrayList<String> TemplateScheduleSet = new ArrayList<String>();
            for (int i = 0; i < TemplateScheduleIdSet.length(); i++) {
                try {
                    TemplateScheduleSet.add(String.valueOf(TemplateScheduleIdSet.getInt(i)));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            _ServiceInfos.setTemplateScheduleIdSet(TemplateScheduleSet);
            // Serialized on this thread, so the worker only reads the JSON string.
            jsonData = gson.toJson(_ServiceInfos);
            if (!isCreateMode) {
                showProcess(_mContext.getString(R.string.title_footer_message_savedata));
                Start(new Thread(new Runnable() {
                    @Override
                    public void run() {

                        try {
                            mUrl = "serviceinfos";
                            JSONObject jobParam = new JSONObject(jsonData);
                            jobParam = onCallAPIProcess(ICommonFunction.httpType.Post, mUrl, jobParam);

                            // A null response or one that has an "Error" key leaves the screen
                            // open. The progress is hidden and the menu re-enabled below.
                            if (jobParam != null && !jobParam.has("Error")) {
                                _ServiceInfosModel serviceInfos;
                                serviceInfos = gson.fromJson(jobParam.toString(), _ServiceInfosModel.class);
                                try {
                                    // Removes the file named by the id, stripped name, monitor
                                    // type and ".txt", for example "12dbprod9.txt"; a failure
                                    // there is only printed.
                                    deleteFile(serverName + application_pool_name + monitorType + ".txt");
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                // RESULT_FIRST_USER tells the caller the service was stored on the
                                // server. Create mode instead returns RESULT_OK with the service
                                // JSON.
                                setResult(RESULT_FIRST_USER);
                                finish();
                            }
                        } catch (JSONException e) {
                            CommonFunction.putWarnLog(e);
                        }

                        // Runs after both success and failure, so the menu is usable again even
                        // when the screen stays open.
                        hideProcess();
                        setMenuClickEnable(true);
                    }
                }));
            } else {
                showProcess(_mContext.getString(R.string.title_footer_message_savedata));
                Start(new Thread(new Runnable() {
                    public void run() {
                        JSONObject jobParam = null;
                        // in create mode the service is only checked against the host, not stored
                        try {
                            jobParam = new JSONObject(jsonData);
                            // getString throws JSONException when ServerInfo lacks a key; the
                            // exception is logged and the screen stays open.
                            jobParam.put("ServerMetaData", ServerInfo.getString("ServerMetaData"));
                            jobParam.put("DBUserId", ServerInfo.getString("DBUserId"));
                            jobParam.put("DBPWD", ServerInfo.getString("DBPWD"));
                            jobParam.put("Port", ServerInfo.getString("Port"));
                            mUrl = "ServiceTestConnect";
                            jobParam = onCallAPIProcess(ICommonFunction.httpType.Post, mUrl, jobParam);

                            // Success means a non-null response with no "Error" key; the service
                            // itself is returned, not the response.
                            if (jobParam != null && !jobParam.has("Error")) {
                                try {
                                    deleteFile(serverName + application_pool_name + monitorType + ".txt");
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                ArrayList<_ScheduleTemplateModel> _ScheduleTemplateModelSet = new ArrayList<_ScheduleTemplateModel>();
                                // Template JSON entries are turned into models; one that fails to
                                // parse is skipped.
                                for (int i = 0; i < TemplateScheduleModelSet.length(); i++) {
                                    try {
                                        _ScheduleTemplateModelSet.add(gson.fromJson(TemplateScheduleModelSet.getString(i), _ScheduleTemplateModel.class));
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                }
                                _ServiceInfos.setTemplateScheduleModelSet(_ScheduleTemplateModelSet);
                                Intent intent = new Intent();
                                // The caller receives the full service, including RPA fields and
                                // templates, as JSON under ServiceInfo.
                                intent.putExtra("ServiceInfo", gson.toJson(_ServiceInfos));
                                setResult(RESULT_OK, intent);
                                finish();
                            }
                        } catch (JSONException e) {
                            CommonFunction.putWarnLog(e);
                        }

                        hideProcess();
                        setMenuClickEnable(true);
                    }
                }));
            }
        }
    }

    @Override
    public void onCancelEvent() {
        // The caller treats RESULT_CANCELED as no change.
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
    protected void resumeActionAfterAlert() {
    }

    /**
     * Checks both required fields, flags each invalid one and focuses the first. For example, an
     * empty name and a size of "abc" set two errors and focus the name.
     */
    @Override
    protected boolean RequirementValidation() {
        boolean result = true;
        View focusView = null;

        if (edt_database_name.getText().toString().equals("")) {
            edt_database_name.setError(_mContext.getString(R.string.field_title_database_name) + _mContext.getString(R.string.validate_notnull_notempty));
            focusView = edt_database_name;
            result = false;
        } else
            edt_database_name.setError(null);

        if (edt_database_sizemb.getText().toString().equals("")) {
            edt_database_sizemb.setError(_mContext.getString(R.string.field_title_limit_value) + _mContext.getString(R.string.validate_notnull_notempty));
            // Keeps focus on an earlier invalid field instead of moving it to the size field.
            focusView = (focusView == null) ? edt_database_sizemb : focusView;
            result = false;
        } else {
            edt_database_sizemb.setError(null);
            try {
                // Parsing as double means "12.5" passes even though the keyboard offers only
                // digits.
                Double.parseDouble(edt_database_sizemb.getText().toString());
            } catch (NumberFormatException e) {
                edt_database_sizemb.setError(_mContext.getString(R.string.field_title_limit_value) + _mContext.getString(R.string.validate_wrong_format));
                focusView = (focusView == null) ? edt_database_sizemb : focusView;
                result = false;
            }
        }

        // focusView is set on every path that makes result false, so it is never null here.
        if (!result)
            focusView.requestFocusFromTouch();

        return result;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any result other than RESULT_OK, or one without data, changes nothing.
        if(resultCode != RESULT_OK || data == null) return;
        switch(requestCode){
        case 13:
        	
        	if(data.hasExtra("TemplateScheduleStringArray")){
        		// Both arrays are replaced entirely, so a result with no templates leaves them
        		// empty and the label blank.
        		TemplateScheduleIdSet = new JSONArray();
        		TemplateScheduleModelSet = new JSONArray();
        		String[] ScheduleTemplate = data.getStringArrayExtra("TemplateScheduleStringArray");
        		String ScheduleName = "";
        		for(int i = 0; i < ScheduleTemplate.length; i++){
		        	try {
						JSONObject _ScheduleTemplate = new JSONObject(ScheduleTemplate[i]);
						TemplateScheduleModelSet.put(_ScheduleTemplate);
						// The model is stored before its id is read; if getInt fails, the model
						// stays in the list without its id.
						TemplateScheduleIdSet.put(_ScheduleTemplate.getInt("TemplateScheduleId"));
						if(!ScheduleName.equals(""))
							ScheduleName += ",";
						ScheduleName += _ScheduleTemplate.getString("TemplateScheduleName");
					} catch (JSONException e) {
						e.printStackTrace();
					}
        		}
        		txt_schedule_template.setText(ScheduleName);
        	}
            break;
        case REQUEST_SELECT_DATABASE_DETAIL:
			if(data.hasExtra("RequestValue")){
				String result = data.getStringExtra("RequestValue");
				// The returned name fills the otherwise disabled database field.
				edt_database_name.setText(result);
			}
			break;
        case REQUEST_SELECT_SKILL_DETAIL:
            // Only the presence of robot_id is checked; the other extras are read as given and may
            // be null.
            if(data.hasExtra("robot_id")){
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
