// Stand-in for the studio's image provider: image descriptors of the image keys.
package org.talend.commons.ui.runtime.image;

import org.eclipse.jface.resource.ImageDescriptor;

/**
 * Gives the image descriptor of an image key.
 */
public final class ImageProvider {

    private ImageProvider() {
    }

    public static ImageDescriptor getImageDesc(IImage image) {
        return ImageDescriptor.createFromURL(ImageProvider.class.getResource(image.getPath()));
    }
}
