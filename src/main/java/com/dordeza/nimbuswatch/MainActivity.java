/*
 * Hosts the navigation drawer and the main content pages, keeps the signed-in account's data
 * current and lets the user switch between stored accounts. Start-up picks the first page, binds
 * the drawer views and then calls onCovertData. That method resolves the node identity key and, on
 * a worker thread, runs setAccount, whose network results refresh the drawer on the UI thread
 * through _mHandler. Switching accounts snapshots the current account into accountMgmtModel, loads
 * and re-authenticates the selected one, checks the server version, and calls onCovertData again.
 * onNavigationDrawerItemSelected maps menu IDs to fragments, and shares mMenuID, blLoadFinish,
 * blOnSaveInstance and the API URL in cf with the other flows.
 */
package com.dordeza.nimbuswatch;

import android.annotation.TargetApi;
import android.app.FragmentManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.PersistableBundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.fragment.app.FragmentTransaction;

import com.google.android.gcm.GCMRegistrar;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.security.ProviderInstaller;
import com.dordeza.nimbuswatch.adapter._fieldValueAdapter;
import com.dordeza.nimbuswatch.common.CommonFunction;
import com.dordeza.nimbuswatch.common._dialogCommonFunction;
import com.dordeza.nimbuswatch.common.clsCleanString;
import com.dordeza.nimbuswatch.control.Account_LoginContent;
import com.dordeza.nimbuswatch.control.Login_First_Page;
import com.dordeza.nimbuswatch.fragment.AboutPanelFragment;
import com.dordeza.nimbuswatch.fragment.AdminConfigurePanelFragment;
import com.dordeza.nimbuswatch.fragment.AnnouncementPanelFragment;
import com.dordeza.nimbuswatch.fragment.ConfigurePanelFragment;
import com.dordeza.nimbuswatch.fragment.ContactPanelFragment;
import com.dordeza.nimbuswatch.fragment.ControlPanelFragment_ViewContent;
import com.dordeza.nimbuswatch.fragment.FAQPanelFragment;
import com.dordeza.nimbuswatch.fragment.MainChartsFragment;
import com.dordeza.nimbuswatch.fragment.MessagePanelFragment;
import com.dordeza.nimbuswatch.fragment.PushGroupPanelFragment;
import com.dordeza.nimbuswatch.fragment.ScheduleTemplatePanelFragment;
import com.dordeza.nimbuswatch.fragment.SubscriptionsPanelFragment;
import com.dordeza.nimbuswatch.interfaces.ICommonFunction;
import com.dordeza.nimbuswatch.interfaces.ICommonValues;
import com.dordeza.nimbuswatch.model._accountMgmtModel;
import com.dordeza.nimbuswatch.model._adModel;
import com.dordeza.nimbuswatch.model._configureFileModel;
import com.dordeza.nimbuswatch.model._fieldValueModel;
import com.dordeza.nimbuswatch.model._linkModel;
import com.dordeza.nimbuswatch.model._loginModel;
import com.dordeza.nimbuswatch.model._registerModel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import util.IabResult;
import util.Inventory;
import util.Purchase;

public class MainActivity extends _mainMenu implements ProviderInstaller.ProviderInstallListener {

	/**
	 * Returns the activity stored at the end of start-up in onCreate(), so it is null until that
	 * has run and keeps pointing at the last activity that ran it.
	 */
	public static MainActivity getInstance() {
		return mInstance;
	}

