package org.talend.dataprofiler.datamart;

import java.sql.Connection;

import org.talend.dataprofiler.datamart.utils.DatamartInfo;

/**
 * A service that opens the JDBC connection of a datamart, for database types whose driver the
 * datamart plug-in does not load itself.
 */
public interface IDatamartService {

    Connection createConnection(DatamartInfo datamartInfo) throws Exception;
}
