package org.talend.dataprofiler.core.ui.action;

import org.eclipse.jface.action.Action;
import org.talend.repository.token.RepositoryActionLogger;

/**
 * An action on items of the DQ repository view, whose use is recorded.
 */
public abstract class AbstractDQContextualAction extends Action {

    protected AbstractDQContextualAction(String text) {
        super(text);
    }

    /**
     * Records that the action ran.
     */
    protected void logDQAction(String actionName) {
        RepositoryActionLogger.logAction(actionName);
    }
}
