// Stand-in for the studio's git merge: what a plug-in does once a merge conflict is resolved.
package org.talend.repository.gitmerge.action;

import org.talend.repository.gitmerge.items.AbstractConflictItem;

/**
 * Called by the merge once the conflict on an item is resolved.
 */
public abstract class AbstractConflictResolveAction {

    public abstract void afterConflictResolved(AbstractConflictItem conflictItem) throws Exception;
}
