/*
 * Edits one schedule template passed in as JSON. It shows the name, weekdays, start and end time,
 * monitor and notification summaries and host/service apply counts, and sends the edited template
 * back to the server. scheduleTemplateModel is the single working copy: the name watcher, the time
 * pickers and the results returned by child screens all write into it, and onShowContent redraws
 * the views from it on each resume. On the first display a snapshot without the monitor and
 * notification parts is kept, and saving compares against it so that an unchanged page just
 * closes. Saving issues a PUT and deleting a DELETE on TemplateSchedules/{id}, each inside a
 * Thread handed to Start, and each sets a result code before finishing.
 */
package com.dordeza.nimbuswatch.control;

import android.app.Activity;
import android.app.TimePickerDialog;
import android.content.Intent;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.TimePicker;

import com.dordeza.nimbuswatch.R;
import com.dordeza.nimbuswatch.common.CommonFunction;
import com.dordeza.nimbuswatch.common._dialogCommonFunction;
import com.dordeza.nimbuswatch.interfaces.ICommonFunction;
import com.dordeza.nimbuswatch.interfaces.ICommonValues;
import com.dordeza.nimbuswatch.interfaces.IContentEditEvent;
import com.dordeza.nimbuswatch.menu._editEventMenu;
import com.dordeza.nimbuswatch.model._HourMinuteModel;
import com.dordeza.nimbuswatch.model._ScheduleTemplateModel;
import com.dordeza.nimbuswatch.model._TemplateMonitorSettingModel;
import com.dordeza.nimbuswatch.model._TemplateNotificationsModel;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @file ScheduleTemplate_EditContent.java
 *
 * @brief Class of Content Panel.
 *
 */
public class ScheduleTemplate_EditContent extends _editEventMenu implements IContentEditEvent {
    /**
     * Working copy of the template. It is replaced wholesale whenever a child screen returns an
     * edited JSON copy, so the views are redrawn from it rather than kept in sync field by field.
     */
    _ScheduleTemplateModel scheduleTemplateModel;

    EditText edt_scheduletemplate_name;
    TextView txt_weekday;
    TextView txt_startTime;
    TextView txt_endTime;

    MenuItem    mi_delete;
    /**
     * Snapshot taken once, on the first onShowContent, with TemplateNotification and
     * TemplateMonitorSetting stripped; equalPageInfo compares the working copy against it.
     */
    _ScheduleTemplateModel saveSchedule;
    /**
     * Passed unchanged to the monitor-setting and notification screens as the isCreateMode extra.
     */
    boolean isCreateMode = false;

    /**
     * Set on the first onShowContent so the snapshot is taken only once; later resumes, after
     * child screens return, still compare against the state first loaded.
     */
    boolean isLoadFinish = false;
    @Override
    protected void onCreate() {
        setContentView(R.layout.content_scheduletemplate_editpanel);

        Intent intent = getIntent();
        String scheduleTemplate = intent.getStringExtra("ScheduleTemplate");

        // The extra is expected to hold the template as JSON; the model has to be set here because
        // onResume's onShowContent reads it right away.
        scheduleTemplateModel = gson.fromJson(scheduleTemplate, _ScheduleTemplateModel.class);

        onBindViews();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        boolean result = super.onCreateOptionsMenu(menu);

        mi_delete = menu.findItem(R.id.action_content_delete);
        if(mi_delete != null && scheduleTemplateModel != null) {
            // Delete is hidden only for the default template (IsDefault "Y"); a null flag counts
            // as not default. onDeleteEvent repeats the same check.
            mi_delete.setVisible(scheduleTemplateModel.getIsDefault() == null || !scheduleTemplateModel.getIsDefault().equals("Y"));
        }
        return result;
    }

