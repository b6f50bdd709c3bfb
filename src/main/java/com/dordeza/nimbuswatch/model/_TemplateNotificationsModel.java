package com.dordeza.nimbuswatch.model;

import android.content.Context;

import com.dordeza.nimbuswatch.R;
import com.dordeza.nimbuswatch.common.CommonFunction;

import java.util.HashMap;

/**
 * Notification settings for a template: whether to notify, the re-notify rule, and the recipients.
 * Rule types, notify types and user types are two-digit codes.
 */
public class _TemplateNotificationsModel {
    private int ServerSeqId;
    private int ServiceSeqId;
    private int TemplateNotificationId;
    private int ServerNotificationId;
    /**
     * New templates notify by default, with re-notify on and rule type "01". getNotificationString
     * appends a count only for "02" and a time span only for "03".
     */
    private String EnableNotification = "Y";
    private String ReNotifyRule = "Y";
    private String ReNotifyRuleType = "01";
    private int ReNotifyError;
    private int ReNotifyErrorTimes;
    private String ReNotifyErrorTimesUnit = "";
    private String ModifyUser = "";
    private String ModifyDate = "";
    private String tmpModifyDate = "";
    private _notifyDetailsModel[] NotifyDetailSet;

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
     * Get the public attribute value of ReNotifyErrorTimesUnit
     *
     * @return String
     */
    public String getReNotifyErrorTimesUnit() {
        return ReNotifyErrorTimesUnit;
    }

    /**
     * Set the public attribute value of ReNotifyErrorTimesUnit
     *
     * @param value
     */
    public void setReNotifyErrorTimesUnit(String value) {
        ReNotifyErrorTimesUnit = value;
    }

    /**
     * Get the public attribute value of EnableNotification
     *
     * @return String
     */
    public String getEnableNotification() {
        return EnableNotification;
    }

    /**
     * Set the public attribute value of EnableNotification
     *
     * @param value
     */
    public void setEnableNotification(String value) {
        EnableNotification = value;
    }

    /**
     * Get the public attribute value of ReNotifyRule
     *
     * @return String
     */
    public String getReNotifyRule() {
        return ReNotifyRule;
    }

    /**
     * Set the public attribute value of ReNotifyRule
     *
     * @param value
     */
    public void setReNotifyRule(String value) {
        ReNotifyRule = value;
    }

    /**
     * Get the public attribute value of ReNotifyRuleType
     *
     * @return String
     */
    public String getReNotifyRuleType() {
        return ReNotifyRuleType;
    }

    /**
     * Set the public attribute value of ReNotifyRuleType
     *
     * @param value
     */
    public void setReNotifyRuleType(String value) {
        ReNotifyRuleType = value;
    }

    /**
     * Get the public attribute value of ReNotifyError
     *
     * @return int
     */
    public int getReNotifyError() {
        return ReNotifyError;
    }

    /**
     * Set the public attribute value of ReNotifyError
     *
     * @param value
     */
    public void setReNotifyError(int value) {
        ReNotifyError = value;
    }

    /**
     * Get the public attribute value of ReNotifyErrorTimes
     *
     * @return int
     */
    public int getReNotifyErrorTimes() {
        return ReNotifyErrorTimes;
    }

    /**
     * Set the public attribute value of ReNotifyErrorTimes
     *
     * @param value
     */
    public void setReNotifyErrorTimes(int value) {
        ReNotifyErrorTimes = value;
    }

    /**
     * Get the public attribute value of TemplateNotificationId
     *
     * @return int
     */
    public int getTemplateNotificationId() {
        return TemplateNotificationId;
    }

