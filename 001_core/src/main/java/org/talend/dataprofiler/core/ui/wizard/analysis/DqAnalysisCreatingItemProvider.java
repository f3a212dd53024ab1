/*
 * Builds a fixed catalogue of sixteen Data Quality analysis entries once, in the constructor, and
 * hands the same list to the creating-item dialog on every request. Entries fall into four display
 * groups: column, table, structural and correlation. Each entry pairs a current literal, which is
 * also its title, with a parent AnalysisType literal. DqCreatingItemDialog later uses that pair to
 * choose the parameter class and wizard type. Descriptions and icon URLs are resolved once, when
 * an entry is built.
 */
package org.talend.dataprofiler.core.ui.wizard.analysis;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;

import org.talend.dataprofiler.core.i18n.internal.DefaultMessagesImpl;
import org.talend.dataquality.analysis.AnalysisType;
import org.talend.repository.ui.creating.AbsCreatingItemProvider;
import org.talend.repository.ui.creating.CreatingItemDisplayBean;
import org.talend.repository.ui.creating.CreatingItemDisplayGroup;
import org.talend.repository.ui.creating.CreatingItemUtil;
import org.talend.repository.ui.creating.ICreatingItem;
import org.talend.repository.ui.creating.ICreatingItemActionHandler;

/**
 * Provides the Data Quality analysis wizard entries for {@code DqCreatingItemDialog}. Each entry
 * carries the current literal and the parent {@link AnalysisType} literal of one analysis wizard;
 * descriptions come from {@link DefaultMessagesImpl}.
 */
public class DqAnalysisCreatingItemProvider extends AbsCreatingItemProvider {

    /**
     * Bundle id passed to CreatingItemUtil.generatePlatformUrl, so icon paths resolve inside this
     * plug-in's icons folder.
     */
    private static final String DQ_BUNDLE_NAME = "org.talend.dataprofiler.core"; //$NON-NLS-1$

    /**
     * Filled only by initCreatingItems during construction and never replaced, so every
     * getCreatingItems call sees the same entries in insertion order.
     */
    private final Collection<ICreatingItem> items = new ArrayList<>();

    public DqAnalysisCreatingItemProvider() {
        // Must run in the constructor because getCreatingItems only returns the list and never
        // builds it lazily.
        initCreatingItems();
    }

