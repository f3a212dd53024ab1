/*
 * Runs three workspace migration tasks against items created in the repository and checks both
 * what each task changes and which items it saves. Every item goes through create, which records
 * it so the @After method deletes it again; saved tells whether an item was written by its
 * modification date. The Benford test runs its task twice to show the second run neither adds an
 * expression nor saves. The MySQL test mixes old, already migrated and untagged items, and the
 * Snowflake test also rewrites an analysis file under a temporary project root.
 */
package org.talend.dataprofiler.core.migration.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.runtime.Path;
import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.talend.core.model.metadata.builder.connection.Connection;
import org.talend.core.model.metadata.builder.connection.DatabaseConnection;
import org.talend.core.model.metadata.builder.connection.TacokitSnowflakeConnection;
import org.talend.core.model.properties.ConnectionItem;
import org.talend.core.model.properties.Item;
import org.talend.core.model.repository.ERepositoryObjectType;
import org.talend.core.repository.model.ProxyRepositoryFactory;
import org.talend.cwm.helper.TaggedValueHelper;
import org.talend.dataquality.indicators.definition.IndicatorDefinition;
import org.talend.dataquality.properties.TDQIndicatorDefinitionItem;
import org.talend.dataquality.properties.TDQReportItem;
import org.talend.dataquality.reports.TdReport;
import org.talend.dq.indicators.definitions.DefinitionHandler;
import org.talend.repository.generic.model.genericMetadata.GenericConnection;
import org.talend.resource.ResourceManager;

import orgomg.cwm.objectmodel.core.Expression;

public class WorkspaceMigrationTasksTest {

    @Rule
    public TemporaryFolder temp = new TemporaryFolder();

    /**
     * Every item made through create, in creation order; the MySQL test reads this order to match
     * its saved flags.
     */
    private final List<Item> created = new ArrayList<Item>();

    @After
    public void deleteItems() {
        // Deletes in creation order after each test. ProxyRepositoryFactory.getInstance() is
        // evaluated once, when the method reference is built, and delete must declare no checked
        // exception for the reference to compile as a Consumer.
        created.forEach(ProxyRepositoryFactory.getInstance()::delete);
    }

    private <T extends Item> T create(T item, ERepositoryObjectType type) throws Exception {
        ProxyRepositoryFactory.getInstance().create(item, type, ""); //$NON-NLS-1$
        // The item is recorded only after create returns, so an item whose creation throws is not
        // deleted afterwards.
        created.add(item);
        return item;
    }

    /**
     * Builds and stores an indicator definition with one SQL expression per given language, all
     * with the same placeholder body, under a fixed uuid.
     */
    private TDQIndicatorDefinitionItem benford(String... languages) throws Exception {
        IndicatorDefinition definition = new IndicatorDefinition();
        definition.setUuid("_yRkFIezIEeG0fbygDv6UrQ"); //$NON-NLS-1$
        for (String language : languages) {
            definition.getSqlExpressions().add(new Expression(language, "SELECT 1")); //$NON-NLS-1$
        }
        TDQIndicatorDefinitionItem item = new TDQIndicatorDefinitionItem();
        item.setIndicatorDefinition(definition);
        create(item, ERepositoryObjectType.TDQ_INDICATOR_ELEMENT);
        // DefinitionHandler keeps its map until a reload. Without this call the task would not see
        // the new item, or would still see one deleted after an earlier test.
        DefinitionHandler.getInstance().reloadIndicatorsDefinitions();
        return item;
    }

    @Test
    public void benfordLawGetsOneMySqlExpressionAndIsSavedOnce() throws Exception {
        TDQIndicatorDefinitionItem item = benford("Oracle"); //$NON-NLS-1$
        // Starting from one Oracle expression, the task appends MySQL as the second expression and
        // saves the item, which gives it a modification date.
        assertTrue(new UpdateBenfordLawSqlExpressionTask().execute());
        List<Expression> expressions = item.getIndicatorDefinition().getSqlExpressions();
        assertEquals(2, expressions.size());
        assertEquals("MySQL", expressions.get(1).getLanguage()); //$NON-NLS-1$
        assertTrue(expressions.get(1).getBody().startsWith("SELECT cast(LEFT(<%=__COLUMN_NAMES__%>,1) as char)")); //$NON-NLS-1$
        assertNotNull(item.getProperty().getModificationDate());

        // Clearing the date lets the second run prove it saves nothing: with the MySQL expression
        // already present it still reports success, keeps two expressions and leaves the date
        // null.
        item.getProperty().setModificationDate(null);
        assertTrue(new UpdateBenfordLawSqlExpressionTask().execute());
        assertEquals(2, expressions.size());
        assertNull(item.getProperty().getModificationDate());
    }

    @Test
    public void benfordLawMigrationFailsWithoutTheDefinition() throws Exception {
        // Reloading while no definition item exists clears any definition cached by an earlier
        // test, so the task finds none and must return false.
        DefinitionHandler.getInstance().reloadIndicatorsDefinitions();
        assertFalse(new UpdateBenfordLawSqlExpressionTask().execute());
    }

    private ConnectionItem connection(Connection connection, ERepositoryObjectType type) throws Exception {
        ConnectionItem item = new ConnectionItem();
        item.setConnection(connection);
        return create(item, type);
    }

