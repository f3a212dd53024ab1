package org.talend.dataquality.reporting;

import java.io.File;
import java.io.InputStream;
import java.sql.Connection;
import java.util.Map;

import net.sf.jasperreports.engine.JRException;
import net.sf.jasperreports.engine.JasperCompileManager;
import net.sf.jasperreports.engine.JasperExportManager;
import net.sf.jasperreports.engine.JasperFillManager;
import net.sf.jasperreports.engine.JasperPrint;
import net.sf.jasperreports.engine.JasperReport;
import net.sf.jasperreports.engine.export.JRCsvExporter;
import net.sf.jasperreports.engine.export.JRXlsExporter;
import net.sf.jasperreports.export.SimpleExporterInput;
import net.sf.jasperreports.export.SimpleOutputStreamExporterOutput;
import net.sf.jasperreports.export.SimpleWriterExporterOutput;

/**
 * Builds report documents with JasperReports: fills a template with the rows its query reads from
 * the datamart, and writes the result in one of the output formats.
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

        /**
         * @return the format of the label, PDF when none has it
         */
        public static OUTPUT_FORMAT get(String label) {
            for (OUTPUT_FORMAT format : values()) {
                if (format.label.equalsIgnoreCase(label)) {
                    return format;
                }
            }
            return PDF;
        }
    }

    /**
     * Compiles the template (.jrxml), fills it from the connection with the parameters and writes
     * the output file in the format.
     */
    public void build(InputStream template, Connection connection, Map<String, Object> parameters, OUTPUT_FORMAT format,
            File output) throws JRException {
        JasperReport report = JasperCompileManager.compileReport(template);
        JasperPrint print = JasperFillManager.fillReport(report, parameters, connection);
        switch (format) {
        case HTML:
            JasperExportManager.exportReportToHtmlFile(print, output.getPath());
            break;
        case XML:
            JasperExportManager.exportReportToXmlFile(print, output.getPath(), false);
            break;
        case XLS:
            JRXlsExporter xlsExporter = new JRXlsExporter();
            xlsExporter.setExporterInput(new SimpleExporterInput(print));
            xlsExporter.setExporterOutput(new SimpleOutputStreamExporterOutput(output));
            xlsExporter.exportReport();
            break;
        case CSV:
            JRCsvExporter csvExporter = new JRCsvExporter();
            csvExporter.setExporterInput(new SimpleExporterInput(print));
            csvExporter.setExporterOutput(new SimpleWriterExporterOutput(output));
            csvExporter.exportReport();
            break;
        default:
            JasperExportManager.exportReportToPdfFile(print, output.getPath());
        }
    }
}
