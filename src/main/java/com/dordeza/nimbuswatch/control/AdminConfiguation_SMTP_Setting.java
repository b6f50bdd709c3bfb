/*
 * Edits either the SMTP mail settings (mode "03") or the proxy settings (mode "02") from one
 * shared layout, starting from the whole admin settings object passed in as the JSON string extra
 * "adminList". onCreate reads the extras and calls onBindViews, which relabels the shared rows,
 * fills them from the matching JSON section and wires the password-reveal icon and the on/off
 * switch that shows or hides the rows. The switch means opposite things in the two modes: for SMTP
 * "on" shows the fields, for proxy "on" hides them. onSaveEvent uses equalPageInfo to compare the
 * fields with the JSON copy. When something differs, it posts the edited section on a background
 * thread to the "Admin" endpoint, stores it back into the copy on status "201", and returns the
 * copy with a success flag.
 */
package com.dordeza.nimbuswatch.control;

import android.app.Activity;
import android.content.Intent;
import android.text.InputFilter;
import android.text.InputType;
import android.text.method.PasswordTransformationMethod;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.Switch;
import android.widget.TextView;

import com.dordeza.nimbuswatch.R;
import com.dordeza.nimbuswatch.adapter._fieldValueAdapter;
import com.dordeza.nimbuswatch.interfaces.ICommonFunction;
import com.dordeza.nimbuswatch.interfaces.IContentEditEvent;
import com.dordeza.nimbuswatch.menu._editEventMenu;
import com.dordeza.nimbuswatch.model._ScheduleTemplateModel;
import com.dordeza.nimbuswatch.model._TemplateMonitorSettingModel;
import com.dordeza.nimbuswatch.model._TemplateNotificationsModel;
import com.dordeza.nimbuswatch.model._fieldValueModel;
import com.dordeza.nimbuswatch.model._loginModel;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The lifecycle and edit hooks below (onCreate, onBindViews, onSaveEvent, equalPageInfo and so on)
 * override the base class. The same row widgets serve both modes, relabeled and shown or hidden
 * per mode.
 */
public class AdminConfiguation_SMTP_Setting extends _editEventMenu implements IContentEditEvent {

    boolean isCreateMode = false;
    /**
     * Set once by onShowContent on the first resume. While it is false, onSaveEvent saves nothing
     * and just finishes with RESULT_OK.
     */
    boolean isLoadFinish = false;
    MenuItem mi_delete;
    EditText edt_admin_server;
    EditText edt_admin_port;
    EditText edt_user_name;
    EditText edt_user_pwd;
    EditText edt_mail_form;
    /**
     * Taken from the "mode" extra. Only "03" (SMTP) and "02" (proxy) fill the fields or react to
     * the switch; any other value leaves the rows blank and the switch listener does nothing.
     */
    private String mode = "";


    /**
     * Spinner choices in a fixed order: index 0 carries "N" and index 1 carries "Y". Loading,
     * saving and comparing all map the spinner position straight to EnableSSL, so that order must
     * not change.
     */
    ArrayList<_fieldValueModel> useSSL = new ArrayList<_fieldValueModel>();
    Spinner sp_configurepanel_use_ssl;
    /**
     * Full settings object from "adminList", holding the "mailSetting" and/or "proxySetting"
     * sections. It is the baseline for equalPageInfo, gets the saved section written back after a
     * successful post, and is returned to the caller.
     */
    private JSONObject _sectionSetting;
    _ScheduleTemplateModel saveSchedule;
    /**
     * Switch state as derived at load time. equalPageInfo compares against it, so flipping the
     * switch alone counts as an unsaved change.
     */
    boolean bolSwhActive = true;

