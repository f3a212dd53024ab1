/*
 * Checkbox action that switches the recent-items filter of the DQ repository view on and off. The
 * constructor takes its initial check state from the DQ recent mode stored in
 * RecentRepositoryNodeManager and registers the action with DQFilterToggleUtil. run passes the new
 * state to DQFilterToggleUtil and stores it in the manager. It then adds or removes RECENT_FILTER
 * on the view and refreshes it, and logs the action only when the mode is turned on.
 */
package org.talend.dataprofiler.core.ui.action.actions;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.action.IAction;
import org.eclipse.ui.navigator.CommonNavigator;
import org.talend.commons.ui.runtime.image.EImage;
import org.talend.commons.ui.runtime.image.ImageProvider;
import org.talend.core.repository.model.provider.RecentRepositoryNodeManager;
import org.talend.dataprofiler.core.i18n.internal.DefaultMessagesImpl;
import org.talend.dataprofiler.core.ui.utils.DQFilterToggleUtil;
import org.talend.dataprofiler.core.ui.views.DQRespositoryView;
import org.talend.repository.token.RepositoryActionLogger;

public class DQShowRecentRepoTreeAction extends Action {
    
    /**
     * Typed as CommonNavigator, but the constructor always stores a DQRespositoryView, which is
     * what the casts in run rely on.
     */
    CommonNavigator dqView = null;
    /**
     * The manager holds the persisted recent-mode flag that both the constructor and run read or
     * write.
     */
    private RecentRepositoryNodeManager manager = RecentRepositoryNodeManager.getInstance();
    
    public static final String ACTION_ID =  "org.talend.dataprofiler.core.ui.action.actions.DQShowRecentRepoTreeAction";  //$NON-NLS-1$

    public DQShowRecentRepoTreeAction(DQRespositoryView dqView) {
        super(DefaultMessagesImpl.getString("DQShowRecentRepoTreeAction.showRecentRepoTree"), IAction.AS_CHECK_BOX); //$NON-NLS-1$
        this.dqView = dqView;
        setToolTipText(DefaultMessagesImpl.getString("DQShowRecentRepoTreeAction.showRecentRepoTree")); //$NON-NLS-1$
        // The initial check state mirrors the stored recent mode, so the button matches the filter
        // state restored with the view.
        boolean activated = manager.isDQRecentMode();
        setChecked(activated);
        // Unlike the favorites action, the icon is fixed and does not change with the check state.
        setImageDescriptor(ImageProvider.getImageDesc(EImage.RECENT_ICON));
        this.setId(ACTION_ID);
        DQFilterToggleUtil.registerRecentAction(this);
    }

    @Override
    public void run() {
        // JFace has already flipped the checkbox before calling run, so this is the state being
        // switched to.
        boolean checked = this.isChecked();
        // Unlike toggleFavorite, this call receives only the state, not the view.
        DQFilterToggleUtil.toggleRecent(checked);
        manager.setDQRecentMode(checked);
        // With no view, the mode is still stored but no filter is applied.
        if (dqView != null) {
            if (checked) {
                ((DQRespositoryView)this.dqView).addViewerFilter(DQRespositoryView.RECENT_FILTER);
            } else {
                ((DQRespositoryView)this.dqView).removeViewerFilter(DQRespositoryView.RECENT_FILTER);
            }
            ((DQRespositoryView)this.dqView).refresh();
        }
        // Only turning recent mode on is logged.
        if (checked) {
            RepositoryActionLogger.logAction(this.getClass().getName());
        }
    }
}
