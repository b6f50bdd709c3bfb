/*
 * Drives an Android screen that creates, shows or edits one website check of a server: its URL
 * with an HTTP/HTTPS choice, display name, Windows credentials, success conditions, schedule
 * templates and RPA robot and skill. onCreate parses the intent's ServerInfo and ServiceInfo JSON.
 * onShowContent then binds the views and fills them, either from ServiceInfos and
 * WebSuccessConditions GETs on a started thread or, in create mode, from ServiceInfo. A cached
 * model is kept through read and save under serverName plus a URL-and-protocol string that
 * orgFileName tracks. Child screens answer through onActivityResult. onSaveEvent PUTs the service
 * and its condition changes, or in create mode returns it as JSON.
 */
package com.dordeza.nimbuswatch.control;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Handler;
import android.text.InputFilter;
import android.text.InputType;
import android.text.method.PasswordTransformationMethod;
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
import com.dordeza.nimbuswatch.interfaces.ICommonValues;
import com.dordeza.nimbuswatch.interfaces.IContentEditEvent;
import com.dordeza.nimbuswatch.menu._editEventMenu;
import com.dordeza.nimbuswatch.model._ScheduleTemplateModel;
import com.dordeza.nimbuswatch.model._ServiceInfosModel;
import com.dordeza.nimbuswatch.model._WebSuccessConditionModel;
import com.dordeza.nimbuswatch.model._iismgmtCofigModel;
import com.dordeza.nimbuswatch.model._loginModel;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Work moves between the UI thread and threads handed to Start. Those threads make the API calls,
 * and the view changes in the load and RPA flows are posted back through _mHandler. Condition
 * rows, the template arrays and the RPA IDs are instance state shared by the load, the
 * child-screen results and the save path.
 */
