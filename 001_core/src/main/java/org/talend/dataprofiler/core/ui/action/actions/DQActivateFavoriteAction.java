/*
 * Checkbox action that switches the favorites filter of the DQ repository view on and off. The
 * constructor reads the stored activation state from FavoritesManager and uses it for the check
 * state and the star icon. It then registers the action with DQFilterToggleUtil. run applies the
 * new check state in order: it calls DQFilterToggleUtil, stores the state, adds or removes
 * FAVORITE_FILTER and refreshes the view, then updates the icon.
 */
package org.talend.dataprofiler.core.ui.action.actions;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.action.IAction;
import org.talend.commons.ui.runtime.image.ECoreImage;
import org.talend.commons.ui.runtime.image.ImageProvider;
import org.talend.core.repository.utils.FavoritesManager;
import org.talend.dataprofiler.core.i18n.internal.DefaultMessagesImpl;
import org.talend.dataprofiler.core.ui.utils.DQFilterToggleUtil;
import org.talend.dataprofiler.core.ui.views.DQRespositoryView;
import org.talend.repository.token.RepositoryActionLogger;

public class DQActivateFavoriteAction extends Action {

    /**
     * May be null, in which case run still stores the state but changes no viewer filter.
     */
    DQRespositoryView dqView = null;

    public static final String ACTION_ID =  "org.talend.dataprofiler.core.ui.action.actions.DQActivateFavoriteAction";  //$NON-NLS-1$

    public DQActivateFavoriteAction(DQRespositoryView dqView) {
        super(DefaultMessagesImpl.getString("DQActivateFavoriteAction.activateFavorite"), IAction.AS_CHECK_BOX); //$NON-NLS-1$
        this.dqView = dqView;
        boolean activated = FavoritesManager.getInstance().isDQFavoriteActivated();
        setChecked(activated);
        updateImage(activated);
        this.setId(ACTION_ID);
        // Registration happens after the check state and icon are set, so DQFilterToggleUtil
        // receives a fully initialised action.
        DQFilterToggleUtil.registerFavoriteAction(this);
    }

    @Override
    public void run() {
        // For an AS_CHECK_BOX action, JFace flips the check state before calling run, so this is
        // the new state.
        boolean checked = this.isChecked();
        // Called before the state is stored and before the view's own filter is changed.
        DQFilterToggleUtil.toggleFavorite(dqView, checked);
        FavoritesManager.getInstance().setDQFavoriteActivated(checked);
        if (dqView != null) {
            if (checked) {
                this.dqView.addViewerFilter(DQRespositoryView.FAVORITE_FILTER);
            } else {
                this.dqView.removeViewerFilter(DQRespositoryView.FAVORITE_FILTER);
            }
            this.dqView.refresh();
        }
        updateImage(checked);
        // Only activation is logged; turning the filter off records nothing.
        if (checked) {
            RepositoryActionLogger.logAction(this.getClass().getName());
        }
    }

    /**
     * Filled star when the favorites filter is on, outline star when it is off.
     */
    public void updateImage(boolean checked) {
        if (checked) {
            setImageDescriptor(ImageProvider.getImageDesc(ECoreImage.FAVORITE_STAR_FILLED));
        } else {
            setImageDescriptor(ImageProvider.getImageDesc(ECoreImage.FAVORITE_STAR));
        }
    }
}
