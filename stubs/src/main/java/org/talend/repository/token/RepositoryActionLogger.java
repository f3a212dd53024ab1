// Stand-in for the studio's usage statistics of repository actions: an action is written to the
// log, never sent.
package org.talend.repository.token;

import org.apache.log4j.Logger;

/**
 * Records the repository actions a user takes.
 */
public final class RepositoryActionLogger {

    private static Logger log = Logger.getLogger(RepositoryActionLogger.class);

    private RepositoryActionLogger() {
    }

    public static void logAction(String action) {
        log.info("Action " + action); //$NON-NLS-1$
    }
}
