/*
 * Runs the Android form that creates or edits one ping-monitored service, which is a server IP, a
 * display name, schedule templates and optional RPA skill settings. onCreate parses the ServerInfo
 * extra into the two schedule-template arrays and only then calls onShowContent, which binds the
 * widgets, restores a saved draft and wires the listeners. The schedule row calls changePage,
 * which saves a draft and opens the template selector with request 13. The skill row opens the
 * skill picker, and onActivityResult writes both results back into the shared fields. onSaveEvent
 * either posts the service to "serviceinfos" or, in create mode, returns it as JSON with
 * RESULT_OK.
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
 * Form state lives in plain fields shared by the UI listeners, the worker threads started through
 * Start, and onActivityResult.
 */
public class PingServiceMgmt_CreateContent extends _createEventMenu implements IContentCreateEvent {

    /**
     * Holds the ServerSeqId extra, assigned in onShowContent. It prefixes every draft key and is
     * parsed as an int in onSaveEvent, so it must be decimal digits by then.
     */
    private String serverName;
    /**
     * Starts as the Application_Pool extra. changePage replaces it with the dot-stripped IP after
     * saving a draft, so later reads in onSaveEvent look up that new key.
     */
    private String orgFileName;
    /**
     * Set only just before the POST in onSaveEvent.
     */
    private String mUrl;
    /**
     * Serialized _ServiceInfosModel built in onSaveEvent and read by the POST worker thread.
     */
    private String jsonData;
    private String serviceType = "01";
    /**
     * Passed to every read and save, sent to both child screens and used in draft file names. It
     * also builds the service type string, so 1 gives "01".
     */
    private int monitorType = 1;
    private boolean isCreateMode;
    /**
     * Forwarded unchanged to the schedule selector in changePage, together with firstTime.
     */
    private boolean isModify = false;
    private boolean firstTime = true;

    /**
     * configurepanel_campid holds the RPA-enable row (configurepanel_rpaenable), which contains
     * the switch, the skill text and the second field label.
     */
    View configurepanel_campid,configurepanel_keywords;

    EditText edt_server_ip,edt_display_name;
    EditText txt_keywords;
    TextView txt_schedule_template,txt_skill,txt_service_name;
    Switch switch_enablerpa;
    View.OnClickListener onCheckedRPAListener;

    CompoundButton.OnCheckedChangeListener onCheckedChangeRPAListener;

    /**
     * Start empty and are filled from a restored draft or from the skill picker result.
     * onSaveEvent copies them into the service model.
     */
    String RobotId="",RobotName="",SkillId="";

