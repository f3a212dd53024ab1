// Stand-in for the OMG CWM metamodel as the studio ships it: a tag and its value.
package orgomg.cwm.objectmodel.core;

import org.eclipse.emf.ecore.impl.MinimalEObjectImpl;

/**
 * A tag and its value on a model element.
 */
public class TaggedValue extends MinimalEObjectImpl.Container {

    private final String tag;

    private String value;

    public TaggedValue(String tag, String value) {
        this.tag = tag;
        this.value = value;
    }

    public String getTag() {
        return tag;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }
}
