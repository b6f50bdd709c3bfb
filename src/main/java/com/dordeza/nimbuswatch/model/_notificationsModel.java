/*
 * Holds one notification rule and the list of people or groups to notify. getNotifyDetailSet fills
 * in a one-entry default from the current login model when no list has been set. getModifyDate
 * converts the raw date on demand, and setModifyDate clears the cached value.
 * getNotificationString reads the rule type and the detail list and builds one text made of the
 * rule label, then the push targets, then the mail targets.
 */
package com.dordeza.nimbuswatch.model;

import android.content.Context;

import com.dordeza.nimbuswatch.R;
import com.dordeza.nimbuswatch.common.CommonFunction;

import java.util.HashMap;

public class _notificationsModel {
    private int NotificationId;
    private int ServiceSeqId;
    private int ServerSeqId;
    /**
     * Notifications and re-notify start as "Y" with rule type "01". The string fields start empty
     * rather than null, apart from Remark. NotifyDetailSet stays null until it is set or first
     * read.
     */
    private String EnableNotification = "Y";
    private String ReNotifyRule = "Y";
    private String ReNotifyRuleType = "01";
    private int ReNotifyError;
    private int ReNotifyErrorTimes;
    private String ReNotifyErrorTimesUnit = "";
    private String ModifyUser = "";
    private String ModifyDate = "";
    /**
     * Caches the converted ModifyDate; null or empty means it must be converted again.
     */
    private String tmpModifyDate = "";
    private _notifyDetailsModel[] NotifyDetailSet;

    private int ServerNotificationId;
    private String Remark;

    public String getRemark() {
        return Remark;
    }

    public void setRemark(String remark) {
        this.Remark = remark;
    }

    public String getReNotifyErrorTimesUnit() {
        return ReNotifyErrorTimesUnit;
    }

    public void setReNotifyErrorTimesUnit(String reNotifyErrorTimesUnit) {
        this.ReNotifyErrorTimesUnit = reNotifyErrorTimesUnit;
    }

    public String getEnableNotification() {
        return EnableNotification;
    }

    public void setEnableNotification(String enableNotification) {
        this.EnableNotification = enableNotification;
    }

    public String getReNotifyRule() {
        return ReNotifyRule;
    }

    public void setReNotifyRule(String reNotifyRule) {
        this.ReNotifyRule = reNotifyRule;
    }

    public String getReNotifyRuleType() {
        return ReNotifyRuleType;
    }

    public void setReNotifyRuleType(String reNotifyRuleType) {
        this.ReNotifyRuleType = reNotifyRuleType;
    }

    public int getReNotifyError() {
        return ReNotifyError;
    }

    public void setReNotifyError(int reNotifyError) {
        this.ReNotifyError = reNotifyError;
    }

    public int getReNotifyErrorTimes() {
        return ReNotifyErrorTimes;
    }

    public void setReNotifyErrorTimes(int reNotifyErrorTimes) {
        this.ReNotifyErrorTimes = reNotifyErrorTimes;
    }

    public int getNotificationId() {
        return NotificationId;
    }

    public void setNotificationId(int notificationId) {
        NotificationId = notificationId;
    }

    public int getServerSeqId() {
        return ServerSeqId;
    }

    public void setServerSeqId(int serverSeqId) {
        ServerSeqId = serverSeqId;
    }

    public int getServiceSeqId() {
        return ServiceSeqId;
    }

    public void setServiceSeqId(int serviceSeqId) {
        ServiceSeqId = serviceSeqId;
    }

    public String getModifyUser() {
        // A null ModifyUser reads as "".
        return ModifyUser != null ? ModifyUser : "";
    }

    public void setModifyUser(String modifyUser) {
        ModifyUser = modifyUser;
    }


    public String getModifyDate() {
        // Conversion runs whenever the cache is empty, which setModifyDate forces by clearing it.
        // If converDateTime returns null or "", the conversion repeats on every call.
        if (tmpModifyDate == null || tmpModifyDate.isEmpty()) {
            tmpModifyDate = CommonFunction.converDateTime(ModifyDate);
        }

        return tmpModifyDate;
    }

    public void setModifyDate(String modifyDate) {
        ModifyDate = modifyDate;
        // Clearing the cache here makes the next getModifyDate convert the new date.
        tmpModifyDate = "";
    }

    public _notifyDetailsModel[] getNotifyDetailSet() {
        //預設值：當前使用者
        if (NotifyDetailSet == null) {
            // With no list set, the first read builds a one-entry list from
            // CommonFunction._mLoginModel: its user id and name, user type "01" and notify type
            // "01". The list is kept once built. If the login model is null, nothing is built and
            // null is returned, so a later read tries again.
            _loginModel loginModel = CommonFunction._mLoginModel;
            if (loginModel != null) {
                NotifyDetailSet = new _notifyDetailsModel[1];
                NotifyDetailSet[0] = new _notifyDetailsModel();
                NotifyDetailSet[0].setNotifyUser(loginModel.getUserId());
                NotifyDetailSet[0].setNotifyUserName(loginModel.getUserName());
                NotifyDetailSet[0].setNotifyUserType("01");
                NotifyDetailSet[0].setNotifyType("01");
            }
        }

        return NotifyDetailSet;
    }

