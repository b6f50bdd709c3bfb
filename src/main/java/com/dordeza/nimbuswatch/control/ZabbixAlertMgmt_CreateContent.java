/*
 * Runs the create/edit screen for a Zabbix alert monitor. It collects a Zabbix server, account and
 * password, lets the user pick hosts, schedule templates and an RPA skill through child screens,
 * and turns the inputs into a service record. onCreate parses the ServerInfo extra, then
 * onShowContent binds the views and loads any saved config keyed by the ServerSeqId extra plus the
 * Application_Pool extra. Child screens report back through onActivityResult, which updates the
 * host, template and skill state that onSaveEvent later copies into the request. onSaveEvent
 * either posts the record to serviceinfos or, in create mode, posts it to ServiceTestConnect and
 * hands it back to the caller.
 */
package com.dordeza.nimbuswatch.control;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.res.Configuration;
import android.text.InputFilter;
import android.text.InputType;
import android.text.method.PasswordTransformationMethod;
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

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Some form state is kept in fields rather than read from views at save time, because it arrives
 * from child screens: the schedule arrays, the host strings and the robot and skill ids.
 */
@SuppressLint({"DefaultLocale", "SetTextI18n"})
public class ZabbixAlertMgmt_CreateContent extends _createEventMenu implements IContentCreateEvent {
    // serviceType and monitorType hold the same 28 in two forms. The string goes into the service
    // payload. The int is sent as the MonitorType extra, used as the config type in read and save,
    // and appended to the deleted draft name, e.g. "5adminops28.txt".
    private String serviceType = "28";
    // Set from the caller's isCreateMode extra, which defaults to false. When true, onSaveEvent
    // tests the connection and returns the record instead of posting it to serviceinfos.
    private boolean isCreateMode;
    // Parsed from the ServerInfo extra in onCreate. It supplies the template arrays and the IPMI
    // fields added to the test request, and is forwarded as a string to the child screens.
    private JSONObject ServerInfo;
    private int monitorType = 28;
    // jsonData is the serialized service record, built on the UI thread and parsed again by the
    // background save thread. mUrl is set inside that thread to the endpoint name.
    private String jsonData, mUrl;
    // The two arrays are kept in step: ModelSet holds the template objects, whose names make up
    // the label, and IdSet holds their TemplateScheduleId values, which are sent as strings. Each
    // array stays null if ServerInfo lacks its key.
    private JSONArray TemplateScheduleModelSet, TemplateScheduleIdSet;
    // Neither this field nor firstTime is reassigned anywhere in the class, so changePage always
    // sends isModify false and firstTime true.
    private boolean isModify = false;
    // Suffix of the saved config key, which is serverName + orgFileName. Once changePage saves a
    // draft, it replaces this suffix with the account text minus its dots, so later reads use the
    // new key.
    private String orgFileName;
    private boolean firstTime = true;
    // Holds the ServerSeqId extra, not a name. It prefixes every config key and must parse as an
    // int in onSaveEvent.
    private String serverName;
    private String sensor_item_name = "";// 無用
    // zabbixHosts stays "All" until the host picker (REQUEST_SELECT_ZABBIX_HOSTS) returns. zabbixHostsDesc is
    // replaced by the localized "all" text in onShowContent.
    private String zabbixHostsDesc = "", zabbixHosts = "All";
    EditText edt_display_name, edt_server_ip, edt_zabbix_account, edt_zabbix_password;
    TextView txt_hostlist_display_name, txt_schedule_template;

    // region RPA
    View.OnClickListener onCheckedRPAListener;
    // Reverts the switch after a failed or cancelled enable. The listener must be detached around
    // each programmatic setChecked, or the change would re-enter this listener.
    CompoundButton.OnCheckedChangeListener onCheckedChangeRPAListener;

    Switch switch_enablerpa;
    EditText txt_keywords;
    TextView txt_skill, txt_service_name;
    View configurepanel_campid, configurepanel_keywords;
    // Filled only from the skill picker result (REQUEST_SELECT_SKILL_DETAIL). If the picker never returns, empty
    // strings are saved.
    String RobotId = "";
    String RobotName = "";
    String SkillId = "";

