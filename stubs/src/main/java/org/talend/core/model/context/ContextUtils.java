// Stand-in for the studio's context helpers: finds context items in the repository.
package org.talend.core.model.context;

import org.talend.core.model.properties.ContextItem;
import org.talend.core.model.repository.ERepositoryObjectType;
import org.talend.core.model.repository.IRepositoryViewObject;
import org.talend.core.repository.model.ProxyRepositoryFactory;
import org.talend.commons.exception.PersistenceException;

/**
 * Context item look-ups.
 */
public final class ContextUtils {

    private ContextUtils() {
    }

    /**
     * @return the context item with this id, or null when the repository has none
     */
    public static ContextItem getContextItemById2(String id) {
        try {
            for (IRepositoryViewObject object : ProxyRepositoryFactory.getInstance().getAll(ERepositoryObjectType.CONTEXT)) {
                if (object.getProperty().getId().equals(id)) {
                    return (ContextItem) object.getProperty().getItem();
                }
            }
        } catch (PersistenceException e) {
            // no context item can be read
        }
        return null;
    }
}
