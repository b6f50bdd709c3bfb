/*
 * Activity that asks for a company account ID, fetches that company's details from a web API and
 * returns them to the caller. Editor action, button tap or skip drive everything from the UI
 * thread. attemptActivate checks the field, shows a progress dialog and starts
 * GetCompanyInformationTask, which does the HTTP GET off the main thread and hands a three-element
 * result back to saveCompanyInformation. On success the details are stored in preferences and the
 * activity finishes with RESULT_OK and a bundle; on any failure it stays open and shows a toast.
 * The progressDialog field links the start of a request to its dismissal.
 */
package com.dordeza.ccasd;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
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
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONException;
import org.json.JSONObject;

public class ActivateActivity extends AppCompatActivity {

    private EditText mAccountView;
    private Button mActivateButton;
    private Button mSkipButton;
    private Dialog progressDialog;

	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getSupportActionBar().hide();
		setContentView(R.layout.activity_activate);

		// Setup the account form.		
        mAccountView = (EditText) findViewById(R.id.account);
        // Fires for the custom login IME action or IME_NULL (a hardware Enter key); returning true
        // consumes the event so the keyboard does not act on it as well.
        mAccountView.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int id, KeyEvent keyEvent) {
                if (id == R.id.login || id == EditorInfo.IME_NULL) {
                	attemptActivate();
                    return true;
                }
                return false;
            }
        });
        mActivateButton= (Button) findViewById(R.id.activate);
        mActivateButton.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View view) {
				attemptActivate();
			}
		});
        mSkipButton= (Button) findViewById(R.id.skip);
        mSkipButton.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View view) {
				skip();
			}
		});
        // Tapping the info title opens a dialog that explains what to enter.
        findViewById(R.id.infoTitle).setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				showInfo();
			}
		});
	}
	
	/**
	 * The only check is that the field is non-empty, so text of only spaces, such as " ", passes
	 * and is sent to the server.
	 */
	public void attemptActivate() {

		// Reset errors.
        mAccountView.setError(null);

		// Store values at the time of the login attempt.
        String account = mAccountView.getText().toString();
		
		boolean isFormValid = true;
		// focusView is set whenever isFormValid becomes false, so the requestFocus branch always
		// has a view to focus.
		View focusView = null;
			
        // Check for a valid account.
        if (TextUtils.isEmpty(account)) {
            mAccountView.setError(getString(R.string.error_field_required));
            focusView = mAccountView;
            isFormValid = false;
        }
			
		if (!isFormValid) {
			
			// There was an error; don't attempt activation and focus the
			// form field with the error.
			focusView.requestFocus();
		} else {

			// Show a progress spinner, and kick off a background task to
			// fetch the company information.
			activate(account);
		}
	}

    private void activate(String account) {

        // Stored in a field so that saveCompanyInformation can dismiss it when the task ends.
        progressDialog = QProgressDialog.show(this);
		// The account goes in through the constructor, so execute gets no arguments and
		// doInBackground ignores args.
		new GetCompanyInformationTask(account).execute();
    }
	
	private void skip() {
		
		Intent intent = new Intent();
		// The caller's extras are passed back unchanged along with the cancel result.
		if (getIntent().getExtras()!= null) {
			intent.putExtras(getIntent().getExtras());
		}
        setResult(RESULT_CANCELED, intent);
        finish();
	}

	/**
	 * The result array holds the response body at index 0, the status code as text at index 1 and
	 * an error message at index 2. On success index 2 stays null; when an IOException is thrown,
	 * indexes 0 and 1 stay null.
	 */
	private class GetCompanyInformationTask extends AsyncTask<String, Integer, String[]> {
        String mAccount;

        public GetCompanyInformationTask(String account) {
        	this.mAccount = account;
        }
        
        @Override
        protected String[] doInBackground(String... args) {

        	String strResult = null;
        	String strStatusCode = null;
        	String strErrorMsg = null;

			// Uri.encode escapes the account for the query string, so "a b" is sent as "a%20b".
			String strURL = "https://api.service-host.example/CampAPI/api/" + "CampApp/GetCompanyInformation" + "?CompanyId=" + Uri.encode(mAccount);
			HttpURLConnection httpConnection = null;
			InputStream tempInputStream = null;
			InputStreamReader tempReader = null;
			BufferedReader readerStream = null;
			
			try {
				URL url = new URL(strURL);
				httpConnection = (HttpURLConnection) url.openConnection();
				httpConnection.setDoInput(true);
				
				httpConnection.setRequestProperty("x-api-key", "YOUR_API_KEY");
				
				if (httpConnection != null) {
					// HttpURLConnection throws IOException here for error statuses such as 404,
					// which sends control to the catch branch that reads the error stream.
					tempInputStream = httpConnection.getInputStream();
					tempReader = new InputStreamReader(tempInputStream, "UTF-8");
					readerStream = new BufferedReader(tempReader);
				}
				// Lines are joined with no separators, which is fine for a JSON body but drops any
				// line breaks.
				StringBuffer stringBuffer = new StringBuffer();

				if (readerStream != null) {
					while (true) {
						String line = readerStream.readLine();
						if (line == null) {
							break;
						}
						stringBuffer.append(line);
					}
				}
				strResult = stringBuffer.toString();

				if (httpConnection != null) {
					// Read after the body is consumed; a status of 200 becomes "200", the form
					// that saveCompanyInformation compares against.
					strStatusCode = String.valueOf(httpConnection.getResponseCode());
				}
			} catch (IOException e) {
				// The stream is closed before the connection's error stream is opened in its
				// place.
				safeCloseInputStream(tempInputStream);
				e.printStackTrace();

				// Retry reading the body to build an error message
				try {
					// Stays 0 when there is no connection, giving a message such as "0, " plus
					// whatever body was read.
					int errorCode = 0;
					if (httpConnection != null) {
						errorCode = httpConnection.getResponseCode();
						tempInputStream = httpConnection.getErrorStream();
						if (tempInputStream != null) {
							tempReader = new InputStreamReader(tempInputStream, "UTF-8");
							readerStream = new BufferedReader(tempReader);
						}
					}

					StringBuffer strErrorMsgBuffer = new StringBuffer();
	            	if (readerStream != null) {
	            		while (true) {
	            			String line = readerStream.readLine();
	            			if (line == null) {
	            				break;
	            			}
	            			strErrorMsgBuffer.append(line);
	            		}
	            	}
	            	String strError = strErrorMsgBuffer.toString();
	            	// A JSON error body is reduced to its error_description field, so a 401 with
	            	// {"error_description":"bad id"} gives "401, bad id"; any other body is used
	            	// as it is.
	            	try {
	        	        JSONObject jsonObj = new JSONObject(strError);
	        	        strError = jsonObj.getString("error_description");
	        	    } catch (JSONException e2) {
	        	    	// Not JSON; keep the raw body as the message
	        	    }
	            	strErrorMsg = errorCode + ", " + strError;
	            } catch (IOException e1) {
	            	e1.printStackTrace();
	            }
			} finally {
				// Runs on both paths; it closes whichever stream tempInputStream points to last,
				// then releases the connection and the readers.
				safeCloseInputStream(tempInputStream);

	            try {
	            	if(httpConnection != null){httpConnection.disconnect();}
	            	if(readerStream != null){readerStream.close();}
	        		if(tempReader != null){tempReader.close();}
				} catch (IOException e) {
					e.printStackTrace();
				}
			}

            return new String[]{strResult, strStatusCode, strErrorMsg};
		}
		
        @Override
        protected void onPostExecute(String[] arrRawResult) {
        	// Runs on the UI thread, so it may dismiss the dialog, show a toast or finish the
        	// activity.
        	saveCompanyInformation(arrRawResult);
		}

        private void safeCloseInputStream(@NonNull InputStream stream) {
            if (null != stream) {
                try {
                    stream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Reduces the raw result to a CompanyInformation, or to null unless the status is "200", the
     * body is present and CmpJson reports code "0". A missing field such as CompanyName throws
     * JSONException, is caught, and also leaves info null, so every failure ends in the toast
     * below.
     */
    private void saveCompanyInformation(String[] arrRawResult) {
	    CompanyInformation info = null;
	    if (arrRawResult != null) {
            String rawResult = arrRawResult[0];
            String statusCode = arrRawResult[1];
            String errorMsg = arrRawResult[2];
            if ( rawResult != null && statusCode != null) {
                if ("200".equals(statusCode)) {
                    try {
                        CmpJson response = new CmpJson(rawResult, "1");
                        if (response.getCode().equals("0")) {
                            JSONObject jsonObj = response.getData();
                            info = new CompanyInformation(
                                    jsonObj.getString("LoginShortDescription"),
                                    jsonObj.getString("LoginLongDescription"),
                                    jsonObj.getString("CompanyLogoPath"),
                                    jsonObj.getString("CompanyName")
                            );
                        }
                    } catch (Exception e) {
                    }
                }
            }

        }

        // Calls the CompanyInformation overload, which chooses between success and failure
        // depending on whether info is null.
        saveCompanyInformation(info);
    }

    private void saveCompanyInformation(CompanyInformation info) {
        if (info != null) {
            AppSharedSystemPreference prefs = new AppSharedSystemPreference(this);
            // Stored before finishing, so the details stay saved even if the caller ignores the
            // result.
            prefs.setCompanyInformation(info);

            // Dismissed before finish so the dialog is not left attached to a finished activity.
            dismissProgressDialog();
            Intent intent = new Intent();
            intent.putExtras(info.getBundle());
            setResult(RESULT_OK, intent);
            finish();
        } else {
            // The activity stays open on failure so the user can correct the ID and try again.
            dismissProgressDialog();
            Toast toast = Toast.makeText(getApplicationContext(), R.string.activate_failed, Toast.LENGTH_LONG);
            toast.setGravity(Gravity.CENTER, 0, 0);
            toast.show();
        }
    }

    private void showInfo() {
        new AlertDialog.Builder(this)
                .setIcon(R.mipmap.btn_scode_info)
                .setTitle(R.string.hint_activate)
                .setMessage(R.string.prompt_activate)
                .setPositiveButton(R.string.ok, null)
                .show();
    }
    
	
    /**
     * Clearing the field makes a second call do nothing.
     */
    private void dismissProgressDialog() {
        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }
    }
}
