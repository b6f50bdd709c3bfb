/*
 * Edits one ping monitor entry for a server: it shows the last check results, lets the user set
 * the server IP, display name, schedule templates, whether the host's monitor settings apply, and
 * an optional RPA robot and skill, and then hands the entry back. onCreate reads the intent extras
 * and calls onShowContent, which binds the views and fills them either from a GET of ServiceInfos
 * (edit and view mode) or from the ServiceInfo JSON passed in (create mode). While the page is
 * open, a local draft is rewritten through read and save whenever changePage opens a picker page,
 * and orgFileName tracks which key currently holds that draft. onSaveEvent either PUTs the service
 * to the server (edit mode) or returns it as JSON to the caller (create mode), while onDeleteEvent
 * asks for confirmation and showSimpleDialogResult carries out the delete. Turning on the RPA
 * switch may first enable RPA for the logged-in account with a PUT to users/<UserSeqId>.
 */
package com.dordeza.nimbuswatch.control;

import android.content.Intent;
import android.content.res.Configuration;
import android.text.InputFilter;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;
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

public class PingServiceMgmt_EditContent extends _editEventMenu implements IContentEditEvent {

    /**
     * The RPA enable row (R.id.configurepanel_rpaenable). It holds the switch, the skill name
     * value and a second label. Its click listener is swapped between onCheckedRPAListener and
     * null as RPA is shown on or off.
     */
    View configurepanel_campid;
    /**
     * The keywords row, shown only while RPA is shown as enabled. txt_keywords is the EditText
     * inside it.
     */
    View configurepanel_keywords;
    /**
     * Click handler for the RPA row, created in onShowContent. It is attached only in the branches
     * that show the RPA fields, and is removed (set to null) whenever they are hidden.
     */
    View.OnClickListener onCheckedRPAListener;
    /**
     * Change handler for switch_enablerpa. Every place that sets the switch from code first
     * detaches it and then reattaches it afterwards, so only user taps run it.
     */
    CompoundButton.OnCheckedChangeListener onCheckedChangeRPAListener;

    /**
     * Parsed from the ServerInfo extra. It supplies the default schedule template sets and is
     * forwarded unchanged as a string to every page that changePage opens.
     */
    private JSONObject ServerInfo;
    /**
     * From the ServiceSeqId extra, or 0 when the extra is absent (Bundle.getInt default). It forms
     * the ServiceInfos/<id> paths for GET, PUT and DELETE.
     */
    private int serviceSeqId;
    /**
     * From the isViewMode extra. It picks the monitor panel layout, hides the delete menu item and
     * drops GetMode=GetSettingDetail from the load request.
     */
    private boolean isViewMode;
    /**
     * From the isCreateMode extra. In create mode nothing is loaded from the server, the entry is
     * built from ServiceInfo and both save and delete only return results to the caller.
     */
    private boolean isCreateMode;

    /**
     * Schedule template objects in the order they are shown. This array and TemplateScheduleIdSet
     * are always replaced together, so index i of one matches index i of the other.
     */
    private JSONArray TemplateScheduleModelSet;
    /**
     * Integer TemplateScheduleId values matching TemplateScheduleModelSet. They are converted to
     * strings for the TemplateIDs extra and for setTemplateScheduleIdSet on save.
     */
    private JSONArray TemplateScheduleIdSet;

    /**
     * Set only when the ServiceInfo extra is present. In create mode it is both the source of the
     * displayed values and the place where edits are written before a picker page opens, so the
     * rebuild in onShowContent restores them.
     */
    JSONObject ServiceInfo;

    /**
     * Views of the last check info block. They are read-only displays filled from the loaded model
     * or from onCovertData.
     */
    TextView txt_last_checktime;
    TextView txt_last_excute_staus;
    TextView txt_last_staus;
    TextView txt_last_responsetime;

    /**
     * Holds the last check message. Its text is also forwarded as the Message extra to
     * Common_BlankMessageViewContent.
     */
    TextView txt_last_message;
    EditText edt_server_ip;
    EditText edt_display_name;
    /**
     * The schedule row's txt_field, not its txt_value. The label text set in onShowContent is
     * replaced by the comma-joined template names once data is shown.
     */
    TextView txt_schedule_template;
    /**
     * Shows the server IP in view mode, under the service name label.
     */
    TextView txt_service_name;
    EditText txt_keywords;
    /**
     * Shows the picked skill name. Its text is what gets saved as SkillName, so it must stay in
     * step with SkillId.
     */
    TextView txt_skill;


    /**
     * Never reassigned, so every picker page receives isModify=true.
     */
    private boolean isModify = true;
    /**
     * Fixed at 1. It is the suffix of the draft file name and gives ServiceType "0" + 1 = "01" on
     * save.
     */
    private int monitorType = 1;
    /**
     * Suffix of the key of the current draft: initially the Application_Pool extra, then the IP
     * without dots of the last loaded or saved model. read(serverName + orgFileName, ...) finds
     * the draft through it.
     */
    private String orgFileName;
    /**
     * Never reassigned here; forwarded as the firstTime extra.
     */
    private boolean firstTime = false;

    /**
     * Becomes true only after the fields have been filled. Until then onSaveEvent closes with
     * RESULT_CANCELED instead of saving, and the create-mode rebuild skips savePageInfo once it is
     * set.
     */
    private boolean loadFinish = false;
    /**
     * Set when the loaded role type is "reader". onSaveEvent then only closes the page, as every
     * child view has been disabled.
     */
    private boolean blReadMode = false;

    /**
     * From the ServicePosition extra, or -1 when it is absent. It is returned unchanged so the
     * caller can match the result to its list entry on save (ServicePosition) or delete
     * (DeleteServicePosition).
     */
    private int ServicePosition = -1;

    /**
     * Holds the ServerSeqId extra (a string), not a display name. It prefixes every draft key and
     * is parsed with Integer.parseInt on save, so it must be a decimal integer string.
     */
    private String serverName;

    /**
     * The robot and skill picked on the RPA selection page (REQUEST_SELECT_SKILL_DETAIL). They are kept apart from
     * the visible text fields and written into every save.
     */
    String RobotId = "";
    String RobotName ="";
    String SkillId="";

    /**
     * The switch inside the RPA row. Its checked state becomes EnableRPA "Y"/"N" in drafts, in
     * ServiceInfo and in the saved model.
     */
    Switch switch_enablerpa;

