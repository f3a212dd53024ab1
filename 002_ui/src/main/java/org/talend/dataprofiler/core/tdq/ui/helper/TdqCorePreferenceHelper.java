/*
 * Builds a report's datamart settings from the instance-scope preference node
 * "org.talend.dataprofiler.core.tdq.ui". Every key is resolved through getKey. In context mode, it
 * also copies the contexts of the preferred context item into the report, and falls back to
 * default HSQL settings when that item cannot be found. exportAsContext opens the context wizard
 * for connection variables and publishes the wizard's context manager through the static
 * ConnectionContextHelper.contextManager field. getContextMappingStr and revertContextMappingStr
 * turn variable mappings into a "name,value|" string and back again.
 */
package org.talend.dataprofiler.core.tdq.ui.helper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.commons.lang3.StringUtils;
import org.eclipse.core.runtime.preferences.IEclipsePreferences;
import org.eclipse.core.runtime.preferences.InstanceScope;
import org.eclipse.emf.common.util.EList;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.wizard.WizardDialog;
import org.eclipse.swt.widgets.Display;
import org.talend.core.model.context.ContextUtils;
import org.talend.core.model.process.IContextParameter;
import org.talend.core.model.properties.ContextItem;
import org.talend.core.ui.context.model.table.ConectionAdaptContextVariableModel;
import org.talend.cwm.helper.ConnectionHelper;
import org.talend.dataprofiler.core.tdq.manager.PrefParameterSetManager;
import org.talend.dataprofiler.datamart.utils.DatamartUtils;
import org.talend.dataprofiler.persistence.utils.HibernateUtil;
import org.talend.dataquality.helpers.ReportHelper;
import org.talend.dataquality.reports.TdReport;
import org.talend.designer.core.model.utils.emf.talendfile.ContextParameterType;
import org.talend.designer.core.model.utils.emf.talendfile.ContextType;
import org.talend.designer.core.model.utils.emf.talendfile.TalendFileFactory;
import org.talend.metadata.managment.ui.model.IConnParamName;
import org.talend.metadata.managment.ui.utils.ConnectionContextHelper;
import org.talend.metadata.managment.ui.utils.DBConnectionContextUtils;
import org.talend.metadata.managment.ui.wizard.context.ContextModeWizard;

public class TdqCorePreferenceHelper {

