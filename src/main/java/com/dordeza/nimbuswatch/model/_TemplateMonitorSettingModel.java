package com.dordeza.nimbuswatch.model;

import android.content.Context;

import com.dordeza.nimbuswatch.R;
import com.dordeza.nimbuswatch.common.CommonFunction;

import java.util.HashMap;

/**
 * Schedule settings for a monitor template: how often to check, how long to wait, and how to
 * retry. Units are codes that are looked up in CommonFunction.unitMap when shown.
 */
public class _TemplateMonitorSettingModel {

    private int ServiceSeqId;
    private int ServerSeqId;
    private int ServerMonitorSettingId;
    private int TemplateMonitorSettingId;
    private String ModifyUser;
    private String ModifyDate;
    private String tmpModifyDate;
    private int ReconnectCount;

    /**
     * Defaults for a new template: check every 30 min, time out after 30 sec, retry once, and wait
     * 5 min between retries.
     */
    private int Interval = 30;
    private String IntervalUnit = "min";
    private String NextExcuteTime;
    private int Timeout = 30;
    private String TimeoutUnit = "sec";
    private int ReconnectTries = 1;
    private int ReconnectInterval = 5;
    private String ReconnectIntervalUnit = "min";
    private String NextReconnectTime;
    private String ExecuteStatus;
    private String ReconnectStatus;
    private String Remark;
    private int TemplateScheduleId;

    /**
     * Get the public attribute value of Remark
     *
     * @return String
     */
    public String getRemark()   {
        return Remark;
    }

    /**
     * Set the public attribute value of Remark
     *
     * @param value
     */
    public void setRemark(String value) {
        Remark=value;
    }

    /**
     * Get the public attribute value of ReconnectStatus
     *
     * @return String
     */
    public String getReconnectStatus() {
        return ReconnectStatus;
    }

    /**
     * Set the public attribute value of ReconnectStatus
     *
     * @param value
     */
    public void setReconnectStatus(String value) {
        ReconnectStatus = value;
    }

    /**
     * Get the public attribute value of ExecuteStatus
     *
     * @return String
     */
    public String getExecuteStatus() {
        return ExecuteStatus;
    }

    /**
     * Set the public attribute value of ExecuteStatus
     *
     * @param value
     */
    public void setExecuteStatus(String value) {
        ExecuteStatus = value;
    }

    /**
     * Get the public attribute value of NextReconnectTime
     *
     * @return String
     */
    public String getNextReconnectTime() {
        return NextReconnectTime;
    }

    /**
     * Set the public attribute value of NextReconnectTime
     *
     * @param value
     */
    public void setNextReconnectTime(String value) {
        NextReconnectTime = value;
    }

    /**
     * Get the public attribute value of ReconnectIntervalUnit
     *
     * @return String
     */
    public String getReconnectIntervalUnit() {
        return ReconnectIntervalUnit;
    }

    /**
     * Set the public attribute value of ReconnectIntervalUnit
     *
     * @param value
     */
    public void setReconnectIntervalUnit(String value) {
        ReconnectIntervalUnit = value;
    }

    /**
     * Get the public attribute value of ReconnectInterval
     *
     * @return int
     */
    public int getReconnectInterval() {
        return ReconnectInterval;
    }

    /**
     * Set the public attribute value of ReconnectInterval
     *
     * @param value
     */
    public void setReconnectInterval(int value) {
        ReconnectInterval = value;
    }

    /**
     * Get the public attribute value of ReconnectTries
     *
     * @return int
     */
    public int getReconnectTries() {
        return ReconnectTries;
    }

    /**
     * Set the public attribute value of ReconnectTries
     *
     * @param value
     */
    public void setReconnectTries(int value) {
        ReconnectTries = value;
    }

    /**
     * Get the public attribute value of Timeout
     *
     * @return int
     */
    public int getTimeout() {
        return Timeout;
    }

    /**
     * Set the public attribute value of Timeout
     *
     * @param value
     */
    public void setTimeout(int value) {
        Timeout = value;
    }

    /**
     * Get the public attribute value of TimeoutUnit
     *
     * @return String
     */
    public String getTimeoutUnit() {
        return TimeoutUnit;
    }

    /**
     * Set the public attribute value of TimeoutUnit
     *
     * @param value
     */
    public void setTimeoutUnit(String value) {
        TimeoutUnit = value;
    }

    /**
     * Get the public attribute value of IntervalUnit
     *
     * @return String
     */
    public String getIntervalUnit() {
        return IntervalUnit;
    }

    /**
     * Set the public attribute value of IntervalUnit
     *
     * @param value
     */
    public void setIntervalUnit(String value) {
        IntervalUnit = value;
    }

    /**
     * Get the public attribute value of NextExcuteTime
     *
     * @return String
     */
    public String getNextExcuteTime() {
        return NextExcuteTime;
    }

    /**
     * Set the public attribute value of NextExcuteTime
     *
     * @param value
     */
    public void setNextExcuteTime(String value) {
        NextExcuteTime = value;
    }


    /**
     * Get the public attribute value of Interval
     *
     * @return int
     */
    public int getInterval() {
        return Interval;
    }

    /**
     * Set the public attribute value of Interval
     *
     * @param value
     */
    public void setInterval(int value) {
        Interval = value;
    }

