/*
 * Creates, checks and upgrades a datamart database over JDBC. It connects either through a
 * registered IDatamartService or by loading the configured driver class. handleDatamart checks the
 * parameters and reads PR_VERSION from TDQ_PRODUCT. If a version is found, the database tasks
 * between that version and the product version are run, and the stored version is updated.
 * Otherwise the schema is created with Hibernate's SchemaExport plus a per-type SQL script, and a
 * TDQ_PRODUCT row is written. One shared instance keeps a Hibernate Configuration and its
 * Properties between calls, and createDatamart reloads both before each creation.
 */
package org.talend.dataprofiler.datamart.utils;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.Socket;
import java.net.UnknownHostException;
import java.sql.Connection;
import java.sql.Driver;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.SQLSyntaxErrorException;
import java.sql.Statement;
import java.util.Enumeration;
import java.util.List;
import java.util.Properties;

import org.apache.commons.lang.StringUtils;
import org.apache.log4j.Logger;
import org.eclipse.core.runtime.Assert;
import org.eclipse.core.runtime.Platform;
import org.hibernate.cfg.Configuration;
import org.hibernate.tool.hbm2ddl.SchemaExport;
import org.talend.daikon.security.CryptoHelper;
import org.talend.dataprofiler.datamart.DatamartServiceRegister;
import org.talend.dataprofiler.datamart.IDatamartService;
import org.talend.dataprofiler.datamart.Messages;
import org.talend.dataprofiler.datamart.migration.AbstractDatabaseUpdateTask;
import org.talend.dataprofiler.datamart.migration.DatamartMigrationTaskProvider;
import org.talend.dataprofiler.migration.IMigrationTask;
import org.talend.dataprofiler.migration.IWorkspaceMigrationTask;
import org.talend.dataprofiler.migration.MigrationPlugin;
import org.talend.dataprofiler.migration.manager.MigrationTaskManagerWithoutUI;
import org.talend.utils.ProductVersion;
import org.talend.utils.sql.ConnectionUtils;
import org.talend.utils.sugars.ReturnCode;
import org.talend.utils.sugars.TypedReturnCode;

public class DatamartUtils {

    private static final String MSSQL_PROP = "MSSQL_PROP"; //$NON-NLS-1$

    private static final String JDBC_POSTGRESQL = "jdbc:postgresql://"; //$NON-NLS-1$

    private static final String JDBC_JTDS_SQLSERVER = "jdbc:jtds:sqlserver://"; //$NON-NLS-1$

    private static final String JDBC_SQLSERVER = "jdbc:sqlserver://"; //$NON-NLS-1$

    private static final String JDBC_MYSQL = "jdbc:mysql://"; //$NON-NLS-1$

    private static Logger log = Logger.getLogger(DatamartUtils.class);

    /**
     * Connection settings and extra parameters are written here by initProperties and
     * initParameters, and initConfigure then adds them to configure.
     */
    private Properties properties;

    /**
     * The Hibernate configuration that SchemaExport reads in create; its connection URL and
     * default schema are changed during creation.
     */
    private Configuration configure;

    /**
     * When true, the creation script is loaded by its bare file name; otherwise it is loaded from
     * the "ddl/" resource folder.
     */
    private boolean standalone = false;

    /**
     * @return the standalone
     */
    public boolean isStandalone() {
        return standalone;
    }

    /**
     * @param standalone the standalone to set
     */
    public void setStandalone(boolean standalone) {
        this.standalone = standalone;
    }

    /**
     * The shared instance, built lazily on the first call to getInstance and reused by every later
     * call, including the static handleDatamart.
     */
    private static DatamartUtils instance;

    /**
     * The value "doNothing" makes upgradeDatamart throw when the datamart is older than the
     * product, instead of running the migration.
     */
    private String upgradeType;

    public String getUpgradeType() {
        return upgradeType;
    }

    public void setUpgradeType(String upgradeType) {
        this.upgradeType = upgradeType;
    }

    /**
     * Every caller gets the same object, so the Hibernate state and the standalone and upgradeType
     * flags set by one caller are seen by the next.
     */
    public static DatamartUtils getInstance() {
        if (instance == null) {
            instance = new DatamartUtils();
        }
        return instance;
    }

    private DatamartUtils() {
        super();
        // Loads the classpath Hibernate configuration once, so properties and configure are never
        // null when the other methods use them.
        initConfigureProperties();
    }

    public void initConfigureProperties() {
        // Builds a fresh Configuration from the classpath Hibernate file and keeps its properties,
        // discarding any URL or schema set by an earlier creation.
        configure = new Configuration().configure();
        properties = configure.getProperties();
    }

    public void initConfigure(Properties parameters, DatamartInfo datamartInfo) {
        // The connection settings from datamartInfo are written first, so any key also present in
        // parameters (for example hibernate.connection.url) overrides them before the merge into
        // configure.
        initProperties(datamartInfo);
        initParameters(parameters);
        configure.addProperties(properties);
    }

    /**
     * Runs the database migration tasks between the datamart version and the product version.
     * 
     * @param productVersion
     * @param dbVersion
     * @param datamartTaskProvider
     */
    private void doMigration(ProductVersion productVersion, ProductVersion dbVersion,
            DatamartMigrationTaskProvider datamartTaskProvider) {
        // The manager selects the DATABASE-type tasks from the provider that apply between
        // dbVersion and productVersion.
        MigrationTaskManagerWithoutUI migrationTaskManager = new MigrationTaskManagerWithoutUI(datamartTaskProvider,
                dbVersion, productVersion, IWorkspaceMigrationTask.MigrationTaskType.DATABASE);
        List<IMigrationTask> validTasks = migrationTaskManager.getValidTasks();
        // Each database update task is given the target version as a string, so the records it
        // writes carry the version being upgraded to; null entries and other task types are left
        // unchanged.
        for (IMigrationTask task : validTasks) {
            if (task != null && task instanceof AbstractDatabaseUpdateTask) {
                AbstractDatabaseUpdateTask aTask = (AbstractDatabaseUpdateTask) task;
                aTask.setUpdateVersion(productVersion.toString());
            }
        }
        // The selected tasks run in the order the manager returned them.
        MigrationTaskManagerWithoutUI.doMigrationTaskWithoutUI(validTasks);
    }

    /**
     * Gets the url without the database name, built from the configured host, port and parameters.
     * 
     * @return
     */
    public String getUrlWithoutDbname(DatamartInfo datamartInfo) {
        // Builds a server-level URL from host, port and parameters with no database name. If that
        // fails to give a usable host part, it falls back to the stored URL.
        String host = datamartInfo.getHost();
        String port = datamartInfo.getPort();
        String parameters = datamartInfo.getParameters();
        String dbtype = datamartInfo.getDbType();

        // Any type other than SQL Server and PostgreSQL gets the MySQL prefix; within this file,
        // the callers pass only MySQL, SQL Server or PostgreSQL.
        String jdbcStr = JDBC_MYSQL;
        if (isMSsql(dbtype)) {
            if (MSSQL_PROP.equals(datamartInfo.getDbVersion())) {
                jdbcStr = JDBC_SQLSERVER;
            } else {
                jdbcStr = JDBC_JTDS_SQLSERVER;
            }
        } else if (isPostgreSQL(dbtype)) {
            jdbcStr = JDBC_POSTGRESQL;
        }

        String dbUrl = jdbcStr + host;
        if (!StringUtils.isBlank(port)) {
            dbUrl = dbUrl + ":" + port; //$NON-NLS-1$
        }
        if (isMSsql(dbtype)) {
            if (MSSQL_PROP.equals(datamartInfo.getDbVersion()) && StringUtils.isBlank(port)) {
                dbUrl = dbUrl + "/"; //$NON-NLS-1$
            }
        } else {
            dbUrl = dbUrl + "/"; //$NON-NLS-1$
        }
        if (isPostgreSQL(dbtype)) {
            dbUrl = dbUrl + "postgres"; //$NON-NLS-1$
        }
        if (!StringUtils.isBlank(parameters)) {
            String connect = (isMSsql(dbtype)) ? ";" : "?"; //$NON-NLS-1$ //$NON-NLS-2$
            dbUrl = dbUrl + connect + parameters;
        }
        if ("jdbc:jtds:sqlserver://".equalsIgnoreCase(dbUrl) || "jdbc:sqlserver://".equalsIgnoreCase(dbUrl) //$NON-NLS-1$ //$NON-NLS-2$
                || dbUrl.contains("///")) {//$NON-NLS-1$ 
            String url = datamartInfo.getUrl();
            if (isMSsql(dbtype)) {
                // For SQL Server, the host part after "//" decides how to cut the database name
                // out of the stored URL. Without a "/" after the host, the URL is returned as
                // stored.
                String urlWithoutProtocal = url.substring(url.indexOf("//") + 2); //$NON-NLS-1$
                if (urlWithoutProtocal.indexOf(":") > 0) { //$NON-NLS-1$
                    if (urlWithoutProtocal.indexOf("/") > 0) { //$NON-NLS-1$
                        url = url.substring(0, url.lastIndexOf("/")) + url.substring(url.indexOf(";")); //$NON-NLS-1$ //$NON-NLS-2$
                    } else {
                        return url;
                    }
                } else {
                    if (urlWithoutProtocal.indexOf("/") > 0) { //$NON-NLS-1$
                        url = url.substring(0, url.lastIndexOf("/") + 1) + url.substring(url.indexOf(";")); //$NON-NLS-1$ //$NON-NLS-2$
                    } else {
                        return url;
                    }
                }
            }
            return url;
        }
        return dbUrl;
    }

    private String getMysqlUrlWithDbname(DatamartInfo datamartInfo) {
        String host = datamartInfo.getHost();
        String port = datamartInfo.getPort();
        String dbName = datamartInfo.getDbName();
        String parameters = datamartInfo.getParameters();
        return getMysqlUrlWithDbname(host, port, dbName, parameters);
    }

