// Stand-in for the studio's exception for a failed user operation, with a message for the user.
package org.talend.commons.exception;

/**
 * A user operation failed; the additional message says why.
 */
public class BusinessException extends Exception {

    private static final long serialVersionUID = 1L;

    private String additonalMessage;

    public BusinessException(String message) {
        super(message);
    }

    public String getAdditonalMessage() {
        return additonalMessage;
    }

    public void setAdditonalMessage(String additonalMessage) {
        this.additonalMessage = additonalMessage;
    }
}
