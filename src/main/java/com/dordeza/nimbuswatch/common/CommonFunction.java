/*
 * Serves both as the base activity of the app's screens and as a context helper. _init fills the
 * shared static lookup tables: weekdays, units, notification types, monitor type names and groups,
 * and subscription titles. The storage methods keep gson JSON in private files named name + mode +
 * ".txt". Every REST call goes through _request, which returns an HttpResponse with the HTTP code
 * (408 for a timeout or refused connection, 999 for other failures) and the body in both entity
 * and reason phrase. _callAPI turns that response into either the parsed answer or an
 * Error/StatusCode object. Static fields are shared by all instances, so the instance that last
 * ran _init decides the tables.
 */
package com.dordeza.nimbuswatch.common;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;
import android.text.format.DateFormat;
import android.util.Base64;
import android.util.Log;
import android.widget.TimePicker;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gcm.GCMRegistrar;
import com.dordeza.nimbuswatch.QueueService;
import com.dordeza.nimbuswatch.R;
import com.dordeza.nimbuswatch.interfaces.ICommonFunction;
import com.dordeza.nimbuswatch.model._HourMinuteModel;
import com.dordeza.nimbuswatch.model._accountMgmtModel;
import com.dordeza.nimbuswatch.model._adModel;
import com.dordeza.nimbuswatch.model._configureFileModel;
import com.dordeza.nimbuswatch.model._linkModel;
import com.dordeza.nimbuswatch.model._loginModel;
import com.dordeza.nimbuswatch.model._registerModel;

import org.apache.http.HttpResponse;
import org.apache.http.HttpVersion;
import org.apache.http.entity.StringEntity;
import org.apache.http.message.BasicHttpResponse;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.ConnectException;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.text.DateFormatSymbols;
import java.text.SimpleDateFormat;
import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

import javax.crypto.Cipher;
import javax.crypto.spec.GCMParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Base of every screen and, built with new CommonFunction(context), a helper: then the object is
 * never attached, so all context work goes through _mContext.
 */
public class CommonFunction extends AppCompatActivity implements ICommonFunction {

    /**
     * The context passed to _init. Storage, strings, dialogs and connectivity checks all go
     * through it rather than through this object.
     */
    protected Context _mContext;
    /**
     * Created only by the helper constructor. _runOnUi posts to it from background threads, so an
     * instance built otherwise must not call showProcess or hideProcess off the main thread until
     * it is set.
     */
    protected Handler _mHandler;
    protected _accountMgmtModel accountMgmtModel;
    protected _configureFileModel _mConfigure;

    public static boolean isInternal;
    public static String NodeIdentityKey;
    /**
     * Replaced by every getLoginModel and saveLoginModel call, so it holds the last profile read
     * or written by any instance.
     */
    public static _loginModel _mLoginModel;
    public static boolean is24Hr;
    /**
     * _init replaces these tables whole instead of clearing and refilling them, so a reader
     * holding an old map still has a complete one.
     */
    public static ArrayList<String> dayStrings = new ArrayList<String>();
    public static HashMap<String, String> unitMap = new HashMap<String, String>();
    public static HashMap<String, String> notifyType = new HashMap<String, String>();
    public static HashMap<String, String> monitorTypesMap = new HashMap<String, String>();
    public static HashMap<String, String> typeGroupNameMap = new HashMap<String, String>();
    public static HashMap<String, Map.Entry<String, String>> typeSubcriptionTitleMap = new HashMap<String, Map.Entry<String, String>>();

    // Set by setApiUrl and shared by every instance; null means "from the link model".
    private static String apiUrl;
    // Lets an unattached instance (new _dialogCommonFunction()) still delete files.
    private static Context appContext;
    /**
     * Created by the first showProcess and reused afterwards; it belongs to this instance only.
     */
    private ProgressDialog _mProgress;

    /**
     * MONITOR_CODES and MONITOR_NAMES are parallel arrays: the name for a code sits at the same
     * index, so both must change together. Code 17 is absent.
     */
    private static final String[] MONITOR_CODES = {"01", "02", "03", "04", "05", "06", "07", "08", "09", "10", "11", "12", "13", "14", "15", "16", "18", "19", "20", "21", "22", "23", "24", "25", "26", "27", "28", "29", "30", "31", "32", "33", "34", "35", "36", "37", "38", "39", "40", "41", "42", "43", "44", "45", "46", "47", "48", "49", "50", "51"};
    private static final int[] MONITOR_NAMES = {R.string.title_controlcontent_pingservicemgmt, R.string.title_controlcontent_ipmonitormgmt, R.string.title_controlcontent_websitemgmt, R.string.title_controlcontent_servicemgmt, R.string.title_controlcontent_iismgmt, R.string.title_controlcontent_winschedulemgmt, R.string.title_controlcontent_eventlogmgmt, R.string.title_controlcontent_sqlconnectmgmt, R.string.title_controlcontent_sqllogfilemgmt, R.string.title_controlcontent_sqljobmgmt, R.string.title_controlcontent_sqllockmgmt, R.string.title_controlcontent_sqlexecutemgmt, R.string.title_controlcontent_performancemgmt, R.string.title_controlcontent_disksizemgmt, R.string.title_controlcontent_fixperformancemgmt, R.string.title_controlcontent_userdefinepushmessagemgmt, R.string.title_controlcontent_eventlogpromgmt, R.string.title_controlcontent_odbcconnectmgmt, R.string.title_controlcontent_filetimemgmt, R.string.title_controlcontent_webpostmgmt, R.string.title_controlcontent_cephosddaemonomgmt, R.string.title_controlcontent_snmpdisksizemgmt, R.string.title_controlcontent_snmpfixperformancemgmt, R.string.title_controlcontent_snmpnetworkinterface, R.string.menu_title_maincharts_monitor_ipmi_sensor, R.string.menu_title_maincharts_monitor_ipmi_osboot, R.string.menu_title_maincharts_monitor_zabbix_alert, R.string.menu_title_maincharts_monitor_mysql_connection, R.string.menu_title_maincharts_monitor_mysqllockmgmt, R.string.menu_title_maincharts_monitor_mysqlevent, R.string.menu_title_maincharts_monitor_mysqlindicator, R.string.menu_title_maincharts_monitor_smtp, R.string.title_controlcontent_userdefinepushmessagedbmgmt, R.string.title_controlcontent_userdefinepushmessageodbcmgmt, R.string.title_controlcontent_userdefinepushmessagetxtmgmt, R.string.title_controlcontent_grafanamgmt, R.string.title_controlcontent_cadvisormgmt, R.string.title_controlcontent_webtestmgmt, R.string.title_controlcontent_userdefinepushmessagemailmgmt, R.string.menu_title_maincharts_monitor_oracle_connection, R.string.menu_title_maincharts_monitor_oracle_datafile, R.string.menu_title_maincharts_monitor_oracle_tablespace, R.string.menu_title_maincharts_monitor_oracle_job, R.string.menu_title_maincharts_monitor_oracle_lock, R.string.menu_title_maincharts_monitor_oracle_execute, R.string.title_ranchermgmt_monitorlist, R.string.title_shared_folder_monitorlist, R.string.title_messagequeue_monitorlist, R.string.title_healthcheck_monitorlist, R.string.title_process_monitorlist};

