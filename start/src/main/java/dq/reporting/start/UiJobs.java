package dq.reporting.start;

import java.util.ArrayList;
import java.util.EnumSet;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.eclipse.core.runtime.NullProgressMonitor;
import org.eclipse.jface.window.Window;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.talend.core.model.context.JobContextParameter;
import org.talend.core.model.process.IContextParameter;
import org.talend.core.model.properties.ContextItem;
import org.talend.core.model.properties.Item;
import org.talend.core.model.repository.ERepositoryObjectType;
import org.talend.core.model.repository.IRepositoryViewObject;
import org.talend.core.repository.model.ProxyRepositoryFactory;
import org.talend.dataprofiler.core.tdq.manager.PrefParameterSetManager;
import org.talend.dataprofiler.core.tdq.ui.action.ImportBuildInJRXMLAction;
import org.talend.dataprofiler.core.tdq.ui.editor.report.dialog.SnowflakeAdvancedDialog;
import org.talend.core.ui.context.model.table.ConectionAdaptContextVariableModel;
import org.talend.dataprofiler.core.tdq.ui.handler.DatamartCheckResultEnum;
import org.talend.dataprofiler.core.tdq.ui.helper.DatamartHelper;
import org.talend.dataprofiler.core.tdq.ui.helper.TdqCorePreferenceHelper;
import org.talend.dataprofiler.core.tdq.ui.migration.PreferenceDataMigrationTask;
import org.talend.dataprofiler.datamart.utils.DatamartInfo;
import org.talend.dataquality.properties.TDQJrxmlItem;
import org.talend.dataquality.reports.TdReport;
import org.talend.designer.core.model.utils.emf.talendfile.ContextParameterType;
import org.talend.designer.core.model.utils.emf.talendfile.ContextType;
import org.talend.metadata.managment.ui.model.IConnParamName;
import org.talend.metadata.managment.ui.utils.DBConnectionContextUtils.EDBParamName;
import org.talend.repository.model.IRepositoryNode.ENodeType;
import org.talend.repository.model.RepositoryNode;

import orgomg.cwm.objectmodel.core.TaggedValue;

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

    /**
     * Stores the KEY=VALUE pairs as the datamart preferences, as the preference page does.
     */
    private static void setPreferences(String[] pairs) {
        for (String pair : pairs) {
            int eq = pair.indexOf('=');
            org.talend.dataprofiler.core.tdq.ui.Activator.getDefault().getPreferenceStore()
                    .setValue(PrefParameterSetManager.getStoreKeyWithProjectName(pair.substring(0, eq)), pair.substring(eq + 1));
        }
    }

    /**
     * Fills a new report's datamart settings from the preferences given as KEY=VALUE pairs, and
     * prints them.
     */
    static void reportDefaults(String[] pairs) {
        setPreferences(pairs);
        printReport(newReport());
    }

    private static TdReport newReport() {
        TdReport report = new TdReport();
        report.setName("report"); //$NON-NLS-1$
        TdqCorePreferenceHelper.initDefaultValueFromPrefPage(report);
        return report;
    }

    private static void printReport(TdReport report) {
        for (TaggedValue value : report.getTaggedValue()) {
            System.out.println(value.getTag() + "=" + value.getValue()); //$NON-NLS-1$
        }
        System.out.println("logo=" + report.getLogo() + ", default context=" + report.getDefaultContext()); //$NON-NLS-1$ //$NON-NLS-2$
        for (ContextType context : report.getContext()) {
            for (ContextParameterType variable : context.getContextParameter()) {
                System.out.println("context " + context.getName() + ": " + variable.getName() + "=" + variable.getValue()); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
            }
        }
    }

    /**
     * Exports the VAR=VALUE pairs as the context item NAME through the wizard, prints the mapping
     * and its round trip, then, in context mode on that item, fills a new report from it.
     */
    static void exportContext(String[] args) {
        List<IContextParameter> variables = new ArrayList<IContextParameter>();
        for (int i = 1; i < args.length; i++) {
            variables.add(new JobContextParameter(args[i].substring(0, args[i].indexOf('=')),
                    args[i].substring(args[i].indexOf('=') + 1)));
        }
        Display display = Display.getDefault();
        Map<ContextItem, List<ConectionAdaptContextVariableModel>> exported = TdqCorePreferenceHelper.exportAsContext(args[0],
                new HashSet<IConnParamName>(EnumSet.allOf(EDBParamName.class)), variables);
        display.dispose();
        if (exported == null) {
            System.out.println("not exported"); //$NON-NLS-1$
            return;
        }
        for (Map.Entry<ContextItem, List<ConectionAdaptContextVariableModel>> entry : exported.entrySet()) {
            String mapping = TdqCorePreferenceHelper.getContextMappingStr(entry.getValue());
            System.out.println("context item " + entry.getKey().getProperty().getLabel() + ", mapping " + mapping); //$NON-NLS-1$ //$NON-NLS-2$
            System.out.println("mapping read back: " //$NON-NLS-1$
                    + TdqCorePreferenceHelper.getContextMappingStr(TdqCorePreferenceHelper.revertContextMappingStr(mapping)));
            setPreferences(new String[] { "TDQ_CONTEXT_MODE=true", "TDQ_CONTEXT_ID=" + entry.getKey().getProperty().getId() }); //$NON-NLS-1$ //$NON-NLS-2$
            printReport(newReport());
        }
    }
}
