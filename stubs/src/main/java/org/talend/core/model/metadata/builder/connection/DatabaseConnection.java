// Stand-in for the studio's metadata model: a JDBC database connection.
package org.talend.core.model.metadata.builder.connection;

/**
 * A JDBC database connection: the database version and the driver class.
 */
public class DatabaseConnection extends Connection {

    private String dbVersionString;

    private String driverClass;

    public String getDbVersionString() {
        return dbVersionString;
    }

    public void setDbVersionString(String dbVersionString) {
        this.dbVersionString = dbVersionString;
    }

    public String getDriverClass() {
        return driverClass;
    }

    public void setDriverClass(String driverClass) {
        this.driverClass = driverClass;
    }
}
