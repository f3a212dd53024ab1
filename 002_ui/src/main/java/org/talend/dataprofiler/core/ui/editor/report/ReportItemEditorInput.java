/*
 * Wraps a report repository node as editor input so the report editor can open it. The editor's
 * name and tooltip both come from the node's label.
 */
package org.talend.dataprofiler.core.ui.editor.report;

import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.ui.IEditorInput;
import org.eclipse.ui.IPersistableElement;
import org.talend.dq.nodes.ReportRepNode;

/**
 * Opens the report of a repository node in the report editor.
 */
public class ReportItemEditorInput implements IEditorInput {

    private final ReportRepNode repNode;

    public ReportItemEditorInput(ReportRepNode repNode) {
        this.repNode = repNode;
    }

    public ReportRepNode getRepNode() {
        return repNode;
    }

    @Override
    public boolean exists() {
        // Reports the input as existing whatever the state of the node behind it.
        return true;
    }

    @Override
    public ImageDescriptor getImageDescriptor() {
        return null;
    }

    @Override
    public String getName() {
        return repNode.getLabel();
    }

    @Override
    public IPersistableElement getPersistable() {
        // Returning no persistable element means the workbench cannot restore this input when it
        // starts again.
        return null;
    }

    @Override
    public String getToolTipText() {
        return repNode.getLabel();
    }

    @Override
    public <T> T getAdapter(Class<T> adapter) {
        return null;
    }
}
