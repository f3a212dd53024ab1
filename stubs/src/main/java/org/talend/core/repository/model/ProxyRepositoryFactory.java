// Stand-in for the studio's repository: the items of the current, local project, kept in memory by
// type and id, with their locks. Saving records the save date; nothing is written to disk.
package org.talend.core.repository.model;

import java.util.ArrayList;
import java.util.Date;
import java.util.EnumMap;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;
import org.eclipse.emf.common.util.URI;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.resource.Resource;
import org.eclipse.emf.ecore.resource.ResourceSet;
import org.eclipse.emf.ecore.resource.impl.ResourceImpl;
import org.eclipse.emf.ecore.resource.impl.ResourceSetImpl;
import org.eclipse.emf.ecore.util.EcoreUtil;
import org.talend.commons.exception.LoginException;
import org.talend.commons.exception.PersistenceException;
import org.talend.commons.runtime.model.repository.ERepositoryStatus;
import org.talend.core.model.properties.Item;
import org.talend.core.model.properties.Property;
import org.talend.core.model.repository.ERepositoryObjectType;
import org.talend.core.model.repository.IRepositoryViewObject;
import org.talend.core.model.repository.RepositoryViewObject;
import org.talend.repository.RepositoryWorkUnit;

/**
 * The repository of the current project: items by type and id.
 */
public final class ProxyRepositoryFactory {

    private static Logger log = Logger.getLogger(ProxyRepositoryFactory.class);

    private static final ProxyRepositoryFactory INSTANCE = new ProxyRepositoryFactory();

    private final Map<ERepositoryObjectType, Map<String, Item>> items = new EnumMap<ERepositoryObjectType, Map<String, Item>>(
            ERepositoryObjectType.class);

    /**
     * The user holding the lock of each locked item, by item id.
     */
    private final Map<String, String> locks = new HashMap<String, String>();

    private final String user = System.getProperty("user.name"); //$NON-NLS-1$

    /**
     * Holds a resource for the model element of each item, as the studio loads them from files.
     */
    private final ResourceSet resourceSet = new ResourceSetImpl();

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
        EObject content = item.getModelElement();
        if (content != null && content.eResource() == null) {
            Resource resource = new ResourceImpl(URI.createURI("repository:/" + type + "/" + property.getId())); //$NON-NLS-1$ //$NON-NLS-2$
            resource.getContents().add(content);
            resourceSet.getResources().add(resource);
        }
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
        if (item.getModelElement() != null && item.getModelElement().eResource() != null) {
            resourceSet.getResources().remove(item.getModelElement().eResource());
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

    /**
     * Runs the work unit at once.
     */
    public void executeRepositoryWorkUnit(RepositoryWorkUnit<?> workUnit) {
        workUnit.executeRun();
    }

    /**
     * @return true for this in-memory repository, which is a local one
     */
    public boolean isLocalConnectionProvider() {
        return true;
    }

    /**
     * Locks the item for the current user unless another user holds its lock.
     * 
     * @return false when another user holds the lock
     */
    public synchronized boolean isEditableAndLockIfPossible(Item item) {
        if (getStatus(item) == ERepositoryStatus.LOCK_BY_OTHER) {
            return false;
        }
        locks.put(item.getProperty().getId(), user);
        return true;
    }

    /**
     * Locks the item for the given user, as that user's session would.
     */
    public synchronized void lock(Item item, String lockUser) {
        locks.put(item.getProperty().getId(), lockUser);
    }

    /**
     * Releases the current user's lock of the item.
     */
    public synchronized void unlock(Item item) throws PersistenceException, LoginException {
        if (getStatus(item) == ERepositoryStatus.LOCK_BY_OTHER) {
            throw new LoginException("Locked by another user: " + item.getProperty().getLabel()); //$NON-NLS-1$
        }
        locks.remove(item.getProperty().getId());
    }

    public synchronized ERepositoryStatus getStatus(Item item) {
        String owner = locks.get(item.getProperty().getId());
        if (owner == null) {
            return ERepositoryStatus.DEFAULT;
        }
        return owner.equals(user) ? ERepositoryStatus.LOCK_BY_USER : ERepositoryStatus.LOCK_BY_OTHER;
    }

    /**
     * @return the resources of the items' model elements, where proxies to them are resolved
     */
    public ResourceSet getResourceSet() {
        return resourceSet;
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
