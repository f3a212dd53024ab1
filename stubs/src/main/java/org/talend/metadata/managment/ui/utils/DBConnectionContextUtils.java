// Stand-in for the studio's database-connection context helpers: the names of the parameters of a
// database connection.
package org.talend.metadata.managment.ui.utils;

import org.talend.metadata.managment.ui.model.IConnParamName;

/**
 * Context helpers of database connections.
 */
public final class DBConnectionContextUtils {

    private DBConnectionContextUtils() {
    }

    /**
     * The parameters of a database connection that a context variable can stand for.
     */
    public enum EDBParamName implements IConnParamName {
        Server,
        Port,
        Database,
        Schema,
        Login,
        Password,
        AdditionalParams,
        Url,
        Driver
    }
}
