/*
 * A model element holding an analysis type, plus a context and a results object that each analysis
 * creates once and never replaces.
 */
package org.talend.dataquality.analysis;

import orgomg.cwm.objectmodel.core.ModelElement;

/**
 * An analysis of a given type.
 */
public class Analysis extends ModelElement {

    private AnalysisType analysisType;

    /**
     * These are never null, so callers fill them in place.
     */
    private final AnalysisContext context = new AnalysisContext();

    private final AnalysisResult results = new AnalysisResult();

    public AnalysisType getAnalysisType() {
        return analysisType;
    }

    public void setAnalysisType(AnalysisType analysisType) {
        this.analysisType = analysisType;
    }

    public AnalysisContext getContext() {
        return context;
    }

    public AnalysisResult getResults() {
        return results;
    }
}
