/*
 * Generates a report file in three steps that share one datamart connection. For each of the
 * report's analyses, storeResults writes the run's analysis, calendar, time, element, definition
 * and indicator-value rows, looking each row up first and numbering new ones with max plus one.
 * writeFile then fills the template through that connection, passing the report's id, name and run
 * time. Last, the report's execution information records the outcome; setContextGroupName must be
 * called before generate to affect which datamart settings are used.
 */
package org.talend.dataprofiler.core.tdq.action;

import java.io.File;
import java.io.InputStream;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.apache.commons.lang.StringUtils;
import org.apache.log4j.Logger;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.util.EcoreUtil;
import org.talend.core.model.properties.Property;
import org.talend.dataprofiler.datamart.utils.DatamartInfo;
import org.talend.dataprofiler.datamart.utils.DatamartUtils;
import org.talend.dataprofiler.persistence.utils.DatamartInfoHelper;
import org.talend.dataquality.analysis.Analysis;
import org.talend.dataquality.analysis.ExecutionInformations;
import org.talend.dataquality.helpers.ReportHelper;
import org.talend.dataquality.indicators.Indicator;
import org.talend.dataquality.reporting.JasperReportBuilder;
import org.talend.dataquality.reports.TdReport;
import org.talend.dq.helper.PropertyHelper;
import org.talend.dq.nodes.ReportRepNode;
import org.talend.utils.sugars.ReturnCode;

/**
 * Generates the file of a report: stores this run's results of the report's analyses in the
 * report's datamart, fills the built-in template from the datamart and writes the file in the
 * report's output folder.
 */
public class LocalReportDocGenerator {

    private static Logger log = Logger.getLogger(LocalReportDocGenerator.class);

    /**
     * The built-in template of the reporting plug-in.
     */
    static final String TEMPLATE = "/reports/analysis_results.jrxml"; //$NON-NLS-1$

    private final ReportRepNode reportNode;

    private final IProgressMonitor monitor;

    /**
     * Chooses, together with the report, which datamart settings DatamartInfoHelper builds; it
     * only has effect when set before generate.
     */
    private String contextGroupName;

    public LocalReportDocGenerator(ReportRepNode reportNode, IProgressMonitor monitor) {
        this.reportNode = reportNode;
        this.monitor = monitor;
    }

    public void setContextGroupName(String contextGroupName) {
        this.contextGroupName = contextGroupName;
    }

    public TdReport getReport() {
        return reportNode.getReport();
    }

    /**
     * @return ok with the path of the written file, or not ok with the error, which
     * handleException has been given
     */
    public ReturnCode generate() {
        TdReport report = getReport();
        // Taken first, so the stored execution duration covers the checks, the storing and the
        // writing.
        long start = System.currentTimeMillis();
        ReturnCode rc;
        DatamartInfo datamartInfo = DatamartInfoHelper.createReportDbInfo(report, contextGroupName);
        Connection connection = null;
        try {
            // The version is checked only when the parameters pass, and the connection opens only
            // when both pass; a failing check's return code becomes the result and nothing is
            // written.
            rc = DatamartUtils.checkParameters(datamartInfo);
            if (rc.isOk()) {
                rc = DatamartUtils.getInstance().getVersion(datamartInfo, false);
            }
            if (rc.isOk()) {
                connection = DatamartUtils.createConnection(datamartInfo);
                // Drops the milliseconds, e.g. 1234567 ms becomes 1234000 ms; this one value gives
                // each value row's AN_RUNTIME, the calendar and time keys, the file name and
                // REP_RUNTIME.
                Date runtime = new Date(start / 1000 * 1000);
                monitor.subTask(report.getName());
                // Every analysis is stored before the file is written, and the builder gets the
                // same connection.
                for (Analysis analysis : ReportHelper.getAnalyses(report)) {
                    storeResults(connection, datamartInfo, report, analysis, runtime);
                }
                File file = writeFile(connection, report, runtime);
                rc = new ReturnCode(file.getPath(), true);
            }
        } catch (Exception e) {
            // Any exception, from storing rows or from the builder, ends the generation with its
            // message as a not-ok return code.
            log.error(e, e);
            rc = new ReturnCode(e.getMessage(), false);
        } finally {
            // Closed whatever the outcome; it stays null when a check failed before it was opened.
            if (connection != null) {
                DatamartUtils.closeConnection(connection);
            }
        }
        updateExecutionInformations(report, start, rc);
        // Called only on failure, with the same message that was stored; subclasses can override
        // it.
        if (!rc.isOk()) {
            handleException(rc.getMessage());
        }
        return rc;
    }

    /**
     * Tells the user about an error of the generation.
     */
    protected void handleException(String errMessage) {
        log.error(errMessage);
    }

