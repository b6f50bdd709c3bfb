/*
 * Shows an HTML report fetched from the ExportHostHtmls endpoint in a WebView and lets the user
 * share it as a file. onShowContent sets up the WebView, then on a worker thread calls
 * onCallAPIProcessLocal, splits the reply into htmlContent and htmlContentComplete, and posts the
 * page load back to the UI handler. onShareEvent reads those two fields, so it does nothing until
 * the fetch has filled htmlContent. AccountLogin swaps the stored account models to another user
 * and node and re-authenticates, separately from the report flow.
 */
package com.dordeza.nimbuswatch.control;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.Menu;
import android.view.MenuItem;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.annotation.NonNull;

import com.dordeza.nimbuswatch.R;
import com.dordeza.nimbuswatch.common.CommonFunction;
import com.dordeza.nimbuswatch.common.clsCleanString;
import com.dordeza.nimbuswatch.interfaces.ICommonFunction;
import com.dordeza.nimbuswatch.interfaces.IContentSelectEvent;
import com.dordeza.nimbuswatch.menu._shareContentMenu;
import com.dordeza.nimbuswatch.model._accountMgmtModel;
import com.dordeza.nimbuswatch.model._adModel;
import com.dordeza.nimbuswatch.model._configureFileModel;
import com.dordeza.nimbuswatch.model._linkModel;
import com.dordeza.nimbuswatch.model._loginModel;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.util.Locale;

import org.apache.http.HttpResponse;
import org.json.JSONException;
import org.json.JSONObject;

public class ExistingSetting_ViewContent extends _shareContentMenu implements IContentSelectEvent {

	private Boolean isNotify = false;
	MenuItem toserverItem;
	private Integer ServiceSeqId = -1;
	private int ServerSeqId = -1;
	private String NodeIP;
	private String UserId;
	/**
	 * Written by the worker thread in onShowContent and read on the UI thread; stays "" until the
	 * fetch returns text, which keeps sharing disabled.
	 */
	protected String htmlContent = ""; // html內容
	/**
	 * The version written to the shared file; it equals htmlContent when the reply has no
	 * separator.
	 */
	protected String htmlContentComplete = ""; // html內容

	@Override
	protected void onCreate() {
		setContentView(R.layout.content_help_viewpanel);
		onShowContent();
	}

