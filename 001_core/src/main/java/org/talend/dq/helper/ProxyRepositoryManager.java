package org.talend.dq.helper;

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
}