    /**
     * Get the public attribute value of ServiceSeqId
     *
     * @return int
     */
    public int getServiceSeqId() {
        return ServiceSeqId;
    }

    /**
     * Set the public attribute value of ServiceSeqId
     *
     * @param value
     */
    public void setServiceSeqId(int value) {
        ServiceSeqId=value;
    }

    /**
     * Get the public attribute value of ServerSeqId
     *
     * @return int
     */
    public int getServerSeqId() {
        return ServerSeqId;
    }

    /**
     * Set the public attribute value of ServerSeqId
     *
     * @param value
     */
    public void setServerSeqId(int value) {
        ServerSeqId=value;
    }

    /**
     * Get the public attribute value of TemplateMonitorSettingId
     *
     * @return int
     */
    public int getTemplateMonitorSettingId() {
        return TemplateMonitorSettingId;
    }

    /**
     * Set the public attribute value of TemplateMonitorSettingId
     *
     * @param value
     */
    public void setTemplateMonitorSettingId(int value) {
        TemplateMonitorSettingId = value;
    }

    /**
     * Get the public attribute value of ModifyUser
     *
     * @return String
     */
    public String getModifyUser() {
        return ModifyUser;
    }

    /**
     * Set the public attribute value of ModifyUser
     *
     * @param value
     */
    public void setModifyUser(String value) {
        ModifyUser =value;
    }


    /**
     * Get the public attribute value of ModifyDate
     *
     * @return String
     */
    public String getModifyDate() {
        // Converted once from the raw ModifyDate and then cached. Calling setModifyDtate clears
        // the cache so the next read converts the new value.
        if(tmpModifyDate==null)
            tmpModifyDate=CommonFunction.converDateTime(ModifyDate);
        return tmpModifyDate;
    }

    /**
     * Set the public attribute value of ModifyDate
     *
     * @param value
     */
    public void setModifyDtate(String value){
        // Stores the raw ModifyDate that getModifyDate converts.
        ModifyDate=value;
        tmpModifyDate=null;
    }


    /**
     * Get the public attribute value of ReconnectCount
     *
     * @return int
     */
    public int getReconnectCount() {
        return ReconnectCount;
    }

    /**
     * Set the public attribute value of ReconnectCount
     *
     * @param value
     */
    public void setReconnectCount(int value) {
        ReconnectCount = value;
    }


    /**
     * Get the public attribute value of ServerMonitorSettingId
     *
     * @return int
     */
    public int getServerMonitorSettingId() {
        return ServerMonitorSettingId;
    }

    /**
     * Set the public attribute value of ServerMonitorSettingId
     *
     * @param value
     */
    public void setServerMonitorSettingId(int value) {
        ServerMonitorSettingId = value;
    }

    /**
     * Compares only the seven schedule values. Ids, statuses, times and remark take no part. The
     * parameter is this class rather than Object, so this is an overload, and code typed against
     * Object still gets the inherited equals. A null argument or a null unit on either side throws
     * NullPointerException.
     */
    public boolean equals(_TemplateMonitorSettingModel p_model){
        return p_model.getInterval()==getInterval()&&p_model.getIntervalUnit().equals(getIntervalUnit())&&
                p_model.getTimeout()==getTimeout()&&p_model.getTimeoutUnit().equals(getTimeoutUnit())&&
                p_model.getReconnectTries()==getReconnectTries()&&p_model.getReconnectInterval()==getReconnectInterval()&&
                p_model.getReconnectIntervalUnit().equals(getReconnectIntervalUnit());
    }

    /**
     * Builds a one-line summary of four localized labels, each followed by its value. Example:
     * Interval 30 with unit "min" gives "30", then the unitMap text for "min", then a comma. The
     * retry interval comes last and has no trailing comma. A unit code missing from the map
     * appears as the text "null".
     */
    public String getMonitorSettingString(CommonFunction cf) {
        HashMap<String, String> hs = CommonFunction.unitMap;
        Context cxt = cf.getContext();
        String msgMonitorDescription = "";
        try {
            // Labels from string resources are joined into the format pattern itself, with "%s"
            // marking each value's place. A label containing a percent sign is therefore read as a
            // format directive and can fail into the catch.
            msgMonitorDescription = String.format(cxt.getString(R.string.field_interval)+"%s"+cxt.getString(R.string.field_timeout)+"%s"+
                            cxt.getString(R.string.field_retry)+"%s"+cxt.getString(R.string.field_retryinterval)+"%s",
                    getInterval() + hs.get(getIntervalUnit())+",",
                    getTimeout() + hs.get(getTimeoutUnit())+",",
                    getReconnectTries() + cxt.getString(R.string.field_monitor_times)+",",
                    getReconnectInterval() + hs.get(getReconnectIntervalUnit()));
        } catch (Exception ex) {
            // Any failure, such as a null cf or context, is logged as a warning and yields ""
            // instead of propagating.
            CommonFunction.putWarnLog(ex);
            msgMonitorDescription = "";
        }
        return msgMonitorDescription;
    }

    public int getTemplateScheduleId() {
        return TemplateScheduleId;
    }

    public void setTemplateScheduleId(int templateScheduleId) {
        TemplateScheduleId = templateScheduleId;
    }
}
