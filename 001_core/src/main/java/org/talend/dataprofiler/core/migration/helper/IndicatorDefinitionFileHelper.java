/*
 * Static helpers that test whether an indicator definition has an SQL expression for a language,
 * append one, and save the definition with the indicator definition writer.
 */
package org.talend.dataprofiler.core.migration.helper;

import org.talend.dataquality.indicators.definition.IndicatorDefinition;
import org.talend.dq.writer.impl.ElementWriterFactory;
import org.talend.utils.sugars.ReturnCode;

import orgomg.cwm.objectmodel.core.Expression;

/**
 * Reads, adds and saves the SQL expressions of an indicator definition.
 */
public final class IndicatorDefinitionFileHelper {

    private IndicatorDefinitionFileHelper() {
    }

    public static boolean isExistSqlExprWithLanguage(IndicatorDefinition definition, String language) {
        for (Expression expression : definition.getSqlExpressions()) {
            // A null language argument throws here once any expression is present.
            if (language.equals(expression.getLanguage())) {
                return true;
            }
        }
        return false;
    }

    public static void addSqlExpression(IndicatorDefinition definition, String language, String body) {
        // Appends without checking, so two calls for one language leave two expressions; test with
        // isExistSqlExprWithLanguage first.
        definition.getSqlExpressions().add(new Expression(language, body));
    }

    public static ReturnCode save(IndicatorDefinition definition) {
        return ElementWriterFactory.getInstance().createIndicatorDefinitionWriter().save(definition);
    }
}
