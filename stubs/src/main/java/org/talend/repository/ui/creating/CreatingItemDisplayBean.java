// Stand-in for the studio's creating-item dialog: what it shows of an item.
package org.talend.repository.ui.creating;

/**
 * Title, description and icon url of an item of the creating-item dialog.
 */
public class CreatingItemDisplayBean {

    private final String title;

    private final String description;

    private final String iconUrl;

    public CreatingItemDisplayBean(String title, String description, String iconUrl) {
        this.title = title;
        this.description = description;
        this.iconUrl = iconUrl;
    }

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    public String getIconUrl() {
        return iconUrl;
    }
}
