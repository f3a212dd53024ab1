/*
 * Drives DqCreatingItemDialog, which lists items to create, both through its OK button and, when
 * no browser is supported, through the wizard it opens. Each test then checks the analyses left in
 * the repository. The provider is registered once for the class, every analysis item is deleted
 * after each test, and analyses() renders what remains as name:type:/path. A listener records each
 * browser start and stop event so the tests can count them, and controls are found by walking the
 * SWT widget tree and driven with Selection events.
 */
package org.talend.dataprofiler.core.ui.wizard.analysis;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.jface.window.Window;
import org.eclipse.jface.wizard.WizardDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.browser.Browser;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Shell;
import org.junit.After;
import org.junit.Assume;
import org.junit.BeforeClass;
import org.junit.Test;
import org.talend.core.model.properties.Item;
import org.talend.core.model.repository.ERepositoryObjectType;
import org.talend.core.model.repository.IRepositoryViewObject;
import org.talend.core.repository.model.ProxyRepositoryFactory;
import org.talend.core.runtime.Listener.IEventListener;
import org.talend.core.runtime.util.BrowserUtils;
import org.talend.dataquality.analysis.Analysis;
import org.talend.dataquality.properties.TDQAnalysisItem;
import org.talend.repository.ui.creating.CreatingItemCategory;
import org.talend.repository.ui.creating.CreatingItemUtil;

public class DqCreatingItemDialogTest {

    /**
     * Filled by the anonymous listener and read by the assertions. JUnit builds a new test
     * instance per test, so each test starts with an empty list.
     */
    private final List<String> events = new ArrayList<String>();

    private final IEventListener listener = new IEventListener() {

        @Override
        public void eventStart(Browser browser) {
            events.add("start"); //$NON-NLS-1$
        }

        @Override
        public void eventStop(Browser browser) {
            events.add("stop"); //$NON-NLS-1$
        }
    };

    @BeforeClass
    public static void registerProvider() {
        // Registers the data quality provider once, before any dialog is built.
        CreatingItemUtil.registerProvider(CreatingItemCategory.DATA_QUALITY, new DqAnalysisCreatingItemProvider());
    }

    @After
    public void deleteAnalyses() throws Exception {
        // Removes every analysis item, not only those this test made, so each test's listing
        // starts empty.
        for (IRepositoryViewObject object : ProxyRepositoryFactory.getInstance().getAll(ERepositoryObjectType.TDQ_ANALYSIS_ELEMENT)) {
            ProxyRepositoryFactory.getInstance().delete(object.getProperty().getItem());
        }
    }

    private static String analyses() throws Exception {
        List<String> analyses = new ArrayList<String>();
        for (IRepositoryViewObject object : ProxyRepositoryFactory.getInstance().getAll(ERepositoryObjectType.TDQ_ANALYSIS_ELEMENT)) {
            Item item = object.getProperty().getItem();
            Analysis analysis = ((TDQAnalysisItem) item).getAnalysis();
            // The path is appended after ":/", so an item at the empty root path renders as just
            // ":/".
            analyses.add(analysis.getName() + ":" + analysis.getAnalysisType() + ":/" + item.getPath()); //$NON-NLS-1$ //$NON-NLS-2$
        }
        return String.join(", ", analyses); //$NON-NLS-1$
    }

