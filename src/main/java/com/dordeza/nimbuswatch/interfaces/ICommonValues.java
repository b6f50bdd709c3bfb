/*
 * Holds the constants and lookup tables the app shares: integer request, result and menu codes,
 * two-digit service type codes, subscription product ids, and maps from a service type to a
 * product id and to its icon text and background color. Every field of an interface is implicitly
 * public, static and final. The collections are filled in initializer blocks when the interface is
 * initialized. They stay mutable, and each reader sees the same instance. Service type codes key
 * the tables: typeSkuMapPublic or typeSkuMapPrivate turn a type into a product id, and
 * skuRequestMap turns a 1-month product id into a request code.
 */
package com.dordeza.nimbuswatch.interfaces;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashMap;

public interface ICommonValues {

    /**
     * Five outcomes, three naming a version relation and two naming a failure. As a member of an
     * interface the enum is implicitly static, so it needs no enclosing instance.
     */
    public static enum ResultVersionStatus {
        NEW_VERSION, OLD_VERSION, SAME_VERSION, ERROR_CONNECTED, ERROR
    }
    // Subscription product ids
    public static final String SKU_SUBS_WIN2012MODULE = "com.quanta.nimbuswatch.camp.win2012module";
    public static final String SKU_SUBS_SQL2014MODULE = "com.quanta.nimbuswatch.camp.sql2014module";
    public final static String SKU_SUBS_MySQLMODULE = "com.quanta.nimbuswatch.camp.mysqlmodule";
    public final static String SKU_SUBS_ContainerMODULE = "com.quanta.nimbuswatch.camp.containermodule";
    public final static String SKU_SUBS_ORACLEMODULE = "com.quanta.nimbuswatch.camp.oraclemodule";
    public final static String SKU_SUBS_OTHERSMODULE = "com.quanta.nimbuswatch.camp.othersmodule";
    /**
     * Each 1-month id is its module id plus ".1month". Only these three are keys of skuRequestMap,
     * appear in allSkuList, or are values of typeSkuMapPublic.
     */
    public static final String SKU_SUBS_WIN2012MODULE_1MONTH = "com.quanta.nimbuswatch.camp.win2012module.1month";
    public static final String SKU_SUBS_SQL2014MODULE_1MONTH = "com.quanta.nimbuswatch.camp.sql2014module.1month";
    public final static String SKU_SUBS_MySQLMODULE_1MONTH = "com.quanta.nimbuswatch.camp.mysqlmodule.1month";

    /**
     * This group runs from 15 down to 0, then 20 down to 16. The compiler does not stop two int
     * constants from sharing a value, so check every REQUEST_ group before adding a code.
     */
    public static final int REQUEST_SELECT_GROUP = 15;
    public static final int REQUEST_SELECT_SCHEDULE_TEMPLATE_WEEKDAY = 14;
    public static final int REQUEST_CREATE_SCHEDULE_TEMPLATE = 13;
    public static final int REQUEST_INPUT_DBEXECUTECMD = 12;
    public static final int REQUEST_SELECT_NOTIFICATION_MAIL = 11;
    public static final int REQUEST_SELECT_NOTIFICATION_PUSH = 10;
    public static final int REQUEST_ADD_CONDITIONS = 9;
    public static final int REQUEST_CREATE_SERVER = 7;
    public static final int REQUEST_MODIFY_SERVICEINFO = 6;
    public static final int REQUEST_CREATE_SERVICEINFO = 5;
    public static final int REQUEST_MODIFY_SERVICEINFOSET = 4;
    public static final int REQUEST_MODIFY_MONITORSETTING = 3;
    public static final int REQUEST_MODIFY_NOTIFICATION = 2;
    public static final int REQUEST_MESSAGE = 2;
    public static final int REQUEST_CREATE_MONITORSETTING = 1;
    public static final int REQUEST_CREATE_NOTIFICATION = 0;
    /**
     * This 0 and 1 pair works as a two-valued flag.
     */
    public static final int REQUEST_NO_TOAST = 0;
    public static final int REQUEST_NEED_TOAST = 1;
    public static final int REQUEST_ADD_EVENTLOG_CONDITIONS = 20;
    public static final int REQUEST_ADD_FILTER = 19;
    public static final int REQUEST_ADD_HEADERS = 18;
    public static final int REQUEST_INPUT_HTTP_MESSAGE_BODY = 17;
    public static final int REQUEST_INPUT_ODBCSYNTAX = 16;

