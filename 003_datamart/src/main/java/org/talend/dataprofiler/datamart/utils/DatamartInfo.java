package org.talend.dataprofiler.datamart.utils;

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

    private String parameters;

    private String warehouse;

    /**
     * @return an independent copy of src
     */
    public static DatamartInfo clone(DatamartInfo src) {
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
