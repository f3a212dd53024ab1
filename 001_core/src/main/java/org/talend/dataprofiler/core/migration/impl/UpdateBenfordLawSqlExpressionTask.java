/*
 * Adds a MySQL SQL expression to the Benford's law indicator definition when it has none for that
 * language. doExecute looks the definition up by its fixed id and returns false if it is absent.
 * It leaves the definition alone when a MySQL expression already exists, so repeated runs change
 * nothing. Otherwise it adds the expression, saves the definition file and reloads all
 * definitions.
 */
package org.talend.dataprofiler.core.migration.impl;

import java.util.Date;

import org.talend.dataprofiler.core.migration.AbstractWorksapceUpdateTask;
import org.talend.dataprofiler.core.migration.helper.IndicatorDefinitionFileHelper;
import org.talend.dataprofiler.migration.IWorkspaceMigrationTask;
import org.talend.dataquality.indicators.definition.IndicatorDefinition;
import org.talend.dq.indicators.definitions.DefinitionHandler;

public class UpdateBenfordLawSqlExpressionTask extends AbstractWorksapceUpdateTask {

    private static final String BENFORD_LAW_UUID = "_yRkFIezIEeG0fbygDv6UrQ";

    private static final String MYSQL_LANGUAGE = "MySQL";

    /**
     * Groups the rows by the first character of the column, cast to char, and counts each group in
     * firstChar order. The <%=...%> markers are template placeholders for the column names, the
     * table name and the where clause.
     */
    private static final String MYSQL_SQL_BODY = "SELECT cast(LEFT(<%=__COLUMN_NAMES__%>,1) as char) firstChar, COUNT(*) c"
            + " FROM <%=__TABLE_NAME__%> t <%=__WHERE_CLAUSE__%> GROUP BY firstChar order by firstChar";

    @Override
    public Date getOrder() {
        return createDate(2026, 3, 25);
    }

    @Override
    public IWorkspaceMigrationTask.MigrationTaskType getMigrationTaskType() {
        return IWorkspaceMigrationTask.MigrationTaskType.FILE;
    }

    @Override
    protected boolean doExecute() throws Exception {

        DefinitionHandler definitionHandler = DefinitionHandler.getInstance();
        IndicatorDefinition benfordDefinition = definitionHandler.getDefinitionById(BENFORD_LAW_UUID);
        // the Benford's law definition is not available
        if (benfordDefinition == null) {
            return false;
        }

        // The check makes the task idempotent: once the MySQL expression is present, later runs
        // skip both the add and the save.
        if (!IndicatorDefinitionFileHelper.isExistSqlExprWithLanguage(benfordDefinition, MYSQL_LANGUAGE)) {
            IndicatorDefinitionFileHelper.addSqlExpression(benfordDefinition, MYSQL_LANGUAGE, MYSQL_SQL_BODY);
            // save and reload the indicator definitions
            IndicatorDefinitionFileHelper.save(benfordDefinition);
            // Reloading ensures the handler's cached definitions include the newly saved
            // expression.
            DefinitionHandler.getInstance().reloadIndicatorsDefinitions();
        }

        return true;

    }
}
