// Stand-in for the studio's context manager: contexts read from the model, edited, written back.
package org.talend.core.model.context;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.emf.common.util.EList;
import org.talend.core.model.process.IContext;
import org.talend.core.model.process.IContextManager;
import org.talend.core.model.process.IContextParameter;
import org.talend.designer.core.model.utils.emf.talendfile.ContextParameterType;
import org.talend.designer.core.model.utils.emf.talendfile.ContextType;
import org.talend.designer.core.model.utils.emf.talendfile.TalendFileFactory;

/**
 * The contexts of an editor, copied from the model's context types.
 */
public class JobContextManager implements IContextManager {

    private final List<IContext> listContext = new ArrayList<IContext>();

    public JobContextManager(List<ContextType> contexts) {
        for (ContextType type : contexts) {
            List<IContextParameter> parameters = new ArrayList<IContextParameter>();
            for (ContextParameterType parameter : type.getContextParameter()) {
                parameters.add(new JobContextParameter(parameter.getName(), parameter.getValue()));
            }
            listContext.add(new JobContext(type.getName(), parameters));
        }
    }

    @Override
    public List<IContext> getListContext() {
        return listContext;
    }

    @Override
    public void saveToEmf(EList<ContextType> contexts) {
        contexts.clear();
        for (IContext context : listContext) {
            ContextType type = TalendFileFactory.eINSTANCE.createContextType();
            type.setName(context.getName());
            for (IContextParameter parameter : context.getContextParameterList()) {
                ContextParameterType variable = TalendFileFactory.eINSTANCE.createContextParameterType();
                variable.setName(parameter.getName());
                variable.setValue(parameter.getValue());
                type.getContextParameter().add(variable);
            }
            contexts.add(type);
        }
    }

    /**
     * A context of the manager.
     */
    private static final class JobContext implements IContext {

        private final String name;

        private final List<IContextParameter> parameters;

        JobContext(String name, List<IContextParameter> parameters) {
            this.name = name;
            this.parameters = parameters;
        }

        @Override
        public String getName() {
            return name;
        }

        @Override
        public List<IContextParameter> getContextParameterList() {
            return parameters;
        }
    }
}
