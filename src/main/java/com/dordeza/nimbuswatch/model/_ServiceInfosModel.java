/*
 * Holds the settings and latest check results of one monitored service as a flat bean, with fields
 * for many kinds of check grouped by name prefix and no logic linking them. Most String getters
 * substitute an empty string for null, some return the raw field, and a few substitute a fixed
 * default, so which of these applies has to be checked for each getter. Credential fields store
 * whatever CommonFunction.EncryptAES returns for the caller's value, and their getters pass the
 * stored value through CommonFunction.DecryptAES. LastCheckTime is formatted lazily through
 * CommonFunction.converDateTime and cached, and the mobile app metadata JSON is parsed with Gson
 * on each read.
 */
package com.dordeza.nimbuswatch.model;

import com.google.gson.Gson;
import com.dordeza.nimbuswatch.common.CommonFunction;

import java.util.ArrayList;

/**
 * No constructor is declared, so instances come from the implicit no-argument constructor. Every
 * reference field starts as null and every numeric field as zero, except cAdvisorServer, which
 * starts as an empty list.
 */
public class _ServiceInfosModel {
    private int ServerSeqId;
    private int ServiceSeqId;
    private String ServiceType;
    private int ServerPort;
    private String ServerIP;
    private String DisplayServiceName;
    private String ServiceMetadata;
    private String AutoStart;
    private String ApplyServerSetting;
    /**
     * This field is public, unlike its neighbours, so other code can assign it without calling
     * setLastCheckTime. getLastCheckTime still notices such writes because it compares against
     * this field on each read, not against anything the setter records.
     */
    public String LastCheckTime;
    /**
     * Holds the formatted form of LastCheckTime. It is not transient, so Gson carries it while the
     * transient source field is dropped. After Gson deserialization the source is null, so the
     * first read reconverts whenever LastCheckTime is non-null.
     */
    private String tmpLastCheckTime;
    /**
     * The LastCheckTime value that tmpLastCheckTime was converted from.
     */
    private transient String tmpLastCheckTimeSource;
    /**
     * A primitive float, so it reads 0 until set and an unset value cannot be told apart from a
     * real zero.
     */
    private float LastResponseTime;
    private String Remark;
    private String LastMessage;
    private String LastStatus;
    private String LastExcuteStatus;
    private String SignalStatus;
    private String EnableMonitor;

    private String WindowsService;          //windows service
    private String WindowsSchedule;         //windows schedule
    private String WindowsSchedulePath;     //windows schedule 路徑
    private String WindowsScheduleExecuteTime;      //windows schedule 執行的時間

    private String ServiceName;
    private String WinScheduleName;
    private String WinSchedulePath;

    private String WindowsAuthenticationUserId;
    private String WindowsAuthenticationPwd;
    private String WindowsAuthenticationDomain;

    private String EventLogFile;
    private String EventLogSource;
    private String EventLogLevel;
    private String EventLogCode;
    private String EventLogLastHour;
    private String EventDatas;
    private String PerformanceCategoryName;
    private String PerformanceInstanceName;
    private String PerformanceCounterName;
    private String PerformanceCounterLimitValue;    //window效能監控 可能是 %
    private String PerformanceCounterLimitValueGB;  //window效能監控 可能是 GB
    private String PerformanceCounterOperator;
    private String FixPerformanceName;
    private String Skillkeywords;
    private String SkillName;
    private String RobotName;
    private String EnableRPA;
    private String MessageQueueType;
    private String MessageQueuePort;
    private String MessageQueueItem;
    private String MessageQueueNode;
    private String MessageQueueName;
    private String MessageQueueThreshold;
    private String MessageQueuevHost;

    //sql db
    private String DBUserId;
    private String DBPwd;
    private String DBName;
    private String DBJobName;
    private String DBTableName;
    private String DBType;
    private String DBWaitTimeSec;
    private String DBLockCount;
    private String DBExecuteCmd;
    private String DBValidateType;      //有對照代碼
    private String DBOperator;
    private String DBSizeMB;
    private String DBValidateCount;

    //mailsvc
    private String MailAddress;                 //email address
    private String TimeOutSec;                  //超時秒數
    private String MailPort;
    private String MailUserName;
    private String MailPassword;
    private String MailDomain;
    private String MailUseSSL;
    private String MailImportance;
    private String MailInbox;
    private String MailFrom;
    private String MailProvider;
    private String MailServerAddress;

    //OracleSvc

    private String OracleMetrics;
    private String OracleThreshold;
    private String OracleDatafileName;

    private String GrafanKey;
    private String GrafanaPort;

    //Rancher
    private String RancherPort;
    private String RancherStackId;
    private String RancherAccessKey;
    private String RancherSecretKey;
    private String RancherEnviroId;
    private String RancherMonitorTarget;
    private String RancherCounterOperator;
    private String RancherCounterValue;

    //cAdvisor
    private ArrayList<String> cAdvisorServer = new ArrayList<>();
    private String cAdvisorContainer;
    private String cAdvisorPort;
    private String cAdvisorCounterValue;
    private String cAdvisorPerformanceName;
    private String cAdvisorCounterOperator;

    //04 disk size
    private String DiskName;
    private String DiskSizeMB; //原硬碟容量
    private int DiskSizePercen; //原 percent + 警示值
    private int DiskSizeType; //type, 指定容量或比例

    private String MySQLIndicator;         //監控單位
    private String MySQLLimitValue;        //監控的值

    private String PhysicalStorageKey;
    private String PhysicalStorageEntry;

