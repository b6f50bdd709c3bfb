/*
 * Shows and handles a form where an account user enters domain, account, password and node
 * settings (protocol, server, port, node name), tests the server, authenticates and saves the
 * result. onCreate sets the layout and the protocol list, and each onResume calls onShowContent,
 * which binds the views, reads the intent flags, fills the fields from the saved account and link
 * data and attaches the listeners. The test button and onSaveEvent work on a background thread:
 * test() queries the server's Versions endpoint and sets version, serverVersion and linkUrl, and
 * only then does GetHttpCode authenticate against linkUrl. The switch-account dialog calls
 * AccountLogin to move to another saved account and refills the form. NimbusApiUrl is shared
 * state, rewritten by test() and both getLinkAddress overloads from the path of the link address
 * they read.
 */
package com.dordeza.nimbuswatch.control;

import android.app.Dialog;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.dordeza.nimbuswatch.MainActivity;
import com.dordeza.nimbuswatch.R;
import com.dordeza.nimbuswatch.adapter._fieldValueAdapter;
import com.dordeza.nimbuswatch.common.CommonFunction;
import com.dordeza.nimbuswatch.common._dialogCommonFunction;
import com.dordeza.nimbuswatch.common.clsCleanString;
import com.dordeza.nimbuswatch.interfaces.ICommonFunction;
import com.dordeza.nimbuswatch.interfaces.ICommonValues;
import com.dordeza.nimbuswatch.menu._selectContentMenu;
import com.dordeza.nimbuswatch.model._accountMgmtModel;
import com.dordeza.nimbuswatch.model._adModel;
import com.dordeza.nimbuswatch.model._fieldValueModel;
import com.dordeza.nimbuswatch.model._linkModel;
import com.dordeza.nimbuswatch.model._loginModel;

import java.util.ArrayList;
import java.util.Locale;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @class Account_EditContent_AD
 * @brief AD login content Activity.
 */
public class Account_EditContent_AD extends _selectContentMenu {
    /** The linkInfo */
    protected String linkInfo = "";

    /** The linkUrl */
    protected String linkUrl = "";

    /** The blNewAccount */
    protected boolean blNewAccount = false;

    /** The blSettingMode */
    protected boolean blSettingMode = false;

    /** The blAuthFailed */
    protected boolean blAuthFailed = false;

    /** The blAutoLogin */
    protected boolean blAutoLogin = false;

    /** The login_nodename */
    EditText login_nodename;

    /** The edt_login_link */
    EditText edt_login_link;

    /** The edt_login_server */
    EditText edt_login_server;

    /** The edt_login_port */
    EditText edt_login_port;

    /** The login_account */
    EditText login_account;

    /** The login_password */
    EditText login_password;

    /** The login_domain */
    EditText login_domain;

    /** The sp_login_protocol */
    Spinner sp_login_protocol;

    /** The login_test */
    Button login_test;

    /** The login_revoke */
    Button login_revoke;

    /** The login_delete_account */
    Button login_delete_account;

    /** The login_other_account */
    Button login_other_account;

    /** The portTextWatcher */
    TextWatcher portTextWatcher;

    /** The serverTextWatcher */
    TextWatcher serverTextWatcher;

    /** The needShowProcessOnCreate */
    boolean needShowProcessOnCreate = false;

    /** The protocols */
    ArrayList<String> protocols;

    /** The version */
    String version = "";

    /** The serverVersion */
    String serverVersion = "v1";

    /** The NimbusApiUrl */
    String NimbusApiUrl = "/NIMBUSWatch/api/";

    /** The protocolSelectedListener */
    AdapterView.OnItemSelectedListener protocolSelectedListener;

    /** Cleared after a failed authentication so auto login is not retried */
    private boolean login = true;

    /**
     *
     * @see _selectContentMenu#onCreate()
     */
    @Override
    protected void onCreate() {
        // The order of the two protocol entries matters: the spinner adapter is built from this
        // list, and saved or switched link models are selected with protocols.indexOf(protocol),
        // so an index here is the spinner position.
        setContentView(R.layout.content_ad_login);
        protocols = new ArrayList<String>();
        protocols.add(_mContext.getString(R.string.field__spinner_websitemgmt_protocol_http));
        protocols.add(_mContext.getString(R.string.field__spinner_websitemgmt_protocol_https));
        onShowDirection();
    }

    /**
     *
     * @see Activity#onNewIntent(Intent)
     */
    @Override
    protected void onNewIntent(Intent intent) {
        // setIntent replaces the intent that getIntent() returns; without it the onShowContent
        // call made from onResume would keep reading the flags and linkInfo of the intent that
        // first started the activity.
        super.onNewIntent(intent);
        setIntent(intent);
    }

    /**
     *
     * @see Activity#onResume()
     */
    @Override
    protected void onResume() {
        super.onResume();
        // Any progress indicator left from an earlier pass is cleared, then the whole form is
        // rebuilt, so every resume re-reads the intent flags and the saved account and link data
        // and writes them back into the fields.
        hideProcess();
        onShowContent();
    }

