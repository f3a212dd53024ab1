/*
 * Gathers a report's datamart settings from its tagged values and swaps in the clear password. It
 * hands them to a datamart bean chosen by the report's database type, and that bean takes the
 * context variables' values from the given group.
 */
package org.talend.dataprofiler.persistence.utils;

import java.util.HashMap;
import java.util.Map;

import org.talend.dataprofiler.datamart.utils.DatamartInfo;
import org.talend.dataquality.helpers.ReportHelper;
import org.talend.dataquality.reports.TdReport;

import orgomg.cwm.objectmodel.core.TaggedValue;
import orgomg.cwmx.analysis.informationreporting.Report;

/**
 * Builds the datamart settings of a report from its tagged values, its context variables taking
 * their values in a context group.
 */
public final class DatamartInfoHelper {

    private DatamartInfoHelper() {
    }

    public static DatamartInfo createReportDbInfo(Report report, String contextGroupName) {
        // The cast expects a TdReport; any other Report throws ClassCastException.
        TdReport tdReport = (TdReport) report;
        Map<String, String> settings = new HashMap<String, String>();
        for (TaggedValue taggedValue : tdReport.getTaggedValue()) {
            if (taggedValue.getTag().startsWith("REP_DBINFO_")) { //$NON-NLS-1$
                settings.put(taggedValue.getTag(), taggedValue.getValue());
            }
        }
        // Overwrites the REP_DBINFO_PASSWORD entry collected above with the value decrypted by
        // ReportHelper, so the bean receives the clear form.
        settings.put("REP_DBINFO_PASSWORD", ReportHelper.getPassword(tdReport)); //$NON-NLS-1$
        DatamartInfo info = DatamartInfo.createDatamartBean(ReportHelper.getDbType(tdReport));
        info.initParameter(settings, tdReport.getContext(), contextGroupName);
        return info;
    }
}
