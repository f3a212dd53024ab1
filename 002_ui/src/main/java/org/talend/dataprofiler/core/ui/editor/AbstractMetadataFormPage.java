/*
 * Builds the form of a data-quality editor page and keeps the edited element's name, purpose,
 * description, author and status in step with its widgets. Either createFormContent lays out the
 * page: as collapsible sections led by the metadata section, or as a head plus a step composite.
 * Both set form, toolkit and topComp, which the other builders use, so one of them must run first.
 * Each metadata edit goes straight into the model element through the save*Cache methods and marks
 * the page dirty. doSave later writes every field again, from the widgets or from the tagged
 * values once the widgets are gone. Subclasses supply the node and element, and fill the empty
 * hooks for analyses, buttons, results and contexts.
 */
package org.talend.dataprofiler.core.ui.editor;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Consumer;

import org.apache.commons.lang3.StringUtils;
import org.apache.log4j.Logger;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.emf.common.util.BasicEList;
import org.eclipse.emf.common.util.EList;
import org.eclipse.jface.bindings.keys.KeyStroke;
import org.eclipse.jface.bindings.keys.ParseException;
import org.eclipse.jface.fieldassist.ContentProposalAdapter;
import org.eclipse.jface.fieldassist.SimpleContentProposalProvider;
import org.eclipse.jface.fieldassist.TextContentAdapter;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CCombo;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.forms.IManagedForm;
import org.eclipse.ui.forms.editor.FormEditor;
import org.eclipse.ui.forms.editor.FormPage;
import org.eclipse.ui.forms.widgets.ExpandableComposite;
import org.eclipse.ui.forms.widgets.FormToolkit;
import org.eclipse.ui.forms.widgets.ScrolledForm;
import org.eclipse.ui.forms.widgets.Section;
import org.talend.commons.exception.PersistenceException;
import org.talend.core.model.properties.Property;
import org.talend.core.model.repository.ERepositoryObjectType;
import org.talend.core.model.repository.IRepositoryViewObject;
import org.talend.core.repository.model.ProxyRepositoryFactory;
import org.talend.cwm.helper.TaggedValueHelper;
import org.talend.dataprofiler.core.i18n.internal.DefaultMessagesImpl;
import org.talend.dataprofiler.core.ui.editor.analysis.composite.type.AnalysisCompositeType;
import org.talend.dataprofiler.core.ui.editor.composite.ColumnAnaStepComposite;
import org.talend.designer.core.model.utils.emf.talendfile.ContextParameterType;
import org.talend.designer.core.model.utils.emf.talendfile.ContextType;
import org.talend.dq.nodes.AnalysisRepNode;
import org.talend.repository.model.IRepositoryNode;
import org.talend.repository.model.RepositoryNode;
import org.talend.utils.sugars.ReturnCode;

import orgomg.cwm.objectmodel.core.ModelElement;

/**
 * The base of the data-quality editors' pages: the form, its sections, the element's metadata
 * (name, purpose, description, author, status), the context groups, the dirty flag and the save of
 * the metadata. A page is shown as sections, or step by step.
 */
public abstract class AbstractMetadataFormPage extends FormPage {

    private static Logger log = Logger.getLogger(AbstractMetadataFormPage.class);

    /**
     * Expanded state of sections, keyed by title. It is static, so every page shares it and it
     * outlives a closed editor. Two sections with the same title share one entry.
     */
    private static final Map<String, Boolean> EXPANDED_STATUS = new HashMap<String, Boolean>();

    /**
     * Choices of the status combo. The combo is read-only, so the user picks one of these three.
     */
    private static final String[] STATUS = { "development", "testing", "production" }; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$

    protected ScrolledForm form;

    protected Composite topComp;

    protected FormToolkit toolkit;

    /**
     * Set in init from the editor given to the constructor. Contexts and context groups are read
     * from it and written back to it.
     */
    protected SupportContextEditor currentEditor;

    /**
     * The page's own dirty flag, changed only through setDirty. isDirty also counts the managed
     * form's state.
     */
    protected boolean isDirty;

