// Stand-in for the studio's folder holder: the workspace folder a new item goes to.
package org.talend.cwm.management.api;

import org.eclipse.core.resources.IFolder;

/**
 * The workspace folder that a new item goes to.
 */
public class FolderProvider {

    private IFolder folderResource;

    public IFolder getFolderResource() {
        return folderResource;
    }

    public void setFolderResource(IFolder folderResource) {
        this.folderResource = folderResource;
    }
}