    /**
     * Every report field is set on each call, so fields with no stored preference become empty
     * strings or the HSQL defaults below.
     */
    public static void initDefaultValueFromPrefPage(TdReport report) {
        IEclipsePreferences node = InstanceScope.INSTANCE.getNode("org.talend.dataprofiler.core.tdq.ui"); //$NON-NLS-1$
        boolean contextMode = isContextMode();

        ContextItem contextItem = null;
        boolean hsql = false;
        // In context mode, a blank id or an id with no matching item forces the HSQL defaults,
        // whatever database type is stored.
        if (contextMode) {
            String id = node.get(getKey("TDQ_CONTEXT_ID"), StringUtils.EMPTY); //$NON-NLS-1$
            if (!StringUtils.isBlank(id)) {
                contextItem = ContextUtils.getContextItemById2(id);
                if (contextItem != null) {
                    // Contexts are copied in, but the connection values below are still read from
                    // the preferences.
                    propagateContext(report, contextItem);
                }
            }
            if (contextItem == null) {
                hsql = true;
            }
        }

        String outputFolderName = StringUtils.EMPTY;
        String logo = StringUtils.EMPTY;
        String dbVersion = StringUtils.EMPTY;
        String host = StringUtils.EMPTY;
        String port = StringUtils.EMPTY;
        String warehouse = StringUtils.EMPTY;
        // These defaults apply on the HSQL path: database talend_dq, user sa, and the HSQL URL,
        // driver and dialect.
        String dbName = "talend_dq"; //$NON-NLS-1$
        String schema = StringUtils.EMPTY;
        String user = "sa"; //$NON-NLS-1$
        String password = StringUtils.EMPTY;
        String parameter = StringUtils.EMPTY;
        String url = HibernateUtil.HSQL_DEFAULT_URL;
        String driver = "org.hsqldb.jdbcDriver"; //$NON-NLS-1$
        String dialect = "org.hibernate.dialect.HSQLDialect"; //$NON-NLS-1$

        String dbType = node.get(getKey("TDQ_DBTYPE"), StringUtils.EMPTY); //$NON-NLS-1$

        // Example: a stored type of "MySQL" with context mode on but a missing context item still
        // yields dbType "HSQL" and only the defaults. If the stored type is one
        // DatamartUtils.isHsql accepts, neither branch runs, so the stored type is kept with the
        // default values.
        if (hsql || StringUtils.isEmpty(dbType)) {
            dbType = "HSQL"; //$NON-NLS-1$
        } else if (!DatamartUtils.isHsql(dbType)) {
            outputFolderName = node.get(getKey("TDQ_REPORT_FOLDER"), StringUtils.EMPTY); //$NON-NLS-1$
            logo = node.get(getKey("TDQ_LOGO_FILE"), StringUtils.EMPTY); //$NON-NLS-1$
            dbVersion = node.get(getKey("TDQ_DBVERSION"), StringUtils.EMPTY); //$NON-NLS-1$
            host = node.get(getKey("TDQ_HOST"), StringUtils.EMPTY); //$NON-NLS-1$
            port = node.get(getKey("TDQ_PORT"), StringUtils.EMPTY); //$NON-NLS-1$
            warehouse = node.get(getKey("TDQ_WAREHOUSE"), StringUtils.EMPTY); //$NON-NLS-1$
            dbName = node.get(getKey("TDQ_DBNAME"), StringUtils.EMPTY); //$NON-NLS-1$
            schema = node.get(getKey("TDQ_SCHEMA"), StringUtils.EMPTY); //$NON-NLS-1$
            user = node.get(getKey("TDQ_USER"), StringUtils.EMPTY); //$NON-NLS-1$
            password = node.get(getKey("TDQ_PASSWORD"), StringUtils.EMPTY); //$NON-NLS-1$
            // Only outside context mode is the stored password decrypted. In context mode it is
            // passed on as stored.
            if (!contextMode) {
                password = ConnectionHelper.getDecryptPassword(password);
            }
            parameter = node.get(getKey("TDQ_PARAMETER"), StringUtils.EMPTY); //$NON-NLS-1$
            url = node.get(getKey("TDQ_URL"), StringUtils.EMPTY); //$NON-NLS-1$
            driver = node.get(getKey("TDQ_DRIVER"), StringUtils.EMPTY); //$NON-NLS-1$
            dialect = node.get(getKey("TDQ_DIALECT"), StringUtils.EMPTY); //$NON-NLS-1$
        }

        ReportHelper.setOutputFolderName(outputFolderName, report);
        report.setLogo(logo);
        ReportHelper.setDbType(dbType, report);
        ReportHelper.setDbVersion(dbVersion, report);
        ReportHelper.setHost(host, report);
        ReportHelper.setPort(port, report);
        ReportHelper.setWarehouse(warehouse, report);
        ReportHelper.setDbName(dbName, report);
        ReportHelper.setSchema(schema, report);
        ReportHelper.setUser(user, report);
        ReportHelper.setPassword(password, report, !contextMode);
        ReportHelper.setParameter(parameter, report);
        ReportHelper.setUrl(url, report);
        ReportHelper.setDriver(driver, report);
        ReportHelper.setDialect(dialect, report);
        // Records whether the password came from context mode.
        ReportHelper.setPasswordContext(contextMode, report);
    }

