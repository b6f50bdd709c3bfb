/*
 * Shows one server record for editing, then saves, tests or deletes it through the API.
 * onShowContent labels the form and fetches ServerInfos for the ServerSeqId intent extra on a
 * worker thread. It posts the JSON to onCovertData, which fills the fields, switches to read-only
 * for the reader role and sets loadFinish. Test and save both pass RequirementValidation on the UI
 * thread, then run testconnection on a worker thread; save then PUTs the loaded record overlaid
 * with the form values. Delete asks for confirmation and sends the DELETE from
 * showSimpleDialogResult; failed loads and requests set leave.
 */
package com.dordeza.nimbuswatch.control;

import android.content.Intent;
import android.content.res.Configuration;
import android.text.InputFilter;
import android.text.InputType;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.dordeza.nimbuswatch.MainActivity;
import com.dordeza.nimbuswatch.R;
import com.dordeza.nimbuswatch.common.CommonFunction;
import com.dordeza.nimbuswatch.interfaces.ICommonFunction;
import com.dordeza.nimbuswatch.interfaces.ICommonValues;
import com.dordeza.nimbuswatch.interfaces.IContentEditEvent;
import com.dordeza.nimbuswatch.menu._editEventMenu;
import com.dordeza.nimbuswatch.model._ServerInfosModel;

