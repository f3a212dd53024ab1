package org.talend.dataquality.analysis;

import orgomg.cwm.objectmodel.core.ModelElement;

/**
 * An analysis of a given type.
 */
public class Analysis extends ModelElement {

    private AnalysisType analysisType;

    public AnalysisType getAnalysisType() {
        return analysisType;
    }

    public void setAnalysisType(AnalysisType analysisType) {
        this.analysisType = analysisType;
    }
}
