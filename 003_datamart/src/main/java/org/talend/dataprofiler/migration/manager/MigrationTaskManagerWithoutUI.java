package org.talend.dataprofiler.migration.manager;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import org.apache.log4j.Logger;
import org.talend.dataprofiler.migration.IMigrationTask;
import org.talend.dataprofiler.migration.IMigrationTaskProvider;
import org.talend.dataprofiler.migration.IWorkspaceMigrationTask;
import org.talend.dataprofiler.migration.IWorkspaceMigrationTask.MigrationTaskType;
import org.talend.utils.ProductVersion;

/**
 * Picks the migration steps of one kind that lie after the current version and up to the product
 * version, in the order of their dates, and runs them.
 */
public class MigrationTaskManagerWithoutUI {

    private static Logger log = Logger.getLogger(MigrationTaskManagerWithoutUI.class);

    private final IMigrationTaskProvider provider;

    private final ProductVersion currentVersion;

    private final ProductVersion productVersion;

    private final MigrationTaskType taskType;

    public MigrationTaskManagerWithoutUI(IMigrationTaskProvider provider, ProductVersion currentVersion,
            ProductVersion productVersion, MigrationTaskType taskType) {
        this.provider = provider;
        this.currentVersion = currentVersion;
        this.productVersion = productVersion;
        this.taskType = taskType;
    }

    /**
     * @return the steps of this kind whose version is later than the current version and not later
     * than the product version, earliest date first
     */
    public List<IMigrationTask> getValidTasks() {
        List<IMigrationTask> validTasks = new ArrayList<IMigrationTask>();
        for (IMigrationTask task : provider.getMigrationTasks()) {
            boolean sameType = task instanceof IWorkspaceMigrationTask
                    && ((IWorkspaceMigrationTask) task).getMigrationTaskType() == taskType;
            if (sameType && task.getVersion().compareTo(currentVersion) > 0 && task.getVersion().compareTo(productVersion) <= 0) {
                validTasks.add(task);
            }
        }
        validTasks.sort(Comparator.comparing(IMigrationTask::getOrder));
        return validTasks;
    }

    /**
     * Runs the steps in list order. A failed step is logged and the next one still runs.
     */
    public static void doMigrationTaskWithoutUI(List<IMigrationTask> tasks) {
        for (IMigrationTask task : tasks) {
            runTask(task);
        }
    }

    static void runTask(IMigrationTask task) {
        if (task.execute()) {
            log.info("Migration task done: " + task.getName()); //$NON-NLS-1$
        } else {
            log.error("Migration task failed: " + task.getName()); //$NON-NLS-1$
        }
    }
}
