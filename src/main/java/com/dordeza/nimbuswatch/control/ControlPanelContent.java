/*
 * Shows one monitored server as an editable page: six credential groups, its monitor types with
 * on/off switches, schedule templates and its enabled state. onCreate reads the intent extras and
 * binds the views. onResume may run IabHelper setup, then QueryPurchaseItems leads to
 * onShowContent, which fetches the server on a worker and posts onCovertData to build the type
 * list and attach the listeners. ServerInfo and the sparse saveServerServiceTypeResultList are the
 * state every handler reads. Most actions that leave the page first call saveServerInfo, which
 * sends a PUT only when the fields differ from the snapshot savePageInfo took after loading.
 */
package com.dordeza.nimbuswatch.control;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.InputType;
import android.text.method.PasswordTransformationMethod;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.JsonSyntaxException;
import com.dordeza.nimbuswatch.MainActivity;
import com.dordeza.nimbuswatch.R;
import com.dordeza.nimbuswatch.adapter._fieldValueAdapter;
import com.dordeza.nimbuswatch.adapter._mainScrollView;
import com.dordeza.nimbuswatch.common.CommonFunction;
import com.dordeza.nimbuswatch.interfaces.ICommonFunction;
import com.dordeza.nimbuswatch.interfaces.ICommonValues;
import com.dordeza.nimbuswatch.interfaces.IContentCommonEvent;
import com.dordeza.nimbuswatch.menu._controlContentMenu;
import com.dordeza.nimbuswatch.model._ServerInfosModel;
import com.dordeza.nimbuswatch.model._ServerServiceTypeModel;
import com.dordeza.nimbuswatch.model._fieldValueModel;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import util.IabHelper;
import util.IabResult;
import util.Purchase;
import util.SkuDetails;

public class ControlPanelContent extends _controlContentMenu implements IContentCommonEvent,  _mainScrollView.IXScrollViewListener {

	/**
	 * Spinner entries for the SNMP version. Position 0 shows the lnl_snmp_version_2 block and
	 * position 1 the lnl_snmp_version_3 block, and saveServerInfo sends that position as
	 * SNMPVersion. onCreate must fill these lists before onBindViews builds adapters over them.
	 */
	private ArrayList<String> versions;
	/**
	 * SNMP authentication choices. The snapshot stores the spinner position, while saveServerInfo
	 * sends the item text and showServerInfo maps the server's text back to a position with
	 * indexOf.
	 */
	private ArrayList<String> authMethod;
	/**
	 * SNMP privacy choices, handled like authMethod: the text goes to the server and the position
	 * goes into the snapshot.
	 */
	private ArrayList<String> privMethod;
	/**
	 * Rows of the monitor-type list. onCovertData builds this list and then replaces it with its
	 * sorted copy before the adapter is made, so the click handler's position indexes rows in the
	 * order the adapter shows them.
	 */
	private ArrayList<_fieldValueModel> listData;

	/**
	 * The current server record, shared by every handler. Each fetch in onCovertData replaces it,
	 * and successful saves patch it in place, so later PUT requests start from the latest accepted
	 * values.
	 */
	JSONObject ServerInfo;
	/**
	 * Read from the extras. Bundle.getInt yields 0 when the key is missing, and onShowContent
	 * fetches by this id only when it is above 0 and ServerInfo is still null.
	 */
	int ServerSeqId;
	ListView serviceTypeListView;

	EditText edt_account;
	EditText edt_password;
	EditText edt_domainname;
	EditText edt_db_account;
	EditText edt_db_password;
	EditText edt_db_domain;
	EditText edt_db_port;
	Spinner sp_version;
	EditText edt_community;
	EditText edt_snmp_username;
	EditText edt_snmp_auth_pwd;
	EditText edt_snmp_priv_pwd;
	Spinner sp_auth_method;
	Spinner sp_priv_method;
	EditText edt_servergroup;
	EditText edt_ipmi_account;
	EditText edt_ipmi_password;
	EditText edt_ipmi_interface;
	EditText edt_rancher_account;
	EditText edt_rancher_password;
	EditText edt_rancher_port;
	EditText edt_messagequeue_account;
	EditText edt_messagequeue_password;
	EditText edt_messagequeue_domain;
	TextView txt_schedule_template;

	Switch swh_windows_setpermission;
	Switch swh_db_setpermission;
	Switch swh_db_usewinauth;
	Switch swh_snmp_setpermission;
	Switch swh_ipmi_setpermission;
	Switch swh_messagequeue_setpermission;
	Switch swh_rancher_setpermission;

	/**
	 * Set for the reader role. It hides the delete menu item and disables the summary switch.
	 */
	boolean blReadMode = false;
	/**
	 * When set, a successful save returns to MainActivity on position 2 instead of finishing.
	 */
	boolean blFromMessage = false;
	/**
	 * Passed on to ControlPanelContent_ListContent when a type row is opened.
	 */
	public boolean isViewMode = false;
	/**
	 * Stays false until the first onCovertData UI pass ends. Until then saveServerInfo returns
	 * true without sending anything, so nothing is written before the editors hold loaded values.
	 */
	boolean blLoadFinish = false;
	/**
	 * Guards the one-time setup of the six permission switches from server data. Later refreshes
	 * keep whatever state the user switched to.
	 */
	boolean isFirstTimeLoad = true;
	/**
	 * Sparse array indexed by the numeric ServiceType. JSONArray.put(index, value) pads missing
	 * slots with null, so type 23 sits at index 23. Every lookup first checks isNull, which is
	 * also true for an index past the end.
	 */
	JSONArray saveServerServiceTypeResultList;
	/**
	 * Holds ServiceInfoSet from the last load, or an empty array when that key is absent.
	 */
	JSONArray saveServiceResultList;
	/**
	 * Service-type numbers for each credential group, used as indices into
	 * saveServerServiceTypeResultList. If any listed type has both Visible and EnableMonitor "Y",
	 * the group's switch is forced on at first load and cannot be turned off.
	 */
	int[] needWinPermissionList = { 4, 5, 6, 7, 13, 14, 15, 18, 19, 20, 22, 48, 51 };
	int[] needDBPermissionList = { 8, 9, 10, 11, 12, 29, 30, 31, 32, 41, 42, 43, 44, 45, 46 };
	int[] needSNMPPermissionList = { 23, 24, 25 };
	int[] needIPMIPermissionList = { 26, 27 };
	int[] needMessageQueuePermissionList = { 49 };
	int[] needRancherPermissionList = { 47 };

	HashMap<String, SkuDetails> PurchaseItemsDetail = new HashMap<String, SkuDetails>();
	/**
	 * Keys are the purchase identifiers that onCreateMonitorTypeEvent looks up through
	 * ICommonValues.typeSkuMapPrivate. QueryPurchaseItems stores null for every value, so only the
	 * key set matters.
	 */
	HashMap<String, Purchase> MyPurchases = new HashMap<String, Purchase>();
	/**
	 * Service types left out of both the main list and the create dialog; it starts empty.
	 */
	ArrayList<String> skipMonitorList = new ArrayList<String>() {
	};
	/**
	 * Comma-joined types already in the list, handed to the type filter screen.
	 */
	String selectedServiceItemsString = "";
	MenuItem mi_delete;
	/**
	 * False when the list holds only the placeholder row. It disables list clicks and makes the
	 * create handler collect no types.
	 */
	private boolean enableClick = true;
	/**
	 * Sum of the service counts over the listed rows, shown in the list header.
	 */
	int mTotalService = 0;

	/**
	 * Snapshot of the editable fields taken by savePageInfo. equalPageInfo compares the current
	 * fields against it to decide whether saveServerInfo must send anything.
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

	String saveRancherAccount;
	String saveRancherPWD;
	String saveRancherPort;

	String saveMessageQueueAccount;
	String saveMessageQueuePWD;
	String saveMessageQueueDomain;

	/**
	 * Builds the spinner lists, reads the extras, applies the reader role and binds the views. The
	 * lists must exist before onBindViews, which builds adapters over them; loading the data waits
	 * for onResume.
	 */
	@SuppressWarnings("deprecation")
	@Override
	protected void onCreate() {

		setContentView(R.layout.content_control_viewpanel);

		versions = new ArrayList<String>();
		versions.add(_mContext.getString(R.string.field__spinner_snmp_version_12c));
		versions.add(_mContext.getString(R.string.field__spinner_snmp_version_3));

		authMethod = new ArrayList<String>();
		authMethod.add(_mContext.getString(R.string.field__spinner_snmp_auth_method_none));
		authMethod.add(_mContext.getString(R.string.field__spinner_snmp_auth_method_md5));
		authMethod.add(_mContext.getString(R.string.field__spinner_snmp_auth_method_sha1));

		privMethod = new ArrayList<String>();
		privMethod.add(_mContext.getString(R.string.field__spinner_snmp_priv_method_none));
		privMethod.add(_mContext.getString(R.string.field__spinner_snmp_priv_method_aes256));
		privMethod.add(_mContext.getString(R.string.field__spinner_snmp_priv_method_tripledes));

		// A malformed ServerJSONObject is only logged. ServerInfo stays null, so onShowContent
		// falls back to fetching by ServerSeqId.
		try {
			Bundle bundle = getIntent().getExtras();
			if (bundle != null) {
				blFromMessage = bundle.getBoolean("blFromMessage", false);
				ServerSeqId = bundle.getInt("ServerSeqId");
				String ServerInfoJSONString = bundle.getString("ServerJSONObject");

				// An empty or missing JSON string also leaves ServerInfo null.
				if (ServerInfoJSONString != null && !ServerInfoJSONString.equals("")) {
					ServerInfo = new JSONObject(ServerInfoJSONString);
				}

			}
		} catch (JSONException e) {
			CommonFunction.putWarnLog(e);
		}


		// Shows the summary strip or the name strip for the current orientation before anything
		// else is set up.
		onShowDirection();

		if (getIntent().hasExtra("RoleType")) {
			// The comparison ignores case under a fixed locale, so "Reader" and "READER" both
			// enter read mode.
			if (getIntent().getStringExtra("RoleType").toLowerCase(Locale.ENGLISH).equals("reader")) {
				blReadMode = true;
				// switch1 lives in include_server_content. showServerInfo only replaces its
				// listener, so once disabled here it stays disabled for readers.
				Switch switch1 = (Switch) findViewById(R.id.include_server_content).findViewById(R.id.switch1);
				switch1.setEnabled(false);

			}
		}

		onBindViews();
	}

