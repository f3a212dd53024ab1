/*
 * Checks DatamartInfo built from report settings. Values naming a context variable take that
 * variable's value in the chosen group. A Snowflake info builds its connection url from host and
 * port, or from account and region, plus warehouse, database and schema, and ReportDBHelper splits
 * such a url back into its parts. The last test maps database versions between display names and
 * stored values.
 */
package org.talend.dataprofiler.datamart.utils;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.talend.dataprofiler.core.tdq.manager.DQReportDBHelper;
import org.talend.designer.core.model.utils.emf.talendfile.ContextParameterType;
import org.talend.designer.core.model.utils.emf.talendfile.ContextType;
import org.talend.designer.core.model.utils.emf.talendfile.TalendFileFactory;

/**
 * The report editor's datamart settings: context variables resolve in the chosen group, Snowflake
 * urls split and build back, and database versions map between display and stored value.
 */
public class ReportDatamartSettingsTest {

    /**
     * Builds one context group holding a single variable named host, so only context.host can
     * resolve.
     */
    private static ContextType group(String name, String host) {
        ContextType context = TalendFileFactory.eINSTANCE.createContextType();
        context.setName(name);
        ContextParameterType variable = TalendFileFactory.eINSTANCE.createContextParameterType();
        variable.setName("host"); //$NON-NLS-1$
        variable.setValue(host);
        context.getContextParameter().add(variable);
        return context;
    }

    @Test
    public void contextVariablesResolveInTheChosenGroup() {
        List<ContextType> contexts = Arrays.asList(group("Dev", "dev1"), group("Prod", "prod1")); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
        Map<String, String> settings = new HashMap<String, String>();
        settings.put("REP_DBINFO_DBTYPE", "Snowflake"); //$NON-NLS-1$ //$NON-NLS-2$
        settings.put("REP_DBINFO_HOST", "context.host"); //$NON-NLS-1$ //$NON-NLS-2$
        settings.put("REP_DBINFO_PORT", "443"); //$NON-NLS-1$ //$NON-NLS-2$
        settings.put("REP_DBINFO_WAREHOUSE", "wh"); //$NON-NLS-1$ //$NON-NLS-2$
        // No variable of this name exists, so the value stays as written.
        settings.put("REP_DBINFO_DBNAME", "context.missing"); //$NON-NLS-1$ //$NON-NLS-2$
        settings.put("REP_DBINFO_SCHEMA", "PUBLIC"); //$NON-NLS-1$ //$NON-NLS-2$
        settings.put("REP_DBINFO_URL", "jdbc:mysql://context.host:3306/dq"); //$NON-NLS-1$ //$NON-NLS-2$
        DatamartInfo info = DatamartInfo.createDatamartBean("Snowflake"); //$NON-NLS-1$
        info.initParameter(settings, contexts, "Prod"); //$NON-NLS-1$

        assertEquals("prod1", info.getHost()); //$NON-NLS-1$
        assertEquals("context.missing", info.getDbName()); //$NON-NLS-1$
        assertEquals("jdbc:mysql://prod1:3306/dq", info.getUrl()); //$NON-NLS-1$
        String url = info.getConnectionUrl();
        // For Snowflake the connection url is built from the resolved fields, not taken from the
        // stored url, which still names MySQL.
        assertEquals("jdbc:snowflake://prod1:443/?warehouse=wh&db=context.missing&schema=PUBLIC", url); //$NON-NLS-1$

        // The extra role parameter checks that parameters beyond the three known ones survive the
        // split; parts 1 to 3 are host, port and query.
        String[] parts = ReportDBHelper.parseURL4Snowflake(url + "&role=R"); //$NON-NLS-1$
        assertEquals("prod1", parts[1]); //$NON-NLS-1$
        assertEquals("443", parts[2]); //$NON-NLS-1$
        // The query splits into warehouse, database and schema, followed by whatever comes after
        // them.
        assertArrayEquals(new String[] { "wh", "context.missing", "PUBLIC", "role=R" }, //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
                ReportDBHelper.parseAddParameter4Snowflake(parts[3]));
    }

    @Test
    public void detailsPageSettingsGiveTheDialectAndTheAccountUrl() {
        Map<String, String> settings = new HashMap<String, String>();
        settings.put("REP_DBINFO_DBTYPE", "Snowflake"); //$NON-NLS-1$ //$NON-NLS-2$
        settings.put("REP_DBINFO_ACCOUNT", "acme"); //$NON-NLS-1$ //$NON-NLS-2$
        settings.put("REP_DBINFO_REGION", "eu-west-1"); //$NON-NLS-1$ //$NON-NLS-2$
        // With this value empty, the expected host is account.region.snowflakecomputing.com, here
        // acme.eu-west-1.snowflakecomputing.com.
        settings.put("REP_DBINFO_URLSUGGIX", ""); //$NON-NLS-1$ //$NON-NLS-2$
        settings.put("REP_DBINFO_WAREHOUSE", "wh"); //$NON-NLS-1$ //$NON-NLS-2$
        settings.put("REP_DBINFO_DBNAME", "DQ"); //$NON-NLS-1$ //$NON-NLS-2$
        settings.put("REP_DBINFO_SCHEMA", "PUBLIC"); //$NON-NLS-1$ //$NON-NLS-2$
        DatamartInfo info = DatamartInfo.createDatamartBean("Snowflake"); //$NON-NLS-1$
        // There are no contexts and no group name, so every value is taken literally; no dialect
        // is given, so the type's default applies.
        info.initParameter(settings, Arrays.<ContextType> asList(), null);

        assertEquals(DatamartUtils.getDefaultDialect("Snowflake"), info.getDialect()); //$NON-NLS-1$
        assertEquals("jdbc:snowflake://acme.eu-west-1.snowflakecomputing.com/?warehouse=wh&db=DQ&schema=PUBLIC", //$NON-NLS-1$
                info.getConnectionUrl());
    }

    @Test
    public void databaseVersionsMapBetweenDisplayAndValue() {
        // MySQL's default display version maps back to the value MYSQL_8.
        assertEquals("MYSQL_8", DQReportDBHelper.getDbVersionValue(ReportDBHelper.getDefaultDbDisplayVersion("MySQL"))); //$NON-NLS-1$ //$NON-NLS-2$
        assertEquals("Microsoft", DQReportDBHelper.getDbVersionDisplay("MSSQL_PROP")); //$NON-NLS-1$ //$NON-NLS-2$
        assertTrue(DQReportDBHelper.isValidDbVersionValue("MSSQL", "Microsoft SQL Server")); //$NON-NLS-1$ //$NON-NLS-2$
        // MYSQL_8 is rejected for PostgreSQL, while MSSQL is accepted for Microsoft SQL Server.
        assertFalse(DQReportDBHelper.isValidDbVersionValue("MYSQL_8", "PostgreSQL")); //$NON-NLS-1$ //$NON-NLS-2$
    }
}