    /**
     * Copies the contexts of the given context item into the report.
     * 
     * @param report
     * @param contextItem
     */
    public static void propagateContext(TdReport report, ContextItem contextItem) {
        // Every copied parameter is tagged with this repository id so it points back to the source
        // context item.
        String id = contextItem.getProperty().getId();
        String defaultContext = contextItem.getDefaultContext();
        // The item's default context is also recorded as the report's last run context.
        report.setDefaultContext(defaultContext);
        ReportHelper.setLastRunContext(defaultContext, report);

        EList<ContextType> contextType = contextItem.getContext();
        EList<ContextType> contexts = report.getContext();
        // New EMF objects are created rather than moving the source objects, so the context item
        // keeps its own contexts. The new contexts are appended, so calling this twice on one
        // report duplicates them.
        for (ContextType ctx : contextType) {
            ContextType newCtx = TalendFileFactory.eINSTANCE.createContextType();
            newCtx.setConfirmationNeeded(ctx.isConfirmationNeeded());
            newCtx.setName(ctx.getName());

            EList<ContextParameterType> contextParams = ctx.getContextParameter();
            EList<ContextParameterType> contexParams = newCtx.getContextParameter();
            for (ContextParameterType ctxParam : contextParams) {
                ContextParameterType newCtxParam = TalendFileFactory.eINSTANCE.createContextParameterType();
                newCtxParam.setRepositoryContextId(id);
                newCtxParam.setComment(ctxParam.getComment());
                newCtxParam.setName(ctxParam.getName());
                newCtxParam.setPrompt(ctxParam.getPrompt());
                // Copied parameters never prompt, whatever the source parameter's setting.
                newCtxParam.setPromptNeeded(false);
                newCtxParam.setType(ctxParam.getType());
                newCtxParam.setValue(ctxParam.getValue());

                contexParams.add(newCtxParam);
            }
            contexts.add(newCtx);
        }
    }

    /**
     * A missing or empty preference means false. Boolean.valueOf returns true only for "true",
     * ignoring case.
     */
    public static boolean isContextMode() {
        IEclipsePreferences node = InstanceScope.INSTANCE.getNode("org.talend.dataprofiler.core.tdq.ui"); //$NON-NLS-1$
        String isContext = node.get(getKey("TDQ_CONTEXT_MODE"), StringUtils.EMPTY); //$NON-NLS-1$
        if (StringUtils.isEmpty(isContext)) {
            isContext = String.valueOf(false);
        }
        return Boolean.valueOf(isContext);
    }

    /**
     * export connection parameters into wizard; when the wizard returns no models, the variables of the first
     * context are used instead
     * 
     * @param contextItemName
     * @param paramSet
     * @param varList
     * @return one map contains all the models info
     */
    public static Map<ContextItem, List<ConectionAdaptContextVariableModel>> exportAsContext(String contextItemName,
            Set<IConnParamName> paramSet, List<IContextParameter> varList) {
        // Returns null in three cases: no variables, no repository context selection, or a
        // cancelled wizard.
        if (varList == null || varList.isEmpty()) {
            return null;
        }

        ISelection selection = ConnectionContextHelper.getRepositoryContext(contextItemName, false);
        if (selection == null) {
            return null;
        }
        Set<String> connectionVaribles = getConnVariables(paramSet);

        // An empty selection is passed as the wizard's flag, alongside the database parameter
        // names found in paramSet.
        ContextModeWizard contextWizard = new ContextModeWizard(contextItemName, selection.isEmpty(), selection, varList,
                connectionVaribles);

        // Display.getCurrent() returns null off the UI thread, so this must run on the SWT UI
        // thread.
        WizardDialog dlg = new WizardDialog(Display.getCurrent().getActiveShell(), contextWizard);
        Map<ContextItem, List<ConectionAdaptContextVariableModel>> variableContextMap = new HashMap<ContextItem, List<ConectionAdaptContextVariableModel>>();
        List<ConectionAdaptContextVariableModel> models = new ArrayList<ConectionAdaptContextVariableModel>();

        if (dlg.open() != org.eclipse.jface.window.Window.OK) {
            return null;
        }

        ContextItem contextItem = contextWizard.getContextItem();
        models = contextWizard.getAdaptModels();
        // With no context item the map stays empty, but the context manager is still published
        // below.
        if (contextItem != null) {
            variableContextMap.put(contextItem, models);
        }
        // Stored in a static field, so other users of ConnectionContextHelper see the manager from
        // the most recent wizard.
        ConnectionContextHelper.contextManager = contextWizard.getContextManager();
        // When the wizard gives no mappings, each variable of the first context is used with an
        // empty third field. This needs at least one context in the manager. Because the map holds
        // this same list, the map also sees the added entries.
        if (models.isEmpty()) {
            for (IContextParameter contextVariable : ConnectionContextHelper.contextManager.getListContext().get(0)
                    .getContextParameterList()) {
                models.add(new ConectionAdaptContextVariableModel(contextVariable.getName(), contextVariable.getValue(), ""));//$NON-NLS-1$
            }
        }

        return variableContextMap;
    }

