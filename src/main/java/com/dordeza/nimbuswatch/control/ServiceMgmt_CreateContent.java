/*
 * Shows a form for adding a Windows-service monitor to one server and sends it to the backend.
 * onCreate reads the server JSON, the draft key and the mode from the launching intent.
 * onShowContent then builds the form, restores a locally saved draft and wires two pickers: the
 * service-name list and the schedule-template screen, whose results come back through
 * onActivityResult. An optional RPA section adds a skill picked on another screen. onSaveEvent
 * merges the form into the draft, builds a _ServiceInfosModel and posts it from a worker thread:
 * to serviceinfos when isCreateMode is false, or to ServiceTestConnect in create mode.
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

public class ServiceMgmt_CreateContent extends _createEventMenu implements IContentCreateEvent {

    /**
     * Read from the launching intent. It chooses which endpoint onSaveEvent calls, and whether
     * turning RPA on also updates the user account on the server.
     */
    private boolean isCreateMode;
    private String serviceType = "04";//default 04
    /**
     * Endpoint path, set on the worker thread just before each onCallAPIProcess call in
     * onSaveEvent.
     */
    private String mUrl;
    /**
     * Field label of the schedule-template row. onShowContent and onActivityResult overwrite it
     * with the comma-joined template names.
     */
    TextView txt_service_name;
    TextView txt_schedule_template;
    TextView txt_skill;
    EditText txt_keywords;
    EditText edt_service_name, edt_service_display_name;
    Switch swh_auto_start,switch_enablerpa;
    /**
     * Server description parsed from the ServerInfo extra. It is passed to each picker as text and
     * supplies the Domain, DomainUserId and DomainPWD values for the create-mode test call.
     */
    private JSONObject ServerInfo;
    /**
     * Parallel arrays: ids and full template objects for the chosen schedule templates. Case 13 of
     * onActivityResult replaces both together, so index i in one matches index i in the other.
     */
    private JSONArray TemplateScheduleIdSet, TemplateScheduleModelSet;

    /**
     * serverName holds the ServerSeqId extra, not a display name, and onSaveEvent parses it as an
     * integer. orgFileName is the key of the local draft currently in use; changePage moves it to
     * the key built from the current service name.
     */
    private String jsonData, serverName, orgFileName;
    /**
     * Passed to both pickers, appended to every draft read and save, and formatted into the
     * analytics label.
     */
    private int monitorType = 4;
    /**
     * Neither flag is changed in this class; changePage only forwards them to the
     * schedule-template screen.
     */
    private boolean isModify = false;
    private boolean firstTime = true;
    View configurepanel_campid, configurepanel_keywords;

    /**
     * Filled only from the skill picker result, so they stay empty strings until a skill is
     * chosen. onSaveEvent_RPA copies them into the saved model.
     */
    String RobotId = "";
    String RobotName = "";
    String SkillId = "";

    /**
     * Must run before any view lookup, since setContentView creates the views that the rest of the
     * class finds by id.
     */
    @Override
    protected void onCreate() {
        setContentView(R.layout.content_servicemgmt_editpanel);
        isCreateMode = getIntent().getBooleanExtra("isCreateMode", false);

        try {
            ServerInfo = new JSONObject(getIntent().getStringExtra("ServerInfo"));
            // isNull is true both for a missing key and for a JSON null, so either array stays
            // unset when the server JSON has no entry for it.
            if (!ServerInfo.isNull("TemplateScheduleModelSet")) {
                TemplateScheduleModelSet = ServerInfo.getJSONArray("TemplateScheduleModelSet");
            }
            if (!ServerInfo.isNull("TemplateScheduleIdSet")) {
                TemplateScheduleIdSet = ServerInfo.getJSONArray("TemplateScheduleIdSet");
            }
        } catch (JSONException e)
        {
            // A malformed ServerInfo extra is only logged, and the screen goes on building with
            // whatever fields were parsed before the error.
            CommonFunction.putWarnLog(e);
        }
        // Key of a previously saved draft. It may be null or empty when no draft exists, and
        // onShowContent then skips restoring.
        orgFileName = getIntent().getExtras().getString("Application_Pool");
        onShowDirection();
        // onShowContent needs orgFileName and the template arrays, so it must come after they are
        // read above.
        onShowContent();
    }

    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE){

        }else if(newConfig.orientation == Configuration.ORIENTATION_PORTRAIT){

        }

    }

    protected void onResume(){
        super.onResume();
    }

    /**
     * Labels the RPA rows, keeps references to their views and builds the two RPA listeners. It
     * runs from onShowContent before the draft is restored, because the restore sets the switch
     * and text views looked up here.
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

        
        // The whole RPA section is shown only when the stored RPAEnable setting contains "Y";
        // otherwise the switch stays hidden but is still read when saving.
        if (cf.read(_mContext, "RPAEnable", 103).contains("Y"))
            findViewById(R.id.other_setting_content2).setVisibility(View.VISIBLE);
        else
            findViewById(R.id.other_setting_content2).setVisibility(View.GONE);

        // Opens the skill picker. It is attached to the RPA row only while the RPA switch is on,
        // so tapping the row does nothing when RPA is off.
        onCheckedRPAListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(_mContext, RPADetailContent_SelectList.class);
                intent.putExtra("title", _mContext.getString(R.string.field_setting_skill));
                intent.putExtra("MonitorType", monitorType);
                intent.putExtra("ServerInfo", ServerInfo.toString());
                intent.putExtra("robot_skill", SkillId);
                intent.putExtra("isCreateMode", true);
                // The result comes back as REQUEST_SELECT_SKILL_DETAIL and sets the skill, keywords, robot id and
                // robot name.
                startActivityForResult(intent, REQUEST_SELECT_SKILL_DETAIL);
            }
        };

        // Matches skill, keywords and the row click to the switch's current state. onShowContent
        // syncs them again after loading a draft.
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

        // The thread only posts back to the UI handler, so every branch below runs on the main
        // thread. Turning the switch on while the account's RPA flag is "N" asks for confirmation
        // first. With the flag already "Y", the fields are shown at once.
        onCheckedChangeRPAListener = new CompoundButton.OnCheckedChangeListener() {
            public void onCheckedChanged(final CompoundButton buttonView, final boolean isChecked) {
                Start(new Thread(new Runnable() {
                    @Override
                    public void run() {
                        _mHandler.post(new Runnable() {
                            public void run() {
                                if (isChecked) {
                                    if (getLoginModel().getRPAEnable().equals("N")) {
                                        showSimpleDialog(R.string.field_setting_enablerpa, R.string.field_setting_enablerpa_desc, new _dialogCommonFunction.dialogSimpleCallback() {
                                            @Override
                                            public void onOkClick() {
                                                // Outside create mode, the account flag is saved on
                                                // the server by a PUT to users/<seq id>. The switch
                                                // is disabled and its listener removed while the
                                                // request runs, so a second tap cannot start another
                                                // request.
                                                if (!isCreateMode) {
                                                    showProcess(_mContext.getString(R.string.title_footer_message_savedata));
                                                    buttonView.setEnabled(false);
                                                    buttonView.setOnCheckedChangeListener(null);
                                                    Start(new Thread(new Runnable() {
                                                        @Override
                                                        public void run() {
                                                            try {
                                                                _loginModel model = getLoginModel();
                                                                model.setRPAEnable("Y");
                                                                model.setCAMPID(model.getCAMPID());
                                                                JSONObject result = onCallAPIProcess(ICommonFunction.httpType.Put, "users/" + model.getUserSeqId(), new JSONObject(ICommonValues.gson.toJson(model)));
                                                                if (result != null && !result.has("Error")) {
                                                                    try {
                                                                        model.setRPAEnable("Y");
                                                                        // The updated account is stored locally, so later
                                                                        // taps see RPAEnable "Y" and skip the dialog.
                                                                        saveLoginModel(model);
                                                                        _mHandler.post(new Runnable() {
                                                                            public void run() {
                                                                                txt_skill.setVisibility(View.VISIBLE);
                                                                                configurepanel_keywords.setVisibility(View.VISIBLE);
                                                                                configurepanel_campid.findViewById(R.id.txt_field2).setVisibility(View.VISIBLE);
                                                                                findViewById(R.id.configurepanel_rpaenable).setOnClickListener(onCheckedRPAListener);
                                                                                // The listener is removed before setChecked and put
                                                                                // back after it, so the programmatic change does not
                                                                                // call this handler again and show the dialog a
                                                                                // second time.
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
                                                                        public void run() {
                                                                            buttonView.setOnCheckedChangeListener(null);
                                                                            // When the request fails, the switch goes back to
                                                                            // off and a failure notice is shown.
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
                                                } else {
                                                    txt_skill.setVisibility(View.VISIBLE);
                                                    configurepanel_keywords.setVisibility(View.VISIBLE);
                                                    configurepanel_campid.findViewById(R.id.txt_field2).setVisibility(View.VISIBLE);
                                                    findViewById(R.id.configurepanel_rpaenable).setOnClickListener(onCheckedRPAListener);
                                                }
                                            }

                                            @Override
                                            public void onCancelClick() {
                                                // Cancelling the dialog puts the switch back to its
                                                // previous state without running this handler again.
                                                buttonView.setOnCheckedChangeListener(null);
                                                buttonView.setChecked(!isChecked);
                                                buttonView.setOnCheckedChangeListener(onCheckedChangeRPAListener);
                                            }
                                        });
                                    } else {
                                        txt_skill.setVisibility(View.VISIBLE);
                                        configurepanel_keywords.setVisibility(View.VISIBLE);
                                        configurepanel_campid.findViewById(R.id.txt_field2).setVisibility(View.VISIBLE);
                                        findViewById(R.id.configurepanel_rpaenable).setOnClickListener(onCheckedRPAListener);
                                    }
                                } else {
                                    // Turning RPA off hides the skill and keywords and removes the
                                    // row click. Values already picked stay in the fields and are
                                    // still copied by onSaveEvent_RPA.
                                    txt_skill.setVisibility(View.GONE);
                                    configurepanel_campid.findViewById(R.id.txt_field2).setVisibility(View.GONE);
                                    configurepanel_keywords.setVisibility(View.GONE);
                                    findViewById(R.id.    configurepanel_rpaenable).setOnClickListener(null);
                                }
                            }
                        });
                    }
                }));
            }
        };


        // Clearing first ensures only this one listener is attached, even if the method runs more
        // than once.
        switch_enablerpa.setOnCheckedChangeListener(null);
        switch_enablerpa.setOnCheckedChangeListener(onCheckedChangeRPAListener);

    }

    /**
     * Copies the RPA choice into the outgoing model. The skill name is taken from the displayed
     * text and the keywords from the editable field, while the ids come from the last skill picker
     * result, or empty strings if none.
     */
    public void onSaveEvent_RPA(_ServiceInfosModel model) {
            model.setEnableRPA(switch_enablerpa.isChecked() ? "Y" : "N");
            model.setRobotId(RobotId);
            model.setRobotName(RobotName);
            model.setSkillId(SkillId);
            model.setSkillName(txt_skill.getText().toString());
            model.setSkillkeywords(txt_keywords.getText().toString());
    }

    /**
     * Builds the form: sets labels and hints, hides the check-result sections, restores any local
     * draft, wires the two pickers and the apply-server-settings switch, and shows the chosen
     * template names.
     */
    public void onShowContent() {
        // The template row's value view is hidden, so its field label (txt_schedule_template)
        // carries the template names instead.
        findViewById(R.id.lnl_schedule_template).findViewById(R.id.txt_value).setVisibility(View.GONE);
        ((TextView) findViewById(R.id.servicemgmt_last_check_info).findViewById(R.id.txt_title)).setVisibility(View.GONE);
        findViewById(R.id.hint_servicemgmt_last_check_info).setVisibility(View.GONE);
        ((LinearLayout) findViewById(R.id.lnl_checkresult)).setVisibility(View.GONE);
        ((TextView) findViewById(R.id.setting_info).findViewById(R.id.txt_title)).setText(R.string.title_servicemgmt_monitorlist);
        ((TextView) findViewById(R.id.servicemgmt_service_name).findViewById(R.id.txt_field)).setText(R.string.field_title_servicemgmt_service_name);
        ((TextView) findViewById(R.id.servicemgmt_auto_start).findViewById(R.id.txt_desc)).setVisibility(View.VISIBLE);
        ((TextView) findViewById(R.id.servicemgmt_display_name).findViewById(R.id.txt_field)).setText(R.string.field_title_servicemgmt_display_name);
        ((TextView) findViewById(R.id.servicemgmt_auto_start).findViewById(R.id.txt_field)).setText(R.string.field_title_servicemgmt_auto_start);
        ((TextView) findViewById(R.id.servicemgmt_auto_start).findViewById(R.id.txt_desc)).setText(R.string.hint_autostart);
        ((TextView) findViewById(R.id.lnl_schedule_template).findViewById(R.id.txt_field)).setText(R.string.field_title_scheduletemplate);
        ((TextView) findViewById(R.id.configure_notice_info).findViewById(R.id.txt_title)).setText(_mContext.getString(R.string.field_title_configure_notice_info));
        findViewById(R.id.servicemgmt_action).setVisibility(View.GONE);
        findViewById(R.id.servicemgmt_service_name).findViewById(R.id.btn_add).setVisibility(View.VISIBLE);
        edt_service_name = (EditText) findViewById(R.id.servicemgmt_service_name).findViewById(R.id.edt_value);
        swh_auto_start = (Switch) findViewById(R.id.servicemgmt_auto_start).findViewById(R.id.swh_active);
        edt_service_display_name = (EditText) findViewById(R.id.servicemgmt_display_name).findViewById(R.id.edt_value);
        txt_schedule_template = (TextView) findViewById(R.id.lnl_schedule_template).findViewById(R.id.txt_field);
        // Display names are capped at 50 characters as they are typed.
        edt_service_display_name.setFilters(new InputFilter[]{new InputFilter.LengthFilter(50)});
        edt_service_name.setHint(_mContext.getString(R.string.hint_servicemgmt_servicename));
        edt_service_display_name.setHint(R.string.hint_displayname);
        swh_auto_start.setChecked(false);
        // Multi-line because the picker can return several service names separated by newlines.
        // The field is read-only and is filled only by the picker (REQUEST_SELECT_SERVICE_DETAIL).
        edt_service_name.setInputType(InputType.TYPE_TEXT_FLAG_MULTI_LINE);
        edt_service_name.setSingleLine(false);
        edt_service_name.setEnabled(false);
        // Stays a fresh model when there is no draft; its apply-server-setting value then sets the
        // switch below.
        _iismgmtCofigModel model = new _iismgmtCofigModel();

        // Must be set before the draft is read below and before onSaveEvent parses it as an
        // integer.
        serverName = getIntent().getExtras().getString("ServerSeqId");

        // Must run before the draft restore, which uses the RPA views and listener created there.
        onShowContent_RPA();


        // The draft is restored only when a key was passed and the stored text is non-empty. Only
        // auto start, the apply-server-setting switch and the RPA fields come from it.
        if (orgFileName != null && !orgFileName.equals("")) {
            String content = read(serverName + orgFileName, monitorType);
            if (!content.equals("")) {
                model = gson.fromJson(content, _iismgmtCofigModel.class);
                swh_auto_start.setChecked(model.getAutoStart().equals("Y"));
                txt_skill.setText(clsCleanString.cleanString(model.getSkillName()));
                txt_keywords.setText(clsCleanString.cleanString(model.getSkillkeywords()));
                // The listener is removed while the saved state is applied, so restoring a draft
                // with RPA on does not open the confirmation dialog.
                switch_enablerpa.setOnCheckedChangeListener(null);
                switch_enablerpa.setChecked(model.getEnableRPA().equals("Y"));
                switch_enablerpa.setOnCheckedChangeListener(onCheckedChangeRPAListener);
                // Recomputed here because onShowContent_RPA set visibility from the switch before
                // the draft changed it.
                int rpaVisibility = switch_enablerpa.isChecked() ? View.VISIBLE : View.GONE;
                txt_skill.setVisibility(rpaVisibility);
                configurepanel_keywords.setVisibility(rpaVisibility);
                configurepanel_campid.findViewById(R.id.txt_field2).setVisibility(rpaVisibility);
                findViewById(R.id.configurepanel_rpaenable).setOnClickListener(switch_enablerpa.isChecked() ? onCheckedRPAListener : null);
            }
        }

        // The add button opens the multi-select service list. It passes the current field text so
        // the list can mark entries already chosen; its result comes back as
        // REQUEST_SELECT_SERVICE_DETAIL.
        if (findViewById(R.id.servicemgmt_service_name).findViewById(R.id.btn_add) != null) {
            findViewById(R.id.servicemgmt_service_name).findViewById(R.id.btn_add).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(_mContext, MonitorDetailContent_MultiSelectList.class);
                    // The title is the field label of the row that holds the button, found through
                    // the button's grandparent view, so the picker shows the service-name label.
                    intent.putExtra("title", ((TextView) ((ViewGroup) v.getParent().getParent()).findViewById(R.id.txt_field)).getText());
                    intent.putExtra("MonitorType", monitorType);
                    intent.putExtra("ServerInfo", ServerInfo.toString());
                    intent.putExtra("isCreateMode", isCreateMode);
                    intent.putExtra("SelectedItems", edt_service_name.getText().toString());

                    startActivityForResult(intent, REQUEST_SELECT_SERVICE_DETAIL);
                }
            });
        }

        if (findViewById(R.id.lnl_schedule_template) != null) {
            findViewById(R.id.lnl_schedule_template).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // changePage checks the service name and saves a draft before leaving, so
                    // tapping this row with an empty name only shows the field error.
                    changePage(ScheduleTemplate_SelectContent.class);
                }
            });
        }


        // With "Y", the per-service settings block is hidden because the server's own monitor
        // settings apply; the switch listener below keeps that visibility in step.
        boolean isApply = model.getApplyServerSetting().equals("Y");

        ((TextView) findViewById(R.id.swh_applyhost_monitorseting).findViewById(R.id.txt_field)).setText(_mContext.getString(R.string.field_server_apply_monitor_settings));
        findViewById(R.id.lnl_settings_content).setVisibility(isApply ? View.GONE : View.VISIBLE);
        ((Switch) findViewById(R.id.swh_applyhost_monitorseting).findViewById(R.id.swh_active)).setChecked(isApply);
        ((Switch) findViewById(R.id.swh_applyhost_monitorseting).findViewById(R.id.swh_active)).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                findViewById(R.id.lnl_settings_content).setVisibility(isChecked ? View.GONE : View.VISIBLE);
            }
        });
        // Joins the template names with commas only between entries; for example, names Daily and
        // Weekend give "Daily,Weekend". With no templates the label becomes empty.
        String notification = "";

        for (int i = 0; i < TemplateScheduleModelSet.length(); i++) {
            try {
                if (!notification.equals("")) {
                    notification += ",";
                }
                notification += TemplateScheduleModelSet.getJSONObject(i).getString(
                        "TemplateScheduleName");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        txt_schedule_template.setText(notification);
    }

    /**
     * Opens the schedule-template screen with request code 13 after saving the form as a local
     * draft, so the data is still there when this screen comes back.
     */
    protected void changePage(Class c) {
        if (RequirementValidation()) {
            Intent intent = new Intent(_mContext, c);
            try {
                String ServiceName = edt_service_name.getText().toString();
                // Dots are stripped to build the draft key, so a service name "W3SVC.exe" gives
                // the key part "W3SVCexe".
                String fileName = ServiceName.replace(".", "");
                // The old draft is read under the previous key, while the save below writes under
                // the new key. orgFileName then moves to the new key so later reads find it.
                String content = read(serverName + orgFileName, monitorType);
                intent.putExtra("ServerSeqId", serverName);
                intent.putExtra("Application_Pool", fileName);
                intent.putExtra("Org_Application_Pool", orgFileName);
                intent.putExtra("ServerInfo", ServerInfo.toString());
                intent.putExtra("MonitorType", monitorType);
                intent.putExtra("isModify", isModify);
                intent.putExtra("firstTime", firstTime);
                intent.putExtra("isCreateMode", true);
                ArrayList<String> strArray = new ArrayList<String>();
                // Template ids are sent as strings, for example ids 3 and 7 become "3" and "7".
                for (int i = 0; i < TemplateScheduleIdSet.length(); i++)
                    strArray.add(String.valueOf(TemplateScheduleIdSet.getInt(i)));
                intent.putExtra("TemplateIDs", strArray);
                // An existing draft is updated and keeps its push user. A new draft also records
                // the logged-in user as push user, and is written only when the key part is
                // non-empty.
                if (!content.equals("")) {
                    _iismgmtCofigModel model = gson.fromJson(content, _iismgmtCofigModel.class);
                    model.setServerIP(getIntent().getStringExtra("ServerName"));
                    model.setWindowsService(ServiceName);
                    model.setAutoStart(swh_auto_start.isChecked() ? "Y" : "N");
                    model.setServerName(serverName);
                    model.setApplyServerSetting(((Switch) findViewById(R.id.swh_applyhost_monitorseting).findViewById(R.id.swh_active)).isChecked()?"Y":"N");
                    orgFileName = fileName;
                    save(model, "", serverName + fileName, monitorType);
                } else {
                        if (!fileName.equals("")) {
                            _iismgmtCofigModel model = new _iismgmtCofigModel();
                            model.setServerIP(getIntent().getStringExtra("ServerName"));
                            model.setWindowsService(ServiceName);
                            model.setAutoStart(swh_auto_start.isChecked() ? "Y" : "N");
                            model.setServerName(serverName);
                            model.setPushUser(getLoginModel().getUserId());
                            model.setPushUserName(getLoginModel().getUserName());
                            model.setApplyServerSetting(((Switch) findViewById(R.id.swh_applyhost_monitorseting).findViewById(R.id.swh_active)).isChecked()?"Y":"N");
                            orgFileName = fileName;
                            save(model, "", serverName + fileName, monitorType);

                        }
                }

            } catch (Exception e) {
                CommonFunction.putWarnLog(e);
            }

            // Request code 13 is matched by the schedule-template case in onActivityResult.
            this.startActivityForResult(intent, 13);
        }
    }

    /**
     * Runs only when the service name passes validation. It disables the menu, saves the form over
     * the draft, builds the outgoing model and posts it from a worker thread. Each path re-enables
     * the menu when the thread ends, whether or not the call succeeded.
     */
    public void onSaveEvent() {
        if (RequirementValidation()) {
            // With monitorType 4, %02d pads the number to two digits, so the label reads
            // <service-add label>_04.
            sendGAEvent(_mContext.getString(R.string.category_button), String.format("%s_%02d", _mContext.getString(R.string.label_host_service_add), monitorType), _mContext.getString(R.string.action_host_service_add));
            setMenuClickEnable(false);
            String ServiceName = edt_service_name.getText().toString();
            String fileName = ServiceName.replace(".", "");
            _iismgmtCofigModel model = new _iismgmtCofigModel();
            // Starting from the stored draft keeps fields this form does not edit, such as the
            // service sequence id and the monitor-enable flag.
            if (orgFileName != null && !orgFileName.equals("")) {
                String content = read(serverName + orgFileName, monitorType);
                if (!content.equals("")) {
                    model = gson.fromJson(content, _iismgmtCofigModel.class);
                }
            }

            model.setWindowsService(ServiceName);
            model.setAutoStart(swh_auto_start.isChecked() ? "Y" : "N");
            model.setServerName(serverName);
            model.setDisplayServiceName(edt_service_display_name.getText().toString());
            model.setServerIP(getIntent().getStringExtra("ServerName"));
            model.setApplyServerSetting(((Switch) findViewById(R.id.swh_applyhost_monitorseting).findViewById(R.id.swh_active)).isChecked()?"Y":"N");
            // Saved under the key built from the current service name; after a successful post,
            // the file for this same key plus monitorType and ".txt" is deleted.
            save(model, "", serverName + fileName, monitorType);

            final _ServiceInfosModel infomodel = new _ServiceInfosModel();
            infomodel.setServerIP(model.getServerIP());
            infomodel.setServiceSeqId(model.getServiceSeqId());
            infomodel.setEnableMonitor(model.getMonitorEnable());
            infomodel.setServiceType(serviceType);
            infomodel.setAutoStart(model.getAutoStart());
            // serverName holds the ServerSeqId extra, so it must be a decimal integer string here.
            infomodel.setServerSeqId(Integer.parseInt(serverName));
            // An empty display name falls back to the service name only for a single service. The
            // picker separates several names with newlines, so "Spooler" gives "Spooler" but
            // "Spooler\nW3SVC" gives an empty display name.
            if (model.getDisplayServiceName().equals(""))
                if(model.getWindowsService().split("\n").length > 1)
                    infomodel.setDisplayServiceName("");
                else
                    infomodel.setDisplayServiceName(model.getWindowsService());
            else
                infomodel.setDisplayServiceName(model.getDisplayServiceName());
            infomodel.setServerIP(model.getServerIP());
            infomodel.setWindowsService(model.getWindowsService());

            onSaveEvent_RPA(infomodel);

            infomodel.setApplyServerSetting(model.getApplyServerSetting());
            ArrayList<String> strArray = new ArrayList<>();
            // Ids that cannot be read as integers are skipped; the rest keep their order.
            for (int i = 0; i < TemplateScheduleIdSet.length(); i++) {
                try {
                    strArray.add(String.valueOf(TemplateScheduleIdSet.getInt(i)));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            infomodel.setTemplateScheduleIdSet(strArray);

            // Serialized on the UI thread so that the worker thread below only parses this string.
            jsonData = gson.toJson(infomodel);
            // Outside create mode the service entry is posted straight to serviceinfos. On success
            // the draft is removed and the caller gets RESULT_FIRST_USER with no data.
            if (!isCreateMode) {
                showProcess(_mContext.getString(R.string.title_footer_message_savedata));
                Start(new Thread(new Runnable() {
                    @Override
                    public void run() {

                        try {
                            mUrl = "serviceinfos";

                            JSONObject result = onCallAPIProcess(ICommonFunction.httpType.Post, mUrl, new JSONObject(jsonData));
                            // A null result or one with an Error key leaves the screen open with
                            // the draft kept.
                            if (result != null && !result.has("Error")) {
                                _ServiceInfosModel model = ICommonValues.gson.fromJson(result.toString(), _ServiceInfosModel.class);
                                try {
                                    deleteFile(serverName + fileName + monitorType + ".txt");
                                } catch (Exception e) {
                                   e.printStackTrace();
                                }
                                setResult(Activity.RESULT_FIRST_USER);
                                finish();
                            }
                        } catch (JSONException e) {
                            CommonFunction.putWarnLog(e);
                        }
                        setMenuClickEnable(true);

                    }
                }));
            } else {

                // In create mode the service is tested through ServiceTestConnect with the
                // server's domain credentials added. On success the full model, including template
                // objects, goes back to the caller with RESULT_OK.
                showProcess(_mContext.getString(R.string.title_footer_message_savedata));
                Start(new Thread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            JSONObject json = new JSONObject(jsonData);
                            // getString throws when one of these keys is missing, which skips the
                            // call; only the menu is re-enabled.
                            json.put("DomainUserId", ServerInfo.getString("DomainUserId"));
                            json.put("DomainPWD", ServerInfo.getString("DomainPWD"));
                            json.put("Domain", ServerInfo.getString("Domain"));

                            mUrl = "ServiceTestConnect";
                            JSONObject result = onCallAPIProcess(ICommonFunction.httpType.Post, mUrl, json);
                            if (result != null && !result.has("Error")) {
                                try {
                                    deleteFile(serverName + fileName + monitorType + ".txt");
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                ArrayList<_ScheduleTemplateModel> models = new ArrayList<>();

                                // getString turns each stored template object back into its JSON
                                // text, which gson then maps to a _ScheduleTemplateModel. Entries
                                // that fail are skipped.
                                for (int i = 0; i < TemplateScheduleModelSet.length(); i++) {
                                    try {
                                        models.add(ICommonValues.gson.fromJson(TemplateScheduleModelSet.getString(i), _ScheduleTemplateModel.class));
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                }
                                infomodel.setTemplateScheduleModelSet(models);
                                Intent intent = new Intent();
                                intent.putExtra("ServiceInfo", ICommonValues.gson.toJson(infomodel));
                                setResult(Activity.RESULT_OK, intent);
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

    public void onCancelEvent() {
        // The caller gets RESULT_CANCELED; a draft already saved by changePage is not deleted.
        setResult(Activity.RESULT_CANCELED);
        finish();
    }

    public void onShowDirection() {
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE){

        }else if(getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT){

        }
    }

    /**
     * Only the service name is required. An empty name sets an error built from the field label
     * plus the not-empty message and moves focus there; a valid name clears the old error.
     */
    protected boolean RequirementValidation() {
        boolean isCheck = true;
        EditText temp = null;
        if (edt_service_name.getText().toString().equals("")) {
            isCheck = false;
            edt_service_name.setError(_mContext.getString(R.string.field_title_servicemgmt_service_name) + _mContext.getString(R.string.validate_notnull_notempty));
            temp = edt_service_name;
        } else {
            edt_service_name.setError(null);
        }
        if (temp != null)
            temp.requestFocusFromTouch();

        return isCheck;
    }

    protected void resumeActionAfterAlert() {
    }

    /**
     * Created in onShowContent_RPA. It is attached to the RPA row while RPA is on and removed when
     * it is off.
     */
    View.OnClickListener onCheckedRPAListener;

    /**
     * Created in onShowContent_RPA. Code that sets the switch programmatically removes and then
     * re-attaches it, so that no dialog or request starts.
     */
    CompoundButton.OnCheckedChangeListener onCheckedChangeRPAListener;

    @Override
    public void onActivityResult(int requestCode, int resultCode,
                                 Intent data) {
        // Results other than RESULT_OK, or without data, are ignored, so backing out of a picker
        // keeps the current values.
        if (resultCode == Activity.RESULT_OK && data != null) {
            switch (requestCode) {
                case REQUEST_SELECT_SERVICE_DETAIL:
                    // A RequestValue extra takes priority; otherwise the SelectedItems text,
                    // newline-separated for several services, replaces the field.
                    if (data.hasExtra("RequestValue")) {
                        edt_service_name.setText(data.getStringExtra("RequestValue"));
                    } else if (data.hasExtra("SelectedItems")) {
                        edt_service_name.setText(data.getStringExtra("SelectedItems"));
                    }
                    break;
                case 13:
                    // Both template arrays and the label are rebuilt from the returned JSON
                    // strings. An entry that fails to parse is skipped, but anything already added
                    // from it stays.
                    if (data.hasExtra("TemplateScheduleStringArray")) {
                        TemplateScheduleIdSet = new JSONArray();
                        TemplateScheduleModelSet = new JSONArray();
                        String[] strArray = data.getStringArrayExtra("TemplateScheduleStringArray");
                        String notification = "";
                        for (int i = 0; i < strArray.length; i++) {
                            try {

                                JSONObject scheduleModel = new JSONObject(strArray[i]);
                                TemplateScheduleModelSet.put(scheduleModel);
                                TemplateScheduleIdSet.put(scheduleModel.getInt("TemplateScheduleId"));
                                if (!notification.equals("")) {
                                    notification += ",";
                                }
                                notification += scheduleModel.getString(
                                        "TemplateScheduleName");
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }

                        txt_schedule_template.setText(notification);

                    }
                    break;
                case REQUEST_SELECT_SKILL_DETAIL:
                    // Skill, keywords and robot details are applied only when a robot_id extra is
                    // present, so a result without one keeps the previous choice.
                    if (data.hasExtra("robot_id")) {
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
