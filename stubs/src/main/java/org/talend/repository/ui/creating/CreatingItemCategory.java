// Stand-in for the studio's creating-item dialog: the categories of items it offers.
package org.talend.repository.ui.creating;

/**
 * A category of the creating-item dialog.
 */
public enum CreatingItemCategory {
    DATA_QUALITY
}