    protected Composite headComposite;

    protected Composite buttonComposite;

    protected Text nameText;

    protected Text purposeText;

    protected Text descriptionText;

    protected Text authorText;

    protected CCombo statusCombo;

    /**
     * Tagged-value entries that doSave writes last. initPropertyMap fills it with the four
     * metadata keys.
     */
    protected Map<String, Object> propertyMap = new HashMap<String, Object>();

    protected ColumnAnaStepComposite columnAnaStepComposite;

    private String formTitle;

    private String metadataSectionTitle;

    private String metadataSectionDescription;

    /**
     * init runs from this constructor, before a subclass's field initializers. An override of init
     * must therefore not rely on the subclass's own fields.
     */
    public AbstractMetadataFormPage(FormEditor editor, String id, String title) {
        super(editor, id, title);
        init(editor);
    }

    protected void init(FormEditor editor) {
        // The cast requires the editor to be a SupportContextEditor. Any other editor fails here
        // with a ClassCastException.
        currentEditor = (SupportContextEditor) editor;
    }

    public void setFormTitle(String formTitle) {
        this.formTitle = formTitle;
    }

    public void setMetadataSectionTitle(String metadataSectionTitle) {
        this.metadataSectionTitle = metadataSectionTitle;
    }

    public void setMetadataSectionDescription(String metadataSectionDescription) {
        this.metadataSectionDescription = metadataSectionDescription;
    }

    public abstract RepositoryNode getCurrentRepNode();

    public abstract ModelElement getCurrentModelElement();

    /**
     * The page as sections: the metadata section first; subclasses add theirs to topComp.
     */
    @Override
    protected void createFormContent(IManagedForm managedForm) {
        form = managedForm.getForm();
        toolkit = managedForm.getToolkit();
        // formTitle is whatever setFormTitle gave before the form was built. Setting it later does
        // not change this form.
        form.setText(formTitle);
        form.getBody().setLayout(new GridLayout());
        topComp = toolkit.createComposite(form.getBody());
        topComp.setLayout(new GridLayout());
        topComp.setLayoutData(new GridData(GridData.FILL_BOTH));
        Section metadataSection = createSection(form, topComp, metadataSectionTitle, metadataSectionDescription);
        // The metadata widgets need getCurrentModelElement to be non-null, because its name fills
        // the name field.
        metadataSection.setClient(createMetadataComposite(metadataSection));
    }

    /**
     * The page step by step: a head, then the steps on the left and the working step's content on
     * the right.
     */
    protected void createFormContent(IManagedForm managedForm, AbstractMetadataFormPage page, String title,
            AnalysisCompositeType[] steps) {
        form = managedForm.getForm();
        toolkit = managedForm.getToolkit();
        form.getBody().setLayout(new GridLayout());
        // initFormTitle and createHeadSection are hooks. The base sets the form text and adds a
        // label with the same title.
        initFormTitle(page, title);
        createHeadSection(form.getBody(), title);
        topComp = toolkit.createComposite(form.getBody());
        topComp.setLayout(new GridLayout());
        topComp.setLayoutData(new GridData(GridData.FILL_BOTH));
        // createStepComposite is a hook for a subclass's own step composite. The steps array
        // decides which steps are built inside topComp.
        columnAnaStepComposite = createStepComposite(page);
        columnAnaStepComposite.createSteps(topComp, steps);
    }

    protected void initFormTitle(AbstractMetadataFormPage page, String formText) {
        form.setText(formText);
    }

    protected void createHeadSection(Composite parent, String formText) {
        headComposite = toolkit.createComposite(parent);
        headComposite.setLayout(new GridLayout());
        toolkit.createLabel(headComposite, formText);
    }

    protected ColumnAnaStepComposite createStepComposite(AbstractMetadataFormPage page) {
        return new ColumnAnaStepComposite(page);
    }

