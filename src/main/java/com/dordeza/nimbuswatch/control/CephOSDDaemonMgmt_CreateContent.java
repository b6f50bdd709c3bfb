/*
 * Edits one monitored service of type 22 on a server and turns the form into a service record.
 * onCreate reads the "ServerInfo" extra into two schedule-template arrays. onShowContent then
 * wires the fields and calls onShowContent_RPA for the RPA switch and skill picker. A local draft
 * is read and written through read and save under the key serverName + orgFileName with
 * monitorType. changePage saves the draft before it opens the template picker, and
 * onActivityResult copies back the picked templates or skill. onSaveEvent either POSTs the record
 * or returns it to the caller.
 */
package com.dordeza.nimbuswatch.control;

import android.content.Intent;
import android.content.res.Configuration;
import android.text.InputFilter;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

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
 * Overrides the content hooks onShowContent, onSaveEvent, onCancelEvent and onShowDirection, plus
 * changePage, RequirementValidation and resumeActionAfterAlert. Their bodies share the form views
 * and the template arrays held in the fields below.
 */
public class CephOSDDaemonMgmt_CreateContent extends _createEventMenu implements IContentCreateEvent {

    /**
     * isModify and firstTime are never changed in this class; changePage only forwards them as
     * extras to the template picker.
     */
    private boolean isModify = false;
    private boolean firstTime = true;
    /**
     * Taken from the "isCreateMode" extra with a default of false. It decides whether onSaveEvent
     * POSTs the record or hands it back to the caller.
     */
    private boolean isCreateMode;
    /**
     * serverName holds the "ServerSeqId" extra and serverIP holds the "ServerName" extra.
     * serverName prefixes every draft key and is parsed with Integer.parseInt in onSaveEvent, so
     * it must be numeric text by then.
     */
    private String serverName, serverIP;
    EditText edt_server_ip, edt_display_name;

    TextView txt_skill, txt_schedule_template, txt_service_name;

    EditText txt_keywords;
    View configurepanel_campid, configurepanel_keywords;
    Switch switch_enablerpa;

    CompoundButton.OnCheckedChangeListener onCheckedChangeRPAListener;
    View.OnClickListener onCheckedRPAListener;

    /**
     * These start empty and are set only from the skill picker's result. If the picker is never
     * used, onSaveEvent_RPA sends empty robot and skill ids.
     */
    String RobotId = "", RobotName = "", SkillId = "";

    private String serviceType = "22";

    /**
     * jsonData is filled in onSaveEvent before the worker thread starts, and the thread reads that
     * fixed snapshot rather than the live form.
     */
    private String mUrl, jsonData;
    private JSONObject ServerInfo;
    /**
     * TemplateScheduleModelSet holds template objects and TemplateScheduleIdSet holds their ids.
     * Request 13 in onActivityResult replaces both together. Both are read without a null check in
     * onShowContent, changePage and onSaveEvent.
     */
    private JSONArray TemplateScheduleModelSet, TemplateScheduleIdSet;

    /**
     * Read from the "Application_Pool" extra; with serverName and monitorType it names the draft.
     * When it is null or empty, onShowContent loads no draft.
     */
    private String orgFileName;
    /**
     * Sent as the "MonitorType" extra, appended to the draft file name, zero-padded into the
     * analytics label, and stored as the service type string.
     */
    private int monitorType = 22;

