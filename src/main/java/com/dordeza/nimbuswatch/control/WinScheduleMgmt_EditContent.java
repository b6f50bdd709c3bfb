/*
 * Lets the user view, edit or create one Windows scheduled-task monitor entry for a server, as an
 * Android screen. onCreate reads the server and service JSON from the Intent. onShowContent then
 * fills the form, from the ServiceInfos API on a worker thread for an existing service or from the
 * passed ServiceInfo in create mode. Between pages the form lives in a local copy written with
 * save, keyed by serverName plus a suffix held in orgFileName. onSaveEvent PUTs the service, or in
 * create mode returns it to the caller. The run, stop and restart buttons POST actions to
 * WindowsServices.
 */
package com.dordeza.nimbuswatch.control;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.InputType;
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

/**
 * Three modes come from Intent extras: view (read-only summary), edit (existing service) and
 * create (not yet on the server). The RPA switch section and the template list are shared by all
 * modes, and the local file copy carries edits between this page and the pickers it opens.
 */
public class WinScheduleMgmt_EditContent extends _editEventMenu implements IContentEditEvent {
    /**
     * Server record from the ServerInfo extra. Its TemplateScheduleModelSet seeds the template
     * lists, its ServerName becomes the service's server IP on save, and the whole object is
     * forwarded to every page opened by changePage.
     */
    private JSONObject ServerInfo;
    /**
     * Service record passed by the caller, or null when the ServiceInfo extra is absent. In create
     * mode it is the only source of the form's values, so changePage and onActivityResult write
     * the user's edits back into it before onShowContent redraws the form.
     */
    JSONObject ServiceInfo;
    /**
     * Template models and their ids are kept as two arrays in the same order, e.g. models with
     * TemplateScheduleId 3 and 7 give the id array [3,7]. The create-mode, load and picker paths
     * replace both arrays together.
     */
    private JSONArray TemplateScheduleModelSet;
    private JSONArray TemplateScheduleIdSet;

    /**
     * Never changed in this class; only forwarded to the next page as the isModify extra.
     */
    private boolean isModify = true;
    /**
     * Fixed at 6. It is the type argument for every read and save, part of every local file name,
     * and gives the ServiceType string "06" on save.
     */
    private int monitorType = 6;
    /**
     * Holds the ServerSeqId extra, not a name. It prefixes every local copy key and is parsed with
     * Integer.parseInt on save, so it must be a decimal integer string by then.
     */
    private String serverName;
    /**
     * From the ServiceSeqId int extra, 0 when absent. Every ServiceInfos and WindowsServices
     * request for this service is built from it.
     */
    private int serviceSeqId;
    /**
     * Key suffix of the most recently saved local copy. It starts as the Application_Pool extra,
     * becomes the server IP without dots after a fill, and becomes the stripped schedule name
     * after changePage, so each read finds the latest copy.
     */
    private String orgFileName;
    /**
     * Never changed here; only forwarded as the firstTime extra.
     */
    private boolean firstTime = false;
    /**
     * Set once the form has been filled. Until then onSaveEvent discards instead of saving; in
     * create mode it also stops savePageInfo from running again on a redraw.
     */
    private boolean loadFinish = false;

    /**
     * True from the moment a start, stop or restart request is prepared until
     * resumeActionAfterAlert clears it.
     */
    private boolean isAction = false;
    /**
     * From the isCreateMode extra. The service is not yet on the server, so no GET, PUT or DELETE
     * is made for it, and save and delete results go back to the caller through Intent extras.
     */
    private boolean isCreateMode;

    /**
     * Set when the loaded RoleType is reader in any letter case; onSaveEvent then only discards
     * the local copy and closes.
     */
    private boolean blReadMode = false;
    /**
     * From the isViewMode extra. It hides the edit sections and the delete menu item and drops
     * GetMode from the load request.
     */
    private boolean isViewMode;
    /**
     * The caller's list position, -1 unless the ServiceInfo extra is present and carries a
     * ServicePosition. It is echoed back in create-mode save and delete results.
     */
    private int ServicePosition = -1;


    /**
     * Containers for the RPA switch row and the keywords row; their visibility follows the RPA
     * switch and the account setting.
     */
    View configurepanel_campid, configurepanel_keywords;


    EditText
            edt_schedule_name, edt_schedule_path, edt_schedule_execute_time, edt_service_display_name,
            txt_keywords;

    TextView
            txt_last_checktime, txt_last_excute_staus, txt_last_staus, txt_last_responsetime, txt_last_message,
            txt_skill,
            txt_schedule_template, txt_service_name, txt_service_path,
            txt_service_execute_time;

    ImageButton btn_run, btn_stop, btn_refresh;

    /**
     * Its state becomes EnableRPA "Y" or "N" in the save model, the local copy and, in create
     * mode, ServiceInfo.
     */
    Switch switch_enablerpa;

    /**
     * Robot and skill identity from the last load or skill pick. They start empty; a fill or a
     * pick overwrites them.
     */
    String RobotId = "", RobotName = "", SkillId = "";

    /**
     * setContentView must come first, as every findViewById below depends on it. The extras and
     * template arrays are read before onShowContent, because its create branch and template join
     * read ServiceInfo and TemplateScheduleModelSet.
     */
    @Override
    protected void onCreate() {
        setContentView(R.layout.content_winschedulemgmt_editpanel);

        isCreateMode = getIntent().getBooleanExtra("isCreateMode", false);
        try {
            ServerInfo = new JSONObject(getIntent().getStringExtra("ServerInfo"));
            if (getIntent().hasExtra("ServiceInfo")) {
                ServiceInfo = new JSONObject(getIntent().getStringExtra("ServiceInfo"));
                this.ServicePosition = getIntent().getIntExtra("ServicePosition", -1);
            }

            // isNull is true for a missing key and for JSON null alike, so each array stays null
            // unless the server record carries it.
            if (!ServerInfo.isNull("TemplateScheduleModelSet"))
                TemplateScheduleModelSet = ServerInfo.getJSONArray("TemplateScheduleModelSet");
            if (!ServerInfo.isNull("TemplateScheduleIdSet"))
                TemplateScheduleIdSet = ServerInfo.getJSONArray("TemplateScheduleIdSet");

            // A new service brings its own template list, which overrides the server's. The id
            // array is rebuilt from each model's TemplateScheduleId, e.g. entries with ids 3 and 7
            // give [3,7]. An empty array keeps the server's lists. A missing key throws
            // JSONException, which the catch below logs, ending this block.
            if (isCreateMode) {
                JSONArray jsonArray = ServiceInfo.getJSONArray("TemplateScheduleModelSet");
                if (jsonArray != null && jsonArray.length() != 0) {
                    TemplateScheduleModelSet = jsonArray;
                    TemplateScheduleIdSet = new JSONArray();
                    for (int i = 0; i < jsonArray.length(); i++) {
                        TemplateScheduleIdSet.put(jsonArray.getJSONObject(i).getInt("TemplateScheduleId"));
                    }
                }
            }

        } catch (JSONException e) {
            // JSON errors above are only logged, and onCreate carries on with whatever fields were
            // set before the failure.
            CommonFunction.putWarnLog(e);
        }

        isViewMode = getIntent().getBooleanExtra("isViewMode", false);

        Bundle bundle = getIntent().getExtras();
        // The Application_Pool extra is the first key suffix used to look up a local copy.
        orgFileName = bundle.getString("Application_Pool");
        // The title shows the display name only for an existing service opened in view mode;
        // create and edit keep the default title.
        if (!isCreateMode && isViewMode && ServiceInfo != null && ServiceInfo.has("DisplayServiceName")) {
            try {
                setTitle(ServiceInfo.getString("DisplayServiceName"));
            } catch (JSONException e) {
                CommonFunction.putWarnLog(e);
            }
        }
        onShowDirection();
        onShowContent();

    }

