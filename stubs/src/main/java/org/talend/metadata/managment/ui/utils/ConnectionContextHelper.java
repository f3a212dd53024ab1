// Stand-in for the studio's connection context helpers: finds the context item a connection's
// variables are exported to, and keeps the context manager of the last export.
package org.talend.metadata.managment.ui.utils;

import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.StructuredSelection;
import org.talend.commons.exception.PersistenceException;
import org.talend.core.model.process.IContextManager;
import org.talend.core.model.repository.ERepositoryObjectType;
import org.talend.core.model.repository.IRepositoryViewObject;
import org.talend.core.repository.model.ProxyRepositoryFactory;

/**
 * Context helpers of connections.
 */
public final class ConnectionContextHelper {

    /**
     * The contexts of the last export.
     */
    public static IContextManager contextManager;

    private ConnectionContextHelper() {
    }

    /**
     * @return the context item of that name as a selection, empty when the repository has none, or
     * null when the repository cannot be read
     */
    public static ISelection getRepositoryContext(String contextItemName, boolean canCreate) {
        try {
            for (IRepositoryViewObject object : ProxyRepositoryFactory.getInstance().getAll(ERepositoryObjectType.CONTEXT)) {
                if (object.getProperty().getLabel().equals(contextItemName)) {
                    return new StructuredSelection(object.getProperty().getItem());
                }
            }
        } catch (PersistenceException e) {
            return null;
        }
        return StructuredSelection.EMPTY;
    }
}