    @Override
    protected void onCreate() {
        // The layout must be set before onShowContent and onShowContent_RPA look up any view.
        setContentView(R.layout.content_cephosddaemon_editpanel);
        // Because the default is false, an intent without this extra takes the POST branch in
        // onSaveEvent.
        isCreateMode = getIntent().getBooleanExtra("isCreateMode", false);
        try {
            // If parsing throws a JSONException, it is only logged and the two template arrays
            // keep their previous (initially null) values.
            ServerInfo = new JSONObject(getIntent().getStringExtra("ServerInfo"));
            // isNull is true for a missing key and for a JSON null, so either case leaves the
            // array unassigned.
            if (!ServerInfo.isNull("TemplateScheduleModelSet")) {
                TemplateScheduleModelSet = ServerInfo.getJSONArray("TemplateScheduleModelSet");
            }
            if (!ServerInfo.isNull("TemplateScheduleIdSet")) {
                TemplateScheduleIdSet = ServerInfo.getJSONArray("TemplateScheduleIdSet");
            }
        } catch (JSONException e) {
            CommonFunction.putWarnLog(e);
        }
        // Read outside the try block, so a failed ServerInfo parse does not skip it.
        orgFileName = getIntent().getExtras().getString("Application_Pool");

        // onShowContent depends on orgFileName and ServerInfo, both of which are set above it.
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
     * Labels the RPA rows, binds the switch, keyword field and skill text, and sets their first
     * visibility from the switch. It attaches the change listener last. onShowContent calls it
     * before loading the draft, so restoring a checked switch from the draft goes through this
     * listener whenever that changes the switch.
     */
    public void onShowContent_RPA() {
        ((TextView) findViewById(R.id.configurepanel_rpaenable)
                .findViewById(R.id.txt_field)).setText(_mContext.getString(R.string.field_setting_rpaevent));

        ((TextView) findViewById(R.id.configurepanel_rpaenable)
                .findViewById(R.id.txt_field2)).setText(_mContext.getString(R.string.field_setting_skill));

        ((TextView) findViewById(R.id.configurepanel_keywords)
                .findViewById(R.id.txt_field)).setText(_mContext.getString(R.string.field_setting_keywords));

        configurepanel_campid = findViewById(R.id.configurepanel_rpaenable);
        configurepanel_keywords = findViewById(R.id.configurepanel_keywords);

        switch_enablerpa = (Switch) configurepanel_campid.findViewById(R.id.swh_active);
        txt_keywords = (EditText) configurepanel_keywords.findViewById(R.id.edt_value);
        txt_skill = (TextView) configurepanel_campid.findViewById(R.id.txt_value);

        // The section holding these rows is shown only when the value read under "RPAEnable" with
        // 103 contains "Y".
        if (cf.read(_mContext, "RPAEnable", 103).contains("Y")) {
            findViewById(R.id.other_setting_content2).setVisibility(View.VISIBLE);
        } else {
            findViewById(R.id.other_setting_content2).setVisibility(View.GONE);
        }

        // Opens the skill picker with the current SkillId, the monitor type and ServerInfo. The
        // reply is handled in the REQUEST_SELECT_SKILL_DETAIL case of onActivityResult. This
        // handler is attached to the RPA row only while the switch is on.
        onCheckedRPAListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(_mContext, RPADetailContent_SelectList.class);
                intent.putExtra("title", _mContext.getString(R.string.field_setting_skill));

                intent.putExtra("MonitorType", monitorType);
                intent.putExtra("ServerInfo", ServerInfo.toString());
                intent.putExtra("robot_skill", SkillId);
                intent.putExtra("isCreateMode", true);

                // Request code REQUEST_SELECT_SKILL_DETAIL is matched by its case branch in onActivityResult.
                startActivityForResult(intent, REQUEST_SELECT_SKILL_DETAIL);
            }
        };

