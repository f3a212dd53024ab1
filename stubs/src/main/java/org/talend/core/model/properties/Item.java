// Stand-in for the studio's repository model: an item stored in the repository.
package org.talend.core.model.properties;

/**
 * An item stored in the repository, with its property and its folder.
 */
public class Item {

    private final Property property = new Property(this);

    private String path = ""; //$NON-NLS-1$

    public Property getProperty() {
        return property;
    }

    /**
     * @return the folder of the item, relative to the root folder of its type ("" for the root)
     */
    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }
}
