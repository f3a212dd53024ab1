/*
 * Each factory returns a DatamartInfo filled from the per-type defaults of DatamartUtils, after
 * dropping the target database so that handleDatamart has to create it. run and query talk to the
 * servers directly with empty passwords. handleDatamart sets the studio.version property, which
 * MigrationPlugin reads as the product version, before calling DatamartUtils.
 */
package org.talend.dataprofiler.datamart.utils;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;

/**
 * Builds datamart settings as the studio does, and reads a datamart back with plain JDBC.
 */
final class DatamartTestSupport {

    static final String MYSQL_URL = "jdbc:mysql://localhost:3306/"; //$NON-NLS-1$

    static final String POSTGRESQL_URL = "jdbc:postgresql://localhost:5432/"; //$NON-NLS-1$

    private DatamartTestSupport() {
    }

    /**
     * Host is always localhost and the password empty; port, driver, dialect and schema follow
     * dbType, while url and dbName are taken as given and never checked against each other.
     */
    static DatamartInfo info(String dbType, String url, String dbName, String user) {
        DatamartInfo info = new DatamartInfo();
        info.setDbType(dbType);
        info.setUrl(url);
        info.setDbName(dbName);
        info.setUser(user);
        info.setPassword(""); //$NON-NLS-1$
        info.setHost("localhost"); //$NON-NLS-1$
        info.setPort(DatamartUtils.getDefaultPort(dbType));
        info.setDriver(DatamartUtils.getDefaultDriver(dbType));
        info.setDialect(DatamartUtils.getDefaultDialect(dbType));
        info.setSchema(DatamartUtils.getDefaultSchema(dbType));
        return info;
    }

    static DatamartInfo hsql() throws IOException {
        File dir = Files.createTempDirectory("datamart").toFile(); //$NON-NLS-1$
        dir.deleteOnExit();
        // The url is a bare file path with no jdbc: prefix; query adds jdbc:hsqldb:file: when it
        // reads the data back.
        return info("HSQL", new File(dir, "talend_dq").getPath(), "talend_dq", "sa"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
    }

    static DatamartInfo mysql(String dbName) throws SQLException {
        run(MYSQL_URL, "root", "DROP DATABASE IF EXISTS " + dbName); //$NON-NLS-1$ //$NON-NLS-2$
        return info("MySQL", MYSQL_URL + dbName, dbName, "root"); //$NON-NLS-1$ //$NON-NLS-2$
    }

    static DatamartInfo postgresql(String dbName) throws SQLException {
        // Drops through the postgres maintenance database, since PostgreSQL cannot drop the
        // database a connection is using.
        run(POSTGRESQL_URL + "postgres", "postgres", "DROP DATABASE IF EXISTS " + dbName); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
        return info("PostgreSQL", POSTGRESQL_URL + dbName, dbName, "postgres"); //$NON-NLS-1$ //$NON-NLS-2$
    }

    static void run(String url, String user, String sql) throws SQLException {
        try (Connection c = DriverManager.getConnection(url, user, ""); Statement s = c.createStatement()) { //$NON-NLS-1$
            s.execute(sql);
        }
    }

    /**
     * @return each row of the query, its columns joined by '/', read on the datamart's own url
     */
    static List<String> query(DatamartInfo info, String sql) throws SQLException {
        List<String> values = new ArrayList<String>();
        // A bare HSQL path such as /tmp/d/talend_dq becomes jdbc:hsqldb:file:/tmp/d/talend_dq;
        // urls that already start with jdbc: pass unchanged.
        String url = DatamartUtils.isHsql(info) && !info.getUrl().startsWith("jdbc:") ? "jdbc:hsqldb:file:" + info.getUrl() //$NON-NLS-1$ //$NON-NLS-2$
                : info.getUrl();
        try (Connection c = DriverManager.getConnection(url, info.getUser(), ""); Statement s = c.createStatement()) { //$NON-NLS-1$
            ResultSet rs = s.executeQuery(sql);
            while (rs.next()) {
                // A null column prints as null, so a missing value still shows in the joined row.
                StringBuilder row = new StringBuilder(String.valueOf(rs.getString(1)));
                for (int i = 2; i <= rs.getMetaData().getColumnCount(); i++) {
                    row.append('/').append(rs.getString(i));
                }
                values.add(row.toString());
            }
            if (DatamartUtils.isHsql(info)) {
                // Shuts the HSQL file database down after reading, so its files are closed before
                // the next step opens them.
                s.execute("SHUTDOWN"); //$NON-NLS-1$
            }
        }
        return values;
    }

    static void handleDatamart(DatamartInfo info, String productVersion) throws Exception {
        // The property is JVM-wide and stays set after the call, so each caller passes the version
        // it wants.
        System.setProperty("studio.version", productVersion); //$NON-NLS-1$
        DatamartUtils.handleDatamart(info);
    }
}
