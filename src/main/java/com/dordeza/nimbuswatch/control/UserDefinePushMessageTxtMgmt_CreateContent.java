/*
 * Builds and saves a folder-based service configuration of service type 36 for one server. The
 * configuration covers a folder path, a display name, an include-subfolders switch, schedule
 * templates, an apply-server-settings switch, filter conditions and optional RPA skill data.
 * onCreate reads the ServerInfo extra into the schedule template arrays. onShowContent then fills
 * the form and, when an earlier draft exists, loads it from read(serverName + orgFileName,
 * monitorType). changePage saves a draft before opening the schedule or filter screens, and
 * onActivityResult merges what they return. onSaveEvent turns the form into a _ServiceInfosModel.
 * It posts that model to "serviceinfos" when not in create mode, or to "ServiceTestConnect" in
 * create mode, where it also hands the model back to the caller.
 */
package com.dordeza.nimbuswatch.control;

import android.content.Intent;
import android.content.res.Configuration;
import android.text.InputFilter;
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
import com.dordeza.nimbuswatch.common.clsCleanString;
import com.dordeza.nimbuswatch.interfaces.ICommonFunction;
import com.dordeza.nimbuswatch.interfaces.ICommonValues;
import com.dordeza.nimbuswatch.interfaces.IContentCreateEvent;
import com.dordeza.nimbuswatch.menu._createEventMenu;
import com.dordeza.nimbuswatch.model._ScheduleTemplateModel;
import com.dordeza.nimbuswatch.model._ServiceInfosModel;
import com.dordeza.nimbuswatch.model._iismgmtCofigModel;
import com.dordeza.nimbuswatch.model._loginModel;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UserDefinePushMessageTxtMgmt_CreateContent extends _createEventMenu implements IContentCreateEvent {
    /**
     * Holds the "ServerSeqId" extra, not a display name. It is the prefix of every draft key, and
     * onSaveEvent parses it with Integer.parseInt, so non-numeric text throws there.
     */
    private String serverName;
    /**
     * Folder path that keys the current draft. It starts as the "Application_Pool" extra, and
     * changePage moves it to the typed path after saving a draft. When it is null or "",
     * onShowContent loads nothing.
     */
    private String orgFileName;
    TextView txt_schedule_template;
    /**
     * JSON objects carrying at least TemplateScheduleName. It is rebuilt together with
     * TemplateScheduleIdSet when a template pick returns, and stays null when ServerInfo lacks the
     * key.
     */
    private JSONArray TemplateScheduleModelSet;
    /**
     * Integer template ids, kept in the same order as TemplateScheduleModelSet. They are sent as
     * "TemplateIDs" strings and saved as the model's TemplateScheduleIdSet.
     */
    private JSONArray TemplateScheduleIdSet;
    /**
     * False when the extra is absent. It selects which endpoint onSaveEvent posts to and what
     * result the caller receives.
     */
    private boolean isCreateMode;
    /**
     * Parsed from the "ServerInfo" extra. Its string form is forwarded to child screens, and it
     * supplies ServerName, DomainUserId, DomainPWD and Domain for the save payload.
     */
    private JSONObject ServerInfo;
    /**
     * Set inside each worker thread just before its API call.
     */
    private String mUrl;
    // service type of the user-defined TXT push message monitor
    private int monitorType = 36;
    /**
     * gson serialisation of the service model. It is written on the UI thread before the worker
     * starts and reparsed inside the worker.
     */
    private String jsonData;
    /**
     * Only forwarded as an extra by changePage; nothing here changes it.
     */
    private boolean isModify = false;
    private boolean firstTime = true;
    /**
     * Filter JSON keyed by the negative random ids made in onActivityResult. Because HashMap
     * iteration order is unspecified, the saved FileTimeFilterCondition array need not follow the
     * order in which filters were added.
     */
    private HashMap<Integer, JSONObject> FilterDataMap;
    EditText edt_folder_path;
    EditText edt_display_name;
    Switch swh_contain_subfolder;
    /**
     * RobotId, RobotName and SkillId stay as they are until a skill pick returns, and
     * onSaveEvent_RPA copies them unchanged.
     */
    String RobotId = "";
    String RobotName = "";
    String SkillId = "";

    @Override
    protected void onCreate() {
        // Must come before every findViewById call in onShowContent and onShowContent_RPA.
        setContentView(R.layout.content_userdefinepushmessagetxt_editpanel);
        // Created before onActivityResult or addCondition can put filters into it.
        FilterDataMap = new HashMap<Integer, JSONObject>();
        isCreateMode = this.getIntent().getBooleanExtra("isCreateMode", false);
        try {
            // If parsing fails, the warning is logged and ServerInfo and both template arrays are
            // left null.
            this.ServerInfo = new JSONObject(getIntent().getStringExtra("ServerInfo"));
            // isNull is true both for a missing key and for a JSON null, so the field stays unset
            // in either case.
            if (!ServerInfo.isNull("TemplateScheduleModelSet"))
                this.TemplateScheduleModelSet = ServerInfo.getJSONArray("TemplateScheduleModelSet");
            if (!ServerInfo.isNull("TemplateScheduleIdSet"))
                this.TemplateScheduleIdSet = ServerInfo.getJSONArray("TemplateScheduleIdSet");
        } catch (JSONException e) {
            CommonFunction.putWarnLog(e);
        }
        // The same "Application_Pool" key is what changePage sends to child screens, carrying the
        // typed folder path.
        this.orgFileName = this.getIntent().getExtras().getString("Application_Pool");
        // orgFileName has to be set before onShowContent, because it decides whether a draft is
        // loaded.
        this.onShowDirection();
        this.onShowContent();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {

        super.onConfigurationChanged(newConfig);

        // Neither branch does anything, so only the super call has an effect.
        switch (newConfig.orientation) {
            case Configuration.ORIENTATION_LANDSCAPE:
                break;

            default:
                break;
        }
    }

    /**
     * The RPA-enable row. Its swh_active, txt_value and txt_field2 views are reused as the RPA
     * switch, the skill name and the skill label.
     */
    View configurepanel_campid;
    Switch switch_enablerpa;
    /**
     * Both listeners are kept in fields so the change listener can detach and reattach itself
     * around programmatic setChecked calls.
     */
    View.OnClickListener onCheckedRPAListener;
    CompoundButton.OnCheckedChangeListener onCheckedChangeRPAListener;
    TextView txt_service_name;
    TextView txt_skill;
    View configurepanel_keywords;
    EditText txt_keywords;
    /**
     * Labels the RPA rows, binds their views and matches their visibility to the switch state
     * before attaching the change listener. onShowContent calls it before applying a draft, so
     * txt_skill, txt_keywords and switch_enablerpa already exist when the draft values are
     * written.
     */
    public void onShowContent_RPA() {
        ((TextView) this.findViewById(R.id.configurepanel_rpaenable).findViewById(R.id.txt_field)).setText(_mContext.getString(R.string.field_setting_rpaevent));
        ((TextView) this.findViewById(R.id.configurepanel_rpaenable).findViewById(R.id.txt_field2)).setText(_mContext.getString(R.string.field_setting_skill));
        ((TextView) this.findViewById(R.id.configurepanel_keywords).findViewById(R.id.txt_field)).setText(_mContext.getString(R.string.field_setting_keywords));

        configurepanel_campid = this.findViewById(R.id.configurepanel_rpaenable);
        configurepanel_keywords = this.findViewById(R.id.configurepanel_keywords);
        switch_enablerpa = ((Switch) configurepanel_campid.findViewById(R.id.swh_active));
        txt_keywords = (EditText) configurepanel_keywords.findViewById(R.id.edt_value);

        txt_skill = (TextView) configurepanel_campid.findViewById(R.id.txt_value);
        // other_setting_content2 is shown only when the string returned for key "RPAEnable"
        // contains "Y".
        if (cf.read(_mContext, "RPAEnable", 103).contains("Y")) {
            this.findViewById(R.id.other_setting_content2).setVisibility(View.VISIBLE);
        }
        else {
            this.findViewById(R.id.other_setting_content2).setVisibility(View.GONE);
        }
        // Opens the skill picker with REQUEST_SELECT_SKILL_DETAIL. onActivityResult fills RobotId, RobotName,
        // SkillId, the skill name and the keywords from its result.
        onCheckedRPAListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The current SkillId is passed as "robot_skill", the same key the result is read
                // back from in onActivityResult.
                Intent intent = new Intent(_mContext, RPADetailContent_SelectList.class);
                intent.putExtra("title", _mContext.getString(R.string.field_setting_skill));
                intent.putExtra("MonitorType", monitorType);
                intent.putExtra("ServerInfo", ServerInfo.toString());
                intent.putExtra("robot_skill", SkillId);
                intent.putExtra("isCreateMode", true);
                startActivityForResult(intent, REQUEST_SELECT_SKILL_DETAIL);
            }
        };

            // Matches the rows to the switch's current state once, because the change listener is
            // not attached yet.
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
            // Runs on a new thread that only posts back to _mHandler, so the body runs later on
            // the handler's thread. Turning the switch on while the account's RPAEnable is "N"
            // asks for confirmation. Turning it on otherwise shows the skill, keywords and label
            // and makes the row open the picker. Turning it off hides them and removes the click.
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
                                        // Any value other than exactly "N" counts as already
                                        // enabled and skips the dialog.
                                        if (getLoginModel().getRPAEnable().equals("N")) {
                                            showSimpleDialog(R.string.field_setting_enablerpa, R.string.field_setting_enablerpa_desc, new _dialogCommonFunction.dialogSimpleCallback() {
                                                @Override
                                                public void onCancelClick() {
                                                    // Detaching, reverting and reattaching keeps the
                                                    // revert from re-entering this listener and opening
                                                    // the dialog again.
                                                    buttonView.setOnCheckedChangeListener(null);
                                                    buttonView.setChecked(!isChecked);
                                                    buttonView.setOnCheckedChangeListener(onCheckedChangeRPAListener);
                                                }

                                                @Override
                                                public void onOkClick() {
                                                    // OK enables the account's RPA in create mode
                                                    // too.
                                                    {
                                                        // Shows progress, disables the switch and detaches
                                                        // the listener while the request runs, so the user
                                                        // cannot toggle it mid-request.
                                                        showProcess(_mContext.getString(R.string.title_footer_message_savedata));
                                                        buttonView.setEnabled(false);;
                                                        buttonView.setOnCheckedChangeListener(null);;
                                                        Start(new Thread(new Runnable() {
                                                            @Override
                                                            public void run() {
                                                                try {
                                                                    _loginModel loginModel = getLoginModel();
                                                                    loginModel.setRPAEnable("Y");
                                                                    loginModel.setCAMPID(loginModel.getCAMPID());
                                                                    // PUT to "users/<UserSeqId>" with the login model
                                                                    // converted by gson to JSON. Success here, as in
                                                                    // onSaveEvent, means a non-null response without an
                                                                    // "Error" key.
                                                                    JSONObject returnJSONObject = onCallAPIProcess(ICommonFunction.httpType.Put, "users/" + loginModel.getUserSeqId(), new JSONObject(ICommonValues.gson.toJson(loginModel)));
                                                                    if (returnJSONObject != null && !returnJSONObject.has("Error")) {
                                                                        try {
                                                                            loginModel.setRPAEnable("Y");
                                                                            // The login model is saved locally only after the
                                                                            // server accepted the change.
                                                                            saveLoginModel(loginModel);
                                                                            _mHandler.post(new Runnable() {
                                                                                @Override
                                                                                public void run() {
                                                                                    txt_skill.setVisibility(View.VISIBLE);
                                                                                    configurepanel_keywords.setVisibility(View.VISIBLE);
                                                                                    configurepanel_campid.findViewById(R.id.txt_field2).setVisibility(View.VISIBLE);
                                                                                    findViewById(R.id.configurepanel_rpaenable).setOnClickListener(onCheckedRPAListener);
                                                                                    // Reapplies the checked state without firing the
                                                                                    // listener, then re-enables the switch.
                                                                                    buttonView.setOnCheckedChangeListener(null);
                                                                                    buttonView.setChecked(isChecked);
                                                                                    buttonView.setEnabled(true);;
                                                                                    buttonView.setOnCheckedChangeListener(onCheckedChangeRPAListener);
                                                                                }
                                                                            });
                                                                        } catch (Exception e) {
                                                                            CommonFunction.putWarnLog(e);
                                                                        }
                                                                    } else {
                                                                        // On failure the switch goes back to its previous
                                                                        // state, the listener returns and a failure notice
                                                                        // is shown.
                                                                        _mHandler.post(new Runnable() {
                                                                            @Override
                                                                            public void run() {
                                                                                buttonView.setOnCheckedChangeListener(null);
                                                                                buttonView.setChecked(!isChecked);
                                                                                buttonView.setOnCheckedChangeListener(onCheckedChangeRPAListener);
                                                                                buttonView.setEnabled(true);;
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
            // Attached after the initial sync above, so that sync does not fire it. A later
            // setChecked that changes the state, such as the draft load in onShowContent, does
            // fire it and can open the enable dialog.
            switch_enablerpa.setOnCheckedChangeListener(onCheckedChangeRPAListener);

    }

    /**
     * Copies the RPA state into the service model. RobotId, RobotName and SkillId stay "" until a
     * skill is picked through REQUEST_SELECT_SKILL_DETAIL.
     */
    public void onSaveEvent_RPA(_ServiceInfosModel serviceInfosModel) {
        if (switch_enablerpa.isChecked()) {
            serviceInfosModel.setEnableRPA("Y");
        } else {
            serviceInfosModel.setEnableRPA("N");
        }
        serviceInfosModel.setRobotId(RobotId);
        serviceInfosModel.setRobotName(RobotName);
        serviceInfosModel.setSkillId(SkillId);
        // The skill name and keywords come from the visible text, which the draft or the picker
        // filled.
        serviceInfosModel.setSkillName(txt_skill.getText().toString());
        serviceInfosModel.setSkillkeywords(txt_keywords.getText().toString());
    }

    @Override
    public void onShowContent() {
        this.findViewById(R.id.im_showpassword).setVisibility(View.VISIBLE);
        // The template row's txt_value is hidden because its txt_field, labelled below, is bound
        // as txt_schedule_template and later shows the template names in place of the label.
        this.findViewById(R.id.lnl_schedule_template).findViewById(R.id.txt_value).setVisibility(View.GONE);

        this.findViewById(R.id.websitemgmt_last_check_info).setVisibility(View.GONE);
        this.findViewById(R.id.hint_websitemgmt_last_check_info).setVisibility(View.GONE);
        this.findViewById(R.id.websitemgmt_last_checkresult).setVisibility(View.GONE);
        this.findViewById(R.id.im_showpassword).setVisibility(View.VISIBLE);

        ((TextView) this.findViewById(R.id.setting_info).findViewById(R.id.txt_title)).setText(R.string.title_userdefinepushmessagetxtmgmt_monitorlist);
        ((TextView) this.findViewById(R.id.setting_info).findViewById(R.id.txt_desc)).setText(R.string.title_userdefinepushmessagemgmt_txt_desc);
        ((TextView) this.findViewById(R.id.setting_info).findViewById(R.id.txt_desc)).setVisibility(View.VISIBLE);
        ((TextView) this.findViewById(R.id.filetimemgmt_folderpath).findViewById(R.id.txt_field)).setText(_mContext.getString(R.string.field_folder_path));
        ((TextView) this.findViewById(R.id.lnl_schedule_template).findViewById(R.id.txt_field)).setText(R.string.field_title_scheduletemplate);
        ((TextView) this.findViewById(R.id.configure_notice_info).findViewById(R.id.txt_title)).setText(this._mContext.getString(R.string.field_title_configure_notice_info));
        ((TextView) this.findViewById(R.id.filetimemgmt_displayname).findViewById(R.id.txt_field)).setText(_mContext.getString(R.string.field_monitor_name));
        ((TextView) this.findViewById(R.id.filetimemgmt_contain_subfolder).findViewById(R.id.txt_field)).setText(_mContext.getString(R.string.field_contain_subfolders));

        ((LinearLayout) this.findViewById(R.id.windows_permission_content)).setVisibility(View.GONE);
        ((TextView) this.findViewById(R.id.userdefinepushmessagetxtmgmt_hintt).findViewById(R.id.txt_hint)).setText(R.string.title_userdefinepushmessagemgmt_txt_desc_footer);

        edt_folder_path = (EditText) this.findViewById(R.id.filetimemgmt_folderpath).findViewById(R.id.edt_value);
        edt_display_name = (EditText) this.findViewById(R.id.filetimemgmt_displayname).findViewById(R.id.edt_value);
        txt_schedule_template = (TextView) this.findViewById(R.id.lnl_schedule_template).findViewById(R.id.txt_field);
        swh_contain_subfolder = (Switch) this.findViewById(R.id.filetimemgmt_contain_subfolder).findViewById(R.id.swh_active);
        edt_folder_path.setHint(R.string.hint_folderpath);
        edt_display_name.setHint(R.string.hint_displayname);

        // LengthFilter caps typed input at 300 characters for the path and 50 for the display
        // name.
        edt_folder_path.setFilters(new InputFilter[]{new InputFilter.LengthFilter(300)});
        edt_display_name.setFilters(new InputFilter[]{new InputFilter.LengthFilter(50)});

      // A fresh model supplies the defaults used when no draft exists, including the subfolder
      // switch and the apply-server-settings flag read later.
      _iismgmtCofigModel iismgmtCofigModel = new _iismgmtCofigModel();
        serverName = this.getIntent().getExtras().getString("ServerSeqId");
        // The switch is checked only when the default value equals exactly "true".
        swh_contain_subfolder.setChecked(Boolean.valueOf(iismgmtCofigModel.getFileTimeContainsubfolders().equals("true")));
        // Must run before the draft is applied, because the draft writes into the RPA views this
        // call binds.
        onShowContent_RPA();
        if (this.orgFileName != null && !this.orgFileName.equals("")) {
            // The draft key is the server id plus the folder path. For example, "12" and "C:/logs"
            // give "12C:/logs", read under monitorType 36. An empty result leaves the defaults in
            // place.
            String jsonresult = read(this.serverName + this.orgFileName, monitorType);
            if (!jsonresult.equals("")) {
                iismgmtCofigModel = gson.fromJson(jsonresult, _iismgmtCofigModel.class);
                edt_folder_path.setText(clsCleanString.cleanString(iismgmtCofigModel.getFileTimeFolderPath()));
                edt_display_name.setText(clsCleanString.cleanString(iismgmtCofigModel.getDisplayServiceName()));
                // Boolean.valueOf(String) is true only for "true" in any letter case; any other
                // value, null included, gives false.
                swh_contain_subfolder.setChecked(Boolean.valueOf(iismgmtCofigModel.getFileTimeContainsubfolders()));

                txt_skill.setText(clsCleanString.cleanString(iismgmtCofigModel.getSkillName()));
                txt_keywords.setText(clsCleanString.cleanString(iismgmtCofigModel.getSkillkeywords()));
                switch_enablerpa.setChecked(iismgmtCofigModel.getEnableRPA().equals("Y"));
            }
        }

        // The template row opens the schedule picker, but only after changePage validates the form
        // and saves a draft.
        if (this.findViewById(R.id.lnl_schedule_template) != null)
            this.findViewById(R.id.lnl_schedule_template).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    changePage(ScheduleTemplate_SelectContent.class);
                }
            });
        // A "Y" from the draft or the default model hides lnl_settings_content. After that, the
        // switch toggles the block directly: checked hides it, unchecked shows it.
        Boolean isApplyServerSetting = iismgmtCofigModel.getApplyServerSetting().equals("Y");
        ((TextView) this.findViewById(R.id.swh_applyhost_monitorseting).findViewById(R.id.txt_field)).setText(this._mContext.getString(R.string.field_server_apply_monitor_settings));
        this.findViewById(R.id.lnl_settings_content).setVisibility(!isApplyServerSetting ? View.VISIBLE : View.GONE);
        ((Switch) this.findViewById(R.id.swh_applyhost_monitorseting).findViewById(R.id.swh_active)).setChecked(isApplyServerSetting);
        ((Switch) this.findViewById(R.id.swh_applyhost_monitorseting).findViewById(R.id.swh_active)).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                findViewById(R.id.lnl_settings_content).setVisibility(isChecked ? View.GONE : View.VISIBLE);
            }
        });

        String scheduleTemplate = "";
        // Joins the template names with commas. For example, "Daily" and "Weekend" give
        // "Daily,Weekend".
        for (int i = 0; i < this.TemplateScheduleModelSet.length(); i++) {
            try {
                if (!scheduleTemplate.equals(""))
                    scheduleTemplate += ",";
                scheduleTemplate += TemplateScheduleModelSet.getJSONObject(i).getString("TemplateScheduleName");

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        txt_schedule_template.setText(scheduleTemplate);
    }

    /**
     * Validates the form, saves the draft under the typed folder path and opens cls with the
     * current state as extras. Template and filter results come back through onActivityResult.
     */
    @Override
    protected void changePage(Class cls) {

        if (this.RequirementValidation()) {
            Intent intent = new Intent(_mContext, cls);
            try {
                String folderPath = edt_folder_path.getText().toString();
                // The lookup uses the old key, before orgFileName is moved to the typed path
                // below.
                String jsonresult = read(this.serverName + this.orgFileName, monitorType);
                intent.putExtra("ServerSeqId", this.serverName);
                // The typed path goes as "Application_Pool" and the previous key as
                // "Org_Application_Pool".
                intent.putExtra("Application_Pool", folderPath);
                intent.putExtra("Org_Application_Pool", this.orgFileName);
                intent.putExtra("ServerInfo", ServerInfo.toString());
                intent.putExtra("MonitorType", monitorType);
                intent.putExtra("isModify", isModify);
                intent.putExtra("firstTime", firstTime);
                intent.putExtra("isCreateMode", true);
                ArrayList<String> templateIDs = new ArrayList<String>();
                // A non-integer id throws JSONException. The outer catch logs it, skips the rest
                // of the extras and the draft save, and the screen is still started below.
                for (int i = 0; i < TemplateScheduleIdSet.length(); i++) {
                    templateIDs.add(String.valueOf(TemplateScheduleIdSet.getInt(i)));
                }
                intent.putExtra("TemplateIDs", templateIDs);
                // An existing draft keeps its other fields and only the form values are
                // overwritten. A new draft also records the pushing user's id and name from the
                // login model.
                if (!jsonresult.equals("")) {
                    _iismgmtCofigModel iismgmtCofigModel = gson.fromJson(jsonresult, _iismgmtCofigModel.class);
                    iismgmtCofigModel.setFileTimeFolderPath(edt_folder_path.getText().toString());
                    iismgmtCofigModel.setDisplayServiceName(edt_display_name.getText().toString());
                    iismgmtCofigModel.setFileTimeContainsubfolders(String.valueOf(swh_contain_subfolder.isChecked()));
                    iismgmtCofigModel.setServerName(this.serverName);
                    iismgmtCofigModel.setApplyServerSetting(((Switch) this.findViewById(R.id.swh_applyhost_monitorseting).findViewById(R.id.swh_active)).isChecked() ? "Y" : "N");
                    // Moving orgFileName makes later reads and the cancel cleanup use the new key.
                    // A draft stored under an older, different path is not touched here.
                    this.orgFileName = folderPath;
                    save(iismgmtCofigModel, "", this.serverName + folderPath, monitorType);
                } else {
                    if (!folderPath.equals("")) {
                        _iismgmtCofigModel iismgmtCofigModel = new _iismgmtCofigModel();
                        iismgmtCofigModel.setFileTimeFolderPath(edt_folder_path.getText().toString());
                        iismgmtCofigModel.setDisplayServiceName(edt_display_name.getText().toString());
                        iismgmtCofigModel.setFileTimeContainsubfolders(String.valueOf(swh_contain_subfolder.isChecked()));
                        iismgmtCofigModel.setServerName(this.serverName);
                        iismgmtCofigModel.setPushUser(getLoginModel().getUserId());
                        iismgmtCofigModel.setPushUserName(getLoginModel().getUserName());
                        iismgmtCofigModel.setApplyServerSetting(((Switch) this.findViewById(R.id.swh_applyhost_monitorseting).findViewById(R.id.swh_active)).isChecked() ? "Y" : "N");
                        this.orgFileName = folderPath;
                        save(iismgmtCofigModel, "", this.serverName + folderPath, monitorType);
                    }
                }
            } catch (Exception e) {
                CommonFunction.putWarnLog(e);
            }
            // Comparing simple names picks request code 13, which onActivityResult treats as a
            // template pick, for the schedule screen, and REQUEST_ADD_FILTER for any other class.
            if (cls.getSimpleName().equals(ScheduleTemplate_SelectContent.class.getSimpleName()))
                startActivityForResult(intent, 13);
            else startActivityForResult(intent, REQUEST_ADD_FILTER);
        }
    }

    /**
     * Inflates a row with the filter text and a delete icon, then stores json under ID. Tapping
     * the icon drops that ID from FilterDataMap, so the filter is not saved. Reusing an ID
     * replaces the earlier filter.
     */
    public void addCondition(final int ID, String showFilterString, JSONObject json) {
        LinearLayout item = (LinearLayout) getLayoutInflater().inflate(R.layout.listview_row_editbutton, null);
        ((TextView) item.findViewById(R.id.txt_field)).setTextAppearance(_mContext, R.style.text_content_value_edit);
        ((TextView) item.findViewById(R.id.txt_field)).setText(showFilterString);
        ImageView img_touch = (ImageView) item.findViewById(R.id.img_touch);
        json.toString();
        img_touch.setImageResource(R.drawable.ic_btn_deletelist);
        img_touch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FilterDataMap.remove(ID);
            }
        });
        FilterDataMap.put(ID, json);
    }

    @Override
    public void onSaveEvent() {
        if (this.RequirementValidation()) {
            // The label is the host-service-add text plus the type padded to two digits. With
            // monitorType 36 it ends in "_36"; a type of 5 would give "_05".
            sendGAEvent(_mContext.getString(R.string.category_button),
                    String.format("%s_%02d", _mContext.getString(R.string.label_host_service_add), monitorType),
                    _mContext.getString(R.string.action_host_service_add));
            // The menu stays disabled until the worker thread re-enables it.
            setMenuClickEnable(false);
            String folderPath = edt_folder_path.getText().toString();
            _iismgmtCofigModel iismgmtCofigModel = new _iismgmtCofigModel();
            // Starting from the draft carries over fields the form never shows, such as
            // ServiceSeqId, MonitorEnable, AutoStart and the FileTime type and limits.
            if (this.orgFileName != null && !this.orgFileName.equals("")) {
                String jsonresult = read(this.serverName + this.orgFileName, monitorType);
                if (!jsonresult.equals("")) {
                    iismgmtCofigModel = gson.fromJson(jsonresult, _iismgmtCofigModel.class);
                }
            }
            iismgmtCofigModel.setFileTimeFolderPath(edt_folder_path.getText().toString());
            iismgmtCofigModel.setDisplayServiceName(edt_display_name.getText().toString());
            iismgmtCofigModel.setFileTimeContainsubfolders(String.valueOf(swh_contain_subfolder.isChecked()));
            iismgmtCofigModel.setServerName(this.serverName);
            // The file model takes ServerIP from the "ServerName" intent extra, while the service
            // model below takes it from ServerInfo's "ServerName".
            iismgmtCofigModel.setServerIP(getIntent().getStringExtra("ServerName"));
            iismgmtCofigModel.setApplyServerSetting(((Switch) this.findViewById(R.id.swh_applyhost_monitorseting).findViewById(R.id.swh_active)).isChecked() ? "Y" : "N");
            //FilterConditionSet
            JSONArray jsonArray = new JSONArray();
            for (Map.Entry<Integer, JSONObject> entry : FilterDataMap.entrySet()) {
                JSONObject theData = entry.getValue();
                jsonArray.put(theData);
            }
            iismgmtCofigModel.setFileTimeFilterCondition(jsonArray.toString());
            // The draft is saved under the current folder path before any network call, so it
            // survives a failed post.
            save(iismgmtCofigModel, "", this.serverName + folderPath, monitorType);
            _ServiceInfosModel serviceInfosModel = new _ServiceInfosModel();
            try {
                serviceInfosModel.setServerIP(ServerInfo.getString("ServerName"));
            } catch (JSONException e) {
                CommonFunction.putWarnLog(e);
            }
            serviceInfosModel.setServiceSeqId(iismgmtCofigModel.getServiceSeqId());
            serviceInfosModel.setEnableMonitor(iismgmtCofigModel.getMonitorEnable());
            serviceInfosModel.setServiceType(String.valueOf(monitorType));
            serviceInfosModel.setAutoStart(iismgmtCofigModel.getAutoStart());
            serviceInfosModel.setServerSeqId(Integer.parseInt(serverName));
            // An empty display name falls back to the folder path plus "_TXT_Push". For example,
            // "C:/logs" becomes "C:/logs_TXT_Push".
            if (iismgmtCofigModel.getDisplayServiceName().equals(""))
                serviceInfosModel.setDisplayServiceName(edt_folder_path.getText().toString() + "_TXT_Push");
            else
                serviceInfosModel.setDisplayServiceName(iismgmtCofigModel.getDisplayServiceName());
            serviceInfosModel.setFileTimeFolderPath(iismgmtCofigModel.getFileTimeFolderPath());
            serviceInfosModel.setFileTimeType(iismgmtCofigModel.getFileTimeType());
            serviceInfosModel.setFileTimeLimits(iismgmtCofigModel.getFileTimeLimits());
            serviceInfosModel.setFileTimeLimitsUnit(iismgmtCofigModel.getFileTimeLimitsUnit());
            serviceInfosModel.setFileTimeContainsubfolders(iismgmtCofigModel.getFileTimeContainsubfolders());
            serviceInfosModel.setApplyServerSetting(iismgmtCofigModel.getApplyServerSetting());
            serviceInfosModel.setFileTimeFilterCondition(iismgmtCofigModel.getFileTimeFilterCondition());
            onSaveEvent_RPA(serviceInfosModel);

            ArrayList<String> templateIDs = new ArrayList<String>();
            // An id that is not an integer is skipped on its own; the other ids are still
            // collected.
            for (int i = 0; i < TemplateScheduleIdSet.length(); i++) {
                try {
                    templateIDs.add(String.valueOf(TemplateScheduleIdSet.getInt(i)));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            serviceInfosModel.setTemplateScheduleIdSet(templateIDs);
            this.jsonData = gson.toJson(serviceInfosModel);
            // Edit mode posts to "serviceinfos" and returns RESULT_FIRST_USER. Create mode posts
            // to "ServiceTestConnect" and returns the full model with RESULT_OK.
            if (!isCreateMode) {
                showProcess(_mContext.getString(R.string.title_footer_message_savedata));
                Start(new Thread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            mUrl = "serviceinfos";
                            JSONObject serverInfoJSONObject = new JSONObject(jsonData);
                            // A missing credential key in ServerInfo throws JSONException. It is
                            // logged and the screen stays open.
                            serverInfoJSONObject.put("DomainUserId", ServerInfo.getString("DomainUserId"));
                            serverInfoJSONObject.put("DomainPWD", ServerInfo.getString("DomainPWD"));
                            serverInfoJSONObject.put("Domain", ServerInfo.getString("Domain"));
                            JSONObject returnJSONObject = onCallAPIProcess(ICommonFunction.httpType.Post, mUrl, serverInfoJSONObject);
                            // On a null response or an "Error" key, no result is set and the
                            // screen stays open for another try.
                            if (returnJSONObject != null && !returnJSONObject.has("Error")) {
                                if (!isCreateMode) {
                                    _ServiceInfosModel returnServerInfo = ICommonValues.gson.fromJson(returnJSONObject.toString(), _ServiceInfosModel.class);
                                }
                                try {
                                    // Removes the local file named serverName + folderPath +
                                    // monitorType + ".txt", ':' and '/' stripped, e.g. "12D\out36.txt".
                                    deleteFile(serverName + folderPath + monitorType + ".txt");
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                // RESULT_FIRST_USER (1) tells the caller the service
                                // was stored on the server.
                                setResult(RESULT_FIRST_USER);
                                finish();
                            }
                        } catch (JSONException e) {
                            CommonFunction.putWarnLog(e);
                        }
                        hideProcess();
                        setMenuClickEnable(true);
                    }
                }));
            } else {
                showProcess(_mContext.getString(R.string.title_footer_message_savedata));
                Start(new Thread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            // Declared final because it is built inside the worker thread's run
                            // method, which the whole create-mode call runs in.
                            final JSONObject serverInfoJSONObject = new JSONObject(jsonData);
                            serverInfoJSONObject.put("DomainUserId", ServerInfo.getString("DomainUserId"));
                            serverInfoJSONObject.put("DomainPWD", ServerInfo.getString("DomainPWD"));
                            serverInfoJSONObject.put("Domain", ServerInfo.getString("Domain"));
                            mUrl = "ServiceTestConnect";
                            JSONObject returnJSONObject = onCallAPIProcess(ICommonFunction.httpType.Post, mUrl, serverInfoJSONObject);
                            if (returnJSONObject != null && !returnJSONObject.has("Error")) {
                                try {
                                    // Same draft cleanup as in the edit branch, done only after a
                                    // successful response.
                                    deleteFile(serverName + folderPath + monitorType + ".txt");
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                // Each stored template element's string form is parsed by gson. An
                                // element that fails is left out.
                                ArrayList<_ScheduleTemplateModel> scheduleTemplateModels = new ArrayList<_ScheduleTemplateModel>();
                                for (int i = 0; i < TemplateScheduleModelSet.length(); i++) {
                                    try {
                                        scheduleTemplateModels.add(ICommonValues.gson.fromJson(TemplateScheduleModelSet.getString(i), _ScheduleTemplateModel.class));
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                }
                                serviceInfosModel.setTemplateScheduleModelSet(scheduleTemplateModels);
                                Intent resultIntent = new Intent();
                                // The caller receives the whole service model, templates included,
                                // as JSON under "ServiceInfo".
                                resultIntent.putExtra("ServiceInfo", ICommonValues.gson.toJson(serviceInfosModel));
                                setResult(RESULT_OK, resultIntent);
                                finish();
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

    @Override
    public void onCancelEvent() {
        try {
            // The file name is built with ':' and '/' stripped from the path. For example, "12",
            // "C:/logs" and type 36 give "12Clogs36.txt". The draft under orgFileName goes too.
            // Failures are ignored.
            deleteFile(this.serverName + this.edt_folder_path.getText().toString().replace(":", "").replace("/", "") + monitorType + ".txt");
            deleteFile(this.serverName + this.orgFileName + monitorType + ".txt");
        } catch (Exception e) {
        }
        // RESULT_CANCELED tells the caller nothing was saved, whatever the deletes did.
        setResult(RESULT_CANCELED);
        finish();
    }

    @Override
    public void onShowDirection() {
        switch (getResources().getConfiguration().orientation) {
            case Configuration.ORIENTATION_LANDSCAPE:
                break;
            default:
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, final Intent data) {

        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK && data != null) {
            switch (requestCode) {
                case (13):
                    if (data.hasExtra("TemplateScheduleStringArray")) {
                        // A new pick replaces both arrays completely rather than adding to them.
                        // Each item must carry TemplateScheduleId and TemplateScheduleName.
                        TemplateScheduleIdSet = new JSONArray();
                        TemplateScheduleModelSet = new JSONArray();
                        String[] DatasetString = data.getStringArrayExtra("TemplateScheduleStringArray");
                        String scheduleTemplate = "";
                        for (int i = 0; i < DatasetString.length; i++) {
                            try {
                                JSONObject item = new JSONObject(DatasetString[i]);
                                TemplateScheduleModelSet.put(item);
                                TemplateScheduleIdSet.put(item.getInt("TemplateScheduleId"));
                                if (!scheduleTemplate.equals(""))
                                    scheduleTemplate += ",";
                                scheduleTemplate += item.getString("TemplateScheduleName");
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                        txt_schedule_template.setText(scheduleTemplate);
                    }
                    break;
                case REQUEST_SELECT_SKILL_DETAIL:
                    // The skill fields change only when the result carries "robot_id"; otherwise
                    // the earlier selection stays.
                    if (data.hasExtra("robot_id")) {
                        txt_skill.setText(data.getStringExtra("robot_skill_name"));
                        txt_keywords.setText(data.getStringExtra("robot_skill_keywords"));
                        SkillId = data.getStringExtra("robot_skill");
                        RobotId = data.getStringExtra("robot_id");
                        RobotName = data.getStringExtra("robot_name");
                    }
                    break;
            }
            // A separate switch, but a request code matches at most one of the cases across both
            // switches.
            switch (requestCode) {
                case REQUEST_ADD_FILTER:
                    if (data.hasExtra("showFilterString") && data.hasExtra("Filters")) {
                        try {
                            SecureRandom rand = new SecureRandom();
                            rand.setSeed(new Date().getTime());
                            // The id is the negation of nextInt(1000), so it lies between -999 and
                            // 0. For example, a draw of 417 gives -417. Two filters that draw the
                            // same number share an id, and the later one replaces the earlier one.
                            int randNum = -rand.nextInt(1000);
                            addCondition(randNum, data.getStringExtra("showFilterString"), new JSONObject(data.getStringExtra("Filters")));
                        } catch (Exception e) {
                            CommonFunction.putWarnLog(e);
                        }
                    }
                    break;
            }
        }
    }

    @Override
    protected boolean RequirementValidation() {

        boolean isResult = true;
        View requirementView = null;
        if (edt_folder_path.getText().toString().equals("")) {
            isResult = false;
            requirementView = edt_folder_path;
            edt_folder_path.setError(this._mContext.getString(R.string.field_folder_path) + this._mContext.getString(R.string.validate_notnull_notempty));
        }
        if (requirementView != null) {
            requirementView.requestFocusFromTouch();
        }
        return isResult;
    }

    @Override
    protected void resumeActionAfterAlert() {
    }
}
