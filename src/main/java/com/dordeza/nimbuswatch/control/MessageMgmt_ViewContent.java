/*
 * Shows one alert message in a WebView and lets the user act on it: share it, jump to its server,
 * delete it, cancel further notices, or fire a robot skill tied to its service. onCreate reads the
 * message and its service metadata from the Intent, switches the stored session to the Intent's
 * user and node through AccountLogin on a worker thread, and only then posts onShowContent to the
 * UI handler. onShowContent either renders the title and body passed in the Intent or, when only
 * MessageSeqId arrived, fetches the message, marks it read and renders it; both paths then refresh
 * the unread-message count. The RPA fields filled here decide whether the trigger button shows and
 * are what its requests send. Network calls run on threads handed to Start, and UI changes are
 * posted back through _mHandler.
 */
package com.dordeza.nimbuswatch.control;

import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Build;
import android.os.StrictMode;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;

import com.dordeza.nimbuswatch.MainActivity;
import com.dordeza.nimbuswatch.R;
import com.dordeza.nimbuswatch.common.CommonFunction;
import com.dordeza.nimbuswatch.common._dialogCommonFunction;
import com.dordeza.nimbuswatch.common.clsCleanString;
import com.dordeza.nimbuswatch.interfaces.ICommonFunction;
import com.dordeza.nimbuswatch.interfaces.IContentSelectEvent;
import com.dordeza.nimbuswatch.menu._shareContentMenu;
import com.dordeza.nimbuswatch.model._accountMgmtModel;
import com.dordeza.nimbuswatch.model._adModel;
import com.dordeza.nimbuswatch.model._configureFileModel;
import com.dordeza.nimbuswatch.model._linkModel;
import com.dordeza.nimbuswatch.model._loginModel;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.net.UnknownHostException;
import java.util.Locale;

import org.apache.http.HttpResponse;
import org.apache.http.ProtocolVersion;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.conn.HttpHostConnectException;
import org.apache.http.message.BasicHttpResponse;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The overridden menu callbacks below (share, to-server, delete, cancel-notify, save) all act on
 * the message state kept in these fields, so the fields must be filled by onCreate or
 * onShowContent before those callbacks are useful.
 */
