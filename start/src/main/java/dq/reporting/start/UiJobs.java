package dq.reporting.start;

import java.util.LinkedHashMap;
import java.util.Map;

import org.eclipse.core.runtime.NullProgressMonitor;
import org.eclipse.jface.window.Window;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.talend.core.model.properties.Item;
import org.talend.core.model.repository.ERepositoryObjectType;
import org.talend.core.model.repository.IRepositoryViewObject;
import org.talend.core.repository.model.ProxyRepositoryFactory;
import org.talend.dataprofiler.core.tdq.manager.PrefParameterSetManager;
import org.talend.dataprofiler.core.tdq.ui.action.ImportBuildInJRXMLAction;
import org.talend.dataprofiler.core.tdq.ui.editor.report.dialog.SnowflakeAdvancedDialog;
import org.talend.dataprofiler.core.tdq.ui.handler.DatamartCheckResultEnum;
import org.talend.dataprofiler.core.tdq.ui.helper.DatamartHelper;
import org.talend.dataprofiler.core.tdq.ui.migration.PreferenceDataMigrationTask;
import org.talend.dataprofiler.datamart.utils.DatamartInfo;
import org.talend.dataquality.properties.TDQJrxmlItem;
import org.talend.repository.model.IRepositoryNode.ENodeType;
import org.talend.repository.model.RepositoryNode;

/**
 * The sub-commands of the UI plug-in's jobs: each opens the job's dialogs on screen, as the studio
 * does, and prints what came back.
 */
final class UiJobs {

    private UiJobs() {
    }

    /**
     * Check-or-create from the report editor's button, as DatamartStructorHandler chains it: the
     * check asks through dialogs, then the datamart is created or upgraded as answered.
     */
    static void checkOrCreateDatamart(DatamartInfo info) {
        Display display = Display.getDefault();
        Shell shell = new Shell(display);
        DatamartCheckResultEnum result = DatamartHelper.checkDatamart(info, shell);
        System.out.println("check: " + result); //$NON-NLS-1$
        if (DatamartCheckResultEnum.CREATENEW == result) {
            System.out.println("created: " + DatamartHelper.createDatamart(info)); //$NON-NLS-1$
        } else if (DatamartCheckResultEnum.UPGRADE == result) {
            System.out.println("upgraded from " + result.getVersionComparator().getV1() + ": " //$NON-NLS-1$ //$NON-NLS-2$
                    + DatamartHelper.upgradeDatamart(info, result.getVersionComparator(), new NullProgressMonitor()));
        }
        shell.dispose();
        display.dispose();
    }

    /**
     * Opens the Snowflake advanced parameters with the KEY=VALUE pairs given, and prints the
     * parameters the dialog hands back.
     */
    static void snowflakeAdvanced(String[] pairs) {
        Map<String, String> parameters = new LinkedHashMap<String, String>();
        for (String pair : pairs) {
            int eq = pair.indexOf('=');
            parameters.put(pair.substring(0, eq), pair.substring(eq + 1));
        }
        Display display = Display.getDefault();
        SnowflakeAdvancedDialog dialog = new SnowflakeAdvancedDialog(new Shell(display));
        dialog.initParameters(parameters);
        dialog.create();
        // As the report page does: only OK takes the dialog's values, cancel keeps the given ones.
        if (dialog.open() == Window.OK) {
            parameters.putAll(dialog.getParametersMap());
            System.out.println("applied: " + parameters); //$NON-NLS-1$
        } else {
            System.out.println("cancelled: " + parameters); //$NON-NLS-1$
        }
        display.dispose();
    }

    /**
     * Imports the reporting plug-in's built-in templates into the JRXML templates folder, and
     * prints the items the repository then holds.
     */
    static void importTemplates() throws Exception {
        RepositoryNode libraries = new RepositoryNode("Libraries", null, ENodeType.SYSTEM_FOLDER); //$NON-NLS-1$
        RepositoryNode templates = new RepositoryNode("JRXML Template", libraries, ENodeType.SYSTEM_FOLDER); //$NON-NLS-1$
        ImportBuildInJRXMLAction action = new ImportBuildInJRXMLAction(templates);
        System.out.println("action: " + action.getText()); //$NON-NLS-1$
        action.run();
        for (IRepositoryViewObject object : ProxyRepositoryFactory.getInstance().getAll(ERepositoryObjectType.TDQ_JRAXML_ELEMENT)) {
            Item item = object.getProperty().getItem();
            TDQJrxmlItem jrxml = (TDQJrxmlItem) item;
            System.out.println(item.getPath() + "/" + object.getProperty().getLabel() + ": name " + jrxml.getName() //$NON-NLS-1$ //$NON-NLS-2$
                    + ", extension " + jrxml.getExtension() + ", " + jrxml.getContent().getInnerContent().length + " bytes"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
        }
    }

    /**
     * Puts the KEY=VALUE pairs in the former plug-in's preferences, runs the migration task and
     * prints the datamart preferences of the UI plug-in.
     */
    static void migratePreferences(String[] pairs) {
        for (String pair : pairs) {
            int eq = pair.indexOf('=');
            org.talend.dataprofiler.core.tdq.Activator.getDefault().getPreferenceStore()
                    .setValue(PrefParameterSetManager.getStoreKeyWithProjectName(pair.substring(0, eq)), pair.substring(eq + 1));
        }
        System.out.println("migrated: " + new PreferenceDataMigrationTask().execute()); //$NON-NLS-1$
        for (String key : new String[] { "TDQ_DBTYPE", "TDQ_HOST", "TDQ_PORT", "TDQ_USER", "TDQ_PASSWORD", "TDQ_URL", //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$ //$NON-NLS-6$
                "TDQ_DBNAME", "TDQ_DRIVER", "TDQ_DIALECT" }) { //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
            System.out.println(key + "=" + org.talend.dataprofiler.core.tdq.ui.Activator.getDefault().getPreferenceStore() //$NON-NLS-1$
                    .getString(PrefParameterSetManager.getStoreKeyWithProjectName(key)));
        }
    }
}
