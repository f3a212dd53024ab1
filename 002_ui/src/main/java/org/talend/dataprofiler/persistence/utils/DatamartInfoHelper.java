package org.talend.dataprofiler.persistence.utils;

import java.util.HashMap;
import java.util.Map;

import org.talend.dataprofiler.datamart.utils.DatamartInfo;
import org.talend.dataquality.helpers.ReportHelper;
import org.talend.dataquality.reports.TdReport;

import orgomg.cwmx.analysis.informationreporting.Report;

/**
 * Builds the datamart settings of a report.
 */
public final class DatamartInfoHelper {

    private DatamartInfoHelper() {
    }

    /**
     * @return the report's datamart settings, each context variable taking its value in the given
     * context group, the password in clear
     */
    public static DatamartInfo createReportDbInfo(Report report, String contextGroupName) {
        TdReport tdReport = (TdReport) report;
        Map<String, String> reportDbInfo = new HashMap<String, String>();
        reportDbInfo.put("REP_DBINFO_DBVERSION", ReportHelper.getDbVersion(tdReport)); //$NON-NLS-1$
        reportDbInfo.put("REP_DBINFO_HOST", ReportHelper.getHost(tdReport)); //$NON-NLS-1$
        reportDbInfo.put("REP_DBINFO_PORT", ReportHelper.getPort(tdReport)); //$NON-NLS-1$
        reportDbInfo.put("REP_DBINFO_WAREHOUSE", ReportHelper.getWarehouse(tdReport)); //$NON-NLS-1$
        reportDbInfo.put("REP_DBINFO_DBNAME", ReportHelper.getDbName(tdReport)); //$NON-NLS-1$
        reportDbInfo.put("REP_DBINFO_SCHEMA", ReportHelper.getSchema(tdReport)); //$NON-NLS-1$
        reportDbInfo.put("REP_DBINFO_USER", ReportHelper.getUser(tdReport)); //$NON-NLS-1$
        reportDbInfo.put("REP_DBINFO_PASSWORD", ReportHelper.getPassword(tdReport)); //$NON-NLS-1$
        reportDbInfo.put("REP_DBINFO_PARAMETER", ReportHelper.getParameter(tdReport)); //$NON-NLS-1$
        reportDbInfo.put("REP_DBINFO_URL", ReportHelper.getUrl(tdReport)); //$NON-NLS-1$
        reportDbInfo.put("REP_DBINFO_DRIVER", ReportHelper.getDriver(tdReport)); //$NON-NLS-1$
        reportDbInfo.put("REP_DBINFO_DIALECT", ReportHelper.getDialect(tdReport)); //$NON-NLS-1$
        DatamartInfo datamartInfo = DatamartInfo.createDatamartBean(ReportHelper.getDbType(tdReport));
        datamartInfo.initParameter(reportDbInfo, tdReport.getContext(), contextGroupName);
        return datamartInfo;
    }
}
