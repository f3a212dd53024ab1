package org.talend.dq.helper;

import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.eclipse.emf.common.util.EList;
import org.talend.core.model.context.JobContextManager;
import org.talend.core.model.process.IContext;
import org.talend.core.model.process.IContextParameter;
import org.talend.designer.core.model.utils.emf.talendfile.ContextParameterType;
import org.talend.designer.core.model.utils.emf.talendfile.ContextType;

import orgomg.cwm.objectmodel.core.ModelElement;
import orgomg.cwm.objectmodel.core.TaggedValue;

/**
 * Context variables in settings: a value written "context.NAME" takes the value of variable NAME
 * in the chosen context group.
 */
public final class ContextHelper {

    private static final String PREFIX = "context."; //$NON-NLS-1$

    private static final Pattern CONTEXT_VAR = Pattern.compile("context\\.(\\w+)"); //$NON-NLS-1$

    private ContextHelper() {
    }

    public static boolean isContextVar(String value) {
        return value != null && CONTEXT_VAR.matcher(value).matches();
    }

    /**
     * @return true when one of the report's settings is a context variable
     */
    public static boolean usingContext(ModelElement report) {
        for (TaggedValue taggedValue : report.getTaggedValue()) {
            if (isContextVar(taggedValue.getValue())) {
                return true;
            }
        }
        return false;
    }

    /**
     * @return the value of the variable in the group when rawValue is a context variable that the
     * group has, else rawValue
     */
    public static String getContextValue(List<ContextType> contexts, String contextGroupName, String rawValue) {
        if (!isContextVar(rawValue)) {
            return rawValue;
        }
        ContextParameterType variable = findVariable(contexts, contextGroupName, rawValue.substring(PREFIX.length()));
        return variable == null ? rawValue : variable.getValue();
    }

    /**
     * @return the url with each context variable in it replaced by its value in the group
     */
    public static String getUrlWithoutContext(List<ContextType> contexts, String contextGroupName, String url) {
        if (url == null) {
            return null;
        }
        Matcher matcher = CONTEXT_VAR.matcher(url);
        StringBuffer resolved = new StringBuffer();
        while (matcher.find()) {
            matcher.appendReplacement(resolved, Matcher.quoteReplacement(getContextValue(contexts, contextGroupName, matcher.group())));
        }
        matcher.appendTail(resolved);
        return resolved.toString();
    }

    /**
     * Follows a variable renamed in the context editor: the variable keeps its place in the first
     * context.
     * 
     * @return "context." and the new name when the variable of value was renamed, else empty
     */
    public static String getChangedValue(EList<ContextType> contexts, JobContextManager contextManager, String value) {
        if (contexts.isEmpty() || contextManager.getListContext().isEmpty()) {
            return ""; //$NON-NLS-1$
        }
        EList<ContextParameterType> oldVariables = contexts.get(0).getContextParameter();
        IContext context = contextManager.getListContext().get(0);
        List<IContextParameter> newVariables = context.getContextParameterList();
        for (int i = 0; i < oldVariables.size() && i < newVariables.size(); i++) {
            String oldName = oldVariables.get(i).getName();
            String newName = newVariables.get(i).getName();
            if ((PREFIX + oldName).equals(value) && !oldName.equals(newName)) {
                return PREFIX + newName;
            }
        }
        return ""; //$NON-NLS-1$
    }

    private static ContextParameterType findVariable(List<ContextType> contexts, String contextGroupName, String name) {
        if (contexts == null) {
            return null;
        }
        for (ContextType context : contexts) {
            if (context.getName().equals(contextGroupName)) {
                for (ContextParameterType variable : context.getContextParameter()) {
                    if (variable.getName().equals(name)) {
                        return variable;
                    }
                }
            }
        }
        return null;
    }
}
