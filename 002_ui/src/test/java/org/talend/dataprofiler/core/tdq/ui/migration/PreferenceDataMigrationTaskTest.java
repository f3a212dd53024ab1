package org.talend.dataprofiler.core.tdq.ui.migration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.eclipse.core.runtime.preferences.InstanceScope;
import org.eclipse.jface.preference.IPreferenceStore;
import org.junit.Test;
import org.talend.dataprofiler.core.tdq.Activator;

/**
 * Job: the MySQL settings of the former plug-in move to the UI plug-in's preferences, where the
 * report editor reads them, blank values taking the defaults; another type moves nothing.
 */
public class PreferenceDataMigrationTaskTest {

    private final IPreferenceStore oldStore = Activator.getDefault().getPreferenceStore();

    private static String migrated(String key) {
        return InstanceScope.INSTANCE.getNode("org.talend.dataprofiler.core.tdq.ui").get(key, ""); //$NON-NLS-1$ //$NON-NLS-2$
    }

    @Test
    public void movesMysqlSettingsWithDefaultsForBlankOnes() {
        oldStore.setValue("TDQ_DBTYPE", "MySQL"); //$NON-NLS-1$ //$NON-NLS-2$
        oldStore.setValue("TDQ_HOST", " "); //$NON-NLS-1$ //$NON-NLS-2$
        oldStore.setValue("TDQ_USER", "dq"); //$NON-NLS-1$ //$NON-NLS-2$
        oldStore.setValue("TDQ_PASSWORD", "secret"); //$NON-NLS-1$ //$NON-NLS-2$
        oldStore.setValue("TDQ_URL", "jdbc:mysql://db1:3307/talend_dq"); //$NON-NLS-1$ //$NON-NLS-2$
        assertTrue(new PreferenceDataMigrationTask().execute());

        assertEquals("MySQL", migrated("TDQ_DBTYPE")); //$NON-NLS-1$ //$NON-NLS-2$
        assertEquals("localhost", migrated("TDQ_HOST")); //$NON-NLS-1$ //$NON-NLS-2$
        assertEquals("3306", migrated("TDQ_PORT")); //$NON-NLS-1$ //$NON-NLS-2$
        assertEquals("dq", migrated("TDQ_USER")); //$NON-NLS-1$ //$NON-NLS-2$
        assertEquals("secret", migrated("TDQ_PASSWORD")); //$NON-NLS-1$ //$NON-NLS-2$
        assertEquals("jdbc:mysql://db1:3307/", migrated("TDQ_URL")); //$NON-NLS-1$ //$NON-NLS-2$
        assertEquals("talend_dq", migrated("TDQ_DBNAME")); //$NON-NLS-1$ //$NON-NLS-2$
        assertEquals("org.gjt.mm.mysql.Driver", migrated("TDQ_DRIVER")); //$NON-NLS-1$ //$NON-NLS-2$

        oldStore.setValue("TDQ_DBTYPE", "PostgreSQL"); //$NON-NLS-1$ //$NON-NLS-2$
        oldStore.setValue("TDQ_USER", "postgres"); //$NON-NLS-1$ //$NON-NLS-2$
        assertTrue(new PreferenceDataMigrationTask().execute());
        assertEquals("MySQL", migrated("TDQ_DBTYPE")); //$NON-NLS-1$ //$NON-NLS-2$
        assertEquals("dq", migrated("TDQ_USER")); //$NON-NLS-1$ //$NON-NLS-2$
    }
}