    /**
     * Parsed from the ServerInfo extra and passed on as a string to both child screens.
     */
    private JSONObject ServerInfo;
    /**
     * Integer template ids. Assigned only when ServerInfo has a non-null entry for the key, and
     * replaced wholesale when the schedule selector returns.
     */
    private JSONArray TemplateScheduleIdSet;
    /**
     * Template objects whose TemplateScheduleName values make up the comma-separated label, and
     * which are attached to the result in create mode.
     */
    private JSONArray TemplateScheduleModelSet;
    @Override
    protected void onCreate() {

        setContentView(R.layout.content_pingservice_editpanel);

        // Defaults to false, so the screen posts to the server unless the caller asks for create
        // mode.
        isCreateMode = getIntent().getBooleanExtra("isCreateMode", false);

        try {
            ServerInfo = new JSONObject(getIntent().getStringExtra("ServerInfo"));
            if(!ServerInfo.isNull("TemplateScheduleModelSet"))
            {
                TemplateScheduleModelSet = ServerInfo.getJSONArray("TemplateScheduleModelSet");
            }
            if(!ServerInfo.isNull("TemplateScheduleIdSet"))
            {
                TemplateScheduleIdSet = ServerInfo.getJSONArray("TemplateScheduleIdSet");
            }
        } catch (JSONException e) {
            CommonFunction.putWarnLog(e);
        }

        // Read before onShowContent because it selects the draft key used there.
        orgFileName = this.getIntent().getExtras().getString("Application_Pool");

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

    @Override
    public void onShowContent() {
        // The schedule row's value text is hidden, and the template names are shown in its
        // txt_field label instead (see txt_schedule_template below).
        findViewById(R.id.lnl_schedule_template).findViewById(R.id.txt_value).setVisibility(View.GONE);
        findViewById(R.id.lnl_schedule_template).findViewById(R.id.txt_value).setVisibility(View.GONE);
        ((TextView) findViewById(R.id.pingmgmt_last_check_info).findViewById(R.id.txt_title)).setVisibility(View.GONE);
        findViewById(R.id.hint_pingmgmt_last_check_info).setVisibility(View.GONE);
        ((LinearLayout) findViewById(R.id.pingmgmt_last_checkresult)).setVisibility(View.GONE);

        ((TextView) findViewById(R.id.setting_info).findViewById(R.id.txt_title)).setText(R.string.title_pingservicemgmt_monitorlist);
        ((TextView) findViewById(R.id.pingmgmt_server_ip).findViewById(R.id.txt_field)).setText(R.string.field_title_pingmgmt_server_ip);
        ((TextView) findViewById(R.id.pingmgmt_display_name).findViewById(R.id.txt_field)).setText(R.string.field_title_pingmgmt_display_name);
        ((TextView) findViewById(R.id.lnl_schedule_template).findViewById(R.id.txt_field)).setText(R.string.field_title_scheduletemplate);
        ((TextView) findViewById(R.id.configure_notice_info).findViewById(R.id.txt_title)).setText(_mContext.getString(R.string.field_title_configure_notice_info));

        // Each row is an included layout that reuses the ids edt_value, txt_field and txt_value,
        // so every lookup goes through the row container first.
        edt_server_ip=(EditText) findViewById(R.id.pingmgmt_server_ip).findViewById(R.id.edt_value);
        edt_display_name=(EditText) findViewById(R.id.pingmgmt_display_name).findViewById(R.id.edt_value);
        txt_schedule_template=(TextView) findViewById(R.id.lnl_schedule_template).findViewById(R.id.txt_field);


        // Prefills the IP from the ServerName extra. A restored draft overwrites it below.
        edt_server_ip.setText(getIntent().getStringExtra("ServerName"));
        // Both text fields accept at most 50 characters.
        edt_server_ip.setFilters(new InputFilter[]{new InputFilter.LengthFilter(50)});
        edt_display_name.setFilters(new InputFilter[]{new InputFilter.LengthFilter(50)});
        edt_display_name.setHint(R.string.hint_displayname);

        ((TextView) findViewById(R.id.configurepanel_rpaenable).findViewById(R.id.txt_field)).setText(_mContext.getString(R.string.field_setting_rpaevent));
        ((TextView) findViewById(R.id.configurepanel_rpaenable).findViewById(R.id.txt_field2)).setText(_mContext.getString(R.string.field_setting_skill));
        ((TextView) findViewById(R.id.configurepanel_keywords).findViewById(R.id.txt_field)).setText(_mContext.getString(R.string.field_setting_keywords));
        configurepanel_campid=findViewById(R.id.configurepanel_rpaenable);
        configurepanel_keywords=findViewById(R.id.configurepanel_keywords);

        switch_enablerpa=(Switch) configurepanel_campid.findViewById(R.id.swh_active);
        txt_keywords=(EditText)configurepanel_keywords.findViewById(R.id.edt_value);
        txt_skill=(TextView)configurepanel_campid.findViewById(R.id.txt_value);

        // When the value read for RPAEnable contains "Y", the second settings panel is shown.
        // Otherwise it is set to GONE and takes no layout space.
        if(cf.read(_mContext,"RPAEnable",103).contains("Y"))
        {
            findViewById(R.id.other_setting_content2).setVisibility(View.VISIBLE);
        }
        else
        {
            findViewById(R.id.other_setting_content2).setVisibility(View.GONE);
        }

        // This opens the skill picker. Request code REQUEST_SELECT_SKILL_DETAIL is matched in onActivityResult, which
        // stores the chosen robot and skill.
        onCheckedRPAListener=new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The picker gets the current SkillId as robot_skill. isCreateMode is always sent
                // as true from here.
                Intent intent = new Intent(_mContext, RPADetailContent_SelectList.class);
                intent.putExtra("title", _mContext.getString(R.string.field_setting_skill));
                intent.putExtra("MonitorType", monitorType);
                intent.putExtra("ServerInfo", ServerInfo.toString());
                intent.putExtra("robot_skill", SkillId);
                intent.putExtra("isCreateMode", true);
                startActivityForResult(intent, REQUEST_SELECT_SKILL_DETAIL);
            }
        };

