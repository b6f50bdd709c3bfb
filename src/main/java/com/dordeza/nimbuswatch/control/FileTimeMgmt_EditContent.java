/*
 * Runs an Android screen that shows, creates or edits a monitor that checks file times in a
 * folder. Its settings are a folder path, which file time to test, a limit with a min, hour or day
 * unit, a subfolder switch, a display name, filter conditions, schedule templates and RPA skill
 * settings. onCreate reads the mode flags and the server and service JSON from the Intent, then
 * onShowContent binds and fills the views: from a background GET of ServiceInfos in edit and view
 * modes, or straight from the passed ServiceInfo in create mode. Before opening the filter,
 * schedule or skill picker, changePage stores the current edits in a local config keyed by
 * serverName plus a folder path and monitorType, and onActivityResult folds the picker's result
 * back into the screen. onSaveEvent either PUTs the service or, in create mode, hands the built
 * model back in the result Intent; delete follows the same split.
 */
package com.dordeza.nimbuswatch.control;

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
import com.dordeza.nimbuswatch.interfaces.ICommonFunction;
import com.dordeza.nimbuswatch.interfaces.IContentEditEvent;
import com.dordeza.nimbuswatch.menu._editEventMenu;
import com.dordeza.nimbuswatch.model._ScheduleTemplateModel;
import com.dordeza.nimbuswatch.model._ServiceInfosModel;
import com.dordeza.nimbuswatch.model._iismgmtCofigModel;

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
 * Screen state lives in fields: the view references bound in onShowContent, the RPA selection
 * strings, the filter map, and the two schedule arrays declared further down. onCreate, both load
 * paths, onActivityResult and onSaveEvent all read or replace these fields.
 */
public class FileTimeMgmt_EditContent extends _editEventMenu implements IContentEditEvent {

    /**
     * Set from the isViewMode extra. When true, a read-only summary replaces the settings panels,
     * the delete menu item and the add-filter button are hidden, filter rows get no delete button,
     * and onActivityResult ignores every result.
     */
    private boolean isViewMode;
    /**
     * Parsed from the ServerInfo extra. It supplies the server-level schedule arrays, the
     * ServerName sent as ServerIP on save, and the Domain, DomainUserId and DomainPWD added to the
     * PUT body. It is also forwarded as text to every sub-screen.
     */
    private JSONObject ServerInfo;
    /**
     * Parsed only when the Intent carries ServiceInfo, so it can stay null. In create mode it is
     * the only data source: onShowContent fills the views from it, and changePage and the skill
     * result write the user's edits back into it, so a later re-render keeps them.
     */
    JSONObject ServiceInfo;

    /**
     * Never changed in this class; it is only forwarded as the isModify extra.
     */
    private boolean isModify = true;
    /**
     * Monitor type code for this screen. It is appended to the local config key and to the draft
     * file name, sent as ServiceType on save, and forwarded as MonitorType.
     */
    private int monitorType = 20;
    /**
     * Never changed here; it is only forwarded as the firstTime extra.
     */
    private boolean firstTime = false;
    /**
     * Becomes true once the views are filled, either after the server load or at the end of the
     * create-mode render. While it is false, onSaveEvent treats Save as cancel, so a failed or
     * still running load never sends half-filled values.
     */
    private boolean loadFinish = false;
    /**
     * Holds the ServerSeqId extra as text. It prefixes every local config key and draft file name,
     * and onSaveEvent parses it with Integer.parseInt, so it must be a decimal integer string by
     * then.
     */
    private String serverName;
    /**
     * Folder path under which the current local config was last stored. It starts as the
     * Application_Pool extra, and changePage moves it to the path in the edit box, so the next
     * read finds the copy just saved.
     */
    private String orgFileName;
    /**
     * ServiceSeqId extra, or -1 when absent. It forms the GET query and the PUT and DELETE paths;
     * for example, 42 gives ServiceInfos/42.
     */
    private int serviceSeqId;

    /**
     * Set when the loaded model's RoleType is reader, in any case. It is set before the condition
     * rows are built, so addCondition gives them no delete button, and it makes onSaveEvent cancel
     * instead of saving.
     */
    private boolean blReadMode = false;

    /**
     * Maps each displayed filter row's id to its condition JSON. Only entries still in the map are
     * saved, and they are written in the HashMap's iteration order, not in the order the rows
     * appear on screen.
     */
    private HashMap<Integer, JSONObject> FilterDataMap;

    /**
     * Header row whose img_touch button opens the add-filter screen.
     */
    LinearLayout filetimemgmt_filter_conditions;
    /**
     * Container that addCondition appends condition rows to and that a row's delete button removes
     * them from.
     */
    LinearLayout filetimemgmt_conditions;

    /**
     * Value views of the last-check block, filled from the model; the block is hidden outside view
     * mode.
     */
    TextView txt_last_checktime;
    TextView txt_last_excute_staus;
    TextView txt_last_staus;
    TextView txt_last_responsetime;
    TextView txt_last_message;

    /**
     * Spinner positions are the stored codes: the sp_time_type position equals FileTimeType as an
     * integer, and sp_time_unit positions 0, 1 and 2 stand for min, hour and day.
     */
    Spinner sp_time_type;
    Spinner sp_time_unit;

    /**
     * Summary views shown only in view mode: the server address, the folder path and a one-line
     * time rule.
     */
    TextView txt_service_name;
    TextView txt_service_folder_path;
    TextView txt_service_time;

    Switch swh_contain_subfolder;

    /**
     * Editable inputs. RequirementValidation requires the folder path and the time; the display
     * name may be left empty.
     */
    EditText edt_folder_path;
    EditText edt_display_name;
    EditText edt_time;

    /**
     * Spinner labels indexed by stored code. The order in which onCreate adds them must match the
     * codes that are saved and loaded.
     */
    private ArrayList<String> fileTimeTypes;
    private ArrayList<String> fileTimeUnits;

    /**
     * Receives the id of each removed row whose id is above 0. Rows with id 0, and newly added
     * rows, which have negative ids, are not recorded.
     */
    private ArrayList<Integer> DeleteFilterIDList;
    /**
     * Filter type labels. A condition's FilterConditionType, parsed as an integer, indexes this
     * list to build the row text.
     */
    ArrayList<String> filterType;
    /**
     * From the isCreateMode extra. In create mode nothing is fetched from or sent to the server:
     * values come from ServiceInfo, and save and delete only return results to the caller.
     */
    private boolean isCreateMode;
    /**
     * The caller's list position of the service, read only when ServiceInfo is given. It is
     * returned as ServicePosition on a create-mode save and as DeleteServicePosition on a
     * create-mode delete.
     */
    private int ServicePosition = -1;

