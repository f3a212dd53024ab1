/*
 * Reads reports from the repository and maps between a report and workspace files, through one
 * shared instance. getAllElement lists the report of each report item, querying the repository on
 * every call. getAnalysisFilesFromReport follows the report's analysis map to the file of each
 * analysis. findReport goes the other way, from an item file to its report, via
 * RepositoryNodeHelper.
 */
package org.talend.dq.helper.resourcehelper;

import java.util.ArrayList;
import java.util.List;
import org.eclipse.core.resources.IFile;
import org.talend.commons.exception.PersistenceException;
import org.talend.core.model.repository.ERepositoryObjectType;
import org.talend.core.model.repository.IRepositoryViewObject;
import org.talend.core.repository.model.ProxyRepositoryFactory;
import org.talend.dataquality.properties.TDQReportItem;
import org.talend.dataquality.reports.AnalysisMap;
import org.talend.dataquality.reports.TdReport;
import org.talend.dq.helper.RepositoryNodeHelper;

/**
 * Reads the reports of the project.
 */
public final class RepResourceFileHelper {

    private static final RepResourceFileHelper INSTANCE = new RepResourceFileHelper();

    private RepResourceFileHelper() {
    }

    public static RepResourceFileHelper getInstance() {
        return INSTANCE;
    }

    public List<TdReport> getAllElement() throws PersistenceException {
        List<TdReport> reports = new ArrayList<TdReport>();
        for (IRepositoryViewObject object : ProxyRepositoryFactory.getInstance().getAll(ERepositoryObjectType.TDQ_REPORT_ELEMENT)) {
            reports.add(((TDQReportItem) object.getProperty().getItem()).getReport());
        }
        return reports;
    }

    /**
     * @return the project files of the report's analyses; it needs a running workspace
     */
    public List<IFile> getAnalysisFilesFromReport(TdReport report) {
        List<IFile> files = new ArrayList<IFile>();
        for (AnalysisMap map : report.getAnalysisMap()) {
            // One file is added per analysis map entry, in the map's order, so an analysis listed
            // twice yields its file twice.
            files.add(RepositoryNodeHelper.getIFile(map.getAnalysis()));
        }
        return files;
    }

    /**
     * @return the report of that item file, or null
     */
    public TdReport findReport(IFile file) {
        try {
            // The cast expects findElement to return a TdReport for the report type. A failed
            // repository read is not rethrown: the caller gets null, as the javadoc allows, and
            // must check for it.
            return (TdReport) RepositoryNodeHelper.findElement(file, ERepositoryObjectType.TDQ_REPORT_ELEMENT);
        } catch (PersistenceException e) {
            return null;
        }
    }
}
