package org.talend.dq.helper;

import org.talend.commons.runtime.model.repository.ERepositoryStatus;
import org.talend.core.model.properties.Item;
import org.talend.core.repository.model.ProxyRepositoryFactory;

/**
 * Access of the DQ plug-ins to the studio's repository.
 */
public final class ProxyRepositoryManager {

    private static final ProxyRepositoryManager INSTANCE = new ProxyRepositoryManager();

    private ProxyRepositoryManager() {
    }

    public static ProxyRepositoryManager getInstance() {
        return INSTANCE;
    }

    /**
     * Saves the project.
     */
    public void save() {
        ProxyRepositoryFactory.getInstance().saveProject();
    }

    /**
     * @return true when the project is local, so its items are not shared with other users
     */
    public boolean isLocalProject() {
        return ProxyRepositoryFactory.getInstance().isLocalConnectionProvider();
    }

    public boolean isLockByOthers(Item item) {
        return ProxyRepositoryFactory.getInstance().getStatus(item) == ERepositoryStatus.LOCK_BY_OTHER;
    }

    public boolean isLockByUserOwn(Item item) {
        return ProxyRepositoryFactory.getInstance().getStatus(item) == ERepositoryStatus.LOCK_BY_USER;
    }
}
