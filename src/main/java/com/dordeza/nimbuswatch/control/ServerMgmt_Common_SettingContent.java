/*
 * Edits a server's monitor settings and returns them as a JSON "ServerMonitorSetting" extra: the
 * interval and its unit, the timeout, the reconnect tries and the reconnect interval. onCreate
 * builds a storage key from the "ServerSeqId" extra and create mode. onShowContent then labels the
 * rows, fills four spinners, and loads whatever read returns for that key, falling back to
 * defaults when it returns nothing. Editing the interval re-runs RequirementValidation.
 * onSaveEvent validates and calls showSimpleDialogResult, which re-reads the stored configuration
 * on a worker thread, copies the field and spinner positions into it, maps the positions to real
 * numbers and units in a _monitorSettingModel, and finishes with RESULT_OK.
 */
package com.dordeza.nimbuswatch.control;

import android.content.Intent;
import android.content.res.Configuration;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.dordeza.nimbuswatch.R;
import com.dordeza.nimbuswatch.common.clsCleanString;
import com.dordeza.nimbuswatch.interfaces.ICommonValues;
import com.dordeza.nimbuswatch.interfaces.IContentSelectEvent;
import com.dordeza.nimbuswatch.menu._createEventMenu;
import com.dordeza.nimbuswatch.model._iismgmtCofigModel;
import com.dordeza.nimbuswatch.model._monitorSettingModel;

import org.json.JSONException;
import org.json.JSONObject;

public class ServerMgmt_Common_SettingContent extends _createEventMenu implements IContentSelectEvent {
    private String jsonData;
    private boolean isCreateMode;

    /**
     * Becomes "create_server" in create mode and is joined after serverSeqId, so server 7 in
     * create mode gives "7create_server".
     */
    private String fileName = "server";
    private int serverSeqId;
    /**
     * Passed as read's second argument and appended to the file name deleted on cancel; for
     * example server 7 gives "7server99".
     */
    private int monitorType = 99;
    @Override
    protected void onCreate() {
        setContentView(R.layout.content_common_setting_viewpanel);
        isCreateMode = getIntent().getBooleanExtra("isCreateMode", false);
        // getInt returns 0 when the bundle has no "ServerSeqId" key.
        serverSeqId = getIntent().getExtras().getInt("ServerSeqId");

        if(isCreateMode)
            fileName = "create_server";

        onShowDirection();
        onShowContent();
    }