    @Override
    protected void onCreate() {
        // Inflates the layout first, because onBindViews looks up every row with findViewById.
        setContentView(R.layout.content_adminsetting_editpanel);
        try {
            mode = getIntent().getStringExtra("mode");
            // The caller sends the whole settings object as text. Parsing it here gives the
            // in-memory copy that later edits are compared to and merged into.
            _sectionSetting = new JSONObject(getIntent().getStringExtra("adminList"));
        } catch (JSONException e) {
            e.printStackTrace();
        }


        onBindViews();


    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        boolean isTrue = super.onCreateOptionsMenu(menu);
        // Hides the inherited delete action, since this screen only edits existing settings.
        mi_delete = menu.findItem(R.id.action_content_delete);
        mi_delete.setVisible(false);
        return isTrue;
    }

    @Override
    protected void onBindViews() {
        // Cleared before refilling so the two SSL choices are not duplicated if onBindViews runs
        // again.
        useSSL.clear();
        _fieldValueModel sslOff = new _fieldValueModel();
        sslOff.setField(_mContext.getString(R.string.field_setting_admin_modify_smtp_ssl_n));
        sslOff.setValue("N");
        useSSL.add(sslOff);
        _fieldValueModel sslOn = new _fieldValueModel();
        sslOn.setField(_mContext.getString(R.string.field_setting_admin_modify_smtp_ssl_y));
        sslOn.setValue("Y");
        useSSL.add(sslOn);


        // Visible by default; each mode branch below then shows or hides it together with the
        // password row.
        findViewById(R.id.im_showpassword).setVisibility(View.VISIBLE);
        ((TextView) findViewById(R.id.edt_scheduletemplate_name).findViewById(R.id.txt_field)).setText(_mContext.getString(R.string.field_setting_admin_modify_smtp_server));
        ((TextView) findViewById(R.id.edt_admin_port).findViewById(R.id.txt_field)).setText(_mContext.getString(R.string.field_setting_admin_modify_smtp_port));
        ((TextView) findViewById(R.id.edt_admin_account).findViewById(R.id.txt_field)).setText(R.string.title_userdefinepushmessagemgmt_mail_username);
        ((TextView) findViewById(R.id.mailmgmt_user_pwd).findViewById(R.id.txt_field)).setText(R.string.title_userdefinepushmessagemgmt_mail_userpwd);
        ((TextView) findViewById(R.id.edt_admin_mailfrom).findViewById(R.id.txt_field)).setText(_mContext.getString(R.string.field_setting_admin_modify_smtp_mailform));
        ((TextView) findViewById(R.id.edt_admin_ssl).findViewById(R.id.txt_field)).setText(_mContext.getString(R.string.field_setting_admin_modify_smtp_ssl));

        // Each row is an included layout with a label child (txt_field) and an input child
        // (edt_value), reached through the row's own id. The server row is the one with id
        // edt_scheduletemplate_name.
        edt_admin_server = (EditText) findViewById(R.id.edt_scheduletemplate_name).findViewById(R.id.edt_value);
        edt_admin_port = (EditText) findViewById(R.id.edt_admin_port).findViewById(R.id.edt_value);
        // Server and port accept up to 1000 characters. TYPE_CLASS_NUMBER then limits the port to
        // digits.
        edt_admin_server.setFilters(new InputFilter[]{new InputFilter.LengthFilter(1000)});
        edt_admin_port.setFilters(new InputFilter[]{new InputFilter.LengthFilter(1000)});
        edt_admin_port.setInputType(InputType.TYPE_CLASS_NUMBER);

        edt_user_name = (EditText) findViewById(R.id.edt_admin_account).findViewById(R.id.edt_value);
        edt_user_pwd = (EditText) findViewById(R.id.mailmgmt_user_pwd).findViewById(R.id.edt_value);
        edt_mail_form  = (EditText) findViewById(R.id.edt_admin_mailfrom).findViewById(R.id.edt_value);

        // User name, password and sender address are capped at 100 characters each.
        edt_user_name.setFilters(new InputFilter[]{new InputFilter.LengthFilter(100)});
        edt_user_pwd.setFilters(new InputFilter[]{new InputFilter.LengthFilter(100)});
        edt_mail_form.setFilters(new InputFilter[]{new InputFilter.LengthFilter(100)});

        // The password variation plus the transformation method mask the text. The eye icon below
        // swaps only the transformation, so reveal and hide never touch the input type.
        edt_user_pwd.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD | InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);
        edt_user_pwd.setTransformationMethod(PasswordTransformationMethod.getInstance());


