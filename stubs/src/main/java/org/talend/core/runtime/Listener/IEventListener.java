// Stand-in for the studio's listener of the creating-item dialog's browser events.
package org.talend.core.runtime.Listener;

import org.eclipse.swt.browser.Browser;

/**
 * Told when the creating-item dialog starts and stops handling an item.
 */
public interface IEventListener {

    void eventStart(Browser browser);

    void eventStop(Browser browser);
}
