/*
 * An EMF container object holding the connection an analysis runs against; the connection is null
 * until it is set.
 */
package org.talend.dataquality.analysis;

import org.eclipse.emf.ecore.impl.MinimalEObjectImpl;

import orgomg.cwm.foundation.softwaredeployment.DataManager;

/**
 * What an analysis runs on: its connection.
 */
public class AnalysisContext extends MinimalEObjectImpl.Container {

    private DataManager connection;

    public DataManager getConnection() {
        return connection;
    }

    public void setConnection(DataManager connection) {
        this.connection = connection;
    }
}
