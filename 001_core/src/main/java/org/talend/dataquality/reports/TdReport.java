package org.talend.dataquality.reports;

import orgomg.cwm.objectmodel.core.ModelElement;

/**
 * A report; its settings are tagged values.
 */
public class TdReport extends ModelElement {
}