    /**
     * Selection codes run from 100 to 116 with no gap or repeat. This keeps them above every
     * smaller request code declared here, which go no higher than 22.
     */
    public static final int REQUEST_SELECT_FIXPERFORMANCE = 100;
    public static final int REQUEST_SELECT_DISK_DETAIL = 101;
    public static final int REQUEST_SELECT_APPPOOL_DETAIL = 102;
    public static final int REQUEST_SELECT_SERVICE_DETAIL = 103;
    public static final int REQUEST_SELECT_DATABASE_DETAIL = 104;
    public static final int REQUEST_SELECT_DATABASE_JOB_DETAIL = 105;
    public static final int REQUEST_SELECT_SCHEDULE_DETAIL = 106;
    public static final int REQUEST_SELECT_PERFORMANCE_CATEGORY_DETAIL = 107;
    public static final int REQUEST_SELECT_PERFORMANCE_INSTANCE_DETAIL = 108;
    public static final int REQUEST_SELECT_PERFORMANCE_COUNTER_DETAIL = 109;
    public static final int REQUEST_SELECT_LOGFILE_DETAIL = 110;
    public static final int REQUEST_SELECT_SENSORITEM = 111;
    public static final int REQUEST_SELECT_ZABBIX_HOSTS = 112;
    public static final int REQUEST_SELECT_PROGRAM = 113;
    public static final int REQUEST_SELECT_DATABASE_TYPE = 114;
    public static final int REQUEST_SELECT_LICENSE_KEY = 115;
    public static final int REQUEST_SELECT_SKILL_DETAIL = 116;

    /**
     * Result codes 0 to 5, each distinct.
     */
    public static final int RESULT_DONTSHOW = 0;
    public static final int RESULT_ADDED = 1;
    public static final int RESULT_SAVED = 2;
    public static final int RESULT_DELETE = 3;
    public static final int RESULT_ERROR = 4;
    public static final int RESULT_SETTING_SUCCESS = 5;


    /**
     * Menu codes run from 0 to 14 with no gap or repeat.
     */
    public static final int MENU_HOME = 0;
    public static final int MENU_MONITOR_RESULT = 1;
    public static final int MENU_MESSAGE = 2;
    public static final int MENU_SCHEDULE_TEMPLATE = 3;
    public static final int MENU_MAIL = 4;
    public static final int MENU_PUSH = 5;
    public static final int MENU_SETTING = 6;
    public static final int MENU_FAQ = 7;
    public static final int MENU_SUBS = 8;
    public static final int MENU_ABOUT = 9;
    public static final int MENU_LOGOUT = 10;
    public static final int MENU_DELETE_ACC = 11;
    public static final int MENU_ANNOUNCEMENT = 12;
    public static final int MENU_EXISTINGSETTING = 13;
    public static final int MENU_ADMINISTRATOR = 14;

    /**
     * 21 and 22 carry on from REQUEST_ADD_EVENTLOG_CONDITIONS (20).
     */
    public static final int REQUEST_CREATE_MAIL_GROUP = 21;
    public static final int REQUEST_CREATE_IP_SCAN = 22;

    /**
     * The enum is implicitly public and static here, even though it is declared without modifiers.
     * Its ordinals follow declaration order: Info 0, Debug 1, Warn 2, Error 3.
     */
    enum NimbusTAG {
        Info, Debug, Warn, Error
    }
    /**
     * Action codes are two-character strings, so compare them with equals and keep the leading
     * zero: "0" does not match ACTION_LOGIN.
     */
    public static final String ACTION_LOGIN = "00";
    public static final String ACTION_LOGOUT = "01";
    public static final String ACTION_DELETE = "02";


    /**
     * These three values are the ones skuRequestMap returns. REQUEST_SELECT_SERVICEITEMS takes
     * 1010, which sits between 1009 and 1011, so the next new code here must skip it.
     */
    public static final int REQUEST_SUB_SQL2014MODULE_1MONTH = 1008;
    public static final int REQUEST_SUB_WIN2012MODULE_1MONTH = 1009;
    public static final int REQUEST_SUB_MySQLMODULE_1MONTH = 1011;
public static final int REQUEST_SELECT_SERVICEITEMS = 1010;

