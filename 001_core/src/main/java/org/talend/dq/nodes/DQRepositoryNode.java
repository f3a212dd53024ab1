/*
 * Common base for DQ view nodes that adds nothing but the two RepositoryNode constructors: one
 * wraps a repository view object, the other only carries a label.
 */
package org.talend.dq.nodes;

import org.talend.core.model.repository.IRepositoryViewObject;
import org.talend.repository.model.RepositoryNode;

/**
 * A node of the DQ repository view.
 */
public class DQRepositoryNode extends RepositoryNode {

    public DQRepositoryNode(IRepositoryViewObject object, RepositoryNode parent, ENodeType type) {
        super(object, parent, type);
    }

    public DQRepositoryNode(String label, RepositoryNode parent, ENodeType type) {
        super(label, parent, type);
    }
}
