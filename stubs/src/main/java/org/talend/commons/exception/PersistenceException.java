// Stand-in for the studio's repository exception: a repository item could not be read or written.
package org.talend.commons.exception;

/**
 * A repository item could not be read or written.
 */
public class PersistenceException extends Exception {

    private static final long serialVersionUID = 1L;

    public PersistenceException(String message) {
        super(message);
    }
}
