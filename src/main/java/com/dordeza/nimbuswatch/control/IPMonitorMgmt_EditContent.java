/*
 * Edits one IP port monitor of a server, taking server and service JSON from the intent and,
 * outside create mode, filling the form from the ServiceInfos API. onCreate parses the intent and
 * the schedule arrays, then onShowContent binds the widgets, sets up the RPA controls and fills
 * the form from the API or from the intent. Before a sub-page opens, changePage writes the current
 * input to the temp config file and, in create mode, into ServiceInfo. onActivityResult merges the
 * picked schedules or skill back into fields the save reads. onSaveEvent builds a
 * _ServiceInfosModel from the temp file plus the form, then either sends it with PUT or returns it
 * to the caller.
 */
package com.dordeza.nimbuswatch.control;

import android.content.Intent;
import android.content.res.Configuration;
import android.text.InputFilter;
import android.text.InputType;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.CompoundButton;
import android.widget.EditText;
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

import java.util.ArrayList;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Edit screen for one IP port monitor of a server, opened in one of three modes. View mode shows
 * last check results, create mode edits a service held only in the intent, and edit mode loads and
 * saves through the ServiceInfos API. Unsaved input is kept in a temp config file keyed by server,
 * IP and port between page changes. Results: RESULT_OK returns a new service, RESULT_SAVED means an edit was
 * saved, RESULT_DELETE means deleted, RESULT_ERROR is set after an alert, RESULT_CANCELED means nothing changed.
 */
public class IPMonitorMgmt_EditContent extends _editEventMenu implements IContentEditEvent{
    /**
     * Id of the edited service, read from the "ServiceSeqId" extra with -1 as the default. It goes
     * into the GET, PUT and DELETE URLs and is passed on to sub-pages.
     */
    private int serviceSeqId;
    /**
     * Suffix of the temp config key, so the file read is serverName + orgFileName. It starts as
     * the "Application_Pool" extra, then becomes the IP plus port with dots removed once data is
     * filled in or a page change saves.
     */
    private String orgFileName;
    /**
     * Nothing here sets this to false; it is only forwarded to sub-pages as the "isModify" extra.
     */
    private boolean isModify=true;
    /**
     * Monitor type for IP port checks. It is passed to read and save, appended before ".txt" in
     * deleted temp file names, and sent as service type "0" + 2 = "02".
     */
    private int monitorType = 2;


    /**
     * Holds the "ServerSeqId" extra, not a display name. It prefixes every temp file key, and
     * onSaveEvent parses it with Integer.parseInt, so it must be a decimal integer by then.
     */
    private String serverName;
    EditText edt_server;
    EditText edt_server_port;
    EditText edt_display_name;
    /**
     * Protocol chooser. Its entries come from protocols, so a stored label is turned into a
     * selection index by its position in that list.
     */
    Spinner swh_protocol;
    TextView txt_service_name;
    TextView txt_service_protocal;
    TextView txt_last_checktime;
    TextView txt_last_excute_staus;
    TextView txt_last_staus;
    TextView txt_last_responsetime;
    TextView txt_last_message;
    /**
     * Points at the txt_field label of the schedule row, not at txt_value. The joined template
     * names are written into this same view and replace its title text.
     */
    TextView txt_schedule_template;

    /**
     * RPA on/off switch. Its checked state goes into the saved model and into ServiceInfo as
     * "EnableRPA" "Y" or "N".
     */
    Switch switch_enablerpa;
    /**
     * Both flags come from intent extras that default to false. Edit mode is the case where both
     * are false.
     */
    private boolean isViewMode, isCreateMode;
    /**
     * Holds the TCP label at index 0 and the UDP label at index 1, in that order. Spinner
     * positions and indexOf lookups depend on this order.
     */
    ArrayList<String> protocols;
    /**
     * Parallel arrays: the model set holds full schedule template objects, used for names and for
     * the create-mode result. The id set holds their TemplateScheduleId values, used for the PUT
     * body and the "TemplateIDs" extra. Each place that replaces one of them also replaces the
     * other.
     */
    private JSONArray TemplateScheduleModelSet ;
    private JSONArray TemplateScheduleIdSet ;
    /**
     * Never changed here; it is only forwarded as the "firstTime" extra.
     */
    private boolean firstTime = false;
    /**
     * Becomes true once the form has been filled. Until then onSaveEvent treats Back as a cancel,
     * and create mode uses it so the page snapshot is taken only once.
     */
    private boolean loadFinish  = false;
    /**
     * Set when the loaded role type is "reader". It makes onSaveEvent cancel instead of saving.
     */
    private boolean blReadMode = false;

    /**
     * Position of the service in the caller's list, taken from the intent together with
     * ServiceInfo. Create mode hands it back unchanged in the OK or delete result.
     */
    private int ServicePosition = -1;
    /**
     * ServerInfo is parsed from the required "ServerInfo" extra. ServiceInfo is set only when a
     * "ServiceInfo" extra exists. In create mode ServiceInfo is the working copy of the new
     * service and is updated before each sub-page.
     */
    private JSONObject ServerInfo,	//server Info
            ServiceInfo;

    EditText txt_keywords;//关键字
    TextView txt_skill;//ID跟name
    /**
     * Robot and skill ids picked on the RPA page or loaded with the service. They are kept in
     * fields because no widget shows them, and they are copied into every saved or cached model.
     */
    String RobotId = "";
    String RobotName = "";
    String SkillId = "";



    /**
     * Reads the intent, chooses the schedule arrays and the title, then builds and fills the
     * screen through onShowDirection and onShowContent.
     */
    @Override
    protected void onCreate() {
        setContentView(R.layout.content_ipmonitor_editpanel);

        // The spinner adapter is built from this list in onShowContent, so the list must exist
        // before that call.
        protocols = new ArrayList<String>();
        protocols.add(_mContext.getString(R.string.field__spinner_ipmgmt_protocol_TCP));
        protocols.add(_mContext.getString(R.string.field__spinner_ipmgmt_protocol_UDP));

        isViewMode = getIntent().getBooleanExtra("isViewMode", false);
        isCreateMode = getIntent().getBooleanExtra("isCreateMode", false);

        try {
            // new JSONObject throws JSONException on malformed text, which skips the rest of this
            // block. In that case the schedule arrays and ServiceInfo may stay null.
            ServerInfo = new JSONObject(getIntent().getStringExtra("ServerInfo"));
            if (getIntent().hasExtra("ServiceInfo")) {
                ServiceInfo = new JSONObject(getIntent().getStringExtra("ServiceInfo"));
                ServicePosition = getIntent().getIntExtra("ServicePosition", -1);
            }

            // Server-level schedule templates are the default. They stay in use unless create mode
            // or a loaded service replaces them.
            if (!ServerInfo.isNull("TemplateScheduleModelSet"))
                TemplateScheduleModelSet = ServerInfo.getJSONArray("TemplateScheduleModelSet");
            if (!ServerInfo.isNull("TemplateScheduleIdSet"))
                TemplateScheduleIdSet = ServerInfo.getJSONArray("TemplateScheduleIdSet");
            // In create mode the new service's own schedule list replaces the server defaults, and
            // the id array is rebuilt from it. For example, two templates with ids 3 and 7 give
            // TemplateScheduleIdSet [3,7]. A missing "TemplateScheduleModelSet" key makes
            // getJSONArray throw, which the catch below logs.
            if (isCreateMode) {
                JSONArray scheduleSet = ServiceInfo.getJSONArray("TemplateScheduleModelSet");
                if (scheduleSet != null && scheduleSet.length() != 0) {
                    TemplateScheduleModelSet = scheduleSet;
                    TemplateScheduleIdSet = new JSONArray();
                    for (int i = 0; i < scheduleSet.length(); i++)
                        TemplateScheduleIdSet.put(scheduleSet.getJSONObject(i).getInt("TemplateScheduleId"));
                }
            }
        } catch (JSONException e) {
            // Parse failures are only logged; the screen is still built with whatever fields were
            // set before the exception.
            CommonFunction.putWarnLog(e);
        }

        // Initial temp key suffix as given by the caller. onShowContent replaces it with the
        // IP+port key after filling the form.
        orgFileName = getIntent().getExtras().getString("Application_Pool");
        // Only the read-only view of an existing service takes its display name as the window
        // title.
        if(!isCreateMode && isViewMode){
            if(ServiceInfo!=null&&ServiceInfo.has("DisplayServiceName")){
                try { setTitle(ServiceInfo.getString("DisplayServiceName"));} catch (JSONException e) { CommonFunction.putWarnLog(e);}
            }
        }

        // onShowContent depends on the mode flags, the schedule arrays and orgFileName set above,
        // so it must run last.
        onShowDirection();
        onShowContent();
    }