    //smtp
    private String SMTPPort;
    private String SMTPAccount;
    private String SMTPPWD;
    private String SentAcc;
    private String ReceiveAcc;
    /**
     * The Boolean wrapper can hold null, but getEnableSsl turns null into false, so callers see
     * only true or false.
     */
    private Boolean EnableSsl;

    private String SNMPPerformanceName;
    private String SNMPPerformanceCounterLimitValue;  //門檻值

    //網路介面監控
    private String NetInterfaceKey;                   //OID值
    private String NetInterfaceEntry;                 //搜尋條件
    private String NetInterfaceTrafficMbps;           //網路流量(Mbps)
    private String NetInterfaceTrafficGbps;           //網路流量(Gbps)

    //IPMI  //http
    private String IPMIManagementIP;
    private String IPMIType;
    private String IPMIResult;
    private String WebURL;
    private String WebProtocol;
    private String TCPUDP;

    //Zabbix
    private String ZabbixServer;
    private String ZabbixAccount;
    private String ZabbixPWD;
    private String ZabbixHosts;
    private String ZabbixHostsDesc;

    //ODBC
    private String ODBCDSNName;
    private String ODBCUserId;
    private String ODBCPwd;
    private String ODBCSQLSyntax;
    private String ODBCResponseTimeLimits;

    //HTTP
    private String HttpPostData;
    private String HttpHeaders;
    private String HttpContentType;
    private String HttpAuthorizationType;
    private String HttpAuthorizationPwd;
    private String HttpAuthorizationUserId;

    //工作排程
    private ArrayList<String> TemplateScheduleIdSet;
    /**
     * Neither schedule list is initialised, and their getters return the field as is, so both read
     * as null until a setter runs.
     */
    private ArrayList<_ScheduleTemplateModel> TemplateScheduleModelSet;

    private String ApplicationPool;
    private String SkillId;
    private String RobotId;

    //檔案時間
    private String FileTimeFolderPath;
    private String FileTimeFilterCondition;
    private String FileTimeContainsubfolders;
    private String FileTimeType;
    private String FileTimeLimits;
    private String FileTimeLimitsUnit;

    private String WebTest_Timout;
    private String WebTest_PythonPath;
    private String WebTest_FolderPath;
    private String WebTest_FileName;

    /**
     * The array is stored and returned by reference, so a caller that edits its elements changes
     * this model.
     */
    private _WebSuccessConditionModel[] WebSuccessConditionSet;

    private String UDPMKey;

    //mobile app
    private String MobileAppMetadata;

    /**
     * Getters in this run return "" in place of null, so an unset field and an explicitly nulled
     * one read the same. Setters store their argument as given, null included; only the getter
     * hides it.
     */
    public String getEnableRPA() { return (EnableRPA != null ? EnableRPA : ""); }
    public void setEnableRPA(String value) { EnableRPA = value; }
    public String getSkillkeywords() { return (Skillkeywords != null ? Skillkeywords : ""); }
    public void setSkillkeywords(String value) { Skillkeywords = value; }
    public String getSkillName() { return (SkillName != null ? SkillName : ""); }
    public void setSkillName(String value) { SkillName = value; }
    public String getSkillId() { return (SkillId != null ? SkillId : ""); }
    public void setSkillId(String value) { SkillId = value; }
    public String getRobotName() { return (RobotName != null ? RobotName : ""); }
    public void setRobotName(String value) { RobotName = value; }
    public String getRobotId() { return (RobotId != null ? RobotId : ""); }
    public void setRobotId(String value) { RobotId = value; }
    public String getMessageQueueThreshold() { return (MessageQueueThreshold != null ? MessageQueueThreshold : ""); }
    public void setMessageQueueThreshold(String value) { MessageQueueThreshold = value; }
    public String getMessageQueueName() { return (MessageQueueName != null ? MessageQueueName : ""); }
    public void setMessageQueueName(String value) { MessageQueueName = value; }
    public String getMessageQueuevHost() { return (MessageQueuevHost != null ? MessageQueuevHost : ""); }
    public void setMessageQueuevHost(String value) { MessageQueuevHost = value; }
    public String getMessageQueueNode() { return (MessageQueueNode != null ? MessageQueueNode : ""); }
    public void setMessageQueueNode(String value) { MessageQueueNode = value; }
    public String getMessageQueueItem() { return (MessageQueueItem != null ? MessageQueueItem : ""); }
    public void setMessageQueueItem(String value) { MessageQueueItem = value; }
    public String getMessageQueuePort() { return (MessageQueuePort != null ? MessageQueuePort : ""); }
    public void setMessageQueuePort(String value) { MessageQueuePort = value; }
    public String getMessageQueueType() { return (MessageQueueType != null ? MessageQueueType : ""); }
    public void setMessageQueueType(String value) { MessageQueueType = value; }
    public String getRancherCounterValue() { return (RancherCounterValue != null ? RancherCounterValue : ""); }
    public void setRancherCounterValue(String value) { RancherCounterValue = value; }
    public String getRancherCounterOperator() { return (RancherCounterOperator != null ? RancherCounterOperator : ""); }
    public void setRancherCounterOperator(String value) { RancherCounterOperator = value; }
    public String getRancherMonitorTarget() { return (RancherMonitorTarget != null ? RancherMonitorTarget : ""); }
    public void setRancherMonitorTarget(String value) { RancherMonitorTarget = value; }
    public String getRancherEnviroId() { return (RancherEnviroId != null ? RancherEnviroId : ""); }
    public void setRancherEnviroId(String value) { RancherEnviroId = value; }
    public String getRancherSecretKey() { return (RancherSecretKey != null ? RancherSecretKey : ""); }
    public void setRancherSecretKey(String value) { RancherSecretKey = value; }
    public String getRancherAccessKey() { return (RancherAccessKey != null ? RancherAccessKey : ""); }
    public void setRancherAccessKey(String value) { RancherAccessKey = value; }
    public String getRancherStackId() { return (RancherStackId != null ? RancherStackId : ""); }
    public void setRancherStackId(String value) { RancherStackId = value; }
    public String getRancherPort() { return (RancherPort != null ? RancherPort : ""); }
    public void setRancherPort(String value) { RancherPort = value; }
    public String getOracleDatafileName() { return (OracleDatafileName != null ? OracleDatafileName : ""); }
    public void setOracleDatafileName(String value) { OracleDatafileName = value; }
    public String getOracleMetrics() { return (OracleMetrics != null ? OracleMetrics : ""); }
    public void setOracleMetrics(String value) { OracleMetrics = value; }
    public String getOracleThreshold() { return (OracleThreshold != null ? OracleThreshold : ""); }
    public void setOracleThreshold(String value) { OracleThreshold = value; }

