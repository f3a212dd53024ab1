// Stand-in for the studio's image provider: image descriptors of the image keys.
package org.talend.commons.ui.runtime.image;

import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.resource.JFaceResources;
import org.eclipse.swt.graphics.Image;

/**
 * Gives the image descriptor of an image key.
 */
public final class ImageProvider {

    private ImageProvider() {
    }

    public static ImageDescriptor getImageDesc(IImage image) {
        return ImageDescriptor.createFromURL(ImageProvider.class.getResource(image.getPath()));
    }

    /**
     * @return the image of the descriptor, kept in JFace's image registry
     */
    public static Image getImage(ImageDescriptor descriptor) {
        return JFaceResources.getResources().createImage(descriptor);
    }
}
