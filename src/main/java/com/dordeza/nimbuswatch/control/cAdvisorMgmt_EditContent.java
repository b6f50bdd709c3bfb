/*
 * An Android screen that creates, edits or shows one monitor of type monitorType on a server. The
 * monitor's settings are a port, a threshold and operator, a performance item, a container, a list
 * of server addresses, schedule templates and RPA skill choices. onCreate reads ServerInfo, an
 * optional ServiceInfo and the mode flags from the intent. onShowContent then fills the form, from
 * a background GET for an existing service or from ServiceInfo in create mode. The form is
 * mirrored into a local draft through save/read, keyed by serverName plus a suffix built from the
 * selected performance label; the draft is deleted when the screen closes by save, discard, delete
 * or error. onSaveEvent either PUTs the service and finishes, or in create mode hands the built
 * model back to the caller. In create mode, onActivityResult rebuilds the form after each
 * sub-screen returns.
 */
package com.dordeza.nimbuswatch.control;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Handler;
import android.text.InputFilter;
import android.text.InputType;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.Switch;
import android.widget.TextView;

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

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The IContentEditEvent hooks (onShowContent, onSaveEvent, onDeleteEvent, onCovertData,
 * onShowDirection) are the entry points the base menu class drives; everything else here serves
 * them.
 */
public class cAdvisorMgmt_EditContent extends _editEventMenu implements IContentEditEvent {
    /**
     * The five txt_last_* views are display-only, filled from the loaded model in onShowContent or
     * from flat JSON in onCovertData; nothing here reads them back when saving.
     */
    TextView txt_last_checktime;
    TextView txt_last_excute_staus;
    TextView txt_last_staus;
    TextView txt_last_responsetime;
    TextView txt_last_message;
    /**
     * edt_port and edt_threshold are the two fields RequirementValidation checks, so a save or
     * page change is blocked while either is empty.
     */
    EditText edt_port;
    EditText edt_display_name;
    EditText edt_serverip;
    EditText edt_threshold;
    /**
     * edt_container is a TextView, not an EditText, so the user cannot type into it; it is set
     * from the model, from onCovertData, or from the RequestValue of a request-104 result.
     */
    TextView edt_container;
    /**
     * switch_enablerpa has its listener detached whenever code sets its state, so that loading or
     * reverting it does not run onCheckedChangeRPAListener and open the enable dialog.
     */
    Switch switch_enablerpa;
    Spinner sp_limit_operator;
    Spinner sp_performance_items;
    TextView txt_schedule_template;
    TextView txt_skill;
    TextView txt_service_name;
    TextView txt_service_threshold;
    EditText txt_keywords;
    /**
     * configurepanel_campid is the RPA row holding the switch, the skill text and txt_field2;
     * despite its name it is the configurepanel_rpaenable view.
     */
    View configurepanel_campid;
    View configurepanel_keywords;
    /**
     * Both listeners are built in onShowContent_RPA; the checked-change listener is only attached
     * at the end of the load code, after the switch has its saved state.
     */
    CompoundButton.OnCheckedChangeListener onCheckedChangeRPAListener;
    View.OnClickListener onCheckedRPAListener;
    /**
     * Taken from the ServiceSeqId extra with -1 when absent; it is used in the load query and in
     * the PUT and DELETE paths ServiceInfos/<id>.
     */
    private int serviceSeqId;
    /**
     * Holds the ServerSeqId extra, not a name; it prefixes every draft key and file name, and
     * onSaveEvent passes it to Integer.parseInt, so it must be a decimal integer there.
     */
    private String serverName;
    /**
     * isModify and firstTime are only forwarded as intent extras by both changePage overloads.
     */
    private boolean isModify = true;
    private boolean isViewMode;
    private boolean isCreateMode;
    /**
     * Suffix of the draft key under which the current draft was last saved; it starts from the
     * Application_Pool extra and is replaced after the edit-mode load and whenever changePage
     * re-saves the draft.
     */
    private String orgFileName;
    /**
     * Passed to every read and save, appended to draft file names before .txt, and sent as the
     * ServiceType string on save.
     */
    private int monitorType = 38;
    /**
     * The six labels are in a fixed order, and that order must match both mappings: positions 0 to
     * 5 stand for total_cpu_usage, usage_per_core, memory, disk_io, network and filesystem in the
     * load and save code.
     */
    private ArrayList<String> performance_items;
    private boolean firstTime = false;
    /**
     * Stays false until a load has filled the form; onSaveEvent then discards instead of saving,
     * and in create mode a true value stops onShowContent from re-adding rows and resetting the
     * baseline on rebuild.
     */
    private boolean loadFinish = false;
    /**
     * Set when the loaded role is reader; onSaveEvent then takes the discard path, so a reader can
     * never PUT changes from this screen.
     */
    private boolean blReadMode = false;
    /**
     * Read by onSaveEvent as an extra reason to save even when equalPageInfo reports no change.
     */
    private boolean blBodyChange = false;
    /**
     * The caller's list position for this service, -1 when not given; create-mode results return
     * it as ServicePosition or DeleteServicePosition.
     */
    private int ServicePosition = -1;
    private boolean isLoadedHeaders = false;
    /**
     * Operator order gives positions 0 ">", 1 "=", 2 "<", matching the load mapping (unknown text
     * falls to 2) and the save mapping.
     */
    private ArrayList<String> operators = new ArrayList<String>() {
        {
            add(">");
            add("=");
            add("<");
        }
    };
    /**
     * Parsed from the required ServerInfo extra; its ServerName value becomes the saved ServerIP,
     * and the whole object is forwarded as a string to sub-screens.
     */
    private JSONObject ServerInfo;
    /**
     * Present only when the intent carries ServiceInfo; in create mode it is the source the form
     * is rebuilt from, so current display name, apply setting and RPA choices are written into it
     * before leaving and on return.
     */
    JSONObject ServiceInfo;
    /**
     * webpostmgmt_conditions holds one removable row per server address;
     * webpostmgmt_success_conditions is the input row whose click adds the typed address.
     */
    LinearLayout webpostmgmt_conditions;
    LinearLayout webpostmgmt_success_conditions;
    private ArrayList<Integer> DeleteConditionIDList;
    /**
     * Maps a row ID to its address text and is the only source of cAdvisorServer on save; being a
     * HashMap, the saved list follows its iteration order rather than the order rows were added.
     */
    private HashMap<Integer, String> ConditionDataMapString;
    /**
     * Parallel arrays: the IDs are sent on save and to sub-screens as TemplateIDs, while the
     * models supply the names shown in txt_schedule_template; both stay null when ServerInfo has
     * them null and no create-mode defaults replace them.
     */
    private JSONArray TemplateScheduleIdSet;
    private JSONArray TemplateScheduleModelSet;
    /**
     * RPA robot and skill IDs start empty and are set by the load code, onCovertData_RPA or the
     * skill selector result.
     */
    String RobotId = "";
    String RobotName = "";
    String SkillId = "";

    @Override
    protected void onCreate() {
        // The layout must be set before any findViewById call in onShowContent.
        setContentView(R.layout.content_cadvisormgmt_editpanel);

        // Created on the UI thread, so runnables posted from the worker threads below touch views
        // on that thread.
        _mHandler = new Handler();

        // Labels are read from resources, so the draft suffix built from the selected item depends
        // on the device language.
        performance_items = new ArrayList<String>();
        performance_items.add(_mContext.getString(R.string.field__spinner_cadvisormgmt_performance_total_usage));
        performance_items.add(_mContext.getString(R.string.field__spinner_cadvisormgmt_performance_usage));
        performance_items.add(_mContext.getString(R.string.field__spinner_cadvisormgmt_performance_memory));
        performance_items.add(_mContext.getString(R.string.field__spinner_cadvisormgmt_performance_disk));
        performance_items.add(_mContext.getString(R.string.field__spinner_cadvisormgmt_performance_network));
        performance_items.add(_mContext.getString(R.string.field__spinner_cadvisormgmt_performance_filesystem));

        DeleteConditionIDList = new ArrayList<Integer>();
        ConditionDataMapString = new HashMap<Integer, String>();

        // View mode hides editing; create mode means no server record exists yet, so nothing is
        // fetched and the result goes back to the caller instead of being PUT.
        isViewMode = getIntent().getBooleanExtra("isViewMode", false);
        isCreateMode = getIntent().getBooleanExtra("isCreateMode", false);

        // A JSONException here is only logged, so the screen goes on with whatever fields were set
        // before the failing call.
        try {
            ServerInfo = new JSONObject(getIntent().getStringExtra("ServerInfo"));
            if (getIntent().hasExtra("ServiceInfo")) {
                ServiceInfo = new JSONObject(getIntent().getStringExtra("ServiceInfo"));
                ServicePosition = getIntent().getIntExtra("ServicePosition", -1);
            }
            // isNull is true both for a missing key and for a JSON null, so either leaves the
            // field unset here.
            if (!ServerInfo.isNull("TemplateScheduleModelSet"))
                TemplateScheduleModelSet = ServerInfo.getJSONArray("TemplateScheduleModelSet");
            if (!ServerInfo.isNull("TemplateScheduleIdSet"))
                TemplateScheduleIdSet = ServerInfo.getJSONArray("TemplateScheduleIdSet");

            // In create mode a non-empty TemplateScheduleModelSet in ServiceInfo overrides the
            // server's sets, and the ID array is rebuilt from each model; for example, models with
            // TemplateScheduleId 5 and 9 give TemplateScheduleIdSet [5,9].
            if (isCreateMode) {
                JSONArray DefaultTemplateScheduleModelSet = ServiceInfo.getJSONArray("TemplateScheduleModelSet");
                if (DefaultTemplateScheduleModelSet != null && DefaultTemplateScheduleModelSet.length() != 0) {
                    TemplateScheduleModelSet = DefaultTemplateScheduleModelSet;
                    TemplateScheduleIdSet = new JSONArray();
                    for (int iCount = 0; iCount < DefaultTemplateScheduleModelSet.length(); iCount++) {
                        JSONObject scheduledata = DefaultTemplateScheduleModelSet.getJSONObject(iCount);
                        TemplateScheduleIdSet.put(scheduledata.getInt("TemplateScheduleId"));
                    }
                }
            }


        } catch (JSONException e) {
            CommonFunction.putWarnLog(e);
        }
        // The incoming suffix lets the edit-mode load code read any draft left under the old key
        // before it computes a new one.
        orgFileName = getIntent().getExtras().getString("Application_Pool");
        // The title is replaced only when viewing an existing service that carries
        // DisplayServiceName.
        if (!isCreateMode && isViewMode
                && ServiceInfo != null && ServiceInfo.has("DisplayServiceName")) {
            try {
                setTitle(ServiceInfo.getString("DisplayServiceName"));
            } catch (JSONException e) {
                CommonFunction.putWarnLog(e);
            }
        }
        // onShowDirection runs before onShowContent; its orientation branches are empty.
        onShowDirection();
        onShowContent();


    }