    public String getMailProvider() { return (MailProvider != null ? MailProvider : ""); }
    public void setMailProvider(String value) { this.MailProvider = value; }
    public String getMailServerAddress() { return (MailServerAddress != null ? MailServerAddress : ""); }
    public void setMailServerAddress(String value) { this.MailServerAddress = value; }
    public String getMailAddress() { return (MailAddress != null ? MailAddress : ""); }
    public void setMailAddress(String value) {
        MailAddress = value;
    }
    /**
     * The getter swaps a null field for "" before calling DecryptAES, so DecryptAES gets no null
     * from here. The setter passes its argument, null included, straight to EncryptAES.
     * MailPassword and MailDomain below follow the same pattern, while the other Mail fields are
     * stored as given.
     */
    public String getMailUserName() { return CommonFunction.DecryptAES(MailUserName != null ? MailUserName : ""); }
    public void setMailUserName(String value) {
        MailUserName = CommonFunction.EncryptAES(value);
    }
    public String getMailPassword() { return CommonFunction.DecryptAES(MailPassword != null ? MailPassword : ""); }
    public void setMailPassword(String value) {
        MailPassword = CommonFunction.EncryptAES(value);
    }
    public String getMailDomain() { return CommonFunction.DecryptAES(MailDomain != null ? MailDomain : ""); }
    public void setMailDomain(String value) {
        MailDomain = CommonFunction.EncryptAES(value);
    }
    /**
     * MailUseSSL is a String read as "" when null, separate from the Boolean EnableSsl used by the
     * SMTP fields further down.
     */
    public String getMailUseSSL() { return (MailUseSSL != null ? MailUseSSL : ""); }
    public void setMailUseSSL(String value) {
        MailUseSSL = value;
    }
    public String getMailPort() { return (MailPort != null ? MailPort : ""); }
    public void setMailPort(String value) {
        MailPort = value;
    }
    public String getMailInbox() { return (MailInbox != null ? MailInbox : ""); }
    public void setMailInbox(String value) {
        MailInbox = value;
    }
    public String getMailImportance() { return (MailImportance != null ? MailImportance : ""); }
    public void setMailImportance(String value) {
        MailImportance = value;
    }
    public String getMailFrom() { return (MailFrom != null ? MailFrom : ""); }
    public void setMailFrom(String value) {
        MailFrom = value;
    }

    /**
     * The WebTest getters other than the timeout use the "" for null rule, and their setters store
     * the value unchanged.
     */
    public String getWebTest_PythonPath() { return (WebTest_PythonPath != null ? WebTest_PythonPath : ""); }

    public void setWebTest_PythonPath(String value) { WebTest_PythonPath = value; }

    public String getWebTest_FolderPath() { return (WebTest_FolderPath != null ? WebTest_FolderPath : ""); }
    public void setWebTest_FolderPath(String value) { WebTest_FolderPath = value; }

    public String getWebTest_FileName() { return (WebTest_FileName != null ? WebTest_FileName : ""); }
    public void setWebTest_FileName(String value) { WebTest_FileName = value; }

    /**
     * Returns "30" for both null and empty fields. For example, a field never set reads "30", a
     * field of "" reads "30", and "45" reads "45". The result is never null or empty.
     */
    public String getWebTest_Timout() {
        return WebTest_Timout != null && !WebTest_Timout.isEmpty() ? WebTest_Timout : "30";
    }
    /**
     * Applies the same "30" fallback when storing, so after any setter call the field is
     * non-empty. The getter's own check still matters for instances where this setter never ran,
     * such as a freshly built object.
     */
    public void setWebTest_Timout(String value) {
        WebTest_Timout = value == null || value.isEmpty() ? "30" : value;
    }

    /**
     * Returns the live list, so adding to it changes this model. If the setter has stored null,
     * each call builds a new empty list that is not saved back, so additions to that list are
     * lost.
     */
    public ArrayList<String> getcAdvisorServer() {
        return cAdvisorServer != null ? cAdvisorServer : new ArrayList<String>();
    }
    public void setcAdvisorServer(ArrayList<String> cAdvisorServer) { this.cAdvisorServer = cAdvisorServer; }

