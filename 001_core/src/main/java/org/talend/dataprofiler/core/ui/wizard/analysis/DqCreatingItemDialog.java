package org.talend.dataprofiler.core.ui.wizard.analysis;

import org.eclipse.core.runtime.IPath;
import org.eclipse.jface.window.Window;
import org.eclipse.jface.wizard.Wizard;
import org.eclipse.swt.widgets.Shell;
import org.talend.commons.exception.ExceptionHandler;
import org.talend.core.repository.utils.PendoLandingPageManager;
import org.talend.core.runtime.Listener.IEventListener;
import org.talend.core.runtime.util.BrowserUtils;
import org.talend.cwm.management.api.FolderProvider;
import org.talend.dataprofiler.core.ui.utils.OpeningHelpWizardDialog;
import org.talend.dataquality.analysis.AnalysisType;
import org.talend.dq.analysis.parameters.AnalysisFilterParameter;
import org.talend.dq.analysis.parameters.AnalysisLabelParameter;
import org.talend.dq.analysis.parameters.AnalysisParameter;
import org.talend.dq.analysis.parameters.FuncationDependencyParameter;
import org.talend.dq.analysis.parameters.NamedColumnSetAnalysisParameter;
import org.talend.dq.analysis.parameters.PackagesAnalyisParameter;
import org.talend.dq.helper.ProxyRepositoryManager;
import org.talend.dq.helper.RepositoryNodeHelper;
import org.talend.repository.metadata.ui.creation.dialog.CreatingItemDialog;
import org.talend.repository.model.IRepositoryNode;
import org.talend.repository.model.RepositoryNode;
import org.talend.repository.token.RepositoryActionLogger;
import org.talend.repository.ui.creating.CreatingItemCategory;
import org.talend.repository.ui.creating.ICreatingItem;
import org.talend.resource.EResourceConstant;
import org.talend.resource.ResourceManager;

/**
 * Data Quality flavor of {@link CreatingItemDialog}. When no supported browser is available, the SWT
 * {@link CreateNewAnalysisWizard} is opened instead.
 *
 * <p>When the user clicks OK, the wizard of the selected analysis is built, {@code performFinish()} is
 * run on it, the proxy repository is saved and the dialog is closed.
 */
public class DqCreatingItemDialog extends CreatingItemDialog {

    /**
     * May be null. buildAndFinishWizard then falls back to the analysis root folder, while the SWT
     * fallback passes it on unchanged.
     */
    private final FolderProvider folderProvider;

    private final boolean fromWelcomePage;

    /** The Wizard created through this dialog, or null if none was created. */
    private Wizard createdWizard;

    public DqCreatingItemDialog(Shell parentShell, FolderProvider folderProvider, boolean fromWelcomePage,
            IEventListener listener) {
        super(parentShell, CreatingItemCategory.DATA_QUALITY, listener);
        this.folderProvider = folderProvider;
        this.fromWelcomePage = fromWelcomePage;
    }

    /**
     * Falls back to the legacy SWT dialog when no browser is supported.
     */
    @Override
    public int open() {
        // Checked on every open, so one dialog object can take either path.
        if (!BrowserUtils.isSupportBrowser().value) {
            return openSwtFallback();
        }
        return super.open();
    }

    private int openSwtFallback() {
        CreateNewAnalysisWizard wizard = new CreateNewAnalysisWizard(folderProvider);
        OpeningHelpWizardDialog dialog = new OpeningHelpWizardDialog(getParentShell(), wizard, null);
        dialog.create();
        // The shell only exists after create(), so the size is set between create() and open().
        dialog.getShell().setSize(1000, 700);
        int result = dialog.open();
        if (result == Window.OK) {
            // The main page may be missing. The repository is still saved, but nothing is tracked.
            createdWizard = wizard.getMainPage() != null ? wizard.getMainPage().getSelectedWizard() : null;
            ProxyRepositoryManager.getInstance().save();
            if (fromWelcomePage && createdWizard != null) {
                trackWelcomePageAction(createdWizard.getClass().getSimpleName());
            }
        }
        return result;
    }

