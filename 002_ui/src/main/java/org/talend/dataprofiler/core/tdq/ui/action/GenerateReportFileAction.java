/*
 * Runs report generation for one or more selected report nodes as background Eclipse jobs. run
 * loops over the nodes. For each one, runForOneItem resolves the context group, checks the
 * analysis connections and prompts for datamart context values on the calling thread. It then
 * schedules a job that checks the report, locks it and the analyses it must refresh, compares the
 * datamart version with the product version, generates the document with LocalReportDocGenerator
 * and unlocks again. Lock flags, the list of locked analyses and the dialog answer are instance
 * fields shared by these jobs, so all the jobs use one scheduling rule. Listeners hear when each
 * item starts and stops running, and a result listener also hears whether it succeeded.
 */
package org.talend.dataprofiler.core.tdq.ui.action;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.apache.log4j.Level;
import org.apache.log4j.Logger;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Platform;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.jobs.ISchedulingRule;
import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.emf.common.util.EList;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.window.Window;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.cheatsheets.ICheatSheetAction;
import org.eclipse.ui.cheatsheets.ICheatSheetManager;
import org.talend.commons.exception.BusinessException;
import org.talend.commons.exception.LoginException;
import org.talend.commons.exception.PersistenceException;
import org.talend.core.model.context.ContextUtils;
import org.talend.core.model.metadata.builder.connection.Connection;
import org.talend.core.model.metadata.builder.database.JavaSqlFactory;
import org.talend.core.model.process.IContext;
import org.talend.core.model.process.IContextParameter;
import org.talend.core.model.properties.Item;
import org.talend.core.model.properties.Property;
import org.talend.core.repository.model.ProxyRepositoryFactory;
import org.talend.cwm.db.connection.ConnectionUtils;
import org.talend.dataprofiler.core.CorePlugin;
import org.talend.dataprofiler.core.ImageLib;
import org.talend.dataprofiler.core.exception.ExceptionFactory;
import org.talend.dataprofiler.core.exception.ExceptionHandler;
import org.talend.dataprofiler.core.helper.WorkspaceResourceHelper;
import org.talend.dataprofiler.core.tdq.action.LocalReportDocGenerator;
import org.talend.dataprofiler.core.tdq.ui.editor.report.ReportDetailsPage;
import org.talend.dataprofiler.core.tdq.ui.editor.report.ReportEditor;
import org.talend.dataprofiler.core.tdq.ui.i18n.Messages;
import org.talend.dataprofiler.core.ui.IRuningResultListener;
import org.talend.dataprofiler.core.ui.IRuningStatusListener;
import org.talend.dataprofiler.core.ui.action.AbstractDQContextualAction;
import org.talend.dataprofiler.core.ui.action.CheatSheetActionHelper;
import org.talend.dataprofiler.core.ui.utils.RepNodeUtils;
import org.talend.dataprofiler.core.ui.views.resources.IRepositoryObjectCRUDAction;
import org.talend.dataprofiler.datamart.utils.DatamartInfo;
import org.talend.dataprofiler.datamart.utils.DatamartUtils;
import org.talend.dataprofiler.migration.MigrationPlugin;
import org.talend.dataprofiler.migration.helper.VersionComparator;
import org.talend.dataprofiler.persistence.utils.DatamartInfoHelper;
import org.talend.dataquality.analysis.Analysis;
import org.talend.dataquality.helpers.ReportHelper;
import org.talend.dataquality.properties.TDQReportItem;
import org.talend.dataquality.reports.AnalysisMap;
import org.talend.dataquality.reports.TdReport;
import org.talend.designer.core.model.utils.emf.talendfile.ContextType;
import org.talend.dq.helper.ContextHelper;
import org.talend.dq.helper.EObjectHelper;
import org.talend.dq.helper.PropertyHelper;
import org.talend.dq.helper.ProxyRepositoryManager;
import org.talend.dq.nodes.ReportRepNode;
import org.talend.metadata.managment.ui.utils.ConnectionContextHelper;
import org.talend.metadata.managment.ui.wizard.metadata.ContextSetsSelectionDialog;
import org.talend.repository.ProjectManager;
import org.talend.repository.RepositoryWorkUnit;
import org.talend.themes.core.elements.utils.TalendThemeUtils;
import org.talend.utils.ProductVersion;
import org.talend.utils.sugars.ReturnCode;
import org.talend.utils.sugars.TypedReturnCode;