    /**
     * The remaining cAdvisor getters use the "" for null rule, and their setters store the value
     * as given.
     */
    public String getcAdvisorCounterValue() {
        return cAdvisorCounterValue != null ? cAdvisorCounterValue : "";
    }
    public void setcAdvisorCounterValue(String cAdvisorCounterValue) { this.cAdvisorCounterValue = cAdvisorCounterValue; }

    public String getcAdvisorPerformanceName() {
        return cAdvisorPerformanceName != null ? cAdvisorPerformanceName : "";
    }
    public void setcAdvisorPerformanceName(String cAdvisorPerformanceName) { this.cAdvisorPerformanceName = cAdvisorPerformanceName; }

    public String getcAdvisorCounterOperator() {
        return cAdvisorCounterOperator != null ? cAdvisorCounterOperator : "";
    }
    public void setcAdvisorCounterOperator(String cAdvisorCounterOperator) { this.cAdvisorCounterOperator = cAdvisorCounterOperator; }

    public String getcAdvisorContainer() {
        return cAdvisorContainer != null ? cAdvisorContainer : "";
    }
    public void setcAdvisorContainer(String cAdvisorContainer) { this.cAdvisorContainer = cAdvisorContainer; }

    public  String getcAdvisorPort() {
        return cAdvisorPort != null ? cAdvisorPort : "";
    }
    public void setcAdvisorPort(String cAdvisorPort) { this.cAdvisorPort = cAdvisorPort; }

    public String getGrafanaPort() {
        return (GrafanaPort != null ? GrafanaPort : "");
    }
    public void setGrafanaPort(String value) { GrafanaPort = value; }
    /**
     * GrafanKey follows the Mail credential pattern: the getter decrypts the field with "" in
     * place of null, and the setter stores the EncryptAES output. GrafanaPort above is stored
     * plainly.
     */
    public String getGrafanKey() {
        return CommonFunction.DecryptAES(GrafanKey != null ? GrafanKey : "");
    }
    public void setGrafanKey(String value) { GrafanKey = CommonFunction.EncryptAES(value); }

    /**
     * Converts LastCheckTime on the first read and again whenever LastCheckTime has changed since,
     * and returns the cached string otherwise.
     * setLastCheckTime does not touch tmpLastCheckTime. If converDateTime returns null, the
     * conversion runs again on the next read.
     */
    public String getLastCheckTime() {
        // The != compares references, not text. A setter call with an equal but distinct String
        // forces a reconversion, while assigning the very instance already recorded does not.
        if(tmpLastCheckTime == null || tmpLastCheckTimeSource != LastCheckTime) {
            // Conversion runs before the source is recorded. If converDateTime throws,
            // tmpLastCheckTimeSource keeps its old reference and the next read tries again.
            tmpLastCheckTime = CommonFunction.converDateTime(LastCheckTime);
            tmpLastCheckTimeSource = LastCheckTime;
        }
        return tmpLastCheckTime;
    }
    /**
     * The cache is keyed on the reference held in LastCheckTime. Storing a new String here is
     * enough for the next getLastCheckTime call to reformat it.
     */
    public void setLastCheckTime(String value) {
        LastCheckTime = value;
    }
    /**
     * From here to getApplyServerSetting, most getters return the raw field, so these String
     * properties come back as null when unset. ServerPort and LastResponseTime are primitives and
     * read 0 until set.
     */
    public float getLastResponseTime() { return LastResponseTime; }
    public void setLastResponseTime(float value) { LastResponseTime = value; }
    public int getServerPort() { return ServerPort; }
    public void setServerPort(int value) { ServerPort = value; }
    public String getSignalStatus() {  return SignalStatus; }
    public void setSignalStatus(String value) {  SignalStatus = value; }
    public String getRemark() { return Remark; }
    public void setRemark(String value) { Remark = value; }
    public String getLastMessage() { return LastMessage; }
    public void setLastMessage(String value) { LastMessage = value; }
    public String getLastExcuteStatus() { return LastExcuteStatus; }
    public void setLastExcuteStatus(String value) { LastExcuteStatus = value; }
    public String getLastStatus() { return LastStatus; }
    public void setLastStatus(String value) { LastStatus = value; }
    public String getEnableMonitor() { return EnableMonitor; }
    public void setEnableMonitor(String value) {  EnableMonitor = value; }
    /**
     * Substitutes "N" only for null. An empty string is returned as is, so "" and "N" are not
     * treated alike here.
     */
    public String getAutoStart() { return AutoStart == null ? "N" : AutoStart; }
    public void setAutoStart(String value) { AutoStart = value; }
    public String getWindowsService() { return WindowsService; }
    /**
     * Writes the same value into ServiceName as well, so the two stay equal as long as neither
     * field is assigned some other way. The getter reads only WindowsService.
     */
    public void setWindowsService(String value) { ServiceName = value; WindowsService = value; }
    public String getApplicationPool() { return ApplicationPool; }
    public void setApplicationPool(String value) { ApplicationPool = value; }
    public String getWebURL() { return WebURL; }
    public void setWebURL(String value) { WebURL = value; }
    public String getWebProtocol() { return WebProtocol; }
    public void setWebProtocol(String value) { WebProtocol = value; }
    public String getTCPUDP() { return TCPUDP; }
    public void setTCPUDP(String value) { TCPUDP = value; }
    public String getDisplayServiceName() { return DisplayServiceName; }
    public void setDisplayServiceName(String value) { DisplayServiceName = value; }

    public String getServerIP() {
        return ServerIP;
    }

    public void setServerIP(String serverIP) {
        ServerIP = serverIP;
    }

