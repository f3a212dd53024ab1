package org.talend.dataprofiler.migration;

import java.util.List;

/**
 * Hands out the migration steps of a plug-in, each with the version it upgrades to.
 */
public interface IMigrationTaskProvider {

    List<IMigrationTask> getMigrationTasks();
}
