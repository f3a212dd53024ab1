// Stand-in for the studio's project access: the folder of the project the studio has open.
package org.talend.resource;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.IPath;

/**
 * The project the studio has open.
 */
public final class ResourceManager {

    private static IPath rootProjectLocation;

    private ResourceManager() {
    }

    /**
     * @return the project as a workspace resource; it needs a running workspace
     */
    public static IProject getRootProject() {
        return ResourcesPlugin.getWorkspace().getRoot().getProject(rootProjectLocation.lastSegment());
    }

    /**
     * @return the folder of the project on disk, or null when no project is open
     */
    public static IPath getRootProjectLocation() {
        return rootProjectLocation;
    }

    public static void setRootProjectLocation(IPath location) {
        rootProjectLocation = location;
    }
}
