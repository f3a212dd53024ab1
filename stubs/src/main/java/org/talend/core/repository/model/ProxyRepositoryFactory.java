// Stand-in for the studio's repository: the items of the current project, kept in memory by type
// and id. Saving records the save date; nothing is written to disk.
package org.talend.core.repository.model;

import java.util.ArrayList;
import java.util.Date;
import java.util.EnumMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;
import org.eclipse.emf.ecore.util.EcoreUtil;
import org.talend.commons.exception.PersistenceException;
import org.talend.core.model.properties.Item;
import org.talend.core.model.properties.Property;
import org.talend.core.model.repository.ERepositoryObjectType;
import org.talend.core.model.repository.IRepositoryViewObject;
import org.talend.core.model.repository.RepositoryViewObject;

/**
 * The repository of the current project: items by type and id.
 */
public final class ProxyRepositoryFactory {

    private static Logger log = Logger.getLogger(ProxyRepositoryFactory.class);

    private static final ProxyRepositoryFactory INSTANCE = new ProxyRepositoryFactory();

    private final Map<ERepositoryObjectType, Map<String, Item>> items = new EnumMap<ERepositoryObjectType, Map<String, Item>>(
            ERepositoryObjectType.class);

    private ProxyRepositoryFactory() {
    }

    public static ProxyRepositoryFactory getInstance() {
        return INSTANCE;
    }

    /**
     * Adds the item to the repository in the given folder, giving it a new id when it has none.
     */
    public synchronized void create(Item item, ERepositoryObjectType type, String path) throws PersistenceException {
        Property property = item.getProperty();
        if (property.getId() == null) {
            property.setId(EcoreUtil.generateUUID());
        }
        if (find(property.getId()) != null) {
            throw new PersistenceException("An item with id " + property.getId() + " already exists"); //$NON-NLS-1$ //$NON-NLS-2$
        }
        item.setPath(path == null ? "" : path); //$NON-NLS-1$
        items.computeIfAbsent(type, t -> new LinkedHashMap<String, Item>()).put(property.getId(), item);
    }

    /**
     * Saves an item of the repository: its property records the save date.
     */
    public synchronized void save(Item item) throws PersistenceException {
        if (find(item.getProperty().getId()) != item) {
            throw new PersistenceException("Not in the repository: " + item.getProperty().getLabel()); //$NON-NLS-1$
        }
        item.getProperty().setModificationDate(new Date());
    }

    public synchronized void delete(Item item) {
        for (Map<String, Item> byId : items.values()) {
            byId.remove(item.getProperty().getId());
        }
    }

    public synchronized List<IRepositoryViewObject> getAll(ERepositoryObjectType type) throws PersistenceException {
        List<IRepositoryViewObject> all = new ArrayList<IRepositoryViewObject>();
        for (Item item : items.getOrDefault(type, new LinkedHashMap<String, Item>()).values()) {
            all.add(new RepositoryViewObject(item.getProperty()));
        }
        return all;
    }

    /**
     * Reads the item of the property again from the repository.
     */
    public synchronized IRepositoryViewObject reload(Property property) throws PersistenceException {
        Item item = find(property.getId());
        if (item == null) {
            throw new PersistenceException("Not in the repository: " + property.getLabel()); //$NON-NLS-1$
        }
        return new RepositoryViewObject(item.getProperty());
    }

    /**
     * Saves the project's settings; this stand-in keeps them in memory.
     */
    public void saveProject() {
        log.info("Project saved"); //$NON-NLS-1$
    }

    private Item find(String id) {
        for (Map<String, Item> byId : items.values()) {
            if (byId.containsKey(id)) {
                return byId.get(id);
            }
        }
        return null;
    }
}
