/*
 * On finish, builds an Analysis of the given type, wraps it in a new TDQAnalysisItem and creates
 * that item in the repository. performFinish derives the name, and getFolderPath gives the target
 * folder relative to the analysis root.
 */
package org.talend.dataprofiler.core.ui.wizard.analysis;

import org.eclipse.core.resources.IFolder;
import org.eclipse.core.runtime.Path;
import org.eclipse.jface.wizard.Wizard;
import org.talend.commons.exception.ExceptionHandler;
import org.talend.commons.exception.PersistenceException;
import org.talend.core.model.repository.ERepositoryObjectType;
import org.talend.core.repository.model.ProxyRepositoryFactory;
import org.talend.dataquality.analysis.Analysis;
import org.talend.dataquality.analysis.AnalysisType;
import org.talend.dataquality.properties.TDQAnalysisItem;
import org.talend.dq.analysis.parameters.AnalysisLabelParameter;
import org.talend.dq.analysis.parameters.AnalysisParameter;
import org.talend.resource.EResourceConstant;

/**
 * Creates an analysis of one type in the repository, in the parameter's folder or else in the root
 * analysis folder. The analysis is named after the parameter's label, or else after its type.
 */
public class AnalysisWizard extends Wizard {

    private final AnalysisType analysisType;

    private final AnalysisParameter parameter;

    public AnalysisWizard(AnalysisType analysisType, AnalysisParameter parameter) {
        this.analysisType = analysisType;
        this.parameter = parameter;
    }

    @Override
    public boolean performFinish() {
        // Only an AnalysisLabelParameter supplies a label; with a plain parameter and type TABLE,
        // the name is "Table Analysis".
        String name = parameter instanceof AnalysisLabelParameter ? ((AnalysisLabelParameter) parameter).getCategoryLabel()
                : analysisType.getLiteral();
        Analysis analysis = new Analysis();
        analysis.setName(name);
        analysis.setAnalysisType(analysisType);
        TDQAnalysisItem item = new TDQAnalysisItem();
        item.setAnalysis(analysis);
        item.getProperty().setLabel(name);
        try {
            // A persistence failure is reported and returns false, which keeps the wizard open.
            ProxyRepositoryFactory.getInstance().create(item, ERepositoryObjectType.TDQ_ANALYSIS_ELEMENT, getFolderPath());
            return true;
        } catch (PersistenceException e) {
            ExceptionHandler.process(e);
            return false;
        }
    }

    private String getFolderPath() {
        // No provider, or a provider without a folder resource, gives the empty path, which means
        // the analysis root itself.
        IFolder folder = parameter.getFolderProvider() == null ? null : parameter.getFolderProvider().getFolderResource();
        if (folder == null) {
            return ""; //$NON-NLS-1$
        }
        // Strips the analysis root from the project-relative path: with root R and folder
        // R/sales/q1, the result is "sales/q1".
        return folder.getProjectRelativePath().makeRelativeTo(new Path(EResourceConstant.ANALYSIS.getPath())).toString();
    }
}
