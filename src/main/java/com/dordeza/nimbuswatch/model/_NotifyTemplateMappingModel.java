/*
 * Holds eight string fields naming a group, type, template, contact name and email, server,
 * service and notifying user. Every getter and setter maps null to "", so a value read through a
 * getter is never null. It is the element type of both mapping arrays in _ContactMailModel.
 */
package com.dordeza.nimbuswatch.model;

public class _NotifyTemplateMappingModel {

    private String GroupName;
    /**
     * Free-form string; no set of allowed values is checked here.
     */
    private String Type;
    private String TemplateName;
    private String ContactName;
    private String ContactEMail;
    private String ServerName;
    private String ServiceName;
    private String NotifyUser;

    public String getGroupName() {
        return GroupName == null ? "" : GroupName;
    }

    public void setGroupName(String groupName) {
        GroupName = groupName == null ? "" : groupName;
    }

    public String getType() {
        return Type == null ? "" : Type;
    }

    public void setType(String type) {
        Type = type == null ? "" : type;
    }

    public String getContactEMail() {
        return ContactEMail == null ? "" : ContactEMail;
    }

    public void setContactEMail(String contactEMail) {
        ContactEMail = contactEMail == null ? "" : contactEMail;
    }

    public String getContactName() {
        return ContactName == null ? "" : ContactName;
    }

    public void setContactName(String contactName) {
        ContactName = contactName == null ? "" : contactName;
    }

    public String getNotifyUser() {
        return NotifyUser == null ? "" : NotifyUser;
    }

    public void setNotifyUser(String notifyUser) {
        NotifyUser = notifyUser == null ? "" : notifyUser;
    }

    public String getTemplateName() {
        return TemplateName == null ? "" : TemplateName;
    }

    public void setTemplateName(String templateName) {
        TemplateName = templateName == null ? "" : templateName;
    }

    public String getServerName() {
        return ServerName == null ? "" : ServerName;
    }

    public void setServerName(String serverName) {
        ServerName = serverName == null ? "" : serverName;
    }

    public String getServiceName() {
        return ServiceName == null ? "" : ServiceName;
    }

    public void setServiceName(String serviceName) {
        ServiceName = serviceName == null ? "" : serviceName;
    }
}
