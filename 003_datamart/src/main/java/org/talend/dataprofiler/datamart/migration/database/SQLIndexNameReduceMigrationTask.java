/*
 * When isOracle() reports true, prepares ALTER statements that swap the long org_talend_ index
 * names on seven TDQ tables for shorter uppercase names. Every table name is qualified with the
 * datamart database name and a dot. On any other database no statement is prepared. Statements go
 * one by one to the inherited prepareSQL, grouped per table, with all drops of a table listed
 * before its adds. There are 34 drops and 34 adds in total, with as many adds as drops for each
 * table. getOrder supplies the Date this task reports through the inherited createDate.
 */
package org.talend.dataprofiler.datamart.migration.database;

import java.util.Date;

import org.talend.dataprofiler.datamart.migration.AbstractDatabaseUpdateTask;

/**
 * Holds no fields; the state it reads, the database kind and the database name, comes from
 * accessors inherited from AbstractDatabaseUpdateTask.
 */
public class SQLIndexNameReduceMigrationTask extends AbstractDatabaseUpdateTask {

    /**
     * Overrides the inherited hook; the order of the prepareSQL calls below is the order in which
     * the statements are handed over.
     */
    @Override
    protected void prepareSQLs() throws Exception {
        // The guard covers the whole body, so for a non-Oracle database the method returns without
        // a single prepareSQL call.
        if (isOracle()) {
            // Built once and reused so every statement carries the same qualifier; for a database
            // named DQ the first statement reads ALTER DQ.TDQ_ANALYZED_ELEMENT DROP INDEX
            // org_talend_TdqAnalyzedElement_index_eltCatalogName.
            String dbName = getDqDBName() + ".";

            // Seven old names on TDQ_ANALYZED_ELEMENT are dropped before the replacements below,
            // so the table loses its long names before it gains the short ones.
            prepareSQL("ALTER " + dbName + "TDQ_ANALYZED_ELEMENT DROP INDEX  org_talend_TdqAnalyzedElement_index_eltCatalogName"); //$NON-NLS-1$
            prepareSQL("ALTER " + dbName + "TDQ_ANALYZED_ELEMENT DROP INDEX  org_talend_TdqAnalyzedElement_index_eltSchemaName"); //$NON-NLS-1$
            prepareSQL("ALTER " + dbName + "TDQ_ANALYZED_ELEMENT DROP INDEX  org_talend_TdqAnalyzedElement_index_eltConnectionUuid");//$NON-NLS-1$
            prepareSQL("ALTER " + dbName + "TDQ_ANALYZED_ELEMENT DROP INDEX  org_talend_TdqAnalyzedElement_index_eltColumnName"); //$NON-NLS-1$
            prepareSQL("ALTER " + dbName + "TDQ_ANALYZED_ELEMENT DROP INDEX  org_talend_TdqAnalyzedElement_index_eltConnectionName");//$NON-NLS-1$
            prepareSQL("ALTER " + dbName + "TDQ_ANALYZED_ELEMENT DROP INDEX  org_talend_TdqAnalyzedElement_index_eltUuid"); //$NON-NLS-1$
            prepareSQL("ALTER " + dbName + "TDQ_ANALYZED_ELEMENT DROP INDEX  org_talend_TdqAnalyzedElement_index_eltTableName"); //$NON-NLS-1$

            // Seven short replacements, one for each name dropped above; for example
            // eltCatalogName becomes ELTCATANAME under the TDQ_ANAELE_INDEX_ prefix.
            prepareSQL("ALTER " + dbName + "TDQ_ANALYZED_ELEMENT ADD INDEX  TDQ_ANAELE_INDEX_ELTCATANAME");
            prepareSQL("ALTER " + dbName + "TDQ_ANALYZED_ELEMENT ADD INDEX  TDQ_ANAELE_INDEX_ELTTABLENAME");
            prepareSQL("ALTER " + dbName + "TDQ_ANALYZED_ELEMENT ADD INDEX  TDQ_ANAELE_INDEX_ELTUUID");
            prepareSQL("ALTER " + dbName + "TDQ_ANALYZED_ELEMENT ADD INDEX  TDQ_ANAELE_INDEX_ELTCONNNAME");
            prepareSQL("ALTER " + dbName + "TDQ_ANALYZED_ELEMENT ADD INDEX  TDQ_ANAELE_INDEX_ELTCONNUUID");
            prepareSQL("ALTER " + dbName + "TDQ_ANALYZED_ELEMENT ADD INDEX  TDQ_ANAELE_INDEX_ELTCOLUMNNAME");
            prepareSQL("ALTER " + dbName + "TDQ_ANALYZED_ELEMENT ADD INDEX  TDQ_ANAELE_INDEX_ELTSCHEMANAME");

            // Six TDQ_ANALYSIS names are dropped, covering the analysis and report uuid, label and
            // status.
            prepareSQL("ALTER " + dbName + "TDQ_ANALYSIS DROP INDEX    org_talend_TdqAnalysis_index_anUuid"); //$NON-NLS-1$
            prepareSQL("ALTER " + dbName + "TDQ_ANALYSIS DROP INDEX    org_talend_TdqAnalysis_index_anLabel");//$NON-NLS-1$
            prepareSQL("ALTER " + dbName + "TDQ_ANALYSIS DROP INDEX    org_talend_TdqAnalysis_index_repLabel");//$NON-NLS-1$
            prepareSQL("ALTER " + dbName + "TDQ_ANALYSIS DROP INDEX    org_talend_TdqAnalysis_index_repUuid"); //$NON-NLS-1$
            prepareSQL("ALTER " + dbName + "TDQ_ANALYSIS DROP INDEX    org_talend_TdqAnalysis_index_anStatus"); //$NON-NLS-1$
            prepareSQL("ALTER " + dbName + "TDQ_ANALYSIS DROP INDEX    org_talend_TdqAnalysis_index_repStatus");//$NON-NLS-1$

            // Six TDQANALYSIS_INDEX_ names replace them; they are listed in a different order from
            // the drops, and all drops for this table still come first.
            prepareSQL("ALTER " + dbName + "TDQ_ANALYSIS ADD INDEX TDQANALYSIS_INDEX_ANUUID");
            prepareSQL("ALTER " + dbName + "TDQ_ANALYSIS ADD INDEX TDQANALYSIS_INDEX_REPUUID");
            prepareSQL("ALTER " + dbName + "TDQ_ANALYSIS ADD INDEX TDQANALYSIS_INDEX_ANSTATUS");
            prepareSQL("ALTER " + dbName + "TDQ_ANALYSIS ADD INDEX TDQANALYSIS_INDEX_REPSTATUS");
            prepareSQL("ALTER " + dbName + "TDQ_ANALYSIS ADD INDEX TDQANALYSIS_INDEX_REPLABEL");
            prepareSQL("ALTER " + dbName + "TDQ_ANALYSIS ADD INDEX TDQANALYSIS_INDEX_ANLABEL");

            // Eight calendar names are dropped, the largest group in this task.
            prepareSQL("ALTER " + dbName + "TDQ_CALENDAR DROP INDEX    org_talend_TdqCalendar_index_calQuarterPeriod");//$NON-NLS-1$
            prepareSQL("ALTER " + dbName + "TDQ_CALENDAR DROP INDEX    org_talend_TdqCalendar_index_calMonthName");//$NON-NLS-1$
            prepareSQL("ALTER " + dbName + "TDQ_CALENDAR DROP INDEX    org_talend_TdqCalendar_index_calMonthPeriod");//$NON-NLS-1$
            prepareSQL("ALTER " + dbName + "TDQ_CALENDAR DROP INDEX    org_talend_TdqCalendar_index_calWeekPeriod"); //$NON-NLS-1$
            prepareSQL("ALTER " + dbName + "TDQ_CALENDAR DROP INDEX    org_talend_TdqCalendar_index_calSpecDayLabel"); //$NON-NLS-1$
            prepareSQL("ALTER " + dbName + "TDQ_CALENDAR DROP INDEX    org_talend_TdqCalendar_index_calSpecialDay");//$NON-NLS-1$
            prepareSQL("ALTER " + dbName + "TDQ_CALENDAR DROP INDEX    org_talend_TdqCalendar_index_calSemesterPeriod");//$NON-NLS-1$
            prepareSQL("ALTER " + dbName + "TDQ_CALENDAR DROP INDEX    org_talend_TdqCalendar_index_calDayName");//$NON-NLS-1$

            // Eight TDQCAL_INDEX_ replacements, one for each calendar drop.
            prepareSQL("ALTER " + dbName + "TDQ_CALENDAR ADD INDEX TDQCAL_INDEX_CALDAYNAME");
            prepareSQL("ALTER " + dbName + "TDQ_CALENDAR ADD INDEX TDQCAL_INDEX_CALWEEKPERIOD");
            prepareSQL("ALTER " + dbName + "TDQ_CALENDAR ADD INDEX TDQCAL_INDEX_CALMONTHPERIOD");
            prepareSQL("ALTER " + dbName + "TDQ_CALENDAR ADD INDEX TDQCAL_INDEX_CALSEMESTERPERIOD");
            prepareSQL("ALTER " + dbName + "TDQ_CALENDAR ADD INDEX TDQCAL_INDEX_CALQUARTERPERIOD");
            prepareSQL("ALTER " + dbName + "TDQ_CALENDAR ADD INDEX TDQCAL_INDEX_CALMONTHNAME");
            prepareSQL("ALTER " + dbName + "TDQ_CALENDAR ADD INDEX TDQCAL_INDEX_CALSPECDAYLABEL");
            prepareSQL("ALTER " + dbName + "TDQ_CALENDAR ADD INDEX TDQCAL_INDEX_CALSPECIALDAY ");

            // Three drops and then three adds; indCategUuid is shortened to INDCAUUID under
            // TDQINDICADEF_INDEX_.
            prepareSQL("ALTER " + dbName + "TDQ_INDICATOR_DEFINITION DROP INDEX org_talend_TdqIndicatorDefinition_index_indCategUuid");//$NON-NLS-1$
            prepareSQL("ALTER " + dbName + "TDQ_INDICATOR_DEFINITION DROP INDEX org_talend_TdqIndicatorDefinition_index_indLabel"); //$NON-NLS-1$
            prepareSQL("ALTER " + dbName + "TDQ_INDICATOR_DEFINITION DROP INDEX org_talend_TdqIndicatorDefinition_index_indUuid");//$NON-NLS-1$
            prepareSQL("ALTER " + dbName + "TDQ_INDICATOR_DEFINITION ADD INDEX TDQINDICADEF_INDEX_INDLABEL");
            prepareSQL("ALTER " + dbName + "TDQ_INDICATOR_DEFINITION ADD INDEX TDQINDICADEF_INDEX_INDUUID");
            prepareSQL("ALTER " + dbName + "TDQ_INDICATOR_DEFINITION ADD INDEX TDQINDICADEF_INDEX_INDCAUUID");

            // A single pair for the time label: one drop, then one add.
            prepareSQL("ALTER " + dbName + "TDQ_DAY_TIME DROP INDEX  org_talend_TdqDayTime_index_timeLabel");//$NON-NLS-1$
            prepareSQL("ALTER " + dbName + "TDQ_DAY_TIME ADD INDEX  TDQDAYTIME_INDEX_TIMELABEL");

            // Five indicator value names are dropped; the threshold-flag names are cut the most,
            // for example indvIthreshPercOk becomes INDVITPOK below.
            prepareSQL("ALTER " + dbName + "TDQ_INDICATOR_VALUE DROP INDEX org_talend_TdqIndicatorValue_index_indvIthreshPercOk");//$NON-NLS-1$
            prepareSQL("ALTER " + dbName + "TDQ_INDICATOR_VALUE DROP INDEX org_talend_TdqIndicatorValue_index_indvDThreshOk"); //$NON-NLS-1$
            prepareSQL("ALTER " + dbName + "TDQ_INDICATOR_VALUE DROP INDEX org_talend_TdqIndicatorValue_index_anRuntime");//$NON-NLS-1$
            prepareSQL("ALTER " + dbName + "TDQ_INDICATOR_VALUE DROP INDEX org_talend_TdqIndicatorValue_index_indvEXPVALOk"); //$NON-NLS-1$
            prepareSQL("ALTER " + dbName + "TDQ_INDICATOR_VALUE DROP INDEX org_talend_TdqIndicatorValue_index_indvIThreshOk"); //$NON-NLS-1$

            // Five TDQINDICAVAL_INDEX_ replacements, one for each drop above.
            prepareSQL("ALTER " + dbName + "TDQ_INDICATOR_VALUE ADD INDEX TDQINDICAVAL_INDEX_ANRUNTIME");
            prepareSQL("ALTER " + dbName + "TDQ_INDICATOR_VALUE ADD INDEX TDQINDICAVAL_INDEX_INDVEVOK ");
            prepareSQL("ALTER " + dbName + "TDQ_INDICATOR_VALUE ADD INDEX TDQINDICAVAL_INDEX_INDVITPOK");
            prepareSQL("ALTER " + dbName + "TDQ_INDICATOR_VALUE ADD INDEX TDQINDICAVAL_INDEX_INDVITOK ");
            prepareSQL("ALTER " + dbName + "TDQ_INDICATOR_VALUE ADD INDEX TDQINDICAVAL_INDEX_INDVDTOK ");

            // Four match indicator value names are dropped; this is the last table handled.
            prepareSQL("ALTER " + dbName + "TDQ_MATCH_INDVALUE DROP INDEX org_talend_TdqMatchIndValue_index_indvEXPVALOk"); //$NON-NLS-1$
            prepareSQL("ALTER " + dbName + "TDQ_MATCH_INDVALUE DROP INDEX org_talend_TdqMatchIndValue_index_indvIThreshOk");//$NON-NLS-1$
            prepareSQL("ALTER " + dbName + "TDQ_MATCH_INDVALUE DROP INDEX org_talend_TdqMatchIndValue_index_indvDThreshOk");//$NON-NLS-1$
            prepareSQL("ALTER " + dbName + "TDQ_MATCH_INDVALUE DROP INDEX org_talend_TdqMatchIndValue_index_anRuntime");//$NON-NLS-1$

            // Four TDQMATVAL_INDEX_ replacements, which close the Oracle branch.
            prepareSQL("ALTER " + dbName + "TDQ_MATCH_INDVALUE  ADD INDEX TDQMATVAL_INDEX_INDVITHRESHOK");
            prepareSQL("ALTER " + dbName + "TDQ_MATCH_INDVALUE  ADD INDEX TDQMATVAL_INDEX_ANRUNTIME    ");
            prepareSQL("ALTER " + dbName + "TDQ_MATCH_INDVALUE  ADD INDEX TDQMATVAL_INDEX_INDVEXPVALOK   ");
            prepareSQL("ALTER " + dbName + "TDQ_MATCH_INDVALUE  ADD INDEX TDQMATVAL_INDEX_INDVDTHRESHOK");
        }
    }

    /**
     * Returns the Date that the inherited createDate builds from fixed year, month and day
     * arguments; the task holds no other ordering data.
     */
    public Date getOrder() {
        return createDate(2010, 8, 30);
    }
}