    /**
     * Set the public attribute value of TemplateNotificationId
     *
     * @param value
     */
    public void setTemplateNotificationId(int value) {
        TemplateNotificationId = value;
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
     * Get the public attribute value of ModifyUser
     *
     * @return String
     */
    public String getModifyUser() {
        // Null reads as "".
        return (ModifyUser==null)?"":ModifyUser;
    }

    /**
     * Set the public attribute value of ModifyUser
     *
     * @param value
     */
    public void setModifyUser(String value) {
        ModifyUser = value;
    }

    /**
     * Get the public attribute value of ModifyDate
     *
     * @return String
     */
    public String getModifyDate() {
        if(tmpModifyDate==null || tmpModifyDate.isEmpty())
            tmpModifyDate=CommonFunction.converDateTime(ModifyDate);
        return tmpModifyDate;
    }

    /**
     * Set the public attribute value of ModifyDate
     *
     * @param value
     */
    public void setModifyDate(String value) {
        ModifyDate = value;
        tmpModifyDate = "";
    }

    /**
     * Get the public attribute value of NotifyDetailSet
     *
     * @return _notifyDetailsModel[]
     */
    public _notifyDetailsModel[] getNotifyDetailSet() {
        // Lazily fills in a single recipient: the logged-in user from CommonFunction._mLoginModel,
        // with user type and notify type both "01". The array is kept, so later calls return the
        // same recipient even if the login changes.
        if(NotifyDetailSet==null) {
            _loginModel loginModel = CommonFunction._mLoginModel;
            // Without a login model the array stays null and null is returned. The next call tries
            // again.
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

    /**
     * Set the public attribute value of NotifyDetailSet
     *
     * @param value
     */
    public void setNotifyDetailSet(_notifyDetailsModel[] value) {
        NotifyDetailSet = value;
    }


    /**
     * Get the public attribute value of ServerNotificationId
     *
     * @return int
     */
    public int getServerNotificationId() {
        return ServerNotificationId;
    }

    /**
     * Set the public attribute value of ServerNotificationId
     *
     * @param value
     */
    public void setServerNotificationId(int value) {
        ServerNotificationId = value;
    }

    /**
     * Produces a summary of up to three lines: the re-notify rule, then push targets, then mail
     * targets. Each target line is always present, showing only its label when there is no
     * recipient of that kind.
     */
    public String getNotificationString(CommonFunction cf){
        String msgNotificationDescription = "";
        String msgNotificationPushTargets = "";
        String msgNotificationMailTargets = "";
        String notifyUsers="";
        String notifyUserNames="";

        // Any exception is logged, and the whole result becomes "". This includes a null detail
        // set from getNotifyDetailSet and a null context.
        try {
            String ruleText;
            HashMap<String, String> notifyType = CommonFunction.notifyType;
            HashMap<String, String> hs = CommonFunction.unitMap;
            Context cxt = cf.getContext();
            // The rule code is mapped to its display name. Code "02" adds the error count with a
            // times label, "03" adds the time span with its mapped unit, and other codes show the
            // name alone. Example: code "02" with ReNotifyError 3 gives the name, " : ", "3", then
            // the times label.
            ruleText = notifyType.get(getReNotifyRuleType());
            if (getReNotifyRuleType().equals("02"))
                ruleText = ruleText + " : " + getReNotifyError() + cxt.getString(R.string.field_monitor_times);
            else if (getReNotifyRuleType().equals("03"))
                ruleText = ruleText + " : " + getReNotifyErrorTimes() + hs.get(getReNotifyErrorTimesUnit());
            msgNotificationDescription=ruleText;

            _notifyDetailsModel[] notifyDetailsModels=getNotifyDetailSet();
            if(notifyDetailsModels.length>0){
                for(int i=0;i<notifyDetailsModels.length;i++){
                    // Notify type "01" entries go to the push line and "02" entries to the mail
                    // line. Entries of any other type are skipped.
                    if(notifyDetailsModels[i].getNotifyType().equals("01")){
                        if(notifyDetailsModels[i].getNotifyUserType().equals("01")){
                            if(!notifyUsers.equals(""))
                                notifyUsers=notifyUsers+",";
                            notifyUsers=notifyUsers+notifyDetailsModels[i].getNotifyUser();

                            if(!notifyUserNames.equals(""))
                                notifyUserNames=notifyUserNames+",";
                            notifyUserNames=notifyUserNames+notifyDetailsModels[i].getNotifyUserName();
                        }else if(notifyDetailsModels[i].getNotifyUserType().equals("02")){
                            if(!notifyUsers.equals(""))
                                notifyUsers=notifyUsers+",";
                            notifyUsers=notifyUsers+notifyDetailsModels[i].getNotifyUser();

                            if(!notifyUserNames.equals(""))
                                notifyUserNames=notifyUserNames+",";
                            notifyUserNames=notifyUserNames+notifyDetailsModels[i].getNotifyUserName();
                        }
                        // The first push recipient opens the line with a newline and the label,
                        // and later ones follow after a comma. Example: users named A then B give
                        // "\n", the label, then "A,B".
                        if(msgNotificationPushTargets.equals(""))
                            msgNotificationPushTargets=msgNotificationPushTargets+"\n"+cxt.getString(R.string.field_pushtarget)+notifyDetailsModels[i].getNotifyUserName();
                        else
                            msgNotificationPushTargets=msgNotificationPushTargets+","+notifyDetailsModels[i].getNotifyUserName();
                    }else if(notifyDetailsModels[i].getNotifyType().equals("02")){
                        if(notifyDetailsModels[i].getNotifyUserType().equals("01")){
                            if(!notifyUsers.equals(""))
                                notifyUsers=notifyUsers+",";
                            notifyUsers=notifyUsers+notifyDetailsModels[i].getNotifyUser();

                            if(!notifyUserNames.equals(""))
                                notifyUserNames=notifyUserNames+",";
                            notifyUserNames=notifyUserNames+notifyDetailsModels[i].getNotifyUserName();
                        }else if(notifyDetailsModels[i].getNotifyUserType().equals("02")){
                            if(!notifyUsers.equals(""))
                                notifyUsers=notifyUsers+",";
                            notifyUsers=notifyUsers+notifyDetailsModels[i].getNotifyUser();

                            if(!notifyUserNames.equals(""))
                                notifyUserNames=notifyUserNames+",";
                            notifyUserNames=notifyUserNames+notifyDetailsModels[i].getNotifyUserName();
                        }
                        // Mail recipients are joined the same way. Their line stays separate from
                        // the push line whatever order the entries come in.
                        if(msgNotificationMailTargets.equals(""))
                            msgNotificationMailTargets=msgNotificationMailTargets+"\n"+cxt.getString(R.string.field_mailtarget)+notifyDetailsModels[i].getNotifyUserName();
                        else
                            msgNotificationMailTargets=msgNotificationMailTargets+","+notifyDetailsModels[i].getNotifyUserName();
                    }
                }
            }
            // With no push recipient the label is still written on its own line, which keeps the
            // line layout fixed.
            if(msgNotificationPushTargets.equals(""))
                msgNotificationDescription=msgNotificationDescription+"\n"+cxt.getString(R.string.field_pushtarget);
            else
                msgNotificationDescription=msgNotificationDescription+msgNotificationPushTargets;
            // The mail line is appended last, so it always follows the push line.
            if(msgNotificationMailTargets.equals(""))
                msgNotificationDescription=msgNotificationDescription+"\n"+cxt.getString(R.string.field_mailtarget);
            else
                msgNotificationDescription=msgNotificationDescription+msgNotificationMailTargets;
        } catch (Exception ex) {
            CommonFunction.putWarnLog(ex);
            msgNotificationDescription = "";
        }
        return msgNotificationDescription ;
    }

    public int getTemplateScheduleId() {
        return TemplateScheduleId;
    }

    public void setTemplateScheduleId(int templateScheduleId) {
        TemplateScheduleId = templateScheduleId;
    }
}
