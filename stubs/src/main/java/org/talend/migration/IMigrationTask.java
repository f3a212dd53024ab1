// Stand-in for the studio's migration framework: the outcome of a migration step.
package org.talend.migration;

/**
 * A migration step of the studio.
 */
public interface IMigrationTask {

    /**
     * The outcome of a migration step.
     */
    enum ExecutionResult {
        SUCCESS,
        FAILURE
    }
}