    /**
     * Builds the target path and the template parameters, then lets the builder write the file in
     * the report's output format.
     */
    private File writeFile(Connection connection, TdReport report, Date runtime) throws Exception {
        JasperReportBuilder.OUTPUT_FORMAT format = JasperReportBuilder.OUTPUT_FORMAT.get(ReportHelper.getOutputType(report));
        // An empty or missing output file name falls back to the report's name.
        String name = StringUtils.defaultIfEmpty(ReportHelper.getOutputFileName(report), report.getName());
        Boolean single = ReportHelper.getSingleGenReport(report);
        // Unless single generation is set to true, the run's time is appended, e.g. a report named
        // sales gets sales_ followed by its yyyyMMdd_HHmmss, so each run names a new file; with it
        // set, every run uses the same name.
        if (single == null || !single) {
            name = name + "_" + new SimpleDateFormat("yyyyMMdd_HHmmss").format(runtime); //$NON-NLS-1$ //$NON-NLS-2$
        }
        File folder = new File(ReportHelper.getOutputFolderNameAssinged(report));
        // Creates the folder and any missing parents; its result is not checked, since the folder
        // may already exist.
        folder.mkdirs();
        File file = new File(folder, name + "." + format.getLabel()); //$NON-NLS-1$
        Map<String, Object> parameters = new HashMap<String, Object>();
        parameters.put("REP_UUID", uuid(report)); //$NON-NLS-1$
        parameters.put("REP_LABEL", report.getName()); //$NON-NLS-1$
        parameters.put("REP_RUNTIME", new Timestamp(runtime.getTime())); //$NON-NLS-1$
        // The template is read from the classpath and its stream is closed after the build, also
        // when the build throws.
        try (InputStream template = LocalReportDocGenerator.class.getResourceAsStream(TEMPLATE)) {
            new JasperReportBuilder().build(template, connection, parameters, format, file);
        }
        return file;
    }

    /**
     * Writes the analysis (once), the day and time of the run, and one value row per indicator of
     * the analysis's results, with the analysed element and the indicator's definition.
     */
    private void storeResults(Connection connection, DatamartInfo info, TdReport report, Analysis analysis, Date runtime)
            throws SQLException {
        String analysisTable = DatamartUtils.generatePrefix(info, "TDQ_ANALYSIS"); //$NON-NLS-1$
        // An analysis is keyed by its id together with the report's id, so the same analysis in
        // two reports gets two rows, while later runs of one report reuse its row.
        Integer analysisPk = findKey(connection, "select AN_PK from " + analysisTable + " where AN_UUID = ? and REP_UUID = ?", //$NON-NLS-1$ //$NON-NLS-2$
                uuid(analysis), uuid(report));
        if (analysisPk == null) {
            analysisPk = nextKey(connection, "AN_PK", analysisTable); //$NON-NLS-1$
            update(connection, "insert into " + analysisTable + " (AN_PK, AN_UUID, AN_LABEL, REP_UUID, REP_LABEL) values (?, ?, ?, ?, ?)", //$NON-NLS-1$ //$NON-NLS-2$
                    analysisPk, uuid(analysis), analysis.getName(), uuid(report), report.getName());
        }
        // Calendar keys are day numbers: year Y, month 3 and day 7 give Y*10000 + 307, with
        // Calendar.MONTH counting from 0, hence the plus one; the first run of a day inserts its
        // row and later runs share it.
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(runtime);
        int calendarPk = calendar.get(Calendar.YEAR) * 10000 + (calendar.get(Calendar.MONTH) + 1) * 100
                + calendar.get(Calendar.DAY_OF_MONTH);
        String calendarTable = DatamartUtils.generatePrefix(info, "TDQ_CALENDAR"); //$NON-NLS-1$
        if (findKey(connection, "select CAL_PK from " + calendarTable + " where CAL_PK = ?", calendarPk) == null) { //$NON-NLS-1$ //$NON-NLS-2$
            update(connection, "insert into " + calendarTable + " (CAL_PK, CAL_DATE) values (?, ?)", calendarPk, //$NON-NLS-1$ //$NON-NLS-2$
                    new java.sql.Date(runtime.getTime()));
        }
        // Time keys are hour times 100 plus minute, e.g. 14:05 gives 1405; one row per minute is
        // shared by every run in it.
        int timePk = calendar.get(Calendar.HOUR_OF_DAY) * 100 + calendar.get(Calendar.MINUTE);
        String timeTable = DatamartUtils.generatePrefix(info, "TDQ_DAY_TIME"); //$NON-NLS-1$
        if (findKey(connection, "select TIME_PK from " + timeTable + " where TIME_PK = ?", timePk) == null) { //$NON-NLS-1$ //$NON-NLS-2$
            update(connection, "insert into " + timeTable + " (TIME_PK, TIME_HOUR, TIME_MINUTE) values (?, ?, ?)", timePk, //$NON-NLS-1$ //$NON-NLS-2$
                    calendar.get(Calendar.HOUR_OF_DAY), calendar.get(Calendar.MINUTE));
        }
        String elementTable = DatamartUtils.generatePrefix(info, "TDQ_ANALYZED_ELEMENT"); //$NON-NLS-1$
        String definitionTable = DatamartUtils.generatePrefix(info, "TDQ_INDICATOR_DEFINITION"); //$NON-NLS-1$
        String valueTable = DatamartUtils.generatePrefix(info, "TDQ_INDICATOR_VALUE"); //$NON-NLS-1$
        // Elements and indicator definitions are matched by name only, so one row serves every
        // analysis and report using that name.
        for (Indicator indicator : analysis.getResults().getIndicators()) {
            String element = indicator.getAnalyzedElement().getName();
            Integer elementPk = findKey(connection, "select ELT_PK from " + elementTable + " where ELT_COLUMN_NAME = ?", element); //$NON-NLS-1$ //$NON-NLS-2$
            if (elementPk == null) {
                elementPk = nextKey(connection, "ELT_PK", elementTable); //$NON-NLS-1$
                update(connection, "insert into " + elementTable + " (ELT_PK, ELT_COLUMN_NAME) values (?, ?)", elementPk, element); //$NON-NLS-1$ //$NON-NLS-2$
            }
            Integer definitionPk = findKey(connection, "select IND_PK from " + definitionTable + " where IND_LABEL = ?", //$NON-NLS-1$ //$NON-NLS-2$
                    indicator.getName());
            if (definitionPk == null) {
                definitionPk = nextKey(connection, "IND_PK", definitionTable); //$NON-NLS-1$
                update(connection, "insert into " + definitionTable + " (IND_PK, IND_LABEL) values (?, ?)", definitionPk, //$NON-NLS-1$ //$NON-NLS-2$
                        indicator.getName());
            }
            // Each indicator adds a new value row numbered with max plus one; both the integer and
            // the real value are stored.
            update(connection, "insert into " + valueTable //$NON-NLS-1$
                    + " (INDV_PK, ANALYSIS_PK, ELEMENT_PK, INDICATOR_PK, CALENDAR_PK, TIME_PK, INDV_INT_VALUE, INDV_REAL_VALUE, AN_RUNTIME)" //$NON-NLS-1$
                    + " values (?, ?, ?, ?, ?, ?, ?, ?, ?)", nextKey(connection, "INDV_PK", valueTable), analysisPk, elementPk, //$NON-NLS-1$ //$NON-NLS-2$
                    definitionPk, calendarPk, timePk, indicator.getIntegerValue(), indicator.getRealValue(),
                    new Timestamp(runtime.getTime()));
        }
    }