    /**
     * Service type codes are two-digit strings with a leading zero below 10, and they are not
     * declared in numeric order; for example, FILE_TIME "20" follows WEB_POST "21". They are the
     * keys of every map below and the entries of needBuyList. A code written as "1" instead of
     * "01" matches nothing, and HashMap.get returns null for it.
     */
    public static final String SERVICE_TYPE_PING = "01";
    public static final String SERVICE_TYPE_PORT = "02";
    public static final String SERVICE_TYPE_WEB = "03";
    public static final String SERVICE_TYPE_WIN_SERVICE = "04";
    public static final String SERVICE_TYPE_WIN_IIS = "05";
    public static final String SERVICE_TYPE_WIN_SCHEDULE = "06";
    public static final String SERVICE_TYPE_WIN_EVENTLOG = "07";
    public static final String SERVICE_TYPE_SQL_CONNECT = "08";
    public static final String SERVICE_TYPE_SQL_LOGFILE = "09";
    public static final String SERVICE_TYPE_SQL_JOB = "10";
    public static final String SERVICE_TYPE_SQL_LOCK = "11";
    public static final String SERVICE_TYPE_SQL_EXECUTE = "12";
    public static final String SERVICE_TYPE_WIN_PERFORMANCE = "13";
    public static final String SERVICE_TYPE_WIN_DISKSIZE = "14";
    public static final String SERVICE_TYPE_WIN_FIXPERFORMANCE = "15";
    public static final String SERVICE_TYPE_USERDEFINE_MESSAGE_API = "16";
    public static final String SERVICE_TYPE_WIN_EVENTLOG_PRO = "18";
    public static final String SERVICE_TYPE_ODBC_CONNECT = "19";
    public static final String SERVICE_TYPE_WEB_POST = "21";
    public static final String SERVICE_TYPE_FILE_TIME = "20";
    public static final String SERVICE_TYPE_CADVISOR = "38";
    public static final String SERVICE_TYPE_GRAFANA = "37";
    public static final String SERVICE_TYPE_WEBTEST = "39";
    public static final String SERVICE_TYPE_ORACLE_CONNECT = "41";
    public static final String SERVICE_TYPE_ORACLE_DATAFILE = "42";
    public static final String SERVICE_TYPE_ORACLE_TABLESPACE = "43";
    public static final String SERVICE_TYPE_ORACLE_JOB = "44";
    public static final String SERVICE_TYPE_ORACLE_LOCK = "45";
    public static final String SERVICE_TYPE_ORACLE_EXECUTE = "46";
    public static final String SERVICE_TYPE_MESSAGEQUEUE = "49";
    public static final String SERVICE_TYPE_SHARED_FOLDER_CONNECTION = "48";
    public static final String SERVICE_TYPE_HEALTHCHECK = "50";
    public static final String SERVICE_TYPE_PROCESS = "51";
    public static final String SERVICE_TYPE_MYSQL_EVENT = "31";
    public static final String SERVICE_TYPE_MYSQL_INDICATOR = "32";
    public static final String SERVICE_TYPE_MYSQL_LOCK = "30";
    public static final String SERVICE_TYPE_SMTP = "33";
    public static final String SERVICE_TYPE_MYSQL_CONNECT = "29";
    public static final String SERVICE_TYPE_ZABBIX_ALERT= "28";
    public static final String SERVICE_TYPE_IPMI_OSBOOT= "27";
    public static final String SERVICE_TYPE_IPMI_SENSORLIST= "26";
    public static final String SERVICE_TYPE_SNMP_NETWORK= "25";
    public static final String SERVICE_TYPE_SNMP_PERFORMANCE= "24";
    public static final String SERVICE_TYPE_SNMP_DISK= "23";
    public static final String SERVICE_TYPE_Ceph= "22";

    public static final String SERVICE_TYPE_USERDEFINE_MESSAGE_DATABASE = "34";
    public static final String SERVICE_TYPE_USERDEFINE_MESSAGE_ODBC= "35";
    public static final String SERVICE_TYPE_USERDEFINE_MESSAGE_TXT= "36";
    public static final String SERVICE_TYPE_USERDEFINE_MESSAGE_MAIL= "40";