    @Override
    protected void onCreate() {
        // Must come before every findViewById call in onShowContent and onShowContent_RPA.
        setContentView(R.layout.content_zabbixalertmgmt_editpanel);

        isCreateMode = getIntent().getBooleanExtra("isCreateMode", false);

        // A parse failure is only logged. Fields assigned before the failing step keep their
        // values and the rest stay null.
        try {
            this.ServerInfo = new JSONObject(getIntent().getStringExtra("ServerInfo"));
            if (!ServerInfo.isNull("TemplateScheduleModelSet"))
                this.TemplateScheduleModelSet = this.ServerInfo.getJSONArray("TemplateScheduleModelSet");

            if (!ServerInfo.isNull("TemplateScheduleIdSet"))
                this.TemplateScheduleIdSet = this.ServerInfo.getJSONArray("TemplateScheduleIdSet");
        } catch (JSONException e) {
            CommonFunction.putWarnLog(e);
        }

        // When this is null or empty, onShowContent loads no saved config.
        orgFileName = getIntent().getExtras().getString("Application_Pool");
        onShowDirection();
        // onShowContent reads orgFileName and the template arrays, so it has to run after both are
        // set above.
        onShowContent();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
        } else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
        }
    }

    // region RPA
    public void onShowContent_RPA() {
        ((TextView) findViewById(R.id.configurepanel_rpaenable).findViewById(R.id.txt_field)).setText(_mContext.getString(R.string.field_setting_rpaevent));
        ((TextView) findViewById(R.id.configurepanel_rpaenable).findViewById(R.id.txt_field2)).setText(_mContext.getString(R.string.field_setting_skill));
        ((TextView) findViewById(R.id.configurepanel_keywords).findViewById(R.id.txt_field)).setText(_mContext.getString(R.string.field_setting_keywords));

        configurepanel_campid = findViewById(R.id.configurepanel_rpaenable);
        configurepanel_keywords = findViewById(R.id.configurepanel_keywords);

        switch_enablerpa = (Switch) configurepanel_campid.findViewById(R.id.swh_active);
        txt_keywords = (EditText) configurepanel_keywords.findViewById(R.id.edt_value);
        txt_skill = (TextView) configurepanel_campid.findViewById(R.id.txt_value);

        // The second settings block is shown only when the returned string contains Y. When it is
        // GONE, the RPA controls are still read by onSaveEvent_RPA at save time.
        if (cf.read(_mContext, "RPAEnable", 103).contains("Y")) {// 觀看有無開啟RPA
            findViewById(R.id.other_setting_content2).setVisibility(View.VISIBLE);
        } else {
            findViewById(R.id.other_setting_content2).setVisibility(View.GONE);
        }

        // Opens the skill picker with REQUEST_SELECT_SKILL_DETAIL and passes the current SkillId. The answer
        // is handled in onActivityResult.
        onCheckedRPAListener = new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(_mContext, RPADetailContent_SelectList.class);
                intent.putExtra("title", _mContext.getString(R.string.field_setting_skill));
                intent.putExtra("MonitorType", monitorType);
                intent.putExtra("ServerInfo", ServerInfo.toString());
                intent.putExtra("robot_skill", SkillId);
                intent.putExtra("isCreateMode", true);
                startActivityForResult(intent, REQUEST_SELECT_SKILL_DETAIL);
            }
        };

        // Sets the starting visibility from the switch state in the layout. The skill row is
        // tappable only while the switch is on, because its click listener is removed otherwise.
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

        // Turning the switch on while the account's RPAEnable is N first asks to enable RPA for
        // the user. Turning it off, or on when RPA is already enabled, only shows or hides the
        // skill and keywords rows.
        onCheckedChangeRPAListener = new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(final CompoundButton buttonView, final boolean isChecked) {
                // The background thread only posts to _mHandler, so the branch below and any
                // dialog run on the handler's thread.
                Start(new Thread(new Runnable() {

                    @Override
                    public void run() {
                        _mHandler.post(new Runnable() {

                            @Override
                            public void run() {
                                if (isChecked) {
                                    if (getLoginModel().getRPAEnable().equals("N")) {
                                        showSimpleDialog(R.string.field_setting_enablerpa, R.string.field_setting_enablerpa_desc, new _dialogCommonFunction.dialogSimpleCallback() {

                                            @Override
                                            public void onOkClick() {
                                                {
                                                    showProcess(_mContext.getString(R.string.title_footer_message_savedata));
                                                    // While the request runs, the switch is disabled and
                                                    // has no listener, so extra taps cannot start a
                                                    // second PUT.
                                                    buttonView.setEnabled(false);
                                                    buttonView.setOnCheckedChangeListener(null);

                                                    ZabbixAlertMgmt_CreateContent.this.Start(new Thread(new Runnable() {

                                                        @Override
                                                        public void run() {
                                                            JSONObject jsonResult;
                                                            try {
                                                                _loginModel loginModel = getLoginModel();
                                                                loginModel.setRPAEnable("Y");
                                                                loginModel.setCAMPID(loginModel.getCAMPID());
                                                                // Sends the whole login model with RPAEnable set to
                                                                // Y to users/<UserSeqId> by PUT. A null result or an
                                                                // Error key counts as failure.
                                                                jsonResult = onCallAPIProcess(ICommonFunction.httpType.Put, "users/" + loginModel.getUserSeqId(), new JSONObject(gson.toJson(loginModel)));
                                                                if (jsonResult == null || jsonResult.has("Error")) {
                                                                    _mHandler.post(new Runnable() {

                                                                        @Override
                                                                        public void run() {
                                                                            // On failure, flips the switch back to its previous
                                                                            // state with the listener detached, re-enables it,
                                                                            // and shows the failure notice.
                                                                            buttonView.setOnCheckedChangeListener(null);
                                                                            buttonView.setChecked(!isChecked);
                                                                            buttonView.setOnCheckedChangeListener(onCheckedChangeRPAListener);
                                                                            buttonView.setEnabled(true);
                                                                            showNoticeDialog(_mContext.getString(R.string.app_name), _mContext.getString(R.string.field_setting_fail));
                                                                        }
                                                                    });
                                                                } else {
                                                                    try {
                                                                        loginModel.setRPAEnable("Y");
                                                                        // On success, saves the updated login model, then
                                                                        // shows the RPA rows and re-arms the switch with its
                                                                        // listener.
                                                                        saveLoginModel(loginModel);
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
                                                                    } catch (Exception ex) {
                                                                        CommonFunction.putWarnLog(ex);
                                                                    }
                                                                }

                                                                // Runs after either outcome has been posted, but is
                                                                // skipped when a JSONException leaves the try.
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
                                                // Cancel restores the switch to its previous state
                                                // without running the listener again.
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
        // The listener is attached last, so the visibility set above comes from the layout state
        // alone. Any later setChecked, such as the saved config load in onShowContent, does fire
        // it.
        switch_enablerpa.setOnCheckedChangeListener(null);
        switch_enablerpa.setOnCheckedChangeListener(onCheckedChangeRPAListener);
    }

    // Copies the RPA inputs into the outgoing record. EnableRPA is Y or N from the switch even
    // when the RPA block is hidden. The ids come from the last skill picker result, and the skill
    // name and keywords come from the views, which may hold loaded config text.
    public void onSaveEvent_RPA(_ServiceInfosModel model) {
        model.setEnableRPA(switch_enablerpa.isChecked() ? "Y" : "N");
        model.setRobotId(RobotId);
        model.setRobotName(RobotName);
        model.setSkillId(SkillId);
        model.setSkillName(txt_skill.getText().toString());
        model.setSkillkeywords(txt_keywords.getText().toString());
    }
    // endregion

    @Override
    public void onShowContent() {
        // Replaces the empty starting description with the localized all-hosts text. The saved
        // config does not restore it, so only the host picker changes it afterwards.
        zabbixHostsDesc = _mContext.getString(R.string.menu_title_maincharts_monitor_all);

        findViewById(R.id.im_showpassword).setVisibility(View.VISIBLE);

        findViewById(R.id.lnl_schedule_template).findViewById(R.id.txt_value).setVisibility(View.GONE);

        ((TextView) findViewById(R.id.fixperformancemgmt_last_check_info).findViewById(R.id.txt_title)).setVisibility(View.GONE);
        (findViewById(R.id.hint_fixperformancemgmt_last_check_info)).setVisibility(View.GONE);

        ((LinearLayout) findViewById(R.id.lnl_checkresult)).setVisibility(View.GONE);
        ((TextView) findViewById(R.id.setting_info).findViewById(R.id.txt_title)).setText(R.string.menu_title_maincharts_monitor_zabbix_alert);

        ((TextView) findViewById(R.id.zabbixmgmt_host_list).findViewById(R.id.txt_field)).setText(R.string.field_title_zabbix_monitor_host_list);
        ((TextView) findViewById(R.id.zabbixmgmt_display_name).findViewById(R.id.txt_field)).setText(R.string.field_title_display_name);
        ((TextView) findViewById(R.id.zabbixmgmt_server_ip).findViewById(R.id.txt_field)).setText(R.string.field_title_zabbix_server);
        ((TextView) findViewById(R.id.zabbixmgmt_account).findViewById(R.id.txt_field)).setText(R.string.field_title_zabbix_account);
        ((TextView) findViewById(R.id.zabbixmgmt_password).findViewById(R.id.txt_field)).setText(R.string.field_title_zabbix_pwd);
        ((TextView) findViewById(R.id.fixperformancemgmt_hintt).findViewById(R.id.txt_hint)).setText(R.string.hint_zabbix_alert);
        ((TextView) findViewById(R.id.lnl_schedule_template).findViewById(R.id.txt_field)).setText(R.string.field_title_scheduletemplate);
        ((TextView) findViewById(R.id.configure_notice_info).findViewById(R.id.txt_title)).setText(_mContext.getString(R.string.field_title_configure_notice_info));

        // Binds the views that the validators and savers use, so RequirementValidation, changePage
        // and onSaveEvent all depend on this method having run.
        txt_hostlist_display_name = findViewById(R.id.zabbixmgmt_host_list).findViewById(R.id.txt_value);
        edt_display_name = findViewById(R.id.zabbixmgmt_display_name).findViewById(R.id.edt_value);
        edt_server_ip = findViewById(R.id.zabbixmgmt_server_ip).findViewById(R.id.edt_value);
        edt_zabbix_account = findViewById(R.id.zabbixmgmt_account).findViewById(R.id.edt_value);
        edt_zabbix_password = findViewById(R.id.zabbixmgmt_password).findViewById(R.id.edt_value);

        edt_display_name.setHint(R.string.hint_displayname);
        // setFilters replaces any filters from the layout. Display name, account and password
        // allow 50 characters; the server field allows 28.
        edt_display_name.setFilters(new InputFilter[]{new InputFilter.LengthFilter(50)});

        txt_schedule_template = (TextView) findViewById(R.id.lnl_schedule_template).findViewById(R.id.txt_field);

        edt_server_ip.setFilters(new InputFilter[]{new InputFilter.LengthFilter(28)});
        edt_zabbix_password.setFilters(new InputFilter[]{new InputFilter.LengthFilter(50)});
        edt_zabbix_account.setFilters(new InputFilter[]{new InputFilter.LengthFilter(50)});
        edt_zabbix_password.setTransformationMethod(PasswordTransformationMethod.getInstance());
        // The input type keeps the field masked. The eye icon below toggles only the
        // transformation method.
        edt_zabbix_password.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD | InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);

        // Starts as an empty model so that ApplyServerSetting can still be read below when no
        // saved config exists.
        _iismgmtCofigModel cfmodel = new _iismgmtCofigModel();
        serverName = getIntent().getExtras().getString("ServerSeqId");

        // Must run before the saved config is applied, because it assigns txt_skill, txt_keywords
        // and switch_enablerpa.
        onShowContent_RPA();

        if (orgFileName != null && !orgFileName.equals("")) {
            // Loads the config saved under serverName + orgFileName; an empty string means none
            // exists. Only the skill, the keywords and the RPA switch are restored from it here,
            // plus ApplyServerSetting further down.
            String content = read(serverName + orgFileName, monitorType);

            if (!content.equals("")) {
                cfmodel = gson.fromJson(content, _iismgmtCofigModel.class);
                txt_skill.setText(clsCleanString.cleanString(cfmodel.getSkillName()));
                txt_keywords.setText(clsCleanString.cleanString(cfmodel.getSkillkeywords()));
                // The RPA listener is already attached, so restoring Y fires it. That can open the
                // enable dialog when the account's RPAEnable is N.
                switch_enablerpa.setChecked(cfmodel.getEnableRPA().equals("Y"));
            }
        }

        if (findViewById(R.id.lnl_schedule_template) != null) {
            findViewById(R.id.lnl_schedule_template).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // changePage validates the Zabbix fields first and saves a draft before it
                    // opens the template picker.
                    changePage(ScheduleTemplate_SelectContent.class);
                }
            });
        }

        if (findViewById(R.id.zabbixmgmt_host_list) != null) {
            findViewById(R.id.zabbixmgmt_host_list).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Runs the same three checks as RequirementValidation: an empty server or
                    // account clears valid, and an empty password forces allValid false. Example:
                    // server filled, account empty, password filled gives valid false, so allValid
                    // becomes false and focus goes to the account field.
                    boolean allValid = false;
                    boolean valid = true;
                    View focusView = null;

                    if (edt_server_ip.getText().toString().equals("")) {
                        edt_server_ip.setError(_mContext.getString(R.string.field_title_zabbix_server) + _mContext.getString(R.string.validate_notnull_notempty));
                        focusView = edt_server_ip;
                        valid = false;
                    } else
                        edt_server_ip.setError(null);

                    if (edt_zabbix_account.getText().toString().equals("")) {
                        edt_zabbix_account.setError(_mContext.getString(R.string.field_title_zabbix_account) + _mContext.getString(R.string.validate_notnull_notempty));
                        focusView = focusView == null ? edt_zabbix_account : focusView;
                        valid = false;
                    } else
                        edt_zabbix_account.setError(null);

                    if (edt_zabbix_password.getText().toString().equals("")) {
                        edt_zabbix_password.setError(_mContext.getString(R.string.field_title_zabbix_pwd) + _mContext.getString(R.string.validate_notnull_notempty));
                        focusView = focusView == null ? edt_zabbix_password : focusView;
                        allValid = false;
                    } else {
                        edt_zabbix_password.setError(null);
                        // allValid ends true only when all three fields passed.
                        allValid = valid;
                    }

                    if (focusView != null)
                        focusView.requestFocusFromTouch();

                    if (allValid) {
                        Intent intent = new Intent(_mContext, ZabbixAlertMgmt_SelectItemContent.class);
                        intent.putExtra("ZabbixServer", edt_server_ip.getText().toString());
                        // Account and password go through CommonFunction.EncryptAES before being
                        // passed to the host picker. The server text and the current host
                        // selection are passed unchanged.
                        intent.putExtra("ZabbixAccount", CommonFunction.EncryptAES(edt_zabbix_account.getText().toString()));
                        intent.putExtra("ZabbixPWD", CommonFunction.EncryptAES(edt_zabbix_password.getText().toString()));
                        intent.putExtra("ZabbixHosts", zabbixHosts);
                        intent.putExtra("ZabbixHostsDesc", zabbixHostsDesc);

                        // Result is handled under REQUEST_SELECT_ZABBIX_HOSTS in onActivityResult.
                        startActivityForResult(intent, REQUEST_SELECT_ZABBIX_HOSTS);
                    }
                }
            });
        }

        findViewById(R.id.im_showpassword).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The view's tag must be set in the layout, because getTag() is dereferenced. "0"
                // means masked, so a tap on "0" reveals the text and sets the tag to "1".
                if (findViewById(R.id.im_showpassword).getTag().equals("0")) {
                    findViewById(R.id.im_showpassword).setTag("1");
                    ((ImageView) findViewById(R.id.im_showpassword)).setImageResource(R.drawable.ic_visibility);
                    edt_zabbix_password.setTransformationMethod(null);
                } else {
                    findViewById(R.id.im_showpassword).setTag("0");
                    ((ImageView) findViewById(R.id.im_showpassword)).setImageResource(R.drawable.ic_visibility_off);
                    edt_zabbix_password.setTransformationMethod(PasswordTransformationMethod.getInstance());
                }
            }
        });

        // When ApplyServerSetting is Y, the per-service settings block is hidden. The switch
        // listener keeps that visibility in step with later toggles.
        boolean applyserver = cfmodel.getApplyServerSetting().equals("Y");
        ((TextView) findViewById(R.id.swh_applyhost_monitorseting).findViewById(R.id.txt_field)).setText(_mContext.getString(R.string.field_server_apply_monitor_settings));
        findViewById(R.id.lnl_settings_content).setVisibility(applyserver ? View.GONE : View.VISIBLE);
        ((Switch) findViewById(R.id.swh_applyhost_monitorseting).findViewById(R.id.swh_active)).setChecked(applyserver);
        ((Switch) findViewById(R.id.swh_applyhost_monitorseting).findViewById(R.id.swh_active)).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                findViewById(R.id.lnl_settings_content).setVisibility(isChecked ? View.GONE : View.VISIBLE);
            }
        });

        txt_hostlist_display_name.setText(zabbixHostsDesc);

        // Joins the template names with commas, e.g. "Weekday" and "Night" become "Weekday,Night".
        // TemplateScheduleModelSet must be non-null here, so ServerInfo has to carry that key.
        String names = "";
        for (int i = 0; i < TemplateScheduleModelSet.length(); i++) {
            try {
                if (!names.equals(""))
                    names += ",";

                names += TemplateScheduleModelSet.getJSONObject(i).getString("TemplateScheduleName");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        txt_schedule_template.setText(names);
    }

    @Override
    protected void changePage(Class c) {
        // Opens page c only when the three Zabbix fields pass validation. Before leaving, it saves
        // a draft config so the inputs survive the round trip.
        if (RequirementValidation()) {
            Intent intent = new Intent(getApplicationContext(), c);
            try {
                // The draft key suffix is the account with its dots removed, e.g. account
                // "admin.ops" with serverName "5" gives the key "5adminops".
                String App_Pool = edt_zabbix_account.getText().toString().replace(".", "");
                String newfilename = serverName + orgFileName;
                // Reads the draft under the current key, before orgFileName is replaced below.
                String config = read(newfilename, monitorType);

                intent.putExtra("ServerSeqId", serverName);
                intent.putExtra("Application_Pool", App_Pool);
                intent.putExtra("Org_Application_Pool", orgFileName);
                intent.putExtra("ServerInfo", ServerInfo.toString());
                intent.putExtra("MonitorType", monitorType);
                intent.putExtra("isModify", isModify);
                intent.putExtra("firstTime", firstTime);
                intent.putExtra("isCreateMode", true);

                ArrayList<String> selectedTemplate = new ArrayList<>();
                // getInt throws for an id that is not numeric. The catch below then logs it, the
                // TemplateIDs extra and the draft save are skipped, and the page still opens.
                for (int i = 0; i < TemplateScheduleIdSet.length(); i++) {
                    selectedTemplate.add(String.valueOf(TemplateScheduleIdSet.getInt(i)));
                }
                intent.putExtra("TemplateIDs", selectedTemplate);

                // With an existing draft, only the Zabbix fields and ApplyServerSetting are
                // refreshed, so other saved values are kept. The draft is then saved under the
                // account-based key, and orgFileName moves to that key.
                if (!config.equals("")) {
                    _iismgmtCofigModel newmodel = gson.fromJson(config, _iismgmtCofigModel.class);
                    newmodel.setServerName(serverName);
                    newmodel.setZabbixHostsDesc(zabbixHostsDesc);
                    newmodel.setZabbixHosts(zabbixHosts);
                    newmodel.setZabbixServer(edt_server_ip.getText().toString());
                    newmodel.setZabbixAccount(edt_zabbix_account.getText().toString());
                    newmodel.setZabbixPWD(edt_zabbix_password.getText().toString());
                    newmodel.setApplyServerSetting(((Switch) findViewById(R.id.swh_applyhost_monitorseting).findViewById(R.id.swh_active)).isChecked() ? "Y" : "N");

                    orgFileName = App_Pool;
                    newfilename = serverName + orgFileName;
                    save(newmodel, "", newfilename, monitorType);
                } else {
                    // Without a draft, a new one is created only when the account-based suffix is
                    // non-empty; an account of "..." gives "", so nothing is saved. A new draft
                    // also records the pushing user's id and name.
                    if (!App_Pool.equals("")) {
                        _iismgmtCofigModel newmodel = new _iismgmtCofigModel();
                        newmodel.setServerName(serverName);
                        newmodel.setPushUser(getLoginModel().getUserId());
                        newmodel.setPushUserName(getLoginModel().getUserName());
                        newmodel.setZabbixHostsDesc(zabbixHostsDesc);
                        newmodel.setZabbixHosts(zabbixHosts);
                        newmodel.setZabbixServer(edt_server_ip.getText().toString());
                        newmodel.setZabbixAccount(edt_zabbix_account.getText().toString());
                        newmodel.setZabbixPWD(edt_zabbix_password.getText().toString());
                        newmodel.setApplyServerSetting(((Switch) findViewById(R.id.swh_applyhost_monitorseting).findViewById(R.id.swh_active)).isChecked() ? "Y" : "N");

                        orgFileName = App_Pool;
                        newfilename = serverName + orgFileName;
                        save(newmodel, "", newfilename, monitorType);
                    }
                }
            } catch (Exception ex) {
                CommonFunction.putWarnLog(ex);
            }

            // Request code 13 is the code that onActivityResult matches to read the chosen
            // templates.
            startActivityForResult(intent, 13);
        }
    }

    @Override
    public void onSaveEvent() {
        if (RequirementValidation()) {
            // The label is formatted with %02d, so monitorType 28 gives "<label>_28".
            sendGAEvent(_mContext.getString(R.string.category_button), String.format("%s_%02d", _mContext.getString(R.string.label_host_service_add), monitorType), _mContext.getString(R.string.action_host_service_add));

            // Menu clicks stay disabled until a background save thread reaches its end, where each
            // thread re-enables them.
            setMenuClickEnable(false);

            final String App_Pool = edt_zabbix_account.getText().toString().replace(".", "");
            _iismgmtCofigModel newmodel = new _iismgmtCofigModel();
            String config;

            // Starts from the saved draft when one exists, so fields not set below carry over,
            // such as ServiceSeqId and the monitor and auto-start flags. Otherwise those fields
            // keep the new model's defaults.
            if (orgFileName != null && !orgFileName.equals("")) {
                String newfilename = serverName + orgFileName;
                config = read(newfilename, monitorType);
                if (!config.equals("")) {
                    newmodel = gson.fromJson(config, _iismgmtCofigModel.class);
                }
            }

            newmodel.setServerName(serverName);
            newmodel.setDisplayServiceName(edt_display_name.getText().toString());
            // ServerIP is filled from the ServerName extra, not from the Zabbix server field.
            newmodel.setServerIP(getIntent().getStringExtra("ServerName"));
            newmodel.setZabbixHostsDesc(zabbixHostsDesc);
            newmodel.setZabbixHosts(zabbixHosts);
            newmodel.setZabbixServer(edt_server_ip.getText().toString());
            newmodel.setZabbixAccount(edt_zabbix_account.getText().toString());
            newmodel.setZabbixPWD(edt_zabbix_password.getText().toString());
            newmodel.setApplyServerSetting(((Switch) findViewById(R.id.swh_applyhost_monitorseting).findViewById(R.id.swh_active)).isChecked() ? "Y" : "N");

            // Saves under the account-based key, e.g. "5adminops", which can differ from the key
            // the draft was read from.
            String newfilename = serverName + App_Pool;
            save(newmodel, "", newfilename, monitorType);

            final _ServiceInfosModel serviceInfos = new _ServiceInfosModel();
            serviceInfos.setZabbixServer(newmodel.getZabbixServer());
            serviceInfos.setZabbixAccount(newmodel.getZabbixAccount());
            serviceInfos.setZabbixPWD(newmodel.getZabbixPWD());
            serviceInfos.setZabbixHosts(newmodel.getZabbixHosts());
            serviceInfos.setZabbixHostsDesc(newmodel.getZabbixHostsDesc());
            serviceInfos.setIPMIResult(newmodel.getIPMIResult());
            serviceInfos.setServerIP(newmodel.getServerIP());
            serviceInfos.setServiceSeqId(newmodel.getServiceSeqId());
            serviceInfos.setEnableMonitor(newmodel.getMonitorEnable());
            serviceInfos.setServiceType(serviceType);
            serviceInfos.setAutoStart(newmodel.getAutoStart());
            // serverName must hold a decimal integer here; Integer.parseInt throws
            // NumberFormatException otherwise.
            serviceInfos.setServerSeqId(Integer.parseInt(serverName));

            // An empty display name falls back to the Zabbix server text plus "_Zabbix", e.g.
            // "zbx01" becomes "zbx01_Zabbix".
            if (newmodel.getDisplayServiceName().equals(""))
                serviceInfos.setDisplayServiceName(newmodel.getZabbixServer() + "_Zabbix");
            else
                serviceInfos.setDisplayServiceName(newmodel.getDisplayServiceName());

            serviceInfos.setServerIP(newmodel.getServerIP());
            serviceInfos.setApplyServerSetting(newmodel.getApplyServerSetting());

            onSaveEvent_RPA(serviceInfos);

            ArrayList<String> selectedTemplate = new ArrayList<>();
            // Ids that fail getInt are skipped, so the list can end up shorter than the array.
            for (int i = 0; i < TemplateScheduleIdSet.length(); i++) {
                try {
                    selectedTemplate.add(String.valueOf(TemplateScheduleIdSet.getInt(i)));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            serviceInfos.setTemplateScheduleIdSet(selectedTemplate);
            // jsonData is written here on the UI thread and parsed again inside whichever
            // background thread starts below.
            jsonData = gson.toJson(serviceInfos);

            // Edit mode posts the record to serviceinfos. Create mode instead posts it to
            // ServiceTestConnect and hands it back to the caller.
            if (!isCreateMode) {
                // Call Web serviceInfos Create Api
                showProcess(_mContext.getString(R.string.title_footer_message_savedata));
                Start(new Thread(new Runnable() {

                    @Override
                    public void run() {
                        JSONObject jsonResult;
                        try {
                            mUrl = "serviceinfos";
                            // Success means a non-null result without an Error key. On failure
                            // this method shows nothing: the screen stays open and the menu is
                            // re-enabled.
                            jsonResult = onCallAPIProcess(ICommonFunction.httpType.Post, mUrl, new JSONObject(jsonData));

                            if (jsonResult != null && !jsonResult.has("Error")) {
                                _ServiceInfosModel serviceInfos = gson.fromJson(jsonResult.toString(), _ServiceInfosModel.class);

                                try {
                                    // Deletes the draft file named from the account-based key and
                                    // the type, e.g. "5adminops28.txt". A failed delete is only
                                    // printed.
                                    deleteFile(serverName + App_Pool + monitorType + ".txt");
                                } catch (Exception ex) {
                                    ex.printStackTrace();
                                }

                                // Edit mode returns RESULT_FIRST_USER with no data, while create
                                // mode returns RESULT_OK with the record.
                                setResult(RESULT_FIRST_USER);
                                finish();
                            }
                        } catch (JSONException e) {
                            CommonFunction.putWarnLog(e);
                        }

                        setMenuClickEnable(true);
                    }
                }));
            } else {
                // Call Web serviceInfos Test Api
                showProcess(_mContext.getString(R.string.title_footer_message_savedata));
                Start(new Thread(new Runnable() {

                    @Override
                    public void run() {
                        JSONObject jsonResult;
                        try {
                            String jsonStr = jsonData;
                            JSONObject jsonItem = new JSONObject(jsonStr);
                            // The test request also carries the host's IPMI account, password and
                            // interface from ServerInfo. getString throws if any of them is
                            // missing, which ends the attempt with only a log entry.
                            jsonItem.put("IPMIAccount", ServerInfo.getString("IPMIAccount"));
                            jsonItem.put("IPMIPWD", ServerInfo.getString("IPMIPWD"));
                            jsonItem.put("IPMIInterface", ServerInfo.getString("IPMIInterface"));
                            mUrl = "ServiceTestConnect";
                            jsonResult = onCallAPIProcess(ICommonFunction.httpType.Post, mUrl, jsonItem);
                            if (jsonResult != null && !jsonResult.has("Error")) {
                                try {
                                    deleteFile(serverName + App_Pool + monitorType + ".txt");
                                } catch (Exception ex) {
                                    ex.printStackTrace();
                                }

                                ArrayList<_ScheduleTemplateModel> templates = new ArrayList<>();

                                // Parses each ModelSet entry into a template model, so the
                                // returned record carries full template objects as well as the id
                                // list set earlier.
                                for (int i = 0; i < TemplateScheduleModelSet.length(); i++) {
                                    try {
                                        templates.add(ICommonValues.gson.fromJson(TemplateScheduleModelSet.getString(i), _ScheduleTemplateModel.class));
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                }

                                serviceInfos.setTemplateScheduleModelSet(templates);

                                Intent intent = new Intent();
                                // The caller receives the record as JSON under the ServiceInfo
                                // extra.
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
    public void onCancelEvent() {
        // Leaves without saving. This path does not delete any draft that changePage wrote.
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

    @Override
    protected boolean RequirementValidation() {
        // Returns true only when server, account and password are all non-empty. valid tracks the
        // first two fields; an empty password forces false, and otherwise the result copies valid.
        // Focus goes to the first empty field in that order, e.g. with server and password empty,
        // the server field gets focus.
        boolean allValid = false;
        boolean valid = true;
        View focusView = null;

        if (edt_server_ip.getText().toString().equals("")) {
            edt_server_ip.setError(_mContext.getString(R.string.field_title_zabbix_server) + _mContext.getString(R.string.validate_notnull_notempty));
            focusView = edt_server_ip;
            valid = false;
        } else
            edt_server_ip.setError(null);

        if (edt_zabbix_account.getText().toString().equals("")) {
            edt_zabbix_account.setError(_mContext.getString(R.string.field_title_zabbix_account) + _mContext.getString(R.string.validate_notnull_notempty));
            focusView = focusView == null ? edt_zabbix_account : focusView;
            valid = false;
        } else
            edt_zabbix_account.setError(null);

        if (edt_zabbix_password.getText().toString().equals("")) {
            edt_zabbix_password.setError(_mContext.getString(R.string.field_title_zabbix_pwd) + _mContext.getString(R.string.validate_notnull_notempty));
            focusView = focusView == null ? edt_zabbix_password : focusView;
            allValid = false;
        } else {
            edt_zabbix_password.setError(null);
            allValid = valid;
        }

        if (focusView != null)
            focusView.requestFocusFromTouch();

        return allValid;
    }

    @Override
    @SuppressWarnings("deprecation")
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Handles only RESULT_OK results that carry data. A cancelled picker leaves every field as
        // it was.
        if (RESULT_OK == resultCode) {
            if (data != null) {
                switch (requestCode) {
                    case 13:
                        if (data.hasExtra("TemplateScheduleStringArray")) {
                            // Both arrays are replaced rather than merged, so the new selection
                            // fully overrides the one from ServerInfo. An entry that is not valid
                            // JSON is dropped.
                            TemplateScheduleIdSet = new JSONArray();
                            TemplateScheduleModelSet = new JSONArray();
                            String[] TemplateScheduleStringArray = data.getStringArrayExtra("TemplateScheduleStringArray");
                            String names = "";
                            for (int i = 0; i < TemplateScheduleStringArray.length; i++) {
                                try {
                                    JSONObject jsonItem = new JSONObject(TemplateScheduleStringArray[i]);
                                    TemplateScheduleModelSet.put(jsonItem);
                                    TemplateScheduleIdSet.put(jsonItem.getInt("TemplateScheduleId"));

                                    if (!names.equals(""))
                                        names += ",";

                                    names += jsonItem.getString("TemplateScheduleName");
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }

                            txt_schedule_template.setText(names);
                        }
                        break;
                    case REQUEST_SELECT_SKILL_DETAIL:
                        if (data.hasExtra("robot_id")) {
                            // Accepted only when robot_id is present. The extras then replace the
                            // skill label, the keywords and the three ids that onSaveEvent_RPA
                            // sends.
                            txt_skill.setText(data.getStringExtra("robot_skill_name"));
                            txt_keywords.setText(data.getStringExtra("robot_skill_keywords"));
                            SkillId = data.getStringExtra("robot_skill");
                            RobotId = data.getStringExtra("robot_id");
                            RobotName = data.getStringExtra("robot_name");
                        }
                        break;
                }

                // Checked after the switch, so host results are handled apart from the template
                // and skill cases. Each extra is applied only if present, and zabbixHosts is
                // passed back to the host picker on the next tap.
                if (requestCode == REQUEST_SELECT_ZABBIX_HOSTS) {
                    if (data.hasExtra("ZabbixHostsDesc")) {
                        zabbixHostsDesc = data.getStringExtra("ZabbixHostsDesc");
                        txt_hostlist_display_name.setText(zabbixHostsDesc);
                    }

                    if (data.hasExtra("ZabbixHosts"))
                        zabbixHosts = data.getStringExtra("ZabbixHosts");
                }
            }
        }
    }

}