        // Starts as an empty model so the ApplyServerSetting check below has something to read
        // when no draft is found. A found draft replaces it.
        _iismgmtCofigModel json = new _iismgmtCofigModel();
        serverName = this.getIntent().getExtras().getString("ServerSeqId");

        // A draft is restored only when the Application_Pool extra is non-empty and the read for
        // serverName+orgFileName returns non-empty text.
        if(orgFileName!=null&&!orgFileName.equals(""))
        {
            String data=read(serverName+orgFileName,monitorType);
            if(!data.equals(""))
            {
                // The draft JSON is mapped back into the model, and each string passes through
                // clsCleanString before it is shown.
                _iismgmtCofigModel model = gson.fromJson(data, _iismgmtCofigModel.class);
                json = model;
                edt_server_ip.setText(clsCleanString.cleanString(model.getServerIP()));
                edt_display_name.setText(clsCleanString.cleanString(model.getDisplayServiceName()));
                txt_skill.setText( clsCleanString.cleanString(model.getSkillName()));
                txt_keywords.setText( clsCleanString.cleanString(model.getSkillkeywords()));
                SkillId = model.getSkillId();
                RobotId = model.getRobotId();
                RobotName = model.getRobotName();
                // Only "Y" counts as enabled. The switch is set here before its listener is
                // attached, so restoring it does not start the account dialog.
                boolean enableRPA = model.getEnableRPA().equals("Y");
                switch_enablerpa.setChecked(enableRPA);
            }
        }

