/*
 * Holds a datamart's connection settings as strings, filled from explicit values, from a report's
 * REP_DBINFO_* map with context variables resolved, or by copying. createDatamartBean picks the
 * class by database type, and create goes through it, so a Snowflake type always yields the
 * Snowflake subclass. An instance should come from one of these factories before initParameter
 * runs, because that method relies on the type already being set; the rest is plain accessors.
 */
package org.talend.dataprofiler.datamart.utils;

import java.util.List;
import java.util.Map;

import org.apache.commons.lang.StringUtils;
import org.talend.designer.core.model.utils.emf.talendfile.ContextType;
import org.talend.dq.helper.ContextHelper;

/**
 * Connection settings of a datamart: database type and version, server, database, schema,
 * credentials, JDBC url, driver and Hibernate dialect.
 */
public class DatamartInfo {

    private String dbType;

    private String dbVersion;

    private String host;

    private String port;

    private String dbName;

    private String schema;

    private String user;

    private String password;

    private String url;

    private String driver;

    private String dialect;

    /**
     * Extra connection parameters, resolved through the context like the other values in
     * initParameter.
     */
    private String parameters;

    /**
     * The Snowflake warehouse; it is kept for every type, and the tests show it appearing in the
     * Snowflake connection url.
     */
    private String warehouse;

    /**
     * This flag is only stored and copied here; callers read it through isCheckParameter.
     */
    private boolean checkParameter;

    /**
     * @return settings holding the given values
     */
    public static DatamartInfo create(String dbType, String dbVersion, String host, String port, String dbName,
            String schema, String user, String password, String url, String driver, String dialect, String parameter,
            String warehouse) {
        // Going through createDatamartBean keeps the Snowflake subclass for a Snowflake type.
        DatamartInfo info = createDatamartBean(dbType);
        info.dbVersion = dbVersion;
        info.host = host;
        info.port = port;
        info.dbName = dbName;
        info.schema = schema;
        info.user = user;
        info.password = password;
        info.url = url;
        info.driver = driver;
        info.dialect = dialect;
        // The single parameter argument fills the parameters field.
        info.parameters = parameter;
        info.warehouse = warehouse;
        return info;
    }

    /**
     * @return empty settings of the database type; a Snowflake one builds its own url
     */
    public static DatamartInfo createDatamartBean(String dbType) {
        // The subclass builds its own connection url, while every other type returns the stored
        // one.
        DatamartInfo info = DatamartUtils.isSnowflake(dbType) ? new SnowflakeDatamartInfo() : new DatamartInfo();
        info.dbType = dbType;
        return info;
    }

