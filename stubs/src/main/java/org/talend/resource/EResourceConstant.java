// Stand-in for the studio's project folders.
package org.talend.resource;

/**
 * A folder of the project, by its path in the project.
 */
public enum EResourceConstant {
    ANALYSIS("TDQ_Data Profiling/Analyses"); //$NON-NLS-1$

    private final String path;

    EResourceConstant(String path) {
        this.path = path;
    }

    public String getPath() {
        return path;
    }
}