import orgomg.cwm.foundation.softwaredeployment.DataManager;
import orgomg.cwmx.analysis.informationreporting.Report;

/**
 * Also works as a cheat sheet action, which saves the open report editor first and then runs on
 * the nodes already set on this action.
 */
public class GenerateReportFileAction extends AbstractDQContextualAction implements ICheatSheetAction {

    private static Logger log = Logger.getLogger(GenerateReportFileAction.class);

    private IRepositoryObjectCRUDAction repositoryObjectCRUD = RepNodeUtils.getRepositoryObjectCRUD();

    /**
     * Nodes handled by run; while this is null, run does nothing.
     */
    private ReportRepNode[] reportNodes;

    /**
     * Analysis items this action locked for the current report. It stays null until the first lock
     * and is emptied after unlocking, so a later report handled by the same action does not unlock
     * them again.
     */
    private List<Item> lockedAnalysis = null;

    /**
     * Answer to the last yes/no dialog about a datamart newer than the product. buildDialog writes
     * it on the UI thread, and the job reads it right after that blocking call returns.
     */
    private boolean higherSelection = false;

    /**
     * Result of the last attempt to lock the report. It starts true and is recomputed only when
     * the report was not already locked by the user; the report is unlocked afterwards only while
     * this is true.
     */
    private boolean editable = true;

    /**
     * True when the current user already held the lock on the report before this run; such a
     * report is left locked afterwards.
     */
    private Boolean lockByUserOwn = false;

    /**
     * Read once, when the action is constructed; in a local project no analysis is locked or
     * unlocked.
     */
    private boolean isLocalProject = ProxyRepositoryManager.getInstance().isLocalProject();

    /**
     * When true and the report uses contexts, the context group comes from the report's single
     * context or from a selection dialog, instead of the group stored in the report.
     */
    private boolean showContextDialog = false;

    /**
     * Takes precedence over listenerMap. Only this listener also gets the success or failure
     * notice, and only when it implements IRuningResultListener.
     */
    private IRuningStatusListener listener;

    /**
     * Per-report listeners, used only while listener is null.
     */
    private Map<TDQReportItem, IRuningStatusListener> listenerMap = new HashMap<TDQReportItem, IRuningStatusListener>();

    /**
     * Conflicts only with itself, so the jobs of this action run one after another and each reads
     * the lock fields and lockedAnalysis of its own report.
     */
    private final ISchedulingRule reportJobRule = new ISchedulingRule() {

        @Override
        public boolean contains(ISchedulingRule rule) {
            return rule == this;
        }

        @Override
        public boolean isConflicting(ISchedulingRule rule) {
            return rule == this;
        }
    };

    public GenerateReportFileAction() {
        super(Messages.getString("GenerateReportFileProvider.generateReportFile")); //$NON-NLS-1$
        this.setImageDescriptor(ImageLib.getImageDescriptor("run_exc.gif")); //$NON-NLS-1$
        // The dark theme gets its own disabled icon; otherwise no disabled image is set here.
        if (TalendThemeUtils.isDarkModeTheme()) {
            setDisabledImageDescriptor(ImageLib.getImageDescriptor("run_exc_dark_disabled.svg"));
        }
    }

    /**
     * Sets the listener.
     * 
     * @param listener the listener to set
     */
    public void setListener(IRuningStatusListener listener) {
        this.listener = listener;
    }

    /**
     * @param listenerMap the listenerMap to set
     */
    public void setListenerMap(Map<TDQReportItem, IRuningStatusListener> listenerMap) {
        this.listenerMap = listenerMap;
    }

