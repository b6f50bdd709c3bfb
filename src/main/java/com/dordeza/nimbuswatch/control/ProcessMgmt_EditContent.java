/*
 * Edits, creates or shows one process-monitor service entry on an Android screen. onCreate reads
 * the mode flags and JSON extras. onShowContent then labels the layout and fills the fields: an
 * existing entry comes from a ServiceInfos GET run on a worker thread, and a new one comes
 * straight from the ServiceInfo extra. Before each child picker opens, the changePage overloads
 * validate the form and store it as a local draft through read and save; in create mode they also
 * write it into ServiceInfo. onActivityResult merges the picker's answer back. onSaveEvent either
 * PUTs the service or hands it back to the caller, showSimpleDialogResult deletes it, and the RPA
 * members manage the skill panel according to the user's RPAEnable setting.
 */
package com.dordeza.nimbuswatch.control;

import android.content.Intent;
import android.content.res.Configuration;
import android.text.InputFilter;
import android.text.InputType;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.EditText;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import com.dordeza.nimbuswatch.R;
import com.dordeza.nimbuswatch.common.CommonFunction;
import com.dordeza.nimbuswatch.common._dialogCommonFunction;
import com.dordeza.nimbuswatch.interfaces.ICommonFunction;
import com.dordeza.nimbuswatch.interfaces.ICommonValues;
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
 * The helpers it calls but does not declare, such as read, save, Start, showProcess, hideProcess,
 * _mHandler, gson, cf and _mContext, are inherited. Through the overrides below, this class
 * supplies the screen's own data loading, validation, draft handling, save and delete.
 */
public class ProcessMgmt_EditContent extends _editEventMenu implements IContentEditEvent {
    /**
     * These five edit fields are looked up in onShowContent. Name, details and item are disabled
     * there, so the user types only the display name and the threshold; the other three are filled
     * from data.
     */
    EditText edt_threshold, edt_process_name,
            edt_process_details, edt_process_item, edt_display_name;

    /**
     * Server record parsed from the ServerInfo extra. It supplies ServerName for serverIP and the
     * default template sets, and every child page receives it again as a string.
     */
    private JSONObject ServerInfo;
    /**
     * Service record from the ServiceInfo extra. In create mode it seeds the form. changePage and
     * onActivityResult write edited values back into it, so a later onShowContent pass shows them
     * again.
     */
    JSONObject ServiceInfo;
    /**
     * Ids of the chosen schedule templates. Wherever this class fills both template arrays in one
     * loop, entry i here is the TemplateScheduleId of entry i in TemplateScheduleModelSet. The ids
     * go to child pages as TemplateIDs and to the server as TemplateScheduleIdSet.
     */
    private JSONArray TemplateScheduleIdSet;
    /**
     * Full schedule template objects. Their TemplateScheduleName values are joined for display,
     * and in create mode they are turned back into _ScheduleTemplateModel entries for the caller.
     */
    private JSONArray TemplateScheduleModelSet;
    /**
     * Suffix of the draft key read through read(serverName + orgFileName, monitorType). It starts
     * as the Application_Pool extra. After a load it becomes the ServerIP with dots removed, and
     * each time a changePage overload stores a draft it becomes the process name with dots
     * removed.
     */
    private String orgFileName;
    /**
     * isModify starts true and is only passed on to child pages. The other two flags come from
     * intent extras in onCreate and choose between view, edit and create behaviour throughout.
     */
    private boolean isViewMode, isCreateMode, isModify = true;
    /**
     * serverName holds the ServerSeqId extra: it prefixes every draft key and must parse as an int
     * in onSaveEvent. serverIP holds the ServerName value of ServerInfo and becomes the ServerIP
     * of every saved model.
     */
    private String serverName, serverIP;
    /**
     * Taken from the ServiceSeqId extra. It is the only id in the GET, PUT and DELETE paths for
     * this service.
     */
    private int serviceSeqId;
    /**
     * Passed unchanged to read, save, child pages and the draft file name, and sent as the
     * ServiceType of the saved model, so all of them stay in step.
     */
    private int monitorType = 51;
    /**
     * loadFinish becomes true only after the fields are filled and savePageInfo has run; until
     * then onSaveEvent closes without saving. blReadMode is set for a reader role and likewise
     * makes onSaveEvent only close the page. firstTime is only passed on to child pages.
     */
    private boolean firstTime = false, loadFinish = false,
            blReadMode = false;
    /**
     * Position of this service in the caller's list. It is returned in create mode on both save
     * and delete, and stays -1 when the extra is absent.
     */
    private int ServicePosition = -1;
    /**
     * Read-only value views. The first four show the monitor summary in view mode, and the
     * txt_last_* views show the last check result. txt_schedule_template is the label of the
     * template row and shows the joined template names.
     */
    TextView txt_service_name, txt_process_result_count,
            txt_container_name, txt_process_threshold,
            txt_schedule_template, txt_last_checktime,
            txt_last_excute_staus,
            txt_last_staus, txt_last_responsetime,
            txt_last_message;
    /**
     * Full newline-separated text from getZabbixServer(). The screen shows only its line count,
     * and this string is what gets written back to drafts and to the server.
     */
    String txt_process_details = "";
    Switch switch_enablerpa;
    /**
     * configurepanel_campid is the RPA enable row. Its txt_field2 label is shown and hidden
     * together with the skill text and the keywords panel.
     */
    View configurepanel_campid, configurepanel_keywords;
    EditText txt_keywords;
    TextView txt_skill;
    /**
     * Selected robot id, robot name and skill id. No view shows them, so they are held here
     * between the skill picker, the draft and the save.
     */
    String RobotId = "", RobotName = "", SkillId = "";

    /**
     * Reads the extras, settles the template sets and the title, then builds the screen.
     * onShowContent has to run after the JSON fields are set, because it reads ServerInfo and, in
     * create mode, ServiceInfo.
     */
    @Override
    protected void onCreate() {
        setContentView(R.layout.content_processservice_editpanel);

        isViewMode = getIntent().getBooleanExtra("isViewMode", false);
        isCreateMode = getIntent().getBooleanExtra("isCreateMode", false);
        try {
            ServerInfo = new JSONObject(getIntent().getStringExtra("ServerInfo"));
            if (getIntent().hasExtra("ServiceInfo")) {
                ServiceInfo = new JSONObject(getIntent().getStringExtra("ServiceInfo"));
                ServicePosition = getIntent().getIntExtra("ServicePosition", -1);
            }
            // The server's defaults come first. isNull is also true for a missing key, so a set
            // the server does not have leaves its field null.
            if (!ServerInfo.isNull("TemplateScheduleModelSet")) {
                TemplateScheduleModelSet = ServerInfo.getJSONArray("TemplateScheduleModelSet");
            }
            if (!ServerInfo.isNull("TemplateScheduleIdSet")) {
                TemplateScheduleIdSet = ServerInfo.getJSONArray("TemplateScheduleIdSet");
            }
            // In create mode a non-empty template list on the service replaces the server
            // defaults, and the id array is rebuilt from it in the same order; models with ids 7
            // and 9 give [7,9]. Create mode therefore expects a ServiceInfo extra that holds
            // TemplateScheduleModelSet.
            if (isCreateMode) {
                JSONArray mTemplateScheduleModelSet = ServiceInfo.getJSONArray("TemplateScheduleModelSet");
                if (mTemplateScheduleModelSet != null &&
                        mTemplateScheduleModelSet.length() != 0) {
                    TemplateScheduleModelSet = mTemplateScheduleModelSet;
                    TemplateScheduleIdSet = new JSONArray();
                    for (int i = 0; i < mTemplateScheduleModelSet.length(); i++) {
                        TemplateScheduleIdSet.put(mTemplateScheduleModelSet.getJSONObject(i).getInt("TemplateScheduleId"));
                    }
                }
            }
        } catch (JSONException e) {
            CommonFunction.putWarnLog(e);
        }
        // Starting draft-key suffix. The load code in onShowContent replaces it once the record
        // has been read.
        orgFileName = getIntent().getExtras().getString("Application_Pool");
        // Only an existing entry in view mode gets its display name as the screen title.
        if (isCreateMode == false && isViewMode == true) {
            if (ServiceInfo != null && ServiceInfo.has("DisplayServiceName")) {
                try {
                    setTitle(ServiceInfo.getString("DisplayServiceName"));
                } catch (JSONException e) {
                    CommonFunction.putWarnLog(e);
                }
            }
        }

        // onShowDirection only inspects the orientation. onShowContent does all layout and data
        // work.
        onShowDirection();
        onShowContent();
    }

