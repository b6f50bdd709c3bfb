/*
 * Builds the about screen, filling rows of a shared row layout with the installed app version, the
 * last known store version and, only when cf.isInternal is set, the server and supported API
 * versions, then starts a background lookup of the store version. The lookup result goes into
 * static fields of _dialogCommonFunction, so a later onShowData can show the cached value before
 * its own lookup finishes. A runnable posted to _mHandler then updates the rows and shows either
 * the update button or a notice dialog. onCreateView must assign rootView before onShowData runs,
 * because every row is found through it.
 */
package com.dordeza.nimbuswatch.fragment;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dordeza.nimbuswatch.R;
import com.dordeza.nimbuswatch.common.CommonFunction;
import com.dordeza.nimbuswatch.common._dialogCommonFunction;
import com.dordeza.nimbuswatch.common.clsCleanString;
import com.dordeza.nimbuswatch.control.Provisions_ViewContent;
import com.dordeza.nimbuswatch.interfaces.ICommonValues;

/**
 * Filter, search, refresh and dialog callbacks are empty here; the behaviour lives in
 * onCreateView, onResume and onShowData.
 */
public class AboutPanelFragment extends _extendFragment {
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		super.onCreateView(inflater, container, savedInstanceState);
		
		// rootView must be set before onShowData below, which resolves every row from it.
		rootView = inflater.inflate(R.layout.content_about_viewpanel, container, false);

