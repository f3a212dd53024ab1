package org.talend.dataprofiler.core.ui.views.resources;

/**
 * Creates, reads, updates and deletes repository objects for the DQ repository view.
 */
public interface IRepositoryObjectCRUDAction {

    /**
     * Refreshes the DQ repository view when the project is shared, so other users' changes show.
     */
    void refreshDQViewForRemoteProject();
}
