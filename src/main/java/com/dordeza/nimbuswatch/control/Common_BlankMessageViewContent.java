/*
 * Shows a titled plain-text message, taken from the launching intent, as selectable text, hiding
 * the layout's web view and showing its text view instead. A separate static helper fetches a
 * URL's body as one string; onCreate does not call it.
 */
package com.dordeza.nimbuswatch.control;

import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.dordeza.nimbuswatch.R;
import com.dordeza.nimbuswatch.menu._selectContentMenu;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.URL;
import java.net.URLConnection;

public class Common_BlankMessageViewContent extends _selectContentMenu {
	String title;
	String contentMessage;

	@Override
	protected void onCreate() {
		setContentView(R.layout.content_blankmessage_viewpanel);

		title = getIntent().getStringExtra("Title");
		contentMessage = getIntent().getStringExtra("Message");

		setTitle(title);

		((TextView) findViewById(R.id.txt_title)).setText(_mContext.getString(R.string.field_title_last_check_message));
		((WebView) findViewById(R.id.wv_webview)).setVisibility(View.GONE);

		((TextView) findViewById(R.id.txt_content)).setVisibility(View.VISIBLE);
		((TextView) findViewById(R.id.txt_content)).setText(contentMessage);
		((TextView) findViewById(R.id.txt_content)).setTextIsSelectable(true);
	}

	public static String getHtml(String Url) throws IOException {

		URL url = new URL(Url);

		URLConnection conn = url.openConnection();

		// Connect and read are each capped at three seconds. A timeout during connect() is thrown
		// as an IOException because it happens before the try block.
		conn.setConnectTimeout(3000);
		conn.setReadTimeout(3000);
		conn.connect();

		BufferedReader reader = null;

		try {

			reader = new BufferedReader(new InputStreamReader(
					conn.getInputStream(), "GBK"));

			StringBuilder builder = new StringBuilder();

			String line = null;

			// readLine drops line terminators, so a body of "a\nb" comes back as "ab".
			while ((line = reader.readLine()) != null)
				builder.append(line);

			return builder.toString();

		} catch (Exception e) {
			return "";
		} finally {
			if (reader != null)
				reader.close();
		}
	}
}
