/*
 * A plain holder for the ten string settings of the report database connection. Each getter turns
 * an unset value into an empty string, so callers such as ReportDBManager can compare and
 * concatenate without null checks, while setters store null as given. Instances come from
 * getDefault, which reads the Eclipse preferences under PLUGIN_ID, or from create, which takes
 * explicit values.
 */
package org.talend.dataprofiler.datamart.utils;

import org.eclipse.core.runtime.Platform;
import org.talend.dataprofiler.datamart.PluginConstant;

/**
 * Connection settings of the report database.
 */
public class ReportDbInfo {

    /**
     * Qualifier of the preference node from which getDefault reads all ten keys.
     */
    public static final String PLUGIN_ID = "org.talend.dataprofiler.core.tdq.ui";

    /**
     * Compared by exact text against the PluginConstant type names; an unset type reads as empty
     * and matches none of them.
     */
    private String dbType;

    private String dbName;

    private String user;

    private String password;

    private String driver;

    private String dialect;

    /**
     * Full JDBC URL; ReportDBManager may append dbName to it or, for HSQL, read a file path out of
     * it.
     */
    private String url;

    private String host;

    /**
     * Kept as text and parsed to a number only when ReportDBManager probes the host.
     */
    private String port;

    private String schema;

    /**
     * @return the dbType
     */
    public String getDbType() {
        // Null becomes empty here and in every getter below; any value that was set, even a blank
        // one, is returned as stored.
        if (this.dbType == null) {
            return "";
        }
        return this.dbType;
    }

    /**
     * @param dbType the dbType to set
     */
    public void setDbType(String dbType) {
        this.dbType = dbType;
    }

    /**
     * @return the dbName
     */
    public String getDbName() {
        if (this.dbName == null) {
            return "";
        }
        return this.dbName;
    }

    /**
     * @param dbName the dbName to set
     */
    public void setDbName(String dbName) {
        this.dbName = dbName;
    }

    /**
     * @return the user
     */
    public String getUser() {
        if (this.user == null) {
            return "";
        }
        return this.user;
    }

    /**
     * @param user the user to set
     */
    public void setUser(String user) {
        this.user = user;
    }

    /**
     * @return the password
     */
    public String getPassword() {
        if (this.password == null) {
            return "";
        }
        // Returned as stored; ReportDBManager may overwrite it with its decrypted form through
        // setPassword.
        return this.password;
    }

    /**
     * @param password the password to set
     */
    public void setPassword(String password) {
        this.password = password;
    }

    /**
     * @return the driver
     */
    public String getDriver() {
        if (this.driver == null) {
            return "";
        }
        return this.driver;
    }

    /**
     * @param driver the driver to set
     */
    public void setDriver(String driver) {
        this.driver = driver;
    }

    /**
     * @return the dialect
     */
    public String getDialect() {
        if (this.dialect == null) {
            return "";
        }
        return this.dialect;
    }

    /**
     * @param dialect the dialect to set
     */
    public void setDialect(String dialect) {
        this.dialect = dialect;
    }

    /**
     * @return the url
     */
    public String getUrl() {
        if (this.url == null) {
            return "";
        }
        return this.url;
    }

    /**
     * @param url the url to set
     */
    public void setUrl(String url) {
        this.url = url;
    }

    /**
     * @return the host
     */
    public String getHost() {
        if (this.host == null) {
            return "";
        }
        return this.host;
    }

    /**
     * @param host the host to set
     */
    public void setHost(String host) {
        this.host = host;
    }

    /**
     * @return the port
     */
    public String getPort() {
        if (this.port == null) {
            return "";
        }
        return this.port;
    }

    /**
     * @param port the port to set
     */
    public void setPort(String port) {
        this.port = port;
    }

    /**
     * @return the schema
     */
    public String getSchema() {
        if (this.schema == null) {
            return "";
        }
        return this.schema;
    }

    /**
     * @param schema the schema to set
     */
    public void setSchema(String schema) {
        this.schema = schema;
    }

    public static ReportDbInfo getDefault() {

        ReportDbInfo result = new ReportDbInfo();
        try {

            // The preferences service is asked with a null default and null contexts, so the
            // default lookup order applies and an absent key yields null, which the getters later
            // report as empty.
            result.setDbType(Platform.getPreferencesService().getString(PLUGIN_ID,
                    PluginConstant.TDQ_DBTYPE, null, null));

            result.setDbName(Platform.getPreferencesService().getString(PLUGIN_ID,
                    PluginConstant.TDQ_DBNAME, null, null));
            result.setUser(Platform.getPreferencesService().getString(PLUGIN_ID,
                    PluginConstant.TDQ_USER, null, null));
            result.setPassword(Platform.getPreferencesService().getString(PLUGIN_ID,
                    PluginConstant.TDQ_PASSWORD, null, null));
            result.setDriver(Platform.getPreferencesService().getString(PLUGIN_ID,
                    PluginConstant.TDQ_DRIVER, null, null));
            result.setDialect(Platform.getPreferencesService().getString(PLUGIN_ID,
                    PluginConstant.TDQ_DIALECT, null, null));
            result.setUrl(Platform.getPreferencesService().getString(PLUGIN_ID,
                    PluginConstant.TDQ_URL, null, null));
            result.setHost(Platform.getPreferencesService().getString(PLUGIN_ID,
                    PluginConstant.TDQ_HOST, null, null));
            result.setPort(Platform.getPreferencesService().getString(PLUGIN_ID,
                    PluginConstant.TDQ_PORT, null, null));
            result.setSchema(Platform.getPreferencesService().getString(PLUGIN_ID,
                    PluginConstant.TDQ_SCHEMA, null, null));

        } catch (Exception e) {
            // Any failure is only printed: fields set before it keep their values and the rest
            // stay null, so a partly filled object is returned.
            e.printStackTrace();
        }

        return result;
    }

    /**
     * Parameters are positional strings in an order unlike the field order, with dialect before
     * driver and url last; swapped arguments still compile, so call sites must follow this order
     * exactly.
     */
    public static ReportDbInfo create(String dbName, String dbType, String user, String password,
            String host, String port, String schema, String dialect, String driver, String url) {
        ReportDbInfo result = new ReportDbInfo();
        result.setDbName(dbName);
        result.setDbType(dbType);
        result.setUser(user);
        result.setPassword(password);
        result.setHost(host);
        result.setPort(port);
        result.setSchema(schema);
        result.setDialect(dialect);
        result.setDriver(driver);
        result.setUrl(url);
        return result;
    }

}
