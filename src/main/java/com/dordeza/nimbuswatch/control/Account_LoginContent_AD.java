/*
 * Drives a screen for entering, testing and signing in with a server link plus domain, account and
 * password, and for switching to, revoking or deleting stored accounts. Each resume rebuilds the
 * form in onShowContent from intent extras, saved AD data and a link JSON string. The protocol,
 * server and port listeners are detached while the fields load and attached again afterwards, and
 * from then on they keep the link text current. Testing and saving follow the same path:
 * RequirementValidation runs on the UI thread, then a worker thread calls test() to probe the
 * Versions API and set version and serverVersion, and GetHttpCode posts the credentials to the
 * versioned link. The shared fields version, serverVersion and NimbusApiUrl are rewritten by
 * test() and by both getLinkAddress overloads, so the link text is parsed before these are read.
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
import android.view.Menu;
import android.view.MenuItem;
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
import com.dordeza.nimbuswatch.menu._createEventMenu;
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
 * Activity on the base menu class whose layout is set in onCreate and whose form is reloaded by
 * onShowContent on every onResume; the running and login flags coordinate the background save
 * thread with later resumes.
 */
public class Account_LoginContent_AD extends _createEventMenu {

    /**
     * JSON text of a _linkModel taken from the linkInfo extra; it is reset to "" on each
     * onShowContent and stays "" for a new account, in which case no link model is parsed.
     */
    protected String linkInfo = "";
    EditText login_nodename, login_account, login_password, login_domain, edt_login_server, edt_login_port, edt_login_link;
    Spinner sp_login_protocol;
    Button login_test, login_other_account, login_revoke, login_delete_account;
    ArrayList<String> protocols;
    /**
     * Mode flags read from the intent extras of the same names on each onShowContent. When
     * choosing the title, blNewAccount wins over blSettingMode, then blAutoLogin or blAuthFailed.
     * The last three lock the domain, account, server and port fields.
     */
    protected boolean blNewAccount = false, blSettingMode = false, blAuthFailed = false, blAutoLogin = false;
    MenuItem cancelItem, saveItem;
    /**
     * isLoadFinish tells onCreateOptionsMenu and setLoadFinish when the login menu items may
     * reappear. running keeps onSaveEvent from starting a second worker thread while one is
     * active. needShowProcessOnCreate is set to true just before each credential post.
     */
    boolean needShowProcessOnCreate = false, isLoadFinish = false, running = false;
    /**
     * version is the API version segment appended to the link when posting, and serverVersion is
     * the version the server reports. test() stores both in "v" form with dots turned into
     * underscores, so "1.04" becomes "v1_04". NimbusApiUrl is the path between host and version,
     * rewritten from the fourth part of the link text by test() and getLinkAddress.
     */
    String version = "v1", serverVersion = "v1", NimbusApiUrl = "/NIMBUSWatch/api/";

    /**
     * Built anew in each onShowContent. The same instances are removed before the fields are
     * filled and added back afterwards, so filling the fields from code does not rebuild the link
     * text.
     */
    AdapterView.OnItemSelectedListener protocolSelectedListener;
    TextWatcher serverTextWatcher, portTextWatcher;
    @Override
    protected void onCreate() {
        // The http entry is added before https, so spinner positions 0 and 1 match this list and
        // protocols.indexOf maps a stored protocol string back to a spinner position.
        setContentView(R.layout.content_ad_login);

        protocols = new ArrayList<String>();
        protocols.add(_mContext.getString(R.string.field__spinner_websitemgmt_protocol_http));
        protocols.add(_mContext.getString(R.string.field__spinner_websitemgmt_protocol_https));

        onShowDirection();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        // Replacing the stored intent makes the following onResume, which calls onShowContent,
        // read the new extras instead of those that first started the activity.
        super.onNewIntent(intent);
        setIntent(intent);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Any progress indicator left from a previous visit is hidden, then the whole form, its
        // listeners and its buttons are rebuilt from the current intent.
        hideProcess();
        onShowContent();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {

        } else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {

        }
    }

    public void onShowDirection() {
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {

        } else if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {

        }
    }


    /**
     * Rebuilds the form on each resume. It reads the mode flags, then finds and labels the views
     * and builds the listeners. It fills the fields from saved AD data, the linkInfo extra and any
     * restored extras, then wires the buttons and may start auto-login through onSaveEvent.
     */
    @Override
    public void onShowContent() {
        // Missing extras default to false, so an intent with no flags leaves the title empty and
        // all fields editable.
        blNewAccount = getIntent().getBooleanExtra("blNewAccount", false);
        blSettingMode = getIntent().getBooleanExtra("blSettingMode", false);
        blAuthFailed = getIntent().getBooleanExtra("blAuthFailed", false);
        blAutoLogin = getIntent().getBooleanExtra("blAutoLogin", false);
        String title = "";
        if (blNewAccount) {
            title = _mContext.getString(R.string.menu_title_create_ad);
        } else if (blSettingMode) {
            title = _mContext.getString(R.string.menu_title_edit_ad);
        } else if (blAutoLogin || blAuthFailed) {
            title = _mContext.getString(R.string.menu_title_login_with_ad);
        }
        getSupportActionBar().setTitle(title);
        // Each row is an included layout whose inner views share ids such as edt_value, txt_field
        // and sp_time, so the outer row id is looked up first and the inner view is found inside
        // it.
        login_nodename = (EditText)findViewById(R.id.ad_login_nodename).findViewById(R.id.edt_value);
        login_domain = (EditText)findViewById(R.id.login_domain).findViewById(R.id.edt_value);
        login_account = (EditText)findViewById(R.id.login_account).findViewById(R.id.edt_value);
        login_password = (EditText)findViewById(R.id.login_password).findViewById(R.id.edt_value);
        sp_login_protocol = (Spinner)findViewById(R.id.ad_login_protocol).findViewById(R.id.sp_time);
        edt_login_server = (EditText)findViewById(R.id.ad_login_server).findViewById(R.id.edt_value);
        edt_login_port = (EditText)findViewById(R.id.ad_login_port).findViewById(R.id.edt_value);
        edt_login_link = (EditText)findViewById(R.id.ad_login_link).findViewById(R.id.edt_value);

        login_test = (Button)findViewById(R.id.login_test);
        login_revoke = (Button)findViewById(R.id.login_revoke);
        login_other_account = (Button)findViewById(R.id.login_other_account);
        login_delete_account = (Button)findViewById(R.id.login_delete_account);
        // The server is capped at 50 characters and the port at 5. Even a five-character port
        // therefore stays well inside int range when Integer.parseInt reads it later.
        edt_login_server.setFilters(new InputFilter[]{
                new InputFilter.LengthFilter(50)
        });
        edt_login_port.setFilters(new InputFilter[]{
                new InputFilter.LengthFilter(5)
        });
        ((TextView) findViewById(R.id.ad_login_node_info).findViewById(R.id.txt_title)).setText(_mContext.getString(R.string.field_title_node_info));
        ((TextView) findViewById(R.id.ad_login_account_info).findViewById(R.id.txt_title)).setText(_mContext.getString(R.string.field_title_account_info));

        ((TextView) findViewById(R.id.ad_login_nodename).findViewById(R.id.txt_field)).setText(_mContext.getString(R.string.field_nodename));
        login_nodename.setHint(R.string.hint_nodename);
        edt_login_server.setHint(R.string.hint_servername);
        edt_login_port.setInputType(InputType.TYPE_CLASS_NUMBER);

        ((TextView) findViewById(R.id.login_account).findViewById(R.id.txt_field)).setText(_mContext.getString(R.string.field_account));
        login_account.setHint(R.string.field_account);
        ((TextView) findViewById(R.id.login_password).findViewById(R.id.txt_field)).setText(_mContext.getString(R.string.field_paw));
        login_password.setHint(R.string.field_paw);
        // Both the transformation method and the password input type are set, so the text stays
        // masked and the keyboard offers no suggestions for it.
        login_password.setTransformationMethod(PasswordTransformationMethod.getInstance());
        login_password.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD | InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);

