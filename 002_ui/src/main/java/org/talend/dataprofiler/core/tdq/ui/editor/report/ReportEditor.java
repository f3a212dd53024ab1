package org.talend.dataprofiler.core.tdq.ui.editor.report;

import java.io.File;

import org.apache.log4j.Logger;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.jface.action.Action;
import org.eclipse.swt.program.Program;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.IEditorInput;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.IEditorSite;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.forms.editor.FormPage;
import org.eclipse.ui.part.FileEditorInput;
import org.talend.core.model.context.JobContextManager;
import org.talend.dataprofiler.core.tdq.ui.action.GenerateReportFileAction;
import org.talend.dataprofiler.core.tdq.ui.i18n.Messages;
import org.talend.dataprofiler.core.ui.IRuningResultListener;
import org.talend.dataprofiler.core.ui.editor.SupportContextEditor;
import org.talend.dataprofiler.core.ui.editor.report.ReportItemEditorInput;
import org.talend.dataquality.helpers.ReportHelper;
import org.talend.dataquality.reports.TdReport;
import org.talend.dq.helper.resourcehelper.RepResourceFileHelper;
import org.talend.dq.nodes.ReportRepNode;

/**
 * The report editor: its master page edits the report step by step; it saves, previews and
 * generates the report, and shows the result of a generation on the master page.
 */
public class ReportEditor extends SupportContextEditor {

    private static Logger log = Logger.getLogger(ReportEditor.class);

    private ReportMasterDetailsPage2 masterPage;

    private final Action saveAction = new Action() {

        @Override
        public void run() {
            doSave(null);
        }
    };

    private final Action previewRepAction = new Action() {

        @Override
        public void run() {
            String folder = ReportHelper.getOutputFolderNameAssinged(masterPage.getCurrentReport());
            if (folder != null && new File(folder).isDirectory()) {
                Program.launch(folder);
            }
        }
    };

    /**
     * Takes the contexts of the report, and the context groups it runs with by default and last
     * ran with.
     */
    @Override
    public void init(IEditorSite site, IEditorInput input) throws PartInitException {
        super.init(site, input);
        TdReport report = input instanceof ReportItemEditorInput ? ((ReportItemEditorInput) input).getRepNode().getReport()
                : RepResourceFileHelper.getInstance().findReport(((FileEditorInput) input).getFile());
        contextManager = new JobContextManager(report.getContext());
        defaultContextGroupName = report.getDefaultContext();
        lastRunContextGroupName = ReportHelper.getContextGroupName(report);
        setPartName(report.getName());
    }

    @Override
    protected void addPages() {
        masterPage = new ReportMasterDetailsPage2(this, "MasterPage", Messages.getString("ReportEditor.masterPage")); //$NON-NLS-1$ //$NON-NLS-2$
        try {
            addPage(masterPage);
        } catch (PartInitException e) {
            log.error(e, e);
        }
    }

    public FormPage getMasterPage() {
        return masterPage;
    }

    /**
     * Saves the master page when it is dirty.
     */
    @Override
    public void doSave(IProgressMonitor monitor) {
        if (masterPage.isDirty()) {
            masterPage.doSave(monitor);
        }
        firePropertyChange(IEditorPart.PROP_DIRTY);
    }

    @Override
    public void doSaveAs() {
        // a report is saved under its own name only
    }

    @Override
    public boolean isSaveAsAllowed() {
        return false;
    }

    /**
     * A change of the dirty state also enables the master page's save and run controls.
     */
    @Override
    public void firePropertyChange(int propertyId) {
        super.firePropertyChange(propertyId);
        if (propertyId == IEditorPart.PROP_DIRTY && masterPage != null) {
            masterPage.changeButtonStatus(isDirty());
        }
    }

    public Action getSaveAction() {
        return saveAction;
    }

    public Action getPreviewRepAction() {
        return previewRepAction;
    }

    /**
     * @return the action that generates the report's files; the master page shows how its run ended
     */
    public GenerateReportFileAction getGenerateReportFileAction() {
        GenerateReportFileAction action = new GenerateReportFileAction(new ReportRepNode[] { masterPage.getCurrentRepNode() });
        action.setListener(new IRuningResultListener() {

            @Override
            public void fireRuningItemChanged(boolean finished) {
                // only the result is shown
            }

            @Override
            public void fireRuningResultChanged(boolean ok) {
                Display.getDefault().asyncExec(() -> masterPage.updateResult(ok ? "Success" : "Failure")); //$NON-NLS-1$ //$NON-NLS-2$
            }
        });
        return action;
    }

    public Composite getParentContainer() {
        return getContainer();
    }
}
