// Stand-in for the studio's repository model: an item as the repository view shows it.
package org.talend.core.model.repository;

import org.talend.core.model.properties.Property;

/**
 * An item as the repository lists it.
 */
public interface IRepositoryViewObject {

    Property getProperty();
}
