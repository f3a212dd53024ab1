package org.talend.dataquality.analysis;

/**
 * The types of analyses, each with the literal it is stored and shown under.
 */
public enum AnalysisType {
    MULTIPLE_COLUMN("Column Analysis"), //$NON-NLS-1$
    TABLE("Table Analysis"), //$NON-NLS-1$
    TABLE_FUNCTIONAL_DEPENDENCY("Functional Dependency Analysis"), //$NON-NLS-1$
    MATCH_ANALYSIS("Match Analysis"), //$NON-NLS-1$
    COLUMN_SET("Column Set Analysis"), //$NON-NLS-1$
    COLUMNS_COMPARISON("Columns Comparison Analysis"), //$NON-NLS-1$
    CONNECTION("Connection Overview Analysis"), //$NON-NLS-1$
    CATALOG("Catalog Overview Analysis"), //$NON-NLS-1$
    SCHEMA("Schema Overview Analysis"), //$NON-NLS-1$
    COLUMN_CORRELATION("Column Correlation Analysis"); //$NON-NLS-1$

    private final String literal;

    AnalysisType(String literal) {
        this.literal = literal;
    }

    public String getLiteral() {
        return literal;
    }

    /**
     * @return the type with the literal, or null when no type has it
     */
    public static AnalysisType get(String literal) {
        for (AnalysisType type : values()) {
            if (type.literal.equals(literal)) {
                return type;
            }
        }
        return null;
    }
}
