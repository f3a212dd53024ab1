// Stand-in for the studio's repository model: the lock state of an item for the current user.
package org.talend.commons.runtime.model.repository;

/**
 * The lock state of an item: free, locked by the current user, or by another one.
 */
public enum ERepositoryStatus {
    DEFAULT,
    LOCK_BY_USER,
    LOCK_BY_OTHER
}
