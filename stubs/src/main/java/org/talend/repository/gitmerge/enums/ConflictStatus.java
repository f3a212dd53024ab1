// Stand-in for the studio's git merge: how a conflict on an item was resolved.
package org.talend.repository.gitmerge.enums;

/**
 * The version of an item kept when a merge conflict was resolved.
 */
public enum ConflictStatus {
    KEEP_SELF_VERSION,
    KEEP_OTHERS_VERSION
}
