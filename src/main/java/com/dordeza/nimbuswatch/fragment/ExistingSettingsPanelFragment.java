/*
 * Shows HTML fetched from the server's ExportHostHtmls/ endpoint in a WebView and lets the user
 * share that HTML. onResume shows a progress indicator and calls onShowData, which sets up the
 * WebView, posts a JSON body carrying the user id through onCallAPIProcessLocal, and loads the
 * returned text. The WebViewClient's onPageFinished hides the progress indicator. Because
 * onCallAPIProcessLocal returns "" on every failure path, htmlContent is empty after any error,
 * and sharing then does nothing. Static helpers render a WebView or a PictureDrawable into a
 * Bitmap.
 */
package com.dordeza.nimbuswatch.fragment;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.PictureDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;

import com.dordeza.nimbuswatch.R;
import com.dordeza.nimbuswatch.common.CommonFunction;
import com.dordeza.nimbuswatch.common.clsCleanString;
import com.dordeza.nimbuswatch.interfaces.ICommonFunction;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.json.JSONException;
import org.json.JSONObject;

public class ExistingSettingsPanelFragment extends _extendFragment {

	protected Bitmap bmp;
	ImageView img;
	protected String WebUrl = "";
	/**
	 * Holds the last body returned for ExportHostHtmls/; it starts empty, so onShareEvent sends
	 * nothing until a fetch returns text.
	 */
	protected String htmlContent = "";

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		super.onCreateView(inflater, container, savedInstanceState);
		// Uses the same layout as the FAQ panel, which must contain wv_webview.
		rootView = inflater.inflate(R.layout.content_help_viewpanel, container, false);

