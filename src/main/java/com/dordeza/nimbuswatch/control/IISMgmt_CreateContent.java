/*
 * Builds or edits an IIS application-pool monitor entry for one server, keeping a local JSON draft
 * whose key joins the server id with the cleaned pool text, and sends the result to the backend on
 * save. onCreate reads the server JSON and its schedule-template arrays from the intent, then
 * onShowContent loads any stored draft, fills the form and wires the pickers. onActivityResult
 * copies picker replies back into the fields and into the two template arrays. changePage saves
 * the form as a draft before opening another screen under request 13. onSaveEvent builds a
 * service-info model and either posts it directly or, in create mode, runs a connection test and
 * returns it to the caller. onCancelEvent deletes the drafts and closes with RESULT_CANCELED.
 */
package com.dordeza.nimbuswatch.control;

import android.content.Intent;
import android.content.res.Configuration;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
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

/**
 * Members such as _mContext, _mHandler, cf, gson, read, save, showProcess, hideProcess, Start and
 * the REQUEST_ constants are not declared here, so they come from the base class or the
 * implemented interfaces. Many fields are shared between the UI thread and the worker threads
 * started in onSaveEvent and the RPA listener.
 */
public class IISMgmt_CreateContent extends _createEventMenu implements IContentCreateEvent {

    /**
     * Never changed in this class; it is only forwarded to the next screen in changePage.
     */
    private boolean isModify = false;
    /**
     * Stays true; like isModify, it is only forwarded as an extra in changePage.
     */
    private boolean firstTime = true;
    /**
     * Sent unchanged as the ServiceType of every service-info payload built in onSaveEvent.
     */
    private String serviceType = "05";
    /**
     * The initial 5 is overwritten in onShowContent with the model's own monitor type. It then
     * serves as the type argument for draft reads and saves, as a suffix of the draft file names
     * that get deleted, and as an extra for the pickers.
     */
    private int monitorType = 5;
    /**
     * Read from the intent with a default of false. It decides whether onSaveEvent posts the entry
     * itself or test-connects and hands it back, and whether confirming the RPA dialog updates the
     * user account.
     */
    private boolean isCreateMode;

    String RobotId = "";
    String RobotName = "";
    String SkillId = "";
    /**
     * content values
     */
    EditText edt_display_name;
    /**
     * Holds one pool name per line. Its text, with dots and spaces removed, also forms the draft
     * key.
     */
    EditText edt_application_pool;
    /**
     * Pool part of the current draft key. It starts as the intent's Application_Pool extra and is
     * replaced by the cleaned pool text whenever changePage saves a draft, so later reads in
     * onSaveEvent and onCancelEvent target the renamed draft.
     */
    private String orgFileName;
    /**
     * Despite its name, this holds the ServerSeqId extra. It is the prefix of every draft key, and
     * onSaveEvent parses it with Integer.parseInt, so it must be decimal digits.
     */
    private String serverName;
    /**
     * Not used in the shown methods.
     */
    TextView txt_service_name;
    /**
     * Service-info JSON serialized on the UI thread in onSaveEvent before either worker thread
     * reads it.
     */
    private String jsonData;
    /**
     * Endpoint path, set inside the worker just before each API call.
     */
    private String mUrl;
    /**
     * Bound to the schedule row's txt_field view, so the joined template names written at 419 and
     * 737 replace the label set at 316.
     */
    TextView txt_schedule_template;
    TextView txt_skill;
    EditText txt_keywords;
    /**
     * Server record from the intent. ServerName and the three domain-credential keys are read from
     * it, and its string form is forwarded to every picker.
     */
    private JSONObject ServerInfo;
    /**
     * Integer template ids, kept index-aligned with TemplateScheduleModelSet; onActivityResult
     * case 13 rebuilds both arrays from the same reply.
     */
    private JSONArray TemplateScheduleIdSet;
    /**
     * Full template objects. Their TemplateScheduleName values are joined for display, and in
     * create mode they are attached to the returned service info.
     */
    private JSONArray TemplateScheduleModelSet;

    /*RPA Settings*/
    Switch switch_enablerpa;
    /**
     * Kept in a field so handlers can detach it, call setChecked, and reattach it without
     * re-entering the dialog flow.
     */
    CompoundButton.OnCheckedChangeListener onCheckedChangeRPAListener;
    /**
     * Attached to the RPA row only while the switch is on. It is removed again when the switch
     * turns off.
     */
    View.OnClickListener onCheckedRPAListener;

    /**
     * Root of the keywords row; it is shown and hidden together with the skill value.
     */
    View configurepanel_keywords;
    /**
     * Despite its name, this is assigned the configurepanel_rpaenable row that holds the switch
     * and the skill value.
     */
    View configurepanel_campid;

