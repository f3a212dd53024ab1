/*
 * Checks a datamart database from the UI before use. It validates the connection parameters and
 * reads the database's stored version. It then compares that version with the product display
 * version and asks the user whether to create the database, upgrade it, or just confirms success.
 * checkDatamart only reports the decision as a DatamartCheckResultEnum for the caller to act on,
 * while the deprecated handleDatamart creates or upgrades in place. Both end in
 * upgradeDatamart(DatamartInfo, VersionComparator, IProgressMonitor) when the version is lower.
 * The UPGRADE enum constant carries the comparator between the check and the later upgrade.
 */
package org.talend.dataprofiler.core.tdq.ui.helper;

import java.util.List;

import org.apache.log4j.Logger;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.NullProgressMonitor;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.widgets.Shell;
import org.talend.dataprofiler.core.tdq.ui.handler.DatamartCheckResultEnum;
import org.talend.dataprofiler.core.tdq.ui.i18n.Messages;
import org.talend.dataprofiler.datamart.migration.AbstractDatabaseUpdateTask;
import org.talend.dataprofiler.datamart.migration.database.UpdateDBVersionTask;
import org.talend.dataprofiler.datamart.utils.DatamartInfo;
import org.talend.dataprofiler.datamart.utils.DatamartUtils;
import org.talend.dataprofiler.migration.IMigrationTask;
import org.talend.dataprofiler.migration.IWorkspaceMigrationTask;
import org.talend.dataprofiler.migration.MigrationPlugin;
import org.talend.dataprofiler.migration.helper.VersionComparator;
import org.talend.dataprofiler.migration.manager.MigrationTaskManager;
import org.talend.utils.ProductVersion;
import org.talend.utils.sugars.ReturnCode;
import org.talend.utils.sugars.TypedReturnCode;

public class DatamartHelper {

    /**
     * Used only by createDatamart to record creation failures.
     */
    private static Logger log = Logger.getLogger(DatamartHelper.class);

    public static boolean isDatamartCreating = false;

    @Deprecated
    public static boolean handleDatamart(DatamartInfo datamartInfo, Shell shell) {
        // Asserts are active only with -ea; without them a null argument reaches checkParameters.
        assert datamartInfo != null;

        {
            // Invalid parameters stop here with a warning, before any database access.
            ReturnCode rc = DatamartUtils.checkParameters(datamartInfo);

            if (!rc.isOk()) {
                openWarningDialog(shell, rc.getMessage());
                return false;
            }
        }

        try {
            DatamartUtils instance = DatamartUtils.getInstance();

            // Configuration is loaded before the version lookup, in the same order as in
            // checkDatamart.
            instance.initConfigureProperties();

            TypedReturnCode<ProductVersion> tc = instance.getDisplayVersion(datamartInfo, false);

            // A failed lookup is taken to mean there is no datamart yet, so the user is offered
            // creation instead of an upgrade.
            if (tc.isOk()) {
                return upgradeDatamart(tc.getObject(), datamartInfo, shell);
            } else {
                String msg = tc.getMessage() + "\n" + Messages.getString("ReportDBManager.ConfirmContinue"); //$NON-NLS-1$ //$NON-NLS-2$

                if (!openConfirmDialog(shell, msg)) {
                    return false;
                }
                // When creation fails, no dialog appears and the method falls through to return
                // false.
                if (createDatamart(datamartInfo)) {
                    openInfoDialog(shell, Messages.getString("TdqCorePreferencePage.SuccessConfigured")); //$NON-NLS-1$
                    return true;
                }
            }
        } catch (Throwable e) {
            // Any Throwable, including one thrown during the version upgrade, ends as a warning
            // dialog and a false result.
            openWarningDialog(shell, e.getMessage());
        }
        return false;
    }

    /**
     * Same checks as handleDatamart, but with error dialogs and no change to the database.
     * Creation or upgrade is left to the caller, based on the returned constant.
     */
    public static DatamartCheckResultEnum checkDatamart(DatamartInfo datamartInfo, Shell shell) {
        assert datamartInfo != null;

        {
            ReturnCode rc = DatamartUtils.checkParameters(datamartInfo);

            if (!rc.isOk()) {
                openErrorDialog(shell, rc.getMessage());
                // Invalid parameters always map to CANCEL.
                return DatamartCheckResultEnum.CANCEL;
            }
        }

        try {
            DatamartUtils instance = DatamartUtils.getInstance();

            instance.initConfigureProperties();

            TypedReturnCode<ProductVersion> tc = instance.getDisplayVersion(datamartInfo, false);

            if (tc.isOk()) {
                return checkNeedUpgradeDatamart(tc.getObject(), datamartInfo, shell);
            } else {
                String msg = tc.getMessage() + "\n" + Messages.getString("ReportDBManager.ConfirmContinue"); //$NON-NLS-1$ //$NON-NLS-2$

                if (openConfirmDialog(shell, msg)) {
                    // CREATENEW only records the user's consent; the caller must still create the
                    // datamart.
                    return DatamartCheckResultEnum.CREATENEW;
                }
                return DatamartCheckResultEnum.CANCEL;
            }
        } catch (Throwable e) {
            openErrorDialog(shell, e.getMessage());
        }
        // Reached only after an exception has been shown.
        return DatamartCheckResultEnum.CANCEL;
    }

