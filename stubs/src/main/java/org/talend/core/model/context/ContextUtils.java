// Stand-in for the studio's context helpers: finds context items in the repository.
package org.talend.core.model.context;

import java.util.Collections;
import java.util.List;

import org.talend.core.model.process.IContext;
import org.talend.core.model.properties.ContextItem;
import org.talend.core.model.repository.ERepositoryObjectType;
import org.talend.core.model.repository.IRepositoryViewObject;
import org.talend.core.repository.model.ProxyRepositoryFactory;
import org.talend.designer.core.model.utils.emf.talendfile.ContextType;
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

    /**
     * @return the context of that name (of the default name when the name is blank), or null when
     * none has it
     */
    public static ContextType getContextTypeByName(List<ContextType> contexts, String name, String defaultName) {
        String wanted = name == null || name.trim().isEmpty() ? defaultName : name;
        for (ContextType context : contexts) {
            if (context.getName() != null && context.getName().equals(wanted)) {
                return context;
            }
        }
        return null;
    }

    /**
     * @return the context as a running job sees it, or null for no context
     */
    public static IContext convert2IContext(ContextType context) {
        return context == null ? null : new JobContextManager(Collections.singletonList(context)).getListContext().get(0);
    }
}
