// Stand-in for the studio's git provider: the scheduling rule that keeps git operations on a
// project from overlapping.
package org.talend.repository.gitprovider.schedulingrule;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.jobs.ISchedulingRule;

/**
 * Scheduling rules of git operations.
 */
public final class GitSchedulingRuleManager {

    private static final GitSchedulingRuleManager INSTANCE = new GitSchedulingRuleManager();

    private GitSchedulingRuleManager() {
    }

    public static GitSchedulingRuleManager getInstance() {
        return INSTANCE;
    }

    /**
     * @return the project itself: git operations on it exclude each other and every change to its
     * resources
     */
    public ISchedulingRule getDefaultGitSchedulingRule(IProject project) {
        return project;
    }
}
