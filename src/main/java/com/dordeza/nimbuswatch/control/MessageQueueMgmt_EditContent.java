/*
 * Drives one Android screen that creates, edits or shows a single message-queue monitoring item of
 * a server. Type code "01" is shown as MSMQ, "02" as RabbitMQ and any other code as EMQ. onCreate
 * parses the ServerInfo and ServiceInfo JSON from the Intent. onShowContent then labels the layout
 * and fills it, from a ServiceInfos GET on a worker thread for an existing item or from the passed
 * ServiceInfo in create mode, and all view changes are posted back through _mHandler. Form values
 * pass through a local working copy that save writes and read loads, keyed by serverName plus the
 * suffix held in orgFileName; changePage and onSaveEvent rebuild that copy before opening a
 * sub-page or sending data. onSaveEvent PUTs an existing item to ServiceInfos/{id} or, in create
 * mode, returns the built model in the result Intent, and delete splits the same way.
 */
package com.dordeza.nimbuswatch.control;

import android.content.Intent;
import android.content.res.Configuration;
import android.text.InputFilter;
import android.text.InputType;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;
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
 * Every flow on this screen branches on isCreateMode: an item that exists on the server is loaded,
 * saved and deleted through API calls, while an item in create mode lives only in the ServiceInfo
 * JSON and the result Intent sent back to the calling screen.
 */
public class MessageQueueMgmt_EditContent extends _editEventMenu implements IContentEditEvent{
    /**
     * Read once from the "isCreateMode" extra and never changed. When true, the item has no server
     * record yet, so onSaveEvent and delete return Intents to the caller instead of calling the
     * API, and onActivityResult refills the screen from ServiceInfo.
     */
    private boolean isCreateMode;
    /**
     * From the "isViewMode" extra. It switches the layout to the read-only monitor panel, hides
     * the delete menu entry, drops "&GetMode=GetSettingDetail" from the load query and skips the
     * apply-switch and template section while filling.
     */
    private boolean isViewMode;
    /**
     * isModify and firstTime are never changed in this class; their only use is to be forwarded as
     * extras by both changePage overloads.
     */
    private boolean isModify = true;
    /**
     * Used as the ServiceType sent on save, as the MonitorType extra, as the last argument to save
     * and read, and as part of the working file name passed to deleteFile.
     */
    private int monitorType = 49;
    private boolean firstTime = false;
    /**
     * Set to true only after the content is filled. onSaveEvent saves only when it is true, so if
     * a load fails, saving is refused and the working file is discarded. In create mode it also
     * makes savePageInfo run on the first fill only.
     */
    private boolean loadFinish = false;
    /**
     * Set when the loaded model's role type is "reader" (case-insensitive). While true,
     * onSaveEvent always takes its discard branch, even when fields changed.
     */
    private boolean blReadMode = false;
    /**
     * Holds the "ServerSeqId" extra, not a display name. It is the prefix of every working-copy
     * key and file name, and onSaveEvent parses it with Integer.parseInt as the ServerSeqId it
     * sends.
     */
    private String serverName;
    private int serviceSeqId;
    /**
     * Kept parallel to TemplateScheduleModelSet: the code that rebuilds one array rebuilds the
     * other in the same loop. It holds only the integer TemplateScheduleId values, which are sent
     * as strings in the "TemplateIDs" extra and in the saved model.
     */
    private JSONArray TemplateScheduleIdSet;
    /**
     * Full template JSON objects. Their TemplateScheduleName values are joined with commas for
     * display, and in create mode they are converted back to _ScheduleTemplateModel objects for
     * the result.
     */
    private JSONArray TemplateScheduleModelSet;
    private JSONObject ServerInfo;
    /**
     * Suffix of the working-copy key that holds the current config. It starts as the
     * "Application_Pool" extra, becomes the server IP without dots after a fill, and becomes the
     * queue-type label without dots once changePage saves the form.
     */
    private String orgFileName;
    /**
     * Index of the edited entry in the caller's list. It comes from the "ServicePosition" extra
     * only when ServiceInfo was passed, and stays -1 otherwise; it is returned unchanged on
     * create-mode save and delete.
     */
    private int ServicePosition = -1;
    /**
     * Parsed from the "ServiceInfo" extra when present. In create mode it is the only data source,
     * and changePage and onActivityResult write the current edits into it so a later onShowContent
     * refill shows them.
     */
    JSONObject ServiceInfo;

    /**
     * Value views of the last-check rows. They are filled from the model's LastCheckTime,
     * LastExcuteStatus, LastStatus, LastResponseTime and LastMessage, and they sit in
     * last_info_content, which is hidden outside view mode.
     */
    TextView txt_last_checktime;
    TextView txt_last_excute_staus;
    TextView txt_last_staus;
    TextView txt_last_responsetime;
    TextView txt_last_message;
    /**
     * Edit fields of the settings panel. onShowContent disables all except display name, port and
     * threshold, so the remaining ones only display values and change only when the screen is
     * refilled.
     */
    EditText edt_display_name;
    EditText edt_messagequeue_type;
    EditText edt_item;
    EditText edt_port;
    EditText edt_node;
    EditText edt_vHost;
    EditText edt_queue;
    EditText edt_threshold;
    /**
     * Value views of the monitor panel shown in view mode. They mirror the type, item, node,
     * vHost, queue and threshold values of the edit fields.
     */
    TextView txt_monitor_db_name;
    TextView txt_monitor_db_table_name;
    TextView txt_monitor_messagequeue_node;
    TextView txt_monitor_messagequeue_vhost;
    TextView txt_monitor_messagequeue_queue;
    TextView txt_monitor_messagequeue_threshold;
    /**
     * Bound to the txt_field view of the schedule-template row, which first gets the field label;
     * the comma-joined template names are written into that same view.
     */
    TextView txt_schedule_template;

    EditText txt_keywords;
    TextView txt_skill;

    /**
     * switch_enablerpa is the swh_active switch inside the configurepanel_rpaenable row;
     * configurepanel_campid refers to that same RPA-enable row, not to a separate field.
     */
    Switch switch_enablerpa;
    View configurepanel_campid;
    View configurepanel_keywords;

    /**
     * Both listeners are kept in fields so code can detach the switch listener before a
     * programmatic setChecked and reattach it afterwards, and can add or remove the row click as
     * RPA turns on or off.
     */
    CompoundButton.OnCheckedChangeListener onCheckedChangeRPAListener;
    View.OnClickListener onCheckedRPAListener;

    /**
     * Robot and skill ids chosen in the skill selector. They are not shown on screen, so these
     * fields carry them into the model, ServiceInfo and the save payload, and their empty defaults
     * are sent when nothing was chosen.
     */
    String RobotId = "";
    String RobotName = "";
    String SkillId = "";


    /**
     * Order matters: ServerInfo, ServiceInfo and the template sets are parsed first, the view-mode
     * flag and orgFileName are read next, and only then does onShowContent run, because its
     * create-mode branch reads ServiceInfo and the template sets directly.
     */
    @Override
    protected void onCreate() {
        setContentView(R.layout.content_messagequeuemgmt_editpanel);
        isCreateMode = getIntent().getBooleanExtra("isCreateMode", false);
        try {
            // A ServiceInfo extra is optional, but ServerInfo is parsed unconditionally. Any
            // JSONException in this block is only logged, and any later step is skipped for the
            // rest of the block.
            ServerInfo = new JSONObject(getIntent().getStringExtra("ServerInfo"));
            if (getIntent().hasExtra("ServiceInfo")) {
                ServiceInfo = new JSONObject(getIntent().getStringExtra("ServiceInfo"));
                ServicePosition = getIntent().getIntExtra("ServicePosition", -1);
            }
            // isNull is true both for an absent key and for an explicit JSON null, so the
            // server-level template sets are taken only when a real array is present.
            if(!ServerInfo.isNull("TemplateScheduleModelSet"))
            {
                TemplateScheduleModelSet = ServerInfo.getJSONArray("TemplateScheduleModelSet");
            }
            if(!ServerInfo.isNull("TemplateScheduleIdSet"))
            {
                TemplateScheduleIdSet = ServerInfo.getJSONArray("TemplateScheduleIdSet");
            }
            // In create mode the service's own templates replace the server-level ones whenever
            // its array is non-empty, and the id set is rebuilt from them. For example, templates
            // with TemplateScheduleId 3 and 7 give TemplateScheduleIdSet [3,7]. If the key is
            // absent, getJSONArray throws, the catch logs it, and the server-level sets stay in
            // place.
            if (isCreateMode) {
                JSONArray jsonArray = ServiceInfo.getJSONArray("TemplateScheduleModelSet");
                if (jsonArray != null && jsonArray.length() != 0) {
                    TemplateScheduleModelSet = jsonArray;
                    TemplateScheduleIdSet = new JSONArray();
                    for(int index = 0 ;index < jsonArray.length(); index++)
                    {
                        TemplateScheduleIdSet.put(jsonArray.getJSONObject(index).getInt("TemplateScheduleId"));
                    }
                }
            }
        } catch (JSONException e) {
            CommonFunction.putWarnLog(e);
        }
        isViewMode = getIntent().getBooleanExtra("isViewMode", false);
        // Initial working-copy suffix. The first fill in onShowContent replaces it with the server
        // IP without dots.
        orgFileName = getIntent().getExtras().getString("Application_Pool");
        // The window title becomes the stored display name only when viewing an existing item;
        // edit and create modes keep the default title.
        if (!isCreateMode && isViewMode) {
            if (ServiceInfo != null && ServiceInfo.has("DisplayServiceName"))
            {
                try {
                    this.setTitle(ServiceInfo.getString("DisplayServiceName"));
                } catch (JSONException e) {
                    CommonFunction.putWarnLog(e);
                }
            }
        }
        // Both orientation branches of onShowDirection are empty, so only onShowContent changes
        // the screen here.
        onShowDirection();
        onShowContent();
    }