        // The same trio of skill text, keyword panel and second label is shown or hidden together
        // with the row's click handler in every branch below. That keeps the picker unreachable
        // while RPA is off.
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
        // The worker thread does nothing but post back to _mHandler, so every view change here
        // runs through that handler. Turning the switch on while the login model says "N" first
        // asks for confirmation. Any other case shows or hides the skill views at once.
        onCheckedChangeRPAListener = new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(final CompoundButton buttonView, final boolean isChecked) {
                Start(new Thread(new Runnable() {
                    public void run() {
                        _mHandler.post(new Runnable() {
                            public void run() {
                                if (isChecked) {
                                    // Only the exact value "N" triggers the dialog; any other
                                    // stored value goes straight to showing the skill views.
                                    if (getLoginModel().getRPAEnable().equals("N")) {
                                        showSimpleDialog(R.string.field_setting_enablerpa, R.string.field_setting_enablerpa_desc,
                                                new _dialogCommonFunction.dialogSimpleCallback() {
                                                    @Override
                                                    public void onOkClick() {
                                                        // OK enables the account's RPA in create mode
                                                        // too.
                                                        {
                                                            showProcess(_mContext.getString(R.string.title_footer_message_savedata));
                                                            // The switch is disabled and its listener detached
                                                            // while the request runs, so the user cannot toggle
                                                            // it again mid-request.
                                                            buttonView.setEnabled(false);
                                                            buttonView.setOnCheckedChangeListener(null);
                                                            Start(new Thread(new Runnable() {
                                                                public void run() {
                                                                    {
                                                                        try {
                                                                            _loginModel model = getLoginModel();
                                                                            model.setRPAEnable("Y");
                                                                            model.setCAMPID(model.getCAMPID());

                                                                            // PUTs the whole login model as JSON to "users/<seq
                                                                            // id>". A null result or one carrying an "Error" key
                                                                            // counts as failure.
                                                                            JSONObject result = onCallAPIProcess(ICommonFunction.httpType.Put, "users/" + model.getUserSeqId(), new JSONObject(ICommonValues.gson.toJson(model)));
                                                                            if (result != null && !result.has("Error")) {
                                                                                try {
                                                                                    model.setRPAEnable("Y");
                                                                                    // The model is saved locally only after the server
                                                                                    // accepts it. A later toggle therefore sees
                                                                                    // something other than "N" and skips the dialog.
                                                                                    saveLoginModel(model);
                                                                                    _mHandler.post(new Runnable() {
                                                                                        public void run() {
                                                                                            txt_skill.setVisibility(View.VISIBLE);
                                                                                            configurepanel_keywords.setVisibility(View.VISIBLE);
                                                                                            configurepanel_campid.findViewById(R.id.txt_field2).setVisibility(View.VISIBLE);
                                                                                            findViewById(R.id.configurepanel_rpaenable).setOnClickListener(onCheckedRPAListener);
                                                                                            // The listener is detached around setChecked so that
                                                                                            // restoring the state does not re-enter this
                                                                                            // handler, and it is reattached afterwards.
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
                                                                                // On failure the switch is flipped back to off
                                                                                // without firing the listener. It is then re-enabled
                                                                                // and a notice is shown.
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
                                                                            // Called from the worker thread once either
                                                                            // outcome's UI update has been queued.
                                                                            hideProcess();
                                                                        } catch (JSONException e) {
                                                                            CommonFunction.putWarnLog(e);
                                                                        }
                                                                    }
                                                                }
                                                            }));
                                                        }
                                                    }

                                                    @Override
                                                    public void onCancelClick() {
                                                        // Dismissing the dialog flips the switch back
                                                        // without re-running this listener, so the skill
                                                        // views stay hidden.
                                                        buttonView.setOnCheckedChangeListener(null);
                                                        buttonView.setChecked(!isChecked);
                                                        buttonView.setOnCheckedChangeListener(onCheckedChangeRPAListener);
                                                    }
                                                });
                                    } else {
                                        // RPA is already enabled for the account, so the skill
                                        // views appear without a server call.
                                        txt_skill.setVisibility(View.VISIBLE);
                                        configurepanel_keywords.setVisibility(View.VISIBLE);
                                        configurepanel_campid.findViewById(R.id.txt_field2).setVisibility(View.VISIBLE);
                                        findViewById(R.id.configurepanel_rpaenable).setOnClickListener(onCheckedRPAListener);
                                    }
                                } else {
                                    // Hiding the views also removes the row click handler, so the
                                    // skill picker cannot open while RPA is off.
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

        // The listener is attached only after the initial visibility is set, so the setup above
        // triggers none of its work.
        switch_enablerpa.setOnCheckedChangeListener(null);
        switch_enablerpa.setOnCheckedChangeListener(onCheckedChangeRPAListener);
    }

    /**
     * Copies the RPA state into the outgoing model: the switch becomes "Y" or "N" and the ids come
     * from the picker fields. The skill name is read from the text view, which holds either the
     * picker's name or the draft's name.
     */
    public void onSaveEvent_RPA(_ServiceInfosModel serviceModel) {
        serviceModel.setEnableRPA(switch_enablerpa.isChecked() ? "Y" : "N");
        serviceModel.setRobotId(RobotId);
        serviceModel.setRobotName(RobotName);
        serviceModel.setSkillId(SkillId);
        serviceModel.setSkillName(txt_skill.getText().toString());
        serviceModel.setSkillkeywords(txt_keywords.getText().toString());
    }

    @Override
    public void onShowContent() {
        // Hides the schedule row's value text. The row's field label is filled with the chosen
        // template names further down.
        findViewById(R.id.lnl_schedule_template).findViewById(R.id.txt_value).setVisibility(View.GONE);
        findViewById(R.id.lnl_schedule_template).findViewById(R.id.txt_value).setVisibility(View.GONE);
        ((TextView) findViewById(R.id.pingmgmt_last_check_info).findViewById(R.id.txt_title)).setVisibility(View.GONE);
        findViewById(R.id.hint_pingmgmt_last_check_info).setVisibility(View.GONE);
        ((LinearLayout) findViewById(R.id.pingmgmt_last_checkresult)).setVisibility(View.GONE);

        ((TextView) findViewById(R.id.setting_info).findViewById(R.id.txt_title)).setText(R.string.title_pingservicemgmt_monitorlist);

        ((TextView) findViewById(R.id.cephosddaemonmgmt_server_ip)
                .findViewById(R.id.txt_field)).setText(R.string.field_title_pingmgmt_server_ip);
        // The server IP row is hidden, but its edit text is still filled and read back on save.
        // The IP therefore still reaches both the draft and the service model.
        findViewById(R.id.cephosddaemonmgmt_server_ip).setVisibility(View.GONE);
        ((TextView) findViewById(R.id.cephosddaemonmgmt_display_name)
                .findViewById(R.id.txt_field)).setText(R.string.field_title_cephosddaemonmgmt_display_name);
        ((TextView) findViewById(R.id.lnl_schedule_template)
                .findViewById(R.id.txt_field)).setText(R.string.field_title_scheduletemplate);
        ((TextView) findViewById(R.id.configure_notice_info)
                .findViewById(R.id.txt_title)).setText(_mContext.getString(R.string.field_title_configure_notice_info));

        edt_server_ip = findViewById(R.id.cephosddaemonmgmt_server_ip).findViewById(R.id.edt_value);
        edt_display_name = findViewById(R.id.cephosddaemonmgmt_display_name).findViewById(R.id.edt_value);
        // Points at the row's txt_field label, not its value view. The title set on it above is
        // overwritten by the joined template names at the end of this method.
        txt_schedule_template = findViewById(R.id.lnl_schedule_template).findViewById(R.id.txt_field);
        // Display names longer than 50 characters are cut off at input time.
        edt_display_name.setFilters(new InputFilter[]{new InputFilter.LengthFilter(50)});
        edt_display_name.setHint(R.string.hint_displayname);

        // When no draft is loaded, the apply-server-setting check below reads whatever a freshly
        // constructed model holds.
        _iismgmtCofigModel fileModel = new _iismgmtCofigModel();
        serverName = getIntent().getExtras().getString("ServerSeqId");
        serverIP = getIntent().getExtras().getString("ServerName");

        // Set from the extra first; a loaded draft overwrites it below.
        edt_server_ip.setText(serverIP);

        onShowContent_RPA();

        // A draft is read only when orgFileName is non-empty, and an empty string from read means
        // no draft exists yet.
        if (orgFileName != null && !orgFileName.equals("")) {
            String strJSON = read(serverName + orgFileName, monitorType);

            if (!strJSON.equals("")) {
                fileModel = gson.fromJson(strJSON, _iismgmtCofigModel.class);
                edt_server_ip.setText(clsCleanString.cleanString(fileModel.getServerIP()));
                edt_display_name.setText(clsCleanString.cleanString(fileModel.getDisplayServiceName()));
                txt_skill.setText(clsCleanString.cleanString(fileModel.getSkillName()));
                txt_keywords.setText(clsCleanString.cleanString(fileModel.getSkillkeywords()));
                // The RPA listener is already attached here, so a draft value that changes the
                // switch goes through it.
                switch_enablerpa.setChecked(fileModel.getEnableRPA().equals("Y"));
            }
        }

        if (findViewById(R.id.lnl_schedule_template) != null) {
            findViewById(R.id.lnl_schedule_template).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // changePage saves the current input into the draft before it opens the
                    // template picker, so nothing typed so far is lost.
                    changePage(ScheduleTemplate_SelectContent.class);
                }
            });
        }

        // When the switch is on, the settings content is hidden. The listener below keeps the two
        // in sync after that.
        boolean enable = fileModel.getApplyServerSetting().equals("Y");
        ((TextView) findViewById(R.id.swh_applyhost_monitorseting)
                .findViewById(R.id.txt_field)).setText(_mContext.getString(R.string.field_server_apply_monitor_settings));
        findViewById(R.id.lnl_settings_content).setVisibility(enable ? View.GONE : View.VISIBLE);

        ((Switch) findViewById(R.id.swh_applyhost_monitorseting)
                .findViewById(R.id.swh_active)).setChecked(enable);

        ((Switch) findViewById(R.id.swh_applyhost_monitorseting)
                .findViewById(R.id.swh_active)).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                findViewById(R.id.lnl_settings_content).setVisibility(isChecked ? View.GONE : View.VISIBLE);
            }
        });

        // Joins the template names with commas. For example, two templates named "Daily" and
        // "Weekly" give "Daily,Weekly". An entry whose name cannot be read is logged and skipped.
        String names = "";
        for (int i = 0; i < TemplateScheduleModelSet.length(); i++) {
            try {
                if (!names.equals("")) {
                    names += ",";
                }
                names += TemplateScheduleModelSet.getJSONObject(i).getString("TemplateScheduleName");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        txt_schedule_template.setText(names);
    }

    @Override
    protected void changePage(Class tempClass) {
        if (RequirementValidation()) {
            Intent intent = new Intent(_mContext, tempClass);
            try {
                String strJSON = read(serverName + orgFileName, monitorType);
                intent.putExtra("ServerSeqId", serverName);
                intent.putExtra("Application_Pool", orgFileName);
                intent.putExtra("Org_Application_Pool", orgFileName);

                intent.putExtra("ServerInfo", ServerInfo.toString());
                intent.putExtra("MonitorType", monitorType);
                intent.putExtra("isModify", isModify);
                intent.putExtra("firstTime", firstTime);
                intent.putExtra("isCreateMode", true);
                ArrayList<String> templates = new ArrayList<>();
                for (int i = 0; i < TemplateScheduleIdSet.length(); i++) {
                    // A non-numeric id makes getInt throw. The outer catch then skips the
                    // remaining extras and the draft save.
                    templates.add(String.valueOf(TemplateScheduleIdSet.getInt(i)));
                }
                intent.putExtra("TemplateIDs", templates);

                if (!strJSON.equals("")) {
                    _iismgmtCofigModel fileModel = gson.fromJson(strJSON, _iismgmtCofigModel.class);
                    fileModel.setServerIP(edt_server_ip.getText().toString());
                    fileModel.setDisplayServiceName(edt_display_name.getText().toString());
                    fileModel.setServerName(serverName);
                    fileModel.setApplyServerSetting(((Switch) findViewById(R.id.swh_applyhost_monitorseting)
                            .findViewById(R.id.swh_active)).isChecked() ? "Y" : "N");
                    save(fileModel, "", serverName + orgFileName, monitorType);
                } else {
                    if (!orgFileName.equals("")) {
                        _iismgmtCofigModel fileModel = new _iismgmtCofigModel();
                        fileModel.setServerIP(edt_server_ip.getText().toString());
                        fileModel.setDisplayServiceName(edt_display_name.getText().toString());
                        fileModel.setServerName(serverName);
                        fileModel.setPushUser(getLoginModel().getUserId());
                        fileModel.setPushUserName(getLoginModel().getUserName());
                        fileModel.setApplyServerSetting(((Switch) findViewById(R.id.swh_applyhost_monitorseting)
                                .findViewById(R.id.swh_active)).isChecked() ? "Y" : "N");
                        save(fileModel, "", serverName + orgFileName, monitorType);
                    }
                }
            } catch (Exception e) {
                CommonFunction.putWarnLog(e);
            }
            // The result comes back to case 13 in onActivityResult.
            startActivityForResult(intent, 13);
        }
    }

    @Override
    protected void resumeActionAfterAlert() {
    }

    @Override
    protected boolean RequirementValidation() {
        return true;
    }

    @Override
    public void onSaveEvent() {
        if (RequirementValidation()) {
            // The label is zero-padded to two digits, so with monitorType 22 it ends in "_22",
            // while a type of 5 would end in "_05".
            sendGAEvent(_mContext.getString(R.string.category_button), String.format("%s_%02d", _mContext.getString(R.string.label_host_service_add), monitorType),
                    _mContext.getString(R.string.action_host_service_add));
            // The menu stays disabled until the POST worker finishes. In create mode the activity
            // finishes instead.
            setMenuClickEnable(false);

            _iismgmtCofigModel fileModel = new _iismgmtCofigModel();

            // Loading the draft first keeps fields that are not on the form, such as the service
            // seq id, the monitor and auto-start flags, and the skill name.
            if (!(orgFileName == null || orgFileName.equals(""))) {
                String strJSON = read(serverName + orgFileName, monitorType);

                if (!strJSON.equals("")) {
                    fileModel = gson.fromJson(strJSON, _iismgmtCofigModel.class);
                }
            }

            fileModel.setServerIP(edt_server_ip.getText().toString());
            fileModel.setDisplayServiceName(edt_display_name.getText().toString());
            fileModel.setServerName(serverName);
            fileModel.setApplyServerSetting(((Switch) findViewById(R.id.swh_applyhost_monitorseting)
                    .findViewById(R.id.swh_active)).isChecked() ? "Y" : "N");
            // The current input is saved before sending. If the POST fails, the draft still holds
            // what was typed.
            save(fileModel, "", serverName + orgFileName, monitorType);

            _ServiceInfosModel serviceModel = new _ServiceInfosModel();
            serviceModel.setServerIP(fileModel.getServerIP());
            // An empty display name falls back to the IP text plus "_Ceph". For example, "host1"
            // becomes "host1_Ceph".
            if (fileModel.getDisplayServiceName().equals("")) {
                serviceModel.setDisplayServiceName(edt_server_ip.getText().toString() + "_Ceph");
            } else {
                serviceModel.setDisplayServiceName(fileModel.getDisplayServiceName());
            }
            serviceModel.setServiceSeqId(fileModel.getServiceSeqId());
            serviceModel.setEnableMonitor(fileModel.getMonitorEnable());
            serviceModel.setServiceType(monitorType + "");
            serviceModel.setAutoStart(fileModel.getAutoStart());
            // Integer.parseInt throws NumberFormatException for a non-numeric serverName, and it
            // is not caught here.
            serviceModel.setServerSeqId(Integer.parseInt(serverName));
            serviceModel.setApplyServerSetting(fileModel.getApplyServerSetting());

            onSaveEvent_RPA(serviceModel);

            // The ids are sent as strings; an id that cannot be read is logged and left out.
            ArrayList<String> templates = new ArrayList<>();
            for (int i = 0; i < TemplateScheduleIdSet.length(); i++) {
                try {
                    templates.add(String.valueOf(TemplateScheduleIdSet.getInt(i)));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            serviceModel.setTemplateScheduleIdSet(templates);
            jsonData = gson.toJson(serviceModel);

            // Editing an existing service POSTs it to "serviceinfos". On success the draft is
            // removed and the activity finishes with RESULT_FIRST_USER; on failure it stays open.
            if (!isCreateMode) {
                showProcess(_mContext.getString(R.string.title_footer_message_savedata));
                Start(new Thread(new Runnable() {
                    public void run() {
                        try {
                            mUrl = "serviceinfos";
                            // A null result or an "Error" key skips the delete and finish. The
                            // code then only hides the progress and re-enables the menu, so the
                            // user can try again.
                            JSONObject result = onCallAPIProcess(ICommonFunction.httpType.Post, mUrl, new JSONObject(jsonData));

                            if (result != null && !result.has("Error")) {
                                try {
                                    // Builds the same draft file name that onCancelEvent deletes.
                                    deleteFile(serverName + orgFileName + monitorType + ".txt");
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }

                                setResult(RESULT_FIRST_USER);
                                finish();
                            }
                        } catch (JSONException e) {
                            CommonFunction.putWarnLog(e);
                        }
                        // Runs on the worker thread after the success path as well, after finish()
                        // has already been requested.
                        hideProcess();
                        setMenuClickEnable(true);
                    }
                }));
            } else {
                // Create mode makes no network call. The draft is deleted immediately, and the
                // full record, including the template objects, is returned as JSON in
                // "ServiceInfo" with RESULT_OK.
                try {
                    deleteFile(serverName + orgFileName + monitorType + ".txt");
                } catch (Exception e) {
                    e.printStackTrace();
                }

                ArrayList<_ScheduleTemplateModel> templateModels = new ArrayList<>();
                for (int i = 0; i < TemplateScheduleModelSet.length(); i++) {
                    try {
                        // getString on an element that is a JSON object returns its JSON text,
                        // which gson parses back into a template model.
                        templateModels.add(gson.fromJson(TemplateScheduleModelSet.getString(i), _ScheduleTemplateModel.class));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                serviceModel.setTemplateScheduleModelSet(templateModels);

                Intent intent = new Intent();
                intent.putExtra("ServiceInfo", gson.toJson(serviceModel));
                setResult(RESULT_OK, intent);
                finish();
            }
        }
    }

    @Override
    public void onCancelEvent() {
        try {
            // This file name is the draft's: serverName, then orgFileName, then monitorType, then
            // ".txt". Any error is shown as a toast and cancel still proceeds.
            deleteFile(serverName + orgFileName + monitorType + ".txt");
        } catch (Exception e) {
            Toast.makeText(this, e.getMessage(), Toast.LENGTH_SHORT).show();
        }

        // The caller receives RESULT_CANCELED even when the draft could not be deleted.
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
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (data != null && resultCode == RESULT_OK) {
            String[] templates;
            switch (requestCode) {
                case 13:
                    if (data.hasExtra("TemplateScheduleStringArray")) {
                        // Both arrays are reset together, so the picker's array fully replaces
                        // earlier choices, and an empty array clears them.
                        TemplateScheduleIdSet = new JSONArray();
                        TemplateScheduleModelSet = new JSONArray();
                        templates = data.getStringArrayExtra("TemplateScheduleStringArray");
                        String names = "";
                        for (int i = 0; i < templates.length; i++) {
                            try {
                                JSONObject obj = new JSONObject(templates[i]);
                                TemplateScheduleModelSet.put(obj);
                                TemplateScheduleIdSet.put(obj.getInt("TemplateScheduleId"));
                                if (!names.equals("")) {
                                    names += ",";
                                }
                                names += obj.getString("TemplateScheduleName");
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                        txt_schedule_template.setText(names);
                    }
                    break;
                case REQUEST_SELECT_SKILL_DETAIL:
                    if (data.hasExtra("robot_id")) {
                        // This text is what onSaveEvent_RPA later sends as the skill name,
                        // alongside the ids stored just below.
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
