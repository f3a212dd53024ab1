package org.talend.dataprofiler.core.tdq.manager;

import org.eclipse.core.runtime.IPath;
import org.talend.resource.ResourceManager;

/**
 * Scopes the datamart preference keys by the project the studio has open, so that each project
 * keeps its own datamart settings.
 */
public final class PrefParameterSetManager {

    private PrefParameterSetManager() {
    }

    /**
     * @return the key prefixed with the name of the open project, or the key itself when no project
     * is open
     */
    public static String getStoreKeyWithProjectName(String key) {
        IPath project = ResourceManager.getRootProjectLocation();
        return project == null ? key : project.lastSegment() + "." + key; //$NON-NLS-1$
    }
}
