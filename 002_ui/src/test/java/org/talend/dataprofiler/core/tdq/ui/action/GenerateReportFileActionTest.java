/*
 * Drives the report action end to end against HSQL datamarts in a temporary folder. Each test
 * builds a datamart with DatamartUtils, stores analysis items that carry one indicator result and
 * a report item that points at that datamart, then calls run. That method queues the dialog
 * answers, starts the action and pumps UI events until every node has reported finished. The
 * assertions then read the listener's notices, the files under the out folder, the report's
 * execution count and each report item's lock status.
 */
package org.talend.dataprofiler.core.tdq.ui.action;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Set;

import org.eclipse.emf.common.util.URI;
import org.eclipse.emf.ecore.InternalEObject;
import org.eclipse.swt.widgets.Display;
import org.junit.Before;
import org.junit.Test;
import org.talend.commons.runtime.model.repository.ERepositoryStatus;
import org.talend.core.model.repository.ERepositoryObjectType;
import org.talend.core.model.repository.RepositoryViewObject;
import org.talend.core.repository.model.ProxyRepositoryFactory;
import org.talend.dataprofiler.core.tdq.ui.DialogDriver;
import org.talend.dataprofiler.core.ui.IRuningResultListener;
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
 * Job: the action generates a report's file from its analyses' results through an HSQL datamart;
 * bad settings, a newer datamart, a report locked by another user and an analysis that cannot be
 * resolved stop it with no file written.
 */
public class GenerateReportFileActionTest {

    /**
     * Fresh per test; it holds the datamart files and the out folder the reports write into.
     */
    private File folder;

    /**
     * report() and datamart() read this at call time, so reassigning it points every later report
     * and datamart at another database.
     */
    private String datamartPath;

    @Before
    public void createDatamart() throws Exception {
        // The version a datamart is created with follows this property, so tests that need a newer
        // datamart raise it briefly and then set it back to this value.
        System.setProperty("studio.version", "7.3.1"); //$NON-NLS-1$ //$NON-NLS-2$
        // Each test gets its own directory, so the out folder starts missing and the file count
        // after a run covers only that test.
        folder = Files.createTempDirectory("report").toFile(); //$NON-NLS-1$
        datamartPath = new File(folder, "talend_dq").getPath(); //$NON-NLS-1$
    }

    /**
     * Builds and stores a report named Weekly; dbName and type are parameters so a test can pass
     * bad settings, such as MySQL with an empty name.
     */
    private ReportRepNode report(String dbName, String type, Analysis... analyses) throws Exception {
        TdReport report = new TdReport();
        report.setName("Weekly"); //$NON-NLS-1$
        report.setDefaultContext("Default"); //$NON-NLS-1$
        ReportHelper.setDbType(type, report);
        // The URL is the JDBC form of datamartPath, while datamart() passes the bare path.
        ReportHelper.setUrl("jdbc:hsqldb:file:" + datamartPath, report); //$NON-NLS-1$
        ReportHelper.setDbName(dbName, report);
        ReportHelper.setUser("sa", report); //$NON-NLS-1$
        // The driver stays the HSQL one whatever type is given, so only the type and the database
        // name vary between tests.
        ReportHelper.setDriver(DatamartUtils.getDefaultDriver("HSQL"), report); //$NON-NLS-1$
        // Nothing here creates this folder, so its absence after a run shows that no file was
        // written.
        ReportHelper.setOutputFolderName(new File(folder, "out").getPath(), report); //$NON-NLS-1$
        // HTML output lets the success test strip the tags and read the table text.
        ReportHelper.setOutputType("html", report); //$NON-NLS-1$
        for (Analysis analysis : analyses) {
            report.addAnalysis(analysis);
        }
        TDQReportItem item = new TDQReportItem();
        item.setReport(report);
        item.getProperty().setLabel("Weekly"); //$NON-NLS-1$
        // Storing the item lets tests lock it and read its repository status through the node's
        // property.
        ProxyRepositoryFactory.getInstance().create(item, ERepositoryObjectType.TDQ_REPORT_ELEMENT, ""); //$NON-NLS-1$
        return new ReportRepNode(new RepositoryViewObject(item.getProperty()), null, ENodeType.REPOSITORY_ELEMENT);
    }

