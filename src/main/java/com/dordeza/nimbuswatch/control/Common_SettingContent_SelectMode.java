/*
 * Lets the user pick how often a monitor is checked, from four fixed presets or a custom setting,
 * and then saves the choice. The template arrives as JSON in the launching intent. Its monitor
 * setting supplies the preset IDs and is the value each redraw compares against. Tapping a preset
 * row replaces monitorSetting and the template's copy of it. Tapping the custom row opens
 * Common_SettingContent, and its result replaces both. A snapshot taken on the first draw tells
 * onSaveEvent whether anything changed; in create mode the change is handed back directly,
 * otherwise it is sent with a PUT.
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
import com.dordeza.nimbuswatch.model._ScheduleTemplateModel;
import com.dordeza.nimbuswatch.model._TemplateMonitorSettingModel;

import org.json.JSONException;
import org.json.JSONObject;

public class Common_SettingContent_SelectMode extends _selectContentMenu implements IContentSelectEvent {
    private int ServiceSeqId;
    private int monitorType;
    private boolean isCreateMode;
    /**
     * Set on the first onShowContent, so the baseline snapshot is taken once; until then
     * onSaveEvent treats the page as unchanged and just closes.
     */
    private boolean isLoadFinish = false;
    private JSONObject ServerInfo;
    LinearLayout custom_set;
    LinearLayout lnl_select_list;
    /**
     * Indexes 0 to 3 hold the preset rows' buttons and index 4 holds the custom row's, so a tap
     * can clear every other button.
     */
    RadioButton[] radioButtons = new RadioButton[5];
    private _ScheduleTemplateModel scheduleTemplateModel;
    private _TemplateMonitorSettingModel monitorSetting;
    /**
     * Filled in initDatas; each preset row's tag is its index in this array.
     */
    _TemplateMonitorSettingModel[] monitorSettingModels = new _TemplateMonitorSettingModel[4];

    @Override
    protected void onCreate() {
        setContentView(R.layout.content_common_setting_select_viewpanel);

        Intent intent = getIntent();
        monitorType = intent.getIntExtra("MonitorType", 0);
        isCreateMode = intent.getBooleanExtra("isCreateMode", false);

        try {
            // A missing or malformed extra is only logged, which leaves ServerInfo null.
            ServerInfo = new JSONObject(intent.getStringExtra("ServerInfo"));
        } catch (Exception e) {
            e.printStackTrace();
        }

        // When the extra is absent or parses to null, monitorSetting stays null and initDatas
        // gives every preset IDs of 0.
        scheduleTemplateModel = gson.fromJson(intent.getStringExtra("ScheduleTemplate"), _ScheduleTemplateModel.class);
        if (scheduleTemplateModel != null) {
            monitorSetting = scheduleTemplateModel.getTemplateMonitorSetting();
        }
        // The presets are built before the views are bound, and the rows themselves are drawn in
        // onShowContent, which onResume calls.
        initDatas();
        onBindViews();
    }

    /**
     * Every preset copies the current setting's TemplateMonitorSettingId and TemplateScheduleId,
     * so picking one keeps the ID that onSaveEvent puts in the PUT URL; the presets differ only in
     * interval, timeout and reconnect values.
     */
    private void initDatas() {
        int TemplateMonitorSettingId = 0;
        int TemplateScheduleId = 0;
        if (monitorSetting != null) {
            TemplateMonitorSettingId = monitorSetting.getTemplateMonitorSettingId();
            TemplateScheduleId = monitorSetting.getTemplateScheduleId();
        }
        //每天
        monitorSettingModels[0] = new _TemplateMonitorSettingModel();
        monitorSettingModels[0].setTemplateMonitorSettingId(TemplateMonitorSettingId);
        monitorSettingModels[0].setTemplateScheduleId(TemplateScheduleId);
        monitorSettingModels[0].setInterval(1);
        monitorSettingModels[0].setIntervalUnit("day");
        monitorSettingModels[0].setTimeout(30);
        monitorSettingModels[0].setTimeoutUnit("sec");
        monitorSettingModels[0].setReconnectTries(1);
        monitorSettingModels[0].setReconnectInterval(10);
        monitorSettingModels[0].setReconnectIntervalUnit("min");
        //每小时
        monitorSettingModels[1] = new _TemplateMonitorSettingModel();
        monitorSettingModels[1].setTemplateMonitorSettingId(TemplateMonitorSettingId);
        monitorSettingModels[1].setTemplateScheduleId(TemplateScheduleId);
        monitorSettingModels[1].setInterval(1);
        monitorSettingModels[1].setIntervalUnit("hour");
        monitorSettingModels[1].setTimeout(30);
        monitorSettingModels[1].setTimeoutUnit("sec");
        monitorSettingModels[1].setReconnectTries(1);
        monitorSettingModels[1].setReconnectInterval(10);
        monitorSettingModels[1].setReconnectIntervalUnit("min");
        //每三十分钟
        monitorSettingModels[2] = new _TemplateMonitorSettingModel();
        monitorSettingModels[2].setTemplateMonitorSettingId(TemplateMonitorSettingId);
        monitorSettingModels[2].setTemplateScheduleId(TemplateScheduleId);
        // The two shorter-interval presets also shorten the reconnect interval: 5 minutes here and
        // 1 minute in the 10-minute preset, against 10 minutes in the daily and hourly ones.
        monitorSettingModels[2].setInterval(30);
        monitorSettingModels[2].setIntervalUnit("min");
        monitorSettingModels[2].setTimeout(30);
        monitorSettingModels[2].setTimeoutUnit("sec");
        monitorSettingModels[2].setReconnectTries(1);
        monitorSettingModels[2].setReconnectInterval(5);
        monitorSettingModels[2].setReconnectIntervalUnit("min");
        //快速检查(每10分钟)
        monitorSettingModels[3] = new _TemplateMonitorSettingModel();
        monitorSettingModels[3].setTemplateMonitorSettingId(TemplateMonitorSettingId);
        monitorSettingModels[3].setTemplateScheduleId(TemplateScheduleId);
        monitorSettingModels[3].setInterval(10);
        monitorSettingModels[3].setIntervalUnit("min");
        monitorSettingModels[3].setTimeout(30);
        monitorSettingModels[3].setTimeoutUnit("sec");
        monitorSettingModels[3].setReconnectTries(1);
        monitorSettingModels[3].setReconnectInterval(1);
        monitorSettingModels[3].setReconnectIntervalUnit("min");

    }

    @Override
    protected void onShowData() {

    }

    /**
     * Runs after onActivityResult, so a custom result from REQUEST_MODIFY_MONITORSETTING is redrawn here.
     */
    @Override
    protected void onResume() {
        super.onResume();
        onShowContent();
    }

    @Override
    protected void onBindViews() {
        lnl_select_list = (LinearLayout) findViewById(R.id.lnl_select_list);
        custom_set = (LinearLayout) findViewById(R.id.custom_set);
    }

    @Override
    public void onShowContent() {
        // onShowContent runs on every resume, so the old rows are cleared first; otherwise each
        // return from the custom page would add four more.
        lnl_select_list.removeAllViews();
        // Defaults to the custom slot and changes only when the current setting equals one of the
        // presets, so a setting that matches none of them leaves the custom row checked.
        int select = 4;
        for (int i = 0; i < monitorSettingModels.length; i++) {
            View fieldValueRadio = View.inflate(_mContext, R.layout.listview_row_fieldvalue_radio, null);
            final _TemplateMonitorSettingModel modeInter = monitorSettingModels[i];
            ((TextView) fieldValueRadio.findViewById(R.id.txt_field)).setText(_mContext.getString(R.string.title_field_default) + " " + (i + 1));
            ((TextView) fieldValueRadio.findViewById(R.id.txt_value)).setText(modeInter.getMonitorSettingString(cf));
            ((RadioButton) fieldValueRadio.findViewById(R.id.rad_item)).setChecked((monitorSetting.equals(modeInter)));
            radioButtons[i] = (RadioButton) fieldValueRadio.findViewById(R.id.rad_item);
            // The buttons ignore taps themselves, and the row's click listener does the checking
            // so that exactly one of the five stays checked.
            radioButtons[i].setClickable(false);
            if (monitorSetting.equals(modeInter)) {
                select = i;
            }
            lnl_select_list.addView(fieldValueRadio);
            // The listener reads the index back from the tag because it cannot capture the
            // changing loop counter.
            fieldValueRadio.setTag(Integer.valueOf(i));
            fieldValueRadio.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    int i = (int) view.getTag();
                    for (int j = 0; j < radioButtons.length; j++) {
                        if (j != i) {
                            radioButtons[j].setChecked(false);
                        } else {
                            radioButtons[j].setChecked(true);
                        }
                    }
                    // Both the field and the template are updated because onSaveEvent compares
                    // monitorSetting but serializes scheduleTemplateModel.
                    monitorSetting = monitorSettingModels[i];
                    scheduleTemplateModel.setTemplateMonitorSetting(monitorSetting);
                }
            });
        }
        //自定义
        ((TextView) custom_set.findViewById(R.id.txt_field)).setText(_mContext.getString(R.string.title_field_custom));
        ((TextView) custom_set.findViewById(R.id.txt_value)).setText(monitorSetting.getMonitorSettingString(cf));
        ((RadioButton) custom_set.findViewById(R.id.rad_item)).setChecked((select == 4));
        radioButtons[4] = (RadioButton) custom_set.findViewById(R.id.rad_item);
        radioButtons[4].setClickable(false);
        custom_set.setTag(Integer.valueOf(4));
        // Tapping the custom row checks nothing by itself; it sends the whole current template to
        // Common_SettingContent as JSON.
        custom_set.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //start Common_SettingContent
                Intent intent = new Intent(_mContext, Common_SettingContent.class);
                intent.putExtra("MonitorType", monitorType);
                intent.putExtra("ServiceSeqId", ServiceSeqId);
                intent.putExtra("isCreateMode", isCreateMode);
                intent.putExtra("ScheduleTemplate", ICommonValues.gson.toJson(scheduleTemplateModel));
                // REQUEST_MODIFY_MONITORSETTING is the one onActivityResult handles.
                startActivityForResult(intent, REQUEST_MODIFY_MONITORSETTING);
            }
        });

        // Only the first draw records the baseline, so a setting brought back later from the
        // custom page counts as a change.
        if (!isLoadFinish) {
            isLoadFinish = true;
            savePageInfo();
        }
    }

    _TemplateMonitorSettingModel saveMonitorSetting;

    @Override
    public void savePageInfo() {
        // Serializing to JSON and parsing back gives a separate object, so later changes to the
        // live setting object leave the baseline alone.
        saveMonitorSetting = gson.fromJson(gson.toJson(monitorSetting), _TemplateMonitorSettingModel.class);
    }

    @Override
    public boolean equalPageInfo() {
        // True when there is no baseline or when all seven scheduling fields match; the two IDs
        // are not compared. For example, a baseline of 1 day with the hourly preset picked fails
        // on the interval unit, so this returns false.
        return saveMonitorSetting == null || (
                (saveMonitorSetting.getInterval() == monitorSetting.getInterval())
                        && (saveMonitorSetting.getIntervalUnit().equals(monitorSetting.getIntervalUnit()))
                        && (saveMonitorSetting.getTimeout() == monitorSetting.getTimeout())
                        && (saveMonitorSetting.getTimeoutUnit().equals(monitorSetting.getTimeoutUnit()))
                        && (saveMonitorSetting.getReconnectTries() == monitorSetting.getReconnectTries())
                        && (saveMonitorSetting.getReconnectInterval() == monitorSetting.getReconnectInterval())
                        && (saveMonitorSetting.getReconnectIntervalUnit().equals(monitorSetting.getReconnectIntervalUnit()))
        );
    }

    @Override
    public boolean onSaveEvent() {
        // With nothing to save, the page closes without setting a result.
        if (!isLoadFinish || equalPageInfo()) {
            finish();
            return true;
        }

        // In create mode no server call is made, and the edited template goes back to the caller
        // as JSON.
        if (isCreateMode) {
            Intent intent = new Intent();
            intent.putExtra("ScheduleTemplate", gson.toJson(scheduleTemplateModel));
            setResult(RESULT_OK, intent);
            finish();
        } else {
            setMenuClickEnable(false);
            showProcess(_mContext.getString(R.string.title_footer_message_savedata));
            // The PUT runs off the main thread while the menu is disabled. The menu is turned back
            // on afterwards whether the call succeeded, failed or threw.
            Start(new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        // A setting ID of 0 sends no request and closes the page without a result.
                        if (monitorSetting.getTemplateMonitorSettingId() != 0) {
                            String strUrl = "TemplateMonitorSettings/" + monitorSetting.getTemplateMonitorSettingId();
                            JSONObject jsonTemplateMonitorSetting = new JSONObject(gson.toJson(monitorSetting));
                            JSONObject jsonRet = onCallAPIProcess(ICommonFunction.httpType.Put, strUrl, jsonTemplateMonitorSetting);
                            // A null reply, or one with an Error key, leaves the page open with
                            // the menu enabled again.
                            if (jsonRet != null && !jsonRet.has("Error")) {
                                Intent intent = new Intent();
                                intent.putExtra("ScheduleTemplate", gson.toJson(scheduleTemplateModel));
                                setResult(RESULT_OK, intent);
                                finish();
                            }
                        } else {
                            finish();
                        }
                    } catch (Exception e) {
                        CommonFunction.putWarnLog(e);
                    }
                    setMenuClickEnable(true);
                }
            }));
        }
        // Returns true on every path, including while the background save is still running.
        return true;
    }

    @Override
    public void onShowDirection() {

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only REQUEST_MODIFY_MONITORSETTING with a template extra is handled; all other results are ignored.
        if (resultCode == RESULT_OK && data != null && data.hasExtra("ScheduleTemplate")) {
            switch (requestCode) {
                case REQUEST_MODIFY_MONITORSETTING:
                    // The returned template replaces the current one. Its setting is drawn on the
                    // next resume and compared against the first-draw baseline at save time.
                    scheduleTemplateModel = gson.fromJson(data.getStringExtra("ScheduleTemplate"), _ScheduleTemplateModel.class);
                    if (scheduleTemplateModel != null) {
                        monitorSetting = scheduleTemplateModel.getTemplateMonitorSetting();
                    }
                    break;
            }
        }
    }

    @Override
    public void onCovertData(JSONObject jsonRet) throws JSONException {

    }
}
