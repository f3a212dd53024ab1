package org.talend.dq.helper.resourcehelper;

import org.eclipse.core.resources.IFile;
import org.talend.commons.exception.PersistenceException;
import org.talend.core.model.repository.ERepositoryObjectType;
import org.talend.dataquality.analysis.Analysis;
import org.talend.dq.helper.RepositoryNodeHelper;

/**
 * Reads the analyses of the project from their item files.
 */
public final class AnaResourceFileHelper {

    private static final AnaResourceFileHelper INSTANCE = new AnaResourceFileHelper();

    private AnaResourceFileHelper() {
    }

    public static AnaResourceFileHelper getInstance() {
        return INSTANCE;
    }

    /**
     * @return the analysis of that item file, or null
     */
    public Analysis findAnalysis(IFile file) {
        try {
            return (Analysis) RepositoryNodeHelper.findElement(file, ERepositoryObjectType.TDQ_ANALYSIS_ELEMENT);
        } catch (PersistenceException e) {
            return null;
        }
    }
}
