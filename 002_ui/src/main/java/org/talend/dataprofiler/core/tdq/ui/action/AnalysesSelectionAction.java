/*
 * Lists every analysis item in the repository, by its node's label, in a multi-selection dialog,
 * and hands the nodes the user confirms to the page's addTempAnalysisFiles.
 */
package org.talend.dataprofiler.core.tdq.ui.action;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.viewers.ArrayContentProvider;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.jface.window.Window;
import org.eclipse.ui.dialogs.ListSelectionDialog;
import org.talend.commons.exception.PersistenceException;
import org.talend.core.model.repository.ERepositoryObjectType;
import org.talend.core.model.repository.IRepositoryViewObject;
import org.talend.core.repository.model.ProxyRepositoryFactory;
import org.talend.dataprofiler.core.tdq.ui.i18n.Messages;
import org.talend.dataprofiler.core.ui.editor.AbstractMetadataFormPage;
import org.talend.dataquality.properties.TDQAnalysisItem;
import org.talend.dq.helper.RepositoryNodeHelper;
import org.talend.repository.model.IRepositoryNode;
import org.talend.repository.model.RepositoryNode;

/**
 * Lets the user pick analyses of the repository, and adds them to the report page's list.
 */
public class AnalysesSelectionAction extends Action {

    private final AbstractMetadataFormPage page;

    public AnalysesSelectionAction(AbstractMetadataFormPage page) {
        // Its text is the same message as the table handler's add button.
        super(Messages.getString("AnalysesTableHandler.add")); //$NON-NLS-1$
        this.page = page;
    }

    @Override
    public void run() {
        List<IRepositoryNode> nodes = new ArrayList<IRepositoryNode>();
        try {
            for (IRepositoryViewObject object : ProxyRepositoryFactory.getInstance().getAll(ERepositoryObjectType.TDQ_ANALYSIS_ELEMENT)) {
                // Each item is read as an analysis item, and its analysis is mapped to the node
                // found for it in the repository tree.
                nodes.add(RepositoryNodeHelper.recursiveFind(((TDQAnalysisItem) object.getProperty().getItem()).getAnalysis()));
            }
        } catch (PersistenceException e) {
            // When the repository cannot be read, no dialog opens and the page is left unchanged.
            return;
        }
        ListSelectionDialog dialog = new ListSelectionDialog(page.getSite().getShell(), nodes, ArrayContentProvider.getInstance(),
                new LabelProvider() {

                    @Override
                    public String getText(Object element) {
                        // The dialog's elements are the nodes collected above, shown by their
                        // labels.
                        return ((RepositoryNode) element).getLabel();
                    }
                }, Messages.getString("AnalysesTableHandler.select")); //$NON-NLS-1$
        // Cancelling leaves the page unchanged; on OK the result holds only the checked nodes,
        // possibly none.
        if (dialog.open() == Window.OK) {
            List<IRepositoryNode> selected = new ArrayList<IRepositoryNode>();
            for (Object node : dialog.getResult()) {
                selected.add((IRepositoryNode) node);
            }
            // An empty selection is still passed on.
            page.addTempAnalysisFiles(selected);
        }
    }
}
