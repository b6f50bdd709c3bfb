/*
 * Runs a form for one file-time monitor: the folder path, a display name, which file time to check
 * (created, last written or last accessed), a limit with a minute, hour or day unit, whether
 * subfolders count, filter rows, schedule templates and optional RPA skill settings. onCreate
 * reads ServerInfo and the draft key from the intent, then onShowContent binds the views and loads
 * any draft stored under server id plus folder path. Before opening a child screen, changePage
 * saves the form as a draft, and onActivityResult takes the child's answer to add a filter row,
 * replace the schedules or set the skill. onSaveEvent checks the form, saves the draft and builds
 * a _ServiceInfosModel. It then posts that model to serviceinfos or, in create mode, to
 * ServiceTestConnect and returns it to the caller.
 */
package com.dordeza.nimbuswatch.control;

import android.content.Intent;
import android.content.res.Configuration;
import android.text.InputFilter;
import android.text.InputType;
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
import com.dordeza.nimbuswatch.common.clsCleanString;
import com.dordeza.nimbuswatch.interfaces.ICommonFunction;
import com.dordeza.nimbuswatch.interfaces.ICommonValues;
import com.dordeza.nimbuswatch.interfaces.IContentCreateEvent;
import com.dordeza.nimbuswatch.menu._createEventMenu;
import com.dordeza.nimbuswatch.model._ScheduleTemplateModel;
import com.dordeza.nimbuswatch.model._ServiceInfosModel;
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

public class FileTimeMgmt_CreateContent extends _createEventMenu implements IContentCreateEvent {

    EditText edt_display_name;
    EditText edt_folder_path;
    Switch swh_contain_subfolder;
    Spinner sp_time_type;
    Spinner sp_time_unit;
    EditText edt_time;
    TextView txt_schedule_template;
    LinearLayout filetimemgmt_filter_conditions;
    LinearLayout filetimemgmt_conditions;
    /**
     * Read once in onCreate. When false, saving posts to serviceinfos and enabling RPA updates the
     * user on the server. When true, saving only tests the connection and hands the model back in
     * the result.
     */
    private boolean isCreateMode;
    private ArrayList<String> fileTimeTypes;
    private ArrayList<String> fileTimeUnits;
    /**
     * Gson text of the _ServiceInfosModel that onSaveEvent builds. The background runnables turn
     * it back into a JSONObject and add the domain fields to it before posting.
     */
    private String jsonData;
    /**
     * Parsed from the "ServerInfo" extra. Schedule arrays and domain credentials come from it, and
     * it is passed as text to every child screen.
     */
    private JSONObject ServerInfo;
    /**
     * Filter JSON by row id. Rows loaded from a draft use ids 0 to n-1 and rows added later use
     * negative ids. onSaveEvent sends the values of this map, not the text of the views.
     */
    private HashMap<Integer, JSONObject> FilterDataMap;
    private String mUrl;
    /**
     * Full schedule template objects. Their TemplateScheduleName values make the label, and in
     * create mode they are returned with the service.
     */
    private JSONArray TemplateScheduleModelSet;
    /**
     * Integer ids of the chosen schedule templates, sent to child screens as strings and stored in
     * the saved service.
     */
    private JSONArray TemplateScheduleIdSet;
    /**
     * Folder path of the current draft. With serverName in front it forms the storage key.
     * changePage moves it to the path being typed, so later reads find the newest draft.
     */
    private String orgFileName;
    /**
     * Passed to every read, save and deleteFile of drafts, to child screens and to the service
     * type. It also fills the analytics category in onSaveEvent.
     */
    private int monitorType = 20;
    /**
     * Passed to each child screen. No method in this class changes them.
     */
    private boolean isModify = false;
    private boolean firstTime = true;

    /**
     * Filled from the skill picker's result or from a draft, and copied into the service by
     * onSaveEvent_RPA.
     */
    String RobotId = "";
    String RobotName = "";
    String SkillId = "";

    /**
     * Holds the "ServerSeqId" extra despite its name. It prefixes each draft key, and onSaveEvent
     * parses it as an int.
     */
    private String serverName;

    @Override
    protected void resumeActionAfterAlert() {

    }

