/*
 * Moves MySQL 5 connections to MySQL 8, and Amazon Aurora connections to Aurora 3, by rewriting
 * each connection's version string and driver class. In the first pass, every DatabaseConnection
 * from PrvResourceFileHelper is checked and saved through the data provider writer only if it
 * changed. In the second pass, reports from RepResourceFileHelper have a REP_DBINFO_DBVERSION tag
 * equal to the MySQL 5 value switched to MySQL 8 and are saved through the report writer. Only the
 * version tag is changed on reports.
 */
package org.talend.dataprofiler.core.migration.impl;

import java.util.Date;
import java.util.List;

import org.talend.core.database.EDatabase4DriverClassName;
import org.talend.core.database.conn.version.EDatabaseVersion4Drivers;
import org.talend.core.model.metadata.builder.connection.DatabaseConnection;
import org.talend.cwm.helper.TaggedValueHelper;
import org.talend.dataprofiler.core.migration.AbstractWorksapceUpdateTask;
import org.talend.dataprofiler.migration.IWorkspaceMigrationTask;
import org.talend.dataquality.reports.TdReport;
import org.talend.dq.helper.resourcehelper.PrvResourceFileHelper;
import org.talend.dq.helper.resourcehelper.RepResourceFileHelper;
import org.talend.dq.writer.impl.ElementWriterFactory;

import orgomg.cwm.objectmodel.core.ModelElement;
import orgomg.cwm.objectmodel.core.TaggedValue;

public class ReplaceMySQL5ByMySQL8Task extends AbstractWorksapceUpdateTask {

    @Override
    public Date getOrder() {
        return createDate(2026, 4, 16);
    }

    @Override
    public IWorkspaceMigrationTask.MigrationTaskType getMigrationTaskType() {
        return IWorkspaceMigrationTask.MigrationTaskType.FILE;
    }

    @Override
    protected boolean doExecute() throws Exception {

        // Walks every element the connection resource helper holds; non-DatabaseConnection
        // elements are ignored.
        List<? extends ModelElement> allConnectionElement = PrvResourceFileHelper.getInstance().getAllElement();
        for (ModelElement me : allConnectionElement) {
            if (me instanceof DatabaseConnection) {
                DatabaseConnection connection = (DatabaseConnection) me;
                if (connection == null) {
                    continue;
                }

                // equals is called on the enum value, so a connection whose version string is null
                // simply matches neither branch.
                if (EDatabaseVersion4Drivers.MYSQL_5.getVersionValue().equals(connection.getDbVersionString())) {
                    connection.setDbVersionString(EDatabaseVersion4Drivers.MYSQL_8.getVersionValue());
                    connection.setDriverClass(EDatabase4DriverClassName.MYSQL8.getDriverClass());
                    // Only changed connections are written back; a connection with any other
                    // version is not saved.
                    ElementWriterFactory.getInstance().createDataProviderWriter().save(me);
                } else if (EDatabaseVersion4Drivers.AMAZON_AURORA.getVersionValue().equals(connection.getDbVersionString())) {
                    connection.setDbVersionString(EDatabaseVersion4Drivers.AMAZON_AURORA_3.getVersionValue());
                    connection.setDriverClass(EDatabase4DriverClassName.AMAZON_AURORA_3.getDriverClass());
                    ElementWriterFactory.getInstance().createDataProviderWriter().save(me);
                }
            }
        }

        List<? extends ModelElement> allReportElement = RepResourceFileHelper.getInstance().getAllElement();
        for (ModelElement me : allReportElement) {
            if (!(me instanceof TdReport)) {
                continue;
            }
            // Tracks whether this report changed, so untouched reports are not rewritten.
            boolean modify = false;
            TdReport report = (TdReport) me;
            TaggedValue oldDBVersion = TaggedValueHelper.getTaggedValue("REP_DBINFO_DBVERSION", report.getTaggedValue());
            // A report without the REP_DBINFO_DBVERSION tag yields null here and is left as it is.
            String oldDBVersionValue = oldDBVersion == null ? null : oldDBVersion.getValue();
            if (oldDBVersionValue != null && EDatabaseVersion4Drivers.MYSQL_5.getVersionValue().equals(oldDBVersionValue)) {
                // Reports carry no driver class to update here, only the version text kept in the
                // tag.
                TaggedValueHelper.setTaggedValue(report, "REP_DBINFO_DBVERSION", EDatabaseVersion4Drivers.MYSQL_8.getVersionValue());
                modify = true;
            }
            if (modify) {
                ElementWriterFactory.getInstance().createReportWriter().save(me);
            }

        }

        // Returns true even when no element matched either version.
        return true;
    }
}
