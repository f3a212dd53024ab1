package org.talend.dataprofiler.migration.helper;

import org.talend.utils.ProductVersion;

/**
 * Compares a datamart version (v1) with a product version (v2).
 */
public class VersionComparator {

    private final ProductVersion v1;

    private final ProductVersion v2;

    public VersionComparator(ProductVersion v1, ProductVersion v2) {
        this.v1 = v1;
        this.v2 = v2;
    }

    public ProductVersion getV1() {
        return v1;
    }

    public ProductVersion getV2() {
        return v2;
    }

    /**
     * @return true when v1 is older than v2
     */
    public boolean isLower() {
        return v1.compareTo(v2) < 0;
    }

    public boolean isHigher() {
        return v1.compareTo(v2) > 0;
    }

    public boolean isEqual() {
        return v1.compareTo(v2) == 0;
    }
}
