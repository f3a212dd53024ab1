// Stand-in for the studio's exception when the user's session on the repository is refused.
package org.talend.commons.exception;

/**
 * The user may not act on the repository.
 */
public class LoginException extends Exception {

    private static final long serialVersionUID = 1L;

    public LoginException(String message) {
        super(message);
    }
}