    private String getMysqlUrlWithDbname(String host, String port, String dbName, String parameters) {
        String dbUrl = JDBC_MYSQL + host + ":" + port + //$NON-NLS-1$
                "/" + dbName; //$NON-NLS-1$
        if (!StringUtils.isBlank(parameters)) {
            dbUrl = dbUrl + "?" + parameters; //$NON-NLS-1$
        }
        return dbUrl;
    }

    @Deprecated
    public static String getDecryptPassword(String password) {
        // Uses CryptoHelper's built-in passphrase, so only values encrypted with that same
        // passphrase (as getEncryptPassword does) decrypt.
        CryptoHelper cryptoHelper = new CryptoHelper(CryptoHelper.PASSPHRASE);
        return cryptoHelper.decrypt(password);
    }

    @Deprecated
    public static String getEncryptPassword(String password) {
        CryptoHelper cryptoHelper = new CryptoHelper(CryptoHelper.PASSPHRASE);
        return cryptoHelper.encrypt(password);
    }

    private Connection createConnectionAndSetActiveSchema(DatamartInfo originalDatamartInfo, boolean isAutoCreateDatabase) {
        Connection connection = null;
        // All URL changes below are made on a copy, so the caller's DatamartInfo keeps its URL.
        // originalDatamartInfo is read back whenever the database URL is needed again.
        DatamartInfo logicDatamartInfo = DatamartInfo.clone(originalDatamartInfo);
        log.info("The original URL is " + logicDatamartInfo.getUrl()); //$NON-NLS-1$
        String dbType = logicDatamartInfo.getDbType();
        try {
            // PostgreSQL first tries the full URL. A null connection means the driver did not
            // accept that URL, and the code then falls back to the server URL ending in
            // "/postgres".
            if (isPostgreSQL(dbType)) {
                connection = createConnection(logicDatamartInfo);
                if (connection == null) {
                    logicDatamartInfo.setUrl(getUrlWithoutDbname(logicDatamartInfo));
                    // because jdbc can not create database for postgresql so try to use plsql
                    if (isAutoCreateDatabase) {
                        // When allowed, the missing database is created through the "postgres"
                        // connection, and the next connect uses the original URL. Without
                        // auto-create, the connection stays on the "postgres" database.
                        checkAndCreateDatabaseForPostgresql(logicDatamartInfo, true);
                        logicDatamartInfo.setUrl(originalDatamartInfo.getUrl());
                    }

                    // The URL is restored afterwards, so setConnectionActiveSchema sees the
                    // original URL.
                    connection = createConnection(logicDatamartInfo);
                    logicDatamartInfo.setUrl(originalDatamartInfo.getUrl());
                }
            } else {
                // MySQL and SQL Server connect at server level (no database), so a missing
                // database can still be created. For Oracle with SID, the database name is
                // appended to the URL by rebuildUrl.
                String url = logicDatamartInfo.getUrl();
                if (isMysql(dbType) || isMSsql(dbType)) {
                    url = getUrlWithoutDbname(logicDatamartInfo);
                } else if (isOracleWithSID(dbType)) {
                    url = rebuildUrl(logicDatamartInfo);
                }
                logicDatamartInfo.setUrl(url);
                log.info("Change the URL as " + logicDatamartInfo.getUrl()); //$NON-NLS-1$

                // Once the SQL Server database exists or has just been created, the connection
                // switches back to the original URL, which names it. Otherwise it stays at server
                // level.
                if (isMSsql(dbType) && isAutoCreateDatabase) {
                    if (checkAndCreateDatabaseForMssql(logicDatamartInfo)) {
                        logicDatamartInfo.setUrl(originalDatamartInfo.getUrl());
                        log.info("Mssql connection and the catalog has been created or just creat successful then Change the URL as " + logicDatamartInfo.getUrl()); //$NON-NLS-1$
                    }
                }
                connection = createConnection(logicDatamartInfo);
            }
        } catch (Exception e) {
            // A failure is logged, not thrown. The method returns null when no connection could be
            // made, and its callers check for that.
            log.error(e, e);
            // PostgreSQL gets the same fallback to the "postgres" database here, for a full-URL
            // connect that threw instead of returning null.
            if (isPostgreSQL(dbType) && connection == null) {
                try {
                    logicDatamartInfo.setUrl(getUrlWithoutDbname(logicDatamartInfo));
                    // because jdbc can not create database for postgresql so we try to use plsql
                    if (isAutoCreateDatabase) {
                        checkAndCreateDatabaseForPostgresql(logicDatamartInfo, true);
                        logicDatamartInfo.setUrl(originalDatamartInfo.getUrl());
                    }
                    connection = createConnection(logicDatamartInfo);
                    logicDatamartInfo.setUrl(originalDatamartInfo.getUrl());

                } catch (Exception e1) {
                    log.error(e1, e1);
                }
            }
        } finally {
            // The active schema or database is set on any connection made, even after an
            // exception. A failure here is only logged, and the connection is still returned.
            if (connection != null) {
                try {
                    setConnectionActiveSchema(connection, logicDatamartInfo, isAutoCreateDatabase);
                } catch (SQLException e) {
                    log.error(e, e);
                }
            }
        }
        return connection;
    }

    private void setConnectionActiveSchema(Connection connection, DatamartInfo datamartInfo, boolean isAutoCreateDatabase)
            throws SQLException {
        // Only MySQL, the three Oracle types, PostgreSQL and SQL Server are matched. For other
        // types, such as HSQL and Snowflake, nothing is set here.
        String dbType = datamartInfo.getDbType();
        if (isMysql(dbType)) {
            setMysqlActiveSchema(datamartInfo, connection, isAutoCreateDatabase);
        } else if (isOracle(dbType)) {
            setOracleActiveSchema(datamartInfo, connection, isAutoCreateDatabase);
        } else if (isPostgreSQL(dbType)) {
            setPostgresqlActiveSchema(datamartInfo, connection, isAutoCreateDatabase);
        } else if (isMSsql(dbType)) {
            setMssqlActiveSchema(datamartInfo, connection, isAutoCreateDatabase);
        }
    }

    /**
     * Create a connection to JDBC.
     * 
     * @param datamartInfo
     * @return Connection
     */
    public static Connection createConnection(DatamartInfo datamartInfo) throws Exception {

        // HSQL never goes through the service. For other types, a registered IDatamartService
        // creates the connection, and its result is returned even if null.
        if (!isHsql(datamartInfo)) {
            IDatamartService datamartService = null;
            if (DatamartServiceRegister.getDefault().isServiceRegistered(IDatamartService.class)) {
                datamartService = DatamartServiceRegister.getDefault().getService(IDatamartService.class);
                if (datamartService != null) {
                    Connection connection = datamartService.createConnection(datamartInfo);
                    // Snowflake connections get the session timestamp mapping first, then USE of
                    // the warehouse, database and schema, whichever path made the connection.
                    if (isSnowflake(datamartInfo.getDbType())) {
                        setSnowflakeSession(connection);
                        setSnowflakeActives(datamartInfo, connection);
                    }
                    return connection;
                }
            }
        }

        Connection connection = null;
        // The driver is loaded by class name through reflection. ClassNotFoundException,
        // instantiation errors and connect failures all propagate to the caller.
        Class<?> driverClass = Class.forName(datamartInfo.getDriver());
        Driver driver = (Driver) driverClass.newInstance();
        if (driver != null) {
            Properties props = new Properties();
            props.put("user", datamartInfo.getUser()); //$NON-NLS-1$
            props.put("password", datamartInfo.getPassword()); //$NON-NLS-1$
            log.info("The connect URL is " + datamartInfo.getUrl()); //$NON-NLS-1$
            // Under the JDBC Driver contract, connect returns null when the URL is not one this
            // driver handles, so callers must allow for a null connection.
            connection = driver.connect(datamartInfo.getUrl(), props);
            if (isSnowflake(datamartInfo.getDbType())) {
                setSnowflakeSession(connection);
                setSnowflakeActives(datamartInfo, connection);
            }
        }
        return connection;
    }

    /**
     * Closes the connection, shutting down an in-process HSQL database first.
     * 
     * @param connection
     * @return
     */
    public static ReturnCode closeConnection(Connection connection) {
        // With assertions disabled, a null connection is skipped by the next check, and the result
        // is still OK.
        assert connection != null;
        ReturnCode rc = new ReturnCode(true);
        try {
            if (log.isDebugEnabled()) {
                log.debug("Closing connection."); //$NON-NLS-1$
            }
            // An already closed connection is left alone, so closing twice is harmless. For
            // example, create closes the connection that createDatamartForMysql closes again.
            if (connection != null && !connection.isClosed()) {
                if (connection.getMetaData() != null) {
                    String url = connection.getMetaData().getURL();
                    // An in-process HSQL database is shut down before close, so its files are
                    // written out and released.
                    if (ConnectionUtils.isInProcessModeHsql(url)) {
                        // shutdown the database
                        ConnectionUtils.executeShutDownForHSQL(connection);
                    }
                }

                connection.close();
            }
            if (log.isDebugEnabled()) {
                log.debug("Connection is closed!"); //$NON-NLS-1$
            }
        } catch (SQLException e) {
            // A failed close does not throw. It yields a false ReturnCode with the message, which
            // most callers here ignore.
            log.warn(Messages.getString("DatamartUtils.FailedCloseConn") + e.getMessage()); //$NON-NLS-1$
            rc.setReturnCode(Messages.getString("DatamartUtils.FailedCloseConn") + e.getMessage(), false); //$NON-NLS-1$

        }
        return rc;
    }

    /**
     * The type checks below compare the exact, case-sensitive type label, so a null or differently
     * spelled type matches none of them.
     */
    public static boolean isSnowflake(String dbType) {
        return "Snowflake".equals(dbType); //$NON-NLS-1$
    }

    public static boolean isMysql(String dbType) {
        return "MySQL".equals(dbType);//$NON-NLS-1$
    }

    public static boolean isMSsql(String dbType) {
        return "Microsoft SQL Server".equals(dbType);//$NON-NLS-1$
    }

    public static boolean isPostgreSQL(String dbType) {
        return "PostgreSQL".equals(dbType);//$NON-NLS-1$
    }

    public static boolean isOracleWithSID(String dbType) {
        return "Oracle with SID".equals(dbType);//$NON-NLS-1$
    }

