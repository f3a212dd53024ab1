// Stand-in for the studio's repository model: a context item, a set of contexts kept in the
// repository.
package org.talend.core.model.properties;

import org.eclipse.emf.common.util.BasicEList;
import org.eclipse.emf.common.util.EList;
import org.talend.designer.core.model.utils.emf.talendfile.ContextType;

/**
 * A repository item holding contexts and the name of its default one.
 */
public class ContextItem extends Item {

    private String defaultContext;

    private final EList<ContextType> context = new BasicEList<ContextType>();

    public String getDefaultContext() {
        return defaultContext;
    }

    public void setDefaultContext(String defaultContext) {
        this.defaultContext = defaultContext;
    }

    public EList<ContextType> getContext() {
        return context;
    }
}