    /**
     * Order matters: the template arrays and orgFileName must be set before onShowContent, which
     * loops over TemplateScheduleModelSet and uses orgFileName to decide whether to load a draft.
     */
    @Override
    protected void onCreate() {
        setContentView(R.layout.content_iismgmt_editpanel);
        // get receive data
        isCreateMode = getIntent().getBooleanExtra("isCreateMode", false);
        try {
            // A parse failure is only logged and processing continues, so ServerInfo and both
            // arrays keep their previous values, which are null at this point.
            ServerInfo = new JSONObject(getIntent().getStringExtra("ServerInfo"));
            // isNull is true both for a missing key and for a JSON null, so either case leaves the
            // array field unset.
            if (!ServerInfo.isNull("TemplateScheduleModelSet"))
                TemplateScheduleModelSet = ServerInfo.getJSONArray("TemplateScheduleModelSet");
            if (!ServerInfo.isNull("TemplateScheduleIdSet"))
                TemplateScheduleIdSet = ServerInfo.getJSONArray("TemplateScheduleIdSet");
        } catch (JSONException e) {
            CommonFunction.putWarnLog(e);
        }

        // May be null or empty for a new entry, in which case onShowContent skips the draft load.
        orgFileName = getIntent().getExtras().getString("Application_Pool");

        // show header
        onShowDirection();
        // show content
        onShowContent();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Both orientation branches are empty, so only the superclass handling takes effect.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            // landscape
        } else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            // portrait
        }
    }

    /**
     * Labels the RPA rows, shows the RPA section only when the stored RPAEnable value contains
     * "Y", and sets the initial visibility of the skill panels. It then installs the switch
     * listener. onShowContent calls it before loading the draft, so the switch state here is the
     * inflated default, and the draft's value is applied afterwards through setChecked.
     */
    public void onShowContent_RPA() {

        TextView title = (TextView) findViewById(R.id.configurepanel_rpaenable).findViewById(R.id.txt_field);
        title.setText(_mContext.getString(R.string.field_setting_rpaevent));

        final TextView txtSkill_title = (TextView) findViewById(R.id.configurepanel_rpaenable).findViewById(R.id.txt_field2);
        txtSkill_title.setText(_mContext.getString(R.string.field_setting_skill));

        title = (TextView) findViewById(R.id.configurepanel_keywords).findViewById(R.id.txt_field);
        title.setText(_mContext.getString(R.string.field_setting_keywords));

        configurepanel_campid = findViewById(R.id.configurepanel_rpaenable);
        configurepanel_keywords = findViewById(R.id.configurepanel_keywords);

        switch_enablerpa = (Switch) configurepanel_campid.findViewById(R.id.swh_active);
        txt_keywords = (EditText) configurepanel_keywords.findViewById(R.id.edt_value);
        txt_skill = (TextView) configurepanel_campid.findViewById(R.id.txt_value);


        // The 103 argument is passed through as is. Because contains is used, any stored value
        // that includes a Y shows the section.
        String rpaEnable = cf.read(_mContext, "RPAEnable", 103);
        if (rpaEnable.contains("Y")) {
            findViewById(R.id.other_setting_content2).setVisibility(View.VISIBLE);
        } else {
            findViewById(R.id.other_setting_content2).setVisibility(View.GONE);
        }


        // Opens the skill picker. Its reply is handled as request REQUEST_SELECT_SKILL_DETAIL in onActivityResult.
        onCheckedRPAListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent intent = new Intent(_mContext, RPADetailContent_SelectList.class);
                // select robot event
                intent.putExtra("title", _mContext.getString(R.string.field_setting_skill));
                intent.putExtra("MonitorType", monitorType);
                intent.putExtra("ServerInfo", ServerInfo.toString());
                intent.putExtra("robot_skill", SkillId);
                intent.putExtra("isCreateMode", true);

                startActivityForResult(intent, REQUEST_SELECT_SKILL_DETAIL);
            }
        };


        // No draft has been applied yet, so this uses the switch state from the layout; later
        // setChecked calls reach the listener below instead.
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

        // The worker thread does nothing except post to _mHandler, so the whole body of this
        // listener runs later on the main thread, after the toggle has already taken effect.
        onCheckedChangeRPAListener = new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(final CompoundButton buttonView, final boolean isChecked) {

                //-- run thread
                Thread mThread = new Thread(new Runnable() {

                    @Override
                    public void run() {

                        _mHandler.post(new Runnable() {

                            @Override
                            public void run() {

                                if (isChecked) {
                                    // The confirmation dialog appears only when the cached login
                                    // model's flag equals "N"; any other value shows the skill
                                    // panels at once without asking.
                                    if (getLoginModel().getRPAEnable().equals("N")) {
                                        showSimpleDialog(R.string.field_setting_enablerpa, R.string.field_setting_enablerpa_desc,
                                                new _dialogCommonFunction.dialogSimpleCallback() {
                                                    @Override
                                                    public void onOkClick() {
                                                        // When isCreateMode is true, OK only shows the skill
                                                        // panels; the account is not updated here.
                                                        if (!isCreateMode) {
                                                            // Disabling the switch and removing its listener
                                                            // while the PUT runs prevents a second toggle from
                                                            // starting another request.
                                                            showProcess(_mContext.getString(R.string.title_footer_message_savedata));
                                                            buttonView.setEnabled(false);
                                                            buttonView.setOnCheckedChangeListener(null);
                                                            Thread mThread = new Thread(new Runnable() {
                                                                @Override
                                                                public void run() {
                                                                    try {
                                                                        _loginModel modelNew = getLoginModel();
                                                                        modelNew.setRPAEnable("Y");
                                                                        modelNew.setCAMPID(modelNew.getCAMPID());
                                                                        // Sends the whole login model, with RPAEnable set to
                                                                        // "Y", as a PUT to users/<UserSeqId>. A null reply
                                                                        // or one that contains an Error key counts as
                                                                        // failure.
                                                                        JSONObject result = onCallAPIProcess(ICommonFunction.httpType.Put, "users/" + modelNew.getUserSeqId(), new JSONObject(ICommonValues.gson.toJson(modelNew)));
                                                                        if (result != null && !result.has("Error")) {
                                                                            try {
                                                                                modelNew.setRPAEnable("Y");
                                                                                // The login model is stored locally only after the
                                                                                // server has accepted the change.
                                                                                saveLoginModel(modelNew);

                                                                                _mHandler.post(new Runnable() {
                                                                                    @Override
                                                                                    public void run() {
                                                                                        txt_skill.setVisibility(View.VISIBLE);
                                                                                        configurepanel_keywords.setVisibility(View.VISIBLE);
                                                                                        configurepanel_campid.findViewById(R.id.txt_field2).setVisibility(View.VISIBLE);
                                                                                        findViewById(R.id.configurepanel_rpaenable).setOnClickListener(onCheckedRPAListener);

                                                                                        // setChecked would call the listener again and
                                                                                        // reopen the dialog; detaching it first and
                                                                                        // reattaching it afterwards avoids that.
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
                                                                            // On failure the switch is turned back to its
                                                                            // previous state and re-enabled, and a failure
                                                                            // notice is shown.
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
                                                                        // Called from the worker thread after either branch
                                                                        // has posted its UI work.
                                                                        hideProcess();
                                                                    } catch (JSONException e) {
                                                                        CommonFunction.putWarnLog(e);
                                                                    }
                                                                }
                                                            });
                                                            Start(mThread);
                                                        } else {
                                                            txt_skill.setVisibility(View.VISIBLE);
                                                            configurepanel_keywords.setVisibility(View.VISIBLE);
                                                            configurepanel_campid.findViewById(R.id.txt_field2).setVisibility(View.VISIBLE);
                                                            findViewById(R.id.configurepanel_rpaenable).setOnClickListener(onCheckedRPAListener);
                                                        }
                                                    }

                                                    // Cancelling the dialog undoes the toggle. The
                                                    // listener is detached so that this reset does not
                                                    // open the dialog again.
                                                    @Override
                                                    public void onCancelClick() {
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
                                    // Turning the switch off only hides the panels and removes the
                                    // picker handler; the account flag on the server is left as it
                                    // is.
                                    txt_skill.setVisibility(View.GONE);
                                    configurepanel_campid.findViewById(R.id.txt_field2).setVisibility(View.GONE);
                                    configurepanel_keywords.setVisibility(View.GONE);
                                    findViewById(R.id.configurepanel_rpaenable).setOnClickListener(null);
                                }
                            }
                        });
                    }
                });
                //---------------------------------------------------------------

                Start(mThread);
            }
        };

        switch_enablerpa.setOnCheckedChangeListener(null);
        // Once attached, the listener also reacts to the draft's setChecked in onShowContent
        // whenever that call changes the state.
        switch_enablerpa.setOnCheckedChangeListener(onCheckedChangeRPAListener);
    }

    /**
     * RobotId, RobotName and SkillId stay "" unless a skill is picked through request REQUEST_SELECT_SKILL_DETAIL. Loading
     * a draft restores only the skill name, keywords and switch, not these ids.
     */
    public void onSaveEvent_RPA(_ServiceInfosModel serviceinfo) {
        // Called by onSaveEvent after the IIS fields are set. The skill name and keywords are read
        // from the visible views, so text restored from a draft is sent even when the ids are
        // still "".
        serviceinfo.setEnableRPA(switch_enablerpa.isChecked() ? "Y" : "N");
        serviceinfo.setRobotId(RobotId);
        serviceinfo.setRobotName(RobotName);
        serviceinfo.setSkillId(SkillId);
        serviceinfo.setSkillName(txt_skill.getText().toString());
        serviceinfo.setSkillkeywords(txt_keywords.getText().toString());
    }


    /**
     * Hides the check-result parts, sets labels, and configures the read-only pool field. It then
     * installs the RPA section, loads the draft named serverName + orgFileName if one exists,
     * wires the pool picker and the template row, and restores the apply-server switch. Last, it
     * shows the joined template names.
     */
    @Override
    public void onShowContent() {

        findViewById(R.id.lnl_schedule_template).findViewById(R.id.txt_value).setVisibility(View.GONE);
        ((TextView) findViewById(R.id.iismgmt_last_check_info).findViewById(R.id.txt_title)).setVisibility(View.GONE);
        findViewById(R.id.hint_iismgmt_last_check_info).setVisibility(View.GONE);
        ((LinearLayout) findViewById(R.id.lnl_checkresult)).setVisibility(View.GONE);

        ((TextView) findViewById(R.id.setting_info).findViewById(R.id.txt_title)).setText(R.string.title_iismgmt_monitorlist);
        ((TextView) findViewById(R.id.iismgmt_application_pool).findViewById(R.id.txt_field)).setText(R.string.field_title_iismgmt_application_pool);
        ((TextView) findViewById(R.id.iismgmt_auto_start).findViewById(R.id.txt_field)).setText(R.string.field_title_iismgmt_auto_start);
        ((TextView) findViewById(R.id.iismgmt_auto_start).findViewById(R.id.txt_desc)).setVisibility(View.VISIBLE);
        ((TextView) findViewById(R.id.iismgmt_auto_start).findViewById(R.id.txt_desc)).setText(R.string.hint_autostart);
        ((TextView) findViewById(R.id.iismgmt_display_name).findViewById(R.id.txt_field)).setText(R.string.field_title_iismgmt_display_name);
        ((TextView) findViewById(R.id.lnl_schedule_template).findViewById(R.id.txt_field)).setText(R.string.field_title_scheduletemplate);
        ((TextView) findViewById(R.id.configure_notice_info).findViewById(R.id.txt_title)).setText(_mContext.getString(R.string.field_title_configure_notice_info));
        ((TextView) findViewById(R.id.iismgmt_display_name).findViewById(R.id.edt_value)).setHint(R.string.hint_displayname);

        ((Switch) findViewById(R.id.iismgmt_auto_start).findViewById(R.id.swh_active)).setChecked(false);
        edt_display_name = (EditText) findViewById(R.id.iismgmt_display_name).findViewById(R.id.edt_value);
        edt_application_pool = (EditText) findViewById(R.id.iismgmt_application_pool).findViewById(R.id.edt_value);
        txt_schedule_template = (TextView) findViewById(R.id.lnl_schedule_template).findViewById(R.id.txt_field);

        // Limits the display name to 50 characters as it is typed or pasted.
        edt_display_name.setFilters(new InputFilter[]{new InputFilter.LengthFilter(50)});
        // Taken from a fresh model. It is set again from another fresh model at 338, and both
        // reads return the same source value.
        monitorType = new _iismgmtCofigModel().getMonitorType();
        // extra onClick event
        findViewById(R.id.iismgmt_action).setVisibility(View.GONE);
        findViewById(R.id.iismgmt_application_pool).findViewById(R.id.btn_add).setVisibility(View.VISIBLE);
        // The pool field is read-only and multi-line. It is filled only by the picker (request
        // REQUEST_SELECT_APPPOOL_DETAIL), one pool per line, matching the split at 521.
        edt_application_pool.setInputType(InputType.TYPE_TEXT_FLAG_MULTI_LINE);
        edt_application_pool.setSingleLine(false);
        edt_application_pool.setEnabled(false);
        // get datamodel from local

        _iismgmtCofigModel entity = new _iismgmtCofigModel();
        monitorType = entity.getMonitorType();
        serverName = getIntent().getExtras().getString("ServerSeqId");

        // Must run before the draft load below, so that setChecked on switch_enablerpa goes
        // through the RPA listener and updates the skill panels.
        onShowContent_RPA();

        if (orgFileName != null && !orgFileName.equals("")) {
            // For example, server "12" and pool "AppPool1" give the key "12AppPool1". The monitor
            // type is passed separately, and the delete calls elsewhere build "12AppPool1" + type
            // + ".txt" from the same parts.
            String jsonModel = read(serverName + orgFileName, monitorType);
            // An empty result is treated as no stored draft, which leaves entity as a fresh model
            // for the apply-server default at 395.
            if (!jsonModel.equals("")) {
                entity = gson.fromJson(jsonModel, _iismgmtCofigModel.class);
                edt_application_pool.setText(clsCleanString.cleanString(entity.getApplicationPool()));
                ((Switch) findViewById(R.id.iismgmt_auto_start).findViewById(R.id.swh_active)).setChecked(entity.getAutoStart().equals("Y"));
                txt_skill.setText(clsCleanString.cleanString(entity.getSkillName()));
                txt_keywords.setText(clsCleanString.cleanString(entity.getSkillkeywords()));
                // If this changes the switch state, it runs the RPA listener. When the login
                // model's flag is "N", that can open the enable-RPA dialog.
                switch_enablerpa.setChecked(entity.getEnableRPA().equals("Y"));
            }
        }

        // The current pool text is sent as SelectedItems so the picker can mark the pools already
        // chosen; the reply is handled under REQUEST_SELECT_APPPOOL_DETAIL in onActivityResult.
        if (findViewById(R.id.iismgmt_application_pool).findViewById(R.id.btn_add) != null) {
            findViewById(R.id.iismgmt_application_pool).findViewById(R.id.btn_add).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(_mContext, MonitorDetailContent_MultiSelectList.class);
                    // The button's grandparent is the pool row, so its txt_field label becomes the
                    // picker title.
                    intent.putExtra("title", ((TextView) ((ViewGroup) v.getParent().getParent()).findViewById(R.id.txt_field)).getText());
                    intent.putExtra("MonitorType", monitorType);
                    intent.putExtra("ServerInfo", ServerInfo.toString());
                    intent.putExtra("isCreateMode", isCreateMode);
                    intent.putExtra("SelectedItems", edt_application_pool.getText().toString());
                    startActivityForResult(intent, REQUEST_SELECT_APPPOOL_DETAIL);
                }
            });
        }


        if (findViewById(R.id.lnl_schedule_template) != null) {
            findViewById(R.id.lnl_schedule_template).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Goes through changePage, so the template screen opens only after the pool
                    // check passes and the draft has been saved.
                    changePage(ScheduleTemplate_SelectContent.class);
                }
            });
        }

        edt_application_pool.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Every text change, including picker results written with setText, reruns
                // validation. That sets or clears the error and may move focus to the field.
                RequirementValidation();
            }
        });

        // When the apply-server setting is "Y", the per-monitor settings block is hidden. The
        // listener below keeps this link in place after the user toggles the switch.
        boolean isChecked = entity.getApplyServerSetting().equals("Y");
        final TextView txt_title = (TextView) findViewById(R.id.swh_applyhost_monitorseting).findViewById(R.id.txt_field);
        txt_title.setText(_mContext.getString(R.string.field_server_apply_monitor_settings));
        findViewById(R.id.lnl_settings_content).setVisibility(isChecked ? View.GONE : View.VISIBLE);
        ((Switch) findViewById(R.id.swh_applyhost_monitorseting).findViewById(R.id.swh_active)).setChecked(isChecked);

        ((Switch) findViewById(R.id.swh_applyhost_monitorseting).findViewById(R.id.swh_active)).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                findViewById(R.id.lnl_settings_content).setVisibility(isChecked ? View.GONE : View.VISIBLE);
            }
        });

        //set txt_schedule_template
        String templateName = "";
        // Joins the names with commas, so "Daily" and "Weekend" give "Daily,Weekend". An entry
        // whose name cannot be read is skipped and its stack trace printed.
        for (int i = 0; i < TemplateScheduleModelSet.length(); i++) {
            try {
                String name = TemplateScheduleModelSet.getJSONObject(i).getString("TemplateScheduleName");
                if (!templateName.equals("")) templateName += ",";
                templateName += name;
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        txt_schedule_template.setText(templateName);

    }

    @Override
    protected boolean RequirementValidation() {
        boolean isOK = true;
        View v = null;
        if (edt_application_pool.getText().toString().equals("")) {
            edt_application_pool.setError(_mContext.getString(R.string.field_title_iismgmt_application_pool) + _mContext.getString(R.string.validate_notnull_notempty));
            v = edt_application_pool;
            isOK = false;
        } else {
            edt_application_pool.setError(null);
        }
        if (v != null) {
            v.requestFocusFromTouch();
        }
        return isOK;
    }

    /**
     * Does nothing unless validation passes. It saves the form as a draft under the cleaned pool
     * key, points orgFileName at that key, and opens class c with request code 13, whose reply
     * onActivityResult case 13 handles. Any exception while building the intent or saving is only
     * logged, and the screen still opens because the launch is outside the try.
     */
    @Override
    protected void changePage(Class c) {
        if (RequirementValidation()) {
            Intent intent = new Intent(_mContext, c);
            try {
                // Only dots and spaces are removed, so "Default App.Pool" becomes
                // "DefaultAppPool", while the newlines between several pools stay in the key.
                String new_applicationPool = edt_application_pool.getText().toString().replace(".", "").replace(" ", "");
                String new_displayName = edt_display_name.getText().toString();
                // Reads the draft under the old key. orgFileName is reassigned only after this
                // read.
                String jsonModel = read(serverName + orgFileName, monitorType); // origin file name
                intent.putExtra("ServerSeqId", serverName);
                intent.putExtra("Application_Pool", new_applicationPool);
                intent.putExtra("Org_Application_Pool", orgFileName);
                intent.putExtra("MonitorType", monitorType);
                intent.putExtra("isModify", isModify);
                intent.putExtra("ServerInfo", ServerInfo.toString());
                intent.putExtra("firstTime", firstTime);
                // Always true for the next screen, whatever this screen's own isCreateMode is.
                intent.putExtra("isCreateMode", true);
                // previous ID
                ArrayList<String> previousId = new ArrayList<>();
                for (int x = 0; x < TemplateScheduleIdSet.length(); x++) {
                    // Converted to strings because the extra is sent as an ArrayList<String>.
                    previousId.add(String.valueOf(TemplateScheduleIdSet.getInt(x)));
                }
                intent.putExtra("TemplateIDs", previousId);
                // With a draft, only the form fields are overwritten, so fields the form does not
                // edit, such as the RPA values, carry over to the new key.
                if (!jsonModel.equals("")) {
                    _iismgmtCofigModel entity = gson.fromJson(jsonModel, _iismgmtCofigModel.class);
                    entity.setAutoStart(((Switch) findViewById(R.id.iismgmt_auto_start).findViewById(R.id.swh_active)).isChecked() ? "Y" : "N");
                    entity.setApplicationPool(edt_application_pool.getText().toString());
                    entity.setServerName(serverName);
                    entity.setDisplayServiceName(new_displayName);
                    entity.setApplyServerSetting(((Switch) findViewById(R.id.swh_applyhost_monitorseting).findViewById(R.id.swh_active)).isChecked() ? "Y" : "N");
                    //-------------------------------------------------
                    orgFileName = new_applicationPool;
                    // save to local data (by new key-value)
                    save(entity, "", serverName + new_applicationPool, entity.getMonitorType()); // > change to new file name
                } else if (!new_applicationPool.equals("")) {
                    _iismgmtCofigModel serviceModel = new _iismgmtCofigModel();
                    serviceModel.setAutoStart(((Switch) findViewById(R.id.iismgmt_auto_start).findViewById(R.id.swh_active)).isChecked() ? "Y" : "N");
                    serviceModel.setApplicationPool(edt_application_pool.getText().toString());
                    serviceModel.setServerName(serverName);
                    serviceModel.setDisplayServiceName(new_displayName);

                    serviceModel.setPushUser(getLoginModel().getUserId());
                    serviceModel.setPushUserName(getLoginModel().getUserName());
                    serviceModel.setApplyServerSetting(((Switch) findViewById(R.id.swh_applyhost_monitorseting).findViewById(R.id.swh_active)).isChecked() ? "Y" : "N");
                    orgFileName = new_applicationPool;
                    save(serviceModel, "", serverName + new_applicationPool, serviceModel.getMonitorType());  // > change to new file name

                }
            } catch (Exception e) {
                CommonFunction.putWarnLog(e);
            }

            // Request 13 matches the case in onActivityResult that replaces the template arrays.
            startActivityForResult(intent, 13);
        }
    }

    @Override
    public void onSaveEvent() {
        if (RequirementValidation()) {
            // The label is formatted with %02d, so a monitor type of 5 gives "<label>_05".
            sendGAEvent(_mContext.getString(R.string.category_button), String.format("%s_%02d", _mContext.getString(R.string.label_host_service_add), monitorType), _mContext.getString(R.string.action_host_service_add));

            setMenuClickEnable(false);
            // Cleaned the same way as in changePage, so this key matches the one that changePage
            // last saved.
            String old_applicationPool = edt_application_pool.getText().toString().replace(".", "").replace(" ", "");
            String new_displayName = edt_display_name.getText().toString();
            // 先讀取原為資料
            _iismgmtCofigModel entity = new _iismgmtCofigModel();
            // Starting from the stored draft keeps fields the form does not edit; without a draft
            // a fresh model is used.
            if (orgFileName != null && !orgFileName.equals("")) {
                String jsonModel = read(serverName + orgFileName, monitorType);
                if (!jsonModel.equals("")) {
                    entity = gson.fromJson(jsonModel, _iismgmtCofigModel.class);
                }
            }
            entity.setAutoStart(((Switch) findViewById(R.id.iismgmt_auto_start).findViewById(R.id.swh_active)).isChecked() ? "Y" : "N");
            entity.setApplicationPool(edt_application_pool.getText().toString());
            entity.setServerName(serverName);
            // The entity gets its ServerIP from the intent's ServerName extra, while the payload
            // at 524 takes it from ServerInfo's ServerName.
            entity.setServerIP(getIntent().getStringExtra("ServerName"));
            entity.setDisplayServiceName(new_displayName);
            entity.setApplyServerSetting(((Switch) findViewById(R.id.swh_applyhost_monitorseting).findViewById(R.id.swh_active)).isChecked() ? "Y" : "N");
            //-------------------------------------------------
            // save to local data
            save(entity, "", serverName + old_applicationPool, entity.getMonitorType());
            //-------------------------------------------------
            // save api data
            final _ServiceInfosModel serviceInfo = new _ServiceInfosModel();
            try {
                serviceInfo.setServerIP(ServerInfo.getString("ServerName"));
            } catch (JSONException e) {
                CommonFunction.putWarnLog(e);
            }
            serviceInfo.setApplicationPool(entity.getApplicationPool());
            serviceInfo.setAutoStart(entity.getAutoStart());
            // MonitorEnable is not set on this screen; it comes from the draft or the fresh
            // model's default.
            serviceInfo.setEnableMonitor(entity.getMonitorEnable());
            serviceInfo.setServiceType(serviceType);
            serviceInfo.setServerSeqId(Integer.parseInt(serverName));

            // An empty display name with several pools is sent as "", for example "PoolA\nPoolB"
            // splits into 2 parts. With a single pool, the pool text is used, so "PoolA" is sent
            // as "PoolA".
            if (entity.getDisplayServiceName().equals("")) {
                String[] scriptListArray = entity.getApplicationPool().split("\n");
                if (scriptListArray.length > 1) {
                    serviceInfo.setDisplayServiceName("");
                } else {
                    serviceInfo.setDisplayServiceName(entity.getApplicationPool());
                }
            } else {
                serviceInfo.setDisplayServiceName(entity.getDisplayServiceName());
            }

            serviceInfo.setApplyServerSetting(entity.getApplyServerSetting()); // IIS
            // Adds the RPA fields last, after the IIS fields.
            onSaveEvent_RPA(serviceInfo); // IIS_RPA

            // Create
            ArrayList<String> selectedIDs = new ArrayList<String>();
            // An id that cannot be read as an int is skipped and its stack trace printed.
            for (int i = 0; i < TemplateScheduleIdSet.length(); i++) {
                try {
                    selectedIDs.add(String.valueOf(TemplateScheduleIdSet.getInt(i)));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            serviceInfo.setTemplateScheduleIdSet(selectedIDs);
            // Serialized once here on the UI thread, so later UI changes do not affect the payload
            // the worker thread sends.
            jsonData = gson.toJson(serviceInfo);

            // create list will check ready immediately
            if (!isCreateMode) {
                showProcess(_mContext.getString(R.string.title_footer_message_savedata));
                Thread mThread = new Thread(new Runnable() {
                    @Override
                    public void run() {

                        try {
                            // call api
                            mUrl = "serviceinfos";
                            JSONObject jsonResults = onCallAPIProcess(ICommonFunction.httpType.Post, mUrl, new JSONObject(jsonData));
                            // On an error reply the progress is hidden, a notice is shown and the
                            // activity stays open.
                            if (jsonResults != null && !jsonResults.has("Error")) {
                                _ServiceInfosModel new_serviceInfo = new _ServiceInfosModel();
                                new_serviceInfo = ICommonValues.gson.fromJson(jsonResults.toString(), _ServiceInfosModel.class);
                                try {
                                    // remove file
                                    deleteFile(serverName + old_applicationPool + monitorType + ".txt");

                                } catch (Exception e) {
                                    _mHandler.post(new Runnable() {
                                        @Override
                                        public void run() {
                                        }
                                    });
                                }
                                setResult(RESULT_FIRST_USER);
                                finish();
                            } else {
                                hideProcess();
                                _mHandler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        showNoticeDialog(_mContext.getString(R.string.app_name), _mContext.getString(R.string.field_setting_fail));
                                    }
                                });
                            }
                        } catch (JSONException e) {
                            // A malformed payload or reply shows an error dialog with code 903 and
                            // is logged.
                            showErrorDialog(_mContext.getString(R.string.alert_title_error), e.getMessage(), 903);
                            CommonFunction.putWarnLog(e);
                        }

                        // Runs after every outcome, including after finish has been requested.
                        setMenuClickEnable(true);
                    }
                });
                Start(mThread);
            }
            // edit forward
            else {

                // In create mode the entry is not stored by this screen. It is sent with the
                // server's domain credentials to ServiceTestConnect, and on success it is returned
                // to the caller with its template models attached.
                showProcess(_mContext.getString(R.string.title_footer_message_savedata));
                Thread mThread = new Thread(new Runnable() {
                    @Override
                    public void run() {

                        try {
                            JSONObject newJsonData = new JSONObject(jsonData);
                            // getString throws if ServerInfo lacks any of these keys, and the
                            // catch below then only logs the error.
                            newJsonData.put("DomainUserId", ServerInfo.getString("DomainUserId"));
                            newJsonData.put("DomainPWD", ServerInfo.getString("DomainPWD"));
                            newJsonData.put("Domain", ServerInfo.getString("Domain"));

                            // call api
                            mUrl = "ServiceTestConnect";
                            JSONObject jsonResults = onCallAPIProcess(ICommonFunction.httpType.Post, mUrl, newJsonData);
                            // Only a successful reply is handled. An error reply closes nothing
                            // and shows nothing, and only the menu is re-enabled.
                            if (jsonResults != null && !jsonResults.has("Error")) {
                                try {
                                    deleteFile(serverName + old_applicationPool + monitorType + ".txt");
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }

                                // Add TemplateScheduleModelSet
                                ArrayList<_ScheduleTemplateModel> TemplateScheduleModels = new ArrayList<>();
                                // Each array entry is turned back into JSON text and read as a
                                // _ScheduleTemplateModel; entries that fail are skipped.
                                for (int i = 0; i < TemplateScheduleModelSet.length(); i++) {
                                    try {
                                        TemplateScheduleModels.add(
                                                ICommonValues.gson.fromJson(
                                                        TemplateScheduleModelSet.getString(i),
                                                        _ScheduleTemplateModel.class));
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                }
                                serviceInfo.setTemplateScheduleModelSet(TemplateScheduleModels);
                                // Add ref
                                Intent intent = new Intent();
                                // The caller receives the whole service info as JSON under the
                                // ServiceInfo extra together with RESULT_OK.
                                intent.putExtra("ServiceInfo", ICommonValues.gson.toJson(serviceInfo));

                                setResult(RESULT_OK, intent);
                                finish();
                            }
                        } catch (JSONException e) {
                            CommonFunction.putWarnLog(e);
                        }
                        setMenuClickEnable(true);
                    }
                });
                Start(mThread);
            }

        }
    }

    /*
 * (non-Javadoc)
 *
 * @see com.dordeza.nimbuswatch.interfaces.IContentCreateEvent#onCancelEvent()
 */
    @Override
    public void onCancelEvent() {

        try {
            // Cancel deletes the draft named after the current field text and the one named after
            // orgFileName.
            String old_applicationPool = edt_application_pool.getText().toString().replace(".", "").replace(" ", "");
            // Both names use the monitor type of a fresh model plus ".txt", matching the names
            // removed after a successful save.
            deleteFile(serverName + old_applicationPool + new _iismgmtCofigModel().getMonitorType() + ".txt");
            deleteFile(serverName + orgFileName + new _iismgmtCofigModel().getMonitorType() + ".txt");
        } catch (Exception e) {
            // A failed delete is shown as a toast, and the cancel still finishes with
            // RESULT_CANCELED.
            Toast.makeText(this, e.getMessage(), Toast.LENGTH_SHORT).show();
        }


        setResult(RESULT_CANCELED);
        finish();
    }

    @Override
    public void onShowDirection() {

        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            // landscape
        } else if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            // portrait
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, final Intent data) {

        if (resultCode == RESULT_OK && data != null) {
            switch (requestCode) {

                case REQUEST_SELECT_SKILL_DETAIL:
                    // A skill reply counts only if it carries robot_id. The skill name, keywords
                    // and the three ids are then all replaced, and onSaveEvent_RPA later sends
                    // them.
                    if (data.hasExtra("robot_id")) {
                        txt_skill.setText(data.getStringExtra("robot_skill_name"));
                        txt_keywords.setText(data.getStringExtra("robot_skill_keywords"));
                        SkillId = data.getStringExtra("robot_skill");
                        RobotId = data.getStringExtra("robot_id");
                        RobotName = data.getStringExtra("robot_name");
                    }
                    break;
                case REQUEST_SELECT_APPPOOL_DETAIL:
                    // RequestValue takes priority over SelectedItems. The setText call fires the
                    // text watcher, which reruns validation.
                    if (data.hasExtra("RequestValue")) {
                        edt_application_pool.setText(data.getStringExtra("RequestValue"));
                    } else if (data.hasExtra("SelectedItems")) {
                        // new control
                        edt_application_pool.setText(data.getStringExtra("SelectedItems"));
                    }
                    break;
                case 13:
                    if (data.hasExtra("TemplateScheduleStringArray")) {
                        // Both arrays are replaced rather than merged, so the reply fully defines
                        // the selected templates. Ids and models are appended in the same loop to
                        // keep their indexes aligned.
                        TemplateScheduleIdSet = new JSONArray();
                        TemplateScheduleModelSet = new JSONArray();
                        String[] modelsArrStr = data.getStringArrayExtra("TemplateScheduleStringArray");
                        String templateName = "";
                        for (int i = 0; i < modelsArrStr.length; i++) {
                            try {
                                JSONObject modelJson = new JSONObject(modelsArrStr[i]);
                                TemplateScheduleModelSet.put(modelJson);
                                TemplateScheduleIdSet.put(modelJson.getInt("TemplateScheduleId"));
                                // Builds the same comma-joined label as onShowContent, for example
                                // "Daily,Weekend".
                                if (!templateName.equals("")) templateName += ",";
                                templateName += modelJson.getString("TemplateScheduleName");
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                        txt_schedule_template.setText(templateName);
                    }
                    break;
            }
        }
    }

    @Override
    protected void resumeActionAfterAlert() {
    }
}
