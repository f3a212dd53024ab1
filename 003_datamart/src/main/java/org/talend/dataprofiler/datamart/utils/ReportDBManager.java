/*
 * Opens, checks and closes JDBC connections to the report database described by a ReportDbInfo,
 * and reads and writes the product version kept in its TDQ_PRODUCT table. The constructor decrypts
 * the password in place and copies user and password into loginProperty, which every later
 * connection uses; all other settings are read live from the shared ReportDbInfo through the
 * delegating getters. The db type text chooses the behaviour: MySQL and Oracle get privilege
 * checks, a table-name prefix and a URL with the database name appended, while HSQL is checked
 * through its files on disk. createConnection reports failure through the message field instead of
 * throwing, and checkParameters reads that field afterwards.
 */
package org.talend.dataprofiler.datamart.utils;

import java.io.File;
import java.io.IOException;
import java.net.Socket;
import java.net.UnknownHostException;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

import org.apache.commons.lang.StringUtils;
import org.apache.log4j.Logger;
import org.talend.dataprofiler.datamart.Messages;
import org.talend.dataprofiler.datamart.PluginConstant;
import org.talend.utils.ProductVersion;
import org.talend.utils.sugars.ReturnCode;

/**
 * This class is use for operate database, and the version of the database specified for dataprofiler report.
 * 
 * 
 */
public final class ReportDBManager {

    private Logger log = Logger.getLogger(ReportDBManager.class);

    private Properties loginProperty;

    /**
     * Outcome of the latest createConnection call on this instance: null after a clean connect,
     * otherwise the missing-privilege summary or the exception text.
     */
    private String message = null;

    /**
     * Shared, not copied: the setters below write into this object, so the caller's ReportDbInfo
     * sees every change, including the decrypted password.
     */
    private ReportDbInfo dbInfo;

    public ReportDbInfo getDbInfo() {
        return dbInfo;
    }

    /**
     * Replacing the info after construction leaves loginProperty holding the old user and
     * password.
     */
    public void setDbInfo(ReportDbInfo dbInfo) {
        this.dbInfo = dbInfo;
    }

    /**
     * 
     * init ReportDBManager.
     */
    public ReportDBManager(ReportDbInfo dbInfo) {

        // The info must be stored first because getDecryptPassword and getUser read through it.
        // Decryption then runs before loginProperty is filled, so the login carries the decrypted
        // password. A null dbInfo makes this constructor throw NullPointerException.
        setDbInfo(dbInfo);

        getDecryptPassword();
        loginProperty = new Properties();
        loginProperty.put(PluginConstant.USER_PROPERTY, getUser());
        loginProperty.put(PluginConstant.PASSWORD_PROPERTY, getPassword());

    }

    /**
     * Replaces the stored password by its decrypted form when decryption succeeds.
     */
    private void getDecryptPassword() {
        // A null result keeps the stored text unchanged as the password.
        String pass = DatamartUtils.getDecryptPassword(getPassword());
        if (pass != null) {
            setPassword(pass);
        }
    }

    /**
     * 
     * get the connection by the url.
     * 
     * @return Connection
     */
    public Connection createConnection() {
        return createConnection(getIntactUrl());
    }

    /**
     * This never throws. A failed connect returns null and records the exception text in message,
     * and the privilege check is then skipped. Each call starts with no message.
     */
    public Connection createConnection(String url) {

        Connection connection = null;
        message = null;

        try {

            // Starts empty, so for HSQL and any other type the size check below passes and no
            // privilege message is set.
            List<String> pexpectPrivileges = new ArrayList<String>();

            // If this throws, connection stays null and the catch stores the exception text. If a
            // privilege check below throws instead, the connection that already opened is still
            // returned along with the error message.
            connection = DatamartUtils.createConnection(url, getDriver(), loginProperty);

            if (isOracle()) {
                pexpectPrivileges = DatamartUtils.checkPrivilegeForOracle(getSchema(), getUser(), connection);
            } else if (isMysql()) {
                pexpectPrivileges = DatamartUtils.checkPrivilegeForMysql(connection, getUser(), getHost(), getDbName());
            }

            // A connection with missing privileges is still returned open; the caller learns of
            // the shortfall only through message.
            if (pexpectPrivileges.size() != 0) {
                // A non-empty list records the missing privileges in message.
                message = Messages.getString("ReportDBManager.NotEnoughPrivilege") + "("
                        + DatamartUtils.treatPexpectPrivileges(pexpectPrivileges) + ")";
            }

        } catch (Exception e) {
            message = e.getMessage();
        }

        return connection;
    }

