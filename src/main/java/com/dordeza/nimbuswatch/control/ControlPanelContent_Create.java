/*
 * Drives the Android screen where one server's monitoring setup is edited before it is saved: the
 * credentials for each access kind, which service types are shown and enabled, schedule templates,
 * and the display name and group. onCreate parses the ServerInfo JSON string from the launching
 * intent, binds the views through onBindViews and fills them in. onResume then runs the purchase
 * setup and QueryPurchaseItems, which end in onShowContent and onCovertData; these build the
 * sorted type list, the permission switches and their listeners. ServerInfo is the single working
 * copy that every handler edits, and saveServerServiceTypeResultList holds the same type objects
 * indexed by numeric type, so a switch change lands in ServerInfo too. Child screens answer
 * through onActivityResult, which merges their results into ServerInfo; onFinishEvent posts a
 * prepared copy to the ServerInfos API, while onBackEvent hands ServerInfo itself back to the
 * caller.
 */
package com.dordeza.nimbuswatch.control;

import android.app.Dialog;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.text.InputFilter;
import android.text.InputType;
import android.text.method.PasswordTransformationMethod;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.Switch;
import android.widget.TextView;

import com.google.gson.JsonSyntaxException;
import com.dordeza.nimbuswatch.MainActivity;
import com.dordeza.nimbuswatch.R;
import com.dordeza.nimbuswatch.adapter._fieldValueAdapter;
import com.dordeza.nimbuswatch.common.CommonFunction;
import com.dordeza.nimbuswatch.interfaces.ICommonFunction;
import com.dordeza.nimbuswatch.interfaces.ICommonValues;
import com.dordeza.nimbuswatch.interfaces.IContentCommonEvent;
import com.dordeza.nimbuswatch.menu._finishContentMenu;
import com.dordeza.nimbuswatch.model._ServerInfosModel;
import com.dordeza.nimbuswatch.model._ServerServiceTypeModel;
import com.dordeza.nimbuswatch.model._ServiceInfosModel;
import com.dordeza.nimbuswatch.model._fieldValueModel;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import util.IabHelper;
import util.IabResult;
import util.Purchase;
import util.SkuDetails;

/**
 * Members used here without a declaration, such as _mContext, gson, cf, mHelper, Start,
 * showProcess and the REQUEST_ codes, come from the superclass or the implemented interfaces. The
 * view fields below hold nothing until onBindViews has run, and every save path reads them, so
 * those paths depend on onCreate having finished.
 */
public class ControlPanelContent_Create extends _finishContentMenu implements IContentCommonEvent {

    /**
     * These three flags are passed on unchanged to the child list screen as extras, and nothing in
     * this class reassigns them; isCreateMode and isServerMode also go to the schedule picker.
     */
    public boolean isViewMode = false;
    public boolean isCreateMode = true;
    public boolean isServerMode = true;
    /**
     * Read from the launching intent in onCreate before onBindViews runs, because onBindViews
     * makes the password eye buttons visible only when this is false.
     */
    public boolean isFromTemplate;
    /**
     * Cleared by the first onCovertData run, so the permission switches are derived from the type
     * data once; later rebuilds keep whatever the user has set on them.
     */
    boolean isFirstTimeLoad = true;
    /**
     * Each of these arrays lists numeric service types that are used as indexes into
     * saveServerServiceTypeResultList. If any listed type is present with Visible "Y" and
     * EnableMonitor "Y", the matching permission switch starts on at first load, and its
     * off-listener will not let it be turned off. For example, a visible, enabled type object at
     * index 5 keeps swh_windows_setpermission on. The item-click check for the windows group also
     * covers 35, 36 and 39, which this array does not list.
     */
    int[] needWinPermissionList = {4, 5, 6, 7, 13, 14, 15, 18, 19, 20, 22, 48, 51};
    /**
     * The click checks split these DB codes into two groups: 8 to 12 (joined there by 34, which
     * this array does not list) also need edt_db_domain while swh_db_usewinauth is on, whereas 29
     * to 32 and 41 to 46 need only an account and a password.
     */
    int[] needDBPermissionList = {8, 9, 10, 11, 12, 29, 30, 31, 32, 41, 42, 43, 44, 45, 46};
    int[] needSNMPPermissionList = {23, 24, 25};
    int[] needIPMIPermissionList = {26, 27};
    int[] needMessageQueuePermissionList = {49};
    int[] needRancherPermissionList = {47};
    HashMap<String, SkuDetails> PurchaseItemsDetail = new HashMap<>();
    /**
     * Filled by QueryPurchaseItems from a decrypted comma list. Only the keys matter: every value
     * is null, and the checkbox handler in onCreateMonitorTypeEvent tests membership with
     * containsKey.
     */
    HashMap<String, Purchase> MyPurchases = new HashMap<>();
    ListView serviceTypeListView;
    JSONObject ServerInfo;
    Switch swh_windows_setpermission;
    Switch swh_db_setpermission;
    Switch swh_db_usewinauth;
    Switch swh_snmp_setpermission;
    Switch swh_ipmi_setpermission;
    Switch swh_messagequeue_setpermission;
    Switch swh_rancher_setpermission;

    Spinner sp_version;
    Spinner sp_auth_method;
    Spinner sp_priv_method;

    EditText edt_account;
    EditText edt_password;
    EditText edt_domainname;
    EditText edt_db_account;
    EditText edt_db_password;
    EditText edt_db_domain;
    EditText edt_db_port;
    EditText edt_community;
    EditText edt_snmp_username;
    EditText edt_snmp_auth_pwd;
    EditText edt_snmp_priv_pwd;
    EditText edt_servergroup;
    EditText edt_ipmi_account;
    EditText edt_ipmi_password;
    EditText edt_ipmi_interface;
    EditText edt_messagequeue_account;
    EditText edt_messagequeue_password;
    EditText edt_messagequeue_domain;
    EditText edt_rancher_account;
    EditText edt_rancher_password;
    EditText edt_rancher_port;
    /**
     * Snapshot of every credential field and spinner position, taken by savePageInfo;
     * equalPageInfo compares the live views against it. Spinner positions are kept as strings such
     * as "0" or "1".
     */
    String saveAccount;
    String savePWD;
    String saveDomain;
    String saveDBAccount;
    String saveDBPWD;
    String saveDBDomain;
    String saveDBPort;
    String saveSNMPVersion;
    String saveSNMPCommunity;
    String saveSNMPSecurityName;
    String saveSNMPAuthenticationDigests;
    String saveSNMPAuthSecret;
    String saveSNMPPrivacyProtocols;
    String saveSNMPPrivSecret;
    String saveIPMIAccount;
    String saveIPMIPWD;
    String saveIPMIInterface;
    String saveMessageQueueAccount;
    String saveMessageQueuePWD;
    String saveMessageQueueDomain;
    String saveRancherAccount;
    String saveRancherPWD;
    String saveRancherPort;
    MenuItem mi_editmode;
    MenuItem mi_batchsetting;
    /**
     * Comes from the ServerPingOK extra and defaults to true. When it is false, service type "01"
     * is forced to EnableMonitor "N" in onCreate and shows an unchecked switch with no description
     * in the list, and its services are left out of the descriptions rebuilt from a child's
     * answer.
     */
    Boolean serverPingOK = true;
    TextView txt_schedule_template;
    // Indexed by the numeric service type
    JSONArray saveServerServiceTypeResultList;
    /**
     * Points at ServerInfo's own ServiceInfoSet array rather than a copy, so the removals and
     * additions made there in onActivityResult are seen here until onCovertData reassigns it.
     */
    JSONArray saveServiceResultList;
    /**
     * Service types listed here are left out of both the row list and the checkbox dialog;
     * matching is on the type string, such as "01".
     */
    ArrayList<String> skipMonitorList = new ArrayList<String>() {};
    MenuItem mi_delete;
    /**
     * Copied from ServerInfo in onCreate; the schedule picker is instead sent the value read from
     * the record again at click time.
     */
    int ServerSeqId;
    /**
     * Rows shown in serviceTypeListView, rebuilt and sorted by onCovertData. The click, switch and
     * picker handlers read each row's type, total and stored type JSON from here.
     */
    private ArrayList<_fieldValueModel> listData;
	/**
	 * Spinner labels, built in onCreate before onBindViews attaches them to the spinners.
	 * Positions double as stored values: the SNMP version is saved as its position, "0" or "1",
	 * while the auth and privacy methods are saved as label text and mapped back with indexOf on
	 * load.
	 */
	private ArrayList<String> versions;
	private ArrayList<String> authMethod;
	private ArrayList<String> privMethod;
    /**
     * Comma-separated server names taken from the selectedIPsString extra, and empty unless that
     * extra is given and non-empty. Its entry count sets the header text, blocks types 23 and 25
     * once it exceeds one, and becomes ServerNameList in onFinishEvent.
     */
    String selectedIPsString = "";
    /**
     * Comma list of type strings sent to the type picker. It is rebuilt from listData before each
     * use, so this starting value is replaced on the first click of the add-type row.
     */
    String selectedServiceItemsString = "01,02,03,04,05";
	/**
	 * False while listData holds only the placeholder row. It disables list clicks and stops the
	 * picker loop before it reads the placeholder's missing type.
	 */
	private boolean enableClick = true;
    /**
     * Sum of ServiceCount over the listed types, shown in the list header; counts of 2 and 3 give
     * "(5)".
     */
    int mTotalService = 0;

	/**
	 * Builds the spinner label lists first, because onBindViews hands them to the spinner
	 * adapters, and then parses ServerInfo, binds the views and copies the stored values into
	 * them. A JSONException during parsing is only logged; if the constructor itself fails,
	 * ServerInfo stays null, and the blocks below check for that.
	 */
	@SuppressWarnings("deprecation")
    @Override
    protected void onCreate() {
        setContentView(R.layout.content_control_viewpanel);
		versions = new ArrayList<>();
		versions.add(_mContext.getString(R.string.field__spinner_snmp_version_12c));
		versions.add(_mContext.getString(R.string.field__spinner_snmp_version_3));
		authMethod = new ArrayList<>();
		authMethod.add(_mContext.getString(R.string.field__spinner_snmp_auth_method_none));
		authMethod.add(_mContext.getString(R.string.field__spinner_snmp_auth_method_md5));
		authMethod.add(_mContext.getString(R.string.field__spinner_snmp_auth_method_sha1));
		privMethod = new ArrayList<>();
		privMethod.add(_mContext.getString(R.string.field__spinner_snmp_priv_method_none));
		privMethod.add(_mContext.getString(R.string.field__spinner_snmp_priv_method_aes256));
		privMethod.add(_mContext.getString(R.string.field__spinner_snmp_priv_method_tripledes));

        // A missing extra defaults to true, so the server is then treated as reachable.
        serverPingOK = getIntent().getBooleanExtra("ServerPingOK", true);
        isFromTemplate = getIntent().getBooleanExtra("isFromTemplate", false);

		try {
			// The record handed over by the caller becomes the working copy that every later step
			// edits.
			ServerInfo = new JSONObject(getIntent().getStringExtra("ServerInfo"));

			// Falls back to ServerName when the display name is missing or empty, so the summary,
			// the header switch row and the dialog always have a name to show.
			if (!ServerInfo.has("DisplayServerName") || ServerInfo.getString("DisplayServerName").equals("")) {
				ServerInfo.put("DisplayServerName", ServerInfo.getString("ServerName"));
			}
			JSONArray serviceInfoSet = ServerInfo.getJSONArray("ServiceInfoSet");
			saveServiceResultList = serviceInfoSet;
			JSONArray jsonArray = ServerInfo.getJSONArray("ServerServiceTypeSet");

			// When the server did not answer ping, the monitor flag of type "01" is set to "N" in
			// the parsed data itself, before the index below and the later rows are built from it.
			if (!serverPingOK) {
				for (int i = 0; i < jsonArray.length(); i++) {
					if(jsonArray.getJSONObject(i).getString("ServiceType").equals("01")){
						jsonArray.getJSONObject(i).put("EnableMonitor", "N");
					}
				}
				ServerInfo.put("ServerServiceTypeSet", jsonArray);
			}
			// Rebuilt as a sparse array: each type object is stored at the index given by its
			// numeric ServiceType, so "04" lands at index 4 and unused slots stay null.
			saveServerServiceTypeResultList = new JSONArray();

			for (int i = 0; i < jsonArray.length(); i++) {
				try {
					JSONObject objectItem = jsonArray.getJSONObject(i);
					// org.json pads the array with nulls up to the index. The object stored here
					// is the one inside ServerInfo, so edits made through the index change
					// ServerInfo too. A non-numeric ServiceType makes parseInt throw, and that
					// entry is only logged and skipped.
					saveServerServiceTypeResultList.put(Integer.parseInt(objectItem.getString("ServiceType")), objectItem);
				} catch (Exception e) {
					CommonFunction.putWarnLog(e);
				}
			}
			// getInt throws when the key is missing, and that skips the header setup below because
			// the whole block shares one catch.
			ServerSeqId = ServerInfo.getInt("ServerSeqId");


			// A non-empty selectedIPsString turns the header into a count of selected servers; for
			// "a,b,c" the text ends in "(3)". Otherwise the header shows ServerName, or is hidden
			// when that value is JSON null.
			if (getIntent().hasExtra("selectedIPsString") && !getIntent().getExtras().getString("selectedIPsString").equals("")) {
				selectedIPsString = getIntent().getExtras().getString("selectedIPsString");
				((TextView) findViewById(R.id.txt_server_info)).setTextColor(Color.parseColor("#FFFFFF"));
				((TextView) findViewById(R.id.txt_server_info)).setBackgroundColor(Color.parseColor("#30A2C5"));
				((TextView) findViewById(R.id.txt_server_info)).setText(_mContext.getString(R.string.title_monitor_server_selected_count)
						+ "(" + (selectedIPsString.isEmpty() ? "0" : selectedIPsString.split(",").length) + ")");
				((TextView) findViewById(R.id.txt_server_info)).setVisibility(View.VISIBLE);
			} else if (ServerInfo != null && !ServerInfo.isNull("ServerName")) {
				((TextView) findViewById(R.id.txt_server_info)).setTextColor(Color.parseColor("#FFFFFF"));
				((TextView) findViewById(R.id.txt_server_info)).setBackgroundColor(Color.parseColor("#30A2C5"));
				((TextView) findViewById(R.id.txt_server_info)).setText(ServerInfo.getString("ServerName"));
				((TextView) findViewById(R.id.txt_server_info)).setVisibility(View.VISIBLE);
			} else {
				((TextView) findViewById(R.id.txt_server_info)).setVisibility(View.GONE);
			}
		} catch (JSONException e) {
			CommonFunction.putWarnLog(e);
		}
        // Chooses the summary or the name row for the current orientation before the rest of the
        // view setup runs.
        onShowDirection();
        // Must run before the block below, which writes into the EditText and Spinner fields that
        // onBindViews assigns.
        onBindViews();

		// Everything below reads the parsed record, so all of it is skipped when parsing never
		// produced one.
		if(ServerInfo != null) {
			// Gson maps a fresh copy of the record onto the model, so reading from the model never
			// alters ServerInfo.
			_ServerInfosModel model = gson.fromJson(ServerInfo.toString(), _ServerInfosModel.class);
			edt_account.setText(model.getDomainUserId());
			edt_password.setText(model.getDomainPWD());
			edt_domainname.setText(model.getDomain());
			edt_db_account.setText(model.getDBUserId());
			edt_db_password.setText(model.getDBPWD());
			edt_db_port.setText(model.getDBPort());

			// ServerMetaData is a JSON string inside the record. The save paths store the access
			// key, the secret key and the message-queue values through EncryptAES, so they are
			// decrypted here, while WinAuthDomain and RancherPort are stored plain and read as
			// they are. A missing key gives an empty field, or 80 for the port.
			if(model.getServerMetaData() != null && !model.getServerMetaData().isEmpty()){
				try {
					JSONObject jsonObject = new JSONObject(model.getServerMetaData());
					edt_db_domain.setText(jsonObject.isNull("WinAuthDomain") ? "" : jsonObject.getString("WinAuthDomain"));
					edt_rancher_account.setText(jsonObject.isNull("RancherAccessKey") ? "" : CommonFunction.DecryptAES(jsonObject.getString("RancherAccessKey")));
					edt_rancher_password.setText(jsonObject.isNull("RancherSecretKey") ? "" : CommonFunction.DecryptAES(jsonObject.getString("RancherSecretKey")));
					edt_rancher_port.setText(jsonObject.isNull("RancherPort") ? "80" : jsonObject.getString("RancherPort"));
					edt_messagequeue_account.setText(jsonObject.isNull("MessageQueueAccount") ? "" : CommonFunction.DecryptAES(jsonObject.getString("MessageQueueAccount")));
					edt_messagequeue_password.setText(jsonObject.isNull("MessageQueuePwd") ? "" : CommonFunction.DecryptAES(jsonObject.getString("MessageQueuePwd")));
					edt_messagequeue_domain.setText(jsonObject.isNull("MessageQueueDomain") ? "" : CommonFunction.DecryptAES(jsonObject.getString("MessageQueueDomain")));
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			// Covers metadata that is absent altogether or that holds an empty port, so the
			// rancher port field never starts out blank.
			if(edt_rancher_port.getText().toString().isEmpty()){
				edt_rancher_port.setText("80");
			}

			edt_community.setText(model.getSNMPCommunity());
			edt_snmp_username.setText(model.getSNMPSecurityName());
			// The auth method is stored as label text, so indexOf maps it back to a position; the
			// second label in authMethod, for example, selects position 1. A label that is not in
			// the list gives -1. The privacy method below works the same way.
			sp_auth_method.setSelection(Integer.valueOf(authMethod.indexOf(model.getSNMPAuthenticationDigests())));
			edt_snmp_auth_pwd.setText(model.getSNMPAuthSecret());
			sp_priv_method.setSelection(Integer.valueOf(privMethod.indexOf(model.getSNMPPrivacyProtocols())));
			edt_snmp_priv_pwd.setText(model.getSNMPPrivSecret());

			// The version is stored as the spinner position, "0" or "1", so it is parsed straight
			// back into a position.
			sp_version.setSelection(Integer.valueOf(model.getSNMPVersion()));

			edt_ipmi_account.setText(model.getIPMIAccount());
			edt_ipmi_password.setText(model.getIPMIPWD());
			edt_ipmi_interface.setText(model.getIPMIInterface());

			// The hints repeat the field labels, so each box still says what it holds while it is
			// empty.
			edt_account.setHint(_mContext.getString(R.string.field_server_account));
			edt_password.setHint(_mContext.getString(R.string.field_server_paw));
			edt_domainname.setHint(_mContext.getString(R.string.field_server_domainname));
			edt_db_account.setHint(_mContext.getString(R.string.field_db_account));
			edt_db_password.setHint(_mContext.getString(R.string.field_db_paw));
			edt_db_domain.setHint(_mContext.getString(R.string.field_server_domainname));
			edt_db_port.setHint(_mContext.getString(R.string.field_db_port));
			edt_community.setHint(_mContext.getString(R.string.field_snmp_community));
			edt_snmp_username.setHint(_mContext.getString(R.string.field_snmp_username));
			edt_snmp_auth_pwd.setHint(_mContext.getString(R.string.field_snmp_auth_pwd));
			edt_snmp_priv_pwd.setHint(_mContext.getString(R.string.field_snmp_priv_pwd));
			edt_ipmi_account.setHint(_mContext.getString(R.string.field_title_ipmi_account));
			edt_ipmi_password.setHint(_mContext.getString(R.string.field_title_ipmi_paw));
			edt_ipmi_interface.setHint(_mContext.getString(R.string.field_title_ipmi_interface));
			edt_messagequeue_account.setHint(_mContext.getString(R.string.field_title_messagequeue_account));
			edt_messagequeue_password.setHint(_mContext.getString(R.string.field_title_messagequeue_paw));
			edt_messagequeue_domain.setHint(_mContext.getString(R.string.field_title_messagequeue_domain));

			if (findViewById(R.id.lnl_message) != null && model.getUnReadMsgCount() > 0) {
				View messageView = findViewById(R.id.lnl_message);
				((TextView) messageView.findViewById(R.id.txt_total)).setVisibility(View.VISIBLE);
				((TextView) messageView.findViewById(R.id.txt_total)).setText(model.getUnReadMsgCount() + "");
			}

			try {
				// Builds the summary from the display name and the group, where a JSON-null group
				// shows as an empty name. The server info dialog writes the same two-line format
				// back after an edit.
				String serverDisplayName = ServerInfo.getString("DisplayServerName");
				String serverGroupName = "";
				if (!ServerInfo.isNull("ServerGroupName")) {
					serverGroupName = ServerInfo.getString("ServerGroupName");
				}

				String summary = _mContext.getString(R.string.field_displayname) + ":" + serverDisplayName + "\n" + _mContext.getString(R.string.field_group_name) + ":" + serverGroupName;

				((TextView) findViewById(R.id.lnl_serverinfo).findViewById(R.id.txt_value)).setText(summary);

				// Tapping the summary row opens showServerInfoDialog, which edits the same two
				// values in ServerInfo and redraws this text.
				findViewById(R.id.lnl_serverinfo).setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View view) {
						showServerInfoDialog();
					}
				});
			} catch (Exception e) {
				CommonFunction.putWarnLog(e);
			}
		}