    /**
     * Oracle covers three labels (SID, service name and OCI), so every isOracle branch in this
     * file applies to all three.
     */
    public static boolean isOracle(String dbType) {
        if (isOracleWithSID(dbType) || isOracleWithServiceName(dbType) || isOracleOci(dbType)) {
            return true;
        }
        return false;
    }

    public static boolean isOracleOci(String dbType) {
        return "Oracle OCI".equals(dbType);//$NON-NLS-1$
    }

    public static boolean isOracleWithServiceName(String dbType) {
        return "Oracle with service name".equals(dbType);//$NON-NLS-1$
    }

    public static boolean isHsql(String dbType) {
        return "HSQL".equals(dbType);//$NON-NLS-1$
    }

    public static boolean isHsql(DatamartInfo datamartInfo) {
        return isHsql(datamartInfo.getDbType());
    }

    /**
     * Appends the database name to the url (before any parameters) if the url does not already end with it.
     * 
     * @param datamartInfo
     * @return
     */
    private String rebuildUrl(DatamartInfo datamartInfo) {
        String url = datamartInfo.getUrl();
        String dbname = datamartInfo.getDbName();
        // Only a "?" after the first character counts as a parameter start. Example: url "u?k=v"
        // with dbName "db" gives "udb?k=v"; "udb?k=v" is left unchanged.
        int indexOfParam = url.indexOf("?"); //$NON-NLS-1$
        String tempUrl = (indexOfParam > 0) ? StringUtils.substring(url, 0, indexOfParam) : url;

        // The name is appended directly, with no separator, so the stored URL must already end
        // where the name belongs.
        if (!tempUrl.endsWith(dbname)) {
            tempUrl = tempUrl + dbname;
        }
        return (indexOfParam > 0) ? tempUrl + StringUtils.substring(url, indexOfParam) : tempUrl;
    }

    /**
     * An HSQL file database keeps its data in <path>.properties and <path>.script. The schema is
     * created when either file is missing, or when they hold no TDQ_PRODUCT table (a connection
     * alone creates both files), through SchemaExport's own connection. The version
     * row is written either way.
     */
    private void createDatamartForHsql(DatamartInfo datamartInfo, Properties parameters, ProductVersion productVersion,
            ProductVersion productDisplayVersion, String productName, String hsqlPath) throws Exception {
        // Connection settings and parameters are merged first, so SchemaExport, which gets no
        // connection here, opens its own from configure.
        initConfigure(parameters, datamartInfo);
        // For HSQL with a blank schema, getHibernateSchema yields "public".
        configure.setProperty("hibernate.default_schema", getHibernateSchema(datamartInfo)); //$NON-NLS-1$
        File file = new File(hsqlPath + ".properties"); //$NON-NLS-1$
        File scriptfile = new File(hsqlPath + ".script"); //$NON-NLS-1$
        // isTableExisted returns false on any query error, so an unreadable database counts as
        // having no schema.
        if (!file.exists() || !scriptfile.exists() || !isTableExisted(datamartInfo, "TDQ_PRODUCT")) { //$NON-NLS-1$
            create(datamartInfo, null, false);
            if (log.isInfoEnabled()) {
                log.info(Messages.getString("DatamartUtils.HsqlLocation") + hsqlPath); //$NON-NLS-1$
            }
        }
        // Runs after every check, whether or not create ran, so TDQ_PRODUCT ends with one row
        // holding the current versions and name.
        setVersion(productVersion, productDisplayVersion, productName, datamartInfo);
    }

    private void createDatamartForMysql(DatamartInfo datamartInfo, Properties props, ProductVersion productVersion,
            ProductVersion productDisplayVersion, String productName) throws Exception {
        Connection connection = null;
        Statement statement = null;
        try {
            // Both URLs are computed up front: the server URL is used to create the database, and
            // the URL with the name is restored at the end for setVersion and later users.
            String urlWithoutDbname = getUrlWithoutDbname(datamartInfo);
            String urlWithDbname = getMysqlUrlWithDbname(datamartInfo);
            initConfigure(props, datamartInfo);
            // The server-level URL goes into properties, not configure. The line below then trims
            // configure's URL.
            properties.put("hibernate.connection.url", urlWithoutDbname); //$NON-NLS-1$

            // A copy with the server URL lets createConnectionAndSetActiveSchema create the
            // database and USE it, without changing the caller's URL.
            DatamartInfo reportdatamartInfoTemp = DatamartInfo.clone(datamartInfo);
            reportdatamartInfoTemp.setUrl(urlWithoutDbname);

            boolean isAutoCreateDatabase = true;
            // This connection has run CREATE DATABASE IF NOT EXISTS and USE. If it is null,
            // createStatement throws and the error reaches the caller.
            connection = createConnectionAndSetActiveSchema(reportdatamartInfoTemp, isAutoCreateDatabase);
            statement = connection.createStatement();

            configure.setProperty("hibernate.connection.url", //$NON-NLS-1$
                    configure.getProperty("hibernate.connection.url").replaceAll("(.*/)(.)*", "$1")); //$NON-NLS-1$ //$NON-NLS-2$

            // create closes this connection itself and then reads the version back. A missing
            // version row there throws before setVersion runs.
            create(datamartInfo, connection, isAutoCreateDatabase);
            // From here on, both the properties and the Hibernate configuration point at the
            // database itself.
            properties.put("hibernate.connection.url", urlWithDbname); //$NON-NLS-1$
            configure.setProperty("hibernate.connection.url", urlWithDbname); //$NON-NLS-1$
            setVersion(productVersion, productDisplayVersion, productName, datamartInfo);
        } finally {
            if (statement != null) {
                try {
                    statement.close();
                } catch (SQLException e) {
                    log.error(e, e);
                }
            }
            if (connection != null) {
                closeConnection(connection);
            }
        }

    }

    private void create(DatamartInfo datamartInfo, Connection connection, boolean isAutoCreateDatabase) throws Exception {
        // The script is a classpath resource named by type (talend_dq_all.sql for MySQL and
        // unknown types), with a "ddl/" prefix unless standalone.
        String file = getCreateDatamartScriptFileName(datamartInfo, isStandalone());
        SchemaExport export;
        String dbType = datamartInfo.getDbType();
        // For SQL Server, PostgreSQL and the Oracle types, SchemaExport only creates the tables,
        // and the script then runs line by line through executeScriptFile. Other types let
        // SchemaExport run the script as its import file.
        boolean canExecuteBatchDbtype = isMSsql(dbType) || isPostgreSQL(dbType) || isOracle(dbType);
        // With no connection, SchemaExport connects itself using configure and always takes the
        // script as its import file.
        if (connection == null) {
            export = new SchemaExport(configure).setImportFile(file);
        } else {
            if (canExecuteBatchDbtype) {
                export = new SchemaExport(configure, connection);
            } else {
                export = new SchemaExport(configure, connection).setImportFile(file);
            }
        }
        // In Hibernate's SchemaExport, the two flags ask it both to print the DDL and to run it
        // against the database.
        export.create(true, true);
        // Script statements run after the tables exist, on the same connection passed in.
        if (canExecuteBatchDbtype) {
            executeScriptFile(file, connection, dbType);
        }

        // The caller's connection is closed here, so callers must not use it after create returns.
        if (connection != null) {
            closeConnection(connection);
        }
        // The creation counts as successful only when TDQ_PRODUCT can be read through a new
        // connection. Any other outcome throws an exception.
        if (!getVersion(datamartInfo, isAutoCreateDatabase).isOk()) {
            throw new Exception(Messages.getString("DatamartUtils.ErrorWhenCreateDatamart")); //$NON-NLS-1$
        }

    }

    private void executeScriptFile(String sqlFile, Connection conn, String dbType) throws Exception {
        Statement stmt = null;
        BufferedReader reader = null;
        try {
            stmt = conn.createStatement();
            // The script is read from the thread context class loader, with the same path that
            // create chose.
            InputStream stream = Thread.currentThread().getContextClassLoader().getResourceAsStream(sqlFile);
            reader = new BufferedReader(new InputStreamReader(stream));
            StringBuffer strBuffer = new StringBuffer();
            String sql = ""; //$NON-NLS-1$
            while ((sql = reader.readLine()) != null) {
                sql = sql.trim();
                if (sql.length() == 0) {
                    continue;
                }

                if (sql.startsWith("--") || sql.startsWith("//") || sql.startsWith("/*")) { //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
                    continue;
                }
                // execute batch
                if (isOracle(dbType)) {
                    // Oracle does not accept a trailing ";" through JDBC, so it is removed before
                    // execution.
                    if (sql.endsWith(";")) { //$NON-NLS-1$
                        sql = sql.substring(0, sql.length() - 1);
                    }
                    // A multi-line INSERT ALL is gathered from its INSERT ALL and INTO lines, one
                    // space apart, and sent when its closing SELECT * from dual line arrives.
                    if (sql.startsWith("SELECT * from dual")) { //$NON-NLS-1$
                        strBuffer.append(sql);
                        stmt.execute(strBuffer.toString());
                        strBuffer = new StringBuffer();
                    } else if (sql.trim().startsWith("INTO") || sql.trim().startsWith("INSERT ALL")) { //$NON-NLS-1$ //$NON-NLS-2$
                        strBuffer.append(sql).append(' ');
                    } else {
                        // Each remaining Oracle line runs by itself.
                        try {
                            stmt.execute(sql);
                        } catch (SQLSyntaxErrorException ex) {
                            // Only the "name is already used" error is tolerated, so the script
                            // can run over objects that already exist. Every other syntax error
                            // aborts the script.
                            if ("ORA-00955: name is already used by an existing object".equals(ex.getMessage().trim())) { //$NON-NLS-1$
                                log.warn(ex.getMessage());
                            } else {
                                throw ex;
                            }
                        }
                    }
                    System.out.println(sql);
                } else {
                    // Other types run only lines ending in ";". A line without one is skipped and
                    // is not joined to the next, so each statement must fit on one line.
                    if (sql.endsWith(";")) { //$NON-NLS-1$
                        // INSERT and SET IDENTITY lines are batched and run at the end, after all
                        // other statements. Example: "INSERT INTO t VALUES (1);" is batched, while
                        // "CREATE TABLE t (a int);" runs at once.
                        if (!StringUtils.startsWithIgnoreCase(sql, "INSERT") //$NON-NLS-1$
                                && !StringUtils.startsWithIgnoreCase(sql, "SET IDENTITY")) { //$NON-NLS-1$
                            stmt.execute(sql);
                        } else {
                            stmt.addBatch(sql);
                        }
                        System.out.println(sql);
                    }
                }
            }
            // Runs the batched INSERT and SET IDENTITY lines. For Oracle, nothing was batched and
            // the returned array is empty.
            int[] executeBatch = stmt.executeBatch();
            log.debug("executeBatch------" + executeBatch.length); //$NON-NLS-1$
        } catch (Exception ex) {
            // Any failure is logged with its message and rethrown. The statement and the reader
            // are closed either way.
            log.error(ex.getMessage());
            throw ex;
        } finally {
            if (stmt != null) {
                try {
                    stmt.close();
                } catch (SQLException e) {
                    log.error(e.getMessage());
                }
            }
            if (reader != null) {
                reader.close();
            }
        }
    }

