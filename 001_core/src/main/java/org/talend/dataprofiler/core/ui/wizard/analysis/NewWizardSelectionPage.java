/*
 * Wizard page listing every AnalysisType by its literal. A selection builds a fresh
 * AnalysisParameter for this page's folder provider and asks WizardFactory for that type's wizard,
 * which CreateNewAnalysisWizard finishes through getSelectedWizard.
 */
package org.talend.dataprofiler.core.ui.wizard.analysis;

import org.eclipse.jface.wizard.Wizard;
import org.eclipse.jface.wizard.WizardPage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.List;
import org.talend.cwm.management.api.FolderProvider;
import org.talend.dataprofiler.core.i18n.internal.DefaultMessagesImpl;
import org.talend.dataquality.analysis.AnalysisType;
import org.talend.dq.analysis.parameters.AnalysisParameter;

/**
 * Lists the analysis types; selecting one builds the wizard of that type for the page's folder.
 */
public class NewWizardSelectionPage extends WizardPage {

    private final FolderProvider folderProvider;

    private Wizard selectedWizard;

    public NewWizardSelectionPage(FolderProvider folderProvider) {
        super(NewWizardSelectionPage.class.getName());
        this.folderProvider = folderProvider;
        setTitle(DefaultMessagesImpl.getString("NewWizardSelectionPage.title")); //$NON-NLS-1$
        setDescription(DefaultMessagesImpl.getString("NewWizardSelectionPage.description")); //$NON-NLS-1$
        // Finish stays disabled until a selection yields a wizard.
        setPageComplete(false);
    }

    @Override
    public void createControl(Composite parent) {
        List list = new List(parent, SWT.BORDER | SWT.SINGLE | SWT.V_SCROLL);
        for (AnalysisType type : AnalysisType.values()) {
            // Entries follow values() order, so list index i maps back to AnalysisType.values()[i]
            // in the listener; both must keep the same order.
            list.add(type.getLiteral());
        }
        list.addListener(SWT.Selection, event -> {
            AnalysisParameter parameter = new AnalysisParameter();
            parameter.setFolderProvider(folderProvider);
            // Each selection replaces the wizard built before, so only the latest choice is
            // finished.
            selectedWizard = WizardFactory.createAnalysisWizard(AnalysisType.values()[list.getSelectionIndex()], parameter);
            // The factory returns a wizard for any non-null type, so any selection completes the
            // page.
            setPageComplete(selectedWizard != null);
        });
        setControl(list);
    }

    /**
     * @return the wizard of the selected type, or null while none is selected
     */
    public Wizard getSelectedWizard() {
        return selectedWizard;
    }
}
