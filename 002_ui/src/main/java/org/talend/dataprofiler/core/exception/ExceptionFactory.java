package org.talend.dataprofiler.core.exception;

import org.talend.commons.exception.BusinessException;
import org.talend.dataprofiler.core.tdq.ui.i18n.Messages;

/**
 * Builds the exceptions of failed operations on repository files.
 */
public final class ExceptionFactory {

    private static final ExceptionFactory INSTANCE = new ExceptionFactory();

    private ExceptionFactory() {
    }

    public static ExceptionFactory getInstance() {
        return INSTANCE;
    }

    /**
     * @return the exception of an operation that failed on the file
     */
    public BusinessException createBusinessException(String fileName) {
        return new BusinessException(Messages.getString("ExceptionFactory.operationFailed", fileName)); //$NON-NLS-1$
    }
}
