/*
 * Holds one monitored server's settings: identity, role and flags, domain, database, SNMP and IPMI
 * login details, last check time, group, metadata, and nested monitor and notification settings.
 * Eleven fields (the domain, database, SNMP community, security name and two secrets, and IPMI
 * account and password) go through CommonFunction.EncryptAES in their setters and
 * CommonFunction.DecryptAES in their getters, so the private fields hold the encrypted form. Many
 * getters replace null with a default ("" for text, "Y" for the two enable flags, "0" for the SNMP
 * version), so callers can use the result without a null check. The last check time is formatted
 * on first read and then kept.
 */
package com.dordeza.nimbuswatch.model;

import com.dordeza.nimbuswatch.common.CommonFunction;

public class _ServerInfosModel {
    private int ServerSeqId;
    private String ServerName;
    private String DisplayServerName;
    private String DomainUserId;
    /**
     * Holds the EncryptAES output written by setDomainPWD, so read it through getDomainPWD rather
     * than the field.
     */
    private String DomainPWD;
    private String Domain;
    private String RoleType;
    private String EnableMonitor;
    private String EnableNotification;
    private String ModifyDate;
    private String ModifyUser;
    private String UserId;

    /**
     * The setter keeps the caller's array and the getter hands back that same array, so changes to
     * it on either side show up on both.
     */
    private String[] ServiceSeqIdSet;
    private String DBUserId;
    private String DBPWD;
    /**
     * Reached only through getDBPort and setDBPort; no other accessor touches it.
     */
    private String Port;
    private String SignalStatus;
    private String LastCheckTime;
    /**
     * Formatted copy of LastCheckTime filled by getLastCheckTime; null means it has not been
     * formatted yet.
     */
    private String tmpLastCheckTime;

    private String SNMPVersion;
    private String SNMPCommunity;
    private String SNMPSecurityName;
    private String SNMPAuthenticationDigests;
    /**
     * Like SNMPPrivSecret, kept as the EncryptAES result of the value given to its setter.
     */
    private String SNMPAuthSecret;
    private String SNMPPrivacyProtocols;
    private String SNMPPrivSecret;

    private String IPMIAccount;
    private String IPMIPWD;
    private String IPMIInterface;
    private String ServerGroupName;
    private String ServerMetaData;
    /**
     * Starts at 0, so a server with no count set reports no unread messages.
     */
    private int UnReadMsgCount = 0;

    /**
     * Both nested models start as new instances, so their getters return a usable object unless a
     * setter is given null.
     */
    private _monitorSettingModel ServerMonitorSetting = new _monitorSettingModel();
    private _notificationsModel ServerNotification = new _notificationsModel();

    public int getServerSeqId() {
        return ServerSeqId;
    }

    public void setServerSeqId(int value) {
        ServerSeqId = value;
    }

    public String getServerName() {
        return ServerName;
    }

    public void setServerName(String value) {
        ServerName = value;
    }

    public String getDisplayServerName() {
        return DisplayServerName;
    }

    public void setDisplayServerName(String value) {
        DisplayServerName = value;
    }

    public String getDomainUserId() {
        // A field never set returns "" without calling DecryptAES; otherwise the stored encrypted
        // value is decrypted on every call.
        return (DomainUserId == null) ? "" : CommonFunction.DecryptAES(DomainUserId);
    }

    public void setDomainUserId(String value) {
        // Encrypting here is what lets getDomainUserId decrypt; assigning the field any other way
        // would give the getter a value it cannot round-trip.
        DomainUserId = CommonFunction.EncryptAES(value);
    }

    public String getDomainPWD() {
        return (DomainPWD == null) ? "" : CommonFunction.DecryptAES(DomainPWD);
    }

    public void setDomainPWD(String value) {
        DomainPWD = CommonFunction.EncryptAES(value);
    }

    public String getDomain() {
        return (Domain == null) ? "" : CommonFunction.DecryptAES(Domain);
    }

    public void setDomain(String value) {
        Domain = CommonFunction.EncryptAES(value);
    }

    public String getEnableMonitor() {
        // A null flag reads as "Y", so a server that was never given a value counts as enabled.
        return EnableMonitor == null ? "Y" : EnableMonitor;
    }

    public void setEnableMonitor(String value) {
        EnableMonitor = value;
    }

    public void setEnableNotification(String value) {
        EnableNotification = value;
    }

    public String getEnableNotification() {
        return EnableNotification == null ? "Y" : EnableNotification;
    }

    public String getModifyUser() {
        return ModifyUser == null ? "" : ModifyUser;
    }

    public void setModifyUser(String value) {
        ModifyUser = value;
    }

    public String getModifyDate() {
        return ModifyDate == null ? "" : ModifyDate;
    }

    public void setModifyDate(String value) {
        ModifyDate = value;
    }

    public String getRoleType() {
        return RoleType == null ? "" : RoleType;
    }

    public void setRoleType(String value) {
        RoleType = value;
    }

    public String getUserId() {
        return UserId;
    }

    public void setUserId(String value) {
        UserId = value;
    }

    public String getSignalStatus() {
        return SignalStatus;
    }

    public void setSignalStatus(String value) {
        SignalStatus = value;
    }

