/*
 * Edits a schedule template held as a _ScheduleTemplateModel, which arrives as JSON in the
 * "ScheduleTemplate" extra and is parsed in onCreate. Typing the name and picking times write
 * directly into that model. The weekday, monitor and notification rows instead pass the serialized
 * model to other screens and replace it wholesale from their results. onResume redraws every field
 * from the model, so the model, not the views, holds the state. Saving validates the form, then
 * posts the model on a background thread and closes with RESULT_SAVED.
 */
package com.dordeza.nimbuswatch.control;

import android.app.TimePickerDialog;
import android.content.Intent;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.TimePicker;

import com.dordeza.nimbuswatch.R;
import com.dordeza.nimbuswatch.common.CommonFunction;
import com.dordeza.nimbuswatch.interfaces.ICommonFunction;
import com.dordeza.nimbuswatch.interfaces.ICommonValues;
import com.dordeza.nimbuswatch.interfaces.IContentCreateEvent;
import com.dordeza.nimbuswatch.menu._createEventMenu;
import com.dordeza.nimbuswatch.model._HourMinuteModel;
import com.dordeza.nimbuswatch.model._ScheduleTemplateModel;
import com.dordeza.nimbuswatch.model._TemplateMonitorSettingModel;
import com.dordeza.nimbuswatch.model._TemplateNotificationsModel;

import org.json.JSONException;
import org.json.JSONObject;

