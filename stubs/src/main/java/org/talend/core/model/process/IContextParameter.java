// Stand-in for the studio's process model: a context variable as a running job sees it.
package org.talend.core.model.process;

/**
 * A context variable: its name and value.
 */
public interface IContextParameter {

    String getName();

    String getValue();
}