    @Override
    protected void okPressed() {
        // With no selection nothing is created, yet the listener is still stopped and the dialog
        // closed.
        String itemId = getLastSelectedItemId();
        if (itemId != null) {
            if (listener != null) {
                // eventStart is always matched by eventStop below, because failures inside are
                // caught rather than thrown.
                listener.eventStart(browser);
            }
            ICreatingItem item = getLoadedCreatingItem(itemId);
            if (item instanceof CreatingAnalysisItem) {
                CreatingAnalysisItem analysisItem = (CreatingAnalysisItem) item;
                try {
                    createdWizard = buildAndFinishWizard(analysisItem);
                    if (createdWizard != null) {
                        ProxyRepositoryManager.getInstance().save();
                        if (fromWelcomePage) {
                            trackWelcomePageAction(createdWizard.getClass().getSimpleName());
                        }
                    }
                } catch (Throwable e) {
                    // Any failure is reported and the dialog still closes. createdWizard is only
                    // assigned when the build returns.
                    ExceptionHandler.process(e);
                }
            }
        }
        if (listener != null) {
            listener.eventStop(browser);
        }
        close();
    }

    /**
     * Build the wizard via {@link WizardFactory} and call {@code performFinish()} directly, without
     * opening a wizard dialog. Returns null when {@code performFinish()} fails.
     *
     * <p>When {@code this.folderProvider} is null, a FolderProvider pointing at the analysis root
     * folder is used instead.
     */
    private Wizard buildAndFinishWizard(CreatingAnalysisItem item) {
        String currentLiteral = item.getCurrentLiteral();
        String parentLiteral = item.getParentLiteral();
        // Display-label literals may not resolve to a type. A null parent still gets a plain
        // parameter, and a null current type keeps the parent type.
        AnalysisType currentType = AnalysisType.get(currentLiteral);
        AnalysisType parentType = AnalysisType.get(parentLiteral);

        // The fallback can itself be null, and the parameter then carries no folder.
        FolderProvider effectiveFp = this.folderProvider != null ? this.folderProvider : resolveRootFolderProvider();
        AnalysisParameter parameter = buildParameter(parentType, currentType, currentLiteral, effectiveFp);
        if (parameter == null) {
            return null;
        }

        // For TABLE-parent / CONNECTION-parent cases where the user picked a leaf (Match, Column Set,
        // FD, Catalog, Schema) instead of the parent umbrella itself, override the AnalysisType passed
        // to the WizardFactory so the resulting wizard is the leaf's, not the umbrella's.
        AnalysisType effectiveType = parentType;
        // Example: Catalog has parent CONNECTION and current CATALOG, so it gets the CATALOG
        // wizard. Connection overview has current equal to parent and stays CONNECTION.
        if (parentType == AnalysisType.CONNECTION) {
            if (currentType == AnalysisType.CATALOG || currentType == AnalysisType.SCHEMA) {
                effectiveType = currentType;
            }
        } else if (parentType == AnalysisType.TABLE) {
            if (currentType == AnalysisType.MATCH_ANALYSIS || currentType == AnalysisType.COLUMN_SET
                    || currentType == AnalysisType.TABLE_FUNCTIONAL_DEPENDENCY) {
                effectiveType = currentType;
            }
        }

        // This switch must match the branches in buildParameter so the parameter class fits the
        // wizard it is given to.
        Wizard wizard = WizardFactory.createAnalysisWizard(effectiveType, parameter);
        if (wizard != null && !wizard.performFinish()) {
            return null;
        }
        return wizard;
    }

