package com.dordeza.ccasd.cmp;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.StrictMode;
import android.text.format.DateFormat;
import android.util.Log;

import androidx.annotation.NonNull;

import com.google.android.gcm.GCMRegistrar;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.dordeza.ccasd.library.AppSharedSystemPreference;
import com.dordeza.nimbuswatch.MainActivity;
import com.dordeza.nimbuswatch.R;
import com.dordeza.nimbuswatch.common.AllCertificatesAndHostsTruster;
import com.dordeza.nimbuswatch.common.CommonFunction;
import com.dordeza.nimbuswatch.common.clsCleanString;
import com.dordeza.nimbuswatch.control.Account_LoginContent;
import com.dordeza.nimbuswatch.control.MessageMgmt_ViewContent;
import com.dordeza.nimbuswatch.interfaces.ICommonFunction;
import com.dordeza.nimbuswatch.model._accountMgmtModel;
import com.dordeza.nimbuswatch.model._linkModel;
import com.dordeza.nimbuswatch.model._loginModel;
import com.dordeza.nimbuswatch.model._registerModel;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.net.UnknownHostException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.ParseException;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.conn.HttpHostConnectException;
import org.apache.http.message.BasicHeader;
import org.apache.http.message.BasicHttpResponse;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MyFirebaseMessagingService extends FirebaseMessagingService {

    private Gson gson = new Gson();
    protected final BasicHeader[] headers = new BasicHeader[]
            {
                    new BasicHeader("X-API-KEY", "YOUR_API_KEY"),
                    new BasicHeader("X-API-Authorize", "YOUR_API_AUTHORIZE_KEY"),
                    new BasicHeader("X-Client-Identifier", "NIMBUSWatchMobileApp"),
                    new BasicHeader("Content-Type", "application/json")
            };

    /**
     * Called when message is received.
     *
     * @param remoteMessage Object representing the message received from FCM.
     */
    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        Log.e("PushDemoActivity", ">>>>>>>>>>>>>" + remoteMessage.getData());

        MyNotificationHelper.getInstance();
        if (!MyNotificationHelper.hasInstance()) {
            return;
        }

        Map<String, String> data = remoteMessage.getData();
        if (data.size() <= 0) {
            return;
        }
        Set<Map.Entry<String, String>> sets = data.entrySet();
        Bundle bundle = new Bundle();
        for (Map.Entry<String, String> entry : sets) {
            bundle.putString(entry.getKey(), entry.getValue());
        }

        new AppSharedSystemPreference(this.getApplicationContext());
        String rid = "10103001";
        String regId = bundle.getString("accountID");

        if (rid.length() == 0 || (regId != null && !rid.equalsIgnoreCase(regId))) {
            return;
        }

        String message = bundle.getString("alert");
        final int notificationId = (int) System.currentTimeMillis();
        String packageName = getApplicationContext().getPackageName();
        int appIcon = packageName.contains("internal") ? R.drawable.ic_appicon_private_notification : R.drawable.ic_appicon_notification;
        final NotificationManager mNotifyManager = (NotificationManager) getApplication().getApplicationContext().getSystemService(Context.NOTIFICATION_SERVICE);
        String appParameter = "";
        String messageID = "";
        String UserID = "";
        String ip = "";

        try {
            appParameter = remoteMessage.getData().get("appparameter");
            message = remoteMessage.getData().get("alert");

            if (appParameter == null)
                return;

            // appParameter carries "key:value;" pairs between parentheses
            String[] params = appParameter.split("\\(")[1].split("\\)")[0].split(";");
            for (int i = 0; i < params.length; i++) {
                try {
                    String[] pair = params[i].split(":");
                    if (pair.length == 2) {
                        if (pair[0].equals("MessageSeqId")) {
                            messageID = pair[1];
                        } else if (pair[0].equals("UserId")) {
                            UserID = pair[1];
                        } else if (pair[0].equals("NodeIP")) {
                            ip = pair[1];
                        }
                    }
                } catch (Exception ex) {
                    CommonFunction.putWarnLog(ex);
                }
            }

            String notificationDatas = readFileData(getApplicationContext(), "notificationList");

            if (notificationDatas.isEmpty() || notificationDatas.equals("")) {
                List<String> newList = new ArrayList<String>();
                newList.add(messageID + ip);
                notificationDatas = join(SPLIT, newList);
                writeFileData(getApplicationContext(), "notificationList", notificationDatas, true);
            } else {
                String[] notificationIDs = notificationDatas.split(SPLIT);
                List<String> newList = new LinkedList<String>(Arrays.asList(notificationIDs));

                if (newList.contains(messageID + ip + "\n") || newList.contains(messageID + ip) ) {
                    return;
                }

                if (newList.size() >= 300) {
                    newList.remove(0);
                }
                newList.add(messageID + ip);
                notificationDatas = join(SPLIT, newList);
                writeFileData(getApplicationContext(), "notificationList", notificationDatas, true);
            }


            getApplication().getApplicationContext().getApplicationContext();
            final Intent intent = new Intent(getApplicationContext(), Account_LoginContent.class);
            if (!messageID.equals("") && !UserID.equals("")) {
                _loginModel login = getLoginModel(getApplicationContext());
                if (login == null) {
                    _registerModel registModel = new _registerModel();
                    rid = GCMRegistrar.getRegistrationId(getApplication().getApplicationContext());

                    packageName = getApplication().getApplicationContext().getPackageName();
                    registModel.setDeviceToken(rid);
                    registModel.setAccount(UserID);
                    registModel.setAppName(packageName);
                    registModel.setAppPlatform("2");
                    registModel.setAction("01");
                    String json = gson.toJson(registModel);
                    String host = ip.equals("null") ? getApiUrl(getApplicationContext()) : "https://" + ip + "/NIMBUSWatch/api/v1_05/";
                    CommonFunction.putWarnLog(this.getClass(), String.format("找不到帳號:%s(%s), 登出%sUserAccounts/", UserID, ip, host));

                    GetHttpCode(getApplicationContext(), host, "UserAccounts/", new JSONObject(json));

                } else {
                    if (ip.equals(""))
                        ip = "null";

                    _accountMgmtModel accountMgmt = getAccountMgmtModel(getApplicationContext());
                    _loginModel loginModel = accountMgmt.getLoginModel(UserID, ip, getApplication().getApplicationContext());
                    if (loginModel != null) {
                        notificationDatas = readFileData(getApplicationContext(), "updateTime");
                        boolean canNotification = false;
                        SimpleDateFormat simpleTimeFormat = new SimpleDateFormat("yyyy-MM-dd hh:mm:ss a");
                        if (notificationDatas.isEmpty() || notificationDatas.equals("")) {
                            canNotification = true;

                            String updateTimeStr = DateFormat.format("yyyy-MM-dd hh:mm:ss a", new java.util.Date()).toString();
                            writeFileData(getApplicationContext(), "updateTime", updateTimeStr, true);
                        } else {
                            long nowTime = Calendar.getInstance().getTimeInMillis();
                            java.util.Date currentDateTime = new java.util.Date(nowTime - 60 * 1000);
                            String currOneMinTimeStr = DateFormat.format("yyyy-MM-dd hh:mm:ss a", currentDateTime).toString();

                            Date currDate = simpleTimeFormat.parse(notificationDatas.replace("\\n", ""));
                            Date pastDate = simpleTimeFormat.parse(currOneMinTimeStr);

                            if (currDate.compareTo(pastDate) <= 0) {
                                canNotification = true;

                                String updateTimeStr = DateFormat.format("yyyy-MM-dd hh:mm:ss a", new java.util.Date()).toString();
                                writeFileData(getApplicationContext(), "updateTime", updateTimeStr, true);
                            } else {
                                canNotification = false;
                            }
                        }
                        _linkModel node = accountMgmt.getLinkModel(UserID, ip, getApplication().getApplicationContext());
                        if (canNotification) {
                            JSONObject jsonObject = null;
                            if (node != null) {
                                try {
                                    jsonObject = onCallAPIProcess(getApplicationContext(), ICommonFunction.httpType.Get, node.getLinkAddress(),
                                            "AlertMessages" + "?PageSize=0&IsRead=N&UserId=" + UserID + "&MessageCombine=true", null, false);
                                } catch (JSONException e) {
                                    CommonFunction.putWarnLog(e);
                                }
                            } else {
                                try {
                                    if (!packageName.contains("internal")) {
                                        jsonObject = onCallAPIProcess(getApplicationContext(), ICommonFunction.httpType.Get, null,
                                                "AlertMessages" + "?PageSize=0&IsRead=N&UserId=" + UserID + "&MessageCombine=true", null, false);
                                    }
                                } catch (JSONException e) {
                                    CommonFunction.putWarnLog(e);
                                }
                            }
                            try {
                                if (jsonObject != null) {
                                    if (!jsonObject.has("Error")) {
                                        loginModel.setWarningCount(jsonObject.getInt("TotalCount"));
                                        accountMgmt.setLoginModel(UserID, ip, loginModel, getApplication().getApplicationContext());
                                        if (MainActivity.getInstance() != null) {
                                            MainActivity.getInstance().refreshDrawerWarningCount();
                                            MainActivity.getInstance().refreshDrawerAccountList();
                                        }
                                    }
                                }
                            } catch (JSONException e) {
                                CommonFunction.putWarnLog(e);
                            }
                        }

                        intent.setClass(getApplicationContext(), MessageMgmt_ViewContent.class);
                        intent.putExtra("MessageSeqId", messageID);
                        intent.putExtra("UserId", UserID);
                        intent.putExtra("NodeIP", ip);
                    }
                }
            }

            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            final PendingIntent contentIntent = PendingIntent.getActivity(getApplicationContext(), notificationId, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
            String appTitle = getApplication().getApplicationContext().getString(R.string.app_name);

            Notification.Builder builder;
            Notification notification;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                String channelId = "my_channel_01";
                CharSequence channelName = "channel_name";
                String channelDescription = "channel_description";
                int importance = NotificationManager.IMPORTANCE_LOW;

                NotificationChannel mChannel = new NotificationChannel(channelId, channelName, importance);
                mChannel.setDescription(channelDescription);
                mChannel.enableLights(true);
                mChannel.setLightColor(Color.RED);
                mChannel.enableVibration(true);
                mChannel.setVibrationPattern(new long[]{100, 200, 300, 400, 500, 400, 300, 200, 400});
                mNotifyManager.createNotificationChannel(mChannel);

                builder = new Notification.Builder(getApplication().getApplicationContext()).setSmallIcon(appIcon).setContentTitle(appTitle).setContentText(message).setContentIntent(contentIntent).setChannelId(channelId);
                notification = builder.build();
            } else {
                builder = new Notification.Builder(getApplication().getApplicationContext()).setSmallIcon(appIcon).setContentTitle(appTitle).setContentText(message).setContentIntent(contentIntent);

                notification = builder.build();
            }

            notification.defaults |= Notification.DEFAULT_VIBRATE;
            notification.defaults |= Notification.DEFAULT_SOUND;
            notification.vibrate = new long[]{0, 100, 200, 300};
            notification.flags = Notification.FLAG_AUTO_CANCEL;
            mNotifyManager.notify(1, notification);
        } catch (Exception ex) {
            CommonFunction.putWarnLog(ex);
        }
    }

    private static final String SPLIT = "\u9c7b";

    public void save(Context context, Object data, String oldName, String name, int dataMode) {
        try {
            if ((oldName != null) && (!oldName.equals("")) && (!oldName.equals(name))) {
                context.deleteFile(oldName + dataMode + ".txt");
            }
            String json = this.gson.toJson(data);
            writeFileData(context, name + dataMode + ".txt", json, true);
        } catch (Exception ex) {
        }
    }

    public HttpResponse getRESTResponseForGet(Context context, String cloudAddress, String restfulApi) {
        HttpResponse response = null;
        InputStream is = null;
        InputStreamReader isr = null;
        CommonFunction.putDebugLog(this.getClass(), String.format("GET : %s", cloudAddress + restfulApi));

        try {
            final String cloudAddress2 = cloudAddress.replace("/v1_1/", "/" + "v1_10");
            TimeZone timeZone = TimeZone.getDefault();
            int rawOffset = timeZone.getRawOffset();
            String offset = String.format("%03d", Integer.valueOf(rawOffset / 3600000)) + String.format("%02d", Integer.valueOf(Math.abs(rawOffset / 60000 % 60)));
            AllCertificatesAndHostsTruster.apply();
            HttpURLConnection con = (HttpURLConnection) (new URL(clsCleanString.cleanString(cloudAddress2 + restfulApi.replace(" ", "%20")))).openConnection();

            con.setRequestMethod("GET");
            con.setRequestProperty("X-API-KEY", "YOUR_API_KEY");
            con.setRequestProperty("X-API-Authorize", "YOUR_API_AUTHORIZE_KEY");
            con.setRequestProperty("X-Client-Identifier", "NIMBUSWatchMobileApp");
            con.setRequestProperty("Content-Type", "application/json");
            con.setRequestProperty("Offset", offset); // timezone offset
            con.setRequestProperty("Accept-Language", context.getString(R.string.language));

            con.setDoInput(true);

            if (android.os.Build.VERSION.SDK_INT > 9) {
                StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
                StrictMode.setThreadPolicy(policy);
            }

            int status = -1;
            String responseText = "";


            try {
                is = con.getInputStream();
            } catch (Exception e) {
                is = con.getErrorStream();
            }
            isr = new InputStreamReader(is, "UTF-8");
            BufferedReader br = new BufferedReader(isr);

            try {
                status = con.getResponseCode();

                if (is != null) {
                    for (String strLine; (strLine = br.readLine()) != null; responseText = responseText + strLine + "\n")
                        ;
                }

                con.disconnect();
                is.close();
                response = new BasicHttpResponse(new HttpGet().getProtocolVersion(), status, responseText);

            } catch (Exception ex) {
                response = null;
            } finally {
                safeCloseInputStream(is);
                safeCloseInputStream(isr);
            }
        } catch (HttpHostConnectException e1) {
            response = new BasicHttpResponse(new HttpGet().getProtocolVersion(), HttpStatus.SC_REQUEST_TIMEOUT, e1.getMessage());

        } catch (ConnectTimeoutException e1) {
            response = new BasicHttpResponse(new HttpGet().getProtocolVersion(), HttpStatus.SC_REQUEST_TIMEOUT, e1.getMessage());

        } catch (SocketTimeoutException e1) {
            response = new BasicHttpResponse(new HttpGet().getProtocolVersion(), HttpStatus.SC_REQUEST_TIMEOUT, e1.getMessage());

        } catch (UnknownHostException e1) {
            response = new BasicHttpResponse(new HttpGet().getProtocolVersion(), 999, e1.getMessage());
        } catch (Exception ie2) {
            response = new BasicHttpResponse(new HttpGet().getProtocolVersion(), 999, ie2.getMessage());
        } finally {
            safeCloseInputStream(is);
            safeCloseInputStream(isr);
        }
        return response;
    }

    private void safeCloseInputStream(@NonNull InputStream inputStream) {
        if (inputStream != null) {
            try {
                inputStream.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    private void safeCloseInputStream(@NonNull InputStreamReader inputStreamReader) {
        if (inputStreamReader != null) {
            try {
                inputStreamReader.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    public boolean GetHttpCode(Context context, String cloudAddress, String postApi, JSONObject bind) {
        boolean result = false;
        InputStream is = null;
        int status = -1;
        String responseText = "";
        String cloudAddress2 = cloudAddress;

        try {
            CommonFunction.putDebugLog(this.getClass(), String.format("POSTCode : %s\nSend:\n%s", (cloudAddress + postApi), bind.toString()));
            cloudAddress2 = cloudAddress.replace("/v1_1/", "/" + "v1_10");
            TimeZone timeZone = TimeZone.getDefault();
            int rawOffset = timeZone.getRawOffset();
            String offset = String.format("%03d", Integer.valueOf(rawOffset / 3600000)) + String.format("%02d", Integer.valueOf(Math.abs(rawOffset / 60000 % 60)));

            AllCertificatesAndHostsTruster.apply();
            postApi = postApi.replace(" ", "%20");

            HttpURLConnection con = (HttpURLConnection) (new URL(clsCleanString.cleanString(cloudAddress2 + postApi))).openConnection();

            con.setRequestMethod("POST");
            con.setRequestProperty("X-API-KEY", "YOUR_API_KEY");
            con.setRequestProperty("X-API-Authorize", "YOUR_API_AUTHORIZE_KEY");
            con.setRequestProperty("X-Client-Identifier", "NIMBUSWatchMobileApp");
            con.setRequestProperty("Content-Type", "application/json");
            con.setRequestProperty("Offset", offset); // timezone offset
            con.setRequestProperty("Accept-Language", context.getString(R.string.language));

            con.setDoInput(true);

            con.setDoOutput(true);
            con.setUseCaches(false);

            OutputStream os = con.getOutputStream();
            DataOutputStream dos = null;

            try {
                dos = new DataOutputStream(os);
                dos.write(bind.toString().getBytes());

                dos.flush();
            } catch (Exception e) {
                // write failures are ignored; the response code decides the result
            } finally {
                if (dos != null)
                    dos.close();
            }

            os.close();

            if (android.os.Build.VERSION.SDK_INT > 9) {
                StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
                StrictMode.setThreadPolicy(policy);
            }

            is = con.getInputStream();

            InputStreamReader isr = new InputStreamReader(is, "UTF-8");
            BufferedReader br = new BufferedReader(isr);

            try {

                status = con.getResponseCode();

                if (is != null) {
                    for (String strLine; (strLine = br.readLine()) != null; responseText = responseText + strLine + "\n") {
                    }
                }
            } catch (Exception ex) {
                // a failed read still falls through to the status check below
            } finally {
                is.close();
                isr.close();
                br.close();
            }

            con.disconnect();
            result = (status == 200) || (status == 201) || (status == 204);
            try {
                JSONObject resultObj = new JSONObject(responseText);
                if (postApi.toLowerCase(Locale.ENGLISH).contains("ads")) {
                    if (resultObj.isNull("IsAdmin") || resultObj.getString("IsAdmin").equals("N")) {
                        save(context, "N", "", "IsAdmin", 101);
                    } else if (resultObj.getString("IsAdmin").equals("Y")) {
                        save(context, "Y", "", "IsAdmin", 101);
                    }
                    if (resultObj.isNull("RPAEnable") || resultObj.getString("RPAEnable").equals("N")) {
                        save(context, "N", "", "RPAEnable", 103);
                    } else if (resultObj.getString("RPAEnable").equals("Y")) {
                        save(context, "Y", "", "RPAEnable", 103);
                    }
                }
            } catch (Exception e) {
            }

        } catch (ConnectTimeoutException e1) {
            is = null;
            result = false;
        } catch (SocketTimeoutException e1) {
            is = null;
            result = false;
        } catch (Exception e1) {
            result = false;
        } finally {
            safeCloseInputStream(is);
        }
        if (result) {
            CommonFunction.putDebugLog(this.getClass(), "POSTCode : " + cloudAddress2 + postApi + "\nResult:" + status + "," + result + "\n" + responseText);
        } else {
            CommonFunction.putWarnLog(this.getClass(), "POSTCode : " + cloudAddress2 + postApi + "\nResult:" + status + "," + result + "\n" + responseText);
        }

        return result;
    }

    public _linkModel getLinkModel(Context context) {
        _linkModel result = new _linkModel();

        try {
            String json = readFileData(context, "node" + ".txt");
            if ((json == null) || (json.equals("")))
                return null;

            result = gson.fromJson(json, _linkModel.class);
            return result;
        } catch (JsonSyntaxException ex) {
        }
        return result;
    }

    public String getApiUrl(Context context)
    {
        if( context != null && context.getPackageName() != null && context.getPackageName().equals("com.dordeza.nimbuswatch.internal"))
        {
            _linkModel link = getLinkModel(context);
            if( link == null || link.getLinkAddress() == null )
                return "https://service.example/NIMBUSWatch/api/v1_14/";
            else
                return link.getLinkAddress();
        }
        else
            return "https://service.example/NIMBUSWatch/api/v1_14/";
    }

    public JSONObject onCallAPIProcess(Context context, ICommonFunction.httpType reqType, String link, String api, JSONObject bindValue, boolean check) throws JSONException {
        JSONObject jsonObj = null;
        String result = "";
        if (link == null && bindValue != null) {
            try {
                bindValue.put("UserId", getLoginModel(context).getUserId());
            } catch (JSONException e) {
                return new JSONObject("{'Error':'True'}");
            }
        }
        try {
            HttpResponse response;
            if (link == null) {
                if(!api.contains("?"))
                    api += "?UserId=" + getLoginModel(context).getUserId();
                else if(!api.toUpperCase().contains("USERID"))
                    api += "&UserId=" + getLoginModel(context).getUserId();
            }

            response = getRESTResponseForGet(context, link == null ? getApiUrl(context) : link, api);
            if (response != null) {
                int statusCode = response.getStatusLine().getStatusCode();
                HttpEntity entity = response.getEntity();
                try {
                    result = getASCIIContentFromEntity(entity);
                } catch (IOException e) {
                    CommonFunction.putWarnLog(e);
                }

                final String cloudAddress = link == null ? getApiUrl(context) : link;
                final String method = reqType.name();
                switch (statusCode) {
                    case HttpStatus.SC_OK:                   // 200
                    case HttpStatus.SC_CREATED:              // 201
                    case HttpStatus.SC_NO_CONTENT:           // 204
                        CommonFunction.putDebugLog(this.getClass(), method + " : " + cloudAddress + api + "\nResult:" + statusCode + "\n" + result);

                        if (result == null || result.equals(""))
                            jsonObj = new JSONObject("{}");
                        else
                            try {
                                jsonObj = new JSONObject(result);
                            } catch (JSONException e) {
                                jsonObj = new JSONObject().put("Result",new JSONArray(result));
                            }
                            catch (Exception e) {
                                jsonObj = new JSONObject("{}");
                            }
                        break;
                    default:
                        CommonFunction.putWarnLog(this.getClass(), method + " : " + cloudAddress + api + "\nResult:" + statusCode + "\n" + result);

                        jsonObj = new JSONObject("{'Error':'True'}");
                        jsonObj.put("StatusCode", statusCode);
                        if (check) {
                            if (result != null && !result.equals("")) {
                                try {
                                    JSONObject resultObj = new JSONObject(result);
                                    jsonObj.put("Result", resultObj);
                                    if (resultObj.has("Message")) {
                                        resultObj.getString("Message");
                                    }
                                } catch (JSONException ex) {
                                    CommonFunction.putWarnLog(ex);
                                }
                            }
                            switch (statusCode) {
                                case HttpStatus.SC_BAD_REQUEST:           // 400
                                    break;
                                case HttpStatus.SC_FORBIDDEN:             // 403
                                    context.getString(R.string.state_code_forbidden);
                                    break;
                                case HttpStatus.SC_NOT_FOUND:             // 404
                                    context.getString(R.string.state_code_not_found);
                                    break;

                                case HttpStatus.SC_REQUEST_TIMEOUT:       // 408
                                    context.getString(R.string.state_code_request_timeout);
                                    break;
                                case HttpStatus.SC_INTERNAL_SERVER_ERROR: // 500
                                    context.getString(R.string.state_code_server_error);
                                    break;

                                case HttpStatus.SC_SERVICE_UNAVAILABLE:   // 503
                                    context.getString(R.string.state_code_service_unavaliable);
                                    break;

                                default:
                                    context.getString(R.string.state_code_connect_error);
                                    break;
                            }
                        }
                }
            } else {
                jsonObj = new JSONObject("{'Error':'True'}");
            }
        } catch (JSONException e) {
            jsonObj = new JSONObject("{'Error':'True'}");
        }

        return jsonObj;
    }

    /**
     * Reads the entity content as a string.
     *
     * @param entity Entity to get content from.
     * @return the content, or an empty string when there is no entity or it cannot be read.
     */
    public static String getASCIIContentFromEntity(HttpEntity entity)
            throws IllegalStateException, IOException {
        String result = "";
        if (entity != null) {
            try {
                result = EntityUtils.toString(entity);
            } catch (IOException | ParseException e) {
                result = "";
            }
        }
        return result;
    }

    public String readFileData(Context context, String fileName) {
        StringBuffer strBuffer = new StringBuffer();
        BufferedReader reader = null;
        String line = "";
        try {
            reader = new BufferedReader(new InputStreamReader(context.openFileInput(fileName)));
            while ((line = reader.readLine()) != null) {
                strBuffer.append(line + "\n");
            }
        } catch (IOException e) {
            return "";
        } finally {
            try {
                reader.close();
            } catch (Exception ex) {
            }
        }

        return strBuffer.toString();
    }

    public void writeFileData(Context context, String fileName, String data, boolean isPrivate) {
        try {
            if (isPrivate) {
                FileOutputStream fout = context.openFileOutput(fileName, context.MODE_PRIVATE);
                fout.write(clsCleanString.cleanString(data.toString()).getBytes());
                fout.close();
            } else {
                FileOutputStream fout = context.openFileOutput(fileName, context.MODE_APPEND);
                fout.write(clsCleanString.cleanString(data.toString()).getBytes());
                fout.close();
            }
        } catch (Exception e) {
        }
    }

    public String join(String delimiter, List<String> items) {
        String joined = "";
        for (int i = 0; i < items.size(); ++i) {
            if (joined == "") {
                joined = items.get(i);
            } else {
                joined += (delimiter + items.get(i));
            }
        }
        return joined;
    }

    public _loginModel getLoginModel(Context context) {
        _loginModel loginModel = new _loginModel();

        try {
            String json = read(context, "UserProfile", 10);
            if ((json == null) || (json.equals("")))
                return null;

            loginModel = gson.fromJson(json, _loginModel.class);
        } catch (JsonSyntaxException ex) {
            return loginModel;
        }
        return loginModel;
    }

    public String read(Context context, String name, int dataMode) {
        try {
            return readFileData(context, name + dataMode + ".txt");
        } catch (Exception ex) {
        }
        return "";
    }

    public _accountMgmtModel getAccountMgmtModel(Context context) {
        _accountMgmtModel accountMgmt = new _accountMgmtModel();

        String json = read(context, "AccountMgmt", 10);
        if ((json == null) || (json.equals("")))
            return accountMgmt;

        try {
            accountMgmt = gson.fromJson(json, _accountMgmtModel.class);
        } catch (JsonSyntaxException ex) {
        }

        if (accountMgmt == null)
            accountMgmt = new _accountMgmtModel();
        return accountMgmt;
    }

    @Override
    public void onNewToken(String token) {
        FirebaseHelper.sendRegistrationToServer(getApplicationContext(), token);
    }
}
