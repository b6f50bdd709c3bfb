package com.dordeza.nimbuswatch.control;

import android.content.Intent;

import com.dordeza.nimbuswatch.MainActivity;
import com.dordeza.nimbuswatch.common._dialogCommonFunction;

/**
 * The sign-in entry that the splash, the intro, logout, delete, a crash, a notification tap and a
 * failed account switch all come back to. Started with no extras and a stored sign-in, it goes on
 * to the main screen; otherwise it opens the server sign-in (Login_First_Page) in the mode the
 * caller's flags ask for. It shows nothing itself.
 */
public class Account_LoginContent extends _dialogCommonFunction {

    @Override
    protected void onCreate() {
        Intent from = getIntent();
        boolean stored = getLoginModel() != null && getAdModel() != null && getLinkModel() != null;
        if (from.getExtras() == null && stored) {
            startActivity(new Intent(_mContext, MainActivity.class));
        } else {
            // blswitchAccAuthFailed comes with blAuthFailed: the stored account signs in again on
            // its own server. blRevokeAccount asks for nothing more than a plain sign-in.
            boolean authFailed = from.getBooleanExtra("blAuthFailed", false);
            boolean newAccount = from.getBooleanExtra("blNewAccount", false) && !authFailed;
            String linkInfo = from.getStringExtra("linkInfo");
            Intent call = new Intent(_mContext, Login_First_Page.class);
            call.putExtra("blNewAccount", newAccount);
            call.putExtra("blAuthFailed", authFailed);
            // A link handed over with an account stored signs that account in again without typing.
            call.putExtra("blAutoLogin", linkInfo != null && stored);
            call.putExtra("linkInfo", linkInfo != null ? linkInfo : stored && !newAccount ? gson.toJson(getLinkModel()) : "");
            startActivity(call);
        }
        finish();
    }
}
