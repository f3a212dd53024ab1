// Stand-in for the studio's connection helpers: prepares an analysis's connection before it runs.
package org.talend.cwm.db.connection;

import org.talend.core.model.metadata.builder.connection.Connection;

import orgomg.cwm.foundation.softwaredeployment.DataManager;

/**
 * Connection helpers of analyses.
 */
public final class ConnectionUtils {

    private ConnectionUtils() {
    }

    /**
     * @return the data manager as a connection ready to be used, or null when it is no connection
     */
    public static Connection prepareConection(DataManager dataManager) {
        return dataManager instanceof Connection ? (Connection) dataManager : null;
    }
}
