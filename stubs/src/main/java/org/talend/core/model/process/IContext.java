// Stand-in for the studio's process model: a context as a running job sees it.
package org.talend.core.model.process;

import java.util.List;

/**
 * A context: its name and variables.
 */
public interface IContext {

    String getName();

    List<IContextParameter> getContextParameterList();
}
