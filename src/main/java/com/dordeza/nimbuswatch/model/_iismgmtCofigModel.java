/*
 * Carries the settings and latest results of one monitored service as a bean: timing and retry
 * numbers with unit codes, notification routing, server-level copies of the settings, and many
 * groups of check-specific fields. Most String getters replace a null field with "", and a few
 * replace it with a fixed default such as "Y", "30" or "01", so readers rarely meet null. Several
 * account, password and domain fields, plus GrafanKey, are encrypted by CommonFunction.EncryptAES
 * in their setters and decrypted by CommonFunction.DecryptAES in their getters. Two date getters
 * cache a converted string that their setters reset, and getMobileAppMetadata parses stored JSON
 * with Gson.
 */
package com.dordeza.nimbuswatch.model;

import com.google.gson.Gson;
import com.dordeza.nimbuswatch.common.CommonFunction;

import java.util.ArrayList;

/**
 * A new instance is usable at once. Field initializers set the type to 5, turn monitoring and
 * notifications on and auto start off, fill the timing numbers and unit codes, set empty status
 * strings, and create fresh nested setting and notification objects for both the service level and
 * the server level. Fields with no initializer stay null or 0 until a setter runs, and the getters
 * decide what a reader sees in that state.
 */
public class _iismgmtCofigModel {

    /**
     * Starts at 5 and is changed only by setMonitorType; getMonitorType returns it unchanged, with
     * no fallback.
     */
    private int MonitorType = 5;
    /**
     * Read through two getters. getMonitorEnable returns "Y" when this is null, while
     * getEnableMonitor returns it as stored, so after setEnableMonitor(null) the two disagree ("Y"
     * versus null).
     */
    private String EnableMonitor = "Y";
    /**
     * The initial value is "N", but getAutoStart falls back to "Y" on null, so after
     * setAutoStart(null) the next read gives "Y" rather than the initial "N".
     */
    private String AutoStart = "N";
    /**
     * These ids and the server-level ids below are plain ints, so an unset id reads as 0.
     * ServiceMetadata has no null fallback in its getter.
     */
    private int ServiceSeqId;
    private String ServiceMetadata;
    private int MonitorSettingId;
    private int NotificationId;

    /**
     * The fields from here to ServerMetaData describe the server-level side. getApplyServerSetting
     * returns "Y" when this field is null, which matches its initial value.
     */
    private String ApplyServerSetting = "Y";
    private String ServerName;
    private String ServerIP;
    private String ServerPort;
    private int ServerMonitorSettingId;
    private int ServerNotificationId;
    private String ServerMetaData;
    /**
     * Each timing number is paired with a unit-code field: interval 30 with unit 0, timeout 1 with
     * unit 2, reconnect interval 1 with unit 1, and ContinueTime with unit 2. The getters and
     * setters pass both halves through unchanged, so a number means nothing without its unit and
     * the two should be changed together. ReconnectTries starts at 0, and ContinueTime and
     * CumulativeTimes start at the int default 0.
     */
    private int MonitorInterval = 30;
    private int MonitorIntervalUnit = 0;
    private int MonitorTimeout = 1;
    private int MonitorTimeoutUnit = 2;
    private int ReconnectTries = 0;
    private int ReconnectInterval = 1;
    private int ReconnectIntervalUnit = 1;
    /**
     * getNotificationEnable falls back to "Y" on null. NotificationContinue is normalized on read
     * by getNotificationContinue, which can also rewrite NotificationType below.
     */
    private String NotificationEnable = "Y";
    private String NotificationContinue = "Y";
    /**
     * Starts at 1. Besides setNotificationType, getNotificationContinue sets it to 0 when it finds
     * NotificationContinue equal to "N".
     */
    private int NotificationType = 1;
    private int ContinueTime;
    private int ContinueTimeUnit = 2;
    private int CumulativeTimes;

    /**
     * The four id fields here and the four name fields below are independent: setting PushGroup
     * does not fill PushGroupName, and each getter returns "" only for its own null field.
     */
    private String PushGroup;
    private String MailGroup;
    private String MailUser;
    private String PushUser;

    private String PushUserName;
    private String MailGroupName;
    private String PushGroupName;
    private String MailUserName;
    /**
     * Of the mail fields, only MailPassword and MailDomain go through EncryptAES and DecryptAES.
     * The rest are stored and returned as given, with "" for null.
     */
    private String MailProvider;
    private String MailAddress;
    private String MailPassword;
    private String MailServerAddress;
    private String MailDomain;
    private String MailInbox;
    private String MailFrom;
    private String MailUseSSL;
    private String MailPort;
    private String MailImportance;

    /**
     * WebProtocol, TCPUDP, DisplayServiceName and WebURL are plain text, and their getters return
     * "" for null.
     */
    private String WebProtocol;//訊號模組設定 HTTP/HTTPS,TCPUDP
    private  String TCPUDP;
    private String DisplayServiceName;
    private String WebURL;
    /**
     * A float with no initializer, so it reads as 0.0 until setLastResponseTime runs.
     */
    private float LastResponseTime;
    /**
     * The field starts as "", and both the getter and the setter map null to "", so getLastMessage
     * never returns null.
     */
    private String LastMessage = "";
    private  String SentAcc;
    private  String ReceiveAcc;
    private String Skillkeywords;
    /**
     * A boxed Boolean, so it can hold null. getEnableSsl turns a null into false, while
     * setEnableSsl stores null as given.
     */
    private Boolean EnableSsl;

    /**
     * SMTPAccount and SMTPPWD hold the output of EncryptAES; SMTPPort is stored as plain text.
     */
    private String SMTPPort;//郵件模組設定
    private String SMTPAccount;
    private String SMTPPWD;

    /**
     * GrafanKey is encrypted like the SMTP account and password. UDPMKey is not, and getUDPMKey
     * returns it raw, null included.
     */
    private String GrafanaPort;//資源模組
    private String GrafanKey;
    private String UDPMKey;

    private String PerformanceCounterOperator;//效能計數器

    /**
     * Category, instance and counter name are separate strings, each read back as "" when null;
     * nothing in this class combines them.
     */
    private String PerformanceCategoryName;

    private String PerformanceInstanceName;
    private String PerformanceCounterName;
    /**
     * WindowsService starts as "", and its setter and getter both map null to "", so it is never
     * null.
     */
    private String WindowsService = "";
    private String FixPerformanceName;

    private String PerformanceCounterLimitValue;//效能計數器

    /**
     * The GB limit is an independent string; neither setter derives one limit from the other.
     */
    private String PerformanceCounterLimitValueGB;

    /**
     * WindowsSchedule itself has no null handling: setWindowsSchedule and getWindowsSchedule pass
     * the value through, so it can read back as null. The path, execute time and LastExcuteStatus
     * fields map null to "" on both sides.
     */
    private String WindowsSchedule = "";
    private String WindowsSchedulePath = "";
    private String WindowsScheduleExecuteTime = "";
    private String LastExcuteStatus = "";

    /**
     * LastStatus and LastCheckTime store null as "". LastCheckTime keeps the raw text, and
     * getLastCheckTime returns the converted form.
     */
    private String LastStatus = "";
    private String LastCheckTime = "";
    /**
     * Cache for the converted LastCheckTime; null means it has not been computed since the last
     * setLastCheckTime.
     */
    private String tmpLastCheckTime;
    /**
     * Exposed through two getter/setter pairs, getlayoutResourceId and getLayoutResourceId, and
     * both read and write this same field.
     */
    private int layoutResourceId;
    /**
     * RoleType, ModifyUser and ModifyDate start as "", but their setters store null as given. The
     * getters for RoleType and ModifyUser map null back to "".
     */
    private String RoleType = "";
    private String ModifyUser = "";
    private String ModifyDate = "";
    /**
     * Cache for getModifyDate, reset to null by setModifyDate.
     */
    private String tmpModifyDate;

