package org.talend.dataprofiler.datamart.migration.database;

import java.util.Date;

import org.talend.dataprofiler.datamart.migration.AbstractDatabaseUpdateTask;
import org.talend.dataprofiler.datamart.utils.DatamartUtils;

/**
 * Last step of every upgrade: writes the product version, name and display version into
 * TDQ_PRODUCT, recording both changes in TDQ_MIGRATION.
 */
public class UpdateDBVersionTask extends AbstractDatabaseUpdateTask {

    @Override
    protected void prepareSQLs() throws Exception {
        // the statements are DatamartUtils' own
    }

    @Override
    public boolean execute() {
        DatamartUtils datamartUtils = DatamartUtils.getInstance();
        return datamartUtils.updateVersion(getDatamartInfo(), getVersion())
                && datamartUtils.updateProductNameDisplayVersion(getDatamartInfo(), getVersion(),
                        DatamartUtils.getProductDisplayVersion(), DatamartUtils.getFullProductName());
    }

    /**
     * Later than every other step, so it runs last.
     */
    @Override
    public Date getOrder() {
        return createDate(2999, 12, 31);
    }
}
