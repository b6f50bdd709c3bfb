/*
 * Runs the screen that creates, edits or only shows one monitored web request: URL and protocol,
 * request body and content type, headers, authentication, success conditions, schedule templates
 * and an optional RPA robot skill. onCreate reads the server and service JSON from the launching
 * Intent, then onShowContent binds the views and fills them, either from ServiceInfos and
 * WebSuccessConditions API calls for an existing service or from the passed ServiceInfo in create
 * mode. Before a child screen opens, the current fields are staged through the base read and save
 * calls under a key built from serverName plus a flattened URL and protocol, and the child's reply
 * comes back to onActivityResult. onSaveEvent either PUTs the service and then POSTs new
 * conditions and DELETEs removed ones, or, in create mode, hands the built record back to the
 * caller in the result Intent.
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
import android.widget.AdapterView;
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
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Overrides the _editEventMenu hooks for save, delete, validation, page changes and dialog
 * results. onShowContent, the RPA switch and onSaveEvent run their network calls inside threads
 * passed to Start and post view changes back through _mHandler. onCovertData calls the API on
 * whatever thread invokes it.
 */
public class WebPostMgmt_EditContent extends _editEventMenu implements IContentEditEvent {
    /**
     * Success-condition rows keyed by the ID given to addCondition: a server WebConditionSeqId for
     * loaded rows, or a random value from -999 to -1 for rows added on this screen. The sign
     * drives onSaveEvent, which POSTs only entries whose key is below zero. Each value is the
     * condition JSON that becomes one _WebSuccessConditionModel.
     */
    private HashMap<Integer, JSONObject> ConditionDataMap;
    /**
     * Header rows keyed like ConditionDataMap, except that loaded headers use their array index
     * (0, 1, 2 ...) as the key. On save the values are written back as a single JSON array string
     * in HttpHeaders, so the keys themselves are never sent.
     */
    private HashMap<Integer, JSONObject> HeaderDataMap;
    /**
     * TemplateScheduleId integers. onSaveEvent and both changePage overloads loop over it without
     * a null check, so it has to be set from ServerInfo, ServiceInfo, a loaded config or a
     * schedule pick before those run.
     */
    private JSONArray TemplateScheduleIdSet;
    /**
     * Template schedule objects. Their TemplateScheduleName values are joined with commas into
     * txt_schedule_template, and in create mode onSaveEvent turns each into a
     * _ScheduleTemplateModel for the returned record. In create mode, after a config load and on a
     * schedule pick, this array and TemplateScheduleIdSet are rebuilt together from the same
     * objects.
     */
    private JSONArray TemplateScheduleModelSet;
    /**
     * From the isCreateMode extra. When true, fields come from ServiceInfo, onShowContent reruns
     * after each accepted child result, and saving returns the record to the caller instead of
     * PUTting it.
     */
    private boolean isCreateMode;
    /**
     * Only forwarded to child screens as the isModify extra; nothing in this class changes it.
     */
    private boolean isModify = true;
    /**
     * Forwarded to child screens as MonitorType, written as ServiceType on save, and passed to
     * every read, save and staged file name in this class.
     */
    private int monitorType = 21;
    /**
     * From the isViewMode extra. When true the settings panels are hidden, the monitor summary is
     * shown, the add and delete buttons are removed, and onActivityResult ignores every result.
     */
    private boolean isViewMode;
    /**
     * Only forwarded to child screens as the firstTime extra; nothing in this class changes it.
     */
    private boolean firstTime = false;
    /**
     * Set only after the fields are filled and savePageInfo has run. While false, onSaveEvent
     * closes with RESULT_CANCELED instead of saving, which covers a load that failed or is still
     * running.
     */
    private boolean loadFinish = false;
    /**
     * Set when the loaded RoleType equals reader, ignoring case. It hides the add buttons, keeps
     * addCondition from wiring delete buttons on rows added afterwards, and makes onSaveEvent
     * close without saving.
     */
    private boolean blReadMode = false;
    /**
     * Set by the body screen result when the returned body differs from the one shown. It lets
     * onSaveEvent save an existing service even when equalPageInfo reports no change.
     */
    private boolean blBodyChange = false;
    /**
     * Position of this service in the caller's list, from the ServicePosition extra, or -1 when
     * that extra is absent. It goes back with the saved record, and with RESULT_DELETE in create
     * mode.
     */
    private int ServicePosition = -1;
    /**
     * Server JSON from the ServerInfo extra. Its string form is forwarded to every child screen,
     * and its ServerName value becomes ServerIP on save.
     */
    private JSONObject ServerInfo;
    /**
     * Service JSON from the optional ServiceInfo extra, or null when absent. In create mode it is
     * the working copy of the record: onShowContent reads from it, and putCreateModeFields, both
     * changePage overloads and the skill result write back into it.
     */
    JSONObject ServiceInfo;
    /**
     * Shows the request body. It is a TextView, and the body only changes through the
     * WebPostMgmt_BodyContent result handled in onActivityResult.
     */
    TextView edt_body;
    EditText edt_url;
    TextView txt_service_name;
    TextView txt_service_body;
    TextView txt_last_checktime;
    TextView txt_last_excute_staus;
    TextView txt_last_staus;
    TextView txt_last_responsetime;
    TextView txt_last_message;
    /**
     * Bound to the txt_field of lnl_schedule_template, so the joined template names replace that
     * row's label. The row's txt_value is hidden in onShowContent.
     */
    TextView txt_schedule_template;
    Spinner sp_protocol;

    LinearLayout webpostmgmt_success_conditions;
    /**
     * Holds the success-condition rows added by addCondition. The add button sits in
     * webpostmgmt_success_conditions, the section header above it.
     */
    LinearLayout webpostmgmt_conditions;
    LinearLayout webpostmgmt_headers;
    /**
     * Holds the header rows added by addCondition. The add button sits in webpostmgmt_headers.
     */
    LinearLayout webpostmgmt_header;
    Spinner sp_auth_type;
    /**
     * Created in onShowContent_RPA. It is attached to switch_enablerpa only after onShowContent
     * has set the switch from loaded data, so loading a record never opens the enable dialog.
     */
    CompoundButton.OnCheckedChangeListener onCheckedChangeRPAListener;
    /**
     * Opens the skill picker. It is set as the RPA row's click listener only while the switch is
     * on and the user has RPA enabled, and cleared otherwise.
     */
    View.OnClickListener onCheckedRPAListener;
    View configurepanel_campid;
    Switch switch_enablerpa;
    View configurepanel_keywords;
    EditText txt_keywords;
    TextView txt_skill;
    /**
     * Server IDs of loaded success conditions the user removed. After a successful PUT,
     * onSaveEvent sends one DELETE per ID and removes each entry as it goes, so a later save does
     * not send it again.
     */
    private ArrayList<Integer> DeleteConditionIDList;
    /**
     * Filled like DeleteConditionIDList whenever a header row with a positive ID is removed.
     */
    private ArrayList<Integer> DeleteHeaderIDList;
    /**
     * Auth type labels in fixed order. Position 1 fills the HttpAuthorization fields, position 2
     * fills the WindowsAuthentication fields including the domain, and position 0 fills neither.
     * Positions are saved as codes 01, 02 and 05.
     */
    private ArrayList<String> authTypes;
    /**
     * HttpContentType code for the body. It starts as 01, is replaced by the loaded record or by
     * the body screen result, and is passed back into the body screen.
     */
    private String contentType = "01";
    /**
     * Holds the ServerSeqId extra. It prefixes every staged key and file name, and onSaveEvent
     * parses it with Integer.parseInt, so it must be a decimal integer string.
     */
    private String serverName;
    /**
     * The ServiceSeqId extra, or -1 when absent. It is used in the ServiceInfos GET, PUT and
     * DELETE paths and is stamped on every condition before saving.
     */
    private int serviceSeqId;
    /**
     * Guards the one-time adding of success-condition rows. Without it, each create-mode rerun of
     * onShowContent would add the stored conditions to the layout again.
     */
    private boolean isLoadedConditions = false;
    /**
     * Same guard for header rows in create mode.
     */
    private boolean isLoadedHeaders = false;
    /**
     * Robot and skill picked in the skill picker or loaded from the record. They are kept as
     * strings and copied into every model or ServiceInfo write.
     */
    String RobotId = "";
    String RobotName = "";
    String SkillId = "";

    @Override
    protected void onCreate() {
        setContentView(R.layout.content_webpostmgmt_editpanel);

        this._mHandler = new Handler();

        // List order gives the WebProtocol code. Position 0 is saved as 01 and position 1 as 02,
        // and loading selects the code minus one.
        protocols = new ArrayList<>();
        protocols.add(this._mContext.getString(R.string.field__spinner_websitemgmt_protocol_http));
        protocols.add(this._mContext.getString(R.string.field__spinner_websitemgmt_protocol_https));

        authTypes = new ArrayList<>();
        authTypes.add(this._mContext.getString(R.string.field__spinner_http_post_auth_type_non));
        authTypes.add(this._mContext.getString(R.string.field__spinner_http_post_auth_type_basic));
        authTypes.add(this._mContext.getString(R.string.field__spinner_http_post_auth_type_windows));

        this.ConditionDataMap = new HashMap<>();
        this.DeleteConditionIDList = new ArrayList<>();

        this.HeaderDataMap = new HashMap<>();
        this.DeleteHeaderIDList = new ArrayList<>();

        // Both flags default to false, so a launch without them means editing an existing service.
        this.isViewMode = this.getIntent().getBooleanExtra("isViewMode", false);
        this.isCreateMode = this.getIntent().getBooleanExtra("isCreateMode", false);

        try {
            // If ServerInfo or ServiceInfo fails to parse, the rest of this block is skipped and
            // the error is only logged.
            this.ServerInfo = new JSONObject(this.getIntent().getStringExtra("ServerInfo"));

            // ServicePosition is read only when a ServiceInfo extra came along, so it stays -1
            // otherwise.
            if (getIntent().hasExtra("ServiceInfo")){
                this.ServiceInfo = new JSONObject(this.getIntent().getStringExtra("ServiceInfo"));
                this.ServicePosition = this.getIntent().getIntExtra("ServicePosition", -1);
            }

            // isNull is true both for a missing key and for a JSON null, so absent template data
            // leaves these fields unset.
            if (!this.ServerInfo.isNull("TemplateScheduleModelSet")){
                this.TemplateScheduleModelSet = this.ServerInfo.getJSONArray("TemplateScheduleModelSet");
            }

            if (!this.ServerInfo.isNull("TemplateScheduleIdSet")){
                this.TemplateScheduleIdSet = this.ServerInfo.getJSONArray("TemplateScheduleIdSet");
            }

            // In create mode the templates carried in ServiceInfo replace the server's. For
            // example, two models with TemplateScheduleId 7 and 9 give TemplateScheduleIdSet [7,
            // 9]. An empty array keeps the server's sets. This path needs the ServiceInfo extra.
            if (this.isCreateMode)
            {
                JSONArray arrayId = this.ServiceInfo.getJSONArray("TemplateScheduleModelSet");
                if (arrayId != null && arrayId.length() != 0){
                    this.TemplateScheduleModelSet = arrayId;
                    this.TemplateScheduleIdSet = new JSONArray();
                    for (int i = 0; i < arrayId.length(); i++) {
                        this.TemplateScheduleIdSet.put(arrayId.getJSONObject(i).getInt("TemplateScheduleId"));
                    }
                }
            }

        } catch (JSONException e) {
            CommonFunction.putWarnLog(e);
        }

        // orgFileName starts as the Application_Pool extra, the key suffix used to look up a
        // staged config. changePage later moves it to the key built from the current URL.
        this.orgFileName = this.getIntent().getExtras().getString("Application_Pool");

        // The title becomes the monitor's name only when an existing service is opened in view
        // mode.
        if(!this.isCreateMode && this.isViewMode && this.ServiceInfo != null && this.ServiceInfo.has("DisplayServiceName")){
            try {
                setTitle(ServiceInfo.getString("DisplayServiceName"));
            } catch (JSONException e) {
                CommonFunction.putWarnLog(e);
            }
        }


        // onShowContent comes last because it needs the parsed JSON, the flags and orgFileName set
        // above.
        this.onShowDirection();
        this.onShowContent();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);

