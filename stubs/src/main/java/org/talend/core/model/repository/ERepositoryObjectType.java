// Stand-in for the studio's repository object types.
package org.talend.core.model.repository;

/**
 * The kinds of items in the repository.
 */
public enum ERepositoryObjectType {
    METADATA_CONNECTIONS,
    SNOWFLAKE,
    TDQ_ANALYSIS_ELEMENT,
    TDQ_REPORT_ELEMENT,
    TDQ_INDICATOR_ELEMENT
}
