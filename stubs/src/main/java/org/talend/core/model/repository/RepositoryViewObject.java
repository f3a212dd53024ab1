// Stand-in for the studio's repository model: an item as the repository lists it.
package org.talend.core.model.repository;

import org.talend.core.model.properties.Property;

/**
 * An item as the repository lists it, through its property.
 */
public class RepositoryViewObject implements IRepositoryViewObject {

    private final Property property;

    public RepositoryViewObject(Property property) {
        this.property = property;
    }

    @Override
    public Property getProperty() {
        return property;
    }
}
