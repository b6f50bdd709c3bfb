/*
 * Android screen that shows, creates and edits one user-defined push message monitor of a server,
 * and turns its settings into request samples for many languages. onCreate reads the server and
 * service JSON from the intent. onShowContent then labels the layout, wires the buttons and fills
 * the fields, either from a GET of ServiceInfos in edit or view mode or from the passed
 * ServiceInfo in create mode. The loaded settings are also kept in a local cache through read and
 * save, keyed by serverName + orgFileName and monitorType; changePage, onSaveEvent and the delete
 * path read, update or remove that entry. When there is something to save, onSaveEvent either PUTs
 * the service in edit mode or returns it as JSON to the caller in create mode, while the RPA
 * switch, robot picker and language picker report back through onActivityResult.
 */
package com.dordeza.nimbuswatch.control;

import android.content.ClipData;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Build;
import android.text.ClipboardManager;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import com.dordeza.nimbuswatch.R;
import com.dordeza.nimbuswatch.common.CommonFunction;
import com.dordeza.nimbuswatch.common._dialogCommonFunction;
import com.dordeza.nimbuswatch.common.clsCleanString;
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
 * Relies on inherited members that this class does not declare, such as onCallAPIProcess, read,
 * save, showProcess, hideProcess, Start, _mHandler, cf, gson and the request codes. The
 * IContentEditEvent callbacks onShowContent, onSaveEvent, onDeleteEvent and onCovertData are
 * implemented here.
 */
public class UserDefinePushMessageMgmt_EditContent extends _editEventMenu implements IContentEditEvent {
    /**
     * ServerSeqId from the intent, kept as a string. It prefixes every cache key and the cache
     * file name, and onSaveEvent turns it into ServerSeqId with Integer.parseInt, so it must hold
     * digits.
     */
    private String serverName;
    /**
     * Second part of the cache key. It starts as the Application_Pool extra and is replaced by the
     * service's ServerIP with the dots removed once a config is loaded, so a ServerIP of a.b.c
     * gives abc.
     */
    private String orgFileName;
    /**
     * Fixed type number passed to read and save, joined into the cache file name that deleteFile
     * removes, and sent as the ServiceType string on save.
     */
    private int monitorType = 16;
    /**
     * Parsed ServerInfo extra. Its ServerName becomes the ServerIP of the saved service, its
     * template sets seed the schedule fields, and its text is handed to each page opened by
     * changePage.
     */
    private JSONObject ServerInfo;
    /**
     * Parsed ServiceInfo extra. In create mode it is the only source of the service, and
     * changePage and the robot picker write edits into it so the rebuild after a result keeps
     * them.
     */
    JSONObject ServiceInfo;
    /**
     * Schedule template ids, built in the same order as TemplateScheduleModelSet whenever both are
     * rebuilt here. They go to other pages as the TemplateIDs string list and to the server as
     * TemplateScheduleIdSet.
     */
    private JSONArray TemplateScheduleIdSet;
    /**
     * Schedule template objects. Their TemplateScheduleName values are joined for display, and in
     * create mode they are returned with the saved service.
     */
    private JSONArray TemplateScheduleModelSet;
    /**
     * Passed to pages opened by changePage as the firstTime extra; nothing in this class changes
     * it.
     */
    private boolean firstTime = false;
    /**
     * Create mode means the service exists only in the caller's list. Nothing is fetched, PUT or
     * deleted on the server, and the results go back through the result intent.
     */
    private boolean isCreateMode;
    /**
     * View mode shows the last-check panel and hides the editable settings. It also drops GetMode
     * from the GET query and hides the delete menu item.
     */
    private boolean isViewMode;
    /**
     * Server id of the service, used in the GET query, the PUT and DELETE paths and the
     * ServiceSeqId extra. Bundle.getInt gives 0 when the extra is absent.
     */
    private int serviceSeqId;

    /**
     * Becomes true only after the fields are filled. Until then onSaveEvent just cancels and
     * leaves, so a failed or unfinished load is never sent as a save.
     */
    private boolean loadFinish = false;
    /**
     * Set when the loaded RoleType is reader; onSaveEvent then cancels instead of saving.
     */
    private boolean blReadMode = false;
    /**
     * Position of the service in the caller's list, -1 when not passed. It is echoed back as
     * ServicePosition on a create-mode save and as DeleteServicePosition on a delete.
     */
    private int ServicePosition = -1;

    /**
     * Value shown in the X-API key rows and filled into the read-only X-API key edit field.
     */
    private String NodeXApiKey = "YOUR_NODE_X_API_KEY";
    /**
     * Client identifier shown on screen and written into the samples as the X-Client-Identifier
     * header value.
     */
    private String NodeIdentity = "UserDefinePushAPI";
    /**
     * Passed on as the isModify extra; nothing in this class changes it.
     */
    private boolean isModify = true;
    /**
     * Value cells of the last-check rows, filled from LastCheckTime, LastExcuteStatus, LastStatus,
     * LastResponseTime and LastMessage.
     */
    TextView txt_last_checktime, txt_last_excute_staus, txt_last_staus, txt_last_responsetime , txt_last_message;
    EditText edt_service_display_name;
    TextView txt_schedule_template;
    /**
     * Edit-mode copies of the push settings. All five get the text-restoring watcher, and the
     * share and copy buttons read their text to fill the sample.
     */
    EditText edt_udpmkey,edt_apiurl,edt_xapikey,edt_identitykey,edt_identity;
    TextView txt_program_language_display_name;
    /**
     * Value cells of the view-mode header block, showing the same values as the edit fields above.
     */
    TextView  txt_udpmkey,txt_api_url,txt_xapikey,txt_identitykey,txt_identity;
    Button btn_share,btn_copy;
    View configurepanel_campid,configurepanel_keywords;
    Switch switch_enablerpa;
    EditText  txt_keywords;
    /**
     * Robot and skill chosen in the RPA picker. They stay empty until loaded or picked, and are
     * copied into each model or JSON object that carries RPA data.
     */
    String RobotId="" ,RobotName="" ,SkillId="";
    TextView txt_skill;

    @Override
    protected void onCreate() {
        // The layout must be set before onShowContent and onShowContent_RPA look up their views.
        setContentView(R.layout.content_userdefinepushmessagemgmt_editpanel);

        ///get data
        isCreateMode = getIntent().getBooleanExtra("isCreateMode", false);
        // ServerInfo is required. The template arrays are taken from it first and, in create mode,
        // replaced by the service's own set. A JSONException anywhere here is only logged, and the
        // fields set before it keep their values.
        try {
            ServerInfo = new JSONObject(getIntent().getStringExtra("ServerInfo"));
            if (getIntent().hasExtra("ServiceInfo")) {
                ServiceInfo = new JSONObject(getIntent().getStringExtra("ServiceInfo"));
                ServicePosition = getIntent().getIntExtra("ServicePosition", -1);
            }
            // isNull is also true for an absent key, so a missing set leaves the field null.
            if(!ServerInfo.isNull("TemplateScheduleModelSet"))
              TemplateScheduleModelSet = ServerInfo.getJSONArray("TemplateScheduleModelSet");
            if(!ServerInfo.isNull("TemplateScheduleIdSet"))
              TemplateScheduleIdSet = ServerInfo.getJSONArray("TemplateScheduleIdSet");
            // In create mode the service must carry TemplateScheduleModelSet, because getJSONArray
            // throws when it is missing and the catch below ends this block. A non-empty array
            // replaces both sets, and the ids are rebuilt from each entry's TemplateScheduleId;
            // for example, two entries with ids 3 and 7 give [3,7].
            if (isCreateMode) {
                JSONArray jsonArray = ServiceInfo.getJSONArray("TemplateScheduleModelSet");
                if ((jsonArray != null) && (jsonArray.length() != 0 )) {
                    TemplateScheduleModelSet = jsonArray;
                    TemplateScheduleIdSet = new JSONArray();
                    for (int i = 0; i < jsonArray.length(); i++) {
                        TemplateScheduleIdSet.put( jsonArray.getJSONObject(i).getInt("TemplateScheduleId"));
                    }
                }
            }
        }catch(JSONException e){
            CommonFunction.putWarnLog(e);
        }

        // Read after the try, so a JSON failure above cannot skip setting the mode.
        isViewMode = getIntent().getBooleanExtra("isViewMode", false);
        // Starting cache key suffix; onShowContent replaces it with the ServerIP without dots once
        // a config is parsed.
        orgFileName = getIntent().getExtras().getString("Application_Pool");

        //set title
        if (!isCreateMode) {
            // Only view mode of an existing service takes its DisplayServiceName as the title.
            // Create and edit mode keep the default title.
            if ((isViewMode) && (ServiceInfo != null) && (ServiceInfo.has("DisplayServiceName")) ) {
                try {
                    setTitle(ServiceInfo.getString("DisplayServiceName"));
                } catch (JSONException e) {
                    CommonFunction.putWarnLog(e);
                }
            }
        }

        // Both run once here. onShowContent runs again after each OK result in create mode.
        onShowDirection();
        onShowContent();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);