		return rootView;
	}

	@Override
	public void onResume() {
		super.onResume();
		sendGAScreen(_mContext.getString(R.string.page_faq));

		// The fetch repeats on every resume; the progress indicator shown here is hidden only by
		// onPageFinished of the client set in onShowData.
		showProcess(_mContext.getString(R.string.title_footer_message_loaddata));
		onShowData();
	}

    /**
     * Returns the response body (CommonFunction's requests carry it as the reason phrase) for
     * 200, 201 or 204. Every failure returns "", so callers cannot tell an error from an empty success.
     */
    public String onCallAPIProcessLocal(ICommonFunction.httpType type, String apiUrl,
                                        String RelativePath, JSONObject obj, boolean isShowErrorDialog)
            throws JSONException {
        HttpResponse httpRes = null;
        try {
            // For Put and Post the user id is written into the body; obj may be null for Get and
            // Delete.
            if (obj != null) {
                obj.put("UserId", getLoginModel().getUserId());
            }
        } catch (JSONException e) {
            CommonFunction.putWarnLog(e);
            if (isShowErrorDialog) {
                showErrorDialog(_mContext.getString(R.string.alert_title_error),
                        _mContext.getString(R.string.alert_getaccountrror), 90);
            }
            return "";
        }

        try {
            // With no network the method returns "" before any request is sent, and shows dialog
            // 907 only when isShowErrorDialog is set.
            if (!cf.checkNetworkConnected()) {
                if (isShowErrorDialog) {
                    showErrorDialog(_mContext.getString(R.string.alert_title_error),
                            _mContext.getString(R.string.state_code_wirless_active_error),
                            907);
                }
                return "";
            }
            switch (type) {
                case Get:
                    // Example with user id 42: "Items" becomes "Items?UserId=42", "Items?x=1"
                    // becomes "Items?x=1&UserId=42", and "Items?userid=5" is left as is because
                    // the check ignores case.
                    if (!RelativePath.contains("?")) {
                        RelativePath = RelativePath + "?UserId=" + getLoginModel().getUserId();
                    } else if (!RelativePath.toUpperCase().contains(
                            "USERID")) {
                        RelativePath = RelativePath + "&UserId="
                                + getLoginModel().getUserId();
                    }

                    // A null apiUrl uses the overload without a base URL; otherwise the given base
                    // is passed through.
                    if (apiUrl == null) {
                        httpRes = getRESTResponseForGet(RelativePath);
                    } else {
                        httpRes = getRESTResponseForGet(apiUrl, RelativePath);
                    }
                    break;
                case Put:
                    if (apiUrl == null) {
                        httpRes = getRESTResponseForPut(RelativePath, obj, false);
                    } else {
                        httpRes = getRESTResponseForPut(apiUrl, RelativePath, obj, false);
                    }
                    break;
                case Delete:
                    if (apiUrl == null) {
                        httpRes = getRESTResponseForDelete(RelativePath);
                    } else {
                        httpRes = getRESTResponseForDelete(apiUrl, RelativePath);
                    }
                    break;
                case Post:
                    if (apiUrl == null) {
                        httpRes = getRESTResponseForPost(RelativePath, obj);
                    } else {
                        httpRes = getRESTResponseForPost(apiUrl, RelativePath, obj);
                    }
                    break;
            }

            // A null response from the chosen helper gives "" and, if requested, dialog 908.
            if (httpRes != null) {
                int httpResult = httpRes.getStatusLine().getStatusCode();
                String result = "";
                try {
                    result = httpRes.getStatusLine().getReasonPhrase();
                } catch (Exception e) {
                    CommonFunction.putWarnLog(e);
                }

                // apiUrl is filled in here only so that the log lines below show the full address.
                if (apiUrl == null) {
                    apiUrl = cf.getApiUrl();
                }

                // Example: 204 with an empty reason returns "", while 404 is logged as a warning
                // and returns "" without any dialog, even when isShowErrorDialog is set.
                if (httpResult == HttpStatus.SC_OK || httpResult == HttpStatus.SC_CREATED
                        || httpResult == HttpStatus.SC_NO_CONTENT) {

                    CommonFunction.putDebugLog(getClass(), type.name() + " : " + apiUrl + RelativePath +
                            "\nResult:" + httpResult + "\n" + result);
                    if (result == null || result.equals("")) {
                        return "";
                    } else {
                        return result;
                    }
                } else {
                    CommonFunction.putWarnLog(getClass(), type.name() + " : " + apiUrl + RelativePath +
                            "\nResult:" + httpResult + "\n" + result);
                    return "";
                }
            } else {
                if (isShowErrorDialog) {
                    showErrorDialog(_mContext.getString(R.string.alert_title_error),
                            _mContext.getString(R.string.alert_dataerror), 908);
                }
                return "";
            }
        } catch (Exception e) {
            // Any exception during the request returns "" and, if requested, shows dialog 903 with
            // the exception message.
            CommonFunction.putWarnLog(e);

            if (isShowErrorDialog) {
                showErrorDialog(_mContext.getString(R.string.alert_title_error),
                        e.getMessage(), 903);
            }
            return "";
        }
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
		// The share click is logged even when there is no content to share.
		sendGAEvent(_mContext.getString(R.string.category_button),
				_mContext.getString(R.string.action_shareclick), _mContext.getString(R.string.action_shareclick));

		if (!htmlContent.isEmpty()){
			Intent sharingIntent = new Intent(Intent.ACTION_SEND);
			// The raw HTML is sent as EXTRA_TEXT with type text/html.
			sharingIntent.setType("text/html");

			sharingIntent.putExtra(android.content.Intent.EXTRA_TEXT, htmlContent);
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
		// A plain client is set for now and replaced after loading starts by the one that hides
		// the progress indicator.
		webView.setWebViewClient(new WebViewClient());
		webView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
		webView.setFocusable(true);

		String appVersionName = "";
		if (!cf.isInternal) {

			try {
				JSONObject json = new JSONObject();
				json.put("UserId", getLoginModel().getUserId());
				// The result is stored before loading, so onShareEvent shares exactly the text
				// that was fetched; on error an empty document is loaded.
				htmlContent = onCallAPIProcessLocal(ICommonFunction.httpType.Post,null,"ExportHostHtmls/", json,false);
				webView.getSettings().setDefaultTextEncodingName("utf-8");
				webView.getSettings().setBuiltInZoomControls(true);
				webView.loadDataWithBaseURL(null,clsCleanString.cleanString(htmlContent),"text/html","charset=UTF-8",null);

			} catch (JSONException e) {
				e.printStackTrace();
			}
		} else {

			try {
				JSONObject json = new JSONObject();
				json.put("UserId", getLoginModel().getUserId());
				htmlContent = onCallAPIProcessLocal(ICommonFunction.httpType.Post,null,"ExportHostHtmls/", json,false);
				webView.getSettings().setDefaultTextEncodingName("utf-8");
				webView.getSettings().setBuiltInZoomControls(true);
				webView.loadDataWithBaseURL(null,clsCleanString.cleanString(htmlContent),"text/html","charset=UTF-8",null);

			} catch (JSONException e) {
				e.printStackTrace();
			}

		}
		try {
			appVersionName = getActivity().getPackageManager().getPackageInfo(getActivity().getPackageName(), 0)
					.versionName;
		} catch (PackageManager.NameNotFoundException e) {
			CommonFunction.putWarnLog(e);
		}

		// Unlike the FAQ panel, this client hides the progress indicator after any page finishes.
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				super.onPageStarted(view, url, favicon);
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);

				hideProcess();
			}

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				if (url != null && url.startsWith("http://") && !url.contains("FAQ_PrivateCloud")) {
					view.getContext().startActivity(
							new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
					return true;
				} else {
					return false;
				}
			}
		});
	}
	/**
	 * 以可视区域截屏
	 */
	public static Bitmap screenshot(WebView webView) {
		// Measuring with UNSPECIFIED lets the WebView report its own full size, and the layout
		// call then applies that size before drawing.
		webView.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
				View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
		webView.layout(0, 0, webView.getMeasuredWidth(), webView.getMeasuredHeight());
		webView.setDrawingCacheEnabled(true);
		webView.buildDrawingCache();

		// The bitmap matches the measured size, and webView.draw below paints the view into it
		// through the canvas.
		Bitmap bitmap = Bitmap.createBitmap(webView.getMeasuredWidth(),
				webView.getMeasuredHeight(), Bitmap.Config.ARGB_8888);

		Canvas canvas = new Canvas(bitmap);
		Paint paint = new Paint();
		int iHeight = bitmap.getHeight();
		canvas.drawBitmap(bitmap, 0, iHeight, paint);

		webView.draw(canvas);
		return bitmap;
	}
	/**
	 * 长截屏（截取webView布局）
	 */
	public static Bitmap screenshot(WebView webView, float scale) {
		Bitmap bitmap = null;

		try {
			// Content height is scaled by the current zoom and rounded, e.g. scale 1.5 × height
			// 1000 gives 1500.5, truncated to 1500; any exception returns null.
			int totalHeight = (int) ((webView.getScale() * webView.getContentHeight()) + .5);
			bitmap = Bitmap.createBitmap(webView.getWidth(), totalHeight, Bitmap.Config.ARGB_8888);
			Canvas canvas = new Canvas(bitmap);
			webView.draw(canvas);
			return bitmap;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}

	}

	/**
	 * Creates a bitmap at the drawable's intrinsic size and replays its recorded Picture onto it.
	 */
	private static Bitmap pictureDrawable2Bitmap(PictureDrawable pictureDrawable) {
		Bitmap bitmap = Bitmap.createBitmap(
				pictureDrawable.getIntrinsicWidth(),
				pictureDrawable.getIntrinsicHeight(),
				Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		canvas.drawPicture(pictureDrawable.getPicture());

		return bitmap;
	}



}
