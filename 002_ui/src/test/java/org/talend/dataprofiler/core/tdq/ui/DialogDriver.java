package org.talend.dataprofiler.core.tdq.ui;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;

/**
 * Answers the next dialog as a user would: once a shell holding the button shows, optionally
 * types into its text fields, then selects the button as the keyboard does, so no test waits on a
 * modal dialog.
 */
public final class DialogDriver {

    private DialogDriver() {
    }

    /**
     * @param typed text for the dialog's text fields, in their order; null leaves one as it is
     */
    public static void pressLater(final String buttonText, final String... typed) {
        final Display display = Display.getDefault();
        display.timerExec(100, new Runnable() {

            @Override
            public void run() {
                for (Shell shell : display.getShells()) {
                    Button button = shell.isVisible() ? find(shell, buttonText) : null;
                    if (button != null) {
                        type(shell, typed, new int[1]);
                        button.notifyListeners(SWT.Selection, new Event());
                        return;
                    }
                }
                display.timerExec(100, this);
            }
        });
    }

    private static Button find(Control control, String text) {
        if (control instanceof Button && text.equals(((Button) control).getText().replace("&", ""))) { //$NON-NLS-1$ //$NON-NLS-2$
            return (Button) control;
        }
        if (control instanceof Composite) {
            for (Control child : ((Composite) control).getChildren()) {
                Button found = find(child, text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static void type(Control control, String[] typed, int[] index) {
        if (control instanceof Text && index[0] < typed.length) {
            String value = typed[index[0]++];
            if (value != null) {
                ((Text) control).setText(value);
            }
        } else if (control instanceof Composite) {
            for (Control child : ((Composite) control).getChildren()) {
                type(child, typed, index);
            }
        }
    }
}
