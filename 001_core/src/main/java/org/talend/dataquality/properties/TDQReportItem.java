package org.talend.dataquality.properties;

import org.talend.core.model.properties.Item;
import org.talend.dataquality.reports.TdReport;

/**
 * A repository item holding a report.
 */
public class TDQReportItem extends Item {

    private TdReport report;

    public TdReport getReport() {
        return report;
    }

    public void setReport(TdReport report) {
        this.report = report;
    }
}
