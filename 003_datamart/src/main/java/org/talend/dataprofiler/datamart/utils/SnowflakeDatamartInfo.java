package org.talend.dataprofiler.datamart.utils;

import java.util.List;
import java.util.Map;

import org.apache.commons.lang.StringUtils;
import org.talend.designer.core.model.utils.emf.talendfile.ContextType;
import org.talend.dq.helper.ContextHelper;

/**
 * Settings of a Snowflake datamart: its url is built from the account host, port, warehouse,
 * database, schema and parameters. Without a host, the host is the account, its region and the url
 * suffix.
 */
public class SnowflakeDatamartInfo extends DatamartInfo {

    public static final String DEFAULTURLSUFFIX = ".snowflakecomputing.com"; //$NON-NLS-1$

    public static final String DEFAULTTIMEOUT = "60"; //$NON-NLS-1$

    @Override
    public void initParameter(Map<String, String> reportDbInfo, List<ContextType> contexts, String contextGroupName) {
        super.initParameter(reportDbInfo, contexts, contextGroupName);
        if (StringUtils.isBlank(getHost())) {
            String account = ContextHelper.getContextValue(contexts, contextGroupName, reportDbInfo.get("REP_DBINFO_ACCOUNT")); //$NON-NLS-1$
            String region = reportDbInfo.get("REP_DBINFO_REGION"); //$NON-NLS-1$
            String suffix = StringUtils.defaultIfEmpty(reportDbInfo.get("REP_DBINFO_URLSUGGIX"), DEFAULTURLSUFFIX); //$NON-NLS-1$
            setHost(account + (StringUtils.isEmpty(region) ? "" : "." + region) + suffix); //$NON-NLS-1$ //$NON-NLS-2$
        }
    }

    /**
     * @return jdbc:snowflake://host:port/?warehouse=...&db=...&schema=... and the parameters; without a port,
     * jdbc:snowflake://host/?...
     */
    @Override
    public String getConnectionUrl() {
        return buildUrl(getHost(), getPort(), getWarehouse(), getDbName(), getSchema(), getParameters());
    }

    public static String buildUrl(String host, String port, String warehouse, String dbName, String schema, String param) {
        String address = StringUtils.isBlank(port) ? host : host + ":" + port; //$NON-NLS-1$
        String url = "jdbc:snowflake://" + address + "/?warehouse=" + warehouse + "&db=" + dbName + "&schema=" //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
                + schema;
        return StringUtils.isBlank(param) ? url : url + "&" + param; //$NON-NLS-1$
    }
}
