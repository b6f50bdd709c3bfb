/*
 * Provides an Android screen for setting up an SMTP monitor on one server. onCreate parses the
 * ServerInfo JSON extra and the draft key, then onShowContent builds the form and restores any
 * saved draft. Picking schedule templates (via changePage) or an RPA skill opens a child screen
 * whose result arrives in onActivityResult and updates the shared template arrays or skill fields.
 * onSaveEvent checks the port, stores the form as a draft, and then either posts the service
 * directly or runs a connection test and returns the service JSON to the caller. The form views,
 * ServerInfo, the template arrays and orgFileName are shared between these steps, so onShowContent
 * must run before any save, cancel or page change.
 */
package com.dordeza.nimbuswatch.control;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.text.InputFilter;
import android.text.InputType;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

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
 * Activity for the SMTP monitor form. It fills the create-event hooks onShowContent, onSaveEvent,
 * onCancelEvent, RequirementValidation and changePage with SMTP-specific behaviour on a layout
 * that reuses the IIS edit-panel rows.
 */
public class SMTPMgmt_CreateContent extends _createEventMenu implements IContentCreateEvent {
    EditText edt_account;
    EditText edt_password;
    EditText edt_mailfrom;
    EditText edt_mailto;
    /**
     * Sent unchanged as ServiceType in the saved service info. monitorType below starts at the
     * same number but is replaced in onShowContent by the default of a new _iismgmtCofigModel, and
     * that value keys draft reads, saves and deletes.
     */
    private String serviceType = "33";
    private int monitorType = 33;
    /**
     * Endpoint path set inside the worker threads: "serviceinfos" in edit mode and
     * "ServiceTestConnect" in create mode.
     */
    private String mUrl;
    /**
     * Service info serialized by gson in onSaveEvent. The worker threads read it afterwards and
     * parse it into a JSONObject.
     */
    private String jsonData;
    /**
     * Holds the ServerSeqId extra, not a name. It prefixes every draft key and is parsed as an int
     * in onSaveEvent, so it must be a decimal string.
     */
    private String serverName;
    /**
     * TemplateScheduleIdSet holds the numeric template ids and TemplateScheduleModelSet holds the
     * full template objects. Both come from ServerInfo, both are rebuilt together in
     * onActivityResult case 13, and they are read when starting the template picker and when
     * saving.
     */
    private JSONArray TemplateScheduleIdSet;
    private JSONArray TemplateScheduleModelSet;
    /**
     * Pool part of the draft key. It starts as the Application_Pool extra, and changePage sets it
     * to the stripped server text so that later reads find the draft it just wrote.
     */
    private String orgFileName;
    private boolean isModify = false;
    private JSONObject ServerInfo; //for server level information
    private boolean isCreateMode;
    private boolean firstTime = true;
    EditText edt_display_name;
    EditText edt_application_pool;

    EditText edt_port;
    TextView txt_schedule_template;

    View configurepanel_campid;
    View configurepanel_keywords;

    String RobotId="";
    String RobotName="";
    String SkillId="";

    Switch switch_enablerpa;
    TextView txt_service_name;
    TextView txt_skill;
    EditText txt_keywords;

    /**
     * Kept in fields so the switch listener can be detached and re-attached around programmatic
     * setChecked calls, and so the skill row's click handler can be turned on and off.
     */
    CompoundButton.OnCheckedChangeListener onCheckedChangeRPAListener;
    View.OnClickListener onCheckedRPAListener;

