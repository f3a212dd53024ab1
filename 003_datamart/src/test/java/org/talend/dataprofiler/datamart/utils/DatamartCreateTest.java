/*
 * Creates each kind of datamart twice at the same product version and checks the result with plain
 * JDBC: one product row, no recorded migration and the indicator value table present. A last case
 * pre-creates a clashing table on PostgreSQL to see the creation fail with the database's own
 * error. The MySQL and PostgreSQL cases need local servers.
 */
package org.talend.dataprofiler.datamart.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;

/**
 * Job 1: DatamartUtils.handleDatamart creates a datamart on HSQL, MariaDB (type MySQL) and
 * PostgreSQL, creating the database when it is missing; a second run changes nothing.
 */
public class DatamartCreateTest {

    private void createTwice(DatamartInfo info) throws Exception {
        DatamartTestSupport.handleDatamart(info, "7.3.1"); //$NON-NLS-1$
        DatamartTestSupport.handleDatamart(info, "7.3.1"); //$NON-NLS-1$

        // A single row proves the second run added no product row, and the empty migration table
        // shows that an equal version runs no step.
        List<String> row = DatamartTestSupport.query(info, "select PR_VERSION, PR_DISPLAY_VERSION, PR_NAME from TDQ_PRODUCT"); //$NON-NLS-1$
        assertEquals(Arrays.asList("7.3.1/7.3.1/TALEND DATA QUALITY"), row); //$NON-NLS-1$
        assertEquals(Arrays.asList("0"), DatamartTestSupport.query(info, "select count(*) from TDQ_MIGRATION")); //$NON-NLS-1$ //$NON-NLS-2$
        assertTrue(DatamartUtils.isTableExisted(info, "TDQ_INDICATOR_VALUE")); //$NON-NLS-1$
    }

    @Test
    public void createsHsqlDatamartOnFilePath() throws Exception {
        createTwice(DatamartTestSupport.hsql());
    }

    @Test
    public void createsMysqlDatamartAndItsDatabase() throws Exception {
        createTwice(DatamartTestSupport.mysql("dq_test_create")); //$NON-NLS-1$
    }

    @Test
    public void createsPostgresqlDatamartAndItsDatabase() throws Exception {
        createTwice(DatamartTestSupport.postgresql("dq_test_create")); //$NON-NLS-1$
    }

    @Test
    public void failingCreateScriptStopsTheCreationWithItsError() throws Exception {
        DatamartInfo info = DatamartTestSupport.postgresql("dq_test_create_left"); //$NON-NLS-1$
        DatamartTestSupport.run(DatamartTestSupport.POSTGRESQL_URL + "postgres", "postgres", "CREATE DATABASE dq_test_create_left"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
        // PostgreSQL folds the unquoted name to lower case, hence tdq_analysis in the expected
        // error; the failure arrives as an ExceptionInInitializerError whose cause is the SQL
        // error.
        DatamartTestSupport.run(info.getUrl(), "postgres", "CREATE TABLE TDQ_ANALYSIS (AN_PK INTEGER PRIMARY KEY)"); //$NON-NLS-1$ //$NON-NLS-2$
        try {
            DatamartTestSupport.handleDatamart(info, "7.3.1"); //$NON-NLS-1$
            fail();
        } catch (ExceptionInInitializerError e) {
            assertTrue(String.valueOf(e.getCause()), String.valueOf(e.getCause()).contains("\"tdq_analysis\" already exists")); //$NON-NLS-1$
        }
    }
}
