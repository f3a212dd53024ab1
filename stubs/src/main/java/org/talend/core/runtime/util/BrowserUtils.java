// Stand-in for the studio's browser helper: tells whether SWT can embed a browser here.
package org.talend.core.runtime.util;

import org.eclipse.swt.SWT;
import org.eclipse.swt.SWTError;
import org.eclipse.swt.browser.Browser;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;

/**
 * Browser helpers.
 */
public final class BrowserUtils {

    /**
     * Whether a browser can be embedded.
     */
    public static final class BrowserSupport {

        public final boolean value;

        BrowserSupport(boolean value) {
            this.value = value;
        }
    }

    private BrowserUtils() {
    }

    /**
     * Tries to create a browser widget in a hidden shell.
     */
    public static BrowserSupport isSupportBrowser() {
        Shell shell = new Shell(Display.getDefault());
        try {
            new Browser(shell, SWT.NONE);
            return new BrowserSupport(true);
        } catch (SWTError e) {
            return new BrowserSupport(false);
        } finally {
            shell.dispose();
        }
    }
}