    public String getServiceType() { return ServiceType; }
    public void setServiceType(String serviceType) { ServiceType = serviceType; }

    /**
     * Both sequence ids are int fields that start at 0, so a model that has not been filled in
     * reports 0 for each.
     */
    public int getServerSeqId() { return ServerSeqId; }
    public void setServerSeqId(int value) { this.ServerSeqId = value; }

    public int getServiceSeqId() {
        return ServiceSeqId;
    }
    public void setServiceSeqId(int serviceSeqId) { ServiceSeqId = serviceSeqId; }
    public String getWindowsSchedule() { return WindowsSchedule; }
    /**
     * Mirrors the value into WinScheduleName, just as setWindowsService does with ServiceName. The
     * setter below does the same with WinSchedulePath.
     */
    public void setWindowsSchedule(String value) { WinScheduleName = value; WindowsSchedule = value; }

    public String getWindowsSchedulePath() { return WindowsSchedulePath; }
    public void setWindowsSchedulePath(String value) { WinSchedulePath = value; WindowsSchedulePath = value; }

    public String getWindowsScheduleExecuteTime() { return WindowsScheduleExecuteTime; }
    public void setWindowsScheduleExecuteTime(String value) { WindowsScheduleExecuteTime = value; }
    public String getServiceMetadata() { return ServiceMetadata; }
    public void setServiceMetadata(String value) { this.ServiceMetadata = value; }
    public String getApplyServerSetting() { return ApplyServerSetting; }
    public void setApplyServerSetting(String value) { ApplyServerSetting = value; }
    /**
     * DiskSizeMB reads as "" when null. DiskSizePercen and DiskSizeType are ints that default to 0
     * and are returned as is.
     */
    public String getDiskSizeMB() { return DiskSizeMB == null ? "" : DiskSizeMB; }
    /**
     * A field name in parentheses is still a valid assignment target in Java, so this is a plain
     * store. The same form appears in several setters below.
     */
    public void setDiskSizeMB(String value) {( DiskSizeMB) = value; }
    public int getDiskSizePercen() { return ( DiskSizePercen); }
    public void setDiskSizePercen(int value) {( DiskSizePercen) = value; }
    public int getDiskSizeType() { return ( DiskSizeType); }
    public void setDiskSizeType(int value) {( DiskSizeType) = value; }

    //硬體
    public String getPhysicalStorageKey() { return (PhysicalStorageKey  == null ? "" : PhysicalStorageKey); }
    public void setPhysicalStorageKey(String value) {  PhysicalStorageKey = value; }
    public String getPhysicalStorageEntry() { return ( PhysicalStorageEntry  == null ? "" : PhysicalStorageEntry); }
    public void setPhysicalStorageEntry(String value) {  PhysicalStorageEntry = value; }

    /**
     * TimeOutSec and both PhysicalStorage fields read as "" when null, and their setters store the
     * value unchanged.
     */
    public String getTimeOutSec() { return ( TimeOutSec  == null ? "" : TimeOutSec); }
    public void setTimeOutSec(String value) {  TimeOutSec = value; }

    /**
     * DiskName is returned raw and can be null, unlike the other disk fields.
     */
    public String getDiskName() { return DiskName; }
    public void setDiskName(String value) { DiskName = value; }

    /**
     * Here the null test sits outside the decrypt call, so a null field returns "" without calling
     * DecryptAES. The Mail getters instead decrypt an empty string. The setter passes null on to
     * EncryptAES.
     */
    public String getWindowsAuthenticationUserId() { return WindowsAuthenticationUserId == null ? "" : CommonFunction.DecryptAES(WindowsAuthenticationUserId); }
    public void setWindowsAuthenticationUserId(String value) {
        WindowsAuthenticationUserId = CommonFunction.EncryptAES(value);
    }
    public String getWindowsAuthenticationPwd() { return WindowsAuthenticationPwd == null ? "" : CommonFunction.DecryptAES(WindowsAuthenticationPwd); }
    public void setWindowsAuthenticationPwd(String value) {
        WindowsAuthenticationPwd = CommonFunction.EncryptAES(value);
    }
    public String getWindowsAuthenticationDomain() { return WindowsAuthenticationDomain == null ? "" : CommonFunction.DecryptAES(WindowsAuthenticationDomain); }
    public void setWindowsAuthenticationDomain(String value) {
        WindowsAuthenticationDomain = CommonFunction.EncryptAES(value);
    }

    /**
     * EventLogFile, EventLogCode and EventLogSource return null as is. EventLogLevel,
     * EventLogLastHour and EventDatas below read as "" when null.
     */
    public String getEventLogFile() {  return EventLogFile; }
    public void setEventLogFile(String value) { EventLogFile = value; }

    public String getEventLogCode() { return EventLogCode; }
    public void setEventLogCode(String value) { EventLogCode = value; }

    public String getEventLogSource() { return EventLogSource; }
    public void setEventLogSource(String value) { EventLogSource = value; }

    public String getEventLogLevel() { return ( EventLogLevel == null ? "" : EventLogLevel); }
    public void setEventLogLevel(String value) {( EventLogLevel) = value; }

    public String getEventLogLastHour() { return ( EventLogLastHour == null ? "" : EventLogLastHour); }
    public void setEventLogLastHour(String value) {( EventLogLastHour) = value; }

    public String getEventDatas() { return ( EventDatas == null ? "" : EventDatas); }
    public void setEventDatas(String value) {( EventDatas) = value; }

