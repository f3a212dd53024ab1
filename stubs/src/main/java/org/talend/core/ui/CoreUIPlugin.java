// Stand-in for the studio's UI plug-in: marks widgets for the studio's CSS theme engine, which
// this stand-in keeps as widget data.
package org.talend.core.ui;

import org.eclipse.swt.widgets.Widget;

/**
 * Theme marks of widgets.
 */
public final class CoreUIPlugin {

    private CoreUIPlugin() {
    }

    public static void setCSSClass(Widget widget, String cssClass) {
        widget.setData("org.eclipse.e4.ui.css.CssClassName", cssClass); //$NON-NLS-1$
    }

    public static void setCSSId(Widget widget, String cssId) {
        widget.setData("org.eclipse.e4.ui.css.id", cssId); //$NON-NLS-1$
    }
}
