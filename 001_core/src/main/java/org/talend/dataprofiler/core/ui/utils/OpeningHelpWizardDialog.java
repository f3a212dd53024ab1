package org.talend.dataprofiler.core.ui.utils;

import org.eclipse.jface.wizard.IWizard;
import org.eclipse.jface.wizard.WizardDialog;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.PlatformUI;

/**
 * A wizard dialog that also opens a help page, when it is given one.
 */
public class OpeningHelpWizardDialog extends WizardDialog {

    private final String helpHref;

    /**
     * @param helpHref the help page to open with the dialog, or null for none
     */
    public OpeningHelpWizardDialog(Shell parentShell, IWizard wizard, String helpHref) {
        super(parentShell, wizard);
        this.helpHref = helpHref;
    }

    @Override
    public int open() {
        if (helpHref != null) {
            PlatformUI.getWorkbench().getHelpSystem().displayHelpResource(helpHref);
        }
        return super.open();
    }
}