    public void handleDatamart(DatamartInfo datamartInfo, Properties prop, ProductVersion productVersion,
            ProductVersion productDisplayVersion, String productName, boolean isAutoCreateDatabase) {

        try {
            // The raw URL is kept as the HSQL file path, before the jdbc prefix is added, for
            // createDatamartForHsql's file checks.
            String hsqlPath = datamartInfo.getUrl();
            // HSQL always uses a local file database with fixed credentials, driver and dialect.
            // Example: "/data/dq" becomes "jdbc:hsqldb:file:/data/dq".
            if (isHsql(datamartInfo)) {
                datamartInfo.setHost("localhost"); //$NON-NLS-1$
                datamartInfo.setUser("sa"); //$NON-NLS-1$
                datamartInfo.setPassword(""); //$NON-NLS-1$
                datamartInfo.setDriver("org.hsqldb.jdbcDriver"); //$NON-NLS-1$
                datamartInfo.setDialect("org.hibernate.dialect.HSQLDialect"); //$NON-NLS-1$
                String urlPrefix = "jdbc:hsqldb:file:"; //$NON-NLS-1$
                String dbUrl = (hsqlPath.startsWith(urlPrefix)) ? hsqlPath : urlPrefix + hsqlPath;
                datamartInfo.setUrl(dbUrl);
            }
            // Invalid or unreachable settings stop here, before any connection is tried.
            ReturnCode checkParameters = checkParameters(datamartInfo);
            if (!checkParameters.isOk()) {
                throw new ExceptionInInitializerError(checkParameters.getMessage());
            }
            // getVersion throws when no connection could be made at all. A reachable database
            // without a readable TDQ_PRODUCT gives a false result, which leads to creation.
            ReturnCode checkDatabaseResult = getVersion(datamartInfo, isAutoCreateDatabase);
            if (log.isInfoEnabled()) {
                log.info(checkDatabaseResult.getMessage());
            }
            // An existing datamart is only upgraded; its tables are never recreated.
            if (checkDatabaseResult.isOk()) {
                upgradeDatamart(productVersion, productDisplayVersion, productName, datamartInfo);
            } else {
                createDatamart(datamartInfo, prop, productVersion, productDisplayVersion, productName, hsqlPath,
                        isAutoCreateDatabase);
            }
        } catch (Exception e) {
            // Every failure, checked or not, reaches the caller as an ExceptionInInitializerError.
            throw new ExceptionInInitializerError(e);
        }
    }

    /**
     * Creates the datamart according to the database type.
     */
    public void createDatamart(DatamartInfo datamartInfo, Properties prop, ProductVersion productVersion,
            ProductVersion productDisplayVersion, String productName, String hsqlPath, boolean isAutoCreateDatabase)
            throws Exception {
        // Starts from hibernate.cfg.xml alone, so no setting of an earlier datamart (such as an
        // HSQL default schema) is carried over to this one.
        initConfigureProperties();
        // MySQL and HSQL have their own creation paths; all other types, including Snowflake, use
        // createDatamartForOthers.
        String dbType = datamartInfo.getDbType();
        if (isMysql(dbType)) {
            createDatamartForMysql(datamartInfo, prop, productVersion, productDisplayVersion, productName);
        } else if (isHsql(dbType)) {
            createDatamartForHsql(datamartInfo, prop, productVersion, productDisplayVersion, productName, hsqlPath);
        } else {
            createDatamartForOthers(datamartInfo, prop, productVersion, productDisplayVersion, productName, isAutoCreateDatabase);
        }
    }

    /**
     * Creates the datamart for database types other than MySQL and HSQL.
     * 
     * @throws Exception
     */
    private void createDatamartForOthers(DatamartInfo datamartInfo, Properties parameters, ProductVersion productVersion,
            ProductVersion productDisplayVersion, String productName, boolean isAutoCreateDatabase) throws Exception {
        // The settings are merged before connecting, and the URL and default schema set below
        // override the merged ones.
        initConfigure(parameters, datamartInfo);
        Connection connection = null;
        try {
            // With auto-create, this is where the PostgreSQL or SQL Server database is made. The
            // connection is null if every attempt failed.
            connection = createConnectionAndSetActiveSchema(datamartInfo, isAutoCreateDatabase);
            // The stored URL, which names the database, is written to both property sets so
            // SchemaExport and later sessions use it.
            properties.put("hibernate.connection.url", datamartInfo.getUrl()); //$NON-NLS-1$
            configure.setProperty("hibernate.connection.url", datamartInfo.getUrl()); //$NON-NLS-1$
            // Example: PostgreSQL, dbName "talend_dq", blank schema gives the default schema
            // "\"talend_dq\".public".
            configure.setProperty("hibernate.default_schema", getHibernateSchema(datamartInfo)); //$NON-NLS-1$
            // create closes the connection and checks the version row; setVersion then writes the
            // row through its own new connection.
            create(datamartInfo, connection, isAutoCreateDatabase);
            setVersion(productVersion, productDisplayVersion, productName, datamartInfo);
        } catch (Exception e) {
            log.error(e, e);
            throw e;
        } finally {
            if (connection != null) {
                closeConnection(connection);
            }
        }
    }

    private void setPostgresqlActiveSchema(DatamartInfo datamartInfo, Connection connection, boolean isAutoCreateDatabase)
            throws SQLException {
        // A blank schema or "public" (any case, with spaces) leaves the default search path.
        if (StringUtils.isNotBlank(datamartInfo.getSchema()) && !"public".equals(datamartInfo.getSchema().toLowerCase().trim())) { //$NON-NLS-1$
            Statement statement = connection.createStatement();
            // The schema is quoted, so its case is kept. Example: " Mart " gives SET search_path
            // ="Mart".
            statement.execute("SET search_path =" + "\"" + datamartInfo.getSchema().trim() + "\""); //$NON-NLS-1$ //$NON-NLS-2$
            if (statement != null) {
                statement.close();
            }
        }
    }

    private static void setSnowflakeActives(DatamartInfo datamartInfo, Connection connection) throws SQLException {
        Statement statement = null;
        try {
            statement = connection.createStatement();
            // The order matters: the schema is looked up inside the current database, which the
            // line before selects.
            setSnowflakeActive("WAREHOUSE", datamartInfo.getWarehouse(), statement);
            setSnowflakeActive("DATABASE", datamartInfo.getDbName(), statement);
            setSnowflakeActive("SCHEMA", datamartInfo.getSchema(), statement);
        } catch (SQLException e) {
            throw e;
        } finally {
            if (statement != null) {
                statement.close();
            }
        }
    }

    private static void setSnowflakeActive(String typeString, String typeValue, Statement statement) throws SQLException {
        try {
            // Blank values are skipped. Example: ("WAREHOUSE", "WH") runs USE WAREHOUSE "WH".
            if (StringUtils.isNotBlank(typeValue)) {
                statement.execute("USE " + typeString + " \"" + typeValue + "\"");
            }
        } catch (SQLException e) {
            log.warn(e.getMessage() + " will try to create the Object " + typeString + " \"" + typeValue + "\"");
            // Only an "Object does not exist" error leads to creating the object and using it
            // again. Other USE errors are logged as warnings and not thrown.
            if (e.getMessage().contains("Object does not exist")) {
                try {
                    statement.execute("create " + typeString + " \"" + typeValue + "\"");
                    statement.execute("USE " + typeString + " \"" + typeValue + "\"");
                } catch (SQLException e1) {
                    log.error("\nthe " + typeString + " \"" + typeValue + "\" does not exist, and we try to create it get error:" + e1.getMessage());
                    // If creating or using the object fails, the first USE error is rethrown, and
                    // the creation error is only logged.
                    throw e;
                }
            }
        }
    }

    private static void setSnowflakeSession(Connection connection) throws SQLException {
        Statement statement = null;
        try {
            statement = connection.createStatement();
            // Every Snowflake connection made by createConnection gets this timestamp mapping for
            // its session.
            statement.execute("alter session set client_timestamp_type_mapping='timestamp_ntz'");
        } finally {
            if (statement != null) {
                statement.close();
            }
        }
    }

    private void setMssqlActiveSchema(DatamartInfo datamartInfo, Connection connection, boolean isAutoCreateDatabase)
            throws SQLException {
        // nothing to set for MSSQL
    }

