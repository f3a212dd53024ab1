package org.talend.dataprofiler.core.ui.wizard.analysis;

import org.talend.repository.ui.creating.AbsCreatingItem;
import org.talend.repository.ui.creating.CreatingItemCategory;
import org.talend.repository.ui.creating.CreatingItemDisplayBean;
import org.talend.repository.ui.creating.CreatingItemDisplayGroup;

/**
 * {@link org.talend.repository.ui.creating.ICreatingItem} for one Data Quality analysis wizard.
 * Extends {@link AbsCreatingItem} to carry the current literal of the wizard and the parent
 * {@link org.talend.dataquality.analysis.AnalysisType} literal used to open the wizard.
 */
public class CreatingAnalysisItem extends AbsCreatingItem {

    /**
     * Passed to the display bean as the title. It may be a label such as "Match Analysis" rather
     * than an AnalysisType literal, so AnalysisType.get can return null for it.
     */
    private final String currentLiteral;

    /**
     * Chooses the parameter class and the default wizard type in DqCreatingItemDialog.
     */
    private final String parentLiteral;

    public CreatingAnalysisItem(String currentLiteral, String parentLiteral, CreatingItemDisplayBean displayBean,
            CreatingItemDisplayGroup group, double recommendationScore) {
        super(CreatingItemCategory.DATA_QUALITY, group, displayBean, null, currentLiteral, recommendationScore);
        this.currentLiteral = currentLiteral;
        this.parentLiteral = parentLiteral;
    }

    public CreatingAnalysisItem(String currentLiteral, String parentLiteral, CreatingItemDisplayBean displayBean,
            CreatingItemDisplayGroup group) {
        // Items built without a score get 0.0.
        this(currentLiteral, parentLiteral, displayBean, group, 0.0);
    }

    public String getCurrentLiteral() {
        return currentLiteral;
    }

    public String getParentLiteral() {
        return parentLiteral;
    }
}
