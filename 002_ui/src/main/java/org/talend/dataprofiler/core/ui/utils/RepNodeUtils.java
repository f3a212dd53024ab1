/*
 * Holds one shared repository-action instance. Its only behaviour is refreshing the DQ view, and
 * it does that only when the project is not local.
 */
package org.talend.dataprofiler.core.ui.utils;

import org.talend.dataprofiler.core.CorePlugin;
import org.talend.dataprofiler.core.ui.views.resources.IRepositoryObjectCRUDAction;
import org.talend.dq.helper.ProxyRepositoryManager;

/**
 * Helpers of the repository nodes.
 */
public final class RepNodeUtils {

    private static final IRepositoryObjectCRUDAction CRUD = new IRepositoryObjectCRUDAction() {

        @Override
        public void refreshDQViewForRemoteProject() {
            // A local project skips the refresh; any other project refreshes the whole DQ view
            // through the core plugin.
            if (!ProxyRepositoryManager.getInstance().isLocalProject()) {
                CorePlugin.getDefault().refreshDQView();
            }
        }
    };

    private RepNodeUtils() {
    }

    public static IRepositoryObjectCRUDAction getRepositoryObjectCRUD() {
        return CRUD;
    }
}
