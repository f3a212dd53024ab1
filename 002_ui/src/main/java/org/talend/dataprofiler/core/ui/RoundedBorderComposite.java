package org.talend.dataprofiler.core.ui;

import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Composite;

/**
 * A composite framed by a rounded border in one of the system colours, such as the green or red of
 * a result.
 */
public class RoundedBorderComposite extends Composite {

    private int borderColor;

    /**
     * @param borderColor an SWT system colour constant, such as SWT.COLOR_RED
     */
    public RoundedBorderComposite(Composite parent, int style, int borderColor) {
        super(parent, style);
        this.borderColor = borderColor;
        addPaintListener(event -> {
            Rectangle area = getClientArea();
            event.gc.setForeground(getDisplay().getSystemColor(this.borderColor));
            event.gc.drawRoundRectangle(area.x, area.y, area.width - 1, area.height - 1, 8, 8);
        });
    }

    public void setBorderColor(int borderColor) {
        this.borderColor = borderColor;
        redraw();
    }
}
