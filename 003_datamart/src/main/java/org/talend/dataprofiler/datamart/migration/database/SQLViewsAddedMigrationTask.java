/*
 * Creates six views in two parallel chains, one over TDQ_MATCH_INDVALUE and one over
 * TDQ_OVERVIEW_INDVALUE, with no database check and no schema prefix. Each chain lists distinct
 * runs, takes the latest runtime per analysis, then joins back to keep only that last run's rows.
 */
package org.talend.dataprofiler.datamart.migration.database;

import java.util.Date;

import org.talend.dataprofiler.datamart.migration.AbstractDatabaseUpdateTask;

public class SQLViewsAddedMigrationTask extends AbstractDatabaseUpdateTask {

    @Override
    protected void prepareSQLs() throws Exception {

        // This view must be created before the two views that read from it; in any other order
        // those statements would refer to a view that does not yet exist.
        prepareSQL("CREATE VIEW TDQ_V_ALL_RUN_MATCH_ANALYSIS AS SELECT DISTINCT Tog.ANALYSIS_PK AS ANALYSIS_PK,c.CAL_PK AS CAL_PK,dt.TIME_PK AS TIME_PK,Tog.AN_RUNTIME AS AN_RUNTIME from TDQ_MATCH_INDVALUE Tog join TDQ_CALENDAR c on (c.CAL_PK = Tog.CALENDAR_PK) join TDQ_DAY_TIME dt on (dt.TIME_PK = Tog.TIME_PK) "); //$NON-NLS-N$
        prepareSQL("CREATE VIEW TDQ_V_LAST_MATCH_ANALYSIS_EXEC AS SELECT ANALYSIS_PK, max(AN_RUNTIME) AS LAST_RUNTIME FROM TDQ_V_ALL_RUN_MATCH_ANALYSIS T  GROUP BY ANALYSIS_PK"); //$NON-NLS-N$
        // Only rows whose AN_RUNTIME equals the maximum for their analysis survive the join, so an
        // analysis run at two times yields only the rows of the later run.
        prepareSQL("CREATE VIEW TDQ_V_LAST_RUN_MATCH_ANALYSIS AS select T.ANALYSIS_PK , CAL_PK , TIME_PK, AN_RUNTIME FROM TDQ_V_ALL_RUN_MATCH_ANALYSIS T join  TDQ_V_LAST_MATCH_ANALYSIS_EXEC lae on (T.ANALYSIS_PK=lae.ANALYSIS_PK and T.AN_RUNTIME=lae.LAST_RUNTIME)"); //$NON-NLS-N$
        // The same chain for overview values; its key column AN_PK is renamed ANALYSIS_PK to match
        // the match chain.
        prepareSQL("CREATE VIEW TDQ_V_ALL_RUN_OVERVIEW_ANALYSIS AS SELECT DISTINCT T.AN_PK AS ANALYSIS_PK,c.CAL_PK AS CAL_PK,dt.TIME_PK AS TIME_PK,T.AN_RUNTIME AS AN_RUNTIME from TDQ_OVERVIEW_INDVALUE T join TDQ_CALENDAR c on (c.CAL_PK = T.CAL_PK) join TDQ_DAY_TIME dt on (dt.TIME_PK = T.TIME_PK)"); //$NON-NLS-N$
        prepareSQL("CREATE VIEW TDQ_V_LAST_OVERVIEW_ANALYSIS_EXEC AS SELECT ANALYSIS_PK, max(AN_RUNTIME) AS LAST_RUNTIME FROM TDQ_V_ALL_RUN_OVERVIEW_ANALYSIS T  GROUP BY ANALYSIS_PK"); //$NON-NLS-N$
        prepareSQL("CREATE VIEW TDQ_V_LAST_RUN_OVERVIEW_ANALYSIS AS select T.ANALYSIS_PK , CAL_PK , TIME_PK, AN_RUNTIME FROM TDQ_V_ALL_RUN_OVERVIEW_ANALYSIS T join  TDQ_V_LAST_OVERVIEW_ANALYSIS_EXEC lae on (T.ANALYSIS_PK=lae.ANALYSIS_PK and T.AN_RUNTIME=lae.LAST_RUNTIME);"); //$NON-NLS-N$

    }

    /**
     * Returns the Date that the inherited createDate builds from fixed arguments.
     */
    public Date getOrder() {
        return createDate(2009, 5, 14);
    }
}