public class WebSiteMgmt_EditContent extends _editEventMenu implements
        IContentEditEvent {
    /**
     * Windows authentication inputs, each limited to 50 characters in onShowContent. They hold
     * plain text in the form and pass through cf.EncryptAES only when copied into ServiceInfo in
     * create mode.
     */
    EditText edt_account;
    EditText edt_password;
    EditText edt_domainname;
    /**
     * Spinner labels in position order, http string at index 0 and https string at index 1. A
     * saved protocol code is "0" + (position + 1), so position 1 becomes "02". Loading reverses it
     * with Integer.valueOf(code) - 1, so "01" selects position 0.
     */
    ArrayList<String> protocols;
    /**
     * Value views of the last-check panel. They are filled from the loaded model and shown only in
     * view mode, because edit mode hides last_info_content.
     */
    TextView txt_last_checktime, txt_last_excute_staus, txt_last_staus,
            txt_last_responsetime, txt_last_message, txt_schedule_template,
            txt_service_name;
    Spinner sp_protocol;
    EditText edt_url;
    EditText edt_display_name;
    /**
     * ServerSeqId extra kept as a string. It prefixes every cache key and is passed to
     * Integer.parseInt on save, so it must hold a decimal integer there.
     */
    private String serverName;

    /**
     * Containers of the RPA section. The first holds the switch, the skill name and its second
     * label. The second holds the keyword field.
     */
    View configurepanel_campid, configurepanel_keywords;
    TextView txt_skill;
    EditText txt_keywords;
    Switch switch_enablerpa;
    /**
     * Private and never reassigned, so every child screen receives isModify as true.
     */
    private boolean isModify = true;
    /**
     * When true, the service does not exist on the server yet. Content comes from ServiceInfo,
     * save hands JSON back to the caller instead of calling the API, and delete only reports
     * ServicePosition.
     */
    private boolean isCreateMode;
    private JSONObject ServerInfo;
    /**
     * Fixed at 3. It is passed to read and save, appended to the file name given to deleteFile,
     * and sent as ServiceType "0" + 3 = "03" on save.
     */
    private int monitorType = 3;
    /**
     * Never reassigned here, so child screens always receive false.
     */
    private boolean firstTime = false;
    /**
     * Becomes true once the form is filled and snapshotted by savePageInfo. While it is false,
     * onSaveEvent closes without saving, and it stops a create-mode rerun of onShowContent from
     * taking a second snapshot.
     */
    private boolean loadFinish = false;
    /**
     * Set when the loaded RoleType is "reader". addCondition then shows no delete buttons, and
     * onSaveEvent closes without saving.
     */
    private boolean blReadMode = false;
    /**
     * From the isViewMode extra. It shows the monitor panel instead of the settings, hides the
     * delete menu item and makes onActivityResult ignore every result.
     */
    private boolean isViewMode;

    /**
     * ServiceSeqId extra, or -1 when absent. It is used in the ServiceInfos paths and stamped onto
     * every condition before saving.
     */
    private int serviceSeqId;
    /**
     * The caller's list position, -1 when not given. It is echoed back as ServicePosition on
     * create-mode save and as DeleteServicePosition on create-mode delete.
     */
    private int ServicePosition = -1;
    /**
     * Service JSON from the intent. In create mode every onShowContent run reads it, so
     * changePage, putCreateModeFields and onActivityResult write the current form values into it
     * before such a run.
     */
    JSONObject ServiceInfo;
    /**
     * Suffix of the cache key the form's model was last read from or saved under. It starts as the
     * Application_Pool extra, and changePage moves it to the key built from the current URL and
     * spinner text.
     */
    private String orgFileName;
    /**
     * The first layout is the header row whose img_touch adds a condition. The second is the
     * container the condition rows are added to and removed from.
     */
    LinearLayout websitemgmt_success_conditions, websitemgmt_conditions;
    /**
     * Condition JSON by ID, one entry per row in websitemgmt_conditions. Positive IDs came from
     * the server. Negative IDs were made in onActivityResult and are posted after a successful
     * save.
     */
    private HashMap<Integer, JSONObject> ConditionDataMap;
    /**
     * Server IDs of conditions removed in the form. After a successful PUT each one is sent as a
     * DELETE and taken off the list.
     */
    private ArrayList<Integer> DeleteConditionIDList;

    /**
     * Keeps condition rows from being added twice. onShowContent can run again in create mode, and
     * the rows already added stay in the layout.
     */
    private boolean isLoadedConditions = false;
    /**
     * Parallel to TemplateScheduleModelSet: the TemplateScheduleId of each model, in the same
     * order. Both arrays are replaced together, from ServerInfo, a create-mode ServiceInfo, the
     * loaded model or the template picker result.
     */
    private JSONArray TemplateScheduleIdSet;
    private JSONArray TemplateScheduleModelSet;
    /**
     * Set from the loaded config or the picker (REQUEST_SELECT_SKILL_DETAIL), and saved as is.
     */
    String RobotId = "";
    /**
     * RobotName and SkillId follow RobotId. They are loaded from the model or by onCovertData_RPA,
     * replaced by the picker result, and copied into the cached and saved models.
     */
    String RobotName = "";
    String SkillId = "";

    /**
     * Becomes the RPA row's click listener only while the switch is on and the account's RPAEnable
     * is "Y". Otherwise the row's listener is set to null.
     */
    View.OnClickListener onCheckedRPAListener;
    /**
     * Detached whenever code sets the switch itself and reattached afterwards, so only user
     * toggles run the enable flow below.
     */
    CompoundButton.OnCheckedChangeListener onCheckedChangeRPAListener;

    /**
     * Reads the intent before any view is bound: ServerInfo, the optional ServiceInfo with
     * ServicePosition, and the schedule template arrays. onShowContent runs last because it reads
     * all of these fields.
     */
    @Override
    protected void onCreate() {
        setContentView(R.layout.content_websitemgmt_editpanel);
        // Handler on which the threads handed to Start post their view changes.
        _mHandler = new Handler();

        protocols = new ArrayList<String>();
        protocols.add(_mContext
                .getString(R.string.field__spinner_websitemgmt_protocol_http));
        protocols.add(_mContext
                .getString(R.string.field__spinner_websitemgmt_protocol_https));

        ConditionDataMap = new HashMap<Integer, JSONObject>();
        DeleteConditionIDList = new ArrayList<Integer>();

        // Both mode flags default to false when the extras are missing, which gives the edit
        // screen for an existing service.
        isViewMode = getIntent().getBooleanExtra("isViewMode", false);

        isCreateMode = getIntent().getBooleanExtra("isCreateMode", false);

        try {
            // A JSONException anywhere in this block skips the rest of it and is only logged. Any
            // field not yet assigned, such as ServiceInfo or the template arrays, then keeps its
            // previous value.
            ServerInfo = new JSONObject(getIntent().getStringExtra("ServerInfo"));

            if (getIntent().hasExtra("ServiceInfo")) {
                ServiceInfo = new JSONObject(getIntent().getStringExtra(
                        "ServiceInfo"));
                ServicePosition = getIntent().getIntExtra("ServicePosition", -1);
            }
            // isNull is true both for a missing key and for a JSON null, and either case leaves
            // the array unassigned.
            if (!ServerInfo.isNull("TemplateScheduleModelSet"))
                TemplateScheduleModelSet = ServerInfo
                        .getJSONArray("TemplateScheduleModelSet");
            if (!ServerInfo.isNull("TemplateScheduleIdSet"))
                TemplateScheduleIdSet = ServerInfo
                        .getJSONArray("TemplateScheduleIdSet");

            // In create mode a non-empty template list in ServiceInfo takes precedence over the
            // server's, and the ID array is rebuilt from it. Models with TemplateScheduleId 4 and
            // 9 give [4,9]. An empty list keeps the server's arrays.
            if (isCreateMode)
            {
                JSONArray TemplateScheduleModelSet_Template = ServiceInfo.getJSONArray("TemplateScheduleModelSet");

                if (TemplateScheduleModelSet_Template != null && TemplateScheduleModelSet_Template.length() != 0)
                {
                    TemplateScheduleModelSet = TemplateScheduleModelSet_Template;

                    TemplateScheduleIdSet = new JSONArray();

                    for (int i = 0; i < TemplateScheduleModelSet_Template.length(); i++)
                        TemplateScheduleIdSet.put(TemplateScheduleModelSet_Template
                                .getJSONObject(i)
                                .getInt("TemplateScheduleId"));
                }
            }
        } catch (JSONException e) {
            CommonFunction
                    .putWarnLog(e);
        }

        // Initial cache-key suffix. getExtras() is dereferenced directly, so this expects the
        // intent to carry extras.
        orgFileName = getIntent().getExtras().getString("Application_Pool");

        // Only an existing service opened for viewing gets its display name as the screen title.
        if (!isCreateMode && isViewMode)
            try {
                if(ServiceInfo!=null && ServiceInfo.has("DisplayServiceName"))
                    setTitle(ServiceInfo.getString("DisplayServiceName"));
            } catch (JSONException e) {
                CommonFunction
                        .putWarnLog(e);
            }

        // onShowContent comes after the parsing above, since it reads ServiceInfo,
        // TemplateScheduleModelSet and the mode flags.
        onShowDirection();

        onShowContent();
    }

    /**
     * Builds the base menu and hides the delete item in view mode. The null check covers a menu
     * without that item.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);

        if (isViewMode) {
            MenuItem delete = menu.findItem(R.id.action_content_delete);
            if (delete != null) {
                delete.setVisible(false);
            }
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
     * Binds the RPA section and builds both RPA listeners. It is called from onShowContent before
     * the form is filled, because the fill sets the switch with onCheckedChangeRPAListener
     * detached, then reattaches it, and may attach onCheckedRPAListener to the row.
     */
    public void onShowContent_RPA() {
        ((TextView) findViewById(R.id.configurepanel_rpaenable)
                .findViewById(R.id.txt_field)).setText(_mContext
                .getString(R.string.field_setting_rpaevent));
        ((TextView) findViewById(R.id.configurepanel_rpaenable)
                .findViewById(R.id.txt_field2)).setText(_mContext
                .getString(R.string.field_setting_skill));
        ((TextView) findViewById(R.id.configurepanel_keywords)
                .findViewById(R.id.txt_field)).setText(_mContext
                .getString(R.string.field_setting_keywords));

        configurepanel_campid = findViewById(R.id.configurepanel_rpaenable);
        configurepanel_keywords = findViewById(R.id.configurepanel_keywords);

        // The switch lives inside the RPA row container, so it is looked up there rather than from
        // the root.
        switch_enablerpa = (Switch) configurepanel_campid
                .findViewById(R.id.swh_active);

        onCheckedRPAListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                changePage(RPADetailContent_SelectList.class, REQUEST_SELECT_SKILL_DETAIL);
            }
        };

        // The keyword EditText and the skill name TextView are the value views of the two RPA
        // rows. Their text is what gets saved as Skillkeywords and SkillName.
        txt_keywords = (EditText) configurepanel_keywords
                .findViewById(R.id.edt_value);

        txt_skill = (TextView) configurepanel_campid
                .findViewById(R.id.txt_value);

        // The stored RPAEnable flag decides whether the whole second settings block appears. Any
        // value containing "Y" shows it, and anything else hides it.
        if (cf.read(_mContext, "RPAEnable", 103)
                .contains("Y")) {
            findViewById(R.id.other_setting_content2).setVisibility(View.VISIBLE);
        } else {
            findViewById(R.id.other_setting_content2).setVisibility(View.GONE);
        }

        // Runs on user toggles only. Turning the switch on for an account without RPA first asks
        // to enable RPA account-wide. Turning it on for an enabled account reveals the skill
        // fields. Turning it off hides them.
        onCheckedChangeRPAListener = new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(
                    final CompoundButton buttonView,
                    final boolean isChecked) {
                // The handling is posted back to _mHandler from a new thread. It therefore runs
                // after this callback returns, on the handler's thread, where touching the views
                // is allowed.
                Start(new Thread(new Runnable() {
                    @Override
                    public void run() {
                        _mHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                if (isChecked) {
                                    // An account whose RPAEnable is "N" needs a confirmation and a
                                    // server update before the switch may stay on.
                                    if (getLoginModel().getRPAEnable().equals("N")) {
                                        showSimpleDialog(
                                                R.string.field_setting_enablerpa,
                                                R.string.field_setting_enablerpa_desc,
                                                new _dialogCommonFunction.dialogSimpleCallback() {
                                                    @Override
                                                    public void onCancelClick() {
                                                        // Cancel: the switch is flipped back with its
                                                        // listener detached, so the revert does not run this
                                                        // flow again, and the listener is then restored.
                                                        buttonView
                                                                .setOnCheckedChangeListener(null);
                                                        buttonView
                                                                .setChecked(!isChecked);
                                                        buttonView
                                                                .setOnCheckedChangeListener(onCheckedChangeRPAListener);
                                                    }

                                                    @Override
                                                    public void onOkClick() {
                                                        {
                                                            // OK: shows progress and disables the switch, with
                                                            // the listener detached, while the account update
                                                            // runs on another started thread.
                                                            showProcess(_mContext.getString(R.string.title_footer_message_savedata));
                                                            buttonView
                                                                    .setEnabled(false);
                                                            buttonView
                                                                    .setOnCheckedChangeListener(null);
                                                            Start(new Thread(
                                                                    new Runnable() {
                                                                        @Override
                                                                        public void run() {
                                                                            try {
                                                                                // Sends the whole login model, with RPAEnable set to
                                                                                // "Y", as JSON in a PUT to "users/" + UserSeqId, so
                                                                                // UserSeqId 7 gives "users/7".
                                                                                _loginModel loginInfo = getLoginModel();
                                                                                loginInfo
                                                                                        .setRPAEnable("Y");
                                                                                loginInfo
                                                                                        .setCAMPID(loginInfo
                                                                                                .getCAMPID());
                                                                                JSONObject res = onCallAPIProcess(
                                                                                        ICommonFunction.httpType.Put,
                                                                                        "users/"
                                                                                                + loginInfo
                                                                                                .getUserSeqId(),
                                                                                        new JSONObject(
                                                                                                ICommonValues.gson.toJson(loginInfo)));

                                                                                // A response without an "Error" key counts as
                                                                                // success. The login model is then saved with
                                                                                // RPAEnable "Y", so later getLoginModel() checks
                                                                                // pass and this dialog is not shown again.
                                                                                if (res != null
                                                                                        && !res.has("Error")) {
                                                                                    try {
                                                                                        loginInfo
                                                                                                .setRPAEnable("Y");

                                                                                        saveLoginModel(loginInfo);
                                                                                        // View changes go back through _mHandler. The switch
                                                                                        // is set with its listener detached, so setting it
                                                                                        // does not start the flow again.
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
                                                                                                                .setOnClickListener(onCheckedRPAListener);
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
                                                                                        CommonFunction
                                                                                                .putWarnLog(e);
                                                                                    }
                                                                                } else {
                                                                                    // Failed or null response: the switch returns to off
                                                                                    // without firing the listener, is re-enabled, and a
                                                                                    // notice tells the user that the setting failed.
                                                                                    _mHandler
                                                                                            .post(new Runnable() {
                                                                                                @Override
                                                                                                public void run() {
                                                                                                    buttonView
                                                                                                            .setOnCheckedChangeListener(null);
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

                                                                                // Runs after either branch of the response check.
                                                                                hideProcess();
                                                                            } catch (JSONException e) {
                                                                                CommonFunction
                                                                                        .putWarnLog(e);
                                                                            }
                                                                        }
                                                                    }));
                                                        }
                                                    }
                                                });
                                    } else {
                                        // The account already allows RPA, so the skill name, its
                                        // label and the keyword row are shown directly.
                                        txt_skill.setVisibility(View.VISIBLE);
                                        configurepanel_keywords
                                                .setVisibility(View.VISIBLE);
                                        configurepanel_campid.findViewById(
                                                R.id.txt_field2).setVisibility(
                                                View.VISIBLE);
                                        // With RPA on, tapping the row opens the robot/skill
                                        // picker with REQUEST_SELECT_SKILL_DETAIL.
                                        findViewById(R.id.configurepanel_rpaenable)
                                                .setOnClickListener(
                                                        onCheckedRPAListener);
                                    }
                                } else {
                                    // Switch off: the skill fields are hidden, and the row stops
                                    // opening the picker.
                                    txt_skill.setVisibility(View.GONE);

                                    configurepanel_campid
                                            .findViewById(R.id.txt_field2)
                                            .setVisibility(View.GONE);

                                    configurepanel_keywords.setVisibility(View.GONE);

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
     * Copies the RPA state into the model sent on save. The switch becomes "Y" or "N", the robot
     * and skill IDs come from the fields, and the skill name and keywords are read from the views
     * as displayed.
     */
    public void onSaveEvent_RPA(_ServiceInfosModel serviceInfosModel) {
        serviceInfosModel.setEnableRPA(switch_enablerpa.isChecked() ? "Y" : "N");

        serviceInfosModel.setRobotId(RobotId);
        serviceInfosModel
                .setRobotName(RobotName);

        serviceInfosModel.setSkillId(SkillId);
        serviceInfosModel.setSkillName(txt_skill.getText().toString());
        serviceInfosModel.setSkillkeywords(txt_keywords.getText().toString());
    }

    /**
     * Fills the RPA views and IDs from a service JSON. getString throws JSONException if any of
     * the five keys is missing, and that exception propagates out of onCovertData.
     */
    public void onCovertData_RPA(JSONObject resultObject) throws JSONException {
        txt_skill.setText(resultObject.getString("SkillName"));
        txt_keywords.setText(resultObject.getString("Skillkeywords"));

        RobotId = resultObject.getString("RobotId");
        RobotName = resultObject
                .getString("RobotName");
        SkillId = resultObject.getString("SkillId");
    }

    /**
     * Same copy as onSaveEvent_RPA, but into the cached model that changePage saves before a child
     * screen opens.
     */
    protected void changePage_RPA(_iismgmtCofigModel iismgmtcofigModel) {
        iismgmtcofigModel.setSkillId(SkillId);

        iismgmtcofigModel.setSkillName(txt_skill.getText().toString());
        iismgmtcofigModel.setSkillkeywords(txt_keywords.getText().toString());

        iismgmtcofigModel.setRobotId(RobotId);
        iismgmtcofigModel.setRobotName(RobotName);

        iismgmtcofigModel
                .setEnableRPA(switch_enablerpa.isChecked() ? "Y" : "N");
    }

    /**
     * Runs from onCreate and again after each create-mode activity result. It sets labels, binds
     * views and listeners, then fills the form: existing services from the server on a started
     * thread, create mode synchronously from ServiceInfo. Both paths end with savePageInfo and
     * loadFinish.
     */
    @Override
    public void onShowContent() {
        // View mode shows only the monitor panel. Edit mode hides the last-check panel and shows
        // the last-modified block only for a service that already exists.
        if (isViewMode) {
            findViewById(R.id.setting_content).setVisibility(View.GONE);
            findViewById(R.id.other_setting_content).setVisibility(View.GONE);
            findViewById(R.id.monitor_content).setVisibility(View.VISIBLE);

            ((TextView) findViewById(R.id.monitor_content_title)
                    .findViewById(R.id.txt_title))
                    .setText(R.string.title_monitorlist);
            ((TextView) findViewById(R.id.service_name)
                    .findViewById(R.id.txt_field))
                    .setText(R.string.title_service_name);
        } else {
            findViewById(R.id.last_info_content).setVisibility(View.GONE);
            if (isCreateMode) {
                findViewById(R.id.last_modify).setVisibility(View.GONE);
            } else {
                findViewById(R.id.last_modify).setVisibility(View.VISIBLE);
            }
        }

        // The template row's value view is hidden. txt_schedule_template is bound below to this
        // row's txt_field, so the joined template names later replace the row's label text.
        findViewById(R.id.lnl_schedule_template)
                .findViewById(R.id.txt_value).setVisibility(View.GONE);
        ((TextView) findViewById(R.id.websitemgmt_last_check_info)
                .findViewById(R.id.txt_title))
                .setText(R.string.field_title_last_check_info);
        ((TextView) findViewById(R.id.setting_info)
                .findViewById(R.id.txt_title))
                .setText(R.string.field_title_website_content);
        ((TextView) findViewById(R.id.websitemgmt_last_checktime)
                .findViewById(R.id.txt_field)).setText(_mContext
                .getString(R.string.field_title_last_check_time));
        ((TextView) findViewById(R.id.websitemgmt_last_excute_status)
                .findViewById(R.id.txt_field)).setText(_mContext
                .getString(R.string.field_excute_status));
        ((TextView) findViewById(R.id.websitemgmt_last_status)
                .findViewById(R.id.txt_field)).setText(_mContext
                .getString(R.string.field_title_last_check_status));
        ((TextView) findViewById(R.id.websitemgmt_last_responsetime)
                .findViewById(R.id.txt_field))
                .setText(_mContext
                        .getString(R.string.field_title_last_check_response_time));
        ((TextView) findViewById(R.id.websitemgmt_last_message)
                .findViewById(R.id.txt_field)).setText(_mContext
                .getString(R.string.field_title_last_check_message));

        ((TextView) findViewById(R.id.setting_info)
                .findViewById(R.id.txt_title))
                .setText(R.string.title_websitemgmt_monitorlist);
        ((TextView) findViewById(R.id.websitemgmt_protocol)
                .findViewById(R.id.txt_field)).setText(_mContext
                .getString(R.string.field_protocol));
        ((TextView) findViewById(R.id.websitemgmt_url)
                .findViewById(R.id.txt_field)).setText(_mContext
                .getString(R.string.field_url));
        ((TextView) findViewById(R.id.websitemgmt_monitor_name)
                .findViewById(R.id.txt_field)).setText(_mContext
                .getString(R.string.field_monitor_name));
        ((TextView) findViewById(R.id.lnl_schedule_template)
                .findViewById(R.id.txt_field))
                .setText(R.string.field_title_scheduletemplate);
        ((TextView) findViewById(R.id.websitemgmt_success_conditions)
                .findViewById(R.id.txt_field)).setText(_mContext
                .getString(R.string.field_success_conditions));

        ((TextView) findViewById(R.id.hint_websitemgmt_last_check_info)
                .findViewById(R.id.txt_hint)).setText(_mContext
                .getString(R.string.hint_last_check_info));
        ((TextView) findViewById(R.id.hint_websitemgmt_success_conditions)
                .findViewById(R.id.txt_hint)).setText(_mContext
                .getString(R.string.hint_success_conditions));

        ((TextView) findViewById(R.id.configure_notice_info)
                .findViewById(R.id.txt_title)).setText(_mContext
                .getString(R.string.field_title_configure_notice_info));

        ((TextView) findViewById(R.id.swh_applyhost_monitorseting)
                .findViewById(R.id.txt_field)).setText(_mContext
                .getString(R.string.field_server_apply_monitor_settings));

        ((TextView) findViewById(R.id.last_modify_title)
                .findViewById(R.id.txt_title))
                .setText(R.string.field_title_lastinfo);
        ((TextView) findViewById(R.id.last_modify_user)
                .findViewById(R.id.txt_field))
                .setText(R.string.field_modify_user);
        ((TextView) findViewById(R.id.last_modify_date)
                .findViewById(R.id.txt_field))
                .setText(R.string.field_modify_date);

        ((TextView) findViewById(R.id.txt_server_auth)
                .findViewById(R.id.txt_title)).setText(_mContext
                .getString(R.string.field_web_server_auth));
        ((TextView) findViewById(R.id.edt_account)
                .findViewById(R.id.txt_field)).setText(_mContext
                .getString(R.string.field_server_account));
        ((TextView) findViewById(R.id.edt_password)
                .findViewById(R.id.txt_field)).setText(_mContext
                .getString(R.string.field_server_paw));
        ((TextView) findViewById(R.id.edt_domainname)
                .findViewById(R.id.txt_field)).setText(_mContext
                .getString(R.string.field_server_domainname));

        // Each row layout reuses the ids txt_field, txt_value and edt_value, so views are always
        // found through their row container first.
        txt_last_checktime = (TextView) findViewById(
                R.id.websitemgmt_last_checktime).findViewById(R.id.txt_value);
        txt_last_excute_staus = (TextView) findViewById(
                R.id.websitemgmt_last_excute_status).findViewById(
                R.id.txt_value);
        txt_last_staus = (TextView) findViewById(R.id.websitemgmt_last_status)
                .findViewById(R.id.txt_value);
        txt_last_responsetime = (TextView) findViewById(
                R.id.websitemgmt_last_responsetime).findViewById(R.id.txt_value);
        txt_last_message = (TextView) findViewById(R.id.websitemgmt_last_message)
                .findViewById(R.id.txt_value);

        sp_protocol = (Spinner) findViewById(R.id.websitemgmt_protocol)
                .findViewById(R.id.sp_select);
        edt_url = (EditText) findViewById(R.id.websitemgmt_url).findViewById(
                R.id.edt_value);
        edt_display_name = (EditText) findViewById(R.id.websitemgmt_monitor_name).findViewById(R.id.edt_value);

        // Bound to the label view, not the value view, for the reason given at the schedule
        // template row above.
        txt_schedule_template = (TextView) findViewById(
                R.id.lnl_schedule_template).findViewById(R.id.txt_field);

        websitemgmt_success_conditions = (LinearLayout) findViewById(
                R.id.websitemgmt_success_conditions);
        websitemgmt_conditions = (LinearLayout) findViewById(R.id.websitemgmt_conditions);

        txt_service_name = (TextView) findViewById(R.id.service_name)
                .findViewById(R.id.txt_value);

        edt_display_name.setHint(R.string.hint_displayname);

        edt_account = (EditText) findViewById(R.id.edt_account).findViewById(
                R.id.edt_value);
        edt_password = (EditText) findViewById(R.id.edt_password).findViewById(
                R.id.edt_value);
        edt_domainname = (EditText) findViewById(R.id.edt_domainname)
                .findViewById(R.id.edt_value);

        // Adapter order must match protocols, because save and load convert between spinner
        // position and protocol code by adding or subtracting 1.
        ArrayAdapter<String> adapter_protocol = new ArrayAdapter<String>(this,
                R.layout.spinnerlayout, protocols);

        sp_protocol.setAdapter(adapter_protocol);
        // Credential fields are capped at 50 characters. URL and display name are capped further
        // down.
        edt_account.setFilters(new InputFilter[]{new InputFilter.LengthFilter(
                50)});
        edt_password.setFilters(new InputFilter[]{new InputFilter.LengthFilter(
                50)});
        edt_domainname
                .setFilters(new InputFilter[]{new InputFilter.LengthFilter(
                        50)});

        // Masks the password and turns off suggestions, so typed passwords are not offered as
        // completions.
        edt_password.setTransformationMethod(PasswordTransformationMethod
                .getInstance());
        edt_password.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD | InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);

        // serverName is kept as a string here and parsed as an integer only in onSaveEvent.
        serverName = getIntent().getExtras().getString("ServerSeqId");
        serviceSeqId = getIntent().getExtras().getInt("ServiceSeqId", -1);

        // The RPA views and listeners must exist before the fill below sets them.
        onShowContent_RPA();

        // Outside view mode, the add icon opens the condition editor. In view mode the icon is
        // hidden.
        if (!isViewMode) {
            websitemgmt_success_conditions.findViewById(R.id.img_touch)
                    .setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Writes the typed fields into ServiceInfo first, so the create-mode
                            // rerun of onShowContent after the result restores them instead of
                            // blanking the form.
                            putCreateModeFields();
                            Intent intent = new Intent(
                                    WebSiteMgmt_EditContent.this,
                                    WebSiteMgmt_Condition_CreateContent.class);
                            intent.putExtra("ServerSeqId", serverName);
                            // The pool name is the URL followed by the spinner label, with only
                            // "." removed. For URL "a.b/x" and label L this gives "ab/x" followed
                            // by L without its dots.
                            intent.putExtra(
                                    "Application_Pool",
                                    (edt_url.getText().toString() + sp_protocol
                                            .getSelectedItem().toString())
                                            .replace(".", ""));
                            intent.putExtra(
                                    "Org_Application_Pool",
                                    orgFileName);
                            intent.putExtra("ServerInfo", ServerInfo.toString());
                            intent.putExtra(
                                    "MonitorType", monitorType);
                            intent.putExtra("ServiceSeqId", serviceSeqId);
                            intent.putExtra("isModify", isModify);
                            intent.putExtra("firstTime", firstTime);
                            // REQUEST_ADD_CONDITIONS: onActivityResult turns the result into one new condition
                            // row.
                            startActivityForResult(
                                    intent,
                                    REQUEST_ADD_CONDITIONS);
                        }
                    });
        } else {
            websitemgmt_success_conditions.findViewById(R.id.img_touch)
                    .setVisibility(View.GONE);
        }

        // URL may be up to 500 characters and the display name up to 50.
        edt_url.setFilters(new InputFilter[]{new InputFilter.LengthFilter(
                500)});
        edt_display_name.setFilters(new InputFilter[]{new InputFilter.LengthFilter(
                50)});

        // Tapping the schedule template row goes through changePage, which validates the URL,
        // saves the draft and opens the picker with request code 13.
        if (findViewById(R.id.lnl_schedule_template) != null) {
            findViewById(R.id.lnl_schedule_template).setOnClickListener(
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            changePage(ScheduleTemplate_SelectContent.class);
                        }
                    });
        }

        ((Switch) findViewById(R.id.swh_applyhost_monitorseting)
                .findViewById(R.id.swh_active))
                .setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView,
                                                 boolean isChecked) {
                        // When the switch is checked, the per-service settings block is hidden,
                        // and unchecking shows it again.
                        findViewById(R.id.lnl_settings_content).setVisibility(
                                isChecked ? View.GONE : View.VISIBLE);
                    }
                });

        // An existing service is loaded from the server with a progress indicator. Create mode
        // takes the else branch and needs no network.
        if (!isCreateMode) {
            showProcess(_mContext
                    .getString(R.string.title_footer_message_loaddata));
            Start(new Thread(new Runnable() {
                public void run() {
                    try {
                        // For serviceSeqId 42 in edit mode the path is
                        // "ServiceInfos/?ServiceSeqId=42&GetMode=GetSettingDetail". View mode
                        // drops the GetMode part.
                        final String strMessage = onCallAPIProcess(
                                ICommonFunction.httpType.Get,
                                "ServiceInfos/?ServiceSeqId="
                                        + serviceSeqId
                                        + (isViewMode ? ""
                                        : "&GetMode=GetSettingDetail"),
                                null).toString();
                        // A failed load has already hidden the progress and shown the error. The screen
                        // stays unfilled, and Back closes it, as loadFinish stays false.
                        if (new JSONObject(strMessage).has("Error")) return;

                        // Reads the cached draft under the key the screen was opened with. The
                        // comparison below treats "" as no draft.
                        final String tmpConfig = read(serverName
                                + orgFileName, monitorType);
                        // Conditions are fetched with the ServiceSeqId extra read again from the
                        // intent, the same value held in serviceSeqId.
                        final JSONArray Data2 = onCallAPIProcess(ICommonFunction.httpType.Get, "WebSuccessConditions?ServiceSeqId=" + getIntent().getIntExtra("ServiceSeqId", -1), null).getJSONArray("Result");

                        // Everything after the two calls touches views, so it is posted to
                        // _mHandler.
                        _mHandler.post(new Runnable() {
                            public void run() {
                                _iismgmtCofigModel iismgmtcofigModel = new _iismgmtCofigModel();

                                // The form is filled when either the draft or the response text is
                                // non-empty. The model comes from element 0 of the response's
                                // Result array. If parsing fails, the default model from above is
                                // used for the fields.
                                if (!tmpConfig.equals("")
                                        || !strMessage.equals("")) {
                                    JSONArray itComponentItemArray = new JSONArray();

                                    try {
                                        itComponentItemArray = new JSONObject(
                                                strMessage)
                                                .getJSONArray("Result");
                                        iismgmtcofigModel = ICommonValues.gson
                                                .fromJson(itComponentItemArray
                                                        .getJSONObject(
                                                                0)
                                                        .toString(),
                                                        _iismgmtCofigModel.class);

                                        // Saves the loaded model under a key built from its own
                                        // URL and protocol. For serverName "5", WebURL "a.b:81/x"
                                        // and WebProtocol "02": "02" becomes "https", giving
                                        // "a.b:81/xhttps", and removing ".", ":" and "/" gives the
                                        // key "5ab81xhttps".
                                        save(iismgmtcofigModel,
                                                "",
                                                serverName
                                                        + (iismgmtcofigModel
                                                        .getWebURL()
                                                        + iismgmtcofigModel
                                                        .getWebProtocol()
                                                        .replace(
                                                                "01",
                                                                "http")
                                                        .replace(
                                                                "02",
                                                                "https"))
                                                        .replace(".",
                                                                "")
                                                        .replace(":",
                                                                "")
                                                        .replace(
                                                                "/",
                                                                ""),
                                                monitorType);
                                    } catch (Exception e) {
                                        CommonFunction
                                                .putWarnLog(e);
                                    }

                                    txt_last_checktime
                                            .setText(iismgmtcofigModel
                                                    .getLastCheckTime());
                                    txt_last_excute_staus
                                            .setText(iismgmtcofigModel
                                                    .getLastExcuteStatus());
                                    txt_last_staus.setText(iismgmtcofigModel
                                            .getLastStatus());
                                    // String.valueOf is needed because the response time is not a
                                    // String.
                                    txt_last_responsetime
                                            .setText(String
                                                    .valueOf(iismgmtcofigModel
                                                            .getLastResponseTime()));
                                    txt_last_message
                                            .setText(iismgmtcofigModel
                                                    .getLastMessage());

                                    // Makes the last-message row open the full message, titled
                                    // with the service's display name.
                                    setLastMessageClick(
                                            R.id.websitemgmt_last_message,
                                            iismgmtcofigModel
                                                    .getDisplayServiceName(),
                                            iismgmtcofigModel
                                                    .getLastMessage());

                                    // Protocol code to spinner position: "01" gives 1 - 1 = 0, the
                                    // http entry.
                                    sp_protocol
                                            .setSelection(Integer
                                                    .valueOf(iismgmtcofigModel
                                                            .getWebProtocol())
                                                    - 1);
                                    edt_url.setText(iismgmtcofigModel
                                            .getWebURL());

                                    edt_display_name
                                            .setText(iismgmtcofigModel
                                                    .getDisplayServiceName());

                                    edt_account
                                            .setText(iismgmtcofigModel
                                                    .getWindowsAuthenticationUserId());
                                    edt_password
                                            .setText(iismgmtcofigModel
                                                    .getWindowsAuthenticationPwd());
                                    edt_domainname
                                            .setText(iismgmtcofigModel
                                                    .getWindowsAuthenticationDomain());

                                    ((TextView) findViewById(
                                            R.id.last_modify_user)
                                            .findViewById(R.id.txt_value))
                                            .setText(iismgmtcofigModel
                                                    .getModifyUser());
                                    ((TextView) findViewById(
                                            R.id.last_modify_date)
                                            .findViewById(R.id.txt_value))
                                            .setText(iismgmtcofigModel
                                                    .getModifyDate());

                                    String serviceName = iismgmtcofigModel
                                            .getDisplayServiceName();

                                    txt_service_name.setText(serviceName);

                                    // Reader role hides the add-condition icon here. Further down
                                    // the whole view tree is disabled.
                                    if (iismgmtcofigModel
                                            .getRoleType()
                                            .toLowerCase(Locale.ENGLISH)
                                            .equals("reader")) {
                                        blReadMode = true;
                                        websitemgmt_success_conditions.findViewById(R.id.img_touch).setVisibility(
                                                View.GONE);
                                    }

                                    // Rows are added only on the first fill. Rows from the server
                                    // carry their positive WebConditionSeqId.
                                    if (!isLoadedConditions) {
                                        isLoadedConditions = true;

                                        for (int j = 0; j < Data2.length(); j++) {
                                            try {
                                                JSONObject conditionObject = Data2
                                                        .getJSONObject(j);

                                                String str_condition = "";
                                                // ConditionType is 1-based. Type 1 shows the status
                                                // code, type 2 the header field and text, type 3 the
                                                // content text. With type 1 and CodeNumber "200",
                                                // the row reads the status code label followed by "
                                                // : 200". Any other type still gets a row, with an
                                                // empty label.
                                                switch (conditionObject
                                                        .getInt("ConditionType") - 1) {
                                                    case 0:
                                                        str_condition = _mContext
                                                                .getString(R.string.field_title_websitemgmt_statuscode)
                                                                + " "
                                                                + ":"
                                                                + " "
                                                                + conditionObject
                                                                .getString("CodeNumber");
                                                        break;
                                                    case 1:
                                                        str_condition = _mContext
                                                                .getString(R.string.field_title_websitemgmt_header)
                                                                + " "
                                                                + ":"
                                                                + " "
                                                                + conditionObject
                                                                .getString("HeaderField")
                                                                + " "
                                                                + _mContext
                                                                .getString(R.string.field_title_websitemgmt_header_contain)
                                                                + " "
                                                                + ":"
                                                                + " "
                                                                + conditionObject
                                                                .getString("StringContains");
                                                        break;
                                                    case 2:
                                                        str_condition = _mContext
                                                                .getString(R.string.field_title_websitemgmt_content_contain)
                                                                + " "
                                                                + ":"
                                                                + " "
                                                                + conditionObject
                                                                .getString("StringContains");
                                                        break;
                                                }

                                                addCondition(
                                                        conditionObject
                                                                .getInt("WebConditionSeqId"),
                                                        str_condition,
                                                        conditionObject);
                                            } catch (JSONException e) {
                                                CommonFunction.putWarnLog(e);
                                            }
                                        }
                                    }
                                }

                                // RPA text and IDs are taken from the model whatever the switch
                                // state, so they are kept and saved back even while RPA is off.
                                txt_keywords
                                        .setText(iismgmtcofigModel
                                                .getSkillkeywords());
                                txt_skill.setText(iismgmtcofigModel
                                        .getSkillName());

                                RobotId = iismgmtcofigModel
                                        .getRobotId();

                                RobotName = iismgmtcofigModel
                                        .getRobotName();

                                SkillId = iismgmtcofigModel
                                        .getSkillId();

                                // The switch is set with its listener detached, so the load never
                                // opens the enable-RPA dialog or makes its PUT.
                                switch_enablerpa
                                        .setOnCheckedChangeListener(null);
                                switch_enablerpa
                                        .setChecked(iismgmtcofigModel
                                                .getEnableRPA()
                                                .equals("Y"));

                                if (iismgmtcofigModel
                                        .getEnableRPA()
                                        .equals("Y")) {
                                    // A service saved with RPA on, under an account whose
                                    // RPAEnable is "N", is shown with the switch off and the skill
                                    // fields hidden.
                                    if (getLoginModel()
                                            .getRPAEnable()
                                            .equals("N")) {
                                        switch_enablerpa
                                                .setChecked(false);

                                        txt_skill.setVisibility(View.GONE);

                                        configurepanel_keywords
                                                .setVisibility(View.GONE);

                                        configurepanel_campid
                                                .findViewById(R.id.txt_field2)
                                                .setVisibility(View.GONE);

                                        findViewById(
                                                R.id.configurepanel_rpaenable)
                                                .setOnClickListener(null);
                                    } else {
                                        txt_skill.setVisibility(View.VISIBLE);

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
                                    txt_skill.setVisibility(View.GONE);

                                    configurepanel_keywords
                                            .setVisibility(View.GONE);

                                    configurepanel_campid
                                            .findViewById(R.id.txt_field2)
                                            .setVisibility(View.GONE);

                                    findViewById(R.id.configurepanel_rpaenable)
                                            .setOnClickListener(null);
                                }

                                // Reattached only after all programmatic changes, so later user
                                // toggles run the full flow.
                                switch_enablerpa
                                        .setOnCheckedChangeListener(onCheckedChangeRPAListener);

                                // Schedule templates and the apply-host switch exist only on the
                                // edit screen, so view mode skips them.
                                if (!isViewMode) {
                                    boolean isChecked = iismgmtcofigModel
                                            .getApplyServerSetting()
                                            .equals("Y");

                                    findViewById(R.id.lnl_settings_content)
                                            .setVisibility(isChecked ? View.GONE
                                                    : View.VISIBLE);

                                    ((Switch) findViewById(R.id.swh_applyhost_monitorseting)
                                            .findViewById(R.id.swh_active))
                                            .setChecked(isChecked);

                                    // A non-empty template list in the loaded model replaces the
                                    // arrays from onCreate. An empty list keeps them. Both arrays
                                    // get the same entries in the same order.
                                    ArrayList<_ScheduleTemplateModel> tempScheduleModelSet = iismgmtcofigModel
                                            .getTemplateScheduleModelSet();
                                    if (tempScheduleModelSet.size() != 0) {
                                        TemplateScheduleModelSet = new JSONArray();
                                        TemplateScheduleIdSet = new JSONArray();
                                    }
                                    JSONObject tmpObject;
                                    for (int i = 0; i < tempScheduleModelSet.size(); i++) {
                                        try {
                                            tmpObject = new JSONObject(
                                                    ICommonValues.gson.toJson(tempScheduleModelSet
                                                            .get(i)));
                                            TemplateScheduleModelSet
                                                    .put(tmpObject);
                                            TemplateScheduleIdSet.put(tmpObject.getInt("TemplateScheduleId"));
                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                        }
                                    }

                                    JSONObject jsonobject = null;

                                    String hosts = "";

                                    // Joins the template names with commas and no spaces, so
                                    // "Daily" and "Weekly" give "Daily,Weekly". This loop expects
                                    // TemplateScheduleModelSet to have been assigned in onCreate
                                    // or just above.
                                    for (int i = 0; i < TemplateScheduleModelSet.length(); i++) {
                                        try {
                                            jsonobject = TemplateScheduleModelSet
                                                    .getJSONObject(i);

                                            try {
                                                if (!hosts.equals(""))
                                                    hosts += ",";

                                                hosts += jsonobject
                                                        .getString("TemplateScheduleName");
                                            } catch (JSONException e) {
                                                e.printStackTrace();
                                            }
                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                        }
                                    }

                                    txt_schedule_template.setText(hosts);
                                }

                                // A reader gets every view under _mRootView disabled, and
                                // onSaveEvent will close without saving.
                                if (iismgmtcofigModel
                                        .getRoleType()
                                        .toLowerCase(Locale.ENGLISH)
                                        .equals("reader")) {
                                    setChildEnable(_mRootView, false);
                                    blReadMode = true;
                                }

                                // The snapshot is taken after every field is set, so equalPageInfo
                                // in onSaveEvent compares against the loaded values.
                                savePageInfo();
                                loadFinish = true;

                                hideProcess();
                            }
                        });
                    } catch (Exception e) {
                        // Any failure in the calls or in parsing is logged, and the posted fill
                        // never runs.
                        CommonFunction.putWarnLog(e);
                    }
                }
            }));
        } else {
            // Create mode fills synchronously from ServiceInfo. After a child screen, ServiceInfo
            // already holds the values typed before it opened.
            _iismgmtCofigModel iismgmtcofigModel = new _iismgmtCofigModel();
            try {
                iismgmtcofigModel = gson.fromJson(ServiceInfo.toString(),
                        _iismgmtCofigModel.class);
                // Same key derivation as the load path above: serverName + (URL + protocol, with
                // "01"/"02" spelled out) with ".", ":" and "/" removed.
                save(iismgmtcofigModel,
                        "",
                        serverName
                                + (iismgmtcofigModel.getWebURL() + iismgmtcofigModel
                                .getWebProtocol().replace("01", "http")
                                .replace("02", "https")).replace(".", "")
                                .replace(":", "").replace("/", ""), monitorType);
            } catch (Exception e) {
                CommonFunction.putWarnLog(e);
            }

            txt_last_checktime.setText(iismgmtcofigModel.getLastCheckTime());
            txt_last_excute_staus.setText(iismgmtcofigModel
                    .getLastExcuteStatus());
            txt_last_staus.setText(iismgmtcofigModel.getLastStatus());
            txt_last_responsetime.setText(String.valueOf(iismgmtcofigModel
                    .getLastResponseTime()));
            txt_last_message.setText(iismgmtcofigModel.getLastMessage());

            setLastMessageClick(R.id.websitemgmt_last_message,
                    iismgmtcofigModel.getDisplayServiceName(),
                    iismgmtcofigModel.getLastMessage());

            // Same position mapping as the load path: the code minus 1.
            sp_protocol.setSelection(Integer.valueOf(iismgmtcofigModel
                    .getWebProtocol()) - 1);
            edt_url.setText(iismgmtcofigModel.getWebURL());

            edt_display_name.setText(iismgmtcofigModel.getDisplayServiceName());

            edt_account.setText(iismgmtcofigModel
                    .getWindowsAuthenticationUserId());
            edt_password.setText(iismgmtcofigModel
                    .getWindowsAuthenticationPwd());
            edt_domainname.setText(iismgmtcofigModel
                    .getWindowsAuthenticationDomain());

            ((TextView) findViewById(R.id.last_modify_user).findViewById(R.id.txt_value))
                    .setText(iismgmtcofigModel.getModifyUser());
            ((TextView) findViewById(R.id.last_modify_date).findViewById(R.id.txt_value))
                    .setText(iismgmtcofigModel.getModifyDate());

            String serviceName = iismgmtcofigModel.getDisplayServiceName();

            txt_service_name.setText(serviceName);

            // Reader role hides the add icon here. The full disable follows after the RPA block.
            if (iismgmtcofigModel.getRoleType().toLowerCase(Locale.ENGLISH)
                    .equals("reader")) {
                blReadMode = true;
                websitemgmt_success_conditions.findViewById(R.id.img_touch).setVisibility(View.GONE);
            }

            // In create mode the conditions come from ServiceInfo's WebSuccessConditionSet rather
            // than from the API. The isLoadedConditions guard stops reruns from adding them again.
            try {
                JSONArray itComponentItemArray = ServiceInfo
                        .getJSONArray("WebSuccessConditionSet");

                if (!isLoadedConditions) {
                    isLoadedConditions = true;

                    for (int i = 0; i < itComponentItemArray.length(); i++) {
                        try {
                            JSONObject conditionObject = itComponentItemArray
                                    .getJSONObject(i);

                            String str_condition = "";
                            // Same 1-based ConditionType mapping as in the load path.
                            switch (conditionObject
                                    .getInt("ConditionType") - 1) {
                                case 0:
                                    str_condition = _mContext
                                            .getString(R.string.field_title_websitemgmt_statuscode)
                                            + " "
                                            + ":"
                                            + " "
                                            + conditionObject
                                            .getString("CodeNumber");
                                    break;
                                case 1:
                                    str_condition = _mContext
                                            .getString(R.string.field_title_websitemgmt_header)
                                            + " "
                                            + ":"
                                            + " "
                                            + conditionObject
                                            .getString("HeaderField")
                                            + " "
                                            + _mContext
                                            .getString(R.string.field_title_websitemgmt_header_contain)
                                            + " "
                                            + ":"
                                            + " "
                                            + conditionObject
                                            .getString("StringContains");
                                    break;
                                case 2:
                                    str_condition = _mContext
                                            .getString(R.string.field_title_websitemgmt_content_contain)
                                            + " "
                                            + ":"
                                            + " "
                                            + conditionObject
                                            .getString("StringContains");
                                    break;
                            }

                            addCondition(
                                    conditionObject.getInt("WebConditionSeqId"),
                                    str_condition, conditionObject);
                        } catch (JSONException e) {
                            CommonFunction
                                    .putWarnLog(e);
                        }
                    }
                }
            } catch (JSONException e) {
                CommonFunction.putWarnLog(e);
            }

            // RPA fields come from ServiceInfo. onActivityResult writes the picker choice into
            // ServiceInfo before rerunning this method, so the choice survives the rerun.
            txt_keywords.setText(iismgmtcofigModel.getSkillkeywords());
            txt_skill.setText(iismgmtcofigModel.getSkillName());

            RobotId = iismgmtcofigModel.getRobotId();

            RobotName = iismgmtcofigModel.getRobotName();

            SkillId = iismgmtcofigModel.getSkillId();

            // As in the load path, the switch is set with its listener detached, then forced off
            // when the account has RPAEnable "N".
            switch_enablerpa.setOnCheckedChangeListener(null);
            switch_enablerpa.setChecked(iismgmtcofigModel.getEnableRPA()
                    .equals("Y"));

            if (iismgmtcofigModel.getEnableRPA().equals("Y")) {
                if (getLoginModel().getRPAEnable().equals("N")) {
                    switch_enablerpa.setChecked(false);
                    txt_skill.setVisibility(View.GONE);
                    configurepanel_keywords.setVisibility(View.GONE);
                    configurepanel_campid.findViewById(R.id.txt_field2)
                            .setVisibility(View.GONE);

                    findViewById(R.id.configurepanel_rpaenable)
                            .setOnClickListener(null);
                } else {
                    txt_skill.setVisibility(View.VISIBLE);
                    configurepanel_keywords.setVisibility(View.VISIBLE);
                    configurepanel_campid.findViewById(R.id.txt_field2)
                            .setVisibility(View.VISIBLE);

                    findViewById(R.id.configurepanel_rpaenable)
                            .setOnClickListener(onCheckedRPAListener);
                }
            } else {
                txt_skill.setVisibility(View.GONE);
                configurepanel_keywords.setVisibility(View.GONE);
                configurepanel_campid.findViewById(R.id.txt_field2)
                        .setVisibility(View.GONE);

                findViewById(R.id.configurepanel_rpaenable)
                        .setOnClickListener(null);
            }

            switch_enablerpa.setOnCheckedChangeListener(onCheckedChangeRPAListener);

            if (!isViewMode) {
                boolean isChecked = iismgmtcofigModel.getApplyServerSetting()
                        .equals("Y");

                findViewById(R.id.lnl_settings_content).setVisibility(
                        isChecked ? View.GONE : View.VISIBLE);
                ((Switch) findViewById(R.id.swh_applyhost_monitorseting)
                        .findViewById(R.id.swh_active)).setChecked(isChecked);

                JSONObject jsonobject = null;
                String hosts = "";

                // Builds the comma-joined template names from the arrays set in onCreate or
                // replaced by the picker result.
                for (int i = 0; i < TemplateScheduleModelSet.length(); i++) {
                    try {
                        jsonobject = TemplateScheduleModelSet.getJSONObject(i);

                        try {
                            if (!hosts.equals("")) {
                                hosts += ",";
                            }

                            hosts += jsonobject.getString("TemplateScheduleName");
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                txt_schedule_template.setText(hosts);
            }

            if (iismgmtcofigModel
                    .getRoleType()
                    .toLowerCase(Locale.ENGLISH)
                    .equals("reader")) {
                setChildEnable(_mRootView, false);
                blReadMode = true;
            }

            // Only the first create-mode run takes the snapshot. Later reruns keep it, so
            // equalPageInfo still compares against the original values.
            if (!loadFinish) {
                savePageInfo();
            }

            loadFinish = true;

            hideProcess();
        }
    }

    /**
     * Validates the URL, saves the current form as the cached model, then opens cls with request
     * code 13. If validation fails, nothing opens and the URL field shows the error.
     */
    @Override
    protected void changePage(final Class cls) {
        if (RequirementValidation()) {
            Intent intent = new Intent(_mContext, cls);

            try {
                // New key suffix: the URL plus the spinner label with "01"/"02" spelled out, then
                // ".", ":" and "/" removed. URL "a.b/x" contributes "abx".
                String appPool = (edt_url.getText().toString() + sp_protocol
                        .getSelectedItem().toString().replace("01", "http")
                        .replace("02", "https")).replace(".", "").replace(":", "")
                        .replace("/", "");
                // The draft is read under the old key in orgFileName, so values stored only there,
                // such as IDs from the server, are carried over.
                String keyValue = read(serverName + orgFileName,
                        monitorType);

                // When a draft exists, its form-backed fields are overwritten with what is on
                // screen. Fields the form does not show keep the draft's values.
                if (!keyValue.equals("")) {
                    _iismgmtCofigModel iismgmtcofigModel = gson.fromJson(
                            keyValue, _iismgmtCofigModel.class);

                    iismgmtcofigModel
                            .setWebURL(edt_url.getText().toString());
                    iismgmtcofigModel
                            .setDisplayServiceName(edt_display_name
                                    .getText().toString());

                    iismgmtcofigModel
                            .setWindowsAuthenticationUserId(edt_account
                                    .getText().toString());
                    iismgmtcofigModel.setWindowsAuthenticationPwd(edt_password
                            .getText().toString());
                    iismgmtcofigModel
                            .setWindowsAuthenticationDomain(edt_domainname
                                    .getText().toString());

                    // Spinner position to protocol code: position 1 gives "0" + 2 = "02".
                    iismgmtcofigModel
                            .setWebProtocol("0"
                                    + String.valueOf(sp_protocol
                                    .getSelectedItemPosition() + 1));
                    iismgmtcofigModel
                            .setServerName(serverName);

                    changePage_RPA(iismgmtcofigModel);

                    // From here on the cached model lives under the new key. Later reads and the
                    // Org_Application_Pool extra below therefore use appPool.
                    orgFileName = appPool;

                    save(iismgmtcofigModel, "",
                            serverName + appPool, monitorType);
                } else {
                    // With no draft a fresh model is built from the form, but only when the new
                    // key suffix is non-empty.
                    if (!appPool.equals("")) {
                        _iismgmtCofigModel iismgmtcofigModel = new _iismgmtCofigModel();

                        iismgmtcofigModel
                                .setWebURL(edt_url.getText().toString());
                        iismgmtcofigModel
                                .setDisplayServiceName(edt_display_name
                                        .getText().toString());

                        iismgmtcofigModel
                                .setWindowsAuthenticationUserId(edt_account
                                        .getText().toString());
                        iismgmtcofigModel
                                .setWindowsAuthenticationPwd(edt_password
                                        .getText().toString());
                        iismgmtcofigModel
                                .setWindowsAuthenticationDomain(edt_domainname
                                        .getText().toString());
                        iismgmtcofigModel
                                .setWebProtocol("0"
                                        + String.valueOf(sp_protocol
                                        .getSelectedItemPosition() + 1));
                        iismgmtcofigModel
                                .setServerName(serverName);

                        changePage_RPA(iismgmtcofigModel);

                        orgFileName = appPool;

                        save(iismgmtcofigModel, "",
                                serverName + appPool, monitorType);
                    }
                }

                // Extras for the child screen. The ServiceSeqId extra is -1 for a service that
                // does not exist yet.
                intent.putExtra("ServerSeqId", serverName);
                intent.putExtra("Application_Pool", appPool);
                intent.putExtra("Org_Application_Pool", orgFileName);
                intent.putExtra("ServerInfo", ServerInfo.toString());
                intent.putExtra("MonitorType", monitorType);
                intent.putExtra("ServiceSeqId", serviceSeqId);
                intent.putExtra("isModify", isModify);
                intent.putExtra("firstTime", firstTime);
                intent.putExtra("isCreateMode", isCreateMode);

                // Template IDs go over as strings. For [4,9] the list is ["4","9"], so the picker
                // can preselect them.
                ArrayList<String> TemplateIDList = new ArrayList<String>();
                for (int i = 0; i < TemplateScheduleIdSet.length(); i++) {
                    TemplateIDList.add(String.valueOf(TemplateScheduleIdSet.getInt(i)));
                }
                intent.putExtra("TemplateIDs", TemplateIDList);

                // In create mode ServiceInfo is the only copy the rerun of onShowContent reads, so
                // every form value is written into it here.
                if (isCreateMode) {
                    try {
                        ServiceInfo.put("WebURL", edt_url.getText().toString());
                        ServiceInfo.put("DisplayServiceName", edt_display_name.getText().toString());

                        // Credentials are stored in ServiceInfo in the form cf.EncryptAES returns,
                        // not as typed.
                        ServiceInfo.put("WindowsAuthenticationUserId", cf.EncryptAES(edt_account.getText().toString()));
                        ServiceInfo.put("WindowsAuthenticationPwd", cf.EncryptAES(edt_password.getText().toString()));
                        ServiceInfo.put("WindowsAuthenticationDomain", cf.EncryptAES((edt_domainname.getText().toString())));
                        ServiceInfo.put("WebProtocol", "0"+ String.valueOf(sp_protocol.getSelectedItemPosition() + 1));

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

            // Request code 13 is the one onActivityResult handles as a schedule template
            // selection.
            startActivityForResult(intent, 13);
        }
    }

    /**
     * Adds one condition row with its label and keeps the JSON in ConditionDataMap under ID. Both
     * must stay in step, because save builds the condition set from the map alone. A repeated ID
     * adds another row but replaces the earlier map entry.
     */
    public void addCondition(final int ID, String str_Condition,
                             final JSONObject conditionObject) {
        // Inflated with no parent, then appended to websitemgmt_conditions below.
        final LinearLayout lnl_condition = (LinearLayout) getLayoutInflater()
                .inflate(R.layout.listview_row_editbutton, null);

        ((TextView) lnl_condition.findViewById(R.id.txt_field))
                .setText(str_Condition);
        // The label view takes the condition ID as its view id, so each row's label carries its
        // own id.
        lnl_condition.findViewById(R.id.txt_field).setId(ID);

        ImageView img_delete = (ImageView) lnl_condition
                .findViewById(R.id.img_touch);

        // Rows can be deleted only in an editable, non-reader screen. Otherwise the delete icon is
        // hidden.
        if (!blReadMode && !isViewMode) {
            img_delete.setImageResource(R.drawable.ic_btn_deletelist);
            img_delete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Removes both the map entry and the row. The lambda captures this row and ID,
                    // so other rows are not affected.
                    JSONObject tmpConditionObject = ConditionDataMap
                            .remove(ID);
                    websitemgmt_conditions.removeView(lnl_condition);

                    // Only conditions already stored on the server (positive IDs) need a delete call
                    if (ID > 0) {
                        DeleteConditionIDList.add(ID);
                    }
                }
            });
        } else {
            img_delete.setVisibility(View.GONE);
        }

        // The row is shown and the JSON recorded. Together these make the condition count toward
        // the non-empty check in onSaveEvent.
        websitemgmt_conditions.addView(lnl_condition);
        ConditionDataMap.put(ID, conditionObject);
    }

    /**
     * Same as changePage(Class) but with a caller-chosen request code.
     */
    @Override
    protected void changePage(final Class cls, int requestCode) {
        // Identical to changePage(Class) in validation, draft save, extras and create-mode
        // ServiceInfo writes. It is used for the RPA picker, whose result comes back with
        // REQUEST_SELECT_SKILL_DETAIL.
        if (RequirementValidation()) {
            Intent intent = new Intent(_mContext, cls);

            try {
                String appPool = (edt_url.getText().toString() + sp_protocol
                        .getSelectedItem().toString().replace("01", "http")
                        .replace("02", "https")).replace(".", "").replace(":", "")
                        .replace("/", "");
                String keyValue = read(serverName + orgFileName,
                        monitorType);

                if (!keyValue.equals("")) {
                    _iismgmtCofigModel iismgmtcofigModel = gson.fromJson(
                            keyValue, _iismgmtCofigModel.class);

                    iismgmtcofigModel
                            .setWebURL(edt_url.getText().toString());

                    iismgmtcofigModel
                            .setDisplayServiceName(edt_display_name
                                    .getText().toString());

                    iismgmtcofigModel
                            .setWindowsAuthenticationUserId(edt_account
                                    .getText().toString());
                    iismgmtcofigModel.setWindowsAuthenticationPwd(edt_password
                            .getText().toString());
                    iismgmtcofigModel
                            .setWindowsAuthenticationDomain(edt_domainname
                                    .getText().toString());
                    iismgmtcofigModel
                            .setWebProtocol("0"
                                    + String.valueOf(sp_protocol
                                    .getSelectedItemPosition() + 1));
                    iismgmtcofigModel
                            .setServerName(serverName);

                    changePage_RPA(iismgmtcofigModel);

                    // As in changePage(Class), the key moves to appPool before the save, so later
                    // reads find this draft.
                    orgFileName = appPool;

                    save(iismgmtcofigModel, "",
                            serverName + appPool, monitorType);
                } else {
                    if (!appPool.equals("")) {
                        _iismgmtCofigModel iismgmtcofigModel = new _iismgmtCofigModel();

                        iismgmtcofigModel
                                .setWebURL(edt_url.getText().toString());
                        iismgmtcofigModel
                                .setDisplayServiceName(edt_display_name
                                        .getText().toString());

                        iismgmtcofigModel
                                .setWindowsAuthenticationUserId(edt_account
                                        .getText().toString());
                        iismgmtcofigModel.setWindowsAuthenticationPwd(edt_password
                                .getText().toString());
                        iismgmtcofigModel
                                .setWindowsAuthenticationDomain(edt_domainname
                                        .getText().toString());
                        iismgmtcofigModel
                                .setWebProtocol("0"
                                        + String.valueOf(sp_protocol
                                        .getSelectedItemPosition() + 1));
                        iismgmtcofigModel
                                .setServerName(serverName);

                        changePage_RPA(iismgmtcofigModel);

                        orgFileName = appPool;

                        save(iismgmtcofigModel, "",
                                serverName + appPool, monitorType);
                    }
                }

                intent.putExtra("ServerSeqId", serverName);
                intent.putExtra("Application_Pool", appPool);
                intent.putExtra("Org_Application_Pool", orgFileName);
                intent.putExtra("ServerInfo", ServerInfo.toString());
                intent.putExtra("MonitorType", monitorType);
                intent.putExtra("ServiceSeqId", serviceSeqId);
                intent.putExtra("isModify", isModify);
                intent.putExtra("firstTime", firstTime);
                intent.putExtra("isCreateMode", isCreateMode);

                ArrayList<String> TemplateIDList = new ArrayList<String>();
                for (int i = 0; i < TemplateScheduleIdSet.length(); i++) {
                    TemplateIDList.add(String.valueOf(TemplateScheduleIdSet.getInt(i)));
                }
                intent.putExtra("TemplateIDs", TemplateIDList);

                if (isCreateMode) {
                    try {
                        ServiceInfo.put("WebURL", edt_url.getText().toString());
                        ServiceInfo.put("DisplayServiceName", edt_display_name.getText().toString());

                        ServiceInfo.put("WindowsAuthenticationUserId", cf.EncryptAES(edt_account.getText().toString()));
                        ServiceInfo.put("WindowsAuthenticationPwd", cf.EncryptAES(edt_password.getText().toString()));
                        ServiceInfo.put("WindowsAuthenticationDomain", cf.EncryptAES((edt_domainname.getText().toString())));
                        ServiceInfo.put("WebProtocol", "0"+ String.valueOf(sp_protocol.getSelectedItemPosition() + 1));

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

            // The result comes back under the caller's code, so onActivityResult can tell the
            // picker result apart from the template result sent with 13.
            startActivityForResult(intent, requestCode);
        }
    }

    /**
     * In create mode, writes the typed fields into ServiceInfo as changePage does, so the
     * onShowContent rerun after a child screen keeps them.
     */
    private void putCreateModeFields() {
        // An existing service is rebuilt from the server, not from ServiceInfo, so there is
        // nothing to keep.
        if (!isCreateMode)
            return;
        try {
            ServiceInfo.put("WebURL", edt_url.getText().toString());
            ServiceInfo.put("DisplayServiceName", edt_display_name.getText().toString());
            // Credentials are encrypted as in changePage.
            ServiceInfo.put("WindowsAuthenticationUserId", cf.EncryptAES(edt_account.getText().toString()));
            ServiceInfo.put("WindowsAuthenticationPwd", cf.EncryptAES(edt_password.getText().toString()));
            ServiceInfo.put("WindowsAuthenticationDomain", cf.EncryptAES((edt_domainname.getText().toString())));
            ServiceInfo.put("WebProtocol", "0"+ String.valueOf(sp_protocol.getSelectedItemPosition() + 1));
            ServiceInfo.put("ApplyServerSetting", ((Switch) findViewById(R.id.swh_applyhost_monitorseting).findViewById(R.id.swh_active)).isChecked() ? "Y" : "N");
            ServiceInfo.put("EnableRPA", switch_enablerpa.isChecked() ? "Y" : "N");
            // Robot and skill IDs are not written here. onActivityResult puts them into
            // ServiceInfo when the picker returns.
            ServiceInfo.put("Skillkeywords", txt_keywords.getText().toString());
        } catch (JSONException e) {
            CommonFunction.putWarnLog(e);
        }
    }

    /**
     * Builds and submits the service. Validation and a non-empty condition set come first. The
     * form is then merged into the cached model, which is re-saved under the current key and
     * converted to _ServiceInfosModel. An existing service is PUT, followed by condition posts and
     * deletes. In create mode the model is returned to the caller as JSON.
     */
    @Override
    public void onSaveEvent() {
        // Nothing is submitted when loading never finished, the user has the reader role, or an
        // existing service's page still matches the savePageInfo snapshot. In those cases the
        // cached draft is deleted and the caller gets RESULT_CANCELED. In create mode an unchanged page
        // is still submitted.
        if (!loadFinish || blReadMode || (equalPageInfo() && !isCreateMode)) {
            // Local key: URL plus spinner label with "01"/"02" spelled out and ".", ":", "/"
            // removed. The file deleted is serverName + key + "3.txt", e.g. "5abxL3.txt" for key
            // "abxL".
            String orgFileName = (edt_url.getText().toString() + sp_protocol
                    .getSelectedItem().toString().replace("01", "http")
                    .replace("02", "https")).replace(".", "").replace(":", "")
                    .replace("/", "");
            deleteFile(serverName + orgFileName
                    + monitorType + ".txt");
            setResult(RESULT_CANCELED);
            finish();
        } else if (RequirementValidation()) {
            // Menu clicks stay disabled until the save finishes or fails, so a second tap cannot
            // start a second save.
            setMenuClickEnable(false);

            // At least one success condition is required. Without one, the user is told so and the
            // menu is enabled again.
            if (ConditionDataMap == null || ConditionDataMap.size() == 0) {
                showNoticeDialog(
                        _mContext
                                .getString(R.string.field_success_conditions),
                        _mContext
                                .getString(R.string.alert_notice_success_conditions));
                setMenuClickEnable(true);
                return;
            }

            // Key under which the merged model is saved below. It is built from the same parts as
            // the other keys.
            String orgFileName = (edt_url.getText().toString() + sp_protocol
                    .getSelectedItem().toString()).replace("01", "http")
                    .replace("02", "https").replace(".", "").replace(":", "")
                    .replace("/", "");
            _iismgmtCofigModel iismgmtcofigModel = new _iismgmtCofigModel();
            // Starts from the draft under the previous key, so fields the form does not show, such
            // as ServiceSeqId, MonitorEnable and AutoStart, come from it. With no draft they come
            // from a new model.
            if (this.orgFileName != null && !this.orgFileName.equals("")) {
                String keyValue = read(serverName + this.orgFileName,
                        monitorType);

                if (!keyValue.equals("")) {
                    iismgmtcofigModel = gson.fromJson(keyValue,
                            _iismgmtCofigModel.class);
                }
            }

            // Form values always override the draft.
            iismgmtcofigModel.setWebURL(edt_url.getText().toString());
            iismgmtcofigModel.setWebProtocol("0"
                    + String.valueOf(sp_protocol.getSelectedItemPosition() + 1));
            iismgmtcofigModel.setDisplayServiceName(edt_display_name.getText()
                    .toString());

            iismgmtcofigModel.setWindowsAuthenticationUserId(edt_account
                    .getText().toString());
            iismgmtcofigModel.setWindowsAuthenticationPwd(edt_password
                    .getText().toString());
            iismgmtcofigModel.setWindowsAuthenticationDomain(edt_domainname
                    .getText().toString());
            iismgmtcofigModel.setServerName(serverName);
            iismgmtcofigModel.setApplyServerSetting(((Switch) findViewById(R.id.swh_applyhost_monitorseting).findViewById(R.id.swh_active)).isChecked() ? "Y" : "N");

            // Array size equals the map size. Entries follow HashMap iteration order, which need
            // not match the row order on screen.
            _WebSuccessConditionModel[] WebSuccessConditionSet = new _WebSuccessConditionModel[ConditionDataMap
                    .size()];
            int i = 0;
            Iterator<Map.Entry<Integer, JSONObject>> iter = ConditionDataMap
                    .entrySet().iterator();
            while (iter.hasNext()) {
                Map.Entry<Integer, JSONObject> entry = iter.next();
                int key = entry.getKey();
                JSONObject val = entry.getValue();

                try {
                    // Each condition is stamped with serviceSeqId, which is -1 in create mode when
                    // no ServiceSeqId extra was given.
                    val.put("ServiceSeqId", serviceSeqId);
                } catch (JSONException e) {
                    CommonFunction.putWarnLog(e);
                }
                WebSuccessConditionSet[i] = gson.fromJson(val.toString(),
                        _WebSuccessConditionModel.class);
                i++;
            }
            iismgmtcofigModel.setWebSuccessConditionSet(WebSuccessConditionSet);

            save(iismgmtcofigModel, "",
                    serverName + orgFileName, monitorType);

            _ServiceInfosModel serviceInfosModel = new _ServiceInfosModel();

            try {
                // ServerIP comes from ServerInfo's ServerName field. If it is missing, the error
                // is logged and the save continues without it.
                serviceInfosModel.setServerIP(ServerInfo.getString("ServerName"));
            } catch (JSONException e) {
                CommonFunction.putWarnLog(e);
            }

            serviceInfosModel.setWebURL(iismgmtcofigModel.getWebURL());
            serviceInfosModel.setWebProtocol(iismgmtcofigModel.getWebProtocol());
            serviceInfosModel.setDisplayServiceName(iismgmtcofigModel.getDisplayServiceName());

            serviceInfosModel.setWindowsAuthenticationUserId(iismgmtcofigModel.getWindowsAuthenticationUserId());
            serviceInfosModel.setWindowsAuthenticationPwd(iismgmtcofigModel.getWindowsAuthenticationPwd());
            serviceInfosModel.setWindowsAuthenticationDomain(iismgmtcofigModel.getWindowsAuthenticationDomain());

            // These fields come from the cached model, so they are unset when no draft existed.
            serviceInfosModel.setServiceSeqId(iismgmtcofigModel.getServiceSeqId());
            serviceInfosModel.setEnableMonitor(iismgmtcofigModel.getMonitorEnable());
            // Service type is "0" + monitorType, which is "03".
            serviceInfosModel.setServiceType("0" + monitorType);
            serviceInfosModel.setAutoStart(iismgmtcofigModel.getAutoStart());
            // Throws NumberFormatException if serverName is not a decimal integer, and nothing
            // here catches it.
            serviceInfosModel.setServerSeqId(Integer.parseInt(serverName));

            serviceInfosModel.setApplyServerSetting(iismgmtcofigModel.getApplyServerSetting());
            serviceInfosModel.setWebSuccessConditionSet(iismgmtcofigModel.getWebSuccessConditionSet());

            onSaveEvent_RPA(serviceInfosModel);

            // Template IDs are sent as strings, e.g. [4,9] becomes ["4","9"]. An entry that cannot
            // be read as an int is skipped.
            ArrayList<String> TemplateIdSet = new ArrayList<String>();
            for (int k = 0; k < TemplateScheduleIdSet.length(); k++) {
                try {
                    TemplateIdSet.add(String.valueOf(TemplateScheduleIdSet
                            .getInt(k)));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            serviceInfosModel.setTemplateScheduleIdSet(TemplateIdSet);

            // An existing service is updated on the server from a started thread. Create mode
            // skips the network.
            if (!isCreateMode) {
                final String jsonData = gson.toJson(serviceInfosModel);
                showProcess(_mContext
                        .getString(R.string.title_footer_message_savedata));
                Start(new Thread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            // PUT to "ServiceInfos/" + serviceSeqId with the whole model as JSON,
                            // e.g. "ServiceInfos/42".
                            JSONObject res = onCallAPIProcess(
                                    ICommonFunction.httpType.Put,
                                    "ServiceInfos/"
                                            + serviceSeqId,
                                    new JSONObject(jsonData));
                            // The follow-up calls and the close happen only on a non-null response
                            // without an "Error" key. Otherwise the screen stays open, and the
                            // menu is re-enabled below.
                            if (res != null && !res.has("Error")) {
                                if (!isCreateMode) {
                                    // The PUT already carries WebSuccessConditionSet. After it,
                                    // each locally added condition is also posted to
                                    // WebSuccessConditions with the service ID.
                                    Iterator<Map.Entry<Integer, JSONObject>> iter = ConditionDataMap
                                            .entrySet().iterator();
                                    while (iter.hasNext()) {
                                        Map.Entry<Integer, JSONObject> entry = iter
                                                .next();
                                        int key = entry.getKey();
                                        JSONObject val = entry.getValue();

                                        val.put("ServiceSeqId", serviceSeqId);

                                        // Negative IDs mark conditions added locally and not yet posted
                                        if (key < 0) {
                                            onCallAPIProcess(
                                                    ICommonFunction.httpType.Post,
                                                    "WebSuccessConditions",
                                                    val);
                                        }
                                    }

                                    // remove(0) returns the next queued ID and shortens the list,
                                    // so the loop ends once every queued ID has been sent as a
                                    // DELETE, whatever each response holds.
                                    while (DeleteConditionIDList.size() != 0) {
                                        onCallAPIProcess(
                                                ICommonFunction.httpType.Delete,
                                                "WebSuccessConditions/"
                                                        + DeleteConditionIDList
                                                        .remove(0), null);
                                    }
                                }

                                try {
                                    // The saved draft's file is removed once the server holds the
                                    // data.
                                    deleteFile(serverName
                                            + orgFileName + monitorType + ".txt");
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }

                                // Result code 1, the value of Activity.RESULT_FIRST_USER, tells
                                // the caller the service was updated.
                                setResult(1);

                                finish();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        // Reached after success or failure, so the menu is usable again if the
                        // screen stays open.
                        setMenuClickEnable(true);
                    }
                }));
            } else {
                // Create mode makes no API call. The assembled service goes back to the caller as
                // JSON with RESULT_OK, together with the ServicePosition it
                // arrived with, which is -1 when none was given.
                ArrayList<_ScheduleTemplateModel> tempScheduleModelSet = new ArrayList<_ScheduleTemplateModel>();
                // Rebuilds template models from the JSON array. getString on an array element
                // returns its JSON text, which gson parses. An element that cannot be read is
                // skipped.
                for (int i1 = 0; i1 < TemplateScheduleModelSet.length(); i1++) {
                    try {
                        tempScheduleModelSet.add(gson.fromJson(TemplateScheduleModelSet.getString(i1), _ScheduleTemplateModel.class));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                serviceInfosModel.setTemplateScheduleModelSet(tempScheduleModelSet);

                // An empty display name is replaced by the selected spinner label followed by the
                // URL.
                if(iismgmtcofigModel.getDisplayServiceName().equals(""))
                    serviceInfosModel.setDisplayServiceName(sp_protocol.getSelectedItem().toString() + iismgmtcofigModel.getWebURL());
                else
                    serviceInfosModel.setDisplayServiceName(iismgmtcofigModel.getDisplayServiceName());

                // The whole service goes back as gson JSON, together with ServicePosition.
                Intent intent = new Intent();
                intent.putExtra("ServiceInfo", gson.toJson(serviceInfosModel));
                intent.putExtra("ServicePosition", ServicePosition);
                setResult(RESULT_OK, intent);
                finish();
            }
        }
    }

    /**
     * Discards the cached draft for the current form's key and closes with RESULT_ERROR.
     */
    @Override
    protected void resumeActionAfterAlert() {
        // Key built as in onSaveEvent, so the file deleted is serverName + key + monitorType +
        // ".txt".
        String orgFileName = (edt_url.getText().toString() + sp_protocol
                .getSelectedItem().toString()).replace("01", "http")
                .replace("02", "https").replace(".", "").replace(":", "")
                .replace("/", "");
        deleteFile(serverName + orgFileName + monitorType
                + ".txt");

        setResult(RESULT_ERROR);
        finish();
    }

    @Override
    public void onDeleteEvent() {
        try {
            // Shows the delete confirmation. Confirming leads to showSimpleDialogResult. If
            // showing the dialog throws, an error dialog is shown instead and nothing is deleted.
            showSimpleDialog(R.string.menu_title_delete);
        } catch (Exception e) {
            showErrorDialog("Error",
                    _mContext.getString(R.string.alert_setdataerror), 902);
            return;
        }
    }

    /**
     * Runs once the delete is confirmed. An existing service is deleted on the server, and the
     * screen closes with RESULT_DELETE only on a response without "Error". In create mode nothing
     * exists on the server, so the caller gets DeleteServicePosition and drops its local entry.
     */
    @Override
    protected void showSimpleDialogResult(int requestId) {
        // This key removes only ".", ":" and "/" and does not spell out "01" or "02". Any failure
        // while deleting is ignored, so the delete continues.
        try {
            String orgFileName = (edt_url.getText().toString() + sp_protocol
                    .getSelectedItem().toString()).replace(".", "")
                    .replace(":", "").replace("/", "");
            deleteFile(serverName + orgFileName + monitorType
                    + ".txt");
        } catch (Exception e) {
        }
        // An existing service is deleted on the server from a started thread. A create-mode
        // service only needs its caller told which position to drop.
        if (!isCreateMode) {
            showProcess(_mContext
                    .getString(R.string.title_footer_message_deletedata));

            Start(new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        JSONObject res = onCallAPIProcess(
                                ICommonFunction.httpType.Delete,
                                "ServiceInfos/"
                                        + serviceSeqId, null);

                        // Only a non-null response without "Error" closes the screen. Otherwise it
                        // stays open.
                        if (res != null && !res.has("Error")) {
                            setResult(RESULT_DELETE);
                            finish();
                        }
                    } catch (JSONException e) {
                        CommonFunction.putWarnLog(e);
                    }
                }
            }));
        } else {
            Intent intent = new Intent();
            intent.putExtra("DeleteServicePosition", ServicePosition);
            setResult(RESULT_DELETE, intent);
            finish();
        }
    }

    /**
     * Fills the form from a service JSON and fetches its conditions with a blocking
     * onCallAPIProcess call on the caller's thread. Missing keys throw JSONException to the
     * caller. A single malformed condition is logged and skipped.
     */
    @Override
    public void onCovertData(JSONObject resultObject) throws JSONException {
        txt_last_checktime
                .setText(resultObject.getString("LastCheckTime"));
        txt_last_excute_staus.setText(resultObject
                .getString("LastExcuteStatus"));
        txt_last_staus.setText(resultObject.getString("LastStatus"));
        txt_last_responsetime.setText(resultObject
                .getString("LastResponseTime"));
        txt_last_message.setText(resultObject.getString("LastMessage"));
        edt_url.setText(resultObject.getString("WebURL"));

        edt_display_name.setText(resultObject.getString("DisplayServiceName"));

        // Credentials arrive encrypted in this JSON and are shown as cf.DecryptAES returns them.
        edt_account.setText(cf.DecryptAES(resultObject
                .getString("WindowsAuthenticationUserId")));
        edt_password.setText(cf.DecryptAES(resultObject
                .getString("WindowsAuthenticationPwd")));
        edt_domainname.setText(cf.DecryptAES(resultObject
                .getString("WindowsAuthenticationDomain")));

        // Conditions are requested with the ServiceSeqId extra, as in onShowContent.
        JSONObject object = onCallAPIProcess(
                ICommonFunction.httpType.Get,
                "WebSuccessConditions?ServiceSeqId=" + getIntent().getIntExtra("ServiceSeqId", -1), null);
        JSONArray Data2 = object.getJSONArray("Result");

        // Each condition is added as a row under its WebConditionSeqId. No isLoadedConditions
        // guard is applied here.
        for (int j = 0; j < Data2.length(); j++) {
            JSONObject conditionObject = Data2.getJSONObject(j);

            try {
                String str_condition = "";
                // Same 1-based ConditionType mapping as onShowContent.
                switch (Data2
                        .getJSONObject(j)
                        .getInt("ConditionType") - 1) {
                    case 0:
                        str_condition = _mContext
                                .getString(R.string.field_title_websitemgmt_statuscode)
                                + " "
                                + ":"
                                + " "
                                + Data2.getJSONObject(j).getString(
                                "CodeNumber");
                        break;
                    case 1:
                        str_condition = _mContext
                                .getString(R.string.field_title_websitemgmt_header)
                                + " "
                                + ":"
                                + " "
                                + Data2.getJSONObject(j).getString(
                                "HeaderField")
                                + " "
                                + _mContext
                                .getString(R.string.field_title_websitemgmt_header_contain)
                                + " "
                                + ":"
                                + " "
                                + Data2.getJSONObject(j).getString(
                                "StringContains");
                        break;
                    case 2:
                        str_condition = _mContext
                                .getString(R.string.field_title_websitemgmt_content_contain)
                                + " "
                                + ":"
                                + " "
                                + Data2.getJSONObject(j).getString(
                                "StringContains");
                        break;
                }

                addCondition(conditionObject.getInt("WebConditionSeqId"),
                        str_condition, conditionObject);
            } catch (JSONException e) {
                CommonFunction.putWarnLog(e);
            }
        }

        // WebProtocol "01"/"02" maps to spinner position 0/1.
        sp_protocol.setSelection(Integer.valueOf(resultObject
                .getString("WebProtocol")) - 1);

        // RPA fields come last, from the same JSON.
        onCovertData_RPA(resultObject);
    }

    @Override
    public void onShowDirection() {
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {

        } else {
            int orientation = getResources().getConfiguration().orientation;
        }
    }

    @Override
    protected boolean RequirementValidation() {
        boolean isValid = false;
        EditText tmpView = null;
        if (edt_url.getText().toString().equals("")) {
            edt_url.setError(_mContext.getString(R.string.field_url)
                    + _mContext
                    .getString(R.string.validate_notnull_notempty));
            tmpView = edt_url;
        } else if (edt_url.getText().toString().toLowerCase(Locale.ENGLISH)
                .contains("http://")) {
            edt_url.setError(_mContext.getString(R.string.field_url)
                    + _mContext
                    .getString(R.string.validate_wrong_format_http));
            tmpView = edt_url;
        } else if (edt_url.getText().toString().toLowerCase(Locale.ENGLISH)
                .contains("https://")) {
            edt_url.setError(_mContext.getString(R.string.field_url)
                    + _mContext
                    .getString(R.string.validate_wrong_format_https));
            tmpView = edt_url;
        } else {
            edt_url.setError(null);
            isValid = true;
        }

        // Focus moves to the failing field so its error is shown.
        if (tmpView != null) {
            tmpView.requestFocusFromTouch();
        }

        return isValid;
    }

    /**
     * Uses only RESULT_OK (-1) results that carry data, and none in view mode. REQUEST_ADD_CONDITIONS adds a
     * condition, 13 replaces the schedule templates, and REQUEST_SELECT_SKILL_DETAIL sets the robot and skill.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == RESULT_OK && !isViewMode && data != null) {
            if (requestCode == REQUEST_ADD_CONDITIONS) {
                if (data.hasExtra("showString")
                        && data.hasExtra("WebSuccessCondition")) {
                    try {
                        SecureRandom random = new SecureRandom();
                        random.setSeed(new Date().getTime());
                        // New conditions get an unused negative temporary ID until they are saved
                        int newId = -random.nextInt(1000);
                        // -nextInt(1000) lies in -999..0. Zero is drawn again because addCondition
                        // queues deletes only for positive IDs and onSaveEvent posts only negative
                        // ones, so a 0 would be neither. A taken ID is drawn again so it does not
                        // replace an existing entry.
                        while (newId == 0 || ConditionDataMap.containsKey(newId))
                            newId = -random.nextInt(1000);
                        addCondition(
                                newId,
                                data.getStringExtra("showString"),
                                new JSONObject(
                                        data.getStringExtra(
                                                "WebSuccessCondition")));
                    } catch (Exception e) {
                        CommonFunction.putWarnLog(e);
                    }
                }
            } else if (requestCode == 13) {
                // Template picker result: both arrays are rebuilt from the JSON strings. An entry
                // that fails to parse is skipped. An entry lacking TemplateScheduleId is still
                // added to the model array but not to the IDs or to the names.
                if (data.hasExtra("TemplateScheduleStringArray")) {
                    TemplateScheduleIdSet = new JSONArray();
                    TemplateScheduleModelSet = new JSONArray();

                    String[] Data = data.getStringArrayExtra(
                            "TemplateScheduleStringArray");

                    String templateSchedule = "";
                    // The names shown are joined with commas, so "Daily" then "Weekly" gives
                    // "Daily,Weekly".
                    for (int z = 0; z < Data.length; z++) {
                        try {
                            JSONObject object = new JSONObject(Data[z]);
                            TemplateScheduleModelSet.put(object);
                            TemplateScheduleIdSet.put(object
                                    .getInt("TemplateScheduleId"));

                            if (!templateSchedule.equals(""))
                                templateSchedule += ",";

                            templateSchedule += object
                                    .getString("TemplateScheduleName");
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    txt_schedule_template.setText(templateSchedule);
                }
            } else if (requestCode == REQUEST_SELECT_SKILL_DETAIL && data.hasExtra("robot_id")) {
                // Picker result for the robot and skill. The IDs and the shown texts are replaced
                // together, and the switch state is not changed.
                txt_skill.setText(data
                        .getStringExtra("robot_skill_name"));
                txt_keywords.setText(data.getStringExtra("robot_skill_keywords"));

                SkillId = data.getStringExtra("robot_skill");

                RobotId = data.getStringExtra("robot_id");

                RobotName = data.getStringExtra("robot_name");

                // The choice is also written into ServiceInfo, because in create mode the rerun
                // below reads the RPA fields from there.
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

            // Create mode rebuilds the form from ServiceInfo after every accepted result. Existing
            // services keep the form as it is.
            if (isCreateMode)
                onShowContent();
        }
    }
}