    private String mUrl;

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        switch(newConfig.orientation)
        {
            case Configuration.ORIENTATION_LANDSCAPE:
                //landscape
                break;
            case Configuration.ORIENTATION_PORTRAIT:
                //portrait
                break;
        }
    }

    @Override
    public void onShowContent() {
        // Any exception during setup or parsing is caught and dropped, which leaves the remaining
        // views untouched.
        try {
            ((TextView) findViewById(R.id.iismgmt_setting_genernal).findViewById(R.id.txt_title)).setText(R.string.field_title_iismgmt_setting_genernal);
            ((TextView) findViewById(R.id.iismgmt_setting_interval).findViewById(R.id.txt_field)).setText(R.string.field_title_iismgmt_setting_interval);
            ((TextView) findViewById(R.id.iismgmt_setting_timeout).findViewById(R.id.txt_field)).setText(R.string.field_title_iismgmt_setting_timeout);
            ((TextView) findViewById(R.id.iismgmt_setting_timeout).findViewById(R.id.txt_field)).setText(R.string.field_title_iismgmt_setting_timeout);
            ((TextView) findViewById(R.id.iismgmt_setting_reconnection).findViewById(R.id.txt_title)).setText(R.string.field_title_iismgmt_setting_reconnection);
            ((TextView) findViewById(R.id.iismgmt_setting_reconnection).findViewById(R.id.txt_desc)).setVisibility(View.VISIBLE);
            ((TextView) findViewById(R.id.iismgmt_setting_reconnection).findViewById(R.id.txt_desc)).setText(R.string.hint_title_iismgmt_setting_reconnection_desc);
            ((TextView) findViewById(R.id.iismgmt_setting_reconnect_tries).findViewById(R.id.txt_field)).setText(R.string.field_title_iismgmt_setting_reconnect_tries);
            ((TextView) findViewById(R.id.iismgmt_reconnect_interval).findViewById(R.id.txt_field)).setText(R.string.field_title_iismgmt_reconnect_interval);

            // Positions 0, 1 and 2 are saved as the units "min", "hour" and "day"; any other
            // position is also saved as "day".
            ArrayAdapter<String> adapter4= new ArrayAdapter<>(
                    this,
                    R.layout.spinnerlayout, new String[] {_mContext.getString(R.string.field_spinner_iismgmt_mins), _mContext.getString(R.string.field_spinner_iismgmt_hours), _mContext.getString(R.string.field_spinner_iismgmt_days)});

            // Only the position is stored. The save step maps positions 0 to 5 to 10, 20, 30, 60,
            // 120 and 180 seconds, so position 3 is sent as 60.
            ArrayAdapter<String> adapter5= new ArrayAdapter<>(
                    this,
                    R.layout.spinnerlayout, new String[] {_mContext.getString(R.string.field_spinner_iismgmt_timeout_ten), _mContext.getString(R.string.field_spinner_iismgmt_timeout_twenty), _mContext.getString(R.string.field_spinner_iismgmt_timeout_thirty)
                    , _mContext.getString(R.string.field_spinner_iismgmt_timeout_sixty), _mContext.getString(R.string.field_spinner_iismgmt_timeout_hundred_twenty), _mContext.getString(R.string.field_spinner_iismgmt_timeout_hundred_eighty)});

            // Only the position is kept. The save step sends it as the count of tries, 0 to 3.
            ArrayAdapter<String> adapter6= new ArrayAdapter<>(this, R.layout.spinnerlayout,
                    new String[] {_mContext.getString(R.string.field_spinner_iismgmt_tries_zero),
                            _mContext.getString(R.string.field_spinner_iismgmt_tries_one),
                            _mContext.getString(R.string.field_spinner_iismgmt_tries_two),
                            _mContext.getString(R.string.field_spinner_iismgmt_tries_three)});

            // Positions 0, 1 and 2 are saved as reconnect intervals of 1, 5 and 10 minutes.
            ArrayAdapter<String> adapter7= new ArrayAdapter<>(
                    this,
                    R.layout.spinnerlayout, new String[] {_mContext.getString(R.string.field_spinner_iismgmt_reconnect_interval_one), _mContext.getString(R.string.field_spinner_iismgmt_reconnect_interval_five), _mContext.getString(R.string.field_spinner_iismgmt_reconnect_interval_ten)});


            Spinner dynamicSpinner4 = (Spinner) findViewById(R.id.iismgmt_setting_interval).findViewById(R.id.sp_time);
            adapter4.setDropDownViewResource(R.layout.spinner_dropdown);
            dynamicSpinner4.setAdapter(adapter4);

            Spinner dynamicSpinner5 = (Spinner) findViewById(R.id.iismgmt_setting_timeout).findViewById(R.id.sp_time);
            adapter5.setDropDownViewResource(R.layout.spinner_dropdown);
            dynamicSpinner5.setAdapter(adapter5);

            Spinner dynamicSpinner7 = (Spinner) findViewById(R.id.iismgmt_reconnect_interval).findViewById(R.id.sp_time);
            adapter7.setDropDownViewResource(R.layout.spinner_dropdown);
            dynamicSpinner7.setAdapter(adapter7);

            Spinner dynamicSpinner6 = (Spinner) findViewById(R.id.iismgmt_setting_reconnect_tries).findViewById(R.id.sp_time);
            adapter6.setDropDownViewResource(R.layout.spinner_dropdown);
            dynamicSpinner6.setAdapter(adapter6);

            ((EditText) findViewById(R.id.iismgmt_setting_interval).findViewById(R.id.edt_value)).setInputType(InputType.TYPE_CLASS_NUMBER);
            ((EditText) findViewById(R.id.iismgmt_setting_interval).findViewById(R.id.edt_value)).setFilters(new InputFilter[]{new InputFilter.LengthFilter(28)});
            ((EditText) findViewById(R.id.iismgmt_setting_interval).findViewById(R.id.edt_value)).setSelectAllOnFocus(true);

            ((EditText) findViewById(R.id.iismgmt_setting_interval).findViewById(R.id.edt_value)).addTextChangedListener(new TextWatcher() {

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                }

                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void afterTextChanged(Editable s) {
                    // Validation runs on every edit, so the error on the field appears or clears
                    // while typing.
                    RequirementValidation();
                }

            });

            // The key is serverSeqId joined with fileName. Empty content means nothing is stored,
            // and the defaults in the else branch are used: interval 30 and reconnect interval
            // position 2 (10 minutes), with every other spinner left on its first item.
            String content = read(serverSeqId + fileName, monitorType);
            if (!content.equals("")) {
                // Spinner positions are restored straight from the stored integers, which the save
                // step writes as positions; for example a stored timeout of 3 selects the
                // 60-second item.
                _iismgmtCofigModel configuration = gson.fromJson(content, _iismgmtCofigModel.class);

                ((EditText) findViewById(R.id.iismgmt_setting_interval).findViewById(R.id.edt_value)).setText(clsCleanString.cleanString(configuration.getMonitorInterval() + ""));
                ((Spinner) findViewById(R.id.iismgmt_setting_interval).findViewById(R.id.sp_time)).setSelection(configuration.getMonitorIntervalUnit());
                ((Spinner) findViewById(R.id.iismgmt_setting_timeout).findViewById(R.id.sp_time)).setSelection(configuration.getMonitorTimeout());

                ((Spinner) findViewById(R.id.iismgmt_setting_reconnect_tries).findViewById(R.id.sp_time)).setSelection(configuration.getReconnectTries());
                ((Spinner) findViewById(R.id.iismgmt_reconnect_interval).findViewById(R.id.sp_time)).setSelection(configuration.getReconnectInterval());
            } else {
                ((EditText) findViewById(R.id.iismgmt_setting_interval).findViewById(R.id.edt_value)).setText("30");
                ((Spinner) findViewById(R.id.iismgmt_reconnect_interval).findViewById(R.id.sp_time)).setSelection(2);
            }
        }catch (Exception e){

        }
    }

    @Override
    public void onShowDirection() {
        switch(getResources().getConfiguration().orientation)
        {
            case Configuration.ORIENTATION_LANDSCAPE:
                //landscape
                break;
            case Configuration.ORIENTATION_PORTRAIT:
                //portrait
                break;
        }
    }

    @Override
    public void onCovertData(JSONObject result) throws JSONException {

    }

    /**
     * Returns true only when the text parses as an int of at least 0. Empty text, "-5" and
     * anything beyond int range, such as eleven nines, all return false. The 28-character length
     * filter lets such long digit strings be typed, but they are rejected here.
     */
    protected boolean tryParse(String intnumber){
        try{
            int retval = Integer.valueOf(Integer.parseInt(intnumber));
            return (retval >= 0);
        }catch(NumberFormatException nfe){
            return false;
        }
    }

    @Override
    protected boolean RequirementValidation() {
        String intervalText = ((EditText)findViewById(R.id.iismgmt_setting_interval).findViewById(R.id.edt_value)).getText().toString();

        boolean cancel = false;
        EditText focusView = null;

        // The monitor interval must be a non-negative integer.
        if (!tryParse(intervalText)) {
            ((EditText) findViewById(R.id.iismgmt_setting_interval).findViewById(R.id.edt_value))
                    .setError(((TextView) findViewById(R.id.iismgmt_setting_interval).findViewById(R.id.txt_field)).getText().toString() + _mContext.getString(R.string.validate_positive_integer));
            // Focus is moved to the invalid field so its error is visible.
            focusView = (EditText) findViewById(R.id.iismgmt_setting_interval).findViewById(R.id.edt_value);
            cancel = true;
        } else {
            ((EditText) findViewById(R.id.iismgmt_setting_interval).findViewById(R.id.edt_value)).setError(null);
        }

        if (focusView != null) {
            focusView.requestFocusFromTouch();
        }
        // True means the interval is valid.
        return !cancel;
    }

    @Override
    public void onSaveEvent() {
        // An invalid interval stops the save, and the error is already set on the field.
        if (!RequirementValidation())
            return;

        // The argument is not read by this class's override.
        showSimpleDialogResult(0);
    }

    @Override
    public void onCancelEvent(){
        // The name is built from the same three parts used for reading, for example "7server99".
        deleteFile(serverSeqId + fileName + monitorType);
    }

    @Override
    protected void showSimpleDialogResult(int dialog){
        showProcess(_mContext.getString(R.string.title_footer_message_savedata));
        // Paired with setMenuClickEnable(true) at the end of the worker.
        setMenuClickEnable(false);
        Start(new Thread(new Runnable() {
            public void run() {
                // The stored content is read again. If it is empty, nothing is returned, the
                // screen stays open and the menu is re-enabled.
                String content = read(serverSeqId + fileName, monitorType);
                if (!content.equals("")) {
                    _iismgmtCofigModel configuration = ICommonValues.gson.fromJson(content, _iismgmtCofigModel.class);

                    // parseInt gets text that RequirementValidation accepted just before in
                    // onSaveEvent.
                    configuration.setMonitorInterval(Integer.parseInt(((EditText) findViewById(R.id.iismgmt_setting_interval).findViewById(R.id.edt_value)).getText().toString()));
                    configuration.setMonitorIntervalUnit(((Spinner) findViewById(R.id.iismgmt_setting_interval).findViewById(R.id.sp_time)).getSelectedItemPosition());
                    configuration.setMonitorTimeout(((Spinner) findViewById(R.id.iismgmt_setting_timeout).findViewById(R.id.sp_time)).getSelectedItemPosition());
                    configuration.setReconnectTries(((Spinner) findViewById(R.id.iismgmt_setting_reconnect_tries).findViewById(R.id.sp_time)).getSelectedItemPosition());
                    configuration.setReconnectInterval(((Spinner) findViewById(R.id.iismgmt_reconnect_interval).findViewById(R.id.sp_time)).getSelectedItemPosition());

                    _monitorSettingModel monitorSetting = new _monitorSettingModel();

                    // A settings ID of 0 is treated as not yet assigned and is left off the model.
                    if (configuration.getMonitorSettingId() != 0)
                        monitorSetting.setMonitorSettingId(configuration.getMonitorSettingId());

                    monitorSetting.setServerSeqId(serverSeqId);
                    monitorSetting.setInterval(configuration.getMonitorInterval());
                    // Position 1 is sent as "hour", and positions 2 and above as "day".
                    monitorSetting.setIntervalUnit(configuration.getMonitorIntervalUnit() == 0 ? "min" : configuration.getMonitorIntervalUnit() == 1 ? "hour" : "day");
                    monitorSetting.setReconnectInterval(configuration.getReconnectInterval() == 0 ? 1 : configuration.getReconnectInterval() == 1 ? 5 : 10);
                    monitorSetting.setReconnectIntervalUnit("min");
                    monitorSetting.setReconnectTries(configuration.getReconnectTries());
                    monitorSetting.setTimeout(configuration.getMonitorTimeout() == 0 ? 10 : configuration.getMonitorTimeout() == 1 ? 20 : configuration.getMonitorTimeout() == 2 ? 30 : configuration.getMonitorTimeout() == 3 ? 60 : configuration.getMonitorTimeout() == 4 ? 120 : 180);
                    monitorSetting.setTimeoutUnit("sec");

                    // Copied unchanged from the stored configuration.
                    monitorSetting.setServerMonitorSettingId(configuration.getServerMonitorSettingId());

                    Intent intent = new Intent();
                    intent.putExtra("ServerMonitorSetting", gson.toJson(monitorSetting));
                    setResult(RESULT_OK, intent);
                    // The code after finish still runs, so the menu is re-enabled on this path
                    // too.
                    finish();
                }
                setMenuClickEnable(true);
            }
        }));
    }

    @Override
    protected void resumeActionAfterAlert(){
        super.resumeActionAfterAlert();

        // The menu is re-enabled before the screen closes.
        setMenuClickEnable(true);
        // Closes with RESULT_ERROR (4), which is neither RESULT_OK nor RESULT_CANCELED.
        setResult(RESULT_ERROR);
        finish();
    }
}
