/*
 * Final login page with a single button that starts MainActivity in a fresh task on a worker
 * thread, which removes the login pages from the back stack. While menuClickEnable is true, the
 * back key is swallowed.
 */
package com.dordeza.nimbuswatch.control;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.RadioGroup;

import androidx.viewpager.widget.ViewPager;

import com.dordeza.nimbuswatch.MainActivity;
import com.dordeza.nimbuswatch.R;
import com.dordeza.nimbuswatch.menu._createEventMenu;

import java.util.ArrayList;

/**
 * Login 第三頁
 */
public class Login_Third_Page extends _createEventMenu {
    ViewPager mViewPager;
    ArrayList<View> viewList;
    RadioGroup mRadio;
    Button btn_goto_NimbusWatch;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.content_login_third_page);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_btn_cancel);
        getSupportActionBar().hide();
        // The button listener is bound here and again by onResume, so on first display it is set
        // twice, the second replacing the first.
        onShowContent();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
    }

    @Override
    protected void onResume() {
        super.onResume();
        hideProcess();
        onShowContent();
    }
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // 檢查螢幕方向
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {

        }
        else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {

        }
    }

    public void onShowDirection(){
        if(getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {

        }
        else if(getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {

        }
    }

    //點選進NimbusWatch MainActivity
    @Override
    public void onShowContent() {
        // Rebinding on each call replaces the previous listener, so repeated resumes do not stack
        // handlers.
        btn_goto_NimbusWatch = (Button) findViewById(R.id.myNextOrSkipButton);
        btn_goto_NimbusWatch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Start(new Thread(new Runnable() {
                    public void run() {
                        Intent intent = new Intent(_mContext, MainActivity.class);
                        // NEW_TASK together with CLEAR_TASK clears the existing task, so back from
                        // MainActivity cannot return to the login pages.
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        Bundle bundle = new Bundle();
                        // An empty bundle is attached, so MainActivity receives no extras from
                        // this page.
                        intent.putExtras(bundle);
                        startActivity(intent);
                    }
                }));
            }
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // menuClickEnable comes from the base class; while it is true, back presses are consumed
        // here.
        if (menuClickEnable) {
            switch (keyCode) {
                case KeyEvent.KEYCODE_BACK:
                    return true;
            }
        }
        // Otherwise false is returned and the superclass handler is not called.
        return false;
    }
}