    /**
     * Builds the analysis parameter matching the parent and current analysis types.
     */
    private static AnalysisParameter buildParameter(AnalysisType parentType, AnalysisType currentType,
            String currentLiteral, FolderProvider fp) {
        // Every path returns a new parameter, including an unknown parent.
        if (parentType == null) {
            AnalysisParameter p = new AnalysisParameter();
            p.setFolderProvider(fp);
            return p;
        }
        switch (parentType) {
        case COLUMNS_COMPARISON: {
            AnalysisParameter p = new AnalysisParameter();
            p.setFolderProvider(fp);
            return p;
        }
        case TABLE: {
            if (currentType == AnalysisType.TABLE_FUNCTIONAL_DEPENDENCY) {
                FuncationDependencyParameter p = new FuncationDependencyParameter();
                p.setFolderProvider(fp);
                return p;
            }
            if (currentType == AnalysisType.MATCH_ANALYSIS || currentType == AnalysisType.COLUMN_SET) {
                AnalysisParameter p = new AnalysisParameter();
                p.setFolderProvider(fp);
                return p;
            }
            // Any other TABLE item, whose current type is none of the three above, gets a named
            // column set parameter.
            NamedColumnSetAnalysisParameter p = new NamedColumnSetAnalysisParameter();
            p.setFolderProvider(fp);
            return p;
        }
        case CONNECTION: {
            if (currentType == AnalysisType.CATALOG || currentType == AnalysisType.SCHEMA) {
                PackagesAnalyisParameter p = new PackagesAnalyisParameter();
                p.setFolderProvider(fp);
                return p;
            }
            AnalysisFilterParameter p = new AnalysisFilterParameter();
            p.setFolderProvider(fp);
            return p;
        }
        case MULTIPLE_COLUMN: {
            AnalysisLabelParameter p = new AnalysisLabelParameter();
            // The current literal, e.g. "Nominal Values Analysis", is what tells items with the
            // same parent apart.
            p.setCategoryLabel(currentLiteral);
            p.setFolderProvider(fp);
            return p;
        }
        case COLUMN_CORRELATION: {
            AnalysisLabelParameter p = new AnalysisLabelParameter();
            p.setCategoryLabel(currentLiteral);
            p.setFolderProvider(fp);
            return p;
        }
        default: {
            AnalysisParameter p = new AnalysisParameter();
            p.setFolderProvider(fp);
            return p;
        }
        }
    }

    /**
     * Resolve a fallback {@link FolderProvider} pointing at the project's analysis root folder, or null
     * if it cannot be resolved.
     */
    private static FolderProvider resolveRootFolderProvider() {
        try {
            EResourceConstant analysisResource = EResourceConstant.ANALYSIS;
            IRepositoryNode rootNode = RepositoryNodeHelper.getDataProfilingFolderNode(analysisResource);
            // A missing root, or one that is not a RepositoryNode, gives a null provider.
            if (!(rootNode instanceof RepositoryNode)) {
                return null;
            }
            IPath path = RepositoryNodeHelper.getPath((RepositoryNode) rootNode);
            if (path == null) {
                return null;
            }
            FolderProvider fp = new FolderProvider();
            fp.setFolderResource(ResourceManager.getRootProject().getFolder(path));
            return fp;
        } catch (Throwable e) {
            // Errors are reported, not rethrown, so creation goes on without a folder.
            ExceptionHandler.process(e);
            return null;
        }
    }

    /**
     * Sends a Pendo track with the {@link PendoLandingPageManager.EAction#DQ_CREATE} action and logs the
     * action for a wizard created from the welcome page.
     */
    private void trackWelcomePageAction(String wizardSimpleName) {
        try {
            // Derive the type name from the wizard simple class name.
            String type = wizardSimpleName.replace("Wizard", ""); //$NON-NLS-1$ //$NON-NLS-2$
            PendoLandingPageManager manager = new PendoLandingPageManager(PendoLandingPageManager.EAction.DQ_CREATE, type,
                    null);
            manager.sendTrackToPendo();
            RepositoryActionLogger.logAction("welcome.dq.create." + type); //$NON-NLS-1$
        } catch (Throwable e) {
            // Tracking failures are reported and never stop the creation flow.
            ExceptionHandler.process(e);
        }
    }

    /** Returns the wizard created through this dialog, or null if none was created. */
    public Wizard getCreatedWizard() {
        return createdWizard;
    }
}
