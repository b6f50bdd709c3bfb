/*
 * Drives an edit screen for a disk-size monitor of monitor type 14. The user enters a disk name, a
 * lower limit in MB or percent, schedule templates and optional robot skill settings. onCreate
 * reads the server JSON, the create-mode flag and a draft key from the intent. onShowContent then
 * builds the form and restores a draft read back by server id plus disk name. changePage and
 * onSaveEvent write that draft through save. onSaveEvent then posts the assembled service record
 * on a worker thread and finishes with a result, while onActivityResult and changePage replace the
 * shared template arrays and orgFileName.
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
 * Field state is filled in onCreate and onShowContent before any listener or save path uses it.
 * The view fields stay null until onShowContent has run.
 */
public class DiskSizeMgmt_CreateContent extends _createEventMenu implements IContentCreateEvent {
    /**
     * configurepanel_campid holds the RPA switch row and configurepanel_keywords the keyword row.
     * Both are looked up in onShowContent_RPA and shown or hidden together whenever the switch
     * changes.
     */
    View configurepanel_keywords, configurepanel_campid;
    Switch switch_enablerpa;
    EditText txt_keywords;
    TextView txt_skill;
    EditText edt_disk_name, edt_display_name, edt_smallest;
    Spinner sp_smallest_unit;
    /**
     * monitorType is part of every draft key passed to read and save. It is also the MonitorType
     * extra, the ServiceType sent to the server, and the suffix of the analytics label, where %02d
     * turns 14 into "14".
     */
    private int monitorType = 14;
    /**
     * jsonData holds the service record serialized in onSaveEvent so the worker thread can rebuild
     * a JSONObject from it. mUrl is the endpoint chosen by that thread.
     */
    private String jsonData, mUrl;
    private String serverName;
    private JSONObject ServerInfo;
    /**
     * orgFileName is the disk part of the current draft key. It starts as the Application_Pool
     * extra, and changePage replaces it with the dot-stripped disk name, so later reads in
     * onSaveEvent find the draft just written.
     */
    private String orgFileName;
    /**
     * isModify and firstTime are only forwarded as extras by changePage. Nothing in this class
     * changes them.
     */
    private boolean isModify = false;
    private boolean firstTime = true;
    /**
     * isCreateMode selects the save path: false posts to serviceinfos, true posts to
     * ServiceTestConnect and returns the record to the caller. It also decides whether turning RPA
     * on first updates the user account on the server.
     */
    private boolean isCreateMode;
    /**
     * TemplateScheduleModelSet and TemplateScheduleIdSet are parallel arrays: the first holds the
     * template JSON objects and the second their ids. Both stay null when ServerInfo lacks them,
     * and onActivityResult replaces both together.
     */
    private JSONArray TemplateScheduleModelSet, TemplateScheduleIdSet;
    TextView txt_schedule_template;
    /**
     * The spinner position indexes this array. Position 0 means an MB limit stored as text, and
     * position 1 a percent limit stored as an int, so reordering it would change how every saved
     * value is read.
     */
    private String[] smallest_unit = {"MB", "%",};

