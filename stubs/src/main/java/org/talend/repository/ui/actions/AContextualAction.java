// Stand-in for the studio's base of repository context-menu actions.
package org.talend.repository.ui.actions;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.TreeViewer;
import org.talend.repository.model.RepositoryNode;

/**
 * An action of the repository view's context menu: initialised with the view's selection, then run.
 */
public abstract class AContextualAction extends Action {

    protected RepositoryNode repositoryNode;

    public abstract void init(TreeViewer viewer, IStructuredSelection selection);

    protected abstract void doRun();

    @Override
    public void run() {
        doRun();
    }

    /**
     * @return the selection given to this action instead of the view's; the studio sets one when the
     * action runs outside the repository view, which this stand-in never does, so it is null
     */
    public ISelection getSelection() {
        return null;
    }
}
