/*
 * Checks that DQRespositoryView.ItemFilter keeps an element when its item id passes the given
 * predicate, and keeps a folder only when an element below it does. The tree is linked by hand
 * through getChildren so the filter can look below each folder.
 */
package org.talend.dataprofiler.core.ui.views;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Set;

import org.junit.Test;
import org.talend.core.model.properties.Item;
import org.talend.core.model.repository.RepositoryViewObject;
import org.talend.repository.model.IRepositoryNode.ENodeType;
import org.talend.repository.model.RepositoryNode;

public class DQRespositoryViewTest {

    private static RepositoryNode element(String id, RepositoryNode parent) {
        Item item = new Item();
        item.getProperty().setId(id);
        RepositoryNode node = new RepositoryNode(new RepositoryViewObject(item.getProperty()), parent, ENodeType.REPOSITORY_ELEMENT);
        // Linked into the parent's children explicitly, because the folder decisions below reach
        // elements only through this list.
        parent.getChildren().add(node);
        return node;
    }

    @Test
    public void filterKeepsTheKeptItemsAndTheFoldersLeadingToThem() {
        // The predicate receives item ids, and only "kept" passes.
        DQRespositoryView.ItemFilter filter = new DQRespositoryView.ItemFilter(Set.of("kept")::contains); //$NON-NLS-1$
        RepositoryNode root = new RepositoryNode("Analyses", null, ENodeType.SYSTEM_FOLDER); //$NON-NLS-1$
        RepositoryNode withKept = new RepositoryNode("a", root, ENodeType.SIMPLE_FOLDER); //$NON-NLS-1$
        RepositoryNode without = new RepositoryNode("b", root, ENodeType.SIMPLE_FOLDER); //$NON-NLS-1$
        root.getChildren().add(withKept);
        root.getChildren().add(without);
        RepositoryNode kept = element("kept", withKept); //$NON-NLS-1$
        RepositoryNode other = element("other", without); //$NON-NLS-1$

        assertTrue(filter.select(null, withKept, kept));
        assertFalse(filter.select(null, without, other));
        // Folders a and b differ only in their child, so their opposite results show that the
        // folder decision follows what lies below.
        assertTrue(filter.select(null, root, withKept));
        assertFalse(filter.select(null, root, without));
        // The root is asked with a null parent, as a top-level node would be, and passes with a
        // kept element two levels down.
        assertTrue(filter.select(null, null, root));
    }
}
