// Stand-in for the studio's CWM helpers: reads and writes tagged values of a model element.
package org.talend.cwm.helper;

import java.util.List;

import orgomg.cwm.objectmodel.core.ModelElement;
import orgomg.cwm.objectmodel.core.TaggedValue;

/**
 * Tagged value helpers.
 */
public final class TaggedValueHelper {

    private TaggedValueHelper() {
    }

    /**
     * @return the first tagged value with the tag, or null
     */
    public static TaggedValue getTaggedValue(String tag, List<TaggedValue> taggedValues) {
        for (TaggedValue taggedValue : taggedValues) {
            if (tag.equals(taggedValue.getTag())) {
                return taggedValue;
            }
        }
        return null;
    }

    /**
     * Sets the value of the tag on the element, adding the tag when the element has none.
     */
    public static void setTaggedValue(ModelElement element, String tag, String value) {
        TaggedValue taggedValue = getTaggedValue(tag, element.getTaggedValue());
        if (taggedValue == null) {
            element.getTaggedValue().add(new TaggedValue(tag, value));
        } else {
            taggedValue.setValue(value);
        }
    }
}
