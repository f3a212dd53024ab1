package org.talend.dq.writer.impl;

import org.talend.commons.exception.PersistenceException;
import org.talend.core.model.properties.Item;
import org.talend.core.model.repository.ERepositoryObjectType;
import org.talend.core.model.repository.IRepositoryViewObject;
import org.talend.core.repository.model.ProxyRepositoryFactory;
import org.talend.utils.sugars.ReturnCode;

import orgomg.cwm.objectmodel.core.ModelElement;

/**
 * Saves model elements of one repository type: the item that holds the element is saved.
 */
public abstract class ElementWriter {

    private final ERepositoryObjectType type;

    protected ElementWriter(ERepositoryObjectType type) {
        this.type = type;
    }

    /**
     * @return the model element that the item of this writer's type holds
     */
    protected abstract ModelElement getElement(Item item);

    /**
     * @return not ok, with the reason, when no item holds the element or the item cannot be saved
     */
    public ReturnCode save(ModelElement element) {
        try {
            for (IRepositoryViewObject object : ProxyRepositoryFactory.getInstance().getAll(type)) {
                Item item = object.getProperty().getItem();
                if (getElement(item) == element) {
                    ProxyRepositoryFactory.getInstance().save(item);
                    return new ReturnCode(true);
                }
            }
            return new ReturnCode("No item holds " + element.getName(), false); //$NON-NLS-1$
        } catch (PersistenceException e) {
            return new ReturnCode(e.getMessage(), false);
        }
    }
}
