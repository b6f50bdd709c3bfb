/*
 * Runs a screen that creates or edits a container health-check monitor of monitorType 50 on one
 * server, and can switch on the user's RPA option along the way. onCreate reads the server JSON,
 * its schedule template arrays and a draft key from the Intent, then onShowContent wires up the
 * form, calls onShowContent_RPA and loads any saved draft. Form values are kept in a local draft
 * stored under serverName plus the port digits. changePage saves that draft before it opens the
 * schedule template page, and onActivityResult takes back the picked container, skill or
 * templates. onSaveEvent validates, saves the draft, builds a _ServiceInfosModel and posts it on a
 * worker thread, deleting the draft on success; onCancelEvent deletes it and closes.
 */
package com.dordeza.nimbuswatch.control;

import android.app.Activity;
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

public class HealthCheckServiceMgmt_CreateContent extends _createEventMenu implements IContentCreateEvent {

    /**
     * Row that holds the RPA switch, the skill label and the skill text; tapping the row opens the
     * skill picker, but only while the switch is on.
     */
    View configurepanel_campid;
    /**
     * Row holding the skill keywords; it is shown only while the RPA switch is on.
     */
    View configurepanel_keywords;
    EditText edt_server_port;
    EditText edt_container;
    /**
     * Optional name; when it is left empty, onSaveEvent sends the container name as the display
     * name instead.
     */
    EditText edt_display_name;
    TextView txt_schedule_template;
    /**
     * Set by the save threads in onSaveEvent just before each API call.
     */
    private String mUrl;
    /**
     * JSON of the _ServiceInfosModel built by onSaveEvent; the worker thread parses it back into a
     * JSONObject for the request body.
     */
    private String jsonData;
    /**
     * Holds the "ServerName" extra and is written into models as their server IP.
     */
    private String serverIP;
    /**
     * Holds the "ServerSeqId" extra; it is the prefix of every draft key and is parsed as an
     * integer for the service model.
     */
    private String serverName;
    /**
     * Key suffix of the draft to load, first taken from the "Application_Pool" extra; changePage
     * replaces it with the current port digits once it has saved the draft under that new key.
     */
    private String orgFileName;
    private JSONObject ServerInfo;
    private String serviceType = "50";
    /**
     * Neither this flag nor firstTime is reassigned in this class, so the schedule template page
     * always receives false and true.
     */
    private boolean isModify = false;
    private boolean firstTime = true;
    /**
     * Chooses the save path in onSaveEvent: create mode posts to ServiceTestConnect and returns
     * the model, edit mode posts to serviceinfos.
     */
    private boolean isCreateMode;
    /**
     * Full template objects, each read for TemplateScheduleName; they are kept in step with
     * TemplateScheduleIdSet when onActivityResult rebuilds both.
     */
    private JSONArray TemplateScheduleModelSet;
    /**
     * Template ids only; they are sent as strings in the TemplateIDs extra and in the saved
     * service model.
     */
    private JSONArray TemplateScheduleIdSet;
    EditText txt_keywords;
    Switch switch_enablerpa;
    TextView txt_skill;
    CompoundButton.OnCheckedChangeListener onCheckedChangeRPAListener;
    /**
     * Used as the draft type in read and save, as the MonitorType extra, in the draft file name
     * and as the service type string.
     */
    private int monitorType = 50;
    /**
     * RobotId, RobotName and SkillId come only from a loaded draft or from the skill picker
     * result, and onSaveEvent_RPA copies them unchanged.
     */
    String RobotId = "";
    String RobotName = "";
    String SkillId = "";
    View.OnClickListener onCheckedRPAListener;

