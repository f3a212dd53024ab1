// Stand-in for the OMG CWM metamodel as the studio ships it: a named model element with tagged
// values, on the real EMF library.
package orgomg.cwm.objectmodel.core;

import org.eclipse.emf.common.util.BasicEList;
import org.eclipse.emf.common.util.EList;
import org.eclipse.emf.ecore.impl.MinimalEObjectImpl;

/**
 * A named model element carrying tagged values.
 */
public class ModelElement extends MinimalEObjectImpl.Container {

    private String name;

    private final EList<TaggedValue> taggedValue = new BasicEList<TaggedValue>();

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public EList<TaggedValue> getTaggedValue() {
        return taggedValue;
    }
}