    public String getLastCheckTime() {
        // converDateTime runs only while tmpLastCheckTime is null; once it stores a non-null
        // result, later reads return that result without converting again.
        if (tmpLastCheckTime == null)
            tmpLastCheckTime = CommonFunction.converDateTime(LastCheckTime);
        return tmpLastCheckTime;
    }

    public void setLastCheckTime(String value) {
        LastCheckTime = value;
    }

    public String[] getServiceSeqIdSet() {
        return ServiceSeqIdSet;
    }

    public void setServiceSeqIdSet(String[] value) {
        ServiceSeqIdSet = value;
    }

    public String getDBUserId() {
        return (DBUserId == null) ? "" : CommonFunction.DecryptAES(DBUserId);
    }

    public void setDBUserId(String value) {
        DBUserId = CommonFunction.EncryptAES(value);
    }

    public String getDBPWD() {
        return (DBPWD == null) ? "" : CommonFunction.DecryptAES(DBPWD);
    }

    public void setDBPWD(String value) {
        DBPWD = CommonFunction.EncryptAES(value);
    }

    /**
     * The DB accessors map onto the field named Port; null reads as "".
     */
    public String getDBPort() {
        return Port == null ? "" : Port;
    }

    public void setDBPort(String value) {
        Port = value;
    }

    public String getSNMPVersion() {
        // A missing version reads as "0" rather than null.
        return SNMPVersion == null ? "0" : SNMPVersion;
    }

    public void setSNMPVersion(String value) {
        SNMPVersion = value;
    }

    public String getSNMPCommunity() {
        return (SNMPCommunity == null) ? "" : CommonFunction.DecryptAES(SNMPCommunity);
    }

    public void setSNMPCommunity(String value) {
        SNMPCommunity = CommonFunction.EncryptAES(value);
    }

    public String getSNMPSecurityName() {
        return (SNMPSecurityName == null) ? "" : CommonFunction.DecryptAES(SNMPSecurityName);
    }

    public void setSNMPSecurityName(String value) {
        SNMPSecurityName = CommonFunction.EncryptAES(value);
    }

    public String getSNMPAuthenticationDigests() {
        // Stored as given, unlike the SNMP secrets and names around it, which are encrypted.
        return (SNMPAuthenticationDigests == null) ? "" : SNMPAuthenticationDigests;
    }

    public void setSNMPAuthenticationDigests(String value) {
        SNMPAuthenticationDigests = value;
    }

    public String getSNMPAuthSecret() {
        return (SNMPAuthSecret == null) ? "" : CommonFunction.DecryptAES(SNMPAuthSecret);
    }

    public void setSNMPAuthSecret(String value) {
        SNMPAuthSecret = CommonFunction.EncryptAES(value);
    }

    public String getSNMPPrivacyProtocols() {
        return (SNMPPrivacyProtocols == null) ? "" : SNMPPrivacyProtocols;
    }

    public void setSNMPPrivacyProtocols(String value) {
        SNMPPrivacyProtocols = value;
    }

    public String getSNMPPrivSecret() {
        return (SNMPPrivSecret == null) ? "" : CommonFunction.DecryptAES(SNMPPrivSecret);
    }

    public void setSNMPPrivSecret(String value) {
        SNMPPrivSecret = CommonFunction.EncryptAES(value);
    }

    public String getIPMIAccount() {
        return (IPMIAccount == null) ? "" : CommonFunction.DecryptAES(IPMIAccount);
    }

    public void setIPMIAccount(String value) {
        IPMIAccount = CommonFunction.EncryptAES(value);
    }

    public String getIPMIPWD() {
        return (IPMIPWD == null) ? "" : CommonFunction.DecryptAES(IPMIPWD);
    }

    public void setIPMIPWD(String value) {
        IPMIPWD = CommonFunction.EncryptAES(value);
    }

    public String getIPMIInterface() {
        return (IPMIInterface == null) ? "" : IPMIInterface;
    }

    public void setIPMIInterface(String value) {
        IPMIInterface = value;
    }

    public int getUnReadMsgCount() {
        return UnReadMsgCount;
    }

    public void setUnReadMsgCount(int unReadMsgCount) {
        UnReadMsgCount = unReadMsgCount;
    }

    public _monitorSettingModel getServerMonitorSetting() {
        return ServerMonitorSetting;
    }

    public void setServerMonitorSetting(_monitorSettingModel serverMonitorSetting) {
        ServerMonitorSetting = serverMonitorSetting;
    }

    public _notificationsModel getServerNotification() {
        return ServerNotification;
    }

    public void setServerNotification(_notificationsModel serverNotification) {
        ServerNotification = serverNotification;
    }

    public String getServerGroupName() {
        // Both null and an empty name come back as "", so callers only need to test for empty.
        return (ServerGroupName == null || ServerGroupName.isEmpty()) ? "" : ServerGroupName;
    }

    public void setServerGroupName(String serverGroupName) {
        ServerGroupName = serverGroupName;
    }

    public String getServerMetaData() {
        return (ServerMetaData == null || ServerMetaData.isEmpty()) ? "" : ServerMetaData;
    }

    public void setServerMetaData(String serverMetaData) {
        ServerMetaData = serverMetaData;
    }
}