    /**
     * get connection variables from set {@link IConnParamName}
     * 
     * @param paramSet
     * @return connection variables
     */
    private static Set<String> getConnVariables(Set<IConnParamName> paramSet) {
        // Only EDBParamName entries contribute, by their enum constant name; other IConnParamName
        // types are skipped.
        Set<String> varList = new HashSet<String>();
        Iterator<IConnParamName> paramIt = paramSet.iterator();
        while (paramIt.hasNext()) {
            Object param = paramIt.next();
            if (param instanceof DBConnectionContextUtils.EDBParamName) {
                varList.add(((DBConnectionContextUtils.EDBParamName) param).name());
            }
        }
        return varList;
    }

    /**
     * Example: mappings (host, h1) and (port, 5432) give "host,h1|port,5432|", with a trailing
     * separator. A null list gives an empty string.
     */
    public static String getContextMappingStr(List<ConectionAdaptContextVariableModel> mappingModelList) {
        String mappingString = StringUtils.EMPTY;
        if (mappingModelList != null) {
            for (ConectionAdaptContextVariableModel model : mappingModelList) {
                mappingString += model.getName() + "," + model.getValue() + "|";
            }
        }
        return mappingString;
    }

    public static List<ConectionAdaptContextVariableModel> revertContextMappingStr(String mappingString) {
        List<ConectionAdaptContextVariableModel> mappingModelList = new ArrayList<ConectionAdaptContextVariableModel>();
        if (StringUtils.isBlank(mappingString)) {
            return mappingModelList;
        }
        // split drops trailing empty strings, so the trailing "|" adds no entry:
        // "host,h1|port,5432|" gives two entries.
        String[] split = mappingString.split("\\|");
        for (String keyValue : split) {
            // Names and values must not contain ',' or '|' to survive the round trip. An entry
            // without a comma, such as "host", gets an empty value.
            String[] mapping = keyValue.split(",");
            ConectionAdaptContextVariableModel mapModel = new ConectionAdaptContextVariableModel(mapping[0],
                    (mapping.length > 1) ? mapping[1] : "", "");
            mappingModelList.add(mapModel);
        }
        return mappingModelList;
    }

    /**
     * Returns the raw stored type, which is empty when unset. It has no HSQL fallback, unlike
     * initDefaultValueFromPrefPage.
     */
    public static String getPreferenceDatamartDBType() {
        IEclipsePreferences node = InstanceScope.INSTANCE.getNode("org.talend.dataprofiler.core.tdq.ui"); //$NON-NLS-1$
        String dbType = node.get(getKey("TDQ_DBTYPE"), StringUtils.EMPTY); //$NON-NLS-1$
        return dbType;
    }

    /**
     * Every preference lookup in this class goes through this method, so stored keys must be
     * written with the same PrefParameterSetManager key form.
     */
    private static String getKey(String key) {
        return PrefParameterSetManager.getStoreKeyWithProjectName(key);
    }
}