    public GenerateReportFileAction(ReportRepNode[] reportNodes) {
        this();
        this.reportNodes = reportNodes;
    }

    public void setReportNodes(ReportRepNode[] reportNodes) {
        this.reportNodes = reportNodes;
    }

    /**
     * Getter for showContextDialog.
     * 
     * @return the showContextDialog
     */
    public boolean isShowContextDialog() {
        return this.showContextDialog;
    }

    /**
     * Sets the showContextDialog.
     * 
     * @param showContextDialog the showContextDialog to set
     */
    public void setShowContextDialog(boolean showContextDialog) {
        this.showContextDialog = showContextDialog;
    }

    /**
     * Throws a BusinessException when the report is not a TdReport or is locked by another user.
     * 
     * @throws BusinessException
     */
    private boolean isReportEdiable(TDQReportItem reportItem, ReportRepNode reportNode) throws BusinessException {
        // Only TdReport instances can be generated; any other Report type fails with a
        // BusinessException named after the file.
        if (!(reportItem.getReport() instanceof TdReport)) {
            throw ExceptionFactory.getInstance().createBusinessException(reportItem.getFilename());
        }
        // This is checked before locking, so a report held by another user shows an error instead
        // of the job cancelling quietly, as it does when lock returns false.
        if (ProxyRepositoryManager.getInstance().isLockByOthers(reportItem)) {
            BusinessException createBusinessException = ExceptionFactory.getInstance().createBusinessException(
                    reportItem.getFilename());
            createBusinessException.setAdditonalMessage(Messages.getString(
                    "GenerateReportFileAction.reportLockedByOther", reportNode.getLabel())); //$NON-NLS-1$
            throw createBusinessException;
        }
        return true;
    }

    /**
     * Returns false, and the job cancels without a message, when the report cannot be locked. It
     * throws when an analysis that must be refreshed is held by someone else. On success, the
     * analysis items it just locked are refreshed.
     */
    private boolean lock(TDQReportItem reportItem, ReportRepNode reportNode) throws BusinessException {
        // An existing own lock is reused as is, and the editable flag is then left unchanged.
        this.lockByUserOwn = ProxyRepositoryManager.getInstance().isLockByUserOwn(reportItem);
        if (!this.lockByUserOwn) {
            this.editable = ProxyRepositoryFactory.getInstance().isEditableAndLockIfPossible(reportItem);
        }

        // In case the Report is being edited by someone else then just return.
        if (!this.editable) {
            return false;
        }

        // The report stays locked when this throws; the job's BusinessException handler then
        // unlocks it together with any analyses locked so far.
        if (!lockRefreshedAnalysis(reportItem)) {
            BusinessException createBusinessException = ExceptionFactory.getInstance().createBusinessException(
                    reportItem.getFilename());
            createBusinessException.setAdditonalMessage(Messages.getString(
                    "GenerateReportFileAction.refreshAnaLockedByOther", reportNode.getLabel())); //$NON-NLS-1$
            throw createBusinessException;
        }

        refreshAllAnalysis();
        return true;
    }

    /**
     * Locks the analyses of the report which must be refreshed; returns false when one of them cannot be locked.
     * 
     * @return
     * @throws BusinessException
     */
    private boolean lockRefreshedAnalysis(TDQReportItem reportItem) throws BusinessException {
        // Each analysis is resolved and checked for a resource even when it needs no lock, so one
        // dangling analysis reference fails the whole report.
        for (AnalysisMap anaMap : reportItem.getReport().getAnalysisMap()) {
            Analysis analysis = anaMap.getAnalysis();
            if (analysis.eIsProxy()) {
                analysis = (Analysis) EObjectHelper.resolveObject(analysis);
            }
            if (analysis.eResource() == null) {
                throw ExceptionFactory.getInstance().createBusinessException(reportItem.getFilename());
            }
            // Local projects take no locks, and analyses not marked mustRefresh are only read, so
            // neither kind is locked.
            if (isLocalProject || !anaMap.isMustRefresh()) {
                continue;
            }
            Property anaProperty = PropertyHelper.getProperty(analysis);
            if (anaProperty == null) {
                throw ExceptionFactory.getInstance().createBusinessException(reportItem.getFilename());
            } else if (ProxyRepositoryManager.getInstance().isLockByOthers(anaProperty.getItem())) {
                return false;
            } else if (ProxyRepositoryManager.getInstance().isLockByUserOwn(anaProperty.getItem())) {
                continue;
            } else if (ProjectManager.getInstance().isInCurrentMainProject(anaProperty.getItem())) {
                if (ProxyRepositoryFactory.getInstance().isEditableAndLockIfPossible(anaProperty.getItem())) {
                    if (this.lockedAnalysis == null) {
                        this.lockedAnalysis = new ArrayList<Item>();
                    }
                    this.lockedAnalysis.add(anaProperty.getItem());
                    continue;
                } else
                    return false;
            }
        }
        return true;
    }

