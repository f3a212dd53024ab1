/*
 * Repository view node for an analysis item. getAnalysis reaches the Analysis through the node's
 * view object, its property and the item, which must be a TDQAnalysisItem or the cast fails.
 */
package org.talend.dq.nodes;

import org.talend.core.model.repository.IRepositoryViewObject;
import org.talend.dataquality.analysis.Analysis;
import org.talend.dataquality.properties.TDQAnalysisItem;
import org.talend.repository.model.RepositoryNode;

/**
 * The node of an analysis item in the DQ repository view.
 */
public class AnalysisRepNode extends DQRepositoryNode {

    public AnalysisRepNode(IRepositoryViewObject object, RepositoryNode parent, ENodeType type) {
        super(object, parent, type);
    }

    public Analysis getAnalysis() {
        return ((TDQAnalysisItem) getObject().getProperty().getItem()).getAnalysis();
    }
}
