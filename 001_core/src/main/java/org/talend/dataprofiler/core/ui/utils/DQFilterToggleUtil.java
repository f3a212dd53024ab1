package org.talend.dataprofiler.core.ui.utils;

import org.eclipse.jface.action.Action;
import org.talend.core.repository.model.provider.RecentRepositoryNodeManager;
import org.talend.core.repository.utils.FavoritesManager;
import org.talend.dataprofiler.core.ui.action.actions.DQActivateFavoriteAction;
import org.talend.dataprofiler.core.ui.views.DQRespositoryView;

/**
 * Utility to enforce mutual-exclusion between Data Quality's Recent and Favorite filters.
 */
public class DQFilterToggleUtil {

    /**
     * Shared by every caller and null until registerFavoriteAction runs. Each toggle skips a null
     * action, so toggling before registration does nothing to that filter.
     */
    private static DQActivateFavoriteAction favoriteAction;

    private static Action recentAction;

    private DQFilterToggleUtil() {
        // utility only
    }

    /** Register the favorite action so the recent toggle can clear it. */
    public static void registerFavoriteAction(DQActivateFavoriteAction action) {
        favoriteAction = action;
    }

    /** Register the recent action so the favorite toggle can clear it. */
    public static void registerRecentAction(Action action) {
        recentAction = action;
    }

    /**
     * Enable/disable the favorite filter, deselecting the recent filter if needed.
     */
    public static void toggleFavorite(DQRespositoryView viewer, boolean activate) {
        // Only activation clears the other filter. Deactivating favorites leaves the recent filter
        // as it is.
        if (activate && recentAction != null && recentAction.isChecked()) {
            recentAction.setChecked(false);
            // Unchecking the action does not leave recent mode on its own, so the manager flag is
            // cleared as well.
            RecentRepositoryNodeManager.getInstance().setDQRecentMode(false);
        }

        if (favoriteAction != null) {
            favoriteAction.setChecked(activate);
        }
    }

    /**
     * Enable/disable the recent filter, deselecting the favorite filter if needed.
     */
    public static void toggleRecent(boolean activate) {
        if (activate && favoriteAction != null && favoriteAction.isChecked()) {
            favoriteAction.setChecked(false);
            FavoritesManager.getInstance().setDQFavoriteActivated(false);
            // Clearing favorites resets three things: the check state, the manager flag and the
            // button image.
            favoriteAction.updateImage(false);
        }

        if (recentAction != null) {
            recentAction.setChecked(activate);
        }
    }
}
