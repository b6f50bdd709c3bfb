/*
 * Lets the user pick which users, and which user groups when cf.isInternal is set, get notified
 * for a schedule template. onCreate reads the template from the launching intent. Each onResume
 * then runs onCovertData, which fetches groups and users on a worker thread and hands off to
 * onShowContent. onShowContent checks the entries already named in the template's type "01" notify
 * details and binds both lists on the UI thread. onSaveEvent rebuilds the detail set through
 * resetDatas, then either PUTs it to the API or returns the template to the caller.
 */
package com.dordeza.nimbuswatch.control;

import android.content.Intent;
import android.content.res.Configuration;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.dordeza.nimbuswatch.R;
import com.dordeza.nimbuswatch.adapter._userAdapter;
import com.dordeza.nimbuswatch.adapter._userGroupAdapter;
import com.dordeza.nimbuswatch.common.CommonFunction;
import com.dordeza.nimbuswatch.interfaces.ICommonFunction;
import com.dordeza.nimbuswatch.interfaces.ICommonValues;
import com.dordeza.nimbuswatch.interfaces.IContentSelectEvent;
import com.dordeza.nimbuswatch.menu._refreshContentMenu;
import com.dordeza.nimbuswatch.model._ScheduleTemplateModel;
import com.dordeza.nimbuswatch.model._TemplateNotificationsModel;
import com.dordeza.nimbuswatch.model._notifyDetailsModel;
import com.dordeza.nimbuswatch.model._userGroupModel;
import com.dordeza.nimbuswatch.model._userModel;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Common_SelectContactForNotification extends _refreshContentMenu implements IContentSelectEvent {

    /***** for group *****/
    ArrayList<_userGroupModel> groupData;
    /**
     * Checked state of each group as loaded, index-aligned with groupData; resetDatas compares the
     * current checks against it to decide blSelectChanged.
     */
    ArrayList<Boolean> groupSelectList;

    /***** for user *****/
    ArrayList<_userModel> userData;
    /**
     * Checked state of each user as loaded, index-aligned with userData, used the same way as
     * groupSelectList.
     */
    ArrayList<Boolean> userSelectList;

    private int monitorType;

    /**
     * When true, saving returns the edited template in the result without calling the API.
     */
    private boolean isCreateMode = false;
    private int ServiceSeqId;
    private JSONObject ServerInfo;

    /**
     * Set on the UI thread once both lists are bound; onSaveEvent closes without saving while it
     * is still false.
     */
    private boolean blLoadFinish = false;
    /**
     * Starts false and is only raised inside resetDatas, so it can only be true after a save has
     * begun.
     */
    private boolean blSelectChanged = false;
    /**
     * Raised when the group fetch or parse fails; resetDatas then writes no checked groups and
     * keeps the template's original group details instead.
     */
    private boolean blGroupLoadFailed = false;

    private _ScheduleTemplateModel scheduleTemplateModel;
    private _TemplateNotificationsModel notificationsModel;
    /**
     * The template's original detail set, null when the template or its notification is absent;
     * every loop over it tests for null first.
     */
    private _notifyDetailsModel[] notifyDetailsModels;

    /**
     * When true, saving never reports a change back and only finishes the screen.
     */
    private boolean isEditServer = false;

    @Override
    protected void onCreate() {
        setContentView(R.layout.content_common_selectpeople_viewpanel);

        isEditServer = getIntent().getBooleanExtra("isEditServer", false);

        Intent intent = getIntent();
        monitorType = intent.getIntExtra("MonitorType", 0);
        isCreateMode = intent.getBooleanExtra("isCreateMode", false);
        ServiceSeqId = intent.getIntExtra("ServiceSeqId", 0);
        try {
            // If the extra is absent or not valid JSON, the exception is printed and ServerInfo
            // stays null.
            ServerInfo = new JSONObject(intent.getStringExtra("ServerInfo"));
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Gson returns null for a null string, so without the extra both notificationsModel and
        // notifyDetailsModels stay null.
        scheduleTemplateModel = gson.fromJson(intent.getStringExtra("ScheduleTemplate"), _ScheduleTemplateModel.class);
        if (scheduleTemplateModel != null) {
            notificationsModel = scheduleTemplateModel.getTemplateNotification();
            if (notificationsModel != null){
                notifyDetailsModels = notificationsModel.getNotifyDetailSet();
            }
        }
        onBindViews();
    }

    @Override
    protected void onBindViews() {
        // With cf.isInternal the push-group row and group title get their labels; otherwise the
        // parents of both are hidden, leaving only the user list.
        if (cf.isInternal)
        {
            ((TextView)findViewById(R.id.lnl_setpush).findViewById(R.id.txt_field)).setText(R.string.hint_nopush);
            ((TextView)findViewById(R.id.iismgmt_notification_push_group_title).findViewById(R.id.txt_title)).setText(R.string.title_push_group);
        }else
        {
            ((View)findViewById(R.id.lnl_setpush).getParent()).setVisibility(View.GONE);
            ((View)findViewById(R.id.iismgmt_notification_push_group_title).getParent()).setVisibility(View.GONE);
        }
        //public user setting
        ((TextView)findViewById(R.id.iismgmt_notification_push_title).findViewById(R.id.txt_title)).setText(R.string.title_push_people);
        // On return from PushGroup_SelectContent, onResume reloads both lists from the server and
        // from the template's original details.
        findViewById(R.id.lnl_setpush).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(_mContext, PushGroup_SelectContent.class);
                startActivity(intent);
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Loading runs on every resume, not only after creation.
        onCovertData();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {

        } else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {

        }
    }

    public void onCovertData() {
        showProcess(_mContext.getString(R.string.title_footer_message_loaddata));
        Start(new Thread(new Runnable() {
            @Override
            public void run() {
                groupData = new ArrayList<_userGroupModel>();
                groupSelectList = new ArrayList<Boolean>();
                // Reset on each load so an earlier failure does not outlive a later successful
                // fetch.
                blGroupLoadFailed = false;
                getLoginModel().getUserId();
                String strPackageName = _mContext.getPackageName();
                //if is internal system we get usergroup first
                String strData = null;
                if (cf.isInternal) {
                    try {
                        strData = onCallAPIProcess(ICommonFunction.httpType.Get, "UserGroups?pagesize=1000",null).toString();
                    } catch (JSONException ex) {
                        blGroupLoadFailed = true;
                        CommonFunction.putWarnLog(ex);
                    }
                    JSONObject jResult;
                    try {
                        // The response must be an object with a "Result" array whose items carry
                        // string UserGroupSeqId and UserGroupName. A missing key stops the loop,
                        // keeps the groups parsed so far and sets blGroupLoadFailed.
                        jResult = new JSONObject(strData);
                        JSONArray jAppList = jResult.getJSONArray("Result");
                        for (int i = 0; i < jAppList.length(); ++i) {
                            _userGroupModel model = new _userGroupModel();
                            model.setGroupSeqId(jAppList.getJSONObject(i).getString("UserGroupSeqId"));
                            model.setGroupName(jAppList.getJSONObject(i).getString("UserGroupName"));
                            groupData.add(model);
                            groupSelectList.add(false);
                        }
                    } catch (JSONException ex) {
                        blGroupLoadFailed = true;
                        CommonFunction.putWarnLog(ex);
                    }
                }
                //then get public user list
                userData = new ArrayList<_userModel>();
                userSelectList = new ArrayList<Boolean>();
                try {
                    strData = onCallAPIProcess(ICommonFunction.httpType.Get, "users/?PackageName=" + strPackageName + "&pagesize=1000",null).toString();
                } catch (JSONException ex) {
                    CommonFunction.putWarnLog(ex);
                }
                JSONObject jResult;
                try {
                    // A parse failure here is only logged, so userData keeps the users parsed
                    // before the bad item.
                    jResult = new JSONObject(strData);
                    JSONArray jAppList = jResult.getJSONArray("Result");
                    for (int i = 0; i < jAppList.length(); ++i) {
                        _userModel model = new _userModel();
                        model.setUserId(jAppList.getJSONObject(i).getString("UserId"));
                        model.setUserName(jAppList.getJSONObject(i).getString("UserName"));
                        model.setAccountSource(jAppList.getJSONObject(i).getString("AccountSource"));
                        userData.add(model);
                        userSelectList.add(false);
                    }
                } catch (JSONException ex) {
                    CommonFunction.putWarnLog(ex);
                }
                // Called from the worker thread; onShowContent starts its own thread for the
                // marking step.
                onShowContent();
            }
        }));
    }

    @Override
    public void onShowContent() {
        showProcess(_mContext.getString(R.string.title_footer_message_loaddata));
        Start(new Thread(new Runnable() {
            @Override
            public void run() {
                // Details with notify type "01" select an entry: user type "02" matches a group
                // seq id, and "01" matches a user id. Only the first match is checked, in both the
                // model and the select list, so the loaded state equals the shown state. For
                // example {NotifyType "01", NotifyUserType "01", NotifyUser "u7"} checks the user
                // whose id is "u7" and is ignored when no user has it.
                for (int i=0;notifyDetailsModels != null && i<notifyDetailsModels.length;i++){
                    _notifyDetailsModel detailModel = notifyDetailsModels[i];
                    if (detailModel.getNotifyType().equals("01") && detailModel.getNotifyUserType().equals("02"))
                    {
                        for (int j=0;j<groupData.size();j++){
                            if (detailModel.getNotifyUser().equals(groupData.get(j).getGroupSeqId())){
                                groupData.get(j).setIsChecked(true);
                                groupSelectList.set(j, true);
                                break;
                            }
                        }
                    }else if (detailModel.getNotifyType().equals("01") && detailModel.getNotifyUserType().equals("01"))
                    {
                        for (int j=0;j<userData.size();j++){
                            if (detailModel.getNotifyUser().equals(userData.get(j).getUserId())){
                                userData.get(j).setIsChecked(true);
                                userSelectList.set(j, true);
                                break;
                            }
                        }
                    }
                }
                // Views may only be touched on the UI thread, so binding is posted through
                // _mHandler.
                _mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // Each list is bound only when its view exists in the layout.
                        if ((ListView) findViewById(R.id.iismgmt_notification_setting_pushgroup_lst) != null) {
                            ((ListView) findViewById(R.id.iismgmt_notification_setting_pushgroup_lst)).setDivider(null);
                            ((ListView) findViewById(R.id.iismgmt_notification_setting_pushgroup_lst)).setDividerHeight(0);
                            ((ListView) findViewById(R.id.iismgmt_notification_setting_pushgroup_lst)).setVisibility(View.VISIBLE);
                            ((ListView) findViewById(R.id.iismgmt_notification_setting_pushgroup_lst)).setAdapter(new _userGroupAdapter(_mContext, R.layout.listview_row_checkbox, groupData));
                        }
                        if ((ListView) findViewById(R.id.iismgmt_notification_setting_push_lst) != null) {
                            ((ListView) findViewById(R.id.iismgmt_notification_setting_push_lst)).setDivider(null);
                            ((ListView) findViewById(R.id.iismgmt_notification_setting_push_lst)).setDividerHeight(0);
                            ((ListView) findViewById(R.id.iismgmt_notification_setting_push_lst)).setVisibility(View.VISIBLE);
                            ((ListView) findViewById(R.id.iismgmt_notification_setting_push_lst)).setAdapter(new _userAdapter(_mContext, R.layout.listview_row_checkbox, userData));
                        }

                        // An empty group list is hidden, as happens when cf.isInternal is false or
                        // no group could be parsed.
                        if (groupData.size() == 0) {
                            ((ListView) findViewById(R.id.iismgmt_notification_setting_pushgroup_lst)).setVisibility(View.GONE);
                        }
                        blLoadFinish = true;
                        hideProcess();
                    }
                });
            }
        }));
    }

    @Override
    public boolean onSaveEvent() {
        //nothing loaded and nothing changed, just close
        if (!blLoadFinish && !blSelectChanged){
            // Since blSelectChanged is still false before any save, this path means loading has
            // not finished, and the screen closes with RESULT_OK and no data.
            setResult(RESULT_OK);
            finish();
            return true;
        }
        // Menu clicks stay disabled while the worker runs so a second save cannot start; they are
        // re-enabled at the end.
        setMenuClickEnable(false);
        showProcess(_mContext.getString(R.string.title_footer_message_savedata));
        Start(new Thread(new Runnable() {
            @Override
            public void run() {
                // Must run before the test below, because resetDatas is what sets blSelectChanged.
                resetDatas();

                //非编辑服务器模式且选择有变化时，才需要回传修改
                if(!isEditServer && blSelectChanged)
                {
                    //update 模式下，需要直接调用api来修改template notification信息
                    if (!isCreateMode){
                        JSONObject body;
                        try {
                            //通过PUT提交整个通知设定
                            body = new JSONObject(ICommonValues.gson.toJson(notificationsModel));

                            // The whole notification, with its rebuilt detail set, is PUT to
                            // TemplateNotifications/{id}. The screen finishes only on a non-null
                            // response without an "Error" key; otherwise it stays open.
                            JSONObject response = onCallAPIProcess(ICommonFunction.httpType.Put, "TemplateNotifications/" + notificationsModel.getTemplateNotificationId(),body);
                            if (response != null && !response.has("Error"))
                            {
                                //成功后，返回
                                Intent intent = new Intent();
                                // The template goes back under the same "ScheduleTemplate" key it
                                // was read from.
                                intent.putExtra("ScheduleTemplate", ICommonValues.gson.toJson(scheduleTemplateModel));
                                setResult(RESULT_OK, intent);
                                finish();
                            }

                        } catch (JSONException ex) {
                            CommonFunction.putWarnLog(ex);
                        }
                    }else{
                        // In create mode no API call is made; the caller receives the template
                        // with the rebuilt detail set.
                        Intent intent = new Intent();
                        intent.putExtra("ScheduleTemplate", ICommonValues.gson.toJson(scheduleTemplateModel));
                        setResult(RESULT_OK, intent);
                        finish();
                    }
                }else
                {
                    //无修改或编辑服务器模式，直接返回
                    finish();
                }
                // Also runs after finish() and after a failed PUT, leaving the menu usable for
                // another try.
                hideProcess();
                setMenuClickEnable(true);
            }
        }));
        return true;
    }

    /**
     * Rebuilds notificationsModel's detail set in this order: checked groups, then checked users,
     * then retained original details. Example: originals {01,02,g1} and {03,…}; g1 stays checked
     * and user u2 gets checked. The new set is {01,02,g1}, {01,01,u2}, {03,…}, and blSelectChanged
     * becomes true because u2 was unchecked when loaded.
     */
    private void resetDatas() {
        // Without a notification model nothing is rebuilt and blSelectChanged is not updated, so
        // the save just finishes.
        if (notificationsModel == null) {
            return;
        }
        ArrayList<_notifyDetailsModel> list = new ArrayList<>();
        for (int i = 0; i < groupData.size(); i++) {
            _userGroupModel model = groupData.get(i);
            // After a failed group load, groups parsed before the failure can still be checked on
            // screen but are never written here.
            if (model.getIsChecked() && !blGroupLoadFailed)
            {
                //组播
                _notifyDetailsModel detailModel = new _notifyDetailsModel();
                detailModel.setNotificationId(notificationsModel.getTemplateNotificationId());
                detailModel.setNotifyType("01");
                detailModel.setNotifyUser(model.getGroupSeqId());
                detailModel.setNotifyUserName(model.getGroupName());
                detailModel.setNotifyUserType("02");
                list.add(detailModel);
            }
            // Once true the flag stays true; each later index skips the comparison.
            if (!blSelectChanged && model.getIsChecked() != groupSelectList.get(i)) {
                blSelectChanged = true;
            }
        }

        for (int i = 0; i < userData.size(); i++) {
            _userModel model = userData.get(i);
            if (model.getIsChecked())
            {
                //组播
                _notifyDetailsModel detailModel = new _notifyDetailsModel();
                detailModel.setNotificationId(notificationsModel.getTemplateNotificationId());
                detailModel.setNotifyType("01");
                detailModel.setNotifyUser(model.getUserId());
                detailModel.setNotifyUserName(model.getUserName());
                detailModel.setNotifyUserType("01");
                list.add(detailModel);
            }
            if (!blSelectChanged && model.getIsChecked() != userSelectList.get(i)) {
                blSelectChanged = true;
            }
        }
        //保留其他通知类型的原有设定

        for (int j=0;notifyDetailsModels != null && j<notifyDetailsModels.length;j++) {
            _notifyDetailsModel model = notifyDetailsModels[j];
            // Keeps every original detail whose notify type is not "01". After a failed group load
            // it also keeps the original group entries, so they are not lost.
            if (!model.getNotifyType().equals("01") || (blGroupLoadFailed && "02".equals(model.getNotifyUserType()))) {
                list.add(model);
            }
        }
        // Replaces the model's detail set; the template serialized on save carries this array.
        notificationsModel.setNotifyDetailSet(list.toArray(new _notifyDetailsModel[list.size()]));

    }

    @Override
    public void onShowDirection() {
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {

        } else if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
        }
    }

    @Override
    public void showRefreshResult() {
        // A refresh re-runs marking and binding over the lists already loaded, without fetching
        // them again.
        onShowContent();
    }

    @Override
    public void onCovertData(JSONObject object) throws JSONException {
    }
}
