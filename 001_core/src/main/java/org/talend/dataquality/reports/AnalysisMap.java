package org.talend.dataquality.reports;

import org.eclipse.emf.ecore.impl.MinimalEObjectImpl;
import org.talend.dataquality.analysis.Analysis;

/**
 * An analysis of a report, and whether it is run again before the report is generated.
 */
public class AnalysisMap extends MinimalEObjectImpl.Container {

    private Analysis analysis;

    private boolean mustRefresh;

    public Analysis getAnalysis() {
        return analysis;
    }

    public void setAnalysis(Analysis analysis) {
        this.analysis = analysis;
    }

    public boolean isMustRefresh() {
        return mustRefresh;
    }

    public void setMustRefresh(boolean mustRefresh) {
        this.mustRefresh = mustRefresh;
    }
}
