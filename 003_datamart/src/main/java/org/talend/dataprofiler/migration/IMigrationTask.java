package org.talend.dataprofiler.migration;

import java.util.Date;

import org.talend.utils.ProductVersion;

/**
 * A migration step, run once when the product moves past the version it upgrades to.
 */
public interface IMigrationTask {

    /**
     * @return the name recorded for this step
     */
    String getName();

    /**
     * @return the date that places this step among the others; earlier dates run first
     */
    Date getOrder();

    /**
     * @return the product version this step upgrades to
     */
    ProductVersion getVersion();

    void setVersion(ProductVersion version);

    /**
     * @return true when the step succeeded
     */
    boolean execute();
}
