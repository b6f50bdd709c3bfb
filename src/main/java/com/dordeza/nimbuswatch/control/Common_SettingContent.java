/*
 * Lets the user edit the general and reconnection options of a monitor schedule template passed in
 * through the launching Intent as JSON, then returns the edited template as JSON. onCreate builds
 * the fixed choice lists, reads the extras and binds the views. Each onResume fills the interval
 * field and four spinners from monitorSetting on a worker thread that posts to _mHandler. A
 * TextWatcher and onSaveEvent both run RequirementValidation. A valid save copies the view values
 * back into monitorSetting and finishes with RESULT_OK.
 */
package com.dordeza.nimbuswatch.control;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.dordeza.nimbuswatch.R;
import com.dordeza.nimbuswatch.adapter._fieldValueAdapter;
import com.dordeza.nimbuswatch.common.CommonFunction;
import com.dordeza.nimbuswatch.interfaces.ICommonValues;
import com.dordeza.nimbuswatch.interfaces.IContentSelectEvent;
import com.dordeza.nimbuswatch.menu._selectContentMenu;
import com.dordeza.nimbuswatch.model._ScheduleTemplateModel;
import com.dordeza.nimbuswatch.model._TemplateMonitorSettingModel;
import com.dordeza.nimbuswatch.model._fieldValueModel;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class Common_SettingContent extends _selectContentMenu implements IContentSelectEvent {

    /**
     * Taken from scheduleTemplateModel in onCreate, so it stays null when no template extra
     * arrives; both onShowContent and onSaveEvent check it before touching the views or the model.
     */
    private _TemplateMonitorSettingModel monitorSetting;
    EditText edt_interval;
    Spinner sp_monitorsettring_interval;
    Spinner sp_monitorsettring_timeout;
    Spinner sp_monitorsettring_reconnect_tries;
    Spinner sp_monitorsettring_reconnect_interval;
    /**
     * The four lists back the spinner adapters, so spinner positions are indexes into them;
     * RequirementValidation depends on the order of timeoutList and intervalList.
     */
    ArrayList<_fieldValueModel> intervalList = new ArrayList<_fieldValueModel>();
    ArrayList<_fieldValueModel> timeoutList = new ArrayList<_fieldValueModel>();
    ArrayList<_fieldValueModel> reconnectTriesList = new ArrayList<_fieldValueModel>();
    ArrayList<_fieldValueModel> reconnectIntervalList = new ArrayList<_fieldValueModel>();
    /**
     * Parsed from the "ScheduleTemplate" extra and serialized back under the same key when saving,
     * so the caller gets its template back in the same shape.
     */
    private _ScheduleTemplateModel scheduleTemplateModel;
    private JSONObject ServerInfo;
    private int ServiceSeqId;
    private int monitorType;
    private boolean isCreateMode;

    @Override
    protected void onCreate() {
        // initDatas must run before onBindViews, because the adapters created there wrap the lists
        // it fills.
        setContentView(R.layout.content_common_setting_viewpanel);
        initDatas();
        //get information from source which is parent
        Intent intent = getIntent();
        // Missing extras fall back to 0 or false rather than failing.
        monitorType = intent.getIntExtra("MonitorType", 0);
        isCreateMode = intent.getBooleanExtra("isCreateMode", false);

        ServiceSeqId = intent.getIntExtra("ServiceSeqId", 0);
        try {
            // If the extra is absent or not valid JSON the exception is only printed and
            // ServerInfo stays null.
            this.ServerInfo = new JSONObject(intent.getStringExtra("ServerInfo"));
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        scheduleTemplateModel = gson.fromJson(intent.getStringExtra("ScheduleTemplate"), _ScheduleTemplateModel.class);
        if (scheduleTemplateModel != null)
            monitorSetting = scheduleTemplateModel.getTemplateMonitorSetting();

        onBindViews();
    }

    /**
     * Entry order here defines each spinner's positions, and each value string is what onSaveEvent
     * stores, so reordering changes both the saved data and the timeout mapping in
     * RequirementValidation.
     */
    private void initDatas() {

        _fieldValueModel mins = new _fieldValueModel();
        mins.setField(_mContext.getString(R.string.field_spinner_iismgmt_mins));
        // Unit values are kept as strings; onSaveEvent stores them through setIntervalUnit without
        // parsing.
        mins.setValue("min");
        intervalList.add(mins);

        _fieldValueModel hours = new _fieldValueModel();
        hours.setField(_mContext.getString(R.string.field_spinner_iismgmt_hours));
        hours.setValue("hour");
        intervalList.add(hours);

        _fieldValueModel days = new _fieldValueModel();
        days.setField(_mContext.getString(R.string.field_spinner_iismgmt_days));
        days.setValue("day");
        intervalList.add(days);

        // Positions 0 to 5 of timeoutList (10, 20, 30, 60, 120, 180) are repeated as literals in
        // RequirementValidation and must stay in step.
        _fieldValueModel timeout10 = new _fieldValueModel();
        timeout10.setField(_mContext.getString(R.string.field_spinner_iismgmt_timeout_ten));
        // Timeout, retry and reconnect-interval values must stay integer strings, since
        // onSaveEvent runs Integer.parseInt on them.
        timeout10.setValue("10");
        timeoutList.add(timeout10);

        _fieldValueModel timeout20 = new _fieldValueModel();
        timeout20.setField(_mContext.getString(R.string.field_spinner_iismgmt_timeout_twenty));
        timeout20.setValue("20");
        timeoutList.add(timeout20);

        _fieldValueModel timeout30 = new _fieldValueModel();
        timeout30.setField(_mContext.getString(R.string.field_spinner_iismgmt_timeout_thirty));
        timeout30.setValue("30");
        timeoutList.add(timeout30);

        _fieldValueModel timeout60 = new _fieldValueModel();
        timeout60.setField(_mContext.getString(R.string.field_spinner_iismgmt_timeout_sixty));
        timeout60.setValue("60");
        timeoutList.add(timeout60);

        _fieldValueModel timeout120 = new _fieldValueModel();
        timeout120.setField(_mContext.getString(R.string.field_spinner_iismgmt_timeout_hundred_twenty));
        timeout120.setValue("120");
        timeoutList.add(timeout120);

        _fieldValueModel timeout180 = new _fieldValueModel();
        timeout180.setField(_mContext.getString(R.string.field_spinner_iismgmt_timeout_hundred_eighty));
        timeout180.setValue("180");
        timeoutList.add(timeout180);

        _fieldValueModel tries0 = new _fieldValueModel();
        tries0.setField(_mContext.getString(R.string.field_spinner_iismgmt_tries_zero));
        tries0.setValue("0");
        reconnectTriesList.add(tries0);

        _fieldValueModel tries1 = new _fieldValueModel();
        tries1.setField(_mContext.getString(R.string.field_spinner_iismgmt_tries_one));
        tries1.setValue("1");
        reconnectTriesList.add(tries1);

        _fieldValueModel tries2 = new _fieldValueModel();
        tries2.setField(_mContext.getString(R.string.field_spinner_iismgmt_tries_two));
        tries2.setValue("2");
        reconnectTriesList.add(tries2);

        _fieldValueModel tries3 = new _fieldValueModel();
        tries3.setField(_mContext.getString(R.string.field_spinner_iismgmt_tries_three));
        tries3.setValue("3");
        reconnectTriesList.add(tries3);

        _fieldValueModel interval1 = new _fieldValueModel();
        interval1.setField(_mContext.getString(R.string.field_spinner_iismgmt_reconnect_interval_one));
        interval1.setValue("1");
        reconnectIntervalList.add(interval1);

        _fieldValueModel interval5 = new _fieldValueModel();
        interval5.setField(_mContext.getString(R.string.field_spinner_iismgmt_reconnect_interval_five));
        interval5.setValue("5");
        reconnectIntervalList.add(interval5);

        _fieldValueModel interval10 = new _fieldValueModel();
        interval10.setField(_mContext.getString(R.string.field_spinner_iismgmt_reconnect_interval_ten));
        interval10.setValue("10");
        reconnectIntervalList.add(interval10);
    }

    @Override
    protected void onBindViews() {

        // Any failure while binding is only logged, which can leave edt_interval or the spinner
        // fields null for the later handlers.
        try {

            //Set Title
            ((TextView) this.findViewById(R.id.iismgmt_setting_genernal).findViewById(R.id.txt_title)).setText(R.string.field_title_iismgmt_setting_genernal);
            ((TextView) this.findViewById(R.id.iismgmt_setting_interval).findViewById(R.id.txt_field)).setText(R.string.field_title_iismgmt_setting_interval);
            ((TextView) this.findViewById(R.id.iismgmt_setting_timeout).findViewById(R.id.txt_field)).setText(R.string.field_title_iismgmt_setting_timeout);
            ((TextView) this.findViewById(R.id.iismgmt_setting_timeout).findViewById(R.id.txt_field)).setText(R.string.field_title_iismgmt_setting_timeout);

            ((TextView) this.findViewById(R.id.iismgmt_setting_reconnection).findViewById(R.id.txt_title)).setText(R.string.field_title_iismgmt_setting_reconnection);
            ((TextView) this.findViewById(R.id.iismgmt_setting_reconnection).findViewById(R.id.txt_desc)).setVisibility(View.VISIBLE);
            ((TextView) this.findViewById(R.id.iismgmt_setting_reconnection).findViewById(R.id.txt_desc)).setText(R.string.hint_title_iismgmt_setting_reconnection_desc);
            ((TextView) this.findViewById(R.id.iismgmt_setting_reconnect_tries).findViewById(R.id.txt_field)).setText(R.string.field_title_iismgmt_setting_reconnect_tries);
            ((TextView) this.findViewById(R.id.iismgmt_reconnect_interval).findViewById(R.id.txt_field)).setText(R.string.field_title_iismgmt_reconnect_interval);

            _fieldValueAdapter intervalAdapter = new _fieldValueAdapter(_mContext, R.layout.spinner_row_fieldvalue, R.layout.spinner_row_fieldvalue_dropdown, intervalList);
            _fieldValueAdapter timeoutAdapter = new _fieldValueAdapter(_mContext, R.layout.spinner_row_fieldvalue, R.layout.spinner_row_fieldvalue_dropdown, timeoutList);
            _fieldValueAdapter triesAdapter = new _fieldValueAdapter(_mContext, R.layout.spinner_row_fieldvalue, R.layout.spinner_row_fieldvalue_dropdown, reconnectTriesList);
            _fieldValueAdapter reconnectIntervalAdapter = new _fieldValueAdapter(_mContext, R.layout.spinner_row_fieldvalue, R.layout.spinner_row_fieldvalue_dropdown, reconnectIntervalList);

            edt_interval = (EditText) this.findViewById(R.id.iismgmt_setting_interval).findViewById(R.id.edt_value);
            sp_monitorsettring_interval = (Spinner) this.findViewById(R.id.iismgmt_setting_interval).findViewById(R.id.sp_time);
            sp_monitorsettring_interval.setAdapter(intervalAdapter);
            sp_monitorsettring_timeout = (Spinner) this.findViewById(R.id.iismgmt_setting_timeout).findViewById(R.id.sp_time);
            sp_monitorsettring_timeout.setAdapter(timeoutAdapter);
            sp_monitorsettring_reconnect_interval = (Spinner) this.findViewById(R.id.iismgmt_reconnect_interval).findViewById(R.id.sp_time);
            sp_monitorsettring_reconnect_interval.setAdapter(reconnectIntervalAdapter);
            sp_monitorsettring_reconnect_tries = (Spinner) this.findViewById(R.id.iismgmt_setting_reconnect_tries).findViewById(R.id.sp_time);
            sp_monitorsettring_reconnect_tries.setAdapter(triesAdapter);

            ((EditText) this.findViewById(R.id.iismgmt_setting_interval).findViewById(R.id.edt_value)).setInputType(InputType.TYPE_CLASS_NUMBER);
            ((EditText) this.findViewById(R.id.iismgmt_setting_interval).findViewById(R.id.edt_value)).setSelectAllOnFocus(true);
            ((EditText) this.findViewById(R.id.iismgmt_setting_interval).findViewById(R.id.edt_value)).addTextChangedListener(new TextWatcher() {
                @Override
                public void afterTextChanged(Editable s) {
                    // Validating on every edit shows the error while typing instead of only when
                    // saving.
                    RequirementValidation();
                }

                @Override
                public void beforeTextChanged(CharSequence s, int start,
                                              int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start,
                                          int before, int count) {

                }
            });

        } catch (Exception ex) {
            CommonFunction.putWarnLog(ex);
        }

    }

    @Override
    protected void onResume() {
        super.onResume();
        onShowContent();
    }

    @Override
    public void onShowDirection() {
        if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
        } else if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
        }
    }

    @Override
    public void onShowContent() {
        showProcess(_mContext.getString(R.string.title_footer_message_loaddata));
        Start(new Thread(new Runnable() {
            @Override
            public void run() {
                // The view updates are posted through _mHandler rather than made directly on the
                // worker thread. Only the progress indicator is hidden when there is no setting to show.
                final _TemplateMonitorSettingModel _model = monitorSetting;
                if (monitorSetting != null) {
                    _mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            // setText fires the TextWatcher, so RequirementValidation runs here
                            // before the spinners below have been positioned.
                            edt_interval.setText(monitorSetting.getInterval() + "");
                            // valueIndexOf maps a stored value to its list position; savePageInfo
                            // is then called only after all five views have been set.
                            sp_monitorsettring_interval.setSelection(valueIndexOf(intervalList, monitorSetting.getIntervalUnit()));
                            sp_monitorsettring_timeout.setSelection(valueIndexOf(timeoutList, monitorSetting.getTimeout()));
                            sp_monitorsettring_reconnect_tries.setSelection(valueIndexOf(reconnectTriesList, monitorSetting.getReconnectTries()));
                            sp_monitorsettring_reconnect_interval.setSelection(valueIndexOf(reconnectIntervalList, monitorSetting.getReconnectInterval()));
                            savePageInfo();
                            hideProcess();
                        }
                    });
                } else {
                    _mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            hideProcess();
                        }
                    });
                }
            }
        }));
    }

    @Override
    public void onCovertData(JSONObject resultData) throws JSONException {

    }

    /**
     * Accepts only non-negative values, so "0" passes; empty text, a minus sign, non-digits or a
     * number too large for an int all return false.
     */
    protected boolean tryParseInt(String value) {
        try {
            return Integer.parseInt(value) >= 0;
        } catch (NumberFormatException nfe) {
            return false;
        }
    }

    @Override
    protected boolean RequirementValidation() {
        boolean success = true;
        EditText focusView = null;

        if (!tryParseInt(((EditText) this.findViewById(R.id.iismgmt_setting_interval).findViewById(R.id.edt_value)).getText().toString())) {
            ((EditText) this.findViewById(R.id.iismgmt_setting_interval).findViewById(R.id.edt_value)).setError(((TextView) this.findViewById(R.id.iismgmt_setting_interval).findViewById(R.id.txt_field)).getText().toString() + _mContext.getString(R.string.validate_positive_integer));
            focusView = (EditText) this.findViewById(R.id.iismgmt_setting_interval).findViewById(R.id.edt_value);
            success = false;
        } else {
            // interval in minutes converted to seconds, compared against the timeout in seconds
            int interval = (Integer.parseInt(((EditText) this.findViewById(R.id.iismgmt_setting_interval).findViewById(R.id.edt_value)).getText().toString()) * 60);
            // The 60 set here is always replaced by the chain below.
            int timeout = 60;
            if (sp_monitorsettring_timeout.getSelectedItemPosition() == 0) {
                timeout = 10;
            } else if (sp_monitorsettring_timeout.getSelectedItemPosition() == 1) {
                timeout = 20;
            } else if (sp_monitorsettring_timeout.getSelectedItemPosition() == 2) {
                timeout = 30;
            } else if (sp_monitorsettring_timeout.getSelectedItemPosition() == 3) {
                timeout = 60;
            } else if (sp_monitorsettring_timeout.getSelectedItemPosition() == 4) {
                timeout = 120;
            } else {
                timeout = 180;
            }

            // Only the minutes unit (position 0 of intervalList) is checked, because hours or days
            // are taken as always long enough.
            if (interval < timeout && sp_monitorsettring_interval.getSelectedItemPosition() == 0) {
                ((EditText) this.findViewById(R.id.iismgmt_setting_interval).findViewById(R.id.edt_value)).setError(_mContext.getString(R.string.intervl_less_than_timeout));
                focusView = (EditText) this.findViewById(R.id.iismgmt_setting_interval).findViewById(R.id.edt_value);
                success = false;
            } else {
                ((EditText) this.findViewById(R.id.iismgmt_setting_interval).findViewById(R.id.edt_value)).setError(null);
            }
        }

        if (focusView != null) {
            // Only the last failing field gets focus; with one checked field this is always the
            // interval text.
            focusView.requestFocusFromTouch();
        }
        return success;
    }

    @Override
    public boolean onSaveEvent() {
        if (RequirementValidation()) {
            // Menu clicks stay disabled until the worker thread finishes, which blocks a second
            // save while one is running.
            setMenuClickEnable(false);
            showProcess(_mContext.getString(R.string.title_footer_message_savedata));
            Start(new Thread(new Runnable() {
                @Override
                public void run() {
                    // With no monitorSetting nothing is copied, but the template is still returned
                    // with RESULT_OK.
                    if (monitorSetting != null) {
                    // The interval text has already passed tryParseInt in RequirementValidation,
                    // so this parse does not fail for the value that was checked.
                    monitorSetting.setInterval(Integer.parseInt(edt_interval.getText().toString()));
                    monitorSetting.setIntervalUnit(((_fieldValueModel) sp_monitorsettring_interval.getSelectedItem()).getValue());
                    monitorSetting.setTimeout(Integer.parseInt(((_fieldValueModel) sp_monitorsettring_timeout.getSelectedItem()).getValue()));
                    monitorSetting.setReconnectTries(Integer.parseInt(((_fieldValueModel) sp_monitorsettring_reconnect_tries.getSelectedItem()).getValue()));
                    monitorSetting.setReconnectInterval(Integer.parseInt(((_fieldValueModel) sp_monitorsettring_reconnect_interval.getSelectedItem()).getValue()));
                    }
                    Intent result = new Intent();
                    // The result is built from scheduleTemplateModel, the object monitorSetting
                    // was taken from in onCreate.
                    result.putExtra("ScheduleTemplate", ICommonValues.gson.toJson(scheduleTemplateModel));
                    setResult(Activity.RESULT_OK, result);

                    // finish is called before hideProcess and setMenuClickEnable, so the last two
                    // run while the screen is closing.
                    finish();
                    hideProcess();
                    setMenuClickEnable(true);
                }
            }));
        }
        return true;
    }

    @Override
    protected void resumeActionAfterAlert() {
        super.resumeActionAfterAlert();
        setMenuClickEnable(true);
        finish();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
        } else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
        }
    }

}
