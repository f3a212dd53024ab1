// Stand-in for the studio's creating-item dialog. The studio shows the items of a category in an
// embedded browser page; this stand-in lists their titles in an SWT list, in group order and the
// most recommended first, and leaves the browser field null.
package org.talend.repository.metadata.ui.creation.dialog;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.browser.Browser;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Shell;
import org.talend.core.runtime.Listener.IEventListener;
import org.talend.repository.ui.creating.AbsCreatingItemProvider;
import org.talend.repository.ui.creating.CreatingItemCategory;
import org.talend.repository.ui.creating.CreatingItemUtil;
import org.talend.repository.ui.creating.ICreatingItem;

/**
 * Offers the items of a category, from the providers registered for it; OK acts on the selected one.
 */
public class CreatingItemDialog extends Dialog {

    protected IEventListener listener;

    protected Browser browser;

    private final Map<String, ICreatingItem> loadedItems = new LinkedHashMap<String, ICreatingItem>();

    private String lastSelectedItemId;

    public CreatingItemDialog(Shell parentShell, CreatingItemCategory category, IEventListener listener) {
        super(parentShell);
        this.listener = listener;
        List<ICreatingItem> items = new ArrayList<ICreatingItem>();
        for (AbsCreatingItemProvider provider : CreatingItemUtil.getProviders(category)) {
            items.addAll(provider.getCreatingItems());
        }
        items.sort(Comparator.comparingDouble((ICreatingItem item) -> item.getGroup().getOrder())
                .thenComparing(Comparator.comparingDouble(ICreatingItem::getRecommendationScore).reversed()));
        for (ICreatingItem item : items) {
            loadedItems.put(item.getId(), item);
        }
    }

    @Override
    protected Point getInitialSize() {
        return new Point(600, 500);
    }

    @Override
    protected Control createDialogArea(Composite parent) {
        Composite area = (Composite) super.createDialogArea(parent);
        org.eclipse.swt.widgets.List list = new org.eclipse.swt.widgets.List(area, SWT.BORDER | SWT.SINGLE | SWT.V_SCROLL);
        list.setLayoutData(new GridData(GridData.FILL_BOTH));
        List<String> ids = new ArrayList<String>(loadedItems.keySet());
        for (ICreatingItem item : loadedItems.values()) {
            list.add(item.getGroup().getLabel() + ": " + item.getDisplayBean().getTitle()); //$NON-NLS-1$
        }
        list.addListener(SWT.Selection, event -> {
            lastSelectedItemId = ids.get(list.getSelectionIndex());
            list.setToolTipText(loadedItems.get(lastSelectedItemId).getDisplayBean().getDescription());
        });
        return area;
    }

    /**
     * @return the id of the item selected last, or null when none was
     */
    public String getLastSelectedItemId() {
        return lastSelectedItemId;
    }

    public ICreatingItem getLoadedCreatingItem(String id) {
        return loadedItems.get(id);
    }
}