    /**
     * Null until set. Its getter returns the same array reference, so changes to its elements are
     * seen by every holder of that array.
     */
    private _notifyDetailsModel[] NotifyDetailSet;
    /**
     * The four nested models are created with each instance, so their getters return objects
     * before any setter runs. A setter replaces the reference, and passing null makes the matching
     * getter return null.
     */
    private _monitorSettingModel MonitorSetting = new _monitorSettingModel();
    private _notificationsModel Notification = new _notificationsModel();
    private _monitorSettingModel ServerMonitorSetting = new _monitorSettingModel();
    private _notificationsModel ServerNotification = new _notificationsModel();
    /**
     * DisplayText, DiskSizeMB and TimeOutSec are strings read with "" for null; DiskSizePercen and
     * DiskSizeType are ints that default to 0.
     */
    private String DisplayText;
    private String DiskSizeMB;
    private int DiskSizePercen;//硬碟資源
    private int DiskSizeType;
    private String TimeOutSec;//網站服務

    /**
     * Disk name and the physical storage key and entry are plain strings, each returned as "" when
     * null.
     */
    private String DiskName;
    private String PhysicalStorageKey;
    private String PhysicalStorageEntry;

    /**
     * The three Windows authentication fields hold EncryptAES output. Their getters return ""
     * while the field is null and decrypt the stored value otherwise.
     */
    private String WindowsAuthenticationUserId;
    private String WindowsAuthenticationPwd;
    private String WindowsAuthenticationDomain;
    private String EventLogFile;//事件檢視器

    /**
     * The event log fields are stored and returned as given, with "" for null.
     */
    private String EventLogCode;
    private String EventLogSource;
    private String EventLogLevel;
    private String EventLogLastHour;
    private String EventDatas;

    /**
     * DBUserId and DBPwd are the two encrypted database fields. The rest are plain strings with ""
     * for null.
     */
    private String DBUserId;//資料庫

    private String DBPwd;

    private String DBName;
    private String DBTableName;
    private String DBJobName;

    private String DBWaitTimeSec;
    private String DBLockCount;
    private String DBSizeMB;

    private String DBExecuteCmd;
    /**
     * DBValidateType, DBOperator and DBValidateCount are kept as independent strings; this class
     * does not check that together they form a valid comparison.
     */
    private String DBValidateType;
    private String DBOperator;

    private String DBValidateCount;
    private String DBType;

    /**
     * ApplicationPool and the MySQL and SNMP fields below are plain strings that read back as ""
     * when null.
     */
    private String ApplicationPool;//本機程序集區

    private String MySQLIndicator;//MySQL

    private String MySQLLimitValue;

    private String SNMPPerformanceName;

    private String SNMPPerformanceCounterLimitValue;

    private String ODBCDSNName;//ODBC

    /**
     * ODBCUserId and ODBCPwd are encrypted. The DSN name, SQL text and response time limit are
     * stored as given.
     */
    private String ODBCUserId;

    private String ODBCPwd;

    private String ODBCSQLSyntax;

    private String ODBCResponseTimeLimits;

    /**
     * The file-time fields are all strings, including the numeric limit, its unit and the
     * subfolder flag, so any parsing is left to whoever reads them.
     */
    private String FileTimeFolderPath; //檔案日期

    private String FileTimeFilterCondition;

    private String FileTimeType;

    private String FileTimeLimits;

    private String FileTimeContainsubfolders;

    private String FileTimeLimitsUnit;

    private String HttpPostData; //HTTP

    /**
     * HttpAuthorizationUserId and HttpAuthorizationPwd are encrypted. HttpAuthorizationType falls
     * back to "01" when null or empty, in both its setter and its getter.
     */
    private String HttpHeaders;

    private String HttpContentType;

    private String HttpAuthorizationType;

    private String HttpAuthorizationUserId;

    private String HttpAuthorizationPwd;

    /**
     * The IPMI fields, including IPMIResult, are plain strings with "" for null.
     */
    private String IPMIManagementIP; //IPMI

    private String IPMIType;

    private String IPMIResult;

    /**
     * The array and list fields are stored and returned by reference, with no null fallback and no
     * copying.
     */
    private _WebSuccessConditionModel[] WebSuccessConditionSet;

    private ArrayList<_ScheduleTemplateModel> TemplateScheduleModelSet;
    private ArrayList<String> TemplateScheduleIdSet;

    /**
     * The Mbps and Gbps traffic limits are separate strings; neither is computed from the other
     * here.
     */
    private String NetInterfaceKey;//網路介面卡

    private String NetInterfaceEntry;

    private String NetInterfaceTrafficMbps;

    private String NetInterfaceTrafficGbps;

    /**
     * ZabbixAccount and ZabbixPWD are encrypted; the server, hosts and host description are plain.
     */
    private String ZabbixServer;//Zabbix

    private String ZabbixAccount;

    private String ZabbixPWD;

    private String ZabbixHosts;

    private String ZabbixHostsDesc;

    /**
     * The list is created empty with each instance; see getcAdvisorServer for the null case.
     */
    private ArrayList<String> cAdvisorServer = new ArrayList<String>();//Container

    private String cAdvisorCounterValue;

    private String cAdvisorPerformanceName;

    private String  cAdvisorCounterOperator;

    private String cAdvisorContainer;

    private String cAdvisorPort;

    /**
     * WebTest_Timout falls back to "30" for null or empty text, on both read and write.
     */
    private String WebTest_PythonPath;//WebTest

    private String WebTest_FolderPath;

    private String WebTest_FileName;

    private String WebTest_Timout;

    /**
     * The Rancher keys, ids and port are stored and returned as given, with "" for null, and none
     * of them pass through EncryptAES.
     */
    private String RancherCounterValue;//Rancher

    private String RancherCounterOperator;

    private String RancherMonitorTarget;

    private String RancherEnviroId;

    private String RancherSecretKey;

    private String RancherAccessKey;

    private String RancherStackId;

    private String RancherPort;

    /**
     * The Oracle and message queue fields are plain strings with "" for null; thresholds and ports
     * stay as text.
     */
    private String OracleDatafileName;//Oracle

    private String OracleMetrics;

    private String OracleThreshold;

    private String MessageQueueThreshold; //MessageQueue

    private String MessageQueueName;

    private String MessageQueuevHost;

    private String MessageQueueNode;

    private String MessageQueueItem;

    private String MessageQueuePort;

    private String MessageQueueType;

    /**
     * The robot, skill and EnableRPA fields, and Skillkeywords above, are plain strings whose
     * getters return "" for null.
     */
    private String RobotName;//RPA

    private String RobotId;

    private String SkillName;//RPA

    private String SkillId;

    private String EnableRPA;


    /**
     * Holds JSON text that getMobileAppMetadata parses on each call.
     */
    private String MobileAppMetadata;

    /**
     * As with most String getters in this class, null reads as "". The setter stores whatever it
     * is given, null included, so the null handling lives only in the getter.
     */
    public String getEnableRPA() {
        return EnableRPA != null ? EnableRPA : "";
    }
    public void setEnableRPA(String enableRPA) {
        EnableRPA = enableRPA;
    }

