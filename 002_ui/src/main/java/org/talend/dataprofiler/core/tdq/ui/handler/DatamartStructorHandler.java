/*
 * Checks a datamart and then creates or upgrades it from the UI, using three Eclipse jobs
 * scheduled back to back under one private rule. A UI job runs the check and disables the check
 * button, a hidden background job creates or upgrades according to the check result, and a final
 * UI job shows a success dialog and re-enables the button. The jobs pass results only through this
 * object's fields. The static DatamartHelper.isDatamartCreating flag blocks a second request while
 * one is in progress.
 */
package org.talend.dataprofiler.core.tdq.ui.handler;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.jobs.ISchedulingRule;
import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.progress.UIJob;
import org.talend.dataprofiler.core.tdq.ui.helper.DatamartHelper;
import org.talend.dataprofiler.core.tdq.ui.i18n.Messages;
import org.talend.dataprofiler.datamart.utils.DatamartInfo;

public class DatamartStructorHandler {
    
    private boolean validInformation = false;

    /**
     * Starts at NONE, so if no check has stored a result, the background job takes no action.
     */
    private DatamartCheckResultEnum datamartCheckResult = DatamartCheckResultEnum.NONE;

    /**
     * Set by the background job and read by the dialog job. It stays false when no create or
     * upgrade ran.
     */
    private boolean actionResult = false;

    public void doHandle(final Shell shell, final DatamartInfo datamartInfo, final Button checkConnectionButton,
            final Composite checkComp) {

        // A request is turned away before any job is scheduled while another creation or upgrade
        // is still running.
        if (DatamartHelper.isDatamartCreating) {
            DatamartHelper.openInfoDialog(shell, Messages.getString("ReportMasterDetailsPage.creating")); //$NON-NLS-1$
            return;
        }
        
        // shared rule so the check, the background action and the dialog run one after another
        ISchedulingRule Schedule_RULE = new ISchedulingRule() {

            @Override
            public boolean contains(ISchedulingRule rule) {
                // The rule is identity-based and conflicts only with itself, so these jobs exclude
                // one another but not jobs that use other rules.
                return this.equals(rule);
            }

            @Override
            public boolean isConflicting(ISchedulingRule rule) {
                return this.equals(rule);
            }
            
        };

        UIJob checkUIJob = new UIJob(Messages.getString("ReportMasterDetailsPage.CheckOrHandle")) { //$NON-NLS-1$

            @Override
            public IStatus runInUIThread(IProgressMonitor monitor) {
                // Checked again inside the job because the flag may have been raised between
                // scheduling and running.
                if (DatamartHelper.isDatamartCreating) {
                    DatamartHelper.openInfoDialog(shell, Messages.getString("ReportMasterDetailsPage.creating")); //$NON-NLS-1$
                    return Status.CANCEL_STATUS;
                }

                monitor.beginTask(Messages.getString("ReportMasterDetailsPage.wait"), 1); //$NON-NLS-1$
                datamartCheckResult = DatamartHelper.checkDatamart(datamartInfo, shell);
                monitor.worked(1);

                // Disables the button while a create or upgrade is pending, so the user cannot
                // start another while the background job works.
                updateCheckButton(checkConnectionButton, checkComp, false);

                if (validInformation) {
                    return Status.OK_STATUS;
                }
                return Status.CANCEL_STATUS;
            }
        };
        // Marked as a user job, so its progress is shown to the user.
        checkUIJob.setUser(true);
        checkUIJob.setRule(Schedule_RULE);

        checkUIJob.schedule();

        Job backGroundJob = new Job(Messages.getString("ReportMasterDetailsPage.CheckOrHandle")) { //$NON-NLS-1$

            @Override
            protected IStatus run(IProgressMonitor monitor) {
                // Only CREATENEW and UPGRADE lead to work. OK, NONE and CANCEL end the job with
                // CANCEL_STATUS and leave actionResult unchanged.
                if (DatamartCheckResultEnum.CREATENEW == datamartCheckResult) {
                    // create Datamart
                    DatamartHelper.isDatamartCreating = true;
                    actionResult = DatamartHelper.createDatamart(datamartInfo);
                    DatamartHelper.isDatamartCreating = false;
                    return Status.OK_STATUS;
                } else if (DatamartCheckResultEnum.UPGRADE == datamartCheckResult) {
                    // upgrade Datamart
                    DatamartHelper.isDatamartCreating = true;
                    try {
                        // Uses whatever comparator is currently stored on the UPGRADE constant.
                        // The finally block clears the creating flag even when the upgrade throws.
                        actionResult = DatamartHelper.upgradeDatamart(datamartInfo,
                                DatamartCheckResultEnum.UPGRADE.getVersionComparator(), monitor);
                    } finally {
                        DatamartHelper.isDatamartCreating = false;
                    }
                    return Status.OK_STATUS;
                }
                return Status.CANCEL_STATUS;

            }
        };
        backGroundJob.setUser(false);
        // As a system job it runs without appearing in the progress UI.
        backGroundJob.setSystem(true);
        backGroundJob.setRule(Schedule_RULE);
        backGroundJob.schedule();

        // to display the dialog
        UIJob dialogUIJob = new UIJob(Messages.getString("ReportMasterDetailsPage.CheckOrHandle")) { //$NON-NLS-1$

            @Override
            public IStatus runInUIThread(IProgressMonitor monitor) {
                // The success message shows only when create or upgrade returned true; the button
                // is enabled again either way, so a failed creation can be retried.
                if (actionResult) {
                    DatamartHelper.openInfoDialog(shell, Messages.getString("TdqCorePreferencePage.SuccessConfigured")); //$NON-NLS-1$
                    // enable
                    updateCheckButton(checkConnectionButton, checkComp, true);
                    return Status.OK_STATUS;
                }
                updateCheckButton(checkConnectionButton, checkComp, true);
                return Status.CANCEL_STATUS;
            }
        };

        dialogUIJob.setUser(false);
        dialogUIJob.setRule(Schedule_RULE);
        dialogUIJob.schedule();

    }

    /**
     * Enables or disables the check button when the datamart is to be created or upgraded.
     * 
     * @param isEnable
     */
    private void updateCheckButton(final Button checkConnectionButton, final Composite checkComp, boolean isEnable) {
        // Acts only for a CREATENEW or UPGRADE result on a composite that is not disposed, and for
        // any other result the button state is left as it is. The redraw refreshes the composite
        // after the change.
        if (checkConnectionButton != null && checkComp != null && !checkComp.isDisposed()
                && (DatamartCheckResultEnum.UPGRADE == datamartCheckResult || DatamartCheckResultEnum.CREATENEW == datamartCheckResult)) {
            checkConnectionButton.setEnabled(isEnable);
            checkComp.redraw();
        }
    }

    
}