    /**
     * Refreshes each analysis item this action locked; it does nothing before the first lock.
     */
    private void refreshAllAnalysis() {
        if (this.lockedAnalysis != null) {
            for (Item anaItem : this.lockedAnalysis) {
                WorkspaceResourceHelper.refreshItem(anaItem);
            }
        }
    }

    /**
     * Unlocks the analyses locked by this action and the report, unless the report was already locked by the user.
     * 
     * @throws LoginException
     */
    private void unlockReportAndAnalysis(TDQReportItem reportItem) throws LoginException {

        try {

            // The analysis unlocks run inside one repository work unit that keeps resources
            // loaded. Its persistence errors are only logged, so the report is still unlocked
            // below.
            if (!isLocalProject && this.lockedAnalysis != null) {
                RepositoryWorkUnit<Object> repositoryWorkUnit = new RepositoryWorkUnit<Object>("save dependencies") { //$NON-NLS-1$

                    @Override
                    public void run() throws PersistenceException, LoginException {
                        for (Item anaItem : lockedAnalysis) {
                            ProxyRepositoryFactory.getInstance().unlock(anaItem);
                        }
                    }
                };
                repositoryWorkUnit.setAvoidUnloadResources(true);
                ProxyRepositoryFactory.getInstance().executeRepositoryWorkUnit(repositoryWorkUnit);
                try {
                    repositoryWorkUnit.throwPersistenceExceptionIfAny();
                } catch (Exception e) {
                    log.error(e, e);
                }

                // Items are refreshed after they are unlocked, and the list is cleared so the next
                // report handled by this action starts with no recorded analyses.
                refreshAllAnalysis();
                lockedAnalysis.clear();
            }
            // A report the user had locked beforehand, or one that could not be locked, is not
            // unlocked here.
            if (!this.lockByUserOwn && reportItem != null && this.editable) {
                ProxyRepositoryFactory.getInstance().unlock(reportItem);
            }
        } catch (PersistenceException e) {
            log.error(e, e);
        }
    }

    /**
     * Refreshes the view of a remote project once, then handles each node in turn. The jobs are
     * only scheduled here and run later in the background.
     */
    public void run() {
        if (this.reportNodes != null) {

            repositoryObjectCRUD.refreshDQViewForRemoteProject();

            for (ReportRepNode reportNode : reportNodes) {
                runForOneItem(reportNode);
            }
            logDQAction(this.getClass().getName());
        }
    }

