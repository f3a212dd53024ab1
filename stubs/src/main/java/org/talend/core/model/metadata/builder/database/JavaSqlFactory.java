// Stand-in for the studio's JDBC helpers: keeps the values a user entered for the prompted
// context variables of a report, by context group.
package org.talend.core.model.metadata.builder.database;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.talend.core.model.process.IContext;
import org.talend.core.model.process.IContextParameter;

/**
 * Values entered for prompted context variables of reports.
 */
public final class JavaSqlFactory {

    private static final Map<String, Map<String, String>> REPORT_PROMPT_VALUES = new HashMap<String, Map<String, String>>();

    private JavaSqlFactory() {
    }

    /**
     * Keeps the parameter's value under the context group, for every context given.
     */
    public static void saveReportPromptConVars2Cache(String contextGroupName, IContextParameter param, List<IContext> contexts) {
        REPORT_PROMPT_VALUES.computeIfAbsent(contextGroupName, name -> new HashMap<String, String>()).put(param.getName(),
                param.getValue());
    }
}
