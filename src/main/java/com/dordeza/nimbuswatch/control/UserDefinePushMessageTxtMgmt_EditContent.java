/*
 * Drives the edit screen for a TXT push-message monitor, service type 36, on one server. onCreate
 * reads the server and service JSON from the intent. onShowContent then fills the form, either
 * from a GET of the service (edit and view) or from the passed-in ServiceInfo (create), and stores
 * the merged config through save under a key made of the server id and folder path. Sub-screens
 * for schedule templates and RPA skills open through changePage, which first writes the form into
 * that stored config and, in create mode, into ServiceInfo, so onActivityResult can redraw after
 * the return. onSaveEvent merges the stored config with the form and either PUTs it or hands it
 * back to the caller. The RPA switch listener is a shared field that is detached whenever the code
 * sets the switch itself.
 */
package com.dordeza.nimbuswatch.control;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Handler;
import android.text.InputFilter;
import android.view.Menu;
import android.view.MenuItem;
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
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Edit screen for a user-defined push-message TXT monitor, in three modes. Create mode returns the
 * built service to the caller without any API call. Edit mode loads with GET and saves with PUT.
 * View mode only displays. Result codes: 1 updated, RESULT_DELETE deleted, RESULT_ERROR after alert, RESULT_OK for a
 * created entry, RESULT_CANCELED when nothing is sent.
 */
public class UserDefinePushMessageTxtMgmt_EditContent extends _editEventMenu implements IContentEditEvent {

    /**
     * Service JSON from the ServiceInfo extra, or null when that extra is absent. In create mode
     * it also carries the form's current values, written by changePage and onActivityResult, so
     * onShowContent can redraw them after a sub-screen returns.
     */
    JSONObject ServiceInfo;
    private boolean isCreateMode;
    /**
     * Never changed here; it is only forwarded to sub-screens as the isModify extra.
     */
    private boolean isModify = true;
    private boolean isViewMode;
    /**
     * Service type for this monitor. It is sent as ServiceType, forwarded as MonitorType and
     * appended to the cache file name. For example, server "7", folder "logs" and type 36 give
     * "7logs36.txt" when that file is deleted after saving.
     */
    private int monitorType = 36;
    /**
     * Forwarded unchanged as the firstTime extra; nothing here sets it.
     */
    private boolean firstTime = false;
    /**
     * Set only after the form has been filled. While it is false, onSaveEvent treats save as
     * cancel, and create-mode redraws use it to take the page snapshot only once.
     */
    private boolean loadFinish = false;
    /**
     * Set when the loaded role type is "reader". It makes onSaveEvent cancel instead of sending,
     * and it hides the delete buttons on filter rows.
     */
    private boolean blReadMode = false;
    /**
     * Folder-path part of the key under which the latest config was saved. It starts as the
     * Application_Pool extra and moves to the current folder path whenever changePage saves, so
     * later reads still find the config after the path was edited.
     */
    private String orgFileName;
    /**
     * Holds the ServerSeqId extra and prefixes every cache key. It must be numeric text, because
     * onSaveEvent passes it to Integer.parseInt.
     */
    private String serverName;
    /**
     * Service id from the ServiceSeqId extra, -1 when absent; used in the GET, PUT and DELETE
     * paths.
     */
    private int serviceSeqId;
    /**
     * Row holding the RPA switch and skill label. Its click listener opens the skill picker only
     * while RPA is on.
     */
    View configurepanel_campid;
    View configurepanel_keywords;
    /**
     * Caller's list index for this service, -1 when not passed. It is returned with the create
     * result and the create-mode delete result.
     */
    private int ServicePosition = -1;
    private JSONObject ServerInfo;
    /**
     * Schedule templates as JSON objects. The template row shows their TemplateScheduleName values
     * joined with commas, and create mode returns them as the service's template models.
     */
    private JSONArray TemplateScheduleModelSet;
    /**
     * Template ids sent as TemplateScheduleIdSet on save and forwarded as TemplateIDs strings. It
     * is rebuilt together with TemplateScheduleModelSet whenever templates load, arrive in create
     * mode or come back from the picker.
     */
    private JSONArray TemplateScheduleIdSet;

    EditText edt_folder_path;
    EditText edt_display_name;
    Switch swh_contain_subfolder;

    TextView txt_schedule_template;
    TextView txt_service_name;
    TextView txt_service_folder_path;
    TextView txt_last_checktime;
    TextView txt_last_excute_staus;
    TextView txt_last_staus;
    TextView txt_last_responsetime;
    TextView txt_last_message;

    Switch switch_enablerpa;
    /**
     * Filter conditions by ID; its values become the FileTimeFilterCondition array on save.
     * Filters added on this screen have keys of zero or below, so positive keys are the ones not
     * added here.
     */
    private HashMap<Integer, JSONObject> FilterDataMap;
    /**
     * Positive filter IDs removed through a row's delete button.
     */
    private ArrayList<Integer> DeleteFilterIDList;
    /**
     * Robot and skill ids, either loaded with the service or picked in the skill screen. They stay
     * empty until then and are sent as they are on save.
     */
    String RobotId = "";
    String RobotName = "";
    String SkillId = "";
    EditText txt_keywords;
    TextView txt_skill;

    /**
     * Handles user toggles of the RPA switch. It is set to null before every setChecked made by
     * the code and reattached afterwards, so loading data or reverting a failed toggle never runs
     * it.
     */
    CompoundButton.OnCheckedChangeListener onCheckedChangeRPAListener;
    /**
     * Opens the skill picker; attached to the RPA row only while RPA is on.
     */
    View.OnClickListener onCheckedRPAListener;

    /**
     * Reads all intent data before building the view. ServerInfo must be present as JSON text,
     * while ServiceInfo and ServicePosition are optional. Any JSONException ends the parse early
     * and is logged, keeping what was assigned before it; one example is a create-mode ServiceInfo
     * without a TemplateScheduleModelSet array.
     */
    @Override
    protected void onCreate() {
        setContentView(R.layout.content_userdefinepushmessagetxt_editpanel);
        // Created on the main thread, so worker threads post their view updates through it.
        _mHandler = new Handler();
        // Start empty for each screen; filters are added only by REQUEST_ADD_FILTER results.
        FilterDataMap = new HashMap<Integer, JSONObject>();
        DeleteFilterIDList = new ArrayList<Integer>();
        isViewMode = getIntent().getBooleanExtra("isViewMode", false);
        isCreateMode = getIntent().getBooleanExtra("isCreateMode", false);
        try {
            ServerInfo = new JSONObject(getIntent().getStringExtra("ServerInfo"));
            if (getIntent().hasExtra("ServiceInfo")){
                ServiceInfo = new JSONObject(getIntent().getStringExtra("ServiceInfo"));
                ServicePosition = getIntent().getIntExtra("ServicePosition", -1);
            }
            // Server-level template defaults; a service's own templates replace them later when
            // present.
            if(!ServerInfo.isNull("TemplateScheduleModelSet"))
                TemplateScheduleModelSet = ServerInfo.getJSONArray("TemplateScheduleModelSet");
            if(!ServerInfo.isNull("TemplateScheduleIdSet"))
                TemplateScheduleIdSet = ServerInfo.getJSONArray("TemplateScheduleIdSet");

            // In create mode, templates already chosen for the new service override the server
            // defaults, and the id array is rebuilt from them so both arrays match; an empty array
            // keeps the defaults. For example, models with ids 4 and 9 give TemplateScheduleIdSet
            // [4,9].
            if (isCreateMode){
                JSONArray tmpTransferTimeModelSet = ServiceInfo.getJSONArray("TemplateScheduleModelSet");
                if(tmpTransferTimeModelSet != null && tmpTransferTimeModelSet.length() != 0){
                    TemplateScheduleModelSet = tmpTransferTimeModelSet;
                    TemplateScheduleIdSet = new JSONArray();
                    for(int i = 0; i < tmpTransferTimeModelSet.length(); i++){
                        TemplateScheduleIdSet.put(tmpTransferTimeModelSet.getJSONObject(i).getInt("TemplateScheduleId"));
                    }
                }
            }

        } catch (JSONException e) {
            CommonFunction.putWarnLog(e);
        }

        // Seeds the cache key used to find a config saved on an earlier visit. getExtras() is
        // dereferenced directly, so the intent must carry extras.
        orgFileName = getIntent().getExtras().getString("Application_Pool");

        // Only the view of an existing service takes its display name as the screen title.
        if (!isCreateMode && isViewMode){
            if (ServiceInfo != null && ServiceInfo.has("DisplayServiceName")){
                try {
                    setTitle(ServiceInfo.getString("DisplayServiceName"));
                } catch (JSONException e) {
                    CommonFunction.putWarnLog(e);
                }
            }
        }

        // onShowContent needs the fields parsed above, so it runs last.
        this.onShowDirection();
        this.onShowContent();
    }

