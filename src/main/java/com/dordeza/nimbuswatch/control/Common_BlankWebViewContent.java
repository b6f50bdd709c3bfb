/*
 * Displays either a remote page or an inline HTML string, both supplied through the launching
 * intent, in a web view with scripting, DOM storage and zoom enabled. onCreate reads the extras
 * into fields before calling onBindViews, which uses them to choose the source.
 */
package com.dordeza.nimbuswatch.control;

import android.graphics.Bitmap;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.dordeza.nimbuswatch.R;
import com.dordeza.nimbuswatch.common.clsCleanString;
import com.dordeza.nimbuswatch.menu._selectContentMenu;

public class Common_BlankWebViewContent extends _selectContentMenu {

	String url;
	String title;
	String html;

	@Override
	protected void onCreate() {
		super.onCreate();
		setContentView(R.layout.content_blank_webviewpanel);

		url = getIntent().getStringExtra("WebUrl");
		title = getIntent().getStringExtra("Title");
		html = getIntent().getStringExtra("Html");

		setTitle(title);

		onBindViews();
	}

	@Override
	protected void onBindViews() {
		WebView WebViewPage = (WebView) findViewById(R.id.wv_webview);
		WebViewPage.destroyDrawingCache();
		WebViewPage.getSettings().setJavaScriptEnabled(true);
		WebViewPage.getSettings().setDomStorageEnabled(true);
		WebViewPage.getSettings().setBuiltInZoomControls(true);
		WebViewPage.getSettings().setLoadWithOverviewMode(true);
		WebViewPage.getSettings().setUseWideViewPort(true);
		WebViewPage.getSettings().setDisplayZoomControls(true);
		WebViewPage.setScrollbarFadingEnabled(true);
		WebViewPage.setWebViewClient(new WebViewClient());
		WebViewPage.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
		WebViewPage.setFocusable(true);

		// A non-empty URL takes priority, and the Html extra is used only when WebUrl is missing
		// or empty. Only the URL path shows the progress indicator.
		if (url != null && !url.equals("")) {
			showProcess(_mContext.getString(R.string.title_footer_message_loaddata));
			WebViewPage.loadUrl(url);

		} else {
			String html = this.html;
			// Plain-text newlines become paragraph breaks unless the text already contains "<p
			// />". For example, "a\nb" becomes "a<p />b".
			if (!html.contains("<p />")) {
				html = html.replace("\n", "<p />");
			}

			String HtmlBody = clsCleanString.cleanString(html);

			WebViewPage.loadDataWithBaseURL(null, HtmlBody, "text/html", "utf-8", null);
		}

		// This client replaces the plain one set above, after the load has already been requested.
		WebViewPage.setWebViewClient(new WebViewClient() {
			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				super.onPageStarted(view, url, favicon);
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);

				// Progress is hidden only for pages whose URL contains this marker, so other loads
				// leave it showing.
				if (url.contains("PurchaseDescription_")) {
					hideProcess();
				}
			}
		});
	}

}
