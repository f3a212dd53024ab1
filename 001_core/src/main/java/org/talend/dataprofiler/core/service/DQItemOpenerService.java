/*
 * Locates a repository node by id in the DQ repository view and opens it in its editor. findItem
 * takes the top-level tree items whose data is a DQRepositoryNode and hands each child to
 * findNode. findNode searches depth-first, checking a node before its descendants, and the first
 * match wins. openItem runs an OpenItemEditorAction on the node it is given.
 */
package org.talend.dataprofiler.core.service;

import org.eclipse.swt.widgets.TreeItem;
import org.eclipse.ui.IViewPart;
import org.talend.core.services.IDQItemOpenerService;
import org.talend.dataprofiler.core.ui.action.actions.OpenItemEditorAction;
import org.talend.dataprofiler.core.ui.views.DQRespositoryView;
import org.talend.dq.nodes.DQRepositoryNode;
import org.talend.repository.model.IRepositoryNode;

public class DQItemOpenerService implements IDQItemOpenerService {

    @Override
    public IRepositoryNode findItem(IViewPart part, String itemId) {
        // The part must be a DQRespositoryView; any other view part causes a ClassCastException
        // here.
        DQRespositoryView dqRepositoryView = (DQRespositoryView) part;
        // Only the top-level items of the tree are read. Their own node ids are never compared,
        // since the search starts from their children.
        TreeItem[] items = dqRepositoryView.getCommonViewer().getTree().getItems();
        for (TreeItem item : items) {
            if (item.getData() instanceof DQRepositoryNode) {
                DQRepositoryNode node = (DQRepositoryNode) item.getData();
                for(IRepositoryNode child : node.getChildren()){
                    IRepositoryNode findNode = findNode(itemId, child);
                    if (findNode != null) {
                        return findNode;
                    }
                }
            }
        }
        // Returns null when no descendant of any top-level node has the given id.
        return null;
    }

    /**
     * Search the node with the given id in the given node and its descendants.
     */
    private IRepositoryNode findNode(String id, IRepositoryNode node) {
        // Example: for a tree A with child B, which has child C, a search for C's id checks B
        // first, then recurses into C and returns C.
        if (node.getId().equals(id)) {
            return node;
        }
        for (IRepositoryNode child : node.getChildren()) {
            IRepositoryNode findNode = findNode(id, child);
            if (findNode != null) {
                return findNode;
            }
        }
        return null;
    }

    @Override
    public void openItem(IRepositoryNode node) {
        OpenItemEditorAction openItemEditorAction = new OpenItemEditorAction(new IRepositoryNode[] { node });
        // The action runs immediately on the single node passed in.
        openItemEditorAction.run();
    }

}
