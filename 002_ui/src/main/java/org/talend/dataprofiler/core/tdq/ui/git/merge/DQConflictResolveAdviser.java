/*
 * Runs follow-up work after a git merge conflict item has been resolved. The work runs as a
 * workspace operation under the conflict project's default git scheduling rule and wraps a
 * repository work unit. When the user kept their own version, that unit removes dependencies
 * between the two versions of the item, and in every case it refreshes the workspace and the
 * data-quality view. Failures from inside the nested runnables are captured and rethrown to the
 * caller once the workspace run has returned.
 */
package org.talend.dataprofiler.core.tdq.ui.git.merge;

import org.eclipse.core.resources.IWorkspace;
import org.eclipse.core.resources.IWorkspaceRunnable;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.jobs.ISchedulingRule;
import org.talend.commons.exception.LoginException;
import org.talend.commons.exception.PersistenceException;
import org.talend.core.model.properties.Item;
import org.talend.cwm.dependencies.DependenciesHandler;
import org.talend.dataprofiler.core.CorePlugin;
import org.talend.repository.RepositoryWorkUnit;
import org.talend.repository.gitmerge.action.AbstractConflictResolveAction;
import org.talend.repository.gitmerge.enums.ConflictStatus;
import org.talend.repository.gitmerge.items.AbstractConflictItem;
import org.talend.repository.gitprovider.schedulingrule.GitSchedulingRuleManager;

public class DQConflictResolveAdviser extends AbstractConflictResolveAction {
    
    
    @Override
    public void afterConflictResolved(final AbstractConflictItem conflictItem) throws Exception {
        // Neither nested run method may throw a plain Exception, so failures are parked in this
        // one-element array and rethrown after the workspace run returns.
        final Exception[] excpt = new Exception[1];
        IWorkspaceRunnable action = new IWorkspaceRunnable() {
            
            @Override
            public void run(IProgressMonitor monitor) throws CoreException {
                try {
                    conflictItem.getProjectConflictManager().getProxyRepositoryFactory()
                        .executeRepositoryWorkUnit(new RepositoryWorkUnit("after Conflict Resolved") {

                        @Override
                        protected void run() throws LoginException, PersistenceException {
                            try {
                                Item selfVersionItem = (Item) conflictItem.getSelfVersionItem();
                                Item othersVersionItem = (Item) conflictItem.getOthersVersionItem();
                                // Dependencies are pruned only when the status is
                                // KEEP_SELF_VERSION. For any other status this step is skipped,
                                // but the refreshes below still run.
                                if(conflictItem.getConflictStatus() != ConflictStatus.KEEP_OTHERS_VERSION  && conflictItem.getConflictStatus() == ConflictStatus.KEEP_SELF_VERSION) {
                                    DependenciesHandler.removeUselessDependencies(selfVersionItem, othersVersionItem);
                                }                   
                                
                                CorePlugin.getDefault().refreshWorkSpace();
                                CorePlugin.getDefault().refreshDQView();
                            } catch (Exception e) {
                                excpt[0] = e;
                            }
                        }
                        
                    });
                } catch (Exception e) {
                    // Catches failures raised while submitting the work unit itself, since errors
                    // inside the unit are already captured by the inner catch.
                    excpt[0] = e;
                }
            }
        };
        
        ISchedulingRule rule = GitSchedulingRuleManager.getInstance().
                getDefaultGitSchedulingRule(conflictItem.getProjectConflictManager().getConflictProject());
        // AVOID_UPDATE batches resource-change notifications until the action ends. Other jobs
        // holding a rule that conflicts with the project's git rule wait until this run finishes.
        ResourcesPlugin.getWorkspace().run(action, rule, IWorkspace.AVOID_UPDATE, null);
        
        if(excpt[0] != null) {
            throw excpt[0];
        }
    }

    
}
