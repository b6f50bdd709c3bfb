/*
 * Edits one disk-size monitor entry for a server. The user picks a disk from a selection list,
 * sets a lower limit in MB or percent, chooses schedule templates and can attach an RPA skill.
 * onCreate parses the ServerInfo extra and its template arrays, then onShowContent builds the form
 * and restores parts of a local draft. The draft is stored by read/save under the key serverName +
 * cleaned disk name, together with monitorType. changePage saves that draft before it opens the
 * schedule template picker, whose result comes back under request code 13. onSaveEvent validates
 * the form, saves the draft, builds a _ServiceInfosModel and posts it to "serviceinfos", or, in
 * create mode, to "ServiceTestConnect" with the server's SNMP fields, handing the model back to
 * the caller.
 */
package com.dordeza.nimbuswatch.control;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.text.InputFilter;
import android.text.InputType;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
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

/**
 * Fills in the hooks of _createEventMenu: onCreate, onShowContent, RequirementValidation,
 * changePage, onSaveEvent and onCancelEvent. The form state lives in the fields below and in the
 * local draft; the view references are bound in onShowContent and onShowContent_RPA.
 */
public class SNMPDiskSizeMgmt_CreateContent extends _createEventMenu implements IContentCreateEvent {
    /**
     * Comes from the "isCreateMode" extra, default false. In onSaveEvent it picks the
     * ServiceTestConnect path when true and the serviceinfos path when false. It is forwarded
     * as-is to the disk picker, while changePage and the skill picker always send true.
     */
    private boolean isCreateMode;
    private JSONObject ServerInfo;
    /**
     * Sent as "MonitorType" to every picker, and passed to read/save and into the deleted file
     * name, so it is part of every draft key this screen uses.
     */
    private int monitorType = 23;
    /**
     * Never changed in this class; changePage only forwards it together with firstTime.
     */
    private boolean isModify = false;
    private boolean firstTime = true;
    EditText edt_disk_name, edt_display_name, edt_smallest;
    TextView txt_schedule_template;
    Spinner sp_smallest_unit;
    /**
     * The spinner position is stored directly as DiskSizeType, so index 0 means an MB limit and
     * index 1 means a percent limit; reordering this array changes the meaning of saved data.
     */
    private String[] smallest_unit = {"MB", "%"};
    /**
     * Set on the UI thread in onSaveEvent just before the background thread that parses it starts.
     */
    private String jsonData;
    private String mUrl;
    /**
     * Both start from ServerInfo and are replaced together when request 13 returns. The model set
     * feeds the displayed names and the create-mode result, and the id set feeds TemplateIDs and
     * TemplateScheduleIdSet.
     */
    private JSONArray TemplateScheduleModelSet, TemplateScheduleIdSet;
    /**
     * serverName holds the "ServerSeqId" extra, not a host name; it is the prefix of every draft
     * key and is parsed as an int at save time. orgFileName is the draft key suffix from the last
     * save or from the "Application_Pool" extra.
     */
    private String serverName, orgFileName;
    TextView txt_skill, txt_service_name;
    EditText txt_keywords;
    /**
     * These stay empty strings until the skill picker (REQUEST_SELECT_SKILL_DETAIL) returns a robot_id.
     */
    String RobotId = "", RobotName = "", SkillId = "";
    /**
     * Kept in a field so code can detach it, call setChecked, and reattach it without firing the
     * handler again.
     */
    CompoundButton.OnCheckedChangeListener onCheckedChangeRPAListener;
    Switch switch_enablerpa;
    View configurepanel_campid, configurepanel_keywords;
    /**
     * Attached to the RPA row only while the switch is on, so tapping the row opens the skill
     * picker only in that state.
     */
    View.OnClickListener onCheckedRPAListener;

