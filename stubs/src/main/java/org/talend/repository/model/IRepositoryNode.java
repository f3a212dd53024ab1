// Stand-in for the studio's repository tree: a node of the repository view.
package org.talend.repository.model;

import java.util.List;

/**
 * A node of the repository tree.
 */
public interface IRepositoryNode {

    /**
     * Kinds of nodes.
     */
    enum ENodeType {
        SYSTEM_FOLDER,
        SIMPLE_FOLDER,
        REPOSITORY_ELEMENT
    }

    String getId();

    List<IRepositoryNode> getChildren();
}
