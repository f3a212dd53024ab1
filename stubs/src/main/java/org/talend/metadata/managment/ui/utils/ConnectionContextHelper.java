// Stand-in for the studio's connection context helpers: finds the context item a connection's
// variables are exported to, and keeps the context manager of the last export.
package org.talend.metadata.managment.ui.utils;

import java.util.List;

import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.swt.widgets.Shell;
import org.talend.commons.exception.PersistenceException;
import org.talend.core.model.process.IContext;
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

    /**
     * Asks for the values of the context's prompted variables before a run. The stand-in has no
     * prompted variables, so the run goes on.
     * 
     * @return false when the user cancels
     */
    public static boolean promptConfirmLauchIterateContexts(Shell shell, List<IContext> contexts, IContext context) {
        return true;
    }
}
