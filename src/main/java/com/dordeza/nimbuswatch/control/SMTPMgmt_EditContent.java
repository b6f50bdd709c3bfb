/*
 * Drives one Android screen for an SMTP check entry: server, port, SSL switch, account and
 * password, sender and recipient, schedule templates and an optional RPA skill. Intent extras pick
 * one of three modes. View and edit load the entry with a GET on ServiceInfos, and edit saves it
 * back with a PUT. Create fills the form from the ServiceInfo JSON and saves by handing the result
 * back to the caller instead of sending it. onCreate parses the extras and calls onShowContent,
 * which sets up the RPA panel first and then fills the fields; loadFinish, set at the end of that
 * fill, gates onSaveEvent. Form state is cached through save and read under serverName plus the
 * stripped server text, so picker pages opened by the two changePage methods and answered in
 * onActivityResult work from the current edits.
 */
package com.dordeza.nimbuswatch.control;

import android.content.Intent;
import android.content.res.Configuration;
import android.text.InputFilter;
import android.text.InputType;
import android.text.method.PasswordTransformationMethod;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import com.dordeza.nimbuswatch.R;
import com.dordeza.nimbuswatch.common.CommonFunction;
import com.dordeza.nimbuswatch.common._dialogCommonFunction;
import com.dordeza.nimbuswatch.interfaces.ICommonFunction;
import com.dordeza.nimbuswatch.interfaces.IContentEditEvent;
import com.dordeza.nimbuswatch.menu._editEventMenu;
import com.dordeza.nimbuswatch.model._ScheduleTemplateModel;
import com.dordeza.nimbuswatch.model._ServiceInfosModel;
import com.dordeza.nimbuswatch.model._iismgmtCofigModel;
import com.dordeza.nimbuswatch.model._loginModel;