    @Override
    protected void onCreate() {
        // The layout must be set before onShowContent runs, because every findViewById call there
        // depends on it.
        setContentView(R.layout.content_healthcheckservice_editpanel);
        isCreateMode = getIntent().getBooleanExtra("isCreateMode", false);
        try {
            // A JSONException here is only logged, so ServerInfo and the two template arrays can
            // stay unset; when a key is missing or JSON null, its array is left unassigned.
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
        // When this extra is null or empty, onShowContent skips loading a draft and the form
        // starts blank.
        orgFileName = getIntent().getExtras().getString("Application_Pool");

        // Orientation is handled before the content is built; both orientation branches do
        // nothing.
        onShowDirection();

        onShowContent();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Both cases are empty, so a rotation changes nothing on this screen beyond what the
        // superclass does.
        switch (newConfig.orientation) {
            case Configuration.ORIENTATION_LANDSCAPE:
                //Direction Change to LANDSCAPE
                break;
            case Configuration.ORIENTATION_PORTRAIT:
                //Direction Change to PORTRAIT
                break;
        }
    }

    /**
     * Labels the RPA rows, binds their views, sets row visibility from the switch's current state
     * and attaches the switch listener. It runs before the draft is loaded, so a later setChecked
     * from the draft goes through the listener set at the end.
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
        // The RPA section is visible only when the stored value contains "Y"; any other value,
        // including one without it, hides the whole section.
        String enableRPA = cf.read(_mContext, "RPAEnable", 103);
        if (enableRPA.contains("Y")) {
            findViewById(R.id.other_setting_content2).setVisibility(View.VISIBLE);
        } else {
            findViewById(R.id.other_setting_content2).setVisibility(View.GONE);
        }

        onCheckedRPAListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The skill picker reports back under request code REQUEST_SELECT_SKILL_DETAIL and receives the current
                // SkillId so it can mark the selection.
                Intent intent = new Intent(_mContext, RPADetailContent_SelectList.class);
                intent.putExtra("title", _mContext.getString(R.string.field_setting_skill));
                intent.putExtra("MonitorType", monitorType);
                intent.putExtra("ServerInfo", ServerInfo.toString());
                intent.putExtra("robot_skill", SkillId);
                intent.putExtra("isCreateMode", true);
                // The result arrives in onActivityResult, which fills the skill name, keywords and
                // the three id fields.
                startActivityForResult(intent, REQUEST_SELECT_SKILL_DETAIL);
            }
        };


        // At this point the switch still holds its layout default; a draft that later changes it
        // updates the rows through onCheckedChangeRPAListener instead.
        if (switch_enablerpa.isChecked()) {
            txt_skill.setVisibility(View.VISIBLE);
            configurepanel_keywords.setVisibility(View.VISIBLE);
            configurepanel_campid.findViewById(R.id.txt_field2).setVisibility(View.VISIBLE);
            // The row click listener is attached only while RPA is on and removed when it is off,
            // so the picker can open only while the switch is on.
            findViewById(R.id.configurepanel_rpaenable).setOnClickListener(onCheckedRPAListener);
        } else {
            txt_skill.setVisibility(View.GONE);
            configurepanel_campid.findViewById(R.id.txt_field2).setVisibility(View.GONE);
            configurepanel_keywords.setVisibility(View.GONE);
            findViewById(R.id.configurepanel_rpaenable).setOnClickListener(null);
        }

        // Every change is handed to a worker thread that at once posts back to _mHandler, so the
        // dialog and view changes run on the UI thread after the current event finishes.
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
                                    // The server-side confirmation is needed only when the
                                    // logged-in user's RPA flag is "N"; any other value shows the
                                    // rows at once, in the else branch.
                                    if (getLoginModel().getRPAEnable().equals("N")) {
                                        showSimpleDialog(R.string.field_setting_enablerpa, R.string.field_setting_enablerpa_desc, new _dialogCommonFunction.dialogSimpleCallback() {
                                            @Override
                                            public void onCancelClick() {
                                                // The listener is taken off before setChecked and
                                                // put back afterwards; otherwise reverting the
                                                // switch would call this listener again and rerun
                                                // the hide logic.
                                                buttonView.setOnCheckedChangeListener(null);
                                                buttonView.setChecked(!isChecked);
                                                buttonView.setOnCheckedChangeListener(onCheckedChangeRPAListener);
                                            }

                                            @Override
                                            public void onOkClick() {
                                                // In both modes OK writes the user's RPA flag to the
                                                // server; the rows are shown once it is accepted.
                                                {
                                                    showProcess(_mContext.getString(R.string.title_footer_message_savedata));
                                                    // The switch is disabled and its listener removed
                                                    // while the request runs, so the user can't toggle
                                                    // it again mid-call; both are restored in the
                                                    // success and failure posts.
                                                    buttonView.setEnabled(false);
                                                    buttonView.setOnCheckedChangeListener(null);

                                                    Start(new Thread(new Runnable() {
                                                        @Override
                                                        public void run() {
                                                            try {
                                                                JSONObject jsondata;
                                                                _loginModel _login = getLoginModel();
                                                                _login.setRPAEnable("Y");
                                                                // The CAMPID is written back with its own value, so
                                                                // only RPAEnable changes in the body sent.
                                                                _login.setCAMPID(_login.getCAMPID());
                                                                String jsonData = gson.toJson(_login);
                                                                // The PUT goes to users/ followed by the user's
                                                                // sequence id, with the whole login model as JSON;
                                                                // for example a user sequence id of 7 gives the path
                                                                // users/7.
                                                                String mUrl = "users" + "/" + _login.getUserSeqId();
                                                                JSONObject jsonObj = new JSONObject(jsonData);
                                                                jsondata = onCallAPIProcess(ICommonFunction.httpType.Put, mUrl, jsonObj);

                                                                // A null reply or a reply with an "Error" key counts
                                                                // as failure; only then is the switch turned back
                                                                // off and a notice shown.
                                                                if ((jsondata != null) && (!jsondata.has("Error"))) {
                                                                    try {
                                                                        _login.setRPAEnable("Y");
                                                                        // The login model is saved locally only after the
                                                                        // server accepts it, so later toggles skip the
                                                                        // dialog because getRPAEnable no longer returns "N".
                                                                        saveLoginModel(_login);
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
                                                                            buttonView.setOnCheckedChangeListener(null);
                                                                            buttonView.setChecked(!isChecked);
                                                                            buttonView.setOnCheckedChangeListener(onCheckedChangeRPAListener);
                                                                            buttonView.setEnabled(true);
                                                                            showNoticeDialog(_mContext.getString(R.string.app_name), _mContext.getString(R.string.field_setting_fail));
                                                                        }
                                                                    });
                                                                }
                                                                // This runs on the worker thread after either branch
                                                                // has posted its UI work, but it is skipped when a
                                                                // JSONException is thrown before it.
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
                                    // Turning RPA off needs no server call; it only hides the
                                    // skill rows and takes off the row click listener.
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
        // Clearing first makes sure only this one listener is registered, even if
        // onShowContent_RPA runs more than once.
        switch_enablerpa.setOnCheckedChangeListener(null);
        switch_enablerpa.setOnCheckedChangeListener(onCheckedChangeRPAListener);
    }

    /**
     * The RPA fields are copied from the current switch and picker (or draft) state, so a skill picked
     * earlier is still sent when the switch is off.
     */
    public void onSaveEvent_RPA(_ServiceInfosModel serviceInfosModel) {

        serviceInfosModel.setEnableRPA((switch_enablerpa.isChecked()) ? "Y" : "N");
        serviceInfosModel.setRobotId(RobotId);
        serviceInfosModel.setRobotName(RobotName);
        serviceInfosModel.setSkillId(SkillId);
        serviceInfosModel.setSkillName(txt_skill.getText().toString());
        serviceInfosModel.setSkillkeywords(txt_keywords.getText().toString());
    }

    @Override
    public void onShowContent() {
        // The second template row's value view is hidden, so that row shows only its label, which
        // txt_schedule_template later fills with the template names.
        findViewById(R.id.lnl_schedule_template).findViewById(R.id.txt_value).setVisibility(View.GONE);
        findViewById(R.id.lnl_schedule_template).findViewById(R.id.txt_value).setVisibility(View.GONE);
        TextView lastCheckTitle = (TextView) findViewById(R.id.pingmgmt_last_check_info).findViewById(R.id.txt_title);
        lastCheckTitle.setVisibility(View.GONE);
        findViewById(R.id.hint_pingmgmt_last_check_info).setVisibility(View.GONE);
        // The last-check title, hint and result panel are all hidden, so none of that information
        // is shown on this screen.
        LinearLayout ptl = (LinearLayout) findViewById(R.id.pingmgmt_last_checkresult);
        ptl.setVisibility(View.GONE);

        ((TextView) findViewById(R.id.setting_info).findViewById(R.id.txt_title)).setText(R.string.title_container_healthcheck_hint);
        ((TextView) findViewById(R.id.setting_info).findViewById(R.id.txt_desc)).setText(R.string.hint_healthcheck_container_healthcheck);
        findViewById(R.id.setting_info).findViewById(R.id.txt_desc).setVisibility(View.VISIBLE);
        ((TextView) findViewById(R.id.healthcheckmgmt_port).findViewById(R.id.txt_field)).setText(R.string.field_db_port);
        ((TextView) findViewById(R.id.pingmgmt_display_name).findViewById(R.id.txt_field)).setText(R.string.field_title_pingmgmt_display_name);
        ((TextView) findViewById(R.id.lnl_schedule_template).findViewById(R.id.txt_field)).setText(R.string.field_title_scheduletemplate);
        ((TextView) findViewById(R.id.healthcheckmgmt_container).findViewById(R.id.txt_field)).setText(R.string.title_healthcheck_target_container);
        // This add button is the only way to fill the container field, because edt_container is
        // disabled just below.
        findViewById(R.id.healthcheckmgmt_container).findViewById(R.id.btn_add).setVisibility(View.VISIBLE);

        ((TextView) findViewById(R.id.configure_notice_info).findViewById(R.id.txt_title)).setText(_mContext.getString(R.string.field_title_configure_notice_info));

        edt_server_port = (EditText) findViewById(R.id.healthcheckmgmt_port).findViewById(R.id.edt_value);
        edt_display_name = (EditText) findViewById(R.id.pingmgmt_display_name).findViewById(R.id.edt_value);
        edt_container = (EditText) findViewById(R.id.healthcheckmgmt_container).findViewById(R.id.edt_value);
        txt_schedule_template = (TextView) findViewById(R.id.lnl_schedule_template).findViewById(R.id.txt_field);
        // Port and display name are each capped at 50 characters, and the port takes number input
        // only.
        edt_server_port.setFilters(new InputFilter[]{new InputFilter.LengthFilter(50)});
        edt_display_name.setFilters(new InputFilter[]{new InputFilter.LengthFilter(50)});
        edt_display_name.setHint(R.string.hint_displayname);
        edt_server_port.setInputType(InputType.TYPE_CLASS_NUMBER);
        // The container can't be typed; it comes only from a draft or from the picker result for
        // request code 104.
        edt_container.setEnabled(false);

        if (findViewById(R.id.healthcheckmgmt_container).findViewById(R.id.btn_add) != null) {
            findViewById(R.id.healthcheckmgmt_container).findViewById(R.id.btn_add).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    boolean isValidate = true;
                    EditText VTxt = null;
                    // The picker needs a port to look up containers, so it opens only when the
                    // port is not empty; otherwise the error is shown and the port field takes
                    // focus.
                    if (edt_server_port.getText().toString().equals("")) {
                        edt_server_port.setError(_mContext.getString(R.string.field_db_port) + _mContext.getString(R.string.validate_notnull_notempty));
                        isValidate = false;
                        VTxt = edt_server_port;
                    } else {
                        edt_server_port.setError(null);
                    }

                    if (VTxt != null) {
                        VTxt.requestFocusFromTouch();
                    }

                    if (isValidate) {
                        Intent intent = new Intent(_mContext, MonitorDetailContent_SelectList.class);
                        // The picker title is copied from the txt_field label two levels above the
                        // button, the same row label set to the target-container text earlier.
                        intent.putExtra("title", ((TextView) ((ViewGroup) view.getParent().getParent()).findViewById(R.id.txt_field)).getText());
                        intent.putExtra("MonitorType", monitorType);
                        intent.putExtra("ServerInfo", ServerInfo.toString());
                        intent.putExtra("ContainerPort", edt_server_port.getText().toString());
                        intent.putExtra("isCreateMode", true);
                        // Request code 104 is matched in onActivityResult, which puts the
                        // RequestValue extra into the container field.
                        startActivityForResult(intent, 104);
                    }
                }
            });
        }

        // This stays an empty model when there is no draft, and its ApplyServerSetting still
        // decides below whether the settings panel starts visible.
        _iismgmtCofigModel configModel = new _iismgmtCofigModel();
        // The ServerSeqId extra goes into serverName and the ServerName extra into serverIP; both
        // are used in this swapped way in every model written here.
        serverName = getIntent().getExtras().getString("ServerSeqId");
        serverIP = getIntent().getExtras().getString("ServerName");
        // The RPA views must exist before the draft load below writes txt_skill, txt_keywords and
        // the switch.
        onShowContent_RPA();
        if ((orgFileName != null) && (!orgFileName.equals(""))) {
            // The draft key joins the server sequence id with orgFileName; for example "12" and
            // "8080" give "128080". An empty string result means no draft was found.
            String jsonData1 = read(serverName + orgFileName, monitorType);

            if (!jsonData1.equals("")) {
                configModel = gson.fromJson(jsonData1, _iismgmtCofigModel.class);
                // Each string is passed through clsCleanString.cleanString before it is shown in
                // the form.
                edt_server_port.setText(clsCleanString.cleanString(configModel.getcAdvisorPort()));
                edt_container.setText(clsCleanString.cleanString(configModel.getcAdvisorPerformanceName()));
                edt_display_name.setText(clsCleanString.cleanString(configModel.getDisplayServiceName()));
                txt_skill.setText(clsCleanString.cleanString(configModel.getSkillName()));
                txt_keywords.setText(clsCleanString.cleanString(configModel.getSkillkeywords()));
                SkillId = configModel.getSkillId();
                RobotId = configModel.getRobotId();
                RobotName = configModel.getRobotName();
                // If this changes the switch state, onCheckedChangeRPAListener fires, so loading a
                // draft with RPA "Y" can bring up the enable dialog for a user whose flag is "N".
                switch_enablerpa.setChecked((configModel.getEnableRPA().equals("Y")) ? true : false);
            }
        }
        if (findViewById(R.id.lnl_schedule_template) != null) {
            findViewById(R.id.lnl_schedule_template).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // changePage runs RequirementValidation first, so the template page opens only
                    // when port and container are both filled.
                    changePage(ScheduleTemplate_SelectContent.class);
                }
            });
        }
        // When the apply-host switch is on, the per-monitor settings panel is hidden; the listener
        // below keeps it hidden or shown as the switch changes.
        boolean isApplyServer = configModel.getApplyServerSetting().equals("Y");
        ((TextView) findViewById(R.id.swh_applyhost_monitorseting).findViewById(R.id.txt_field)).setText(_mContext.getString(R.string.field_server_apply_monitor_settings));
        findViewById(R.id.lnl_settings_content).setVisibility(isApplyServer ? View.GONE : View.VISIBLE);

        ((Switch) findViewById(R.id.swh_applyhost_monitorseting).findViewById(R.id.swh_active)).setChecked(isApplyServer);
        ((Switch) findViewById(R.id.swh_applyhost_monitorseting).findViewById(R.id.swh_active)).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                findViewById(R.id.lnl_settings_content).setVisibility(isChecked ? View.GONE : View.VISIBLE);
            }
        });

        //Schedule Template Models
        String StringSchedulrValue = "";
        // The names are joined with commas and no spaces; for example, templates named Daily and
        // Weekly give "Daily,Weekly". An entry without a name is skipped with a stack trace.
        for (int i = 0; i < TemplateScheduleModelSet.length(); i++) {
            try {
                if (!StringSchedulrValue.equals(""))
                    StringSchedulrValue += ",";
                StringSchedulrValue += TemplateScheduleModelSet.getJSONObject(i).getString("TemplateScheduleName");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        txt_schedule_template.setText(StringSchedulrValue);
    }

    @Override
    protected void resumeActionAfterAlert() {
    }

    @Override
    protected void changePage(Class targetClass) {
        // Nothing happens when validation fails; the errors and focus come from
        // RequirementValidation.
        if (RequirementValidation()) {
            Intent intent = new Intent(_mContext, targetClass);
            String orgName = "";
            try {
                // The new draft key suffix is the port with every dot removed; for example "80.80"
                // becomes "8080" and "8080" stays the same.
                orgName = edt_server_port.getText().toString().replace(".", "");
                // The draft is still read under the old key orgFileName, so edits made since the
                // last save are carried over to the new key below.
                String monitorPerformance = read(serverName + orgFileName, monitorType);

                intent.putExtra("ServerSeqId", serverName);
                intent.putExtra("Application_Pool", orgName);
                intent.putExtra("Org_Application_Pool", orgFileName);
                intent.putExtra("ServerInfo", ServerInfo.toString());
                intent.putExtra("MonitorType", monitorType);
                intent.putExtra("isModify", isModify);
                intent.putExtra("firstTime", firstTime);
                intent.putExtra("isCreateMode", true);

                ArrayList<String> TemplateIds = new ArrayList<>();
                // Ids are sent as strings; for example the ids 3 and 5 become ["3", "5"] in the
                // TemplateIDs extra.
                for (int i = 0; i < TemplateScheduleIdSet.length(); i++) {
                    TemplateIds.add(String.valueOf(TemplateScheduleIdSet.getInt(i)));
                }
                intent.putExtra("TemplateIDs", TemplateIds);

                // An existing draft keeps all its other fields and gets only the form values
                // written over it; a new draft also records the pushing user's id and name.
                if (!monitorPerformance.equals("")) {
                    _iismgmtCofigModel model = gson.fromJson(monitorPerformance, _iismgmtCofigModel.class);
                    model.setcAdvisorPort(edt_server_port.getText().toString());
                    model.setServerIP(serverIP);
                    model.setcAdvisorPerformanceName(edt_container.getText().toString());
                    model.setDisplayServiceName(edt_display_name.getText().toString());
                    model.setServerName(serverName);
                    model.setApplyServerSetting(((Switch) findViewById(R.id.swh_applyhost_monitorseting).findViewById(R.id.swh_active)).isChecked() ? "Y" : "N");
                    // Pointing orgFileName at the new key means later reads in onSaveEvent and
                    // here find the draft just saved.
                    orgFileName = orgName;
                    save(model, "", serverName + orgName, monitorType);
                } else if (!orgName.equals("")) {
                    _iismgmtCofigModel model = new _iismgmtCofigModel();
                    model.setServerIP(serverIP);
                    model.setcAdvisorPort(edt_server_port.getText().toString());
                    model.setDisplayServiceName(edt_display_name.getText().toString());
                    model.setServerName(serverName);
                    model.setcAdvisorPerformanceName(edt_container.getText().toString());
                    model.setPushUser(getLoginModel().getUserId());
                    model.setPushUserName(getLoginModel().getUserName());
                    model.setApplyServerSetting(((Switch) findViewById(R.id.swh_applyhost_monitorseting).findViewById(R.id.swh_active)).isChecked() ? "Y" : "N");
                    orgFileName = orgName;
                    save(model, "", serverName + orgName, monitorType);
                }
            } catch (Exception e) {
                CommonFunction.putWarnLog(e);
            }

            // Request code 13 is matched in onActivityResult, which rebuilds both template arrays
            // from the returned strings.
            startActivityForResult(intent, 13);
        }
    }

    @Override
    public void onSaveEvent() {
        if (RequirementValidation()) {
            // The event label pairs a string resource with monitorType printed as at least two
            // digits; 50 gives a label ending "_50", and a type of 5 would end "_05".
            sendGAEvent(_mContext.getString(R.string.category_button), String.format("%s_%02d", _mContext.getString(R.string.label_host_service_add), monitorType), _mContext.getString(R.string.action_host_service_add));
            // Menu clicks stay disabled until a save thread finishes, which stops a second save
            // from starting during the request.
            setMenuClickEnable(false);
            String orgName = edt_server_port.getText().toString().replace(".", "");
            String monitorPerformance;
            _iismgmtCofigModel model;
            monitorPerformance = "";
            model = new _iismgmtCofigModel();

            // The draft is read from the old key but saved below under the key built from the
            // current port, so changing the port moves the draft to a new key.
            if ((orgFileName != null) && (!orgFileName.equals(""))) {
                monitorPerformance = read(serverName + orgFileName, monitorType);

                if (!monitorPerformance.equals("")) {
                    model = gson.fromJson(monitorPerformance, _iismgmtCofigModel.class);
                }
            }

            model.setServerIP(serverIP);
            model.setcAdvisorPort(edt_server_port.getText().toString());
            model.setDisplayServiceName(edt_display_name.getText().toString());
            model.setcAdvisorPerformanceName(edt_container.getText().toString());
            model.setServerName(serverName);
            model.setApplyServerSetting(((Switch) findViewById(R.id.swh_applyhost_monitorseting).findViewById(R.id.swh_active)).isChecked() ? "Y" : "N");
            save(model, "", serverName + orgName, monitorType);

            _ServiceInfosModel serviceInfosModel = new _ServiceInfosModel();
            serviceInfosModel.setServerIP(model.getServerIP());
            serviceInfosModel.setcAdvisorPort(model.getcAdvisorPort());
            serviceInfosModel.setcAdvisorPerformanceName(model.getcAdvisorPerformanceName());
            // An empty display name falls back to the container name; for example "" with
            // container "web" sends "web".
            String disPlayName = (model.getDisplayServiceName().equals("")) ? model.getcAdvisorPerformanceName() : model.getDisplayServiceName();
            serviceInfosModel.setDisplayServiceName(disPlayName);
            serviceInfosModel.setServiceSeqId(model.getServiceSeqId());
            serviceInfosModel.setEnableMonitor(model.getMonitorEnable());
            serviceInfosModel.setServiceType(String.valueOf(monitorType));
            serviceInfosModel.setAutoStart(model.getAutoStart());
            // Throws NumberFormatException if the ServerSeqId extra is not a whole number.
            serviceInfosModel.setServerSeqId(Integer.parseInt(serverName));
            serviceInfosModel.setApplyServerSetting(model.getApplyServerSetting());

            onSaveEvent_RPA(serviceInfosModel);

            ArrayList<String> TemplateScheduleSet = new ArrayList<>();
            for (int i = 0; i < TemplateScheduleIdSet.length(); i++) {
                try {
                    TemplateScheduleSet.add(String.valueOf(TemplateScheduleIdSet.getInt(i)));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            serviceInfosModel.setTemplateScheduleIdSet(TemplateScheduleSet);
            jsonData = gson.toJson(serviceInfosModel);
            // Edit mode posts to serviceinfos and returns RESULT_FIRST_USER with no data; create
            // mode posts to ServiceTestConnect and returns the full model in RESULT_OK.
            if (!isCreateMode) {
                showProcess(_mContext.getString(R.string.title_footer_message_savedata));

                Start(new Thread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            JSONObject jsondata;

                            mUrl = "serviceinfos";
                            JSONObject jsonObj = new JSONObject(jsonData);
                            jsondata = onCallAPIProcess(ICommonFunction.httpType.Post, mUrl, jsonObj);

                            if ((jsondata != null) && (!jsondata.has("Error"))) {
                                try {
                                    // The removed file name joins serverName, the port digits,
                                    // monitorType and ".txt"; for example "12", "8080" and 50 give
                                    // "12808050.txt".
                                    deleteFile(serverName + orgName + monitorType + ".txt");
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }

                                setResult(Activity.RESULT_FIRST_USER);
                                finish();
                            } else {
                                // Failure keeps the activity and the draft, shows a notice and
                                // then turns the menu back on, so the user can retry.
                                showSaveFailNotice();
                            }
                        } catch (JSONException e) {
                            CommonFunction.putWarnLog(e);
                            showSaveFailNotice();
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
                            JSONObject jsondata;
                            JSONObject jsonObj = new JSONObject(jsonData);
                            mUrl = "ServiceTestConnect";
                            jsondata = onCallAPIProcess(ICommonFunction.httpType.Post, mUrl, jsonObj);

                            if ((jsondata != null) && (!jsondata.has("Error"))) {
                                try {
                                    deleteFile(serverName + orgName + monitorType + ".txt");
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }

                                ArrayList<_ScheduleTemplateModel> scheduleTemplateModelArrayList = new ArrayList<>();
                                for (int i = 0; i < TemplateScheduleModelSet.length(); i++) {
                                    try {
                                        // Each stored template object is parsed back into a
                                        // _ScheduleTemplateModel; entries that can't be read are
                                        // skipped with a stack trace.
                                        scheduleTemplateModelArrayList.add(ICommonValues.gson.fromJson(TemplateScheduleModelSet.getString(i), _ScheduleTemplateModel.class));
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                }
                                serviceInfosModel.setTemplateScheduleModelSet(scheduleTemplateModelArrayList);
                                Intent intent = new Intent();
                                // The caller receives the whole service model, including RPA
                                // fields and template models, as JSON under "ServiceInfo".
                                intent.putExtra("ServiceInfo", ICommonValues.gson.toJson(serviceInfosModel));
                                setResult(Activity.RESULT_OK, intent);
                                finish();
                            } else {
                                showSaveFailNotice();
                            }
                        } catch (JSONException e) {
                            CommonFunction.putWarnLog(e);
                            showSaveFailNotice();
                        }
                        hideProcess();
                        setMenuClickEnable(true);
                    }
                }));
            }
        }
    }

    /**
     * Save threads call this off the UI thread, so the dialog is posted to _mHandler rather than
     * shown directly.
     */
    private void showSaveFailNotice() {
        _mHandler.post(new Runnable() {
            @Override
            public void run() {
                showNoticeDialog(_mContext.getString(R.string.app_name), _mContext.getString(R.string.field_setting_fail));
            }
        });
    }

    @Override
    public void onCancelEvent() {
        try {
            // The file name is built from the current port field, so it matches the draft only if
            // the port has not changed since the draft was last saved. An exception is shown as a
            // toast, and the screen still closes.
            deleteFile(serverName + edt_server_port.getText().toString().replace(".", "") + monitorType + ".txt");
        } catch (Exception e) {
            Toast.makeText(this, e.getMessage(), Toast.LENGTH_SHORT).show();
        }
        setResult(Activity.RESULT_CANCELED);
        finish();
    }

    @Override
    public void onShowDirection() {
        // Called once from onCreate; both branches are empty, so the start-up orientation does not
        // change the layout.
        switch (getResources().getConfiguration().orientation) {
            case Configuration.ORIENTATION_LANDSCAPE:
                //Direction Change to LANDSCAPE
                break;
            case Configuration.ORIENTATION_PORTRAIT:
                //Direction Change to PORTRAIT
                break;
        }
    }

    @Override
    protected boolean RequirementValidation() {
        boolean isValidate = true;
        EditText VTxt = null;
        if (edt_server_port.getText().toString().equals("")) {
            edt_server_port.setError(_mContext.getString(R.string.field_db_port) + _mContext.getString(R.string.validate_notnull_notempty));
            isValidate = false;
            VTxt = edt_server_port;
        } else {
            edt_server_port.setError(null);
        }

        if (edt_container.getText().toString().equals("")) {
            edt_container.setError(_mContext.getString(R.string.title_healthcheck_target_container) + _mContext.getString(R.string.validate_notnull_notempty));
            isValidate = false;
            if (VTxt == null)
                VTxt = edt_container;
        } else {
            edt_container.setError(null);
        }

        if (VTxt != null) {
            VTxt.requestFocusFromTouch();
        }
        return isValidate;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled results and results with no data are ignored, so a picker closed without
        // choosing leaves the form unchanged.
        if (resultCode == Activity.RESULT_OK && data != null) {
            switch (requestCode) {
                case 104:
                    if (data.hasExtra("RequestValue")) {
                        // The container picker returns its choice as RequestValue; without that
                        // extra the field keeps its old value.
                        edt_container.setText(data.getStringExtra("RequestValue"));
                    }
                case REQUEST_SELECT_SKILL_DETAIL:
                    // All five skill values are replaced together, and only when robot_id is
                    // present, so a result without it leaves the last choice in place.
                    if (data.hasExtra("robot_id")) {
                        txt_skill.setText(data.getStringExtra("robot_skill_name"));
                        txt_keywords.setText(data.getStringExtra("robot_skill_keywords"));
                        SkillId = data.getStringExtra("robot_skill");
                        RobotId = data.getStringExtra("robot_id");
                        RobotName = data.getStringExtra("robot_name");
                    }
                    break;
                case 13:
                    // Both template arrays are replaced, not merged, so the returned list becomes
                    // the whole selection; each string is parsed as JSON and its
                    // TemplateScheduleId and TemplateScheduleName are read.
                    if (data.hasExtra("TemplateScheduleStringArray")) {
                        TemplateScheduleIdSet = new JSONArray();
                        TemplateScheduleModelSet = new JSONArray();
                        String[] TemplateScheduleStringArray = data.getStringArrayExtra("TemplateScheduleStringArray");
                        String StringSchedulrValue = "";
                        for (int i = 0; i < TemplateScheduleStringArray.length; i++) {
                            try {
                                JSONObject aObject = new JSONObject(TemplateScheduleStringArray[i]);
                                TemplateScheduleModelSet.put(aObject);
                                TemplateScheduleIdSet.put(aObject.getInt("TemplateScheduleId"));
                                if (!StringSchedulrValue.equals(""))
                                    StringSchedulrValue += ",";
                                StringSchedulrValue += aObject.getString("TemplateScheduleName");
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                        // The label shows the new names joined by commas, in the same form
                        // onShowContent uses.
                        txt_schedule_template.setText(StringSchedulrValue);
                    }
                    break;
            }
        }
    }
}
