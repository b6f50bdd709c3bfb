/*
 * Describes a schedule template: the weekdays and daily time window it covers, its notification
 * and monitor settings, and the hosts and services it applies to with their counts. The
 * constructor creates notification and monitor-setting objects, so those getters return non-null
 * until a setter replaces them. Weekday, StartTime and EndTime default to all seven days, "00:00"
 * and "23:59", and their getters fall back to these on null or empty. getDisplayWeekday and
 * getDisplayTimeRange turn those values into labels using string resources.
 */
package com.dordeza.nimbuswatch.model;

import android.content.Context;

import com.dordeza.nimbuswatch.R;
import com.dordeza.nimbuswatch.common.CommonFunction;

import java.util.ArrayList;
import java.util.HashMap;

public class _ScheduleTemplateModel {

    private _TemplateNotificationsModel TemplateNotification;

    public _TemplateNotificationsModel getTemplateNotification() {
        return TemplateNotification;
    }

    public void setTemplateNotification(_TemplateNotificationsModel templateNotification) {
        TemplateNotification = templateNotification;
    }

    public _TemplateMonitorSettingModel getTemplateMonitorSetting() {
        return TemplateMonitorSetting;
    }

    public void setTemplateMonitorSetting(_TemplateMonitorSettingModel templateMonitorSetting) {
        TemplateMonitorSetting = templateMonitorSetting;
    }

    private _TemplateMonitorSettingModel TemplateMonitorSetting;
    /**
     * ApplyHostCount and ApplyServiceCount are stored separately and are not derived from the
     * lengths of these arrays.
     */
    private _UserScheduleMappingModel[] ApplyHost;
    private _UserScheduleMappingModel[] ApplyService;

    public _UserScheduleMappingModel[] getApplyHost() {
        return ApplyHost;
    }

    public void setApplyHost(_UserScheduleMappingModel[] applyHost) {
        ApplyHost = applyHost;
    }

    public _UserScheduleMappingModel[] getApplyService() {
        return ApplyService;
    }

    public void setApplyService(_UserScheduleMappingModel[] applyService) {
        ApplyService = applyService;
    }

    public int getApplyHostCount() {
        return ApplyHostCount;
    }

    public void setApplyHostCount(int applyHostCount) {
        ApplyHostCount = applyHostCount;
    }

    public int getApplyServiceCount() {
        return ApplyServiceCount;
    }

    public void setApplyServiceCount(int applyServiceCount) {
        ApplyServiceCount = applyServiceCount;
    }

    private int ApplyHostCount;
    private int ApplyServiceCount;
    /**
     * Comma-separated day indexes 0 to 6, which getDisplayWeekday uses to index
     * CommonFunction.dayStrings.
     */
    private String Weekday = "0,1,2,3,4,5,6";
    private String StartTime= "00:00";
    private String EndTime= "23:59";
    private int TemplateScheduleId;
    private String TemplateScheduleName;

    private String FuncMode;

    public String getWeekday() {
        return Weekday != null && !Weekday.equals("") ? Weekday : "0,1,2,3,4,5,6";
    }

    public void setWeekday(String weekday) {
        Weekday = weekday;
    }

    public String getStartTime() {
        return StartTime != null && !StartTime.equals("") ? StartTime : "00:00";
    }

    public void setStartTime(String startTime) {
        StartTime = startTime;
    }

    public String getEndTime() {
        return EndTime != null && !EndTime.equals("") ? EndTime : "23:59";
    }

    public void setEndTime(String endTime) {
        EndTime = endTime;
    }

    public int getTemplateScheduleId() {
        return TemplateScheduleId;
    }

    public void setTemplateScheduleId(int templateScheduleId) {
        TemplateScheduleId = templateScheduleId;
    }

    public String getTemplateScheduleName() {
        return TemplateScheduleName != null ? TemplateScheduleName : "";
    }

    public void setTemplateScheduleName(String templateScheduleName) {
        TemplateScheduleName = templateScheduleName;
    }

    public void setFuncMode(String funcMode) {
		FuncMode = funcMode;
	}

