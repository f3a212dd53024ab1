// Stand-in for the studio's Snowflake components migration: replaces an item's generic Snowflake
// connection by a component-kit one with the same name and tagged values, and saves the item.
package org.talend.studio.components.tck.snowflake.migration;

import org.apache.log4j.Logger;
import org.talend.commons.exception.PersistenceException;
import org.talend.core.model.metadata.builder.connection.Connection;
import org.talend.core.model.metadata.builder.connection.TacokitSnowflakeConnection;
import org.talend.core.model.properties.ConnectionItem;
import org.talend.core.repository.model.ProxyRepositoryFactory;
import org.talend.migration.IMigrationTask.ExecutionResult;

/**
 * Converts generic Snowflake connections to component-kit ones.
 */
public final class GenericSnowflakeConnectionToTacokitUtils {

    private static Logger log = Logger.getLogger(GenericSnowflakeConnectionToTacokitUtils.class);

    private GenericSnowflakeConnectionToTacokitUtils() {
    }

    /**
     * @return FAILURE, and the item keeps its connection, when the item cannot be saved
     */
    public static ExecutionResult execute(ConnectionItem item) {
        Connection generic = item.getConnection();
        TacokitSnowflakeConnection tacokit = new TacokitSnowflakeConnection();
        tacokit.setName(generic.getName());
        tacokit.getTaggedValue().addAll(generic.getTaggedValue());
        item.setConnection(tacokit);
        try {
            ProxyRepositoryFactory.getInstance().save(item);
            return ExecutionResult.SUCCESS;
        } catch (PersistenceException e) {
            log.error(e, e);
            item.setConnection(generic);
            return ExecutionResult.FAILURE;
        }
    }
}
