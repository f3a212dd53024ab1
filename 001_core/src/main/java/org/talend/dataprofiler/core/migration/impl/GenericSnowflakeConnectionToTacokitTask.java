/*
 * Converts Snowflake repository connections still stored as Generic connections into the Tacokit
 * form, then rewrites the Snowflake column references inside analysis files to match. doExecute
 * converts the connections first and returns false on the first failed conversion, before any
 * analysis file is touched. It then runs a string replacement over every .ana file under the
 * workspace analysis folder, using the single pair from initAnaReplaceMap. When running on a
 * workspace path it reloads the analysis items, and it always refreshes the resource tree
 * afterwards.
 */
package org.talend.dataprofiler.core.migration.impl;

import java.io.File;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;
import org.talend.commons.utils.io.FilesUtils;
import org.talend.core.model.metadata.builder.connection.Connection;
import org.talend.core.model.metadata.builder.connection.TacokitSnowflakeConnection;
import org.talend.core.model.properties.ConnectionItem;
import org.talend.core.model.repository.ERepositoryObjectType;
import org.talend.core.model.repository.IRepositoryViewObject;
import org.talend.core.repository.model.ProxyRepositoryFactory;
import org.talend.dataprofiler.core.migration.AbstractWorksapceUpdateTask;
import org.talend.dataprofiler.migration.IWorkspaceMigrationTask;
import org.talend.migration.IMigrationTask;
import org.talend.repository.generic.model.genericMetadata.GenericConnection;
import org.talend.resource.EResourceConstant;
import org.talend.resource.ResourceService;
import org.talend.studio.components.tck.snowflake.migration.GenericSnowflakeConnectionToTacokitUtils;

/**
 * Migration task: convert legacy Generic Snowflake connections to Tacokit using the executor in
 * {@code org.talend.studio.components.tck.snowflake.migration}, then update the column references in analyses.
 */
public class GenericSnowflakeConnectionToTacokitTask extends AbstractWorksapceUpdateTask {

    /**
     * Used both by FilesUtils.migrateFolder during the file pass and for exceptions caught in
     * doExecute.
     */
    Logger log = Logger.getLogger(GenericSnowflakeConnectionToTacokitTask.class);

    @Override
    public Date getOrder() {
        // Ordering key the migration framework uses to place this task among the other workspace
        // update tasks.
        return createDate(2025, 11, 27);
    }

    public IWorkspaceMigrationTask.MigrationTaskType getMigrationTaskType() {
        // Declared a FILE migration, since the work rewrites repository items and analysis files
        // on disk.
        return IWorkspaceMigrationTask.MigrationTaskType.FILE;
    }

    @Override
    protected boolean doExecute() throws Exception {
        ProxyRepositoryFactory factory = ProxyRepositoryFactory.getInstance();

        // Every Snowflake repository object is visited, whatever form its connection is stored in.
        List<IRepositoryViewObject> allConnectionObject = factory.getAll(ERepositoryObjectType.SNOWFLAKE);

        for (IRepositoryViewObject object : allConnectionObject) {
            ConnectionItem connectionItem = (ConnectionItem) object.getProperty().getItem();
            Connection connection = connectionItem.getConnection();
            // Connections already in Tacokit form are skipped, so running the task again does not
            // convert them twice.
            if (connection instanceof TacokitSnowflakeConnection) {
                continue;
            }
            // A connection that is neither Tacokit nor Generic is left untouched.
            if (connection instanceof GenericConnection) {
                IMigrationTask.ExecutionResult result = GenericSnowflakeConnectionToTacokitUtils.execute(connectionItem);
                // A single FAILURE ends the task with false. Conversions done earlier in the loop
                // stay in place, and the analysis files are not rewritten.
                if (IMigrationTask.ExecutionResult.FAILURE == result) {
                    return false;
                }
            }
        }

        // Combined with &= so that a false result from migrateFolder makes the whole task report
        // false.
        boolean result = true;

        File anafileIndicator = getWorkspacePath().append(EResourceConstant.ANALYSIS.getPath()).toFile();
        try {
            String[] anaFileExtentionNames = new String[] { "ana" };

            Map<String, String> indicatorStringMap = new HashMap<String, String>();
            indicatorStringMap.putAll(this.initAnaReplaceMap());

            // In each .ana file, every occurrence of a map key is replaced by its value.
            result &= FilesUtils.migrateFolder(anafileIndicator, anaFileExtentionNames, initAnaReplaceMap(), log);

            // Reloading makes the analysis items already held in memory pick up the rewritten
            // column references.
            if (this.isWorksapcePath()) {
                for (IRepositoryViewObject viewObject : ProxyRepositoryFactory.getInstance()
                        .getAll(ERepositoryObjectType.TDQ_ANALYSIS_ELEMENT)) {
                    ProxyRepositoryFactory.getInstance().reload(viewObject.getProperty());
                }
            }

            ResourceService.refreshStructure(); // update the UI tree view.
        } catch (Exception e) {
            // Any exception in the file pass is logged and turned into a false result instead of
            // being propagated.
            result = false;
            log.error(e, e);
        }

        return result;
    }

    /**
     * Replace the snowflake column references of type "TalendMetadata:MetadataColumn" by "relational:TdColumn".
     */
    private Map<String, String> initAnaReplaceMap() {
        Map<String, String> replaceStringMap = new HashMap<String, String>();
        // The href prefix is part of the key, so only MetadataColumn references pointing into
        // ../../metadata/snowflake change. A MetadataColumn reference into another metadata folder
        // keeps its type.
        replaceStringMap.put("xsi:type=\"TalendMetadata:MetadataColumn\" href=\"../../metadata/snowflake",
                "xsi:type=\"relational:TdColumn\" href=\"../../metadata/snowflake");

        return replaceStringMap;
    }

}
