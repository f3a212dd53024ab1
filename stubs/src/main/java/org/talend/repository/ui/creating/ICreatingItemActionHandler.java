// Stand-in for the studio's creating-item dialog: a handler of an item's actions.
package org.talend.repository.ui.creating;

/**
 * Handles an action of the creating-item dialog.
 */
public interface ICreatingItemActionHandler {
}
