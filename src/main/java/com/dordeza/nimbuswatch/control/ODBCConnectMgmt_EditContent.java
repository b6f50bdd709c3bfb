/*
 * An Android screen for creating, viewing or editing one ODBC connection check of a server. It
 * fills a form either from the intent extras or from a GET to ServiceInfos, and it lets the user
 * pick SQL syntax, schedule templates and an RPA skill on other pages. It saves either by a PUT or
 * by handing a new service back to the caller. onCreate reads the mode flags and JSON extras, then
 * onShowContent binds the views and either loads the service on a worker thread or draws it
 * straight from ServiceInfo. Form state is written with save and read back with read under the key
 * serverName plus a dotless name kept in orgFileName, so every page hop and save refreshes that
 * stored copy. Sub-pages report back through onActivityResult, which in create mode redraws the
 * form from ServiceInfo, and loadFinish plus the savePageInfo snapshot decide whether onSaveEvent
 * saves or cancels.
 */
package com.dordeza.nimbuswatch.control;

import android.content.Intent;
import android.content.res.Configuration;
import android.text.InputFilter;
import android.text.InputType;
import android.text.method.PasswordTransformationMethod;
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
 * Overrides the _editEventMenu hooks for save, delete, dialog results, page changes and the change
 * snapshot, so the base menu drives this screen through these methods.
 */
public class ODBCConnectMgmt_EditContent extends _editEventMenu implements IContentEditEvent {
    @Override
    protected void onCreate() {
        // The layout must be set before onShowContent and onShowContent_RPA look up their views,
        // since every findViewById below depends on it.
        setContentView(R.layout.content_odbcconnectmgmt_editpanel);

        // Read before the JSON block because that block uses it to decide whether the schedule
        // arrays are taken from ServiceInfo instead of ServerInfo.
        this.isCreateMode = getIntent().getBooleanExtra("isCreateMode", false);

        try {
            // ServerInfo is the one JSON extra this block always parses. Any JSONException here is
            // logged and onCreate carries on with only the fields that were set before the
            // failure.
            ServerInfo = new JSONObject(getIntent().getStringExtra("ServerInfo"));

            // ServiceInfo and ServicePosition arrive together. Without the extra, ServiceInfo
            // stays null and ServicePosition keeps its default of -1.
            if (getIntent().hasExtra("ServiceInfo")) {
                ServiceInfo = new JSONObject(getIntent().getStringExtra("ServiceInfo"));
                ServicePosition = getIntent().getIntExtra("ServicePosition", -1);
            }

            // isNull is also true for a missing key, so absent schedule data leaves the array
            // unset at this point.
            if (!ServerInfo.isNull("TemplateScheduleModelSet"))
                TemplateScheduleModelSet = ServerInfo.getJSONArray("TemplateScheduleModelSet");

            if (!ServerInfo.isNull("TemplateScheduleIdSet"))
                TemplateScheduleIdSet = ServerInfo.getJSONArray("TemplateScheduleIdSet");

            // In create mode the service's own template list replaces the server's when it is
            // non-empty, and the id list is rebuilt in the same order. For example, two templates
            // with TemplateScheduleId 4 and 9 give TemplateScheduleIdSet [4,9]. An empty list
            // keeps whatever came from ServerInfo.
            if (this.isCreateMode) {
                JSONArray ScheduleTemplateArray = ServiceInfo.getJSONArray("TemplateScheduleModelSet");

                if (ScheduleTemplateArray != null && ScheduleTemplateArray.length() != 0) {
                    TemplateScheduleModelSet = ScheduleTemplateArray;
                    TemplateScheduleIdSet = new JSONArray();

                    for (int i = 0; i < ScheduleTemplateArray.length(); i++) {
                        JSONObject ScheduleTemplate = ScheduleTemplateArray.getJSONObject(i);
                        TemplateScheduleIdSet.put(ScheduleTemplate.getInt("TemplateScheduleId"));
                    }
                }
            }
        } catch (JSONException e) {
            CommonFunction.putWarnLog(e);
        }

        // isViewMode is read after the JSON block, but it still must be set before onShowContent,
        // which picks the visible sections by it.
        this.isViewMode = getIntent().getBooleanExtra("isViewMode", false);
        // orgFileName starts as the "Application_Pool" extra and is the suffix of the key that the
        // first read on load uses. Later steps replace it with a dotless name.
        this.orgFileName = getIntent().getExtras().getString("Application_Pool");

        // The service name becomes the title only when an existing service is opened read-only and
        // the extra carries a DisplayServiceName.
        if (!this.isCreateMode && this.isViewMode && ServiceInfo != null &&
                ServiceInfo.has("DisplayServiceName")) {
            try {
                setTitle(ServiceInfo.getString("DisplayServiceName"));
            } catch (JSONException e) {
                CommonFunction.putWarnLog(e);
            }
        }

        // Direction handling runs before content so that the views exist in their final layout
        // when onShowContent fills them.
        onShowDirection();
        onShowContent();
    }

