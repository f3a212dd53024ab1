// Stand-in for the studio's metadata model: a connection of the older generic components.
package org.talend.repository.generic.model.genericMetadata;

import org.talend.core.model.metadata.builder.connection.Connection;

/**
 * A connection of the older generic components.
 */
public class GenericConnection extends Connection {
}