    /**
     * 
     * close the connection.
     * 
     * @param connection
     * @return
     */
    public boolean closeConnection(Connection connection) {

        // A null connection counts as closed and yields true, so callers can pass whatever
        // createConnection returned without a check.
        if (connection != null) {
            if (log.isDebugEnabled()) {
                log.debug("Closing connection.");
            }

            ReturnCode connectionClosed = DatamartUtils.closeConnection(connection);
            if (log.isDebugEnabled()) {
                log.debug("Connection is closed!");
            }

            if (!connectionClosed.isOk()) {
                log.warn(Messages.getString("ReportDBManager.cannotClose", connectionClosed.getMessage()));
            }
            // A close failure is logged as a warning and reported as false, never thrown.
            return connectionClosed.isOk();
        } else {
            return true;
        }
    }

    // ========================================================================
    // is Mysql
    // ========================================================================
    /**
     * @return Returns the isMysql.
     */
    public boolean isMysql() {
        // The match is exact, so a type stored as mysql matches none of the three type checks and
        // takes the generic branches.
        return PluginConstant.MYSQL_DEFAULT_DBTYPE.equals(getDbType());
    }

    // ========================================================================
    // is Oracle
    // ========================================================================
    /**
     * @return Returns the isOracle.
     */
    public boolean isOracle() {
        return PluginConstant.ORACLE_DEFAULT_DBTYPE.equals(getDbType());
    }

    // ========================================================================
    // is Hsql
    // ========================================================================
    /**
     * @return Returns the isHsql.
     */
    public boolean isHsql() {
        return PluginConstant.HSQL_DEFAULT_DBTYPE.equals(getDbType());
    }

    // ========================================================================
    // generate the prefix according to the db type
    // ========================================================================
    public String generatePrefix() {
        // MySQL tables are qualified by the database name, and Oracle tables by the schema or by
        // the user when the schema is blank; every other type gets no prefix. For example, Oracle
        // with a blank schema and user dq turns TDQ_PRODUCT into dq.TDQ_PRODUCT.
        if (isMysql()) {
            return getDbName() + ".";
        } else if (isOracle()) {

            if (StringUtils.isBlank(getSchema())) {
                return getUser() + ".";
            } else {
                return getSchema() + ".";
            }

        }
        return PluginConstant.EMPTY_STRING;
    }

    public String generatePrefix(String name) {
        return generatePrefix() + name;
    }

    // ========================================================================
    // tdq_product
    // ========================================================================
    /**
     * 
     * get the current version of current database.
     */
    public ProductVersion getVersion() {

        Connection connection = null;
        ResultSet result = null;
        Statement stat = null;
        try {
            // Opens and closes its own connection, so each call pays for a full connect. If
            // createConnection returns null, createStatement throws NullPointerException, and the
            // catch turns that into a null result, the same as an empty table or unparsable text.
            // Only the first row is read.
            connection = createConnection();

            stat = connection.createStatement();

            result = stat.executeQuery("select PR_VERSION from " + generatePrefix("TDQ_PRODUCT"));

            if (!result.next()) {
                return null;
            }
            String versionStr = result.getString(1);

            return ProductVersion.fromString(versionStr);

        } catch (Exception e) {
            log.warn(e);
            return null;
        } finally {
            // Under JDBC, closing the statement also closes its result set, so result needs no
            // close of its own.
            if (stat != null) {
                try {
                    stat.close();
                } catch (SQLException e) {
                    log.warn(e);
                }
            }
            closeConnection(connection);
        }
    }

    /**
     * Used by checkDatabase. rc changes only in two cases: when a row is read it becomes ok with
     * no message, and on an exception it becomes failed with the exception text. An empty table
     * returns null and leaves rc as passed in, which checkDatabase then reports as a missing
     * datamart.
     */
    public ProductVersion getVersion(ReturnCode rc) {

        Connection connection = null;
        ResultSet result = null;
        try {
            connection = createConnection();

            Statement stat = connection.createStatement();

            result = stat.executeQuery("select PR_VERSION from " + generatePrefix("TDQ_PRODUCT"));

            if (!result.next()) {
                return null;
            }

            // rc is set before parsing, so if ProductVersion.fromString throws, the catch
            // overwrites it with a failure.
            rc.setOk(true);
            rc.setMessage(null);

            String versionStr = result.getString(1);

            return ProductVersion.fromString(versionStr);

        } catch (Exception e) {

            rc.setOk(false);
            rc.setMessage(e.getMessage());

            log.warn(e);
            return null;
        } finally {
            closeConnection(connection);
        }
    }

