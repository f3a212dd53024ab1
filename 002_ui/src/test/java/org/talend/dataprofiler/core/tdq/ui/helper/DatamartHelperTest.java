/*
 * Exercises DatamartHelper's check, create and upgrade on HSQL datamarts in fresh temporary
 * directories. Each check sets studio.version, which is the version the datamart is compared
 * against and created at. It then queues the button that answers the dialog the check shows.
 * Create and upgrade are then called with the check's result, and the tests read the stored
 * version back.
 */
package org.talend.dataprofiler.core.tdq.ui.helper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;

import org.eclipse.core.runtime.NullProgressMonitor;
import org.eclipse.swt.widgets.Shell;
import org.junit.After;
import org.junit.Test;
import org.talend.dataprofiler.core.tdq.ui.DialogDriver;
import org.talend.dataprofiler.core.tdq.ui.handler.DatamartCheckResultEnum;
import org.talend.dataprofiler.datamart.utils.DatamartInfo;
import org.talend.dataprofiler.datamart.utils.DatamartUtils;

/**
 * Job: check-or-create from the report editor. The check asks through dialogs and answers
 * CREATENEW, UPGRADE with its comparator, OK or CANCEL; then the datamart is created or upgraded.
 */
public class DatamartHelperTest {

    /**
     * Parent shell for the check's dialogs, disposed after each test.
     */
    private final Shell shell = new Shell();

    @After
    public void close() {
        shell.dispose();
    }

    /**
     * Each call uses a new directory, so the datamart starts missing.
     */
    private static DatamartInfo hsql() throws Exception {
        File dir = Files.createTempDirectory("datamart").toFile(); //$NON-NLS-1$
        DatamartInfo info = new DatamartInfo();
        info.setDbType("HSQL"); //$NON-NLS-1$
        info.setUrl("jdbc:hsqldb:file:" + new File(dir, "talend_dq").getPath()); //$NON-NLS-1$ //$NON-NLS-2$
        info.setDbName("talend_dq"); //$NON-NLS-1$
        info.setUser("sa"); //$NON-NLS-1$
        info.setPassword(""); //$NON-NLS-1$
        info.setDriver(DatamartUtils.getDefaultDriver("HSQL")); //$NON-NLS-1$
        info.setDialect(DatamartUtils.getDefaultDialect("HSQL")); //$NON-NLS-1$
        info.setSchema(DatamartUtils.getDefaultSchema("HSQL")); //$NON-NLS-1$
        return info;
    }

    /**
     * Sets the version, queues the answer and then checks; the answer must be queued first because
     * the check waits on the dialog.
     */
    private DatamartCheckResultEnum check(DatamartInfo info, String version, String answer) {
        System.setProperty("studio.version", version); //$NON-NLS-1$
        DialogDriver.pressLater(answer);
        return DatamartHelper.checkDatamart(info, shell);
    }

    private static String displayVersion(DatamartInfo info) throws Exception {
        return String.valueOf(DatamartUtils.getInstance().getDisplayVersion(info, false).getObject());
    }

    @Test
    public void asksToCreateMissingDatamartThenCreatesIt() throws Exception {
        DatamartInfo info = hsql();
        // Cancel on the create question gives CANCEL, and no datamart exists afterwards.
        assertEquals(DatamartCheckResultEnum.CANCEL, check(info, "8.0.1", "Cancel")); //$NON-NLS-1$ //$NON-NLS-2$
        assertFalse(DatamartUtils.getInstance().getDisplayVersion(info, false).isOk());

        assertEquals(DatamartCheckResultEnum.CREATENEW, check(info, "8.0.1", "OK")); //$NON-NLS-1$ //$NON-NLS-2$
        // Creation stores the current version, 8.0.1, which the next check finds current and
        // answers OK.
        assertTrue(DatamartHelper.createDatamart(info));
        assertEquals("8.0.1", displayVersion(info)); //$NON-NLS-1$
        assertEquals(DatamartCheckResultEnum.OK, check(info, "8.0.1", "OK")); //$NON-NLS-1$ //$NON-NLS-2$
    }

    @Test
    public void asksToUpgradeOlderDatamartThenUpgradesIt() throws Exception {
        DatamartInfo info = hsql();
        System.setProperty("studio.version", "8.0.1"); //$NON-NLS-1$ //$NON-NLS-2$
        // Creates the datamart at 8.0.1 so that the checks at 8.8.1 see an older one.
        assertTrue(DatamartHelper.createDatamart(info));

        assertEquals(DatamartCheckResultEnum.CANCEL, check(info, "8.8.1", "Cancel")); //$NON-NLS-1$ //$NON-NLS-2$
        DatamartCheckResultEnum result = check(info, "8.8.1", "OK"); //$NON-NLS-1$ //$NON-NLS-2$
        assertEquals(DatamartCheckResultEnum.UPGRADE, result);
        // The comparator's first version is the datamart's 8.0.1, which upgradeDatamart takes as
        // its starting point.
        assertEquals("8.0.1", result.getVersionComparator().getV1().toString()); //$NON-NLS-1$
        assertTrue(DatamartHelper.upgradeDatamart(info, result.getVersionComparator(), new NullProgressMonitor()));
        assertEquals("8.8.1", displayVersion(info)); //$NON-NLS-1$
    }

    @Test
    public void invalidSettingsShowTheErrorAndCancel() throws Exception {
        DatamartInfo info = hsql();
        info.setDbType("MySQL"); //$NON-NLS-1$
        info.setHost("localhost"); //$NON-NLS-1$
        // A port that is not a number; OK closes the error dialog and the check answers CANCEL.
        info.setPort("port"); //$NON-NLS-1$
        assertEquals(DatamartCheckResultEnum.CANCEL, check(info, "8.0.1", "OK")); //$NON-NLS-1$ //$NON-NLS-2$
    }
}