    public String getSkillkeywords() {
        return Skillkeywords != null ? Skillkeywords : "";
    }

    public void setSkillkeywords(String skillkeywords) {
        Skillkeywords = skillkeywords;
    }
    public String getSkillName() {
        return SkillName != null ? SkillName : "";
    }
    public void setSkillName(String skillName) {
        SkillName = skillName;
    }
    public String getSkillId() {
        return SkillId != null ? SkillId : "";
    }
    public void setSkillId(String skillId) {
        SkillId = skillId;
    }
    public String getRobotName() {
        return RobotName != null ? RobotName : "";
    }
    public void setRobotName(String robotName) {
        RobotName = robotName;
    }
    public String getRobotId() {
        return RobotId != null ? RobotId : "";
    }
    public void setRobotId(String robotId) {
        RobotId = robotId;
    }

    /**
     * The threshold and port are strings; any number parsing happens outside this class.
     */
    public String getMessageQueueThreshold() {
        return MessageQueueThreshold != null ? MessageQueueThreshold : "";
    }

    public void setMessageQueueThreshold(String messageQueueThreshold) {
        MessageQueueThreshold = messageQueueThreshold;
    }

    public String getMessageQueueName() {
        return MessageQueueName != null ? MessageQueueName : "";
    }

    public void setMessageQueueName(String messageQueueName) {
        MessageQueueName = messageQueueName;
    }

    public String getMessageQueuevHost() {
        return MessageQueuevHost != null ? MessageQueuevHost : "";
    }

    public void setMessageQueuevHost(String messageQueuevHost) {
        MessageQueuevHost = messageQueuevHost;
    }

    public String getMessageQueueNode() {
        return MessageQueueNode != null ? MessageQueueNode : "";
    }

    public void setMessageQueueNode(String messageQueueNode) {
        MessageQueueNode = messageQueueNode;
    }

    public String getMessageQueueItem() {
        return MessageQueueItem != null ? MessageQueueItem : "";
    }

    public void setMessageQueueItem(String messageQueueItem) {
        MessageQueueItem = messageQueueItem;
    }

    public String getMessageQueuePort() {
        return MessageQueuePort != null ? MessageQueuePort : "";
    }

    public void setMessageQueuePort(String messageQueuePort) {
        MessageQueuePort = messageQueuePort;
    }

    public String getMessageQueueType() {
        return MessageQueueType != null ? MessageQueueType : "";
    }

    public void setMessageQueueType(String messageQueueType) {
        MessageQueueType = messageQueueType;
    }

    public String getRancherCounterValue() {
        return RancherCounterValue != null ? RancherCounterValue : "";
    }

    public void setRancherCounterValue(String rancherCounterValue) {
        RancherCounterValue = rancherCounterValue;
    }

    public String getRancherCounterOperator() {
        return RancherCounterOperator != null ? RancherCounterOperator : "";
    }

    public void setRancherCounterOperator(String rancherCounterOperator) {
        RancherCounterOperator = rancherCounterOperator;
    }

    public String getRancherMonitorTarget() {
        return RancherMonitorTarget != null ? RancherMonitorTarget : "";
    }

    public void setRancherMonitorTarget(String rancherMonitorTarget) {
        RancherMonitorTarget = rancherMonitorTarget;
    }

    public String getRancherEnviroId() {
        return RancherEnviroId != null ? RancherEnviroId : "";
    }

    public void setRancherEnviroId(String rancherEnviroId) {
        RancherEnviroId = rancherEnviroId;
    }

    public String getRancherSecretKey() {
        return RancherSecretKey != null ? RancherSecretKey : "";
    }

    public void setRancherSecretKey(String rancherSecretKey) {
        RancherSecretKey = rancherSecretKey;
    }

    public String getRancherAccessKey() {
        return RancherAccessKey != null ? RancherAccessKey : "";
    }

    public void setRancherAccessKey(String rancherAccessKey) {
        RancherAccessKey = rancherAccessKey;
    }

    public String getRancherStackId() {
        return RancherStackId != null ? RancherStackId : "";
    }

    public void setRancherStackId(String rancherStackId) {
        RancherStackId = rancherStackId;
    }

    public String getRancherPort() {
        return RancherPort != null ? RancherPort : "";
    }

    public void setRancherPort(String rancherPort) {
        RancherPort = rancherPort;
    }

    public String getOracleDatafileName() {
        return OracleDatafileName != null ? OracleDatafileName : "";
    }

    public void setOracleDatafileName(String oracleDatafileName) {
        OracleDatafileName = oracleDatafileName;
    }

    public String getOracleMetrics() {
        return OracleMetrics != null ? OracleMetrics : "";
    }

    public void setOracleMetrics(String oracleMetrics) {
        OracleMetrics = oracleMetrics;
    }

    public String getOracleThreshold() {
        return OracleThreshold != null ? OracleThreshold : "";
    }

    public void setOracleThreshold(String oracleThreshold) {
        OracleThreshold = oracleThreshold;
    }

    public String getMailProvider() {
        return MailProvider != null ? MailProvider : "";
    }

    public void setMailProvider(String mailProvider) {
        MailProvider = mailProvider;
    }

    public String getMailServerAddress() {
        return MailServerAddress != null ? MailServerAddress : "";
    }

    public void setMailServerAddress(String mailServerAddress) {
        MailServerAddress = mailServerAddress;
    }

    public String getMailAddress() {
        return MailAddress != null ? MailAddress : "";
    }

    public void setMailAddress(String mailAddress) {
        MailAddress = mailAddress;
    }

    /**
     * A null field is turned into "" before decryption, so DecryptAES never receives null from
     * this getter. The Windows, ODBC and HTTP credential getters instead skip decryption and
     * return "" when the field is null.
     */
    public String getMailPassword() {
        return CommonFunction.DecryptAES(MailPassword != null ? MailPassword : "");
    }

    /**
     * Stores EncryptAES of the argument, so the field holds encrypted text and only
     * getMailPassword yields plain text. To copy a password from another instance, pass it through
     * getMailPassword and then setMailPassword; handing already encrypted text to this setter
     * would encrypt it a second time.
     */
    public void setMailPassword(String mailPassword) {
        MailPassword = CommonFunction.EncryptAES(mailPassword);
    }

    /**
     * Same scheme as the password: null becomes "" before DecryptAES, and the setter stores
     * encrypted text.
     */
    public String getMailDomain() {
        return CommonFunction.DecryptAES(MailDomain != null ? MailDomain : "");
    }

    public void setMailDomain(String mailDomain) {
        MailDomain = CommonFunction.EncryptAES(mailDomain);
    }

    public String getMailUseSSL() {
        return MailUseSSL != null ? MailUseSSL : "";
    }

    public void setMailUseSSL(String mailUseSSL) {
        MailUseSSL = mailUseSSL;
    }

    public String getMailPort() {
        return MailPort != null ? MailPort : "";
    }

    public void setMailPort(String mailPort) {
        MailPort = mailPort;
    }

    public String getMailInbox() {
        return MailInbox != null ? MailInbox : "";
    }

    public void setMailInbox(String mailInbox) {
        MailInbox = mailInbox;
    }

    public String getMailImportance() {
        return MailImportance != null ? MailImportance : "";
    }

    public void setMailImportance(String mailImportance) {
        MailImportance = mailImportance;
    }

    public String getMailFrom() {
        return MailFrom != null ? MailFrom : "";
    }

