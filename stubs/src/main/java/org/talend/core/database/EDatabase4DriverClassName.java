// Stand-in for the studio's list of JDBC driver classes by database.
package org.talend.core.database;

/**
 * JDBC driver class of a database kind.
 */
public enum EDatabase4DriverClassName {
    MYSQL8("com.mysql.cj.jdbc.Driver"), //$NON-NLS-1$
    AMAZON_AURORA_3("com.mysql.cj.jdbc.Driver"); //$NON-NLS-1$

    private final String driverClass;

    EDatabase4DriverClassName(String driverClass) {
        this.driverClass = driverClass;
    }

    public String getDriverClass() {
        return driverClass;
    }
}
