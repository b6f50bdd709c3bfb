/*
 * Loads the public or private FAQ page, chosen by cf.isInternal and the app's language string,
 * into a WebView, and shares that page's address. onResume shows a progress indicator and calls
 * onShowData, which sets WebUrl and starts the load. The client's onPageFinished hides the
 * progress indicator, and onShareEvent sends WebUrl.
 */
package com.dordeza.nimbuswatch.fragment;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.dordeza.nimbuswatch.R;
import com.dordeza.nimbuswatch.common.CommonFunction;
import com.dordeza.nimbuswatch.common.clsCleanString;

public class FAQPanelFragment extends _extendFragment {

	protected String WebUrl = "";

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		super.onCreateView(inflater, container, savedInstanceState);
		rootView = inflater.inflate(R.layout.content_help_viewpanel, container, false);

		return rootView;
	}

	@Override
	public void onResume() {
		super.onResume();
		sendGAScreen(_mContext.getString(R.string.page_faq));

		// The page reloads on every resume; the indicator stays visible until a FAQ page finishes.
		showProcess(_mContext.getString(R.string.title_footer_message_loaddata));
		onShowData();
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
	public void onShareEvent() {
		sendGAEvent(_mContext.getString(R.string.category_button),
				_mContext.getString(R.string.action_shareclick), _mContext.getString(R.string.action_shareclick));
		
		// WebUrl is empty until onShowData has run, so sharing before the first resume sends
		// nothing.
		if (!WebUrl.equals("")) {
			Intent sharingIntent = new Intent(Intent.ACTION_SEND);
			sharingIntent.setType("text/plain");
			sharingIntent.putExtra(android.content.Intent.EXTRA_TEXT, WebUrl);
			startActivity(Intent.createChooser(sharingIntent, _mContext.getString(R.string.action_shareto)));
		}
	}
	public void onShowData(){
		WebView webView = (WebView) rootView.findViewById(R.id.wv_webview);
		
		webView.destroyDrawingCache();
		
		webView.getSettings().setJavaScriptEnabled(true);
		webView.getSettings().setDomStorageEnabled(true);
		webView.getSettings().setBuiltInZoomControls(true);
		webView.getSettings().setLoadWithOverviewMode(true);
		webView.getSettings().setUseWideViewPort(true);
		webView.getSettings().setDisplayZoomControls(true);
		webView.setScrollbarFadingEnabled(true);
		webView.setWebViewClient(new WebViewClient());
		webView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
		webView.setFocusable(true);

		String appVersionName = "";
		if (!cf.isInternal) {
			// WebUrl keeps the uncleaned address for sharing, while the WebView loads the cleaned
			// form; the language string is appended as the language query value.
			WebUrl = "https://faq.example/FAQ/FAQ_PublicCloud.html?language=" + _mContext.getString(R.string.language);
			webView.loadUrl(clsCleanString.cleanString("https://faq.example/FAQ/FAQ_PublicCloud.html?language="
					+ _mContext.getString(R.string.language)));

		} else {
			WebUrl = "https://faq.example/FAQ/FAQ_PrivateCloud.html?language=" + _mContext.getString(R.string.language);
			webView.loadUrl(clsCleanString.cleanString("https://faq.example/FAQ/FAQ_PrivateCloud.html?language="
					+ _mContext.getString(R.string.language)));

		}
		try {
			appVersionName = getActivity().getPackageManager().getPackageInfo(getActivity().getPackageName(), 0)
					.versionName;
		} catch (PackageManager.NameNotFoundException e) {
			CommonFunction.putWarnLog(e);
		}

		// Replaces the plain client set above, so link handling and hiding the progress indicator
		// apply from this point.
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				super.onPageStarted(view, url, favicon);
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);

				// Progress is hidden only when a FAQ page ("...Cloud.html") finished. Other loads
				// leave it showing.
				if (url.contains("Cloud.")) {
					hideProcess();
				}
			}

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				if (url != null && url.startsWith("http://") && !url.contains("FAQ_PrivateCloud")
						&& !url.contains("FAQ_PublicCloud")) {
					view.getContext().startActivity(
							new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
					return true;
				} else {
					return false;
				}
			}
		});

	}

}