    public CommonFunction() {
    }

    public CommonFunction(Context context) {
        // _init runs first. The main-looper handler lets this helper post UI work from any thread.
        _init(context);
        _mHandler = new Handler(Looper.getMainLooper());
    }

    /**
     * Stores the context and fills the statics that need one. Runs before any screen hook.
     */
    protected void _init(Context context) {
        _mContext = context;
        // The application context goes into a static, so deleteFile still works on instances that
        // have no context of their own.
        if (context.getApplicationContext() != null)
            appContext = context.getApplicationContext();
        // Decided by package name; it chooses between the internal and public module names below,
        // and whether getApiUrl reads the link model.
        isInternal = "com.dordeza.nimbuswatch.internal".equals(context.getPackageName());
        is24Hr = DateFormat.is24HourFormat(context);
        ArrayList<String> days = new ArrayList<String>();
        // Weekday names come from the default locale. Calendar.SUNDAY..SATURDAY are 1..7 and index
        // 0 of getWeekdays is unused, so dayStrings holds seven names starting with Sunday.
        String[] weekdays = new DateFormatSymbols().getWeekdays();
        for (int i = Calendar.SUNDAY; i <= Calendar.SATURDAY; i++)
            days.add(weekdays[i]);
        dayStrings = days;
        HashMap<String, String> units = new HashMap<String, String>();
        units.put("sec", context.getString(R.string.field_monitor_sec));
        units.put("min", context.getString(R.string.field_monitor_min));
        units.put("hour", context.getString(R.string.field_monitor_hour));
        units.put("day", context.getString(R.string.field_monitor_day));
        unitMap = units;
        HashMap<String, String> notify = new HashMap<String, String>();
        notify.put("00", context.getString(R.string.field_title_iismgmt_notification_config_always));
        notify.put("01", context.getString(R.string.field_title_iismgmt_notification_config_once));
        notify.put("02", context.getString(R.string.field_title_iismgmt_notification_config_count));
        notify.put("03", context.getString(R.string.field_title_iismgmt_notification_config_wrong));
        notifyType = notify;
        // A paid type belongs to the group of its module; every free type is "basic".
        HashMap<String, Integer> groups = new HashMap<String, Integer>();
        groups.put(SKU_SUBS_WIN2012MODULE, isInternal ? R.string.field_monitor_module_win2012r2 : R.string.field_monitor_module_win2012r2_public);
        groups.put(SKU_SUBS_SQL2014MODULE, isInternal ? R.string.field_monitor_module_sql2014 : R.string.field_monitor_module_sql2014_public);
        groups.put(SKU_SUBS_MySQLMODULE, isInternal ? R.string.field_monitor_module_mysql : R.string.field_monitor_module_mysql_public);
        groups.put(SKU_SUBS_ContainerMODULE, isInternal ? R.string.field_monitor_module_container : R.string.field_monitor_module_container_public);
        groups.put(SKU_SUBS_ORACLEMODULE, isInternal ? R.string.field_monitor_module_oracle : R.string.field_monitor_module_oracle_public);
        groups.put(SKU_SUBS_OTHERSMODULE, isInternal ? R.string.field_monitor_module_others : R.string.field_monitor_module_others_public);
        String basic = context.getString(isInternal ? R.string.field_monitor_module_basic : R.string.field_monitor_module_basic_public);
        HashMap<String, String> types = new HashMap<String, String>(), typeGroups = new HashMap<String, String>();
        // Each code's name is taken by index. Its group comes from its private sku; a code with no
        // sku, or a sku outside the six modules, gets the basic group name.
        for (int i = 0; i < MONITOR_CODES.length; i++) {
            types.put(MONITOR_CODES[i], context.getString(MONITOR_NAMES[i]));
            Integer group = groups.get(typeSkuMapPrivate.get(MONITOR_CODES[i]));
            typeGroups.put(MONITOR_CODES[i], group == null ? basic : context.getString(group));
        }
        monitorTypesMap = types;
        typeGroupNameMap = typeGroups;
        // Each monthly sku: its module's name and the monitor types it opens.
        HashMap<String, Map.Entry<String, String>> titles = new HashMap<String, Map.Entry<String, String>>();
        // For every sku, the codes are scanned in order against the public sku map. The title is
        // the group of the last matching code, and the value joins all matching type names with ",
        // ". A sku with no matching code gets an empty title and an empty list.
        for (String sku : allSkuList) {
            ArrayList<String> names = new ArrayList<String>();
            String title = "";
            for (String code : MONITOR_CODES)
                if (sku.equals(typeSkuMapPublic.get(code))) {
                    names.add(types.get(code));
                    title = typeGroups.get(code);
                }
            titles.put(sku, new AbstractMap.SimpleEntry<String, String>(title, String.join(", ", names)));
        }
        typeSubcriptionTitleMap = titles;
    }

