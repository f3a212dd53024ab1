// Stand-in for the studio's creating-item dialog: a plug-in's provider of items.
package org.talend.repository.ui.creating;

import java.util.Collection;

/**
 * Gives the items a plug-in adds to the creating-item dialog.
 */
public abstract class AbsCreatingItemProvider {

    public abstract Collection<ICreatingItem> getCreatingItems();

    public abstract Collection<ICreatingItemActionHandler> getActionHandlers();
}
