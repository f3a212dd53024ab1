package org.talend.dataprofiler.core.helper;

import org.apache.log4j.Logger;
import org.talend.commons.exception.PersistenceException;
import org.talend.core.model.properties.Item;
import org.talend.core.repository.model.ProxyRepositoryFactory;

/**
 * Reads repository items again from the workspace.
 */
public final class WorkspaceResourceHelper {

    private static Logger log = Logger.getLogger(WorkspaceResourceHelper.class);

    private WorkspaceResourceHelper() {
    }

    /**
     * Reloads the item, so its current state is read.
     */
    public static void refreshItem(Item item) {
        try {
            ProxyRepositoryFactory.getInstance().reload(item.getProperty());
        } catch (PersistenceException e) {
            log.error(e, e);
        }
    }
}
