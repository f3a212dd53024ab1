package org.talend.dataquality.reports;

import org.eclipse.emf.ecore.impl.MinimalEObjectImpl;

import orgomg.cwm.objectmodel.core.Expression;

/**
 * What a report shows at one place of its header or footer: the place is the type, the value the
 * body of the formula's expression.
 */
public class PresentationParameter extends MinimalEObjectImpl.Container {

    private String type;

    private final Formula formula = new Formula();

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public Formula getFormula() {
        return formula;
    }

    /**
     * The formula of a presentation parameter.
     */
    public static class Formula {

        private Expression expression;

        public Expression getExpression() {
            return expression;
        }

        public void setExpression(Expression expression) {
            this.expression = expression;
        }
    }
}