    /**
     * View mode hides the delete action; in other modes the menu built by the base class is kept
     * as it is.
     */
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);
        if (isViewMode) {
            MenuItem menuitem = menu.findItem(R.id.action_content_delete);
            if (menuitem != null)
                menuitem.setVisible(false);
        }
        return true;
    }

    /**
     * Only forwards to the superclass; neither orientation changes the layout.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {

        } else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {

        }
    }

    /**
     * Labels the RPA rows, binds the RPA views and builds both listeners, but attaches neither of
     * them. onShowContent attaches them after the data is applied, so the first setChecked is not
     * taken for a user toggle. The whole RPA section is visible only when the stored value read
     * under "RPAEnable" with 103 contains "Y".
     */
    public void onShowContent_RPA() {

        ((TextView) findViewById(R.id.configurepanel_rpaenable).findViewById(R.id.txt_field)).setText(_mContext.getString(R.string.field_setting_rpaevent));
        ((TextView) findViewById(R.id.configurepanel_rpaenable).findViewById(R.id.txt_field2)).setText(_mContext.getString(R.string.field_setting_skill));
        ((TextView) findViewById(R.id.configurepanel_keywords).findViewById(R.id.txt_field)).setText(_mContext.getString(R.string.field_setting_keywords));


        configurepanel_campid = findViewById(R.id.configurepanel_rpaenable);
        configurepanel_keywords = findViewById(R.id.configurepanel_keywords);
        switch_enablerpa = (Switch) configurepanel_campid.findViewById(R.id.swh_active);
        onCheckedRPAListener = new View.OnClickListener() {

            @Override
            public void onClick(View view) {


                // REQUEST_SELECT_SKILL_DETAIL is handled by the robot_id branch in onActivityResult.
                changePage(RPADetailContent_SelectList.class, REQUEST_SELECT_SKILL_DETAIL);

            }
        };

        txt_keywords = (EditText) configurepanel_keywords.findViewById(R.id.edt_value);
        txt_skill = (TextView) configurepanel_campid.findViewById(R.id.txt_value);
        if (cf.read(_mContext, "RPAEnable", 103).contains("Y")){
            findViewById(R.id.other_setting_content2).setVisibility(View.VISIBLE);
        }else {
            findViewById(R.id.other_setting_content2).setVisibility(View.GONE);
        }

        // When the switch is turned on while RPA is not yet enabled for the account, a confirm
        // dialog opens first: OK enables RPA through a PUT to users/<UserSeqId> carrying the whole
        // login model, and Cancel puts the switch back. Turning it off hides the skill label,
        // keywords row and second field, and removes the row's click listener.
        onCheckedChangeRPAListener = new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(final CompoundButton buttonView, final boolean isChecked) {
                // All of this work touches views, so it is posted back to the UI thread.
                Start(new Thread(new Runnable() {
                    @Override
                    public void run() {
                        _mHandler.post(new Runnable() {

                            @Override
                            public void run() {
                                if (isChecked){
                                    // The account's flag, not the service's, decides whether the
                                    // confirm dialog is needed.
                                    if (getLoginModel().getRPAEnable().equals("N")){
                                        showSimpleDialog(R.string.field_setting_enablerpa, R.string.field_setting_enablerpa_desc, new _dialogCommonFunction.dialogSimpleCallback() {

                                            @Override
                                            public void onOkClick() {
                                                {
                                                    showProcess(_mContext.getString(R.string.title_footer_message_savedata));

                                                    // The switch is disabled and detached during the
                                                    // request, so further taps cannot start a second
                                                    // PUT.
                                                    buttonView.setEnabled(false);
                                                    buttonView.setOnCheckedChangeListener(null);
                                                    Start(new Thread(new Runnable() {
                                                        @Override
                                                        public void run() {
                                                            final _loginModel loginModel = getLoginModel();
                                                            try {

                                                                // The flag is set before serializing, so the PUT
                                                                // body carries RPAEnable "Y".
                                                                loginModel.setRPAEnable("Y");
                                                                loginModel.setCAMPID(loginModel.getCAMPID());
                                                                JSONObject jsonAPIResponse = onCallAPIProcess(ICommonFunction.httpType.Put, "users/" + loginModel.getUserSeqId(), new JSONObject(ICommonValues.gson.toJson(loginModel)) );

                                                                // A null response or one with an "Error" key counts
                                                                // as failure. The switch returns to its previous
                                                                // state without running the listener, is enabled
                                                                // again, and a notice is shown.
                                                                if (jsonAPIResponse == null || jsonAPIResponse.has("Error")) {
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
                                                                }else {
                                                                    // On success the updated login model is stored, and
                                                                    // the skill UI appears exactly as in the
                                                                    // already-enabled branch.
                                                                    try {
                                                                        loginModel.setRPAEnable("Y");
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
                                                                    } catch (Exception e) {
                                                                        CommonFunction.putWarnLog(e);
                                                                    }

                                                                }
                                                                // Reached after both outcomes of a completed call,
                                                                // so the progress indicator is taken down either
                                                                // way.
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
                                                // Cancel puts the switch back without running this
                                                // handler again.
                                                buttonView.setOnCheckedChangeListener(null);
                                                buttonView.setChecked(!isChecked);
                                                buttonView.setOnCheckedChangeListener(onCheckedChangeRPAListener);}
                                        });
                                    }else {
                                        // RPA is already enabled for the account, so the skill
                                        // fields are shown and the row can open the picker.
                                        txt_skill.setVisibility(View.VISIBLE);
                                        configurepanel_keywords.setVisibility(View.VISIBLE);
                                        configurepanel_campid.findViewById(R.id.txt_field2).setVisibility(View.VISIBLE);
                                        findViewById(R.id.configurepanel_rpaenable).setOnClickListener(onCheckedRPAListener);
                                    }
                                }else {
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
     * Copies the RPA state into the outgoing service model. The skill name and keywords come from
     * the visible text, the ids from the fields.
     */
    public void onSaveEvent_RPA(_ServiceInfosModel serviceInfosModel) {
        serviceInfosModel.setEnableRPA(switch_enablerpa.isChecked() ? "Y" : "N");
        serviceInfosModel.setRobotId(RobotId);
        serviceInfosModel.setRobotName(RobotName);
        serviceInfosModel.setSkillId(SkillId);
        serviceInfosModel.setSkillName(txt_skill.getText().toString());
        serviceInfosModel.setSkillkeywords(txt_keywords.getText().toString());
    }

    /**
     * Fills the RPA views from a JSON object. A missing key throws JSONException to the caller,
     * and the views set before it keep their new values.
     */
    public void onCovertData_RPA(JSONObject content) throws JSONException {
        txt_skill.setText(content.getString("SkillName"));
        txt_keywords.setText(content.getString("Skillkeywords"));
        RobotId = content.getString("RobotId");
        RobotName = content.getString("RobotName");
        SkillId = content.getString("SkillId");
    }

    /**
     * The same copy as onSaveEvent_RPA, into the config model that is stored before a sub-screen
     * opens.
     */
    protected void changePage_RPA(_iismgmtCofigModel _iismgmtCofigModel) {
        _iismgmtCofigModel.setSkillId(SkillId);
        _iismgmtCofigModel.setSkillName(txt_skill.getText().toString());
        _iismgmtCofigModel.setSkillkeywords(txt_keywords.getText().toString());
        _iismgmtCofigModel.setRobotId(RobotId);
        _iismgmtCofigModel.setRobotName(RobotName);
        _iismgmtCofigModel.setEnableRPA(switch_enablerpa.isChecked() ? "Y" : "N");
    }

    /**
     * Builds the form in three steps: section visibility by mode and static labels, then view
     * binding and listeners, then data. Edit and view fetch the service on a worker thread and
     * fill the form on the UI thread, while create fills it at once from ServiceInfo. Create mode
     * runs this method again after every sub-screen result, so it must work on repeated calls.
     */
    @Override
    public void onShowContent() {
        // View mode shows only the read-only monitor summary. Edit and create hide the last-check
        // block, and create also hides the last-modified info, since nothing is stored on the
        // server yet.
        if (isViewMode) {
            findViewById(R.id.setting_content).setVisibility(View.GONE);
            findViewById(R.id.other_setting_content).setVisibility(View.GONE);

            findViewById(R.id.monitor_content).setVisibility(View.VISIBLE);

            ((TextView) findViewById(R.id.monitor_content_title).findViewById(R.id.txt_title)).setText(R.string.title_monitorlist);
            ((TextView) findViewById(R.id.service_name).findViewById(R.id.txt_field)).setText(R.string.title_service_name);
            ((TextView) findViewById(R.id.service_folder_path).findViewById(R.id.txt_field)).setText(R.string.field_folder_path);
        }else {
            findViewById(R.id.last_info_content).setVisibility(View.GONE);
            if (isCreateMode) {
                findViewById(R.id.last_modify).setVisibility(View.GONE);
            }else {
                findViewById(R.id.last_modify).setVisibility(View.VISIBLE);
            }
        }
        // The template row shows the joined names in its field label, so its value view is hidden.
        findViewById(R.id.lnl_schedule_template).findViewById(R.id.txt_value).setVisibility(View.GONE);

        ((TextView) findViewById(R.id.websitemgmt_last_check_info)
                .findViewById(R.id.txt_title)).setText(R.string.field_title_last_check_info);

        ((TextView) findViewById(R.id.hint_websitemgmt_last_check_info)
                .findViewById(R.id.txt_hint)).setText(_mContext.getString(R.string.hint_last_check_info));
        ((TextView) findViewById(R.id.websitemgmt_last_checktime)
                .findViewById(R.id.txt_field)).setText(_mContext.getString(R.string.field_title_last_check_time));
        ((TextView) findViewById(R.id.websitemgmt_last_excute_status)
                .findViewById(R.id.txt_field)).setText(_mContext.getString(R.string.field_excute_status));

        ((TextView) findViewById(R.id.websitemgmt_last_status)
                .findViewById(R.id.txt_field)).setText(_mContext.getString(R.string.field_title_last_check_status));

        ((TextView) findViewById(R.id.websitemgmt_last_responsetime)
                .findViewById(R.id.txt_field)).setText(_mContext.getString(R.string.field_title_last_check_response_time));

        ((TextView) findViewById(R.id.websitemgmt_last_message)
                .findViewById(R.id.txt_field)).setText(_mContext.getString(R.string.field_title_last_check_message));

        ((TextView) findViewById(R.id.setting_info)
                .findViewById(R.id.txt_title)).setText(R.string.title_userdefinepushmessagetxtmgmt_monitorlist);
        ((TextView) findViewById(R.id.setting_info)
                .findViewById(R.id.txt_desc)).setText(R.string.title_userdefinepushmessagemgmt_txt_desc);
        ((TextView) findViewById(R.id.setting_info)
                .findViewById(R.id.txt_desc)).setVisibility(View.VISIBLE);

        ((TextView) findViewById(R.id.filetimemgmt_folderpath)
                .findViewById(R.id.txt_field)).setText(_mContext.getString(R.string.field_folder_path));
        ((TextView) findViewById(R.id.lnl_schedule_template)
                .findViewById(R.id.txt_field)).setText(R.string.field_title_scheduletemplate);

        ((TextView) findViewById(R.id.configure_notice_info)
                .findViewById(R.id.txt_title)).setText(_mContext.getString(R.string.field_title_configure_notice_info));

        ((TextView) findViewById(R.id.filetimemgmt_displayname)
                .findViewById(R.id.txt_field)).setText(_mContext.getString(R.string.field_monitor_name));

        ((TextView) findViewById(R.id.filetimemgmt_contain_subfolder)
                .findViewById(R.id.txt_field)).setText(_mContext.getString(R.string.field_contain_subfolders));

        ((TextView) findViewById(R.id.configure_notice_info)
                .findViewById(R.id.txt_title)).setText(_mContext.getString(R.string.field_title_configure_notice_info));

        ((TextView) findViewById(R.id.swh_applyhost_monitorseting)
                .findViewById(R.id.txt_field)).setText(_mContext.getString(R.string.field_server_apply_monitor_settings));

        ((TextView) findViewById(R.id.last_modify_title)
                .findViewById(R.id.txt_title)).setText(R.string.field_title_lastinfo);
        ((TextView) findViewById(R.id.last_modify_user)
                .findViewById(R.id.txt_field)).setText(R.string.field_modify_user);
        ((TextView) findViewById(R.id.last_modify_date)
                .findViewById(R.id.txt_field)).setText(R.string.field_modify_date);

        ((TextView) findViewById(R.id.userdefinepushmessagetxtmgmt_hintt)
                .findViewById(R.id.txt_hint)).setText(R.string.title_userdefinepushmessagemgmt_txt_desc_footer);

        txt_last_checktime = (TextView) findViewById(R.id.websitemgmt_last_checktime).findViewById(R.id.txt_value);
        txt_last_excute_staus = (TextView) findViewById(R.id.websitemgmt_last_excute_status).findViewById(R.id.txt_value);
        txt_last_staus = (TextView) findViewById(R.id.websitemgmt_last_status).findViewById(R.id.txt_value);
        txt_last_responsetime = (TextView) findViewById(R.id.websitemgmt_last_responsetime).findViewById(R.id.txt_value);
        txt_last_message = (TextView) findViewById(R.id.websitemgmt_last_message).findViewById(R.id.txt_value);

        ((LinearLayout) findViewById(R.id.windows_permission_content)).setVisibility(View.GONE);

        edt_folder_path = (EditText) findViewById(R.id.filetimemgmt_folderpath).findViewById(R.id.edt_value);
        edt_display_name = (EditText) findViewById(R.id.filetimemgmt_displayname).findViewById(R.id.edt_value);

        txt_schedule_template = (TextView) findViewById(R.id.lnl_schedule_template).findViewById(R.id.txt_field);
        txt_service_name = (TextView) findViewById(R.id.service_name).findViewById(R.id.txt_value);
        txt_service_folder_path = (TextView) findViewById(R.id.service_folder_path).findViewById(R.id.txt_value);

        swh_contain_subfolder = (Switch) findViewById(R.id.filetimemgmt_contain_subfolder).findViewById(R.id.swh_active);

        edt_folder_path.setHint(R.string.hint_folderpath);
        edt_display_name.setHint(R.string.hint_displayname);
        // Input limits: the folder path takes up to 300 characters, the display name up to 50.
        edt_folder_path.setFilters(new InputFilter[] { new InputFilter.LengthFilter(300) });
        edt_display_name.setFilters(new InputFilter[] { new InputFilter.LengthFilter(50) });

        serverName = getIntent().getExtras().getString("ServerSeqId");

        serviceSeqId = getIntent().getExtras().getInt("ServiceSeqId", -1);

        // Tapping the template row goes through changePage(Class), which stores the form and opens
        // the screen with request code 13.
        if (findViewById(R.id.lnl_schedule_template) != null){
            findViewById(R.id.lnl_schedule_template).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    changePage(ScheduleTemplate_SelectContent.class);
                }
            });
        }

        ((Switch) findViewById(R.id.swh_applyhost_monitorseting).findViewById(R.id.swh_active)).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            // Turning on the host settings hides the monitor's own settings block; the same rule
            // is applied when data loads.
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                findViewById(R.id.lnl_settings_content).setVisibility(isChecked ? View.GONE : View.VISIBLE);
            }
        });
        // Binds the RPA views before any data arrives, because both fill paths below set them.
        onShowContent_RPA();
        if (!isCreateMode) {
            // Progress is shown before the fetch; the UI fill hides it at its end.
            showProcess(_mContext.getString(R.string.title_footer_message_loaddata));

            this.Start(new Thread(new Runnable() {

                @Override
                public void run() {
                    try {
                        // Builds the query from the id. For example, 42 in edit mode gives
                        // ServiceInfos/?ServiceSeqId=42&GetMode=GetSettingDetail, while view mode
                        // leaves GetMode out.
                        final String strMessage = onCallAPIProcess(ICommonFunction.httpType.Get, "ServiceInfos/?ServiceSeqId=" + serviceSeqId + (!isViewMode ? "&GetMode=GetSettingDetail" : ""), null).toString();
                        // A failed load has already hidden the progress and shown the error. The screen
                        // stays unfilled, and Back closes it, as loadFinish stays false.
                        if (new JSONObject(strMessage).has("Error")) return;

                        // Config stored on an earlier visit, read under the original folder-path
                        // key.
                        String tmpConfig = read(serverName + orgFileName, monitorType);

                        // Views may be changed only on the UI thread, so the fill is posted to the
                        // handler.
                        _mHandler.post(new Runnable() {

                            @Override
                            public void run() {
                                // Starts as an empty model. If parsing the first Result entry
                                // fails, the error is logged and the fills below use this empty
                                // model.
                                _iismgmtCofigModel _model = new _iismgmtCofigModel();

                                if (!tmpConfig.equals("") || !strMessage.equals("")) {


                                    JSONArray RetArray = new JSONArray();
                                    try {
                                        // Only the first element of Result is used. The parsed
                                        // config is then stored under the server id plus its own
                                        // folder path.
                                        RetArray = new JSONObject(strMessage).getJSONArray("Result");


                                        _model = ICommonValues.gson.fromJson(RetArray.getJSONObject(0).toString(), _iismgmtCofigModel.class);
                                        save(_model, "", serverName + _model.getFileTimeFolderPath(), monitorType);
                                    } catch (Exception e) {
                                        CommonFunction.putWarnLog(e);
                                    }
                                    txt_last_checktime.setText(_model.getLastCheckTime());
                                    txt_last_excute_staus.setText(_model.getLastExcuteStatus());
                                    txt_last_staus.setText(_model.getLastStatus());
                                    txt_last_responsetime.setText(String.valueOf(_model.getLastResponseTime()));
                                    // In the last message, localhost is replaced with the node IP
                                    // on an internal connection, otherwise with a fixed public
                                    // host path, and the text is then cleaned. The click handler
                                    // receives the same text without cleaning.
                                    txt_last_message.setText(clsCleanString.cleanString(_model.getLastMessage().replace("localhost", cf.isInternal ? cf.getLoginModel().getNodeIP() : "api.monitoring.example/Watch")));
                                    setLastMessageClick(R.id.websitemgmt_last_message, _model.getDisplayServiceName(), _model.getLastMessage().replace("localhost", cf.isInternal ? cf.getLoginModel().getNodeIP() : "api.monitoring.example/Watch"));
                                    edt_folder_path.setText(_model.getFileTimeFolderPath());
                                    // The subfolder flag is stored as text. Boolean.valueOf gives
                                    // true only for "true" in any letter case, so any other value
                                    // leaves the switch off.
                                    swh_contain_subfolder.setChecked(Boolean.valueOf(_model.getFileTimeContainsubfolders()));
                                    edt_display_name.setText(_model.getDisplayServiceName());
                                    ((TextView) findViewById(R.id.last_modify_user).findViewById(R.id.txt_value)).setText(_model.getModifyUser());
                                    ((TextView) findViewById(R.id.last_modify_date).findViewById(R.id.txt_value)).setText(_model.getModifyDate());
                                    _model.getDisplayServiceName();
                                    // The service row shows the server IP, and its path row
                                    // mirrors the folder path just set.
                                    txt_service_name.setText(_model.getServerIP());
                                    txt_service_folder_path.setText(edt_folder_path.getText().toString());

                                    // A read-only role makes a later save act as cancel.
                                    if (_model.getRoleType().toLowerCase(Locale.ENGLISH).equals("reader")) {
                                        blReadMode = true;
                                    }
                                }
                                txt_keywords.setText(_model.getSkillkeywords());
                                txt_skill.setText(_model.getSkillName());
                                RobotId = _model.getRobotId();
                                RobotName = _model.getRobotName();
                                SkillId = _model.getSkillId();
                                // The RPA listener is detached while the saved state is applied,
                                // so no dialog or PUT runs during loading.
                                switch_enablerpa.setOnCheckedChangeListener(null);
                                switch_enablerpa.setChecked(_model.getEnableRPA().equals("Y"));
                                // A service saved with RPA on is still shown as off, with its
                                // skill fields hidden, when the account has RPA disabled.
                                // Otherwise the fields follow the saved flag.
                                if (_model.getEnableRPA().equals("Y")) {
                                    if (getLoginModel().getRPAEnable().equals("N")){
                                        switch_enablerpa.setChecked(false);
                                        txt_skill.setVisibility(View.GONE);
                                        configurepanel_keywords.setVisibility(View.GONE);
                                        configurepanel_campid.findViewById(R.id.txt_field2).setVisibility(View.GONE);
                                        findViewById(R.id.configurepanel_rpaenable).setOnClickListener(null);
                                    }else {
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
                                // Reattached only now, so from this point only user toggles reach
                                // it.
                                switch_enablerpa.setOnCheckedChangeListener(onCheckedChangeRPAListener);

                                // The settings rows exist only outside view mode.
                                if (!isViewMode) {
                                    boolean isApplyServerSetting = _model.getApplyServerSetting().equals("Y");
                                    findViewById(R.id.lnl_settings_content).setVisibility(isApplyServerSetting ? View.GONE : View.VISIBLE);
                                    ((Switch) findViewById(R.id.swh_applyhost_monitorseting).findViewById(R.id.swh_active)).setChecked(isApplyServerSetting);

                                    // Templates attached to the service replace the server
                                    // defaults; an empty list keeps the arrays set in onCreate.
                                    ArrayList<_ScheduleTemplateModel> templateModels = _model.getTemplateScheduleModelSet();

                                    if (templateModels.size() != 0){
                                        TemplateScheduleModelSet = new JSONArray();
                                        TemplateScheduleIdSet = new JSONArray();
                                    }

                                    String strTemplateName = "";

                                    for(int i = 0; i < templateModels.size(); i++){
                            try {
                                JSONObject jsonTemplateModel = new JSONObject(ICommonValues.gson.toJson(templateModels.get(i)));
                                TemplateScheduleModelSet.put(jsonTemplateModel);
                                TemplateScheduleIdSet.put(jsonTemplateModel.getInt("TemplateScheduleId"));
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }

                        // Joins template names with commas; for example, Daily and Weekend give
                        // "Daily,Weekend". An entry without a name is skipped, and its stack trace
                        // is printed.
                        for( int j=0;j<TemplateScheduleModelSet.length(); j++ ){
                            try {
                                JSONObject template = TemplateScheduleModelSet.getJSONObject(j);
                                try {

                                    if(!strTemplateName.equals(""))
                                        strTemplateName += ",";
                                    strTemplateName += template.getString("TemplateScheduleName");

                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                        txt_schedule_template.setText(strTemplateName);
                    }
                    // Readers get every child of the root view disabled, so no field can be
                    // edited.
                    if (_model.getRoleType().toLowerCase(Locale.ENGLISH).equals("reader")) {
                        setChildEnable(_mRootView, false);
                        blReadMode = true;
                    }

                    // Snapshot of the filled form. onSaveEvent compares the form against it to
                    // detect an edit with no changes.
                    savePageInfo();

                    // Set only after the snapshot is taken; from then on a save sends data.
                    loadFinish = true;

                    hideProcess();
                }
            });
        } catch (Exception e) {
            // Any exception on the worker thread is only logged, and loadFinish then stays false.
            CommonFunction.putWarnLog(e);
        }
    }
}));
		}else {
        // Create mode: the form comes from ServiceInfo, which holds the caller's data plus
        // anything written back by changePage or onActivityResult.
        _iismgmtCofigModel _model = new _iismgmtCofigModel();
        try {
            _model = gson.fromJson(ServiceInfo.toString(), _iismgmtCofigModel.class);
            // The cache key uses the folder field as it is before the fill below: empty on the
            // first run, the typed path on later redraws.
            save(_model, "", serverName + edt_folder_path.getText().toString(), monitorType);
        } catch (Exception e) {
            CommonFunction.putWarnLog(e);
        }

        txt_last_checktime.setText(_model.getLastCheckTime());
        txt_last_excute_staus.setText(_model.getLastExcuteStatus());
        txt_last_staus.setText(_model.getLastStatus());
        txt_last_responsetime.setText(String.valueOf(_model.getLastResponseTime()));
        // Same localhost replacement as in the loaded path.
        txt_last_message.setText(clsCleanString.cleanString(_model.getLastMessage().replace("localhost", cf.isInternal ? cf.getLoginModel().getNodeIP() : "api.monitoring.example/Watch")));
        setLastMessageClick(R.id.websitemgmt_last_message, _model.getDisplayServiceName(), _model.getLastMessage().replace("localhost", cf.isInternal ? cf.getLoginModel().getNodeIP() : "api.monitoring.example/Watch"));
        edt_folder_path.setText(_model.getFileTimeFolderPath());
        swh_contain_subfolder.setChecked(Boolean.valueOf(_model.getFileTimeContainsubfolders()));
        edt_display_name.setText(_model.getDisplayServiceName());
        ((TextView) findViewById(R.id.last_modify_user).findViewById(R.id.txt_value)).setText(_model.getModifyUser());
        ((TextView) findViewById(R.id.last_modify_date).findViewById(R.id.txt_value)).setText(_model.getModifyDate());
        _model.getDisplayServiceName();
        txt_service_name.setText(_model.getServerIP());
        txt_service_folder_path.setText(edt_folder_path.getText().toString());

        if (_model.getRoleType().toLowerCase(Locale.ENGLISH).equals("reader")) {
            blReadMode = true;
        }
        txt_keywords.setText(_model.getSkillkeywords());
        txt_skill.setText(_model.getSkillName());
        RobotId = _model.getRobotId();
        RobotName = _model.getRobotName();
        SkillId = _model.getSkillId();
        // The same RPA display rules as in the loaded path.
        switch_enablerpa.setOnCheckedChangeListener(null);
        switch_enablerpa.setChecked(_model.getEnableRPA().equals("Y"));
        if (_model.getEnableRPA().equals("Y")) {
            if (getLoginModel().getRPAEnable().equals("N")){
                switch_enablerpa.setChecked(false);
                txt_skill.setVisibility(View.GONE);
                configurepanel_keywords.setVisibility(View.GONE);
                configurepanel_campid.findViewById(R.id.txt_field2).setVisibility(View.GONE);
                findViewById(R.id.configurepanel_rpaenable).setOnClickListener(null);
            }else {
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
        // Unlike the loaded path, templates are not rebuilt from the model. The names come from
        // TemplateScheduleModelSet as set in onCreate or by a picker result.
        if (!isViewMode) {
            boolean isApplyServerSetting = _model.getApplyServerSetting().equals("Y");
            findViewById(R.id.lnl_settings_content).setVisibility(isApplyServerSetting ? View.GONE : View.VISIBLE);
            ((Switch) findViewById(R.id.swh_applyhost_monitorseting).findViewById(R.id.swh_active)).setChecked(isApplyServerSetting);

            String strTemplateName = "";

            for( int j=0;j<TemplateScheduleModelSet.length(); j++ ){
                try {
                    JSONObject template = TemplateScheduleModelSet.getJSONObject(j);
                    try {

                        if(!strTemplateName.equals(""))
                            strTemplateName += ",";
                        strTemplateName += template.getString("TemplateScheduleName");

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            txt_schedule_template.setText(strTemplateName);
        }
        if (_model.getRoleType().toLowerCase(Locale.ENGLISH).equals("reader")) {
            setChildEnable(_mRootView, false);
            blReadMode = true;
        }

        // Redraws after a sub-screen keep the first snapshot.
        if(!loadFinish)
            savePageInfo();

        loadFinish = true;

        hideProcess();
    }
    }

    /**
     * Opens a sub-screen with request code 13, which onActivityResult handles as a template
     * selection. Nothing happens unless the folder path is filled in. Before the screen opens, the
     * form is merged into the stored config, or into a new one, and saved under the current path;
     * orgFileName then moves to that path so the next read finds the same entry.
     */
    @Override
    protected void changePage(Class className) {
        if (RequirementValidation()) {
            Intent intent = new Intent(_mContext, className);
            try {
                String appPoolName = edt_folder_path.getText().toString();
                // Reads the entry saved under the previous path. For example, server 7 with old
                // path "a" and new path "b" reads key "7a" and then saves under "7b".
                String tmpConfig = read(serverName + orgFileName, monitorType);

                _iismgmtCofigModel _model;
                if (!tmpConfig.equals("")) {
                    _model = gson.fromJson(tmpConfig, _iismgmtCofigModel.class);

                    _model.setFileTimeFolderPath(edt_folder_path.getText().toString());
                    _model.setDisplayServiceName(edt_display_name.getText().toString());
                    _model.setFileTimeContainsubfolders(String.valueOf(swh_contain_subfolder.isChecked()));
                    _model.setServerName(serverName);
                    changePage_RPA(_model);
                    orgFileName = appPoolName;
                    save(_model, "", serverName + appPoolName, monitorType);
                } else {
                    if (!appPoolName.equals("")){
                        _model = new _iismgmtCofigModel();
                        _model.setFileTimeFolderPath(edt_folder_path.getText().toString());
                        _model.setDisplayServiceName(edt_display_name.getText().toString());
                        _model.setFileTimeContainsubfolders(String.valueOf(swh_contain_subfolder.isChecked()));
                        _model.setServerName(serverName);
                        changePage_RPA(_model);
                        orgFileName = appPoolName;
                        save(_model, "", serverName + appPoolName, monitorType);
                    }
                }
                intent.putExtra("ServerSeqId", serverName);
                intent.putExtra("Application_Pool", appPoolName);
                intent.putExtra("Org_Application_Pool", orgFileName);
                intent.putExtra("ServerInfo",ServerInfo.toString());
                intent.putExtra("MonitorType", monitorType);
                intent.putExtra("ServiceSeqId", serviceSeqId);
                intent.putExtra("isModify", isModify);
                intent.putExtra("firstTime", firstTime);
                intent.putExtra("isCreateMode", isCreateMode);
                // Template ids travel as strings, so [4,9] becomes ["4","9"].
                ArrayList<String> strlistid = new ArrayList<String>();
                for(int i = 0; i < TemplateScheduleIdSet.length(); i++){
                    strlistid.add(String.valueOf(TemplateScheduleIdSet.getInt(i)));
                }
                intent.putExtra("TemplateIDs", strlistid);
                // In create mode the form is also written into ServiceInfo, because onShowContent
                // redraws from it after the sub-screen returns.
                if (isCreateMode){
                    try {
                        ServiceInfo.put("FileTimeFolderPath", edt_folder_path.getText().toString());
                        ServiceInfo.put("DisplayServiceName", edt_display_name.getText().toString());
                        ServiceInfo.put("FileTimeContainsubfolders", String.valueOf(swh_contain_subfolder.isChecked()));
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
                // A failure while merging or adding extras is only logged; the sub-screen still
                // opens with the extras set up to that point.
                CommonFunction.putWarnLog(e);
            }

            // The request code is fixed at 13, so every screen opened through this overload
            // returns into the template branch of onActivityResult.
            startActivityForResult(intent, 13);

        }
    }

    /**
     * Same steps as changePage(Class), but with the caller's request code; the skill picker uses
     * it with REQUEST_SELECT_SKILL_DETAIL.
     */
    @Override
    protected void changePage(Class className, int requestcode) {
        if (RequirementValidation()) {
            Intent intent = new Intent(_mContext, className);
            try {
                String appPoolName = edt_folder_path.getText().toString();
                String tmpConfig = read(serverName + orgFileName, monitorType);

                _iismgmtCofigModel _model;
                if (!tmpConfig.equals("")) {
                    _model = gson.fromJson(tmpConfig, _iismgmtCofigModel.class);

                    _model.setFileTimeFolderPath(edt_folder_path.getText().toString());
                    _model.setDisplayServiceName(edt_display_name.getText().toString());
                    _model.setFileTimeContainsubfolders(String.valueOf(swh_contain_subfolder.isChecked()));
                    _model.setServerName(serverName);
                    changePage_RPA(_model);
                    orgFileName = appPoolName;
                    save(_model, "", serverName + appPoolName, monitorType);
                } else {
                    if (!appPoolName.equals("")){
                        _model = new _iismgmtCofigModel();
                        _model.setFileTimeFolderPath(edt_folder_path.getText().toString());
                        _model.setDisplayServiceName(edt_display_name.getText().toString());
                        _model.setFileTimeContainsubfolders(String.valueOf(swh_contain_subfolder.isChecked()));
                        _model.setServerName(serverName);
                        changePage_RPA(_model);
                        orgFileName = appPoolName;
                        save(_model, "", serverName + appPoolName, monitorType);
                    }
                }
                intent.putExtra("ServerSeqId", serverName);
                intent.putExtra("Application_Pool", appPoolName);
                intent.putExtra("Org_Application_Pool", orgFileName);
                intent.putExtra("ServerInfo",ServerInfo.toString());
                intent.putExtra("MonitorType", monitorType);
                intent.putExtra("ServiceSeqId", serviceSeqId);
                intent.putExtra("isModify", isModify);
                intent.putExtra("firstTime", firstTime);
                intent.putExtra("isCreateMode", isCreateMode);
                ArrayList<String> strlistid = new ArrayList<String>();
                for(int i = 0; i < TemplateScheduleIdSet.length(); i++){
                    strlistid.add(String.valueOf(TemplateScheduleIdSet.getInt(i)));
                }
                intent.putExtra("TemplateIDs", strlistid);
                if (isCreateMode){
                    try {
                        ServiceInfo.put("FileTimeFolderPath", edt_folder_path.getText().toString());
                        ServiceInfo.put("DisplayServiceName", edt_display_name.getText().toString());
                        ServiceInfo.put("FileTimeContainsubfolders", String.valueOf(swh_contain_subfolder.isChecked()));
                        ServiceInfo.put("ApplyServerSetting", ((Switch) findViewById(R.id.swh_applyhost_monitorseting).findViewById(R.id.swh_active)).isChecked() ? "Y" : "N");
                        /******************rpa******************/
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
            startActivityForResult(intent, requestcode);
        }
    }
    /**
     * Registers a filter under its ID, replacing any entry that has the same ID. In read-only or
     * view mode the row gets no delete button. Otherwise a tap on delete removes the filter from
     * FilterDataMap and, only for positive IDs, queues the ID in DeleteFilterIDList.
     */
    public void addCondition(final int FilterID, String ConditionStringToShow, final JSONObject JsonFilter) {
        LinearLayout layout = (LinearLayout) this.getLayoutInflater().inflate(R.layout.listview_row_editbutton, null);
        ((TextView) layout.findViewById(R.id.txt_field)).setText(ConditionStringToShow);
        ((TextView) layout.findViewById(R.id.txt_field)).setId(FilterID);
        ImageView deleteImage = (ImageView) layout.findViewById(R.id.img_touch);
        if (blReadMode || isViewMode) {
            deleteImage.setVisibility(View.GONE);
        }else {
            deleteImage.setImageResource(R.drawable.ic_btn_deletelist);
            deleteImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    FilterDataMap.remove(FilterID);
                    // IDs of zero or below belong to filters added on this screen.
                    if (FilterID > 0) {
                        DeleteFilterIDList.add(FilterID);
                    }
                }
            });
        }
        FilterDataMap.put(FilterID, JsonFilter);
    }

    /**
     * Handles the save action. Nothing is sent when loading never finished, when the user is a
     * reader, or when an existing service is unchanged since the snapshot: the cache file for the
     * current path is deleted and RESULT_CANCELED returned. Otherwise, once validation passes, an
     * edit is sent by PUT on a worker thread, and a new service is handed back in the result
     * intent.
     */
    @Override
    public void onSaveEvent() {
        if (!loadFinish || blReadMode || (equalPageInfo() && !isCreateMode)) {
            String appPoolName = edt_folder_path.getText().toString();

            // The file name uses the current folder text; for example, server "7", path "logs" and
            // type 36 give "7logs36.txt".
            deleteFile(serverName + appPoolName + monitorType + ".txt");

            setResult(RESULT_CANCELED);

            finish();
        }else {
            if (RequirementValidation()) {
                // The menu stays disabled until the PUT thread ends, so save cannot be pressed
                // twice.
                setMenuClickEnable(false);
                String appPoolName = edt_folder_path.getText().toString();
                _iismgmtCofigModel _model = new _iismgmtCofigModel();
                // Fields not edited on this screen, such as the FileTime type and limits, come
                // from the stored config when one exists; otherwise they keep the new model's
                // defaults.
                if (orgFileName != null && !orgFileName.equals("")) {
                    String tmpConfig = read(serverName + orgFileName, monitorType);
                    if (!tmpConfig.equals("")) {
                        _model = gson.fromJson(tmpConfig, _iismgmtCofigModel.class);
                    }
                }

                _model.setFileTimeFolderPath(edt_folder_path.getText().toString());
                _model.setDisplayServiceName(edt_display_name.getText().toString());
                _model.setFileTimeContainsubfolders(String.valueOf(swh_contain_subfolder.isChecked()));
                _model.setServerName(serverName);
                _model.setApplyServerSetting(((Switch) findViewById(R.id.swh_applyhost_monitorseting).findViewById(R.id.swh_active)).isChecked() ? "Y" : "N");

                // All filters in FilterDataMap become one JSON array string, in HashMap iteration
                // order, which is unspecified.
                JSONArray tmpFilterArray = new JSONArray();
                Iterator<Map.Entry<Integer, JSONObject>> it = FilterDataMap.entrySet().iterator();
                while (it.hasNext()) {
                    Map.Entry<Integer, JSONObject> entry = it.next();
                    tmpFilterArray.put(entry.getValue());
                }

                _model.setFileTimeFilterCondition(tmpFilterArray.toString());

                // Stored under the current folder path; a successful PUT deletes this file.
                save(_model, "", serverName + appPoolName, monitorType);
                // Send Data
                _ServiceInfosModel serviceModel = new _ServiceInfosModel();

                try {
                    // ServerIP takes the ServerName from ServerInfo; if that key is missing, the
                    // error is logged and the IP stays unset.
                    serviceModel.setServerIP(ServerInfo.getString("ServerName"));
                } catch (JSONException e) {
                    CommonFunction.putWarnLog(e);
                }
                // A blank display name defaults to the folder path plus "_TXT_Push", so "D:\inbox"
                // gives "D:\inbox_TXT_Push". The create branch below replaces this with the path
                // alone.
                if (_model.getDisplayServiceName().equals(""))
                    serviceModel.setDisplayServiceName(edt_folder_path.getText().toString() + "_TXT_Push");
                else
                    serviceModel.setDisplayServiceName(_model.getDisplayServiceName());
                serviceModel.setFileTimeFolderPath(_model.getFileTimeFolderPath());
                serviceModel.setFileTimeType(_model.getFileTimeType());
                serviceModel.setFileTimeLimits(_model.getFileTimeLimits());
                serviceModel.setFileTimeLimitsUnit(_model.getFileTimeLimitsUnit());
                serviceModel.setFileTimeContainsubfolders(_model.getFileTimeContainsubfolders());
                serviceModel.setServiceSeqId(_model.getServiceSeqId());
                serviceModel.setEnableMonitor(_model.getMonitorEnable());
                // ServiceType is monitorType as text, "36". ServerSeqId requires serverName to be
                // numeric, or parseInt throws.
                serviceModel.setServiceType(String.valueOf(monitorType));
                serviceModel.setAutoStart(_model.getAutoStart());
                serviceModel.setServerSeqId(Integer.parseInt(serverName));
                serviceModel.setApplyServerSetting(_model.getApplyServerSetting());
                serviceModel.setFileTimeFilterCondition(_model.getFileTimeFilterCondition());
                onSaveEvent_RPA(serviceModel);
                ArrayList<String> strlistid = new ArrayList<String>();
                // An id entry that cannot be read is skipped, and its stack trace is printed.
                for(int i = 0; i < TemplateScheduleIdSet.length(); i++){
                    try {
                        strlistid.add(String.valueOf(TemplateScheduleIdSet.getInt(i)));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                serviceModel.setTemplateScheduleIdSet(strlistid);
                if (!isCreateMode) {
                    final String jsonData = gson.toJson(serviceModel);

                    showProcess(_mContext.getString(R.string.title_footer_message_savedata));

                    this.Start(new Thread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                // The PUT body is the service model plus DomainUserId, DomainPWD
                                // and Domain taken from ServerInfo. getString requires each of
                                // these keys.
                                JSONObject jsonData2 = new JSONObject(jsonData);
                                jsonData2.put("DomainUserId", ServerInfo.getString("DomainUserId"));
                                jsonData2.put("DomainPWD", ServerInfo.getString("DomainPWD"));
                                jsonData2.put("Domain", ServerInfo.getString("Domain"));


                                JSONObject responseAPI = onCallAPIProcess(ICommonFunction.httpType.Put, "ServiceInfos/" + serviceSeqId, jsonData2);
                                // On a null or error response nothing is returned and the screen
                                // stays open; only the menu is re-enabled below.
                                if (responseAPI == null || responseAPI.has("Error")) {

                                } else {
                                    boolean isServiceStart = true;

                                    if (isCreateMode) {
                                        isServiceStart = false;
                                    }

                                    try {
                                        deleteFile(serverName + appPoolName + monitorType + ".txt");
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }

                                    // Result code 1 marks a successful update.
                                    setResult(1);

                                    finish();
                                }
                            } catch (Exception e)
                            {
                                e.printStackTrace();
                            }
                            // Runs after success, an error response or an exception, and brings
                            // the menu back.
                            setMenuClickEnable(true);
                        }
                    }));

                } else {
                    // Create mode attaches the full template models under
                    // TemplateScheduleModelSet, the same key onCreate reads in create mode. The
                    // JSON text of each element is parsed back into a model.
                    ArrayList<_ScheduleTemplateModel> templatemodelList = new ArrayList<_ScheduleTemplateModel>();
                    for (int i = 0; i < TemplateScheduleModelSet.length(); i++){
                        try {
                            templatemodelList.add(gson.fromJson(TemplateScheduleModelSet.getString(i), _ScheduleTemplateModel.class));
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                    serviceModel.setTemplateScheduleModelSet(templatemodelList);
                    // Here a blank display name becomes just the folder path.
                    if (_model.getDisplayServiceName().equals(""))
                        serviceModel.setDisplayServiceName(edt_folder_path.getText().toString());
                    else
                        serviceModel.setDisplayServiceName(_model.getDisplayServiceName());
                    Intent intent = new Intent();
                    intent.putExtra("ServiceInfo", gson.toJson(serviceModel));
                    intent.putExtra("ServicePosition", ServicePosition);
                    setResult(RESULT_OK, intent);
                    finish();
                }
            }
        }
    }

    /**
     * The file name uses the current folder text, so an entry saved under an earlier path is left
     * in place.
     */
    @Override
    protected void resumeActionAfterAlert() {
        String appPoolName = edt_folder_path.getText().toString();
        deleteFile(serverName + appPoolName + monitorType + ".txt");

        // RESULT_ERROR is returned after the alert, with the cached file removed.
        setResult(RESULT_ERROR);

        finish();
    }

    /**
     * Only opens a confirmation dialog; the deletion itself happens in showSimpleDialogResult. If
     * the dialog cannot be shown, an error dialog with code 902 appears instead.
     */
    @Override
    public void onDeleteEvent() {
        try {
            showSimpleDialog(R.string.menu_title_delete);
        } catch (Exception e) {
            showErrorDialog("Error", _mContext.getString(R.string.alert_setdataerror), 902);
            return;
        }
    }

    /**
     * Runs once the deletion is confirmed. The cache file for the current path is removed first,
     * and any error while doing so is ignored.
     */
    @Override
    protected void showSimpleDialogResult(int id) {
        try {
            String appPoolName = edt_folder_path.getText().toString();
            deleteFile(serverName + appPoolName + monitorType + ".txt");
        } catch (Exception e) {

        }
        // An existing service is removed through DELETE and returns RESULT_DELETE on success. In create mode
        // nothing is sent, and 3 carries DeleteServicePosition so the caller can drop its unsaved
        // entry.
        if (!isCreateMode) {
            showProcess(_mContext.getString(R.string.title_footer_message_deletedata));

            this.Start(new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        // Sends DELETE ServiceInfos/<id>; on a null or error response the screen
                        // stays open.
                        JSONObject responseAPI = onCallAPIProcess(ICommonFunction.httpType.Delete, "ServiceInfos/" + serviceSeqId, null);
                        if (responseAPI == null || responseAPI.has("Error")) {


                        } else {
                            setResult(RESULT_DELETE);
                            finish();
                        }
                    } catch (JSONException e) {
                        CommonFunction.putWarnLog(e);
                    }

                }
            }));
        }else {
            Intent intent = new Intent();
            intent.putExtra("DeleteServicePosition", ServicePosition);
            setResult(RESULT_DELETE, intent);
            finish();
        }
    }

    /**
     * Fills the form from a service JSON object. Each key read must exist, or JSONException stops
     * the fill partway and reaches the caller. Unlike onShowContent, the subfolder text goes
     * through Boolean.parseBoolean, and the response time is shown as the stored text.
     */
    @Override
    public void onCovertData(JSONObject content) throws JSONException {
        txt_last_checktime.setText(content.getString("LastCheckTime"));
        txt_last_excute_staus.setText(content.getString("LastExcuteStatus"));
        txt_last_staus.setText(content.getString("LastStatus"));
        txt_last_responsetime.setText(content.getString("LastResponseTime"));
        txt_last_message.setText(clsCleanString.cleanString(content.getString("LastMessage").replace("localhost", cf.isInternal ? cf.getLoginModel().getNodeIP() : "api.monitoring.example/Watch")));
        edt_folder_path.setText(content.getString("FileTimeFolderPath"));
        edt_display_name.setText(content.getString("DisplayServiceName"));
        swh_contain_subfolder.setChecked(Boolean.parseBoolean(content.getString("FileTimeContainsubfolders")));
        onCovertData_RPA(content);
    }

    /**
     * Neither orientation changes anything here; onCreate calls this just before building the
     * content.
     */
    @Override
    public void onShowDirection() {
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {

        } else if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {

        }
    }

    /**
     * Only the folder path is required. An empty path gets an error made of its label plus the
     * not-empty message and takes focus. Returns true when the form may proceed.
     */
    protected boolean RequirementValidation() {
        View focusView = null;
        boolean cancel = false;
        if (edt_folder_path.getText().toString().equals("")) {
            cancel = true;
            edt_folder_path.setError(_mContext.getString(R.string.field_folder_path) + _mContext.getString(R.string.validate_notnull_notempty));
            focusView = edt_folder_path;
        }
        if (focusView != null) {
            focusView.requestFocusFromTouch();
        }

        return !cancel;
    }

    /**
     * Handles only successful results, outside view mode, that carry data.
     * REQUEST_SELECT_SKILL_DETAIL stores the picked robot and skill, REQUEST_ADD_FILTER adds a
     * filter row, and 13 replaces the template selection. Create mode then runs onShowContent
     * again, so the form is redrawn from ServiceInfo.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == RESULT_OK && !isViewMode && data != null) {
            switch (requestCode) {
                case REQUEST_SELECT_SKILL_DETAIL:

                    if (data.hasExtra("robot_id")) {
                        txt_skill.setText(data.getStringExtra("robot_skill_name"));
                        txt_keywords.setText(data.getStringExtra("robot_skill_keywords"));
                        SkillId = data.getStringExtra("robot_skill");
                        RobotId = data.getStringExtra("robot_id");
                        RobotName = data.getStringExtra("robot_name");
                        try {
                            // ServiceInfo is updated as well, because a create-mode redraw reads
                            // the RPA fields from it.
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
                case REQUEST_ADD_FILTER: // Set Data

                    if (data.hasExtra("showFilterString") && data.hasExtra("Filters")) {
                        try {
                            // The ID is random in 0 to 999 and stored negated, so 417 becomes
                            // -417. A repeated draw reuses the key and replaces that filter in
                            // FilterDataMap. A draw of 0 gives ID 0, which is not queued for
                            // deletion either.
                            SecureRandom ran = new SecureRandom();
                            ran.setSeed(new Date().getTime());
                            int NewFilterID = ran.nextInt(1000);
                            // New filters get a negative ID so they are never queued for deletion
                            addCondition(-NewFilterID, data.getStringExtra("showFilterString"), new JSONObject(data.getStringExtra("Filters")));
                        } catch (Exception e) {
                            CommonFunction.putWarnLog(e);
                        }

                    }
                    break;

                case 13:

                    // Replaces both template arrays from the picker's JSON strings; for example,
                    // two entries named Daily and Weekend show "Daily,Weekend". An entry that
                    // fails to parse is skipped. A result without this array keeps the current
                    // selection.
                    if (data.hasExtra("TemplateScheduleStringArray")) {
                        TemplateScheduleIdSet = new JSONArray();
                        TemplateScheduleModelSet = new JSONArray();

                        String[] TemplateScheduleStringArray = data.getStringArrayExtra("TemplateScheduleStringArray");
                        String strTemplateName = "";
                        for(int i = 0; i < TemplateScheduleStringArray.length; i++){
                            try {
                                JSONObject object = new JSONObject(TemplateScheduleStringArray[i]);
                                TemplateScheduleModelSet.put(object);
                                TemplateScheduleIdSet.put(object.getInt("TemplateScheduleId"));
                                if(!strTemplateName.equals(""))
                                    strTemplateName += ",";
                                strTemplateName += object.getString("TemplateScheduleName");

                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                        txt_schedule_template.setText(strTemplateName);

                    }
                    break;
            }
            // Create mode has no server load to refresh the form, so it redraws from ServiceInfo,
            // which changePage and the skill branch have updated.
            if (isCreateMode)
                onShowContent();
        }
    }

}