        ((TextView) findViewById(R.id.login_domain).findViewById(R.id.txt_field)).setText(_mContext.getString(R.string.field_domain));
        login_domain.setHint(R.string.field_domain);

        ((TextView) findViewById(R.id.ad_login_protocol).findViewById(R.id.txt_field)).setText(R.string.field_title_settinglink_protocol);
        ((TextView) findViewById(R.id.ad_login_port).findViewById(R.id.txt_field)).setText(R.string.field_title_settinglink_port);
        ((TextView) findViewById(R.id.ad_login_server).findViewById(R.id.txt_field)).setText(R.string.field_title_settinglink_server);
        ((TextView) findViewById(R.id.ad_login_link).findViewById(R.id.txt_field)).setText(R.string.field_title_settinglink_link);

        // A new adapter is built from the fixed protocols list on every resume; a stored protocol
        // is selected further down.
        sp_login_protocol.setAdapter(new ArrayAdapter<String>(this, R.layout.spinnerlayout, protocols));
        //Remove the listeners so they are not fired while the data is loaded.
        sp_login_protocol.setOnItemSelectedListener(null);
        edt_login_server.removeTextChangedListener(serverTextWatcher);
        edt_login_port.removeTextChangedListener(portTextWatcher);
        //Hide link address view.
        findViewById(R.id.ad_login_link).setVisibility(View.GONE);
        //Make link address view show/hide action.
        findViewById(R.id.ad_login_node_info).setOnClickListener(new View.OnClickListener() {
            int touchCounter = 0;

            @Override
            public void onClick(View v) {
                touchCounter++;
                if (touchCounter > 7) {
                    if (findViewById(R.id.ad_login_link).getVisibility() == View.VISIBLE) {
                        findViewById(R.id.ad_login_link).setVisibility(View.GONE);
                    } else {
                        findViewById(R.id.ad_login_link).setVisibility(View.VISIBLE);
                    }
                }
            }
        });
        // Every change in the server field rebuilds the link text from protocol, server and port
        // through getLinkAddress(). The port watcher below does the same, so the link row follows
        // both fields.
        serverTextWatcher = new TextWatcher() {
            boolean blFirstTimeLoad = true;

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
            boolean blFirstTimeLoad = true;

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
        protocolSelectedListener = new AdapterView.OnItemSelectedListener() {
            // This flag is set when the listener is built, so only the first selection callback
            // after each resume skips rebuilding the link. On that first call the port default is
            // applied only when the port field is empty.
            boolean blFirstTimeLoad = true;

            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

                if (blFirstTimeLoad && !edt_login_port.getText().toString().equals("")) {
                    // Keep the loaded port.
                } else if (sp_login_protocol.getSelectedItem().toString().equals("http://")) {
                    edt_login_port.setText("80");
                } else if (sp_login_protocol.getSelectedItem().toString().equals("https://")) {
                    edt_login_port.setText("443");
                }
                // The first callback only clears the flag; each later selection rebuilds the link
                // so that the protocol change shows in it.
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

        // Both login modes offer switching to another stored account; the next block also shows
        // the switch button in setting mode.
        if (blAuthFailed || blAutoLogin) {
            login_other_account.setVisibility(View.VISIBLE);
        }
        // Existing-account modes lock the account, domain, server and port fields for both editing
        // and focus, while node name and password stay editable. These modes show the revoke,
        // switch and delete buttons. Other modes hide revoke and delete and leave the switch
        // button as the layout sets it.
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
            login_other_account.setVisibility(View.VISIBLE);
            login_delete_account.setVisibility(View.VISIBLE);
        } else {
            login_revoke.setVisibility(View.GONE);
            login_delete_account.setVisibility(View.GONE);
        }
        if (blAuthFailed) {
            // The notice is shown before the fields are filled; the rest of the form still loads
            // after it.
            showNoticeDialog(_mContext.getString(R.string.app_name), _mContext.getString(R.string.validate_auth_fail));
        }
        String savedAdJson = "";
        _adModel adModel = null;
        // Saved AD data is read only for an existing account that has a current AD model. For a
        // new account savedAdJson stays "" and the fields stay empty.
        if (!blNewAccount && getAdModel() != null) {
            savedAdJson = read("AdAccount", 0);
        }

        linkInfo = "";
        if (!blNewAccount) {
            // Every non-new account is expected to arrive with extras that hold a linkInfo JSON
            // string.
            linkInfo = getIntent().getExtras().getString("linkInfo");
        }

        if (!savedAdJson.equals("")) {
            // Account and domain pass through clsCleanString.cleanString, but the password is set
            // exactly as stored, so PWD reaches the password field in whatever form the saved JSON
            // holds it.
            adModel = gson.fromJson(savedAdJson, _adModel.class);
            login_account.setText(clsCleanString.cleanString(adModel.getUserName()));
            login_password.setText(adModel.getPWD());
            login_domain.setText(clsCleanString.cleanString(adModel.getDomainName()));
        }
        _linkModel linkModel = null;
        if (!linkInfo.equals("")) {
            linkModel = gson.fromJson(linkInfo, _linkModel.class);
            if (linkModel != null) {
                // A model whose link field is set has that value moved into server and link
                // cleared, so the form and any later save use server only.
                if (linkModel.getLink() != null) {
                    linkModel.setServer(linkModel.getLink());
                    linkModel.setLink(null);
                }
                // An empty or null node name leaves the node name field blank; the fallback to the
                // server name is applied only inside the model.
                if (linkModel.getNodeName() != null && !linkModel.getNodeName().equals("")) {
                    login_nodename.setText(linkModel.getNodeName());
                } else {
                    linkModel.setNodeName(linkModel.getServer());
                }
                // The stored protocol text is turned into a spinner position through the order of
                // the protocols list.
                sp_login_protocol.setSelection(protocols.indexOf(linkModel.getProtocol()));
                edt_login_server.setText(linkModel.getServer());
                // Concatenating with "" turns the int port into text, so 8443 becomes "8443".
                edt_login_port.setText("" + linkModel.getPort());
                // This overload also parses the model's stored link address, so NimbusApiUrl comes
                // from the saved link before the field is filled.
                edt_login_link.setText(getLinkAddress(linkModel));
            }
            // A stored version replaces the default "v1" and becomes the segment appended to the
            // link when testing or posting.
            if (linkModel.getVersion() != null) {
                version = linkModel.getVersion();
            }
        }

        // Values under the keys that onSaveInstanceState writes override the loaded ones when a
        // node name is among the extras. Port and link are not among these keys, so they keep what
        // was loaded.
        Bundle extras = getIntent().getExtras();
        if (extras != null && extras.getString("login_nodename") != null) {
            login_nodename.setText(extras.getString("login_nodename"));
            login_account.setText(extras.getString("login_account"));
            login_password.setText(extras.getString("login_password"));
            login_domain.setText(extras.getString("login_domain"));
            edt_login_server.setText(extras.getString("edt_login_server"));

            sp_login_protocol.setSelection(extras.getInt("sp_login_protocol"));
        }
        // The listeners go back only after every field is filled, so the setText and setSelection
        // calls above do not trigger a link rebuild through the text watchers.
        sp_login_protocol.setOnItemSelectedListener(protocolSelectedListener);
        edt_login_server.addTextChangedListener(serverTextWatcher);
        edt_login_port.addTextChangedListener(portTextWatcher);
        // The loaded model, which may be null, is captured in a final local so the test thread can
        // reuse and update it.
        final _linkModel finalLinkModel = linkModel;

        //Test for authentication.
        login_test.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Validation runs on the UI thread, where it sets field errors; only a fully valid
                // form hands a worker thread to Start.
                if (RequirementValidation()) {
                    Start(new Thread(new Runnable() {

                        @Override
                        public void run() {
                            //Check the network connection first.
                            if (!cf.checkNetworkConnected()) {
                                showErrorDialog(_mContext.getString(R.string.alert_title_error),
                                        _mContext.getString(R.string.state_code_wirless_active_error), 907);
                            } else if (!test()) {
                                showNoticeDialog(_mContext.getString(R.string.app_name), _mContext.getString(R.string.validate_test_fail));
                            } else if (cf.CompareVervion("1.04", serverVersion.replace("v", "").replace("_", ".")) == ICommonValues.ResultVersionStatus.OLD_VERSION) {
                                //Server too old: nothing more to test.
                            } else {
                                String linkAddress = edt_login_link.getText().toString() + version + "/";
                                // The loaded model, or a new one when none was loaded, is updated
                                // from the current fields; this click handler does not save it.
                                _linkModel linkModel = finalLinkModel;
                                if (linkModel == null) {
                                    linkModel = new _linkModel();
                                }
                                linkModel.setNodeName(login_nodename.getText().toString());
                                linkModel.setProtocol(sp_login_protocol.getSelectedItem().toString());
                                linkModel.setServer(edt_login_server.getText().toString());
                                linkModel.setPort(Integer.parseInt(edt_login_port.getText().toString()));
                                linkModel.setVersion(version);
                                linkModel.setServerVersion(serverVersion);
                                linkModel.setLinkAddress(getLinkAddress(linkModel));
                                String userId = login_account.getText().toString();

                                // Domain, account and password are serialized with gson and sent
                                // as a JSONObject; the password is sent as it appears in the
                                // field.
                                _adModel adModel = new _adModel();
                                adModel.setDomainName(login_domain.getText().toString());
                                adModel.setUserName(userId);
                                adModel.setPWD(login_password.getText().toString());
                                String obj = gson.toJson(adModel);
                                boolean authenticated = false;

                                needShowProcessOnCreate = true;
                                try {
                                    // Posts the AD fields as JSON to "ads/?userId=<account>" under
                                    // that base. A JSON error leaves authenticated false, which is reported as
                                    // an authentication failure.
                                    authenticated = GetHttpCode(linkAddress, "ads/?userId=" + Uri.encode(userId), new JSONObject(obj));
                                } catch (JSONException e) {
                                    CommonFunction.putWarnLog(e);
                                }
                                if (authenticated) {
                                    // Success is reported on the UI thread through the handler,
                                    // which also hides the progress shown by test(). A failed test
                                    // or a failed authentication goes to a notice dialog instead.
                                    _mHandler.post(new Runnable() {
                                        @Override
                                        public void run() {
                                            Toast.makeText(_mContext, _mContext.getString(R.string.validate_test_success), Toast.LENGTH_SHORT).show();
                                            hideProcess();
                                        }
                                    });
                                } else {
                                    showNoticeDialog(_mContext.getString(R.string.app_name), _mContext.getString(R.string.validate_auth_fail));
                                }
                            }
                        }
                    }));
                }
            }
        });

        //Show the account list.
        login_other_account.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The account list checks the network first, because choosing an entry calls
                // AccountLogin, which posts through GetHttpCode.
                if (!cf.checkNetworkConnected()) {
                    showErrorDialog(_mContext.getString(R.string.alert_title_error), _mContext.getString(R.string.state_code_wirless_active_error), 907);
                } else {
                    final Dialog dialog = new Dialog(_mContext);
                    dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                    dialog.setContentView(R.layout.view_dialog_listview);
                    View.OnClickListener cancelButtonOnClickListener = new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                        }
                    };
                    dialog.findViewById(R.id.btn_dialog_cancel).setOnClickListener(cancelButtonOnClickListener);

                    // Each stored login is paired by index i with its user id and node IP. The
                    // entry that matches the current login's user id and node IP is skipped, so
                    // only other accounts are listed.
                    final _accountMgmtModel model = getAccountMgmtModel();
                    _loginModel[] loginModels = model.getLoginModels(_mContext);
                    ArrayList<_fieldValueModel> items = new ArrayList<_fieldValueModel>();
                    _fieldValueModel fieldValue = new _fieldValueModel();
                    for (int i = 0; i < loginModels.length; i++) {
                        _loginModel loginModel = loginModels[i];
                        Map.Entry<String, String> loginKeyPair = model.getLoginAccountKeyPair(i, _mContext);
                        String userId = loginKeyPair.getKey();
                        String userIp = loginKeyPair.getValue();
                        if (userId.equals(getLoginModel().getUserId()) && userIp.equals(getLoginModel().getNodeIP())) {
                            continue;
                        }

                        _linkModel linkModel = model.getLinkModel(userId, userIp, _mContext);
                        String nodeName = linkModel.getNodeName();
                        fieldValue = new _fieldValueModel();
                        fieldValue.setImageResourceId(R.drawable.context_owner);
                        fieldValue.setField(loginModel.getUserId());
                        fieldValue.setValue(nodeName);
                        fieldValue.setMoreDetail(false);
                        // User id and node IP are joined with a newline into the row ID. The click
                        // handler splits on that newline and takes parts 0 and 1, so neither value
                        // may contain a newline itself.
                        fieldValue.setID(loginKeyPair.getKey() + "\n" + loginKeyPair.getValue());
                        items.add(fieldValue);
                    }
                    // The add-new row is appended last and has no ID; the click handler recognises
                    // it by its position, count minus one, not by its content.
                    fieldValue = new _fieldValueModel();
                    fieldValue.setImageResourceId(R.drawable.ic_btn_newlist);
                    fieldValue.setField(_mContext.getString(R.string.action_addnew_account));
                    fieldValue.setMoreDetail(false);
                    items.add(fieldValue);

                    _fieldValueAdapter fieldValueAdapter = new _fieldValueAdapter(_mContext,
                            R.layout.listview_row_fieldvalue, items);

                    ((TextView) dialog.findViewById(R.id.txt_dialog_title)).setText(_mContext.getString(R.string.btn_switch_account));
                    ((ListView) dialog.findViewById(R.id.lv_dialog_listview)).setAdapter(fieldValueAdapter);
                    ((ListView) dialog.findViewById(R.id.lv_dialog_listview)).setDividerHeight(0);
                    ((ListView) dialog.findViewById(R.id.lv_dialog_listview)).setDivider(null);
                    ((ListView) dialog.findViewById(R.id.lv_dialog_listview)).setSelection(0);
                    dialog.show();

                    ((ListView) dialog.findViewById(R.id.lv_dialog_listview)).setOnItemClickListener(new AdapterView.OnItemClickListener() {

                        @Override
                        public void onItemClick(final AdapterView<?> parent, View view, final int position, long id) {
                            // The dialog closes before either branch runs. The add-new row opens
                            // Account_LoginContent in new-account mode, and any other row signs in
                            // to the chosen account on a worker thread.
                            dialog.dismiss();
                            if ((position == parent.getAdapter().getCount() - 1)) {
                                Intent intent = new Intent(_mContext, Account_LoginContent.class);
                                intent.putExtra("blNewAccount", true);
                                startActivity(intent);
                            } else {
                                showProcess(_mContext.getString(R.string.title_footer_message_auth_wait));
                                final Runnable action = new Runnable() {
                                    public void run() {
                                        boolean blAccountLogin = false;
                                        _fieldValueModel fieldValueModel = (_fieldValueModel) parent.getAdapter().getItem(position);
                                        // The ID packed when the list was built is split back into
                                        // the account id and its node IP.
                                        String accountId = fieldValueModel.getID().split("\n")[0];
                                        String accountIp = fieldValueModel.getID().split("\n")[1];
                                        // AccountLogin runs off the UI thread because it calls
                                        // GetHttpCode. On success the form is refilled on the UI
                                        // thread from the models it has just saved, and
                                        // onSaveEvent then validates and logs in again through the
                                        // normal save path.
                                        blAccountLogin = AccountLogin(accountId, accountIp);
                                        if (blAccountLogin) {
                                            _mHandler.post(new Runnable() {
                                                @Override
                                                public void run() {
                                                    _adModel adModel = getAdModel();
                                                    _linkModel linkModel = getLinkModel();
                                                    login_account.setText(clsCleanString.cleanString(adModel.getUserName()));
                                                    login_password.setText(adModel.getPWD());
                                                    login_domain.setText(clsCleanString.cleanString(adModel.getDomainName()));

                                                    login_nodename.setText(clsCleanString.cleanString(linkModel.getNodeName()));
                                                    sp_login_protocol.setSelection(protocols.indexOf(linkModel.getProtocol()));
                                                    edt_login_server.setText(clsCleanString.cleanString(linkModel.getServer()));
                                                    edt_login_port.setText(clsCleanString.cleanString(linkModel.getPort() + ""));
                                                    edt_login_link.setText(clsCleanString.cleanString(getLinkAddress(linkModel)));

                                                    onSaveEvent();
                                                }
                                            });
                                        } else {
                                            // A failed switch hides the progress indicator before
                                            // it shows the failure notice.
                                            _mHandler.post(new Runnable() {

                                                @Override
                                                public void run() {
                                                    hideProcess();
                                                    showNoticeDialog(_mContext.getString(R.string.app_name), _mContext.getString(R.string.validate_auth_fail));
                                                }
                                            });
                                        }
                                    }

                                };
                                Start(new Thread(action));
                            }
                        }
                    });
                }
            }
        });

        //Show the confirm dialog of revoking the authentication.
        login_revoke.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The confirmation result comes back through showSimpleDialogResult, keyed by the
                // title id R.string.btn_revoke.
                showSimpleDialog(R.string.btn_revoke, R.string.alert_confirm_logout);
            }
        });

        //Show confirmation dialog of deleting the data.
        login_delete_account.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The extra true argument is passed only for deletion; the result arrives in
                // showSimpleDialogResult under R.string.btn_delete_account.
                showSimpleDialog(R.string.btn_delete_account, R.string.alert_confirm_delete_account, true);
            }
        });
        // Auto-login fires only when saved AD data was loaded, the intent asks for auto-login, and
        // no earlier attempt in this instance has set login to false. Otherwise an empty link
        // field gets a default link built from the current protocol, server and port.
        if (!savedAdJson.equals("") && login && blAutoLogin) {
            onSaveEvent();
        } else {
            //Show the default address link.
            if (edt_login_link.getText().toString().equals("")) {
                edt_login_link.setText(getLinkAddress());
            }
        }
    }

    /**
     * Checks domain, password, account, server, port and link in that order. It sets an error on
     * every failing field and clears the error on every passing one, and focus goes to the first
     * failing field in that order. For example, an empty password and an empty port both get
     * errors, but focus goes to the password. Returns true only when all six checks pass.
     */
    @Override
    protected boolean RequirementValidation() {
        boolean validation = true;
        EditText focusView = null;
        String errorMessage;

        if (login_domain.getText().toString().equals("")) {
            errorMessage = _mContext.getString(R.string.field_domain) + _mContext.getString(R.string.validate_notnull_notempty);
            login_domain.setError(errorMessage);
            validation = false;
            focusView = login_domain;
        } else {
            login_domain.setError(null);
        }
        if (login_password.getText().toString().equals("")) {
            errorMessage = _mContext.getString(R.string.field_paw) + _mContext.getString(R.string.validate_notnull_notempty);
            login_password.setError(errorMessage);
            validation = false;
            if (focusView == null)
                focusView = login_password;
        } else {
            login_password.setError(null);
        }

        if (login_account.getText().toString().equals("")) {
            errorMessage = _mContext.getString(R.string.field_account) + _mContext.getString(R.string.validate_notnull_notempty);
            login_account.setError(errorMessage);
            validation = false;
            if (focusView == null)
                focusView = login_account;
        } else {
            login_account.setError(null);
        }

        //do ad data validate
        if (edt_login_server.getText().toString().equals("")) {
            errorMessage = _mContext.getString(R.string.field_title_settinglink_server) + _mContext.getString(R.string.validate_notnull_notempty);
            edt_login_server.setError(errorMessage);
            validation = false;
            if (focusView == null)
                focusView = edt_login_server;
        } else if (edt_login_server.getText().toString().toLowerCase(Locale.ENGLISH).contains("http://")) {
            errorMessage = _mContext.getString(R.string.field_title_settinglink_server) + _mContext.getString(R.string.validate_wrong_format_http);
            edt_login_server.setError(errorMessage);
            validation = false;
            if (focusView == null)
                focusView = edt_login_server;
        } else if (edt_login_server.getText().toString().toLowerCase(Locale.ENGLISH).contains("https://")) {
            errorMessage = _mContext.getString(R.string.field_title_settinglink_server) + _mContext.getString(R.string.validate_wrong_format_https);
            edt_login_server.setError(errorMessage);
            validation = false;
            if (focusView == null)
                focusView = edt_login_server;
        } else {
            edt_login_server.setError(null);
        }

        if (edt_login_port.getText().toString().equals("")) {
            errorMessage = _mContext.getString(R.string.field_title_settinglink_port) + _mContext.getString(R.string.validate_notnull_notempty);
            edt_login_port.setError(errorMessage);
            validation = false;
            if (focusView == null)
                focusView = edt_login_port;
        } else if (edt_login_port.getText().toString().equals("0")) {
            errorMessage = _mContext.getString(R.string.field_title_settinglink_port) + _mContext.getString(R.string.validate_notzero);
            edt_login_port.setError(errorMessage);
            validation = false;
            if (focusView == null)
                focusView = edt_login_port;
        } else {
            edt_login_port.setError(null);
        }

        // The link text is checked too, because test() and the credential posts build their
        // addresses from it.
        if (edt_login_link.getText().toString().equals("")) {
            errorMessage = _mContext.getString(R.string.field_title_settinglink_link) + _mContext.getString(R.string.validate_notnull_notempty);
            edt_login_link.setError(errorMessage);
            validation = false;
            if (focusView == null)
                focusView = edt_login_link;
        } else {
            edt_login_link.setError(null);
        }
        // Focus moves to the first failing field, which puts its error in view.
        if (focusView != null) {
            focusView.requestFocusFromTouch();
        }
        return validation;
    }

    /**
     * Receives the title id of the confirmed simple dialog. Deletion passes "02" to AccountAccess
     * and revoke passes "01". When the callback reports success, either case reopens
     * Account_LoginContent and finishes this screen, and deletion also shows a toast. A false
     * result does nothing here.
     */
    @Override
    protected void showSimpleDialogResult(int titleId) {

        switch (titleId) {
            case R.string.btn_delete_account:
                showProcess(_mContext.getString(R.string.title_footer_message_deletedata));
                AccountAccess("02", new _dialogCommonFunction.OnRevokeCallback() {
                    @Override
                    public void OnRevokeCallbackListener(Boolean blDeleteAccountSuccessful) {
                        if (blDeleteAccountSuccessful) {
                            Toast.makeText(_mContext, R.string.alert_data_deleted, Toast.LENGTH_SHORT).show();
                            Intent intent = new Intent(_mContext, Account_LoginContent.class);
                            startActivity(intent);
                            finish();
                        }
                    }
                });
                break;
            case R.string.btn_revoke:
                showProcess(_mContext.getString(R.string.action_logout_wait));
                AccountAccess("01", new _dialogCommonFunction.OnRevokeCallback() {
                    @Override
                    public void OnRevokeCallbackListener(Boolean blDeleteAccountSuccessful) {
                        if (blDeleteAccountSuccessful) {
                            Intent intent = new Intent(_mContext, Account_LoginContent.class);
                            startActivity(intent);
                            finish();
                        }
                    }
                });
                break;
            default:
                break;
        }
    }

    //Test the linkAddress by calling the Versions API.
    private boolean test() {
        showProcess(_mContext.getString(R.string.title_footer_message_testconnection));
        boolean bflag = false;
        String[] tempLinkModelString = edt_login_link.getText().toString().split("/");
        if (tempLinkModelString.length <= 5) {
            try {
                NimbusApiUrl = "/" + tempLinkModelString[3] + "/api/";
            } catch (Exception ex) {
                CommonFunction.putWarnLog(ex);
            }
        }
        String linkAddress = tempLinkModelString[0] + "/" + tempLinkModelString[1] + "/" + tempLinkModelString[2] + NimbusApiUrl + "Versions";

        try {
            JSONObject jObject = onCallAPIProcess(ICommonFunction.httpType.Get, linkAddress, "", null, false);
            // A response without an Error key counts as reachable, and the first entry of its
            // Result array carries the server's Version.
            if (jObject != null && !jObject.has("Error")) {
                //Get the version in the testing.
                JSONObject jResultObject = jObject.getJSONArray("Result").getJSONObject(0);
                serverVersion = jResultObject.getString("Version");
                // The server version picks the client API version. NEW_VERSION uses "1.14",
                // SAME_VERSION uses the server's own value and any other status uses "1".
                // OLD_VERSION shows a notice and leaves version as it was, yet the method still
                // returns true.
                ICommonValues.ResultVersionStatus status = cf.CompareVervion("1.04", serverVersion);
                switch (status) {
                    case NEW_VERSION:
                        version = "1.14";
                        break;
                    case OLD_VERSION:
                        showNoticeDialog(_mContext.getString(R.string.app_name), _mContext.getString(R.string.alert_server_tooold));
                        break;
                    case SAME_VERSION:
                        version = serverVersion;
                        break;
                    default:
                        version = "1";
                        break;
                }
                bflag = true;
            } else if (jObject != null && jObject.has("StatusCode") && jObject.getInt("StatusCode") == 500) {
                //No such API list so assign the value is 1.
                version = "1";
                serverVersion = "1";
                bflag = true;
            }
            // Both values are normalised to the "v" form the link needs: "1.14" becomes "v1_14"
            // and "1" becomes "v1". Values that already start with "v" are left alone, so repeated
            // tests do not add a second prefix.
            if (!version.startsWith("v")) version = "v" + version.replace(".", "_");
            if (!serverVersion.startsWith("v")) serverVersion = "v" + serverVersion.replace(".", "_");
        } catch (JSONException e) {
            CommonFunction.putWarnLog(e);
        }
        // Returns false when the call gives null, when it gives an Error without StatusCode 500,
        // or when reading the JSON throws; in the last case the normalisation above is skipped.
        return bflag;
    }

    /**
     * In the login modes, the save item is retitled as the login action and cancel is hidden, and
     * auto-login also hides save. Once isLoadFinish is true, save shows again, and cancel shows
     * only in the auth-failed mode. Other modes keep the items as the base menu sets them.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);
        if (blAuthFailed || blAutoLogin) {
            cancelItem = menu.findItem(R.id.action_content_cancel);
            saveItem = menu.findItem(R.id.action_content_save);
            if (saveItem != null) {
                saveItem.setTitle(R.string.action_account_login);
            }
            if (cancelItem != null) {
                cancelItem.setVisible(false);
            }
            if (blAutoLogin) {
                if (saveItem != null) {
                    saveItem.setVisible(false);
                }
            }
            if (isLoadFinish) {
                if (saveItem != null) {
                    saveItem.setVisible(true);
                }
                if (blAuthFailed) {
                    if (cancelItem != null) {
                        cancelItem.setVisible(true);
                    }
                }
            }
        }
        return true;
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // The views are assigned in onShowContent; if they are still null, the exception is only
        // logged and super still saves its own state.
        try {
            outState.putString("login_nodename", login_nodename.getText().toString());
            outState.putString("login_account", login_account.getText().toString());
            outState.putString("login_password", login_password.getText().toString());
            outState.putString("login_domain", login_domain.getText().toString());
            outState.putString("edt_login_server", edt_login_server.getText().toString());
            outState.putInt("sp_login_protocol", sp_login_protocol.getSelectedItemPosition());
        } catch (Exception e) {
            CommonFunction.putWarnLog(e);
        }
        super.onSaveInstanceState(outState);
    }

    //Process of clicking button,e.g. Login.
    private boolean login = true;

    /**
     * Validates on the UI thread and rejects a new account whose account and server pair already
     * exists. A worker thread then tests the link and posts the credentials; on success it saves
     * the login, AD, link and configuration data and opens MainActivity. The running flag blocks
     * re-entry until the thread or a failed check clears it. Each failure path sets login to
     * false, which stops the auto-login at the end of onShowContent on later resumes.
     */
    @Override
    public void onSaveEvent() {
        if (running)
            return;
        running = true;
        final _accountMgmtModel accountMgmtModel = cf.getAccountMgmtModel();
        boolean isVaildation = true;
        //check all controls data are validated
        isVaildation = RequirementValidation();

        //if all field vaildations are passed
        if (isVaildation) {
            // The server text serves as the node IP half of the key that identifies a stored
            // account.
            String userId = login_account.getText().toString();
            String userIp = edt_login_server.getText().toString();
            if (blNewAccount) {
                //A new account must not exist yet.
                isVaildation = (accountMgmtModel.getLoginModel(userId, userIp, _mContext) == null);
            }

            if (isVaildation) {
                Start(new Thread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            //isUpdateVersion
                            String tempVersion = read("isUpdateVersion" + version, 0);
                            if (tempVersion.equals("")) {
                                Map.Entry<String, String>[] keyPairs = accountMgmtModel.getLoginAccountKeyPairs(_mContext);
                                if (keyPairs != null) {
                                    for (int i = 0; i < keyPairs.length; i++) {
                                        String userId = keyPairs[i].getKey();
                                        String userIp = keyPairs[i].getValue();
                                        _adModel adModel = accountMgmtModel.getAdModel(userId, userIp, _mContext);
                                        adModel.setDomainName(adModel.getDomainName());
                                        adModel.setUserName(adModel.getUserName());
                                        adModel.setPWD(adModel.getPWD());
                                        accountMgmtModel.setAdModel(userId, userIp, adModel, _mContext);
                                    }
                                }
                                saveAccountMgmtModel();
                                save(true, "", "isUpdateVersion" + version, 0);
                            }
                            if (!cf.checkNetworkConnected()) {
                                showErrorDialog(_mContext.getString(R.string.alert_title_error), _mContext.getString(R.string.state_code_wirless_active_error), 907);
                            } else if (!test()) {
                                // login becomes false on a failed test or a failed authentication,
                                // which keeps the auto-login in onShowContent from repeating on
                                // later resumes of this instance.
                                login = false;
                                showNoticeDialog(_mContext.getString(R.string.app_name), _mContext.getString(R.string.validate_test_fail));
                            } else {
                                showProcess(_mContext.getString(R.string.action_ad_login_wait));
                                // isLoadFinish is cleared while the post runs, so a menu rebuilt
                                // now keeps the login item hidden in auto-login mode;
                                // setLoadFinish sets it again when the thread ends.
                                isLoadFinish = false;
                                String linkAddress = edt_login_link.getText().toString() + version + "/";
                                //create an LinkModel object
                                _linkModel linkModel = new _linkModel();
                                linkModel.setProtocol(sp_login_protocol.getSelectedItem().toString());
                                linkModel.setServer(edt_login_server.getText().toString());
                                linkModel.setPort(Integer.parseInt(edt_login_port.getText().toString()));
                                linkModel.setVersion(version);
                                linkModel.setServerVersion(serverVersion);
                                linkModel.setLinkAddress(edt_login_link.getText().toString() + version + "/");
                                if (!login_nodename.getText().toString().equals("")) {
                                    linkModel.setNodeName(login_nodename.getText().toString());
                                } else {
                                    linkModel.setNodeName(linkModel.getServer());
                                }
                                //create an AdModel object
                                _adModel adModel = new _adModel();
                                adModel.setDomainName(login_domain.getText().toString());
                                adModel.setUserName(userId);
                                adModel.setPWD(login_password.getText().toString());
                                //create JsonObject
                                String obj = gson.toJson(adModel);
                                boolean authenticated = false;
                                needShowProcessOnCreate = true;
                                try {
                                    authenticated = GetHttpCode(linkAddress, "ads/?userId=" + Uri.encode(adModel.getUserName()), new JSONObject(obj));
                                } catch (JSONException e) {
                                    CommonFunction.putWarnLog(e);
                                }
                                if (authenticated) {
                                    //Need to check because the PWD is encoded if it is from local saved.
                                    if (CommonFunction.DecryptAES(adModel.getPWD()) != null) {
                                        adModel.setPWD(CommonFunction.DecryptAES(adModel.getPWD()));
                                    }
                                    _loginModel loginModel = new _loginModel();
                                    loginModel.setUserName(adModel.getUserName());
                                    loginModel.setUserId(adModel.getUserName());
                                    // An empty domain marks the login as Local and any other
                                    // domain as AD; AccountLogin later re-authenticates accounts
                                    // from either source.
                                    if (adModel.getDomainName().equals("") || adModel.getDomainName().isEmpty()) {
                                        loginModel.setAccountSource("Local");
                                    } else {
                                        loginModel.setAccountSource("AD");
                                    }
                                    loginModel.setNodeIP(linkModel.getServer());
                                    // The login, AD, link and configuration data are saved and the
                                    // shared API URL is set before MainActivity is started.
                                    saveLoginModel(loginModel);
                                    saveAdModel(adModel);
                                    saveLinkModel(linkModel);
                                    saveConfigureFile(getConfigValue());
                                    //Reset ApiUrl for other sharing actions.
                                    cf.setApiUrl(linkAddress);
                                    Intent intent = new Intent(_mContext, MainActivity.class);
                                    Bundle bundle = new Bundle();
                                    intent.putExtras(bundle);
                                    startActivity(intent);
                                } else {
                                    login = false;
                                    showNoticeDialog(_mContext.getString(R.string.app_name), _mContext.getString(R.string.validate_auth_fail));
                                }
                            }
                            // Runs after success and after either failure branch, but a
                            // NumberFormatException from parsing the port skips it. running is
                            // cleared after both outcomes and after that exception.
                            setLoadFinish();
                        } catch (NumberFormatException ne) {
                            CommonFunction.putWarnLog(ne);
                        }
                        running = false;
                    }
                }));
            } else {
                // The duplicate-account path clears running itself, because no thread is started.
                running = false;
                login = false;
                showNoticeDialog(_mContext.getString(R.string.app_name), _mContext.getString(R.string.validate_account_exist));
            }
        } else {
            running = false;
        }
    }

    /**
     * Posted to the UI thread because the worker thread calls it. It repeats the isLoadFinish part
     * of onCreateOptionsMenu for menu items that already exist: save shows in both login modes and
     * cancel only when authentication failed.
     */
    private void setLoadFinish() {
        _mHandler.post(new Runnable() {
            @Override
            public void run() {
                isLoadFinish = true;
                if (blAutoLogin || blAuthFailed) {
                    if (saveItem != null) {
                        saveItem.setVisible(true);
                    }
                }
                if (blAuthFailed) {
                    if (cancelItem != null) {
                        cancelItem.setVisible(true);
                    }
                }
            }
        });
    }

    /**
     * Makes the stored account for userId and nodeIP the current one. It returns false when no
     * login is current. The current login model and configuration are written back into the
     * account store only when both already exist there. An AD or Local account is then
     * re-authenticated with encrypted fields, and the chosen account's models are saved. Any
     * exception, such as no stored login for the pair, ends in false.
     */
    public boolean AccountLogin(String userId, String nodeIP) {
        try {
            _accountMgmtModel accountMgmtModel = cf.getAccountMgmtModel();
            _loginModel curModel = cf.getLoginModel();
            if (curModel == null) {
                return false;
            }
            String curUserId = curModel.getUserId();
            String curUserIp = curModel.getNodeIP();
            //To check if the account was set.
            boolean bIsAccountEmpty = (accountMgmtModel.getLoginModel(curUserId, curUserIp, _mContext) == null) ||
                    (accountMgmtModel.getConfigureFileModel(curUserId, curUserIp, _mContext) == null);
            if (!bIsAccountEmpty) {
                accountMgmtModel.setLoginModel(curUserId, curUserIp, curModel, _mContext);
                accountMgmtModel.setConfigureFileModel(curUserId, curUserIp, cf.getConfigValue(), _mContext);
            }
            _loginModel loginModel = accountMgmtModel.getLoginModel(userId, nodeIP, _mContext);
            boolean blLoginSuccessful = false;
            _adModel adModel = null;
            _linkModel linkModel = null;
            //If the user do AD login with the existed account, the account source is AD, otherwise, it is Local.
            if (loginModel.getAccountSource().toLowerCase(Locale.ENGLISH).equals("ad") || loginModel.getAccountSource().toLowerCase(Locale.ENGLISH).equals("local")) {
                adModel = accountMgmtModel.getAdModel(userId, nodeIP, _mContext);
                linkModel = accountMgmtModel.getLinkModel(userId, nodeIP, _mContext);
                // When DecryptAES returns a value for the stored password, that value replaces it,
                // so EncryptAES below works on the result instead of the stored text. PWD,
                // DomainName and UserName are each passed through EncryptAES before the post.
                if (CommonFunction.DecryptAES(adModel.getPWD()) != null) {
                    adModel.setPWD(CommonFunction.DecryptAES(adModel.getPWD()));
                }
                JSONObject encryptjson = new JSONObject();
                try {
                    encryptjson.put("PWD", CommonFunction.EncryptAES(adModel.getPWD()));
                    encryptjson.put("DomainName", CommonFunction.EncryptAES(adModel.getDomainName()));
                    encryptjson.put("UserName", CommonFunction.EncryptAES(adModel.getUserName()));
                    // The post goes to the stored link address, which already ends in the version
                    // segment.
                    blLoginSuccessful = GetHttpCode(linkModel.getLinkAddress(), "ads/?userId=" + Uri.encode(userId), encryptjson);
                } catch (JSONException e) {
                    CommonFunction.putWarnLog(e);
                    blLoginSuccessful = false;
                }
            } else {
                // A source other than AD or Local deletes node.txt and AdAccount0.txt and counts
                // as success with no network call.
                deleteFile("node.txt");
                deleteFile("AdAccount" + 0 + ".txt");
                blLoginSuccessful = true;
            }

            // On success, only AD or Local accounts save their AD and link models and reset the
            // API URL; every successful source then saves its stored configuration and the login
            // model.
            if (blLoginSuccessful) {
                if (loginModel.getAccountSource().toLowerCase(Locale.ENGLISH).equals("ad") || loginModel.getAccountSource().toLowerCase(Locale.ENGLISH).equals("local")) {
                    saveAdModel(adModel);

                    saveLinkModel(linkModel);

                    //Reset ApiUrl for other sharing actions.
                    if (cf != null && linkModel != null) {
                        cf.setApiUrl(linkModel.getLinkAddress());
                    }
                }
                saveConfigureFile(accountMgmtModel.getConfigureFileModel(userId, nodeIP, _mContext));
                saveLoginModel(loginModel);
                return true;
            }
            return false;
        } catch (Exception ex) {
            return false;
        }
    }

    @Override
    public String getLinkAddress() {
        String linkModelString = edt_login_link.getText().toString();
        if (!linkModelString.equals("")) {
            String[] sLinkModelString = linkModelString.split("/");
            if (sLinkModelString.length <= 5) {
                try {
                    NimbusApiUrl = "/" + sLinkModelString[3] + "/api/";
                } catch (Exception ex) {
                    CommonFunction.putWarnLog(ex);
                }
            }
        }

        String port = edt_login_port.getText().toString();
        String link = sp_login_protocol.getSelectedItem().toString().equals(_mContext.getString(R.string.field__spinner_websitemgmt_protocol_http)) && port.equals("80") ?
                sp_login_protocol.getSelectedItem().toString() + edt_login_server.getText().toString() + NimbusApiUrl :
                sp_login_protocol.getSelectedItem().toString().equals(_mContext.getString(R.string.field__spinner_websitemgmt_protocol_https)) && port.equals("443") ?
                        sp_login_protocol.getSelectedItem().toString() + edt_login_server.getText().toString() + NimbusApiUrl :
                        sp_login_protocol.getSelectedItem().toString() + edt_login_server.getText().toString() + ":" + edt_login_port.getText().toString() + NimbusApiUrl;
        return link;
    }

    public String getLinkAddress(_linkModel linkModel) {
        String linkModelString = linkModel.getLinkAddress();
        if (!linkModelString.equals("")) {
            String[] sLinkModelString = linkModelString.split("/");
            if (sLinkModelString.length >= 4) {
                try {
                    NimbusApiUrl = "/" + sLinkModelString[3] + "/api/";
                } catch (Exception ex) {
                    CommonFunction.putWarnLog(ex);
                }
            }
        }

        String port = "" + linkModel.getPort();
        String link = linkModel.getProtocol().equals(_mContext.getString(R.string.field__spinner_websitemgmt_protocol_http)) && port.equals("80") ?
                linkModel.getProtocol() + linkModel.getServer() + NimbusApiUrl :
                linkModel.getProtocol().equals(_mContext.getString(R.string.field__spinner_websitemgmt_protocol_https)) && port.equals("443") ?
                        linkModel.getProtocol() + linkModel.getServer() + NimbusApiUrl :
                        linkModel.getProtocol() + linkModel.getServer() + ":" + linkModel.getPort() + NimbusApiUrl;

        return link;
    }

    @Override
    public void resumeActionAfterAlert() {
    }
}
