// Stand-in for the studio's list of supported database url types: the MySQL default entry.
package org.talend.core.model.metadata.builder.database.dburl;

/**
 * Database url types, by the key under which the studio stores the database type.
 */
public enum SupportDBUrlType {
    MYSQLDEFAULTURL("MySQL"); //$NON-NLS-1$

    private final String dbKey;

    SupportDBUrlType(String dbKey) {
        this.dbKey = dbKey;
    }

    public String getDBKey() {
        return dbKey;
    }
}
