/*
 * Holds the string constants of the datamart: Hibernate connection property keys, preference keys
 * prefixed TDQ_, default settings for HSQL, MySQL and Oracle report databases, and privilege
 * names. Two arrays group the privileges checked for MySQL and for Oracle. The *_DEFAULT_DBTYPE
 * values are the type names ReportDBManager compares with equals against ReportDbInfo.getDbType,
 * so stored type text must match them exactly, case included.
 */
package org.talend.dataprofiler.datamart;

/**
 * This class contains constants defined in this plugin used by Datamart.
 */
public class PluginConstant {

    public static final String EMPTY_STRING = "";

    public static final String PRODUCT_VERSION = "PRODUCT_VERSION";

    /**
     * Keys of the login Properties that ReportDBManager builds once and passes to every JDBC
     * connection it opens.
     */
    public static final String USER_PROPERTY = "user";

    public static final String PASSWORD_PROPERTY = "password";

    /**
     * Hibernate configuration keys, one per connection setting; they are separate from the TDQ_
     * preference keys below.
     */
    public static final String DB_USER_KEY = "hibernate.connection.username";

    public static final String DB_PASSWORD_KEY = "hibernate.connection.password";

    public static final String DB_URL_KEY = "hibernate.connection.url";

    public static final String DB_DRIVER_KEY = "hibernate.connection.driver_class";

    public static final String DB_DIALECT_KEY = "hibernate.dialect";

    public static final String DB_DEFAULT_SCHEMA = "hibernate.default_schema";

    public static final String REPORTINGENABLE = "REPORTINGENABLE";

    /**
     * Preference keys that ReportDbInfo.getDefault reads from the Eclipse preferences store; each
     * one fills one ReportDbInfo field.
     */
    public static final String TDQ_DBTYPE = "TDQ_DBTYPE";

    public static final String TDQ_HOST = "TDQ_HOST";

    public static final String TDQ_PORT = "TDQ_PORT";

    public static final String TDQ_DBNAME = "TDQ_DBNAME";

    public static final String TDQ_USER = "TDQ_USER";

    public static final String TDQ_PASSWORD = "TDQ_PASSWORD";

    public static final String TDQ_SCHEMA = "TDQ_SCHEMA";

    public static final String TDQ_URL = "TDQ_URL";

    public static final String TDQ_DRIVER = "TDQ_DRIVER";

    public static final String TDQ_DIALECT = "TDQ_DIALECT";

    public static final String TDQ_UPGRADE_TYPE = "TDQ_UPGRADE_TYPE";

    public static final String TDQ_UPGRADE_TYPE_UPGREAD = "upgrade";

    public static final String TDQ_UPGRADE_TYPE_DO_NOTHING = "doNothing";

    public static final String DEFAULT_PROPERTY_FILE_NAME = "datamart.properties";

    // / hsql constants
    public static final String HSQL_DEFAULT_DBTYPE = "HSQL";

    /**
     * ReportDBManager.getDatamartName returns this fixed name for an HSQL datamart, whatever
     * dbName is set.
     */
    public static final String HSQL_DEFAULT_DBNAME = "talend_dq";

    public static final String HSQL_DEFAULT_USER = "sa";

    public static final String HSQL_DEFAULT_PASSWORD = "";

    public static final String HSQL_DEFAULT_DRIVER = "org.hsqldb.jdbcDriver";

    public static final String HSQL_DEFAULT_DIALECT = "org.hibernate.dialect.HSQLDialect";

    // / mysql constants
    public static final String MYSQL_DEFAULT_DBTYPE = "MySQL";

    public static final String MYSQL_DEFAULT_HOST = "localhost";

    public static final String MYSQL_DEFAULT_PORT = "3306";

    public static final String MYSQL_DEFAULT_DBNAME = "talend_dq";

    public static final String MYSQL_DEFAULT_DRIVER = "org.gjt.mm.mysql.Driver";

    public static final String MYSQL_DEFAULT_DIALECT = "org.hibernate.dialect.MySQLDialect";

    // / mysql necessary privileges query
    public static final String MYSQL_PRIVILEGE_SQL = "SELECT U.`PRIVILEGE_TYPE` FROM information_schema.USER_PRIVILEGES U where U.`GRANTEE`=\"'";

    public static final String MYSQL_SELECT = "SELECT";

    public static final String MYSQL_SHOW_DATABASES = "SHOW DATABASES";

    public static final String MYSQL_SHOW_VIEW = "SHOW VIEW";

    public static final String MYSQL_INSERT = "INSERT";

    public static final String MYSQL_CREATE = "CREATE";

    public static final String MYSQL_ALTER = "ALTER";

    public static final String MYSQL_CREATE_VIEW = "CREATE VIEW";

    public static final String MYSQL_DROP = "DROP";

    public static final String MYSQL_UPDATE = "UPDATE";

    /**
     * Ends inside an open single-quoted literal, so it is only a prefix: the schema name and the
     * closing quote must be appended before it can run.
     */
    public static final String MYSQL_SCHEMA_PRIV = "SELECT S.`TABLE_SCHEMA`, S.`PRIVILEGE_TYPE`, S.`IS_GRANTABLE`"
            + "FROM information_schema.SCHEMA_PRIVILEGES S where S.`TABLE_SCHEMA`='";

    /**
     * Eight MySQL privilege names, in the order of the constants above; MYSQL_SHOW_DATABASES is
     * not among them.
     */
    public static final String[] mysqlNecessaryPrivileges = { PluginConstant.MYSQL_SELECT,// 
            PluginConstant.MYSQL_SHOW_VIEW, // 
            PluginConstant.MYSQL_INSERT, // 
            PluginConstant.MYSQL_CREATE, // 
            PluginConstant.MYSQL_ALTER, // 
            PluginConstant.MYSQL_CREATE_VIEW, // 
            PluginConstant.MYSQL_DROP, // 
            PluginConstant.MYSQL_UPDATE };

    // / oracle constants
    public static final String ORACLE_DEFAULT_DBTYPE = "Oracle with SID";

    /**
     * Oracle defaults; ORACLE_DEFAULT_DBTYPE above is the exact type text that
     * ReportDBManager.isOracle matches.
     */
    public static final String ORACLE_DEFAULT_HOST = "localhost";

    public static final String ORACLE_DEFAULT_PORT = "1521";

    public static final String ORACLE_DEFAULT_SID = "";

    public static final String ORACLE_DEFAULT_DRIVER = "oracle.jdbc.OracleDriver";

    public static final String ORACLE_DEFAULT_DIALECT = "org.hibernate.dialect.OracleDialect";

    /**
     * Oracle privilege names are lower case, unlike the upper-case MySQL ones; ORACLE_DBA_ROLE is
     * not part of the array below.
     */
    public static final String ORACLE_CREATE_TABLE = "create table";

    public static final String ORACLE_ALTER_SESSION = "alter session";

    public static final String ORACLE_CREATE_VIEW = "create view";

    public static final String ORACLE_CREATE_SEQUENCE = "create sequence";

    public static final String ORACLE_DBA_ROLE = "dba";

    /**
     * Four Oracle privileges, listed in the order of the constants above.
     */
    public static final String[] oracleNecessaryPrivileges = { //
    PluginConstant.ORACLE_CREATE_TABLE, // 
            PluginConstant.ORACLE_ALTER_SESSION, //
            PluginConstant.ORACLE_CREATE_VIEW, //
            PluginConstant.ORACLE_CREATE_SEQUENCE };

}