public class MessageMgmt_ViewContent extends _shareContentMenu implements IContentSelectEvent {
    private String UserId;
    private Button btn_trigger;
    private String MessageSeqId;
    private String MessageContent;
    private String MessageTitle;
    /**
     * Starts at -1; onToServerEvent does nothing unless this is above 0.
     */
    private int ServerSeqId = -1;
    private String NodeIP;
    /**
     * Result of AccountLogin; stays false when UserId or NodeIP was not passed in, and onSaveEvent
     * reads it to decide whether to open the login screen.
     */
    private Boolean AuthResult = false;
    private Boolean EnableRPA = false;
    private String ServiceMetadata;
    /**
     * RobotId, SkillId and Skillkeywords come from the ServiceMetadata JSON; all three must be
     * non-empty for the trigger button to show, and the trigger requests send them as AppName,
     * AppPlatform and DeviceToken.
     */
    private String RobotId = "";
    private String SkillId = "";
    private String Skillkeywords = "";
    /**
     * Set only on the path that fetches the message by MessageSeqId; it makes onSaveEvent relaunch
     * MainActivity on the message page instead of just finishing.
     */
    private Boolean isNotify = false;
    private Integer ServiceSeqId = -1;
    /**
     * Captured and hidden in onCreateOptionsMenu, then made visible once a message has been
     * rendered.
     */
    MenuItem toserverItem;
    @Override
    protected void onCreate(){
        setContentView(R.layout.content_message_viewpanel);
        Intent intent= getIntent();
        /* 取得內容*/
        UserId = intent.getStringExtra("UserId");
        NodeIP = intent.getStringExtra("NodeIP");
        MessageSeqId = intent.getExtras().getString("MessageSeqId");
        // Bundle.getInt returns 0 when a key is missing, so ServiceSeqId and ServerSeqId become 0
        // here rather than keeping their -1 initial values if those extras are absent.
        ServiceSeqId = intent.getExtras().getInt("ServiceSeqId");
        ServerSeqId =  intent.getExtras().getInt("ServerSeqId");
        MessageTitle = intent.getStringExtra("title");
        MessageContent = intent.getStringExtra("content");
        // A missing EnableRPA extra is read as an empty string, so only an exact "Y" turns RPA on.
        String emailRPA = intent.getStringExtra("EnableRPA") == null ? "" : intent.getStringExtra("EnableRPA");
        EnableRPA = emailRPA.equals("Y");
        ServiceMetadata = intent.getStringExtra("ServiceMetadata");
        // A null or malformed ServiceMetadata is swallowed by the catch below, leaving RobotId,
        // SkillId and Skillkeywords at their empty defaults; a key that is missing from valid JSON
        // also yields an empty string.
        try {
            JSONObject ServiceMetadataItem = new JSONObject(ServiceMetadata);

            RobotId = ServiceMetadataItem.has("RobotId") ? ServiceMetadataItem.getString("RobotId") : "";
            SkillId = ServiceMetadataItem.has("SkillId") ? ServiceMetadataItem.getString("SkillId") : "";
            Skillkeywords = ServiceMetadataItem.has("Skillkeywords") ? ServiceMetadataItem.getString("Skillkeywords") : "";
        }catch (JSONException | NullPointerException e) {
        }
        showProcess(_mContext.getString(R.string.title_footer_message_loaddata));
        // The account switch runs off the UI thread, and onShowDirection and onShowContent are
        // posted only after it returns, so the content requests go out against the session
        // AccountLogin just stored.
        Start(new Thread(new Runnable() {
            @Override
            public void run() {
                // Without both extras no account switch is attempted and AuthResult stays false.
                if(UserId!=null && NodeIP!=null) {
                    AuthResult = AccountLogin(UserId, NodeIP);
                }
                _mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        onShowDirection();
                        onShowContent();
                    }
                });
            }
        }));


    }
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        boolean r = super.onCreateOptionsMenu(menu);
        // Hidden until onShowContent has a message to point at; the item reference is kept so it
        // can be shown later.
        toserverItem = menu.findItem(R.id.action_toserver);
        toserverItem.setVisible(false);
        return r;
    }
    public void toast(String str){
        Toast.makeText(getApplicationContext(), str, Toast.LENGTH_SHORT).show();
    }
    @Override
    public void onShowContent() {
        btn_trigger = findViewById(R.id.trigger);
        // First attempt sends Action "04" without Force. A 201 reply means the skill ran; a 204
        // reply opens a confirmation dialog and, on OK, the same payload is resent with Force "Y";
        // any other code shows the failure toast.
        btn_trigger.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showProcess(_mContext.getString(R.string.alert_running));
                Start(new Thread(new Runnable() {
                    public void run() {
                        try {
                            // The metadata fields are mapped onto request keys: SkillId goes out
                            // as AppPlatform, Skillkeywords as DeviceToken, RobotId as AppName,
                            // and the login model's CAMPID as Account.
                            JSONObject JSONData = new JSONObject();
                            JSONData.put("AppPlatform", SkillId);
                            JSONData.put("DeviceToken", Skillkeywords);
                            JSONData.put("AppName", RobotId);
                            JSONData.put("Account", getLoginModel().getCAMPID());
                            JSONData.put("Action", "04");
                            JSONData.put("ServiceSeqId", ServiceSeqId);
                            int HttpCode = GetHttpCodeInt(cf.getApiUrl(), "UserAccounts/", JSONData);
                            if (HttpCode == 201) {
                                _mHandler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        toast(getString(R.string.field_run_success));
                                    }
                                });
                            } else if (HttpCode == 204) {
                                _mHandler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        showSimpleDialog(R.string.menu_title_maincharts_monitor_all_warning, R.string.field_run_alert_mins, new _dialogCommonFunction.dialogSimpleCallback() {
                                            @Override
                                            public void onOkClick() {
                                                showProcess(_mContext.getString(R.string.alert_running));
                                                // The button stays disabled until the forced request
                                                // returns, whatever its status, so it cannot be
                                                // pressed again while that request is in flight.
                                                btn_trigger.setEnabled(false);
                                                Start(new Thread(new Runnable() {
                                                    public void run() {
                                                        try {
                                                            JSONObject JSONData = new JSONObject();
                                                            JSONData.put("AppPlatform", SkillId);
                                                            JSONData.put("DeviceToken", Skillkeywords);
                                                            JSONData.put("AppName", RobotId);
                                                            JSONData.put("Account", getLoginModel().getCAMPID());
                                                            JSONData.put("Action", "04");
                                                            JSONData.put("ServiceSeqId", ServiceSeqId);
                                                            // Force "Y" is the only difference from the first
                                                            // request's payload.
                                                            JSONData.put("Force", "Y");

                                                            int HttpCode = GetHttpCodeInt(cf.getApiUrl(), "UserAccounts/", JSONData);
                                                            if (HttpCode == 201) {
                                                                _mHandler.post(new Runnable() {
                                                                    @Override
                                                                    public void run() {
                                                                        btn_trigger.setEnabled(true);
                                                                        toast(getString(R.string.field_run_success));
                                                                    }
                                                                });
                                                            } else {
                                                                _mHandler.post(new Runnable() {
                                                                    @Override
                                                                    public void run() {
                                                                        btn_trigger.setEnabled(true);
                                                                    }
                                                                });
                                                            }
                                                            hideProcess();
                                                        } catch (JSONException e) {
                                                            CommonFunction.putWarnLog(e);
                                                        }
                                                    }
                                                }));
                                            }

                                            @Override
                                            public void onCancelClick() {

                                            }
                                        });

                                    }
                                });
                            } else {
                                _mHandler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        toast(getString(R.string.field_run_fail));
                                    }
                                });

                            }
                            hideProcess();
                        } catch (JSONException e) {
                            CommonFunction.putWarnLog(e);
                        }
                    }
                }));
            }
        });
        showProcess(_mContext.getString(R.string.title_footer_message_loaddata));
        // This loader picks between fetching the message from the server and showing the copy
        // carried in the Intent, then in both cases refreshes the unread count.
        Start(new Thread(new Runnable() {
            @Override
            public void run() {
                final Intent intent=getIntent();
                // The fetch path is taken only when a MessageSeqId arrived with neither title nor
                // content; if either extra is present, the Intent's copy is shown instead.
                if(MessageSeqId!=null && MessageTitle==null && MessageContent==null) {
                    try {
                        // MessageCombine=true is sent here and with the unread-count, mark-read
                        // and delete requests as well.
                        final JSONObject result = onCallAPIProcess(ICommonFunction.httpType.Get, "AlertMessages?MessageSeqId=" + MessageSeqId + "&MessageCombine=true" , null);

                        // A null result, or one carrying an Error key, only hides the progress
                        // indicator; nothing is rendered and the trigger visibility is left as
                        // laid out.
                        if (result != null && !result.has("Error")) {

                            _mHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    try {
                                        // Only the first element of the Result array is used; an
                                        // empty array throws and ends in the catch that returns to
                                        // MainActivity.
                                        JSONObject jsonData = result.getJSONArray("Result").getJSONObject(0);

                                        // The fetched message's EnableRPA and ServiceMetadata
                                        // replace whatever the Intent supplied, so the visibility
                                        // check below uses the server's values.
                                        String emailRPA = jsonData.getString("EnableRPA");
                                        EnableRPA = emailRPA.equals("Y");
                                        ServiceMetadata = jsonData.getString("ServiceMetadata");
                                        try {
                                            JSONObject ServiceMetadataItem = new JSONObject(ServiceMetadata);

                                            RobotId = ServiceMetadataItem.has("RobotId") ? ServiceMetadataItem.getString("RobotId") : "";
                                            SkillId = ServiceMetadataItem.has("SkillId") ? ServiceMetadataItem.getString("SkillId") : "";
                                            Skillkeywords = ServiceMetadataItem.has("Skillkeywords") ? ServiceMetadataItem.getString("Skillkeywords") : "";
                                        }catch (JSONException e) {
                                        }
                                        String RPAEnable = cf.read(_mContext, "RPAEnable", 103);
                                        // The trigger shows only when all of these hold: the
                                        // stored RPAEnable setting contains "Y", the login model's
                                        // RPAEnable is "Y", this message has EnableRPA, the CAMPID
                                        // is non-empty, and RobotId, SkillId and Skillkeywords are
                                        // all non-empty.
                                        if(RPAEnable.contains("Y") && getLoginModel().getRPAEnable().equals("Y") && EnableRPA && !getLoginModel().getCAMPID().equals("") && !RobotId.isEmpty() && !SkillId.isEmpty() &&  !Skillkeywords.isEmpty()) {
                                            btn_trigger.setVisibility(View.VISIBLE);
                                        } else {
                                            btn_trigger.setVisibility(View.GONE);
                                        }

                                        // From here on onSaveEvent restarts MainActivity instead
                                        // of finishing, and ServiceSeqId takes the server value
                                        // that onCancelNotifyEvent checks.
                                        isNotify = true;
                                        ServiceSeqId = jsonData.getInt("ServiceSeqId");
                                        // These two edits change only the local jsonData copy; the
                                        // mark-read request below is built separately and does not
                                        // include it.
                                        jsonData.put("IsRead", "Y");
                                        jsonData.remove("CreateDate");
                                        //mark as read
                                        final JSONObject markReadRequest = new JSONObject();
                                        JSONArray messageSeqIds = new JSONArray();
                                        messageSeqIds.put(MessageSeqId);
                                        markReadRequest.put("ActionType", "AllReaded");
                                        markReadRequest.put("MessageSeqIdSet", messageSeqIds);
                                        markReadRequest.put("MessageCombine", "true");
                                        Start(new Thread(new Runnable() {
                                            @Override
                                            public void run() {
                                                try {
                                                    onCallAPIProcess(ICommonFunction.httpType.Post, "AllAlertMessages", markReadRequest);
                                                } catch (Exception e) {
                                                    CommonFunction.putWarnLog(e);
                                                }
                                            }
                                        }));

                                        // For service type "36" the body keeps its text up to and
                                        // including the last "：" and the cleaned CheckMessage is
                                        // appended after it. For example, "CPU high：old text" has
                                        // "：" at index 8, so substring(0, 9) keeps "CPU high：". If
                                        // there is no "：", lastIndexOf gives -1 and substring(0,
                                        // 0) is empty, so the body becomes the check message
                                        // alone.
                                        if(jsonData.getString("ServiceType").equals("36")) {
                                            //keep the text up to the last full-width colon, then append the check message with the host filled in
                                            String delimit = "：";
                                            int MessageContent_length = jsonData.getString("MessageContent").lastIndexOf(delimit);
                                            // "localhost" in CheckMessage becomes the login node
                                            // IP when cf.isInternal is set, and a fixed external
                                            // address otherwise; any "<p />" tags are stripped
                                            // from it.
                                            String strCheck = jsonData.getString("CheckMessage").replace("localhost", cf.isInternal ? cf.getLoginModel().getNodeIP() : "service-host.example/NIMBUSWatch").replace("<p />", "");
                                            MessageContent = jsonData.getString("MessageContent").substring(0, MessageContent_length + 1) + strCheck;
                                        }else{
                                            MessageContent = jsonData.getString("MessageContent");
                                        }
                                        // ServerSeqId and MessageTitle are taken from the server
                                        // here, so onToServerEvent and onShareEvent use the
                                        // fetched values.
                                        ServerSeqId = jsonData.getInt("ServerSeqId");
                                        MessageTitle = jsonData.getString("MessageTitle");
                                        // Shown now that ServerSeqId is known for onToServerEvent.
                                        toserverItem.setVisible(true);
                                        ((TextView) findViewById(R.id.txt_title)).setText(MessageTitle);

                                        WebView wv = SetWebView((WebView) findViewById(R.id.wv_webview));
                                        String Msg = MessageContent;
                                        // Plain-text bodies get HTML breaks: if no "<p />" is
                                        // present, each newline becomes one, so "a\nb" renders as
                                        // "a<p />b"; a body that already has "<p />" is left
                                        // unchanged.
                                        if (!Msg.contains("<p />")) Msg = Msg.replace("\n", "<p />");
                                        // Returning true after loadUrl keeps tapped links inside
                                        // this WebView instead of handing them to another app.
                                        wv.setWebViewClient(new WebViewClient() {
                                            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                                                view.loadUrl(url);
                                                return true;
                                            }
                                        });
                                        // The body goes through clsCleanString.cleanString and is
                                        // then loaded as UTF-8 HTML with no base URL.
                                        wv.loadDataWithBaseURL(null, clsCleanString.cleanString(Msg), "text/html", "utf-8", null);
                                        Button btn = findViewById(R.id.trigger);
                                        btn.setOnClickListener(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                            }
                                        });
                                    } catch (Exception e) {
                                        // Any failure while reading the fetched fields sends the
                                        // user to MainActivity's message page in a new, cleared
                                        // task.
                                        Intent i = new Intent(MessageMgmt_ViewContent.this._mContext, MainActivity.class);
                                        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                        i.putExtra("Position", MENU_MESSAGE);
                                        Fragment fragment = new Fragment();
                                        startActivityFromFragment(fragment, i, 0);
                                    }
                                    // Runs whether rendering succeeded or the catch redirected, so
                                    // the progress indicator never stays up on this path.
                                    hideProcess();
                                }
                            });
                        } else {
                            hideProcess();
                        }
                    } catch (Exception e) {
                        CommonFunction.putWarnLog(e);
                        hideProcess();
                    }
                }else{
                    // Intent path: the RPA fields parsed in onCreate drive the same visibility
                    // check; the stored RPAEnable setting is read on the worker thread and then
                    // used in the posted runnable.
                    String RPAEnable = cf.read(_mContext, "RPAEnable", 103);
                    _mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                    if(RPAEnable.contains("Y") && getLoginModel().getRPAEnable().equals("Y") && EnableRPA && !getLoginModel().getCAMPID().equals("") && !RobotId.isEmpty() && !SkillId.isEmpty() &&  !Skillkeywords.isEmpty()) {
                        btn_trigger.setVisibility(View.VISIBLE);
                    } else {
                        btn_trigger.setVisibility(View.GONE);
                    }
                            // Guarded because the options menu may not have been created yet when
                            // this runnable runs.
                            if(toserverItem!=null) toserverItem.setVisible(true);
                            String title = intent.getStringExtra("title");
                            ((TextView)findViewById(R.id.txt_title)).setText(title);

                            WebView wv = SetWebView((WebView) findViewById(R.id.wv_webview));
                            String Msg = intent.getStringExtra("content");
                            // Same newline-to-paragraph conversion and in-WebView link handling as
                            // the fetch path, applied to the Intent's content extra.
                            if(!Msg.contains("<p />")) Msg = Msg.replace("\n","<p />");
                            wv.setWebViewClient(new WebViewClient() {
                                public boolean shouldOverrideUrlLoading(WebView view, String url) {
                                    view.loadUrl(url);
                                    return true;
                                }
                            });
                            wv.loadDataWithBaseURL(null, clsCleanString.cleanString(Msg), "text/html", "utf-8", null);
                            hideProcess();
                        }
                    });

                }
                try {

                    // Runs on the same worker thread after either branch. PageSize=0 is sent
                    // because only TotalCount is read from the reply; that count is stored as the
                    // login model's warning count, saved to the current session and to the account
                    // store for that user and node, and the badge is then refreshed.
                    final JSONObject resultAll = onCallAPIProcess(ICommonFunction.httpType.Get, "AlertMessages?IsRead=N&PageSize=0&MessageCombine=true", null);
                    _mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                if (resultAll != null && !resultAll.has("Error")) {
                                    int resultCount = resultAll.getInt("TotalCount");
                                    _loginModel dbModel = getLoginModel();
                                    dbModel.setWarningCount(resultCount);
                                    saveLoginModel(dbModel);
                                    getAccountMgmtModel().setLoginModel(dbModel.getUserId(), dbModel.getNodeIP(), dbModel, _mContext);
                                    cf.refreshWarningBadge();
                                }
                            } catch (Exception e) {
                                CommonFunction.putWarnLog(e);
                            }
                        }

                    });

                } catch (Exception e) {
                    CommonFunction.putWarnLog(e);
                }
            }
        }));
    }
    /**
     * Posts JSONData to a fixed endpoint with an API-key header and turns the reply into a
     * JSONObject. A 200, 201 or 204 reply is parsed from the body; any other status yields an
     * error object carrying the code. Connection failures are first mapped to synthetic status
     * codes, and the context argument is not read.
     */
    public JSONObject GetHttpCode(Context context, JSONObject JSONData) throws JSONException {
        String url  = "https://service-host.example/aqapi/api/Watch/TriggerSignalrAndAQ";
        String appKey = "X-API-KEY";
        String appKeyValue = "YOUR_API_KEY";

        // Holds the real response code on success, or the synthetic code chosen by the catch
        // blocks below.
        int iStatusCode = -1;
        String strResult = "";
        HttpResponse response = null;
        InputStream inputStream = null;
        InputStreamReader is = null;

        try
        {
            CommonFunction.putDebugLog(this.getClass(), String.format("POSTCode : %s\nSend:\n%s", url, JSONData.toString()));

            URL Url = new URL(url);
            HttpURLConnection conn = (HttpURLConnection) Url.openConnection();

            conn.setRequestMethod("POST");
            conn.setRequestProperty(appKey, appKeyValue);
            conn.setRequestProperty("Content-Type", "application/json");
            conn.setDoInput(true);
            conn.setDoOutput(true);
            conn.setUseCaches(false);

            OutputStream outputStream = conn.getOutputStream();
            DataOutputStream wr = null;
            try{
                wr = new DataOutputStream(outputStream);
                // The body is written as JSONData.toString() encoded with the platform default
                // charset.
                wr.write(JSONData.toString().getBytes());
                wr.flush();
            }catch(Exception e){
                throw e;
            }finally {
                if (wr != null)
                    wr.close();
            }
            outputStream.close();

            // Relaxes StrictMode for the calling thread so the blocking read below is not flagged;
            // the policy stays in force on that thread after this method returns.
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD)
            {
                StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
                StrictMode.setThreadPolicy(policy);
            }

            try{
                // HttpURLConnection.getInputStream throws for error statuses, so the error stream
                // is used instead and error bodies can still be read.
                inputStream = conn.getInputStream();  //濾掉非成功連線的Response
            }catch (Exception ex){
                inputStream = conn.getErrorStream();
            }

            is = new InputStreamReader(inputStream, "UTF-8");

            BufferedReader in = new BufferedReader(is);
            try{
                String strLine = "";
                // The response code is read before the body, and it is kept even when the body
                // stream is null.
                iStatusCode = conn.getResponseCode();
                if(inputStream!=null) {
                    // Lines are joined with "\n", so the collected body always ends with a newline
                    // when it is non-empty.
                    while ((strLine = in.readLine()) != null)
                        strResult += strLine + "\n";
                }
                conn.disconnect();
                conn = null;


                HttpPost request = new HttpPost();
                ProtocolVersion protocolVersion = request.getProtocolVersion();
                // The status code and the whole body are packed into a BasicHttpResponse, with the
                // body carried as the reason phrase so the conversion below can parse it from
                // there.
                response = new BasicHttpResponse(protocolVersion, iStatusCode, strResult);

            }catch(Exception e){
                response = null;
            }
            finally
            {
                inputStream.close();
                is.close();
                in.close();
            }


        }catch (ConnectTimeoutException e) {
            iStatusCode = 408;    // Request Timeout
            HttpPost request = new HttpPost();
            ProtocolVersion protocolVersion = request.getProtocolVersion();
            response = new BasicHttpResponse(protocolVersion, iStatusCode, e.getMessage());
        }
        catch (SocketTimeoutException e) {
            iStatusCode = 408;    // Request Timeout
            HttpPost request = new HttpPost();
            ProtocolVersion protocolVersion = request.getProtocolVersion();
            response = new BasicHttpResponse(protocolVersion, iStatusCode, e.getMessage());
        }
        catch (HttpHostConnectException e) {
            iStatusCode = 408;     // Request Timeout
            HttpPost request = new HttpPost();
            ProtocolVersion protocolVersion = request.getProtocolVersion();
            response = new BasicHttpResponse(protocolVersion, iStatusCode, e.getMessage());
        }
        catch (UnknownHostException e){
            iStatusCode = 999;
            HttpPost request = new HttpPost();
            ProtocolVersion protocolVersion = request.getProtocolVersion();
            response = new BasicHttpResponse(protocolVersion, iStatusCode, e.getMessage());
        }
        catch(Exception e){
            iStatusCode = 999;
            HttpPost request = new HttpPost();
            ProtocolVersion protocolVersion = request.getProtocolVersion();
            response = new BasicHttpResponse(protocolVersion, iStatusCode, e.getMessage());
        }
        finally
        {
            // Closes the stream and reader again whatever happened above; safeCloseInputStream and
            // the catch around is.close() make a repeat close harmless.
            safeCloseInputStream(inputStream);

            if (is != null) {
                try {
                    is.close();
                } catch (Exception ex) {
                }
            }
        }


        // Conversion: for 200, 201 or 204, "{\"a\":1}" becomes that object, "[1,2]" fails as an
        // object and becomes {"Result":[1,2]}, and an empty body becomes {}. Any other code,
        // including the synthetic 408 and 999, becomes {"Error":"True","StatusCode":code}.
        JSONObject jObj = new JSONObject("{}");
        if(response!=null){
            iStatusCode = response.getStatusLine().getStatusCode();
            strResult = "";
            try
            {
                strResult = response.getStatusLine().getReasonPhrase();
            }
            catch (Exception ex)
            {
                CommonFunction.putWarnLog(ex);
            }
            if (iStatusCode == 200 || iStatusCode == 201 || iStatusCode == 204)
            {
                try
                {
                    if(strResult==null || strResult.equals("")) jObj = new JSONObject("{}");
                    else jObj = new JSONObject(strResult);
                } catch (JSONException e)
                {
                    //treat as JSONArray
                    jObj = new JSONObject().put("Result", new JSONArray(strResult));
                }catch(Exception e){
                    jObj = new JSONObject("{}");
                }
            }
            else
            {
                try
                {
                    // org.json's lenient parser accepts this single-quoted form.
                    jObj = new JSONObject("{'Error':'True'}");
                }
                catch (JSONException ex)
                {
                    return jObj;
                }
                try {
                    jObj.put("StatusCode", iStatusCode);
                } catch (JSONException e) {}
            }
        }else{
            // A null response, meaning reading the reply failed, yields an empty object with no
            // Error key.
            jObj = new JSONObject();
        }
        return jObj;
    }

    /**
     * Closes the stream if it is not null and only prints an IOException, so cleanup in a finally
     * block never throws.
     */
    private void safeCloseInputStream(@NonNull InputStream inputStream) {
        if(inputStream!=null){
            try {

                inputStream.close();

            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }
    @Override
    public void onShowDirection() {
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
        } else if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
        }
    }

    @Override
    public boolean onSaveEvent() {
        try{
            // The login screen opens only when the account switch failed and there is no session
            // at all; execution still continues into the branch below, so a notification-opened
            // message also starts MainActivity.
            if(!AuthResult && getLoginModel() == null){
                Intent i = new Intent(_mContext, Account_LoginContent.class);
                i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(i);
            }
            // A message opened by MessageSeqId has no list screen underneath it, so MainActivity
            // is restarted on the message page; otherwise the activity just closes.
            if(isNotify){
                Intent i = new Intent(_mContext, MainActivity.class);
                i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                i.putExtra("Position",MENU_MESSAGE);
                startActivity(i);
            }else{
                finish();
            }
        }catch (Exception ex) {
            CommonFunction.putWarnLog(ex);
        }

        return true;
    }
    @Override
    public void showSimpleDialogResult(int titleId) {
        finish();
    }
    @Override
    protected void resumeActionAfterAlert() {
        finish();
    }
    /**
     * Saves the current session into the account store, then loads the requested user/node from it
     * and makes it the current session. AD and local accounts must pass a server check first.
     * Returns true only when the new session was saved, and false on any missing model or
     * exception.
     */
    public boolean AccountLogin(String user, String ip){
        try {
            //Update AccoutnMgmtModel
            _accountMgmtModel accountMgmtModelTemp = cf.getAccountMgmtModel();
            // With no current login model nothing is saved or switched.
            if(cf.getLoginModel() == null) return false;
            _loginModel dbModel0 = getLoginModel();
            _linkModel linkModel0 = getLinkModel();
            _adModel adModel0 = getAdModel();
            _configureFileModel configModel0 = getConfigValue();
            String UserId0 = dbModel0.getUserId();
            String NodeIP0 = dbModel0.getNodeIP();
            if(accountMgmtModelTemp.getLoginModel(UserId0,NodeIP0,_mContext) != null &&
                    accountMgmtModelTemp.getConfigureFileModel(UserId0,NodeIP0,_mContext) != null) {
                accountMgmtModelTemp.setLoginModel(UserId0, NodeIP0, dbModel0, _mContext);
                accountMgmtModelTemp.setConfigureFileModel(UserId0, NodeIP0, configModel0, _mContext);
                if(cf.isInternal){
                    accountMgmtModelTemp.setAdModel(UserId0, NodeIP0, adModel0, _mContext);
                    accountMgmtModelTemp.setLinkModel(UserId0, NodeIP0, linkModel0, _mContext);
                }
            }
            //Read Session
            _loginModel dbModel1 = accountMgmtModelTemp.getLoginModel(user, ip, _mContext);
            _configureFileModel configureFileModelTemp = accountMgmtModelTemp.getConfigureFileModel(user, ip, _mContext);
            _adModel AdModel = accountMgmtModelTemp.getAdModel(user, ip, _mContext);
            _linkModel linkModel = accountMgmtModelTemp.getLinkModel(user, ip, _mContext);

            boolean actionResult = false;
            if(dbModel1 != null && configureFileModelTemp != null) {
                //Auth
                if (dbModel1.getAccountSource().toLowerCase(Locale.ENGLISH).equals("ad") || dbModel1.getAccountSource().toLowerCase(Locale.ENGLISH).equals("local")) {
                    showProcess(_mContext.getString(R.string.title_footer_message_auth_wait));
                    if (AdModel != null && linkModel != null) {
                        boolean isSuccessAD;
                        try {
                            // The stored password is replaced by its decrypted form when
                            // DecryptAES yields a value, then the password, domain and user name
                            // are each encrypted with EncryptAES for the request.
                            if (CommonFunction.DecryptAES(AdModel.getPWD()) != null)
                                AdModel.setPWD(CommonFunction.DecryptAES(AdModel.getPWD()));
                            JSONObject JSON = new JSONObject();
                            JSON.put("PWD", CommonFunction.EncryptAES(AdModel.getPWD()));
                            JSON.put("DomainName", CommonFunction.EncryptAES(AdModel.getDomainName()));
                            JSON.put("UserName", CommonFunction.EncryptAES(AdModel.getUserName()));

                            // Uses the three-argument GetHttpCode overload against the account's
                            // own link address, with the user id URI-encoded into the query; its
                            // boolean result becomes the check's outcome.
                            isSuccessAD = GetHttpCode(linkModel.getLinkAddress(), "ads/?userId=" + Uri.encode(user), JSON);
                        } catch (Exception e) {
                            isSuccessAD = false;
                            CommonFunction.putWarnLog(e);
                        }
                        actionResult = isSuccessAD;
                    } else {
                        actionResult = false;
                    }
                } else {
                    // Any other account source deletes node.txt and AdAccount0.txt and is accepted
                    // without a server check.
                    deleteFile("node.txt");
                    deleteFile("AdAccount0.txt");
                    actionResult = true;
                }
                if (actionResult) {
                    if (dbModel1.getAccountSource().toLowerCase(Locale.ENGLISH).equals("ad") || dbModel1.getAccountSource().toLowerCase(Locale.ENGLISH)=="ad" ||
                            dbModel1.getAccountSource().toLowerCase(Locale.ENGLISH)=="local" || dbModel1.getAccountSource().toLowerCase(Locale.ENGLISH).equals("local")) {

                        // For AD and local accounts, the AD and link models become current and the
                        // API URL is pointed at the account's link address.
                        saveAdModel(AdModel);
                        saveLinkModel(linkModel);
                        if (cf != null && AdModel != null) {
                            cf.setApiUrl(linkModel.getLinkAddress());
                        }
                    }
                    //更新Confingure
                    saveConfigureFile(configureFileModelTemp);

                    saveLoginModel(dbModel1);
                    return true;
                } else {
                    return false;
                }
            }else{
                return false;
            }
        }catch (Exception e){
            return false;
        }

    }
    @Override
    public void onShareEvent() {
        sendGAEvent(_mContext.getString(R.string.category_button), _mContext.getString(R.string.action_shareclick), _mContext.getString(R.string.action_shareclick));

        // Sharing is skipped when there is no body; the subject is the title and the text is the
        // body as stored, which for type "36" is the rewritten body rather than the raw one.
        if(MessageContent != null && !MessageContent.equals("")) {
            Intent i = new Intent(Intent.ACTION_SEND);
            i.setType("text/plain");
            i.putExtra(Intent.EXTRA_SUBJECT, MessageTitle);
            i.putExtra(Intent.EXTRA_TEXT, MessageContent);
            startActivity(Intent.createChooser(i, _mContext.getString(R.string.action_shareto)));
        }
    }

    @Override
    public void onToServerEvent() {
        sendGAEvent(_mContext.getString(R.string.category_button), _mContext.getString(R.string.action_connectserverclick), _mContext.getString(R.string.action_connectserverclick));

        // Both the -1 default and the 0 that a missing extra produces fail this check, so the
        // control panel opens only for a real server id.
        if (ServerSeqId > 0) {
            Intent i = new Intent(_mContext, ControlPanelContent_View.class);
            i.putExtra("ServerSeqId", ServerSeqId);
            i.putExtra("blFromMessage", true);
            i.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            startActivity(i);
        }
    }

    @Override
    public void onDeleteEvent() {
        // Sends an AllDelete request holding just this MessageSeqId. On success the activity
        // closes with a toast; on failure the progress is hidden and an error toast shows.
        Start(new Thread(new Runnable() {
            @Override
            public void run() {
                try {

                    showProcess(_mContext.getString(R.string.title_footer_message_deletedata));

                    JSONObject jObject = new JSONObject();
                    JSONArray jarray = new JSONArray();
                    jarray.put(MessageSeqId);
                    jObject.put("ActionType", "AllDelete");
                    jObject.put("MessageSeqIdSet", jarray);
                    jObject.put("MessageCombine", "true");
                    JSONObject deleteResult = onCallAPIProcess(ICommonFunction.httpType.Post, "AllAlertMessages", jObject);
                    if (deleteResult != null && !deleteResult.has("Error")) {
                        _mHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                Toast.makeText(_mContext, R.string.alert_data_deleted, Toast.LENGTH_SHORT).show();
                                finish();
                            }

                        });
                    } else {
                        _mHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                hideProcess();
                                Toast.makeText(_mContext, R.string.alert_dataerror, Toast.LENGTH_SHORT).show();
                            }
                        });
                    }
                } catch (JSONException e) {
                    CommonFunction.putWarnLog(e);
                }
            }
        }));
    }

    @Override
    public void onCancelNotifyEvent() {
        // ServiceSeqId is 0 or more whenever onCreate read the extras, so the confirmation dialog
        // normally shows.
        if (ServiceSeqId >= 0) {
            showSimpleDialog(R.string.menu_title_cancel_notify, R.string.alert_confirmcancel_notify_message, new _dialogCommonFunction.dialogSimpleCallback() {
                @Override
                public void onOkClick() {
                    showProcess(_mContext.getString(R.string.title_footer_cancel_message_deletedata));

                    Start(new Thread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                if (MessageSeqId != null) {
                                    if (!MessageSeqId.equals("")) {
                                        JSONObject jObject = new JSONObject();
                                        // The id is parsed as a double and truncated to int, so
                                        // "42" and "42.0" both send 42; a non-numeric id throws
                                        // and ends in the error dialog.
                                        jObject.put("MessageSeqId", (int) Double.parseDouble(MessageSeqId));
                                        JSONObject cancelResult = onCallAPIProcess(ICommonFunction.httpType.Post, "CancelNotifys", jObject);
                                        if (cancelResult != null && !cancelResult.has("Error")) {
                                            _mHandler.post(new Runnable() {
                                                @Override
                                                public void run() {
                                                    hideProcess();
                                                    Toast.makeText(_mContext, R.string.field_cancel_notify_title_success, Toast.LENGTH_SHORT).show();
                                                }

                                            });
                                        }
                                    } else {
                                        // A missing or empty MessageSeqId, and any exception while
                                        // sending, all show the same data-error dialog with code
                                        // 903.
                                        showErrorDialog(_mContext.getString(R.string.alert_title_error), _mContext.getString(R.string.alert_dataerror), 903);
                                    }
                                } else {
                                    showErrorDialog(_mContext.getString(R.string.alert_title_error), _mContext.getString(R.string.alert_dataerror), 903);
                                }
                            } catch (Exception e) {
                                showErrorDialog(_mContext.getString(R.string.alert_title_error), _mContext.getString(R.string.alert_dataerror), 903);
                            }
                        }
                    }));
                }

                @Override
                public void onCancelClick() {

                }
            });
        }
    }

    @Override
    public void onCovertData(JSONObject result) throws JSONException {
    }
}
