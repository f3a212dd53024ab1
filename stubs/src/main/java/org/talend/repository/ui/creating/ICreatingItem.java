// Stand-in for the studio's creating-item dialog: one item it offers.
package org.talend.repository.ui.creating;

/**
 * An item the creating-item dialog offers.
 */
public interface ICreatingItem {

    String getId();

    CreatingItemDisplayBean getDisplayBean();

    CreatingItemDisplayGroup getGroup();

    double getRecommendationScore();
}