    public void setMailFrom(String mailFrom) {
        MailFrom = mailFrom;
    }

    public String getWebTest_PythonPath() {
        return WebTest_PythonPath != null ? WebTest_PythonPath : "";
    }

    public void setWebTest_PythonPath(String webTest_PythonPath) {
        WebTest_PythonPath = webTest_PythonPath;
    }

    public String getWebTest_FolderPath() {
        return WebTest_FolderPath != null ? WebTest_FolderPath : "";
    }

    public void setWebTest_FolderPath(String webTest_FolderPath) {
        WebTest_FolderPath = webTest_FolderPath;
    }

    public String getWebTest_FileName() {
        return WebTest_FileName != null ? WebTest_FileName : "";
    }

    public void setWebTest_FileName(String webTest_FileName) {
        WebTest_FileName = webTest_FileName;
    }

    public String getWebTest_Timout() {
        // Null and empty both read as "30". The getter needs this check because the field starts
        // as null and the setter's default applies only after the setter has been called. For
        // example, a new instance returns "30", and setWebTest_Timout("") also leads to "30".
        return WebTest_Timout != null && !WebTest_Timout.isEmpty() ? WebTest_Timout : "30";
    }

    public void setWebTest_Timout(String webTest_Timout) {
        WebTest_Timout = (webTest_Timout == null || webTest_Timout.isEmpty() ? "30" : webTest_Timout);
    }


    /**
     * A null field yields a new empty list that is not stored, so items added to it are lost.
     * Otherwise the stored list itself is returned, and changes to it change this object. The
     * field is null only after setcAdvisorServer(null).
     */
    public ArrayList<String> getcAdvisorServer() {
        return cAdvisorServer != null ? cAdvisorServer : new ArrayList<String>();
    }

    /**
     * Keeps the caller's list reference rather than a copy, so later changes to that list show
     * through here.
     */
    public void setcAdvisorServer(ArrayList<String> cAdvisorServer) {
        this.cAdvisorServer = cAdvisorServer;
    }

    public String getcAdvisorCounterValue() {
        return cAdvisorCounterValue != null ? cAdvisorCounterValue : "";
    }

    public void setcAdvisorCounterValue(String cAdvisorCounterValue) {
        this.cAdvisorCounterValue = cAdvisorCounterValue;
    }

    public String getcAdvisorPerformanceName() {
        return cAdvisorPerformanceName != null ? cAdvisorPerformanceName : "";
    }

    public void setcAdvisorPerformanceName(String cAdvisorPerformanceName) {
        this.cAdvisorPerformanceName = cAdvisorPerformanceName;
    }

    public String getcAdvisorCounterOperator() {
        return cAdvisorCounterOperator != null ? cAdvisorCounterOperator : "";
    }

    public void setcAdvisorCounterOperator(String cAdvisorCounterOperator) {
        this.cAdvisorCounterOperator = cAdvisorCounterOperator;
    }

    public String getcAdvisorContainer() {
        return cAdvisorContainer != null ? cAdvisorContainer : "";
    }

    public void setcAdvisorContainer(String cAdvisorContainer) {
        this.cAdvisorContainer = cAdvisorContainer;
    }

    public String getcAdvisorPort() {
        return cAdvisorPort != null ? cAdvisorPort : "";
    }

    public void setcAdvisorPort(String cAdvisorPort) {
        this.cAdvisorPort = cAdvisorPort;
    }

    public String getWebURL() {
        return WebURL != null ? WebURL : "";
    }

    public void setWebURL(String webURL) {
        WebURL = webURL;
    }

    public String getTCPUDP() {
        return TCPUDP != null ? TCPUDP : "";
    }

    public void setTCPUDP(String TCPUDP) {
        this.TCPUDP = TCPUDP;
    }

    public String getWebProtocol() {
        return WebProtocol != null ? WebProtocol : "";
    }

    public void setWebProtocol(String WebProtocol) {
        this.WebProtocol = WebProtocol;
    }

    public String getDisplayServiceName() {
        return DisplayServiceName != null ? DisplayServiceName : "";
    }

    public void setDisplayServiceName(String DisplayServiceName) {
        this.DisplayServiceName = DisplayServiceName;
    }

    public String getServerPort() {
        return ServerPort != null ? ServerPort : "";
    }
    public void setServerPort(String ServerPort) {
        this.ServerPort = ServerPort;
    }

    public String getServerIP() {
        return ServerIP != null ? ServerIP : "";
    }
    public void setServerIP(String ServerIP) {
        this.ServerIP = ServerIP;
    }

    public int getNotificationId() { return NotificationId; }
    public void setNotificationId(int value) {
        this.NotificationId = value;
    }

    public int getMonitorSettingId() { return MonitorSettingId; }
    public void setMonitorSettingId(int value) {
        this.MonitorSettingId = value;
    }

    public int getServiceSeqId() {
        return ServiceSeqId;
    }
    public void setServiceSeqId(int value) { this.ServiceSeqId = value; }

    public float getLastResponseTime() {
        return LastResponseTime;
    }
    public void setLastResponseTime(float value) { this.LastResponseTime = value; }

    public String getLastMessage() { return (LastMessage != null ? LastMessage : ""); }
    public void setLastMessage(String value) { this.LastMessage = (value == null ? "" : value); }

    public String getWindowsService() { return (WindowsService  != null ? WindowsService  : ""); }
    public void setWindowsService(String value) { this.WindowsService = (value == null ? "" : value); }

    public String getWindowsSchedulePath() { return (WindowsSchedulePath  != null ? WindowsSchedulePath  : ""); }

    public void setWindowsSchedulePath(String value) { this.WindowsSchedulePath = (value == null ? "" : value); }

    public String getWindowsScheduleExecuteTime() { return (WindowsScheduleExecuteTime  != null ? WindowsScheduleExecuteTime  : ""); }
    public void setWindowsScheduleExecuteTime(String value) { this.WindowsScheduleExecuteTime = (value == null ? "" : value); }

    public String getLastExcuteStatus() { return (LastExcuteStatus  != null ? LastExcuteStatus  : ""); }
    public void setLastExcuteStatus(String value) { this.LastExcuteStatus = (value == null ? "" : value); }

    public String getLastStatus() { return (LastStatus != null ? LastStatus : ""); }
    public void setLastStatus(String value) { this.LastStatus = (value == null ? "" : value); }

    public String getLastCheckTime() { //顯示LastCheckTime
        // The converted text is cached in tmpLastCheckTime on the first call and returned from
        // then on. setLastCheckTime clears that cache, so a newly set value is converted on the
        // next read.
        if (tmpLastCheckTime == null)
            tmpLastCheckTime = CommonFunction.converDateTime(LastCheckTime);
        return tmpLastCheckTime;
    }

    /**
     * Null is stored as "". The cached display value from getLastCheckTime is reset here.
     */
    public void setLastCheckTime(String value) { this.LastCheckTime = (value == null ? "" : value); this.tmpLastCheckTime = null; }

    public String getPushGroup() {
        return PushGroup != null ? PushGroup : "";
    }
    public void setPushGroup(String PushGroup) {
        this.PushGroup = PushGroup;
    }

    public String getMailGroup() {
        return MailGroup != null ? MailGroup : "";
    }
    public void setMailGroup(String MailGroup) {
        this.MailGroup = MailGroup;
    }

    public String getMailUser() {
        return MailUser != null ? MailUser : "";
    }
    public void setMailUser(String MailUser) {
        this.MailUser = MailUser;
    }

