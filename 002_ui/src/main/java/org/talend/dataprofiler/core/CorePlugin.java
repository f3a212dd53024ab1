package org.talend.dataprofiler.core;

import org.apache.log4j.Logger;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.Platform;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.PlatformUI;
import org.talend.dataprofiler.core.ui.views.DQRespositoryView;

/**
 * The core data-quality plug-in: refreshes the workspace and the DQ repository view after items
 * change on disk.
 */
public final class CorePlugin {

    public static final String DQ_VIEW_ID = "org.talend.dataprofiler.core.ui.views.DQRespositoryView"; //$NON-NLS-1$

    private static Logger log = Logger.getLogger(CorePlugin.class);

    private static final CorePlugin PLUGIN = new CorePlugin();

    private CorePlugin() {
    }

    public static CorePlugin getDefault() {
        return PLUGIN;
    }

    /**
     * Reads the workspace's files again, so their changes on disk are seen.
     */
    public void refreshWorkSpace() {
        // Outside a running platform there is no workspace to refresh.
        if (!Platform.isRunning()) {
            return;
        }
        try {
            ResourcesPlugin.getWorkspace().getRoot().refreshLocal(IResource.DEPTH_INFINITE, null);
        } catch (CoreException e) {
            log.error(e, e);
        }
    }

    /**
     * Refreshes the whole DQ repository view, when it is open.
     */
    public void refreshDQView() {
        DQRespositoryView view = findDQView();
        if (view != null) {
            view.refresh();
        }
    }

    /**
     * Refreshes one node of the DQ repository view, when it is open.
     */
    public void refreshDQView(Object node) {
        DQRespositoryView view = findDQView();
        if (view != null) {
            view.getCommonViewer().refresh(node);
        }
    }

    private DQRespositoryView findDQView() {
        if (!PlatformUI.isWorkbenchRunning()) {
            return null;
        }
        IWorkbenchPage page = PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage();
        return page == null ? null : (DQRespositoryView) page.findView(DQ_VIEW_ID);
    }
}
