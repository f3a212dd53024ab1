/*
 * Collects the Connection of each connection item that the repository factory returns for the
 * metadata-connections type, through one shared instance. Each call queries the repository again
 * and builds a new list, so nothing is cached between calls.
 */
package org.talend.dq.helper.resourcehelper;

import java.util.ArrayList;
import java.util.List;

import org.talend.commons.exception.PersistenceException;
import org.talend.core.model.metadata.builder.connection.Connection;
import org.talend.core.model.properties.ConnectionItem;
import org.talend.core.model.repository.ERepositoryObjectType;
import org.talend.core.model.repository.IRepositoryViewObject;
import org.talend.core.repository.model.ProxyRepositoryFactory;

/**
 * Reads the connections of the project.
 */
public final class PrvResourceFileHelper {

    private static final PrvResourceFileHelper INSTANCE = new PrvResourceFileHelper();

    private PrvResourceFileHelper() {
    }

    public static PrvResourceFileHelper getInstance() {
        return INSTANCE;
    }

    public List<Connection> getAllElement() throws PersistenceException {
        List<Connection> connections = new ArrayList<Connection>();
        for (IRepositoryViewObject object : ProxyRepositoryFactory.getInstance().getAll(ERepositoryObjectType.METADATA_CONNECTIONS)) {
            // Each item is cast to ConnectionItem. A PersistenceException from getAll is not
            // caught and reaches the caller.
            connections.add(((ConnectionItem) object.getProperty().getItem()).getConnection());
        }
        return connections;
    }
}
