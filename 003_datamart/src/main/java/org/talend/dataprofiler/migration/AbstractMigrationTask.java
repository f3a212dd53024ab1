package org.talend.dataprofiler.migration;

import java.util.Calendar;
import java.util.Date;

import org.talend.utils.ProductVersion;

/**
 * What every migration step has: its name, the version it upgrades to and the dates that order
 * the steps.
 */
public abstract class AbstractMigrationTask implements IWorkspaceMigrationTask {

    private ProductVersion version;

    @Override
    public String getName() {
        return getClass().getSimpleName();
    }

    @Override
    public ProductVersion getVersion() {
        return version;
    }

    @Override
    public void setVersion(ProductVersion version) {
        this.version = version;
    }

    /**
     * @param month from 1 (January) to 12
     */
    protected Date createDate(int year, int month, int day) {
        Calendar calendar = Calendar.getInstance();
        calendar.clear();
        calendar.set(year, month - 1, day);
        return calendar.getTime();
    }
}