    /**
     * Never throws: any Throwable from creation is logged, and the caller sees false.
     */
    public static boolean createDatamart(DatamartInfo datamartInfo) {
        try {
            DatamartUtils instance = DatamartUtils.getInstance();
            instance.createDatamart(datamartInfo);
            return true;
        } catch (Throwable e) {
            // creation failure is logged and reported through the return value
            log.error(e, e);
        }
        return false;
    }

    private static boolean openConfirmDialog(Shell shell, String msg) {
        return MessageDialog.openConfirm(shell, Messages.getString("TdqCorePreferencePage.Confirm"), msg); //$NON-NLS-1$
    }

    private static void openWarningDialog(Shell shell, String msg) {
        MessageDialog.openWarning(shell, Messages.getString("TdqCorePreferencePage.Warn"), msg); //$NON-NLS-1$
    }

    private static void openErrorDialog(Shell shell, String msg) {
        // Unlike the other dialogs, the title here is a fixed literal and is not taken from
        // Messages.
        MessageDialog.openError(shell, "Error", msg); //$NON-NLS-1$
    }

    public static void openInfoDialog(Shell shell, String msg) {
        MessageDialog.openInformation(shell, Messages.getString("TdqCorePreferencePage.Info"), msg); //$NON-NLS-1$
    }

    /**
     * Update the datamart database version.
     */
    @Deprecated
    private static boolean upgradeDatamart(ProductVersion v1, DatamartInfo datamartInfo, Shell shell) throws Throwable {

        // a database without version information is treated as version 0.0.0
        if (v1 == null) {
            // Example: a missing version becomes 0.0.0, so it is lower than any non-zero product
            // version and leads to the upgrade prompt.
            v1 = new ProductVersion(0, 0, 0);
        }

        VersionComparator versionComparator = new VersionComparator(v1, MigrationPlugin.getDefault()
                .getProductDisplayVersionWithPatch());
        // isLower means the database is older than the product. A declined upgrade returns false
        // without the success dialog.
        if (versionComparator.isLower()) {
            String msg = Messages.getString("TdqCorePreferencePage.DatabaseOldWithVersion", versionComparator.getV1().toString()); //$NON-NLS-1$
            if (!openConfirmDialog(shell, msg)) {
                return false;
            }
            // Runs the migration with a NullProgressMonitor, so no progress is shown.
            upgradeDatamart(datamartInfo, versionComparator, new NullProgressMonitor());
        } else if (versionComparator.isHigher()) {
            // A database newer than the product gets an extra notice, then still falls through to
            // the success dialog.
            openInfoDialog(shell, Messages.getString("TdqCorePreferencePage.DatabaseCreated")); //$NON-NLS-1$
        }

        // Open a message box 'Successfully configured.'
        openInfoDialog(shell, Messages.getString("TdqCorePreferencePage.SuccessConfigured")); //$NON-NLS-1$

        return true;
    }

    public static DatamartCheckResultEnum checkNeedUpgradeDatamart(ProductVersion v1, DatamartInfo datamartInfo, Shell shell)
            throws Throwable {

        // a database without version information is treated as version 0.0.0
        if (v1 == null) {
            v1 = new ProductVersion(0, 0, 0);
        }

        VersionComparator versionComparator = new VersionComparator(v1, MigrationPlugin.getDefault()
                .getProductDisplayVersionWithPatch());
        if (versionComparator.isLower()) {
            String msg = Messages.getString("TdqCorePreferencePage.DatabaseOldWithVersion", versionComparator.getV1().toString()); //$NON-NLS-1$
            if (openConfirmDialog(shell, msg)) {
                // The comparator is stored on the shared UPGRADE constant so the caller can pass
                // it to upgradeDatamart later. Each call overwrites it, so the last check wins.
                DatamartCheckResultEnum.UPGRADE.setVersionComparator(versionComparator);
                return DatamartCheckResultEnum.UPGRADE;
            }
            return DatamartCheckResultEnum.CANCEL;
        } else if (versionComparator.isHigher()) {
            openInfoDialog(shell, Messages.getString("TdqCorePreferencePage.DatabaseCreated")); //$NON-NLS-1$
        }
        // Reached when the versions are equal or the database is newer.
        openInfoDialog(shell, Messages.getString("TdqCorePreferencePage.SuccessConfigured")); //$NON-NLS-1$
        return DatamartCheckResultEnum.OK;
    }

    public static boolean upgradeDatamart(DatamartInfo datamartInfo, VersionComparator versionComparator,
            final IProgressMonitor monitor) {
        // The task manager picks the DATABASE migration tasks valid from the stored version v1
        // onward.
        final List<IMigrationTask> validTasks = new MigrationTaskManager(versionComparator.getV1(),
                IWorkspaceMigrationTask.MigrationTaskType.DATABASE).getValidTasks();

        // Each task receives the connection info before any task runs, since doMigrationTask is
        // called only after this loop.
        for (IMigrationTask task : validTasks) {
            if (task instanceof AbstractDatabaseUpdateTask) {
                ((AbstractDatabaseUpdateTask) task).setDatamartInfo(datamartInfo);
            }
            if (task instanceof UpdateDBVersionTask) {
                ((UpdateDBVersionTask) task).setDatamartInfo(datamartInfo);
            }
        }

        // The result is true whenever doMigrationTask returns without throwing.
        MigrationTaskManager.doMigrationTask(validTasks, monitor);
        return true;
    }
}
