/*
 * Checks how DatamartUtils reports on datamart settings. checkParameters gets one broken setting
 * at a time, each on a clone of a valid MySQL setup, and must name that setting. getVersion and
 * getDisplayVersion are read on a PostgreSQL datamart before and after it is created. Both tests
 * need local MySQL and PostgreSQL servers reachable with empty passwords.
 */
package org.talend.dataprofiler.datamart.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.talend.utils.ProductVersion;
import org.talend.utils.sugars.TypedReturnCode;

/**
 * Job 3: checkParameters gives its own message for each wrong setting; getVersion and
 * getDisplayVersion report an existing and a missing datamart.
 */
public class DatamartCheckTest {

    /**
     * Keeps each assertion down to the message of the return code.
     */
    private static String check(DatamartInfo info) {
        return DatamartUtils.checkParameters(info).getMessage();
    }

    @Test
    public void checkParametersNamesEachWrongSetting() {
        DatamartInfo info = DatamartTestSupport.info("MySQL", DatamartTestSupport.MYSQL_URL + "dq", "dq", "root"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
        assertTrue(DatamartUtils.checkParameters(info).isOk());

        // Each case starts from a fresh clone so only one setting is wrong at a time; the two port
        // cases share a clone because the second setPort replaces the first.
        DatamartInfo wrong = DatamartInfo.clone(info);
        wrong.setDbName(" "); //$NON-NLS-1$
        assertEquals("The database name is empty.", check(wrong)); //$NON-NLS-1$
        wrong = DatamartInfo.clone(info);
        wrong.setUser(""); //$NON-NLS-1$
        assertEquals("The user name is empty.", check(wrong)); //$NON-NLS-1$
        wrong = DatamartInfo.clone(info);
        wrong.setHost(null);
        assertEquals("The host is empty.", check(wrong)); //$NON-NLS-1$
        wrong = DatamartInfo.clone(info);
        wrong.setPort(""); //$NON-NLS-1$
        assertEquals("The port is empty.", check(wrong)); //$NON-NLS-1$
        wrong.setPort("33o6"); //$NON-NLS-1$
        assertEquals("The port is not a number.", check(wrong)); //$NON-NLS-1$
        wrong = DatamartInfo.clone(info);
        // A host under the reserved .invalid top-level domain never resolves, which gives the
        // unreachable-host message.
        wrong.setHost("no-such-host.invalid"); //$NON-NLS-1$
        assertEquals("The host cannot be reached.", check(wrong)); //$NON-NLS-1$
        wrong = DatamartInfo.clone(info);
        wrong.setPort("1"); //$NON-NLS-1$
        // With a port no server answers, the message ends with the stored url, which still names
        // port 3306 because changing the port does not rewrite the url.
        assertTrue(check(wrong), check(wrong).endsWith(" Failed to connect to jdbc:mysql://localhost:3306/dq as user root.")); //$NON-NLS-1$
    }

    @Test
    public void versionsOfExistingAndMissingDatamart() throws Exception {
        DatamartInfo info = DatamartTestSupport.postgresql("dq_test_check"); //$NON-NLS-1$
        DatamartUtils utils = DatamartUtils.getInstance();
        TypedReturnCode<ProductVersion> missing = utils.getVersion(info, false);
        assertFalse(missing.isOk());
        assertEquals("The datamart dq_test_check does not exist.", missing.getMessage()); //$NON-NLS-1$
        assertFalse(utils.getDisplayVersion(info, false).isOk());

        DatamartTestSupport.handleDatamart(info, "7.3.1"); //$NON-NLS-1$
        // Writes a longer display version straight into the product table, so the next asserts
        // show that getVersion and getDisplayVersion read different columns.
        DatamartTestSupport.run(info.getUrl(), "postgres", "update tdq_product set pr_display_version = '7.3.1.20201010'"); //$NON-NLS-1$ //$NON-NLS-2$
        assertEquals("7.3.1", utils.getVersion(info, false).getObject().toString()); //$NON-NLS-1$
        TypedReturnCode<ProductVersion> display = utils.getDisplayVersion(info, false);
        assertEquals("The datamart dq_test_check exists.", display.getMessage()); //$NON-NLS-1$
        assertEquals("7.3.1.20201010", display.getObject().toString()); //$NON-NLS-1$
    }
}
