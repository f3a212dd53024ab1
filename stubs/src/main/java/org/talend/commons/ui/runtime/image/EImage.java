// Stand-in for the studio's common image keys; the images are blank placeholders.
package org.talend.commons.ui.runtime.image;

/**
 * Common images of the studio.
 */
public enum EImage implements IImage {
    RECENT_ICON("/icons/recent.png"); //$NON-NLS-1$

    private final String path;

    EImage(String path) {
        this.path = path;
    }

    @Override
    public String getPath() {
        return path;
    }
}
