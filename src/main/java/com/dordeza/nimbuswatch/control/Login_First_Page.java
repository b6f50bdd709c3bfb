/*
 * Runs the first step of the login flow: the user enters a protocol, server and port, or a full
 * API link, and the page checks that the server answers. RequirementValidation checks the fields.
 * test() then calls the server's Versions endpoint and sets version and serverVersion. The connect
 * button runs this on a background thread and then opens Login_Second_Page with the parsed server
 * details and the mode flags. In auto-login mode, onSaveEvent instead logs in directly with a
 * saved AD account. getLinkAddress and test share the mutable NimbusApiUrl, and serverVersion is
 * only meaningful after test() has run.
 */
package com.dordeza.nimbuswatch.control;

import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import com.dordeza.nimbuswatch.MainActivity;
import com.dordeza.nimbuswatch.R;
import com.dordeza.nimbuswatch.common.CommonFunction;
import com.dordeza.nimbuswatch.common._dialogCommonFunction;
import com.dordeza.nimbuswatch.interfaces.ICommonFunction;
import com.dordeza.nimbuswatch.interfaces.ICommonValues;
import com.dordeza.nimbuswatch.menu._createEventMenu;
import com.dordeza.nimbuswatch.model._accountMgmtModel;
import com.dordeza.nimbuswatch.model._adModel;
import com.dordeza.nimbuswatch.model._linkModel;
import com.dordeza.nimbuswatch.model._loginModel;