    /**
     * @return the id of the repository item holding the element
     */
    private static String uuid(EObject element) {
        // Repository items are identified by their property id; an element without a property
        // falls back to its EMF URI.
        Property property = PropertyHelper.getProperty(element);
        return property != null ? property.getId() : EcoreUtil.getURI(element).toString();
    }

    /**
     * Returns the first column of the first row, or null when the query finds no row.
     */
    private static Integer findKey(Connection connection, String sql, Object... values) throws SQLException {
        try (PreparedStatement statement = prepare(connection, sql, values); ResultSet rs = statement.executeQuery()) {
            return rs.next() ? rs.getInt(1) : null;
        }
    }

    private static int nextKey(Connection connection, String column, String table) throws SQLException {
        try (PreparedStatement statement = connection.prepareStatement("select max(" + column + ") from " + table); //$NON-NLS-1$ //$NON-NLS-2$
                ResultSet rs = statement.executeQuery()) {
            // On an empty table max is SQL null, which getInt reads as 0, so the first key is 1;
            // existing keys 1 to 4 give 5.
            return rs.next() ? rs.getInt(1) + 1 : 1;
        }
    }

    private static void update(Connection connection, String sql, Object... values) throws SQLException {
        try (PreparedStatement statement = prepare(connection, sql, values)) {
            statement.executeUpdate();
        }
    }

    /**
     * Binds the values in order to the statement's parameters, which JDBC numbers from 1; the
     * caller must close the statement.
     */
    private static PreparedStatement prepare(Connection connection, String sql, Object... values) throws SQLException {
        PreparedStatement statement = connection.prepareStatement(sql);
        for (int i = 0; i < values.length; i++) {
            statement.setObject(i + 1, values[i]);
        }
        return statement;
    }

    /**
     * Counts the run and keeps its date, duration, outcome and message in the report.
     */
    private void updateExecutionInformations(TdReport report, long start, ReturnCode rc) {
        ExecutionInformations informations = report.getExecInformations();
        informations.setExecutionDate(new Date(start));
        // The duration in milliseconds is cast to int, and the date keeps the start time with its
        // milliseconds.
        informations.setExecutionDuration((int) (System.currentTimeMillis() - start));
        informations.setExecutionNumber(informations.getExecutionNumber() + 1);
        informations.setLastRunOk(rc.isOk());
        // On failure this is the error message, on success the written file's path.
        informations.setMessage(rc.getMessage());
    }
}
