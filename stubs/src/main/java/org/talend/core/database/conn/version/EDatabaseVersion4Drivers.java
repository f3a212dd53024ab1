// Stand-in for the studio's list of database versions, as stored in a connection.
package org.talend.core.database.conn.version;

/**
 * A database version, as stored in a connection's version string.
 */
public enum EDatabaseVersion4Drivers {
    MYSQL_5("MYSQL_5"), //$NON-NLS-1$
    MYSQL_8("MYSQL_8"), //$NON-NLS-1$
    AMAZON_AURORA("AMAZON_AURORA"), //$NON-NLS-1$
    AMAZON_AURORA_3("AMAZON_AURORA_3"); //$NON-NLS-1$

    private final String versionValue;

    EDatabaseVersion4Drivers(String versionValue) {
        this.versionValue = versionValue;
    }

    public String getVersionValue() {
        return versionValue;
    }
}