	/**
	 * Sends one REST call and returns the status line's reason phrase as the result text, or "" on
	 * any failure. The reLogin flag decides whether failures also raise an error dialog;
	 * onShowContent passes false, so its failures are silent.
	 */
	public String onCallAPIProcessLocal(ICommonFunction.httpType Http,
										String webUrl, String relUrl, JSONObject json,
										boolean reLogin) throws JSONException {

		// Adds the current UserId to the request body, overwriting any UserId already there.
		if (json != null) {
			try {
				json.put("UserId", getLoginModel().getUserId());
			} catch (JSONException ex) {
				CommonFunction.putWarnLog(ex);
				if (reLogin) {
					showErrorDialog(_mContext.getString(R.string.alert_title_error),
							_mContext.getString(R.string.alert_getaccountrror),
							90);
				}
				return "";
			}
		}

		HttpResponse result = null;

		try {

			if (!cf.checkNetworkConnected()) {
				if (reLogin) {
					showErrorDialog(
							_mContext.getString(R.string.alert_title_error),
							_mContext.getString(R.string.state_code_wirless_active_error),
							907);
				}
				return "";
			}

			// The switch has no default branch, so an unlisted method leaves result null and takes
			// the error path below.
			switch (Http) {
				case Get:
					// A GET always carries UserId: "hosts" becomes "hosts?UserId=u1" and
					// "hosts?a=1" becomes "hosts?a=1&UserId=u1". Nothing is added if the query
					// already contains "userid" in any letter case.
					if (!relUrl.contains("?")) {
						relUrl += "?UserId=" + getLoginModel().getUserId();
					} else {
						if (!relUrl.toUpperCase().contains("USERID")) {
							relUrl += "&UserId=" + getLoginModel().getUserId();
						}
					}
					// A null webUrl selects the overloads that use the default base address.
					if (webUrl == null)
						result = getRESTResponseForGet(relUrl); // Get
					else
						result = getRESTResponseForGet(webUrl, relUrl); // Get
					break;
				case Put:
					if (webUrl == null)
						result = getRESTResponseForPut(relUrl, json, false); // Put
					else
						result = getRESTResponseForPut(webUrl, relUrl, json, false);// Put
					break;
				case Delete:
					if (webUrl == null)
						result = getRESTResponseForDelete(relUrl); // Delete
					else
						result = getRESTResponseForDelete(webUrl, relUrl); // Delete
					break;
				case Post:
					if (webUrl == null)
						result = getRESTResponseForPost(relUrl, json); // Post
					else
						result = getRESTResponseForPost(webUrl, relUrl, json); // Post
					break;
			}

			if (result != null) {

				int statusCode = result.getStatusLine().getStatusCode();

				String jsonString = "";
				try {
					jsonString = result.getStatusLine().getReasonPhrase();
				} catch (Exception ex) {
					CommonFunction.putWarnLog(ex);
				}

				// The default base address is filled in here only so that the log line shows the
				// full URL.
				if (webUrl == null)
					webUrl = cf.getApiUrl();
				// Only 200, 201 and 204 count as success; any other status is logged as a warning
				// and gives "".
				if (statusCode != HttpURLConnection.HTTP_OK
						&& statusCode != HttpURLConnection.HTTP_CREATED
						&& statusCode != HttpURLConnection.HTTP_NO_CONTENT) {

					String responseContent = Http.name() + " : " + webUrl
							+ relUrl + "\nResult:" + statusCode + "\n" + jsonString;
					CommonFunction.putWarnLog(getClass(), responseContent);


					return "";
				} else {
					String responseContent = Http.name() + " : " + webUrl
							+ relUrl + "\nResult:" + statusCode + "\n" + jsonString;

					CommonFunction.putDebugLog(getClass(), responseContent);

					// A successful call with an empty reason phrase also returns "", so callers
					// cannot tell it apart from a failure.
					if (jsonString != null && !jsonString.equals("")) {

						return jsonString;

					} else {
						return "";
					}
				}
			} else {
				// A null response means no request was made or nothing came back.
				if (reLogin) {
					showErrorDialog(
							_mContext.getString(R.string.alert_title_error),
							_mContext.getString(R.string.alert_dataerror),
							908);
				}
				return "";
			}

		} catch (Exception e) {
			CommonFunction.putWarnLog(e);

			if (reLogin) {
				showErrorDialog(_mContext.getString(R.string.alert_title_error),
						e.getMessage(), 903);
			}
			return "";
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// The parent inflates the menu. toserverItem is used without a null check, so that menu
		// must contain action_toserver, while action_delete is optional.
		boolean Result = super.onCreateOptionsMenu(menu);

		toserverItem = menu.findItem(R.id.action_toserver);
		toserverItem.setVisible(false);

		MenuItem menuItem = menu.findItem(R.id.action_delete);
		if (menuItem != null) {

			menuItem.setVisible(false);
		}

		return Result;
	}

	@Override
	public void onShowContent() {

		final WebView wv_view = (WebView) findViewById(R.id.wv_webview);
		// Drops any cached drawing before the view is set up again.
		wv_view.destroyDrawingCache();
		wv_view.getSettings().setJavaScriptEnabled(true);
		wv_view.getSettings().setDomStorageEnabled(true);

		wv_view.getSettings().setBuiltInZoomControls(true);
		wv_view.getSettings().setLoadWithOverviewMode(true);
		wv_view.getSettings().setUseWideViewPort(true);
		wv_view.getSettings().setDisplayZoomControls(true);
		wv_view.setScrollbarFadingEnabled(true);

		// A plain client keeps page loads inside the view until the custom client below replaces
		// it.
		wv_view.setWebViewClient(new WebViewClient());

		wv_view.getSettings().setLayoutAlgorithm(
				WebSettings.LayoutAlgorithm.SINGLE_COLUMN);

		wv_view.setFocusable(true);

		// The report is fetched on a worker thread and shown on the UI thread.
		Start(new Thread(new Runnable() { public void run() {
		// Both branches send the same request and handle the reply the same way.
		if (!cf.isInternal) {
			try {
				String urlLocation = "ExportHostHtmls/";
				JSONObject json = new JSONObject();
				json.put("UserId", getLoginModel().getUserId());
				json.put("htmlType", "01");
				String result = onCallAPIProcessLocal(ICommonFunction.httpType.Post
						, null, urlLocation, json, false);
				// Exactly two pieces put the first on screen and the second into the shared file;
				// any other count uses the whole reply for both. Because split drops trailing
				// empty strings, "A" plus the separator yields one piece, so both fields get the
				// full string.
				if(result.split("\u9c7b\u9c7b").length == 2){
					htmlContent = result.split("\u9c7b\u9c7b")[0];
					htmlContentComplete = result.split("\u9c7b\u9c7b")[1];
				}
				else{
					htmlContent = result;
					htmlContentComplete = result;
				}
				// WebView calls must run on the UI thread, so the page load is posted through
				// _mHandler.
				_mHandler.post(new Runnable() { public void run() {
				wv_view.getSettings().setDefaultTextEncodingName("utf-8");
				wv_view.getSettings().setBuiltInZoomControls(true);
				wv_view.loadDataWithBaseURL(null,
						clsCleanString.cleanString(htmlContent), "text/html", "charset=UTF-8", null);
				}});

			} catch (JSONException e) {
				e.printStackTrace();
			}
		} else {
			try {
				String urlLocation = "ExportHostHtmls/";
				JSONObject json = new JSONObject();
				json.put("UserId", getLoginModel().getUserId());
				json.put("htmlType", "01");
				String result = onCallAPIProcessLocal(ICommonFunction.httpType.Post
						, null, urlLocation, json, false);
				if(result.split("\u9c7b\u9c7b").length == 2){
					htmlContent = result.split("\u9c7b\u9c7b")[0];
					htmlContentComplete = result.split("\u9c7b\u9c7b")[1];
				}
				else{
					htmlContent = result;
					htmlContentComplete = result;
				}
				_mHandler.post(new Runnable() { public void run() {
				wv_view.getSettings().setDefaultTextEncodingName("utf-8");
				wv_view.getSettings().setBuiltInZoomControls(true);
				wv_view.loadDataWithBaseURL(null,
						clsCleanString.cleanString(htmlContent), "text/html", "charset=UTF-8", null);
				}});
			} catch (JSONException e) {
				e.printStackTrace();
			}

		}
		}}));

		try {
			PackageInfo pinfo = getPackageManager().getPackageInfo(
					this.getPackageName(), 0);
			String Version = pinfo.versionName;

		} catch (PackageManager.NameNotFoundException e) {
			CommonFunction.putWarnLog(e);
		}

		// Replaces the client set earlier, so these overrides are the ones in effect when the page
		// loads.
		wv_view.setWebViewClient(new WebViewClient() {
			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				super.onPageStarted(view, url, favicon);
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				// Removes the progress indicator once a page has finished loading.
				hideProcess();
			}

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				if (url != null
						&& (url.startsWith("http://") && !url
						.contains("FAQ_PrivateCloud"))) {
					view.getContext().startActivity(
							new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
					return true;
				} else {

					return false;
				}
			}

		});
	}