    //SQLDB
    public String getDBUserId() { return CommonFunction.DecryptAES(DBUserId); }
    public void setDBUserId(String value) {
        DBUserId = CommonFunction.EncryptAES(value);
    }
    /**
     * Both this getter and getDBUserId above hand the field straight to DecryptAES with no ""
     * substitution, so what an unset value reads as depends entirely on DecryptAES.
     */
    public String getDBPwd() { return CommonFunction.DecryptAES(DBPwd); }
    public void setDBPwd(String value) {
        DBPwd = CommonFunction.EncryptAES(value);
    }
    public String getDBName() { return DBName; }
    public void setDBName(String value) { this.DBName = value; }
    public String getDBTableName() { return DBTableName; }
    public void setDBTableName(String value) { DBTableName = value; }
    public String getDBJobName() { return DBJobName; }
    public void setDBJobName(String value) { DBJobName = value; }
    /**
     * In this block, DBWaitTimeSec, DBLockCount, DBSizeMB, DBValidateCount and DBType read as ""
     * when null. DBName, DBTableName, DBJobName, DBExecuteCmd, DBValidateType and DBOperator
     * return null as is.
     */
    public String getDBWaitTimeSec() { return DBWaitTimeSec == null ? "" : DBWaitTimeSec; }
    public void setDBWaitTimeSec(String value) {( DBWaitTimeSec) = value; }
    public String getDBLockCount() { return DBLockCount == null ? "" : DBLockCount; }
    public void setDBLockCount(String value) {( DBLockCount) = value; }
    public String getDBExecuteCmd() { return DBExecuteCmd; }
    public void setDBExecuteCmd(String value) {( DBExecuteCmd) = value; }
    public String getDBValidateType() { return DBValidateType; }
    public void setDBValidateType(String value) { DBValidateType = value; }
    public String getDBOperator() { return DBOperator; }
    public void setDBOperator(String value) {( DBOperator) = value; }
    public String getDBSizeMB() { return DBSizeMB == null ? "" : DBSizeMB; }
    public void setDBSizeMB(String value) {( DBSizeMB) = value; }
    public String getDBValidateCount() { return DBValidateCount == null ? "" : DBValidateCount; }
    public void setDBValidateCount(String value) {( DBValidateCount) = value; }
    public String getDBType() { return DBType  == null ? "" : DBType; }
    public void setDBType(String value) { this.DBType = value; }

    /**
     * The performance counter name, instance, category, operator and FixPerformanceName getters
     * return raw fields that can be null. The two limit-value getters further down substitute "".
     */
    public String getPerformanceCategoryName() {
        return PerformanceCategoryName;
    }
    public void setPerformanceCategoryName(String value) {
        this.PerformanceCategoryName = value;
    }

    public String getPerformanceInstanceName() {
        return PerformanceInstanceName;
    }
    public void setPerformanceInstanceName(String value) {
        this.PerformanceInstanceName = value;
    }

    public String getPerformanceCounterOperator() {
        return PerformanceCounterOperator;
    }
    public void setPerformanceCounterOperator(String value) {
        this.PerformanceCounterOperator = value;
    }

    public String getPerformanceCounterName() {
        return PerformanceCounterName;
    }
    public void setPerformanceCounterName(String value) {
        this.PerformanceCounterName = value;
    }

    public String getFixPerformanceName() {
        return FixPerformanceName;
    }
    public void setFixPerformanceName(String value) {
        this.FixPerformanceName = value;
    }

    /**
     * MySQLIndicator is returned raw, while MySQLLimitValue further down reads as "" when null.
     */
    public String getMySQLIndicator() { return MySQLIndicator; }   //監控單位
    public void setMySQLIndicator(String value) { this.MySQLIndicator = value; }

    /**
     * The matching setter sits after the SMTP block. Both the percent and GB limit values read as
     * "" when null and are stored unchanged.
     */
    public String getPerformanceCounterLimitValue() {
        return PerformanceCounterLimitValue == null ? "" : PerformanceCounterLimitValue;
    }
    /**
     * SMTPPort, SentAcc and ReceiveAcc read as "" when null. SMTPAccount and SMTPPWD store the
     * EncryptAES output and decrypt with "" in place of a null field, like the Mail credentials.
     */
    public String getSMTPPort() { return SMTPPort != null ? SMTPPort : "";}
    public void setSMTPPort(String SMTPPort) { this.SMTPPort = SMTPPort; }
    public String getSMTPAccount() { return CommonFunction.DecryptAES((SMTPAccount != null ? SMTPAccount : "")); }
    public void setSMTPAccount(String SMTPAccount) { this.SMTPAccount = CommonFunction.EncryptAES(SMTPAccount); }
    public String getSMTPPWD() { return CommonFunction.DecryptAES((SMTPPWD != null ? SMTPPWD : "")); }
    public void setSMTPPWD(String SMTPPWD) { this.SMTPPWD = CommonFunction.EncryptAES(SMTPPWD); }
    public String getSentAcc() { return SentAcc != null ? SentAcc : ""; }
    public void setSentAcc(String SentAcc) {this.SentAcc = SentAcc; }
    public String getReceiveAcc() { return ReceiveAcc != null ? ReceiveAcc : ""; }
    public void setReceiveAcc(String ReceiveAcc) {this.ReceiveAcc = ReceiveAcc; }
    /**
     * The conditional yields a boolean, which is boxed back into a Boolean, so this getter never
     * returns null: an unset EnableSsl reads false.
     */
    public Boolean getEnableSsl() { return EnableSsl != null ? EnableSsl : false; }
    public void setEnableSsl(Boolean EnableSsl) {this.EnableSsl = EnableSsl; }

