// Stand-in for the OMG CWM software-deployment metamodel as the studio ships it: a system that
// manages data, such as a database connection.
package orgomg.cwm.foundation.softwaredeployment;

import orgomg.cwm.objectmodel.core.ModelElement;

/**
 * A system that manages data.
 */
public class DataManager extends ModelElement {
}