	@Override
	public boolean onSaveEvent() {
		// Nothing is saved on this screen; the save action just closes it.
		finish();
		return true;
	}

	@Override
	public void onDeleteEvent() {
		//nothing
	}

	@Override
	public void onShowDirection() {

		int orientation = getResources().getConfiguration().orientation;

		// Checks the orientation of the screen
		if (orientation == Configuration.ORIENTATION_LANDSCAPE) {

		} else if (orientation == Configuration.ORIENTATION_PORTRAIT) {

		}
	}

	@Override
	public void showSimpleDialogResult(int ID) {
		// Any dialog result closes the screen, so an error dialog ends the view.
		finish();
	}

	@Override
	protected void resumeActionAfterAlert() {
		finish();
	}

	/**
	 * First writes the current session's models back into the account store under the current user
	 * and node, but only when that pair already has stored login and configuration entries. It
	 * then loads the target pair's models and authenticates them. Returns true only after the
	 * target models have been saved as the current ones.
	 */
	public boolean AccountLogin(String UserId, String NodeId) {

		try {
			_accountMgmtModel accountMgmtModel = cf.getAccountMgmtModel();

			// Without a current login there is nothing to switch from, so the method returns
			// false.
			if (cf.getLoginModel() != null)
			// get recent login model
			{

				_loginModel loginNew = getLoginModel();

				_linkModel linkNew = getLinkModel();

				_adModel adNew = getAdModel();

				_configureFileModel cfNew = getConfigValue();

				String userId = loginNew.getUserId();
				String nodeIP = loginNew.getNodeIP();

				_loginModel loginOrg = accountMgmtModel.getLoginModel(userId, nodeIP,
						_mContext);

				_configureFileModel cfOrg = accountMgmtModel.getConfigureFileModel(userId,
						nodeIP, _mContext);

				if (loginOrg != null && cfOrg != null) {
					accountMgmtModel.setLoginModel(userId, nodeIP, loginNew, _mContext);
					accountMgmtModel.setConfigureFileModel(userId, nodeIP, cfNew, _mContext);
					// The AD and link models are stored back only in internal mode.
					if (cf.isInternal) {
						accountMgmtModel.setAdModel(userId, nodeIP, adNew, _mContext);
						accountMgmtModel.setLinkModel(userId, nodeIP, linkNew, _mContext);

					}
				}
			} else {
				return false;
			}

			_loginModel loginModel = accountMgmtModel.getLoginModel(UserId, NodeId, _mContext);

			_configureFileModel cfModel = accountMgmtModel.getConfigureFileModel(UserId,
					NodeId, _mContext);

			_adModel adModel = accountMgmtModel.getAdModel(UserId, NodeId, _mContext);

			_linkModel linkModel = accountMgmtModel.getLinkModel(UserId, NodeId, _mContext);

			// The target pair needs both a login and a configuration entry, or the switch is
			// refused.
			if (loginModel == null || cfModel == null) {
				return false;
			}

			boolean isAuth = false;

			if (loginModel.getAccountSource().toLowerCase(Locale.ENGLISH)
					.equals("ad")
					|| loginModel.getAccountSource()
					.toLowerCase(Locale.ENGLISH).equals("local")) {

				showProcess(_mContext
						.getString(R.string.title_footer_message_auth_wait));
				// If either model is missing, isAuth stays false and the method returns false.
				if (adModel != null && linkModel != null) {
					try {
						// The stored password may already be encrypted. A successful decrypt
						// replaces it with plain text, so the next step encrypts it exactly once.
						if (CommonFunction.DecryptAES(adModel.getPWD()) != null) {
							adModel.setPWD((CommonFunction.DecryptAES(adModel
									.getPWD())));
						}
						JSONObject jsonSend = new JSONObject();
						jsonSend.put("PWD",
								CommonFunction.EncryptAES(adModel.getPWD()));
						jsonSend.put("DomainName",
								CommonFunction.EncryptAES(adModel
										.getDomainName()));
						jsonSend.put("UserName",
								CommonFunction.EncryptAES(adModel
										.getUserName()));
						// The UserId is URL-encoded into the query. The result of GetHttpCode
						// alone decides success.
						isAuth = GetHttpCode(linkModel.getLinkAddress(), "ads/?userId="+Uri.encode(UserId),
								jsonSend);
					} catch (Exception ex) {
						CommonFunction.putWarnLog(ex);
					}
				}
			} else {
				// Account sources other than "ad" or "local" skip the server check: these two
				// files are deleted and the switch is accepted.
				deleteFile("node.txt");
				deleteFile("AdAccount0.txt");
				isAuth = true;
			}

			if (isAuth) {
				// Same source test as above. For these sources isAuth can only be true after the
				// server check ran, so adModel and linkModel are non-null here.
				if (loginModel.getAccountSource().toLowerCase(Locale.ENGLISH)
						.equals("ad")
						|| (loginModel.getAccountSource()
						.toLowerCase(Locale.ENGLISH) == ("ad"))
						|| loginModel.getAccountSource()
						.toLowerCase(Locale.ENGLISH).equals("local")
						|| (loginModel.getAccountSource()
						.toLowerCase(Locale.ENGLISH) == ("local"))) {

					saveAdModel(adModel);
					saveLinkModel(linkModel);
					// Later calls that pass a null webUrl go to the target account's link address.
					cf.setApiUrl(linkModel.getLinkAddress());
				}

				saveConfigureFile(cfModel);

				saveLoginModel(loginModel);

				return true;
			} else
				return false;
		} catch (Exception e) {
			// Any exception during the switch is logged and reported as a failed login.
			CommonFunction.putWarnLog(e);
			return false;
		}
	}

