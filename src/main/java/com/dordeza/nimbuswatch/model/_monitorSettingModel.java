/*
 * Holds monitoring settings: check interval, timeout and reconnect values with their units, plus
 * ids, modify data, a remark and status strings. equals compares only the interval, timeout and
 * reconnect values. getMonitorSettingString turns them into one text line, using labels from app
 * resources and unit names from CommonFunction.unitMap. getModifyDate converts the raw modify date
 * through CommonFunction.converDateTime on first read and caches the result.
 */
package com.dordeza.nimbuswatch.model;

import android.content.Context;

import com.dordeza.nimbuswatch.R;
import com.dordeza.nimbuswatch.common.CommonFunction;

import java.util.HashMap;

public class _monitorSettingModel {
    private int MonitorSettingId;
    /**
     * The defaults are a 30 min interval, a 30 sec timeout, 1 reconnect try and a 5 min reconnect
     * interval. Units are keys into CommonFunction.unitMap; a key missing from the map yields
     * null, which then shows as "null" in the text.
     */
    private int Interval = 30;
    private String IntervalUnit = "min";
    private int Timeout = 30;
    private String TimeoutUnit = "sec";
    private int ReconnectTries = 1;/*1代表次*/
    private int ReconnectInterval = 5;/*5代表分*/
    private String ReconnectIntervalUnit = "min";
    /**
     * ReconnectCount starts at 0 and is used neither by equals nor by the text.
     */
    private int ReconnectCount = 0;

    private String NextExcuteTime;
    private String ModifyUser;
    private String ModifyDate;
    /**
     * Caches the converted ModifyDate; null means it has not yet been converted.
     */
    private String tmpModifyDate;
    private int ServiceSeqId;
    private int ServerSeqId;

    private int ServerMonitorSettingId;
    private String Remark;

    /*monitor log*/
    private String ReconnectStatus;
    private String ExecuteStatus;
    private String NextReconnectTime;

    public String getRemark() {
        return Remark;
    }

    public void setRemark(String remark) {
        this.Remark = remark;
    }

    public String getReconnectStatus() {
        return ReconnectStatus;
    }

    public void setReconnectStatus(String reconnectStatus) {
        this.ReconnectStatus = reconnectStatus;
    }

    public String getExecuteStatus() {
        return ExecuteStatus;
    }

    public void setExecuteStatus(String executeStatus) {
        this.ExecuteStatus = executeStatus;
    }

    public String getNextReconnectTime() {
        return NextReconnectTime;
    }

    public void setNextReconnectTime(String nextReconnectTime) {
        this.NextReconnectTime = nextReconnectTime;
    }

    public String getReconnectIntervalUnit() {
        return ReconnectIntervalUnit;
    }

    public void setReconnectIntervalUnit(String reconnectIntervalUnit) {
        this.ReconnectIntervalUnit = reconnectIntervalUnit;
    }

    public int getReconnectInterval() {
        return ReconnectInterval;
    }

    public void setReconnectInterval(int reconnectInterval) {
        this.ReconnectInterval = reconnectInterval;
    }

    public int getReconnectTries() {
        return ReconnectTries;
    }

    public void setReconnectTries(int reconnectTries) {
        this.ReconnectTries = reconnectTries;
    }

    public int getTimeout() {
        return Timeout;
    }

    public void setTimeout(int timeout) {
        this.Timeout = timeout;
    }

    public String getTimeoutUnit() {
        return TimeoutUnit;
    }

    public void setTimeoutUnit(String timeoutUnit) {
        this.TimeoutUnit = timeoutUnit;
    }

    public String getIntervalUnit() {
        return IntervalUnit;
    }

    public void setIntervalUnit(String intervalUnit) {
        this.IntervalUnit = intervalUnit;
    }

    public String getNextExcuteTime() {
        return NextExcuteTime;
    }

    public void setNextExcuteTime(String nextExcuteTime) {
        this.NextExcuteTime = nextExcuteTime;
    }

    public int getInterval() {
        return Interval;
    }

