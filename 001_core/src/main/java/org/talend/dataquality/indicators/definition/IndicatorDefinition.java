package org.talend.dataquality.indicators.definition;

import org.eclipse.emf.common.util.BasicEList;
import org.eclipse.emf.common.util.EList;

import orgomg.cwm.objectmodel.core.Expression;
import orgomg.cwm.objectmodel.core.ModelElement;

/**
 * The definition of an indicator: its unique id and the SQL that computes it, one expression per
 * database language.
 */
public class IndicatorDefinition extends ModelElement {

    private String uuid;

    private final EList<Expression> sqlExpressions = new BasicEList<Expression>();

    public String getUuid() {
        return uuid;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public EList<Expression> getSqlExpressions() {
        return sqlExpressions;
    }
}
