/*
 * Logs an exception's message at the caller's level and, when called on a thread that has an SWT
 * display, also shows that message in an error dialog.
 */
package org.talend.dataprofiler.core.exception;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.widgets.Display;
import org.talend.commons.exception.BusinessException;
import org.talend.dataprofiler.core.tdq.ui.i18n.Messages;

/**
 * Logs an exception at a level and, from the user interface thread, shows it to the user.
 */
public final class ExceptionHandler {

    private static Logger log = Logger.getLogger(ExceptionHandler.class);

    private ExceptionHandler() {
    }

    public static void process(Throwable exception, Level level) {
        String message = exception.getMessage();
        // A business exception's additional message, when present, goes on a new line after the
        // main one, in both the log and the dialog.
        if (exception instanceof BusinessException && ((BusinessException) exception).getAdditonalMessage() != null) {
            message = message + "\n" + ((BusinessException) exception).getAdditonalMessage(); //$NON-NLS-1$
        }
        log.log(level, message, exception);
        // Display.getCurrent is null off the user interface thread, and the exception is then only
        // logged.
        if (Display.getCurrent() != null) {
            MessageDialog.openError(Display.getCurrent().getActiveShell(), Messages.getString("ExceptionHandler.error"), message); //$NON-NLS-1$
        }
    }
}