    public String getPushGroupName() {
        return PushGroupName != null ? PushGroupName : "";
    }
    public void setPushGroupName(String PushGroupName) { this.PushGroupName = PushGroupName; }

    public String getPushUser() {
        return PushUser != null ? PushUser : "";
    }
    public void setPushUser(String PushUser) {
        this.PushUser = PushUser;
    }

    public String getMailGroupName() {
        return MailGroupName != null ? MailGroupName : "";
    }
    public void setMailGroupName(String MailGroupName) { this.MailGroupName = MailGroupName; }

    public String getMailUserName() {
        return MailUserName != null ? MailUserName : "";
    }
    public void setMailUserName(String MailUserName) {
        this.MailUserName = MailUserName;
    }

    public String getPushUserName() {
        return PushUserName != null ? PushUserName : "";
    }
    public void setPushUserName(String PushUserName) { this.PushUserName = PushUserName; }

    /**
     * The unit and count getters and setters pass raw ints with no range check, so a negative
     * value or an unknown unit code is stored and returned as given.
     */
    public int getNotificationType() { return this.NotificationType; }
    public void setNotificationType(int value) {
        this.NotificationType = value;
    }

    public int getContinueTimeUnit() { return this.ContinueTimeUnit; }
    public void setContinueTimeUnit(int value) {
        this.ContinueTimeUnit = value;
    }

    public int getContinueTime() { return this.ContinueTime; }
    public void setContinueTime(int value) {
        this.ContinueTime = value;
    }

    public int getCumulativeTimes() { return this.CumulativeTimes; }
    public void setCumulativeTimes(int value) {
        this.CumulativeTimes = value;
    }

    public int getReconnectIntervalUnit() { return this.ReconnectIntervalUnit; }
    public void setReconnectIntervalUnit(int value) {
        this.ReconnectIntervalUnit = value;
    }

    public int getReconnectInterval() { return this.ReconnectInterval; }
    public void setReconnectInterval(int value) {
        this.ReconnectInterval = value;
    }

    public int getReconnectTries() { return this.ReconnectTries; }
    public void setReconnectTries(int value) {
        this.ReconnectTries = value;
    }

    public int getMonitorTimeoutUnit() { return this.MonitorTimeoutUnit; }
    public void setMonitorTimeoutUnit(int value) {
        this.MonitorTimeoutUnit = value;
    }

    public int getMonitorTimeout() { return this.MonitorTimeout; }
    public void setMonitorTimeout(int value) {
        this.MonitorTimeout = value;
    }

    public int getMonitorIntervalUnit() { return this.MonitorIntervalUnit; }
    public void setMonitorIntervalUnit(int value) {
        this.MonitorIntervalUnit = value;
    }

    public int getMonitorInterval() { return this.MonitorInterval; }
    public void setMonitorInterval(int value) {
        this.MonitorInterval = value;
    }

    public String getServerName() { return (ServerName != null ? ServerName : ""); }
    public void setServerName(String ServerName) {
        this.ServerName = ServerName;
    }

    public String getApplicationPool() {
        return ApplicationPool != null ? ApplicationPool : "";
    }
    public void setApplicationPool(String ApplicationPool) { this.ApplicationPool = ApplicationPool; }

    /**
     * Defaults to "Y" on null; getEnableMonitor reads the same field without that default.
     */
    public String getMonitorEnable() { return EnableMonitor != null ? EnableMonitor : "Y"; }

    public void setMonitorEnable(String EnableMonitor) {
        this.EnableMonitor = EnableMonitor;
    }


    public String getNotificationContinue() { // always "Y"; a stored "N" is turned into "Y" with notification type 0
        // The normalization is written back to the fields, so call order matters. The first read
        // after setNotificationContinue("N") sets NotificationType to 0, and later reads find "Y"
        // and leave NotificationType alone. A setNotificationType(1) made after that read
        // therefore keeps its value unless "N" is set again.
        if (NotificationContinue == null)
            NotificationContinue = "Y";
        else if (NotificationContinue.equals("N")) {
            NotificationContinue = "Y";
            NotificationType = 0;
        }

        // A stored value other than null or "N", such as "X", stays in the field unchanged but
        // still reads as "Y".
        return  "Y";
    }

    /**
     * Any value is accepted. An "N" set here takes effect only at the next getNotificationContinue
     * call, which then sets NotificationType to 0.
     */
    public void setNotificationContinue(String notificationContinue) {
        this.NotificationContinue = notificationContinue;
    }

    public String getNotificationEnable() { return NotificationEnable != null ? NotificationEnable : "Y"; }

    public void setNotificationEnable(String notificationEnable) {
        this.NotificationEnable = notificationEnable;
    }


    public String getAutoStart() {
        return AutoStart != null ? AutoStart : "Y";
    }

    public void setAutoStart(String autostart) {
        this.AutoStart = autostart;
    }

    public int getMonitorType() {
        return MonitorType;
    }

    /**
     * Same field as getLayoutResourceId, so either name reads the same value.
     */
    public int getlayoutResourceId() {
        return layoutResourceId;
    }

    public void setlayoutResourceId(int layoutResourceId) {
        this.layoutResourceId = layoutResourceId;
    }

    public String getRoleType() { return (RoleType != null ? RoleType : ""); }

    /**
     * Unlike the initializer, this setter stores null as given; getRoleType maps it back to "".
     */
    public void setRoleType(String value) { this.RoleType = value; }

    public String getModifyUser() { return (ModifyUser != null ? ModifyUser : ""); }
    public void setModifyUser(String value) { this.ModifyUser = value; }

    public String getModifyDate() {
        // Cached the same way as getLastCheckTime: converted once, then reused until
        // setModifyDate runs again. setModifyDate stores null as given, so a null ModifyDate can
        // be passed to converDateTime.
        if(tmpModifyDate == null)
            tmpModifyDate = CommonFunction.converDateTime(ModifyDate);
        return tmpModifyDate;
    }
    /**
     * ModifyDate keeps null as given. Only the cache is cleared, so the next getModifyDate
     * converts the new text.
     */
    public void setModifyDate(String value) { this.ModifyDate = value; this.tmpModifyDate = null; }

    public String getWindowsSchedule() { return WindowsSchedule; }

    public void setWindowsSchedule(String value) { this.WindowsSchedule = value; }

    public _notifyDetailsModel[] getNotifyDetailSet() {return this.NotifyDetailSet; }

    public void setNotifyDetailSet(_notifyDetailsModel[] notifydetailsly) {this.NotifyDetailSet = notifydetailsly; }

    /**
     * The metadata strings are returned raw and can be null, unlike most String getters here.
     */
    public String getServiceMetadata() {return this.ServiceMetadata; }

    public void setServiceMetadata(String value) {this.ServiceMetadata = value; }

    public String getServerMetaData() {return this.ServerMetaData; }

    public void setServerMetaData(String value) {this.ServerMetaData = value; }

    public int getServerNotificationId() { return ServerNotificationId; }
    public void setServerNotificationId(int value) {
        this.ServerNotificationId = value;
    }

    public int getServerMonitorSettingId() { return ServerMonitorSettingId; }
    public void setServerMonitorSettingId(int value) {
        this.ServerMonitorSettingId = value;
    }

    /**
     * Returns the live nested object, so changes made through it alter this configuration
     * directly.
     */
    public _monitorSettingModel getMonitorSetting() {return this.MonitorSetting; }

    public void setMonitorSetting(_monitorSettingModel value) {this.MonitorSetting = value; }

    public _notificationsModel getNotification() {return this.Notification; }

