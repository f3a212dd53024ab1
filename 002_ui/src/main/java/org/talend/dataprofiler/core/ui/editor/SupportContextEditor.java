package org.talend.dataprofiler.core.ui.editor;

import org.eclipse.ui.forms.editor.FormEditor;
import org.talend.core.model.process.IContextManager;

/**
 * An editor of an element that runs with contexts: it holds the contexts being edited, the
 * default context group and the group last run with.
 */
public abstract class SupportContextEditor extends FormEditor {

    protected IContextManager contextManager;

    protected String defaultContextGroupName;

    protected String lastRunContextGroupName;

    public IContextManager getContextManager() {
        return contextManager;
    }

    public String getDefaultContextGroupName() {
        return defaultContextGroupName;
    }

    public void setDefaultContextGroupName(String defaultContextGroupName) {
        this.defaultContextGroupName = defaultContextGroupName;
    }

    public String getLastRunContextGroupName() {
        return lastRunContextGroupName;
    }

    public void setLastRunContextGroupName(String lastRunContextGroupName) {
        this.lastRunContextGroupName = lastRunContextGroupName;
    }
}