public class ScheduleTemplate_CreateContent extends _createEventMenu implements
        IContentCreateEvent {

    EditText edt_scheduletemplate_name;
    TextView txt_weekday, txt_startTime, txt_endTime;
    /**
     * Not reassigned in this class; it is passed as the "isCreateMode" extra to the monitor and
     * notification screens.
     */
    boolean isCreateMode = true;
    /**
     * Working copy of the template; every handler and the save call dereference it, and
     * onActivityResult may swap it for a new instance.
     */
    _ScheduleTemplateModel scheduleTemplateModel;

    @Override
    protected void onCreate() {
        setContentView(R.layout.content_scheduletemplate_editpanel);
        // The extra must hold a template; nothing below creates a default model.
        scheduleTemplateModel = gson.fromJson(getIntent().getStringExtra("ScheduleTemplate"), _ScheduleTemplateModel.class);
        onBindViews();
    }

    @Override
    protected void onBindViews() {
        ((TextView) findViewById(R.id.edt_scheduletemplate_name).findViewById(R.id.txt_field))
                .setText(_mContext
                        .getString(R.string.field_title_scheduletemplate_name));
        ((TextView) findViewById(R.id.title_shtemplatetemplate_timesetitng).findViewById(R.id.txt_title))
                .setText(_mContext
                        .getString(R.string.field_title_scheduletemplate_timesetting));

        ((TextView) findViewById(R.id.title_rule_setting).findViewById(R.id.txt_title))
                .setText(_mContext
                        .getString(R.string.field_title_scheduletemplate_notice_info));

        ((TextView) findViewById(R.id.monitor_setting).findViewById(R.id.txt_field))
                .setText(_mContext.getString(R.string.field_title_monitor_setting));
        ((TextView) findViewById(R.id.notification).findViewById(R.id.txt_field))
                .setText(_mContext.getString(R.string.field_title_monitor_notification));
        ((TextView) findViewById(R.id.txt_weekday).findViewById(R.id.txt_field))
                .setText(_mContext.getString(R.string.field_weekday));
        ((TextView) findViewById(R.id.startTime).findViewById(R.id.txt_field))
                .setText(_mContext.getString(R.string.field_start_time));
        ((TextView) findViewById(R.id.endTime).findViewById(R.id.txt_field))
                .setText(_mContext.getString(R.string.field_end_time));

        // Each row is an included layout, so the label (txt_field) and the value view (edt_value
        // or txt_value) are looked up inside that row's view.
        edt_scheduletemplate_name = (EditText) findViewById(R.id.edt_scheduletemplate_name).findViewById(R.id.edt_value);
        txt_weekday = (TextView) findViewById(R.id.txt_weekday).findViewById(R.id.txt_value);
        txt_startTime = (TextView) findViewById(R.id.startTime).findViewById(R.id.txt_value);
        txt_endTime = (TextView) findViewById(R.id.endTime).findViewById(R.id.txt_value);
        // Caps the name at 1000 characters.
        edt_scheduletemplate_name.setFilters(new InputFilter[]{new InputFilter.LengthFilter(1000)});
        txt_weekday.setVisibility(View.VISIBLE);
        txt_startTime.setVisibility(View.VISIBLE);
        txt_endTime.setVisibility(View.VISIBLE);


        // Sends the current model so the day chooser starts from the selected days;
        // onActivityResult takes the edited copy back.
        findViewById(R.id.txt_weekday).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(_mContext, ScheduleTemplate_SelectDaysContent.class);
                intent.putExtra("ScheduleTemplate",gson.toJson(scheduleTemplateModel));
                startActivityForResult(intent, REQUEST_SELECT_SCHEDULE_TEMPLATE_WEEKDAY);
            }
        });

        findViewById(R.id.startTime).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Seeds the picker with the stored start time; the listener changes this same
                // object and stores its string form back as the new start time.
                _HourMinuteModel t = new _HourMinuteModel(scheduleTemplateModel.getStartTime());
                TimePickerDialog tpd = new TimePickerDialog(_mContext, new TimePickerDialog.OnTimeSetListener() {
                    @Override
                    public void onTimeSet(TimePicker timePicker, int hourOfDay, int minute) {
                        // The label is formatted from the picker itself, while onShowContent
                        // formats it from the model.
                        txt_startTime.setText(CommonFunction.converDateTime(timePicker));
                        t.setHour(hourOfDay);
                        t.setMinute(minute);
                        scheduleTemplateModel.setStartTime(t.toString());
                    }
                }, t.getHour(), t.getMinute(), CommonFunction.is24Hr);
                tpd.show();
            }
        });

        findViewById(R.id.endTime).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Same flow as the start time, applied to the end time.
                _HourMinuteModel t = new _HourMinuteModel(scheduleTemplateModel.getEndTime());
                TimePickerDialog tpd = new TimePickerDialog(_mContext, new TimePickerDialog.OnTimeSetListener() {
                    @Override
                    public void onTimeSet(TimePicker timePicker, int hourOfDay, int minute) {
                        txt_endTime.setText(CommonFunction.converDateTime(timePicker));
                        t.setHour(hourOfDay);
                        t.setMinute(minute);
                        scheduleTemplateModel.setEndTime(t.toString());
                    }
                }, t.getHour(), t.getMinute(), CommonFunction.is24Hr);
                tpd.show();
            }
        });

        findViewById(R.id.monitor_setting).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(_mContext, Common_SettingContent_SelectMode.class);
                intent.putExtra("isCreateMode", isCreateMode);
                intent.putExtra("ScheduleTemplate",gson.toJson(scheduleTemplateModel));
                // Request code 1 is handled the same way as 0 and the weekday code in
                // onActivityResult.
                startActivityForResult(intent, 1);
            }
        });

        findViewById(R.id.notification).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(_mContext, Common_NotificationContent.class);
                intent.putExtra("isCreateMode", isCreateMode);
                intent.putExtra("ScheduleTemplate",gson.toJson(scheduleTemplateModel));
                startActivityForResult(intent, 0);
            }
        });

        edt_scheduletemplate_name.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Copies the name into the model on every keystroke, so child screens and the save
                // call always see the typed value.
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
        // onActivityResult runs before onResume, so a model just replaced by a child screen is
        // what gets drawn here.
        onShowContent();
    }

    @Override
    public void onShowContent() {
        // setText fires the TextWatcher, which writes the same name back into the model. This is
        // harmless but runs on every redraw.
        edt_scheduletemplate_name.setText(scheduleTemplateModel.getTemplateScheduleName());

        _HourMinuteModel t1 = new _HourMinuteModel(scheduleTemplateModel.getStartTime());
        _HourMinuteModel t2 = new _HourMinuteModel(scheduleTemplateModel.getEndTime());

        // The weekday label is built by the model itself, so day formatting lives there, not in
        // this screen.
        txt_weekday.setText(scheduleTemplateModel.getDisplayWeekday(cf));
        txt_startTime.setText(CommonFunction.converDateTime(t1));
        txt_endTime.setText(CommonFunction.converDateTime(t2));
        setMonitorDetails(scheduleTemplateModel.getTemplateMonitorSetting(),
                scheduleTemplateModel.getTemplateNotification()
        );
    }

    @Override
    public void onActivityResult(final int requestCode, int resultCode, Intent intent) {
        // Cancelling a child screen, or returning without data, keeps the current model untouched.
        if (resultCode != RESULT_OK || intent == null) {
            return;
        }
        switch (requestCode) {
            // All three request codes share one rule: whatever screen answered, its
            // "ScheduleTemplate" extra replaces the whole model.
            case 0:
            case 1:
            case REQUEST_SELECT_SCHEDULE_TEMPLATE_WEEKDAY:
                // A result without the extra leaves the model as it was.
                if(intent.hasExtra("ScheduleTemplate")) {
                    scheduleTemplateModel = gson.fromJson(intent.getStringExtra("ScheduleTemplate"), _ScheduleTemplateModel.class);
                }
                break;
        }

    }

    @Override
    public void onSaveEvent() {
        // Validation runs on the UI thread, before the progress message and worker thread start.
        if (RequirementValidation()) {
            showProcess(_mContext.getString(R.string.title_footer_message_savedata));

            Start(new Thread(new Runnable() {
                @Override
                public void run() {
                    JSONObject jsonResponse = null;
                    try {
                        // The mode is set on the shared model before serializing, so it stays on
                        // the model after the request.
                        scheduleTemplateModel.setFuncMode("SaveDetail");
                        // Round-trips the Gson JSON through JSONObject because onCallAPIProcess
                        // takes a JSONObject body.
                        JSONObject postData = new JSONObject(gson.toJson(scheduleTemplateModel));
                        jsonResponse = onCallAPIProcess(ICommonFunction.httpType.Post, "TemplateSchedules", postData);
                        // On a null or "Error" response the method returns without setResult or
                        // finish, so the screen stays open and the caller gets nothing.
                        if (jsonResponse == null || jsonResponse.has("Error"))
                            return;
                        Intent i = new Intent();
                        // Uses RESULT_SAVED rather than RESULT_OK. The opener must check for RESULT_SAVED to
                        // detect a save.
                        setResult(RESULT_SAVED, i);
                        finish();
                    } catch (JSONException e) {
                        // Thrown only if the Gson output cannot be parsed as a JSONObject; it is
                        // just logged.
                        e.printStackTrace();
                    }
                }
            }));
        }
    }

    @Override
    public void onShowDirection() {

    }

    @Override
    protected boolean RequirementValidation() {
        // Only the name check sets this, so only the name field is focused.
        EditText focusView = null;
        boolean result = true;

        if (edt_scheduletemplate_name.getText().toString().equals("")) {
            edt_scheduletemplate_name
                    .setError(_mContext
                            .getString(R.string.field_title_scheduletemplate_name)
                            + _mContext
                            .getString(R.string.validate_notnull_notempty));
            focusView = edt_scheduletemplate_name;
            result = false;
        } else {
            edt_scheduletemplate_name.setError(null);
        }

        // Compares the displayed labels, not the model values. If both show the same text, for
        // example a start and end time formatted identically, a dialog appears. Both checks always
        // run, so a missing name and equal times are reported together.
        if (txt_startTime.getText().toString().equals(txt_endTime.getText().toString())) {
            String messageTitle = _mContext.getString(R.string.app_name);
            String messageContent = _mContext.getString(R.string.alert_startend_time_notsame);
            showNoticeDialog(messageTitle, messageContent);
            result = false;
        }

        if (focusView != null){
            // Focus is requested only after all checks so the dialog above does not pre-empt the
            // field error.
            focusView.requestFocusFromTouch();
        }

        return result;
    }


    /**
     * Fills the value text of the monitor and notification rows from the two sub-models, each of
     * which formats its own summary string; both must be non-null.
     */
    public void setMonitorDetails(_TemplateMonitorSettingModel m, _TemplateNotificationsModel notificationsModel) {
        ((TextView) findViewById(R.id.monitor_setting).findViewById(R.id.txt_value)).setText(m.getMonitorSettingString(cf));
        ((TextView) findViewById(R.id.notification).findViewById(R.id.txt_value)).setText(notificationsModel.getNotificationString(cf));
    }

}