        // Fills the server switch row from EnableMonitor, and skips it for a record that carries
        // an Error key.
        if (findViewById(R.id.include_server_content) != null) {
            View includeSummary = findViewById(R.id.include_server_content);

            try {
                if(ServerInfo != null && !ServerInfo.has("Error")) {
                    // EnableMonitor "Y" shows the user icon, and any other value shows the status
                    // icon. Further down, the listener is removed before setChecked so the initial
                    // state is not written back; the listener attached after it stores each user
                    // toggle in ServerInfo as "Y" or "N".
                    boolean isChecked = ServerInfo.getString("EnableMonitor").equals("Y");
                    if (isChecked) {
                        ((ImageView) includeSummary.findViewById(R.id.img_user_summary)).setVisibility(View.VISIBLE);
                        ((ImageView) includeSummary.findViewById(R.id.img_vmstatus_summary)).setVisibility(View.GONE);
                    } else {
                        ((ImageView) includeSummary.findViewById(R.id.img_user_summary)).setVisibility(View.GONE);
                        ((ImageView) includeSummary.findViewById(R.id.img_vmstatus_summary)).setVisibility(View.VISIBLE);
                    }
                    ((TextView) includeSummary.findViewById(R.id.txt_name_summary)).setText(ServerInfo.getString("DisplayServerName"));
                    ((Switch) includeSummary.findViewById(R.id.switch1)).setOnCheckedChangeListener(null);
                    ((Switch) includeSummary.findViewById(R.id.switch1)).setChecked(isChecked);
                    ((Switch) includeSummary.findViewById(R.id.switch1)).setOnCheckedChangeListener(new OnCheckedChangeListener() {
                        @Override
                        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                            try {
                                ServerInfo.put("EnableMonitor", isChecked ? "Y" : "N");
                            } catch (JSONException e) {
                                CommonFunction.putWarnLog(e);
                            }
                        }
                    });
                }
            } catch (Exception e) {
                CommonFunction.putWarnLog(e);
            }
        }
    }

    /**
     * Looks up every view through a shared row layout: each include holds a txt_field label plus
     * an edt_value, sp_select or swh_active child, so the same child ids resolve per row. This
     * method only wires views; filling in values is left to onCreate and onCovertData.
     */
    @Override
    protected void onBindViews() {

        // The eye buttons are made visible only for records that are not taken from a template.
        if (!isFromTemplate) {
            findViewById(R.id.im_showpassword).setVisibility(View.VISIBLE);
            findViewById(R.id.im_db_showpassword).setVisibility(View.VISIBLE);
            findViewById(R.id.im_snmp_showpassword).setVisibility(View.VISIBLE);
            findViewById(R.id.im_snmp_auth_showpassword).setVisibility(View.VISIBLE);
            findViewById(R.id.im_snmp_priv_showpassword).setVisibility(View.VISIBLE);
            findViewById(R.id.im_ipmi_showpassword).setVisibility(View.VISIBLE);
            findViewById(R.id.im_messagequeue_showpassword).setVisibility(View.VISIBLE);
            findViewById(R.id.im_rancher_showpassword).setVisibility(View.VISIBLE);
        }

        ((TextView) findViewById(R.id.lnl_serverinfo).findViewById(R.id.txt_field)).setText(_mContext.getString(R.string.field_serverinfo));
        // Shows the credential sections and the add-type row while hiding the summary row, the
        // message row and the rancher section. onCovertData later shows or hides each inner
        // credential panel on its own.
        findViewById(R.id.rule_setting_content).setVisibility(View.VISIBLE);
        findViewById(R.id.include_server_content).setVisibility(View.GONE);
        findViewById(R.id.lnl_message).setVisibility(View.GONE);
        findViewById(R.id.windows_permission_content).setVisibility(View.VISIBLE);
        findViewById(R.id.db_permission_content).setVisibility(View.VISIBLE);
        findViewById(R.id.snmp_permission_content).setVisibility(View.VISIBLE);
        findViewById(R.id.ipmi_permission_content).setVisibility(View.VISIBLE);
        findViewById(R.id.messagequeue_permission_content).setVisibility(View.VISIBLE);
        findViewById(R.id.lnl_create_monitortype).setVisibility(View.VISIBLE);

        ((TextView) findViewById(R.id.txt_rule_setting).findViewById(R.id.txt_title)).setText(_mContext.getString(R.string.field_title_configure_server_notice_info));
        // The schedule row shows its names in the label child, so its value child is hidden here.
        findViewById(R.id.lnl_schedule_template).findViewById(R.id.txt_value).setVisibility(View.GONE);
        findViewById(R.id.rancher_permission_content).setVisibility(View.GONE);
        ((TextView) findViewById(R.id.txt_server_auth).findViewById(R.id.txt_title)).setText(_mContext.getString(R.string.field_server_auth));
        ((TextView) findViewById(R.id.txt_server_auth_hint).findViewById(R.id.txt_hint)).setText(_mContext.getString(R.string.hint_server_account));
        ((TextView) findViewById(R.id.txt_db_auth).findViewById(R.id.txt_title)).setText(_mContext.getString(R.string.field_db_auth));
        ((TextView) findViewById(R.id.txt_db_auth_hint).findViewById(R.id.txt_hint)).setText(_mContext.getString(R.string.hint_db_account));
        ((TextView) findViewById(R.id.swh_windows_setpermission).findViewById(R.id.txt_field)).setText(_mContext.getString(R.string.field_server_setpermission));
        ((TextView) findViewById(R.id.swh_db_setpermission).findViewById(R.id.txt_field)).setText(_mContext.getString(R.string.field_db_setpermission));
        ((TextView) findViewById(R.id.swh_db_usewinauth).findViewById(R.id.txt_field)).setText(_mContext.getString(R.string.field_db_usewinauth));
        ((TextView) findViewById(R.id.txt_snmp_auth).findViewById(R.id.txt_title)).setText(_mContext.getString(R.string.field_snmp_auth));
        ((TextView) findViewById(R.id.txt_snmp_auth_hint).findViewById(R.id.txt_hint)).setText(_mContext.getString(R.string.hint_snmp_account));
        ((TextView) findViewById(R.id.swh_snmp_setpermission).findViewById(R.id.txt_field)).setText(_mContext.getString(R.string.field_snmp_setpermission));
        ((TextView) findViewById(R.id.txt_ipmi_auth).findViewById(R.id.txt_title)).setText(_mContext.getString(R.string.field_ipmi_server_auth));
        ((TextView) findViewById(R.id.txt_ipmi_auth_hint).findViewById(R.id.txt_hint)).setText(_mContext.getString(R.string.hint_ipmi_account));
        ((TextView) findViewById(R.id.swh_ipmi_setpermission).findViewById(R.id.txt_field)).setText(_mContext.getString(R.string.server_ipmi_information_competence));
        ((TextView) findViewById(R.id.txt_messagequeue_auth).findViewById(R.id.txt_title)).setText(_mContext.getString(R.string.field_messagequeue_server_auth));
        ((TextView) findViewById(R.id.txt_messagequeue_auth_hint).findViewById(R.id.txt_hint)).setText(_mContext.getString(R.string.hint_messagequeue_account));
        ((TextView) findViewById(R.id.swh_messagequeue_setpermission).findViewById(R.id.txt_field)).setText(_mContext.getString(R.string.server_messagequeue_information_competence));
        ((TextView) findViewById(R.id.txt_rancher_auth).findViewById(R.id.txt_title)).setText(_mContext.getString(R.string.field_rancher_server_auth));
        ((TextView) findViewById(R.id.txt_rancher_auth_hint).findViewById(R.id.txt_hint)).setVisibility(View.GONE);
        ((TextView) findViewById(R.id.swh_rancher_setpermission).findViewById(R.id.txt_field)).setText(_mContext.getString(R.string.server_rancher_information_competence));


        ((TextView) findViewById(R.id.edt_account).findViewById(R.id.txt_field)).setText(_mContext.getString(R.string.field_server_account));
        ((TextView) findViewById(R.id.edt_password).findViewById(R.id.txt_field)).setText(_mContext.getString(R.string.field_server_paw));
        ((TextView) findViewById(R.id.edt_domainname).findViewById(R.id.txt_field)).setText(_mContext.getString(R.string.field_server_domainname));
        ((TextView) findViewById(R.id.edt_db_account).findViewById(R.id.txt_field)).setText(_mContext.getString(R.string.field_db_account));
        ((TextView) findViewById(R.id.edt_db_password).findViewById(R.id.txt_field)).setText(_mContext.getString(R.string.field_db_paw));
        ((TextView) findViewById(R.id.edt_db_domain).findViewById(R.id.txt_field)).setText(_mContext.getString(R.string.field_server_domainname));
        ((TextView) findViewById(R.id.edt_db_port).findViewById(R.id.txt_field)).setText(_mContext.getString(R.string.field_db_port));
        ((TextView) findViewById(R.id.lnl_create_monitortype).findViewById(R.id.txt_field)).setText(_mContext.getString(R.string.menu_title_new_monitor));
        ((TextView) findViewById(R.id.lnl_create_monitortype).findViewById(R.id.txt_field)).setTextColor(Color.parseColor("#0077FF"));

        ((TextView) findViewById(R.id.spinner_version).findViewById(R.id.txt_field)).setText(_mContext.getString(R.string.field_snmp_version));
        ((TextView) findViewById(R.id.edt_community).findViewById(R.id.txt_field)).setText(_mContext.getString(R.string.field_snmp_community));
        ((TextView) findViewById(R.id.edt_snmp_username).findViewById(R.id.txt_field)).setText(_mContext.getString(R.string.field_snmp_username));
        ((TextView) findViewById(R.id.spinner_snmp_auth).findViewById(R.id.txt_field)).setText(_mContext.getString(R.string.field_snmp_auth_method));
        ((TextView) findViewById(R.id.edt_snmp_auth_pwd).findViewById(R.id.txt_field)).setText(_mContext.getString(R.string.field_snmp_auth_pwd));
        ((TextView) findViewById(R.id.spinner_snmp_priv).findViewById(R.id.txt_field)).setText(_mContext.getString(R.string.field_snmp_priv_method));
        ((TextView) findViewById(R.id.edt_snmp_priv_pwd).findViewById(R.id.txt_field)).setText(_mContext.getString(R.string.field_snmp_priv_pwd));

        ((TextView) findViewById(R.id.edt_ipmi_account).findViewById(R.id.txt_field)).setText(_mContext.getString(R.string.field_title_ipmi_account));
        ((TextView) findViewById(R.id.edt_ipmi_password).findViewById(R.id.txt_field)).setText(_mContext.getString(R.string.field_title_ipmi_paw));
        ((TextView) findViewById(R.id.edt_ipmi_interface).findViewById(R.id.txt_field)).setText(_mContext.getString(R.string.field_title_ipmi_interface));
        ((TextView) findViewById(R.id.edt_rancher_account).findViewById(R.id.txt_field)).setText(_mContext.getString(R.string.field_title_rancher_account));
        ((TextView) findViewById(R.id.edt_rancher_password).findViewById(R.id.txt_field)).setText(_mContext.getString(R.string.field_title_rancher_paw));
        ((TextView) findViewById(R.id.edt_rancher_interface).findViewById(R.id.txt_field)).setText(_mContext.getString(R.string.field_title_rancher_port));
        ((TextView) findViewById(R.id.edt_messagequeue_account).findViewById(R.id.txt_field)).setText(_mContext.getString(R.string.field_title_messagequeue_account));
        ((TextView) findViewById(R.id.edt_messagequeue_password).findViewById(R.id.txt_field)).setText(_mContext.getString(R.string.field_title_messagequeue_paw));
        ((TextView) findViewById(R.id.edt_messagequeue_domain).findViewById(R.id.txt_field)).setText(_mContext.getString(R.string.field_title_messagequeue_domain));

        // Later code reaches the list through this field, while setLoadFinish looks it up again on
        // its own.
        serviceTypeListView = (ListView) findViewById(R.id.server_monitorView);

        // Several rows share the edt_value id, so each lookup goes through the row include first
        // to reach the right field.
        edt_account = (EditText) findViewById(R.id.edt_account).findViewById(R.id.edt_value);
        edt_password = (EditText) findViewById(R.id.edt_password).findViewById(R.id.edt_value);
        edt_domainname = (EditText) findViewById(R.id.edt_domainname).findViewById(R.id.edt_value);
        edt_db_account = (EditText) findViewById(R.id.edt_db_account).findViewById(R.id.edt_value);
        edt_db_password = (EditText) findViewById(R.id.edt_db_password).findViewById(R.id.edt_value);
        edt_db_domain = (EditText) findViewById(R.id.edt_db_domain).findViewById(R.id.edt_value);
        edt_db_port = (EditText) findViewById(R.id.edt_db_port).findViewById(R.id.edt_value);

        edt_community = (EditText) findViewById(R.id.edt_community).findViewById(R.id.edt_value);
        edt_snmp_username = (EditText) findViewById(R.id.edt_snmp_username).findViewById(R.id.edt_value);
        edt_snmp_auth_pwd = (EditText) findViewById(R.id.edt_snmp_auth_pwd).findViewById(R.id.edt_value);
        edt_snmp_priv_pwd = (EditText) findViewById(R.id.edt_snmp_priv_pwd).findViewById(R.id.edt_value);
        sp_version = (Spinner) findViewById(R.id.spinner_version).findViewById(R.id.sp_select);
        sp_auth_method = (Spinner) findViewById(R.id.spinner_snmp_auth).findViewById(R.id.sp_select);
        sp_priv_method = (Spinner) findViewById(R.id.spinner_snmp_priv).findViewById(R.id.sp_select);

        edt_ipmi_account = (EditText) findViewById(R.id.edt_ipmi_account).findViewById(R.id.edt_value);
        edt_ipmi_password = (EditText) findViewById(R.id.edt_ipmi_password).findViewById(R.id.edt_value);
        edt_ipmi_interface = (EditText) findViewById(R.id.edt_ipmi_interface).findViewById(R.id.edt_value);
        edt_rancher_account = (EditText) findViewById(R.id.edt_rancher_account).findViewById(R.id.edt_value);
        edt_rancher_password = (EditText) findViewById(R.id.edt_rancher_password).findViewById(R.id.edt_value);
        // The rancher port input lives in the row whose id is edt_rancher_interface, and that
        // row's label was set to the port title above.
        edt_rancher_port = (EditText) findViewById(R.id.edt_rancher_interface).findViewById(R.id.edt_value);


        edt_messagequeue_account = (EditText) findViewById(R.id.edt_messagequeue_account).findViewById(R.id.edt_value);
        edt_messagequeue_password = (EditText) findViewById(R.id.edt_messagequeue_password).findViewById(R.id.edt_value);
        edt_messagequeue_domain = (EditText) findViewById(R.id.edt_messagequeue_domain).findViewById(R.id.edt_value);

        // The label child of the schedule row; onCovertData writes the joined template names into
        // it.
        txt_schedule_template = (TextView) findViewById(R.id.lnl_schedule_template).findViewById(R.id.txt_field);

        // Each permission row wraps a Switch with the id swh_active, so the row id decides which
        // switch is meant.
        swh_windows_setpermission = (Switch) findViewById(R.id.swh_windows_setpermission).findViewById(R.id.swh_active);
        swh_db_setpermission = (Switch) findViewById(R.id.swh_db_setpermission).findViewById(R.id.swh_active);
        swh_db_usewinauth = (Switch) findViewById(R.id.swh_db_usewinauth).findViewById(R.id.swh_active);
        swh_snmp_setpermission = (Switch) findViewById(R.id.swh_snmp_setpermission).findViewById(R.id.swh_active);
        swh_ipmi_setpermission = (Switch) findViewById(R.id.swh_ipmi_setpermission).findViewById(R.id.swh_active);
        swh_messagequeue_setpermission = (Switch) findViewById(R.id.swh_messagequeue_setpermission).findViewById(R.id.swh_active);
        swh_rancher_setpermission = (Switch) findViewById(R.id.swh_rancher_setpermission).findViewById(R.id.swh_active);

        txt_schedule_template.setVisibility(View.VISIBLE);
        // Caps input at 50 characters for names and secrets and at 5 for the two port fields,
        // which is enough for any port up to 65535.
        edt_account.setFilters(new InputFilter[]{new InputFilter.LengthFilter(50)});
        edt_password.setFilters(new InputFilter[]{new InputFilter.LengthFilter(50)});
        edt_domainname.setFilters(new InputFilter[]{new InputFilter.LengthFilter(50)});
        edt_db_account.setFilters(new InputFilter[]{new InputFilter.LengthFilter(50)});
        edt_db_password.setFilters(new InputFilter[]{new InputFilter.LengthFilter(50)});
        edt_db_domain.setFilters(new InputFilter[]{new InputFilter.LengthFilter(50)});
        edt_db_port.setFilters(new InputFilter[]{new InputFilter.LengthFilter(5)});
        edt_community.setFilters(new InputFilter[]{new InputFilter.LengthFilter(50)});
        edt_snmp_username.setFilters(new InputFilter[]{new InputFilter.LengthFilter(50)});
        edt_snmp_auth_pwd.setFilters(new InputFilter[]{new InputFilter.LengthFilter(50)});
        edt_snmp_priv_pwd.setFilters(new InputFilter[]{new InputFilter.LengthFilter(50)});
        edt_ipmi_account.setFilters(new InputFilter[]{new InputFilter.LengthFilter(50)});
        edt_ipmi_password.setFilters(new InputFilter[]{new InputFilter.LengthFilter(50)});
        edt_ipmi_interface.setFilters(new InputFilter[]{new InputFilter.LengthFilter(50)});
        edt_rancher_account.setFilters(new InputFilter[]{new InputFilter.LengthFilter(50)});
        edt_rancher_password.setFilters(new InputFilter[]{new InputFilter.LengthFilter(50)});
        edt_rancher_port.setFilters(new InputFilter[]{new InputFilter.LengthFilter(5)});
        edt_messagequeue_account.setFilters(new InputFilter[]{new InputFilter.LengthFilter(50)});
        edt_messagequeue_password.setFilters(new InputFilter[]{new InputFilter.LengthFilter(50)});
        edt_messagequeue_domain.setFilters(new InputFilter[]{new InputFilter.LengthFilter(50)});

	    // Creating adapter for spinner
	    ArrayAdapter<String> dataAdapter = new ArrayAdapter<>(this, R.layout.spinnerlayout, versions);
	    // Positions in these adapters follow the list order built in onCreate, and both the load
	    // code and the save code rely on that order.
	    sp_version.setAdapter(dataAdapter);
	    ArrayAdapter<String> authAdapter = new ArrayAdapter<>(this, R.layout.spinnerlayout, authMethod);
	    sp_auth_method.setAdapter(authAdapter);
	    ArrayAdapter<String> privAdapter = new ArrayAdapter<>(this, R.layout.spinnerlayout, privMethod);
	    sp_priv_method.setAdapter(privAdapter);


        // Both port fields accept digits only, so the stored Port and RancherPort are numeric
        // strings or empty.
        edt_db_port.setInputType(InputType.TYPE_CLASS_NUMBER);
        edt_rancher_port.setInputType(InputType.TYPE_CLASS_NUMBER);

        // Secret fields start masked, and each eye button below switches the mask off and on. The
        // community string is masked like a password as well.
        edt_password.setTransformationMethod(PasswordTransformationMethod.getInstance());
        edt_password.setInputType(InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);
        edt_db_password.setTransformationMethod(PasswordTransformationMethod.getInstance());
        edt_db_password.setInputType(InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);
        edt_community.setTransformationMethod(PasswordTransformationMethod.getInstance());
        edt_community.setInputType(InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);
        edt_snmp_auth_pwd.setTransformationMethod(PasswordTransformationMethod.getInstance());
        edt_snmp_auth_pwd.setInputType(InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);
        edt_snmp_priv_pwd.setTransformationMethod(PasswordTransformationMethod.getInstance());
        edt_snmp_priv_pwd.setInputType(InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);
        edt_ipmi_password.setTransformationMethod(PasswordTransformationMethod.getInstance());
        edt_ipmi_password.setInputType(InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);
        edt_rancher_password.setTransformationMethod(PasswordTransformationMethod.getInstance());
        edt_rancher_password.setInputType(InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);
        edt_messagequeue_password.setTransformationMethod(PasswordTransformationMethod.getInstance());
        edt_messagequeue_password.setInputType(InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);

        // Each eye button keeps its state in the view tag, with "0" meaning masked and "1" shown.
        // getTag is read directly, so the view must already carry a tag before the first click.
        findViewById(R.id.im_showpassword).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (findViewById(R.id.im_showpassword).getTag().equals("0")) {
                    findViewById(R.id.im_showpassword).setTag("1");
                    ((ImageView) findViewById(R.id.im_showpassword)).setImageResource(R.drawable.ic_visibility);
                    edt_password.setTransformationMethod(null);
                } else {
                    findViewById(R.id.im_showpassword).setTag("0");
                    ((ImageView) findViewById(R.id.im_showpassword)).setImageResource(R.drawable.ic_visibility_off);
                    edt_password.setTransformationMethod(PasswordTransformationMethod.getInstance());
                }

            }

        });
        // This button stores Integer tags, so the check converts the tag with toString before
        // comparing it with "0"; a string tag and an Integer tag both pass the test.
        findViewById(R.id.im_db_showpassword).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (findViewById(R.id.im_db_showpassword).getTag().toString().equals("0")) {
                    findViewById(R.id.im_db_showpassword).setTag(1);
                    ((ImageView) findViewById(R.id.im_db_showpassword)).setImageResource(R.drawable.ic_visibility);
                    edt_db_password.setTransformationMethod(null);
                } else {
                    findViewById(R.id.im_db_showpassword).setTag(0);
                    ((ImageView) findViewById(R.id.im_db_showpassword)).setImageResource(R.drawable.ic_visibility_off);
                    edt_db_password.setTransformationMethod(PasswordTransformationMethod.getInstance());
                }

            }

        });
        // The SNMP eye button unmasks the community field rather than a password field.
        findViewById(R.id.im_snmp_showpassword).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (findViewById(R.id.im_snmp_showpassword).getTag().equals("0")) {
                    findViewById(R.id.im_snmp_showpassword).setTag("1");
                    ((ImageView) findViewById(R.id.im_snmp_showpassword)).setImageResource(R.drawable.ic_visibility);
                    edt_community.setTransformationMethod(null);
                } else {
                    findViewById(R.id.im_snmp_showpassword).setTag("0");
                    ((ImageView) findViewById(R.id.im_snmp_showpassword)).setImageResource(R.drawable.ic_visibility_off);
                    edt_community.setTransformationMethod(PasswordTransformationMethod.getInstance());
                }
            }
        });
        findViewById(R.id.im_snmp_auth_showpassword).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (findViewById(R.id.im_snmp_auth_showpassword).getTag().equals("0")) {
                    findViewById(R.id.im_snmp_auth_showpassword).setTag("1");
                    ((ImageView) findViewById(R.id.im_snmp_auth_showpassword)).setImageResource(R.drawable.ic_visibility);
                    edt_snmp_auth_pwd.setTransformationMethod(null);
                } else {
                    findViewById(R.id.im_snmp_auth_showpassword).setTag("0");
                    ((ImageView) findViewById(R.id.im_snmp_auth_showpassword)).setImageResource(R.drawable.ic_visibility_off);
                    edt_snmp_auth_pwd.setTransformationMethod(PasswordTransformationMethod.getInstance());
                }
            }
        });
        findViewById(R.id.im_snmp_priv_showpassword).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (findViewById(R.id.im_snmp_priv_showpassword).getTag().equals("0")) {
                    findViewById(R.id.im_snmp_priv_showpassword).setTag("1");
                    ((ImageView) findViewById(R.id.im_snmp_priv_showpassword)).setImageResource(R.drawable.ic_visibility);
                    edt_snmp_priv_pwd.setTransformationMethod(null);
                } else {
                    findViewById(R.id.im_snmp_priv_showpassword).setTag("0");
                    ((ImageView) findViewById(R.id.im_snmp_priv_showpassword)).setImageResource(R.drawable.ic_visibility_off);
                    edt_snmp_priv_pwd.setTransformationMethod(PasswordTransformationMethod.getInstance());
                }
            }
        });
        findViewById(R.id.im_ipmi_showpassword).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (findViewById(R.id.im_ipmi_showpassword).getTag().toString().equals("0")) {
                    findViewById(R.id.im_ipmi_showpassword).setTag(1);
                    ((ImageView) findViewById(R.id.im_ipmi_showpassword)).setImageResource(R.drawable.ic_visibility);
                    edt_ipmi_password.setTransformationMethod(null);
                } else {
                    findViewById(R.id.im_ipmi_showpassword).setTag(0);
                    ((ImageView) findViewById(R.id.im_ipmi_showpassword)).setImageResource(R.drawable.ic_visibility_off);
                    edt_ipmi_password.setTransformationMethod(PasswordTransformationMethod.getInstance());
                }

            }

        });
        findViewById(R.id.im_messagequeue_showpassword).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (findViewById(R.id.im_messagequeue_showpassword).getTag().toString().equals("0")) {
                    findViewById(R.id.im_messagequeue_showpassword).setTag(1);
                    ((ImageView) findViewById(R.id.im_messagequeue_showpassword)).setImageResource(R.drawable.ic_visibility);
                    edt_messagequeue_password.setTransformationMethod(null);
                } else {
                    findViewById(R.id.im_messagequeue_showpassword).setTag(0);
                    ((ImageView) findViewById(R.id.im_messagequeue_showpassword)).setImageResource(R.drawable.ic_visibility_off);
                    edt_messagequeue_password.setTransformationMethod(PasswordTransformationMethod.getInstance());
                }

            }

        });

        findViewById(R.id.im_rancher_showpassword).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (findViewById(R.id.im_rancher_showpassword).getTag().toString().equals("0")) {
                    findViewById(R.id.im_rancher_showpassword).setTag(1);
                    ((ImageView) findViewById(R.id.im_rancher_showpassword)).setImageResource(R.drawable.ic_visibility);
                    edt_rancher_password.setTransformationMethod(null);
                } else {
                    findViewById(R.id.im_rancher_showpassword).setTag(0);
                    ((ImageView) findViewById(R.id.im_rancher_showpassword)).setImageResource(R.drawable.ic_visibility_off);
                    edt_rancher_password.setTransformationMethod(PasswordTransformationMethod.getInstance());
                }
            }
        });
    }

    /**
     * Runs on every return to this screen. It reports a screen name chosen from the
     * isFromSelectMode and isFromTemplate extras, shows the loading indicator and ends in
     * onShowContent, so the rows are rebuilt from ServerInfo each time. onActivityResult clears
     * isFromSelectMode, so returns from child screens report the Others name.
     */
    @SuppressWarnings("deprecation")
    @Override
    protected void onResume() {
        super.onResume();
        {
            if (getIntent().getBooleanExtra("isFromSelectMode", false)) {
                if (getIntent().getBooleanExtra("isFromTemplate", false)) {
                    sendGAScreen("CreateNewHostPageStep2_Apply");
                } else {
                    sendGAScreen("CreateNewHostPageStep2_Manully");
                }
            } else {
                sendGAScreen("CreateNewHostPageStep2_Others");
            }
        }
        // The indicator stays until setLoadFinish hides it at the end of onShowContent.
        showProcess(_mContext.getString(R.string.title_footer_message_loaddata));

        // Purchase setup runs only while cf.isInternal is false, setup has not yet succeeded and a
        // helper exists. The setup callback calls QueryPurchaseItems whether or not setup
        // succeeded, and only success sets blStartPurchase, so later resumes skip the setup.
        if (!cf.isInternal && !blStartPurchase && mHelper != null) {
            try {
                mHelper.startSetup(new IabHelper.OnIabSetupFinishedListener() {
                    @Override
                    public void onIabSetupFinished(IabResult result) {
                        if (result.isSuccess()) {
                            blStartPurchase = true;
                        }
                        QueryPurchaseItems();
                    }
                });
            } catch (Exception e) {
                // If startSetup throws, the content is shown directly and QueryPurchaseItems is
                // skipped.
                CommonFunction.putWarnLog(e);
                onShowContent();
            }
        } else {
        	QueryPurchaseItems();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    /**
     * Keeps references to the delete, edit-mode and batch items from the menu the superclass
     * inflates, and hides the last two. findItem returns null for an id that is absent from that
     * menu, hence the checks.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        boolean creatMenu = super.onCreateOptionsMenu(menu);
        mi_delete = menu.findItem(R.id.action_delete);
        mi_editmode = menu.findItem(R.id.action_editmode);
        mi_batchsetting = menu.findItem(R.id.action_batchsetting);
        if (mi_batchsetting != null) {
            mi_batchsetting.setVisible(false);
        }
        if (mi_editmode != null) {
            mi_editmode.setVisible(false);
        }
        return creatMenu;
    }

    /**
     * When cf.isInternal is false, the content is shown at once. Otherwise the
     * PrivatePurchaseItems list is fetched on a worker thread, decrypted and split on commas into
     * MyPurchases keys, and onShowContent is then posted to the main handler so that views are
     * touched only there. A null or empty answer, or a null decrypt result, leaves MyPurchases as
     * it was and still shows the content.
     */
    public void QueryPurchaseItems() {
        if (!cf.isInternal) {
            onShowContent();
        } else {
            showProcess(_mContext.getString(R.string.title_footer_message_loaddata));

            Thread loadDataThread = new Thread(new Runnable() {
                @Override
                public void run() {
                    String jsonString = onCallWebForString(ICommonFunction.httpType.Get, cf.getApiUrl() + "PrivatePurchaseItems", null, false);
                    if (jsonString != null && !jsonString.equals("")) {
                        jsonString = CommonFunction.DecryptAES(jsonString);
                        if (jsonString != null) {
                            String[] itemListArray = jsonString.split(",");
                            // A fresh map replaces the old one, so items from earlier fetches do
                            // not linger; for "a,b" the keys become "a" and "b", each mapped to
                            // null.
                            MyPurchases = new HashMap<String, Purchase>();
                            for (int i = 0; i < itemListArray.length; i++) {
                                MyPurchases.put(itemListArray[i], null);
                            }
                        }
                    }
                    _mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            onShowContent();
                        }
                    });

                }
            });
            Start(loadDataThread);

        }
    }

    /**
     * Applies the same orientation rule as onShowDirection when the device rotates: landscape
     * shows lnl_servername and hides lnl_serversummary, and portrait does the reverse. Nothing
     * changes when either view is absent.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            if (findViewById(R.id.lnl_serversummary) != null && findViewById(R.id.lnl_servername) != null) {
                findViewById(R.id.lnl_serversummary).setVisibility(View.GONE);
                findViewById(R.id.lnl_servername).setVisibility(View.VISIBLE);
            }
        } else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            if (findViewById(R.id.lnl_serversummary) != null && findViewById(R.id.lnl_servername) != null) {
                findViewById(R.id.lnl_serversummary).setVisibility(View.VISIBLE);
                findViewById(R.id.lnl_servername).setVisibility(View.GONE);
            }
        }
    }

    /**
     * Applies that rule for the orientation in effect when it is called, so the first layout
     * matches before any rotation event arrives.
     */
    @Override
    public void onShowDirection() {
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            if (findViewById(R.id.lnl_serversummary) != null && findViewById(R.id.lnl_servername) != null) {
                findViewById(R.id.lnl_serversummary).setVisibility(View.GONE);
                findViewById(R.id.lnl_servername).setVisibility(View.VISIBLE);
            }
        } else if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            if (findViewById(R.id.lnl_serversummary) != null && findViewById(R.id.lnl_servername) != null) {
                findViewById(R.id.lnl_serversummary).setVisibility(View.VISIBLE);
                findViewById(R.id.lnl_servername).setVisibility(View.GONE);
            }
        }
    }

    /**
     * Returns a new list ordered by field text through String.compareTo, which compares character
     * by character and is case-sensitive; "A(3)" comes before "B(1)", and "B(10)" comes before
     * "B(2)". The input list keeps its original order.
     */
    private static ArrayList<_fieldValueModel> sortByValues(ArrayList<_fieldValueModel> listData) {
        List<_fieldValueModel> list = new LinkedList<>(listData);
        // Sort by field text
        Collections.sort(list, new Comparator() {
            @Override
            public int compare(Object o1, Object o2) {
                return ((_fieldValueModel) (o1)).getField().compareTo(((_fieldValueModel) (o2)).getField());
            }
        });
        ArrayList<_fieldValueModel> sortedList = new ArrayList<>();
        for (_fieldValueModel item : list) {
            sortedList.add(item);
        }

        return sortedList;
    }

    /**
     * Rebuilds everything derived from a server record: the win-auth switch, the sparse type
     * index, the sorted rows and their total, the schedule names, the permission switches on first
     * load, and all listeners on the switches, the spinner and the list. It ends with
     * savePageInfo, so the snapshot for equalPageInfo is retaken after each rebuild. onBindViews
     * must have run first, since every view field is dereferenced here.
     */
    @Override
    public void onCovertData(JSONObject serverInfo) throws JSONException {
        // Adopting the argument as the working record keeps the handlers below, which read the
        // field, on the same object.
        ServerInfo = serverInfo;
        listData = new ArrayList<>();

        JSONArray jsonArrayItems = serverInfo.getJSONArray("ServerServiceTypeSet");
        _ServerInfosModel serverModal = gson.fromJson(ServerInfo.toString(), _ServerInfosModel.class);
        saveServerServiceTypeResultList = new JSONArray();
        Boolean isWinAuth = false;
        // A null or empty ServerMetaData means no win-auth setting, and the switch starts off.
        if(serverModal.getServerMetaData() != null && !serverModal.getServerMetaData().isEmpty()) {
            JSONObject udfJsonObject = new JSONObject(serverModal.getServerMetaData());
            if(!udfJsonObject.isNull("UseWinAuth")){
                isWinAuth = udfJsonObject.get("UseWinAuth").toString().equals("Y");
            }
        }
        // The domain row is shown only while win-auth is on, and the listener attached on first
        // load keeps the two in step afterwards.
        swh_db_usewinauth.setChecked(isWinAuth);
        if (isWinAuth) {
            findViewById(R.id.edt_db_domain).setVisibility(View.VISIBLE);
        } else {
            findViewById(R.id.edt_db_domain).setVisibility(View.GONE);
        }

        // The same sparse indexing as in onCreate, redone from the passed record so that the index
        // shares its objects with ServerInfo again after any entry was replaced in
        // onActivityResult.
        for (int i = 0; i < jsonArrayItems.length(); i++) {
            try {
                JSONObject objectItem = jsonArrayItems.getJSONObject(i);
                saveServerServiceTypeResultList.put(Integer.parseInt(objectItem.getString("ServiceType")), objectItem);
            } catch (Exception e) {
                CommonFunction.putWarnLog(e);
            }
        }

        JSONArray jsonArrayServiceInfo = serverInfo.getJSONArray("ServiceInfoSet");
        saveServiceResultList = jsonArrayServiceInfo;
        // Reset before summing so that repeated rebuilds do not add counts from earlier passes.
        mTotalService = 0;
        for (int j = 0; j < jsonArrayItems.length(); j++) {
            // Each entry is parsed inside its own try, so one malformed type is logged and skipped
            // while the rest still become rows.
            try {

                String itemJson = jsonArrayItems.getJSONObject(j).toString();
                _ServerServiceTypeModel item = gson.fromJson(itemJson, _ServerServiceTypeModel.class);
                // Only visible types that are not in skipMonitorList become rows; hidden types
                // stay in the sparse index and can be shown again through the picker.
                if (skipMonitorList.indexOf(item.getServiceType()) < 0 && item.getVisible().equals("Y")) {
                    mTotalService += item.getServiceCount();
                    _fieldValueModel model = new _fieldValueModel();
                    String serviceType = item.getServiceType();

                    model.setHeadIconBackgroundColor(typeHeadIconBackgroundColorMap.get(serviceType));
                    model.setHeadIconText(typeHeadIconTextMap.get(serviceType));
                    // The row text is the type's display name followed by its service count, so a
                    // type with three services reads name(3).
                    model.setField(String.format("%s(%d)", CommonFunction.monitorTypesMap.get(serviceType), item.getServiceCount()));
                    model.setShowHeadIcon(true);

                    // The description shows only for enabled types, and for type "01" only while
                    // the server answered ping; otherwise the value is blank.
                    if ((item.getEnableMonitor().equals("Y") && !serviceType.equals("01")) || (item.getEnableMonitor().equals("Y") && serviceType.equals("01") && serverPingOK)) {
                        model.setValue(item.getDescription());
                    } else {
                        model.setValue("");
                    }
                    model.setTotal("" + item.getServiceCount());
                    // Type "01" shows unchecked whenever ping failed, whatever its stored flag
                    // says.
                    model.setSwitchChecked(serviceType.equals("01") && !serverPingOK ? "N" : item.getEnableMonitor());
                    model.setType(item.getServiceType());
                    model.setUnit("");
                    model.setShowTotalIcon(false);
                    // The row keeps the type JSON as it was at build time; the switch handler
                    // refreshes it, and item clicks pass it on as ServerServiceTypeMap.
                    model.setDatas(itemJson);
                    listData.add(model);
                }

            } catch (JsonSyntaxException e) {
                CommonFunction.putWarnLog(e);
            } catch (JSONException e) {
                CommonFunction.putWarnLog(e);
            } catch (NumberFormatException e) {
                CommonFunction.putWarnLog(e);
            }
        }


        // Sorting by field text means the row order follows the display names rather than the type
        // numbers.
        listData = sortByValues(listData);

        // With no visible types, a single placeholder row is added and clicks are disabled. The
        // placeholder has no type; the handlers that parse types skip it.
        if (listData.size() == 0) {
            enableClick = false;
            _fieldValueModel model = new _fieldValueModel();
            model.setField(_mContext.getString(R.string.hint_nomonitoring_item));
            listData.add(model);
        } else {
            enableClick = true;
        }

        // Joins the template names with commas, so names a and b give "a,b". getJSONArray throws
        // when the record lacks this key, and that exception leaves onCovertData before any of the
        // listeners below are attached.
        JSONArray jsonArray = serverInfo.getJSONArray("TemplateScheduleModelSet");
        String scheduleNames = "";
        for (int i = 0; i < jsonArray.length(); i++) {
            try {
                if (!scheduleNames.equals("")) {
                    scheduleNames = scheduleNames + ",";
                }
                scheduleNames = scheduleNames + jsonArray.getJSONObject(i).getString("TemplateScheduleName");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        txt_schedule_template.setText(scheduleNames);
        // The template picker receives the current IDs as strings along with the mode flags; its
        // answer comes back under request code 13 and replaces both template sets in ServerInfo.
        findViewById(R.id.lnl_schedule_template).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {

                try {
                    int serverSeqId = serverInfo.getInt("ServerSeqId");
                    JSONArray jsonArray = ServerInfo.getJSONArray("TemplateScheduleIdSet");
                    ArrayList<String> settingIDs = new ArrayList();
                    for (int i = 0; i < jsonArray.length(); i++) {
                        settingIDs.add(String.valueOf(jsonArray.getInt(i)));
                    }

                    Intent intent = new Intent(ControlPanelContent_Create.this._mContext, ScheduleTemplate_SelectContent.class);
                    intent.putExtra("TemplateIDs", settingIDs);
                    intent.putExtra("ServerSeqId", serverSeqId);
                    intent.putExtra("isCreateMode", isCreateMode);
                    intent.putExtra("isServerMode", isServerMode);
                    startActivityForResult(intent, 13);
                } catch (JSONException e) {
                    CommonFunction.putWarnLog(e);
                }
            }
        });

        // The derived switch states are applied only on the first load; after that the user's
        // choices stand, and the off-listeners below keep enforcing the rule.
        if (isFirstTimeLoad) {
            isFirstTimeLoad = false;
            // Scans the windows list for any visible, enabled type, and the first match ends the
            // scan. The five scans that follow do the same for their own lists and panels.
            Boolean isNeedCheckWinPermission = false;
            for (int i = 0; i < needWinPermissionList.length; i++) {
                try {
                    if (!saveServerServiceTypeResultList.isNull(needWinPermissionList[i])) {
                        JSONObject jsonObject = saveServerServiceTypeResultList.getJSONObject(needWinPermissionList[i]);
                        if (jsonObject.getString("Visible").equals("Y") && jsonObject.getString("EnableMonitor").equals("Y")) {
                            isNeedCheckWinPermission = true;
                            break;
                        }
                    }
                } catch (JSONException e) {
                    CommonFunction.putWarnLog(e);
                }
            }
            // On the first pass these setChecked calls run before the permission listeners are
            // attached further down, so no notice dialog fires during the first load.
            swh_windows_setpermission.setChecked(isNeedCheckWinPermission);
            findViewById(R.id.lnl_windows_permissions_content).setVisibility(isNeedCheckWinPermission ? View.VISIBLE : View.GONE);

            Boolean isNeedCheckDBPermission = false;
            for (int i = 0; i < needDBPermissionList.length; i++) {
                try {
                    if (!saveServerServiceTypeResultList.isNull(needDBPermissionList[i])) {
                        JSONObject jsonObject = saveServerServiceTypeResultList.getJSONObject(needDBPermissionList[i]);
                        if (jsonObject.getString("Visible").equals("Y") && jsonObject.getString("EnableMonitor").equals("Y")) {
                            isNeedCheckDBPermission = true;
                            break;
                        }
                    }
                } catch (JSONException e) {
                    CommonFunction.putWarnLog(e);
                }
            }
            swh_db_setpermission.setChecked(isNeedCheckDBPermission);
            findViewById(R.id.lnl_db_permissions_content).setVisibility(isNeedCheckDBPermission ? View.VISIBLE : View.GONE);
            // A win-auth toggle rewrites ServerMetaData starting from the metadata held in
            // serverModal when this listener was attached, so only UseWinAuth changes, and the
            // domain row follows the switch. Nothing is written while the record lacks
            // ServerSeqId.
            swh_db_usewinauth.setOnCheckedChangeListener(new OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    try {
                        if (ServerInfo.has("ServerSeqId")) {
                            JSONObject metaDataObject = new JSONObject();
                            if (serverModal != null && serverModal.getServerMetaData() != null && !serverModal.getServerMetaData().isEmpty()) {
                                metaDataObject = new JSONObject(serverModal.getServerMetaData());
                            }
                            metaDataObject.put("UseWinAuth", swh_db_usewinauth.isChecked() ? "Y" : "N");
                            ServerInfo.put("ServerMetaData", metaDataObject.toString());
                            if (swh_db_usewinauth.isChecked()) {
                                findViewById(R.id.edt_db_domain).setVisibility(View.VISIBLE);
                            } else {
                                findViewById(R.id.edt_db_domain).setVisibility(View.GONE);
                            }
                        }
                    } catch (JSONException e) {
                        CommonFunction.putWarnLog(e);
                    }
                }
            });

            Boolean isNeedCheckSNMPPermission = false;
            for (int i = 0; i < needSNMPPermissionList.length; i++) {
                try {
                    if (!saveServerServiceTypeResultList.isNull(needSNMPPermissionList[i])) {
                        JSONObject jsonObject = saveServerServiceTypeResultList.getJSONObject(needSNMPPermissionList[i]);
                        if (jsonObject.getString("Visible").equals("Y") && jsonObject.getString("EnableMonitor").equals("Y")) {
                            isNeedCheckSNMPPermission = true;
                            break;
                        }
                    }
                } catch (JSONException e) {
                    CommonFunction.putWarnLog(e);
                }
            }
            swh_snmp_setpermission.setChecked(isNeedCheckSNMPPermission);
            findViewById(R.id.lnl_snmp_permissions_content).setVisibility(isNeedCheckSNMPPermission ? View.VISIBLE : View.GONE);

            Boolean isNeedCheckIPMIPermission = false;
            for (int i = 0; i < needIPMIPermissionList.length; i++) {
                try {
                    if (!saveServerServiceTypeResultList.isNull(needIPMIPermissionList[i])) {
                        JSONObject jsonObject = saveServerServiceTypeResultList.getJSONObject(needIPMIPermissionList[i]);
                        if (jsonObject.getString("Visible").equals("Y") && jsonObject.getString("EnableMonitor").equals("Y")) {
                            isNeedCheckIPMIPermission = true;
                            break;
                        }
                    }
                } catch (JSONException e) {
                    CommonFunction.putWarnLog(e);
                }
            }
            swh_ipmi_setpermission.setChecked(isNeedCheckIPMIPermission);
            findViewById(R.id.lnl_ipmi_permissions_content).setVisibility(isNeedCheckIPMIPermission ? View.VISIBLE : View.GONE);

            Boolean isNeedCheckMessageQueuePermission = false;
            for (int i = 0; i < needMessageQueuePermissionList.length; i++) {
                try {
                    if (!saveServerServiceTypeResultList.isNull(needMessageQueuePermissionList[i])) {
                        JSONObject jsonObject = saveServerServiceTypeResultList.getJSONObject(needMessageQueuePermissionList[i]);
                        if (jsonObject.getString("Visible").equals("Y") && jsonObject.getString("EnableMonitor").equals("Y")) {
                            isNeedCheckMessageQueuePermission = true;
                            break;
                        }
                    }
                } catch (JSONException e) {
                    CommonFunction.putWarnLog(e);
                }
            }
            swh_messagequeue_setpermission.setChecked(isNeedCheckMessageQueuePermission);
            findViewById(R.id.lnl_messagequeue_permissions_content).setVisibility(isNeedCheckMessageQueuePermission ? View.VISIBLE : View.GONE);

            Boolean isNeedCheckRancherPermission = false;
            for (int i = 0; i < needRancherPermissionList.length; i++) {
                try {
                    if (!saveServerServiceTypeResultList.isNull(needRancherPermissionList[i])) {
                        JSONObject jsonObject = saveServerServiceTypeResultList.getJSONObject(needRancherPermissionList[i]);
                        if (jsonObject.getString("Visible").equals("Y") && jsonObject.getString("EnableMonitor").equals("Y")) {
                            isNeedCheckRancherPermission = true;
                            break;
                        }
                    }
                } catch (JSONException e) {
                    CommonFunction.putWarnLog(e);
                }
            }
            swh_rancher_setpermission.setChecked(isNeedCheckRancherPermission);
            findViewById(R.id.lnl_rancher_permissions_content).setVisibility(isNeedCheckRancherPermission ? View.VISIBLE : View.GONE);
        }

        // Turning a permission switch off re-runs the first-load scan. If a visible, enabled type
        // still needs the switch, it is turned back on and a notice explains why; that
        // setChecked(true) re-enters this listener with isChecked true, which only shows the
        // panel. Turning the switch on simply shows the panel.
        swh_windows_setpermission.setOnCheckedChangeListener(new OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (!isChecked) {
                    Boolean isNeedCheckWinPermission = false;
                    for (int i = 0; i < needWinPermissionList.length; i++) {
                        try {
                            if (!saveServerServiceTypeResultList.isNull(needWinPermissionList[i])) {
                                JSONObject jsonObject = saveServerServiceTypeResultList.getJSONObject(needWinPermissionList[i]);
                                if (jsonObject.getString("Visible").equals("Y") && jsonObject.getString("EnableMonitor").equals("Y")) {
                                    isNeedCheckWinPermission = true;
                                    break;
                                }
                            }
                        } catch (JSONException e) {
                            CommonFunction.putWarnLog(e);
                        }
                    }
                    swh_windows_setpermission.setChecked(isNeedCheckWinPermission);
                    findViewById(R.id.lnl_windows_permissions_content).setVisibility(isNeedCheckWinPermission ? View.VISIBLE : View.GONE);
                    if (isNeedCheckWinPermission) {
                        showNoticeDialog(_mContext.getString(R.string.title_close_failed), _mContext.getString(R.string.alert_need_win_permission_close));
                        // buttonView is this same switch and is already back on, so the call
                        // changes nothing; resetting isChecked keeps the panel open on the last
                        // line.
                        buttonView.setChecked(true);
                        isChecked = true;
                    }
                }
                findViewById(R.id.lnl_windows_permissions_content).setVisibility(isChecked ? View.VISIBLE : View.GONE);
            }
        });
        swh_db_setpermission.setOnCheckedChangeListener(new OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (!isChecked) {
                    Boolean isNeedCheckDBPermission = false;
                    for (int i = 0; i < needDBPermissionList.length; i++) {
                        try {
                            if (!saveServerServiceTypeResultList.isNull(needDBPermissionList[i])) {
                                JSONObject jsonObject = saveServerServiceTypeResultList.getJSONObject(needDBPermissionList[i]);
                                if (jsonObject.getString("Visible").equals("Y") && jsonObject.getString("EnableMonitor").equals("Y")) {
                                    isNeedCheckDBPermission = true;
                                    break;
                                }
                            }
                        } catch (JSONException e) {
                            CommonFunction.putWarnLog(e);
                        }
                    }
                    swh_db_setpermission.setChecked(isNeedCheckDBPermission);
                    findViewById(R.id.lnl_db_permissions_content).setVisibility(isNeedCheckDBPermission ? View.VISIBLE : View.GONE);
                    if (isNeedCheckDBPermission) {
                        showNoticeDialog(_mContext.getString(R.string.title_close_failed), _mContext.getString(R.string.alert_need_db_permission_close));
                        buttonView.setChecked(true);
                        isChecked = true;
                    }
                }
                findViewById(R.id.lnl_db_permissions_content).setVisibility(isChecked ? View.VISIBLE : View.GONE);
            }
        });
        swh_snmp_setpermission.setOnCheckedChangeListener(new OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (!isChecked) {
                    Boolean isNeedCheckSNMPPermission = false;
                    // Here one try wraps the whole scan, so a JSONException ends it early and only
                    // the matches found before it count.
                    try {
                        for (int i = 0; i < needSNMPPermissionList.length; i++) {
                            if (!saveServerServiceTypeResultList.isNull(needSNMPPermissionList[i])) {
                                JSONObject jsonObject = saveServerServiceTypeResultList.getJSONObject(needSNMPPermissionList[i]);
                                if (jsonObject.getString("Visible").equals("Y") && jsonObject.getString("EnableMonitor").equals("Y")) {
                                    isNeedCheckSNMPPermission = true;
                                    break;
                                }
                            }
                        }
                        swh_snmp_setpermission.setChecked(isNeedCheckSNMPPermission);
                        findViewById(R.id.lnl_snmp_permissions_content).setVisibility(isNeedCheckSNMPPermission ? View.VISIBLE : View.GONE);
                    } catch (JSONException e) {
                        CommonFunction.putWarnLog(e);
                    }
                    if (isNeedCheckSNMPPermission) {
                        showNoticeDialog(_mContext.getString(R.string.title_close_failed), _mContext.getString(R.string.alert_need_snmp_permission_close));
                        buttonView.setChecked(true);
                        isChecked = true;
                    }
                }
                findViewById(R.id.lnl_snmp_permissions_content).setVisibility(isChecked ? View.VISIBLE : View.GONE);
            }
        });
        swh_ipmi_setpermission.setOnCheckedChangeListener(new OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (!isChecked) {
                    Boolean isNeedCheckIPMIPermission = false;
                    try {
                        for (int i = 0; i < needIPMIPermissionList.length; i++) {
                            if (!saveServerServiceTypeResultList.isNull(needIPMIPermissionList[i])) {
                                JSONObject jsonObject = saveServerServiceTypeResultList.getJSONObject(needIPMIPermissionList[i]);
                                if (jsonObject.getString("Visible").equals("Y") && jsonObject.getString("EnableMonitor").equals("Y")) {
                                    isNeedCheckIPMIPermission = true;
                                    break;
                                }
                            }
                        }
                        swh_ipmi_setpermission.setChecked(isNeedCheckIPMIPermission);
                        findViewById(R.id.lnl_ipmi_permissions_content).setVisibility(isNeedCheckIPMIPermission ? View.VISIBLE : View.GONE);
                    } catch (JSONException e) {
                        CommonFunction.putWarnLog(e);
                    }
                    if (isNeedCheckIPMIPermission) {
                        showNoticeDialog(_mContext.getString(R.string.title_close_failed), _mContext.getString(R.string.hint_server_ipmi_account));
                        buttonView.setChecked(true);
                        isChecked = true;
                    }
                }
                findViewById(R.id.lnl_ipmi_permissions_content).setVisibility(isChecked ? View.VISIBLE : View.GONE);
            }
        });

        swh_messagequeue_setpermission.setOnCheckedChangeListener(new OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (!isChecked) {
                    Boolean isNeedCheckMessageQueuePermission = false;
                    try {
                        for (int i = 0; i < needMessageQueuePermissionList.length; i++) {
                            if (!saveServerServiceTypeResultList.isNull(needMessageQueuePermissionList[i])) {
                                JSONObject jsonObject = saveServerServiceTypeResultList.getJSONObject(needMessageQueuePermissionList[i]);
                                if (jsonObject.getString("Visible").equals("Y") && jsonObject.getString("EnableMonitor").equals("Y")) {
                                    isNeedCheckMessageQueuePermission = true;
                                    break;
                                }
                            }
                        }
                        swh_messagequeue_setpermission.setChecked(isNeedCheckMessageQueuePermission);
                        findViewById(R.id.lnl_messagequeue_permissions_content).setVisibility(isNeedCheckMessageQueuePermission ? View.VISIBLE : View.GONE);
                    } catch (JSONException e) {
                        CommonFunction.putWarnLog(e);
                    }
                    if (isNeedCheckMessageQueuePermission) {
                        showNoticeDialog(_mContext.getString(R.string.title_close_failed), _mContext.getString(R.string.hint_server_messagequeue_account));
                        buttonView.setChecked(true);
                        isChecked = true;
                    }
                }
                findViewById(R.id.lnl_messagequeue_permissions_content).setVisibility(isChecked ? View.VISIBLE : View.GONE);
            }
        });

        swh_rancher_setpermission.setOnCheckedChangeListener(new OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (!isChecked) {
                    Boolean isNeedCheckRancherPermission = false;
                    try {
                        for (int i = 0; i < needRancherPermissionList.length; i++) {
                            if (!saveServerServiceTypeResultList.isNull(needRancherPermissionList[i])) {
                                JSONObject jsonObject = saveServerServiceTypeResultList.getJSONObject(needRancherPermissionList[i]);
                                if (jsonObject.getString("Visible").equals("Y") && jsonObject.getString("EnableMonitor").equals("Y")) {
                                    isNeedCheckRancherPermission = true;
                                    break;
                                }
                            }
                        }
                        swh_rancher_setpermission.setChecked(isNeedCheckRancherPermission);
                        findViewById(R.id.lnl_rancher_permissions_content).setVisibility(isNeedCheckRancherPermission ? View.VISIBLE : View.GONE);
                    } catch (JSONException e) {
                        CommonFunction.putWarnLog(e);
                    }
                    if (isNeedCheckRancherPermission) {
                        showNoticeDialog(_mContext.getString(R.string.title_close_failed), _mContext.getString(R.string.hint_server_rancher_account));
                        buttonView.setChecked(true);
                        isChecked = true;
                    }
                }
                findViewById(R.id.lnl_rancher_permissions_content).setVisibility(isChecked ? View.VISIBLE : View.GONE);

            }
        });

        // Position 0 shows the community group and position 1 the user-based group.
        sp_version.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView parent, View view, int position, long id) {
                if (position == 0) {
                    findViewById(R.id.lnl_snmp_version_2).setVisibility(View.VISIBLE);
                    findViewById(R.id.lnl_snmp_version_3).setVisibility(View.GONE);
                } else if (position == 1) {
                    findViewById(R.id.lnl_snmp_version_2).setVisibility(View.GONE);
                    findViewById(R.id.lnl_snmp_version_3).setVisibility(View.VISIBLE);
                }
            }
            @Override
            public void onNothingSelected(AdapterView parent) {
            }
        });


        // Rows are shown only for a record without an Error key, and the header counts the
        // services across the listed types.
        if (ServerInfo != null && !ServerInfo.has("Error") && serviceTypeListView != null) {
            serviceTypeListView.setVisibility(View.VISIBLE);
            serviceTypeListView.setDividerHeight(0);
            serviceTypeListView.setDivider(null);
            ((TextView) findViewById(R.id.txt_totalCount).findViewById(R.id.txt_title)).setText(_mContext.getString(R.string.title_monitorlist) + "(" + mTotalService + ")");
            ((TextView) findViewById(R.id.txt_totalCount).findViewById(R.id.txt_desc)).setText(_mContext.getString(R.string.footer_multi_host_hint));
            ((TextView) findViewById(R.id.txt_totalCount).findViewById(R.id.txt_desc)).setVisibility(View.VISIBLE);
            // A new adapter is built on every rebuild, so its switch handler is bound to the fresh
            // rows.
            serviceTypeListView.setAdapter(getAdapter(listData));
            setListViewHeightBasedOnChildren(serviceTypeListView);
            // With only the placeholder row present, the list ignores clicks.
            serviceTypeListView.setEnabled(enableClick);
            serviceTypeListView.setOnItemClickListener(new OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // The SNMP checks below depend on this position: 0 requires a community string
                    // and 1 requires a user name.
                    int sp_version_value = sp_version.getSelectedItemPosition();
                    Boolean showMessage = false;

                    // The row's type string is parsed to choose the credential check, so "08"
                    // becomes 8. Each failed check shows a notice, focuses the first field, turns
                    // the permission switch on and sets showMessage, which stops the type page
                    // from opening.
                    switch (Integer.parseInt(listData.get(position).getType())) {
                        case 8:
                        case 9:
                        case 10:
                        case 11:
                        case 12:
                        case 34:
                            // With win-auth on, DB types 8 to 12 and 34 also require the domain
                            // field.
                            if (swh_db_usewinauth.isChecked()) {
                                if (!swh_db_setpermission.isChecked() || edt_db_account.getText().toString().equals("") || edt_db_password.getText().toString().equals("") || edt_db_domain.getText().toString().equals("")) {
                                    showNoticeDialog(_mContext.getString(R.string.app_name), _mContext.getString(R.string.alert_need_db_permission));
                                    edt_db_account.requestFocus();
                                    swh_db_setpermission.setChecked(true);
                                    showMessage = true;
                                }
                            } else {
                                if (!swh_db_setpermission.isChecked() || edt_db_account.getText().toString().equals("") || edt_db_password.getText().toString().equals("")) {
                                    showNoticeDialog(_mContext.getString(R.string.app_name), _mContext.getString(R.string.alert_need_db_permission));
                                    edt_db_account.requestFocus();
                                    swh_db_setpermission.setChecked(true);
                                    showMessage = true;
                                }
                            }
                            break;
                        // These DB types ignore win-auth and require only an account and a
                        // password.
                        case 29:
                        case 30:
                        case 31:
                        case 32:
                        case 41:
                        case 42:
                        case 43:
                        case 44:
                        case 45:
                        case 46:
                            if (!swh_db_setpermission.isChecked() || edt_db_account.getText().toString().equals("") || edt_db_password.getText().toString().equals("")) {
                                showNoticeDialog(_mContext.getString(R.string.app_name), _mContext.getString(R.string.alert_need_db_permission));
                                edt_db_account.requestFocus();
                                swh_db_setpermission.setChecked(true);
                                showMessage = true;
                            }
                            break;
                        // The windows group requires an account and a password but not the domain
                        // name.
                        case 4:
                        case 5:
                        case 6:
                        case 7:
                        case 13:
                        case 14:
                        case 15:
                        case 18:
                        case 19:
                        case 20:
                        case 22:
                        case 35:
                        case 36:
                        case 39:
                        case 48:
                        case 51:
                            if (!swh_windows_setpermission.isChecked() || edt_account.getText().toString().equals("") || edt_password.getText().toString().equals("")) {
                                showNoticeDialog(_mContext.getString(R.string.app_name), _mContext.getString(R.string.alert_need_win_permission));
                                edt_account.requestFocus();
                                swh_windows_setpermission.setChecked(true);
                                showMessage = true;
                            }
                            break;
                        case 23:
                        case 24:
                        case 25:
                            // With more than one selected server, types 23 and 25 cannot be set at
                            // all; "a,b" splits into two entries, so both are refused, while 24
                            // moves on to the credential check.
                            if (!selectedIPsString.isEmpty() && selectedIPsString.split(",").length > 1
                                    && (Integer.parseInt(listData.get(position).getType()) == 23 || Integer.parseInt(listData.get(position).getType()) == 25)) {
                                showMessage = true;
                                showNoticeDialog(_mContext.getString(R.string.app_name), _mContext.getString(R.string.field_cannot_setting_item));
                            } else if (!swh_snmp_setpermission.isChecked() || (edt_community.getText().toString().equals("") && sp_version_value == 0)
                                    || (edt_snmp_username.getText().toString().equals("") && sp_version_value == 1)) {
                                showNoticeDialog(_mContext.getString(R.string.app_name), _mContext.getString(R.string.alert_need_snmp_permission));
                                if (sp_version_value == 0) {
                                    edt_community.requestFocus();
                                } else {
                                    edt_snmp_username.requestFocus();
                                }
                                swh_snmp_setpermission.setChecked(true);
                                showMessage = true;
                            }
                            break;
                        // IPMI types need the account, the password and the interface all filled
                        // in.
                        case 26:
                        case 27:
                            if (!swh_ipmi_setpermission.isChecked() || edt_ipmi_account.getText().toString().equals("") || edt_ipmi_password.getText().toString().equals("") || edt_ipmi_interface.getText().toString().equals("")) {
                                showNoticeDialog(_mContext.getString(R.string.app_name), _mContext.getString(R.string.hint_server_ipmi_account));
                                edt_ipmi_account.requestFocus();
                                swh_ipmi_setpermission.setChecked(true);
                                showMessage = true;
                            }
                            break;
                        case 49:
                            if (!swh_messagequeue_setpermission.isChecked() || edt_messagequeue_account.getText().toString().equals("") || edt_messagequeue_password.getText().toString().equals("")) {
                                showNoticeDialog(_mContext.getString(R.string.app_name), _mContext.getString(R.string.hint_server_messagequeue_account));
                                edt_messagequeue_account.requestFocus();
                                swh_messagequeue_setpermission.setChecked(true);
                                showMessage = true;
                            }
                            break;
                        // Type 47 needs the access key, the secret and the port.
                        case 47:
                            if (!swh_rancher_setpermission.isChecked() || edt_rancher_account.getText().toString().equals("") || edt_rancher_password.getText().toString().equals("") || edt_rancher_port.getText().toString().equals("")) {
                                showNoticeDialog(_mContext.getString(R.string.app_name), _mContext.getString(R.string.hint_server_rancher_account));
                                edt_rancher_account.requestFocus();
                                swh_rancher_setpermission.setChecked(true);
                                showMessage = true;
                            }
                            break;
                    }

                    // Before the type page opens, the current field values are written into
                    // ServerInfo so that the child sees them. Names and secrets pass through
                    // EncryptAES, while Port, WinAuthDomain, RancherPort and IPMIInterface are
                    // stored as typed, and ServerMetaData is rebuilt from scratch with exactly
                    // these keys.
                    if (!showMessage) {
                        try {
                            ServerInfo.put("DomainUserId", CommonFunction.EncryptAES(edt_account.getText().toString()));
                            ServerInfo.put("DomainPWD", CommonFunction.EncryptAES(edt_password.getText().toString()));
                            ServerInfo.put("Domain", CommonFunction.EncryptAES(edt_domainname.getText().toString()));
                            ServerInfo.put("DBUserId", CommonFunction.EncryptAES(edt_db_account.getText().toString()));
                            ServerInfo.put("DBPWD", CommonFunction.EncryptAES(edt_db_password.getText().toString()));
                            ServerInfo.put("Port", edt_db_port.getText().toString());
                            JSONObject metaDataObject = new JSONObject();
                            metaDataObject.put("UseWinAuth", swh_db_usewinauth.isChecked() ? "Y" : "N");
                            metaDataObject.put("WinAuthDomain", edt_db_domain.getText().toString());
                            metaDataObject.put("RancherAccessKey", CommonFunction.EncryptAES(edt_rancher_account.getText().toString()));
                            metaDataObject.put("RancherSecretKey", CommonFunction.EncryptAES(edt_rancher_password.getText().toString()));
                            metaDataObject.put("RancherPort", edt_rancher_port.getText().toString());
                            metaDataObject.put("MessageQueueAccount", CommonFunction.EncryptAES(edt_messagequeue_account.getText().toString()));
                            metaDataObject.put("MessageQueuePwd", CommonFunction.EncryptAES(edt_messagequeue_password.getText().toString()));
                            metaDataObject.put("MessageQueueDomain", CommonFunction.EncryptAES(edt_messagequeue_domain.getText().toString()));
                            ServerInfo.put("ServerMetaData", metaDataObject.toString());
                            // Only the fields of the chosen SNMP version are written; the other
                            // version's stored values are left untouched.
                            ServerInfo.put("SNMPVersion", String.valueOf(sp_version_value));
                            if (sp_version_value == 0) {
                                ServerInfo.put("SNMPCommunity", CommonFunction.EncryptAES(edt_community.getText().toString()));
                            } else {
                                ServerInfo.put("SNMPSecurityName", CommonFunction.EncryptAES(edt_snmp_username.getText().toString()));
                                // Methods are stored as the label text at the selected position,
                                // which onCreate maps back with indexOf.
                                ServerInfo.put("SNMPAuthenticationDigests", authMethod.get(sp_auth_method.getSelectedItemPosition()));
                                ServerInfo.put("SNMPAuthSecret", CommonFunction.EncryptAES(edt_snmp_auth_pwd.getText().toString()));
                                ServerInfo.put("SNMPPrivacyProtocols", privMethod.get(sp_priv_method.getSelectedItemPosition()));
                                ServerInfo.put("SNMPPrivSecret", CommonFunction.EncryptAES(edt_snmp_priv_pwd.getText().toString()));
                            }
                            ServerInfo.put("IPMIAccount", CommonFunction.EncryptAES(edt_ipmi_account.getText().toString()));
                            ServerInfo.put("IPMIPWD", CommonFunction.EncryptAES(edt_ipmi_password.getText().toString()));
                            ServerInfo.put("IPMIInterface", edt_ipmi_interface.getText().toString());

                        } catch (JSONException e) {
                            CommonFunction.putWarnLog(e);
                        }

                        // The row model supplies the type, its switch state and the type JSON that
                        // the switch handler keeps current.
                        _fieldValueModel model = (_fieldValueModel) parent.getAdapter().getItem(position);
                        // The type page receives the mode flags, the enable state, the whole
                        // record as a string and only this type's services, so it works on its own
                        // copy until it answers.
                        Intent intent = new Intent(_mContext, ControlPanelContent_ListContent.class);
                        intent.putExtra("isTypeEnable", model.getSwitchChecked());
                        intent.putExtra("isViewMode", isViewMode);
                        intent.putExtra("ServiceType", model.getType());
                        intent.putExtra("ServerInfo", ServerInfo.toString());
                        intent.putExtra("isCreateMode", isCreateMode);
                        intent.putExtra("ServerServiceTypeMap", model.getDatas());
                        JSONArray targetArray = new JSONArray();
                        // The child receives only the services of the clicked type. Its answer
                        // under REQUEST_MODIFY_SERVICEINFOSET replaces exactly those services in ServiceInfoSet.
                        for (int i = 0; i < saveServiceResultList.length(); i++) {
                            try {
                                JSONObject object = saveServiceResultList.getJSONObject(i);
                                // Services are matched on their ServiceType string, so "04"
                                // matches only "04".
                                _ServiceInfosModel serviceModel = ICommonValues.gson.fromJson(object.toString(), _ServiceInfosModel.class);
                                if (serviceModel.getServiceType().equals(model.getType())) {
                                    targetArray.put(object);
                                }
                            } catch (JSONException e) {
                                CommonFunction.putWarnLog(e);
                            }
                        }
                        // REQUEST_MODIFY_SERVICEINFOSET is matched in onActivityResult, which merges the returned
                        // services and type object back into ServerInfo.
                        intent.putExtra("TypeServiceInfoSet", targetArray.toString());
                        startActivityForResult(intent, REQUEST_MODIFY_SERVICEINFOSET);
                    }

                }
            });
        }
        // Retaking the snapshot here makes the current field values the baseline for equalPageInfo
        // after every rebuild.
        savePageInfo();
    }

    /**
     * Records the current text of each field and the three spinner positions as strings;
     * equalPageInfo compares the views against exactly these values.
     */
    @Override
    public void savePageInfo() {
		saveAccount = edt_account.getText().toString();
		savePWD = edt_password.getText().toString();
		saveDomain = edt_domainname.getText().toString();
		saveDBAccount = edt_db_account.getText().toString();
		saveDBPWD = edt_db_password.getText().toString();
		saveDBDomain = edt_db_domain.getText().toString();
		saveDBPort = edt_db_port.getText().toString();
		saveSNMPVersion = String.valueOf(sp_version.getSelectedItemPosition());
		saveSNMPCommunity = edt_community.getText().toString();
		saveSNMPSecurityName = edt_snmp_username.getText().toString();
		saveSNMPAuthenticationDigests = String.valueOf(sp_auth_method.getSelectedItemPosition());
		saveSNMPAuthSecret = edt_snmp_auth_pwd.getText().toString();
		saveSNMPPrivacyProtocols = String.valueOf(sp_priv_method.getSelectedItemPosition());
		saveSNMPPrivSecret = edt_snmp_priv_pwd.getText().toString();
		saveIPMIAccount = edt_ipmi_account.getText().toString();
		saveIPMIPWD = edt_ipmi_password.getText().toString();
		saveIPMIInterface = edt_ipmi_interface.getText().toString();
        saveMessageQueueAccount = edt_messagequeue_account.getText().toString();
        saveMessageQueuePWD = edt_messagequeue_password.getText().toString();
        saveMessageQueueDomain = edt_messagequeue_domain.getText().toString();
        saveRancherAccount = edt_rancher_account.getText().toString();
        saveRancherPWD = edt_rancher_password.getText().toString();
        saveRancherPort = edt_rancher_port.getText().toString();
    }

    /**
     * Returns true only when every shared field matches the snapshot and, for the selected SNMP
     * version, that version's fields match as well: the community for "0", or the five user-based
     * values for "1". Changes to the other version's fields are ignored; editing the user name
     * while "0" is selected still returns true. Any other version value, or any exception, gives
     * false.
     */
    @Override
    public boolean equalPageInfo() {
        try {
			String account = edt_account.getText().toString();
			String password = edt_password.getText().toString();
			String domain = edt_domainname.getText().toString();
			String dbaccount = edt_db_account.getText().toString();
			String dbpassword = edt_db_password.getText().toString();
			String dbdomain = edt_db_domain.getText().toString();
			String dbport = edt_db_port.getText().toString();
			String selectedVersion = String.valueOf(sp_version.getSelectedItemPosition());
			String community = edt_community.getText().toString();
			String snmpSecurityName = edt_snmp_username.getText().toString();
			String snmpAuthenticationDigests = String.valueOf(sp_auth_method.getSelectedItemPosition());
			String snmpAuthSecret = edt_snmp_auth_pwd.getText().toString();
			String snmpPrivacyProtocols = String.valueOf(sp_priv_method.getSelectedItemPosition());
			String snmpPrivSecret = edt_snmp_priv_pwd.getText().toString();
            String ipmiaccount = edt_ipmi_account.getText().toString();
            String ipmipassword = edt_ipmi_password.getText().toString();
            String ipmiinterface = edt_ipmi_interface.getText().toString();
			String rancheraccount = edt_rancher_account.getText().toString();
			String rancherpassword = edt_rancher_password.getText().toString();
			String rancherport = edt_rancher_port.getText().toString();
			String messagequeueaccount = edt_messagequeue_account.getText().toString();
			String messagequeuepassword = edt_messagequeue_password.getText().toString();
			String messagequeuedomain = edt_messagequeue_domain.getText().toString();

			if (account.equals(saveAccount) &&
					password.equals(savePWD) &&
					domain.equals(saveDomain) &&
					dbaccount.equals(saveDBAccount) &&
					dbpassword.equals(saveDBPWD) &&
					dbdomain.equals(saveDBDomain) &&
					dbport.equals(saveDBPort) &&
					selectedVersion.equals(saveSNMPVersion) &&
					ipmiaccount.equals(saveIPMIAccount) &&
					ipmipassword.equals(saveIPMIPWD) &&
					ipmiinterface.equals(saveIPMIInterface) &&
                    rancheraccount.equals(saveRancherAccount) &&
                    rancherpassword.equals(saveRancherPWD) &&
                    rancherport.equals(saveRancherPort) &&
                    messagequeueaccount.equals(saveMessageQueueAccount) &&
                    messagequeuepassword.equals(saveMessageQueuePWD) &&
                    messagequeuedomain.equals(saveMessageQueueDomain)
                    )  {
				if (selectedVersion.equals("0")) {
					if (community.equals(saveSNMPCommunity)) {
						return true;
					}
				} else if (selectedVersion.equals("1")) {
					if (snmpSecurityName.equals(saveSNMPSecurityName) &&
							snmpAuthenticationDigests.equals(saveSNMPAuthenticationDigests) &&
							snmpAuthSecret.equals(saveSNMPAuthSecret) &&
							snmpPrivacyProtocols.equals(saveSNMPPrivacyProtocols) &&
							snmpPrivSecret.equals(saveSNMPPrivSecret)
                            ) {
						return true;
					}
				}
			}
		} catch (Exception e) {
			CommonFunction.putWarnLog(e);
		}
        return false;
    }

    /**
     * Resets the rows, rebuilds them through onCovertData when the record is usable, wires the
     * add-type row and ends the loading state. A null record, or one with an Error key, leaves the
     * list empty but still hides the indicator.
     */
    @Override
    public void onShowContent() {
        listData = new ArrayList<>();
        try {
            if(ServerInfo != null && !ServerInfo.has("Error"))
                onCovertData(ServerInfo);
        } catch (JSONException e) {
            CommonFunction.putWarnLog(e);
        }

        findViewById(R.id.lnl_create_monitortype).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
				ArrayList<String> selectedTypeList = new ArrayList<>();
				ArrayList<String> cannotSelectedTypeList = new ArrayList<>();
				// Every shown type goes to the picker as selected (the placeholder row, enableClick
				// false, is no type). Types with at least one service
				// are also sent as locked, so the picker cannot deselect them.
				for (int i = 0; enableClick && i < listData.size(); i++) {
					selectedTypeList.add(listData.get(i).getType());
					if (Integer.parseInt(listData.get(i).getTotal()) > 0) {
						cannotSelectedTypeList.add(listData.get(i).getType());
					}
				}
				// For rows of type "04" with a total of 2 and type "07" with a total of 0, the
				// picker gets "04,07" as selected and "04" as locked.
				selectedServiceItemsString = join(",", selectedTypeList);
				String cannotSelectedServiceItemsString = join(",", cannotSelectedTypeList);


				sendGAEvent(_mContext.getString(R.string.category_button), "EditMonitorItemsButton_AddMode", "EditMonitorItemsButton");
                Intent intent = new Intent(_mContext, MessageMgmt_ServiceTypeFilter.class);
                intent.putExtra("selectedServiceItemsString", selectedServiceItemsString);
				intent.putExtra("cannotSelectedServiceItemsString", cannotSelectedServiceItemsString);
                intent.putExtra("fromServer", true);
                // The picker also receives the whole sparse type index as JSON, nulls included,
                // and its answer returns under request code 1010.
                intent.putExtra("saveServerServiceTypeResultList", saveServerServiceTypeResultList.toString());
                startActivityForResult(intent, 1010);
            }
        });
        setLoadFinish();
    }

	/**
	 * Joins the items with the delimiter between them, so ["04","07"] with "," gives "04,07", and
	 * an empty list gives an empty string.
	 */
	public String join(String delimiter, List<String> list) {
		String res = "";
		for (int i = 0; i < list.size(); i++) {
			if (res == "") {
				res = list.get(i);
			} else {
				res += delimiter + list.get(i);
			}
		}

		return res;
	}

	/**
	 * Offers an in-page checkbox dialog over every non-null entry of the type index, with each box
	 * starting from the type's Visible flag. An allowed change writes Visible straight into the
	 * indexed object, which is shared with ServerInfo. The dialog's single button, labelled
	 * submit, dismisses it and rebuilds the list through onShowContent.
	 */
	protected void onCreateMonitorTypeEvent() {

        int[] setCount = new int[1];
        ArrayList<_fieldValueModel> arrayList = new ArrayList<>();

        for (int i = 0; i < saveServerServiceTypeResultList.length(); i++) {
            try {
                if (!saveServerServiceTypeResultList.isNull(i)) {
                    String itemJson = saveServerServiceTypeResultList.getString(i);
                    _ServerServiceTypeModel item = gson.fromJson(itemJson, _ServerServiceTypeModel.class);
                    if (skipMonitorList.indexOf(item.getServiceType()) < 0) {
                        _fieldValueModel model = new _fieldValueModel();
                        model.setField(CommonFunction.monitorTypesMap.get(item.getServiceType()));
                        model.setValue(CommonFunction.typeGroupNameMap.get(item.getServiceType()));
                        model.setSelected(item.getVisible());
                        model.setType(item.getServiceType());
                        model.setTotal("" + item.getServiceCount());
                        arrayList.add(model);
                    }
                }
            } catch (JSONException e) {
                CommonFunction.putWarnLog(e);
            }
        }

        final Dialog dialog = new Dialog(_mContext);

        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.view_dialog_listview);
        dialog.show();
        // set button
        OnClickListener onClickCancel = new OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
                onShowContent();
            }
        };

        // Rows use the checkbox layout, and row taps are turned into checkbox flips below, so
        // every change goes through the single checkbox handler.
        _fieldValueAdapter dadapter = new _fieldValueAdapter(_mContext, R.layout.listview_row_checkbox, arrayList);
        dadapter.setOnCheckBoxChangeListener(new _fieldValueAdapter.onCheckBoxChangeListener() {
            @Override
            public void onCheckBoxChange(CompoundButton compoundButton, OnCheckedChangeListener listener, _fieldValueModel model, boolean isChecked, int index) {
                // A box is refused only when cf.isInternal is true, the type is in needBuyList and
                // MyPurchases lacks the key that typeSkuMapPrivate gives for that type. With
                // cf.isInternal false, this test allows every box.
                boolean allowChooseItem = !(ICommonValues.needBuyList.indexOf(model.getType()) >= 0
                        && (!cf.isInternal || !MyPurchases.containsKey(ICommonValues.typeSkuMapPrivate.get(model.getType())))
                        && cf.isInternal);
                if (!allowChooseItem) {
                    // A refused change is undone with the listener detached, so the revert does
                    // not call this handler again, and the model's Selected flag is set back to
                    // match.
                    compoundButton.setOnCheckedChangeListener(null);
                    compoundButton.setChecked(!isChecked);
                    model.setSelected(isChecked ? "N" : "Y");
                    compoundButton.setOnCheckedChangeListener(listener);
                    if (cf.isInternal) {
                        showNoticeDialog(_mContext.getString(R.string.app_name), _mContext.getString(R.string.alert_private_purchase_disable));
                    } else {
                        showNoticeDialog(_mContext.getString(R.string.app_name), _mContext.getString(R.string.alert_title_NeedScription_private));
                    }
                } else {
                    setCount[0]++;

                    // Unchecking a type that still has services is refused in the same way; a
                    // total of "2" keeps the box checked, while "0" lets it clear.
                    if (!isChecked && !model.getTotal().equals("0")) {
                        compoundButton.setOnCheckedChangeListener(null);
                        compoundButton.setChecked(!isChecked);
                        model.setSelected(isChecked ? "N" : "Y");
                        compoundButton.setOnCheckedChangeListener(listener);
                        showNoticeDialog(_mContext.getString(R.string.field_setting_fail), _mContext.getString(R.string.alert_monitortype_exist_item));
                    } else {
                        try {
                            // An allowed change writes Visible "Y" or "N" into the indexed type
                            // object, which is the same object held inside ServerInfo.
                            if (!saveServerServiceTypeResultList.isNull(Integer.parseInt(model.getType()))) {
                                JSONObject jsonObject = saveServerServiceTypeResultList.getJSONObject(Integer.parseInt(model.getType()));
                                jsonObject.put("Visible", isChecked ? "Y" : "N");
                            }
                        } catch (JSONException e) {
                            CommonFunction.putWarnLog(e);
                        }
                    }
                    setCount[0]--;
                }
            }
        });
        ((ListView) dialog.findViewById(R.id.lv_dialog_listview)).setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                ((CheckBox) view.findViewById(R.id.chk_select)).setChecked(!((CheckBox) view.findViewById(R.id.chk_select)).isChecked());
            }
        });
        // set dialog_title
        ((TextView) dialog.findViewById(R.id.txt_dialog_title)).setText(_mContext.getString(R.string.menu_title_new_monitor));
        ((ListView) dialog.findViewById(R.id.lv_dialog_listview)).setAdapter(dadapter);
        ((ListView) dialog.findViewById(R.id.lv_dialog_listview)).setDividerHeight(0);
        ((ListView) dialog.findViewById(R.id.lv_dialog_listview)).setDivider(null);
        ((ListView) dialog.findViewById(R.id.lv_dialog_listview)).setSelection(0);
        ((Button) dialog.findViewById(R.id.btn_dialog_cancel)).setText(_mContext.getString(R.string.btn_submit));
        ((Button) dialog.findViewById(R.id.btn_dialog_cancel)).setOnClickListener(onClickCancel);

    }

    @Override
    protected void resumeActionAfterAlert() {
        super.resumeActionAfterAlert();
    }

    @Override
    protected void showSimpleDialogResult(int titleId) {
    }

    /**
     * A refresh only rebuilds the page from ServerInfo as it stands now, with nothing fetched
     * again.
     */
    @Override
    public void showRefreshResult() {
        onShowContent();
    }

    /**
     * Merges a child screen's answer into ServerInfo. isFromSelectMode is cleared first, before
     * the result check, so the next onResume reports the Others screen name even when the child
     * was cancelled.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        getIntent().putExtra("isFromSelectMode", false);
        if (data == null || resultCode != RESULT_OK) {
            // Do nothing for bad result code.
            return;
        }

        try {
            switch (requestCode) {
                case 1010:

                    // Picker answer: a type whose ServiceType appears in the returned comma list
                    // becomes Visible "Y", and every other type becomes "N", so "04,09" leaves
                    // only 04 and 09 visible. The match is on the exact string, so "4" would not
                    // match "04".
                    if (data.hasExtra("selectedServiceItemsString")) {
                        selectedServiceItemsString = data.getStringExtra("selectedServiceItemsString");

                        try {
                            JSONArray jsonArrayItems = ServerInfo.getJSONArray("ServerServiceTypeSet");
                            for (int j = 0; j < jsonArrayItems.length(); j++) {
                                if (Arrays.asList(selectedServiceItemsString.split(",")).contains(jsonArrayItems.getJSONObject(j).getString("ServiceType"))) {
                                    ServerInfo.getJSONArray("ServerServiceTypeSet").getJSONObject(j).put("Visible", "Y");
                                }
                                else {
                                    ServerInfo.getJSONArray("ServerServiceTypeSet").getJSONObject(j).put("Visible", "N");
                                }
                            }
                        } catch (JSONException e) {
                            CommonFunction.putWarnLog(e);
                        }
                        // Rebuilds the rows at once so that the visibility change shows.
                        onShowContent();

                    }


                    break;
                case REQUEST_MODIFY_SERVICEINFOSET:
                    // Type page answer: the services of the returned type are swapped for the
                    // returned ones, and then that type's count and description are refreshed.
                    // This case does not redraw anything; the rows are rebuilt from ServerInfo the
                    // next time onShowContent runs.
                    if (data.hasExtra("TypeServiceInfoSet") && data.hasExtra("ServiceType")) {

                        JSONArray jsonArray = ServerInfo.getJSONArray("ServiceInfoSet");

                        JSONArray typeServiceJsonArray = new JSONArray(data.getStringExtra("TypeServiceInfoSet"));

                        // An empty ServiceType in the answer makes this case change nothing.
                        String sType = data.getStringExtra("ServiceType");
                        if (!sType.equals("")) {
                            // Replace the services of this type with the returned ones
                            for (int j = 0; j < jsonArray.length(); j++) {
                                if (jsonArray.getJSONObject(j).getString("ServiceType").equals(sType)) {
                                    remove(jsonArray, j);
                                    // Stepping j back keeps the next pass at the same index, so
                                    // the entry now at that index is checked as well.
                                    j--;
                                }

                            }
                            String serviceDescription = "";
                            for (int j = 0; j < typeServiceJsonArray.length(); j++) {
                                JSONObject jsonObject = typeServiceJsonArray.getJSONObject(j);
                                jsonArray.put(jsonObject);

                                // The description joins the display names of enabled services with
                                // commas and leaves out type "01" services when ping failed; two
                                // enabled services a and b give "a,b", and a disabled service adds
                                // nothing.
                                if ((jsonObject.getString("EnableMonitor").equals("Y") && !jsonObject.getString("ServiceType").equals("01"))
                                        || (jsonObject.getString("EnableMonitor").equals("Y") && jsonObject.getString("ServiceType").equals("01") && serverPingOK)) {
                                    if (serviceDescription.equals("")) {
                                        serviceDescription = serviceDescription + jsonObject.getString("DisplayServiceName");
                                    } else {
                                        serviceDescription = serviceDescription + "," + jsonObject.getString("DisplayServiceName");
                                    }
                                }
                            }
                            JSONArray jsonArrayItems = ServerInfo.getJSONArray("ServerServiceTypeSet");
                            for (int j = 0; j < jsonArrayItems.length(); j++) {
                                if (!jsonArrayItems.isNull(j)) {
                                    JSONObject jsonObject = jsonArrayItems.getJSONObject(j);
                                    if (jsonObject.getString("ServiceType").equals(sType)) {
                                        // When the child also returned its type JSON, that object
                                        // replaces the entry. Either way, ServiceCount becomes the
                                        // number of returned services, enabled or not, so three
                                        // returned entries give 3.
                                        if (data.hasExtra("ServerServiceTypeMap")) {
                                            jsonObject = new JSONObject(data.getStringExtra("ServerServiceTypeMap"));
                                            jsonArrayItems.put(j, jsonObject);
                                        }
                                        jsonObject.put("ServiceCount", typeServiceJsonArray.length());
                                        jsonObject.put("Description", serviceDescription);
                                        break;
                                    }
                                }
                            }
                        }
                    }
                    break;
                case 13:
                    // Template answer: each returned string is a schedule JSON whose
                    // TemplateScheduleId must be an int, and both the model set and the ID set are
                    // rebuilt in the returned order, replacing the old ones. A string that fails
                    // to parse throws out to the outer catch before either set is stored, so
                    // ServerInfo stays as it was.
                    if (data.hasExtra("TemplateScheduleStringArray")) {
                        JSONArray tmpTemplateScheduleIdSet = new JSONArray();
                        JSONArray templateScheduleModelSet = new JSONArray();
                        String[] templateScheduleStringArray = data.getStringArrayExtra("TemplateScheduleStringArray");
                        for (int i = 0; i < templateScheduleStringArray.length; i++) {
                            JSONObject jsonObject = new JSONObject(templateScheduleStringArray[i]);
                            templateScheduleModelSet.put(jsonObject);
                            tmpTemplateScheduleIdSet.put(jsonObject.getInt("TemplateScheduleId"));
                        }
                        ServerInfo.put("TemplateScheduleModelSet", templateScheduleModelSet);
                        ServerInfo.put("TemplateScheduleIdSet", tmpTemplateScheduleIdSet);
                    }
                    break;
                case REQUEST_SELECT_GROUP:
                    if (data.hasExtra("ServerGroupName")) {

                        // edt_servergroup exists only after showServerInfoDialog has run. Request
                        // code REQUEST_SELECT_GROUP is started only from that dialog.
                        edt_servergroup.setText(data.getStringExtra("ServerGroupName"));

                    }
                    break;
                default:

                    break;
            }

        } catch (JSONException e) {

            CommonFunction.putWarnLog(e);
        }

    }

    /**
     * Saves on a worker thread. It writes the field values into ServerInfo as the item click does
     * and then posts a copy prepared for the API. On an answer without an Error key it sets
     * RESULT_FIRST_USER, opens MainActivity with Position 2 and finishes; on any other outcome
     * this method does nothing more.
     */
    @Override
    public void onFinishEvent() {
        showProcess(_mContext.getString(R.string.title_footer_message_savedata));

        Thread loadDataThread = new Thread(new Runnable() {
            @Override
            public void run() {

                JSONObject jsonResult = null;

                try {
                    ServerInfo.put("DomainUserId", CommonFunction.EncryptAES(edt_account.getText().toString()));
                    ServerInfo.put("DomainPWD", CommonFunction.EncryptAES(edt_password.getText().toString()));
                    ServerInfo.put("Domain", CommonFunction.EncryptAES(edt_domainname.getText().toString()));
                    ServerInfo.put("DBUserId", CommonFunction.EncryptAES(edt_db_account.getText().toString()));
                    ServerInfo.put("DBPWD", CommonFunction.EncryptAES(edt_db_password.getText().toString()));
                    JSONObject metaDataObject = new JSONObject();
                    metaDataObject.put("WinAuthDomain", edt_db_domain.getText().toString());
                    metaDataObject.put("UseWinAuth", swh_db_usewinauth.isChecked() ? "Y" : "N");
                    metaDataObject.put("RancherAccessKey", CommonFunction.EncryptAES(edt_rancher_account.getText().toString()));
                    metaDataObject.put("RancherSecretKey", CommonFunction.EncryptAES(edt_rancher_password.getText().toString()));
                    metaDataObject.put("RancherPort", edt_rancher_port.getText().toString());
                    metaDataObject.put("MessageQueueAccount", CommonFunction.EncryptAES(edt_messagequeue_account.getText().toString()));
                    metaDataObject.put("MessageQueuePwd", CommonFunction.EncryptAES(edt_messagequeue_password.getText().toString()));
                    metaDataObject.put("MessageQueueDomain", CommonFunction.EncryptAES(edt_messagequeue_domain.getText().toString()));
                    ServerInfo.put("ServerMetaData", metaDataObject.toString());
                    ServerInfo.put("Port", edt_db_port.getText().toString());

                    // As in the item click, only the chosen SNMP version's fields are written.
                    ServerInfo.put("SNMPVersion", String.valueOf(sp_version.getSelectedItemPosition()));
                    if (sp_version.getSelectedItemPosition() == 0) {
                        ServerInfo.put("SNMPCommunity", CommonFunction.EncryptAES(edt_community.getText().toString()));
                    } else {
                        ServerInfo.put("SNMPSecurityName", CommonFunction.EncryptAES(edt_snmp_username.getText().toString()));
                        ServerInfo.put("SNMPAuthenticationDigests", authMethod.get(sp_auth_method.getSelectedItemPosition()));
                        ServerInfo.put("SNMPAuthSecret", CommonFunction.EncryptAES(edt_snmp_auth_pwd.getText().toString()));
                        ServerInfo.put("SNMPPrivacyProtocols", privMethod.get(sp_priv_method.getSelectedItemPosition()));
                        ServerInfo.put("SNMPPrivSecret", CommonFunction.EncryptAES(edt_snmp_priv_pwd.getText().toString()));
                    }
                    ServerInfo.put("IPMIAccount", CommonFunction.EncryptAES(edt_ipmi_account.getText().toString()));
                    ServerInfo.put("IPMIPWD", CommonFunction.EncryptAES(edt_ipmi_password.getText().toString()));
                    ServerInfo.put("IPMIInterface", edt_ipmi_interface.getText().toString());
                    // Round-tripping through toString gives an independent copy, so the defaults
                    // and removals below do not change ServerInfo itself.
                    JSONObject serverInfoObject = new JSONObject(ServerInfo.toString());
                    JSONArray jsonArray = serverInfoObject.getJSONArray("ServiceInfoSet");

                    // isNull is true both for a missing key and for JSON null, so either case gets
                    // the saveDetail mode.
                    if (serverInfoObject.isNull("FuncMode")) {
                        serverInfoObject.put("FuncMode", "saveDetail");
                    }
                    for (int j = 0; j < jsonArray.length(); j++) {
                        try {

                            JSONObject jsonObject = jsonArray.getJSONObject(j);
                            // Services without AutoStart default to "N" and those without
                            // EnableNotification default to "Y"; TemplateScheduleModelSet is then
                            // dropped from each service.
                            if (jsonObject.isNull("AutoStart")) {
                                jsonObject.put("AutoStart", "N");
                            }

                            if (jsonObject.isNull("EnableNotification")) {
                                jsonObject.put("EnableNotification", "Y");
                            }
                            jsonObject.remove("TemplateScheduleModelSet");
                        } catch (JSONException e) {
                            CommonFunction.putWarnLog(e);
                        }
                    }
                    // Multiple selected servers are sent as ServerNameList, so "a,b" becomes
                    // ["a","b"].
                    if (!selectedIPsString.isEmpty()) {
                        JSONArray serverNames = new JSONArray();
                        for (int k = 0; k < selectedIPsString.split(",").length; k++) {
                            serverNames.put(selectedIPsString.split(",")[k]);
                        }
                        serverInfoObject.put("ServerNameList", serverNames);
                    }
                    // The prepared copy is sent as a POST to the ServerInfos endpoint; a null
                    // answer, or one with an Error key, counts as a failure.
                    jsonResult = onCallAPIProcess(ICommonFunction.httpType.Post, "ServerInfos", serverInfoObject);

                } catch (JSONException e) {
                    // A JSON failure is treated like a failed call, so the screen stays open.
                    jsonResult = null;
                    CommonFunction.putWarnLog(e);
                }
                if (jsonResult != null && !jsonResult.has("Error")) {
                    setResult(RESULT_FIRST_USER);
                    Intent intent = new Intent(_mContext, MainActivity.class);
                    intent.putExtra("Position", 2);
                    startActivity(intent);
                    finish();
                }

            }
        });
        Start(loadDataThread);
    }

    /**
     * Ends the loading state begun in onResume or QueryPurchaseItems; the list view is looked up
     * afresh and its dividers are removed again.
     */
    private void setLoadFinish() {
        ListView serviceTypeListView = (ListView) findViewById(R.id.server_monitorView);
        serviceTypeListView.setDividerHeight(0);
        serviceTypeListView.setDivider(null);
        hideProcess();
    }

    /**
     * Builds the row adapter and its switch handler. Flipping a row switch writes EnableMonitor
     * into the indexed type object, which is shared with ServerInfo, updates the row description
     * and then runs the same credential checks as the item click. Unlike the click, a failed check
     * here only warns and turns the permission switch on, and the type switch keeps its new state.
     */
    private _fieldValueAdapter getAdapter(ArrayList<_fieldValueModel> listData) {
        _fieldValueAdapter adapter = new _fieldValueAdapter(_mContext, R.layout.listview_row_fieldvalue_switch_texticon, listData);
        adapter.setOnSwitchItemChangeListener(new _fieldValueAdapter.onSwitchItemChangeListener() {
            @Override
            public void onSwitchItemChange(CompoundButton compoundButton, OnCheckedChangeListener listener, _fieldValueModel model, boolean isChecked, int index) {
                sendGAEvent(_mContext.getString(R.string.category_switch), _mContext.getString(R.string.label_host_server_monitor_types_switch) + "_" + model.getType(),
                        _mContext.getString(R.string.action_host_server_monitor_types_switch));
                try {
                    // A type that is absent from the index leaves everything unchanged apart from
                    // the list height.
                    if (!saveServerServiceTypeResultList.isNull(Integer.parseInt(model.getType()))) {
                        JSONObject jsonObject = saveServerServiceTypeResultList.getJSONObject(Integer.parseInt(model.getType()));
                        jsonObject.put("EnableMonitor", isChecked ? "Y" : "N");
                        // getInt also accepts the numeric string stored in ServiceType, so "04"
                        // gives 4.
                        int ServiceType = jsonObject.getInt("ServiceType");
                        if (jsonObject.getString("EnableMonitor").equals("Y")) {
                            model.setValue(jsonObject.getString("Description"));
                        } else {
                            model.setValue("");
                        }

                        // These groups match the click handler's, and the checks run on both on
                        // and off flips.
                        switch (ServiceType) {
                            case 8:
                            case 9:
                            case 10:
                            case 11:
                            case 12:
                            case 34:
                                if (swh_db_usewinauth.isChecked()) {
                                    if (!swh_db_setpermission.isChecked() || edt_db_account.getText().toString().equals("") || edt_db_password.getText().toString().equals("") || edt_db_domain.getText().toString().equals("")) {
                                        showNoticeDialog(_mContext.getString(R.string.app_name), _mContext.getString(R.string.alert_need_db_permission));
                                        edt_db_account.requestFocus();
                                        swh_db_setpermission.setChecked(true);
                                    }
                                } else {
                                    if (!swh_db_setpermission.isChecked() || edt_db_account.getText().toString().equals("") || edt_db_password.getText().toString().equals("")) {
                                        showNoticeDialog(_mContext.getString(R.string.app_name), _mContext.getString(R.string.alert_need_db_permission));
                                        edt_db_account.requestFocus();
                                        swh_db_setpermission.setChecked(true);
                                    }
                                }
                                break;
                            case 29:
                            case 30:
                            case 31:
                            case 32:
                            case 41:
                            case 42:
                            case 43:
                            case 44:
                            case 45:
                            case 46:
                                if (!swh_db_setpermission.isChecked() || edt_db_account.getText().toString().equals("") || edt_db_password.getText().toString().equals("")) {
                                    showNoticeDialog(_mContext.getString(R.string.app_name), _mContext.getString(R.string.alert_need_db_permission));
                                    edt_db_account.requestFocus();
                                    swh_db_setpermission.setChecked(true);
                                }
                                break;
                            case 4:
                            case 5:
                            case 6:
                            case 7:
                            case 13:
                            case 14:
                            case 15:
                            case 18:
                            case 19:
                            case 20:
                            case 22:
                            case 35:
                            case 36:
                            case 39:
                            case 48:
                            case 51:
                                if (!swh_windows_setpermission.isChecked() || edt_account.getText().toString().equals("") || edt_password.getText().toString().equals("")) {
                                    showNoticeDialog(_mContext.getString(R.string.app_name), _mContext.getString(R.string.alert_need_win_permission));
                                    edt_account.requestFocus();
                                    swh_windows_setpermission.setChecked(true);
                                }
                                break;

                            case 23:
                            case 24:
                            case 25:
                                if (!selectedIPsString.isEmpty() && selectedIPsString.split(",").length > 1
                                        && (ServiceType == 23 || ServiceType == 25)) {
                                    showNoticeDialog(_mContext.getString(R.string.app_name), _mContext.getString(R.string.field_cannot_setting_item));
                                } else if (!swh_snmp_setpermission.isChecked() || (edt_community.getText().toString().equals("") && sp_version.getSelectedItemPosition() == 0)
                                        || (edt_snmp_username.getText().toString().equals("") && sp_version.getSelectedItemPosition() == 1)) {
                                    showNoticeDialog(_mContext.getString(R.string.app_name), _mContext.getString(R.string.alert_need_snmp_permission));
                                    if (sp_version.getSelectedItemPosition() == 0) {
                                        edt_community.requestFocus();
                                    } else {
                                        edt_snmp_username.requestFocus();
                                    }
                                    swh_snmp_setpermission.setChecked(true);
                                }

                                break;
                            case 26:
                            case 27:
                                if (!swh_ipmi_setpermission.isChecked() || edt_ipmi_account.getText().toString().equals("") || edt_ipmi_password.getText().toString().equals("") || edt_ipmi_interface.getText().toString().equals("")) {
                                    showNoticeDialog(_mContext.getString(R.string.app_name), _mContext.getString(R.string.hint_server_ipmi_account));
                                    edt_ipmi_account.requestFocus();
                                    swh_ipmi_setpermission.setChecked(true);
                                }
                                break;
                            case 49:
                                if (!swh_messagequeue_setpermission.isChecked() || edt_messagequeue_account.getText().toString().equals("") || edt_messagequeue_password.getText().toString().equals("")) {
                                    showNoticeDialog(_mContext.getString(R.string.app_name), _mContext.getString(R.string.hint_server_messagequeue_account));
                                    edt_messagequeue_account.requestFocus();
                                    swh_messagequeue_setpermission.setChecked(true);
                                }
                                break;
                            case 47:
                                if (!swh_rancher_setpermission.isChecked() || edt_rancher_account.getText().toString().equals("") || edt_rancher_password.getText().toString().equals("") || edt_rancher_port.getText().toString().equals("")) {
                                    showNoticeDialog(_mContext.getString(R.string.app_name), _mContext.getString(R.string.hint_server_rancher_account));
                                    edt_rancher_account.requestFocus();
                                    swh_rancher_setpermission.setChecked(true);
                                }
                                break;
                        }

                        try {
                            // The row keeps a fresh copy of the type JSON, so a later click hands
                            // the current EnableMonitor to the type page.
                            saveServerServiceTypeResultList.getJSONObject(ServiceType).put("EnableMonitor", isChecked ? "Y" : "N");
                            model.setDatas(saveServerServiceTypeResultList.getJSONObject(ServiceType).toString());
                        } catch (JSONException e) {
                            CommonFunction.putWarnLog(e);
                        }

                        adapter.notifyDataSetChanged();
                    }
                } catch (JSONException e) {
                    CommonFunction.putWarnLog(e);
                }
                // The height is recomputed after every flip, because a description can appear or
                // vanish.
                setListViewHeightBasedOnChildren(serviceTypeListView);
            }
        });
        return adapter;
    }

    /**
     * Writes the field values into ServerInfo itself, fills in the FuncMode, AutoStart and
     * EnableNotification defaults in place, and returns the whole record to the caller as
     * keepServerInfo with RESULT_OK. Unlike onFinishEvent, it sends nothing to the server and
     * keeps each service's TemplateScheduleModelSet.
     */
    @Override
    protected void onBackEvent() {
        try {
            ServerInfo.put("DomainUserId", CommonFunction.EncryptAES(edt_account.getText().toString()));
            ServerInfo.put("DomainPWD", CommonFunction.EncryptAES(edt_password.getText().toString()));
            ServerInfo.put("Domain", CommonFunction.EncryptAES(edt_domainname.getText().toString()));
            ServerInfo.put("DBUserId", CommonFunction.EncryptAES(edt_db_account.getText().toString()));
            ServerInfo.put("DBPWD", CommonFunction.EncryptAES(edt_db_password.getText().toString()));
            JSONObject metaDataObject = new JSONObject();
            metaDataObject.put("WinAuthDomain", edt_db_domain.getText().toString());
            metaDataObject.put("UseWinAuth", swh_db_usewinauth.isChecked() ? "Y" : "N");
            metaDataObject.put("RancherAccessKey", CommonFunction.EncryptAES(edt_rancher_account.getText().toString()));
            metaDataObject.put("RancherSecretKey", CommonFunction.EncryptAES(edt_rancher_password.getText().toString()));
            metaDataObject.put("RancherPort", edt_rancher_port.getText().toString());
            metaDataObject.put("MessageQueueAccount", CommonFunction.EncryptAES(edt_messagequeue_account.getText().toString()));
            metaDataObject.put("MessageQueuePwd", CommonFunction.EncryptAES(edt_messagequeue_password.getText().toString()));
            metaDataObject.put("MessageQueueDomain", CommonFunction.EncryptAES(edt_messagequeue_domain.getText().toString()));
            ServerInfo.put("ServerMetaData", metaDataObject.toString());
            ServerInfo.put("Port", edt_db_port.getText().toString());
            ServerInfo.put("SNMPVersion", String.valueOf(sp_version.getSelectedItemPosition()));

            if (sp_version.getSelectedItemPosition() == 0) {
                ServerInfo.put("SNMPCommunity", CommonFunction.EncryptAES(edt_community.getText().toString()));
            } else {
                ServerInfo.put("SNMPSecurityName", CommonFunction.EncryptAES(edt_snmp_username.getText().toString()));
                ServerInfo.put("SNMPAuthenticationDigests", authMethod.get(sp_auth_method.getSelectedItemPosition()));
                ServerInfo.put("SNMPAuthSecret", CommonFunction.EncryptAES(edt_snmp_auth_pwd.getText().toString()));
                ServerInfo.put("SNMPPrivacyProtocols", privMethod.get(sp_priv_method.getSelectedItemPosition()));
                ServerInfo.put("SNMPPrivSecret", CommonFunction.EncryptAES(edt_snmp_priv_pwd.getText().toString()));
            }
            ServerInfo.put("IPMIAccount", CommonFunction.EncryptAES(edt_ipmi_account.getText().toString()));
            ServerInfo.put("IPMIPWD", CommonFunction.EncryptAES(edt_ipmi_password.getText().toString()));
            ServerInfo.put("IPMIInterface", edt_ipmi_interface.getText().toString());
            JSONArray jsonArray = ServerInfo.getJSONArray("ServiceInfoSet");
            // getString yields "null" for a JSON null, so this check treats a null value the same
            // as a missing key; the service defaults below use the same test.
            if (!ServerInfo.has("FuncMode") || ServerInfo.getString("FuncMode").equals("null")) {
                ServerInfo.put("FuncMode", "saveDetail");
            }
            for (int j = 0; j < jsonArray.length(); j++) {
                try {
                    JSONObject jsonObject = jsonArray.getJSONObject(j);
                    if (!jsonObject.has("AutoStart") || jsonObject.getString("AutoStart").equals("null")) {
                        jsonObject.put("AutoStart", "N");
                    }
                    if (!jsonObject.has("EnableNotification") || jsonObject.getString("EnableNotification").equals("null")) {
                        jsonObject.put("EnableNotification", "Y");
                    }
                } catch (JSONException e) {
                    CommonFunction.putWarnLog(e);
                }
            }
        } catch (JSONException e) {
            CommonFunction.putWarnLog(e);
        }
        // The record is returned even when the writes above stopped part way, in whatever state
        // they left it.
        Intent intent = new Intent();
        intent.putExtra("keepServerInfo", ServerInfo.toString());
        setResult(RESULT_OK, intent);
        finish();
    }

    /**
     * Opens a dialog to edit the display name and the group. The group row's touch image opens the
     * group picker, whose answer reaches edt_servergroup through onActivityResult. Submit requires
     * a non-empty display name and then writes DisplayServerName and ServerGroupName into
     * ServerInfo and redraws the summary; an empty name shows an error on the field and keeps the
     * dialog open.
     */
    protected void showServerInfoDialog() {
        try {
            String serverDisplayName = ServerInfo.getString("DisplayServerName");
            String serverName = ServerInfo.getString("ServerName");
            String serverGroupName = "";
            if (!ServerInfo.isNull("ServerGroupName")) {
                serverGroupName = ServerInfo.getString("ServerGroupName");
            }
            // A group stored as the text "null" is shown as empty too.
            if (serverGroupName.equals("null")) {
                serverGroupName = "";
            }
            final Dialog dialog = new Dialog(_mContext);

            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(R.layout.view_dialog_configure_server);

            ((TextView) dialog.findViewById(R.id.txt_servername).findViewById(R.id.txt_field)).setText(_mContext.getString(R.string.field_title_server_ip));
            ((TextView) dialog.findViewById(R.id.edt_serverdisplayname).findViewById(R.id.txt_field)).setText(_mContext.getString(R.string.field_displayname));
            ((TextView) dialog.findViewById(R.id.edt_servergroup).findViewById(R.id.txt_field)).setText(_mContext.getString(R.string.field_servergroup));

            TextView serverNameTxt = (TextView) dialog.findViewById(R.id.txt_servername).findViewById(R.id.txt_value);
            final EditText serverDisplayNameEdt = (EditText) dialog.findViewById(R.id.edt_serverdisplayname).findViewById(R.id.edt_value);
            ImageView view = (ImageView) dialog.findViewById(R.id.img_touch);
            // The field is assigned here because the group picker's result under request code REQUEST_SELECT_GROUP
            // writes into it.
            edt_servergroup = (EditText) dialog.findViewById(R.id.edt_servergroup).findViewById(R.id.edt_value);
            serverDisplayNameEdt.setHint(_mContext.getString(R.string.hint_displayname));

            view.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(_mContext, ServerGroup_SelectContent.class);
                    // The picker receives the current group text under the ServerGroupID extra.
                    intent.putExtra("ServerGroupID", edt_servergroup.getText().toString());
                    startActivityForResult(intent, REQUEST_SELECT_GROUP);
                }
            });

            OnClickListener onClickCancel = new OnClickListener() {

                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            };

            OnClickListener onClickOK = new OnClickListener() {

                @Override
                public void onClick(View v) {
                    sendGAEvent(_mContext.getString(R.string.category_button), _mContext.getString(R.string.label_host_server_info_edit), _mContext.getString(R.string.action_host_server_info_edit));
                    if (!serverDisplayNameEdt.getText().toString().equals("")) {

                        try {
                            String DisplayName = serverDisplayNameEdt.getText().toString();
                            String GroupName = edt_servergroup.getText().toString();
                            String summary = _mContext.getString(R.string.field_displayname) + ":" + DisplayName + "\n" + _mContext.getString(R.string.field_group_name) + ":" + GroupName;
                            ServerInfo.put("DisplayServerName", DisplayName);
                            ServerInfo.put("ServerGroupName", GroupName);
                            ((TextView) findViewById(R.id.lnl_serverinfo).findViewById(R.id.txt_value)).setText(summary);
                        } catch (JSONException e) {
                            CommonFunction.putWarnLog(e);
                        }

                        dialog.dismiss();
                    } else {
                        serverDisplayNameEdt.setError(getString(R.string.field_setting_displayname) + getString(R.string.validate_notnull_notempty));
                    }

                }
            };

            ((TextView) dialog.findViewById(R.id.txt_dialog_title)).setText(R.string.field_servergroup);
            // The dialog always starts from the record's current values, so unsaved input from an
            // earlier cancelled dialog is not kept.
            serverDisplayNameEdt.setText(serverDisplayName);
            serverNameTxt.setText(serverName);

            edt_servergroup.setText(serverGroupName);
            serverDisplayNameEdt.requestFocusFromTouch();

            ((Button) dialog.findViewById(R.id.btn_dialog_cancel)).setOnClickListener(onClickCancel);
            ((Button) dialog.findViewById(R.id.btn_dialog_submit)).setOnClickListener(onClickOK);

            // The full-width layout is set on the window before the dialog is shown.
            WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
            lp.width = WindowManager.LayoutParams.MATCH_PARENT;
            dialog.getWindow().setAttributes(lp);

            dialog.show();

        } catch (JSONException e) {
            e.printStackTrace();
        }

    }
}