    @Override
    protected void onCreate() {
        // The layout must be set before any findViewById call in onShowContent.
        setContentView(R.layout.content_snmp_disksizemgmt_editpanel);

        // A missing extra gives false, which sends saves down the serviceinfos path.
        this.isCreateMode = getIntent().getBooleanExtra("isCreateMode", false);

        // If ServerInfo fails to parse, the warning is logged, and ServerInfo and both template
        // arrays keep their null defaults.
        try {
            ServerInfo = new JSONObject(getIntent().getStringExtra("ServerInfo"));
            // isNull is true for both a missing key and a JSON null, so either leaves the array
            // unset.
            if (!ServerInfo.isNull("TemplateScheduleModelSet")) {
                TemplateScheduleModelSet = ServerInfo.getJSONArray("TemplateScheduleModelSet");
            }
            if (!ServerInfo.isNull("TemplateScheduleIdSet")) {
                TemplateScheduleIdSet = ServerInfo.getJSONArray("TemplateScheduleIdSet");
            }
        } catch (JSONException e) {
            CommonFunction.putWarnLog(e);
        }

        // This is the draft key suffix. When it is null or empty, onShowContent restores nothing
        // from storage.
        orgFileName = getIntent().getExtras().getString("Application_Pool");

        // Runs after the fields above are set, because onShowContent reads orgFileName, ServerInfo
        // and TemplateScheduleModelSet.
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
     * Labels and binds the RPA views, shows or hides the whole RPA block, and installs the switch
     * listener. It is called from onShowContent before the draft is restored, so a restored
     * checked state passes through the listener below.
     */
    public void onShowContent_RPA() {
        ((TextView) findViewById(R.id.configurepanel_rpaenable).findViewById(R.id.txt_field)).setText(_mContext.getString(R.string.field_setting_rpaevent));
        ((TextView) findViewById(R.id.configurepanel_rpaenable).findViewById(R.id.txt_field2)).setText(_mContext.getString(R.string.field_setting_skill));
        ((TextView) findViewById(R.id.configurepanel_keywords).findViewById(R.id.txt_field)).setText(_mContext.getString(R.string.field_setting_keywords));
        configurepanel_campid = findViewById(R.id.configurepanel_rpaenable);
        configurepanel_keywords = findViewById(R.id.configurepanel_keywords);
        switch_enablerpa = (Switch) configurepanel_campid.findViewById(R.id.swh_active);
        txt_keywords = (EditText) configurepanel_keywords.findViewById(R.id.edt_value);
        txt_skill = (TextView) configurepanel_campid.findViewById(R.id.txt_value);
        // The RPA block is visible only when the value read for "RPAEnable" contains "Y";
        // otherwise it is GONE, but the switch still exists and its state is still saved.
        if (cf.read(_mContext, "RPAEnable", 103).contains("Y"))
            findViewById(R.id.other_setting_content2).setVisibility(View.VISIBLE);
        else
            findViewById(R.id.other_setting_content2).setVisibility(View.GONE);
        // This opens the skill picker with the current SkillId. The result arrives in
        // onActivityResult under REQUEST_SELECT_SKILL_DETAIL.
        onCheckedRPAListener = new View.OnClickListener() {
            public void onClick(View v) {
                // The current SkillId is sent so the picker can show the existing choice; an empty
                // string means none has been picked yet.
                Intent intent = new Intent(_mContext, RPADetailContent_SelectList.class);
                intent.putExtra("title", _mContext.getString(R.string.field_setting_skill));
                intent.putExtra("MonitorType", monitorType);
                intent.putExtra("ServerInfo", ServerInfo.toString());
                intent.putExtra("robot_skill", SkillId);
                intent.putExtra("isCreateMode", true);
                startActivityForResult(intent, REQUEST_SELECT_SKILL_DETAIL);
            }
        };

        // Sets the starting visibility from the switch's state at this moment, which is its layout
        // default because the draft is applied later.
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
        // The thread started here does nothing but post back to _mHandler, so every view change in
        // this listener runs on the UI thread.
        onCheckedChangeRPAListener = new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(final CompoundButton buttonView, final boolean isChecked) {
                Start(new Thread(new Runnable() {
                    @Override
                    public void run() {
                        _mHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                // Turning the switch on when the account's RPAEnable is "N" needs
                                // a confirmation and a server update first. An account already at
                                // "Y" just reveals the panel.
                                if (isChecked) {
                                    if (getLoginModel().getRPAEnable().equals("N")) {
                                        showSimpleDialog(R.string.field_setting_enablerpa, R.string.field_setting_enablerpa_desc, new _dialogCommonFunction.dialogSimpleCallback() {
                                            @Override
                                            public void onCancelClick() {
                                                // Cancel puts the switch back to its old state. The
                                                // listener is detached around setChecked so the
                                                // revert does not trigger this handler again.
                                                buttonView.setOnCheckedChangeListener(null);
                                                buttonView.setChecked(!isChecked);
                                                buttonView.setOnCheckedChangeListener(onCheckedChangeRPAListener);
                                            }

                                            @Override
                                            public void onOkClick() {

                                                // The account is updated on the server in both
                                                // modes.
                                                {
                                                    // The switch is disabled and its listener removed
                                                    // while the request runs, so another toggle cannot
                                                    // start a second update.
                                                    showProcess(_mContext.getString(R.string.title_footer_message_savedata));
                                                    buttonView.setEnabled(false);
                                                    buttonView.setOnCheckedChangeListener(null);
                                                    Start(new Thread(new Runnable() {
                                                        @Override
                                                        public void run() {
                                                            try {
                                                                _loginModel data = getLoginModel();
                                                                data.setRPAEnable("Y");
                                                                data.setCAMPID(data.getCAMPID());
                                                                // Sends the whole login model, serialized with gson
                                                                // and with RPAEnable set to "Y", as a PUT to
                                                                // "users/" plus the user's sequence id, from the
                                                                // background thread.
                                                                JSONObject jobj = onCallAPIProcess(ICommonFunction.httpType.Put, "users/" + data.getUserSeqId(), new JSONObject(ICommonValues.gson.toJson(data)));

                                                                // A call counts as successful when the response is
                                                                // non-null and has no "Error" key. Only then is the
                                                                // login model saved locally with RPAEnable "Y".
                                                                if (jobj != null && !jobj.has("Error")) {
                                                                    try {
                                                                        data.setRPAEnable("Y");
                                                                        saveLoginModel(data);
                                                                        _mHandler.post(new Runnable() {
                                                                            @Override
                                                                            public void run() {
                                                                                txt_skill.setVisibility(View.VISIBLE);
                                                                                configurepanel_keywords.setVisibility(View.VISIBLE);
                                                                                configurepanel_campid.findViewById(R.id.txt_field2).setVisibility(View.VISIBLE);


                                                                                findViewById(R.id.configurepanel_rpaenable).setOnClickListener(onCheckedRPAListener);

                                                                                // The switch was left without a listener at this
                                                                                // point, so it is set to the checked state,
                                                                                // re-enabled and given its listener back in that
                                                                                // order.
                                                                                buttonView.setOnCheckedChangeListener(null);
                                                                                buttonView.setChecked(isChecked);
                                                                                buttonView.setEnabled(true);
                                                                                buttonView.setOnCheckedChangeListener(onCheckedChangeRPAListener);
                                                                            }
                                                                        });

                                                                    } catch (Exception ex) {
                                                                        CommonFunction.putWarnLog(ex);
                                                                    }

                                                                } else {
                                                                    // On failure the switch returns to off without
                                                                    // re-firing the handler, is re-enabled, and a notice
                                                                    // dialog tells the user.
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
                                                                // Runs after both the success and failure branches.
                                                                // A JSONException from building the request jumps
                                                                // straight to the catch and skips it.
                                                                hideProcess();
                                                            } catch (JSONException ex) {
                                                                CommonFunction.putWarnLog(ex);
                                                            }
                                                        }
                                                    }));
                                                }
                                            }
                                        });
                                    } else {
                                        // The account already has RPA enabled, so the skill row,
                                        // label and keywords appear with no server call.
                                        txt_skill.setVisibility(View.VISIBLE);
                                        configurepanel_keywords.setVisibility(View.VISIBLE);
                                        configurepanel_campid.findViewById(R.id.txt_field2).setVisibility(View.VISIBLE);
                                        findViewById(R.id.configurepanel_rpaenable).setOnClickListener(onCheckedRPAListener);
                                    }
                                } else {
                                    // Turning the switch off only hides the RPA fields and removes
                                    // the row's click listener. The account setting and the picked
                                    // skill values stay as they are.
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

        // Clearing first makes sure only one listener instance is attached when this method runs.
        switch_enablerpa.setOnCheckedChangeListener(null);
        switch_enablerpa.setOnCheckedChangeListener(onCheckedChangeRPAListener);
    }

    /**
     * Copies the RPA choices into the outgoing model. RobotId, RobotName and SkillId stay empty
     * strings unless the skill picker returned a robot_id, while the skill name and keywords come
     * from the visible fields, which a restored draft may also have filled.
     */
    public void onSaveEvent_RPA(_ServiceInfosModel data) {
        data.setEnableRPA(switch_enablerpa.isChecked() ? "Y" : "N");
        data.setRobotId(RobotId);
        data.setRobotName(RobotName);
        data.setSkillId(SkillId);
        data.setSkillName(txt_skill.getText().toString());
        data.setSkillkeywords(txt_keywords.getText().toString());
    }

    @Override
    public void onShowContent() {
        (findViewById(R.id.lnl_schedule_template).findViewById(R.id.txt_value)).setVisibility(View.GONE);
        ((TextView) findViewById(R.id.disksizemgmt_last_check_info).findViewById(R.id.txt_title)).setVisibility(View.GONE);
        // The last-check hint and the check-result block are hidden on this edit form.
        findViewById(R.id.hint_disksizemgmt_last_check_info).setVisibility(View.GONE);
        ((LinearLayout) findViewById(R.id.lnl_checkresult)).setVisibility(View.GONE);


        ((TextView) findViewById(R.id.setting_info).findViewById(R.id.txt_title)).setText(R.string.title_snmp_disksizemgmt_monitorlist);
        ((TextView) findViewById(R.id.disksizemgmt_disk_name).findViewById(R.id.txt_field)).setText(R.string.field_title_disk_name);
        ((TextView) findViewById(R.id.disksizemgmt_display_name).findViewById(R.id.txt_field)).setText(R.string.field_title_display_name);
        ((TextView) findViewById(R.id.disksizemgmt_smallest).findViewById(R.id.txt_field)).setText(R.string.field_title_smallest);
        ((TextView) findViewById(R.id.disksizemgmt_hint).findViewById(R.id.txt_hint)).setText(R.string.hint_disksize_limit_value_lower);

        ((TextView) findViewById(R.id.lnl_schedule_template).findViewById(R.id.txt_field)).setText(R.string.field_title_scheduletemplate);
        ((TextView) findViewById(R.id.configure_notice_info).findViewById(R.id.txt_title)).setText(_mContext.getString(R.string.field_title_configure_notice_info));
        (findViewById(R.id.disksizemgmt_disk_name).findViewById(R.id.btn_add)).setVisibility(View.VISIBLE);

        // The disk name, display name, limit field and unit spinner all come from included rows
        // that share child ids, so each is looked up inside its own container.
        edt_disk_name = ((EditText) findViewById(R.id.disksizemgmt_disk_name).findViewById(R.id.edt_value));
        edt_display_name = ((EditText) findViewById(R.id.disksizemgmt_display_name).findViewById(R.id.edt_value));
        txt_schedule_template = ((TextView) findViewById(R.id.lnl_schedule_template).findViewById(R.id.txt_field));
        edt_smallest = ((EditText) findViewById(R.id.disksizemgmt_smallest).findViewById(R.id.edt_value));
        sp_smallest_unit = ((Spinner) findViewById(R.id.disksizemgmt_smallest).findViewById(R.id.sp_time));
        // Because the adapter wraps smallest_unit, the selected position maps to 0 for MB and 1
        // for percent.
        sp_smallest_unit.setAdapter(new ArrayAdapter(_mContext,
                R.layout.spinnerlayout, smallest_unit));

        edt_display_name.setHint(R.string.hint_displayname);
        // The disk name cannot be typed. It is set only from the picker result for REQUEST_SELECT_DISK_DETAIL.
        edt_disk_name.setInputType(InputType.TYPE_NULL);
        edt_disk_name.setEnabled(false);
        edt_smallest.setHint(_mContext.getString(R.string.hint_please_input_integer));
        // Length limits: display name 50 characters, disk name 100, limit 28.
        edt_display_name.setFilters(new InputFilter[]{new InputFilter.LengthFilter(50)});
        edt_disk_name.setFilters(new InputFilter[]{new InputFilter.LengthFilter(100)});
        edt_smallest.setFilters(new InputFilter[]{new InputFilter.LengthFilter(28)});
        // This input type allows digits only, but validation still parses the text as a double and
        // checks its range.
        edt_smallest.setInputType(InputType.TYPE_CLASS_NUMBER);
        // An empty model used when there is no draft. Its ApplyServerSetting value still decides
        // the apply-host switch further down.
        _iismgmtCofigModel data = new _iismgmtCofigModel();
        // Must be set before the draft read below, because serverName is the prefix of the key.
        serverName = getIntent().getExtras().getString("ServerSeqId");

        // The RPA views have to be bound before the draft values below are written into them.
        onShowContent_RPA();
        // A draft is read only when orgFileName is non-empty, and used only if the stored text is
        // non-empty. For example, serverName "12" and orgFileName "(3) var" give the key "12(3)
        // var". From the draft, only the skill name, the keywords, the RPA switch and the
        // apply-host switch are set on the form.
        if (orgFileName != null && !orgFileName.equals("")) {
            String fileName = read(serverName + orgFileName, monitorType);
            if (!fileName.equals("")) {
                data = ICommonValues.gson.fromJson(fileName, _iismgmtCofigModel.class);
                txt_skill.setText(clsCleanString.cleanString(data.getSkillName()));
                txt_keywords.setText(clsCleanString.cleanString(data.getSkillkeywords()));
                // The listener from onShowContent_RPA is already attached, so restoring true runs
                // the same checks as a user tap, including the confirmation when the account flag
                // is "N".
                switch_enablerpa.setChecked(data.getEnableRPA().equals("Y"));
            }
        }

        // Tapping the schedule template row goes through changePage, which validates the form and
        // saves a draft before it leaves.
        if (findViewById(R.id.lnl_schedule_template) != null) {
            findViewById(R.id.lnl_schedule_template).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    changePage(ScheduleTemplate_SelectContent.class);
                }
            });
        }

        if (findViewById(R.id.disksizemgmt_disk_name).findViewById(R.id.btn_add) != null) {
            findViewById(R.id.disksizemgmt_disk_name).findViewById(R.id.btn_add).setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {

                    Intent intent = new Intent(_mContext, MonitorDetailContent_SelectList.class);
                    // The picker title is the txt_field label of the row that holds the button,
                    // found through the button's grandparent view group.
                    intent.putExtra("title", ((TextView) ((ViewGroup) v.getParent().getParent()).findViewById(R.id.txt_field)).getText());
                    intent.putExtra("MonitorType", monitorType);
                    intent.putExtra("ServerInfo", ServerInfo.toString());
                    // The disk picker gets the screen's real mode. The result comes back as
                    // "RequestValue" under REQUEST_SELECT_DISK_DETAIL.
                    intent.putExtra("isCreateMode", isCreateMode);
                    startActivityForResult(intent, REQUEST_SELECT_DISK_DETAIL);
                }
            });
        }

        // "Y" means the server's own monitor settings apply, so the per-monitor settings block
        // starts hidden.
        boolean isApplyHostSetting = data.getApplyServerSetting().equals("Y");
        ((TextView) findViewById(R.id.swh_applyhost_monitorseting).findViewById(R.id.txt_field)).setText(_mContext.getString(R.string.field_server_apply_monitor_settings));

        findViewById(R.id.lnl_settings_content).setVisibility(isApplyHostSetting ? View.GONE : View.VISIBLE);
        ((Switch) findViewById(R.id.swh_applyhost_monitorseting).findViewById(R.id.swh_active)).setChecked(isApplyHostSetting);
        ((Switch) findViewById(R.id.swh_applyhost_monitorseting).findViewById(R.id.swh_active)).setOnCheckedChangeListener(new Switch.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                findViewById(R.id.lnl_settings_content).setVisibility(isChecked ? View.GONE : View.VISIBLE);
            }
        });
        // Joins template names with commas. For example, names "Weekday" and "Night" become
        // "Weekday,Night". An entry that fails to parse is skipped and the rest are still joined.
        String Value = "";
        for (int i = 0; i < TemplateScheduleModelSet.length(); i++) {
            try {
                if (!Value.equals("")) Value += ",";
                Value += TemplateScheduleModelSet.getJSONObject(i).getString("TemplateScheduleName");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        txt_schedule_template.setText(Value);

    }

    @Override
    protected void resumeActionAfterAlert() {
    }

    @Override
    protected void changePage(Class cls) {
        // Nothing is saved and no page opens unless validation passes; failed fields get inline
        // errors instead.
        if (RequirementValidation()) {
            Intent intent = new Intent(getApplicationContext(), cls);
            try {
                // The new draft key suffix is the disk name with every "." and "/" removed. For
                // example, "(3) /var" becomes "(3) var".
                String application_name = edt_disk_name.getText().toString().replace(".", "").replace("/", "");
                // The old draft is read under the previous key before orgFileName is reassigned
                // below.
                String fileName = read(serverName + orgFileName, monitorType);
                // Because this runs before the extras are put, "Application_Pool" and
                // "Org_Application_Pool" carry the same value.
                orgFileName = application_name;
                intent.putExtra("ServerSeqId", serverName);
                intent.putExtra("Application_Pool", application_name);
                intent.putExtra("Org_Application_Pool", orgFileName);
                intent.putExtra("ServerInfo", ServerInfo.toString());
                intent.putExtra("MonitorType", monitorType);
                intent.putExtra("isModify", isModify);
                intent.putExtra("firstTime", firstTime);
                intent.putExtra("isCreateMode", true);
                // The template ids are sent as strings, in the order of TemplateScheduleIdSet.
                ArrayList<String> TemtaleIds = new ArrayList<>();
                for (int i = 0; i < TemplateScheduleIdSet.length(); i++) {
                    TemtaleIds.add(String.valueOf(TemplateScheduleIdSet.getInt(i)));
                }
                intent.putExtra("TemplateIDs", TemtaleIds);
                // If an old draft exists, it is updated and saved under the new key. Otherwise a
                // fresh draft is created, which also records the pushing user. If the cleaned name
                // is empty, for example a disk name of "/", neither branch saves anything.
                if (!fileName.equals("")) {
                    _iismgmtCofigModel data = ICommonValues.gson.fromJson(fileName, _iismgmtCofigModel.class);
                    data.setMonitorEnable("Y");
                    data.setServerName(serverName);
                    // The key is the first space-separated token with parentheses removed, and the
                    // entry is the text with that token removed. For example, "(3) /var" gives key
                    // "3" and entry " /var", with the leading space kept. Every occurrence of the
                    // token is removed, not just the first.
                    data.setPhysicalStorageKey(edt_disk_name.getText().toString().split(" ")[0].replace("(", "").replace(")", ""));
                    data.setPhysicalStorageEntry(edt_disk_name.getText().toString().replace(edt_disk_name.getText().toString().split(" ")[0], ""));
                    // Only the field for the chosen unit is written. A percent value is parsed as
                    // a double and truncated, so "45.9" is stored as 45.
                    data.setDiskSizeType(sp_smallest_unit.getSelectedItemPosition());
                    if (data.getDiskSizeType() == 0)
                        data.setDiskSizeMB(edt_smallest.getText().toString());
                    else if (data.getDiskSizeType() == 1)
                        data.setDiskSizePercen(Double.valueOf(edt_smallest.getText().toString()).intValue());

                    data.setApplyServerSetting(((Switch) findViewById(R.id.swh_applyhost_monitorseting).findViewById(R.id.swh_active)).isChecked() ? "Y" : "N");


                    orgFileName = application_name;
                    save(data, "", serverName + application_name, monitorType);
                } else if (!application_name.equals("")) {
                    _iismgmtCofigModel data = new _iismgmtCofigModel();
                    data.setMonitorEnable("Y");
                    data.setServerName(serverName);
                    data.setPushUser(getLoginModel().getUserId());
                    data.setPushUserName(getLoginModel().getUserName());
                    data.setPhysicalStorageKey(edt_disk_name.getText().toString().split(" ")[0].replace("(", "").replace(")", ""));
                    data.setPhysicalStorageEntry(edt_disk_name.getText().toString().replace(edt_disk_name.getText().toString().split(" ")[0], ""));
                    data.setDiskSizeType(sp_smallest_unit.getSelectedItemPosition());
                    if (data.getDiskSizeType() == 0)
                        data.setDiskSizeMB(edt_smallest.getText().toString());
                    else if (data.getDiskSizeType() == 1)
                        data.setDiskSizePercen(Double.valueOf(edt_smallest.getText().toString()).intValue());

                    data.setApplyServerSetting(((Switch) findViewById(R.id.swh_applyhost_monitorseting).findViewById(R.id.swh_active)).isChecked() ? "Y" : "N");


                    orgFileName = application_name;
                    save(data, "", serverName + application_name, monitorType);
                }
            } catch (Exception e) {
                CommonFunction.putWarnLog(e);
            }
            // Request code 13 is the one onActivityResult treats as the schedule template result.
            startActivityForResult(intent, 13);
        }
    }

    @Override
    public void onSaveEvent() {
        // When validation fails, nothing is disabled or sent, and the inline errors stay on the
        // fields.
        if (RequirementValidation()) {
            //google analytics
            sendGAEvent(_mContext.getString(R.string.category_button),
                    String.format("%s_%02d", _mContext.getString(R.string.label_host_service_add), monitorType),
                    _mContext.getString(R.string.action_host_service_add));

            // The menu stays disabled until the background request ends. Both save paths turn it
            // back on after the call, whether it succeeded or not.
            setMenuClickEnable(false);
            final String application_name = edt_disk_name.getText().toString().replace(".", "").replace("/", "");

            _iismgmtCofigModel data = new _iismgmtCofigModel();
            // Starting from the stored draft keeps values the form does not show, such as
            // ServiceSeqId and AutoStart. Without a draft, those fields keep the model's defaults.
            if (orgFileName != null && !orgFileName.equals("")) {
                String fileName = read(serverName + orgFileName, monitorType);
                if (!fileName.equals("")) {
                    data = ICommonValues.gson.fromJson(fileName, _iismgmtCofigModel.class);
                }
            }
            data.setMonitorEnable("Y");
            data.setServerName(serverName);
            data.setDisplayServiceName(edt_display_name.getText().toString());
            // ServerIP comes from the "ServerName" extra, while serverName holds the "ServerSeqId"
            // extra.
            data.setServerIP(getIntent().getStringExtra("ServerName"));
            data.setPhysicalStorageKey(edt_disk_name.getText().toString().split(" ")[0].replace("(", "").replace(")", ""));
            data.setPhysicalStorageEntry(edt_disk_name.getText().toString().replace(edt_disk_name.getText().toString().split(" ")[0], ""));
            data.setDiskSizeType(sp_smallest_unit.getSelectedItemPosition());
            if (data.getDiskSizeType() == 0)
                data.setDiskSizeMB(edt_smallest.getText().toString());
            else if (data.getDiskSizeType() == 1)
                data.setDiskSizePercen(Double.valueOf(edt_smallest.getText().toString()).intValue());

            data.setApplyServerSetting(((Switch) findViewById(R.id.swh_applyhost_monitorseting).findViewById(R.id.swh_active)).isChecked() ? "Y" : "N");
            // The draft is saved under the current key before any network call, so the entered
            // values survive a failed request.
            save(data, "", serverName + application_name, monitorType);

            // Copies the draft's values into the model that is sent. The limit field is copied
            // only for the selected unit, as in the draft.
            final _ServiceInfosModel disksizemgmtModel = new _ServiceInfosModel();
            disksizemgmtModel.setPhysicalStorageKey(data.getPhysicalStorageKey());
            disksizemgmtModel.setPhysicalStorageEntry(data.getPhysicalStorageEntry());
            disksizemgmtModel.setDiskSizeType(data.getDiskSizeType());
            if (data.getDiskSizeType() == 0)
                disksizemgmtModel.setDiskSizeMB(data.getDiskSizeMB());
            else if (data.getDiskSizeType() == 1)
                disksizemgmtModel.setDiskSizePercen(data.getDiskSizePercen());
            disksizemgmtModel.setServerIP(data.getServerIP());
            disksizemgmtModel.setServiceSeqId(data.getServiceSeqId());
            disksizemgmtModel.setEnableMonitor(data.getMonitorEnable());
            disksizemgmtModel.setServiceType(monitorType + "");
            disksizemgmtModel.setAutoStart(data.getAutoStart());
            // ServerSeqId must be an integer string; anything else throws NumberFormatException
            // here, on the UI thread.
            disksizemgmtModel.setServerSeqId(Integer.parseInt(serverName));
            // An empty display name falls back to the trimmed storage entry. For example, " /var"
            // becomes "/var".
            if (data.getDisplayServiceName().equals(""))
                disksizemgmtModel.setDisplayServiceName(data.getPhysicalStorageEntry().trim());
            else
                disksizemgmtModel.setDisplayServiceName(data.getDisplayServiceName());
            disksizemgmtModel.setServerIP(data.getServerIP());
            disksizemgmtModel.setApplyServerSetting(data.getApplyServerSetting());
            // Adds the RPA switch state and skill fields before the template ids and
            // serialization.
            onSaveEvent_RPA(disksizemgmtModel);
            ArrayList<String> templateSchedules = new ArrayList<>();
            // Ids that are not integers are skipped with a stack trace, so the list can be shorter
            // than the array.
            for (int i = 0; i < TemplateScheduleIdSet.length(); i++) {
                try {
                    templateSchedules.add(String.valueOf(TemplateScheduleIdSet.getInt(i)));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            disksizemgmtModel.setTemplateScheduleIdSet(templateSchedules);

            // Serialized here on the UI thread, so the background thread sends a snapshot taken at
            // the moment of saving.
            jsonData = ICommonValues.gson.toJson(disksizemgmtModel);
            // Outside create mode the monitor is posted to "serviceinfos". On success, the file
            // named serverName + application_name + monitorType + ".txt" is deleted, the result is
            // RESULT_FIRST_USER, and the screen closes. On failure the screen stays open with the
            // menu enabled again.
            if (!isCreateMode) {
                showProcess(_mContext.getString(R.string.title_footer_message_savedata));
                Start(new Thread(new Runnable() {

                    @Override
                    public void run() {
                        try {
                            mUrl = "serviceinfos";
                            JSONObject jobj = onCallAPIProcess(ICommonFunction.httpType.Post, mUrl, new JSONObject(jsonData));
                            if (jobj != null && !jobj.has("Error")) {
                                try {
                                    deleteFile(serverName + application_name + monitorType + ".txt");
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                setResult(Activity.RESULT_FIRST_USER);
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

                            // In create mode, the server's SNMP fields are added to the request.
                            // SNMPVersion is read with getString, so if it is missing the
                            // JSONException is logged and nothing is sent. The other SNMP fields
                            // are copied only when present and non-null.
                            JSONObject sendjobj = new JSONObject(jsonData);

                            sendjobj.put("SNMPVersion", ServerInfo.getString("SNMPVersion"));


                            if (!ServerInfo.isNull("SNMPCommunity")) {
                                sendjobj.put("SNMPCommunity", ServerInfo.getString("SNMPCommunity"));
                            }

                            if (!ServerInfo.isNull("SNMPSecurityName")) {
                                sendjobj.put("SNMPSecurityName", ServerInfo.getString("SNMPSecurityName"));
                            }

                            if (!ServerInfo.isNull("SNMPAuthenticationDigests")) {
                                sendjobj.put("SNMPAuthenticationDigests", ServerInfo.getString("SNMPAuthenticationDigests"));
                            }

                            if (!ServerInfo.isNull("SNMPAuthSecret")) {
                                sendjobj.put("SNMPAuthSecret", ServerInfo.getString("SNMPAuthSecret"));
                            }

                            if (!ServerInfo.isNull("SNMPPrivacyProtocols")) {
                                sendjobj.put("SNMPPrivacyProtocols", ServerInfo.getString("SNMPPrivacyProtocols"));
                            }

                            if (!ServerInfo.isNull("SNMPPrivSecret")) {
                                sendjobj.put("SNMPPrivSecret", ServerInfo.getString("SNMPPrivSecret"));
                            }


                            // This endpoint is used instead of "serviceinfos". On success the
                            // caller receives the model under "ServiceInfo" with RESULT_OK and
                            // saves it itself.
                            mUrl = "ServiceTestConnect";
                            JSONObject jobj = onCallAPIProcess(ICommonFunction.httpType.Post, mUrl, sendjobj);
                            if (jobj != null && !jobj.has("Error")) {
                                try {
                                    deleteFile(serverName + application_name + monitorType + ".txt");
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                ArrayList<_ScheduleTemplateModel> templates = new ArrayList<>();
                                for (int i = 0; i < TemplateScheduleModelSet.length(); i++) {
                                    try {
                                        // Each template object is read back as its JSON text and
                                        // parsed into _ScheduleTemplateModel, so the caller gets
                                        // full template models and not just their ids.
                                        templates.add(ICommonValues.gson.fromJson(TemplateScheduleModelSet.getString(i), _ScheduleTemplateModel.class));
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                }
                                disksizemgmtModel.setTemplateScheduleModelSet(templates);
                                Intent intent = new Intent();
                                intent.putExtra("ServiceInfo", ICommonValues.gson.toJson(disksizemgmtModel));
                                setResult(Activity.RESULT_OK, intent);
                                finish();

                            }
                        } catch (JSONException e) {
                            CommonFunction.putWarnLog(e);
                        }
                        // Reached after finish on success and after a failed or rejected call, so
                        // the progress indicator always closes unless another exception escapes
                        // the thread.
                        hideProcess();
                        setMenuClickEnable(true);
                    }
                }));

            }
        }
    }

    @Override
    public void onCancelEvent() {
        // Leaves without saving. A draft saved earlier by changePage stays in storage.
        setResult(Activity.RESULT_CANCELED);
        finish();
    }

    @Override
    public void onShowDirection() {
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
        } else if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
        }
    }

    @Override
    protected boolean RequirementValidation() {
        EditText focusView = null;
        boolean cancel = false;
        if (edt_disk_name.getText().toString().equals("")) {
            edt_disk_name.setError(_mContext.getString(R.string.field_title_disk_name) + _mContext.getString(R.string.validate_notnull_notempty));
            focusView = edt_disk_name;
            cancel = true;
        } else {
            edt_disk_name.setError(null);
        }

        if (edt_smallest.getText().toString().equals("")) {
            edt_smallest.setError(_mContext.getString(R.string.field_title_smallest) + _mContext.getString(R.string.validate_notnull_notempty));
            // The disk name error, if present, keeps focus ahead of the limit field.
            focusView = (focusView == null) ? edt_smallest : focusView;
            cancel = true;
        } else {
            edt_smallest.setError(null);
            try {
                Double data = Double.parseDouble(edt_smallest.getText().toString());
                // percentage unit must stay within 0..100
                if (sp_smallest_unit.getSelectedItemPosition() == 1) {
                    if (data < 0 || data > 100) {
                        edt_smallest.setError(_mContext.getString(R.string.field_title_smallest) + _mContext.getString(R.string.validate_positive_percen));
                        focusView = (focusView == null) ? edt_smallest : focusView;
                        cancel = true;
                    }
                }
            } catch (NumberFormatException e) {
                edt_smallest.setError(_mContext.getString(R.string.field_title_smallest) + _mContext.getString(R.string.validate_wrong_format));
                focusView = (focusView == null) ? edt_smallest : focusView;
                cancel = true;
            }
        }
        // Focus moves only when at least one check failed. Errors that were cleared stay cleared.
        if (focusView != null) focusView.requestFocusFromTouch();
        return !cancel;
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK && data != null) {

            // The template selection is rebuilt from the returned JSON strings, replacing both
            // arrays and the displayed names. An entry that fails to parse is skipped.
            if (requestCode == 13 && data.hasExtra("TemplateScheduleStringArray")) {
                TemplateScheduleIdSet = new JSONArray();
                TemplateScheduleModelSet = new JSONArray();
                String[] strings = data.getStringArrayExtra("TemplateScheduleStringArray");
                String Value = "";
                for (int i = 0; i < strings.length; i++) {
                    try {
                        JSONObject template = new JSONObject(strings[i]);
                        TemplateScheduleModelSet.put(template);
                        TemplateScheduleIdSet.put(template.getInt("TemplateScheduleId"));
                        if (!Value.equals("")) {
                            Value += ",";
                        }
                        Value += template.getString("TemplateScheduleName");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                txt_schedule_template.setText(Value);
            } else if (requestCode == REQUEST_SELECT_SKILL_DETAIL) {
                // The skill fields change only when the picker returned a robot_id. These values
                // are what onSaveEvent_RPA later copies into the model.
                if (data.hasExtra("robot_id")) {
                    txt_skill.setText(data.getStringExtra("robot_skill_name"));
                    txt_keywords.setText(data.getStringExtra("robot_skill_keywords"));
                    SkillId = data.getStringExtra("robot_skill");
                    RobotId = data.getStringExtra("robot_id");
                    RobotName = data.getStringExtra("robot_name");

                }
            }

            // RequestValue is applied only for REQUEST_SELECT_DISK_DETAIL. It fills the disk name, which cannot
            // be typed.
            if (data.hasExtra("RequestValue")) {
                // "RequestValue" is checked apart from the branches above. It fills the disk name
                // only for REQUEST_SELECT_DISK_DETAIL, which is the only way that field gets text.
                if (requestCode == REQUEST_SELECT_DISK_DETAIL) {
                    edt_disk_name.setText(data.getStringExtra("RequestValue"));
                }

            }

        }
    }
}
