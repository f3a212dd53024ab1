// Stand-in for the studio's repository model: the property of an item (id, label, last save).
package org.talend.core.model.properties;

import java.util.Date;

/**
 * Id, label and last save date of a repository item.
 */
public class Property {

    private final Item item;

    private String id;

    private String label;

    private Date modificationDate;

    public Property(Item item) {
        this.item = item;
    }

    public Item getItem() {
        return item;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    /**
     * @return when the item was last saved, null when it never was
     */
    public Date getModificationDate() {
        return modificationDate;
    }

    public void setModificationDate(Date modificationDate) {
        this.modificationDate = modificationDate;
    }
}