    private void initCreatingItems() {
        // getOrCreateGroup is keyed by the id string, so another provider using "DQ_COLUMN" gets
        // this same group; the third argument differs per group, 1.0 to 4.0.
        CreatingItemDisplayGroup grpColumn = CreatingItemDisplayGroup.getOrCreateGroup(
                "DQ_COLUMN", DefaultMessagesImpl.getString("NewWizardSelectionPage.modernUI.Column"), 1.0); //$NON-NLS-1$ //$NON-NLS-2$
        CreatingItemDisplayGroup grpTable = CreatingItemDisplayGroup.getOrCreateGroup(
                "DQ_TABLE", DefaultMessagesImpl.getString("NewWizardSelectionPage.modernUI.Table"), 2.0); //$NON-NLS-1$ //$NON-NLS-2$
        CreatingItemDisplayGroup grpStructural = CreatingItemDisplayGroup.getOrCreateGroup(
                "DQ_STRUCTURAL", DefaultMessagesImpl.getString("NewWizardSelectionPage.modernUI.Structural"), 3.0); //$NON-NLS-1$ //$NON-NLS-2$
        CreatingItemDisplayGroup grpCorrelation = CreatingItemDisplayGroup.getOrCreateGroup(
                "DQ_CORRELATION", DefaultMessagesImpl.getString("NewWizardSelectionPage.modernUI.Correlation"), 4.0); //$NON-NLS-1$ //$NON-NLS-2$

        // === Column ===
        items.add(dqItem("wizard/basic-column.svg", //$NON-NLS-1$
                "Basic Column Analysis", AnalysisType.MULTIPLE_COLUMN.getLiteral(), //$NON-NLS-1$
                "NewWizardSelectionPage.modernUI.BASIC_COLUMN_ANA_DESC", grpColumn, 1.));
        // The five-argument dqItem leaves the recommendation score at CreatingAnalysisItem's
        // default of 0.0; entries passing 1. are the only ones with a non-zero score.
        items.add(dqItem("wizard/nominal-values.svg", //$NON-NLS-1$
                "Nominal Values Analysis", AnalysisType.MULTIPLE_COLUMN.getLiteral(), //$NON-NLS-1$
                "NewWizardSelectionPage.modernUI.NOMINAL_VALUES_ANALYSIS_DESC", grpColumn));
        items.add(dqItem("wizard/pattern-Frequency.svg", //$NON-NLS-1$
                "Pattern Frequency Analysis", AnalysisType.MULTIPLE_COLUMN.getLiteral(), //$NON-NLS-1$
                "NewWizardSelectionPage.modernUI.PATTERN_FREQUENCY_ANA_DESC", grpColumn));
        items.add(dqItem("wizard/discrete-data.svg", //$NON-NLS-1$
                "Discrete Data Analysis", AnalysisType.MULTIPLE_COLUMN.getLiteral(), //$NON-NLS-1$
                "NewWizardSelectionPage.modernUI.DISCRETE_DATA_ANALYSIS_DESC", grpColumn));
        items.add(dqItem("wizard/Summary-statistics.svg", //$NON-NLS-1$
                "Summary Statistics Analysis", AnalysisType.MULTIPLE_COLUMN.getLiteral(), //$NON-NLS-1$
                "NewWizardSelectionPage.modernUI.SUMMARY_STATISTICS_ANALYSIS_DESC", grpColumn));

        // === Table ===
        items.add(dqItem("wizard/business-rule.svg", //$NON-NLS-1$
                "Business Rule Analysis", AnalysisType.TABLE.getLiteral(), //$NON-NLS-1$
                "NewWizardSelectionPage.modernUI.BUSINESS_RULE_ANALYSIS_DESC", grpTable, 1.));
        items.add(dqItem("wizard/match.svg", //$NON-NLS-1$
                "Match Analysis", AnalysisType.TABLE.getLiteral(), //$NON-NLS-1$
                "NewWizardSelectionPage.modernUI.MATCH_ANA_DESC", grpTable, 1.));
        // The current literal is the TABLE_FUNCTIONAL_DEPENDENCY literal, so the dialog resolves
        // it to that type, builds a FuncationDependencyParameter and asks WizardFactory for that
        // wizard rather than the TABLE one.
        items.add(dqItem("wizard/functional-Dependency.svg", //$NON-NLS-1$
                AnalysisType.TABLE_FUNCTIONAL_DEPENDENCY.getLiteral(), AnalysisType.TABLE.getLiteral(),
                "NewWizardSelectionPage.modernUI.FUNCTIONAL_DEPENDENCY_ANALYSIS_DESC", grpTable));
        items.add(dqItem("wizard/column-set.svg", //$NON-NLS-1$
                "Column Set Analysis", AnalysisType.TABLE.getLiteral(), //$NON-NLS-1$
                "NewWizardSelectionPage.modernUI.COLUMN_SET_ANALYSIS_DESC", grpTable, 1.));
        // Although listed under Table, the parent is COLUMNS_COMPARISON, for which the dialog
        // builds a plain AnalysisParameter.
        items.add(dqItem("wizard/redundancy.svg", //$NON-NLS-1$
                "Redundancy Analysis", AnalysisType.COLUMNS_COMPARISON.getLiteral(), //$NON-NLS-1$
                "NewWizardSelectionPage.modernUI.REDUNDANCY_ANALYSIS_DESC", grpTable));

        // === Structural ===
        items.add(dqItem("wizard/connections.svg", //$NON-NLS-1$
                AnalysisType.CONNECTION.getLiteral(), AnalysisType.CONNECTION.getLiteral(),
                "NewWizardSelectionPage.modernUI.CONNECTION_OVERVIEW_ANA_DESC", grpStructural, 1.));
        // Parent CONNECTION plus current CATALOG makes the dialog build a PackagesAnalyisParameter
        // and switch the wizard type to CATALOG; the schema entry below follows the same path with
        // SCHEMA.
        items.add(dqItem("wizard/catalog.svg", //$NON-NLS-1$
                AnalysisType.CATALOG.getLiteral(), AnalysisType.CONNECTION.getLiteral(),
                "NewWizardSelectionPage.modernUI.CATALOG_OVERVIEW_ANALYSIS_DESC", grpStructural));
        items.add(dqItem("wizard/schema.svg", //$NON-NLS-1$
                AnalysisType.SCHEMA.getLiteral(), AnalysisType.CONNECTION.getLiteral(),
                "NewWizardSelectionPage.modernUI.SCHEMA_OVERVIEW_ANALYSIS_DESC", grpStructural));

        // === Correlation ===
        items.add(dqItem("wizard/numerical-correlation.svg", //$NON-NLS-1$
                "Numerical Correlation Analysis", AnalysisType.COLUMN_CORRELATION.getLiteral(), //$NON-NLS-1$
                "NewWizardSelectionPage.modernUI.NUMBERIC_CORRELATION_DESC", grpCorrelation));
        // For COLUMN_CORRELATION parents the dialog stores the current literal as the category
        // label, so "Time Correlation Analysis" is how this entry is told apart from its two
        // siblings.
        items.add(dqItem("wizard/time-correlation.svg", //$NON-NLS-1$
                "Time Correlation Analysis", AnalysisType.COLUMN_CORRELATION.getLiteral(), //$NON-NLS-1$
                "NewWizardSelectionPage.modernUI.DATE_CORRELATION_DESC", grpCorrelation));
        items.add(dqItem("wizard/nominal-correlation.svg", //$NON-NLS-1$
                "Nominal Correlation Analysis", AnalysisType.COLUMN_CORRELATION.getLiteral(), //$NON-NLS-1$
                "NewWizardSelectionPage.modernUI.NOMINAL_CORRELATION_DESC", grpCorrelation));
    }

