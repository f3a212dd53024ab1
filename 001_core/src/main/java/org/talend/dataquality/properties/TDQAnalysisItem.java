package org.talend.dataquality.properties;

import org.talend.core.model.properties.Item;
import org.talend.dataquality.analysis.Analysis;

/**
 * A repository item holding an analysis.
 */
public class TDQAnalysisItem extends Item {

    private Analysis analysis;

    public Analysis getAnalysis() {
        return analysis;
    }

    public void setAnalysis(Analysis analysis) {
        this.analysis = analysis;
    }
}
