// Stand-in for the studio's image keys: an image named by its path in this jar.
package org.talend.commons.ui.runtime.image;

/**
 * An image key: the path of the image among the class-path resources.
 */
public interface IImage {

    String getPath();
}
