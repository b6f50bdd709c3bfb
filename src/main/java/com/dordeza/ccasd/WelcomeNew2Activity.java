/*
 * Post-login welcome step that, in onCreate, reports RESULT_OK and finishes at once. The class
 * also holds the company banner logic. setUpCompanyInfoView picks the company bundle, then takes
 * the logo from the bundle's bytes, from a PNG cached in the app's files directory, or from a
 * download. DownloadFileTask fetches the logo off the main thread and hands the result to
 * saveCompanyLogo, which shows and caches it. mCompanyLogoView and mIsDestroy are the state shared
 * with that callback.
 */
package com.dordeza.ccasd;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import com.dordeza.ccasd.data.CompanyInformation;
import com.dordeza.ccasd.library.AppSharedSystemPreference;
import com.dordeza.nimbuswatch.R;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONException;
import org.json.JSONObject;

public class WelcomeNew2Activity extends AppCompatActivity {

    /**
     * View that receives the downloaded logo; it is set just before the download starts.
     */
    private ImageView mCompanyLogoView;
    /**
     * Set in onDestroy so that a download finishing later does not update views of a destroyed
     * activity.
     */
    private boolean mIsDestroy = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        gotoNext();
    }

    @Override
    protected void onDestroy() {
        mIsDestroy = true;
        super.onDestroy();
    }

    private void setUpCompanyInfoView(Bundle args) {
        // A bundle counts only if it carries a company name. Otherwise the stored company
        // information is used, and if there is none the banner is hidden.
        if (args == null || args.getString("CompanyName") == null) {
            AppSharedSystemPreference sys = new AppSharedSystemPreference(this);
            CompanyInformation companyInfo = sys.getCompanyInformation();
            if (companyInfo != null) {
                args = companyInfo.getBundle();
            }
            else {
                args = null;
            }
        }

        if (args != null) {
            findViewById(R.id.companyInfo).setVisibility(View.VISIBLE);
            ImageView companyLogo = (ImageView) findViewById(R.id.companyLogo);
            TextView textView = (TextView) findViewById(R.id.companyName);
            textView.setText(args.getString("CompanyName"));
            // Logo sources, in order: bytes in the bundle (also written to the cache), the cached
            // file, then the CompanyLogoPath URL.
            byte[] logo = args.getByteArray("Logo");
            if (logo != null && logo.length > 0) {
                Bitmap bmp = BitmapFactory.decodeByteArray(logo, 0, logo.length);
                companyLogo.setImageBitmap(bmp);
                saveLogo(bmp);
            } else {
                Bitmap bmp = loadLogo();
                if (bmp != null) {
                    companyLogo.setImageBitmap(bmp);
                } else {
                    // The logo stays empty until a download, if one is started, completes.
                    companyLogo.setImageDrawable(null);
                    String logoPath = args.getString("CompanyLogoPath");
                    if (logoPath != null && logoPath.length() > 0) {
                        mCompanyLogoView = companyLogo;
                        getCompanyLogo(logoPath);
                    }
                }
            }
        } else {
            findViewById(R.id.companyInfo).setVisibility(View.GONE);
        }
    }

    private void gotoNext() {
        setResult(RESULT_OK);
        finish();
    }

    /**
     * Writes the bitmap as a PNG to CompanyLogo.png in internal storage, replacing any earlier
     * file. The quality value has no effect for lossless PNG, and write errors are only logged.
     */
    private void saveLogo(Bitmap bitmap) {
        File filesDir = getFilesDir();
        File imageFile = new File(filesDir, "CompanyLogo.png");

        OutputStream os = null;
        try {
            os = new FileOutputStream(imageFile);
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, os);
        } catch (IOException e) {
            e.printStackTrace();
        }
        // Closing happens outside the first try, so an opened stream is closed whatever compress
        // returned.
        if (os != null) {
            try {
                os.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    private Bitmap loadLogo() {
        File filesDir = getFilesDir();
        File imageFile = new File(filesDir, "CompanyLogo.png");

        // decodeFile returns null when the file is missing or cannot be decoded, and callers treat
        // that as no cached logo.
        Bitmap bitmap = BitmapFactory.decodeFile(imageFile.getPath());
        return bitmap;
    }

    private void getCompanyLogo(String url) {
        new DownloadFileTask().execute(url);
    }

    /**
     * Expects the task's three-entry result: body bytes, status code string and error message. It
     * acts only on status "200" with a non-empty body.
     */
    private void saveCompanyLogo(Object[] objects) {
        byte[] response = null;
        String responseCodeStr = null;
        String msg = null;
        if (objects != null) {
            response = (byte[]) objects[0];
            responseCodeStr = (String) objects[1];
            msg = (String) objects[2];
        }

        if (response != null && responseCodeStr != null && "200".equals(responseCodeStr)) {
            if (response != null && response.length > 0) {
                Bitmap bmp = BitmapFactory.decodeByteArray(response, 0, response.length);
                // The view is updated only while the activity is alive, but the file cache is
                // written either way.
                if (!mIsDestroy && mCompanyLogoView != null) {
                    mCompanyLogoView.setImageBitmap(bmp);
                }
                saveLogo(bmp);
            }
        }
    }

    /**
     * doInBackground runs on a worker thread and onPostExecute on the main thread, so views are
     * touched only in the latter.
     */
    private class DownloadFileTask extends AsyncTask<String, Integer, Object[]> {
        public DownloadFileTask() {
        }

        @Override
        protected Object[] doInBackground(String... params) {
            String url = params[0];

            HttpURLConnection conn = null;
            InputStream stream = null;
            InputStreamReader reader = null;
            BufferedReader br = null;
            ByteArrayOutputStream byteArrayOutputStream = null;

            String responseCodeStr = null;
            byte[] response = null;
            String msg = null;

            try {
                URL getUrl = new URL(url);
                conn = (HttpURLConnection) getUrl.openConnection();
                conn.setDoInput(true);

                if (conn != null) {
                    int responseCode;

                    stream = conn.getInputStream();
                    reader = new InputStreamReader(stream, "UTF-8");

                    br = new BufferedReader(reader);
                    byteArrayOutputStream = new ByteArrayOutputStream();
                    byte[] buffer = new byte[4096];
                    int len;
                    // The whole body is copied in 4096-byte chunks. The status code is read
                    // afterwards, once the body has arrived.
                    while ((len = stream.read(buffer)) != -1) {
                        byteArrayOutputStream.write(buffer, 0, len);
                    }
                    response = byteArrayOutputStream.toByteArray();
                    responseCode = conn.getResponseCode();
                    responseCodeStr = String.valueOf(responseCode);
                }
            } catch (IOException e) {
                safeCloseInputStream(stream);
                e.printStackTrace();

                // Read the error body and build "code, description" for the result
                try {
                    int responseCode;
                    if (conn != null) {
                        responseCode = conn.getResponseCode();
                        stream = conn.getErrorStream();
                        if (stream != null) {
                            reader = new InputStreamReader(stream, "UTF-8");

                            br = new BufferedReader(reader);
                        }
                    } else {
                        responseCode = 0;
                    }

                    StringBuffer sb = new StringBuffer();
                    String line = "";
                    if (br != null) {
                        while ((line = br.readLine()) != null) {
                            sb.append(line);
                        }
                    }

                    String errorDescription = sb.toString();

                    // If the error body is JSON, its error_description is used; otherwise the raw
                    // text is kept. For status 404 and body {"error_description":"not found"}, msg
                    // becomes "404, not found". Without a connection the code is 0.
                    if (errorDescription != null) {
                        try {
                            JSONObject jsonObject = new JSONObject(errorDescription);
                            errorDescription = jsonObject.getString("error_description");
                        } catch (JSONException e1) {
                        }
                    }

                    msg = responseCode + ", " + errorDescription;
                } catch (IOException e1) {
                    e1.printStackTrace();
                }
            } finally {
                // Runs on both paths, closing the input stream or the error stream opened in the
                // catch.
                safeCloseInputStream(stream);
                try {
                    if (br != null) {
                        br.close();
                    }
                    if (reader != null) {
                        reader.close();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

            // The array always has three entries. The code string is set only when the try block
            // completes, so a failed download is ignored by saveCompanyLogo.
            return new Object[]{response, responseCodeStr, msg};
        }

        private void safeCloseInputStream(@NonNull InputStream stream) {
            if (stream != null) {
                try {
                    stream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        @Override
        protected void onPostExecute(Object[] result) {
            saveCompanyLogo(result);
        }
    }
}