    public void setNotification(_notificationsModel value) {this.Notification = value; }

    public _monitorSettingModel getServerMonitorSetting() {return this.ServerMonitorSetting; }

    public void setServerMonitorSetting(_monitorSettingModel value) {this.ServerMonitorSetting = value; }

    public _notificationsModel getServerNotification() {return this.ServerNotification; }

    public void setServerNotification(_notificationsModel value) {this.ServerNotification = value; }

    /**
     * Null reads as "Y"; any other value, including "", is returned as stored.
     */
    public String getApplyServerSetting() { return this.ApplyServerSetting == null ? "Y" : this.ApplyServerSetting; }

    public void setApplyServerSetting(String value) { this.ApplyServerSetting = value; }

    /**
     * The only way to change MonitorType after construction.
     */
    public void setMonitorType(int type) {
        this.MonitorType = type;
    }

    public String getEnableMonitor() {
        return this.EnableMonitor;
    }

    public void setEnableMonitor(String value) {
        this.EnableMonitor = value;
    }



    public int getLayoutResourceId() {
        return layoutResourceId;
    }

    public void setLayoutResourceId(int layoutResourceId) {
        this.layoutResourceId = layoutResourceId;
    }


    public String getDisplayText() { return DisplayText != null ? DisplayText : ""; }
    public void setDisplayText(String val) { DisplayText = val; }

    public String getDiskSizeMB() { return DiskSizeMB != null ? DiskSizeMB : ""; }
    public void setDiskSizeMB(String val) { DiskSizeMB = val; }

    public int getDiskSizePercen() { return DiskSizePercen; }
    public void setDiskSizePercen(int val) {
        DiskSizePercen = val;
    }

    public int getDiskSizeType() { return DiskSizeType; }
    public void setDiskSizeType(int val) {
        DiskSizeType = val;
    }

    public String getTimeOutSec() { return TimeOutSec != null ? TimeOutSec : ""; }
    public void setTimeOutSec(String val) { TimeOutSec = val; }


    public String getDiskName() { return DiskName != null ? DiskName : ""; }
    public void setDiskName(String val) { DiskName = val; }

    public String getPhysicalStorageKey() { return PhysicalStorageKey != null ? PhysicalStorageKey : ""; }
    public void setPhysicalStorageKey(String val) { PhysicalStorageKey = val; }

    public String getPhysicalStorageEntry() { return PhysicalStorageEntry != null ? PhysicalStorageEntry : ""; }
    public void setPhysicalStorageEntry(String val) { PhysicalStorageEntry = val; }


    /**
     * A null field returns "" without calling DecryptAES; any other stored value is decrypted. The
     * setter encrypts its argument as given.
     */
    public String getWindowsAuthenticationUserId() { return WindowsAuthenticationUserId == null ? "" : CommonFunction.DecryptAES(WindowsAuthenticationUserId); }
    public void setWindowsAuthenticationUserId(String val) {
        WindowsAuthenticationUserId = CommonFunction.EncryptAES(val);
    }

    public String getWindowsAuthenticationPwd() { return WindowsAuthenticationPwd == null ? "" :CommonFunction.DecryptAES(WindowsAuthenticationPwd); }
    public void setWindowsAuthenticationPwd(String val) {
        WindowsAuthenticationPwd = CommonFunction.EncryptAES(val);
    }

    public String getWindowsAuthenticationDomain() { return WindowsAuthenticationDomain == null ? "" : CommonFunction.DecryptAES(WindowsAuthenticationDomain); }
    public void setWindowsAuthenticationDomain(String val) {
        WindowsAuthenticationDomain = CommonFunction.EncryptAES(val);
    }

    public String getEventLogFile() { return EventLogFile != null ? EventLogFile : ""; }
    public void setEventLogFile(String val) { EventLogFile = val; }

    public String getEventLogCode() { return EventLogCode != null ? EventLogCode : ""; }
    public void setEventLogCode(String val) { EventLogCode = val; }

    public String getEventLogSource() { return EventLogSource != null ? EventLogSource : ""; }
    public void setEventLogSource(String val) { EventLogSource = val; }

    public String getEventLogLevel() { return EventLogLevel != null ? EventLogLevel : ""; }
    public void setEventLogLevel(String val) { EventLogLevel = val; }

    public String getEventLogLastHour() { return EventLogLastHour != null ? EventLogLastHour : ""; }
    public void setEventLogLastHour(String val) { EventLogLastHour = val; }

    public String getEventDatas() { return EventDatas != null ? EventDatas : ""; }
    public void setEventDatas(String val) { EventDatas = val; }


    /**
     * This getter has no null guard: the field goes to DecryptAES as stored, null included, unlike
     * the mail, SMTP, ODBC and HTTP credential getters.
     */
    public String getDBUserId() { return CommonFunction.DecryptAES(DBUserId); }
    public void setDBUserId(String val) {
        DBUserId = CommonFunction.EncryptAES(val);
    }

    public String getDBPwd() { return CommonFunction.DecryptAES(DBPwd); }
    public void setDBPwd(String val) {
        DBPwd = CommonFunction.EncryptAES(val);
    }

    public String getDBName() { return DBName != null ? DBName : ""; }
    public void setDBName(String val) { DBName = val; }

    public String getDBTableName() { return DBTableName != null ? DBTableName : ""; }
    public void setDBTableName(String val) { DBTableName = val; }

    public String getDBJobName() { return DBJobName != null ? DBJobName : ""; }
    public void setDBJobName(String val) { DBJobName = val; }

    public String getDBWaitTimeSec() { return DBWaitTimeSec != null ? DBWaitTimeSec : ""; }
    public void setDBWaitTimeSec(String val) { DBWaitTimeSec = val; }

    public String getDBLockCount() { return DBLockCount != null ? DBLockCount : ""; }
    public void setDBLockCount(String val) { DBLockCount = val; }

    public String getDBSizeMB() { return DBSizeMB != null ? DBSizeMB : ""; }
    public void setDBSizeMB(String val) { DBSizeMB = val; }

    public String getDBExecuteCmd() { return DBExecuteCmd != null ? DBExecuteCmd : ""; }
    public void setDBExecuteCmd(String val) { DBExecuteCmd = val; }

    public String getDBValidateType() { return DBValidateType != null ? DBValidateType : ""; }
    public void setDBValidateType(String val) { DBValidateType = val; }

    public String getDBOperator() { return DBOperator != null ? DBOperator : ""; }
    public void setDBOperator(String val) { DBOperator = val; }

    public String getDBValidateCount() { return DBValidateCount != null ? DBValidateCount : ""; }
    public void setDBValidateCount(String val) { DBValidateCount = val; }

    public String getDBType() { return DBType != null ? DBType : ""; }
    public void setDBType(String val) { DBType = val; }

    /**
     * The performance counter names are independent strings, each returned as "" when null.
     */
    public String getPerformanceCategoryName() {
        return PerformanceCategoryName != null ? PerformanceCategoryName : "";
    }
    public void setPerformanceCategoryName(String PerformanceCategoryName) {
        this.PerformanceCategoryName = PerformanceCategoryName;
    }

    public String getPerformanceInstanceName() {
        return PerformanceInstanceName != null ? PerformanceInstanceName : "";
    }
    public void setPerformanceInstanceName(String PerformanceInstanceName) {
        this.PerformanceInstanceName = PerformanceInstanceName;
    }