    /**
     * A section that keeps its expanded state, by title, while the studio runs.
     */
    public Section createSection(final ScrolledForm scrolledForm, Composite parent, final String title, String description) {
        // The description flag is added only when a description is given, so a section without one
        // has no empty description row.
        int style = ExpandableComposite.TWISTIE | ExpandableComposite.TITLE_BAR
                | (description == null ? SWT.NONE : Section.DESCRIPTION);
        Section section = toolkit.createSection(parent, style);
        section.setText(title);
        if (description != null) {
            section.setDescription(description);
        }
        section.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
        // Restores the state last left for this title, which is expanded the first time.
        section.setExpanded(getExpandedStatus(title));
        section.addExpansionListener(new org.eclipse.ui.forms.events.ExpansionAdapter() {

            @Override
            public void expansionStateChanged(org.eclipse.ui.forms.events.ExpansionEvent e) {
                // Remembers the new state and reflows the form so its scroll area fits the grown
                // or shrunk section.
                EXPANDED_STATUS.put(title, e.getState());
                scrolledForm.reflow(true);
            }
        });
        return section;
    }

    /**
     * @return whether the section of that title was left expanded; true the first time
     */
    public boolean getExpandedStatus(String sectionTitle) {
        // Example: a section collapsed on one page opens collapsed on the next page that builds a
        // section with that same title.
        return EXPANDED_STATUS.getOrDefault(sectionTitle, true);
    }

    /**
     * The name, purpose, description, author and status of the element.
     */
    public Composite createMetadataComposite(Composite parent) {
        Composite composite = toolkit.createComposite(parent);
        // Two columns put each label and its field on one row.
        composite.setLayout(new GridLayout(2, false));
        // With no repository node the property is null. The getters read the element's tagged
        // values either way.
        Property property = getCurrentRepNode() == null ? null : getCurrentRepNode().getObject().getProperty();
        nameText = createMetadataText(composite, "AbstractMetadataFormPage.name", getCurrentModelElement().getName(), //$NON-NLS-1$
                this::saveNameCache);
        purposeText = createMetadataText(composite, "AbstractMetadataFormPage.purpose", getPurposeFromProperty(property), //$NON-NLS-1$
                this::savePurposeCache);
        descriptionText = createMetadataText(composite, "AbstractMetadataFormPage.description", //$NON-NLS-1$
                getDescriptionFromProperty(property), this::saveDescriptionCache);
        authorText = createMetadataText(composite, "AbstractMetadataFormPage.author", getAuthorFromProperty(property), //$NON-NLS-1$
                this::saveAuthorCache);
        toolkit.createLabel(composite, DefaultMessagesImpl.getString("AbstractMetadataFormPage.status")); //$NON-NLS-1$
        statusCombo = new CCombo(composite, SWT.BORDER | SWT.READ_ONLY);
        statusCombo.setItems(STATUS);
        // The status is set before its listener is added, so the initial value neither writes the
        // tagged value nor marks the page dirty. A null status shows as empty.
        statusCombo.setText(StringUtils.defaultString(getStatusCodeFromProperty(property)));
        // Each change writes the status to the element at once and marks the page dirty.
        statusCombo.addModifyListener(e -> {
            saveStatusCache(statusCombo.getText());
            setDirty(true);
        });
        return composite;
    }

    /**
     * A text whose edits fill the cache of its field, so they outlive the widget.
     */
    private Text createMetadataText(Composite parent, String labelKey, String value, Consumer<String> cache) {
        toolkit.createLabel(parent, DefaultMessagesImpl.getString(labelKey));
        // The text is set at creation, before the listener, so filling the field does not dirty
        // the page. A null value shows as empty.
        Text text = toolkit.createText(parent, StringUtils.defaultString(value), SWT.BORDER);
        text.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
        text.addModifyListener(e -> {
            // Each keystroke writes through the cache to the model element. For example, typing in
            // the name field renames the element before any save.
            cache.accept(text.getText());
            setDirty(true);
        });
        return text;
    }

