// Stand-in for the studio's metadata model: the name of a connection parameter.
package org.talend.metadata.managment.ui.model;

/**
 * Marks the enums naming the parameters of a connection.
 */
public interface IConnParamName {
}
