package org.talend.dataquality.properties;

import org.eclipse.emf.ecore.EObject;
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

    @Override
    public EObject getModelElement() {
        return report;
    }

    /**
     * @return the name of the report's file in the project
     */
    public String getFilename() {
        return getProperty().getLabel() + ".rep"; //$NON-NLS-1$
    }
}
