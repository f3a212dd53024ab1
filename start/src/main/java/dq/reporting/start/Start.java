package dq.reporting.start;

import java.net.URI;
import java.util.Arrays;

import org.talend.dataprofiler.datamart.utils.DatamartInfo;
import org.talend.dataprofiler.datamart.utils.DatamartUtils;
import org.talend.utils.sugars.ReturnCode;

/**
 * Does the host studio's part: builds what each job needs from the arguments, calls the job's
 * entry point and prints what came back. One sub-command a job.
 */
public final class Start {

    private static final String USAGE = String.join("\n", //$NON-NLS-1$
            "usage: Start <command> <arguments>", //$NON-NLS-1$
            "  datamart-create TYPE URL|PATH DBNAME USER [PASSWORD]   create or upgrade a datamart", //$NON-NLS-1$
            "  datamart-check  TYPE URL|PATH DBNAME USER [PASSWORD]   check settings, existence and version", //$NON-NLS-1$
            "TYPE is HSQL, MySQL, PostgreSQL, Microsoft SQL Server, Oracle with SID, ... ;" //$NON-NLS-1$
                    + " HSQL takes a file path, the others a JDBC url.", //$NON-NLS-1$
            CoreJobs.USAGE);

    private Start() {
    }

    public static void main(String[] args) throws Exception {
        if (args.length == 0) {
            System.out.println(USAGE);
            return;
        }
        String[] rest = Arrays.copyOfRange(args, 1, args.length);
        switch (args[0]) {
        case "datamart-create": //$NON-NLS-1$
            createDatamart(datamartInfo(rest));
            break;
        case "datamart-check": //$NON-NLS-1$
            checkDatamart(datamartInfo(rest));
            break;
        case "migrate-benford-sql": //$NON-NLS-1$
            CoreJobs.migrateBenfordSql(rest);
            break;
        case "migrate-mysql8": //$NON-NLS-1$
            CoreJobs.migrateMySql8(rest);
            break;
        case "migrate-snowflake": //$NON-NLS-1$
            CoreJobs.migrateSnowflake(rest);
            break;
        case "filters": //$NON-NLS-1$
            CoreJobs.toggleFilters(rest);
            break;
        case "set-favorite": //$NON-NLS-1$
            CoreJobs.setFavorite(rest);
            break;
        case "new-analysis": //$NON-NLS-1$
            CoreJobs.newAnalysis(rest);
            break;
        default:
            System.out.println(USAGE);
            System.exit(2);
        }
    }

    /**
     * Builds the datamart settings as the studio's preference page does: host, port and parameters
     * come from the url, driver, dialect and schema are the type's defaults.
     */
    static DatamartInfo datamartInfo(String[] args) {
        if (args.length < 4) {
            throw new IllegalArgumentException(USAGE);
        }
        DatamartInfo info = new DatamartInfo();
        String dbType = args[0];
        info.setDbType(dbType);
        info.setUrl(args[1]);
        info.setDbName(args[2]);
        info.setUser(args[3]);
        info.setPassword(args.length > 4 ? args[4] : ""); //$NON-NLS-1$
        info.setDriver(DatamartUtils.getDefaultDriver(dbType));
        info.setDialect(DatamartUtils.getDefaultDialect(dbType));
        info.setSchema(DatamartUtils.getDefaultSchema(dbType));
        if (!DatamartUtils.isHsql(dbType) && args[1].startsWith("jdbc:")) { //$NON-NLS-1$
            URI uri = URI.create(args[1].substring("jdbc:".length())); //$NON-NLS-1$
            info.setHost(uri.getHost());
            info.setPort(uri.getPort() < 0 ? DatamartUtils.getDefaultPort(dbType) : String.valueOf(uri.getPort()));
            info.setParameters(uri.getQuery());
        }
        return info;
    }

    private static void createDatamart(DatamartInfo info) throws Exception {
        DatamartUtils.handleDatamart(info);
        printVersions(info);
    }

    private static void checkDatamart(DatamartInfo info) throws Exception {
        ReturnCode rc = DatamartUtils.checkParameters(info);
        System.out.println("settings: " + (rc.isOk() ? "OK" : rc.getMessage())); //$NON-NLS-1$ //$NON-NLS-2$
        if (rc.isOk()) {
            printVersions(info);
        }
    }

    private static void printVersions(DatamartInfo info) throws Exception {
        DatamartUtils utils = DatamartUtils.getInstance();
        ReturnCode version = utils.getVersion(info, false);
        System.out.println(version.getMessage());
        if (version.isOk()) {
            System.out.println("version: " + utils.getVersion(info, false).getObject()); //$NON-NLS-1$
            System.out.println("display version: " + utils.getDisplayVersion(info, false).getObject()); //$NON-NLS-1$
        }
    }
}
