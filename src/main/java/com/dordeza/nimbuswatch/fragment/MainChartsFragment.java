/*
 * Shows the home dashboard: a summary of monitored services as three status totals (normal,
 * warning, not run), plus forced-read news dialogs. onCreateView inflates the layout, binds the
 * views through onBindViews, then fetches the forced-read news on a worker thread and posts one
 * dialog per item to _mHandler. The dialog's agree button sends the acknowledgement back on
 * another thread. On each resume, pull-to-refresh or refresh event, onCovertData fetches
 * "Summarys" off the UI thread, labels and sorts the per-service details, and posts the totals to
 * the views. Tapping a total, or getting an all-zero summary, moves the navigation drawer to the
 * server list. resizeChartVew lays chartViewList out in rows sized to the widest label; it runs on
 * configuration changes.
 */
package com.dordeza.nimbuswatch.fragment;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dordeza.nimbuswatch.MainActivity;
import com.dordeza.nimbuswatch.R;
import com.dordeza.nimbuswatch.adapter._mainScrollView;
import com.dordeza.nimbuswatch.common.CommonFunction;
import com.dordeza.nimbuswatch.common.clsCleanString;
import com.dordeza.nimbuswatch.interfaces.ICommonFunction;
import com.dordeza.nimbuswatch.model._loginModel;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Receives pull-to-refresh and refresh callbacks from the _mainScrollView it registers with in
 * onBindViews.
 */
public class MainChartsFragment extends _extendFragment implements _mainScrollView.IXScrollViewListener {
    /**
     * Counters for the Status01, Status02 and Status00 counts of the summary. They are set in
     * onBindViews and written only inside runnables posted to _mHandler.
     */
    TextView normalTotal, warningTotal, notrunTotal;

    LinearLayout view_ping,view_ip,view_web,view_windows,view_schedule,view_eventlog
            ,view_sqlconnect,view_sqllog,view_sqljob,view_sqllock,view_sqlexecute,view_performance,view_disksize,view_fixperformance,view_userdefinepushmessage
            ,view_iis,view_filetime,view_eventlogpro,view_odbcconnect,view_web_post,view_ceph_osd_daemon
            ,view_snmp_disk_size,view_snmp_fix_performance,view_snmp_net_interface
            ,view_ipmi_sensor_interface,view_ipmi_osboot_interface,view_zabbix_alert_interface
            ,view_mysqlconnect, view_mysqllock, view_mysqlevent, view_mysqlindicator
            ,view_smtp,view_userdefinepushmessagedb,view_userdefinepushmessageodbc,view_userdefinepushmessagetxt
            ,view_grafana, view_cadvisor, view_webtest, view_userdefinepushmessagemail
            ,view_oracleconnect, view_oracledatafile, view_oracletablespace, view_oraclejob,
            view_oraclelock, view_oracleexecute
            , view_shared_folder, view_messagequeue
            , view_healthcheck
            , view_process;

    /**
     * Views that resizeChartVew measures and regroups into rows. Their order here is the order
     * they take across the rows.
     */
    ArrayList<LinearLayout> chartViewList = new ArrayList<LinearLayout>();