    /**
     * Sets the layout, builds the label lists that onShowContent's adapters and row texts index
     * into, reads the mode flags and JSON extras, resolves the schedule arrays, then renders. The
     * lists must exist before onShowContent runs.
     */
    @Override
    protected void onCreate() {
        setContentView(R.layout.content_filetimemgmt_editpanel);
        // Handler() binds to the looper of the thread running onCreate, so work that background
        // threads post to it runs on that thread.
        _mHandler = new Handler();

        // A label's index is the FilterConditionType code, so type 3 shows the fourth label added
        // here.
        filterType = new ArrayList<String>();
        filterType.add(_mContext.getString(R.string.field__spinner_filetimemgmt_content_filter_type_startwith));
        filterType.add(_mContext.getString(R.string.field__spinner_filetimemgmt_content_filter_type_endwith));
        filterType.add(_mContext.getString(R.string.field__spinner_filetimemgmt_content_filter_type_contain));
        filterType.add(_mContext.getString(R.string.field__spinner_filetimemgmt_content_filter_type_noncontain));
        filterType.add(_mContext.getString(R.string.field__spinner_filetimemgmt_content_filter_type_extension_contain));
        filterType.add(_mContext.getString(R.string.field__spinner_filetimemgmt_content_filter_type_extension_noncontain));

        // A label's index is the FileTimeType code. Saving writes "0" plus the position, so
        // position 2 becomes "02", and loading parses it back to 2.
        fileTimeTypes = new ArrayList<String>();
        fileTimeTypes.add(_mContext.getString(R.string.field__spinner_filetimemgmt_content_time_type_create));
        fileTimeTypes.add(_mContext.getString(R.string.field__spinner_filetimemgmt_content_time_type_lastwrite));
        fileTimeTypes.add(_mContext.getString(R.string.field__spinner_filetimemgmt_content_time_type_lastaccess));

        // Indexes 0, 1 and 2 pair with the unit strings min, hour and day that onShowContent,
        // changePage and onSaveEvent convert to and from.
        fileTimeUnits = new ArrayList<String>();
        fileTimeUnits.add(_mContext.getString(R.string.field_spinner_iismgmt_mins));
        fileTimeUnits.add(_mContext.getString(R.string.field_spinner_iismgmt_hours));
        fileTimeUnits.add(_mContext.getString(R.string.field_spinner_iismgmt_days));

        // Both start empty; addCondition registers rows in the map.
        FilterDataMap = new HashMap<Integer, JSONObject>();
        DeleteFilterIDList = new ArrayList<Integer>();

        isViewMode = getIntent().getBooleanExtra("isViewMode", false);
        isCreateMode = getIntent().getBooleanExtra("isCreateMode", false);
        try {
            // A JSONException anywhere in this block skips the rest of it, so later steps such as
            // the create-mode schedule override may not run.
            ServerInfo = new JSONObject(getIntent().getStringExtra("ServerInfo"));
            if (getIntent().hasExtra("ServiceInfo")) {
                ServiceInfo = new JSONObject(getIntent().getStringExtra("ServiceInfo"));
                ServicePosition = getIntent().getIntExtra("ServicePosition", -1);
            }
            // The server-level schedule arrays are the default. If absent, they stay null until a
            // load or a schedule selection sets them.
            if(!ServerInfo.isNull("TemplateScheduleModelSet"))
            {
                TemplateScheduleModelSet = ServerInfo.getJSONArray("TemplateScheduleModelSet");
            }
            if(!ServerInfo.isNull("TemplateScheduleIdSet"))
            {
                TemplateScheduleIdSet = ServerInfo.getJSONArray("TemplateScheduleIdSet");
            }
            // In create mode, the service's own non-empty TemplateScheduleModelSet replaces the
            // server-level one, and the id array is rebuilt from it. A missing key makes
            // getJSONArray throw, which leaves the server-level arrays in place.
            if (isCreateMode)
            {
                JSONArray scheduleArray = ServiceInfo.getJSONArray("TemplateScheduleModelSet");
                if(scheduleArray!=null && scheduleArray.length()!=0) {
                    TemplateScheduleModelSet = scheduleArray;
                    TemplateScheduleIdSet = new JSONArray();
                    // Ids are collected in model order; for example, schedules with
                    // TemplateScheduleId 5 and 9 give [5,9].
                    for (int i = 0; i < scheduleArray.length(); i++) {
                        TemplateScheduleIdSet.put(scheduleArray.getJSONObject(i).getInt("TemplateScheduleId"));
                    }
                }
            }

        } catch (JSONException e) {
            CommonFunction.putWarnLog(e);
        }

        // orgFileName starts as the Application_Pool extra, the folder path under which the
        // caller's config is looked up.
        orgFileName = getIntent().getExtras().getString("Application_Pool");

        // Only the view of an existing service titles the screen with its display name.
        if(!isCreateMode && isViewMode && ServiceInfo!=null && ServiceInfo.has("DisplayServiceName"))
        {
            try {
                setTitle(ServiceInfo.getString("DisplayServiceName"));
            } catch (JSONException e) {
                CommonFunction.putWarnLog(e);
            }
        }
        // onShowDirection has only empty branches; onShowContent does all binding and loading.
        onShowDirection();
        onShowContent();
    }

    /**
     * Hides the delete action in view mode. Returning true keeps the menu shown.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);
        if (isViewMode) {
            MenuItem item = menu.findItem(R.id.action_content_delete);
            if (item != null)
                item.setVisible(false);
        }
        return true;
    }


    /**
     * Both orientation branches are empty, so only the superclass handles the change.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
        } else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
        }
    }

    /**
     * RPA section views. configurepanel_campid is the row holding the enable switch and the skill
     * label.
     */
    View configurepanel_campid;
    EditText txt_keywords;
    TextView txt_skill;
    Switch switch_enablerpa;
    /**
     * The robot id, robot name and skill id are kept as strings outside the views. They come from
     * the loaded model, from ServiceInfo or from the skill picker result, and are written out by
     * changePage_RPA, onSaveEvent_RPA and the create-mode ServiceInfo updates.
     */
    String RobotId = "";
    String RobotName = "";
    String SkillId = "";
    TextView txt_schedule_template;
    View configurepanel_keywords;

    /**
     * Built in onShowContent_RPA. The click listener opens the skill picker and is attached to the
     * RPA row only while RPA is on; the change listener is attached only after a load has set the
     * switch.
     */
    View.OnClickListener onCheckedRPAListener;
    CompoundButton.OnCheckedChangeListener onCheckedChangeRPAListener;

    /**
     * Labels the RPA rows, binds their views and builds both listeners, but does not attach the
     * change listener, so the load paths can call setChecked without running it. It must run
     * before either load path, because both use these fields.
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
            public void onClick(View v) {
                // REQUEST_SELECT_SKILL_DETAIL returns the chosen robot and skill to onActivityResult.
                changePage(RPADetailContent_SelectList.class, REQUEST_SELECT_SKILL_DETAIL);
            }
        };
        txt_keywords = (EditText) configurepanel_keywords.findViewById(R.id.edt_value);
        txt_skill = (TextView) configurepanel_campid.findViewById(R.id.txt_value);
        // The whole RPA section is shown only when the RPAEnable value read through cf with 103
        // contains Y.
        if (cf.read(_mContext, "RPAEnable", 103).contains("Y"))
            findViewById(R.id.other_setting_content2).setVisibility(View.VISIBLE);
        else
            findViewById(R.id.other_setting_content2).setVisibility(View.GONE);
        // On a toggle, the visibility work is posted to _mHandler from a thread handed to Start,
        // so the views change on the handler's thread.
        onCheckedChangeRPAListener = new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, final boolean isChecked) {
                Thread tmp_Thread = new Thread(new Runnable() {
                    @Override
                    public void run() {
                        _mHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                // On shows the skill label, its caption and the keywords row, and
                                // makes the RPA row open the picker. Off hides them and removes
                                // the click, so no skill can be chosen while RPA is off.
                                if (isChecked) {
                                    txt_skill.setVisibility(View.VISIBLE);
                                    configurepanel_keywords.setVisibility(View.VISIBLE);
                                    configurepanel_campid.findViewById(R.id.txt_field2).setVisibility(View.VISIBLE);
                                    findViewById(R.id.configurepanel_rpaenable).setOnClickListener(onCheckedRPAListener);
                                } else {
                                    txt_skill.setVisibility(View.GONE);
                                    configurepanel_campid.findViewById(R.id.txt_field2).setVisibility(View.GONE);
                                    configurepanel_keywords.setVisibility(View.GONE);
                                    findViewById(R.id.configurepanel_rpaenable).setOnClickListener(null);
                                }
                            }
                        });
                    }
                });
                Start(tmp_Thread);
            }

        };
    }


    /**
     * Copies the RPA state onto the model sent on save: Y or N from the switch, the ids and robot
     * name from the fields, and the skill name and keywords from the views.
     */
    public void onSaveEvent_RPA(_ServiceInfosModel newServiceModel) {
        newServiceModel.setEnableRPA(switch_enablerpa.isChecked() ? "Y" : "N");
        newServiceModel.setRobotId(RobotId);
        newServiceModel.setRobotName(RobotName);
        newServiceModel.setSkillId(SkillId);
        newServiceModel.setSkillName(txt_skill.getText().toString());
        newServiceModel.setSkillkeywords(txt_keywords.getText().toString());
    }

    /**
     * Fills the RPA views and fields from a service JSON. getString throws JSONException for any
     * missing key, and the exception goes to the caller.
     */
    public void onCovertData_RPA(JSONObject conditionObject) throws JSONException {
        txt_skill.setText(conditionObject.getString("SkillName"));
        txt_keywords.setText(conditionObject.getString("Skillkeywords"));
        RobotId = conditionObject.getString("RobotId");
        RobotName = conditionObject.getString("RobotName");
        SkillId = conditionObject.getString("SkillId");
    }