    /**
     * Context prompts run on the calling thread before the job starts. Locking, the version check
     * and generation run inside the job. Once the prompts pass, listeners are told the item is
     * running (false), and finished (true) in the job's finally block.
     */
    protected void runForOneItem(final ReportRepNode reportNode) {
        final TDQReportItem reportItem = (TDQReportItem) reportNode.getObject().getProperty().getItem();
        final TdReport report = reportNode.getReport();
        // May open a context selection dialog. If that dialog is cancelled, the name is null and
        // the job cancels at its first check.
        final String contextGroupName = getContextGroupName(report);

        // Returning here schedules no job and fires no listener.
        if (!checkPromptContextInAnalysisConnection(report)) {
            return;
        }

        if (!checkPromptContextInDatamart(report.getContext(), contextGroupName, report.getDefaultContext())) {
            return;
        }
        // From here on the item counts as running. The job's finally block reports it as finished
        // on every return or exception.
        if (this.listener != null) {
            this.listener.fireRuningItemChanged(false);
        } else {
            if (this.listenerMap.get(reportItem) != null) {
                this.listenerMap.get(reportItem).fireRuningItemChanged(false);
            }
        }

        Job job = new Job(Messages.getString("GenerateReportFileProvider.generateReportFile")) { //$NON-NLS-1$

            // Set to false on the UI thread when generation fails, so the asynchronous refresh
            // queued later skips the success notice.
            private boolean result = true;

            @Override
            public IStatus run(IProgressMonitor monitor) {
                try {
                    if (reportNode != null) {
                        monitor.beginTask(Messages.getString("GenerateReportFileProvider.beginGenerateReportFile"), //$NON-NLS-1$
                                1);
                        // An empty group name, for example after the context dialog was cancelled,
                        // cancels the job before anything is locked.
                        if (StringUtils.isEmpty(contextGroupName)) {
                            return Status.CANCEL_STATUS;
                        }
                        // isReportEdiable either returns true or throws, so whenever it returns,
                        // locking is attempted.
                        if (isReportEdiable(reportItem, reportNode)) {
                            if (!lock(reportItem, reportNode)) {
                                return Status.CANCEL_STATUS;
                            }
                        }
                        // A failed or declined version check releases the locks taken just above
                        // before the job cancels.
                        if (!validateVersion(contextGroupName, reportNode)) {
                            unlockReportAndAnalysis(reportItem);
                            return Status.CANCEL_STATUS;
                        }
                        LocalReportDocGenerator generator = createGenerator(monitor, reportNode);
                        generator.setContextGroupName(contextGroupName);
                        monitor.subTask(Messages.getString("GenerateReportFileProvider.generateReport") //$NON-NLS-1$
                                + generator.getReport().getName());

                        // If the user cancelled the progress monitor, generation is skipped, but
                        // the locks are still released below.
                        if (!monitor.isCanceled()) {
                            try {
                                ReturnCode returnCode = generator.generate();
                                if (!returnCode.isOk()) {
                                    // A non-OK return code is turned into an exception, so both
                                    // kinds of failure share one error path.
                                    throw new Exception();
                                }
                            } catch (Throwable e) {
                                log.error(e, e);
                                // syncExec blocks the job until the error dialog is closed; result
                                // and the failure notice are set on the UI thread.
                                Display.getDefault().syncExec(new Runnable() {

                                    @Override
                                    public void run() {
                                        result = false;
                                        noticeResult(false);
                                        MessageDialog.openError(null,
                                                Messages.getString("GenerateReportFileProvider.generateReportError"), //$NON-NLS-1$
                                                Messages.getString("GenerateReportFileProvider.generateReportError")); //$NON-NLS-1$
                                    }
                                });
                            }
                        }
                        // Reached after a successful generation and after a caught generation
                        // failure alike.
                        unlockReportAndAnalysis(reportItem);
                        monitor.worked(1);
                        monitor.done();
                    }
                    // The workspace and view refresh is queued asynchronously after the unlocks;
                    // the success notice fires only if no failure set result to false.
                    Display.getDefault().asyncExec(new Runnable() {

                        @Override
                        public void run() {
                            CorePlugin.getDefault().refreshWorkSpace();
                            CorePlugin.getDefault().refreshDQView(reportNode);
                            if (result) {
                                noticeResult(true);
                            }
                        }

                    });
                } catch (BusinessException e) {
                    // Errors from the report checks, locking or analysis resolution end up here.
                    // They are shown at fatal level, and any locks already taken are released.
                    Display.getDefault().syncExec(new Runnable() {

                        @Override
                        public void run() {
                            ExceptionHandler.process(e, Level.FATAL);
                        }
                    });
                    try {
                        unlockReportAndAnalysis((TDQReportItem) reportNode.getObject().getProperty().getItem());
                    } catch (LoginException e1) {
                        log.error(e1, e1);
                    }
                    return Status.CANCEL_STATUS;
                } finally {
                    if (GenerateReportFileAction.this.listener != null) {
                        GenerateReportFileAction.this.listener.fireRuningItemChanged(true);
                    } else {
                        if (GenerateReportFileAction.this.listenerMap.get(reportItem) != null) {
                            GenerateReportFileAction.this.listenerMap.get(reportItem).fireRuningItemChanged(true);
                        }
                    }
                }
                return Status.OK_STATUS;
            }

        };
        // Marks this as a user-started job. The shared rule makes the jobs of this action instance
        // run one at a time.
        job.setUser(true);
        job.setRule(reportJobRule);
        job.schedule();

    }

