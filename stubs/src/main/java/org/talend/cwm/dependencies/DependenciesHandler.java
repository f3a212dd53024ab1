// Stand-in for the studio's dependency handling between repository items. The stand-in
// repository's items record no dependencies, so none is left over to remove.
package org.talend.cwm.dependencies;

import org.talend.core.model.properties.Item;

/**
 * Dependencies between items.
 */
public final class DependenciesHandler {

    private DependenciesHandler() {
    }

    /**
     * Removes from the kept version the dependencies that only the other version had; the
     * stand-in's items have none.
     */
    public static void removeUselessDependencies(Item self, Item others) {
        // no dependency is recorded by the stand-in repository
    }
}