	@Override
	public void onToServerEvent() {

		// The analytics event is sent even when there is no server to open.
		sendGAEvent(
				_mContext.getString(R.string.category_button),
				_mContext.getString(R.string.action_connectserverclick),
				_mContext.getString(R.string.action_connectserverclick));

		// Opens the control panel only for a positive server id. SINGLE_TOP reuses that screen if
		// it is already on top.
		if (ServerSeqId > 0) {
			Intent intent = new Intent(_mContext, ControlPanelContent_View.class);
			intent.putExtra("ServerSeqId", ServerSeqId);
			intent.putExtra("blFromMessage", true);
			intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);

			startActivity(intent);
		}
	}

	@Override
	public void onCovertData(JSONObject data) throws JSONException {
		//nothing
	}

	@Override
	public void onCancelNotifyEvent() {
		//nothing		
	}

	@Override
	public void onShareEvent() {
		{

			sendGAEvent(_mContext.getString(R.string.category_button),
					_mContext.getString(R.string.action_shareclick),
					_mContext.getString(R.string.action_shareclick));
			// Only shares after the fetch has produced text; an empty reply leaves the share
			// action with no effect.
			if (!htmlContent.isEmpty()) {
				FileOutputStream fos = null;
				try {
					fos = new FileOutputStream(
							"/sdcard/report.html");

					try {

						OutputStreamWriter osw = new OutputStreamWriter(fos,
								"UTF-8");
						// A UTF-8 meta header is written ahead of the complete content so that
						// viewers decode the file correctly.
						osw.write("<head>\n" + "<meta http-equiv=\"Content-Type\" content=\"text/html; charset=utf-8\">\n</head>");
						osw.write(htmlContentComplete);
						osw.flush();
						osw.close();
						fos.close();
					} catch (IOException e) {

						e.printStackTrace();
					}
				} catch (FileNotFoundException ex) {
					ex.printStackTrace();
				} finally {
					// Closing a FileOutputStream a second time has no effect, so this is harmless
					// after the close above.
					safeCloseOutputStream(fos);
				}

				// The chooser opens even if writing the file failed, pointing at whatever file
				// exists at that path.
				Uri uri = Uri.fromFile(new File("/sdcard/","report.html"));
				Intent emailIntent = new Intent(android.content.Intent.ACTION_SEND);
				emailIntent.setType("vnd.android.cursor.dir/email");
				emailIntent.putExtra(android.content.Intent.EXTRA_STREAM, uri);
				startActivity(Intent.createChooser(emailIntent, _mContext.getString(R.string.action_shareto)));
			}
		}
	}

	/**
	 * Closes the stream and only logs an IOException; a null stream is skipped.
	 */
	private void safeCloseOutputStream(@NonNull FileOutputStream fileOutputStream) {
		if (fileOutputStream != null) {
			try {
				fileOutputStream.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

}
