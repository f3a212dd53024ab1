// Stand-in for the studio's usage tracking service: a track is written to the log, never sent.
package org.talend.core.repository.utils;

import java.util.Map;

import org.apache.log4j.Logger;

/**
 * Tracks an action taken from the studio's landing page.
 */
public class PendoLandingPageManager {

    private static Logger log = Logger.getLogger(PendoLandingPageManager.class);

    /**
     * Tracked actions.
     */
    public enum EAction {
        DQ_CREATE
    }

    private final EAction action;

    private final String type;

    private final Map<String, String> properties;

    public PendoLandingPageManager(EAction action, String type, Map<String, String> properties) {
        this.action = action;
        this.type = type;
        this.properties = properties;
    }

    public void sendTrackToPendo() {
        log.info("Track " + action + " " + type + (properties == null ? "" : " " + properties)); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
    }
}
