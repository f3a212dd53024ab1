package org.talend.dataprofiler.migration;

import org.apache.commons.lang.StringUtils;
import org.talend.utils.ProductVersion;

/**
 * The migration plug-in: tells the version of the product, read from the studio.version property
 * (0.0.0 when it is not set).
 */
public final class MigrationPlugin {

    private static final MigrationPlugin PLUGIN = new MigrationPlugin();

    private MigrationPlugin() {
    }

    public static MigrationPlugin getDefault() {
        return PLUGIN;
    }

    public ProductVersion getProductVersion() {
        String version = System.getProperty("studio.version"); //$NON-NLS-1$
        return ProductVersion.fromString(StringUtils.isBlank(version) ? "0.0.0" : version); //$NON-NLS-1$
    }

    public ProductVersion getProductDisplayVersion() {
        return getProductVersion();
    }

    /**
     * The studio.version property holds the whole version, patch included.
     */
    public ProductVersion getProductDisplayVersionWithPatch() {
        return getProductVersion();
    }
}