    /**
     * Builds the menu through the superclass. In view mode it then hides the delete entry when
     * that entry exists, and it returns true so the menu is shown.
     */
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);
        if(isViewMode)
        {
            MenuItem item = menu.findItem(R.id.action_content_delete);
            if (item != null)
            {
                item.setVisible(false);
            }
        }
        return true;
    }

    /**
     * Both orientation branches are empty, so a rotation only runs the superclass handling and
     * leaves this screen's views untouched.
     */
    @Override
    public void onConfigurationChanged(final Configuration newConfig) {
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
     * Labels the RPA rows, captures their views and builds both RPA listeners without attaching
     * the switch listener; the fill code in onShowContent attaches it after setting the switch
     * from data. It runs on every onShowContent call, so each create-mode refill creates fresh
     * listener objects.
     */
    public void onShowContent_RPA(){
        ((TextView) findViewById(R.id.configurepanel_rpaenable).findViewById(R.id.txt_field)).setText(_mContext.getString(R.string.field_setting_rpaevent));
        ((TextView) findViewById(R.id.configurepanel_rpaenable).findViewById(R.id.txt_field2)).setText(_mContext.getString(R.string.field_setting_skill));
        ((TextView) findViewById(R.id.configurepanel_keywords).findViewById(R.id.txt_field)).setText(_mContext.getString(R.string.field_setting_keywords));
        // configurepanel_campid and the findViewById(R.id.configurepanel_rpaenable) calls below
        // refer to the same row; its click listener is added only while RPA is on.
        configurepanel_campid = findViewById(R.id.configurepanel_rpaenable);
        configurepanel_keywords = findViewById(R.id.configurepanel_keywords);
        switch_enablerpa = (Switch) configurepanel_campid.findViewById(R.id.swh_active);

        onCheckedRPAListener =new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Request code REQUEST_SELECT_SKILL_DETAIL is handled in onActivityResult, which copies the chosen skill
                // and robot back.
                changePage(RPADetailContent_SelectList.class,REQUEST_SELECT_SKILL_DETAIL);
            }
        };

        txt_keywords = (EditText) configurepanel_keywords.findViewById(R.id.edt_value);
        txt_skill = (TextView) configurepanel_campid.findViewById(R.id.txt_value);

        // The whole RPA section (other_setting_content2) is shown when the stored "RPAEnable"
        // value contains "Y" anywhere, and is hidden otherwise.
        String rpaEnable = cf.read(_mContext, "RPAEnable", 103);
        if(rpaEnable.contains("Y")){
            findViewById(R.id.other_setting_content2).setVisibility(View.VISIBLE);
        }else{
            findViewById(R.id.other_setting_content2).setVisibility(View.GONE);
        }

        // The listener starts a thread whose only work is to post back to _mHandler, so every view
        // change and dialog below runs on the UI thread. Turning the switch on first checks the
        // account-level RPA flag; turning it off just hides the skill details.
        onCheckedChangeRPAListener = new  CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(final CompoundButton buttonView, final boolean isChecked) {
                Start(new Thread(new Runnable() {
                    @Override
                    public void run() {
                        _mHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                if (isChecked) {
                                    // When the logged-in account has RPA set to "N", the switch
                                    // stays on only if the user confirms and the account update
                                    // succeeds. The cancel and failure paths flip it back off.
                                    if(getLoginModel().getRPAEnable().equals("N")){
                                        showSimpleDialog(R.string.field_setting_enablerpa, R.string.field_setting_enablerpa_desc, new _dialogCommonFunction.dialogSimpleCallback() {
                                            @Override
                                            public void onOkClick() {

                                                // OK enables the account's RPA in create mode too.
                                                {

                                                    // The switch is disabled and its listener detached
                                                    // while the request runs, so another toggle cannot
                                                    // start a second account update.
                                                    showProcess(_mContext.getString(R.string.title_footer_message_savedata));
                                                    buttonView.setEnabled(false);
                                                    buttonView.setOnCheckedChangeListener(null);

                                                    Start(new Thread(new Runnable() {
                                                        @Override
                                                        public void run() {
                                                            try {
                                                                // The whole login model, with RPAEnable set to "Y",
                                                                // is serialized by gson and PUT to
                                                                // users/{UserSeqId}. setCAMPID receives its own
                                                                // current value, so CAMPID is sent unchanged.
                                                                _loginModel model = getLoginModel();
                                                                model.setRPAEnable("Y");
                                                                model.setCAMPID(model.getCAMPID());

                                                                JSONObject ret = onCallAPIProcess(ICommonFunction.httpType.Put, "users/" + model.getUserSeqId(), new JSONObject(gson.toJson(model)));
                                                                // Success means a non-null reply without an "Error"
                                                                // key. Only then is the login model stored locally
                                                                // with RPAEnable "Y", so later toggles skip the
                                                                // dialog.
                                                                if(ret != null && !ret.has("Error") )
                                                                {
                                                                    try {
                                                                        model.setRPAEnable("Y");
                                                                        saveLoginModel(model);
                                                                        _mHandler.post(new Runnable() {
                                                                            @Override
                                                                            public void run() {
                                                                                txt_skill.setVisibility(View.VISIBLE);
                                                                                configurepanel_keywords.setVisibility(View.VISIBLE);
                                                                                configurepanel_campid.findViewById(R.id.txt_field2).setVisibility(View.VISIBLE);
                                                                                findViewById(R.id.configurepanel_rpaenable).setOnClickListener(onCheckedRPAListener);
                                                                                // The listener is detached around setChecked so the
                                                                                // programmatic call does not fire this listener
                                                                                // again, and it is reattached after the switch is
                                                                                // re-enabled.
                                                                                buttonView.setOnCheckedChangeListener(null);
                                                                                buttonView.setChecked(isChecked);
                                                                                buttonView.setEnabled(true);
                                                                                buttonView.setOnCheckedChangeListener(onCheckedChangeRPAListener);
                                                                            }
                                                                        });
                                                                    }catch (Exception e)
                                                                    {
                                                                        CommonFunction.putWarnLog(e);
                                                                    }
                                                                }
                                                                else
                                                                {
                                                                    _mHandler.post(new Runnable() {
                                                                        @Override
                                                                        public void run() {
                                                                            // On a failed update the switch goes back to the
                                                                            // opposite of the requested state with its listener
                                                                            // detached, so the revert does not start the enable
                                                                            // flow again, and the failure notice is shown.
                                                                            buttonView.setOnCheckedChangeListener(null);
                                                                            buttonView.setChecked(!isChecked);
                                                                            buttonView.setOnCheckedChangeListener(onCheckedChangeRPAListener);
                                                                            buttonView.setEnabled(true);
                                                                            showNoticeDialog(_mContext.getString(R.string.app_name), _mContext.getString(R.string.field_setting_fail));
                                                                        }
                                                                    });
                                                                }
                                                                // Runs after either branch has only posted its view
                                                                // work, so the progress indicator may close before
                                                                // those posts run. A JSONException raised earlier in
                                                                // the try skips this call.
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
                                                // Cancelling the dialog flips the switch back with
                                                // the listener detached; the skill row, keywords and
                                                // row click stay as they were.
                                                buttonView.setOnCheckedChangeListener(null);
                                                buttonView.setChecked(!isChecked);
                                                buttonView.setOnCheckedChangeListener(onCheckedChangeRPAListener);
                                            }
                                        });
                                    }else{
                                        // The account already allows RPA, so the skill label,
                                        // skill value and keyword panel are shown, and tapping the
                                        // row opens the skill selector through
                                        // onCheckedRPAListener.
                                        txt_skill.setVisibility(View.VISIBLE);
                                        configurepanel_keywords.setVisibility(View.VISIBLE);
                                        configurepanel_campid.findViewById(R.id.txt_field2).setVisibility(View.VISIBLE);
                                        findViewById(R.id.configurepanel_rpaenable).setOnClickListener(onCheckedRPAListener);
                                    }
                                } else {
                                    // Turning RPA off hides the skill and keyword views and
                                    // removes the row click, but it keeps the stored skill, robot
                                    // ids and keywords, so they are still sent on save with
                                    // EnableRPA "N".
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
     * Copies the RPA state into the service model sent on save. EnableRPA is "Y" or "N" from the
     * switch, the skill name and keywords are the current view texts, and the ids come from the
     * fields set by the load or the skill selector.
     */
    public void onSaveEvent_RPA(_ServiceInfosModel serviceInfosModel){
        serviceInfosModel.setEnableRPA(switch_enablerpa.isChecked() ? "Y" : "N");
        serviceInfosModel.setRobotId(RobotId);
        serviceInfosModel.setRobotName(RobotName);
        serviceInfosModel.setSkillId(SkillId);
        serviceInfosModel.setSkillName(txt_skill.getText().toString());
        serviceInfosModel.setSkillkeywords(txt_keywords.getText().toString());
    }

    /**
     * Reads SkillName, Skillkeywords, RobotId, RobotName and SkillId in that order. getString
     * throws JSONException for an absent key, which stops the copy at that key and passes the
     * exception to the caller.
     */
    public void onCovertData_RPA(JSONObject jsonObject) throws JSONException {
        txt_skill.setText(jsonObject.getString("SkillName"));
        txt_keywords.setText(jsonObject.getString("Skillkeywords"));
        RobotId = jsonObject.getString("RobotId");
        RobotName = jsonObject.getString("RobotName");
        SkillId = jsonObject.getString("SkillId");
    }

    /**
     * Same RPA copy as onSaveEvent_RPA, but into the config model that changePage writes to the
     * working copy before it opens a sub-page.
     */
    protected void changePage_RPA(_iismgmtCofigModel model){
        model.setSkillId(SkillId);
        model.setSkillName(txt_skill.getText().toString());
        model.setSkillkeywords(txt_keywords.getText().toString());
        model.setRobotId(RobotId);
        model.setRobotName(RobotName);
        model.setEnableRPA(switch_enablerpa.isChecked() ? "Y" : "N");
    }

    /**
     * Sets section visibility for the mode, labels every row, binds the views, sets input limits
     * and wires the listeners, then fills the values. For an existing item it fills asynchronously
     * from the server; in create mode it fills synchronously from ServiceInfo. Create mode calls
     * it again from onActivityResult, so every step here must tolerate running twice.
     */
    public void onShowContent() {

        if (isViewMode) {
            findViewById(R.id.setting_content).setVisibility(View.GONE);
            findViewById(R.id.other_setting_content).setVisibility(View.GONE);
            findViewById(R.id.monitor_content).setVisibility(View.VISIBLE);
            ((TextView) findViewById(R.id.monitor_content_title).findViewById(R.id.txt_title)).setText(R.string.title_monitorlist);

            ((TextView) findViewById(R.id.monitor_db_name).findViewById(R.id.txt_field)).setText(R.string.title_messagequeue_mqtype);
            ((TextView) findViewById(R.id.monitor_db_table_name).findViewById(R.id.txt_field)).setText(R.string.title_messagequeue_item);
            ((TextView) findViewById(R.id.monitor_messagequeue_node).findViewById(R.id.txt_field)).setText(R.string.title_messagequeue_node);
            ((TextView) findViewById(R.id.monitor_messagequeue_vhost).findViewById(R.id.txt_field)).setText(R.string.title_messagequeue_vhost);
            ((TextView) findViewById(R.id.monitor_messagequeue_queue).findViewById(R.id.txt_field)).setText(R.string.title_messagequeue_queue);
            ((TextView) findViewById(R.id.monitor_messagequeue_threshold).findViewById(R.id.txt_field)).setText(R.string.title_messagequeue_threshold);

        } else {
            // In edit and create modes the last-check block is hidden; the last-modified block is
            // shown only for an existing item, because a new one has no modify user or date yet.
            findViewById(R.id.last_info_content).setVisibility(View.GONE);
            if (isCreateMode) {
                findViewById(R.id.last_modify).setVisibility(View.GONE);
            } else {
                findViewById(R.id.last_modify).setVisibility(View.VISIBLE);
            }
        }
        // The row's own value view is hidden because the template names are written into its
        // txt_field view through txt_schedule_template, replacing the label set further down.
        findViewById(R.id.lnl_schedule_template).findViewById(R.id.txt_value).setVisibility(View.GONE);

        ((TextView) findViewById(R.id.sqlconnectmgmt_last_check_info).findViewById(R.id.txt_title)).setText(R.string.field_title_last_check_info);
        ((TextView) findViewById(R.id.hint_sqlconnectmgmt_last_check_info).findViewById(R.id.txt_hint)).setText(_mContext.getString(R.string.hint_last_check_info));
        ((TextView) findViewById(R.id.sqlconnectmgmt_last_check_time).findViewById(R.id.txt_field)).setText(R.string.field_title_last_check_time);
        ((TextView) findViewById(R.id.sqlconnectmgmt_last_check_excute_status).findViewById(R.id.txt_field)).setText(R.string.field_excute_status);
        ((TextView) findViewById(R.id.sqlconnectmgmt_last_check_status).findViewById(R.id.txt_field)).setText(R.string.field_title_last_check_status);
        ((TextView) findViewById(R.id.sqlconnectmgmt_last_check_response_time).findViewById(R.id.txt_field)).setText(R.string.field_title_last_check_response_time);
        ((TextView) findViewById(R.id.sqlconnectmgmt_last_check_message).findViewById(R.id.txt_field)).setText(R.string.field_title_last_check_message);

        ((TextView) findViewById(R.id.setting_info).findViewById(R.id.txt_title)).setText(R.string.title_messagequeue_queue_hint);
        ((TextView) findViewById(R.id.setting_info).findViewById(R.id.txt_desc)).setText(R.string.title_messagequeue_queue_hint_desc);
        findViewById(R.id.setting_info).findViewById(R.id.txt_desc).setVisibility(View.VISIBLE);

        ((TextView) findViewById(R.id.messagequeuemgmt_display_name).findViewById(R.id.txt_field)).setText(R.string.field_title_display_name);

        ((TextView) findViewById(R.id.messagequeue_mqtype).findViewById(R.id.txt_field)).setText(R.string.title_messagequeue_mqtype);
        ((TextView) findViewById(R.id.messagequeue_mqport).findViewById(R.id.txt_field)).setText(R.string.title_messagequeue_port);
        ((TextView) findViewById(R.id.messagequeue_mqitem).findViewById(R.id.txt_field)).setText(R.string.title_messagequeue_item);
        ((TextView) findViewById(R.id.messagequeue_mqnode).findViewById(R.id.txt_field)).setText(R.string.title_messagequeue_node);
        ((TextView) findViewById(R.id.messagequeue_mqvhost).findViewById(R.id.txt_field)).setText(R.string.title_messagequeue_vhost);
        ((TextView) findViewById(R.id.messagequeue_mqqueue).findViewById(R.id.txt_field)).setText(R.string.title_messagequeue_queue);
        ((TextView) findViewById(R.id.messagequeue_threshold).findViewById(R.id.txt_field)).setText(R.string.title_messagequeue_threshold);
        ((TextView) findViewById(R.id.lnl_schedule_template).findViewById(R.id.txt_field)).setText(R.string.field_title_scheduletemplate);

        ((TextView) findViewById(R.id.configure_notice_info).findViewById(R.id.txt_title)).setText(_mContext.getString(R.string.field_title_configure_notice_info));

        ((TextView) findViewById(R.id.swh_applyhost_monitorseting).findViewById(R.id.txt_field)).setText(_mContext.getString(R.string.field_server_apply_monitor_settings));

        ((TextView) findViewById(R.id.last_modify_title).findViewById(R.id.txt_title)).setText(R.string.field_title_lastinfo);
        ((TextView) findViewById(R.id.last_modify_user).findViewById(R.id.txt_field)).setText(R.string.field_modify_user);
        ((TextView) findViewById(R.id.last_modify_date).findViewById(R.id.txt_field)).setText(R.string.field_modify_date);

        // The last-check, display-name and queue setting views are looked up once here and used by
        // both fill branches below and by the save and validation code.
        txt_last_checktime = ((TextView) findViewById(R.id.sqlconnectmgmt_last_check_time).findViewById(R.id.txt_value));
        txt_last_excute_staus = ((TextView) findViewById(R.id.sqlconnectmgmt_last_check_excute_status).findViewById(R.id.txt_value));
        txt_last_staus = ((TextView) findViewById(R.id.sqlconnectmgmt_last_check_status).findViewById(R.id.txt_value));
        txt_last_responsetime = ((TextView) findViewById(R.id.sqlconnectmgmt_last_check_response_time).findViewById(R.id.txt_value));
        txt_last_message = ((TextView) findViewById(R.id.sqlconnectmgmt_last_check_message).findViewById(R.id.txt_value));

        edt_display_name = (EditText) findViewById(R.id.messagequeuemgmt_display_name).findViewById(R.id.edt_value);

        txt_schedule_template = (TextView) findViewById(R.id.lnl_schedule_template).findViewById(R.id.txt_field);

        edt_messagequeue_type = (EditText) findViewById(R.id.messagequeue_mqtype).findViewById(R.id.edt_value);
        edt_port = (EditText) findViewById(R.id.messagequeue_mqport).findViewById(R.id.edt_value);
        edt_item = (EditText) findViewById(R.id.messagequeue_mqitem).findViewById(R.id.edt_value);
        edt_node = (EditText) findViewById(R.id.messagequeue_mqnode).findViewById(R.id.edt_value);
        edt_vHost = (EditText) findViewById(R.id.messagequeue_mqvhost).findViewById(R.id.edt_value);
        edt_queue = (EditText) findViewById(R.id.messagequeue_mqqueue).findViewById(R.id.edt_value);
        edt_threshold = (EditText) findViewById(R.id.messagequeue_threshold).findViewById(R.id.edt_value);

        txt_monitor_db_name = (TextView) findViewById(R.id.monitor_db_name).findViewById(R.id.txt_value);
        txt_monitor_db_table_name = (TextView) findViewById(R.id.monitor_db_table_name).findViewById(R.id.txt_value);
        txt_monitor_messagequeue_node = (TextView) findViewById(R.id.monitor_messagequeue_node).findViewById(R.id.txt_value);
        txt_monitor_messagequeue_vhost = (TextView) findViewById(R.id.monitor_messagequeue_vhost).findViewById(R.id.txt_value);
        txt_monitor_messagequeue_queue = (TextView) findViewById(R.id.monitor_messagequeue_queue).findViewById(R.id.txt_value);
        txt_monitor_messagequeue_threshold = (TextView) findViewById(R.id.monitor_messagequeue_threshold).findViewById(R.id.txt_value);

        // Length caps on input, for example at most 5 characters for the port (enough for 65535)
        // and 300 for node, vHost and queue. Values set by setText from loaded data are also
        // passed through these filters.
        edt_display_name.setFilters(new InputFilter[]{new InputFilter.LengthFilter(50)});
        edt_messagequeue_type.setFilters(new InputFilter[]{new InputFilter.LengthFilter(100)});
        edt_item.setFilters(new InputFilter[]{new InputFilter.LengthFilter(50)});
        edt_port.setFilters(new InputFilter[]{new InputFilter.LengthFilter(5)});
        edt_node.setFilters(new InputFilter[]{new InputFilter.LengthFilter(300)});
        edt_vHost.setFilters(new InputFilter[]{new InputFilter.LengthFilter(300)});
        edt_queue.setFilters(new InputFilter[]{new InputFilter.LengthFilter(300)});
        edt_threshold.setFilters(new InputFilter[]{new InputFilter.LengthFilter(100)});

        edt_display_name.setHint(R.string.hint_displayname);
        // Port and threshold accept only digit input. The threshold is still stored and sent as
        // the raw string, not parsed to a number.
        edt_port.setInputType(InputType.TYPE_CLASS_NUMBER);
        edt_port.setHint(R.string.title_messagequeue_port_hint);

        edt_threshold.setInputType(InputType.TYPE_CLASS_NUMBER);

        // Type, item, node, vHost and queue can only be shown here. The save code maps their
        // displayed labels back to stored codes, so their text must stay exactly as the fill code
        // wrote it.
        edt_messagequeue_type.setEnabled(false);
        edt_item.setEnabled(false);
        edt_node.setEnabled(false);
        edt_vHost.setEnabled(false);
        edt_queue.setEnabled(false);

        // serverName takes the ServerSeqId extra. serviceSeqId takes the int "ServiceSeqId" extra,
        // which Bundle.getInt returns as 0 when absent, and it is the id used in the GET, PUT and
        // DELETE paths.
        serverName = getIntent().getExtras().getString("ServerSeqId");
        serverName = getIntent().getExtras().getString("ServerSeqId");
        serviceSeqId = getIntent().getExtras().getInt("ServiceSeqId");

        // Tapping the template row saves the form and opens the template selector with request
        // code 13, whose result is handled in the case 13 branch of onActivityResult.
        if(findViewById(R.id.lnl_schedule_template)!= null)
            findViewById(R.id.lnl_schedule_template).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    changePage(ScheduleTemplate_SelectContent.class);
                }
            });

        ((Switch) findViewById(R.id.swh_applyhost_monitorseting).findViewById(R.id.swh_active)).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // A checked apply switch hides the per-item settings panel and an unchecked one
                // shows it. The switch state is saved as ApplyServerSetting "Y" or "N".
                findViewById(R.id.lnl_settings_content).setVisibility((isChecked) ? View.GONE : View.VISIBLE);
            }
        });

        // Must run before the fill below, because the fill writes to switch_enablerpa, txt_skill,
        // txt_keywords and the RPA panels that this call binds.
        onShowContent_RPA();

        // An existing item is loaded on a worker thread while the load progress is shown. All view
        // updates are posted to _mHandler, and hideProcess runs only at the end of a successful
        // fill.
        if (!isCreateMode) {
            showProcess(_mContext.getString(R.string.title_footer_message_loaddata));
            Start(new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        // Fetches the item by ServiceSeqId. Edit mode appends
                        // "&GetMode=GetSettingDetail", so for id 15 the path is
                        // "ServiceInfos/?ServiceSeqId=15&GetMode=GetSettingDetail"; view mode
                        // sends only "ServiceInfos/?ServiceSeqId=15".
                        final String strMessage = onCallAPIProcess(ICommonFunction.httpType.Get, "ServiceInfos/?ServiceSeqId=" + serviceSeqId + ((!isViewMode) ? "&GetMode=GetSettingDetail" : ""), null).toString();
                        // A failed load has already hidden the progress and shown the error. The screen
                        // stays unfilled, and Back closes it, as loadFinish stays false.
                        if (new JSONObject(strMessage).has("Error")) return;
                        // The current working copy is read on the worker thread, before posting,
                        // under the prefix serverName plus the orgFileName suffix from the extras.
                        final String tmpConfig = read(serverName + orgFileName, monitorType);
                        _mHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                _iismgmtCofigModel model = new _iismgmtCofigModel();
                                if (!tmpConfig.equals("") || !strMessage.equals(""))//local or server data is not empty
                                {
                                    JSONArray jsonArray = new JSONArray();
                                    try {
                                        jsonArray = new JSONObject(strMessage).getJSONArray("Result");
                                        model = gson.fromJson(jsonArray.getJSONObject(0).toString(), _iismgmtCofigModel.class);
                                        save(model, "", serverName + model.getServerIP().replace(".", ""), monitorType);
                                    } catch (Exception e) {
                                        CommonFunction.putWarnLog(e);
                                    }

                                    // orgFileName is moved to the same IP-based suffix, so
                                    // changePage and onSaveEvent later read the copy that was just
                                    // written.
                                    orgFileName = model.getServerIP().replace(".","");
                                    txt_last_checktime.setText(model.getLastCheckTime());
                                    txt_last_excute_staus.setText(model.getLastExcuteStatus());
                                    txt_last_staus.setText(model.getLastStatus());
                                    txt_last_responsetime.setText(String.valueOf(model.getLastResponseTime()));
                                    txt_last_message.setText(model.getLastMessage());

                                    setLastMessageClick(R.id.sqlconnectmgmt_last_check_message,model.getDisplayServiceName(),model.getLastMessage());

                                    edt_display_name.setText(model.getDisplayServiceName());
                                    // Maps the stored item code to its localized label, so
                                    // "messagecount" shows the queue-count text and an unknown
                                    // code shows "". The save paths map labels back using the same
                                    // fifteen pairs, so an entry added here must also be added
                                    // there or it is saved as "".
                                    edt_item.setText(
                                            (model.getMessageQueueItem().equals("isconnected")) ? _mContext.getString(R.string.msmq_option_isconnect) :
                                                    (model.getMessageQueueItem().equals("totalmessagesize")) ? _mContext.getString(R.string.msmq_option_messages_total_size) :
                                                            (model.getMessageQueueItem().equals("totaljournalsize")) ? _mContext.getString(R.string.msmq_option_journal_total_size) :
                                                                    (model.getMessageQueueItem().equals("queuemessagesize")) ? _mContext.getString(R.string.msmq_option_messages_queue_size) :
                                                                            (model.getMessageQueueItem().equals("queuejournalsize")) ? _mContext.getString(R.string.msmq_option_journal_queue_size) :
                                                                                    (model.getMessageQueueItem().equals("messagecount")) ? _mContext.getString(R.string.msmq_option_messages_queue_count) :
                                                                                            (model.getMessageQueueItem().equals("numberofnodes")) ? _mContext.getString(R.string.msmq_option_rabbitmq_node_count) :
                                                                                                    (model.getMessageQueueItem().equals("nodestate")) ? _mContext.getString(R.string.msmq_option_rabbitmq_node_state) :
                                                                                                            (model.getMessageQueueItem().equals("memorylimit")) ? _mContext.getString(R.string.msmq_option_rabbitmq_memory_limit) :
                                                                                                                    (model.getMessageQueueItem().equals("diskfreelimit")) ? _mContext.getString(R.string.msmq_option_rabbitmq_diske_free) :
                                                                                                                            (model.getMessageQueueItem().equals("queuestate")) ? _mContext.getString(R.string.msmq_option_rabbitmq_queue_state) :
                                                                                                                                    (model.getMessageQueueItem().equals("queuemessage")) ? _mContext.getString(R.string.msmq_option_rabbitmq_queue_count) :
                                                                                                                                            (model.getMessageQueueItem().equals("queueconsumer")) ? _mContext.getString(R.string.msmq_option_rabbitmq_consumer_count) :
                                                                                                                                                    (model.getMessageQueueItem().equals("numberofnodese")) ? _mContext.getString(R.string.msmq_option_emq_node_count) :
                                                                                                                                                            (model.getMessageQueueItem().equals("nodestatee")) ? _mContext.getString(R.string.msmq_option_emq_node_state) : ""
                                    );
                                    // "01" shows MSMQ, "02" shows RabbitMQ and any other code
                                    // shows EMQ. The save paths map "MSMQ" to "01", "RabbitMQ" to
                                    // "02" and everything else to "03", so an unknown stored code
                                    // returns as "03".
                                    edt_messagequeue_type.setText((model.getMessageQueueType().equals("01")) ? "MSMQ" : (model.getMessageQueueType().equals("02")) ? "RabbitMQ" : "EMQ");
                                    // An empty node hides its row, and RequirementValidation then
                                    // skips the node, so it is optional for this item. The value
                                    // "All" is shown as the localized all-nodes text and mapped
                                    // back to "All" on save.
                                    if (model.getMessageQueueNode().isEmpty()) {
                                        findViewById(R.id.messagequeue_mqnode).setVisibility(View.GONE);
                                    } else {
                                        edt_node.setText((model.getMessageQueueNode().equals("All")) ? _mContext.getString(R.string.msmq_option_node_all) : model.getMessageQueueNode());
                                    }
                                    edt_port.setText(model.getMessageQueuePort());
                                    if (model.getMessageQueuevHost().isEmpty()) {
                                        findViewById(R.id.messagequeue_mqvhost).setVisibility(View.GONE);
                                    } else {
                                        edt_vHost.setText((model.getMessageQueuevHost().equals("All")) ? _mContext.getString(R.string.msmq_option_node_all) : model.getMessageQueuevHost());
                                    }
                                    if (model.getMessageQueueName().isEmpty()) {
                                        findViewById(R.id.messagequeue_mqqueue).setVisibility(View.GONE);
                                    } else {
                                        edt_queue.setText((model.getMessageQueueName().equals("All")) ? _mContext.getString(R.string.msmq_option_node_all) : model.getMessageQueueName());
                                    }
                                    // The threshold row is hidden when the stored threshold is
                                    // empty. Validation tests the monitor-panel threshold row,
                                    // which is hidden under the same empty test a few lines below.
                                    if (model.getMessageQueueThreshold().isEmpty()) {
                                        findViewById(R.id.messagequeue_threshold).setVisibility(View.GONE);
                                    } else {
                                        edt_threshold.setText(model.getMessageQueueThreshold());
                                    }

                                    ((TextView) findViewById(R.id.last_modify_user).findViewById(R.id.txt_value)).setText(model.getModifyUser());
                                    ((TextView) findViewById(R.id.last_modify_date).findViewById(R.id.txt_value)).setText(model.getModifyDate());

                                    // Mirrors the same type, item, node, vHost, queue and
                                    // threshold values into the monitor panel shown in view mode,
                                    // hiding each row whose value is empty.
                                    txt_monitor_db_name.setText((model.getMessageQueueType().equals("01")) ? "MSMQ" : (model.getMessageQueueType().equals("02")) ? "RabbitMQ" : "EMQ");
                                    txt_monitor_db_table_name.setText(
                                            (model.getMessageQueueItem().equals("isconnected")) ? _mContext.getString(R.string.msmq_option_isconnect) :
                                                    (model.getMessageQueueItem().equals("totalmessagesize")) ? _mContext.getString(R.string.msmq_option_messages_total_size) :
                                                            (model.getMessageQueueItem().equals("totaljournalsize")) ? _mContext.getString(R.string.msmq_option_journal_total_size) :
                                                                    (model.getMessageQueueItem().equals("queuemessagesize")) ? _mContext.getString(R.string.msmq_option_messages_queue_size) :
                                                                            (model.getMessageQueueItem().equals("queuejournalsize")) ? _mContext.getString(R.string.msmq_option_journal_queue_size) :
                                                                                    (model.getMessageQueueItem().equals("messagecount")) ? _mContext.getString(R.string.msmq_option_messages_queue_count) :
                                                                                            (model.getMessageQueueItem().equals("numberofnodes")) ? _mContext.getString(R.string.msmq_option_rabbitmq_node_count) :
                                                                                                    (model.getMessageQueueItem().equals("nodestate")) ? _mContext.getString(R.string.msmq_option_rabbitmq_node_state) :
                                                                                                            (model.getMessageQueueItem().equals("memorylimit")) ? _mContext.getString(R.string.msmq_option_rabbitmq_memory_limit) :
                                                                                                                    (model.getMessageQueueItem().equals("diskfreelimit")) ? _mContext.getString(R.string.msmq_option_rabbitmq_diske_free) :
                                                                                                                            (model.getMessageQueueItem().equals("queuestate")) ? _mContext.getString(R.string.msmq_option_rabbitmq_queue_state) :
                                                                                                                                    (model.getMessageQueueItem().equals("queuemessage")) ? _mContext.getString(R.string.msmq_option_rabbitmq_queue_count) :
                                                                                                                                            (model.getMessageQueueItem().equals("queueconsumer")) ? _mContext.getString(R.string.msmq_option_rabbitmq_consumer_count) :
                                                                                                                                                    (model.getMessageQueueItem().equals("numberofnodese")) ? _mContext.getString(R.string.msmq_option_emq_node_count) :
                                                                                                                                                            (model.getMessageQueueItem().equals("nodestatee")) ? _mContext.getString(R.string.msmq_option_emq_node_state) : ""
                                    );
                                    if (!model.getMessageQueueNode().isEmpty()) {
                                        txt_monitor_messagequeue_node.setText((model.getMessageQueueNode().equals("All")) ? _mContext.getString(R.string.msmq_option_node_all) : model.getMessageQueueNode());
                                    } else {
                                        findViewById(R.id.monitor_messagequeue_node).setVisibility(View.GONE);
                                    }
                                    if (!model.getMessageQueuevHost().isEmpty()) {
                                        txt_monitor_messagequeue_vhost.setText((model.getMessageQueuevHost().equals("All")) ? _mContext.getString(R.string.msmq_option_node_all) : model.getMessageQueuevHost());
                                    } else {
                                        findViewById(R.id.monitor_messagequeue_vhost).setVisibility(View.GONE);
                                    }
                                    if (!model.getMessageQueueName().isEmpty()) {
                                        txt_monitor_messagequeue_queue.setText((model.getMessageQueueName().equals("All")) ? _mContext.getString(R.string.msmq_option_node_all) : model.getMessageQueueName());
                                    } else {
                                        findViewById(R.id.monitor_messagequeue_queue).setVisibility(View.GONE);
                                    }
                                    if (!model.getMessageQueueThreshold().isEmpty()) {
                                        txt_monitor_messagequeue_threshold.setText(model.getMessageQueueThreshold());
                                    } else {
                                        findViewById(R.id.monitor_messagequeue_threshold).setVisibility(View.GONE);
                                    }

                                    // RPA values are copied from the model. The switch listener is
                                    // removed first so that setting the switch from data does not
                                    // start the account-enable flow.
                                    txt_keywords.setText(model.getSkillkeywords());
                                    txt_skill.setText(model.getSkillName());
                                    RobotId = model.getRobotId();
                                    RobotName = model.getRobotName();
                                    SkillId = model.getSkillId();
                                    switch_enablerpa.setOnCheckedChangeListener(null);
                                    switch_enablerpa.setChecked(model.getEnableRPA().equals("Y"));
                                    // An item saved with RPA "Y" while the account has RPA "N" is
                                    // shown with the switch off and its details hidden. A later
                                    // save then sends EnableRPA "N", because the save path reads
                                    // the switch.
                                    if (model.getEnableRPA().equals("Y")){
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
                                    }else{
                                        txt_skill.setVisibility(View.GONE);
                                        configurepanel_keywords.setVisibility(View.GONE);
                                        configurepanel_campid.findViewById(R.id.txt_field2).setVisibility(View.GONE);
                                        findViewById(R.id.configurepanel_rpaenable).setOnClickListener(null);
                                    }
                                    // The listener is attached only now, after the switch holds
                                    // its loaded state, so user toggles from this point on go
                                    // through the RPA flow.
                                    switch_enablerpa.setOnCheckedChangeListener(onCheckedChangeRPAListener);

                                    // The apply switch and the schedule templates belong only to
                                    // the edit layout. Setting the switch fires its listener,
                                    // which applies the same panel visibility again.
                                    if (!isViewMode) {
                                        boolean isApply = model.getApplyServerSetting().equals("Y");
                                        findViewById(R.id.lnl_settings_content).setVisibility((isApply) ? View.GONE : View.VISIBLE);
                                        ((Switch) findViewById(R.id.swh_applyhost_monitorseting).findViewById(R.id.swh_active)).setChecked(isApply);

                                        // The item's own templates replace both sets only when the
                                        // list is non-empty; otherwise the server-level sets from
                                        // onCreate stay. The names are then joined with commas,
                                        // for example "Daily" and "Weekend" become
                                        // "Daily,Weekend".
                                        ArrayList<_ScheduleTemplateModel> TemplateList = model.getTemplateScheduleModelSet();
                                        if (TemplateList.size() != 0) {
                                            TemplateScheduleModelSet = new JSONArray();
                                            TemplateScheduleIdSet = new JSONArray();
                                        }
                                        String TemplatesName = "";
                                        for (int index = 0; index < TemplateList.size(); index++) {
                                            try {
                                                JSONObject obj = new JSONObject(gson.toJson(TemplateList.get(index)));
                                                TemplateScheduleModelSet.put(obj);
                                                TemplateScheduleIdSet.put(obj.getInt("TemplateScheduleId"));
                                            } catch (JSONException e) {
                                                e.printStackTrace();
                                            }

                                        }

                                        for (int j = 0; j < TemplateScheduleModelSet.length(); j++) {

                                            try {
                                                JSONObject objTmp = TemplateScheduleModelSet.getJSONObject(j);
                                                try {
                                                    if (!TemplatesName.equals("")) {
                                                        TemplatesName += ",";
                                                    }
                                                    TemplatesName += objTmp.getString("TemplateScheduleName");
                                                } catch (JSONException e) {
                                                    e.printStackTrace();
                                                }
                                            } catch (JSONException e) {
                                                e.printStackTrace();
                                            }
                                        }
                                        txt_schedule_template.setText(TemplatesName);
                                    }

                                    // A "reader" role, compared in English lower case, disables
                                    // every child of the root view and sets blReadMode, so
                                    // onSaveEvent later discards instead of saving.
                                    if (model.getRoleType().toLowerCase(Locale.ENGLISH).equals("reader")) {
                                        setChildEnable(_mRootView, false);
                                        blReadMode = true;
                                    }
                                    // savePageInfo runs before loadFinish is set. A load that
                                    // returns an error or throws never reaches this point, so
                                    // loadFinish stays false for that screen.
                                    savePageInfo();
                                    loadFinish = true;
                                    hideProcess();
                                }
                            }
                        });
                    } catch (Exception e) {
                        CommonFunction.putWarnLog(e);
                    }
                }
            }));
        } else {
            // Create mode fills the screen from ServiceInfo on the UI thread, with the same
            // mappings and visibility rules as the server fill above, and writes the working copy
            // under serverName plus the IP without dots.
            _iismgmtCofigModel model = new _iismgmtCofigModel();
            try {
                model = gson.fromJson(ServiceInfo.toString(), _iismgmtCofigModel.class);
                save(model, "", serverName + model.getServerIP().replace(".", ""), monitorType);
            } catch (Exception e) {
                CommonFunction.putWarnLog(e);
            }
            orgFileName = model.getServerIP().replace(".","");
            txt_last_checktime.setText(model.getLastCheckTime());
            txt_last_excute_staus.setText(model.getLastExcuteStatus());
            txt_last_staus.setText(model.getLastStatus());
            txt_last_responsetime.setText(String.valueOf(model.getLastResponseTime()));
            txt_last_message.setText(model.getLastMessage());

            setLastMessageClick(R.id.sqlconnectmgmt_last_check_message,model.getDisplayServiceName(),model.getLastMessage());

            edt_display_name.setText(model.getDisplayServiceName());
            edt_item.setText(
                    (model.getMessageQueueItem().equals("isconnected")) ? _mContext.getString(R.string.msmq_option_isconnect) :
                            (model.getMessageQueueItem().equals("totalmessagesize")) ? _mContext.getString(R.string.msmq_option_messages_total_size) :
                                    (model.getMessageQueueItem().equals("totaljournalsize")) ? _mContext.getString(R.string.msmq_option_journal_total_size) :
                                            (model.getMessageQueueItem().equals("queuemessagesize")) ? _mContext.getString(R.string.msmq_option_messages_queue_size) :
                                                    (model.getMessageQueueItem().equals("queuejournalsize")) ? _mContext.getString(R.string.msmq_option_journal_queue_size) :
                                                            (model.getMessageQueueItem().equals("messagecount")) ? _mContext.getString(R.string.msmq_option_messages_queue_count) :
                                                                    (model.getMessageQueueItem().equals("numberofnodes")) ? _mContext.getString(R.string.msmq_option_rabbitmq_node_count) :
                                                                            (model.getMessageQueueItem().equals("nodestate")) ? _mContext.getString(R.string.msmq_option_rabbitmq_node_state) :
                                                                                    (model.getMessageQueueItem().equals("memorylimit")) ? _mContext.getString(R.string.msmq_option_rabbitmq_memory_limit) :
                                                                                            (model.getMessageQueueItem().equals("diskfreelimit")) ? _mContext.getString(R.string.msmq_option_rabbitmq_diske_free) :
                                                                                                    (model.getMessageQueueItem().equals("queuestate")) ? _mContext.getString(R.string.msmq_option_rabbitmq_queue_state) :
                                                                                                            (model.getMessageQueueItem().equals("queuemessage")) ? _mContext.getString(R.string.msmq_option_rabbitmq_queue_count) :
                                                                                                                    (model.getMessageQueueItem().equals("queueconsumer")) ? _mContext.getString(R.string.msmq_option_rabbitmq_consumer_count) :
                                                                                                                            (model.getMessageQueueItem().equals("numberofnodese")) ? _mContext.getString(R.string.msmq_option_emq_node_count) :
                                                                                                                                    (model.getMessageQueueItem().equals("nodestatee")) ? _mContext.getString(R.string.msmq_option_emq_node_state) : ""
            );
            edt_messagequeue_type.setText((model.getMessageQueueType().equals("01")) ? "MSMQ" : (model.getMessageQueueType().equals("02")) ? "RabbitMQ" : "EMQ");
            if (model.getMessageQueueNode().isEmpty()) {
                findViewById(R.id.messagequeue_mqnode).setVisibility(View.GONE);
            } else {
                edt_node.setText((model.getMessageQueueNode().equals("All")) ? _mContext.getString(R.string.msmq_option_node_all) : model.getMessageQueueNode());
            }
            edt_port.setText(model.getMessageQueuePort());
            if (model.getMessageQueuevHost().isEmpty()) {
                findViewById(R.id.messagequeue_mqvhost).setVisibility(View.GONE);
            } else {
                edt_vHost.setText((model.getMessageQueuevHost().equals("All")) ? _mContext.getString(R.string.msmq_option_node_all) : model.getMessageQueuevHost());
            }
            if (model.getMessageQueueName().isEmpty()) {
                findViewById(R.id.messagequeue_mqqueue).setVisibility(View.GONE);
            } else {
                edt_queue.setText((model.getMessageQueueName().equals("All")) ? _mContext.getString(R.string.msmq_option_node_all) : model.getMessageQueueName());
            }
            if (model.getMessageQueueThreshold().isEmpty()) {
                findViewById(R.id.messagequeue_threshold).setVisibility(View.GONE);
            } else {
                edt_threshold.setText(model.getMessageQueueThreshold());
            }

            ((TextView) findViewById(R.id.last_modify_user).findViewById(R.id.txt_value)).setText(model.getModifyUser());
            ((TextView) findViewById(R.id.last_modify_date).findViewById(R.id.txt_value)).setText(model.getModifyDate());

            txt_monitor_db_name.setText((model.getMessageQueueType().equals("01")) ? "MSMQ" : (model.getMessageQueueType().equals("02")) ? "RabbitMQ" : "EMQ");
            txt_monitor_db_table_name.setText(
                    (model.getMessageQueueItem().equals("isconnected")) ? _mContext.getString(R.string.msmq_option_isconnect) :
                            (model.getMessageQueueItem().equals("totalmessagesize")) ? _mContext.getString(R.string.msmq_option_messages_total_size) :
                                    (model.getMessageQueueItem().equals("totaljournalsize")) ? _mContext.getString(R.string.msmq_option_journal_total_size) :
                                            (model.getMessageQueueItem().equals("queuemessagesize")) ? _mContext.getString(R.string.msmq_option_messages_queue_size) :
                                                    (model.getMessageQueueItem().equals("queuejournalsize")) ? _mContext.getString(R.string.msmq_option_journal_queue_size) :
                                                            (model.getMessageQueueItem().equals("messagecount")) ? _mContext.getString(R.string.msmq_option_messages_queue_count) :
                                                                    (model.getMessageQueueItem().equals("numberofnodes")) ? _mContext.getString(R.string.msmq_option_rabbitmq_node_count) :
                                                                            (model.getMessageQueueItem().equals("nodestate")) ? _mContext.getString(R.string.msmq_option_rabbitmq_node_state) :
                                                                                    (model.getMessageQueueItem().equals("memorylimit")) ? _mContext.getString(R.string.msmq_option_rabbitmq_memory_limit) :
                                                                                            (model.getMessageQueueItem().equals("diskfreelimit")) ? _mContext.getString(R.string.msmq_option_rabbitmq_diske_free) :
                                                                                                    (model.getMessageQueueItem().equals("queuestate")) ? _mContext.getString(R.string.msmq_option_rabbitmq_queue_state) :
                                                                                                            (model.getMessageQueueItem().equals("queuemessage")) ? _mContext.getString(R.string.msmq_option_rabbitmq_queue_count) :
                                                                                                                    (model.getMessageQueueItem().equals("queueconsumer")) ? _mContext.getString(R.string.msmq_option_rabbitmq_consumer_count) :
                                                                                                                            (model.getMessageQueueItem().equals("numberofnodese")) ? _mContext.getString(R.string.msmq_option_emq_node_count) :
                                                                                                                                    (model.getMessageQueueItem().equals("nodestatee")) ? _mContext.getString(R.string.msmq_option_emq_node_state) : ""
            );
            if (!model.getMessageQueueNode().isEmpty()) {
                txt_monitor_messagequeue_node.setText((model.getMessageQueueNode().equals("All")) ? _mContext.getString(R.string.msmq_option_node_all) : model.getMessageQueueNode());
            } else {
                findViewById(R.id.monitor_messagequeue_node).setVisibility(View.GONE);
            }
            if (!model.getMessageQueuevHost().isEmpty()) {
                txt_monitor_messagequeue_vhost.setText((model.getMessageQueuevHost().equals("All")) ? _mContext.getString(R.string.msmq_option_node_all) : model.getMessageQueuevHost());
            } else {
                findViewById(R.id.monitor_messagequeue_vhost).setVisibility(View.GONE);
            }
            if (!model.getMessageQueueName().isEmpty()) {
                txt_monitor_messagequeue_queue.setText((model.getMessageQueueName().equals("All")) ? _mContext.getString(R.string.msmq_option_node_all) : model.getMessageQueueName());
            } else {
                findViewById(R.id.monitor_messagequeue_queue).setVisibility(View.GONE);
            }
            if (!model.getMessageQueueThreshold().isEmpty()) {
                txt_monitor_messagequeue_threshold.setText(model.getMessageQueueThreshold());
            } else {
                findViewById(R.id.monitor_messagequeue_threshold).setVisibility(View.GONE);
            }

            txt_keywords.setText(model.getSkillkeywords());
            txt_skill.setText(model.getSkillName());
            RobotId = model.getRobotId();
            RobotName = model.getRobotName();
            SkillId = model.getSkillId();
            switch_enablerpa.setOnCheckedChangeListener(null);
            switch_enablerpa.setChecked(model.getEnableRPA().equals("Y"));
            if (model.getEnableRPA().equals("Y")){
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
            }else{
                txt_skill.setVisibility(View.GONE);
                configurepanel_keywords.setVisibility(View.GONE);
                configurepanel_campid.findViewById(R.id.txt_field2).setVisibility(View.GONE);
                findViewById(R.id.configurepanel_rpaenable).setOnClickListener(null);
            }
            switch_enablerpa.setOnCheckedChangeListener(onCheckedChangeRPAListener);

            if (!isViewMode) {
                boolean isApply = model.getApplyServerSetting().equals("Y");
                findViewById(R.id.lnl_settings_content).setVisibility((isApply) ? View.GONE : View.VISIBLE);
                ((Switch) findViewById(R.id.swh_applyhost_monitorseting).findViewById(R.id.swh_active)).setChecked(isApply);

                String TemplatesName = "";
                // Template names come from the sets built in onCreate or replaced in
                // onActivityResult, because create mode has no server list to read.
                for (int j = 0; j < TemplateScheduleModelSet.length(); j++) {

                    try {
                        JSONObject objTmp = TemplateScheduleModelSet.getJSONObject(j);
                        try {
                            if (!TemplatesName.equals("")) {
                                TemplatesName += ",";
                            }
                            TemplatesName += objTmp.getString("TemplateScheduleName");
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                txt_schedule_template.setText(TemplatesName);
            }

            if (model.getRoleType().toLowerCase(Locale.ENGLISH).equals("reader")) {
                setChildEnable(_mRootView, false);
                blReadMode = true;
            }
            // savePageInfo runs only on the first fill, so later refills after onActivityResult
            // keep that snapshot; create mode saves anyway, because onSaveEvent also accepts
            // isCreateMode.
            if (!loadFinish)
                savePageInfo();
            loadFinish = true;
            hideProcess();
        }
    }

    // Stores the current settings locally and opens the given page
    protected void changePage(Class c) {
        // Nothing is saved or opened unless the required fields pass; the failing fields get error
        // text and the first one gets focus.
        if (RequirementValidation()) {
            Intent intent = new Intent(getApplicationContext(), c);
            try {
                // The new key suffix is the type label without dots, such as "RabbitMQ". The form
                // is read from the old key serverName+orgFileName and written under
                // serverName+FileName, so after the first call the working copy is keyed by queue
                // type instead of IP.
                String FileName = edt_messagequeue_type.getText().toString().replace(".", "");
                String displayServiceName = edt_display_name.getText().toString();
                String tmpConfig = read(serverName + orgFileName, monitorType);

                // With an existing copy, only the form fields are overwritten, so fields not on
                // this screen (ServiceSeqId, MonitorEnable, AutoStart) survive. Without one, a
                // fresh model is built, but only when the type label is non-empty; otherwise
                // nothing is written.
                if (!tmpConfig.equals("")){
                    _iismgmtCofigModel model = gson.fromJson(tmpConfig,
                            _iismgmtCofigModel.class);
                    model.setServerName(serverName);
                    // ServerIP is taken from the "ServerName" extra, and onSaveEvent later builds
                    // the default create-mode display name from it.
                    model.setServerIP(getIntent().getStringExtra("ServerName"));
                    model.setDisplayServiceName(displayServiceName);
                    model.setMessageQueueType(edt_messagequeue_type.getText().toString().equals("MSMQ") ? "01" : edt_messagequeue_type.getText().toString().equals("RabbitMQ")?"02" :"03");
                    model.setMessageQueuePort(edt_port.getText().toString());
                    model.setMessageQueueNode(edt_node.getText().toString().equals(_mContext.getString(R.string.msmq_option_node_all)) ? "All" : edt_node.getText().toString());
                    // Reverse of the label mapping in onShowContent; a label that matches none of
                    // the fifteen strings is stored as "".
                    model.setMessageQueueItem(
                            (edt_item.getText().toString().equals(_mContext.getString(R.string.msmq_option_isconnect))) ? "isconnected" :
                                    (edt_item.getText().toString().equals(_mContext.getString(R.string.msmq_option_messages_total_size))) ? "totalmessagesize" :
                                            (edt_item.getText().toString().equals(_mContext.getString(R.string.msmq_option_journal_total_size))) ? "totaljournalsize" :
                                                    (edt_item.getText().toString().equals(_mContext.getString(R.string.msmq_option_messages_queue_size))) ? "queuemessagesize" :
                                                            (edt_item.getText().toString().equals(_mContext.getString(R.string.msmq_option_journal_queue_size))) ? "queuejournalsize" :
                                                                    (edt_item.getText().toString().equals(_mContext.getString(R.string.msmq_option_messages_queue_count))) ? "messagecount" :
                                                                            (edt_item.getText().toString().equals(_mContext.getString(R.string.msmq_option_rabbitmq_node_count))) ? "numberofnodes" :
                                                                                    (edt_item.getText().toString().equals(_mContext.getString(R.string.msmq_option_rabbitmq_node_state))) ? "nodestate" :
                                                                                            (edt_item.getText().toString().equals(_mContext.getString(R.string.msmq_option_rabbitmq_memory_limit))) ? "memorylimit" :
                                                                                                    (edt_item.getText().toString().equals(_mContext.getString(R.string.msmq_option_rabbitmq_diske_free))) ? "diskfreelimit" :
                                                                                                            (edt_item.getText().toString().equals(_mContext.getString(R.string.msmq_option_rabbitmq_queue_state))) ? "queuestate" :
                                                                                                                    (edt_item.getText().toString().equals(_mContext.getString(R.string.msmq_option_rabbitmq_queue_count))) ? "queuemessage" :
                                                                                                                            (edt_item.getText().toString().equals(_mContext.getString(R.string.msmq_option_rabbitmq_consumer_count))) ? "queueconsumer" :
                                                                                                                                    (edt_item.getText().toString().equals(_mContext.getString(R.string.msmq_option_emq_node_count))) ? "numberofnodese" :
                                                                                                                                            (edt_item.getText().toString().equals(_mContext.getString(R.string.msmq_option_emq_node_state))) ? "nodestatee" : ""
                    );
                    model.setMessageQueuevHost(edt_vHost.getText().toString().equals(_mContext.getString(R.string.msmq_option_node_all)) ? "All" : edt_vHost.getText().toString());
                    model.setMessageQueueName(edt_queue.getText().toString().equals(_mContext.getString(R.string.msmq_option_node_all)) ? "All" : edt_queue.getText().toString());
                    model.setMessageQueueThreshold(edt_threshold.getText().toString());

                    changePage_RPA(model);

                    // orgFileName moves to the new suffix before the write, so the next read in
                    // this class finds this copy.
                    orgFileName = FileName;
                    save(model, "", serverName + FileName, monitorType);
                }else if(!FileName.equals("")){
                    _iismgmtCofigModel model = new _iismgmtCofigModel();
                    model.setServerName(serverName);
                    model.setServerIP(getIntent().getStringExtra("ServerName"));
                    model.setDisplayServiceName(displayServiceName);
                    model.setMessageQueueType(edt_messagequeue_type.getText().toString().equals("MSMQ") ? "01" : edt_messagequeue_type.getText().toString().equals("RabbitMQ")?"02" :"03");
                    model.setMessageQueuePort(edt_port.getText().toString());
                    model.setMessageQueueNode(edt_node.getText().toString().equals(_mContext.getString(R.string.msmq_option_node_all)) ? "All" : edt_node.getText().toString());
                    model.setMessageQueueItem(
                            (edt_item.getText().toString().equals(_mContext.getString(R.string.msmq_option_isconnect))) ? "isconnected" :
                                    (edt_item.getText().toString().equals(_mContext.getString(R.string.msmq_option_messages_total_size))) ? "totalmessagesize" :
                                            (edt_item.getText().toString().equals(_mContext.getString(R.string.msmq_option_journal_total_size))) ? "totaljournalsize" :
                                                    (edt_item.getText().toString().equals(_mContext.getString(R.string.msmq_option_messages_queue_size))) ? "queuemessagesize" :
                                                            (edt_item.getText().toString().equals(_mContext.getString(R.string.msmq_option_journal_queue_size))) ? "queuejournalsize" :
                                                                    (edt_item.getText().toString().equals(_mContext.getString(R.string.msmq_option_messages_queue_count))) ? "messagecount" :
                                                                            (edt_item.getText().toString().equals(_mContext.getString(R.string.msmq_option_rabbitmq_node_count))) ? "numberofnodes" :
                                                                                    (edt_item.getText().toString().equals(_mContext.getString(R.string.msmq_option_rabbitmq_node_state))) ? "nodestate" :
                                                                                            (edt_item.getText().toString().equals(_mContext.getString(R.string.msmq_option_rabbitmq_memory_limit))) ? "memorylimit" :
                                                                                                    (edt_item.getText().toString().equals(_mContext.getString(R.string.msmq_option_rabbitmq_diske_free))) ? "diskfreelimit" :
                                                                                                            (edt_item.getText().toString().equals(_mContext.getString(R.string.msmq_option_rabbitmq_queue_state))) ? "queuestate" :
                                                                                                                    (edt_item.getText().toString().equals(_mContext.getString(R.string.msmq_option_rabbitmq_queue_count))) ? "queuemessage" :
                                                                                                                            (edt_item.getText().toString().equals(_mContext.getString(R.string.msmq_option_rabbitmq_consumer_count))) ? "queueconsumer" :
                                                                                                                                    (edt_item.getText().toString().equals(_mContext.getString(R.string.msmq_option_emq_node_count))) ? "numberofnodese" :
                                                                                                                                            (edt_item.getText().toString().equals(_mContext.getString(R.string.msmq_option_emq_node_state))) ? "nodestatee" : ""
                    );
                    model.setMessageQueuevHost(edt_vHost.getText().toString().equals(_mContext.getString(R.string.msmq_option_node_all)) ? "All" : edt_vHost.getText().toString());
                    model.setMessageQueueName(edt_queue.getText().toString().equals(_mContext.getString(R.string.msmq_option_node_all)) ? "All" : edt_queue.getText().toString());
                    model.setMessageQueueThreshold(edt_threshold.getText().toString());

                    changePage_RPA(model);

                    orgFileName = FileName;
                    save(model, "", serverName + FileName, monitorType);
                }

                // "Application_Pool" carries the new suffix. After either save branch, orgFileName
                // equals FileName, so "Org_Application_Pool" matches it; the two differ only when
                // nothing was saved.
                intent.putExtra("ServerSeqId", serverName);
                intent.putExtra("Application_Pool", FileName);
                intent.putExtra("Org_Application_Pool", orgFileName);
                intent.putExtra("ServerInfo", ServerInfo.toString());
                intent.putExtra("MonitorType", monitorType);
                intent.putExtra("ServiceSeqId", serviceSeqId);
                intent.putExtra("isModify", isModify);
                intent.putExtra("firstTime", firstTime);
                intent.putExtra("isCreateMode", isCreateMode);
                // Template ids are sent as strings, so [3,7] becomes ["3","7"]. getInt throws
                // JSONException for a non-integer entry, which jumps to the outer catch, and the
                // Activity still starts with the extras set so far.
                ArrayList<String> IDSet = new ArrayList<String>();

                for (int j = 0; j < TemplateScheduleIdSet.length(); j++) {
                    IDSet.add(String.valueOf(TemplateScheduleIdSet.getInt(j)));
                }
                intent.putExtra("TemplateIDs", IDSet);
                // In create mode the form values are also written into ServiceInfo, because
                // onActivityResult refills the whole screen from it; without this, returning from
                // the sub-page would show the old values.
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
            // Request code 13 routes the result to the template branch of onActivityResult.
            startActivityForResult(intent, 13);
        }
    }

    /**
     * Same as changePage(Class), but the request code comes from the caller, such as REQUEST_SELECT_SKILL_DETAIL for RPA
     * selection. In create mode the RPA choice is also copied into ServiceInfo.
     */
    protected void changePage(Class c, int request) {
        // Identical save-and-open steps to changePage(Class); only the request code passed to
        // startActivityForResult differs.
        if (RequirementValidation()) {
            Intent intent = new Intent(getApplicationContext(), c);
            try {
                String FileName = edt_messagequeue_type.getText().toString().replace(".", "");
                String displayServiceName = edt_display_name.getText().toString();
                String tmpConfig = read(serverName + orgFileName, monitorType);

                // The same branch rules apply: an existing copy is updated in place, otherwise a
                // new model is built only for a non-empty type label.
                if (!tmpConfig.equals("")){
                    _iismgmtCofigModel model = gson.fromJson(tmpConfig,
                            _iismgmtCofigModel.class);
                    model.setServerName(serverName);
                    model.setServerIP(getIntent().getStringExtra("ServerName"));
                    model.setDisplayServiceName(displayServiceName);
                    model.setMessageQueueType(edt_messagequeue_type.getText().toString().equals("MSMQ") ? "01" : edt_messagequeue_type.getText().toString().equals("RabbitMQ")?"02" :"03");
                    model.setMessageQueuePort(edt_port.getText().toString());
                    model.setMessageQueueNode(edt_node.getText().toString().equals(_mContext.getString(R.string.msmq_option_node_all)) ? "All" : edt_node.getText().toString());
                    model.setMessageQueueItem(
                            (edt_item.getText().toString().equals(_mContext.getString(R.string.msmq_option_isconnect))) ? "isconnected" :
                                    (edt_item.getText().toString().equals(_mContext.getString(R.string.msmq_option_messages_total_size))) ? "totalmessagesize" :
                                            (edt_item.getText().toString().equals(_mContext.getString(R.string.msmq_option_journal_total_size))) ? "totaljournalsize" :
                                                    (edt_item.getText().toString().equals(_mContext.getString(R.string.msmq_option_messages_queue_size))) ? "queuemessagesize" :
                                                            (edt_item.getText().toString().equals(_mContext.getString(R.string.msmq_option_journal_queue_size))) ? "queuejournalsize" :
                                                                    (edt_item.getText().toString().equals(_mContext.getString(R.string.msmq_option_messages_queue_count))) ? "messagecount" :
                                                                            (edt_item.getText().toString().equals(_mContext.getString(R.string.msmq_option_rabbitmq_node_count))) ? "numberofnodes" :
                                                                                    (edt_item.getText().toString().equals(_mContext.getString(R.string.msmq_option_rabbitmq_node_state))) ? "nodestate" :
                                                                                            (edt_item.getText().toString().equals(_mContext.getString(R.string.msmq_option_rabbitmq_memory_limit))) ? "memorylimit" :
                                                                                                    (edt_item.getText().toString().equals(_mContext.getString(R.string.msmq_option_rabbitmq_diske_free))) ? "diskfreelimit" :
                                                                                                            (edt_item.getText().toString().equals(_mContext.getString(R.string.msmq_option_rabbitmq_queue_state))) ? "queuestate" :
                                                                                                                    (edt_item.getText().toString().equals(_mContext.getString(R.string.msmq_option_rabbitmq_queue_count))) ? "queuemessage" :
                                                                                                                            (edt_item.getText().toString().equals(_mContext.getString(R.string.msmq_option_rabbitmq_consumer_count))) ? "queueconsumer" :
                                                                                                                                    (edt_item.getText().toString().equals(_mContext.getString(R.string.msmq_option_emq_node_count))) ? "numberofnodese" :
                                                                                                                                            (edt_item.getText().toString().equals(_mContext.getString(R.string.msmq_option_emq_node_state))) ? "nodestatee" : ""
                    );
                    model.setMessageQueuevHost(edt_vHost.getText().toString().equals(_mContext.getString(R.string.msmq_option_node_all)) ? "All" : edt_vHost.getText().toString());
                    model.setMessageQueueName(edt_queue.getText().toString().equals(_mContext.getString(R.string.msmq_option_node_all)) ? "All" : edt_queue.getText().toString());
                    model.setMessageQueueThreshold(edt_threshold.getText().toString());

                    changePage_RPA(model);

                    orgFileName = FileName;
                    save(model, "", serverName + FileName, monitorType);
                }else if(!FileName.equals("")){
                    _iismgmtCofigModel model = new _iismgmtCofigModel();
                    model.setServerName(serverName);
                    model.setServerIP(getIntent().getStringExtra("ServerName"));
                    model.setDisplayServiceName(displayServiceName);
                    model.setMessageQueueType(edt_messagequeue_type.getText().toString().equals("MSMQ") ? "01" : edt_messagequeue_type.getText().toString().equals("RabbitMQ")?"02" :"03");
                    model.setMessageQueuePort(edt_port.getText().toString());
                    model.setMessageQueueNode(edt_node.getText().toString().equals(_mContext.getString(R.string.msmq_option_node_all)) ? "All" : edt_node.getText().toString());
                    model.setMessageQueueItem(
                            (edt_item.getText().toString().equals(_mContext.getString(R.string.msmq_option_isconnect))) ? "isconnected" :
                                    (edt_item.getText().toString().equals(_mContext.getString(R.string.msmq_option_messages_total_size))) ? "totalmessagesize" :
                                            (edt_item.getText().toString().equals(_mContext.getString(R.string.msmq_option_journal_total_size))) ? "totaljournalsize" :
                                                    (edt_item.getText().toString().equals(_mContext.getString(R.string.msmq_option_messages_queue_size))) ? "queuemessagesize" :
                                                            (edt_item.getText().toString().equals(_mContext.getString(R.string.msmq_option_journal_queue_size))) ? "queuejournalsize" :
                                                                    (edt_item.getText().toString().equals(_mContext.getString(R.string.msmq_option_messages_queue_count))) ? "messagecount" :
                                                                            (edt_item.getText().toString().equals(_mContext.getString(R.string.msmq_option_rabbitmq_node_count))) ? "numberofnodes" :
                                                                                    (edt_item.getText().toString().equals(_mContext.getString(R.string.msmq_option_rabbitmq_node_state))) ? "nodestate" :
                                                                                            (edt_item.getText().toString().equals(_mContext.getString(R.string.msmq_option_rabbitmq_memory_limit))) ? "memorylimit" :
                                                                                                    (edt_item.getText().toString().equals(_mContext.getString(R.string.msmq_option_rabbitmq_diske_free))) ? "diskfreelimit" :
                                                                                                            (edt_item.getText().toString().equals(_mContext.getString(R.string.msmq_option_rabbitmq_queue_state))) ? "queuestate" :
                                                                                                                    (edt_item.getText().toString().equals(_mContext.getString(R.string.msmq_option_rabbitmq_queue_count))) ? "queuemessage" :
                                                                                                                            (edt_item.getText().toString().equals(_mContext.getString(R.string.msmq_option_rabbitmq_consumer_count))) ? "queueconsumer" :
                                                                                                                                    (edt_item.getText().toString().equals(_mContext.getString(R.string.msmq_option_emq_node_count))) ? "numberofnodese" :
                                                                                                                                            (edt_item.getText().toString().equals(_mContext.getString(R.string.msmq_option_emq_node_state))) ? "nodestatee" : ""
                    );
                    model.setMessageQueuevHost(edt_vHost.getText().toString().equals(_mContext.getString(R.string.msmq_option_node_all)) ? "All" : edt_vHost.getText().toString());
                    model.setMessageQueueName(edt_queue.getText().toString().equals(_mContext.getString(R.string.msmq_option_node_all)) ? "All" : edt_queue.getText().toString());
                    model.setMessageQueueThreshold(edt_threshold.getText().toString());

                    changePage_RPA(model);

                    orgFileName = FileName;
                    save(model, "", serverName + FileName, monitorType);
                }

                // Same extras as changePage(Class). The template ids and, in create mode, the
                // ServiceInfo copy are prepared before the sub-page opens.
                intent.putExtra("ServerSeqId", serverName);
                intent.putExtra("Application_Pool", FileName);
                intent.putExtra("Org_Application_Pool", orgFileName);
                intent.putExtra("ServerInfo", ServerInfo.toString());
                intent.putExtra("MonitorType", monitorType);
                intent.putExtra("ServiceSeqId", serviceSeqId);
                intent.putExtra("isModify", isModify);
                intent.putExtra("firstTime", firstTime);
                intent.putExtra("isCreateMode", isCreateMode);
                ArrayList<String> IDSet = new ArrayList<String>();

                for (int j = 0; j < TemplateScheduleIdSet.length(); j++) {
                    IDSet.add(String.valueOf(TemplateScheduleIdSet.getInt(j)));
                }
                intent.putExtra("TemplateIDs", IDSet);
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
            // The caller's request code decides which onActivityResult branch handles the reply;
            // REQUEST_SELECT_SKILL_DETAIL reaches the skill branch.
            startActivityForResult(intent, request);
        }
    }

    @Override
    public void onSaveEvent() {
        // Saves only when loading finished, the role is not reader, and the page differs from its
        // snapshot or is new. For example, opening an existing item and saving with no edits takes
        // the discard branch below and returns RESULT_CANCELED.
        if (loadFinish && !blReadMode && (!equalPageInfo() || isCreateMode)) {
            if (RequirementValidation()) {
                // The menu is disabled for the whole save. The server path re-enables it when the
                // request ends, and the create-mode path finishes the Activity directly.
                setMenuClickEnable(false);
                final String FileName = edt_messagequeue_type.getText().toString().replace(".", "");
                _iismgmtCofigModel model = new _iismgmtCofigModel();
                // Starting from the working copy keeps fields this form does not show, such as
                // ServiceSeqId, MonitorEnable, AutoStart and ServerIP. A new model supplies their
                // defaults when no copy is found.
                if(orgFileName != null && !orgFileName.equals(""))
                {
                    String tmpConfig = read(serverName + orgFileName, monitorType);
                    if (!tmpConfig.equals("")) {
                        model = gson.fromJson(tmpConfig,
                                _iismgmtCofigModel.class);
                    }
                }
                model.setServerName(serverName);
                model.setDisplayServiceName(edt_display_name.getText().toString());
                model.setMessageQueueType(edt_messagequeue_type.getText().toString().equals("MSMQ") ? "01" : edt_messagequeue_type.getText().toString().equals("RabbitMQ")?"02" :"03");
                model.setMessageQueuePort(edt_port.getText().toString());
                model.setMessageQueueNode(edt_node.getText().toString().equals(_mContext.getString(R.string.msmq_option_node_all)) ? "All" : edt_node.getText().toString());
                model.setMessageQueueItem(
                        (edt_item.getText().toString().equals(_mContext.getString(R.string.msmq_option_isconnect))) ? "isconnected" :
                                (edt_item.getText().toString().equals(_mContext.getString(R.string.msmq_option_messages_total_size))) ? "totalmessagesize" :
                                        (edt_item.getText().toString().equals(_mContext.getString(R.string.msmq_option_journal_total_size))) ? "totaljournalsize" :
                                                (edt_item.getText().toString().equals(_mContext.getString(R.string.msmq_option_messages_queue_size))) ? "queuemessagesize" :
                                                        (edt_item.getText().toString().equals(_mContext.getString(R.string.msmq_option_journal_queue_size))) ? "queuejournalsize" :
                                                                (edt_item.getText().toString().equals(_mContext.getString(R.string.msmq_option_messages_queue_count))) ? "messagecount" :
                                                                        (edt_item.getText().toString().equals(_mContext.getString(R.string.msmq_option_rabbitmq_node_count))) ? "numberofnodes" :
                                                                                (edt_item.getText().toString().equals(_mContext.getString(R.string.msmq_option_rabbitmq_node_state))) ? "nodestate" :
                                                                                        (edt_item.getText().toString().equals(_mContext.getString(R.string.msmq_option_rabbitmq_memory_limit))) ? "memorylimit" :
                                                                                                (edt_item.getText().toString().equals(_mContext.getString(R.string.msmq_option_rabbitmq_diske_free))) ? "diskfreelimit" :
                                                                                                        (edt_item.getText().toString().equals(_mContext.getString(R.string.msmq_option_rabbitmq_queue_state))) ? "queuestate" :
                                                                                                                (edt_item.getText().toString().equals(_mContext.getString(R.string.msmq_option_rabbitmq_queue_count))) ? "queuemessage" :
                                                                                                                        (edt_item.getText().toString().equals(_mContext.getString(R.string.msmq_option_rabbitmq_consumer_count))) ? "queueconsumer" :
                                                                                                                                (edt_item.getText().toString().equals(_mContext.getString(R.string.msmq_option_emq_node_count))) ? "numberofnodese" :
                                                                                                                                        (edt_item.getText().toString().equals(_mContext.getString(R.string.msmq_option_emq_node_state))) ? "nodestatee" : ""
                );
                model.setMessageQueuevHost(edt_vHost.getText().toString().equals(_mContext.getString(R.string.msmq_option_node_all)) ? "All" : edt_vHost.getText().toString());
                model.setMessageQueueName(edt_queue.getText().toString().equals(_mContext.getString(R.string.msmq_option_node_all)) ? "All" : edt_queue.getText().toString());
                model.setMessageQueueThreshold(edt_threshold.getText().toString());
                // Unlike changePage, save also records the apply switch as "Y" or "N", together
                // with the other form values, in the working copy written just below.
                model.setApplyServerSetting(((Switch) findViewById(R.id.swh_applyhost_monitorseting).findViewById(R.id.swh_active)).isChecked() ? "Y" : "N");

                // The copy is written under the type-based suffix, and this is the file the
                // server-success branch deletes by the same serverName+FileName+monitorType name.
                save(model, "", serverName + FileName, monitorType);
                final _ServiceInfosModel serviceInfosModel = new _ServiceInfosModel();
                // ServerIP comes from ServerInfo's "ServerName" key; a missing key is only logged,
                // leaving that field unset.
                try {
                    serviceInfosModel.setServerIP(ServerInfo.getString("ServerName"));
                } catch (JSONException e) {
                    CommonFunction.putWarnLog(e);
                }
                serviceInfosModel.setMessageQueueType(model.getMessageQueueType());
                serviceInfosModel.setMessageQueuePort(model.getMessageQueuePort());
                serviceInfosModel.setMessageQueueItem(model.getMessageQueueItem());
                serviceInfosModel.setMessageQueueName(model.getMessageQueueName());
                serviceInfosModel.setMessageQueuevHost(model.getMessageQueuevHost());
                serviceInfosModel.setMessageQueueNode(model.getMessageQueueNode());
                serviceInfosModel.setMessageQueueThreshold(model.getMessageQueueThreshold());

                // Id, monitor-enable and autostart flags come from the working copy, so a lost
                // copy would send the new-model defaults.
                serviceInfosModel.setServiceSeqId(model.getServiceSeqId());
                serviceInfosModel.setEnableMonitor(model.getMonitorEnable());
                serviceInfosModel.setServiceType(String.valueOf(monitorType));
                serviceInfosModel.setAutoStart(model.getAutoStart());
                // serverName must be a decimal integer string here; Integer.parseInt throws
                // NumberFormatException for anything else, and nothing in this method catches it.
                serviceInfosModel.setServerSeqId(Integer.parseInt(serverName));
                serviceInfosModel.setDisplayServiceName(model.getDisplayServiceName());
                serviceInfosModel.setApplyServerSetting(model.getApplyServerSetting());
                onSaveEvent_RPA(serviceInfosModel);
                ArrayList<String> IDSet = new ArrayList<String>();

                // Ids are sent as strings, for example [3,7] becomes ["3","7"]; an entry that is
                // not an int is skipped after its stack trace is printed.
                for (int j = 0; j < TemplateScheduleIdSet.length(); j++) {
                    try {
                        IDSet.add(String.valueOf(TemplateScheduleIdSet.getInt(j)));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                }
                serviceInfosModel.setTemplateScheduleIdSet(IDSet);
                if (!isCreateMode) {
                    // The payload is serialized on the UI thread before the worker starts, so
                    // later changes to the form do not reach the request.
                    final String jsonData = gson.toJson(serviceInfosModel);
                    showProcess(_mContext.getString(R.string.title_footer_message_savedata));
                    Start(new Thread(new Runnable() {
                        @Override
                        public void run() {
                            boolean saved = false;
                            try {
                                JSONObject object = onCallAPIProcess(ICommonFunction.httpType.Put, "ServiceInfos/" + serviceSeqId, new JSONObject(jsonData));
                                // A non-null reply without "Error" counts as success: the working
                                // file is deleted with Context.deleteFile, and the finish is
                                // posted to the UI thread.
                                if (object!=null && !object.has("Error")) {
                                    saved = true;
                                    deleteFile(serverName + FileName + monitorType + ".txt");
                                    _mHandler.post(new Runnable() {
                                        @Override
                                        public void run() {
                                            // RESULT_SAVED tells the caller an existing service
                                            // was updated.
                                            setResult(RESULT_SAVED);
                                            finish();
                                        }
                                    });
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            // hideProcess and the menu re-enable run whatever the outcome; the
                            // failure notice is posted only when the request threw or the reply
                            // was null or held "Error".
                            hideProcess();
                            if (!saved) {
                                _mHandler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        showNoticeDialog(_mContext.getString(R.string.app_name), _mContext.getString(R.string.field_setting_fail));
                                    }
                                });
                            }
                            setMenuClickEnable(true);
                        }
                    }));
                } else {
                    // A new item has no server record to resolve ids against, so the full template
                    // models are sent back as well; entries that fail to read are skipped.
                    ArrayList<_ScheduleTemplateModel> modelTemplates = new ArrayList<_ScheduleTemplateModel>();
                    for (int i = 0; i < TemplateScheduleModelSet.length(); i++) {
                        try {
                            modelTemplates.add(gson.fromJson(TemplateScheduleModelSet.getString(i), _ScheduleTemplateModel.class));
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    }
                    serviceInfosModel.setTemplateScheduleModelSet(modelTemplates);
                    if (model.getDisplayServiceName().equals("")) {
                        serviceInfosModel.setDisplayServiceName(model.getServerIP() + ((model.getMessageQueueType().equals("01")) ? "_MSMQ" : (model.getMessageQueueType().equals("02")) ? "_RabbitMQ" : "_EMQ"));
                    } else {
                        serviceInfosModel.setDisplayServiceName(model.getDisplayServiceName());
                    }
                    // The caller gets the whole model as JSON under "ServiceInfo". Nothing is sent
                    // to the server in this branch.
                    Intent intent = new Intent();
                    intent.putExtra("ServiceInfo", gson.toJson(serviceInfosModel));
                    intent.putExtra("ServicePosition", ServicePosition);
                    // ServicePosition lets the caller replace the entry it
                    // opened, or append when the value is -1.
                    setResult(RESULT_OK, intent);
                    finish();
                }
            }
        } else {
            String FileName = edt_messagequeue_type.getText().toString().replace(".", "");
            // Leaving with nothing to save still deletes the working file built from the current
            // type label, then returns RESULT_CANCELED.
            deleteFile(serverName + FileName + monitorType + ".txt");
            setResult(RESULT_CANCELED);
            finish();
        }
    }

    /**
     * Leaving through the alert discards the working file and returns RESULT_ERROR.
     */
    @Override
    protected void resumeActionAfterAlert() {
        // The file name uses the current type label, so it matches the copy written by changePage
        // or onSaveEvent for that label.
        String FileName = edt_messagequeue_type.getText().toString().replace(".", "");
        deleteFile(serverName + FileName + monitorType + ".txt");
        setResult(RESULT_ERROR);
        finish();
    }

    /**
     * Only opens the confirmation. The deletion itself runs in showSimpleDialogResult when that
     * callback gets the menu_title_delete id.
     */
    @Override
    public void onDeleteEvent() {
        try {
            showSimpleDialog(R.string.menu_title_delete, R.string.alert_confirmcancel_message);
        } catch (Exception e) {
            showErrorDialog("Error", _mContext.getString(R.string.alert_setdataerror), 902);
            return;
        }
    }

    /**
     * Adds nothing to the superclass; cancelling the delete dialog leaves the item and the working
     * file unchanged.
     */
    @Override
    protected void onCancelDialog(int titleId) {
        super.onCancelDialog(titleId);
    }

    @Override
    protected void showSimpleDialogResult(int commandID) {
        // Only the delete confirmation is handled here; other command ids fall through with no
        // effect.
        if (commandID == R.string.menu_title_delete) {
            try {
                // The working file is removed once the user confirms.
                String FileName = edt_messagequeue_type.getText().toString().replace(".", "");
                deleteFile(serverName + FileName + monitorType + ".txt");
            } catch (Exception e) {
            }
            // An existing item is deleted with DELETE ServiceInfos/{serviceSeqId} on a worker
            // thread, and success is judged the same way as in save: a non-null reply without
            // "Error".
            if (!isCreateMode) {
                showProcess(_mContext.getString(R.string.title_footer_message_deletedata));
                Start(new Thread(new Runnable() {
                    @Override
                    public void run() {
                        boolean deleted = false;
                        try {
                            JSONObject object = onCallAPIProcess(ICommonFunction.httpType.Delete, "ServiceInfos/" + serviceSeqId, null);
                            if (object!=null && !object.has("Error")) {
                                deleted = true;
                                _mHandler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        // RESULT_DELETE tells the caller the service was deleted.
                                        setResult(RESULT_DELETE);
                                        finish();
                                    }
                                });
                            }
                        } catch (JSONException e) {
                            CommonFunction.putWarnLog(e);
                        }
                        // The progress indicator is hidden in every case, and the failure notice
                        // is posted only when the delete did not succeed.
                        hideProcess();
                        if (!deleted) {
                            _mHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    showNoticeDialog(_mContext.getString(R.string.app_name), _mContext.getString(R.string.field_setting_fail));
                                }
                            });
                        }
                    }
                }));
            } else {
                // A new item exists only in the caller's list, so the caller gets its position
                // under "DeleteServicePosition", which is -1 when none was passed in.
                Intent intent = new Intent();
                intent.putExtra("DeleteServicePosition", ServicePosition);
                setResult(RESULT_DELETE, intent);
                finish();
            }
        }
    }

    /**
     * Fills the last-check views, the display name and the RPA values from the given JSON. Each
     * getString throws JSONException for an absent key, stopping the fill at that key, and
     * LastResponseTime is read as a string.
     */
    @Override
    public void onCovertData(JSONObject jsonObject) throws JSONException {
        txt_last_checktime.setText(jsonObject.getString("LastCheckTime"));
        txt_last_excute_staus.setText(jsonObject.getString("LastExcuteStatus"));
        txt_last_staus.setText(jsonObject.getString("LastStatus"));
        txt_last_responsetime.setText(jsonObject.getString("LastResponseTime"));
        txt_last_message.setText(jsonObject.getString("LastMessage"));
        edt_display_name.setText(jsonObject.getString("DisplayServiceName"));
        onCovertData_RPA(jsonObject);
    }

    /**
     * Type and item are always required. Node, vHost, queue and threshold are required only while
     * their rows are visible, and the fill code hides a row whenever its stored value is empty.
     * Each field gets its error set or cleared, so stale errors disappear on the next check.
     */
    protected boolean RequirementValidation() {
        boolean checkResult = true;
        View focusView = null;
        if (edt_messagequeue_type.getText().toString().equals("")) {
            edt_messagequeue_type.setError(_mContext.getString(R.string.title_messagequeue_mqtype) + _mContext.getString(R.string.validate_notnull_notempty));
            focusView = edt_messagequeue_type;
            checkResult = false;
        } else {
            edt_messagequeue_type.setError(null);
        }
        if (edt_item.getText().toString().equals("")) {
            edt_item.setError(_mContext.getString(R.string.title_messagequeue_item) + _mContext.getString(R.string.validate_notnull_notempty));
            // focusView keeps the first failing field in check order. For example, with the item
            // and queue both empty, both show errors and focus goes to the item.
            focusView = (focusView == null) ? edt_item : focusView;
            checkResult = false;
        } else {
            edt_item.setError(null);
        }
        if (findViewById(R.id.messagequeue_mqnode).getVisibility() == View.VISIBLE) {
            if (edt_node.getText().toString().equals("")) {
                edt_node.setError(_mContext.getString(R.string.title_messagequeue_node) + _mContext.getString(R.string.validate_notnull_notempty));
                focusView = (focusView == null) ? edt_node : focusView;
                checkResult = false;
            } else {
                edt_node.setError(null);
            }
        }
        if (findViewById(R.id.messagequeue_mqvhost).getVisibility() == View.VISIBLE) {
            if (edt_vHost.getText().toString().equals("")) {
                edt_vHost.setError(_mContext.getString(R.string.title_messagequeue_vhost) + _mContext.getString(R.string.validate_notnull_notempty));
                focusView = (focusView == null) ? edt_vHost : focusView;
                checkResult = false;
            } else {
                edt_vHost.setError(null);
            }
        }
        if (findViewById(R.id.messagequeue_mqqueue).getVisibility() == View.VISIBLE) {
            if (edt_queue.getText().toString().equals("")) {
                edt_queue.setError(_mContext.getString(R.string.title_messagequeue_queue) + _mContext.getString(R.string.validate_notnull_notempty));
                focusView = (focusView == null) ? edt_queue : focusView;
                checkResult = false;
            } else {
                edt_queue.setError(null);
            }
        }
        // Visibility is tested on the monitor-panel threshold row, not on the edit row; both rows
        // are hidden together when the loaded threshold is empty.
        if (findViewById(R.id.monitor_messagequeue_threshold).getVisibility() == View.VISIBLE) {
            if (edt_threshold.getText().toString().equals("")) {
                edt_threshold.setError(_mContext.getString(R.string.title_messagequeue_threshold) + _mContext.getString(R.string.validate_notnull_notempty));
                focusView = (focusView == null) ? edt_threshold : focusView;
                checkResult = false;
            } else {
                edt_threshold.setError(null);
            }
        }
        if (focusView != null) {           // Set focus to err component.
            focusView.requestFocusFromTouch();
        }
        return checkResult;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only RESULT_OK replies that carry data are handled; a cancelled sub-page leaves the
        // screen and both template sets as they were.
        if (resultCode == RESULT_OK && data != null) {
            switch (requestCode) {
                case 13:
                    // The reply replaces both template sets and the displayed names together. For
                    // example, two strings with ids 3 and 7 named "Daily" and "Weekend" give [3,7]
                    // and "Daily,Weekend". Strings that fail to parse are skipped.
                    if (data.hasExtra("TemplateScheduleStringArray")) {
                        TemplateScheduleIdSet = new JSONArray();
                        TemplateScheduleModelSet = new JSONArray();
                        String[] TemplateStrings = data.getStringArrayExtra("TemplateScheduleStringArray");
                        String TemplatesName = "";
                        for (int i = 0; i < TemplateStrings.length; i++) {
                            try {
                                JSONObject obj = new JSONObject(TemplateStrings[i]);
                                TemplateScheduleModelSet.put(obj);
                                TemplateScheduleIdSet.put(obj.getInt("TemplateScheduleId"));
                                if (!TemplatesName.equals("")) {
                                    TemplatesName += ",";
                                }
                                TemplatesName += obj.getString("TemplateScheduleName");
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }

                        }
                        txt_schedule_template.setText(TemplatesName);
                    }
                    break;
                case REQUEST_SELECT_SKILL_DETAIL:
                    // A reply counts only when it has "robot_id". ServiceInfo is updated in every
                    // mode, so a create-mode refill from it keeps the chosen skill.
                    if(data.hasExtra("robot_id")){
                        txt_skill.setText(data.getStringExtra("robot_skill_name"));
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
            // Create mode refills the whole screen from ServiceInfo, which changePage updated
            // before opening the sub-page. Edit mode keeps the views as they are, so the template
            // names and skill set above stay on screen.
            if (isCreateMode) {
                onShowContent();
            }
        }
    }

}