    public Context getContext() {
        return _mContext;
    }

    /**
     * An unattached instance has no base context; it deletes through the stored one. The name is
     * stripped as the storage calls below store it, so a screen deleting its draft by path finds it.
     */
    @Override
    public boolean deleteFile(String name) {
        name = fileName(name);
        // An attached activity deletes through its own context. Otherwise _mContext is tried, then
        // the static application context, and false is returned when neither exists.
        if (getBaseContext() != null)
            return super.deleteFile(name);
        Context context = _mContext != null ? _mContext : appContext;
        return context != null && context.deleteFile(name);
    }

    public void Start(Thread thread) {
        thread.start();
    }

    void _runOnUi(Runnable r) {
        // On the main thread the work runs at once, so its effect is visible before the call
        // returns; on other threads it is queued to _mHandler.
        if (Looper.myLooper() == Looper.getMainLooper())
            r.run();
        else
            _mHandler.post(r);
    }

    // ---- logs ----

    public static void putInfoLog(Class<?> cls) {
        // Every log uses the NimbusTAG level's name as its tag, so filtering by level name finds
        // all entries of that level.
        Log.i(NimbusTAG.Info.name(), cls.getName());
    }

    public static void putDebugLog(Class<?> cls) {
        Log.d(NimbusTAG.Debug.name(), cls.getName());
    }

    public static void putDebugLog(Class<?> cls, String msg) {
        Log.d(NimbusTAG.Debug.name(), cls.getName() + ": " + msg);
    }

    public static void putDebugLog(String msg) {
        // String.valueOf logs a null message as "null" instead of throwing.
        Log.d(NimbusTAG.Debug.name(), String.valueOf(msg));
    }

    public static void putWarnLog(Throwable e) {
        Log.w(NimbusTAG.Warn.name(), String.valueOf(e), e);
    }

    public static void putWarnLog(Class<?> cls, String msg) {
        Log.w(NimbusTAG.Warn.name(), cls.getName() + ": " + msg);
    }

    public static void putWarnLog(String msg) {
        Log.w(NimbusTAG.Warn.name(), String.valueOf(msg));
    }

    public static void putErrorLog(Class<?> cls, String msg) {
        Log.e(NimbusTAG.Error.name(), cls.getName() + ": " + msg);
    }

    public static void putErrorLog(Throwable e) {
        Log.e(NimbusTAG.Error.name(), String.valueOf(e), e);
    }

    public static void putErrorLog(String msg) {
        Log.e(NimbusTAG.Error.name(), String.valueOf(msg));
    }

    /**
     * Crash log for the uncaught-exception handler: appended to crash.txt; never throws.
     */
    void writeLog(Throwable t) {
        // putErrorLog comes first, so the crash reaches logcat even if the file write fails.
        // forceCreate false appends to crash.txt instead of replacing it.
        try {
            putErrorLog(t);
            writeFileData("crash.txt", new Date() + " " + Log.getStackTraceString(t) + "\n", false);
        } catch (Throwable ignored) {
        }
    }

    // ---- storage: files "name + mode + .txt" in the app's files dir, content gson ----

    /**
     * The stored name: ':' and '/' are stripped, so a path names a file, not a folder. For
     * example, "12" + "C:/logs" and type 36 give "12Clogs36.txt".
     */
    static String fileName(String name) {
        return name.replace(":", "").replace("/", "");
    }

    public void save(Object data, String filename, String path, int dataMode) {
        // When an earlier name differs from the new path, the old file is removed first, so
        // renaming an item moves its data; a null or empty filename skips the delete. For example,
        // filename "A", path "B" and mode 5 delete A5.txt and write B5.txt.
        if (filename != null && !filename.equals("") && !filename.equals(path))
            _mContext.deleteFile(fileName(filename + dataMode + ".txt"));
        writeFileData(fileName(path + dataMode + ".txt"), gson.toJson(data), true);
    }

    public String read(String filename, int dataMode) {
        return read(_mContext, filename, dataMode);
    }