    private void checkAndCreateDatabaseForPostgresql(DatamartInfo datamartInfo, boolean isAutoCreateDatabase) throws Exception {
        if (isAutoCreateDatabase) {
            // The given info must point at a database that exists (the "postgres" one, in the
            // callers here). Connection and statement are closed by try-with-resources.
            try (Connection connection = createConnection(datamartInfo); Statement statement = connection.createStatement()) {
                boolean isDatabaseExist = false;
                // The names are compared exactly and case-sensitively, matching the quoted CREATE
                // DATABASE below.
                ResultSet rs = statement.executeQuery("select * from pg_catalog.pg_database"); //$NON-NLS-1$
                while (rs.next()) {
                    String databaseName = rs.getString("datname"); //$NON-NLS-1$
                    if (datamartInfo.getDbName().equals(databaseName)) {
                        isDatabaseExist = true;
                        break;
                    }
                }
                rs.close();
                if (!isDatabaseExist) {
                    // The name is quoted, so the created database keeps its case. Example:
                    // "Talend_DQ" creates "Talend_DQ".
                    String sqlScript = "CREATE DATABASE " + getDbNameWithQuote(datamartInfo); //$NON-NLS-1$
                    statement.execute(sqlScript);
                }
            }
        }
    }

    private boolean checkAndCreateDatabaseForMssql(DatamartInfo datamartInfo) {
        boolean isSupportCreateDatabase = false;
        boolean isDatabaseExist = false;
        try {
            // The connection is made with the server-level URL, so it works before the database
            // exists.
            try (Connection connection = createConnection(datamartInfo); Statement statement = connection.createStatement();) {
                // If the database is already listed, nothing is created and true is returned.
                isDatabaseExist = checkCatalogExist(datamartInfo, statement);
                if (!isDatabaseExist) {
                    String sqlScript = "CREATE DATABASE " + getDbNameWithQuote(datamartInfo); //$NON-NLS-1$
                    try {
                        // A failed CREATE DATABASE is only logged, for example when rights are
                        // missing. Whether it worked is decided by looking up the catalog again.
                        statement.execute(sqlScript);
                    } catch (SQLException sqle) {
                        log.warn(sqle.getMessage(), sqle);
                    }
                    // Success counts only if the new database now appears in SYS.DATABASES.
                    if (checkCatalogExist(datamartInfo, statement)) {
                        isSupportCreateDatabase = true;
                    }
                }
            }
        } catch (Exception e) {
            log.warn(e.getMessage(), e);
        }
        // True means the database existed or was created. Any failure, including a failed
        // connection, gives false.
        if (!isDatabaseExist && !isSupportCreateDatabase) {
            return false;
        } else {
            return true;
        }
    }

    private boolean checkCatalogExist(DatamartInfo datamartInfo, Statement statement) {
        boolean isDatabaseExist = false;
        try {
            // Single quotes in the name are doubled, so the name stays one SQL literal. Example:
            // "O'Hara" becomes 'O''Hara'.
            ResultSet rs = statement.executeQuery("SELECT NAME FROM SYS.DATABASES WHERE NAME='"
                    + StringUtils.replace(datamartInfo.getDbName(), "'", "''") + "'");
            while (rs.next()) {
                // The returned name must equal dbName exactly. An SQLException is logged, and the
                // database is reported as missing.
                if (datamartInfo.getDbName().equals(rs.getString(1))) {
                    isDatabaseExist = true;
                    break;
                }
            }
            rs.close();
        } catch (SQLException e) {
            log.warn(e.getMessage(), e);
        }
        return isDatabaseExist;
    }

    private void setOracleActiveSchema(DatamartInfo datamartInfo, Connection connection, boolean isAutoCreateDatabase)
            throws SQLException {
        if (StringUtils.isNotBlank(datamartInfo.getSchema())) {
            Statement statement = connection.createStatement();
            // The schema is upper-cased and not quoted. Example: " mart " gives ALTER SESSION SET
            // CURRENT_SCHEMA=MART.
            statement.execute("ALTER SESSION SET CURRENT_SCHEMA=" + datamartInfo.getSchema().toUpperCase().trim());//$NON-NLS-1$
            if (statement != null) {
                statement.close();
            }
        }
    }

    private void setMysqlActiveSchema(DatamartInfo datamartInfo, Connection connection, boolean isAutoCreateDatabase)
            throws SQLException {
        if (StringUtils.isNotBlank(datamartInfo.getDbName())) {
            Statement statement = connection.createStatement();
            // Example: dbName "talend_dq" runs CREATE DATABASE IF NOT EXISTS `talend_dq`, then USE
            // `talend_dq`. Without auto-create, only the USE runs, and it fails on a missing
            // database.
            if (isAutoCreateDatabase) {
                String sqlScript = "CREATE DATABASE IF NOT EXISTS " + getDbNameWithQuote(datamartInfo); //$NON-NLS-1$
                statement.execute(sqlScript);
            }
            statement.execute("USE " + getDbNameWithQuote(datamartInfo)); //$NON-NLS-1$
            if (statement != null) {
                statement.close();
            }
        }
    }