        // Guards layouts that lack the schedule row. changePage validates the IP and saves a draft
        // before it opens the selector.
        if(findViewById(R.id.lnl_schedule_template)!=null)
        {
            findViewById(R.id.lnl_schedule_template).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    changePage(ScheduleTemplate_SelectContent.class);
                }
            });
        }

        // "Y" means the host's monitor settings apply, so the per-service settings panel is
        // hidden. The switch listener keeps that panel's visibility in step with the switch
        // afterwards.
        boolean applyServerSetting = ( json.getApplyServerSetting().equals("Y") );
        ((TextView) findViewById(R.id.swh_applyhost_monitorseting).findViewById(R.id.txt_field)).setText(_mContext.getString(R.string.field_server_apply_monitor_settings));
        findViewById(R.id.lnl_settings_content).setVisibility( (applyServerSetting==true?View.GONE:View.VISIBLE) );
        ((Switch) findViewById(R.id.swh_applyhost_monitorseting).findViewById(R.id.swh_active)).setChecked(applyServerSetting);
        ((Switch) findViewById(R.id.swh_applyhost_monitorseting).findViewById(R.id.swh_active)).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                findViewById(R.id.lnl_settings_content).setVisibility( (isChecked==true?View.GONE:View.VISIBLE) );
            }
        });



        // Joins the template names with commas, so templates named "Daily" and "Weekend" give
        // "Daily,Weekend". An entry that fails to parse is logged and skipped.
        String schedule_names = "";
        for(int i=0;i<TemplateScheduleModelSet.length();i++)
        {
            try {
                if(!schedule_names.equals(""))
                {
                    schedule_names+=",";
                }
                schedule_names+=TemplateScheduleModelSet.getJSONObject(i).getString("TemplateScheduleName");
            } catch (JSONException e)
            {
                e.printStackTrace();
            }
        }

        // The joined names go into the row's field label, whose value text was hidden above.
        txt_schedule_template.setText(schedule_names);
        // The initial skill row mirrors the restored switch. The row opens the skill picker only
        // while RPA is on, and its click listener is cleared otherwise.
        if(switch_enablerpa.isChecked())
        {
            txt_skill.setVisibility(View.VISIBLE);
            configurepanel_keywords.setVisibility(View.VISIBLE);
            configurepanel_campid.findViewById(R.id.txt_field2).setVisibility(View.VISIBLE);
            findViewById(R.id.configurepanel_rpaenable).setOnClickListener(onCheckedRPAListener);

        }
        else
        {
            txt_skill.setVisibility(View.GONE);
            configurepanel_campid.findViewById(R.id.txt_field2).setVisibility(View.GONE);
            configurepanel_keywords.setVisibility(View.GONE);
            findViewById(R.id.configurepanel_rpaenable).setOnClickListener(null);
        }

        // Each toggle is wrapped in a thread given to Start, and that thread immediately posts the
        // real handling to _mHandler. Widget changes therefore run through the handler rather than
        // on the worker.
        onCheckedChangeRPAListener=new CompoundButton.OnCheckedChangeListener() {
            public void onCheckedChanged(CompoundButton buttonView,
                                         final boolean isChecked) {
                Start(new Thread(new Runnable() {
                    @Override
                    public void run() {
                        _mHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                if (isChecked) {
                                    // If the login model has RPA set to "N", the user must confirm
                                    // turning RPA on for the account before the skill fields
                                    // appear.
                                    if (getLoginModel().getRPAEnable().equals("N")) {
                                        showSimpleDialog(R.string.field_setting_enablerpa, R.string.field_setting_enablerpa_desc, new _dialogCommonFunction.dialogSimpleCallback() {

                                            @Override
                                            public void onCancelClick()
                                            {
                                                // Cancel reverts the switch while its listener is
                                                // detached, so the revert does not fire this
                                                // listener again.
                                                buttonView.setOnCheckedChangeListener(null);
                                                buttonView.setChecked(!isChecked);
                                                buttonView.setOnCheckedChangeListener(onCheckedChangeRPAListener);
                                            }

                                            @Override
                                            public void onOkClick() {

                                                // The account update runs in both modes.
                                                {
                                                    // Shows progress, disables the switch and detaches
                                                    // its listener so no second toggle can start while
                                                    // the account request runs.
                                                    showProcess(_mContext.getString(R.string.title_footer_message_savedata));
                                                    buttonView.setEnabled(false);
                                                    buttonView.setOnCheckedChangeListener(null);

                                                    Start(new Thread(new Runnable() {
                                                        @Override
                                                        public void run() {
                                                            try {
                                                                // The login model gets RPAEnable "Y" before it is
                                                                // serialized, so the PUT body carries it. The path
                                                                // is "users/" plus the user's sequence id, e.g. 42
                                                                // gives "users/42".
                                                                _loginModel model = getLoginModel();
                                                                model.setRPAEnable("Y");
                                                                model.setCAMPID(model.getCAMPID());
                                                                JSONObject obj = onCallAPIProcess(
                                                                        ICommonFunction.httpType.Put, "users/" + model.getUserSeqId(),
                                                                        new JSONObject(ICommonValues.gson.toJson(model)));

                                                                // Success means a non-null response without an
                                                                // "Error" key. The updated login model is then
                                                                // stored with saveLoginModel.
                                                                if (obj != null && !obj.has("Error")) {
                                                                    try {
                                                                        model.setRPAEnable("Y");
                                                                        saveLoginModel(model);

                                                                        _mHandler.post(new Runnable() {

                                                                            @Override
                                                                            public void run() {
                                                                                // These steps run on the worker thread, so the skill
                                                                                // fields are revealed through _mHandler. The switch
                                                                                // is re-checked with its listener detached, then
                                                                                // re-enabled and re-attached.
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

                                                                    } catch (Exception ex) {
                                                                        CommonFunction.putWarnLog(ex);
                                                                    }

                                                                } else {
                                                                    //Error
                                                                    _mHandler.post(new Runnable() {

                                                                        @Override
                                                                        public void run() {
                                                                            // On failure the switch is flipped back with its
                                                                            // listener detached, re-enabled, and a failure
                                                                            // notice is shown.
                                                                            buttonView.setOnCheckedChangeListener(null);
                                                                            buttonView.setChecked(!isChecked);
                                                                            buttonView.setOnCheckedChangeListener(onCheckedChangeRPAListener);
                                                                            buttonView.setEnabled(true);
                                                                            showNoticeDialog(_mContext.getString(R.string.app_name), _mContext.getString(R.string.field_setting_fail));
                                                                        }
                                                                    });
                                                                }
                                                                // Reached after either outcome of the PUT, but
                                                                // skipped if building the request JSON throws.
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

                                        // The account already allows RPA, so the skill fields and
                                        // picker click are enabled directly, without a server
                                        // call.
                                        txt_skill.setVisibility(View.VISIBLE);
                                        configurepanel_keywords.setVisibility(View.VISIBLE);
                                        configurepanel_campid.findViewById(R.id.txt_field2).setVisibility(View.VISIBLE);
                                        findViewById(R.id.configurepanel_rpaenable).setOnClickListener(onCheckedRPAListener);
                                    }
                                } else {
                                    // Turning RPA off only hides the skill fields and clears the
                                    // row's click listener. The account is not changed.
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

        // Detaches first so the listener is not doubled if this method runs again.
        switch_enablerpa.setOnCheckedChangeListener(null);
        switch_enablerpa.setOnCheckedChangeListener(onCheckedChangeRPAListener);
    }

    @Override
    protected void changePage(Class c) {
        if (RequirementValidation()) {

            Intent intent = new Intent(_mContext, c);
            try {
                String name = edt_server_ip.getText().toString().replace(".", "");

                // Reads with the old key in orgFileName, before that field is switched to the new
                // name.
                String data=read(serverName+orgFileName,monitorType);

                intent.putExtra("ServerSeqId", serverName);
                intent.putExtra("Application_Pool", name);
                intent.putExtra("Org_Application_Pool", orgFileName);
                intent.putExtra("ServerInfo", ServerInfo.toString());
                intent.putExtra("MonitorType", monitorType);
                intent.putExtra("isModify", isModify);
                intent.putExtra("firstTime", firstTime);
                intent.putExtra("isCreateMode", true);
                // The template ids become strings so they fit an ArrayList<String> extra named
                // TemplateIDs.
                ArrayList<String> TemplateScheduleIdSets=new ArrayList<String>();

                for(int i=0;i<TemplateScheduleIdSet.length();i++)
                {
                    TemplateScheduleIdSets.add(String.valueOf(TemplateScheduleIdSet.getInt(i)));
                }

                intent.putExtra("TemplateIDs",TemplateScheduleIdSets);

                // An existing draft keeps its other fields (skill, RPA, ids) and only the form
                // values are updated. A new draft also records the pushing user's id and name.
                if(!data.equals(""))
                {
                    _iismgmtCofigModel model = gson.fromJson(data, _iismgmtCofigModel.class);
                    model.setServerIP(edt_server_ip.getText().toString());
                    model.setDisplayServiceName(edt_display_name.getText().toString());
                    model.setServerName(serverName);
                    model.setApplyServerSetting(((Switch) findViewById(R.id.swh_applyhost_monitorseting).findViewById(R.id.swh_active)).isChecked()?"Y":"N");
                    orgFileName=name;
                    save(model,"",serverName+name,monitorType);
                }
                else
                {
                    // Nothing is saved if the IP is only dots, e.g. "..." gives an empty name.
                    if(!name.equals(""))
                    {

                        _iismgmtCofigModel model=new _iismgmtCofigModel();
                        model.setServerIP(edt_server_ip.getText().toString());
                        model.setDisplayServiceName(edt_display_name.getText().toString());
                        model.setServerName(serverName);
                        model.setPushUser(getLoginModel().getUserId());
                        model.setPushUserName(getLoginModel().getUserName());
                        model.setApplyServerSetting(((Switch) findViewById(R.id.swh_applyhost_monitorseting).findViewById(R.id.swh_active)).isChecked()?"Y":"N");
                        orgFileName=name;
                        save(model,"",serverName+name,monitorType);
                    }
                }


            } catch (Exception exc) {
                // Any exception here is logged, and the selector still opens below.
                CommonFunction.putWarnLog(exc);
            }

            // Request code 13 is matched by case 13 in onActivityResult.
            startActivityForResult(intent, 13);

        }
    }

    @Override
    public void onSaveEvent() {
        if (RequirementValidation()) {

            // The event label appends the monitor type as two digits, e.g. type 1 gives
            // "<label>_01".
            sendGAEvent(_mContext.getString(R.string.category_button),String.format("%s_%02d",_mContext.getString(R.string.label_host_service_add),monitorType),_mContext.getString(R.string.action_host_service_add));
            // The menu stays disabled until the POST thread finishes. The create-mode path closes
            // the screen instead.
            setMenuClickEnable(false);

            final String serverIp = edt_server_ip.getText().toString().replace(".", "");
            _iismgmtCofigModel model=new _iismgmtCofigModel();

            // Looks up the draft under orgFileName, which changePage may already have switched to
            // the dot-stripped IP.
            if(orgFileName!=null&&!orgFileName.equals(""))
            {
                String data=read(serverName+orgFileName,monitorType);
                if(!data.equals(""))
                {
                    model = gson.fromJson(data, _iismgmtCofigModel.class);
                }
            }

            model.setServerIP(edt_server_ip.getText().toString());
            model.setDisplayServiceName(edt_display_name.getText().toString());
            model.setServerName(serverName);
            model.setApplyServerSetting(((Switch) findViewById(R.id.swh_applyhost_monitorseting).findViewById(R.id.swh_active)).isChecked()?"Y":"N");
            // The merged model is saved under the current IP's key, which may differ from the key
            // it was read from.
            save(model,"",serverName+serverIp,monitorType);

            _ServiceInfosModel servicemodel=new _ServiceInfosModel();

            servicemodel.setServerIP(model.getServerIP());

            // An empty display name falls back to "Ping".
            if(model.getDisplayServiceName().equals(""))
            {
                servicemodel.setDisplayServiceName("Ping");
            }
            else
            {
                servicemodel.setDisplayServiceName(model.getDisplayServiceName());
            }
            // EnableRPA comes from the live switch, not from the draft.
            servicemodel.setEnableRPA(switch_enablerpa.isChecked()?"Y":"N");

            servicemodel.setServiceSeqId(model.getServiceSeqId());
            servicemodel.setEnableMonitor(model.getMonitorEnable());
            // "0" is prefixed to the decimal type, so 1 gives "01" and a type of 12 would give
            // "012".
            servicemodel.setServiceType("0"+monitorType);
            servicemodel.setAutoStart(model.getAutoStart());
            // Integer.parseInt throws NumberFormatException unless serverName is decimal digits.
            servicemodel.setServerSeqId(Integer.parseInt(serverName));
            servicemodel.setRobotId(RobotId);
            servicemodel.setRobotName(RobotName);
            servicemodel.setSkillId(SkillId);
            servicemodel.setSkillName(txt_skill.getText().toString());
            servicemodel.setSkillkeywords(txt_keywords.getText().toString());
            servicemodel.setApplyServerSetting(model.getApplyServerSetting());

            // Ids are converted to strings. An element that is not an int is logged and left out.
            ArrayList<String> TemplateScheduleIdSets=new ArrayList<String>();
            for(int i=0;i<TemplateScheduleIdSet.length();i++)
            {
                try {
                    TemplateScheduleIdSets.add(String.valueOf(TemplateScheduleIdSet.getInt(i)));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            servicemodel.setTemplateScheduleIdSet(TemplateScheduleIdSets);
            // Kept in a field because the POST worker thread reads it.
            jsonData = gson.toJson(servicemodel);

            // Outside create mode the service is posted to "serviceinfos" on a worker thread. On
            // success, the draft file is deleted and the screen closes with RESULT_FIRST_USER. On
            // failure it stays open.
            if (!isCreateMode) {
                showProcess(_mContext.getString(R.string.title_footer_message_savedata));
                Start(new Thread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            mUrl = "serviceinfos";

                            JSONObject obj = onCallAPIProcess(ICommonFunction.httpType.Post, mUrl, new JSONObject(jsonData));

                            if (obj != null && !obj.has("Error")) {
                                try {
                                    deleteFile(serverName + serverIp + monitorType + ".txt");
                                } catch (Exception ex) {
                                    ex.printStackTrace();
                                }
                                setResult(RESULT_FIRST_USER);
                                finish();
                            } else {
                                // Failure keeps the screen open and shows the notice through the
                                // handler.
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
                        // Progress is hidden and the menu is re-enabled on both outcomes,
                        // including a JSONException.
                        hideProcess();
                        setMenuClickEnable(true);
                    }
                }));

            } else {
                // Create mode makes no network call. It deletes the draft, attaches the full
                // template models and hands the service back to the caller.
                try {
                    deleteFile(serverName + serverIp + monitorType + ".txt");
                } catch (Exception ex) {
                    ex.printStackTrace();
                }

                ArrayList<_ScheduleTemplateModel> models = new ArrayList<_ScheduleTemplateModel>();
                for(int i=0;i<TemplateScheduleModelSet.length();i++)
                {
                    try {
                        // Each element's text form is parsed by gson into a
                        // _ScheduleTemplateModel. A failing element is logged and skipped.
                        models.add(gson.fromJson(TemplateScheduleModelSet.getString(i), _ScheduleTemplateModel.class));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                servicemodel.setTemplateScheduleModelSet(models);

                Intent intent = new Intent();
                // The caller receives the whole service as JSON in the ServiceInfo extra, with
                // RESULT_OK.
                intent.putExtra("ServiceInfo", gson.toJson(servicemodel));
                setResult(RESULT_OK,intent);
                finish();
            }
        }
    }

    @Override
    public void onCancelEvent() {
        try {
            deleteFile(serverName + edt_server_ip.getText().toString().replace(".", "") + monitorType + ".txt");
        } catch (Exception ex) {
            Toast.makeText(this, ex.getMessage(), Toast.LENGTH_SHORT).show();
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

    @Override
    protected boolean RequirementValidation() {
        boolean isValid = true;
        EditText focusView = null;

        // Reset errors.
        edt_server_ip.setError(null);

        if (edt_server_ip.getText().toString().equals("")) {
            focusView = edt_server_ip;
            edt_server_ip.setError(_mContext.getString(R.string.field_title_pingmgmt_server_ip) + _mContext.getString(R.string.validate_notnull_notempty));
            isValid = false;
        }

        if (focusView != null) focusView.requestFocusFromTouch();
        return isValid;
    }

    @Override
    protected void resumeActionAfterAlert() {
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        if (resultCode == RESULT_OK && intent != null) {
            switch (requestCode) {
                case REQUEST_SELECT_SKILL_DETAIL:
                    // The skill result is applied only when robot_id is present, and then updates
                    // the skill text, keywords and all three ids together.
                    if (intent.hasExtra("robot_id"))
                    {
                        txt_skill.setText(intent.getStringExtra("robot_skill_name"));
                        txt_keywords.setText(intent.getStringExtra("robot_skill_keywords"));

                        SkillId = intent.getStringExtra("robot_skill");
                        RobotId = intent.getStringExtra("robot_id");
                        RobotName = intent.getStringExtra("robot_name");
                    }
                    break;
                case 13:
                    // The selector's JSON strings replace both template arrays wholesale. An empty
                    // array therefore clears the selection and the label.
                    if (intent.hasExtra("TemplateScheduleStringArray")) {
                        TemplateScheduleIdSet=new JSONArray();
                        TemplateScheduleModelSet=new JSONArray();
                        String schedule_names = "";
                        String[] values = intent.getStringArrayExtra("TemplateScheduleStringArray");

                        for (int i = 0; i < values.length; i++) {
                            try {
                                // Each string supplies both the id (TemplateScheduleId) and the
                                // label name. A string that fails to parse is logged and skipped,
                                // though a comma may already have been added for it.
                                JSONObject obj = new JSONObject(values[i]);
                                TemplateScheduleModelSet.put(obj);
                                TemplateScheduleIdSet.put(obj.getInt("TemplateScheduleId"));

                                if (!schedule_names.equals("")) {
                                    schedule_names += ",";
                                }
                                schedule_names += obj.getString("TemplateScheduleName");
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                        // The label is rebuilt in the same comma-separated form that onShowContent
                        // uses.
                        txt_schedule_template.setText(schedule_names);
                    }
                    break;
            }
        }
    }

}
