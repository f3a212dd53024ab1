// Stand-in for the studio's metadata model: a Snowflake connection of the component kit.
package org.talend.core.model.metadata.builder.connection;

/**
 * A Snowflake connection of the component kit.
 */
public class TacokitSnowflakeConnection extends Connection {
}
