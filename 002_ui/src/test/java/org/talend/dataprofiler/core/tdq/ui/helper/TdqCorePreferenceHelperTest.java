/*
 * Tests the preference helper against the UI plug-in's instance-scope preference node. Each test
 * starts from an empty node, writes TDQ_* keys into it, and checks what a report built through
 * initDefaultValueFromPrefPage carries. Two tests export connection variables as a context item
 * and check the resulting mapping string, and one parses such strings back into models.
 */
package org.talend.dataprofiler.core.tdq.ui.helper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;
import java.util.Collections;
import java.util.EnumSet;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

import org.eclipse.core.runtime.preferences.IEclipsePreferences;
import org.eclipse.core.runtime.preferences.InstanceScope;
import org.junit.Before;
import org.junit.Test;
import org.talend.core.model.context.JobContextParameter;
import org.talend.core.model.process.IContextParameter;
import org.talend.core.model.properties.ContextItem;
import org.talend.core.ui.context.model.table.ConectionAdaptContextVariableModel;
import org.talend.cwm.helper.ConnectionHelper;
import org.talend.dataprofiler.core.tdq.ui.DialogDriver;
import org.talend.dataquality.helpers.ReportHelper;
import org.talend.dataquality.reports.TdReport;
import org.talend.metadata.managment.ui.model.IConnParamName;
import org.talend.metadata.managment.ui.utils.DBConnectionContextUtils.EDBParamName;

/**
 * Job: a new report's datamart settings and contexts come from the datamart preferences, which can
 * be exported as a context item; the context mapping goes to a string and back.
 */
public class TdqCorePreferenceHelperTest {

    /**
     * This is the node whose keys the helper reads when it builds a report; values put here are
     * instance-scope preferences, not defaults.
     */
    private final IEclipsePreferences node = InstanceScope.INSTANCE.getNode("org.talend.dataprofiler.core.tdq.ui"); //$NON-NLS-1$

    @Before
    public void clear() throws Exception {
        // Emptied before each test so that keys set earlier, such as TDQ_CONTEXT_MODE, do not leak
        // into the next test.
        node.clear();
    }

    private static IContextParameter variable(String name, String value) {
        return new JobContextParameter(name, value);
    }

    private static TdReport newReport() {
        TdReport report = new TdReport();
        // The preferences present at this call are the ones read, so each test puts its keys
        // before calling newReport.
        TdqCorePreferenceHelper.initDefaultValueFromPrefPage(report);
        return report;
    }

    @Test
    public void newReportTakesThePreferencesOrTheHsqlDefaults() {
        // With the node empty, the database type falls back to HSQL.
        assertEquals("HSQL", ReportHelper.getDbType(newReport())); //$NON-NLS-1$

        node.put("TDQ_DBTYPE", "MySQL"); //$NON-NLS-1$ //$NON-NLS-2$
        node.put("TDQ_HOST", "db1"); //$NON-NLS-1$ //$NON-NLS-2$
        node.put("TDQ_USER", "dq"); //$NON-NLS-1$ //$NON-NLS-2$
        // The password is stored in its encrypted form, and the report's password is expected back
        // as the plain value.
        node.put("TDQ_PASSWORD", ConnectionHelper.getEncryptPassword("secret")); //$NON-NLS-1$ //$NON-NLS-2$
        node.put("TDQ_LOGO_FILE", "/logo.png"); //$NON-NLS-1$ //$NON-NLS-2$
        TdReport report = newReport();
        assertEquals("MySQL", ReportHelper.getDbType(report)); //$NON-NLS-1$
        assertEquals("db1", ReportHelper.getHost(report)); //$NON-NLS-1$
        assertEquals("dq", ReportHelper.getUser(report)); //$NON-NLS-1$
        assertEquals("secret", ReportHelper.getPassword(report)); //$NON-NLS-1$
        assertEquals("/logo.png", report.getLogo()); //$NON-NLS-1$

        // Context mode is on here with an id that no exported item has, so the MySQL values still
        // in the node are not used and the type falls back to HSQL.
        node.put("TDQ_CONTEXT_MODE", "true"); //$NON-NLS-1$ //$NON-NLS-2$
        node.put("TDQ_CONTEXT_ID", "gone"); //$NON-NLS-1$ //$NON-NLS-2$
        assertEquals("HSQL", ReportHelper.getDbType(newReport())); //$NON-NLS-1$
    }

    @Test
    public void exportedContextIsPropagatedToNewReports() {
        // The press is arranged before the export call, which runs the dialog whose Finish button
        // this presses.
        DialogDriver.pressLater("Finish"); //$NON-NLS-1$
        // Every EDBParamName is offered for adapting, and the two variables become the parameters
        // of the exported context item.
        Map<ContextItem, List<ConectionAdaptContextVariableModel>> exported = TdqCorePreferenceHelper.exportAsContext("dm", //$NON-NLS-1$
                new HashSet<IConnParamName>(EnumSet.allOf(EDBParamName.class)),
                Arrays.asList(variable("Server", "db1"), variable("Login", "dq"))); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
        ContextItem item = exported.keySet().iterator().next();
        // Each model is written as name,value followed by a pipe, so the string ends in one.
        assertEquals("Server,db1|Login,dq|", TdqCorePreferenceHelper.getContextMappingStr(exported.get(item))); //$NON-NLS-1$

        node.put("TDQ_CONTEXT_MODE", "true"); //$NON-NLS-1$ //$NON-NLS-2$
        // Pointing the preferences at the exported item's id switches new reports to that context.
        node.put("TDQ_CONTEXT_ID", item.getProperty().getId()); //$NON-NLS-1$
        TdReport report = newReport();
        assertEquals("Default", report.getDefaultContext()); //$NON-NLS-1$
        assertEquals("Default", ReportHelper.getContextGroupName(report)); //$NON-NLS-1$
        // The first parameter keeps the exported value, and the second is tied to the item by its
        // repository context id.
        assertEquals("db1", report.getContext().get(0).getContextParameter().get(0).getValue()); //$NON-NLS-1$
        assertEquals(item.getProperty().getId(), report.getContext().get(0).getContextParameter().get(1).getRepositoryContextId());
        assertTrue(ReportHelper.getPasswordContext(report));
    }

    @Test
    public void exportWithoutAdaptedVariablesMapsTheFirstContext() {
        DialogDriver.pressLater("Finish"); //$NON-NLS-1$
        Map<ContextItem, List<ConectionAdaptContextVariableModel>> exported = TdqCorePreferenceHelper.exportAsContext("other", //$NON-NLS-1$
                Collections.<IConnParamName> emptySet(), Arrays.asList(variable("host", "db2"))); //$NON-NLS-1$ //$NON-NLS-2$
        assertEquals("host,db2|", TdqCorePreferenceHelper.getContextMappingStr(exported.values().iterator().next())); //$NON-NLS-1$
    }

    @Test
    public void mappingStringReadsBack() {
        // This gives two entries: the trailing pipe adds none, and port, having no comma, gets an
        // empty value.
        List<ConectionAdaptContextVariableModel> models = TdqCorePreferenceHelper.revertContextMappingStr("host,db1|port|"); //$NON-NLS-1$
        assertEquals(2, models.size());
        assertEquals("db1", models.get(0).getValue()); //$NON-NLS-1$
        assertEquals("", models.get(1).getValue()); //$NON-NLS-1$
        // A blank string yields an empty list.
        assertTrue(TdqCorePreferenceHelper.revertContextMappingStr(" ").isEmpty()); //$NON-NLS-1$
    }
}
