/*
 * Action whose run resolves each given repository node to a file in the root project and opens it
 * with IDE.openEditor in the active workbench page.
 */
package org.talend.dataprofiler.core.ui.action.actions;

import org.eclipse.core.resources.IFile;
import org.eclipse.jface.action.Action;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.ide.IDE;
import org.talend.commons.exception.ExceptionHandler;
import org.talend.dq.helper.RepositoryNodeHelper;
import org.talend.repository.model.IRepositoryNode;
import org.talend.repository.model.RepositoryNode;
import org.talend.resource.ResourceManager;

/**
 * Opens the file of each given item node in the editor that the workbench registers for it.
 */
public class OpenItemEditorAction extends Action {

    private final IRepositoryNode[] repositoryNodes;

    public OpenItemEditorAction(IRepositoryNode[] repositoryNodes) {
        this.repositoryNodes = repositoryNodes;
    }

    @Override
    public void run() {
        // The page is fetched once for all nodes, and this needs an active workbench window.
        IWorkbenchPage page = PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage();
        for (IRepositoryNode node : repositoryNodes) {
            // Each node is cast to RepositoryNode, and its path is built from the labels up the
            // parent chain plus, for an item, its file extension.
            IFile file = ResourceManager.getRootProject().getFile(RepositoryNodeHelper.getPath((RepositoryNode) node));
            try {
                IDE.openEditor(page, file);
            } catch (PartInitException e) {
                // A failed editor is reported, and the loop goes on with the next node.
                ExceptionHandler.process(e);
            }
        }
    }
}
