// Stand-in for the studio's metadata model: a stored connection.
package org.talend.core.model.metadata.builder.connection;

import orgomg.cwm.objectmodel.core.ModelElement;

/**
 * A connection stored in the repository.
 */
public class Connection extends ModelElement {
}
