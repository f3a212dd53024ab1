package org.talend.dataprofiler.core.ui.action;

import org.eclipse.ui.PlatformUI;

/**
 * Decides whether an action started from a cheat sheet may run.
 */
public final class CheatSheetActionHelper {

    private CheatSheetActionHelper() {
    }

    /**
     * @return true when a workbench runs, whose active editor the cheat sheet acts on
     */
    public static boolean canRun() {
        return PlatformUI.isWorkbenchRunning();
    }
}