    @Override
    protected void onCreate() {
        // The layout must be set before onShowContent looks up its views.
        setContentView(R.layout.content_pingservice_editpanel);

        isViewMode = getIntent().getBooleanExtra("isViewMode", false);
        isCreateMode = getIntent().getBooleanExtra("isCreateMode", false);

        try {
            // Everything from here to the end of the try block shares one catch. If ServerInfo
            // fails to parse, the template sets and ServiceInfo that follow are left unset and the
            // error is only logged.
            ServerInfo = new JSONObject(getIntent().getStringExtra("ServerInfo"));

            if (getIntent().hasExtra("ServiceInfo")) {
                ServiceInfo = new JSONObject(getIntent().getStringExtra("ServiceInfo"));
                // Defaults to -1 when the caller passes ServiceInfo without a position.
                ServicePosition = getIntent().getIntExtra("ServicePosition", -1);
            }
            // isNull is true both for a missing key and for JSON null, so either case leaves the
            // array field null.
            if (!ServerInfo.isNull("TemplateScheduleModelSet")) {
                TemplateScheduleModelSet = ServerInfo.getJSONArray("TemplateScheduleModelSet");
            }
            if (!ServerInfo.isNull("TemplateScheduleIdSet")) {
                TemplateScheduleIdSet = ServerInfo.getJSONArray("TemplateScheduleIdSet");
            }

            // In create mode the service's own template list, when non-empty, replaces the server
            // defaults, and the id set is rebuilt from it. For example, entries with
            // TemplateScheduleId 3 and 7 give TemplateScheduleIdSet [3,7]. An empty list keeps the
            // ServerInfo sets.
            if (isCreateMode) {
                // getJSONArray throws JSONException when the key is missing. That lands in the
                // shared catch, so the server defaults stay in place.
                JSONArray tmpTemplateScheduleModelSet = ServiceInfo.getJSONArray("TemplateScheduleModelSet");
                if (tmpTemplateScheduleModelSet != null && tmpTemplateScheduleModelSet.length() != 0) {
                    TemplateScheduleModelSet = tmpTemplateScheduleModelSet;
                    TemplateScheduleIdSet = new JSONArray();

                    for (int idx = 0; idx < tmpTemplateScheduleModelSet.length(); idx++) {
                        TemplateScheduleIdSet.put(tmpTemplateScheduleModelSet.getJSONObject(idx).getInt("TemplateScheduleId"));
                    }
                }
            }
        } catch (JSONException e) {
            CommonFunction.putWarnLog(e);
        }

        // The initial draft key suffix. onShowContent reads the draft under serverName + this
        // value before any load has finished.
        orgFileName = getIntent().getExtras().getString("Application_Pool");

        // The title becomes the service's display name only when an existing entry is opened for
        // viewing.
        if (!isCreateMode && isViewMode) {
            if (ServiceInfo != null && ServiceInfo.has("DisplayServiceName")) {
                try {
                    setTitle(ServiceInfo.getString("DisplayServiceName"));
                } catch (JSONException e) {
                    CommonFunction.putWarnLog(e);
                }
            }
        }

        // onShowContent must run last, since it relies on the extras and template sets read above.
        onShowDirection();
        onShowContent();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The base class builds the menu first, and only then can the delete item be hidden.
        super.onCreateOptionsMenu(menu);

        // Viewing an entry offers no delete. The null check covers a menu that has no such item.
        if (isViewMode) {
            MenuItem deleteBtn = menu.findItem(R.id.action_content_delete);
            if (deleteBtn != null) {
                deleteBtn.setVisible(false);
            }
        }

        // Returning true keeps the menu displayed.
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
    protected boolean RequirementValidation() {
        // Only the server IP is checked. An exactly empty string fails, while text such as a
        // single space passes.
        boolean isValid = true;
        EditText focusView = null;

        if (edt_server_ip.getText().toString().equals("")) {
            // The error text is the field title followed by the shared "not null or empty" string.
            edt_server_ip.setError(_mContext.getString(R.string.field_title_pingmgmt_server_ip) + _mContext.getString(R.string.validate_notnull_notempty));
            focusView = edt_server_ip;
            isValid = false;
        } else {
            // Clearing the error on success removes a message left over from an earlier failed
            // check.
            edt_server_ip.setError(null);
        }

        if (!isValid) {
            // focusView is always non-null here, because isValid only becomes false in the branch
            // that sets it.
            focusView.requestFocusFromTouch();
        }

        return isValid;
    }

    @Override
    public void onShowDirection() {
        int orientation = getResources().getConfiguration().orientation;
        if (orientation == Configuration.ORIENTATION_LANDSCAPE) {

        } else if (orientation == Configuration.ORIENTATION_PORTRAIT) {

        }
    }

    @Override
    public void onShowContent() {
        // View mode shows only the monitor panel. Edit and create mode hide the last check block,
        // and the last modify block is shown only when an existing entry is edited.
        if (isViewMode) {
            findViewById(R.id.setting_content).setVisibility(View.GONE);
            findViewById(R.id.other_setting_content).setVisibility(View.GONE);
            findViewById(R.id.monitor_content).setVisibility(View.VISIBLE);

            ((TextView) findViewById(R.id.monitor_content_title).findViewById(R.id.txt_title)).setText(R.string.title_monitorlist);
            ((TextView) findViewById(R.id.service_name).findViewById(R.id.txt_field)).setText(R.string.title_service_name);
        } else {
            findViewById(R.id.last_info_content).setVisibility(View.GONE);

            if (isCreateMode) {
                findViewById(R.id.last_modify).setVisibility(View.GONE);
            } else {
                findViewById(R.id.last_modify).setVisibility(View.VISIBLE);
            }
        }

        // The schedule row uses its txt_field for the names (see txt_schedule_template), so the
        // separate value view is hidden.
        findViewById(R.id.lnl_schedule_template).findViewById(R.id.txt_value).setVisibility(View.GONE);

        ((TextView) findViewById(R.id.pingmgmt_last_check_info).findViewById(R.id.txt_title)).setText(R.string.field_title_last_check_info);
        ((TextView) findViewById(R.id.hint_pingmgmt_last_check_info).findViewById(R.id.txt_hint)).setText(_mContext.getString(R.string.hint_last_check_info));
        ((TextView) findViewById(R.id.pingmgmt_last_check_time).findViewById(R.id.txt_field)).setText(R.string.field_title_last_check_time);
        ((TextView) findViewById(R.id.pingmgmt_last_check_excute_status).findViewById(R.id.txt_field)).setText(R.string.field_excute_status);
        ((TextView) findViewById(R.id.pingmgmt_last_check_status).findViewById(R.id.txt_field)).setText(R.string.field_title_last_check_status);
        ((TextView) findViewById(R.id.pingmgmt_last_check_response_time).findViewById(R.id.txt_field)).setText(R.string.field_title_last_check_response_time);
        ((TextView) findViewById(R.id.pingmgmt_last_check_message).findViewById(R.id.txt_field)).setText(R.string.field_title_last_check_message);

        ((TextView) findViewById(R.id.setting_info).findViewById(R.id.txt_title)).setText(R.string.title_pingservicemgmt_monitorlist);
        ((TextView) findViewById(R.id.pingmgmt_server_ip).findViewById(R.id.txt_field)).setText(R.string.field_title_pingmgmt_server_ip);
        ((TextView) findViewById(R.id.pingmgmt_display_name).findViewById(R.id.txt_field)).setText(R.string.field_title_pingmgmt_display_name);
        ((TextView) findViewById(R.id.lnl_schedule_template).findViewById(R.id.txt_field)).setText(R.string.field_title_scheduletemplate);


        ((TextView) findViewById(R.id.configure_notice_info).findViewById(R.id.txt_title)).setText(_mContext.getString(R.string.field_title_configure_notice_info));
        ((TextView) findViewById(R.id.swh_applyhost_monitorseting).findViewById(R.id.txt_field)).setText(_mContext.getString(R.string.field_server_apply_monitor_settings));

        ((TextView) findViewById(R.id.configurepanel_rpaenable).findViewById(R.id.txt_field)).setText(_mContext.getString(R.string.field_setting_rpaevent));
        ((TextView) findViewById(R.id.configurepanel_rpaenable).findViewById(R.id.txt_field2)).setText(_mContext.getString(R.string.field_setting_skill));
        ((TextView) findViewById(R.id.configurepanel_keywords).findViewById(R.id.txt_field)).setText(_mContext.getString(R.string.field_setting_keywords));
        // Kept in fields because the RPA listeners below show and hide parts of these rows later.
        configurepanel_campid  = findViewById(R.id.configurepanel_rpaenable);
        configurepanel_keywords  = findViewById(R.id.configurepanel_keywords);
        switch_enablerpa = (Switch)configurepanel_campid.findViewById(R.id.swh_active);


        // Tapping the RPA row opens the robot/skill picker under request code REQUEST_SELECT_SKILL_DETAIL. The result is
        // handled in onActivityResult. The listener is attached to the row only while RPA is shown
        // as enabled.
        onCheckedRPAListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                changePage(RPADetailContent_SelectList.class, REQUEST_SELECT_SKILL_DETAIL);
            }
        };