    /**
     * Double-brace initialization creates an anonymous ArrayList subclass and fills it once. The
     * list holds 25 type codes, exactly the key set of typeSkuMapPrivate. contains() on it is a
     * linear scan.
     */
    public static final ArrayList<String> needBuyList = new ArrayList<String>(){{
        add(SERVICE_TYPE_WIN_SCHEDULE);
        add(SERVICE_TYPE_SQL_LOGFILE);
        add(SERVICE_TYPE_SQL_JOB);
        add(SERVICE_TYPE_SQL_LOCK);
        add(SERVICE_TYPE_SQL_EXECUTE);
        add(SERVICE_TYPE_WIN_PERFORMANCE);
        add(SERVICE_TYPE_WIN_EVENTLOG_PRO);
        add(SERVICE_TYPE_FILE_TIME);
        add(SERVICE_TYPE_MYSQL_CONNECT);
        add(SERVICE_TYPE_MYSQL_LOCK);
        add(SERVICE_TYPE_MYSQL_EVENT);
        add(SERVICE_TYPE_MYSQL_INDICATOR);
        add(SERVICE_TYPE_GRAFANA);
        add(SERVICE_TYPE_CADVISOR);

        // The six SERVICE_TYPE_ORACLE_ codes follow, then five more that all map to
        // SKU_SUBS_OTHERSMODULE in typeSkuMapPrivate.
        add(SERVICE_TYPE_ORACLE_CONNECT);
        add(SERVICE_TYPE_ORACLE_DATAFILE);
        add(SERVICE_TYPE_ORACLE_TABLESPACE);
        add(SERVICE_TYPE_ORACLE_JOB);
        add(SERVICE_TYPE_ORACLE_LOCK);
        add(SERVICE_TYPE_ORACLE_EXECUTE);

        add(SERVICE_TYPE_WEBTEST);
        add(SERVICE_TYPE_USERDEFINE_MESSAGE_DATABASE);
        add(SERVICE_TYPE_USERDEFINE_MESSAGE_ODBC);
        add(SERVICE_TYPE_USERDEFINE_MESSAGE_TXT);
        add(SERVICE_TYPE_USERDEFINE_MESSAGE_MAIL);

    }};

    /**
     * Chaining the two maps gives a request code. For example, SERVICE_TYPE_SQL_JOB "10" gives
     * SKU_SUBS_SQL2014MODULE_1MONTH in typeSkuMapPublic, and that gives 1008 here. A module id
     * without the ".1month" suffix is not a key, so get returns null for it.
     */
    public static final HashMap<String, Integer> skuRequestMap = new HashMap<String, Integer>(){{
        put(SKU_SUBS_SQL2014MODULE_1MONTH, REQUEST_SUB_SQL2014MODULE_1MONTH);
        put(SKU_SUBS_WIN2012MODULE_1MONTH, REQUEST_SUB_WIN2012MODULE_1MONTH);
        put(SKU_SUBS_MySQLMODULE_1MONTH, REQUEST_SUB_MySQLMODULE_1MONTH);
    }};

