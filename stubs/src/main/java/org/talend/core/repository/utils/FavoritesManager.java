// Stand-in for the studio's favourites manager: the favourite items of the project and whether the
// DQ view shows only them. Kept in memory.
package org.talend.core.repository.utils;

import java.util.LinkedHashSet;
import java.util.Set;

/**
 * Favourite repository items, and the favourite filter of the DQ repository view.
 */
public final class FavoritesManager {

    private static final FavoritesManager INSTANCE = new FavoritesManager();

    private final Set<String> favoriteIds = new LinkedHashSet<String>();

    private boolean dqFavoriteActivated;

    private FavoritesManager() {
    }

    public static FavoritesManager getInstance() {
        return INSTANCE;
    }

    public boolean isDQFavoriteActivated() {
        return dqFavoriteActivated;
    }

    public void setDQFavoriteActivated(boolean dqFavoriteActivated) {
        this.dqFavoriteActivated = dqFavoriteActivated;
    }

    public boolean isFavorite(String itemId) {
        return favoriteIds.contains(itemId);
    }

    public void addFavorite(String itemId) {
        favoriteIds.add(itemId);
    }

    public void removeFavorite(String itemId) {
        favoriteIds.remove(itemId);
    }
}
