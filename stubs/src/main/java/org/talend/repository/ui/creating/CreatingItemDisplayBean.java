// Stand-in for the studio's creating-item dialog: what it shows of an item.
package org.talend.repository.ui.creating;

/**
 * Title and description of an item of the creating-item dialog; the stand-in dialog shows no icons.
 */
public class CreatingItemDisplayBean {

    private final String title;

    private final String description;

    public CreatingItemDisplayBean(String title, String description, String iconUrl) {
        this.title = title;
        this.description = description;
    }

    public String getTitle() {
        return title;
    }

    /**
     * @return the description, shown as the tooltip of the item's list
     */
    public String getDescription() {
        return description;
    }
}
