/*
 * Collects a domain, account and password, checks them against the server's ads endpoint, and on
 * success stores the login, AD and link models plus per-account copies before opening
 * Login_Third_Page. Connection details (api path, server, port, protocol) are read from intent
 * extras in onCreate. The mode flags are re-read from the current intent on every resume by
 * onShowContent, which rebinds the views and prefills stored credentials once per delivered
 * intent. The confirm button starts a worker thread whose test() does the network calls and
 * persistence and posts UI work back through _mHandler. AccountLogin switches to another stored
 * account, re-checking saved credentials for AD and Local accounts, and getLinkAddress rebuilds an
 * api url from a link model.
 */
package com.dordeza.nimbuswatch.control;

import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.text.InputType;
import android.text.TextWatcher;
import android.text.method.PasswordTransformationMethod;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gcm.GCMRegistrar;
import com.dordeza.nimbuswatch.BaiduPushMessageReceiver;
import com.dordeza.nimbuswatch.R;
import com.dordeza.nimbuswatch.common.CommonFunction;
import com.dordeza.nimbuswatch.common._dialogCommonFunction;
import com.dordeza.nimbuswatch.common.clsCleanString;
import com.dordeza.nimbuswatch.interfaces.ICommonFunction;
import com.dordeza.nimbuswatch.menu._createEventMenu;
import com.dordeza.nimbuswatch.model._accountMgmtModel;
import com.dordeza.nimbuswatch.model._adModel;
import com.dordeza.nimbuswatch.model._linkModel;
import com.dordeza.nimbuswatch.model._loginModel;
import com.dordeza.nimbuswatch.model._registerModel;

import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 登入頁面 第二頁
 * Window/AD/Local 密碼輸入頁面
 */
public class Login_Second_Page extends _createEventMenu {
    //ADM帳戶與密碼
    EditText login_domain, login_account, login_password;
    //重新登入Button
    Button login_revoke, login_delete_account, login_other_account;
    //下一頁Button
    Button login_btn;
    //網址欄位
    protected String linkInfo = "";
    //判斷登入狀態 新登入/自動登入/授權失敗
    protected boolean blNewAccount = false;
    protected boolean blSettingMode = false;
    protected boolean blAuthFailed = false;
    protected boolean blAutoLogin = false;
    //帳號選擇與清除
    Switch sw_login_default;
    //Menu 相關
    MenuItem cancelItem, saveItem;
    //是否在oncreate時顯示
    boolean needShowProcessOnCreate = false, isLoadFinish = false;
    //TextWatcher
    TextWatcher serverTextWatcher, portTextWatcher;
    //spinner
    AdapterView.OnItemSelectedListener protocolSelectedListener;
    //API Version
    String version = "v1";
    /**
     * NimbusApiUrl is shared state: getLinkAddress overwrites it from each link model it parses,
     * and it keeps its previous value when a stored address has too few segments.
     */
    String serverVersion = "v1", NimbusApiUrl = "/NIMBUSWatch/api/";
    boolean running = false;
    private boolean login = true;
    // Stored account values are loaded into the fields only once per delivered intent
    private boolean adFieldsLoaded = false;
    /**
     * Filled from intent extras in onCreate; test() uses them to build the link model and the ads
     * request url.
     */
    String urlApiPath = "",serverIP = "", serverPort = "", serverPotocaol = "";

