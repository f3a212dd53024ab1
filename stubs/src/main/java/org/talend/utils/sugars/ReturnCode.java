// Stand-in for the maker's utility library (not served by any registry): the outcome of a call,
// ok or not, with a message.
package org.talend.utils.sugars;

/**
 * Outcome of a call: ok or not, with a message.
 */
public class ReturnCode {

    private boolean ok;

    private String message;

    public ReturnCode() {
        this(true);
    }

    public ReturnCode(boolean ok) {
        this.ok = ok;
    }

    public ReturnCode(String message, boolean ok) {
        this.message = message;
        this.ok = ok;
    }

    public boolean isOk() {
        return ok;
    }

    public void setOk(boolean ok) {
        this.ok = ok;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setReturnCode(String message, boolean ok) {
        this.message = message;
        this.ok = ok;
    }

    @Override
    public String toString() {
        return (ok ? "OK" : "FAILED") + (message == null ? "" : ": " + message); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
    }
}
