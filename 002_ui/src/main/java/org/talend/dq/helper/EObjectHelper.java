package org.talend.dq.helper;

import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.util.EcoreUtil;
import org.talend.core.repository.model.ProxyRepositoryFactory;

/**
 * Model element helpers.
 */
public final class EObjectHelper {

    private EObjectHelper() {
    }

    /**
     * @return the element itself, or the element a proxy stands for, found among the resources of
     * the repository's items; the proxy itself when none holds it
     */
    public static EObject resolveObject(EObject element) {
        return element != null && element.eIsProxy()
                ? EcoreUtil.resolve(element, ProxyRepositoryFactory.getInstance().getResourceSet())
                : element;
    }
}