		rootView.findViewById(R.id.lnl_provisions).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(_mContext, Provisions_ViewContent.class);
						startActivity(intent);
					}
				});

		// Runs on each view creation, so every rebuild of the view starts a new store lookup.
		onShowData();

		return rootView;
	}
	
	@Override
	public void showFilterResult() {
	}

	@Override
	public void showFilterResult(int filter) {
	}

	@Override
	public void onSearchEvent() {
	}

	@Override
	public void showRefreshResult() {
	}
	
	@Override
	protected void showSimpleDialogResult(int DialogID) {
	}
	
	@Override
	protected void resumeActionAfterAlert() {
	}

	@Override
	protected void onCancelDialog(int DialogID) {
	}
	
	@Override
	public void onResume() {

		superOnResume();
		sendGAScreen(_mContext.getString(R.string.page_about));
	}
	
	public void onShowData() {

		// pinfo stays null if the lookup throws, and versionName is then "", which is what
		// CompareVervion later receives.
		PackageInfo pinfo = null;
		try {
			pinfo = _mContext.getPackageManager().getPackageInfo(_mContext.getPackageName(), 0);
		} catch (PackageManager.NameNotFoundException e) {
			CommonFunction.putWarnLog(e);
		}
		
		final String versionName = (pinfo != null) ? pinfo.versionName : "";
		// Every row reuses the same child ids (txt_title, txt_field, txt_value, img_touch,
		// btn_action), so each child lookup is scoped to its row view.
		View LnlLayout = rootView.findViewById(R.id.lnl_app_versioninfo);
		TextView txt_title = (TextView) LnlLayout.findViewById(R.id.txt_title);
		txt_title.setText(_mContext.getString(R.string.field_title_app_version_info));

		LnlLayout = rootView.findViewById(R.id.lnl_app_oldversion);
		TextView txt_field = (TextView) LnlLayout.findViewById(R.id.txt_field);
		txt_field.setText(_mContext.getString(R.string.about_app_nowversion) + versionName);
		View txt_value = LnlLayout.findViewById(R.id.txt_value);
		txt_value.setVisibility(View.GONE);
		View img_touch = LnlLayout.findViewById(R.id.img_touch);
		img_touch.setVisibility(View.GONE);

		LnlLayout = rootView.findViewById(R.id.lnl_provisions);
		txt_value = LnlLayout.findViewById(R.id.txt_value);
		txt_value.setVisibility(View.GONE);

		// Without a cached onlineVersion the row shows only the label; a value from an earlier
		// lookup is appended right away.
		String newVersionTxt = _mContext.getString(R.string.about_app_newversion);
		if (_dialogCommonFunction.onlineVersion != null) {
			newVersionTxt = newVersionTxt + _dialogCommonFunction.onlineVersion;
			if (_dialogCommonFunction.resultVersionStatus != null
					&& _dialogCommonFunction.resultVersionStatus == ICommonValues.ResultVersionStatus.NEW_VERSION) {
				LnlLayout = rootView.findViewById(R.id.lnl_app_oldversion);
				View btn_action = LnlLayout.findViewById(R.id.btn_action);
				btn_action.setVisibility(View.VISIBLE);
			}
		}

		LnlLayout = rootView.findViewById(R.id.lnl_app_newversion);
		txt_field = (TextView) LnlLayout.findViewById(R.id.txt_field);
		txt_field.setText(newVersionTxt);
		txt_value = LnlLayout.findViewById(R.id.txt_value);
		txt_value.setVisibility(View.GONE);
		img_touch = LnlLayout.findViewById(R.id.img_touch);
		img_touch.setVisibility(View.GONE);

		if (cf.isInternal) {
			// Every "v" is dropped and every "_" becomes ".", so "v1_20_3" is displayed as
			// "1.20.3".
			final String serverVersion = getLinkModel().getServerVersion()
					.replace("v", "").replace("_", ".");

			LnlLayout = rootView.findViewById(R.id.lnl_api_versioninfo);
			txt_title = (TextView) LnlLayout.findViewById(R.id.txt_title);
			txt_title.setText(_mContext.getString(R.string.field_title_api_version_info));

			LnlLayout = rootView.findViewById(R.id.lnl_api_oldversion);
			txt_field = (TextView) LnlLayout.findViewById(R.id.txt_field);
			txt_field.setText(_mContext.getString(R.string.about_api_nodeversion)
						+ clsCleanString.cleanString(serverVersion));
			txt_value = LnlLayout.findViewById(R.id.txt_value);
			txt_value.setVisibility(View.GONE);
			img_touch = LnlLayout.findViewById(R.id.img_touch);
			img_touch.setVisibility(View.GONE);

			LnlLayout = rootView.findViewById(R.id.lnl_api_newversion);
			txt_field = (TextView) LnlLayout.findViewById(R.id.txt_field);
			// The supported version is a fixed literal in the code and is not read from the
			// server.
			txt_field.setText(_mContext.getString(R.string.about_api_supportversion)
					+ "1.14");
			txt_value = LnlLayout.findViewById(R.id.txt_value);
			txt_value.setVisibility(View.GONE);
			img_touch = LnlLayout.findViewById(R.id.img_touch);
			img_touch.setVisibility(View.GONE);
		} else {
			// When cf.isInternal is false, the whole API block is hidden instead of filled.
			LnlLayout = rootView.findViewById(R.id.api_version);
			LnlLayout.setVisibility(View.GONE);
		}

		TextView txt = (TextView) rootView.findViewById(R.id.lnl_provisions)
				.findViewById(R.id.txt_field);
		txt.setText(R.string.menu_title_provisions);

		LnlLayout = rootView.findViewById(R.id.lnl_app_oldversion);
		View updateButton = LnlLayout.findViewById(R.id.btn_action);
		updateButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				try {
					// The market: URI opens the store app; if no activity handles it, the web
					// store page is opened instead.
					startActivity(
							new Intent(Intent.ACTION_VIEW, 
							Uri.parse("market://details?id=" +  _mContext.getPackageName())));
				} catch (ActivityNotFoundException anfe) {
					startActivity(
							new Intent(Intent.ACTION_VIEW, Uri.parse(
							"http://play.google.com/store/apps/details?id=" + _mContext.getPackageName())));
				}
			}
		});
		// The update button starts hidden unless a cached check already found a newer version.
		if (_dialogCommonFunction.onlineVersion == null
				|| _dialogCommonFunction.resultVersionStatus != ICommonValues.ResultVersionStatus.NEW_VERSION) {
			updateButton.setVisibility(View.GONE);
		}

		// The progress indicator is hidden by the worker thread after the fetch, whether or not
		// the fetch succeeded.
		showProcess(_mContext.getString(R.string.alert_checking_version));

		Thread loaddata = new Thread(new Runnable() {
			@Override
			public void run() {

				final String onlineVersion = GetVersionOnGooglePlay();

				// The value is cached before the UI update, so a later About screen shows it even
				// if this view is gone.
				_dialogCommonFunction.onlineVersion = onlineVersion;

				hideProcess();

				// View changes are posted through _mHandler instead of being made on the worker
				// thread.
				_mHandler.post(new Runnable() {
					@Override
					public void run() {
						// An empty lookup result counts as a failure and shows the same notice as
						// a comparison error.
						if (!onlineVersion.equals("")) {
							View LnlLayout = rootView.findViewById(R.id.lnl_app_newversion);
							TextView txt_field = (TextView) LnlLayout.findViewById(R.id.txt_field);
							txt_field.setText(_mContext.getString(R.string.about_app_newversion) + onlineVersion);

							// NEW_VERSION shows the update button and caches the status; ERROR
							// shows a notice; any other status leaves the rows unchanged.
							ICommonValues.ResultVersionStatus status = CompareVervion(versionName, onlineVersion);
							if (status == ICommonValues.ResultVersionStatus.NEW_VERSION) {
								LnlLayout = rootView.findViewById(R.id.lnl_app_oldversion);
								View btn_action = LnlLayout.findViewById(R.id.btn_action);
								btn_action.setVisibility(View.VISIBLE);

								// Only NEW_VERSION is ever written, so a later non-new result does
								// not clear an earlier cached status.
								_dialogCommonFunction.resultVersionStatus = ICommonValues.ResultVersionStatus.NEW_VERSION;

							} else if (status == ICommonValues.ResultVersionStatus.ERROR) {
								showNoticeDialog(
										_mContext.getString(R.string.app_name),
										_mContext.getString(R.string.alert_checking_version_field));
							}
						} else {
							showNoticeDialog(
									_mContext.getString(R.string.app_name),
									_mContext.getString(R.string.alert_checking_version_field));
						}
					}
				});
			}
		});
		Start(loaddata);
	}
}