    /**
     * Reports success or failure only to a listener that implements IRuningResultListener;
     * listeners from listenerMap are not told.
     */
    private void noticeResult(boolean b) {
        if (listener instanceof IRuningResultListener) {
            ((IRuningResultListener) listener).fireRuningResultChanged(b);
        }
    }

    /**
     * Prepares the connections of the analyses which must be refreshed; returns false when one of them fails.
     * 
     * @return
     */
    private boolean checkPromptContextInAnalysisConnection(TdReport report) {
        // Outside a running Eclipse platform the check is skipped and passes.
        if (!Platform.isRunning()) {
            return true;
        }
        // A report with no analyses has no connection to prepare.
        List<Analysis> analyses = ReportHelper.getAnalyses(report);
        if (!analyses.isEmpty()) {
            for (AnalysisMap anaMap : report.getAnalysisMap()) {
                // Only analyses marked mustRefresh are run again, so only their connections are
                // prepared.
                if (!anaMap.isMustRefresh()) {
                    continue;
                }
                DataManager datamanager = anaMap.getAnalysis().getContext().getConnection();
                if (datamanager != null) {
                    Connection prepareConection = ConnectionUtils.prepareConection(datamanager);
                    // A null connection stops this report before any job is scheduled or any
                    // listener is fired.
                    if (prepareConection == null) {
                        return false;
                    }
                }
            }
        }
        return true;
    }

    /**
     * Prompts for the context parameters of the given context group and caches the entered values for the report.
     * Returns false when the user cancels the prompt.
     */
    public static boolean checkPromptContextInDatamart(List<ContextType> contexts, final String contextGroupName,
            final String defaultContext) {
        // Outside a running Eclipse platform no prompt is shown and the check passes.
        if (!Platform.isRunning()) {
            return true;
        }
        // The context is looked up by the group name, with the default context name also passed to
        // ContextUtils.
        ContextType contextType = ContextUtils.getContextTypeByName(contexts, contextGroupName, defaultContext);
        IContext jobContext = ContextUtils.convert2IContext(contextType);

        List<IContext> iContextLs = new ArrayList<IContext>();
        // When no context is found there is nothing to prompt for, and the check passes.
        if (jobContext != null) {
            for (ContextType contxType : contexts) {
                IContext context = ContextUtils.convert2IContext(contxType);
                iContextLs.add(context);
            }

            // All of the report's contexts are offered together with the selected one in the
            // confirmation prompt.
            boolean promptConfirmLauch = ConnectionContextHelper.promptConfirmLauchIterateContexts(PlatformUI.getWorkbench()
                    .getDisplay().getActiveShell(), iContextLs, jobContext);
            if (!promptConfirmLauch) {
                return false;
            }

            // Each parameter of the selected context is cached under the group name, together with
            // the full context list.
            for (IContextParameter param : jobContext.getContextParameterList()) {
                JavaSqlFactory.saveReportPromptConVars2Cache(contextGroupName, param, iContextLs);
            }
            return true;
        }
        return true;

    }