    @Override
    protected void onCreate() {
        setContentView(R.layout.content_filetimemgmt_editpanel);
        // The order of these labels sets the spinner positions: 0 created, 1 last write, 2 last
        // access. Saving stores the position with a leading "0".
        fileTimeTypes = new ArrayList<>();
        fileTimeTypes.add(_mContext.getString(R.string.field__spinner_filetimemgmt_content_time_type_create));
        fileTimeTypes.add(_mContext.getString(R.string.field__spinner_filetimemgmt_content_time_type_lastwrite));
        fileTimeTypes.add(_mContext.getString(R.string.field__spinner_filetimemgmt_content_time_type_lastaccess));

        // Position 0, 1 or 2 is stored as "min", "hour" or "day". The load step in onShowContent
        // turns those words back into the same positions.
        fileTimeUnits = new ArrayList<>();
        fileTimeUnits.add(_mContext.getString(R.string.field_spinner_iismgmt_mins));
        fileTimeUnits.add(_mContext.getString(R.string.field_spinner_iismgmt_hours));
        fileTimeUnits.add(_mContext.getString(R.string.field_spinner_iismgmt_days));

        FilterDataMap = new HashMap<>();
        isCreateMode = getIntent().getBooleanExtra("isCreateMode", false);
        try {
            // If this parse fails, only a warning is logged. ServerInfo and the schedule arrays
            // then keep whatever value they had.
            ServerInfo = new JSONObject(getIntent().getStringExtra("ServerInfo"));
            if (!ServerInfo.isNull("TemplateScheduleModelSet"))
                TemplateScheduleModelSet = ServerInfo.getJSONArray("TemplateScheduleModelSet");
            if (!ServerInfo.isNull("TemplateScheduleIdSet"))
                TemplateScheduleIdSet = ServerInfo.getJSONArray("TemplateScheduleIdSet");
        } catch (JSONException e) {
            CommonFunction.putWarnLog(e);
        }

        // Must be read before onShowContent, which uses it to find the draft to load.
        orgFileName = getIntent().getExtras().getString("Application_Pool");

        onShowDirection();
        onShowContent();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        switch (newConfig.orientation) {
            case Configuration.ORIENTATION_LANDSCAPE: {
                break;
            }
            case Configuration.ORIENTATION_PORTRAIT: {
                break;
            }
            default: {
                break;
            }
        }
    }

    View.OnClickListener onCheckedRPAListener;
    Switch switch_enablerpa;
    EditText txt_keywords;
    TextView txt_skill;

    View configurepanel_campid;
    View configurepanel_keywords;

    CompoundButton.OnCheckedChangeListener onCheckedChangeRPAListener;

    /**
     * Sets up the RPA panel: labels, view references, the skill-picker click and the enable
     * switch's listener. The RPA section shows only when the stored RPAEnable setting contains
     * "Y". The skill text and keywords show only while the switch is on.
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
        // Shows or hides the whole RPA container. The switch listener below only changes the inner
        // skill views.
        if (cf.read(_mContext, "RPAEnable", 103).contains("Y")) {
            findViewById(R.id.other_setting_content2).setVisibility(View.VISIBLE);
        } else {
            findViewById(R.id.other_setting_content2).setVisibility(View.GONE);
        }

        onCheckedRPAListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(_mContext, RPADetailContent_SelectList.class);
                intent.putExtra("title", _mContext.getString(R.string.field_setting_skill));
                intent.putExtra("MonitorType", monitorType);
                intent.putExtra("ServerInfo", ServerInfo.toString());
                intent.putExtra("robot_skill", SkillId);
                intent.putExtra("isCreateMode", true);
                // The picker's answer comes back as REQUEST_SELECT_SKILL_DETAIL and fills SkillId, RobotId
                // and RobotName.
                startActivityForResult(intent, REQUEST_SELECT_SKILL_DETAIL);
            }
        };
        // Matches the skill views to the switch's starting state. The same show/hide set is
        // repeated in each branch of the listener and in the draft load.
        if (switch_enablerpa.isChecked()) {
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

        // Changing the switch runs a runnable through Start, which posts its UI work to _mHandler.
        // Turning it on while the login model has RPAEnable "N" asks the user first. Turning it
        // off hides the skill views and removes the picker click.
        onCheckedChangeRPAListener = new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(final CompoundButton buttonView, final boolean isChecked) {

                FileTimeMgmt_CreateContent.this.Start(new Thread(new Runnable() {
                    @Override
                    public void run() {
                        _mHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                if (isChecked) {
                                    // Only a login value of exactly "N" opens the dialog. Any
                                    // other value shows the skill views at once.
                                    if (getLoginModel().getRPAEnable().equals("N")) {
                                        showSimpleDialog(R.string.field_setting_enablerpa, R.string.field_setting_enablerpa_desc, new _dialogCommonFunction.dialogSimpleCallback() {
                                            @Override
                                            public void onCancelClick() {
                                                // The listener is removed before the switch is
                                                // flipped back, so the revert does not run this
                                                // handler again. It is then attached again.
                                                buttonView.setOnCheckedChangeListener(null);
                                                buttonView.setChecked(!isChecked);
                                                buttonView.setOnCheckedChangeListener(onCheckedChangeRPAListener);
                                            }

                                            @Override
                                            public void onOkClick() {

                                                // Only outside create mode does OK update the user
                                                // on the server. In create mode the switch is left
                                                // checked and the skill fields are shown.
                                                if (!isCreateMode) {
                                                    showProcess(_mContext.getString(R.string.title_footer_message_savedata));
                                                    buttonView.setEnabled(false);
                                                    // The switch is disabled and silent while the PUT
                                                    // runs, so another tap cannot start a second
                                                    // request.
                                                    buttonView.setOnCheckedChangeListener(null);
                                                    Start(new Thread(new Runnable() {

                                                        @Override
                                                        public void run() {
                                                            try {
                                                                _loginModel loginModel = getLoginModel();
                                                                loginModel.setRPAEnable("Y");
                                                                loginModel.setCAMPID(loginModel.getCAMPID());
                                                                // PUTs the whole login model, with RPAEnable set to
                                                                // "Y", to users/<seq id>.
                                                                JSONObject result = onCallAPIProcess(ICommonFunction.httpType.Put, "users/" + loginModel.getUserSeqId(), new JSONObject(gson.toJson(loginModel)));

                                                                // A null result or one with an "Error" key counts as
                                                                // failure. The switch is then reverted without
                                                                // firing the listener, enabled again, and a failure
                                                                // notice is shown.
                                                                if (result == null || result.has("Error")) {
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
                                                                } else {
                                                                    try {
                                                                        loginModel.setRPAEnable("Y");
                                                                        // The login model is stored locally only after the
                                                                        // server accepts it, so the next toggle skips the
                                                                        // dialog.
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

                                                                // Reached after both the success and the failure
                                                                // branch. A JSONException thrown while building the
                                                                // request skips it.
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
                                        // RPA is already enabled for the user, so turning the
                                        // switch on only reveals the skill views and the picker.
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
        // Clearing the listener first means only onCheckedChangeRPAListener is attached once this
        // method ends.
        switch_enablerpa.setOnCheckedChangeListener(null);
        switch_enablerpa.setOnCheckedChangeListener(onCheckedChangeRPAListener);
    }

    /**
     * Copies the RPA state into the service: "Y" or "N" from the switch, the ids kept from the
     * picker or draft, and the skill name and keywords as shown in their fields.
     */
    public void onSaveEvent_RPA(_ServiceInfosModel serviceInfo) {
        serviceInfo.setEnableRPA(switch_enablerpa.isChecked() ? "Y" : "N");
        serviceInfo.setRobotId(RobotId);
        serviceInfo.setRobotName(RobotName);
        serviceInfo.setSkillId(SkillId);
        serviceInfo.setSkillName(txt_skill.getText().toString());
        serviceInfo.setSkillkeywords(txt_keywords.getText().toString());
    }

