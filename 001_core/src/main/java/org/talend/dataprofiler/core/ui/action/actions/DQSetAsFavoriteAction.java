package org.talend.dataprofiler.core.ui.action.actions;

import org.apache.log4j.Logger;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.TreeViewer;
import org.talend.commons.ui.runtime.image.ECoreImage;
import org.talend.commons.ui.runtime.image.ImageProvider;
import org.talend.core.model.properties.Property;
import org.talend.core.model.repository.IRepositoryViewObject;
import org.talend.core.repository.utils.FavoritesManager;
import org.talend.dataprofiler.core.i18n.internal.DefaultMessagesImpl;
import org.talend.repository.model.IRepositoryNode;
import org.talend.repository.model.RepositoryNode;
import org.talend.repository.ui.actions.AContextualAction;

/**
 * Context action that adds or removes one repository element as a favorite. Label, tooltip and
 * image always show what the next run will do.
 */
public class DQSetAsFavoriteAction extends AContextualAction {

    private final String SET_FAVORITE_LABEL = DefaultMessagesImpl.getString("DQSetAsFavoriteAction.setActionTitle"); //$NON-NLS-1$

    private final String REMOVED_FAVORITE_LABEL = DefaultMessagesImpl.getString("DQSetAsFavoriteAction.removeActionTitle");     //$NON-NLS-1$

    private Logger log = Logger.getLogger(DQSetAsFavoriteAction.class);

    private boolean isFavorite;

    private TreeViewer viewer;

    /**
     * Initialize the Set Analysis favorite action to remove or add an item to the favorite view filter
     * 
     * @param viewer
     * @param selection
     */
    @Override
    public void init(TreeViewer viewer, IStructuredSelection selection) {
        this.viewer = viewer;
        // Enabled only for exactly one selected element; the result is overwritten by
        // setEnabled(enabled) below.
        boolean canWork = !selection.isEmpty() && selection.size() == 1;
        this.setEnabled(canWork);
        // The action's own selection, when set, takes precedence over the one passed in.
        final ISelection actionSelection = this.getSelection();
        Object obj = null;
        if (actionSelection == null) {
            obj = selection.getFirstElement();
        } else {
            obj = ((IStructuredSelection) actionSelection).getFirstElement();
        }
        // only support single repository node
        boolean enabled = false;
        String itemId = null;
        if (obj instanceof RepositoryNode) {
            // Kept in the field so doRun can read the node.
            repositoryNode = (RepositoryNode) obj;
            // The size check uses the passed selection, even when obj came from the action's own
            // selection.
            if (selection.size() == 1 && IRepositoryNode.ENodeType.REPOSITORY_ELEMENT == repositoryNode.getType()) {
                // Maybe the user have selected some types line functions or joins or ...
                if (repositoryNode.getObject() == null) {
                    this.setEnabled(false);
                    return;
                }
                enabled = true;
                IRepositoryViewObject object = repositoryNode.getObject();
                if (object != null) {
                    Property property = object.getProperty();
                    itemId = property.getId();
                }
            }
        }

        this.setEnabled(enabled);
        // update selected item favorite state
        FavoritesManager manager = FavoritesManager.getInstance();
        // With no item id, isFavorite and the label keep their earlier values.
        if (itemId != null) {
            // get item favorite state
            isFavorite = manager.isFavorite(itemId);

            // update action state
            updateState(isFavorite);
        }
    }

    @Override
    protected void doRun() {
        final FavoritesManager manager = FavoritesManager.getInstance();

        String id = null;

        // Nothing to do without a node recorded by init.
        if (repositoryNode == null) {
            return;
        }
        // init disables the action when the node has no object, so getObject is expected to be
        // non-null here.
        Property property = repositoryNode.getObject().getProperty();
        id = property.getId();

        // do not handle empty id
        if (id == null) {
            log.error("Item id is null, can't set/remove favorite"); //$NON-NLS-1$
            return;
        }

        // remove/set item favorite property
        if (isFavorite) {
            manager.removeFavorite(id);
        } else {
            manager.addFavorite(id);
        }
        // update action state
        updateState(!isFavorite);
        // refresh viewer to update list of diplayed items
        if (viewer != null) {
            // A viewer refresh applies the viewer filters again, so an active favorite filter
            // hides or shows the item.
            viewer.refresh();
        }
    }

    /**
     * 
     * Returns the label of the action accordingly to giver favorite state.
     * 
     * @param isFavorite
     * @return Action label
     */
    private String getLabel(boolean isFavorite) {
        if (isFavorite) {
            return REMOVED_FAVORITE_LABEL;
        } else {
            return SET_FAVORITE_LABEL;
        }
    }

    /**
     * 
     * Returns the image descriptor of this action accordingly to giver favorite state.
     * 
     * @param isFavorite
     * @return Action image
     */
    private ImageDescriptor getImage(boolean isFavorite) {
        if (isFavorite) {
            return ImageProvider.getImageDesc(ECoreImage.REMOVE_FAVORITE_ITEM);
        } else {
            return ImageProvider.getImageDesc(ECoreImage.SET_FAVORITE_ITEM);
        }
    }

    /**
     * 
     * Update the action state accordingly to the field indicating if the item is a favorite or not.
     */
    private void updateState(boolean favorite) {
        // The field and the displayed label, tooltip and image are always updated together.
        isFavorite = favorite;
        setText(getLabel(favorite));
        setToolTipText(getLabel(favorite));
        setImageDescriptor(getImage(favorite));
    }
}