    public String read(Context context, String name, int dataMode) {
        StringBuilder sb = new StringBuilder();
        // A missing or unreadable file gives an empty string instead of an exception. Each line
        // gets its "\n" back, so the result ends with a newline.
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(context.openFileInput(fileName(name + dataMode + ".txt")), StandardCharsets.UTF_8))) {
            for (String line; (line = reader.readLine()) != null; )
                sb.append(line).append("\n");
        } catch (Exception e) {
            return "";
        }
        return sb.toString();
    }

    public void delete(Context context, String name, int dataMode) {
        context.deleteFile(fileName(name + dataMode + ".txt"));
    }

    /**
     * Deletes the files under files/subpath older than the given number of days.
     */
    public void delete(String subpath, int days) {
        // listFiles returns null when the folder does not exist, which the check below allows for.
        File[] files = new File(_mContext.getFilesDir(), subpath).listFiles();
        // The product is computed as long: 30 days give 2,592,000,000 ms, which would overflow an
        // int.
        long limit = System.currentTimeMillis() - days * 86400000L;
        if (files != null)
            for (File f : files)
                if (f.lastModified() < limit)
                    f.delete();
    }

    public void writeFileData(String fileName, String sb, boolean forceCreate) {
        // A new file is written aside and renamed over the old one, so a screen reading it on
        // another thread never finds it emptied half-way (the drawer reads the login model while
        // its account thread saves it).
        String name = forceCreate ? fileName + "." + Thread.currentThread().getId() + ".new" : fileName;
        // A forced write truncates its temporary file (MODE_PRIVATE); other writes, such as the
        // crash log, append to the target directly.
        try (FileOutputStream out = _mContext.openFileOutput(name, forceCreate ? Context.MODE_PRIVATE : Context.MODE_APPEND)) {
            out.write(sb.getBytes(StandardCharsets.UTF_8));
        } catch (Exception e) {
            putWarnLog(e);
        }
        // The rename replaces the target. If it fails, the temp file stays behind and the old
        // content is kept.
        if (forceCreate && !_mContext.getFileStreamPath(name).renameTo(_mContext.getFileStreamPath(fileName)))
            putWarnLog("not saved: " + fileName);
    }

    /**
     * Reads by the exact name given, with no mode suffix and no stripping; node.txt is read this
     * way.
     */
    public String readFileData(String fileName) {
        StringBuilder sb = new StringBuilder();
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(_mContext.openFileInput(fileName), StandardCharsets.UTF_8))) {
            for (String line; (line = reader.readLine()) != null; )
                sb.append(line).append("\n");
        } catch (Exception e) {
            return "";
        }
        return sb.toString();
    }

    private <T> T _fromJson(String json, Class<T> cls) {
        try {
            // Null or blank text and unparsable JSON all give null, and callers such as
            // getConfigValue then fall back to a new model.
            return json == null || json.trim().equals("") ? null : gson.fromJson(json, cls);
        } catch (Exception e) {
            putWarnLog(e);
            return null;
        }
    }

    public _loginModel getLoginModel() {
        // Each call rereads UserProfile10.txt and replaces the static copy, with null when nothing
        // is stored.
        _mLoginModel = _fromJson(read("UserProfile", 10), _loginModel.class);
        return _mLoginModel;
    }

    public void saveLoginModel(_loginModel loginResult) {
        save(loginResult, "", "UserProfile", 10);
        _mLoginModel = loginResult;
        // RPAEnable is also kept in its own file with mode 103, the same file GetHttpCode writes
        // after an "ads" answer.
        if (loginResult != null && loginResult.getRPAEnable() != null)
            save(loginResult.getRPAEnable(), "", "RPAEnable", 103);
    }

    public _adModel getAdModel() {
        return _fromJson(read("AdAccount", 0), _adModel.class);
    }

    public void saveAdModel(_adModel model) {
        save(model, "", "AdAccount", 0);
    }

    public _linkModel getLinkModel() {
        // The link model lives in node.txt, outside the name-plus-mode naming.
        return _fromJson(readFileData("node.txt"), _linkModel.class);
    }

    public void saveLinkModel(_linkModel model) {
        writeFileData("node.txt", gson.toJson(model), true);
    }

    public _configureFileModel getConfigValue() {
        _configureFileModel model = _fromJson(read("config", 978), _configureFileModel.class);
        // Never returns null: a missing or broken file gives a new default model, which is also
        // cached in _mConfigure.
        _mConfigure = model != null ? model : new _configureFileModel();
        return _mConfigure;
    }

    public void saveConfigureFile(_configureFileModel returnModel) {
        save(returnModel, "", "config", 978);
        // The cache takes the model as passed, even if writing failed, because writeFileData only
        // logs errors.
        _mConfigure = returnModel;
    }

    /**
     * Sets one property ("alertNotification" or "maxcount") of the stored configure model.
     */
    public boolean setConfigValue(String key, String value) {
        _configureFileModel model = getConfigValue();
        // Keys match ignoring case, but the JSON copy below stores the key exactly as passed.
        if ("alertNotification".equalsIgnoreCase(key))
            model.setAlertNotification(value);
        else if ("maxcount".equalsIgnoreCase(key))
            model.setMaxCount(value);
        else
            return false;
        try {
            // The typed property and the raw JSON are both updated. If the stored JSON is missing
            // or invalid, only the typed property changes, and the model is saved either way.
            model.setConfigureJason(new JSONObject(model.getConfigureJason()).put(key, value).toString());
        } catch (Exception e) {
            putWarnLog(e);
        }
        saveConfigureFile(model);
        return true;
    }

    public _accountMgmtModel getAccountMgmtModel() {
        _accountMgmtModel model = _fromJson(read("AccountMgmt", 10), _accountMgmtModel.class);
        // Like getConfigValue, falls back to a new model and caches it for the no-argument
        // saveAccountMgmtModel.
        accountMgmtModel = model != null ? model : new _accountMgmtModel();
        return accountMgmtModel;
    }

    public void saveAccountMgmtModel() {
        // Saves whatever accountMgmtModel holds, so getAccountMgmtModel or the one-argument form
        // must have set it first.
        save(accountMgmtModel, "", "AccountMgmt", 10);
    }

    public void saveAccountMgmtModel(_accountMgmtModel model) {
        accountMgmtModel = model;
        saveAccountMgmtModel();
    }

    // ---- REST ----

    public String getApiUrl() {
        // setApiUrl overrides everything. Otherwise only the internal package reads a link address
        // from node.txt, and the fixed default applies when there is none.
        if (apiUrl != null)
            return apiUrl;
        _linkModel link = isInternal ? getLinkModel() : null;
        return link != null && link.getLinkAddress() != null ? link.getLinkAddress() : "https://service.example/NIMBUSWatch/api/v1_14/";
    }

    public void setApiUrl(String url) {
        apiUrl = url;
    }

    /**
     * Sends one request. The answer carries the body both as entity and as reason phrase;
     * a timeout or refused connection answers 408, any other failure 999.
     */
    private HttpResponse _request(httpType type, String url, JSONObject body, int timeout) {
        int status;
        String responseBody;
        try {
            // HttpURLConnection, not HttpClient: under Robolectric the android-all jar's old
            // org.apache.http.conn.ssl classes shadow HttpClient's and break its set-up.
            HttpURLConnection req = (HttpURLConnection) new URL(url.replace(" ", "%20")).openConnection();
            // Any httpType other than Post, Put or Delete is sent as GET.
            req.setRequestMethod(type == httpType.Post ? "POST" : type == httpType.Put ? "PUT" : type == httpType.Delete ? "DELETE" : "GET");
            int rawOffset = TimeZone.getDefault().getRawOffset();
            req.setRequestProperty("X-API-KEY", "YOUR_API_KEY");
            req.setRequestProperty("X-API-Authorize", "YOUR_API_AUTHORIZE_KEY");
            req.setRequestProperty("X-Client-Identifier", "NIMBUSWatchMobileApp");
            req.setRequestProperty("Content-Type", "application/json");
            // Offset is the raw zone offset as signed hours, padded to three places, followed by
            // minutes. UTC+8:00 gives "008" + "00" = "00800", and UTC-3:30 gives "-03" + "30" =
            // "-0330". Daylight saving is not included in a raw offset.
            req.setRequestProperty("Offset", String.format("%03d", rawOffset / 3600000) + String.format("%02d", Math.abs(rawOffset / 60000 % 60)));
            req.setRequestProperty("Accept-Language", _mContext.getString(R.string.language));
            // The same value in milliseconds limits both the connect and each read.
            req.setConnectTimeout(timeout);
            req.setReadTimeout(timeout);
            // Only POST and PUT send a body; a body passed with GET or DELETE is not sent.
            if (body != null && (type == httpType.Post || type == httpType.Put)) {
                req.setDoOutput(true);
                try (OutputStream out = req.getOutputStream()) {
                    out.write(body.toString().getBytes(StandardCharsets.UTF_8));
                }
            }
            status = req.getResponseCode();
            // Codes of 400 and above are read from the error stream, which may be null; that gives
            // an empty body.
            try (InputStream in = status < 400 ? req.getInputStream() : req.getErrorStream()) {
                responseBody = in == null ? "" : new String(in.readAllBytes(), StandardCharsets.UTF_8);
            }
        } catch (SocketTimeoutException | ConnectException e) {
            status = 408;
            // The exception message becomes the body, so callers read it as the reason phrase.
            responseBody = String.valueOf(e.getMessage());
            // An unreached post is kept for QueueService, whose own resend is not kept again.
            if (type == httpType.Post && body != null && !(_mContext instanceof QueueService))
                _queuePost(url, body);
        } catch (Exception e) {
            // Malformed URLs and any other failure end here with 999 and are never queued.
            status = 999;
            responseBody = String.valueOf(e.getMessage());
        }
        // The body goes into the reason phrase as well as the entity; the callers in this class
        // read the reason phrase.
        BasicHttpResponse response = new BasicHttpResponse(HttpVersion.HTTP_1_1, status, responseBody);
        response.setEntity(new StringEntity(responseBody, StandardCharsets.UTF_8));
        return response;
    }

    /**
     * Appends {"TargetAPI": url, ...body} to "PostQueue", the list QueueService resends.
     */
    private void _queuePost(String url, JSONObject body) {
        try {
            // The queue is a JSON list of strings, each a whole request body with TargetAPI added;
            // a missing file starts an empty list.
            ArrayList<String> queue = _fromJson(read("PostQueue", 0), ArrayList.class);
            if (queue == null)
                queue = new ArrayList<String>();
            // The body is copied through its text before TargetAPI is added, so the caller's
            // object is left unchanged.
            queue.add(new JSONObject(body.toString()).put("TargetAPI", url).toString());
            save(queue, "", "PostQueue", 0);
        } catch (JSONException e) {
            putWarnLog(e);
        }
    }

    private static boolean _isSuccess(int status) {
        // Only 200, 201 and 204 count as success; other 2xx codes are handled as failures.
        return status == 200 || status == 201 || status == 204;
    }

    /**
     * link == null: api is relative to getApiUrl() and the signed-in user's id is added to the
     * query and, when missing, to the body. On failure, with alert, the error alert is shown.
     */
    private JSONObject _callAPI(httpType type, String link, String api, JSONObject body, boolean check, boolean alert, int timeout) throws JSONException {
        // With no stored profile, nothing is added.
        if (link == null) {
            _loginModel login = getLoginModel();
            if (login != null) {
                // The caller's body object is changed in place.
                if (body != null && !body.has("UserId"))
                    body.put("UserId", login.getUserId());
                // UserId is appended with '?' or '&' as the path needs, and skipped when the query
                // already names a user id in any letter case. For example, "Monitor/List" becomes
                // "Monitor/List?UserId=u1" and "X?a=1" becomes "X?a=1&UserId=u1".
                if (!api.contains("?"))
                    api += "?UserId=" + login.getUserId();
                else if (!api.toUpperCase(Locale.ENGLISH).contains("USERID"))
                    api += "&UserId=" + login.getUserId();
            }
        }
        String url = (link == null ? getApiUrl() : link) + api;
        HttpResponse response = _request(type, url, body, timeout);
        int status = response.getStatusLine().getStatusCode();
        String result = response.getStatusLine().getReasonPhrase();
        if (_isSuccess(status)) {
            putDebugLog(getClass(), type.name() + " : " + url + "\nResult:" + status + "\n" + result);
            // An empty 2xx body, such as after a 204, gives an empty object rather than an error.
            if (result == null || result.trim().equals(""))
                return new JSONObject();
            try {
                return new JSONObject(result);
            } catch (JSONException e) {
                try {
                    // A top-level JSON array is wrapped as {"Result": [...]}; any other text gives
                    // an empty object.
                    return new JSONObject().put("Result", new JSONArray(result));
                } catch (JSONException e2) {
                    return new JSONObject();
                }
            }
        }
        putWarnLog(getClass(), type.name() + " : " + url + "\nResult:" + status + "\n" + result);
        // A failure never throws because of its body. The answer always has Error "True" and
        // StatusCode, plus the parsed body under Result when check is set.
        JSONObject error = new JSONObject().put("Error", "True").put("StatusCode", status);
        String message = null;
        try {
            JSONObject resultObj = new JSONObject(result);
            if (check)
                error.put("Result", resultObj);
            // The server's Message, when present, replaces the generic status text in the alert.
            message = resultObj.optString("Message", null);
        } catch (Exception e) {
            // not a JSON body
        }
        // Only _dialogCommonFunction instances can show the dialog; on any other instance alert
        // has no effect beyond the log.
        if (alert && this instanceof _dialogCommonFunction) {
            // Statuses without their own text, including 401 and 999, get the connect-error text.
            int id = status == 403 ? R.string.state_code_forbidden : status == 404 ? R.string.state_code_not_found
                    : status == 408 ? R.string.state_code_request_timeout : status == 500 ? R.string.state_code_server_error
                    : status == 503 ? R.string.state_code_service_unavaliable : R.string.state_code_connect_error;
            // The progress dialog is closed first, so it does not stay open behind the error.
            hideProcess();
            ((_dialogCommonFunction) this).showErrorDialog(_mContext.getString(R.string.alert_title_error), message != null ? message : _mContext.getString(id), status);
        }
        return error;
    }

    private static final int TIMEOUT = 30000;

    public JSONObject onCallAPIProcess(httpType type, String url, JSONObject jsonObject) throws JSONException {
        return onCallAPIProcess(type, url, jsonObject, false);
    }

    public JSONObject onCallAPIProcess(httpType type, String url, JSONObject jsonObject, boolean allowNetworkError) throws JSONException {
        // allowNetworkError only turns the alert off; the request and the returned error object
        // stay the same.
        return _callAPI(type, null, url, jsonObject, false, !allowNetworkError, TIMEOUT);
    }

    public JSONObject onCallAPIProcess(httpType type, String url, String download, JSONObject jsonObject) throws JSONException {
        // A non-null url replaces getApiUrl() and skips the UserId additions; none of these
        // explicit-base overloads alerts.
        return _callAPI(type, url, download, jsonObject, false, false, TIMEOUT);
    }

    public JSONObject onCallAPIProcess(httpType type, String url, String subUrl, JSONObject jsonObject, boolean allowJSONError) throws JSONException {
        // allowJSONError becomes check, which keeps the parsed error body under Result.
        return _callAPI(type, url, subUrl, jsonObject, allowJSONError, false, TIMEOUT);
    }

    public JSONObject onCallAPIProcess(httpType type, String url, String subUrl, JSONObject jsonObject, boolean allowNetworkError, int connectionVersion) throws JSONException {
        // A positive connectionVersion is used as the timeout in milliseconds.
        return _callAPI(type, url, subUrl, jsonObject, false, false, connectionVersion > 0 ? connectionVersion : TIMEOUT);
    }

    public JSONObject onCallAPIProcess(httpType get, String url, String serverPath, JSONObject jsonObject, boolean allowJSONError, boolean allowCallWebService) throws JSONException {
        return _callAPI(get, url, serverPath, jsonObject, allowJSONError, false, TIMEOUT);
    }

    /**
     * The raw body of a 2xx answer to an absolute url, else "".
     */
    public String onCallWebForString(httpType type, String url, JSONObject jsonObject, boolean allowCallWebService) {
        HttpResponse response = _request(type, url, jsonObject, TIMEOUT);
        // Any status other than 200, 201 or 204, including 408 and 999, gives an empty string.
        return _isSuccess(response.getStatusLine().getStatusCode()) ? response.getStatusLine().getReasonPhrase() : "";
    }

    public String onCallWebForStatusCode(httpType type, String url, JSONObject jsonObject, boolean allowCallWebService) {
        // 408 and 999 come back as text here too, so the caller sees connection failures as status
        // strings.
        return String.valueOf(_request(type, url, jsonObject, TIMEOUT).getStatusLine().getStatusCode());
    }

    public boolean GetHttpCode(String baseUrl, String api) {
        return _isSuccess(_request(httpType.Get, baseUrl + api, null, TIMEOUT).getStatusLine().getStatusCode());
    }

    /**
     * POSTs the body; an answer to an "ads" path also stores the account's IsAdmin and RPAEnable.
     */
    public boolean GetHttpCode(String baseUrl, String api, JSONObject jsonObject) {
        // When the post cannot connect, _request may queue it like any other post.
        HttpResponse response = _request(httpType.Post, baseUrl + api, jsonObject, TIMEOUT);
        boolean result = _isSuccess(response.getStatusLine().getStatusCode());
        // The path test is a case-insensitive substring check, so any path containing "ads" stores
        // the two flags.
        if (result && api.toLowerCase(Locale.ENGLISH).contains("ads")) {
            try {
                JSONObject obj = new JSONObject(response.getStatusLine().getReasonPhrase());
                // Anything but "Y", including a missing field, is stored as "N".
                save("Y".equals(obj.optString("IsAdmin")) ? "Y" : "N", "", "IsAdmin", 101);
                save("Y".equals(obj.optString("RPAEnable")) ? "Y" : "N", "", "RPAEnable", 103);
            } catch (JSONException e) {
                putWarnLog(e);
            }
        }
        return result;
    }

    public HttpResponse getRESTResponseForGet(String serverPath) {
        return _request(httpType.Get, getApiUrl() + serverPath, null, TIMEOUT);
    }

    public HttpResponse getRESTResponseForGet(String serverPath, int connectionVersion) {
        // A positive connectionVersion is the timeout in milliseconds; zero or less uses TIMEOUT.
        return _request(httpType.Get, getApiUrl() + serverPath, null, connectionVersion > 0 ? connectionVersion : TIMEOUT);
    }

    public HttpResponse getRESTResponseForGet(String baseUrl, String serverPath) {
        return _request(httpType.Get, baseUrl + serverPath, null, TIMEOUT);
    }

    public HttpResponse getRESTResponseForGet(String baseUrl, String serverPath, int connectVervion) {
        return _request(httpType.Get, baseUrl + serverPath, null, connectVervion > 0 ? connectVervion : TIMEOUT);
    }

    public HttpResponse getRESTResponseForPost(String serverPath, JSONObject jsonObject) {
        return _request(httpType.Post, getApiUrl() + serverPath, jsonObject, TIMEOUT);
    }

    public HttpResponse getRESTResponseForPost(String baseUrl, String serverPath, JSONObject jsonParmas) {
        return _request(httpType.Post, baseUrl + serverPath, jsonParmas, TIMEOUT);
    }

    public HttpResponse getRESTResponseForPut(String serverPath, JSONObject jsonObject, boolean allowApiError) {
        return _request(httpType.Put, getApiUrl() + serverPath, jsonObject, TIMEOUT);
    }

    public HttpResponse getRESTResponseForPut(String baseUrl, String serverPath, JSONObject jsonObject, boolean allowApiError) {
        return _request(httpType.Put, baseUrl + serverPath, jsonObject, TIMEOUT);
    }

    public HttpResponse getRESTResponseForDelete(String serverPath) {
        return _request(httpType.Delete, getApiUrl() + serverPath, null, TIMEOUT);
    }

    public HttpResponse getRESTResponseForDelete(String baseUrl, String serverPath) {
        return _request(httpType.Delete, baseUrl + serverPath, null, TIMEOUT);
    }

    // ---- device and account ----

    public _registerModel getRegisterModel(String userId, String nodeIp, String action) {
        _registerModel model = new _registerModel();
        model.setAccount(userId);
        model.setAction(action);
        model.setAppName(_mContext.getPackageName());
        // Platform "2" goes with the GCM registration id that getDeviceToken returns.
        model.setAppPlatform("2");
        model.setDeviceToken(getDeviceToken(userId, nodeIp));
        return model;
    }

    public String getDeviceToken(String userId, String nodeIp) {
        return GCMRegistrar.getRegistrationId(_mContext);
    }

    public boolean checkNetworkConnected() {
        ConnectivityManager cm = (ConnectivityManager) _mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
        // No connectivity service and no active network both count as offline.
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    public int getScreenWidth() {
        return _mContext.getResources().getDisplayMetrics().widthPixels;
    }

    /**
     * There is no launcher badge to publish to; the total of unread warnings is logged.
     */
    public void refreshWarningBadge() {
        int total = 0;
        // The account list is reread from storage on each call.
        for (_loginModel model : getAccountMgmtModel().getLoginModels(_mContext))
            total += model.getWarningCount();
        putDebugLog(getClass(), "warnings: " + total);
    }

    public String putDefault(String templateName) {
        return templateName + "(" + _mContext.getString(R.string.title_field_default) + ")";
    }

    /**
     * Compares dotted versions number by number: NEW_VERSION when other is above base.
     */
    public ResultVersionStatus CompareVervion(String base, String other) {
        try {
            // A part missing on one side counts as 0, so "1.2" equals "1.2.0". Parts compare as
            // numbers, so "1.10" is newer than "1.9". A non-numeric part or a null argument gives
            // ERROR.
            String[] a = base.trim().split("\\."), b = other.trim().split("\\.");
            for (int i = 0; i < Math.max(a.length, b.length); i++) {
                int x = i < a.length ? Integer.parseInt(a[i]) : 0, y = i < b.length ? Integer.parseInt(b[i]) : 0;
                if (x != y)
                    return y > x ? ResultVersionStatus.NEW_VERSION : ResultVersionStatus.OLD_VERSION;
            }
            return ResultVersionStatus.SAME_VERSION;
        } catch (Exception e) {
            return ResultVersionStatus.ERROR;
        }
    }

    // ---- AES: AES-256/GCM, key from the client identifier, random IV before the text, Base64 ----

    private static SecretKeySpec _aesKey() throws Exception {
        return new SecretKeySpec(MessageDigest.getInstance("SHA-256").digest("NIMBUSWatchMobileApp".getBytes(StandardCharsets.UTF_8)), "AES");
    }

    public static String EncryptAES(String plain) {
        if (plain == null)
            return null;
        try {
            // A fresh 12-byte IV is drawn for each call, so the same text encrypts differently
            // every time; DecryptAES reads the IV back from the first 12 bytes.
            byte[] iv = new byte[12];
            new SecureRandom().nextBytes(iv);
            Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
            cipher.init(Cipher.ENCRYPT_MODE, _aesKey(), new GCMParameterSpec(128, iv));
            byte[] text = cipher.doFinal(plain.getBytes(StandardCharsets.UTF_8));
            // The output is Base64, without line breaks, of the IV followed by the ciphertext and
            // its 16-byte tag. For example, 5 text bytes give 12 + 5 + 16 = 33 bytes, which is 44
            // Base64 characters.
            return Base64.encodeToString(ByteBuffer.allocate(iv.length + text.length).put(iv).put(text).array(), Base64.NO_WRAP);
        } catch (Exception e) {
            putWarnLog(e);
            return null;
        }
    }

    /**
     * null when the text is not something EncryptAES made.
     */
    public static String DecryptAES(String cipherText) {
        try {
            // Null input, input shorter than 12 bytes, a wrong key or altered text all throw and
            // end in null.
            byte[] data = Base64.decode(cipherText, Base64.NO_WRAP);
            Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
            cipher.init(Cipher.DECRYPT_MODE, _aesKey(), new GCMParameterSpec(128, data, 0, 12));
            return new String(cipher.doFinal(data, 12, data.length - 12), StandardCharsets.UTF_8);
        } catch (Exception e) {
            return null;
        }
    }

    // ---- dates ----

    /**
     * Parses a server or time string ("2024-05-01T08:30:00.123", "2024/05/01 08:30", "08:30:00");
     * null when none of the forms fits.
     */
    public static Date parseDateTime(String s) {
        if (s == null)
            return null;
        // 'T' and '/' are normalized first, so the ISO and slash forms reach the same patterns.
        String t = s.trim().replace('T', ' ').replace('/', '-');
        // Patterns are tried in order and the first that parses wins. parse only needs a matching
        // prefix, so fractional seconds after ss are ignored. A time-only string parses to that
        // time on 1 January 1970.
        for (String pattern : new String[]{"yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd HH:mm", "yyyy-MM-dd", "HH:mm:ss", "hh:mm a"}) {
            try {
                return new SimpleDateFormat(pattern, Locale.ENGLISH).parse(t);
            } catch (Exception e) {
                // next form
            }
        }
        return null;
    }

    public static String converDateTime(String serverDate) {
        Date date = parseDateTime(serverDate);
        // A null or unparsable input gives null.
        return date == null ? null : new SimpleDateFormat("yyyy/MM/dd HH:mm:ss", Locale.getDefault()).format(date);
    }

    public static String converDateTime(long epochMillis) {
        return new SimpleDateFormat("yyyy/MM/dd HH:mm:ss", Locale.getDefault()).format(new Date(epochMillis));
    }

    public static String converDateTime(TimePicker picker) {
        return _hourMinute(picker.getHour(), picker.getMinute());
    }

    public static String converDateTime(_HourMinuteModel hm) {
        return _hourMinute(hm.getHour(), hm.getMinute());
    }

    private static String _hourMinute(int hour, int minute) {
        Calendar c = Calendar.getInstance();
        c.set(Calendar.HOUR_OF_DAY, hour);
        c.set(Calendar.MINUTE, minute);
        // The 12- or 24-hour choice comes from is24Hr as set by the last _init; date and seconds
        // are dropped.
        return new SimpleDateFormat(is24Hr ? "HH:mm" : "hh:mm a", Locale.getDefault()).format(c.getTime());
    }

    /**
     * Same items regardless of order.
     */
    public static boolean isEqualArrayList(ArrayList<String> a, ArrayList<String> b) {
        // Two nulls are equal, one null is not. Sorted copies are compared, so the inputs keep
        // their order, and duplicates must occur equally often on both sides.
        if (a == null || b == null)
            return a == b;
        ArrayList<String> x = new ArrayList<String>(a), y = new ArrayList<String>(b);
        x.sort(Comparator.nullsFirst(Comparator.<String>naturalOrder()));
        y.sort(Comparator.nullsFirst(Comparator.<String>naturalOrder()));
        return x.equals(y);
    }

    // ---- progress and screen hooks ----

    public void showProcess(final String loadingtext) {
        _runOnUi(new Runnable() {
            @Override
            public void run() {
                // Only an Activity context that is not finishing can host the dialog; otherwise
                // the call does nothing.
                if (!(_mContext instanceof Activity) || ((Activity) _mContext).isFinishing())
                    return;
                if (_mProgress == null) {
                    // The dialog is built once and reused; later calls only change its message, so
                    // repeated calls never stack dialogs.
                    _mProgress = new ProgressDialog(_mContext);
                    _mProgress.setCancelable(false);
                }
                _mProgress.setMessage(loadingtext);
                if (!_mProgress.isShowing())
                    _mProgress.show();
            }
        });
    }

    public void hideProcess() {
        _runOnUi(new Runnable() {
            @Override
            public void run() {
                // Dismissing keeps the object, so the next showProcess shows the same dialog
                // again.
                if (_mProgress != null && _mProgress.isShowing())
                    _mProgress.dismiss();
            }
        });
    }

    /**
     * Empty here; subclasses may override these hooks.
     */
    public void showRefreshResult() {
    }

    public void showFilterResult() {
    }
}
