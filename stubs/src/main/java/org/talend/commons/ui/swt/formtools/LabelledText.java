// Stand-in for the studio's form widgets: a label and a text field side by side.
package org.talend.commons.ui.swt.formtools;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Text;

/**
 * A label and its text field, in two cells of the parent's grid.
 */
public class LabelledText {

    private final Label label;

    private final Text text;

    public LabelledText(Composite parent, String labelText, int style) {
        this(parent, labelText, 1, style, true, SWT.NONE);
    }

    /**
     * @param horizontalSpan the grid columns of the text field
     * @param isFill whether the text field takes the width left
     */
    public LabelledText(Composite parent, String labelText, int horizontalSpan, int style, boolean isFill, int labelStyle) {
        label = new Label(parent, labelStyle);
        label.setText(labelText);
        text = new Text(parent, style);
        GridData gridData = new GridData(isFill ? GridData.FILL_HORIZONTAL : GridData.BEGINNING);
        gridData.horizontalSpan = horizontalSpan;
        text.setLayoutData(gridData);
    }

    public Text getTextControl() {
        return text;
    }

    public Control getLabelControl() {
        return label;
    }

    public String getText() {
        return text.getText();
    }

    public void setText(String value) {
        text.setText(value == null ? "" : value); //$NON-NLS-1$
    }

    public boolean getEditable() {
        return text.getEditable();
    }

    public void setEditable(boolean editable) {
        text.setEditable(editable);
    }

    public void setVisible(boolean visible) {
        label.setVisible(visible);
        text.setVisible(visible);
    }

    public void setLayoutData(Object layoutData) {
        text.setLayoutData(layoutData);
    }

    public void addModifyListener(ModifyListener listener) {
        text.addModifyListener(listener);
    }

    public void addListener(int eventType, Listener listener) {
        text.addListener(eventType, listener);
    }
}