    int[] colors = {
            Color.parseColor("#b5b5b5"),
            Color.parseColor("#a8c94d"),
            Color.parseColor("#f26f6f")
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        // The fragment manager attaches the returned view itself, so attachToRoot is false.
        // rootView must be set before onBindViews, which looks up every child through it.
        rootView = inflater.inflate(R.layout.content_maincharts_viewpanel, container, false);

        // Binding comes first because the click listeners and the total fields it sets up are used
        // by the later summary updates.
        onBindViews();

        // Copied into a final local so the worker thread and the posted runnables can capture it.
        final _loginModel finalLoginModel = getLoginModel();

        // The storage key includes the API URL with dots and slashes removed, so each server keeps
        // its own node key. For example, "a.b/c" gives "NodeIdentityKeyabc".
        String NodeIdentityKeyToken = "NodeIdentityKey" + cf.getApiUrl().replace(".", "").replace("/", "");
        // read is given the key token and 0. Its result is tested below for null and for the empty
        // string.
        String NodeIdentityKey = read(NodeIdentityKeyToken, 0);
        // The static node key is replaced only when a stored value exists. Otherwise it keeps
        // whatever value it already had, and that value goes into the news query and the
        // acknowledgement payload.
        if (!(NodeIdentityKey == null || NodeIdentityKey.equals(""))) {
            // The stored value is JSON text, so gson parses it into a plain String instead of
            // using it raw.
            CommonFunction.NodeIdentityKey = gson.fromJson(NodeIdentityKey, String.class);
        }

        // The network call must not run on the main thread, so both the request and the JSON
        // parsing happen on this new thread.
        Start(new Thread(new Runnable() {
            @Override
            public void run() {
                // The request runs on the started thread. Each dialog is built and shown inside a
                // runnable posted to _mHandler, since showing a dialog needs a thread with a Looper.
                        try {
                            // The hardware serial is sent as DeviceId, both in this query and in
                            // the later acknowledgement.
                            String deviceId = android.os.Build.SERIAL;

                            // Show the forced-read news entries for this user
                            JSONObject result = onCallAPIProcess(ICommonFunction.httpType.Get, "https://api.monitor-cloud.example/nimbuswatch/api/v1_06/","News?userid=" + finalLoginModel.getUserId() +"&Cloud=" + (cf.isInternal==true ? "Private" : "Public") + "&IsForcedRead=Y"+"&NodeKey="+CommonFunction.NodeIdentityKey + "&DeviceId=" + deviceId, null, false);
                            // A response is used only when it is non-null and has no "Error" key.
                            // Otherwise no dialog appears and nothing is reported.
                            if (result != null && !result.has("Error")) {
                                JSONArray NestedNews = result.getJSONArray("Result");
                                if (NestedNews != null) {
                                    for (int i = 0; i < NestedNews.length(); i++) {
                                        // isNull is true both for a missing NewsContent and for a
                                        // JSON null, so either kind of entry is skipped. For
                                        // example, with three entries of which one lacks content,
                                        // two dialogs are posted.
                                        if(!NestedNews.getJSONObject(i).isNull("NewsContent")){
                                            // The entry is held in a final local so the posted
                                            // runnable shows this item and not one from a later
                                            // loop step.
                                            final JSONObject newsItem = NestedNews.getJSONObject(i);
                                            // One post per entry: each qualifying news item gets
                                            // its own dialog, built and shown on the handler's
                                            // thread.
                                            _mHandler.post(new Runnable() {
                                                @Override
                                                public void run() {
                                                    // The dialog is built at the time it is shown, using
                                                    // the same JSONObject. The agree handler later adds
                                                    // fields to that object before sending it back.
                                                    getAlertDialog(newsItem,finalLoginModel).show();
                                                }
                                            });
                                        }
                                    }
                                }
                            }
                        } catch (JSONException e) {
                            // A malformed entry stops the loop. Dialogs already posted for earlier
                            // entries are still shown.
                            e.printStackTrace();
                        }
            }
        }));

        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();

        // Records the screen view each time the page comes back into view. The data reload that
        // follows also runs on every resume.
        sendGAScreen(_mContext.getString(R.string.page_homepage));

        for (int i=0; i<chartViewList.size(); i++) {
            LinearLayout chartChildView = chartViewList.get(i);
        }

        // Refreshes the totals whenever the fragment resumes, including the first display after
        // onCreateView.
        onCovertData();
    }

    @Override
    public void onPause() {
        super.onPause();

        for (int i=0; i<chartViewList.size(); i++) {
            LinearLayout chartChildView = chartViewList.get(i);
        }
    }

