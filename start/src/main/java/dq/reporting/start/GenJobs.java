/*
 * Builds a report from command-line arguments, saves it through the repository factory, runs the
 * report-file generation action on it and lists the files left in the output folder. createReport
 * takes the datamart settings from Start.datamartInfo and copies them onto the report.
 * createAnalysis turns each analysis argument into indicator results, and create labels and saves
 * each item. Each analysis is saved before the report that holds it. generateReport then pumps the
 * SWT event loop until the action's listener reports that it is done.
 */
package dq.reporting.start;

import java.io.File;
import java.util.Arrays;

import org.eclipse.swt.widgets.Display;
import org.talend.commons.exception.PersistenceException;
import org.talend.core.model.properties.Item;
import org.talend.core.model.repository.ERepositoryObjectType;
import org.talend.core.model.repository.RepositoryViewObject;
import org.talend.core.repository.model.ProxyRepositoryFactory;
import org.talend.cwm.helper.TaggedValueHelper;
import org.talend.dataprofiler.core.tdq.ui.action.GenerateReportFileAction;
import org.talend.dataprofiler.core.ui.IRuningResultListener;
import org.talend.dataprofiler.datamart.utils.DatamartInfo;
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
     * Fills the repository with the report of the arguments (see createReport), runs the action on
     * it, waits for its job and prints what its listener heard and where the file went.
     */
    static void generateReport(String[] args) throws PersistenceException {
        // The node must wrap a report already saved in the repository, because the action only
        // receives the node.
        ReportRepNode node = createReport("Report", args); //$NON-NLS-1$
        final Display display = Display.getDefault();
        // A one-element array lets the anonymous listener, which can only capture effectively
        // final locals, flip the flag that the loop below reads.
        final boolean[] finished = new boolean[1];
        GenerateReportFileAction action = new GenerateReportFileAction(new ReportRepNode[] { node });
        action.setListener(new IRuningResultListener() {

            @Override
            public void fireRuningItemChanged(boolean done) {
                System.out.println(done ? "finished" : "running"); //$NON-NLS-1$ //$NON-NLS-2$
                finished[0] = done;
                // The loop may be blocked in display.sleep(), so waking it makes the new flag
                // value seen without waiting for some other event.
                display.wake();
            }

            @Override
            public void fireRuningResultChanged(boolean ok) {
                System.out.println(ok ? "success" : "failure"); //$NON-NLS-1$ //$NON-NLS-2$
            }
        });
        action.run();
        // A "running" notice leaves the flag false and keeps the loop going; only a done notice
        // ends it.
        while (!finished[0]) {
            if (!display.readAndDispatch()) {
                display.sleep();
            }
        }
        // Drains the events still queued, without sleeping, so notices posted after completion
        // print before the file list.
        while (display.readAndDispatch()) {
            // the action's last notices
        }
        // listFiles returns null when the folder does not exist or is not a directory, and the
        // empty array in the loop then prints nothing.
        File[] files = new File(args[0]).listFiles();
        for (File file : files == null ? new File[0] : files) {
            System.out.println("file: " + file.getAbsolutePath()); //$NON-NLS-1$
        }
    }

    /**
     * @param args OUTPUT_FOLDER FORMAT ANALYSES TYPE URL|PATH DBNAME USER [PASSWORD], where ANALYSES
     * is NAME=COLUMN:INDICATOR:VALUE,...;NAME=... (a value with a decimal point is a real one)
     */
    private static ReportRepNode createReport(String name, String[] args) throws PersistenceException {
        TdReport report = new TdReport();
        report.setName(name);
        report.setDefaultContext("Default"); //$NON-NLS-1$
        // Skips OUTPUT_FOLDER, FORMAT and ANALYSES, so datamartInfo sees TYPE URL|PATH DBNAME USER
        // [PASSWORD] from index 0, as the datamart commands pass them.
        DatamartInfo info = Start.datamartInfo(Arrays.copyOfRange(args, 3, args.length));
        ReportHelper.setDbType(info.getDbType(), report);
        // An HSQL path gets the file url prefix: /tmp/dm becomes jdbc:hsqldb:file:/tmp/dm, while
        // jdbc:hsqldb:mem:x and every non-HSQL url are kept as given.
        boolean prefixed = !DatamartUtils.isHsql(info) || info.getUrl().startsWith("jdbc:"); //$NON-NLS-1$
        ReportHelper.setUrl(prefixed ? info.getUrl() : "jdbc:hsqldb:file:" + info.getUrl(), report); //$NON-NLS-1$
        ReportHelper.setHost(info.getHost(), report);
        ReportHelper.setPort(info.getPort(), report);
        ReportHelper.setParameter(info.getParameters(), report);
        ReportHelper.setDbName(info.getDbName(), report);
        ReportHelper.setSchema(info.getSchema(), report);
        ReportHelper.setUser(info.getUser(), report);
        ReportHelper.setPassword(info.getPassword(), report, true);
        ReportHelper.setDriver(info.getDriver(), report);
        ReportHelper.setDialect(info.getDialect(), report);
        ReportHelper.setOutputFolderName(args[0], report);
        ReportHelper.setOutputType(args[1], report);
        TaggedValueHelper.setTaggedValue(report, ReportHelper.OUTPUT_FILE_NAME, name);
        ReportHelper.setSingleGenReport(true, report);
        // Each ';' segment becomes one saved analysis. An empty ANALYSES still yields one segment,
        // so it gives one analysis with an empty name.
        for (String analysisArg : args[2].split(";")) { //$NON-NLS-1$
            report.addAnalysis(createAnalysis(analysisArg));
        }
        TDQReportItem item = new TDQReportItem();
        item.setReport(report);
        create(item, name, ERepositoryObjectType.TDQ_REPORT_ELEMENT);
        return new ReportRepNode(new RepositoryViewObject(item.getProperty()), null, ENodeType.REPOSITORY_ELEMENT);
    }

    /**
     * Parses one segment: "A=id:rows:10,name:avg:2.5" gives analysis A with two indicators, each
     * on its own new column element.
     */
    private static Analysis createAnalysis(String arg) throws PersistenceException {
        // A limit of 2 splits only at the first '=', so any later '=' stays in the results part.
        String[] nameAndResults = arg.split("=", 2); //$NON-NLS-1$
        Analysis analysis = new Analysis();
        analysis.setName(nameAndResults[0]);
        // an analysis that has not run yet, NAME or NAME=, has no results
        for (String result : nameAndResults.length > 1 && !nameAndResults[1].isEmpty() ? nameAndResults[1].split(",") //$NON-NLS-1$
                : new String[0]) {
            // Each result needs COLUMN, INDICATOR and VALUE; with fewer than three ':' parts,
            // parts[1] or parts[2] is out of bounds.
            String[] parts = result.split(":"); //$NON-NLS-1$
            ModelElement column = new ModelElement();
            column.setName(parts[0]);
            Indicator indicator = new Indicator();
            indicator.setName(parts[1]);
            indicator.setAnalyzedElement(column);
            // "2.5" is stored as a real value and "10" as an integer value; a value without a
            // point must parse as a long, so "1e3" throws NumberFormatException.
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
        // The label is set before saving, so the repository item carries the analysis or report
        // name.
        item.getProperty().setLabel(label);
        ProxyRepositoryFactory.getInstance().create(item, type, ""); //$NON-NLS-1$
    }
}