        //隱藏刪除選項
        if (isViewMode) {
            // Delete stays in the menu in edit and create mode. In create mode
            // showSimpleDialogResult only removes the entry from the caller's list.
            MenuItem deleteItem = menu.findItem(R.id.action_content_delete);
            if (deleteItem!=null)
                deleteItem.setVisible(false);
        }
        return true;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        // Both orientation branches are empty, so this only passes the change to the base class
        // and nothing is laid out again.
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            //Landscape Mode
        }
        else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            //Portrait Mode
        }
    }

    /**
     * Called from onCreate. Like onConfigurationChanged, it checks the orientation but takes no
     * action in either branch.
     */
    @Override
    public void onShowDirection() {
        ///Check direction
        if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            //Landscape Mode
        }
        else if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            //Portrait Mode
        }
    }

    /**
     * Labels the RPA rows, finds their views, shows or hides the RPA section from the stored
     * RPAEnable value, and builds the two RPA listeners. The switch listener is only created here.
     * onShowContent attaches it after setting the switch from the loaded data, so that first
     * setChecked does not trigger it.
     */
    public void onShowContent_RPA(){

        ((TextView) findViewById(R.id.configurepanel_rpaenable).findViewById(R.id.txt_field)).setText(_mContext.getString(R.string.field_setting_rpaevent));
        ((TextView) findViewById(R.id.configurepanel_rpaenable).findViewById(R.id.txt_field2)).setText(_mContext.getString(R.string.field_setting_skill));
        ((TextView) findViewById(R.id.configurepanel_keywords).findViewById(R.id.txt_field)).setText(_mContext.getString(R.string.field_setting_keywords));
        configurepanel_campid = findViewById(R.id.configurepanel_rpaenable);
        configurepanel_keywords = findViewById(R.id.configurepanel_keywords);
        // The switch sits inside the configurepanel_rpaenable row. That row's click listener is
        // swapped between null and onCheckedRPAListener as RPA turns off and on.
        switch_enablerpa = (Switch) configurepanel_campid.findViewById(R.id.swh_active);
        // Opens the robot and skill list. The choice comes back as REQUEST_SELECT_SKILL_DETAIL in
        // onActivityResult. This listener is attached to the row only while RPA is on.
        onCheckedRPAListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This passes through changePage(Class,int), which checks the display name first;
                // with an empty name the picker does not open, and the current page is cached
                // before it does.
                changePage(RPADetailContent_SelectList.class, REQUEST_SELECT_SKILL_DETAIL);
            }
        };
        // Keywords field of the RPA block; its text is saved as Skillkeywords.
        txt_keywords =  (EditText) configurepanel_keywords.findViewById(R.id.edt_value);//服務要顯示名稱(keywords)
        txt_skill = (TextView) configurepanel_campid.findViewById(R.id.txt_value);
        // The section is visible when the value read for RPAEnable contains Y. Otherwise the
        // switch and skill rows stay hidden whatever the service holds.
        if (cf.read(_mContext, "RPAEnable", 103).contains("Y"))
        {
            findViewById(R.id.other_setting_content2).setVisibility(View.VISIBLE);
        } else {
            findViewById(R.id.other_setting_content2).setVisibility(View.GONE);
        }
        // Turning RPA on while the account's RPAEnable is N first asks to enable it for the
        // account. Turning it on in other cases, or turning it off, only changes which rows are
        // shown and whether the row opens the picker. The worker thread only posts back to
        // _mHandler, where the view changes happen.
        onCheckedChangeRPAListener = new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(final CompoundButton buttonView, final boolean isChecked) {

                Start(new Thread(new Runnable() {
                    @Override
                    public void run() {

                        _mHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                //change RPAEnable active
                                if (isChecked) { //false-->true

                                    //check Login.RPAEnable == Y
                                    if (getLoginModel().getRPAEnable().equals("N")) {

                                        // OK starts the account update below; Cancel puts the
                                        // switch back.
                                        showSimpleDialog(R.string.field_setting_enablerpa, R.string.field_setting_enablerpa_desc, new _dialogCommonFunction.dialogSimpleCallback() {
                                            @Override
                                            public void onOkClick() {

                                                // OK enables the account's RPA in create mode too.
                                                {
                                                    // While the account update runs, the switch is
                                                    // disabled and has no listener, so a second tap
                                                    // cannot start another request.
                                                    showProcess(_mContext.getString(R.string.title_footer_message_savedata));

                                                    buttonView.setEnabled(false);
                                                    buttonView.setOnCheckedChangeListener(null);

                                                    Start(new Thread(new Runnable() {
                                                        @Override
                                                        public void run() {
                                                            try {
                                                                //Ready to update User api
                                                                _loginModel model =getLoginModel();
                                                                // The login model, with RPAEnable set to Y, is sent
                                                                // as JSON in a PUT to users/ plus its UserSeqId; a
                                                                // UserSeqId of 42 gives users/42.
                                                                model.setRPAEnable("Y");
                                                                model.setCAMPID(model.getCAMPID());

                                                                JSONObject Result = onCallAPIProcess(ICommonFunction.httpType.Put
                                                                        , "users/" + model.getUserSeqId()
                                                                        , new JSONObject(gson.toJson(model))
                                                                );
                                                                // A null reply or one holding an Error key counts as
                                                                // failure.
                                                                if (Result != null && !Result.has("Error")) {

                                                                    try {
                                                                        model.setRPAEnable("Y");
                                                                        // Storing the model keeps the account-level Y, so
                                                                        // later checks such as the one in onShowContent see
                                                                        // RPA as allowed.
                                                                        saveLoginModel(model);

                                                                        // On success the RPA rows appear and the row opens
                                                                        // the robot picker, as in the direct enable path.
                                                                        _mHandler.post(new Runnable() {
                                                                            @Override
                                                                            public void run() {
                                                                                //show view
                                                                                txt_skill.setVisibility(View.VISIBLE);
                                                                                configurepanel_keywords.setVisibility(View.VISIBLE);
                                                                                configurepanel_campid.findViewById(R.id.txt_field2).setVisibility(View.VISIBLE);
                                                                                findViewById(R.id.configurepanel_rpaenable).setOnClickListener(onCheckedRPAListener);
                                                                                // The listener is detached around setChecked so
                                                                                // setting the state does not run this handler again.
                                                                                // It is then reattached for later toggles.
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
                                                                    // On failure the switch returns to its previous
                                                                    // state without firing the listener, and a notice
                                                                    // reports that the setting failed.
                                                                    _mHandler.post(new Runnable() {
                                                                        @Override
                                                                        public void run() {
                                                                            //restore switch state
                                                                            buttonView.setOnCheckedChangeListener(null);
                                                                            buttonView.setChecked(!isChecked);
                                                                            buttonView.setOnCheckedChangeListener(onCheckedChangeRPAListener);
                                                                            buttonView.setEnabled(true);
                                                                            showNoticeDialog(_mContext.getString(R.string.app_name),_mContext.getString(R.string.field_setting_fail));
                                                                        }
                                                                    });
                                                                }
                                                                // The progress display is hidden after both
                                                                // outcomes. A JSONException while building the
                                                                // request skips this step and is only logged.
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
                                                // Cancel returns the switch to off, with the
                                                // listener detached so the revert does not reopen
                                                // the dialog.
                                                buttonView.setOnCheckedChangeListener(null);
                                                buttonView.setChecked(!isChecked);
                                                buttonView.setOnCheckedChangeListener(onCheckedChangeRPAListener);
                                            }
                                        });
                                    } else {
                                        //show view
                                        txt_skill.setVisibility(View.VISIBLE);
                                        configurepanel_keywords.setVisibility(View.VISIBLE);
                                        configurepanel_campid.findViewById(R.id.txt_field2).setVisibility(View.VISIBLE);
                                        findViewById(R.id.configurepanel_rpaenable).setOnClickListener(onCheckedRPAListener);
                                    }

                                } else { //true->false
                                    // Turning RPA off hides the rows and stops the row from
                                    // opening the picker. The chosen robot and skill values are
                                    // kept, and onSaveEvent_RPA still sends them, with EnableRPA
                                    // set to N.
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
     * Copies the RPA state into the model sent on save: EnableRPA as Y or N from the switch, the
     * picked ids and names, and the skill name and keywords as shown in the views.
     */
    public void onSaveEvent_RPA(_ServiceInfosModel ServiceInfosModel) {
        ///get value
        ServiceInfosModel.setEnableRPA(switch_enablerpa.isChecked() ? "Y" : "N");
        ServiceInfosModel.setRobotId(RobotId);
        ServiceInfosModel.setRobotName(RobotName);
        ServiceInfosModel.setSkillId(SkillId);
        ServiceInfosModel.setSkillName(txt_skill.getText().toString());
        ServiceInfosModel.setSkillkeywords(txt_keywords.getText().toString());

    }

    /**
     * Fills the RPA views and fields from JSON. getString throws when a key is missing, and the
     * fields set before the failing key keep their new values.
     */
    public void onCovertData_RPA(JSONObject objData) throws JSONException {
        ///set value
        txt_skill.setText(objData.getString("SkillName"));
        txt_keywords.setText(objData.getString("Skillkeywords"));
        RobotId = objData.getString("RobotId");
        RobotName = objData.getString("RobotName");
        SkillId = objData.getString("SkillId");
    }

    /**
     * Same copy as onSaveEvent_RPA, but into the cached config model that is written before
     * another page opens, so the RPA choice is in the cache the next page reads.
     */
    protected void changePage_RPA(_iismgmtCofigModel ConfigModel)
    {
        ///get value
        ConfigModel.setSkillId(SkillId);
        ConfigModel.setSkillName(txt_skill.getText().toString());
        ConfigModel.setSkillkeywords(txt_keywords.getText().toString());
        ConfigModel.setRobotId(RobotId);
        ConfigModel.setRobotName(RobotName);
        ConfigModel.setEnableRPA(switch_enablerpa.isChecked() ? "Y" : "N");
    }

    /**
     * Both are assigned in onShowContent_RPA. onShowContent attaches the first to the switch and,
     * when RPA is on, the second to the row.
     */
    CompoundButton.OnCheckedChangeListener onCheckedChangeRPAListener;
    View.OnClickListener onCheckedRPAListener;
    @Override
    public void onShowContent() {
        // View mode shows the monitor panel and the read-only header values. Edit and create mode
        // hide the last-check block, and create mode also hides the last-modified block because
        // nothing is stored on the server yet.
        if(isViewMode) {
            findViewById(R.id.monitor_content).setVisibility(View.VISIBLE);
            findViewById(R.id.setting_content).setVisibility(View.GONE);
            findViewById(R.id.other_setting_content).setVisibility(View.GONE);
            findViewById(R.id.hint_retry_message).setVisibility(View.GONE);
            ((TextView) findViewById(R.id.monitor_content_title).findViewById(R.id.txt_title)).setText(R.string.title_monitorlist);
            ((TextView) findViewById(R.id.title_nodeinfo_header).findViewById(R.id.txt_title)).setText(R.string.field_title_httpheader_values);
            ((TextView) findViewById(R.id.service_name).findViewById(R.id.txt_field)).setText(R.string.field_title_udpmkey);
            ((TextView) findViewById(R.id.txt_nodeapiurl).findViewById(R.id.txt_field)).setText(R.string.field_title_nodeapiurl);
            ((TextView) findViewById(R.id.txt_nodeidentitykey).findViewById(R.id.txt_field)).setText(R.string.field_title_nodeidentitykey);
            ((TextView) findViewById(R.id.txt_nodeidentity).findViewById(R.id.txt_field)).setText(R.string.field_title_nodeidentity);
        } else {
            findViewById(R.id.last_info_content).setVisibility(View.GONE);
            if(isCreateMode)
                findViewById(R.id.last_modify).setVisibility(View.GONE);
            else
                findViewById(R.id.last_modify).setVisibility(View.VISIBLE);
        }
        // The X-API key rows appear only when cf.isInternal is false.
        if(cf.isInternal){
            findViewById(R.id.userdefinepushmessagemgmt_nodexapikey).setVisibility(View.GONE);
        }else{
            findViewById(R.id.userdefinepushmessagemgmt_nodexapikey).setVisibility(View.VISIBLE);
            findViewById(R.id.txt_nodexapikey).setVisibility(View.VISIBLE);
            ((TextView) findViewById(R.id.userdefinepushmessagemgmt_nodexapikey).findViewById(R.id.txt_field)).setText(R.string.field_title_nodexapikey);
            ((TextView) findViewById(R.id.txt_nodexapikey).findViewById(R.id.txt_field)).setText(R.string.field_title_nodexapikey);
        }

        // The schedule row's value cell is hidden. In edit and create mode its field label is
        // later replaced by the joined schedule names.
        findViewById(R.id.lnl_schedule_template).findViewById(R.id.txt_value).setVisibility(View.GONE);

        ((TextView) findViewById(R.id.userdefinepushmessagemgmt_last_check_info).findViewById(R.id.txt_title)).setText(R.string.field_title_last_check_info);
        ((TextView) findViewById(R.id.hint_userdefinepushmessagemgmt_last_check_info).findViewById(R.id.txt_hint)).setText(_mContext.getString(R.string.hint_last_check_info));
        ((TextView) findViewById(R.id.userdefinepushmessagemgmt_last_check_time).findViewById(R.id.txt_field)).setText(R.string.field_title_last_check_time);
        ((TextView) findViewById(R.id.userdefinepushmessagemgmt_last_check_excute_status).findViewById(R.id.txt_field)).setText(R.string.field_excute_status);
        ((TextView) findViewById(R.id.userdefinepushmessagemgmt_last_check_status).findViewById(R.id.txt_field)).setText(R.string.field_title_last_check_status);
        ((TextView) findViewById(R.id.userdefinepushmessagemgmt_last_check_response_time).findViewById(R.id.txt_field)).setText(R.string.field_title_last_check_response_time);
        ((TextView) findViewById(R.id.userdefinepushmessagemgmt_last_check_message).findViewById(R.id.txt_field)).setText(R.string.field_title_last_check_message);
        ((TextView) findViewById(R.id.setting_info).findViewById(R.id.txt_title)).setText(R.string.title_userdefinepushmessagemgmt_monitorlist);
        ((TextView) findViewById(R.id.setting_header).findViewById(R.id.txt_title)).setText(R.string.field_title_httpheader_values);
        ((TextView) findViewById(R.id.program_header).findViewById(R.id.txt_title)).setText(R.string.field_title_generate_code_snippets);
        ((TextView) findViewById(R.id.userdefinepushmessagemgmt_display_name).findViewById(R.id.txt_field)).setText(R.string.field_title_display_name);
        ((TextView) findViewById(R.id.userdefinepushmessagemgmt_udpmkey).findViewById(R.id.txt_field)).setText(R.string.field_title_udpmkey);
        ((TextView) findViewById(R.id.userdefinepushmessagemgmt_apiurl).findViewById(R.id.txt_field)).setText(R.string.field_title_nodeapiurl);
        ((TextView) findViewById(R.id.userdefinepushmessagemgmt_nodeidentitykey).findViewById(R.id.txt_field)).setText(R.string.field_title_nodeidentitykey);
        ((TextView) findViewById(R.id.userdefinepushmessagemgmt_nodeidentity).findViewById(R.id.txt_field)).setText(R.string.field_title_nodeidentity);
        ((TextView) findViewById(R.id.userdefinepushmessagemgmt_program).findViewById(R.id.txt_field)).setText(R.string.field_title_language);
        ((TextView) findViewById(R.id.hint_header_values).findViewById(R.id.txt_hint)).setText(R.string.hint_httpheader_values);
        ((TextView) findViewById(R.id.lnl_schedule_template).findViewById(R.id.txt_field)).setText(R.string.field_title_scheduletemplate);
        ((TextView) findViewById(R.id.configure_notice_info).findViewById(R.id.txt_title)).setText(_mContext.getString(R.string.field_title_configure_notice_info));
        ((TextView) findViewById(R.id.hint_other_message).findViewById(R.id.txt_hint)).setVisibility(View.GONE);
        ((TextView) findViewById(R.id.last_modify_title).findViewById(R.id.txt_title)).setText(R.string.field_title_lastinfo);
        ((TextView) findViewById(R.id.swh_applyhost_monitorseting).findViewById(R.id.txt_field)).setText(_mContext.getString(R.string.field_server_apply_monitor_settings));
        ((TextView) findViewById(R.id.hint_retry_message).findViewById(R.id.txt_hint)).setText(_mContext.getString(R.string.hint_monitor_user_defined_api));
        ((TextView) findViewById(R.id.last_modify_title).findViewById(R.id.txt_title)).setText(R.string.field_title_lastinfo);
        ((TextView) findViewById(R.id.last_modify_user).findViewById(R.id.txt_field)).setText(R.string.field_modify_user);
        ((TextView) findViewById(R.id.last_modify_date).findViewById(R.id.txt_field)).setText(R.string.field_modify_date);

        // This cell shows the chosen sample language. generateCodeSnippets switches on its exact
        // text, so picker values must match its case labels.
        txt_program_language_display_name = (TextView) findViewById(R.id.userdefinepushmessagemgmt_program).findViewById(R.id.txt_value);
        btn_share = (Button)findViewById(R.id.userdefinepushmessagemgmt_button).findViewById(R.id.program_share);
        btn_copy = (Button)findViewById(R.id.userdefinepushmessagemgmt_button).findViewById(R.id.program_copy);

        // Last-check value cells; both the fetched and the create-mode data fill them.
        txt_last_checktime = (TextView) findViewById(R.id.userdefinepushmessagemgmt_last_check_time).findViewById(R.id.txt_value);
        txt_last_excute_staus = (TextView) findViewById(R.id.userdefinepushmessagemgmt_last_check_excute_status).findViewById(R.id.txt_value);
        txt_last_staus = (TextView) findViewById(R.id.userdefinepushmessagemgmt_last_check_status).findViewById(R.id.txt_value);
        txt_last_responsetime = (TextView) findViewById(R.id.userdefinepushmessagemgmt_last_check_response_time).findViewById(R.id.txt_value);
        txt_last_message = (TextView) findViewById(R.id.userdefinepushmessagemgmt_last_check_message).findViewById(R.id.txt_value);
        edt_service_display_name = (EditText) findViewById(R.id.userdefinepushmessagemgmt_display_name).findViewById(R.id.edt_value);
        txt_schedule_template = (TextView) findViewById(R.id.lnl_schedule_template).findViewById(R.id.txt_field);
        // Edit-mode UDPMKey field; it is filled from the loaded config and read by share and copy.
        edt_udpmkey = (EditText) findViewById(R.id.userdefinepushmessagemgmt_udpmkey).findViewById(R.id.edt_value);
        edt_apiurl = (EditText) findViewById(R.id.userdefinepushmessagemgmt_apiurl).findViewById(R.id.edt_value);
        edt_xapikey = (EditText) findViewById(R.id.userdefinepushmessagemgmt_nodexapikey).findViewById(R.id.edt_value);
        edt_identitykey = (EditText) findViewById(R.id.userdefinepushmessagemgmt_nodeidentitykey).findViewById(R.id.edt_value);
        edt_identity = (EditText) findViewById(R.id.userdefinepushmessagemgmt_nodeidentity).findViewById(R.id.edt_value);

        txt_udpmkey = (TextView) findViewById(R.id.service_name).findViewById(R.id.txt_value);
        txt_api_url =(TextView) findViewById(R.id.txt_nodeapiurl).findViewById(R.id.txt_value);
        txt_xapikey = (TextView)  findViewById(R.id.txt_nodexapikey).findViewById(R.id.txt_value);
        txt_identitykey = (TextView) findViewById(R.id.txt_nodeidentitykey).findViewById(R.id.txt_value);
        txt_identity = (TextView) findViewById(R.id.txt_nodeidentity).findViewById(R.id.txt_value);

        // Display names are capped at 50 characters.
        edt_service_display_name.setFilters(new InputFilter[]{new InputFilter.LengthFilter(50)});
        // Http is the starting language for the samples.
        txt_program_language_display_name.setText("Http");
        // Both ids are read from the intent again on each rebuild.
        serverName = getIntent().getExtras().getString("ServerSeqId");
        serviceSeqId = getIntent().getExtras().getInt("ServiceSeqId");
        // The push endpoint is the API base from cf with UserDefinePushs appended, passed through
        // clsCleanString.cleanString before display.
        txt_api_url.setText(clsCleanString.cleanString(cf.getApiUrl()+"UserDefinePushs"));
        txt_xapikey.setText(NodeXApiKey);
        txt_identitykey.setText(clsCleanString.cleanString(CommonFunction.NodeIdentityKey));
        txt_identity.setText(NodeIdentity);

        // Each of these edit fields drops its key listener so it cannot be typed into, but stays
        // selectable for copying. The watcher added below also undoes changes once a field holds
        // text.
        edt_xapikey.setText(NodeXApiKey);
        edt_xapikey.setKeyListener(null);
        edt_xapikey.setTextIsSelectable(true);
        edt_identitykey.setText(clsCleanString.cleanString(CommonFunction.NodeIdentityKey));
        edt_identitykey.setKeyListener(null);
        edt_identitykey.setTextIsSelectable(true);
        edt_identity.setText(NodeIdentity);
        edt_identity.setKeyListener(null);
        edt_identity.setTextIsSelectable(true);
        edt_udpmkey.setKeyListener(null);
        edt_udpmkey.setTextIsSelectable(true);
        // The edit-mode endpoint field carries the URL that share and copy split into path, host
        // and port.
        edt_apiurl.setText(clsCleanString.cleanString(cf.getApiUrl()+"UserDefinePushs"));
        edt_apiurl.setTextIsSelectable(true);
        edt_apiurl.setKeyListener(null);
        // The language row opens the picker with the current language. The choice comes back as
        // REQUEST_SELECT_PROGRAM.
        if( findViewById(R.id.userdefinepushmessagemgmt_program) != null) {
            findViewById(R.id.userdefinepushmessagemgmt_program).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    Intent intent = new Intent(_mContext, UserDefinePushMessageMgmt_SelectContent.class);
                    intent.putExtra("Program", txt_program_language_display_name.getText());
                    startActivityForResult(intent, REQUEST_SELECT_PROGRAM);
                }
            });
        }

        // Share builds the sample for the chosen language, fills in the placeholders and sends it
        // as plain text through a chooser. An empty sample from an unknown language sends nothing.
        btn_share.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                String code = generateCodeSnippets(); //Get code
                // The API URL must contain the path marker used in split, or index 1 does not
                // exist. For a base of https, host h and port 8080, URL is the marker plus the
                // rest of the path, host is h:8080, hostWithoutPort is h and hostPort is 8080.
                // Without a port, hostPort is 443 for https and empty for http.
                String URL = "/NIMBUSWatch"+edt_apiurl.getText().toString().split("/NIMBUSWatch")[1]; //Get Url
                String host = edt_apiurl.getText().toString().split("/NIMBUSWatch")[0].replace("http://","").replace("https://",""); //Get Host
                String hostWithoutPort = edt_apiurl.getText().toString().split("/NIMBUSWatch")[0].replace("http://","").replace("https://","").split(":")[0]; //Get HostWithoutPort
                String hostPort = edt_apiurl.getText().toString().split("/NIMBUSWatch")[0].replace("http://","").replace("https://","").split(":").length==2?edt_apiurl.getText().toString().split("/NIMBUSWatch")[0].replace("http://","").replace("https://","").split(":")[1]:edt_apiurl.getText().toString().split("/NIMBUSWatch")[0].contains("https://")?"443":""; //Get HostPort
                // The two header values and the UDPMKey come from the read-only fields, so the
                // sample holds what is on screen.
                String Authorize = edt_identitykey.getText().toString(); //x-api-authorize code
                String Identifier = edt_identity.getText().toString(); //x-client-identifier code
                String UDPMKey = edt_udpmkey.getText().toString(); //UDPMkey code
                code = code.replace("myUrlParameter",URL)
                           .replace("myHostParameter",host)
                           .replace("myAuthorizeParameter",Authorize)
                           .replace("myIdentifierParameter",Identifier)
                           .replace("myUDPMKeyParameter",UDPMKey)
                           .replace("myHostWithoutPort",hostWithoutPort)
                           .replace("myHostPort",hostPort);
                if(!code.equals("")) {
                    // The sample goes out as an ACTION_SEND text/plain intent with an empty
                    // subject.
                    Intent sendIntent = new Intent();
                    sendIntent.setAction(Intent.ACTION_SEND);
                    sendIntent.setType("text/plain");
                    sendIntent.putExtra(Intent.EXTRA_SUBJECT, "");
                    sendIntent.putExtra(Intent.EXTRA_TEXT, code);
                    startActivity(Intent.createChooser(sendIntent, _mContext.getString(R.string.action_shareto)));
                }
            }
        });

        // Copy builds the same text as share and places it on the clipboard, then shows a toast
        // when done.
        btn_copy.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                String code = generateCodeSnippets(); //Get code
                String URL = "/NIMBUSWatch"+edt_apiurl.getText().toString().split("/NIMBUSWatch")[1]; //Get Url
                String host = edt_apiurl.getText().toString().split("/NIMBUSWatch")[0].replace("http://","").replace("https://",""); //Get Host
                String hostWithoutPort = edt_apiurl.getText().toString().split("/NIMBUSWatch")[0].replace("http://","").replace("https://","").split(":")[0]; //Get HostWithoutPort
                String hostPort = edt_apiurl.getText().toString().split("/NIMBUSWatch")[0].replace("http://","").replace("https://","").split(":").length==2?edt_apiurl.getText().toString().split("/NIMBUSWatch")[0].replace("http://","").replace("https://","").split(":")[1]:edt_apiurl.getText().toString().split("/NIMBUSWatch")[0].contains("https://")?"443":""; //Get HostPort
                String Authorize = edt_identitykey.getText().toString(); //x-api-authorize code
                String Identifier = edt_identity.getText().toString(); //x-client-identifier code
                String UDPMKey = edt_udpmkey.getText().toString(); //UDPMkey code
                code = code.replace("myUrlParameter",URL)
                           .replace("myHostParameter",host)
                           .replace("myAuthorizeParameter",Authorize)
                           .replace("myIdentifierParameter",Identifier)
                           .replace("myUDPMKeyParameter",UDPMKey)
                           .replace("myHostWithoutPort",hostWithoutPort)
                           .replace("myHostPort",hostPort);
                // Below API level 11 the older android.text.ClipboardManager is used. Later
                // versions set a plain-text ClipData labelled message.
                if(Build.VERSION.SDK_INT < 11){
                    ClipboardManager clipboard = (ClipboardManager) v.getContext().getSystemService(Context.CLIPBOARD_SERVICE);
                    clipboard.setText(code +"");
                    Toast.makeText(v.getContext(), "" + getResources().getString(R.string.menu_title_copy_finish), Toast.LENGTH_SHORT).show();
                }else {
                    android.content.ClipboardManager clipboard = (android.content.ClipboardManager) v.getContext().getSystemService(Context.CLIPBOARD_SERVICE);
                    ClipData clip = ClipData.newPlainText("message", code +"");
                    clipboard.setPrimaryClip(clip);
                    Toast.makeText(v.getContext(), "" + getResources().getString(R.string.menu_title_copy_finish), Toast.LENGTH_SHORT).show();
                }
            }
        });

        // The schedule row opens the template picker through changePage(Class). That call
        // validates and caches the page first and starts the picker with request code 13.
        if( findViewById(R.id.lnl_schedule_template) != null) {
            findViewById(R.id.lnl_schedule_template).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    changePage(ScheduleTemplate_SelectContent.class);
                }
            });
        }

        ///edt process change
        addTextChangedListener(edt_udpmkey);
        addTextChangedListener(edt_apiurl);
        addTextChangedListener(edt_xapikey);
        addTextChangedListener(edt_identitykey);
        addTextChangedListener(edt_identity);

        // Checking the apply-host-settings switch hides lnl_settings_content and unchecking shows
        // it. Its state is saved as ApplyServerSetting Y or N.
        Switch swhApplyMonitorSeting = (Switch) findViewById(R.id.swh_applyhost_monitorseting).findViewById(R.id.swh_active);
        swhApplyMonitorSeting.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                findViewById(R.id.lnl_settings_content).setVisibility(isChecked ? View.GONE : View.VISIBLE);
            }
        });

        // Must run before the data block below, which attaches the listeners built there.
        onShowContent_RPA();

        ///Get data
        if (!isCreateMode) {
            showProcess(_mContext.getString(R.string.title_footer_message_loaddata));
            Start(new Thread(new Runnable() {
                public void run() {
                    try {
                        // ServiceSeqId 42 in edit mode gives
                        // ServiceInfos/?ServiceSeqId=42&GetMode=GetSettingDetail; view mode leaves
                        // out GetMode.
                        String strMessage = onCallAPIProcess(ICommonFunction.httpType.Get
                                , "ServiceInfos/?ServiceSeqId=" + serviceSeqId+ (!isViewMode?"&GetMode=GetSettingDetail":"")
                                , null
                        ).toString();
                        // A failed load has already hidden the progress and shown the error. The screen
                        // stays unfilled, and Back closes it, as loadFinish stays false.
                        if (new JSONObject(strMessage).has("Error")) return;

                        // The cached text is read before the fresh result is saved, and only takes
                        // part in the emptiness check below.
                        final String tmpConfig = read(serverName + orgFileName, monitorType);


                        // The view updates run in a runnable posted to _mHandler.
                        _mHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                _iismgmtCofigModel ConfigModel = new _iismgmtCofigModel();
                                if (!tmpConfig.equals("") || !strMessage.equals("")) {
                                    JSONArray ja = new JSONArray();
                                    try {
                                        // The first element of Result becomes the config model and
                                        // is cached under serverName plus its ServerIP without
                                        // dots. If parsing fails, the error is logged and the
                                        // empty model stays.
                                        ja = new JSONObject(strMessage).getJSONArray("Result");
                                        ConfigModel = gson.fromJson(ja.getJSONObject(0).toString(), _iismgmtCofigModel.class);
                                        save(ConfigModel, "", serverName + ConfigModel.getServerIP().replace(".", ""), monitorType);
                                    } catch (Exception e) {
                                        CommonFunction.putWarnLog(e);
                                    }

                                    // orgFileName gets the same suffix used just above, so later
                                    // reads and deletes find this entry.
                                    orgFileName = ConfigModel.getServerIP().replace(".", "");

                                    txt_last_checktime.setText(ConfigModel.getLastCheckTime());
                                    txt_last_excute_staus.setText(ConfigModel.getLastExcuteStatus());
                                    txt_last_staus.setText(ConfigModel.getLastStatus());
                                    // LastResponseTime is a number in the model and is turned into
                                    // text here.
                                    txt_last_responsetime.setText(String.valueOf(ConfigModel.getLastResponseTime()));
                                    txt_last_message.setText(ConfigModel.getLastMessage());
                                    setLastMessageClick(R.id.userdefinepushmessagemgmt_last_check_message, ConfigModel.getDisplayServiceName(),ConfigModel.getLastMessage());
                                    edt_service_display_name.setText(ConfigModel.getDisplayServiceName());
                                    edt_udpmkey.setText(ConfigModel.getUDPMKey());

                                    ((TextView) UserDefinePushMessageMgmt_EditContent.this.findViewById(R.id.last_modify_user).findViewById(R.id.txt_value)).setText(ConfigModel.getModifyUser());
                                    ((TextView) UserDefinePushMessageMgmt_EditContent.this.findViewById(R.id.last_modify_date).findViewById(R.id.txt_value)).setText(ConfigModel.getModifyDate());
                                    // The view-mode header shows the same UDPMKey as the edit
                                    // field.
                                    txt_udpmkey.setText(ConfigModel.getUDPMKey());

                                    txt_keywords.setText(ConfigModel.getSkillkeywords());
                                    txt_skill.setText(ConfigModel.getSkillName());
                                    // The loaded robot and skill values go back into the fields
                                    // used on save and on page changes.
                                    RobotId = ConfigModel.getRobotId();
                                    RobotName = ConfigModel.getRobotName();
                                    SkillId = ConfigModel.getSkillId();

                                    //relation setting with campid
                                    switch_enablerpa.setOnCheckedChangeListener(null);

                                    // Only the exact value Y turns the switch on.
                                    switch_enablerpa.setChecked(ConfigModel.getEnableRPA().equals("Y"));

                                    if (ConfigModel.getEnableRPA().equals("Y")) {

                                        // A service stored with RPA on is shown as off, with its
                                        // rows hidden, when the account's RPAEnable is N. Saving
                                        // then sends EnableRPA as N, while the robot and skill
                                        // values are kept.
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
                                    //add listener
                                    switch_enablerpa.setOnCheckedChangeListener(onCheckedChangeRPAListener);

                                    // Edit mode only. View mode has the settings hidden, so the
                                    // switch and schedule display are skipped.
                                    if(!isViewMode) {
                                        // The apply-host-settings switch and the visibility of the
                                        // settings block follow the stored Y or N.
                                        boolean blEnable = ConfigModel.getApplyServerSetting().equals("Y");
                                        findViewById(R.id.lnl_settings_content).setVisibility(blEnable ? View.GONE : View.VISIBLE);
                                        Switch swh = ((Switch) UserDefinePushMessageMgmt_EditContent.this.findViewById(R.id.swh_applyhost_monitorseting).findViewById(R.id.swh_active));
                                        swh.setChecked(blEnable);

                                        //server schedule template
                                        ArrayList<_ScheduleTemplateModel> aryScheduleTemplateModel = ConfigModel.getTemplateScheduleModelSet();
                                        if (aryScheduleTemplateModel.size() != 0) {
                                            TemplateScheduleModelSet = new JSONArray();
                                            TemplateScheduleIdSet = new JSONArray();
                                        }
                                        for (int i=0; i<aryScheduleTemplateModel.size(); i++) {
                                            try {
                                                // Each model is turned back into JSON through gson,
                                                // and its TemplateScheduleId goes into the id list
                                                // at the same index; a bad entry is only printed.
                                                JSONObject jData = new JSONObject(gson.toJson(aryScheduleTemplateModel.get(i)));
                                                TemplateScheduleModelSet.put(jData);
                                                TemplateScheduleIdSet.put(jData.getInt("TemplateScheduleId"));
                                            } catch (JSONException e) {
                                                e.printStackTrace();
                                            }
                                        }

                                        // Names are joined with commas, so Night and Weekend give
                                        // Night,Weekend. The result replaces the schedule row's
                                        // label.
                                        String strSchedule = "";
                                        for (int i=0; i<TemplateScheduleModelSet.length(); i++) {
                                            try {
                                                JSONObject doc = TemplateScheduleModelSet.getJSONObject(i);
                                                try {
                                                    if (!strSchedule.equals("")) {
                                                        strSchedule += ",";
                                                    }
                                                    strSchedule += doc.getString("TemplateScheduleName");
                                                } catch (JSONException e) {
                                                    e.printStackTrace();
                                                }
                                            } catch (JSONException e) {
                                                e.printStackTrace();
                                            }
                                        }
                                        //schedule template show schedule names
                                        ((TextView) UserDefinePushMessageMgmt_EditContent.this.findViewById(R.id.lnl_schedule_template).findViewById(R.id.txt_field)).setText(strSchedule);
                                    }

                                    // A reader role disables each child of the root view and marks
                                    // the page read-only, so onSaveEvent cancels instead of
                                    // saving.
                                    if (ConfigModel.getRoleType().toLowerCase(Locale.ENGLISH).equals("reader")) {
                                        setChildEnable(_mRootView, false);
                                        blReadMode = true;
                                    }
                                    // savePageInfo runs after the fields are set, so equalPageInfo
                                    // in onSaveEvent compares against the loaded state. loadFinish
                                    // and hideProcess follow only on this path.
                                    savePageInfo();
                                    loadFinish = true;
                                    hideProcess();
                                }
                            }
                        });
                    } catch (Exception e) {
                        // A failure in the call or in reading its reply is only logged, and
                        // loadFinish stays false.
                        CommonFunction.putWarnLog(e);
                    }
                }
            }));
        } else {
            // Create mode maps ServiceInfo into the config model and caches it the same way as a
            // fetched one. This branch runs again after each OK picker result, and ServiceInfo
            // then carries the values written before the picker opened.
            _iismgmtCofigModel ConfigModel = new _iismgmtCofigModel();
            try{
                ConfigModel = gson.fromJson(ServiceInfo.toString(),_iismgmtCofigModel.class);
                save(ConfigModel, "", serverName + ConfigModel.getServerIP().replace(".", ""), monitorType);
            } catch (Exception e) {
                CommonFunction.putWarnLog(e);
            }
            // The cache key suffix is the ServerIP without dots, matching the save just above.
            orgFileName = ConfigModel.getServerIP().replace(".","");

            txt_last_checktime.setText(ConfigModel.getLastCheckTime());
            txt_last_excute_staus.setText(ConfigModel.getLastExcuteStatus());
            txt_last_staus.setText(ConfigModel.getLastStatus());
            txt_last_responsetime.setText(String.valueOf(ConfigModel.getLastResponseTime()));
            txt_last_message.setText(ConfigModel.getLastMessage());
            setLastMessageClick(R.id.userdefinepushmessagemgmt_last_check_message, ConfigModel.getDisplayServiceName(),ConfigModel.getLastMessage());
            edt_service_display_name.setText(ConfigModel.getDisplayServiceName());
            edt_udpmkey.setText(ConfigModel.getUDPMKey());

            ((TextView) UserDefinePushMessageMgmt_EditContent.this.findViewById(R.id.last_modify_user).findViewById(R.id.txt_value)).setText(ConfigModel.getModifyUser());
            ((TextView) UserDefinePushMessageMgmt_EditContent.this.findViewById(R.id.last_modify_date).findViewById(R.id.txt_value)).setText(ConfigModel.getModifyDate());
            txt_udpmkey.setText(ConfigModel.getUDPMKey());

            txt_keywords.setText(ConfigModel.getSkillkeywords());
            txt_skill.setText(ConfigModel.getSkillName());
            RobotId = ConfigModel.getRobotId();
            RobotName = ConfigModel.getRobotName();
            SkillId = ConfigModel.getSkillId();

            //relation setting with campid
            switch_enablerpa.setOnCheckedChangeListener(null);

            // Same RPA rules as the fetched path: the switch is set with its listener detached,
            // and forced off when the account's RPAEnable is N.
            switch_enablerpa.setChecked(ConfigModel.getEnableRPA().equals("Y"));

            if (ConfigModel.getEnableRPA().equals("Y")) {
                if (getLoginModel().getRPAEnable().equals("N")){
                    switch_enablerpa.setChecked(false);
                    txt_skill.setVisibility(View.GONE);
                    configurepanel_keywords.setVisibility(View.GONE);
                    configurepanel_campid.findViewById(R.id.txt_field2).setVisibility(View.GONE);
                    findViewById(R.id.configurepanel_rpaenable).setOnClickListener(null);
                } else {
                    //show view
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
            //add listener
            switch_enablerpa.setOnCheckedChangeListener(onCheckedChangeRPAListener);

            if(!isViewMode) {
                // The apply-host-settings switch and settings block follow the service's
                // ApplyServerSetting, as in edit mode.
                boolean blEnable = ConfigModel.getApplyServerSetting().equals("Y");
                findViewById(R.id.lnl_settings_content).setVisibility(blEnable?View.GONE:View.VISIBLE);
                Switch swh = ((Switch) UserDefinePushMessageMgmt_EditContent.this.findViewById(R.id.swh_applyhost_monitorseting).findViewById(R.id.swh_active));
                swh.setChecked(blEnable);

                // Names come straight from TemplateScheduleModelSet as set in onCreate, joined
                // with commas.
                String strSchedule = "";
                for (int i=0; i<TemplateScheduleModelSet.length(); i++) {
                    try {
                        JSONObject doc = TemplateScheduleModelSet.getJSONObject(i);
                        try {
                            if (!strSchedule.equals("")) {
                                strSchedule += ",";
                            }
                            strSchedule += doc.getString("TemplateScheduleName");
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                //schedule template show schedule names
                ((TextView) UserDefinePushMessageMgmt_EditContent.this.findViewById(R.id.lnl_schedule_template).findViewById(R.id.txt_field)).setText(strSchedule);
            }

            // A reader role locks the page as in the fetched path.
            if (ConfigModel.getRoleType().toLowerCase(Locale.ENGLISH).equals("reader")) {
                setChildEnable(_mRootView, false);
                blReadMode = true;
            }
            // The page snapshot is taken only on the first build, so rebuilds after a picker
            // result still compare against the starting state.
            if (!loadFinish)
                savePageInfo();

            loadFinish = true;
            hideProcess();
        }
    }

    /**
     * Returns the request sample for the language shown in txt_program_language_display_name,
     * still holding the placeholders that share and copy replace. Each sample POSTs a JSON body
     * with UDPMKey and fixed MessageTitle and MessageContent values, and sends the x-api-authorize
     * and x-client-identifier headers. A language with no case gives an empty string.
     */
    private String generateCodeSnippets(){
        String txt = "";
        switch(txt_program_language_display_name.getText().toString()){
            // Raw HTTP: the path goes on the request line and the host, with its port, in the Host
            // header.
            case "Http": //Display the parameter from now page value.
                txt = "POST myUrlParameter HTTP/1.1\n" +
                        "Host: myHostParameter\n" +
                        "X-API-Authorize: myAuthorizeParameter\n" +
                        "X-Client-Identifier: myIdentifierParameter\n" +
                        "Content-Type: application/json\n" +
                        "Cache-Control: no-cache\n\n" +

                        "{\n"+
                        "    \"UDPMKey\" : \"myUDPMKeyParameter\",\n"+
                        "    \"MessageTitle\" : \"Sample Code Title\",\n"+
                        "    \"MessageContent\" : \"Sample Code Content\"\n"+
                        "}";
            break;
            case "Objective-C(NSURL)":
                txt =  "#import <Foundation/Foundation.h>\n" +
                        "\n" +
                        "NSDictionary *headers = @{ @\"x-api-authorize\": @\"myAuthorizeParameter\",\n" +
                        "@\"x-client-identifier\": @\"myIdentifierParameter\",\n" +
                        "@\"content-type\": @\"application/json\",\n" +
                        "@\"cache-control\": @\"no-cache\" };\n" +
                        "NSDictionary *parameters = @{ @\"UDPMKey\": @\"myUDPMKeyParameter\",\n" +
                        "@\"MessageTitle\": @\"Sample Code Title\",\n" +
                        "@\"MessageContent\": @\"Sample Code Content\" };\n" +
                        "\n" +
                        "NSData *postData = [NSJSONSerialization dataWithJSONObject:parameters options:0 error:nil];\n" +
                        "\n" +
                        "NSMutableURLRequest *request = [NSMutableURLRequest requestWithURL:[NSURL URLWithString:@\"http://myHostParametermyUrlParameter\"]\n" +
                        "cachePolicy:NSURLRequestUseProtocolCachePolicy\n" +
                        "timeoutInterval:10.0];\n" +
                        "[request setHTTPMethod:@\"POST\"];\n" +
                        "[request setAllHTTPHeaderFields:headers];\n" +
                        "[request setHTTPBody:postData];\n" +
                        "\n" +
                        "NSURLSession *session = [NSURLSession sharedSession];\n" +
                        "NSURLSessionDataTask *dataTask = [session dataTaskWithRequest:request\n" +
                        "completionHandler:^(NSData *data, NSURLResponse *response, NSError *error) {\n" +
                        "if (error) {\n" +
                        "NSLog(@\"%@\", error);\n" +
                        "} else {\n" +
                        "NSHTTPURLResponse *httpResponse = (NSHTTPURLResponse *) response;\n" +
                        "NSLog(@\"%@\", httpResponse);\n" +
                        "}\n" +
                        "}];\n" +
                        "[dataTask resume];";
            break;
            // Only this template and PHP(cURL) use myHostPort, and only this one uses
            // myHostWithoutPort, because it sets hostname and port separately.
            case "NodeJS(Native)":
                txt = "var http = require(\"http\");\n" +
                        "\n" +
                        "var options = {\n" +
                        "    \"method\": \"POST\",\n" +
                        "    \"hostname\": \"myHostWithoutPort\",\n" +
                        "    \"port\": \"myHostPort\",\n" +
                        "    \"path\": \"myUrlParameter\",\n" +
                        "    \"headers\": {\n" +
                        "        \"x-api-authorize\": \"myAuthorizeParameter\",\n" +
                        "        \"x-client-identifier\": \"myIdentifierParameter\",\n" +
                        "        \"content-type\": \"application/json\",\n" +
                        "        \"cache-control\": \"no-cache\",\n" +
                        "    }\n" +
                        "};\n" +
                        "\n" +
                        "var req = http.request(options, function (res) {\n" +
                        "    var chunks = [];\n" +
                        "\n" +
                        "    res.on(\"data\", function (chunk) {\n" +
                        "        chunks.push(chunk);\n" +
                        "        });\n" +
                        "\n" +
                        "    res.on(\"end\", function () {\n" +
                        "        var body = Buffer.concat(chunks);\n" +
                        "        console.log(body.toString());\n" +
                        "        });\n" +
                        "    });\n" +
                        "\n" +
                        "req.write(JSON.stringify({ UDPMKey: 'myUDPMKeyParameter',\n" +
                        "    MessageTitle: 'Sample Code Title',\n" +
                        "    MessageContent: 'Sample Code Content' }));\n" +
                        "req.end();";
            break;
            case "C#(RestSharp)":
                txt = "var client = new RestClient(\"http://myHostParametermyUrlParameter\");\n" +
                        "var request = new RestRequest(Method.POST);\n" +
                        "request.AddHeader(\"cache-control\", \"no-cache\");\n" +
                        "request.AddHeader(\"content-type\", \"application/json\");\n" +
                        "request.AddHeader(\"x-client-identifier\", \"myIdentifierParameter\");\n" +
                        "request.AddHeader(\"x-api-authorize\", \"myAuthorizeParameter\");\n" +
                        "request.AddParameter(\"application/json\", \"{\n" +
                        "  \"UDPMKey\" : \"myUDPMKeyParameter\",\n" +
                        "  \"MessageTitle\" : \"Sample Code Title\",\n" +
                        "  \"MessageContent\" : \"Sample Code Content\"\n" +
                        "}\", ParameterType.RequestBody);\n" +
                        "IRestResponse response = client.Execute(request);\n";
            break;
            case "Go":
                txt = "package main\n" +
                        "\n" +
                        "import (\n" +
                        "\"fmt\"\n" +
                        "\"strings\"\n" +
                        "\"net/http\"\n" +
                        "\"io/ioutil\"\n" +
                        ")\n" +
                        "\n" +
                        "func main() {\n" +
                        "\n" +
                        "    url := \"http://myHostParametermyUrlParameter\"\n" +
                        "\n" +
                        "    payload := strings.NewReader(\"{\n" +
                        "  \"UDPMKey\" : \"myUDPMKeyParameter\",\n" +
                        "  \"MessageTitle\" : \"Sample Code Title\",\n" +
                        "  \"MessageContent\" : \"Sample Code Content\"\n" +
                        "}\")\n" +
                        "\n" +
                        "    req, _ := http.NewRequest(\"POST\", url, payload)\n" +
                        "\n" +
                        "    req.Header.Add(\"x-api-authorize\", \"myAuthorizeParameter\")\n" +
                        "    req.Header.Add(\"x-client-identifier\", \"myIdentifierParameter\")\n" +
                        "    req.Header.Add(\"content-type\", \"application/json\")\n" +
                        "    req.Header.Add(\"cache-control\", \"no-cache\")\n" +
                        "\n" +
                        "    res, _ := http.DefaultClient.Do(req)\n" +
                        "\n" +
                        "    defer res.Body.Close()\n" +
                        "    body, _ := ioutil.ReadAll(res.Body)\n" +
                        "\n" +
                        "    fmt.Println(res)\n" +
                        "    fmt.Println(string(body))\n" +
                        "\n" +
                        "}";
            break;
            case "Java(Unirest)":
                txt = "HttpResponse<String> response = Unirest.post(\"http://myHostParametermyUrlParameter\")\n" +
                        ".header(\"x-api-authorize\", \"myAuthorizeParameter\")\n" +
                        ".header(\"x-client-identifier\", \"myIdentifierParameter\")\n" +
                        ".header(\"content-type\", \"application/json\")\n" +
                        ".header(\"cache-control\", \"no-cache\")\n" +
                        ".body(\"{\n" +
                        "  \"UDPMKey\" : \"myUDPMKeyParameter\",\n" +
                        "  \"MessageTitle\" : \"Sample Code Title\",\n" +
                        "  \"MessageContent\" : \"Sample Code Content\"\n" +
                        "}\")\n" +
                        ".asString();";
            break;
            case "Java(OK HTTP)":
                txt = "OkHttpClient client = new OkHttpClient();\n" +
                        "\n" +
                        "MediaType mediaType = MediaType.parse(\"application/json\");\n" +
                        "RequestBody body = RequestBody.create(mediaType, \"{\n" +
                        "  \"UDPMKey\" : \"myUDPMKeyParameter\",\n" +
                        "  \"MessageTitle\" : \"Sample Code Title\",\n" +
                        "  \"MessageContent\" : \"Sample Code Content\"\n" +
                        "}\");\n" +
                        "Request request = new Request.Builder()\n" +
                        "    .url(\"http://myHostParametermyUrlParameter\")\n" +
                        "    .post(body)\n" +
                        "    .addHeader(\"x-api-authorize\", \"myAuthorizeParameter\")\n" +
                        "    .addHeader(\"x-client-identifier\", \"myIdentifierParameter\")\n" +
                        "    .addHeader(\"content-type\", \"application/json\")\n" +
                        "    .addHeader(\"cache-control\", \"no-cache\")\n" +
                        "    .build();\n" +
                        "\n" +
                        "Response response = client.newCall(request).execute();";
            break;
            case "JavaScript(Jquery AJAX)":
                txt = "var settings = {\n"+
                    "\"async\": true,\n"+
                    "\"crossDomain\": true,\n"+
                    "\"url\": \"http://myHostParametermyUrlParameter\",\n"+
                    "\"method\": \"POST\",\n"+
                    "\"headers\": {\n"+
                    "\"x-api-authorize\": \"myAuthorizeParameter\",\n"+
                    "\"x-client-identifier\": \"myIdentifierParameter\",\n"+
                    "\"content-type\": \"application/json\",\n"+
                    "\"cache-control\": \"no-cache\",\n"+
                    "},\n"+
                    "\"processData\": false,\n"+
                    "\"data\": \"{\n"+
                    "  \"UDPMKey\" : \"myUDPMKeyParameter\",\n"+
                    "  \"MessageTitle\" : \"Sample Code Title\",\n"+
                    "  \"MessageContent\" : \"Sample Code Content\"\n"+
                    "}\"\n"+
                    "}\n\n"+
                    "$.ajax(settings).done(function (response) {\n"+
                    "    console.log(response);\n"+
                    "    });";
            break;
            case "JavaScript(XHR)":
                txt = "var data = JSON.stringify({\n"+
                        "\"UDPMKey\": \"myUDPMKeyParameter\",\n"+
                        "\"MessageTitle\": \"Sample Code Title\",\n"+
                        "\"MessageContent\": \"Sample Code Content\"\n"+
                        "});\n"+

                        "\nvar xhr = new XMLHttpRequest();\n"+
                        "xhr.withCredentials = true;\n"+

                        "\nxhr.addEventListener(\"readystatechange\", function () {\n"+
                        "    if (this.readyState === 4) {\n"+
                        "        console.log(this.responseText);\n"+
                        "    }\n"+
                        "    });\n"+

                        "\nxhr.open(\"POST\", \"http://myHostParametermyUrlParameter\");\n"+
                        "xhr.setRequestHeader(\"x-api-authorize\", \"myAuthorizeParameter\");\n"+
                        "xhr.setRequestHeader(\"x-client-identifier\", \"myIdentifierParameter\");\n"+
                        "xhr.setRequestHeader(\"content-type\", \"application/json\");\n"+
                        "xhr.setRequestHeader(\"cache-control\", \"no-cache\");\n"+

                        "\nxhr.send(data);";
            break;
            // The port comes both from CURLOPT_PORT and from the host part of the URL when the
            // address has one.
            case "PHP(cURL)":
                txt = "<?php\n"+
                        "\n" +
                        "$curl = curl_init();\n" +
                        "\n" +
                        "curl_setopt_array($curl, array(\n" +
                        "    CURLOPT_PORT => \"myHostPort\",\n" +
                        "    CURLOPT_URL => \"http://myHostParametermyUrlParameter\",\n" +
                        "    CURLOPT_RETURNTRANSFER => true,\n" +
                        "    CURLOPT_ENCODING => \"\",\n" +
                        "    CURLOPT_MAXREDIRS => 10,\n" +
                        "    CURLOPT_TIMEOUT => 30,\n" +
                        "    CURLOPT_HTTP_VERSION => CURL_HTTP_VERSION_1_1,\n" +
                        "    CURLOPT_CUSTOMREQUEST => \"POST\",\n" +
                        "    CURLOPT_POSTFIELDS => \"{\n" +
                        "  \"UDPMKey\" : \"myUDPMKeyParameter\",\n" +
                        "  \"MessageTitle\" : \"Sample Code Title\",\n" +
                        "  \"MessageContent\" : \"Sample Code Content\"\n" +
                        "}\",\n" +
                        "    CURLOPT_HTTPHEADER => array(\n" +
                        "        \"cache-control: no-cache\",\n" +
                        "        \"content-type: application/json\",\n" +
                        "        \"x-api-authorize: myAuthorizeParameter\",\n" +
                        "        \"x-client-identifier: myIdentifierParameter\"\n" +
                        "    ),\n" +
                        "    ));\n" +
                        "\n" +
                        "$response = curl_exec($curl);\n" +
                        "$err = curl_error($curl);\n" +
                        "\n" +
                        "curl_close($curl);\n" +
                        "\n" +
                        "if ($err) {\n" +
                        "    echo \"cURL Error #:\" . $err;\n" +
                        "} else {\n" +
                        "    echo $response;\n" +
                        "}";
            break;
            case "PHP(HttpRequest)":
                txt ="<?php\n" +
                        "\n" +
                        "$request = new HttpRequest();\n" +
                        "$request->setUrl('http://myHostParametermyUrlParameter');\n" +
                        "$request->setMethod(HTTP_METH_POST);\n" +
                        "\n" +
                        "$request->setHeaders(array(\n" +
                        "'cache-control' => 'no-cache',\n" +
                        "'content-type' => 'application/json',\n" +
                        "'x-client-identifier' => 'myIdentifierParameter',\n" +
                        "'x-api-authorize' => 'myAuthorizeParameter'\n" +
                        "));\n" +
                        "\n" +
                        "$request->setBody('{\n" +
                        "\"UDPMKey\" : \"myUDPMKeyParameter\",\n" +
                        "\"MessageTitle\" : \"Sample Code Title\",\n" +
                        "\"MessageContent\" : \"Sample Code Content\"\n" +
                        "}');\n" +
                        "\n" +
                        "try {\n" +
                        "    $response = $request->send();\n" +
                        "\n" +
                        "    echo $response->getBody();\n" +
                        "} catch (HttpException $ex) {\n" +
                        "    echo $ex;\n" +
                        "}";
            break;
            case "PHP(pecl_http)":
                txt = "<?php\n" +
                        "\n" +
                        "$client = new http\\Client;\n" +
                        "$request = new http\\Client\\Request;\n" +
                        "\n" +
                        "$body = new http\\Message\\Body;\n" +
                        "$body->append('{\n" +
                        "\"UDPMKey\" : \"myUDPMKeyParameter\",\n" +
                        "\"MessageTitle\" : \"Sample Code Title\",\n" +
                        "\"MessageContent\" : \"Sample Code Content\"\n" +
                        "}');\n" +
                        "\n" +
                        "$request->setRequestUrl('http://myHostParametermyUrlParameter');\n" +
                        "$request->setRequestMethod('POST');\n" +
                        "$request->setBody($body);\n" +
                        "\n" +
                        "$request->setHeaders(array(\n" +
                        "'cache-control' => 'no-cache',\n" +
                        "'content-type' => 'application/json',\n" +
                        "'x-client-identifier' => 'myIdentifierParameter',\n" +
                        "'x-api-authorize' => 'myAuthorizeParameter'\n" +
                        "));\n" +
                        "\n" +
                        "$client->enqueue($request)->send();\n" +
                        "$response = $client->getResponse();\n" +
                        "\n" +
                        "echo $response->getBody();";
            break;
            case "Python(Requests)":
                txt = "import requests\n\n" +
                        "url = \"http://myHostParametermyUrlParameter\"\n\n" +
                        "payload = \"{\n" +
                        "  \"UDPMKey\" : \"myUDPMKeyParameter\",\n" +
                        "  \"MessageTitle\" : \"Sample Code Title\",\n" +
                        "  \"MessageContent\" : \"Sample Code Content\"\n" +
                        "}\"\n" +
                        "headers = {\n" +
                        "    'x-api-authorize': \"myAuthorizeParameter\",\n" +
                        "    'x-client-identifier': \"myIdentifierParameter\",\n" +
                        "    'content-type': \"application/json\",\n" +
                        "    'cache-control': \"no-cache\",\n" +
                        "}\n\n" +
                        "response = requests.request(\"POST\", url, data=payload, headers=headers)\n\n" +
                        "print(response.text)";
            break;
            case "Ruby(NET::Http)":
                txt = "require 'uri'\n" +
                        "require 'net/http'\r\n\n" +
                        "url = URI(\"http://myHostParametermyUrlParameter\")\n\n" +
                        "http = Net::HTTP.new(url.host, url.port)\n\n" +
                        "request = Net::HTTP::Post.new(url)\n" +
                        "request[\"x-api-authorize\"] = 'myAuthorizeParameter'\n" +
                        "request[\"x-client-identifier\"] = 'myIdentifierParameter'\n" +
                        "request[\"content-type\"] = 'application/json'\n" +
                        "request[\"cache-control\"] = 'no-cache'\n" +
                        "request.body = \"{\n" +
                        "  \"UDPMKey\" : \"myUDPMKeyParameter\",\n" +
                        "  \"MessageTitle\" : \"Sample Code Title\",\n" +
                        "  \"MessageContent\" : \"Sample Code Content\"\n" +
                        "}\"\n\n" +
                        "response = http.request(request)\n" +
                        "puts response.read_body";
            break;
            case "Shell(wget)":
                txt = "wget --quiet \\\n"+
                    "--method POST \\\n"+
                    "--header 'x-api-authorize: myAuthorizeParameter' \\\n"+
                    "--header 'x-client-identifier: myIdentifierParameter' \\\n"+
                    "--header 'content-type: application/json' \\\n"+
                    "--header 'cache-control: no-cache' \\\n"+
                    "--body-data '{\n  \"UDPMKey\" : \"myUDPMKeyParameter\",\n  \"MessageTitle\" : \"Sample Code Title\",\n  \"MessageContent\" : \"Sample Code Content\"\n}' \\\n"+
                    "--output-document \\\n"+
                    "    - http://myHostParametermyUrlParameter";
            break;
            case "Swift(NSURL)":
                txt = "import Foundation\n\n" +
                        "let headers = [\n" +
                        "    \"x-api-authorize\": \"myAuthorizeParameter\",\n" +
                        "    \"x-client-identifier\": \"myIdentifierParameter\",\n" +
                        "    \"content-type\": \"application/json\",\n" +
                        "    \"cache-control\": \"no-cache\",\n" +
                        "]\n" +
                        "let parameters = [\n" +
                        "    \"UDPMKey\": \"myUDPMKeyParameter\",\n" +
                        "    \"MessageTitle\": \"Sample Code Title\",\n" +
                        "    \"MessageContent\": \"Sample Code Content\"\n" +
                        "    ] as [String : Any]\n\n" +
                        "let postData = JSONSerialization.data(withJSONObject: parameters, options: [])\n\n" +
                        "let request = NSMutableURLRequest(url: NSURL(string: \"http://myHostParametermyUrlParameter\")! as URL,\n" +
                        "cachePolicy: .useProtocolCachePolicy,\n" +
                        "timeoutInterval: 10.0)\n" +
                        "request.httpMethod = \"POST\"\n" +
                        "request.allHTTPHeaderFields = headers\n" +
                        "request.httpBody = postData as Data\n\n" +
                        "let session = URLSession.shared\n" +
                        "let dataTask = session.dataTask(with: request as URLRequest, completionHandler: { (data, response, error) -> Void in\n" +
                        "    if (error != nil) {\n" +
                        "        print(error)\n" +
                        "    } else {\n" +
                        "        let httpResponse = response as? HTTPURLResponse\n" +
                        "        print(httpResponse)\n" +
                        "    }\n" +
                        "})\n\n" +
                        "dataTask.resume()";
            break;
            case "C(LibCurl)":
                txt = "CURL *hnd = curl_easy_init();\n\n" +
                        "curl_easy_setopt(hnd, CURLOPT_CUSTOMREQUEST, \"POST\");\n" +
                        "curl_easy_setopt(hnd, CURLOPT_URL, \"http://myHostParametermyUrlParameter\");\n\n" +
                        "struct curl_slist *headers = NULL;\n" +
                        "headers = curl_slist_append(headers, \"cache-control: no-cache\");\n" +
                        "headers = curl_slist_append(headers, \"content-type: application/json\");\n" +
                        "headers = curl_slist_append(headers, \"x-client-identifier: myIdentifierParameter\");\n" +
                        "headers = curl_slist_append(headers, \"x-api-authorize: myAuthorizeParameter\");\n" +
                        "curl_easy_setopt(hnd, CURLOPT_HTTPHEADER, headers);\n\n" +
                        "curl_easy_setopt(hnd, CURLOPT_POSTFIELDS, \"{\n" +
                        "  \"UDPMKey\" : \"myUDPMKeyParameter\",\n" +
                        "  \"MessageTitle\" : \"Sample Code Title\",\n" +
                        "  \"MessageContent\" : \"Sample Code Content\"\n" +
                        "}\");\n\n" +
                        "CURLcode ret = curl_easy_perform(hnd);";
            break;
            case "cURL":
                txt = "curl -X POST \\\n" +
                        "http://myHostParametermyUrlParameter \\\n" +
                        "-H 'cache-control: no-cache' \\\n" +
                        "-H 'content-type: application/json' \\\n" +
                        "-H 'x-api-authorize: myAuthorizeParameter' \\\n" +
                        "-H 'x-client-identifier: myIdentifierParameter' \\\n" +
                        "-d '{\n" +
                        "\"UDPMKey\" : \"myUDPMKeyParameter\",\n" +
                        "\"MessageTitle\" : \"Sample Code Title\",\n" +
                        "\"MessageContent\" : \"Sample Code Content\"\n" +
                        "}'";
            break;
            case "NodeJS(Request)":
                txt = "var request = require(\"request\");\n\n" +
                        "var options = { method: 'POST',\n" +
                        "    url: 'http://myHostParametermyUrlParameter',\n" +
                        "    headers:\n" +
                        "    {   'cache-control': 'no-cache',\n" +
                        "        'content-type': 'application/json',\n" +
                        "        'x-client-identifier': 'myIdentifierParameter',\n" +
                        "        'x-api-authorize': 'myAuthorizeParameter' },\n" +
                        "    body:\n" +
                        "    { UDPMKey: 'myUDPMKeyParameter',\n" +
                        "        MessageTitle: 'Sample Code Title',\n" +
                        "        MessageContent: 'Sample Code Content' },\n" +
                        "    json: true };\n\n" +
                        "request(options, function (error, response, body) {\n" +
                        "    if (error) throw new Error(error);\n\n" +
                        "    console.log(body);\n" +
                        "    });";
            break;
            case "NodeJS(Unirest)":
                txt = "var unirest = require(\"unirest\");\n\n" +
                        "var req = unirest(\"POST\", \"http://myHostParametermyUrlParameter\");\n\n" +
                        "req.headers({\n" +
                        "    \"cache-control\": \"no-cache\",\n" +
                        "    \"content-type\": \"application/json\",\n" +
                        "    \"x-client-identifier\": \"myIdentifierParameter\",\n" +
                        "    \"x-api-authorize\": \"myAuthorizeParameter\"\n" +
                        "});\n\n" +
                        "req.type(\"json\");\n" +
                        "req.send({\n" +
                        "    \"UDPMKey\": \"myUDPMKeyParameter\",\n" +
                        "    \"MessageTitle\": \"Sample Code Title\",\n" +
                        "    \"MessageContent\": \"Sample Code Content\"\n" +
                        "});\n\n" +
                        "req.end(function (res) {\n" +
                        "    if (res.error) throw new Error(res.error);\n\n" +
                        "    console.log(res.body);\n" +
                        "    });";
            break;
            case "Ocaml(Cohttp)":
                txt = "open Cohttp_lwt_unix\n" +
                        "open Cohttp\n" +
                        "open Lwt\n\n" +
                        "let uri = Uri.of_string \"http://myHostParametermyUrlParameter\" in\n" +
                        "let headers = Header.init ()\n" +
                        "    |> fun h -> Header.add h \"x-api-authorize\" \"myAuthorizeParameter\"\n" +
                        "|> fun h -> Header.add h \"x-client-identifier\" \"myIdentifierParameter\"\n" +
                        "|> fun h -> Header.add h \"content-type\" \"application/json\"\n" +
                        "|> fun h -> Header.add h \"cache-control\" \"no-cache\"\n" +
                        "in\n" +
                        "let body = Cohttp_lwt_body.of_string \"{\n" +
                        "  \"UDPMKey\" : \"myUDPMKeyParameter\",\n" +
                        "  \"MessageTitle\" : \"Sample Code Title\",\n" +
                        "  \"MessageContent\" : \"Sample Code Content\"\n" +
                        "}\" in\n\n" +
                        "Client.call ~headers ~body `POST uri\n" +
                        ">>= fun (res, body_stream) ->\n" +
                        "(* Do stuff with the result *)";
            break;
            // The label must match the picker's text exactly, spelling included. This template
            // passes host and path separately to HTTPConnection.
            case "Phython(http.client)":
                txt = "import http.client\n\n" +
                        "conn = http.client.HTTPConnection(\"myHostParameter\")\n\n" +
                        "payload = \"{\n" +
                        "  \"UDPMKey\" : \"myUDPMKeyParameter\",\n" +
                        "  \"MessageTitle\" : \"Sample Code Title\",\n" +
                        "  \"MessageContent\" : \"Sample Code Content\"\n" +
                        "}\"\n\n" +
                        "headers = {\n" +
                        "    'x-api-authorize': \"myAuthorizeParameter\",\n" +
                        "    'x-client-identifier': \"myIdentifierParameter\",\n" +
                        "    'content-type': \"application/json\",\n" +
                        "    'cache-control': \"no-cache\",\n" +
                        "}\n\n" +
                        "conn.request(\"POST\", \"myUrlParameter\", payload, headers)\n\n" +
                        "res = conn.getresponse()\n" +
                        "data = res.read()\n\n" +
                        "print(data.decode(\"utf-8\"))";
            break;
            case "Shell(Httpie)":
                txt = "echo '{\n"+
                  "\"UDPMKey\" : \"myUDPMKeyParameter\",\n"+
                  "\"MessageTitle\" : \"Sample Code Title\",\n"+
                  "\"MessageContent\" : \"Sample Code Content\"\n" +
                  "}' |  \\\n"+
                  "http POST http://myHostParametermyUrlParameter \\\n"+
                  "cache-control:no-cache \\\n"+
                  "content-type:application/json \\\n"+
                  "x-api-authorize:myAuthorizeParameter \\\n"+
                  "x-client-identifier:myIdentifierParameter";
            break;
            case "Shell(cURL)":
                txt = "curl --request POST \\\n"+
                    "--url http://myHostParametermyUrlParameter \\\n"+
                    "--header 'cache-control: no-cache' \\\n"+
                    "--header 'content-type: application/json' \\\n"+
                    "--header 'x-api-authorize: myAuthorizeParameter' \\\n"+
                    "--header 'x-client-identifier: myIdentifierParameter' \\\n"+
                    "--data '{\n  \"UDPMKey\" : \"myUDPMKeyParameter\",\n  \"MessageTitle\" : \"Sample Code Title\",\n  \"MessageContent\" : \"Sample Code Content\"\n}'";
            break;
            // Unknown labels leave txt empty, which share checks before sending.
            default:
            break;
        }
        return txt;
    }

    /**
     * Makes an edit field keep its text. beforeTextChanged remembers the old text and
     * afterTextChanged writes it back, so with abc shown, typing d gives abcd, which is cleared
     * and replaced by abc. A change to an empty field is kept, which lets the first setText during
     * loading through; later changes, including setText, are undone. Each call adds one more
     * watcher.
     */
    private void addTextChangedListener(final EditText mEditText) {
        mEditText.addTextChangedListener(new TextWatcher() {
            String oString;
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                oString = mEditText.getText().toString();
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if(!oString.equals("")) {
                    // The watcher is removed while the text is restored. Otherwise clear and
                    // append would call it again and recurse.
                    mEditText.removeTextChangedListener(this);
                    s.clear();
                    s.append(oString);
                    mEditText.addTextChangedListener(this);
                }
            }
        });
    }
    /**
     * Validates the display name, then writes the current name, the server fields and the RPA
     * choice into the cached config and opens pClass with request code 13. An existing cache entry
     * is updated; a missing one is created when orgFileName is set, and with neither nothing is
     * cached. The next page gets its ids, flags and template ids as extras.
     */
    @Override
    protected void changePage(Class pClass) {
        if (RequirementValidation()) {
            Intent intent = new Intent(getApplicationContext() ,pClass);

            try {
                String strName = edt_service_display_name.getText().toString();

                String strJson = read(serverName + orgFileName, monitorType);
                if (!strJson.equals("")) {
                    _iismgmtCofigModel ConfigModel = gson.fromJson(strJson, _iismgmtCofigModel.class);
                    ConfigModel.setServerName(serverName);
                    // ServerIP is taken from the ServerName extra, not from the cached value.
                    ConfigModel.setServerIP(getIntent().getStringExtra("ServerName"));
                    ConfigModel.setDisplayServiceName(strName);
                    //change page
                    changePage_RPA(ConfigModel);
                    save(ConfigModel, "", serverName + orgFileName, monitorType);
                } else if (!orgFileName.equals("")) {
                    _iismgmtCofigModel ConfigModel = new _iismgmtCofigModel();
                    ConfigModel.setServerName(serverName);
                    ConfigModel.setServerIP(getIntent().getStringExtra("ServerName"));
                    ConfigModel.setDisplayServiceName(strName);
                    //change page
                    changePage_RPA(ConfigModel);
                    save(ConfigModel, "", serverName + orgFileName, monitorType);
                }

                // serverName and orgFileName let the next page read the same cache entry just
                // written.
                intent.putExtra("ServerSeqId", serverName);
                intent.putExtra("Application_Pool", orgFileName);
                intent.putExtra("Org_Application_Pool", orgFileName);
                intent.putExtra("ServerInfo", ServerInfo.toString());
                intent.putExtra("MonitorType", monitorType);
                intent.putExtra("ServiceSeqId", serviceSeqId);
                intent.putExtra("isModify", isModify);
                intent.putExtra("firstTime", firstTime);
                intent.putExtra("isCreateMode", isCreateMode);
                // Ids go out as strings, so [3,7] becomes the list 3, 7. A getInt failure jumps to
                // the outer catch, which skips the remaining extras but still starts the page.
                ArrayList<String> array = new ArrayList<>();
                for (int i=0; i<TemplateScheduleIdSet.length(); i++) {
                    array.add(String.valueOf(TemplateScheduleIdSet.getInt(i)));
                }
                intent.putExtra("TemplateIDs", array);
                // In create mode the same values are copied into ServiceInfo, because the page is
                // rebuilt from it when the result comes back.
                if (isCreateMode) {
                    try {
                        ServiceInfo.put("DisplayServiceName", strName);
                        ServiceInfo.put("ApplyServerSetting",((Switch) findViewById(R.id.swh_applyhost_monitorseting).findViewById(R.id.swh_active)).isChecked() ? "Y" : "N");
                        ServiceInfo.put("EnableRPA",switch_enablerpa.isChecked() ? "Y" : "N");
                        ServiceInfo.put("SkillId",SkillId);
                        ServiceInfo.put("SkillName",txt_skill.getText().toString() );
                        ServiceInfo.put("Skillkeywords",txt_keywords.getText().toString());
                        ServiceInfo.put("RobotId",RobotId);
                        ServiceInfo.put("RobotName",RobotName);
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
     * Same as changePage(Class) but with a caller-chosen request code. In create mode the RPA
     * values are also written into ServiceInfo, so a rebuild after the robot picker (REQUEST_SELECT_SKILL_DETAIL) keeps
     * them.
     */
    @Override
    protected void changePage(Class pClass, int request) {
        if (RequirementValidation()) {
            Intent intent = new Intent(getApplicationContext() ,pClass);

            try {
                String strName = edt_service_display_name.getText().toString();

                String strJson = read(serverName + orgFileName, monitorType);
                if (!strJson.equals("")) {
                    _iismgmtCofigModel ConfigModel = gson.fromJson(strJson, _iismgmtCofigModel.class);
                    ConfigModel.setServerName(serverName);
                    ConfigModel.setServerIP(getIntent().getStringExtra("ServerName"));
                    ConfigModel.setDisplayServiceName(strName);
                    //change page
                    changePage_RPA(ConfigModel);
                    save(ConfigModel, "", serverName + orgFileName, monitorType);
                } else if (!orgFileName.equals("")) {
                    _iismgmtCofigModel ConfigModel = new _iismgmtCofigModel();
                    ConfigModel.setServerName(serverName);
                    ConfigModel.setServerIP(getIntent().getStringExtra("ServerName"));
                    ConfigModel.setDisplayServiceName(strName);
                    //change page
                    changePage_RPA(ConfigModel);
                    save(ConfigModel, "", serverName + orgFileName, monitorType);
                }

                intent.putExtra("ServerSeqId", serverName);
                intent.putExtra("Application_Pool", orgFileName);
                intent.putExtra("Org_Application_Pool", orgFileName);
                intent.putExtra("ServerInfo", ServerInfo.toString());
                intent.putExtra("MonitorType", monitorType);
                intent.putExtra("ServiceSeqId", serviceSeqId);
                intent.putExtra("isModify", isModify);
                intent.putExtra("firstTime", firstTime);
                intent.putExtra("isCreateMode", isCreateMode);
                ArrayList<String> array = new ArrayList<>();
                for (int i=0; i<TemplateScheduleIdSet.length(); i++) {
                    array.add(String.valueOf(TemplateScheduleIdSet.getInt(i)));
                }
                intent.putExtra("TemplateIDs", array);
                if (isCreateMode) {
                    try {
                        ServiceInfo.put("DisplayServiceName", strName);
                        ServiceInfo.put("ApplyServerSetting",((Switch) findViewById(R.id.swh_applyhost_monitorseting).findViewById(R.id.swh_active)).isChecked() ? "Y" : "N");

                        ServiceInfo.put("EnableRPA",switch_enablerpa.isChecked() ? "Y" : "N");
                        ServiceInfo.put("SkillId",SkillId);
                        ServiceInfo.put("SkillName",txt_skill.getText().toString() );
                        ServiceInfo.put("Skillkeywords",txt_keywords.getText().toString());
                        ServiceInfo.put("RobotId",RobotId);
                        ServiceInfo.put("RobotName",RobotName);
                    } catch (JSONException e) {
                        CommonFunction.putWarnLog(e);
                    }
                }
            } catch (Exception e) {
                CommonFunction.putWarnLog(e);
            }
            // Only the request code differs from changePage(Class).
            startActivityForResult(intent, request);
        }
    }

    @Override
    public void onSaveEvent() {
        // Closes without saving, deletes the cache file and returns RESULT_CANCELED in three
        // cases: loading has not finished, the page is read-only, or an edit-mode page equals its
        // snapshot. An unchanged create-mode page still goes on to return its entry.
        if (!loadFinish || blReadMode || (equalPageInfo()&&!isCreateMode) ) {
            // The cache file name joins serverName, orgFileName, monitorType and .txt, so 12, abc
            // and 16 give 12abc16.txt.
            deleteFile(serverName + orgFileName + monitorType + ".txt");
            setResult(RESULT_CANCELED);
            finish();
        } else {
            if (RequirementValidation()) {
                // Menu clicks are blocked during the save. The PUT thread turns them back on when
                // it ends, whatever the outcome; create mode finishes at once.
                setMenuClickEnable(false);

                _iismgmtCofigModel ConfigModel = new _iismgmtCofigModel();
                // The cached config supplies the fields that are not on screen, such as
                // ServiceSeqId, MonitorEnable, AutoStart and UDPMKey. With no cache, a fresh model
                // is used.
                if ((orgFileName != null) && (!orgFileName.equals(""))) {
                    String strJson = read(serverName + orgFileName, monitorType);
                    if (!strJson.equals("")) {
                        ConfigModel = gson.fromJson(strJson, _iismgmtCofigModel.class);
                    }
                }
                ConfigModel.setServerName(serverName);
                ConfigModel.setDisplayServiceName(edt_service_display_name.getText().toString());
                // The switch becomes ApplyServerSetting Y or N, and the merged model is written
                // back to the cache before the request.
                ConfigModel.setApplyServerSetting(((Switch) findViewById(R.id.swh_applyhost_monitorseting).findViewById(R.id.swh_active)).isChecked() ? "Y" : "N");
                save(ConfigModel, "", serverName + orgFileName, monitorType);
                final _ServiceInfosModel ServiceInfosModel = new _ServiceInfosModel();
                try {
                    // A ServerInfo without ServerName is only logged and leaves ServerIP unset.
                    ServiceInfosModel.setServerIP(ServerInfo.getString("ServerName"));
                } catch (JSONException e) {
                    CommonFunction.putWarnLog(e);
                }
                ServiceInfosModel.setServiceSeqId(ConfigModel.getServiceSeqId());
                ServiceInfosModel.setEnableMonitor(ConfigModel.getMonitorEnable());
                // ServiceType is the text form of monitorType, so 16 is sent as "16".
                ServiceInfosModel.setServiceType("" + monitorType);
                ServiceInfosModel.setAutoStart(ConfigModel.getAutoStart());
                // serverName must hold digits; Integer.parseInt turns it into ServerSeqId.
                ServiceInfosModel.setServerSeqId(Integer.parseInt(serverName));
                ServiceInfosModel.setDisplayServiceName(ConfigModel.getDisplayServiceName());
                ServiceInfosModel.setApplyServerSetting(ConfigModel.getApplyServerSetting());
                ServiceInfosModel.setUDPMKey(ConfigModel.getUDPMKey());
                //add RPA data
                onSaveEvent_RPA(ServiceInfosModel);

                // An id that fails getInt is skipped, so the list can be shorter than
                // TemplateScheduleIdSet.
                ArrayList<String> array = new ArrayList<>();
                for (int i=0; i<TemplateScheduleIdSet.length(); i++) {
                    try {
                        array.add(String.valueOf(TemplateScheduleIdSet.getInt(i)));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                ServiceInfosModel.setTemplateScheduleIdSet(array);

                // Edit mode sends a PUT to "ServiceInfos/" + serviceSeqId. Only a reply without
                // "Error" deletes the cache and closes with RESULT_SAVED. Otherwise the page stays
                // open and the menu works again.
                if (!isCreateMode) {
                    final String jsonData = gson.toJson(ServiceInfosModel);
                    showProcess(_mContext.getString(R.string.title_footer_message_savedata));
                    Start(new Thread(new Runnable() {
                        public void run() {
                            try {
                                // A ServiceSeqId of 42 gives a PUT to ServiceInfos/42 with the
                                // model's JSON as body.
                                JSONObject jsonRcv = onCallAPIProcess(ICommonFunction.httpType.Put
                                        , "ServiceInfos/" + serviceSeqId
                                        , new JSONObject(jsonData)
                                );

                                //Check receive data.
                                if (jsonRcv != null && !jsonRcv.has("Error")) {
                                    // Only a successful PUT deletes the cache. The result and
                                    // finish are posted through _mHandler.
                                    deleteFile(serverName + orgFileName + monitorType + ".txt");
                                    _mHandler.post(new Runnable() {
                                        @Override
                                        public void run() {
                                            setResult(RESULT_SAVED);
                                            finish();
                                        }
                                    });
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                            // Runs after both outcomes, so a failed save leaves the page open with
                            // the menu working again.
                            setMenuClickEnable(true);
                        }
                    }));
                } else {
                    // Create mode turns each template entry back into a _ScheduleTemplateModel, so
                    // the caller receives the full template objects with the service; a bad entry
                    // is only printed.
                    ArrayList<_ScheduleTemplateModel> scheduleTemplates = new ArrayList<>();

                    for (int i=0; i<TemplateScheduleModelSet.length(); i++) {
                        try {
                            scheduleTemplates.add(gson.fromJson(TemplateScheduleModelSet.getString(i), _ScheduleTemplateModel.class));
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                    ServiceInfosModel.setTemplateScheduleModelSet(scheduleTemplates);

                    // An empty display name falls back to the ServerIP followed by
                    // _UserDefinePushMessage, so a ServerIP of h gives h_UserDefinePushMessage.
                    if (ConfigModel.getDisplayServiceName().equals(""))
                        ServiceInfosModel.setDisplayServiceName(ConfigModel.getServerIP() + "_UserDefinePushMessage");
                    else
                        ServiceInfosModel.setDisplayServiceName(ConfigModel.getDisplayServiceName());

                    // The caller gets the service JSON and its list position with RESULT_OK;
                    // nothing is sent to the server.
                    Intent intent = new Intent();
                    intent.putExtra("ServiceInfo", gson.toJson(ServiceInfosModel));
                    intent.putExtra("ServicePosition", ServicePosition);
                    setResult(RESULT_OK, intent);
                    finish();
                }
            }
        }
    }

    @Override
    protected void resumeActionAfterAlert() {
        // Ends the page without keeping local edits: the cache file is removed before RESULT_ERROR
        // is set.
        deleteFile(serverName + orgFileName + monitorType + ".txt");
        setResult(RESULT_ERROR);
        finish();
    }

    /**
     * Asks for confirmation. The actual delete happens in showSimpleDialogResult, which also
     * deletes the cache file and ignores errors while deleting it.
     */
    @Override
    public void onDeleteEvent() {
        try {
            showSimpleDialog(R.string.menu_title_delete, R.string.alert_confirmcancel_message);
        } catch (Exception e) {
            // If the dialog cannot be shown, an error dialog appears instead and nothing is
            // deleted.
            showErrorDialog("Error",_mContext.getString(R.string.alert_setdataerror),902);
            return;
        }
    }

    @Override
    protected void onCancelDialog(int callbackID)  {
        super.onCancelDialog(callbackID);
    }

    @Override
    protected void showSimpleDialogResult(int iMessageID) {
        // Edit mode deletes on the server with DELETE "ServiceInfos/" + serviceSeqId and closes
        // with RESULT_DELETE only on a reply without "Error". Create mode has nothing stored on the
        // server, so it returns RESULT_DELETE with the entry's ServicePosition under
        // "DeleteServicePosition".
        if (iMessageID == R.string.menu_title_delete) {
            try {
                // The local cache goes first in both modes, before any server call.
                deleteFile(serverName + orgFileName + monitorType + ".txt");
            } catch (Exception e) {
                //ignore
            }
            if (!isCreateMode) {
                showProcess(_mContext.getString(R.string.title_footer_message_deletedata));
                Start(new Thread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            JSONObject jsonRcv = onCallAPIProcess(ICommonFunction.httpType.Delete
                                    , "ServiceInfos/" + serviceSeqId
                                    , null
                            );
                            // On a failed reply the page stays open. Unlike the save path, these
                            // calls are not posted through _mHandler.
                            if (jsonRcv != null && !jsonRcv.has("Error")) {
                                setResult(RESULT_DELETE);
                                finish();
                            }
                        } catch (JSONException e) {
                            CommonFunction.putWarnLog(e);
                        }
                    }
                }));
            }else{
                // The caller removes the entry at this position; -1 is passed when no position
                // came in.
                Intent intent = new Intent();
                intent.putExtra("DeleteServicePosition", ServicePosition);
                setResult(RESULT_DELETE, intent);
                finish();
            }
        }
    }

    @Override
    public void onCovertData(JSONObject jData) throws JSONException {
        // Each key is read with getString, so a missing key throws. Fields set before it keep
        // their new values, and the ones after it are left as they were.
        txt_last_checktime.setText(jData.getString("LastCheckTime"));
        txt_last_excute_staus.setText(jData.getString("LastExcuteStatus"));
        txt_last_staus.setText(jData.getString("LastStatus"));
        // Here LastResponseTime is read as text, while onShowContent converts the model's number
        // with String.valueOf.
        txt_last_responsetime.setText(jData.getString("LastResponseTime"));
        txt_last_message.setText(jData.getString("LastMessage"));
        edt_service_display_name.setText(jData.getString("DisplayServiceName"));
        edt_udpmkey.setText(jData.getString("UDPMKey"));
        //add RPA data
        onCovertData_RPA(jData);
    }

    /**
     * Only the display name is required. An empty name sets an error made of the field label and
     * the not-empty message, moves focus there and returns false, which stops changePage and
     * onSaveEvent. A filled name clears any earlier error.
     */
    @Override
    protected boolean RequirementValidation() {
        boolean boolResult = true;
        View focusView = null;

        if (edt_service_display_name.getText().toString().equals("")) {
            boolResult = false;
            edt_service_display_name.setError(_mContext.getString(R.string.field_title_display_name) + _mContext.getString(R.string.validate_notnull_notempty));
            focusView = edt_service_display_name;
        } else {
            edt_service_display_name.setError(null);
        }

        if (focusView != null) {
            focusView.requestFocusFromTouch();
        }

        return boolResult;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled results and results without data are ignored, including the create-mode
        // rebuild below.
        if (resultCode == RESULT_OK && data != null ) {
            switch (requestCode) {
                // REQUEST_SELECT_PROGRAM is the language picker. A result without "Program" keeps the current
                // language.
                case REQUEST_SELECT_PROGRAM: {
                    if(data.hasExtra("Program")) {
                        txt_program_language_display_name.setText(data.getStringExtra("Program"));
                    }
                }
                break;
                //select robot info
                case REQUEST_SELECT_SKILL_DETAIL: {
                    // robot_id is the only key checked. The other extras are read as they come,
                    // and getStringExtra gives null for any that are absent.
                    if(data.hasExtra("robot_id")) {
                        txt_skill.setText(data.getStringExtra("robot_skill_name"));
                        txt_keywords.setText(data.getStringExtra("robot_skill_keywords"));
                        SkillId = data.getStringExtra("robot_skill");
                        RobotId = data.getStringExtra("robot_id");
                        RobotName = data.getStringExtra("robot_name");

                        try {
                            // The choice is also stored in ServiceInfo, so the create-mode rebuild
                            // below fills the skill views from it.
                            ServiceInfo.put("EnableRPA", switch_enablerpa.isChecked() ? "Y" : "N");
                            ServiceInfo.put("SkillId",SkillId);
                            ServiceInfo.put("SkillName",txt_skill.getText().toString() );
                            ServiceInfo.put("Skillkeywords",txt_keywords.getText().toString());
                            ServiceInfo.put("RobotId",RobotId);
                            ServiceInfo.put("RobotName",RobotName);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }
                break;
            }
            // In create mode the page is rebuilt from ServiceInfo after every OK result, which is
            // why changePage and the REQUEST_SELECT_SKILL_DETAIL branch write their values into it first.
            if (isCreateMode) {
                onShowContent();
            }
        }
    }
}