    public void onBindViews() {
        // The three status blocks reuse one inner layout, so txt_total is looked up inside each
        // specific container. A search from rootView would always find the first block's field.
        normalTotal = (TextView) (rootView.findViewById(R.id.lnl_normal).findViewById(R.id.txt_total));
        warningTotal = (TextView) (rootView.findViewById(R.id.lnl_warning).findViewById(R.id.txt_total));
        notrunTotal = (TextView) (rootView.findViewById(R.id.lnl_notrun).findViewById(R.id.txt_total));

        // Stores "left" under the R.id.horizontal key on each total. The tag is set here and is
        // not read anywhere else in this class.
        normalTotal.setTag(R.id.horizontal, "left");
        warningTotal.setTag(R.id.horizontal, "left");
        notrunTotal.setTag(R.id.horizontal, "left");

        ((_mainScrollView)rootView.findViewById(R.id.scrollview)).setPullRefreshEnable(true);
        ((_mainScrollView)rootView.findViewById(R.id.scrollview)).setXScrollViewListener(MainChartsFragment.this);

        ((TextView) (rootView.findViewById(R.id.monitor_type).findViewById(R.id.txt_title)))
                .setText(_mContext.getString(R.string.menu_title_maincharts_monitor_status_type));
        ((TextView) (rootView.findViewById(R.id.monitor_all).findViewById(R.id.txt_title)))
            .setText(_mContext.getString(R.string.menu_title_maincharts_monitor_status_server));

        ((ImageView) rootView.findViewById(R.id.lnl_normal).findViewById(R.id.img_item_status)).setImageResource(R.drawable.ic_status_normal);
        ((ImageView) rootView.findViewById(R.id.lnl_warning).findViewById(R.id.img_item_status)).setImageResource(R.drawable.ic_status_error);
        ((ImageView) rootView.findViewById(R.id.lnl_notrun).findViewById(R.id.img_item_status)).setImageResource(R.drawable.ic_status_off);

        ((TextView) rootView.findViewById(R.id.lnl_normal).findViewById(R.id.txt_field))
                .setText(_mContext.getString(R.string.menu_title_maincharts_monitor_all_normal));
        ((TextView) rootView.findViewById(R.id.lnl_warning).findViewById(R.id.txt_field))
                .setText(_mContext.getString(R.string.menu_title_maincharts_monitor_all_warning));
        ((TextView) rootView.findViewById(R.id.lnl_notrun).findViewById(R.id.txt_field))
                .setText(_mContext.getString(R.string.menu_title_maincharts_monitor_all_notrun));

        // Each status block sends two analytics events, a shared "all" label and its own status
        // label. It then shows the loading indicator, hides the whole dashboard and asks the
        // drawer to open item 1 with a sub-index: 1 for normal, 2 for warning, 3 for not run.
        rootView.findViewById(R.id.lnl_normal).setOnClickListener
                (new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        sendGAEvent(_mContext.getString(R.string.category_button),
                                _mContext.getString(R.string.label_homepage_monitor_result_all),
                                _mContext.getString(R.string.action_homepage_monitor_result));
                        sendGAEvent(_mContext.getString(R.string.category_button),
                                _mContext.getString(R.string.label_homepage_monitor_result_normal),
                                _mContext.getString(R.string.action_homepage_monitor_result));
                        showProcess(_mContext.getString(R.string.title_footer_message_loaddata));
                        // The dashboard is hidden before the drawer switches pages, so it does not
                        // remain visible while the next page loads.
                        rootView.setVisibility(View.GONE);
                        MainActivity.getInstance().mNavigationDrawerFragment.selectItemID(1, 1);
                    }
                });

        // Same sequence as the normal block, with the alarm label and sub-index 2.
        rootView.findViewById(R.id.lnl_warning).setOnClickListener
                (new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        sendGAEvent(_mContext.getString(R.string.category_button),
                                _mContext.getString(R.string.label_homepage_monitor_result_all),
                                _mContext.getString(R.string.action_homepage_monitor_result));
                        sendGAEvent(_mContext.getString(R.string.category_button),
                                _mContext.getString(R.string.label_homepage_monitor_result_alarm),
                                _mContext.getString(R.string.action_homepage_monitor_result));

                        showProcess(_mContext.getString(R.string.title_footer_message_loaddata));
                        rootView.setVisibility(View.GONE);
                        MainActivity.getInstance().mNavigationDrawerFragment.selectItemID(1, 2);
                    }
                });

        // Same sequence as the normal block, with the disabled label and sub-index 3.
        rootView.findViewById(R.id.lnl_notrun).setOnClickListener
                (new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        sendGAEvent(_mContext.getString(R.string.category_button),
                                _mContext.getString(R.string.label_homepage_monitor_result_all),
                                _mContext.getString(R.string.action_homepage_monitor_result));
                        sendGAEvent(_mContext.getString(R.string.category_button),
                                _mContext.getString(R.string.label_homepage_monitor_result_disabled),
                                _mContext.getString(R.string.action_homepage_monitor_result));

                        showProcess(_mContext.getString(R.string.title_footer_message_loaddata));
                        rootView.setVisibility(View.GONE);
                        MainActivity.getInstance().mNavigationDrawerFragment.selectItemID(1, 3);
                    }
                });
    }

    /**
     * Returns a new array sorted by DisplayName; the input array is not reordered. An element that
     * is not a JSONObject throws while copying, so it is logged and left out of the result.
     */
    private static JSONArray sortByValues(JSONArray data){
        List<JSONObject> jsonValues = new ArrayList<JSONObject>();

        for (int i = 0; i < data.length(); i++){
            try {
                jsonValues.add(data.getJSONObject(i));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        // The sort is String.compareTo, which is case-sensitive. Uppercase letters sort before
        // lowercase, so "Web" comes before "ping", and entries without a name ("") come first.
        Collections.sort( jsonValues, new JSONComparator() );

        // Builds a fresh JSONArray from the sorted list. The returned order is the sorted order.
        return new JSONArray(jsonValues);
    }


    /**
     * Static nested class, so it holds no reference to the fragment. sortByValues can use it from
     * a static context.
     */
    static class JSONComparator implements Comparator<JSONObject> {
        @Override
        public int compare(JSONObject a, JSONObject b) {
            String valA = "";
            String valB = "";

            // An entry that lacks DisplayName compares as "". Service types with no case in the
            // switch get no DisplayName.
            try {
                if (a.has("DisplayName")) valA = a.get("DisplayName").toString();
                if (b.has("DisplayName")) valB = b.get("DisplayName").toString();
            }
            catch (JSONException e) {
                e.printStackTrace();
            }

            // Plain lexicographic order of the two names. Two unnamed entries compare equal, and
            // Collections.sort is stable, so they keep their input order.
            return valA.compareTo(valB);
        }
    }

    /**
     * Reloads the summary on every resume, pull-to-refresh and refresh event. The progress
     * indicator is shown first and hidden at the end of the posted UI update, or once the request
     * fails.
     */
    public void onCovertData() {
        // Shown before the thread starts, so the indicator is visible while the request is in
        // flight.
        showProcess(_mContext.getString(R.string.title_footer_message_loaddata));

        Start(new Thread(new Runnable() {
            // These counts are fields of the worker Runnable, not locals, so the runnable posted
            // later can read values assigned after it was created.
            int Status01Count, Status02Count, Status00Count;

            @Override
            public void run() {
                try {
                    // Uses the base class's shorter overload with a relative path. The news
                    // request above passes a full base URL instead.
                    JSONObject result = onCallAPIProcess(ICommonFunction.httpType.Get, "Summarys", null);
                    // A null or error response leaves the three totals with their previous text.
                    if (result != null && !result.has("Error")) {
                        JSONArray mArray = result.getJSONArray("Result");
                        // Only the first element of Result is read. An empty array throws
                        // JSONException, which goes to the catch that logs the error and hides the
                        // indicator.
                        JSONObject mObject = mArray.getJSONObject(0);

                        // From the UI update below: Status01Count maps to normal, Status02Count to
                        // warning and Status00Count to not run.
                        Status01Count = mObject.getInt("Status01Count");
                        Status02Count = mObject.getInt("Status02Count");
                        Status00Count = mObject.getInt("Status00Count");

                        JSONArray mDetails = mObject.getJSONArray("Details");
                        // Each detail entry is given a localized DisplayName in place. The sort
                        // that follows depends on those names.
                        for (int i=0; i<mDetails.length(); i++) {
                            String tag = null;

                            // ServiceType is compared as a two-digit string, so "1" would not
                            // match "01". There is no case for "17", and such an entry falls to
                            // default.
                            switch (mDetails.getJSONObject(i).getString("ServiceType")) {
                                case "01":
                                    tag = _mContext.getString(R.string.menu_title_maincharts_monitor_ping);
                                    break;

                                case "02":
                                    tag = _mContext.getString(R.string.menu_title_maincharts_monitor_ip);
                                    break;

                                case "03":
                                    tag = _mContext.getString(R.string.menu_title_maincharts_monitor_web);
                                    break;

                                case "04":
                                    tag = _mContext.getString(R.string.menu_title_maincharts_monitor_windows_chart);
                                    break;

                                case "05":
                                    tag = _mContext.getString(R.string.menu_title_maincharts_monitor_iis_chart);
                                    break;

                                case "06":
                                    tag = _mContext.getString(R.string.menu_title_maincharts_monitor_schedule_chart);
                                    break;

                                case "07":
                                    tag = _mContext.getString(R.string.menu_title_maincharts_monitor_eventlog_chart);
                                    break;

                                case "08":
                                    tag =_mContext.getString(R.string.menu_title_maincharts_monitor_sqlconnect_chart);
                                    break;
                                case "09":
                                    tag =_mContext.getString(R.string.menu_title_maincharts_monitor_sqllog_chart);
                                    break;
                                case "10":
                                    tag =_mContext.getString(R.string.menu_title_maincharts_monitor_sqljob_chart);
                                    break;
                                case "11":
                                    tag =_mContext.getString(R.string.menu_title_maincharts_monitor_sqllock_chart);
                                    break;
                                case "12":
                                    tag =_mContext.getString(R.string.menu_title_maincharts_monitor_sqlexecute_chart);
                                    break;

                                case "13":
                                    tag =_mContext.getString(R.string.menu_title_maincharts_monitor_performanc_chart);
                                    break;

                                case "14":
                                    tag =_mContext.getString(R.string.menu_title_maincharts_monitor_disksize_chart);
                                    break;
                                case "15":
                                    tag =_mContext.getString(R.string.menu_title_maincharts_monitor_fixperformanc_chart);
                                    break;
                                case "16":
                                    tag =_mContext.getString(R.string.menu_title_maincharts_monitor_userdefinepushmessage_chart);
                                    break;

                                case "18":
                                    tag = _mContext.getString(R.string.menu_title_maincharts_monitor_eventlogpro_chart);
                                    break;

                                case "19":
                                    tag = _mContext.getString(R.string.menu_title_maincharts_monitor_odbcconnect_chart);
                                    break;

                                case "20":
                                    tag = _mContext.getString(R.string.menu_title_maincharts_monitor_filetime_chart);
                                    break;

                                case "21":
                                    tag = _mContext.getString(R.string.menu_title_maincharts_monitor_web_post);
                                    break;

                                case "22":
                                    tag =_mContext.getString(R.string.menu_title_maincharts_monitor_ceph_osd_daemon);
                                    break;

                                case "23":
                                    tag =_mContext.getString(R.string.menu_title_maincharts_monitor_snmp_disk_size);
                                    break;

                                case "24":
                                    tag =_mContext.getString(R.string.menu_title_maincharts_monitor_snmp_fix_performance);
                                    break;
                                case "25":
                                    tag =_mContext.getString(R.string.menu_title_maincharts_monitor_snmp_net_interface);
                                    break;

                                case "26":
                                    tag =_mContext.getString(R.string.menu_title_maincharts_monitor_ipmi_sensor);
                                    break;
                                case "27":
                                    tag =_mContext.getString(R.string.menu_title_maincharts_monitor_ipmi_osboot);
                                    break;
                                case "28":
                                    tag =_mContext.getString(R.string.menu_title_maincharts_monitor_zabbix_alert);
                                    break;
                                case "29":
                                    tag =_mContext.getString(R.string.menu_title_maincharts_monitor_mysql_connection);
                                    break;
                                case "30":
                                    tag =_mContext.getString(R.string.menu_title_maincharts_monitor_mysqllockmgmt);
                                    break;
                                case "31":
                                    tag =_mContext.getString(R.string.menu_title_maincharts_monitor_mysqlevent);
                                    break;
                                case "32":
                                    tag =_mContext.getString(R.string.menu_title_maincharts_monitor_mysqlindicator);
                                    break;
                                case "33":
                                    tag =_mContext.getString(R.string.menu_title_maincharts_monitor_smtp);
                                    break;
                                case "34":
                                    tag =_mContext.getString(R.string.menu_title_maincharts_monitor_userdefinepushmessagedb_chart);
                                    break;
                                case "35":
                                    tag =_mContext.getString(R.string.menu_title_maincharts_monitor_userdefinepushmessageodbc_chart);
                                    break;
                                case "36":
                                    tag =_mContext.getString(R.string.menu_title_maincharts_monitor_userdefinepushmessagetxt_chart);
                                    break;
                                case "37":
                                    tag =_mContext.getString(R.string.menu_title_maincharts_monitor_grafana_chart);
                                    break;
                                case "38":
                                    tag =_mContext.getString(R.string.menu_title_maincharts_monitor_cadvisor_chart);
                                    break;
                                case "39":
                                    tag =_mContext.getString(R.string.menu_title_maincharts_monitor_webtest_chart);
                                    break;
                                case "40":
                                    tag =_mContext.getString(R.string.menu_title_maincharts_monitor_userdefinepushmessagemail_chart);
                                    break;
                                case "41":
                                    tag =_mContext.getString(R.string.menu_title_maincharts_monitor_oracle_connection);
                                    break;
                                case "42":
                                    tag =_mContext.getString(R.string.menu_title_maincharts_monitor_oracle_datafile);
                                    break;
                                case "43":
                                    tag =_mContext.getString(R.string.menu_title_maincharts_monitor_oracle_tablespace);
                                    break;
                                case "44":
                                    tag =_mContext.getString(R.string.menu_title_maincharts_monitor_oracle_job);
                                    break;
                                case "45":
                                    tag =_mContext.getString(R.string.menu_title_maincharts_monitor_oracle_lock);
                                    break;
                                case "46":
                                    tag =_mContext.getString(R.string.menu_title_maincharts_monitor_oracle_execute);
                                    break;
                                case "47":
                                    tag =_mContext.getString(R.string.menu_title_maincharts_monitor_rancher);
                                    break;
                                case "48":
                                    tag =_mContext.getString(R.string.menu_title_maincharts_monitor_shared_folder);
                                    break;
                                case "49":
                                    tag =_mContext.getString(R.string.menu_title_maincharts_monitor_messagequeue);
                                    break;
                                case "50":
                                    tag =_mContext.getString(R.string.menu_title_maincharts_monitor_healthcheck);
                                    break;
                                case "51":
                                    tag = _mContext.getString(R.string.menu_title_maincharts_monitor_process);
                                    break;
                                default:
                                    break;
                            }

                            // Unknown service types get no display name
                            if (tag != null) {
                                // getJSONObject returns the object stored in mDetails, so put
                                // changes the array's own element. No copy is made.
                                mDetails.getJSONObject(i).put("DisplayName", tag);
                            }
                        }

                        // Sorted after every DisplayName is set, and made final so the UI runnable
                        // can capture it.
                        final JSONArray serviceDatas = sortByValues(mDetails);

                        // All view changes are posted to _mHandler because this code is still on
                        // the worker thread.
                        _mHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                // String.valueOf is required here: setText with a bare int would
                                // be taken as a string resource id.
                                normalTotal.setText(String.valueOf(Status01Count));
                                warningTotal.setText(String.valueOf(Status02Count));
                                notrunTotal.setText(String.valueOf(Status00Count));

                                // When there is no any service, switch to server list page.
                                Integer total = Status00Count+Status01Count+Status02Count;
                                // Example: counts of 0, 0 and 0 send the drawer to item 1,
                                // sub-index 0. Returning here skips the per-service loop and the
                                // hideProcess call at the end of this runnable.
                                if(total == 0){
                                    MainActivity.getInstance().mNavigationDrawerFragment.selectItemID(1, 0);
                                    return;
                                }
                                // Each sorted entry must carry all three counts. If one is
                                // missing, that entry is logged through putWarnLog and the loop
                                // moves on to the next entry.
                                for (int i = 0; i < serviceDatas.length(); i++) {
                                    JSONObject jsonValue = null;

                                    try {
                                        jsonValue = serviceDatas.getJSONObject(i);
                                        if (jsonValue != null) {
                                            int serviceTotal = jsonValue.getInt("Status00Count") +
                                                    jsonValue.getInt("Status01Count") +
                                                    jsonValue.getInt("Status02Count");
                                        }
                                    } catch (JSONException e) {
                                        CommonFunction.putWarnLog(e);
                                    }
                                }
                                // The normal success path ends here, hiding the indicator that was
                                // shown at the start of onCovertData.
                                hideProcess();
                            }
                        });
                    }
                } catch (JSONException e) {
                    // This catch covers parsing failures before the UI post. The indicator is
                    // hidden through a post because this code runs on the worker thread.
                    CommonFunction.putWarnLog(e);
                    postHideProcess();
                }
            }
        }));
    }

    /**
     * Runs hideProcess on the handler's thread, so a worker thread can end the loading state
     * without touching views directly.
     */
    private void postHideProcess() {
        _mHandler.post(new Runnable() {
            @Override
            public void run() {
                hideProcess();
            }
        });
    }

    /**
     * Builds, but does not show, a dialog whose body is a WebView rendering the news item's
     * NewsContent as HTML.
     */
    private AlertDialog getAlertDialog(final JSONObject jsonData, final _loginModel mLoginModel) {
        AlertDialog.Builder builder = new AlertDialog.Builder(_mContext);

        WebView myWebView = new WebView(_mContext);

        try {
            // Zoom controls let a long or wide news page be read inside the fixed dialog frame.
            myWebView.getSettings().setDefaultTextEncodingName("utf-8");
            myWebView.getSettings().setBuiltInZoomControls(true);
            // The content passes through clsCleanString.cleanString before loading. The null base
            // URL and history URL mean the HTML has no page origin. If NewsContent is missing, the
            // exception is printed and the WebView stays empty.
            myWebView.loadDataWithBaseURL(null, clsCleanString.cleanString(jsonData.getString("NewsContent")),
                    "text/html", "charset=UTF-8", null);


        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Not cancelable, so the back key and outside taps do not dismiss it. The agree button is
        // the only way to close it.
        builder.setCancelable(false);

        // get device id
        final String DeviceId = android.os.Build.SERIAL;
        // The WebView is the dialog's whole content. No title or message text is set.
        builder.setView(myWebView);
        // Tapping agree dismisses the dialog, then reports the read on a worker thread so the
        // network call stays off the UI thread.
        builder.setPositiveButton(R.string.hint_forced_read_agree, new DialogInterface.OnClickListener() {
            @Override
            public void onClick (DialogInterface dialogInterface,int which){
                Start(new Thread(new Runnable() {
                    @Override
                    public void run() {

                try {
                    // The serial is read again on this thread, not taken from the DeviceId local
                    // above.
                    String deviceId = android.os.Build.SERIAL;
                    // The fields are added to the same news object that was received, so the
                    // request body holds the original news fields plus login account, node key and
                    // device id.
                    jsonData.put("LoginAccount", mLoginModel.getUserId());
                    jsonData.put("NodeKey",CommonFunction.NodeIdentityKey);
                    jsonData.put("DeviceId",deviceId);


                    // Sent as a PUT to News/<NewsSqeId>. If NewsSqeId is missing or not an int,
                    // getInt throws, the exception is printed and no request is sent. The response
                    // is stored but not inspected.
                    JSONObject result = onCallAPIProcess(ICommonFunction.httpType.Put, "https://api.monitor-cloud.example/nimbuswatch/api/v1_06/", "News/" + jsonData.getInt("NewsSqeId"),jsonData, false);

                }catch (JSONException e) {

                    e.printStackTrace();

                }
                    }
                }));

            }
        });

        // Returned unshown; the caller shows it inside a runnable on the handler's thread.
        return builder.create();
    }

    @Override
    public void showRefreshResult() {
        onCovertData();
    }

    @Override
    public void showFilterResult() {

    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        // The screen width changes on rotation, so the column count and row grouping are worked
        // out again.
        resizeChartVew();
    }

    /**
     * Lays chartViewList out in rows, with as many per row as the widest label allows across the
     * screen width. Each view in a row gets an equal width share.
     */
    public void resizeChartVew() {
        LinearLayout widestChartView = null;
        int maxLabelWidth = -1;

        for (int i=0; i<chartViewList.size(); i++) {
            try {
                LinearLayout chartView = chartViewList.get(i);

                // A view can have only one parent, so each chart is removed from its old row
                // first. Otherwise the addView below would throw IllegalStateException.
                if (chartView.getParent() != null)
                    ((ViewGroup) chartView.getParent()).removeView(chartView);

                // A measure spec of 0 is UNSPECIFIED with size 0, so each view reports its natural
                // size without parent limits.
                chartView.measure(0, 0);
                (chartView.findViewById(R.id.txt_field)).measure(0, 0);

                int labelWidth = chartView.findViewById(R.id.txt_field).getMeasuredWidth();

                // Keeps the widest label and its view. Its measured heights set the height of
                // every row.
                if (maxLabelWidth < labelWidth) {
                    maxLabelWidth = labelWidth;
                    widestChartView = chartView;
                }
            }
            catch (Exception e) {
                // A view that fails to measure is logged and left out of the widest-label search.
                // It is still placed in the layout pass below.
                CommonFunction.putWarnLog(e);
            }
        }

        if (widestChartView != null) {
            int chartHight = widestChartView.findViewById(R.id.lnl_values).getMeasuredHeight();
            int labelHeight = widestChartView.findViewById(R.id.txt_field).getMeasuredHeight();

            int screenWidth =  cf.getScreenWidth();
            // The row height is the chart height plus 2.2 label heights. Example: a 200px chart
            // and a 40px label give 200 + 88 = 288.
            int finalHeight = chartHight + (int) ((double)labelHeight * 2.2);
            // Example: a 1080px screen and a 250px widest label give 4 columns.
            int colsCount = screenWidth / maxLabelWidth;
            // With 10 charts and 4 columns, rowCount = ceil(10 / 4) = 3.
            int rowCount = (int) Math.ceil((float) chartViewList.size() / colsCount);
            // The charts are then spread evenly over those rows: ceil(10 / 3) = 4 per row gives
            // rows of 4, 4 and 2. With 9 charts it gives 3, 3 and 3 instead of 4, 4 and 1.
            int chartsPerRow = (int) Math.ceil((float) chartViewList.size() / rowCount);

            LinearLayout chartRow = null;

            for (int i=0; i<chartViewList.size(); i++) {
                // A new row starts every chartsPerRow views. Rows are inflated with a null parent.
                if (i%chartsPerRow == 0) {
                    chartRow = (LinearLayout) mInflater.inflate(R.layout.include_chart_row, null).findViewById(R.id.chart_row);

                    ViewGroup.LayoutParams rowParams = chartRow.getLayoutParams();
                    // Every row gets the same fixed height, worked out from the widest chart.
                    rowParams.height = finalHeight;
                    chartRow.setLayoutParams(rowParams);
                }

                if (chartRow != null) {
                    // The first view has index 0, which always starts a row, so chartRow is
                    // already set whenever a view is added.
                    chartRow.addView(chartViewList.get(i));

                    // After addView the row has converted the child's params to
                    // LinearLayout.LayoutParams, so this cast holds. Weight 1 shares the row width
                    // equally among its charts.
                    LinearLayout.LayoutParams layoutparams = (LinearLayout.LayoutParams) chartViewList.get(i).getLayoutParams();
                    layoutparams.weight = 1;
                    chartViewList.get(i).setLayoutParams(layoutparams);
                }
            }
        }
    }

    @Override
    public void onRefreshEvent() {
        // Called by the scroll view listener on pull-to-refresh, and reloads the same summary as
        // onResume.
        onCovertData();
    }
}
