/*
 * Carries a contact's details plus two arrays of _NotifyTemplateMappingModel, one for servers and
 * one for services. Every String getter and setter maps null to an empty string, so callers get ""
 * rather than null for a field that was never set or was set to null. The two array fields are
 * stored and returned as given, with no null handling.
 */
package com.dordeza.nimbuswatch.model;

public class _ContactMailModel {

    private String ContactEMail;
    private String ContactTel;
    private String ContactName;
    private String ContactMailSeqId;
    private String Remark;
    private String ModifyUser;
    private String ModifyDate;
    private String RoleType;
    private String UserId;
    /**
     * Stored by reference; getMailStatisticsServer returns null until a value is assigned.
     */
    private _NotifyTemplateMappingModel[] MailStatisticsServer;
    private _NotifyTemplateMappingModel[] MailStatisticsService;

    public String getRoleType() {
        return RoleType == null ? "" : RoleType;
    }

    public void setRoleType(String roleType) {
        // Normalizing in the setter means the field holds a non-null string after any setter call.
        // The check in the getter still covers a field that was filled without going through the
        // setter.
        RoleType = roleType == null ? "" : roleType;
    }

    public String getUserId() {
        return UserId == null ? "" : UserId;
    }

    public void setUserId(String userId) {
        UserId = userId == null ? "" : userId;
    }

    public String getRemark() {
        return Remark == null ? "" : Remark;
    }

    public void setRemark(String remark) {
        Remark = remark == null ? "" : remark;
    }

    public String getModifyUser() {
        return ModifyUser == null ? "" : ModifyUser;
    }

    public void setModifyUser(String modifyUser) {
        ModifyUser = modifyUser == null ? "" : modifyUser;
    }

    public String getModifyDate() {
        return ModifyDate == null ? "" : ModifyDate;
    }

    public void setModifyDate(String modifyDate) {
        ModifyDate = modifyDate == null ? "" : modifyDate;
    }

    public String getContactTel() {
        return ContactTel == null ? "" : ContactTel;
    }

    public void setContactTel(String contactTel) {
        ContactTel = contactTel == null ? "" : contactTel;
    }

    public String getContactName() {
        return ContactName == null ? "" : ContactName;
    }

    public void setContactName(String contactName) {
        ContactName = contactName == null ? "" : contactName;
    }

    public String getContactMailSeqId() {
        // The id is kept as a String, so an id that was never set reads as "" rather than 0.
        return ContactMailSeqId == null ? "" : ContactMailSeqId;
    }

    public void setContactMailSeqId(String contactMailSeqId) {
        ContactMailSeqId = contactMailSeqId == null ? "" : contactMailSeqId;
    }

    public String getContactEMail() {
        return ContactEMail == null ? "" : ContactEMail;
    }

    public void setContactEMail(String contactEMail) {
        ContactEMail = contactEMail == null ? "" : contactEMail;
    }

    public _NotifyTemplateMappingModel[] getMailStatisticsServer() {
        return MailStatisticsServer;
    }

    public void setMailStatisticsServer(_NotifyTemplateMappingModel[] mailStatisticsServer) {
        MailStatisticsServer = mailStatisticsServer;
    }

    public _NotifyTemplateMappingModel[] getMailStatisticsService() {
        return MailStatisticsService;
    }

    public void setMailStatisticsService(_NotifyTemplateMappingModel[] mailStatisticsService) {
        MailStatisticsService = mailStatisticsService;
    }
}
