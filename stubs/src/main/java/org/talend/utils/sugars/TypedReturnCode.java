// Stand-in for the maker's utility library (not served by any registry): a ReturnCode that also
// carries the object the call produced.
package org.talend.utils.sugars;

/**
 * A ReturnCode carrying the object the call produced.
 */
public class TypedReturnCode<T> extends ReturnCode {

    private T object;

    public TypedReturnCode() {
        super();
    }

    public TypedReturnCode(boolean ok) {
        super(ok);
    }

    public T getObject() {
        return object;
    }

    public void setObject(T object) {
        this.object = object;
    }

    public void setReturnCode(String message, boolean ok, T object) {
        setReturnCode(message, ok);
        this.object = object;
    }
}