import java.util.ArrayList;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class Login_First_Page extends _createEventMenu {
	/**
	 * These mode flags are re-read from the launching intent on every onShowContent and are
	 * forwarded unchanged to Login_Second_Page.
	 */
	protected boolean blNewAccount = false;
	protected boolean blSettingMode = false;
	protected boolean blAuthFailed = false;
	protected boolean blAutoLogin = false;
	Switch sw_login_default;
	Spinner sp_login_protocol;
	EditText edt_login_server, edt_login_port, edt_login_link;
	Button login_delete_account, login_other_account, login_revoke, login_test;
	AdapterView.OnItemSelectedListener protocolSelectedListener;
	TextWatcher serverTextWatcher, portTextWatcher;
	boolean needShowProcessOnCreate = false;
	ArrayList<String> protocols;

	/**
	 * Stays false until setLoadFinish's posted runnable runs; onCreateOptionsMenu uses it to
	 * decide whether the hidden save and cancel items may be shown again.
	 */
	boolean isLoadFinish = false;

	/**
	 * JSON of a _linkModel from the "linkInfo" extra; it is left empty when creating a new
	 * account.
	 */
	protected String linkInfo = "";

	MenuItem cancelItem;
	MenuItem saveItem;

	// version for API call.
	String version = "v1";
	/**
	 * Both strings hold the "v1_14" form once test() has normalised them, because they are
	 * appended directly to the link to build the API path.
	 */
	String serverVersion = "v1";
	/**
	 * The path segment between host and version; getLinkAddress and test() rewrite it from the
	 * fourth '/'-separated part of the link, so its value depends on which of them ran last.
	 */
	String NimbusApiUrl = "/NIMBUSWatch/api/";
	boolean running = false;
	/**
	 * Cleared after a failed onSaveEvent, so a failed auto-login is not retried each time
	 * onShowContent runs again on resume.
	 */
	private boolean login = true;

	// whether this page was opened from the login button or not.
	private boolean isFromLoginButton = false;

	@Override
	protected void onCreate() {
		setContentView(R.layout.content_login_first_page);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_btn_cancel);
		getSupportActionBar().hide();
		// List order matters: index 0 is the https entry and index 1 the http entry, and the
		// default switch, the extras sent to the next page and the saved-link restore all select
		// by these positions.
		protocols = new ArrayList<String>();


		protocols.add(_mContext.getString(R.string.field__spinner_websitemgmt_protocol_https));
		protocols.add(_mContext.getString(R.string.field__spinner_websitemgmt_protocol_http));

		onShowDirection();
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);

		// Replacing the intent means the onShowContent call made from the following onResume reads
		// the new intent's mode flags and linkInfo.
		setIntent(intent);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The whole form is rebuilt on every resume, so listeners and field values set in
		// onShowContent are set again each time the page returns to the foreground.
		hideProcess();

		onShowContent();
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// 是否為水平
		if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
		} else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
		}
	}

	public void onShowDirection() {
		if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
			// 螢幕為橫式
		} else if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
			// 螢幕為直式
		}
	}

	@Override
	public void onShowContent() {

		blNewAccount = getIntent().getBooleanExtra("blNewAccount", false);
		blSettingMode = getIntent().getBooleanExtra("blSettingMode", false);
		blAuthFailed = getIntent().getBooleanExtra("blAuthFailed", false);
		blAutoLogin = getIntent().getBooleanExtra("blAutoLogin", false);
		isFromLoginButton = getIntent().getBooleanExtra("isFromLoginButton", false);

		String title = "";
		if (blNewAccount) {
			title = _mContext.getString(R.string.menu_title_create_ad);
		} else if (blSettingMode) {
			title = _mContext.getString(R.string.menu_title_edit_ad);
		} else if (blAutoLogin || blAuthFailed) {
			title = _mContext.getString(R.string.menu_title_login_with_ad);
		}
		getSupportActionBar().setTitle(title);

		// Each input area is an included layout; the actual widget is found inside it by a shared
		// id such as edt_value or txt_field.
		sw_login_default = (Switch) findViewById(R.id.inputArea_using_default_setting).findViewById(
				R.id.swh_active);
		sp_login_protocol = (Spinner) findViewById(R.id.inputArea_login_potocol).findViewById(
				R.id.sp_time);
		edt_login_server = (EditText) findViewById(R.id.inputArea_login_hostname).findViewById(
				R.id.edt_value);
		edt_login_port = (EditText) findViewById(R.id.inputArea_login_port).findViewById(
				R.id.edt_value);
		edt_login_link = (EditText) findViewById(R.id.inputArea_login_fullhostname).findViewById(
				R.id.edt_value);
		login_test = (Button) findViewById(R.id.connectButton);


		// Caps the server name at 50 characters and the port at 5 digits, which is enough for
		// 65535.
		edt_login_server.setFilters(new InputFilter[] {
				new InputFilter.LengthFilter(50)
		});
		edt_login_port.setFilters(new InputFilter[] {
				new InputFilter.LengthFilter(5)
		});

		((TextView) findViewById(R.id.inputArea_using_default_setting).findViewById(R.id.txt_field))
				.setText(_mContext.getString(R.string.loginPage_default_potocol_port_label));
		((TextView) findViewById(R.id.inputArea_using_default_setting).findViewById(R.id.txt_desc))
				.setText(_mContext.getString(R.string.loginPage_default_potocol_port_content));
		((TextView) findViewById(R.id.inputArea_using_default_setting).findViewById(R.id.txt_desc))
				.setVisibility(View.VISIBLE);

		((TextView) findViewById(R.id.inputArea_login_potocol).findViewById(R.id.txt_field))
				.setText(_mContext.getString(R.string.field_title_settinglink_protocol));
		((TextView) findViewById(R.id.inputArea_login_hostname).findViewById(R.id.txt_field))
				.setText(_mContext.getString(R.string.field_title_settinglink_server));
		((TextView) findViewById(R.id.inputArea_login_port).findViewById(R.id.txt_field))
				.setText(_mContext.getString(R.string.field_title_settinglink_port));
		((TextView) findViewById(R.id.inputArea_login_fullhostname).findViewById(R.id.txt_field))
				.setText(_mContext.getString(R.string.field_title_settinglink_link));

		edt_login_server.setHint(R.string.hint_servername);
		edt_login_port.setInputType(InputType.TYPE_CLASS_NUMBER);

		sp_login_protocol.setAdapter(new ArrayAdapter<String>(this,
				R.layout.spinnerlayout, protocols));
		sp_login_protocol.setOnItemSelectedListener(null);

		// 清除掉各項TextChangeListener以防程式邊更新畫面
		edt_login_server.removeTextChangedListener(serverTextWatcher);
		edt_login_port.removeTextChangedListener(portTextWatcher);
		// A new anonymous listener is created on each onShowContent, so blFirstTimeLoad starts
		// true again for every rebuild.
		protocolSelectedListener = new AdapterView.OnItemSelectedListener() {
			boolean blFirstTimeLoad = true;

			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				if (sp_login_protocol.getSelectedItem().toString().equals("http://")
						&& edt_login_port.getText().toString().equals("80")) {
					edt_login_port.setText("80");
				} else if (sp_login_protocol.getSelectedItem().toString().equals("https://")
						&& edt_login_port.getText().toString().equals("443")) {
					edt_login_port.setText("443");
				}

				// The first selection callback, fired when the adapter is set, is skipped so that
				// a link restored from linkInfo is not overwritten; later protocol changes rebuild
				// the link through getLinkAddress.
				if (blFirstTimeLoad == false)
					edt_login_link.setText(getLinkAddress());
				else
					blFirstTimeLoad = false;
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {

			}
		};
		sp_login_protocol.setOnItemSelectedListener(protocolSelectedListener);

		// With the default switch on, the form uses the second entry (http) and port 80 and hides
		// the protocol and port inputs; with it off, it uses https and port 443 with both inputs
		// shown.
		if (sw_login_default.isChecked()) {
			edt_login_port.setText("80");
			sp_login_protocol.setSelection(1);
			findViewById(R.id.inputArea_login_potocol).setVisibility(View.GONE);
			findViewById(R.id.inputArea_login_port).setVisibility(View.GONE);


			// hide the link field when opened from the login button without a link.
			if (isFromLoginButton && edt_login_link.getText().toString().isEmpty()) {
				findViewById(R.id.inputArea_login_fullhostname).setVisibility(View.GONE);
			}
			isFromLoginButton = false;
		} else {
			edt_login_port.setText("443");
			sp_login_protocol.setSelection(0);
			findViewById(R.id.inputArea_login_potocol).setVisibility(View.VISIBLE);
			findViewById(R.id.inputArea_login_port).setVisibility(View.VISIBLE);
			isFromLoginButton = false;
		}

		// The same defaults are applied whenever the user flips the switch. setChecked calls made
		// later in onShowContent also run this listener when they change the state.
		sw_login_default.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

				if (isChecked) {
					edt_login_port.setText("80");
					sp_login_protocol.setSelection(1);
					findViewById(R.id.inputArea_login_potocol).setVisibility(View.GONE);
					findViewById(R.id.inputArea_login_port).setVisibility(View.GONE);
				} else {
					edt_login_port.setText("443");
					sp_login_protocol.setSelection(0);
					findViewById(R.id.inputArea_login_potocol).setVisibility(View.VISIBLE);
					findViewById(R.id.inputArea_login_port).setVisibility(View.VISIBLE);
				}

			}
		});

		// tapping the server label 7-8 times shows the full link field, the 9th tap hides it again
		((TextView) findViewById(R.id.inputArea_login_hostname).findViewById(R.id.txt_field))
				.setOnClickListener(new View.OnClickListener() {
					int touchCounter = 0;

					@Override
					public void onClick(View v) {
						// Worked sequence: taps 1 to 6 do nothing, taps 7 and 8 rebuild the link
						// text and show the field, tap 9 hides it and resets the counter to 0, so
						// tap 16 shows it again.
						touchCounter++;

						if (touchCounter >= 7) {
							if (touchCounter == 9) {
								findViewById(R.id.inputArea_login_fullhostname).setVisibility(
										View.GONE);
								touchCounter = 0;
							} else {
								((EditText) findViewById(R.id.inputArea_login_fullhostname)
										.findViewById(R.id.edt_value))
										.setText(sp_login_protocol.getSelectedItem().toString()
												+ edt_login_server.getText() + ":"
												+ edt_login_port.getText() + NimbusApiUrl);
								findViewById(R.id.inputArea_login_fullhostname).setVisibility(
										View.VISIBLE);
							}
						}
					}
				});

		edt_login_server.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// The link text follows the server name only while the link field is visible; when
				// it is hidden, getLinkAddress builds the address from the separate fields
				// instead.
				if (findViewById(R.id.inputArea_login_fullhostname).getVisibility() == View.VISIBLE) {
					((EditText) findViewById(R.id.inputArea_login_fullhostname).findViewById(R.id.edt_value))
							.setText(sp_login_protocol.getSelectedItem().toString()
									+ edt_login_server.getText()
									+ ":"
									+ edt_login_port.getText()
									+ NimbusApiUrl);
				}
			}
		});

		login_test.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Validation runs on the UI thread, and only then does the network test start, on
				// a separate thread passed to Start.
				if (RequirementValidation()) {
					Start(new Thread(new Runnable() {

						@Override
						public void run() {
							// This code runs off the UI thread, so the navigation below is posted
							// to _mHandler rather than started here.
							if (!cf.checkNetworkConnected()) {
								showErrorDialog(
										_mContext.getString(R.string.alert_title_error),
										_mContext.getString(R.string.state_code_wirless_active_error),
										907);
							} else if (test()) {
								hideProcess();

								// serverVersion comes back from test() as e.g. "v1_20" and is
								// turned back into "1.20" for the comparison; the next page is
								// opened only when the result is not OLD_VERSION, and for an old
								// server test() has already shown its notice.
								if ((cf.CompareVervion("1.04",
										serverVersion.replace("v", "").replace("_", "."))) != ICommonValues.ResultVersionStatus.OLD_VERSION) {

									_mHandler.post(new Runnable() {

										@Override
										public void run() {
											hideProcess();
											Intent call = new Intent(_mContext,
													Login_Second_Page.class);
											call.addFlags(Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);

											call.putExtra("urlApiPath",
													getLinkAddress() + serverVersion);

											// A hidden link field means the separate inputs are
											// authoritative; the protocol extra is derived from
											// the spinner position (0 is https).
											if (findViewById(R.id.inputArea_login_fullhostname)
													.getVisibility() == View.GONE) {
												call.putExtra("serverIP", edt_login_server.getText()
														.toString());
												call.putExtra("serverPort", edt_login_port.getText()
														.toString());
												call.putExtra(
														"serverPotocaol",
														(sp_login_protocol.getSelectedItemPosition() == 0) ? "https://"
																: "http://");
												call.putExtra("serverVersion", serverVersion);
												call.putExtra("version", version);
											} else {
												String[] words = edt_login_link.getText().toString()
														.split("/");
												if (words.length <= 5) {
													try {
														call.putExtra(
																"serverIP",
																(words[2].split(":").length == 2) ? words[2]
																		.split(":")[0] : words[2]);
														call.putExtra(
																"serverPort",
																(words[2].split(":").length == 2) ? words[2]
																		.split(":")[1]
																		: (words[0]
																				.toLowerCase(Locale.ENGLISH)
																				.contains("https")) ? "443"
																				: "80");
														call.putExtra(
																"serverPotocaol",
																(words[0].toLowerCase(Locale.ENGLISH)
																		.contains("https")) ? "https://"
																		: "http://");
														call.putExtra("serverVersion", serverVersion);
														call.putExtra("version", version);
													} catch (Exception e) {
													}
												}
											}

											// pass the current mode flags on
											call.putExtra("blNewAccount", blNewAccount);
											call.putExtra("blSettingMode", blSettingMode);
											call.putExtra("blAuthFailed", blAuthFailed);
											call.putExtra("blAutoLogin", blAutoLogin);
											call.putExtra("isFromLoginButton", isFromLoginButton);

											startActivity(call);
										}
									});
								}
							} else {
								hideProcess();
								showNoticeDialog(_mContext.getString(R.string.app_name),
										_mContext.getString(R.string.validate_test_fail));
							}
						}
					}));

				}
			}
		});

		((Button) findViewById(R.id.myHelpButton))
				.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						startActivity(new Intent(_mContext, Login_Help_Page.class));
					}
				});

		((Button) findViewById(R.id.myBackButton))
				.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						finish();

					}
				});

		// A new account never reads linkInfo; for any other mode the extra is expected to be
		// present.
		linkInfo = (blNewAccount == false) ? getIntent().getExtras().getString("linkInfo") : "";
		if (linkInfo.equals("") == false) {
			// A stored link value moves into the server field and is then cleared, so the form
			// edits a single server string; the node name is copied from it.
			_linkModel item = gson.fromJson(linkInfo, _linkModel.class);
			if (item != null) {
				if (item.getLink() != null) {
					item.setServer(item.getLink());
					item.setLink(null);
				}
				item.setNodeName(item.getServer());
				// The spinner is matched by the stored protocol text, so it must equal one of the
				// two entries built in onCreate.
				sp_login_protocol.setSelection(protocols.indexOf(item.getProtocol()));
				edt_login_server.setText(item.getServer());
				edt_login_port.setText(item.getPort() + "");

				edt_login_link.setText(getLinkAddress(item));

				// The switch is turned on only when the stored protocol is list entry 0 and the
				// port is 80. Because setChecked runs the switch listener when the state changes,
				// the port and protocol just loaded may be replaced by that listener's defaults.
				if ((protocols.indexOf(item.getProtocol()) == 0 && item.getPort() == 80)) {
					sw_login_default.setChecked(true);
				}else {
					sw_login_default.setChecked(false);
				}
			}

			if (item.getVersion() != null)
				version = item.getVersion();
		}

		// Auto-login only fires when this is not a new account, an AD model exists and a saved
		// "AdAccount" entry is non-empty; onSaveEvent then tests the server and logs in without
		// user input.
		String AdAccount = (blNewAccount == false && getAdModel() != null) ? read("AdAccount", 0)
				: "";
		if (!AdAccount.equals("")) {
			if (login && blAutoLogin)
				onSaveEvent();
		}

		// Editing an existing setting locks the server and link, leaving only protocol and port
		// editable.
		if (blSettingMode) {
			edt_login_server.setEnabled(false);
			edt_login_link.setEnabled(false);
		}
	}

	@Override
	protected boolean RequirementValidation() {
		boolean cancel = false;
		View focusView = null;


		// The server must be a bare host; a scheme typed here is rejected because the protocol
		// comes from the spinner.
		if (this.edt_login_server.getText().toString().equals("")) {
			this.edt_login_server.setError(_mContext
					.getString(R.string.field_title_settinglink_server)
					+ _mContext.getString(R.string.validate_notnull_notempty));
			focusView = this.edt_login_server;
			cancel = true;
		} else if (this.edt_login_server.getText().toString().toLowerCase(Locale.ENGLISH)
				.contains("http://")) {
			this.edt_login_server.setError(_mContext
					.getString(R.string.field_title_settinglink_server)
					+ _mContext.getString(R.string.validate_wrong_format_http));
			focusView = this.edt_login_server;
			cancel = true;
		} else if (this.edt_login_server.getText().toString().toLowerCase(Locale.ENGLISH)
				.contains("https://")) {
			this.edt_login_server.setError(_mContext
					.getString(R.string.field_title_settinglink_server)
					+ _mContext.getString(R.string.validate_wrong_format_https));
			focusView = this.edt_login_server;
			cancel = true;
		} else {
			this.edt_login_server.setError(null);
		}

		if (edt_login_port.getText().toString().equals("")) {
			edt_login_port.setError(_mContext.getString(R.string.field_title_settinglink_port)
					+ _mContext.getString(R.string.validate_notnull_notempty));
			focusView = (focusView == null) ? edt_login_port : focusView;
			cancel = true;
		} else if (edt_login_port.getText().toString().equals("0")) {
			edt_login_port.setError(_mContext.getString(R.string.field_title_settinglink_port)
					+ _mContext.getString(R.string.validate_notzero));
			focusView = (focusView == null) ? edt_login_port : focusView;
			cancel = true;
		} else {
			edt_login_port.setError(null);
		}

		// The link is only required when its field is visible.
		if ((findViewById(R.id.inputArea_login_fullhostname).getVisibility() == View.VISIBLE)) {
			if (edt_login_link.getText().toString().equals("")) {
				edt_login_link.setError(_mContext
						.getString(R.string.field_title_settinglink_link)
						+ _mContext.getString(R.string.validate_notnull_notempty));
				focusView = (focusView == null) ? edt_login_link : focusView;
				cancel = true;
			} else {
				edt_login_link.setError(null);
			}
		}
		if (focusView != null)
			focusView.requestFocusFromTouch();

		// Returns true when no check set an error.
		return !cancel;
	}

	@Override
	protected void showSimpleDialogResult(int resourceId) {
		// resourceId names the dialog button the user picked. Both branches show progress and call
		// AccountAccess with different codes. On success the delete branch also shows a toast
		// before opening Account_LoginContent and finishing; on failure nothing further happens
		// here.
		switch (resourceId) {
			case R.string.btn_delete_account:
				showProcess(_mContext.getString(R.string.title_footer_message_deletedata));
				AccountAccess("02", new _dialogCommonFunction.OnRevokeCallback() {
					@Override
					public void OnRevokeCallbackListener(Boolean blSuccess) {
						if (blSuccess) {
							Toast.makeText(_mContext, R.string.alert_data_deleted,
									Toast.LENGTH_SHORT)
									.show();
							Intent call = new Intent(_mContext, Account_LoginContent.class);
							startActivity(call);
							finish();
						}
					}
				});
				break;
			case R.string.btn_revoke:
				showProcess(_mContext.getString(R.string.action_logout_wait));
				AccountAccess("01", new _dialogCommonFunction.OnRevokeCallback() {
					@Override
					public void OnRevokeCallbackListener(Boolean blSuccess) {
						if (blSuccess) {
							Intent call = new Intent(_mContext, Account_LoginContent.class);
							startActivity(call);
							finish();
						}
					}
				});
				break;
		}
	}

	private boolean test() {
		// Called from the background thread of the connect button and from onSaveEvent; it blocks
		// on the HTTP call, whose last argument is 3000.
		showProcess(_mContext.getString(R.string.title_footer_message_testconnection));

		// The probed address is the typed link when that field is visible, otherwise the address
		// built from the separate fields.
		String[] words = (findViewById(R.id.inputArea_login_fullhostname).getVisibility() == View.VISIBLE
				? edt_login_link.getText().toString() : getLinkAddress()).split("/");
		if (words.length <= 5) {
			try {
				NimbusApiUrl = "/" + words[3] + "/api/";
			} catch (Exception ex) {
				CommonFunction.putWarnLog(ex);
			}
		}

		boolean testSucess = false;
		String postUrl = words[0] + "/" + words[1] + "/" + words[2] + NimbusApiUrl + "Versions";

		try {
			JSONObject j_Result = onCallAPIProcess(ICommonFunction.httpType.Get, postUrl.replace(
					":80/", "/").replace(":443/", "/"), "", null, false, 3000);
			if (j_Result != null && j_Result.has("Error") == false) {
				// The server version is read from the first element of the Result array.
				serverVersion = j_Result.getJSONArray("Result").getJSONObject(0).getString("Version");
				ICommonValues.ResultVersionStatus SameMinmum = cf.CompareVervion("1.04",
						serverVersion);
				// NEW_VERSION pins the API version to 1.14, SAME_VERSION uses the server's own
				// value, OLD_VERSION only shows a notice and keeps the earlier version, and any
				// other result falls back to 1.
				switch (SameMinmum) {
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
				// An HTTP 500 is also treated as a reachable server, with both versions set to 1.
				testSucess = true;
			} else if (j_Result != null && j_Result.has("StatusCode")
					&& j_Result.getInt("StatusCode") == 500) {
				version = "1";
				serverVersion = "1";
				testSucess = true;
			}

			// Normalises to path form, e.g. "1.14" becomes "v1_14" and "1" becomes "v1"; values
			// already containing 'v' are left as they are.
			if (!version.contains("v"))
				version = "v" + version.replace(".", "_");
			if (!serverVersion.contains("v"))
				serverVersion = "v" + serverVersion.replace(".", "_");
		} catch (JSONException e) {
			CommonFunction.putWarnLog(e);
		}

		return testSucess;
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		super.onCreateOptionsMenu(menu);
		// The menu is adjusted only in auth-failed or auto-login mode: save is relabelled as login
		// and cancel is hidden. In auto-login mode save is hidden too, until isLoadFinish allows
		// save back, and cancel only when authentication failed.
		if (blAuthFailed == true || blAutoLogin == true) {
			cancelItem = menu.findItem(R.id.action_content_cancel);
			saveItem = menu.findItem(R.id.action_content_save);
			if (saveItem != null)
				saveItem.setTitle(R.string.action_account_login);
			if (cancelItem != null)
				cancelItem.setVisible(false);
			if (blAutoLogin == true && saveItem != null)
				saveItem.setVisible(false);

			if (isLoadFinish) {
				if (saveItem != null)
					saveItem.setVisible(true);
				if (blAuthFailed == true && cancelItem != null)
					cancelItem.setVisible(true);
			}
		}
		return true;
	}

	@Override
	public void onSaveEvent() {
		// Unlike the connect button, this path runs test() and the login call on the calling
		// thread.
		if (!cf.checkNetworkConnected()) {
			showErrorDialog(_mContext.getString(R.string.alert_title_error),
					_mContext.getString(R.string.state_code_wirless_active_error), 907);
		} else if (test()) {
			// Built after test() so that serverVersion holds the version the server just reported.
			final String urlApiPath = getLinkAddress() + serverVersion;

			showProcess(_mContext.getString(R.string.title_footer_message_testconnection));
			boolean isLoginOk = false;
			_adModel adModel = new _adModel();
			// Only the user name, password and domain are copied from the saved account into a
			// fresh model before it is serialised as the request body.
			String AdAccount = (blNewAccount == false && getAdModel() != null) ? read("AdAccount",
					0) : "";
			if (!AdAccount.equals("")) {
				_adModel savedAdModel = gson.fromJson(AdAccount, _adModel.class);
				adModel.setUserName(savedAdModel.getUserName());
				adModel.setPWD(savedAdModel.getPWD());
				adModel.setDomainName(savedAdModel.getDomainName());
			}
			String postData = gson.toJson(adModel);
			needShowProcessOnCreate = true;
			JSONObject jsonData;
			try {
				jsonData = new JSONObject(postData);
				// The query string carries the user name (the getter decrypts it), while the body
				// carries the model as stored.
				String user = adModel.getUserName();
				// GetHttpCode's boolean decides success; the user id is URL-encoded because it is
				// placed in the query string.
				isLoginOk = GetHttpCode(urlApiPath, "/ads/?userId=" + Uri.encode(user), jsonData);
				if (isLoginOk)
					adModel = new _adModel();


			} catch (JSONException e) {
				CommonFunction.putWarnLog(e);
			}

			// On success MainActivity is started through the handler. On failure the page switches
			// to auth-failed mode and clears login, so onShowContent does not retry automatically.
			if (isLoginOk) {
				_mHandler.post(new Runnable() {
					public void run() {
						Intent call = new Intent(_mContext, MainActivity.class);
						startActivity(call);
						hideProcess();
					}
				});
			} else {
				login = false;
				blAuthFailed = true;
				hideProcess();
				showNoticeDialog(_mContext.getString(R.string.app_name),
						_mContext.getString(R.string.alert_wrong_pwd));
			}
		}
	}

	/**
	 * Posts to the handler so that the flag and the menu visibility change on the UI thread,
	 * mirroring the isLoadFinish branch of onCreateOptionsMenu.
	 */
	private void setLoadFinish() {
		_mHandler.post(new Runnable() {
			public void run() {
				isLoadFinish = true;
				if (blAutoLogin == true || blAuthFailed == true) {
					if (saveItem != null)
						saveItem.setVisible(true);
				}
				if (blAuthFailed == true) {
					if (cancelItem != null)
						cancelItem.setVisible(true);
				}
			}
		});
	}

	/**
	 * Switches to the stored account for userId and node, and returns true only if its credentials
	 * are accepted and its models have been saved as current. If a lookup returns null, the
	 * dereference throws and the outer catch returns false.
	 */
	public boolean AccountLogin(String userId, String node) {
		try {
			_accountMgmtModel accountModel = cf.getAccountMgmtModel();

			_loginModel loginModel = cf.getLoginModel();

			if (loginModel == null) {
				return false;
			} else {
				String nowuser = loginModel.getUserId();
				String nowNode = loginModel.getNodeIP();

				// Before switching, the current account's login and configuration are written
				// back, but only when the account store already holds both entries for that user
				// and node.
				if (accountModel.getLoginModel(nowuser, nowNode, _mContext) != null
						&& accountModel.getConfigureFileModel(nowuser, nowNode, _mContext) != null) {
					accountModel.setLoginModel(nowuser, nowNode, loginModel, _mContext);
					accountModel.setConfigureFileModel(nowuser, nowNode, cf.getConfigValue(),
							_mContext);
				}
			}

			_loginModel tempLoginModel = accountModel.getLoginModel(userId, node, _mContext);
			boolean loginResult = false;

			_adModel tempAdModel = null;
			_linkModel tempLinkModel = null;

			// The source is compared case-insensitively; only "ad" and "local" accounts are
			// checked against the server.
			if (tempLoginModel.getAccountSource().toLowerCase(Locale.ENGLISH).equals("ad")
					|| tempLoginModel.getAccountSource().toLowerCase(Locale.ENGLISH).equals("local")) {
				tempAdModel = accountModel.getAdModel(userId, node, _mContext);
				tempLinkModel = accountModel.getLinkModel(userId, node, _mContext);

				// Login AD Account should encrypt
				if (CommonFunction.DecryptAES(tempAdModel.getPWD()) != null)
					tempAdModel.setPWD(CommonFunction.DecryptAES(tempAdModel.getPWD()));
				try {
					// The password is decrypted first when DecryptAES succeeds, so EncryptAES
					// below always encrypts the plain value; the domain and user name are sent
					// encrypted as well.
					JSONObject jsonData = new JSONObject();
					jsonData.put("PWD", CommonFunction.EncryptAES(tempAdModel.getPWD()));
					jsonData.put("DomainName",
							CommonFunction.EncryptAES(tempAdModel.getDomainName()));
					jsonData.put("UserName", CommonFunction.EncryptAES(tempAdModel.getUserName()));
					loginResult = GetHttpCode(tempLinkModel.getLinkAddress(), "ads/?userId=" + Uri.encode(userId), jsonData);
				} catch (JSONException e) {
					CommonFunction.putWarnLog(e);
					loginResult = false;
				}
			} else {
				// Accounts from any other source skip the server check; the two stored files are
				// removed and the switch counts as successful.
				deleteFile("node.txt");
				deleteFile("AdAccount0.txt");
				loginResult = true;
			}

			// On success an ad or local account also replaces the saved AD and link models and the
			// API URL; the configuration and login model are saved for every source.
			if (loginResult) {
				if (tempLoginModel.getAccountSource().toLowerCase(Locale.ENGLISH).equals("ad")
						|| tempLoginModel.getAccountSource().toLowerCase(Locale.ENGLISH)
						.equals("local")) {
					saveAdModel(tempAdModel);
					saveLinkModel(tempLinkModel);
					if (cf != null && tempLinkModel != null)
						cf.setApiUrl(tempLinkModel.getLinkAddress());
				}
				saveConfigureFile(accountModel.getConfigureFileModel(userId, node, _mContext));
				saveLoginModel(tempLoginModel);

				return true;
			} else {
				return false;
			}
		} catch (Exception ex) {
			return false;
		}
	}

	@Override
	public String getLinkAddress() {

		// 如果為判斷版本所記錄的資訊
		String strLink = edt_login_link.getText().toString();
		// A non-empty link still sets NimbusApiUrl from its fourth segment even though the URL
		// below is built from the separate fields; a link of more than 5 segments leaves it
		// unchanged.
		if (strLink.equals("") == false) {
			String words[] = strLink.split("/");
			if (words.length <= 5) {
				try {
					NimbusApiUrl = "/" + words[3] + "/api/";
				} catch (Exception ex) {
					CommonFunction.putWarnLog(ex);
				}
			}
		}

		String strPort = edt_login_port.getText().toString();
		String strURL;

		//if url is http .. prot = 80
		if ((sp_login_protocol.getSelectedItem().toString()
				.equals(_mContext.getString(R.string.field__spinner_websitemgmt_protocol_http)))
				&& strPort.equals("80")) {
			strURL = sp_login_protocol.getSelectedItem().toString()
					+ edt_login_server.getText().toString()
					+ NimbusApiUrl;
		}
		//if url is https .. prot = 443
		else if ((sp_login_protocol.getSelectedItem().toString()
				.equals(_mContext.getString(R.string.field__spinner_websitemgmt_protocol_https)))
				&& strPort.equals("443")) {
			strURL = sp_login_protocol.getSelectedItem().toString()
					+ edt_login_server.getText().toString()
					+ ":443"
					+ NimbusApiUrl;
		} else {
			strURL = sp_login_protocol.getSelectedItem().toString()
					+ edt_login_server.getText().toString() + ":"
					+ edt_login_port.getText().toString() + NimbusApiUrl;
		}
		strURL = strURL.replace("/v1_1/", "/v1_10");
		return strURL;

	}

	/**
	 * Builds the same kind of address from a stored _linkModel, but here the https/443 case also
	 * leaves the port out; any link address of at least 4 segments sets NimbusApiUrl.
	 */
	public String getLinkAddress(_linkModel item) {
		String[] words = item.getLinkAddress().split("/");
		if (words.length >= 4) {
			try {
				NimbusApiUrl = "/" + words[3] + "/api/";
			} catch (Exception ex) {
				CommonFunction.putWarnLog(ex);
			}
		}

		String strPort = item.getPort() + "";

		String strURL;
		//if url is http .. prot = 80
		if ((item.getProtocol().equals(_mContext
				.getString(R.string.field__spinner_websitemgmt_protocol_http)))
				&& strPort.equals("80")) {
			strURL = item.getProtocol()
					+ item.getServer()
					+ NimbusApiUrl;
		}
		// if url is https .. prot = 443
		else if ((item.getProtocol().equals(_mContext
				.getString(R.string.field__spinner_websitemgmt_protocol_https)))
				&& strPort.equals("443")) {
			strURL = item.getProtocol()
					+ item.getServer()
					+ NimbusApiUrl;
		} else {
			strURL = item.getProtocol() + item.getServer() + ":"
					+ item.getPort() + NimbusApiUrl;
		}
		return strURL;
	}

	@Override
	public void resumeActionAfterAlert() {
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		// Stores the server text under two keys and the spinner position; an exception, e.g. when
		// the views are not bound yet, is logged so that the base state is still saved.
		try {
			outState.putString("login_nodename", edt_login_server.getText().toString());
			outState.putString("edt_login_server", edt_login_server.getText().toString());
			outState.putInt("sp_login_protocol", sp_login_protocol.getSelectedItemPosition());
		}catch (Exception ex){
			CommonFunction.putWarnLog(ex);
		}
		super.onSaveInstanceState(outState);
	}

	@Override
	public boolean onKeyDown(int keyCode, final KeyEvent event) {
		// The back key closes the page only while menu clicks are enabled; in every other case the
		// method returns false without finishing.
		if (this.menuClickEnable == true) {
			if (keyCode == KeyEvent.KEYCODE_BACK) {
				finish();
				return true;
			}
		}
		return false;
	}
}
