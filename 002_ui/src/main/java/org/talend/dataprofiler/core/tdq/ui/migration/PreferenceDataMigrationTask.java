/*
 * Moves the MySQL connection settings for the current project from the core TDQ plugin's
 * preference store into the TDQ UI plugin's store. doExecute reads each value through one
 * Activator and writes it through the other, and getKey adds the project name to every key. Blank
 * host, user, port or URL values are replaced by the class defaults. Database name, driver and
 * dialect are always set to the defaults.
 */
package org.talend.dataprofiler.core.tdq.ui.migration;

import java.util.Date;

import org.apache.commons.lang.StringUtils;
import org.talend.core.model.metadata.builder.database.dburl.SupportDBUrlType;
import org.talend.dataprofiler.core.migration.AbstractWorksapceUpdateTask;
import org.talend.dataprofiler.core.tdq.Activator;
import org.talend.dataprofiler.core.tdq.manager.PrefParameterSetManager;
import org.talend.dataprofiler.migration.IWorkspaceMigrationTask;

/**
 * Copies the MySQL connection preferences of the TDQ plugin into the preference store of the TDQ UI plugin.
 */
public class PreferenceDataMigrationTask extends AbstractWorksapceUpdateTask {

    private static final String DEFAULT_HOST = "localhost"; //$NON-NLS-1$

    private static final String DEFAULT_USER = "root"; //$NON-NLS-1$

    private static final String DEFAULT_PORT = "3306"; //$NON-NLS-1$

    /**
     * Holds no database name, which is stored under its own key with DEFAULT_DBNAME, so the URL
     * and the name are not joined twice.
     */
    private static final String DEFAULT_URL = "jdbc:mysql://localhost:3306/"; //$NON-NLS-1$

    private static final String DEFAULT_DRIVER = "org.gjt.mm.mysql.Driver"; //$NON-NLS-1$

    private static final String DEFAULT_DIALECT = "org.hibernate.dialect.MySQLDialect"; //$NON-NLS-1$

    private static final String DEFAULT_DBNAME = "talend_dq"; //$NON-NLS-1$

    /*
     * (non-Javadoc)
     * 
     * @see org.talend.dataprofiler.core.migration.AbstractWorksapceUpdateTask#doExecute()
     */
    @Override
    protected boolean doExecute() throws Exception {
        // Settings are copied only when the source store's DB type matches the MySQL key; for any
        // other type nothing is written and the task still reports success.
        boolean mysqlDbType = false;
        String dbType = Activator.getDefault().getPreferenceStore().getString(getKey("TDQ_DBTYPE")); //$NON-NLS-1$

        if (dbType.equals(SupportDBUrlType.MYSQLDEFAULTURL.getDBKey())) {
            mysqlDbType = true;
        }

        if (mysqlDbType) {
            org.talend.dataprofiler.core.tdq.ui.Activator.getDefault().getPreferenceStore()
                    .setValue(getKey("TDQ_DBTYPE"), SupportDBUrlType.MYSQLDEFAULTURL.getDBKey()); //$NON-NLS-1$
            // The password is copied as it is, even when blank, because it has no default.
            org.talend.dataprofiler.core.tdq.ui.Activator.getDefault().getPreferenceStore()
                    .setValue(
                            getKey("TDQ_PASSWORD"), //$NON-NLS-1$
                            Activator.getDefault().getPreferenceStore().getString(getKey("TDQ_PASSWORD"))); //$NON-NLS-1$

            String host = Activator.getDefault().getPreferenceStore().getString(getKey("TDQ_HOST")); //$NON-NLS-1$
            org.talend.dataprofiler.core.tdq.ui.Activator.getDefault().getPreferenceStore()
                    .setValue(getKey("TDQ_HOST"), (host == null || host.trim().equals("")) ? DEFAULT_HOST : host); //$NON-NLS-1$ //$NON-NLS-2$

            String user = Activator.getDefault().getPreferenceStore().getString(getKey("TDQ_USER")); //$NON-NLS-1$
            org.talend.dataprofiler.core.tdq.ui.Activator.getDefault().getPreferenceStore()
                    .setValue(getKey("TDQ_USER"), (user == null || user.trim().equals("")) ? DEFAULT_USER : user); //$NON-NLS-1$ //$NON-NLS-2$

            String port = Activator.getDefault().getPreferenceStore().getString(getKey("TDQ_PORT")); //$NON-NLS-1$
            org.talend.dataprofiler.core.tdq.ui.Activator.getDefault().getPreferenceStore()
                    .setValue(getKey("TDQ_PORT"), (port == null || port.trim().equals("")) ? DEFAULT_PORT : port); //$NON-NLS-1$ //$NON-NLS-2$

            String url = Activator.getDefault().getPreferenceStore().getString(getKey("TDQ_URL")); //$NON-NLS-1$
            if (url != null && !url.trim().equals("")) { //$NON-NLS-1$
                url = StringUtils.substringBeforeLast(url, "talend_dq"); //$NON-NLS-1$
            }
            // The blank test runs again because the cut can leave nothing, as with "talend_dq"
            // alone, which then falls back to DEFAULT_URL.
            org.talend.dataprofiler.core.tdq.ui.Activator.getDefault().getPreferenceStore()
                    .setValue(getKey("TDQ_URL"), (url == null || url.trim().equals("")) ? DEFAULT_URL : url);//$NON-NLS-1$ //$NON-NLS-2$

            org.talend.dataprofiler.core.tdq.ui.Activator.getDefault().getPreferenceStore()
                    .setValue(getKey("TDQ_DBNAME"), DEFAULT_DBNAME); //$NON-NLS-1$

            org.talend.dataprofiler.core.tdq.ui.Activator.getDefault().getPreferenceStore()
                    .setValue(getKey("TDQ_DRIVER"), DEFAULT_DRIVER); //$NON-NLS-1$

            org.talend.dataprofiler.core.tdq.ui.Activator.getDefault().getPreferenceStore()
                    .setValue(getKey("TDQ_DIALECT"), DEFAULT_DIALECT); //$NON-NLS-1$
        }

        // Returns true on both paths, so a store that is not MySQL is not treated as a failure.
        return true;
    }

    @Override
    public IWorkspaceMigrationTask.MigrationTaskType getMigrationTaskType() {
        return IWorkspaceMigrationTask.MigrationTaskType.STUCTRUE;
    }

    @Override
    public Date getOrder() {
        // A fixed value from createDate, independent of the workspace's contents.
        return createDate(1949, 10, 10);
    }

    private String getKey(String key) {
        // Both stores are read and written with this project-qualified key, so source and target
        // entries stay paired for the same project.
        return PrefParameterSetManager.getStoreKeyWithProjectName(key);
    }

}
