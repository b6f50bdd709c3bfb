/*
 * Edits a draft monitor entry for a shared folder reached by a UNC path, then either saves it to
 * the server or hands it back to the caller. onCreate reads the server JSON and the draft key from
 * the intent, and onShowContent fills the form from a locally stored draft keyed by serverName
 * plus the folder path. changePage and onSaveEvent write the form back into that draft before
 * leaving the page or sending it. onSaveEvent posts to "serviceinfos" when editing, or to
 * "ServiceTestConnect" in create mode, and returns the built service JSON. An optional RPA section
 * is toggled by a switch whose listener may first enable RPA on the user account.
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
 * Screen for one shared-folder monitor; the form views are found in onShowContent, so methods
 * reading them rely on it having run from onCreate.
 */
public class SharedFolderMgmt_CreateContent extends _createEventMenu implements IContentCreateEvent {
    /**
     * Folder path and display name inputs, bound in onShowContent; the path is also the suffix of
     * the draft key.
     */
    EditText edt_folder_path,edt_display_name;
    TextView txt_schedule_template;
    /**
     * Used as the local draft type, the ServiceType value sent to the server, the MonitorType
     * extra and the analytics label suffix.
     */
    private int monitorType = 48;
    /**
     * Holds the endpoint of the most recent save request, written just before each call.
     */
    private String mUrl;
    /**
     * isModify and firstTime are only passed on as extras in changePage; isCreateMode comes from
     * the intent and picks which endpoint onSaveEvent calls.
     */
    private boolean isModify = false, firstTime = true,isCreateMode;
    /**
     * Parsed from the "ServerInfo" extra; supplies the template sets, the server address and the
     * domain credentials sent with every save.
     */
    private JSONObject ServerInfo;
    /**
     * TemplateScheduleModelSet holds whole template objects and TemplateScheduleIdSet only their
     * integer ids; both are replaced together when the template picker returns.
     */
    private JSONArray TemplateScheduleModelSet,TemplateScheduleIdSet;
    /**
     * Suffix of the draft key; empty or null means no draft is loaded, and changePage moves it to
     * the current folder path after saving.
     */
    private String orgFileName;
    /**
     * Holds the "ServerSeqId" extra, not a name; it prefixes every draft key and is parsed as an
     * integer when saving.
     */
    private String serverName;
    /**
     * Serialized service info built on the UI thread and read by the worker threads in
     * onSaveEvent.
     */
    private String jsonData;

    @Override
    protected void onCreate() {
        setContentView(R.layout.content_sharedfoldermgmt_editpanel);
        isCreateMode = getIntent().getBooleanExtra("isCreateMode",false);

        //selected monitor template
        try {
            // A JSONException here is only logged, leaving the template arrays unset; a key that
            // is absent or JSON null is skipped by isNull.
            ServerInfo = new JSONObject(getIntent().getStringExtra("ServerInfo"));
            if(!ServerInfo.isNull("TemplateScheduleModelSet"))
                TemplateScheduleModelSet = ServerInfo.getJSONArray("TemplateScheduleModelSet");
            if(!ServerInfo.isNull("TemplateScheduleIdSet"))
                TemplateScheduleIdSet = ServerInfo.getJSONArray("TemplateScheduleIdSet");
        } catch (JSONException e) {
            CommonFunction.putWarnLog(e);
        }
        // Key of an existing draft; onShowContent loads nothing when it is null or empty.
        orgFileName = getIntent().getExtras().getString("Application_Pool");
        onShowDirection();
        // onShowContent builds the form and restores the draft, so it must run after the intent
        // extras above are read.
        onShowContent();
    }

    @Override
    public void onConfigurationChanged(Configuration configuration) {
        super.onConfigurationChanged(configuration);
        if (configuration.orientation == Configuration.ORIENTATION_LANDSCAPE) {
        } else if (configuration.orientation == Configuration.ORIENTATION_PORTRAIT) {
        }
    }

    /**
     * Rows of the RPA section: the enable row with the switch and skill text, and the keywords
     * row.
     */
    View configurepanel_campid,configurepanel_keywords;
    EditText txt_keywords;
    TextView txt_skill;

    /**
     * Filled only from the skill picker result and copied unchanged into the saved model by
     * onSaveEvent_RPA.
     */
    String RobotId = "",RobotName="";
    String SkillId = "";
    Switch switch_enablerpa;
    /**
     * Kept in a field so code that detaches it while calling setChecked can attach the same
     * instance again.
     */
    CompoundButton.OnCheckedChangeListener onCheckedChangeRPAListener;

