package org.talend.dataprofiler.core.ui.wizard.analysis;

import org.eclipse.jface.wizard.Wizard;
import org.talend.dataquality.analysis.AnalysisType;
import org.talend.dq.analysis.parameters.AnalysisParameter;

/**
 * Creates the wizard of an analysis type.
 */
public final class WizardFactory {

    private WizardFactory() {
    }

    /**
     * @return the wizard that creates an analysis of the type from the parameter, or null without a
     * type
     */
    public static Wizard createAnalysisWizard(AnalysisType type, AnalysisParameter parameter) {
        if (type == null) {
            return null;
        }
        return new AnalysisWizard(type, parameter);
    }
}