    /**
     * Builds the base menu, then hides delete in view mode because that mode shows results and
     * offers no delete. Returning true keeps the menu visible.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);
        if (isViewMode) {
            final MenuItem miDelete = menu.findItem(R.id.action_content_delete);
            if (miDelete != null)
                miDelete.setVisible(false);
        }
        return true;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
        } else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT){
        }
    }

    @Override
    public void onShowDirection() {
        final int iOrientation = getResources().getConfiguration().orientation;
        if (iOrientation == Configuration.ORIENTATION_LANDSCAPE) {
        } else if (iOrientation == Configuration.ORIENTATION_PORTRAIT) {
        }
    }
    //更新要顯示的內容
    View configurepanel_keywords,configurepanel_campid;
    /**
     * Toggle handler for the RPA switch. It is created in onShowContent_RPA but attached only
     * after the form is filled, so setting the loaded state does not fire it.
     */
    CompoundButton.OnCheckedChangeListener onCheckedChangeRPAListener;
    /**
     * Click handler for the skill row that opens the skill selection page. It is attached to the
     * row only while RPA is shown as enabled.
     */
    View.OnClickListener onCheckedRPAListener;
    /**
     * Labels the RPA rows, binds their widgets and builds both RPA listeners. It must run before
     * the load code, which reads txt_skill, txt_keywords, the panels and the listeners.
     */
    public void onShowContent_RPA() {
        //更新要顯示文字
        ((TextView) findViewById(R.id.configurepanel_rpaenable).findViewById(R.id.txt_field)).setText(_mContext.getString(R.string.field_setting_rpaevent));
        ((TextView) findViewById(R.id.configurepanel_rpaenable).findViewById(R.id.txt_field2)).setText(_mContext.getString(R.string.field_setting_skill));
        ((TextView) findViewById(R.id.configurepanel_keywords).findViewById(R.id.txt_field)).setText(_mContext.getString(R.string.field_setting_keywords));



        // The skill selector row is the same view as the RPA enable row; both the switch and the
        // skill text live inside it.
        configurepanel_campid = findViewById(R.id.configurepanel_rpaenable);
        configurepanel_keywords = findViewById(R.id.configurepanel_keywords);

        //設定元件
        switch_enablerpa = (Switch)configurepanel_campid.findViewById(R.id.swh_active);

        // The whole RPA block is shown only when the stored "RPAEnable" setting read with key 103
        // contains "Y". Otherwise it is gone no matter what the service says.
        if(cf.read(_mContext, "RPAEnable" , 103).contains("Y")){
            findViewById(R.id.other_setting_content2).setVisibility(View.VISIBLE);
        }else{
            findViewById(R.id.other_setting_content2).setVisibility(View.GONE);
        }

            // Opens the skill list with REQUEST_MENU_RPA. The overload it calls validates the IP
            // and port and caches the form first, so an empty required field blocks the page.
            onCheckedRPAListener = new View.OnClickListener()
        {
            public void onClick(View v) {
                changePage(RPADetailContent_SelectList.class, REQUEST_MENU_RPA);
            }
        };


        txt_keywords = (EditText)configurepanel_keywords.findViewById(R.id.edt_value);

        txt_skill = (TextView)configurepanel_campid.findViewById(R.id.txt_value);

        if(cf.read(_mContext, "RPAEnable" , 103).contains("Y")){
            findViewById(R.id.other_setting_content2).setVisibility(View.VISIBLE);
        }else{
            findViewById(R.id.other_setting_content2).setVisibility(View.GONE);
        }
        // Toggles the RPA switch. Turning it on while the account has RPA off asks for
        // confirmation first. Confirming updates the user on the server before the skill fields
        // appear. Turning it off only hides the fields.
        onCheckedChangeRPAListener = new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(final CompoundButton buttonView, final boolean isChecked) {
                // The worker thread only posts back to the UI handler, so all the branching below
                // runs on the UI thread.
                Start(new Thread(new Runnable() {
                    @Override
                    public void run() {
                        _mHandler.post(new Runnable() {
                            @Override
                            public void run() {

                                boolean isRPACamp = isChecked;

                                if(isRPACamp){
                                    // Only an account RPAEnable of exactly "N" asks for
                                    // confirmation; any other value shows the fields at once.
                                    if (getLoginModel().getRPAEnable().equals("N")){
                                        showSimpleDialog(R.string.field_setting_enablerpa, R.string.field_setting_enablerpa_desc,new _dialogCommonFunction.dialogSimpleCallback() {
                                            @Override
                                            public void onCancelClick() {
                                                // The listener is detached while the switch is
                                                // reverted, so undoing the toggle in code does not
                                                // open the dialog again.
                                                buttonView.setOnCheckedChangeListener(null);
                                                buttonView.setChecked(!isChecked);
                                                buttonView.setOnCheckedChangeListener(onCheckedChangeRPAListener);
                                            }

                                            @Override
                                            public void onOkClick() {
                                                {
                                                    showProcess(_mContext.getString(R.string.title_footer_message_savedata));

                                                    // Disabling the switch and removing its listener
                                                    // during the request stop the user from toggling
                                                    // again until the PUT returns.
                                                    buttonView.setEnabled(false);
                                                    buttonView.setOnCheckedChangeListener(null);


                                                    Start(new Thread(new Runnable() {
                                                        @Override
                                                        public void run() {
                                                            try {
                                                                // Sends the whole login model, serialized with gson
                                                                // and with RPAEnable set to "Y", to
                                                                // users/{UserSeqId} with PUT.
                                                                _loginModel m = getLoginModel();
                                                                m.setRPAEnable("Y");
                                                                m.setCAMPID(m.getCAMPID());

                                                                JSONObject json = onCallAPIProcess(ICommonFunction.httpType.Put, "users/" + m.getUserSeqId(), new JSONObject(gson.toJson(m)));
                                                                // A null reply or one with an "Error" key counts as
                                                                // failure.
                                                                if (json != null && !json.has("Error")) {//Execute success
                                                                    try {

                                                                        m.setRPAEnable("Y");

                                                                        // Stores the updated login model so later
                                                                        // getLoginModel calls see RPA enabled and skip this
                                                                        // confirmation.
                                                                        saveLoginModel(m);



                                                                        // View changes must run on the UI thread, so the
                                                                        // success path posts them back through the handler.
                                                                        _mHandler.post(new Runnable() {
                                                                            @Override
                                                                            public void run() {

                                                                                txt_skill.setVisibility(View.VISIBLE);
                                                                                configurepanel_keywords.setVisibility(View.VISIBLE);
                                                                               configurepanel_campid.findViewById(R.id.txt_field2).setVisibility(View.VISIBLE);

                                                                                findViewById(R.id.configurepanel_rpaenable).setOnClickListener(onCheckedRPAListener);

                                                                                // The switch is set again with the listener detached
                                                                                // and then re-enabled, so it ends on and responsive
                                                                                // without firing a new toggle.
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
                                                                    // On failure the switch is put back to its earlier
                                                                    // state on the UI thread before the failure notice
                                                                    // is shown.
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
                                                                // Runs on the worker thread after either outcome. A
                                                                // JSONException thrown before it skips it.
                                                                hideProcess();
                                                            } catch (JSONException e) {
                                                                CommonFunction.putWarnLog(e);
                                                            }
                                                        }
                                                    }));
                                                }
                                            }
                                        });
                                    }else{
                                        // RPA is already on for the account, so turning the switch
                                        // on only reveals the skill fields and makes the row open
                                        // the skill page.
                                        txt_skill.setVisibility(View.VISIBLE);
                                        configurepanel_keywords.setVisibility(View.VISIBLE);
                                        configurepanel_campid.findViewById(R.id.txt_field2).setVisibility(View.VISIBLE);

                                        findViewById(R.id.configurepanel_rpaenable).setOnClickListener(onCheckedRPAListener);


                                    }
                                }else{
                                    // Turning RPA off hides the skill fields and unhooks the row
                                    // click, so no skill can be picked while off. The stored skill
                                    // values stay in their fields.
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
    //儲存頁面資訊判定
    public void onSaveEvent_RPA(_ServiceInfosModel serviceInfosModel) {
        // Copies the switch state, the hidden robot and skill ids and the visible skill name and
        // keywords into the model that onSaveEvent sends or returns.
        serviceInfosModel.setEnableRPA(switch_enablerpa.isChecked() ? "Y" :"N");
        serviceInfosModel.setRobotId(RobotId);
        serviceInfosModel.setRobotName(RobotName);
        serviceInfosModel.setSkillId(SkillId);
        serviceInfosModel.setSkillName(txt_skill.getText().toString());
        serviceInfosModel.setSkillkeywords(txt_keywords.getText().toString());

    }
    //檢查頁面資訊判定
    public void onCovertData_RPA(JSONObject jsonObject) throws JSONException {
        // getString throws JSONException when a key is missing, which the throws clause passes to
        // the caller before the later fields are set.
        txt_skill.setText(jsonObject.getString("SkillName"));
        txt_keywords.setText(jsonObject.getString("Skillkeywords"));
        RobotId = jsonObject.getString("RobotId");
        RobotName = jsonObject.getString("RobotName");
        SkillId = jsonObject.getString("SkillId");
    }

    //換頁前暫存資料
    protected void changePage_RPA(_iismgmtCofigModel configModel){
        // Puts the same RPA values into the config model that changePage writes to the temp file,
        // so they survive a page change.
        configModel.setSkillId(SkillId);
        configModel.setSkillName(txt_skill.getText().toString());
        configModel.setSkillkeywords(txt_keywords.getText().toString());
        configModel.setRobotId(RobotId);
        configModel.setRobotName(RobotName);
        configModel.setEnableRPA(switch_enablerpa.isChecked() ? "Y" :"N");
    }

    /**
     * Binds and labels every widget, sets which sections each mode shows, then fills the form:
     * asynchronously from the API in view and edit mode, or directly from ServiceInfo in create
     * mode. In create mode it runs again after each sub-page result.
     */
    @Override
    public void onShowContent() {
        // View mode shows only the monitor summary and last-check results. The edit sections stay
        // hidden, and in those sections only the last-check panel is hidden.
        if(isViewMode){
            findViewById(R.id.setting_content).setVisibility(View.GONE);
            findViewById(R.id.other_setting_content).setVisibility(View.GONE);
            findViewById(R.id.monitor_content).setVisibility(View.VISIBLE);

            ((TextView) findViewById(R.id.monitor_content_title).findViewById(R.id.txt_title)).setText(R.string.title_monitorlist);
            ((TextView) findViewById(R.id.service_name).findViewById(R.id.txt_field)).setText(R.string.title_service_name);
            ((TextView) findViewById(R.id.service_protocal).findViewById(R.id.txt_field)).setText(R.string.field_title_ipmgmt_protocol);
        }else{
            // Create mode also hides the last-modified block, since a service that is not yet
            // saved has no modify user or date.
            findViewById(R.id.last_info_content).setVisibility(View.GONE);
            if (isCreateMode)
                findViewById(R.id.last_modify).setVisibility(View.GONE);
            else
                findViewById(R.id.last_modify).setVisibility(View.VISIBLE);
        }

        // The template row shows names in its field label, set later through
        // txt_schedule_template, so its value view is hidden.
        findViewById(R.id.lnl_schedule_template).findViewById(R.id.txt_value).setVisibility(View.GONE);

        //更新要顯示文字
        ((TextView) findViewById(R.id.ipmgmt_last_check_info).findViewById(R.id.txt_title)).setText(R.string.field_title_last_check_info);
        ((TextView) findViewById(R.id.hint_ipmgmt_last_check_info).findViewById(R.id.txt_hint)).setText(_mContext.getString(R.string.hint_last_check_info));
        ((TextView) findViewById(R.id.ipmgmt_last_check_time).findViewById(R.id.txt_field)).setText(R.string.field_title_last_check_time);
        ((TextView) findViewById(R.id.ipmgmt_last_check_excute_status).findViewById(R.id.txt_field)).setText(R.string.field_excute_status);
        ((TextView) findViewById(R.id.ipmgmt_last_check_status).findViewById(R.id.txt_field)).setText(R.string.field_title_last_check_status);
        ((TextView) findViewById(R.id.ipmgmt_last_check_response_time).findViewById(R.id.txt_field)).setText(R.string.field_title_last_check_response_time);
        ((TextView) findViewById(R.id.ipmgmt_last_check_message).findViewById(R.id.txt_field)).setText(R.string.field_title_last_check_message);
        ((TextView) findViewById(R.id.setting_info).findViewById(R.id.txt_title)).setText(R.string.title_ipmonitormgmt_monitorlist);

        ((TextView) findViewById(R.id.ipmgmt_server).findViewById(R.id.txt_field)).setText(R.string.field_title_ipmgmt_server_ip);
        ((TextView) findViewById(R.id.ipmgmt_server_port).findViewById(R.id.txt_field)).setText(R.string.field_title_ipmgmt_server_port);
        ((TextView) findViewById(R.id.ipmgmt_display_name).findViewById(R.id.txt_field)).setText(R.string.field_title_ipmgmt_display_name);
        ((TextView) findViewById(R.id.ipmgmt_protocol).findViewById(R.id.txt_field)).setText(R.string.field_title_ipmgmt_protocol);
        ((TextView) findViewById(R.id.lnl_schedule_template).findViewById(R.id.txt_field)).setText(R.string.field_title_scheduletemplate);



        ((TextView) findViewById(R.id.configure_notice_info).findViewById(R.id.txt_title)).setText(_mContext.getString(R.string.field_title_configure_notice_info));

        ((TextView) findViewById(R.id.swh_applyhost_monitorseting).findViewById(R.id.txt_field)).setText(_mContext.getString(R.string.field_server_apply_monitor_settings));
        ((TextView) findViewById(R.id.last_modify_title).findViewById(R.id.txt_title)).setText(R.string.field_title_lastinfo);
        ((TextView) findViewById(R.id.last_modify_user).findViewById(R.id.txt_field)).setText(R.string.field_modify_user);
        ((TextView) findViewById(R.id.last_modify_date).findViewById(R.id.txt_field)).setText(R.string.field_modify_date);

        // These lookups run on every call, so widget fields point at the current views even when
        // create mode calls this again.
        txt_last_checktime = (TextView) findViewById(R.id.ipmgmt_last_check_time).findViewById(R.id.txt_value);
        txt_last_excute_staus = (TextView)findViewById(R.id.ipmgmt_last_check_excute_status).findViewById(R.id.txt_value);
        txt_last_staus = (TextView) findViewById(R.id.ipmgmt_last_check_status).findViewById(R.id.txt_value);
        txt_last_responsetime = (TextView) findViewById(R.id.ipmgmt_last_check_response_time).findViewById(R.id.txt_value);
        txt_last_message = (TextView) findViewById(R.id.ipmgmt_last_check_message).findViewById(R.id.txt_value);

        edt_server = (EditText) findViewById(R.id.ipmgmt_server).findViewById(R.id.edt_value);
        edt_server_port = (EditText) findViewById(R.id.ipmgmt_server_port).findViewById(R.id.edt_value);
        edt_display_name = (EditText) findViewById(R.id.ipmgmt_display_name).findViewById(R.id.edt_value);
        swh_protocol = (Spinner) findViewById(R.id.ipmgmt_protocol).findViewById(R.id.sp_time);
        txt_service_name = (TextView)findViewById(R.id.service_name).findViewById(R.id.txt_value);
        txt_service_protocal = (TextView)findViewById(R.id.service_protocal).findViewById(R.id.txt_value);

        // Limits of 50 characters for the IP and the display name and 5 for the port. Five digits,
        // at most 99999, keep Integer.parseInt in onSaveEvent within int range.
        edt_server.setFilters(new InputFilter[] {new InputFilter.LengthFilter(50)});
        edt_server_port.setFilters(new InputFilter[] {new InputFilter.LengthFilter(5)});
        edt_display_name.setFilters(new InputFilter[] {new InputFilter.LengthFilter(50)});
        txt_schedule_template = (TextView) findViewById(R.id.lnl_schedule_template).findViewById(R.id.txt_field);

        // Numeric input without the signed flag, so the port keyboard offers digits only.
        edt_server_port.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_NORMAL);
        edt_server_port.setHint(_mContext.getString(R.string.hint_please_input_integer));

        edt_display_name.setHint(R.string.hint_displayname);

        // The adapter shows protocols in list order, which matches the indexOf lookups used to
        // select a stored protocol.
        ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(this, R.layout.spinnerlayout, protocols);
        dataAdapter.setDropDownViewResource(R.layout.spinner_dropdown);
        swh_protocol.setAdapter(dataAdapter);

        // Read here instead of in onCreate; serverName must be set before the temp file reads
        // below and before any page change.
        serverName = getIntent().getExtras().getString("ServerSeqId");
        serviceSeqId = getIntent().getExtras().getInt("ServiceSeqId", -1);

        // Must come before the fill code, which sets and shows RPA widgets and attaches the
        // listeners built here.
        onShowContent_RPA();

        //設定元件
        if (findViewById(R.id.lnl_schedule_template) != null) {
            // Tapping the schedule row caches the form and opens template selection with
            // REQUEST_MENU_TEMPLATE. The current template ids go along as "TemplateIDs".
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
                // Applying the server's monitor settings hides the service's own settings block;
                // unchecking shows it again.
                findViewById(R.id.lnl_settings_content).setVisibility(isChecked ? View.GONE : View.VISIBLE);
            }
        });


        // Existing services are loaded on a worker thread with a progress footer. loadFinish turns
        // true only when the fill completes.
        if (!isCreateMode){

            showProcess(_mContext.getString(R.string.title_footer_message_loaddata));
            Start(new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        // For example, with serviceSeqId 42 in edit mode the URL is
                        // "ServiceInfos/?ServiceSeqId=42&GetMode=GetSettingDetail". View mode
                        // drops the GetMode part. The temp file is read under the key from the
                        // "Application_Pool" extra.
                        final String strMessage = onCallAPIProcess(ICommonFunction.httpType.Get, "ServiceInfos/?ServiceSeqId=" +serviceSeqId+ (isViewMode?"":"&GetMode=GetSettingDetail"), null).toString(),      //API Url
                                tmpConfig = read(serverName + orgFileName, monitorType);
                        // A failed load has already hidden the progress and shown the error. The screen
                        // stays unfilled, and Back closes it, as loadFinish stays false.
                        if (new JSONObject(strMessage).has("Error")) return;
                        // The parsed data is applied on the UI thread through the handler, because
                        // it touches views.
                        _mHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                // A blank model remains if the response cannot be parsed, and the
                                // fields below are then filled from its getters.
                                _iismgmtCofigModel m = new _iismgmtCofigModel();
                                // The block runs when either the temp file or the response text is
                                // non-empty. The temp content only gates it; the API data is what
                                // fills the form.
                                if(!tmpConfig.equals("") || !strMessage.equals("")){        //load data from API and refill file
                                    JSONArray jsonArray = new JSONArray();
                                    try {
                                        jsonArray = new JSONObject(strMessage).getJSONArray("Result");
                                        m = gson.fromJson(jsonArray.getJSONObject(0).toString(), _iismgmtCofigModel.class);
                                        save(m, "", serverName + (m.getServerIP() + m.getServerPort()).replace(".", ""), monitorType);
                                    } catch (Exception e) {
                                        CommonFunction.putWarnLog(e);
                                    }

                                    // Later reads and page changes find the cache through this new
                                    // suffix.
                                    orgFileName = (m.getServerIP() + m.getServerPort()).replace(".", "");

                                    txt_last_checktime.setText(m.getLastCheckTime());       //上次監測時間
                                    txt_last_excute_staus.setText(m.getLastExcuteStatus());
                                    txt_last_staus.setText(m.getLastStatus());             //監測狀態
                                    txt_last_responsetime.setText(String.valueOf(m.getLastResponseTime()));       //回應時間
                                    txt_last_message.setText(m.getLastMessage());         //監測訊息
                                    // Makes the last-message row open the full message, titled
                                    // with the display name.
                                    setLastMessageClick(R.id.ipmgmt_last_check_message, m.getDisplayServiceName(), m.getLastMessage());

                                    edt_server.setText(m.getServerIP());
                                    edt_server_port.setText(m.getServerPort());
                                    edt_display_name.setText(m.getDisplayServiceName());
                                    // Selects the spinner entry whose label equals the stored
                                    // TCPUDP text.
                                    swh_protocol.setSelection(protocols.indexOf(m.getTCPUDP()));

                                    ((TextView) findViewById(R.id.last_modify_user).findViewById(R.id.txt_value)).setText(m.getModifyUser());
                                    ((TextView) findViewById(R.id.last_modify_date).findViewById(R.id.txt_value)).setText(m.getModifyDate());

                                    String name = m.getServerIP() + ":" + m.getServerPort();
                                    txt_service_name.setText(name);
                                    txt_service_protocal.setText(m.getTCPUDP());

                                    txt_keywords.setText(m.getSkillkeywords());
                                    txt_skill.setText(m.getSkillName());
                                    RobotId = m.getRobotId();
                                    RobotName = m.getRobotName();
                                    SkillId = m.getSkillId();

                                    // The listener is removed while the loaded state is applied,
                                    // so setChecked does not start the confirmation flow. It is
                                    // attached again further down.
                                    switch_enablerpa.setOnCheckedChangeListener(null);
                                    switch_enablerpa.setChecked(m.getEnableRPA().equals("Y"));

                                    if(m.getEnableRPA().equals("Y")){
                                        // A service saved with RPA on is shown as off and without
                                        // skill fields while the account's RPA is "N". Saving then
                                        // would store "N", since the switch state is what gets
                                        // sent.
                                        if (getLoginModel().getRPAEnable().equals("N")) {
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
                                    }else{
                                        txt_skill.setVisibility(View.GONE);
                                        configurepanel_keywords.setVisibility(View.GONE);
                                        configurepanel_campid.findViewById(R.id.txt_field2).setVisibility(View.GONE);

                                        findViewById(R.id.configurepanel_rpaenable).setOnClickListener(null);


                                    }



                                    switch_enablerpa.setOnCheckedChangeListener(onCheckedChangeRPAListener);

                                    // View mode never shows the setting sections, so the
                                    // apply-host switch and the schedules are filled only for
                                    // editing.
                                    if (!isViewMode) {
                                        final boolean checked = m.getApplyServerSetting().equals("Y");
                                        findViewById(R.id.lnl_settings_content).setVisibility(checked ? View.GONE : View.VISIBLE);
                                        ((Switch) findViewById(R.id.swh_applyhost_monitorseting).findViewById(R.id.swh_active)).setChecked(checked);

                                        // A non-empty list from the service replaces both schedule
                                        // arrays. An empty list keeps the arrays chosen in
                                        // onCreate, and their names are shown below.
                                        final ArrayList<_ScheduleTemplateModel> modelArr = m.getTemplateScheduleModelSet();
                                        if(modelArr!=null){
                                            if (modelArr.size() != 0) {
                                                TemplateScheduleModelSet = new JSONArray();
                                                TemplateScheduleIdSet = new JSONArray();
                                            }
                                            String scheduleNames = "";
                                            for (int i = 0; i < modelArr.size(); i++) {
                                                try {
                                                    JSONObject temp = new JSONObject(gson.toJson(modelArr.get(i)));
                                                    TemplateScheduleModelSet.put(temp);
                                                    TemplateScheduleIdSet.put(temp.getInt("TemplateScheduleId"));
                                                } catch (JSONException e) {
                                                    e.printStackTrace();
                                                }
                                            }

                                            // Joins the template names with commas; for example
                                            // "Daily" and "Weekend" give "Daily,Weekend". An entry
                                            // without "TemplateScheduleName" is skipped and only
                                            // printed.
                                            for (int i = 0; i < TemplateScheduleModelSet.length(); i++) {
                                                JSONObject jsonObject = null;
                                                try {
                                                    jsonObject = TemplateScheduleModelSet.getJSONObject(i);
                                                    try {
                                                        if (!scheduleNames.equals(""))
                                                            scheduleNames += ",";
                                                        scheduleNames += jsonObject.getString("TemplateScheduleName");
                                                    } catch (JSONException e) {
                                                        e.printStackTrace();
                                                    }
                                                } catch (JSONException e) {
                                                    e.printStackTrace();
                                                }
                                            }
                                            txt_schedule_template.setText(scheduleNames);
                                        }
                                    }

                                    // Compared in lower case, so "Reader" and "READER" also lock
                                    // every input and turn saving into a cancel.
                                    if (m.getRoleType().toLowerCase(Locale.ENGLISH).equals("reader")) {
                                        setChildEnable(_mRootView, false);
                                        blReadMode = true;
                                    }

                                    // Snapshots the filled page so onSaveEvent can use
                                    // equalPageInfo to tell whether anything changed.
                                    savePageInfo();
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
        } else {    //if create mode
            // Create mode fills the form from ServiceInfo, which changePage and onActivityResult
            // keep up to date. Because of that, each later run of this method shows the latest
            // input.
            _iismgmtCofigModel m = new _iismgmtCofigModel();
            try {
                m = gson.fromJson(ServiceInfo.toString(), _iismgmtCofigModel.class);
                save(m, "", serverName + (m.getServerIP() + m.getServerPort()).replace(".", ""), monitorType);
            } catch (Exception e) {
                CommonFunction.putWarnLog(e);
            }

            // Keeps the temp key in step with the cache just written, using the same
            // IP+port-without-dots rule as the load path.
            orgFileName = (m.getServerIP() + m.getServerPort()).replace(".", "");

            txt_last_checktime.setText(m.getLastCheckTime());
            txt_last_excute_staus.setText(m.getLastExcuteStatus());
            txt_last_staus.setText(m.getLastStatus());
            txt_last_responsetime.setText(String.valueOf(m.getLastResponseTime()));
            txt_last_message.setText(m.getLastMessage());
            setLastMessageClick(R.id.ipmgmt_last_check_message, m.getDisplayServiceName(), m.getLastMessage());

            edt_server.setText(m.getServerIP());
            edt_server_port.setText(m.getServerPort());
            edt_display_name.setText(m.getDisplayServiceName());
            swh_protocol.setSelection(protocols.indexOf(m.getTCPUDP()));

            ((TextView) findViewById(R.id.last_modify_user).findViewById(R.id.txt_value)).setText(m.getModifyUser());
            ((TextView) findViewById(R.id.last_modify_date).findViewById(R.id.txt_value)).setText(m.getModifyDate());

            String name = m.getServerIP() + ":" + m.getServerPort();
            txt_service_name.setText(name);
            txt_service_protocal.setText(m.getTCPUDP());

            txt_keywords.setText(m.getSkillkeywords());
            txt_skill.setText(m.getSkillName());
            RobotId = m.getRobotId();
            RobotName = m.getRobotName();
            SkillId = m.getSkillId();

            // Detached for the same reason as in the load path: restoring the switch must not
            // trigger the RPA confirmation.
            switch_enablerpa.setOnCheckedChangeListener(null);
            switch_enablerpa.setChecked(m.getEnableRPA().equals("Y"));

            if(m.getEnableRPA().equals("Y")){
                if (getLoginModel().getRPAEnable().equals("N")) {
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
            }else{
                txt_skill.setVisibility(View.GONE);
                configurepanel_keywords.setVisibility(View.GONE);
                configurepanel_campid.findViewById(R.id.txt_field2).setVisibility(View.GONE);

                findViewById(R.id.configurepanel_rpaenable).setOnClickListener(null);


            }


            switch_enablerpa.setOnCheckedChangeListener(onCheckedChangeRPAListener);

            if (!isViewMode) {
                final boolean checked = m.getApplyServerSetting().equals("Y");
                findViewById(R.id.lnl_settings_content).setVisibility(checked ? View.GONE : View.VISIBLE);
                ((Switch) findViewById(R.id.swh_applyhost_monitorseting).findViewById(R.id.swh_active)).setChecked(checked);
                String scheduleNames = "";
                // Create mode shows names from the schedule array as set in onCreate or replaced
                // by a template result, because no service load changes it here.
                for (int i = 0; i < TemplateScheduleModelSet.length(); i++) {
                    JSONObject jsonObject = null;
                    try {
                        jsonObject = TemplateScheduleModelSet.getJSONObject(i);
                        try {
                            if (!scheduleNames.equals(""))
                                scheduleNames += ",";
                            scheduleNames += jsonObject.getString("TemplateScheduleName");
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                txt_schedule_template.setText(scheduleNames);
            }
            if (m.getRoleType().toLowerCase(Locale.ENGLISH).equals("reader")) {
                setChildEnable(_mRootView, false);
                blReadMode = true;
            }

            // This method runs again after every sub-page result in create mode, so the snapshot
            // is taken only on the first fill. Later fills do not reset what equalPageInfo
            // compares against.
            if (!loadFinish)
                savePageInfo();

            loadFinish = true;
            hideProcess();
        }
    }

    /**
     * Checks that the IP and port are filled, caches the current form in the temp file under the
     * new IP+port key, and opens cls for REQUEST_MENU_TEMPLATE. The extras carry the keys, ids,
     * mode flags and current template ids.
     */
    @Override
    protected  void changePage(Class cls){
        if(!RequirementValidation())
            return;

        final Intent detailPage = new Intent(_mContext, cls);
        try {
            final String Application_Pool = (edt_server.getText().toString() + edt_server_port.getText().toString()).replace(".", "");

            // The earlier cache under orgFileName is the base, so fields not shown on this form
            // keep their saved values when the copy is written under the new key.
            String tmpConfig = read(serverName +  orgFileName, monitorType);
            if(!tmpConfig.equals("")){      //if has file
                _iismgmtCofigModel m = gson.fromJson(tmpConfig, _iismgmtCofigModel.class);
                m.setServerIP(edt_server.getText().toString());
                m.setServerPort(edt_server_port.getText().toString());
                m.setDisplayServiceName(edt_display_name.getText().toString());
                m.setTCPUDP(swh_protocol.getSelectedItem().toString());
                m.setServerName(serverName);
                changePage_RPA(m);
                // orgFileName moves to the new key, so the next read finds the file just saved
                // even after the IP or port changed.
                orgFileName = Application_Pool;
                save(m, "", serverName + Application_Pool, monitorType);
            }else{      //refill file
                // With no earlier cache a fresh model is built from the form, and only when the
                // key is non-empty.
                if (!Application_Pool.equals("")) { //save data
                    _iismgmtCofigModel m = new _iismgmtCofigModel();
                    m.setServerIP(edt_server.getText().toString());
                    m.setServerPort(edt_server_port.getText().toString());
                    m.setDisplayServiceName(edt_display_name.getText().toString());
                    m.setTCPUDP(swh_protocol.getSelectedItem().toString());
                    m.setServerName(serverName);
                    changePage_RPA(m);
                    orgFileName = Application_Pool;
                    save(m, "", serverName + Application_Pool, monitorType);
                }
            }

            //Package data
            detailPage.putExtra("ServerSeqId", serverName);
            detailPage.putExtra("Application_Pool", Application_Pool);
            // After either save branch orgFileName equals Application_Pool, so both extras carry
            // the same key unless nothing was written.
            detailPage.putExtra("Org_Application_Pool", orgFileName);
            detailPage.putExtra("ServerInfo", ServerInfo.toString());
            detailPage.putExtra("MonitorType", monitorType);
            detailPage.putExtra("ServiceSeqId", serviceSeqId);
            detailPage.putExtra("isModify", isModify);
            detailPage.putExtra("firstTime", firstTime);
            detailPage.putExtra("isCreateMode", isCreateMode);

            // Template ids are sent as strings, because the target page receives them as a string
            // ArrayList.
            final ArrayList<String> TemplateIDs = new ArrayList<>();
            for (int i = 0; i < TemplateScheduleIdSet.length(); i++) {
                TemplateIDs.add(String.valueOf(TemplateScheduleIdSet.getInt(i)));
            }
            detailPage.putExtra("TemplateIDs", TemplateIDs);

            // Create mode keeps no server copy, so the current input goes into ServiceInfo.
            // onShowContent re-renders from ServiceInfo when this page gets a result back.
            if (isCreateMode){
                try {
                    ServiceInfo.put("ServerIP", edt_server.getText().toString());
                    ServiceInfo.put("ServerPort", edt_server_port.getText().toString());
                    ServiceInfo.put("DisplayServiceName", edt_display_name.getText().toString());
                    ServiceInfo.put("TCPUDP", swh_protocol.getSelectedItem().toString());
                    ServiceInfo.put("ApplyServerSetting",((Switch) findViewById(R.id.swh_applyhost_monitorseting).findViewById(R.id.swh_active)).isChecked() ? "Y" : "N");
                    ServiceInfo.put("EnableRPA", switch_enablerpa.isChecked() ? "Y" :"N");
                    ServiceInfo.put("SkillId", SkillId);
                    ServiceInfo.put("SkillName", txt_skill.getText().toString());
                    ServiceInfo.put("Skillkeywords", txt_keywords.getText().toString());
                    ServiceInfo.put("RobotId", RobotId);
                    ServiceInfo.put("RobotName", RobotName);
                } catch (JSONException e) { CommonFunction.putWarnLog(e);}

            }

        }catch(Exception x) {
            // Exceptions while caching or packing are only logged. The sub-page is still started,
            // with whatever extras were set before the failure.
            CommonFunction.putWarnLog(x);
        }
        startActivityForResult(detailPage, REQUEST_MENU_TEMPLATE);
    }

    /**
     * Same caching and packing as the one-argument overload, but the caller supplies the request
     * code. The skill row uses it with REQUEST_MENU_RPA.
     */
    @Override
    protected  void changePage(Class cls , int requestCode){
        if(!RequirementValidation())
            return;

        final Intent detailPage = new Intent(_mContext, cls);
        try {
            final String Application_Pool = (edt_server.getText().toString() + edt_server_port.getText().toString()).replace(".", "");

            String tmpConfig = read(serverName +  orgFileName, monitorType);
            if(!tmpConfig.equals("")){      //if has file
                _iismgmtCofigModel m = gson.fromJson(tmpConfig, _iismgmtCofigModel.class);
                m.setServerIP(edt_server.getText().toString());
                m.setServerPort(edt_server_port.getText().toString());
                m.setDisplayServiceName(edt_display_name.getText().toString());
                m.setTCPUDP(swh_protocol.getSelectedItem().toString());
                m.setServerName(serverName);
                changePage_RPA(m);
                orgFileName = Application_Pool;
                save(m, "", serverName + Application_Pool, monitorType);
            }else{      //refill file
                if (!Application_Pool.equals("")) { //save data
                    _iismgmtCofigModel m = new _iismgmtCofigModel();
                    m.setServerIP(edt_server.getText().toString());
                    m.setServerPort(edt_server_port.getText().toString());
                    m.setDisplayServiceName(edt_display_name.getText().toString());
                    m.setTCPUDP(swh_protocol.getSelectedItem().toString());
                    m.setServerName(serverName);
                    changePage_RPA(m);
                    orgFileName = Application_Pool;
                    save(m, "", serverName + Application_Pool, monitorType);
                }
            }

            //Package data
            detailPage.putExtra("ServerSeqId", serverName);
            detailPage.putExtra("Application_Pool", Application_Pool);
            detailPage.putExtra("Org_Application_Pool", orgFileName);
            detailPage.putExtra("ServerInfo", ServerInfo.toString());
            detailPage.putExtra("MonitorType", monitorType);
            detailPage.putExtra("ServiceSeqId", serviceSeqId);
            detailPage.putExtra("isModify", isModify);
            detailPage.putExtra("firstTime", firstTime);
            detailPage.putExtra("isCreateMode", isCreateMode);

            final ArrayList<String> TemplateIDs = new ArrayList<>();
            for (int i = 0; i < TemplateScheduleIdSet.length(); i++) {
                TemplateIDs.add(String.valueOf(TemplateScheduleIdSet.getInt(i)));
            }
            detailPage.putExtra("TemplateIDs", TemplateIDs);

            if (isCreateMode){
                try {
                    ServiceInfo.put("ServerIP", edt_server.getText().toString());
                    ServiceInfo.put("ServerPort", edt_server_port.getText().toString());
                    ServiceInfo.put("DisplayServiceName", edt_display_name.getText().toString());
                    ServiceInfo.put("TCPUDP", swh_protocol.getSelectedItem().toString());
                    ServiceInfo.put("ApplyServerSetting",((Switch) findViewById(R.id.swh_applyhost_monitorseting).findViewById(R.id.swh_active)).isChecked() ? "Y" : "N");
                    ServiceInfo.put("EnableRPA", switch_enablerpa.isChecked() ? "Y" :"N");
                    ServiceInfo.put("SkillId", SkillId);
                    ServiceInfo.put("SkillName", txt_skill.getText().toString());
                    ServiceInfo.put("Skillkeywords", txt_keywords.getText().toString());
                    ServiceInfo.put("RobotId", RobotId);
                    ServiceInfo.put("RobotName", RobotName);
                } catch (JSONException e) { CommonFunction.putWarnLog(e);}

            }

        }catch(Exception x) {
            CommonFunction.putWarnLog(x);
        }
        startActivityForResult(detailPage, requestCode);
    }

    /**
     * Handles save and back. Nothing is saved when the page has not finished loading, is
     * read-only, or is unchanged in edit mode. Otherwise a new service is returned to the caller,
     * or an existing one is sent with PUT.
     */
    @Override
    public void onSaveEvent() {
        // An unchanged page still cancels in create mode only when it has not loaded or is
        // read-only. Otherwise a new service always goes back as a result.
        if (!loadFinish || blReadMode || (equalPageInfo() && !isCreateMode)) {
            final String Application_Pool = (edt_server.getText().toString() + edt_server_port.getText().toString()).replace(".", "");
            // Removes the temp file named from the current IP and port, for example "5" +
            // "100058080" + "2" + ".txt".
            deleteFile(serverName + Application_Pool + monitorType + ".txt");

            setResult(RESULT_CANCELED);
            finish();

            return;
        }


        // Validation runs only on the save path, so an empty IP or port does not block cancelling.
        if(!RequirementValidation())
            return;
        // Menu clicks stay off until the PUT finishes, which blocks a second save; create mode
        // finishes at once.
        setMenuClickEnable(false);

        final String Application_Pool = (edt_server.getText().toString() + edt_server_port.getText().toString()).replace(".", "");
        _iismgmtCofigModel m = new _iismgmtCofigModel();
        // Fields this form does not edit, such as ServiceSeqId, MonitorEnable and AutoStart, come
        // from the cached config when one exists. A blank model is used otherwise.
        if (orgFileName != null && !orgFileName.equals("")) {
            String tmpConfig = read(serverName +  orgFileName, monitorType);
            if (!tmpConfig.equals("")){
                m = gson.fromJson(tmpConfig, _iismgmtCofigModel.class);
            }
        }

        m.setServerIP(edt_server.getText().toString());
        m.setServerPort(edt_server_port.getText().toString());
        m.setDisplayServiceName(edt_display_name.getText().toString());
        m.setTCPUDP(swh_protocol.getSelectedItem().toString());
        m.setServerName(serverName);
        m.setApplyServerSetting(((Switch) findViewById(R.id.swh_applyhost_monitorseting).findViewById(R.id.swh_active)).isChecked()?"Y":"N");
        // The merged model is cached under the new key before the request, so a failed PUT leaves
        // the latest input on disk.
        save(m, "", serverName + Application_Pool, monitorType);

        final _ServiceInfosModel serviceModel = new _ServiceInfosModel();
        serviceModel.setServerIP(m.getServerIP());
        // Validation guarantees a non-empty port, and the numeric input and five-character limit
        // keep it parseable as an int.
        serviceModel.setServerPort(Integer.parseInt(m.getServerPort()));
        serviceModel.setTCPUDP(m.getTCPUDP());
        serviceModel.setDisplayServiceName(m.getDisplayServiceName());
        serviceModel.setServiceSeqId(m.getServiceSeqId());
        serviceModel.setEnableMonitor(m.getMonitorEnable());
        // Service type is "0" followed by monitorType, which gives "02".
        serviceModel.setServiceType("0" + monitorType);
        serviceModel.setAutoStart(m.getAutoStart());
        // serverName holds the ServerSeqId extra, so the numeric server id is recovered with
        // parseInt.
        serviceModel.setServerSeqId(Integer.parseInt(serverName));

        onSaveEvent_RPA(serviceModel);

        serviceModel.setApplyServerSetting(m.getApplyServerSetting());
        final ArrayList<String> tmpArray = new ArrayList<String>();
        // Ids come from TemplateScheduleIdSet, which holds the latest template choice from
        // onActivityResult or the load.
        for (int i = 0; i < TemplateScheduleIdSet.length(); i++) {
            try {
                tmpArray.add(String.valueOf(TemplateScheduleIdSet.getInt(i)));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        serviceModel.setTemplateScheduleIdSet(tmpArray);

        // An existing service is sent with PUT to ServiceInfos/{serviceSeqId} on a worker thread,
        // using the JSON made from the model above.
        if (!isCreateMode) {      //edit mode => send api
            final String jsonData = gson.toJson(serviceModel);
            showProcess(_mContext.getString(R.string.title_footer_message_savedata));
            Start(new Thread(new Runnable() {
                @Override
                public void run() {
                    try
                    {
                        //Execute API
                        final JSONObject json = onCallAPIProcess(ICommonFunction.httpType.Put, "ServiceInfos/"+serviceSeqId, new JSONObject(jsonData));
                        // On success the temp file is removed and the page closes with
                        // RESULT_SAVED, posted to the UI thread.
                        if (json != null && !json.has("Error")) {//Execute success
                            deleteFile(serverName + Application_Pool + monitorType + ".txt");
                            _mHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    setResult(RESULT_SAVED);
                                    finish();
                                }
                            });
                        } else {
                            // A null reply or one with an "Error" key shows the failure notice and
                            // keeps the page open for another try.
                            showFailNotice();
                        }
                    }
                    catch (Exception e) { e.printStackTrace(); showFailNotice(); }
                    // Runs on the worker thread after success, failure or an exception, and turns
                    // the menu back on.
                    hideProcess();
                    setMenuClickEnable(true);
                }
            }));
        } else {        //create mode => rebuild data
            // A new service goes back with its full template models, converted from each JSON
            // entry's string form. An entry that fails is printed and left out.
            final ArrayList<_ScheduleTemplateModel> TemplateScheduleModels = new ArrayList<>();
            for (int i = 0; i < TemplateScheduleModelSet.length(); i++) {
                try {
                    TemplateScheduleModels.add(gson.fromJson(TemplateScheduleModelSet.getString(i), _ScheduleTemplateModel.class));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            serviceModel.setTemplateScheduleModelSet(TemplateScheduleModels);

            // An empty display name falls back to the port plus "_Port", for example "8080_Port".
            if (m.getDisplayServiceName().equals(""))
                serviceModel.setDisplayServiceName(m.getServerPort() + "_Port");
            else
                serviceModel.setDisplayServiceName(m.getDisplayServiceName());

            // The caller gets the model as gson JSON in "ServiceInfo" and its list slot in
            // "ServicePosition".
            final Intent intent = new Intent();
            intent.putExtra("ServiceInfo", gson.toJson(serviceModel));
            intent.putExtra("ServicePosition", ServicePosition);
            setResult(RESULT_OK, intent);
            finish();
        }
    }

    /**
     * Posts the generic failure dialog to the UI thread, so worker threads can call it.
     */
    private void showFailNotice() {
        _mHandler.post(new Runnable() {
            @Override
            public void run() {
                showNoticeDialog(_mContext.getString(R.string.app_name), _mContext.getString(R.string.field_setting_fail));
            }
        });
    }

    /**
     * Called after an alert is dismissed. It drops the temp file for the current IP and port and
     * closes with RESULT_ERROR.
     */
    @Override
    protected void resumeActionAfterAlert(){
        final String Application_Pool = (edt_server.getText().toString() + edt_server_port.getText().toString()).replace(".", "");
        deleteFile(serverName + Application_Pool + monitorType + ".txt");

        setResult(RESULT_ERROR);
        finish();
    }

    /**
     * Asks for confirmation only. If showing the dialog throws, its message appears in an error
     * dialog with code 902.
     */
    @Override
    public void onDeleteEvent() {
        try
        {
            // The answer arrives in showSimpleDialogResult, which also deletes the temp file.
            showSimpleDialog(R.string.menu_title_delete);
        }
        catch(Exception x) {
            showErrorDialog("Error", x.getMessage(), 902);
            return;
        }
    }

    /**
     * Handles the confirmed delete. The temp file for the current IP and port is removed first; an
     * existing service is deleted through the API, and a new one is only reported back by
     * position.
     */
    @Override
    protected void showSimpleDialogResult(int DialogId)
    {// yes
        // Any failure while removing the temp file is ignored, so the delete still goes ahead.
        try {
            final String Application_Pool = (edt_server.getText().toString() + edt_server_port.getText().toString()).replace(".", "");
            deleteFile(serverName + Application_Pool + monitorType + ".txt");
        } catch (Exception e) { }
        // An existing service is deleted with DELETE on ServiceInfos/{serviceSeqId} on a worker
        // thread, behind a progress footer.
        if (!isCreateMode){
            showProcess(_mContext.getString(R.string.title_footer_message_deletedata));
            Start(new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        //Execute API
                        final JSONObject json = onCallAPIProcess(ICommonFunction.httpType.Delete, "ServiceInfos/"+serviceSeqId, null);
                        // Success sets RESULT_DELETE and finishes from the worker thread. A null
                        // reply or one with an "Error" key shows the failure notice instead.
                        if (json != null&& !json.has("Error")) {//Execute success
                            setResult(RESULT_DELETE);
                            finish();
                        } else {
                            showFailNotice();
                        }
                    }catch (JSONException e) {
                        CommonFunction.putWarnLog(e);
                        showFailNotice();
                    }
                    hideProcess();
                }
            }));
        } else {
            // A service that was never saved is reported by its position under
            // "DeleteServicePosition", so the caller can drop it from its list.
            final Intent intent = new Intent();
            intent.putExtra("DeleteServicePosition", ServicePosition);
            setResult(RESULT_DELETE, intent);
            finish();
        }
    }

    /**
     * Fills the result and input fields from a service JSON object. Any missing key throws
     * JSONException to the caller, leaving the fields after it unchanged.
     */
    @Override
    public void onCovertData(JSONObject jsonObject) throws JSONException {
        txt_last_checktime.setText(jsonObject.getString("LastCheckTime"));
        txt_last_excute_staus.setText(jsonObject.getString("LastExcuteStatus"));
        txt_last_staus.setText(jsonObject.getString("LastStatus"));
        // LastResponseTime is read as a string here, unlike the model path, which formats a number
        // with String.valueOf.
        txt_last_responsetime.setText(jsonObject.getString("LastResponseTime"));
        txt_last_message.setText(jsonObject.getString("LastMessage"));

        edt_server.setText(jsonObject.getString("ServerIP"));
        edt_server_port.setText(jsonObject.getString("ServerPort"));
        edt_display_name.setText(jsonObject.getString("DisplayServiceName"));
        // Selects the protocol by the position of its TCPUDP label in protocols.
        swh_protocol.setSelection(protocols.indexOf(jsonObject.getString("TCPUDP")));

        onCovertData_RPA(jsonObject);
    }

    /**
     * Requires a non-empty server IP and port, sets an error on each empty one and clears it on
     * filled ones. Focus goes to the first empty field: with both empty, both get errors and the
     * IP field takes focus.
     */
    @Override
    protected boolean RequirementValidation()
    {
        View FocusView = null;
        if(edt_server.getText().toString().equals("")){
            edt_server.setError(_mContext.getString(R.string.field_title_pingmgmt_server_ip) + _mContext.getString(R.string.validate_notnull_notempty));
            FocusView = edt_server;
        }else {
            edt_server.setError(null);
        }

        if(edt_server_port.getText().toString().equals("")){
            edt_server_port.setError(_mContext.getString(R.string.field_title_ipmgmt_server_port) + _mContext.getString(R.string.validate_notnull_notempty));
            // The port takes focus only when the IP field is filled.
            if(FocusView == null)
                FocusView = edt_server_port;
        }else {
            edt_server_port.setError(null);
        }

        // Returning false stops both changePage overloads and onSaveEvent before they cache or
        // send anything.
        if(FocusView != null){
            FocusView.requestFocusFromTouch();
            return false;
        }
        return true;


    }
    /**
     * Request code for the schedule template page, the default used by the one-argument
     * changePage.
     */
    private static final int REQUEST_MENU_TEMPLATE = 13;//排程
    /**
     * Both codes are case labels in onActivityResult, so they must be distinct compile-time
     * constants.
     */
    private static final int REQUEST_MENU_RPA = REQUEST_SELECT_SKILL_DETAIL;//組態機

    /**
     * Merges the sub-page choice into the schedule arrays or the RPA fields. In create mode it
     * then re-renders the form from ServiceInfo.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // Only an OK result with data is used. A cancelled sub-page changes nothing and does not
        // re-render.
        if (resultCode == RESULT_OK && intent != null) {
            switch (requestCode) {
                case REQUEST_MENU_TEMPLATE:


                    // The returned selection replaces both schedule arrays entirely. An empty
                    // array clears every template and the shown names.
                    if (intent.hasExtra("TemplateScheduleStringArray")) {
                        TemplateScheduleIdSet = new JSONArray();
                        TemplateScheduleModelSet = new JSONArray();
                        String[] TemplateScheduleStringArray = intent.getStringArrayExtra("TemplateScheduleStringArray");
                        String scheduleNames = "";
                        // Each entry is a JSON object string. An entry that fails to parse is
                        // printed and left out of both arrays and of the names.
                        for (int i = 0; i < TemplateScheduleStringArray.length; i++) {
                            try {
                                JSONObject temp = new JSONObject(TemplateScheduleStringArray[i]);
                                TemplateScheduleModelSet.put(temp);
                                TemplateScheduleIdSet.put(temp.getInt("TemplateScheduleId"));
                                try {
                                    if (!scheduleNames.equals(""))
                                        scheduleNames +=",";
                                    scheduleNames += temp.getString("TemplateScheduleName");
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                        txt_schedule_template.setText(scheduleNames);
                    }
                    break;
                // Skill picks are taken only when "robot_id" is present. The visible skill name
                // and keywords update, and the ids are kept in fields.
                case REQUEST_MENU_RPA:
                    if (intent.hasExtra("robot_id")) {
                        txt_skill.setText(intent.getStringExtra("robot_skill_name"));
                        txt_keywords.setText(intent.getStringExtra("robot_skill_keywords"));
                        SkillId = intent.getStringExtra("robot_skill");
                        RobotId = intent.getStringExtra("robot_id");
                        RobotName = intent.getStringExtra("robot_name");

                        // Writing the choice into ServiceInfo keeps it when create mode re-renders
                        // from ServiceInfo just below.
                        try {
                            ServiceInfo.put("EnableRPA", switch_enablerpa.isChecked() ? "Y" :"N");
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
                default:
            }
            // Create mode rebuilds the screen from ServiceInfo and the schedule arrays to show the
            // merged choice. Edit mode keeps its widgets as they are.
            if (isCreateMode) onShowContent();
        }
    }
}
