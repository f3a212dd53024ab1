package org.talend.dataquality.analysis;

import java.util.Date;

import org.eclipse.emf.ecore.impl.MinimalEObjectImpl;

/**
 * The result of the last run of an analysis or report: whether it succeeded and its message.
 */
public class ExecutionInformations extends MinimalEObjectImpl.Container {

    private Date executionDate;

    private int executionDuration;

    private int executionNumber;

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

    public Date getExecutionDate() {
        return executionDate;
    }

    public void setExecutionDate(Date executionDate) {
        this.executionDate = executionDate;
    }

    /**
     * @return the duration of the last run, in milliseconds
     */
    public int getExecutionDuration() {
        return executionDuration;
    }

    public void setExecutionDuration(int executionDuration) {
        this.executionDuration = executionDuration;
    }

    /**
     * @return how many times it ran
     */
    public int getExecutionNumber() {
        return executionNumber;
    }

    public void setExecutionNumber(int executionNumber) {
        this.executionNumber = executionNumber;
    }
}
