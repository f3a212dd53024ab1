package org.talend.dataprofiler.persistence.utils;

import java.io.File;

import org.apache.commons.lang3.StringUtils;

/**
 * Where the built-in HSQL datamart lives: a file database in the folder the studio runs in.
 */
public final class HibernateUtil {

    /**
     * The database files' path, without its leading slash, as "jdbc:hsqldb:file:/" is put before
     * it.
     */
    public static final String DB_HSQL_PATH = StringUtils.removeStart(
            new File(System.getProperty("user.dir"), "talend_dq").getAbsolutePath().replace('\\', '/'), "/"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$

    public static final String HSQL_DEFAULT_URL = "jdbc:hsqldb:file:/" + DB_HSQL_PATH; //$NON-NLS-1$

    private HibernateUtil() {
    }
}
