// Stand-in for the studio's repository tree: a folder, or an item of the repository.
package org.talend.repository.model;

import java.util.ArrayList;
import java.util.List;

import org.talend.core.model.repository.IRepositoryViewObject;

/**
 * A folder node, or a node of an item. An item node's id is its item's id; a folder's is its path.
 */
public class RepositoryNode implements IRepositoryNode {

    private final IRepositoryViewObject object;

    private final String label;

    private final RepositoryNode parent;

    private final ENodeType type;

    private final List<IRepositoryNode> children = new ArrayList<IRepositoryNode>();

    /**
     * A node of an item.
     */
    public RepositoryNode(IRepositoryViewObject object, RepositoryNode parent, ENodeType type) {
        this.object = object;
        this.label = object == null ? null : object.getProperty().getLabel();
        this.parent = parent;
        this.type = type;
    }

    /**
     * A folder node.
     */
    public RepositoryNode(String label, RepositoryNode parent, ENodeType type) {
        this.object = null;
        this.label = label;
        this.parent = parent;
        this.type = type;
    }

    @Override
    public String getId() {
        if (object != null) {
            return object.getProperty().getId();
        }
        return parent == null ? label : parent.getId() + "/" + label; //$NON-NLS-1$
    }

    public String getLabel() {
        return label;
    }

    public IRepositoryViewObject getObject() {
        return object;
    }

    public RepositoryNode getParent() {
        return parent;
    }

    public ENodeType getType() {
        return type;
    }

    @Override
    public List<IRepositoryNode> getChildren() {
        return children;
    }
}
