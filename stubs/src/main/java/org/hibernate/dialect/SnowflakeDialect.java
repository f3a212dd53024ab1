// Stand-in for a Hibernate dialect of Snowflake, which Hibernate does not ship and no registry
// serves: the column types that schema export writes for the datamart's tables.
package org.hibernate.dialect;

import java.sql.Types;

/**
 * Snowflake's SQL types for Hibernate's schema export.
 */
public class SnowflakeDialect extends Dialect {

    public SnowflakeDialect() {
        super();
        registerColumnType(Types.BIT, "BOOLEAN"); //$NON-NLS-1$
        registerColumnType(Types.BOOLEAN, "BOOLEAN"); //$NON-NLS-1$
        registerColumnType(Types.SMALLINT, "SMALLINT"); //$NON-NLS-1$
        registerColumnType(Types.INTEGER, "INTEGER"); //$NON-NLS-1$
        registerColumnType(Types.BIGINT, "BIGINT"); //$NON-NLS-1$
        registerColumnType(Types.FLOAT, "FLOAT"); //$NON-NLS-1$
        registerColumnType(Types.DOUBLE, "DOUBLE"); //$NON-NLS-1$
        registerColumnType(Types.NUMERIC, "NUMBER($p,$s)"); //$NON-NLS-1$
        registerColumnType(Types.CHAR, "CHAR(1)"); //$NON-NLS-1$
        registerColumnType(Types.VARCHAR, "VARCHAR($l)"); //$NON-NLS-1$
        registerColumnType(Types.DATE, "DATE"); //$NON-NLS-1$
        registerColumnType(Types.TIME, "TIME"); //$NON-NLS-1$
        registerColumnType(Types.TIMESTAMP, "TIMESTAMP_NTZ"); //$NON-NLS-1$
        registerColumnType(Types.CLOB, "VARCHAR"); //$NON-NLS-1$
        registerColumnType(Types.BLOB, "BINARY"); //$NON-NLS-1$
    }

    @Override
    public boolean supportsIfExistsAfterTableName() {
        return false;
    }

    @Override
    public boolean supportsIfExistsBeforeTableName() {
        return true;
    }
}