    @Override
    protected void onCreate() {

        setContentView(R.layout.content_login_second_page);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_btn_cancel);
        getSupportActionBar().hide();
        // These extras are read only here, so an intent delivered later through onNewIntent does
        // not change the server details, only the mode flags read in onShowContent.
        urlApiPath = getIntent().getStringExtra("urlApiPath");
        serverIP = getIntent().getStringExtra("serverIP");
        serverPort = getIntent().getStringExtra("serverPort");
        serverPotocaol = getIntent().getStringExtra("serverPotocaol");
        onShowDirection();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // The intent is replaced before onResume runs, so the next onShowContent reads the new
        // intent's flags.
        setIntent(intent);
        // Clearing the flag lets the next onShowContent prefill the fields again from stored data
        // for the new intent.
        adFieldsLoaded = false;
    }

    @Override
    protected void onResume() {
        super.onResume();
        hideProcess();
        // onShowContent runs on every resume, so the views, hints and listeners are rebound each
        // time the page returns to the foreground.
        onShowContent();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // 檢查螢幕方向
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {

        }
        else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {

        }
    }


    public void onShowDirection() {
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
        } else if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {

        }
    }


    @Override
    public void onShowContent() {
        // Missing boolean extras default to false; the two string extras below come back null when
        // absent.
        blNewAccount = getIntent().getBooleanExtra("blNewAccount", false);
        blSettingMode = getIntent().getBooleanExtra("blSettingMode", false);
        blAuthFailed = getIntent().getBooleanExtra("blAuthFailed", false);
        blAutoLogin = getIntent().getBooleanExtra("blAutoLogin", false);
        serverVersion = getIntent().getStringExtra("serverVersion");
        version = getIntent().getStringExtra("version");

        String mTitle = "";

        // Order sets priority: with several flags true, new-account wins, then setting mode, then
        // auto-login or auth-failed; with none set the title stays empty.
        if (blNewAccount) {
            mTitle = _mContext.getString(R.string.menu_title_create_ad);
        } else if (blSettingMode) {
            mTitle = _mContext.getString(R.string.menu_title_edit_ad);
        } else if (blAutoLogin || blAuthFailed) {
            mTitle = _mContext.getString(R.string.menu_title_login_with_ad);
        }

        getSupportActionBar().setTitle(mTitle);

        /***********
         * Display
         ***********/
        login_domain = (EditText) findViewById(R.id.inputArea_login_domain).findViewById(R.id.edt_value);
        // Each input area is an included layout, so the EditText is found inside its container by
        // the shared id edt_value.
        login_account = (EditText) findViewById(R.id.inputArea_login_account).findViewById(R.id.edt_value);
        login_password = (EditText) findViewById(R.id.inputArea_login_password).findViewById(R.id.edt_value);
        //Button
        login_btn = (Button) findViewById(R.id.ConfirmButton);

        login_domain.setHint(R.string.hint_non_domain);
        login_account.setHint(R.string.field_account);
        login_password.setHint(R.string.field_paw);
        login_password.setTransformationMethod(PasswordTransformationMethod.getInstance());
        login_password.setInputType(InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);

        ((TextView) findViewById(R.id.inputArea_login_domain).findViewById(R.id.txt_field)).setText(_mContext.getString(R.string.field_domain));
        ((TextView) findViewById(R.id.inputArea_login_account).findViewById(R.id.txt_field)).setText(_mContext.getString(R.string.field_account));
        ((TextView) findViewById(R.id.inputArea_login_password).findViewById(R.id.txt_field)).setText(_mContext.getString(R.string.field_paw));

        //update setting button event
        login_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //檢查輸入狀態
                if (RequirementValidation()) {
                    // Validation runs on the UI thread; the network check and test() run on the
                    // started worker thread.
                    Start(new Thread(new Runnable() {
                        public void run() {
                            if (cf.checkNetworkConnected()) {
                                // On failure the wrong-password notice is shown here, since test()
                                // hides the progress only on success.
                                if (!test()) {
                                    hideProcess();
                                    showNoticeDialog(_mContext.getString(R.string.app_name), _mContext.getString(R.string.alert_wrong_pwd));
                                } else {
                                    // Navigation is posted to the handler because startActivity
                                    // here follows a check made on the worker thread.
                                    _mHandler.post(new Runnable() {
                                        public void run() {
                                            hideProcess();
                                            startActivity(new Intent(_mContext, Login_Third_Page.class));
                                        }
                                    });
                                }
                            } else {
                                // Without a network connection no request is made and the error
                                // dialog is shown with the code 907.
                                showErrorDialog(_mContext.getString(R.string.alert_title_error), _mContext.getString(R.string.state_code_wirless_active_error), 907);
                            }
                        }
                    }));
                }
            }
        });

        //info button event
        ((Button) findViewById(R.id.myHelpButton)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(_mContext, Login_Help_Page.class));
            }
        });

        ((Button) findViewById(R.id.myBackButton)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });


        //取得已存在 ad 資訊
        if ((blSettingMode || blAutoLogin || blAuthFailed) && !adFieldsLoaded) {
            // Set before reading so that later resumes keep whatever the user has typed instead of
            // reloading stored values.
            adFieldsLoaded = true;
            // adAccount stays empty unless an AD model is already stored, so the fields are prefilled
            // only when a saved account exists.
            String adAccount = "";

            if (getAdModel() != null) {
                // The stored account is read as the JSON text under the key "AdAccount" at index 0
                // and parsed into an _adModel below.
                adAccount = read("AdAccount", 0);
            }

            if (!adAccount.equals("")) {
                _adModel adModel = gson.fromJson(adAccount, _adModel.class);
                // User name and domain pass through cleanString before display; the password is
                // set exactly as stored.
                login_account.setText(clsCleanString.cleanString(adModel.getUserName()));
                login_password.setText(adModel.getPWD());
                login_domain.setText(clsCleanString.cleanString(adModel.getDomainName()));
            }
        }

        // In setting mode only the password stays editable, so an existing account's identity
        // cannot be changed here.
        if (blSettingMode) {
            login_account.setEnabled(false);
            login_domain.setEnabled(false);
        }
    }

    /**
     * 登入頁面必要字段確認
     *
     * @return
     */
    @Override
    protected boolean RequirementValidation() {
        // Domain is optional and never sets cancel; password and account must both be non-empty.
        boolean cancel = false;
        View focusView = null;

        if (!login_domain.getText().toString().equals(""))
            login_domain.setError(null);

        // Check for a valid password, if the user entered one.
        if (login_password.getText().toString().equals("")) {
            // Password is checked first, so when both fields are empty both show errors but focus
            // goes to the password.
            login_password.setError(_mContext.getString(R.string.field_paw) + _mContext.getString(R.string.validate_notnull_notempty));
            focusView = login_password;
            cancel = true;
        } else {
            login_password.setError(null);
        }

        if (login_account.getText().toString().equals("")) {
            login_account.setError(_mContext.getString(R.string.field_account) + _mContext.getString(R.string.validate_notnull_notempty));
            // If the password was already empty, cancel is already true; otherwise this branch
            // sets it, so cancel is true whenever either field is empty.
            if (focusView == null) {
                focusView = login_account;
                cancel = true;
            }
        } else {
            login_account.setError(null);
        }

        if (focusView != null) {
            focusView.requestFocusFromTouch();
        }

        // Example: domain empty, account "u1", password "p" gives cancel false and returns true.
        return !cancel;
    }

    //delete account 與reovoke 確認視窗 否/是 按鈕事件
    @Override
    protected void showSimpleDialogResult(int id) {
        // Dispatch uses the string resource id of the confirmed button as the dialog id.
        switch (id) {
            case R.string.btn_revoke:
                showProcess(_mContext.getString(R.string.action_logout_wait));
                // "01" is passed for revoke; on a true result the account login screen opens and
                // this page finishes, and on false nothing further happens here.
                AccountAccess("01", new _dialogCommonFunction.OnRevokeCallback() {
                    @Override
                    public void OnRevokeCallbackListener(Boolean result) {
                        if (result) {
                            Intent i = new Intent(_mContext, Account_LoginContent.class);
                            startActivity(i);
                            finish();
                        }
                    }
                });
                break;
            case R.string.btn_delete_account:
                showProcess(_mContext.getString(R.string.title_footer_message_deletedata));
                // "02" is passed for delete; on success a toast confirms the deletion before the
                // same navigation as revoke.
                AccountAccess("02", new _dialogCommonFunction.OnRevokeCallback() {
                    @Override
                    public void OnRevokeCallbackListener(Boolean result) {
                        if (result) {
                            Toast.makeText(_mContext, R.string.alert_data_deleted, Toast.LENGTH_SHORT).show();
                            Intent i = new Intent(_mContext, Account_LoginContent.class);
                            startActivity(i);
                            finish();
                        }
                    }
                });
                break;
        }
    }


    /**
     * 測試連線
     */
    private boolean test() {
        // Runs on the worker thread: progress is shown at the start, then credentials are posted
        // and, on success, every model is persisted before returning.
        boolean TestResult = false;
        showProcess(_mContext.getString(R.string.title_footer_message_testconnection));
       //建立ad類別 包入網址 帳號 domainname 密碼
        _adModel adModel = new _adModel();
        adModel.setDomainName(login_domain.getText().toString());
        adModel.setUserName(login_account.getText().toString());
        adModel.setPWD(login_password.getText().toString());

        String jsoninput = gson.toJson(adModel);
        needShowProcessOnCreate = true;

        try {
            // The account name is URL-encoded with Uri.encode, so "a b" is sent as "a%20b" in the
            // userId query.
            TestResult = GetHttpCode(urlApiPath,"/ads/?userId=" + Uri.encode(login_account.getText().toString()), new JSONObject(jsoninput));

            if (TestResult == true) {
                _adModel ad = new _adModel();
                _linkModel link = new _linkModel();

                link.setProtocol(serverPotocaol);
                link.setServer(serverIP);
                // serverPort must be a decimal integer string for parseInt; only JSONException is
                // caught around this block.
                link.setPort(Integer.parseInt(serverPort));
                link.setVersion(version);
                link.setServerVersion(serverVersion);
                // The stored link address and the api url both end with "/".
                link.setLinkAddress(urlApiPath + "/");

                if(!serverIP.equals("")) {
                    link.setNodeName(serverIP);
                } else {
                    link.setNodeName(link.getServer());
                }

                ad.setPWD(login_password.getText().toString());
                ad.setUserName(login_account.getText().toString());
                ad.setDomainName(login_domain.getText().toString());

                // The account name is stored as both user name and user id, and the node IP is the
                // server address, giving the key used for the per-account records below.
                _loginModel loginModel = new _loginModel();
                loginModel.setUserName(login_account.getText().toString());
                loginModel.setUserId(login_account.getText().toString());

                // An empty domain marks the account as Local, otherwise AD; AccountLogin later
                // reads this source to decide whether to re-check credentials.
                if (login_domain.getText().toString().equals("") || login_domain.getText().toString().isEmpty()) {
                    loginModel.setAccountSource("Local");
                } else {
                    loginModel.setAccountSource("AD");
                }

                loginModel.setNodeIP(serverIP);

                // The login model is saved before cf.getLoginModel() is read below, so mModel
                // reflects the account just checked.
                saveLoginModel(loginModel);
                saveAdModel(ad);
                saveLinkModel(link);
                cf.setApiUrl(urlApiPath + "/");
                saveConfigureFile(getConfigValue());

                //Save current configuration into AccountMgmtModel
                final _accountMgmtModel aModel = cf.getAccountMgmtModel();
                final _loginModel mModel = cf.getLoginModel();
                if (mModel != null) {
                    String userId = mModel.getUserId();
                    String nodeIp = mModel.getNodeIP();
                    // 檢查是否為新帳號
                    // 新帳號重新執行 註冊UserAccounts 通知鬧鐘
                    if (aModel.getLoginModel(userId, nodeIp, _mContext) == null) {
                        // The register model is built with "00", then posted once as is to
                        // UserAccounts/.
                        _registerModel rModel = null;
                        try {
                            rModel = cf.getRegisterModel(mModel.getUserId(), mModel.getNodeIP(), "00");
                            String json = gson.toJson(rModel);
                            try {
                                GetHttpCode(cf.getApiUrl(), "UserAccounts/", new JSONObject(json));
                                // 新裝置或新帳號需要取Token並寫到資料庫
                                if ("4".equals(rModel.getAppPlatform())) {
                                    // The platform code is flipped: "4" becomes "2" with the GCM
                                    // registration id attached, and "2" becomes "4" with the Baidu
                                    // receiver's token; any other code is resent unchanged.
                                    rModel.setAppPlatform("2");
                                    rModel.setDeviceToken(GCMRegistrar.getRegistrationId(getApplication().getApplicationContext()));
                                } else if ("2".equals(rModel.getAppPlatform())) {
                                    rModel.setAppPlatform("4");
                                    rModel.setDeviceToken(BaiduPushMessageReceiver.BaiduDeviceToken);
                                }

                                // Only when this second UserAccounts post succeeds are
                                // notifications switched on and the login model updated and
                                // resent.
                                String json_for_Token = gson.toJson(rModel);

                                if (GetHttpCode(cf.getApiUrl(), "UserAccounts/", new JSONObject(json_for_Token))) {
                                    // The sequence id read here becomes the path segment of the
                                    // users/ request.
                                    int newId = mModel.getUserSeqId();
                                    setConfigValue("alertNotification", "Open");
                                    mModel.setDeviceId(rModel.getDeviceToken());
                                    mModel.setEnablePush("Y");
                                    mModel.setUserSeqId(newId);
                                    // An empty device token is replaced by "tmp" before the login
                                    // model is saved and posted.
                                    if (mModel.getDeviceId().equals("")) {
                                        mModel.setDeviceId("tmp");
                                    }

                                    String new_login_json = gson.toJson(mModel);
                                    saveLoginModel(mModel);
                                    onCallAPIProcess(ICommonFunction.httpType.Post, "users/" + newId, new JSONObject(new_login_json));
                                }
                            }catch(JSONException e){
                                CommonFunction.putWarnLog(e);
                            }
                        } catch (Exception ex) {
                            CommonFunction.putWarnLog(ex);
                        }
                    }

                    //ad帳號本體 這邊要存帳號登入狀態
                    aModel.setLoginModel(userId,nodeIp,mModel, _mContext);
                    // These per-account writes run for new and existing accounts alike, keyed by
                    // the user id and node IP, after any registration changes to mModel.
                    aModel.setConfigureFileModel(userId,nodeIp,getConfigValue(), _mContext);
                    aModel.setAdModel(userId,nodeIp,getAdModel(), _mContext);
                    aModel.setLinkModel(userId,nodeIp,getLinkModel(), _mContext);
                }

                // The account management model is saved only on success and only after all the
                // per-account entries above are set.
                cf.saveAccountMgmtModel(aModel);
            }
        } catch (JSONException e) {
            CommonFunction.putWarnLog(e);
        }
        //完成測試
        if (TestResult) {
            // Progress is hidden here only on success; on failure the caller hides it and shows a
            // dialog.
            _mHandler.post(new Runnable() {
                public void run() {
                    hideProcess();
                }
            });
        }
        return TestResult;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);
        // Menu changes apply only in the auto-login and auth-failed modes; other modes keep the
        // base menu as is.
        if (blAuthFailed || blAutoLogin) {
            cancelItem = menu.findItem(R.id.action_content_cancel);
            saveItem = menu.findItem(R.id.action_content_save);

            //設定 menu 文字
            if (saveItem != null) {
                saveItem.setTitle(R.string.action_account_login);
            }
            if (cancelItem != null) {
                cancelItem.setVisible(false);
            }
            if (blAutoLogin && saveItem != null) {
                saveItem.setVisible(false);
            }
            //載入完成, 顯示menu 按鈕
            if (isLoadFinish) {
                // Once loading has finished, save is shown even in auto-login mode, and cancel is
                // shown only for auth failure.
                if (saveItem != null) {
                    saveItem.setVisible(true);
                }
                if (blAuthFailed && cancelItem != null) {
                    cancelItem.setVisible(true);
                }
            }
        }

        return true;
    }

    //返回第一頁
    @Override
    public void onSaveEvent() {
        // Saving just finishes this page, returning to the previous one.
        finish();
    }

    @Override
    public void resumeActionAfterAlert() {

    }

    @Override
    public String getLinkAddress() {

        // Always returns an empty string; the overload that takes a link model builds the actual
        // address.
        return "";
    }

    //載入結束開啟按鈕
    private void setLoadFinish() {

        // Posted to the handler so the flag and the menu items change on the thread that owns the
        // views.
        _mHandler.post(new Runnable() {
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
     * Switches the stored session to the account keyed by mUserId and mUserNodeIp and returns
     * whether that succeeded; any exception yields false.
     */
    public boolean AccountLogin(String mUserId,String mUserNodeIp) {

        try {
            _accountMgmtModel aModel = cf.getAccountMgmtModel();
            final _loginModel mModel = cf.getLoginModel();
            // Without a current login model there is nothing to sync, so the switch fails at once.
            if (mModel == null) { return false; }
            String userId = mModel.getUserId();
            String nodeIp = mModel.getNodeIP();

            // The active account's current login and configuration are copied back only when both
            // records already exist for it.
            if (aModel.getLoginModel(userId,nodeIp,_mContext) != null &&
                    aModel.getConfigureFileModel(userId,nodeIp,_mContext) != null) {
                aModel.setLoginModel(userId,nodeIp,mModel, _mContext);
                aModel.setConfigureFileModel(userId,nodeIp,cf.getConfigValue(), _mContext);
            }

            // A null result for an unknown key raises an exception on the source check below,
            // which the outer catch turns into false.
            _loginModel loginModel = aModel.getLoginModel(mUserId, mUserNodeIp, _mContext);
            _adModel adModel = null;
            //Initialize if type is AD
            _linkModel linkModel = null;
            boolean result = false;
            // The source is compared case-insensitively, so "AD", "ad", "Local" and "local" all
            // take the credential check.
            if (loginModel.getAccountSource().toLowerCase(Locale.ENGLISH).equals("ad") || loginModel.getAccountSource().toLowerCase(Locale.ENGLISH).equals("local")) {
                adModel = aModel.getAdModel(mUserId, mUserNodeIp, _mContext);
                linkModel = aModel.getLinkModel(mUserId, mUserNodeIp, _mContext);
                // The stored password is replaced by its decrypted form only when decryption
                // returns non-null; otherwise the stored value is used as is.
                if (CommonFunction.DecryptAES(adModel.getPWD()) != null) {
                    adModel.setPWD(CommonFunction.DecryptAES(adModel.getPWD()));
                }

                try {
                    JSONObject jbody = new JSONObject();
                    // Password, domain and user name are each encrypted before being sent to the
                    // account's own link address.
                    jbody.put("PWD", CommonFunction.EncryptAES(adModel.getPWD()));
                    jbody.put("DomainName", CommonFunction.EncryptAES(adModel.getDomainName()));
                    jbody.put("UserName", CommonFunction.EncryptAES(adModel.getUserName()));
                    result = GetHttpCode(linkModel.getLinkAddress(),"ads/?userId="+Uri.encode(mUserId),jbody);
                } catch (JSONException e) {
                    // A failure while building the JSON body counts as success, so the switch
                    // continues without a server check.
                    result = true;
                    CommonFunction.putWarnLog(e);
                }
            } else {
                // Accounts with any other source switch without a network check.
                result = true;
            }

            if (result) {
                // 將登入資訊寫入Cookie (手機暫存)
                if (loginModel.getAccountSource().toLowerCase(Locale.ENGLISH).equals("ad") || loginModel.getAccountSource().toLowerCase(Locale.ENGLISH).equals("local")) {
                    // For AD and Local accounts the ad and link models become current and the api
                    // url follows the link address.
                    saveAdModel(adModel);
                    saveLinkModel(linkModel);
                    if (cf != null && linkModel != null) {
                        cf.setApiUrl(linkModel.getLinkAddress());
                    }
                } else {
                    // Other sources remove the stored node and AD account files so no earlier AD
                    // credentials remain current.
                    deleteFile("node.txt");
                    deleteFile("AdAccount0.txt");
                }
                // update configfile
                saveConfigureFile(aModel.getConfigureFileModel(mUserId, mUserNodeIp, _mContext));

                //save account
                saveLoginModel(loginModel);

                // Before returning, the target account's configuration and login model are saved
                // as the current ones.
                return true;
            } else {
                return false;
            }

        } catch (Exception e) {
            // Covers any exception in the steps above, including a missing login, ad or link
            // model.
            return false;
	    }
    }


    /**
     * 從APIPath擷取port 後的路徑 協助組合網址
     * 產生 Nimbus Web端的 api路徑 目前仍以網址組合為主
     */
    public String getLinkAddress(_linkModel linkModel) {
        // Builds protocol + server + optional port + NimbusApiUrl; the protocol string is
        // concatenated directly before the server with no separator added here.
        String linkAddress = "";
        String[] sArray = linkModel.getLinkAddress().split("/");
        //http://127.0.0.1/NIMBUSWatch/api/
        //ex : NIMBUSWatch/api/
        if (sArray.length >= 4) {
            try {
                // Index 3 is the first path segment, so the example yields "/NIMBUSWatch/api/"; a
                // port in the host stays inside index 2.
                NimbusApiUrl = "/" + sArray[3] + "/api/";
            } catch (Exception e) {
                CommonFunction.putWarnLog(e);
            }
        }

        // The port is omitted only when it is the default for the protocol: 80 with the http
        // resource string, 443 with the https one.
        if (linkModel.getProtocol().equals(_mContext.getString(R.string.field__spinner_websitemgmt_protocol_http)) && ("" + linkModel.getPort()).equals("80")) {
            linkAddress = linkModel.getProtocol() + linkModel.getServer() + NimbusApiUrl;
        } else if (linkModel.getProtocol().equals(_mContext.getString(R.string.field__spinner_websitemgmt_protocol_https)) && ("" + linkModel.getPort()).equals("443")) {
            linkAddress = linkModel.getProtocol() + linkModel.getServer() + NimbusApiUrl;
        } else {
            linkAddress = linkModel.getProtocol() + linkModel.getServer() + ":" + linkModel.getPort() + NimbusApiUrl;
        }

        return linkAddress;
    }

    /* save onSaveInstanceState */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }
}
