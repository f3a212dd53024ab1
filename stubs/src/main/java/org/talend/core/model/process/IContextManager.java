// Stand-in for the studio's process model: the contexts of an editor or wizard.
package org.talend.core.model.process;

import java.util.List;

import org.eclipse.emf.common.util.EList;
import org.talend.designer.core.model.utils.emf.talendfile.ContextType;

/**
 * Holds the contexts being edited and writes them back to the model.
 */
public interface IContextManager {

    List<IContext> getListContext();

    /**
     * Replaces the given model contexts by the ones held here.
     */
    void saveToEmf(EList<ContextType> contexts);
}
