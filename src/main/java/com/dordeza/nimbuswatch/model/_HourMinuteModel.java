/*
 * Parses an hour and minute from text and formats them back as zero-padded "HH:MM". The
 * constructor splits on a colon first and falls back to CommonFunction.parseDateTime for any other
 * shape. strHM must not be null.
 */
package com.dordeza.nimbuswatch.model;

import com.dordeza.nimbuswatch.common.CommonFunction;

import java.util.Date;

public class _HourMinuteModel {
    private int Hour;
    private int Minute;

    public _HourMinuteModel(String strHM) {

        // "08:30" splits into two parts and gives Hour 8, Minute 30. A non-numeric part such as
        // "ab:30" prints the stack trace and leaves both fields at 0. Values are not
        // range-checked, and "8:30:15" has three parts, so it goes to parseDateTime.
        String[] parts = strHM.split(":");
        if(parts != null && parts.length == 2) {
            try {
                int hour = Integer.parseInt(parts[0]);
                int min = Integer.parseInt(parts[1]);
                this.Hour = hour; this.Minute = min;
            } catch (NumberFormatException ex) {
                ex.printStackTrace();
            }
        } else {
            Date date = CommonFunction.parseDateTime(strHM);
            if(date != null) {
                this.Hour = date.getHours(); this.Minute = date.getMinutes();
            }
        }
    }

    public int getHour() {
        return Hour;
    }

    public void setHour(int hour) {
        Hour = hour;
    }

    public int getMinute() {
        return Minute;
    }

    public void setMinute(int minute) {
        Minute = minute;
    }

    @Override
    public String toString() {
        // Hour 8 and Minute 5 format as "08:05".
        return String.format("%02d:%02d", Hour, Minute);
    }
}
