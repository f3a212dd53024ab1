package org.talend.dq.analysis.parameters;

import org.talend.cwm.management.api.FolderProvider;

/**
 * What an analysis wizard starts from: the folder the new analysis goes to.
 */
public class AnalysisParameter {

    private FolderProvider folderProvider;

    public FolderProvider getFolderProvider() {
        return folderProvider;
    }

    public void setFolderProvider(FolderProvider folderProvider) {
        this.folderProvider = folderProvider;
    }
}