    /**
     * The base class builds the menu first. In view mode the delete item is then hidden, and the
     * null check covers a menu that has no such item.
     */
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);

        if (this.isViewMode) {
            MenuItem menuItem_Delete = menu.findItem(R.id.action_content_delete);

            if (menuItem_Delete != null) {
                menu.findItem(R.id.action_content_delete).setVisible(false);
            }
        }

        return true;
    }

    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        if (newConfig.orientation != Configuration.ORIENTATION_LANDSCAPE) {
            if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            }
        }
    }

    @Override
    public void onShowDirection() {
        if (getResources().getConfiguration().orientation != Configuration.ORIENTATION_LANDSCAPE) {
            if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            }
        }
    }

    /**
     * Sets the RPA labels, caches the two RPA panels and builds two listeners without attaching
     * them. onShowContent attaches onCheckedChangeRPAListener only after it has set the switch
     * from the loaded data, and it attaches onCheckedRPAListener to the panel only when RPA is
     * shown.
     */
    public void onShowContent_RPA() {
        ((TextView) findViewById(R.id.configurepanel_rpaenable).findViewById(R.id.txt_field)).setText(_mContext.getString(R.string.field_setting_rpaevent));
        ((TextView) findViewById(R.id.configurepanel_rpaenable).findViewById(R.id.txt_field2)).setText(_mContext.getString(R.string.field_setting_skill));
        ((TextView) findViewById(R.id.configurepanel_keywords).findViewById(R.id.txt_field)).setText(_mContext.getString(R.string.field_setting_keywords));

        // configurepanel_campid is the RPA-enable panel that holds the switch, the skill text and
        // the second label. configurepanel_keywords holds the keyword field.
        this.configurepanel_campid = findViewById(R.id.configurepanel_rpaenable);
        this.configurepanel_keywords = findViewById(R.id.configurepanel_keywords);

        this.switch_enablerpa = (Switch) configurepanel_campid.findViewById(R.id.swh_active);
        // A tap on the RPA panel opens the skill list through changePage with
        // REQUEST_SELECT_SKILL_DETAIL, so the tap is refused when RequirementValidation fails. The
        // choice comes back in onActivityResult.
        this.onCheckedRPAListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                changePage(RPADetailContent_SelectList.class, REQUEST_SELECT_SKILL_DETAIL);
            }
        };

        this.txt_keywords = (EditText) this.configurepanel_keywords.findViewById(R.id.edt_value);
        this.txt_skill = (TextView) this.configurepanel_campid.findViewById(R.id.txt_value);

        // The second settings section is shown only when the value returned for "RPAEnable"
        // contains "Y". Otherwise it is removed from the layout with GONE.
        if (cf.read(_mContext, "RPAEnable", 103).contains("Y")) {
            findViewById(R.id.other_setting_content2).setVisibility(View.VISIBLE);
        } else {
            findViewById(R.id.other_setting_content2).setVisibility(View.GONE);
        }

        // Turning the switch on or off changes which RPA views are shown. Turning it on while the
        // user's login still has RPAEnable "N" first needs a confirmed account update.
        this.onCheckedChangeRPAListener = new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(final CompoundButton buttonView, final boolean isChecked) {
                // The worker thread does nothing but post back to _mHandler, so every view change
                // below runs on the handler's thread.
                Start(new Thread(new Runnable() {
                    @Override
                    public void run() {
                        _mHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                if (isChecked) {
                                    // A login with RPAEnable "N" gets a confirmation dialog before
                                    // anything is shown. Any other login value goes straight to
                                    // the else branch, which shows the RPA fields.
                                    if (getLoginModel().getRPAEnable().equals("N")) {
                                        showSimpleDialog(R.string.field_setting_enablerpa, R.string.field_setting_enablerpa_desc, new _dialogCommonFunction.dialogSimpleCallback() {

                                            @Override
                                            public void onCancelClick() {
                                                // The listener is removed while the switch is
                                                // reverted and then put back. Without that, the
                                                // revert would call this listener again.
                                                buttonView.setOnCheckedChangeListener(null);
                                                buttonView.setChecked(!isChecked);
                                                buttonView.setOnCheckedChangeListener(onCheckedChangeRPAListener);
                                            }

                                            @Override
                                            public void onOkClick() {
                                                {
                                                    showProcess(_mContext.getString(R.string.title_footer_message_savedata));
                                                    // The switch is disabled and detached while the
                                                    // request runs, so further taps cannot start a
                                                    // second update. Both outcome branches restore it.
                                                    buttonView.setEnabled(false);
                                                    buttonView.setOnCheckedChangeListener(null);

                                                    Start(new Thread(new Runnable() {
                                                        @Override
                                                        public void run() {
                                                            try {
                                                                _loginModel mLoginModel = getLoginModel();
                                                                mLoginModel.setRPAEnable("Y");
                                                                mLoginModel.setCAMPID(mLoginModel.getCAMPID());

                                                                // Sends the whole login model, serialized with gson
                                                                // and carrying RPAEnable "Y", as a PUT to users/
                                                                // followed by the user's sequence id.
                                                                String URL = "users/" + mLoginModel.getUserSeqId();
                                                                JSONObject loginModelJSON = new JSONObject(ICommonValues.gson.toJson(mLoginModel));
                                                                JSONObject jsonObject = onCallAPIProcess(ICommonFunction.httpType.Put, URL, loginModelJSON);

                                                                // Success means a non-null response with no "Error"
                                                                // key. Anything else reverts the switch.
                                                                if (jsonObject != null && !jsonObject.has("Error")) {
                                                                    try {
                                                                        mLoginModel.setRPAEnable("Y");
                                                                        // The updated model is stored so that later
                                                                        // getLoginModel calls return "Y", which lets
                                                                        // onShowContent and this listener show the RPA
                                                                        // fields without asking again.
                                                                        saveLoginModel(mLoginModel);

                                                                        _mHandler.post(new Runnable() {
                                                                            @Override
                                                                            public void run() {
                                                                                txt_skill.setVisibility(View.VISIBLE);
                                                                                configurepanel_keywords.setVisibility(View.VISIBLE);
                                                                                configurepanel_campid.findViewById(R.id.txt_field2).setVisibility(View.VISIBLE);
                                                                                findViewById(R.id.configurepanel_rpaenable).setOnClickListener(onCheckedRPAListener);

                                                                                // The checked state is set again with the listener
                                                                                // detached, so restoring it does not open the dialog
                                                                                // a second time. Then the switch is re-enabled and
                                                                                // the listener reattached.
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
                                                                            // On failure the switch returns to off without
                                                                            // firing the listener, is enabled again, and a
                                                                            // notice reports that the setting failed.
                                                                            buttonView.setOnCheckedChangeListener(null);
                                                                            buttonView.setChecked(!isChecked);
                                                                            buttonView.setOnCheckedChangeListener(onCheckedChangeRPAListener);
                                                                            buttonView.setEnabled(true);

                                                                            showNoticeDialog(_mContext.getString(R.string.app_name), _mContext.getString(R.string.field_setting_fail));
                                                                        }
                                                                    });
                                                                }

                                                                // The progress indicator is hidden after either
                                                                // outcome, from this worker thread.
                                                                hideProcess();
                                                            } catch (JSONException e) {
                                                                CommonFunction.putWarnLog(e);
                                                            }
                                                        }
                                                    }));
                                                }
                                            }
                                        });
                                    } else {
                                        // For an account already enabled for RPA, the skill text,
                                        // the keyword panel and the second label appear, and the
                                        // panel becomes tappable to pick a skill.
                                        txt_skill.setVisibility(View.VISIBLE);
                                        configurepanel_keywords.setVisibility(View.VISIBLE);
                                        configurepanel_campid.findViewById(R.id.txt_field2).setVisibility(View.VISIBLE);
                                        findViewById(R.id.configurepanel_rpaenable).setOnClickListener(onCheckedRPAListener);
                                    }
                                } else {
                                    // Switching off hides the same views and removes the panel's
                                    // click listener, so the skill page cannot be opened while RPA
                                    // is off.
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
     * Copies the RPA choices into the service payload. EnableRPA is "Y" or "N" from the switch,
     * the skill name and keywords come from the views, and the three ids come from the fields set
     * on load or by the skill page.
     */
    public void onSaveEvent_RPA(_ServiceInfosModel mService) {
        mService.setEnableRPA(switch_enablerpa.isChecked() ? "Y" : "N");
        mService.setRobotId(RobotId);
        mService.setRobotName(RobotName);
        mService.setSkillId(SkillId);
        mService.setSkillName(txt_skill.getText().toString());
        mService.setSkillkeywords(txt_keywords.getText().toString());
    }

    /**
     * Each getString throws JSONException for a missing key, which goes to the caller. Because the
     * ids are read last, a missing key leaves them unchanged while the text views may already be
     * updated.
     */
    public void onCovertData_RPA(JSONObject jsonObject) throws JSONException {
        this.txt_skill.setText(jsonObject.getString("SkillName"));
        this.txt_keywords.setText(jsonObject.getString("Skillkeywords"));

        this.RobotId = jsonObject.getString("RobotId");
        this.RobotName = jsonObject.getString("RobotName");
        this.SkillId = jsonObject.getString("SkillId");
    }

    /**
     * Gives the stored config model the same RPA values that onSaveEvent_RPA gives the payload, so
     * the copy written by changePage keeps the RPA choices across page hops.
     */
    protected void changePage_RPA(_iismgmtCofigModel mServiceConf) {
        mServiceConf.setSkillId(SkillId);
        mServiceConf.setSkillName(txt_skill.getText().toString());
        mServiceConf.setSkillkeywords(txt_keywords.getText().toString());
        mServiceConf.setRobotId(RobotId);
        mServiceConf.setRobotName(RobotName);
        mServiceConf.setEnableRPA(switch_enablerpa.isChecked() ? "Y" : "N");
    }

    @Override
    public void onShowContent() {
        // View mode hides both editing sections and shows a read-only summary of the DSN, the
        // syntax and the response-time limit.
        if (this.isViewMode) {
            findViewById(R.id.setting_content).setVisibility(View.GONE);
            findViewById(R.id.other_setting_content).setVisibility(View.GONE);

            findViewById(R.id.monitor_content).setVisibility(View.VISIBLE);
            ((TextView) findViewById(R.id.monitor_content_title).findViewById(R.id.txt_title)).setText(R.string.title_monitorlist);

            ((TextView) findViewById(R.id.monitor_db_odbc_dsn_name).findViewById(R.id.txt_field)).setText(R.string.field_title_odbc_dsn_name);
            ((TextView) findViewById(R.id.monitor_db_odbc_syntax).findViewById(R.id.txt_field)).setText(R.string.field_title_odbc_syntax);
            ((TextView) findViewById(R.id.monitor_db_odbc_response_time).findViewById(R.id.txt_field)).setText(R.string.field_title_odbc_response_time);

        } else {
            // When editing or creating, the last-check section is hidden. The last-modified
            // section shows only for an existing service, since a new one has no modify data.
            findViewById(R.id.last_info_content).setVisibility(View.GONE);

            if (this.isCreateMode) {
                findViewById(R.id.last_modify).setVisibility(View.GONE);
            } else {
                findViewById(R.id.last_modify).setVisibility(View.VISIBLE);
            }
        }

        // The value slot of the schedule row is hidden. The joined template names are written into
        // the row's field label instead, replacing the title set a few lines below.
        findViewById(R.id.lnl_schedule_template).findViewById(R.id.txt_value).setVisibility(View.GONE);

        ((TextView) findViewById(R.id.sqlconnectmgmt_last_check_info).
                findViewById(R.id.txt_title)).setText(R.string.field_title_last_check_info);
        ((TextView) findViewById(R.id.hint_sqlconnectmgmt_last_check_info).
                findViewById(R.id.txt_hint)).setText(_mContext.getString(R.string.hint_last_check_info));
        ((TextView) findViewById(R.id.sqlconnectmgmt_last_check_time).
                findViewById(R.id.txt_field)).setText(R.string.field_title_last_check_time);
        ((TextView) findViewById(R.id.sqlconnectmgmt_last_check_excute_status).
                findViewById(R.id.txt_field)).setText(R.string.field_excute_status);
        ((TextView) findViewById(R.id.sqlconnectmgmt_last_check_status).
                findViewById(R.id.txt_field)).setText(R.string.field_title_last_check_status);
        ((TextView) findViewById(R.id.sqlconnectmgmt_last_check_response_time).
                findViewById(R.id.txt_field)).setText(R.string.field_title_last_check_response_time);
        ((TextView) findViewById(R.id.sqlconnectmgmt_last_check_message).
                findViewById(R.id.txt_field)).setText(R.string.field_title_last_check_message);
        ((TextView) findViewById(R.id.setting_info).
                findViewById(R.id.txt_title)).setText(R.string.title_odbcconnectmgmt_monitorlist);
        ((TextView) findViewById(R.id.odbcconnectmgmt_condition).
                findViewById(R.id.txt_title)).setText(R.string.field_hint_title_sql_syntax);
        ((TextView) findViewById(R.id.odbcconnectmgmt_display_name).
                findViewById(R.id.txt_field)).setText(R.string.field_title_display_name);
        ((TextView) findViewById(R.id.odbcconnectmgmt_dsn_name).
                findViewById(R.id.txt_field)).setText(R.string.field_title_odbc_dsn_name);
        ((TextView) findViewById(R.id.odbcconnectmgmt_userid).
                findViewById(R.id.txt_field)).setText(R.string.field_title_odbc_userid);
        ((TextView) findViewById(R.id.odbcconnectmgmt_pwd).
                findViewById(R.id.txt_field)).setText(R.string.field_title_odbc_pwd);
        ((TextView) findViewById(R.id.odbcconnectmgmt_syntax).
                findViewById(R.id.txt_field)).setText(R.string.field_title_odbc_syntax);
        ((TextView) findViewById(R.id.odbcconnectmgmt_response_time).
                findViewById(R.id.txt_field)).setText(R.string.field_title_odbc_response_time);
        ((TextView) findViewById(R.id.lnl_schedule_template).
                findViewById(R.id.txt_field)).setText(R.string.field_title_scheduletemplate);

        ((TextView) findViewById(R.id.configure_notice_info).
                findViewById(R.id.txt_title)).setText(_mContext.getString(R.string.field_title_configure_notice_info));
        ((TextView) findViewById(R.id.swh_applyhost_monitorseting).
                findViewById(R.id.txt_field)).setText(_mContext.getString(R.string.field_server_apply_monitor_settings));
        ((TextView) findViewById(R.id.last_modify_title).
                findViewById(R.id.txt_title)).setText(R.string.field_title_lastinfo);
        ((TextView) findViewById(R.id.last_modify_user).
                findViewById(R.id.txt_field)).setText(R.string.field_modify_user);
        ((TextView) findViewById(R.id.last_modify_date).
                findViewById(R.id.txt_field)).setText(R.string.field_modify_date);


        // The views are kept in fields because the loader, the save path, changePage and
        // onActivityResult all read or write them later.
        this.txt_last_checktime = (TextView) findViewById(R.id.sqlconnectmgmt_last_check_time).findViewById(R.id.txt_value);
        this.txt_last_excute_staus = (TextView) findViewById(R.id.sqlconnectmgmt_last_check_excute_status).findViewById(R.id.txt_value);
        this.txt_last_staus = (TextView) findViewById(R.id.sqlconnectmgmt_last_check_status).findViewById(R.id.txt_value);
        this.txt_last_responsetime = (TextView) findViewById(R.id.sqlconnectmgmt_last_check_response_time).findViewById(R.id.txt_value);
        this.txt_last_message = (TextView) findViewById(R.id.sqlconnectmgmt_last_check_message).findViewById(R.id.txt_value);
        this.edt_display_name = (EditText) findViewById(R.id.odbcconnectmgmt_display_name).findViewById(R.id.edt_value);
        // txt_schedule_template points at the row's txt_field label, not at a value slot, which is
        // why schedule names overwrite the label text.
        this.txt_schedule_template = (TextView) findViewById(R.id.lnl_schedule_template).findViewById(R.id.txt_field);
        this.edt_odbc_dsn_name = (EditText) findViewById(R.id.odbcconnectmgmt_dsn_name).findViewById(R.id.edt_value);
        this.edt_odbc_userid = (EditText) findViewById(R.id.odbcconnectmgmt_userid).findViewById(R.id.edt_value);
        this.edt_odbc_pwd = (EditText) findViewById(R.id.odbcconnectmgmt_pwd).findViewById(R.id.edt_value);
        // The syntax is a plain TextView that is filled from the command page and by loading. It
        // is never typed here.
        this.edt_odbc_syntax = (TextView) findViewById(R.id.odbcconnectmgmt_syntax).findViewById(R.id.txt_value);
        this.edt_odbc_response_time = (EditText) findViewById(R.id.odbcconnectmgmt_response_time).findViewById(R.id.edt_value);

        txt_monitor_db_odbc_dsn_name = (TextView) findViewById(R.id.monitor_db_odbc_dsn_name).findViewById(R.id.txt_value);
        txt_monitor_db_odbc_syntax = (TextView) findViewById(R.id.monitor_db_odbc_syntax).findViewById(R.id.txt_value);
        txt_monitor_db_odbc_response_time = (TextView) findViewById(R.id.monitor_db_odbc_response_time).findViewById(R.id.txt_value);

        // Caps input at 50 characters for the display name. The DSN, user id and password are
        // capped at 100 and the response-time field at 28.
        this.edt_display_name.setFilters(new InputFilter[]{new InputFilter.LengthFilter(50)});
        this.edt_display_name.setHint(R.string.hint_displayname);

        this.edt_odbc_dsn_name.setFilters(new InputFilter[]{new InputFilter.LengthFilter(100)});
        // The DSN field cannot be edited on this screen, so its text comes only from loaded data
        // or ServiceInfo. RequirementValidation still rejects it when it is empty.
        this.edt_odbc_dsn_name.setEnabled(false);
        this.edt_odbc_userid.setFilters(new InputFilter[]{new InputFilter.LengthFilter(100)});
        this.edt_odbc_pwd.setFilters(new InputFilter[]{new InputFilter.LengthFilter(100)});
        // The password is masked, and the input type turns off keyboard suggestions for it.
        this.edt_odbc_pwd.setTransformationMethod(PasswordTransformationMethod.getInstance());
        this.edt_odbc_pwd.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD | InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);
        this.edt_odbc_response_time.setFilters(new InputFilter[]{new InputFilter.LengthFilter(28)});
        // The response-time field opens a numeric keyboard, which limits what can be typed to
        // digits.
        this.edt_odbc_response_time.setInputType(InputType.TYPE_CLASS_NUMBER);

        // serverName holds the ServerSeqId extra. It prefixes every stored-copy key and is parsed
        // as an int in onSaveEvent. ServiceSeqId defaults to 0 when the extra is missing.
        this.serverName = getIntent().getExtras().getString("ServerSeqId");
        this.serviceSeqId = getIntent().getExtras().getInt("ServiceSeqId");

        // Checked for null so that a layout without the syntax row skips the handler instead of
        // throwing.
        if (findViewById(R.id.odbcconnectmgmt_syntax) != null) {
            findViewById(R.id.odbcconnectmgmt_syntax).setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    Intent intent = new Intent(_mContext, ODBCConnectMgmt_CommandContent.class);
                    intent.putExtra("ODBCSyntax", edt_odbc_syntax.getText().toString());
                    // REQUEST_INPUT_ODBCSYNTAX is matched in onActivityResult, where the returned syntax is
                    // applied.
                    startActivityForResult(intent, REQUEST_INPUT_ODBCSYNTAX);
                }
            });
        }

        // The schedule row goes through changePage(Class), which validates the form and stores it
        // before opening the template page under request code 13.
        if (findViewById(R.id.lnl_schedule_template) != null) {
            findViewById(R.id.lnl_schedule_template).setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    changePage(ScheduleTemplate_SelectContent.class);
                }
            });
        }


        ((Switch) findViewById(R.id.swh_applyhost_monitorseting).findViewById(R.id.swh_active)).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton,
                                         boolean isChecked) {
                // When checked, the service follows the host's monitor settings, so its own
                // settings section is hidden. Unchecking shows it again.
                if (isChecked) {
                    findViewById(R.id.lnl_settings_content).setVisibility(View.GONE);
                } else {
                    findViewById(R.id.lnl_settings_content).setVisibility(View.VISIBLE);
                }
            }
        });

        // The RPA views, the switch and its listener must exist before the load below fills them
        // and reattaches the listener.
        onShowContent_RPA();

        // An existing service is fetched from the server on a worker thread. In create mode the
        // else branch draws the form at once from ServiceInfo.
        if (!this.isCreateMode) {
            showProcess(_mContext.getString(R.string.title_footer_message_loaddata));

            Start(new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        // The detail mode is requested only when editing. For example,
                        // serviceSeqId 42 in edit mode calls
                        // "ServiceInfos/?ServiceSeqId=42&GetMode=GetSettingDetail", and in view
                        // mode the query ends after the id.
                        JSONObject jsonObject = onCallAPIProcess(ICommonFunction.httpType.Get, "ServiceInfos/?ServiceSeqId=" + serviceSeqId + (!isViewMode ? "&GetMode=GetSettingDetail" : ""), null);
                        // A failed load has already hidden the progress and shown the error. The screen
                        // stays unfilled, and Back closes it, as loadFinish stays false.
                        if (jsonObject.has("Error")) return;

                        // The response and the stored copy are captured as final strings so that
                        // the runnable posted to the handler can use them.
                        final String strMessage = jsonObject.toString();
                        final String tmpConfig = read(serverName + orgFileName, monitorType);

                        _mHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                // A fresh model is used when parsing below fails, so the views are
                                // then filled from its default getters.
                                _iismgmtCofigModel ServiceConf = new _iismgmtCofigModel();

                                // strMessage is the text of a JSONObject and is at least "{}", so
                                // this branch runs whenever the call returned an object.
                                if (!tmpConfig.equals("") || !strMessage.equals("")) {
                                    JSONArray tmpArray = new JSONArray();

                                    try {
                                        JSONObject jsonMessage = new JSONObject(strMessage);
                                        // Only the first element of the "Result" array is turned
                                        // into the config model.
                                        tmpArray = jsonMessage.getJSONArray("Result");
                                        ServiceConf = gson.fromJson(tmpArray.getJSONObject(0).toString(), _iismgmtCofigModel.class);

                                        // The loaded copy is stored under serverName plus the
                                        // server IP with its dots removed. For example,
                                        // "srv.local" gives the suffix "srvlocal".
                                        save(ServiceConf, "", serverName + ServiceConf.getServerIP().replace(".", ""), monitorType);
                                    } catch (Exception e) {
                                        CommonFunction.putWarnLog(e);
                                    }

                                    // orgFileName moves to the same suffix, so the next read in
                                    // changePage or onSaveEvent finds the copy that was just
                                    // stored.
                                    orgFileName = ServiceConf.getServerIP().replace(".", "");

                                    txt_last_checktime.setText(ServiceConf.getLastCheckTime());
                                    txt_last_excute_staus.setText(ServiceConf.getLastExcuteStatus());
                                    txt_last_staus.setText(ServiceConf.getLastStatus());
                                    txt_last_responsetime.setText(String.valueOf(ServiceConf.getLastResponseTime()));
                                    txt_last_message.setText(ServiceConf.getLastMessage());

                                    setLastMessageClick(R.id.sqlconnectmgmt_last_check_message, ServiceConf.getDisplayServiceName(), ServiceConf.getLastMessage());

                                    edt_display_name.setText(ServiceConf.getDisplayServiceName());
                                    edt_odbc_dsn_name.setText(ServiceConf.getODBCDSNName());
                                    edt_odbc_userid.setText(ServiceConf.getODBCUserId());
                                    edt_odbc_pwd.setText(ServiceConf.getODBCPwd());
                                    edt_odbc_syntax.setText(ServiceConf.getODBCSQLSyntax());
                                    edt_odbc_response_time.setText(ServiceConf.getODBCResponseTimeLimits());

                                    ((TextView) findViewById(R.id.last_modify_user).findViewById(R.id.txt_value)).setText(ServiceConf.getModifyUser());
                                    ((TextView) findViewById(R.id.last_modify_date).findViewById(R.id.txt_value)).setText(ServiceConf.getModifyDate());

                                    txt_monitor_db_odbc_dsn_name.setText(ServiceConf.getODBCDSNName());
                                    txt_monitor_db_odbc_syntax.setText(ServiceConf.getODBCSQLSyntax());
                                    txt_monitor_db_odbc_response_time.setText(ServiceConf.getODBCResponseTimeLimits());

                                    // The RPA fields and ids are restored from the server copy so
                                    // that a later save sends them back unchanged unless the user
                                    // picks another skill.
                                    txt_keywords.setText(ServiceConf.getSkillkeywords());
                                    txt_skill.setText(ServiceConf.getSkillName());

                                    RobotId = ServiceConf.getRobotId();
                                    RobotName = ServiceConf.getRobotName();
                                    SkillId = ServiceConf.getSkillId();

                                    // The listener is detached while the switch is set from data.
                                    // Otherwise the loaded state would open the confirmation
                                    // dialog or send the account PUT.
                                    switch_enablerpa.setOnCheckedChangeListener(null);
                                    switch_enablerpa.setChecked(ServiceConf.getEnableRPA().equals("Y"));

                                    // The checks give three outcomes. A service with "Y" and a
                                    // login with "Y" shows the RPA fields. A service with "Y" and
                                    // a login with "N" forces the switch off and hides them. A
                                    // service with "N" hides them.
                                    if (ServiceConf.getEnableRPA().equals("Y")) {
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

                                    // The listener is reattached only after all programmatic
                                    // changes, so only user taps reach it from here on.
                                    switch_enablerpa.setOnCheckedChangeListener(onCheckedChangeRPAListener);

                                    // Only the edit form shows the apply-host switch and the
                                    // schedules, so view mode skips this part.
                                    if (!isViewMode) {

                                        boolean ApplyServerSettingflag = ServiceConf.getApplyServerSetting().equals("Y");

                                        // Visibility is set directly from the flag before the
                                        // switch is set. That keeps the section right even when
                                        // setChecked does not change the state and so does not
                                        // call its listener.
                                        findViewById(R.id.lnl_settings_content).setVisibility(!ApplyServerSettingflag ? View.VISIBLE : View.GONE);
                                        ((Switch) findViewById(R.id.swh_applyhost_monitorseting).findViewById(R.id.swh_active)).setChecked(ApplyServerSettingflag);

                                        // The server's template list replaces both arrays only
                                        // when it is non-empty. An empty list keeps the arrays
                                        // that came from ServerInfo in onCreate.
                                        ArrayList<_ScheduleTemplateModel> TemplateList = ServiceConf.getTemplateScheduleModelSet();

                                        if (TemplateList.size() != 0) {
                                            TemplateScheduleModelSet = new JSONArray();
                                            TemplateScheduleIdSet = new JSONArray();
                                        }

                                        for (int i = 0; i < TemplateList.size(); i++) {
                                            try {
                                                String strScheduleTemplateModel = ICommonValues.gson.toJson(TemplateList.get(i));
                                                JSONObject ScheduleTemplateModelJSON = new JSONObject(strScheduleTemplateModel);
                                                TemplateScheduleModelSet.put(ScheduleTemplateModelJSON);
                                                TemplateScheduleIdSet.put(ScheduleTemplateModelJSON.getInt("TemplateScheduleId"));
                                            } catch (JSONException e) {
                                                e.printStackTrace();
                                            }
                                        }

                                        // Names are joined with commas and no spaces. For example,
                                        // templates named "Daily" and "Weekend" show as
                                        // "Daily,Weekend", and an entry without a name is skipped.
                                        String ScheduleName = "";

                                        for (int i = 0; i < TemplateScheduleModelSet.length(); i++) {
                                            try {
                                                JSONObject ScheduleTemplaterObj = TemplateScheduleModelSet.getJSONObject(i);

                                                try {
                                                    if (!ScheduleName.equals("")) {
                                                        ScheduleName += ",";
                                                    }
                                                    ScheduleName += ScheduleTemplaterObj.getString("TemplateScheduleName");
                                                } catch (JSONException e) {
                                                    e.printStackTrace();
                                                }
                                            } catch (JSONException e) {
                                                e.printStackTrace();
                                            }
                                        }

                                        txt_schedule_template.setText(ScheduleName);
                                    }

                                    // The role is lowercased with Locale.ENGLISH so that "Reader"
                                    // or "READER" match the same way under every device locale. A
                                    // reader gets a disabled form, and blReadMode turns save into
                                    // cancel.
                                    if (ServiceConf.getRoleType().toLowerCase(Locale.ENGLISH).equals("reader")) {
                                        setChildEnable(_mRootView, false);
                                        blReadMode = true;
                                    }

                                    // The snapshot is taken only after every field is filled, so
                                    // equalPageInfo compares against the loaded values. Setting
                                    // loadFinish afterwards enables the save path.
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
            // Create mode builds the model from the ServiceInfo JSON passed in or updated by
            // earlier sub-pages, with no server call.
            _iismgmtCofigModel ServiceConf = new _iismgmtCofigModel();

            try {
                ServiceConf = gson.fromJson(ServiceInfo.toString(), _iismgmtCofigModel.class);
                // As in the load path, the copy is stored under serverName plus the dotless server
                // IP, and orgFileName follows below.
                save(ServiceConf, "", serverName + ServiceConf.getServerIP().replace(".", ""), monitorType);
            } catch (Exception e) {
                CommonFunction.putWarnLog(e);
            }

            orgFileName = ServiceConf.getServerIP().replace(".", "");

            txt_last_checktime.setText(ServiceConf.getLastCheckTime());
            txt_last_excute_staus.setText(ServiceConf.getLastExcuteStatus());
            txt_last_staus.setText(ServiceConf.getLastStatus());
            txt_last_responsetime.setText(String.valueOf(ServiceConf.getLastResponseTime()));
            txt_last_message.setText(ServiceConf.getLastMessage());

            setLastMessageClick(R.id.sqlconnectmgmt_last_check_message, ServiceConf.getDisplayServiceName(), ServiceConf.getLastMessage());

            edt_display_name.setText(ServiceConf.getDisplayServiceName());
            edt_odbc_dsn_name.setText(ServiceConf.getODBCDSNName());
            edt_odbc_userid.setText(ServiceConf.getODBCUserId());
            edt_odbc_pwd.setText(ServiceConf.getODBCPwd());
            // A syntax returned by the command page wins. ServiceInfo never gets an ODBCSQLSyntax
            // key written, so without tempODBCSyntax a redraw from onActivityResult would bring
            // back the original syntax.
            if (tempODBCSyntax != null && !tempODBCSyntax.isEmpty()){
                edt_odbc_syntax.setText(tempODBCSyntax);
            }else {
                edt_odbc_syntax.setText(ServiceConf.getODBCSQLSyntax());
            }
            edt_odbc_response_time.setText(ServiceConf.getODBCResponseTimeLimits());

            ((TextView) findViewById(R.id.last_modify_user).findViewById(R.id.txt_value)).setText(ServiceConf.getModifyUser());
            ((TextView) findViewById(R.id.last_modify_date).findViewById(R.id.txt_value)).setText(ServiceConf.getModifyDate());

            txt_monitor_db_odbc_dsn_name.setText(ServiceConf.getODBCDSNName());
            txt_monitor_db_odbc_syntax.setText(ServiceConf.getODBCSQLSyntax());
            txt_monitor_db_odbc_response_time.setText(ServiceConf.getODBCResponseTimeLimits());

            txt_keywords.setText(ServiceConf.getSkillkeywords());
            txt_skill.setText(ServiceConf.getSkillName());

            RobotId = ServiceConf.getRobotId();
            RobotName = ServiceConf.getRobotName();
            SkillId = ServiceConf.getSkillId();

            // The same detach, set and reattach order as the load path keeps the data-driven
            // switch state from reaching the RPA listener.
            switch_enablerpa.setOnCheckedChangeListener(null);
            switch_enablerpa.setChecked(ServiceConf.getEnableRPA().equals("Y"));

            if (ServiceConf.getEnableRPA().equals("Y")) {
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

            // In create mode the schedule names come from TemplateScheduleModelSet as set in
            // onCreate or replaced by onActivityResult under request 13.
            if (!isViewMode) {
                boolean ApplyServerSettingflag = ServiceConf.getApplyServerSetting().equals("Y");

                findViewById(R.id.lnl_settings_content).setVisibility(!ApplyServerSettingflag ? View.VISIBLE : View.GONE);
                ((Switch) findViewById(R.id.swh_applyhost_monitorseting).findViewById(R.id.swh_active)).setChecked(ApplyServerSettingflag);

                String ScheduleName = "";

                for (int i = 0; i < TemplateScheduleModelSet.length(); i++) {
                    try {
                        JSONObject ScheduleTemplaterObj = TemplateScheduleModelSet.getJSONObject(i);

                        try {
                            if (!ScheduleName.equals("")) {
                                ScheduleName += ",";
                            }
                            ScheduleName += ScheduleTemplaterObj.getString("TemplateScheduleName");
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                txt_schedule_template.setText(ScheduleName);
            }

            // A reader role disables the whole form and marks it read-only, exactly as in the load
            // path.
            if (ServiceConf.getRoleType().toLowerCase(Locale.ENGLISH).equals("reader")) {
                setChildEnable(_mRootView, false);
                blReadMode = true;
            }

            // The snapshot is taken only on the first draw. Redraws after sub-pages keep the
            // original baseline, because loadFinish is already true by then.
            if (!loadFinish) {
                savePageInfo();
            }

            loadFinish = true;

            hideProcess();
        }
    }

    @Override
    protected void changePage(Class ChgPage) {
        if (!this.RequirementValidation()) {
            return;
        }

        // The intent is created before the try, so the page still opens after any exception below.
        // In that case it may lack the later extras.
        final Intent mIntent = new Intent(getApplicationContext(), ChgPage);

        try {
            // The DSN with its dots removed becomes the key suffix. For example, "sales.db" gives
            // "salesdb".
            String dsnName = this.edt_odbc_dsn_name.getText().toString().replace(".", "");
            String displayname = this.edt_display_name.getText().toString();
            // The read uses the old suffix in orgFileName, so a copy stored by the loader or by an
            // earlier hop is picked up before the key moves.
            final String tmpConfig = read(serverName + orgFileName, monitorType);
            _iismgmtCofigModel ServiceConf = new _iismgmtCofigModel();

            // An existing stored copy keeps its other fields, and only the form values and RPA
            // choices are laid over it.
            if (!tmpConfig.equals("")) {
                ServiceConf = gson.fromJson(tmpConfig, _iismgmtCofigModel.class);
                ServiceConf.setServerName(serverName);
                // ServerIP is taken from the "ServerName" extra here, while onSaveEvent takes it
                // from ServerInfo.
                ServiceConf.setServerIP(getIntent().getStringExtra("ServerName"));
                ServiceConf.setDisplayServiceName(displayname);

                ServiceConf.setODBCDSNName(this.edt_odbc_dsn_name.getText().toString());
                ServiceConf.setODBCUserId(this.edt_odbc_userid.getText().toString());
                ServiceConf.setODBCPwd(this.edt_odbc_pwd.getText().toString());
                ServiceConf.setODBCSQLSyntax(this.edt_odbc_syntax.getText().toString());
                ServiceConf.setODBCResponseTimeLimits(this.edt_odbc_response_time.getText().toString());

                changePage_RPA(ServiceConf);

                // orgFileName moves to the new suffix before the save, so the next read finds this
                // copy even after the DSN text changes.
                orgFileName = dsnName;
                save(ServiceConf, "", serverName + dsnName, monitorType);
            } else {
                // Without a stored copy, a model is stored only when the dotless DSN is non-empty.
                // For example, a DSN of "..." passes validation but becomes "", so nothing is
                // stored.
                if (!dsnName.equals("")) {
                    ServiceConf = new _iismgmtCofigModel();
                    ServiceConf.setServerName(serverName);
                    ServiceConf.setServerIP(getIntent().getStringExtra("ServerName"));
                    ServiceConf.setDisplayServiceName(displayname);

                    ServiceConf.setODBCDSNName(this.edt_odbc_dsn_name.getText().toString());
                    ServiceConf.setODBCUserId(this.edt_odbc_userid.getText().toString());
                    ServiceConf.setODBCPwd(this.edt_odbc_pwd.getText().toString());
                    ServiceConf.setODBCSQLSyntax(this.edt_odbc_syntax.getText().toString());
                    ServiceConf.setODBCResponseTimeLimits(this.edt_odbc_response_time.getText().toString());

                    changePage_RPA(ServiceConf);

                    orgFileName = dsnName;
                    save(ServiceConf, "", serverName + dsnName, monitorType);
                }
            }

            mIntent.putExtra("ServerSeqId", serverName);
            mIntent.putExtra("Application_Pool", dsnName);
            // Org_Application_Pool carries orgFileName after the update. It equals dsnName
            // whenever a model was stored, and otherwise keeps the earlier suffix.
            mIntent.putExtra("Org_Application_Pool", orgFileName);
            mIntent.putExtra("ServerInfo", this.ServerInfo.toString());
            mIntent.putExtra("MonitorType", monitorType);
            mIntent.putExtra("ServiceSeqId", serviceSeqId);
            mIntent.putExtra("isModify", isModify);
            mIntent.putExtra("firstTime", firstTime);
            mIntent.putExtra("isCreateMode", this.isCreateMode);

            // The ids are sent as strings. For example, [4,9] becomes ["4","9"]. A non-integer
            // entry throws JSONException, which the outer catch logs after the earlier extras are
            // already set.
            ArrayList<String> TemplateIDList = new ArrayList<String>();

            for (int i = 0; i < TemplateScheduleIdSet.length(); i++) {
                TemplateIDList.add(String.valueOf(TemplateScheduleIdSet.getInt(i)));
            }

            mIntent.putExtra("TemplateIDs", TemplateIDList);

            // Display name, apply-server flag and RPA choices go into ServiceInfo, so the
            // create-mode redraw after the schedule page keeps them.
            if (this.isCreateMode) {
                try {
                    ServiceInfo.put("DisplayServiceName", this.edt_display_name.getText().toString());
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

        startActivityForResult(mIntent, 13);
    }

    @Override
    protected void changePage(Class ChgPage, int requestCode) {
        if (!this.RequirementValidation()) {
            return;
        }

        Intent mIntent = new Intent(getApplicationContext(), ChgPage);

        try {
            String dsnName = this.edt_odbc_dsn_name.getText().toString().replace(".", "");
            String displayname = this.edt_display_name.getText().toString();
            final String tmpConfig = read(serverName + orgFileName, monitorType);
            _iismgmtCofigModel ServiceConf = new _iismgmtCofigModel();

            if (!tmpConfig.equals("")) {
                ServiceConf = gson.fromJson(tmpConfig, _iismgmtCofigModel.class);
                ServiceConf.setServerName(serverName);
                ServiceConf.setServerIP(getIntent().getStringExtra("ServerName"));
                ServiceConf.setDisplayServiceName(displayname);

                ServiceConf.setODBCDSNName(this.edt_odbc_dsn_name.getText().toString());
                ServiceConf.setODBCUserId(this.edt_odbc_userid.getText().toString());
                ServiceConf.setODBCPwd(this.edt_odbc_pwd.getText().toString());
                ServiceConf.setODBCSQLSyntax(this.edt_odbc_syntax.getText().toString());
                ServiceConf.setODBCResponseTimeLimits(this.edt_odbc_response_time.getText().toString());

                changePage_RPA(ServiceConf);

                orgFileName = dsnName;
                save(ServiceConf, "", serverName + dsnName, monitorType);
            } else {
                if (!dsnName.equals("")) {
                    ServiceConf = new _iismgmtCofigModel();
                    ServiceConf.setServerName(serverName);
                    ServiceConf.setServerIP(getIntent().getStringExtra("ServerName"));
                    ServiceConf.setDisplayServiceName(displayname);

                    ServiceConf.setODBCDSNName(this.edt_odbc_dsn_name.getText().toString());
                    ServiceConf.setODBCUserId(this.edt_odbc_userid.getText().toString());
                    ServiceConf.setODBCPwd(this.edt_odbc_pwd.getText().toString());
                    ServiceConf.setODBCSQLSyntax(this.edt_odbc_syntax.getText().toString());
                    ServiceConf.setODBCResponseTimeLimits(this.edt_odbc_response_time.getText().toString());

                    changePage_RPA(ServiceConf);

                    orgFileName = dsnName;
                    save(ServiceConf, "", serverName + dsnName, monitorType);
                }
            }

            mIntent.putExtra("ServerSeqId", serverName);
            mIntent.putExtra("Application_Pool", dsnName);
            mIntent.putExtra("Org_Application_Pool", orgFileName);
            mIntent.putExtra("ServerInfo", this.ServerInfo.toString());
            mIntent.putExtra("MonitorType", monitorType);
            mIntent.putExtra("ServiceSeqId", serviceSeqId);
            mIntent.putExtra("isModify", isModify);
            mIntent.putExtra("firstTime", firstTime);
            mIntent.putExtra("isCreateMode", this.isCreateMode);

            ArrayList<String> TemplateIDList = new ArrayList<String>();

            for (int i = 0; i < TemplateScheduleIdSet.length(); i++) {
                TemplateIDList.add(String.valueOf(TemplateScheduleIdSet.getInt(i)));
            }

            mIntent.putExtra("TemplateIDs", TemplateIDList);

            // Create mode copies the same display name, apply-host flag and RPA values into
            // ServiceInfo as the other overload, so the redraw after this sub-page keeps them.
            if (this.isCreateMode) {
                try {
                    ServiceInfo.put("DisplayServiceName", this.edt_display_name.getText().toString());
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

        // The page is started with the given request code, so onActivityResult routes its result
        // by that code.
        startActivityForResult(mIntent, requestCode);
    }

    @Override
    public void savePageInfo() {
        super.savePageInfo();

        this.database_syntax = this.edt_odbc_syntax.getText().toString();
    }

    @Override
    public boolean equalPageInfo() {
        // The page counts as unchanged only when the base comparison holds and the syntax text
        // still equals the snapshot. database_syntax is set in savePageInfo, which runs before
        // loadFinish becomes true.
        boolean unchanged = super.equalPageInfo();
        unchanged = unchanged && this.database_syntax.equals(this.edt_odbc_syntax.getText().toString());

        return unchanged;
    }

    /**
     * An existing service is updated with a PUT and the page closes with RESULT_SAVED on success. A
     * new service is returned to the caller with RESULT_OK and its list position.
     */
    @Override
    public void onSaveEvent() {
        // Saving needs a finished load, a writable form, and either a change from the snapshot or
        // create mode. For example, opening an existing service and saving with no edits takes the
        // cancel branch. Because loadFinish comes first, equalPageInfo is never reached before the
        // snapshot exists.
        if (this.loadFinish && !blReadMode && (!equalPageInfo() || this.isCreateMode)) {
            if (!this.RequirementValidation()) {
                return;
            }

            // The menu is disabled only after validation passes. The edit path re-enables it once
            // the PUT finishes, and the create path closes the page.
            setMenuClickEnable(false);

            String dsnName = this.edt_odbc_dsn_name.getText().toString().replace(".", "");
            _iismgmtCofigModel ServiceConf = new _iismgmtCofigModel();

            // The save starts from the stored copy when there is one, so fields not on the form,
            // such as ServiceSeqId, MonitorEnable and AutoStart, keep their stored values.
            if (orgFileName != null && !orgFileName.equals("")) {
                final String tmpConfig = read(serverName + orgFileName, monitorType);

                if (!tmpConfig.equals("")) {
                    ServiceConf = gson.fromJson(tmpConfig, _iismgmtCofigModel.class);
                }
            }

            ServiceConf.setServerName(serverName);
            ServiceConf.setDisplayServiceName(this.edt_display_name.getText().toString());
            ServiceConf.setODBCDSNName(this.edt_odbc_dsn_name.getText().toString());
            ServiceConf.setODBCUserId(this.edt_odbc_userid.getText().toString());
            ServiceConf.setODBCPwd(this.edt_odbc_pwd.getText().toString());

            ServiceConf.setODBCSQLSyntax(this.edt_odbc_syntax.getText().toString());
            ServiceConf.setODBCResponseTimeLimits(this.edt_odbc_response_time.getText().toString());

            ServiceConf.setApplyServerSetting(((Switch) findViewById(R.id.swh_applyhost_monitorseting).findViewById(R.id.swh_active)).isChecked() ? "Y" : "N");
            // The merged model is stored under the new dotless DSN. The edit path deletes that
            // same file after a successful PUT.
            save(ServiceConf, "", serverName + dsnName, monitorType);

            // _ServiceInfosModel is the payload. It is sent in the PUT for an existing service and
            // returned as JSON for a new one.
            _ServiceInfosModel InitialServiceConf = new _ServiceInfosModel();

            try {
                // ServerIP comes from ServerInfo's "ServerName". A missing key is logged and
                // leaves it unset.
                InitialServiceConf.setServerIP(ServerInfo.getString("ServerName"));
            } catch (JSONException e) {
                CommonFunction.putWarnLog(e);
            }

            InitialServiceConf.setODBCDSNName(ServiceConf.getODBCDSNName());
            InitialServiceConf.setODBCUserId(ServiceConf.getODBCUserId());
            InitialServiceConf.setODBCPwd(ServiceConf.getODBCPwd());


            InitialServiceConf.setODBCSQLSyntax(ServiceConf.getODBCSQLSyntax());
            InitialServiceConf.setODBCResponseTimeLimits(ServiceConf.getODBCResponseTimeLimits());

            // These three values come from the stored copy. Without one they are whatever a new
            // _iismgmtCofigModel returns.
            InitialServiceConf.setServiceSeqId(ServiceConf.getServiceSeqId());
            InitialServiceConf.setEnableMonitor(ServiceConf.getMonitorEnable());
            // ServiceType is monitorType as text, so "19" for this screen.
            InitialServiceConf.setServiceType(String.valueOf(monitorType));
            InitialServiceConf.setAutoStart(ServiceConf.getAutoStart());
            // ServerSeqId must be a decimal integer string here, since Integer.parseInt throws
            // NumberFormatException for anything else.
            InitialServiceConf.setServerSeqId(Integer.parseInt(serverName));
            InitialServiceConf.setDisplayServiceName(ServiceConf.getDisplayServiceName());
            InitialServiceConf.setApplyServerSetting(ServiceConf.getApplyServerSetting());

            onSaveEvent_RPA(InitialServiceConf);

            // The schedule ids are sent as strings, one per entry of TemplateScheduleIdSet. A bad
            // entry is skipped after its stack trace is printed.
            ArrayList<String> TemplateIDList = new ArrayList<String>();
            for (int i = 0; i < TemplateScheduleIdSet.length(); i++) {
                try {
                    TemplateIDList.add(String.valueOf(TemplateScheduleIdSet.getInt(i)));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            InitialServiceConf.setTemplateScheduleIdSet(TemplateIDList);

            if (!this.isCreateMode) {
                // The payload is serialized on this thread before the worker starts, so the PUT
                // carries the form state at the moment save was pressed.
                final String jsonData = gson.toJson(InitialServiceConf);

                showProcess(_mContext.getString(R.string.title_footer_message_savedata));
                Start(new Thread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            // For example, serviceSeqId 42 sends a PUT to "ServiceInfos/42" with
                            // the payload as a JSONObject.
                            JSONObject jsonObject = onCallAPIProcess(ICommonFunction.httpType.Put, "ServiceInfos/" + serviceSeqId, new JSONObject(jsonData));

                            if (jsonObject != null && !jsonObject.has("Error")) {
                                // On success the stored copy for this DSN is deleted, and the page
                                // closes with RESULT_SAVED on the handler's thread.
                                deleteFile(serverName + dsnName + monitorType + ".txt");

                                _mHandler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        setResult(RESULT_SAVED);
                                        finish();
                                    }
                                });
                            } else {
                                // An error response and an exception both post the same failure
                                // notice, and the page stays open for another try.
                                postFailNotice();
                            }

                        } catch (Exception e) {
                           e.printStackTrace();
                           postFailNotice();
                        }

                        // These run after both outcomes, so the progress indicator and the menu
                        // recover even when the PUT fails.
                        hideProcess();
                        setMenuClickEnable(true);
                    }
                }));
            } else {
                // A new service also carries full schedule models. Each entry's JSON text is
                // parsed back into a _ScheduleTemplateModel, and an entry that fails is skipped.
                ArrayList<_ScheduleTemplateModel> TemplateModelSet = new ArrayList<_ScheduleTemplateModel>();

                for (int i = 0; i < TemplateScheduleModelSet.length(); i++) {
                    try {
                        TemplateModelSet.add(gson.fromJson(TemplateScheduleModelSet.getString(i), _ScheduleTemplateModel.class));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                InitialServiceConf.setTemplateScheduleModelSet(TemplateModelSet);

                // An empty display name defaults to the DSN plus "_ODBCConnect". For example,
                // "Sales" gives "Sales_ODBCConnect".
                if (ServiceConf.getDisplayServiceName().equals("")) {
                    InitialServiceConf.setDisplayServiceName(ServiceConf.getODBCDSNName() + "_ODBCConnect");
                } else {
                    InitialServiceConf.setDisplayServiceName(ServiceConf.getDisplayServiceName());
                }

                // The new service returns as gson JSON together with the list position it came
                // with, which is -1 when no position was given.
                Intent mIntent = new Intent();
                mIntent.putExtra("ServiceInfo", gson.toJson(InitialServiceConf));
                mIntent.putExtra("ServicePosition", ServicePosition);
                setResult(RESULT_OK, mIntent);

                finish();
            }
        } else {
            // Nothing to save, a read-only form or an unfinished load ends here. The stored copy
            // for the current DSN is removed and the page closes with RESULT_CANCELED.
            String dsnName = this.edt_odbc_dsn_name.getText().toString().replace(".", "");
            deleteFile(serverName + dsnName + monitorType + ".txt");

            setResult(RESULT_CANCELED);
            finish();
        }
    }

    /**
     * Drops the cache for the current DSN and closes with RESULT_ERROR.
     */
    protected void resumeActionAfterAlert() {
        // The dots are removed so that the name matches the file that save wrote for this DSN.
        String dsnName = this.edt_odbc_dsn_name.getText().toString().replace(".", "");
        deleteFile(serverName + dsnName + monitorType + ".txt");

        setResult(RESULT_ERROR);
        finish();
    }

    @Override
    public void onDeleteEvent() {
        try {
            showSimpleDialog(R.string.menu_title_delete, R.string.alert_confirmcancel_message);
        } catch (Exception e) {
            // If the dialog cannot be shown, an error dialog appears instead and no delete
            // happens.
            showErrorDialog("Error", _mContext.getString(R.string.alert_setdataerror), 902);
            return;
        }
    }

    @Override
    protected void onCancelDialog(int titleId) {
        super.onCancelDialog(titleId);
    }

    /**
     * Posts to _mHandler so that worker threads can call it and the dialog is still shown from the
     * handler's thread.
     */
    private void postFailNotice() {
        _mHandler.post(new Runnable() {
            @Override
            public void run() {
                showNoticeDialog(_mContext.getString(R.string.app_name), _mContext.getString(R.string.field_setting_fail));
            }
        });
    }

    /**
     * A confirmed delete removes an existing service on the server and closes with RESULT_DELETE. A new
     * one is only dropped by the caller, at the position sent back.
     */
    @Override
    protected void showSimpleDialogResult(int titleId) {
        // Only the delete title is handled, so confirmations of other dialogs do nothing here.
        if (titleId == R.string.menu_title_delete) {
            try {
                String dsnName = this.edt_odbc_dsn_name.getText().toString().replace(".", "");
                // The cache file is removed once the delete is confirmed.
                deleteFile(serverName + dsnName + monitorType + ".txt");
            } catch (Exception e) {
            }
            if (!isCreateMode) {
                showProcess(_mContext.getString(R.string.title_footer_message_deletedata));

                Start(new Thread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            // For example, serviceSeqId 42 sends a DELETE to "ServiceInfos/42"
                            // with no body.
                            JSONObject jsonObject = onCallAPIProcess(ICommonFunction.httpType.Delete, "ServiceInfos/" + serviceSeqId, null);

                            if (jsonObject != null && !jsonObject.has("Error")) {
                                // On success the result is set and the page finished from the
                                // worker thread. Since the page closes, the progress indicator is
                                // not hidden first.
                                setResult(RESULT_DELETE);
                                finish();
                            } else {
                                // On failure the progress indicator is hidden and a notice posted,
                                // and the page stays open.
                                hideProcess();
                                postFailNotice();
                            }

                        } catch (JSONException e) {
                            CommonFunction.putWarnLog(e);
                            hideProcess();
                            postFailNotice();
                        }
                    }
                }));
            } else {
                // A new service does not exist on the server yet, so the page only returns its
                // position under "DeleteServicePosition".
                Intent mIntent = new Intent();
                mIntent.putExtra("DeleteServicePosition", ServicePosition);
                setResult(RESULT_DELETE, mIntent);

                finish();
            }
        }
    }


    @Override
    public void onCovertData(JSONObject jsonObject) throws JSONException {
        this.txt_last_checktime.setText(jsonObject.getString("LastCheckTime"));
        this.txt_last_excute_staus.setText(jsonObject.getString("LastExcuteStatus"));
        this.txt_last_staus.setText(jsonObject.getString("LastStatus"));
        // LastResponseTime is read as a string here, while the load path converts the model's
        // value with String.valueOf.
        this.txt_last_responsetime.setText(jsonObject.getString("LastResponseTime"));
        this.txt_last_message.setText(jsonObject.getString("LastMessage"));

        this.edt_display_name.setText(jsonObject.getString("DisplayServiceName"));

        onCovertData_RPA(jsonObject);
    }

    @Override
    protected boolean RequirementValidation() {
        boolean RequirementValidFlag = true;

        View mView = null;

        if (this.edt_odbc_dsn_name.getText().toString().equals("")) {
            this.edt_odbc_dsn_name.setError(_mContext.getString(R.string.field_title_odbc_dsn_name) + _mContext.getString(R.string.validate_notnull_notempty));

            mView = (View) this.edt_odbc_dsn_name;
            RequirementValidFlag = false;
        } else {
            this.edt_odbc_dsn_name.setError(null);
        }

        if (mView != null) {
            mView.requestFocusFromTouch();
        }

        return RequirementValidFlag;
    }

    /**
     * Syntax text at snapshot time. It stays null until savePageInfo runs, which is why
     * onSaveEvent checks loadFinish before calling equalPageInfo.
     */
    String database_syntax;

    EditText edt_display_name,
            edt_odbc_dsn_name,
            edt_odbc_userid,
            edt_odbc_pwd,
            edt_odbc_response_time;
    /**
     * The syntax is held in a TextView despite its edt_ prefix, because it is set from the command
     * page rather than typed.
     */
    TextView edt_odbc_syntax;

    TextView txt_last_checktime,
            txt_last_excute_staus,
            txt_last_staus,
            txt_last_responsetime,
            txt_last_message,
            txt_schedule_template,
            txt_monitor_db_odbc_dsn_name,
            txt_monitor_db_odbc_syntax,
            txt_monitor_db_odbc_response_time,
            txt_skill;

    EditText txt_keywords;

    /**
     * ServerInfo is parsed from the extra in onCreate and passed on as text to every page that
     * changePage opens.
     */
    private JSONObject ServerInfo;
    /**
     * The model array and the id array are kept in the same order. Each place that replaces one of
     * them rebuilds both together.
     */
    private JSONArray TemplateScheduleModelSet;
    private JSONArray TemplateScheduleIdSet;
    /**
     * In create mode ServiceInfo is the working copy that the form is redrawn from, and changePage
     * and onActivityResult write the user's choices into it.
     */
    JSONObject ServiceInfo;
    private int serviceSeqId;
    private String serverName;
    /**
     * Suffix of the stored-copy key. It starts from the "Application_Pool" extra, then follows the
     * dotless server IP on load and the dotless DSN on each page change.
     */
    private String orgFileName;
    /**
     * Never reassigned in this class. It is only passed to the next pages as the "isModify" extra.
     */
    private boolean isModify = true;
    /**
     * Part of every stored-copy key and file name, and it is sent as ServiceType in the save
     * payload.
     */
    private int monitorType = 19;
    private boolean isCreateMode;
    /**
     * Never reassigned here. It is only passed on as the "firstTime" extra.
     */
    private boolean firstTime = false;
    /**
     * Set only after the form is filled and the snapshot is taken. Until then onSaveEvent takes
     * the cancel branch.
     */
    private boolean loadFinish = false;
    private boolean isViewMode;
    /**
     * Set for the reader role. It makes onSaveEvent skip saving even when fields differ.
     */
    private boolean blReadMode = false;

    Switch switch_enablerpa;
    /**
     * The list position of a new service. It is returned on save and on delete so that the caller
     * can find the entry.
     */
    private int ServicePosition = -1;
    /**
     * The RPA ids start as empty strings and are replaced by the loaded data or by the skill page.
     */
    String RobotId = "", RobotName = "", SkillId = "";

    CompoundButton.OnCheckedChangeListener onCheckedChangeRPAListener;

    View.OnClickListener onCheckedRPAListener;

    View configurepanel_campid, configurepanel_keywords;
    /**
     * Holds the syntax returned by the command page so that create-mode redraws use it instead of
     * ServiceInfo's original syntax.
     */
    private String tempODBCSyntax ="";

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        if (resultCode == RESULT_OK && intent != null) {
            switch (requestCode) {
                // The returned syntax is shown and also kept in tempODBCSyntax for the create-mode
                // redraw below.
                case REQUEST_INPUT_ODBCSYNTAX:
                    if (intent.hasExtra("ODBCSyntax")) {
                        tempODBCSyntax = intent.getStringExtra("ODBCSyntax");
                        this.edt_odbc_syntax.setText(intent.getStringExtra("ODBCSyntax"));
                    }
                    break;

                case 13:
                    // The template page returns each chosen template as a JSON string. Both arrays
                    // and the joined label are rebuilt from scratch. For example, two entries with
                    // ids 4 and 9 named "Daily" and "Weekend" give ids [4,9] and the label
                    // "Daily,Weekend".
                    if (intent.hasExtra("TemplateScheduleStringArray")) {
                        TemplateScheduleIdSet = new JSONArray();
                        TemplateScheduleModelSet = new JSONArray();
                        String ScheduleName = "";

                        String[] StringArray = intent.getStringArrayExtra("TemplateScheduleStringArray");

                        for (int i = 0; i < StringArray.length; i++) {
                            try {
                                JSONObject ScheduleTemplateObj = new JSONObject(StringArray[i]);
                                TemplateScheduleModelSet.put(ScheduleTemplateObj);
                                TemplateScheduleIdSet.put(ScheduleTemplateObj.getInt("TemplateScheduleId"));

                                if (!ScheduleName.equals("")) {
                                    ScheduleName += ",";
                                }

                                ScheduleName += ScheduleTemplateObj.getString("TemplateScheduleName");
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }

                        txt_schedule_template.setText(ScheduleName);

                    }
                    break;

                case REQUEST_SELECT_SKILL_DETAIL:
                    // The skill page's picks replace the skill text, the keywords and the three
                    // ids. They are also copied into ServiceInfo so that a create-mode redraw
                    // shows them.
                    if (intent.hasExtra("robot_id")) {
                        this.txt_skill.setText(intent.getStringExtra("robot_skill_name"));
                        this.txt_keywords.setText(intent.getStringExtra("robot_skill_keywords"));

                        SkillId = intent.getStringExtra("robot_skill");
                        RobotId = intent.getStringExtra("robot_id");
                        RobotName = intent.getStringExtra("robot_name");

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

            // A create-mode form has no server copy, so the page is redrawn from ServiceInfo.
            // Changes that must survive the redraw are written into ServiceInfo first, in
            // changePage and under REQUEST_SELECT_SKILL_DETAIL, or here for the typed connection values.
            if (isCreateMode) {
                try {
                    ServiceInfo.put("ODBCUserId", this.edt_odbc_userid.getText().toString());
                    ServiceInfo.put("ODBCPwd", this.edt_odbc_pwd.getText().toString());
                    ServiceInfo.put("ODBCResponseTimeLimits", this.edt_odbc_response_time.getText().toString());
                } catch (JSONException e) {
                    CommonFunction.putWarnLog(e);
                }
                // The redraw reruns all of onShowContent, rebinding the views and drawing the
                // create branch from ServiceInfo. savePageInfo is skipped because loadFinish is
                // already true.
                onShowContent();
            }
        }
    }
}
