package org.talend.dataprofiler.migration;

/**
 * A migration step of a given kind: on the datamart, on workspace files or on the structure.
 */
public interface IWorkspaceMigrationTask extends IMigrationTask {

    /**
     * The kind of a migration step.
     */
    enum MigrationTaskType {
        DATABASE,
        FILE,
        STUCTRUE
    }

    MigrationTaskType getMigrationTaskType();
}
