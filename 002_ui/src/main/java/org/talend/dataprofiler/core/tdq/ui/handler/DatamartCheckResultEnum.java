/*
 * Lists the possible outcomes of checking a datamart. A constant can carry a VersionComparator,
 * which stays null until the setter is called.
 */
package org.talend.dataprofiler.core.tdq.ui.handler;

import org.talend.dataprofiler.migration.helper.VersionComparator;

public enum DatamartCheckResultEnum {
    CANCEL,
    CREATENEW,
    NONE,
    OK,
    UPGRADE;
    
    private VersionComparator versionComparator = null;
    
    DatamartCheckResultEnum() {
        this(null);
    }
    
    DatamartCheckResultEnum(VersionComparator versionComparator) {
        this.versionComparator = versionComparator;
    }
    
    /**
     * Enum constants are single instances, so a comparator set here is seen by every user of that
     * constant until it is replaced.
     */
    public void setVersionComparator(VersionComparator versionComparator) {
        this.versionComparator = versionComparator;
    }
    
    public VersionComparator getVersionComparator() {
        return this.versionComparator;
    }
}
