package org.talend.dataprofiler.datamart.migration;

import java.util.ArrayList;
import java.util.List;

import org.talend.dataprofiler.datamart.migration.database.SQLIndexNameReduceMigrationTask;
import org.talend.dataprofiler.datamart.migration.database.SQLViewsAddedMigrationTask;
import org.talend.dataprofiler.datamart.migration.database.UpdateDBVersionTask;
import org.talend.dataprofiler.datamart.migration.database.UpdateViewsNameForMysqlAndHsqlTask;
import org.talend.dataprofiler.datamart.utils.DatamartInfo;
import org.talend.dataprofiler.datamart.utils.DatamartUtils;
import org.talend.dataprofiler.migration.IMigrationTask;
import org.talend.dataprofiler.migration.IMigrationTaskProvider;
import org.talend.utils.ProductVersion;

/**
 * Hands out the datamart migration steps, each with the product version it upgrades to and the
 * datamart it works on. Updating the version comes with the current product version, so it runs
 * on every upgrade.
 */
public class DatamartMigrationTaskProvider implements IMigrationTaskProvider {

    private DatamartInfo datamartInfo;

    public void setDatamartInfo(DatamartInfo datamartInfo) {
        this.datamartInfo = datamartInfo;
    }

    @Override
    public List<IMigrationTask> getMigrationTasks() {
        List<IMigrationTask> tasks = new ArrayList<IMigrationTask>();
        tasks.add(create(new SQLViewsAddedMigrationTask(), ProductVersion.fromString("2.1.0"))); //$NON-NLS-1$
        tasks.add(create(new SQLIndexNameReduceMigrationTask(), ProductVersion.fromString("4.1.0"))); //$NON-NLS-1$
        tasks.add(create(new UpdateViewsNameForMysqlAndHsqlTask(), ProductVersion.fromString("4.2.2"))); //$NON-NLS-1$
        tasks.add(create(new UpdateDBVersionTask(), DatamartUtils.getCurrentProductVersion()));
        return tasks;
    }

    private AbstractDatabaseUpdateTask create(AbstractDatabaseUpdateTask task, ProductVersion version) {
        task.setVersion(version);
        task.setDatamartInfo(datamartInfo);
        return task;
    }
}
