package org.talend.dq.helper;

import org.apache.log4j.Logger;
import org.eclipse.emf.ecore.EObject;
import org.talend.commons.exception.PersistenceException;
import org.talend.core.model.properties.Property;
import org.talend.core.model.repository.ERepositoryObjectType;
import org.talend.core.model.repository.IRepositoryViewObject;
import org.talend.core.repository.model.ProxyRepositoryFactory;

/**
 * Finds the repository property of a model element.
 */
public final class PropertyHelper {

    private static Logger log = Logger.getLogger(PropertyHelper.class);

    private PropertyHelper() {
    }

    /**
     * @return the property of the analysis or report item holding the element, or null when no
     * item holds it
     */
    public static Property getProperty(EObject element) {
        try {
            for (ERepositoryObjectType type : new ERepositoryObjectType[] { ERepositoryObjectType.TDQ_ANALYSIS_ELEMENT,
                    ERepositoryObjectType.TDQ_REPORT_ELEMENT }) {
                for (IRepositoryViewObject object : ProxyRepositoryFactory.getInstance().getAll(type)) {
                    if (object.getProperty().getItem().getModelElement() == element) {
                        return object.getProperty();
                    }
                }
            }
        } catch (PersistenceException e) {
            log.error(e, e);
        }
        return null;
    }
}
