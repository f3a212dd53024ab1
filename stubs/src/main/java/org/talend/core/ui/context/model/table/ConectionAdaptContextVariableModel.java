// Stand-in for the studio's context adaptation model: a connection field and the context variable
// that stands for it.
package org.talend.core.ui.context.model.table;

/**
 * Maps a name to a value, as shown in the table that adapts connection fields to context
 * variables.
 */
public class ConectionAdaptContextVariableModel {

    private final String name;

    private final String value;

    /**
     * @param connectionField the connection field the variable stands for, which this stand-in's
     * table does not show
     */
    public ConectionAdaptContextVariableModel(String name, String value, String connectionField) {
        this.name = name;
        this.value = value;
    }

    public String getName() {
        return name;
    }

    public String getValue() {
        return value;
    }
}