	private static MainActivity mInstance;
	/**
	 * Set when the error dialog's result comes back and read in onPostResume, so the provider
	 * install is retried only once the activity is resumed, not inside onActivityResult.
	 */
	private boolean retryProviderInstall;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Starts the security provider install asynchronously with this activity as listener; the
		// outcome arrives in onProviderInstalled or onProviderInstallFailed.
		ProviderInstaller.installIfNeededAsync(this, this);

	}

	@Override
	public void onProviderInstalled() {

	}

	@Override
	public void onProviderInstallFailed(int errorCode, Intent intent) {
		GoogleApiAvailability availability = GoogleApiAvailability.getInstance();
		if (availability.isUserResolvableError(errorCode)) {
			availability.showErrorDialogFragment(this, errorCode, ERROR_DIALOG_REQUEST_CODE,
					new DialogInterface.OnCancelListener() {
						@Override
						public void onCancel(DialogInterface dialog) {
							onProviderInstallerNotAvailable();
						}
					});
		} else {
			onProviderInstallerNotAvailable();
		}

	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Any result code for this request sets the retry flag, whether or not the user resolved
		// the problem; onPostResume then calls the installer again.
		if (requestCode == ERROR_DIALOG_REQUEST_CODE) {
			retryProviderInstall = true;
		}
	}

	@Override
	protected void onPostResume() {
		super.onPostResume();
		// Once resumed, instance state is no longer saved, so fragment commits in
		// onNavigationDrawerItemSelected are allowed again.
		blOnSaveInstance = false;
		if (retryProviderInstall) {

			ProviderInstaller.installIfNeededAsync(this, this);
		}
		// Cleared after the check so that one dialog result triggers at most one retry.
		retryProviderInstall = false;
	}

	private void onProviderInstallerNotAvailable() {

	}

	/**
	 * Shared by the error dialog call and the check in onActivityResult. It must stay distinct
	 * from the other request code used here, 200 for permissions.
	 */
	private static final int ERROR_DIALOG_REQUEST_CODE = 1;

	@Override
	protected void onCreate() {
		super.onCreate();

		CommonFunction.DecryptAES("");

		ProviderInstaller.installIfNeededAsync(this, this);
		// Debug aid that writes every extra key and its value to the log.
		if (getIntent().getExtras() != null) {
			Set<String> keys = getIntent().getExtras().keySet();
			for (String key : keys) {
				Log.d("MainActivity: ", "Key: " + key + " Value: " + getIntent().getExtras().get(key));
			}
		}
		// From here on getInstance returns this activity.
		mInstance = this;
		// Menu clicks stay off until onCovertData's posted runnable turns them on after setAccount
		// returns. When no login model is saved, that runnable is never posted.
		this.setMenuClickEnable(false);
		// Without a Position extra, the saved default page (newlines stripped) picks the page. "0"
		// or empty gives MENU_HOME, "1\n" gives MENU_MONITOR_RESULT, "2" gives MENU_MESSAGE, and
		// any other value leaves mMenuID as it was. With the extra present, only a nonzero value
		// overrides.
		if (!getIntent().hasExtra("Position")) {
			String posValue = read("defaultPage", 857);
			if (posValue.equals("") || posValue.replace("\n", "").equals("0"))
				mMenuID = getIntent().getIntExtra("Position", MENU_HOME);
			else if (posValue.replace("\n", "").equals("1"))
				mMenuID = getIntent().getIntExtra("Position", MENU_MONITOR_RESULT);
			else if (posValue.replace("\n", "").equals("2"))
				mMenuID = getIntent().getIntExtra("Position", MENU_MESSAGE);
		} else {
			// A Position extra of 0 is ignored, so mMenuID keeps whatever value it already had.
			if (getIntent().getIntExtra("Position", 0) != 0)
				mMenuID = getIntent().getIntExtra("Position", 0);
		}

		// Maps lowercase account-source keys to localized labels. refreshDrawer and
		// refreshDrawerAccountList look it up by the lowercased source; a source not in the map
		// gives null, and setValue2 then hides the second line.
		SourceNames = new HashMap<String, String>();
		SourceNames.put("facebook", _mContext.getString(R.string.field_facebook));
		SourceNames.put("google", _mContext.getString(R.string.field_google));
		SourceNames.put("camp", _mContext.getString(R.string.field_camp));
		SourceNames.put("weibo", _mContext.getString(R.string.field_weibo));

		// Runtime permission requests only apply from API 23, so older devices skip this.
		if (shouldAskPermissions()) {
			askPermissions();
		}

		onBindViews();
		onCovertData();

	}

	protected boolean shouldAskPermissions() {
		// True for API level 23 and above.
		return (Build.VERSION.SDK_INT > 22);
	}

	@TargetApi(23)
	protected void askPermissions() {
		// Both storage permissions are requested together under request code 200.
		String[] permissions = {"android.permission.READ_EXTERNAL_STORAGE",
				"android.permission.WRITE_EXTERNAL_STORAGE"
		};
		int requestCode = 200;
		requestPermissions(permissions, requestCode);
	}

	/**
	 * Drawer views are filled in by onBindViews, so onBindViews must run before setValue,
	 * setUserImg, refreshDrawer or any of the list refreshes.
	 */
	HashMap<String, String> SourceNames;
	LinearLayout lnl_profile;
	ImageView img_head;
	TextView txt_changeview;
	ListView lv_drawer1;
	TextView txt_field;
	TextView txt_value;
	TextView txt_value2;
	LinearLayout lnl_drawer2;
	ListView lv_listview;
	View drawerView;
	LinearLayout lnl_newaccount;
	/**
	 * Rows of the switchable-account list. A click position is used as an index into this list, so
	 * it must be the same list that refreshDrawerAccountList gave to the adapter. Each refresh
	 * replaces it with a new list.
	 */
	ArrayList<_fieldValueModel> listData;


	/**
	 * Becomes true only when the POST to users in setAccount succeeds. Until then fragments are
	 * not committed, and resumeActionAfterAlert closes the activity.
	 */
	boolean blLoadFinish = false;
	/**
	 * Set by both onSaveInstanceState overloads and cleared in onPostResume. Committing a fragment
	 * transaction after state is saved throws IllegalStateException, which is why commits check
	 * this flag.
	 */
	boolean blOnSaveInstance = false;
	/**
	 * Set in onNewIntent when the new intent carries extras, just before onCovertData runs again.
	 */
	boolean blOnNewIntent = false;

	/**
	 * Null or empty input hides the line instead of showing blank text. Other text is passed
	 * through clsCleanString before display, e.g. setValue("") gives GONE.
	 */
	public void setValue(String value) {
		if (value != null && !value.equals("")) {
			txt_value.setVisibility(View.VISIBLE);
			txt_value.setText(clsCleanString.cleanString(value));
		} else {
			txt_value.setVisibility(View.GONE);
		}
	}

	/**
	 * Same visibility rule as setValue, but the text is shown as given, without cleaning.
	 */
	public void setValue2(String value) {
		if (value != null && !value.equals("")) {
			txt_value2.setVisibility(View.VISIBLE);
			txt_value2.setText(value);
		} else {
			txt_value2.setVisibility(View.GONE);
		}
	}

	/**
	 * Downloads the image in WebRequest's bitmap mode and scales it to the photo_width_70 pixel
	 * width, keeping the aspect ratio. If that dimension resolves to 140 px, a 200×100 source
	 * gives ratio 0.5 and a 140×70 image. Corners are rounded with the photo_radius_20 radius. A
	 * null or empty URL, or a null result, leaves the current image in place.
	 */
	public void setUserImg(String imgurl) {
		if (imgurl != null && !imgurl.equals("")) {
			try {
				WebRequest imageRequest = new WebRequest(imgurl, "bitmap");
				imageRequest.execute();
				imageRequest.setRequestEvent(new WebRequest.onRequestEvent() {
					@Override
					public void onRequestFinish(WebRequest webRequest, Object result) {
						if (result != null) {
							Resources res = getResources();
							Bitmap bitmap = (Bitmap) result;
							float ratioHW = (float) bitmap.getHeight() / (float) bitmap.getWidth();
							int width = res.getDimensionPixelSize(R.dimen.photo_width_70);
							int height = (int) (ratioHW * width);
							final Bitmap scaledBitmap = Bitmap.createScaledBitmap(bitmap, width, height, false);
							Bitmap bitmapRound = WebRequest.toRoundCorner(scaledBitmap, res.getDimensionPixelSize(R.dimen.photo_radius_20));
							img_head.setImageBitmap(bitmapRound);
							// The scaled copy and the downloaded bitmap are both recycled after
							// the rounded copy is set. A failure there is only logged.
							try {
								scaledBitmap.recycle();
							} catch (Exception e) {
								CommonFunction.putWarnLog(e);
							}
							try {
								((Bitmap) result).recycle();
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					}
				});
			} catch (Exception ex) {
				// A failure building or starting the request is logged, and the header keeps its
				// old image.
				CommonFunction.putWarnLog(ex);
			}
		}

	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		if (intent.getExtras() != null) {
			blOnNewIntent = true;
			onCovertData();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		try {
			refreshDrawer(getLoginModel());
			refreshAllWarningCount();
		} catch (Exception e) {
			CommonFunction.putErrorLog(e);
		}
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	protected void onBindViews() {
		// Every lookup below goes through the drawer fragment's view. The profile header holds the
		// photo, name, value lines and open/close symbol. lnl_drawer2 holds the account list and
		// the add-account row.
		drawerView = mNavigationDrawerFragment.getView();
		lnl_profile = (LinearLayout) drawerView.findViewById(R.id.lnl_profile);
		img_head = (ImageView) lnl_profile.findViewById(R.id.img_item_icon);
		txt_changeview = (TextView) lnl_profile.findViewById(R.id.txt_changeview);
		lv_drawer1 = (ListView) drawerView.findViewById(R.id.lv_drawer1);
		lnl_drawer2 = (LinearLayout) drawerView.findViewById(R.id.lnl_drawer2);

		lv_listview = (ListView) lnl_drawer2.findViewById(R.id.lv_listview);
		lnl_newaccount = (LinearLayout) lnl_drawer2.findViewById(R.id.lnl_newaccount);
		txt_field = (TextView) lnl_profile.findViewById(R.id.txt_field);
		txt_value = (TextView) lnl_profile.findViewById(R.id.txt_value);
		txt_value2 = (TextView) lnl_profile.findViewById(R.id.txt_value2);
		// Divider height and drawable are both cleared so the account rows draw without
		// separators.
		lv_listview.setDividerHeight(0);
		lv_listview.setDivider(null);
		// The first account-switch listener. A click removes this listener at once and checks
		// running so a second tap cannot start a second switch. setListListener then installs a
		// new listener, with its own flag, for later clicks.
		lv_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			boolean running = false;

			@Override
			public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
				lv_listview.setOnItemClickListener(null);
				if (!running) {
					running = true;
					drawer_layout.closeDrawers();
					showProcess(_mContext.getString(R.string.title_footer_message_loaddata));

					Start(new Thread(new Runnable() {
						@Override
						public void run() {
							try {
								// The current saved models are captured before the selected
								// account overwrites them. They are used both to update the
								// account store and to restore everything if the server turns out
								// too old.
								_loginModel _oldloginModel = getLoginModel();
								_linkModel _oldlinkModel = getLinkModel();
								_adModel _oldadModel = getAdModel();
								_configureFileModel _oldconfigModel = getConfigValue();

								String _olduserid = _oldloginModel.getUserId();
								String _oldnodeip = _oldloginModel.getNodeIP();
								// The current account's latest models are written back only if the
								// store already knows it. Ad and link models are written only for
								// internal builds, and the store is saved only when isInternal is
								// false.
								if (accountMgmtModel.getLoginModel(_olduserid, _oldnodeip, _mContext) != null &&  accountMgmtModel.getConfigureFileModel(_olduserid, _oldnodeip, _mContext) != null) {

									accountMgmtModel.setLoginModel(_olduserid, _oldnodeip, _oldloginModel, _mContext);
									accountMgmtModel.setConfigureFileModel(_olduserid, _oldnodeip, _oldconfigModel, _mContext);

									if (cf.isInternal) {
										accountMgmtModel.setAdModel(_olduserid, _oldnodeip, _oldadModel, _mContext);
										accountMgmtModel.setLinkModel(_olduserid, _oldnodeip, _oldlinkModel, _mContext);
									}

									//save AccountMgmtModel
									if (!isInternal) {
										saveAccountMgmtModel();
									}
								}

								String key[] = listData.get(position).getID().split("\n");
								String userid = key[0];
								String nodeip = key[1];
								_loginModel loginModel = accountMgmtModel.getLoginModel(userid, nodeip, _mContext);
								_configureFileModel configureFileModel = accountMgmtModel.getConfigureFileModel(userid, nodeip, _mContext);
								_adModel adModel = accountMgmtModel.getAdModel(userid, nodeip, _mContext);
								_linkModel linkModel = accountMgmtModel.getLinkModel(userid, nodeip, _mContext);

								// A login model and a configure file are both required. Without
								// them nothing is saved and an error notice is shown.
								if (loginModel != null && configureFileModel != null) {

									saveConfigureFile(configureFileModel);
									saveLoginModel(loginModel);

									boolean suc = true;
									// For "ad" or "local" sources, the selected account's ad and
									// link models are saved and the API URL is moved to its link
									// address before re-authenticating. Any other source deletes
									// node.txt and AdAccount0.txt, skips authentication and keeps
									// suc true.
									if (loginModel.getAccountSource().toLowerCase(Locale.ENGLISH).equals("ad") || loginModel.getAccountSource().toLowerCase(Locale.ENGLISH).equals("local")) {
										saveAdModel(adModel);
										saveLinkModel(linkModel);

										if (cf != null && linkModel != null)
											cf.setApiUrl(linkModel.getLinkAddress());

										showProcess(_mContext.getString(R.string.title_footer_message_auth_wait));
										if (adModel != null && linkModel != null) {
											try {
												// The stored password is replaced by its decrypted
												// form when decryption gives non-null. Password,
												// domain and user name are then each encrypted and
												// sent to the ads endpoint, and the returned flag
												// decides suc. An exception, or a missing ad or link
												// model, gives false.
												String _LDAP_code = cf.DecryptAES(adModel.getPWD());
												if (_LDAP_code != null)
													adModel.setPWD(cf.DecryptAES(adModel.getPWD()));

												JSONObject _api_param = new JSONObject();
												_api_param.put("PWD", cf.EncryptAES(adModel.getPWD()));
												_api_param.put("DomainName", cf.EncryptAES(adModel.getDomainName()));
												_api_param.put("UserName", cf.EncryptAES(adModel.getUserName()));
												suc = GetHttpCode(linkModel.getLinkAddress(), "ads/?userId=" + Uri.encode(userid), _api_param);

											} catch (Exception e) {
												CommonFunction.putWarnLog(e);
												suc = false;
											}
										} else {
											suc = false;
										}
									} else {
										deleteFile("node.txt");
										deleteFile("AdAccount0.txt");
									}

									if (suc) {
										if (loginModel.getAccountSource().toLowerCase(Locale.ENGLISH).equals("ad") || loginModel.getAccountSource().toLowerCase(Locale.ENGLISH).equals("local")) {
											// The server version is normalized before comparing,
											// e.g. "v1_05" becomes "1.05" and is checked against
											// "1.04". On OLD_VERSION all four old models and the
											// old API URL are restored, a too-old notice is shown,
											// and the method returns without reloading.
											String Require_Version = "1.04";
											String Serv_Version = linkModel.getServerVersion().replace("v", "").replace("_", ".");
											ICommonValues.ResultVersionStatus rvs = cf.CompareVervion(Require_Version, Serv_Version);
											if (rvs == ICommonValues.ResultVersionStatus.OLD_VERSION) {
												saveAdModel(_oldadModel);
												saveLinkModel(_oldlinkModel);
												saveConfigureFile(_oldconfigModel);
												saveLoginModel(_oldloginModel);
												if (cf != null && _oldlinkModel != null)
													cf.setApiUrl(_oldlinkModel.getLinkAddress());
												hideProcess();
												showNoticeDialog(_mContext.getString(R.string.app_name), _mContext.getString(R.string.alert_server_tooold));
												running = false;
												return;
											}
										}
										// Success reloads the account through onCovertData, posted
										// because that method touches views.
										showProcess(_mContext.getString(R.string.title_footer_message_loaddata));
										_mHandler.post(new Runnable() {
											@Override
											public void run() {
												onCovertData();
											}
										});

									} else {
										// Authentication failed, so the login screen opens flagged
										// as a failed account switch and the user can enter
										// credentials again.
										getLinkModel();
										Intent intent = new Intent(_mContext, Account_LoginContent.class);
										intent.addFlags(Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
										intent.putExtra("blNewAccount", true);
										intent.putExtra("blRevokeAccount", false);
										intent.putExtra("blAuthFailed", true);
										intent.putExtra("blswitchAccAuthFailed", true);
										startActivity(intent);
									}

								} else {
									showNoticeDialog(_mContext.getString(R.string.alert_title_error), _mContext.getString(R.string.alert_data_error));
								}
							} catch (Exception exi) {
								CommonFunction.putWarnLog(exi);
							}
							// Reached after success, failure or a caught exception, so the next
							// click is accepted. The early return above resets the flag itself.
							running = false;
						}
					}));
					// Installs a new listener right after the worker starts, replacing the one
					// cleared at the top of this handler.
					setListListener();
				}
			}
		});

		lnl_newaccount.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				drawer_layout.closeDrawers();

				// Non-internal builds open the account login screen in new-account mode. Internal
				// builds open the first login page with the current link model as JSON plus the
				// listed mode flags.
				if (!cf.isInternal) {
					Intent intent = new Intent(_mContext, Account_LoginContent.class);
					intent.putExtra("blNewAccount", true);
					startActivity(intent);

				} else {
					_linkModel linkModel = getLinkModel();
					Intent intent = new Intent(_mContext, Login_First_Page.class);
					intent.addFlags(Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
					intent.putExtra("linkInfo", gson.toJson(linkModel));
					intent.putExtra("blNewAccount", true);
					intent.putExtra("blSettingMode", false);
					intent.putExtra("blAuthFailed", false);
					intent.putExtra("blAutoLogin", false);
					intent.putExtra("isFromLoginButton", true);
					startActivity(intent);
				}
			}
		});

		lnl_profile.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// The displayed symbol selects the panel: the close symbol switches to the account
				// list, the open symbol switches back to the menu list. Text that matches neither
				// changes nothing.
				if (txt_changeview.getText().toString().equals(_mContext.getString(R.string.symbol_close))) {
					txt_changeview.setText(_mContext.getString(R.string.symbol_open));
					lv_drawer1.setVisibility(View.GONE);
					lnl_drawer2.setVisibility(View.VISIBLE);
				} else if (txt_changeview.getText().toString().equals(_mContext.getString(R.string.symbol_open))) {
					txt_changeview.setText(_mContext.getString(R.string.symbol_close));
					lv_drawer1.setVisibility(View.VISIBLE);
					lnl_drawer2.setVisibility(View.GONE);
				}
			}
		});
	}

	/**
	 * Installs the listener used for every account switch after the first. It runs the same steps
	 * as the one set in onBindViews, but blocks further taps by making the list unclickable
	 * instead of removing the listener; running guards re-entry while the worker runs.
	 */
	public void setListListener() {

		lv_listview.setDividerHeight(0);
		lv_listview.setDivider(null);
		lv_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			boolean running = false;

			@Override
			public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
				lv_listview.setClickable(false);
				if (!running) {
					running = true;
					drawer_layout.closeDrawers();
					showProcess(_mContext.getString(R.string.title_footer_message_loaddata));

					Start(new Thread(new Runnable() {
						@Override
						public void run() {
							try {

								_loginModel _oldloginModel = getLoginModel();
								_linkModel _oldlinkModel = getLinkModel();
								_adModel _oldadModel = getAdModel();
								_configureFileModel _oldconfigModel = getConfigValue();

								String _olduserid = _oldloginModel.getUserId();
								String _oldnodeip = _oldloginModel.getNodeIP();
								if (accountMgmtModel.getLoginModel(_olduserid, _oldnodeip, _mContext) != null && accountMgmtModel.getConfigureFileModel(_olduserid, _oldnodeip, _mContext) != null) {
									accountMgmtModel.setLoginModel(_olduserid, _oldnodeip, _oldloginModel, _mContext);
									accountMgmtModel.setConfigureFileModel(_olduserid, _oldnodeip, _oldconfigModel, _mContext);
									if (cf.isInternal) {
										accountMgmtModel.setAdModel(_olduserid, _oldnodeip, _oldadModel, _mContext);
										accountMgmtModel.setLinkModel(_olduserid, _oldnodeip, _oldlinkModel, _mContext);
									}
									//save AccountMgmtModel
									if (!isInternal) {
										saveAccountMgmtModel();
									}
								}

								// Same "userid\nnodeip" split as in the first listener, indexed
								// into the current listData.
								String key[] = listData.get(position).getID().split("\n");
								String userid = key[0];
								String nodeip = key[1];
								_loginModel loginModel = accountMgmtModel.getLoginModel(userid, nodeip, _mContext);
								_configureFileModel configureFileModel = accountMgmtModel.getConfigureFileModel(userid, nodeip, _mContext);
								_adModel adModel = accountMgmtModel.getAdModel(userid, nodeip, _mContext);
								_linkModel linkModel = accountMgmtModel.getLinkModel(userid, nodeip, _mContext);

								if (loginModel != null && configureFileModel != null) {

									saveConfigureFile(configureFileModel);
									saveLoginModel(loginModel);

									boolean suc = true;
									if (loginModel.getAccountSource().toLowerCase(Locale.ENGLISH).equals("ad") || loginModel.getAccountSource().toLowerCase(Locale.ENGLISH).equals("local")) {
										saveAdModel(adModel);
										saveLinkModel(linkModel);

										if (cf != null && linkModel != null)
											cf.setApiUrl(linkModel.getLinkAddress());

										showProcess(_mContext.getString(R.string.title_footer_message_auth_wait));
										if (adModel != null && linkModel != null) {
											try {
												String _LDAP_code = cf.DecryptAES(adModel.getPWD());
												if (_LDAP_code != null)
													adModel.setPWD(cf.DecryptAES(adModel.getPWD()));

												JSONObject _api_param = new JSONObject();
												_api_param.put("PWD", cf.EncryptAES(adModel.getPWD()));
												_api_param.put("DomainName", cf.EncryptAES(adModel.getDomainName()));
												_api_param.put("UserName", cf.EncryptAES(adModel.getUserName()));
												suc = GetHttpCode(linkModel.getLinkAddress(), "ads/?userId=" + Uri.encode(userid), _api_param);

											} catch (Exception e) {
												CommonFunction.putWarnLog(e);
												suc = false;
											}
										} else {
											suc = false;
										}
									} else {
										// Non-ad, non-local sources drop the node and ad files and
										// keep suc true, so they go straight to the reload.
										deleteFile("node.txt");
										deleteFile("AdAccount0.txt");
									}

									if (suc) {
										if (loginModel.getAccountSource().toLowerCase(Locale.ENGLISH).equals("ad") || loginModel.getAccountSource().toLowerCase(Locale.ENGLISH).equals("local")) {
											String Require_Version = "1.04";
											String Serv_Version = linkModel.getServerVersion().replace("v", "").replace("_", ".");
											ICommonValues.ResultVersionStatus rvs = cf.CompareVervion(Require_Version, Serv_Version);
											if (rvs == ICommonValues.ResultVersionStatus.OLD_VERSION) {
												saveAdModel(_oldadModel);
												saveLinkModel(_oldlinkModel);
												saveConfigureFile(_oldconfigModel);
												saveLoginModel(_oldloginModel);
												if (cf != null && _oldlinkModel != null)
													cf.setApiUrl(_oldlinkModel.getLinkAddress());
												hideProcess();
												showNoticeDialog(_mContext.getString(R.string.app_name), _mContext.getString(R.string.alert_server_tooold));
												running = false;
												return;
											}
										}
										showProcess(_mContext.getString(R.string.title_footer_message_loaddata));
										_mHandler.post(new Runnable() {
											@Override
											public void run() {
												onCovertData();
											}
										});

									} else {
										getLinkModel();
										Intent intent = new Intent(_mContext, Account_LoginContent.class);
										intent.addFlags(Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
										intent.putExtra("blNewAccount", true);
										intent.putExtra("blRevokeAccount", false);
										intent.putExtra("blAuthFailed", true);
										intent.putExtra("blswitchAccAuthFailed", true);
										startActivity(intent);
									}

								} else {
									showNoticeDialog(_mContext.getString(R.string.alert_title_error), _mContext.getString(R.string.alert_data_error));
								}
							} catch (Exception exi) {
								CommonFunction.putWarnLog(exi);
							}
							// Reset at the end of every path except the OLD_VERSION return, which
							// clears the flag before returning.
							running = false;
						}
					}));
				}
			}
		});

	}

	/**
	 * Runs three steps: outside internal builds, each queried purchase is sent to the API; then
	 * the node identity key is resolved from a cached file or from the node; then, when a login
	 * model exists, setAccount runs on a worker and the drawer and page are rebuilt on the UI
	 * thread.
	 */
	public void onCovertData() {

		if (!cf.isInternal) {
			QueryItems(new _dialogCommonFunction.OnQueryListener() {
				@Override
				public void onQuerySuccess(IabResult result, Inventory inv, ArrayList<Purchase> purchases) {
					if (purchases != null) {
						for (int i = 0; i < purchases.size(); i++) {
							Purchase data = purchases.get(i);
							sendPurchaseAPI(data);
						}
					}
				}
			});
		}

		String fileName = "NodeIdentityKey" + cf.getApiUrl().replace(".", "").replace("/",  "");
		final String NodeIdentityKey = read(fileName, 0);
		if (NodeIdentityKey == null || NodeIdentityKey.equals("")) {
			Start(new Thread(new Runnable() {
				@Override
				public void run() {
					try {
						String NodeAddress = getLinkAddress();
						JSONObject response = null;
						// keep asking until the node answers with a usable result
						while ((response = onCallAPIProcess(ICommonFunction.httpType.Get, NodeAddress, "Versions", null, false)) == null ||
								response.has("Error"));
						// The key is the NodeIdentityKey field of the first element of Result. It
						// is kept in the static CommonFunction field and saved so later starts
						// read it from the file.
						String NodeIdentityKey = response.getJSONArray("Result").getJSONObject(0).getString("NodeIdentityKey");
						CommonFunction.NodeIdentityKey = NodeIdentityKey;
						save(NodeIdentityKey, "", fileName, 0);
					} catch (JSONException e) {
						CommonFunction.putWarnLog(e);
					}
				}
			}));
		} else {
			// A cached value is passed through gson as a JSON string before it is kept.
			CommonFunction.NodeIdentityKey = gson.fromJson(NodeIdentityKey, String.class);
		}

		// Menu clicks stay off until the posted runnable below re-enables them.
		this.setMenuClickEnable(false);
		if (getLoginModel() != null) {
			showProcess(_mContext.getString(R.string.title_footer_message_loaddata));
			Start(new Thread(new Runnable() {
				@Override
				public void run() {
					try {

						// setAccount makes blocking network calls, so it runs on the worker. Only
						// its result crosses to the UI thread, where the drawer, list and selected
						// item are updated.
						final _loginModel loginModel = setAccount();
						_mHandler.post(new Runnable() {
							@Override
							public void run() {
								refreshDrawer(loginModel);
								mNavigationDrawerFragment.setupListView();
								mNavigationDrawerFragment.selectItemID(mMenuID);
								// Rewrites the Position extra so later reads of this intent see
								// MENU_MONITOR_RESULT only for that menu and MENU_HOME for every other page.
								if (mMenuID == MENU_MONITOR_RESULT)
									getIntent().putExtra("Position", MENU_MONITOR_RESULT);
								else
									getIntent().putExtra("Position", MENU_HOME);

								mNavigationDrawerFragment.setMenuVisibility(true);
								setMenuClickEnable(true);
							}
						});
					} catch (Exception ex) {
						// Any exception from the account refresh shows an account error dialog
						// with the exception message.
						showErrorDialog(_mContext.getString(R.string.alert_accounterror), ex.getMessage(), 909);
					}
				}
			}));
		}
	}

	@Override
	protected void resumeActionAfterAlert() {
		super.resumeActionAfterAlert();
		if (!blLoadFinish) {
			finish();
		}
	}

	@Override
	public void onNavigationDrawerItemSelected(int position, int newMainMenu, int tab) {

		if (itemFragment != null) {
			itemFragment.onSaveEvent();
		}

		FragmentManager fragmentManager = getFragmentManager();
		Bundle bdl = new Bundle();

		if (position != newMainMenu)
			mMenuID = newMainMenu;
		else if (position == MENU_LOGOUT || position == MENU_DELETE_ACC) //Log out, Delete Account
		;
		else
			mMenuID = position;
		realMenuID = position;

		// The Position extra records the latest choice, so a later read of this intent reopens the
		// same page until onCovertData rewrites it.
		getIntent().putExtra("Position", position);
		// Each page case clears tabs, disables the home button, sets the navigation mode and
		// title, and builds a new fragment with an empty Bundle.
		switch (position) {
			case MENU_HOME:
				getSupportActionBar().removeAllTabs();
				getSupportActionBar().setHomeButtonEnabled(false);
				getSupportActionBar().setNavigationMode(ActionBar.NAVIGATION_MODE_STANDARD);
				getSupportActionBar().setTitle(R.string.menu_title_section0);
				setmTitle(_mContext.getString(R.string.menu_title_section0));
				itemFragment = new MainChartsFragment();
				itemFragment.setArguments(bdl);
				break;
			case MENU_MONITOR_RESULT:
				getSupportActionBar().removeAllTabs();
				getSupportActionBar().setHomeButtonEnabled(false);
				getSupportActionBar().setNavigationMode(ActionBar.NAVIGATION_MODE_STANDARD);
				getSupportActionBar().setTitle(R.string.menu_title_section12);
				setmTitle(_mContext.getString(R.string.menu_title_section12));
				itemFragment = new ControlPanelFragment_ViewContent();
				itemFragment.setArguments(bdl);
				break;
			case MENU_MESSAGE:
				getSupportActionBar().removeAllTabs();
				getSupportActionBar().setHomeButtonEnabled(false);
				getSupportActionBar().setNavigationMode(ActionBar.NAVIGATION_MODE_TABS);
				getSupportActionBar().setTitle(R.string.menu_title_section3);
				setmTitle(_mContext.getString(R.string.menu_title_section3));
				itemFragment = new MessagePanelFragment();
				itemFragment.setArguments(bdl);
				// Message and mail pages use tab mode with two tabs. A tab argument above 0
				// selects that tab index after adding, e.g. 1 selects the second tab.
				addTab(_mContext.getString(R.string.tab_message_unread), 0);
				addTab(_mContext.getString(R.string.tab_message_read), 0);
				if (tab > 0)
					getSupportActionBar().selectTab(getSupportActionBar().getTabAt(tab));
				break;
			case MENU_SCHEDULE_TEMPLATE:
				getSupportActionBar().removeAllTabs();
				getSupportActionBar().setHomeButtonEnabled(false);
				getSupportActionBar().setNavigationMode(ActionBar.NAVIGATION_MODE_STANDARD);
				getSupportActionBar().setTitle(R.string.menu_title_section31);
				setmTitle(_mContext.getString(R.string.menu_title_section31));
				itemFragment = new ScheduleTemplatePanelFragment();
				itemFragment.setArguments(bdl);
				break;
			case MENU_MAIL:
				getSupportActionBar().removeAllTabs();
				getSupportActionBar().setHomeButtonEnabled(false);
				getSupportActionBar().setNavigationMode(ActionBar.NAVIGATION_MODE_TABS);
				getSupportActionBar().setTitle(R.string.menu_title_section2);
				setmTitle(_mContext.getString(R.string.menu_title_section2));
				itemFragment = new ContactPanelFragment();
				itemFragment.setArguments(bdl);
				addTab(_mContext.getString(R.string.tab_contact_people), 0);
				addTab(_mContext.getString(R.string.tab_contact_group), 0);
				if (tab > 0)
					getSupportActionBar().selectTab(getSupportActionBar().getTabAt(tab));
				break;
			case MENU_PUSH:
				getSupportActionBar().removeAllTabs();
				getSupportActionBar().setHomeButtonEnabled(false);
				getSupportActionBar().setNavigationMode(ActionBar.NAVIGATION_MODE_STANDARD);
				getSupportActionBar().setTitle(R.string.menu_title_section21);
				setmTitle(_mContext.getString(R.string.menu_title_section21));
				itemFragment = new PushGroupPanelFragment();
				itemFragment.setArguments(bdl);
				break;
			case MENU_SETTING:
				getSupportActionBar().removeAllTabs();
				getSupportActionBar().setHomeButtonEnabled(false);
				getSupportActionBar().setNavigationMode(ActionBar.NAVIGATION_MODE_STANDARD);
				getSupportActionBar().setTitle(R.string.menu_title_section4);
				setmTitle(_mContext.getString(R.string.menu_title_section4));
				itemFragment = new ConfigurePanelFragment();
				itemFragment.setArguments(bdl);
				break;
			case MENU_FAQ:
				getSupportActionBar().removeAllTabs();
				getSupportActionBar().setHomeButtonEnabled(false);
				getSupportActionBar().setNavigationMode(ActionBar.NAVIGATION_MODE_STANDARD);
				getSupportActionBar().setTitle(R.string.menu_title_section5);
				setmTitle(_mContext.getString(R.string.menu_title_section5));
				itemFragment = new FAQPanelFragment();
				itemFragment.setArguments(bdl);
				break;
			case MENU_SUBS:
				getSupportActionBar().removeAllTabs();
				getSupportActionBar().setHomeButtonEnabled(false);
				getSupportActionBar().setNavigationMode(ActionBar.NAVIGATION_MODE_STANDARD);
				getSupportActionBar().setTitle(_mContext.getString(R.string.menu_title_section51));
				setmTitle(_mContext.getString(R.string.menu_title_section51));
				itemFragment = new SubscriptionsPanelFragment();
				itemFragment.setArguments(bdl);
				break;
			case MENU_ABOUT:
				getSupportActionBar().removeAllTabs();
				getSupportActionBar().setHomeButtonEnabled(false);
				getSupportActionBar().setNavigationMode(ActionBar.NAVIGATION_MODE_STANDARD);
				getSupportActionBar().setTitle(_mContext.getString(R.string.menu_title_about) + _mContext.getString(R.string.app_name));
				setmTitle(_mContext.getString(R.string.menu_title_about) + _mContext.getString(R.string.app_name));
				itemFragment = new AboutPanelFragment();
				itemFragment.setArguments(bdl);
				break;
			// Logout and delete-account only show a confirmation dialog and build no fragment; the
			// answer arrives in showSimpleDialogResult.
			case MENU_LOGOUT: //Logout
				showSimpleDialog(R.string.btn_revoke, R.string.alert_confirm_logout);
				break;
			case MENU_DELETE_ACC: //Delete Account
				showSimpleDialog(R.string.btn_delete_account, R.string.alert_confirm_delete_account, true);
				break;
			case MENU_ANNOUNCEMENT:
				getSupportActionBar().removeAllTabs();
				getSupportActionBar().setHomeButtonEnabled(false);
				getSupportActionBar().setNavigationMode(ActionBar.NAVIGATION_MODE_STANDARD);
				getSupportActionBar().setTitle(R.string.menu_title_section13);
				setmTitle(_mContext.getString(R.string.menu_title_section13));
				itemFragment = new AnnouncementPanelFragment();
				itemFragment.setArguments(bdl);
				break;
			case MENU_ADMINISTRATOR: //Admin
				getSupportActionBar().removeAllTabs();
				getSupportActionBar().setHomeButtonEnabled(false);
				getSupportActionBar().setNavigationMode(ActionBar.NAVIGATION_MODE_STANDARD);
				getSupportActionBar().setTitle(R.string.menu_title_section78);
				setmTitle(_mContext.getString(R.string.menu_title_section78));
				itemFragment = new AdminConfigurePanelFragment();
				itemFragment.setArguments(bdl);
				break;
			// An unknown position shows the monitor content fragment without changing the title.
			default:
				getSupportActionBar().setNavigationMode(ActionBar.NAVIGATION_MODE_STANDARD);
				getSupportActionBar().removeAllTabs();
				getSupportActionBar().setHomeButtonEnabled(false);
				itemFragment = new ControlPanelFragment_ViewContent();
				itemFragment.setArguments(bdl);
				break;
		}
		// Committing only after the account has loaded, and only while state is not saved, keeps
		// commit from throwing and keeps pages from opening before the account is ready.
		if (itemFragment != null && blLoadFinish && !blOnSaveInstance)
			fragmentManager.beginTransaction()
					.replace(R.id.container, itemFragment)
					.commit();
	}

	@Override
	protected void showSimpleDialogResult(int resourceId) {
		switch (resourceId) {
			case R.string.btn_revoke: //Logout
				showProcess(_mContext.getString(R.string.action_logout_wait));
				AccountAccess("01", new _dialogCommonFunction.OnRevokeCallback() {
					@Override
					public void OnRevokeCallbackListener(Boolean isSuccess) {
						if (isSuccess) {
							finish();
							Intent intent = new Intent(_mContext, Account_LoginContent.class);
							intent.putExtra("blRevokeAccount", false);
							intent.putExtra("blNewAccount", false);
							intent.putExtra("blAuthFailed", false);
							intent.putExtra("blswitchAccAuthFailed", false);
							startActivity(intent);
						}
					}
				});
				break;
			case R.string.btn_delete_account: //delete account
				showProcess(_mContext.getString(R.string.title_footer_message_deletedata));
				AccountAccess("02", new _dialogCommonFunction.OnRevokeCallback() {
					@Override
					public void OnRevokeCallbackListener(Boolean isSuccess) {
						if (isSuccess) {
							Toast.makeText(_mContext, R.string.alert_data_deleted, Toast.LENGTH_SHORT).show();
							finish();
							Intent intent = new Intent(_mContext, Account_LoginContent.class);
							intent.putExtra("blRevokeAccount", false);
							intent.putExtra("blNewAccount", false);
							intent.putExtra("blAuthFailed", false);
							intent.putExtra("blswitchAccAuthFailed", false);
							startActivity(intent);
						}
					}
				});
				break;
			default:
				break;
		}

	}

	@Override
	protected void onTabSelect(int position) {
		if (itemFragment != null)
			itemFragment.showFilterResult(position);
	}

	/**
	 * iconRes 0 adds a text-only tab through the default addTab, which selects the first tab
	 * added. -1 adds a text-only tab without selecting it. Any other value is used as the tab's
	 * icon resource.
	 */
	public void addTab(String str, int iconRes) {
		ActionBar actionBar = getSupportActionBar();
		if (iconRes == 0)
			actionBar.addTab(actionBar.newTab().setText(str).setTabListener(mTabListener));
		else if (iconRes == -1) {
			actionBar.addTab(actionBar.newTab().setText(str).setTabListener(mTabListener), false);
		} else
			actionBar.addTab(actionBar.newTab().setText(str).setTabListener(mTabListener).setIcon(iconRes));
	}

	/**
	 * Only selection is acted on, and the zero-based tab index is shifted by one before
	 * onTabSelect, e.g. the second tab gives 2.
	 */
	private ActionBar.TabListener mTabListener = new ActionBar.TabListener() {
		@Override
		public void onTabSelected(ActionBar.Tab tab, FragmentTransaction fragmentTransaction) {
			onTabSelect(tab.getPosition() + 1);
		}

		@Override
		public void onTabReselected(ActionBar.Tab tab, FragmentTransaction fragmentTransaction) {
		}

		@Override
		public void onTabUnselected(ActionBar.Tab tab, FragmentTransaction fragmentTransaction) {
		}
	};

	@Override
	public void onSaveInstanceState(Bundle outState, PersistableBundle outPersistentState) {
		blOnSaveInstance = true;
		super.onSaveInstanceState(outState, outPersistentState);
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		blOnSaveInstance = true;
		super.onSaveInstanceState(outState);
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		newConfig.updateFrom(newConfig);

	}

	/**
	 * Refreshes the current account from the server and records it in the account store. It makes
	 * blocking calls and must run off the UI thread; onCovertData calls it from a worker. If the
	 * user lookup fails, the saved model is returned. Otherwise identity fields come from the
	 * saved model, the store is updated, the model is posted to users, internal builds recompute
	 * API versions, everything is saved, and a device binding is registered for accounts seen for
	 * the first time.
	 */
	public _loginModel setAccount() {
		_loginModel loginModel = null;
		try {
			boolean needRefresh = false;
			boolean registerStatus = false;
			if (cf.isInternal) {
				_loginModel OldloginModel = getLoginModel();
				_adModel adModel = getAdModel();
				// On internal builds a saved user ID that differs from the ad user name is only
				// logged; processing continues.
				if (!OldloginModel.getUserId().equals(adModel.getUserName())) {
					CommonFunction.putWarnLog("account error");
				}
			}
			_loginModel OldloginModel = getLoginModel();
			JSONObject response = onCallAPIProcess(ICommonFunction.httpType.Get, "users/?userid=" + OldloginModel.getUserId(), null);
			// No response or an Error field: the saved model is returned unchanged after the
			// account list is rebuilt.
			if (response == null || response.has("Error")) {
				loginModel = getLoginModel();
				refreshDrawerAccountList();
				return loginModel;
			}

			JSONArray jArray = response.getJSONArray("Result");
			if (jArray.length() > 0) {
				JSONObject user = jArray.getJSONObject(0);
				// Only the first user record is used.
				loginModel = gson.fromJson(user.toString(), _loginModel.class);

				String deviceToken = BaiduPushMessageReceiver.BaiduDeviceToken;
				try {
					// The device record decides EnablePush. Any failure here is logged, and the
					// model keeps the fields it already had.
					response = onCallAPIProcess(ICommonFunction.httpType.Get, "userDevices/?userid=" + loginModel.getUserId() + "&AccountSource=" + loginModel.getAccountSource(), null);
					jArray = response.getJSONArray("Result");
					if (jArray.length() > 0) {
						loginModel.setEnablePush(jArray.getJSONObject(0).getString("EnablePush"));
						final _loginModel finalLoginModel = loginModel;
						Start(new Thread(new Runnable() {
							@Override
							public void run() {
								// EnablePush "Y" asks for code "00", anything else "01". The
								// registration is posted once as returned. Then platform "4" and
								// "2" are swapped with the matching other token and posted again,
								// so both push platforms are registered; any other platform value
								// is posted twice unchanged.
								_registerModel registerModel = cf.getRegisterModel(finalLoginModel.getUserId(), finalLoginModel.getNodeIP(), finalLoginModel.getEnablePush().equals("Y") ? "00" : "01");
								String jsonString = gson.toJson(registerModel);

								try {
									GetHttpCode(cf.getApiUrl(), "UserAccounts/", new JSONObject(jsonString));
									if ("4".equals(registerModel.getAppPlatform())) {
										registerModel.setAppPlatform("2");
										registerModel.setDeviceToken(GCMRegistrar.getRegistrationId(_mContext));
									} else if ("2".equals(registerModel.getAppPlatform())) {
										registerModel.setAppPlatform("4");
										registerModel.setDeviceToken(BaiduPushMessageReceiver.BaiduDeviceToken);
									}
									jsonString = gson.toJson(registerModel);
									GetHttpCode(cf.getApiUrl(), "UserAccounts/", new JSONObject(jsonString));

								} catch (Exception e) {
									CommonFunction.putWarnLog(e);
								}

							}
						}));
					} else {
						loginModel.setEnablePush("N");
					}
				} catch (Exception ex) {
					CommonFunction.putWarnLog(ex);
				}
			} else {
				// With no user record a blank model is built. Push and sync default to "N", and
				// the device ID is the stored device token, or "tmp" when that is empty or the
				// lookup throws.
				loginModel = new _loginModel();

				loginModel.setEnablePush("N"); //set to default
				loginModel.setSyncCAMP("N"); //set to default
				String deviceToken = "";
				try {
					deviceToken = cf.getDeviceToken(getLoginModel().getUserId(), getLoginModel().getNodeIP());
					if (deviceToken == null || deviceToken.equals(""))
						loginModel.setDeviceId("tmp");
					else
						loginModel.setDeviceId(deviceToken);
				} catch (Exception e) {
					loginModel.setDeviceId("tmp");
				}
			}

			// Source, email, user ID and photo always come from the saved model. The server's user
			// name is kept unless it is null.
			loginModel.setAccountSource(OldloginModel.getAccountSource());
			loginModel.setEmail(OldloginModel.getEmail());
			loginModel.setUserId(OldloginModel.getUserId());
			loginModel.setPhotoUrl(OldloginModel.getPhotoUrl());
			if (loginModel.getUserName() == null)
				loginModel.setUserName(OldloginModel.getUserName());

			// For internal builds the node IP is taken from the link model's server.
			if (cf.isInternal)
				loginModel.setNodeIP(this.getLinkModel().getServer());

			if (OldloginModel != null) {
				// The warning count is carried over because the server record does not replace it
				// here.
				loginModel.setWarningCount(OldloginModel.getWarningCount());
			}

			String jsonString = gson.toJson(loginModel);
			getAccountMgmtModel();
			String user_id = loginModel.getUserId();
			String node_ip = loginModel.getNodeIP();

			// needRefresh is true only for a non-internal account not yet in the store, and that
			// first sighting triggers the device binding below. Internal builds write nothing to
			// the store here and never bind.
			if (isInternal) {
				needRefresh = false;
			} else {
				needRefresh = accountMgmtModel.getLoginModel(user_id, node_ip, _mContext) == null;

				accountMgmtModel.setLoginModel(user_id, node_ip, loginModel, _mContext);
				accountMgmtModel.setConfigureFileModel(user_id, node_ip, getConfigValue(), _mContext);
				if (loginModel.getAccountSource().toLowerCase(Locale.ENGLISH).equals("ad") || loginModel.getAccountSource().toLowerCase(Locale.ENGLISH).equals("local")) {
					accountMgmtModel.setAdModel(user_id, node_ip, getAdModel(), _mContext);
					accountMgmtModel.setLinkModel(user_id, node_ip, getLinkModel(), _mContext);
				}
			}

			_loginModel _loginModel = accountMgmtModel.getLoginModel(user_id, node_ip, _mContext);
			_loginModel.setUserName(loginModel.getUserName());
			// Only a successful POST of the refreshed model marks loading as finished.
			response = onCallAPIProcess(ICommonFunction.httpType.Post, "users", new JSONObject(jsonString));
			if (response != null && !response.has("Error")) {
				blLoadFinish = true;

				if (cf.isInternal) {
					_linkModel linkModel = getLinkModel();
					if (response.has("Version")) {
						try {
							String Nimbus_Version = response.getString("Version");
							final String Min_Required_VER = "1.14";
							String apiVersion = "1";
							String serverVersion = Nimbus_Version;
							// Compares the minimum "1.14" with the server's version. NEW_VERSION
							// uses "1.14" for the API path and keeps the server version;
							// OLD_VERSION and SAME_VERSION use the server's version for both.
							ICommonValues.ResultVersionStatus rvs = cf.CompareVervion(Min_Required_VER, Nimbus_Version);
							switch (rvs) {
								case NEW_VERSION:
									apiVersion = Min_Required_VER;
									break;
								case OLD_VERSION:
									apiVersion = Nimbus_Version;
									serverVersion = Nimbus_Version;
									break;
								case SAME_VERSION:
									apiVersion = Nimbus_Version;
									serverVersion = Nimbus_Version;
									break;
							}

							// Dots become underscores with a "v" prefix, so "1.14" becomes
							// "v1_14".
							apiVersion = "v" + apiVersion.replace(".", "_");
							serverVersion = "v" + serverVersion.replace(".", "_");

							NimbusApiUrl = "/" + linkModel.getLinkAddress().split("/")[3] + "/api/";
							String _LinkAddress = this.getLinkAddress(linkModel) + apiVersion + "/";
							linkModel.setVersion(apiVersion);
							linkModel.setServerVersion(serverVersion);
							linkModel.setLinkAddress(_LinkAddress);
							saveLinkModel(linkModel);
							cf.setApiUrl(_LinkAddress);


							// The same version, server version and address are written onto the
							// link model the store returns for this account, so the store matches
							// the saved link model.
							accountMgmtModel.getLinkModel(user_id, node_ip, _mContext).setVersion(apiVersion);
							accountMgmtModel.getLinkModel(user_id, node_ip, _mContext).setServerVersion(serverVersion);
							accountMgmtModel.getLinkModel(user_id, node_ip, _mContext).setLinkAddress(_LinkAddress);
						} catch (Exception e) {
							CommonFunction.putWarnLog(e);
						}

					}

					// An empty or missing server version defaults to "v1".
					if (linkModel.getServerVersion() == null || linkModel.getServerVersion().equals("")) {
						linkModel.setServerVersion("v1");
					}
				}
			}

			//save AccountMgmtModel
			cf.saveAccountMgmtModel(accountMgmtModel);
			// Saves the refreshed model and configuration, then rebuilds the account list and
			// fetches the current account's warning count.
			saveLoginModel(loginModel);
			saveConfigureFile(getConfigValue());
			refreshDrawerAccountList();
			refreshSelfWarningCount();

			//Bind device
			if (needRefresh) {
				// The binding always requests code "00" and applies the same platform swap as
				// above, but posts only once. A null registerModel is serialized as JSON null.
				_registerModel registerModel = null;
				try {
					if (cf != null && loginModel != null) {
						registerModel = cf.getRegisterModel(loginModel.getUserId(), loginModel.getNodeIP(), "00");
					}
					String registerModelStr = gson.toJson(registerModel);

					if (registerModel != null) {//4:Baidu, 2:GCM
						if ("4".equals(registerModel.getAppPlatform())) {
							registerModel.setAppPlatform("2");
							registerModel.setDeviceToken(GCMRegistrar.getRegistrationId(this.getApplication().getApplicationContext()));
						} else if ("2".equals(registerModel.getAppPlatform())) {
							registerModel.setAppPlatform("4");
							registerModel.setDeviceToken(BaiduPushMessageReceiver.BaiduDeviceToken);
						}
					}

					registerModelStr = gson.toJson(registerModel);
					registerStatus = GetHttpCode(cf.getApiUrl(), "UserAccounts/", new JSONObject(registerModelStr));

					// After a successful registration, alert notifications are set to Open. The
					// model takes the registration's device token ("tmp" if empty), sets push to
					// "Y", keeps its sequence ID, and is saved and posted to users/ plus that ID.
					if (registerStatus) {

						_loginModel = loginModel == null ? null : loginModel;
						int userSeqId = _loginModel == null ? 0 : loginModel.getUserSeqId();

						setConfigValue("alertNotification", "Open");

						if (loginModel != null) {
							loginModel.setDeviceId(registerModel == null ? "" : registerModel.getDeviceToken());
							loginModel.setEnablePush("Y");
							loginModel.setUserSeqId(userSeqId);
							if (loginModel.getDeviceId().equals("")) {
								loginModel.setDeviceId("tmp");
							}

							String _login = gson.toJson(loginModel);
							saveLoginModel(loginModel);
							onCallAPIProcess(ICommonFunction.httpType.Post, "users/" + userSeqId, new JSONObject(_login));
						}

					}

				} catch (JSONException ex) {
					CommonFunction.putWarnLog(ex);
				} catch (Exception ex) {
					CommonFunction.putWarnLog(ex);
				}

			}


		} catch (JSONException exi) {
			CommonFunction.putWarnLog(exi);
		}

		// A JSONException can leave the model null, so the saved model is returned and the list
		// rebuilt instead.
		if (loginModel == null) {
			loginModel = getLoginModel();
			refreshDrawerAccountList();
		}

		return loginModel;
	}

	/**
	 * For "ad" or "local" sources the header shows the node name and hides the second line; other
	 * sources show the email and the source label. A null model leaves the header unchanged.
	 */
	public void refreshDrawer(_loginModel loginModel) {

		if (loginModel != null) {
			setUserImg(loginModel.getPhotoUrl());
			if (loginModel.getAccountSource().toLowerCase(Locale.ENGLISH).equals("ad") || loginModel.getAccountSource().toLowerCase(Locale.ENGLISH).equals("local")) {
				setValue(getLinkModel().getNodeName());
				setValue2(null);
			} else {
				setValue(loginModel.getEmail());
				setValue2(SourceNames.get(loginModel.getAccountSource().toLowerCase(Locale.ENGLISH)));
			}
			txt_field.setText(clsCleanString.cleanString(loginModel.getUserName()));
		}
	}

	/**
	 * Builds one row per stored account except the current one. keys[i] is taken as the key for
	 * loginModels[i], so the store must return both arrays in the same order. Each row's ID is
	 * "userid\nnodeip" for the click handlers. A row failure is logged and skipped. If the current
	 * account is missing from the store, the list ends up empty.
	 */
	public void refreshDrawerAccountList() {
		try {
			listData = new ArrayList<>();
			_accountMgmtModel accountMgmtModel = getAccountMgmtModel();
			_loginModel[] loginModels = accountMgmtModel.getLoginModels(_mContext);
			Map.Entry<String, String>[] keys = accountMgmtModel.getLoginAccountKeyPairs(_mContext);
			_loginModel loginModel = getLoginModel();

			_loginModel _Org_loginModel = accountMgmtModel.getLoginModel(loginModel.getUserId(), loginModel.getNodeIP(), _mContext);
			if (_Org_loginModel != null) {
				for (int i = 0; i < loginModels.length; i++) {
					try {
						_loginModel _loginModel = loginModels[i];
						// Matching node IP and user ID marks the current account, which gets no
						// row.
						if (_loginModel.getNodeIP().equals(_Org_loginModel.getNodeIP()) && _loginModel.getUserId().equals(_Org_loginModel.getUserId())) {
						} else {
							Map.Entry<String, String> entry = keys[i];
							String userid = entry.getKey();
							String nodeip = entry.getValue();

							// In the internal package, a row is added only when a lookup by the
							// model's own ID and node finds a matching model. Otherwise all four
							// models stored under that entry's key are removed.
							if (_mContext.getPackageName().equals("com.dordeza.nimbuswatch.internal")) {
								_loginModel __loginModel = accountMgmtModel.getLoginModel(_loginModel.getUserId(), _loginModel.getNodeIP(), _mContext);
								if (__loginModel.getNodeIP().equals(_loginModel.getNodeIP()) && __loginModel.getUserId().equals(_loginModel.getUserId())) {
									_fieldValueModel model = new _fieldValueModel();
									model.setImageResourceId(R.drawable.context_owner);
									model.setID(userid + "\n" + nodeip);
									model.setField(_loginModel.getUserName());
									if (_loginModel.getAccountSource().toLowerCase(Locale.ENGLISH).equals("ad") || _loginModel.getAccountSource().toLowerCase(Locale.ENGLISH).equals("local")) {
										_linkModel __linkModel = accountMgmtModel.getLinkModel(userid, nodeip, _mContext);
										if (__linkModel != null)
											model.setValue(__linkModel.getNodeName());
									} else {
										model.setValue(_loginModel.getEmail());
										model.setValue2(SourceNames.get(_loginModel.getAccountSource().toLowerCase(Locale.ENGLISH)));
									}
									model.setMoreDetail(true);
									// A positive warning count shows a badge with the cleaned
									// count, e.g. 3 gives "3"; zero or less hides it.
									if (_loginModel.getWarningCount() > 0) {
										model.setShowTotalIcon(true);
										model.setTotal(clsCleanString.cleanString(_loginModel.getWarningCount() + ""));
									} else {
										model.setShowTotalIcon(false);
									}
									listData.add(model);
								} else {
									accountMgmtModel.removeLoginModel(userid, nodeip, _mContext);
									accountMgmtModel.removeAdModel(userid, nodeip, _mContext);
									accountMgmtModel.removeConfigureFileModel(userid, nodeip, _mContext);
									accountMgmtModel.removeLinkModel(userid, nodeip, _mContext);
								}
							} else {
								_fieldValueModel model = new _fieldValueModel();
								model.setImageResourceId(R.drawable.context_owner);
								model.setID(userid + "\n" + nodeip);
								model.setField(_loginModel.getUserName());

								if (_loginModel.getAccountSource().toLowerCase(Locale.ENGLISH).equals("ad") || _loginModel.getAccountSource().toLowerCase(Locale.ENGLISH).equals("local")) {
									_linkModel __linkModel = accountMgmtModel.getLinkModel(userid, nodeip, _mContext);
									if (__linkModel != null)
										model.setValue(__linkModel.getNodeName());
								} else {
									model.setValue(_loginModel.getEmail());
									model.setValue2(SourceNames.get(_loginModel.getAccountSource().toLowerCase(Locale.ENGLISH)));
								}

								model.setMoreDetail(true);
								if (_loginModel.getWarningCount() > 0) {
									model.setShowTotalIcon(true);
									model.setTotal(clsCleanString.cleanString(_loginModel.getWarningCount() + ""));
								} else {
									model.setShowTotalIcon(false);
								}
								listData.add(model);
							}
						}
					} catch (Exception ex) {
						CommonFunction.putWarnLog(ex);
					}
				}
			}
		} catch (Exception ex) {
			CommonFunction.putWarnLog(ex);
		}

		// Posted to the UI thread because this method is also called from worker threads. An empty
		// list also replaces the previous adapter.
		_mHandler.post(new Runnable() {
			public void run() {
				try {
					if (listData != null) {
						lv_listview.setAdapter(new _fieldValueAdapter(_mContext,
								R.layout.listview_row_account_menu, listData));
					}
				} catch (Exception e) {
					// If building a new adapter throws, the existing adapter is told to redraw
					// instead; a second failure is only printed.
					try {
						((_fieldValueAdapter) lv_listview.getAdapter()).notifyDataSetChanged();
					} catch (Exception e2) {
						e2.printStackTrace();
					}
				}
			}
		});

	}

	/**
	 * Redraws at once with the cached counts, then again after the current account's count has
	 * been fetched.
	 */
	public void refreshSelfWarningCount() {
		refreshWarningBadge();
		refreshDrawerAccountList();
		getSelfAccountWarningCount(new ICommonFunction.onGetAccountWarningCountListener() {
			@Override
			public void onGet() {
				refreshWarningBadge();
				refreshDrawerWarningCount();
				refreshDrawerAccountList();
			}
		});
	}

	/**
	 * Same redraw as refreshSelfWarningCount's callback, but counts are fetched for every stored
	 * account.
	 */
	public void refreshAllWarningCount() {
		getAllAccountWarningCount(new ICommonFunction.onGetAccountWarningCountListener() {
			@Override
			public void onGet() {
				refreshWarningBadge();
				refreshDrawerWarningCount();
				refreshDrawerAccountList();
			}
		});
	}

	/**
	 * The menu row at index 2 carries the current account's warning badge, e.g. a count of 5 shows
	 * "5", and zero or no login model hides it. An adapter with fewer than three items throws, and
	 * that is logged. Redrawing and re-checking the mMenuID row are posted to the UI thread.
	 */
	public void refreshDrawerWarningCount() {
		try {
			final _fieldValueAdapter fieldValueAdapter = (_fieldValueAdapter) lv_drawer1.getAdapter();
			if (fieldValueAdapter != null) {

				if (getLoginModel() != null) {
					int warningCount = getLoginModel().getWarningCount();
					if (warningCount > 0) {
						fieldValueAdapter.getItem(2).setShowTotalIcon(true);
						fieldValueAdapter.getItem(2).setTotal(clsCleanString.cleanString(warningCount + ""));
					} else {
						fieldValueAdapter.getItem(2).setShowTotalIcon(false);
					}
				} else {
					fieldValueAdapter.getItem(2).setShowTotalIcon(false);
				}

				_mHandler.post(new Runnable() {
					@Override
					public void run() {
						fieldValueAdapter.notifyDataSetChanged();
						lv_drawer1.setItemChecked(fieldValueAdapter.getIDPosition(mMenuID + ""), true);
					}
				});
			}
		} catch (Exception e) {
			CommonFunction.putWarnLog(e);
		}
	}

	/**
	 * Path placed after the host when link addresses are built. getLinkAddress() and setAccount
	 * replace it with the application segment read from the current URL.
	 */
	String NimbusApiUrl = "/NIMBUSWatch/api/";

	/**
	 * The port is left out when it is the default for the protocol: 80 for the http spinner
	 * string, 443 for the https one. Any other pair adds ":" and the port, e.g. port 8443 gives
	 * protocol + server + ":8443" + NimbusApiUrl.
	 */
	public String getLinkAddress(_linkModel linkModel) {
		String linkAddress = "";
		String portStr = linkModel.getPort() + "";
		if (linkModel.getProtocol().equals(_mContext.getString(R.string.field__spinner_websitemgmt_protocol_http)) && portStr.equals("80"))
			linkAddress = linkModel.getProtocol() + linkModel.getServer() + NimbusApiUrl;
		else if (linkModel.getProtocol().equals(_mContext.getString(R.string.field__spinner_websitemgmt_protocol_https)) && portStr.equals("443"))
			linkAddress = linkModel.getProtocol() + linkModel.getServer() + NimbusApiUrl;
		else
			linkAddress = linkModel.getProtocol() + linkModel.getServer() + ":" + portStr + NimbusApiUrl;
		return linkAddress;
	}

	@Override
	public String getLinkAddress() {
		String[] arrUrl = cf.getApiUrl().split("/");

		try {
			NimbusApiUrl = "/" + arrUrl[3] + "/api/";
		} catch (Exception ex) {
			CommonFunction.putWarnLog(ex);
		}

		return arrUrl[0] + "/" + arrUrl[1] + "/" + arrUrl[2] + NimbusApiUrl;
	}
}