    /**
     * Covers only the first 12 types of needBuyList, each mapped to one of the three 1-month ids.
     * SERVICE_TYPE_GRAFANA, SERVICE_TYPE_CADVISOR, the Oracle types and the last five list entries
     * have no entry here, so get returns null for them while typeSkuMapPrivate still maps them.
     */
    public static final HashMap<String, String> typeSkuMapPublic = new HashMap<String, String>(){{
        put(SERVICE_TYPE_WIN_SCHEDULE, SKU_SUBS_WIN2012MODULE_1MONTH);
        put(SERVICE_TYPE_SQL_LOGFILE, SKU_SUBS_SQL2014MODULE_1MONTH);
        put(SERVICE_TYPE_SQL_JOB, SKU_SUBS_SQL2014MODULE_1MONTH);
        put(SERVICE_TYPE_SQL_LOCK, SKU_SUBS_SQL2014MODULE_1MONTH);
        put(SERVICE_TYPE_SQL_EXECUTE, SKU_SUBS_SQL2014MODULE_1MONTH);
        put(SERVICE_TYPE_WIN_PERFORMANCE, SKU_SUBS_WIN2012MODULE_1MONTH);
        put(SERVICE_TYPE_WIN_EVENTLOG_PRO, SKU_SUBS_WIN2012MODULE_1MONTH);
        put(SERVICE_TYPE_FILE_TIME, SKU_SUBS_WIN2012MODULE_1MONTH);
        put(SERVICE_TYPE_MYSQL_CONNECT, SKU_SUBS_MySQLMODULE_1MONTH);
        put(SERVICE_TYPE_MYSQL_LOCK, SKU_SUBS_MySQLMODULE_1MONTH);
        put(SERVICE_TYPE_MYSQL_EVENT, SKU_SUBS_MySQLMODULE_1MONTH);
        put(SERVICE_TYPE_MYSQL_INDICATOR, SKU_SUBS_MySQLMODULE_1MONTH);

    }};
    /**
     * Has one entry for each of the 25 types in needBuyList, valued with the module ids that have
     * no suffix. Several types share an id; for example, all four MySQL types give
     * SKU_SUBS_MySQLMODULE. So the map cannot be inverted into one type per id.
     */
    public static final HashMap<String, String> typeSkuMapPrivate = new HashMap<String, String>(){{
        put(SERVICE_TYPE_WIN_SCHEDULE, SKU_SUBS_WIN2012MODULE);
        put(SERVICE_TYPE_SQL_LOGFILE, SKU_SUBS_SQL2014MODULE);
        put(SERVICE_TYPE_SQL_JOB, SKU_SUBS_SQL2014MODULE);
        put(SERVICE_TYPE_SQL_LOCK, SKU_SUBS_SQL2014MODULE);
        put(SERVICE_TYPE_SQL_EXECUTE, SKU_SUBS_SQL2014MODULE);
        put(SERVICE_TYPE_WIN_PERFORMANCE, SKU_SUBS_WIN2012MODULE);
        put(SERVICE_TYPE_WIN_EVENTLOG_PRO, SKU_SUBS_WIN2012MODULE);
        put(SERVICE_TYPE_FILE_TIME, SKU_SUBS_WIN2012MODULE);
        put(SERVICE_TYPE_MYSQL_CONNECT, SKU_SUBS_MySQLMODULE);
        put(SERVICE_TYPE_MYSQL_LOCK, SKU_SUBS_MySQLMODULE);
        put(SERVICE_TYPE_MYSQL_EVENT, SKU_SUBS_MySQLMODULE);
        put(SERVICE_TYPE_MYSQL_INDICATOR, SKU_SUBS_MySQLMODULE);
        put(SERVICE_TYPE_GRAFANA, SKU_SUBS_ContainerMODULE);
        put(SERVICE_TYPE_CADVISOR, SKU_SUBS_ContainerMODULE);

        put(SERVICE_TYPE_ORACLE_CONNECT, SKU_SUBS_ORACLEMODULE);
        put(SERVICE_TYPE_ORACLE_DATAFILE, SKU_SUBS_ORACLEMODULE);
        put(SERVICE_TYPE_ORACLE_TABLESPACE, SKU_SUBS_ORACLEMODULE);
        put(SERVICE_TYPE_ORACLE_JOB, SKU_SUBS_ORACLEMODULE);
        put(SERVICE_TYPE_ORACLE_LOCK, SKU_SUBS_ORACLEMODULE);
        put(SERVICE_TYPE_ORACLE_EXECUTE, SKU_SUBS_ORACLEMODULE);

        // The last five types share SKU_SUBS_OTHERSMODULE.
        put(SERVICE_TYPE_WEBTEST, SKU_SUBS_OTHERSMODULE);
        put(SERVICE_TYPE_USERDEFINE_MESSAGE_DATABASE, SKU_SUBS_OTHERSMODULE);
        put(SERVICE_TYPE_USERDEFINE_MESSAGE_ODBC, SKU_SUBS_OTHERSMODULE);
        put(SERVICE_TYPE_USERDEFINE_MESSAGE_TXT, SKU_SUBS_OTHERSMODULE);
        put(SERVICE_TYPE_USERDEFINE_MESSAGE_MAIL, SKU_SUBS_OTHERSMODULE);

    }};

    /**
     * Holds the same three ids as the keys of skuRequestMap, in a fixed SQL, Windows, MySQL order.
     * HashMap iteration order, by contrast, is not specified.
     */
    public static final ArrayList<String> allSkuList = new ArrayList<String>(){{
        add(SKU_SUBS_SQL2014MODULE_1MONTH);
        add(SKU_SUBS_WIN2012MODULE_1MONTH);
        add(SKU_SUBS_MySQLMODULE_1MONTH);
    }};

