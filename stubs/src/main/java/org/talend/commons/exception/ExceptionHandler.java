// Stand-in for the studio's exception handler, which reports an error to the log and the user:
// here it reports to the log.
package org.talend.commons.exception;

import org.apache.log4j.Logger;

/**
 * Reports errors that the caller does not rethrow.
 */
public final class ExceptionHandler {

    private static Logger log = Logger.getLogger(ExceptionHandler.class);

    private ExceptionHandler() {
    }

    public static void process(Throwable ex) {
        log.error(ex.getMessage(), ex);
    }
}