    public void setInterval(int interval) {
        this.Interval = interval;
    }

    public int getServiceSeqId() {
        return ServiceSeqId;
    }

    public void setServiceSeqId(int serviceSeqId) {
        ServiceSeqId = serviceSeqId;
    }

    public int getServerSeqId() {
        return ServerSeqId;
    }

    public void setServerSeqId(int serverSeqId) {
        ServerSeqId = serverSeqId;
    }

    public int getMonitorSettingId() {
        return MonitorSettingId;
    }

    public void setMonitorSettingId(int monitorSettingId) {
        MonitorSettingId = monitorSettingId;
    }

    public String getModifyUser() {
        return ModifyUser;
    }

    public void setModifyUser(String modifyUser) {
        ModifyUser = modifyUser;
    }

    public String getModifyDate() {
        // Conversion runs only on the first call. setModifyDtate writes ModifyDate but does not
        // reset tmpModifyDate, so a date set after the first read is not returned here.
        if (tmpModifyDate == null) {
            tmpModifyDate = CommonFunction.converDateTime(ModifyDate);
        }

        return tmpModifyDate;
    }

    public void setModifyDtate(String modifyDtate) {
        ModifyDate = modifyDtate;
    }

    public int getReconnectCount() {
        return ReconnectCount;
    }

    public void setReconnectCount(int reconnectCount) {
        ReconnectCount = reconnectCount;
    }

    public int getServerMonitorSettingId() {
        return ServerMonitorSettingId;
    }

    public void setServerMonitorSettingId(int serverMonitorSettingId) {
        ServerMonitorSettingId = serverMonitorSettingId;
    }

    /**
     * Overloads rather than overrides Object.equals, so collections and Objects.equals do not call
     * it. It returns true only when interval, timeout, reconnect tries and reconnect interval
     * match, along with their three units. Ids, dates, remark, status and ReconnectCount are
     * ignored. A null data, or a null unit on data, throws NullPointerException, while a null unit
     * on this object only makes the comparison false.
     */
    public boolean equals(_monitorSettingModel data) {
        if (data.getInterval() == getInterval()) {
            if (data.getIntervalUnit().equals(getIntervalUnit())) {
                if (data.getTimeout() == getTimeout()) {
                    if (data.getTimeoutUnit().equals(getTimeoutUnit())) {
                        if (data.getReconnectTries() == getReconnectTries()) {
                            if (data.getReconnectInterval() == getReconnectInterval()) {
                                if (data.getReconnectIntervalUnit().equals(getReconnectIntervalUnit()))
                                    return true;
                            }
                        }
                    }
                }
            }
        }

        return false;
    }

    public String getMonitorSettingString(CommonFunction cf) {
        String monitorSettingString = "";
        try {
            // unitMap is a raw HashMap, so each lookup is cast to String; a non-String value would
            // throw ClassCastException, which the catch logs.
            HashMap unitMap = CommonFunction.unitMap;
            Context context = cf.getContext();
            // The resource labels form the format text and the four values fill its %s slots, the
            // first three ending in " , ". With the defaults, the interval slot gets "30" plus the
            // unitMap label for "min" plus " , ", and the retry slot gets "1" plus the times label
            // plus " , ".
            monitorSettingString = String.format(context.getString(R.string.field_interval) + "%s" + context.getString(R.string.field_timeout) + "%s" +
                            context.getString(R.string.field_retry) + "%s" + context.getString(R.string.field_retryinterval) + "%s",
                    getInterval() + (String) unitMap.get(getIntervalUnit()) + " , ", getTimeout() + (String) unitMap.get(getTimeoutUnit()) + " , ",
                    getReconnectTries() + context.getString(R.string.field_monitor_times) + " , ", getReconnectInterval() + (String) unitMap.get(getReconnectIntervalUnit()));

        } catch (Exception ex) {
            // Any failure, such as a null cf or a missing resource, is logged, and the method
            // returns "" because the result is assigned only after format succeeds.
            CommonFunction.putWarnLog(ex);
        }

        return monitorSettingString;
    }
}