    View.OnClickListener onCheckedRPAListener;

    /**
     * Binds the RPA section and wires the switch; it must run before the draft is restored in
     * onShowContent, because that restore writes to txt_skill, txt_keywords and switch_enablerpa
     * assigned here.
     */
    public void onShowContent_RPA() {

        ((TextView) findViewById(R.id.configurepanel_rpaenable).findViewById(R.id.txt_field)).setText(_mContext
                .getString(R.string.field_setting_rpaevent));

        ((TextView) findViewById(R.id.configurepanel_rpaenable).findViewById(R.id.txt_field2)).setText(_mContext
                .getString(R.string.field_setting_skill));


        ((TextView) findViewById(R.id.configurepanel_keywords).findViewById(R.id.txt_field)).setText(_mContext
                .getString(R.string.field_setting_keywords));


        configurepanel_campid = findViewById(R.id.configurepanel_rpaenable);
        configurepanel_keywords = findViewById(R.id.configurepanel_keywords);

        switch_enablerpa = (Switch) configurepanel_campid.findViewById(R.id.swh_active);
        txt_keywords = (EditText) configurepanel_keywords.findViewById(R.id.edt_value);

        txt_skill = (TextView) configurepanel_campid.findViewById(R.id.txt_value);


        // The whole RPA panel is shown only when the returned value contains "Y"; otherwise it
        // stays hidden but its values are still saved.
        String RPAEnable = cf.read(_mContext, "RPAEnable", 103);
        if(RPAEnable.contains("Y")){
            findViewById(R.id.other_setting_content2).setVisibility(View.VISIBLE);
        }else{
            findViewById(R.id.other_setting_content2).setVisibility(View.GONE);
        }

        // Opens the skill picker. Its result comes back in onActivityResult under
        // REQUEST_SELECT_SKILL_DETAIL, which fills SkillId, RobotId and RobotName.
        onCheckedRPAListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(
                        _mContext,
                        RPADetailContent_SelectList.class);
                intent.putExtra(
                        "title",
                        _mContext
                                .getString(R.string.field_setting_skill));
                intent.putExtra(
                        "MonitorType",
                        monitorType);
                intent.putExtra(
                        "ServerInfo",
                        ServerInfo.toString());
                intent.putExtra(
                        "robot_skill",
                        SkillId);
                intent.putExtra("isCreateMode",true);

                startActivityForResult(
                        intent,
                        REQUEST_SELECT_SKILL_DETAIL);
            }
        };


        // Applies the switch state as laid out before any draft is restored; the draft restore in
        // onShowContent applies the saved state afterwards.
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

        // Every change runs through a new thread that only posts back to _mHandler, so the view
        // updates below happen in that handler's order.
        onCheckedChangeRPAListener = new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, final boolean isChecked) {
                Start(new Thread(new Runnable() {
                    @Override
                    public void run() {
                        _mHandler.post(new Runnable() {
                            @Override
                            public void run() {

                                // Turning on with account RPA at "N" asks first; any other account
                                // value shows the skill and keywords rows at once.
                                if (isChecked) {

                                    // ask the user to enable RPA on the account first
                                    if (getLoginModel().getRPAEnable()
                                            .equals("N")) {
                                        showSimpleDialog(
                                                R.string.field_setting_enablerpa,
                                                R.string.field_setting_enablerpa_desc,
                                                new _dialogCommonFunction.dialogSimpleCallback() {

                                                    @Override
                                                    public void onOkClick() {
                                                        // In create mode OK only shows the rows and leaves
                                                        // the account untouched; editing an existing monitor
                                                        // updates the account on the server first.
                                                        if(!isCreateMode) {
                                                            showProcess(_mContext.getString(R.string.title_footer_message_savedata));

                                                            // The switch is disabled and its listener detached
                                                            // for the request, so the user cannot toggle it and
                                                            // the later setChecked calls do not start this flow
                                                            // again.
                                                            buttonView
                                                                    .setEnabled(false);
                                                            buttonView
                                                                    .setOnCheckedChangeListener(null);

                                                            Start(new Thread(
                                                                    new Runnable() {
                                                                        @Override
                                                                        public void run() {
                                                                            try {
                                                                                _loginModel loginmodel = getLoginModel();
                                                                                loginmodel
                                                                                        .setRPAEnable("Y");
                                                                                loginmodel
                                                                                        .setCAMPID(loginmodel.getCAMPID());
                                                                                // Sends the whole login model with RPAEnable set to
                                                                                // "Y" as a PUT; for a user seq id of 12 the path is
                                                                                // "users/12".
                                                                                JSONObject obj = onCallAPIProcess(
                                                                                        ICommonFunction.httpType.Put,
                                                                                        "users/"
                                                                                                + loginmodel
                                                                                                .getUserSeqId(),
                                                                                        new JSONObject(
                                                                                                gson.toJson(loginmodel)));
                                                                                // Success is a non-null reply without an "Error"
                                                                                // key; the same test is used for both save requests
                                                                                // in onSaveEvent.
                                                                                if (obj != null
                                                                                        && !obj.has("Error")) {
                                                                                    try {
                                                                                        loginmodel
                                                                                                .setRPAEnable("Y");
                                                                                        // The local login model is saved only after the
                                                                                        // server accepted the change, so getLoginModel
                                                                                        // reports "Y" on the next toggle.
                                                                                        saveLoginModel(loginmodel);

                                                                                        _mHandler
                                                                                                .post(new Runnable() {
                                                                                                    @Override
                                                                                                    public void run() {
                                                                                                        txt_skill.setVisibility(View.VISIBLE);
                                                                                                        configurepanel_keywords.setVisibility(View.VISIBLE);
                                                                                                        configurepanel_campid.findViewById(R.id.txt_field2).setVisibility(View.VISIBLE);

                                                                                                        findViewById(R.id.configurepanel_rpaenable).setOnClickListener(onCheckedRPAListener);
                                                                                                        // The listener stays detached while the state is
                                                                                                        // set, then the same instance is attached again so
                                                                                                        // later toggles are handled.
                                                                                                        buttonView
                                                                                                                .setOnCheckedChangeListener(null);
                                                                                                        buttonView
                                                                                                                .setChecked(isChecked);
                                                                                                        buttonView
                                                                                                                .setEnabled(true);
                                                                                                        buttonView
                                                                                                                .setOnCheckedChangeListener(onCheckedChangeRPAListener);

                                                                                                    }
                                                                                                });

                                                                                    } catch (Exception e) {
                                                                                        CommonFunction.putWarnLog(e);
                                                                                    }
                                                                                } else {
                                                                                    _mHandler
                                                                                            .post(new Runnable() {
                                                                                                @Override
                                                                                                public void run() {
                                                                                                    buttonView
                                                                                                            .setOnCheckedChangeListener(null);
                                                                                                    // On failure the switch goes back off without firing
                                                                                                    // the listener, and the user is told the setting
                                                                                                    // failed.
                                                                                                    buttonView
                                                                                                            .setChecked(!isChecked);

                                                                                                    buttonView
                                                                                                            .setOnCheckedChangeListener(onCheckedChangeRPAListener);
                                                                                                    buttonView
                                                                                                            .setEnabled(true);

                                                                                                    showNoticeDialog(
                                                                                                            _mContext
                                                                                                                    .getString(R.string.app_name),
                                                                                                            _mContext
                                                                                                                    .getString(R.string.field_setting_fail));

                                                                                                }
                                                                                            });
                                                                                }

                                                                                // Hides the progress shown before the request once
                                                                                // either outcome has been posted.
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

                                                    @Override
                                                    public void onCancelClick() {
                                                        // Cancel turns the switch back off with the listener
                                                        // detached, so the dialog does not open again.
                                                        buttonView
                                                                .setOnCheckedChangeListener(null);
                                                        buttonView
                                                                .setChecked(!isChecked);
                                                        buttonView
                                                                .setOnCheckedChangeListener(onCheckedChangeRPAListener);
                                                    }
                                                });
                                    } else {
                                        //enable RPA
                                        txt_skill.setVisibility(View.VISIBLE);
                                        configurepanel_keywords.setVisibility(View.VISIBLE);
                                        configurepanel_campid.findViewById(R.id.txt_field2).setVisibility(View.VISIBLE);
                                        findViewById(R.id.configurepanel_rpaenable).setOnClickListener(onCheckedRPAListener);
                                    }
                                }else{
                                    //disable RPA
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
        // Attached only once the listener exists; onShowContent detaches it again while restoring
        // the saved switch value.
        switch_enablerpa.setOnCheckedChangeListener(onCheckedChangeRPAListener);

    }

    /**
     * RobotId, RobotName and SkillId start as "" and change only when a skill is picked through
     * REQUEST_SELECT_SKILL_DETAIL. Skill name and keywords come from whatever the text views currently show.
     */
    public void onSaveEvent_RPA(_ServiceInfosModel model)
    {

        // The switch state becomes "Y" or "N"; the RPA fields are written whether or not the
        // switch is on.
        model.setEnableRPA(switch_enablerpa.isChecked()? "Y" : "N");

        model.setRobotId(RobotId);
        model.setRobotName(RobotName);
        model.setSkillId(SkillId);
        model.setSkillName(txt_skill.getText().toString());
        model.setSkillkeywords(txt_keywords.getText().toString());
    }

    /**
     * Sets titles, hints and length limits, restores the draft if one exists, wires the schedule
     * picker and the apply-server-settings switch, and shows the current template names.
     */
    @Override
    public void onShowContent() {
        findViewById(R.id.im_showpassword).setVisibility(View.VISIBLE);
        findViewById(R.id.lnl_schedule_template).findViewById(R.id.txt_value).setVisibility(View.GONE);
        findViewById(R.id.websitemgmt_last_check_info).setVisibility(View.GONE);
        findViewById(R.id.hint_websitemgmt_last_check_info).setVisibility(View.GONE);
        findViewById(R.id.websitemgmt_last_checkresult).setVisibility(View.GONE);
        findViewById(R.id.im_showpassword).setVisibility(View.VISIBLE);

        ((TextView) findViewById(R.id.setting_info).findViewById(R.id.txt_title)).setText(R.string.title_sharedfoldermgmt_monitorlist);

        findViewById(R.id.setting_info).findViewById(R.id.txt_desc).setVisibility(View.VISIBLE);
        ((TextView) findViewById(R.id.setting_info).findViewById(R.id.txt_desc)).setText(R.string.title_sharedfoldermgmt_monitorlist_desc);

        ((TextView) findViewById(R.id.filetimemgmt_folderpath).findViewById(R.id.txt_field)).setText(_mContext
                .getString(R.string.field_folder_path_unc));

        ((TextView) findViewById(R.id.lnl_schedule_template).findViewById(R.id.txt_field)).setText(R.string.field_title_scheduletemplate);
        ((TextView) findViewById(R.id.configure_notice_info).findViewById(R.id.txt_title)).setText(_mContext
                .getString(R.string.field_title_configure_notice_info));


        ((TextView) findViewById(R.id.filetimemgmt_displayname).findViewById(R.id.txt_field)).setText(_mContext
                .getString(R.string.field_monitor_name));

        ((LinearLayout) findViewById(R.id.windows_permission_content)).setVisibility(View.GONE);

        edt_folder_path = (EditText) findViewById(R.id.filetimemgmt_folderpath).findViewById(R.id.edt_value);
        edt_display_name = (EditText) findViewById(R.id.filetimemgmt_displayname).findViewById(R.id.edt_value);
        // This is the txt_field view of the schedule row, so the joined template names set at the
        // end replace the title text set above.
        txt_schedule_template=(TextView)findViewById(R.id.lnl_schedule_template).findViewById(R.id.txt_field);

        edt_folder_path.setHint(R.string.hint_folderpath);
        edt_display_name.setHint(R.string.hint_displayname);

        // Folder paths are capped at 300 characters and display names at 50.
        edt_folder_path.setFilters(new InputFilter[]{new InputFilter.LengthFilter(300)});
        edt_display_name.setFilters(new InputFilter[]{new InputFilter.LengthFilter(50)});
        // Fresh model used when no draft loads; its ApplyServerSetting still drives the switch
        // below.
        _iismgmtCofigModel model = new _iismgmtCofigModel();

        serverName = getIntent().getExtras().getString("ServerSeqId");


        // Must come before the restore below, which writes to the RPA views bound there.
        onShowContent_RPA();
        if (orgFileName != null && !orgFileName.equals("")) {
            // Draft key is serverName followed by the stored path; an empty buffer means no draft
            // and the form keeps its blank values.
            String buffer = read(serverName + orgFileName, monitorType);
            if (!buffer.equals("")) {
                model = gson.fromJson(buffer, _iismgmtCofigModel.class);
                edt_folder_path.setText(clsCleanString.cleanString(model.getFileTimeFolderPath()));
                edt_display_name.setText(clsCleanString.cleanString(model.getDisplayServiceName()));

                txt_skill.setText(clsCleanString.cleanString(model.getSkillName()));
                txt_keywords.setText(clsCleanString.cleanString(model.getSkillkeywords()));

                // The RPA change listener is detached while "Y" is restored from the draft, so no
                // enable-RPA dialog opens; the skill and keywords rows follow the switch.
                switch_enablerpa.setOnCheckedChangeListener(null);
                switch_enablerpa.setChecked(model.getEnableRPA().equals("Y"));
                switch_enablerpa.setOnCheckedChangeListener(onCheckedChangeRPAListener);
                // Applies the restored switch state by hand, since the listener was detached while
                // setting it.
                int rpaVisibility = switch_enablerpa.isChecked() ? View.VISIBLE : View.GONE;
                txt_skill.setVisibility(rpaVisibility);
                configurepanel_keywords.setVisibility(rpaVisibility);
                configurepanel_campid.findViewById(R.id.txt_field2).setVisibility(rpaVisibility);
                findViewById(R.id.configurepanel_rpaenable).setOnClickListener(switch_enablerpa.isChecked() ? onCheckedRPAListener : null);
            }
        }
        if (findViewById(R.id.lnl_schedule_template) != null)
            findViewById(R.id.lnl_schedule_template).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // changePage validates first, so an empty or non-UNC path keeps the picker
                    // from opening.
                    changePage(ScheduleTemplate_SelectContent.class);
                }
            });



        // When on, the server's monitor settings apply and the local settings block is hidden; the
        // listener below keeps that in step.
        boolean chk = model.getApplyServerSetting().equals("Y");
        ((TextView) findViewById(R.id.swh_applyhost_monitorseting).findViewById(R.id.txt_field))
                .setText(_mContext.getString(R.string.field_server_apply_monitor_settings));
        findViewById(R.id.lnl_settings_content).setVisibility(chk ? View.GONE : View.VISIBLE);
        ((Switch) findViewById(R.id.swh_applyhost_monitorseting).findViewById(R.id.swh_active)).setChecked(chk);
        ((Switch) findViewById(R.id.swh_applyhost_monitorseting).findViewById(R.id.swh_active))
                .setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

                    @Override
                    public void onCheckedChanged(CompoundButton buttonView,
                                                 boolean isChecked) {
                        findViewById(R.id.lnl_settings_content).setVisibility(
                                isChecked ? View.GONE : View.VISIBLE);
                    }
                });

        // create schedulelist
        String templateName = "";
        // Relies on TemplateScheduleModelSet having been read from ServerInfo in onCreate; names
        // are joined with commas, so "Daily" and "Weekend" give "Daily,Weekend".
        for(int i=0;i<TemplateScheduleModelSet.length();i++)
        {
            try {
                if(!templateName.equals(""))
                    templateName += ",";
                templateName += TemplateScheduleModelSet.getJSONObject(i).getString("TemplateScheduleName");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        txt_schedule_template.setText(templateName);

    }

    /**
     * Validates, saves the form into the draft under the current folder path, then opens the page
     * with request code 13 for the schedule picker and 19 for any other page.
     */
    @Override
    protected void changePage(Class c) {
        if (RequirementValidation()) {
            Intent menuIntent = new Intent(_mContext, c);
            try {
                String folderPath = edt_folder_path.getText().toString();
                // Reads the draft under the key used so far, before orgFileName is moved to the
                // new path below.
                String buffer = read(serverName + orgFileName, monitorType);
                menuIntent.putExtra("ServerSeqId", serverName);
                // "Application_Pool" carries the current path and "Org_Application_Pool" the key
                // the draft was stored under until now.
                menuIntent.putExtra("Application_Pool", folderPath);
                menuIntent.putExtra("Org_Application_Pool", orgFileName);
                menuIntent.putExtra("ServerInfo", ServerInfo.toString());
                menuIntent.putExtra("MonitorType", monitorType);
                menuIntent.putExtra("isModify", isModify);
                menuIntent.putExtra("firstTime", firstTime);
                menuIntent.putExtra("isCreateMode", true);
                ArrayList<String> temp = new ArrayList<String>();
                // Ids go out as strings; [3,8] becomes ["3","8"].
                for(int i=0;i< TemplateScheduleIdSet.length();i++){
                    temp.add(String.valueOf(TemplateScheduleIdSet.getInt(i)));
                }
                menuIntent.putExtra("TemplateIDs",temp);



                // An existing draft keeps its other fields and is written under the new path key.
                if (!buffer.equals("")) {
                    _iismgmtCofigModel model = gson.fromJson(buffer, _iismgmtCofigModel.class);
                    model.setFileTimeFolderPath(edt_folder_path.getText().toString());
                    model.setDisplayServiceName(edt_display_name.getText().toString());
                    model.setServerName(serverName);
                    model.setApplyServerSetting(((Switch) findViewById(R.id.swh_applyhost_monitorseting).findViewById(R.id.swh_active))
                            .isChecked() ? "Y" : "N");
                    // Moves the draft key to the edited path so onSaveEvent and a later
                    // onShowContent read the updated draft.
                    orgFileName = folderPath;
                    save(model, "", serverName + folderPath, monitorType);
                }else if (!folderPath.equals(""))
                {
                    _iismgmtCofigModel model = new _iismgmtCofigModel();
                    model.setFileTimeFolderPath(edt_folder_path.getText().toString());
                    model.setDisplayServiceName(edt_display_name.getText().toString());
                    model.setServerName(serverName);
                    model.setPushUser(getLoginModel().getUserId());
                    model.setPushUserName(getLoginModel().getUserName());
                    model.setApplyServerSetting(((Switch) findViewById(R.id.swh_applyhost_monitorseting).findViewById(R.id.swh_active))
                            .isChecked() ? "Y" : "N");
                    orgFileName = folderPath;
                    save(model, "", serverName + folderPath, monitorType);
                }
            } catch (Exception e) {
                CommonFunction.putWarnLog(e);
            }
            // Compared by simple name; code 13 is the one onActivityResult reads template results
            // under.
            if(c.getSimpleName().equals(ScheduleTemplate_SelectContent.class.getSimpleName()))
                startActivityForResult(menuIntent, 13);
            else
                startActivityForResult(menuIntent, 19);
        }
    }

    /**
     * Validates, merges the form into the draft, builds a _ServiceInfosModel and sends it on a
     * worker thread; menu clicks stay disabled until that thread ends.
     */
    @Override
    public void onSaveEvent() {
        if (RequirementValidation()) {
            sendGAEvent(_mContext.getString(R.string.category_button),
                    String.format("%s_%02d", _mContext.getString(R.string.label_host_service_add), monitorType),
                    _mContext.getString(R.string.action_host_service_add));
            setMenuClickEnable(false);
            // Captured as final for the worker threads, which use it to name the file deleted on
            // success.
            final String appPoolName = edt_folder_path.getText().toString();
            _iismgmtCofigModel model = new _iismgmtCofigModel();
            // Starting from the draft keeps fields this form does not edit, such as the file time
            // values and ServiceSeqId, which are copied into serviceInfos below.
            if (orgFileName != null && !orgFileName.equals("")) {
                String buffer = read(serverName + orgFileName, monitorType);
                if (!buffer.equals("")) {
                    model = gson.fromJson(buffer, _iismgmtCofigModel.class);
                }
            }
            model.setFileTimeFolderPath(edt_folder_path.getText().toString());
            model.setDisplayServiceName(edt_display_name.getText().toString());
            model.setServerName(serverName);
            // The draft's ServerIP comes from the "ServerName" intent extra, while serviceInfos
            // takes it from ServerInfo.
            model.setServerIP(getIntent().getStringExtra("ServerName"));
            model.setApplyServerSetting(((Switch) findViewById(R.id.swh_applyhost_monitorseting).findViewById(R.id.swh_active))
                    .isChecked() ? "Y" : "N");

            // The draft is written under serverName plus the current path before the request is
            // sent.
            save(model, "", serverName + appPoolName, monitorType);

            final _ServiceInfosModel serviceInfos = new _ServiceInfosModel();
            try {
                serviceInfos.setServerIP(ServerInfo.getString("ServerName"));
            } catch (JSONException e) {
                CommonFunction.putWarnLog(e);
            }

            serviceInfos.setServiceSeqId(model.getServiceSeqId());
            serviceInfos.setEnableMonitor(model.getMonitorEnable());
            serviceInfos.setServiceType(String.valueOf(monitorType));
            serviceInfos.setAutoStart(model.getAutoStart());
            // serverName must hold a decimal integer here, or parseInt throws
            // NumberFormatException.
            serviceInfos.setServerSeqId(Integer.parseInt(serverName));
            // An empty display name falls back to the path plus a suffix: "\\host\share" becomes
            // "\\host\share_UNCConnectionCheck".
            if (model.getDisplayServiceName().equals(""))
                serviceInfos.setDisplayServiceName(edt_folder_path.getText().toString() + "_UNCConnectionCheck");
            else
                serviceInfos.setDisplayServiceName(model.getDisplayServiceName());

            serviceInfos.setFileTimeFolderPath(model.getFileTimeFolderPath());
            serviceInfos.setFileTimeType(model.getFileTimeType());
            serviceInfos.setFileTimeLimits(model.getFileTimeLimits());
            serviceInfos.setFileTimeLimitsUnit(model.getFileTimeLimitsUnit());
            serviceInfos.setFileTimeContainsubfolders(model.getFileTimeContainsubfolders());
            serviceInfos.setApplyServerSetting(model.getApplyServerSetting());

            //RPA
            onSaveEvent_RPA(serviceInfos);


            // Same id conversion as in changePage; an id that fails to parse is skipped.
            ArrayList<String> temp = new ArrayList<String>();
            for(int i=0;i< TemplateScheduleIdSet.length();i++){
                try {
                    temp.add(String.valueOf(TemplateScheduleIdSet.getInt(i)));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            serviceInfos.setTemplateScheduleIdSet(temp);
            jsonData = gson.toJson(serviceInfos);

            // Editing saves the monitor on the server; create mode only tests the connection and
            // returns the service to the caller.
            if(!isCreateMode){
                showProcess(_mContext.getString(R.string.title_footer_message_savedata));

                Start(new Thread(new Runnable() {

                    @Override
                    public void run() {
                        // save to service
                        try {
                            mUrl = "serviceinfos";
                            JSONObject jsonObj = new JSONObject(jsonData);
                            // domain credentials of the server
                            jsonObj.put("DomainUserId",ServerInfo.getString("DomainUserId"));
                            jsonObj.put("DomainPWD",ServerInfo.getString("DomainPWD"));
                            jsonObj.put("Domain",ServerInfo.getString("Domain"));

                            JSONObject obj = onCallAPIProcess(ICommonFunction.httpType.Post, mUrl, jsonObj);
                            // On a failed reply the activity stays open with the draft kept, and
                            // menu clicks are re-enabled below.
                            if (obj != null && !obj.has("Error")) {
                                if (!isCreateMode) {
                                    _ServiceInfosModel serviceInfoResult = gson.fromJson(obj.toString(), _ServiceInfosModel.class);
                                }
                                try {

                                    deleteFile(serverName + appPoolName + monitorType + ".txt");

                                } catch (Exception ex) {
                                    ex.printStackTrace();
                                }

                                // RESULT_FIRST_USER tells the caller the monitor was saved on the
                                // server.
                                setResult(RESULT_FIRST_USER);
                                finish();
                            }
                        } catch (JSONException e) {
                            CommonFunction.putWarnLog(e);
                        }
                        // Runs after every path that did not throw anything other than
                        // JSONException, including after finish.
                        setMenuClickEnable(true);

                    }
                }));
            }else{
                showProcess(_mContext.getString(R.string.title_footer_message_savedata));

                Start(new Thread(new Runnable() {

                    @Override
                    public void run() {

                        try {

                            // The field jsonData is read here; the response declared below under
                            // the same name shadows it only from that point on.
                            JSONObject jsonObj = new JSONObject(jsonData);
                            // domain credentials of the server
                            jsonObj.put("DomainUserId",ServerInfo.getString("DomainUserId"));
                            jsonObj.put("DomainPWD",ServerInfo.getString("DomainPWD"));
                            jsonObj.put("Domain",ServerInfo.getString("Domain"));

                            mUrl = "ServiceTestConnect";
                            JSONObject jsonData = onCallAPIProcess(ICommonFunction.httpType.Post, mUrl, jsonObj);

                            if (jsonData != null && !jsonData.has("Error")) {

                                try {

                                    deleteFile(serverName + appPoolName + monitorType + ".txt");

                                } catch (Exception ex) {
                                    ex.printStackTrace();
                                }

                                // Full template objects are attached so the caller gets them with
                                // the service; an entry that fails to parse is skipped.
                                ArrayList<_ScheduleTemplateModel> mData = new ArrayList<_ScheduleTemplateModel>();
                                for(int i=0;i< TemplateScheduleModelSet.length();i++){
                                    try {
                                        _ScheduleTemplateModel temp = gson.fromJson(TemplateScheduleModelSet.getString(i), _ScheduleTemplateModel.class);
                                        mData.add(temp);
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                }
                                serviceInfos.setTemplateScheduleModelSet(mData);


                                Intent intent = new Intent();
                                // The caller receives the whole service as JSON under
                                // "ServiceInfo" with RESULT_OK.
                                intent.putExtra("ServiceInfo", gson.toJson(serviceInfos));
                                setResult(RESULT_OK, intent);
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
    protected void resumeActionAfterAlert() {
    }

    /**
     * Deletes the draft file for the current path and closes with RESULT_CANCELED; any error while
     * deleting is ignored.
     */
    @Override
    public void onCancelEvent() {
        String setname = "";
        try {
            setname = edt_folder_path.getText().toString();
            // ":" and "/" are stripped from the path first; serverName "7" with path "a:b/c" gives
            // "7abc48.txt".
            deleteFile(serverName + setname.replace(":", "").replace("/", "") + monitorType + ".txt");

        } catch (Exception ex) {
        }


        setResult(RESULT_CANCELED);
        finish();
    }

    @Override
    public void onShowDirection() {
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
        } else if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
        }
    }

    /**
     * Accepts a non-empty path containing two backslashes in a row; the error is shown on the
     * field and focus moves to it.
     */
    @Override
    protected boolean RequirementValidation() {
        boolean cancel = false;
        View focusView = null;
        if (edt_folder_path.getText().toString().equals("")) {
            edt_folder_path.setError(_mContext.getString(R.string.field_folder_path_unc) + _mContext.getString(R.string.validate_notnull_notempty));
            focusView = edt_folder_path;
            cancel = true;
        } else if (!edt_folder_path.getText().toString().contains("\\\\")) {
            edt_folder_path.setError(_mContext.getString(R.string.field_folder_path_unc) + _mContext.getString(R.string.validate_wrong_format));
            focusView = edt_folder_path;
            cancel = true;
        } else
            edt_folder_path.setError(null);

        if (cancel)
            focusView.requestFocusFromTouch();
        return !cancel;
    }

    /**
     * Results are used only with RESULT_OK and non-null data; other results leave the form
     * unchanged.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK && data != null) {
            switch (requestCode) {
                case 13:
                    if (data.hasExtra("TemplateScheduleStringArray")) {
                        // Both sets are replaced, not merged; each returned string is parsed as a
                        // template object, and one that is not valid JSON is skipped.
                        TemplateScheduleIdSet = new JSONArray();
                        TemplateScheduleModelSet = new JSONArray();

                        String[] TemplateScheduleStringArray =  data.getStringArrayExtra("TemplateScheduleStringArray");
                        String templateName = "";
                        for(int i=0;i < TemplateScheduleStringArray.length;i++)
                        {
                            try {
                                JSONObject temp = new JSONObject(TemplateScheduleStringArray[i]);
                                TemplateScheduleModelSet.put(temp);
                                TemplateScheduleIdSet.put(temp.getInt("TemplateScheduleId"));

                                if(!templateName.equals(""))
                                    templateName += ",";
                                templateName += temp.getString("TemplateScheduleName");
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                        txt_schedule_template.setText(templateName);

                    }
                    break;

                case REQUEST_SELECT_SKILL_DETAIL://RPA skill

                    // Skill fields change only when the result carries "robot_id"; otherwise the
                    // earlier selection stays.
                    if (data.hasExtra("robot_id")) {

                        txt_skill.setText(data.getStringExtra("robot_skill_name"));
                        txt_keywords.setText(data.getStringExtra("robot_skill_keywords"));
                        SkillId  = data.getStringExtra("robot_skill");
                        RobotId = data.getStringExtra("robot_id");
                        RobotName = data.getStringExtra("robot_name");
                    }

                    break;

            }
        }
    }
}
