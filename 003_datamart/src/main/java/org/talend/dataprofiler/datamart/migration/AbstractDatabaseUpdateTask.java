package org.talend.dataprofiler.datamart.migration;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.apache.log4j.Logger;
import org.talend.dataprofiler.datamart.utils.DatamartInfo;
import org.talend.dataprofiler.datamart.utils.DatamartUtils;
import org.talend.dataprofiler.migration.AbstractMigrationTask;

/**
 * A migration step on the datamart: the statements that prepareSQLs queues run in order on the
 * task's datamart, and the step is then recorded in TDQ_MIGRATION.
 */
public abstract class AbstractDatabaseUpdateTask extends AbstractMigrationTask {

    private static Logger log = Logger.getLogger(AbstractDatabaseUpdateTask.class);

    private final List<String> sqls = new ArrayList<String>();

    private DatamartInfo datamartInfo;

    private String updateVersion;

    public void setDatamartInfo(DatamartInfo datamartInfo) {
        this.datamartInfo = datamartInfo;
    }

    protected DatamartInfo getDatamartInfo() {
        return datamartInfo;
    }

    /**
     * @param updateVersion the product version the datamart moves to, recorded with this step
     */
    public void setUpdateVersion(String updateVersion) {
        this.updateVersion = updateVersion;
    }

    @Override
    public MigrationTaskType getMigrationTaskType() {
        return MigrationTaskType.DATABASE;
    }

    @Override
    public abstract Date getOrder();

    /**
     * Queues the statements of this step with prepareSQL.
     */
    protected abstract void prepareSQLs() throws Exception;

    protected void prepareSQL(String sql) {
        sqls.add(sql);
    }

    @Override
    public boolean execute() {
        sqls.clear();
        try {
            prepareSQLs();
            if (!sqls.isEmpty() && !DatamartUtils.execSQLs(datamartInfo, true, sqls.toArray(new String[sqls.size()]))) {
                return false;
            }
            String recordedVersion = updateVersion != null ? updateVersion : String.valueOf(getVersion());
            return DatamartUtils.getInstance().insertRecord(datamartInfo, getName(), recordedVersion);
        } catch (Exception e) {
            log.error(e, e);
            return false;
        }
    }

    protected boolean isOracle() {
        return DatamartUtils.isOracle(datamartInfo.getDbType());
    }

    protected boolean isHsql() {
        return DatamartUtils.isHsql(datamartInfo);
    }

    /**
     * @return the name that qualifies the datamart's tables: the schema (or user) on Oracle, the
     * database name elsewhere
     */
    protected String getDqDBName() {
        return DatamartUtils.getDatamartName(datamartInfo);
    }

}