        ((TextView) findViewById(R.id.last_modify_title).findViewById(R.id.txt_title)).setText(R.string.field_title_lastinfo);
        ((TextView) findViewById(R.id.last_modify_user).findViewById(R.id.txt_field)).setText(R.string.field_modify_user);
        ((TextView) findViewById(R.id.last_modify_date).findViewById(R.id.txt_field)).setText(R.string.field_modify_date);

        // Each row is an included layout with the same child ids (txt_field, txt_value,
        // edt_value), so every lookup goes through the row id first.
        txt_last_checktime = (TextView) findViewById(R.id.pingmgmt_last_check_time).findViewById(R.id.txt_value);
        txt_last_excute_staus = (TextView) findViewById(R.id.pingmgmt_last_check_excute_status).findViewById(R.id.txt_value);
        txt_last_staus = (TextView) findViewById(R.id.pingmgmt_last_check_status).findViewById(R.id.txt_value);
        txt_last_responsetime = (TextView) findViewById(R.id.pingmgmt_last_check_response_time).findViewById(R.id.txt_value);

        txt_last_message = (TextView) findViewById(R.id.pingmgmt_last_check_message).findViewById(R.id.txt_value);
        edt_server_ip = (EditText) findViewById(R.id.pingmgmt_server_ip).findViewById(R.id.edt_value);
        edt_display_name = (EditText) findViewById(R.id.pingmgmt_display_name).findViewById(R.id.edt_value);
        txt_schedule_template = (TextView) findViewById(R.id.lnl_schedule_template).findViewById(R.id.txt_field);
        txt_service_name = (TextView) findViewById(R.id.service_name).findViewById(R.id.txt_value);
        txt_keywords = (EditText) configurepanel_keywords.findViewById(R.id.edt_value);
        txt_skill = (TextView) configurepanel_campid.findViewById(R.id.txt_value);



        // The second other-settings panel (the RPA block) is shown only when the stored
        // "RPAEnable" value read through cf contains "Y".
        if (cf.read(_mContext, "RPAEnable", 103).contains("Y")) {
            findViewById(R.id.other_setting_content2).setVisibility(View.VISIBLE);
        } else {
            findViewById(R.id.other_setting_content2).setVisibility(View.GONE);
        }

        // Both inputs are capped at 50 characters by replacing any existing filters.
        edt_server_ip.setFilters(new InputFilter[]{new InputFilter.LengthFilter(50)});
        edt_display_name.setFilters(new InputFilter[]{new InputFilter.LengthFilter(50)});

        edt_display_name.setHint(R.string.hint_displayname);

        // Read again here instead of in onCreate, because create mode calls this method again
        // after each picker result.
        serverName = getIntent().getExtras().getString("ServerSeqId");
        serviceSeqId = getIntent().getExtras().getInt("ServiceSeqId");

