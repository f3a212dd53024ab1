package org.talend.dataprofiler.core;

import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.resource.JFaceResources;
import org.eclipse.swt.graphics.Image;

/**
 * The images of the data-quality plug-ins, by file name in the folder /icons.
 */
public final class ImageLib {

    private ImageLib() {
    }

    public static ImageDescriptor getImageDescriptor(String fileName) {
        return ImageDescriptor.createFromURL(ImageLib.class.getResource("/icons/" + fileName)); //$NON-NLS-1$
    }

    /**
     * @return the image, kept in JFace's image registry
     */
    public static Image getImage(String fileName) {
        return JFaceResources.getResources().createImage(getImageDescriptor(fileName));
    }
}
