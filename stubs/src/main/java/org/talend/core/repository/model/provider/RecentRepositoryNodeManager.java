// Stand-in for the studio's recent-items manager: the items last opened and whether the DQ view
// shows only them.
package org.talend.core.repository.model.provider;

import java.util.LinkedHashSet;
import java.util.Set;

/**
 * Recently opened repository items, and the recent mode of the DQ repository view.
 */
public final class RecentRepositoryNodeManager {

    private static final RecentRepositoryNodeManager INSTANCE = new RecentRepositoryNodeManager();

    private final Set<String> recentIds = new LinkedHashSet<String>();

    private boolean dqRecentMode;

    private RecentRepositoryNodeManager() {
    }

    public static RecentRepositoryNodeManager getInstance() {
        return INSTANCE;
    }

    public boolean isDQRecentMode() {
        return dqRecentMode;
    }

    public void setDQRecentMode(boolean dqRecentMode) {
        this.dqRecentMode = dqRecentMode;
    }

    public void addRecent(String itemId) {
        recentIds.add(itemId);
    }

    public boolean isRecent(String itemId) {
        return recentIds.contains(itemId);
    }
}
