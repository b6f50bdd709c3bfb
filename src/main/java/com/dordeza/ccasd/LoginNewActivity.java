/*
 * Runs the company sign-in screen. onCreate shows the optional branding from the launching
 * intent's extras, pre-fills the stored company id, and wires both the password's keyboard action
 * and the sign-in button to attemptLogin. attemptLogin checks the three fields on the UI thread,
 * shows a progress dialog and starts a LoginTask, which posts the credentials as JSON off the main
 * thread. The task hands {body, status, company id} back to saveLogin on the UI thread. saveLogin
 * closes the dialog, then either stores the profile and finishes with the company bundle, or stays
 * open and shows the server's message or a generic failure text.
 */
package com.dordeza.ccasd;

import android.app.Dialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.dordeza.ccasd.data.CmpJson;
import com.dordeza.ccasd.data.CompanyInformation;
import com.dordeza.ccasd.library.AppSharedSystemPreference;
import com.dordeza.ccasd.library.QProgressDialog;
import com.dordeza.nimbuswatch.R;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Company sign-in: company id, account and password, checked by the company API (POST
 * CampApp/Login). Shows the company branding the caller passes (CompanyInformation's bundle keys).
 * On success the user, company and company information are stored and RESULT_OK is returned with
 * the company bundle; "activate a company" returns RESULT_FIRST_USER; back returns RESULT_CANCELED.
 */
public class LoginNewActivity extends AppCompatActivity {

    /**
     * onCreate looks the three fields up once. attemptLogin checks them, and LoginTask receives
     * their text as it was when sign-in was pressed, so later edits do not change a running
     * request.
     */
    private EditText mCompanyView;
    private EditText mAccountView;
    private EditText mPasswordView;
    /**
     * Set when a request starts and cleared by dismissProgressDialog; null means no progress is
     * showing.
     */
    private Dialog progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getSupportActionBar() is not null-checked, so this screen needs a theme that supplies an
        // action bar.
        getSupportActionBar().hide();
        setContentView(R.layout.activity_login_new);

        Bundle args = getIntent().getExtras();
        // Branding is shown only when the caller passed a CompanyName; the two descriptions come
        // from the same extras and are not checked.
        if (args != null && args.getString("CompanyName") != null) {
            ((TextView) findViewById(R.id.companyName)).setText(args.getString("CompanyName"));
            ((TextView) findViewById(R.id.loginShortDescription)).setText(args.getString("LoginShortDescription"));
            ((TextView) findViewById(R.id.loginLongDescription)).setText(args.getString("LoginLongDescription"));
        } else {
            // Without a company name the whole branding block is removed from the layout, not just
            // left blank.
            findViewById(R.id.companyInfo).setVisibility(View.GONE);
        }

        mCompanyView = (EditText) findViewById(R.id.companyId);
        // The last stored company id pre-fills the field, so a returning user only types account
        // and password.
        mCompanyView.setText(new AppSharedSystemPreference(this).getCompanyID());
        mAccountView = (EditText) findViewById(R.id.account);
        mPasswordView = (EditText) findViewById(R.id.password);
        mPasswordView.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int id, KeyEvent keyEvent) {
                // IME_NULL covers a hardware Enter key as well as the soft keyboard's Done;
                // returning true consumes the event.
                if (id == EditorInfo.IME_ACTION_DONE || id == EditorInfo.IME_NULL) {
                    attemptLogin();
                    return true;
                }
                return false;
            }
        });
        findViewById(R.id.sign_in).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                attemptLogin();
            }
        });
        // The activate button does not sign in: gotoActivate finishes with RESULT_FIRST_USER and
        // leaves the next step to the caller.
        findViewById(R.id.activate).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                gotoActivate();
            }
        });
    }

    @Override
    public void onBackPressed() {
        // An explicit RESULT_CANCELED lets the caller tell back apart from activate
        // (RESULT_FIRST_USER) and success (RESULT_OK).
        setResult(RESULT_CANCELED);
        finish();
    }

    public void attemptLogin() {
        EditText focusView = null;
        // Fields are checked password first and company last, so every empty field gets its own
        // error and focus goes to the last one marked. For example, with account and company both
        // empty, both show the error and company receives focus.
        for (EditText field : new EditText[]{mPasswordView, mAccountView, mCompanyView}) {
            // Old errors are cleared first, so a field fixed since the last try loses its mark.
            field.setError(null);
            if (TextUtils.isEmpty(field.getText().toString())) {
                field.setError(getString(R.string.error_field_required));
                focusView = field;
            }
        }
        if (focusView != null) {
            focusView.requestFocus();
        } else {
            // The dialog is stored so saveLogin can dismiss it when the task reports back.
            progressDialog = QProgressDialog.show(this);
            // The credentials go in through the constructor; doInBackground ignores execute's
            // varargs.
            new LoginTask(mCompanyView.getText().toString(), mAccountView.getText().toString(), mPasswordView.getText().toString()).execute();
        }
    }

    private void gotoActivate() {
        // The caller gets back the same extras it passed in, or none.
        Intent intent = new Intent();
        if (getIntent().getExtras() != null) {
            intent.putExtras(getIntent().getExtras());
        }
        setResult(RESULT_FIRST_USER, intent);
        finish();
    }

    /**
     * Returns {body, status code, company id}; the body is the error body when the status is not 2xx.
     */
    private class LoginTask extends AsyncTask<String, Integer, String[]> {
        /**
         * Set on the UI thread at construction and only read by doInBackground.
         */
        String mCompany, mAccount, mPassword;

        public LoginTask(String company, String account, String password) {
            mCompany = company;
            mAccount = account;
            mPassword = password;
        }

        @Override
        protected String[] doInBackground(String... args) {
            // Both stay null if building the body or connecting fails, so the status check in
            // saveLogin fails and the failure toast is shown.
            String strResult = null;
            String strStatusCode = null;
            HttpURLConnection httpConnection = null;
            try {
                JSONObject body = new JSONObject();
                body.put("CompanyId", mCompany);
                body.put("Account", mAccount);
                body.put("Password", mPassword);

                URL url = new URL("https://api.service-host.example/CampAPI/api/" + "CampApp/Login");
                httpConnection = (HttpURLConnection) url.openConnection();
                httpConnection.setRequestMethod("POST");
                httpConnection.setDoOutput(true);
                httpConnection.setRequestProperty("x-api-key", "YOUR_API_KEY");
                httpConnection.setRequestProperty("Content-Type", "application/json");
                OutputStream out = httpConnection.getOutputStream();
                // The body is sent as UTF-8 bytes, and closing the stream ends it before the
                // response code is read.
                out.write(body.toString().getBytes("UTF-8"));
                out.close();

                // getResponseCode blocks until the status line arrives and throws IOException when
                // the server cannot be reached, which leaves both result strings null.
                int code = httpConnection.getResponseCode();
                strStatusCode = String.valueOf(code);
                // getInputStream throws for status 400 and above, so those codes are read from the
                // error stream. getErrorStream may be null when there is no body, hence the check
                // below.
                InputStream in = code < 400 ? httpConnection.getInputStream() : httpConnection.getErrorStream();
                StringBuffer stringBuffer = new StringBuffer();
                if (in != null) {
                    BufferedReader readerStream = new BufferedReader(new InputStreamReader(in, "UTF-8"));
                    String line;
                    while ((line = readerStream.readLine()) != null) {
                        // readLine drops line breaks, so a multi-line body is joined into one
                        // line, which JSON does not need.
                        stringBuffer.append(line);
                    }
                    readerStream.close();
                }
                strResult = stringBuffer.toString();
            } catch (IOException | JSONException e) {
                e.printStackTrace();
            } finally {
                if (httpConnection != null) {
                    // Disconnect runs on success and on failure alike.
                    httpConnection.disconnect();
                }
            }
            // The company id travels with the result, so saveLogin stores the id that was actually
            // sent even if the field was edited meanwhile.
            return new String[]{strResult, strStatusCode, mCompany};
        }

        @Override
        protected void onPostExecute(String[] arrRawResult) {
            // onPostExecute runs on the UI thread, so saveLogin may touch views, dialogs and
            // preferences directly.
            saveLogin(arrRawResult);
        }
    }

    private void saveLogin(String[] arrRawResult) {
        // Dismissed first, so the dialog closes on every outcome, including the failure toast.
        dismissProgressDialog();
        String message = null;
        try {
            CmpJson response = new CmpJson(arrRawResult[0], CmpJson.PARA_DATA_TYPE_JSON_OBJECT);
            message = response.getMessage();
            // Success needs both HTTP 200 and the API's own success code; a 200 with another code
            // falls through to the toast with the server's message.
            if ("200".equals(arrRawResult[1]) && CmpJson.PARA_SUCCESS_CODE.equals(response.getCode())) {
                JSONObject data = response.getData();
                // getString throws JSONException for a missing key. If the key belongs to the four
                // below, nothing is stored; if ChineseName, EnglishName or Email is missing, the
                // user and company id are already saved before the exception lands in the catch.
                CompanyInformation info = new CompanyInformation(
                        data.getString("LoginShortDescription"),
                        data.getString("LoginLongDescription"),
                        data.getString("CompanyLogoPath"),
                        data.getString("CompanyName"));
                AppSharedSystemPreference prefs = new AppSharedSystemPreference(this);
                prefs.setCurrentUser(data.getString("UserId"));
                // The company id comes from the request, not from the answer.
                prefs.setCompanyID(arrRawResult[2]);
                prefs.setChineseName(data.getString("ChineseName"));
                prefs.setEnglishName(data.getString("EnglishName"));
                prefs.setEmail(data.getString("Email"));
                prefs.setCompanyInformation(info);

                Intent intent = new Intent();
                // The caller receives the same bundle keys it used to brand this screen, now
                // filled from the fresh company information.
                intent.putExtras(info.getBundle());
                setResult(RESULT_OK, intent);
                finish();
                // Returning here skips the failure toast below.
                return;
            }
        } catch (Exception e) {
            // no answer, or not the company API's form: the generic message below
        }
        // The server's message is shown whenever it was parsed, even with a non-200 status; if
        // parsing threw before it was read, the generic text is shown.
        Toast toast = Toast.makeText(getApplicationContext(), TextUtils.isEmpty(message) ? getString(R.string.camp_sign_in_failed) : message, Toast.LENGTH_LONG);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
    }

    private void dismissProgressDialog() {
        if (progressDialog != null) {
            progressDialog.dismiss();
            // Cleared so that a second call does nothing.
            progressDialog = null;
        }
    }
}