    /**
     *
     * @see Activity#onConfigurationChanged(Configuration)
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Checks the orientation of the screen
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
        } else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
        }
    }

    /**
     * onShowDirection
     */
    public void onShowDirection() {
        int orientation = getResources().getConfiguration().orientation;
        if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
        } else if (orientation == Configuration.ORIENTATION_PORTRAIT) {
        }
    }

    /**
     *
     * @see _selectContentMenu#onShowContent()
     */
    @Override
    public void onShowContent() {
        // The four flags pick the mode. The title checks them in order: a new account wins over
        // setting mode or failed authentication, which win over auto login, and when none is set
        // the title stays empty.
        blNewAccount = getIntent().getBooleanExtra("blNewAccount", false);
        blSettingMode = getIntent().getBooleanExtra("blSettingMode", false);
        blAuthFailed = getIntent().getBooleanExtra("blAuthFailed", false);
        blAutoLogin = getIntent().getBooleanExtra("blAutoLogin", false);
        String title = "";
        if (blNewAccount) {
            title = _mContext.getString(R.string.menu_title_create_ad);
        } else if (blSettingMode || blAuthFailed) {
            title = _mContext.getString(R.string.menu_title_edit_ad);
        } else if (blAutoLogin) {
            title = _mContext.getString(R.string.menu_title_login_with_ad);
        }
        getSupportActionBar().setTitle(title);
        // login_nodename = edit text
        login_nodename = (EditText) findViewById(R.id.ad_login_nodename).findViewById(R.id.edt_value);
        // login_domain = edit text
        login_domain = (EditText) findViewById(R.id.login_domain).findViewById(R.id.edt_value);
        // login_account = edit text
        login_account = (EditText) findViewById(R.id.login_account).findViewById(R.id.edt_value);
        // login_password = password edit text
        login_password = (EditText) findViewById(R.id.login_password).findViewById(R.id.edt_value);
        // sp_login_protocol = spinner
        sp_login_protocol = (Spinner) findViewById(R.id.ad_login_protocol).findViewById(R.id.sp_time);
        // edt_login_server = edit text
        edt_login_server = (EditText) findViewById(R.id.ad_login_server).findViewById(R.id.edt_value);
        // edt_login_port = edit text
        edt_login_port = (EditText) findViewById(R.id.ad_login_port).findViewById(R.id.edt_value);
        // edt_login_link = edit text
        edt_login_link = (EditText) findViewById(R.id.ad_login_link).findViewById(R.id.edt_value);
        // login_test = button
        login_test = (Button) findViewById(R.id.login_test);
        // login_revoke = button
        login_revoke = (Button) findViewById(R.id.login_revoke);
        // login_delete_account = button
        login_delete_account = (Button) findViewById(R.id.login_delete_account);
        // login_other_account = button
        login_other_account = (Button) findViewById(R.id.login_other_account);
        // config
        edt_login_server.setFilters(new InputFilter[] {
                new InputFilter.LengthFilter(50)
        });
        // The server field takes at most 50 characters and the port at most 5, so the port text
        // tops out at "99999" and Integer.parseInt on it later cannot overflow an int.
        edt_login_port.setFilters(new InputFilter[] {
                new InputFilter.LengthFilter(5)
        });
        ((TextView) findViewById(R.id.ad_login_node_info).findViewById(R.id.txt_title))
                .setText(_mContext.getString(R.string.field_title_node_info));
        ((TextView) findViewById(R.id.ad_login_account_info).findViewById(R.id.txt_title))
                .setText(_mContext.getString(R.string.field_title_account_info));
        ((TextView) findViewById(R.id.ad_login_nodename).findViewById(R.id.txt_field))
                .setText(_mContext.getString(R.string.field_nodename));
        // Hints only show while a field is empty; the node name field is left empty when the saved
        // link has no node name, so the hint stands in for it.
        login_nodename.setHint(R.string.hint_nodename);
        edt_login_server.setHint(R.string.hint_servername);
        // TYPE_CLASS_NUMBER without signed or decimal flags asks for a digits-only keyboard for
        // the port.
        edt_login_port.setInputType(InputType.TYPE_CLASS_NUMBER);
        ((TextView) findViewById(R.id.login_account).findViewById(R.id.txt_field))
                .setText(_mContext.getString(R.string.field_account));
        login_account.setHint(R.string.field_account);
        ((TextView) findViewById(R.id.login_password).findViewById(R.id.txt_field))
                .setText(_mContext.getString(R.string.field_paw));
        login_password.setHint(R.string.field_paw);
        // The transformation method masks the typed characters, and the password variation plus
        // NO_SUGGESTIONS keeps the keyboard from offering or learning the password text.
        login_password.setTransformationMethod(PasswordTransformationMethod.getInstance());
        login_password.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD | InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);
        ((TextView) findViewById(R.id.login_domain).findViewById(R.id.txt_field))
                .setText(_mContext.getString(R.string.field_domain));
        login_domain.setHint(R.string.field_domain);
        ((TextView) findViewById(R.id.ad_login_protocol).findViewById(R.id.txt_field))
                .setText(R.string.field_title_settinglink_protocol);
        ((TextView) findViewById(R.id.ad_login_port).findViewById(R.id.txt_field))
                .setText(R.string.field_title_settinglink_port);
        ((TextView) findViewById(R.id.ad_login_server).findViewById(R.id.txt_field))
                .setText(R.string.field_title_settinglink_server);
        ((TextView) findViewById(R.id.ad_login_link).findViewById(R.id.txt_field))
                .setText(R.string.field_title_settinglink_link);
        // The adapter is recreated on each pass; its positions follow the protocols list built in
        // onCreate.
        sp_login_protocol.setAdapter(new ArrayAdapter(this, R.layout.spinnerlayout, protocols));
        // The spinner listener and both text watchers are detached before the saved values are
        // written into the fields below, so loading them does not rebuild the link field; they are
        // attached again once loading is done.
        sp_login_protocol.setOnItemSelectedListener(null);
        edt_login_server.removeTextChangedListener(serverTextWatcher);
        edt_login_port.removeTextChangedListener(portTextWatcher);
        // The link row starts hidden on every pass and is only revealed through the tap counter on
        // the node info header.
        findViewById(R.id.ad_login_link).setVisibility(View.GONE);
        // tapping the node info header more than 7 times toggles the link field
        findViewById(R.id.ad_login_node_info).setOnClickListener(new View.OnClickListener() {
            // The counter belongs to this listener instance, and a new instance is attached on
            // every onShowContent, so each resume starts counting from zero again.
            int touchCounter = 0;

            @Override
            public void onClick(View v) {
                touchCounter++;
                // Taps one to seven do nothing; the eighth tap and every tap after it flip the
                // link row between visible and gone, since the counter is not reset.
                if (touchCounter > 7) {
                    if (findViewById(R.id.ad_login_link).getVisibility() == View.VISIBLE) {
                        findViewById(R.id.ad_login_link).setVisibility(View.GONE);
                    } else {
                        findViewById(R.id.ad_login_link).setVisibility(View.VISIBLE);
                    }
                }
            }

        });
        serverTextWatcher = new TextWatcher() {

            // Each change to the server text rebuilds the link from the current protocol, server
            // and port, replacing whatever is in the link field, including a hand-edited link.
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                edt_login_link.setText(getLinkAddress());
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        };
        portTextWatcher = new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Same rebuild as the server watcher; it also runs when the protocol listener
                // writes a default port into the field while this watcher is attached.
                edt_login_link.setText(getLinkAddress());
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        };
        protocolSelectedListener = new AdapterView.OnItemSelectedListener() {
            // The first selection callback fires when the listener is attached. It skips only the
            // explicit link rebuild, so the link loaded from the saved model survives. The port is
            // set to the protocol default on every call, except the first when a port was loaded.
            boolean blFirstTimeLoad = true;

            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                if (blFirstTimeLoad && !edt_login_port.getText().toString().equals("")) {
                    // the port loaded from the saved model is kept
                } else if (sp_login_protocol.getSelectedItem().toString().equals("http://")) {
                    edt_login_port.setText("80");
                } else if (sp_login_protocol.getSelectedItem().toString().equals("https://")) {
                    edt_login_port.setText("443");
                }
                // The explicit rebuild is skipped only on the first callback, which then clears
                // the flag, so later user choices refresh the link directly.
                if (!blFirstTimeLoad) {
                    edt_login_link.setText(getLinkAddress());
                } else {
                    blFirstTimeLoad = false;
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        };
        // The switch-account button is shown only when the screen was opened after a failed
        // authentication or for auto login.
        if (blAuthFailed || blAutoLogin) {
            login_other_account.setVisibility(View.VISIBLE);
        }
        // In setting, failed-auth and auto-login modes the domain, account, server and port are
        // locked (disabled and not focusable), while the password, node name and protocol stay
        // editable; revoke and delete are offered only in these modes.
        if (blSettingMode || blAuthFailed || blAutoLogin) {
            login_domain.setEnabled(false);
            login_account.setEnabled(false);
            edt_login_server.setEnabled(false);
            edt_login_port.setEnabled(false);
            login_domain.setFocusable(false);
            login_account.setFocusable(false);
            edt_login_server.setFocusable(false);
            edt_login_port.setFocusable(false);
            login_revoke.setVisibility(View.VISIBLE);
            login_delete_account.setVisibility(View.VISIBLE);
        } else {
            login_revoke.setVisibility(View.GONE);
            login_delete_account.setVisibility(View.GONE);
        }
        // The notice tells the user that the previous authentication failed; it is raised before
        // the fields are filled.
        if (blAuthFailed) {
            showNoticeDialog(_mContext.getString(R.string.app_name), _mContext.getString(R.string.validate_auth_fail));
        }
        // Both values start empty, so a new account skips the loading below and leaves every field
        // blank.
        String adAccountJson = "";
        linkInfo = "";
        if (!blNewAccount) {
            // Reads the saved account entry named "AdAccount" at slot 0; an empty result means no
            // saved account and the fields stay blank.
            adAccountJson = read("AdAccount", 0);
        }
        if (!blNewAccount) {
            linkInfo = getIntent().getExtras().getString("linkInfo");
        }
        // The user name and domain go through cleanString before display; the password is written
        // back exactly as stored.
        if (!adAccountJson.equals("")) {
            _adModel adaccount = gson.fromJson(adAccountJson, _adModel.class);
            login_account.setText(clsCleanString.cleanString(adaccount.getUserName()));
            login_password.setText(adaccount.getPWD());
            login_domain.setText(clsCleanString.cleanString(adaccount.getDomainName()));
        }
        _linkModel currentLinkModel = null;
        if (!linkInfo.equals("")) {
            // linkInfo is the JSON of a saved link model passed in the intent extras, parsed with
            // the inherited gson instance.
            _linkModel linkModel = gson.fromJson(linkInfo, _linkModel.class);
            if (linkModel != null) {
                if (linkModel.getLink() != null) {
                    // A non-null link value is moved into the server field and then cleared, so
                    // the rest of the code only reads the host from getServer().
                    linkModel.setServer(linkModel.getLink());
                    linkModel.setLink(null);
                }
                // A missing or empty node name is filled with the server value on the model only;
                // the node name field stays empty in that case.
                if (linkModel.getNodeName() == null || linkModel.getNodeName().equals("")) {
                    linkModel.setNodeName(linkModel.getServer());
                } else {
                    login_nodename.setText(linkModel.getNodeName());
                }
                sp_login_protocol.setSelection(protocols.indexOf(linkModel.getProtocol()));
                edt_login_server.setText(linkModel.getServer());
                edt_login_port.setText("" + linkModel.getPort());
                // The overload that takes a model also rewrites NimbusApiUrl from the saved link
                // address before building the displayed link.
                edt_login_link.setText(getLinkAddress(linkModel));
                if (linkModel.getVersion() != null) {
                    version = linkModel.getVersion();
                }
                // Without a saved link address the link data is dropped and currentLinkModel stays
                // null, so the test button starts from a fresh link model; otherwise linkUrl
                // starts as the saved address.
                if (linkModel.getLinkAddress() == null) {
                    linkInfo = "";
                } else {
                    linkUrl = linkModel.getLinkAddress();
                    currentLinkModel = linkModel;
                }
            }
        }
        // Listeners go back on only after all saved values are in place, so from here on user
        // edits keep the link field in step with protocol, server and port.
        sp_login_protocol.setOnItemSelectedListener(protocolSelectedListener);
        edt_login_server.addTextChangedListener(serverTextWatcher);
        edt_login_port.addTextChangedListener(portTextWatcher);
        // Called after the fields hold their loaded values; in setting mode onSaveEvent checks
        // equalPageInfo() and finishes with RESULT_CANCELED when it returns true.
        savePageInfo();
        // Captured as final for the anonymous listener; it is null whenever no saved link address
        // was found.
        final _linkModel finalLinkModel = currentLinkModel;
        // login_test
        login_test.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Nothing is sent unless every required field passes RequirementValidation, which
                // also marks the failing fields.
                if (RequirementValidation()) {
                    // Text after the first backslash is kept as the user name, so "abc\xyz"
                    // becomes "xyz", and an account with no backslash is used as typed.
                    final String finalAccount = login_account.getText().toString().indexOf("\\") >= 0
                            ? login_account.getText().toString().substring(login_account.getText().toString()
                                    .indexOf("\\") + 1, login_account.getText().toString().length())
                            : login_account.getText().toString();
                    // The network check and HTTP calls are done on this worker thread, which is
                    // handed to Start; UI updates from it are posted to _mHandler.
                    Thread t = new Thread(new Runnable() {

                        @Override
                        public void run() {
                            // if wireless LINK not available
                            if (!cf.checkNetworkConnected()) {
                                // Without a network connection the test stops here with an error
                                // dialog.
                                showErrorDialog(_mContext.getString(R.string.alert_title_error),
                                        _mContext.getString(R.string.state_code_wirless_active_error),
                                        907);
                            } else {
                                // test() must run first: it sets version, serverVersion and
                                // linkUrl, which the comparison and GetHttpCode below depend on.
                                if (!test()) {
                                    showNoticeDialog(_mContext.getString(R.string.app_name),
                                            _mContext.getString(R.string.validate_test_fail));
                                } else {
                                    // serverVersion leaves test() in the form "v1_14", so
                                    // stripping "v" and turning "_" back into "." gives "1.14" for
                                    // CompareVervion; when the result is OLD_VERSION nothing more
                                    // is done, since test() has already shown its notice for that
                                    // case.
                                    if (cf.CompareVervion("1.04", serverVersion.replace("v", "").replace("_", ".")) == ICommonValues.ResultVersionStatus.OLD_VERSION) {
                                    } else {
                                        // The saved link model is reused when one was loaded, so
                                        // its other fields are kept, and only the form values are
                                        // written over it.
                                        _linkModel linkModel = finalLinkModel == null ? new _linkModel()
                                                : finalLinkModel;
                                        linkModel.setNodeName(login_nodename.getText().toString());
                                        linkModel.setProtocol(sp_login_protocol.getSelectedItem().toString());
                                        linkModel.setServer(edt_login_server.getText().toString());
                                        linkModel.setPort(Integer.parseInt(edt_login_port.getText().toString()));
                                        linkModel.setVersion(version);
                                        linkModel.setLinkAddress(edt_login_link.getText().toString() + version + "/");
                                        _adModel adModel = new _adModel();
                                        adModel.setDomainName(login_domain.getText().toString());
                                        adModel.setUserName(finalAccount);
                                        adModel.setPWD(login_password.getText().toString());
                                        String json = gson.toJson(adModel);
                                        needShowProcessOnCreate = true;
                                        boolean blAPIResult = false;
                                        try {
                                            // Authentication goes to linkUrl from test() with the
                                            // path "ads/?userId=" plus the URL-encoded user name,
                                            // so a space in the name is sent as "%20"; the account
                                            // JSON is the request body.
                                            blAPIResult = GetHttpCode(linkUrl,
                                                    "ads/" + "?userId=" + Uri.encode(adModel.getUserName()), new JSONObject(json));
                                        } catch (JSONException e1) {
                                            CommonFunction.putWarnLog(e1);
                                        }
                                        if (blAPIResult) {
                                            // Toast and hideProcess touch the UI, so they are
                                            // posted to the main thread through _mHandler instead
                                            // of running on the worker.
                                            _mHandler.post(new Runnable() {
                                                @Override
                                                public void run() {
                                                    Toast.makeText(_mContext,
                                                            _mContext.getString(R.string.validate_test_success),
                                                            Toast.LENGTH_SHORT).show();
                                                    hideProcess();
                                                }
                                            });
                                        } else {
                                            showNoticeDialog(_mContext.getString(R.string.app_name),
                                                    _mContext.getString(R.string.validate_auth_fail));
                                        }
                                    }
                                }
                            }
                        }
                    });
                    Start(t);
                }
            }
        });
        // login_other_account
        login_other_account.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // A title-less dialog hosts the account list; the cancel button only dismisses it.
                final Dialog dialog = new Dialog(_mContext);
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog.setContentView(R.layout.view_dialog_listview);

                View.OnClickListener ocl = new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                };
                dialog.findViewById(R.id.btn_dialog_cancel).setOnClickListener(ocl);
                // data
                _accountMgmtModel accountMgmtModel = getAccountMgmtModel();
                // Accounts are listed by index; getLoginAccountKeyPair for the same index gives
                // the user id as the key and the node IP as the value.
                _loginModel[] loginModels = accountMgmtModel.getLoginModels(_mContext);
                ArrayList<_fieldValueModel> fieldValueModels = new ArrayList<_fieldValueModel>();
                _fieldValueModel fieldValueModel = new _fieldValueModel();
                for (int i = 0; i < loginModels.length; i++) {
                    _loginModel loginModel = loginModels[i];
                    Map.Entry pair = accountMgmtModel.getLoginAccountKeyPair(i, _mContext);
                    String userId = (String) pair.getKey();
                    String nodeIP = (String) pair.getValue();
                    // skip the account that is currently logged in
                    if (userId.equals(getLoginModel().getUserId()) && nodeIP.equals(getLoginModel().getNodeIP())) {
                        continue;
                    }
                    _linkModel linkModel = accountMgmtModel.getLinkModel(userId, nodeIP, _mContext);
                    fieldValueModel = new _fieldValueModel();
                    fieldValueModel.setImageResourceId(R.drawable.context_owner);
                    fieldValueModel.setField(loginModel.getUserId());
                    fieldValueModel.setValue(linkModel.getNodeName());
                    fieldValueModel.setMoreDetail(false);
                    // The user id and node IP are packed into one ID with a newline between them,
                    // for example "u1\nn1", and split apart again when the row is clicked.
                    fieldValueModel.setID((String) pair.getKey() + "\n" + (String) pair.getValue());
                    fieldValueModels.add(fieldValueModel);
                }
                // The "add new account" row is appended last on purpose; the click handler
                // identifies it only by being the last position.
                fieldValueModel = new _fieldValueModel();
                fieldValueModel.setImageResourceId(R.drawable.ic_btn_newlist);
                fieldValueModel.setField(_mContext.getString(R.string.action_addnew_account));
                fieldValueModel.setMoreDetail(false);
                fieldValueModels.add(fieldValueModel);
                // adapter
                @SuppressWarnings("unchecked")
                final _fieldValueAdapter myadapter = new _fieldValueAdapter(_mContext,
                        R.layout.listview_row_fieldvalue, fieldValueModels);
                // listview
                ((TextView) dialog.findViewById(R.id.txt_dialog_title))
                        .setText(_mContext.getString(R.string.btn_switch_account));
                ((ListView) dialog.findViewById(R.id.lv_dialog_listview)).setAdapter(myadapter);
                ((ListView) dialog.findViewById(R.id.lv_dialog_listview)).setDividerHeight(0);
                ((ListView) dialog.findViewById(R.id.lv_dialog_listview)).setDivider(null);
                ((ListView) dialog.findViewById(R.id.lv_dialog_listview)).setSelection(0);
                // The item listener is attached after show(); rows are only clickable once the
                // dialog is on screen, so no click is lost.
                dialog.show();
                ((ListView) dialog.findViewById(R.id.lv_dialog_listview))
                        .setOnItemClickListener(new AdapterView.OnItemClickListener() {
                            @Override
                            public void onItemClick(final AdapterView<?> parent, View view, final int position,
                                    long id) {
                                dialog.dismiss();
                                // the last row is the "add new account" entry
                                if (position == parent.getAdapter().getCount() - 1) {
                                    Intent it = new Intent(_mContext, Account_LoginContent.class);
                                    it.putExtra("blNewAccount", true);
                                    startActivity(it);
                                } else {
                                    // The progress indicator is shown on the UI thread before the
                                    // worker starts, and both outcomes below hide it again.
                                    showProcess(_mContext.getString(R.string.title_footer_message_loaddata));
                                    Thread t = new Thread(new Runnable() {
                                        @Override
                                        public void run() {
                                            _fieldValueModel model = (_fieldValueModel) parent.getAdapter()
                                                    .getItem(position);
                                            // Index 0 is the user id and index 1 the node IP,
                                            // matching the ID built when the list was filled.
                                            String userId = model.getID().split("\n")[0];
                                            String nodeIP = model.getID().split("\n")[1];
                                            // Switching runs off the UI thread. The form is
                                            // refilled on the handler only when the switch
                                            // succeeded. The progress is hidden either way.
                                            if (AccountLogin(userId, nodeIP)) {
                                                _mHandler.post(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        // getAdModel and getLinkModel are read after
                                                        // AccountLogin has saved the switched account's
                                                        // models, so the form shows the account just
                                                        // selected.
                                                        _adModel adModel = getAdModel();
                                                        _linkModel linkModel = getLinkModel();
                                                        login_account.setText(
                                                                clsCleanString.cleanString(adModel.getUserName()));
                                                        login_password.setText(adModel.getPWD());
                                                        login_domain.setText(
                                                                clsCleanString.cleanString(adModel.getDomainName()));
                                                        login_nodename.setText(clsCleanString.cleanString(
                                                                (clsCleanString.cleanString(linkModel.getNodeName()))));
                                                        // The switched link model's protocol picks the
                                                        // spinner position through the same protocols list
                                                        // used by the adapter.
                                                        sp_login_protocol.setSelection(
                                                                protocols.indexOf(linkModel.getProtocol()));
                                                        edt_login_server.setText(clsCleanString
                                                                .cleanString((clsCleanString.cleanString(
                                                                        linkModel.getServer()))));
                                                        edt_login_port
                                                                .setText(clsCleanString
                                                                        .cleanString(
                                                                                (clsCleanString.cleanString("" +
                                                                                        linkModel.getPort()))));
                                                        edt_login_link
                                                                .setText(clsCleanString.cleanString((clsCleanString
                                                                        .cleanString(getLinkAddress(linkModel)))));
                                                        hideProcess();
                                                    }
                                                });
                                            } else {
                                                _mHandler.post(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        hideProcess();
                                                    }
                                                });
                                                // The auth-failure notice is raised from the worker
                                                // after hiding the progress through the handler.
                                                showNoticeDialog(_mContext.getString(R.string.app_name),
                                                        _mContext.getString(R.string.validate_auth_fail));
                                            }
                                        }

                                    });
                                    Start(t);
                                }
                            }

                        });

            }

        });
        // login_revoke
        login_revoke.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // The confirmed choice comes back through showSimpleDialogResult, which branches
                // on this same btn_revoke resource id.
                showSimpleDialog(R.string.btn_revoke, R.string.alert_confirm_logout);
            }

        });
        // login_delete_account
        login_delete_account.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The confirmed choice is handled in showSimpleDialogResult under the
                // btn_delete_account resource id.
                showSimpleDialog(R.string.btn_delete_account, R.string.alert_confirm_delete_account, true);
            }

        });
        // Auto login runs the save flow at once, but only with a saved account, an auto-login
        // request and no earlier auth failure on this instance; login is cleared at the failure
        // branch of onSaveEvent, so a later resume does not retry. Otherwise an empty link field
        // is filled from the form.
        if (!adAccountJson.equals("") && login && blAutoLogin) {
            // automatic AD re-authentication
            onSaveEvent();
        } else {
            if (edt_login_link.getText().toString().equals("")) {
                edt_login_link.setText(getLinkAddress());
            }
        }
    }

    /**
     *
     * @see _selectContentMenu#RequirementValidation()
     */
    @Override
    protected boolean RequirementValidation() {
        // init
        View focusView = null;
        // Every check runs even after one fails, so all bad fields get an error at once; focusView
        // keeps only the first failure in the order domain, password, account, server, port, link.
        boolean cancel = false;
        // Check for a valid fields
        if (login_domain.getText().toString().equals("")) {
            login_domain
                    .setError(_mContext.getString(R.string.field_domain)
                            + _mContext.getString(R.string.validate_notnull_notempty));
            focusView = login_domain;
            cancel = true;
        } else {
            // Clearing the error on valid fields removes marks left by an earlier failed attempt.
            login_domain.setError(null);
        }
        // Check for a valid fields
        if (login_password.getText().toString().equals("")) {
            login_password
                    .setError(_mContext.getString(R.string.field_paw) + _mContext.getString(
                            R.string.validate_notnull_notempty));
            if (focusView == null) {
                focusView = login_password;
            }
            cancel = true;
        } else {
            login_password.setError(null);
        }
        // Check for a valid fields
        if (login_account.getText().toString().equals("")) {
            login_account.setError(_mContext.getString(R.string.field_account) + _mContext.getString(
                    R.string.validate_notnull_notempty));
            if (focusView == null) {
                focusView = login_account;
            }
            cancel = true;
        } else {
            login_account.setError(null);
        }
        // Check for a valid fields
        if (edt_login_server.getText().toString().equals("")) {
            edt_login_server.setError(_mContext.getString(R.string.field_title_settinglink_server) +
                    _mContext.getString(R.string.validate_notnull_notempty));
            if (focusView == null) {
                focusView = edt_login_server;
            }
            cancel = true;
        } else if (edt_login_server.getText().toString().toLowerCase(Locale.ENGLISH).contains("http://")) {
            edt_login_server.setError(
                    _mContext.getString(R.string.field_title_settinglink_server) + _mContext.getString(
                            R.string.validate_wrong_format_http));
            if (focusView == null) {
                focusView = edt_login_server;
            }
            cancel = true;
        } else if (edt_login_server.getText().toString().toLowerCase(Locale.ENGLISH).contains("https://")) {
            edt_login_server.setError(_mContext.getString(R.string.field_title_settinglink_server) +
                    _mContext.getString(R.string.validate_wrong_format_https));
            if (focusView == null) {
                focusView = edt_login_server;
            }
            cancel = true;
        } else {
            edt_login_server.setError(null);
        }
        // Check for a valid fields
        if (edt_login_port.getText().toString().equals("")) {
            edt_login_port.setError(_mContext.getString(R.string.field_title_settinglink_port) + _mContext.getString(
                    R.string.validate_notnull_notempty));
            if (focusView == null) {
                focusView = edt_login_port;
            }
            cancel = true;
        } else if (edt_login_port.getText().toString().equals("0")) {
            edt_login_port.setError(_mContext.getString(R.string.field_title_settinglink_port) + _mContext.getString(
                    R.string.validate_notzero));
            if (focusView == null) {
                focusView = edt_login_port;
            }
            cancel = true;
        } else {
            edt_login_port.setError(null);
        }
        // Check for a valid fields
        if (edt_login_link.getText().toString().equals("")) {
            edt_login_link.setError(_mContext.getString(R.string.field_title_settinglink_link) + _mContext.getString(
                    R.string.validate_notnull_notempty));
            if (focusView == null) {
                focusView = edt_login_link;
            }
            cancel = true;
        } else {
            edt_login_link.setError(null);
        }
        // Focus moves to the first failing field in check order, which is the one whose error
        // shows first.
        if (focusView != null) {
            focusView.requestFocusFromTouch();
        }
        // Returns true only when no check set cancel.
        return !cancel;
    }

    /**
     *
     * @see _selectContentMenu#showSimpleDialogResult(int)
     */
    @Override
    protected void showSimpleDialogResult(int resourceId) {
        // Both branches show a progress message, call AccountAccess with a code string and a
        // callback, and on success open the login screen and finish this activity; the delete
        // branch also shows a toast.
        if (resourceId == R.string.btn_delete_account) {
            showProcess(_mContext.getString(R.string.title_footer_message_deletedata));
            AccountAccess("02", new _dialogCommonFunction.OnRevokeCallback() {
                @Override
                public void OnRevokeCallbackListener(Boolean isSuccess) {
                    if (isSuccess) {
                        Toast.makeText(_mContext, R.string.alert_data_deleted, Toast.LENGTH_SHORT).show();
                        startActivity(new Intent(Account_EditContent_AD.this._mContext,
                                Account_LoginContent.class));
                        finish();
                    }
                }
            });
        } else if (resourceId == R.string.btn_revoke) {
            showProcess(_mContext.getString(R.string.action_logout_wait));
            AccountAccess("01", new _dialogCommonFunction.OnRevokeCallback() {
                @Override
                public void OnRevokeCallbackListener(Boolean isSuccess) {
                    if (isSuccess) {
                        startActivity(new Intent(Account_EditContent_AD.this._mContext,
                                Account_LoginContent.class));
                        finish();
                    }
                }

            });
        }
    }

    /**
     *
     * @return test boolean
     */
    private boolean test() {
        // Runs on the worker thread of the test button and of onSaveEvent, and sets version,
        // serverVersion, linkUrl and possibly NimbusApiUrl for the code that follows it.
        showProcess(_mContext.getString(R.string.title_footer_message_testconnection));
        boolean reachable = false;
        String url = edt_login_link.getText().toString();
        String splitUrl[] = url.split("/");
        if (splitUrl.length <= 5) {
            try {
                NimbusApiUrl = "/" + splitUrl[3] + "/api/";
            } catch (Exception e) {
                CommonFunction.putWarnLog(e);
            }
        }
        String getFullURL = splitUrl[0] + "/" + splitUrl[1] + "/" + splitUrl[2] + NimbusApiUrl + "Versions";
        try {
            // A GET with no body; a null result or one carrying "Error" skips the version parse
            // below.
            JSONObject jsonLinkVer = onCallAPIProcess(ICommonFunction.httpType.Get, getFullURL, "", null, false);
            if (jsonLinkVer != null && !jsonLinkVer.has("Error")) {
                // The server version is the "Version" string of the first element of the "Result"
                // array.
                serverVersion = jsonLinkVer.getJSONArray("Result").getJSONObject(0).getString("Version");
                // The server version is compared against "1.04": NEW_VERSION sets version to
                // "1.14", SAME_VERSION takes the server's own value, OLD_VERSION leaves version as
                // it was and warns, and any other status gives "1".
                ICommonValues.ResultVersionStatus resultStatus = cf.CompareVervion("1.04", serverVersion);
                switch (resultStatus) {
                    case NEW_VERSION:
                        version = "1.14";
                        break;
                    case OLD_VERSION:
                        showNoticeDialog(_mContext.getString(R.string.app_name),
                                _mContext.getString(R.string.alert_server_tooold));
                        break;
                    case SAME_VERSION:
                        version = serverVersion;
                        break;
                    default:
                        version = "1";
                        break;
                }
                reachable = true;
            } else if (jsonLinkVer != null && jsonLinkVer.has("StatusCode") && jsonLinkVer.
                    getInt("StatusCode") == 500) {
                reachable = true;
                version = "1";
                serverVersion = "1";
            }
            // Normalization runs whether or not the server was reached: "1.14" becomes "v1_14", an
            // existing "v1_14" stays "v1_14", and "1" becomes "v1".
            version = "v" + version.replace("v", "").replace(".", "_");
            serverVersion = "v" + serverVersion.replace(".", "_");
            linkUrl = url + version + "/";
        } catch (JSONException ex) {
            CommonFunction.putWarnLog(ex);
        }
        // The stored link model, when there is one, gets the new version and is saved again, even
        // when the server was not reached.
        _linkModel linkModel = getLinkModel();
        if (linkModel != null) {
            linkModel.setVersion(version);
            saveLinkModel(linkModel);
        }
        // Reports only whether the Versions call answered, not whether the version is accepted.
        return reachable;
    }

    /**
     * onSaveEvent
     */
    @Override
    public boolean onSaveEvent() {
        // In setting mode with nothing changed since savePageInfo, the screen closes with
        // RESULT_CANCELED and nothing is sent or saved.
        if (blSettingMode) {
            if (equalPageInfo()) {
                setResult(RESULT_CANCELED);
                finish();
                return true;
            }
        }
        if (RequirementValidation()) {
            // Same backslash handling as the test button: only the part after the first backslash
            // is sent as the user name.
            final String finalAccount = login_account.getText().toString().indexOf("\\") >= 0
                    ? login_account.getText().toString().substring(login_account.getText().toString()
                            .indexOf("\\") + 1, login_account.getText().toString().length())
                    : login_account.getText().toString();
            Thread t = new Thread(new Runnable() {

                @Override
                public void run() {
                    // From here the flow matches the test button up to the authentication call,
                    // then saves the account on success.
                    if (!cf.checkNetworkConnected()) {
                        showErrorDialog(_mContext.getString(R.string.alert_title_error),
                                _mContext.getString(R.string.state_code_wirless_active_error),
                                907);
                    } else {
                        if (!test()) {
                            showNoticeDialog(_mContext.getString(R.string.app_name),
                                    _mContext.getString(R.string.validate_test_fail));
                        } else {
                            // The progress message switches to the login notice once the server
                            // has answered test().
                            showProcess(_mContext.getString(R.string.action_ad_login_wait));
                            if (cf.CompareVervion("1.04",
                                    serverVersion.replace("v", "").replace("_", ".")) ==
                                    ICommonValues.ResultVersionStatus.OLD_VERSION) {
                            } else {
                                // The currently stored link model is reused when there is one,
                                // otherwise a new model is filled from the form.
                                _linkModel linkModel = getLinkModel();
                                if (linkModel == null) {
                                    linkModel = new _linkModel();
                                }
                                linkModel.setProtocol(sp_login_protocol.getSelectedItem().toString());
                                linkModel.setServer(edt_login_server.getText().toString());
                                linkModel.setPort(Integer.parseInt(edt_login_port.getText().toString()));
                                linkModel.setVersion(version);
                                linkModel.setLinkAddress(edt_login_link.getText().toString() + version + "/");
                                // An empty node name field falls back to the server text, so the
                                // saved node always has a name.
                                if (!login_nodename.getText().toString().equals("")) {
                                    linkModel.setNodeName(login_nodename.getText().toString());
                                } else {
                                    linkModel.setNodeName(linkModel.getServer());
                                }
                                _adModel adModel = new _adModel();
                                adModel.setDomainName(login_domain.getText().toString());
                                adModel.setUserName(finalAccount);
                                adModel.setPWD(login_password.getText().toString());
                                String json = gson.toJson(adModel);
                                needShowProcessOnCreate = true;
                                // Same authentication path as the test button: "ads/?userId=" plus
                                // the URL-encoded user name, appended to linkUrl.
                                String auth = "ads/".concat("?userId=").concat(Uri.encode(adModel.getUserName()));
                                boolean blAPIResult = false;
                                try {
                                    blAPIResult = GetHttpCode(linkUrl, auth, new JSONObject(json));
                                } catch (JSONException e) {
                                    CommonFunction.putWarnLog(e);
                                }
                                if (blAPIResult) {
                                    // When the password can be decrypted it is replaced by the
                                    // decrypted text before saving; otherwise it is saved as
                                    // typed.
                                    if (CommonFunction.DecryptAES(adModel.getPWD()) != null) {
                                        adModel.setPWD(CommonFunction.DecryptAES(adModel.getPWD()));
                                    }
                                    // Read before saveLinkModel below so it still holds the
                                    // previously stored link, which setting mode compares with the
                                    // new linkUrl.
                                    _linkModel oldLinkModel = getLinkModel();
                                    saveAdModel(adModel);
                                    saveLinkModel(linkModel);
                                    // The API base used by later calls is switched to the
                                    // versioned linkUrl from test().
                                    cf.setApiUrl(linkUrl);
                                    // In setting mode a changed link address switches the node
                                    // through MainActivity. Otherwise the current user's entry in
                                    // the account management model is updated in place. Either
                                    // way, RESULT_SETTING_SUCCESS is returned to the caller.
                                    if (blSettingMode) {
                                        // A link address different from linkUrl means the node
                                        // changed, so the account is reset through MainActivity;
                                        // the same address updates this user's link and account
                                        // entries in the account management model in place.
                                        if (!oldLinkModel.getLinkAddress().equals(linkUrl)) {
                                            // switch node
                                            linkModel.setNodeName(linkModel.getNodeName());
                                            saveLinkModel(linkModel);
                                            MainActivity.getInstance().setAccount();
                                        } else {
                                            // The entry key is the current login's user id and
                                            // node IP, matching the keys used by the
                                            // switch-account list.
                                            String userId = getLoginModel().getUserId();
                                            String nodeIP = getLoginModel().getNodeIP();
                                            accountMgmtModel
                                                    .setLinkModel(userId, nodeIP, linkModel, _mContext);
                                            accountMgmtModel.setAdModel(userId, nodeIP, adModel,
                                                    _mContext);
                                            saveAccountMgmtModel();
                                        }
                                        // RESULT_SETTING_SUCCESS tells the caller that settings were saved.
                                        setResult(RESULT_SETTING_SUCCESS);
                                        finish();
                                    } else {
                                        // Outside setting mode MainActivity starts in a new task
                                        // and CLEAR_TASK drops the existing task, this screen
                                        // included, so the user lands on the main screen after
                                        // login.
                                        Intent intent = new Intent(_mContext, MainActivity.class);
                                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                        intent.putExtras(new Bundle());
                                        _loginModel loginModel = new _loginModel();
                                        loginModel.setUserName(adModel.getUserName());
                                        loginModel.setUserId(adModel.getUserName());
                                        // An empty domain records the account source as "Local",
                                        // any domain records "AD"; AccountLogin accepts both
                                        // values.
                                        if (adModel.getDomainName().equals("") || adModel.getDomainName().isEmpty())
                                            loginModel.setAccountSource("Local");
                                        else
                                            loginModel.setAccountSource("AD");
                                        // The node IP stored with the login is the server text,
                                        // the same value later used as the key when switching
                                        // accounts.
                                        loginModel.setNodeIP(linkModel.getServer());
                                        saveLoginModel(loginModel);
                                        startActivity(intent);
                                    }
                                } else {
                                    // Clearing login stops onShowContent from starting another
                                    // automatic login on this instance after the failure.
                                    login = false;
                                    showNoticeDialog(_mContext.getString(R.string.app_name),
                                            _mContext.getString(R.string.validate_auth_fail));
                                }
                            }
                        }
                    }
                }
            });
            Start(t);
        }
        // Returns true as soon as the work is handed off; the outcome is reported later through
        // dialogs, the activity result or the next activity.
        return true;
    }

    /**
     *
     * @return AccountLogin boolean
     */
    public boolean AccountLogin(String userId, String nodeIP) {
        // default is login success
        boolean isSuccess = true;
        // Any exception in this body, including one from a missing saved entry, ends in the catch
        // below and makes the method return false.
        try {
            _accountMgmtModel accountMgmtModel = cf.getAccountMgmtModel();
            _loginModel currentLoginModel = cf.getLoginModel();
            // Without a current login there is no session to store, so switching fails at once.
            if (currentLoginModel == null) {
                return false;
            }
            String currentUserId = currentLoginModel.getUserId();
            String currentNodeIP = currentLoginModel.getNodeIP();
            // Before switching, the current session's login model and configuration values are
            // written back to the account management model, but only when that account already has
            // both a login entry and a configure file entry.
            _loginModel dataLoginModel = accountMgmtModel.getLoginModel(currentUserId, currentNodeIP, _mContext);
            if (dataLoginModel != null) {
                if (accountMgmtModel.getConfigureFileModel(currentUserId, currentNodeIP, _mContext) != null) {
                    accountMgmtModel.setLoginModel(currentUserId, currentNodeIP, currentLoginModel, _mContext);
                    accountMgmtModel
                            .setConfigureFileModel(currentUserId, currentNodeIP, cf.getConfigValue(), _mContext);
                }
            }
            _loginModel loginModel = accountMgmtModel.getLoginModel(userId, nodeIP, _mContext);
            String auth = "";
            _adModel adModel = null;
            _linkModel linkModel = null;
            // The account source is compared case-insensitively; "ad" and "local" accounts are
            // re-authenticated with their stored credentials.
            if (loginModel.getAccountSource().toLowerCase(Locale.ENGLISH).equals("ad") ||
                    loginModel.getAccountSource().toLowerCase(Locale.ENGLISH).equals("local")) {
                adModel = accountMgmtModel.getAdModel(userId, nodeIP, _mContext);
                linkModel = accountMgmtModel.getLinkModel(userId, nodeIP, _mContext);
                // When the stored password decrypts, the plaintext replaces it, so the EncryptAES
                // call below encrypts it from plaintext.
                String plaintextPWD = CommonFunction.DecryptAES(adModel.getPWD());
                if (plaintextPWD != null) {
                    adModel.setPWD(CommonFunction.DecryptAES(adModel.getPWD()));
                }
                try {
                    // Each of PWD, DomainName and UserName is encrypted with EncryptAES before
                    // being put in the request body.
                    JSONObject json = new JSONObject();
                    json.put("PWD", CommonFunction.EncryptAES(adModel.getPWD()));
                    json.put("DomainName", CommonFunction.EncryptAES(adModel.getDomainName()));
                    json.put("UserName", CommonFunction.EncryptAES(adModel.getUserName()));
                    auth = "ads/?userId=" + Uri.encode(userId);
                    // The request goes to the target account's own saved link address, not to the
                    // address of the current session.
                    isSuccess = GetHttpCode(linkModel.getLinkAddress(), auth, json);
                } catch (JSONException e) {
                    CommonFunction.putWarnLog(e);
                }
            } else {
                // For any other account source no request is made; these two files are deleted and
                // isSuccess keeps its default of true.
                deleteFile("node.txt");
                deleteFile("AdAccount0.txt");
            }
            // Only on success are the target's models saved as the current ones, the API URL
            // switched to its link address, and its configure file and login model saved.
            if (isSuccess) {
                if (loginModel.getAccountSource().toLowerCase(Locale.ENGLISH).equals("ad") ||
                        loginModel.getAccountSource().toLowerCase(Locale.ENGLISH).equals("local")) {
                    saveAdModel(adModel);
                    saveLinkModel(linkModel);
                    if (cf != null) {
                        if (linkModel != null) {
                            cf.setApiUrl(linkModel.getLinkAddress());
                        }
                    }
                }
                saveConfigureFile(accountMgmtModel.getConfigureFileModel(userId, nodeIP, _mContext));
                saveLoginModel(loginModel);
            }
        } catch (Exception ex) {
            isSuccess = false;
        }
        return isSuccess;
    }

    /**
     *
     * @see _selectContentMenu#resumeActionAfterAlert()
     */
    @Override
    public void resumeActionAfterAlert() {
    }

    /**
     *
     * @see _selectContentMenu#getLinkAddress()
     */
    @Override
    public String getLinkAddress() {
        // Reads the current link text only to pick the API path segment. An empty link splits into
        // one empty part, so the index error is caught and NimbusApiUrl keeps its value,
        // "/NIMBUSWatch/api/" by default.
        String url = edt_login_link.getText().toString();
        String splitUrl[] = url.split("/");
        if (splitUrl.length <= 5) {
            try {
                NimbusApiUrl = "/" + splitUrl[3] + "/api/";
            } catch (Exception e) {
                CommonFunction.putWarnLog(e);
            }
        }
        String port = edt_login_port.getText().toString();
        if (sp_login_protocol.getSelectedItem().toString()
                .equals(_mContext.getString(R.string.field__spinner_websitemgmt_protocol_http)) && port.equals("80")) {
            return sp_login_protocol.getSelectedItem().toString() +
                    edt_login_server.getText().toString()
                    + NimbusApiUrl;
        } else if (sp_login_protocol.getSelectedItem().toString()
                .equals(_mContext.getString(R.string.field__spinner_websitemgmt_protocol_https)) &&
                port.equals("443")) {
            return sp_login_protocol.getSelectedItem().toString() +
                    edt_login_server.getText().toString()
                    + NimbusApiUrl;
        } else {
            return sp_login_protocol.getSelectedItem().toString() +
                    edt_login_server.getText().toString()
                    + ":" + edt_login_port.getText().toString() + NimbusApiUrl;
        }
    }

    /**
     * Builds the link address from a saved link model.
     */
    public String getLinkAddress(_linkModel linkModel) {
        // A null link address is read as empty, which splits into one part and leaves NimbusApiUrl
        // unchanged.
        String url = linkModel.getLinkAddress() == null ? "" : linkModel.getLinkAddress();
        String splitUrl[] = url.split("/");
        // This overload accepts four or more parts, unlike the form version, which only reads the
        // path segment when there are at most five.
        if (splitUrl.length >= 4) {
            try {
                NimbusApiUrl = "/" + splitUrl[3] + "/api/";
            } catch (Exception e) {
                CommonFunction.putWarnLog(e);
            }
        }
        // The int port is turned into text to compare with "80" and "443", the same default-port
        // rule as the form version.
        String port = linkModel.getPort() + "";
        if (linkModel.getProtocol()
                .equals(_mContext.getString(R.string.field__spinner_websitemgmt_protocol_http)) && port.equals("80")) {
            return linkModel.getProtocol() +
                    linkModel.getServer()
                    + NimbusApiUrl;
        } else if (linkModel.getProtocol()
                .equals(_mContext.getString(R.string.field__spinner_websitemgmt_protocol_https)) &&
                port.equals("443")) {
            return linkModel.getProtocol() +
                    linkModel.getServer()
                    + NimbusApiUrl;
        } else {
            return linkModel.getProtocol() +
                    linkModel.getServer()
                    + ":" + linkModel.getPort() + NimbusApiUrl;
        }
    }

}