    /**
     * Starts from the group stored in the report and changes it only when the report uses contexts
     * and showContextDialog is set. For example, one context named Prod yields Prod without a
     * dialog. Three contexts open a selection dialog preset to the stored group, and cancelling
     * that dialog yields null.
     */
    private String getContextGroupName(TdReport tdReport) {
        String result = ReportHelper.getContextGroupName(tdReport);
        if (ContextHelper.usingContext(tdReport) && isShowContextDialog()) {
            EList<ContextType> contexts = tdReport.getContext();
            if (!contexts.isEmpty()) {
                if (contexts.size() == 1) {
                    result = contexts.iterator().next().getName();
                } else {
                    result = chooseContext(contexts, ReportHelper.getContextGroupName(tdReport));
                }
            }
        }
        return result;
    }

    /**
     * Lets the user choose one of the contexts in a dialog.
     * 
     * @param contexts
     * @param defaultContextName
     * @return the chosen context name, or null when the dialog is cancelled
     */
    private String chooseContext(final List<ContextType> contexts, final String defaultContextName) {
        // A mutable holder that lets the UI runnable pass the chosen name back, because the
        // anonymous class cannot assign a local variable.
        class ContextName {

            private String name = null;

            /**
             * Getter for name.
             * 
             * @return the name
             */
            public String getName() {
                return this.name;
            }

            /**
             * Sets the name.
             * 
             * @param name the name to set
             */
            public void setName(String name) {
                this.name = name;
            }

        }
        final ContextName contextName = new ContextName();
        // The dialog opens on the UI thread. syncExec waits for it to close, so the name is
        // already set when it is read below.
        Display.getDefault().syncExec(new Runnable() {

            @Override
            public void run() {
                ContextSetsSelectionDialog setsDialog = new ContextSetsSelectionDialog(contexts, defaultContextName, false);
                if (setsDialog.open() == Window.OK) {
                    contextName.setName(setsDialog.getSelectedContext());
                }
            }
        });
        return contextName.getName();
    }

    /**
     * @param reportNode
     * @return
     */
    private boolean validateVersion(String contextGroupName, ReportRepNode reportNode) {
        // A missing node or report skips the check and counts as valid.
        if (reportNode != null) {
            Report report = reportNode.getReport();
            if (report != null) {
                return checkAndvalidateVersion(report, contextGroupName);
            }
        }
        return true;
    }

    /**
     * Compares the datamart version with the product version.
     * 
     * @param report
     * @param contextGroupName
     * @return
     */
    private boolean checkAndvalidateVersion(Report report, String contextGroupName) {
        boolean result = true;
        try {
            // >>> According to current Report Analysis contextinfo generate DatamartInfo.
            DatamartInfo datamartInfo = DatamartInfoHelper.createReportDbInfo(report, contextGroupName);
            // Invalid datamart connection parameters stop generation with an error dialog before
            // any version is read.
            ReturnCode rc = DatamartUtils.checkParameters(datamartInfo);
            if (!rc.isOk()) {
                displayError(rc.getMessage());
                return false;
            }

            TypedReturnCode<ProductVersion> checkDatabase = DatamartUtils.getInstance().getDisplayVersion(datamartInfo, false);
            if (!checkDatabase.isOk()) {
                displayError(checkDatabase.getMessage());
                return false;
            }

            ProductVersion dbVersion = checkDatabase.getObject();
            // A datamart that reports no version is treated as 0.0.0 and then goes through the
            // normal comparison.
            if (dbVersion == null) {
                dbVersion = new ProductVersion(0, 0, 0);
            }
            VersionComparator versionComparator = new VersionComparator(dbVersion, MigrationPlugin.getDefault()
                    .getProductDisplayVersionWithPatch());
            StringBuffer message = new StringBuffer();
            // Equal versions pass with no message. Otherwise the message starts with both
            // versions: a lower datamart version is an error, and a higher one lets the user
            // decide.
            if (versionComparator.isEqual()) {
                return result;
            } else {
                boolean highFlag = false;
                message.append(Messages.getString("GenerateReportFileAction.version1", //$NON-NLS-1$
                        versionComparator.getV1().toString(), versionComparator.getV2().toString()));
                if (versionComparator.isLower()) {
                    message.append(Messages.getString("GenerateReportFileAction.version4")); //$NON-NLS-1$
                } else {
                    highFlag = true;
                    message.append(Messages.getString("GenerateReportFileAction.version3")); //$NON-NLS-1$
                }
                if (highFlag) {
                    // The database version is higher than the product version: let the user decide whether to go on.
                    buildDialog(1, message.toString());
                    result = higherSelection;
                    return result;
                } else {
                    displayError(message.toString());
                    return false;
                }
            }
        } catch (Exception e) {
            // Any exception thrown during the check is shown with its message and fails the check.
            displayError(e.getMessage());
            return false;
        }

    }

