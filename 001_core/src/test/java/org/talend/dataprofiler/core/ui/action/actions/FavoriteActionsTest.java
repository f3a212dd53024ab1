/*
 * Exercises the DQ favorite, recent-tree and set-as-favorite actions directly, without a view. It
 * checks their checked state, text and icon, and the state of the shared FavoritesManager and
 * RecentRepositoryNodeManager singletons. Because those managers keep state across tests, the
 * first test ends with both modes off and the second removes the favorite it adds. Nodes are built
 * from bare items whose property carries only an id.
 */
package org.talend.dataprofiler.core.ui.action.actions;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.viewers.StructuredSelection;
import org.junit.Test;
import org.talend.commons.ui.runtime.image.ECoreImage;
import org.talend.commons.ui.runtime.image.ImageProvider;
import org.talend.core.model.properties.Item;
import org.talend.core.model.repository.RepositoryViewObject;
import org.talend.core.repository.model.provider.RecentRepositoryNodeManager;
import org.talend.core.repository.utils.FavoritesManager;
import org.talend.repository.model.IRepositoryNode.ENodeType;
import org.talend.repository.model.RepositoryNode;

public class FavoriteActionsTest {

    /**
     * Mimics a user pressing a toggle button: the checked state flips first, as it does on a real
     * toggle, and only then does the action run.
     */
    private static void click(Action button) {
        button.setChecked(!button.isChecked());
        button.run();
    }

    @Test
    public void favoriteAndRecentFiltersExcludeEachOther() {
        DQActivateFavoriteAction favorite = new DQActivateFavoriteAction(null);
        DQShowRecentRepoTreeAction recent = new DQShowRecentRepoTreeAction(null);
        click(favorite);
        assertTrue(favorite.isChecked() && FavoritesManager.getInstance().isDQFavoriteActivated());
        assertEquals(ImageProvider.getImageDesc(ECoreImage.FAVORITE_STAR_FILLED), favorite.getImageDescriptor());

        // Turning recent on switches favorites off in both the action and the manager and restores
        // the empty star.
        click(recent);
        assertFalse(favorite.isChecked() || FavoritesManager.getInstance().isDQFavoriteActivated());
        assertEquals(ImageProvider.getImageDesc(ECoreImage.FAVORITE_STAR), favorite.getImageDescriptor());
        assertTrue(recent.isChecked() && RecentRepositoryNodeManager.getInstance().isDQRecentMode());

        // Turning favorite on again clears recent mode. The second click turns favorite off,
        // leaving both managers off for later tests.
        click(favorite);
        assertFalse(recent.isChecked() || RecentRepositoryNodeManager.getInstance().isDQRecentMode());
        click(favorite);
        assertFalse(favorite.isChecked() || FavoritesManager.getInstance().isDQFavoriteActivated());
    }

    private static RepositoryNode element(String id, RepositoryNode parent) {
        Item item = new Item();
        // The id is what FavoritesManager stores and looks up, as the isFavorite checks with the
        // same id show.
        item.getProperty().setId(id);
        return new RepositoryNode(new RepositoryViewObject(item.getProperty()), parent, ENodeType.REPOSITORY_ELEMENT);
    }

    @Test
    public void setAsFavoriteAddsThenRemovesTheSelectedElement() {
        DQSetAsFavoriteAction action = new DQSetAsFavoriteAction();
        // A single element node backed by an item is the selection that enables the action.
        action.init(null, new StructuredSelection(element("fav1", null))); //$NON-NLS-1$
        assertTrue(action.isEnabled());
        assertEquals("Set as favorite", action.getText()); //$NON-NLS-1$

        // Each run toggles membership, after which the text and icon offer the opposite operation.
        action.run();
        assertTrue(FavoritesManager.getInstance().isFavorite("fav1")); //$NON-NLS-1$
        assertEquals("Remove from favorites", action.getText()); //$NON-NLS-1$
        assertEquals(ImageProvider.getImageDesc(ECoreImage.REMOVE_FAVORITE_ITEM), action.getImageDescriptor());

        action.run();
        assertFalse(FavoritesManager.getInstance().isFavorite("fav1")); //$NON-NLS-1$
        assertEquals("Set as favorite", action.getText()); //$NON-NLS-1$
        assertEquals(ImageProvider.getImageDesc(ECoreImage.SET_FAVORITE_ITEM), action.getImageDescriptor());
    }

    @Test
    public void setAsFavoriteIsDisabledForTwoElementsAFolderOrAnElementWithoutItem() {
        RepositoryNode folder = new RepositoryNode("Analyses", null, ENodeType.SIMPLE_FOLDER); //$NON-NLS-1$
        // Three selections that must each disable the action: two elements at once, a folder, and
        // an element node with no view object.
        Object[][] selections = { { element("a", folder), element("b", folder) }, { folder }, //$NON-NLS-1$ //$NON-NLS-2$
                { new RepositoryNode((RepositoryViewObject) null, folder, ENodeType.REPOSITORY_ELEMENT) } };
        for (Object[] selection : selections) {
            DQSetAsFavoriteAction action = new DQSetAsFavoriteAction();
            action.init(null, new StructuredSelection(selection));
            assertFalse(action.isEnabled());
        }
    }
}