    /**
     * Has an entry for each of the 49 SERVICE_TYPE codes declared above, each a "#RRGGBB" hex
     * string. A code not declared above gets null from get, so callers must handle a missing
     * color.
     */
    public static final HashMap<String,String> typeHeadIconBackgroundColorMap = new HashMap<String, String>(){{
        put(SERVICE_TYPE_WIN_EVENTLOG,"#FFCE9F");
        put(SERVICE_TYPE_PING,"#FFD966");
        put(SERVICE_TYPE_PORT,"#A9C4EB");
        put(SERVICE_TYPE_WEB,"#F8B5CC");
        put(SERVICE_TYPE_WIN_SCHEDULE,"#FFCE9F");
        put(SERVICE_TYPE_WIN_SERVICE,"#FFCE9F");
        put(SERVICE_TYPE_WIN_IIS,"#FFCE9F");
        put(SERVICE_TYPE_SQL_CONNECT,"#F19C99");
        put(SERVICE_TYPE_SQL_LOGFILE,"#F19C99");
        put(SERVICE_TYPE_SQL_EXECUTE,"#F19C99");
        put(SERVICE_TYPE_SQL_LOCK,"#F19C99");
        put(SERVICE_TYPE_SQL_JOB,"#F19C99");
        put(SERVICE_TYPE_WIN_PERFORMANCE,"#FFCE9F");
        put(SERVICE_TYPE_ODBC_CONNECT,"#DDAA00");
        put(SERVICE_TYPE_WIN_DISKSIZE,"#FFCE9F");
        put(SERVICE_TYPE_WIN_FIXPERFORMANCE,"#FFCE9F");
        put(SERVICE_TYPE_USERDEFINE_MESSAGE_API,"#9AC7BF");
        put(SERVICE_TYPE_WIN_EVENTLOG_PRO,"#FFCE9F");
        put(SERVICE_TYPE_WEB_POST,"#F885CC");
        put(SERVICE_TYPE_FILE_TIME,"#FFCE9F");
        put(SERVICE_TYPE_Ceph,"#227700");
        put(SERVICE_TYPE_SNMP_DISK,"#00CED1");
        put(SERVICE_TYPE_SNMP_PERFORMANCE,"#00CED1");
        put(SERVICE_TYPE_SNMP_NETWORK,"#00CED1");
        put(SERVICE_TYPE_IPMI_SENSORLIST,"#708090");
        put(SERVICE_TYPE_IPMI_OSBOOT,"#708090");
        put(SERVICE_TYPE_ZABBIX_ALERT,"#FF0000");
        put(SERVICE_TYPE_MYSQL_CONNECT,"#003377");
        put(SERVICE_TYPE_MYSQL_LOCK,"#003377");
        put(SERVICE_TYPE_MYSQL_EVENT,"#003377");
        put(SERVICE_TYPE_MYSQL_INDICATOR,"#003377");
        put(SERVICE_TYPE_SMTP,"#000000");
        put(SERVICE_TYPE_USERDEFINE_MESSAGE_DATABASE,"#9AC7BF");
        put(SERVICE_TYPE_USERDEFINE_MESSAGE_ODBC,"#9AC7BF");
        put(SERVICE_TYPE_USERDEFINE_MESSAGE_TXT,"#9AC7BF");
        put(SERVICE_TYPE_GRAFANA,"#770077");
        put(SERVICE_TYPE_CADVISOR,"#770077");
        put(SERVICE_TYPE_WEBTEST,"#F8B5CC");
        put(SERVICE_TYPE_USERDEFINE_MESSAGE_MAIL,"#9AC7BF");
        put(SERVICE_TYPE_ORACLE_CONNECT,"#007799");
        put(SERVICE_TYPE_ORACLE_DATAFILE,"#007799");
        put(SERVICE_TYPE_ORACLE_TABLESPACE,"#007799");
        put(SERVICE_TYPE_ORACLE_JOB,"#007799");
        put(SERVICE_TYPE_ORACLE_LOCK,"#007799");
        put(SERVICE_TYPE_ORACLE_EXECUTE,"#007799");
        put(SERVICE_TYPE_SHARED_FOLDER_CONNECTION,"#FFD966");
        put(SERVICE_TYPE_MESSAGEQUEUE,"#FFD966");
        put(SERVICE_TYPE_HEALTHCHECK,"#770077");
        put(SERVICE_TYPE_PROCESS,"#FFCE9F");
    }};