    @Override
    protected void onBindViews(){
        //region Bind Views
        int  srcversion = 0;
        // The version's digits are joined into one number by dropping "v", "_" and ".": the fixed
        // "1.14" becomes 114, so outside internal mode the apply section stays visible, while an
        // internal link version such as "v1.08" becomes 108 and hides it.
        if(!isInternal)
            srcversion = Integer.parseInt("1.14".replace("v","").replace("_","").replace(".",""));
        else
            srcversion = Integer.parseInt(getLinkModel().getVersion().replace("v","").replace("_","").replace(".",""));

        if(srcversion <= 108)
            findViewById(R.id.apply_items_content).setVisibility(View.GONE);

        // Each row is an included layout with shared child ids, so the row is found first and its
        // txt_field or txt_title label is set inside it.
        TextView txt_title = (TextView) findViewById(R.id.edt_scheduletemplate_name).findViewById(R.id.txt_field);
        txt_title.setText(_mContext.getString(R.string.field_title_scheduletemplate_name));

        txt_title = (TextView) findViewById(R.id.title_shtemplatetemplate_timesetitng).findViewById(R.id.txt_title);
        txt_title.setText(_mContext.getString(R.string.field_title_scheduletemplate_timesetting));

        txt_title = (TextView) findViewById(R.id.title_rule_setting).findViewById(R.id.txt_title);
        txt_title.setText(_mContext.getString(R.string.field_title_scheduletemplate_notice_info));

        txt_title = (TextView) findViewById(R.id.title_apply_setting).findViewById(R.id.txt_title);
        txt_title.setText(_mContext.getString(R.string.field_title_apply_title));

        txt_title = (TextView) findViewById(R.id.monitor_setting).findViewById(R.id.txt_field);
        txt_title.setText(_mContext.getString(R.string.field_title_monitor_setting));
        txt_title = (TextView) findViewById(R.id.notification).findViewById(R.id.txt_field);
        txt_title.setText(_mContext.getString(R.string.field_title_monitor_notification));
        txt_title = (TextView) findViewById(R.id.apply_host).findViewById(R.id.txt_field);
        txt_title.setText(_mContext.getString(R.string.field_title_apply_host));
        txt_title = (TextView) findViewById(R.id.apply_service).findViewById(R.id.txt_field);
        txt_title.setText(_mContext.getString(R.string.field_title_apply_service));

        txt_title = (TextView) findViewById(R.id.txt_weekday).findViewById(R.id.txt_field);
        txt_title.setText(_mContext.getString(R.string.field_weekday));
        txt_title = (TextView) findViewById(R.id.startTime).findViewById(R.id.txt_field);
        txt_title.setText(_mContext.getString(R.string.field_start_time));
        txt_title = (TextView) findViewById(R.id.endTime).findViewById(R.id.txt_field);
        txt_title.setText(_mContext.getString(R.string.field_end_time));

        // Value views are found the same way inside their rows; these four are reused by
        // onShowContent and RequirementValidation.
        edt_scheduletemplate_name = (EditText)findViewById(R.id.edt_scheduletemplate_name).findViewById(R.id.edt_value);
        txt_weekday = (TextView) findViewById(R.id.txt_weekday).findViewById(R.id.txt_value);
        txt_startTime = (TextView) findViewById(R.id.startTime).findViewById(R.id.txt_value);
        txt_endTime = (TextView) findViewById(R.id.endTime).findViewById(R.id.txt_value);

        // Caps the name at 1000 characters.
        edt_scheduletemplate_name.setFilters(new InputFilter[] { new InputFilter.LengthFilter(1000) });

        txt_weekday.setVisibility(View.VISIBLE);
        txt_startTime.setVisibility(View.VISIBLE);
        txt_endTime.setVisibility(View.VISIBLE);

        //endregion

        //region region --- Bind  Button Events ---

        findViewById(R.id.txt_weekday).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the weekday picker with the current model as JSON; the edited copy comes
                // back through onActivityResult under REQUEST_SELECT_SCHEDULE_TEMPLATE_WEEKDAY.
                Intent intent = new Intent(_mContext, ScheduleTemplate_SelectDaysContent.class);
                intent.putExtra("ScheduleTemplate",gson.toJson(scheduleTemplateModel));
                startActivityForResult(intent, REQUEST_SELECT_SCHEDULE_TEMPLATE_WEEKDAY);
            }
        });

        findViewById(R.id.startTime).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The picker starts at the hour and minute parsed from the stored start time. On
                // confirm, the label is formatted from the picker and the model gets the new time
                // as the string form of _HourMinuteModel.
                final _HourMinuteModel time = new _HourMinuteModel(scheduleTemplateModel.getStartTime());
                TimePickerDialog dlg = new TimePickerDialog(_mContext,new TimePickerDialog.OnTimeSetListener() {
                    @Override
                    public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
                        txt_startTime.setText(CommonFunction.converDateTime(view));
                        time.setHour(hourOfDay);
                        time.setMinute(minute);
                        scheduleTemplateModel.setStartTime(time.toString());
                    }
                }, time.getHour(), time.getMinute(), CommonFunction.is24Hr);
                dlg.show();
            }
        });

        findViewById(R.id.endTime).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same flow as the start time, applied to the end time.
                final _HourMinuteModel time = new _HourMinuteModel(scheduleTemplateModel.getEndTime());
                TimePickerDialog dlg = new TimePickerDialog(_mContext,new TimePickerDialog.OnTimeSetListener() {
                    @Override
                    public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
                        txt_endTime.setText(CommonFunction.converDateTime(view));
                        time.setHour(hourOfDay);
                        time.setMinute(minute);
                        scheduleTemplateModel.setEndTime(time.toString());
                    }
                }, time.getHour(), time.getMinute(), CommonFunction.is24Hr);
                dlg.show();
            }
        });

        findViewById(R.id.monitor_setting).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Monitor settings, notifications and the host and service apply lists are edited
                // in separate screens that receive the template as JSON. Request codes 0 and 1 are
                // handled alike in onActivityResult, so each only has to match one of its cases.
                Intent intent = new Intent(_mContext, Common_SettingContent_SelectMode.class);
                intent.putExtra("isCreateMode",isCreateMode);
                intent.putExtra("ScheduleTemplate",gson.toJson(scheduleTemplateModel));
                startActivityForResult(intent, 1);
            }
        });

        findViewById(R.id.notification).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(_mContext, Common_NotificationContent.class);
                intent.putExtra("isCreateMode", isCreateMode);
                intent.putExtra("ScheduleTemplate",gson.toJson(scheduleTemplateModel));
                startActivityForResult(intent, 0);
            }
        });

        findViewById(R.id.apply_host).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(_mContext, ScheduleTemplate_ApplyListContent.class);
                intent.putExtra("ScheduleTemplate",gson.toJson(scheduleTemplateModel));
                intent.putExtra("isHost",true);
                startActivityForResult(intent, 1);
            }
        });

        findViewById(R.id.apply_service).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(_mContext, ScheduleTemplate_ApplyListContent.class);
                intent.putExtra("ScheduleTemplate",gson.toJson(scheduleTemplateModel));
                intent.putExtra("isHost",false);
                startActivityForResult(intent, 0);
            }
        });

        edt_scheduletemplate_name.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Keeps the model name in step with each keystroke so equalPageInfo sees edits
                // without reading the view; the setText in onShowContent also passes the stored
                // name through here.
                scheduleTemplateModel.setTemplateScheduleName(s.toString());
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Redraws from the model each time the screen returns, which is how a template replaced in
        // onActivityResult reaches the views, since Android delivers that result before onResume.
        onShowContent();
        // Keeps the name field from holding focus after its text has been reset.
        edt_scheduletemplate_name.clearFocus();
    }

    @Override
    public void onShowContent() {
        edt_scheduletemplate_name.setText(scheduleTemplateModel.getTemplateScheduleName());
        // Times are parsed into hour and minute so converDateTime can format them; the weekday
        // text comes from the model through cf.
        _HourMinuteModel starttime = new _HourMinuteModel(scheduleTemplateModel.getStartTime());
        _HourMinuteModel endtime = new _HourMinuteModel(scheduleTemplateModel.getEndTime());

        txt_weekday.setText(scheduleTemplateModel.getDisplayWeekday(cf));
        txt_startTime.setText(CommonFunction.converDateTime(starttime));
        txt_endTime.setText(CommonFunction.converDateTime(endtime));

        setMonitorDetails(scheduleTemplateModel.getTemplateMonitorSetting(), scheduleTemplateModel.getTemplateNotification());

        // The snapshot is taken after the views are filled from the loaded template, before any
        // edit.
        if(!isLoadFinish){
            isLoadFinish = true;
            savePageInfo();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data){
        // Only successful results carrying data are used; a cancelled child screen leaves the
        // working copy unchanged.
        if(resultCode == Activity.RESULT_OK && data != null) {
            switch (requestCode) {
                case REQUEST_SELECT_SCHEDULE_TEMPLATE_WEEKDAY:
                case 0:
                case 1:
                    // The returned template replaces the whole working copy, including the
                    // monitor, notification and count fields that setMonitorDetails shows.
                    if(data.hasExtra("ScheduleTemplate"))
                    {
                        scheduleTemplateModel = gson.fromJson(data.getStringExtra("ScheduleTemplate"),_ScheduleTemplateModel.class);
                    }
                    break;
            }
        }
    }

    @Override
    public void onCovertData(JSONObject jsonRoot) throws JSONException {

    }

    @Override
    public void onDeleteEvent() {
        try {
            // The default template cannot be deleted; a notice is shown instead of the
            // confirmation.
            if(scheduleTemplateModel.getIsDefault() != null && scheduleTemplateModel.getIsDefault().equals("Y"))
                showNoticeDialog(_mContext.getString(R.string.app_name), _mContext.getString(R.string.alert_default_template_cantnotdelete));
            else
                showSimpleDialog(R.string.menu_title_delete, R.string.alert_confirmcancel_message, new _dialogCommonFunction.dialogSimpleCallback() {
                    @Override
                    public void onOkClick() {

                        // The DELETE runs on the worker thread after confirmation. A null reply or
                        // one with an "Error" key returns without closing, so the screen stays
                        // open.
                        showProcess(_mContext.getString(R.string.title_footer_message_deletedata));
                        Start(new Thread(new Runnable() {
                            @Override
                            public void run() {

                                try{
                                    String strSubUrl = "TemplateSchedules/" + scheduleTemplateModel.getTemplateScheduleId();

                                    JSONObject jsonRoot = onCallAPIProcess(ICommonFunction.httpType.Delete, strSubUrl, null);
                                    if(jsonRoot == null || jsonRoot.has("Error"))
                                        return;

                                    // RESULT_DELETE tells the caller the template was deleted.
                                    setResult(RESULT_DELETE);
                                    finish();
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

        } catch (Exception ex) {
            showErrorDialog("Error", _mContext.getString(R.string.alert_setdataerror), 902);
        }
    }

    @Override
    protected void resumeActionAfterAlert() {
        // RESULT_ERROR closes the screen after an alert.
        setResult(RESULT_ERROR);
        finish();
    }

    @Override
    public void onSaveEvent() {
        // Saves only after loading finished and something differs from the snapshot; otherwise the
        // screen closes with no request. Changing only the monitor or notification settings does
        // not count as a difference here.
        if(isLoadFinish && !equalPageInfo()){
            if (RequirementValidation()) {
                // region >>>>>>>>>>>>>>>>>>>>>>>>> Get and Set Schedule Data <<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<
                showProcess(_mContext.getString(R.string.title_footer_message_savedata));
                Start(new Thread(new Runnable() {
                    public void run() {

                        try {
                            // The body is the model's JSON minus TemplateNotification and
                            // TemplateMonitorSetting, so this PUT sends only the remaining
                            // top-level fields such as name, times and weekdays.
                            JSONObject myJsonObject = new JSONObject(gson.toJson(scheduleTemplateModel));
                            myJsonObject.remove("TemplateNotification");
                            myJsonObject.remove("TemplateMonitorSetting");

                            String strSubUrl = "TemplateSchedules/" + scheduleTemplateModel.getTemplateScheduleId();

                            JSONObject jsonRoot = onCallAPIProcess(ICommonFunction.httpType.Put, strSubUrl, myJsonObject);
                            // On a null reply or an "Error" key the thread returns and the screen
                            // stays open.
                            if(jsonRoot == null || jsonRoot.has("Error"))
                                return;

                            Intent intent = new Intent();
                            // RESULT_SAVED tells the caller the template was saved.
                            setResult(RESULT_SAVED, intent);
                            finish();
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }));
            }
        }else
            finish();
    }

    @Override
    public void savePageInfo(){
        try {
            // Goes through JSON and back so the snapshot is a separate object from the working
            // copy and lacks the two stripped sections.
            JSONObject myJsonObject = new JSONObject(gson.toJson(scheduleTemplateModel));
            myJsonObject.remove("TemplateNotification");
            myJsonObject.remove("TemplateMonitorSetting");
            saveSchedule = gson.fromJson(myJsonObject.toString(), _ScheduleTemplateModel.class);
        } catch (JSONException e) {
            CommonFunction.putWarnLog(e);
        }
    }

    @Override
    public boolean equalPageInfo()
    {
        // A missing snapshot counts as unchanged. Otherwise name, start time, end time and weekday
        // must all match: moving only the end time from 18:00 to 19:00 makes this false, so
        // onSaveEvent sends the PUT.
        return saveSchedule == null || (saveSchedule.getTemplateScheduleName().equals(scheduleTemplateModel.getTemplateScheduleName()) &&
                saveSchedule.getStartTime().equals(scheduleTemplateModel.getStartTime()) &&
                saveSchedule.getEndTime().equals(scheduleTemplateModel.getEndTime()) &&
                saveSchedule.getWeekday().equals(scheduleTemplateModel.getWeekday()));
    }

    @Override
    protected boolean RequirementValidation(){
        boolean bResult = true;
        EditText focusEdt = null;

        //region Get Template Name
        if (edt_scheduletemplate_name.getText().toString().equals("")) {
            // An empty name marks the field with an error, and the field is focused after all
            // checks have run.
            bResult = false;
            edt_scheduletemplate_name.setError(_mContext.getString(R.string.field_title_scheduletemplate_name) + _mContext.getString(R.string.validate_notnull_notempty));
            focusEdt = edt_scheduletemplate_name;

        } else
            edt_scheduletemplate_name.setError(null);
        //endregion

        //region ScheduleTemplate startTime != endTime
        if(txt_startTime.getText().toString().equals(txt_endTime.getText().toString())) {
            // Compares the displayed labels, not the model: if both show, say, 09:00, a notice
            // appears and saving stops. Both checks always run, so the name error and this notice
            // can appear together.
            bResult = false;
            showNoticeDialog(_mContext.getString(R.string.app_name), _mContext.getString(R.string.alert_startend_time_notsame),new _dialogCommonFunction.dialogNoticeCallback() {
                @Override
                public void onOkClick() {

                }
            });
        }
        //endregion

        if(focusEdt != null)
            focusEdt.requestFocusFromTouch();

        // True only if the name is non-empty and the two time labels differ.
        return bResult;
    }

    public void setMonitorDetails(_TemplateMonitorSettingModel tempsetting, _TemplateNotificationsModel tempNotification) {
        // Both summary labels are made visible and then filled from the setting and notification
        // models through cf.
        findViewById(R.id.monitor_setting).findViewById(R.id.txt_value).setVisibility(View.VISIBLE);
        findViewById(R.id.notification).findViewById(R.id.txt_value).setVisibility(View.VISIBLE);
        ((TextView) findViewById(R.id.monitor_setting).findViewById(R.id.txt_value)).setText(tempsetting.getMonitorSettingString(cf));
        ((TextView) findViewById(R.id.notification).findViewById(R.id.txt_value)).setText(tempNotification.getNotificationString(cf));

        // The apply rows hide their status icons and show the host and service counts from the
        // template instead.
        findViewById(R.id.apply_host).findViewById(R.id.img_item_status).setVisibility(View.GONE);
        findViewById(R.id.apply_service).findViewById(R.id.img_item_status).setVisibility(View.GONE);

        ((TextView) findViewById(R.id.apply_host).findViewById(R.id.txt_total)).setText(String.valueOf(scheduleTemplateModel.getApplyHostCount()));
        ((TextView) findViewById(R.id.apply_service).findViewById(R.id.txt_total)).setText(String.valueOf(scheduleTemplateModel.getApplyServiceCount()));
    }

    @Override
    public void onShowDirection() {

    }
}