    public void setPerformanceCounterLimitValue(String value) {
        PerformanceCounterLimitValue = value;
    }
    public String getMySQLLimitValue() { return MySQLLimitValue == null ? "" : MySQLLimitValue; }
    public void setMySQLLimitValue(String value) { this.MySQLLimitValue = value; }
    public String getPerformanceCounterLimitValueGB() {
        return PerformanceCounterLimitValueGB == null ? "" : PerformanceCounterLimitValueGB;
    }
    public void setPerformanceCounterLimitValueGB(String value) {
        this.PerformanceCounterLimitValueGB = value;
    }

    //snmp
    public String getSNMPPerformanceName() { return SNMPPerformanceName != null ? SNMPPerformanceName: ""; }
    public void setSNMPPerformanceName(String SNMPPerformanceName) {this.SNMPPerformanceName = SNMPPerformanceName; }

    /**
     * The SNMP, network interface, IPMI and Zabbix server and host getters all read as "" when
     * null and store values unchanged.
     */
    public String getSNMPPerformanceCounterLimitValue() { return SNMPPerformanceCounterLimitValue != null ? SNMPPerformanceCounterLimitValue: ""; }
    public void setSNMPPerformanceCounterLimitValue(String SNMPPerformanceCounterLimitValue) {this.SNMPPerformanceCounterLimitValue = SNMPPerformanceCounterLimitValue; }

    //網路介面監控
    public String getNetInterfaceKey() {return NetInterfaceKey != null ? NetInterfaceKey: "";}
    public void setNetInterfaceKey(String NetInterfaceKey) {this.NetInterfaceKey = NetInterfaceKey; }
    public String getNetInterfaceEntry() {return NetInterfaceEntry != null ? NetInterfaceEntry: "";}
    public void setNetInterfaceEntry(String NetInterfaceEntry) {this.NetInterfaceEntry = NetInterfaceEntry; }
    public String getNetInterfaceTrafficMbps() {return NetInterfaceTrafficMbps != null ? NetInterfaceTrafficMbps: "";}
    public void setNetInterfaceTrafficMbps(String NetInterfaceTrafficMbps) {this.NetInterfaceTrafficMbps = NetInterfaceTrafficMbps; }
    public String getNetInterfaceTrafficGbps() {return NetInterfaceTrafficGbps != null ? NetInterfaceTrafficGbps: "";}
    public void setNetInterfaceTrafficGbps(String NetInterfaceTrafficGbps) {this.NetInterfaceTrafficGbps = NetInterfaceTrafficGbps; }

    //IPMI
    public String getIPMIManagementIP() {return IPMIManagementIP != null ? IPMIManagementIP: "";}
    public void setIPMIManagementIP(String IPMIManagementIP) {this.IPMIManagementIP = IPMIManagementIP; }
    public String getIPMIType() {return IPMIType != null ? IPMIType: "";}
    public void setIPMIType(String IPMIType) {this.IPMIType = IPMIType; }
    public String getIPMIResult() {return IPMIResult != null ? IPMIResult: "";}
    public void setIPMIResult(String IPMIResult) {this.IPMIResult = IPMIResult; }

    //Zabbix
    public String getZabbixServer() {return ZabbixServer != null ? ZabbixServer: "";}
    public void setZabbixServer(String ZabbixServer) {this.ZabbixServer = ZabbixServer; }
    /**
     * ZabbixAccount and ZabbixPWD follow the Mail credential pattern: the getter decrypts with ""
     * in place of null, and the setter stores the EncryptAES output of whatever it is given.
     */
    public String getZabbixAccount() {return CommonFunction.DecryptAES((ZabbixAccount != null ? ZabbixAccount: ""));}
    public void setZabbixAccount(String ZabbixAccount) {this.ZabbixAccount = CommonFunction.EncryptAES(ZabbixAccount); }
    public String getZabbixPWD() {return CommonFunction.DecryptAES((ZabbixPWD != null ? ZabbixPWD: ""));}
    public void setZabbixPWD(String ZabbixPWD) {this.ZabbixPWD = CommonFunction.EncryptAES(ZabbixPWD); }
    public String getZabbixHosts() {return ZabbixHosts != null ? ZabbixHosts: "";}
    public void setZabbixHosts(String ZabbixHosts) {this.ZabbixHosts = ZabbixHosts; }
    public String getZabbixHostsDesc() {return ZabbixHostsDesc != null ? ZabbixHostsDesc: "";}
    public void setZabbixHostsDesc(String ZabbixHostsDesc) {this.ZabbixHostsDesc = ZabbixHostsDesc; }

    //ODBC
    public String getODBCDSNName() { return ODBCDSNName == null ? "" : ODBCDSNName; }
    public void setODBCDSNName(String value) {this.ODBCDSNName = value; }
    /**
     * The ODBC credentials return "" for a null field without calling DecryptAES, like the Windows
     * authentication fields. The DSN name, SQL text and response limit read as "" when null.
     */
    public String getODBCUserId() { return ODBCUserId == null ? "" : CommonFunction.DecryptAES(ODBCUserId); }
    public void setODBCUserId(String value) {this.ODBCUserId = CommonFunction.EncryptAES(value); }
    public String getODBCPwd() { return ODBCPwd == null ? "" : CommonFunction.DecryptAES(ODBCPwd); }
    public void setODBCPwd(String value) {this.ODBCPwd = CommonFunction.EncryptAES(value); }
    public String getODBCSQLSyntax() { return ODBCSQLSyntax == null ? "" : ODBCSQLSyntax; }
    public void setODBCSQLSyntax(String value) {this.ODBCSQLSyntax = value; }
    public String getODBCResponseTimeLimits() { return ODBCResponseTimeLimits == null ? "" : ODBCResponseTimeLimits; }
    public void setODBCResponseTimeLimits(String value) {this.ODBCResponseTimeLimits = value; }