    /**
     * Stores an analysis item whose results hold one indicator on a named column, which the report
     * renders as a row such as EMAIL Null Count 7.
     */
    private static Analysis analysis(String name, String column, String indicatorName, long value) throws Exception {
        Analysis analysis = new Analysis();
        analysis.setName(name);
        ModelElement element = new ModelElement();
        element.setName(column);
        Indicator indicator = new Indicator();
        indicator.setName(indicatorName);
        indicator.setAnalyzedElement(element);
        indicator.setIntegerValue(value);
        analysis.getResults().getIndicators().add(indicator);
        TDQAnalysisItem item = new TDQAnalysisItem();
        item.setAnalysis(analysis);
        item.getProperty().setLabel(name);
        ProxyRepositoryFactory.getInstance().create(item, ERepositoryObjectType.TDQ_ANALYSIS_ELEMENT, ""); //$NON-NLS-1$
        return analysis;
    }

    /**
     * Runs the action on the node, answering each dialog that shows with the next button, and
     * returns what the listener heard.
     */
    private static List<String> run(ReportRepNode node, String... answers) {
        return run(new ReportRepNode[] { node }, answers);
    }

    /**
     * Answers are queued before the action runs, because each DialogDriver poll keeps retrying
     * every 100 ms until a shell holding that button shows.
     */
    private static List<String> run(ReportRepNode[] nodes, String... answers) {
        final Display display = Display.getDefault();
        for (String answer : answers) {
            DialogDriver.pressLater(answer);
        }
        // Synchronized because the notices arrive on both the job's thread and the UI thread.
        final List<String> heard = Collections.synchronizedList(new ArrayList<String>());
        GenerateReportFileAction action = new GenerateReportFileAction(nodes);
        action.setListener(new IRuningResultListener() {

            @Override
            public void fireRuningItemChanged(boolean finished) {
                heard.add(finished ? "finished" : "running"); //$NON-NLS-1$ //$NON-NLS-2$
                // Wakes the loop below if it is sleeping, so it counts the new finished notice at
                // once.
                display.wake();
            }

            @Override
            public void fireRuningResultChanged(boolean ok) {
                heard.add(ok ? "success" : "failure"); //$NON-NLS-1$ //$NON-NLS-2$
            }
        });
        action.run();
        // The 60-second cap ends the wait if finished never arrives, so the test fails on its
        // assertions instead of hanging.
        long end = System.currentTimeMillis() + 60000;
        // Waits for one finished notice per node; with two nodes it needs two.
        while (Collections.frequency(heard, "finished") < nodes.length && System.currentTimeMillis() < end) { //$NON-NLS-1$
            if (!display.readAndDispatch()) {
                display.sleep();
            }
        }
        // Drains the events still queued, so a success notice posted to the UI thread after
        // finished is in the list before it is returned.
        while (display.readAndDispatch()) {
            // the action's last notices
        }
        return heard;
    }

    @Test
    public void generatesReportFromItsAnalysesResults() throws Exception {
        // Creates the datamart at the version set before each test, so the action finds it
        // current.
        DatamartUtils.handleDatamart(datamart());
        ReportRepNode node = report("talend_dq", "HSQL", analysis("Customers", "EMAIL", "Null Count", 7), //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$
                analysis("Orders", "AMOUNT", "Row Count", 120)); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$

        List<String> heard = run(node);
        // "finished" is told on the job's thread and "success" on the UI thread, in either order
        assertEquals("running", heard.get(0)); //$NON-NLS-1$
        assertEquals(Set.of("finished", "success"), Set.copyOf(heard.subList(1, heard.size()))); //$NON-NLS-1$ //$NON-NLS-2$
        // Exactly three notices: running, then finished and success with no extra failure.
        assertEquals(3, heard.size());
        File[] files = new File(folder, "out").listFiles(); //$NON-NLS-1$
        assertEquals(1, files.length);
        // The name is the report label, then groups of eight and six digits joined by underscores,
        // then .html.
        assertTrue(files[0].getName(), files[0].getName().matches("Weekly_\\d{8}_\\d{6}\\.html")); //$NON-NLS-1$
        // Tags become spaces and whitespace runs collapse to one, so a row of cells such as
        // <td>EMAIL</td><td>Null Count</td> reads as one spaced line.
        String text = new String(Files.readAllBytes(files[0].toPath()), StandardCharsets.UTF_8).replaceAll("<[^>]*>", " ") //$NON-NLS-1$ //$NON-NLS-2$
                .replaceAll("\\s+", " "); //$NON-NLS-1$ //$NON-NLS-2$
        assertTrue(text, text.contains("Analysis: Customers Column Indicator Value EMAIL Null Count 7")); //$NON-NLS-1$
        assertTrue(text, text.contains("Analysis: Orders Column Indicator Value AMOUNT Row Count 120")); //$NON-NLS-1$
        // One run counts as one execution.
        assertEquals(1, node.getReport().getExecInformations().getExecutionNumber());
        // The run leaves the report item unlocked.
        assertEquals(ERepositoryStatus.DEFAULT, ProxyRepositoryFactory.getInstance().getStatus(node.getObject().getProperty().getItem()));
    }

