package org.talend.dq.analysis.parameters;

/**
 * Parameter of an analysis wizard shared by several kinds of analyses, told apart by their label.
 */
public class AnalysisLabelParameter extends AnalysisParameter {

    private String categoryLabel;

    public String getCategoryLabel() {
        return categoryLabel;
    }

    public void setCategoryLabel(String categoryLabel) {
        this.categoryLabel = categoryLabel;
    }
}