        // At this point the message view still holds the layout's text, since nothing has been
        // loaded yet. After loading, setLastMessageClick is called with the fetched message.
        if (findViewById(R.id.pingmgmt_last_check_message) != null) {
            if (!txt_last_message.getText().toString().equals("")) {
                findViewById(R.id.pingmgmt_last_check_message).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent intent = new Intent(_mContext, Common_BlankMessageViewContent.class);
                        // The viewer page is titled with the display name currently typed, not the
                        // name that was loaded.
                        intent.putExtra("Title", edt_display_name.getText().toString());
                        intent.putExtra("Message", txt_last_message.getText().toString());
                        startActivity(intent);
                    }
                });
            } else {
                findViewById(R.id.pingmgmt_last_check_message).findViewById(R.id.img_touch).setVisibility(View.GONE);
            }
        }

        if (findViewById(R.id.lnl_schedule_template) != null) {
            // Goes through changePage(Class), which validates the IP, saves the draft and opens
            // the template picker with request code 13.
            findViewById(R.id.lnl_schedule_template).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    changePage(ScheduleTemplate_SelectContent.class);
                }
            });

        }

        ((Switch)findViewById(R.id.swh_applyhost_monitorseting).findViewById(R.id.swh_active)).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                // Applying the host's monitor settings hides the per-service settings block.
                // Unchecking the switch shows it again.
                findViewById(R.id.lnl_settings_content).setVisibility(isChecked ? View.GONE : View.VISIBLE);
            }
        });


        onCheckedChangeRPAListener = new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(final CompoundButton buttonView, final boolean isChecked) {
                // The new thread only posts the work back to _mHandler, so the views are changed
                // where that handler runs.
                Start(new Thread(new Runnable() {
                    @Override
                    public void run() {
                        _mHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                if (isChecked) {
                                    // RPA has to be enabled for the account before a service can
                                    // use it. Only an account marked "N" gets the confirmation
                                    // dialog and the account update.
                                    if (getLoginModel().getRPAEnable().equals("N")) {
                                        showSimpleDialog(R.string.field_setting_enablerpa, R.string.field_setting_enablerpa_desc, new _dialogCommonFunction.dialogSimpleCallback() {
                                            @Override
                                            public void onOkClick() {
                                                // Confirming sends the account update in both
                                                // modes.
                                                {
                                                    showProcess(_mContext.getString(R.string.title_footer_message_savedata));

                                                    // The switch is disabled and unhooked while the
                                                    // request runs, so further taps and the later
                                                    // setChecked calls do not start a second update.
                                                    buttonView.setEnabled(false);
                                                    buttonView.setOnCheckedChangeListener(null);

                                                    Start(new Thread(new Runnable() {
                                                        @Override
                                                        public void run() {

                                                            try {
                                                                _loginModel curModel = getLoginModel();
                                                                // The model is changed before the PUT so the
                                                                // serialized body carries RPAEnable "Y". Only on
                                                                // success is it also stored with saveLoginModel.
                                                                curModel.setRPAEnable("Y");
                                                                curModel.setCAMPID(curModel.getCAMPID());
                                                                // PUT users/<UserSeqId> with the whole login model
                                                                // as JSON built by gson.
                                                                JSONObject response = onCallAPIProcess(ICommonFunction.httpType.Put, "users/" + curModel.getUserSeqId(), new JSONObject(gson.toJson(curModel)));

                                                                // A request counts as successful when a response
                                                                // came back without an "Error" key. onSaveEvent and
                                                                // the delete use the same test.
                                                                if (response != null && !response.has("Error")) {
                                                                    try {
                                                                        curModel.setRPAEnable("Y");
                                                                        saveLoginModel(curModel);
                                                                        _mHandler.post(new Runnable() {
                                                                            @Override
                                                                            public void run() {
                                                                                txt_skill.setVisibility(View.VISIBLE);
                                                                                configurepanel_keywords.setVisibility(View.VISIBLE);
                                                                                configurepanel_campid.findViewById(R.id.txt_field2).setVisibility(View.VISIBLE);
                                                                                findViewById(R.id.configurepanel_rpaenable).setOnClickListener(onCheckedRPAListener);
                                                                                // The order matters: detach, set checked, enable,
                                                                                // reattach. Setting checked while the listener is
                                                                                // attached would run this handler again and start
                                                                                // another round.
                                                                                buttonView.setOnCheckedChangeListener(null);
                                                                                buttonView.setChecked(isChecked);
                                                                                buttonView.setEnabled(true);
                                                                                buttonView.setOnCheckedChangeListener(onCheckedChangeRPAListener);
                                                                            }
                                                                        });
                                                                    } catch (Exception ex) {
                                                                        CommonFunction.putWarnLog(ex);
                                                                    }

                                                                } else {
                                                                    _mHandler.post(new Runnable() {
                                                                        @Override
                                                                        public void run() {
                                                                            buttonView.setOnCheckedChangeListener(null);
                                                                            // This branch runs only for isChecked true, so
                                                                            // !isChecked turns the switch back off after a
                                                                            // failed update.
                                                                            buttonView.setChecked(!isChecked);
                                                                            buttonView.setOnCheckedChangeListener(onCheckedChangeRPAListener);
                                                                            buttonView.setEnabled(true);
                                                                            showNoticeDialog(_mContext.getString(R.string.app_name), _mContext.getString(R.string.field_setting_fail));
                                                                        }
                                                                    });

                                                                }

                                                                // Runs after either outcome has been posted. A
                                                                // JSONException thrown above skips it.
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
                                                // Cancelling only turns the switch back off. The
                                                // account and the RPA fields stay as they were.
                                                buttonView.setOnCheckedChangeListener(null);
                                                buttonView.setChecked(!isChecked);
                                                buttonView.setOnCheckedChangeListener(onCheckedChangeRPAListener);
                                            }
                                        });
                                    } else {
                                        // The account already has RPA, so the skill name, second
                                        // label and keywords are shown at once and the row opens
                                        // the picker.
                                        txt_skill.setVisibility(View.VISIBLE);
                                        configurepanel_keywords.setVisibility(View.VISIBLE);
                                        configurepanel_campid.findViewById(R.id.txt_field2).setVisibility(View.VISIBLE);
                                        findViewById(R.id.configurepanel_rpaenable).setOnClickListener(onCheckedRPAListener);

                                    }
                                } else {
                                    // Turning the switch off makes no server call. It only hides
                                    // the RPA fields and removes the row's click handler, while
                                    // RobotId, SkillId and the rest keep their values.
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


        // Edit and view mode load from the server in the background. Create mode (the else branch)
        // fills the views at once from ServiceInfo.
        if (!isCreateMode) {
            showProcess(_mContext.getString(R.string.title_footer_message_loaddata));

            Start(new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        // For example, serviceSeqId 42 in edit mode requests
                        // "ServiceInfos/?ServiceSeqId=42&GetMode=GetSettingDetail", while view
                        // mode requests only "ServiceInfos/?ServiceSeqId=42".
                        final String strMessage = onCallAPIProcess(ICommonFunction.httpType.Get, "ServiceInfos/?ServiceSeqId=" + serviceSeqId + (isViewMode ? "" : "&GetMode=GetSettingDetail"), null).toString();
                        // A failed load has already hidden the progress and shown the error. The screen
                        // stays unfilled, and Back closes it, as loadFinish stays false.
                        if (new JSONObject(strMessage).has("Error")) return;
                        // Reads the draft under the key from the Application_Pool extra. The UI is
                        // filled when either this draft or the response string is non-empty.
                        final String tmpConfig = read(serverName + orgFileName, monitorType);
                        _mHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                _iismgmtCofigModel objModel = new _iismgmtCofigModel();

                                if (!tmpConfig.equals("") || !strMessage.equals("")) {
                                    JSONArray responseArray = new JSONArray();

                                    try {
                                        JSONObject json = new JSONObject(strMessage);

                                        responseArray = json.getJSONArray("Result");

                                        // Only the first element of "Result" is used. If parsing
                                        // fails, the error is logged and objModel stays the empty
                                        // model created above.
                                        objModel = gson.fromJson(responseArray.getJSONObject(0).toString(), _iismgmtCofigModel.class);
                                        // The loaded entry is stored as the draft under a key
                                        // built from its own IP. The next line points orgFileName
                                        // at that key, so changePage and onSaveEvent read it back
                                        // from there.
                                        save(objModel, "", serverName + objModel.getServerIP().replace(".", ""), monitorType);

                                    } catch (Exception ex) {
                                        CommonFunction.putWarnLog(ex);
                                    }

                                    orgFileName = objModel.getServerIP().replace(".", "");

                                    txt_last_checktime.setText(objModel.getLastCheckTime());
                                    txt_last_excute_staus.setText(objModel.getLastExcuteStatus());
                                    txt_last_staus.setText(objModel.getLastStatus());
                                    // String.valueOf is needed because the response time is not a
                                    // String. Passing a number straight to setText would be taken
                                    // as a resource id.
                                    txt_last_responsetime.setText(String.valueOf(objModel.getLastResponseTime()));

                                    txt_last_message.setText(objModel.getLastMessage());
                                    setLastMessageClick(R.id.pingmgmt_last_check_message, objModel.getDisplayServiceName(), objModel.getLastMessage());
                                    edt_server_ip.setText(objModel.getServerIP());
                                    edt_display_name.setText(objModel.getDisplayServiceName());
                                    ((TextView) findViewById(R.id.last_modify_user).findViewById(R.id.txt_value)).setText(objModel.getModifyUser());
                                    ((TextView) findViewById(R.id.last_modify_date).findViewById(R.id.txt_value)).setText(objModel.getModifyDate());
                                    String serverIP = objModel.getServerIP();
                                    txt_service_name.setText(serverIP);

                                    txt_keywords.setText(objModel.getSkillkeywords());
                                    txt_skill.setText(objModel.getSkillName());
                                    // The robot and skill ids live only in these fields, not in
                                    // any view, and are written back on every draft save and on
                                    // the final save.
                                    RobotId = objModel.getRobotId();
                                    RobotName = objModel.getRobotName();
                                    SkillId = objModel.getSkillId();


                                    // The listener is removed first, so setting the loaded state
                                    // does not open the account dialog.
                                    switch_enablerpa.setOnCheckedChangeListener(null);
                                    switch_enablerpa.setChecked(objModel.getEnableRPA().equals("Y"));

                                    if (objModel.getEnableRPA().equals("Y")) {
                                        // The service may have RPA on while the account does not.
                                        // In that case the switch is shown off and the RPA fields
                                        // hidden, and turning it on again goes through the account
                                        // dialog.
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


                                    // Reattached only after every programmatic change, so later
                                    // changes come from user taps alone.
                                    switch_enablerpa.setOnCheckedChangeListener(onCheckedChangeRPAListener);


                                    // The apply-to-host switch and the schedule list exist only
                                    // outside view mode.
                                    if (!isViewMode) {
                                        boolean blApplyToHost;
                                        String tmpApplyToHost = objModel.getApplyServerSetting();
                                        blApplyToHost = tmpApplyToHost.equals("Y");
                                        findViewById(R.id.lnl_settings_content).setVisibility(blApplyToHost ? View.GONE : View.VISIBLE);
                                        ((Switch) findViewById(R.id.swh_applyhost_monitorseting).findViewById(R.id.swh_active)).setChecked(blApplyToHost);

                                        ArrayList<_ScheduleTemplateModel> tmpSetting = objModel.getTemplateScheduleModelSet();

                                        // The template sets are replaced only when the service has
                                        // its own templates. Otherwise the ServerInfo defaults
                                        // from onCreate stay and are listed below.
                                        if (tmpSetting.size() != 0) {
                                            TemplateScheduleModelSet = new JSONArray();
                                            TemplateScheduleIdSet = new JSONArray();
                                        }

                                        String ScheduleNames = "";
                                        for (int idx = 0; idx < tmpSetting.size(); idx++) {
                                            try {
                                                JSONObject tmpTemplateScheduleObj = new JSONObject(gson.toJson(tmpSetting.get(idx)));
                                                TemplateScheduleModelSet.put(tmpTemplateScheduleObj);
                                                TemplateScheduleIdSet.put(tmpTemplateScheduleObj.getInt("TemplateScheduleId"));
                                            } catch (JSONException ex) {
                                                ex.printStackTrace();
                                            }
                                        }

                                        // Builds the display text from whichever set is current.
                                        // For example, templates named "Daily" and "Weekly" give
                                        // "Daily,Weekly", and an empty set gives "".
                                        for (int idx = 0; idx < TemplateScheduleModelSet.length(); idx++) {
                                            try {
                                                JSONObject jsonObject = TemplateScheduleModelSet.getJSONObject(idx);

                                                try {
                                                    if (!ScheduleNames.equals("")) {
                                                        ScheduleNames += ",";
                                                    }

                                                    ScheduleNames += jsonObject.getString("TemplateScheduleName");
                                                } catch (JSONException ex) {
                                                    ex.printStackTrace();
                                                }
                                            } catch (JSONException ex) {
                                                ex.printStackTrace();
                                            }
                                        }

                                        txt_schedule_template.setText(ScheduleNames);
                                    }

                                    // The role is compared in lower case with Locale.ENGLISH, so
                                    // "Reader" or "READER" also match. Every child of the root
                                    // view is disabled and saving is blocked.
                                    if (objModel.getRoleType().toLowerCase(Locale.ENGLISH).equals("reader")) {
                                        setChildEnable(_mRootView, false);
                                        blReadMode = true;
                                    }

                                    // Called only after every field and the read-only state are
                                    // set. onSaveEvent later uses equalPageInfo to decide whether
                                    // an edit can be closed without saving.
                                    savePageInfo();

                                    loadFinish = true;
                                    hideProcess();
                                }
                            }
                        });
                    } catch (Exception ex) {
                        CommonFunction.putWarnLog(ex);
                    }
                }
            }));
        } else {
            // The create-mode path mirrors the load path above, but its source is the ServiceInfo
            // JSON instead of a server response.
            _iismgmtCofigModel newCreateModel = new _iismgmtCofigModel();

            try {
                newCreateModel = gson.fromJson(ServiceInfo.toString(), _iismgmtCofigModel.class);
                // The draft is overwritten from ServiceInfo on each call. changePage and the skill
                // result write edits into ServiceInfo first, so they survive this rebuild.
                save(newCreateModel, "", serverName + newCreateModel.getServerIP().replace(".", ""), monitorType);
            } catch (Exception e) {
                CommonFunction.putWarnLog(e);
            }

            orgFileName = newCreateModel.getServerIP().replace(".", "");

            txt_last_checktime.setText(newCreateModel.getLastCheckTime());
            txt_last_excute_staus.setText(newCreateModel.getLastExcuteStatus());
            txt_last_staus.setText(newCreateModel.getLastStatus());
            txt_last_responsetime.setText(String.valueOf(newCreateModel.getLastResponseTime()));


            txt_last_message.setText(newCreateModel.getLastMessage());
            setLastMessageClick(R.id.pingmgmt_last_check_message, newCreateModel.getDisplayServiceName(), newCreateModel.getLastMessage());
            edt_server_ip.setText(newCreateModel.getServerIP());
            edt_display_name.setText(newCreateModel.getDisplayServiceName());
            ((TextView) findViewById(R.id.last_modify_user).findViewById(R.id.txt_value)).setText(newCreateModel.getModifyUser());
            ((TextView) findViewById(R.id.last_modify_date).findViewById(R.id.txt_value)).setText(newCreateModel.getModifyDate());
            String serverIP = newCreateModel.getServerIP();
            txt_service_name.setText(serverIP);
            txt_keywords.setText(newCreateModel.getSkillkeywords());
            txt_skill.setText(newCreateModel.getSkillName());
            RobotId = newCreateModel.getRobotId();
            RobotName = newCreateModel.getRobotName();
            SkillId = newCreateModel.getSkillId();

            // As in the load path, the listener is detached so that restoring the state does not
            // trigger the account dialog.
            switch_enablerpa.setOnCheckedChangeListener(null);
            switch_enablerpa.setChecked(newCreateModel.getEnableRPA().equals("Y"));


            if (newCreateModel.getEnableRPA().equals("Y")) {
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
                boolean blApplyToHost = newCreateModel.getApplyServerSetting().equals("Y");
                findViewById(R.id.lnl_settings_content).setVisibility(blApplyToHost ? View.GONE : View.VISIBLE);
                ((Switch) findViewById(R.id.swh_applyhost_monitorseting).findViewById(R.id.swh_active)).setChecked(blApplyToHost);

                // No template list is rebuilt here. The sets prepared in onCreate or replaced by
                // the picker result (request 13) are listed as they are.
                String ScheduleNames = "";
                for (int idx = 0; idx < TemplateScheduleModelSet.length(); idx++) {
                    try {
                        JSONObject jsonObject = TemplateScheduleModelSet.getJSONObject(idx);

                        try {
                            if (!ScheduleNames.equals("")) {
                                ScheduleNames += ",";
                            }

                            ScheduleNames += jsonObject.getString("TemplateScheduleName");
                        } catch (JSONException ex) {
                            ex.printStackTrace();
                        }
                    } catch (JSONException ex) {
                        ex.printStackTrace();
                    }
                }

                txt_schedule_template.setText(ScheduleNames);
            }

            // A "reader" role in the passed-in ServiceInfo makes the page read-only, just as in
            // the load path.
            if (newCreateModel.getRoleType().toLowerCase(Locale.ENGLISH).equals("reader")) {
                setChildEnable(_mRootView, false);
                blReadMode = true;
            }

            // This method runs again after each picker result in create mode. Because of the
            // guard, savePageInfo runs only on the first display.
            if (!loadFinish) {
                savePageInfo();
            }

            loadFinish = true;
            hideProcess();
        }
    }

    @Override
    protected void changePage(Class TargetClass) {
        // Nothing is saved and no page is opened unless the server IP passes validation.
        if (RequirementValidation()) {
            Intent nextPage = new Intent(_mContext, TargetClass);
            try {
                String serverIp = edt_server_ip.getText().toString().replace(".", "");
                String OrgString = read(serverName + orgFileName, monitorType);

                // An existing draft keeps its other fields and is saved again under the new IP
                // key. With no draft, a model holding only IP, name and server is created. When
                // both are empty, for example an IP typed as "...", nothing is saved.
                if (!OrgString.equals("")) {
                    _iismgmtCofigModel objModel = gson.fromJson(OrgString, _iismgmtCofigModel.class);
                    objModel.setServerIP(edt_server_ip.getText().toString());
                    objModel.setDisplayServiceName(edt_display_name.getText().toString());
                    objModel.setServerName(serverName);
                    // After either save, orgFileName equals serverIp, so Org_Application_Pool
                    // below carries the same value as Application_Pool.
                    orgFileName = serverIp;
                    save(objModel, "", serverName + serverIp, monitorType);
                } else if (!serverIp.equals("")) {
                    _iismgmtCofigModel objModel = new _iismgmtCofigModel();
                    objModel.setServerIP(edt_server_ip.getText().toString());
                    objModel.setDisplayServiceName(edt_display_name.getText().toString());
                    objModel.setServerName(serverName);
                    orgFileName = serverIp;
                    save(objModel, "", serverName + serverIp, monitorType);

                }

                nextPage.putExtra("ServerSeqId", serverName);
                nextPage.putExtra("Application_Pool", serverIp);
                nextPage.putExtra("Org_Application_Pool", orgFileName);

                nextPage.putExtra("ServerInfo", ServerInfo.toString());
                nextPage.putExtra("MonitorType", monitorType);
                nextPage.putExtra("ServiceSeqId", serviceSeqId);
                nextPage.putExtra("isModify", isModify);
                nextPage.putExtra("firstTime", firstTime);
                nextPage.putExtra("isCreateMode", isCreateMode);

                ArrayList<String> tmpIdArray = new ArrayList<>();

                // Any failure in this block (JSON errors or a missing id set included) is only
                // logged. The page below is still opened with whichever extras were already added.
                for (int idx = 0; idx < TemplateScheduleIdSet.length(); idx++) {
                    tmpIdArray.add(String.valueOf(TemplateScheduleIdSet.getInt(idx)));
                }

                nextPage.putExtra("TemplateIDs", tmpIdArray);

                // In create mode the current inputs are copied into ServiceInfo, because the
                // rebuild in onShowContent after the picker returns reads them from there.
                if (isCreateMode) {
                    try {
                        ServiceInfo.put("DisplayServiceName", edt_display_name.getText().toString());
                        ServiceInfo.put("ServerIP", edt_server_ip.getText().toString());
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
            // Request code 13 routes the result to the schedule template branch of
            // onActivityResult.
            startActivityForResult(nextPage, 13);
        }
    }

    /**
     * Same as changePage(Class), but it also carries the RPA fields (skill, keywords, robot,
     * switch state) into the draft. Used for the RPA picker (REQUEST_SELECT_SKILL_DETAIL).
     */
    @Override
    protected void changePage(Class TargetClass, final int requestCode) {
        if (RequirementValidation()) {
            Intent nextPage = new Intent(_mContext, TargetClass);
            try {
                // The draft key logic is the same as in changePage(Class): the existing draft
                // under orgFileName, or a new model when there is none, is saved under the key of
                // the typed IP.
                String serverIp = edt_server_ip.getText().toString().replace(".", "");
                String OrgString = read(serverName + orgFileName, monitorType);

                if (!OrgString.equals("")) {
                    _iismgmtCofigModel objModel = gson.fromJson(OrgString, _iismgmtCofigModel.class);
                    objModel.setServerIP(edt_server_ip.getText().toString());
                    objModel.setDisplayServiceName(edt_display_name.getText().toString());
                    objModel.setServerName(serverName);
                    objModel.setSkillId(SkillId);
                    objModel.setSkillName(txt_skill.getText().toString());
                    objModel.setSkillkeywords(txt_keywords.getText().toString());
                    objModel.setRobotId(RobotId);
                    objModel.setRobotName(RobotName);

                    // The switch state is saved with the draft, so the draft reflects whether RPA
                    // was on when the picker was opened.
                    objModel.setEnableRPA(switch_enablerpa.isChecked() ? "Y" : "N");

                    orgFileName = serverIp;
                    save(objModel, "", serverName + serverIp, monitorType);
                } else if (!serverIp.equals("")) {
                    _iismgmtCofigModel objModel = new _iismgmtCofigModel();
                    objModel.setServerIP(edt_server_ip.getText().toString());
                    objModel.setDisplayServiceName(edt_display_name.getText().toString());
                    objModel.setServerName(serverName);
                    objModel.setSkillId(SkillId);
                    objModel.setSkillName(txt_skill.getText().toString());
                    objModel.setSkillkeywords(txt_keywords.getText().toString());
                    objModel.setRobotId(RobotId);
                    objModel.setRobotName(RobotName);
                    objModel.setEnableRPA(switch_enablerpa.isChecked() ? "Y" : "N");
                    orgFileName = serverIp;
                    save(objModel, "", serverName + serverIp, monitorType);

                }

                nextPage.putExtra("ServerSeqId", serverName);
                nextPage.putExtra("Application_Pool", serverIp);
                nextPage.putExtra("Org_Application_Pool", orgFileName);

                nextPage.putExtra("ServerInfo", ServerInfo.toString());
                nextPage.putExtra("MonitorType", monitorType);
                nextPage.putExtra("ServiceSeqId", serviceSeqId);
                nextPage.putExtra("isModify", isModify);
                nextPage.putExtra("firstTime", firstTime);
                nextPage.putExtra("isCreateMode", isCreateMode);

                ArrayList<String> tmpIdArray = new ArrayList<>();

                for (int idx = 0; idx < TemplateScheduleIdSet.length(); idx++) {
                    tmpIdArray.add(String.valueOf(TemplateScheduleIdSet.getInt(idx)));
                }

                nextPage.putExtra("TemplateIDs", tmpIdArray);

                // Create mode keeps ServiceInfo as the source for the rebuild after the picker
                // returns, so the RPA fields are written to it as well.
                if (isCreateMode) {
                    try {
                        ServiceInfo.put("DisplayServiceName", edt_display_name.getText().toString());
                        ServiceInfo.put("ServerIP", edt_server_ip.getText().toString());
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
            // requestCode is normally REQUEST_SELECT_SKILL_DETAIL, whose result is handled in
            // onActivityResult.
            startActivityForResult(nextPage, requestCode);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled pickers and results without data change nothing.
        if (resultCode == RESULT_OK && data != null) {

            switch (requestCode) {
                case 13:
                    // The picked templates replace both sets completely. Each string is one
                    // template object, and the names are joined with commas in the order given.
                    if (data.hasExtra("TemplateScheduleStringArray")) {
                        TemplateScheduleIdSet = new JSONArray();
                        TemplateScheduleModelSet = new JSONArray();

                        String[] tmpArray = data.getStringArrayExtra("TemplateScheduleStringArray");
                        JSONObject jsonObject;

                        String ScheduleNames = "";

                        for (int idx = 0; idx < tmpArray.length; idx++) {
                            try {
                                jsonObject = new JSONObject(tmpArray[idx]);
                                TemplateScheduleModelSet.put(jsonObject);
                                TemplateScheduleIdSet.put(jsonObject.getInt("TemplateScheduleId"));

                                if (!ScheduleNames.equals("")) {
                                    ScheduleNames += ",";
                                }

                                ScheduleNames += jsonObject.getString("TemplateScheduleName");

                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }

                        txt_schedule_template.setText(ScheduleNames);
                    }
                    break;
                case REQUEST_SELECT_SKILL_DETAIL:
                    // The skill result is used only when it carries robot_id. The skill name and
                    // keywords go into their views, and the ids and the robot name into the
                    // fields.
                    if (data.hasExtra("robot_id")) {
                        txt_skill.setText(data.getStringExtra("robot_skill_name"));
                        txt_keywords.setText(data.getStringExtra("robot_skill_keywords"));
                        SkillId = data.getStringExtra("robot_skill");
                        RobotId = data.getStringExtra("robot_id");
                        RobotName = data.getStringExtra("robot_name");

                        try {
                            // ServiceInfo is updated too, so the create-mode rebuild below shows
                            // the new skill instead of the old one.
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

            // Create mode redraws the whole page from ServiceInfo and the template sets. Edit mode
            // keeps the views as they are, because they were already changed above.
            if (isCreateMode) {
                onShowContent();
            }
        }
    }

    @Override
    public void onSaveEvent() {
        // && binds tighter than ||, so the page closes without saving when the load has not
        // finished, or when it is read-only, or when an edit (not create) equals the saved page
        // info. An unchanged entry in create mode is still returned.
        if (!loadFinish || blReadMode || equalPageInfo() && !isCreateMode) {
            String serverIp = edt_server_ip.getText().toString().replace(".", "");
            deleteFile(serverName + serverIp + monitorType + ".txt");
            setResult(RESULT_CANCELED);
            finish();
        } else {
            if (RequirementValidation()) {
                // The menu is disabled so a second save cannot start while this one runs. The
                // edit-mode thread re-enables it when done.
                setMenuClickEnable(false);

                final String serverIp = edt_server_ip.getText().toString().replace(".", "");
                _iismgmtCofigModel objModel = new _iismgmtCofigModel();

                String OrgString;

                // Starts from the draft when one exists, so fields stored there by the pickers are
                // kept. Otherwise an empty model is used.
                if (orgFileName != null && !orgFileName.equals("")) {
                    OrgString = read(serverName + orgFileName, monitorType);

                    if (!OrgString.equals("")) {
                        objModel = gson.fromJson(OrgString, _iismgmtCofigModel.class);
                    }
                }

                objModel.setServerIP(edt_server_ip.getText().toString());
                objModel.setDisplayServiceName(edt_display_name.getText().toString());
                objModel.setServerName(serverName);
                // Every save through this page sets AutoStart to "Y".
                objModel.setAutoStart("Y");

                objModel.setApplyServerSetting(((Switch) findViewById(R.id.swh_applyhost_monitorseting).findViewById(R.id.swh_active)).isChecked() ? "Y" : "N");

                // The draft is written under the key of the typed IP, which is the same file
                // deleted after a successful PUT.
                save(objModel, "", serverName + serverIp, monitorType);

                final _ServiceInfosModel tmpModel = new _ServiceInfosModel();
                tmpModel.setServerIP(objModel.getServerIP());
                tmpModel.setDisplayServiceName(objModel.getDisplayServiceName());
                tmpModel.setServiceSeqId(objModel.getServiceSeqId());
                tmpModel.setEnableMonitor(objModel.getMonitorEnable());
                tmpModel.setEnableRPA(switch_enablerpa.isChecked() ? "Y" : "N");
                // With monitorType 1 this gives ServiceType "01".
                tmpModel.setServiceType("0" + monitorType);
                tmpModel.setAutoStart(objModel.getAutoStart());
                // Integer.parseInt throws NumberFormatException if serverName is not a decimal
                // integer string.
                tmpModel.setServerSeqId(Integer.parseInt(serverName));
                tmpModel.setRobotId(RobotId);
                tmpModel.setRobotName(RobotName);
                tmpModel.setSkillId(SkillId);
                // The skill name comes from the view, while the ids come from the fields kept in
                // step by onActivityResult and onCovertData.
                tmpModel.setSkillName(txt_skill.getText().toString());
                tmpModel.setSkillkeywords(txt_keywords.getText().toString());
                tmpModel.setApplyServerSetting(objModel.getApplyServerSetting());

                ArrayList<String> tmpIdArray = new ArrayList<>();

                for (int idx = 0; idx < TemplateScheduleIdSet.length(); idx++) {
                    try {
                        tmpIdArray.add(String.valueOf(TemplateScheduleIdSet.getInt(idx)));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                tmpModel.setTemplateScheduleIdSet(tmpIdArray);

                // Edit mode sends the whole model with PUT ServiceInfos/<serviceSeqId>. On success
                // the draft is deleted and RESULT_SAVED is returned. On failure the page stays open
                // and the menu is re-enabled.
                if (!isCreateMode) {
                    final String jsonData = gson.toJson(tmpModel);
                    showProcess(_mContext.getString(R.string.title_footer_message_savedata));

                    Start(new Thread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                // PUT ServiceInfos/<serviceSeqId> with the whole service model
                                // built above.
                                JSONObject response = onCallAPIProcess(ICommonFunction.httpType.Put, "ServiceInfos/" + serviceSeqId, new JSONObject(jsonData));

                                if (response != null && !response.has("Error")) {
                                    deleteFile(serverName + serverIp + monitorType + ".txt");

                                    _mHandler.post(new Runnable() {
                                        @Override
                                        public void run() {
                                            setResult(RESULT_SAVED);
                                            finish();
                                        }
                                    });
                                } else {
                                    _mHandler.post(new Runnable() {
                                        @Override
                                        public void run() {
                                            hideProcess();
                                            showNoticeDialog(_mContext.getString(R.string.app_name), _mContext.getString(R.string.field_setting_fail));
                                        }
                                    });
                                }

                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                            // Runs after success and after failure, so a failed save can be tried
                            // again.
                            setMenuClickEnable(true);
                        }
                    }));
                } else {
                    ArrayList<_ScheduleTemplateModel> tmpScheduleSetting = new ArrayList<>();

                    // Each stored template is turned back into a _ScheduleTemplateModel from its
                    // string form. Entries that fail to convert are left out.
                    for (int i = 0; i < TemplateScheduleModelSet.length(); i++) {
                        try {
                            tmpScheduleSetting.add(gson.fromJson(TemplateScheduleModelSet.getString(i), _ScheduleTemplateModel.class));
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    tmpModel.setTemplateScheduleModelSet(tmpScheduleSetting);
                    // An empty display name falls back to "Ping" only in the returned create-mode
                    // result. The draft keeps the empty name.
                    if (objModel.getDisplayServiceName().equals("")) {
                        // set default DisplayServiceName.
                        tmpModel.setDisplayServiceName("Ping");
                    } else {
                        tmpModel.setDisplayServiceName(objModel.getDisplayServiceName());
                    }

                    Intent result = new Intent();
                    result.putExtra("ServiceInfo", gson.toJson(tmpModel));
                    // The caller receives the entry as JSON together with its list position, -1 if
                    // none was given.
                    result.putExtra("ServicePosition", ServicePosition);
                    setResult(RESULT_OK, result);
                    finish();
                }
            }
        }
    }

    /**
     * The draft for the current IP is discarded and RESULT_ERROR is returned.
     */
    @Override
    protected void resumeActionAfterAlert() {
        // The draft key uses the IP currently typed, so a draft still stored under an older IP key
        // is not removed here.
        String serverIp = edt_server_ip.getText().toString().replace(".", "");
        deleteFile(serverName + serverIp + monitorType + ".txt");
        setResult(RESULT_ERROR);

        finish();
    }

    /**
     * Asks for delete confirmation. The draft for the current IP is removed once it is confirmed.
     */
    @Override
    public void onDeleteEvent() {
        try {
            // A failure to open the dialog is reported through showErrorDialog with code 902.
            showSimpleDialog(R.string.menu_title_delete);
        } catch (Exception ex) {
            showErrorDialog("Error", ex.getMessage(), 902);
        }
    }

    /**
     * Runs after the delete is confirmed. Edit mode calls DELETE ServiceInfos/<serviceSeqId> and
     * returns RESULT_DELETE on success. Create mode returns RESULT_DELETE with the list position so the
     * caller can drop the unsaved entry.
     */
    @Override
    public void showSimpleDialogResult(int titleId) {
        try {
            String serverIp = edt_server_ip.getText().toString().replace(".", "");
            // The draft is removed before the server call, whatever the outcome. A failure here is
            // only shown as a toast, and the delete goes on.
            deleteFile(serverName + serverIp + monitorType + ".txt");
        } catch (Exception ex) {
            Toast.makeText(PingServiceMgmt_EditContent.this, ex.getMessage(), Toast.LENGTH_SHORT).show();
        }
        if (!isCreateMode) {
            showProcess(_mContext.getString(R.string.title_footer_message_deletedata));

            Start(new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        // DELETE ServiceInfos/<serviceSeqId>, with no body.
                        JSONObject response = onCallAPIProcess(ICommonFunction.httpType.Delete, "ServiceInfos/" + serviceSeqId, null);
                        // On success the page closes with RESULT_DELETE and no extras. On failure
                        // the progress is hidden, a notice is shown and the page stays open.
                        if (response != null && !response.has("Error")) {
                            setResult(RESULT_DELETE);
                            finish();
                        } else {
                            _mHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    hideProcess();
                                    showNoticeDialog(_mContext.getString(R.string.app_name), _mContext.getString(R.string.field_setting_fail));
                                }
                            });
                        }
                    } catch (JSONException e) {
                        CommonFunction.putWarnLog(e);

                    }
                }
            }));
        } else {
            Intent DeleteResult = new Intent();
            // In create mode the entry exists only in the caller's list, so only its position is
            // returned.
            DeleteResult.putExtra("DeleteServicePosition", ServicePosition);
            setResult(RESULT_DELETE, DeleteResult);
            finish();
        }

    }

    @Override
    public void onCovertData(JSONObject obj) throws JSONException {
        // Each key is required. getString throws JSONException for a missing key, which leaves the
        // fields before it set and the ones after it unchanged.
        txt_last_checktime.setText(obj.getString("LastCheckTime"));
        txt_last_excute_staus.setText(obj.getString("LastExcuteStatus"));
        txt_last_staus.setText(obj.getString("LastStatus"));
        txt_last_responsetime.setText(obj.getString("LastResponseTime"));
        txt_last_message.setText(obj.getString("LastMessage"));
        edt_server_ip.setText(obj.getString("ServerIP"));
        edt_display_name.setText(obj.getString("DisplayServiceName"));
        txt_skill.setText (obj.getString("SkillName"));
        txt_keywords.setText(obj.getString("Skillkeywords"));
        // The RPA ids are copied into the fields as well, so a later save sends the robot and
        // skill from this object.
        RobotId = obj.getString("RobotId");
        RobotName = obj.getString("RobotName");
        SkillId =obj.getString("SkillId");
    }

    public void onCovertData() {}

}
