// Stand-in for the studio's job file model (EMF): a named context, the group of variable values
// a job or report runs with.
package org.talend.designer.core.model.utils.emf.talendfile;

import org.eclipse.emf.common.util.BasicEList;
import org.eclipse.emf.common.util.EList;
import org.eclipse.emf.ecore.impl.MinimalEObjectImpl;

/**
 * A context group: its name and its variables.
 */
public class ContextType extends MinimalEObjectImpl.Container {

    private String name;

    private boolean confirmationNeeded;

    private final EList<ContextParameterType> contextParameter = new BasicEList<ContextParameterType>();

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public boolean isConfirmationNeeded() {
        return confirmationNeeded;
    }

    public void setConfirmationNeeded(boolean confirmationNeeded) {
        this.confirmationNeeded = confirmationNeeded;
    }

    public EList<ContextParameterType> getContextParameter() {
        return contextParameter;
    }
}
