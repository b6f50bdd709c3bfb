/*
 * Shows a server's admin settings and lets the user edit them: authority mode, license keys, admin
 * list, SMTP, proxy and message timeout, plus import, export and history rows for admins. Each
 * onResume runs onCovertData, which binds the views and detaches the listeners. It then fetches
 * the settings with a GET on a worker thread, fills the views through _mHandler and reattaches the
 * listeners. The fetched JSON is kept in _sectionSetting and shared by everything else. Child
 * screens get it as the "adminList" extra and hand an updated copy back through onActivityResult,
 * and spinner and timeout edits patch it after a "201" reply. needCallApi decides whether the next
 * resume fetches again or reuses the cache.
 */
package com.dordeza.nimbuswatch.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gcm.GCMRegistrar;
import com.dordeza.nimbuswatch.BaiduPushMessageReceiver;
import com.dordeza.nimbuswatch.MainActivity;
import com.dordeza.nimbuswatch.R;
import com.dordeza.nimbuswatch.adapter._fieldValueAdapter;
import com.dordeza.nimbuswatch.common.CommonFunction;
import com.dordeza.nimbuswatch.common._dialogCommonFunction;
import com.dordeza.nimbuswatch.common.clsCleanString;
import com.dordeza.nimbuswatch.control.AdminConfigDelete_SelectMember;
import com.dordeza.nimbuswatch.control.AdminConfiguation_LicenseKey;
import com.dordeza.nimbuswatch.control.AdminConfiguation_SMTP_Setting;
import com.dordeza.nimbuswatch.control.ImportExportSetting_LogContent;
import com.dordeza.nimbuswatch.control.ImportSetting_ListContent;
import com.dordeza.nimbuswatch.interfaces.ICommonFunction;
import com.dordeza.nimbuswatch.interfaces.ICommonValues;
import com.dordeza.nimbuswatch.model._accountMgmtModel;
import com.dordeza.nimbuswatch.model._adModel;
import com.dordeza.nimbuswatch.model._configureFileModel;
import com.dordeza.nimbuswatch.model._fieldValueModel;
import com.dordeza.nimbuswatch.model._linkModel;
import com.dordeza.nimbuswatch.model._loginModel;
import com.dordeza.nimbuswatch.model._registerModel;

import java.util.AbstractMap;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Takes rootView, _mContext, _mHandler, cf, Start, showProcess and hideProcess, and the login,
 * config and account model accessors from _extendFragment. All background work here runs on
 * threads passed to Start and reaches the views only through _mHandler.post.
 */
