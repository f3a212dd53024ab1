package org.talend.dataquality.reporting;

/**
 * Builds report documents with JasperReports; here, the formats a report can be written in.
 */
public class JasperReportBuilder {

    /**
     * The output formats of a report document, by the label the report stores.
     */
    public enum OUTPUT_FORMAT {
        PDF("pdf"), //$NON-NLS-1$
        HTML("html"), //$NON-NLS-1$
        XML("xml"), //$NON-NLS-1$
        XLS("xls"), //$NON-NLS-1$
        CSV("csv"); //$NON-NLS-1$

        private final String label;

        OUTPUT_FORMAT(String label) {
            this.label = label;
        }

        public String getLabel() {
            return label;
        }
    }
}