    @Override
    protected void onCreate() {
        setContentView(R.layout.content_disksizemgmt_editpanel);
        // A missing isCreateMode extra means edit mode.
        isCreateMode = getIntent().getBooleanExtra("isCreateMode", false);
        try {
            ServerInfo = new JSONObject(getIntent().getStringExtra("ServerInfo"));
            // isNull is true both for an absent key and for a JSON null, so either case leaves the
            // array field null instead of throwing.
            if (!ServerInfo.isNull("TemplateScheduleModelSet")) {
                TemplateScheduleModelSet = ServerInfo.getJSONArray("TemplateScheduleModelSet");
            }

            if (!ServerInfo.isNull("TemplateScheduleIdSet")) {
                TemplateScheduleIdSet = ServerInfo.getJSONArray("TemplateScheduleIdSet");
            }
        } catch (JSONException e) {
            CommonFunction.putWarnLog(e);
        }
        // This is read outside the try, so a malformed ServerInfo still yields a draft key. An
        // absent string leaves orgFileName null, which onShowContent treats as no draft.
        orgFileName = getIntent().getExtras().getString("Application_Pool");
        // onShowContent depends on the template arrays and orgFileName set above, so it must run
        // after them.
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
     * RobotId, RobotName and SkillId start empty and are set only by the skill picker reply.
     * onSaveEvent_RPA sends whatever they hold.
     */
    String RobotId = "";
    String RobotName = "";
    String SkillId = "";

    public void onShowContent_RPA() {
        // Both labels live inside the same included row. txt_field2 is the skill caption that is
        // shown and hidden along with the switch.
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

        // The section is visible only when the text returned for RPAEnable contains Y. Any other
        // text, including an empty one, hides it.
        if (cf.read(_mContext, "RPAEnable", 103).contains("Y")) {
            findViewById(R.id.other_setting_content2).setVisibility(View.VISIBLE);
        } else {
            findViewById(R.id.other_setting_content2).setVisibility(View.GONE);
        }

        // Tapping the RPA row opens the skill picker. This listener is attached to the row only
        // while the switch is on, so with the switch off the row does nothing.
        onCheckedRPAListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(_mContext, RPADetailContent_SelectList.class);
                intent.putExtra("title", _mContext.getString(R.string.field_setting_skill));
                intent.putExtra("MonitorType", monitorType);
                intent.putExtra("ServerInfo", ServerInfo.toString());
                // The currently chosen SkillId is passed along. The reply comes back under request
                // REQUEST_SELECT_SKILL_DETAIL.
                intent.putExtra("robot_skill", SkillId);
                // This extra is sent as true whatever mode this screen is in.
                intent.putExtra("isCreateMode", true);
                startActivityForResult(intent, REQUEST_SELECT_SKILL_DETAIL);
            }
        };

        // The initial visibility is taken from the switch's current state before any listener is
        // attached, so this setup never triggers the confirmation dialog.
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

