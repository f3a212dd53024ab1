/*
 * ElementWriter bound to the report type. getElement yields each report item's TdReport, so save
 * can find by identity the item holding a given report.
 */
package org.talend.dq.writer.impl;

import org.talend.core.model.properties.Item;
import org.talend.core.model.repository.ERepositoryObjectType;
import org.talend.dataquality.properties.TDQReportItem;

import orgomg.cwm.objectmodel.core.ModelElement;

/**
 * Saves reports.
 */
public class ReportWriter extends ElementWriter {

    ReportWriter() {
        super(ERepositoryObjectType.TDQ_REPORT_ELEMENT);
    }

    @Override
    protected ModelElement getElement(Item item) {
        return ((TDQReportItem) item).getReport();
    }
}
