package org.talend.dataprofiler.core.tdq.manager;

import org.talend.core.database.conn.version.EDatabaseVersion4Drivers;
import org.talend.dataprofiler.datamart.utils.DatamartUtils;

/**
 * The database types a datamart can have, and the versions of a type, shown by their display text
 * and stored by their value.
 */
public final class DQReportDBHelper {

    public static final String[] DB_TYPES = { "HSQL", "MySQL", "Microsoft SQL Server", "PostgreSQL", "Oracle with SID", //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$
            "Oracle with service name", "Oracle OCI", "Snowflake" }; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$

    private static final String[][] VERSIONS = { { "MySQL 8", EDatabaseVersion4Drivers.MYSQL_8.getVersionValue() }, //$NON-NLS-1$
            { "MySQL 5", EDatabaseVersion4Drivers.MYSQL_5.getVersionValue() }, //$NON-NLS-1$
            { "Open source JTDS", EDatabaseVersion4Drivers.MSSQL.getVersionValue() }, //$NON-NLS-1$
            { "Microsoft", EDatabaseVersion4Drivers.MSSQL_PROP.getVersionValue() } }; //$NON-NLS-1$

    private DQReportDBHelper() {
    }

    /**
     * @return the display texts of the versions of the type, empty for a type without versions
     */
    public static String[] getDbVersionDisplays(String dbType) {
        if (DatamartUtils.isMysql(dbType)) {
            return new String[] { VERSIONS[0][0], VERSIONS[1][0] };
        }
        if (DatamartUtils.isMSsql(dbType)) {
            return new String[] { VERSIONS[2][0], VERSIONS[3][0] };
        }
        return new String[0];
    }

    public static boolean isValidDbVersionValue(String versionValue, String dbType) {
        for (String display : getDbVersionDisplays(dbType)) {
            if (getDbVersionValue(display).equals(versionValue)) {
                return true;
            }
        }
        return false;
    }

    /**
     * @return the display text of a stored version value, or the value itself when unknown
     */
    public static String getDbVersionDisplay(String versionValue) {
        for (String[] version : VERSIONS) {
            if (version[1].equals(versionValue)) {
                return version[0];
            }
        }
        return versionValue;
    }

    /**
     * @return the stored value of a version display text, or the text itself when unknown
     */
    public static String getDbVersionValue(String versionDisplay) {
        for (String[] version : VERSIONS) {
            if (version[0].equals(versionDisplay)) {
                return version[1];
            }
        }
        return versionDisplay;
    }
}