    /**
     * Binds every view, loads any stored draft and attaches the click handlers. onShowContent_RPA
     * has to run before the draft block, because that block writes into txt_skill and
     * txt_keywords, which it assigns.
     */
    @Override
    public void onShowContent() {
        findViewById(R.id.im_showpassword).setVisibility(View.VISIBLE);
        // The schedule row shows the joined template names in its field label, so its value view
        // is hidden.
        findViewById(R.id.lnl_schedule_template).findViewById(R.id.txt_value).setVisibility(View.GONE);

        findViewById(R.id.websitemgmt_last_check_info).setVisibility(View.GONE);
        findViewById(R.id.hint_websitemgmt_last_check_info).setVisibility(View.GONE);
        findViewById(R.id.websitemgmt_last_checkresult).setVisibility(View.GONE);
        findViewById(R.id.im_showpassword).setVisibility(View.VISIBLE);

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
        ((LinearLayout) findViewById(R.id.windows_permission_content)).setVisibility(View.GONE);

        // Each panel is a shared row layout, so the edit, spinner and switch views are found
        // inside their own panel ids.
        edt_folder_path = (EditText) findViewById(R.id.filetimemgmt_folderpath).findViewById(R.id.edt_value);
        edt_display_name = (EditText) findViewById(R.id.filetimemgmt_displayname).findViewById(R.id.edt_value);
        edt_time = (EditText) findViewById(R.id.filetimemgmt_time).findViewById(R.id.edt_value);
        txt_schedule_template = (TextView) findViewById(R.id.lnl_schedule_template).findViewById(R.id.txt_field);
        swh_contain_subfolder = (Switch) findViewById(R.id.filetimemgmt_contain_subfolder).findViewById(R.id.swh_active);
        sp_time_type = (Spinner) findViewById(R.id.filetimemgmt_time_type).findViewById(R.id.sp_select);
        ArrayAdapter<String> adapter = new ArrayAdapter<>(this, R.layout.spinnerlayout, fileTimeTypes);
        sp_time_type.setAdapter(adapter);
        sp_time_unit = (Spinner) findViewById(R.id.filetimemgmt_time).findViewById(R.id.sp_unit);
        ArrayAdapter<String> adapter1 = new ArrayAdapter<>(this, R.layout.spinnerlayout, fileTimeUnits);
        sp_time_unit.setAdapter(adapter1);
        filetimemgmt_filter_conditions = (LinearLayout) findViewById(R.id.filetimemgmt_filter_conditions);
        filetimemgmt_conditions = (LinearLayout) findViewById(R.id.filetimemgmt_conditions);

        edt_folder_path.setHint(R.string.hint_folderpath);
        edt_display_name.setHint(R.string.hint_displayname);
        edt_time.setHint(R.string.hint_please_input_integer);

        // Caps: path 300 characters, display name 50, time 28. The time is also limited to digits
        // below. It is sent as typed text and never parsed here.
        edt_folder_path.setFilters(new InputFilter[]{new InputFilter.LengthFilter(300)});
        edt_display_name.setFilters(new InputFilter[]{new InputFilter.LengthFilter(50)});
        edt_time.setFilters(new InputFilter[]{new InputFilter.LengthFilter(28)});

        edt_time.setInputType(InputType.TYPE_CLASS_NUMBER);
        // A blank model supplies the defaults for the subfolder switch and the
        // apply-server-setting switch when no draft exists.
        _iismgmtCofigModel item = new _iismgmtCofigModel();
        serverName = getIntent().getExtras().getString("ServerSeqId");
        swh_contain_subfolder.setChecked(Boolean.valueOf(item.getFileTimeContainsubfolders().equals("true")));
        onShowContent_RPA();
        // A draft is read only when the intent gave a path. An empty read result means no draft,
        // and the form keeps its defaults.
        if (orgFileName != null && !orgFileName.equals("")) {
            String content = read(serverName + orgFileName, monitorType);
            if (!content.equals("")) {
                item = gson.fromJson(content, _iismgmtCofigModel.class);
                edt_folder_path.setText(clsCleanString.cleanString(item.getFileTimeFolderPath()));
                edt_display_name.setText(clsCleanString.cleanString(item.getDisplayServiceName()));
                edt_time.setText(clsCleanString.cleanString(item.getFileTimeLimits()));
                // The stored type is "0" plus a position, so "02" parses to 2.
                sp_time_type.setSelection(Integer.valueOf(item.getFileTimeType()));
                // Maps "min" to 0 and "hour" to 1, ignoring case. Any other unit, "day" included,
                // selects position 2.
                sp_time_unit.setSelection(Integer.valueOf(item.getFileTimeLimitsUnit().toLowerCase(Locale.ENGLISH).equals("min") ? "0" : (item.getFileTimeLimitsUnit().toLowerCase(Locale.ENGLISH).equals("hour") ? "1" : "2")));
                swh_contain_subfolder.setChecked(Boolean.valueOf(item.getFileTimeContainsubfolders()));

                txt_skill.setText(clsCleanString.cleanString(item.getSkillName()));
                txt_keywords.setText(clsCleanString.cleanString(item.getSkillkeywords()));
                SkillId = item.getSkillId();
                RobotId = item.getRobotId();
                RobotName = item.getRobotName();
                // The draft's filters become rows keyed 0 to n-1, so saving keeps them. The stored
                // type is "0" + the position in the filter screen's type list.
                if (!item.getFileTimeFilterCondition().equals("")) {
                    try {
                        // FilterConditionType is an index into this array, so "2" selects the
                        // third label. Rows read as "<label> : <content>". One bad entry, such as
                        // an index above 5, ends the loop, and the rows after it are not added.
                        int[] filterTypes = {R.string.field__spinner_filetimemgmt_content_filter_type_startwith, R.string.field__spinner_filetimemgmt_content_filter_type_endwith,
                                R.string.field__spinner_filetimemgmt_content_filter_type_contain, R.string.field__spinner_filetimemgmt_content_filter_type_noncontain,
                                R.string.field__spinner_filetimemgmt_content_filter_type_extension_contain, R.string.field__spinner_filetimemgmt_content_filter_type_extension_noncontain};
                        JSONArray filters = new JSONArray(item.getFileTimeFilterCondition());
                        for (int i = 0; i < filters.length(); i++) {
                            JSONObject filter = filters.getJSONObject(i);
                            addCondition(i, _mContext.getString(filterTypes[Integer.parseInt(filter.getString("FilterConditionType"))]) + " : " + filter.getString("FilterConditionContent"), filter);
                        }
                    } catch (Exception ex) {
                        CommonFunction.putWarnLog(ex);
                    }
                }
                // The RPA listener attached by onShowContent_RPA above is detached while the
                // checked state is restored, so loading a draft opens no enable dialog.
                switch_enablerpa.setOnCheckedChangeListener(null);
                switch_enablerpa.setChecked(item.getEnableRPA().equals("Y"));
                switch_enablerpa.setOnCheckedChangeListener(onCheckedChangeRPAListener);
                // Shows the same skill views as the checked branch of the listener, so the loaded
                // state looks as it would after a tap.
                int rpaVisibility = switch_enablerpa.isChecked() ? View.VISIBLE : View.GONE;
                txt_skill.setVisibility(rpaVisibility);
                configurepanel_keywords.setVisibility(rpaVisibility);
                configurepanel_campid.findViewById(R.id.txt_field2).setVisibility(rpaVisibility);
                findViewById(R.id.configurepanel_rpaenable).setOnClickListener(switch_enablerpa.isChecked() ? onCheckedRPAListener : null);
            }
        }
        // Both child screens open through changePage, so the form has to pass validation and is
        // saved as a draft before they open.
        filetimemgmt_filter_conditions.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                changePage(FileTimeMgmt_Filter_CreateContent.class);
            }
        });
        if (findViewById(R.id.lnl_schedule_template) != null) {
            findViewById(R.id.lnl_schedule_template).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    changePage(ScheduleTemplate_SelectContent.class);
                }
            });
        }

        // Uses the loaded draft's value, or the blank model's when no draft was read. While the
        // switch is on, the settings block is hidden.
        boolean isCheckApply = item.getApplyServerSetting().equals("Y");
        ((TextView) findViewById(R.id.swh_applyhost_monitorseting).findViewById(R.id.txt_field)).setText(_mContext.getString(R.string.field_server_apply_monitor_settings));
        findViewById(R.id.lnl_settings_content).setVisibility(!isCheckApply ? View.VISIBLE : View.GONE);
        ((Switch) findViewById(R.id.swh_applyhost_monitorseting).findViewById(R.id.swh_active)).setChecked(isCheckApply);
        ((Switch) findViewById(R.id.swh_applyhost_monitorseting).findViewById(R.id.swh_active)).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                findViewById(R.id.lnl_settings_content).setVisibility(isChecked ? View.GONE : View.VISIBLE);
            }
        });

        // Joins the template names with commas; names "A" and "B" give "A,B". An entry that fails
        // to parse is skipped. The loop relies on the array having been set in onCreate.
        String schedule = "";
        for (int i = 0; i < TemplateScheduleModelSet.length(); i++) {
            try {
                if (!schedule.equals("")) {
                    schedule += ",";
                }

                schedule += TemplateScheduleModelSet.getJSONObject(i).getString("TemplateScheduleName");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        txt_schedule_template.setText(schedule);
    }

    /**
     * Runs only when validation passes. Before opening a child screen it saves the current form as
     * a draft keyed by server id plus folder path. The schedule selector returns with request code
     * 13 and every other screen with REQUEST_ADD_FILTER.
     */
    @Override
    protected void changePage(Class _class) {
        // If validation fails, no draft is saved and no page opens. The field errors set by
        // RequirementValidation stay visible.
        if (RequirementValidation()) {
            Intent intent = new Intent(_mContext, _class);
            try {
                String newApplication_Pool = edt_folder_path.getText().toString();
                // The draft is read under the old key before orgFileName moves to the new path, so
                // edits carry over when the path has changed.
                String content = read(serverName + orgFileName, monitorType);
                intent.putExtra("ServerSeqId", serverName);
                intent.putExtra("Application_Pool", newApplication_Pool);
                intent.putExtra("Org_Application_Pool", orgFileName);
                intent.putExtra("ServerInfo", ServerInfo.toString());
                intent.putExtra("MonitorType", monitorType);
                intent.putExtra("isModify", isModify);
                intent.putExtra("firstTime", firstTime);
                intent.putExtra("isCreateMode", true);

                // A JSONException from getInt jumps to the catch below. The draft save is then
                // skipped, but the page still opens.
                ArrayList<String> TemplateScheduleIds = new ArrayList<>();
                for (int i = 0; i < TemplateScheduleIdSet.length(); i++)
                    TemplateScheduleIds.add(String.valueOf(TemplateScheduleIdSet.getInt(i)));
                intent.putExtra("TemplateIDs", TemplateScheduleIds);

                // An existing draft keeps all its other fields, including its stored filters. Only
                // the form fields are overwritten. Filter rows in FilterDataMap are written only
                // by onSaveEvent.
                if (!content.equals("")) {
                    _iismgmtCofigModel model = gson.fromJson(content, _iismgmtCofigModel.class);
                    model.setFileTimeFolderPath(edt_folder_path.getText().toString());
                    model.setDisplayServiceName(edt_display_name.getText().toString());
                    // Position 1 becomes "01". The load step parses it back to 1.
                    model.setFileTimeType("0" + String.valueOf(sp_time_type.getSelectedItemPosition()));
                    model.setFileTimeLimits(edt_time.getText().toString());
                    model.setFileTimeLimitsUnit(sp_time_unit.getSelectedItemPosition() == 0 ? "min" : (sp_time_unit.getSelectedItemPosition() == 1 ? "hour" : "day"));
                    model.setFileTimeContainsubfolders(String.valueOf(swh_contain_subfolder.isChecked()));
                    model.setServerName(serverName);
                    model.setApplyServerSetting(((Switch) findViewById(R.id.swh_applyhost_monitorseting).findViewById(R.id.swh_active)).isChecked() ? "Y" : "N");
                    orgFileName = newApplication_Pool;
                    save(model, "", serverName + newApplication_Pool, monitorType);
                } else if (!newApplication_Pool.equals("")) {
                    _iismgmtCofigModel model = new _iismgmtCofigModel();
                    model.setFileTimeFolderPath(edt_folder_path.getText().toString());
                    model.setDisplayServiceName(edt_display_name.getText().toString());
                    model.setFileTimeType("0" + String.valueOf(sp_time_type.getSelectedItemPosition()));
                    model.setFileTimeLimits(edt_time.getText().toString());
                    model.setFileTimeLimitsUnit(sp_time_unit.getSelectedItemPosition() == 0 ? "min" : (sp_time_unit.getSelectedItemPosition() == 1 ? "hour" : "day"));
                    model.setFileTimeContainsubfolders(String.valueOf(swh_contain_subfolder.isChecked()));
                    model.setServerName(serverName);
                    model.setPushUser(getLoginModel().getUserId());
                    model.setPushUserName(getLoginModel().getUserName());
                    model.setApplyServerSetting(((Switch) findViewById(R.id.swh_applyhost_monitorseting).findViewById(R.id.swh_active)).isChecked() ? "Y" : "N");
                    orgFileName = newApplication_Pool;
                    save(model, "", serverName + newApplication_Pool, monitorType);
                }
            } catch (Exception ex) {
                CommonFunction.putWarnLog(ex);
            }
            // Compares simple class names, so the schedule picker gets request code 13 and any
            // other class gets REQUEST_ADD_FILTER.
            if (_class.getSimpleName().equals(ScheduleTemplate_SelectContent.class.getSimpleName())) {
                startActivityForResult(intent, 13);
            } else {
                startActivityForResult(intent, REQUEST_ADD_FILTER);
            }
        }
    }

    /**
     * Adds one filter row with a delete button and records its JSON under ID. Deleting a row
     * removes both the view and the map entry, so the list on screen and the data sent by
     * onSaveEvent stay in step.
     */
    public void addCondition(final int ID, String title, JSONObject data) {
        // Inflated with a null parent and added to filetimemgmt_conditions only at the end.
        final LinearLayout lnl_condition = (LinearLayout) getLayoutInflater().inflate(R.layout.listview_row_editbutton, null);
        ((TextView) lnl_condition.findViewById(R.id.txt_field)).setTextAppearance(_mContext, R.style.text_content_value_edit);
        ((TextView) lnl_condition.findViewById(R.id.txt_field)).setText(title);
        ImageView deleteImage = (ImageView) lnl_condition.findViewById(R.id.img_touch);
        data.toString();

        deleteImage.setImageResource(R.drawable.ic_btn_deletelist);
        deleteImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FilterDataMap.remove(ID);
                filetimemgmt_conditions.removeView(lnl_condition);
            }
        });
        filetimemgmt_conditions.addView(lnl_condition);
        FilterDataMap.put(ID, data);
    }

    @Override
    public void onSaveEvent() {

        // Nothing happens until path and time are present. Then the menu stays disabled until a
        // background runnable finishes.
        if (RequirementValidation()) {

            String label = _mContext.getString(R.string.category_button);
            // %02d pads monitorType to two digits, so 20 gives "<label>_20".
            String category = String.format("%s_%02d", _mContext.getString(R.string.label_host_service_add), monitorType);
            sendGAEvent(label, category, _mContext.getString(R.string.action_host_service_add));

            setMenuClickEnable(false);
            final String newApplication_Pool = edt_folder_path.getText().toString();

            // Starts from the stored draft when one exists, so fields not on this form, such as
            // the service seq id, monitor enable and auto start, are kept.
            _iismgmtCofigModel model = new _iismgmtCofigModel();
            if (orgFileName != null && !orgFileName.equals("")) {
                String content = read(serverName + orgFileName, monitorType);
                if (!content.equals("")) {
                    model = gson.fromJson(content, _iismgmtCofigModel.class);
                }
            }
            model.setFileTimeFolderPath(edt_folder_path.getText().toString());
            model.setDisplayServiceName(edt_display_name.getText().toString());
            model.setFileTimeType("0" + String.valueOf(sp_time_type.getSelectedItemPosition()));
            model.setFileTimeLimits(edt_time.getText().toString());
            model.setFileTimeLimitsUnit(sp_time_unit.getSelectedItemPosition() == 0 ? "min" : (sp_time_unit.getSelectedItemPosition() == 1 ? "hour" : "day"));
            model.setFileTimeContainsubfolders(String.valueOf(swh_contain_subfolder.isChecked()));
            model.setServerName(serverName);
            model.setServerIP(getIntent().getStringExtra("ServerName"));
            model.setApplyServerSetting(((Switch) findViewById(R.id.swh_applyhost_monitorseting).findViewById(R.id.swh_active)).isChecked() ? "Y" : "N");

            // The filter array follows the HashMap's iteration order, which need not match the
            // order of the rows on screen.
            JSONArray filterArray = new JSONArray();
            for (Map.Entry<Integer, JSONObject> entry : FilterDataMap.entrySet()) {
                filterArray.put(entry.getValue());
            }
            model.setFileTimeFilterCondition(filterArray.toString());
            // Saved under the current path before any network call, so a failed post still leaves
            // the latest form as a draft.
            save(model, "", serverName + newApplication_Pool, monitorType);

            // The service model copies the draft fields. Its server IP comes from ServerInfo's
            // ServerName, while the draft's IP comes from the intent's "ServerName" extra.
            final _ServiceInfosModel serviceInfo = new _ServiceInfosModel();
            try {
                serviceInfo.setServerIP(ServerInfo.getString("ServerName"));
            } catch (JSONException e) {
                CommonFunction.putWarnLog(e);
            }
            serviceInfo.setServiceSeqId(model.getServiceSeqId());
            serviceInfo.setEnableMonitor(model.getMonitorEnable());
            serviceInfo.setServiceType(String.valueOf(monitorType));
            serviceInfo.setAutoStart(model.getAutoStart());
            // The "ServerSeqId" extra must be a decimal integer string. parseInt throws on
            // anything else, and nothing here catches it.
            serviceInfo.setServerSeqId(Integer.parseInt(serverName));
            // With no display name, the folder path plus "_FileTimeCheck" is used; "D:\logs"
            // becomes "D:\logs_FileTimeCheck".
            if (model.getDisplayServiceName().equals("")) {
                serviceInfo.setDisplayServiceName(edt_folder_path.getText().toString() + "_FileTimeCheck");
            } else {
                serviceInfo.setDisplayServiceName(model.getDisplayServiceName());
            }
            serviceInfo.setFileTimeFolderPath(model.getFileTimeFolderPath());
            serviceInfo.setFileTimeType(model.getFileTimeType());
            serviceInfo.setFileTimeLimits(model.getFileTimeLimits());
            serviceInfo.setFileTimeLimitsUnit(model.getFileTimeLimitsUnit());
            serviceInfo.setFileTimeContainsubfolders(model.getFileTimeContainsubfolders());
            serviceInfo.setApplyServerSetting(model.getApplyServerSetting());
            serviceInfo.setFileTimeFilterCondition(model.getFileTimeFilterCondition());
            onSaveEvent_RPA(serviceInfo);

            // An id that is not an int is printed and skipped. The others are still saved.
            ArrayList<String> TemplateScheduleIds = new ArrayList<>();
            for (int i = 0; i < TemplateScheduleIdSet.length(); i++) {
                try {
                    TemplateScheduleIds.add(String.valueOf(TemplateScheduleIdSet.getInt(i)));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            serviceInfo.setTemplateScheduleIdSet(TemplateScheduleIds);
            jsonData = gson.toJson(serviceInfo);

            if (!isCreateMode) {
                showProcess(_mContext.getString(R.string.title_footer_message_savedata));
                Start(new Thread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            // Outside create mode the service is posted to the server as a new
                            // service info.
                            mUrl = "serviceinfos";
                            JSONObject realService;
                            realService = new JSONObject(jsonData);
                            // The domain user, password and domain are added to the posted JSON
                            // only, not to the saved draft. A missing key throws JSONException,
                            // and no post is made.
                            realService.put("DomainUserId", ServerInfo.getString("DomainUserId"));
                            realService.put("DomainPWD", ServerInfo.getString("DomainPWD"));
                            realService.put("Domain", ServerInfo.getString("Domain"));
                            JSONObject result = onCallAPIProcess(ICommonFunction.httpType.Post, mUrl, realService);
                            // A null result or one with an "Error" key leaves the screen open. The
                            // progress is hidden and the menu is enabled again.
                            if (result != null && !result.has("Error")) {
                                if (!isCreateMode) {
                                    _ServiceInfosModel serviceInfos = ICommonValues.gson.fromJson(result.toString(), _ServiceInfosModel.class);
                                }
                                try {
                                    // The draft file name is the save key with monitorType and
                                    // ".txt" added. Any error while deleting is only printed.
                                    deleteFile(serverName + newApplication_Pool + monitorType + ".txt");
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                // RESULT_FIRST_USER tells the caller that a service was created on
                                // the server.
                                setResult(RESULT_FIRST_USER);
                                finish();
                            }

                        } catch (JSONException e) {
                            CommonFunction.putWarnLog(e);
                        }
                        hideProcess();
                        setMenuClickEnable(true);
                    }
                }));
            } else {
                showProcess(_mContext.getString(R.string.title_footer_message_savedata));
                Start(new Thread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            JSONObject realService;
                            realService = new JSONObject(jsonData);
                            realService.put("DomainUserId", ServerInfo.getString("DomainUserId"));
                            realService.put("DomainPWD", ServerInfo.getString("DomainPWD"));
                            realService.put("Domain", ServerInfo.getString("Domain"));
                            // In create mode the service is only tested through
                            // ServiceTestConnect, and the caller gets the model back.
                            mUrl = "ServiceTestConnect";
                            JSONObject jsonObject = onCallAPIProcess(ICommonFunction.httpType.Post, mUrl, realService);
                            if (jsonObject != null && !jsonObject.has("Error")) {
                                try {
                                    deleteFile(serverName + newApplication_Pool + monitorType + ".txt");
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }

                                // getString on an object element returns its JSON text, which Gson
                                // reads as a _ScheduleTemplateModel. Elements that fail are
                                // skipped.
                                ArrayList<_ScheduleTemplateModel> models = new ArrayList<>();
                                for (int i = 0; i < TemplateScheduleModelSet.length(); i++) {
                                    try {
                                        String json = TemplateScheduleModelSet.getString(i);
                                        _ScheduleTemplateModel model = gson.fromJson(json, _ScheduleTemplateModel.class);
                                        models.add(model);
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                }
                                serviceInfo.setTemplateScheduleModelSet(models);

                                // The caller gets the whole service as Gson JSON under
                                // "ServiceInfo" with RESULT_OK.
                                Intent intent = new Intent();
                                intent.putExtra("ServiceInfo", gson.toJson(serviceInfo));
                                setResult(RESULT_OK, intent);
                                finish();
                            }

                        } catch (JSONException e) {
                            CommonFunction.putWarnLog(e);
                        }
                        hideProcess();
                        setMenuClickEnable(true);
                    }
                }));
            }
        }
    }

    @Override
    public void onCancelEvent() {
        try {
            // Colons and slashes are stripped from the path before the file name is built, and any
            // error from the delete is ignored.
            deleteFile(serverName + edt_folder_path.getText().toString().replace(":", "").replace("/", "") + monitorType + ".txt");
        } catch (Exception ignored) {
        }
        setResult(RESULT_CANCELED);
        finish();
    }

    @Override
    public void onShowDirection() {
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {

        } else if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {

        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled results and results with no data are ignored for every request code.
        if (resultCode == RESULT_OK && data != null) {
            if (requestCode == 13) {
                if (data.hasExtra("TemplateScheduleStringArray")) {
                    // Both arrays are replaced, not added to, so the new selection is the full
                    // set. An entry that fails to parse adds nothing to either array or the label.
                    TemplateScheduleIdSet = new JSONArray();
                    TemplateScheduleModelSet = new JSONArray();
                    String[] templateScheduleStringArray = data.getStringArrayExtra("TemplateScheduleStringArray");
                    StringBuilder templateString = new StringBuilder();
                    for (int i = 0; i < templateScheduleStringArray.length; i++) {
                        try {
                            JSONObject jsonObject = new JSONObject(templateScheduleStringArray[i]);
                            TemplateScheduleModelSet.put(jsonObject);
                            TemplateScheduleIdSet.put(jsonObject.getInt("TemplateScheduleId"));

                            if (templateString.toString().equals("")) {
                                templateString.append(jsonObject.getString("TemplateScheduleName"));
                            } else {
                                templateString.append(",").append(jsonObject.getString("TemplateScheduleName"));
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                    txt_schedule_template.setText(templateString.toString());
                }
            } else if (requestCode == REQUEST_ADD_FILTER) {
                // Both extras must be present. The display text becomes the row label, and the
                // Filters JSON becomes its data.
                if (data.hasExtra("showFilterString") && data.hasExtra("Filters")) {
                    try {
                        // nextInt(1000) gives 0 to 999, so newId is 0 to -999. Draft rows use 0
                        // and up, so 0 can clash with them. In that case, with row 0 in use, the
                        // loop moves to -1.
                        SecureRandom random = new SecureRandom();
                        random.setSeed((new Date()).getTime());
                        // new filters are keyed by a negative random id
                        int newId = -Integer.valueOf(random.nextInt(1000));
                        // Steps down to the first free id. If -5 and -6 are taken, -5 becomes -7.
                        while (FilterDataMap.containsKey(newId)) {
                            newId--;
                        }
                        addCondition(newId, data.getStringExtra("showFilterString"), new JSONObject(data.getStringExtra("Filters")));
                    } catch (Exception ex) {
                        CommonFunction.putWarnLog(ex);
                    }
                }
            } else if (requestCode == REQUEST_SELECT_SKILL_DETAIL) {
                // Only a result carrying "robot_id" changes the skill. The skill name, keywords,
                // skill id, robot id and robot name all come from the same result.
                if (data.hasExtra("robot_id")) {
                    txt_skill.setText(data.getStringExtra("robot_skill_name"));
                    txt_keywords.setText(data.getStringExtra("robot_skill_keywords"));
                    SkillId = data.getStringExtra("robot_skill");
                    RobotId = data.getStringExtra("robot_id");
                    RobotName = data.getStringExtra("robot_name");
                }
            }
        }
    }

    @Override
    protected boolean RequirementValidation() {
        TextView focusTextbox = null;
        boolean valid = false;
        // The path is checked first. If both fields are empty, only the path gets an error and the
        // focus, and the time is flagged on the next try.
        if (edt_folder_path.getText().toString().equals("")) {
            edt_folder_path.setError(_mContext.getString(R.string.field_folder_path) + _mContext.getString(R.string.validate_notnull_notempty));
            focusTextbox = edt_folder_path;
        } else if (edt_time.getText().toString().equals("")) {
            edt_time.setError(_mContext.getString(R.string.field_time) + _mContext.getString(R.string.validate_notnull_notempty));
            focusTextbox = edt_time;
        } else {
            valid = true;
        }
        if (focusTextbox != null) {
            focusTextbox.requestFocusFromTouch();
        }
        // True only when both the path and the time are non-empty. changePage and onSaveEvent both
        // depend on this.
        return valid;
    }
}