import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class ServerMgmt_EditContent extends _editEventMenu implements IContentEditEvent {

    /**
     * Raw record from the load and the base object for testing, saving and the delete id, so
     * fields absent from the form keep their loaded values; null if the load threw.
     */
    JSONObject ServerInfo;
    EditText edt_servername;
    EditText edt_displayname;
    EditText edt_account;
    EditText edt_password;
    EditText edt_domainname;
    EditText edt_db_account;
    EditText edt_db_password;
    Button btn_testconnection;

    /**
     * Set when a load or request fails; only resumeActionAfterAlert reads it.
     */
    boolean leave = false;
    /**
     * Set only at the end of onCovertData, so a save before the data is shown just cancels.
     */
    boolean loadFinish = false;
    /**
     * True for the reader role; makes onSaveEvent cancel without sending anything.
     */
    private boolean blReadMode = false;

    @Override
    protected void onCreate() {
        setContentView(R.layout.content_server_editpanel);

        onShowDirection();
        onShowContent();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {

        } else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
        }
    }

    @Override
    public void onShowDirection() {
        if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
        } else if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {

        }
    }

    /**
     * Fills the field labels and hints from string resources, wires the inputs and test button,
     * then starts the load.
     */
    @Override
    public void onShowContent() {
        ((TextView) findViewById(R.id.txt_server_displayname).findViewById(R.id.txt_title)).setText(_mContext.getString(R.string.field_serverinfo));
        ((TextView) findViewById(R.id.txt_server_auth).findViewById(R.id.txt_title)).setText(_mContext.getString(R.string.field_server_auth));
        ((TextView) findViewById(R.id.edt_servername).findViewById(R.id.txt_field)).setText(_mContext.getString(R.string.field_servername));
        ((TextView) findViewById(R.id.edt_displayname).findViewById(R.id.txt_field)).setText(_mContext.getString(R.string.field_displayname));
        ((TextView) findViewById(R.id.edt_account).findViewById(R.id.txt_field)).setText(_mContext.getString(R.string.field_server_account));
        ((TextView) findViewById(R.id.edt_password).findViewById(R.id.txt_field)).setText(_mContext.getString(R.string.field_server_paw));
        ((TextView) findViewById(R.id.edt_domainname).findViewById(R.id.txt_field)).setText(_mContext.getString(R.string.field_server_domainname));
        ((TextView) findViewById(R.id.txt_db_auth).findViewById(R.id.txt_title)).setText(_mContext.getString(R.string.field_db_auth));
        ((TextView) findViewById(R.id.edt_db_account).findViewById(R.id.txt_field)).setText(_mContext.getString(R.string.field_db_account));
        ((TextView) findViewById(R.id.edt_db_password).findViewById(R.id.txt_field)).setText(_mContext.getString(R.string.field_db_paw));
        ((TextView) findViewById(R.id.hint_btn_test).findViewById(R.id.txt_hint)).setText(_mContext.getString(R.string.hint_server_connect));
        ((TextView) findViewById(R.id.hint_btn_test).findViewById(R.id.txt_hint)).setText(_mContext.getString(R.string.hint_server_connect));
        ((TextView) findViewById(R.id.hint_server_auth).findViewById(R.id.txt_hint)).setText(_mContext.getString(R.string.hint_server_account));
        ((TextView) findViewById(R.id.hint_db_auth).findViewById(R.id.txt_hint)).setText(_mContext.getString(R.string.hint_db_account));

        // Shows the last-modified block, whose values onCovertData fills in.
        findViewById(R.id.last_modify).setVisibility(View.VISIBLE);
        ((TextView) findViewById(R.id.last_modify_title).findViewById(R.id.txt_title)).setText(R.string.field_title_lastinfo);
        ((TextView) findViewById(R.id.last_modify_user).findViewById(R.id.txt_field)).setText(R.string.field_modify_user);
        ((TextView) findViewById(R.id.last_modify_date).findViewById(R.id.txt_field)).setText(R.string.field_modify_date);


        edt_servername = (EditText) findViewById(R.id.edt_servername).findViewById(R.id.edt_value);
        edt_displayname = (EditText) findViewById(R.id.edt_displayname).findViewById(R.id.edt_value);
        edt_account = (EditText) findViewById(R.id.edt_account).findViewById(R.id.edt_value);
        edt_password = (EditText) findViewById(R.id.edt_password).findViewById(R.id.edt_value);
        edt_domainname = (EditText) findViewById(R.id.edt_domainname).findViewById(R.id.edt_value);
        edt_db_account = (EditText) findViewById(R.id.edt_db_account).findViewById(R.id.edt_value);
        edt_db_password = (EditText) findViewById(R.id.edt_db_password).findViewById(R.id.edt_value);
        btn_testconnection = (Button) findViewById(R.id.btn_testconnection);
        // Each input accepts at most 50 characters, typed or pasted.
        edt_servername.setFilters(new InputFilter[]{new InputFilter.LengthFilter(50)});
        edt_displayname.setFilters(new InputFilter[]{new InputFilter.LengthFilter(50)});
        edt_account.setFilters(new InputFilter[]{new InputFilter.LengthFilter(50)});
        edt_password.setFilters(new InputFilter[]{new InputFilter.LengthFilter(50)});
        edt_domainname.setFilters(new InputFilter[]{new InputFilter.LengthFilter(50)});
        edt_db_account.setFilters(new InputFilter[]{new InputFilter.LengthFilter(50)});
        edt_db_password.setFilters(new InputFilter[]{new InputFilter.LengthFilter(50)});
        edt_servername.setHint(R.string.hint_servername);
        edt_displayname.setHint(R.string.hint_displayname);

        // The server name cannot be edited here, so it carries the loaded value, yet
        // RequirementValidation still requires it to be non-empty.
        edt_servername.setEnabled(false);
        edt_servername.setFocusable(false);
        btn_testconnection.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Validation touches the views, so it runs on the UI thread before the worker
                // starts; the toast is posted back through the handler because the worker runs off
                // the UI thread. Nothing is shown here when the test fails.
                if (RequirementValidation()) {
                    Start(new Thread(new Runnable() {
                        @Override
                        public void run() {
                            if (testconnection()) {
                                hideProcess();
                                _mHandler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        Toast.makeText(_mContext, _mContext.getString(R.string.validate_test_success), Toast.LENGTH_SHORT).show();
                                    }
                                });
                            }
                        }
                    }));

                }
            }
        });
        // Masks both password fields and turns off suggestions so the keyboard does not offer
        // typed passwords back.
        edt_password.setTransformationMethod(PasswordTransformationMethod.getInstance());
        edt_password.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD | InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);
        edt_db_password.setTransformationMethod(PasswordTransformationMethod.getInstance());
        edt_db_password.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD | InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);
        showProcess(_mContext.getString(R.string.title_footer_message_loaddata));

        Start(new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // With no ServerSeqId extra the default -1 is used and the request goes to
                    // ServerInfos/-1.
                    ServerInfo = onCallAPIProcess(ICommonFunction.httpType.Get, "ServerInfos/" + getIntent().getIntExtra("ServerSeqId", -1), null);
                } catch (JSONException e) {
                    CommonFunction.putWarnLog(e);
                }
                // A failed load or an "Error" key sets leave, so resumeActionAfterAlert closes the
                // screen with RESULT_ERROR instead of showing an empty form.
                if (ServerInfo != null && !ServerInfo.has("Error")) {
                    _mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                // Runs through the handler because onCovertData writes to the
                                // views.
                                onCovertData(ServerInfo);
                            } catch (JSONException e) {
                                CommonFunction.putWarnLog(e);
                            }
                        }
                    });
                } else {
                    leave = true;
                }
                _mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        hideProcess();
                    }
                });
            }
        }));
    }

    /**
     * Closes with RESULT_CANCELED and sends nothing when the data never loaded, the user is a
     * reader, or equalPageInfo returns true. Otherwise it validates, and an invalid form just
     * returns with its errors shown; a valid one is tested on a worker before the PUT.
     */
    @Override
    public void onSaveEvent() {
        if (!loadFinish || blReadMode || equalPageInfo()) {
            this.setResult(RESULT_CANCELED);
            finish();
            return;
        }
        if (RequirementValidation()) {
            setMenuClickEnable(false);
            Start(new Thread(new Runnable() {
                @Override
                public void run() {
                    if (testconnection()) {
                        showProcess(_mContext.getString(R.string.title_footer_message_savedata));
                        // leave is already true here, so once this point is reached
                        // resumeActionAfterAlert will close the screen with RESULT_ERROR.
                        leave = true;
                        try {
                            // The payload starts from the loaded JSON, so non-form fields such as
                            // ServerSeqId are sent back unchanged, and then the seven form values
                            // replace theirs.
                            _ServerInfosModel model = ICommonValues.gson.fromJson(ServerInfo.toString(), _ServerInfosModel.class);
                            model.setServerName(edt_servername.getText().toString());
                            model.setDisplayServerName(edt_displayname.getText().toString());
                            model.setDomainUserId(edt_account.getText().toString());
                            model.setDomainPWD(edt_password.getText().toString());
                            model.setDomain(edt_domainname.getText().toString());
                            model.setDBUserId(edt_db_account.getText().toString());
                            model.setDBPWD(edt_db_password.getText().toString());
                            // The id in the path comes from the loaded record, not from the
                            // intent.
                            JSONObject json = onCallAPIProcess(ICommonFunction.httpType.Put, "ServerInfos/" + model.getServerSeqId(), new JSONObject(ICommonValues.gson.toJson(model)));
                            // Only a non-null response without an Error key counts as saved; the
                            // caller then gets RESULT_SAVED and the new display name under
                            // DisplayServerName.
                            if (json != null && !json.has("Error")) {
                                Intent intent=new Intent();
                                intent.putExtra("DisplayServerName", edt_displayname.getText().toString());
                                setResult(RESULT_SAVED, intent);
                                ServerMgmt_EditContent.this.finish();
                            } else {
                                leave = true;
                            }
                        } catch (JSONException e) {
                            CommonFunction.putWarnLog(e);
                        }
                    }
                    // Re-enabled after every attempt, whether or not the test or save succeeded.
                    setMenuClickEnable(true);
                }
            }));
        }
    }

    /**
     * Acts only when leave is set; otherwise dismissing an alert leaves the form open for another
     * attempt.
     */
    @Override
    protected void resumeActionAfterAlert() {
        if (leave) {
            setResult(RESULT_ERROR);
            finish();
        }
    }

    /**
     * Opens a confirmation dialog titled for delete; if showing it throws, an error dialog with
     * code 902 appears instead.
     */
    @Override
    public void onDeleteEvent() {
        try {
            showSimpleDialog(R.string.menu_title_delete);
        } catch (Exception e) {
            showErrorDialog("Error", _mContext.getString(R.string.alert_setdataerror), 902);
        }
    }

    /**
     * Sends the delete on a worker thread without examining which, using the id held in the loaded
     * record.
     */
    @Override
    protected void showSimpleDialogResult(int which) {
        showProcess(_mContext.getString(R.string.title_footer_message_deletedata));
        Start(new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // The id comes from the loaded ServerInfo, not from the intent. On success the
                    // result is RESULT_DELETE and MainActivity is started.
                    JSONObject json = onCallAPIProcess(ICommonFunction.httpType.Delete, "Serverinfos/" + ServerInfo.getInt("ServerSeqId"), null);
                    if (json != null && !json.has("Error")) {
                        setResult(RESULT_DELETE);
                        Intent intent = new Intent(_mContext, MainActivity.class);
                        startActivity(intent);
                        ServerMgmt_EditContent.this.finish();
                    } else {
                        leave = true;
                    }
                } catch (JSONException e) {
                    CommonFunction.putWarnLog(e);
                }


            }
        }));
    }

    public void onCovertData() {

    }

    @Override
    public void onCovertData(JSONObject json) throws JSONException {
        _ServerInfosModel model = gson.fromJson(json.toString(), _ServerInfosModel.class);
        edt_servername.setText(model.getServerName());
        edt_displayname.setText(model.getDisplayServerName());
        edt_account.setText(model.getDomainUserId());
        edt_password.setText(model.getDomainPWD());
        edt_domainname.setText(model.getDomain());
        edt_db_account.setText(model.getDBUserId());
        edt_db_password.setText(model.getDBPWD());
        ((TextView) findViewById(R.id.last_modify_user).findViewById(R.id.txt_value)).setText(model.getModifyUser());
        ((TextView) findViewById(R.id.last_modify_date).findViewById(R.id.txt_value)).setText(model.getModifyDate());

        // The role is lower-cased with Locale.ENGLISH before comparing, so "Reader" and "READER"
        // both switch every child of the root view off and mark the page read-only.
        if (model.getRoleType().toLowerCase(Locale.ENGLISH).equals("reader")) {
            setChildEnable(_mRootView, false);
            blReadMode = true;
        }
        // Set only after every field holds its loaded text, and savePageInfo is called after that.
        loadFinish = true;
        savePageInfo();
    }

    /**
     * Checks three rules and returns false if any fails, setting an error on each failing field
     * and focusing the first in the order server name, server password, database password. The
     * server password is required only when the account is filled: account "admin" with an empty
     * password fails, while an empty account passes and also clears the password and domain
     * fields. The database pair follows the same rule, clearing the database password when its
     * account is empty.
     */
    @Override
    protected boolean RequirementValidation() {
        boolean blResult = true;
        View focusView = null;

        if (edt_servername.getText().toString().equals("")) {
            edt_servername.setError(_mContext.getString(R.string.field_servername) + _mContext.getString(R.string.validate_notnull_notempty));
            focusView = edt_servername;
            blResult = false;
        } else {
            edt_servername.setError(null);
        }

        if (!edt_account.getText().toString().equals("")) {
            if (!edt_password.getText().toString().equals("")) {
                edt_password.setError(null);
            } else {
                edt_password.setError(_mContext.getString(R.string.field_server_paw) + _mContext.getString(R.string.validate_notnull_notempty));
                if (focusView == null) focusView = edt_password;
                blResult = false;
            }
        } else {
            edt_password.setError(null);
            edt_password.setText("");
            edt_domainname.setText("");
        }

        if (!edt_db_account.getText().toString().equals("")) {
            if (edt_db_password.getText().toString().equals("")) {
                edt_db_password.setError(_mContext.getString(R.string.field_db_paw) + _mContext.getString(R.string.validate_notnull_notempty));
                if (focusView == null) focusView = edt_db_password;
                blResult = false;
            } else {
                edt_db_password.setError(null);
            }
        } else {
            edt_db_password.setError(null);
            edt_db_password.setText("");
        }

        if (focusView != null) focusView.requestFocusFromTouch();
        return blResult;
    }

    /**
     * Runs on the caller's thread and blocks on the request, so callers invoke it from a worker.
     * It sends the loaded record to TestConnect with the server name, display name, account,
     * password and domain taken from the form; the database credentials go as loaded, not as
     * typed. It returns false when the response has an Error key or the JSON cannot be built, and
     * true otherwise, including when the response is null.
     */
    public boolean testconnection() {
        showProcess(_mContext.getString(R.string.alert_testconnection));
        try {
            _ServerInfosModel model = gson.fromJson(ServerInfo.toString(), _ServerInfosModel.class);
            model.setServerName(edt_servername.getText().toString());
            model.setDisplayServerName(edt_displayname.getText().toString());
            model.setDomainUserId(edt_account.getText().toString());
            model.setDomainPWD(edt_password.getText().toString());
            model.setDomain(edt_domainname.getText().toString());
            JSONObject testconnect = new JSONObject(gson.toJson(model));
            JSONObject response = onCallAPIProcess(ICommonFunction.httpType.Post, "TestConnect", testconnect);
            if (response != null && response.has("Error")) {
                return false;
            }
            return true;
        } catch (JSONException e) {
            CommonFunction.putWarnLog(e);
        }
        return false;
    }

}