    /**
     * Reads the element's metadata kept in its tagged values.
     */
    public void initPropertyMap() {
        // These keys are the tagged-value names also used by the getters and caches below.
        ModelElement element = getCurrentModelElement();
        for (String key : new String[] { "Purpose", "Description", "Author", "StatusCode" }) { //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
            propertyMap.put(key, TaggedValueHelper.getValueString(key, element));
        }
    }

    /**
     * Reads the current element's tagged value. The get*Text methods call it with null when the
     * widget is gone.
     */
    protected String getPurposeFromProperty(Property property) {
        return TaggedValueHelper.getValueString("Purpose", getCurrentModelElement()); //$NON-NLS-1$
    }

    protected String getDescriptionFromProperty(Property property) {
        return TaggedValueHelper.getValueString("Description", getCurrentModelElement()); //$NON-NLS-1$
    }

    protected String getAuthorFromProperty(Property property) {
        return TaggedValueHelper.getValueString("Author", getCurrentModelElement()); //$NON-NLS-1$
    }

    protected String getStatusCodeFromProperty(Property property) {
        return TaggedValueHelper.getValueString("StatusCode", getCurrentModelElement()); //$NON-NLS-1$
    }

    protected String getNameText() {
        // Falls back to the element when the widget was never built, as on a page without the
        // metadata section, or has been disposed.
        return nameText == null || nameText.isDisposed() ? getCurrentModelElement().getName() : nameText.getText();
    }

    protected String getPurposeText() {
        return purposeText == null || purposeText.isDisposed() ? getPurposeFromProperty(null) : purposeText.getText();
    }

    protected String getDescriptionText() {
        return descriptionText == null || descriptionText.isDisposed() ? getDescriptionFromProperty(null)
                : descriptionText.getText();
    }

    protected String getAuthorText() {
        return authorText == null || authorText.isDisposed() ? getAuthorFromProperty(null) : authorText.getText();
    }

    protected String getStatusText() {
        return statusCombo == null || statusCombo.isDisposed() ? getStatusCodeFromProperty(null) : statusCombo.getText();
    }

    /**
     * The name goes onto the model element itself, not into a tagged value.
     */
    protected void saveNameCache(String text) {
        getCurrentModelElement().setName(text);
    }

    protected void savePurposeCache(String text) {
        // Purpose, description, author and status are kept as tagged values of the element.
        TaggedValueHelper.setTaggedValue(getCurrentModelElement(), "Purpose", text); //$NON-NLS-1$
    }

    protected void saveDescriptionCache(String text) {
        TaggedValueHelper.setTaggedValue(getCurrentModelElement(), "Description", text); //$NON-NLS-1$
    }

    protected void saveAuthorCache(String text) {
        TaggedValueHelper.setTaggedValue(getCurrentModelElement(), "Author", text); //$NON-NLS-1$
    }

    protected void saveStatusCache(String text) {
        TaggedValueHelper.setTaggedValue(getCurrentModelElement(), "StatusCode", text); //$NON-NLS-1$
    }

    /**
     * Saves the metadata into the element, and names its item after it.
     */
    @Override
    public void doSave(IProgressMonitor monitor) {
        // Read once, so the element and the repository label get the same name.
        String name = getNameText();
        saveNameCache(name);
        savePurposeCache(getPurposeText());
        saveDescriptionCache(getDescriptionText());
        saveAuthorCache(getAuthorText());
        saveStatusCache(getStatusText());
        // These entries are written after the fields above, so for a key both share, the map's
        // value is the one kept. String.valueOf writes a null value as the text null.
        for (Map.Entry<String, Object> entry : propertyMap.entrySet()) {
            TaggedValueHelper.setTaggedValue(getCurrentModelElement(), entry.getKey(), String.valueOf(entry.getValue()));
        }
        // Without a repository node, only the element is renamed.
        if (getCurrentRepNode() != null) {
            getCurrentRepNode().getObject().getProperty().setLabel(name);
        }
    }