    /**
     * Fills the settings from a report's REP_DBINFO_* values, each context variable taking its
     * value in the given context group; without a dialect the type's default one is taken.
     */
    public void initParameter(Map<String, String> reportDbInfo, List<ContextType> contexts, String contextGroupName) {
        // Version and driver are copied as they are, without context resolution; dbType is not
        // read from the map, so the type given at creation stays even if REP_DBINFO_DBTYPE
        // differs.
        dbVersion = reportDbInfo.get("REP_DBINFO_DBVERSION"); //$NON-NLS-1$
        // Each value naming a context variable, such as context.host, takes that variable's value
        // in the group; in the tests, a name with no matching variable, context.missing, stays as
        // written.
        host = ContextHelper.getContextValue(contexts, contextGroupName, reportDbInfo.get("REP_DBINFO_HOST")); //$NON-NLS-1$
        port = ContextHelper.getContextValue(contexts, contextGroupName, reportDbInfo.get("REP_DBINFO_PORT")); //$NON-NLS-1$
        warehouse = ContextHelper.getContextValue(contexts, contextGroupName, reportDbInfo.get("REP_DBINFO_WAREHOUSE")); //$NON-NLS-1$
        dbName = ContextHelper.getContextValue(contexts, contextGroupName, reportDbInfo.get("REP_DBINFO_DBNAME")); //$NON-NLS-1$
        schema = ContextHelper.getContextValue(contexts, contextGroupName, reportDbInfo.get("REP_DBINFO_SCHEMA")); //$NON-NLS-1$
        user = ContextHelper.getContextValue(contexts, contextGroupName, reportDbInfo.get("REP_DBINFO_USER")); //$NON-NLS-1$
        password = ContextHelper.getContextValue(contexts, contextGroupName, reportDbInfo.get("REP_DBINFO_PASSWORD")); //$NON-NLS-1$
        parameters = ContextHelper.getContextValue(contexts, contextGroupName, reportDbInfo.get("REP_DBINFO_PARAMETER")); //$NON-NLS-1$
        url = ContextHelper.getUrlWithoutContext(contexts, contextGroupName, reportDbInfo.get("REP_DBINFO_URL")); //$NON-NLS-1$
        driver = reportDbInfo.get("REP_DBINFO_DRIVER"); //$NON-NLS-1$
        // A null or empty dialect is replaced by the default for the type set at creation, so that
        // type must already be set when this runs.
        dialect = StringUtils.defaultIfEmpty(reportDbInfo.get("REP_DBINFO_DIALECT"), DatamartUtils.getDefaultDialect(dbType)); //$NON-NLS-1$
    }

    /**
     * @return the JDBC url to connect with
     */
    public String getConnectionUrl() {
        // Here this is the same as getUrl; the Snowflake subclass returns a url built from its
        // fields instead.
        return url;
    }

    /**
     * @param checkParameter whether the settings are to be checked before they are used
     */
    public void setCheckParameter(boolean checkParameter) {
        this.checkParameter = checkParameter;
    }

    public boolean isCheckParameter() {
        return checkParameter;
    }

    /**
     * @return an independent copy of src
     */
    public static DatamartInfo clone(DatamartInfo src) {
        // Strings are immutable, so copying the fields one by one is enough for the copy and src
        // to change independently.
        DatamartInfo copy = new DatamartInfo();
        copy.dbType = src.dbType;
        copy.dbVersion = src.dbVersion;
        copy.host = src.host;
        copy.port = src.port;
        copy.dbName = src.dbName;
        copy.schema = src.schema;
        copy.user = src.user;
        copy.password = src.password;
        copy.url = src.url;
        copy.driver = src.driver;
        copy.dialect = src.dialect;
        copy.parameters = src.parameters;
        copy.warehouse = src.warehouse;
        copy.checkParameter = src.checkParameter;
        return copy;
    }

    public String getDbType() {
        return dbType;
    }

    public void setDbType(String dbType) {
        this.dbType = dbType;
    }

    public String getDbVersion() {
        return dbVersion;
    }

    public void setDbVersion(String dbVersion) {
        this.dbVersion = dbVersion;
    }

    public String getHost() {
        return host;
    }

    public void setHost(String host) {
        this.host = host;
    }

    public String getPort() {
        return port;
    }

    public void setPort(String port) {
        this.port = port;
    }

    public String getDbName() {
        return dbName;
    }

    public void setDbName(String dbName) {
        this.dbName = dbName;
    }

    public String getSchema() {
        return schema;
    }

    public void setSchema(String schema) {
        this.schema = schema;
    }

    public String getUser() {
        return user;
    }

    public void setUser(String user) {
        this.user = user;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getDriver() {
        return driver;
    }

    public void setDriver(String driver) {
        this.driver = driver;
    }

    public String getDialect() {
        return dialect;
    }

    public void setDialect(String dialect) {
        this.dialect = dialect;
    }

    public String getParameters() {
        return parameters;
    }

    public void setParameters(String parameters) {
        this.parameters = parameters;
    }

    public String getWarehouse() {
        return warehouse;
    }

    public void setWarehouse(String warehouse) {
        this.warehouse = warehouse;
    }
}
