// Stand-in for the studio's context model: a context variable as a running job sees it.
package org.talend.core.model.context;

import org.talend.core.model.process.IContextParameter;

/**
 * A variable of a context: its name and value.
 */
public class JobContextParameter implements IContextParameter {

    private final String name;

    private final String value;

    public JobContextParameter(String name, String value) {
        this.name = name;
        this.value = value;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public String getValue() {
        return value;
    }
}