public class AdminConfigurePanelFragment
        extends _extendFragment {
    protected int _mSingleSelectIndex;
    View configurepanel_admin_list;
    View configurepanel_delete;
    View configurepanel_license_key;
    View configurepanel_proxy;
    View configurepanel_smtp;
    EditText edt_displayname;
    EditText edt_message_timeout;
    CompoundButton.OnCheckedChangeListener onCheckedChangeListener;
    Spinner sp_configurepanel_authority_mode;
    TextView txt_admin_list;
    TextView txt_authority_mode;
    TextView txt_license_key;
    TextView txt_menu_name;
    TextView txt_proxy;
    TextView txt_smtp;
    /**
     * Holds whatever the admin GET returned, so it can be null or an object with an "Error" key.
     * onActivityResult replaces it, and the spinner and timeout saves patch it. Every child screen
     * receives it serialised.
     */
    private JSONObject _sectionSetting;
    private _configureFileModel configureFileModel;
    /**
     * When true, the next onCovertData fetches from the server. onActivityResult sets it to false
     * so the resume that follows a child screen reuses _sectionSetting. Nothing in this class sets
     * it back to true.
     */
    private boolean needCallApi = true;

    private _linkModel linkModel;

    public AdminConfigurePanelFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        // Only the layout is inflated here. The child views are looked up in onCovertData, which
        // runs from onResume, so the view fields are set only after the first resume.
        this.rootView = inflater.inflate(R.layout.listview_adminconfigurepanel, container, false);

        getArguments();
        return this.rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        sendGAScreen(_mContext.getString(R.string.page_configeration));


        // Runs on every resume. Views, adapter and listeners are therefore rebuilt each time the
        // fragment returns to the front, including after each child activity.
        onCovertData();

    }

    /**
     * The order of this list fixes the spinner positions: position 0 pairs with "01", 1 with "02"
     * and 2 with "03". Loading and saving the authority both convert with that arithmetic.
     */
    ArrayList<_fieldValueModel> authorityModeList = new ArrayList<_fieldValueModel>();

    protected void onCovertData() {

        txt_menu_name = ((TextView) MainActivity.getInstance().mNavigationDrawerFragment.getView().findViewById(R.id.txt_field));

        // Cleared first because onCovertData runs on every resume. Without it, each resume would
        // add three more rows to the spinner.
        authorityModeList.clear();

        _fieldValueModel _fieldValueModel = new _fieldValueModel();
        _fieldValueModel.setField(_mContext.getString(R.string.field_setting_admin_authority_mode_all));
        // These codes match the "Authority" values the server sends and receives. A code of "01"
        // selects position 0 here, and saving position p sends "0" + (p + 1).
        _fieldValueModel.setValue("01");
        authorityModeList.add(_fieldValueModel);

        _fieldValueModel = new _fieldValueModel();
        _fieldValueModel.setField(_mContext.getString(R.string.field_setting_admin_authority_mode_partially));
        _fieldValueModel.setValue("02");
        authorityModeList.add(_fieldValueModel);

        _fieldValueModel = new _fieldValueModel();
        _fieldValueModel.setField(_mContext.getString(R.string.field_setting_admin_authority_mode_no));
        _fieldValueModel.setValue("03");
        authorityModeList.add(_fieldValueModel);

        configurepanel_delete = this.rootView.findViewById(R.id.configurepanel_delete);
        configurepanel_license_key = this.rootView.findViewById(R.id.configurepanel_license_key);
        configurepanel_admin_list = this.rootView.findViewById(R.id.configurepanel_admin_list);
        configurepanel_smtp = this.rootView.findViewById(R.id.configurepanel_smtp);
        configurepanel_proxy = this.rootView.findViewById(R.id.configurepanel_proxy);


        txt_license_key = (TextView) configurepanel_license_key.findViewById(R.id.txt_value);
        txt_admin_list = (TextView) configurepanel_admin_list.findViewById(R.id.txt_value);
        txt_smtp = (TextView) configurepanel_smtp.findViewById(R.id.txt_value);
        txt_proxy = (TextView) configurepanel_proxy.findViewById(R.id.txt_value);

        View https = this.rootView.findViewById(R.id.configurepanel_messagetimeout);
        edt_message_timeout = (EditText) https.findViewById(R.id.edt_value);
        // Digits only, at most 18 characters. The value stays a string everywhere it is compared
        // or sent, and it is only read back as an int from the cached JSON.
        edt_message_timeout.setFilters(new InputFilter[]{new InputFilter.LengthFilter(18)});
        edt_message_timeout.setInputType(InputType.TYPE_CLASS_NUMBER);
        edt_message_timeout.setHint(R.string.field_setting_admin_message_timeout_hint);

        ((TextView) rootView.findViewById(R.id.configurepanel_title_delete).findViewById(R.id.txt_title)).setText(_mContext.getString(R.string.field_setting_admin_delete));
        ((TextView) rootView.findViewById(R.id.configurepanel_title_delete).findViewById(R.id.txt_desc)).setVisibility(View.VISIBLE);
        ((TextView) rootView.findViewById(R.id.configurepanel_title_delete).findViewById(R.id.txt_desc)).setText(_mContext.getString(R.string.field_setting_admin_delete_desc));

        ((TextView) rootView.findViewById(R.id.configurepanel_title_setting).findViewById(R.id.txt_title)).setText(_mContext.getString(R.string.field_setting_admin_parameter));
        ((TextView) rootView.findViewById(R.id.configurepanel_authority_mode).findViewById(R.id.txt_field)).setText(_mContext.getString(R.string.field_setting_admin_authority_mode));

        ((TextView) configurepanel_delete.findViewById(R.id.txt_field)).setText(_mContext.getString(R.string.field_setting_admin_delete));
        configurepanel_delete.findViewById(R.id.txt_value).setVisibility(View.GONE);

        ((TextView) configurepanel_license_key.findViewById(R.id.txt_field)).setText(_mContext.getString(R.string.field_setting_admin_license_key));
        ((TextView) configurepanel_admin_list.findViewById(R.id.txt_field)).setText(_mContext.getString(R.string.field_setting_admin_admin_list));
        ((TextView) configurepanel_smtp.findViewById(R.id.txt_field)).setText(_mContext.getString(R.string.field_setting_admin_smtp));
        ((TextView) configurepanel_proxy.findViewById(R.id.txt_field)).setText(_mContext.getString(R.string.field_setting_admin_proxy));

        ((TextView) rootView.findViewById(R.id.configurepanel_messagetimeout).findViewById(R.id.txt_field)).setText(_mContext.getString(R.string.field_setting_admin_message_timeout));
        ((TextView) rootView.findViewById(R.id.hint_configurepanel_para).findViewById(R.id.txt_hint)).setVisibility(View.VISIBLE);
        ((TextView) rootView.findViewById(R.id.hint_configurepanel_para).findViewById(R.id.txt_hint)).setText(R.string.field_setting_admin_message_timeout_desc);

        _fieldValueAdapter mGroupNumAdapter = new _fieldValueAdapter(_mContext, R.layout.spinner_row_fieldvalue, R.layout.spinner_row_fieldvalue_dropdown
                , authorityModeList);

        sp_configurepanel_authority_mode = (Spinner) rootView.findViewById(R.id.configurepanel_authority_mode).findViewById(R.id.sp_time);
        sp_configurepanel_authority_mode.setAdapter(mGroupNumAdapter);


        // The import, export and history rows appear only when the stored flag contains "Y". The
        // detail rows further down are shown to everyone once the load succeeds.
        if (cf.read(this._mContext, "IsAdmin", 101).contains("Y")) {
            rootView.findViewById(R.id.configurepanel_title_import_export).setVisibility(View.VISIBLE);
            rootView.findViewById(R.id.configurepanel_export).setVisibility(View.VISIBLE);
            rootView.findViewById(R.id.configurepanel_import).setVisibility(View.VISIBLE);
            rootView.findViewById(R.id.configurepanel_history).setVisibility(View.VISIBLE);
        } else {
            rootView.findViewById(R.id.configurepanel_title_import_export).setVisibility(View.GONE);
            rootView.findViewById(R.id.configurepanel_export).setVisibility(View.GONE);
            rootView.findViewById(R.id.configurepanel_import).setVisibility(View.GONE);
            rootView.findViewById(R.id.configurepanel_history).setVisibility(View.GONE);
        }


        ((TextView) rootView.findViewById(R.id.configurepanel_title_import_export).findViewById(R.id.txt_title)).setText(_mContext.getString(R.string.menu_title_section55));
        ((TextView) rootView.findViewById(R.id.configurepanel_import).findViewById(R.id.txt_field)).setText(_mContext.getString(R.string.title_setting_import));
        ((TextView) rootView.findViewById(R.id.configurepanel_export).findViewById(R.id.txt_field)).setText(_mContext.getString(R.string.title_setting_export));

        rootView.findViewById(R.id.configurepanel_import).findViewById(R.id.txt_value).setVisibility(View.GONE);
        rootView.findViewById(R.id.configurepanel_export).findViewById(R.id.txt_value).setVisibility(View.GONE);
        rootView.findViewById(R.id.configurepanel_export).findViewById(R.id.img_touch).setVisibility(View.GONE);
        rootView.findViewById(R.id.configurepanel_history).findViewById(R.id.txt_value).setVisibility(View.GONE);
        ((TextView) rootView.findViewById(R.id.configurepanel_history).findViewById(R.id.txt_field)).setText(_mContext.getString(R.string.title_setting_history));


        txt_authority_mode = ((TextView) rootView.findViewById(R.id.configurepanel_authority_mode).findViewById(R.id.txt_value));

        // Confirming this dialog calls showSimpleDialogResult with the export title, which falls
        // to its last branch and requests "Export". Each button listener is attached only when
        // that id is found in the dialog.
        final Dialog dialog = new Dialog(_mContext);

        final View.OnClickListener cancelListener = new View.OnClickListener() {
            public void onClick(View v) {
                dialog.dismiss();
            }
        };
        final View.OnClickListener submitListener = new View.OnClickListener() {
            public void onClick(View v) {


                showSimpleDialogResult(R.string.title_setting_export);
                dialog.dismiss();
            }
        };

        if ((Button) dialog.findViewById(R.id.btn_dialog_cancel) != null) {
            ((Button) dialog.findViewById(R.id.btn_dialog_cancel))
                    .setOnClickListener(cancelListener);
        }

        if ((Button) dialog.findViewById(R.id.btn_dialog_submit) != null) {
            ((Button) dialog.findViewById(R.id.btn_dialog_submit))
                    .setOnClickListener(submitListener);
        }


        // Listeners are attached first so the cached path, which skips the fetch, still has
        // working rows. On the fetch path they are detached again straight away.
        registerEventListener();

        onShowData();

        if (needCallApi) {


            showProcess(_mContext.getString(R.string.title_footer_message_loaddata));

            // Detached while loading so a tap cannot open a child screen with a stale
            // _sectionSetting. It also keeps the spinner selection set during the fill from
            // reaching the save listener. The final post re-registers them after the fill
            // runnable, because the handler runs posts in order.
            unRegisterEventListener();


            Start(new Thread(new Runnable() {

                public void run() {

                    try {

                        final String CheckVersinAddress = getLinkAddress();
                        final _loginModel PMModel = getLoginModel();
                        // Query built from the stored user id, for example
                        // "admin?mode=00&UserId=u1", against the base that getLinkAddress returns.
                        final JSONObject res = onCallAPIProcess(ICommonFunction.httpType.Get, CheckVersinAddress, "admin?mode=00&UserId=" + PMModel.getUserId(), null, false, false);

                        _sectionSetting = res;

                        // On a null reply or one carrying "Error", every admin detail row and its
                        // headers are hidden. The import, export and history rows are left as the
                        // admin flag set them.
                        if ((res == null) || ((res != null) && res.has("Error"))) {
                            _mHandler.post(new Runnable() {

                                @Override
                                public void run() {
                                    rootView.findViewById(R.id.configurepanel_title_delete).setVisibility(View.GONE);
                                    rootView.findViewById(R.id.configurepanel_delete).setVisibility(View.GONE);
                                    rootView.findViewById(R.id.configurepanel_title_setting).setVisibility(View.GONE);
                                    rootView.findViewById(R.id.configurepanel_authority_mode).setVisibility(View.GONE);
                                    rootView.findViewById(R.id.configurepanel_license_key).setVisibility(View.GONE);
                                    rootView.findViewById(R.id.configurepanel_admin_list).setVisibility(View.GONE);
                                    rootView.findViewById(R.id.configurepanel_smtp).setVisibility(View.GONE);
                                    rootView.findViewById(R.id.configurepanel_proxy).setVisibility(View.GONE);
                                    rootView.findViewById(R.id.configurepanel_messagetimeout).setVisibility(View.GONE);
                                }
                            });
                        } else {
                            _mHandler.post(new Runnable() {
                                @Override
                                public void run() {

                                    try {


                                        if (!res.isNull("Authority")) {
                                            // "01" maps to position 0, "02" to 1, and any other
                                            // value to 2.
                                            sp_configurepanel_authority_mode.setSelection(res.getString("Authority").equals("01") ? 0 : res.getString("Authority").equals("02") ? 1 : 2);
                                        }

                                        if (!res.isNull("keyList")) {
                                            String a = "";
                                            // Joins the entries with newlines and no trailing one.
                                            // For ["K1","K2","K3"] the text is "K1\nK2\nK3", and
                                            // an empty array gives "".
                                            for (int i = 0; i < res.getJSONArray("keyList").length(); i++) {
                                                if (res.getJSONArray("keyList").length() - 1 == i) {
                                                    a += res.getJSONArray("keyList").get(i);
                                                } else {
                                                    a += res.getJSONArray("keyList").get(i) + "\n";
                                                }
                                            }
                                            txt_license_key.setText(a);
                                        }

                                        if (!res.isNull("admList")) {
                                            String admList = "";
                                            for (int i = 0; i < res.getJSONArray("admList").length(); i++) {
                                                if (res.getJSONArray("admList").length() - 1 == i) {
                                                    admList += res.getJSONArray("admList").get(i);
                                                } else {
                                                    admList += res.getJSONArray("admList").get(i) + "\n";
                                                }
                                            }
                                            txt_admin_list.setText(admList);
                                        }


                                        if (!res.isNull("mailSetting")) {
                                            JSONObject mail = (JSONObject) res.get("mailSetting");
                                            // Two lines such as "Server : smtp.host\nPort : 25". A
                                            // missing SMTPServer or SMTPPort throws JSONException
                                            // and stops the rest of this fill.
                                            String smtpText = "Server : " + mail.get("SMTPServer").toString() + "\n" +
                                                    "Port : " + mail.get("SMTPPort").toString();
                                            txt_smtp.setText(smtpText);
                                        }


                                        if (!res.isNull("proxySetting")) {
                                            JSONObject proxy = (JSONObject) res.get("proxySetting");
                                            String proxyText = "Server : " + proxy.get("ProxyServer").toString() + "\n" +
                                                    "Port : " + proxy.get("Port").toString();
                                            txt_proxy.setText(proxyText);
                                        }
                                        if (!res.isNull("queueSetting")) {
                                            JSONObject queue = (JSONObject) res.get("queueSetting");
                                            // Formatted with %d so the text equals what the focus
                                            // listener formats from the cache. A cached 30 shows
                                            // "30", and unchanged text then sends nothing.
                                            String messageTimeout = String.format("%d", queue.getInt("MessageTimeout"));
                                            edt_message_timeout.setText(messageTimeout);
                                        }

                                        // Recorded after setSelection. When the spinner later
                                        // reports this same position, onItemSelected sees no
                                        // change and does not save.
                                        iCurrentSelection = sp_configurepanel_authority_mode.getSelectedItemPosition();


                                    } catch (JSONException e) {
                                        CommonFunction.putWarnLog(e);
                                    }
                                }

                            });
                        }

                    } catch (JSONException e1) {
                        CommonFunction.putWarnLog(e1);
                    }

                    // Posted whether the load succeeded, failed or threw JSONException, so the
                    // progress always closes and the listeners are always reattached.
                    _mHandler.post(new Runnable() {
                        @Override
                        public void run() {

                            onShowData();
                            hideProcess();
                            registerEventListener();
                        }
                    });


                }
            }));
        } else {
            // Returning from a child screen: rootView is reused, so the texts set by
            // onActivityResult stay. Only the spinner is restored from the cache, and
            // iCurrentSelection is synced so that restore is not saved. A JSONException is
            // ignored.
            try {
                if (!_sectionSetting.isNull("Authority")) {
                    sp_configurepanel_authority_mode.setSelection(_sectionSetting.getString("Authority").equals("01") ? 0 : _sectionSetting.getString("Authority").equals("02") ? 1 : 2);
                }
                iCurrentSelection = sp_configurepanel_authority_mode.getSelectedItemPosition();
            } catch (JSONException e) {
            }
        }
    }

    /**
     * Clears every listener that registerEventListener attaches, and drops the push toggle
     * listener reference.
     */
    public void unRegisterEventListener() {
        rootView.findViewById(R.id.configurepanel_export).setOnClickListener(null);
        rootView.findViewById(R.id.configurepanel_import).setOnClickListener(null);
        rootView.findViewById(R.id.configurepanel_history).setOnClickListener(null);
        onCheckedChangeListener = null;
        configurepanel_delete.setOnClickListener(null);
        configurepanel_license_key.setOnClickListener(null);
        configurepanel_admin_list.setOnClickListener(null);
        configurepanel_smtp.setOnClickListener(null);
        configurepanel_proxy.setOnClickListener(null);
        sp_configurepanel_authority_mode.setOnItemSelectedListener(null);
        edt_message_timeout.setOnFocusChangeListener(null);
    }


    /**
     * Each call replaces the previous listeners. It runs on every resume and again after each load
     * finishes.
     */
    public void registerEventListener() {

        rootView.findViewById(R.id.configurepanel_export).setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {

                // Only asks for confirmation here; the export request itself runs in
                // showSimpleDialogResult's final branch.
                showSimpleDialog(R.string.title_setting_export, R.string.alert_export_confirmcancel_message);

                rootView.clearFocus();

            }

        });

        rootView.findViewById(R.id.configurepanel_import).setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {

                Intent intent = new Intent(_mContext, ImportSetting_ListContent.class);
                // Request code 111 is not handled by onActivityResult, which only reacts to 115.
                // Results from the import and history screens therefore change nothing here.
                startActivityForResult(intent, 111);

                rootView.clearFocus();

            }

        });

        rootView.findViewById(R.id.configurepanel_history).setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {

                Intent intent = new Intent(_mContext, ImportExportSetting_LogContent.class);
                startActivityForResult(intent, 111);

                rootView.clearFocus();

            }

        });


        // Push toggle handler. It registers twice with "UserAccounts/", the second time with the
        // other push platform's token. Only if both registrations succeed does it save the new
        // state locally and on the server. Otherwise it flips the switch back. The button stays
        // disabled until the final post.
        onCheckedChangeListener = new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(final CompoundButton buttonView, final boolean isChecked) {


                showProcess(_mContext.getString(R.string.title_footer_message_savedata));
                buttonView.setEnabled(false);
                Start(new Thread(new Runnable() {

                    public void run() {

                        // Checked on the worker before any request, so nothing is sent for a
                        // fragment that is no longer attached.
                        if (!isAdded()) {
                            return;
                        }


                        try {


                            final _loginModel PMModel = getLoginModel();
                            _registerModel _registerModel = cf.getRegisterModel(PMModel.getUserId(), PMModel.getNodeIP(), "");

                            final String _CallAPIAddress = "UserAccounts/";

                            int go1 = 0;
                            int go2 = 0;

                            // The branches differ only in the action code: "00" when switched on,
                            // "01" when switched off. Each sends the same two-step registration.
                            if (isChecked) {
                                _registerModel.setAction("00");
                                JSONObject requestJson = new JSONObject(ICommonValues.gson.toJson(_registerModel));
                                if (GetHttpCode(cf.getApiUrl(), _CallAPIAddress, requestJson)) {
                                    go1 = 1;

                                    // Swaps the platform code between "4" and "2" and loads the
                                    // matching token: the GCM registration id for "2", or
                                    // BaiduPushMessageReceiver.BaiduDeviceToken for "4". Any other
                                    // code sends the second request unchanged.
                                    if ("4".equals(_registerModel.getAppPlatform())) {
                                        _registerModel.setAppPlatform("2");
                                        _registerModel.setDeviceToken(GCMRegistrar.getRegistrationId(_mContext));

                                    } else if ("2".equals(_registerModel.getAppPlatform())) {
                                        _registerModel.setAppPlatform("4");
                                        _registerModel.setDeviceToken(BaiduPushMessageReceiver.BaiduDeviceToken);
                                    }

                                    JSONObject requestJson2 = new JSONObject(ICommonValues.gson.toJson(_registerModel));
                                    if (GetHttpCode(cf.getApiUrl(), _CallAPIAddress, requestJson2)) {
                                        go2 = 1;
                                    }
                                }
                            } else {
                                _registerModel.setAction("01");

                                JSONObject requestJson = new JSONObject(ICommonValues.gson.toJson(_registerModel));
                                if (GetHttpCode(cf.getApiUrl(), _CallAPIAddress, requestJson)) {
                                    go1 = 1;

                                    if ("4".equals(_registerModel.getAppPlatform())) {
                                        _registerModel.setAppPlatform("2");
                                        _registerModel.setDeviceToken(GCMRegistrar.getRegistrationId(_mContext));

                                    } else if ("2".equals(_registerModel.getAppPlatform())) {
                                        _registerModel.setAppPlatform("4");
                                        _registerModel.setDeviceToken(BaiduPushMessageReceiver.BaiduDeviceToken);
                                    }

                                    JSONObject requestJson2 = new JSONObject(ICommonValues.gson.toJson(_registerModel));
                                    if (GetHttpCode(cf.getApiUrl(), _CallAPIAddress, requestJson2)) {
                                        go2 = 1;
                                    }
                                }
                            }

                            // Both flags must be 1. If the first request fails, the second is
                            // never sent and go2 stays 0.
                            if ((go1 == 1) && (go2 == 1)) {

                                int seqId = PMModel.getUserSeqId();
                                setConfigValue("alertNotification", isChecked ? "Open" : "Close");


                                PMModel.setDeviceId(_registerModel.getDeviceToken());

                                PMModel.setEnablePush(isChecked ? "Y" : "N");

                                PMModel.setUserSeqId(seqId);

                                // An empty device id is stored as "tmp". This runs after the token
                                // from the last registration was copied into the model.
                                if (PMModel.getDeviceId().equals(""))
                                    PMModel.setDeviceId("tmp");

                                String json = ICommonValues.gson.toJson(PMModel);

                                saveLoginModel(PMModel);
                                JSONObject param = new JSONObject(json);

                                // The login model is saved locally before this POST. If the POST
                                // fails, no toast is shown and the local change is kept.
                                final JSONObject res = onCallAPIProcess(ICommonFunction.httpType.Post, "users/" + seqId, param);

                                if ((res != null) && !res.has("Error")) {

                                    _mHandler.post(new Runnable() {
                                        @Override
                                        public void run() {

                                            Toast.makeText(_mContext, R.string.field_setting_success, Toast.LENGTH_SHORT).show();

                                        }
                                    });

                                }

                            } else {
                                _mHandler.post(new Runnable() {
                                    @Override
                                    public void run() {

                                        // The listener is detached while reverting. Otherwise
                                        // setChecked would fire onCheckedChanged and start another
                                        // save for the reverted state.
                                        buttonView.setOnCheckedChangeListener(null);
                                        buttonView.setChecked(!isChecked);
                                        buttonView.setOnCheckedChangeListener(onCheckedChangeListener);

                                        showNoticeDialog(_mContext.getString(R.string.app_name), _mContext.getString(R.string.field_setting_fail));
                                    }
                                });

                            }
                        } catch (JSONException e) {
                            CommonFunction.putWarnLog(e);
                        }

                        // Runs after success, failure or a JSONException, so the progress always
                        // closes and the switch is enabled again.
                        _mHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                onShowData();
                                hideProcess();
                                buttonView.setEnabled(true);
                            }
                        });
                    }

                }));

            }
        };

        // Each settings row opens a child screen with the whole cached JSON and a mode: "04"
        // license keys, "01" admin list, "03" SMTP, "02" proxy. All use request code 115, and
        // onActivityResult handles them together.
        configurepanel_license_key.setOnClickListener(new View.OnClickListener() {
            public void onClick(View vi) {
                Intent intent = new Intent(_mContext, AdminConfiguation_LicenseKey.class);
                intent.putExtra("adminList", _sectionSetting.toString());
                intent.putExtra("mode", "04");
                startActivityForResult(intent, 115);

                rootView.clearFocus();
            }
        });

        // Started without a request code, so returning from this screen leaves needCallApi
        // unchanged. The following resume fetches again only if needCallApi is still true.
        configurepanel_delete.setOnClickListener(new View.OnClickListener() {
            public void onClick(View vi) {


                Intent intent = new Intent(_mContext, AdminConfigDelete_SelectMember.class);
                intent.putExtra("GroupName", "");
                startActivity(intent);

                rootView.clearFocus();
            }
        });

        configurepanel_admin_list.setOnClickListener(new View.OnClickListener() {
            public void onClick(View vi) {


                Intent intent = new Intent(_mContext, AdminConfiguation_LicenseKey.class);
                intent.putExtra("adminList", _sectionSetting.toString());
                intent.putExtra("mode", "01");
                startActivityForResult(intent, 115);

                rootView.clearFocus();
            }
        });

        configurepanel_smtp.setOnClickListener(new View.OnClickListener() {
            public void onClick(View vi) {
                Intent intent = new Intent(_mContext, AdminConfiguation_SMTP_Setting.class);
                intent.putExtra("adminList", _sectionSetting.toString());
                intent.putExtra("mode", "03");
                startActivityForResult(intent, 115);

                rootView.clearFocus();
            }
        });

        configurepanel_proxy.setOnClickListener(new View.OnClickListener() {
            public void onClick(View vi) {


                Intent intent = new Intent(_mContext, AdminConfiguation_SMTP_Setting.class);
                intent.putExtra("adminList", _sectionSetting.toString());
                intent.putExtra("mode", "02");
                startActivityForResult(intent, 115);

                rootView.clearFocus();
            }
        });


        sp_configurepanel_authority_mode.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, final int position, long id) {

                // Skips the save when the reported position equals the last loaded one. This
                // includes the callback caused by the programmatic setSelection during a load.
                if (iCurrentSelection != position) {
                    showProcess(_mContext.getString(R.string.title_footer_message_savedata));

                    final _loginModel PMModel = getLoginModel();
                    final String CheckVersinAddress = getLinkAddress();

                    Start(new Thread(new Runnable() {

                        public void run() {
                            try {
                                JSONObject jo = new JSONObject();
                                jo.put("UserId", PMModel.getUserId());
                                jo.put("mode", "05");
                                // Position to code: 0 gives "01", 2 gives "03".
                                jo.put("Authority", "0" + (position + 1));


                                String res = onCallWebForStatusCode(ICommonFunction.httpType.Post, CheckVersinAddress + "Admin", jo, false);

                                // On "201" only the cache is updated. On any other status the
                                // spinner is moved back to the cached authority through the
                                // handler, since this runs on the worker.
                                if (res.equals("201")) {
                                    _sectionSetting.put("Authority", "0" + (position + 1));
                                } else {
                                    final int back = _sectionSetting.getString("Authority").equals("01") ? 0 : _sectionSetting.getString("Authority").equals("02") ? 1 : 2;
                                    _mHandler.post(() -> sp_configurepanel_authority_mode.setSelection(back));
                                }


                            } catch (JSONException e1) {
                                CommonFunction.putWarnLog(e1);
                            }

                            // Reached in both outcomes and after a JSONException.
                            hideProcess();

                        }
                    }));


                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });


        // Fires on focus gain and on focus loss. Either way a save starts only if the text differs
        // from the cached timeout.
        edt_message_timeout.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {

                final EditText edt_tmp = (EditText) v;


                // Any exception is swallowed and nothing is saved. Examples are a missing
                // queueSetting or a cached value that is not numeric.
                try {

                    // The comparison is on text, not number. A cached 45 against "045" counts as
                    // different and is sent, while "45" sends nothing.
                    if (!String.format("%d", _sectionSetting.getJSONObject("queueSetting").getInt("MessageTimeout")).equals(edt_message_timeout.getText().toString())) {
                        showProcess(_mContext.getString(R.string.title_footer_message_savedata));

                        final _loginModel PMModel = getLoginModel();
                        final String CheckVersinAddress = getLinkAddress();

                        Start(new Thread(new Runnable() {

                            public void run() {
                                try {
                                    JSONObject jo = new JSONObject();
                                    JSONObject queueSetting = new JSONObject();
                                    // Sent as the raw text. On success this same object replaces
                                    // the cached queueSetting, so the cache then holds a string,
                                    // which getInt reads back by parsing it.
                                    queueSetting.put("MessageTimeout", edt_message_timeout.getText().toString());
                                    jo.put("UserId", PMModel.getUserId());
                                    jo.put("mode", "06");
                                    jo.put("queueSetting", queueSetting);

                                    String res = onCallWebForStatusCode(ICommonFunction.httpType.Post, CheckVersinAddress + "Admin", jo, false);

                                    if (res.equals("201")) {
                                        _sectionSetting.put("queueSetting", queueSetting);
                                    } else {
                                        // On failure the field is reset to the cached value,
                                        // formatted the same way as in the initial fill.
                                        final String back = String.format("%d", _sectionSetting.getJSONObject("queueSetting").getInt("MessageTimeout"));
                                        _mHandler.post(() -> edt_message_timeout.setText(back));
                                    }


                                } catch (JSONException e1) {
                                    CommonFunction.putWarnLog(e1);
                                }

                                hideProcess();

                            }
                        }));

                    }

                } catch (Exception e) {

                }
            }
        });
    }

    /**
     * Refreshes configureFileModel from the stored configuration. It runs before the load and
     * again after it finishes.
     */
    public void onShowData() {
        final _loginModel PMModel = getLoginModel();

        configureFileModel = getConfigValue();

    }

    /**
     * Display-name dialog. A non-empty name is written into the login model and sent with a PUT to
     * "users/{seqId}". On success the model is saved and the drawer and menu label are updated. On
     * failure the previous name is put back in memory.
     */
    protected void showConfigureDisplayNameContent() {
        final _loginModel loginModel = getLoginModel();

        final Dialog dialog = new Dialog(_mContext);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

        dialog.setContentView(R.layout.view_dialog_configure_displayname);

        edt_displayname = (EditText) dialog.findViewById(R.id.edt_displayname);


        final View.OnClickListener cancelListener = new View.OnClickListener() {
            public void onClick(View v) {
                dialog.dismiss();
            }
        };
        final View.OnClickListener submitListener = new View.OnClickListener() {
            public void onClick(View v) {

                // An empty name keeps the dialog open and shows an error on the field instead of
                // sending anything.
                if (!edt_displayname.getText().toString().equals("")) {

                    showProcess(_mContext.getString(R.string.title_footer_message_savedata));


                    dialog.dismiss();
                    Start(new Thread(new Runnable() {
                        @Override
                        public void run() {

                            // Read from a fresh login model before the captured loginModel is
                            // changed, so it can be restored if the PUT fails.
                            final String displayname_original = getLoginModel().getUserName();
                            final String displayname = edt_displayname.getText().toString();

                            try {
                                // Only a non-negative sequence id is sent; otherwise the worker
                                // just hides the progress.
                                if (loginModel.getUserSeqId() >= 0) {

                                    loginModel.setUserName(displayname);

                                    JSONObject res = onCallAPIProcess(ICommonFunction.httpType.Put, "users/" + loginModel.getUserSeqId(), new JSONObject(ICommonValues.gson.toJson(loginModel)));


                                    if ((res != null) && !res.has("Error")) {

                                        try {
                                            final String displayname2 = edt_displayname.getText().toString();
                                            saveLoginModel(loginModel);

                                            ((MainActivity) _mContext).setAccount();

                                            _mHandler.post(new Runnable() {
                                                @Override
                                                public void run() {
                                                    try {
                                                        txt_menu_name.setText(displayname2);

                                                        if (MainActivity.getInstance() != null)
                                                            MainActivity.getInstance().refreshDrawer(loginModel);


                                                        Toast.makeText(_mContext, R.string.field_setting_success, Toast.LENGTH_SHORT).show();
                                                    } catch (Exception e) {
                                                        CommonFunction.putWarnLog(e);
                                                    }
                                                }
                                            });
                                        } catch (Exception e) {
                                            CommonFunction.putWarnLog(e);
                                        }
                                    } else {
                                        // Only the in-memory model is restored. saveLoginModel was
                                        // never called on this path, so nothing stored changed.
                                        loginModel.setUserName(displayname_original);
                                    }
                                }

                            } catch (JSONException e) {
                                CommonFunction.putWarnLog(e);
                            }


                            hideProcess();
                        }
                    }));


                } else {
                    edt_displayname.setError(getString(R.string.field_setting_displayname) + getString(R.string.validate_notnull_notempty));
                }
            }
        };

        ((TextView) dialog.findViewById(R.id.txt_dialog_title)).setText(R.string.field_setting_displayname);


        // Pre-filled with the current name after passing it through clsCleanString.cleanString.
        edt_displayname.setText(clsCleanString.cleanString(loginModel.getUserName()));


        ((Button) dialog.findViewById(R.id.btn_dialog_cancel))
                .setOnClickListener(cancelListener);
        ((Button) dialog.findViewById(R.id.btn_dialog_submit))
                .setOnClickListener(submitListener);
        // Widens the dialog window to the screen width before it is shown.
        WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;


        dialog.getWindow().setAttributes(lp);

        dialog.show();

    }

    @Override
    protected void resumeActionAfterAlert() {
        super.resumeActionAfterAlert();
    }

    public void showRefreshResult() {

    }

    public void showFilterResult() {

    }

    @Override
    public void showFilterResult(int totalRows) {
        final Activity act = getActivity();

    }

    @Override
    public void onSearchEvent() {
        final Activity act = getActivity();
    }

    Integer iCurrentSelection = 0;

    public String getLinkAddress() {
        String _linkAddress = "";
        String InstanceName = "";
        String[] token = cf.getApiUrl().split("/");
        try {
            InstanceName = "/" + token[3] + "/api/";
        } catch (Exception e) {
            CommonFunction.putWarnLog(e);
        }
        _linkAddress = token[0] + "/" + token[1] + "/" + token[2] + InstanceName;
        return _linkAddress;
    }


    /**
     * Removes the current user's stored login, config, link and ad models, then makes the first
     * remaining login entry current. Returns true only when the internal flag is set and both the
     * link and ad models of that entry were found and saved. The account model is saved in every
     * case.
     */
    public boolean RevokeAccount() {
        _accountMgmtModel accountMgmtModel = getAccountMgmtModel();
        String UserID = getLoginModel().getUserId();
        String NodeIP = getLoginModel().getNodeIP();
        boolean isFinish = false;
        if (UserID != null && !UserID.equals("")) {
            accountMgmtModel.removeLoginModel(UserID, NodeIP, _mContext);
            accountMgmtModel.removeConfigureFileModel(UserID, NodeIP, _mContext);
            accountMgmtModel.removeLinkModel(UserID, NodeIP, _mContext);
            accountMgmtModel.removeAdModel(UserID, NodeIP, _mContext);

            // Chooses which stored account becomes active after the current one is removed.
            AbstractMap.SimpleEntry<String, String> _AbstractMap = accountMgmtModel.getFirstLoginEntry(_mContext);

            boolean result = true;
            if (_AbstractMap != null) {
                UserID = _AbstractMap.getKey();
                NodeIP = _AbstractMap.getValue();

                if (accountMgmtModel.getLoginModel(UserID, NodeIP, _mContext) != null && UserID != null && !UserID.equals("")) {
                    saveLoginModel(accountMgmtModel.getLoginModel(UserID, NodeIP, _mContext));
                    saveConfigureFile(accountMgmtModel.getConfigureFileModel(UserID, NodeIP, _mContext));
                    // When either model is missing, the node and ad account files are deleted
                    // instead of saved, and the method returns false.
                    if (cf.isInternal) {
                        _linkModel _linkModel = accountMgmtModel.getLinkModel(UserID, NodeIP, _mContext);
                        _adModel _adModel = accountMgmtModel.getAdModel(UserID, NodeIP, _mContext);
                        if (_linkModel == null || _adModel == null) {
                            _mContext.deleteFile("node.txt");
                            _mContext.deleteFile("AdAccount0.txt");
                        } else {
                            saveLinkModel(_linkModel);
                            saveAdModel(_adModel);
                            isFinish = true;
                        }
                    }
                } else {
                    result = false;
                }
            } else {
                result = false;
            }
            // No usable account is left, so the profile, config, node and ad account stores are
            // deleted on the UI thread.
            if (!result) {
                _mHandler.post(new Runnable() {

                    @Override
                    public void run() {
                        new CommonFunction(_mContext).delete(_mContext, "UserProfile", 10);
                        new CommonFunction(_mContext).delete(_mContext, "config", 978);
                        new CommonFunction(_mContext).delete(_mContext, "node", 978);
                        new CommonFunction(_mContext).delete(_mContext, "AdAccount", 0);
                    }
                });
            }
        }
        // Runs even when the user id was null or empty and nothing was removed.
        saveAccountMgmtModel();
        return isFinish;

    }

    /**
     * Runs the confirmed action for a dialog title. Revoke and delete each send two
     * "UserAccounts/" registrations, then restart MainActivity on a fresh task and clear the local
     * account. Any other title sends the export request.
     */
    @Override
    protected void showSimpleDialogResult(int titleId) {

        final String CheckVersinAddress = getLinkAddress();
        // A one-element array so the anonymous Runnables can assign the reply while the variable
        // stays final.
        final JSONObject[] res = new JSONObject[1];
        showProcess(_mContext.getString(R.string.title_footer_message_savedata));

        if (titleId == R.string.btn_revoke) {
            showProcess(_mContext.getString(R.string.action_logout_wait));

            Start(new Thread(new Runnable() {
                public void run() {
                    try {
                        final _loginModel PMModel = getLoginModel();
                        // The action code is the only difference from the delete branch: "01"
                        // here, "02" there.
                        _registerModel _registerModel = cf.getRegisterModel(PMModel.getUserId(), PMModel.getNodeIP(), "01");
                        JSONObject requestJson = new JSONObject(ICommonValues.gson.toJson(_registerModel));
                        res[0] = onCallAPIProcess(ICommonFunction.httpType.Post, "UserAccounts/", requestJson);
                        if ("4".equals(_registerModel.getAppPlatform())) {
                            _registerModel.setAppPlatform("2");
                            _registerModel.setDeviceToken(GCMRegistrar.getRegistrationId(_mContext));
                        } else if ("2".equals(_registerModel.getAppPlatform())) {
                            _registerModel.setAppPlatform("4");
                            _registerModel.setDeviceToken(BaiduPushMessageReceiver.BaiduDeviceToken);
                        }
                        JSONObject requestJson2 = new JSONObject(ICommonValues.gson.toJson(_registerModel));
                        res[0] = onCallAPIProcess(ICommonFunction.httpType.Post, "UserAccounts/", requestJson2);
                        // Only the second reply decides. If it fails, nothing is cleared and the
                        // progress stays up, since hideProcess is only called on success.
                        if ((res[0] != null) && !res[0].has("Error")) {
                            Intent nextIntent = new Intent(_mContext, MainActivity.class);
                            nextIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                            startActivity(nextIntent);
                            RevokeAccount();
                            hideProcess();
                        }
                    } catch (JSONException e) {
                        CommonFunction.putWarnLog(e);
                    }

                }
            }));
        } else if (titleId == R.string.btn_delete_account) {
            showProcess(_mContext.getString(R.string.title_footer_message_deletedata));
            Start(new Thread(new Runnable() {
                public void run() {
                    try {
                        final _loginModel PMModel = getLoginModel();
                        _registerModel _registerModel = cf.getRegisterModel(PMModel.getUserId(), PMModel.getNodeIP(), "02");
                        JSONObject requestJson = new JSONObject(ICommonValues.gson.toJson(_registerModel));
                        res[0] = onCallAPIProcess(ICommonFunction.httpType.Post, "UserAccounts/", requestJson);
                        if ("4".equals(_registerModel.getAppPlatform())) {
                            _registerModel.setAppPlatform("2");
                            _registerModel.setDeviceToken(GCMRegistrar.getRegistrationId(_mContext));
                        } else if ("2".equals(_registerModel.getAppPlatform())) {
                            _registerModel.setAppPlatform("4");
                            _registerModel.setDeviceToken(BaiduPushMessageReceiver.BaiduDeviceToken);
                        }
                        JSONObject requestJson2 = new JSONObject(ICommonValues.gson.toJson(_registerModel));
                        res[0] = onCallAPIProcess(ICommonFunction.httpType.Post, "UserAccounts/", requestJson2);
                        if ((res[0] != null) && !res[0].has("Error")) {
                            Intent nextIntent = new Intent(_mContext, MainActivity.class);
                            nextIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                            startActivity(nextIntent);
                            RevokeAccount();
                            hideProcess();
                        }
                    } catch (JSONException e) {
                        CommonFunction.putWarnLog(e);
                    }

                }
            }));
        } else {
            Start(new Thread(new Runnable() {

                public void run() {

                    try {
                        // GET "Export" against the admin base. The toast appears only on a clean
                        // reply, and the progress is hidden in every case.
                        res[0] = onCallAPIProcess(ICommonFunction.httpType.Get, CheckVersinAddress, "Export", null);
                        if ((res[0] != null) && !res[0].has("Error")) {
                            _mHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    Toast.makeText(_mContext, R.string.title_setting_export_success, Toast.LENGTH_SHORT).show();

                                }
                            });
                        }
                    } catch (JSONException e) {
                        CommonFunction.putWarnLog(e);
                    }
                    hideProcess();


                }
            }));
        }


    }


    @Override
    public void onActivityResult(int requestCode, int resultCode,
                                 Intent intent) {

        // Ignores cancelled results and results without data. Only request code 115 is handled.
        if (resultCode == Activity.RESULT_OK && intent != null) {
            switch (requestCode) {
                case 115:

                    // A missing "returnResult" counts as success because the default is true. Only
                    // an explicit false reaches the error dialog.
                    if (intent.hasExtra("returnResult") && intent.getBooleanExtra("returnResult", true) == false) {

                        int id;
                        // "04" shows the key message and "03" the SMTP message. Every other mode,
                        // including "01", shows the proxy message.
                        if (intent.getStringExtra("mode").equals("04"))
                            id = R.string.field_setting_admin_setting_fail_key;
                        else if (intent.getStringExtra("mode").equals("03"))
                            id = R.string.field_setting_admin_setting_fail_smtp;
                        else
                            id = R.string.field_setting_admin_setting_fail_proxy;


                        showErrorDialog(_mContext.getString(R.string.field_setting_fail), _mContext.getString(id), 400);
                        // The cache is kept as it was. The next resume skips the fetch and only
                        // restores the spinner.
                        needCallApi = false;
                    } else {
                        if (intent.hasExtra("adminList")) {
                            String keyList = "";
                            String admList = "";
                            try {
                                // Replaces the cache with the copy the child screen returned, so
                                // the next resume's cached path reads from it.
                                _sectionSetting = new JSONObject(intent.getStringExtra("adminList"));

                                // getJSONArray throws when "keyList" or "admList" is missing. That
                                // skips the SMTP and proxy refresh, and the lists built so far are
                                // still shown below.
                                for (int i = 0; i < _sectionSetting.getJSONArray("keyList").length(); i++) {
                                    if (_sectionSetting.getJSONArray("keyList").length() - 1 == i) {
                                        keyList += _sectionSetting.getJSONArray("keyList").get(i);
                                    } else {
                                        keyList += _sectionSetting.getJSONArray("keyList").get(i) + "\n";
                                    }

                                }


                                for (int i = 0; i < _sectionSetting.getJSONArray("admList").length(); i++) {
                                    if (_sectionSetting.getJSONArray("admList").length() - 1 == i) {
                                        admList += _sectionSetting.getJSONArray("admList").get(i);
                                    } else {
                                        admList += _sectionSetting.getJSONArray("admList").get(i) + "\n";
                                    }
                                }

                                if (!_sectionSetting.isNull("mailSetting")) {
                                    JSONObject mail = (JSONObject) _sectionSetting.get("mailSetting");
                                    String d = "Server : " + mail.get("SMTPServer").toString() + "\n" +
                                            "Port : " + mail.get("SMTPPort").toString();
                                    txt_smtp.setText(d);
                                }


                                if (!_sectionSetting.isNull("proxySetting")) {
                                    JSONObject proxy = (JSONObject) _sectionSetting.get("proxySetting");
                                    String e = "Server : " + proxy.get("ProxyServer").toString() + "\n" +
                                            "Port : " + proxy.get("Port").toString();
                                    txt_proxy.setText(e);
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }

                            // Set after the try, so a partly built or empty list is displayed when
                            // parsing stopped early.
                            txt_license_key.setText(keyList);
                            txt_admin_list.setText(admList);

                            // Both branches skip the next fetch. Without "adminList", the views
                            // and cache keep their earlier values.
                            needCallApi = false;
                        } else {
                            needCallApi = false;
                        }

                    }

                    break;
            }
        }
    }

}
