package org.talend.dq.helper;

import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.util.EcoreUtil;

/**
 * Model element helpers.
 */
public final class EObjectHelper {

    private EObjectHelper() {
    }

    /**
     * @return the element itself, or the element a proxy stands for, loaded from its resource
     */
    public static EObject resolveObject(EObject element) {
        return element != null && element.eIsProxy() ? EcoreUtil.resolve(element, element) : element;
    }
}