    //HTTP
    public String getHttpPostData() {return HttpPostData == null ? "" : HttpPostData;}
    public String getHttpHeaders() {return HttpHeaders == null ? "" : HttpHeaders;}
    public void setHttpHeaders(String HttpHeaders) {this.HttpHeaders = HttpHeaders; }
    public String getHttpContentType() {return HttpContentType == null ? "" : HttpContentType;}
    public void setHttpContentType(String HttpContentType) {this.HttpContentType = HttpContentType; }
    public void setHttpPostData(String value) {this.HttpPostData = value; }
    /**
     * Both the getter and the setter turn null or empty into "01". For example, setting "" stores
     * "01", setting "02" stores "02", and a field never set reads "01". The result is never null
     * or empty.
     */
    public String getHttpAuthorizationType() {return (HttpAuthorizationType == null || HttpAuthorizationType.isEmpty()  ? "01" : HttpAuthorizationType); }
    public void setHttpAuthorizationType(String value) {this.HttpAuthorizationType = (value == null || value.isEmpty() ? "01" : value); }
    /**
     * The HTTP credentials return "" for a null field without calling DecryptAES. Their setters
     * pass the argument, null included, to EncryptAES.
     */
    public String getHttpAuthorizationUserId() {return HttpAuthorizationUserId == null ? "" : CommonFunction.DecryptAES(HttpAuthorizationUserId); }
    public void setHttpAuthorizationUserId(String value) {this.HttpAuthorizationUserId = CommonFunction.EncryptAES(value); }
    public String getHttpAuthorizationPwd() {return HttpAuthorizationPwd == null ? "" : CommonFunction.DecryptAES(HttpAuthorizationPwd); }
    public void setHttpAuthorizationPwd(String value) {this.HttpAuthorizationPwd = CommonFunction.EncryptAES(value); }

    /**
     * The FileTime getters read as "" when null, so an unset folder path and an empty one look the
     * same to callers.
     */
    public String getFileTimeFolderPath() { return (FileTimeFolderPath == null) ? "" : FileTimeFolderPath;}
    public void setFileTimeFolderPath(String value) { this.FileTimeFolderPath = value; }
    public String getFileTimeFilterCondition() { return (FileTimeFilterCondition == null) ? "" : FileTimeFilterCondition;}
    public void setFileTimeFilterCondition(String value) { this.FileTimeFilterCondition = value; }
    public String getFileTimeType() { return (FileTimeType == null) ? "" : FileTimeType;}
    public void setFileTimeType(String value) { this.FileTimeType = value; }
    public String getFileTimeLimits() { return (FileTimeLimits == null) ? "" : FileTimeLimits;}
    public void setFileTimeLimits(String value) { this.FileTimeLimits = value; }
    public String getFileTimeContainsubfolders() {return (FileTimeContainsubfolders == null) ? "" : FileTimeContainsubfolders;}
    public void setFileTimeContainsubfolders(String value) { this.FileTimeContainsubfolders = value; }
    public String getFileTimeLimitsUnit() { return (FileTimeLimitsUnit == null) ? "" : FileTimeLimitsUnit;}
    public void setFileTimeLimitsUnit(String value) { this.FileTimeLimitsUnit = value; }

    public _WebSuccessConditionModel[] getWebSuccessConditionSet() {
        return WebSuccessConditionSet;
    }

    public void setWebSuccessConditionSet(_WebSuccessConditionModel[] WebSuccessConditionSet) {
        this.WebSuccessConditionSet = WebSuccessConditionSet;
    }

    /**
     * Unlike cAdvisorServer, this list has no fallback, so callers receive null until
     * setTemplateScheduleIdSet stores a list. The stored list is shared with the caller, not
     * copied.
     */
    public ArrayList<String> getTemplateScheduleIdSet() {
        return TemplateScheduleIdSet;
    }

    public void setTemplateScheduleIdSet(ArrayList<String> TemplateScheduleIdSet) {
        this.TemplateScheduleIdSet = TemplateScheduleIdSet;
    }

    public ArrayList<_ScheduleTemplateModel> getTemplateScheduleModelSet() {
        return TemplateScheduleModelSet;
    }

    public void setTemplateScheduleModelSet(ArrayList<_ScheduleTemplateModel> TemplateScheduleModelSet) {
        this.TemplateScheduleModelSet = TemplateScheduleModelSet;
    }

    /**
     * UDPMKey is returned raw and can be null.
     */
    public String getUDPMKey() { return UDPMKey; }
    public void setUDPMKey(String value) { UDPMKey = value; }

    /**
     * Parses the stored JSON with a new Gson instance on every call, so each call returns a
     * separate object. Edits to that object are not written back to MobileAppMetadata. Gson
     * returns null when the field is null, and malformed JSON makes fromJson throw a
     * JsonSyntaxException.
     */
    public _MobileAppMetadataModel getMobileAppMetadata() {
        Gson gson=new Gson();
        return gson.fromJson(MobileAppMetadata,  _MobileAppMetadataModel.class);
    }
}