    /**
     * The display title and the current literal are the same string, so renaming a title also
     * changes the value the dialog parses with AnalysisType.get.
     */
    private static CreatingAnalysisItem dqItem(String iconRelPath, String currentLiteral, String parentLiteral,
            String descKey, CreatingItemDisplayGroup group) {
        // The description is looked up at build time; the icon path gets an "icons/" prefix, so
        // "wizard/match.svg" becomes "icons/wizard/match.svg" within the bundle.
        return new CreatingAnalysisItem(currentLiteral, parentLiteral,
                new CreatingItemDisplayBean(currentLiteral, DefaultMessagesImpl.getString(descKey),
                        CreatingItemUtil.generatePlatformUrl(DQ_BUNDLE_NAME, "icons/" + iconRelPath)), //$NON-NLS-1$
                group);
    }

    /**
     * Same as the overload above but forwards an explicit recommendation score.
     */
    private static CreatingAnalysisItem dqItem(String iconRelPath, String currentLiteral, String parentLiteral,
            String descKey, CreatingItemDisplayGroup group, double recommendationScore) {
        return new CreatingAnalysisItem(currentLiteral, parentLiteral,
                new CreatingItemDisplayBean(currentLiteral, DefaultMessagesImpl.getString(descKey),
                        CreatingItemUtil.generatePlatformUrl(DQ_BUNDLE_NAME, "icons/" + iconRelPath)), //$NON-NLS-1$
                group, recommendationScore);
    }

    @Override
    public Collection<ICreatingItem> getCreatingItems() {
        // Returns the internal list itself rather than a copy.
        return items;
    }

    @Override
    public Collection<ICreatingItemActionHandler> getActionHandlers() {
        // No custom action handlers; the OK handling lives in DqCreatingItemDialog.okPressed.
        return Collections.emptyList();
    }
}