    /**
     * The same copy as onSaveEvent_RPA, but onto the config model stored locally before a
     * sub-screen opens.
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
     * Binds and labels views, sets mode visibility and listeners, then fills the screen: edit and
     * view modes fetch the service in the background, and create mode reads ServiceInfo at once.
     * In create mode onActivityResult calls this again, so isLoadedConditions and loadFinish limit
     * the filter rows and the savePageInfo call to the first render.
     */
    @Override
    public void onShowContent() {
        // View mode swaps the settings panels for the monitor summary.
        if (isViewMode) {
            findViewById(R.id.setting_content).setVisibility(View.GONE);
            findViewById(R.id.other_setting_content).setVisibility(View.GONE);
            findViewById(R.id.monitor_content).setVisibility(View.VISIBLE);
            ((TextView) findViewById(R.id.monitor_content_title).findViewById(R.id.txt_title)).setText(R.string.title_monitorlist);
            ((TextView) findViewById(R.id.service_name).findViewById(R.id.txt_field)).setText(R.string.title_service_name);
            ((TextView) findViewById(R.id.service_folder_path).findViewById(R.id.txt_field)).setText(R.string.field_folder_path);
            ((TextView) findViewById(R.id.service_time).findViewById(R.id.txt_field)).setText(R.string.title_controlcontent_filetimemgmt);
        } else {
            // Editing hides the last-check block. A new service has no last-modify record, so that
            // block is also hidden in create mode.
            findViewById(R.id.last_info_content).setVisibility(View.GONE);
            if (isCreateMode)
                findViewById(R.id.last_modify).setVisibility(View.GONE);
            else
                findViewById(R.id.last_modify).setVisibility(View.VISIBLE);
        }
        // The schedule row's value text is hidden because the joined schedule names are written
        // into the row's field text, txt_schedule_template, instead.
        findViewById(R.id.lnl_schedule_template).findViewById(R.id.txt_value).setVisibility(View.GONE);


        ((TextView) findViewById(R.id.websitemgmt_last_check_info).findViewById(R.id.txt_title)).setText(R.string.field_title_last_check_info);
        ((TextView) findViewById(R.id.hint_websitemgmt_last_check_info).findViewById(R.id.txt_hint)).setText(_mContext.getString(R.string.hint_last_check_info));
        ((TextView) findViewById(R.id.setting_info).findViewById(R.id.txt_title)).setText(R.string.field_title_website_content);
        ((TextView) findViewById(R.id.websitemgmt_last_checktime).findViewById(R.id.txt_field)).setText(_mContext.getString(R.string.field_title_last_check_time));
        ((TextView) findViewById(R.id.websitemgmt_last_excute_status).findViewById(R.id.txt_field)).setText(_mContext.getString(R.string.field_excute_status));
        ((TextView) findViewById(R.id.websitemgmt_last_status).findViewById(R.id.txt_field)).setText(_mContext.getString(R.string.field_title_last_check_status));
        ((TextView) findViewById(R.id.websitemgmt_last_responsetime).findViewById(R.id.txt_field)).setText(_mContext.getString(R.string.field_title_last_check_response_time));
        ((TextView) findViewById(R.id.websitemgmt_last_message).findViewById(R.id.txt_field)).setText(_mContext.getString(R.string.field_title_last_check_message));
        ((TextView) findViewById(R.id.setting_info).findViewById(R.id.txt_title)).setText(R.string.title_filetimemgmt_monitorlist);
        findViewById(R.id.setting_info).findViewById(R.id.txt_desc).setVisibility(View.VISIBLE);
        ((TextView) findViewById(R.id.setting_info).findViewById(R.id.txt_desc)).setText(R.string.title_filetimemgmt_monitorlist_desc);
        ((TextView) findViewById(R.id.filetimemgmt_folderpath).findViewById(R.id.txt_field)).setText(_mContext.getString(R.string.field_folder_path));
        ((TextView) findViewById(R.id.filetimemgmt_time_type).findViewById(R.id.txt_field)).setText(_mContext.getString(R.string.field_time_type));
        ((TextView) findViewById(R.id.filetimemgmt_time).findViewById(R.id.txt_field)).setText(_mContext.getString(R.string.field_time));
        ((TextView) findViewById(R.id.lnl_schedule_template).findViewById(R.id.txt_field)).setText(R.string.field_title_scheduletemplate);
        ((TextView) findViewById(R.id.filetimemgmt_filter_conditions).findViewById(R.id.txt_field)).setText(_mContext.getString(R.string.field_filter_conditions));
        ((TextView) findViewById(R.id.hint_filetimemgmt_filter_conditions).findViewById(R.id.txt_hint)).setVisibility(View.GONE);
        ((TextView) findViewById(R.id.configure_notice_info).findViewById(R.id.txt_title)).setText(_mContext.getString(R.string.field_title_configure_notice_info));

        ((TextView) findViewById(R.id.filetimemgmt_displayname).findViewById(R.id.txt_field)).setText(_mContext.getString(R.string.field_monitor_name));
        ((TextView) findViewById(R.id.filetimemgmt_contain_subfolder).findViewById(R.id.txt_field)).setText(_mContext.getString(R.string.field_contain_subfolders));
        ((TextView) findViewById(R.id.configure_notice_info).findViewById(R.id.txt_title)).setText(_mContext.getString(R.string.field_title_configure_notice_info));
        ((TextView) findViewById(R.id.swh_applyhost_monitorseting).findViewById(R.id.txt_field)).setText(_mContext.getString(R.string.field_server_apply_monitor_settings));
        ((TextView) findViewById(R.id.last_modify_title).findViewById(R.id.txt_title)).setText(R.string.field_title_lastinfo);
        ((TextView) findViewById(R.id.last_modify_user).findViewById(R.id.txt_field)).setText(R.string.field_modify_user);
        ((TextView) findViewById(R.id.last_modify_date).findViewById(R.id.txt_field)).setText(R.string.field_modify_date);

        txt_last_checktime = ((TextView) findViewById(R.id.websitemgmt_last_checktime).findViewById(R.id.txt_value));
        txt_last_excute_staus = ((TextView) findViewById(R.id.websitemgmt_last_excute_status).findViewById(R.id.txt_value));
        txt_last_staus = ((TextView) findViewById(R.id.websitemgmt_last_status).findViewById(R.id.txt_value));
        txt_last_responsetime = ((TextView) findViewById(R.id.websitemgmt_last_responsetime).findViewById(R.id.txt_value));
        txt_last_message = ((TextView) findViewById(R.id.websitemgmt_last_message).findViewById(R.id.txt_value));
        ((LinearLayout) findViewById(R.id.windows_permission_content)).setVisibility(View.GONE);


        edt_folder_path = ((EditText) findViewById(R.id.filetimemgmt_folderpath).findViewById(R.id.edt_value));
        edt_display_name = ((EditText) findViewById(R.id.filetimemgmt_displayname).findViewById(R.id.edt_value));
        edt_time = ((EditText) findViewById(R.id.filetimemgmt_time).findViewById(R.id.edt_value));
        // This is the schedule row's field label, not its value view. Outside view mode the fill
        // code overwrites the label with the joined schedule names, and an empty name list leaves
        // it blank.
        txt_schedule_template = ((TextView) findViewById(R.id.lnl_schedule_template).findViewById(R.id.txt_field));

        txt_service_name = ((TextView) findViewById(R.id.service_name).findViewById(R.id.txt_value));
        txt_service_folder_path = ((TextView) findViewById(R.id.service_folder_path).findViewById(R.id.txt_value));
        txt_service_time = ((TextView) findViewById(R.id.service_time).findViewById(R.id.txt_value));


        swh_contain_subfolder = ((Switch) findViewById(R.id.filetimemgmt_contain_subfolder).findViewById(R.id.swh_active));

        // Adapters are rebuilt on every render, and the fill code below sets the selections again.
        sp_time_type = ((Spinner) findViewById(R.id.filetimemgmt_time_type).findViewById(R.id.sp_select));
        ArrayAdapter<String> adapter_time_type;
        adapter_time_type = new ArrayAdapter<String>(this, R.layout.spinnerlayout, fileTimeTypes);
        sp_time_type.setAdapter(adapter_time_type);

        sp_time_unit = ((Spinner) findViewById(R.id.filetimemgmt_time).findViewById(R.id.sp_unit));
        ArrayAdapter<String> adapter_time_unit;
        adapter_time_unit = new ArrayAdapter<String>(this, R.layout.spinnerlayout, fileTimeUnits);
        sp_time_unit.setAdapter(adapter_time_unit);

        filetimemgmt_filter_conditions = (LinearLayout) findViewById(R.id.filetimemgmt_filter_conditions);
        filetimemgmt_conditions = (LinearLayout) findViewById(R.id.filetimemgmt_conditions);

        edt_folder_path.setHint(R.string.hint_folderpath);
        edt_display_name.setHint(R.string.hint_displayname);
        edt_time.setHint(R.string.hint_please_input_integer);

        // Length caps: 300 characters for the path, 50 for the display name, 28 for the time.
        edt_folder_path.setFilters(new InputFilter[]{new InputFilter.LengthFilter(300)});
        edt_display_name.setFilters(new InputFilter[]{new InputFilter.LengthFilter(50)});
        edt_time.setFilters(new InputFilter[]{new InputFilter.LengthFilter(28)});

        // TYPE_CLASS_NUMBER brings up a numeric keyboard for the limit.
        edt_time.setInputType(InputType.TYPE_CLASS_NUMBER);

        // Both values are needed by the add-filter intent, the request URLs and the config keys
        // below.
        serverName = getIntent().getExtras().getString("ServerSeqId");
        serviceSeqId = getIntent().getExtras().getInt("ServiceSeqId", -1);

        // Must run before the fill code, which sets the RPA views and attaches the listeners built
        // there.
        onShowContent_RPA();
        //Add New Condition
        if (!isViewMode) {
            // REQUEST_ADD_FILTER returns a new filter condition to onActivityResult. Both the current
            // and the original folder path are passed on.
            filetimemgmt_filter_conditions.findViewById(R.id.img_touch).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(FileTimeMgmt_EditContent.this, FileTimeMgmt_Filter_CreateContent.class);
                    intent.putExtra("ServerSeqId", serverName);
                    intent.putExtra("Application_Pool", edt_folder_path.getText().toString());
                    intent.putExtra("Org_Application_Pool", orgFileName);
                    intent.putExtra("ServerInfo", ServerInfo.toString());
                    intent.putExtra("MonitorType", monitorType);
                    intent.putExtra("ServiceSeqId", serviceSeqId);
                    intent.putExtra("isModify", isModify);
                    intent.putExtra("firstTime", firstTime);
                    startActivityForResult(intent, REQUEST_ADD_FILTER);
                }
            });
        } else {
            filetimemgmt_filter_conditions.findViewById(R.id.img_touch).setVisibility(View.GONE);
        }
        // Opening the schedule picker goes through the one-argument changePage, which saves the
        // edits and uses request 13.
        if (findViewById(R.id.lnl_schedule_template)!=null)
        findViewById(R.id.lnl_schedule_template).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                changePage(ScheduleTemplate_SelectContent.class);
            }
        });

        ((Switch) findViewById(R.id.swh_applyhost_monitorseting).findViewById(R.id.swh_active)).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                // Applying the server's monitor settings hides this service's own settings panel.
                findViewById(R.id.lnl_settings_content).setVisibility(isChecked ? View.GONE : View.VISIBLE);
            }
        });

        // Edit and view modes fetch the service on a background thread and fill the views through
        // _mHandler. The progress shown here is hidden at the end of the fill or on failure.
        if (!isCreateMode) {
            showProcess(_mContext.getString(R.string.title_footer_message_loaddata));
            Thread tmp_Thread = new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        // For example, serviceSeqId 42 in edit mode requests
                        // ServiceInfos/?ServiceSeqId=42&GetMode=GetSettingDetail, and view mode
                        // drops the GetMode part. A null reply throws on toString and takes the
                        // catch below.
                        final String strMessage = onCallAPIProcess(ICommonFunction.httpType.Get, "ServiceInfos/?ServiceSeqId=" + serviceSeqId + (isViewMode ? "" : "&GetMode=GetSettingDetail"), null).toString();
                        // A failed load has already hidden the progress and shown the error. The screen
                        // stays unfilled, and Back closes it, as loadFinish stays false.
                        if (new JSONObject(strMessage).has("Error")) return;

                        // Used only in the emptiness test below; the fill always uses the server
                        // reply.
                        final String tmpConfig = read(serverName + orgFileName, monitorType);

                        _mHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                _iismgmtCofigModel model = new _iismgmtCofigModel();

                                // strMessage is the text of a JSONObject, at least {}, so this
                                // block runs after every fetch that gets this far.
                                if (!tmpConfig.equals("") || !strMessage.equals("")) {
                                    JSONArray datas = new JSONArray();
                                    try {
                                        // Takes the first element of Result as the model and
                                        // stores it locally under serverName plus its folder path.
                                        // If parsing fails, the model stays a new, empty one and
                                        // the error is logged.
                                        datas = (new JSONObject(strMessage)).getJSONArray("Result");
                                        model = gson.fromJson(datas.getJSONObject(0).toString(), _iismgmtCofigModel.class);
                                        save(model, "", serverName + model.getFileTimeFolderPath(), monitorType);
                                    } catch (Exception e) {
                                        CommonFunction.putWarnLog(e);
                                    }

                                    txt_last_checktime.setText(model.getLastCheckTime());
                                    txt_last_excute_staus.setText(model.getLastExcuteStatus());
                                    txt_last_staus.setText(model.getLastStatus());
                                    txt_last_responsetime.setText(String.valueOf(model.getLastResponseTime()));
                                    txt_last_message.setText(model.getLastMessage());
                                    setLastMessageClick(R.id.websitemgmt_last_message, model.getDisplayServiceName(), model.getLastMessage());

                                    edt_folder_path.setText(model.getFileTimeFolderPath());
                                    edt_time.setText(model.getFileTimeLimits());
                                    // FileTimeType is parsed as an integer, so "02" selects
                                    // position 2.
                                    sp_time_type.setSelection(Integer.valueOf(model.getFileTimeType()));
                                    // The unit text is compared case-insensitively: min gives 0,
                                    // hour gives 1, and any other value, day included, gives 2.
                                    sp_time_unit.setSelection(Integer.valueOf((model.getFileTimeLimitsUnit().toLowerCase(Locale.ENGLISH).equals("min")) ? "0" : ((model.getFileTimeLimitsUnit().toLowerCase(Locale.ENGLISH).equals("hour")) ? "1" : "2")));
                                    // Boolean.valueOf is true only for "true" in any case; any
                                    // other text leaves the switch off.
                                    swh_contain_subfolder.setChecked(Boolean.valueOf(model.getFileTimeContainsubfolders()));
                                    edt_display_name.setText(model.getDisplayServiceName());
                                    ((TextView) findViewById(R.id.last_modify_user).findViewById(R.id.txt_value)).setText(model.getModifyUser());
                                    ((TextView) findViewById(R.id.last_modify_date).findViewById(R.id.txt_value)).setText(model.getModifyDate());

                                    model.getDisplayServiceName();
                                    // The summary shows ServerIP as the service name.
                                    txt_service_name.setText(model.getServerIP());
                                    txt_service_folder_path.setText(edt_folder_path.getText().toString());
                                    // For example, type position 1, limit 30 and unit hour give
                                    // the second type label, then " > 30", then the second unit
                                    // label.
                                    txt_service_time.setText(fileTimeTypes.get(sp_time_type.getSelectedItemPosition())
                                            + " > " + edt_time.getText()
                                            + fileTimeUnits.get(Integer.valueOf((model.getFileTimeLimitsUnit().toLowerCase(Locale.ENGLISH).equals("min")) ? "0" : ((model.getFileTimeLimitsUnit().toLowerCase(Locale.ENGLISH).equals("hour")) ? "1" : "2"))));

                                    // blReadMode is set here, before the condition rows below are
                                    // built, so a reader's rows get no delete button.
                                    if (model.getRoleType().toLowerCase(Locale.ENGLISH).equals("reader")) {
                                        blReadMode = true;
                                        filetimemgmt_filter_conditions.findViewById(R.id.img_touch).setVisibility(View.GONE);
                                    }

                                    // Keeps a second render from adding the same rows again.
                                    if (!isLoadedConditions) {
                                        isLoadedConditions = true;
                                        JSONArray tmp_Array = new JSONArray();
                                        if (model.getFileTimeFilterCondition()!=null && !model.getFileTimeFilterCondition().isEmpty()) {
                                            try {
                                                tmp_Array = new JSONArray(model.getFileTimeFilterCondition());

                                                for (int i = 0; i < tmp_Array.length(); i++) {
                                                    JSONObject tmp_object = (JSONObject) tmp_Array.get(i);
                                                    // A non-numeric or out-of-range type, or a missing
                                                    // key, throws; the exception is swallowed and the
                                                    // remaining rows are not added.
                                                    String showFilterString = filterType.get(Integer.parseInt(tmp_object.getString("FilterConditionType")))
                                                            + " : " + tmp_object.getString("FilterConditionContent");
                                                    // Rows from stored data use their list index as id,
                                                    // 0 to n-1. Rows added from the filter screen get
                                                    // unused negative ids.
                                                    addCondition(i, showFilterString, tmp_object);
                                                }

                                            } catch (Exception ex) {

                                            }
                                        }

                                    }


                                }
                                txt_keywords.setText(model.getSkillkeywords());
                                txt_skill.setText(model.getSkillName());
                                RobotId = model.getRobotId();
                                RobotName = model.getRobotName();
                                SkillId = model.getSkillId();
                                // The change listener is detached while the switch is set from
                                // data and reattached after the views are set directly, so loading
                                // does not run the toggle code.
                                switch_enablerpa.setOnCheckedChangeListener(null);
                                switch_enablerpa.setChecked(model.getEnableRPA().equals("Y"));
                                // A stored Y is overridden when the logged-in user's RPAEnable is
                                // N: the switch is turned off and the skill views are hidden, so a
                                // later save sends N.
                                if (model.getEnableRPA().equals("Y")) {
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
                                    // The apply-server switch and the schedule row belong to the
                                    // hidden settings panels in view mode, so they are filled only
                                    // outside it.
                                    boolean isApplyServer = model.getApplyServerSetting().equals("Y");
                                    findViewById(R.id.lnl_settings_content).setVisibility(isApplyServer?View.GONE:View.VISIBLE);
                                    ((Switch) findViewById(R.id.swh_applyhost_monitorseting).findViewById(R.id.swh_active)).setChecked(isApplyServer);
                                    // A non-empty schedule list in the model replaces the arrays
                                    // from onCreate; an empty list keeps them.
                                    ArrayList<_ScheduleTemplateModel> scheduleModelList = model.getTemplateScheduleModelSet();
                                    if(scheduleModelList.size()!=0){
                                        TemplateScheduleModelSet = new JSONArray();
                                        TemplateScheduleIdSet = new JSONArray();
                                    }
                                    // Each schedule model goes through gson to JSON. For example,
                                    // a model with TemplateScheduleId 7 adds its object to the
                                    // model array and 7 to the id array.
                                    for(int i =0; i<scheduleModelList.size();i++)
                                        try {
                                            JSONObject object = new JSONObject(gson.toJson(scheduleModelList.get(i)));
                                            TemplateScheduleModelSet.put(object);
                                            TemplateScheduleIdSet.put(object.getInt("TemplateScheduleId"));
                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                        }
                                    // Names are joined with commas; A followed by B gives A,B.
                                    String strScheduleName = "";
                                    for (int i = 0; i < TemplateScheduleModelSet.length(); i++) {
                                        try {
                                            JSONObject scheduleModelJobj = TemplateScheduleModelSet.getJSONObject(i);

                                            try {
                                                if (!strScheduleName.equals("")) {
                                                    strScheduleName += ",";
                                                }
                                                strScheduleName += scheduleModelJobj.getString("TemplateScheduleName");
                                            } catch (JSONException e) {
                                                e.printStackTrace();
                                            }
                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                        }
                                    }
                                    txt_schedule_template.setText(strScheduleName);
                                }


                                // A reader also gets every child of the root view disabled, in
                                // addition to the hidden add button.
                                if (model.getRoleType().toLowerCase(Locale.ENGLISH).equals("reader")) {
                                    setChildEnable(_mRootView, false);
                                    blReadMode = true;
                                }

                                // Page state is recorded before loadFinish is set, and the
                                // progress is hidden last.
                                savePageInfo();
                                loadFinish = true;
                                hideProcess();
                            }
                        });
                    } catch (Exception e) {
                        // On failure only the progress is hidden; loadFinish stays false, so Save
                        // cancels.
                        CommonFunction.putWarnLog(e);
                        _mHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                hideProcess();
                            }
                        });
                    }
                }
            });
            Start(tmp_Thread);

        } else {
            // Create mode fills the views synchronously from ServiceInfo. A gson failure leaves an
            // empty model and is logged.
            _iismgmtCofigModel model = new _iismgmtCofigModel();
            try {
                model = gson.fromJson(ServiceInfo.toString(), _iismgmtCofigModel.class);
                save(model, "", serverName + edt_folder_path.getText().toString(), monitorType);
            } catch (Exception e) {
                CommonFunction.putWarnLog(e);
            }

            txt_last_checktime.setText(model.getLastCheckTime());
            txt_last_excute_staus.setText(model.getLastExcuteStatus());
            txt_last_staus.setText(model.getLastStatus());
            txt_last_responsetime.setText(String.valueOf(model.getLastResponseTime()));
            txt_last_message.setText(model.getLastMessage());
            setLastMessageClick(R.id.websitemgmt_last_message, model.getDisplayServiceName(), model.getLastMessage());

            edt_folder_path.setText(model.getFileTimeFolderPath());
            edt_time.setText(model.getFileTimeLimits());
            sp_time_type.setSelection(Integer.valueOf(model.getFileTimeType()));
            sp_time_unit.setSelection(Integer.valueOf((model.getFileTimeLimitsUnit().toLowerCase(Locale.ENGLISH).equals("min")) ? "0" : ((model.getFileTimeLimitsUnit().toLowerCase(Locale.ENGLISH).equals("hour")) ? "1" : "2")));
            swh_contain_subfolder.setChecked(Boolean.valueOf(model.getFileTimeContainsubfolders()));
            edt_display_name.setText(model.getDisplayServiceName());
            ((TextView) findViewById(R.id.last_modify_user).findViewById(R.id.txt_value)).setText(model.getModifyUser());
            ((TextView) findViewById(R.id.last_modify_date).findViewById(R.id.txt_value)).setText(model.getModifyDate());

            model.getDisplayServiceName();
            txt_service_name.setText(model.getServerIP());
            txt_service_folder_path.setText(edt_folder_path.getText().toString());
            txt_service_time.setText(fileTimeTypes.get(sp_time_type.getSelectedItemPosition())
                    + " > " + edt_time.getText()
                    + fileTimeUnits.get(Integer.valueOf((model.getFileTimeLimitsUnit().toLowerCase(Locale.ENGLISH).equals("min")) ? "0" : ((model.getFileTimeLimitsUnit().toLowerCase(Locale.ENGLISH).equals("hour")) ? "1" : "2"))));

            if (model.getRoleType().toLowerCase(Locale.ENGLISH).equals("reader")) {
                blReadMode = true;
                filetimemgmt_filter_conditions.findViewById(R.id.img_touch).setVisibility(View.GONE);
            }

            if (!isLoadedConditions) {
                isLoadedConditions = true;
                JSONArray tmp_Array = new JSONArray();
                // Filter rows come from the FileTimeFilterCondition string inside ServiceInfo. The
                // create-mode save returns that field to the caller.
                if(!ServiceInfo.isNull("FileTimeFilterCondition")) {
                    try {
                        tmp_Array = new JSONArray(ServiceInfo.getString("FileTimeFilterCondition"));

                        for (int i = 0; i < tmp_Array.length(); i++) {
                            JSONObject tmp_object = (JSONObject) tmp_Array.get(i);
                            String showFilterString = filterType.get(Integer.parseInt(tmp_object.getString("FilterConditionType")))
                                    + " : " + tmp_object.getString("FilterConditionContent");
                            addCondition(i, showFilterString, tmp_object);
                        }

                    } catch (Exception ex) {

                    }
                }

            }


            txt_keywords.setText(model.getSkillkeywords());
            txt_skill.setText(model.getSkillName());
            RobotId = model.getRobotId();
            RobotName = model.getRobotName();
            SkillId = model.getSkillId();
            switch_enablerpa.setOnCheckedChangeListener(null);
            switch_enablerpa.setChecked(model.getEnableRPA().equals("Y"));
            if (model.getEnableRPA().equals("Y")) {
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
            // The schedule names come from the arrays resolved in onCreate or replaced by a
            // schedule selection; unlike in edit mode, no model list is read here.
            if(!isViewMode) {

                boolean isApplyServer = model.getApplyServerSetting().equals("Y");
                findViewById(R.id.lnl_settings_content).setVisibility(isApplyServer ? View.GONE : View.VISIBLE);
                ((Switch) findViewById(R.id.swh_applyhost_monitorseting).findViewById(R.id.swh_active)).setChecked(isApplyServer);
                String strScheduleName = "";
                for (int i = 0; i < TemplateScheduleModelSet.length(); i++) {
                    try {
                        JSONObject scheduleModelJobj = TemplateScheduleModelSet.getJSONObject(i);

                        try {
                            if (!strScheduleName.equals("")) {
                                strScheduleName += ",";
                            }
                            strScheduleName += scheduleModelJobj.getString("TemplateScheduleName");
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                txt_schedule_template.setText(strScheduleName);
            }

            if (model.getRoleType().toLowerCase(Locale.ENGLISH).equals("reader")) {
                setChildEnable(_mRootView, false);
                blReadMode = true;
            }

            // Only the first render records page state; a re-render after a sub-screen returns
            // keeps that record.
            if (!loadFinish)
                savePageInfo();
            loadFinish = true;
            hideProcess();
        }


    }

    /**
     * Validates, stores the current edits in the local config, and opens targetClass with the
     * server, service, path, mode and schedule-id extras. Nothing happens if RequirementValidation
     * fails. Unlike the two-argument overload, it does not copy the RPA fields into ServiceInfo.
     */
    @Override
    protected void changePage(Class targetClass) {
        if (RequirementValidation()) {
            Intent i = new Intent(_mContext, targetClass);

            try {
                // Despite its name, this holds the current path from the edit box.
                String orgAppPoolName = edt_folder_path.getText().toString();
                // Reads the config stored under the previous path, saves the updated copy under
                // the current one, and makes the current path the new orgFileName. For example,
                // moving from logs to logs2 reads key serverName+logs and writes serverName+logs2.
                String tmpConfig = read(serverName + orgFileName, monitorType);
                if (!tmpConfig.equals("")) {
                    _iismgmtCofigModel model = gson.fromJson(tmpConfig, _iismgmtCofigModel.class);
                    model.setFileTimeFolderPath(edt_folder_path.getText().toString());
                    model.setDisplayServiceName(edt_display_name.getText().toString());
                    // Codes as stored: "0" plus the type position, so 1 gives "01"; unit positions
                    // 0, 1 and 2 give min, hour and day; the switch gives "true" or "false".
                    model.setFileTimeType("0"+String.valueOf(sp_time_type.getSelectedItemPosition()));
                    model.setFileTimeLimits(edt_time.getText().toString());
                    model.setFileTimeLimitsUnit(sp_time_unit.getSelectedItemPosition() == 0 ? "min" : (sp_time_unit.getSelectedItemPosition() == 1 ? "hour" : "day"));
                    model.setFileTimeContainsubfolders(String.valueOf(swh_contain_subfolder.isChecked()));
                    model.setServerName(serverName);
                    changePage_RPA(model);
                    orgFileName = orgAppPoolName;
                    save(model, "", serverName + orgAppPoolName, monitorType);
                } else if (!orgAppPoolName.equals("")) {
                    _iismgmtCofigModel model = new _iismgmtCofigModel();
                    model.setFileTimeFolderPath(edt_folder_path.getText().toString());
                    model.setDisplayServiceName(edt_display_name.getText().toString());
                    model.setFileTimeType("0"+String.valueOf(sp_time_type.getSelectedItemPosition()));
                    model.setFileTimeLimits(edt_time.getText().toString());
                    model.setFileTimeLimitsUnit(sp_time_unit.getSelectedItemPosition() == 0 ? "min" : (sp_time_unit.getSelectedItemPosition() == 1 ? "hour" : "day"));
                    model.setFileTimeContainsubfolders(String.valueOf(swh_contain_subfolder.isChecked()));
                    model.setServerName(serverName);
                    changePage_RPA(model);
                    orgFileName = orgAppPoolName;
                    save(model, "", serverName + orgAppPoolName, monitorType);
                }

                // After either branch, orgFileName equals orgAppPoolName, so both path extras
                // carry the current path.
                i.putExtra("ServerSeqId", serverName);
                i.putExtra("Application_Pool", orgAppPoolName);
                i.putExtra("Org_Application_Pool", orgFileName);
                i.putExtra("ServerInfo", ServerInfo.toString());
                i.putExtra("MonitorType", monitorType);
                i.putExtra("ServiceSeqId", serviceSeqId);
                i.putExtra("isModify", isModify);
                i.putExtra("firstTime", firstTime);
                i.putExtra("isCreateMode", isCreateMode);
                // Schedule ids are passed as strings; for example, [5,9] becomes "5" and "9".
                ArrayList<String> temp = new ArrayList<>();
                for (int j = 0; j < TemplateScheduleIdSet.length(); j++) {
                    temp.add(String.valueOf(TemplateScheduleIdSet.getInt(j)));
                }
                i.putExtra("TemplateIDs", temp);


                // In create mode the edits also go into ServiceInfo, because onActivityResult
                // re-renders the screen from it.
                if(isCreateMode)
                {
                    try {
                        ServiceInfo.put("FileTimeFolderPath" ,edt_folder_path.getText().toString());
                        ServiceInfo.put("DisplayServiceName" , edt_display_name.getText().toString());
                        ServiceInfo.put("FileTimeType" ,"0"+String.valueOf(sp_time_type.getSelectedItemPosition()));
                        ServiceInfo.put("FileTimeLimits" ,edt_time.getText().toString());
                        ServiceInfo.put("FileTimeLimitsUnit" ,sp_time_unit.getSelectedItemPosition() == 0 ? "min" : (sp_time_unit.getSelectedItemPosition() == 1 ? "hour" : "day"));
                        ServiceInfo.put("FileTimeContainsubfolders" ,String.valueOf(swh_contain_subfolder.isChecked()));
                        ServiceInfo.put("ApplyServerSetting" , ((Switch) findViewById(R.id.swh_applyhost_monitorseting).findViewById(R.id.swh_active)).isChecked()?"Y":"N");
                    } catch (JSONException e) {
                        CommonFunction.putWarnLog(e);
                    }
                }
            } catch (Exception e) {
                CommonFunction.putWarnLog(e);
            }
            // Request code 13 is used whatever targetClass is. onActivityResult treats 13 as a schedule
            // selection only when the result carries TemplateScheduleStringArray.
            startActivityForResult(i, 13);
        }
    }


    /**
     * Same as the one-argument overload, but it uses the caller's request code and also copies the
     * RPA fields into ServiceInfo. The RPA row calls it with REQUEST_SELECT_SKILL_DETAIL.
     */
    @Override
    protected void changePage(Class targetClass, int requestCode) {
        if (RequirementValidation()) {
            Intent i = new Intent(_mContext, targetClass);

            try {
                String orgAppPoolName = edt_folder_path.getText().toString();
                String tmpConfig = read(serverName + orgFileName, monitorType);
                if (!tmpConfig.equals("")) {
                    _iismgmtCofigModel model = gson.fromJson(tmpConfig, _iismgmtCofigModel.class);
                    model.setFileTimeFolderPath(edt_folder_path.getText().toString());
                    model.setDisplayServiceName(edt_display_name.getText().toString());
                    model.setFileTimeType("0"+String.valueOf(sp_time_type.getSelectedItemPosition()));
                    model.setFileTimeLimits(edt_time.getText().toString());
                    model.setFileTimeLimitsUnit(sp_time_unit.getSelectedItemPosition() == 0 ? "min" : (sp_time_unit.getSelectedItemPosition() == 1 ? "hour" : "day"));
                    model.setFileTimeContainsubfolders(String.valueOf(swh_contain_subfolder.isChecked()));
                    model.setServerName(serverName);
                    changePage_RPA(model);
                    orgFileName = orgAppPoolName;
                    save(model, "", serverName + orgAppPoolName, monitorType);
                } else if (!orgAppPoolName.equals("")) {
                    _iismgmtCofigModel model = new _iismgmtCofigModel();
                    model.setFileTimeFolderPath(edt_folder_path.getText().toString());
                    model.setDisplayServiceName(edt_display_name.getText().toString());
                    model.setFileTimeType("0"+String.valueOf(sp_time_type.getSelectedItemPosition()));
                    model.setFileTimeLimits(edt_time.getText().toString());
                    model.setFileTimeLimitsUnit(sp_time_unit.getSelectedItemPosition() == 0 ? "min" : (sp_time_unit.getSelectedItemPosition() == 1 ? "hour" : "day"));
                    model.setFileTimeContainsubfolders(String.valueOf(swh_contain_subfolder.isChecked()));
                    model.setServerName(serverName);
                    changePage_RPA(model);
                    orgFileName = orgAppPoolName;
                    save(model, "", serverName + orgAppPoolName, monitorType);
                }

                i.putExtra("ServerSeqId", serverName);
                i.putExtra("Application_Pool", orgAppPoolName);
                i.putExtra("Org_Application_Pool", orgFileName);
                i.putExtra("ServerInfo", ServerInfo.toString());
                i.putExtra("MonitorType", monitorType);
                i.putExtra("ServiceSeqId", serviceSeqId);
                i.putExtra("isModify", isModify);
                i.putExtra("firstTime", firstTime);
                i.putExtra("isCreateMode", isCreateMode);
                ArrayList<String> temp = new ArrayList<>();
                for (int  j = 0 ; j < TemplateScheduleIdSet.length(); j ++) {
                    temp.add(String.valueOf(TemplateScheduleIdSet.getInt(j)));
                }
                i.putExtra("TemplateIDs", temp);
                if(isCreateMode)
                {
                    try {
                        ServiceInfo.put("FileTimeFolderPath" ,edt_folder_path.getText().toString());
                        ServiceInfo.put("DisplayServiceName" , edt_display_name.getText().toString());
                        ServiceInfo.put("FileTimeType" ,"0"+String.valueOf(sp_time_type.getSelectedItemPosition()));
                        ServiceInfo.put("FileTimeLimits" ,edt_time.getText().toString());
                        ServiceInfo.put("FileTimeLimitsUnit" ,sp_time_unit.getSelectedItemPosition() == 0 ? "min" : (sp_time_unit.getSelectedItemPosition() == 1 ? "hour" : "day"));
                        ServiceInfo.put("FileTimeContainsubfolders" ,String.valueOf(swh_contain_subfolder.isChecked()));
                        ServiceInfo.put("ApplyServerSetting" , ((Switch) findViewById(R.id.swh_applyhost_monitorseting).findViewById(R.id.swh_active)).isChecked()?"Y":"N");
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
            // Runs even when a step above threw and was logged, with whatever extras had been set
            // by then.
            startActivityForResult(i, requestCode);
        }
    }


    /**
     * Full schedule objects chosen for the service, sent as models in a create-mode save.
     */
    private JSONArray TemplateScheduleModelSet;
    /**
     * TemplateScheduleId values of the chosen schedules, sent as strings on save and forwarded as
     * TemplateIDs.
     */
    private JSONArray TemplateScheduleIdSet;
    /**
     * Set by the first render, so re-renders do not add the filter rows again.
     */
    private boolean isLoadedConditions = false;

    /**
     * Appends one condition row showing msg and registers tmp_object in FilterDataMap under id;
     * the id also becomes the row text view's id. Editable rows get a delete button that removes
     * both the view and the map entry, so a deleted condition is left out of the next save.
     */
    public void addCondition(int id, String msg, final JSONObject tmp_object) {
        final LinearLayout lnl_condition = (LinearLayout) this.getLayoutInflater().inflate(R.layout.listview_row_editbutton, null);
        ((TextView) lnl_condition.findViewById(R.id.txt_field)).setText(msg);
        ((TextView) lnl_condition.findViewById(R.id.txt_field)).setId(id);
        // Captured for the click listener.
        final int ID = id;

        ImageView imgBtn = (ImageView) lnl_condition.findViewById(R.id.img_touch);

        if (!blReadMode && !isViewMode) {
            imgBtn.setImageResource(R.drawable.ic_btn_deletelist);
            imgBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    final JSONObject deleteObj = FilterDataMap.remove(ID);
                    filetimemgmt_conditions.removeView(lnl_condition);
                    if(ID>0)
                        DeleteFilterIDList.add(ID);
                }
            });
        } else
            imgBtn.setVisibility(View.GONE);

        filetimemgmt_conditions.addView(lnl_condition);
        FilterDataMap.put(id, tmp_object);
    }


    //按下儲存
    @Override
    public void onSaveEvent() {
        // Save cancels instead when loading has not finished, the user is a reader, or an existing
        // service is unchanged. It then deletes the draft file for the current path and finishes
        // with RESULT_CANCELED. Create mode skips the unchanged test.
        if (!loadFinish || blReadMode || (equalPageInfo() && !isCreateMode)) {
            String orgAppPoolName = edt_folder_path.getText().toString();
            // The file name is serverName + path + monitorType + .txt; for example, 7, logs and 20
            // give 7logs20.txt.
            deleteFile(serverName + orgAppPoolName + monitorType + ".txt");
            setResult(RESULT_CANCELED);
            finish();
            return;
        }

        if (RequirementValidation()) {
            // The menu stays disabled during the save; the edit-mode thread re-enables it when it
            // ends.
            setMenuClickEnable(false);
            final String orgAppPoolName = edt_folder_path.getText().toString();
            _iismgmtCofigModel model = new _iismgmtCofigModel();


            // Starts from the config stored under orgFileName, so values this screen does not
            // edit, such as ServiceSeqId, MonitorEnable and AutoStart, are kept. Otherwise they
            // are whatever a new model holds.
            if (orgFileName != null && !orgFileName.equals("")) {
                String tmpConfig = read(serverName + orgFileName, monitorType);
                if (!tmpConfig.equals("")) {
                    model = gson.fromJson(tmpConfig, _iismgmtCofigModel.class);
                }
            }

            model.setFileTimeFolderPath(edt_folder_path.getText().toString());
            model.setDisplayServiceName(edt_display_name.getText().toString());
            model.setFileTimeType("0"+String.valueOf(sp_time_type.getSelectedItemPosition()));
            model.setFileTimeLimits(edt_time.getText().toString());
            model.setFileTimeLimitsUnit(sp_time_unit.getSelectedItemPosition() == 0 ? "min" : (sp_time_unit.getSelectedItemPosition() == 1 ? "hour" : "day"));
            model.setFileTimeContainsubfolders(String.valueOf(swh_contain_subfolder.isChecked()));
            model.setServerName(serverName);
            model.setApplyServerSetting(((Switch) findViewById(R.id.swh_applyhost_monitorseting).findViewById(R.id.swh_active)).isChecked()?"Y":"N");
            // Only rows still in FilterDataMap are saved, as one JSON array string.
            JSONArray conditionsArray = new JSONArray();
            for (Map.Entry<Integer, JSONObject> element : FilterDataMap.entrySet()) {
                conditionsArray.put(element.getValue());
            }


            model.setFileTimeFilterCondition(conditionsArray.toString());

            // Stored under the current path, the same key the draft deletion uses.
            save(model, "", serverName + orgAppPoolName, monitorType);

            final _ServiceInfosModel newServiceModel = new _ServiceInfosModel();
            try {
                // ServerName from ServerInfo is sent as ServerIP; if the key is missing, the error
                // is logged and ServerIP is left unset.
                newServiceModel.setServerIP(ServerInfo.getString("ServerName"));
            } catch (JSONException e) {
                CommonFunction.putWarnLog(e);
            }
            // An empty display name becomes the path plus _FileTimeCheck, so logs gives
            // logs_FileTimeCheck. Create mode overrides this below.
            if(model.getDisplayServiceName().equals(""))
                newServiceModel.setDisplayServiceName(edt_folder_path.getText().toString() + "_FileTimeCheck");
            else
                newServiceModel.setDisplayServiceName(model.getDisplayServiceName());
            newServiceModel.setFileTimeFolderPath(model.getFileTimeFolderPath());
            newServiceModel.setFileTimeType(model.getFileTimeType());
            newServiceModel.setFileTimeLimits(model.getFileTimeLimits());
            newServiceModel.setFileTimeLimitsUnit(model.getFileTimeLimitsUnit());
            newServiceModel.setFileTimeContainsubfolders(model.getFileTimeContainsubfolders());

            newServiceModel.setServiceSeqId(model.getServiceSeqId());
            newServiceModel.setEnableMonitor(model.getMonitorEnable());
            newServiceModel.setServiceType(String.valueOf(monitorType));
            newServiceModel.setAutoStart(model.getAutoStart());
            // Throws NumberFormatException unless serverName is a decimal integer.
            newServiceModel.setServerSeqId(Integer.parseInt(serverName));
            newServiceModel.setApplyServerSetting(model.getApplyServerSetting());
            newServiceModel.setFileTimeFilterCondition(model.getFileTimeFilterCondition());
            onSaveEvent_RPA(newServiceModel);
            ArrayList<String> temp = new ArrayList<>();
            // Ids are sent as strings in array order.
            for (int  j = 0 ; j < TemplateScheduleIdSet.length(); j ++) {
                try {
                    temp.add(String.valueOf(TemplateScheduleIdSet.getInt(j)));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            newServiceModel.setTemplateScheduleIdSet(temp);
            // Edit mode sends a PUT in the background; create mode returns the model to the caller
            // without any request.
            if (!isCreateMode) {
                final String jsonData = gson.toJson(newServiceModel);
                showProcess(_mContext.getString(R.string.title_footer_message_savedata));

                Thread tmp_Thread = new Thread(new Runnable() {
                    @Override
                    public void run() {

                        try {
                            // The body is the gson JSON of the service plus the three domain
                            // fields from ServerInfo. If any of them is missing, getString throws
                            // and nothing is sent.
                            JSONObject newServiceObj = new JSONObject(jsonData);
                            newServiceObj.put("DomainUserId", ServerInfo.getString("DomainUserId"));
                            newServiceObj.put("DomainPWD", ServerInfo.getString("DomainPWD"));
                            newServiceObj.put("Domain", ServerInfo.getString("Domain"));
                            JSONObject jObj = onCallAPIProcess(ICommonFunction.httpType.Put, "ServiceInfos/" + serviceSeqId, newServiceObj);

                            // Only a non-null reply without Error deletes the draft and finishes
                            // with result 1; otherwise the screen stays open.
                            if (jObj != null && !jObj.has("Error")) {
                                // 成功處理
                                boolean isFirstTime = isCreateMode;
                                try {
                                    deleteFile(serverName + orgAppPoolName + monitorType + ".txt");
                                } catch (Exception ex) {
                                    ex.printStackTrace();
                                }
                                setResult(1);
                                finish();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        // Reached after both success and failure, and re-enables the menu disabled
                        // above.
                        setMenuClickEnable(true);
                    }
                });

                Start(tmp_Thread);
            } else {
                // Create mode attaches the full schedule objects, turning each one's JSON text
                // back into a model with gson.
                ArrayList<_ScheduleTemplateModel> modelsList = new ArrayList<>();
                for (int i = 0; i < TemplateScheduleModelSet.length(); i++) {
                    try {
                        modelsList.add(gson.fromJson(TemplateScheduleModelSet.getString(i), _ScheduleTemplateModel.class));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                newServiceModel.setTemplateScheduleModelSet(modelsList);
                // Here an empty display name becomes just the folder path, replacing the
                // _FileTimeCheck name set above.
                if(model.getDisplayServiceName().equals(""))
                    newServiceModel.setDisplayServiceName(edt_folder_path.getText().toString());
                else
                    newServiceModel.setDisplayServiceName(model.getDisplayServiceName());
                // The caller gets the model JSON and its list position.
                Intent data = new Intent();
                data.putExtra("ServiceInfo", gson.toJson(newServiceModel));
                data.putExtra("ServicePosition", ServicePosition);
                setResult(RESULT_OK, data);
                finish();
            }
        }
    }


    /**
     * Drops the draft for the current folder path and finishes with RESULT_ERROR.
     */
    @Override
    protected void resumeActionAfterAlert() {
        // Uses the path in the edit box, not orgFileName.
        final String orgAppPoolName = edt_folder_path.getText().toString();
        deleteFile(serverName + orgAppPoolName + monitorType + ".txt");

        setResult(RESULT_ERROR);
        finish();
    }

    @Override
    public void onDeleteEvent() {
        try {
            // Asks for confirmation. If showing the dialog throws, showErrorDialog is called with
            // 902 instead, and nothing is deleted.
            showSimpleDialog(R.string.menu_title_delete);
        } catch (Exception e) {
            showErrorDialog("Error", _mContext.getString(R.string.alert_setdataerror), 902);
            return;
        }

        // The draft and the service on the server are deleted in showSimpleDialogResult, once
        // the user confirms.
    }

    /**
     * dialogID is not used. Edit mode deletes on the server and returns RESULT_DELETE on success.
     * Create mode only returns 3 with DeleteServicePosition.
     */
    @Override
    protected void showSimpleDialogResult(int dialogID) {
        // Deletes the draft for the current path first, in both modes, ignoring any failure.
        try {
            String orgAppPoolName = edt_folder_path.getText().toString();
            deleteFile(serverName + orgAppPoolName + monitorType + ".txt");
        } catch (Exception e) {
        }
        // Edit mode sends DELETE for ServiceInfos/serviceSeqId in the background.
        if (!isCreateMode) {
            showProcess(_mContext.getString(R.string.title_footer_message_deletedata));


            Thread tmp_Thread = new Thread(new Runnable() {
                @Override
                public void run() {

                    try {
                        JSONObject jObj = onCallAPIProcess(ICommonFunction.httpType.Delete, "ServiceInfos/" + serviceSeqId, null);

                        if (jObj != null && !jObj.has("Error")) {
                            // 成功處理
                            setResult(RESULT_DELETE);
                            finish();
                        }
                    } catch (JSONException e) {
                        CommonFunction.putWarnLog(e);
                    }
                }
            });

            Start(tmp_Thread);
        } else {
            Intent data = new Intent();
            data.putExtra("DeleteServicePosition", ServicePosition);
            setResult(RESULT_DELETE, data);
            finish();
        }
    }

    /**
     * Fills the views from a service JSON, using the same codes as onShowContent. Any missing key
     * throws JSONException to the caller before the filter rows are added.
     */
    @Override
    public void onCovertData(JSONObject conditionObject)
            throws JSONException {
        // LastResponseTime is read as text here, while the load paths pass the model's value
        // through String.valueOf.
        txt_last_checktime.setText(conditionObject.getString("LastCheckTime"));
        txt_last_excute_staus.setText(conditionObject.getString("LastExcuteStatus"));
        txt_last_staus.setText(conditionObject.getString("LastStatus"));
        txt_last_responsetime.setText(conditionObject.getString("LastResponseTime"));
        txt_last_message.setText(conditionObject.getString("LastMessage"));


        edt_folder_path.setText(conditionObject.getString("FileTimeFolderPath"));

        edt_display_name.setText(conditionObject.getString("DisplayServiceName"));
        edt_time.setText(conditionObject.getString("FileTimeLimits"));
        // Integer.parseInt accepts the zero-padded code, so "01" selects position 1.
        sp_time_type.setSelection(Integer.parseInt(conditionObject.getString("FileTimeType")));
        // Same unit rule as the load paths: min gives 0, hour gives 1, anything else gives 2.
        sp_time_unit.setSelection((conditionObject.getString("FileTimeLimitsUnit").toLowerCase(Locale.ENGLISH).equals("min")) ? 0 : ((conditionObject.getString("FileTimeLimitsUnit").toLowerCase(Locale.ENGLISH).equals("hour")) ? 1 : 2));
        // parseBoolean is true only for "true", ignoring case.
        swh_contain_subfolder.setChecked(Boolean.parseBoolean(conditionObject.getString("FileTimeContainsubfolders")));
        onCovertData_RPA(conditionObject);

        JSONArray tmp_Array = new JSONArray();
        // Rows get ids 0 to n-1, as on the other load paths. An exception stops the loop and is
        // swallowed.
        if(!conditionObject.isNull("FileTimeFilterCondition")) {
            try {
                tmp_Array = new JSONArray(conditionObject.getString("FileTimeFilterCondition"));

                for (int i = 0; i < tmp_Array.length(); i++) {
                    JSONObject tmp_object = (JSONObject) tmp_Array.get(i);
                    String showFilterString = filterType.get(Integer.parseInt(tmp_object.getString("FilterConditionType")))
                            + " : " + tmp_object.getString("FilterConditionContent");
                    addCondition(i, showFilterString, tmp_object);
                }

            } catch (Exception ex) {

            }
        }
    }


    /**
     * Both orientation branches are empty, so the method has no effect.
     */
    @Override
    public void onShowDirection() {
        if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
        } else if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
        }
    }

    /**
     * Requires a folder path and then a time. Only the first empty field is flagged, with its
     * label put before the not-empty message, and it gets focus; if both are empty, only the path
     * is flagged. The display name may be empty.
     */
    @Override
    protected boolean RequirementValidation() {
        boolean valid = true;

        EditText edtNULL = null;
        String errMsg = _mContext.getString(R.string.validate_notnull_notempty);

        //檢查路徑
        if (edt_folder_path.getText().toString().equals("")) {
            valid = false;
            errMsg = _mContext.getString(R.string.field_folder_path) + errMsg;
            edtNULL = edt_folder_path;
        } else if (edt_time.getText().toString().equals("")) {
            valid = false;
            errMsg = _mContext.getString(R.string.field_time) + errMsg;
            edtNULL = edt_time;
        }

        if (edtNULL != null) {
            edtNULL.setError(errMsg);
            edtNULL.requestFocusFromTouch();
        }

        return valid;
    }

    /**
     * Only a RESULT_OK with data, outside view mode, is handled. REQUEST_ADD_FILTER adds a row,
     * REQUEST_SELECT_SKILL_DETAIL sets the skill, and 13 replaces the schedules; create mode then
     * re-renders.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == RESULT_OK && !isViewMode && data != null) {
            switch (requestCode) {
                case REQUEST_ADD_FILTER:
                    // Both extras are needed: the row text and the condition JSON.
                    if (data.hasExtra("showFilterString") && data.hasExtra("Filters")) {
                        try {
                            // setSeed on SecureRandom adds the time to the existing seed rather
                            // than replacing it.
                            SecureRandom prng = new SecureRandom();
                            // here we set the seed 
                            prng.setSeed(new Date().getTime());
                            // The row id is negative and not yet in FilterDataMap, which keeps
                            // new rows apart from the non-negative ids of stored rows and from
                            // each other.
                            int id = prng.nextInt(1000) + 1;
                            // For example, a draw of 17 with -17 taken and -18 free gives -18.
                            while (FilterDataMap.containsKey(-id))
                                id++;
                            addCondition(-id, data.getStringExtra("showFilterString"), new JSONObject(data.getStringExtra("Filters")));
                        } catch (Exception e) {
                            CommonFunction.putWarnLog(e);
                        }
                    }
                    break;
                case REQUEST_SELECT_SKILL_DETAIL:
                    // Only a result carrying robot_id counts. The choice is stored in the fields
                    // and views and copied into ServiceInfo, so a create-mode re-render keeps it.
                    if (data.hasExtra("robot_id")) {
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
                // Rebuilds both schedule arrays from the returned JSON strings in order and joins
                // the names with commas into the schedule row.
                case 13:
                    if(data.hasExtra("TemplateScheduleStringArray")) {
                        TemplateScheduleIdSet = new JSONArray();
                        TemplateScheduleModelSet = new JSONArray();
                        String strScheduleName = "";
                        String[] scheduleModelStringArray = data.getStringArrayExtra("TemplateScheduleStringArray");
                        for (int i = 0; i < scheduleModelStringArray.length; i++) {
                            try {
                                JSONObject scheduleModelJobj = new JSONObject(scheduleModelStringArray[i]);
                                TemplateScheduleModelSet.put(scheduleModelJobj);
                                TemplateScheduleIdSet.put(scheduleModelJobj.getInt("TemplateScheduleId"));
                                try {
                                    if (!strScheduleName.equals("")) {
                                        strScheduleName += ",";
                                    }
                                    strScheduleName += scheduleModelJobj.getString("TemplateScheduleName");
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                        txt_schedule_template.setText(strScheduleName);
                    }
                    break;

                default:
                    break;
            }
            // Create mode re-renders from ServiceInfo, which holds the edits copied in by
            // changePage, and isLoadedConditions stops the filter rows from being added twice.
            // Edit mode leaves the views as they are.
            if (isCreateMode) {
                onShowContent();
            }
        }
    }

}
