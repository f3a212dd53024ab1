package org.talend.dq.helper;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IFolder;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.Path;
import org.talend.commons.exception.PersistenceException;
import org.talend.core.model.properties.Item;
import org.talend.core.model.repository.ERepositoryObjectType;
import org.talend.core.model.repository.IRepositoryViewObject;
import org.talend.core.repository.model.ProxyRepositoryFactory;
import org.talend.dataquality.properties.TDQAnalysisItem;
import org.talend.dataquality.properties.TDQIndicatorDefinitionItem;
import org.talend.dataquality.properties.TDQReportItem;
import org.talend.dataquality.reports.TdReport;
import org.talend.dq.nodes.AnalysisRepNode;
import org.talend.dq.nodes.DQRepositoryNode;
import org.talend.dq.nodes.ReportRepNode;
import org.talend.repository.model.IRepositoryNode.ENodeType;
import org.talend.repository.model.IRepositoryNode;
import org.talend.repository.model.RepositoryNode;
import org.talend.resource.EResourceConstant;
import org.talend.resource.ResourceManager;
import orgomg.cwm.objectmodel.core.ModelElement;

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

    /**
     * @return the node of the element's item, under the nodes of its folders: an AnalysisRepNode
     * for an analysis, a ReportRepNode for a report; null when no item holds the element
     */
    public static DQRepositoryNode recursiveFind(ModelElement element) {
        boolean report = element instanceof TdReport;
        ERepositoryObjectType type = report ? ERepositoryObjectType.TDQ_REPORT_ELEMENT : ERepositoryObjectType.TDQ_ANALYSIS_ELEMENT;
        try {
            for (IRepositoryViewObject object : ProxyRepositoryFactory.getInstance().getAll(type)) {
                Item item = object.getProperty().getItem();
                if (report ? ((TDQReportItem) item).getReport() == element : ((TDQAnalysisItem) item).getAnalysis() == element) {
                    RepositoryNode folder = (RepositoryNode) getDataProfilingFolderNode(
                            report ? EResourceConstant.REPORTS : EResourceConstant.ANALYSIS);
                    for (String segment : new Path(item.getPath()).segments()) {
                        folder = new DQRepositoryNode(segment, folder, ENodeType.SIMPLE_FOLDER);
                    }
                    return report ? new ReportRepNode(object, folder, ENodeType.REPOSITORY_ELEMENT)
                            : new AnalysisRepNode(object, folder, ENodeType.REPOSITORY_ELEMENT);
                }
            }
        } catch (PersistenceException e) {
            return null;
        }
        return null;
    }

    public static ReportRepNode recursiveFindReport(TdReport report) {
        return (ReportRepNode) recursiveFind(report);
    }

    /**
     * @return the project folder of a folder node; it needs a running workspace
     */
    public static IFolder getIFolder(RepositoryNode folder) {
        return ResourceManager.getRootProject().getFolder(getPath(folder));
    }

    /**
     * @return the project file of the element's item; it needs a running workspace
     */
    public static IFile getIFile(ModelElement element) {
        return ResourceManager.getRootProject().getFile(getPath(recursiveFind(element)));
    }

    /**
     * @return the element whose item file is the given one, or null
     */
    public static ModelElement findElement(IFile file, ERepositoryObjectType type) throws PersistenceException {
        for (IRepositoryViewObject object : ProxyRepositoryFactory.getInstance().getAll(type)) {
            Item item = object.getProperty().getItem();
            ModelElement element = item instanceof TDQReportItem ? ((TDQReportItem) item).getReport()
                    : ((TDQAnalysisItem) item).getAnalysis();
            if (getPath(recursiveFind(element)).equals(file.getProjectRelativePath())) {
                return element;
            }
        }
        return null;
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
