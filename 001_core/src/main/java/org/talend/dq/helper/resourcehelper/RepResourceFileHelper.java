package org.talend.dq.helper.resourcehelper;

import java.util.ArrayList;
import java.util.List;

import org.talend.commons.exception.PersistenceException;
import org.talend.core.model.repository.ERepositoryObjectType;
import org.talend.core.model.repository.IRepositoryViewObject;
import org.talend.core.repository.model.ProxyRepositoryFactory;
import org.talend.dataquality.properties.TDQReportItem;
import org.talend.dataquality.reports.TdReport;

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
}