	/**
	 * Labels every included row, caches the editors, switches and spinners, and sets input limits
	 * and types. Each included row reuses the same child ids (txt_field, edt_value, swh_active,
	 * sp_select), so every lookup goes through the include's own id first.
	 */
	@Override
	protected void onBindViews() {
		((TextView) findViewById(R.id.lnl_serverinfo).findViewById(R.id.txt_field)).setText(_mContext.getString(R.string.field_serverinfo));

		// Default visibility: the type list, most credential blocks and the create row are shown.
		// include_server_content, the message row and the rancher block start hidden.
		findViewById(R.id.lnl_serverinfo).setVisibility(View.VISIBLE);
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

		// Only the field text of the template row is used, to show the template names, so its
		// value text is hidden.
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

		((TextView) findViewById(R.id.edt_messagequeue_account).findViewById(R.id.txt_field)).setText(_mContext.getString(R.string.field_title_messagequeue_account));
		((TextView) findViewById(R.id.edt_messagequeue_password).findViewById(R.id.txt_field)).setText(_mContext.getString(R.string.field_title_messagequeue_paw));
		((TextView) findViewById(R.id.edt_messagequeue_domain).findViewById(R.id.txt_field)).setText(_mContext.getString(R.string.field_title_messagequeue_domain));

		((TextView) findViewById(R.id.edt_rancher_account).findViewById(R.id.txt_field)).setText(_mContext.getString(R.string.field_title_rancher_account));
		((TextView) findViewById(R.id.edt_rancher_password).findViewById(R.id.txt_field)).setText(_mContext.getString(R.string.field_title_rancher_paw));
		((TextView) findViewById(R.id.edt_rancher_interface).findViewById(R.id.txt_field)).setText(_mContext.getString(R.string.field_title_rancher_port));

		serviceTypeListView = (ListView) findViewById(R.id.server_monitorView);
		edt_account = (EditText) findViewById(R.id.edt_account).findViewById(R.id.edt_value);
		edt_password = (EditText) findViewById(R.id.edt_password).findViewById(R.id.edt_value);
		edt_domainname = (EditText) findViewById(R.id.edt_domainname).findViewById(R.id.edt_value);
		edt_db_account = (EditText) findViewById(R.id.edt_db_account).findViewById(R.id.edt_value);
		edt_db_password = (EditText) findViewById(R.id.edt_db_password).findViewById(R.id.edt_value);
		edt_db_domain = (EditText) findViewById(R.id.edt_db_domain).findViewById(R.id.edt_value);
		edt_db_port = (EditText) findViewById(R.id.edt_db_port).findViewById(R.id.edt_value);
		edt_community = (EditText) findViewById(R.id.edt_community).findViewById(R.id.edt_value);
		sp_version = (Spinner) findViewById(R.id.spinner_version).findViewById(R.id.sp_select);
		edt_snmp_username = ((EditText) findViewById(R.id.edt_snmp_username).findViewById(R.id.edt_value));
		edt_snmp_auth_pwd = ((EditText) findViewById(R.id.edt_snmp_auth_pwd).findViewById(R.id.edt_value));
		edt_snmp_priv_pwd = ((EditText) findViewById(R.id.edt_snmp_priv_pwd).findViewById(R.id.edt_value));
		sp_version = (Spinner) findViewById(R.id.spinner_version).findViewById(R.id.sp_select);
		sp_auth_method = (Spinner) findViewById(R.id.spinner_snmp_auth).findViewById(R.id.sp_select);
		sp_priv_method = (Spinner) findViewById(R.id.spinner_snmp_priv).findViewById(R.id.sp_select);
		edt_ipmi_account = (EditText) findViewById(R.id.edt_ipmi_account).findViewById(R.id.edt_value);
		edt_ipmi_password = (EditText) findViewById(R.id.edt_ipmi_password).findViewById(R.id.edt_value);
		edt_ipmi_interface = (EditText) findViewById(R.id.edt_ipmi_interface).findViewById(R.id.edt_value);

		edt_messagequeue_account = (EditText) findViewById(R.id.edt_messagequeue_account).findViewById(R.id.edt_value);
		edt_messagequeue_password = (EditText) findViewById(R.id.edt_messagequeue_password).findViewById(R.id.edt_value);
		edt_messagequeue_domain = (EditText) findViewById(R.id.edt_messagequeue_domain).findViewById(R.id.edt_value);

		edt_rancher_account = (EditText) findViewById(R.id.edt_rancher_account).findViewById(R.id.edt_value);
		edt_rancher_password = (EditText) findViewById(R.id.edt_rancher_password).findViewById(R.id.edt_value);
		edt_rancher_port = (EditText) findViewById(R.id.edt_rancher_interface).findViewById(R.id.edt_value);

		// onCovertData writes the comma-joined template names into this view.
		txt_schedule_template = (TextView) findViewById(R.id.lnl_schedule_template).findViewById(R.id.txt_field);
		swh_windows_setpermission = (Switch) findViewById(R.id.swh_windows_setpermission).findViewById(R.id.swh_active);
		swh_db_setpermission = (Switch) findViewById(R.id.swh_db_setpermission).findViewById(R.id.swh_active);
		swh_db_usewinauth = (Switch) findViewById(R.id.swh_db_usewinauth).findViewById(R.id.swh_active);
		swh_snmp_setpermission = (Switch) findViewById(R.id.swh_snmp_setpermission).findViewById(R.id.swh_active);
		swh_ipmi_setpermission = (Switch) findViewById(R.id.swh_ipmi_setpermission).findViewById(R.id.swh_active);
		swh_messagequeue_setpermission = (Switch) findViewById(R.id.swh_messagequeue_setpermission).findViewById(R.id.swh_active);
		swh_rancher_setpermission = (Switch) findViewById(R.id.swh_rancher_setpermission).findViewById(R.id.swh_active);
		
		txt_schedule_template.setVisibility(View.VISIBLE);

		// Text fields are capped at 50 characters and the two ports at 5 digits, which fits any
		// port up to 65535.
		edt_account.setFilters(new InputFilter[] { new InputFilter.LengthFilter(50) });
		edt_password.setFilters(new InputFilter[] { new InputFilter.LengthFilter(50) });
		edt_domainname.setFilters(new InputFilter[] { new InputFilter.LengthFilter(50) });
		edt_db_account.setFilters(new InputFilter[] { new InputFilter.LengthFilter(50) });
		edt_db_password.setFilters(new InputFilter[] { new InputFilter.LengthFilter(50) });
		edt_db_domain.setFilters(new InputFilter[] { new InputFilter.LengthFilter(50) });
		edt_db_port.setFilters(new InputFilter[] { new InputFilter.LengthFilter(5) });
		edt_community.setFilters(new InputFilter[] { new InputFilter.LengthFilter(50) });
		edt_snmp_username.setFilters(new InputFilter[] { new InputFilter.LengthFilter(50) });
		edt_snmp_auth_pwd.setFilters(new InputFilter[] { new InputFilter.LengthFilter(50) });
		edt_snmp_priv_pwd.setFilters(new InputFilter[] { new InputFilter.LengthFilter(50) });
		edt_ipmi_account.setFilters(new InputFilter[] { new InputFilter.LengthFilter(50) });
		edt_ipmi_password.setFilters(new InputFilter[] { new InputFilter.LengthFilter(50) });
		edt_ipmi_interface.setFilters(new InputFilter[] { new InputFilter.LengthFilter(50) });
		edt_messagequeue_account.setFilters(new InputFilter[] { new InputFilter.LengthFilter(50) });
		edt_messagequeue_password.setFilters(new InputFilter[] { new InputFilter.LengthFilter(50) });
		edt_messagequeue_domain.setFilters(new InputFilter[] { new InputFilter.LengthFilter(50) });
		edt_rancher_account.setFilters(new InputFilter[] { new InputFilter.LengthFilter(50) });
		edt_rancher_password.setFilters(new InputFilter[] { new InputFilter.LengthFilter(50) });
		edt_rancher_port.setFilters(new InputFilter[] { new InputFilter.LengthFilter(5) });
		
		// The adapters wrap the lists built in onCreate. Code reads positions, not text, back from
		// these spinners.
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, R.layout.spinnerlayout, versions);
		sp_version.setAdapter(adapter);

		ArrayAdapter<String> adapter1 = new ArrayAdapter<String>(this, R.layout.spinnerlayout, authMethod);
		sp_auth_method.setAdapter(adapter1);

		ArrayAdapter<String> adapter2 = new ArrayAdapter<String>(this, R.layout.spinnerlayout, privMethod);
		sp_priv_method.setAdapter(adapter2);