    /**
     * In view mode the delete item is hidden; findItem returns null when the inflated menu lacks
     * that ID, hence the check.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);

        if (isViewMode) {
            MenuItem deleteitem = menu.findItem(R.id.action_content_delete);
            if (deleteitem != null)
                deleteitem.setVisible(false);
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

    /**
     * Binds the RPA row and keywords row, sets their labels and builds both RPA listeners without
     * attaching the checked-change one. The second RPA section is shown only when the stored
     * RPAEnable value read through cf.read contains Y.
     */
    public void onShowContent_RPA() {
        ((TextView) findViewById(R.id.configurepanel_rpaenable).findViewById(R.id.txt_field))
                .setText(_mContext.getString(R.string.field_setting_rpaevent));
        ((TextView) findViewById(R.id.configurepanel_rpaenable).findViewById(R.id.txt_field2))
                .setText(_mContext.getString(R.string.field_setting_skill));
        ((TextView) findViewById(R.id.configurepanel_keywords).findViewById(R.id.txt_field))
                .setText(_mContext.getString(R.string.field_setting_keywords));
        configurepanel_campid = findViewById(R.id.configurepanel_rpaenable);
        configurepanel_keywords = findViewById(R.id.configurepanel_keywords);
        switch_enablerpa = (Switch) configurepanel_campid.findViewById(R.id.swh_active);
        // Attached to the RPA row only while RPA is on, so tapping the row opens the skill
        // selector and the answer arrives as REQUEST_SELECT_SKILL_DETAIL.
        onCheckedRPAListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // REQUEST_SELECT_SKILL_DETAIL is handled as the RPA selection in onActivityResult. changePage
                // validates first, so the selector opens only with a valid port and threshold.
                changePage(RPADetailContent_SelectList.class, REQUEST_SELECT_SKILL_DETAIL);


            }
        };
        txt_keywords = (EditText) configurepanel_keywords.findViewById(R.id.edt_value);
        txt_skill = (TextView) configurepanel_campid.findViewById(R.id.txt_value);
        if (cf.read(_mContext, "RPAEnable", 103).contains("Y")) {
            findViewById(R.id.other_setting_content2).setVisibility(View.VISIBLE);
        } else {
            findViewById(R.id.other_setting_content2).setVisibility(View.GONE);
        }
        // Turning the switch on when the user's login RPAEnable is N asks for confirmation and
        // then PUTs the login model; turning it on otherwise shows the skill panels at once;
        // turning it off hides them and detaches the row's click listener.
        onCheckedChangeRPAListener = new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

                //1.通知API 要求開啟
                //2.儲存登入資訊並確認開啟
                //3.顯示開啟

                final boolean blChecked = isChecked;
                final CompoundButton refButtonView = buttonView;
                // The worker thread only posts back to the handler, so all the branching below
                // runs on the UI thread.
                Start(new Thread(new Runnable() {
                    @Override
                    public void run() {
                        _mHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                if (blChecked) {
                                    if (getLoginModel().getRPAEnable().equals(
                                            "N")) {
                                        showSimpleDialog(R.string.field_setting_enablerpa,
                                                R.string.field_setting_enablerpa_desc,
                                                new _dialogCommonFunction.dialogSimpleCallback() {

                                                    @Override
                                                    public void onCancelClick() {

                                                        // The listener is removed before setChecked so the
                                                        // revert does not fire onCheckedChanged and reopen
                                                        // the dialog, then put back.
                                                        refButtonView
                                                                .setOnCheckedChangeListener(null);
                                                        refButtonView
                                                                .setChecked(!blChecked);
                                                        refButtonView
                                                                .setOnCheckedChangeListener(onCheckedChangeRPAListener);

                                                    }

                                                    @Override
                                                    public void onOkClick() {
                                                        {
                                                            showProcess(_mContext
                                                                    .getString(R.string.title_footer_message_savedata));
                                                            // Disabling the switch and dropping its listener
                                                            // stops a second toggle while the request is in
                                                            // flight.
                                                            refButtonView.setEnabled(false);
                                                            refButtonView
                                                                    .setOnCheckedChangeListener(null);
                                                            Start(new Thread(new Runnable() {
                                                                @Override
                                                                public void run() {
                                                                    try {
                                                                        String url = "";
                                                                        _loginModel loginModel = getLoginModel();
                                                                        // RPAEnable is set to Y before gson serializes the
                                                                        // model, so the PUT to users/<UserSeqId> carries the
                                                                        // enabled flag.
                                                                        loginModel.setRPAEnable("Y");
                                                                        loginModel.setCAMPID(loginModel
                                                                                .getCAMPID());
                                                                        url = "users/"
                                                                                + loginModel.getUserSeqId();
                                                                        JSONObject jsonobj = new JSONObject(
                                                                                gson.toJson(loginModel));
                                                                        JSONObject json = onCallAPIProcess(ICommonFunction.httpType.Put,
                                                                                url,
                                                                                jsonobj);
                                                                        // Success is a non-null reply without an Error key;
                                                                        // anything else takes the revert branch.
                                                                        if (json != null
                                                                                && !json.has("Error")) {

                                                                            try {
                                                                                loginModel.setRPAEnable("Y");
                                                                                // Saving the login model makes later getLoginModel
                                                                                // calls return Y, so a later load keeps the RPA
                                                                                // panels visible for a monitor saved with EnableRPA
                                                                                // Y.
                                                                                saveLoginModel(loginModel);
                                                                                _mHandler
                                                                                        .post(new Runnable() {

                                                                                            @Override
                                                                                            public void run() {
                                                                                                txt_skill
                                                                                                        .setVisibility(View.VISIBLE);
                                                                                                configurepanel_keywords
                                                                                                        .setVisibility(View.VISIBLE);
                                                                                                configurepanel_campid
                                                                                                        .findViewById(
                                                                                                                R.id.txt_field2)
                                                                                                        .setVisibility(
                                                                                                                View.VISIBLE);
                                                                                                findViewById(
                                                                                                        R.id.configurepanel_rpaenable)
                                                                                                        .setOnClickListener(
                                                                                                                onCheckedRPAListener);
                                                                                                // The switch is re-set quietly to the requested
                                                                                                // state and re-enabled before the listener is put
                                                                                                // back.
                                                                                                refButtonView
                                                                                                        .setOnCheckedChangeListener(null);
                                                                                                refButtonView
                                                                                                        .setChecked(blChecked);
                                                                                                refButtonView
                                                                                                        .setEnabled(true);
                                                                                                refButtonView
                                                                                                        .setOnCheckedChangeListener(onCheckedChangeRPAListener);

                                                                                            }
                                                                                        });
                                                                            } catch (Exception e) {
                                                                                CommonFunction.putWarnLog(e);
                                                                            }
                                                                        } else {
                                                                            // On failure the switch returns to its prior state
                                                                            // without firing the listener, and a notice reports
                                                                            // the failed setting.
                                                                            _mHandler
                                                                                    .post(new Runnable() {

                                                                                        @Override
                                                                                        public void run() {

                                                                                            refButtonView
                                                                                                    .setOnCheckedChangeListener(null);
                                                                                            refButtonView
                                                                                                    .setChecked(!blChecked);
                                                                                            refButtonView
                                                                                                    .setOnCheckedChangeListener(onCheckedChangeRPAListener);
                                                                                            refButtonView
                                                                                                    .setEnabled(true);
                                                                                            showNoticeDialog(
                                                                                                    _mContext
                                                                                                            .getString(R.string.app_name),
                                                                                                    _mContext
                                                                                                            .getString(R.string.field_setting_fail));
                                                                                        }
                                                                                    });

                                                                        }

                                                                        // Runs on the worker thread after either outcome has
                                                                        // been posted to the UI thread.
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
                                        // RPA is already enabled for the user, so no request is
                                        // needed and the panels and row click are shown at once.
                                        txt_skill
                                                .setVisibility(View.VISIBLE);
                                        configurepanel_keywords
                                                .setVisibility(View.VISIBLE);
                                        configurepanel_campid
                                                .findViewById(R.id.txt_field2)
                                                .setVisibility(View.VISIBLE);
                                        findViewById(
                                                R.id.configurepanel_rpaenable)
                                                .setOnClickListener(
                                                        onCheckedRPAListener);
                                    }

                                } else {
                                    // Switching off hides the skill views and detaches the row
                                    // click; the saved EnableRPA then becomes N from the switch
                                    // state.
                                    txt_skill
                                            .setVisibility(View.GONE);
                                    configurepanel_campid
                                            .findViewById(
                                                    R.id.txt_field2)
                                            .setVisibility(
                                                    View.GONE);
                                    configurepanel_keywords
                                            .setVisibility(
                                                    View.GONE);
                                    findViewById(R.id.configurepanel_rpaenable)
                                            .setOnClickListener(null);
                                }

                            }
                        });
                    }
                }));
            }
        };
    }

    /**
     * Copies the RPA state into the service model sent on save; the skill name and keywords come
     * from the visible texts, the IDs from the stored fields.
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
     * getString throws JSONException for any missing key, which propagates to onCovertData's
     * caller with the fields set so far left as they are.
     */
    public void onCovertData_RPA(JSONObject data) throws JSONException {
        txt_skill.setText(data.getString("SkillName"));
        txt_keywords.setText(data.getString("Skillkeywords"));
        RobotId = data.getString("RobotId");
        RobotName = data.getString("RobotName");
        SkillId = data.getString("SkillId");
    }

    /**
     * Writes the same RPA values into the draft config model so a visit to a sub-screen keeps them
     * in the draft.
     */
    protected void changePage_RPA(_iismgmtCofigModel model) {
        model.setSkillId(SkillId);
        model.setSkillName(txt_skill.getText().toString());
        model.setSkillkeywords(txt_keywords.getText().toString());
        model.setRobotId(RobotId);
        model.setRobotName(RobotName);
        model.setEnableRPA(switch_enablerpa.isChecked() ? "Y" : "N");
    }

    /**
     * Called from onCreate and again for the create-mode rebuild in onActivityResult, so every
     * lookup, adapter and listener here is set afresh on each call.
     */
    @Override
    public void onShowContent() {
        // View mode hides both settings sections and shows the monitor summary; edit and create
        // hide the last-check block, and only an existing service shows who last changed it.
        if (isViewMode) {
            findViewById(R.id.setting_content).setVisibility(View.GONE);
            findViewById(R.id.other_setting_content).setVisibility(View.GONE);
            findViewById(R.id.monitor_content).setVisibility(View.VISIBLE);
            ((TextView) findViewById(R.id.monitor_content_title).findViewById(R.id.txt_title)).setText(R.string.title_monitorlist);
            ((TextView) findViewById(R.id.service_name).findViewById(R.id.txt_field)).setText(R.string.title_cadvisormgmt_performance_item);
            ((TextView) findViewById(R.id.service_body).findViewById(R.id.txt_field)).setText(R.string.field_cadvisormgmt_limit);

            findViewById(R.id.webpostmgmt_success_conditions).setVisibility(View.GONE);
        } else {
            findViewById(R.id.last_info_content).setVisibility(View.GONE);

            if (isCreateMode) {
                findViewById(R.id.last_modify).setVisibility(View.GONE);
            } else {
                findViewById(R.id.last_modify).setVisibility(View.VISIBLE);
            }
        }

        // The operator row shows a spinner in place of its edit text.
        findViewById(R.id.cadvisormgmt_limit_operator).findViewById(R.id.sp_value).setVisibility(View.VISIBLE);
        findViewById(R.id.cadvisormgmt_limit_operator).findViewById(R.id.edt_value).setVisibility(View.GONE);
        findViewById(R.id.lnl_schedule_template).findViewById(R.id.txt_value).setVisibility(View.GONE);
        ((TextView) findViewById(R.id.websitemgmt_last_check_info).findViewById(R.id.txt_title)).setText(R.string.field_title_last_check_info);
        ((TextView) findViewById(R.id.setting_info).findViewById(R.id.txt_title)).setText(R.string.title_cadvisormgmt_monitorlist);
        ((TextView) findViewById(R.id.setting_info).findViewById(R.id.txt_desc)).setText(R.string.hint_title_cadvisormgmt);
        findViewById(R.id.setting_info).findViewById(R.id.txt_desc).setVisibility(View.VISIBLE);

        ((TextView) findViewById(R.id.websitemgmt_last_checktime).findViewById(R.id.txt_field)).setText(_mContext.getString(R.string.field_title_last_check_time));
        ((TextView) findViewById(R.id.websitemgmt_last_excute_status).findViewById(R.id.txt_field)).setText(_mContext.getString(R.string.field_excute_status));
        ((TextView) findViewById(R.id.websitemgmt_last_status).findViewById(R.id.txt_field)).setText(_mContext.getString(R.string.field_title_last_check_status));
        ((TextView) findViewById(R.id.websitemgmt_last_responsetime).findViewById(R.id.txt_field)).setText(_mContext.getString(R.string.field_title_last_check_response_time));
        ((TextView) findViewById(R.id.websitemgmt_last_message).findViewById(R.id.txt_field)).setText(_mContext.getString(R.string.field_title_last_check_message));

        ((TextView) findViewById(R.id.cadvisormgmt_item).findViewById(R.id.txt_field)).setText(_mContext.getString(R.string.title_cadvisormgmt_performance_item));
        ((TextView) findViewById(R.id.cadvisormgmt_port).findViewById(R.id.txt_field)).setText(_mContext.getString(R.string.menu_title_maincharts_monitor_ip));
        ((TextView) findViewById(R.id.cadvisormgmt_container).findViewById(R.id.txt_field)).setText(_mContext.getString(R.string.field_cadvisormgmt_container));
        ((TextView) findViewById(R.id.cadvisormgmt_displayname).findViewById(R.id.txt_field)).setText(_mContext.getString(R.string.field_monitor_name));
        ((TextView) findViewById(R.id.cadvisormgmt_limit).findViewById(R.id.txt_field)).setText(_mContext.getString(R.string.field_cadvisormgmt_limit));
        ((TextView) findViewById(R.id.lnl_schedule_template).findViewById(R.id.txt_field))
                .setText(R.string.field_title_scheduletemplate);
        ((TextView) findViewById(R.id.cadvisormgmt_limit_operator).findViewById(R.id.txt_field)).setText(R.string.field_title_operator);
        ((EditText) findViewById(R.id.webpostmgmt_success_conditions).findViewById(R.id.txt_value)).setVisibility(View.VISIBLE);
        findViewById(R.id.webpostmgmt_success_conditions).findViewById(R.id.img_touch).setVisibility(View.VISIBLE);
        ((TextView) findViewById(R.id.webpostmgmt_success_conditions).findViewById(R.id.txt_field)).setText(_mContext.getString(R.string.title_cadvisormgmt_serverip_section2));

        ((TextView) findViewById(R.id.hint_websitemgmt_last_check_info).findViewById(R.id.txt_hint)).setText(_mContext.getString(R.string.hint_last_check_info));
        ((TextView) findViewById(R.id.hint_webpostmgmt_success_conditions).findViewById(R.id.txt_hint)).setText(_mContext.getString(R.string.field_hint_title_cadvisormgmt_threshold));
        ((TextView) findViewById(R.id.configure_notice_info).findViewById(R.id.txt_title)).setText(_mContext.getString(R.string.field_title_configure_notice_info));
        ((TextView) findViewById(R.id.swh_applyhost_monitorseting).findViewById(R.id.txt_field)).setText(_mContext.getString(R.string.field_server_apply_monitor_settings));
        ((TextView) findViewById(R.id.last_modify_title).findViewById(R.id.txt_title)).setText(R.string.field_title_lastinfo);
        ((TextView) findViewById(R.id.last_modify_user).findViewById(R.id.txt_field)).setText(R.string.field_modify_user);
        ((TextView) findViewById(R.id.last_modify_date).findViewById(R.id.txt_field)).setText(R.string.field_modify_date);

        // Fields are re-bound on each call; with one layout they point at the same views each
        // time.
        txt_last_checktime = (TextView) findViewById(R.id.websitemgmt_last_checktime).findViewById(R.id.txt_value);
        txt_last_excute_staus = (TextView) findViewById(R.id.websitemgmt_last_excute_status).findViewById(R.id.txt_value);
        txt_last_staus = (TextView) findViewById(R.id.websitemgmt_last_status).findViewById(R.id.txt_value);
        txt_last_responsetime = (TextView) findViewById(R.id.websitemgmt_last_responsetime).findViewById(R.id.txt_value);
        txt_last_message = (TextView) findViewById(R.id.websitemgmt_last_message).findViewById(R.id.txt_value);

        sp_performance_items = (Spinner) findViewById(R.id.cadvisormgmt_item).findViewById(R.id.sp_select);
        edt_port = (EditText) findViewById(R.id.cadvisormgmt_port).findViewById(R.id.edt_value);
        sp_limit_operator = (Spinner) findViewById(R.id.cadvisormgmt_limit_operator).findViewById(R.id.sp_value);
        edt_threshold = (EditText) findViewById(R.id.cadvisormgmt_limit).findViewById(R.id.edt_value);
        edt_container = (TextView) findViewById(R.id.cadvisormgmt_container).findViewById(R.id.txt_value);
        edt_display_name = (EditText) findViewById(R.id.cadvisormgmt_displayname).findViewById(R.id.edt_value);
        edt_serverip = (EditText) findViewById(R.id.webpostmgmt_success_conditions).findViewById(R.id.txt_value);
        // This is the row's txt_field, so the joined template names replace that row's caption
        // text.
        txt_schedule_template = (TextView) findViewById(R.id.lnl_schedule_template).findViewById(R.id.txt_field);
        webpostmgmt_success_conditions = (LinearLayout) findViewById(R.id.webpostmgmt_success_conditions);
        webpostmgmt_conditions = (LinearLayout) findViewById(R.id.webpostmgmt_conditions);

        txt_service_name = (TextView) findViewById(R.id.service_name).findViewById(R.id.txt_value);
        txt_service_threshold = (TextView) findViewById(R.id.service_body).findViewById(R.id.txt_value);

        edt_display_name.setHint(R.string.hint_displayname);
        // Extras are re-read on each call; serviceSeqId defaults to -1 when absent.
        serverName = getIntent().getExtras().getString("ServerSeqId");
        serviceSeqId = getIntent().getExtras().getInt("ServiceSeqId", -1);
        // New adapters reset both spinners to position 0, which is why the create-mode rebuild
        // saves and restores their positions around this method.
        ArrayAdapter<String> performance_items_Adapter = new ArrayAdapter<String>(this, R.layout.spinnerlayout, performance_items);
        sp_performance_items.setAdapter(performance_items_Adapter);
        sp_limit_operator.setAdapter(new ArrayAdapter<String>(_mContext, R.layout.spinnerlayout, operators));
        // Port and threshold accept at most five characters with a numeric keyboard; the port's
        // value is not checked further here.
        edt_port.setFilters(new InputFilter[]{new InputFilter.LengthFilter(5)});
        edt_port.setHint(_mContext.getString(R.string.hint_field_port_placeholder));
        edt_port.setInputType(InputType.TYPE_CLASS_NUMBER);
        edt_threshold.setFilters(new InputFilter[]{new InputFilter.LengthFilter(5)});
        edt_threshold.setHint(_mContext.getString(R.string.hint_please_input_integer));
        edt_threshold.setInputType(InputType.TYPE_CLASS_NUMBER);

        // Must run after the main views are bound, and before the load code, which uses
        // switch_enablerpa, txt_skill and the listeners it creates.
        onShowContent_RPA();

        // Clicking the input row adds the typed address as a new row, ignoring empty text and text
        // already present as a value.
        if (!isViewMode) {
            webpostmgmt_success_conditions.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        if (!edt_serverip.getText().toString().isEmpty() && !ConditionDataMapString.containsValue(edt_serverip.getText().toString())) {
                            // The key is a random 0 to 999 draw, negated and redrawn while taken;
                            // for example, a draw of 417 gives key -417. Loaded rows use keys 0
                            // upward, so negative keys stay clear of them, and a draw of 0 is
                            // redrawn when row 0 exists.
                            SecureRandom rand = new SecureRandom();
                            rand.setSeed(new Date().getTime());
                            Integer iKey = rand.nextInt(1000);
                            while (ConditionDataMapString.containsKey(-iKey))
                                iKey = rand.nextInt(1000);
                            addCondition(-iKey, edt_serverip.getText().toString(), null, false);
                            edt_serverip.setText("");
                        }
                    } catch (Exception ex) {
                        ex.getMessage();
                    }
                }
            });
        } else {
            // In view mode the add button is hidden, so there is no way to add a row.
            webpostmgmt_success_conditions.findViewById(R.id.img_touch).setVisibility(View.GONE);
        }

        // The display name is limited to 50 characters.
        edt_display_name.setFilters(new InputFilter[]{new InputFilter.LengthFilter(50)});
        // Opening the template picker goes through changePage(Class), which validates the form
        // first and starts the picker with request code 13, handled in onActivityResult.
        if (findViewById(R.id.lnl_schedule_template) != null) {
            findViewById(R.id.lnl_schedule_template).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    changePage(ScheduleTemplate_SelectContent.class);
                }
            });
        }

        // While checked, the per-monitor settings section is hidden. The listener is attached
        // before the load code calls setChecked, and that code also sets the section's visibility
        // directly.
        Switch applyhost_monitorseting = (Switch) findViewById(R.id.swh_applyhost_monitorseting).findViewById(R.id.swh_active);
        applyhost_monitorseting.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    findViewById(R.id.lnl_settings_content).setVisibility(View.GONE);
                } else {
                    findViewById(R.id.lnl_settings_content).setVisibility(View.VISIBLE);
                }
            }
        });

        // An existing service is fetched on a worker thread; edit mode asks for the setting
        // detail, so ServiceSeqId 57 gives ServiceInfos/?ServiceSeqId=57&GetMode=GetSettingDetail,
        // and view mode omits the GetMode part.
        if (!isCreateMode) {
            showProcess(_mContext.getString(R.string.title_footer_message_loaddata));
            Start(new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        final String strMessage, tmpConfig;
                        JSONObject retObj = onCallAPIProcess(ICommonFunction.httpType.Get, "ServiceInfos/?ServiceSeqId=" + serviceSeqId + (isViewMode ? "" : "&GetMode=GetSettingDetail"), null);
                        // A failed load has already hidden the progress and shown the error. The screen
                        // stays unfilled, and Back closes it, as loadFinish stays false.
                        if (retObj.has("Error")) return;
                        strMessage = retObj.toString();
                        // The draft under the incoming suffix is only used in the fill condition
                        // below.
                        tmpConfig = read(serverName + orgFileName, monitorType);

                        // A second GET for the same ServiceSeqId; a reply without Result makes
                        // getJSONArray throw, and the catch below hides the progress and leaves
                        // the form unfilled.
                        retObj = onCallAPIProcess(ICommonFunction.httpType.Get, "WebSuccessConditions?ServiceSeqId=" + getIntent().getIntExtra("ServiceSeqId", -1), null);
                        retObj.getJSONArray("Result");

                        // Filling the views must happen on the UI thread, so the rest runs in a
                        // handler post.
                        _mHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                _iismgmtCofigModel model = new _iismgmtCofigModel();
                                if (!tmpConfig.equals("") || !strMessage.equals("")) {   //如果有上次儲存資料 出現上次儲存資料
                                    new JSONArray();
                                    try {
                                        JSONObject json = new JSONObject(strMessage);
                                        JSONArray jsonArray = json.getJSONArray("Result");
                                        // The first Result element becomes the model; if parsing
                                        // fails, the empty model's getters fill the form instead.
                                        model = gson.fromJson(jsonArray.getJSONObject(0).toString(), _iismgmtCofigModel.class);

                                    } catch (Exception e) {
                                        CommonFunction.putWarnLog(e);
                                    }
                                    txt_last_checktime.setText(model.getLastCheckTime());
                                    txt_last_excute_staus.setText(model.getLastExcuteStatus());
                                    txt_last_staus.setText(model.getLastStatus());
                                    txt_last_responsetime.setText(String.valueOf(model.getLastResponseTime()));
                                    txt_last_message.setText(model.getLastMessage());
                                    setLastMessageClick(R.id.websitemgmt_last_message, model.getDisplayServiceName(), model.getLastMessage());
                                    edt_container.setText(model.getcAdvisorContainer());
                                    edt_port.setText(model.getcAdvisorPort());
                                    edt_threshold.setText(model.getcAdvisorCounterValue());
                                    edt_display_name.setText(model.getDisplayServiceName());
                                    // The stored name picks the spinner position, and any unknown
                                    // name falls to 5; for example, memory selects 2.
                                    sp_performance_items.setSelection(
                                            model.getcAdvisorPerformanceName().equals("total_cpu_usage") ? 0
                                                    : (model.getcAdvisorPerformanceName().equals("usage_per_core") ? 1
                                                    : (model.getcAdvisorPerformanceName().equals("memory") ? 2
                                                    : (model.getcAdvisorPerformanceName().equals("disk_io")) ? 3
                                                    : (model.getcAdvisorPerformanceName().equals("network")) ? 4 : 5)));
                                    sp_limit_operator.setSelection(
                                            model.getcAdvisorCounterOperator().equals(">") ? 0
                                                    : model.getcAdvisorCounterOperator().equals("=") ? 1 : 2);
                                    // The draft is kept under serverName + the performance label
                                    // suffix, the key onSaveEvent reads and the later deletes use.
                                    orgFileName = sp_performance_items.getSelectedItem().toString().replace("total_cpu_usage", _mContext.getString(R.string.field__spinner_cadvisormgmt_performance_total_usage))
                                            .replace("usage_per_core", _mContext.getString(R.string.field__spinner_cadvisormgmt_performance_usage))
                                            .replace("memory", _mContext.getString(R.string.field__spinner_cadvisormgmt_performance_memory))
                                            .replace("disk_io", _mContext.getString(R.string.field__spinner_cadvisormgmt_performance_disk))
                                            .replace("network", _mContext.getString(R.string.field__spinner_cadvisormgmt_performance_network))
                                            .replace("filesystem", _mContext.getString(R.string.field__spinner_cadvisormgmt_performance_filesystem)).replace(".", "").replace(":", "").replace("/", "");
                                    // The loaded model is saved at once under the new key, so the
                                    // draft starts equal to the server state and later saves read
                                    // from it.
                                    save(model, "", serverName + orgFileName, monitorType);

                                    ((TextView) findViewById(R.id.last_modify_user).findViewById(R.id.txt_value)).setText(model.getModifyUser());
                                    ((TextView) findViewById(R.id.last_modify_date).findViewById(R.id.txt_value)).setText(model.getModifyDate());
                                    // The localized label for the summary uses the same name order
                                    // as the spinner; any unknown name shows the filesystem label.
                                    String strPerformance = model.getcAdvisorPerformanceName().equals("total_cpu_usage")
                                            ? _mContext.getString(R.string.field__spinner_cadvisormgmt_performance_total_usage)
                                            : model.getcAdvisorPerformanceName().equals("usage_per_core")
                                            ? _mContext.getString(R.string.field__spinner_cadvisormgmt_performance_usage)
                                            : model.getcAdvisorPerformanceName().equals("memory")
                                            ? _mContext.getString(R.string.field__spinner_cadvisormgmt_performance_memory)
                                            : model.getcAdvisorPerformanceName().equals("disk_io")
                                            ? _mContext.getString(R.string.field__spinner_cadvisormgmt_performance_disk)
                                            : model.getcAdvisorPerformanceName().equals("network")
                                            ? _mContext.getString(R.string.field__spinner_cadvisormgmt_performance_network)
                                            : _mContext.getString(R.string.field__spinner_cadvisormgmt_performance_filesystem);
                                    txt_service_name.setText(strPerformance);
                                    // Operator and value are joined with a space, so ">" and 80
                                    // show as "> 80".
                                    txt_service_threshold.setText(model.getcAdvisorCounterOperator() + " " + model.getcAdvisorCounterValue());

                                    //如果權限是為Reader 則為無法編輯狀態
                                    if (model.getRoleType().toLowerCase(Locale.ENGLISH).equals("reader")) {
                                        blReadMode = true;
                                        webpostmgmt_success_conditions.findViewById(R.id.img_touch).setVisibility(View.GONE);
                                    }

                                    // Loaded rows get keys 0 to n-1 in list order.
                                    List<String> listContainer = model.getcAdvisorServer();
                                    for (int iCount = 0; iCount < listContainer.size(); iCount++) {
                                        String strValue = listContainer.get(iCount);
                                        addCondition(iCount, strValue, null, false);
                                    }
                                }

                                txt_keywords.setText(model.getSkillkeywords());
                                txt_skill.setText(model.getSkillName());
                                RobotId = model.getRobotId();
                                RobotName = model.getRobotName();
                                SkillId = model.getSkillId();

                                // The listener is detached while the saved state is applied, so
                                // loading never opens the enable dialog or sends the login PUT.
                                switch_enablerpa.setOnCheckedChangeListener(null);
                                switch_enablerpa.setChecked(model.getEnableRPA()
                                        .equals("Y"));
                                // A monitor saved with RPA on is shown switched off when the
                                // user's login RPAEnable is N, and a later save then writes N.
                                if (model.getEnableRPA().equals("Y")) {
                                    if (getLoginModel().getRPAEnable()
                                            .equals("N")) {
                                        switch_enablerpa.setChecked(false);
                                        txt_skill.setVisibility(View.GONE);
                                        configurepanel_keywords.setVisibility(View.GONE);
                                        configurepanel_campid
                                                .findViewById(R.id.txt_field2)
                                                .setVisibility(View.GONE);
                                        findViewById(R.id.configurepanel_rpaenable)
                                                .setOnClickListener(null);
                                    } else {
                                        txt_skill.setVisibility(View.VISIBLE);
                                        configurepanel_keywords.setVisibility(
                                                View.VISIBLE);
                                        configurepanel_campid
                                                .findViewById(R.id.txt_field2)
                                                .setVisibility(View.VISIBLE);
                                        findViewById(R.id.configurepanel_rpaenable)
                                                .setOnClickListener(onCheckedRPAListener);
                                    }
                                } else {

                                    txt_skill.setVisibility(View.GONE);
                                    configurepanel_keywords.setVisibility(View.GONE);
                                    configurepanel_campid
                                            .findViewById(R.id.txt_field2)
                                            .setVisibility(View.GONE);
                                    findViewById(R.id.configurepanel_rpaenable)
                                            .setOnClickListener(null);
                                }

                                // The listener is attached only now, so from here on only user
                                // toggles trigger it.
                                switch_enablerpa.setOnCheckedChangeListener(onCheckedChangeRPAListener);

                                // Only the edit form shows the apply switch and the schedule
                                // templates.
                                if (!isViewMode) {
                                    boolean blApplyHost_MonitorSetting = model.getApplyServerSetting().equals("Y");
                                    findViewById(R.id.lnl_settings_content).setVisibility(blApplyHost_MonitorSetting ? View.GONE : View.VISIBLE);

                                    ((Switch) findViewById(R.id.swh_applyhost_monitorseting).findViewById(R.id.swh_active)).setChecked(blApplyHost_MonitorSetting);

                                    // The service's own templates replace the sets from onCreate
                                    // only when non-empty; an empty list keeps the server-level
                                    // sets.
                                    final ArrayList<_ScheduleTemplateModel> templateScheduleModelSet = model.getTemplateScheduleModelSet();
                                    if (templateScheduleModelSet.size() != 0) {

                                        TemplateScheduleModelSet = new JSONArray();
                                        TemplateScheduleIdSet = new JSONArray();
                                    }

                                    String strValue = "";
                                    // Each template model is turned into JSON through gson, and
                                    // its ID is read from the TemplateScheduleId field of that
                                    // JSON.
                                    for (int iCount = 0; iCount < templateScheduleModelSet.size(); iCount++) {
                                        try {
                                            JSONObject jsonObject = new JSONObject(gson.toJson(templateScheduleModelSet.get(iCount)));
                                            TemplateScheduleModelSet.put(jsonObject);
                                            TemplateScheduleIdSet.put(jsonObject.getInt("TemplateScheduleId"));
                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                        }
                                    }

                                    // Names are joined with commas and no spaces; Daily and
                                    // Weekend give Daily,Weekend.
                                    for (int iCount = 0; iCount < TemplateScheduleModelSet.length(); iCount++) {
                                        try {
                                            JSONObject tmp = TemplateScheduleModelSet.getJSONObject(iCount);
                                            try {
                                                if (!strValue.equals(""))
                                                    strValue += ",";
                                                strValue += tmp.getString("TemplateScheduleName");
                                            } catch (JSONException e) {
                                                e.printStackTrace();
                                            }
                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                        }
                                    }
                                    txt_schedule_template.setText(strValue);
                                }

                                // A reader gets every child view of the root disabled, in addition
                                // to the hidden add button.
                                if (model.getRoleType().toLowerCase(Locale.ENGLISH).equals("reader")) {
                                    setChildEnable(_mRootView, false);
                                    blReadMode = true;
                                }

                                // The baseline is taken after every field is filled, so an
                                // untouched form compares equal in onSaveEvent and closes without
                                // a PUT.
                                savePageInfo();
                                // Only now can onSaveEvent save.
                                loadFinish = true;
                                hideProcess();
                            }
                        });
                    } catch (Exception e) {
                        CommonFunction.putWarnLog(e);
                        hideProcess();
                    }
                }
            }));
        } else {
            // Create mode fills the form from ServiceInfo without a request; the draft key is
            // taken from the spinner's current selection, before the model's item is applied
            // below.
            _iismgmtCofigModel model = new _iismgmtCofigModel();
            try {
                model = gson.fromJson(ServiceInfo.toString(), _iismgmtCofigModel.class);
                save(model, "", serverName + sp_performance_items.getSelectedItem().toString().replace("total_cpu_usage", _mContext.getString(R.string.field__spinner_cadvisormgmt_performance_total_usage))
                        .replace("usage_per_core", _mContext.getString(R.string.field__spinner_cadvisormgmt_performance_usage))
                        .replace("memory", _mContext.getString(R.string.field__spinner_cadvisormgmt_performance_memory))
                        .replace("disk_io", _mContext.getString(R.string.field__spinner_cadvisormgmt_performance_disk))
                        .replace("network", _mContext.getString(R.string.field__spinner_cadvisormgmt_performance_network))
                        .replace("filesystem", _mContext.getString(R.string.field__spinner_cadvisormgmt_performance_filesystem)).replace(".", "").replace(":", "").replace("/", ""), monitorType);

            } catch (Exception e) {
                CommonFunction.putWarnLog(e);
            }
            txt_last_checktime.setText(model.getLastCheckTime());
            txt_last_excute_staus.setText(model.getLastExcuteStatus());
            txt_last_staus.setText(model.getLastStatus());
            txt_last_responsetime.setText(String.valueOf(model.getLastResponseTime()));
            txt_last_message.setText(model.getLastMessage());
            setLastMessageClick(R.id.websitemgmt_last_message, model.getDisplayServiceName(), model.getLastMessage());
            edt_container.setText(model.getcAdvisorContainer());
            edt_port.setText(model.getcAdvisorPort());
            edt_threshold.setText(model.getcAdvisorCounterValue());
            edt_display_name.setText(model.getDisplayServiceName());
            sp_performance_items.setSelection(
                    model.getcAdvisorPerformanceName().equals("total_cpu_usage") ? 0
                            : (model.getcAdvisorPerformanceName().equals("usage_per_core") ? 1
                            : (model.getcAdvisorPerformanceName().equals("memory") ? 2
                            : (model.getcAdvisorPerformanceName().equals("disk_io")) ? 3
                            : (model.getcAdvisorPerformanceName().equals("network")) ? 4 : 5)));
            sp_limit_operator.setSelection(
                    model.getcAdvisorCounterOperator().equals(">") ? 0
                            : model.getcAdvisorCounterOperator().equals("=") ? 1 : 2);

            ((TextView) findViewById(R.id.last_modify_user).findViewById(R.id.txt_value)).setText(model.getModifyUser());
            ((TextView) findViewById(R.id.last_modify_date).findViewById(R.id.txt_value)).setText(model.getModifyDate());
            String strPerformance = model.getcAdvisorPerformanceName().equals("total_cpu_usage")
                    ? _mContext.getString(R.string.field__spinner_cadvisormgmt_performance_total_usage)
                    : model.getcAdvisorPerformanceName().equals("usage_per_core")
                    ? _mContext.getString(R.string.field__spinner_cadvisormgmt_performance_usage)
                    : model.getcAdvisorPerformanceName().equals("memory")
                    ? _mContext.getString(R.string.field__spinner_cadvisormgmt_performance_memory)
                    : model.getcAdvisorPerformanceName().equals("disk_io")
                    ? _mContext.getString(R.string.field__spinner_cadvisormgmt_performance_disk)
                    : model.getcAdvisorPerformanceName().equals("network")
                    ? _mContext.getString(R.string.field__spinner_cadvisormgmt_performance_network)
                    : _mContext.getString(R.string.field__spinner_cadvisormgmt_performance_filesystem);
            txt_service_name.setText(strPerformance);
            txt_service_threshold.setText(model.getcAdvisorCounterOperator() + " " + model.getcAdvisorCounterValue());

            //如果權限是為Reader 則為無法編輯狀態
            if (model.getRoleType().toLowerCase(Locale.ENGLISH).equals("reader")) {
                blReadMode = true;
                webpostmgmt_success_conditions.findViewById(R.id.img_touch).setVisibility(View.GONE);
            }

            // The server rows come from ServiceInfo on the first pass only; later passes keep the
            // rows the user added or removed.
            List<String> listContainer = model.getcAdvisorServer();
            for (int iCount = 0; !loadFinish && iCount < listContainer.size(); iCount++) {
                String strValue = listContainer.get(iCount);
                addCondition(iCount, strValue, null, false);
            }

            // RPA IDs and texts come from ServiceInfo, which changePage and the skill selector
            // result keep up to date across rebuilds.
            txt_keywords.setText(model.getSkillkeywords());
            txt_skill.setText(model.getSkillName());
            RobotId = model.getRobotId();
            RobotName = model.getRobotName();
            SkillId = model.getSkillId();

            // Same quiet set and RPA-permission check as in the edit load.
            switch_enablerpa.setOnCheckedChangeListener(null);
            switch_enablerpa.setChecked(model.getEnableRPA()
                    .equals("Y"));
            if (model.getEnableRPA().equals("Y")) {
                if (getLoginModel().getRPAEnable()
                        .equals("N")) {
                    switch_enablerpa.setChecked(false);
                    txt_skill.setVisibility(View.GONE);
                    configurepanel_keywords.setVisibility(View.GONE);
                    configurepanel_campid
                            .findViewById(R.id.txt_field2)
                            .setVisibility(View.GONE);
                    findViewById(R.id.configurepanel_rpaenable)
                            .setOnClickListener(null);
                } else {
                    txt_skill.setVisibility(View.VISIBLE);
                    configurepanel_keywords.setVisibility(
                            View.VISIBLE);
                    configurepanel_campid
                            .findViewById(R.id.txt_field2)
                            .setVisibility(View.VISIBLE);
                    findViewById(R.id.configurepanel_rpaenable)
                            .setOnClickListener(onCheckedRPAListener);
                }
            } else {

                txt_skill.setVisibility(View.GONE);
                configurepanel_keywords.setVisibility(View.GONE);
                configurepanel_campid
                        .findViewById(R.id.txt_field2)
                        .setVisibility(View.GONE);
                findViewById(R.id.configurepanel_rpaenable)
                        .setOnClickListener(null);
            }

            switch_enablerpa.setOnCheckedChangeListener(onCheckedChangeRPAListener);

            // Template names here come from TemplateScheduleModelSet as set in onCreate or by a
            // request-13 result.
            if (!isViewMode) {
                boolean blApplyHost_MonitorSetting = model.getApplyServerSetting().equals("Y");
                findViewById(R.id.lnl_settings_content).setVisibility(blApplyHost_MonitorSetting ? View.GONE : View.VISIBLE);

                ((Switch) findViewById(R.id.swh_applyhost_monitorseting).findViewById(R.id.swh_active)).setChecked(blApplyHost_MonitorSetting);

                String strValue = "";
                for (int iCount = 0; iCount < TemplateScheduleModelSet.length(); iCount++) {
                    try {
                        JSONObject tmp = TemplateScheduleModelSet.getJSONObject(iCount);
                        try {
                            if (!strValue.equals(""))
                                strValue += ",";
                            strValue += tmp.getString("TemplateScheduleName");
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                txt_schedule_template.setText(strValue);
            }
            //如果權限是為Reader 則為無法編輯狀態
            if (model.getRoleType().toLowerCase(Locale.ENGLISH).equals("reader")) {
                setChildEnable(_mRootView, false);
                blReadMode = true;
            }
            // The baseline is taken on the first pass only, so a rebuild does not reset it; in
            // create mode onSaveEvent saves regardless of the baseline.
            if (!loadFinish)
                savePageInfo();
            loadFinish = true;
            hideProcess();
        }
    }


    /**
     * Used for the schedule template picker. After validation, the draft under the old suffix is
     * re-saved under the suffix of the current selection with the display name, server and RPA
     * values, or a new draft is made when none exists, so the sub-screen can read it.
     */
    @Override
    protected void changePage(Class c) {
        if (RequirementValidation()) {
            Intent intent = new Intent(_mContext, c);
            try {
                // The suffix is the selected label with any raw metric names replaced by labels
                // and every dot, colon and slash removed; for example, a label of a.b/c:d gives
                // abcd.
                String strStatus = sp_performance_items.getSelectedItem().toString().replace("total_cpu_usage", _mContext.getString(R.string.field__spinner_cadvisormgmt_performance_total_usage))
                        .replace("usage_per_core", _mContext.getString(R.string.field__spinner_cadvisormgmt_performance_usage))
                        .replace("memory", _mContext.getString(R.string.field__spinner_cadvisormgmt_performance_memory))
                        .replace("disk_io", _mContext.getString(R.string.field__spinner_cadvisormgmt_performance_disk))
                        .replace("network", _mContext.getString(R.string.field__spinner_cadvisormgmt_performance_network))
                        .replace("filesystem", _mContext.getString(R.string.field__spinner_cadvisormgmt_performance_filesystem)).replace(".", "").replace(":", "").replace("/", "");
                String tmpConfig = read(serverName + orgFileName, monitorType);
                if (!tmpConfig.equals("")) {
                    _iismgmtCofigModel model = gson.fromJson(tmpConfig, _iismgmtCofigModel.class);
                    model.setDisplayServiceName(edt_display_name.getText().toString());
                    model.setServerName(serverName);
                    changePage_RPA(model);
                    this.orgFileName = strStatus;
                    save(model, "", serverName + strStatus, monitorType);
                } else if (!strStatus.equals("")) {
                    _iismgmtCofigModel model = new _iismgmtCofigModel();
                    model.setDisplayServiceName(edt_display_name.getText().toString());
                    model.setServerName(serverName);
                    changePage_RPA(model);
                    this.orgFileName = strStatus;
                    save(model, "", serverName + strStatus, monitorType);
                }

                // Both the new suffix and orgFileName are passed so the sub-screen can find the
                // draft.
                intent.putExtra("ServerSeqId", serverName);
                intent.putExtra("Application_Pool", strStatus);
                intent.putExtra("Org_Application_Pool", orgFileName);
                intent.putExtra("ServerInfo", ServerInfo.toString());
                intent.putExtra("MonitorType", monitorType);
                intent.putExtra("ServiceSeqId", serviceSeqId);
                intent.putExtra("isModify", isModify);
                intent.putExtra("firstTime", firstTime);
                intent.putExtra("isCreateMode", isCreateMode);

                // IDs go as strings; [5,9] becomes ["5","9"].
                ArrayList<String> templateids = new ArrayList<>();
                for (int iCount = 0; iCount < TemplateScheduleIdSet.length(); iCount++) {
                    templateids.add(String.valueOf(TemplateScheduleIdSet.getInt(iCount)));
                }

                intent.putExtra("TemplateIDs", templateids);

                // In create mode the current choices are written into ServiceInfo, because the
                // rebuild after the picker returns refills the form from it.
                if (isCreateMode) {
                    try {
                        ServiceInfo.put("DisplayServiceName", edt_display_name.getText().toString());
                        ServiceInfo.put("ApplyServerSetting", ((Switch) findViewById(R.id.swh_applyhost_monitorseting).findViewById(R.id.swh_active)).isChecked() ? "Y" : "N");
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
                // A failure while building the extras is only logged, and the intent is started
                // anyway.
                CommonFunction.putWarnLog(e);
            }
            // Request code 13 is the one onActivityResult reads as the schedule template result.
            startActivityForResult(intent, 13);
        }
    }

    /**
     * Same draft hand-off and extras as changePage(Class), but started with the caller's request
     * code.
     */
    @Override
    protected void changePage(Class c, int requestCode) {
        if (RequirementValidation()) {
            Intent intent = new Intent(_mContext, c);
            try {
                String strStatus = sp_performance_items.getSelectedItem().toString().replace("total_cpu_usage", _mContext.getString(R.string.field__spinner_cadvisormgmt_performance_total_usage))
                        .replace("usage_per_core", _mContext.getString(R.string.field__spinner_cadvisormgmt_performance_usage))
                        .replace("memory", _mContext.getString(R.string.field__spinner_cadvisormgmt_performance_memory))
                        .replace("disk_io", _mContext.getString(R.string.field__spinner_cadvisormgmt_performance_disk))
                        .replace("network", _mContext.getString(R.string.field__spinner_cadvisormgmt_performance_network))
                        .replace("filesystem", _mContext.getString(R.string.field__spinner_cadvisormgmt_performance_filesystem)).replace(".", "").replace(":", "").replace("/", "");
                String tmpConfig = read(serverName + orgFileName, monitorType);
                if (!tmpConfig.equals("")) {
                    _iismgmtCofigModel model = gson.fromJson(tmpConfig, _iismgmtCofigModel.class);
                    model.setDisplayServiceName(edt_display_name.getText().toString());
                    model.setServerName(serverName);
                    changePage_RPA(model);
                    this.orgFileName = strStatus;
                    save(model, "", serverName + strStatus, monitorType);
                } else if (!strStatus.equals("")) {
                    _iismgmtCofigModel model = new _iismgmtCofigModel();
                    model.setDisplayServiceName(edt_display_name.getText().toString());
                    model.setServerName(serverName);
                    changePage_RPA(model);
                    this.orgFileName = strStatus;
                    save(model, "", serverName + strStatus, monitorType);
                }

                intent.putExtra("ServerSeqId", serverName);
                intent.putExtra("Application_Pool", strStatus);
                intent.putExtra("Org_Application_Pool", orgFileName);
                intent.putExtra("ServerInfo", ServerInfo.toString());
                intent.putExtra("MonitorType", monitorType);
                intent.putExtra("ServiceSeqId", serviceSeqId);
                intent.putExtra("isModify", isModify);
                intent.putExtra("firstTime", firstTime);
                intent.putExtra("isCreateMode", isCreateMode);

                ArrayList<String> templateids = new ArrayList<>();
                for (int iCount = 0; iCount < TemplateScheduleIdSet.length(); iCount++) {
                    templateids.add(String.valueOf(TemplateScheduleIdSet.getInt(iCount)));
                }

                intent.putExtra("TemplateIDs", templateids);

                // This overload opens the RPA selector with REQUEST_SELECT_SKILL_DETAIL, so the RPA choice is
                // also kept in ServiceInfo for the rebuild after return.
                if (isCreateMode) {
                    try {
                        ServiceInfo.put("DisplayServiceName", edt_display_name.getText().toString());
                        ServiceInfo.put("ApplyServerSetting", ((Switch) findViewById(R.id.swh_applyhost_monitorseting).findViewById(R.id.swh_active)).isChecked() ? "Y" : "N");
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
            startActivityForResult(intent, requestCode);
        }
    }

    /**
     * Adds a removable row only when isHeader is false and jsonObject is null; calls that pass a
     * JSON object add nothing. ID keys
     * the row text in ConditionDataMapString, and putting an existing ID replaces its text in the
     * map.
     */
    public void addCondition(final int ID, String strDesc, JSONObject jsonObject, Boolean isHeader) {
        // Each row carries a delete button that removes its map entry and its view; in view mode
        // that button is hidden, so rows cannot be removed.
        if (!isHeader && jsonObject == null) {
            LinearLayout lnl_condition = (LinearLayout) getLayoutInflater().inflate(R.layout.listview_row_editbutton, null);
            ((TextView) lnl_condition.findViewById(R.id.txt_field)).setTextAppearance(_mContext, R.style.text_content_value_edit);
            ((TextView) lnl_condition.findViewById(R.id.txt_field)).setText(strDesc);
            ImageView img_touch = (ImageView) lnl_condition.findViewById(R.id.img_touch);
            if (isViewMode) {
                img_touch.setVisibility(View.GONE);
            }
            img_touch.setImageResource(R.drawable.ic_btn_deletelist);
            img_touch.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ConditionDataMapString.remove(ID);
                    webpostmgmt_conditions.removeView(lnl_condition);
                }
            });
            webpostmgmt_conditions.addView(lnl_condition);
            ConditionDataMapString.put(ID, strDesc);
        }
    }

    /**
     * Closes the screen in one of three ways: save (PUT, or a result to the caller in create
     * mode), discard of an unchanged form, or discard when the form never loaded or is read-only.
     * When validation fails nothing happens and the screen stays open.
     */
    @Override
    public void onSaveEvent() {

        if (loadFinish && !blReadMode) {
            if (!equalPageInfo() || isCreateMode || blBodyChange) {  //如果有資料修改或是為新增狀態  則儲存至本機儲存
                if (RequirementValidation()) {
                    // The menu is disabled so a second tap cannot start a second save; the edit
                    // path enables it again after its request.
                    setMenuClickEnable(false);
                    final String strStatus = sp_performance_items.getSelectedItem().toString().replace("total_cpu_usage", _mContext.getString(R.string.field__spinner_cadvisormgmt_performance_total_usage))
                            .replace("usage_per_core", _mContext.getString(R.string.field__spinner_cadvisormgmt_performance_usage))
                            .replace("memory", _mContext.getString(R.string.field__spinner_cadvisormgmt_performance_memory))
                            .replace("disk_io", _mContext.getString(R.string.field__spinner_cadvisormgmt_performance_disk))
                            .replace("network", _mContext.getString(R.string.field__spinner_cadvisormgmt_performance_network))
                            .replace("filesystem", _mContext.getString(R.string.field__spinner_cadvisormgmt_performance_filesystem)).replace(".", "").replace(":", "").replace("/", "");
                    _iismgmtCofigModel model = new _iismgmtCofigModel();
                    // Starting from the draft keeps values this form does not edit, such as
                    // ServiceSeqId, MonitorEnable and AutoStart, which are copied into the service
                    // model below.
                    if (orgFileName != null && !orgFileName.equals("")) {
                        String tmpConfig = read(serverName + orgFileName, monitorType);
                        if (!tmpConfig.equals("")) {
                            model = gson.fromJson(tmpConfig, _iismgmtCofigModel.class);
                        }
                    }
                    model.setcAdvisorPort(edt_port.getText().toString());
                    model.setcAdvisorCounterValue(edt_threshold.getText().toString());
                    ArrayList<String> listContainer = new ArrayList<>();
                    // Server rows are gathered from the map's values.
                    Iterator it = ConditionDataMapString.entrySet().iterator();
                    while (it.hasNext()) {
                        Map.Entry pair = (Map.Entry) it.next();
                        int iKey = (int) pair.getKey();
                        listContainer.add((String) pair.getValue());
                    }
                    String strValue = "";
                    for (int iCount = 0; iCount < listContainer.size(); iCount++) {
                        if (iCount < listContainer.size() - 1) {
                            strValue += listContainer.get(iCount) + ",";
                        } else {
                            strValue += listContainer.get(iCount);
                        }
                    }

                    model.setcAdvisorServer(listContainer);
                    model.setcAdvisorContainer(edt_container.getText().toString());
                    model.setDisplayServiceName(edt_display_name.getText().toString());
                    model.setcAdvisorCounterValue(edt_threshold.getText().toString());
                    // Inverse of the load mapping: position 0 to 4 give total_cpu_usage,
                    // usage_per_core, memory, disk_io and network, and any other position gives
                    // filesystem.
                    model.setcAdvisorPerformanceName(sp_performance_items.getSelectedItemPosition() == 0 ? "total_cpu_usage"
                            : (sp_performance_items.getSelectedItemPosition() == 1 ? "usage_per_core"
                            : (sp_performance_items.getSelectedItemPosition() == 2 ? "memory"
                            : (sp_performance_items.getSelectedItemPosition() == 3 ? "disk_io"
                            : (sp_performance_items.getSelectedItemPosition() == 4 ? "network" : "filesystem")))));
                    model.setcAdvisorCounterOperator(sp_limit_operator.getSelectedItemPosition() == 0 ? ">" : (sp_limit_operator.getSelectedItemPosition() == 1) ? "=" : "<");
                    model.setServerName(serverName);
                    model.setApplyServerSetting(((Switch) findViewById(R.id.swh_applyhost_monitorseting).findViewById(R.id.swh_active)).isChecked() ? "Y" : "N");
                    // The updated draft is saved under the current suffix, the name the PUT
                    // success path deletes.
                    save(model, "", serverName + strStatus, monitorType);

                    final _ServiceInfosModel serviceModel = new _ServiceInfosModel();
                    try {
                        // ServerIP comes from ServerInfo's ServerName; a missing key is logged and
                        // the IP stays unset.
                        serviceModel.setServerIP(ServerInfo.getString("ServerName"));
                    } catch (JSONException e) {
                        CommonFunction.putWarnLog(e);
                    }
                    serviceModel.setcAdvisorCounterValue(model.getcAdvisorCounterValue());
                    serviceModel.setcAdvisorContainer(model.getcAdvisorContainer());
                    serviceModel.setcAdvisorPort(model.getcAdvisorPort());
                    serviceModel.setcAdvisorServer(model.getcAdvisorServer());
                    serviceModel.setcAdvisorPerformanceName(model.getcAdvisorPerformanceName());
                    serviceModel.setcAdvisorCounterOperator(model.getcAdvisorCounterOperator());
                    serviceModel.setDisplayServiceName(model.getDisplayServiceName());
                    serviceModel.setServiceSeqId(model.getServiceSeqId());
                    serviceModel.setEnableMonitor(model.getMonitorEnable());
                    serviceModel.setServiceType(String.valueOf(monitorType));
                    serviceModel.setAutoStart(model.getAutoStart());
                    // Throws NumberFormatException when serverName is not a decimal integer.
                    serviceModel.setServerSeqId(Integer.parseInt(serverName));
                    serviceModel.setApplyServerSetting(model.getApplyServerSetting());

                    onSaveEvent_RPA(serviceModel);

                    // IDs that cannot be read as integers are skipped.
                    ArrayList<String> templateids = new ArrayList<>();
                    for (int iCount = 0; iCount < TemplateScheduleIdSet.length(); iCount++) {
                        try {
                            templateids.add(String.valueOf(TemplateScheduleIdSet.getInt(iCount)));
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                    serviceModel.setTemplateScheduleIdSet(templateids);

                    // An existing service is PUT to ServiceInfos/<id> on a worker thread. On
                    // success the draft file is deleted and the screen finishes; on failure it
                    // stays open with the menu enabled again.
                    if (!isCreateMode) {
                        final String jsonData = gson.toJson(serviceModel);
                        showProcess(_mContext.getString(R.string.title_footer_message_savedata));
                        Start(new Thread(new Runnable() {
                            @Override
                            public void run() {

                                try {
                                    JSONObject json = onCallAPIProcess(ICommonFunction.httpType.Put, "ServiceInfos/" + serviceSeqId, new JSONObject(jsonData));
                                    if (json != null && !json.has("Error")) {
                                        boolean bConfigure = isCreateMode;
                                        try {
                                            deleteFile(serverName + strStatus + monitorType + ".txt");
                                        } catch (Exception ex) {
                                            ex.printStackTrace();
                                        }
                                        // RESULT_FIRST_USER (1) tells the caller an existing
                                        // service was updated. Create returns RESULT_OK with data,
                                        // delete returns RESULT_DELETE, and
                                        // resumeActionAfterAlert returns RESULT_ERROR.
                                        setResult(Activity.RESULT_FIRST_USER);
                                        finish();
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                setMenuClickEnable(true);
                            }
                        }));
                    } else {
                        // Create mode makes no request: the full template models go into the
                        // model, which is returned to the caller as JSON with its ServicePosition.
                        ArrayList<_ScheduleTemplateModel> TemplateScheduleModelArrayList = new ArrayList<>();
                        for (int iCount = 0; iCount < TemplateScheduleModelSet.length(); iCount++) {
                            try {
                                TemplateScheduleModelArrayList.add(gson.fromJson(TemplateScheduleModelSet.getString(iCount), _ScheduleTemplateModel.class));
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                        serviceModel.setTemplateScheduleModelSet(TemplateScheduleModelArrayList);
                        // A blank display name becomes the raw performance name; for example,
                        // position 2 gives memory.
                        if (model.getDisplayServiceName().equals("")) {
                            serviceModel.setDisplayServiceName(sp_performance_items.getSelectedItemPosition() == 0 ? "total_cpu_usage"
                                    : (sp_performance_items.getSelectedItemPosition() == 1 ? "usage_per_core"
                                    : (sp_performance_items.getSelectedItemPosition() == 2 ? "memory"
                                    : (sp_performance_items.getSelectedItemPosition() == 3 ? "disk_io"
                                    : (sp_performance_items.getSelectedItemPosition() == 4 ? "network" : "filesystem")))));
                        } else {
                            serviceModel.setDisplayServiceName(model.getDisplayServiceName());
                        }
                        Intent data = new Intent();
                        data.putExtra("ServiceInfo", gson.toJson(serviceModel));
                        data.putExtra("ServicePosition", ServicePosition);
                        setResult(Activity.RESULT_OK, data);
                        finish();
                    }
                }
            } else {   //沒有資料修改刪除本機儲存
                // No change in edit mode: the draft is dropped and the screen closes as cancelled.
                String strStatus = sp_performance_items.getSelectedItem().toString().replace("total_cpu_usage", _mContext.getString(R.string.field__spinner_cadvisormgmt_performance_total_usage))
                        .replace("usage_per_core", _mContext.getString(R.string.field__spinner_cadvisormgmt_performance_usage))
                        .replace("memory", _mContext.getString(R.string.field__spinner_cadvisormgmt_performance_memory))
                        .replace("disk_io", _mContext.getString(R.string.field__spinner_cadvisormgmt_performance_disk))
                        .replace("network", _mContext.getString(R.string.field__spinner_cadvisormgmt_performance_network))
                        .replace("filesystem", _mContext.getString(R.string.field__spinner_cadvisormgmt_performance_filesystem)).replace(".", "").replace(":", "").replace("/", "");
                deleteFile(serverName + strStatus + monitorType + ".txt");
                setResult(Activity.RESULT_CANCELED);
                finish();
            }
        } else {
            // Not loaded or read-only: the draft is dropped and the screen closes as cancelled,
            // without validation.
            String strStatus = sp_performance_items.getSelectedItem().toString().replace("total_cpu_usage", _mContext.getString(R.string.field__spinner_cadvisormgmt_performance_total_usage))
                    .replace("usage_per_core", _mContext.getString(R.string.field__spinner_cadvisormgmt_performance_usage))
                    .replace("memory", _mContext.getString(R.string.field__spinner_cadvisormgmt_performance_memory))
                    .replace("disk_io", _mContext.getString(R.string.field__spinner_cadvisormgmt_performance_disk))
                    .replace("network", _mContext.getString(R.string.field__spinner_cadvisormgmt_performance_network))
                    .replace("filesystem", _mContext.getString(R.string.field__spinner_cadvisormgmt_performance_filesystem)).replace(".", "").replace(":", "").replace("/", "");
            deleteFile(serverName + strStatus + monitorType + ".txt");
            setResult(Activity.RESULT_CANCELED);
            finish();
        }
    }

    @Override
    protected void resumeActionAfterAlert() {
        // Drops the draft under the current suffix and closes with RESULT_ERROR.
        String strStatus = sp_performance_items.getSelectedItem().toString().replace("total_cpu_usage", _mContext.getString(R.string.field__spinner_cadvisormgmt_performance_total_usage))
                .replace("usage_per_core", _mContext.getString(R.string.field__spinner_cadvisormgmt_performance_usage))
                .replace("memory", _mContext.getString(R.string.field__spinner_cadvisormgmt_performance_memory))
                .replace("disk_io", _mContext.getString(R.string.field__spinner_cadvisormgmt_performance_disk))
                .replace("network", _mContext.getString(R.string.field__spinner_cadvisormgmt_performance_network))
                .replace("filesystem", _mContext.getString(R.string.field__spinner_cadvisormgmt_performance_filesystem)).replace(".", "").replace(":", "").replace("/", "");
        // The file name is server id, suffix, monitorType and .txt; server 12 with suffix abc
        // gives 12abc38.txt.
        deleteFile(serverName + strStatus + monitorType + ".txt");
        setResult(RESULT_ERROR);
        finish();
    }

    /**
     * Only opens the confirmation; an exception there shows an error dialog instead.
     */
    @Override
    public void onDeleteEvent() {
        try {
            // The confirmed delete, with the draft file, is carried out in showSimpleDialogResult.
            showSimpleDialog(R.string.menu_title_delete);
        } catch (Exception ex) {
            showErrorDialog("Error", _mContext.getString(R.string.alert_setdataerror), 902);
            return;
        }
    }


    /**
     * Runs on confirmation: the draft for the current suffix is deleted, ignoring any error,
     * before the service itself is removed.
     */
    @Override
    protected void showSimpleDialogResult(int requestId) {
        try {
            deleteFile(serverName + sp_performance_items.getSelectedItem().toString().replace("total_cpu_usage", _mContext.getString(R.string.field__spinner_cadvisormgmt_performance_total_usage))
                    .replace("usage_per_core", _mContext.getString(R.string.field__spinner_cadvisormgmt_performance_usage))
                    .replace("memory", _mContext.getString(R.string.field__spinner_cadvisormgmt_performance_memory))
                    .replace("disk_io", _mContext.getString(R.string.field__spinner_cadvisormgmt_performance_disk))
                    .replace("network", _mContext.getString(R.string.field__spinner_cadvisormgmt_performance_network))
                    .replace("filesystem", _mContext.getString(R.string.field__spinner_cadvisormgmt_performance_filesystem)).replace(".", "").replace(":", "").replace("/", "") + monitorType + ".txt");
        } catch (Exception ex) {
        }
        // An existing service is deleted on the server on a worker thread; the screen finishes
        // only on a reply without Error and otherwise stays open.
        if (!isCreateMode) {
            showProcess(_mContext.getString(R.string.title_footer_message_deletedata));
            Start(new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        JSONObject json = onCallAPIProcess(ICommonFunction.httpType.Delete, "ServiceInfos/" + serviceSeqId, null);

                        if (json != null && !json.has("Error")) {
                            // RESULT_DELETE is the delete result in both paths.
                            setResult(RESULT_DELETE);
                            finish();
                        }
                    } catch (JSONException e) {
                        CommonFunction.putWarnLog(e);
                    }
                }
            }));
        } else {
            // In create mode nothing exists on the server, so the caller is told which list
            // position to drop.
            Intent i = new Intent();
            i.putExtra("DeleteServicePosition", ServicePosition);
            setResult(RESULT_DELETE, i);
            finish();
        }
    }

    /**
     * Fills the form from flat JSON. Every getString throws JSONException for a missing key, so a
     * partial object stops the fill at the first missing field.
     */
    @Override
    public void onCovertData(JSONObject data) throws JSONException {
        txt_last_checktime.setText(data.getString("LastCheckTime"));
        txt_last_excute_staus.setText(data.getString("LastExcuteStatus"));
        txt_last_staus.setText(data.getString("LastStatus"));
        txt_last_responsetime.setText(data.getString("LastResponseTime"));
        txt_last_message.setText(data.getString("LastMessage"));
        edt_display_name.setText(data.getString("DisplayServiceName"));

        edt_port.setText(data.getString("cAdvisorPort"));
        edt_threshold.setText(data.getString("cAdvisorCounterValue"));
        edt_container.setText(data.getString("cAdvisorContainer"));

        // Same name-to-position mappings as the load code, with unknown names going to 5 and to
        // "<".
        sp_performance_items.setSelection(
                data.getString("cAdvisorPerformanceName").equals("total_cpu_usage") ? 0
                        : (data.getString("cAdvisorPerformanceName").equals("usage_per_core") ? 1
                        : (data.getString("cAdvisorPerformanceName").equals("memory") ? 2
                        : (data.getString("cAdvisorPerformanceName").equals("disk_io")) ? 3
                        : (data.getString("cAdvisorPerformanceName").equals("network")) ? 4 : 5)));
        sp_limit_operator.setSelection(
                data.getString("cAdvisorCounterOperator").equals(">") ? 0
                        : data.getString("cAdvisorCounterOperator").equals("=") ? 1 : 2);
        // Servers arrive as one comma-separated string; a,b gives rows with keys 0 and 1, and an
        // empty string gives a single blank row.
        String[] splitStr = data.getString("cAdvisorServer").split(",");
        for (int i = 0; i < splitStr.length; i++) {
            addCondition(i, splitStr[i], null, false);
        }

        onCovertData_RPA(data);
    }

    @Override
    public void onShowDirection() {
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {

        } else if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {

        }
    }

    /**
     * Checks port and threshold, marks each failing field with an error and focuses the first one;
     * both changePage overloads and onSaveEvent proceed only when this returns true.
     */
    @Override
    protected boolean RequirementValidation() {
        boolean result = true;
        View focusview = null;

        // The port is only checked for emptiness here.
        if (edt_port.getText().toString().equals("")) {
            edt_port.setError(_mContext.getString(R.string.title_controlcontent_ipmonitormgmt)
                    + _mContext.getString(R.string.validate_notnull_notempty));
            result = false;
            focusview = edt_port;
        } else {
            edt_port.setError(null);
        }

        if (edt_threshold.getText().toString().equals("")) {
            edt_threshold.setError(_mContext.getString(R.string.field_cadvisormgmt_limit)
                    + _mContext.getString(R.string.validate_notnull_notempty));
            if (focusview == null) {
                focusview = edt_threshold;
            }
            result = false;
        } else {
            edt_threshold.setError(null);
            try {
                // The threshold must parse as a double, so 12.5 passes and abc fails with the
                // wrong-format error.
                Double tmpNum = Double.parseDouble(edt_threshold.getText().toString());
                // Only the first item, position 0, is limited to 0 to 100; for example, 150 fails
                // there but passes for memory at position 2.
                if (sp_performance_items.getSelectedItemPosition() == 0) {
                    if (tmpNum < 0 || tmpNum > 100) {
                        edt_threshold.setError(_mContext.getString(R.string.field_cadvisormgmt_limit)
                                + _mContext.getString(R.string.validate_positive_percen));
                        result = false;
                    }
                    if (focusview == null) {
                        focusview = edt_threshold;
                    }
                }
            } catch (NumberFormatException ex) {
                edt_threshold.setError(_mContext.getString(R.string.field_cadvisormgmt_limit)
                        + _mContext.getString(R.string.validate_wrong_format));
                if (focusview == null) {
                    focusview = edt_threshold;
                }
                result = false;
            }
        }

        if (focusview != null) {
            focusview.requestFocusFromTouch();
        }

        return result;
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, final Intent data) {
        // Cancelled results, view mode and a missing intent are all ignored, including the
        // create-mode rebuild below.
        if (resultCode == RESULT_OK && !isViewMode && data != null) {
            switch (requestCode) {
                case REQUEST_ADD_CONDITIONS:
                    // REQUEST_ADD_CONDITIONS passes a JSON object, which addCondition ignores, so no row is
                    // added.
                    if (data.hasExtra("showString") && data.hasExtra("WebSuccessCondition")) {
                        try {
                            SecureRandom rand = new SecureRandom();
                            rand.setSeed(new Date().getTime());
                            Integer iKey = rand.nextInt(1000);
                            addCondition(-iKey, data.getStringExtra("showString"), new JSONObject(data.getStringExtra("WebSuccessCondition")), false);
                        } catch (Exception e) {
                            CommonFunction.putWarnLog(e);
                        }
                    }
                    break;
                case REQUEST_ADD_HEADERS:
                    // REQUEST_ADD_HEADERS passes a JSON object and isHeader true, so addCondition adds no
                    // row.
                    if (data.hasExtra("showHeaderString") && data.hasExtra("HttpHeaders")) {
                        try {
                            SecureRandom rand = new SecureRandom();
                            rand.setSeed(new Date().getTime());
                            Integer iKey = rand.nextInt(1000);
                            addCondition(-iKey, data.getStringExtra("showHeaderString"), new JSONObject(data.getStringExtra("HttpHeaders")), true);
                        } catch (Exception e) {
                            CommonFunction.putWarnLog(e);
                        }
                    }
                    break;
                // Request 13 replaces both template sets with the picked ones and rebuilds the
                // caption; an entry that fails to parse is skipped, and an empty array clears both
                // sets and the caption.
                case 13:
                    if (data.hasExtra("TemplateScheduleStringArray")) {
                        TemplateScheduleIdSet = new JSONArray();
                        TemplateScheduleModelSet = new JSONArray();
                        String[] strTemplates = data.getStringArrayExtra("TemplateScheduleStringArray");
                        String scheduleNames = "";
                        for (int iCount = 0; iCount < strTemplates.length; iCount++) {
                            try {
                                JSONObject jsonObject = new JSONObject(strTemplates[iCount]);
                                TemplateScheduleModelSet.put(jsonObject);
                                TemplateScheduleIdSet.put(jsonObject.getInt("TemplateScheduleId"));
                                if (!scheduleNames.equals(""))
                                    scheduleNames += ",";
                                scheduleNames += jsonObject.getString("TemplateScheduleName");
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                        txt_schedule_template.setText(scheduleNames);
                    }
                    break;
                // Request 104 sets the container text from RequestValue.
                case 104:
                    if (data.hasExtra("RequestValue")) {
                        edt_container.setText(data.getStringExtra("RequestValue"));
                    }
                    break;
                case REQUEST_SELECT_SKILL_DETAIL:

                    // REQUEST_SELECT_SKILL_DETAIL is the RPA selector result. Its values are also written into
                    // ServiceInfo so the create-mode rebuild keeps them.
                    if (data.hasExtra("robot_id")) {

                        txt_skill.setText(
                                data.getStringExtra("robot_skill_name"));
                        txt_keywords.setText(data.getStringExtra("robot_skill_keywords"));
                        SkillId = data.getStringExtra("robot_skill");
                        RobotId = data.getStringExtra("robot_id");
                        RobotName = data.getStringExtra("robot_name");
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
            // In create mode the form is rebuilt from ServiceInfo after any result; the typed
            // values and picks are put back, and the server rows stay as they were.
            if (isCreateMode) {
                String typedLimit = edt_threshold.getText().toString();
                String typedPort = edt_port.getText().toString();
                String typedContainer = edt_container.getText().toString();
                int typedItem = sp_performance_items.getSelectedItemPosition();
                int typedOperator = sp_limit_operator.getSelectedItemPosition();
                // In create mode onShowContent takes its ServiceInfo branch; with loadFinish
                // already true it adds no rows and keeps the first baseline.
                onShowContent();
                edt_threshold.setText(typedLimit);
                edt_port.setText(typedPort);
                edt_container.setText(typedContainer);
                sp_performance_items.setSelection(typedItem);
                sp_limit_operator.setSelection(typedOperator);
            }
        }
    }
}
