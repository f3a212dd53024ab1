/*
 * Maps one time-of-day row, keyed by TIME_PK and holding an hour, a minute and a label. It also
 * exposes five lazily loaded sets of indicator value rows that point back to it. Each child entity
 * owns the foreign key through its rel_TIME_PK_in_tdq_day_time field, so this class only reads
 * those links. Every operation cascades, so persisting, merging or removing a time row carries the
 * rows in its sets with it. The key is not generated, so callers must assign it before saving.
 */
package org.talend.dataprofiler.datamart.hibernate;

import java.io.Serializable;
import java.util.Set;

import javax.persistence.CascadeType;
import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.FetchType;
import javax.persistence.Id;
import javax.persistence.OneToMany;
import javax.persistence.Table;

@Entity
@Table(name = "TDQ_DAY_TIME")
public class TdqDayTime implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * The key is assigned, with no generation strategy. timePk stays null after either constructor
     * and must be set through setTimePk before the row is persisted. Using Integer rather than int
     * lets an unsaved instance show a null key.
     */
    @Id
    @Column(name = "TIME_PK", nullable = false)
    private Integer timePk;

    /**
     * A fresh instance reads 0 in these primitive int columns, so an unset hour or minute cannot
     * be told apart from hour 0 or minute 0.
     */
    @Column(name = "TIME_HOUR")
    private int timeHour;

    @Column(name = "TIME_MINUTE")
    private int timeMinute;

    @Column(name = "TIME_LABEL")
    private String timeLabel;

    /**
     * This is the inverse side. mappedBy names the field in TdqIndicatorValue that holds the
     * TIME_PK foreign key, so adding a value only to this set writes nothing to that column; the
     * child's field must point here too. The four sets below follow the same rule.
     */
    @OneToMany(cascade = CascadeType.ALL, fetch = FetchType.LAZY, mappedBy = "rel_TIME_PK_in_tdq_day_time")
    private Set<TdqIndicatorValue> FK374B12A3C37A398C_TDQ_INDICATOR_VALUEs;

    @OneToMany(cascade = CascadeType.ALL, fetch = FetchType.LAZY, mappedBy = "rel_TIME_PK_in_tdq_day_time")
    private Set<TdqMatchIndValue> FK91FD226AC37A398C_TDQ_MATCH_INDVALUEs;

    @OneToMany(cascade = CascadeType.ALL, fetch = FetchType.LAZY, mappedBy = "rel_TIME_PK_in_tdq_day_time")
    private Set<TdqMatchingIndValue> FK70991616C37A398C_TDQ_MATCHING_INDVALUEs;

    @OneToMany(cascade = CascadeType.ALL, fetch = FetchType.LAZY, mappedBy = "rel_TIME_PK_in_tdq_day_time")
    private Set<TdqOverviewIndvalue> FK9EBEC01AC37A398C_TDQ_OVERVIEW_INDVALUEs;

    @OneToMany(cascade = CascadeType.ALL, fetch = FetchType.LAZY, mappedBy = "rel_TIME_PK_in_tdq_day_time")
    private Set<TdqSetIndvalue> FKDFEC53EDC37A398C_TDQ_SET_INDVALUEs;

    /**
     * JPA needs this no-argument constructor to instantiate rows when loading them.
     */
    public TdqDayTime() {
    }

    /**
     * This constructor leaves timePk, timeLabel and all five sets null. They are filled by the
     * setters or, for a loaded row, by the persistence provider.
     */
    public TdqDayTime(int timeHour, int timeMinute) {
        this.timeHour = timeHour;
        this.timeMinute = timeMinute;
    }

    public Integer getTimePk() {
        return this.timePk;
    }

    public void setTimePk(Integer timePk) {
        this.timePk = timePk;
    }

    public int getTimeHour() {
        return this.timeHour;
    }

    public void setTimeHour(int timeHour) {
        this.timeHour = timeHour;
    }

    public int getTimeMinute() {
        return this.timeMinute;
    }

    public void setTimeMinute(int timeMinute) {
        this.timeMinute = timeMinute;
    }

    public String getTimeLabel() {
        return this.timeLabel;
    }

    public void setTimeLabel(String timeLabel) {
        this.timeLabel = timeLabel;
    }

    /**
     * Returns the live set, not a copy. On a loaded row the lazy fetch runs a query on first
     * access, which needs an open session. On a new instance the set is null until its setter is
     * called.
     */
    public Set<TdqIndicatorValue> getFK374B12A3C37A398C_TDQ_INDICATOR_VALUEs() {
        return this.FK374B12A3C37A398C_TDQ_INDICATOR_VALUEs;
    }

    public void setFK374B12A3C37A398C_TDQ_INDICATOR_VALUEs(Set<TdqIndicatorValue> FK374B12A3C37A398C_tdq_indicator_values) {
        this.FK374B12A3C37A398C_TDQ_INDICATOR_VALUEs = FK374B12A3C37A398C_tdq_indicator_values;
    }

    public Set<TdqMatchIndValue> getFK91FD226AC37A398C_TDQ_MATCH_INDVALUEs() {
        return this.FK91FD226AC37A398C_TDQ_MATCH_INDVALUEs;
    }

    public void setFK91FD226AC37A398C_TDQ_MATCH_INDVALUEs(Set<TdqMatchIndValue> FK91FD226AC37A398C_tdq_match_indvalues) {
        this.FK91FD226AC37A398C_TDQ_MATCH_INDVALUEs = FK91FD226AC37A398C_tdq_match_indvalues;
    }

    public Set<TdqMatchingIndValue> getFK70991616C37A398C_TDQ_MATCHING_INDVALUEs() {
        return this.FK70991616C37A398C_TDQ_MATCHING_INDVALUEs;
    }

    public void setFK70991616C37A398C_TDQ_MATCHING_INDVALUEs(
            Set<TdqMatchingIndValue> FK70991616C37A398C_tdq_matching_indvalues) {
        this.FK70991616C37A398C_TDQ_MATCHING_INDVALUEs = FK70991616C37A398C_tdq_matching_indvalues;
    }

    public Set<TdqOverviewIndvalue> getFK9EBEC01AC37A398C_TDQ_OVERVIEW_INDVALUEs() {
        return this.FK9EBEC01AC37A398C_TDQ_OVERVIEW_INDVALUEs;
    }

    public void setFK9EBEC01AC37A398C_TDQ_OVERVIEW_INDVALUEs(
            Set<TdqOverviewIndvalue> FK9EBEC01AC37A398C_tdq_overview_indvalues) {
        this.FK9EBEC01AC37A398C_TDQ_OVERVIEW_INDVALUEs = FK9EBEC01AC37A398C_tdq_overview_indvalues;
    }

    public Set<TdqSetIndvalue> getFKDFEC53EDC37A398C_TDQ_SET_INDVALUEs() {
        return this.FKDFEC53EDC37A398C_TDQ_SET_INDVALUEs;
    }

    public void setFKDFEC53EDC37A398C_TDQ_SET_INDVALUEs(Set<TdqSetIndvalue> FKDFEC53EDC37A398C_tdq_set_indvalues) {
        this.FKDFEC53EDC37A398C_TDQ_SET_INDVALUEs = FKDFEC53EDC37A398C_tdq_set_indvalues;
    }

}
