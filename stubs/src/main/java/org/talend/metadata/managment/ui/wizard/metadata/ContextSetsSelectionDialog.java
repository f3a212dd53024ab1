// Stand-in for the studio's context chooser: a dialog listing the context groups, one of them
// chosen.
package org.talend.metadata.managment.ui.wizard.metadata;

import java.util.List;

import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.talend.designer.core.model.utils.emf.talendfile.ContextType;

/**
 * Lets the user choose the context group to run with.
 */
public class ContextSetsSelectionDialog extends Dialog {

    private final List<ContextType> contexts;

    private final String defaultContextName;

    private Combo combo;

    private String selectedContext;

    public ContextSetsSelectionDialog(List<ContextType> contexts, String defaultContextName, boolean canCancel) {
        super(Display.getDefault().getActiveShell());
        this.contexts = contexts;
        this.defaultContextName = defaultContextName;
    }

    @Override
    protected Control createDialogArea(Composite parent) {
        Composite area = (Composite) super.createDialogArea(parent);
        combo = new Combo(area, SWT.READ_ONLY);
        for (ContextType context : contexts) {
            combo.add(context.getName());
        }
        int index = combo.indexOf(defaultContextName == null ? "" : defaultContextName); //$NON-NLS-1$
        combo.select(index < 0 ? 0 : index);
        return area;
    }

    @Override
    protected void okPressed() {
        selectedContext = combo.getText();
        super.okPressed();
    }

    /**
     * @return the chosen context group, null until OK is pressed
     */
    public String getSelectedContext() {
        return selectedContext;
    }
}
