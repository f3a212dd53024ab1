/*
 * Builds a datamart at product version 2.0.0, reruns handleDatamart at 8.0.1, and checks the
 * product row, the first migration records and views added by later steps. A second test makes an
 * HSQL datamart at 7.0.0 and expects refusals, delivered as ExceptionInInitializerError, for an
 * older installer and for a newer one when the upgrade type is doNothing. The MySQL case needs a
 * local server.
 */
package org.talend.dataprofiler.datamart.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.util.Arrays;

import org.junit.After;
import org.junit.Test;

/**
 * Job 2: handleDatamart on an older datamart runs the database migration steps between the two
 * versions in order and records them; a newer datamart, or an older one with upgrade type
 * doNothing, is refused.
 */
public class DatamartUpgradeTest {

    @After
    public void resetUpgradeType() {
        // The upgrade type is set on the shared DatamartUtils instance, so it is cleared after
        // each test to keep doNothing from reaching the next one.
        DatamartUtils.getInstance().setUpgradeType(null);
    }

    private void upgrade(DatamartInfo info, String view) throws Exception {
        DatamartTestSupport.handleDatamart(info, "2.0.0"); //$NON-NLS-1$
        DatamartTestSupport.handleDatamart(info, "8.0.1"); //$NON-NLS-1$

        assertEquals(Arrays.asList("8.0.1/8.0.1"), //$NON-NLS-1$
                DatamartTestSupport.query(info, "select PR_VERSION, PR_DISPLAY_VERSION from TDQ_PRODUCT")); //$NON-NLS-1$
        // Only the first four records are compared; each carries PREVIOUS_VERSION 2.0.0, the
        // version the datamart had before the run, and they are read in ID order.
        assertEquals(Arrays.asList("SQLViewsAddedMigrationTask/2.0.0", "SQLIndexNameReduceMigrationTask/2.0.0", //$NON-NLS-1$ //$NON-NLS-2$
                "UpdateViewsNameForMysqlAndHsqlTask/2.0.0", "Update DB Version/2.0.0"), //$NON-NLS-1$ //$NON-NLS-2$
                DatamartTestSupport.query(info, "select MIGRATION_NAME, PREVIOUS_VERSION from TDQ_MIGRATION order by ID").subList(0, 4)); //$NON-NLS-1$
        assertTrue(DatamartUtils.isTableExisted(info, "TDQ_V_ALL_RUN_MATCH_ANALYSIS")); //$NON-NLS-1$
        // The view name differs per database type, so each test passes the one it expects.
        assertTrue(DatamartUtils.isTableExisted(info, view));
    }

    @Test
    public void upgradesOlderHsqlDatamart() throws Exception {
        upgrade(DatamartTestSupport.hsql(), "TDQ_V_OLAP_TEXTSTAT_INDICATOR"); //$NON-NLS-1$
    }

    @Test
    public void upgradesOlderMysqlDatamart() throws Exception {
        upgrade(DatamartTestSupport.mysql("dq_test_upgrade"), "TDQ_V_OLAP_SIMPL_INDICATOR"); //$NON-NLS-1$ //$NON-NLS-2$
    }

    private void assertRefused(DatamartInfo info, String productVersion, String message) throws Exception {
        try {
            DatamartTestSupport.handleDatamart(info, productVersion);
            fail("refused expected"); //$NON-NLS-1$
        } catch (ExceptionInInitializerError e) {
            assertEquals(message, e.getCause().getMessage());
        }
    }

    @Test
    public void refusesNewerDatamartAndOlderOneWithDoNothing() throws Exception {
        DatamartInfo info = DatamartTestSupport.hsql();
        DatamartTestSupport.handleDatamart(info, "7.0.0"); //$NON-NLS-1$
        assertRefused(info, "6.0.0", "trying to install an old version of the installer on a more recent datamart"); //$NON-NLS-1$ //$NON-NLS-2$

        DatamartUtils.getInstance().setUpgradeType("doNothing"); //$NON-NLS-1$
        assertRefused(info, "8.0.0", "the version of datamart is lower than installer"); //$NON-NLS-1$ //$NON-NLS-2$
        // After both refusals the datamart still reports 7.0.0 and has no migration record, so a
        // refused run writes nothing.
        assertEquals(Arrays.asList("7.0.0/0"), DatamartTestSupport.query(info, //$NON-NLS-1$
                "select PR_VERSION, (select count(*) from TDQ_MIGRATION) from TDQ_PRODUCT")); //$NON-NLS-1$
    }
}