        // In view mode the delete action is hidden. findItem returns null when the menu has no
        // such item, hence the check.
        if (this.isViewMode) {
            MenuItem menuitem = menu.findItem(R.id.action_content_delete);
            if (menuitem != null)
                menuitem.setVisible(false);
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
     * Binds the RPA row, the keyword row and the switch, and builds both RPA listeners.
     * onShowContent calls it before loading data, because the loading code sets these views and
     * attaches onCheckedChangeRPAListener.
     */
    public void onShowContent_RPA() {
        ((TextView) findViewById(R.id.configurepanel_rpaenable).findViewById(R.id.txt_field)).setText(_mContext.getString(R.string.field_setting_rpaevent));
        ((TextView) findViewById(R.id.configurepanel_rpaenable).findViewById(R.id.txt_field2)).setText(_mContext.getString(R.string.field_setting_skill));
        ((TextView) findViewById(R.id.configurepanel_keywords).findViewById(R.id.txt_field)).setText(_mContext.getString(R.string.field_setting_keywords));

        // configurepanel_campid is the whole RPA row. Its switch, skill text and second label are
        // looked up inside it.
        configurepanel_campid = findViewById(R.id.configurepanel_rpaenable);
        configurepanel_keywords = findViewById(R.id.configurepanel_keywords);
        switch_enablerpa = configurepanel_campid.findViewById(R.id.swh_active);

        onCheckedRPAListener = new View.OnClickListener() {
            public void onClick(View v) {
                // REQUEST_SELECT_SKILL_DETAIL matches the case in onActivityResult that reads the chosen
                // robot and skill.
                changePage(RPADetailContent_SelectList.class, REQUEST_SELECT_SKILL_DETAIL);
            }
        };

        txt_keywords = configurepanel_keywords.findViewById(R.id.edt_value);
        txt_skill = configurepanel_campid.findViewById(R.id.txt_value);
        // The RPA section is shown only when the value read through cf under RPAEnable contains Y.
        if (cf.read(_mContext, "RPAEnable", 103).contains("Y"))
            findViewById(R.id.other_setting_content2).setVisibility(View.VISIBLE);
        else
            findViewById(R.id.other_setting_content2).setVisibility(View.GONE);

        // The switch's listener. Turning it on either asks to enable RPA for the user first or
        // shows the skill fields at once; turning it off hides them and drops the row's click
        // listener.
        onCheckedChangeRPAListener = new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(final CompoundButton buttonView, final boolean isChecked) {
                // The change is handed to a thread that immediately posts back to _mHandler, so
                // the dialog and view changes run on the main thread after the current event
                // finishes.
                Start(new Thread(new Runnable() {
                    public void run() {
                        _mHandler.post(new Runnable() {
                            public void run() {
                                if (isChecked) {
                                    // The user's login model has RPA off. A confirmation comes
                                    // first, and on OK RPA is enabled on the user account before
                                    // the skill fields are shown.
                                    if (getLoginModel().getRPAEnable().equals("N")) {
                                        showSimpleDialog(R.string.field_setting_enablerpa, R.string.field_setting_enablerpa_desc, new _dialogCommonFunction.dialogSimpleCallback() {
                                            @Override
                                            public void onOkClick() {
                                                {
                                                    showProcess(_mContext.getString(R.string.title_footer_message_savedata));
                                                    // The switch is disabled and unhooked while the
                                                    // request runs, so another tap cannot start a second
                                                    // request.
                                                    buttonView.setEnabled(false);
                                                    buttonView.setOnCheckedChangeListener(null);
                                                    Start(new Thread(new Runnable() {
                                                        public void run() {
                                                            try {
                                                                _loginModel _loginModel = getLoginModel();
                                                                _loginModel.setRPAEnable("Y");
                                                                _loginModel.setCAMPID(_loginModel.getCAMPID());
                                                                // The whole login model, with RPAEnable set to Y, is
                                                                // sent as the PUT body to users/ plus the user's
                                                                // sequence ID.
                                                                JSONObject OjsSend = new JSONObject(ICommonValues.gson.toJson(_loginModel));

                                                                JSONObject js = onCallAPIProcess(ICommonFunction.httpType.Put, "users/" + _loginModel.getUserSeqId(), OjsSend);
                                                                // A null reply, or one with an Error key, counts as
                                                                // failure.
                                                                if (js != null && !js.has("Error")) {
                                                                    try {
                                                                        _loginModel.setRPAEnable("Y");
                                                                        // The stored login model is updated only after the
                                                                        // server accepted the change.
                                                                        saveLoginModel(_loginModel);
                                                                        _mHandler.post(new Runnable() {
                                                                            public void run() {

                                                                                txt_skill.setVisibility(View.VISIBLE);
                                                                                configurepanel_keywords.setVisibility(View.VISIBLE);
                                                                                configurepanel_campid.findViewById(R.id.txt_field2).setVisibility(View.VISIBLE);
                                                                                findViewById(R.id.configurepanel_rpaenable).setOnClickListener(onCheckedRPAListener);

                                                                                // The listener is removed around setChecked, so
                                                                                // restoring the state does not call this method
                                                                                // again.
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
                                                                            // On failure the switch goes back to !isChecked, its
                                                                            // state before the tap, and a notice is shown.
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

                                            @Override
                                            public void onCancelClick() {
                                                // Cancel also reverts the switch with the listener
                                                // detached, so the dialog does not reopen.
                                                buttonView.setOnCheckedChangeListener(null);
                                                buttonView.setChecked(!isChecked);
                                                buttonView.setOnCheckedChangeListener(onCheckedChangeRPAListener);

                                            }
                                        });
                                    } else {
                                        // RPA is already on for the user: the skill text, keywords
                                        // and second label are shown, and tapping the row opens
                                        // the picker.
                                        txt_skill.setVisibility(View.VISIBLE);
                                        configurepanel_keywords.setVisibility(View.VISIBLE);
                                        configurepanel_campid.findViewById(R.id.txt_field2).setVisibility(View.VISIBLE);
                                        findViewById(R.id.configurepanel_rpaenable).setOnClickListener(onCheckedRPAListener);
                                    }

                                } else {
                                    // Switch off: the skill views are hidden, and the row stops
                                    // opening the picker.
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
     * Copies the switch state as Y or N, the robot and skill IDs, and the shown skill name and
     * keywords into the record sent on save.
     */
    public void onSaveEvent_RPA(_ServiceInfosModel _ServiceInfos) {
        _ServiceInfos.setEnableRPA(switch_enablerpa.isChecked() ? "Y" : "N");
        _ServiceInfos.setRobotId(RobotId);
        _ServiceInfos.setRobotName(RobotName);
        _ServiceInfos.setSkillId(SkillId);
        _ServiceInfos.setSkillName(txt_skill.getText().toString());
        _ServiceInfos.setSkillkeywords(txt_keywords.getText().toString());
    }

    /**
     * Fills the RPA fields from a record JSON. getString throws JSONException when a key is
     * missing, which passes up to onCovertData's caller.
     */
    public void onCovertData_RPA(JSONObject dataModel) throws JSONException {
        txt_skill.setText(dataModel.getString("SkillName"));
        txt_keywords.setText(dataModel.getString("Skillkeywords"));
        RobotId = dataModel.getString("RobotId");
        RobotName = dataModel.getString("RobotName");
        SkillId = dataModel.getString("SkillId");
    }

    /**
     * Same RPA copy as onSaveEvent_RPA, but into the config model that changePage stages.
     */
    protected void changePage_RPA(_iismgmtCofigModel _iismgmtCofig) {
        _iismgmtCofig.setSkillId(SkillId);
        _iismgmtCofig.setSkillName(txt_skill.getText().toString());
        _iismgmtCofig.setSkillkeywords(txt_keywords.getText().toString());
        _iismgmtCofig.setRobotId(RobotId);
        _iismgmtCofig.setRobotName(RobotName);
        _iismgmtCofig.setEnableRPA(switch_enablerpa.isChecked() ? "Y" : "N");
    }

    /**
     * Binds views and fills them. It runs once from onCreate and, in create mode, again after each
     * accepted child result, so its listeners are set again on every run.
     */
    @Override
    public void onShowContent() {
        // View mode shows only the monitor summary panel. Edit mode hides the last-check panel,
        // and shows last-modified info only for an existing service.
        if (isViewMode) {
            findViewById(R.id.setting_content).setVisibility(View.GONE);
            findViewById(R.id.other_setting_content).setVisibility(View.GONE);
            findViewById(R.id.monitor_content).setVisibility(View.VISIBLE);

            ((TextView) findViewById(R.id.monitor_content_title).findViewById(R.id.txt_title)).setText(R.string.title_monitorlist);
            ((TextView) findViewById(R.id.service_name).findViewById(R.id.txt_field)).setText(R.string.title_service_name);
            ((TextView) findViewById(R.id.service_body).findViewById(R.id.txt_field)).setText(R.string.field_body);

        } else {
            findViewById(R.id.last_info_content).setVisibility(View.GONE);

            if (isCreateMode)
                findViewById(R.id.last_modify).setVisibility(View.GONE);
            else
                findViewById(R.id.last_modify).setVisibility(View.VISIBLE);
        }
        // The schedule row shows its names in txt_field, so its value view is hidden.
        findViewById(R.id.lnl_schedule_template).findViewById(R.id.txt_value).setVisibility(View.GONE);

        ((TextView) findViewById(R.id.websitemgmt_last_check_info).findViewById(R.id.txt_title)).setText(R.string.field_title_last_check_info);
        ((TextView) findViewById(R.id.setting_info).findViewById(R.id.txt_title)).setText(R.string.field_title_website_content);

        ((TextView) findViewById(R.id.websitemgmt_last_checktime).findViewById(R.id.txt_field)).setText(this._mContext.getString(R.string.field_title_last_check_time));
        ((TextView) findViewById(R.id.websitemgmt_last_excute_status).findViewById(R.id.txt_field)).setText(this._mContext.getString(R.string.field_excute_status));
        ((TextView) findViewById(R.id.websitemgmt_last_status).findViewById(R.id.txt_field)).setText(this._mContext.getString(R.string.field_title_last_check_status));
        ((TextView) findViewById(R.id.websitemgmt_last_responsetime).findViewById(R.id.txt_field)).setText(this._mContext.getString(R.string.field_title_last_check_response_time));
        ((TextView) findViewById(R.id.websitemgmt_last_message).findViewById(R.id.txt_field)).setText(this._mContext.getString(R.string.field_title_last_check_message));

        ((TextView) findViewById(R.id.setting_info).findViewById(R.id.txt_title)).setText(R.string.title_websitemgmt_monitorlist);
        ((TextView) findViewById(R.id.webpostmgmt_protocol).findViewById(R.id.txt_field)).setText(this._mContext.getString(R.string.field_protocol));
        ((TextView) findViewById(R.id.webpostmgmt_url).findViewById(R.id.txt_field)).setText(this._mContext.getString(R.string.field_url));
        ((TextView) findViewById(R.id.webpostmgmt_body).findViewById(R.id.txt_field)).setText(this._mContext.getString(R.string.field_body));
        ((TextView) findViewById(R.id.webpostmgmt_monitor_name).findViewById(R.id.txt_field)).setText(this._mContext.getString(R.string.field_monitor_name));
        ((TextView) findViewById(R.id.lnl_schedule_template).findViewById(R.id.txt_field)).setText(R.string.field_title_scheduletemplate);
        ((TextView) findViewById(R.id.webpostmgmt_success_conditions).findViewById(R.id.txt_field)).setText(this._mContext.getString(R.string.field_success_conditions));
        ((TextView) findViewById(R.id.hint_websitemgmt_last_check_info).findViewById(R.id.txt_hint)).setText(this._mContext.getString(R.string.hint_last_check_info));
        ((TextView) findViewById(R.id.hint_webpostmgmt_success_conditions).findViewById(R.id.txt_hint)).setText(this._mContext.getString(R.string.hint_success_conditions));

        ((TextView) findViewById(R.id.webpostmgmt_headers).findViewById(R.id.txt_field)).setText(this._mContext.getString(R.string.field_headers));
        ((TextView) findViewById(R.id.hint_webpostmgmt_headers).findViewById(R.id.txt_hint)).setVisibility(View.GONE);

        ((TextView) findViewById(R.id.configure_notice_info).findViewById(R.id.txt_title)).setText(this._mContext.getString(R.string.field_title_configure_notice_info));
        ((TextView) findViewById(R.id.swh_applyhost_monitorseting).findViewById(R.id.txt_field)).setText(this._mContext.getString(R.string.field_server_apply_monitor_settings));
        ((TextView) findViewById(R.id.last_modify_title).findViewById(R.id.txt_title)).setText(R.string.field_title_lastinfo);
        ((TextView) findViewById(R.id.last_modify_user).findViewById(R.id.txt_field)).setText(R.string.field_modify_user);
        ((TextView) findViewById(R.id.last_modify_date).findViewById(R.id.txt_field)).setText(R.string.field_modify_date);

        ((TextView) findViewById(R.id.txt_server_auth).findViewById(R.id.txt_title)).setText(this._mContext.getString(R.string.field_http_post_auth_type));
        ((TextView) findViewById(R.id.spinner_auth_type).findViewById(R.id.txt_field)).setVisibility(View.GONE);
        ((TextView) findViewById(R.id.edt_account).findViewById(R.id.txt_field)).setText(this._mContext.getString(R.string.field_server_account));
        ((TextView) findViewById(R.id.edt_password).findViewById(R.id.txt_field)).setText(this._mContext.getString(R.string.field_server_paw));
        ((TextView) findViewById(R.id.edt_domain).findViewById(R.id.txt_field)).setText(this._mContext.getString(R.string.field_server_domainname));

        // The views are looked up again on each run of this method, so the fields always point at
        // the current layout.
        this.txt_last_checktime = (TextView) findViewById(R.id.websitemgmt_last_checktime).findViewById(R.id.txt_value);
        this.txt_last_excute_staus = (TextView) findViewById(R.id.websitemgmt_last_excute_status).findViewById(R.id.txt_value);
        this.txt_last_staus = (TextView) findViewById(R.id.websitemgmt_last_status).findViewById(R.id.txt_value);
        this.txt_last_responsetime = (TextView) findViewById(R.id.websitemgmt_last_responsetime).findViewById(R.id.txt_value);
        this.txt_last_message = (TextView) findViewById(R.id.websitemgmt_last_message).findViewById(R.id.txt_value);
        this.sp_protocol = (Spinner) findViewById(R.id.webpostmgmt_protocol).findViewById(R.id.sp_select);
        this.edt_url = (EditText) findViewById(R.id.webpostmgmt_url).findViewById(R.id.edt_value);

        // The body row's txt_value, shown read-only like a label.
        this.edt_body = ((TextView) findViewById(R.id.webpostmgmt_body).findViewById(R.id.txt_value));
        this.edt_display_name = (EditText) findViewById(R.id.webpostmgmt_monitor_name).findViewById(R.id.edt_value);

        this.txt_schedule_template = (TextView) findViewById(R.id.lnl_schedule_template).findViewById(R.id.txt_field);
        this.webpostmgmt_success_conditions = (LinearLayout) findViewById(R.id.webpostmgmt_success_conditions);
        this.webpostmgmt_conditions = (LinearLayout) findViewById(R.id.webpostmgmt_conditions);
        this.webpostmgmt_headers = (LinearLayout) findViewById(R.id.webpostmgmt_headers);
        this.webpostmgmt_header = (LinearLayout) findViewById(R.id.webpostmgmt_header);
        this.txt_service_name = (TextView) findViewById(R.id.service_name).findViewById(R.id.txt_value);
        this.txt_service_body = (TextView) findViewById(R.id.service_body).findViewById(R.id.txt_value);

        // The hint appears only while the display name is empty; onSaveEvent then builds a name
        // from protocol label and URL in create mode.
        this.edt_display_name.setHint(R.string.hint_displayname);

        this.sp_auth_type = (Spinner) findViewById(R.id.spinner_auth_type).findViewById(R.id.sp_select);
        this.edt_account = (EditText) findViewById(R.id.edt_account).findViewById(R.id.edt_value);
        this.edt_password = (EditText) findViewById(R.id.edt_password).findViewById(R.id.edt_value);
        this.edt_domain = (EditText) findViewById(R.id.edt_domain).findViewById(R.id.edt_value);

        // Both spinners use spinnerlayout rows over the fixed protocols and authTypes lists, so a
        // selected position maps straight to a code.
        ArrayAdapter<String> protocol = new ArrayAdapter<>(this, R.layout.spinnerlayout, protocols);
        ArrayAdapter<String> type = new ArrayAdapter<>(this, R.layout.spinnerlayout, authTypes);
        this.sp_protocol.setAdapter(protocol);
        // Account, password and domain are limited to 50 characters each. The URL gets 500 and the
        // display name 50 further down.
        this.edt_account.setFilters(new InputFilter[]{new InputFilter.LengthFilter(50)});
        this.sp_auth_type.setAdapter(type);
        this.edt_password.setFilters(new InputFilter[]{new InputFilter.LengthFilter(50)});
        // The password is masked and typed without suggestions.
        this.edt_password.setTransformationMethod(PasswordTransformationMethod.getInstance());
        this.edt_password.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD | InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);
        this.edt_domain.setFilters(new InputFilter[]{new InputFilter.LengthFilter(50)});

        // Read on every run of this method. serverName keeps the ServerSeqId string as passed.
        this.serverName = this.getIntent().getExtras().getString("ServerSeqId");
        this.serviceSeqId = this.getIntent().getExtras().getInt("ServiceSeqId", -1);
        // Must run before the loading below, which sets the RPA views bound here and attaches the
        // listener built here.
        onShowContent_RPA();

        if (!this.isViewMode) {
            // Add buttons work only outside view mode. REQUEST_ADD_CONDITIONS and REQUEST_ADD_HEADERS are the condition
            // and header cases in onActivityResult.
            this.webpostmgmt_success_conditions.findViewById(R.id.img_touch).setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    // putCreateModeFields comes first because in create mode the result reruns
                    // this method, which reloads every field from ServiceInfo.
                    putCreateModeFields();
                    Intent intent = new Intent(WebPostMgmt_EditContent.this, WebPostMgmt_Condition_CreateContent.class);
                    intent.putExtra("ServerSeqId", serverName);
                    // Application_Pool is the URL followed by the protocol label with only dots
                    // removed. For example, URL a.b/c with label L gives ab/cL.
                    intent.putExtra("Application_Pool", (edt_url.getText().toString() + sp_protocol.getSelectedItem().toString()).replace(".", ""));
                    intent.putExtra("Org_Application_Pool", orgFileName);
                    intent.putExtra("ServerInfo", ServerInfo.toString());
                    intent.putExtra("MonitorType", monitorType);
                    intent.putExtra("ServiceSeqId", serviceSeqId);
                    intent.putExtra("isModify", isModify);
                    intent.putExtra("firstTime", firstTime);
                    WebPostMgmt_EditContent.this.startActivityForResult(intent, REQUEST_ADD_CONDITIONS);
                }
            });

            this.webpostmgmt_headers.findViewById(R.id.img_touch).setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    putCreateModeFields();
                    Intent intent = new Intent(WebPostMgmt_EditContent.this, WebPostMgmt_Header_CreateContent.class);
                    intent.putExtra("ServerSeqId", serverName);
                    intent.putExtra("Application_Pool", (edt_url.getText().toString() + sp_protocol.getSelectedItem().toString()).replace(".", ""));
                    intent.putExtra("Org_Application_Pool", orgFileName);
                    intent.putExtra("ServerInfo", ServerInfo.toString());
                    intent.putExtra("MonitorType", monitorType);
                    intent.putExtra("ServiceSeqId", serviceSeqId);
                    intent.putExtra("isModify", isModify);
                    intent.putExtra("firstTime", firstTime);
                    WebPostMgmt_EditContent.this.startActivityForResult(intent, REQUEST_ADD_HEADERS);
                }
            });

        } else {
            // In view mode neither section can add rows.
            this.webpostmgmt_success_conditions.findViewById(R.id.img_touch).setVisibility(View.GONE);
            this.webpostmgmt_headers.findViewById(R.id.img_touch).setVisibility(View.GONE);
        }

        // URL limit 500 characters; display name limit 50.
        this.edt_url.setFilters(new InputFilter[]{new InputFilter.LengthFilter(500)});
        this.edt_display_name.setFilters(new InputFilter[]{new InputFilter.LengthFilter(50)});

        // changePage(Class) stages the fields and opens the picker with request code 13, the
        // TemplateSchedule case in onActivityResult.
        if (findViewById(R.id.lnl_schedule_template) != null) {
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
                // Checking apply-host hides the per-monitor settings; unchecking shows them again.
                findViewById(R.id.lnl_settings_content).setVisibility(isChecked ? View.GONE : View.VISIBLE);
            }
        });

        // An existing service is loaded from the API in a worker thread, with a progress message
        // shown until the fill ends.
        if (!this.isCreateMode) {
            showProcess(_mContext.getString(R.string.title_footer_message_loaddata));
            this.Start(new Thread(new Runnable() {
                public void run() {
                    try {
                        // GetMode=GetSettingDetail is added only outside view mode.
                        final String strMessage = onCallAPIProcess(ICommonFunction.httpType.Get, "ServiceInfos/?ServiceSeqId=" + serviceSeqId + (!isViewMode ? "&GetMode=GetSettingDetail" : ""), null).toString();
                        // A failed load has already hidden the progress and shown the error. The screen
                        // stays unfilled, and Back closes it, as loadFinish stays false.
                        if (new JSONObject(strMessage).has("Error")) return;
                        // The staged config stored under the key from the Application_Pool extra.
                        // It only feeds the emptiness test below.
                        final String tmpConfig = read(serverName + orgFileName, monitorType);
                        // Conditions are fetched by the ServiceSeqId extra, or -1 when absent. A
                        // reply without Result throws, and the outer catch only logs it.
                        final JSONArray arrayCondition = onCallAPIProcess(ICommonFunction.httpType.Get, "WebSuccessConditions?ServiceSeqId=" + getIntent().getIntExtra("ServiceSeqId", -1), null).getJSONArray("Result");
                        _mHandler.post(new Runnable() {
                            public void run() {

                                // Starts empty, so if the record fails to parse, the fields below
                                // are filled from an empty model.
                                _iismgmtCofigModel _iismgmtCofig = new _iismgmtCofigModel();

                                if (!tmpConfig.equals("") || !strMessage.equals("")) {

                                    JSONArray resultArray = new JSONArray();
                                    try {
                                        resultArray = (new JSONObject(strMessage)).getJSONArray("Result");
                                        // Only the first object of Result is used.
                                        _iismgmtCofig = gson.fromJson(resultArray.getJSONObject(0).toString(), _iismgmtCofigModel.class);
                                        // The staged key swaps the protocol code for a word and
                                        // drops dots, colons and slashes. Example: WebURL a.b/c
                                        // with WebProtocol 02 gives a.b/chttps, then abchttps,
                                        // saved under serverName + abchttps.
                                        WebPostMgmt_EditContent.this.save(_iismgmtCofig, "", serverName + (_iismgmtCofig.getWebURL() + _iismgmtCofig.getWebProtocol().replace("01", "http").replace("02", "https")).replace(".", "").replace(":", "").replace("/", ""), monitorType);
                                    } catch (Exception e) {
                                        CommonFunction.putWarnLog(e);
                                    }

                                    // The record's content type replaces the default, so the body
                                    // screen opens with it.
                                    contentType = _iismgmtCofig.getHttpContentType();
                                    txt_last_checktime.setText(_iismgmtCofig.getLastCheckTime());
                                    txt_last_excute_staus.setText(_iismgmtCofig.getLastExcuteStatus());
                                    txt_last_staus.setText(_iismgmtCofig.getLastStatus());
                                    txt_last_responsetime.setText(String.valueOf(_iismgmtCofig.getLastResponseTime()));
                                    txt_last_message.setText(_iismgmtCofig.getLastMessage());
                                    setLastMessageClick(R.id.websitemgmt_last_message, _iismgmtCofig.getDisplayServiceName(), _iismgmtCofig.getLastMessage());

                                    // Protocol codes are one-based. For example, 02 selects
                                    // position 1.
                                    WebPostMgmt_EditContent.this.sp_protocol.setSelection(Integer.valueOf(_iismgmtCofig.getWebProtocol()) - 1);
                                    WebPostMgmt_EditContent.this.edt_url.setText(_iismgmtCofig.getWebURL());
                                    WebPostMgmt_EditContent.this.edt_body.setText(_iismgmtCofig.getHttpPostData());

                                    WebPostMgmt_EditContent.this.edt_display_name.setText(_iismgmtCofig.getDisplayServiceName());
                                    // Auth code 05 is above 4 and selects position 2, while 01 and
                                    // 02 select positions 0 and 1. Credentials are filled only for
                                    // the selected type.
                                    WebPostMgmt_EditContent.this.sp_auth_type.setSelection(Integer.valueOf(_iismgmtCofig.getHttpAuthorizationType()) > 4 ? 2 : Integer.valueOf(_iismgmtCofig.getHttpAuthorizationType()) - 1);
                                    if (sp_auth_type.getSelectedItemPosition() == 1) {
                                        edt_account.setText(_iismgmtCofig.getHttpAuthorizationUserId());
                                        edt_password.setText(_iismgmtCofig.getHttpAuthorizationPwd());
                                    } else if (sp_auth_type.getSelectedItemPosition() == 2) {
                                        edt_account.setText(_iismgmtCofig.getWindowsAuthenticationUserId());
                                        edt_password.setText(_iismgmtCofig.getWindowsAuthenticationPwd());
                                        edt_domain.setText(_iismgmtCofig.getWindowsAuthenticationDomain());
                                    }

                                    ((TextView) findViewById(R.id.last_modify_user).findViewById(R.id.txt_value)).setText(_iismgmtCofig.getModifyUser());
                                    ((TextView) findViewById(R.id.last_modify_date).findViewById(R.id.txt_value)).setText(_iismgmtCofig.getModifyDate());

                                    final String monitorName = _iismgmtCofig.getDisplayServiceName();
                                    txt_service_name.setText(monitorName);
                                    txt_service_body.setText(_iismgmtCofig.getHttpPostData());

                                    // A reader hides both add buttons here, and the whole form is
                                    // disabled further down.
                                    if (_iismgmtCofig.getRoleType().toLowerCase(Locale.ENGLISH).equals("reader")) {
                                        blReadMode = true;

                                        WebPostMgmt_EditContent.this.webpostmgmt_success_conditions.findViewById(R.id.img_touch).setVisibility(View.GONE);
                                        WebPostMgmt_EditContent.this.webpostmgmt_headers.findViewById(R.id.img_touch).setVisibility(View.GONE);

                                    }

                                    JSONArray arrayHeader = new JSONArray();
                                    // Headers arrive as a JSON array string in HttpHeaders. Each
                                    // entry's index becomes its row ID, and the row reads
                                    // HeaderField : HeaderValue. A parse error silently ends the
                                    // loop, keeping the rows already added.
                                    if (_iismgmtCofig.getHttpHeaders() != null && !_iismgmtCofig.getHttpHeaders().isEmpty()) {
                                        try {
                                            arrayHeader = new JSONArray(_iismgmtCofig.getHttpHeaders());
                                            for (int i = 0; i < arrayHeader.length(); i++) {
                                                JSONObject ojs = (JSONObject) arrayHeader.get(i);
                                                String showString = ojs.getString("HeaderField") + " : " + ojs.getString("HeaderValue");
                                                addCondition(i, showString, ojs, true);
                                            }
                                        } catch (Exception e) {
                                        }
                                    }

                                    // Conditions are added only on the first fill.
                                    if (!isLoadedConditions) {
                                        isLoadedConditions = true;

                                        for (int i = 0; i < arrayCondition.length(); i++) {
                                            try {
                                                final JSONObject _ojs = arrayCondition.getJSONObject(i);

                                                String showString = "";
                                                // ConditionType 1 shows the status code, 2 a header
                                                // field and the text it must contain, and 3 text the
                                                // body must contain. For example, type 1 with
                                                // CodeNumber 200 shows the status label followed by
                                                // : 200. Any other type gets an empty label but is
                                                // still added.
                                                switch (_ojs.getInt("ConditionType")) {
                                                    case 1:
                                                        showString = _mContext.getString(R.string.field_title_websitemgmt_statuscode) + " : " + _ojs.getString("CodeNumber");
                                                        break;
                                                    case 2:
                                                        showString = _mContext.getString(R.string.field_title_websitemgmt_header) + " : " + _ojs.getString("HeaderField");
                                                        showString += " " + _mContext.getString(R.string.field_title_websitemgmt_header_contain) + " : " + _ojs.getString("StringContains");
                                                        break;
                                                    case 3:
                                                        showString = _mContext.getString(R.string.field_title_websitemgmt_content_contain) + " : " + _ojs.getString("StringContains");
                                                        break;
                                                }
                                                // The server's WebConditionSeqId is the row key, so
                                                // removing the row queues that ID for DELETE.
                                                addCondition(_ojs.getInt("WebConditionSeqId"), showString, _ojs, false);

                                            } catch (JSONException e) {
                                                CommonFunction.putWarnLog(e);
                                            }
                                        }
                                    }
                                }

                                // RPA values from the record are copied for every role and mode.
                                txt_keywords.setText(_iismgmtCofig.getSkillkeywords());
                                txt_skill.setText(_iismgmtCofig.getSkillName());
                                RobotId = _iismgmtCofig.getRobotId();
                                RobotName = _iismgmtCofig.getRobotName();
                                SkillId = _iismgmtCofig.getSkillId();
                                // The listener is detached while the switch is set from data, so
                                // loading never opens the enable dialog.
                                switch_enablerpa.setOnCheckedChangeListener(null);
                                switch_enablerpa.setChecked(_iismgmtCofig.getEnableRPA().equals("Y"));
                                if (_iismgmtCofig.getEnableRPA().equals("Y")) {
                                    // If the record has RPA on but the user's login model has it
                                    // off, the switch is forced off and the skill views are
                                    // hidden.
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

                                // Schedule and apply-host settings are filled only outside view
                                // mode.
                                if (!isViewMode) {

                                    // ApplyServerSetting Y checks the switch and hides the
                                    // per-monitor settings.
                                    boolean bcheck = _iismgmtCofig.getApplyServerSetting().equals("Y");
                                    findViewById(R.id.lnl_settings_content).setVisibility(bcheck ? View.GONE : View.VISIBLE);
                                    ((Switch) findViewById(R.id.swh_applyhost_monitorseting).findViewById(R.id.swh_active)).setChecked(bcheck);
                                    ArrayList<_ScheduleTemplateModel> arrScheduleTemplate = _iismgmtCofig.getTemplateScheduleModelSet();

                                    // Templates in the loaded config replace the server's sets
                                    // only when there is at least one. An empty list leaves the
                                    // ServerInfo sets unchanged.
                                    if (arrScheduleTemplate.size() != 0) {
                                        TemplateScheduleModelSet = new JSONArray();
                                        TemplateScheduleIdSet = new JSONArray();
                                    }

                                    String scheduleTxt = "";
                                    for (int i = 0; i < arrScheduleTemplate.size(); i++) {
                                        try {
                                            JSONObject jsonObject = new JSONObject(ICommonValues.gson.toJson(arrScheduleTemplate.get(i)));
                                            TemplateScheduleModelSet.put(jsonObject);
                                            TemplateScheduleIdSet.put(jsonObject.getInt("TemplateScheduleId"));
                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                        }
                                    }

                                    // Names are joined with commas and no spaces. Example: A and B
                                    // give A,B.
                                    for (int i = 0; i < TemplateScheduleModelSet.length(); i++) {
                                        try {
                                            JSONObject object = TemplateScheduleModelSet.getJSONObject(i);
                                            try {
                                                if (!scheduleTxt.equals(""))
                                                    scheduleTxt += ",";

                                                scheduleTxt += object.getString("TemplateScheduleName");
                                            } catch (JSONException e) {
                                                e.printStackTrace();
                                            }
                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                        }
                                    }
                                    txt_schedule_template.setText(scheduleTxt);
                                }

                                // A reader gets every child view disabled, and onSaveEvent closes
                                // without saving.
                                if (_iismgmtCofig.getRoleType().toLowerCase(Locale.ENGLISH).equals("reader")) {
                                    setChildEnable(_mRootView, false);
                                    blReadMode = true;
                                }

                                // savePageInfo runs once all fields are set, and then loadFinish
                                // lets onSaveEvent compare and save.
                                savePageInfo();
                                loadFinish = true;

                                hideProcess();
                            }
                        });
                    } catch (Exception ex) {
                        CommonFunction.putWarnLog(ex);
                    }
                }
            }));
        }else{
            // Create mode fills the same fields from ServiceInfo without any network call. This
            // branch runs again after each accepted child result.
            _iismgmtCofigModel _iismgmtCofig = new _iismgmtCofigModel();
            try {
                _iismgmtCofig = gson.fromJson(this.ServiceInfo.toString(), _iismgmtCofigModel.class);
                // Staged under the same URL-and-protocol key as the loaded path above.
                this.save(_iismgmtCofig, "", serverName + (_iismgmtCofig.getWebURL() + _iismgmtCofig.getWebProtocol().replace("01", "http").replace("02", "https")).replace(".", "").replace(":", "").replace("/", ""), monitorType);
            } catch (Exception e) {
                CommonFunction.putWarnLog(e);
            }

            contentType = _iismgmtCofig.getHttpContentType();
            txt_last_checktime.setText(_iismgmtCofig.getLastCheckTime());
            txt_last_excute_staus.setText(_iismgmtCofig.getLastExcuteStatus());
            txt_last_staus.setText(_iismgmtCofig.getLastStatus());
            txt_last_responsetime.setText(String.valueOf(_iismgmtCofig.getLastResponseTime()));
            txt_last_message.setText(_iismgmtCofig.getLastMessage());
            setLastMessageClick(R.id.websitemgmt_last_message, _iismgmtCofig.getDisplayServiceName(), _iismgmtCofig.getLastMessage());

            WebPostMgmt_EditContent.this.sp_protocol.setSelection(Integer.valueOf(_iismgmtCofig.getWebProtocol()) - 1);
            WebPostMgmt_EditContent.this.edt_url.setText(_iismgmtCofig.getWebURL());
            WebPostMgmt_EditContent.this.edt_body.setText(_iismgmtCofig.getHttpPostData());

            WebPostMgmt_EditContent.this.edt_display_name.setText(_iismgmtCofig.getDisplayServiceName());
            WebPostMgmt_EditContent.this.sp_auth_type.setSelection(Integer.valueOf(_iismgmtCofig.getHttpAuthorizationType()) > 4 ? 2 : Integer.valueOf(_iismgmtCofig.getHttpAuthorizationType()) - 1);
            if (sp_auth_type.getSelectedItemPosition() == 1) {
                edt_account.setText(_iismgmtCofig.getHttpAuthorizationUserId());
                edt_password.setText(_iismgmtCofig.getHttpAuthorizationPwd());
            } else if (sp_auth_type.getSelectedItemPosition() == 2) {
                edt_account.setText(_iismgmtCofig.getWindowsAuthenticationUserId());
                edt_password.setText(_iismgmtCofig.getWindowsAuthenticationPwd());
                edt_domain.setText(_iismgmtCofig.getWindowsAuthenticationDomain());
            }

            ((TextView) findViewById(R.id.last_modify_user).findViewById(R.id.txt_value)).setText(_iismgmtCofig.getModifyUser());
            ((TextView) findViewById(R.id.last_modify_date).findViewById(R.id.txt_value)).setText(_iismgmtCofig.getModifyDate());

            final String monitorName = _iismgmtCofig.getDisplayServiceName();
            txt_service_name.setText(monitorName);
            txt_service_body.setText(_iismgmtCofig.getHttpPostData());

            if (_iismgmtCofig.getRoleType().toLowerCase(Locale.ENGLISH).equals("reader")) {
                blReadMode = true;

                WebPostMgmt_EditContent.this.webpostmgmt_success_conditions.findViewById(R.id.img_touch).setVisibility(View.GONE);
                WebPostMgmt_EditContent.this.webpostmgmt_headers.findViewById(R.id.img_touch).setVisibility(View.GONE);

            }

            JSONArray arrayHeader = new JSONArray();
            // Header rows are added only on the first create-mode fill, and only when ServiceInfo
            // has a non-null HttpHeaders.
            if (!isLoadedHeaders && !this.ServiceInfo.isNull("HttpHeaders")){
                isLoadedHeaders = true;
                try {
                    arrayHeader = new JSONArray(this.ServiceInfo.getString("HttpHeaders"));
                    for (int i = 0; i < arrayHeader.length(); i++) {
                        JSONObject ojs = (JSONObject) arrayHeader.get(i);
                        String showString =  ojs.getString("HeaderField") + " : " + ojs.getString("HeaderValue");
                        addCondition(i, showString, ojs, true);
                    }
                } catch (Exception e) {
                }
            }

            try {
                // A missing WebSuccessConditionSet throws, is logged, and skips the condition
                // rows.
                JSONArray arrayCondition = this.ServiceInfo.getJSONArray("WebSuccessConditionSet");
                if (!isLoadedConditions) {
                    isLoadedConditions = true;

                    for (int i = 0; i < arrayCondition.length(); i++) {
                        try {
                            final JSONObject _ojs = arrayCondition.getJSONObject(i);

                            String showString = "";
                            switch (_ojs.getInt("ConditionType")) {
                                case 1:
                                    showString = _mContext.getString(R.string.field_title_websitemgmt_statuscode) + " : " + _ojs.getString("CodeNumber");
                                    break;
                                case 2:
                                    showString = _mContext.getString(R.string.field_title_websitemgmt_header) + " : " + _ojs.getString("HeaderField");
                                    showString += " " + _mContext.getString(R.string.field_title_websitemgmt_header_contain) + " : " + _ojs.getString("StringContains");
                                    break;
                                case 3:
                                    showString = _mContext.getString(R.string.field_title_websitemgmt_content_contain) + " : " + _ojs.getString("StringContains");
                                    break;
                            }
                            addCondition(_ojs.getInt("WebConditionSeqId"), showString, _ojs, false);

                        } catch (JSONException e) {
                            CommonFunction.putWarnLog(e);
                        }
                    }
                }
            } catch (JSONException e) {
                CommonFunction.putWarnLog(e);
            }

            txt_keywords.setText(_iismgmtCofig.getSkillkeywords());
            txt_skill.setText(_iismgmtCofig.getSkillName());
            RobotId = _iismgmtCofig.getRobotId();
            RobotName = _iismgmtCofig.getRobotName();
            SkillId = _iismgmtCofig.getSkillId();
            switch_enablerpa.setOnCheckedChangeListener(null);
            switch_enablerpa.setChecked(_iismgmtCofig.getEnableRPA().equals("Y"));
            if (_iismgmtCofig.getEnableRPA().equals("Y")) {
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

            // The names come from the current template sets, which a schedule pick may have
            // replaced.
            if (!isViewMode) {

                boolean bcheck = _iismgmtCofig.getApplyServerSetting().equals("Y");
                findViewById(R.id.lnl_settings_content).setVisibility(bcheck ? View.GONE : View.VISIBLE);
                ((Switch) findViewById(R.id.swh_applyhost_monitorseting).findViewById(R.id.swh_active)).setChecked(bcheck);
                String scheduleTxt = "";
                for (int i = 0; i < TemplateScheduleModelSet.length(); i++) {
                    try {
                        JSONObject object = TemplateScheduleModelSet.getJSONObject(i);
                        try {
                            if (!scheduleTxt.equals(""))
                                scheduleTxt += ",";

                            scheduleTxt += object.getString("TemplateScheduleName");
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                txt_schedule_template.setText(scheduleTxt);
            }

            if (_iismgmtCofig.getRoleType().toLowerCase(Locale.ENGLISH).equals("reader")) {
                setChildEnable(_mRootView, false);
                blReadMode = true;
            }

            // savePageInfo runs only on the first fill, so later create-mode reruns keep the
            // original comparison point.
            if(!this.loadFinish)
                this.savePageInfo();

            this.loadFinish = true;

            this.hideProcess();
        }

        // Tapping the body row opens the body screen with the current text and content type. Its
        // reply sets both back here.
        if (findViewById(R.id.webpostmgmt_body) != null) {
            // REQUEST_INPUT_HTTP_MESSAGE_BODY is the body case in onActivityResult. The editor gets the current
            // body and content type.
            findViewById(R.id.webpostmgmt_body).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(WebPostMgmt_EditContent.this._mContext, WebPostMgmt_BodyContent.class);
                    intent.putExtra("HttpPostData", WebPostMgmt_EditContent.this.edt_body.getText().toString());
                    intent.putExtra("ContentType", contentType);
                    startActivityForResult(intent, REQUEST_INPUT_HTTP_MESSAGE_BODY);
                }
            });
        }

        // Position 0 hides all credential fields, position 1 shows account and password, and
        // position 2 also shows the domain.
        this.sp_auth_type.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                switch (position) {
                    case 0:
                        findViewById(R.id.edt_account).setVisibility(View.GONE);
                        findViewById(R.id.edt_password).setVisibility(View.GONE);
                        findViewById(R.id.im_showpassword).setVisibility(View.GONE);
                        findViewById(R.id.edt_domain).setVisibility(View.GONE);
                        break;
                    case 1:
                        findViewById(R.id.edt_account).setVisibility(View.VISIBLE);
                        findViewById(R.id.edt_password).setVisibility(View.VISIBLE);
                        findViewById(R.id.im_showpassword).setVisibility(View.VISIBLE);
                        findViewById(R.id.edt_domain).setVisibility(View.GONE);
                        break;
                    case 2:
                        findViewById(R.id.edt_account).setVisibility(View.VISIBLE);
                        findViewById(R.id.edt_password).setVisibility(View.VISIBLE);
                        findViewById(R.id.im_showpassword).setVisibility(View.VISIBLE);
                        findViewById(R.id.edt_domain).setVisibility(View.VISIBLE);
                        break;
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
    }

    @Override
    protected void changePage(Class cls) {
        // Opens a child screen only when RequirementValidation passes. Before leaving, the fields
        // are staged to a config file, and in create mode also written into ServiceInfo.
        if (RequirementValidation()) {
            Intent intent = new Intent(_mContext, cls);
            try {
                // The key part is URL plus protocol label, with the 01/02 swap applied to the
                // label and then dots, colons and slashes removed. Example: URL a.b/c with label L
                // gives abcL.
                final String appPool = (edt_url.getText().toString() + sp_protocol.getSelectedItem().toString().replace("01", "http").replace("02", "https")).replace(".", "").replace(":", "").replace("/", "");
                // The previous staged config is read under the old orgFileName, and its other
                // fields are kept when the form values are written over it.
                final String tmpConfig = read(serverName + orgFileName, monitorType);
                if (!tmpConfig.equals("")) {
                    _iismgmtCofigModel _iismgmtCofig = gson.fromJson(tmpConfig, _iismgmtCofigModel.class);
                    _iismgmtCofig.setWebURL(edt_url.getText().toString());
                    _iismgmtCofig.setHttpPostData(edt_body.getText().toString());
                    // Auth code: position 0 gives 01, 1 gives 02, and 2 maps to 4 first and gives
                    // 05.
                    _iismgmtCofig.setHttpAuthorizationType("0" + String.valueOf((sp_auth_type.getSelectedItemPosition() == 2?4:sp_auth_type.getSelectedItemPosition()) + 1));
                    _iismgmtCofig.setDisplayServiceName(edt_display_name.getText().toString());
                    _iismgmtCofig.setHttpContentType(contentType);
                    if (sp_auth_type.getSelectedItemPosition() == 1) {
                        _iismgmtCofig.setHttpAuthorizationUserId(edt_account.getText().toString());
                        _iismgmtCofig.setHttpAuthorizationPwd(edt_password.getText().toString());
                    }
                    if (sp_auth_type.getSelectedItemPosition() == 2) {
                        _iismgmtCofig.setWindowsAuthenticationUserId(edt_account.getText().toString());
                        _iismgmtCofig.setWindowsAuthenticationPwd(edt_password.getText().toString());
                        _iismgmtCofig.setWindowsAuthenticationDomain(edt_domain.getText().toString());
                    }

                    if (Integer.valueOf(_iismgmtCofig.getHttpAuthorizationType()) - 1 == 2)
                        _iismgmtCofig.setWindowsAuthenticationDomain(edt_domain.getText().toString());

                    // Protocol code: position 0 gives 01, position 1 gives 02.
                    _iismgmtCofig.setWebProtocol("0" + String.valueOf(sp_protocol.getSelectedItemPosition() + 1));

                    _iismgmtCofig.setServerName(serverName);
                    changePage_RPA(_iismgmtCofig);
                    // orgFileName moves to the new key, so the next read finds this write.
                    orgFileName = appPool;
                    this.save(_iismgmtCofig, "", serverName + appPool, monitorType);

                }else if(!appPool.equals("")){
                    _iismgmtCofigModel _iismgmtCofig = new _iismgmtCofigModel();
                    _iismgmtCofig.setWebURL(edt_url.getText().toString());
                    _iismgmtCofig.setHttpPostData(edt_body.getText().toString());
                    _iismgmtCofig.setHttpAuthorizationType("0" + String.valueOf((sp_auth_type.getSelectedItemPosition() == 2?4:sp_auth_type.getSelectedItemPosition()) + 1));
                    _iismgmtCofig.setDisplayServiceName(edt_display_name.getText().toString());
                    _iismgmtCofig.setHttpContentType(contentType);
                    if (sp_auth_type.getSelectedItemPosition() == 1) {
                        _iismgmtCofig.setHttpAuthorizationUserId(edt_account.getText().toString());
                        _iismgmtCofig.setHttpAuthorizationPwd(edt_password.getText().toString());
                    }
                    if (sp_auth_type.getSelectedItemPosition() == 2) {
                        _iismgmtCofig.setWindowsAuthenticationUserId(edt_account.getText().toString());
                        _iismgmtCofig.setWindowsAuthenticationPwd(edt_password.getText().toString());
                        _iismgmtCofig.setWindowsAuthenticationDomain(edt_domain.getText().toString());
                    }

                    if (Integer.valueOf(_iismgmtCofig.getHttpAuthorizationType()) - 1 == 2)
                        _iismgmtCofig.setWindowsAuthenticationDomain(edt_domain.getText().toString());

                    _iismgmtCofig.setWebProtocol("0" + String.valueOf(sp_protocol.getSelectedItemPosition() + 1));

                    _iismgmtCofig.setServerName(serverName);
                    changePage_RPA(_iismgmtCofig);
                    orgFileName = appPool;
                    this.save(_iismgmtCofig, "", serverName + appPool, monitorType);

                }

                // Every child screen gets the same context extras, plus TemplateIDs as a list of
                // strings.
                intent.putExtra("ServerSeqId", serverName);
                intent.putExtra("Application_Pool", appPool);
                intent.putExtra("Org_Application_Pool", orgFileName);
                intent.putExtra("ServerInfo", ServerInfo.toString());
                intent.putExtra("MonitorType", monitorType);
                intent.putExtra("ServiceSeqId", serviceSeqId);
                intent.putExtra("isModify", isModify);
                intent.putExtra("firstTime", firstTime);
                intent.putExtra("isCreateMode", isCreateMode);
                ArrayList<String> arrID = new ArrayList<>();
                for (int i = 0; i < this.TemplateScheduleIdSet.length(); i++) {
                    arrID.add(String.valueOf(this.TemplateScheduleIdSet.getInt(i)));
                }
                intent.putExtra("TemplateIDs", arrID);

                // In create mode the form is also written into ServiceInfo, so the rerun of
                // onShowContent after the result shows it again.
                if (this.isCreateMode) {
                    try {
                        this.ServiceInfo.put("WebURL", this.edt_url.getText().toString());
                        this.ServiceInfo.put("HttpPostData", this.edt_body.getText().toString());
                        this.ServiceInfo.put("DisplayServiceName", this.edt_display_name.getText().toString());
                        this.ServiceInfo.put("HttpAuthorizationType", "0" + String.valueOf((sp_auth_type.getSelectedItemPosition() == 2?4:sp_auth_type.getSelectedItemPosition()) + 1));

                        if (this.sp_auth_type.getSelectedItemPosition() == 1) {
                            // Credentials are put into ServiceInfo only after passing through
                            // CommonFunction.EncryptAES.
                            this.ServiceInfo.put("HttpAuthorizationUserId", CommonFunction.EncryptAES(this.edt_account.getText().toString()));
                            this.ServiceInfo.put("HttpAuthorizationPwd", CommonFunction.EncryptAES(this.edt_password.getText().toString()));
                        }

                        if (this.sp_auth_type.getSelectedItemPosition() == 2) {
                            this.ServiceInfo.put("WindowsAuthenticationUserId", CommonFunction.EncryptAES(this.edt_account.getText().toString()));
                            this.ServiceInfo.put("WindowsAuthenticationPwd", CommonFunction.EncryptAES(this.edt_password.getText().toString()));
                            this.ServiceInfo.put("WindowsAuthenticationDomain", CommonFunction.EncryptAES(this.edt_domain.getText().toString()));

                        }

                        this.ServiceInfo.put("WebProtocol", "0" + String.valueOf(sp_protocol.getSelectedItemPosition() + 1));

                        /**設置Server配置訊息為主機                   **/
                        this.ServiceInfo.put("ApplyServerSetting", ((Switch) findViewById(R.id.swh_applyhost_monitorseting).findViewById(R.id.swh_active)).isChecked() ? "Y" : "N");
                        this.ServiceInfo.put("EnableRPA", switch_enablerpa.isChecked() ? "Y" : "N");
                        this.ServiceInfo.put("SkillId", SkillId);
                        this.ServiceInfo.put("SkillName", txt_skill.getText().toString());
                        this.ServiceInfo.put("Skillkeywords", txt_keywords.getText().toString());
                        this.ServiceInfo.put("RobotId", RobotId);
                        this.ServiceInfo.put("RobotName", RobotName);

                    } catch (JSONException e) {
                        CommonFunction.putWarnLog(e);
                    }
                }
            } catch (Exception ex) {
                CommonFunction.putWarnLog(ex);
            }
            // Request code 13 is handled by the TemplateSchedule case in onActivityResult.
            startActivityForResult(intent, 13);
        }
    }

    /**
     * Same staging as changePage(Class), but it uses the caller's request code. It is used with
     * REQUEST_SELECT_SKILL_DETAIL for the skill picker.
     */
    @Override
    protected void changePage(Class cls, int requestCode) {
        if (RequirementValidation()) {
            Intent intent = new Intent(_mContext, cls);
            try {
                // Same key part as in changePage(Class), from the current URL and protocol label.
                final String appPool = (edt_url.getText().toString() + sp_protocol.getSelectedItem().toString().replace("01", "http").replace("02", "https")).replace(".", "").replace(":", "").replace("/", "");
                final String tmpConfig = read(serverName + orgFileName, monitorType);
                if (!tmpConfig.equals("")) {
                    _iismgmtCofigModel _iismgmtCofig = gson.fromJson(tmpConfig, _iismgmtCofigModel.class);
                    _iismgmtCofig.setWebURL(edt_url.getText().toString());
                    _iismgmtCofig.setHttpPostData(edt_body.getText().toString());
                    _iismgmtCofig.setHttpAuthorizationType("0" + String.valueOf((sp_auth_type.getSelectedItemPosition() == 2?4:sp_auth_type.getSelectedItemPosition()) + 1));
                    _iismgmtCofig.setDisplayServiceName(edt_display_name.getText().toString());
                    _iismgmtCofig.setHttpContentType(contentType);
                    if (sp_auth_type.getSelectedItemPosition() == 1) {
                        _iismgmtCofig.setHttpAuthorizationUserId(edt_account.getText().toString());
                        _iismgmtCofig.setHttpAuthorizationPwd(edt_password.getText().toString());
                    }
                    if (sp_auth_type.getSelectedItemPosition() == 2) {
                        _iismgmtCofig.setWindowsAuthenticationUserId(edt_account.getText().toString());
                        _iismgmtCofig.setWindowsAuthenticationPwd(edt_password.getText().toString());
                        _iismgmtCofig.setWindowsAuthenticationDomain(edt_domain.getText().toString());
                    }

                    if (Integer.valueOf(_iismgmtCofig.getHttpAuthorizationType()) - 1 == 2)
                        _iismgmtCofig.setWindowsAuthenticationDomain(edt_domain.getText().toString());

                    _iismgmtCofig.setWebProtocol("0" + String.valueOf(sp_protocol.getSelectedItemPosition() + 1));

                    _iismgmtCofig.setServerName(serverName);
                    changePage_RPA(_iismgmtCofig);

                    // Here too the staged key follows the current URL, so the next read uses this
                    // write.
                    orgFileName = appPool;
                    this.save(_iismgmtCofig, "", serverName + appPool, monitorType);

                }else if(!appPool.equals("")){
                    _iismgmtCofigModel _iismgmtCofig = new _iismgmtCofigModel();
                    _iismgmtCofig.setWebURL(edt_url.getText().toString());
                    _iismgmtCofig.setHttpPostData(edt_body.getText().toString());
                    _iismgmtCofig.setHttpAuthorizationType("0" + String.valueOf((sp_auth_type.getSelectedItemPosition() == 2?4:sp_auth_type.getSelectedItemPosition()) + 1));
                    _iismgmtCofig.setDisplayServiceName(edt_display_name.getText().toString());
                    _iismgmtCofig.setHttpContentType(contentType);
                    if (sp_auth_type.getSelectedItemPosition() == 1) {
                        _iismgmtCofig.setHttpAuthorizationUserId(edt_account.getText().toString());
                        _iismgmtCofig.setHttpAuthorizationPwd(edt_password.getText().toString());
                    }
                    if (sp_auth_type.getSelectedItemPosition() == 2) {
                        _iismgmtCofig.setWindowsAuthenticationUserId(edt_account.getText().toString());
                        _iismgmtCofig.setWindowsAuthenticationPwd(edt_password.getText().toString());
                        _iismgmtCofig.setWindowsAuthenticationDomain(edt_domain.getText().toString());
                    }

                    if (Integer.valueOf(_iismgmtCofig.getHttpAuthorizationType()) - 1 == 2)
                        _iismgmtCofig.setWindowsAuthenticationDomain(edt_domain.getText().toString());

                    _iismgmtCofig.setWebProtocol("0" + String.valueOf(sp_protocol.getSelectedItemPosition() + 1));

                    _iismgmtCofig.setServerName(serverName);
                    changePage_RPA(_iismgmtCofig);

                    orgFileName = appPool;
                    this.save(_iismgmtCofig, "", serverName + appPool, monitorType);

                }

                intent.putExtra("ServerSeqId", serverName);
                intent.putExtra("Application_Pool", appPool);
                intent.putExtra("Org_Application_Pool", orgFileName);
                intent.putExtra("ServerInfo", this.ServerInfo.toString());
                intent.putExtra("MonitorType", monitorType);
                intent.putExtra("ServiceSeqId", serviceSeqId);
                intent.putExtra("isModify", isModify);
                intent.putExtra("firstTime", firstTime);
                intent.putExtra("isCreateMode", isCreateMode);
                ArrayList<String> arrID = new ArrayList<>();
                for (int i = 0; i < this.TemplateScheduleIdSet.length(); i++) {
                    arrID.add(String.valueOf(this.TemplateScheduleIdSet.getInt(i)));
                }
                intent.putExtra("TemplateIDs", arrID);

                if (this.isCreateMode) {
                    try {
                        this.ServiceInfo.put("WebURL", this.edt_url.getText().toString());
                        this.ServiceInfo.put("HttpPostData", this.edt_body.getText().toString());
                        this.ServiceInfo.put("DisplayServiceName", this.edt_display_name.getText().toString());
                        this.ServiceInfo.put("HttpAuthorizationType", "0" + String.valueOf((sp_auth_type.getSelectedItemPosition() == 2?4:sp_auth_type.getSelectedItemPosition()) + 1));

                        if (this.sp_auth_type.getSelectedItemPosition() == 1) {
                            this.ServiceInfo.put("HttpAuthorizationUserId", CommonFunction.EncryptAES(this.edt_account.getText().toString()));
                            this.ServiceInfo.put("HttpAuthorizationPwd", CommonFunction.EncryptAES(this.edt_password.getText().toString()));
                        }

                        if (this.sp_auth_type.getSelectedItemPosition() == 2) {
                            this.ServiceInfo.put("WindowsAuthenticationUserId", CommonFunction.EncryptAES(this.edt_account.getText().toString()));
                            this.ServiceInfo.put("WindowsAuthenticationPwd", CommonFunction.EncryptAES(this.edt_password.getText().toString()));
                            this.ServiceInfo.put("WindowsAuthenticationDomain", CommonFunction.EncryptAES(this.edt_domain.getText().toString()));

                        }

                        this.ServiceInfo.put("WebProtocol", "0" + String.valueOf(sp_protocol.getSelectedItemPosition() + 1));

                        /**設置Server配置訊息為主機                   **/
                        this.ServiceInfo.put("ApplyServerSetting", ((Switch) findViewById(R.id.swh_applyhost_monitorseting).findViewById(R.id.swh_active)).isChecked() ? "Y" : "N");

                        this.ServiceInfo.put("EnableRPA", switch_enablerpa.isChecked() ? "Y" : "N");
                        this.ServiceInfo.put("SkillId", SkillId);
                        this.ServiceInfo.put("SkillName", txt_skill.getText().toString());
                        this.ServiceInfo.put("Skillkeywords", txt_keywords.getText().toString());
                        this.ServiceInfo.put("RobotId", RobotId);
                        this.ServiceInfo.put("RobotName", RobotName);

                    } catch (JSONException e) {
                        CommonFunction.putWarnLog(e);
                    }
                }
            } catch (Exception ex) {
                CommonFunction.putWarnLog(ex);
            }

            // The caller's request code decides which onActivityResult case handles the reply.
            startActivityForResult(intent, requestCode);
        }
    }

    /**
     * In create mode, writes the current fields into ServiceInfo so the redraw after a child
     * screen keeps them.
     */
    private void putCreateModeFields() {
        // Outside create mode nothing is reloaded from ServiceInfo, which may be null, so this
        // returns at once.
        if (!this.isCreateMode)
            return;
        try {
            this.ServiceInfo.put("WebURL", this.edt_url.getText().toString());
            this.ServiceInfo.put("HttpPostData", this.edt_body.getText().toString());
            // Unlike the changePage overloads, the content type is kept here, so a body screen
            // result survives the rerun.
            this.ServiceInfo.put("HttpContentType", contentType);
            this.ServiceInfo.put("DisplayServiceName", this.edt_display_name.getText().toString());
            this.ServiceInfo.put("HttpAuthorizationType", "0" + String.valueOf((sp_auth_type.getSelectedItemPosition() == 2?4:sp_auth_type.getSelectedItemPosition()) + 1));
            if (this.sp_auth_type.getSelectedItemPosition() == 1) {
                this.ServiceInfo.put("HttpAuthorizationUserId", CommonFunction.EncryptAES(this.edt_account.getText().toString()));
                this.ServiceInfo.put("HttpAuthorizationPwd", CommonFunction.EncryptAES(this.edt_password.getText().toString()));
            }
            if (this.sp_auth_type.getSelectedItemPosition() == 2) {
                this.ServiceInfo.put("WindowsAuthenticationUserId", CommonFunction.EncryptAES(this.edt_account.getText().toString()));
                this.ServiceInfo.put("WindowsAuthenticationPwd", CommonFunction.EncryptAES(this.edt_password.getText().toString()));
                this.ServiceInfo.put("WindowsAuthenticationDomain", CommonFunction.EncryptAES(this.edt_domain.getText().toString()));
            }
            this.ServiceInfo.put("WebProtocol", "0" + String.valueOf(sp_protocol.getSelectedItemPosition() + 1));
            this.ServiceInfo.put("ApplyServerSetting", ((Switch) findViewById(R.id.swh_applyhost_monitorseting).findViewById(R.id.swh_active)).isChecked() ? "Y" : "N");
            this.ServiceInfo.put("EnableRPA", switch_enablerpa.isChecked() ? "Y" : "N");
            // The keyword text is kept; robot and skill IDs are written only by the skill picker
            // result.
            this.ServiceInfo.put("Skillkeywords", txt_keywords.getText().toString());
        } catch (JSONException e) {
            CommonFunction.putWarnLog(e);
        }
    }

    //加入監控條件Layout
    public void addCondition(int ID, String strDisplay, JSONObject jsonObject, Boolean addheader) {
        // addheader false adds a success-condition row to webpostmgmt_conditions and
        // ConditionDataMap; true adds a header row to webpostmgmt_header and HeaderDataMap. Both
        // use listview_row_editbutton, and the label's view ID is set to the row ID.
        if (!addheader) {
            final LinearLayout lnl_condition = (LinearLayout) (getLayoutInflater()).inflate(R.layout.listview_row_editbutton, null);
            ((TextView) lnl_condition.findViewById(R.id.txt_field)).setText(strDisplay);
            ((TextView) lnl_condition.findViewById(R.id.txt_field)).setId(ID);

            ImageView img = (ImageView) lnl_condition.findViewById(R.id.img_touch);

            // A delete button is wired only when the screen is neither read mode nor view mode at
            // the time the row is added; otherwise the button is hidden.
            if (!this.blReadMode && !this.isViewMode) {
                img.setImageResource(R.drawable.ic_btn_deletelist);
                img.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Removing a row drops it from the map and the layout. New rows with
                        // negative IDs then simply vanish, while only positive server IDs are
                        // queued for DELETE.
                        JSONObject tmp = ConditionDataMap.remove(ID);
                        webpostmgmt_conditions.removeView(lnl_condition);
                        if (ID > 0) {
                            DeleteConditionIDList.add((Integer) ID);
                        }
                    }
                });
            }else{
                img.setVisibility(View.GONE);
            }

            this.webpostmgmt_conditions.addView(lnl_condition);
            // An ID already in the map has its JSON replaced, while the layout still gains another
            // row.
            this.ConditionDataMap.put((Integer) ID, jsonObject);
        }else{
            // Header branch, the same as the condition branch but with the header map, layout and
            // delete list.
            final LinearLayout lnl_headers = (LinearLayout) (getLayoutInflater()).inflate(R.layout.listview_row_editbutton, null);
            ((TextView) lnl_headers.findViewById(R.id.txt_field)).setText(strDisplay);
            ((TextView) lnl_headers.findViewById(R.id.txt_field)).setId(ID);

            ImageView img = (ImageView) lnl_headers.findViewById(R.id.img_touch);

            if (!this.blReadMode && !this.isViewMode) {
                img.setImageResource(R.drawable.ic_btn_deletelist);
                img.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Removing a header drops it from HeaderDataMap, so the next save rebuilds
                        // HttpHeaders without it.
                        JSONObject tmp = HeaderDataMap.remove(ID);
                        webpostmgmt_header.removeView(lnl_headers);
                        if (ID > 0) {
                            DeleteHeaderIDList.add((Integer) ID);
                        }
                    }
                });
            }else{
                img.setVisibility(View.GONE);
            }

            this.webpostmgmt_header.addView(lnl_headers);
            // Headers loaded from a record take indexes 0, 1, 2 ..., while added ones take -999 to
            // -1.
            this.HeaderDataMap.put((Integer) ID, jsonObject);
        }
    }

    @Override
    public void onSaveEvent() {
        // The screen closes without saving when loading never finished, the user is a reader, or
        // an existing service shows no change under equalPageInfo and the body was not replaced.
        // The staged file is removed and the result is RESULT_CANCELED.
        if (!this.loadFinish || this.blReadMode || (equalPageInfo() && !isCreateMode && !blBodyChange)) {
            String appPool = (edt_url.getText().toString() + sp_protocol.getSelectedItem().toString().replace("01", "http").replace("02", "https")).replace(".", "").replace(":", "").replace("/", "");

            // The file name joins serverName, the URL-and-label key part, monitorType and .txt.
            this.deleteFile(this.serverName + appPool + monitorType + ".txt");
            this.setResult(RESULT_CANCELED);
            finish();
            return;
        }

        if (RequirementValidation()) {

            // The menu stays disabled until the save outcome is known, so the save cannot start
            // twice.
            this.setMenuClickEnable(false);

            // At least one success condition is required; otherwise a notice is shown and the menu
            // re-enabled.
            if (this.ConditionDataMap == null || this.ConditionDataMap.size() == 0) {
                showNoticeDialog(_mContext.getString(R.string.field_success_conditions), _mContext.getString(R.string.alert_notice_success_conditions));
                this.setMenuClickEnable(true);
                return;
            }

            // Here the 01/02 swap runs over the whole string of URL plus label before dots, colons
            // and slashes are removed.
            String appPool = (edt_url.getText().toString() + sp_protocol.getSelectedItem().toString()).replace("01", "http").replace("02", "https").replace(".", "").replace(":", "").replace("/", "");

            _iismgmtCofigModel _iismgmtCofig = new _iismgmtCofigModel();

            // Fields not on this form are taken from the staged config under orgFileName when one
            // exists.
            if(this.orgFileName != null && !this.orgFileName.equals("")){
                final String tmpConfig = read(serverName + this.orgFileName, monitorType);
                if (!tmpConfig.equals("")) {
                    _iismgmtCofig = gson.fromJson(tmpConfig, _iismgmtCofigModel.class);
                }
            }

            _iismgmtCofig.setWebURL(edt_url.getText().toString());
            _iismgmtCofig.setHttpPostData(edt_body.getText().toString());
            _iismgmtCofig.setHttpAuthorizationType("0" + String.valueOf((sp_auth_type.getSelectedItemPosition() == 2?4:sp_auth_type.getSelectedItemPosition()) + 1));
            _iismgmtCofig.setWebProtocol("0" + String.valueOf(sp_protocol.getSelectedItemPosition() + 1));

            _iismgmtCofig.setDisplayServiceName(edt_display_name.getText().toString());
            _iismgmtCofig.setHttpContentType(contentType);
            if (sp_auth_type.getSelectedItemPosition() == 1) {
                _iismgmtCofig.setHttpAuthorizationUserId(edt_account.getText().toString());
                _iismgmtCofig.setHttpAuthorizationPwd(edt_password.getText().toString());
            }

            if (sp_auth_type.getSelectedItemPosition() == 2) {
                _iismgmtCofig.setWindowsAuthenticationUserId(edt_account.getText().toString());
                _iismgmtCofig.setWindowsAuthenticationPwd(edt_password.getText().toString());
                _iismgmtCofig.setWindowsAuthenticationDomain(edt_domain.getText().toString());

            }

            if (Integer.valueOf(_iismgmtCofig.getHttpAuthorizationType()) - 1 == 2)
                _iismgmtCofig.setWindowsAuthenticationDomain(edt_domain.getText().toString());

            _iismgmtCofig.setServerName(serverName);
            // Y when the apply-host switch is on, otherwise N.
            _iismgmtCofig.setApplyServerSetting(((Switch)findViewById(R.id.swh_applyhost_monitorseting).findViewById(R.id.swh_active)).isChecked()?"Y":"N");

            // HashMap iteration order is not insertion order, so the conditions array may differ
            // from the order shown on screen.
            _WebSuccessConditionModel[] WebSuccessConditionSet = new _WebSuccessConditionModel[this.ConditionDataMap.size()];
            int i = 0;
            for (Map.Entry<Integer, JSONObject> entry : this.ConditionDataMap.entrySet()) {
                int key = entry.getKey();
                JSONObject value = entry.getValue();
                try {
                    // Each stored condition JSON is stamped with serviceSeqId in place, so the
                    // POSTs below carry it too.
                    value.put("ServiceSeqId", serviceSeqId);
                } catch (JSONException e) {
                    CommonFunction.putWarnLog(e);
                }
                WebSuccessConditionSet[i] = gson.fromJson(value.toString(), _WebSuccessConditionModel.class);
                i++;
            }

            // Headers are rebuilt from the map values into one JSON array string.
            JSONArray header = new JSONArray();
            for (Map.Entry<Integer, JSONObject> entry : this.HeaderDataMap.entrySet()) {
                header.put(entry.getValue());
            }

            _iismgmtCofig.setHttpHeaders(header.toString());
            _iismgmtCofig.setWebSuccessConditionSet(WebSuccessConditionSet);

            // The staged config is written under the current key before the record is sent.
            save(_iismgmtCofig, "", serverName + appPool, monitorType);

            final _ServiceInfosModel _ServiceInfosModel = new _ServiceInfosModel();
            try {
                // ServerIP comes from ServerInfo's ServerName, so a missing key is only logged.
                _ServiceInfosModel.setServerIP(this.ServerInfo.getString("ServerName"));
            } catch (JSONException e) {
                CommonFunction.putWarnLog(e);
            }

            _ServiceInfosModel.setWebURL(_iismgmtCofig.getWebURL());
            _ServiceInfosModel.setWebProtocol(_iismgmtCofig.getWebProtocol());
            _ServiceInfosModel.setHttpPostData(_iismgmtCofig.getHttpPostData());
            _ServiceInfosModel.setHttpAuthorizationType(_iismgmtCofig.getHttpAuthorizationType());
            _ServiceInfosModel.setDisplayServiceName(_iismgmtCofig.getDisplayServiceName());

            if (sp_auth_type.getSelectedItemPosition() == 1) {
                _ServiceInfosModel.setHttpAuthorizationUserId(_iismgmtCofig.getHttpAuthorizationUserId());
                _ServiceInfosModel.setHttpAuthorizationPwd(_iismgmtCofig.getHttpAuthorizationPwd());

            }
            if (sp_auth_type.getSelectedItemPosition() == 2) {
                _ServiceInfosModel.setWindowsAuthenticationUserId(_iismgmtCofig.getWindowsAuthenticationUserId());
                _ServiceInfosModel.setWindowsAuthenticationPwd(_iismgmtCofig.getWindowsAuthenticationPwd());
                _ServiceInfosModel.setWindowsAuthenticationDomain(_iismgmtCofig.getWindowsAuthenticationDomain());
            }

            _ServiceInfosModel.setHttpContentType(_iismgmtCofig.getHttpContentType());
            _ServiceInfosModel.setHttpHeaders(_iismgmtCofig.getHttpHeaders());

            _ServiceInfosModel.setServiceSeqId(_iismgmtCofig.getServiceSeqId());
            _ServiceInfosModel.setEnableMonitor(_iismgmtCofig.getMonitorEnable());
            _ServiceInfosModel.setServiceType(String.valueOf(this.monitorType));
            _ServiceInfosModel.setAutoStart(_iismgmtCofig.getAutoStart());
            // serverName must be a decimal integer, or parseInt throws here.
            _ServiceInfosModel.setServerSeqId(Integer.parseInt(this.serverName));
            _ServiceInfosModel.setApplyServerSetting(_iismgmtCofig.getApplyServerSetting());
            _ServiceInfosModel.setWebSuccessConditionSet(_iismgmtCofig.getWebSuccessConditionSet());

            onSaveEvent_RPA(_ServiceInfosModel);
            // Template IDs are sent as strings. Example: [7, 9] becomes "7", "9".
            ArrayList<String> arrID = new ArrayList<>();
            for (int k = 0; k < this.TemplateScheduleIdSet.length(); k++) {
                try {
                    arrID.add(String.valueOf(TemplateScheduleIdSet.getInt(k)));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            _ServiceInfosModel.setTemplateScheduleIdSet(arrID);
            // An existing service is PUT in a worker thread. Conditions are then synced: new rows
            // are POSTed and removed server rows are DELETEd.
            if (!this.isCreateMode) {
                final String jsonData = gson.toJson(_ServiceInfosModel);
                showProcess(_mContext.getString(R.string.title_footer_message_savedata));
                this.Start(new Thread(new Runnable() {
                    public void run() {
                        JSONObject js;
                        try {
                            js = onCallAPIProcess(ICommonFunction.httpType.Put, "ServiceInfos/" + serviceSeqId, new JSONObject(jsonData));
                            // A null reply or an Error key skips the condition sync and the close,
                            // leaving the screen open.
                            if (js != null && !js.has("Error")) {
                                if (!isCreateMode) {
                                    for (Map.Entry<Integer, JSONObject> entry : ConditionDataMap.entrySet()) {
                                        int key = entry.getKey();
                                        JSONObject value = entry.getValue();
                                        value.put("ServiceSeqId", serviceSeqId);
                                        // Only rows added on this screen have negative keys and
                                        // are POSTed; loaded rows are not resent.
                                        if (key < 0) {
                                            js = onCallAPIProcess(ICommonFunction.httpType.Post, "WebSuccessConditions", value);
                                        }
                                    }

                                    // Each queued server ID is removed from the list as it is
                                    // deleted.
                                    while (DeleteConditionIDList.size() != 0) {
                                        js = onCallAPIProcess(ICommonFunction.httpType.Delete, "WebSuccessConditions/" + String.valueOf(DeleteConditionIDList.remove(0)), null);
                                    }
                                }

                                try {
                                    deleteFile(serverName + appPool + monitorType + ".txt");
                                } catch (Exception ex) {
                                    ex.printStackTrace();
                                }
                                // Result code 1 signals the caller that the service was saved.
                                setResult(1);
                                finish();
                            }
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }

                        // The menu is re-enabled after success and after failure, so the user can
                        // retry.
                        setMenuClickEnable(true);
                    }
                }));
            } else {
                // Create mode sends nothing. The record, with its template models, goes back to
                // the caller.
                ArrayList<_ScheduleTemplateModel> arrScheduleTemplate = new ArrayList<>();
                for (int j = 0; j < TemplateScheduleModelSet.length(); j++) {
                    try {
                        arrScheduleTemplate.add(ICommonValues.gson.fromJson(TemplateScheduleModelSet.getString(j), _ScheduleTemplateModel.class));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                _ServiceInfosModel.setTemplateScheduleModelSet(arrScheduleTemplate);

                // An empty display name becomes protocol label plus URL. Example: label L and URL
                // a.b gives La.b.
                if (_iismgmtCofig.getDisplayServiceName().equals(""))
                    _ServiceInfosModel.setDisplayServiceName(sp_protocol.getSelectedItem().toString() + _iismgmtCofig.getWebURL());
                else
                    _ServiceInfosModel.setDisplayServiceName(_iismgmtCofig.getDisplayServiceName());

                Intent intent = new Intent();
                intent.putExtra("ServiceInfo", gson.toJson(_ServiceInfosModel));
                intent.putExtra("ServicePosition", ServicePosition);
                // The caller gets the record as JSON under
                // "ServiceInfo", plus the ServicePosition this screen was opened with.
                setResult(RESULT_OK, intent);
                finish();
            }
        }
    }

    /**
     * Drops the staged config file and closes with RESULT_ERROR.
     */
    @Override
    protected void resumeActionAfterAlert() {
        // Same key part as in onSaveEvent, so the staged file for the current URL is the one
        // removed.
        String appPool = (edt_url.getText().toString() + sp_protocol.getSelectedItem().toString()).replace("01", "http").replace("02", "https").replace(".", "").replace(":", "").replace("/", "");

        this.deleteFile(this.serverName + appPool + monitorType + ".txt");
        this.setResult(RESULT_ERROR);
        finish();
    }

    @Override
    public void onDeleteEvent() {
        try {
            // An exception while opening the dialog shows an error dialog instead.
            this.showSimpleDialog(R.string.menu_title_delete);
        }catch (Exception ex){
            this.showErrorDialog("Error", this._mContext.getString(R.string.alert_setdataerror), 902);
            return;
        }
    }

    /**
     * An existing service is deleted on the server, and the screen closes with RESULT_DELETE only
     * when the call succeeds. In create mode the caller gets RESULT_DELETE with the list position
     * to drop.
     */
    @Override
    protected void showSimpleDialogResult(int requestId) {
        try {
            // The staged file is removed first and any error ignored, so deletion goes on even
            // without a file.
            String appPool = (edt_url.getText().toString() + sp_protocol.getSelectedItem().toString()).replace(".", "").replace(":", "").replace("/", "");
            this.deleteFile(this.serverName + appPool + monitorType + ".txt");
        }catch (Exception ex){ }
        if (!this.isCreateMode) {
            showProcess(_mContext.getString(R.string.title_footer_message_deletedata));
            this.Start(new Thread(new Runnable() {
                public void run() {
                    try {
                        JSONObject js = onCallAPIProcess(ICommonFunction.httpType.Delete, "ServiceInfos/" + serviceSeqId, null);
                        // Only a reply without an Error key closes the screen with RESULT_DELETE;
                        // otherwise the screen stays open.
                        if (js != null && !js.has("Error")) {
                            setResult(RESULT_DELETE);
                            finish();
                        }
                    } catch (JSONException ex) {
                        CommonFunction.putWarnLog(ex);
                    }
                }
            }));
        } else {
            // In create mode nothing exists on the server, so the caller receives the list
            // position to drop.
            Intent intent = new Intent();
            intent.putExtra("DeleteServicePosition", this.ServicePosition);
            setResult(RESULT_DELETE, intent);
            finish();
        }
    }

    @Override
    public void onCovertData(JSONObject dataModel) throws JSONException {

        // Fills the form from a full record JSON. Each getString throws for a missing key,
        // stopping the fill part-way.
        contentType = dataModel.getString("ContentType");
        this.txt_last_checktime.setText(dataModel.getString("LastCheckTime"));
        this.txt_last_excute_staus.setText(dataModel.getString("LastExcuteStatus"));
        this.txt_last_staus.setText(dataModel.getString("LastStatus"));
        this.txt_last_responsetime.setText(dataModel.getString("LastResponseTime"));
        this.txt_last_message.setText(dataModel.getString("LastMessage"));
        this.edt_url.setText(dataModel.getString("WebURL"));

        this.edt_body.setText(dataModel.getString("HttpPostData"));
        this.edt_display_name.setText(dataModel.getString("DisplayServiceName"));

        // Same auth mapping as when loading: a code above 4 selects position 2, any other code
        // selects the code minus one.
        this.sp_auth_type.setSelection(Integer.parseInt(dataModel.getString("HttpAuthorizationType")) > 4 ? 2 : Integer.parseInt(dataModel.getString("HttpAuthorizationType")) - 1);
        if (this.sp_auth_type.getSelectedItemPosition() == 1) {
            // Stored credentials pass through CommonFunction.DecryptAES before they are shown.
            this.edt_account.setText(CommonFunction.DecryptAES(dataModel.getString("HttpAuthorizationUserId")));
            this.edt_password.setText(CommonFunction.DecryptAES(dataModel.getString("HttpAuthorizationPwd")));
        } else if (this.sp_auth_type.getSelectedItemPosition() == 2) {
            this.edt_account.setText(CommonFunction.DecryptAES(dataModel.getString("WindowsAuthenticationUserId")));
            this.edt_password.setText(CommonFunction.DecryptAES(dataModel.getString("WindowsAuthenticationPwd")));
            this.edt_domain.setText(CommonFunction.DecryptAES(dataModel.getString("WindowsAuthenticationDomain")));

        }
        onCovertData_RPA(dataModel);
        JSONArray arrayHeader = new JSONArray();
        // Header rows take their array index as ID, as in onShowContent.
        if (!dataModel.isNull("HttpHeaders")){
            try {
                arrayHeader = new JSONArray(dataModel.getString("HttpHeaders"));
                for (int i = 0; i < arrayHeader.length(); i++) {
                    JSONObject ojs = (JSONObject) arrayHeader.get(i);
                    String showString =  ojs.getString("HeaderField") + " : " + ojs.getString("HeaderValue");
                    addCondition(i, showString, ojs, true);
                }
            } catch (Exception e) {
            }
        }

        // The conditions call runs on the calling thread.
        JSONArray arrayCondition = onCallAPIProcess(ICommonFunction.httpType.Get, "WebSuccessConditions?ServiceSeqId=" + this.getIntent().getIntExtra("ServiceSeqId", -1), null).getJSONArray("Result");
        for (int i = 0; i < arrayCondition.length(); i++) {
            final JSONObject _ojs = arrayCondition.getJSONObject(i);
            try {

                String showString = "";
                switch (_ojs.getInt("ConditionType")) {
                    case 1:
                        showString = this._mContext.getString(R.string.field_title_websitemgmt_statuscode) + " : " + _ojs.getString("CodeNumber");
                        break;
                    case 2:
                        showString = this._mContext.getString(R.string.field_title_websitemgmt_header) + " : " + _ojs.getString("HeaderField");
                        showString += " " + this._mContext.getString(R.string.field_title_websitemgmt_header_contain) + " : " + _ojs.getString("StringContains");
                        break;
                    case 3:
                        showString = this._mContext.getString(R.string.field_title_websitemgmt_content_contain) + " : " + _ojs.getString("StringContains");
                        break;
                }
                addCondition(_ojs.getInt("WebConditionSeqId"), showString , _ojs, false);
            } catch (JSONException e) {
                CommonFunction.putWarnLog(e);
            }
        }
        // The protocol is chosen by finding the record's WebProtocol value among the protocol
        // labels.
        this.sp_protocol.setSelection(this.protocols.indexOf(dataModel.getString("WebProtocol")));
    }

    @Override
    public void onShowDirection() {
        if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {

        } else if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {

        }
    }

    @Override
    protected boolean RequirementValidation() {
        // Checks every rule so all errors show at once, and focuses the first failing field in the
        // order URL, account, password, domain.
        boolean result = true;
        EditText focusView = null;
        if (this.edt_url.getText().toString().equals("")) {
            this.edt_url.setError(this._mContext.getString(R.string.field_url) + this._mContext.getString(R.string.validate_notnull_notempty));
            focusView = this.edt_url;
            result = false;
        } else if (this.edt_url.getText().toString().toLowerCase(Locale.ENGLISH).contains("http://")) {
            this.edt_url.setError(this._mContext.getString(R.string.field_url) + this._mContext.getString(R.string.validate_wrong_format_http));
            focusView = this.edt_url;
            result = false;
        } else if (this.edt_url.getText().toString().toLowerCase(Locale.ENGLISH).contains("https://")) {
            this.edt_url.setError(this._mContext.getString(R.string.field_url) + this._mContext.getString(R.string.validate_wrong_format_https));
            focusView = this.edt_url;
            result = false;
        } else {
            // Errors are cleared on fields that pass, so fixed fields lose their old error.
            this.edt_url.setError(null);
        }

        // Basic and windows auth require an account and a password, and windows auth also requires
        // a domain.
        if (this.sp_auth_type.getSelectedItemPosition() == 1 || this.sp_auth_type.getSelectedItemPosition() == 2) {
            if (this.edt_account.getText().toString().equals("")) {
                this.edt_account.setError(this._mContext.getString(R.string.field_server_account) + this._mContext.getString(R.string.validate_notnull_notempty));
                if (focusView == null) focusView = this.edt_account;
                result = false;
            } else {
                this.edt_account.setError(null);
            }
            if (this.edt_password.getText().toString().equals("")) {
                this.edt_password.setError(this._mContext.getString(R.string.field_server_paw) + this._mContext.getString(R.string.validate_notnull_notempty));
                if (focusView == null) focusView = this.edt_password;
                result = false;
            } else {
                this.edt_password.setError(null);
            }

            if (this.sp_auth_type.getSelectedItemPosition() == 2){
                if (this.edt_domain.getText().toString().equals("")) {
                    this.edt_domain.setError(this._mContext.getString(R.string.field_server_domainname) + this._mContext.getString(R.string.validate_notnull_notempty));
                    if (focusView == null) focusView = this.edt_domain;
                    result = false;
                } else {
                    this.edt_domain.setError(null);
                }
            }
        }

        // requestFocusFromTouch moves focus even in touch mode, bringing the error into view.
        if (focusView != null) focusView.requestFocusFromTouch();

        return result;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only RESULT_OK with data is handled, and never in view mode.
        if (resultCode == RESULT_OK && !this.isViewMode) {
            if (data != null) {
                switch (requestCode) {
                    case REQUEST_ADD_CONDITIONS: // 監控條件
                        if (data.hasExtra("showString") && data.hasExtra("WebSuccessCondition")) {
                            try {
                                SecureRandom randomno = new SecureRandom();
                                randomno.setSeed((new Date()).getTime());
                                // nextInt(1000) gives 0..999, so a new row gets an unused ID from
                                // -999 to -1. onSaveEvent POSTs only keys below zero, and deleting a
                                // row queues only keys above zero for a server DELETE.
                                int newId = -randomno.nextInt(1000);
                                while (newId == 0 || ConditionDataMap.containsKey(newId))
                                    newId = -randomno.nextInt(1000);
                                addCondition(newId, data.getStringExtra("showString"), new JSONObject(data.getStringExtra("WebSuccessCondition")), false);
                            } catch (Exception e) {
                                CommonFunction.putWarnLog(e);
                            }
                        }
                        break;
                    case 13: // TemplateSchedule
                        // The reply replaces both template sets and the shown names. Example: two
                        // JSON strings named A and B give A,B. A bad entry is skipped.
                        if (data.hasExtra("TemplateScheduleStringArray")) {
                            TemplateScheduleIdSet = new JSONArray();
                            TemplateScheduleModelSet = new JSONArray();
                            String[] schedules = data.getStringArrayExtra("TemplateScheduleStringArray");
                            String scheduleName = "";
                            for (int i = 0; i < schedules.length; i++) {
                                try {
                                    JSONObject templateJson = new JSONObject(schedules[i]);
                                    TemplateScheduleModelSet.put(templateJson);
                                    TemplateScheduleIdSet.put(templateJson.getInt("TemplateScheduleId"));
                                    if (!scheduleName.equals(""))
                                        scheduleName += ",";
                                    scheduleName += templateJson.getString("TemplateScheduleName");
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                            txt_schedule_template.setText(scheduleName);
                        }
                        break;
                    case REQUEST_INPUT_HTTP_MESSAGE_BODY: // Body
                        if (data.hasExtra("HttpPostData")) {
                            // blBodyChange records whether the body differs. Returning the same
                            // body resets it to false.
                            if(!this.edt_body.getText().toString().equals(data.getStringExtra("HttpPostData"))){
                                blBodyChange = true;
                            } else
                                blBodyChange = false;

                            this.edt_body.setText(data.getStringExtra("HttpPostData"));
                            this.contentType = data.getStringExtra("ContentType");
                            // In create mode the new body and content type go into ServiceInfo
                            // before the rerun below reloads from it.
                            putCreateModeFields();
                        }
                        break;

                    case REQUEST_ADD_HEADERS: // create Headers
                        if (data.hasExtra("showHeaderString") && data.hasExtra("HttpHeaders")) {
                            try {
                                SecureRandom randomno = new SecureRandom();
                                randomno.setSeed((new Date()).getTime());
                                // Header IDs only key the map, because headers are saved as one
                                // array rebuilt from HeaderDataMap. An ID in use is drawn again.
                                int newId = -randomno.nextInt(1000);
                                while (HeaderDataMap.containsKey(newId))
                                    newId = -randomno.nextInt(1000);
                                addCondition(newId, data.getStringExtra("showHeaderString"), new JSONObject(data.getStringExtra("HttpHeaders")), true);

                            } catch (Exception e) {
                                CommonFunction.putWarnLog(e);
                            }
                        }
                        break;
                    case REQUEST_SELECT_SKILL_DETAIL:
                        // The picked robot and skill replace the current ones. They are also put
                        // into ServiceInfo so a create-mode rerun keeps them.
                        if (data.hasExtra("robot_id")) {
                            txt_skill.setText(data.getStringExtra("robot_skill_name"));
                            txt_keywords.setText(data.getStringExtra("robot_skill_keywords"));
                            SkillId = data.getStringExtra("robot_skill");
                            RobotId = data.getStringExtra("robot_id");
                            RobotName = data.getStringExtra("robot_name");
                            try {
                                ServiceInfo.put("EnableRPA", switch_enablerpa.isChecked()?"Y":"N");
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

                // In create mode onShowContent reloads every field from ServiceInfo. Anything
                // typed before a child screen opened survives only if it was written into
                // ServiceInfo before leaving, as both changePage overloads and case REQUEST_SELECT_SKILL_DETAIL do.
                if(this.isCreateMode)
                    this.onShowContent();
            }
        }
    }

    /**
     * Protocol labels in the order whose one-based position is the WebProtocol code.
     */
    ArrayList<String> protocols;
    /**
     * Key suffix of the current staged config. changePage moves it to the key built from the URL
     * and protocol label.
     */
    private String orgFileName;
    EditText edt_display_name;
    EditText edt_account;
    EditText edt_password;
    EditText edt_domain;
}
