package org.talend.dataquality.analysis;

import org.eclipse.emf.ecore.impl.MinimalEObjectImpl;

/**
 * The result of the last run of an analysis or report: whether it succeeded and its message.
 */
public class ExecutionInformations extends MinimalEObjectImpl.Container {

    private boolean lastRunOk;

    private String message;

    public boolean isLastRunOk() {
        return lastRunOk;
    }

    public void setLastRunOk(boolean lastRunOk) {
        this.lastRunOk = lastRunOk;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }
}
