package org.talend.dataprofiler.core.migration;


import org.apache.log4j.Logger;
import org.eclipse.core.runtime.IPath;
import org.talend.dataprofiler.migration.AbstractMigrationTask;
import org.talend.resource.ResourceManager;

/**
 * A migration step on the files of the project that the studio has open; the step's work is in
 * doExecute.
 */
public abstract class AbstractWorksapceUpdateTask extends AbstractMigrationTask {

    private static Logger log = Logger.getLogger(AbstractWorksapceUpdateTask.class);

    /**
     * @return true when the step succeeded; an exception is logged and counts as a failure
     */
    @Override
    public boolean execute() {
        try {
            return doExecute();
        } catch (Exception e) {
            log.error(e, e);
            return false;
        }
    }

    protected abstract boolean doExecute() throws Exception;

    /**
     * @return the folder of the project on disk
     */
    protected IPath getWorkspacePath() {
        return ResourceManager.getRootProjectLocation();
    }

    /**
     * @return true when the project folder exists, so that the items the repository loaded from it
     * are reloaded after its files change
     */
    protected boolean isWorksapcePath() {
        return getWorkspacePath().toFile().isDirectory();
    }
}