    /**
     * 
     * set the version for current database.
     * 
     * @param version
     */
    public boolean setVersion(String version) {
        // Success is assumed; only an exception turns this to false, and that exception is logged
        // at error level rather than rethrown.
        boolean result = true;
        Connection connection = null;
        String sql = null;
        try {
            connection = createConnection();

            Statement stat = connection.createStatement();

            // getVersion opens a second connection of its own while this one is still open. A null
            // result, from an empty table or from any read failure, chooses the insert. Otherwise
            // the update has no where clause and rewrites PR_VERSION in every row.
            if (getVersion() == null) {
                sql = "insert into " + generatePrefix("TDQ_PRODUCT") + "(PR_VERSION) values('" + version
                        + "')";
            } else {
                sql = "update " + generatePrefix("TDQ_PRODUCT") + " set PR_VERSION = '" + version + "'";
            }
            stat.executeUpdate(sql);

            // Every type other than MySQL and Oracle, HSQL included, gets a shutdown statement
            // after the write, run on the same statement object.
            if (!isMysql() && !isOracle()) {
                stat.execute("shutdown;");
            }
        } catch (Exception e) {
            result = false;
            log.error(e, e);
        } finally {
            closeConnection(connection);
        }
        return result;
    }

    public boolean setVersion(ProductVersion productVersion) {
        // A null productVersion throws NullPointerException here, before any connection is opened.
        return setVersion(productVersion.toString());
    }

    /**
     * 
     * check the parameters of the current DBManager.
     * 
     * @return
     */
    public ReturnCode checkParameters() {
        // rc starts as a failure, so every branch that only sets a message reports not ok.
        ReturnCode rc = new ReturnCode(false);
        Socket s = null;
        // HSQL needs no host or port and is accepted without any check.
        if (isHsql()) {
            rc.setOk(true);
            return rc;
        }
        // Fields are checked in this order, and only the first blank one is reported; for example,
        // a blank user and a blank port yield only the user-name message.
        if (StringUtils.isBlank(getDbName())) {
            rc.setMessage(Messages.getString("ReportDBManager.CheckFailure"));
        } else if (StringUtils.isBlank(getUser())) {
            rc.setMessage(Messages.getString("ReportDBManager.CheckFailureUserName"));
        } else if (StringUtils.isBlank(getPort())) {
            rc.setMessage(Messages.getString("ReportDBManager.CheckFailurePort"));
        } else if (StringUtils.isBlank(getHost())) {
            rc.setMessage(Messages.getString("ReportDBManager.CheckFailureHost"));
        } else {
            try {
                // A plain TCP probe, closed at once, separates an unknown host or a closed port
                // from a JDBC failure before any login is tried. Integer.valueOf rejects text such
                // as 33o6 with NumberFormatException, which is reported as an incorrect port.
                s = new Socket(getHost(), Integer.valueOf(getPort()));
                s.close();
            } catch (UnknownHostException e) {
                rc.setMessage(Messages.getString("ReportDBManager.CheckFailureHostNotReachable"));
                return rc;
            } catch (NumberFormatException e) {
                rc.setMessage(Messages.getString("ReportDBManager.CheckFailurePortincorrect"));
                return rc;
            } catch (IOException e) {
                rc.setMessage(e.getMessage() + Messages.getString("ReportDBManager.ConnectionFailed", getUrl()));
                return rc;
            }
            Connection connection = null;
            try {
                // MySQL connects with the URL as stored, and Oracle with the database name
                // appended. Other types open no connection here, so rc depends only on the message
                // left by an earlier call.
                if (isMysql()) {
                    connection = createConnection(getUrl());
                } else if (isOracle()) {
                    connection = createConnection(getIntactUrl());
                }

                // message holds a failure recorded by the last createConnection call on this
                // instance.
                if (message != null) {
                    rc.setMessage(message);
                } else {
                    rc.setOk(true);
                }

            } catch (Exception e) {
                rc.setMessage(e.getMessage());
            } finally {
                closeConnection(connection);
            }
        }

        return rc;
    }