        // The body goes through Start and then a posted Runnable, so all view changes happen on
        // the handler's thread. buttonView and isChecked are final so the nested callbacks can use
        // them.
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
                                    // Turning the switch on asks for confirmation only when the
                                    // login model reports RPAEnable as exactly N. Any other value
                                    // shows the RPA fields at once.
                                    if (getLoginModel().getRPAEnable().equals("N")) {
                                        showSimpleDialog(R.string.field_setting_enablerpa, R.string.field_setting_enablerpa_desc, new _dialogCommonFunction.dialogSimpleCallback() {
                                            @Override
                                            public void onCancelClick() {
                                                // Each revert detaches the listener first, because
                                                // setChecked would otherwise call this same handler
                                                // again and reopen the dialog.
                                                buttonView.setOnCheckedChangeListener(null);
                                                buttonView.setChecked(!isChecked);
                                                buttonView.setOnCheckedChangeListener(onCheckedChangeRPAListener);
                                            }

                                            @Override
                                            public void onOkClick() {
                                                // Outside create mode, the user's account must be
                                                // switched to RPA on the server before the fields
                                                // appear. In create mode, confirming only reveals
                                                // the fields.
                                                if (!isCreateMode) {
                                                    showProcess(_mContext.getString(R.string.title_footer_message_savedata));
                                                    // The switch is disabled and unhooked while the
                                                    // request runs so it cannot be toggled again
                                                    // meanwhile. Both outcome branches re-enable it and
                                                    // reattach the listener.
                                                    buttonView.setEnabled(false);
                                                    buttonView.setOnCheckedChangeListener(null);
                                                    Start(new Thread(new Runnable() {
                                                        @Override
                                                        public void run() {
                                                            try {
                                                                _loginModel login = getLoginModel();
                                                                login.setRPAEnable("Y");
                                                                login.setCAMPID(login.getCAMPID());
                                                                // The login model is serialized with Gson and
                                                                // re-parsed so it can be sent as the PUT body. For
                                                                // UserSeqId 42 the path is users/42.
                                                                JSONObject jsonData = new JSONObject(gson.toJson(login));

                                                                JSONObject jsonResult = onCallAPIProcess(ICommonFunction.httpType.Put, "users/" + login.getUserSeqId(), jsonData);

                                                                // Success means a non-null result with no Error key.
                                                                // Anything else, including a null result, takes the
                                                                // revert branch.
                                                                if (jsonResult != null && !jsonResult.has("Error")) {
                                                                    try {
                                                                        login.setRPAEnable("Y");
                                                                        saveLoginModel(login);

                                                                        _mHandler.post(new Runnable() {
                                                                            @Override
                                                                            public void run() {
                                                                                txt_skill.setVisibility(View.VISIBLE);
                                                                                configurepanel_keywords.setVisibility(View.VISIBLE);
                                                                                configurepanel_campid.findViewById(R.id.txt_field2).setVisibility(View.VISIBLE);

                                                                                findViewById(R.id.configurepanel_rpaenable).setOnClickListener(onCheckedRPAListener);

                                                                                buttonView.setOnCheckedChangeListener(null);
                                                                                // The checked state is re-applied with the listener
                                                                                // detached, so the switch ends in the on position
                                                                                // without re-entering this handler.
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
                                                                            buttonView.setOnCheckedChangeListener(null);
                                                                            // On failure the switch goes back to off and a
                                                                            // notice dialog reports that the setting failed.
                                                                            buttonView.setChecked(!isChecked);
                                                                            buttonView.setOnCheckedChangeListener(onCheckedChangeRPAListener);
                                                                            buttonView.setEnabled(true);
                                                                            showNoticeDialog(_mContext.getString(R.string.app_name), _mContext.getString(R.string.field_setting_fail));
                                                                        }
                                                                    });
                                                                }
                                                                // This runs once either branch's Runnable has been
                                                                // posted, which may be before that posted UI work
                                                                // has run.
                                                                hideProcess();
                                                            } catch (JSONException e) {
                                                                CommonFunction.putWarnLog(e);
                                                            }
                                                        }
                                                    }));
                                                } else {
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
                                    // Turning the switch off hides the skill caption, the skill
                                    // text and the keyword row, and removes the row's click
                                    // listener. Values entered earlier stay in the views.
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
        // The listener is attached last, after visibility has been set from the current state.
        switch_enablerpa.setOnCheckedChangeListener(onCheckedChangeRPAListener);
    }

    /**
     * Both listeners are created in onShowContent_RPA and are null before it runs. onShowContent
     * relies on them when it restores a draft.
     */
    CompoundButton.OnCheckedChangeListener onCheckedChangeRPAListener;
    View.OnClickListener onCheckedRPAListener;

    /**
     * Copies the RPA section into the record sent to the server. The switch becomes Y or N, and
     * the three ids are the values last returned by the skill picker, or empty if none was chosen.
     */
    public void onSaveEvent_RPA(_ServiceInfosModel model) {
        model.setEnableRPA(switch_enablerpa.isChecked() ? "Y" : "N");
        model.setRobotId(RobotId);
        model.setRobotName(RobotName);
        model.setSkillId(SkillId);
        model.setSkillName(txt_skill.getText().toString());
        model.setSkillkeywords(txt_keywords.getText().toString());
    }

    @Override
    public void onShowContent() {
        // Hides the last-check header, its hint and the check-result block. Only the editable
        // settings remain visible.
        findViewById(R.id.lnl_schedule_template).findViewById(R.id.txt_value).setVisibility(View.GONE);
        ((TextView) findViewById(R.id.disksizemgmt_last_check_info).findViewById(R.id.txt_title)).setVisibility(View.GONE);
        findViewById(R.id.hint_disksizemgmt_last_check_info).setVisibility(View.GONE);
        ((LinearLayout) findViewById(R.id.lnl_checkresult)).setVisibility(View.GONE);
        ((TextView) findViewById(R.id.setting_info).findViewById(R.id.txt_title)).setText(R.string.title_disksizemgmt_monitorlist);
        ((TextView) findViewById(R.id.disksizemgmt_disk_name).findViewById(R.id.txt_field)).setText(R.string.field_title_disk_name);

        ((TextView) findViewById(R.id.disksizemgmt_display_name).findViewById(R.id.txt_field)).setText(R.string.field_title_display_name);

        ((TextView) findViewById(R.id.disksizemgmt_smallest).findViewById(R.id.txt_field)).setText(R.string.field_title_smallest);

        ((TextView) findViewById(R.id.disksizemgmt_hint).findViewById(R.id.txt_hint)).setText(R.string.hint_disksize_limit_value_lower);

        ((TextView) findViewById(R.id.lnl_schedule_template).findViewById(R.id.txt_field)).setText(R.string.field_title_scheduletemplate);
        ((TextView) findViewById(R.id.configure_notice_info).findViewById(R.id.txt_title)).setText(_mContext.getString(R.string.field_title_configure_notice_info));

        findViewById(R.id.disksizemgmt_disk_name).findViewById(R.id.btn_add).setVisibility(View.VISIBLE);

        edt_disk_name = (EditText) findViewById(R.id.disksizemgmt_disk_name).findViewById(R.id.edt_value);
        edt_display_name = (EditText) findViewById(R.id.disksizemgmt_display_name).findViewById(R.id.edt_value);
        txt_schedule_template = (TextView) findViewById(R.id.lnl_schedule_template).findViewById(R.id.txt_field);
        edt_smallest = (EditText) findViewById(R.id.disksizemgmt_smallest).findViewById(R.id.edt_value);
        sp_smallest_unit = (Spinner) findViewById(R.id.disksizemgmt_smallest).findViewById(R.id.sp_time);
        // The adapter shows smallest_unit, so the selected position later becomes DiskSizeType.
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(_mContext, R.layout.spinnerlayout, smallest_unit);
        sp_smallest_unit.setAdapter(adapter);
        edt_display_name.setHint(R.string.hint_displayname);
        edt_disk_name.setHint("C:");
        edt_smallest.setHint(_mContext.getString(R.string.hint_please_input_integer));
        // The length caps are 50 characters for the display name, 100 for the disk name and 28 for
        // the limit. The limit field also asks for a number keyboard, but validation still parses
        // its text.
        edt_display_name.setFilters(new InputFilter[]{new InputFilter.LengthFilter(50)});
        edt_disk_name.setFilters(new InputFilter[]{new InputFilter.LengthFilter(100)});
        edt_smallest.setFilters(new InputFilter[]{new InputFilter.LengthFilter(28)});

        edt_smallest.setInputType(InputType.TYPE_CLASS_NUMBER);

        // Starts from a fresh model so the apply-server switch below has a value even when no
        // draft exists.
        _iismgmtCofigModel savedModel = new _iismgmtCofigModel();
        // serverName holds the ServerSeqId extra and prefixes every draft key. onSaveEvent parses
        // it with Integer.parseInt, so it must be a decimal integer string or that call throws
        // NumberFormatException.
        serverName = getIntent().getExtras().getString("ServerSeqId");

        // This must run before the draft restore below, which uses the RPA views and listeners
        // created there.
        onShowContent_RPA();
        // A draft is restored only when a key was passed and read returns non-empty text. For
        // serverName "7" and orgFileName "C:" the key is "7C:".
        if (orgFileName != null && !orgFileName.equals("")) {
            String filecontent = read(serverName + orgFileName, monitorType);
            if (!filecontent.equals("")) {
                savedModel = gson.fromJson(filecontent, _iismgmtCofigModel.class);
                txt_skill.setText(clsCleanString.cleanString(savedModel.getSkillName()));
                txt_keywords.setText(clsCleanString.cleanString(savedModel.getSkillkeywords()));
                // The listener is detached while the saved state is applied, so restoring Y opens
                // no confirmation dialog and sends no request.
                switch_enablerpa.setOnCheckedChangeListener(null);
                switch_enablerpa.setChecked(savedModel.getEnableRPA().equals("Y"));
                switch_enablerpa.setOnCheckedChangeListener(onCheckedChangeRPAListener);
                // Applies the same visibility rules as the switch listener once the saved state is
                // in place.
                int rpaVisibility = switch_enablerpa.isChecked() ? View.VISIBLE : View.GONE;
                txt_skill.setVisibility(rpaVisibility);
                configurepanel_keywords.setVisibility(rpaVisibility);
                configurepanel_campid.findViewById(R.id.txt_field2).setVisibility(rpaVisibility);
                findViewById(R.id.configurepanel_rpaenable).setOnClickListener(switch_enablerpa.isChecked() ? onCheckedRPAListener : null);
            }
        }

        // Tapping the template row goes through changePage, which validates the form and saves a
        // draft before the template picker opens with request code 13.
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
                    // The caption is found by walking two parents up from the add button to its
                    // row, so the picker's title matches the row label.
                    TextView txt_field = (TextView) ((ViewGroup) (v.getParent()).getParent()).findViewById(R.id.txt_field);

                    intent.putExtra("title", txt_field.getText());
                    intent.putExtra("MonitorType", monitorType);
                    intent.putExtra("ServerInfo", ServerInfo.toString());
                    intent.putExtra("isCreateMode", isCreateMode);
                    // The reply to request REQUEST_SELECT_DISK_DETAIL arrives as "RequestValue" and fills edt_disk_name
                    // (663).
                    startActivityForResult(intent, REQUEST_SELECT_DISK_DETAIL);
                }
            });
        }

        // isEnable comes from the draft, or from a fresh model's default when none was read. While
        // the switch is on, lnl_settings_content is hidden, and turning it off shows the block
        // again.
        boolean isEnable = savedModel.getApplyServerSetting().equals("Y");

        TextView txt_field = (TextView) findViewById(R.id.swh_applyhost_monitorseting).findViewById(R.id.txt_field);
        txt_field.setText(_mContext.getString(R.string.field_server_apply_monitor_settings));
        findViewById(R.id.lnl_settings_content).setVisibility(isEnable ? View.GONE : View.VISIBLE);
        ((Switch) findViewById(R.id.swh_applyhost_monitorseting).findViewById(R.id.swh_active)).setChecked(isEnable);
        ((Switch) findViewById(R.id.swh_applyhost_monitorseting).findViewById(R.id.swh_active)).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                findViewById(R.id.lnl_settings_content).setVisibility(isChecked ? View.GONE : View.VISIBLE);
            }
        });

        // Builds a comma-joined list of template names for the row caption. Templates named Daily
        // and Night show as Daily,Night, and an empty array leaves the caption empty.
        String sTemplate = "";
        for (int i = 0; i < TemplateScheduleModelSet.length(); i++) {
            try {
                if (!sTemplate.equals("")) {
                    sTemplate += ",";
                }
                sTemplate += TemplateScheduleModelSet.getJSONObject(i).getString("TemplateScheduleName");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        txt_schedule_template.setText(sTemplate);
    }

    @Override
    protected void changePage(Class nextActivity) {
        // Navigation happens only when the form validates. The draft is written first so the
        // form's values outlive the trip to the picker.
        if (RequirementValidation()) {
            Intent intent = new Intent(getApplicationContext(), nextActivity);
            try {
                String filecontent = "";
                // Dots are stripped from the disk name to form the key. "C:." becomes "C:", and a
                // name made only of dots becomes empty, in which case no draft is written.
                String txt = edt_disk_name.getText().toString().replace(".", "");
                // The old draft is read under the previous key before orgFileName moves to the new
                // one. A renamed disk therefore carries the old draft's other fields over to the
                // new key.
                filecontent = read(serverName + orgFileName, monitorType);
                orgFileName = txt;
                intent.putExtra("ServerSeqId", serverName);
                intent.putExtra("Application_Pool", txt);
                intent.putExtra("Org_Application_Pool", orgFileName);
                intent.putExtra("ServerInfo", ServerInfo.toString());
                intent.putExtra("MonitorType", monitorType);
                intent.putExtra("isModify", isModify);
                intent.putExtra("firstTime", firstTime);
                intent.putExtra("isCreateMode", true);
                ArrayList<String> templateInfo = new ArrayList<String>();
                // getInt can throw JSONException. The catch below logs it, and the picker is still
                // started because startActivityForResult sits outside the try.
                for (int i = 0; i < TemplateScheduleIdSet.length(); i++) {
                    templateInfo.add(String.valueOf(TemplateScheduleIdSet.getInt(i)));
                }
                intent.putExtra("TemplateIDs", templateInfo);
                // With a draft, its other fields are kept and only the form values are
                // overwritten. Without one, a new model also records the pushing user's id and
                // name.
                if (!filecontent.equals("")) {
                    _iismgmtCofigModel mModel = gson.fromJson(filecontent, _iismgmtCofigModel.class);
                    mModel.setMonitorEnable("Y");
                    mModel.setServerName(serverName);
                    mModel.setDiskName(edt_disk_name.getText().toString());
                    // Position 0 stores the MB text as typed. Position 1 parses the text as a
                    // double and truncates it to an int, so "80" becomes 80.
                    mModel.setDiskSizeType(sp_smallest_unit.getSelectedItemPosition());
                    if (mModel.getDiskSizeType() == 0) {
                        mModel.setDiskSizeMB(edt_smallest.getText().toString());
                    } else if (mModel.getDiskSizeType() == 1) {
                        int size = Double.valueOf(edt_smallest.getText().toString()).intValue();
                        mModel.setDiskSizePercen(size);
                    }
                    mModel.setApplyServerSetting(((Switch) findViewById(R.id.swh_applyhost_monitorseting).findViewById(R.id.swh_active)).isChecked() ? "Y" : "N");

                    orgFileName = txt;

                    save(mModel, "", serverName + txt, monitorType);
                } else {
                    if (!txt.equals("")) {
                        _iismgmtCofigModel _model = new _iismgmtCofigModel();

                        _model.setMonitorEnable("Y");
                        _model.setServerName(serverName);
                        _model.setPushUser(getLoginModel().getUserId());
                        _model.setPushUserName(getLoginModel().getUserName());

                        _model.setDiskName(edt_disk_name.getText().toString());
                        _model.setDiskSizeType(sp_smallest_unit.getSelectedItemPosition());

                        if (_model.getDiskSizeType() == 0) {
                            _model.setDiskSizeMB(edt_smallest.getText().toString());
                        } else if (_model.getDiskSizeType() == 1) {
                            int size = Double.valueOf(edt_smallest.getText().toString()).intValue();
                            _model.setDiskSizePercen(size);
                        }
                        _model.setApplyServerSetting(((Switch) findViewById(R.id.swh_applyhost_monitorseting).findViewById(R.id.swh_active)).isChecked() ? "Y" : "N");
                        orgFileName = txt;

                        save(_model, "", serverName + txt, monitorType);
                    }
                }
            } catch (Exception ex) {
                CommonFunction.putWarnLog(ex);
            }
            // Request code 13 matches the template case in onActivityResult.
            startActivityForResult(intent, 13);
        }
    }

    @Override
    public void onSaveEvent() {
        // When validation fails, nothing is sent and the menu stays enabled.
        if (RequirementValidation()) {
            // The analytics label is the add label followed by the monitor type padded to two
            // digits, here _14.
            sendGAEvent(_mContext.getString(R.string.category_button), String.format("%s_%02d", _mContext.getString(R.string.label_host_service_add), monitorType), _mContext.getString(R.string.action_host_service_add));
            // Menu clicks stay disabled until the worker thread ends, so a second save cannot
            // start meanwhile. Both worker paths turn them back on at the end.
            setMenuClickEnable(false);

            // appPoolName is the dot-stripped disk name. It keys the draft and names the file
            // deleted after a successful request.
            final String appPoolName = edt_disk_name.getText().toString().replace(".", "");

            _iismgmtCofigModel _model = new _iismgmtCofigModel();
            // The save merges onto the draft under the current key when one exists. Fields the
            // form does not show, such as ServiceSeqId and AutoStart copied below, then come from
            // that draft.
            if (orgFileName != null && !orgFileName.equals("")) {
                String filecontent = read(serverName + orgFileName, monitorType);
                if (!filecontent.equals("")) {
                    _model = gson.fromJson(filecontent, _iismgmtCofigModel.class);
                }
            }
            _model.setMonitorEnable("Y");
            _model.setServerName(serverName);
            _model.setDisplayServiceName(edt_display_name.getText().toString());
            // ServerIP comes from the ServerName extra. It is separate from serverName, which
            // holds the sequence id.
            _model.setServerIP(getIntent().getStringExtra("ServerName"));

            _model.setDiskName(edt_disk_name.getText().toString());
            _model.setDiskSizeType(sp_smallest_unit.getSelectedItemPosition());

            if (_model.getDiskSizeType() == 0) {
                _model.setDiskSizeMB(edt_smallest.getText().toString());
            } else if (_model.getDiskSizeType() == 1) {
                int size = Double.valueOf(edt_smallest.getText().toString()).intValue();
                _model.setDiskSizePercen(size);
            }
            _model.setApplyServerSetting(((Switch) findViewById(R.id.swh_applyhost_monitorseting).findViewById(R.id.swh_active)).isChecked() ? "Y" : "N");

            // The draft is saved before the request is sent, so the form's values are kept if the
            // request fails.
            save(_model, "", serverName + appPoolName, monitorType);

            // _parent is the record sent to the server and, in create mode, returned to the
            // caller. Only the limit field that matches the unit is copied.
            final _ServiceInfosModel _parent = new _ServiceInfosModel();

            _parent.setDiskName(_model.getDiskName());
            _parent.setDiskSizeType(_model.getDiskSizeType());
            if (_model.getDiskSizeType() == 0) {
                _parent.setDiskSizeMB(_model.getDiskSizeMB());
            } else if (_model.getDiskSizeType() == 1) {
                _parent.setDiskSizePercen(_model.getDiskSizePercen());
            }
            _parent.setServerIP(_model.getServerIP());

            _parent.setServiceSeqId(_model.getServiceSeqId());
            _parent.setEnableMonitor(_model.getMonitorEnable());
            _parent.setServiceType(monitorType + "");
            _parent.setAutoStart(_model.getAutoStart());
            // This throws NumberFormatException unless serverName is a decimal integer string,
            // such as "7".
            _parent.setServerSeqId(Integer.parseInt(serverName));
            // An empty display name falls back to the disk name, so "" with disk C: is shown as
            // C:.
            if (_model.getDisplayServiceName().equals("")) {
                _parent.setDisplayServiceName(_model.getDiskName());
            } else {
                _parent.setDisplayServiceName(_model.getDisplayServiceName());
            }
            _parent.setServerIP(_model.getServerIP());
            _parent.setApplyServerSetting(_model.getApplyServerSetting());
            onSaveEvent_RPA(_parent);

            ArrayList<String> templateInfo = new ArrayList<String>();
            for (int i = 0; i < TemplateScheduleIdSet.length(); i++) {
                try {
                    templateInfo.add(String.valueOf(TemplateScheduleIdSet.getInt(i)));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            _parent.setTemplateScheduleIdSet(templateInfo);

            // The record is serialized here on the calling thread. The worker only re-parses this
            // string.
            jsonData = gson.toJson(_parent);
            if (!isCreateMode) {
                showProcess(_mContext.getString(R.string.title_footer_message_savedata));
                Start(new Thread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            // Edit mode posts the record to serviceinfos. On success the draft
                            // file is removed and the activity ends with RESULT_FIRST_USER.
                            mUrl = "serviceinfos";
                            JSONObject requestBody = new JSONObject(DiskSizeMgmt_CreateContent.this.jsonData);
                            JSONObject jsonResult = onCallAPIProcess(ICommonFunction.httpType.Post, mUrl, requestBody);
                            if (jsonResult != null && !jsonResult.has("Error")) {
                                try {
                                    // The deleted name appends monitorType and .txt to the draft
                                    // key, so server 7 and disk C: give 7C:14.txt. A failed delete
                                    // is only printed.
                                    deleteFile(serverName + appPoolName + monitorType + ".txt");
                                } catch (Exception ex) {
                                    ex.printStackTrace();
                                }
                                setResult(RESULT_FIRST_USER);
                                finish();
                            } else {
                                // Failures are reported through the handler because this code runs
                                // on the worker thread. The activity stays open for another try.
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

                        // These run after either outcome, including a logged JSONException, so the
                        // progress display closes and the menu becomes usable again.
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
                            JSONObject requestBody = new JSONObject(DiskSizeMgmt_CreateContent.this.jsonData);
                            // Create mode adds the domain credentials from ServerInfo to the body.
                            // If any of these keys is missing, getString throws JSONException,
                            // which skips the request and is logged.
                            requestBody.put("DomainUserId", ServerInfo.getString("DomainUserId"));
                            requestBody.put("DomainPWD", ServerInfo.getString("DomainPWD"));
                            requestBody.put("Domain", ServerInfo.getString("Domain"));
                            mUrl = "ServiceTestConnect";
                            JSONObject jsonResult = onCallAPIProcess(ICommonFunction.httpType.Post, mUrl, requestBody);
                            if (jsonResult != null && !jsonResult.has("Error")) {
                                try {
                                    deleteFile(serverName + appPoolName + monitorType + ".txt");
                                } catch (Exception ex) {
                                    ex.printStackTrace();
                                }
                                // The template models are rebuilt from the JSON array so the
                                // caller receives the full template objects with the record.
                                // Entries that fail to read are skipped.
                                ArrayList<_ScheduleTemplateModel> mTimeTemplate = new ArrayList<_ScheduleTemplateModel>();
                                for (int i = 0; i < TemplateScheduleModelSet.length(); i++) {
                                    try {
                                        mTimeTemplate.add(gson.fromJson(TemplateScheduleModelSet.getString(i), _ScheduleTemplateModel.class));
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                }
                                _parent.setTemplateScheduleModelSet(mTimeTemplate);
                                Intent intent = new Intent();
                                // The caller receives the record as JSON under ServiceInfo,
                                // together with RESULT_OK.
                                intent.putExtra("ServiceInfo", gson.toJson(_parent));
                                setResult(Activity.RESULT_OK, intent);
                                finish();
                            } else {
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
            }
        }
    }

    @Override
    public void onCancelEvent() {
        // Cancel returns RESULT_CANCELED without touching the draft, so a saved draft stays in
        // place.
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
        // Checks run in field order, and focusView keeps the first field that failed so that focus
        // lands there.
        View focusView = null;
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
            if (focusView == null) focusView = edt_smallest;
            cancel = true;
        } else {
            edt_smallest.setError(null);

            try {
                // A percent limit must lie between 0 and 100 inclusive: 100 passes and 150 fails.
                // An MB limit has no range check here, and this range error does not set
                // focusView.
                Double limit = Double.parseDouble(edt_smallest.getText().toString());
                if (sp_smallest_unit.getSelectedItemPosition() == 1 && (limit < 0 || limit > 100)) {
                    edt_smallest.setError(_mContext.getString(R.string.field_title_smallest) + _mContext.getString(R.string.validate_positive_percen));
                    cancel = true;
                }
            } catch (NumberFormatException e) {
                // Text that cannot be parsed as a number, for example pasted letters, is reported
                // here as a format error.
                edt_smallest.setError(_mContext.getString(R.string.field_title_smallest) + _mContext.getString(R.string.validate_wrong_format));
                if (focusView == null) focusView = edt_smallest;
                cancel = true;
            }
        }

        if (focusView != null) {
            focusView.requestFocusFromTouch();
        }

        // True means every check passed.
        return !cancel;
    }

    @Override
    protected void resumeActionAfterAlert() {
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK with non-null data is handled. A cancelled picker leaves every field
        // unchanged.
        if (resultCode == Activity.RESULT_OK) {
            if (data != null) {
                switch (requestCode) {
                    // Both template arrays are replaced rather than appended to, so the picker's
                    // reply becomes the whole new selection. Ids and objects are rebuilt side by
                    // side from each entry.
                    case 13: {
                        if (data.hasExtra("TemplateScheduleStringArray")) {
                            TemplateScheduleIdSet = new JSONArray();
                            TemplateScheduleModelSet = new JSONArray();
                            // An entry that is not valid JSON is skipped.
                            String[] temp = data.getStringArrayExtra("TemplateScheduleStringArray");
                            String sTemplate = "";
                            for (int i = 0; i < temp.length; i++) {
                                try {
                                    JSONObject model = new JSONObject(temp[i]);
                                    TemplateScheduleModelSet.put(model);
                                    TemplateScheduleIdSet.put(model.getInt("TemplateScheduleId"));
                                    if (!sTemplate.equals("")) {
                                        sTemplate += ",";
                                    }
                                    sTemplate += model.getString("TemplateScheduleName");
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                            txt_schedule_template.setText(sTemplate);
                        }
                    }
                    break;
                    case REQUEST_SELECT_SKILL_DETAIL:
                        // The skill reply counts only when robot_id is present. The skill name and
                        // keywords then fill the views, and the ids are kept for onSaveEvent_RPA.
                        if (data.hasExtra("robot_id")) {
                            txt_skill.setText(data.getStringExtra("robot_skill_name"));
                            txt_keywords.setText(data.getStringExtra("robot_skill_keywords"));

                            SkillId = data.getStringExtra("robot_skill");
                            RobotId = data.getStringExtra("robot_id");
                            RobotName = data.getStringExtra("robot_name");
                        }

                        break;
                }

                // This check runs after the switch for every request code, but only REQUEST_SELECT_DISK_DETAIL uses
                // "RequestValue".
                if (data.hasExtra("RequestValue")) {
                    switch (requestCode) {
                        case REQUEST_SELECT_DISK_DETAIL:
                            // Only the text field changes here. The draft key follows at the next
                            // changePage or save.
                            edt_disk_name.setText(data.getStringExtra("RequestValue"));
                            break;
                    }
                }
            }
        }
    }

}