	@Override
	protected void onCreate() {
		// The layout must be set before onShowContent and onShowContent_RPA look up any views.
		setContentView(R.layout.content_smtpmgmt_editpanel);
        // Decides which branch onSaveEvent takes: test-connect and return JSON (true) or post
        // directly (false, the default when the extra is missing).
        isCreateMode = getIntent().getBooleanExtra("isCreateMode", false);

        try{
            // On a JSONException the error is only logged, and the template arrays stay unset.
            ServerInfo = new JSONObject(getIntent().getStringExtra("ServerInfo"));
            // isNull is true both for a missing key and for a JSON null, so each array is assigned
            // only when the server actually sent one.
            if(!ServerInfo.isNull("TemplateScheduleModelSet")) {
                TemplateScheduleModelSet = ServerInfo.getJSONArray("TemplateScheduleModelSet");
            }
            if(!ServerInfo.isNull("TemplateScheduleIdSet")) {
                TemplateScheduleIdSet = ServerInfo.getJSONArray("TemplateScheduleIdSet");
            }
        }catch (JSONException e){
            CommonFunction.putWarnLog(e);
        }

		// Read before onShowContent because the draft restore there builds its key from this
		// value; null or "" means no draft is read.
		orgFileName = getIntent().getExtras().getString("Application_Pool");

        // onShowDirection only checks orientation; onShowContent does all the view setup.
        onShowDirection();
		onShowContent();
	}

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        // Both orientation branches are empty, so a rotation only runs the superclass handling.
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            // Landscape mode
        } else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            // Portrait mode
        }
    }

	/**
	 * Labels the RPA rows, finds the switch, skill and keywords views, shows the RPA section when
	 * enabled, and installs the click and change listeners. onShowContent calls it before
	 * restoring the draft, so the draft's setChecked on the switch already goes through the
	 * listener installed at the end.
	 */
	public void onShowContent_RPA(){
        ((TextView) findViewById(R.id.configurepanel_rpaenable).findViewById(R.id.txt_field)).setText(_mContext.getString(R.string.field_setting_rpaevent));
        ((TextView) findViewById(R.id.configurepanel_rpaenable).findViewById(R.id.txt_field2)).setText(_mContext.getString(R.string.field_setting_skill));

        ((TextView) findViewById(R.id.configurepanel_keywords).findViewById(R.id.txt_field)).setText(_mContext.getString(R.string.field_setting_keywords));

        configurepanel_campid = findViewById(R.id.configurepanel_rpaenable);
        configurepanel_keywords = findViewById(R.id.configurepanel_keywords);

        switch_enablerpa = (Switch) configurepanel_campid.findViewById(R.id.swh_active);
        txt_keywords = (EditText) configurepanel_keywords.findViewById(R.id.edt_value);
        txt_skill = (TextView) configurepanel_campid.findViewById(R.id.txt_value);

        // The whole RPA section is visible only when the value read under "RPAEnable" contains
        // "Y"; otherwise it is removed from the layout with GONE.
        if (cf.read(_mContext,"RPAEnable", 103) .contains("Y")) {
            findViewById(R.id.other_setting_content2).setVisibility(View.VISIBLE);
        }else{
            findViewById(R.id.other_setting_content2).setVisibility(View.GONE);
        }

        // Opens the skill picker with the current SkillId and ServerInfo. The chosen robot and
        // skill come back through REQUEST_SELECT_SKILL_DETAIL.
        onCheckedRPAListener = new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                Intent intent = new Intent(_mContext, RPADetailContent_SelectList.class);
                intent.putExtra("title", _mContext.getString(R.string.field_setting_skill));
                intent.putExtra("MonitorType",monitorType);
                intent.putExtra("ServerInfo", ServerInfo.toString());
                intent.putExtra("robot_skill",SkillId);
                intent.putExtra("isCreateMode", true);
                // Request code REQUEST_SELECT_SKILL_DETAIL is handled in onActivityResult, where the chosen robot and
                // skill are stored.
                startActivityForResult(intent, REQUEST_SELECT_SKILL_DETAIL);
            }
        };
        // Matches the skill label, keywords row and click handler to the switch's current state.
        // At this point that is the layout default, because the draft has not been restored yet.
        if(switch_enablerpa.isChecked()){
                txt_skill.setVisibility(View.VISIBLE);
                configurepanel_keywords.setVisibility(View.VISIBLE);
                configurepanel_campid.findViewById(R.id.txt_field2).setVisibility(View.VISIBLE);
                findViewById(R.id.configurepanel_rpaenable).setOnClickListener(onCheckedRPAListener);
        }else{
                txt_skill.setVisibility(View.GONE);
                configurepanel_campid.findViewById(R.id.txt_field2).setVisibility(View.GONE);
                configurepanel_keywords.setVisibility(View.GONE);
                findViewById(R.id.configurepanel_rpaenable).setOnClickListener(null);
        }
        // Runs on a new thread only to post straight back to the UI handler, so every branch below
        // runs on the UI thread. Turning the switch on shows the skill controls; turning it off
        // hides them.
        onCheckedChangeRPAListener = new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(final CompoundButton buttonView, final boolean isChecked) {
                Start(new Thread(new Runnable() {
                    @Override
                    public void run() {
                        _mHandler.post(new Runnable() {

                            @Override
                            public void run() {
                                if(isChecked) {
                                    // Only a stored value of exactly "N" makes the user confirm
                                    // that RPA should be enabled on their account. Any other value
                                    // shows the skill controls at once.
                                    if (getLoginModel().getRPAEnable().equals("N")) {
                                        int strid4title = R.string.field_setting_enablerpa;
                                        int strid4msg = R.string.field_setting_enablerpa_desc;
                                        showSimpleDialog(strid4title, strid4msg, new _dialogCommonFunction.dialogSimpleCallback() {

                                            @Override
                                            public void onOkClick() {
                                                // OK sends the request in both modes.
                                                {
                                                    showProcess(_mContext.getString(R.string.title_footer_message_savedata));
                                                    // The switch is disabled and its listener removed
                                                    // while the request runs, so the setChecked calls in
                                                    // the result callbacks cannot re-enter this listener
                                                    // or be toggled twice.
                                                    buttonView.setEnabled(false);
                                                    buttonView.setOnCheckedChangeListener(null);
                                                    Start(new Thread(new Runnable() {

                                                        @Override
                                                        public void run() {
                                                            try {
                                                                _loginModel loginModel = getLoginModel();
                                                                loginModel.setRPAEnable("Y");
                                                                loginModel.setCAMPID(loginModel.getCAMPID());
                                                                // PUT to users/<UserSeqId> with the whole login
                                                                // model serialized by gson, now carrying RPAEnable
                                                                // "Y".
                                                                JSONObject value_res = onCallAPIProcess(ICommonFunction.httpType.Put, "users/" + loginModel.getUserSeqId(), new JSONObject(gson.toJson(loginModel)));
                                                                // Success means a non-null response without an
                                                                // "Error" key. A null response and an error response
                                                                // both take the revert branch.
                                                                if (value_res != null && !value_res.has("Error")) {
                                                                    try {
                                                                        loginModel.setRPAEnable("Y");

                                                                        // Stores the updated login model so that later
                                                                        // toggles read "Y" and skip the confirmation dialog.
                                                                        saveLoginModel(loginModel);

                                                                        _mHandler.post(new Runnable() {

                                                                            @Override
                                                                            public void run() {
                                                                                		txt_skill.setVisibility(View.VISIBLE);
                                                        								configurepanel_keywords.setVisibility(View.VISIBLE);
                                                        								configurepanel_campid.findViewById(R.id.txt_field2).setVisibility(View.VISIBLE);
                                                        								findViewById(R.id.configurepanel_rpaenable).setOnClickListener(onCheckedRPAListener);
                                                                                    // Detach, set, re-attach: setChecked with the
                                                                                    // listener attached would run this handler again and
                                                                                    // could reopen the dialog.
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
                                                                    // On failure the switch goes back to the opposite of
                                                                    // the requested state (off), is re-enabled and a
                                                                    // failure notice is shown.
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

                                                                hideProcess();
                                                            } catch (JSONException e) {
                                                                CommonFunction.putWarnLog(e);
                                                            }
                                                        }
                                                    }));
                                                }
                                            }

                                            // Cancel only reverts the switch to off with the
                                            // listener detached. No request is sent, and the
                                            // switch was never disabled, so nothing needs
                                            // re-enabling.
                                            @Override
                                            public void onCancelClick() {
                                                buttonView.setOnCheckedChangeListener(null);
                                                buttonView.setChecked(!isChecked);
                                                buttonView.setOnCheckedChangeListener(onCheckedChangeRPAListener);
                                            }
                                        });
                                    }else
                                    {
                                    		txt_skill.setVisibility(View.VISIBLE);
            								configurepanel_keywords.setVisibility(View.VISIBLE);
            								configurepanel_campid.findViewById(R.id.txt_field2).setVisibility(View.VISIBLE);
            								findViewById(R.id.configurepanel_rpaenable).setOnClickListener(onCheckedRPAListener);
                                    }
                                }else{
                                    // Turning RPA off only hides the skill controls and removes
                                    // the click handler. The account's RPAEnable value is left as
                                    // it is.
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
        // Attached last so the initial visibility sync above does not depend on it. From here on,
        // any change of checked state, including the draft restore in onShowContent, runs this
        // listener.
        switch_enablerpa.setOnCheckedChangeListener(onCheckedChangeRPAListener);
	}

	/**
	 * RobotId, RobotName and SkillId are empty strings unless a skill was picked via REQUEST_SELECT_SKILL_DETAIL
	 * in this session. They are not restored from the draft.
	 */
	public void onSaveEvent_RPA(_ServiceInfosModel serviceInfos){
		// The switch state is saved as "Y" or "N", and the skill name and keywords are read from
		// the visible text views. Those views may hold draft values even when SkillId is still "".
		serviceInfos.setEnableRPA((switch_enablerpa.isChecked()?"Y":"N"));
        serviceInfos.setRobotId(RobotId);
        serviceInfos.setRobotName(RobotName);
        serviceInfos.setSkillId(SkillId);
        serviceInfos.setSkillName(txt_skill.getText().toString());
        serviceInfos.setSkillkeywords(txt_keywords.getText().toString());
	}

	@Override
	public void onShowContent() {
        // The generic IIS panel rows are relabelled for SMTP: the application pool row holds the
        // server, and the auto-start switch means enable SSL.
        findViewById(R.id.im_showpassword).setVisibility(View.VISIBLE);
        findViewById(R.id.lnl_schedule_template).findViewById(R.id.txt_value).setVisibility(View.GONE);
        findViewById(R.id.iismgmt_last_check_info).findViewById(R.id.txt_title).setVisibility(View.GONE);
        findViewById(R.id.hint_iismgmt_last_check_info).setVisibility(View.GONE);
        findViewById(R.id.lnl_checkresult).setVisibility(View.GONE);
        ((TextView) findViewById(R.id.setting_info).findViewById(R.id.txt_title)).setText(R.string.title_smtpmgmt_monitorlist);

        ((TextView) findViewById(R.id.iismgmt_application_pool).findViewById(R.id.txt_field)).setText(R.string.field_title_smtpmgmt_server);
        ((TextView) findViewById(R.id.smtpmgmt_port).findViewById(R.id.txt_field)).setText(R.string.field_title_smtpmgmt_port);
        ((TextView) findViewById(R.id.iismgmt_auto_start).findViewById(R.id.txt_field)).setText(R.string.field_title_smtpmgmt_enablessl);
        ((TextView) findViewById(R.id.iismgmt_display_name).findViewById(R.id.txt_field)).setText(R.string.field_title_iismgmt_display_name);
        ((TextView) findViewById(R.id.lnl_schedule_template).findViewById(R.id.txt_field)).setText(R.string.field_title_scheduletemplate);
        ((TextView) findViewById(R.id.configure_notice_info).findViewById(R.id.txt_title)).setText(_mContext.getString(R.string.field_title_configure_notice_info));

        ((TextView) findViewById(R.id.iismgmt_display_name).findViewById(R.id.edt_value)).setHint(R.string.hint_displayname);

        ((Switch) findViewById(R.id.iismgmt_auto_start).findViewById(R.id.swh_active)).setChecked(false);

        ((TextView) findViewById(R.id.setting_info_optional).findViewById(R.id.txt_title)).setText(R.string.title_smtpmgmt_snefmail);
        ((TextView) findViewById(R.id.setting_info_optional).findViewById(R.id.txt_desc)).setText(R.string.title_smtpmgmt_snefmail_desc);
        ((TextView) findViewById(R.id.setting_info_optional).findViewById(R.id.txt_desc)).setVisibility(View.VISIBLE);
        ((TextView) findViewById(R.id.edt_account).findViewById(R.id.txt_field)).setText(_mContext.getString(R.string.field_smtp_account));
        ((TextView) findViewById(R.id.edt_password).findViewById(R.id.txt_field)).setText(_mContext.getString(R.string.field_smtp_paw));
        ((TextView) findViewById(R.id.smtpmgmt_mailfrom_optional).findViewById(R.id.txt_field)).setText(_mContext.getString(R.string.field_smtp_mailfrom));
        ((TextView) findViewById(R.id.smtpmgmt_mailto_optional).findViewById(R.id.txt_field)).setText(_mContext.getString(R.string.field_smtp_mailto));

        edt_display_name = (EditText) findViewById(R.id.iismgmt_display_name).findViewById(R.id.edt_value);
        edt_application_pool = (EditText) findViewById(R.id.iismgmt_application_pool).findViewById(R.id.edt_value);
        edt_port = (EditText) findViewById(R.id.smtpmgmt_port).findViewById(R.id.edt_value);
        txt_schedule_template = (TextView) findViewById(R.id.lnl_schedule_template).findViewById(R.id.txt_field);

        // Display name, account and password are each capped at 50 characters by input filters.
        edt_display_name.setFilters(new InputFilter[]{new InputFilter.LengthFilter(50)});
		_iismgmtCofigModel iismgmtCofigModel = new _iismgmtCofigModel();
        // monitorType is the default of a new config model; it is assigned again from the same
        // object below.
        monitorType = iismgmtCofigModel.getMonitorType();

		findViewById(R.id.iismgmt_action).setVisibility(View.GONE);

        // The server field cannot be edited and starts with the ServerName extra. A restored draft
        // may replace the text with its ServerIP.
        edt_application_pool.setEnabled(false);
        edt_application_pool.setText(this.getIntent().getStringExtra("ServerName"));
        // Defaults to 25, the standard SMTP port. A restored draft overwrites it, and numeric
        // input keeps keyboard entry to digits.
        edt_port.setText("25");
        edt_port.setInputType(InputType.TYPE_CLASS_NUMBER);
        edt_account = (EditText) findViewById(R.id.edt_account).findViewById(R.id.edt_value);
        edt_password = (EditText) findViewById(R.id.edt_password).findViewById(R.id.edt_value);
        edt_mailfrom = (EditText) findViewById(R.id.smtpmgmt_mailfrom_optional).findViewById(R.id.edt_value);
        edt_mailto = (EditText) findViewById(R.id.smtpmgmt_mailto_optional).findViewById(R.id.edt_value);
        edt_account.setFilters(new InputFilter[]{new InputFilter.LengthFilter(50)});
        edt_password.setFilters(new InputFilter[]{new InputFilter.LengthFilter(50)});
        edt_password.setTransformationMethod(PasswordTransformationMethod.getInstance());
        // Password input type with no suggestions, so the keyboard neither shows nor learns the
        // text. The eye icon below switches only the transformation method.
        edt_password.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD | InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);

		_iismgmtCofigModel cofig = iismgmtCofigModel;
		monitorType = cofig.getMonitorType();

        // serverName takes the ServerSeqId extra and is used as the draft key prefix from here on.
        serverName = getIntent().getExtras().getString("ServerSeqId");

        // The RPA views must exist before the draft restore below writes to txt_skill,
        // txt_keywords and switch_enablerpa.
        onShowContent_RPA();

		if (null != orgFileName && !orgFileName.equals("")) {
			// Draft key is serverName + orgFileName. For example, seq "12" and pool "mailhost"
			// give "12mailhost", read together with monitorType. An empty string means no draft,
			// and the form keeps its defaults.
			String curConfig = read(serverName + orgFileName, monitorType);

			if (!curConfig.equals("")) {
				cofig = gson.fromJson(curConfig, _iismgmtCofigModel.class);

                edt_application_pool.setText(clsCleanString.cleanString(cofig.getServerIP()));
                edt_port.setText(clsCleanString.cleanString(cofig.getSMTPPort()));
                ((Switch) findViewById(R.id.iismgmt_auto_start).findViewById(R.id.swh_active)).setChecked(cofig.getEnableSsl());

                edt_display_name.setText(cofig.getDisplayServiceName());
                edt_account.setText(cofig.getSMTPAccount());
                edt_password.setText(cofig.getSMTPPWD());
                edt_mailfrom.setText(clsCleanString.cleanString(cofig.getSentAcc()));
                edt_mailto.setText(clsCleanString.cleanString(cofig.getReceiveAcc()));

                txt_skill.setText(clsCleanString.cleanString(cofig.getSkillName()));
                txt_keywords.setText(clsCleanString.cleanString(cofig.getSkillkeywords()));
                // If the draft has EnableRPA "Y" and the switch is off, this fires the RPA change
                // listener, which may open the enable dialog when the account's RPAEnable is "N".
                switch_enablerpa.setChecked(cofig.getEnableRPA().equals("Y"));
			}
		}
        if(findViewById(R.id.lnl_schedule_template)!=null){
            // Goes through changePage, so the port is checked and the current form saved as a
            // draft before the template picker opens.
            findViewById(R.id.lnl_schedule_template).setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    changePage(ScheduleTemplate_SelectContent.class);
                }
            });
        }
        // Toggles between showing and masking the password
        findViewById(R.id.im_showpassword).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The tag "0" means the password is masked and "1" means it is shown. Each tap
                // flips the tag, the icon and the transformation together.
                if(findViewById(R.id.im_showpassword).getTag().equals("0")){
                    findViewById(R.id.im_showpassword).setTag("1");
                    ((ImageView) findViewById(R.id.im_showpassword)).setImageResource(R.drawable.ic_visibility);
                    edt_password.setTransformationMethod(null);
                }else {
                    findViewById(R.id.im_showpassword).setTag("0");
                    ((ImageView) findViewById(R.id.im_showpassword)).setImageResource(R.drawable.ic_visibility_off);
                    edt_password.setTransformationMethod(PasswordTransformationMethod.getInstance());
                }
            }
        });

		// cofig is either the restored draft or a new model. An ApplyServerSetting of "Y" hides
		// the monitor-specific settings block, and the switch keeps that block's visibility in
		// step afterwards.
		boolean applyServerSetting = cofig.getApplyServerSetting().equals("Y");
        ((TextView) findViewById(R.id.swh_applyhost_monitorseting).findViewById(R.id.txt_field)).setText(_mContext.getString(R.string.field_server_apply_monitor_settings));
        findViewById(R.id.lnl_settings_content).setVisibility(applyServerSetting ? View.GONE : View.VISIBLE);
        ((Switch) findViewById(R.id.swh_applyhost_monitorseting).findViewById(R.id.swh_active)).setChecked(applyServerSetting);
        ((Switch) findViewById(R.id.swh_applyhost_monitorseting).findViewById(R.id.swh_active)).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                findViewById(R.id.lnl_settings_content).setVisibility(isChecked ? View.GONE : View.VISIBLE);
            }
        });

        // Joins template names with commas; for example, names "Weekday" and "Night" give
        // "Weekday,Night". A JSONException on an entry is printed and the loop moves on.
        String showTempNames = "";
        for(int i=0; i<TemplateScheduleModelSet.length(); i++) {
            try {
                if(!showTempNames.equals("")){
                    showTempNames += ",";
                }
                showTempNames += TemplateScheduleModelSet.getJSONObject(i).getString("TemplateScheduleName");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        txt_schedule_template.setText(showTempNames);
	}

	/**
	 * Checks only the port. It must be non-empty and must parse as an int: "99999999999" overflows
	 * int, throws NumberFormatException and gets the positive-integer error. Any other field can
	 * be empty.
	 */
	@Override
	protected boolean RequirementValidation() {
    	// result stays false unless parsing succeeds, so both error paths return false.
    	boolean result = false;
    	View focusView = null;
    	if(edt_port.getText().toString().equals("")){
            result = false;
    		edt_port.setError(_mContext.getString(R.string.field_title_smtpmgmt_port) + _mContext.getString(R.string.validate_notnull_notempty));
    		focusView = edt_port;
    	}else
    	{
            edt_port.setError(null);

    		try{
    			Integer.parseInt(edt_port.getText().toString());
    			result = true;
    		}catch (NumberFormatException e){
                result = false;
    			edt_port.setError(_mContext.getString(R.string.field_title_smtpmgmt_port) + _mContext.getString(R.string.validate_positive_integer));
    			focusView = edt_port;
    		}
    	}
    	// Only the failing field is set, and it takes focus so its error popup is visible.
    	if (focusView != null) {
    		focusView.requestFocusFromTouch();
	    }
    	return result;
    }

	/**
	 * Used for the schedule template page. If validation passes, it saves the current form as a
	 * draft, fills the intent with server and template extras, and starts the page with request
	 * code 13, which onActivityResult handles. If validation fails, nothing is saved or opened.
	 */
	@Override
	protected void changePage(Class nextAct) {
        if(RequirementValidation()) {
            Intent intent = new Intent(_mContext, nextAct);

            try {
                String appPoolName = edt_application_pool.getText().toString().replace(".", "").replace(" ", "");
                String displayName = edt_display_name.getText().toString();

                // Reads with the previous key (orgFileName) so an existing draft is updated. The
                // save below writes under the new key.
                String iisConfigure_string = read(serverName + orgFileName, monitorType);

                intent.putExtra("ServerSeqId", serverName);
                intent.putExtra("Application_Pool", appPoolName);
                intent.putExtra("Org_Application_Pool", orgFileName);
                intent.putExtra("MonitorType", monitorType);
                intent.putExtra("isModify", isModify);
                intent.putExtra("ServerInfo", ServerInfo.toString());
                intent.putExtra("firstTime", firstTime);
                intent.putExtra("isCreateMode", true);
                ArrayList<String> iiddata = new ArrayList<>();
                // getInt can throw. The outer catch only logs, and the page still opens with
                // whatever extras were set before the failure.
                for (int i = 0; i < TemplateScheduleIdSet.length(); i++) {
                    iiddata.add(String.valueOf(TemplateScheduleIdSet.getInt(i)));
                }
                intent.putExtra("TemplateIDs", iiddata);
                // Updating an existing draft keeps any fields the form does not show. A new draft
                // is written only when the key suffix is non-empty, and only new drafts record the
                // push user from the login model.
                if (!iisConfigure_string.equals("")) {
                    _iismgmtCofigModel cofig = gson.fromJson(iisConfigure_string, _iismgmtCofigModel.class);

                    cofig.setEnableSsl(((Switch) findViewById(R.id.iismgmt_auto_start).findViewById(R.id.swh_active)).isChecked());
                    cofig.setServerIP(edt_application_pool.getText().toString());
                    cofig.setServerName(serverName);
                    cofig.setSMTPPort(edt_port.getText().toString());
                    cofig.setDisplayServiceName(displayName);

                    cofig.setSMTPAccount(edt_account.getText().toString());
                    cofig.setSMTPPWD(edt_password.getText().toString());
                    cofig.setSentAcc(edt_mailfrom.getText().toString());
                    cofig.setReceiveAcc(edt_mailto.getText().toString());
                    cofig.setAutoStart("N");
                    cofig.setApplyServerSetting(((Switch) findViewById(R.id.swh_applyhost_monitorseting).findViewById(R.id.swh_active)).isChecked() ? "Y" : "N");

                    // Moving the key to the new suffix lets onSaveEvent and a later changePage
                    // read the draft just saved.
                    orgFileName = appPoolName;

                    save(cofig, "", serverName + appPoolName, cofig.getMonitorType());
                } else {
                    if (!appPoolName.equals("")) {
                        _iismgmtCofigModel cofig = new _iismgmtCofigModel();
                        cofig.setEnableSsl(((Switch) findViewById(R.id.iismgmt_auto_start).findViewById(R.id.swh_active)).isChecked());
                        cofig.setServerIP(edt_application_pool.getText().toString());
                        cofig.setServerName(serverName);
                        cofig.setSMTPPort(edt_port.getText().toString());
                        cofig.setDisplayServiceName(displayName);

                        cofig.setSMTPAccount(edt_account.getText().toString());
                        cofig.setSMTPPWD(edt_password.getText().toString());
                        cofig.setSentAcc(edt_mailfrom.getText().toString());
                        cofig.setReceiveAcc(edt_mailto.getText().toString());
                        cofig.setAutoStart("N");
                        cofig.setPushUser(getLoginModel().getUserId());
                        cofig.setPushUserName(getLoginModel().getUserName());
                        cofig.setApplyServerSetting(((Switch) findViewById(R.id.swh_applyhost_monitorseting).findViewById(R.id.swh_active)).isChecked() ? "Y" : "N");

                        orgFileName = appPoolName;
                        save(cofig, "", serverName + appPoolName, cofig.getMonitorType());
                    }
                }
            } catch (Exception e) {
                CommonFunction.putWarnLog(e);
            }
            // Request code 13 must match the template case in onActivityResult.
            startActivityForResult(intent, 13);
        }
	}

	/**
	 * After validation, the form is merged into the draft model (or a new one), saved as a draft,
	 * and copied into a _ServiceInfosModel with the RPA fields and template ids. The result is
	 * then posted or tested on a worker thread, depending on isCreateMode.
	 */
	@Override
	public void onSaveEvent() {
		if(RequirementValidation()){
            // The analytics label pads monitorType to two digits; for example, 7 gives
            // "<label>_07".
            sendGAEvent(_mContext.getString(R.string.category_button), String.format("%s_%02d", _mContext.getString(R.string.label_host_service_add),monitorType), _mContext.getString(R.string.action_host_service_add));
			// The menu stays disabled until the worker thread finishes, which stops a second save
			// while a request is running.
			setMenuClickEnable(false);

            String appPoolName = edt_application_pool.getText().toString().replace(".", "").replace(" ", "");
            String displayName = edt_display_name.getText().toString();

			_iismgmtCofigModel cofig = new _iismgmtCofigModel();
			// Starting from the draft carries over fields the form does not set, such as the
			// monitor-enable flag and push user.
			if (null != orgFileName && !orgFileName.equals("")) {
				String curConfig = read(serverName + orgFileName, monitorType);

				if (!curConfig.equals("")) {
					cofig = gson.fromJson(curConfig, _iismgmtCofigModel.class);
				}
			}

            cofig.setEnableSsl(((Switch) findViewById(R.id.iismgmt_auto_start).findViewById(R.id.swh_active)).isChecked());
			cofig.setSMTPPort(edt_port.getText().toString());
            cofig.setServerName(serverName);
            // The server IP comes from the ServerName extra, not from the edit field.
            cofig.setServerIP(this.getIntent().getStringExtra("ServerName"));
            cofig.setDisplayServiceName(displayName);
			cofig.setSMTPAccount(edt_account.getText().toString());
			cofig.setSMTPPWD(edt_password.getText().toString());
			cofig.setSentAcc(edt_mailfrom.getText().toString());
			cofig.setReceiveAcc(edt_mailto.getText().toString());
			cofig.setAutoStart("N");
            cofig.setApplyServerSetting(((Switch) findViewById(R.id.swh_applyhost_monitorseting).findViewById(R.id.swh_active)).isChecked() ? "Y" : "N");

            // The draft is saved before any request, so the entered data stays on disk if the
            // request fails.
            save(cofig,"", serverName + appPoolName, cofig.getMonitorType());

            _ServiceInfosModel serviceInfos = new _ServiceInfosModel();
            try {
                serviceInfos.setServerIP(ServerInfo.getString("ServerName"));
            }catch(JSONException e)
            {
                CommonFunction.putWarnLog(e);
            }

            serviceInfos.setServerIP(cofig.getServerIP());
            serviceInfos.setSMTPPort(cofig.getSMTPPort());
            serviceInfos.setEnableSsl(cofig.getEnableSsl());

            serviceInfos.setSMTPAccount(cofig.getSMTPAccount());
            serviceInfos.setSentAcc(cofig.getSentAcc());
            serviceInfos.setReceiveAcc(cofig.getReceiveAcc());
            serviceInfos.setSMTPPWD(cofig.getSMTPPWD());
            serviceInfos.setAutoStart("N");
            serviceInfos.setEnableMonitor(cofig.getMonitorEnable());
            serviceInfos.setServiceType(serviceType);
            // parseInt throws NumberFormatException if serverName is not decimal, and nothing here
            // catches it.
            serviceInfos.setServerSeqId(Integer.parseInt(serverName));
            if(cofig.getDisplayServiceName().equals("")) {
                serviceInfos.setDisplayServiceName(cofig.getServerIP() + "_" + cofig.getSMTPPort().toString() + "_SMTP");
            }else{
                serviceInfos.setDisplayServiceName(cofig.getDisplayServiceName());
            }
            serviceInfos.setApplyServerSetting(cofig.getApplyServerSetting());
            onSaveEvent_RPA(serviceInfos);
            ArrayList<String> result = new ArrayList<>();
            // The ids are sent as strings. An entry that fails getInt is printed and left out.
            for (int i = 0; i < TemplateScheduleIdSet.length(); i++) {
                try {
                    result.add(String.valueOf(TemplateScheduleIdSet.getInt(i)));
                }catch(JSONException e){e.printStackTrace();}
            }
            serviceInfos.setTemplateScheduleIdSet(result);
            // jsonData is a snapshot taken on the UI thread; the worker threads parse it instead
            // of reading the views.
            jsonData = gson.toJson(serviceInfos);

            // Edit mode posts the service directly and returns RESULT_FIRST_USER. Create mode only
            // test-connects and hands the service JSON back with RESULT_OK, for the caller to
            // persist.
            if(!isCreateMode){
                showProcess(_mContext.getString(R.string.title_footer_message_savedata));

                Start(new Thread(new Runnable() {

					@Override
					public void run() {
                        try {
                            mUrl = "serviceinfos";

                            // POST the service info to serviceinfos.
                            JSONObject value_res = onCallAPIProcess(ICommonFunction.httpType.Post, mUrl, new JSONObject(jsonData));

                            // A null response or one with "Error" leaves the activity open and
                            // only re-enables the menu. On success the file named from the draft
                            // key, monitorType and ".txt" is deleted.
                            if (null != value_res) {
                                if (!value_res.has("Error")) {
                                    _ServiceInfosModel serviceRes = new _ServiceInfosModel();
                                    serviceRes = gson.fromJson(value_res.toString(), _ServiceInfosModel.class);

                                    try {
                                        deleteFile(serverName + appPoolName + monitorType + ".txt");
                                    } catch (Exception e) {
                                        _mHandler.post(new Runnable() {

                                            @Override
                                            public void run() {
                                            }

                                        });
                                    }

                                    setResult(RESULT_FIRST_USER);
                                    finish();
                                }
                            }
                        }catch(JSONException e){
                            // A JSONException shows an error dialog with the message and code 903,
                            // and it is logged.
                            showErrorDialog(_mContext.getString(R.string.alert_title_error),e.getMessage(), 903);
                            CommonFunction.putWarnLog(e);
                        }
                        hideProcess();
						setMenuClickEnable(true);
					}
				}));
            }else{
                showProcess(_mContext.getString(R.string.title_footer_message_savedata));
                Start(new Thread(new Runnable() {

                    @Override
                    public void run() {
                        try{
                            // Adds the domain user, password and domain from ServerInfo for the
                            // connection test. If ServerInfo lacks any of these keys, the
                            // JSONException is logged and the screen stays open.
                            JSONObject jsServiceInfos = new JSONObject(jsonData);
                            jsServiceInfos.put("DomainUserId", ServerInfo.getString("DomainUserId"));
                            jsServiceInfos.put("DomainPWD", ServerInfo.getString("DomainPWD"));
                            jsServiceInfos.put("Domain", ServerInfo.getString("Domain"));

                            mUrl = "ServiceTestConnect";

                            JSONObject value_res = onCallAPIProcess(ICommonFunction.httpType.Post, mUrl, jsServiceInfos);

                            if (null != value_res) {
                                if (!value_res.has("Error")) {
                                    try {
                                        deleteFile(serverName + appPoolName + monitorType + ".txt");
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }

                                    // Create mode returns the full template objects as well as the
                                    // ids, because the caller saves the service from this JSON.
                                    ArrayList<_ScheduleTemplateModel> scheduleTemplateModels;
                                    scheduleTemplateModels = new ArrayList<>();

                                    for (int i = 0; i < TemplateScheduleModelSet.length(); i++) {
                                        try{
                                            scheduleTemplateModels.add(gson.fromJson(TemplateScheduleModelSet.getString(i), _ScheduleTemplateModel.class));
                                        }catch(JSONException e){e.printStackTrace();}
                                    }
                                    serviceInfos.setTemplateScheduleModelSet(scheduleTemplateModels);
                                    Intent data = new Intent();
                                    data.putExtra("ServiceInfo", gson.toJson(serviceInfos));
                                    // RESULT_OK with a "ServiceInfo" extra holding the service and
                                    // its template models.
                                    setResult(Activity.RESULT_OK, data);
                                    finish();
                                }
                            }

                        }catch(JSONException e){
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
	public void onShowDirection() {

        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            // Landscape mode
        } else if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            // Portrait mode
        }
	}

	@Override
	public void onCancelEvent() {
        try {
            // The draft key is built from the current server text, not orgFileName, so it names
            // the file the latest changePage save would use.
            String appPoolName = edt_application_pool.getText().toString().replace(".", "").replace(" ", "");
            deleteFile(serverName + appPoolName + new _iismgmtCofigModel().getMonitorType() + ".txt");
        }catch(Exception e) {
            // A delete failure is shown as a toast and does not stop the screen from closing.
            Toast.makeText(SMTPMgmt_CreateContent.this, e.getMessage(), Toast.LENGTH_SHORT).show();
        }
		// RESULT_CANCELED tells the caller nothing was saved.
		setResult(RESULT_CANCELED);
		finish();
	}

    @Override
    public void onActivityResult( int requestCode, int resultCode, Intent data ) {
        // Only RESULT_OK results are handled; cancelled pickers leave the templates and skill
        // unchanged.
        if( resultCode == Activity.RESULT_OK ) {
            switch (requestCode) {
                // schedule template selection
                case 13:
                    if(null != data){
                        if(data.hasExtra("TemplateScheduleStringArray")){
                            // The new selection replaces both template arrays completely. Each
                            // entry is parsed as JSON and must have TemplateScheduleId and
                            // TemplateScheduleName.
                            TemplateScheduleIdSet = new JSONArray();
                            TemplateScheduleModelSet = new JSONArray();
                            String[] TemplateScheduleStringArray = data.getStringArrayExtra("TemplateScheduleStringArray");
                            String showTempNames = "";
                            for(int i=0; i<TemplateScheduleStringArray.length;i++){
                                try {
                                    JSONObject sheduleTemplate = new JSONObject(TemplateScheduleStringArray[i]);
                                    TemplateScheduleModelSet.put(sheduleTemplate);
                                    TemplateScheduleIdSet.put(sheduleTemplate.getInt("TemplateScheduleId"));
                                    if(!showTempNames.equals("")){
                                        showTempNames += ",";
                                    }
                                    showTempNames += sheduleTemplate.getString("TemplateScheduleName");
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                            txt_schedule_template.setText(showTempNames);
                        }
                    }
                    break;
                // RPA skill selection
                case REQUEST_SELECT_SKILL_DETAIL:
                    if(null != data){
                        // Skill fields change only when the picker returned a robot_id. SkillId,
                        // RobotId and RobotName are kept for onSaveEvent_RPA, and the name and
                        // keywords go into the text views.
                        if (data.hasExtra("robot_id")) {

                            txt_skill.setText(data.getStringExtra("robot_skill_name"));
                            txt_keywords.setText(data.getStringExtra("robot_skill_keywords"));

                            SkillId = data.getStringExtra("robot_skill");
                            RobotId = data.getStringExtra("robot_id");
                            RobotName = data.getStringExtra("robot_name");

                        }
                    }
                    break;
            }
        }
    }

    @Override
    protected void resumeActionAfterAlert() {
    }
}