    public void setNotifyDetailSet(_notifyDetailsModel[] notifyDetailSet) {
        NotifyDetailSet = notifyDetailSet;
    }


    public int getServerNotificationId() {
        return ServerNotificationId;
    }

    public void setServerNotificationId(int serverNotificationId) {
        ServerNotificationId = serverNotificationId;
    }

    public String getNotificationString(CommonFunction cf) {
        String notificationString = "";
        try {
            HashMap<String, String> notifyMap = CommonFunction.notifyType;
            HashMap unitMap = CommonFunction.unitMap;
            Context context = cf.getContext();

            // The rule text is the notifyType label for the rule type. For "02" it gets " : " plus
            // ReNotifyError plus the times label; for "03" it gets " : " plus ReNotifyErrorTimes
            // plus the unitMap label for its unit. For example, type "02" with ReNotifyError 3
            // gives the label, then " : 3", then the times label.
            String ruleString = notifyMap.get(getReNotifyRuleType());
            if (getReNotifyRuleType().equals("02"))
                ruleString += " : " + getReNotifyError() + context.getString(R.string.field_monitor_times);
            else if (getReNotifyRuleType().equals("03"))
                ruleString += " : " + getReNotifyErrorTimes() + (String) unitMap.get(getReNotifyErrorTimesUnit());

            String notifyPushUser = "", notifyMailUser = "", notifyPushGroup = "", notifyMailGroup = "", notifyPushUserName = "", notifyMailUserName = "", notifyPushGroupName = "", notifyMailGroupName = "";
            String PushString = "", MailString = "";
            // If this returns null, the length check below throws NullPointerException, which the
            // catch logs, and the method returns "".
            _notifyDetailsModel[] notifyDetails = getNotifyDetailSet();

            // An empty list leaves the result "", without even the rule text.
            if (notifyDetails.length > 0) {
                for (int i = 0; i < notifyDetails.length; i++) {
                    // Notify type "01" feeds the push text and "02" the mail text; entries of any
                    // other type are skipped. A null notify type or user type throws, which the
                    // catch logs, and the method returns "".
                    if (notifyDetails[i].getNotifyType().equals("01")) {
                        if (notifyDetails[i].getNotifyUserType().equals("01")) {
                            if (!notifyPushUser.equals(""))
                                notifyPushUser += ",";
                            notifyPushUser += notifyDetails[i].getNotifyUser();

                            if (!notifyPushUserName.equals(""))
                                notifyPushUserName += ",";
                            notifyPushUserName += notifyDetails[i].getNotifyUserName();
                        } else if (notifyDetails[i].getNotifyUserType().equals("02")) {
                            if (!notifyPushGroup.equals(""))
                                notifyPushGroup += ",";
                            notifyPushGroup += notifyDetails[i].getNotifyUser();

                            if (!notifyPushGroupName.equals(""))
                                notifyPushGroupName += ",";
                            notifyPushGroupName += notifyDetails[i].getNotifyUserName();
                        }
                        // Every push entry is added whatever its user type. The first starts with
                        // a newline, the push-target label and the name, and each later one adds a
                        // comma and its name, so names A and B give a newline, the label and
                        // "A,B".
                        if (PushString.equals(""))
                            PushString += "\n" + context.getString(R.string.field_pushtarget) + notifyDetails[i].getNotifyUserName();
                        else
                            PushString += "," + notifyDetails[i].getNotifyUserName();
                    } else if (notifyDetails[i].getNotifyType().equals("02")) {
                        if (notifyDetails[i].getNotifyUserType().equals("01")) {
                            if (!notifyMailUser.equals(""))
                                notifyMailUser += ",";

                            notifyMailUser += notifyDetails[i].getNotifyUser();

                            if (!notifyMailUserName.equals(""))
                                notifyMailUserName += ",";
                            notifyMailUserName += notifyDetails[i].getNotifyUserName();
                        } else if (notifyDetails[i].getNotifyUserType().equals("02")) {
                            if (!notifyMailGroup.equals(""))
                                notifyMailGroup += ",";

                            notifyMailGroup += notifyDetails[i].getNotifyUser();

                            if (!notifyMailGroupName.equals(""))
                                notifyMailGroupName += ",";
                            notifyMailGroupName += notifyDetails[i].getNotifyUserName();
                        }

                        // Mail entries follow the same rule as push entries: a newline and the
                        // mail-target label before the first name, and commas before each later
                        // one.
                        if (MailString.equals(""))
                            MailString += "\n" + context.getString(R.string.field_mailtarget) + notifyDetails[i].getNotifyUserName();
                        else
                            MailString += "," + notifyDetails[i].getNotifyUserName();
                    }
                }
                notificationString = "";
                // The push part always comes before the mail part, whatever their order in the
                // array. For example, rule text R, push names A and B and mail name C give R, then
                // a newline, the push label and "A,B", then a newline, the mail label and "C".
                notificationString = ruleString + PushString + MailString;
            }
        } catch (Exception ex) {
            // Because the result is assigned only after the loop, any exception leaves it as "".
            CommonFunction.putWarnLog(ex);
        }
        return notificationString;
    }

}
