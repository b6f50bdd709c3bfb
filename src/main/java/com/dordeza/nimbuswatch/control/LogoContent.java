/*
 * Shows a splash screen that fades the logo in and then opens either the login screen or the
 * welcome page. Three float animators run in a chain: the logo stays transparent for 300 ms, fades
 * to full opacity over 1000 ms, then holds for 1500 ms. One update listener copies the animated
 * value into the logo's alpha, and one end listener starts the next animator, or decides where to
 * go after the last. onCreate builds the views and animators, and onResume starts the chain.
 */
package com.dordeza.nimbuswatch.control;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Intent;
import android.widget.ImageView;

import com.dordeza.nimbuswatch.R;
import com.dordeza.nimbuswatch.common._dialogCommonFunction;
import com.dordeza.nimbuswatch.model._adModel;
import com.dordeza.nimbuswatch.model._linkModel;
import com.dordeza.nimbuswatch.model._loginModel;

public class LogoContent extends _dialogCommonFunction
{
    ImageView logo;

    /**
     * Animates from 0 to 0, so the logo stays fully transparent for the 300 ms before the fade-in
     * begins.
     */
    ValueAnimator ready = ValueAnimator.ofFloat(0, 0f);
    ValueAnimator in = ValueAnimator.ofFloat(0, 1);
    /**
     * Animates from 1 to 1, holding the logo fully opaque for 1500 ms before the next screen
     * opens.
     */
    ValueAnimator keep = ValueAnimator.ofFloat(1, 1);

    @Override
    protected void onCreate()
    {
        setContentView(R.layout.logocontent);

        getSupportActionBar().hide();

        logo = (ImageView) findViewById(R.id.logo);

        initValueAnimator();

        getAccountMgmtModel().getFirstLoginEntry(_mContext);
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        // Only the first animator is started here; the end listener starts the other two, so every
        // resume runs the whole sequence from the start.
        ready.start();
    }

    public void initValueAnimator()
    {
        ready.setDuration(300);
        in.setDuration(1000);
        keep.setDuration(1500);

        ValueAnimator.AnimatorUpdateListener animatorUpdateListener = new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                // The cast to Float holds because all three animators are built with ofFloat.
                logo.setAlpha((Float) valueAnimator.getAnimatedValue());
            }
        };

        Animator.AnimatorListener animatorListener = new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }
            @Override
            public void onAnimationEnd(Animator animation) {
                // One listener instance is attached to all three animators, so it tells them apart
                // by reference and moves the chain on: ready, then in, then keep.
                if (animation == ready) {
                    in.start();
                }
                if (animation == in) {
                    keep.start();
                }

                if (animation == keep) {
                    Intent intent;
                    Boolean showLogin = false;

                    _loginModel loginModel = getLoginModel();
                    _adModel adModel = getAdModel();
                    _linkModel linkModel = getLinkModel();

                    String strSkipIntroduction = read("IntroductionSkip", 19807);

                    // Login is chosen when the stored IntroductionSkip value contains "true", or
                    // for the internal package name when the login, ad and link models are all
                    // non-null, or for any other package when just the login model is non-null.
                    // Example: not the internal package, no skip flag, login model present:
                    // Account_LoginContent opens.
                    if (!strSkipIntroduction.isEmpty() && strSkipIntroduction != "" && strSkipIntroduction != null && strSkipIntroduction.contains("true")) {
                        showLogin = true;
                    } else if (((loginModel != null) && (adModel != null) && (linkModel != null)) && _mContext.getPackageName().equals("com.dordeza.nimbuswatch.internal")) {
                        showLogin = true;
                    } else if ((loginModel != null) && !_mContext.getPackageName().equals("com.dordeza.nimbuswatch.internal")) {
                        showLogin = true;
                    }

                    if(showLogin)
                        intent = new Intent(_mContext, Account_LoginContent.class);
                    else intent = new Intent(_mContext, WelcomePage.class);

                    startActivity(intent);
                    // Finishing removes the splash from the back stack, so Back from the next
                    // screen does not show it again.
                    finish();
                }
            }
            @Override
            public void onAnimationCancel(Animator animation) {

            }
            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        };
        ready.addUpdateListener(animatorUpdateListener);
        ready.addListener(animatorListener);
        in.addUpdateListener(animatorUpdateListener);
        in.addListener(animatorListener);
        keep.addUpdateListener(animatorUpdateListener);
        keep.addListener(animatorListener);
    }
}
