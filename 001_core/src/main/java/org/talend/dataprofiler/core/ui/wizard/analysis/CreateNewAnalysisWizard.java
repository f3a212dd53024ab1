package org.talend.dataprofiler.core.ui.wizard.analysis;

import org.eclipse.jface.wizard.Wizard;
import org.talend.cwm.management.api.FolderProvider;
import org.talend.dataprofiler.core.i18n.internal.DefaultMessagesImpl;

/**
 * Lets the user choose the type of a new analysis; finishing creates it with the wizard of that type.
 */
public class CreateNewAnalysisWizard extends Wizard {

    private final FolderProvider folderProvider;

    private NewWizardSelectionPage mainPage;

    public CreateNewAnalysisWizard(FolderProvider folderProvider) {
        this.folderProvider = folderProvider;
        setWindowTitle(DefaultMessagesImpl.getString("CreateNewAnalysisWizard.title")); //$NON-NLS-1$
    }

    @Override
    public void addPages() {
        mainPage = new NewWizardSelectionPage(folderProvider);
        addPage(mainPage);
    }

    /**
     * @return the type selection page, or null before the pages are added
     */
    public NewWizardSelectionPage getMainPage() {
        return mainPage;
    }

    @Override
    public boolean performFinish() {
        Wizard selectedWizard = mainPage.getSelectedWizard();
        return selectedWizard != null && selectedWizard.performFinish();
    }
}
