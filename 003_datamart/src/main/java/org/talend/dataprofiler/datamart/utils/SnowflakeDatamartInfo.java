package org.talend.dataprofiler.datamart.utils;

import org.apache.commons.lang.StringUtils;

/**
 * Settings of a Snowflake datamart: its url is built from the account host, port, warehouse,
 * database, schema and parameters.
 */
public class SnowflakeDatamartInfo extends DatamartInfo {

    public static final String DEFAULTURLSUFFIX = ".snowflakecomputing.com"; //$NON-NLS-1$

    public static final String DEFAULTTIMEOUT = "60"; //$NON-NLS-1$

    /**
     * @return jdbc:snowflake://host:port/?warehouse=...&db=...&schema=... and the parameters
     */
    @Override
    public String getConnectionUrl() {
        return buildUrl(getHost(), getPort(), getWarehouse(), getDbName(), getSchema(), getParameters());
    }

    public static String buildUrl(String host, String port, String warehouse, String dbName, String schema, String param) {
        String url = "jdbc:snowflake://" + host + ":" + port + "/?warehouse=" + warehouse + "&db=" + dbName + "&schema=" //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$
                + schema;
        return StringUtils.isBlank(param) ? url : url + "&" + param; //$NON-NLS-1$
    }
}
