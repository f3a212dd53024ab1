package org.talend.dq.helper;

import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.Path;
import org.talend.core.model.properties.Item;
import org.talend.dataquality.properties.TDQAnalysisItem;
import org.talend.dataquality.properties.TDQIndicatorDefinitionItem;
import org.talend.dataquality.properties.TDQReportItem;
import org.talend.dq.nodes.DQRepositoryNode;
import org.talend.repository.model.IRepositoryNode;
import org.talend.repository.model.IRepositoryNode.ENodeType;
import org.talend.repository.model.RepositoryNode;
import org.talend.resource.EResourceConstant;

/**
 * Repository node helpers.
 */
public final class RepositoryNodeHelper {

    private RepositoryNodeHelper() {
    }

    /**
     * @return the root node of the project folder
     */
    public static IRepositoryNode getDataProfilingFolderNode(EResourceConstant folder) {
        return new DQRepositoryNode(folder.getPath(), null, ENodeType.SYSTEM_FOLDER);
    }

    /**
     * @return the path in the project of the node's folder or item file; a root node's label is its
     * path
     */
    public static IPath getPath(RepositoryNode node) {
        if (node.getParent() == null) {
            return new Path(node.getLabel());
        }
        IPath path = getPath(node.getParent()).append(node.getLabel());
        if (node.getType() == ENodeType.REPOSITORY_ELEMENT) {
            return path.addFileExtension(getFileExtension(node.getObject().getProperty().getItem()));
        }
        return path;
    }

    private static String getFileExtension(Item item) {
        if (item instanceof TDQAnalysisItem) {
            return "ana"; //$NON-NLS-1$
        }
        if (item instanceof TDQReportItem) {
            return "rep"; //$NON-NLS-1$
        }
        if (item instanceof TDQIndicatorDefinitionItem) {
            return "definition"; //$NON-NLS-1$
        }
        return "prv"; //$NON-NLS-1$
    }
}
