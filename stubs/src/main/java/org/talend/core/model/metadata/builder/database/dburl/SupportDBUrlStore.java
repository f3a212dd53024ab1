// Stand-in for the studio's JDBC url templates: builds the url of each database type.
package org.talend.core.model.metadata.builder.database.dburl;

/**
 * Builds JDBC urls.
 */
public final class SupportDBUrlStore {

    private static final SupportDBUrlStore INSTANCE = new SupportDBUrlStore();

    private SupportDBUrlStore() {
    }

    public static SupportDBUrlStore getInstance() {
        return INSTANCE;
    }

    /**
     * @return the url of the database on that server; user, password and data source are not part
     * of these urls
     */
    public String getDBUrl(String dbType, String dbVersion, String host, String user, String password, String port,
            String dbName, String dataSource, String params) {
        String query = params == null || params.isEmpty() ? "" : params; //$NON-NLS-1$
        switch (dbType) {
        case "MySQL": //$NON-NLS-1$
            return "jdbc:mysql://" + host + ":" + port + "/" + dbName + (query.isEmpty() ? "" : "?" + query); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$
        case "PostgreSQL": //$NON-NLS-1$
            return "jdbc:postgresql://" + host + ":" + port + "/" + dbName + (query.isEmpty() ? "" : "?" + query); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$
        case "Microsoft SQL Server": //$NON-NLS-1$
            if ("MSSQL_PROP".equals(dbVersion)) { //$NON-NLS-1$
                return "jdbc:sqlserver://" + host + ":" + port + ";databaseName=" + dbName + (query.isEmpty() ? "" : ";" + query); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$
            }
            return "jdbc:jtds:sqlserver://" + host + ":" + port + "/" + dbName + (query.isEmpty() ? "" : ";" + query); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$
        case "Oracle with SID": //$NON-NLS-1$
            return "jdbc:oracle:thin:@" + host + ":" + port + ":" + dbName; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
        case "Oracle with service name": //$NON-NLS-1$
            return "jdbc:oracle:thin:@//" + host + ":" + port + "/" + dbName; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
        case "Oracle OCI": //$NON-NLS-1$
            return "jdbc:oracle:oci:@" + dbName; //$NON-NLS-1$
        default:
            return ""; //$NON-NLS-1$
        }
    }
}