    /**
     * 
     * check the database already exist.
     * 
     * @return
     */
    public ReturnCode checkDatabase() {
        ReturnCode rc = new ReturnCode(false);
        String temp = "jdbc:hsqldb:file:";

        // MySQL and Oracle count as existing when the version row can be read; rc keeps any
        // connection error text.
        if (isMysql() || isOracle()) {
            getVersion(rc);
        } else {
            // Other types, HSQL included, are looked up on disk: the file: URL prefix is removed,
            // and the two files next to the remaining path must both exist. For example,
            // jdbc:hsqldb:file:/data/tdq checks /data/tdq.properties and /data/tdq.script. A URL
            // without the prefix is used as a path as it stands.
            String url = getUrl();
            if (url != null) {
                if (url.startsWith(temp)) {
                    url = url.substring(temp.length());
                }
            }

            File dbFile = new File(url + ".properties");
            File dbScriptFile = new File(url + ".script");

            rc.setOk(dbFile.exists() && dbScriptFile.exists());
        }

        // An error message already placed in rc by getVersion is kept; only a failure without text
        // gets the generic not-exist message.
        if (rc.isOk()) {
            rc.setMessage(Messages.getString("ReportDBManager.DataMartExist", getDatamartName()));
        } else if (rc.getMessage() == null) {
            rc.setMessage(Messages.getString("ReportDBManager.DataMartNotExist", getDatamartName()));
        }

        return rc;
    }

    public String getDatamartName() {
        // Oracle is named the way generatePrefix names it, HSQL gets the fixed HSQL name, and
        // MySQL and every other type use dbName.
        String datamartName = PluginConstant.EMPTY_STRING;
        if (isOracle()) {
            datamartName = StringUtils.isBlank(getSchema()) ? getUser() : getSchema();
        } else if (isHsql()) {
            datamartName = PluginConstant.HSQL_DEFAULT_DBNAME;
        } else {
            datamartName = getDbName();
        }
        return datamartName;
    }

    public String getIntactUrl() {
        if ((isMysql() || isOracle()) && !getUrl().endsWith(getDbName())) {
            return getUrl() + getDbName();
        } else {
            return getUrl();
        }
    }

    /**
     * @return the dbName
     */
    public String getDbName() {

        // Every getter and setter from here on delegates to dbInfo, so getters never return null,
        // and a null dbInfo makes each of them throw NullPointerException.
        return this.getDbInfo().getDbName();
    }

    /**
     * @param dbName the dbName to set
     */
    public void setDbName(String dbName) {
        this.getDbInfo().setDbName(dbName);
    }

    /**
     * @return the dbType
     */
    public String getDbType() {
        return this.getDbInfo().getDbType();
    }

    /**
     * @param dbType the dbType to set
     */
    public void setDbType(String dbType) {
        this.getDbInfo().setDbType(dbType);
    }

    /**
     * @return the dialect
     */
    public String getDialect() {
        return this.getDbInfo().getDialect();
    }

    /**
     * @param dialect the dialect to set
     */
    public void setDialect(String dialect) {
        this.getDbInfo().setDialect(dialect);
    }

    /**
     * @return the driver
     */
    public String getDriver() {
        return this.getDbInfo().getDriver();
    }

    /**
     * @param driver the driver to set
     */
    public void setDriver(String driver) {
        this.getDbInfo().setDriver(driver);
    }

    /**
     * @return the host
     */
    public String getHost() {
        return this.getDbInfo().getHost();
    }

    /**
     * @param host the host to set
     */
    public void setHost(String host) {
        this.getDbInfo().setHost(host);
    }

    /**
     * @return the user
     */
    public String getUser() {
        return this.getDbInfo().getUser();
    }

    /**
     * @param user the user to set
     */
    public void setUser(String user) {
        this.getDbInfo().setUser(user);
    }

    /**
     * @return the password
     */
    public String getPassword() {
        return this.getDbInfo().getPassword();
    }

    /**
     * @param password the password to set
     */
    public void setPassword(String password) {
        // Changes dbInfo only; loginProperty keeps the password captured by the constructor, so
        // later connections still log in with that one.
        this.getDbInfo().setPassword(password);
    }

    /**
     * @return the port
     */
    public String getPort() {
        return this.getDbInfo().getPort();
    }

    /**
     * @param port the port to set
     */
    public void setPort(String port) {
        this.getDbInfo().setPort(port);
    }

    /**
     * @return the schema
     */
    public String getSchema() {
        return this.getDbInfo().getSchema();
    }

    /**
     * @param schema the schema to set
     */
    public void setSchema(String schema) {
        this.getDbInfo().setSchema(schema);
    }

    /**
     * @return the url
     */
    public String getUrl() {
        return this.getDbInfo().getUrl();
    }

    /**
     * @param url the url to set
     */
    public void setUrl(String url) {
        this.getDbInfo().setUrl(url);
    }

    /**
     * @return the loginProperty
     */
    public Properties getLoginProperty() {
        // Returns the live Properties object, so changes made by a caller affect every later
        // connection of this manager.
        return this.loginProperty;
    }

    public static ReportDBManager create(ReportDbInfo reportDbInfo) {

        // Behaves exactly like the constructor, including the in-place decryption of the password.
        return new ReportDBManager(reportDbInfo);

    }

}
