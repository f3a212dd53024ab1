package org.talend.dataprofiler.datamart.utils;

import org.apache.commons.lang3.StringUtils;
import org.talend.dataprofiler.core.tdq.manager.DQReportDBHelper;

/**
 * Splits and builds Snowflake datamart urls, and gives each database type's default version.
 */
public final class ReportDBHelper {

    private static final String SNOWFLAKE_PREFIX = "jdbc:snowflake://"; //$NON-NLS-1$

    private ReportDBHelper() {
    }

    /**
     * @return {url, host, port, query string} of jdbc:snowflake://host:port/?query; a missing part
     * is empty
     */
    public static String[] parseURL4Snowflake(String url) {
        String rest = StringUtils.removeStart(StringUtils.defaultString(url), SNOWFLAKE_PREFIX);
        String hostPort = StringUtils.substringBefore(rest, "/"); //$NON-NLS-1$
        String query = rest.contains("?") ? StringUtils.substringAfter(rest, "?") : StringUtils.EMPTY; //$NON-NLS-1$ //$NON-NLS-2$
        return new String[] { url, StringUtils.substringBefore(hostPort, ":"), StringUtils.substringAfter(hostPort, ":"), query }; //$NON-NLS-1$ //$NON-NLS-2$
    }

    /**
     * @return {warehouse, db, schema, the other parameters joined by &} of a Snowflake query string
     */
    public static String[] parseAddParameter4Snowflake(String query) {
        String[] parts = { StringUtils.EMPTY, StringUtils.EMPTY, StringUtils.EMPTY, StringUtils.EMPTY };
        for (String pair : StringUtils.split(StringUtils.defaultString(query), '&')) {
            String name = StringUtils.substringBefore(pair, "="); //$NON-NLS-1$
            String value = StringUtils.substringAfter(pair, "="); //$NON-NLS-1$
            if ("warehouse".equalsIgnoreCase(name)) { //$NON-NLS-1$
                parts[0] = value;
            } else if ("db".equalsIgnoreCase(name)) { //$NON-NLS-1$
                parts[1] = value;
            } else if ("schema".equalsIgnoreCase(name)) { //$NON-NLS-1$
                parts[2] = value;
            } else {
                parts[3] = parts[3].isEmpty() ? pair : parts[3] + "&" + pair; //$NON-NLS-1$
            }
        }
        return parts;
    }

    public static String buildSnowflakeUrl(String host, String port, String warehouse, String dbName, String schema, String param) {
        return SnowflakeDatamartInfo.buildUrl(host, port, warehouse, dbName, schema, param);
    }

    /**
     * @return the first version display of the type, empty for a type without versions
     */
    public static String getDefaultDbDisplayVersion(String dbType) {
        String[] displays = DQReportDBHelper.getDbVersionDisplays(dbType);
        return displays.length == 0 ? StringUtils.EMPTY : displays[0];
    }
}
