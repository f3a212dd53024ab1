// Stand-in for the studio's JDBC url parser: splits a url into its server, port, database and
// parameters.
package org.talend.core.database.conn;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Reads the parts of a JDBC url.
 */
public final class DatabaseConnStrUtil {

    private static final Pattern SERVER_URL = Pattern
            .compile("jdbc:[\\w:]+?//([^:/;?]*)(?::(\\d*))?(?:[/;](?:databaseName=)?([^?;]*))?(?:[?;](.*))?"); //$NON-NLS-1$

    private static final Pattern ORACLE_URL = Pattern.compile("jdbc:oracle:\\w+:@(?://)?([^:/]*)(?::(\\d*))?[:/]?([^?]*)(?:\\?(.*))?"); //$NON-NLS-1$

    private DatabaseConnStrUtil() {
    }

    /**
     * @return {type, server, port, database, parameters}; for Oracle OCI the server is the
     * database's TNS name; parts not in the url are empty
     */
    public static String[] analyseURL(String dbType, String dbVersion, String url) {
        String[] parts = { dbType, "", "", "", "" }; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
        if (url == null) {
            return parts;
        }
        Matcher matcher = (url.startsWith("jdbc:oracle:") ? ORACLE_URL : SERVER_URL).matcher(url); //$NON-NLS-1$
        if (matcher.matches()) {
            for (int i = 1; i <= 4; i++) {
                parts[i] = matcher.group(i) == null ? "" : matcher.group(i); //$NON-NLS-1$
            }
        }
        return parts;
    }
}