	public _ScheduleTemplateModel() {
        TemplateNotification = new _TemplateNotificationsModel();
        TemplateMonitorSetting = new _TemplateMonitorSettingModel();
    }

    /**
     * Joins the day names with spaces, or uses a single label when the list is exactly the weekend
     * pair, the five weekdays or all seven days. For example, "1,3" gives the names at indexes 1
     * and 3, and "1,2,3,4,5" gives the weekdays label.
     */
    public String getDisplayWeekday(CommonFunction cf) {
        String labelWeekDay = "";

        // Read by index 0 to 6, so dayStrings must hold at least seven entries.
        ArrayList<String> week = CommonFunction.dayStrings;
        Context con = cf.getContext();
        // Day sets that get a single label: weekends, weekdays, every day
        final HashMap<Integer, ArrayList<Integer>> containSets = new HashMap<Integer, ArrayList<Integer>>(){{
            put(Integer.valueOf(2), new ArrayList<Integer>(){{add(Integer.valueOf(0)); add(Integer.valueOf(6));}});
            put(Integer.valueOf(5), new ArrayList<Integer>(){{add(Integer.valueOf(1)); add(Integer.valueOf(2)); add(Integer.valueOf(3)); add(Integer.valueOf(4)); add(Integer.valueOf(5));}});
            put(Integer.valueOf(7), new ArrayList<Integer>(){{add(Integer.valueOf(0)); add(Integer.valueOf(1)); add(Integer.valueOf(2)); add(Integer.valueOf(3)); add(Integer.valueOf(4)); add(Integer.valueOf(5)); add(Integer.valueOf(6));}});
        }};

        // The null check reads the raw field, while getWeekday also turns "" into all seven days,
        // which yields the everyday label.
        if(Weekday != null) {

            String[] strDays = getWeekday().split(",");
            // Only lists of length 2, 5 or 7 find a candidate set; any other length gets null and
            // keeps the joined names.
            ArrayList<Integer> containSet = containSets.get(Integer.valueOf(strDays.length));

            StringBuilder displayDays = new StringBuilder();
            for (int i = 0; i < strDays.length; i++) {
                // parseInt throws NumberFormatException on a non-numeric entry such as " 1", so
                // the list must have no spaces around its commas.
                int iday = Integer.parseInt(strDays[i]);
                // Indexes outside 0 to 6 are left out of the text but are still checked against
                // the candidate set, where they clear it.
                if(iday >= 0 && iday <= 6) {
                    if (!displayDays.toString().equals("")) displayDays.append(" ");
                    displayDays.append(week.get(iday));
                }
                // One day missing from the candidate set clears it for the rest of the loop. For
                // example, "0,5" has length 2, but 5 is not in {0,6}, so the names stay.
                if(containSet != null) {
                    if(!containSet.contains(Integer.valueOf(iday)))
                        containSet = null;
                }
            }
            labelWeekDay = displayDays.toString();

            if(containSet != null) {
                // No default branch is needed, because containSet is non-null only for the three
                // lengths in the map.
                switch (strDays.length) {
                    case 2:
                        labelWeekDay = con.getString(R.string.field_weekday_weekends);
                        break;
                    case 5:
                        labelWeekDay = con.getString(R.string.field_weekday_weekdays);
                        break;
                    case 7:
                        labelWeekDay = con.getString(R.string.field_weekday_everyday);
                        break;
                }
            }
        }
        return labelWeekDay;
    }

    public String getDisplayTimeRange(Context con) {
        // Compares "HH:MM" strings lexically, which matches time order when hours are zero-padded
        // to two digits. For example, "22:00" against "06:00" compares greater, so the range shows
        // as "22:00 ~ next-day label 06:00". Equal times use the plain form.
        if(getStartTime().compareTo(getEndTime()) > 0)
            return getStartTime() + " ~ " + con.getString(R.string.field_nextday) + " " + getEndTime();
        else
            return getStartTime() + " ~ " + getEndTime();
    }

    public String getIsDefault() {
        return IsDefault;
    }

    public void setIsDefault(String isDefault) {
        IsDefault = isDefault;
    }

    private String IsDefault;
}
