// Stand-in for the studio's creating-item dialog: base of the items it offers.
package org.talend.repository.ui.creating;

/**
 * An item of the creating-item dialog, found by its id. The stand-in dialog uses neither the
 * category nor the action handler.
 */
public abstract class AbsCreatingItem implements ICreatingItem {

    private final CreatingItemDisplayGroup group;

    private final CreatingItemDisplayBean displayBean;

    private final String id;

    private final double recommendationScore;

    public AbsCreatingItem(CreatingItemCategory category, CreatingItemDisplayGroup group, CreatingItemDisplayBean displayBean,
            ICreatingItemActionHandler actionHandler, String id, double recommendationScore) {
        this.group = group;
        this.displayBean = displayBean;
        this.id = id;
        this.recommendationScore = recommendationScore;
    }

    @Override
    public String getId() {
        return id;
    }

    @Override
    public CreatingItemDisplayBean getDisplayBean() {
        return displayBean;
    }

    @Override
    public CreatingItemDisplayGroup getGroup() {
        return group;
    }

    @Override
    public double getRecommendationScore() {
        return recommendationScore;
    }
}