    /**
     * Builds the superclass menu, then hides Delete in view mode. The returned true keeps the menu
     * shown.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);
        if (isViewMode) {
            MenuItem mOpenItemView = menu.findItem(R.id.action_content_delete);
            if (mOpenItemView != null) {
                mOpenItemView.setVisible(false);
            }
        }
        return true;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        if (newConfig.orientation != Configuration.ORIENTATION_LANDSCAPE) {
            if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            }
        }
    }

    @Override
    public void onShowDirection() {
        int orientation = getResources().getConfiguration().orientation;

        // Checks the orientation of the screen
        if (orientation != Configuration.ORIENTATION_LANDSCAPE) {
            orientation = Configuration.ORIENTATION_PORTRAIT;
        }
        if (orientation == Configuration.ORIENTATION_PORTRAIT) {
        }
    }

    /**
     * Sets the labels and visibility for the mode and looks up every value view, then fills them:
     * through a background GET for existing entries, or directly from ServiceInfo in create mode.
     * In create mode onActivityResult calls it again, so each step here must be safe to repeat.
     */
    @Override
    public void onShowContent() {
        // View mode shows only the monitor summary block and relabels its four rows. Edit and
        // create hide the last-check block, and create also hides the last-modified block because
        // no stored record exists yet.
        if (isViewMode) {
            findViewById(R.id.setting_content).setVisibility(View.GONE);
            findViewById(R.id.other_setting_content).setVisibility(View.GONE);
            findViewById(R.id.monitor_content).setVisibility(View.VISIBLE);
            TextView txt_monitor_title = (TextView) findViewById(R.id.monitor_content_title).findViewById(R.id.txt_title);
            txt_monitor_title.setText(R.string.title_monitorlist);
            ((TextView) findViewById(R.id.service_name).findViewById(R.id.txt_field)).setText(R.string.title_process_name);
            ((TextView) findViewById(R.id.process_count).findViewById(R.id.txt_field)).setText(R.string.title_process_pid);
            ((TextView) findViewById(R.id.container_name).findViewById(R.id.txt_field)).setText(R.string.title_process_item);
            ((TextView) findViewById(R.id.process_threshold).findViewById(R.id.txt_field)).setText(R.string.title_process_threshold);
        } else {
            findViewById(R.id.last_info_content).setVisibility(View.GONE);

            if (isCreateMode) {
                findViewById(R.id.last_modify).setVisibility(View.GONE);
            } else {
                findViewById(R.id.last_modify).setVisibility(View.VISIBLE);
            }
        }
        // The template row shows the joined names in its txt_field label, which is reused as
        // txt_schedule_template below, so the separate value view is hidden.
        findViewById(R.id.lnl_schedule_template).findViewById(R.id.txt_value).setVisibility(View.GONE);
        final TextView title_last_info = (TextView) findViewById(R.id.pingmgmt_last_check_info).findViewById(R.id.txt_title);
        title_last_info.setText(R.string.field_title_last_check_info);

        TextView txt_last_info_hint = (TextView) findViewById(R.id.hint_pingmgmt_last_check_info).findViewById(R.id.txt_hint);
        txt_last_info_hint.setText(_mContext.getString(R.string.hint_last_check_info));

        final TextView txt_last_checktime_lable = (TextView) findViewById(R.id.pingmgmt_last_check_time).findViewById(R.id.txt_field);
        txt_last_checktime_lable.setText(R.string.field_title_last_check_time);

        final TextView txt_last_excute_staus_lable = (TextView) findViewById(R.id.pingmgmt_last_check_excute_status).findViewById(R.id.txt_field);
        txt_last_excute_staus_lable.setText(R.string.field_excute_status);

        final TextView txt_last_staus_lable = (TextView) findViewById(R.id.pingmgmt_last_check_status).findViewById(R.id.txt_field);
        txt_last_staus_lable.setText(R.string.field_title_last_check_status);

        final TextView txt_last_responsetime_lable = (TextView) findViewById(R.id.pingmgmt_last_check_response_time).findViewById(R.id.txt_field);
        txt_last_responsetime_lable.setText(R.string.field_title_last_check_response_time);

        final TextView txt_last_message_lable = (TextView) findViewById(R.id.pingmgmt_last_check_message).findViewById(R.id.txt_field);
        txt_last_message_lable.setText(R.string.field_title_last_check_message);

        final TextView process_setting_info = (TextView) findViewById(R.id.setting_info).findViewById(R.id.txt_title);
        process_setting_info.setText(R.string.title_container_process_hint);
        final TextView process_setting_info2 = (TextView) findViewById(R.id.setting_info).findViewById(R.id.txt_desc);
        process_setting_info2.setText(R.string.hint_item_limit_value_higher_process);
        findViewById(R.id.setting_info).findViewById(R.id.txt_desc).setVisibility(View.VISIBLE);

        TextView txt_process_name_field = (TextView) findViewById(R.id.processmgmt_name).findViewById(R.id.txt_field);
        txt_process_name_field.setText(R.string.title_process_name);

        TextView txt_process_details_name = (TextView) findViewById(R.id.processmgmt_details).findViewById(R.id.txt_field);
        txt_process_details_name.setText(R.string.title_process_pid);

        TextView txt_process_item_name = (TextView) findViewById(R.id.processmgmt_item).findViewById(R.id.txt_field);
        txt_process_item_name.setText(R.string.title_process_item);

        TextView txt_display_name = (TextView) findViewById(R.id.pingmgmt_display_name).findViewById(R.id.txt_field);
        txt_display_name.setText(R.string.field_title_pingmgmt_display_name);

        TextView txt_threshold = (TextView) findViewById(R.id.processmgmt_threshold).findViewById(R.id.txt_field);
        txt_threshold.setText(R.string.title_process_threshold);
        TextView tmp_txt_schedule_template = (TextView) findViewById(R.id.lnl_schedule_template).findViewById(R.id.txt_field);
        tmp_txt_schedule_template.setText(R.string.field_title_scheduletemplate);

        TextView txt_configure_notice_info = (TextView) findViewById(R.id.configure_notice_info).findViewById(R.id.txt_title);
        txt_configure_notice_info.setText(_mContext.getString(R.string.field_title_configure_notice_info));

        final TextView title_swh_applyhost_monitorseting = (TextView) findViewById(R.id.swh_applyhost_monitorseting).findViewById(R.id.txt_field);
        title_swh_applyhost_monitorseting.setText(_mContext.getString(R.string.field_server_apply_monitor_settings));

        final TextView lbl_last_modify_title = (TextView) findViewById(R.id.last_modify_title).findViewById(R.id.txt_title);
        lbl_last_modify_title.setText(R.string.field_title_lastinfo);

        final TextView lbl_last_modify_user = (TextView) findViewById(R.id.last_modify_user).findViewById(R.id.txt_field);
        lbl_last_modify_user.setText(R.string.field_modify_user);

        final TextView lbl_last_modify_date = (TextView) findViewById(R.id.last_modify_date).findViewById(R.id.txt_field);
        lbl_last_modify_date.setText(R.string.field_modify_date);

        // The value views are looked up only after all the labels are set. They must exist before
        // the fill code further down writes to them.
        txt_last_checktime = (TextView) findViewById(R.id.pingmgmt_last_check_time).findViewById(R.id.txt_value);
        txt_last_excute_staus = (TextView) findViewById(R.id.pingmgmt_last_check_excute_status).findViewById(R.id.txt_value);
        txt_last_staus = (TextView) findViewById(R.id.pingmgmt_last_check_status).findViewById(R.id.txt_value);
        txt_last_responsetime = (TextView) findViewById(R.id.pingmgmt_last_check_response_time).findViewById(R.id.txt_value);
        txt_last_message = (TextView) findViewById(R.id.pingmgmt_last_check_message).findViewById(R.id.txt_value);

        edt_process_name = (EditText) findViewById(R.id.processmgmt_name).findViewById(R.id.edt_value);
        edt_process_details = (EditText) findViewById(R.id.processmgmt_details).findViewById(R.id.edt_value);
        edt_process_item = (EditText) findViewById(R.id.processmgmt_item).findViewById(R.id.edt_value);
        edt_display_name = (EditText) findViewById(R.id.pingmgmt_display_name).findViewById(R.id.edt_value);
        edt_threshold = (EditText) findViewById(R.id.processmgmt_threshold).findViewById(R.id.edt_value);
        txt_schedule_template = (TextView) findViewById(R.id.lnl_schedule_template).findViewById(R.id.txt_field);

        txt_service_name = (TextView) findViewById(R.id.service_name).findViewById(R.id.txt_value);
        txt_process_result_count = (TextView) findViewById(R.id.process_count).findViewById(R.id.txt_value);
        txt_container_name = (TextView) findViewById(R.id.container_name).findViewById(R.id.txt_value);
        txt_process_threshold = (TextView) findViewById(R.id.process_threshold).findViewById(R.id.txt_value);

        // Length caps: 200 characters for the process name, 50 for the item and the display name.
        edt_process_name.setFilters(new InputFilter[]{new InputFilter.LengthFilter(200)});
        edt_process_item.setFilters(new InputFilter[]{new InputFilter.LengthFilter(50)});
        edt_display_name.setFilters(new InputFilter[]{new InputFilter.LengthFilter(50)});
        edt_display_name.setHint(R.string.hint_displayname);

        // The threshold gets a numeric keyboard. Name, details and item are disabled next, so
        // their content comes only from loaded data.
        edt_threshold.setInputType(InputType.TYPE_CLASS_NUMBER);
        edt_process_name.setEnabled(false);
        edt_process_details.setEnabled(false);
        edt_process_item.setEnabled(false);

        // A missing ServerName is ignored and leaves serverIP null, and that null later becomes
        // the ServerIP of saved models.
        try {
            serverIP = ServerInfo.getString("ServerName");
        } catch (JSONException e) {
        }
        serverName = getIntent().getExtras().getString("ServerSeqId");
        serviceSeqId = getIntent().getExtras().getInt("ServiceSeqId");

        // The row opens the full message page only if the text view already holds text when this
        // runs; otherwise its touch icon is hidden.
        if (findViewById(R.id.pingmgmt_last_check_message) != null) {

            if (!txt_last_message.getText().toString().equals("")) {
                findViewById(R.id.pingmgmt_last_check_message).setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        // The display name becomes the title of the message page, and the last
                        // message is its body.
                        Intent intent = new Intent(_mContext, Common_BlankMessageViewContent.class);
                        intent.putExtra("Title", edt_display_name.getText().toString());
                        intent.putExtra("Message", txt_last_message.getText().toString());
                        startActivity(intent);
                    }
                });
            } else {
                findViewById(R.id.pingmgmt_last_check_message).findViewById(R.id.img_touch).setVisibility(View.GONE);

            }

        }

        // Tapping the template row goes through changePage(Class), which validates and stores a
        // draft before it opens the template picker with request code 13.
        if (findViewById(R.id.lnl_schedule_template) != null) {
            findViewById(R.id.lnl_schedule_template).setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    changePage(ScheduleTemplate_SelectContent.class);
                }
            });

        }
        // When the switch is on, the lnl_settings_content block is hidden. The ApplyServerSetting
        // Y/N value that is loaded and saved follows the same switch, and the load code applies
        // the same visibility rule.
        final Switch swh_applyhost_monitorsetingCreate = (Switch) findViewById(R.id.swh_applyhost_monitorseting).findViewById(R.id.swh_active);
        swh_applyhost_monitorsetingCreate.setOnCheckedChangeListener(new OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton btn, boolean isActive) {
                findViewById(R.id.lnl_settings_content).setVisibility(isActive ? View.GONE : View.VISIBLE);
            }
        });
        // The RPA views have to be looked up before the fill code below, which writes to
        // switch_enablerpa, txt_skill and txt_keywords.
        onShowContent_RPA();
        if (!isCreateMode) {
            showProcess(_mContext.getString(R.string.title_footer_message_loaddata));
            // The network call and the draft read run on the worker thread. Every view change is
            // posted to _mHandler so that it runs on the UI thread.
            Start(new Thread(new Runnable() {
                @Override
                public void run() {

                    try {
                        // For serviceSeqId 42 in edit mode the path is
                        // ServiceInfos/?ServiceSeqId=42&GetMode=GetSettingDetail. View mode drops
                        // the GetMode part.
                        final String strMessage = onCallAPIProcess(ICommonFunction.httpType.Get, "ServiceInfos/?ServiceSeqId=" + serviceSeqId + (isViewMode == false ? "&GetMode=GetSettingDetail" : ""), null).toString();
                        // A failed load has already hidden the progress and shown the error. The screen
                        // stays unfilled, and Back closes it, as loadFinish stays false.
                        if (new JSONObject(strMessage).has("Error")) return;
                        // The draft is read under the starting suffix from the Application_Pool
                        // extra, before the response below overwrites or moves it.
                        final String tmpConfig = read(serverName + orgFileName, monitorType);
                        _mHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                _iismgmtCofigModel config = new _iismgmtCofigModel();
                                JSONArray jsonArray = new JSONArray();
                                // If both strings are empty, the screen stays as it is and
                                // loadFinish stays false.
                                if (tmpConfig.equals("") && strMessage.equals("")) {

                                } else {
                                    try {
                                        JSONObject jsonObjs = new JSONObject(strMessage);
                                        jsonArray = jsonObjs.getJSONArray("Result");
                                        // Only the first Result entry is used. If parsing fails,
                                        // config stays a fresh model and the fields below receive
                                        // its values.
                                        config = gson.fromJson(jsonArray.getJSONObject(0).toString(), _iismgmtCofigModel.class);
                                        // The server copy is stored as the draft under serverName
                                        // plus the ServerIP with dots removed; a ServerIP of x.y
                                        // gives the suffix xy.
                                        save(config, "", serverName + config.getServerIP().replace(".", ""), monitorType);
                                    } catch (Exception e) {
                                        CommonFunction.putWarnLog(e);
                                    }
                                    // Setting the suffix to the key just saved lets changePage and
                                    // onSaveEvent read this copy back.
                                    orgFileName = config.getServerIP().replace(".", "");
                                    txt_last_checktime.setText(config.getLastCheckTime());
                                    txt_last_excute_staus.setText(config.getLastExcuteStatus());
                                    txt_last_staus.setText(config.getLastStatus());
                                    txt_last_responsetime.setText(String.valueOf(config.getLastResponseTime()));
                                    txt_last_message.setText(config.getLastMessage());
                                    setLastMessageClick(R.id.pingmgmt_last_check_message, config.getDisplayServiceName(), config.getLastMessage());
                                    edt_process_name.setText(config.getPerformanceInstanceName());
                                    txt_process_details = config.getZabbixServer();
                                    // The details field shows a line count: a\nb\nc splits into 3.
                                    // String.split drops trailing empty parts, so a\nb\n counts 2.
                                    // An empty value leaves the field blank.
                                    if (!config.getZabbixServer().isEmpty()) {
                                        edt_process_details.setText(String.valueOf(config.getZabbixServer().split("\n").length));
                                    }

                                    // Category codes map to labels: 01 to the CPU usage text, 02
                                    // to the memory usage text, and anything else to empty, which
                                    // RequirementValidation then rejects.
                                    edt_process_item.setText(config.getPerformanceCategoryName().equals("01") ? _mContext.getString(R.string.process_option_cpu_usage) :
                                            config.getPerformanceCategoryName().equals("02") ? _mContext.getString(R.string.process_option_memory_usage) : "");
                                    edt_display_name.setText(config.getDisplayServiceName());
                                    edt_threshold.setText(config.getPerformanceCounterLimitValue());
                                    ((TextView) findViewById(R.id.last_modify_user).findViewById(R.id.txt_value)).setText(config.getModifyUser());
                                    ((TextView) findViewById(R.id.last_modify_date).findViewById(R.id.txt_value)).setText(config.getModifyDate());

                                    config.getServerIP();

                                    txt_service_name.setText(config.getPerformanceInstanceName());

                                    if (!config.getZabbixServer().isEmpty()) {
                                        txt_process_result_count.setText(String.valueOf(config.getZabbixServer().split("\n").length));
                                    }
                                    txt_container_name.setText(config.getPerformanceCategoryName().equals("01") ? _mContext.getString(R.string.process_option_cpu_usage) :
                                            config.getPerformanceCategoryName().equals("02") ? _mContext.getString(R.string.process_option_memory_usage) : "");
                                    txt_process_threshold.setText(config.getPerformanceCounterLimitValue());
                                    // Restores the RPA state. The ids have no view, so they go
                                    // into the fields that onSaveEvent_RPA and changePage_RPA read
                                    // later.
                                    txt_keywords.setText(config.getSkillkeywords());
                                    txt_skill.setText(config.getSkillName());
                                    RobotId = config.getRobotId();
                                    RobotName = config.getRobotName();
                                    SkillId = config.getSkillId();
                                    // The listener is removed while the stored state is applied,
                                    // so setChecked does not start onCheckedChangeRPAListener with
                                    // its dialog or request.
                                    switch_enablerpa.setOnCheckedChangeListener(null);
                                    switch_enablerpa.setChecked(config.getEnableRPA().equals("Y"));
                                    if (config.getEnableRPA().equals("Y")) {
                                        // A service saved with RPA on is still shown as off when
                                        // the logged-in user's RPAEnable is N; its skill views are
                                        // hidden and the picker click is removed.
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

                                    // The listener is attached again only after the stored state
                                    // is on screen, so from here on only the user's toggles reach
                                    // it.
                                    switch_enablerpa.setOnCheckedChangeListener(onCheckedChangeRPAListener);

                                    // The apply-host switch and the template names are filled only
                                    // outside view mode, where their blocks are visible.
                                    if (!isViewMode) {
                                        boolean isActive = config.getApplyServerSetting().equals("Y");
                                        findViewById(R.id.lnl_settings_content).setVisibility(isActive ? View.GONE : View.VISIBLE);
                                        ((Switch) findViewById(R.id.swh_applyhost_monitorseting).findViewById(R.id.swh_active)).setChecked(isActive);
                                        ArrayList<_ScheduleTemplateModel> templateScheduleModelSet = config.getTemplateScheduleModelSet();
                                        String templatestring = "";
                                        // If the loaded service has no templates, the arrays taken
                                        // from ServerInfo in onCreate stay. A non-empty list
                                        // replaces them both.
                                        if (templateScheduleModelSet.size() != 0) {
                                            TemplateScheduleModelSet = new JSONArray();
                                            TemplateScheduleIdSet = new JSONArray();
                                        }
                                        for (int i = 0; i < templateScheduleModelSet.size(); i++) {
                                            try {
                                                // Each model goes through gson into a JSONObject, so
                                                // both arrays hold the same shape as the ones built
                                                // from intent extras.
                                                JSONObject objmodel = new JSONObject(gson.toJson(templateScheduleModelSet.get(i)));
                                                TemplateScheduleModelSet.put(objmodel);
                                                TemplateScheduleIdSet.put(objmodel.getInt("TemplateScheduleId"));
                                            } catch (JSONException e) {
                                                e.printStackTrace();
                                            }
                                        }
                                        // The template names are joined with commas; templates A
                                        // and B give A,B, which becomes the row's label.
                                        for (int i = 0; i < TemplateScheduleModelSet.length(); i++) {
                                            try {
                                                JSONObject model = TemplateScheduleModelSet.getJSONObject(i);

                                                try {
                                                    if (!templatestring.equals("")) {
                                                        templatestring = templatestring + ",";
                                                    }
                                                    templatestring = templatestring + model.getString("TemplateScheduleName");
                                                } catch (JSONException e) {
                                                    e.printStackTrace();
                                                }
                                            } catch (JSONException e) {
                                                e.printStackTrace();
                                            }
                                        }
                                        txt_schedule_template.setText(templatestring);
                                    }
                                    // A reader role, in any letter case, disables every child view
                                    // of the root and sets blReadMode, so onSaveEvent will only
                                    // close the page.
                                    if (config.getRoleType().toLowerCase(Locale.ENGLISH).equals("reader")) {
                                        setChildEnable(_mRootView, false);
                                        blReadMode = true;
                                    }
                                    // savePageInfo runs only after every field is set. In edit
                                    // mode onSaveEvent treats a page that equalPageInfo reports as
                                    // unchanged as nothing to save.
                                    savePageInfo();
                                    loadFinish = true;
                                    hideProcess();
                                }
                            }
                        });
                    } catch (Exception e) {
                        // Exceptions on the worker thread are only logged.
                        CommonFunction.putWarnLog(e);
                    }
                }
            }));

        } else {
            // Create mode needs no request. ServiceInfo is parsed into the model and stored as the
            // draft under the same key scheme a load uses.
            _iismgmtCofigModel config = new _iismgmtCofigModel();
            try {
                config = gson.fromJson(ServiceInfo.toString(), _iismgmtCofigModel.class);
                save(config, "", serverName + config.getServerIP().replace(".", ""), monitorType);
            } catch (Exception e) {
                CommonFunction.putWarnLog(e);
            }
            orgFileName = config.getServerIP().replace(".", "");
            txt_last_checktime.setText(config.getLastCheckTime());
            txt_last_excute_staus.setText(config.getLastExcuteStatus());
            txt_last_staus.setText(config.getLastStatus());
            txt_last_responsetime.setText(String.valueOf(config.getLastResponseTime()));
            txt_last_message.setText(config.getLastMessage());
            setLastMessageClick(R.id.pingmgmt_last_check_message, config.getDisplayServiceName(), config.getLastMessage());
            edt_process_name.setText(config.getPerformanceInstanceName());
            txt_process_details = config.getZabbixServer();
            if (!config.getZabbixServer().isEmpty()) {
                edt_process_details.setText(String.valueOf(config.getZabbixServer().split("\n").length));
            }
            edt_process_item.setText(config.getPerformanceCategoryName().equals("01") ? _mContext.getString(R.string.process_option_cpu_usage) :
                    config.getPerformanceCategoryName().equals("02") ? _mContext.getString(R.string.process_option_memory_usage) : "");
            edt_threshold.setText(config.getPerformanceCounterLimitValue());
            edt_display_name.setText(config.getDisplayServiceName());
            ((TextView) findViewById(R.id.last_modify_user).findViewById(R.id.txt_value)).setText(config.getModifyUser());
            ((TextView) findViewById(R.id.last_modify_date).findViewById(R.id.txt_value)).setText(config.getModifyDate());

            config.getServerIP();

            txt_service_name.setText(config.getPerformanceInstanceName());

            if (!config.getZabbixServer().isEmpty()) {
                txt_process_result_count.setText(String.valueOf(config.getZabbixServer().split("\n").length));
            }
            txt_container_name.setText(config.getPerformanceCategoryName().equals("01") ? _mContext.getString(R.string.process_option_cpu_usage) :
                    config.getPerformanceCategoryName().equals("02") ? _mContext.getString(R.string.process_option_memory_usage) : "");
            txt_process_threshold.setText(config.getPerformanceCounterLimitValue());

            txt_keywords.setText(config.getSkillkeywords());
            txt_skill.setText(config.getSkillName());
            RobotId = config.getRobotId();
            RobotName = config.getRobotName();
            SkillId = config.getSkillId();
            // The same guarded switch update as after a load, applied to the values from
            // ServiceInfo.
            switch_enablerpa.setOnCheckedChangeListener(null);
            switch_enablerpa.setChecked(config.getEnableRPA().equals("Y"));
            if (config.getEnableRPA().equals("Y")) {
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
                boolean isActive = config.getApplyServerSetting().equals("Y");
                findViewById(R.id.lnl_settings_content).setVisibility(isActive ? View.GONE : View.VISIBLE);
                ((Switch) findViewById(R.id.swh_applyhost_monitorseting).findViewById(R.id.swh_active)).setChecked(isActive);
                String templatestring = "";
                // Here the names come from the arrays set in onCreate or replaced by
                // onActivityResult, because the service's own template list was copied there in
                // onCreate.
                for (int i = 0; i < TemplateScheduleModelSet.length(); i++) {
                    try {
                        JSONObject model = TemplateScheduleModelSet.getJSONObject(i);

                        try {
                            if (!templatestring.equals("")) {
                                templatestring = templatestring + ",";
                            }
                            templatestring = templatestring + model.getString("TemplateScheduleName");
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                txt_schedule_template.setText(templatestring);
            }
            if (config.getRoleType().toLowerCase(Locale.ENGLISH).equals("reader")) {
                setChildEnable(_mRootView, false);
                blReadMode = true;
            }
            // In create mode onShowContent runs again after each picker result. The page snapshot
            // is taken only on the first pass, so later passes do not replace it.
            if (loadFinish == false) {
                savePageInfo();
            }
            loadFinish = true;
            hideProcess();
        }
    }

    /**
     * Opens robot and skill selection; its result arrives in onActivityResult under request code
     * REQUEST_SELECT_SKILL_DETAIL.
     */
    OnClickListener onCheckedRPAListener = new OnClickListener() {

        @Override
        public void onClick(View v) {
            // changePage(Class, int) validates and stores the draft first, so the skill picker
            // does not open while the form is invalid.
            changePage(RPADetailContent_SelectList.class, REQUEST_SELECT_SKILL_DETAIL);

        }
    };

    /**
     * Handles the user's toggles only; the fill code detaches it during its own changes. Turning
     * the switch on while the account's RPAEnable is N asks for confirmation. Turning it off hides
     * the skill and keyword views and removes the picker click.
     */
    OnCheckedChangeListener onCheckedChangeRPAListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(final CompoundButton buttonView, final boolean isChecked) {
            // The work is posted straight back to _mHandler, so every view change in here runs on
            // the UI thread.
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
                                        public void onCancelClick() {
                                            // Cancel puts back the previous state with the
                                            // listener detached, so the revert does not open this
                                            // dialog again.
                                            buttonView.setOnCheckedChangeListener(null);
                                            buttonView.setChecked(!isChecked);
                                            buttonView.setOnCheckedChangeListener(onCheckedChangeRPAListener);
                                        }

                                        @Override
                                        public void onOkClick() {
                                            // For an existing service the account's RPAEnable is
                                            // first switched on at the server. Create mode only
                                            // shows the views.
                                            if (!isCreateMode) {
                                                showProcess(_mContext.getString(R.string.title_footer_message_savedata));

                                                // The switch is disabled and detached during the
                                                // request, so further taps cannot start a second one
                                                // while it runs.
                                                buttonView.setEnabled(false);
                                                buttonView.setOnCheckedChangeListener(null);
                                                Start(new Thread(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        try {
                                                            _loginModel user = getLoginModel();
                                                            user.setRPAEnable("Y");
                                                            user.setCAMPID(user.getCAMPID());
                                                            // Sends PUT users/{UserSeqId} with the whole login
                                                            // model, which now carries RPAEnable Y.
                                                            JSONObject jsonObjs = onCallAPIProcess(ICommonFunction.httpType.Put, "users/" + user.getUserSeqId(), new JSONObject(gson.toJson(user)));
                                                            // A null response or one with an Error key counts as
                                                            // failure.
                                                            if (jsonObjs != null && !jsonObjs.has("Error")) {
                                                                try {
                                                                    user.setRPAEnable("Y");
                                                                    // The stored login model is updated only after the
                                                                    // server accepted the change, so later getLoginModel
                                                                    // checks agree with the server.
                                                                    saveLoginModel(user);
                                                                    _mHandler.post(new Runnable() {
                                                                        @Override
                                                                        public void run() {
                                                                            txt_skill.setVisibility(View.VISIBLE);
                                                                            configurepanel_keywords.setVisibility(View.VISIBLE);
                                                                            configurepanel_campid.findViewById(R.id.txt_field2).setVisibility(View.VISIBLE);
                                                                            findViewById(R.id.configurepanel_rpaenable).setOnClickListener(onCheckedRPAListener);
                                                                            // On success the switch keeps its on state, is
                                                                            // enabled again and gets its listener back, in that
                                                                            // order, so the restore does not fire the listener.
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
                                                                    @Override
                                                                    public void run() {
                                                                        // On failure the switch goes back to off, is enabled
                                                                        // again, and the user sees the failure notice.
                                                                        buttonView.setOnCheckedChangeListener(null);
                                                                        buttonView.setChecked(!isChecked);
                                                                        buttonView.setOnCheckedChangeListener(onCheckedChangeRPAListener);
                                                                        buttonView.setEnabled(true);
                                                                        showNoticeDialog(_mContext.getString(R.string.app_name), _mContext.getString(R.string.field_setting_fail));
                                                                    }
                                                                });
                                                            }
                                                            // Reached after either outcome of the request.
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
                                    });
                                } else {
                                    // Accounts that already have RPA enabled need no confirmation;
                                    // the skill views and the picker click appear at once.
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

    /**
     * Looks up and labels the RPA views and keeps them in fields for the rest of the class. The
     * whole other_setting_content2 block is shown only when the stored RPAEnable value read
     * through cf contains Y.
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
        if (cf.read(_mContext, "RPAEnable", 103).contains("Y")) {
            findViewById(R.id.other_setting_content2).setVisibility(View.VISIBLE);
        } else {
            findViewById(R.id.other_setting_content2).setVisibility(View.GONE);
        }
    }

    /**
     * Copies the switch state as Y or N, the held robot and skill ids, and the skill and keyword
     * texts into the model that onSaveEvent sends.
     */
    public void onSaveEvent_RPA(_ServiceInfosModel config) {
        config.setEnableRPA(switch_enablerpa.isChecked() ? "Y" : "N");
        config.setRobotId(RobotId);
        config.setRobotName(RobotName);
        config.setSkillId(SkillId);
        config.setSkillName(txt_skill.getText().toString());
        config.setSkillkeywords(txt_keywords.getText().toString());
    }

    /**
     * Takes the RPA values from a JSON record. Each getString throws JSONException when its key is
     * missing, and the fields after it keep their old values.
     */
    public void onCovertData_RPA(JSONObject object) throws JSONException {
        txt_skill.setText(object.getString("SkillName"));
        txt_keywords.setText(object.getString("Skillkeywords"));
        RobotId = object.getString("RobotId");
        RobotName = object.getString("RobotName");
        SkillId = object.getString("SkillId");
    }

    /**
     * The same RPA copy as onSaveEvent_RPA, but into the draft model that the changePage overloads
     * save.
     */
    protected void changePage_RPA(_iismgmtCofigModel config) {
        config.setSkillId(SkillId);
        config.setSkillName(txt_skill.getText().toString());
        config.setSkillkeywords(txt_keywords.getText().toString());
        config.setRobotId(RobotId);
        config.setRobotName(RobotName);
        config.setEnableRPA(switch_enablerpa.isChecked() ? "Y" : "N");
    }

    /**
     * Validates, writes the current form into the draft, then opens cls with request code 13,
     * whose result onActivityResult reads as schedule templates. When validation fails, nothing
     * happens.
     */
    @Override
    protected void changePage(Class cls) {

        if (RequirementValidation()) {
            Intent intent = new Intent(_mContext, cls);

            try {
                // Dots are removed to form the draft key; the name a.b.exe gives abexe, stored
                // under serverName plus abexe.
                String processName = edt_process_name.getText().toString().replace(".", "");
                // The draft is read under the old suffix and saved under the new one, so renaming
                // the process carries the draft forward; orgFileName is then updated to match.
                String tmpConfig = read(serverName + orgFileName, monitorType);
                _iismgmtCofigModel config;
                // An existing draft keeps its other fields, and only the form values are replaced.
                // Without a draft a new model is built from the form alone.
                if (!tmpConfig.equals("")) {
                    config = gson.fromJson(tmpConfig, _iismgmtCofigModel.class);
                    config.setServerIP(serverIP);
                    config.setPerformanceInstanceName(edt_process_name.getText().toString());

                    config.setZabbixServer(txt_process_details);
                    config.setPerformanceCategoryName(edt_process_item.getText().toString().equals(_mContext.getString(R.string.process_option_cpu_usage)) ? "01" :
                            edt_process_item.getText().toString().equals(_mContext.getString(R.string.process_option_memory_usage)) ? "02" : "");
                    config.setDisplayServiceName(edt_display_name.getText().toString());
                    config.setPerformanceCounterLimitValue(edt_threshold.getText().toString());
                    config.setServerName(serverName);
                    changePage_RPA(config);
                    orgFileName = processName;
                    save(config, "", serverName + processName, monitorType);
                } else {
                    // Validation has already rejected an empty name, so processName can be empty
                    // only for a name made only of dots, such as three dots. In that case no draft
                    // is written.
                    if (!processName.equals("")) {
                        config = new _iismgmtCofigModel();
                        config.setServerIP(serverIP);
                        config.setPerformanceInstanceName(edt_process_name.getText().toString());
                        config.setZabbixServer(txt_process_details);
                        config.setPerformanceCategoryName(edt_process_item.getText().toString().equals(_mContext.getString(R.string.process_option_cpu_usage)) ? "01" :
                                edt_process_item.getText().toString().equals(_mContext.getString(R.string.process_option_memory_usage)) ? "02" : "");
                        config.setDisplayServiceName(edt_display_name.getText().toString());
                        config.setPerformanceCounterLimitValue(edt_threshold.getText().toString());
                        config.setServerName(serverName);
                        changePage_RPA(config);
                        orgFileName = processName;
                        save(config, "", serverName + processName, monitorType);
                    }
                }
                // Child pages receive the new and the old draft suffix, the mode flags and
                // ServerInfo, which is enough to find the same draft again.
                intent.putExtra("ServerSeqId", serverName);
                intent.putExtra("Application_Pool", processName);
                intent.putExtra("Org_Application_Pool", orgFileName);
                intent.putExtra("ServerInfo", ServerInfo.toString());
                intent.putExtra("MonitorType", monitorType);
                intent.putExtra("ServiceSeqId", serviceSeqId);
                intent.putExtra("isModify", isModify);
                intent.putExtra("firstTime", firstTime);
                intent.putExtra("isCreateMode", isCreateMode);
                // The ids are sent as strings; [7,9] becomes the list 7, 9 of strings.
                ArrayList<String> array = new ArrayList<>();
                for (int i = 0; i < TemplateScheduleIdSet.length(); i++) {
                    array.add(String.valueOf(TemplateScheduleIdSet.getInt(i)));
                }
                intent.putExtra("TemplateIDs", array);


                // In create mode ServiceInfo carries the typed values back into onShowContent when
                // it runs again after the result. This overload writes Skillkeywords but not the
                // skill and robot ids.
                if (isCreateMode) {
                    try {
                        ServiceInfo.put("DisplayServiceName", edt_display_name.getText().toString());
                        ServiceInfo.put("ServerIP", serverIP);
                        ServiceInfo.put("PerformanceInstanceName", edt_process_name.getText().toString());
                        ServiceInfo.put("PerformanceCategoryName", edt_process_item.getText().toString().equals(_mContext.getString(R.string.process_option_cpu_usage)) ? "01" :
                                edt_process_item.getText().toString().equals(_mContext.getString(R.string.process_option_memory_usage)) ? "02" : "");
                        ServiceInfo.put("PerformanceCounterLimitValue", edt_threshold.getText().toString());
                        ServiceInfo.put("ZabbixServer", txt_process_details);
                        ServiceInfo.put("ApplyServerSetting", ((Switch) findViewById(R.id.swh_applyhost_monitorseting).findViewById(R.id.swh_active)).isChecked() ? "Y" : "N");
                        ServiceInfo.put("EnableRPA", switch_enablerpa.isChecked() ? "Y" : "N");
                        ServiceInfo.put("Skillkeywords", txt_keywords.getText().toString());
                    } catch (JSONException e) {
                        CommonFunction.putWarnLog(e);
                    }
                }
            } catch (Exception e) {
                CommonFunction.putWarnLog(e);
            }
            startActivityForResult(intent, 13);
        }
    }

    /**
     * The same as the one-argument overload, but with a request code chosen by the caller; the RPA
     * click uses it for the skill picker.
     */
    @Override
    protected void changePage(Class cls, int RequestCode) {
        if (RequirementValidation()) {
            Intent intent = new Intent(_mContext, cls);
            try {

                String processName = edt_process_name.getText().toString().replace(".", "");
                String tmpConfig = read(serverName + orgFileName, monitorType);
                _iismgmtCofigModel config;
                if (!tmpConfig.equals("")) {
                    config = gson.fromJson(tmpConfig, _iismgmtCofigModel.class);
                    config.setServerIP(serverIP);
                    config.setPerformanceInstanceName(edt_process_name.getText().toString());
                    config.setZabbixServer(txt_process_details);
                    config.setPerformanceCategoryName(edt_process_item.getText().toString().equals(_mContext.getString(R.string.process_option_cpu_usage)) ? "01" :
                            edt_process_item.getText().toString().equals(_mContext.getString(R.string.process_option_memory_usage)) ? "02" : "");
                    config.setDisplayServiceName(edt_display_name.getText().toString());
                    config.setPerformanceCounterLimitValue(edt_threshold.getText().toString());
                    config.setServerName(serverName);
                    changePage_RPA(config);
                    orgFileName = processName;
                    save(config, "", serverName + processName, monitorType);
                } else {
                    if (!processName.equals("")) {
                        config = new _iismgmtCofigModel();
                        config.setServerIP(serverIP);
                        config.setPerformanceInstanceName(edt_process_name.getText().toString());
                        config.setZabbixServer(txt_process_details);
                        config.setPerformanceCategoryName(edt_process_item.getText().toString().equals(_mContext.getString(R.string.process_option_cpu_usage)) ? "01" :
                                edt_process_item.getText().toString().equals(_mContext.getString(R.string.process_option_memory_usage)) ? "02" : "");
                        config.setDisplayServiceName(edt_display_name.getText().toString());
                        config.setPerformanceCounterLimitValue(edt_threshold.getText().toString());
                        config.setServerName(serverName);
                        changePage_RPA(config);
                        orgFileName = processName;
                        save(config, "", serverName + processName, monitorType);
                    }
                }

                intent.putExtra("ServerSeqId", serverName);
                intent.putExtra("Application_Pool", processName);
                intent.putExtra("Org_Application_Pool", orgFileName);
                intent.putExtra("ServerInfo", ServerInfo.toString());
                intent.putExtra("MonitorType", monitorType);
                intent.putExtra("ServiceSeqId", serviceSeqId);
                intent.putExtra("isModify", isModify);
                intent.putExtra("firstTime", firstTime);
                intent.putExtra("isCreateMode", isCreateMode);
                ArrayList<String> array = new ArrayList<>();
                for (int i = 0; i < TemplateScheduleIdSet.length(); i++) {
                    array.add(String.valueOf(TemplateScheduleIdSet.getInt(i)));
                }
                intent.putExtra("TemplateIDs", array);


                // In create mode this overload also stores SkillId, SkillName, RobotId and
                // RobotName, so the pass of onShowContent after the skill picker keeps them.
                if (isCreateMode) {
                    try {
                        ServiceInfo.put("DisplayServiceName", edt_display_name.getText().toString());
                        ServiceInfo.put("ServerIP", serverIP);
                        ServiceInfo.put("PerformanceInstanceName", edt_process_name.getText().toString());
                        ServiceInfo.put("PerformanceCategoryName", edt_process_item.getText().toString().equals(_mContext.getString(R.string.process_option_cpu_usage)) ? "01" :
                                edt_process_item.getText().toString().equals(_mContext.getString(R.string.process_option_memory_usage)) ? "02" : "");
                        ServiceInfo.put("PerformanceCounterLimitValue", edt_threshold.getText().toString());
                        ServiceInfo.put("ZabbixServer", txt_process_details);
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
            startActivityForResult(intent, RequestCode);
        }
    }

    /**
     * Either closes or saves. It closes with RESULT_CANCELED and deletes the draft when loading is
     * unfinished, the user is a reader, or an existing entry is unchanged. Otherwise, after
     * validation, it builds a _ServiceInfosModel and PUTs it for an existing entry, or returns it
     * to the caller with RESULT_OK in create mode.
     */
    @Override
    public void onSaveEvent() {

        // Once loaded, create mode always takes the save path, because a new entry is never
        // treated as unchanged.
        if (loadFinish == false || blReadMode == true || (equalPageInfo() == true && isCreateMode == false)) {
            //not change.
            String processName = edt_process_name.getText().toString().replace(".", "");
            // The file name is built from the same serverName and dot-stripped name used for the
            // draft key, followed by monitorType and .txt.
            deleteFile(serverName + processName + monitorType + ".txt");
            setResult(RESULT_CANCELED);
            finish();
        } else {

            if (RequirementValidation()) {
                // Menu clicks are turned off so the save cannot start twice. The edit path turns
                // them on again after the request, and the create path finishes the page.
                setMenuClickEnable(false);
                String processName = edt_process_name.getText().toString().replace(".", "");
                _iismgmtCofigModel config = new _iismgmtCofigModel();
                // Starting from the draft carries over values that are not on the form, such as
                // the ServiceSeqId and MonitorEnable read below.
                if (orgFileName != null && !orgFileName.equals("")) {
                    String tmpConfig = read(serverName + orgFileName, monitorType);

                    if (!tmpConfig.equals("")) {
                        config = gson.fromJson(tmpConfig, _iismgmtCofigModel.class);

                    }
                }

                config.setServerIP(serverIP);
                config.setPerformanceInstanceName(edt_process_name.getText().toString());
                config.setZabbixServer(txt_process_details);
                config.setPerformanceCategoryName(edt_process_item.getText().toString().equals(_mContext.getString(R.string.process_option_cpu_usage)) ? "01" :
                        edt_process_item.getText().toString().equals(_mContext.getString(R.string.process_option_memory_usage)) ? "02" : "");
                config.setDisplayServiceName(edt_display_name.getText().toString());
                config.setPerformanceCounterLimitValue(edt_threshold.getText().toString());
                config.setServerName(serverName);
                // AutoStart is always set to Y when saving.
                config.setAutoStart("Y");
                config.setApplyServerSetting(((Switch) findViewById(R.id.swh_applyhost_monitorseting).findViewById(R.id.swh_active)).isChecked() ? "Y" : "N");
                // The merged model is stored under the current name before the request, so a
                // failed request leaves it in place.
                save(config, "", serverName + processName, monitorType);
                // The request body copies the merged values. ServiceType is monitorType as text,
                // so 51 becomes the string 51.
                final _ServiceInfosModel serviceInfo = new _ServiceInfosModel();
                serviceInfo.setServerIP(config.getServerIP());
                serviceInfo.setPerformanceInstanceName(config.getPerformanceInstanceName());
                serviceInfo.setZabbixServer(txt_process_details);
                serviceInfo.setPerformanceCategoryName(config.getPerformanceCategoryName());
                serviceInfo.setDisplayServiceName(config.getDisplayServiceName());
                serviceInfo.setPerformanceCounterLimitValue(config.getPerformanceCounterLimitValue());
                serviceInfo.setServiceSeqId(config.getServiceSeqId());
                serviceInfo.setEnableMonitor(config.getMonitorEnable());
                serviceInfo.setServiceType(String.valueOf(monitorType));
                serviceInfo.setAutoStart(config.getAutoStart());
                // serverName must hold a decimal integer; any other value throws
                // NumberFormatException here.
                serviceInfo.setServerSeqId(Integer.parseInt(serverName));
                serviceInfo.setApplyServerSetting(config.getApplyServerSetting());

                onSaveEvent_RPA(serviceInfo);

                // The ids become strings, as they do for child pages; an entry that cannot be read
                // is skipped and logged.
                ArrayList<String> list = new ArrayList<String>();
                for (int i = 0; i < TemplateScheduleIdSet.length(); i++) {
                    try {
                        list.add(String.valueOf(TemplateScheduleIdSet.getInt(i)));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                serviceInfo.setTemplateScheduleIdSet(list);

                if (!isCreateMode) {
                    // The body is serialised on the UI thread before the worker starts, so edits
                    // made during the request do not change it.
                    final String jsonData = gson.toJson(serviceInfo);

                    showProcess(_mContext.getString(R.string.title_footer_message_savedata));
                    Start(new Thread(new Runnable() {
                        @Override
                        public void run() {

                            try {
                                // Sends PUT ServiceInfos/{serviceSeqId}. A null response or an
                                // Error key counts as failure and shows the notice.
                                JSONObject jsonObjs = onCallAPIProcess(ICommonFunction.httpType.Put, "ServiceInfos/" + serviceSeqId, new JSONObject(jsonData));

                                if (jsonObjs != null && !jsonObjs.has("Error")) {
                                    // The draft is removed only after the server has accepted the
                                    // save.
                                    deleteFile(serverName + processName + monitorType + ".txt");
                                    _mHandler.post(new Runnable() {
                                        @Override
                                        public void run() {
                                            // RESULT_SAVED tells the caller an existing service
                                            // was updated.
                                            setResult(RESULT_SAVED);
                                            finish();
                                        }
                                    });
                                } else {
                                    postFailNotice();
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                                postFailNotice();
                            }
                            // Reached after success and failure alike, so the menu is usable again
                            // if the page stays open.
                            hideProcess();
                            setMenuClickEnable(true);
                        }
                    }));
                } else {
                    // Create mode sends nothing; it turns the template objects back into models
                    // for the caller.
                    final ArrayList<_ScheduleTemplateModel> TemplateScheduleList = new ArrayList<_ScheduleTemplateModel>();
                    for (int i = 0; i < TemplateScheduleModelSet.length(); i++) {
                        try {
                            TemplateScheduleList.add(gson.fromJson(TemplateScheduleModelSet.getString(i), _ScheduleTemplateModel.class));
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                    serviceInfo.setTemplateScheduleModelSet(TemplateScheduleList);
                    // An empty display name falls back to getcAdvisorPerformanceName() of the
                    // merged model.
                    if (config.getDisplayServiceName().equals("")) {
                        serviceInfo.setDisplayServiceName(config.getcAdvisorPerformanceName());
                    } else {
                        serviceInfo.setDisplayServiceName(config.getDisplayServiceName());
                    }
                    // The caller receives the service as JSON and its list position, which is -1
                    // when none was given.
                    Intent intent = new Intent();
                    intent.putExtra("ServiceInfo", gson.toJson(serviceInfo));
                    intent.putExtra("ServicePosition", ServicePosition);
                    setResult(RESULT_OK, intent);
                    finish();
                }

            }
        }
    }

    @Override
    protected void resumeActionAfterAlert() {
        // The draft for the current name is discarded and the page closes with RESULT_ERROR.
        String processName = edt_process_name.getText().toString().replace(".", "");
        deleteFile(serverName + processName + monitorType + ".txt");
        setResult(RESULT_ERROR);
        finish();
    }

    @Override
    public void onDeleteEvent() {
        try {
            // The draft is removed in showSimpleDialogResult, once the user confirms.
            showSimpleDialog(R.string.menu_title_delete);
        } catch (Exception e) {
            showErrorDialog("Error", e.getMessage(), 902);
        }
    }

    @Override
    public void showSimpleDialogResult(int titleId) {
        // Edit mode deletes on the server and closes with RESULT_DELETE only when the response has
        // no "Error" key. Create mode returns the list position with RESULT_DELETE, with no request.
        try {
            // The draft is removed before any server request, whatever that request's outcome.
            String processName = edt_process_name.getText().toString().replace(".", "");
            deleteFile(serverName + processName + monitorType + ".txt");
        } catch (Exception e) {
            // A failure while removing the draft is shown as a toast, and the delete continues.
            Toast.makeText(ProcessMgmt_EditContent.this, e.getMessage(), Toast.LENGTH_SHORT).show();
        }
        if (!isCreateMode) {
            showProcess(_mContext.getString(R.string.title_footer_message_deletedata));
            Start(
                    new Thread(new Runnable() {
                        @Override
                        public void run() {

                            try {
                                // Sends DELETE ServiceInfos/{serviceSeqId} from the worker thread;
                                // setResult and finish are called there as well.
                                JSONObject resultObj = onCallAPIProcess(ICommonFunction.httpType.Delete, "ServiceInfos/" + serviceSeqId, null);
                                if (resultObj != null && !resultObj.has("Error")) {
                                    setResult(RESULT_DELETE);
                                    finish();
                                } else {
                                    postFailNotice();
                                }
                            } catch (JSONException e) {
                                CommonFunction.putWarnLog(e);
                                postFailNotice();
                            }
                            // Reached after either outcome of the delete request.
                            hideProcess();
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
     * Its callers run on worker threads, so the failure dialog is posted to _mHandler to appear on
     * the UI thread.
     */
    private void postFailNotice() {
        _mHandler.post(new Runnable() {
            @Override
            public void run() {
                showNoticeDialog(_mContext.getString(R.string.app_name), _mContext.getString(R.string.field_setting_fail));
            }
        });
    }

    public void onCovertData() {
    }

    /**
     * Fills the form from a raw JSON record. Each getString throws JSONException on a missing key,
     * and the fields after it keep their values. The details text is stored, but its count field
     * is not updated here.
     */
    @Override
    public void onCovertData(JSONObject joData) throws JSONException {

        txt_last_checktime.setText(joData.getString("LastCheckTime"));
        txt_last_excute_staus.setText(joData.getString("LastExcuteStatus"));
        txt_last_staus.setText(joData.getString("LastStatus"));
        txt_last_responsetime.setText(joData.getString("LastResponseTime"));
        txt_last_message.setText(joData.getString("LastMessage"));
        edt_process_name.setText(joData.getString("PerformanceInstanceName"));
        edt_process_item.setText(joData.getString("PerformanceCategoryName"));
        edt_threshold.setText(joData.getString("PerformanceCounterLimitValue"));
        edt_display_name.setText(joData.getString("DisplayServiceName"));
        txt_process_details = joData.getString("ZabbixServer");
        onCovertData_RPA(joData);
    }

    /**
     * Checks the name, item and threshold in that order and sets or clears each field's error. It
     * focuses the first field that failed and returns true only when none did.
     */
    @Override
    protected boolean RequirementValidation() {
        View focusView = null;
        boolean cancel = false;

        // Name and item are disabled and filled from data, so they are empty only when the record
        // had no value or had an unknown category code.
        if (edt_process_name.getText().toString().equals("")) {
            edt_process_name.setError(_mContext.getString(R.string.title_process_name) + _mContext.getString(R.string.validate_notnull_notempty));
            focusView = edt_process_name;
            cancel = true;
        } else {
            edt_process_name.setError(null);
        }

        if (edt_process_item.getText().toString().equals("")) {
            edt_process_item.setError(_mContext.getString(R.string.title_process_item) + _mContext.getString(R.string.validate_notnull_notempty));
            if (focusView == null) {
                focusView = edt_process_item;
            }
            cancel = true;
        } else {
            edt_process_item.setError(null);
        }

        if (edt_threshold.getText().toString().equals("")) {
            edt_threshold.setError(_mContext.getString(R.string.title_process_threshold) + _mContext.getString(R.string.validate_notnull_notempty));
            if (focusView == null) {
                focusView = edt_threshold;
            }
            cancel = true;
        } else {
            edt_threshold.setError(null);

            // The threshold must parse as a double. With the CPU usage item it must also lie
            // between 0 and 100 inclusive: 100 passes, while 100.5 and -1 fail. Other items get no
            // range check.
            try {

                Double num = Double.parseDouble(edt_threshold.getText().toString());
                if (edt_process_item.getText().toString().equals(_mContext.getString(R.string.process_option_cpu_usage))) {
                    if (num < 0 || num > 100) {
                        edt_threshold.setError(_mContext.getString(R.string.title_process_threshold) + _mContext.getString(R.string.validate_positive_percen));
                        if (focusView == null) {
                            focusView = edt_threshold;
                        }
                        cancel = true;
                    }

                }

            } catch (NumberFormatException e) {
                edt_threshold.setError(_mContext.getString(R.string.title_process_threshold) + _mContext.getString(R.string.validate_wrong_format));
                if (focusView == null) {
                    focusView = edt_threshold;
                }
                cancel = true;
            }
        }

        // requestFocusFromTouch moves the focus even in touch mode, so the first error is brought
        // into view.
        if (focusView != null) {
            focusView.requestFocusFromTouch();
        }
        return !cancel;
    }

    /**
     * Handles only RESULT_OK with data. Request 13 replaces the template sets, and
     * REQUEST_SELECT_SKILL_DETAIL takes the picked robot and skill. Create mode then reruns
     * onShowContent, which refills the form from ServiceInfo.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == RESULT_OK && data != null) {
            switch (requestCode) {
                case 13:
                    if (data.hasExtra("TemplateScheduleStringArray")) {
                        // Both arrays are cleared first, so the picker's list replaces the old one
                        // entirely; an entry whose JSON fails to parse is left out.
                        TemplateScheduleIdSet = new JSONArray();
                        TemplateScheduleModelSet = new JSONArray();
                        String[] array = data.getStringArrayExtra("TemplateScheduleStringArray");
                        String templatestring = "";
                        for (int i = 0; i < array.length; i++) {
                            try {

                                JSONObject model = new JSONObject(array[i]);

                                TemplateScheduleModelSet.put(model);
                                TemplateScheduleIdSet.put(model.getInt("TemplateScheduleId"));
                                if (!templatestring.equals("")) {
                                    templatestring = templatestring + ",";
                                }
                                // Names are joined with commas as during a load; templates A and B
                                // give A,B.
                                templatestring = templatestring + model.getString("TemplateScheduleName");
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                        txt_schedule_template.setText(templatestring);
                    }
                    break;
                case REQUEST_SELECT_SKILL_DETAIL:
                    // A result without robot_id changes nothing.
                    if (data.hasExtra("robot_id")) {
                        txt_skill.setText(data.getStringExtra("robot_skill_name"));
                        txt_keywords.setText(data.getStringExtra("robot_skill_keywords"));
                        SkillId = data.getStringExtra("robot_skill");
                        RobotId = data.getStringExtra("robot_id");
                        RobotName = data.getStringExtra("robot_name");
                        // The values are also written to ServiceInfo, so the create-mode pass of
                        // onShowContent shows the picked skill.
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
            // Only create mode rebuilds. In edit mode the fields updated above already hold the
            // new values, and a rebuild would start a new server load.
            if (isCreateMode) {
                onShowContent();
            }
        }
    }
}