    /**
     * @return not ok when the name is blank or another item of the type has it
     */
    public ReturnCode canModifyName(ERepositoryObjectType type) {
        String name = getNameText();
        // Blank covers null, empty and whitespace only. For example, a name of three spaces is
        // refused.
        if (StringUtils.isBlank(name)) {
            return new ReturnCode(DefaultMessagesImpl.getString("AbstractMetadataFormPage.nameEmpty"), false); //$NON-NLS-1$
        }
        try {
            // Compares the name exactly, case included, with the label of every item of the type.
            for (IRepositoryViewObject object : ProxyRepositoryFactory.getInstance().getAll(type)) {
                Property property = object.getProperty();
                // An item with the same label counts only when it is not this page's own item, so
                // keeping the current name passes. With no node, every match counts.
                if (name.equals(property.getLabel()) && (getCurrentRepNode() == null
                        || property.getItem() != getCurrentRepNode().getObject().getProperty().getItem())) {
                    return new ReturnCode(DefaultMessagesImpl.getString("AbstractMetadataFormPage.nameExist") + name, false); //$NON-NLS-1$
                }
            }
        } catch (PersistenceException e) {
            // A repository read failure is reported as not ok, with the exception's message.
            return new ReturnCode(e.getMessage(), false);
        }
        return new ReturnCode(true);
    }

    public ReturnCode canSave() {
        // Subclasses add their own checks; the base always allows saving.
        return new ReturnCode(true);
    }

    @Override
    public boolean isDirty() {
        // FormPage's own dirty state also counts, so the page can be dirty while the flag is
        // false.
        return isDirty || super.isDirty();
    }

    public void setDirty(boolean isDirty) {
        // Only a real change notifies the editor. Its dirty notification reaches
        // ReportEditor.firePropertyChange, which calls changeButtonStatus.
        if (this.isDirty != isDirty) {
            this.isDirty = isDirty;
            getEditor().editorDirtyStateChanged();
        }
    }

    /**
     * @return the contexts being edited, as model contexts
     */
    public List<ContextType> getContexts() {
        // A new list on each call, filled by the context manager. It is empty when the editor has
        // no context manager.
        EList<ContextType> contexts = new BasicEList<ContextType>();
        if (currentEditor.getContextManager() != null) {
            currentEditor.getContextManager().saveToEmf(contexts);
        }
        return contexts;
    }

    public String getDefaultContextGroupName(SupportContextEditor editor) {
        return editor.getDefaultContextGroupName();
    }

    public String getLastRunContextGroupName() {
        return currentEditor.getLastRunContextGroupName();
    }

    /**
     * A section where the context group to run with is chosen.
     */
    public void createContextGroupSection(ScrolledForm scrolledForm, Composite parent) {
        Section section = createSection(scrolledForm, parent, DefaultMessagesImpl.getString("AbstractMetadataFormPage.contextGroup"), //$NON-NLS-1$
                null);
        section.setClient(createContextGroupComposite(section));
    }

    public Composite createContextGroupComposite(Composite parent) {
        Composite composite = toolkit.createComposite(parent);
        composite.setLayout(new GridLayout(2, false));
        toolkit.createLabel(composite, DefaultMessagesImpl.getString("AbstractMetadataFormPage.contextGroup")); //$NON-NLS-1$
        final CCombo groupCombo = new CCombo(composite, SWT.BORDER | SWT.READ_ONLY);
        for (ContextType context : getContexts()) {
            groupCombo.add(context.getName());
        }
        // The last-run group wins, and the default group is used only when none ran before. With
        // neither, the combo stays empty.
        String group = getLastRunContextGroupName() == null ? getDefaultContextGroupName(currentEditor)
                : getLastRunContextGroupName();
        groupCombo.setText(StringUtils.defaultString(group));
        // The listener is added after the initial text, so showing the group does not dirty the
        // page. A change becomes the editor's last-run group.
        groupCombo.addModifyListener(e -> {
            currentEditor.setLastRunContextGroupName(groupCombo.getText());
            setDirty(true);
        });
        return composite;
    }

