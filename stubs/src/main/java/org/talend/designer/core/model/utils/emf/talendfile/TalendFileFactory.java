// Stand-in for the studio's job file model factory.
package org.talend.designer.core.model.utils.emf.talendfile;

/**
 * Creates contexts and their variables.
 */
public class TalendFileFactory {

    public static final TalendFileFactory eINSTANCE = new TalendFileFactory();

    public ContextType createContextType() {
        return new ContextType();
    }

    public ContextParameterType createContextParameterType() {
        return new ContextParameterType();
    }
}