    private static <T extends Control> T find(Control control, Class<T> type, String text) {
        // Depth-first search returning the first match. A text filter casts the control to Button
        // to read its label, so pass text only together with Button.class.
        if (type.isInstance(control) && (text == null || text.equals(((Button) control).getText()))) {
            return type.cast(control);
        }
        if (control instanceof Composite) {
            for (Control child : ((Composite) control).getChildren()) {
                T found = find(child, type, text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static void select(org.eclipse.swt.widgets.List list, String title) {
        for (int i = 0; i < list.getItemCount(); i++) {
            // Matches by suffix, so a label with something before the title still matches. Every
            // matching item is selected and notified in turn.
            if (list.getItem(i).endsWith(title)) {
                list.select(i);
                // In SWT, List.select alone sends no Selection event, so the listener is notified
                // by hand to make the dialog react.
                list.notifyListeners(SWT.Selection, new Event());
            }
        }
    }

    @Test
    public void withoutBrowserTheWizardCreatesTheChosenAnalysis() throws Exception {
        Display display = Display.getDefault();
        // Skips the test where a browser is supported.
        Assume.assumeFalse(BrowserUtils.isSupportBrowser().value);
        // open() blocks in its own event loop, so the wizard is driven from a timer that fires
        // inside that loop. The timer polls every 100 ms until a shell whose data is a
        // WizardDialog appears.
        display.timerExec(100, new Runnable() {

            @Override
            public void run() {
                for (Shell shell : display.getShells()) {
                    if (shell.getData() instanceof WizardDialog) {
                        select(find(shell, org.eclipse.swt.widgets.List.class, null), "Match Analysis"); //$NON-NLS-1$
                        // Finish is found by its label, mnemonic ampersand included, and pressed
                        // by sending a Selection event.
                        find(shell, Button.class, "&Finish").notifyListeners(SWT.Selection, new Event()); //$NON-NLS-1$
                        return;
                    }
                }
                // No wizard shell yet, so the runnable reschedules itself to keep polling.
                display.timerExec(100, this);
            }
        });
        DqCreatingItemDialog dialog = new DqCreatingItemDialog(new Shell(display), null, true, listener);
        assertEquals(Window.OK, dialog.open());
        assertNotNull(dialog.getCreatedWizard());
        // Exactly one analysis, of type MATCH_ANALYSIS at the root path.
        assertEquals("Match Analysis:MATCH_ANALYSIS:/", analyses()); //$NON-NLS-1$
    }

    private DqCreatingItemDialog pressOk(String title) {
        DqCreatingItemDialog dialog = new DqCreatingItemDialog(new Shell(Display.getDefault()), null, false, listener);
        // create builds the shell and controls without opening them, so no event loop blocks and
        // okPressed can be called straight away.
        dialog.create();
        if (title != null) {
            select(find(dialog.getShell(), org.eclipse.swt.widgets.List.class, null), title);
        }
        dialog.okPressed();
        return dialog;
    }

    @Test
    public void okBuildsAndFinishesTheWizardOfTheSelectedItem() throws Exception {
        String[] titles = { "Catalog Overview Analysis", "Connection Overview Analysis", "Match Analysis", //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
                "Business Rule Analysis", "Nominal Values Analysis", "Redundancy Analysis" }; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
        for (String title : titles) {
            // Each title selects one item whose wizard is built and finished when OK is pressed.
            assertNotNull(pressOk(title).getCreatedWizard());
        }
        // Six analyses in press order. Two names differ from their titles: Business Rule Analysis
        // yields Table Analysis of type TABLE, and Redundancy Analysis yields Columns Comparison
        // Analysis.
        assertEquals("Catalog Overview Analysis:CATALOG:/, Connection Overview Analysis:CONNECTION:/, " //$NON-NLS-1$
                + "Match Analysis:MATCH_ANALYSIS:/, Table Analysis:TABLE:/, Nominal Values Analysis:MULTIPLE_COLUMN:/, " //$NON-NLS-1$
                + "Columns Comparison Analysis:COLUMNS_COMPARISON:/", analyses()); //$NON-NLS-1$
        // Six presses, each with one start and one stop, make 12 events.
        assertEquals(12, events.size());
    }

    @Test
    public void okWithNothingSelectedOnlyCloses() throws Exception {
        DqCreatingItemDialog dialog = pressOk(null);
        assertNull(dialog.getCreatedWizard());
        // getShell returns null, so OK closed the dialog even though nothing was chosen.
        assertNull(dialog.getShell());
        assertEquals("", analyses()); //$NON-NLS-1$
        // Only a stop event fires when nothing is selected; the start event seen on each creating
        // press is absent.
        assertEquals("[stop]", events.toString()); //$NON-NLS-1$
    }
}
