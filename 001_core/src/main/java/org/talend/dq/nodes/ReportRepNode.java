/*
 * Repository view node for a report item. getReport reads the TdReport from the item behind the
 * node's view object and fails with a ClassCastException if that item is not a TDQReportItem.
 */
package org.talend.dq.nodes;

import org.talend.core.model.repository.IRepositoryViewObject;
import org.talend.dataquality.properties.TDQReportItem;
import org.talend.dataquality.reports.TdReport;
import org.talend.repository.model.RepositoryNode;

/**
 * The node of a report item in the DQ repository view.
 */
public class ReportRepNode extends DQRepositoryNode {

    public ReportRepNode(IRepositoryViewObject object, RepositoryNode parent, ENodeType type) {
        super(object, parent, type);
    }

    public TdReport getReport() {
        return ((TDQReportItem) getObject().getProperty().getItem()).getReport();
    }
}