    /**
     * Delete is hidden in view mode. findItem can return null when the menu has no such item,
     * hence the check. Returning true keeps the menu shown.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);
        if (isViewMode) {
            MenuItem mMenuItem = menu.findItem(R.id.action_content_delete);
            if (mMenuItem != null)
                mMenuItem.setVisible(false);
        }

        return true;
    }


    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {

        } else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {

        }

    }

    @Override
    public void onShowDirection() {
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {


        } else if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {

        }
    }

    /**
     * Sets the RPA labels, caches the RPA views and builds both RPA listeners. It does not attach
     * onCheckedChangeRPAListener; the fill code in onShowContent does that after setting the
     * switch from data, so that setting it does not fire the listener.
     */
    public void onShowContent_RPA() {

        ((TextView) findViewById(R.id.configurepanel_rpaenable).findViewById(R.id.txt_field)).setText(_mContext.getString(R.string.field_setting_rpaevent));
        ((TextView) findViewById(R.id.configurepanel_rpaenable).findViewById(R.id.txt_field2)).setText(_mContext.getString(R.string.field_setting_skill));


        ((TextView) findViewById(R.id.configurepanel_keywords).findViewById(R.id.txt_field)).setText(_mContext.getString(R.string.field_setting_keywords));


        configurepanel_campid = findViewById(R.id.configurepanel_rpaenable);

        configurepanel_keywords = findViewById(R.id.configurepanel_keywords);

        switch_enablerpa = (Switch) configurepanel_campid.findViewById(R.id.swh_active);


        // Opens the skill picker with REQUEST_SELECT_SKILL_DETAIL. Its result is handled in onActivityResult.
        onCheckedRPAListener = new View.OnClickListener() {

            @Override
            public void onClick(View view) {

                changePage(RPADetailContent_SelectList.class, REQUEST_SELECT_SKILL_DETAIL);

            }
        };

        txt_keywords = ((EditText) configurepanel_keywords.findViewById(R.id.edt_value));
        txt_skill = ((TextView) configurepanel_campid.findViewById(R.id.txt_value));

        // The whole RPA section is shown only when the stored RPAEnable value contains "Y";
        // otherwise it is gone for every mode.
        if (cf.read(_mContext, "RPAEnable", 103).contains("Y"))
            findViewById(R.id.other_setting_content2).setVisibility(View.VISIBLE);
        else
            findViewById(R.id.other_setting_content2).setVisibility(View.GONE);

        // Reacts to the user's toggles. In every branch below, the switch is changed in code only
        // with this listener detached; otherwise the change would re-enter here and could reopen
        // the enable dialog.
        onCheckedChangeRPAListener = new CompoundButton.OnCheckedChangeListener() {


            @Override
            public void onCheckedChanged(final CompoundButton buttonView,
                                         final boolean isChecked) {
                // The work is posted back to _mHandler, so every view change below runs on
                // _mHandler's thread even though it starts from a new thread.
                Start(new Thread(new Runnable() {

                    @Override
                    public void run() {
                        _mHandler.post(new Runnable() {

                            @Override
                            public void run() {

                                if (isChecked) {
                                    // Turning the switch on needs RPA enabled on the user's
                                    // account. If the account's RPAEnable is "N", the user must
                                    // confirm enabling it first.
                                    if (getLoginModel().getRPAEnable().equals("N")) {


                                        showSimpleDialog(R.string.field_setting_enablerpa, R.string.field_setting_enablerpa_desc,
                                                new _dialogCommonFunction.dialogSimpleCallback() {

                                                    @Override
                                                    public void onOkClick() {
                                                        // Only an existing service updates the account here.
                                                        // In create mode OK only shows the skill rows and
                                                        // the switch stays on.
                                                        if (!isCreateMode) {
                                                            showProcess(_mContext.getString(R.string.title_footer_message_savedata));

                                                            // The switch is disabled and detached while the
                                                            // account update runs, so further taps cannot start
                                                            // a second request.
                                                            buttonView.setEnabled(false);
                                                            buttonView.setOnCheckedChangeListener(null);
                                                            Start(new Thread(new Runnable() {

                                                                @Override
                                                                public void run() {

                                                                    try {
                                                                        _loginModel lm = getLoginModel();
                                                                        lm.setRPAEnable("Y");
                                                                        lm.setCAMPID(lm.getCAMPID());

                                                                        // Sends the whole login model, with RPAEnable set to
                                                                        // "Y", as JSON to users/<UserSeqId>. A null result,
                                                                        // or one with an Error key, counts as failure.
                                                                        JSONObject returnJson = onCallAPIProcess(ICommonFunction.httpType.Put, "users/" + lm.getUserSeqId(), new JSONObject(gson.toJson(lm)));
                                                                        if (returnJson != null && !returnJson.has("Error")) {
                                                                            try {
                                                                                lm.setRPAEnable("Y");
                                                                                // The account change is stored locally only after
                                                                                // the server has accepted it.
                                                                                saveLoginModel(lm);


                                                                                _mHandler.post(new Runnable() {
                                                                                    @Override
                                                                                    public void run() {

                                                                                        txt_skill.setVisibility(View.VISIBLE);
                                                                                        configurepanel_keywords.setVisibility(View.VISIBLE);
                                                                                        configurepanel_campid.findViewById(R.id.txt_field2).setVisibility(View.VISIBLE);
                                                                                        findViewById(R.id.configurepanel_rpaenable).setOnClickListener(onCheckedRPAListener);

                                                                                        // Re-applies the on state with the listener
                                                                                        // detached, then enables the switch and re-arms the
                                                                                        // listener.
                                                                                        buttonView.setOnCheckedChangeListener(null);
                                                                                        buttonView.setChecked(isChecked);
                                                                                        buttonView.setEnabled(true);
                                                                                        buttonView.setOnCheckedChangeListener(onCheckedChangeRPAListener);

                                                                                    }
                                                                                });
                                                                            } catch (
                                                                                    Exception ignored
                                                                                    ) {
                                                                                CommonFunction.putWarnLog(ignored);
                                                                            }
                                                                        } else {
                                                                            _mHandler.post(new Runnable() {
                                                                                @Override
                                                                                public void run() {

                                                                                    // On failure the switch flips back to off without
                                                                                    // firing the listener, and a notice reports the
                                                                                    // failed setting.
                                                                                    buttonView.setOnCheckedChangeListener(null);
                                                                                    buttonView.setChecked(!isChecked);
                                                                                    buttonView.setOnCheckedChangeListener(onCheckedChangeRPAListener);
                                                                                    buttonView.setEnabled(true);
                                                                                    showNoticeDialog(_mContext.getString(R.string.app_name), _mContext.getString(R.string.field_setting_fail));
                                                                                }
                                                                            });

                                                                        }
                                                                        hideProcess();
                                                                    } catch (JSONException ignored) {
                                                                        CommonFunction.putWarnLog(ignored);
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
                                                        // Cancel undoes the toggle silently and leaves the
                                                        // account unchanged.
                                                        buttonView.setOnCheckedChangeListener(null);
                                                        buttonView.setChecked(!isChecked);
                                                        buttonView.setOnCheckedChangeListener(onCheckedChangeRPAListener);
                                                    }
                                                }

                                        );


                                    } else {
                                        // The account already has RPA enabled, so only the skill
                                        // rows and the row tap that opens the picker need to be
                                        // shown.
                                        txt_skill.setVisibility(View.VISIBLE);
                                        configurepanel_keywords.setVisibility(View.VISIBLE);
                                        configurepanel_campid.findViewById(R.id.txt_field2).setVisibility(View.VISIBLE);
                                        findViewById(R.id.configurepanel_rpaenable).setOnClickListener(onCheckedRPAListener);

                                    }

                                } else {
                                    // Off hides the skill name, its label and the keywords, and
                                    // stops row taps from opening the picker. The skill values
                                    // stay in the fields and are still saved.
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

    /**
     * Both are built in onShowContent_RPA, which must run before any code that attaches them.
     */
    View.OnClickListener onCheckedRPAListener;
    CompoundButton.OnCheckedChangeListener onCheckedChangeRPAListener;

    /**
     * Copies the RPA state into the model sent on save. The skill name and keywords come from the
     * views; the ids come from the fields set by a load or a pick.
     */
    public void onSaveEvent_RPA(_ServiceInfosModel sm) {
        sm.setEnableRPA(switch_enablerpa.isChecked() ? "Y" : "N");
        sm.setRobotId(RobotId);
        sm.setRobotName(RobotName);
        sm.setSkillId(SkillId);
        sm.setSkillName(txt_skill.getText().toString());
        sm.setSkillkeywords(txt_keywords.getText().toString());
    }


    /**
     * getString throws JSONException for any missing key, which goes on to the caller and leaves
     * the later fields unchanged.
     */
    public void onCovertData_RPA(JSONObject monitor) throws JSONException {
        txt_skill.setText(monitor.getString("SkillName"));
        txt_keywords.setText(monitor.getString("Skillkeywords"));

        RobotId = monitor.getString("RobotId");
        RobotName = monitor.getString("RobotName");
        SkillId = monitor.getString("SkillId");

    }


    /**
     * The same copy as onSaveEvent_RPA, but into the local config model, so a picker round trip
     * keeps the RPA edits.
     */
    protected void changePage_RPA(_iismgmtCofigModel dm) {
        dm.setSkillId(SkillId);
        dm.setSkillName(txt_skill.getText().toString());
        dm.setSkillkeywords(txt_keywords.getText().toString());

        dm.setRobotId(RobotId);
        dm.setRobotName(RobotName);
        dm.setEnableRPA(switch_enablerpa.isChecked() ? "Y" : "N");

    }


    /**
     * Builds the whole form, then fills it. Existing services load from the server on a worker
     * thread; new ones are filled from ServiceInfo at once. In create mode onActivityResult calls
     * this again, which repeats the setup and refills the form from ServiceInfo.
     */
    @Override
    public void onShowContent() {
        // View mode shows only the read-only summary block; the settings blocks and the retry hint
        // are hidden.
        if (isViewMode) {
            findViewById(R.id.setting_content).setVisibility(View.GONE);

            findViewById(R.id.other_setting_content).setVisibility(View.GONE);

            findViewById(R.id.monitor_content).setVisibility(View.VISIBLE);

            findViewById(R.id.hint_retry_message).setVisibility(View.GONE);

            ((TextView) findViewById(R.id.monitor_content_title).findViewById(R.id.txt_title))
                    .setText(R.string.title_monitorlist);
            ((TextView) findViewById(R.id.service_name).findViewById(R.id.txt_field))
                    .setText(R.string.title_service_name);
            ((TextView) findViewById(R.id.service_path).findViewById(R.id.txt_field))
                    .setText(R.string.field_title_winschedulemgmt_schedule_path);
            ((TextView) findViewById(R.id.service_execute_time).findViewById(R.id.txt_field))
                    .setText(R.string.title_windows_schedule_execute_time);
        } else {
            // Edit mode hides the last-check block. Last-modified info is shown only for an
            // existing service, since a new one has none.
            findViewById(R.id.last_info_content).setVisibility(View.GONE);
            if (!isCreateMode)
                findViewById(R.id.last_modify).setVisibility(View.VISIBLE);
            else
                findViewById(R.id.last_modify).setVisibility(View.GONE);

        }
        // The template value view and the run, stop and restart bar are hidden in every mode; the
        // buttons are still wired below.
        findViewById(R.id.lnl_schedule_template).findViewById(R.id.txt_value).setVisibility(View.GONE);
        findViewById(R.id.winschedulemgmt_action).setVisibility(View.GONE);

        ((TextView) findViewById(R.id.winschedulemgmt_last_check_info)
                .findViewById(R.id.txt_title)).setText(R.string.field_title_last_check_info);

        ((TextView) findViewById(R.id.hint_winschedulemgmt_last_check_info).findViewById(
                R.id.txt_hint)).setText(_mContext
                .getString(R.string.hint_last_check_info));

        ((TextView) findViewById(R.id.winschedulemgmt_last_check_time)
                .findViewById(R.id.txt_field)).setText(R.string.field_title_last_check_time);

        ((TextView) findViewById(R.id.winschedulemgmt_last_check_excute_status).findViewById(
                R.id.txt_field)).setText(R.string.field_excute_status);

        ((TextView) findViewById(R.id.winschedulemgmt_last_check_status)
                .findViewById(R.id.txt_field)).setText(R.string.field_title_last_check_status);

        ((TextView) findViewById(R.id.winschedulemgmt_last_check_response_time).findViewById(
                R.id.txt_field)).setText(R.string.field_title_last_check_response_time);

        ((TextView) findViewById(R.id.winschedulemgmt_last_check_message).findViewById(
                R.id.txt_field)).setText(R.string.field_title_last_check_message);

        ((TextView) findViewById(R.id.setting_info).findViewById(R.id.txt_title))
                .setText(R.string.title_winschedulemgmt_monitorlist);

        ((TextView) findViewById(R.id.winschedulemgmt_schedule_name).findViewById(R.id.txt_field))
                .setText(R.string.field_title_winschedulemgmt_schedule_name);

        ((TextView) findViewById(R.id.winschedulemgmt_schedule_path).findViewById(R.id.txt_field))
                .setText(R.string.field_title_winschedulemgmt_schedule_path);

        ((TextView) findViewById(R.id.winschedulemgmt_display_name).findViewById(R.id.txt_field))
                .setText(R.string.field_title_winschedulemgmt_display_name);

        ((TextView) findViewById(R.id.winschedulemgmt_schedule_execute_time)
                .findViewById(R.id.txt_field)).setText(
                _mContext
                        .getString(R.string.title_windows_schedule_execute_time)
                        + "("
                        + _mContext
                        .getString(R.string.field_spinner_iismgmt_mins) + ")");

        ((TextView) findViewById(R.id.winschedulemgmt_schedule_hint).findViewById(
                R.id.txt_hint))
                .setText(R.string.hint_windows_schedule_execute_time);

        ((TextView) findViewById(R.id.lnl_schedule_template).findViewById(R.id.txt_field)).setText(R.string.field_title_scheduletemplate);



        ((TextView) findViewById(R.id.configure_notice_info).findViewById(R.id.txt_title))
                .setText(_mContext
                        .getString(R.string.field_title_configure_notice_info));

        ((TextView) findViewById(R.id.swh_applyhost_monitorseting)
                .findViewById(R.id.txt_field))
                .setText(_mContext
                        .getString(R.string.field_server_apply_monitor_settings));

        ((TextView) findViewById(R.id.hint_retry_message)
                .findViewById(R.id.txt_hint)).setText(_mContext
                .getString(R.string.field_notretry));

        ((TextView) findViewById(R.id.hint_other_message).findViewById(
                R.id.txt_hint)).setText(_mContext
                .getString(R.string.hint_monitortime));

        ((TextView) findViewById(R.id.last_modify_title)
                .findViewById(R.id.txt_title))
                .setText(R.string.field_title_lastinfo);

        ((TextView) findViewById(R.id.last_modify_user)
                .findViewById(R.id.txt_field))
                .setText(R.string.field_modify_user);

        ((TextView) findViewById(R.id.last_modify_date)
                .findViewById(R.id.txt_field))
                .setText(R.string.field_modify_date);

        // The value views are cached only after the labels are set; the fill code, onCovertData
        // and the handlers use these fields.
        txt_last_checktime = ((TextView) findViewById(R.id.winschedulemgmt_last_check_time)
                .findViewById(R.id.txt_value));
        txt_last_excute_staus = ((TextView) findViewById(R.id.winschedulemgmt_last_check_excute_status)
                .findViewById(R.id.txt_value));
        txt_last_staus = ((TextView) findViewById(R.id.winschedulemgmt_last_check_status)
                .findViewById(R.id.txt_value));
        txt_last_responsetime = ((TextView) findViewById(R.id.winschedulemgmt_last_check_response_time)
                .findViewById(R.id.txt_value));
        txt_last_message = ((TextView) findViewById(R.id.winschedulemgmt_last_check_message)
                .findViewById(R.id.txt_value));

        edt_schedule_name = ((EditText) findViewById(R.id.winschedulemgmt_schedule_name)
                .findViewById(R.id.edt_value));

        edt_schedule_path = ((EditText) findViewById(R.id.winschedulemgmt_schedule_path)
                .findViewById(R.id.edt_value));

        edt_schedule_execute_time = ((EditText) findViewById(R.id.winschedulemgmt_schedule_execute_time)
                .findViewById(R.id.edt_value));

        edt_service_display_name = ((EditText) findViewById(R.id.winschedulemgmt_display_name)
                .findViewById(R.id.edt_value));

        txt_schedule_template = ((TextView) findViewById(R.id.lnl_schedule_template).findViewById(R.id.txt_field));

        txt_service_name = ((TextView) findViewById(R.id.service_name)
                .findViewById(R.id.txt_value));
        txt_service_path = ((TextView) findViewById(R.id.service_path)
                .findViewById(R.id.txt_value));
        txt_service_execute_time = ((TextView) findViewById(R.id.service_execute_time)
                .findViewById(R.id.txt_value));

        // Caps are 100 characters for the schedule name and for the execute time, and 50 for the
        // display name.
        edt_schedule_name.setFilters(new InputFilter[]{new InputFilter.LengthFilter(
                100)}); // 設定最大長度
        edt_service_display_name.setFilters(new InputFilter[]{new InputFilter.LengthFilter(
                50)}); // 設定最大長度
        edt_schedule_execute_time.setFilters(new InputFilter[]{new InputFilter.LengthFilter(
                100)}); // 設定最大長度

        edt_service_display_name
                .setHint(R.string.hint_displayname);
        edt_schedule_path
                .setHint(R.string.hint_schedule_path);
        // This only picks a numeric keyboard; RequirementValidation still parses the value.
        edt_schedule_execute_time
                .setInputType(InputType.TYPE_CLASS_NUMBER);
        // The name and path come from the loaded record and cannot be edited. The name still keys
        // the local copy and is checked by RequirementValidation.
        edt_schedule_path.setEnabled(false);
        edt_schedule_path.setFocusable(false);
        edt_schedule_name.setEnabled(false);
        edt_schedule_name.setFocusable(false);

        edt_schedule_execute_time
                .setHint(R.string.hint_server_group_name);

        btn_run = (ImageButton) findViewById(R.id.winschedulemgmt_action).findViewById(R.id.btn_run);
        // Each action button first disables all three buttons with setActionButtons("") and asks
        // for confirmation. showSimpleDialogResult sends the request, and onCancelDialog restores
        // the buttons.
        btn_run.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setActionButtons("");
                showSimpleDialog(R.string.alert_title_start, R.string.alert_confirm_start);
            }
        });

        btn_stop = (ImageButton) findViewById(R.id.winschedulemgmt_action).findViewById(R.id.btn_stop);
        btn_stop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setActionButtons("");
                showSimpleDialog(R.string.alert_title_stop, R.string.alert_confirm_stop);
            }
        });

        btn_refresh = (ImageButton) findViewById(R.id.winschedulemgmt_action).findViewById(R.id.btn_refresh);
        btn_refresh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setActionButtons("");
                showSimpleDialog(R.string.alert_title_refresh, R.string.alert_confirm_refresh);
            }
        });

        // serverName and serviceSeqId are first set here, so none of the code above may rely on
        // them.
        Bundle bundle = getIntent().getExtras();
        serverName = bundle.getString("ServerSeqId");
        serviceSeqId = bundle.getInt("ServiceSeqId");

        // Tapping the template row opens the picker through changePage(Class), which validates and
        // saves the form first and uses request code 13.
        if (findViewById(R.id.lnl_schedule_template) != null)
            findViewById(R.id.lnl_schedule_template).setOnClickListener(
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            changePage(ScheduleTemplate_SelectContent.class);
                        }
                    });


        Switch master_active = (Switch) findViewById(R.id.swh_applyhost_monitorseting)
                .findViewById(R.id.swh_active);
        // With the server-wide settings switch on, the per-service settings block is hidden.
        // Setting the switch from loaded data also fires this listener.
        master_active.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView,
                                         boolean isChecked) {
                findViewById(R.id.lnl_settings_content).setVisibility(isChecked ? View.GONE : View.VISIBLE);

            }
        });


        // Must run before the fill code below, which uses the RPA views and listeners it sets up.
        onShowContent_RPA();


        // Existing service: the request and parsing run on a worker thread, and all view updates
        // are posted to _mHandler.
        if (!isCreateMode) {
            showProcess(_mContext.getString(R.string.title_footer_message_loaddata));
            Start(new Thread(new Runnable() {

                @Override
                public void run() {
                    try {
                        // For serviceSeqId 42 in edit mode the path is
                        // ServiceInfos/?ServiceSeqId=42&GetMode=GetSettingDetail; view mode drops
                        // the GetMode part. The response is kept as a string and parsed again on
                        // the handler thread.
                        final String strMessage = onCallAPIProcess(
                                ICommonFunction.httpType.Get,
                                "ServiceInfos/?ServiceSeqId="
                                        + serviceSeqId
                                        + (!isViewMode ? "&GetMode=GetSettingDetail" : ""),
                                null).toString();
                        // A failed load has already hidden the progress and shown the error. The screen
                        // stays unfilled, and Back closes it, as loadFinish stays false.
                        if (new JSONObject(strMessage).has("Error")) return;
                        // Reads any local copy under the current key; here it only decides,
                        // together with the response, whether the form is filled.
                        final String tmpConfig = read(serverName + orgFileName, monitorType);
                        _mHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                // dm starts as an empty model and is replaced by the first element
                                // of Result; a parse error is only logged.
                                _iismgmtCofigModel dm = new _iismgmtCofigModel();
                                if (!tmpConfig.equals("")
                                        || !strMessage.equals("")) {
                                    JSONArray jsonArray = new JSONArray();
                                    try {
                                        JSONObject jsonObject = new JSONObject(strMessage);

                                        jsonArray = jsonObject
                                                .getJSONArray("Result");
                                        dm = gson
                                                .fromJson(jsonArray
                                                        .getJSONObject(0)
                                                        .toString(),
                                                        _iismgmtCofigModel.class);

                                        save(dm,
                                                "",
                                                serverName
                                                        + dm.getServerIP().replace(
                                                        ".", ""),
                                                monitorType);
                                    } catch (Exception e1) {
                                        CommonFunction.putWarnLog(e1);
                                    }

                                    // orgFileName now points to that key, so changePage and
                                    // onSaveEvent read the copy just saved.
                                    orgFileName = dm.getServerIP().replace(
                                            ".", "");

                                    txt_last_checktime.setText(dm
                                            .getLastCheckTime());
                                    txt_last_excute_staus.setText(dm.getLastExcuteStatus());
                                    txt_last_staus.setText(dm
                                            .getLastStatus());
                                    txt_last_responsetime.setText(String
                                            .valueOf(dm.getLastResponseTime()));
                                    txt_last_message.setText(dm
                                            .getLastMessage());

                                    setLastMessageClick(
                                            R.id.winschedulemgmt_last_check_message,
                                            dm.getDisplayServiceName(),
                                            dm.getLastMessage());

                                    edt_schedule_name.setText(dm
                                            .getWindowsSchedule());
                                    edt_schedule_path.setText(dm
                                            .getWindowsSchedulePath());
                                    edt_schedule_execute_time.setText(dm
                                            .getWindowsScheduleExecuteTime());
                                    edt_service_display_name.setText(dm
                                            .getDisplayServiceName());

                                    ((TextView) findViewById(
                                            R.id.last_modify_user)
                                            .findViewById(R.id.txt_value))
                                            .setText(dm.getModifyUser());
                                    ((TextView) findViewById(
                                            R.id.last_modify_date)
                                            .findViewById(R.id.txt_value))
                                            .setText(dm.getModifyDate());

                                    // The view-mode summary repeats the name and path, and shows
                                    // the execute time as "> " plus the value plus the minutes
                                    // label, e.g. "> 15" followed by the label.
                                    txt_service_name.setText(dm
                                            .getWindowsSchedule());
                                    txt_service_path.setText(dm
                                            .getWindowsSchedulePath());
                                    txt_service_execute_time
                                            .setText("> "
                                                    + dm.getWindowsScheduleExecuteTime()
                                                    + _mContext
                                                    .getString(R.string.field_spinner_iismgmt_mins));


                                    txt_keywords.setText(dm.getSkillkeywords());
                                    txt_skill.setText(dm.getSkillName());

                                    RobotId = dm.getRobotId();
                                    RobotName = dm.getRobotName();
                                    SkillId = dm.getSkillId();


                                    // Detached so that setting the switch from data does not open
                                    // the enable dialog. It is re-attached once the row visibility
                                    // is settled.
                                    switch_enablerpa.setOnCheckedChangeListener(null);
                                    switch_enablerpa.setChecked(dm.getEnableRPA().equals("Y"));


                                    // A service saved with RPA on is shown with the switch off and
                                    // the rows hidden when the account's RPAEnable is now "N";
                                    // otherwise the rows follow the stored value.
                                    if (dm.getEnableRPA().equals("Y")) {
                                        if (getLoginModel().getRPAEnable().equals("N")) {


                                            switch_enablerpa.setChecked(false);


                                            txt_skill.setVisibility(View.GONE);
                                            configurepanel_keywords.setVisibility(View.GONE);
                                            configurepanel_campid.findViewById(R.id.txt_field2).setVisibility(View.GONE);
                                            findViewById(R.id.configurepanel_rpaenable).setOnClickListener(null);

                                        } else {

                                            txt_skill.setVisibility(View.VISIBLE);
                                            configurepanel_keywords.setVisibility(View.VISIBLE);
                                            configurepanel_campid.findViewById(R.id.txt_field2).setVisibility(View.VISIBLE);
                                            findViewById(R.id.configurepanel_rpaenable).setOnClickListener(onCheckedRPAListener);
                                        }

                                    } else {
                                        txt_skill.setVisibility(View.GONE);
                                        configurepanel_keywords.setVisibility(View.GONE);
                                        configurepanel_campid.findViewById(R.id.txt_field2).setVisibility(View.GONE);
                                        findViewById(R.id.configurepanel_rpaenable).setOnClickListener(null);

                                    }

                                    switch_enablerpa.setOnCheckedChangeListener(onCheckedChangeRPAListener);

                                    // Edit mode only: applies the server-setting switch and
                                    // rebuilds the template lists.
                                    if (!isViewMode) {
                                        boolean isChecked = dm
                                                .getApplyServerSetting()
                                                .equals("Y");
                                        findViewById(R.id.lnl_settings_content).setVisibility(
                                                isChecked ? View.GONE : View.VISIBLE);


                                        ((Switch) findViewById(R.id.swh_applyhost_monitorseting).findViewById(
                                                R.id.swh_active)).setChecked(isChecked);

                                        // The arrays are replaced only when the service has
                                        // templates. With none, the server's lists from onCreate
                                        // remain and are shown.
                                        ArrayList<_ScheduleTemplateModel> modelArrayList = dm.getTemplateScheduleModelSet();
                                        if (modelArrayList.size() != 0) {
                                            TemplateScheduleModelSet = new JSONArray();
                                            TemplateScheduleIdSet = new JSONArray();
                                        }

                                        String strTemplate = "";
                                        for (int i = 0; i < modelArrayList.size(); i++) {

                                            try {
                                                _ScheduleTemplateModel model = modelArrayList.get(i);

                                                // Each model goes through Gson to a JSONObject, so
                                                // both arrays are filled from the same parsed
                                                // object.
                                                JSONObject templateModelJson = new JSONObject(gson.toJson(model));
                                                TemplateScheduleModelSet.put(templateModelJson);
                                                TemplateScheduleIdSet.put(templateModelJson.getInt("TemplateScheduleId"));
                                            } catch (JSONException e) {
                                                e.printStackTrace();
                                            }

                                        }

                                        // Joins the names with commas in array order, e.g. Nightly
                                        // and Weekly give "Nightly,Weekly". An entry without
                                        // TemplateScheduleName is skipped.
                                        for (int i = 0; i < TemplateScheduleModelSet.length(); i++) {
                                            try {
                                                JSONObject template = TemplateScheduleModelSet
                                                        .getJSONObject(i);
                                                try {
                                                    if (!strTemplate.equals(""))
                                                        strTemplate += ",";
                                                    strTemplate += template
                                                            .getString("TemplateScheduleName");
                                                } catch (JSONException e) {
                                                    e.printStackTrace();
                                                }
                                            } catch (JSONException e) {
                                                e.printStackTrace();
                                            }
                                        }

                                        txt_schedule_template.setText(strTemplate);
                                    }

                                    // Sets run, stop and restart from LastStatus; see
                                    // setActionButtons for the mapping.
                                    setActionButtons(dm.getLastStatus());

                                    // A reader role disables every child view under _mRootView and
                                    // puts the page in read mode, so saving only discards.
                                    if (dm.getRoleType().toLowerCase(Locale.ENGLISH).equals("reader")) {
                                        setChildEnable(_mRootView, false);
                                        blReadMode = true;
                                    }

                                    // Runs after every field is filled and before loadFinish is
                                    // set, so the recorded page state is the loaded one.
                                    savePageInfo();
                                    loadFinish = true;
                                    hideProcess();
                                }

                            }
                        });
                    } catch (Exception e1) {
                        CommonFunction.putWarnLog(e1);
                    }

                }

            }));
        } else {
            // New service: the form is filled straight from ServiceInfo on the calling thread,
            // with no request.
            _iismgmtCofigModel dm = new _iismgmtCofigModel();


            try {

                dm = gson.fromJson(ServiceInfo.toString(),
                        _iismgmtCofigModel.class);

                // Saved locally under the same IP-based key as the load path, e.g. 1210005.
                save(dm,
                        "",
                        serverName
                                + dm.getServerIP().replace(
                                ".", ""),
                        monitorType);
            } catch (Exception e1) {
                CommonFunction.putWarnLog(e1);
            }

            orgFileName = dm.getServerIP().replace(
                    ".", "");

            txt_last_checktime.setText(dm
                    .getLastCheckTime());
            txt_last_excute_staus.setText(dm.getLastExcuteStatus());
            txt_last_staus.setText(dm
                    .getLastStatus());
            txt_last_responsetime.setText(String
                    .valueOf(dm.getLastResponseTime()));
            txt_last_message.setText(dm
                    .getLastMessage());

            setLastMessageClick(
                    R.id.winschedulemgmt_last_check_message,
                    dm.getDisplayServiceName(),
                    dm.getLastMessage());

            edt_schedule_name.setText(dm
                    .getWindowsSchedule());
            edt_schedule_path.setText(dm
                    .getWindowsSchedulePath());
            edt_schedule_execute_time.setText(dm
                    .getWindowsScheduleExecuteTime());
            edt_service_display_name.setText(dm
                    .getDisplayServiceName());

            ((TextView) findViewById(
                    R.id.last_modify_user)
                    .findViewById(R.id.txt_value))
                    .setText(dm.getModifyUser());
            ((TextView) findViewById(
                    R.id.last_modify_date)
                    .findViewById(R.id.txt_value))
                    .setText(dm.getModifyDate());

            txt_service_name.setText(dm
                    .getWindowsSchedule());
            txt_service_path.setText(dm
                    .getWindowsSchedulePath());
            txt_service_execute_time
                    .setText("> "
                            + dm.getWindowsScheduleExecuteTime()
                            + _mContext
                            .getString(R.string.field_spinner_iismgmt_mins));


            txt_keywords.setText(dm.getSkillkeywords());
            txt_skill.setText(dm.getSkillName());

            RobotId = dm.getRobotId();
            RobotName = dm.getRobotName();
            SkillId = dm.getSkillId();


            switch_enablerpa.setOnCheckedChangeListener(null);
            switch_enablerpa.setChecked(dm.getEnableRPA().equals("Y"));


            if (dm.getEnableRPA().equals("Y")) {
                if (getLoginModel().getRPAEnable().equals("N")) {


                    switch_enablerpa.setChecked(false);


                    txt_skill.setVisibility(View.GONE);
                    configurepanel_keywords.setVisibility(View.GONE);
                    configurepanel_campid.findViewById(R.id.txt_field2).setVisibility(View.GONE);
                    findViewById(R.id.configurepanel_rpaenable).setOnClickListener(null);

                } else {

                    txt_skill.setVisibility(View.VISIBLE);
                    configurepanel_keywords.setVisibility(View.VISIBLE);
                    configurepanel_campid.findViewById(R.id.txt_field2).setVisibility(View.VISIBLE);
                    findViewById(R.id.configurepanel_rpaenable).setOnClickListener(onCheckedRPAListener);
                }

            } else {
                txt_skill.setVisibility(View.GONE);
                configurepanel_keywords.setVisibility(View.GONE);
                configurepanel_campid.findViewById(R.id.txt_field2).setVisibility(View.GONE);
                findViewById(R.id.configurepanel_rpaenable).setOnClickListener(null);

            }

            switch_enablerpa.setOnCheckedChangeListener(onCheckedChangeRPAListener);

            if (!isViewMode) {
                boolean isChecked = dm
                        .getApplyServerSetting()
                        .equals("Y");
                findViewById(R.id.lnl_settings_content).setVisibility(
                        isChecked ? View.GONE : View.VISIBLE);


                ((Switch) findViewById(R.id.swh_applyhost_monitorseting).findViewById(
                        R.id.swh_active)).setChecked(isChecked);

                // Create mode joins the template names set by onCreate or by a picker result, in
                // the same comma format as the load path.
                String strTemplate = "";
                for (int i = 0; i < TemplateScheduleModelSet.length(); i++) {
                    try {
                        JSONObject template = TemplateScheduleModelSet
                                .getJSONObject(i);
                        try {
                            if (!strTemplate.equals(""))
                                strTemplate += ",";
                            strTemplate += template
                                    .getString("TemplateScheduleName");
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                txt_schedule_template.setText(strTemplate);
            }

            setActionButtons(dm.getLastStatus());

            if (dm.getRoleType().toLowerCase(Locale.ENGLISH).equals("reader")) {
                setChildEnable(_mRootView, false);
                blReadMode = true;
            }
            // Only the first fill records page state. Redraws after a picker returns keep the
            // original baseline, so equalPageInfo still compares against the form as first shown.
            if (!loadFinish)
                savePageInfo();
            loadFinish = true;
            hideProcess();
        }
    }

    /**
     * Opens a page with request code 13, but only after validation passes. Before leaving, the
     * form is merged into the local copy and saved again under the current schedule name, so the
     * next page and a later save see the edits.
     */
    @Override
    protected void changePage(Class c) {
        if (RequirementValidation()) {
            Intent mIntent = new Intent(getApplicationContext(), c);
            try {
                // The name with '/' and '.' removed is the key suffix, e.g. "/Tasks/Daily.v2"
                // gives "TasksDailyv2".
                String strApplicationPool = edt_schedule_name.getText()
                        .toString().replace("/", "").replace(".", "");

                String strDisplayServiceName = edt_service_display_name
                        .getText().toString();

                // Starts from the copy under the previous key, so fields this form does not edit
                // are kept. With no copy, a fresh model is saved only when the stripped name is
                // non-empty; a name made only of '/' and '.' saves nothing.
                String tmpConfig = read(serverName + orgFileName,
                        monitorType);
                if (!tmpConfig.equals("")) {
                    _iismgmtCofigModel dm = gson.fromJson(
                            tmpConfig, _iismgmtCofigModel.class);
                    dm.setWindowsSchedule(edt_schedule_name
                            .getText().toString());
                    dm.setWindowsSchedulePath(edt_schedule_path.getText()
                            .toString());
                    dm.setWindowsScheduleExecuteTime(edt_schedule_execute_time
                            .getText().toString());
                    dm.setServerName(serverName);
                    // The server IP in the copy comes from the ServerName extra, not from
                    // ServerInfo.
                    dm.setServerIP(getIntent().getStringExtra(
                            "ServerName"));
                    dm.setDisplayServiceName(strDisplayServiceName);


                    changePage_RPA(dm);

                    // orgFileName moves to the new key before saving, so later reads find this
                    // copy.
                    orgFileName = strApplicationPool;
                    save(dm, "", serverName
                            + strApplicationPool, monitorType);
                } else if (!strApplicationPool.equals("")) {
                    _iismgmtCofigModel dm = new _iismgmtCofigModel();
                    dm.setWindowsSchedule(edt_schedule_name
                            .getText().toString());
                    dm.setWindowsSchedulePath(edt_schedule_path.getText()
                            .toString());
                    dm.setWindowsScheduleExecuteTime(edt_schedule_execute_time
                            .getText().toString());
                    dm.setServerName(serverName);
                    dm.setServerIP(getIntent().getStringExtra(
                            "ServerName"));
                    dm.setDisplayServiceName(strDisplayServiceName);


                    changePage_RPA(dm);

                    orgFileName = strApplicationPool;
                    save(dm, "", serverName
                            + strApplicationPool, monitorType);
                }

                mIntent.putExtra("ServerSeqId", serverName);
                mIntent.putExtra("Application_Pool", strApplicationPool);
                mIntent.putExtra("Org_Application_Pool", orgFileName);

                // ServerInfo and the ids are forwarded so the next page works with the same server
                // and template selection.
                mIntent.putExtra("ServerInfo", ServerInfo.toString());

                mIntent.putExtra("MonitorType", monitorType);
                mIntent.putExtra("ServiceSeqId", serviceSeqId);
                mIntent.putExtra("isModify", isModify);
                mIntent.putExtra("firstTime", firstTime);
                mIntent.putExtra("isCreateMode", isCreateMode);

                // Ids are sent as strings, e.g. [3,7] becomes ["3","7"]. A getInt failure jumps to
                // the outer catch, which skips the create-mode write-back, but the page still
                // opens.
                ArrayList<String> TemplateIDs = new ArrayList<String>();
                for (int i = 0; i < TemplateScheduleIdSet.length(); i++) {
                    TemplateIDs.add(String.valueOf(TemplateScheduleIdSet
                            .getInt(i)));
                }

                mIntent.putExtra("TemplateIDs", TemplateIDs);

                // In create mode the edits go back into ServiceInfo, because onActivityResult
                // calls onShowContent, which refills the form from ServiceInfo.
                if (isCreateMode) {
                    try {
                        ServiceInfo.put("WindowsSchedule", edt_schedule_name
                                .getText().toString());
                        ServiceInfo.put("WindowsSchedulePath", edt_schedule_path
                                .getText().toString());
                        ServiceInfo.put("DisplayServiceName",
                                strDisplayServiceName);
                        ServiceInfo.put(
                                "WindowsScheduleExecuteTime",
                                edt_schedule_execute_time.getText().toString());

                        Switch master_active = (Switch) findViewById(
                                R.id.swh_applyhost_monitorseting)
                                .findViewById(R.id.swh_active);
                        ServiceInfo.put("ApplyServerSetting",
                                master_active.isChecked() ? "Y" : "N");

                        ServiceInfo.put("EnableRPA", switch_enablerpa.isChecked() ? "Y" : "N");
                        ServiceInfo.put("SkillId", SkillId);
                        ServiceInfo.put("SkillName", txt_skill.getText().toString());
                        ServiceInfo.put("Skillkeywords", txt_keywords.getText().toString());
                        ServiceInfo.put("RobotId", RobotId);
                        ServiceInfo.put("RobotName", RobotName);
                    } catch (JSONException e) {
                        CommonFunction.putWarnLog(e);
                    }
                }

            } catch (Exception e) {
                CommonFunction.putWarnLog(e);
            }

            // 13 is the request code that onActivityResult handles as a template pick.
            startActivityForResult(
                    mIntent,
                    13);
        }
    }

    /**
     * Same as changePage(Class) but with a caller-chosen request code; REQUEST_SELECT_SKILL_DETAIL is used for the skill
     * picker. In create mode the RPA fields are also written into ServiceInfo.
     */
    @Override
    protected void changePage(Class c, int requestCode) {
        if (RequirementValidation()) {
            Intent mIntent = new Intent(getApplicationContext(), c);
            try {
                String strApplicationPool = edt_schedule_name.getText()
                        .toString().replace("/", "").replace(".", "");

                String strDisplayServiceName = edt_service_display_name
                        .getText().toString();

                // The merge, key change and extras below match changePage(Class) step for step;
                // only the request code differs.
                String tmpConfig = read(serverName + orgFileName,
                        monitorType);
                if (!tmpConfig.equals("")) {
                    _iismgmtCofigModel dm = gson.fromJson(
                            tmpConfig, _iismgmtCofigModel.class);
                    dm.setWindowsSchedule(edt_schedule_name
                            .getText().toString());
                    dm.setWindowsSchedulePath(edt_schedule_path.getText()
                            .toString());
                    dm.setWindowsScheduleExecuteTime(edt_schedule_execute_time
                            .getText().toString());
                    dm.setServerName(serverName);
                    dm.setServerIP(getIntent().getStringExtra(
                            "ServerName"));
                    dm.setDisplayServiceName(strDisplayServiceName);


                    changePage_RPA(dm);

                    orgFileName = strApplicationPool;
                    save(dm, "", serverName
                            + strApplicationPool, monitorType);
                } else if (!strApplicationPool.equals("")) {
                    _iismgmtCofigModel dm = new _iismgmtCofigModel();
                    dm.setWindowsSchedule(edt_schedule_name
                            .getText().toString());
                    dm.setWindowsSchedulePath(edt_schedule_path.getText()
                            .toString());
                    dm.setWindowsScheduleExecuteTime(edt_schedule_execute_time
                            .getText().toString());
                    dm.setServerName(serverName);
                    dm.setServerIP(getIntent().getStringExtra(
                            "ServerName"));
                    dm.setDisplayServiceName(strDisplayServiceName);


                    changePage_RPA(dm);

                    orgFileName = strApplicationPool;
                    save(dm, "", serverName
                            + strApplicationPool, monitorType);
                }

                mIntent.putExtra("ServerSeqId", serverName);
                mIntent.putExtra("Application_Pool", strApplicationPool);
                mIntent.putExtra("Org_Application_Pool", orgFileName);

                mIntent.putExtra("ServerInfo", ServerInfo.toString());

                mIntent.putExtra("MonitorType", monitorType);
                mIntent.putExtra("ServiceSeqId", serviceSeqId);
                mIntent.putExtra("isModify", isModify);
                mIntent.putExtra("firstTime", firstTime);
                mIntent.putExtra("isCreateMode", isCreateMode);

                ArrayList<String> TemplateIDs = new ArrayList<String>();
                for (int i = 0; i < TemplateScheduleIdSet.length(); i++) {
                    TemplateIDs.add(String.valueOf(TemplateScheduleIdSet
                            .getInt(i)));
                }

                mIntent.putExtra("TemplateIDs", TemplateIDs);

                if (isCreateMode) {
                    try {
                        ServiceInfo.put("WindowsSchedule", edt_schedule_name
                                .getText().toString());
                        ServiceInfo.put("WindowsSchedulePath", edt_schedule_path
                                .getText().toString());
                        ServiceInfo.put("DisplayServiceName",
                                strDisplayServiceName);
                        ServiceInfo.put(
                                "WindowsScheduleExecuteTime",
                                edt_schedule_execute_time.getText().toString());

                        Switch master_active = (Switch) findViewById(
                                R.id.swh_applyhost_monitorseting)
                                .findViewById(R.id.swh_active);
                        ServiceInfo.put("ApplyServerSetting",
                                master_active.isChecked() ? "Y" : "N");

                        ServiceInfo.put("EnableRPA", switch_enablerpa.isChecked() ? "Y" : "N");
                        ServiceInfo.put("SkillId", SkillId);
                        ServiceInfo.put("SkillName", txt_skill.getText().toString());
                        ServiceInfo.put("Skillkeywords", txt_keywords.getText().toString());
                        ServiceInfo.put("RobotId", RobotId);
                        ServiceInfo.put("RobotName", RobotName);

                    } catch (JSONException e) {
                        CommonFunction.putWarnLog(e);
                    }
                }

            } catch (Exception e) {
                CommonFunction.putWarnLog(e);
            }

            // The caller's request code is passed through unchanged, so onActivityResult routes
            // the result by it.
            startActivityForResult(
                    mIntent, requestCode);
        }
    }

    /**
     * Three outcomes. When the page is not loaded or is read-only, or when an existing service is
     * unchanged, the local copy is discarded and the page cancelled. Otherwise, if validation
     * passes, the service is PUT to the server or, in create mode, returned to the caller. Failed
     * validation leaves the page open.
     */
    @Override
    public void onSaveEvent() {
        if (loadFinish && !blReadMode) {
            if (equalPageInfo() && !isCreateMode) {
                String strApplicationPool = edt_schedule_name.getText()
                        .toString().replace("/", "").replace(".", "");
                // Deletes the local copy under the current stripped name, e.g. serverName 12 and
                // "/Tasks/Daily.v2" give "12TasksDailyv26.txt".
                deleteFile(serverName + strApplicationPool + monitorType + ".txt");
                setResult(RESULT_CANCELED);
                finish();
            } else if (RequirementValidation()) {
                // Menu taps stay off while saving; only the PUT path turns them back on, after its
                // request.
                setMenuClickEnable(false);
                final String strApplicationPool = edt_schedule_name.getText()
                        .toString().replace("/", "").replace(".", "");
                _iismgmtCofigModel dm = new _iismgmtCofigModel();
                // The model starts from the copy under orgFileName, keeping fields this form does
                // not show, such as ServiceSeqId, MonitorEnable and AutoStart, which the service
                // model reads below.
                if (orgFileName != null && !orgFileName.equals("")) {
                    String tmpConfig = read(serverName + orgFileName,
                            monitorType);
                    if (!tmpConfig.equals("")) {
                        dm = gson.fromJson(
                                tmpConfig, _iismgmtCofigModel.class);
                    }
                }
                dm.setWindowsSchedule(edt_schedule_name.getText()
                        .toString());
                dm.setWindowsSchedulePath(edt_schedule_path.getText()
                        .toString());
                dm.setWindowsScheduleExecuteTime(edt_schedule_execute_time
                        .getText().toString());
                dm.setServerName(serverName);

                dm.setDisplayServiceName(edt_service_display_name.getText().toString());
                dm.setApplyServerSetting(((Switch) findViewById(R.id.swh_applyhost_monitorseting).findViewById(
                        R.id.swh_active)).isChecked() ? "Y" : "N");
                // Saved under the new key before any request, so the copy survives a failed save.
                save(dm, "", serverName + strApplicationPool, monitorType);

                _ServiceInfosModel ServiceModel = new _ServiceInfosModel();
                try {
                    ServiceModel.setServerIP(ServerInfo
                            .getString("ServerName"));
                } catch (JSONException e) {
                    CommonFunction.putWarnLog(e);
                }
                ServiceModel.setWindowsSchedule(dm.getWindowsSchedule());
                ServiceModel.setWindowsSchedulePath(dm
                        .getWindowsSchedulePath());
                ServiceModel.setWindowsScheduleExecuteTime(dm
                        .getWindowsScheduleExecuteTime());
                ServiceModel.setServiceSeqId(dm.getServiceSeqId());
                ServiceModel.setEnableMonitor(dm.getMonitorEnable());
                // ServiceType is "0" plus monitorType, i.e. "06".
                ServiceModel.setServiceType("0" + monitorType);
                ServiceModel.setAutoStart(dm.getAutoStart());
                // Throws NumberFormatException unless serverName is a decimal integer string.
                ServiceModel.setServerSeqId(Integer.parseInt(serverName));
                ServiceModel
                        .setDisplayServiceName(dm.getDisplayServiceName());
                ServiceModel
                        .setApplyServerSetting(dm.getApplyServerSetting());


                onSaveEvent_RPA(ServiceModel);

                // Ids go into the model as strings; an entry that fails getInt is skipped.
                ArrayList<String> TemplateIDs = new ArrayList<String>();
                for (int i = 0; i < TemplateScheduleIdSet.length(); i++) {
                    try {
                        TemplateIDs.add(String.valueOf(TemplateScheduleIdSet
                                .getInt(i)));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                ServiceModel.setTemplateScheduleIdSet(TemplateIDs);

                // Existing service: the model is serialized here, on the calling thread, and then
                // sent on a worker thread.
                if (!isCreateMode) {
                    final String jsonData = gson.toJson(ServiceModel);

                    showProcess(_mContext.getString(R.string.title_footer_message_savedata));

                    Start(new Thread(new Runnable() {

                        @Override
                        public void run() {

                            try {
                                JSONObject returnJson = onCallAPIProcess(
                                        ICommonFunction.httpType.Put,
                                        "ServiceInfos/" + serviceSeqId,
                                        new JSONObject(jsonData));
                                // Only a response without an "Error" key counts as success. The
                                // local copy is then dropped and RESULT_SAVED returned. Otherwise the
                                // page stays open and the menu is re-enabled below.
                                if (returnJson != null && !returnJson.has("Error")) {
                                    deleteFile(serverName + strApplicationPool + monitorType + ".txt");

                                    _mHandler.post(new Runnable() {

                                        @Override
                                        public void run() {
                                            setResult(RESULT_SAVED);
                                            finish();
                                        }
                                    });
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            // Runs on the worker thread after the request, whether it succeeded,
                            // failed or threw.
                            setMenuClickEnable(true);

                        }
                    }));
                } else {


                    // Create mode returns full template models, not only ids. getString on an
                    // object element gives its JSON text, which Gson parses back into a model.
                    ArrayList<_ScheduleTemplateModel> TemplateSchedulemodel = new ArrayList<>();
                    for (int i = 0; i < TemplateScheduleModelSet.length(); i++) {
                        try {
                            TemplateSchedulemodel.add(gson.fromJson(TemplateScheduleModelSet.getString(i), _ScheduleTemplateModel.class));
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                    ServiceModel.setTemplateScheduleModelSet(TemplateSchedulemodel);

                    // An empty display name falls back to the schedule name, e.g. "" and "Daily"
                    // give "Daily".
                    if (dm.getDisplayServiceName().equals("")) {
                        ServiceModel.setDisplayServiceName(dm.getWindowsSchedule());
                    } else {
                        ServiceModel.setDisplayServiceName(dm.getDisplayServiceName());
                    }

                    // Returns the service as JSON together with ServicePosition under RESULT_OK;
                    // nothing is sent to the server in create mode.
                    Intent intent = new Intent();
                    intent.putExtra("ServiceInfo", gson.toJson(ServiceModel));
                    intent.putExtra("ServicePosition", ServicePosition);
                    setResult(RESULT_OK, intent);
                    finish();
                }
            }
        } else {
            // Not loaded or read-only: the local copy is removed and the page closes as cancelled,
            // with no validation.
            String strApplicationPool = edt_schedule_name.getText()
                    .toString().replace("/", "").replace(".", "");
            deleteFile(serverName + strApplicationPool + monitorType + ".txt");
            setResult(RESULT_CANCELED);
            finish();
        }
    }

    /**
     * With no start, stop or restart request pending, closing the alert discards the local copy
     * and finishes with RESULT_ERROR. After such a request only isAction is cleared and the page stays
     * open.
     */
    @Override
    protected void resumeActionAfterAlert() {
        if (!isAction) {
            String strApplicationPool = edt_schedule_name.getText()
                    .toString().replace("/", "").replace(".", "");
            deleteFile(serverName + strApplicationPool + monitorType + ".txt");

            setResult(RESULT_ERROR);
            finish();
        } else
            isAction = false;
    }

    /**
     * Only asks for confirmation; the delete itself, and the removal of the local copy, run in
     * showSimpleDialogResult once the user confirms.
     */
    @Override
    public void onDeleteEvent() {
        try {
            showSimpleDialog(R.string.menu_title_delete,
                    R.string.alert_confirmcancel_message);
        } catch (Exception ex) {
            showErrorDialog(
                    "Error",
                    _mContext
                            .getString(R.string.alert_setdataerror),
                    902);
            return;
        }
    }

    /**
     * Undoes the setActionButtons("") of a button click. Start can only be tapped when Stopped,
     * and stop and restart only when Running, so those states are restored.
     */
    @Override
    protected void onCancelDialog(int requestId) {
        super.onCancelDialog(requestId);
        switch (requestId) {
            case R.string.alert_title_start:
                setActionButtons("Stopped");
                break;
            case R.string.alert_title_stop:
                setActionButtons("Running");
                break;
            case R.string.alert_title_refresh:
                setActionButtons("Running");
                break;
        }
    }

    /**
     * Runs the confirmed action picked by the dialog's title resource: delete, restart, start or
     * stop.
     */
    @Override
    protected void showSimpleDialogResult(int resID) {
        switch (resID) {
            case R.string.menu_title_delete:
                try {
                    // Failures while deleting the local copy are ignored, so the delete itself
                    // still goes ahead.
                    String strApplicationPool = edt_schedule_name.getText()
                            .toString().replace("/", "").replace(".", "");
                    deleteFile(serverName + strApplicationPool + monitorType + ".txt");

                } catch (Exception e) {

                }
                // An existing service is deleted on the server, and RESULT_DELETE is returned when the
                // response has no "Error" key.
                if (!isCreateMode) {
                    showProcess(_mContext.getString(R.string.title_footer_message_deletedata));
                    Start(new Thread(new Runnable() {

                        @Override
                        public void run() {
                            try {
                                // DELETE ServiceInfos/<id>. Only a non-null response without an
                                // Error key closes the page with RESULT_DELETE; otherwise it stays
                                // open.
                                JSONObject returnJson = onCallAPIProcess(
                                        ICommonFunction.httpType.Delete,
                                        "ServiceInfos/" + serviceSeqId,
                                        null);
                                if (returnJson != null
                                        && !returnJson.has("Error")) {
                                    setResult(RESULT_DELETE);
                                    finish();
                                }

                            } catch (JSONException e) {
                                CommonFunction.putWarnLog(e);
                            }

                        }
                    }));
                } else {
                    // A service that was never saved is removed only by the caller, which gets its
                    // position as DeleteServicePosition.
                    Intent intent = new Intent();
                    intent.putExtra("DeleteServicePosition", ServicePosition);
                    setResult(RESULT_DELETE, intent);
                    finish();
                }
                break;
            case R.string.alert_title_refresh:
                try {
                    showProcess(_mContext
                            .getString(R.string.title_footer_message_loaddata));
                    // The body looks like {"ServiceId": 42, "Action": "restart"} and is posted to
                    // WindowsServices; start and stop differ only in Action.
                    final JSONObject doAction = new JSONObject();
                    doAction.put("ServiceId", serviceSeqId);
                    doAction.put("Action", "restart");
                    // Set before sending, so an alert shown for this request leaves the page open
                    // instead of closing it with RESULT_ERROR.
                    isAction = true;

                    showProcess(_mContext.getString(R.string.alert_running));
                    Start(new Thread(new Runnable() {

                        @Override
                        public void run() {
                            try {

                                final JSONObject returnJson = onCallAPIProcess(
                                        ICommonFunction.httpType.Post,
                                        "WindowsServices", doAction);
                                _mHandler.post(new Runnable() {

                                    @Override
                                    public void run() {
                                        hideProcess();
                                        try {
                                            // On success a toast says the request was sent, and
                                            // the buttons stay disabled until new data arrives; on
                                            // failure they return to the Running state.
                                            if (returnJson != null
                                                    && !returnJson.has("Error"))
                                                Toast.makeText(getApplicationContext(), R.string.alert_sendandwait, Toast.LENGTH_SHORT).show();
                                            else
                                                setActionButtons("Running");
                                        } catch (Exception e) {
                                            CommonFunction.putWarnLog(e);
                                        }
                                        hideProcess();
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
            case R.string.alert_title_start:
                btn_run.setEnabled(false);
                try {
                    final JSONObject doAction = new JSONObject();
                    doAction.put("ServiceId", serviceSeqId);
                    doAction.put("Action", "start");
                    isAction = true;

                    showProcess(_mContext.getString(R.string.alert_running));
                    Start(new Thread(new Runnable() {

                        @Override
                        public void run() {
                            try {

                                final JSONObject returnJson = onCallAPIProcess(
                                        ICommonFunction.httpType.Post,
                                        "WindowsServices", doAction);
                                _mHandler.post(new Runnable() {

                                    @Override
                                    public void run() {
                                        hideProcess();
                                        // A failed start restores the Stopped buttons, the state
                                        // the start button was tapped from.
                                        if (returnJson != null && !returnJson.has("Error"))
                                            Toast.makeText(getApplicationContext(), R.string.alert_sendandwait, Toast.LENGTH_SHORT).show();
                                        else
                                            setActionButtons("Stopped");
                                        hideProcess();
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
                btn_stop.setEnabled(false);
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

                                final JSONObject returnJson = onCallAPIProcess(
                                        ICommonFunction.httpType.Post,
                                        "WindowsServices", doAction);
                                _mHandler.post(new Runnable() {

                                    @Override
                                    public void run() {
                                        hideProcess();
                                        // A failed stop restores the Running buttons, the state
                                        // the stop button was tapped from.
                                        if (returnJson != null && !returnJson.has("Error"))
                                            Toast.makeText(getApplicationContext(), R.string.alert_sendandwait, Toast.LENGTH_SHORT).show();
                                        else
                                            setActionButtons("Running");
                                        hideProcess();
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
     * Fills the last-check fields, schedule name, display name and execute time from a monitor
     * JSON, then the RPA part. Any missing key throws JSONException out of this method and leaves
     * the later fields unchanged.
     */
    @Override
    public void onCovertData(JSONObject monitor) throws JSONException {
        txt_last_checktime.setText(monitor.getString("LastCheckTime"));
        txt_last_excute_staus.setText(monitor.getString("LastExcuteStatus"));
        txt_last_staus.setText(monitor.getString("LastStatus"));
        txt_last_responsetime.setText(monitor.getString("LastResponseTime"));
        txt_last_message.setText(monitor.getString("LastMessage"));

        // The schedule name is read from the WindowService key of the monitor JSON.
        edt_schedule_name.setText(monitor.getString("WindowService"));

        edt_service_display_name.setText(monitor
                .getString("DisplayServiceName"));

        edt_schedule_execute_time.setText(monitor
                .getString("WindowsScheduleExecuteTime"));

        // The buttons follow the LastStatus text set just above.
        setActionButtons(txt_last_staus.getText().toString());

        onCovertData_RPA(monitor);

    }

    /**
     * Maps a status to the three buttons. "Running" enables stop and restart, "Stopped" enables
     * only run, and any other string, including the "" used while a dialog is open, disables all
     * three. The match is exact and case-sensitive, so "running" also disables all. The enabled
     * state and the icon change together.
     */
    public void setActionButtons(String status) {
        if (status.equals("Running")) {
            btn_run.setEnabled(false);
            btn_stop.setEnabled(true);
            btn_refresh.setEnabled(true);
            btn_run.setImageResource(R.drawable.ic_btn_play_disable);
            btn_stop.setImageResource(R.drawable.ic_btn_stop);
            btn_refresh.setImageResource(R.drawable.ic_btn_refresh_black);
        } else if (status.equals("Stopped")) {
            btn_run.setEnabled(true);
            btn_stop.setEnabled(false);
            btn_refresh.setEnabled(false);
            btn_run.setImageResource(R.drawable.ic_btn_play);
            btn_stop.setImageResource(R.drawable.ic_btn_stop_disable);
            btn_refresh.setImageResource(R.drawable.ic_btn_refresh_disable);
        } else {
            btn_run.setEnabled(false);
            btn_stop.setEnabled(false);
            btn_refresh.setEnabled(false);
            btn_run.setImageResource(R.drawable.ic_btn_play_disable);
            btn_stop.setImageResource(R.drawable.ic_btn_stop_disable);
            btn_refresh.setImageResource(R.drawable.ic_btn_refresh_disable);
        }
    }

    /**
     * The name must be non-empty. The execute time may be empty, but otherwise must parse with
     * Double.parseDouble, e.g. "15" and "2.5" pass and "abc" fails. Old errors are cleared first,
     * so a corrected field loses its mark. Focus goes to the first failing field, the name before
     * the time.
     */
    @Override
    protected boolean RequirementValidation() {
        boolean possible = true;
        View focusView = null;

        // Clears the old error before the check, so a name that is now filled loses its earlier
        // mark.
        edt_schedule_name.setError(null);

        if (edt_schedule_name.getText().toString().equals("")) {
            possible = false;
            edt_schedule_name
                    .setError(_mContext
                            .getString(R.string.field_title_winschedulemgmt_schedule_name)
                            + _mContext
                            .getString(R.string.validate_notnull_notempty));
            focusView = edt_schedule_name;
        }

        // An empty execute time is allowed and only has its error cleared.
        if (!edt_schedule_execute_time.getText().toString().equals("")) {
            edt_schedule_execute_time.setError(null);
            try {
                Double.parseDouble(edt_schedule_execute_time.getText()
                        .toString());
            } catch (NumberFormatException e) {
                possible = false;
                edt_schedule_execute_time
                        .setError(_mContext
                                .getString(R.string.field_title_database_validatecount)
                                + _mContext
                                .getString(R.string.validate_positive_integer));
                if (focusView == null)
                    focusView = edt_schedule_execute_time;
            }
        } else
            edt_schedule_execute_time.setError(null);

        // requestFocusFromTouch moves focus even in touch mode, so the first error is visible.
        if (focusView != null)
            focusView.requestFocusFromTouch();

        return possible;
    }

    /**
     * Only RESULT_OK with data is handled; a cancelled picker changes nothing.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == RESULT_OK && data != null) {
            switch (requestCode) {
                case 13:
                    // A template pick replaces both arrays and the shown names. An entry that
                    // fails to parse is skipped, e.g. three entries with one bad one leave two.
                    // Without the extra, the current lists are kept.
                    if (data.hasExtra("TemplateScheduleStringArray")) {
                        TemplateScheduleIdSet = new JSONArray();
                        TemplateScheduleModelSet = new JSONArray();

                        String[] strArray = data.getStringArrayExtra("TemplateScheduleStringArray");
                        String strTemplate = "";
                        for (int i = 0; i < strArray.length; i++) {
                            try {
                                JSONObject templateModelJson = new JSONObject(strArray[i]);

                                TemplateScheduleModelSet.put(templateModelJson);
                                TemplateScheduleIdSet.put(templateModelJson.getInt("TemplateScheduleId"));

                                if (!strTemplate.equals(""))
                                    strTemplate += ",";
                                strTemplate += templateModelJson
                                        .getString("TemplateScheduleName");

                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }

                        txt_schedule_template.setText(strTemplate);
                    }

                    break;

                // A skill pick sets the shown skill name and keywords and the stored robot and
                // skill ids; a result without robot_id is ignored.
                case REQUEST_SELECT_SKILL_DETAIL:
                    if (data.hasExtra("robot_id")) {

                        txt_skill.setText(data.getStringExtra("robot_skill_name"));
                        txt_keywords.setText(data.getStringExtra("robot_skill_keywords"));

                        SkillId = data.getStringExtra("robot_skill");
                        RobotId = data.getStringExtra("robot_id");
                        RobotName = data.getStringExtra("robot_name");


                        // The pick is also written into ServiceInfo, so the create-mode redraw
                        // below shows it.
                        try {
                            ServiceInfo.put("EnableRPA", switch_enablerpa.isChecked() ? "Y" : "N");
                            ServiceInfo.put("SkillId", SkillId);
                            ServiceInfo.put("SkillName", txt_skill.getText().toString());
                            ServiceInfo.put("Skillkeywords", txt_keywords.getText().toString());
                            ServiceInfo.put("RobotId", RobotId);
                            ServiceInfo.put("RobotName", RobotName);

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }


                    }
                    break;
            }

            // Create mode redraws the whole form from ServiceInfo, which is why picks and edits
            // were stored there; an existing service keeps its form as it is.
            if (isCreateMode) {
                onShowContent();
            }
        }
    }
}
