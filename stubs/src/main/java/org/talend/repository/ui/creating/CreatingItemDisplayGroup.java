// Stand-in for the studio's creating-item dialog: the groups its items are shown in.
package org.talend.repository.ui.creating;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * A group of items of the creating-item dialog, shown in the order of their order values.
 */
public final class CreatingItemDisplayGroup {

    private static final Map<String, CreatingItemDisplayGroup> GROUPS = new LinkedHashMap<String, CreatingItemDisplayGroup>();

    private final String label;

    private final double order;

    private CreatingItemDisplayGroup(String label, double order) {
        this.label = label;
        this.order = order;
    }

    /**
     * @return the group with the id, created with the label and order when there is none yet
     */
    public static synchronized CreatingItemDisplayGroup getOrCreateGroup(String id, String label, double order) {
        return GROUPS.computeIfAbsent(id, key -> new CreatingItemDisplayGroup(label, order));
    }

    public String getLabel() {
        return label;
    }

    public double getOrder() {
        return order;
    }
}
