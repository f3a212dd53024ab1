package org.talend.dataprofiler.core.ui.views;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.function.Predicate;

import org.eclipse.jface.action.IToolBarManager;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.jface.viewers.ViewerFilter;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.ui.navigator.CommonNavigator;
import org.talend.core.repository.model.provider.RecentRepositoryNodeManager;
import org.talend.core.repository.utils.FavoritesManager;
import org.talend.dataprofiler.core.ui.action.actions.DQActivateFavoriteAction;
import org.talend.dataprofiler.core.ui.action.actions.DQShowRecentRepoTreeAction;
import org.talend.repository.model.IRepositoryNode;
import org.talend.repository.model.IRepositoryNode.ENodeType;
import org.talend.repository.model.RepositoryNode;

/**
 * The DQ repository view. Its numbered viewer filters are switched on and off: 6 keeps the
 * favourite items, 7 the recent ones, each with the folders that lead to them. The two exclude each
 * other, as their buttons do: switching one on switches the other off.
 */
public class DQRespositoryView extends CommonNavigator {

    public static final int FAVORITE_FILTER = 6;

    public static final int RECENT_FILTER = 7;

    private final Map<Integer, ViewerFilter> viewerFilters = new HashMap<Integer, ViewerFilter>();

    public DQRespositoryView() {
        viewerFilters.put(FAVORITE_FILTER, new ItemFilter(FavoritesManager.getInstance()::isFavorite));
        viewerFilters.put(RECENT_FILTER, new ItemFilter(RecentRepositoryNodeManager.getInstance()::isRecent));
    }

    /**
     * Adds the favourite and recent buttons to the view's tool bar, and the filters that were on when
     * the view was last closed.
     */
    @Override
    public void createPartControl(Composite parent) {
        super.createPartControl(parent);
        IToolBarManager toolBar = getViewSite().getActionBars().getToolBarManager();
        toolBar.add(new DQActivateFavoriteAction(this));
        toolBar.add(new DQShowRecentRepoTreeAction(this));
        if (FavoritesManager.getInstance().isDQFavoriteActivated()) {
            addViewerFilter(FAVORITE_FILTER);
        }
        if (RecentRepositoryNodeManager.getInstance().isDQRecentMode()) {
            addViewerFilter(RECENT_FILTER);
        }
    }

    public void addViewerFilter(int filterId) {
        ViewerFilter filter = viewerFilters.get(filterId);
        if (filter != null && !Arrays.asList(getCommonViewer().getFilters()).contains(filter)) {
            removeViewerFilter(filterId == FAVORITE_FILTER ? RECENT_FILTER : FAVORITE_FILTER);
            getCommonViewer().addFilter(filter);
        }
    }

    public void removeViewerFilter(int filterId) {
        ViewerFilter filter = viewerFilters.get(filterId);
        if (filter != null) {
            getCommonViewer().removeFilter(filter);
        }
    }

    public void refresh() {
        getCommonViewer().refresh();
    }

    /**
     * Keeps the item nodes whose id passes, and the folders holding such a node.
     */
    static class ItemFilter extends ViewerFilter {

        private final Predicate<String> keptId;

        ItemFilter(Predicate<String> keptId) {
            this.keptId = keptId;
        }

        @Override
        public boolean select(Viewer viewer, Object parentElement, Object element) {
            if (!(element instanceof RepositoryNode)) {
                return true;
            }
            RepositoryNode node = (RepositoryNode) element;
            if (node.getType() == ENodeType.REPOSITORY_ELEMENT) {
                return keptId.test(node.getId());
            }
            for (IRepositoryNode child : node.getChildren()) {
                if (select(viewer, node, child)) {
                    return true;
                }
            }
            return false;
        }
    }
}
