/*
 * Startup router that chooses between login, activation and the welcome step, then hands off to
 * the app's main screen. onCreate starts the chain through gotoActivateOrLogin. Each child screen
 * is started with startActivityForResult under a request code, and onActivityResult picks the next
 * step from that code and the result. User and company details are read again from
 * AppSharedSystemPreference at each step, so every decision sees what the child screens stored.
 */
package com.dordeza.ccasd;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.dordeza.ccasd.data.CompanyInformation;
import com.dordeza.ccasd.library.AppSharedSystemPreference;
import com.dordeza.nimbuswatch.R;
import com.dordeza.nimbuswatch.common._dialogCommonFunction;
import com.dordeza.nimbuswatch.model._loginModel;

import java.util.Locale;

public class MainActivity extends _dialogCommonFunction {

    /**
     * onActivityResult tells the child screens apart by these request codes, so each code must
     * stay distinct.
     */
    private static final int RESULT_CODE_WELCOME  = 12;
    private static final int RESULT_CODE_ACTIVATE = 13;
    private static final int RESULT_CODE_LOGIN    = 14;
    private static final int RESULT_CODE_WELCOME2 = 15;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        gotoActivateOrLogin();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        if (requestCode == RESULT_CODE_ACTIVATE) {
            if (resultCode == RESULT_CANCELED) {
                // A cancelled activation ends the whole flow, and the stored current user is
                // cleared first.
                AppSharedSystemPreference sys = new AppSharedSystemPreference(this);
                sys.cleanCurrentUser();
                finish();
            } else if (resultCode == RESULT_OK) {
                // A successful activation goes back through gotoLogin, which skips the login
                // screen if the stored user data is now complete.
                gotoLogin(intent.getExtras());
            }
        } else if (requestCode == RESULT_CODE_LOGIN) {
            if (resultCode == RESULT_CANCELED) {
                finish();
            } else if (resultCode == RESULT_OK) {
                AppSharedSystemPreference sys = new AppSharedSystemPreference(this);
                // Login reports its outcome through the stored preferences, so user and company
                // are read back from there; the result's extras are only passed on.
                String userId = sys.getCurrentUserFromPreference();
                String companyId = sys.getCompanyIDFromPreference();
                String userName = sys.getChineseNameFromPreference();
                String englishName = sys.getEnglishNameFromPreference();
                enterAPP(userId, companyId, userName, englishName, intent == null ? null : intent.getExtras());
            } else if (resultCode == RESULT_FIRST_USER) {
                // RESULT_FIRST_USER from the login screen means switching to activation.
                gotoActivate(intent == null ? null : intent.getExtras());
            }
        } else if (requestCode == RESULT_CODE_WELCOME2) {
            if (resultCode == RESULT_CANCELED) {
                finish();
            } else if (resultCode == RESULT_OK) {
                AppSharedSystemPreference sys = new AppSharedSystemPreference(this);
                // These values are read before cleanCurrentUser, so the details handed to
                // enterMainActivity are the ones stored when the welcome step finished.
                String userId = sys.getCurrentUserFromPreference();
                String userName = sys.getChineseNameFromPreference();
                String email = sys.getEmail();
                String camPhoto = sys.getCompanyInformation() == null ? "" : sys.getCompanyInformation().getCompanyLogoPath();
                sys.cleanCurrentUser();
                enterMainActivity(userId, userName, email, camPhoto);
            }
        } else {
            super.onActivityResult(requestCode, resultCode, intent);
        }
    }

    /**
     * Builds the account record, stores it through saveLoginModel and opens the main screen;
     * nothing happens if the name, user ID or email is empty.
     */
    private void enterMainActivity(String userId, final String userName, String email, String camPhoto) {
        if (!userName.equals("") && !userId.equals("") && !email.equals("")) {
            _loginModel account = new _loginModel();
            account.setUserName(userName);
            account.setUserId(userId);
            account.setEmail(email);
            account.setPhotoUrl(camPhoto);
            // Lowercasing with Locale.ENGLISH keeps the account source independent of the device
            // language.
            account.setAccountSource(_mContext.getString(R.string.field_camp).toLowerCase(Locale.ENGLISH));

            saveLoginModel(account);

            Intent intent = new Intent(MainActivity.this, com.dordeza.nimbuswatch.MainActivity.class);
            // NEW_TASK with CLEAR_TASK makes the main screen the root of a fresh task, so Back
            // does not return here.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            Bundle bundle = new Bundle();
            intent.putExtras(bundle);
            startActivity(intent);
        }
    }

    private void gotoActivateOrLogin() {
        AppSharedSystemPreference sys = new AppSharedSystemPreference(this);
        CompanyInformation companyInfo = sys.getCompanyInformation();
        Bundle args = null;
        if (companyInfo != null) {
            args = companyInfo.getBundle();
            gotoLogin(args);
        } else {
            gotoLogin(args);
        }
    }

    private void gotoActivate(Bundle args) {
        Intent intent = new Intent(MainActivity.this, ActivateActivity.class);
        if (args != null) {
            intent.putExtras(args);
        }
        startActivityForResult(intent, RESULT_CODE_ACTIVATE);
    }

    /**
     * Login is skipped only when the user and company IDs are non-empty and both names are
     * non-null. For example, userId "u1", companyId "c1" and empty names go straight to enterAPP.
     */
    private void gotoLogin(Bundle args) {
        AppSharedSystemPreference sys = new AppSharedSystemPreference(this);
        String userId = sys.getCurrentUserFromPreference();
        String companyId = sys.getCompanyIDFromPreference();
        String userName = sys.getChineseNameFromPreference();
        String englishName = sys.getEnglishNameFromPreference();
        if (TextUtils.isEmpty(userId) || TextUtils.isEmpty(companyId) || userName == null || englishName == null) {
            Intent intent = new Intent(MainActivity.this, LoginNewActivity.class);
            if (args != null) {
                intent.putExtras(args);
            }
            startActivityForResult(intent, RESULT_CODE_LOGIN);
        } else {
            enterAPP(userId, companyId, userName, englishName, args);
        }
    }

    private void enterAPP(String userId, String companyId, String userName, String englishName, Bundle args) {
        Intent intent = new Intent(MainActivity.this, WelcomeNew2Activity.class);
        // A null bundle is replaced so the company ID can always be added; any existing
        // "CompanyID" entry is overwritten.
        args = (args == null) ? new Bundle() : args;
        args.putString("CompanyID", companyId);
        intent.putExtras(args);
        startActivityForResult(intent, RESULT_CODE_WELCOME2);
    }
}