    public String getPerformanceCounterName() {
        return PerformanceCounterName != null ? PerformanceCounterName : "";
    }
    public void setPerformanceCounterName(String PerformanceCounterName) {
        this.PerformanceCounterName = PerformanceCounterName;
    }

    public String getFixPerformanceName() {
        return FixPerformanceName != null ? FixPerformanceName : "";
    }
    public void setFixPerformanceName(String FixPerformanceName) {
        this.FixPerformanceName = FixPerformanceName;
    }

    /**
     * The MySQL indicator and its limit value stay as text; no comparison is done here.
     */
    public String getMySQLIndicator() {
        return MySQLIndicator != null ? MySQLIndicator : "";
    }
    public void setMySQLIndicator(String MySQLIndicator) {
        this.MySQLIndicator = MySQLIndicator;
    }

    public String getMySQLLimitValue() {
        return MySQLLimitValue != null ? MySQLLimitValue : "";
    }
    public void setMySQLLimitValue(String MySQLLimitValue) {
        this.MySQLLimitValue = MySQLLimitValue;
    }

    public String getSMTPPort() {
        return SMTPPort != null ? SMTPPort : "";
    }

    public void setSMTPPort(String SMTPPort) {
        this.SMTPPort = SMTPPort;
    }

    /**
     * Null is replaced by "" before decryption, the same pattern as the mail password rather than
     * the null shortcut used for ODBC.
     */
    public String getSMTPAccount() {
        return CommonFunction.DecryptAES(SMTPAccount != null ? SMTPAccount : "");
    }
    public void setSMTPAccount(String SMTPAccount) {
        this.SMTPAccount = CommonFunction.EncryptAES(SMTPAccount);
    }

    public String getSMTPPWD() {
        return CommonFunction.DecryptAES(SMTPPWD != null ? SMTPPWD : "");
    }
    public void setSMTPPWD(String SMTPPWD) {
        this.SMTPPWD = CommonFunction.EncryptAES(SMTPPWD);
    }


    public String getGrafanaPort() {
        return GrafanaPort != null ? GrafanaPort : "";
    }

    public void setGrafanaPort(String GrafanaPort) {
        this.GrafanaPort = GrafanaPort;
    }

    /**
     * Decrypts GrafanKey, with null turned into "" first; setGrafanKey stores the encrypted form.
     */
    public String getGrafanKey() {
        return CommonFunction.DecryptAES(GrafanKey != null ? GrafanKey : "");
    }

    public void setGrafanKey(String GrafanKey) {
        this.GrafanKey = CommonFunction.EncryptAES(GrafanKey);
    }

    public String getSentAcc() {
        return SentAcc != null ? SentAcc : "";
    }
    public void setSentAcc(String SentAcc) {
        this.SentAcc = SentAcc;
    }

    public String getReceiveAcc() {
        return ReceiveAcc != null ? ReceiveAcc : "";
    }

    public void setReceiveAcc(String ReceiveAcc) {
        this.ReceiveAcc = ReceiveAcc;
    }

    /**
     * Returns a Boolean object that is never null, because a null field becomes false.
     */
    public Boolean getEnableSsl() {
        return EnableSsl != null ? EnableSsl : false;
    }

    public void setEnableSsl(Boolean EnableSsl) {
        this.EnableSsl = EnableSsl;
    }


    /**
     * The SNMP name and limit value are plain strings with "" for null.
     */
    public String getSNMPPerformanceName() {
        return SNMPPerformanceName != null ? SNMPPerformanceName : "";
    }

    public void setSNMPPerformanceName(String SNMPPerformanceName) {
        this.SNMPPerformanceName = SNMPPerformanceName;
    }



    public String getSNMPPerformanceCounterLimitValue() {
        return SNMPPerformanceCounterLimitValue != null ? SNMPPerformanceCounterLimitValue : "";
    }

    public void setSNMPPerformanceCounterLimitValue(String SNMPPerformanceCounterLimitValue) {
        this.SNMPPerformanceCounterLimitValue = SNMPPerformanceCounterLimitValue;
    }


    /**
     * The network interface key, entry and traffic limits are plain strings, each returned as ""
     * when null.
     */
    public String getNetInterfaceKey() {
        return NetInterfaceKey != null ? NetInterfaceKey : "";
    }
    public void setNetInterfaceKey(String NetInterfaceKey) {
        this.NetInterfaceKey = NetInterfaceKey;
    }

    public String getNetInterfaceEntry() {
        return NetInterfaceEntry != null ? NetInterfaceEntry : "";
    }
    public void setNetInterfaceEntry(String NetInterfaceEntry) {
        this.NetInterfaceEntry = NetInterfaceEntry;
    }

    public String getNetInterfaceTrafficMbps() {
        return NetInterfaceTrafficMbps != null ? NetInterfaceTrafficMbps : "";
    }
    public void setNetInterfaceTrafficMbps(String NetInterfaceTrafficMbps) {
        this.NetInterfaceTrafficMbps = NetInterfaceTrafficMbps;
    }

    public String getNetInterfaceTrafficGbps() {
        return NetInterfaceTrafficGbps != null ? NetInterfaceTrafficGbps : "";
    }
    public void setNetInterfaceTrafficGbps(String NetInterfaceTrafficGbps) {
        this.NetInterfaceTrafficGbps = NetInterfaceTrafficGbps;
    }

    public String getIPMIManagementIP() {
        return IPMIManagementIP != null ? IPMIManagementIP : "";
    }
    public void setIPMIManagementIP(String IPMIManagementIP) {
        this.IPMIManagementIP = IPMIManagementIP;
    }
    public String getIPMIType() {
        return IPMIType != null ? IPMIType : "";
    }
    public void setIPMIType(String IPMIType) {
        this.IPMIType = IPMIType;
    }

    public String getIPMIResult() {
        return IPMIResult != null ? IPMIResult : "";
    }
    public void setIPMIResult(String IPMIResult) {
        this.IPMIResult = IPMIResult;
    }

    public String getZabbixServer() {
        return ZabbixServer != null ? ZabbixServer : "";
    }
    public void setZabbixServer(String ZabbixServer) {
        this.ZabbixServer = ZabbixServer;
    }

    /**
     * Same read pattern as SMTPAccount: null becomes "" before DecryptAES, and the setter
     * encrypts.
     */
    public String getZabbixAccount() {
        return CommonFunction.DecryptAES(ZabbixAccount != null ? ZabbixAccount : "");
    }
    public void setZabbixAccount(String ZabbixAccount) {
        this.ZabbixAccount = CommonFunction.EncryptAES(ZabbixAccount);
    }

    public String getZabbixPWD() {
        return CommonFunction.DecryptAES(ZabbixPWD != null ? ZabbixPWD : "");
    }
    public void setZabbixPWD(String ZabbixPWD) {
        this.ZabbixPWD = CommonFunction.EncryptAES(ZabbixPWD);
    }

    public String getZabbixHosts() {
        return ZabbixHosts != null ? ZabbixHosts : "";
    }
    public void setZabbixHosts(String ZabbixHosts) {
        this.ZabbixHosts = ZabbixHosts;
    }

    public String getZabbixHostsDesc() {
        return ZabbixHostsDesc != null ? ZabbixHostsDesc : "";
    }
    public void setZabbixHostsDesc(String ZabbixHostsDesc) {
        this.ZabbixHostsDesc = ZabbixHostsDesc;
    }

    /**
     * The operator and limit value are stored as text; this class performs no comparison with
     * them.
     */
    public String getPerformanceCounterOperator() {
        return
                PerformanceCounterOperator != null ? PerformanceCounterOperator : "";
    }

