// Stand-in for the maker's utility library (not served by any registry): JDBC helpers for an
// in-process HSQL database.
package org.talend.utils.sql;

import java.sql.Connection;
import java.sql.SQLException;
import java.sql.Statement;

/**
 * JDBC helpers.
 */
public final class ConnectionUtils {

    private ConnectionUtils() {
    }

    /**
     * @return true for an HSQL url whose database runs inside this process (file, mem or res), as
     * opposed to one served by an HSQL server (hsql, hsqls, http, https)
     */
    public static boolean isInProcessModeHsql(String url) {
        if (url == null || !url.startsWith("jdbc:hsqldb:")) { //$NON-NLS-1$
            return false;
        }
        String rest = url.substring("jdbc:hsqldb:".length()); //$NON-NLS-1$
        return !(rest.startsWith("hsql:") || rest.startsWith("hsqls:") || rest.startsWith("http:") //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
                || rest.startsWith("https:")); //$NON-NLS-1$
    }

    /**
     * Shuts the HSQL database down, which writes its files and frees them.
     */
    public static void executeShutDownForHSQL(Connection connection) throws SQLException {
        try (Statement statement = connection.createStatement()) {
            statement.execute("SHUTDOWN"); //$NON-NLS-1$
        }
    }
}
