/*
 * Shows a fixed help page in a WebView. The help text explains the host address and the protocol
 * and port settings used at login. onCreate sets the layout, configures the WebView settings, and
 * then loads the HTML as inline data.
 */
package com.dordeza.nimbuswatch.control;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RadioGroup;

import androidx.viewpager.widget.ViewPager;

import com.dordeza.nimbuswatch.R;
import com.dordeza.nimbuswatch.common.clsCleanString;
import com.dordeza.nimbuswatch.menu._closeHelpPageMenu;

import java.util.ArrayList;

public class Login_Help_Page extends _closeHelpPageMenu {

    ViewPager mViewPager;
    RadioGroup mRadio;
    ArrayList<View> viewList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.content_login_help_page);
        WebView wv_helpWebview = (WebView)findViewById(R.id.wv_helpWebview);
        wv_helpWebview.destroyDrawingCache();

        // 开启JavaScript支持
        wv_helpWebview.getSettings().setJavaScriptEnabled(true);
        // DOM storage is turned on together with JavaScript for the loaded page.
        wv_helpWebview.getSettings().setDomStorageEnabled(true);
        // 设置是否支持缩放
        wv_helpWebview.getSettings().setBuiltInZoomControls(true);
        // 设置是否适应分辨率
        wv_helpWebview.getSettings().setLoadWithOverviewMode(true);
        // Overview mode combined with a wide viewport zooms the page out so that its width fits
        // the screen.
        wv_helpWebview.getSettings().setUseWideViewPort(true);
        wv_helpWebview.getSettings().setDisplayZoomControls(true);
        wv_helpWebview.setScrollbarFadingEnabled(true);
        // A plain WebViewClient makes link taps load inside this WebView and not in another app.
        wv_helpWebview.setWebViewClient(new WebViewClient());
        // SINGLE_COLUMN lays the text out in one column that fits the view width.
        wv_helpWebview.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        //取得輸入焦點
        wv_helpWebview.setFocusable(true);
        // The HTML is passed through clsCleanString.cleanString and then loaded as UTF-8
        // text/html, with an empty base URL and no history URL.
        wv_helpWebview.loadDataWithBaseURL("", clsCleanString.cleanString("<html><head><p><font color=\"#1A1A1A\" size=\"16px\"><b>主機</b></font></p><p><font color=\"#333333\" size=\"14px\">&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;為『NIMBUS Watch 監控模組』安裝的IP位置，這IP位置必須是您透過手機可以連到的位置。<br><br>&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;該資訊您可以詢問負責安裝NIMBUS Watch的管理者，或是您自行安裝『NIMBUS Watch 監控模組』，可至<a href=\"http://product-info.example/intro/\" target=\"_top\">NIMBUS Watch介紹頁面</a>，將有詳細說明。</font></p><br><br><br><p><font color=\"#1A1A1A\" size=\"16px\"><b>通訊協定及埠號</b></font></p><p><font color=\"#333333\" size=\"14px\">&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;預設為http及80 port，您可以依照您的需求進行變更，但必須先設定好『NIMBUS Watch 監控模組』上的通詢協定及埠號，才能在APP上設定。</font></p></html>"), "text/html", "UTF-8", null);
    }
}