    /**
     * Upgrades the datamart to the product version when it is older.
     * 
     * @param productVersion
     * @param datamartInfo
     * @throws Exception
     */
    private void upgradeDatamart(ProductVersion productVersion, ProductVersion productDisplayVersion, String productName,
            DatamartInfo datamartInfo) throws Exception {
        // A database whose TDQ_PRODUCT row cannot be read has no version. It is rejected here, not
        // treated as version zero.
        ProductVersion dbVersion = getVersion(datamartInfo, false).getObject();
        if (dbVersion == null) {
            throw new Exception("can't install it on a NON TDQ datamart"); //$NON-NLS-1$
        }
        if (productVersion != null) {

            // Equal versions do nothing. An older datamart is migrated, and a newer one is
            // rejected.
            int compareTo = dbVersion.compareTo(productVersion);
            if (compareTo < 0) {
                // Example: datamart 7.0.0, product 7.1.0, upgradeType "doNothing" throws, and the
                // database is left unchanged.
                if ("doNothing".equals(getUpgradeType())) { //$NON-NLS-1$
                    throw new Exception("the version of datamart is lower than installer"); //$NON-NLS-1$
                }
                DatamartMigrationTaskProvider datamartTaskProvider = new DatamartMigrationTaskProvider();
                datamartTaskProvider.setDatamartInfo(datamartInfo);
                // The migration runs before the version is stored, because the tasks are chosen
                // from the old version and insertRecord reads the old version as PREVIOUS_VERSION.
                doMigration(productVersion, dbVersion, datamartTaskProvider);

                // Their boolean results are not checked, so a failed version update still leads to
                // the log line below.
                updateVersion(datamartInfo, productVersion);
                updateProductNameDisplayVersion(datamartInfo, productVersion, productDisplayVersion, productName);
                if (log.isInfoEnabled()) {
                    log.info("upgrade the database [" + datamartInfo.getDbType() + ":" + getDatamartName(datamartInfo) + "]"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
                }
            } else if (compareTo > 0) {
                throw new Exception("trying to install an old version of the installer on a more recent datamart"); //$NON-NLS-1$
            }
        } else {
            throw new Exception("the version of installer is null"); //$NON-NLS-1$
        }

    }

    /**
     * Set the configuration properties.
     * 
     * @param datamartInfo
     */
    public void initProperties(DatamartInfo datamartInfo) {
        // These keys may be overridden afterwards by initParameters, because initConfigure calls
        // that method later.
        properties.put("hibernate.connection.username", datamartInfo.getUser()); //$NON-NLS-1$
        properties.put("hibernate.connection.password", datamartInfo.getPassword()); //$NON-NLS-1$
        properties.put("hibernate.connection.url", datamartInfo.getUrl()); //$NON-NLS-1$
        properties.put("hibernate.connection.driver_class", datamartInfo.getDriver()); //$NON-NLS-1$
        properties.put("hibernate.dialect", datamartInfo.getDialect()); //$NON-NLS-1$
    }

    /**
     * Set the parameters.
     * 
     * @param parameters
     */
    private void initParameters(Properties parameters) {
        // Null parameters change nothing. Otherwise every key is copied, replacing the value
        // already in properties, and each pair is logged at info level.
        if (parameters != null) {
            Enumeration<?> propertyNames = parameters.propertyNames();
            while (propertyNames.hasMoreElements()) {
                Object nextElement = propertyNames.nextElement();
                if (nextElement != null) {
                    properties.put(nextElement, parameters.getProperty(nextElement.toString()));
                    if (log.isInfoEnabled()) {
                        log.info("parameters[key=" + nextElement.toString() + ", value=" + //$NON-NLS-1$ //$NON-NLS-2$
                                parameters.getProperty(nextElement.toString()) + "]"); //$NON-NLS-1$
                    }
                }
            }
        }

    }

    /**
     * Every type except Snowflake defaults to localhost. For Snowflake the returned text is a
     * template to edit, not a reachable host.
     */
    public static String getDefaultHost(String dbType) {
        if (isSnowflake(dbType)) {
            return "<account_name>.snowflakecomputing.com";
        }
        return "localhost"; //$NON-NLS-1$
    }

    /**
     * Oracle OCI, HSQL and unknown types get an empty port.
     */
    public static String getDefaultPort(String dbType) {
        if (isMysql(dbType)) {
            return "3306"; //$NON-NLS-1$
        }
        if (isOracleWithSID(dbType)) {
            return "1521"; //$NON-NLS-1$
        }
        if (isOracleWithServiceName(dbType)) {
            return "1521"; //$NON-NLS-1$
        }
        if (isMSsql(dbType)) {
            return "1433"; //$NON-NLS-1$
        }
        if (isPostgreSQL(dbType)) {
            return "5432"; //$NON-NLS-1$
        }
        if (isSnowflake(dbType)) {
            return "443"; //$NON-NLS-1$
        }
        return ""; //$NON-NLS-1$
    }

    /**
     * Only SQL Server ("dbo") and PostgreSQL ("public") have a default. Every other type gets an
     * empty string.
     */
    public static String getDefaultSchema(String dbType) {
        if (isMSsql(dbType)) {
            return "dbo"; //$NON-NLS-1$
        }
        if (isPostgreSQL(dbType)) {
            return "public"; //$NON-NLS-1$
        }
        if (isSnowflake(dbType)) {
            return ""; //$NON-NLS-1$ 
        }
        return ""; //$NON-NLS-1$
    }

    /**
     * SQL Server defaults to the jTDS driver, which fits the jTDS URL prefix that
     * getUrlWithoutDbname uses for non-MSSQL_PROP versions.
     */
    public static String getDefaultDriver(String dbType) {
        if (isHsql(dbType)) {
            return "org.hsqldb.jdbcDriver"; //$NON-NLS-1$
        } else if (isMysql(dbType)) {
            return "com.mysql.cj.jdbc.Driver"; //$NON-NLS-1$

        } else if (isOracle(dbType)) {
            return "oracle.jdbc.OracleDriver"; //$NON-NLS-1$
        } else if (isMSsql(dbType)) {
            return "net.sourceforge.jtds.jdbc.Driver"; //$NON-NLS-1$
        } else if (isPostgreSQL(dbType)) {
            return "org.postgresql.Driver"; //$NON-NLS-1$
        } else if (isSnowflake(dbType)) {
            return "com.snowflake.client.jdbc.SnowflakeDriver";
        }
        return ""; //$NON-NLS-1$
    }

    /**
     * Oracle with SID and with service name start empty so the user must enter one. Oracle OCI and
     * every other type get "talend_dq".
     */
    public static String getDefaultDBname(String dbType) {
        if (isOracleWithSID(dbType)) {
            return ""; //$NON-NLS-1$
        }
        if (isOracleWithServiceName(dbType)) {
            return ""; //$NON-NLS-1$
        }
        return "talend_dq"; //$NON-NLS-1$
    }

    /**
     * Unknown types get an empty dialect.
     */
    public static String getDefaultDialect(String dbType) {
        if (isHsql(dbType)) {
            return "org.hibernate.dialect.HSQLDialect"; //$NON-NLS-1$
        } else if (isMysql(dbType)) {
            return "org.hibernate.dialect.MySQLDialect"; //$NON-NLS-1$
        } else if (isOracle(dbType)) {
            return "org.hibernate.dialect.OracleDialect"; //$NON-NLS-1$
        } else if (isMSsql(dbType)) {
            return "org.hibernate.dialect.SQLServerDialect"; //$NON-NLS-1$
        } else if (isPostgreSQL(dbType)) {
            return "org.hibernate.dialect.PostgreSQLDialect"; //$NON-NLS-1$
        } else if (isSnowflake(dbType)) {
            return "org.hibernate.dialect.SnowflakeDialect"; //$NON-NLS-1$
        }
        return ""; //$NON-NLS-1$
    }

    /**
     * MySQL and Snowflake get a default URL parameter. The parameter is added to the URL after "?"
     * (or ";" for SQL Server) by the URL builders.
     */
    public static String getDefaultParameter(String dbType) {
        if (isMysql(dbType)) {
            return "characterEncoding=UTF8"; //$NON-NLS-1$
        }
        if (isSnowflake(dbType)) {
            return "CLIENT_RESULT_COLUMN_CASE_INSENSITIVE=true"; //$NON-NLS-1$
        }
        return ""; //$NON-NLS-1$
    }

    /**
     * Returns message keys, not display text. OCI shares the service-name label.
     */
    public static String getDBnameFieldLabel(String dbType) {
        if (isOracleWithSID(dbType)) {
            return "TdqCorePreferencePage.Sid"; //$NON-NLS-1$
        }
        if (isOracleWithServiceName(dbType) || isOracleOci(dbType)) {
            return "TdqCorePreferencePage.ServiceName"; //$NON-NLS-1$
        }
        return "TdqCorePreferencePage.DbName"; //$NON-NLS-1$
    }

    private static String getSchema(DatamartInfo datamartInfo) {
        String dbType = datamartInfo.getDbType();
        // A schema that is not blank is used as given. Defaults apply only when it is blank, and
        // types without a default (such as MySQL) get the blank value back.
        if (StringUtils.isBlank(datamartInfo.getSchema())) {
            if (isOracle(dbType)) {
                // For Oracle, a blank schema falls back to the user name, e.g. user "DQ" gives
                // "DQ".
                return datamartInfo.getUser();
            } else if (isMSsql(dbType)) {
                return "dbo"; //$NON-NLS-1$
            } else if (isPostgreSQL(dbType)) {
                return "public"; //$NON-NLS-1$
            } else if (isHsql(dbType)) {
                return "public"; //$NON-NLS-1$
            } else if (isSnowflake(dbType)) {
                return ""; //$NON-NLS-1$
            }
        }
        return datamartInfo.getSchema();
    }

    public static String getHibernateSchema(DatamartInfo datamartInfo) {
        String dbType = datamartInfo.getDbType();
        // Examples with dbName "talend_dq" and a blank schema: SQL Server gives
        // "\"talend_dq\".dbo" and PostgreSQL gives "\"talend_dq\".public".
        if (isMSsql(dbType) || isPostgreSQL(dbType)) {
            return getDbNameWithQuote(datamartInfo) + "." + getSchema(datamartInfo); //$NON-NLS-1$ 
        }
        if (isSnowflake(dbType)) {
            // Snowflake has no database quote, so only the schema is quoted. Example: "talend_dq"
            // with schema "S" gives talend_dq."S".
            return getDbNameWithQuote(datamartInfo) + ".\"" + getSchema(datamartInfo) + "\"";
        }
        // MySQL has no schema level, so the back-quoted database name serves as Hibernate's
        // schema.
        if (isMysql(dbType)) {
            return getDbNameWithQuote(datamartInfo);
        }
        return getSchema(datamartInfo);
    }

    public String getCreateDatamartScriptFileName(DatamartInfo datamartInfo) {
        String dbType = datamartInfo.getDbType();
        // create loads the chosen script and, for the SQL Server, PostgreSQL and Oracle types,
        // runs it line by line.
        if (isPostgreSQL(dbType)) {
            return "talend_dq_postgresql.sql"; //$NON-NLS-1$
        }
        if (isMSsql(dbType)) {
            return "talend_dq_mssql.sql"; //$NON-NLS-1$
        }
        if (isOracle(dbType)) {
            return "talend_dq_oracle.sql"; //$NON-NLS-1$
        }
        if (isHsql(dbType)) {
            return "talend_dq_hsql.sql"; //$NON-NLS-1$
        }
        if (isSnowflake(dbType)) {
            return "talend_dq_snowflake.sql"; //$NON-NLS-1$
        }
        return "talend_dq_all.sql"; //$NON-NLS-1$
    }

    public String getCreateDatamartScriptFileName(DatamartInfo datamartInfo, boolean isStandalone) {
        String createDatamartScriptFileName = getCreateDatamartScriptFileName(datamartInfo);
        // Example: non-standalone PostgreSQL gives "ddl/talend_dq_postgresql.sql".
        if (isStandalone) {
            return createDatamartScriptFileName;
        } else {
            return "ddl/" + createDatamartScriptFileName; //$NON-NLS-1$
        }
    }

    private static String generatePrefix(DatamartInfo datamartInfo) {
        // Builds the qualifier put before table names. MySQL gives `db`., Oracle gives schema.,
        // SQL Server and PostgreSQL give "db".schema., and other types give none.
        if (isMysql(datamartInfo.getDbType())) {
            return getDbNameWithQuote(datamartInfo) + "."; //$NON-NLS-1$
        } else if (isOracle(datamartInfo.getDbType())) {
            return getSchema(datamartInfo) + "."; //$NON-NLS-1$
        } else if (isMSsql(datamartInfo.getDbType()) || isPostgreSQL(datamartInfo.getDbType())) {
            return getDbNameWithQuote(datamartInfo) + "." + getSchema(datamartInfo) + "."; //$NON-NLS-1$ //$NON-NLS-2$ 
        }
        return ""; //$NON-NLS-1$
    }

    private static String getDbNameWithQuote(DatamartInfo datamartInfo) {

        String dbName = datamartInfo.getDbName();
        // A null or empty name gives an empty string, so the generated prefix starts with a bare
        // ".".
        if (dbName == null || "".equals(dbName)) { //$NON-NLS-1$
            return ""; //$NON-NLS-1$
        }
        // The quote is added only at an end that lacks it. Example: MySQL "`x" gives "`x`". With
        // an empty quote (Snowflake, HSQL) the name is returned unchanged.
        String quoteStr = getDBQuote(datamartInfo);
        if (!dbName.startsWith(quoteStr)) {
            dbName = quoteStr + dbName;
        }
        if (!dbName.endsWith(quoteStr)) {
            dbName = dbName + quoteStr;
        }

        return dbName;
    }

    private static String getDBQuote(DatamartInfo datamartInfo) {
        String dbType = datamartInfo.getDbType();
        // MySQL uses back quotes; Oracle, PostgreSQL and SQL Server use double quotes.
        if (isMysql(dbType)) {
            return "`"; //$NON-NLS-1$
        }
        if (isOracle(dbType) || isPostgreSQL(dbType) || isMSsql(dbType)) {
            return "\""; //$NON-NLS-1$
        }
        return ""; //$NON-NLS-1$
    }

    public static String generatePrefix(DatamartInfo datamartInfo, String tableName) {
        // Example: PostgreSQL, dbName "talend_dq", blank schema, "TDQ_PRODUCT" gives
        // "\"talend_dq\".public.tdq_product".
        return generatePrefix(datamartInfo) + getTableOrColumnName(datamartInfo, tableName);
    }

    public TypedReturnCode<ProductVersion> getVersion(DatamartInfo datamartInfo, boolean isAutoCreateDatabase) throws Exception {
        // Reads PR_VERSION. The auto-create flag is not passed on to the version read.
        return getVersion(datamartInfo, "PR_VERSION"); //$NON-NLS-1$
    }

    /**
     * Like getVersion, for the display version stored in PR_DISPLAY_VERSION.
     */
    public TypedReturnCode<ProductVersion> getDisplayVersion(DatamartInfo datamartInfo, boolean isAutoCreateDatabase)
            throws Exception {
        return getVersion(datamartInfo, "PR_DISPLAY_VERSION"); //$NON-NLS-1$
    }

    private TypedReturnCode<ProductVersion> getVersion(DatamartInfo datamartInfo, String versionColumn) throws Exception {
        TypedReturnCode<ProductVersion> returnValue = new TypedReturnCode<ProductVersion>();
        // The result starts as "datamart does not exist", and only a row read from TDQ_PRODUCT
        // turns it into success.
        returnValue.setReturnCode(Messages.getString("DatamartUtils.DataMartNotExist", getDatamartName(datamartInfo)), false, //$NON-NLS-1$
                null);
        Connection connection = null;
        ResultSet result = null;
        Statement stat = null;
        Connection connectionWithDBName = null;
        try {
            // This connection is made without auto-create, so a missing database is never created
            // here.
            connection = createConnectionAndSetActiveSchema(datamartInfo, false);
            // For SQL Server and PostgreSQL, a second connection with the stored URL (which names
            // the database) is tried. Its failure is only logged.
            if (isMSsql(datamartInfo.getDbType()) || isPostgreSQL(datamartInfo.getDbType())) {
                try {
                    connectionWithDBName = createConnection(datamartInfo);
                } catch (Exception e) {
                    log.warn(e.getMessage(), e);
                }
            }
            // The database-level connection is preferred; otherwise the schema-level one is used.
            if (connectionWithDBName != null) {
                stat = connectionWithDBName.createStatement();
            } else if (connection != null) {
                stat = connection.createStatement();
            }
            if (stat == null) {
                return returnValue;
            }
            // The table name is fully qualified by generatePrefix, so the query works even on a
            // server-level connection.
            result = stat.executeQuery("select " + getTableOrColumnName(datamartInfo, versionColumn) + " from " + generatePrefix(datamartInfo, "TDQ_PRODUCT")); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
            // An empty TDQ_PRODUCT table counts as no datamart.
            if (!result.next()) {
                return returnValue;
            }
            String versionStr = result.getString(1);
            returnValue.setReturnCode(Messages.getString("DatamartUtils.DataMartExist", getDatamartName(datamartInfo)), true, //$NON-NLS-1$
                    ProductVersion.fromString(versionStr));

        } catch (Exception e) {
            // A query error, such as a missing table, returns the "not exist" result instead of
            // throwing.
            return returnValue;
        } finally {
            if (stat != null) {
                try {
                    stat.close();
                } catch (SQLException e) {
                    log.warn(e);
                }
            }
            // A throw in finally replaces any return above. So when no connection could be made,
            // the caller gets an exception rather than a "not exist" result.
            if (connection == null && connectionWithDBName == null) {
                throw new Exception(Messages.getString("DatamartUtils.ConnectionFailed", datamartInfo.getUrl(), //$NON-NLS-1$
                        datamartInfo.getUser()));
            }
            if (connection != null) {
                closeConnection(connection);
            }
            if (connectionWithDBName != null) {
                closeConnection(connectionWithDBName);
            }
        }
        return returnValue;
    }

    private boolean setVersion(ProductVersion productVersion, ProductVersion productDisplayVersion, String productName,
            DatamartInfo datamartInfo) {
        // All three values must be non-null, or Eclipse's Assert throws before any connection is
        // opened.
        Assert.isNotNull(productVersion);
        Assert.isNotNull(productDisplayVersion);
        Assert.isNotNull(productName);
        String version = productVersion.toString();
        String displayVersion = productDisplayVersion.toString();
        boolean result = true;
        Connection connection = null;
        String sql = null;
        Statement stat = null;
        try {
            // SQL Server and PostgreSQL connect straight to the stored URL, which names the
            // database. The other types connect through createConnectionAndSetActiveSchema, which
            // selects their schema.
            if (isMSsql(datamartInfo.getDbType()) || isPostgreSQL(datamartInfo.getDbType())) {
                connection = createConnection(datamartInfo);
            } else {
                connection = createConnectionAndSetActiveSchema(datamartInfo, false);
            }
            if (connection != null) {

                stat = connection.createStatement();
                String prVersion = getTableOrColumnName(datamartInfo, "PR_VERSION"); //$NON-NLS-1$
                String prName = getTableOrColumnName(datamartInfo, "PR_NAME"); //$NON-NLS-1$
                String prDisplayVersion = getTableOrColumnName(datamartInfo, "PR_DISPLAY_VERSION"); //$NON-NLS-1$
                String tdqProdcut = generatePrefix(datamartInfo, "TDQ_PRODUCT"); //$NON-NLS-1$
                // The select only checks whether a row exists; the values it reads are not used.
                ResultSet rs = stat.executeQuery("select " + prVersion + "," + prName + "," + prDisplayVersion + " from " //$NON-NLS-1$ //$NON-NLS-2$
                        + tdqProdcut);
                // An existing table is updated without a WHERE clause, so every row gets the new
                // values. An empty table gets one new row.
                if (rs.next()) {
                    sql = "update " + tdqProdcut + " set " + prVersion + " = '" + version + "', " + prName + " = '" + productName //$NON-NLS-1$ //$NON-NLS-2$
                            + "', " + prDisplayVersion + " = '" + displayVersion + "'";//$NON-NLS-1$
                } else {
                    sql = "insert into " + tdqProdcut + "(" + prVersion + "," + prName + "," + prDisplayVersion + ") values(" //$NON-NLS-1$
                            + "'" + version + "','" + productName + "','" + displayVersion + "')";
                }
                rs.close();
                // The values are put directly into the SQL between single quotes.
                stat.executeUpdate(sql);
            } else {
                result = false;
                log.error(Messages.getString("DatamartUtils.FaileToSetVersion")); //$NON-NLS-1$
            }
        } catch (Exception e) {
            // Errors are logged and reported as false, never thrown.
            result = false;
            log.error(e, e);
        } finally {
            if (stat != null) {
                try {
                    stat.close();
                } catch (SQLException e) {
                    log.warn(e);
                }
            }
            if (connection != null) {
                closeConnection(connection);
            }
        }
        return result;
    }

    public static ReturnCode checkParameters(DatamartInfo datamartInfo) {
        ReturnCode rc = new ReturnCode(false);

        // HSQL and SQL Server skip every check and always pass.
        if (!(isHsql(datamartInfo) || isMSsql(datamartInfo.getDbType()))) {
            if (StringUtils.isBlank(datamartInfo.getDbName())) {

                rc.setMessage(Messages.getString("DatamartUtils.CheckFailure")); //$NON-NLS-1$
                return rc;
            }
            if (StringUtils.isBlank(datamartInfo.getUser())) {
                rc.setMessage(Messages.getString("DatamartUtils.CheckFailureUserName")); //$NON-NLS-1$
                return rc;
            }
            // Oracle OCI needs no host or port, so only the database name and user are checked for
            // it.
            if (!isOracleOci(datamartInfo.getDbType())) {
                if (StringUtils.isBlank(datamartInfo.getHost())) {
                    rc.setMessage(Messages.getString("DatamartUtils.CheckFailureHost")); //$NON-NLS-1$
                    return rc;
                }
                if (StringUtils.isBlank(datamartInfo.getPort())) {
                    rc.setMessage(Messages.getString("DatamartUtils.CheckFailurePort")); //$NON-NLS-1$
                    return rc;
                }
                // Snowflake also needs a warehouse and a schema, because setSnowflakeActives
                // selects both.
                if (isSnowflake(datamartInfo.getDbType())) {
                    if (StringUtils.isBlank(datamartInfo.getWarehouse())) {
                        rc.setMessage(Messages.getString("DatamartUtils.CheckFailureWarehouse")); //$NON-NLS-1$
                        return rc;
                    }
                    if (StringUtils.isBlank(datamartInfo.getSchema())) {
                        rc.setMessage(Messages.getString("DatamartUtils.CheckFailureSchema")); //$NON-NLS-1$
                        return rc;
                    }
                }

                try {
                    // A TCP socket is opened and closed at once, only to test that host:port
                    // accepts connections.
                    Socket s = new Socket(datamartInfo.getHost(), Integer.valueOf(datamartInfo.getPort()));
                    s.close();
                } catch (UnknownHostException e) {
                    rc.setMessage(Messages.getString("DatamartUtils.CheckFailureHostNotReachable")); //$NON-NLS-1$
                    return rc;
                } catch (NumberFormatException e) {
                    // The port could not be parsed as a number, for example "33o6".
                    rc.setMessage(Messages.getString("DatamartUtils.CheckFailurePortincorrect")); //$NON-NLS-1$
                    return rc;
                } catch (IOException e) {
                    rc.setMessage(e.getMessage()
                            + Messages.getString("DatamartUtils.ConnectionFailed", datamartInfo.getUrl(), datamartInfo.getUser())); //$NON-NLS-1$
                    return rc;
                }
            }
        }
        rc.setOk(true);
        return rc;
    }

    public static String getDatamartName(DatamartInfo datamartInfo) {
        String datamartName = datamartInfo.getDbName();
        // The name shown in messages: for Oracle it is the schema, or the user when the schema is
        // blank; HSQL always shows "talend_dq"; the other types show the database name.
        if (isOracle(datamartInfo.getDbType())) {
            datamartName = StringUtils.isBlank(datamartInfo.getSchema()) ? datamartInfo.getUser() : datamartInfo.getSchema();
        } else if (isHsql(datamartInfo)) {
            datamartName = "talend_dq"; //$NON-NLS-1$
        }
        return datamartName;
    }

    public static void handleDatamart(DatamartInfo datamartInfo) throws Exception {
        // Uses the shared instance with no extra parameters, the running product's versions and
        // name, and auto-create on.
        DatamartUtils.getInstance().handleDatamart(datamartInfo, null, getCurrentProductVersion(), getProductDisplayVersion(),
                getFullProductName(), true);
    }

    public void createDatamart(DatamartInfo datamartInfo) throws Exception {
        // Passes the stored URL as the HSQL file path, which createDatamartForHsql uses for its
        // file checks.
        DatamartUtils.getInstance().createDatamart(datamartInfo, null, DatamartUtils.getCurrentProductVersion(),
                DatamartUtils.getProductDisplayVersion(), DatamartUtils.getFullProductName(), datamartInfo.getUrl(), true);
    }

    public static ProductVersion getCurrentProductVersion() {
        // Inside a running platform, the version comes from the migration plugin.
        if (Platform.isRunning()) {
            return MigrationPlugin.getDefault().getProductVersion();
        } else {
            // Outside a running platform, read the version from the system property.
            String version = System.getProperty("studio.version");
            // set 0.0.0 if the version is blank
            if (StringUtils.isBlank(version)) {
                version = "0.0.0";
            }
            return ProductVersion.fromString(version);
        }
    }

    public static String getFullProductName() {
        // Example: with an edition property "X", the result is the product name, a space, then
        // "X". A missing product name property falls back to the built-in default name.
        String optionName = getOptionName();
        String productName = getProductName();
        if (productName == null) {
            productName = "TALEND DATA QUALITY"; //$NON-NLS-1$
        }
        if (optionName != null && !"".equals(optionName)) { //$NON-NLS-1$
            return productName + " " + optionName; //$NON-NLS-1$
        }
        return productName;
    }

    private static String getProductName() {
        return System.getProperty("talend.product.name"); //$NON-NLS-1$
    }

    private static String getOptionName() {
        return System.getProperty("talend.product.edition");//$NON-NLS-1$
    }

    /**
     * for the product display version
     * 
     * @return
     */
    public static ProductVersion getProductDisplayVersion() {
        // Falls back to the same studio.version property as getCurrentProductVersion, so outside
        // the platform both versions are always equal.
        if (Platform.isRunning()) {
            return MigrationPlugin.getDefault().getProductDisplayVersion();
        } else {
            // Outside a running platform, read the version from the system property.
            String version = System.getProperty("studio.version");
            // set 0.0.0 if the version is blank
            if (StringUtils.isBlank(version)) {
                version = "0.0.0";
            }
            return ProductVersion.fromString(version);
        }
    }

    /**
     * Checks whether the table exists by querying it.
     * 
     * @param datamartInfo
     * @param tableName
     * @return
     */
    public static boolean isTableExisted(DatamartInfo datamartInfo, String tableName) {
        // Any error while running the select gives false, including an empty prefix or a failed
        // connection. Errors are not logged.
        String sql = "select * from " + generatePrefix(datamartInfo, tableName); //$NON-NLS-1$
        return execSQLs(datamartInfo, false, sql);
    }

    public static boolean execSQLs(DatamartInfo datamartInfo, boolean isNeedLogError, String... sqls) {
        assert datamartInfo != null;
        Statement stmt = null;
        Connection connection = null;
        try {
            // Each call opens its own connection, so several calls in a row do not share a
            // transaction or session.
            connection = createConnection(datamartInfo);
            stmt = connection.createStatement();
            // The statements run in order and stop at the first failure. Statements before it stay
            // applied, and false is returned.
            for (String sql : sqls) {
                if (log.isDebugEnabled()) {
                    log.debug("Executing SQL: " + sql); //$NON-NLS-1$
                }
                stmt.execute(sql);
            }
            // An empty list of statements still returns true once a connection has been made.
            return true;
        } catch (Exception e) {
            if (isNeedLogError) {
                log.error(e, e);
            }
            return false;
        } finally {
            if (stmt != null) {
                try {
                    // shutdown the database for hsql
                    if (isHsql(datamartInfo)) {
                        // For HSQL, "shutdown;" runs after the statements, so the file database is
                        // closed and its changes are written.
                        stmt.execute("shutdown;"); //$NON-NLS-1$
                    }
                    stmt.close();
                } catch (SQLException e) {
                    if (isNeedLogError) {
                        log.error(e);
                    }
                }
            }
            if (connection != null) {
                closeConnection(connection);
            }
        }
    }

    /**
     * Inserts a migration record into the migration table.
     * 
     * @param datamartInfo
     * @param taskName
     * @param updateVersion
     * @return
     * @throws Exception
     */
    public boolean insertRecord(DatamartInfo datamartInfo, String taskName, String updateVersion) throws Exception {
        // The previous version is read before the insert. updateVersion calls this before changing
        // PR_VERSION, so the old version is recorded. A null version result throws here.
        String preVersion = getVersion(datamartInfo, false).getObject().toString();
        // The default form is used by MySQL and the other unmatched types. It has no prefix, lets
        // the database fill the NULL id, and uses now().
        String sql = "INSERT INTO " + getTableOrColumnName(datamartInfo, "TDQ_MIGRATION") + " VALUES (NULL,'" + taskName + "','" //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
                + preVersion + "','" + updateVersion + "',now())"; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
        // Oracle and PostgreSQL get an explicit id from getNewMigrationRowId, then their own
        // current-date function.
        if (isOracle(datamartInfo.getDbType())) {
            sql = "INSERT INTO " + generatePrefix(datamartInfo, "TDQ_MIGRATION") + " VALUES (" //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
                    + getNewMigrationRowId(datamartInfo) + ",'" + taskName + "','" + preVersion + "','" + updateVersion //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
                    + "',sysdate)"; //$NON-NLS-1$
        } else if (isPostgreSQL(datamartInfo.getDbType())) {
            sql = "INSERT INTO " + generatePrefix(datamartInfo, "TDQ_MIGRATION") + " VALUES (" //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
                    + getNewMigrationRowId(datamartInfo) + ",'" + taskName + "','" + preVersion + "','" + updateVersion //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
                    + "',now())"; //$NON-NLS-1$
        } else if (isMSsql(datamartInfo.getDbType())) {
            // SQL Server names its columns and leaves out ID, so the database supplies that value.
            sql = "INSERT INTO " + generatePrefix(datamartInfo, "TDQ_MIGRATION") + " (" //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
                    + "MIGRATION_NAME, PREVIOUS_VERSION, " //$NON-NLS-1$
                    + "UPDATE_VERSION,MIGRATION_DATE) VALUES ('" + taskName + "','" + preVersion + "','" + updateVersion //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
                    + "',getdate())"; //$NON-NLS-1$
        }
        // The insert runs on a new connection, with errors logged.
        return DatamartUtils.execSQLs(datamartInfo, true, sql);

    }

    /**
     * Gets the next id for the migration table (max id + 1).
     * 
     * @param datamartInfo
     * @return
     */
    private static int getNewMigrationRowId(DatamartInfo datamartInfo) {
        // Starts at 0, so a failed query gives id 0, and the error is only logged.
        int id = 0;
        Statement statement = null;
        Connection connection = null;
        try {
            connection = createConnection(datamartInfo);
            statement = connection.createStatement();
            String maxIdSql = "SELECT max(" + getTableOrColumnName(datamartInfo, "ID") //$NON-NLS-1$ //$NON-NLS-2$
                    + ") from  " + generatePrefix(datamartInfo, "TDQ_MIGRATION"); //$NON-NLS-1$ //$NON-NLS-2$
            // MAX of an empty table is SQL NULL, and getInt reads NULL as 0, so the first id is 1.
            // Example: max 4 gives 5.
            ResultSet resultSet = statement.executeQuery(maxIdSql);
            while (resultSet.next()) {
                id = resultSet.getInt(1) + 1;
            }
        } catch (Exception e) {
            log.error(e);
        } finally {
            try {
                if (statement != null) {
                    statement.close();
                }
                if (connection != null) {
                    closeConnection(connection);
                }
            } catch (SQLException e) {
                log.warn(e);
            }
        }
        return id;
    }

    /**
     * Returns the table or column name, lower-cased for PostgreSQL.
     * 
     * @param datamartInfo
     * @param tableOrColumnName
     * @return
     */
    public static String getTableOrColumnName(DatamartInfo datamartInfo, String tableOrColumnName) {
        // PostgreSQL names are lower-cased, e.g. "TDQ_PRODUCT" becomes "tdq_product"; the other
        // types keep the given case.
        if (isPostgreSQL(datamartInfo.getDbType())) {
            return tableOrColumnName.toLowerCase();
        } else {
            return tableOrColumnName;
        }
    }

    /**
     * Updates the product version in the datamart and records the migration.
     * 
     * @param datamartInfo
     * @param curVersion
     */
    public boolean updateVersion(DatamartInfo datamartInfo, ProductVersion curVersion) {

        try {
            // Sets PR_VERSION on every row of TDQ_PRODUCT.
            String sql = "update " + generatePrefix(datamartInfo, "TDQ_PRODUCT") + " set " //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
                    + getTableOrColumnName(datamartInfo, "PR_VERSION") + " = '" + curVersion //$NON-NLS-1$ //$NON-NLS-2$
                    + "'"; //$NON-NLS-1$

            // The migration record is written first. Because of the short-circuit &&, a failed
            // record leaves PR_VERSION unchanged. Example: 7.0.0 to 7.1.0 records '7.0.0','7.1.0'.
            return (insertRecord(datamartInfo, "Update DB Version", curVersion + "") && DatamartUtils.execSQLs(datamartInfo, //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
                    true, sql));
        } catch (Exception e) {
            log.error(e, e);
        }
        return false;
    }

    /**
     * Updates the product name and display version in the datamart and records the migration.
     * 
     * @param datamartInfo
     * @param curVersion
     * @param productDisplayVersion
     * @param productName
     */
    public boolean updateProductNameDisplayVersion(DatamartInfo datamartInfo, ProductVersion curVersion,
            ProductVersion productDisplayVersion, String productName) {
        try {
            // Sets PR_NAME and PR_DISPLAY_VERSION on every row, with the values put between single
            // quotes.
            String sql = "update " + generatePrefix(datamartInfo, "TDQ_PRODUCT") + " set " //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
                    + getTableOrColumnName(datamartInfo, "PR_NAME") + " = '" + productName //$NON-NLS-1$ //$NON-NLS-2$
                    + "', " //$NON-NLS-1$
                    + getTableOrColumnName(datamartInfo, "PR_DISPLAY_VERSION") + " = '" //$NON-NLS-1$ //$NON-NLS-2$
                    + productDisplayVersion + "'"; //$NON-NLS-1$
            // In upgradeDatamart this runs after updateVersion, so the record's previous version
            // already equals curVersion. As before, the update runs only if the record was
            // inserted.
            return (insertRecord(datamartInfo, "Update the value of PR_NAME and PR_DISPLAY_VERSION in TDQ_PRODUCT", curVersion + "") && DatamartUtils.execSQLs(datamartInfo, //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
                    true, sql));
        } catch (Exception e) {
            log.error(e, e);
        }
        return false;
    }
}