import java.util.ArrayList;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SMTPMgmt_EditContent extends _editEventMenu implements IContentEditEvent{

    /**
     * True when the page builds a new entry for the caller. Saving then returns the entry as
     * RESULT_OK data instead of sending a PUT, delete sends nothing, and onActivityResult rebuilds
     * every field from ServiceInfo.
     */
    private boolean isCreateMode;
    /**
     * True for the read-only monitor view. It hides the settings panels and the delete menu item,
     * and the load GET is sent without the GetSettingDetail mode.
     */
    private boolean isViewMode;
    /**
     * JSON of the entry passed in by the caller. It is required in create mode, where it is the
     * working copy that changePage and the skill picker write into and onShowContent reads back.
     */
    private JSONObject ServiceInfo;
    /**
     * Host JSON taken from the required "ServerInfo" extra. It supplies the default template
     * schedules and is forwarded unchanged to every page started by changePage.
     */
    private JSONObject ServerInfo;
    /**
     * Template schedule objects paired index by index with TemplateScheduleIdSet. The two arrays
     * are always replaced together, so position i in one matches position i in the other.
     */
    private JSONArray TemplateScheduleModelSet;
    /**
     * Integer ids taken from each object's TemplateScheduleId. They become the "TemplateIDs"
     * string list for child pages and the id list sent on save.
     */
    private JSONArray TemplateScheduleIdSet;
    @Override
    protected void onCreate() {
        setContentView(R.layout.content_smtpmgmt_editpanel);
        // Both flags default to false, so an intent without them opens the editable form for an
        // existing entry.
        isViewMode = getIntent().getBooleanExtra("isViewMode", false);
        isCreateMode = getIntent().getBooleanExtra("isCreateMode", false);

        try {
            // The whole block runs in one try, so a JSONException at any step is logged and skips
            // the steps after it. For example, a bad ServerInfo string leaves ServiceInfo and both
            // template arrays unset.
            ServerInfo = new JSONObject(getIntent().getStringExtra("ServerInfo"));

            if(getIntent().hasExtra("ServiceInfo")){
                ServiceInfo = new JSONObject(getIntent().getStringExtra("ServiceInfo"));
                // The position stays -1 unless a ServiceInfo extra is present. It is handed back
                // unchanged in the create and delete results so the caller can find its list row.
                ServicePosition = getIntent().getIntExtra("ServicePosition",-1);
            }

            if(!ServerInfo.isNull("TemplateScheduleModelSet"))
                TemplateScheduleModelSet = ServerInfo.getJSONArray("TemplateScheduleModelSet");

            if(!ServerInfo.isNull("TemplateScheduleIdSet"))
                TemplateScheduleIdSet = ServerInfo.getJSONArray("TemplateScheduleIdSet");

            // In create mode the template schedules come from ServiceInfo
            if(isCreateMode){
                // getJSONArray throws when the key is missing, so in create mode ServiceInfo must
                // carry a TemplateScheduleModelSet array. Only a non-empty array replaces the sets
                // read from ServerInfo.
                JSONArray tmpTemplateScheduleModelSet = ServiceInfo.getJSONArray("TemplateScheduleModelSet");

                if(tmpTemplateScheduleModelSet != null && tmpTemplateScheduleModelSet.length() != 0){
                    TemplateScheduleModelSet = tmpTemplateScheduleModelSet;

                    TemplateScheduleIdSet = new JSONArray();
                    // Rebuilds the id array from the create-mode objects in the same order. For
                    // example, objects with ids 4 and 9 give [4,9].
                    for (int i = 0; i < tmpTemplateScheduleModelSet.length(); i++) {
                        TemplateScheduleIdSet.put(tmpTemplateScheduleModelSet.getJSONObject(i).getInt("TemplateScheduleId"));
                    }
                }
            }
        } catch (JSONException e) {
            CommonFunction.putWarnLog(e);
        }

        // Seeds the cache key suffix with the raw "Application_Pool" extra. onShowContent replaces
        // it with the loaded ServerIP, and changePage replaces it with the stripped server text.
        orgFileName = getIntent().getExtras().getString("Application_Pool");

        // The title changes only for an existing entry opened in view mode, and only when
        // ServiceInfo has a DisplayServiceName. A failed getString keeps the default title.
        if(!isCreateMode && isViewMode && ServiceInfo != null)
            if(ServiceInfo.has("DisplayServiceName")){
                try {
                    setTitle(ServiceInfo.getString("DisplayServiceName"));
                } catch (JSONException e) {
                    CommonFunction.putWarnLog(e);
                }
            }

        onShowDirection();
        // Must come after the ServiceInfo and template arrays are set, because the create-mode
        // branch of onShowContent reads them synchronously.
        onShowContent();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The base class inflates the menu first. Only the delete item is then hidden in view
        // mode, and returning true keeps the menu shown.
        super.onCreateOptionsMenu(menu);
        if(isViewMode){
            MenuItem m_menuDelete = menu.findItem(R.id.action_content_delete);
            if(m_menuDelete != null)
                m_menuDelete.setVisible(false);
        }
        return true;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);;
        switch (newConfig.orientation) {
            case Configuration.ORIENTATION_LANDSCAPE:
                break;
            case Configuration.ORIENTATION_PORTRAIT:
                break;
        }
    }

    @Override
    public void onShowDirection() {
        switch (getResources().getConfiguration().orientation) {
            case Configuration.ORIENTATION_LANDSCAPE:
                break;
            case Configuration.ORIENTATION_PORTRAIT:
                break;
        }
    }

    // RPA settings

    View configurepanel_campid;
    View configurepanel_keywords;
    Switch switch_enablerpa;

    EditText txt_keywords;
    TextView txt_skill;

    View.OnClickListener onCheckedRPAListener;
    CompoundButton.OnCheckedChangeListener onCheckedChangeRPAListener;

    /**
     * Sets the labels on the RPA rows, finds their views and builds the two listeners. It must run
     * before any code that fills or checks switch_enablerpa, txt_skill or txt_keywords. The check
     * listener is only built here; onShowContent attaches it after setting the loaded state, so
     * the initial setChecked does not start the enable flow.
     */
    public void onShowContent_RPA(){
        ((TextView) findViewById(R.id.configurepanel_rpaenable).findViewById(R.id.txt_field)).setText(_mContext.getString(R.string.field_setting_rpaevent));

        ((TextView) findViewById(R.id.configurepanel_rpaenable).findViewById(R.id.txt_field2)).setText(_mContext.getString(R.string.field_setting_skill));
        ((TextView) findViewById(R.id.configurepanel_keywords).findViewById(R.id.txt_field)).setText(_mContext.getString(R.string.field_setting_keywords));

        configurepanel_campid = findViewById(R.id.configurepanel_rpaenable);
        configurepanel_keywords = findViewById(R.id.configurepanel_keywords);

        switch_enablerpa = (Switch)configurepanel_campid.findViewById(R.id.swh_active);

        onCheckedRPAListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Request code REQUEST_SELECT_SKILL_DETAIL is the one onActivityResult reads for the robot and skill
                // selection.
                changePage(RPADetailContent_SelectList.class, REQUEST_SELECT_SKILL_DETAIL);
            }
        };

        txt_keywords = (EditText)configurepanel_keywords.findViewById(R.id.edt_value);
        txt_skill = (TextView)configurepanel_campid.findViewById(R.id.txt_value);

        // Any stored value containing "Y" shows the RPA block; every other value, including an
        // empty one, hides it.
        String RPAEnable = cf.read(_mContext, "RPAEnable", 103);

        if(RPAEnable.contains("Y"))
            findViewById(R.id.other_setting_content2).setVisibility(View.VISIBLE);
        else
            findViewById(R.id.other_setting_content2).setVisibility(View.GONE);

        // Reacts to the user flipping the RPA switch. Turning it on with the account's RPA flag
        // enabled reveals the skill rows at once. With the flag off, it asks for confirmation and
        // sends a PUT that turns the flag on. Turning it off only hides the rows.
        onCheckedChangeRPAListener = new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(final CompoundButton de_buttonView, final boolean de_isChecked) {
                // The worker only posts back to _mHandler, so the UI change runs on the main
                // thread as a later message, after the switch's own callback has returned.
                Start(new Thread(new Runnable() {

                    @Override
                    public void run() {
                        _mHandler.post(new Runnable() {
                            final CompoundButton buttonView = de_buttonView;
                            final boolean isChecked = de_isChecked;

                            @Override
                            public void run() {
                                if(isChecked){
                                    // Any account value other than "N" counts as enabled, so the
                                    // switch can be turned on without a server call.
                                    if(!getLoginModel().getRPAEnable().equals("N")){
                                        txt_skill.setVisibility(View.VISIBLE);
                                        configurepanel_keywords.setVisibility(View.VISIBLE);
                                        configurepanel_campid.findViewById(R.id.txt_field2).setVisibility(View.VISIBLE);

                                        findViewById(R.id.configurepanel_rpaenable).setOnClickListener(onCheckedRPAListener);
                                        return;
                                    }

                                    // The account has RPA off, so the switch stays visually on
                                    // while this dialog asks whether to turn RPA on for the user.
                                    showSimpleDialog(R.string.field_setting_enablerpa, R.string.field_setting_enablerpa_desc, new _dialogCommonFunction.dialogSimpleCallback() {

                                        @Override
                                        public void onOkClick() {
                                            showProcess(_mContext.getString(R.string.title_footer_message_savedata));
                                            // The switch is disabled and its listener removed
                                            // while the PUT is in flight, so further taps and the
                                            // programmatic restores below cannot re-enter this
                                            // handler.
                                            buttonView.setEnabled(false);
                                            buttonView.setOnCheckedChangeListener(null);


                                            Start(new Thread(new Runnable() {
                                                @Override
                                                public void run() {
                                                    try {
                                                        _loginModel tmpModel2 = getLoginModel();
                                                        JSONObject mReturnJson;
                                                        // The login model is changed to RPAEnable "Y" and
                                                        // sent whole as its gson JSON to users/{UserSeqId}.
                                                        // It is stored locally through saveLoginModel only
                                                        // after the reply passes the success test.
                                                        tmpModel2.setRPAEnable("Y");
                                                        String camp = tmpModel2.getCAMPID();
                                                        tmpModel2.setCAMPID(camp);
                                                        mReturnJson = onCallAPIProcess(ICommonFunction.httpType.Put, "users/" + tmpModel2.getUserSeqId(), new JSONObject(gson.toJson(tmpModel2)));
                                                        // Success means a non-null reply without an "Error"
                                                        // key, the same test used by every other server call
                                                        // on this page.
                                                        if (mReturnJson != null && !mReturnJson.has("Error")) {
                                                            try {
                                                                tmpModel2.setRPAEnable("Y");
                                                                saveLoginModel(tmpModel2);
                                                                _mHandler.post(new Runnable() {

                                                                    @Override
                                                                    public void run() {
                                                                        txt_skill.setVisibility(View.VISIBLE);
                                                                        configurepanel_keywords.setVisibility(View.VISIBLE);
                                                                        configurepanel_campid.findViewById(R.id.txt_field2).setVisibility(View.VISIBLE);

                                                                        findViewById(R.id.configurepanel_rpaenable).setOnClickListener(onCheckedRPAListener);
                                                                        buttonView.setOnCheckedChangeListener(null);
                                                                        // Restores the switch to on with its listener
                                                                        // detached, then re-enables it and reattaches the
                                                                        // listener, so the restore itself fires no callback.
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
                                                                    // On failure isChecked is true here, so the switch
                                                                    // goes back to off. Its listener is detached around
                                                                    // the change so the off branch does not run.
                                                                    buttonView.setChecked(!isChecked);
                                                                    buttonView.setOnCheckedChangeListener(onCheckedChangeRPAListener);
                                                                    buttonView.setEnabled(true);
                                                                    showNoticeDialog(_mContext.getString(R.string.app_name), _mContext.getString(R.string.field_setting_fail));
                                                                }
                                                            });
                                                        }
                                                        // Runs on the worker thread after either outcome has
                                                        // been posted. A JSONException while building the
                                                        // request body skips it.
                                                        hideProcess();
                                                    } catch (JSONException e) {
                                                        CommonFunction.putWarnLog(e);
                                                    }

                                                }

                                            }));
                                        }

                                        @Override
                                        public void onCancelClick() {
                                            buttonView.setOnCheckedChangeListener(null);
                                            // Cancelling the dialog flips the switch back to off
                                            // without firing the listener, so the skill rows never
                                            // appear.
                                            buttonView.setChecked(!isChecked);
                                            buttonView.setOnCheckedChangeListener(onCheckedChangeRPAListener);
                                        }
                                    });
                                }else{
                                    // Turning RPA off only hides the skill rows and removes the
                                    // row's click listener so the picker cannot open. RobotId,
                                    // RobotName and SkillId keep their values and are still saved
                                    // alongside EnableRPA "N".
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

    }

    public void onSaveEvent_RPA(_ServiceInfosModel model){
        // Copies the RPA state into the outgoing service model, with the switch stored as "Y" or
        // "N" and the skill name and keywords read from the visible fields.
        model.setEnableRPA(switch_enablerpa.isChecked()?"Y":"N");
        model.setRobotId(RobotId);
        model.setRobotName(RobotName);
        model.setSkillId(SkillId);
        model.setSkillName(txt_skill.getText().toString());
        model.setSkillkeywords(txt_keywords.getText().toString());
    }

    /**
     * Fills the RPA fields from a JSON reply. getString throws when any of the five keys is
     * missing, and the fields set before that key keep their new values.
     */
    public void onCovertData_RPA(JSONObject ret) throws JSONException {
        txt_skill.setText(ret.getString("SkillName"));
        txt_keywords.setText(ret.getString("Skillkeywords"));
        RobotId = ret.getString("RobotId");
        RobotName = ret.getString("RobotName");
        SkillId = ret.getString("SkillId");
    }

    /**
     * These default to empty strings, so a save before any skill is picked sends "" rather than
     * null.
     */
    String RobotId = "";
    String RobotName = "";
    String SkillId = "";
    /**
     * Writes the same RPA values as onSaveEvent_RPA into the cached config model, so the cache
     * entry written by changePage carries the current skill choice.
     */
    protected void changePage_RPA(_iismgmtCofigModel model){
        model.setSkillId(SkillId);
        model.setSkillName(txt_skill.getText().toString());
        model.setSkillkeywords(txt_keywords.getText().toString());
        model.setRobotId(RobotId);
        model.setRobotName(RobotName);
        model.setEnableRPA(switch_enablerpa.isChecked()?"Y":"N");
    }

    EditText edt_port;

    EditText edt_account;
    EditText edt_password;
    EditText edt_mailfrom;
    EditText edt_mailto;

    @Override
    public void onShowContent() {
        // View mode shows only the monitor summary rows. Edit and create show the settings and
        // optional SMTP panels, with the last-modified block shown only for an existing entry.
        if(isViewMode){
            findViewById(R.id.setting_content).setVisibility(View.GONE);
            findViewById(R.id.other_setting_content).setVisibility(View.GONE);
            findViewById(R.id.monitor_content).setVisibility(View.VISIBLE);

            findViewById(R.id.setting_content_optional).setVisibility(View.GONE);

            ((TextView) findViewById(R.id.monitor_content_title).findViewById(R.id.txt_title)).setText(R.string.title_monitorlist);
            ((TextView) findViewById(R.id.service_name).findViewById(R.id.txt_field)).setText(R.string.field_title_smtpmgmt_server);
            ((TextView) findViewById(R.id.service_port).findViewById(R.id.txt_field)).setText(R.string.field_title_smtpmgmt_port);
            ((TextView) findViewById(R.id.service_mailfrom).findViewById(R.id.txt_field)).setText(R.string.field_smtp_mailfrom);
            ((TextView) findViewById(R.id.service_mailto).findViewById(R.id.txt_field)).setText(R.string.field_smtp_mailto);

            findViewById(R.id.iismgmt_action).setVisibility(View.GONE);
        }else{
            findViewById(R.id.iismgmt_action).setVisibility(View.GONE);
            findViewById(R.id.last_info_content).setVisibility(View.GONE);
            findViewById(R.id.setting_content_optional).setVisibility(View.VISIBLE);

            if(isCreateMode){
                findViewById(R.id.last_modify).setVisibility(View.GONE);
            }else {
                findViewById(R.id.last_modify).setVisibility(View.VISIBLE);
            }
        }

        // The schedule row's label view doubles as txt_schedule_template. It shows the label text
        // until the fill code overwrites it with the joined template names.
        findViewById(R.id.lnl_schedule_template).findViewById(R.id.txt_value).setVisibility(View.GONE);

        edt_display_name = (EditText) findViewById(R.id.iismgmt_display_name).findViewById(R.id.edt_value);
        edt_application_pool = (EditText) findViewById(R.id.iismgmt_application_pool).findViewById(R.id.edt_value);
        txt_schedule_template = (TextView) findViewById(R.id.lnl_schedule_template).findViewById(R.id.txt_field);

        txt_service_name = (TextView) findViewById(R.id.service_name).findViewById(R.id.txt_value);
        txt_service_port = (TextView) findViewById(R.id.service_port).findViewById(R.id.txt_value);
        txt_service_mailfrom = (TextView) findViewById(R.id.service_mailfrom).findViewById(R.id.txt_value);
        txt_service_mailto = (TextView) findViewById(R.id.service_mailto).findViewById(R.id.txt_value);

        // Input is capped at 50 characters for the display name and 100 for the server field.
        edt_display_name.setFilters(new InputFilter[]{new InputFilter.LengthFilter(50)});
        edt_application_pool.setFilters(new InputFilter[]{new InputFilter.LengthFilter(100)});

        edt_port = (EditText) findViewById(R.id.smtpmgmt_port).findViewById(R.id.edt_value);
        // Gives the port field a numeric keyboard. RequirementValidation still checks that the
        // text parses as an int.
        edt_port.setInputType(InputType.TYPE_CLASS_NUMBER);
        edt_account = (EditText) findViewById(R.id.edt_account).findViewById(R.id.edt_value);
        edt_password = (EditText) findViewById(R.id.edt_password).findViewById(R.id.edt_value);
        edt_mailfrom = (EditText) findViewById(R.id.smtpmgmt_mailfrom_optional).findViewById(R.id.edt_value);
        edt_mailto = (EditText) findViewById(R.id.smtpmgmt_mailto_optional).findViewById(R.id.edt_value);


        edt_account.setFilters(new InputFilter[]{new InputFilter.LengthFilter(50)});
        edt_password.setFilters(new InputFilter[]{new InputFilter.LengthFilter(50)});
        // Masks the password, and the input type flags also turn off keyboard suggestions for it.
        edt_password.setTransformationMethod(PasswordTransformationMethod.getInstance());
        edt_password.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD | InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);



        ((TextView) findViewById(R.id.iismgmt_last_check_info).findViewById(R.id.txt_title)).setText(R.string.field_title_last_check_info);
        ((TextView) findViewById(R.id.hint_iismgmt_last_check_info).findViewById(R.id.txt_hint)).setText(_mContext.getString(R.string.hint_last_check_info));
        ((TextView) findViewById(R.id.iismgmt_last_check_time).findViewById(R.id.txt_field)).setText(R.string.field_title_last_check_time);
        ((TextView) findViewById(R.id.iismgmt_last_check_excute_status).findViewById(R.id.txt_field)).setText(R.string.field_excute_status);
        ((TextView) findViewById(R.id.iismgmt_last_check_status).findViewById(R.id.txt_field)).setText(R.string.field_title_last_check_status);
        ((TextView) findViewById(R.id.iismgmt_last_check_response_time).findViewById(R.id.txt_field)).setText(R.string.field_title_last_check_response_time);
        ((TextView) findViewById(R.id.iismgmt_last_check_message).findViewById(R.id.txt_field)).setText(R.string.field_title_last_check_message);

        ((TextView) findViewById(R.id.setting_info).findViewById(R.id.txt_title)).setText(R.string.title_smtpmgmt_monitorlist);
        ((TextView) findViewById(R.id.iismgmt_application_pool).findViewById(R.id.txt_field)).setText(R.string.field_title_smtpmgmt_server);
        ((TextView) findViewById(R.id.smtpmgmt_port).findViewById(R.id.txt_field)).setText(R.string.field_title_smtpmgmt_port);

        ((TextView) findViewById(R.id.iismgmt_auto_start).findViewById(R.id.txt_field)).setText(R.string.field_title_smtpmgmt_enablessl);
        // Optional area

        ((TextView) findViewById(R.id.setting_info_optional).findViewById(R.id.txt_title)).setText(R.string.title_smtpmgmt_snefmail);
        ((TextView) findViewById(R.id.setting_info_optional).findViewById(R.id.txt_desc)).setText(R.string.title_smtpmgmt_snefmail_desc);
        ((TextView) findViewById(R.id.setting_info_optional).findViewById(R.id.txt_desc)).setVisibility(View.VISIBLE);
        ((TextView) findViewById(R.id.iismgmt_display_name).findViewById(R.id.txt_field)).setText(R.string.field_title_iismgmt_display_name);
        ((TextView) findViewById(R.id.lnl_schedule_template).findViewById(R.id.txt_field)).setText(R.string.field_title_scheduletemplate);
        edt_display_name.setHint(R.string.hint_displayname);
        ((TextView) findViewById(R.id.configure_notice_info).findViewById(R.id.txt_title)).setText(_mContext.getString(R.string.field_title_configure_notice_info));
        ((TextView) findViewById(R.id.swh_applyhost_monitorseting).findViewById(R.id.txt_field)).setText(_mContext.getString(R.string.field_server_apply_monitor_settings));

        ((TextView) findViewById(R.id.last_modify_title).findViewById(R.id.txt_title)).setText(R.string.field_title_lastinfo);
        ((TextView) findViewById(R.id.last_modify_user).findViewById(R.id.txt_field)).setText(R.string.field_modify_user);
        ((TextView) findViewById(R.id.last_modify_date).findViewById(R.id.txt_field)).setText(R.string.field_modify_date);

        // Optional area
        ((TextView) findViewById(R.id.edt_account).findViewById(R.id.txt_field)).setText(_mContext.getString(R.string.field_smtp_account));
        ((TextView) findViewById(R.id.edt_password).findViewById(R.id.txt_field)).setText(_mContext.getString(R.string.field_smtp_paw));
        ((TextView) findViewById(R.id.smtpmgmt_mailfrom_optional).findViewById(R.id.txt_field)).setText(_mContext.getString(R.string.field_smtp_mailfrom));
        ((TextView) findViewById(R.id.smtpmgmt_mailto_optional).findViewById(R.id.txt_field)).setText(_mContext.getString(R.string.field_smtp_mailto));

        // The server field is shown but cannot be edited or focused. Its text comes only from the
        // loaded ServerIP or from ServiceInfo, and it also names the cache entry.
        edt_application_pool.setEnabled(false);
        edt_application_pool.setFocusable(false);

        if (findViewById(R.id.lnl_schedule_template) != null) {
            // Opens the schedule template picker through changePage(Class), which validates the
            // port first and uses request code 13. The answer is handled in onActivityResult.
            findViewById(R.id.lnl_schedule_template).setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    changePage(ScheduleTemplate_SelectContent.class);
                }
            });
        }

        ((Switch) findViewById(R.id.swh_applyhost_monitorseting).findViewById(R.id.swh_active)).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // With "apply host monitor settings" on, the per-entry settings block is hidden,
                // and the switch state is saved as ApplyServerSetting "Y" or "N".
                findViewById(R.id.lnl_settings_content).setVisibility(
                        isChecked ? View.GONE : View.VISIBLE);
            }
        });

        // serverName holds the ServerSeqId extra as text. It prefixes every cache key and is
        // parsed with Integer.parseInt in onSaveEvent, so it must be a decimal number.
        serverName = getIntent().getExtras().getString("ServerSeqId");
        serviceSeqId = getIntent().getExtras().getInt("ServiceSeqId", -1);

        // The RPA views and listeners must exist before either fill branch below touches them.
        onShowContent_RPA();

        if (!isCreateMode) {
            showProcess(_mContext.getString(R.string.title_footer_message_loaddata));
            Start(new Thread(new Runnable() {
                @Override
                public void run() {
                    final JSONObject mReturnJson;
                    try {
                        // Runs on a worker thread. For serviceSeqId 42 in edit mode the path is
                        // "ServiceInfos/?ServiceSeqId=42&GetMode=GetSettingDetail"; view mode
                        // sends only "ServiceInfos/?ServiceSeqId=42".
                        mReturnJson = onCallAPIProcess(ICommonFunction.httpType.Get, "ServiceInfos/?ServiceSeqId=" + serviceSeqId + (!isViewMode ? "&GetMode=GetSettingDetail" : ""), null);
                        // A failed load has already hidden the progress and shown its error; the
                        // screen stays unloaded and Back closes it without a result.
                        if (mReturnJson.has("Error"))
                            return;
                        final String strMessage = mReturnJson.toString();
                        // The cache is read on the worker thread, under the key built from
                        // serverName and the orgFileName taken from the intent.
                        final String tmpConfig = read(serverName + orgFileName, monitorType);

                        _mHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                // A fresh model is the fallback when the reply cannot be parsed,
                                // so the fields below then show that model's defaults.
                                _iismgmtCofigModel tmpModel = new _iismgmtCofigModel();

                                if (!tmpConfig.equals("") || !strMessage.equals("")) {
                                    JSONArray jsonArray = new JSONArray();
                                    try {

                                        // Only the first element of "Result" is used. The parsed
                                        // model is cached under serverName plus its raw ServerIP
                                        // and its own monitor type, which is the key the next
                                        // changePage or onSaveEvent reads through orgFileName.
                                        jsonArray = new JSONObject(strMessage).getJSONArray("Result");
                                        tmpModel = gson.fromJson(jsonArray.getJSONObject(0).toString(), _iismgmtCofigModel.class);
                                        save(tmpModel, "", serverName + tmpModel.getServerIP(), tmpModel.getMonitorType());

                                    } catch (Exception e) {
                                        CommonFunction.putWarnLog(e);
                                    }
                                    // From here on, orgFileName is the unstripped ServerIP that
                                    // matches the cache key just written.
                                    orgFileName = tmpModel.getServerIP();

                                    ((TextView) findViewById(R.id.iismgmt_last_check_time).findViewById(R.id.txt_value)).setText(tmpModel.getLastCheckTime());
                                    ((TextView) findViewById(R.id.iismgmt_last_check_excute_status).findViewById(R.id.txt_value)).setText(tmpModel.getLastExcuteStatus());
                                    ((TextView) findViewById(R.id.iismgmt_last_check_status).findViewById(R.id.txt_value)).setText(tmpModel.getLastStatus());
                                    ((TextView) findViewById(R.id.iismgmt_last_check_response_time).findViewById(R.id.txt_value)).setText(String.valueOf(tmpModel.getLastResponseTime()));
                                    ((TextView) findViewById(R.id.iismgmt_last_check_message).findViewById(R.id.txt_value)).setText(tmpModel.getLastMessage());
                                    setLastMessageClick(R.id.iismgmt_last_check_message, tmpModel.getDisplayServiceName(), tmpModel.getLastMessage());
                                    edt_application_pool.setText(orgFileName);
                                    ((Switch) findViewById(R.id.iismgmt_auto_start).findViewById(R.id.swh_active)).setChecked(tmpModel
                                            .getEnableSsl());

                                    edt_display_name.setText(tmpModel.getDisplayServiceName());
                                    edt_port.setText(tmpModel.getSMTPPort());
                                    edt_account.setText(tmpModel.getSMTPAccount());
                                    edt_password.setText(tmpModel.getSMTPPWD());
                                    edt_mailfrom.setText(tmpModel.getSentAcc());
                                    edt_mailto.setText(tmpModel.getReceiveAcc());
                                    ((TextView) findViewById(R.id.last_modify_user).findViewById(R.id.txt_value)).setText(tmpModel.getModifyUser());
                                    ((TextView) findViewById(R.id.last_modify_date).findViewById(R.id.txt_value)).setText(tmpModel.getModifyDate());

                                    // The loaded LastStatus sets the run, stop and recycle
                                    // buttons; see setActionButtons for the three cases.
                                    setActionButtons(tmpModel.getLastStatus());
                                    // Monitor view (not editable)
                                    String MonitorName = tmpModel.getServerIP();
                                    txt_service_name.setText(MonitorName);
                                    txt_service_port.setText(tmpModel.getSMTPPort().toString());
                                    txt_service_mailfrom.setText(tmpModel.getSentAcc().toString());
                                    txt_service_mailto.setText(tmpModel.getReceiveAcc().toString());
                                    txt_keywords.setText(tmpModel.getSkillkeywords());
                                    txt_skill.setText(tmpModel.getSkillName());
                                    RobotId = tmpModel.getRobotId();
                                    RobotName = tmpModel.getRobotName();
                                    SkillId = tmpModel.getSkillId();

                                    // The listener is removed before the loaded state is applied,
                                    // so setChecked here does not start the enable dialog or its
                                    // PUT.
                                    switch_enablerpa.setOnCheckedChangeListener(null);
                                    switch_enablerpa.setChecked(tmpModel.getEnableRPA().equals("Y"));

                                    if(tmpModel.getEnableRPA().equals("Y")){
                                        // The entry has RPA on but the account has it off, so the
                                        // switch is forced off and the skill rows are hidden.
                                        // Saving from this state sends EnableRPA "N".
                                        if(getLoginModel().getRPAEnable().equals("N")){
                                            switch_enablerpa.setChecked(false);
                                            txt_skill.setVisibility(View.GONE);
                                            configurepanel_keywords.setVisibility(View.GONE);
                                            configurepanel_campid.findViewById(R.id.txt_field2).setVisibility(View.GONE);

                                            findViewById(R.id.configurepanel_rpaenable).setOnClickListener(null);
                                        }else{
                                            txt_skill.setVisibility(View.VISIBLE);
                                            configurepanel_keywords.setVisibility(View.VISIBLE);
                                            configurepanel_campid.findViewById(R.id.txt_field2).setVisibility(View.VISIBLE);

                                            findViewById(R.id.configurepanel_rpaenable).setOnClickListener(onCheckedRPAListener);
                                        }
                                    }else {
                                        txt_skill.setVisibility(View.GONE);
                                        configurepanel_keywords.setVisibility(View.GONE);
                                        configurepanel_campid.findViewById(R.id.txt_field2).setVisibility(View.GONE);

                                        findViewById(R.id.configurepanel_rpaenable).setOnClickListener(null);
                                    }

                                    // Reattached only after the loaded state is in place, so from
                                    // here on only user taps reach the RPA listener.
                                    switch_enablerpa.setOnCheckedChangeListener(onCheckedChangeRPAListener);

                                    if (!isViewMode) {
                                        // ApplyServerSetting "Y" hides the per-entry settings and
                                        // turns the switch on; any other value shows them.
                                        boolean applyServerSetting = tmpModel.getApplyServerSetting().equals("Y");
                                        findViewById(R.id.lnl_settings_content)
                                                .setVisibility(!applyServerSetting ? View.VISIBLE : View.GONE);
                                        ((Switch) findViewById(R.id.swh_applyhost_monitorseting).findViewById(R.id.swh_active)).setChecked(applyServerSetting);

                                        ArrayList<_ScheduleTemplateModel> tmpTSModelSet = tmpModel.getTemplateScheduleModelSet();

                                        // Only a non-empty loaded list replaces the arrays. An
                                        // empty one leaves the defaults read from ServerInfo in
                                        // onCreate.
                                        if(tmpTSModelSet.size() != 0){
                                            TemplateScheduleModelSet = new JSONArray();
                                            TemplateScheduleIdSet = new JSONArray();
                                        }

                                        String tsname = "";

                                        for (int i = 0; i < tmpTSModelSet.size(); i++) {
                                            try {
                                                // Each template model is turned back into a
                                                // JSONObject through gson, so both arrays hold the
                                                // same shape that onActivityResult and onSaveEvent
                                                // read.
                                                JSONObject tmp = new JSONObject(gson.toJson(tmpTSModelSet.get(i)));

                                                TemplateScheduleModelSet.put(tmp);
                                                TemplateScheduleIdSet.put(tmp.getInt("TemplateScheduleId"));
                                            } catch (JSONException e) {
                                                e.printStackTrace();
                                            }
                                        }

                                        // Joins the template names with commas in array order. For
                                        // example, names "Daily" and "Weekend" show as
                                        // "Daily,Weekend"; an empty array leaves the row blank.
                                        for (int i = 0; i < TemplateScheduleModelSet.length(); i++) {
                                            try {
                                                JSONObject tmpModel2 = TemplateScheduleModelSet.getJSONObject(i);

                                                try {
                                                    if(!tsname.equals(""))
                                                        tsname += ",";

                                                    tsname += tmpModel2.getString("TemplateScheduleName");
                                                } catch (JSONException e) {
                                                    e.printStackTrace();
                                                }
                                            } catch (JSONException e) {
                                                e.printStackTrace();
                                            }
                                        }
                                        txt_schedule_template.setText(tsname);

                                    }

                                    // Lower-casing with Locale.ENGLISH keeps the "reader" match
                                    // independent of the device language. A reader gets every
                                    // child view disabled, and blReadMode makes onSaveEvent close
                                    // without saving.
                                    if (tmpModel.getRoleType().toLowerCase(Locale.ENGLISH).equals("reader")) {
                                        setChildEnable(_mRootView, false);
                                        blReadMode = true;
                                    }

                                    // The snapshot is taken only after every field is filled, so
                                    // the later no-change check in onSaveEvent compares against
                                    // the loaded values rather than the blank layout.
                                    savePageInfo();

                                    // Set only on this success path. Until it is true, onSaveEvent
                                    // closes the page with RESULT_CANCELED.
                                    loadFinish = true;
                                    hideProcess();
                                }
                            }
                        });
                    } catch (JSONException e) {
                        CommonFunction.putWarnLog(e);
                    }
                }
            }));
        } else {
            // Create mode fills the form synchronously on the main thread from ServiceInfo, with
            // no server call. onActivityResult also calls this path again after each picker
            // returns.
            _iismgmtCofigModel tmpModel = new _iismgmtCofigModel();
            try {
                // A parse failure leaves the fresh default model, and the fields below show its
                // defaults. On success the model is cached under serverName plus its raw ServerIP,
                // like the load path.
                tmpModel = gson.fromJson(ServiceInfo.toString(), _iismgmtCofigModel.class);
                save(tmpModel, "", serverName + tmpModel.getServerIP(), tmpModel.getMonitorType());
            } catch (Exception e) {
                CommonFunction.putWarnLog(e);
            }

            orgFileName = tmpModel.getServerIP();

            ((TextView) findViewById(R.id.iismgmt_last_check_time).findViewById(R.id.txt_value)).setText(tmpModel.getLastCheckTime());
            ((TextView) findViewById(R.id.iismgmt_last_check_excute_status).findViewById(R.id.txt_value)).setText(tmpModel.getLastExcuteStatus());
            ((TextView) findViewById(R.id.iismgmt_last_check_status).findViewById(R.id.txt_value)).setText(tmpModel.getLastStatus());
            ((TextView) findViewById(R.id.iismgmt_last_check_response_time).findViewById(R.id.txt_value)).setText(String.valueOf(tmpModel.getLastResponseTime()));
            ((TextView) findViewById(R.id.iismgmt_last_check_message).findViewById(R.id.txt_value)).setText(tmpModel.getLastMessage());
            setLastMessageClick(R.id.iismgmt_last_check_message, tmpModel.getDisplayServiceName(), tmpModel.getLastMessage());
            edt_application_pool.setText(orgFileName);
            ((Switch) findViewById(R.id.iismgmt_auto_start).findViewById(R.id.swh_active)).setChecked(tmpModel.getEnableSsl());
            edt_display_name.setText(tmpModel.getDisplayServiceName());

            edt_port.setText(tmpModel.getSMTPPort());
            edt_account.setText(tmpModel.getSMTPAccount());
            edt_password.setText(tmpModel.getSMTPPWD());
            edt_mailfrom.setText(tmpModel.getSentAcc());
            edt_mailto.setText(tmpModel.getReceiveAcc());
            ((TextView) findViewById(R.id.last_modify_user).findViewById(R.id.txt_value)).setText(tmpModel.getModifyUser());
            ((TextView) findViewById(R.id.last_modify_date).findViewById(R.id.txt_value)).setText(tmpModel.getModifyDate());

            setActionButtons(tmpModel.getLastStatus());
            // Monitor view (not editable)
            String MonitorName = tmpModel.getServerIP();
            txt_service_name.setText(MonitorName);
            txt_service_port.setText(tmpModel.getSMTPPort().toString());
            txt_service_mailfrom.setText(tmpModel.getSentAcc().toString());
            txt_service_mailto.setText(tmpModel.getReceiveAcc().toString());
            txt_keywords.setText(tmpModel.getSkillkeywords());
            txt_skill.setText(tmpModel.getSkillName());
            RobotId = tmpModel.getRobotId();
            RobotName = tmpModel.getRobotName();
            SkillId = tmpModel.getSkillId();

            switch_enablerpa.setOnCheckedChangeListener(null);
            switch_enablerpa.setChecked(tmpModel.getEnableRPA().equals("Y"));

            if(tmpModel.getEnableRPA().equals("Y")){
                if(getLoginModel().getRPAEnable().equals("N")){
                    switch_enablerpa.setChecked(false);
                    txt_skill.setVisibility(View.GONE);
                    configurepanel_keywords.setVisibility(View.GONE);
                    configurepanel_campid.findViewById(R.id.txt_field2).setVisibility(View.GONE);

                    findViewById(R.id.configurepanel_rpaenable).setOnClickListener(null);
                }else{
                    txt_skill.setVisibility(View.VISIBLE);
                    configurepanel_keywords.setVisibility(View.VISIBLE);
                    configurepanel_campid.findViewById(R.id.txt_field2).setVisibility(View.VISIBLE);

                    findViewById(R.id.configurepanel_rpaenable).setOnClickListener(onCheckedRPAListener);
                }
            }else {
                txt_skill.setVisibility(View.GONE);
                configurepanel_keywords.setVisibility(View.GONE);
                configurepanel_campid.findViewById(R.id.txt_field2).setVisibility(View.GONE);

                findViewById(R.id.configurepanel_rpaenable).setOnClickListener(null);
            }

            switch_enablerpa.setOnCheckedChangeListener(onCheckedChangeRPAListener);

            if (!isViewMode) {
                boolean applyServerSetting = tmpModel.getApplyServerSetting().equals("Y");
                findViewById(R.id.lnl_settings_content)
                        .setVisibility(!applyServerSetting ? View.VISIBLE : View.GONE);
                ((Switch) findViewById(R.id.swh_applyhost_monitorseting).findViewById(R.id.swh_active)).setChecked(applyServerSetting);

                String tsname = "";

                // Uses the template arrays as left by onCreate or by the latest picker result,
                // joined with commas as in the load path.
                for (int i = 0; i < TemplateScheduleModelSet.length(); i++) {
                    try {
                        JSONObject tmpModel2 = TemplateScheduleModelSet.getJSONObject(i);

                        try {
                            if(!tsname.equals(""))
                                tsname += ",";

                            tsname += tmpModel2.getString("TemplateScheduleName");
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                txt_schedule_template.setText(tsname);

            }

            if (tmpModel.getRoleType().toLowerCase(Locale.ENGLISH).equals("reader")) {
                setChildEnable(_mRootView, false);
                blReadMode = true;
            }

            // The snapshot is taken only on the first fill. Later refills after a picker returns
            // keep comparing against the entry as it first appeared.
            if (!loadFinish)
                savePageInfo();

            loadFinish = true;
            hideProcess();
        }
    }

    /**
     * Checks only the port. It must be non-empty and must parse as a Java int. For example, "25"
     * passes, "" gets the not-empty error and "99999999999" overflows and gets the integer error.
     * Any failing field gets focus, and the method returns true only when nothing failed.
     */
    @Override
    protected boolean RequirementValidation() {
        boolean cancel = false;
        View focusView = null;

        // Port Check
        if (edt_port.getText().toString().equals("")) {
            edt_port.setError(_mContext.getString(R.string.field_title_smtpmgmt_port) +
                    _mContext.getString(R.string.validate_notnull_notempty));
            focusView = edt_port;
            cancel = true;
        } else {
            edt_port.setError(null);

            try {
                // The parsed value is discarded; the call is made only to see whether it throws.
                Integer.parseInt(edt_port.getText().toString());
            } catch (NumberFormatException e) {
                edt_port.setError(_mContext.getString(R.string.field_title_smtpmgmt_port) +
                        _mContext.getString(R.string.validate_positive_integer));
                focusView = edt_port;
                cancel = true;
            }
        }

        // requestFocusFromTouch moves focus to the field even while the device is in touch mode.
        if (focusView != null)
            focusView.requestFocusFromTouch();

        return !cancel;
    }

    @Override
    protected void changePage(final Class m_class) {
        if(!RequirementValidation())
            return;

        Intent mIntent = new Intent(_mContext, m_class);

        try {
            String smtpServer = edt_application_pool.getText().toString().replace(".", "").replace(" ", "").replace("/", "");
            String tmpName = edt_display_name.getText().toString();
            String tmpConfig = read(serverName + orgFileName, monitorType);

            // in order to maintain the editable data.
            if (!tmpConfig.equals("")) {
                // An existing cache entry keeps its other stored values, and only the fields
                // edited on this screen plus the RPA values are overwritten before it is saved
                // under the new key.
                _iismgmtCofigModel tmpModel = gson.fromJson(tmpConfig, _iismgmtCofigModel.class);
                tmpModel.setEnableSsl(((Switch) findViewById(R.id.iismgmt_auto_start).findViewById(R.id.swh_active)).isChecked());
                tmpModel.setServerIP(edt_application_pool.getText().toString());
                tmpModel.setServerName(serverName);
                tmpModel.setSMTPAccount(edt_account.getText().toString());
                tmpModel.setSMTPPWD(edt_password.getText().toString());
                tmpModel.setSMTPPort(edt_port.getText().toString());
                tmpModel.setSentAcc(edt_mailfrom.getText().toString());
                tmpModel.setReceiveAcc(edt_mailto.getText().toString());
                tmpModel.setDisplayServiceName(tmpName);

                changePage_RPA(tmpModel);

                // orgFileName moves to the stripped name so the next read finds the entry just
                // written.
                orgFileName = smtpServer;
                save(tmpModel, "", serverName + smtpServer, monitorType);
            } else if (!smtpServer.equals("")) {
                _iismgmtCofigModel model = new _iismgmtCofigModel();
                model.setEnableSsl(((Switch) findViewById(R.id.iismgmt_auto_start).findViewById(R.id.swh_active)).isChecked());
                model.setServerIP(edt_application_pool.getText().toString());
                model.setServerName(serverName);
                model.setSMTPAccount(edt_account.getText().toString());
                model.setSMTPPWD(edt_password.getText().toString());
                model.setSMTPPort(edt_port.getText().toString());
                model.setSentAcc(edt_mailfrom.getText().toString());
                model.setReceiveAcc(edt_mailto.getText().toString());
                model.setDisplayServiceName(tmpName);

                changePage_RPA(model);


                orgFileName = smtpServer;
                save(model, "", serverName + smtpServer, model.getMonitorType());
            }

            // These extras tell the next page which host, server text, old and new cache names,
            // monitor type and service it works on.
            mIntent.putExtra("ServerSeqId", serverName);
            mIntent.putExtra("Application_Pool", smtpServer);
            mIntent.putExtra("Org_Application_Pool", orgFileName);
            mIntent.putExtra("MonitorType", monitorType);
            mIntent.putExtra("isModify", isModify);
            mIntent.putExtra("ServiceSeqId", serviceSeqId);
            mIntent.putExtra("firstTime", firstTime);

            mIntent.putExtra("ServerInfo",ServerInfo.toString());
            mIntent.putExtra("isCreateMode",isCreateMode);

            ArrayList<String> tmpTemplateScheduleIds = new ArrayList<String>();
            // getInt can throw JSONException. The outer catch then logs it, skips the remaining
            // extras and the ServiceInfo update, and the page still opens.
            for (int i = 0; i < TemplateScheduleIdSet.length(); i++) {
                tmpTemplateScheduleIds.add(String.valueOf(TemplateScheduleIdSet.getInt(i)));
            }
            mIntent.putExtra("TemplateIDs", tmpTemplateScheduleIds);

            // In create mode the edits are also written into ServiceInfo, because the refill in
            // onActivityResult rebuilds the form from it.
            if(isCreateMode){
                try {

                    ServiceInfo.put("EnableSsl", ((Switch) findViewById(R.id.iismgmt_auto_start).findViewById(R.id.swh_active)).isChecked());
                    ServiceInfo.put("SMTPPort", edt_port.getText().toString());
                    ServiceInfo.put("SMTPAccount", edt_account.getText().toString());
                    ServiceInfo.put("SMTPPWD", edt_password.getText().toString());
                    ServiceInfo.put("SentAcc", edt_mailfrom.getText().toString());
                    ServiceInfo.put("ReceiveAcc", edt_mailto.getText().toString());
                    ServiceInfo.put("ApplicationPool",edt_application_pool.getText().toString());
                    ServiceInfo.put("DisplayServiceName",tmpName);
                    ServiceInfo.put("ApplyServerSetting", ((Switch) findViewById(R.id.swh_applyhost_monitorseting).findViewById(R.id.swh_active)).isChecked() ? "Y" : "N");
                    ServiceInfo.put("EnableRPA",switch_enablerpa.isChecked()?"Y":"N");
                    ServiceInfo.put("SkillId",SkillId);
                    ServiceInfo.put("SkillName",txt_skill.getText().toString());
                    ServiceInfo.put("Skillkeywords",txt_keywords.getText().toString());
                    ServiceInfo.put("RobotId",RobotId);
                    ServiceInfo.put("RobotName",RobotName);
                } catch (JSONException e) {
                    CommonFunction.putWarnLog(e);
                }
            }
        } catch (JSONException e) {
            CommonFunction.putWarnLog(e);
        }

        // 13 is the code that onActivityResult reads for the template list returned by the
        // schedule picker.
        startActivityForResult(mIntent, 13);
    }

    @Override
    protected void changePage(final Class m_class, int reqCode) {
        if(!RequirementValidation())
            return;

        Intent mIntent = new Intent(_mContext, m_class);

        try {
            String smtpServer = edt_application_pool.getText().toString().replace(".", "").replace(" ", "").replace("/", "");
            String tmpName = edt_display_name.getText().toString();
            String tmpConfig = read(serverName + orgFileName, monitorType);

            // in order to maintain the editable data.
            if (!tmpConfig.equals("")) {
                _iismgmtCofigModel tmpModel = gson.fromJson(tmpConfig, _iismgmtCofigModel.class);
                tmpModel.setEnableSsl(((Switch) findViewById(R.id.iismgmt_auto_start).findViewById(R.id.swh_active)).isChecked());
                tmpModel.setServerIP(edt_application_pool.getText().toString());
                tmpModel.setServerName(serverName);
                tmpModel.setSMTPAccount(edt_account.getText().toString());
                tmpModel.setSMTPPWD(edt_password.getText().toString());
                tmpModel.setSMTPPort(edt_port.getText().toString());
                tmpModel.setSentAcc(edt_mailfrom.getText().toString());
                tmpModel.setReceiveAcc(edt_mailto.getText().toString());
                tmpModel.setDisplayServiceName(tmpName);

                changePage_RPA(tmpModel);

                orgFileName = smtpServer;
                save(tmpModel, "", serverName + smtpServer, monitorType);
            } else if (!smtpServer.equals("")) {
                _iismgmtCofigModel tmpModel = new _iismgmtCofigModel();
                tmpModel.setEnableSsl(((Switch) findViewById(R.id.iismgmt_auto_start).findViewById(R.id.swh_active)).isChecked());
                tmpModel.setServerIP(edt_application_pool.getText().toString());
                tmpModel.setServerName(serverName);
                tmpModel.setSMTPAccount(edt_account.getText().toString());
                tmpModel.setSMTPPWD(edt_password.getText().toString());
                tmpModel.setSMTPPort(edt_port.getText().toString());
                tmpModel.setSentAcc(edt_mailfrom.getText().toString());
                tmpModel.setReceiveAcc(edt_mailto.getText().toString());
                tmpModel.setDisplayServiceName(tmpName);

                changePage_RPA(tmpModel);

                orgFileName = smtpServer;
                save(tmpModel, "", serverName + smtpServer, tmpModel.getMonitorType());
            }

            mIntent.putExtra("ServerSeqId", serverName);
            mIntent.putExtra("Application_Pool", smtpServer);
            mIntent.putExtra("Org_Application_Pool", orgFileName);
            mIntent.putExtra("MonitorType", monitorType);
            mIntent.putExtra("isModify", isModify);
            mIntent.putExtra("ServiceSeqId", serviceSeqId);
            mIntent.putExtra("firstTime", firstTime);

            mIntent.putExtra("ServerInfo",ServerInfo.toString());
            mIntent.putExtra("isCreateMode",isCreateMode);

            ArrayList<String> tmpTemplateScheduleIds = new ArrayList<String>();
            for (int i = 0; i < TemplateScheduleIdSet.length(); i++) {
                tmpTemplateScheduleIds.add(String.valueOf(TemplateScheduleIdSet.getInt(i)));
            }
            mIntent.putExtra("TemplateIDs", tmpTemplateScheduleIds);

            if(isCreateMode){
                try {

                    ServiceInfo.put("EnableSsl", ((Switch) findViewById(R.id.iismgmt_auto_start).findViewById(R.id.swh_active)).isChecked());
                    ServiceInfo.put("SMTPPort", edt_port.getText().toString());
                    ServiceInfo.put("SMTPAccount", edt_account.getText().toString());
                    ServiceInfo.put("SMTPPWD", edt_password.getText().toString());
                    ServiceInfo.put("SentAcc", edt_mailfrom.getText().toString());
                    ServiceInfo.put("ReceiveAcc", edt_mailto.getText().toString());
                    ServiceInfo.put("ApplicationPool",edt_application_pool.getText().toString());
                    ServiceInfo.put("DisplayServiceName",tmpName);
                    ServiceInfo.put("ApplyServerSetting", ((Switch) findViewById(R.id.swh_applyhost_monitorseting).findViewById(R.id.swh_active)).isChecked() ? "Y" : "N");
                    ServiceInfo.put("EnableRPA",switch_enablerpa.isChecked()?"Y":"N");
                    ServiceInfo.put("SkillId",SkillId);
                    ServiceInfo.put("SkillName",txt_skill.getText().toString());
                    ServiceInfo.put("Skillkeywords",txt_keywords.getText().toString());
                    ServiceInfo.put("RobotId",RobotId);
                    ServiceInfo.put("RobotName",RobotName);
                } catch (JSONException e) {
                    CommonFunction.putWarnLog(e);
                }
            }
        } catch (JSONException e) {
            CommonFunction.putWarnLog(e);
        }

        // The reply comes back to onActivityResult under reqCode rather than 13.
        startActivityForResult(mIntent, reqCode);
    }

    @Override
    public void onSaveEvent() {
        // Not yet loaded, read-only, or an existing entry with no changes: the page closes with
        // RESULT_CANCELED and sends nothing. Create mode always goes on to build the result, even when
        // unchanged.
        if (!loadFinish || blReadMode || (equalPageInfo() && !isCreateMode)) {
            String smtpServer = edt_application_pool.getText().toString().replace(".", "").replace(" ", "").replace("/", "");
            deleteFile(serverName + smtpServer + monitorType + ".txt");
            setResult(RESULT_CANCELED);
            finish();
            return;
        }

        // A failed port check keeps the page open with the error shown and sends nothing.
        if(!RequirementValidation())
            return;

        // Menu clicks stay off until the PUT finishes, so a second save cannot start while one is
        // in flight. The create path finishes the page instead.
        setMenuClickEnable(false);

        final String smtpServer = edt_application_pool.getText().toString().replace(".", "").replace(" ", "").replace("/", "");
        final String tmpName = edt_display_name.getText().toString();
        _iismgmtCofigModel tmpModel = new _iismgmtCofigModel();
        String tmpConfig;

        // Starts from the cached model when one exists under the current orgFileName, so values
        // not shown on this screen, such as ServiceSeqId and the monitor settings, carry over.
        // Otherwise a fresh model is used.
        if (orgFileName != null && !orgFileName.equals("")) {
            tmpConfig = read(serverName + orgFileName, monitorType);

            if (!tmpConfig.equals("")) {
                tmpModel = gson.fromJson(tmpConfig, _iismgmtCofigModel.class);
            }
        }

        tmpModel.setEnableSsl(((Switch) findViewById(R.id.iismgmt_auto_start).findViewById(R.id.swh_active)).isChecked());
        tmpModel.setServerIP(edt_application_pool.getText().toString());

        tmpModel.setSMTPAccount(edt_account.getText().toString());
        tmpModel.setSMTPPWD(edt_password.getText().toString());
        tmpModel.setSMTPPort(edt_port.getText().toString());
        tmpModel.setSentAcc(edt_mailfrom.getText().toString());
        tmpModel.setReceiveAcc(edt_mailto.getText().toString());
        tmpModel.setServerName(serverName);
        tmpModel.setDisplayServiceName(tmpName);
        tmpModel.setApplyServerSetting(
                ((Switch) findViewById(R.id.swh_applyhost_monitorseting).findViewById(R.id.swh_active)).isChecked() ? "Y" : "N");
        // The merged model is cached under the stripped server name before the request. A failed
        // PUT therefore keeps the edits cached while the page stays open.
        save(tmpModel, "", serverName + smtpServer, tmpModel.getMonitorType());

        final _ServiceInfosModel serviceInfosModel = new _ServiceInfosModel();
        serviceInfosModel.setServerIP(tmpModel.getServerIP());
        // ServiceSeqId comes from the cached model; a fresh model supplies its default.
        serviceInfosModel.setServiceSeqId(tmpModel.getServiceSeqId());
        // AutoStart is always sent as "N" for this entry type.
        serviceInfosModel.setAutoStart("N");
        serviceInfosModel.setEnableSsl(tmpModel.getEnableSsl());
        serviceInfosModel.setSMTPAccount(tmpModel.getSMTPAccount());
        serviceInfosModel.setSMTPPWD(tmpModel.getSMTPPWD());
        serviceInfosModel.setSMTPPort(tmpModel.getSMTPPort());
        serviceInfosModel.setSentAcc(tmpModel.getSentAcc());
        serviceInfosModel.setReceiveAcc(tmpModel.getReceiveAcc());
        serviceInfosModel.setEnableMonitor(tmpModel.getMonitorEnable());
        // The service type is the monitorType field as text, "33" for this page, and the host id
        // is serverName parsed as an int.
        serviceInfosModel.setServiceType(String.valueOf(monitorType));
        serviceInfosModel.setServerSeqId(Integer.parseInt(serverName));
        serviceInfosModel.setDisplayServiceName(tmpModel.getDisplayServiceName());
        serviceInfosModel.setApplyServerSetting(tmpModel.getApplyServerSetting());

        onSaveEvent_RPA(serviceInfosModel);

        ArrayList<String> tmpTemplateScheduleIds = new ArrayList<String>();
        // A bad element is printed and skipped, so the id list can be shorter than the array.
        for (int i = 0; i < TemplateScheduleIdSet.length(); i++) {

            try {
                tmpTemplateScheduleIds.add(String.valueOf(TemplateScheduleIdSet.getInt(i)));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        serviceInfosModel.setTemplateScheduleIdSet(tmpTemplateScheduleIds);

        // For an existing entry, the page closes with RESULT_SAVED and its cache file is removed only
        // when the PUT reply is non-null and has no "Error" key. Otherwise the page stays open and
        // the menu is re-enabled.
        if(!isCreateMode){
            // The model is serialised on the main thread, so the worker sends a fixed snapshot of
            // the form.
            final String jsonData = gson.toJson(serviceInfosModel);
            showProcess(_mContext.getString(R.string.title_footer_message_savedata));
            Start(new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        // The PUT targets the serviceSeqId read from the intent, not the one
                        // copied into the body.
                        JSONObject mReturnJson = onCallAPIProcess(ICommonFunction.httpType.Put, "ServiceInfos/" + serviceSeqId,new JSONObject(jsonData));

                        if (mReturnJson != null && !mReturnJson.has("Error")) {
                            // Only a successful PUT removes the cached copy and closes the page
                            // with RESULT_SAVED.
                            deleteFile(serverName + smtpServer + monitorType + ".txt");
                            _mHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    setResult(RESULT_SAVED);
                                    finish();
                                }
                            });
                        } else {
                            // On failure the progress is hidden and a notice is shown. The page
                            // and its cache stay as they are so the user can retry.
                            _mHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    hideProcess();
                                    showNoticeDialog(_mContext.getString(R.string.app_name), _mContext.getString(R.string.field_setting_fail));
                                }
                            });
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    // Runs on the worker thread after either outcome, re-enabling the menu even
                    // when the success path has already posted finish.
                    setMenuClickEnable(true);
                }
            }));
        }else {
            ArrayList<_ScheduleTemplateModel> tmpTemplateScheduleModel = new ArrayList<_ScheduleTemplateModel>();
            for (int i = 0; i < TemplateScheduleModelSet.length(); i++) {
                try {
                    // getString returns each stored object's JSON text, which gson turns back into
                    // a template model. A bad element is printed and skipped.
                    _ScheduleTemplateModel smodel = gson.fromJson(TemplateScheduleModelSet.getString(i), _ScheduleTemplateModel.class);
                    tmpTemplateScheduleModel.add(smodel);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            serviceInfosModel.setTemplateScheduleModelSet(tmpTemplateScheduleModel);

            // Default display name when none was entered
            if(tmpModel.getDisplayServiceName().equals(""))
                serviceInfosModel.setDisplayServiceName(tmpModel.getServerIP() + "_" + tmpModel.getSMTPPort().toString() + "_SMTP");
            else
                serviceInfosModel.setDisplayServiceName(tmpModel.getDisplayServiceName());

            // The caller receives the whole entry as gson JSON under "ServiceInfo" plus the list
            // position it passed in. No server call is made in create mode.
            Intent intent = new Intent();
            intent.putExtra("ServiceInfo", gson.toJson(serviceInfosModel));
            intent.putExtra("ServicePosition",ServicePosition);
            setResult(RESULT_OK,intent);
            finish();
        }
    }

    @Override
    protected void resumeActionAfterAlert() {
        // isAction is set by start, stop and recycle. While it is set, one alert is absorbed and
        // the flag is cleared. With no action pending, the page drops its cache file and closes
        // with RESULT_ERROR.
        if (!isAction) {
            String smtpServer = edt_application_pool.getText().toString().replace(".", "").replace(" ", "").replace("/", "");
            deleteFile(serverName + smtpServer + monitorType + ".txt");
            setResult(RESULT_ERROR);
            finish();
            return;
        } else {
            // Clearing the flag means only the first alert after an action is absorbed; the next
            // one closes the page.
            isAction = false;
        }
    }

    @Override
    public void onDeleteEvent() {
        try {
            // Only asks for confirmation; the deletion itself runs in showSimpleDialogResult when
            // the answer arrives with this title id.
            showSimpleDialog(R.string.menu_title_delete, R.string.alert_confirmcancel_message);
        } catch (Exception e) {
            // 902 is passed as is to showErrorDialog with the exception message, and no delete is
            // attempted.
            showErrorDialog("Error", e.getMessage(), 902);
            return;
        }
    }

    @Override
    protected void onCancelDialog(int titleID) {
        // Cancelling a start, stop or recycle prompt puts the buttons back to the state that made
        // that prompt possible. Start is enabled only when stopped, and stop and recycle only when
        // started.
        super.onCancelDialog(titleID);
        switch (titleID) {
            case R.string.alert_title_start:
                setActionButtons("Stopped");
                break;
            case R.string.alert_title_stop:
                setActionButtons("Started");
                break;
            case R.string.alert_title_recycle:
                setActionButtons("Started");
                break;
        }
    }

    @Override
    protected void showSimpleDialogResult(int titleID) {
        // Delete in edit mode calls DELETE ServiceInfos/{serviceSeqId} and closes with RESULT_DELETE.
        // In create mode nothing is sent; the caller gets RESULT_DELETE with the position to drop.
        switch (titleID) {
            case R.string.menu_title_delete:
                try {
                    // The cached copy is removed before the choice between server delete and local
                    // delete. It is gone even if the server DELETE later fails.
                    deleteFile(serverName + edt_application_pool.getText().toString().replace(".", "").replace(" ", "").replace("/", "") + monitorType + ".txt");
                } catch (Exception e) {
                    CommonFunction.putWarnLog(e);
                }
                // An existing entry is deleted on the server. The page closes with RESULT_DELETE
                // only when the reply is non-null without "Error"; otherwise a notice is shown and
                // the page stays open.
                if(!isCreateMode){
                    showProcess(_mContext.getString(R.string.title_footer_message_deletedata));
                    Start(new Thread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                final JSONObject mReturnJson = onCallAPIProcess(ICommonFunction.httpType.Delete, "ServiceInfos/" + serviceSeqId, null);
                                _mHandler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        hideProcess();
                                        if (mReturnJson != null && !mReturnJson.has("Error")) {
                                            setResult(RESULT_DELETE);
                                            finish();
                                        } else {
                                            showNoticeDialog(_mContext.getString(R.string.app_name), _mContext.getString(R.string.field_setting_fail));
                                        }
                                    }
                                });
                            } catch (JSONException e) {
                                CommonFunction.putWarnLog(e);
                            }
                        }
                    }));
                }else {
                    // A create-mode entry exists only on the caller's side, so the caller gets its
                    // position under "DeleteServicePosition" and removes it itself.
                    Intent intent = new Intent();
                    intent.putExtra("DeleteServicePosition", ServicePosition);
                    setResult(RESULT_DELETE,intent);
                    finish();
                }

                break;
            case R.string.alert_title_start:
                ((ImageButton) findViewById(R.id.iismgmt_action).findViewById(R.id.btn_run)).setEnabled(false);
                try {
                    final JSONObject doAction = new JSONObject();
                    // The action body is {"ServiceId": serviceSeqId, "Action": "start"}, posted to
                    // "IISAppPools". Stop and recycle send the same shape with their own action
                    // word.
                    doAction.put("ServiceId", serviceSeqId);
                    doAction.put("Action", "start");

                    // Set before the request so resumeActionAfterAlert absorbs the next alert
                    // instead of closing the page.
                    isAction = true;
                    showProcess(_mContext.getString(R.string.alert_running));
                    Start(new Thread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                final JSONObject returnJson = onCallAPIProcess(ICommonFunction.httpType.Post, "IISAppPools", doAction);
                                _mHandler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        hideProcess();

                                        // A null reply or one with "Error" puts the buttons back
                                        // to Stopped; otherwise a toast says the command was sent.
                                        if (returnJson == null || returnJson.has("Error"))
                                            setActionButtons("Stopped");
                                        else
                                            Toast.makeText(_mContext, R.string.alert_sendandwait, Toast.LENGTH_SHORT).show();
                                    }
                                });
                            } catch (JSONException e) {
                                CommonFunction.putWarnLog(e);
                            }
                        }
                    }));
                } catch (JSONException e) {
                    CommonFunction.putWarnLog(e);
                }
                break;
            case R.string.alert_title_stop:
                ((ImageButton) findViewById(R.id.iismgmt_action).findViewById(R.id.btn_stop)).setEnabled(false);
                try {
                    final JSONObject doAction = new JSONObject();
                    doAction.put("ServiceId", serviceSeqId);
                    doAction.put("Action", "stop");

                    isAction = true;
                    showProcess(_mContext.getString(R.string.alert_running));
                    Start(new Thread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                final JSONObject returnJson = onCallAPIProcess(ICommonFunction.httpType.Post, "IISAppPools", doAction);
                                _mHandler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        hideProcess();

                                        if (returnJson == null || returnJson.has("Error"))
                                            setActionButtons("Started");
                                        else
                                            Toast.makeText(_mContext, R.string.alert_sendandwait, Toast.LENGTH_SHORT).show();
                                    }
                                });
                            } catch (JSONException e) {
                                CommonFunction.putWarnLog(e);
                            }
                        }
                    }));
                } catch (JSONException e) {
                    CommonFunction.putWarnLog(e);
                }
                break;
            case R.string.alert_title_recycle:
                // Recycle disables no button first. A failure only resets the buttons to Started.
                try {
                    final JSONObject doAction = new JSONObject();
                    doAction.put("ServiceId", serviceSeqId);
                    doAction.put("Action", "recycle");

                    isAction = true;
                    showProcess(_mContext.getString(R.string.alert_running));
                    Start(new Thread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                final JSONObject returnJson = onCallAPIProcess(ICommonFunction.httpType.Post, "IISAppPools", doAction);
                                _mHandler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        hideProcess();

                                        if (returnJson == null || returnJson.has("Error"))
                                            setActionButtons("Started");
                                        else
                                            Toast.makeText(_mContext, R.string.alert_sendandwait, Toast.LENGTH_SHORT).show();
                                    }
                                });
                            } catch (JSONException e) {
                                CommonFunction.putWarnLog(e);
                            }
                        }
                    }));
                } catch (JSONException e) {
                    CommonFunction.putWarnLog(e);
                }
                break;
        }
    }

    /**
     * Holds the ServerSeqId extra as text. It is joined into every cache key and parsed as the
     * host id on save.
     */
    private String serverName;
    /**
     * Defaults to -1 when the extra is missing. It is used in the load, save and delete paths and
     * in the action bodies.
     */
    private int serviceSeqId;

    /**
     * Passed to child pages as "isModify"; this page does not change it.
     */
    private boolean isModify = true;
    /**
     * Used as the monitor type in read, save and cache file names, and sent as the ServiceType
     * text on save.
     */
    private int monitorType = 33;
    /**
     * Suffix of the current cache key. It starts as the "Application_Pool" extra, becomes the
     * loaded ServerIP, then the stripped server text after each changePage.
     */
    private String orgFileName;
    /**
     * Passed to child pages as "firstTime"; this page does not change it.
     */
    private boolean firstTime = false;
    /**
     * Becomes true only after a fill branch of onShowContent completes. Until then, saving only
     * closes the page.
     */
    private boolean loadFinish = false;
    /**
     * Set by each start, stop or recycle request and cleared by the next resumeActionAfterAlert.
     */
    private boolean isAction = false;
    /**
     * Set for the "reader" role. Any save then closes the page with RESULT_CANCELED.
     */
    private boolean blReadMode = false;

    EditText edt_display_name;

    EditText edt_application_pool;

    TextView txt_service_name;
    TextView txt_service_port;
    TextView txt_service_mailfrom;
    TextView txt_service_mailto;
    TextView txt_schedule_template;

    /**
     * The caller's list row for this entry, or -1 when none was given. It is returned in the
     * create-mode save and delete results.
     */
    private int ServicePosition = -1;

    @Override
    public void onCovertData(JSONObject ret) throws JSONException {
        onCovertData_RPA(ret);
    }

    /**
     * Maps a status string to the three action buttons. "Started" enables stop and recycle and
     * disables run, and "Stopped" does the reverse. Any other value, such as "Unknown" or "",
     * disables all three. Each button's icon switches to its matching enabled or disabled
     * drawable.
     */
    public void setActionButtons(String status) {
        if (status.equals("Started")) {
            ((ImageButton) findViewById(R.id.iismgmt_action).findViewById(R.id.btn_run)).setEnabled(false);
            ((ImageButton) findViewById(R.id.iismgmt_action).findViewById(R.id.btn_stop)).setEnabled(true);
            ((ImageButton) findViewById(R.id.iismgmt_action).findViewById(R.id.btn_recycle)).setEnabled(true);

            ((ImageButton) findViewById(R.id.iismgmt_action).findViewById(R.id.btn_run)).setImageResource(R.drawable.ic_btn_play_disable);
            ((ImageButton) findViewById(R.id.iismgmt_action).findViewById(R.id.btn_stop)).setImageResource(R.drawable.ic_btn_stop);
            ((ImageButton) findViewById(R.id.iismgmt_action).findViewById(R.id.btn_recycle)).setImageResource(R.drawable.ic_btn_recycle);
        } else if (status.equals("Stopped")) {
            ((ImageButton) findViewById(R.id.iismgmt_action).findViewById(R.id.btn_run)).setEnabled(true);
            ((ImageButton) findViewById(R.id.iismgmt_action).findViewById(R.id.btn_stop)).setEnabled(false);
            ((ImageButton) findViewById(R.id.iismgmt_action).findViewById(R.id.btn_recycle)).setEnabled(false);

            ((ImageButton) findViewById(R.id.iismgmt_action).findViewById(R.id.btn_run)).setImageResource(R.drawable.ic_btn_play);
            ((ImageButton) findViewById(R.id.iismgmt_action).findViewById(R.id.btn_stop)).setImageResource(R.drawable.ic_btn_stop_disable);
            ((ImageButton) findViewById(R.id.iismgmt_action).findViewById(R.id.btn_recycle)).setImageResource(R.drawable.ic_btn_recycle_disable);
        } else {
            ((ImageButton) findViewById(R.id.iismgmt_action).findViewById(R.id.btn_run)).setEnabled(false);
            ((ImageButton) findViewById(R.id.iismgmt_action).findViewById(R.id.btn_stop)).setEnabled(false);
            ((ImageButton) findViewById(R.id.iismgmt_action).findViewById(R.id.btn_recycle)).setEnabled(false);

            ((ImageButton) findViewById(R.id.iismgmt_action).findViewById(R.id.btn_run)).setImageResource(R.drawable.ic_btn_play_disable);
            ((ImageButton) findViewById(R.id.iismgmt_action).findViewById(R.id.btn_stop)).setImageResource(R.drawable.ic_btn_stop_disable);
            ((ImageButton) findViewById(R.id.iismgmt_action).findViewById(R.id.btn_recycle)).setImageResource(R.drawable.ic_btn_recycle_disable);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only RESULT_OK replies that carry data are handled. Request 13 comes from
        // changePage(Class); REQUEST_SELECT_SKILL_DETAIL comes from the RPA skill picker.
        if (resultCode == RESULT_OK && data != null) {
            // Both branches replace state only when their marker extra is present, so a reply
            // without it leaves the form untouched.
            switch (requestCode) {
                case 13:
                    if (data.hasExtra("TemplateScheduleStringArray")) {

                        // The new selection replaces the old one completely and keeps the order
                        // the picker returned.
                        TemplateScheduleIdSet = new JSONArray();
                        TemplateScheduleModelSet = new JSONArray();

                        String tsname = "";
                        String[] tmpTemplates = data.getStringArrayExtra("TemplateScheduleStringArray");
                        // Each string is one template object. A malformed one is printed and
                        // skipped, and the rest of the list is still read.
                        for (int i = 0; i < tmpTemplates.length; i++) {
                            try {

                                JSONObject tmp = new JSONObject(tmpTemplates[i]);

                                TemplateScheduleModelSet.put(tmp);

                                TemplateScheduleIdSet.put(tmp.getInt("TemplateScheduleId"));

                                if(!tsname.equals(""))
                                    tsname += ",";

                                tsname += tmp.getString("TemplateScheduleName");
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                        // Shows the joined names, for example "Daily,Weekend", or clears the row
                        // when the list is empty.
                        txt_schedule_template.setText(tsname);
                    }

                    break;

                case REQUEST_SELECT_SKILL_DETAIL:
                    // Only a reply that carries "robot_id" changes the skill. The name, keywords,
                    // skill id, robot id and robot name are all replaced together.
                    if(data.hasExtra("robot_id")){
                        txt_skill.setText(data.getStringExtra("robot_skill_name"));
                        txt_keywords.setText(data.getStringExtra("robot_skill_keywords"));
                        SkillId = data.getStringExtra("robot_skill");
                        RobotId = data.getStringExtra("robot_id");
                        RobotName = data.getStringExtra("robot_name");

                        try {

                            // The chosen skill and the current switch state are copied into
                            // ServiceInfo, so the create-mode refill below shows them.
                            ServiceInfo.put("EnableRPA",switch_enablerpa.isChecked()?"Y":"N");
                            ServiceInfo.put("SkillId",SkillId);
                            ServiceInfo.put("SkillName",txt_skill.getText().toString());
                            ServiceInfo.put("Skillkeywords",txt_keywords.getText().toString());
                            ServiceInfo.put("RobotId",RobotId);
                            ServiceInfo.put("RobotName",RobotName);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                    break;
            }

            // In create mode every field is rebuilt from ServiceInfo, so edits survive a trip to
            // another page only through what changePage and the REQUEST_SELECT_SKILL_DETAIL branch wrote into ServiceInfo.
            if(isCreateMode)
                onShowContent();
        }
    }
}
