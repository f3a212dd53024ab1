// Stand-in for the studio's core image keys; the images are blank placeholders.
package org.talend.commons.ui.runtime.image;

/**
 * Core images of the studio.
 */
public enum ECoreImage implements IImage {
    FAVORITE_STAR("/icons/favorite_star.png"), //$NON-NLS-1$
    FAVORITE_STAR_FILLED("/icons/favorite_star_filled.png"), //$NON-NLS-1$
    SET_FAVORITE_ITEM("/icons/set_favorite_item.png"), //$NON-NLS-1$
    REMOVE_FAVORITE_ITEM("/icons/remove_favorite_item.png"); //$NON-NLS-1$

    private final String path;

    ECoreImage(String path) {
        this.path = path;
    }

    @Override
    public String getPath() {
        return path;
    }
}
