/*
 * Single shared factory whose create methods each return a new writer. The writers' constructors
 * are package-private, so code outside this package can obtain them only here, and each writer is
 * bound to its own repository type.
 */
package org.talend.dq.writer.impl;

/**
 * Creates the writer of each kind of model element.
 */
public final class ElementWriterFactory {

    private static final ElementWriterFactory INSTANCE = new ElementWriterFactory();

    private ElementWriterFactory() {
    }

    public static ElementWriterFactory getInstance() {
        return INSTANCE;
    }

    public DataProviderWriter createDataProviderWriter() {
        return new DataProviderWriter();
    }

    public ReportWriter createReportWriter() {
        return new ReportWriter();
    }

    public IndicatorDefinitionWriter createIndicatorDefinitionWriter() {
        return new IndicatorDefinitionWriter();
    }
}