        _fieldValueAdapter sslAdapter = new _fieldValueAdapter(_mContext, R.layout.spinner_row_fieldvalue, R.layout.spinner_row_fieldvalue_dropdown, useSSL);
        // The SSL spinner sits inside the SSL row under the child id sp_time.
        sp_configurepanel_use_ssl = (Spinner) findViewById(R.id.edt_admin_ssl).findViewById(R.id.sp_time);
        sp_configurepanel_use_ssl.setAdapter(sslAdapter);

        if (mode.equals("03")) //SMTP
        {
            try {
                ((TextView) findViewById(R.id.edt_admin_activebutton).findViewById(R.id.txt_field)).setText(R.string.field_setting_admin_modify_smtp_server_use);
                ((TextView) findViewById(R.id.configurepanel_title_setting).findViewById(R.id.txt_title)).setText(_mContext.getString(R.string.field_setting_admin_modify_smtp));
                ((TextView) findViewById(R.id.configurepanel_title_setting).findViewById(R.id.txt_desc)).setVisibility(View.VISIBLE);
                ((TextView) findViewById(R.id.configurepanel_title_setting).findViewById(R.id.txt_desc)).setText(_mContext.getString(R.string.field_setting_admin_modify_smtp_desc));
                // Each getString throws JSONException when its key is missing. That jumps to the
                // catch, so the fields after it, the switch and the row visibility stay as they
                // were.
                edt_admin_server.setText(((JSONObject)_sectionSetting.get("mailSetting")).getString("SMTPServer"));
                edt_admin_port.setText(((JSONObject)_sectionSetting.get("mailSetting")).getString("SMTPPort"));
                edt_user_name.setText(((JSONObject)_sectionSetting.get("mailSetting")).getString("UserID"));
                edt_user_pwd.setText(((JSONObject)_sectionSetting.get("mailSetting")).getString("PWD"));
                edt_mail_form.setText(((JSONObject)_sectionSetting.get("mailSetting")).getString("MailFrom"));
                // Only an exact "N" selects position 0. Any other value, e.g. "Y" or an empty
                // string, selects position 1.
                sp_configurepanel_use_ssl.setSelection((!(((JSONObject)_sectionSetting.get("mailSetting")).getString("EnableSSL").equals("N")) ? 1 : 0));


                ( (Switch)findViewById(R.id.edt_admin_activebutton).findViewById(R.id.swh_active)).setChecked( !(edt_admin_server.getText().toString().equals("")) );
                // In SMTP mode the switch is on exactly when a server is stored, e.g. an empty
                // SMTPServer gives off. Saving with the switch off sends an empty SMTPServer, so
                // an empty server is how SMTP is stored as unused.
                bolSwhActive = !(edt_admin_server.getText().toString().equals(""));
                // The change listener is attached only at the end of this method, so the
                // setChecked call above does not trigger it. Row visibility is therefore set here
                // by hand to match the switch.
                if (((Switch)findViewById(R.id.edt_admin_activebutton).findViewById(R.id.swh_active)).isChecked())
                {
                    findViewById(R.id.edt_scheduletemplate_name).setVisibility(View.VISIBLE);
                    findViewById(R.id.edt_admin_port).setVisibility(View.VISIBLE);
                    findViewById(R.id.edt_admin_account).setVisibility(View.VISIBLE);
                    findViewById(R.id.mailmgmt_user_pwd).setVisibility(View.VISIBLE);
                    findViewById(R.id.im_showpassword).setVisibility(View.VISIBLE);
                    findViewById(R.id.edt_admin_mailfrom).setVisibility(View.VISIBLE);
                    findViewById(R.id.edt_admin_ssl).setVisibility(View.VISIBLE);
                }else{
                    findViewById(R.id.edt_scheduletemplate_name).setVisibility(View.GONE);
                    findViewById(R.id.edt_admin_port).setVisibility(View.GONE);
                    findViewById(R.id.edt_admin_account).setVisibility(View.GONE);
                    findViewById(R.id.mailmgmt_user_pwd).setVisibility(View.GONE);
                    findViewById(R.id.im_showpassword).setVisibility(View.GONE);
                    findViewById(R.id.edt_admin_mailfrom).setVisibility(View.GONE);
                    findViewById(R.id.edt_admin_ssl).setVisibility(View.GONE);
                }


            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else if (mode.equals("02")) //Proxy
        {
            ((TextView) findViewById(R.id.edt_scheduletemplate_name).findViewById(R.id.txt_field)).setText(_mContext.getString(R.string.field_setting_admin_proxy));
            // Proxy branch: the server row is relabeled for the proxy address, and the mail-only
            // rows are hidden after this block.
            try {
                setTitle(R.string.field_setting_admin_proxy);
                ((TextView) findViewById(R.id.edt_admin_activebutton).findViewById(R.id.txt_field)).setText(R.string.field_setting_admin_proxy_use_ie);
                ((TextView) findViewById(R.id.configurepanel_title_setting).findViewById(R.id.txt_title)).setText(_mContext.getString(R.string.field_setting_admin_proxy));
                ((TextView) findViewById(R.id.configurepanel_title_setting).findViewById(R.id.txt_desc)).setVisibility(View.VISIBLE);
                ((TextView) findViewById(R.id.configurepanel_title_setting).findViewById(R.id.txt_desc)).setText(_mContext.getString(R.string.field_setting_admin_proxy_desc));
                edt_admin_server.setText(((JSONObject)_sectionSetting.get("proxySetting")).getString("ProxyServer"));
                edt_admin_port.setText(((JSONObject)_sectionSetting.get("proxySetting")).getString("Port"));
                edt_user_name.setText(((JSONObject)_sectionSetting.get("proxySetting")).getString("UserID"));
                edt_user_pwd.setText(((JSONObject)_sectionSetting.get("proxySetting")).getString("PWD"));

                ( (Switch)findViewById(R.id.edt_admin_activebutton).findViewById(R.id.swh_active)).setChecked( (edt_admin_server.getText().toString().equals("")) );
                bolSwhActive = (edt_admin_server.getText().toString().equals(""));

                // The fields show when the switch is off, which is the case where a proxy server
                // is stored.
                if (!((Switch)findViewById(R.id.edt_admin_activebutton).findViewById(R.id.swh_active)).isChecked())
                {
                    findViewById(R.id.edt_scheduletemplate_name).setVisibility(View.VISIBLE);
                    findViewById(R.id.edt_admin_port).setVisibility(View.VISIBLE);
                    findViewById(R.id.edt_admin_account).setVisibility(View.VISIBLE);
                    findViewById(R.id.mailmgmt_user_pwd).setVisibility(View.VISIBLE);
                    findViewById(R.id.im_showpassword).setVisibility(View.VISIBLE);
                }else{
                    findViewById(R.id.edt_scheduletemplate_name).setVisibility(View.GONE);
                    findViewById(R.id.edt_admin_port).setVisibility(View.GONE);
                    findViewById(R.id.edt_admin_account).setVisibility(View.GONE);
                    findViewById(R.id.mailmgmt_user_pwd).setVisibility(View.GONE);
                    findViewById(R.id.im_showpassword).setVisibility(View.GONE);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

            // Proxy settings have no sender address or SSL choice, so these rows hide whatever the
            // switch says.
            findViewById(R.id.edt_admin_mailfrom).setVisibility(View.GONE);
            findViewById(R.id.edt_admin_ssl).setVisibility(View.GONE);
        }


        (findViewById(R.id.im_showpassword)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The icon's tag holds the reveal state. "0" means masked, so a click reveals and
                // stores "1"; any other tag masks again and stores "0".
                if (findViewById(R.id.im_showpassword).getTag().equals("0"))
                {
                    findViewById(R.id.im_showpassword).setTag("1");
                    ((ImageView)findViewById(R.id.im_showpassword)).setImageResource(R.drawable.ic_visibility);
                    // A null transformation shows the password as plain text.
                    edt_user_pwd.setTransformationMethod(null);
                }
                else{
                    findViewById(R.id.im_showpassword).setTag("0");
                    ((ImageView)findViewById(R.id.im_showpassword)).setImageResource(R.drawable.ic_visibility_off);
                    edt_user_pwd.setTransformationMethod(PasswordTransformationMethod.getInstance());
                }

            }
        });

        ((Switch)findViewById(R.id.edt_admin_activebutton).findViewById(R.id.swh_active)).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                // Is the toggle on?
                if (isChecked) {
                    // Repeats the visibility rules used at load time, so toggling gives the same
                    // layout a fresh screen with that switch state would show.
                    if (mode.equals("03")) //SMTP
                    {
                        findViewById(R.id.edt_scheduletemplate_name).setVisibility(View.VISIBLE);
                        findViewById(R.id.edt_admin_port).setVisibility(View.VISIBLE);
                        findViewById(R.id.edt_admin_account).setVisibility(View.VISIBLE);
                        findViewById(R.id.mailmgmt_user_pwd).setVisibility(View.VISIBLE);
                        findViewById(R.id.im_showpassword).setVisibility(View.VISIBLE);
                        findViewById(R.id.edt_admin_mailfrom).setVisibility(View.VISIBLE);
                        findViewById(R.id.edt_admin_ssl).setVisibility(View.VISIBLE);
                    }
                    else if (mode.equals("02")) //Proxy
                    {
                        // Proxy mode, switch turned on: the address fields hide, the inverse of
                        // SMTP.
                        findViewById(R.id.edt_scheduletemplate_name).setVisibility(View.GONE);
                        findViewById(R.id.edt_admin_port).setVisibility(View.GONE);
                        findViewById(R.id.edt_admin_account).setVisibility(View.GONE);
                        findViewById(R.id.mailmgmt_user_pwd).setVisibility(View.GONE);
                        findViewById(R.id.im_showpassword).setVisibility(View.GONE);
                    }
                } else {
                    if (mode.equals("03")) //SMTP
                    {
                        findViewById(R.id.edt_scheduletemplate_name).setVisibility(View.GONE);
                        findViewById(R.id.edt_admin_port).setVisibility(View.GONE);
                        findViewById(R.id.edt_admin_account).setVisibility(View.GONE);
                        findViewById(R.id.mailmgmt_user_pwd).setVisibility(View.GONE);
                        findViewById(R.id.im_showpassword).setVisibility(View.GONE);
                        findViewById(R.id.edt_admin_mailfrom).setVisibility(View.GONE);
                        findViewById(R.id.edt_admin_ssl).setVisibility(View.GONE);
                    }
                    else if (mode.equals("02")) //Proxy
                    {
                        // Proxy mode, switch turned off: the address fields show, because a proxy
                        // server is to be entered.
                        findViewById(R.id.edt_scheduletemplate_name).setVisibility(View.VISIBLE);
                        findViewById(R.id.edt_admin_port).setVisibility(View.VISIBLE);
                        findViewById(R.id.edt_admin_account).setVisibility(View.VISIBLE);
                        findViewById(R.id.mailmgmt_user_pwd).setVisibility(View.VISIBLE);
                        findViewById(R.id.im_showpassword).setVisibility(View.VISIBLE);
                    }
                }
            }
        });


    }



    @Override
    protected void onResume() {
        super.onResume();
        // Only the first onShowContent call does anything. clearFocus keeps the server field from
        // holding focus when the screen appears.
        onShowContent();
        edt_admin_server.clearFocus();
    }

    @Override
    public void onShowContent() {
        // The guard runs once per screen instance. savePageInfo is empty, since the baseline lives
        // in _sectionSetting and bolSwhActive.
        if (!isLoadFinish) {
            isLoadFinish = true;
            savePageInfo();
        }


    }

    @Override
    protected void resumeActionAfterAlert() {
        // RESULT_ERROR is a distinct result code, separate from RESULT_OK, returned after an alert.
        setResult(RESULT_ERROR);
        finish();

    }

    @Override
    public void onShowDirection() {


    }

    @Override
    public void onSaveEvent() {
        // Posts only after the first resume and only when a field or the switch differs from the
        // loaded values. Otherwise it finishes with RESULT_OK and an intent with no extras.
        if (isLoadFinish && !equalPageInfo()) {

            // RequirementValidation always returns true, so any input, including an empty port,
            // goes to the server.
            if (RequirementValidation()) {
                showProcess(_mContext
                        .getString(R.string.title_footer_message_savedata));
                // The login model and base address are read on the calling thread and captured as
                // finals for the worker below.
                final _loginModel loginModel = getLoginModel();
                final String CheckVersinAddress = getLinkAddress();


                // The request and result handling run inside this Runnable, which is handed to
                // Start.
                Start(new Thread(new Runnable() {

                    @Override
                    public void run() {
                        // Stays true only when the post returns status "201".
                        boolean success = true;
                        try {
                            JSONObject jsonObj2 = new JSONObject();
                            JSONObject setting = new JSONObject();
                            jsonObj2.put("UserId", loginModel.getUserId());
                            if (mode.equals("03")) {
                                // The server is sent only while the switch is on; otherwise an
                                // empty string is sent. The other fields are sent as typed either
                                // way.
                                setting.put("SMTPServer", ( ((Switch)findViewById(R.id.edt_admin_activebutton).findViewById(R.id.swh_active)).isChecked() ? edt_admin_server.getText().toString() : "" ));
                                setting.put("SMTPPort", edt_admin_port.getText().toString());
                                setting.put("UserID", edt_user_name.getText().toString());
                                setting.put("PWD", edt_user_pwd.getText().toString());
                                setting.put("MailFrom", edt_mail_form.getText().toString());
                                // Spinner position 0 becomes "N" and any other position "Y",
                                // matching the load-time mapping.
                                setting.put("EnableSSL", ( (sp_configurepanel_use_ssl.getSelectedItemPosition() == 0) ? "N" : "Y" ));
                                jsonObj2.put("mode","03");
                                jsonObj2.put("mailSetting", setting);
                            }
                            else if (mode.equals("02")) {
                                // Proxy is the inverse: the server is sent only while the switch
                                // is off.
                                setting.put("ProxyServer", (!((Switch)findViewById(R.id.edt_admin_activebutton).findViewById(R.id.swh_active)).isChecked() ? edt_admin_server.getText().toString() : "" ));
                                setting.put("Port", edt_admin_port.getText().toString());


                                setting.put("UserID", edt_user_name.getText().toString());
                                setting.put("PWD", edt_user_pwd.getText().toString());
                                jsonObj2.put("mode","02");
                                jsonObj2.put("proxySetting", setting);
                            }



                            // POSTs the body with UserId, mode and the section to the base address
                            // plus "Admin". The status code comes back as a string, and only "201"
                            // counts as saved.
                            String status = onCallWebForStatusCode(ICommonFunction.httpType.Post, CheckVersinAddress + "Admin", jsonObj2, false);
                            if (status.equals("201"))
                            {
                                if (mode.equals("03")) {
                                    // Replacing the section in the local copy makes the returned
                                    // adminList show what was saved. After any other status the
                                    // old section is returned unchanged.
                                    _sectionSetting.put("mailSetting", setting);
                                }
                                else if (mode.equals("02")) {
                                    _sectionSetting.put("proxySetting", setting);
                                }
                            }
                            else
                                success = false;

                            // The result is RESULT_OK whether or not the save worked. The caller
                            // tells them apart by the boolean returnResult and gets back the mode
                            // and the settings object.
                            Intent intent = new Intent();
                            intent.putExtra("adminList", _sectionSetting.toString());
                            intent.putExtra("returnResult", success);
                            intent.putExtra("mode", mode);
                            setResult(Activity.RESULT_OK, intent);
                            finish();
                            hideProcess();

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }


                    }

                }));


            }

        } else {
            Intent intent = new Intent();
            setResult(Activity.RESULT_OK, intent);
            finish();
        }
    }

    @Override
    protected boolean RequirementValidation() {
        // No field checks are made, so every save attempt goes ahead.
        return true;
    }


    @Override
    public boolean equalPageInfo() {


        try {

            // Returns false at the first difference. Reaching the end means every compared value
            // matched.
            if (mode.equals("03"))
            {
                // The switch is compared first, so toggling it alone counts as a change even when
                // every field still matches.
                if (!(bolSwhActive == ( (Switch)findViewById(R.id.edt_admin_activebutton).findViewById(R.id.swh_active)).isChecked() ))
                    return false;
                // The typed server is compared, not the value that would be posted. With the
                // switch off and a server still typed, the field can match while the saved value
                // would be empty.
                if (!(edt_admin_server.getText().toString().equals(_sectionSetting.getJSONObject("mailSetting").getString("SMTPServer"))))
                    return false;
                if (!(edt_admin_port.getText().toString().equals(_sectionSetting.getJSONObject("mailSetting").getString("SMTPPort"))))
                    return false;
                if (!(edt_user_name.getText().toString().equals(_sectionSetting.getJSONObject("mailSetting").getString("UserID"))))
                    return false;
                if (!(edt_user_pwd.getText().toString().equals(_sectionSetting.getJSONObject("mailSetting").getString("PWD"))))
                    return false;
                if (!(edt_mail_form.getText().toString().equals(_sectionSetting.getJSONObject("mailSetting").getString("MailFrom"))))
                    return false;
                // Uses the same rule as loading: exactly "N" maps to 0 and anything else to 1.
                if (!(sp_configurepanel_use_ssl.getSelectedItemPosition() == (!(_sectionSetting.getJSONObject("mailSetting").getString("EnableSSL").equals("N")) ? 1 : 0)))
                    return false;
            }
            else if (mode.equals("02"))
            {
                if (!(bolSwhActive == ( (Switch)findViewById(R.id.edt_admin_activebutton).findViewById(R.id.swh_active)).isChecked() ))
                    return false;
                if (!(edt_admin_server.getText().toString().equals(_sectionSetting.getJSONObject("proxySetting").getString("ProxyServer"))))
                    return false;
                if (!(edt_admin_port.getText().toString().equals(_sectionSetting.getJSONObject("proxySetting").getString("Port"))))
                    return false;
                if (!(edt_user_name.getText().toString().equals(_sectionSetting.getJSONObject("proxySetting").getString("UserID"))))
                    return false;
                if (!(edt_user_pwd.getText().toString().equals(_sectionSetting.getJSONObject("proxySetting").getString("PWD"))))
                    return false;
            }
        } catch (JSONException e) {
            // A missing key lands here and falls through to return true, so the page counts as
            // unchanged and onSaveEvent just finishes.
            e.printStackTrace();
        }



        return true;
    }

    @Override
    public void savePageInfo() {

    }



    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only successful results that carry data are checked, by request code.
        if ((resultCode == Activity.RESULT_OK) && data != null) {
            switch (requestCode) {

                case 0:
                case 1:
                    data.hasExtra("ScheduleTemplate");
                    break;
                case 14:
                    data.hasExtra("ScheduleTemplate");
                    break;
            }
        }
    }

    @Override
    public void onCovertData(JSONObject jsonObj) throws JSONException {

    }

    @Override
    public void onDeleteEvent() {

    }

    public void setMonitorDetails(_TemplateMonitorSettingModel _templateMonitorSettingModel, _TemplateNotificationsModel notificationsModel) {
    }
}
