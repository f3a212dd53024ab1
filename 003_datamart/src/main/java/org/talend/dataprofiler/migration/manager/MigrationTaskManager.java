/*
 * Runs datamart migration steps under an Eclipse progress monitor, reusing the step selection and
 * logging of MigrationTaskManagerWithoutUI; the product version comes from the studio.version
 * system property through MigrationPlugin.
 */
package org.talend.dataprofiler.migration.manager;

import java.util.List;

import org.eclipse.core.runtime.IProgressMonitor;
import org.talend.dataprofiler.datamart.migration.DatamartMigrationTaskProvider;
import org.talend.dataprofiler.migration.IMigrationTask;
import org.talend.dataprofiler.migration.IWorkspaceMigrationTask.MigrationTaskType;
import org.talend.dataprofiler.migration.MigrationPlugin;
import org.talend.utils.ProductVersion;

/**
 * Picks the datamart migration steps between a version and the product's version, and runs them
 * with a progress monitor.
 */
public class MigrationTaskManager extends MigrationTaskManagerWithoutUI {

    /**
     * The provider is always DatamartMigrationTaskProvider, so instances differ only in
     * currentVersion and taskType.
     */
    public MigrationTaskManager(ProductVersion currentVersion, MigrationTaskType taskType) {
        super(new DatamartMigrationTaskProvider(), currentVersion, MigrationPlugin.getDefault().getProductVersion(), taskType);
    }

    public static void doMigrationTask(List<IMigrationTask> tasks, IProgressMonitor monitor) {
        // One unit per step, so with three steps each worked(1) advances the bar by a third, and a
        // failed step still counts as worked.
        monitor.beginTask("Migration", tasks.size()); //$NON-NLS-1$
        for (IMigrationTask task : tasks) {
            monitor.subTask(task.getName());
            runTask(task);
            monitor.worked(1);
        }
        monitor.done();
    }
}
