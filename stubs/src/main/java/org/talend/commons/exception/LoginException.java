// Stand-in for the studio's exception when the user's session on the repository is refused: a
// failed user operation.
package org.talend.commons.exception;

/**
 * The user may not act on the repository.
 */
public class LoginException extends BusinessException {

    private static final long serialVersionUID = 1L;

    public LoginException(String message) {
        super(message);
    }
}
