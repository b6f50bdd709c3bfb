/*
 * Lets the user pick one server's monitoring schedule from four preset rows or a custom row, and
 * saves the choice. onCreate loads the stored config for the server, builds the presets with
 * initDefaultMonitorModels, and binds the views. onShowContent then rebuilds the rows on every
 * resume and marks the row equal to the current setting. Row clicks replace the shared
 * monitorSetting field, and the custom row opens a detail editor whose result returns through
 * onActivityResult before the next redraw. onSaveEvent stores the setting locally and, outside
 * create mode, sends it to the server on a background thread before finishing.
 */
package com.dordeza.nimbuswatch.control;

import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import com.dordeza.nimbuswatch.R;
import com.dordeza.nimbuswatch.common.CommonFunction;
import com.dordeza.nimbuswatch.interfaces.ICommonFunction;
import com.dordeza.nimbuswatch.interfaces.ICommonValues;
import com.dordeza.nimbuswatch.interfaces.IContentSelectEvent;
import com.dordeza.nimbuswatch.menu._selectContentMenu;
import com.dordeza.nimbuswatch.model._iismgmtCofigModel;
import com.dordeza.nimbuswatch.model._monitorSettingModel;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class ServerMgmt_Common_SettingContent_SelectMode extends _selectContentMenu implements IContentSelectEvent {
    LinearLayout lnl_select_list;
    LinearLayout custom_set;
    private _iismgmtCofigModel saveConfigModel;
    private boolean isCreateMode;
    /**
     * Base of the local storage key; onCreate prefixes it with "create_" in create mode, so drafts
     * for a new server are kept apart from edits.
     */
    private String fileName = "server";

    /**
     * The setting being edited, shared by row clicks, the custom editor's result and both save
     * paths; onCreate always assigns it.
     */
    private _monitorSettingModel monitorSetting;

    private int ServerSeqId;
    /**
     * Passed with every read, save and delete of the local config and never changed, so all of
     * them use type 99.
     */
    private int monitorType = 99;

    /**
     * The four preset settings; each index matches the position of its row in the list.
     */
    _monitorSettingModel[] monitorSettingModels;

    // Four default rows plus the custom row at index 4
    RadioButton[] radioButtons = new RadioButton[5];

    /**
     * Maps stored unit codes to localized labels for the row descriptions; a unit code missing
     * here would print as "null".
     */
    HashMap<String, String> unitMap = new HashMap<String, String>();

    @Override
    protected void onCreate() {
        setContentView(R.layout.content_common_setting_select_viewpanel);
        isCreateMode = this.getIntent().getBooleanExtra("isCreateMode", false);

        // There is no default for the server id: the caller must supply extras containing it.
        ServerSeqId = this.getIntent().getExtras().getInt("ServerSeqId");

        if (isCreateMode) {
            fileName = "create_" + fileName;
        }
        // Example: server id 12 in create mode reads the key "12create_server" with type 99.
        String json = read(ServerSeqId + fileName, monitorType);
        saveConfigModel = new _iismgmtCofigModel();
        // An empty result means nothing is stored yet, so the setting starts as a blank model.
        if (!json.equals("")) {
            saveConfigModel = gson.fromJson(json, _iismgmtCofigModel.class);
            monitorSetting = saveConfigModel.getServerMonitorSetting();
        } else {
            saveConfigModel = new _iismgmtCofigModel();
            monitorSetting = new _monitorSettingModel();

        }

        // The map must be filled before onShowContent runs, because every row description looks up
        // units in it.
        this.unitMap.put("sec", _mContext.getString(R.string.field_monitor_sec));
        this.unitMap.put("min", _mContext.getString(R.string.field_monitor_min));
        this.unitMap.put("hour", _mContext.getString(R.string.field_monitor_hour));
        this.unitMap.put("day", _mContext.getString(R.string.field_monitor_day));

        // Runs after the load so that each preset copies the loaded setting's id; onBindViews must
        // run before onShowContent uses the views.
        initDefaultMonitorModels();
        onBindViews();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Redrawing on each resume shows a setting returned by the custom editor.
        onShowContent();
    }

    @Override
    protected void onBindViews() {
        lnl_select_list = (LinearLayout) findViewById(R.id.lnl_select_list);
        custom_set = (LinearLayout) findViewById(R.id.custom_set);
    }

    @Override
    public void onShowDirection() {

    }

    @Override
    protected void onShowData() {

    }

    @Override
    public void onShowContent() {
        // Clears rows from the previous pass so that a resume does not add duplicates.
        lnl_select_list.removeAllViews();

        // Stays 4 (custom) unless the current setting matches a default row
        int selectedIndex = 4;

        for (int index = 0; index < monitorSettingModels.length; index++) {
            View view = View.inflate(_mContext, R.layout.listview_row_fieldvalue_radio, null);
            _monitorSettingModel s_model = monitorSettingModels[index];
            // Each resource text becomes the format and the value fills %s; preset 3, for example,
            // reads interval 10 min, timeout 30 sec, retry 1 times, retry interval 1 min, with " ,
            // " between the parts.
            String intervalDescription = String.format(_mContext.getString(R.string.field_interval) + "%s", s_model.getInterval() + this.unitMap.get(s_model.getIntervalUnit()) + " , ")
                    + String.format(_mContext.getString(R.string.field_timeout) + "%s", s_model.getTimeout() + this.unitMap.get(s_model.getTimeoutUnit()) + " , ")
                    + String.format(_mContext.getString(R.string.field_retry) + "%s", s_model.getReconnectTries() + (_mContext.getString(R.string.field_monitor_times)) + " , ")
                    + String.format(_mContext.getString(R.string.field_retryinterval) + "%s", s_model.getReconnectInterval() + this.unitMap.get(s_model.getReconnectIntervalUnit()));


            ((TextView) view.findViewById(R.id.txt_field)).setText(_mContext.getString(R.string.title_field_default) + " " + (index + 1));
            ((TextView) view.findViewById(R.id.txt_value)).setText(intervalDescription);
            ((RadioButton) view.findViewById(R.id.rad_item)).setChecked(monitorSetting.equals(s_model));
            // Kept so the shared click handler can uncheck the other rows; the buttons are not
            // clickable, so only a tap on the row changes the selection.
            radioButtons[index] = (RadioButton) view.findViewById(R.id.rad_item);
            radioButtons[index].setClickable(false);

            // Matching depends on _monitorSettingModel.equals; the presets copy the setting and
            // server ids so a stored preset can compare equal.
            if (monitorSetting.equals(s_model))
                selectedIndex = index;
            lnl_select_list.addView(view);

            // The tag carries the row index to the click listener.
            view.setTag(index);

            view.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    int selectIndex = (Integer) v.getTag();

                    // Covers all five buttons, the custom one at index 4 included, and checks only
                    // the tapped row.
                    for (int selCount = 0; selCount < radioButtons.length; selCount++) {
                        if (selCount != selectIndex)
                            radioButtons[selCount].setChecked(false);
                        else
                            radioButtons[selCount].setChecked(true);
                    }

                    // Assigns the preset instance itself rather than a new object.
                    monitorSetting = monitorSettingModels[selectIndex];
                }
            });
        }
        // The custom row always describes the current setting, even when that setting equals a
        // preset.
        String intervalDescription = String.format(_mContext.getString(R.string.field_interval) + "%s", monitorSetting.getInterval() + this.unitMap.get(monitorSetting.getIntervalUnit()) + " , ")
                + String.format(_mContext.getString(R.string.field_timeout) + "%s", monitorSetting.getTimeout() + this.unitMap.get(monitorSetting.getTimeoutUnit()) + " , ")
                + String.format(_mContext.getString(R.string.field_retry) + "%s", monitorSetting.getReconnectTries() + (_mContext.getString(R.string.field_monitor_times)) + " , ")
                + String.format(_mContext.getString(R.string.field_retryinterval) + "%s", monitorSetting.getReconnectInterval() + this.unitMap.get(monitorSetting.getReconnectIntervalUnit()));

        ((TextView) custom_set.findViewById(R.id.txt_field)).setText(_mContext.getString(R.string.title_field_custom));
        ((TextView) custom_set.findViewById(R.id.txt_value)).setText(intervalDescription);

        ((RadioButton) custom_set.findViewById(R.id.rad_item)).setChecked(selectedIndex == 4);
        radioButtons[4] = (RadioButton) custom_set.findViewById(R.id.rad_item);
        radioButtons[4].setClickable(false);
        // The custom row stays checked only when no preset matched, so selectedIndex kept its
        // starting value of 4.
        custom_set.setTag(4);

        custom_set.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Stores the current choice before leaving, so the editor, opened with the same id
                // and mode, can read it.
                saveConfigModel.setServerMonitorSetting(monitorSetting);
                save(saveConfigModel, ServerSeqId + fileName, ServerSeqId + fileName, monitorType);

                Intent intent = new Intent(_mContext, ServerMgmt_Common_SettingContent.class);
                intent.putExtra("ServerSeqId", ServerSeqId);
                intent.putExtra("isCreateMode", isCreateMode);
                // The edited setting comes back through onActivityResult and is shown on the next
                // resume.
                startActivityForResult(intent, REQUEST_MODIFY_MONITORSETTING);
            }
        });
    }

    @Override
    public void onCovertData(JSONObject json) throws JSONException {

    }

    @Override
    public boolean onSaveEvent() {
        saveConfigModel.setServerMonitorSetting(monitorSetting);
        // Both modes store the setting locally before anything else.
        save(saveConfigModel, ServerSeqId + fileName, ServerSeqId + fileName, monitorType);

        if (!isCreateMode) {
            showProcess(_mContext.getString(R.string.title_footer_message_savedata));

            // The network call runs off the UI thread while showProcess displays the saving
            // message.
            Start(new Thread(new Runnable() {

                @Override
                public void run() {

                    try {
                        if (!isCreateMode) {
                            // Modify Data
                            try {
                                // Sends the setting as Gson JSON in a PUT to
                                // "ServerMonitorsettings/" plus its id; id 7, for example, gives
                                // "ServerMonitorsettings/7".
                                JSONObject json = onCallAPIProcess(ICommonFunction.httpType.Put,
                                        "ServerMonitorsettings/" + monitorSetting.getServerMonitorSettingId(),
                                        new JSONObject(ICommonValues.gson.toJson(monitorSetting)));
                                if (json != null) {
                                    // Only a response without an "Error" key counts as success,
                                    // which clears the local draft and finishes with RESULT_SAVED;
                                    // otherwise the screen stays open.
                                    if (!json.has("Error")) {
                                        // This key appends the monitor type to the name, so server
                                        // 12 in edit mode gives "12server99".
                                        deleteFile(ServerSeqId + fileName + monitorType);

                                        setResult(RESULT_SAVED);
                                        finish();
                                    }
                                }
                            } catch (JSONException e) {
                                // JSON errors are only logged, and the screen stays open.
                                CommonFunction.putWarnLog(e);
                            }

                        } else {
                            Intent intent = new Intent();
                            intent.putExtra("ServerMonitorSetting", ICommonValues.gson.toJson(monitorSetting));
                            setResult(RESULT_OK, intent);
                            finish();
                        }
                    } catch (Exception e) {
                        CommonFunction.putWarnLog(e);
                    }


                }
            }));
        } else {
            // In create mode nothing is sent to the server; the caller receives the setting as
            // JSON under "ServerMonitorSetting".
            Intent intent = new Intent();
            intent.putExtra("ServerMonitorSetting", gson.toJson(monitorSetting));
            setResult(RESULT_OK, intent);
            finish();
        }


        // Returns true whether or not the upload later succeeds.
        return true;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only RESULT_OK with the "ServerMonitorSetting" extra replaces the setting; any other
        // result leaves it as it was.
        if (resultCode == RESULT_OK) {
            if (data != null) {
                if (data.hasExtra("ServerMonitorSetting"))
                    monitorSetting = gson.fromJson(data.getStringExtra("ServerMonitorSetting"), _monitorSettingModel.class);
            }
        }
    }

    public void initDefaultMonitorModels() {
        // The id stays 0 when no setting exists; copying it into each preset keeps the PUT address
        // pointing at the existing record when a preset is chosen.
        int id = 0;
        if (monitorSetting != null)
            id = monitorSetting.getServerMonitorSettingId();

        // All four presets use a 30 sec timeout and 1 retry and differ in interval and retry
        // interval: 1 day and 10 min, 1 hour and 10 min, 30 min and 5 min, 10 min and 1 min.
        monitorSettingModels = new _monitorSettingModel[4];

        monitorSettingModels[0] = new _monitorSettingModel();

        monitorSettingModels[0].setServerMonitorSettingId(id);
        monitorSettingModels[0].setServerSeqId(ServerSeqId);
        monitorSettingModels[0].setInterval(1);
        monitorSettingModels[0].setIntervalUnit("day");
        monitorSettingModels[0].setTimeout(30);
        monitorSettingModels[0].setTimeoutUnit("sec");
        monitorSettingModels[0].setReconnectTries(1);
        monitorSettingModels[0].setReconnectInterval(10);
        monitorSettingModels[0].setReconnectIntervalUnit("min");

        monitorSettingModels[1] = new _monitorSettingModel();
        monitorSettingModels[1].setServerMonitorSettingId(id);
        monitorSettingModels[1].setServerSeqId(ServerSeqId);
        monitorSettingModels[1].setInterval(1);
        monitorSettingModels[1].setIntervalUnit("hour");
        monitorSettingModels[1].setTimeout(30);
        monitorSettingModels[1].setTimeoutUnit("sec");
        monitorSettingModels[1].setReconnectTries(1);
        monitorSettingModels[1].setReconnectInterval(10);
        monitorSettingModels[1].setReconnectIntervalUnit("min");


        monitorSettingModels[2] = new _monitorSettingModel();
        monitorSettingModels[2].setServerMonitorSettingId(id);
        monitorSettingModels[2].setServerSeqId(ServerSeqId);
        monitorSettingModels[2].setInterval(30);
        monitorSettingModels[2].setIntervalUnit("min");
        monitorSettingModels[2].setTimeout(30);
        monitorSettingModels[2].setTimeoutUnit("sec");
        monitorSettingModels[2].setReconnectTries(1);
        monitorSettingModels[2].setReconnectInterval(5);
        monitorSettingModels[2].setReconnectIntervalUnit("min");

        monitorSettingModels[3] = new _monitorSettingModel();
        monitorSettingModels[3].setServerMonitorSettingId(id);
        monitorSettingModels[3].setServerSeqId(ServerSeqId);
        monitorSettingModels[3].setInterval(10);
        monitorSettingModels[3].setIntervalUnit("min");
        monitorSettingModels[3].setTimeout(30);
        monitorSettingModels[3].setTimeoutUnit("sec");
        monitorSettingModels[3].setReconnectTries(1);
        monitorSettingModels[3].setReconnectInterval(1);
        monitorSettingModels[3].setReconnectIntervalUnit("min");
    }
}
