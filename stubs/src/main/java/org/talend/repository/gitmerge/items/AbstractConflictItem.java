// Stand-in for the studio's git merge: an item in conflict, its two versions and how the conflict
// was resolved.
package org.talend.repository.gitmerge.items;

import org.eclipse.core.resources.IProject;
import org.talend.core.repository.model.ProxyRepositoryFactory;
import org.talend.repository.gitmerge.enums.ConflictStatus;

/**
 * An item in conflict after a git merge.
 */
public abstract class AbstractConflictItem {

    private final ProjectConflictManager projectConflictManager;

    private final Object selfVersionItem;

    private final Object othersVersionItem;

    private ConflictStatus conflictStatus;

    protected AbstractConflictItem(ProjectConflictManager projectConflictManager, Object selfVersionItem,
            Object othersVersionItem) {
        this.projectConflictManager = projectConflictManager;
        this.selfVersionItem = selfVersionItem;
        this.othersVersionItem = othersVersionItem;
    }

    public ProjectConflictManager getProjectConflictManager() {
        return projectConflictManager;
    }

    public Object getSelfVersionItem() {
        return selfVersionItem;
    }

    public Object getOthersVersionItem() {
        return othersVersionItem;
    }

    public ConflictStatus getConflictStatus() {
        return conflictStatus;
    }

    public void setConflictStatus(ConflictStatus conflictStatus) {
        this.conflictStatus = conflictStatus;
    }

    /**
     * The project being merged and its repository.
     */
    public static class ProjectConflictManager {

        private final IProject conflictProject;

        public ProjectConflictManager(IProject conflictProject) {
            this.conflictProject = conflictProject;
        }

        public IProject getConflictProject() {
            return conflictProject;
        }

        public ProxyRepositoryFactory getProxyRepositoryFactory() {
            return ProxyRepositoryFactory.getInstance();
        }
    }
}