    private DatabaseConnection mysql(String version) throws Exception {
        DatabaseConnection connection = new DatabaseConnection();
        connection.setDbVersionString(version);
        // A marker driver class that shows whether the task rewrote it; the MYSQL_8 connection
        // keeps it.
        connection.setDriverClass("old"); //$NON-NLS-1$
        return (DatabaseConnection) connection(connection, ERepositoryObjectType.METADATA_CONNECTIONS).getConnection();
    }

    private TDQReportItem report(String dbVersion) throws Exception {
        TdReport report = new TdReport();
        // A null version leaves the report with no tagged value at all, which is the case the task
        // must leave alone.
        if (dbVersion != null) {
            TaggedValueHelper.setTaggedValue(report, "REP_DBINFO_DBVERSION", dbVersion); //$NON-NLS-1$
        }
        TDQReportItem item = new TDQReportItem();
        item.setReport(report);
        return create(item, ERepositoryObjectType.TDQ_REPORT_ELEMENT);
    }

    /**
     * A non-null modification date counts as a save. This relies on created items having none
     * until saved, as the false flags of the MySQL test show.
     */
    private static boolean saved(Item item) {
        return item.getProperty().getModificationDate() != null;
    }

    @Test
    public void mySql5AndAuroraMoveToMySql8AndAurora3AndOnlyChangesAreSaved() throws Exception {
        DatabaseConnection mysql5 = mysql("MYSQL_5"); //$NON-NLS-1$
        DatabaseConnection aurora = mysql("AMAZON_AURORA"); //$NON-NLS-1$
        DatabaseConnection mysql8 = mysql("MYSQL_8"); //$NON-NLS-1$
        TDQReportItem oldReport = report("MYSQL_5"); //$NON-NLS-1$
        TDQReportItem untagged = report(null);

        // One run moves MySQL 5 to MySQL 8 and Aurora to Aurora 3, puts both on the cj driver
        // class, and retags the report's recorded database version.
        assertTrue(new ReplaceMySQL5ByMySQL8Task().execute());

        assertEquals("MYSQL_8", mysql5.getDbVersionString()); //$NON-NLS-1$
        assertEquals("com.mysql.cj.jdbc.Driver", mysql5.getDriverClass()); //$NON-NLS-1$
        assertEquals("AMAZON_AURORA_3", aurora.getDbVersionString()); //$NON-NLS-1$
        assertEquals("com.mysql.cj.jdbc.Driver", aurora.getDriverClass()); //$NON-NLS-1$
        assertEquals("old", mysql8.getDriverClass()); //$NON-NLS-1$
        assertEquals("MYSQL_8", //$NON-NLS-1$
                TaggedValueHelper.getTaggedValue("REP_DBINFO_DBVERSION", oldReport.getReport().getTaggedValue()).getValue()); //$NON-NLS-1$
        assertTrue(untagged.getReport().getTaggedValue().isEmpty());
        // The flags follow creation order (mysql5, aurora, mysql8, oldReport, untagged). Only the
        // two changed connections and the retagged report are saved; the already migrated
        // connection and the untagged report are not.
        assertEquals("[true, true, false, true, false]", String.valueOf(created.stream().map(item -> saved(item)).toList())); //$NON-NLS-1$
    }

    @Test
    public void genericSnowflakeConnectionsAreConvertedAndAnalysesRewritten() throws Exception {
        // newFolder with several names builds the nested path, so the analysis sits one folder
        // below Analyses and the task has to reach into subfolders to rewrite it.
        File analyses = temp.newFolder("TDQ_Data Profiling", "Analyses", "sub"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
        File ana = new File(analyses, "a.ana"); //$NON-NLS-1$
        String other = "xsi:type=\"TalendMetadata:MetadataColumn\" href=\"../../metadata/connections/c#x\""; //$NON-NLS-1$
        // The file holds two references. Only the one under metadata/snowflake is expected to
        // change its xsi:type; the one under metadata/connections is the control.
        Files.writeString(ana.toPath(), "<a xsi:type=\"TalendMetadata:MetadataColumn\" href=\"../../metadata/snowflake/s#c\"/>" + other); //$NON-NLS-1$
        // Points the project root at the temporary folder before the task runs, so the task reads
        // the analysis file created above.
        ResourceManager.setRootProjectLocation(new Path(temp.getRoot().getPath()));
        ConnectionItem generic = connection(new GenericConnection(), ERepositoryObjectType.SNOWFLAKE);
        // Both connections live under the Snowflake type; only the generic one needs converting.
        ConnectionItem tacokit = connection(new TacokitSnowflakeConnection(), ERepositoryObjectType.SNOWFLAKE);

        assertTrue(new GenericSnowflakeConnectionToTacokitTask().execute());

        // The item now holds a TacokitSnowflakeConnection in place of the generic one, and only
        // that item is saved.
        assertTrue(generic.getConnection() instanceof TacokitSnowflakeConnection);
        assertTrue(saved(generic));
        assertFalse(saved(tacokit));
        // Compares the whole file: the snowflake column reference becomes relational:TdColumn with
        // its href intact, and the other reference is left unchanged.
        assertEquals("<a xsi:type=\"relational:TdColumn\" href=\"../../metadata/snowflake/s#c\"/>" + other, //$NON-NLS-1$
                Files.readString(ana.toPath()));
    }
}
