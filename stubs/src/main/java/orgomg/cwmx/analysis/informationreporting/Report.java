// Stand-in for the OMG CWM information-reporting metamodel as the studio ships it: a report.
package orgomg.cwmx.analysis.informationreporting;

import orgomg.cwm.objectmodel.core.ModelElement;

/**
 * A report model element.
 */
public class Report extends ModelElement {
}
