package dq.reporting.start;

import java.util.Arrays;

import org.talend.commons.exception.PersistenceException;
import org.talend.core.model.properties.Item;
import org.talend.core.model.repository.ERepositoryObjectType;
import org.talend.core.repository.model.ProxyRepositoryFactory;
import org.talend.cwm.helper.TaggedValueHelper;
import org.talend.dataprofiler.datamart.utils.DatamartUtils;
import org.talend.dataquality.analysis.Analysis;
import org.talend.dataquality.helpers.ReportHelper;
import org.talend.dataquality.indicators.Indicator;
import org.talend.dataquality.properties.TDQAnalysisItem;
import org.talend.dataquality.properties.TDQReportItem;
import org.talend.dataquality.reports.TdReport;
import org.talend.dq.nodes.ReportRepNode;
import org.talend.repository.model.IRepositoryNode.ENodeType;

import orgomg.cwm.objectmodel.core.ModelElement;

/**
 * The start's report generation: fills the stand-in repository with a report, its datamart
 * settings and its analyses with their results, as the studio would hold them.
 */
final class GenJobs {

    private GenJobs() {
    }

    /**
     * @param args TYPE URL|PATH DBNAME USER PASSWORD OUTPUT_FOLDER FORMAT ANALYSIS..., where an
     * analysis is NAME=COLUMN:INDICATOR:VALUE,... (a value with a decimal point is a real one)
     */
    static ReportRepNode createReport(String name, String[] args) throws PersistenceException {
        TdReport report = new TdReport();
        report.setName(name);
        String dbType = args[0];
        ReportHelper.setDbType(dbType, report);
        boolean hsql = DatamartUtils.isHsql(dbType);
        ReportHelper.setUrl(hsql && !args[1].startsWith("jdbc:") ? "jdbc:hsqldb:file:" + args[1] : args[1], report); //$NON-NLS-1$ //$NON-NLS-2$
        ReportHelper.setDbName(args[2], report);
        ReportHelper.setUser(args[3], report);
        ReportHelper.setPassword(args[4], report, true);
        ReportHelper.setDriver(DatamartUtils.getDefaultDriver(dbType), report);
        ReportHelper.setDialect(DatamartUtils.getDefaultDialect(dbType), report);
        ReportHelper.setSchema(DatamartUtils.getDefaultSchema(dbType), report);
        if (!hsql) {
            java.net.URI uri = java.net.URI.create(args[1].substring("jdbc:".length())); //$NON-NLS-1$
            ReportHelper.setHost(uri.getHost(), report);
            ReportHelper.setPort(String.valueOf(uri.getPort()), report);
        }
        ReportHelper.setOutputFolderName(args[5], report);
        ReportHelper.setOutputType(args[6], report);
        TaggedValueHelper.setTaggedValue(report, ReportHelper.OUTPUT_FILE_NAME, name);
        ReportHelper.setSingleGenReport(true, report);
        for (String analysisArg : Arrays.copyOfRange(args, 7, args.length)) {
            report.addAnalysis(createAnalysis(analysisArg));
        }
        TDQReportItem item = new TDQReportItem();
        item.setReport(report);
        create(item, name, ERepositoryObjectType.TDQ_REPORT_ELEMENT);
        return new ReportRepNode(new org.talend.core.model.repository.RepositoryViewObject(item.getProperty()), null,
                ENodeType.REPOSITORY_ELEMENT);
    }

    private static Analysis createAnalysis(String arg) throws PersistenceException {
        String[] nameAndResults = arg.split("=", 2); //$NON-NLS-1$
        Analysis analysis = new Analysis();
        analysis.setName(nameAndResults[0]);
        for (String result : nameAndResults.length > 1 ? nameAndResults[1].split(",") : new String[0]) { //$NON-NLS-1$
            String[] parts = result.split(":"); //$NON-NLS-1$
            ModelElement column = new ModelElement();
            column.setName(parts[0]);
            Indicator indicator = new Indicator();
            indicator.setName(parts[1]);
            indicator.setAnalyzedElement(column);
            if (parts[2].contains(".")) { //$NON-NLS-1$
                indicator.setRealValue(Double.valueOf(parts[2]));
            } else {
                indicator.setIntegerValue(Long.valueOf(parts[2]));
            }
            analysis.getResults().getIndicators().add(indicator);
        }
        TDQAnalysisItem item = new TDQAnalysisItem();
        item.setAnalysis(analysis);
        create(item, analysis.getName(), ERepositoryObjectType.TDQ_ANALYSIS_ELEMENT);
        return analysis;
    }

    private static void create(Item item, String label, ERepositoryObjectType type) throws PersistenceException {
        item.getProperty().setLabel(label);
        ProxyRepositoryFactory.getInstance().create(item, type, ""); //$NON-NLS-1$
    }
}