    public void setPerformanceCounterOperator(String PerformanceCounterOperator) {
        this.PerformanceCounterOperator = PerformanceCounterOperator;
    }

    public String getPerformanceCounterLimitValue() {

        return PerformanceCounterLimitValue != null ? PerformanceCounterLimitValue : "";
    }

    public void setPerformanceCounterLimitValue(String PerformanceCounterLimitValue) {
        this.PerformanceCounterLimitValue = PerformanceCounterLimitValue;
    }

    public String getPerformanceCounterLimitValueGB() {
        return PerformanceCounterLimitValueGB != null ? PerformanceCounterLimitValueGB : "";
    }
    public void setPerformanceCounterLimitValueGB(String PerformanceCounterLimitValueGB) {
        this.PerformanceCounterLimitValueGB = PerformanceCounterLimitValueGB;
    }


    public String getODBCDSNName() {
        return ODBCDSNName != null ? ODBCDSNName : "";
    }
    public void setODBCDSNName(String ODBCDSNName) {
        this.ODBCDSNName = ODBCDSNName;
    }

    /**
     * A null field returns "" without calling DecryptAES; any stored value is decrypted.
     */
    public String getODBCUserId() {
        return ODBCUserId == null ? "" : CommonFunction.DecryptAES(ODBCUserId);
    }

    public void setODBCUserId(String ODBCUserId) {
        this.ODBCUserId = CommonFunction.EncryptAES(ODBCUserId);
    }

    public String getODBCPwd() {
        return ODBCPwd == null ? "" : CommonFunction.DecryptAES(ODBCPwd);
    }
    public void setODBCPwd(String ODBCPwd) {
        this.ODBCPwd = CommonFunction.EncryptAES(ODBCPwd);
    }

    public String getODBCSQLSyntax() {
        return ODBCSQLSyntax != null ? ODBCSQLSyntax : "";
    }
    public void setODBCSQLSyntax(String ODBCSQLSyntax) {
        this.ODBCSQLSyntax = ODBCSQLSyntax;
    }

    public String getODBCResponseTimeLimits() {
        return ODBCResponseTimeLimits != null ? ODBCResponseTimeLimits : "";
    }
    public void setODBCResponseTimeLimits(String ODBCResponseTimeLimits) {
        this.ODBCResponseTimeLimits = ODBCResponseTimeLimits;
    }
    /**
     * The folder path and filter condition are returned as stored, with "" for null.
     */
    public String getFileTimeFolderPath() {
        return FileTimeFolderPath != null ? FileTimeFolderPath : "";
    }

    public void setFileTimeFolderPath(String FileTimeFolderPath) {
        this.FileTimeFolderPath = FileTimeFolderPath;
    }
    public String getFileTimeFilterCondition() {
        return FileTimeFilterCondition != null ? FileTimeFilterCondition : "";
    }
    public void setFileTimeFilterCondition(String FileTimeFilterCondition) { this.FileTimeFilterCondition = FileTimeFilterCondition; }

    public String getFileTimeType() {
        return FileTimeType != null ? FileTimeType : "";
    }
    public void setFileTimeType(String FileTimeType) {
        this.FileTimeType = FileTimeType;
    }
    public String getFileTimeLimits() {
        return FileTimeLimits != null ? FileTimeLimits : "";
    }
    public void setFileTimeLimits(String FileTimeLimits) {
        this.FileTimeLimits = FileTimeLimits;
    }
    public String getFileTimeContainsubfolders() {
        return FileTimeContainsubfolders != null ? FileTimeContainsubfolders : "";
    }
    public void setFileTimeContainsubfolders(String FileTimeContainsubfolders) {
        this.FileTimeContainsubfolders = FileTimeContainsubfolders;
    }
    public String getFileTimeLimitsUnit() {
        return FileTimeLimitsUnit != null ? FileTimeLimitsUnit : "";
    }
    public void setFileTimeLimitsUnit(String FileTimeLimitsUnit) {
        this.FileTimeLimitsUnit = FileTimeLimitsUnit;
    }









    public String getHttpPostData() {
        return HttpPostData != null ? HttpPostData : "";
    }
    public void setHttpPostData(String HttpPostData) {
        this.HttpPostData = HttpPostData;
    }

    public String getHttpHeaders() {
        return HttpHeaders != null ? HttpHeaders : "";
    }
    public void setHttpHeaders(String HttpHeaders) {
        this.HttpHeaders = HttpHeaders;
    }

    public String getHttpContentType() {
        return HttpContentType != null ? HttpContentType : "";
    }
    public void setHttpContentType(String HttpContentType) {
        this.HttpContentType = HttpContentType;
    }

    /**
     * Resolves to "01" when the field is null or empty, and otherwise to the field. The inner
     * choice never yields null, so the outer test always passes and the trailing "" is never
     * returned. For example, a new instance, whose field is null, returns "01".
     */
    public String getHttpAuthorizationType() {
        return (HttpAuthorizationType == null || HttpAuthorizationType.isEmpty() ? "01" : HttpAuthorizationType) != null ? (HttpAuthorizationType == null || HttpAuthorizationType.isEmpty() ? "01" : HttpAuthorizationType) : "";
    }
    /**
     * Null or empty becomes "01" at write time too, so after any call to this setter the field
     * holds a non-empty value.
     */
    public void setHttpAuthorizationType(String HttpAuthorizationType) {
        this.HttpAuthorizationType = (HttpAuthorizationType == null || HttpAuthorizationType.isEmpty() ? "01" : HttpAuthorizationType);
    }

    public String getHttpAuthorizationUserId() {
        return HttpAuthorizationUserId == null ? "" : CommonFunction.DecryptAES(HttpAuthorizationUserId);
    }

    /**
     * Encrypts the argument as given, null included; the getter's "" shortcut applies only while
     * the field itself is null.
     */
    public void setHttpAuthorizationUserId(String HttpAuthorizationUserId) {
        this.HttpAuthorizationUserId = CommonFunction.EncryptAES(HttpAuthorizationUserId);
    }

    public String getHttpAuthorizationPwd() {
        return HttpAuthorizationPwd == null ? "" : CommonFunction.DecryptAES(HttpAuthorizationPwd);
    }
    public void setHttpAuthorizationPwd(String HttpAuthorizationPwd) {
        this.HttpAuthorizationPwd = CommonFunction.EncryptAES(HttpAuthorizationPwd);
    }


    public _WebSuccessConditionModel[] getWebSuccessConditionSet() {return this.WebSuccessConditionSet; }
    public void setWebSuccessConditionSet(_WebSuccessConditionModel[] value) {this.WebSuccessConditionSet = value; }

    public ArrayList<_ScheduleTemplateModel> getTemplateScheduleModelSet() {return this.TemplateScheduleModelSet; }
    public void setTemplateScheduleModelSet(ArrayList<_ScheduleTemplateModel> value) {this.TemplateScheduleModelSet = value; }


    public String getUDPMKey() { return this.UDPMKey; }
    public void setUDPMKey(String value) { this.UDPMKey = value; }

    /**
     * Parses MobileAppMetadata with a new Gson on each call, so each call returns a separate
     * object and edits to it are not kept in this model. Gson returns null for a null string, and
     * malformed JSON makes fromJson throw JsonSyntaxException.
     */
    public _MobileAppMetadataModel getMobileAppMetadata(){
        return new Gson().fromJson(this.MobileAppMetadata, _MobileAppMetadataModel.class);
    }
}
