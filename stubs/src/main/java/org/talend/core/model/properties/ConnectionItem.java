// Stand-in for the studio's repository model: an item holding a connection.
package org.talend.core.model.properties;

import org.talend.core.model.metadata.builder.connection.Connection;

/**
 * A repository item holding a connection.
 */
public class ConnectionItem extends Item {

    private Connection connection;

    public Connection getConnection() {
        return connection;
    }

    public void setConnection(Connection connection) {
        this.connection = connection;
    }
}