		// Both port fields get a numeric keyboard.
		edt_db_port.setInputType(InputType.TYPE_CLASS_NUMBER);
		edt_rancher_port.setInputType(InputType.TYPE_CLASS_NUMBER);		
		// Every secret field, the SNMP community included, is masked and has suggestions turned
		// off.
		edt_password.setTransformationMethod(PasswordTransformationMethod.getInstance());
		edt_password.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD | InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);
		edt_db_password.setTransformationMethod(PasswordTransformationMethod.getInstance());
		edt_db_password.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD | InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);
		edt_community.setTransformationMethod(PasswordTransformationMethod.getInstance());
		edt_community.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD | InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);
		edt_snmp_auth_pwd.setTransformationMethod(PasswordTransformationMethod.getInstance());
		edt_snmp_auth_pwd.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD | InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);
		edt_snmp_priv_pwd.setTransformationMethod(PasswordTransformationMethod.getInstance());
		edt_snmp_priv_pwd.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD | InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);
		edt_ipmi_password.setTransformationMethod(PasswordTransformationMethod.getInstance());
		edt_ipmi_password.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD | InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);
		
		edt_messagequeue_password.setTransformationMethod(PasswordTransformationMethod.getInstance());
		edt_messagequeue_password.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD | InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);
		
		edt_rancher_password.setTransformationMethod(PasswordTransformationMethod.getInstance());
		edt_rancher_password.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD | InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);
		
		((_mainScrollView) findViewById(R.id.scrollview)).setPullRefreshEnable(true);
		((_mainScrollView) findViewById(R.id.scrollview)).setXScrollViewListener(this);
	}

	/**
	 * Runs on each visit. It logs the screen and shows progress, then either runs IabHelper setup
	 * or goes straight to QueryPurchaseItems.
	 */
	@Override
	protected void onResume() {
		super.onResume();

		sendGAScreen("EditHostPageStep2");
		showProcess(_mContext.getString(R.string.title_footer_message_loaddata));
			// The if has no braces, so the else below pairs with it. Setup runs only when
			// cf.isInternal is false, no setup has succeeded yet and mHelper exists; in every
			// other case QueryPurchaseItems runs directly.
			if(!cf.isInternal && !blStartPurchase && mHelper != null)
				try {
					mHelper.startSetup(new IabHelper.OnIabSetupFinishedListener() {
						public void onIabSetupFinished(IabResult result) {
		
							// blStartPurchase keeps later resumes from repeating a successful
							// setup. A failed setup still goes on to QueryPurchaseItems.
							if (result.isSuccess()) {
								blStartPurchase = true;
							}
							QueryPurchaseItems();
						}
					});
				} catch (Exception e) {
					// If setup throws, loading goes on without purchase data.
					CommonFunction.putWarnLog(e);
					onShowContent();
				}
			else
				QueryPurchaseItems();
	}

	
	/**
	 * The superclass builds the menu first; then delete is hidden for readers.
	 */
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		boolean blCreate = super.onCreateOptionsMenu(menu);

		mi_delete = menu.findItem(R.id.action_delete);

		if (blReadMode) {
			if (mi_delete != null) {
				mi_delete.setVisible(false);
			}
		}

		return blCreate;
	}
	
	/**
	 * When cf.isInternal is false, goes straight to onShowContent. Otherwise it fetches
	 * PrivatePurchaseItems on a worker, passes the text through cf.DecryptAES, fills MyPurchases
	 * with one key per comma-separated item, and then posts onShowContent.
	 */
	public void QueryPurchaseItems() {
		if (!cf.isInternal) {
			onShowContent();
		} else {
			showProcess(_mContext.getString(R.string.title_footer_message_loaddata));

			Start(new Thread(new Runnable() {
				public void run() {
					String EncryptedPurchases = onCallWebForString(ICommonFunction.httpType.Get,cf.getApiUrl() + "PrivatePurchaseItems", null, false);

					if (EncryptedPurchases != null && !EncryptedPurchases.equals("")) {
						String decrypt = cf.DecryptAES(EncryptedPurchases);

						if (decrypt != null) {
							// For example, the text "a,b" gives keys "a" and "b", each mapped to
							// null. An empty reply or a null result from DecryptAES keeps the
							// previous MyPurchases.
							String[] purchaseItems = decrypt.split(",");

							MyPurchases = new HashMap<String, Purchase>();

							for (int i = 0; i < purchaseItems.length; i++) {
								MyPurchases.put(purchaseItems[i], null);
							}

						}
					}

					// onShowContent runs whether or not the fetch worked, so the page still loads.
					_mHandler.post(new Runnable() {
						public void run() {
							onShowContent();
						}
					});
				}
			}));
		}
	}
	
	/**
	 * Applies the same rule as onShowDirection, taken from the new configuration. Landscape shows
	 * lnl_servername and hides lnl_serversummary, and portrait does the reverse. The null checks
	 * cover layouts that lack these views.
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
	 * Applies the orientation rule from the current configuration; onCreate calls it once before
	 * binding.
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
	 * Returns a new list sorted by each row's field text and leaves the input as it was. The field
	 * text is "label(count)", so rows sort by label first; for example "A(10)" comes before
	 * "B(2)".
	 */
	private static ArrayList<_fieldValueModel> sortByValues(ArrayList<_fieldValueModel> listData) {
		List<_fieldValueModel> list = new LinkedList<_fieldValueModel>(listData);

		Collections.sort(list, new Comparator<Object>() {
			@SuppressWarnings("unchecked")
			public int compare(Object o1, Object o2) {
				return ((Comparable<String>) ((_fieldValueModel) (o1)).getField()).compareTo(((_fieldValueModel) (o2)).getField());
			}
		});

		ArrayList<_fieldValueModel> sortedList = new ArrayList<_fieldValueModel>();
		for (_fieldValueModel item : list) {
			sortedList.add(item);
		}
		return sortedList;
	}

	/**
	 * Posted through _mHandler from onShowContent with a freshly fetched record. It stores the
	 * record, fills the sparse type array, builds the list rows and template names, then posts a
	 * second pass. That pass sets up the template row, the first-load permission switches, every
	 * switch and spinner listener, and the list adapter. A missing ServerServiceTypeSet or
	 * TemplateScheduleModelSet throws to the caller.
	 */
	@SuppressWarnings({ "unchecked", "rawtypes" })
	@Override
	public void onCovertData(final JSONObject serverInfo) throws JSONException {
	
		// From here on, ServerInfo and the serverInfo parameter used in the closures below are the
		// same object.
		ServerInfo = serverInfo;
		listData = new ArrayList<_fieldValueModel>();

		JSONArray TypeResultList = ServerInfo.getJSONArray("ServerServiceTypeSet");
		// The model supplies ServerMetaData here, and the UseWinAuth listener below captures it as
		// Server_Setting.
		_ServerInfosModel Server_Setting = gson.fromJson(ServerInfo.toString(), _ServerInfosModel.class);

		saveServerServiceTypeResultList = new JSONArray();

		Boolean blUseWinAuth = false;
		// UseWinAuth counts only as the exact string "Y". For example, metadata {"UseWinAuth":"Y"}
		// checks the switch and shows the DB domain field, while an absent key or "N" hides that
		// field.
		if (!Server_Setting.getServerMetaData().isEmpty()) {
			if (!new JSONObject(Server_Setting.getServerMetaData()).isNull("UseWinAuth")) {
				blUseWinAuth = new JSONObject(Server_Setting.getServerMetaData()).get("UseWinAuth").toString().equals("Y");
			}
		}

		swh_db_usewinauth.setChecked(blUseWinAuth);
		if (blUseWinAuth) {
			findViewById(R.id.edt_db_domain).setVisibility(View.VISIBLE);
		} else {
			findViewById(R.id.edt_db_domain).setVisibility(View.GONE);
		}

		// First pass: stores each type object at the index given by its ServiceType, so type "12"
		// goes to index 12. A bad entry is logged and skipped, which leaves its slot null.
		for (int i = 0; i < TypeResultList.length(); i++) {
			try {
				JSONObject jsonObj = TypeResultList.getJSONObject(i);
				saveServerServiceTypeResultList.put(Integer.parseInt(jsonObj.getString("ServiceType")), jsonObj);
			} catch (Exception ex) {
				CommonFunction.putWarnLog(ex);
			}

		}
		
        // ServiceInfoSet is optional; when it is absent the field gets an empty array instead of
        // an exception.
        try{
        	saveServiceResultList = serverInfo.getJSONArray("ServiceInfoSet");
        }
        catch(JSONException ex )
        {
        	saveServiceResultList = new JSONArray();
        }

		// Second pass: builds one row per type that has Visible "Y" and is not in skipMonitorList,
		// and sums their service counts. Counts of 3 and 2 give mTotalService 5, shown as "(5)" in
		// the header.
		mTotalService = 0;
		for (int i = 0; i < TypeResultList.length(); i++) {
			JSONObject jsonObj;
			String ServerServiceTypeMap;
			try {
				jsonObj = TypeResultList.getJSONObject(i);
				ServerServiceTypeMap = jsonObj.toString();
				_ServerServiceTypeModel ServerServiceTypeModel = gson.fromJson(ServerServiceTypeMap, _ServerServiceTypeModel.class);

				if (skipMonitorList.indexOf(ServerServiceTypeModel.getServiceType()) < 0 && ServerServiceTypeModel.getVisible().equals("Y")) {

					mTotalService += ServerServiceTypeModel.getServiceCount();

					_fieldValueModel itemData = new _fieldValueModel();

					String servertype = ServerServiceTypeModel.getServiceType();

					itemData.setHeadIconBackgroundColor(typeHeadIconBackgroundColorMap.get(servertype));
					itemData.setHeadIconText(typeHeadIconTextMap.get(servertype));

					// The field text is the label plus the count, so a type with 3 services reads
					// "label(3)"; sortByValues sorts on this text.
					itemData.setField(String.format("%s(%d)", cf.monitorTypesMap.get(servertype), ServerServiceTypeModel.getServiceCount()));
					itemData.setShowHeadIcon(true);
					// The description shows only while the type is monitored; disabled types show
					// an empty value.
					if (ServerServiceTypeModel.getEnableMonitor().equals("Y"))
					{
						itemData.setValue(ServerServiceTypeModel.getDescription());
					} else {
						itemData.setValue("");
					}
					// The total carries the count as text. The create handlers parse it to find
					// types that still have services.
					itemData.setTotal("" + ServerServiceTypeModel.getServiceCount());
					itemData.setSwitchChecked(ServerServiceTypeModel.getEnableMonitor());
					itemData.setType(ServerServiceTypeModel.getServiceType());
					itemData.setUnit("");
					itemData.setShowTotalIcon(false);
					// The raw type JSON travels with the row and goes to the list screen when the
					// row is clicked.
					itemData.setDatas(ServerServiceTypeMap);

					listData.add(itemData);
				}
			} catch (JsonSyntaxException ex) {
				CommonFunction.putWarnLog(ex);
			} catch (JSONException ex) {
				CommonFunction.putWarnLog(ex);
			} catch (NumberFormatException ex) {
				CommonFunction.putWarnLog(ex);
			}

		}

		// With no rows, a single placeholder row carrying the no-items hint is shown and clicks
		// are disabled.
		if (listData.size() == 0) {
			enableClick = false;
			_fieldValueModel itemData = new _fieldValueModel();
			itemData.setField(_mContext.getString(R.string.hint_nomonitoring_item));

			listData.add(itemData);
		} else
			enableClick = true;

		// Template names are joined with commas; for example "Daily" and "Weekly" give
		// "Daily,Weekly".
		JSONArray TemplateScheduleResultList = serverInfo.getJSONArray("TemplateScheduleModelSet");

		String strTemplateNames = "";
		for (int i = 0; i < TemplateScheduleResultList.length(); i++) {
			try {
				if (!strTemplateNames.equals(""))
					strTemplateNames += ",";

				strTemplateNames += TemplateScheduleResultList.getJSONObject(i).getString("TemplateScheduleName");
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

		final String scheduleTemplateTitles = strTemplateNames;

		// Everything after this point touches views and runs as a later task through _mHandler.
		_mHandler.post(new Runnable() {

			public void run() {
				txt_schedule_template.setText(scheduleTemplateTitles);


				// Opening the template picker first saves pending edits, and a failed save keeps
				// the user on this page. The picker gets the current template ids and runs with
				// request code 1, which onActivityResult handles only through its generic extras
				// handling.
				findViewById(R.id.lnl_schedule_template).setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						Start(new Thread(new Runnable() {
							public void run() {

								if (saveServerInfo()) {
									try {

										// Template ids come from ServerInfo and the id from
										// serverInfo; both names refer to the same object because
										// of the assignment at the top of this method.
										JSONArray TemplatesList = ServerInfo.getJSONArray("TemplateScheduleIdSet");

										int iSeq = serverInfo.getInt("ServerSeqId");
										ArrayList<String> templateIds = new ArrayList<>();
										for (int i = 0; i < TemplatesList.length(); i++) {
											templateIds.add(String.valueOf(TemplatesList.getInt(i)));
										}

										Intent intent = new Intent(_mContext, ScheduleTemplate_SelectContent.class);
										intent.putExtra("TemplateIDs", templateIds);
										intent.putExtra("ServerSeqId", iSeq);
										intent.putExtra("isCreateMode", false);
										intent.putExtra("isServerMode", true);

										startActivityForResult(intent, 1);
									} catch (JSONException e) {
										CommonFunction.putWarnLog(e);
									}
								}
							}
						}));
					}
				});

				// First load only: each permission switch is turned on, and its block shown, when
				// any type in its list has both Visible and EnableMonitor "Y". For example, if the
				// entry at index 23 has both flags "Y", the SNMP switch starts on.
				if (isFirstTimeLoad) {
					isFirstTimeLoad = false;

					boolean blMerge = false;
					for (int i = 0; i < needWinPermissionList.length; i++) {
						try {
							if (!saveServerServiceTypeResultList.isNull(needWinPermissionList[i])) {
								JSONObject jo = saveServerServiceTypeResultList.getJSONObject(needWinPermissionList[i]);

								if (jo.getString("Visible").equals("Y") && jo.getString("EnableMonitor").equals("Y")) {
									blMerge = true;
									break;
								}
							}
						} catch (JSONException e) {
							CommonFunction.putWarnLog(e);
						}
					}

					// On first load these setChecked calls run before the listeners below are
					// attached, so they do not trigger the close-refusal checks.
					swh_windows_setpermission.setChecked(blMerge);
					findViewById(R.id.lnl_windows_permissions_content).setVisibility(blMerge ? View.VISIBLE : View.GONE);

					blMerge = false;
					for (int i = 0; i < needDBPermissionList.length; i++) {
						try {
							if (!saveServerServiceTypeResultList.isNull(needDBPermissionList[i])) {
								JSONObject jo = saveServerServiceTypeResultList.getJSONObject(needDBPermissionList[i]);

								if (jo.getString("Visible").equals("Y") && jo.getString("EnableMonitor").equals("Y")) {
									blMerge = true;
									break;
								}
							}
						} catch (JSONException e) {
							CommonFunction.putWarnLog(e);
						}
					}

					swh_db_setpermission.setChecked(blMerge);
					findViewById(R.id.lnl_db_permissions_content).setVisibility(blMerge ? View.VISIBLE : View.GONE);

					blMerge = false;
					for (int i = 0; i < needSNMPPermissionList.length; i++) {
						try {
							if (!saveServerServiceTypeResultList.isNull(needSNMPPermissionList[i])) {
								JSONObject jo = saveServerServiceTypeResultList.getJSONObject(needSNMPPermissionList[i]);

								if (jo.getString("Visible").equals("Y") && jo.getString("EnableMonitor").equals("Y")) {
									blMerge = true;
									break;
								}
							}
						} catch (JSONException e) {
							CommonFunction.putWarnLog(e);
						}
					}

					swh_snmp_setpermission.setChecked(blMerge);
					findViewById(R.id.lnl_snmp_permissions_content).setVisibility(blMerge ? View.VISIBLE : View.GONE);

					blMerge = false;
					for (int i = 0; i < needIPMIPermissionList.length; i++) {
						try {
							if (!saveServerServiceTypeResultList.isNull(needIPMIPermissionList[i])) {
								JSONObject jo = saveServerServiceTypeResultList.getJSONObject(needIPMIPermissionList[i]);

								if (jo.getString("Visible").equals("Y") && jo.getString("EnableMonitor").equals("Y")) {
									blMerge = true;
									break;
								}
							}
						} catch (JSONException e) {
							CommonFunction.putWarnLog(e);
						}
					}

					swh_ipmi_setpermission.setChecked(blMerge);
					findViewById(R.id.lnl_ipmi_permissions_content).setVisibility(blMerge ? View.VISIBLE : View.GONE);

					blMerge = false;
					for (int i = 0; i < needMessageQueuePermissionList.length; i++) {
						try {
							if (!saveServerServiceTypeResultList.isNull(needMessageQueuePermissionList[i])) {
								JSONObject jo = saveServerServiceTypeResultList.getJSONObject(needMessageQueuePermissionList[i]);

								if (jo.getString("Visible").equals("Y") && jo.getString("EnableMonitor").equals("Y")) {
									blMerge = true;
									break;
								}
							}
						} catch (JSONException e) {
							CommonFunction.putWarnLog(e);
						}
					}

					swh_messagequeue_setpermission.setChecked(blMerge);
					findViewById(R.id.lnl_messagequeue_permissions_content).setVisibility(blMerge ? View.VISIBLE : View.GONE);

					blMerge = false;
					for (int i = 0; i < needRancherPermissionList.length; i++) {
						try {
							if (!saveServerServiceTypeResultList.isNull(needRancherPermissionList[i])) {
								JSONObject jo = saveServerServiceTypeResultList.getJSONObject(needRancherPermissionList[i]);

								if (jo.getString("Visible").equals("Y") && jo.getString("EnableMonitor").equals("Y")) {
									blMerge = true;
									break;
								}
							}
						} catch (JSONException e) {
							CommonFunction.putWarnLog(e);
						}
					}

					swh_rancher_setpermission.setChecked(blMerge);
					findViewById(R.id.lnl_rancher_permissions_content).setVisibility(blMerge ? View.VISIBLE : View.GONE);

				}

				// Turning this switch off is refused while any listed type is still visible and
				// enabled: a notice is shown and the switch is set back on. Setting it on from
				// inside the listener calls the listener again with true, and that call only shows
				// the block.
				swh_windows_setpermission.setOnCheckedChangeListener(new OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

						if (!isChecked) {
							boolean blCheckClosePermission = false;
							try {
								for (int i = 0; i < needWinPermissionList.length; i++) {
									if (!saveServerServiceTypeResultList.isNull(needWinPermissionList[i])) {
										JSONObject jo = saveServerServiceTypeResultList.getJSONObject(needWinPermissionList[i]);

										if (jo.getString("Visible").equals("Y") && jo.getString("EnableMonitor").equals("Y")) {
											blCheckClosePermission = true;
											break;
										}
									}
								}

								swh_windows_setpermission.setChecked(blCheckClosePermission);
								findViewById(R.id.lnl_windows_permissions_content).setVisibility(blCheckClosePermission ? View.VISIBLE : View.GONE);
							} catch (JSONException e) {
								CommonFunction.putWarnLog(e);
							}

							if (blCheckClosePermission) {
								showNoticeDialog(_mContext.getString(R.string.title_close_failed), _mContext.getString(R.string.alert_need_win_permission_close));
								// isChecked is reassigned so that the visibility line at the end
								// keeps the block shown.
								isChecked = true;
								buttonView.setChecked(true);
							}

						}

						findViewById(R.id.lnl_windows_permissions_content).setVisibility(isChecked ? View.VISIBLE : View.GONE);
					}
				});

				// Same refusal rule for the DB group, using needDBPermissionList.
				swh_db_setpermission.setOnCheckedChangeListener(new OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

						if (!isChecked) {
							boolean blCheckClosePermission = false;
							try {
								for (int i = 0; i < needDBPermissionList.length; i++) {
									if (!saveServerServiceTypeResultList.isNull(needDBPermissionList[i])) {
										JSONObject jo = saveServerServiceTypeResultList.getJSONObject(needDBPermissionList[i]);

										if (jo.getString("Visible").equals("Y") && jo.getString("EnableMonitor").equals("Y")) {
											blCheckClosePermission = true;
											break;
										}
									}
								}

								swh_db_setpermission.setChecked(blCheckClosePermission);
								findViewById(R.id.lnl_db_permissions_content).setVisibility(blCheckClosePermission ? View.VISIBLE : View.GONE);
							} catch (JSONException e) {
								CommonFunction.putWarnLog(e);
							}

							if (blCheckClosePermission) {
								showNoticeDialog(_mContext.getString(R.string.title_close_failed), _mContext.getString(R.string.alert_need_db_permission_close));
								isChecked = true;
								buttonView.setChecked(true);
							}
						}

						findViewById(R.id.lnl_db_permissions_content).setVisibility(isChecked ? View.VISIBLE : View.GONE);
					}
				});

				// Unlike the other switches, this one saves at once. It PUTs the server name,
				// EnableMonitor and the metadata with UseWinAuth set to the switch state. On
				// success it copies that metadata into ServerInfo and shows or hides the DB domain
				// field.
				swh_db_usewinauth.setOnCheckedChangeListener(new OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(CompoundButton buttonView, final boolean isChecked) {
						showProcess(_mContext.getString(R.string.title_footer_message_savedata));

						Start(new Thread(new Runnable() {
							public void run() {

								try {
									// Nothing is sent when ServerInfo lacks ServerSeqId, but
									// progress is still hidden afterwards.
									if (ServerInfo.has("ServerSeqId")) {
										JSONObject jsonServerMetaData = new JSONObject();

										// Starts from the metadata read at load time, so its other
										// keys go out unchanged.
										if (Server_Setting != null && Server_Setting.getServerMetaData() != null && !Server_Setting.getServerMetaData().isEmpty()) {
											jsonServerMetaData = new JSONObject(Server_Setting.getServerMetaData());
										}
										jsonServerMetaData.put("UseWinAuth", (swh_db_usewinauth.isChecked() ? "Y" : "N"));

										JSONObject jsonPost = new JSONObject();
										jsonPost.put("FuncMode", "02");
										jsonPost.put("ServerName", ServerInfo.getString("ServerName"));
										jsonPost.put("EnableMonitor", ServerInfo.getString("EnableMonitor"));
										jsonPost.put("ServerMetaData", jsonServerMetaData.toString());


										JSONObject jsonResult = onCallAPIProcess(ICommonFunction.httpType.Put, "ServerInfos/" + ServerInfo.getInt("ServerSeqId"), jsonPost);
										// A null result, or one with an Error key, counts as
										// failure; then only the progress indicator is cleared.
										if (jsonResult != null && !jsonResult.has("Error")) {
											try {

												final JSONObject sentJson = jsonServerMetaData;

												_mHandler.post(new Runnable() {

													public void run() {

														try {

															Toast.makeText(_mContext, R.string.field_setting_success, Toast.LENGTH_SHORT).show();

															ServerInfo.put("ServerMetaData", sentJson.toString());

															if (swh_db_usewinauth.isChecked()) {
																findViewById(R.id.edt_db_domain).setVisibility(View.VISIBLE);
															} else {
																findViewById(R.id.edt_db_domain).setVisibility(View.GONE);
															}
														} catch (Exception e) {
															CommonFunction.putWarnLog(e);
														}

													}
												});
											} catch (Exception e) {
												CommonFunction.putWarnLog(e);
											}
										}
									}
								} catch (JSONException e) {
									CommonFunction.putWarnLog(e);
								}

								hideProcess();
							};
						}));
					}
				});

				// Same refusal rule for the SNMP group, using needSNMPPermissionList.
				swh_snmp_setpermission.setOnCheckedChangeListener(new OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

						if (!isChecked) {
							boolean blCheckClosePermission = false;
							try {
								for (int i = 0; i < needSNMPPermissionList.length; i++) {
									if (!saveServerServiceTypeResultList.isNull(needSNMPPermissionList[i])) {
										JSONObject jo = saveServerServiceTypeResultList.getJSONObject(needSNMPPermissionList[i]);

										if (jo.getString("Visible").equals("Y") && jo.getString("EnableMonitor").equals("Y")) {
											blCheckClosePermission = true;
											break;
										}
									}
								}

								swh_snmp_setpermission.setChecked(blCheckClosePermission);
								findViewById(R.id.lnl_snmp_permissions_content).setVisibility(blCheckClosePermission ? View.VISIBLE : View.GONE);
							} catch (JSONException e) {
								CommonFunction.putWarnLog(e);
							}

							if (blCheckClosePermission) {
								showNoticeDialog(_mContext.getString(R.string.title_close_failed), _mContext.getString(R.string.alert_need_snmp_permission_close));
								isChecked = true;
								buttonView.setChecked(true);
							}
						}

						findViewById(R.id.lnl_snmp_permissions_content).setVisibility(isChecked ? View.VISIBLE : View.GONE);
					}
				});
				
				// Same refusal rule for the IPMI group, using needIPMIPermissionList.
				swh_ipmi_setpermission.setOnCheckedChangeListener(new OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

						if (!isChecked) {
							boolean blCheckClosePermission = false;
							try {
								for (int i = 0; i < needIPMIPermissionList.length; i++) {
									if (!saveServerServiceTypeResultList.isNull(needIPMIPermissionList[i])) {
										JSONObject jo = saveServerServiceTypeResultList.getJSONObject(needIPMIPermissionList[i]);

										if (jo.getString("Visible").equals("Y") && jo.getString("EnableMonitor").equals("Y")) {
											blCheckClosePermission = true;
											break;
										}
									}
								}

								swh_ipmi_setpermission.setChecked(blCheckClosePermission);
								findViewById(R.id.lnl_ipmi_permissions_content).setVisibility(blCheckClosePermission ? View.VISIBLE : View.GONE);
							} catch (JSONException e) {
								CommonFunction.putWarnLog(e);
							}

							if (blCheckClosePermission) {
								showNoticeDialog(_mContext.getString(R.string.title_close_failed), _mContext.getString(R.string.hint_server_ipmi_account));
								isChecked = true;
								buttonView.setChecked(true);
							}
						}

						findViewById(R.id.lnl_ipmi_permissions_content).setVisibility(isChecked ? View.VISIBLE : View.GONE);
					}
				});
				
				// Same refusal rule for the message-queue group, using
				// needMessageQueuePermissionList.
				swh_messagequeue_setpermission.setOnCheckedChangeListener(new OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

						if (!isChecked) {
							boolean blCheckClosePermission = false;
							try {
								for (int i = 0; i < needMessageQueuePermissionList.length; i++) {
									if (!saveServerServiceTypeResultList.isNull(needMessageQueuePermissionList[i])) {
										JSONObject jo = saveServerServiceTypeResultList.getJSONObject(needMessageQueuePermissionList[i]);

										if (jo.getString("Visible").equals("Y") && jo.getString("EnableMonitor").equals("Y")) {
											blCheckClosePermission = true;
											break;
										}
									}
								}

								swh_messagequeue_setpermission.setChecked(blCheckClosePermission);
								findViewById(R.id.lnl_messagequeue_permissions_content).setVisibility(blCheckClosePermission ? View.VISIBLE : View.GONE);
							} catch (JSONException e) {
								CommonFunction.putWarnLog(e);
							}

							if (blCheckClosePermission) {
								showNoticeDialog(_mContext.getString(R.string.title_close_failed), _mContext.getString(R.string.hint_server_messagequeue_account));
								isChecked = true;
								buttonView.setChecked(true);
							}
						}

						findViewById(R.id.lnl_messagequeue_permissions_content).setVisibility(isChecked ? View.VISIBLE : View.GONE);
					}
				});

				// Same refusal rule for the rancher group, using needRancherPermissionList.
				swh_rancher_setpermission.setOnCheckedChangeListener(new OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

						if (!isChecked) {
							boolean blCheckClosePermission = false;
							try {
								for (int i = 0; i < needRancherPermissionList.length; i++) {
									if (!saveServerServiceTypeResultList.isNull(needRancherPermissionList[i])) {
										JSONObject jo = saveServerServiceTypeResultList.getJSONObject(needRancherPermissionList[i]);

										if (jo.getString("Visible").equals("Y") && jo.getString("EnableMonitor").equals("Y")) {
											blCheckClosePermission = true;
											break;
										}
									}
								}

								swh_rancher_setpermission.setChecked(blCheckClosePermission);
								findViewById(R.id.lnl_rancher_permissions_content).setVisibility(blCheckClosePermission ? View.VISIBLE : View.GONE);
							} catch (JSONException e) {
								CommonFunction.putWarnLog(e);
							}

							if (blCheckClosePermission) {
								showNoticeDialog(_mContext.getString(R.string.title_close_failed), _mContext.getString(R.string.hint_server_rancher_account));
								isChecked = true;
								buttonView.setChecked(true);
							}
						}

						findViewById(R.id.lnl_rancher_permissions_content).setVisibility(isChecked ? View.VISIBLE : View.GONE);
					}
				});

				// Position 0 shows the lnl_snmp_version_2 block and position 1 the
				// lnl_snmp_version_3 block. saveServerInfo uses the same positions to choose which
				// SNMP fields to send.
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

				// The list is set up only for a record without an Error key. The header shows the
				// summed count, for example "(5)".
				if (ServerInfo != null && !ServerInfo.has("Error")) {
					if (serviceTypeListView != null) {
						serviceTypeListView.setVisibility(View.VISIBLE);
						serviceTypeListView.setDividerHeight(0);
						serviceTypeListView.setDivider(null);
						((TextView) findViewById(R.id.txt_totalCount).findViewById(R.id.txt_title)).setText(_mContext.getString(R.string.title_monitorlist) + "(" + mTotalService + ")");


						// listData is replaced by the sorted copy before the adapter is made, so
						// positions in the click handler match the rows on screen.
						listData = sortByValues(listData);
						
						serviceTypeListView.setAdapter(getAdapter(listData));

						setListViewHeightBasedOnChildren(serviceTypeListView);

						// A list that holds only the placeholder row stays disabled.
						serviceTypeListView.setEnabled(enableClick);
						serviceTypeListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

							@Override
							public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
								// A tap first saves pending edits, then checks that the tapped
								// type's credential group is switched on and filled in. If it is
								// not, a notice is shown, focus goes to the group's first field,
								// the group switch is turned on and blMerge stops navigation.
								// Otherwise the type's list screen opens.
								Start(new Thread(new Runnable() {
									public void run() {
										if (saveServerInfo()) {

											_mHandler.post(new Runnable() {
												public void run() {

													if (listData.size() > position) {

														boolean blMerge = false;

														// These case sets are not identical to the
														// need*PermissionList arrays. For example, 35, 36
														// and 39 need the win group here but are not in
														// needWinPermissionList, and 34 needs the DB group
														// only here.
														switch (Integer.parseInt(listData.get(position).getType())) {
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
															// Win-group types need the switch on plus a
															// non-empty account and password; the domain field
															// is not required.
															if (swh_windows_setpermission.isChecked() && !edt_account.getText().toString().equals("") && !edt_password.getText().toString().equals("")) {}

															else {
																showNoticeDialog(_mContext.getString(R.string.app_name), _mContext.getString(R.string.alert_need_win_permission));
																edt_account.requestFocus();
																swh_windows_setpermission.setChecked(true);
																blMerge = true;
															}
															break;
														case 8:
														case 9:
														case 10:
														case 11:
														case 12:
														case 34:
															// With UseWinAuth on, the DB domain must also be
															// filled; without it, account and password are
															// enough.
															if (swh_db_usewinauth.isChecked()) {
																if (swh_db_setpermission.isChecked() && !edt_db_account.getText().toString().equals("") && !edt_db_password.getText().toString().equals("") && !edt_db_domain.getText().toString().equals("")) {}

																else {
																	showNoticeDialog(_mContext.getString(R.string.app_name), _mContext.getString(R.string.alert_need_db_permission));
																	edt_db_account.requestFocus();
																	swh_db_setpermission.setChecked(true);
																	blMerge = true;
																}

															} else {
																if (swh_db_setpermission.isChecked() && !edt_db_account.getText().toString().equals("") && !edt_db_password.getText().toString().equals("")) {}

																else {
																	showNoticeDialog(_mContext.getString(R.string.app_name), _mContext.getString(R.string.alert_need_db_permission));
																	edt_db_account.requestFocus();
																	swh_db_setpermission.setChecked(true);
																	blMerge = true;
																}
															}
															break;
														// These DB types need an account and a password
														// whatever the UseWinAuth state.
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
															if (swh_db_setpermission.isChecked() && !edt_db_account.getText().toString().equals("") && !edt_db_password.getText().toString().equals("")) {}

															else {
																showNoticeDialog(_mContext.getString(R.string.app_name), _mContext.getString(R.string.alert_need_db_permission));
																edt_db_account.requestFocus();
																swh_db_setpermission.setChecked(true);
																blMerge = true;
															}
															break;
														case 23:
														case 24:
														case 25:
															// With version position 0 the community must be
															// non-empty; with position 1 the user name must be.
															// For example, position 1 with an empty user name
															// makes the inner test false, so the notice shows
															// and focus goes to the user name.
															if (!(swh_snmp_setpermission.isChecked() && (!edt_community.getText().toString().equals("") || sp_version.getSelectedItemPosition() != 0) && (!edt_snmp_username.getText().toString().equals("") || sp_version.getSelectedItemPosition() != 1))) {
																showNoticeDialog(_mContext.getString(R.string.app_name), _mContext.getString(R.string.alert_need_snmp_permission));
																if (sp_version.getSelectedItemPosition() == 0)
																	edt_community.requestFocus();
																else
																	edt_snmp_username.requestFocus();
																swh_snmp_setpermission.setChecked(true);
																blMerge = true;
															}
															break;
														// IPMI types need an account, a password and an
														// interface.
														case 26:
														case 27:
															if (swh_ipmi_setpermission.isChecked() && !edt_ipmi_account.getText().toString().equals("") && !edt_ipmi_password.getText().toString().equals("") && !edt_ipmi_interface.getText().toString().equals("")) {}
															else {
																showNoticeDialog(_mContext.getString(R.string.app_name), _mContext.getString(R.string.hint_server_ipmi_account));
																edt_ipmi_account.requestFocus();
																swh_ipmi_setpermission.setChecked(true);
																blMerge = true;
															}
															break;
														// The message-queue type needs an account and a
														// password; its domain is optional.
														case 49:
															if (swh_messagequeue_setpermission.isChecked() && !edt_messagequeue_account.getText().toString().equals("") && !edt_messagequeue_password.getText().toString().equals("")) {}
															else {
																showNoticeDialog(_mContext.getString(R.string.app_name), _mContext.getString(R.string.hint_server_messagequeue_account));
																edt_messagequeue_account.requestFocus();
																swh_messagequeue_setpermission.setChecked(true);
																blMerge = true;
															}
															break;
														// The rancher type needs an account, a password and
														// a port.
														case 47:
															if (swh_rancher_setpermission.isChecked() && !edt_rancher_account.getText().toString().equals("") && !edt_rancher_password.getText().toString().equals("") && !edt_rancher_port.getText().toString().equals("")) {}
															else {
																showNoticeDialog(_mContext.getString(R.string.app_name), _mContext.getString(R.string.hint_server_rancher_account));
																edt_rancher_account.requestFocus();
																swh_rancher_setpermission.setChecked(true);
																blMerge = true;
															}
															break;
														// Types in no group open directly.
														default:
															break;
														}

														if (!blMerge) {
															// The extras come from the adapter's row at the
															// tapped position.
															_fieldValueModel rowData = (_fieldValueModel) parent.getAdapter().getItem(position);

															Intent intent = new Intent(_mContext, ControlPanelContent_ListContent.class);

															intent.putExtra("isTypeEnable", rowData.getSwitchChecked());
															intent.putExtra("isViewMode", isViewMode);
															intent.putExtra("ServiceType", rowData.getType());
															intent.putExtra("ServerInfo", ServerInfo.toString());
															intent.putExtra("ServerServiceTypeMap", rowData.getDatas());

															startActivity(intent);
														}

													}
												}
											});
										}
									}
								}));

							}
						});
					}
				}

				// Loading is marked finished and the field snapshot is taken here. Before this
				// point saveServerInfo sends nothing; after it, saveServerInfo compares against
				// this snapshot.
				blLoadFinish = true;


				savePageInfo();
			}
		});

	}

	/**
	 * Copies every editor's text and the three SNMP spinner positions into the save* fields. The
	 * usewinauth and permission switches are not part of the snapshot.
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
		saveRancherPWD =  edt_rancher_password.getText().toString();
		saveRancherPort = edt_rancher_port.getText().toString();
	}
	
	/**
	 * Returns true when the editors match the snapshot. All shared fields must match; then only
	 * the SNMP fields of the selected version count. Position "0" compares the community, and "1"
	 * compares the user name, both methods and both secrets. For example, editing only the
	 * community while version 1 is selected still returns true. Any other version value, or an
	 * exception, gives false.
	 */
	@Override
	public boolean equalPageInfo()
	{
		try {

			String account = edt_account.getText().toString();
			String pwd = edt_password.getText().toString();
			String domain = edt_domainname.getText().toString();
			String db_account = edt_db_account.getText().toString();
			String db_pwd = edt_db_password.getText().toString();
			String db_domain = edt_db_domain.getText().toString();
			String db_port = edt_db_port.getText().toString();
			String snmpVersion = String.valueOf(sp_version.getSelectedItemPosition());
			String Community = edt_community.getText().toString();
			String snmpSecurityName = edt_snmp_username.getText().toString();
			String snmpAuthDigests = String.valueOf(sp_auth_method.getSelectedItemPosition());
			String snmpAuthSecret = edt_snmp_auth_pwd.getText().toString();
			String snmpPrivProtocols = String.valueOf(sp_priv_method.getSelectedItemPosition());
			String snmpPrivSecret = edt_snmp_priv_pwd.getText().toString();
			String ipmi_account = edt_ipmi_account.getText().toString();
			String ipmi_pwd = edt_ipmi_password.getText().toString();
			String ipmi_interface = edt_ipmi_interface.getText().toString();

			String rancher_account = edt_rancher_account.getText().toString();
			String rancher_pwd = edt_rancher_password.getText().toString();
			String rancher_port = edt_rancher_port.getText().toString();

			String msgQueue_account = edt_messagequeue_account.getText().toString();
			String msgQueue_pwd = edt_messagequeue_password.getText().toString();
			String msgQueue_domain = edt_messagequeue_domain.getText().toString();
			
			// The shared fields are compared first; the SNMP fields that depend on the version are
			// checked inside.
			if (account.equals(saveAccount) && 
				pwd.equals(savePWD) &&
				domain.equals(saveDomain) && 
				db_account.equals(saveDBAccount) && 
				db_pwd.equals(saveDBPWD) && 
				db_domain.equals(saveDBDomain) &&
				db_port.equals(saveDBPort) && 
				snmpVersion.equals(saveSNMPVersion) && 
				ipmi_account.equals(saveIPMIAccount) && 
				ipmi_pwd.equals(saveIPMIPWD) &&
				ipmi_interface.equals(saveIPMIInterface) &&
				rancher_account.equals(saveRancherAccount) && 
				rancher_pwd.equals(saveRancherPWD) &&
				rancher_port.equals(saveRancherPort) &&
				msgQueue_account.equals(saveMessageQueueAccount) && 
				msgQueue_pwd.equals(saveMessageQueuePWD) &&
				msgQueue_domain.equals(saveMessageQueueDomain)) {
				
				if (snmpVersion.equals("0") && Community.equals(saveSNMPCommunity))
					return true;
				else if (snmpVersion.equals("1") &&
					snmpSecurityName.equals(saveSNMPSecurityName) && 
					snmpAuthDigests.equals(saveSNMPAuthenticationDigests) &&
					snmpAuthSecret.equals(saveSNMPAuthSecret) &&
					snmpPrivProtocols.equals(saveSNMPPrivacyProtocols) &&
					snmpPrivSecret.equals(saveSNMPPrivSecret))
					return true;
			}
		}
		catch (Exception ex) {
			CommonFunction.putWarnLog(ex);
		}	
		
		return false;
	}

	/**
	 * Reloads the page. It shows the current record at once, then on a worker fetches the server
	 * by id and posts onCovertData with the result. Finally it posts a UI task that redraws the
	 * record, sets up the message and create rows, and hides progress.
	 */
	@Override
	public void onShowContent() {
		
		
		showServerInfo();
		
		showProcess(_mContext.getString(R.string.title_footer_message_loaddata));

		listData = new ArrayList<_fieldValueModel>();

		Start(new Thread(new Runnable() {
			public void run() {

				JSONObject jsonresult = null;
				
				try {
					// When no record came with the intent, the server is fetched by ServerSeqId
					// first. The record is then fetched again by its own ServerSeqId, so that path
					// makes two GET calls.
					if(ServerInfo == null && ServerSeqId >0)
						ServerInfo = onCallAPIProcess(ICommonFunction.httpType.Get, "ServerInfos/" + ServerSeqId, null);
						
					if (ServerInfo != null && !ServerInfo.has("Error")) {
						jsonresult = onCallAPIProcess(ICommonFunction.httpType.Get, "ServerInfos/" + ServerInfo.getInt("ServerSeqId"), null);
						// Only a non-null result without an Error key reaches onCovertData; on
						// failure ServerInfo keeps its previous value.
						if (jsonresult != null && !jsonresult.has("Error")) {
							final JSONObject ServiceResult = jsonresult;
							_mHandler.post(new Runnable() {
								public void run() {
									try {
										onCovertData(ServiceResult);
									} catch (JSONException e) {
										e.printStackTrace();
									}
								}
							});
						}
					}
				} catch (JSONException e) {
					CommonFunction.putWarnLog(e);
				}

				// Posted on both success and failure, so setLoadFinish clears progress after a
				// failed fetch too.
				_mHandler.post(new Runnable() {

					public void run() {
						showServerInfo();

					
						// The message row saves pending edits, then opens MessageMgmt_ListView
						// with the server id as a string.
						findViewById(R.id.lnl_message).setOnClickListener(new View.OnClickListener() {
							public void onClick(View v) {
								Start(new Thread(new Runnable() {
									public void run() {

										if (saveServerInfo()) {
											_mHandler.post(new Runnable() {
												public void run() {
													Intent intent = null;

													try {
														intent = new Intent(_mContext, MessageMgmt_ListView.class);
														intent.putExtra("ServerSeqId", String.valueOf(ServerInfo.getInt("ServerSeqId")));

														startActivity(intent);
													} catch (JSONException e) {
														CommonFunction.putWarnLog(e);
													}

												}
											});
										}
									};
								}));
							}
						});

						// The create row saves pending edits, then opens
						// MessageMgmt_ServiceTypeFilter with the listed types, the types that
						// still have services, and the whole sparse type array. Request code 1010
						// makes onActivityResult reload the page on RESULT_OK.
						findViewById(R.id.lnl_create_monitortype).setOnClickListener(new View.OnClickListener() {
							public void onClick(View v) {
								Start(new Thread(new Runnable() {
									public void run() {

										if (saveServerInfo()) {
											_mHandler.post(new Runnable() {
												public void run() {
													ArrayList<String> arrCreatedService = new ArrayList<String>();
													ArrayList<String> arrNoDuplicateService = new ArrayList<String>();

													// Every listed type counts as already selected; the
													// placeholder row (enableClick false) is no type.
													// Types that still have services are also marked as
													// not deselectable.
													for (int i = 0; enableClick && i < listData.size(); i++) {
														arrCreatedService.add(listData.get(i).getType());
														if (Integer.parseInt(listData.get(i).getTotal()) > 0)
															arrNoDuplicateService.add(listData.get(i).getType());
													}

													// For example, listed types 4 and 23, where only 23
													// has services, give "4,23" and "23".
													selectedServiceItemsString = join(",", arrCreatedService);
													String cannotSelectedServiceItemsString = join(",", arrNoDuplicateService);

													sendGAEvent(_mContext.getString(R.string.category_button), "EditMonitorItemsButton_EditMode", "EditMonitorItemsButton");

													Intent intent = new Intent(_mContext, MessageMgmt_ServiceTypeFilter.class);
													intent.putExtra("selectedServiceItemsString", selectedServiceItemsString);
													intent.putExtra("cannotSelectedServiceItemsString", cannotSelectedServiceItemsString);
													intent.putExtra("fromServer", true);
													intent.putExtra("saveServerServiceTypeResultList", saveServerServiceTypeResultList.toString());
													
													
													
													startActivityForResult(intent, 1010);
												}
											});
										}
									};
								}));
							}
						});
						
						setLoadFinish();
					}
				});
			}
		}));
	}

	/**
	 * Joins the items with the delimiter; for example "," with 4 and 23 gives "4,23". An empty
	 * list gives an empty string.
	 */
	@Override
	public String join(String delimiter, List<String> array) {
		String str = "";
		for (int i = 0; i < array.size(); i++) {

			if (str == "")
				str = array.get(i);
			else
				str = str + delimiter + array.get(i);
		}

		return str;
	}
	
	/**
	 * Edits the display name and the group in a dialog. Submit requires a non-empty display name,
	 * then PUTs the original server name, the new display name and group, the current
	 * EnableMonitor and FuncMode "01". On success it updates the title, ServerInfo and the summary
	 * row.
	 */
	protected void showServerInfoDialog() {

		try {
			final String original_serverName = ServerInfo.getString("ServerName");
			final String original_displayServerName = ServerInfo.getString("DisplayServerName");
			String original_servergroup;
			// A JSON null and the literal text "null" both become an empty group.
			if (ServerInfo.isNull("ServerGroupName"))
				original_servergroup = "";
			else
				original_servergroup = ServerInfo.getString("ServerGroupName");

			if (original_servergroup.equals("null"))
				original_servergroup = "";

			final Dialog serverSettingDialog = new Dialog(_mContext);

			serverSettingDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			serverSettingDialog.setContentView(R.layout.view_dialog_configure_server);

			((TextView) serverSettingDialog.findViewById(R.id.txt_servername).findViewById(R.id.txt_field)).setText(_mContext.getString(R.string.field_title_server_ip));
			((TextView) serverSettingDialog.findViewById(R.id.edt_serverdisplayname).findViewById(R.id.txt_field)).setText(_mContext.getString(R.string.field_displayname));
			((TextView) serverSettingDialog.findViewById(R.id.edt_servergroup).findViewById(R.id.txt_field)).setText(_mContext.getString(R.string.field_servergroup));

			final TextView txtServerName = ((TextView) serverSettingDialog.findViewById(R.id.txt_servername).findViewById(R.id.txt_value));
			final EditText edt_displayname = ((EditText) serverSettingDialog.findViewById(R.id.edt_serverdisplayname).findViewById(R.id.edt_value));
			ImageView imgTouch = ((ImageView) serverSettingDialog.findViewById(R.id.img_touch));
			// Assigned per dialog, so onActivityResult with REQUEST_SELECT_GROUP writes to the currently open
			// dialog.
			edt_servergroup = ((EditText) serverSettingDialog.findViewById(R.id.edt_servergroup).findViewById(R.id.edt_value));

			edt_displayname.setHint(_mContext.getString(R.string.hint_displayname));

			// The picker gets the current group text and returns its choice under
			// REQUEST_SELECT_GROUP.
			imgTouch.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {

					Intent intent = new Intent(_mContext, ServerGroup_SelectContent.class);
					intent.putExtra("ServerGroupID", edt_servergroup.getText().toString());

					startActivityForResult(intent, REQUEST_SELECT_GROUP);
				}
			});

			// Cancel only closes the dialog; nothing is saved.
			View.OnClickListener myhandler1 = new View.OnClickListener() {
				public void onClick(View v) {
					serverSettingDialog.dismiss();

				}

			};

			final String msg_displayname = this.getString(R.string.field_setting_displayname) + this.getString(R.string.validate_notnull_notempty);

			View.OnClickListener myhandler2 = new View.OnClickListener() {
				public void onClick(View v) {

					sendGAEvent(_mContext.getString(R.string.category_button), _mContext.getString(R.string.label_host_server_info_edit), _mContext.getString(R.string.action_host_server_info_edit));

					// An empty display name keeps the dialog open and puts an error on the field.
					if (edt_displayname.getText().toString().equals("") == false) {
						showProcess(_mContext.getString(R.string.title_footer_message_savedata));
						// The dialog closes before the request; the worker still reads the values
						// from the captured views.
						serverSettingDialog.dismiss();
						
						Start(new Thread(new Runnable() {

							public void run() {
								JSONObject jsonPost = new JSONObject();
								final String changeName = edt_displayname.getText().toString();
								try {
									

									if (ServerInfo.has("ServerSeqId")) {

										// The server name is sent unchanged; only the display name
										// and the group are edited here.
										jsonPost.put("ServerName", original_serverName);
										jsonPost.put("DisplayServerName", changeName);
										jsonPost.put("ServerGroupName", edt_servergroup.getText().toString());
										jsonPost.put("EnableMonitor", ServerInfo.getString("EnableMonitor"));
										jsonPost.put("FuncMode", "01");
										JSONObject jsonResult = onCallAPIProcess(ICommonFunction.httpType.Put, "ServerInfos/" + ServerInfo.getInt("ServerSeqId"), jsonPost);
										if (jsonResult != null && !jsonResult.has("Error")) {
											try {
												
												_mHandler.post(new Runnable() {

													public void run() {

														try {
															
															setTitle(changeName);
															
															Toast.makeText(_mContext, R.string.field_setting_success, Toast.LENGTH_SHORT).show();
															
															String changeServerGroup = edt_servergroup.getText().toString();
															
															String msg = _mContext.getString(R.string.field_displayname) + ":" + changeName + "\n" + _mContext.getString(R.string.field_group_name) + ":" + changeServerGroup;
															// ServerInfo is updated only after the server has
															// accepted the change, so later full saves carry the
															// new names.
															ServerInfo.put("DisplayServerName", changeName);
															ServerInfo.put("ServerGroupName", changeServerGroup);
															
															((TextView) findViewById(R.id.lnl_serverinfo).findViewById(R.id.txt_value)).setText(msg);
														} catch (Exception e) {
															CommonFunction.putWarnLog(e);
														}
													}
												});
											} catch (Exception e) {
												CommonFunction.putWarnLog(e);
											}
										}
									}
								} catch (JSONException e) {
									CommonFunction.putWarnLog(e);
								}
								// Progress is hidden on success and on failure alike; a failure
								// shows no message.
								hideProcess();
							};
						}));
					} else
						edt_displayname.setError(msg_displayname);
				}
			};

			((TextView) serverSettingDialog.findViewById(R.id.txt_dialog_title)).setText(R.string.field_serverinfo);

			edt_displayname.setText(original_displayServerName);

			if (original_servergroup != null)
				edt_servergroup.setText(original_servergroup);

			txtServerName.setText(original_serverName);

			edt_displayname.requestFocusFromTouch();

			((Button) serverSettingDialog.findViewById(R.id.btn_dialog_cancel)).setOnClickListener(myhandler1);
			((Button) serverSettingDialog.findViewById(R.id.btn_dialog_submit)).setOnClickListener(myhandler2);

			// Stretches the dialog to the full window width.
			WindowManager.LayoutParams layoutParams = serverSettingDialog.getWindow().getAttributes();
			layoutParams.width = android.view.ViewGroup.LayoutParams.MATCH_PARENT;
			serverSettingDialog.getWindow().setAttributes(layoutParams);

			serverSettingDialog.show();
		} catch (JSONException e) {
			CommonFunction.putWarnLog(e);
		}
	}

	/**
	 * Fills every editor and the summary views from ServerInfo, and does nothing while ServerInfo
	 * is null. The metadata supplies the DB domain and the rancher and message-queue values,
	 * several of them through cf.DecryptAES.
	 */
	public void showServerInfo() {
		if (ServerInfo != null) {
			_ServerInfosModel Server_Setting = gson.fromJson(ServerInfo.toString(), _ServerInfosModel.class);

			setTitle(Server_Setting.getDisplayServerName());

			edt_account.setText(Server_Setting.getDomainUserId());
			edt_password.setText(Server_Setting.getDomainPWD());
			edt_domainname.setText(Server_Setting.getDomain());
			edt_db_account.setText(Server_Setting.getDBUserId());
			edt_db_password.setText(Server_Setting.getDBPWD());

			edt_db_port.setText(Server_Setting.getDBPort());

			if (Server_Setting.getServerMetaData() != null && !Server_Setting.getServerMetaData().isEmpty()) {
				JSONObject jsonMetaData = null;
				try {
					jsonMetaData = new JSONObject(Server_Setting.getServerMetaData());
					edt_db_domain.setText(jsonMetaData.isNull("WinAuthDomain") ? "" : jsonMetaData.getString("WinAuthDomain"));
					edt_rancher_account.setText(jsonMetaData.isNull("RancherAccessKey") ? "" : cf.DecryptAES(jsonMetaData.getString("RancherAccessKey")));
					edt_rancher_password.setText(jsonMetaData.isNull("RancherSecretKey") ? "" : cf.DecryptAES(jsonMetaData.getString("RancherSecretKey")));
					// A missing RancherPort shows "80".
					edt_rancher_port.setText(jsonMetaData.isNull("RancherPort") ? "80" : jsonMetaData.getString("RancherPort"));
					edt_messagequeue_account.setText(jsonMetaData.isNull("MessageQueueAccount") ? "" : cf.DecryptAES(jsonMetaData.getString("MessageQueueAccount")));
					edt_messagequeue_password.setText(jsonMetaData.isNull("MessageQueuePwd") ? "" : cf.DecryptAES(jsonMetaData.getString("MessageQueuePwd")));
					edt_messagequeue_domain.setText(jsonMetaData.isNull("MessageQueueDomain") ? "" : cf.DecryptAES(jsonMetaData.getString("MessageQueueDomain")));
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			// An empty port text is also replaced by "80".
			if (edt_rancher_port.getText().toString().isEmpty())
				edt_rancher_port.setText("80");

			if (edt_rancher_port.getText().toString().isEmpty())
				edt_rancher_port.setText("80");
			
			if (Server_Setting.getServerMetaData() != null && !Server_Setting.getServerMetaData().isEmpty()) {
				JSONObject jsonMetaData = null;
				try {
					jsonMetaData = new JSONObject(Server_Setting.getServerMetaData());

					edt_rancher_account.setText(jsonMetaData.isNull("RancherAccessKey") ? "" : cf.DecryptAES(jsonMetaData.getString("RancherAccessKey")));
					edt_rancher_password.setText(jsonMetaData.isNull("RancherSecretKey") ? "" : cf.DecryptAES(jsonMetaData.getString("RancherSecretKey")));
					edt_rancher_port.setText(jsonMetaData.isNull("RancherPort") ? "80" : jsonMetaData.getString("RancherPort"));
					edt_messagequeue_account.setText(jsonMetaData.isNull("MessageQueueAccount") ? "" : cf.DecryptAES(jsonMetaData.getString("MessageQueueAccount")));
					edt_messagequeue_password.setText(jsonMetaData.isNull("MessageQueuePwd") ? "" : cf.DecryptAES(jsonMetaData.getString("MessageQueuePwd")));
					edt_messagequeue_domain.setText(jsonMetaData.isNull("MessageQueueDomain") ? "" : cf.DecryptAES(jsonMetaData.getString("MessageQueueDomain")));
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			// SNMPVersion holds a position string. "1" selects the second entry and shows the v3
			// block; any other value shows the lnl_snmp_version_2 block.
			sp_version.setSelection(Integer.valueOf(Server_Setting.getSNMPVersion()));

			if (Server_Setting.getSNMPVersion().equals("1")) {
				findViewById(R.id.lnl_snmp_version_2).setVisibility(View.GONE);
				findViewById(R.id.lnl_snmp_version_3).setVisibility(View.VISIBLE);
			} else {
				findViewById(R.id.lnl_snmp_version_3).setVisibility(View.GONE);
				findViewById(R.id.lnl_snmp_version_2).setVisibility(View.VISIBLE);
			}

			edt_community.setText(Server_Setting.getSNMPCommunity());
			edt_snmp_username.setText(Server_Setting.getSNMPSecurityName());
			// The server stores the method text, and indexOf turns it back into a spinner
			// position. For example, text equal to the second entry of authMethod selects position
			// 1.
			sp_auth_method.setSelection(Integer.valueOf(authMethod.indexOf(Server_Setting.getSNMPAuthenticationDigests())));
			edt_snmp_auth_pwd.setText(Server_Setting.getSNMPAuthSecret());
			sp_priv_method.setSelection(Integer.valueOf(privMethod.indexOf(Server_Setting.getSNMPPrivacyProtocols())));
			edt_snmp_priv_pwd.setText(Server_Setting.getSNMPPrivSecret());

			edt_ipmi_account.setText(Server_Setting.getIPMIAccount());
			edt_ipmi_password.setText(Server_Setting.getIPMIPWD());
			edt_ipmi_interface.setText(Server_Setting.getIPMIInterface());

			if (findViewById(R.id.lnl_message) != null) {

				// The unread badge is filled only when the count is above 0.
				if (Server_Setting.getUnReadMsgCount() > 0) {
					View messageLayout = findViewById(R.id.lnl_message);
					((TextView) messageLayout.findViewById(R.id.txt_total)).setVisibility(View.VISIBLE);
					((TextView) messageLayout.findViewById(R.id.txt_total)).setText("" + Server_Setting.getUnReadMsgCount());
				}

			}

			// The summary text has two lines, display name and group; a null group shows as empty
			// after its label.
			try {
				String displayname = ServerInfo.getString("DisplayServerName");
				String groupname = "";
				if (!ServerInfo.isNull("ServerGroupName"))
					groupname = ServerInfo.getString("ServerGroupName");

				String content = _mContext.getString(R.string.field_displayname) + ":" + displayname + "\n" + _mContext.getString(R.string.field_group_name) + ":" + groupname;
				((TextView) findViewById(R.id.lnl_serverinfo).findViewById(R.id.txt_value)).setText(content);


				findViewById(R.id.lnl_serverinfo).setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {

						showServerInfoDialog();

					}
				});
			} catch (Exception e) {
				CommonFunction.putWarnLog(e);
			}

			// The enable switch is rewired on every call. Its listener is removed before
			// setChecked, so showing the stored state sends no request, and then a new listener is
			// attached.
			if (findViewById(R.id.include_server_content) != null) {
				View content_layout = findViewById(R.id.include_server_content);

				try {
					if (ServerInfo != null && !ServerInfo.has("Error")) {
						// An enabled server shows img_user_summary; a disabled one shows
						// img_vmstatus_summary.
						boolean isEnable = ServerInfo.getString("EnableMonitor").equals("Y");

						if (isEnable) {
							((ImageView) content_layout.findViewById(R.id.img_user_summary)).setVisibility(View.VISIBLE);
							((ImageView) content_layout.findViewById(R.id.img_vmstatus_summary)).setVisibility(View.GONE);

						} else {
							((ImageView) content_layout.findViewById(R.id.img_user_summary)).setVisibility(View.GONE);
							((ImageView) content_layout.findViewById(R.id.img_vmstatus_summary)).setVisibility(View.VISIBLE);
						}

						((TextView) content_layout.findViewById(R.id.txt_name_summary)).setText(ServerInfo.getString("DisplayServerName"));

						((Switch) content_layout.findViewById(R.id.switch1)).setOnCheckedChangeListener(null);
						((Switch) content_layout.findViewById(R.id.switch1)).setChecked(isEnable);

						((Switch) content_layout.findViewById(R.id.switch1)).setOnCheckedChangeListener(new OnCheckedChangeListener() {

							@Override
							public void onCheckedChanged(final CompoundButton buttonView, final boolean isChecked) {


						// The switch stays disabled until the request ends, so a second toggle
						// cannot start another save.
						buttonView.setEnabled(false);

						try {
							showProcess(_mContext.getString(R.string.title_footer_message_savedata));

							// The new state is written into ServerInfo before the request, and the
							// whole record is sent. On failure the value is set back to the
							// opposite state.
							ServerInfo.put("EnableMonitor", isChecked ? "Y" : "N");

							// Kept so the failure path can re-attach this same listener after
							// reverting the switch.
							final OnCheckedChangeListener mOnCheckedChangeListener = this;

							Start(new Thread(new Runnable() {
	
								public void run() {
									try {
										JSONObject jsonResult = onCallAPIProcess(ICommonFunction.httpType.Put, "ServerInfos/" + ServerInfo.getInt("ServerSeqId"), ServerInfo);
										if (jsonResult != null && !jsonResult.has("Error")) {
											_mHandler.post(new Runnable() {
												public void run() {
													// On success the page reloads with the server's
													// data.
													onShowContent();
												}
											});
										} else {
		
											ServerInfo.put("EnableMonitor", !isChecked ? "Y" : "N");
		
											_mHandler.post(new Runnable() {
												public void run() {
													// The revert runs with the listener detached, so it
													// sends no request.
													buttonView.setOnCheckedChangeListener(null);
													buttonView.setChecked(!isChecked);
													buttonView.setOnCheckedChangeListener(mOnCheckedChangeListener);
												}
											});
										}
									} catch (JSONException e) {
										CommonFunction.putWarnLog(e);
									}
		
									_mHandler.post(new Runnable() {
										public void run() {
											// The switch is re-enabled after both success and
											// failure.
											buttonView.setEnabled(true);
										}
									});
								}
							}));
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
	}



	/**
	 * Shows a checkbox dialog listing every type in the sparse array except those in
	 * skipMonitorList, checked when Visible is "Y". A checkbox change is either refused or sends a
	 * PUT that flips Visible. The submit button waits until runningCount drops to 0, then reloads
	 * the page.
	 */
	protected void onCreateMonitorTypeEvent() {

		// A shared counter so the anonymous listeners can change the count of in-flight
		// updates.
		final AtomicInteger runningCount = new AtomicInteger(0);
		ArrayList<_fieldValueModel> listData = new ArrayList<>();
		ArrayList<_fieldValueModel> listDisabledData = new ArrayList<_fieldValueModel>();

		// Null slots of the sparse array are skipped, so the rows follow ascending type number.
		for (int i = 0; i < saveServerServiceTypeResultList.length(); i++) {
			try {
				if (!saveServerServiceTypeResultList.isNull(i)) {
					JSONObject jsnobject = saveServerServiceTypeResultList.getJSONObject(i);
					final String ServiceType = jsnobject.getString("ServiceType");
					if (skipMonitorList.indexOf(ServiceType) < 0) {
						String ServerServiceTypeMap = jsnobject.toString();
						_ServerServiceTypeModel ServerServiceTypeModel = gson.fromJson(ServerServiceTypeMap, _ServerServiceTypeModel.class);

						_fieldValueModel itemData = new _fieldValueModel();

						// The field shows the type's label and the value its group name, both
						// looked up by the type string.
						itemData.setField(cf.monitorTypesMap.get(ServiceType));
						itemData.setValue(cf.typeGroupNameMap.get(ServiceType));
						itemData.setSelected(ServerServiceTypeModel.getVisible());
						itemData.setType(ServiceType);
						// The total is checked below to refuse hiding a type that still has
						// services.
						itemData.setTotal("" + ServerServiceTypeModel.getServiceCount());

						listData.add(itemData);
					}
				}

			} catch (JSONException e) {
				CommonFunction.putWarnLog(e);
			}

		}

		for (int i = 0; i < listDisabledData.size(); i++) {
			listData.add(listDisabledData.get(i));
		}

		final Dialog dialog = new Dialog(_mContext);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.view_dialog_listview);
		// The dialog is shown before its list and button are set up further down.
		dialog.show();

		View.OnClickListener myhandler1 = new View.OnClickListener() {

			// btn_dialog_cancel is relabelled as submit below. It closes the dialog and shows a
			// running notice while updates are still in flight.
			public void onClick(View v) {
				dialog.dismiss();

				if (runningCount.get() > 0)
					showProcess(_mContext.getString(R.string.alert_running));

				Start(new Thread(new Runnable() {
					public void run() {

						// wait until every pending type update has finished
						while (runningCount.get() > 0) {

						}

						_mHandler.post(new Runnable() {
							public void run() {
								onShowContent();
							}
						});
					}
				}));

			}
		};

		// Row buttons have an empty handler; only checkbox changes act.
		_fieldValueAdapter adapter = new _fieldValueAdapter(_mContext, R.layout.listview_row_checkbox_button, listData);
		adapter.setOnButtonClickListener(new _fieldValueAdapter.onButtonClickListener() {

			@Override
			public void onButtonClick(_fieldValueModel rowModel, int position) {
			}
		});

		adapter.setOnCheckBoxChangeListener(new _fieldValueAdapter.onCheckBoxChangeListener() {

			@Override
			public void onCheckBoxChange(final CompoundButton buttonView, final CompoundButton.OnCheckedChangeListener onCheckedChangeListener, final _fieldValueModel rowModel, final boolean isChecked, final int position) {

				// buyPrivate is false only when cf.isInternal is true, the type is in needBuyList
				// and MyPurchases lacks the key that typeSkuMapPrivate maps it to. In that case
				// the change is undone and a notice is shown.
				boolean buyPrivate = ICommonValues.needBuyList.indexOf(rowModel.getType()) < 0 || (cf.isInternal && MyPurchases.containsKey(ICommonValues.typeSkuMapPrivate.get(rowModel.getType()))) || !cf.isInternal;

				if (!buyPrivate) {
					// The box is reverted with its listener detached, so the revert does not run
					// this handler again, and the row model is updated to match the box.
					buttonView.setOnCheckedChangeListener(null);
					buttonView.setChecked(!isChecked);
					rowModel.setSelected(!isChecked ? "Y" : "N");
					buttonView.setOnCheckedChangeListener(onCheckedChangeListener);

					if (cf.isInternal)
						showNoticeDialog(_mContext.getString(R.string.app_name), _mContext.getString(R.string.alert_private_purchase_disable));
					else
						showNoticeDialog(_mContext.getString(R.string.app_name), _mContext.getString(R.string.alert_title_NeedScription_private));
				} else {
					// Hiding a type that still has services is refused, for example a row with
					// total "3". Showing a type, or hiding one with total "0", goes ahead.
					if (!isChecked && !rowModel.getTotal().equals("0")) {
						buttonView.setOnCheckedChangeListener(null);
						buttonView.setChecked(!isChecked);
						rowModel.setSelected(!isChecked ? "Y" : "N");
						buttonView.setOnCheckedChangeListener(onCheckedChangeListener);
						showNoticeDialog(_mContext.getString(R.string.field_setting_fail), _mContext.getString(R.string.alert_monitortype_exist_item));
					} else {
						// The counter goes up before the thread starts, so a submit pressed in
						// between already waits for this update.
						runningCount.incrementAndGet();
						Start(new Thread(new Runnable() {
							public void run() {

								try {

									// The row's type is the index into the sparse array, and the
									// PUT body is that entry with only Visible changed.
									_ServerServiceTypeModel ServerServiceTypeModel = gson.fromJson(saveServerServiceTypeResultList.getString(Integer.parseInt(rowModel.getType())), _ServerServiceTypeModel.class);
									ServerServiceTypeModel.setVisible(isChecked ? "Y" : "N");
									JSONObject jsonPost = new JSONObject(gson.toJson(ServerServiceTypeModel));

									String ServerServiceTypeMapApi = "ServerServiceTypes/" + ServerServiceTypeModel.getServerServiceTypeMapSeqId();
									onCallAPIProcess(ICommonFunction.httpType.Put, ServerServiceTypeMapApi, jsonPost, false);

								} catch (JSONException e) {
									CommonFunction.putWarnLog(e);
								}
								// The counter is decremented after the catch, so a failed update
								// still lets the submit's wait end.
								runningCount.decrementAndGet();
							}
						}));
					}
				}
			}
		});

		((TextView) dialog.findViewById(R.id.txt_dialog_title)).setText(_mContext.getString(R.string.menu_title_new_monitor));
		((ListView) dialog.findViewById(R.id.lv_dialog_listview)).setAdapter(adapter);
		((ListView) dialog.findViewById(R.id.lv_dialog_listview)).setDividerHeight(0);
		((ListView) dialog.findViewById(R.id.lv_dialog_listview)).setDivider(null);
		((ListView) dialog.findViewById(R.id.lv_dialog_listview)).setSelection(0);
		((Button) dialog.findViewById(R.id.btn_dialog_cancel)).setText(_mContext.getString(R.string.btn_submit));
		((Button) dialog.findViewById(R.id.btn_dialog_cancel)).setOnClickListener(myhandler1);
	}

	/**
	 * Asks for confirmation; showSimpleDialogResult performs the delete.
	 */
	@Override
	protected void onDeleteEvent() {
		try {

			showSimpleDialog(R.string.menu_title_delete);
		} catch (Exception ex) {
			showErrorDialog("Error", _mContext.getString(R.string.alert_setdataerror), 902);
		}

	}

	/**
	 * Deletes the server on a worker. On success MainActivity starts on position 1 in a new,
	 * cleared task; otherwise the page stays. Progress is hidden in both cases.
	 */
	@Override
	protected void showSimpleDialogResult(final int iSelect) {

		showProcess(_mContext.getString(R.string.title_footer_message_deletedata));

		Start(new Thread(new Runnable() {
			public void run() {
				try {
					JSONObject jsonresult = onCallAPIProcess(ICommonFunction.httpType.Delete, "Serverinfos/" + ServerInfo.getInt("ServerSeqId"), null);

					if (jsonresult != null && !jsonresult.has("Error")) {
						Intent intent = new Intent(_mContext, MainActivity.class);
						intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
						intent.putExtra("Position", 1);
						startActivity(intent);
					}
				} catch (JSONException e) {
					CommonFunction.putWarnLog(e);
				}
				hideProcess();
			}
		}));
	}

	@Override
	protected void resumeActionAfterAlert() {
		super.resumeActionAfterAlert();
	}

	/**
	 * A refresh reloads the whole page.
	 */
	@Override
	public void showRefreshResult() {
		onShowContent();
	}

	/**
	 * Copies EnableMonitor and DisplayServerName from any returned data into ServerInfo, whatever
	 * the result code. With RESULT_OK, request 1010 reloads the page.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		if (data != null) {
			if (data.hasExtra("EnableMonitor")) {
				try {
					ServerInfo.put("EnableMonitor", data.getStringExtra("EnableMonitor"));
				} catch (JSONException e) {
					CommonFunction.putWarnLog(e);
				}
			}

			if (data.hasExtra("DisplayServerName")) {
				try {
					ServerInfo.put("DisplayServerName", data.getStringExtra("DisplayServerName"));
				} catch (JSONException e) {
					CommonFunction.putWarnLog(e);
				}
			}
		}

		// Only OK results act on the request codes below.
		if (resultCode == Activity.RESULT_OK) {
			if (data != null) {
				// REQUEST_SELECT_GROUP returns from the group picker and fills the open dialog's group field.
				if (requestCode == REQUEST_SELECT_GROUP) {
					if (data.hasExtra("ServerGroupName")) {
						edt_servergroup.setText(data.getStringExtra("ServerGroupName"));
					}
				}

				if (requestCode == 1010) {
					onShowContent();
				}
					
			}
		}

	}

	/**
	 * Called on worker threads before leaving the page. It returns true without sending while
	 * loading is unfinished, while ServerInfo is null, or when nothing differs from the snapshot.
	 * Otherwise it PUTs a copy of ServerInfo holding the editors' values and, on success, writes
	 * the same values into ServerInfo. It returns false on an API error or a JSON exception, and
	 * callers then stay on the page.
	 */
	public boolean saveServerInfo() {

		if (blLoadFinish && ServerInfo != null) {

			
			if (equalPageInfo())
				return true;
			
			showProcess(_mContext.getString(R.string.title_footer_message_savedata));

			JSONObject jsonPost = null;
			boolean blSuccess = false;
			try {
				// A copy is edited, so ServerInfo changes only after the server has accepted the
				// values.
				jsonPost = new JSONObject(ServerInfo.toString());

				jsonPost.put("DomainUserId", cf.EncryptAES(edt_account.getText().toString()));
				jsonPost.put("DomainPWD", cf.EncryptAES(edt_password.getText().toString()));

				jsonPost.put("Domain", cf.EncryptAES(edt_domainname.getText().toString()));
				jsonPost.put("DBUserId", cf.EncryptAES(edt_db_account.getText().toString()));
				jsonPost.put("DBPWD", cf.EncryptAES(edt_db_password.getText().toString()));
				// The metadata is rebuilt with exactly these eight keys and replaces the record's
				// metadata string.
				JSONObject jsonServerMetaData = new JSONObject();
				// WinAuthDomain and RancherPort go out as typed; the other metadata values pass
				// through cf.EncryptAES.
				jsonServerMetaData.put("WinAuthDomain", edt_db_domain.getText().toString()); 
				
				jsonServerMetaData.put("UseWinAuth", swh_db_usewinauth.isChecked() ? "Y" : "N");

				jsonServerMetaData.put("RancherAccessKey", cf.EncryptAES(edt_rancher_account.getText().toString()));
				jsonServerMetaData.put("RancherSecretKey", cf.EncryptAES(edt_rancher_password.getText().toString()));
				jsonServerMetaData.put("RancherPort", edt_rancher_port.getText().toString());
				jsonServerMetaData.put("MessageQueueAccount", cf.EncryptAES(edt_messagequeue_account.getText().toString()));
				jsonServerMetaData.put("MessageQueuePwd", cf.EncryptAES(edt_messagequeue_password.getText().toString()));
				jsonServerMetaData.put("MessageQueueDomain", cf.EncryptAES(edt_messagequeue_domain.getText().toString()));

				jsonPost.put("ServerMetaData", jsonServerMetaData.toString());

				// The DB port is sent under the key Port.
				jsonPost.put("Port", edt_db_port.getText().toString());
				jsonPost.put("SNMPVersion", String.valueOf(sp_version.getSelectedItemPosition()));

				// Only the fields of the selected SNMP version are overwritten. With position 0
				// only SNMPCommunity changes and the v3 fields keep the record's values. The
				// methods go out as their display text.
				if (sp_version.getSelectedItemPosition() == 0)
					jsonPost.put("SNMPCommunity", cf.EncryptAES(edt_community.getText().toString()));
				else {
					jsonPost.put("SNMPSecurityName", cf.EncryptAES(edt_snmp_username.getText().toString()));
					jsonPost.put("SNMPAuthenticationDigests", authMethod.get(sp_auth_method.getSelectedItemPosition()));
					jsonPost.put("SNMPAuthSecret", cf.EncryptAES(edt_snmp_auth_pwd.getText().toString()));
					jsonPost.put("SNMPPrivacyProtocols", privMethod.get(sp_priv_method.getSelectedItemPosition()));
					jsonPost.put("SNMPPrivSecret", cf.EncryptAES(edt_snmp_priv_pwd.getText().toString()));
				}

				jsonPost.put("IPMIAccount", cf.EncryptAES(edt_ipmi_account.getText().toString()));
				jsonPost.put("IPMIPWD", cf.EncryptAES(edt_ipmi_password.getText().toString()));
				jsonPost.put("IPMIInterface", edt_ipmi_interface.getText().toString());

				// The two nested sets are removed from the request body; ServerInfo keeps them.
				jsonPost.remove("ServiceInfoSet");
				jsonPost.remove("ServerServiceTypeSet");

				JSONObject jsonResult = onCallAPIProcess(ICommonFunction.httpType.Put, "ServerInfos/" + jsonPost.getInt("ServerSeqId"), jsonPost);

				// The accepted values are mirrored into ServerInfo in the same form as sent. The
				// snapshot is left as loaded, so equalPageInfo keeps comparing against the loaded
				// values.
				if (jsonResult != null && !jsonResult.has("Error")) {
					blSuccess = true;
					ServerInfo.put("DomainUserId", cf.EncryptAES(edt_account.getText().toString()));
					ServerInfo.put("DomainPWD", cf.EncryptAES(edt_password.getText().toString()));

					ServerInfo.put("Domain", cf.EncryptAES(edt_domainname.getText().toString()));
					ServerInfo.put("DBUserId", cf.EncryptAES(edt_db_account.getText().toString()));
					ServerInfo.put("DBPWD", cf.EncryptAES(edt_db_password.getText().toString()));
					jsonServerMetaData = new JSONObject();
					jsonServerMetaData.put("WinAuthDomain", edt_db_domain.getText().toString());
					jsonServerMetaData.put("UseWinAuth", swh_db_usewinauth.isChecked() ? "Y" : "N");
					
					jsonServerMetaData.put("RancherAccessKey", cf.EncryptAES(edt_rancher_account.getText().toString()));
					jsonServerMetaData.put("RancherSecretKey", cf.EncryptAES(edt_rancher_password.getText().toString()));
					jsonServerMetaData.put("RancherPort", edt_rancher_port.getText().toString());
					jsonServerMetaData.put("MessageQueueAccount", cf.EncryptAES(edt_messagequeue_account.getText().toString()));
					jsonServerMetaData.put("MessageQueuePwd", cf.EncryptAES(edt_messagequeue_password.getText().toString()));
					jsonServerMetaData.put("MessageQueueDomain", cf.EncryptAES(edt_messagequeue_domain.getText().toString()));
					ServerInfo.put("ServerMetaData", jsonServerMetaData.toString());

					ServerInfo.put("Port", edt_db_port.getText().toString());
					ServerInfo.put("SNMPVersion", String.valueOf(sp_version.getSelectedItemPosition()));

					if (sp_version.getSelectedItemPosition() == 0)
						ServerInfo.put("SNMPCommunity", cf.EncryptAES(edt_community.getText().toString()));
					else {
						ServerInfo.put("SNMPSecurityName", cf.EncryptAES(edt_snmp_username.getText().toString()));
						ServerInfo.put("SNMPAuthenticationDigests", authMethod.get(sp_auth_method.getSelectedItemPosition()));
						ServerInfo.put("SNMPAuthSecret", cf.EncryptAES(edt_snmp_auth_pwd.getText().toString()));
						ServerInfo.put("SNMPPrivacyProtocols", privMethod.get(sp_priv_method.getSelectedItemPosition()));
						ServerInfo.put("SNMPPrivSecret", cf.EncryptAES(edt_snmp_priv_pwd.getText().toString()));
					}

					ServerInfo.put("IPMIAccount", cf.EncryptAES(edt_ipmi_account.getText().toString()));
					ServerInfo.put("IPMIPWD", cf.EncryptAES(edt_ipmi_password.getText().toString()));
					ServerInfo.put("IPMIInterface", edt_ipmi_interface.getText().toString());

				}


			} catch (JSONException e) {
				CommonFunction.putWarnLog(e);

			}

			// Progress is hidden on success and on failure alike.
			hideProcess();

			return blSuccess;
		}
		else
			return true;
	}

	/**
	 * Saves on a worker. On success it either returns to MainActivity at position 2, brought to
	 * the front if already running, when the page was opened from a message, or finishes. A failed
	 * save keeps the page open.
	 */
	@Override
	public void onSaveEvent() {

		Start(new Thread(new Runnable() {
			public void run() {

				if (saveServerInfo()) {

					if (blFromMessage) {
						getLoginModel();

						Intent intent = new Intent(_mContext, MainActivity.class);
						intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
						intent.putExtra("Position", 2);

						startActivity(intent);
					} else
						finish();
				}
			}
		}));

	}

	/**
	 * Opens ControlPanelService_StatusSwitch with the record and its EnableMonitor, without saving
	 * first. onActivityResult copies the extras it returns into ServerInfo.
	 */
	@Override
	protected void onEditModeEvent() {


		if (ServerInfo != null) {

			try {

				Intent intent = new Intent(this, ControlPanelService_StatusSwitch.class);

				Bundle bundle = new Bundle();
				bundle.putString("ServerJSONObject", ServerInfo.toString());

				intent.putExtras(bundle);
				intent.putExtra("EnableMonitor", ServerInfo.getString("EnableMonitor"));

				startActivityForResult(intent, 0);

			} catch (JSONException e) {
				CommonFunction.putWarnLog(e);
			}
		}
	}

	/**
	 * Offers two batch screens in a dialog. A tap saves pending edits; then position 0 opens the
	 * settings batch screen and position 1 the notification batch screen, each with the server id
	 * and the record.
	 */
	@Override
	protected void onBatchSttingEvent() {

		final String[] iTitleArrayList = {
				_mContext.getString(R.string.menu_title_common_settingcontent_batch),
				_mContext.getString(R.string.menu_title_common_notificationcontent_batch)
				};
		
		final Dialog batchSelectDialog = new Dialog(this);
		batchSelectDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		batchSelectDialog.setContentView(R.layout.view_dialog_listview);

		View.OnClickListener myhandler1 = new View.OnClickListener() {
			public void onClick(View v) {
				batchSelectDialog.dismiss();
			}
		};

		ArrayList<_fieldValueModel> listData = new ArrayList<_fieldValueModel>();

		for (int i = 0; i < iTitleArrayList.length; i++) {
			_fieldValueModel itemData = new _fieldValueModel();
			itemData.setField(iTitleArrayList[i]);
			itemData.setMoreDetail(false);
			listData.add(itemData);
		}

		_fieldValueAdapter adapter = new _fieldValueAdapter(this, R.layout.listview_row_fieldvalue_noimage, listData);

		((TextView) batchSelectDialog.findViewById(R.id.txt_dialog_title)).setText(_mContext.getString(R.string.menu_title_batchsetting));
		((ListView) batchSelectDialog.findViewById(R.id.lv_dialog_listview)).setAdapter(adapter);
		((ListView) batchSelectDialog.findViewById(R.id.lv_dialog_listview)).setDividerHeight(0);
		((ListView) batchSelectDialog.findViewById(R.id.lv_dialog_listview)).setDivider(null);
		((ListView) batchSelectDialog.findViewById(R.id.lv_dialog_listview)).setSelection(0);
		((Button) batchSelectDialog.findViewById(R.id.btn_dialog_cancel)).setOnClickListener(myhandler1);

		((ListView) batchSelectDialog.findViewById(R.id.lv_dialog_listview)).setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {

				Start(new Thread(new Runnable() {
					public void run() {
						if (saveServerInfo()) {

							_mHandler.post(new Runnable() {
								public void run() {
									Intent intent;
									
									switch (position) {


									case 0:

										try {
											intent = new Intent(_mContext, Common_SettingContent_Batch.class);
											intent.putExtra("ServerSeqId", ServerInfo.getInt("ServerSeqId"));
											intent.putExtra("ServerInfo", ServerInfo.toString());
											startActivityForResult(intent, 1);
										} catch (JSONException e) {
											CommonFunction.putWarnLog(e);
										}
										break;
									case 1:

										try {
											intent = new Intent(_mContext, Common_NotificationContent_Batch.class);
											intent.putExtra("ServerSeqId", ServerInfo.getInt("ServerSeqId"));
											intent.putExtra("ServerInfo", ServerInfo.toString());
											startActivityForResult(intent, 1);
										} catch (JSONException e) {
											CommonFunction.putWarnLog(e);
										}
										break;

									}
									// The dialog closes only after a successful save; a failed
									// save leaves it open.
									batchSelectDialog.dismiss();

									hideProcess();
								}
							});
						}
					};
				}));
			}
		});

		batchSelectDialog.show();

	}

	/**
	 * Ends a load: removes the list divider and hides the progress shown by onShowContent.
	 */
	private void setLoadFinish() {
		ListView list = (ListView) findViewById(R.id.server_monitorView);
		list.setDividerHeight(0);
		list.setDivider(null);

		hideProcess();
	}

	@Override
	public void onPurchaseSuccess(int position) {

	}

	@Override
	public void onRefreshEvent() {

		onShowContent();
	}

	/**
	 * Builds the adapter for the type list. A switch change sends a PUT with EnableMonitor
	 * flipped. On success the row text, the cached sparse entry and the row data are updated, and
	 * the credential check from the list click runs as a reminder; on failure the switch is set
	 * back.
	 */
	private _fieldValueAdapter getAdapter(ArrayList<_fieldValueModel> listData) {
		_fieldValueAdapter adapter = new _fieldValueAdapter(_mContext, R.layout.listview_row_fieldvalue_switch_texticon, listData);

		adapter.setOnSwitchItemChangeListener(new _fieldValueAdapter.onSwitchItemChangeListener() {

			@Override
			public void onSwitchItemChange(final CompoundButton buttonView, final CompoundButton.OnCheckedChangeListener onCheckedChangeListener, final _fieldValueModel rowModel, final boolean isChecked, final int position) {

				sendGAEvent(_mContext.getString(R.string.category_switch), _mContext.getString(R.string.label_host_server_monitor_types_switch) + "_" + rowModel.getType(), _mContext.getString(R.string.action_host_server_monitor_types_switch));

				try {
					// The row's entry is parsed only to read its ServiceType, which then serves as
					// the index for the cached update below.
					final int serviceType = Integer.parseInt(gson.fromJson(saveServerServiceTypeResultList.getString(Integer.parseInt(rowModel.getType())), _ServerServiceTypeModel.class).getServiceType());
					if (!saveServerServiceTypeResultList.isNull(serviceType)) {
						showProcess(_mContext.getString(R.string.title_footer_message_savedata));

						// The switch is disabled and its listener detached while the request runs.
						// Both are restored on the UI thread afterwards, so the revert on failure
						// sends nothing.
						buttonView.setEnabled(false);

						buttonView.setOnCheckedChangeListener(null);

						Start(new Thread(new Runnable() {
							public void run() {
								try {
									_ServerServiceTypeModel ServerServiceTypeModel = gson.fromJson(saveServerServiceTypeResultList.getString(Integer.parseInt(rowModel.getType())), _ServerServiceTypeModel.class);
									ServerServiceTypeModel.setEnableMonitor(isChecked ? "Y" : "N");


									String ServerServiceTypeMapApi = "ServerServiceTypes/" + ServerServiceTypeModel.getServerServiceTypeMapSeqId();
									JSONObject jsonPost = new JSONObject(gson.toJson(ServerServiceTypeModel));
									final JSONObject jsonResult = onCallAPIProcess(ICommonFunction.httpType.Put, ServerServiceTypeMapApi, jsonPost);
									_mHandler.post(new Runnable() {
										public void run() {

											try {
												if (jsonResult != null && !jsonResult.has("Error")) {
													// On success the description shows only for an
													// enabled type, the same rule used when the rows
													// were built.
													if (ServerServiceTypeModel.getEnableMonitor().equals("Y"))
														rowModel.setValue(ServerServiceTypeModel.getDescription());
													else
														rowModel.setValue("");

													// Runs the same credential checks as the list click,
													// but the change is already saved: the notice only
													// prompts for credentials and turns the group switch
													// on.
													switch (serviceType) {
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
														if (swh_windows_setpermission.isChecked() && !edt_account.getText().toString().equals("") && !edt_password.getText().toString().equals("")) {}

														else {
															showNoticeDialog(_mContext.getString(R.string.app_name), _mContext.getString(R.string.alert_need_win_permission));
															edt_account.requestFocus();
															swh_windows_setpermission.setChecked(true);
														}
														break;
													case 8:
													case 9:
													case 10:
													case 11:
													case 12:
													case 34:
														if (swh_db_usewinauth.isChecked()) {
															if (swh_db_setpermission.isChecked() && !edt_db_account.getText().toString().equals("") && !edt_db_password.getText().toString().equals("") && !edt_db_domain.getText().toString().equals("")) {}

															else {
																showNoticeDialog(_mContext.getString(R.string.app_name), _mContext.getString(R.string.alert_need_db_permission));
																edt_db_account.requestFocus();
																swh_db_setpermission.setChecked(true);
															}

														} else {
															if (swh_db_setpermission.isChecked() && !edt_db_account.getText().toString().equals("") && !edt_db_password.getText().toString().equals("")) {}

															else {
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
														if (swh_db_setpermission.isChecked() && !edt_db_account.getText().toString().equals("") && !edt_db_password.getText().toString().equals("")) {}
														else {
															showNoticeDialog(_mContext.getString(R.string.app_name), _mContext.getString(R.string.alert_need_db_permission));
															edt_db_account.requestFocus();
															swh_db_setpermission.setChecked(true);
														}
														break;
													case 23:
													case 24:
													case 25:
														if (!(swh_snmp_setpermission.isChecked() && (!edt_community.getText().toString().equals("") || sp_version.getSelectedItemPosition() != 0) && (!edt_snmp_username.getText().toString().equals("") || sp_version.getSelectedItemPosition() != 1))) {
															showNoticeDialog(_mContext.getString(R.string.app_name), _mContext.getString(R.string.alert_need_snmp_permission));
															if (sp_version.getSelectedItemPosition() == 0)
																edt_community.requestFocus();
															else
																edt_snmp_username.requestFocus();
															swh_snmp_setpermission.setChecked(true);
														}
														break;
													case 26:
													case 27:
														if (swh_ipmi_setpermission.isChecked() && !edt_ipmi_account.getText().toString().equals("") && !edt_ipmi_password.getText().toString().equals("") && !edt_ipmi_interface.getText().toString().equals("")) {}
														else {
															showNoticeDialog(_mContext.getString(R.string.app_name), _mContext.getString(R.string.hint_server_ipmi_account));
															edt_ipmi_account.requestFocus();
															swh_ipmi_setpermission.setChecked(true);
														}
														break;
													case 49:
														if (swh_messagequeue_setpermission.isChecked() && !edt_messagequeue_account.getText().toString().equals("") && !edt_messagequeue_password.getText().toString().equals("")) {}
														else {
															showNoticeDialog(_mContext.getString(R.string.app_name), _mContext.getString(R.string.hint_server_messagequeue_account));
															edt_messagequeue_account.requestFocus();
															swh_messagequeue_setpermission.setChecked(true);
														}
														break;
													case 47:
														if (swh_rancher_setpermission.isChecked() && !edt_rancher_account.getText().toString().equals("") && !edt_rancher_password.getText().toString().equals("") && !edt_rancher_port.getText().toString().equals("")) {}
														else {
															showNoticeDialog(_mContext.getString(R.string.app_name), _mContext.getString(R.string.hint_server_rancher_account));
															edt_rancher_account.requestFocus();
															swh_rancher_setpermission.setChecked(true);
														}
														break;
													}

													try {
														// Updates the cached entry, so the permission checks
														// and later rows see the new EnableMonitor value.
														saveServerServiceTypeResultList.getJSONObject(serviceType).put("EnableMonitor", isChecked ? "Y" : "N");
														rowModel.setDatas(saveServerServiceTypeResultList.getJSONObject(serviceType).toString());

													} catch (JSONException e) {
														CommonFunction.putWarnLog(e);
													}

													adapter.notifyDataSetChanged();
													Toast.makeText(_mContext, R.string.field_setting_success, Toast.LENGTH_SHORT).show();
												} else {
													// On failure the switch is put back while its
													// listener is still detached.
													buttonView.setChecked(!isChecked);
													Toast.makeText(_mContext, R.string.field_setting_fail, Toast.LENGTH_SHORT).show();
												}

											} catch (Resources.NotFoundException e) {
												CommonFunction.putWarnLog(e);
											}

											buttonView.setOnCheckedChangeListener(onCheckedChangeListener);

											buttonView.setEnabled(true);

											setListViewHeightBasedOnChildren(serviceTypeListView);

											hideProcess();
										}
									});
								} catch (JSONException e) {
									CommonFunction.putWarnLog(e);
								}
							}
						}));
					}
				} catch (Exception ex) {
					CommonFunction.putWarnLog(ex);
				}
			}
		});

		return adapter;
	}

}
