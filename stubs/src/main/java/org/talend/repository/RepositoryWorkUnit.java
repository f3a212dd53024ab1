// Stand-in for the studio's repository work unit: a piece of repository work that the repository
// runs at once; a persistence failure is kept for the caller.
package org.talend.repository;

import org.talend.commons.exception.LoginException;
import org.talend.commons.exception.PersistenceException;

/**
 * Work on the repository, run by ProxyRepositoryFactory.executeRepositoryWorkUnit.
 */
public abstract class RepositoryWorkUnit<T> {

    private final String name;

    private boolean avoidUnloadResources;

    private PersistenceException persistenceException;

    public RepositoryWorkUnit(String name) {
        this.name = name;
    }

    protected abstract void run() throws LoginException, PersistenceException;

    /**
     * Runs the work; a persistence failure is kept, a refused login is rethrown as one.
     */
    public void executeRun() {
        try {
            run();
        } catch (PersistenceException e) {
            persistenceException = e;
        } catch (LoginException e) {
            persistenceException = new PersistenceException(e.getMessage());
        }
    }

    public void throwPersistenceExceptionIfAny() throws PersistenceException {
        if (persistenceException != null) {
            throw persistenceException;
        }
    }

    public String getName() {
        return name;
    }

    public boolean isAvoidUnloadResources() {
        return avoidUnloadResources;
    }

    public void setAvoidUnloadResources(boolean avoidUnloadResources) {
        this.avoidUnloadResources = avoidUnloadResources;
    }
}
