// Stand-in for the studio's resource service: the studio refreshes its repository tree; this
// stand-in has none, so it logs the refresh.
package org.talend.resource;

import org.apache.log4j.Logger;

/**
 * Refreshes the studio's view of the project.
 */
public final class ResourceService {

    private static Logger log = Logger.getLogger(ResourceService.class);

    private ResourceService() {
    }

    public static void refreshStructure() {
        log.info("Repository structure refreshed"); //$NON-NLS-1$
    }
}
