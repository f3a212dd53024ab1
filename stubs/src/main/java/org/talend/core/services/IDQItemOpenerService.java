// Stand-in for the studio's service interface through which it asks the DQ plug-in to find and
// open an item.
package org.talend.core.services;

import org.eclipse.ui.IViewPart;
import org.talend.repository.model.IRepositoryNode;

/**
 * Finds a DQ item in a repository view and opens it.
 */
public interface IDQItemOpenerService {

    IRepositoryNode findItem(IViewPart part, String itemId);

    void openItem(IRepositoryNode node);
}