    /**
     * Ctrl+Space in the text proposes the context variables.
     */
    public void installProposals(Control control) {
        List<String> proposals = new ArrayList<String>();
        for (ContextType context : getContexts()) {
            for (ContextParameterType variable : context.getContextParameter()) {
                // Names are gathered over all contexts without repeats. For example, host defined
                // in two contexts gives the single proposal context.host.
                if (!proposals.contains("context." + variable.getName())) { //$NON-NLS-1$
                    proposals.add("context." + variable.getName()); //$NON-NLS-1$
                }
            }
        }
        try {
            // No auto-activation characters are given, so proposals appear only on Ctrl+Space.
            new ContentProposalAdapter(control, new TextContentAdapter(),
                    new SimpleContentProposalProvider(proposals.toArray(new String[proposals.size()])),
                    KeyStroke.getInstance("Ctrl+Space"), null); //$NON-NLS-1$
        } catch (ParseException e) {
            log.error(e, e);
        }
    }

    /**
     * Sets the tooltip and the enablement of an image control.
     * 
     * @return the image to show: greyed when the control is disabled
     */
    public Image initControl(Control control, Composite parent, Image image, String tooltip, boolean enabled) {
        control.setToolTipText(tooltip);
        control.setEnabled(enabled);
        // A disabled control with an image gets a new greyed copy on each call. That copy holds
        // system resources until the caller disposes it.
        return enabled || image == null ? image : new Image(parent.getDisplay(), image, SWT.IMAGE_GRAY);
    }

    /**
     * @return a composite whose first row is the title
     */
    public Composite createContentComposite(Composite parent, String title) {
        Composite composite = toolkit.createComposite(parent);
        composite.setLayout(new GridLayout());
        composite.setLayoutData(new GridData(GridData.FILL_BOTH));
        Label label = toolkit.createLabel(composite, title);
        // The title label uses the display's system font.
        label.setFont(parent.getDisplay().getSystemFont());
        return composite;
    }

    /**
     * @return the analyses step's composite: its title, and the button that checks every refresh
     */
    public Composite createAnalysesTitle(Composite parent) {
        // The label of the analyses step type titles the composite. createCheckAllButton adds
        // nothing in the base.
        Composite composite = createContentComposite(parent, AnalysisCompositeType.ANALYSES.getLabel());
        createCheckAllButton(toolkit, composite);
        return composite;
    }

    public Composite createAnalysisListComposite(Composite parent) {
        return toolkit.createComposite(parent);
    }

    public void createCheckAllButton(FormToolkit formToolkit, Composite parent) {
        // pages with a list of analyses add the button
    }

    public Composite createDatamartSettingsComposite(Composite parent) {
        return toolkit.createComposite(parent);
    }

    public Composite createReportSettingsComposite(Composite parent) {
        return toolkit.createComposite(parent);
    }

    /**
     * Adds analyses to the page's list; pages with a list of analyses show them.
     */
    public void addTempAnalysisFiles(List<IRepositoryNode> analysisFiles) {
        // pages with a list of analyses add them
    }

    public void removeTempAnalysisFiles(List<AnalysisRepNode> analysisFiles) {
        // pages with a list of analyses remove them
    }

    /**
     * @return whether the step of the page is complete
     */
    public boolean isFinished(AnalysisCompositeType pageType) {
        // Base pages have no steps to complete, so every step reads as not finished.
        return false;
    }

    public void changeButtonStatus(boolean dirty) {
        // pages with save and run buttons enable them
    }

    public void refreshCurrentEditor() {
        // Lays out the changed children, then reflows so the scrolled form's size follows them. It
        // needs createFormContent to have run, because form is set there.
        form.layout();
        form.reflow(true);
    }

    /**
     * ReportEditor passes Success or Failure here on the UI thread once a report generation ends.
     */
    protected void updateResult(String result) {
        // pages that show the result of a run update it
    }

    /**
     * Saves the contexts of the editor into the element.
     */
    protected void saveContext() {
        // elements with contexts save them
    }

    /**
     * Shows the values of the context variables renamed in the context editor.
     */
    public void updateFieldWhichUseContext() {
        // pages with fields holding context variables update them
    }
}
