/*
 * ElementWriter for connection items. The constructor binds it to the metadata-connections type,
 * and getElement unwraps the Connection that save compares against the given element.
 */
package org.talend.dq.writer.impl;

import org.talend.core.model.properties.ConnectionItem;
import org.talend.core.model.properties.Item;
import org.talend.core.model.repository.ERepositoryObjectType;

import orgomg.cwm.objectmodel.core.ModelElement;

/**
 * Saves connections.
 */
public class DataProviderWriter extends ElementWriter {

    DataProviderWriter() {
        super(ERepositoryObjectType.METADATA_CONNECTIONS);
    }

    @Override
    protected ModelElement getElement(Item item) {
        return ((ConnectionItem) item).getConnection();
    }
}
