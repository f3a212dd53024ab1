package org.talend.dataprofiler.core.migration;

import java.util.Calendar;
import java.util.Date;

import org.apache.log4j.Logger;
import org.eclipse.core.runtime.IPath;
import org.talend.dataprofiler.migration.IWorkspaceMigrationTask;
import org.talend.resource.ResourceManager;
import org.talend.utils.ProductVersion;

/**
 * A migration step on the files of the project that the studio has open; the step's work is in
 * doExecute.
 */
public abstract class AbstractWorksapceUpdateTask implements IWorkspaceMigrationTask {

    private static Logger log = Logger.getLogger(AbstractWorksapceUpdateTask.class);

    private ProductVersion version;

    @Override
    public String getName() {
        return getClass().getSimpleName();
    }

    @Override
    public ProductVersion getVersion() {
        return version;
    }

    @Override
    public void setVersion(ProductVersion version) {
        this.version = version;
    }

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
     * @param month from 1 (January) to 12
     */
    protected Date createDate(int year, int month, int day) {
        Calendar calendar = Calendar.getInstance();
        calendar.clear();
        calendar.set(year, month - 1, day);
        return calendar.getTime();
    }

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