    /**
     * Has the same 49 keys as the color map, each mapped to a one-letter string. Letters repeat
     * across types: PING "01" and PORT "02" both give "P" but differ in color. WIN_PERFORMANCE,
     * WIN_FIXPERFORMANCE and PROCESS share both "P" and "#FFCE9F", so the icon alone does not
     * identify a type.
     */
    public static final HashMap< String, String> typeHeadIconTextMap = new HashMap<String, String>(){{
        put(SERVICE_TYPE_WIN_EVENTLOG,"E");
        put(SERVICE_TYPE_PING,"P");
        put(SERVICE_TYPE_PORT,"P");
        put(SERVICE_TYPE_WEB,"W");
        put(SERVICE_TYPE_WIN_SCHEDULE,"S");
        put(SERVICE_TYPE_WIN_SERVICE,"W");
        put(SERVICE_TYPE_WIN_IIS,"I");
        put(SERVICE_TYPE_SQL_CONNECT,"C");
        put(SERVICE_TYPE_SQL_LOGFILE,"L");
        put(SERVICE_TYPE_SQL_EXECUTE,"E");
        put(SERVICE_TYPE_SQL_LOCK,"L");
        put(SERVICE_TYPE_SQL_JOB,"J");
        put(SERVICE_TYPE_WIN_PERFORMANCE,"P");
        put(SERVICE_TYPE_ODBC_CONNECT,"C");
        put(SERVICE_TYPE_WIN_DISKSIZE,"D");
        put(SERVICE_TYPE_WIN_FIXPERFORMANCE,"P");
        put(SERVICE_TYPE_USERDEFINE_MESSAGE_API,"U");
        put(SERVICE_TYPE_WIN_EVENTLOG_PRO,"E");
        put(SERVICE_TYPE_WEB_POST,"P");
        put(SERVICE_TYPE_FILE_TIME,"F");
        put(SERVICE_TYPE_Ceph,"C");
        put(SERVICE_TYPE_SNMP_DISK,"D");
        put(SERVICE_TYPE_SNMP_PERFORMANCE,"P");
        put(SERVICE_TYPE_SNMP_NETWORK,"N");
        put(SERVICE_TYPE_IPMI_SENSORLIST,"S");
        put(SERVICE_TYPE_IPMI_OSBOOT,"E");
        put(SERVICE_TYPE_ZABBIX_ALERT,"Z");
        put(SERVICE_TYPE_MYSQL_CONNECT,"C");
        put(SERVICE_TYPE_MYSQL_LOCK,"L");
        put(SERVICE_TYPE_MYSQL_EVENT,"E");
        put(SERVICE_TYPE_MYSQL_INDICATOR,"S");
        put(SERVICE_TYPE_SMTP,"S");
        put(SERVICE_TYPE_USERDEFINE_MESSAGE_DATABASE,"D");
        put(SERVICE_TYPE_USERDEFINE_MESSAGE_ODBC,"O");
        put(SERVICE_TYPE_USERDEFINE_MESSAGE_TXT,"T");
        put(SERVICE_TYPE_GRAFANA,"G");
        put(SERVICE_TYPE_CADVISOR,"C");
        put(SERVICE_TYPE_WEBTEST,"T");
        put(SERVICE_TYPE_USERDEFINE_MESSAGE_MAIL,"M");
        put(SERVICE_TYPE_ORACLE_CONNECT,"C");
        put(SERVICE_TYPE_ORACLE_DATAFILE,"D");
        put(SERVICE_TYPE_ORACLE_TABLESPACE,"T");
        put(SERVICE_TYPE_ORACLE_JOB,"J");
        put(SERVICE_TYPE_ORACLE_LOCK,"L");
        put(SERVICE_TYPE_ORACLE_EXECUTE,"E");
        put(SERVICE_TYPE_SHARED_FOLDER_CONNECTION,"S");
        put(SERVICE_TYPE_MESSAGEQUEUE,"M");
        put(SERVICE_TYPE_HEALTHCHECK,"H");
        put(SERVICE_TYPE_PROCESS,"P");

    }};

    /**
     * A single Gson instance, created when the interface is initialized and shared by every class
     * that reads it.
     */
    public static final Gson gson = new Gson();
}