    /**
     * @param message
     */
    private void displayError(final String message) {

        // Blocks the calling job thread until the user closes the dialog.
        Display.getDefault().syncExec(new Runnable() {

            @Override
            public void run() {
                MessageDialog.openError(null, Messages.getString("GenerateReportFileProvider.generateReportError"), //$NON-NLS-1$
                        message);
            }
        });
    }

    /**
     * Overrides the generator's error handler to show errors in a dialog on the UI thread, because
     * generation runs in the job thread.
     */
    private LocalReportDocGenerator createGenerator(IProgressMonitor monitor, ReportRepNode reportNode) {
        LocalReportDocGenerator generator = new LocalReportDocGenerator(reportNode, monitor) {

            @Override
            protected void handleException(final String errMessage) {
                Display.getDefault().syncExec(new Runnable() {

                    @Override
                    public void run() {
                        MessageDialog.openError(null,
                                Messages.getString("GenerateReportFileProvider.historizeReport"), errMessage); //$NON-NLS-1$
                    }

                });
            }

        };

        return generator;
    }

    /**
     * Asks a yes/no question and stores the answer in higherSelection.
     * 
     * @param defaultIndex
     * @param message
     */
    private void buildDialog(final int defaultIndex, final String message) {
        Display.getDefault().syncExec(new Runnable() {

            @Override
            public void run() {
                final String[] dialogButtonLabels = {
                        IDialogConstants.YES_LABEL,
                        IDialogConstants.NO_LABEL };
                final MessageDialog dialog = new MessageDialog(null,
                        Messages.getString("TdqCorePreferencePage.Warning"), null, message, MessageDialog.QUESTION, //$NON-NLS-1$
                        dialogButtonLabels, defaultIndex);
                // MessageDialog.open returns the index of the pressed button. Yes at index 0
                // equals Window.OK (0), so only Yes stores true; No or closing the dialog stores
                // false.
                setDialogSelection(dialog.open() == Window.OK);
            }
        });
    }

    /**
     * reserved setter method for setDialogSelection.
     * 
     * @param b set value set to higherSelection
     */
    private void setDialogSelection(boolean b) {
        this.higherSelection = b;
    }

    /*
     * (non-Javadoc)
     * @see org.eclipse.ui.cheatsheets.ICheatSheetAction#run(java.lang.String[],
     * org.eclipse.ui.cheatsheets.ICheatSheetManager)
     */
    public void run(String[] params, ICheatSheetManager manager) {
        // Does nothing when cheat sheet actions cannot run or no editor is active.
        if (!CheatSheetActionHelper.canRun()) {
            return;
        }
        IEditorPart editor = PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage().getActiveEditor();
        if (editor == null) {
            return;
        }
        // The active editor is cast to ReportEditor. A dirty details page is saved and the input
        // change is announced before generating, so the run uses the saved report.
        ReportEditor reEditor = (ReportEditor) editor;
        ReportDetailsPage masterPage = (ReportDetailsPage) reEditor.getMasterPage();
        if (masterPage.isDirty()) {
            masterPage.doSave(null);

            // input change
            reEditor.firePropertyChange(IEditorPart.PROP_INPUT);
        }
        // Runs on the nodes already set on this action; nothing is taken from the editor here.
        run();
    }

}
