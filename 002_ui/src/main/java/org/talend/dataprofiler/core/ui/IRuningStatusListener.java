package org.talend.dataprofiler.core.ui;

/**
 * Hears when an item starts and stops running.
 */
public interface IRuningStatusListener {

    /**
     * @param finished false when the item starts running, true when it stops
     */
    void fireRuningItemChanged(boolean finished);
}
