/*
 * Lets the user pick which schedule templates apply to one host or one service, with a template
 * passed in by the caller as context. onCreate reads the target ids and that template from the
 * intent, and each onResume reloads in two chained background requests. The first gets the host or
 * service record to learn which template ids it already uses, and the second gets all templates
 * and builds one switch row per template, checked when its id is in that set. Switch changes edit
 * selectTemplateIDs. On save, the checked rows either go straight back to the caller (create mode)
 * or are sent to the server as the new template id set, after which the passed-in template's host
 * or service list is adjusted and returned as JSON.
 */
package com.dordeza.nimbuswatch.control;

import android.content.Intent;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.TextView;

import com.dordeza.nimbuswatch.R;
import com.dordeza.nimbuswatch.adapter._fieldValueAdapter;
import com.dordeza.nimbuswatch.common.CommonFunction;
import com.dordeza.nimbuswatch.interfaces.ICommonFunction;
import com.dordeza.nimbuswatch.interfaces.ICommonValues;
import com.dordeza.nimbuswatch.menu._selectContentMenu;
import com.dordeza.nimbuswatch.model._ScheduleTemplateModel;
import com.dordeza.nimbuswatch.model._UserScheduleMappingModel;
import com.dordeza.nimbuswatch.model._fieldValueModel;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ScheduleTemplate_ApplyList_SelectContent extends _selectContentMenu{
    /**
     * One row per template. It stays null until the template list request succeeds, and
     * onSaveEvent relies on that to tell that nothing was loaded.
     */
    public ArrayList<_fieldValueModel> listData;
    private ListView listView;

    /**
     * When true, saving hands the checked templates' raw JSON back to the caller and makes no
     * server call.
     */
    public boolean isCreateMode;
    /**
     * Only decides whether onResume reports the server schedule screen to analytics.
     */
    public boolean isServerMode;

    public String ServerSeqId;
    public String ServiceSeqId;
    /**
     * Id of the template passed in by the caller. Saving checks whether it is still among the
     * checked ids to decide how to update that template's host or service list.
     */
    String templateScheduleId;

    /**
     * Ids of the templates currently selected for this host or service. The first request fills it
     * and the switch listener then changes it. Both background loaders and the listener lock on
     * the list itself before touching it.
     */
    ArrayList<String> selectTemplateIDs = new ArrayList<>();
    /**
     * True selects the host endpoints and ApplyHost, false the service ones and ApplyService. It
     * defaults to true when the extra is absent.
     */
    boolean isHost;
    _ScheduleTemplateModel scheduleTemplateModel;

    @Override
    protected void onCreate(){
        setContentView(R.layout.content_schedule_select_viewpanel);
        Intent intent = getIntent();
        ServerSeqId = intent.getStringExtra("ServerSeqId");
        ServiceSeqId = intent.getStringExtra("ServiceSeqId");
        isHost = intent.getBooleanExtra("isHost",true);
        // The template id is read from the parsed model on the next line, so the caller must
        // supply this extra.
        scheduleTemplateModel = gson.fromJson(getIntent().getStringExtra("ScheduleTemplate"), _ScheduleTemplateModel.class);
        templateScheduleId = String.valueOf(scheduleTemplateModel.getTemplateScheduleId());

        setTitle(intent.getStringExtra("ApplyDisplayName"));


        onBindViews();
    }

    @Override
    protected void onBindViews(){
        findViewById(R.id.lnl_setscheduletemplate).setVisibility(View.GONE);
        ((TextView) findViewById(R.id.lnl_setscheduletemplate).findViewById(R.id.txt_field)).setText(R.string.hint_notemplate);
        ((TextView) findViewById(R.id.title_scheduletemplate).findViewById(R.id.txt_title)).setText(R.string.field_title_scheduletemplate);

        this.listView = ((ListView) this.findViewById(R.id.list_scheduletemplate));
        // Setting the height to 0 and the divider to null together leaves no gap between rows.
        listView.setDividerHeight(0);
        listView.setDivider(null);
    }


    @Override
    protected void onResume(){
        super.onResume();
        if(isServerMode)
            sendGAScreen(_mContext.getString(R.string.page_setserverschedule));

        // Data is reloaded on every resume. The id set is cleared and the rows rebuilt, so switch
        // changes that were not saved are dropped when the user returns to this screen.
        onGetData();
    }


    public void onGetData() {
        // The progress indicator is hidden on the UI thread once rows are shown, or on the
        // exception paths below.
        showProcess(_mContext.getString(R.string.title_footer_message_loaddata));
        Thread thread = new Thread(new Runnable() {
            public void run() {
                try {
                    JSONObject response = new JSONObject();
                    // The host or service record supplies the ids of the templates already applied
                    // to it.
                    if(isHost)
                        response = onCallAPIProcess(ICommonFunction.httpType.Get, "Serverinfos/" + ServerSeqId, null);
                    else
                        response = onCallAPIProcess(ICommonFunction.httpType.Get, "Serviceinfos/" + ServiceSeqId, null);
                    // Clearing and refilling happen under one lock, so the switch listener never
                    // sees a half-filled set.
                    synchronized (selectTemplateIDs) {
                    selectTemplateIDs.clear();
                    // On a null or error response the set stays empty, so every row below starts
                    // unchecked.
                    if (response != null && !response.has("Error")) {
                        for (int i = 0; i < response.getJSONArray("TemplateScheduleModelSet").length(); i++){
                            // Cuts each ID at its first "." (if any), so it can match the form built
                            // at the id line below.
                            selectTemplateIDs.add(response.getJSONArray("TemplateScheduleModelSet").getJSONObject(i).getString("TemplateScheduleId").split("\\.")[0]);
                        }
                    }
                    }
                    //前一個API完成後再載入排程範本清單
                    Start(new Thread(new Runnable() {
                        // Runs only after the id set is filled, because each row's switch state is
                        // decided from it. PageSize 10000 asks for the whole template list in one
                        // page.
                        public void run() {
                            try {
                                JSONObject templateResponse = onCallAPIProcess(ICommonFunction.httpType.Get, "TemplateSchedules?GetMode=GetSettingDetail&PageSize=10000", null);
                                if (templateResponse != null && !templateResponse.has("Error")) {
                                    JSONArray jsonArr = templateResponse.getJSONArray("Result");
                                    // A fresh list replaces the rows from any earlier resume
                                    // instead of adding to them.
                                    listData = new ArrayList<>();
                                    for(int i = 0; i < jsonArr.length(); i++){
                                        // A malformed item is logged and skipped, and the other
                                        // templates still appear.
                                        try {
                                            String data = jsonArr.getString(i);
                                            _ScheduleTemplateModel scheduleTemplateModel = ICommonValues.gson.fromJson(data, _ScheduleTemplateModel.class);
                                            String id = String.valueOf(scheduleTemplateModel.getTemplateScheduleId());
                                            _fieldValueModel model = new _fieldValueModel();
                                            String name = scheduleTemplateModel.getTemplateScheduleName();
                                            // Only an IsDefault of exactly "Y" marks the name as
                                            // default. Null or any other value leaves the name
                                            // plain.
                                            if(scheduleTemplateModel.getIsDefault() != null && scheduleTemplateModel.getIsDefault().equals("Y"))
                                                name = cf.putDefault(scheduleTemplateModel.getTemplateScheduleName());
                                            model.setField(name);
                                            // The row's second text puts the weekdays on one line
                                            // and the time range on the next.
                                            model.setValue(scheduleTemplateModel.getDisplayWeekday(cf) + "\n" + scheduleTemplateModel.getDisplayTimeRange(_mContext));
                                            model.setValue2(scheduleTemplateModel.getTemplateMonitorSetting().getMonitorSettingString(cf));
                                            model.setID(id);
                                            model.setMoreDetail(false);
                                            model.setShowAlert(false);
                                            // The full template JSON is kept on the row so create
                                            // mode can hand it back unchanged.
                                            model.setDatas(data);
                                            model.setSwitchEnable(true);

                                            // A row starts checked only if its id is in the set
                                            // from the first request. For example, set {"3"}
                                            // checks row 3 and leaves row 7 off.
                                            synchronized (selectTemplateIDs) {
                                            if(selectTemplateIDs.contains(id))
                                                model.setSwitchChecked("Y");
                                            else
                                                model.setSwitchChecked("N");
                                            }
                                            listData.add(model);
                                        }catch(JSONException e){
                                            CommonFunction.putWarnLog(e);
                                        }
                                    }

                                    // Rows must be bound on the UI thread, so binding and hiding
                                    // the progress are posted through the handler.
                                    _mHandler.post(new Runnable(){
                                        @Override
                                        public void run(){
                                            onShowData();
                                            hideProcess();
                                        }
                                    });
                                }
                            }catch(JSONException e){
                                // A response without a Result array ends here: it is logged and
                                // the progress hidden, with no rows shown.
                                CommonFunction.putWarnLog(e);
                                hideProcess();
                            }
                        }
                    }));
                }catch (Exception e){
                    // Failures in the first request or while starting the second thread land here.
                    e.printStackTrace();
                    hideProcess();
                }
            }
        });
        Start(thread);
    }


    @Override
    protected void onShowData() {
        // Each template is drawn with the multi-row switch layout from the rows built in
        // onGetData.
        _fieldValueAdapter adapter = new _fieldValueAdapter(_mContext, R.layout.listview_row_switch_multirow, listData);
        adapter.setOnSwitchItemChangeListener(new _fieldValueAdapter.onSwitchItemChangeListener(){
            @Override
            public void onSwitchItemChange(CompoundButton buttonView,CompoundButton.OnCheckedChangeListener onSwitchChange,_fieldValueModel dataModel,boolean isChecked,int position){
                // Every toggle, on or off, is reported as the same analytics event.
                sendGAEvent(_mContext.getString(R.string.category_switch),_mContext.getString(R.string.label_host_monitor_schedule_switch),_mContext.getString(R.string.action_monitor_schedule_switch));
                String id = dataModel.getID();
                synchronized (selectTemplateIDs) {
                // Checking adds the id only once and unchecking removes it. For example, turning
                // row 7 on twice still leaves a single "7". RequirementValidation counts this set.
                if(isChecked){
                    if (!selectTemplateIDs.contains(id))
                        selectTemplateIDs.add(id);
                }else{
                    if(selectTemplateIDs.contains(id))
                        selectTemplateIDs.remove(id);
                }
                }

            }
        });
        listView.setAdapter(adapter);

    }

    @Override
    public boolean onSaveEvent() {
        // Nothing was loaded, so the screen closes without saving.
        if (listData == null) {
            finish();
            return true;
        }
        // On failed validation the screen stays open, yet the method still returns true.
        if(RequirementValidation()){
            if(isCreateMode){
                Intent intent = new Intent();
                // Raw template JSON of every checked row, in list order.
                intent.putExtra("TemplateScheduleStringArray", getSelectedArray("data", this.listData));
                setResult(RESULT_OK, intent);
                finish();
                return true;
            }

            showProcess(_mContext.getString(R.string.title_footer_message_savedata));
            Thread thread = new Thread(new Runnable() {
                public void run() {
                    if(isHost){
                        try {
                            JSONObject mainObj = new JSONObject();
                            JSONArray jsonArray = new JSONArray();
                            // count ends as the number of checked ids. isFindTemplateId tells
                            // whether the passed-in template is among them.
                            Integer count = 0;
                            Boolean isFindTemplateId = false;
                            // The ids sent come from each row's switch flag in listData, not from
                            // selectTemplateIDs.
                            for (String item : getSelectedArray("id",listData)) {
                                count++;
                                jsonArray.put(item);
                                if(templateScheduleId.equals(item))
                                    isFindTemplateId = true;
                            }
                            // The body is {"TemplateScheduleIdSet": [ids]} and holds the host's
                            // full new template set.
                            mainObj.put("TemplateScheduleIdSet", jsonArray);
                            JSONObject response = onCallAPIProcess(ICommonFunction.httpType.Put, "ServerScheduleMaps/" + ServerSeqId, mainObj);

                            // On a null or error response no result is set and the screen stays
                            // open. Only the progress is hidden, further below.
                            if (response != null && !response.has("Error")) {
                                // The template is still applied, so this host's entry gets the new
                                // count. For example, checked ids 3 and 7 with this template 7 set
                                // ServerTemplateUse to 2.
                                if(isFindTemplateId){
                                    for(int i = 0;i< scheduleTemplateModel.getApplyHost().length; i++) {
                                        if(String.valueOf(scheduleTemplateModel.getApplyHost()[i].getServerSeqId()).equals(ServerSeqId))
                                            scheduleTemplateModel.getApplyHost()[i].setServerTemplateUse(count);
                                    }
                                }
                                else {
                                    // The template is no longer applied, so ApplyHost entries with
                                    // this ServerSeqId are dropped. For example, 3 entries with
                                    // one match leave 2 and set ApplyHostCount to 2.
                                    List<_UserScheduleMappingModel> list = new ArrayList<_UserScheduleMappingModel>(Arrays.asList(scheduleTemplateModel.getApplyHost()));
                                    for (int i = 0; i < scheduleTemplateModel.getApplyHost().length; i++) {
                                        if(String.valueOf(scheduleTemplateModel.getApplyHost()[i].getServerSeqId()).equals(ServerSeqId))
                                            list.remove(scheduleTemplateModel.getApplyHost()[i]);
                                    }

                                    // toArray gives Object[], so Arrays.copyOf with the typed
                                    // class builds the _UserScheduleMappingModel[] the setter
                                    // takes.
                                    scheduleTemplateModel.setApplyHost(Arrays.copyOf(list.toArray(),list.toArray().length,_UserScheduleMappingModel[].class));
                                    scheduleTemplateModel.setApplyHostCount(list.size());
                                }


                                Intent intent = new Intent();
                                // The updated template goes back to the caller as JSON under the
                                // same key it arrived with.
                                intent.putExtra("ScheduleTemplate", ICommonValues.gson.toJson(scheduleTemplateModel));
                                setResult(RESULT_OK, intent);
                                finish();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                    else if(!isHost){
                        try {
                            JSONObject mainObj = new JSONObject();
                            JSONArray jsonArray = new JSONArray();
                            Integer count = 0;
                            Boolean isFindTemplateId = false;
                            for (String item : getSelectedArray("id",listData)) {
                                count++;
                                jsonArray.put(item);
                                if(templateScheduleId.equals(item))
                                    isFindTemplateId = true;
                            }
                            mainObj.put("TemplateScheduleIdSet", jsonArray);
                            JSONObject response = onCallAPIProcess(ICommonFunction.httpType.Put, "ServiceScheduleMaps/" + ServiceSeqId, mainObj);
                            if (response != null && !response.has("Error")) {
                                // Same rule as for hosts: keep and recount this service's entry,
                                // or drop it and recount ApplyService.
                                if(isFindTemplateId){
                                    for(int i = 0;i< scheduleTemplateModel.getApplyService().length; i++) {
                                        if(String.valueOf(scheduleTemplateModel.getApplyService()[i].getServiceSeqId()).equals(ServiceSeqId))
                                            scheduleTemplateModel.getApplyService()[i].setServiceTemplateUse(count);
                                    }
                                }
                                else {
                                    List<_UserScheduleMappingModel> list = new ArrayList<_UserScheduleMappingModel>(Arrays.asList(scheduleTemplateModel.getApplyService()));
                                    for (int i = 0; i < scheduleTemplateModel.getApplyService().length; i++) {
                                        if(String.valueOf(scheduleTemplateModel.getApplyService()[i].getServiceSeqId()).equals(ServiceSeqId))
                                            list.remove(scheduleTemplateModel.getApplyService()[i]);
                                    }

                                    scheduleTemplateModel.setApplyService(Arrays.copyOf(list.toArray(),list.toArray().length,_UserScheduleMappingModel[].class));
                                    scheduleTemplateModel.setApplyServiceCount(list.size());
                                }
                                Intent intent = new Intent();
                                intent.putExtra("ScheduleTemplate", ICommonValues.gson.toJson(scheduleTemplateModel));
                                setResult(RESULT_OK, intent);
                                finish();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                    // Runs after either branch, whether or not the save succeeded. On success
                    // finish has already been called.
                    hideProcess();
                }
            });
            Start(thread);
        }
        return true;
    }

    @Override
    protected boolean RequirementValidation(){
        boolean isValidate = true;
        // Counts selectTemplateIDs, not the rows' switch flags that the save payload is built
        // from.
        if (selectTemplateIDs.size() == 0){
            isValidate = false;
            showNoticeDialog(_mContext.getString(R.string.app_name), _mContext.getString(R.string.alert_atleast_selectone_schedule));
        }
        return isValidate;
    }

    /**
     * Collects, for the rows flagged "Y", either their stored JSON ("data") or their id ("id"), in
     * row order.
     */
    private String[] getSelectedArray(String eventType, ArrayList<_fieldValueModel> sourceData){
        ArrayList<String> selectedData = new ArrayList<String>();
        for(int i = 0; i < sourceData.size(); i++)
        {
            _fieldValueModel model = sourceData.get(i);
            // onGetData sets this flag to "Y" or "N" on every row it builds.
            if(model.getSwitchChecked().equals("Y")){
                // Any eventType other than data or id adds nothing, which gives an empty array.
                if(eventType.equals("data")){
                    selectedData.add(model.getDatas());
                }
                else if(eventType.equals("id")){
                    selectedData.add(model.getID());
                }
            }
        }
        String[] result = selectedData.toArray(new String[selectedData.size()]);
        return result;
    }
}
