// Stand-in for the studio's project manager: this stand-in has one project, the main one, and no
// referenced projects.
package org.talend.repository;

import org.talend.core.model.properties.Item;

/**
 * The projects the studio works on.
 */
public final class ProjectManager {

    private static final ProjectManager INSTANCE = new ProjectManager();

    private ProjectManager() {
    }

    public static ProjectManager getInstance() {
        return INSTANCE;
    }

    /**
     * @return true, as every item belongs to the one main project
     */
    public boolean isInCurrentMainProject(Item item) {
        return true;
    }
}