    /**
     * Only type, path and database name are set, which is all these tests pass to handleDatamart.
     */
    private org.talend.dataprofiler.datamart.utils.DatamartInfo datamart() {
        org.talend.dataprofiler.datamart.utils.DatamartInfo info = new org.talend.dataprofiler.datamart.utils.DatamartInfo();
        info.setDbType("HSQL"); //$NON-NLS-1$
        info.setUrl(datamartPath);
        info.setDbName("talend_dq"); //$NON-NLS-1$
        return info;
    }

    @Test
    public void stopsOnBadSettingsAndNewerDatamart() throws Exception {
        // MySQL with an empty database name; the one OK answers the dialog the action shows, and
        // neither success nor failure is heard.
        ReportRepNode node = report("", "MySQL", analysis("Customers", "EMAIL", "Null Count", 7)); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$
        assertEquals(List.of("running", "finished"), run(node, "OK")); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$

        // The datamart is created at 9.0.0 and the property then goes back to 7.3.1, so it is
        // newer than the running version.
        System.setProperty("studio.version", "9.0.0"); //$NON-NLS-1$ //$NON-NLS-2$
        DatamartUtils.handleDatamart(datamart());
        System.setProperty("studio.version", "7.3.1"); //$NON-NLS-1$ //$NON-NLS-2$
        node = report("talend_dq", "HSQL", analysis("Orders", "AMOUNT", "Row Count", 120)); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$
        // No is the answer to the dialog about the newer datamart; again only running and finished
        // come back.
        assertEquals(List.of("running", "finished"), run(node, "No")); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
        // Checked once at the end, this covers both runs of the test.
        assertFalse(new File(folder, "out").exists()); //$NON-NLS-1$
    }

    @Test
    public void refusesReportLockedByOtherAndUnresolvedAnalysis() throws Exception {
        DatamartUtils.handleDatamart(datamart());
        ReportRepNode node = report("talend_dq", "HSQL", analysis("Customers", "EMAIL", "Null Count", 7)); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$
        // The item is locked under another user's name before the run.
        ProxyRepositoryFactory.getInstance().lock(node.getObject().getProperty().getItem(), "someone else"); //$NON-NLS-1$
        assertEquals(List.of("running", "finished"), run(node, "OK")); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
        // The action leaves the other user's lock in place.
        assertEquals(ERepositoryStatus.LOCK_BY_OTHER, ProxyRepositoryFactory.getInstance().getStatus(node.getObject().getProperty().getItem()));

        // A proxy whose URI names an analysis item the repository lacks, so resolving it gives
        // back the proxy itself.
        Analysis missing = new Analysis();
        ((InternalEObject) missing).eSetProxyURI(URI.createURI("repository:/TDQ_ANALYSIS_ELEMENT/missing#/")); //$NON-NLS-1$
        node = report("talend_dq", "HSQL", missing); //$NON-NLS-1$ //$NON-NLS-2$
        assertEquals(List.of("running", "finished"), run(node, "OK")); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
        // The run stops with the report item unlocked.
        assertEquals(ERepositoryStatus.DEFAULT, ProxyRepositoryFactory.getInstance().getStatus(node.getObject().getProperty().getItem()));
        assertFalse(new File(folder, "out").exists()); //$NON-NLS-1$
    }

    @Test
    public void reportsOfOneRunKeepTheirOwnLocks() throws Exception {
        DatamartUtils.handleDatamart(datamart());
        ReportRepNode own = report("talend_dq", "HSQL", analysis("Customers", "EMAIL", "Null Count", 7)); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$
        // Locks this report for the current user before the run.
        ProxyRepositoryFactory.getInstance().isEditableAndLockIfPossible(own.getObject().getProperty().getItem());
        // The second report gets its own datamart file under a separate path.
        datamartPath = new File(folder, "other").getPath(); //$NON-NLS-1$
        DatamartUtils.handleDatamart(datamart());
        ReportRepNode free = report("talend_dq", "HSQL", analysis("Orders", "AMOUNT", "Row Count", 120)); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$

        // Both reports of one run are generated.
        assertEquals(2, Collections.frequency(run(new ReportRepNode[] { own, free }), "success")); //$NON-NLS-1$
        // A lock the report had before the run stays in place.
        assertEquals(ERepositoryStatus.LOCK_BY_USER, ProxyRepositoryFactory.getInstance().getStatus(own.getObject().getProperty().getItem()));
        // The report that was free before the run ends unlocked.
        assertEquals(ERepositoryStatus.DEFAULT, ProxyRepositoryFactory.getInstance().getStatus(free.getObject().getProperty().getItem()));
    }
}
