package org.talend.dataprofiler.core.ui;

/**
 * Hears how a run ended, besides when it starts and stops.
 */
public interface IRuningResultListener extends IRuningStatusListener {

    /**
     * @param ok true when the run succeeded
     */
    void fireRuningResultChanged(boolean ok);
}
