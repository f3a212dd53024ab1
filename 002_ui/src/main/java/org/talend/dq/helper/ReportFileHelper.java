package org.talend.dq.helper;

import org.eclipse.core.resources.IFolder;
import org.eclipse.core.runtime.CoreException;
import org.talend.commons.exception.PersistenceException;
import org.talend.core.model.properties.Property;
import org.talend.dataquality.properties.TDQReportItem;

/**
 * The folder of the documents generated for a report: it sits beside the report's item and is
 * named after the report, so it follows a renamed report.
 */
public final class ReportFileHelper {

    private static final String GENERATED_DOCS_PREFIX = "."; //$NON-NLS-1$

    private ReportFileHelper() {
    }

    /**
     * @return the name of the report's item, without version
     */
    public static String getSimpleName(Property property) {
        return property.getLabel();
    }

    /**
     * Renames the generated documents' folder in parent from the old report name to the item's
     * present one, when it exists and the name changed.
     */
    public static void renameReportGeneratedDocFolder(IFolder parent, String oldFolderName, TDQReportItem item)
            throws PersistenceException {
        String newFolderName = getSimpleName(item.getProperty());
        IFolder oldFolder = parent.getFolder(GENERATED_DOCS_PREFIX + oldFolderName);
        if (newFolderName.equals(oldFolderName) || !oldFolder.exists()) {
            return;
        }
        try {
            oldFolder.move(parent.getFolder(GENERATED_DOCS_PREFIX + newFolderName).getFullPath(), true, null);
        } catch (CoreException e) {
            throw new PersistenceException(e.getMessage());
        }
    }
}
